/*
 * Lists the house and building addresses linked to one unit in a pull-to-refresh list with paging,
 * and lets the user add more through chooser or add screens. onCreate reads the arguments and
 * preferences, onCreateView builds the list with a count header and a load-more footer, and
 * onActivityCreated attaches the adapter and starts the first load. loadLvQueryData fetches on a
 * background thread, from the server through getQuery or from local DAOs through getQueryByLocal
 * when the login type is offline. It posts the rows to mlvQueryHandler, which merges them into
 * messageList and records the paging state in the list's tag. The search conditions, messageList,
 * mCurrentPageno, mTotalCount and mMessage are shared between the loader thread, the handler and
 * the click paths.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.mellerex.sqwghapp.adapter.SbssHouseAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView.OnRefreshListener;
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

/**
 * @des 案事单位下门牌
 */
public class SbssUnitHouseListFrag extends Fragment implements OnClickListener {

	public static final String ARG_EVENT_ID = "eventId"; // 案事单位id
	public static final String ARG_EVENT_GRIDCODE = "gridCode"; // 网格
	public static final String ARG_DATA_TYPE = "type"; // 查询类型
	public static final String ARG_DATA_BUILD_TYPE = "buildtype"; // 楼栋类型
	public static final String ARG_DATA_FLAG = "flag";
	public static final String ARG_DATA_STATUS = "status";
	public static final String ARG_UNIT_INSPECT_STATUS = "unitInspectStatus"; // 从巡检页面过来的
	public static final String ARG_DATA_DOORPLATE_ADDRESS_CODE = "doorplate_address_code"; // 楼栋统一地址识别码
	/**
	 * Result code this fragment sets on its activity before finishing, when a child screen returns
	 * RESULT_OK and the fragment was opened from the inspection flow.
	 */
	public static final int RESULT_SUCCESS = 2; // 不用查询 直接退出

	private String condition_roadName; // 查询条件 街路巷
	private String condition_doorplate; // 楼栋号
	private String condition_gridCode; // 网格code
	private String condition_room; // 房间号
	private String condition_isRemove; // 是否拆平
	private String mGridCode; // gridCode
	private String mEventGridCode; // 网格
	private String address_x; // 经度
	private String address_y;// 纬度
	private String mEventId; // 案事单位ID
	private boolean mFlag;

	private String mDoorplate_address_code; // 楼栋统一地址识别码

	/**
	 * When true, a RESULT_OK from a child screen closes the host activity instead of reloading the
	 * list.
	 */
	private boolean mUnitInspectStatus = false;

	private boolean mStatus = false;
	private String condition_address_status;
	private String mWhere;
	private String is_remove;

	private String mIs_czc;
	private String mType; // 查询类型
	private String bType = ""; // housebuild 为楼栋
	private JSONObject mScreendata;
	private String mLogin_type;
	private SharedPreferences mPreferences;

	private Context mContext = null;
	private Handler mlvQueryHandler; // 异步消息处理
	private View mlvQuery_footer; // 底部

	// 进行网络查询返回的数据
	private List<SbssHouseListVo> messageList = new ArrayList<SbssHouseListVo>();
	/**
	 * Set in onActivityCreated. Every later notifyDataSetChanged call goes through this field, so
	 * the list is not refreshed before the view is created.
	 */
	private BaseAdapter mBaseAdapter = null; // listview适配器
	private TextView mlvQuery_head_totalcount;
	private TextView mlvQuery_foot_more; // 加载更多
	private ProgressBar mlvQuery_foot_progress;// 底部进度加载

	private PullToRefreshListView mQuerylistview = null; // 上拉加载和下拉刷新的Listview
	private String curTag = null; // 缓存Tag的标识

	/**
	 * Server page last loaded. Action 1 and 2 reset it to 1, and getQuery overwrites it with the
	 * page number the server reports on success.
	 */
	private int mCurrentPageno = 1; // 当前页
	private int mTotalCount = 0; // 总记录数
	/**
	 * Error passed to the handler when a load fails. It is a String from the query methods or an
	 * AppException, and the handler toasts it by type.
	 */
	private Object mMessage = null;
	private Button mSearch_btn;
	private Button mSearch_house_build_btn;
	private HttpPageVo vo;
	private LinearLayout sbss_add_lin;

	/**
	 * Packs the arguments into a Bundle. The build type, status and doorplate address code keys
	 * are read in onCreate but not set here, so they stay null or false unless a caller adds them
	 * to the arguments.
	 */
	public static SbssUnitHouseListFrag newInstance(String mEventId, String mGridCode, String type, boolean mFlag,
			boolean mUnitInspectStatus, String is_remove, String mWhere) {
		SbssUnitHouseListFrag fragment = new SbssUnitHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, mEventId);
		args.putString(ARG_EVENT_GRIDCODE, mGridCode);
		args.putString(ARG_DATA_TYPE, type);
		args.putBoolean(ARG_DATA_FLAG, mFlag);
		args.putBoolean(ARG_UNIT_INSPECT_STATUS, mUnitInspectStatus);
		args.putString("is_remove", is_remove);
		args.putString("where", mWhere);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every argument-backed field keeps its initial value, which makes
		// mEventId and mType null.
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mEventGridCode = getArguments().getString(ARG_EVENT_GRIDCODE);
			mType = getArguments().getString(ARG_DATA_TYPE);
			bType = getArguments().getString(ARG_DATA_BUILD_TYPE);
			mFlag = getArguments().getBoolean(ARG_DATA_FLAG);
			mWhere = getArguments().getString("where");
			mUnitInspectStatus = getArguments().getBoolean(ARG_UNIT_INSPECT_STATUS);
			mStatus = getArguments().getBoolean(ARG_DATA_STATUS);
			mDoorplate_address_code = getArguments().getString(ARG_DATA_DOORPLATE_ADDRESS_CODE);
			is_remove = getArguments().getString("is_remove");
		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The login type chooses between server and local loading, and whether paging and the
		// tap-for-total header are active. Both preference values default to an empty string when
		// they are missing.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
		mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		// A plain TextView added as a list header. The click handler at position 0 and 1 skips it,
		// and it shows the total fetched by getTotal.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		// When a unit id is present the count header stays hidden. The handler only shows it again
		// when mEventId is empty.
		if (!StringUtils.isEmpty(mEventId)) {
			mlvQuery_head_totalcount.setVisibility(View.GONE);
		}
		mlvQuery_head_totalcount.setText("点击获取总数");
		mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
		sbss_add_lin = (LinearLayout) view.findViewById(R.id.sbss_add_lin);
		mSearch_btn.setText("添加房屋套");
		mSearch_btn.setOnClickListener(this);
		mSearch_house_build_btn = (Button) view.findViewById(R.id.sbss_add2);
		mSearch_house_build_btn.setOnClickListener(this);
		mSearch_house_build_btn.setVisibility(View.VISIBLE);
		mSearch_house_build_btn.setText("添加门牌栋");
		// The add buttons are hidden for removed records ("1"), when opened from the event detail,
		// or in the CZC app mode checked below.
		if ("1".equals(is_remove) || "eventDetail".equals(mWhere)) {
			sbss_add_lin.setVisibility(View.GONE);
		}

		if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
			sbss_add_lin.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter shares messageList by reference. The handler therefore only clears or
		// appends to that list and then calls notifyDataSetChanged.
		mBaseAdapter = new SbssHouseAdapter(mContext, R.layout.com_list_sbss_house, messageList, mEventId, mType);
		mQuerylistview.setAdapter((SbssHouseAdapter) mBaseAdapter);
		loadpullList();

	}

	/**
	 * Wires item clicks, scrolling, pull-to-refresh and the result handler, then starts the first
	 * load. The handler must be assigned before loadLvQueryData runs, because the thread captures
	 * it as a parameter.
	 */
	private void loadpullList() {
		// 监听
		mQuerylistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as header rows, so data row n sits at position n +
				// 2. For example, position 2 maps to messageList index 0. A tap on the footer view
				// is ignored.
				if (position == 0 || position == 1 || view == mlvQuery_footer)
					return;
				SbssHouseListVo result = messageList.get(position - 2);
				if (result == null)
					return;

				// A row with a house id opens the house detail. Otherwise a row with a building id
				// opens the building detail. A row with neither does nothing.
				if (!StringUtils.isEmpty(result.getHouse_id())) {
					Intent intent = new Intent(getActivity(), SbssHouseDetailActivity.class);
					intent.putExtra("houseId", result.getHouse_id());
					startActivityForResult(intent, 0);
				} else if (!StringUtils.isEmpty(result.getHousebuild_id())) {

					Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
					intent.putExtra("houseId", result.getHousebuild_id());
					startActivityForResult(intent, 0);
				}

			}
		});

		// 滚动中
		mQuerylistview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 设置当前的滚动状态
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// With no rows loaded, scrolling never triggers load-more.
				if (messageList.size() == 0)
					return;
				boolean isFooter = false;
				try {
					// getPositionForView may throw when the footer is detached or not laid out
					// yet. The exception is swallowed, which is treated as the footer not being
					// visible.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						isFooter = true;
				} catch (Exception e) {
				}
				// The list tag holds the paging state: 1 means more can be loaded, 2 means a
				// load-more is running, 3 means every row is loaded, and 4 means the result is
				// empty. A missing tag converts to a value other than 1, so nothing is loaded.
				int tag = StringUtils.toInt(mQuerylistview.getTag());
				if (isFooter && tag == 1) {
					// Switching to tag 2 before starting the thread stops further scroll events
					// from starting a second load-more for the same page.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 设置滚动的位置
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// 下拉刷新
		mQuerylistview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads from page 1 as action 2. The handler then replaces the
				// list and calls onRefreshComplete.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// Runs on the main thread. msg.what is the row count when it is 0 or more, or -1 on error.
		// msg.arg1 is the action that produced the message.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<SbssHouseListVo> lstData = (List<SbssHouseListVo>) msg.obj;
					List<SbssHouseListVo> lstDataAdd = new ArrayList<SbssHouseListVo>();

					// Actions 1 and 2 replace the whole list. Action 3 appends only rows whose id
					// is not already present.
					switch (msg.arg1) {
					case 1:
					case 2:
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssHouseListVo>();
						}

						messageList.addAll(lstData);
						break;
					case 3:

						// Duplicates are matched by getId with TextUtils.equals, so two rows with
						// null ids count as equal. If the list holds ids a and b and the page
						// brings b and c, only c is added.
						if (messageList.size() > 0) {
							for (SbssHouseListVo vo : lstData) {
								boolean isE = false;
								for (SbssHouseListVo resultVO : messageList) {
									if (TextUtils.equals(vo.getId(), resultVO.getId())) {
										isE = true;
									}
								}
								if (!isE) {
									messageList.add(vo);
									lstDataAdd.add(vo);
								}
							}
						} else {
							messageList.addAll(lstData);
						}

						break;
					}
					// 离线不加载更多
					if (msg.what < 10 || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						// Fewer than 10 rows, or offline mode, marks the list as complete. For
						// example, a page of 7 rows sets tag 3 and shows the load-full text, and
						// exactly 10 rows sets tag 1 for another load-more.
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					} else {
						// More than 10 rows can arrive when building results are merged into the
						// page for a unit_house query. Only that case marks the list as complete.
						// Otherwise the tag and the footer text stay as they were.
						if (!StringUtils.isEmpty(mEventId) && !StringUtils.isEmpty(mType) && mType.equals("unit_house")) {
							mQuerylistview.setTag(3);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more.setText(R.string.load_full);
						}
					}
				} else if (msg.what == -1) {
					// 有异常–显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// An error message may be missing, an AppException that shows its own toast,
					// or any other object shown through toString.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// Runs after both success and error. An empty list sets tag 4 and hides the count
				// header, and a building detail host is told it has 0 houses.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);

					// The host activity type decides whether the house count is pushed back. Any
					// other host is left alone.
					Activity activity = getActivity();
					if (activity instanceof SbssHouseBuildingDetailActivity) {
						SbssHouseBuildingDetailActivity buildingDetailActivity = (SbssHouseBuildingDetailActivity) activity;
						buildingDetailActivity.setHouseCount(0);
						buildingDetailActivity.setSimpleBuildView();

					}

				} else {
					// 离线时直接显示总数
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
						// Offline mode has no tap-to-count, so the header shows mTotalCount as set
						// by getQueryByLocal.
						mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
					}
					// The header is shown only for lists with no unit id, matching the hiding rule
					// in onCreateView.
					if (StringUtils.isEmpty(mEventId))
						mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					// 更新楼栋详情页的房屋数
					Activity parentActivity = getActivity();
					if (parentActivity instanceof SbssHouseBuildingDetailActivity) {
						SbssHouseBuildingDetailActivity buildingDetailActivity = (SbssHouseBuildingDetailActivity) parentActivity;
						buildingDetailActivity.setHouseCount(messageList.size());
						buildingDetailActivity.setSimpleBuildView();

					}

				}
				mlvQuery_foot_progress.setVisibility(ProgressBar.GONE);

				// Only a pull-to-refresh (action 2) ends the refresh animation with a timestamp
				// and scrolls back to the top.
				if (msg.arg1 == 2) {
					// 通知PullToRefreshListView, 数据已经刷新
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);// 每次刷新回到最顶上
				}
			}
		};

		// Tap-for-total is only wired for a non-empty, non-offline login type with no unit id. In
		// every other case the header text is never replaced by a fetched count.
		if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
			if (StringUtils.isEmpty(mEventId)) {
				mlvQuery_head_totalcount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The header is disabled before the request so repeated taps cannot start
						// parallel count requests. onReflash, or a failed request in getTotal,
						// enables it again.
						mlvQuery_head_totalcount.setEnabled(false);

						if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
							return;
						}
						getTotal();
					}
				});
			}
		}
		// First load, action 1, from page 1.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 获取列表数据
	 *
	 * @param action 1:首次加载 2:下拉刷新 3:加载更多
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		// Each call starts a new thread, and loads are serialized by locking on the fragment
		// below. The handler is the only way results reach the UI.
		new Thread() {
			public void run() {
				Looper.prepare();

				Message msg = new Message();
				// Holding the fragment's monitor keeps two loads from reading and writing
				// mCurrentPageno, mTotalCount and mMessage at the same time.
				synchronized (SbssUnitHouseListFrag.this) {
				if (action == 1 || action == 2) {
					// Resetting before the query makes refresh and first load request page 1 even
					// after several load-more calls.
					mCurrentPageno = 1;
					try {
						List<SbssHouseListVo> lstData = new ArrayList<SbssHouseListVo>();
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							lstData = getQueryByLocal();
						} else {
							lstData = getQuery(mCurrentPageno);
						}

						// 处理数据
						msg.what = lstData.size();
						// If a query method returned null, the size call above throws. The catch
						// then turns that into an error message carrying mMessage.
						msg.obj = lstData;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						List<SbssHouseListVo> lstData = new ArrayList<SbssHouseListVo>();
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							lstData = getQueryByLocal();
						} else {
							// The next page number is passed to the request. On success getQuery
							// sets mCurrentPageno to the server's current page; on failure the
							// counter stays, so a retry asks for the same page.
							lstData = getQuery(mCurrentPageno + 1);
						}

						// 处理数据
						msg.what = lstData.size();
						msg.obj = lstData;
						// An empty load-more is reported as a 1-row count with an empty list. The
						// handler then adds nothing and, since 1 < 10, marks the list as complete.
						if (lstData == null || lstData.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssHouseListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				try {
					// Waits 500 ms before posting so the loading footer stays visible for at least
					// that long.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Results are dropped when the fragment no longer has its view, so the handler never
				// updates a view that has gone.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			};
		}.start();
	}

	/**
	 * 查找返回的数据集合
	 *
	 * @return 出错时返回 null
	 */
	protected List<SbssHouseListVo> getQuery(int pageIndex) {
		try {
			List<SbssHouseListVo> houses = new ArrayList<SbssHouseListVo>();
			Map<String, Object> params = new HashMap<String, Object>();

			// Only the "check" type sends the removed-record filter. mType must not be null here,
			// or this call throws.
			if (mType.equals("check")) {
				params.put("is_remove", condition_isRemove);
			}

			// 非官网
			params.put("address_status", condition_address_status);
			// Every query sends is_gov "0". address_status is sent as given, including null.
			params.put("is_gov", "0");

			// 门牌社区code
			if (StringUtils.isEmpty(condition_gridCode)) {
				// When no grid condition is set, the user's organisation grid code is used. It is
				// stored back into condition_gridCode, so later queries and getTotal reuse it.
				AppContext appContext = (AppContext) mContext.getApplicationContext();
				condition_gridCode = appContext.getOrgGridCode();// 社区code
			}

			// The CZC mode selects a different named query. Both branches send the same
			// parameters.
			String qryAddressByUnitId = "";
			if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
				qryAddressByUnitId = "qryAddressByUnitId_czc";
				params.put("unitId", mEventId);// 案事单位id
				params.put("sysGridCode", condition_gridCode);
				params.put("gridCode", condition_gridCode);
				params.put("name", StringUtils.isEmpty(condition_roadName) ? "" : condition_roadName);
				params.put("live_status", "3");
			} else {
				qryAddressByUnitId = "qryAddressByUnitId";
				params.put("unitId", mEventId);// 案事单位id
				params.put("sysGridCode", condition_gridCode);
				params.put("gridCode", condition_gridCode);
				params.put("name", StringUtils.isEmpty(condition_roadName) ? "" : condition_roadName);// 街路巷
				params.put("live_status", "3");
			}

			// 门牌号
			params.put("doorplateNo", condition_doorplate);
			// 房间号
			params.put("roomNo", condition_room);
			params.put("house_address", condition_roadName);

			// 门牌查询条件
			String conditionString = GSONUtils.objToJson(params);

			HttpPageVo pageVo = EvaluateBll.getComDbByQueryParam(conditionString, qryAddressByUnitId);

			// Any response code other than SUCCESS skips parsing and takes the null-return branch
			// below.
			if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The page number comes from the server, not from the requested page, so the next
				// load-more asks for that page plus one.
				mCurrentPageno = pageVo.getCurrentPageNo();// 当前页

				mTotalCount = pageVo.getTotalCount();// 总记录数

				// Parses dates in the "yyyy-MM-dd HH:mm:ss" pattern when mapping the JSON rows.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

				// 门牌列表
				houses = gson.fromJson(pageVo.getData(), new TypeToken<List<SbssHouseListVo>>() {
				}.getType());

				// For a unit_house list with a unit id, the unit's building records are fetched in
				// one extra request and appended after the house rows of this page.
				if (!StringUtils.isEmpty(mEventId) && !StringUtils.isEmpty(mType) && mType.equals("unit_house")) {
					// 楼栋查询条件
					Map<String, Object> buildparams = new HashMap<String, Object>();
					buildparams.put("unitId", mEventId);// 案事单位id
					buildparams.put("live_status", "3");

					// 楼栋查询网格
					buildparams.put("gridCode", ((AppContext) getActivity().getApplication()).getOrgGridCode());

					// The building query name follows the same CZC switch as the house query.
					String qryHouseBuildAddressByUnitId = "";
					if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
						qryHouseBuildAddressByUnitId = "qryHouseBuildAddressByUnitId_czc";
					} else {
						qryHouseBuildAddressByUnitId = "qryHouseBuildAddressByUnitId";
					}

					// The building request's response code is not checked. Only its data is
					// parsed, and null or empty data adds nothing.
					HttpPageVo buildpageVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(buildparams), qryHouseBuildAddressByUnitId);
					List<SbssHouseListVo> housesbuild = gson.fromJson(buildpageVo.getData(), new TypeToken<List<SbssHouseListVo>>() {
					}.getType());

					// 门牌与楼栋合并结果
					if (housesbuild != null && housesbuild.size() > 0) {
						// The merged rows can push the count above 10, which the handler treats as
						// a complete list for this type.
						houses.addAll(housesbuild);
					}
				}

				// An empty result returns a new empty list rather than null, and leaves a "no
				// data" text in mMessage.
				if (houses.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<SbssHouseListVo>();
				} else {
					return houses;
				}
			} else {
				// A non-zero response code returns null, so the loader reports the error with
				// mMessage.
				mMessage = pageVo.getResponseDesc();
				return null;
			}

		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Offline source: reads the unit's link rows from the local database and resolves each one to
	 * a house, or else to a building.
	 */
	private List<SbssHouseListVo> getQueryByLocal() {
		Map<String, String> map = new HashMap<String, String>();
		List<SbssHouseListVo> lstResult = new ArrayList<SbssHouseListVo>();
		map.put("unit_id", mEventId);

		// Each link row becomes at most one list row. A row whose house or building record is
		// missing locally is dropped.
		List<SbssUnitHouse> unitHouses = SbssUnitHouseDao.getInstance().getSbssUnitHouseList(map);
		for (SbssUnitHouse sbssUnitHouse : unitHouses) {

			SbssHouseListVo vo = new SbssHouseListVo();
			vo.setHousebuild_id(sbssUnitHouse.getHousebuild_id());
			vo.setHouse_id(sbssUnitHouse.getHouse_id());
			vo.setId(sbssUnitHouse.getId());
			// A house id takes priority, so a link holding both ids is shown as a house.
			if (!StringUtils.isEmpty(sbssUnitHouse.getHouse_id())) {
				vo.setHouse_id(sbssUnitHouse.getHouse_id());
				SbssHouseForm houseForm = SbssHouseDao.getInstance().getSbssHouseByID(sbssUnitHouse.getHouse_id());
				if (houseForm != null) {
					vo.setGz_x(houseForm.getGz_x());
					vo.setGz_y(houseForm.getGz_y());
					vo.setAddress(houseForm.getAddress());
					vo.setRoom_no(houseForm.getRoom_no());
					vo.setRoad_name(houseForm.getRoad_name());
					vo.setDoorplate_number(houseForm.getDoorplate_number());
					vo.setAddress_status(houseForm.getAddress_status());
					lstResult.add(vo);
				}

			} else if (!StringUtils.isEmpty(sbssUnitHouse.getHousebuild_id())) {
				// For buildings, the address and status come from the building's doorplate record.
				// If no doorplate is found, the row is still added without them.
				vo.setHousebuild_id(sbssUnitHouse.getHousebuild_id());
				SbssHousebuildForm sbssHousebuildForm = SbssHouseBuildDao.getInstance().getSbssHouseByID(sbssUnitHouse.getHousebuild_id());
				if (sbssHousebuildForm != null) {
					vo.setRoad_name(sbssHousebuildForm.getRoad_name());
					vo.setDoorplate_number(sbssHousebuildForm.getDoorplate_number());
					// getDoorplate_id may be empty. The DAO's result for that id decides whether
					// the address fields are filled.
					SbssDoorplateForm sbssDoorplateForm = SbssDoorplateDao.getInstance().getSbssDoorplateByID(sbssHousebuildForm.getDoorplate_id());
					if (sbssDoorplateForm != null) {
						vo.setAddress(sbssDoorplateForm.getAddress());
						vo.setAddress_status(sbssDoorplateForm.getAddress_status());
					}
					lstResult.add(vo);
				}
			}
		}
		// Like getQuery, an empty result returns an empty list and sets the "no data" message.
		if (lstResult.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssHouseListVo>();
		} else {
			// The local count is the whole result, since offline loading is not paged.
			mTotalCount = lstResult.size();
			return lstResult;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so results from request codes 0 and 1 are handled the
		// same way.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// In the inspection flow the host closes with RESULT_SUCCESS. Otherwise the list
			// reloads to show the added rows.
			if (mUnitInspectStatus) {
				getActivity().setResult(RESULT_SUCCESS);
				getActivity().finish();
			} else {
				onReflash();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the rows and the total, sets the footer to loading and starts a first load. It is
	 * also called after the search conditions change.
	 */
	public void onReflash() {
		if (mlvQuery_head_totalcount != null) {
			mlvQuery_head_totalcount.setEnabled(true);
			mlvQuery_head_totalcount.setText("点击获取总数");
		}

		// Before onCreateView the list view is null, so a call that early only resets the header,
		// if it exists, and loads nothing.
		if (mQuerylistview != null) {
			messageList.clear();
			mQuerylistview.setTag(1);
			mlvQuery_foot_more.setText(R.string.load_ing);
			mlvQuery_foot_progress.setVisibility(ProgressBar.VISIBLE);
			mBaseAdapter.notifyDataSetChanged();
			loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		}
	}

	@Override
	public void onClick(View v) {
		// sbss_add is the add-house button and sbss_add2 is the add-building button.
		switch (v.getId()) {
		// 添加房屋套
		case R.id.sbss_add:
			// With a unit id, the chooser opens directly with the ids already listed, so it can
			// leave them out. Without one, the add goes through delAddclick(1).
			if (!StringUtils.isEmpty(mEventId)) {
				Intent intent = new Intent(mContext, SbssChooseActivity.class);
				String ids = "";
				for (SbssHouseListVo model : messageList) {
					ids += "'" + model.getId() + "'";
					ids += ",";
				}
				// Removes the trailing comma. For rows with ids a and b, "'a','b'," becomes
				// "'a','b'". An empty list leaves "".
				ids = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : ids;
				intent.putExtra("ids", ids);
				intent.putExtra("buildingId", mEventId);
				intent.putExtra("gridCode", mGridCode);
				intent.putExtra("address_x", address_x);
				intent.putExtra("address_y", address_y);
				intent.putExtra("btype", bType); // 包含bType的页面,housebuild有楼栋,其他的有平房(normal)
				intent.putExtra("eventGridCode", mEventGridCode);
				intent.putExtra("doorplate_address_code", mDoorplate_address_code);
				// The chooser type depends on the list type. unit_house passes unit_house, base
				// passes house for a building type of "housebuild" and relatableHouseBuild
				// otherwise, and anything else passes house.
				if (mType.equals("unit_house")) {
					intent.putExtra("type", "unit_house");
				} else if (mType.equals("base")) {
					if ("housebuild".equals(bType)) {
						intent.putExtra("type", "house");
					} else {
						intent.putExtra("type", "relatableHouseBuild");
					}
				} else {
					intent.putExtra("type", "house");
				}
				startActivityForResult(intent, 0);
			} else {
				// 增加
				delAddclick(1);
			}

			break;
		// The add-building button is handled by addAtion with flag 2, which always opens the
		// chooser.
		case R.id.sbss_add2:
			// 添加门牌栋
			delAddclick(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索条件
	 *
	 * @param json
	 */
	public void setCondition(String json) {
		// Expects a JSON object of string values. Any key that is missing sets its condition to
		// null. The list reloads straight away with the new conditions.
		Map<String, String> m = GSONUtils.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
		condition_roadName = m.get("name");
		condition_doorplate = m.get("doorplate");
		condition_gridCode = m.get("gridCode");
		condition_room = m.get("room");
		condition_isRemove = m.get("isRemove");
		condition_address_status = m.get("addressStatus");
		onReflash();
	}

	/**
	 * 网格code x y
	 */
	public void setMessage(String gridCode, String house_x, String house_y) {
		mGridCode = gridCode;
		address_x = house_x;
		address_y = house_y;
	}

	/**
	 * 得到条件
	 *
	 * @return
	 */
	public String getCondition() {
		// Uses the same keys that setCondition reads, so the returned JSON can be fed back to
		// setCondition to restore the filters.
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", condition_roadName);
		m.put("doorplate", condition_doorplate);
		m.put("gridCode", condition_gridCode);
		m.put("room", condition_room);
		m.put("isRemove", condition_isRemove);
		m.put("addressStatus", condition_address_status);
		return GSONUtils.objToJson(m);
	}

	/**
	 * flag 1 adds a house and flag 2 adds a building. Without a unit id, a house add opens the
	 * house add screen instead of the chooser.
	 */
	private void addAtion(int flag) {
		// 门牌栋总是进入选择页面
		if (flag == 2 || !StringUtils.isEmpty(mEventId)) {
			// Builds the same chooser extras as onClick, including the quoted, comma-joined ids of
			// the rows already shown.
			Intent intent = new Intent(mContext, SbssChooseActivity.class);
			String ids = "";
			for (SbssHouseListVo model : messageList) {
				ids += "'" + model.getId() + "'";
				ids += ",";
			}
			ids = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : ids;
			intent.putExtra("ids", ids);
			intent.putExtra("buildingId", mEventId);
			intent.putExtra("gridCode", mGridCode);
			intent.putExtra("address_x", address_x);
			intent.putExtra("address_y", address_y);
			intent.putExtra("btype", bType); // 包含bType的页面,housebuild有楼栋,其他的有平房(normal)
			intent.putExtra("eventGridCode", mEventGridCode);
			intent.putExtra("doorplate_address_code", mDoorplate_address_code);
			// The house add picks its chooser type from mType and bType exactly as onClick does,
			// and uses request code 0.
			if (flag == 1) {
				if (mType.equals("unit_house")) {
					intent.putExtra("type", "unit_house");
				} else if (mType.equals("base")) {
					if ("housebuild".equals(bType)) {
						intent.putExtra("type", "house");
					} else {
						intent.putExtra("type", "relatableHouseBuild");
					}
				} else {
					intent.putExtra("type", "house");
				}
				startActivityForResult(intent, 0);
			} else {
				// The building add passes unit_house with isHouseBuild set and the unit id as
				// popId, and uses request code 1.
				intent.putExtra("type", "unit_house");
				intent.putExtra("isHouseBuild", true);
				intent.putExtra("popId", mEventId);
				startActivityForResult(intent, 1);
			}
		} else {
			// A house added without a unit id goes to the plain add screen. Its RESULT_OK also
			// triggers a reload.
			startActivityForResult(new Intent(mContext, SbssHouseAddActivity.class), 0);
		}
	}

	/**
	 * 查询出来数据总数
	 */
	private void getTotal() {
		// Fetches the record count in a ProgressLoading task. working runs the request, and
		// workSucessed updates the header from vo.
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					List<SbssHouseListVo> houses = new ArrayList<SbssHouseListVo>();
					Map<String, Object> params = new HashMap<String, Object>();
					// getActivity must still return the activity here, since the grid code is read
					// from its application.
					String grg_entCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();

					params.put("sysGridCode", grg_entCode + "%");
					params.put("gridCode", grg_entCode + "%");
					params.put("is_gov", "0");

					// 门牌社区code
					if (StringUtils.isEmpty(condition_gridCode)) {
						AppContext appContext = (AppContext) mContext.getApplicationContext();
						condition_gridCode = appContext.getOrgGridCode();// 社区code
					}
					params.put("sysGridCode", condition_gridCode);
					params.put("gridCode", condition_gridCode);
					params.put("house_address", condition_roadName);

					// 门牌号
					params.put("doorplateNo", condition_doorplate);
					// 房间号
					params.put("roomNo", condition_room);
					// 门牌查询条件
					String conditionString = GSONUtils.objToJson(params);

					// The "uncheck" type uses a raw SQL query call. Other types use the parameter
					// query. Both use the queryCheckHouseTotal name.
					if (mType.equals("uncheck")) {
						vo = EvaluateBll.queryByDbSql(conditionString, "queryCheckHouseTotal");
					} else {
						vo = EvaluateBll.getComDbByQueryParam(conditionString, "queryCheckHouseTotal");
					}
					// On AppException, vo stays null and the catch below reports it the same way.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {
				// A null vo means the request threw. The header is enabled again so the user can
				// tap to retry.
				if (vo == null) {
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(mContext, "请求失败");
				} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// The response shape depends on the type. "uncheck" returns an object with an
					// integer "total", and the others return a list whose first row holds
					// "totalRecord" as a string.
					if (mType.equals("uncheck")) {
						Map<String, Integer> map = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, Integer>>() {
						}.getType());
						if (map == null) {
							ToastUtils.showToast(mContext, "数据为空");
							return;
						}
						// A map that has no "total" entry would fail on unboxing here. Only a null
						// map is caught above.
						int totalRecord = map.get("total");
						mTotalCount = totalRecord;
					} else {
						List<Map<String, String>> list = GSONUtils.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
						}.getType());
						if (list == null || list.size() == 0) {
							ToastUtils.showToast(mContext, "数据为空");
							return;
						}
						String totalRecord = list.get(0).get("totalRecord");
						// An empty totalRecord is treated as 0. For example,
						// [{"totalRecord":"35"}] gives mTotalCount 35 and the header text 共有：35条.
						mTotalCount = Integer.valueOf(StringUtils.isEmpty(totalRecord) ? "0" : totalRecord);
					}
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}

		}.show();
	}

	/**
	 * 新增地址
	 *
	 * @param flag 1:门牌 2:门牌栋
	 */
	private void delAddclick(final int flag) {
		// Passes the flag through to addAtion. flag 1 is a house and flag 2 is a building.
		addAtion(flag);
	}

	/**
	 * Sets the building address code that the chooser receives as doorplate_address_code on the
	 * next add. It overrides the value read from the arguments.
	 */
	public void setmDoorplate_address_code(String address_code) {
		mDoorplate_address_code = address_code;
	}

}
