/*
 * Shows a paged, pull-to-refresh list of clue records filtered by a type argument, a grid code and
 * a JSON filter, and opens a detail screen for a tapped row. loadpullList wires the list's scroll,
 * refresh and item listeners and creates mlvQueryHandler. loadLvQueryData then fetches a page on a
 * worker thread and posts the rows to that handler: from the server through getQuery, or through
 * getQueryByLocal for offline login. The handler merges the rows into messageList, which the
 * adapter shares, and drives the footer through the list's tag: 1 more to load, 2 loading, 3 full,
 * 4 empty. setCondition and onActivityResult restart from page 1 through onReflash, and online a
 * tap on the header fetches the total through getTotal.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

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

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.YqClueListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqPopulationDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YqClueListFragment extends BaseUIFragmentForV4 implements
		View.OnClickListener {
	public static final String ARG_EVENT_ID = "eventId";
	private static final String ARG_DATA_TYPE = "type";
	
	private String mEventId;
	/**
	 * Filter key: "clue_uncheck" sends check_status 1 and "clue_check" sends 2, while "clue_ALL"
	 * sends no status; it is also handed to the adapter and to the detail screen.
	 */
	private String mType;
	/**
	 * Read once in onCreate. An empty value selects the server queries like any online type, but
	 * the header then gets no click listener.
	 */
	private String mLogin_type;

	SharedPreferences mPreferences;

	private Context mContext = null;

	/**
	 * Backing list of the adapter; the handler and onReflash clear and refill this same instance
	 * so the adapter keeps seeing its contents.
	 */
	private List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();

	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;

	/**
	 * getQuery sets it from the server's page number, offline load-more increments it by hand, and
	 * every refresh resets it to 1.
	 */
	private int mCurrentPageno = 1;// 当前页标
	/**
	 * Filled from the server response, from the local row count or from getTotal; the header shows
	 * it as 共有：N条.
	 */
	private int mTotalCount = 0; // 总条数
	/**
	 * Error reported when a load fails: a String, the server's response description or an
	 * AppException, and the handler picks the toast by its type.
	 */
	private Object mMessage = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	public Boolean openFlag = false;
	private Button mAdd_btn;// 添加
	private Button mSearch_btn;// 添加
	private LinearLayout mSearch_btn_ll;

	/**
	 * Filter from setCondition; each non-empty entry is copied into the query parameters by
	 * getQuery and getTotal.
	 */
	private Map<String, String> conditionMap = new HashMap<String, String>();

	public static YqClueListFragment newInstance(String eventId, String type) {
		YqClueListFragment fragment = new YqClueListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getString(ARG_DATA_TYPE);
		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Decides for the life of the fragment whether loads read the server or the local store.
		mLogin_type = mPreferences.getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sbss_build_listview,
				container, false);
		mQuerylistview = (PullToRefreshListView) view
				.findViewById(R.id.sbss_listView);
		// Footer row whose text and spinner show the load state; the scroll listener treats it as
		// the end marker.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		// Header row that invites a tap and, once the total is known, shows the count.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
		mSearch_btn_ll=(LinearLayout) view.findViewById(R.id.sbss_add_lin);
		mlvQuery_head_totalcount.setText("点击获取总数");
		 // Hiding the container also hides the 新增 button inside it.
		 mSearch_btn_ll.setVisibility(View.GONE);
		mSearch_btn.setText("新增");
		mSearch_btn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter gets messageList itself, so notifyDataSetChanged after each change to that
		// list redraws it.
		mBaseAdapter = new YqClueListAdapter(mContext,
				R.layout.com_list_yq_clue, messageList, mType);
		mQuerylistview.setAdapter((YqClueListAdapter) mBaseAdapter);
		loadpullList();
		// This is set after loadpullList has set its own listener, which sends is_remove and
		// skFlag instead of type.
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 1 are skipped and rows are read at position minus 2, so the
				// first data row is expected at position 2; for example position 5 opens
				// messageList.get(3).
				if (position != 0 && position != 1 && view != mlvQuery_footer) {
					Map<String, String> vmap = messageList.get(position - 2);
					if (vmap == null) {
						return;
					}
					Intent intent = new Intent(getActivity(),
							YqPopulationDetailActivity.class);
					intent.putExtra("id", vmap.get("id"));
					intent.putExtra("type", mType);
					startActivityForResult(intent, 0);
				}
			}

		});
	}

	/**
	 * Must run before any load, because loadLvQueryData posts to mlvQueryHandler, which is created
	 * here.
	 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position != 0 && position != 1 && view != mlvQuery_footer) {
					Map<String, String> vmap = messageList.get(position - 2);
					if (vmap == null) {
						return;
					}
					Intent intent = new Intent(getActivity(),YqPopulationDetailActivity.class);
					intent.putExtra("id",vmap.get("id"));
					intent.putExtra("is_remove", vmap.get("is_remove"));
					intent.putExtra("skFlag", vmap.get("skFlag"));
					startActivityForResult(intent, 0);
				}
			}

		});

		// 绑定滚动监听器
		mQuerylistview
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Forwarded so the PullToRefreshListView also sees the scroll state.
						mQuerylistview.onScrollStateChanged(view, scrollState);
						if (messageList.size() == 0) {
							return;
						}
						// 数据为空--不用继续下面代码了
						// 判断是否滚动到底部
						boolean scrollEnd = false;
						try {
							// 存在最后一个可见的条目不是footView的可能
							if (view.getPositionForView(mlvQuery_footer) == view
									.getLastVisiblePosition()) {
								scrollEnd = true;
							}
						} catch (Exception e) {
							// Any failure locating the footer counts as not at the end, so no page
							// is requested.
							scrollEnd = false;
						}

						int lvDataState = StringUtils.toInt(mQuerylistview
								.getTag());
						// Only tag 1 starts a load; setting tag 2 first keeps further scroll
						// events from queuing a second request for the same page.
						if (scrollEnd && lvDataState == 1) {
							mQuerylistview.setTag(2);
							mlvQuery_foot_more.setText(R.string.load_ing);
							mlvQuery_foot_progress.setVisibility(View.VISIBLE);
							loadLvQueryData(curTag, mCurrentPageno,
									mlvQueryHandler, 3);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						mQuerylistview.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});

		// 下拉刷新
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Action 2 reloads from page 1 and makes the handler close the
						// pull-to-refresh header.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// Created on the calling main thread, so handleMessage runs there; what is the row count
		// or -1, obj the rows or the error, arg1 the action.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
					List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
					// Actions 1 and 2 replace the whole list with page 1.
					if (msg.arg1 == 1 || msg.arg1 == 2) {// 刷新
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<Map<String, String>>();
						}
						messageList.addAll(list);
					} else if (msg.arg1 == 3) {// 加载
						if (messageList.size() > 0) {
							// Load-more rows whose "id" already appears in messageList are
							// dropped; for example if the list holds ids a and b and the page
							// brings b and c, only c is added.
							for (Map<String, String> newMap : list) {
								boolean b = false;
								for (Map<String, String> oldMap : messageList) {
									if (TextUtils.equals(newMap.get("id"), oldMap.get("id"))) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(newMap);
									newList.add(newMap);
								}
							}
						} else {
							messageList.addAll(list);
						}
					}
					// Pages hold at most 10 rows, so fewer than 10 means no next page: 7 rows give
					// tag 3 and the full text, exactly 10 give tag 1 and allow another load.
					// Offline always counts as full.
					if (msg.what < 10 || (!StringUtils.isEmpty(mLogin_type) && mLogin_type
							.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {// 当前页无数据哦
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) { // 当前pageIndex可能还有数据
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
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
				// Checked after every result, error included, so an empty list always ends at tag
				// 4 with the header hidden.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					// Offline the count comes from getQueryByLocal; online the header keeps its
					// prompt until getTotal fills it.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						mlvQuery_head_totalcount.setText("共有："
								+ mTotalCount + "条");
					}
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only pull-to-refresh (action 2) closes the refresh header and jumps back to the
				// top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}

			}
		};
		if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stays disabled until onReflash re-enables it, so each refresh allows one
					// total request.
					mlvQuery_head_totalcount.setEnabled(false);
					if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						getTotal();
					}
				}
			});
		} 
		// Action 1 loads page 1 when the view is first set up.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private Handler mlvQueryHandler;

	/**
	 * Runs one load on a new thread: actions 1 and 2 fetch page 1, action 3 the page after
	 * mCurrentPageno; the result goes to handler with arg1 = action.
	 */
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {

		new Thread() {
			public void run() {
				// Gives the worker thread a Looper so code run on it may create a Handler.
				Looper.prepare();

				Message msg = new Message();
				// Serializes concurrent loads so mCurrentPageno and mMessage are changed by one
				// thread at a time.
				synchronized (YqClueListFragment.this) {
				boolean isRefresh = false;
				if (action == 1 || action == 2) {
					isRefresh = true;
					mCurrentPageno = 1;
				}
				try {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					if (isRefresh) {
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list =  getQueryByLocal(mCurrentPageno);
						} else {
							list = getQuery(mCurrentPageno);
						}
						// A null from getQuery makes size() throw here, and the catch reports
						// mMessage with what = -1.
						msg.what = list.size();
						msg.obj = list;
					}
				} catch (Exception e) {
					// Only refresh failures are reported here; load-more failures are handled in
					// their own catch.
					if (isRefresh) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							// From page 1 this requests page 2; the page number is advanced
							// only after the query succeeded.
							list =  getQueryByLocal(mCurrentPageno + 1);
							mCurrentPageno++;
						} else {
							// No increment here: on success getQuery sets mCurrentPageno from the
							// server's page number.
							list = getQuery(mCurrentPageno + 1);
						}
						msg.what = list.size();
						msg.obj = list;

						// 每一页的数据不够10，说明下一页无数据，
						// 在handleMessage中，做根据
						if (list == null || list.size() == 0) {
							// Note that getQuery returns null on an AppException or a failing
							// response code, so list.size() above would throw before this null
							// check is reached; that exception is caught below and reported as
							// what = -1.
							msg.what = 1;// size小于10即可
							msg.obj = new ArrayList<Map<String, String>>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;// message标记：刷新or加载
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Builds a JSON filter from mType, the grid code and conditionMap and asks the server for one
	 * page of 10 rows. It returns the parsed rows, an empty list when the page has none, or null
	 * after setting mMessage on failure.
	 */
	protected List<Map<String, String>> getQuery(int pageIndex) {// 查询网络数据

		final Map<String, Object> vmap = new HashMap<String, Object>();
		String dbType = "";

		try {

			// A type other than these three leaves dbType empty.
			if (("clue_uncheck").equals(mType)) { // 待核查
				vmap.put("check_status", "1");
				dbType = "querySuikangClueData";
			} else if (("clue_check").equals(mType)) { // 已核查
				vmap.put("check_status", "2");
				dbType = "querySuikangClueData";
			} else if (("clue_ALL").equals(mType)) {
				dbType = "querySuikangClueData";
			}
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
			}
			// The stripped code is stored back, so later calls reuse it; for example "12-34" is
			// sent as "1234".
			condition_gridCode = condition_gridCode.replace("-", "");
			vmap.put("gridCode", condition_gridCode);
			// With a social-contact filter the flag is added and the loop below copies the value;
			// without one the key is sent as the literal text ''.
			if (!StringUtils.isEmpty(conditionMap.get("socialContact"))) {
				vmap.put("social_contact_flag", "1");
			} else {
				vmap.put("socialContact", "''");
			}
			if (!isConditionEmpty()) {
				Set<String> keySet = conditionMap.keySet();
				for (String key : keySet) {
					if (!StringUtils.isEmpty(conditionMap.get(key))) {
						vmap.put(key, conditionMap.get(key));
					}
				}
			}
			// Asks for rows without a total; the count is fetched separately by getTotal.
			vmap.put("isTotal", false);
			String keyWord = GSONUtils.objToJson(vmap);
			System.out.println(keyWord + "============");
			// http请求查询
			HttpPageVo vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(keyWord,
					dbType, pageIndex, 10);

			// The page size of 10 here matches the 10 that the handler uses to decide whether more
			// pages exist.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				mCurrentPageno = vo.getCurrentPageNo();
				mTotalCount = vo.getTotalCount();
				// 解析
				GsonBuilder gsonBuilder = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson gson = gsonBuilder.create();
				Type type_list = new TypeToken<List<Map<String, String>>>() {
				}.getType();

				List<Map<String, String>> histories = gson.fromJson(
						vo.getData(), type_list);

				if (histories.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<Map<String, String>>();
				}
				return histories;

			} else {
				// Returning null makes the caller's size() call throw, which turns into an error
				// message carrying this description.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e1) {
			mMessage = e1;
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * Offline query with fixed handle and check status 3 and the grid code, which is not stripped
	 * of dashes here; only the row count reaches the screen through mTotalCount.
	 */
	private List<Map<String, String>> getQueryByLocal(int pageIndex) {
		Map<String, String> sbss_map = new HashMap<String, String>();
		sbss_map.put("handle_status", "3");
		sbss_map.put("check_status", "3");
		if (StringUtils.isEmpty(condition_gridCode)) {
			condition_gridCode = ((AppContext) mContext.getApplicationContext())
					.getOrgGridCode();
		}
		sbss_map.put("grid_code", condition_gridCode);
		// This local list shadows the field, so the displayed rows are not touched here.
		List<SbssBuilding> messageList = new ArrayList<SbssBuilding>();
		messageList = SbssBuildingDao.getInstance().getSbssBuildingList(
				sbss_map);
		if (messageList.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<Map<String, String>>();
		} else {
			mTotalCount = messageList.size();
			return new ArrayList<Map<String, String>>();
		}
	}

	private String condition_zonghe;
	private String condition_hjdAddress;
	private String condition_personType;
	private String condition_popType;
	private String condition_startAge;
	private String condition_endAge;

	private String condition_isInGz;
	private String condition_checkState;
	private String condition_isHb;
	private String condition_isHbLy;
	private String condition_isHj;
	private String condition_isHx;
	private String condition_isHomeOb;

	private String condition_imp_tag;
	private String condition_data_ori;
	private String condition_gridCode;
	private String condition_symbol;

	private String condition_gz_plan_time;
	private String condition_gz_plan_time_end;
	private String condition_gz_plan_way;

	private String condition_gz_time;
	private String condition_gz_time_end;
	private String condition_gz_way;

	private String condition_start_time;
	private String condition_end_time;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_OK leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			openFlag = true;
			onReflash();
		}
	}

	/**
	 * Clears the rows, resets the header and footer, and reloads page 1 as action 1.
	 */
	public void onReflash() {// 重新查询刷新
		// The header is created in onCreateView, so calls made before the view exists do nothing.
		if (mlvQuery_head_totalcount == null){
			return;
		}
		mlvQuery_head_totalcount.setText("点击获取总数");
		// Re-enables the header that a tap disabled, so the total can be requested again for the
		// new filter.
		mlvQuery_head_totalcount.setEnabled(true);
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * Replaces conditionMap with the parsed JSON, copies six of its keys into fields for
	 * getCondition, and reloads.
	 */
	public void setCondition(String vCondition) {

		conditionMap = (Map<String, String>) GSONUtils.fromJson(vCondition,
				new TypeToken<Map<String, String>>() {
				}.getType());
		condition_zonghe = conditionMap.get("personReg");
		condition_hjdAddress = conditionMap.get("addr");
		condition_imp_tag = conditionMap.get("socialContact");
		condition_startAge = conditionMap.get("clue_vehicle");
		condition_start_time = conditionMap.get("startTime");
		condition_end_time = conditionMap.get("endTime");
		onReflash();
	}

	/**
	 * Rebuilds the filter JSON from the six stored fields only; other keys passed to setCondition
	 * are not included.
	 */
	public String getCondition() {
		Map<String, String> vMap = new HashMap<String, String>();
		vMap.put("personReg", condition_zonghe);
		vMap.put("addr", condition_hjdAddress);
		vMap.put("socialContact", condition_imp_tag);
		vMap.put("clue_vehicle", condition_startAge);
		vMap.put("startTime", condition_start_time);
		vMap.put("endTime", condition_end_time);
		return GSONUtils.objToJson(vMap);
	}
	
	/**
	 * True for an empty map or when every value is empty; the first non-empty value returns false.
	 */
	private boolean isConditionEmpty() {
		boolean isEmpty = true;
		Set<String> keySet = conditionMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String value = conditionMap.get(iterator.next());
			if (!StringUtils.isEmpty(value)) {
				return false;
			}
		}
		return isEmpty;
	}
	
	/**
	 * Shows a ProgressLoading that runs the same filter as getQuery with isTotal set, then writes
	 * the returned total into the header.
	 */
	private void getTotal() {
		final ProgressLoading mLoading = new ProgressLoading(mContext, true) {

			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();

					String dbType = "";
					if ("clue_uncheck".equals(mType)) { // 待核查
						params.put("check_status", "1");
						dbType = "querySuikangClueData";
					} else if ("clue_check".equals(mType)) { // 已核查
						params.put("check_status", "2");
						dbType = "querySuikangClueData";
					} else if ("clue_ALL".equals(mType)) {
						dbType = "querySuikangClueData";
					}

					if (StringUtils.isEmpty(condition_gridCode)) {
						condition_gridCode = ((AppContext) mContext
								.getApplicationContext()).getOrgGridCode();
					}
					condition_gridCode = condition_gridCode.replace("-", "");
					params.put("gridCode", condition_gridCode);
					if (!StringUtils.isEmpty(conditionMap.get("socialContact"))) {
						params.put("social_contact_flag", "1");
					} else {
						params.put("socialContact", "''");
					}
					if (!isConditionEmpty()) {
						Set<String> keySet = conditionMap.keySet();
						for (String key : keySet) {
							if (!StringUtils.isEmpty(conditionMap.get(key))) {
								params.put(key, conditionMap.get(key));
							}
						}
					}
					// Sent as the string "true", whereas getQuery sends a boolean false.
					params.put("isTotal", "true");
					String data = GSONUtils.objToJson(params);

					vo = EvaluateBll.queryByDbSql(data, dbType);

					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					// sendMessage is called on the failure path too, so workSucessed still runs
					// and reports the failure.
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {

				// vo stays null when the request threw AppException.
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}

				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

					Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(
							vo.getData(),
							new TypeToken<Map<String, String>>() {
							}.getType());

					String total = map.get("total");

					// A missing or empty "total" counts as 0; for example {"total":"25"} shows
					// 共有：25条.
					mTotalCount = Integer.valueOf(StringUtils.isEmpty(total) ? "0"
							: total);

					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}

		};
		mLoading.show();
	}
}
