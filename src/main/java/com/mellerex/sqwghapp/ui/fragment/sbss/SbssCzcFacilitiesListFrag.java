/*
 * Shows a paged list of checked facilities loaded by the server query qryCheckedSbssCitypart_czc,
 * with pull-to-refresh, load-more on scrolling to the footer, and a header that can fetch the
 * total count. Each load runs on a worker thread in loadLvQueryData, which calls getQuery and
 * posts the result to mlvQueryHandler. The message carries the action in arg1 (1 first load, 2
 * refresh, 3 load more) and the row count, or -1, in what. The handler merges rows into
 * messageList, which the adapter shows, and keeps the footer state as an integer tag on the list
 * view. Search conditions set through setCondition are held in fields and applied on the next
 * load.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssFacilitiesAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssFacilitiesListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssAutoFacilitiesDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报设施
 * 
 */
public class SbssCzcFacilitiesListFrag extends Fragment implements
		View.OnClickListener {

	/**
	 * Argument keys written by newInstance.
	 */
	public final static String ARG_EVENT_ID = "eventId";
	public final static String ARG_DATA_TYPE = "type";

	private Context mContext = null;
	private HttpPageVo vo;
	private List<SbssFacilitiesListVo> messageList = new ArrayList<SbssFacilitiesListVo>();
	private PullToRefreshListView mQuerylistview = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Last page number the server reported for a successful query; load more asks for the page
	 * after it, and first load and refresh reset it to 1.
	 */
	private int mCurrentPageno = 1;
	/**
	 * Total row count, set from a page response in getQuery and from the count query in getTotal,
	 * and shown in the header.
	 */
	private int mTotalCount = 0;
	/**
	 * Created in loadpullList; the scroll and refresh listeners read this field when they fire, so
	 * it must be assigned before any load starts.
	 */
	private Handler mlvQueryHandler;
	/**
	 * Error detail left by getQuery, either a text or an AppException, which the load thread sends
	 * as the obj of a what -1 message.
	 */
	private Object mMessage = null;
	/**
	 * When true, a RESULT_OK from the detail screen finishes the host activity with RESULT_SUCCESS
	 * instead of reloading the list.
	 */
	private boolean mUnitInspectStatus = false;
	private Button mSearch_btn;
	private Button mSearch_house_build_btn;
	private LinearLayout sbss_add_lin;
	/**
	 * Read once in onCreate; only the ONLINE type fetches rows, and the OFFLINE type changes the
	 * footer and header handling.
	 */
	private String mLogin_type;
	private SharedPreferences mPreferences;
	/** 查询条件   小区名称 */
	private String condition_name;
	/** 查询条件   详细地址 */
	private String condition_address;
	/** 查询条件   网格代码 */
	private String condition_gridCode;
	public static final int RESULT_SUCCESS = 2;

	/**
	 * Stores both values in the fragment arguments under ARG_EVENT_ID and ARG_DATA_TYPE.
	 */
	public static SbssCzcFacilitiesListFrag newInstance(String unitInspectId,
			String unitNoDealDoor) {
		SbssCzcFacilitiesListFrag f = new SbssCzcFacilitiesListFrag();

		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, unitInspectId);
		args.putString(ARG_DATA_TYPE, unitNoDealDoor);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
				"");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_sbss_build_listview,
				container, false);
		mQuerylistview = (PullToRefreshListView) view
				.findViewById(R.id.sbss_listView);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);

		// The footer acts as the load-more row; its text and progress bar are driven by the scroll
		// listener and the handler.
		mQuerylistview.addFooterView(mlvQuery_footer);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		// Header that shows the total count; the handler hides it while the list is empty.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mlvQuery_head_totalcount.setText("点击获取总数");

		mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
		mSearch_btn.setOnClickListener(this);

		mSearch_house_build_btn = (Button) view.findViewById(R.id.sbss_add2);
		mSearch_house_build_btn.setOnClickListener(this);

		sbss_add_lin = (LinearLayout) view.findViewById(R.id.sbss_add_lin);
		sbss_add_lin.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is bound to messageList itself, so the handler's in-place changes followed
		// by notifyDataSetChanged refresh the rows.
		mBaseAdapter = new SbssFacilitiesAdapter(mContext,
				R.layout.com_list_sbss_facilities, messageList);
		mQuerylistview.setAdapter((SbssFacilitiesAdapter) mBaseAdapter);
		// Installs the listeners and handler, then starts the first load.
		loadpullList();

	}

	/**
	 * 加载上拉列表
	 */
	private void loadpullList() {

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// Positions 0 and 1 are treated as header rows, so a data row at position 2 maps
				// to messageList index 0 after subtracting 2.
				if (position == 0 || position == 1
						|| v == mlvQuery_footer) {
					// 点击头部、底部栏无效
					return;
				}

				position -= 2;
				SbssFacilitiesListVo lv = messageList.get(position);
				if (lv == null)
					return;

				Intent intent = new Intent(getActivity(),
						SbssAutoFacilitiesDetailActivity.class);
				intent.putExtra("id", lv.getId());
				// On RESULT_OK from the detail screen, onActivityResult either reloads the list or
				// finishes the host activity.
				startActivityForResult(intent, 0);

			}
		});
		// 设置滚动监听
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);

				if (messageList.size() == 0) {
					return;
				}

				// 数据为空--不用继续下面代码了
				boolean scrollEnd = false;
				try {
					// Load more is considered only when the footer is the last visible row; any
					// exception here counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Tag states used here: 1 more may exist, 2 loading, 3 all loaded, 4 empty. Only
				// state 1 starts load more, and switching to 2 first stops further scroll events
				// from starting a second request.
				if (scrollEnd && lvDataState == 1) {
					// 是否存在更多
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);

			}
		});
		// 滚动刷新操作
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {

						// Refresh reloads from page 1 with action 2, which replaces the whole
						// list.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// 设置异步加载Handler
		mlvQueryHandler = new Handler() {
			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			public void handleMessage(Message msg) {
				// what is the number of rows fetched, or -1 when the load failed.
				if (msg.what >= 0) {
					List<SbssFacilitiesListVo> data = (List<SbssFacilitiesListVo>) msg.obj;
					List<SbssFacilitiesListVo> newData = new ArrayList<SbssFacilitiesListVo>();
					// Actions 1 and 2 replace the list with the new rows; action 3 appends.
					switch (msg.arg1) {
					case 2:// 刷新
					case 1:// 第一次加载
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssFacilitiesListVo>();
						}
						messageList.addAll(data);
						break;
					case 3:// 加载更多
						if (messageList.size() > 0) {
							// Load more skips rows whose id is already listed, comparing each new
							// row with every existing one; e.g. a page with ids a, b, c over a
							// list holding b adds only a and c.
							for (SbssFacilitiesListVo s : data) {
								boolean b = false;
								for (SbssFacilitiesListVo sf : messageList) {
									if (TextUtils.equals(s.getId(), sf.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(s);
									newData.add(s);
								}
							}
						} else {
							messageList.addAll(data);
						}
						break;
					}

					// A count of 10 equals the page size that getQuery requests, so a full page
					// means another may exist: 10 rows set state 1 and the load-more text, while 7
					// rows go to the else branch and mark the list fully loaded. Offline logins
					// always end as fully loaded.
					if (msg.what >= 10) {
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {

							mQuerylistview.setTag(3);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more.setText(R.string.load_full);
						} else {

							if (msg.what == 10) {
								mQuerylistview.setTag(1);
								mBaseAdapter.notifyDataSetChanged();
								mlvQuery_foot_more.setText(R.string.load_more);
							}
						}
					} else {
						// Fewer than 10 rows, including the empty list that load more sends when
						// nothing came back, marks the end of the data.
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list after any result, errors included, sets state 4, hides the header
				// and reports zero to a hosting SbssHouseBuildingDetailActivity.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);

					FragmentActivity act = getActivity();
					if (act instanceof SbssHouseBuildingDetailActivity) {
						((SbssHouseBuildingDetailActivity) act)
								.setHouseCount(0);
						((SbssHouseBuildingDetailActivity) act)
								.setSimpleBuildView();
					}
				} else {
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);

					// Offline logins show mTotalCount right away; online logins show it only after
					// the header tap fetches it.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {

						mlvQuery_head_totalcount.setText("共有："
								+ mTotalCount + "条");
					}
					FragmentActivity act = getActivity();
					if (act instanceof SbssHouseBuildingDetailActivity) {
						((SbssHouseBuildingDetailActivity) act)
								.setHouseCount(messageList.size());
						((SbssHouseBuildingDetailActivity) act)
								.setSimpleBuildView();
					}
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// A refresh ends the pull indicator with the current time and scrolls back to the
				// top.
				if (msg.arg1 == 2) {
					// 刷新
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		
		// The tap-to-count header is wired only for a non-empty, non-offline login type; disabling
		// it on tap keeps a second tap from starting another count query.
		if (!StringUtils.isEmpty(mLogin_type)
				&& !mLogin_type
						.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mlvQuery_head_totalcount.setEnabled(false);
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {

					} else {
						getTotal();
					}
				}
			});
		}

		// Runs after the handler is assigned, because the worker thread posts its result to it.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 加载数据
	 * 
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		// The synchronized block covers the whole load, including the query and the delay, so
		// loads on this fragment run one at a time and write mCurrentPageno and mMessage in turn.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				Message msg = new Message();
				synchronized (SbssCzcFacilitiesListFrag.this) {
				if (action == 1 || action == 2) {
					// 第一次加载、刷新
					mCurrentPageno = 1;

					try {
						List<SbssFacilitiesListVo> list = new ArrayList<SbssFacilitiesListVo>();

						// Only the ONLINE login type queries the server; any other type sends an
						// empty list, so what is 0.
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE
								.equals(mLogin_type)) {

							// 网络获取数据
							list = getQuery(mCurrentPageno);
						} 
						// A null result from getQuery throws here and lands in the catch, which
						// sends what -1 with mMessage.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						List<SbssFacilitiesListVo> list = new ArrayList<SbssFacilitiesListVo>();

						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE
								.equals(mLogin_type)) {

							//网络获取数据
							list = getQuery(mCurrentPageno + 1);
						} 
						msg.what = list.size();
						msg.obj = list;
						if (list == null || list.size() == 0) {
							// An empty page is sent as what 1 with no rows, which the handler
							// treats as less than a full page and marks fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList<SbssFacilitiesListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				try {
					// Each result is posted only after a 500 ms delay.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The result is dropped if the fragment no longer has its view, so views are not
				// touched after they are gone.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);// 结束线程
				}
				}

			}
		}.start();
	}

	/**
	 * 获取请求数据
	 * 
	 * @param pageno
	 */
	protected List<SbssFacilitiesListVo> getQuery(int pageno) {

		// Returns one page of up to 10 parsed rows, an empty list when the page has none, or null
		// on a failed response or AppException; in the null cases mMessage holds the reason.
		try {
			List<SbssFacilitiesListVo> list = new ArrayList<SbssFacilitiesListVo>();

			Map<String, String> tmp = new HashMap<String, String>();
			// An empty grid code falls back to the organisation grid code and is stored in
			// condition_gridCode, so later loads, getTotal and getCondition all see that value.
			if (StringUtils.isEmpty(condition_gridCode)) {
				AppContext app = (AppContext) mContext.getApplicationContext();
				condition_gridCode = app.getOrgGridCode();
			}
			tmp.put("sysGridCode", condition_gridCode);
			// Both grid keys carry the same code; name and road_name are null when no condition
			// was set.
			tmp.put("gridCode", condition_gridCode);
			tmp.put("name", condition_name);
			tmp.put("road_name", condition_address);
			HttpPageVo pageVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
					GSONUtils.objToJson(tmp),
					"qryCheckedSbssCitypart_czc", pageno, 10);
			if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// These updates are shared with the load thread and the header text.
				mCurrentPageno = pageVo.getCurrentPageNo();
				mTotalCount = pageVo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(pageVo.getData(),
						new TypeToken<List<SbssFacilitiesListVo>>() {
						}.getType());
				// An empty page still returns a list, so the caller reports zero rows rather than
				// an error.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<SbssFacilitiesListVo>();
				}
			} else {
				mMessage = pageVo.getResponseDesc();
				return null;
			}
			return list;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK from the detail screen is ignored.
		if (resultCode != Activity.RESULT_OK) return;
		if(mUnitInspectStatus){
			getActivity().setResult(RESULT_SUCCESS);
			getActivity().finish();
		}else{
			onReflash();
		}
	}

	@Override
	public void onClick(View v) {

	}

	public void onReflash() {
		// The header is assigned in onCreateView, so null means there is no view yet; conditions
		// set before that are still used by the first load from onActivityCreated.
		if (mlvQuery_head_totalcount == null) {
			return;
		}
		// Clears the rows and shows the loading footer before reloading from page 1 with action 1.
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 设置查询条件
	 * @param json 条件 (name=,address=,gridCode=)
	 */
	public void setCondition(String json) {
		// Missing keys become null, which clears that condition; a missing gridCode falls back to
		// the organisation code at query time.
		Map<String, String> map = GSONUtils.fromJson(json,
				new TypeToken<Map<String, String>>() {
				}.getType());
		condition_name = map.get("name");
		condition_address = map.get("address");
		condition_gridCode = map.get("gridCode");
		onReflash();
		
	}
	
	/**
	 * Returns the current conditions as JSON with the same keys that setCondition reads, so the
	 * text can be passed back to it; gridCode may be the fallback that getQuery filled in.
	 */
	public String getCondition(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", condition_name);
		map.put("address", condition_address);
		map.put("gridCode", condition_gridCode);
		
		return GSONUtils.objToJson(map);
	}

	/**
	 * 查询总数
	 */
	private void getTotal() {
		// Runs the count query with the same filter as getQuery but without paging; working fills
		// vo and workSucessed updates the header.
		new ProgressLoading(mContext, true) {
			/**
			 * 返回http接口数据
			 */
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					List<SbssFacilitiesListVo> list = new ArrayList<SbssFacilitiesListVo>();

					Map<String, String> tmp = new HashMap<String, String>();
					String orgGridCode = ((AppContext) getActivity()
							.getApplication()).getOrgGridCode();
					tmp.put("sysGridCode", orgGridCode + "%");
					tmp.put("gridCode", orgGridCode + "%");
					
					// Same fallback as in getQuery, stored in the shared field.
					if (StringUtils.isEmpty(condition_gridCode)) {
						AppContext app = (AppContext) mContext.getApplicationContext();
						condition_gridCode = app.getOrgGridCode();
					}
					tmp.put("sysGridCode", condition_gridCode);
					tmp.put("gridCode", condition_gridCode);
					tmp.put("name", condition_name);
					tmp.put("road_name", condition_address);
					vo = EvaluateBll
							.queryByDbSql(GSONUtils.objToJson(tmp),
									"qryCheckedSbssCitypart_czc");
					// On AppException, vo stays null and the catch below reports it the same way.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {
				// A null vo means the request failed; only this branch enables the header again
				// for another tap.
				if (vo == null) {
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(mContext, "请求失败，请稍后重试");
					return;
				}

				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					try {
						Map<String, String> map = GSONUtils.fromJson(
								vo.getData(),
								new TypeToken<Map<String, String>>() {
								}.getType());
						if (map != null) {
							String total = map.get("total");
							// A missing or empty total counts as 0, and a total of 25 shows
							// 共有：25条; a non-numeric value throws and is reported by the catch
							// below.
							mTotalCount = Integer.valueOf(StringUtils
									.isEmpty(total) ? "0" : total);

							mlvQuery_head_totalcount.setText("共有："
									+ mTotalCount + "条");
						}

					} catch (Exception e) {
						ToastUtils.showToast(mContext,
								"查询总数为空，稍后");
						e.printStackTrace();
					}
				} else {
					// A non-success response leaves the header text unchanged.
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
		}.show();
	}

	public void setMessage(String unitInpecitonId, String buildingId,
			String facilitiesId) {
		
	}

}
