/*
 * Shows a paged list of buildings, filtered by the fragment's type and by optional name, code and
 * grid conditions. With an offline login the rows come from the local database; otherwise they
 * come from the server in pages of 10. loadLvQueryData runs each query on a new worker thread and
 * posts a Message to mlvQueryHandler on the UI thread. In that Message, what is the row count (or
 * -1 on error) and arg1 is the action: 1 first load, 2 pull refresh, 3 load more. The handler
 * merges rows into messageList, which is the same list the adapter displays, and records the load
 * state in the list view's tag: 1 more available, 2 loading, 3 full, 4 empty. Lifecycle order
 * matters: onCreate reads the arguments and login type, onCreateView builds the views, and
 * onActivityCreated attaches the adapter and starts the first load.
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
import android.util.Log;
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

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssBuildingAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssBuildingAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssBuildingDetailActivity;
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

import org.json.JSONObject;

public class BuildListFrag extends Fragment implements
		View.OnClickListener {
	/**
	 * 当前fragment的类型
	 */
	private static final String ARG_DATA_TYPE = "type";
	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_START_COPY_TIME = "startCopyTime";
	public static final String ARG_END_COPY_TIME = "endCopyTime";
	public static final String ARG_READ_STATUS = "readStatus";
	public static final String ARG_RECEIVER_NAME = "receiverName";
	public static final String DATA_BUILDING = "building";
	public static final String DATA_DOORNUMBER = "doorNumber";

	private String mEventId; // 传递参数
	private PullToRefreshListView mQuerylistview;
	private BaseAdapter mBaseAdapter;
	private Handler mlvQueryHandler;
	private String curTag = null;
	private Context mContext = null;
	/**
	 * Page number of the last page loaded. Actions 1 and 2 reset it to 1. Online, getQuery
	 * replaces it with the page the server reports. Offline, a load-more increments it before
	 * querying.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	/**
	 * Total row count. Online it comes from getQuery or getTotal; offline it is the size of the
	 * local result. The header shows it.
	 */
	private int mTotalCount = 0;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	/**
	 * Error payload that worker threads hand to the handler when what is -1. It holds a String, a
	 * server response description or an AppException, and handleMessage picks the toast according
	 * to which one it is.
	 */
	private Object mMessage = null;// 返回的message
	private Button mAdd_btn;
	private String mType;
	private SharedPreferences mPreferences;
	private String mLogin_type;
	private JSONObject mScreendata;
	/**
	 * 参数
	 */
	private String condition_name;
	private String condition_code;

	private String condition_gridCode;
	private LinearLayout sbss_add_lin;
	private Button mSearch_btn;
	/**
	 * Response from the last online page query; getQuery overwrites it on each call.
	 */
	private HttpPageVo vo;
	/**
	 * Passed by reference to the adapter in onActivityCreated, so any change here appears after
	 * notifyDataSetChanged. Only the UI-thread handler and onReflash modify it.
	 */
	private List<SbssBuildingVo> messageList = new ArrayList<SbssBuildingVo>();

	/**
	 * mType must be non-null, because getQuery, getQueryByLocal and getTotal all call mType.equals
	 * on it.
	 */
	public static BuildListFrag newInstance(String eventId, String type) {
		BuildListFrag fragment = new BuildListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	public BuildListFrag() {
		// Required empty public constructor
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
		// Read once per creation. The offline constant in this value decides, in every method
		// below, between the local database and the server.
		mLogin_type = mPreferences.getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		Log.d("%%%%", "Fragment create");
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
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前
		// Tappable header that shows the total count. The click handler treats positions 0 and 1
		// as non-data rows, so data row p maps to messageList index p - 2.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		sbss_add_lin = (LinearLayout) view.findViewById(R.id.sbss_add_lin);
		// The add container is hidden, but the sbss_add button found next is given the label for
		// registering a new building and routes clicks to onClick.
		sbss_add_lin.setVisibility(View.GONE);
		mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
		mlvQuery_head_totalcount.setText("点击获取总数");
		mSearch_btn.setText("登记新建筑物");
		mSearch_btn.setOnClickListener(this);
		Log.d("%%%%", "Fragment View");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here rather than in onCreateView, so loadpullList runs only once
		// both the views and the adapter exist.
		mBaseAdapter = new SbssBuildingAdapter(mContext,
				R.layout.com_list_sbss_building, messageList);
		mQuerylistview.setAdapter(mBaseAdapter);
		Log.d("%%%%", "Fragment Activity create");
		loadpullList();
	}

	private void loadpullList() {
		mQuerylistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Example: tapping position 2 opens messageList.get(0). The footer view is
						// excluded by identity because its position moves as rows are added.
						if (position == 0 || position == 1 || view == mlvQuery_footer)// 点击头部、底部栏各种无效
							return;
						SbssBuildingVo vo = messageList.get(position - 2);
						if (vo == null) {
							return;
						}
						Intent intent = new Intent(getActivity(),
								SbssBuildingDetailActivity.class);
						intent.putExtra("buildingId", vo.getId());
						intent.putExtra("type", "item");
						// Request code 0. onActivityResult reloads the list on RESULT_OK for any
						// request code.
						BuildListFrag.this.startActivityForResult(intent, 0);
					}
				});
		// 为ListView绑定拖动到尽时要绑定的事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// With no rows there is nothing to page past, so the bottom-of-list check is
				// skipped.
				if (messageList.size() == 0) {
					return;
				}
				// 数据为满的情况不触发
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer being the last visible row means the user reached the end. If the
					// lookup throws, it is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1 (more available) starts a load. Setting state 2 stops further
				// scroll events from starting duplicate requests until the handler sets a new
				// state.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);// 2标识正在加载中
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		// 下拉刷新时
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// A pull refresh always reloads from page 1, and the handler replaces the
						// rows instead of appending them.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// 加载消息，第一次加载消息，，到最后一次加载更多消息 返回数据执行的操作
		// arg1是我定义的消息类型，不同的消息类型对应不同的操作
		// 1 首次加载，用新加载的数据替换原有数据
		// 2 代表下拉刷新，同样用新加载的数据替换原有数据
		// 3 代表拖动到尽加载的，将返回数据中新的数据放在数据数组的末尾
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is built on the UI thread inside loadpullList, so this body runs
				// there even though the queries run on workers. A non-negative what is a row
				// count.
				if (msg.what >= 0) {
					List<SbssBuildingVo> lv = (List<SbssBuildingVo>) msg.obj;
					// 新加载的消息
					List<SbssBuildingVo> strs = new ArrayList<SbssBuildingVo>();
					switch (msg.arg1) {
					case 1:
					case 2:// 刷新加载第一页
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssBuildingVo>();
						}
						messageList.addAll(lv);
						break;
					case 3:// 拖动到底部加载更多
						// Load-more rows are de-duplicated by id against the current rows.
						// Example: current ids A and B with a new page of B and C appends only C.
						if (messageList.size() > 0) {
							for (SbssBuildingVo set2 : lv) {
								boolean b = false;
								for (SbssBuildingVo set1 : messageList) {
									if (TextUtils.equals(set2.getId(), set1.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									// 把第二个数组中第一个数组没有的数据放入第一个数组尾部
									messageList.add(set2);
									strs.add(set2);
								}
							}
						} else {
							messageList.addAll(lv);
						}
						break;
					}
					mCurrentRecord = messageList.size() + 1;
					// A count of exactly 10 (the online page size) re-enables loading more. Any
					// count under 10, or any offline result, marks the list full (tag 3). Example:
					// an online page of 7 rows shows load_full. A count above 10 changes nothing
					// in this block.
					if (msg.what >= 10
							&& (StringUtils.isEmpty(mLogin_type)
							|| !mLogin_type
									.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						if (msg.what == 10) {// 等于10（非离线），多点击加载更多
							mQuerylistview.setTag(1);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more.setText(R.string.load_more);
						}
					} else {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						AppException e = (AppException) msg.obj;
						e.makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}

				}
				// This runs after both the success and the error branches, so an empty result on
				// either path ends in state 4 with the header hidden.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					// Offline, the total is already known from the local query. Online, the header
					// keeps its tap-to-fetch text until getTotal fills it in.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						mlvQuery_head_totalcount.setText("共有：" + mTotalCount
								+ "条");
					}
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh (action 2) closes the refresh header, stamping it with the
				// current time, and scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// Fetching the total is wired only for a non-empty, non-offline login type; otherwise
		// tapping the header does nothing.
		if (!StringUtils.isEmpty(mLogin_type)
				&& !mLogin_type
						.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Disabling the header blocks repeated requests. getTotal re-enables it only
					// when the request fails, and onReflash re-enables it when the list reloads.
					mlvQuery_head_totalcount.setEnabled(false);
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						return;
					}
					getTotal();
				}
			});

		}

		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 加载数据
	 * 
	 * @param catalog
	 *            分类标签
	 * @param pageIndex
	 *            页数，一般默认为1
	 * @param handler
	 *            用于查询完数据后返回数据，进行设置
	 * @param action
	 *            返回时进入handler处理值的变量
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts its own thread; the synchronized block below makes concurrent loads run
		// one after another.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment keeps the page counters, mMessage and the query fields
				// of one load from interleaving with another load's.
				synchronized (BuildListFrag.this) {
				// 首次加载或者下拉刷新时
				if (action == 1
						|| action == 2) {
					// A first load or refresh restarts paging. mCurrentPageno must be 1 before the
					// query, because the page number is read from it.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssBuildingVo> nlist = new ArrayList<SbssBuildingVo>();
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							nlist = getQueryByLocal(mCurrentPageno);
						} else {
							nlist = getQuery(mCurrentPageno);
						}

						// When getQuery returns null, calling size() throws, and the catch turns
						// that into what = -1 carrying the mMessage that getQuery set.
						msg.what = nlist.size();
						msg.obj = nlist;// 可以使执行到handler的whta，相应的做出不同的变化
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						List<SbssBuildingVo> nlist = new ArrayList<SbssBuildingVo>();
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							// Offline, the page number is advanced before the request. Online, the
							// next page number is passed, and getQuery then sets mCurrentPageno to
							// the page number the server reports.
							nlist = getQueryByLocal(++mCurrentPageno);
						} else {
							// The page number is not advanced here. getQuery overwrites
							// mCurrentPageno from the server response when the request succeeds.
							nlist = getQuery(mCurrentPageno + 1);
						}
						msg.what = nlist.size();
						msg.obj = nlist;
						if (nlist == null || nlist.size() == 0) {
							// An empty page is reported as count 1 with an empty list. Since 1 is
							// under 10, the handler marks the list full and hides the progress
							// bar.
							msg.what = 1;// 没有读取到就把滚动条关闭
							msg.obj = new ArrayList<SbssBuildingVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// If the fragment no longer has its view, the result is dropped and the list is not
				// touched.
				if (getView() != null) {
					// arg1 tells the handler whether to replace the rows (1, 2) or append them
					// (3).
					msg.arg1 = action;
					handler.sendMessage(msg);
				} else {
					return;
				}
				}
			}
		}.start();
	}

	/**
	 * Runs on the worker thread while holding the fragment lock. It returns the parsed rows, an
	 * empty list when the page has none, or null on a failed response or an AppException, with
	 * mMessage explaining the null.
	 */
	protected List<SbssBuildingVo> getQuery(int pageIndex) {
		try {
			List<SbssBuildingVo> list = new ArrayList<SbssBuildingVo>();
			HashMap<String, String> params = new HashMap<String, String>();

			String methodName = "queryCheckBuilding";
			// Example: "uncheck" calls queryRelatedBuilding with check_status 1, "checking" calls
			// queryCheckingBuilding, and any other type calls queryCheckBuilding.
			if (mType.equals("uncheck")) {
				params.put("check_status", "1");
				methodName = "queryRelatedBuilding";
			} else if (mType.equals("checking")) {
				methodName = "queryCheckingBuilding";
			}
			// A missing grid code falls back to the organisation's grid code. It is stored in the
			// field, so later queries and getCondition see it too.
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
			}
			params.put("sysGridCode", condition_gridCode);
			params.put("buildingName", condition_name);
			params.put("buildingCode", condition_code);
			params.put("gridCode", condition_gridCode);

			// The page size of 10 here is the count the handler compares against to decide whether
			// more pages exist.
			vo = EvaluateBll
					.getComDbListByQueryParamWithNoTotal(
							GSONUtils.objToJson(params), methodName,
							pageIndex, 10);
						Log.d("building", vo.getResponseCode()+":"+vo.getResponseDesc());
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Log.d("building", vo.getData());
				this.mCurrentPageno = vo.getCurrentPageNo();
				this.mtotalPageCount = vo.getTotalPageCount();
				this.mTotalCount = vo.getTotalCount();
				GsonBuilder gsonb = new GsonBuilder();
				// Dates in the returned JSON must use this pattern to parse into the row objects.
				gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson gson = gsonb.create();
				list = gson.fromJson(vo.getData(),
						new TypeToken<List<SbssBuildingVo>>() {
						}.getType());
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<SbssBuildingVo>();
				}
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
			return list;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Ignores pageIndex and returns every matching local row in one list. Because the offline
	 * handler branch treats any result as the whole list, load-more never adds rows offline.
	 */
	private List<SbssBuildingVo> getQueryByLocal(int pageIndex) {
		Map<String, String> searchParam = new HashMap<String, String>();
		// 离线时查询本地数据库
		searchParam.put("handle_status", "3");
		// Every local query uses handle_status 3. check_status defaults to 2 and is changed to 1
		// for "uncheck".
		searchParam.put("check_status", "2");
		if (mType.equals("uncheck")) {
			searchParam.put("check_status", "1");
		} else if (mType.equals("checking")) {
			searchParam.put("check_status", "2");
		}

		if (StringUtils.isEmpty(condition_gridCode)) {
			condition_gridCode = ((AppContext) mContext.getApplicationContext())
					.getOrgGridCode();
		}
		searchParam.put("grid_code", condition_gridCode);
		// Unlike the online query, an empty name or code is left out of the filter instead of
		// being passed on.
		if (!StringUtils.isEmpty(condition_name)) {
			searchParam.put("name", condition_name);
		}
		if (!StringUtils.isEmpty(condition_code)) {
			searchParam.put("code", condition_code);
		}

		List<SbssBuilding> list = new ArrayList<SbssBuilding>();
		list = SbssBuildingDao.getInstance().getSbssBuildingList(searchParam);
		Log.d("%%%%%%", list.size() + "");
		if (list.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssBuildingVo>();
		}
		// Offline, the total is simply the number of matching local rows; the handler shows it in
		// the header.
		mTotalCount = list.size();
		List<SbssBuildingVo> listVo = new ArrayList<SbssBuildingVo>();
		for (SbssBuilding obj : list) {
			listVo.add(SbssBuildingVo.fromEntity(obj));
		}
		return listVo;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {

		// Any successful child activity, whether detail or add, triggers a full reload from page
		// 1.
		if (resultCode == Activity.RESULT_OK) {
			// 操作成功后刷新列表
			openFlag = true;
			onReflash();
		}
	}

	/**
	 * Precondition: the views, the adapter and mlvQueryHandler must already exist. mQuerylistview,
	 * mBaseAdapter and the handler are used without null checks, so calls made before
	 * onActivityCreated would fail.
	 */
	public void onReflash() {
		if (mlvQuery_head_totalcount != null) {
			mlvQuery_head_totalcount.setEnabled(true);
			mlvQuery_head_totalcount.setText("点击获取总数");
		}
		// The rows are cleared at once, and state 1 is set, so the list shows the loading footer
		// while the new first page is fetched.
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		// 加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	public Boolean openFlag = false;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sbss_add) {
			// Adding a building is blocked while logged in offline, and a toast explains why.
			if (!StringUtils.isEmpty(mLogin_type)
					&& mLogin_type
							.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
				ToastUtils.showToast(mContext, "由于离线登录，无法定位，所以建筑不能新增");
				return;
			}
			startActivityForResult(new Intent(mContext,
					SbssBuildingAddActivity.class), 0);
		}
	}

	/**
	 * 设置条件参数，并且执行相关操作
	 * 
	 * @param condition
	 *            JSON格式的条件
	 */
	public void setCondition(String condition) {
		// Keys missing from the JSON leave the matching field null. Example: {"name":"A"} sets the
		// name to A, clears the code, and lets the next query fall back to the organisation's grid
		// code. The list then reloads through onReflash.
		Map<String, String> paramsMap = GSONUtils.fromJson(condition,
				new TypeToken<Map<String, String>>() {
				}.getType());
		this.condition_name = paramsMap.get("name");
		this.condition_code = paramsMap.get("code");
		this.condition_gridCode = paramsMap.get("gridCode");
		onReflash();
	}

	/**
	 * 获取当前条件
	 * 
	 * @return JSON格式的当前条件
	 */
	public String getCondition() {
		// Produces the same three keys that setCondition reads, so the output can be passed back
		// to setCondition.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("name", this.condition_name);
		paramsMap.put("code", this.condition_code);
		paramsMap.put("gridCode", this.condition_gridCode);
		return GSONUtils.objToJson(paramsMap);
	}

	/**
	 * 获取数据总数
	 */
	private void getTotal() {// 获取总数
		// Uses the same type mapping and grid code fallback as getQuery, but calls the count
		// method for each type. The result shows in the header instead of the list.
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					String methodName = "queryCheckBuildingTotal";
					if (mType.equals("uncheck")) {
						map.put("check_status", "1");
						methodName = "queryRelatedBuildingTotal";
					} else if (mType.equals("checking")) {
						methodName = "queryCheckingBuildingTotal";
					}
					if (StringUtils.isEmpty(condition_gridCode)) {
						condition_gridCode = ((AppContext) mContext
								.getApplicationContext()).getOrgGridCode();
					}
					map.put("sysGridCode", condition_gridCode);
					map.put("gridCode", condition_gridCode);
					map.put("buildingName", condition_name);
					map.put("buildingCode", condition_code);
					vo = EvaluateBll
							.getComDbByQueryParam(GSONUtils.objToJson(map),
									methodName);
					// On AppException, vo stays null and the catch below reports it the same way.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					// Both paths signal completion. workSucessed then tells success from failure
					// by whether vo was set.
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {
				if (vo == null) {
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					List<Map<String, String>> list = GSONUtils.fromJson(
							vo.getData(),
							new TypeToken<List<Map<String, String>>>() {
							}.getType());
					// When the count data is empty, the header stays disabled; only onReflash
					// enables it again.
					if (list == null || list.size() == 0) {
						ToastUtils.showToast(mContext, "数据为空");
						return;
					}
					// The count is the "totalRecord" string in the first returned row, and an
					// empty value counts as 0. Example: [{"totalRecord":"37"}] shows "共有：37条". A
					// non-numeric value makes Integer.valueOf throw.
					Map<String, String> listItem = list.get(0);
					String totalRecord = listItem.get("totalRecord");
					mTotalCount = Integer
							.valueOf(StringUtils.isEmpty(totalRecord) ? "0"
									: totalRecord);
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}

		}.show();
	}
}
