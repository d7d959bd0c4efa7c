/*
 * Shows a paged, pull-to-refresh list of house and address records, loaded from server queries
 * through EvaluateBll or, when the saved login type is offline, from the local DAOs. The factory
 * arguments (mEventId, mType, bType, mFlag) set the mode, which chooses the query, the add-button
 * labels and the detail screen a tapped row opens. loadLvQueryData runs getQuery or
 * getQueryByLocal on a worker thread and posts a Message to mlvQueryHandler: what is the row count
 * or -1, and arg1 is the action (1 initial load, 2 pull refresh, 3 scroll load). The handler
 * merges rows into messageList, which the adapter shares, and stores a load state in the list view
 * tag that the scroll listener checks before asking for the next page. setCondition stores filter
 * values and reloads; a child screen returning OK either reloads the list or closes the host.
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
import com.mellerex.sqwghapp.adapter.SbssHouseAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for both add buttons, sbss_add and sbss_add2, through the onClick switch below.
 */
public class SbssHouseListFrag extends Fragment implements View.OnClickListener {

	/**
	 * onActivityResult passes this code to the host activity before finishing it, but only when
	 * mUnitInspectStatus is true.
	 */
	public static final int RESULT_SUCCESS = 2; //视察成功
	
	/**
	 * Argument keys read back in onCreate; the "where" and "is_remove" arguments use literal keys
	 * instead of constants.
	 */
	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_EVENT_GRIDCODE = "gridCode";
	public static final String ARG_DATA_TYPE = "type";
	public static final String ARG_DATA_BUILD_TYPE = "buildtype";
	public static final String ARG_DATA_FLAG = "flag";
	public static final String ARG_UNIT_INSPECT_STATUS = "unitInspectStatus"; //单元是否视察成功
	public static final String ARG_DATA_STATUS = "status"; //是否地址视察成功
	public static final String ARG_DATA_DOORPLATE_ADDRESS_CODE = "doorplate_address_code";

	private String mEventId; // 事件id
	/**
	 * Only forwarded as the "where" extra when a row opens SbssHouseBuildingDetailActivity in the
	 * final click branch.
	 */
	private String mWhere;
	private String mEventGridCode;
	/**
	 * getQuery compares this against "check", "uncheck" and "checking" for the main list, and
	 * against "base" or "unit_house" when mEventId is set.
	 */
	private String mType;
	/**
	 * When true, and an event id is set without the "housebuild" build type, the row's own
	 * house_id or housebuild_id decides which detail screen opens.
	 */
	private boolean mFlag;
	/**
	 * When true, any RESULT_OK from a child screen closes the host with RESULT_SUCCESS instead of
	 * reloading the list.
	 */
	private boolean mUnitInspectStatus;//单元是否查看成功
	private boolean mStatus;//是否地址视察成功
	
	private Context mContext = null;
	private String mDoorplate_address_code;
	/**
	 * The adapter holds this same instance, so loads change it in place with clear, add and
	 * addAll, then call notifyDataSetChanged.
	 */
	private List<SbssHouseListVo> messageList = new ArrayList<SbssHouseListVo>(); // 数据集合
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	private String mGridCode, address_x, address_y;
	/**
	 * Page numbers start at 1. A reload sets this back to 1; a scroll load asks for the next page
	 * (offline it increments it before querying).
	 */
	private int mCurrentPageno = 1; // 分页号
	/**
	 * Reset to 1 on every reload; after each handled load it is set to messageList.size() + 1.
	 */
	private int mCurrentRecord = 1; // 总列表展示时使用
	private int mtotalPageCount = 0; // 总页数
	/**
	 * Shown in the header: offline it is the size of the last local result, online it comes from
	 * the page response or from getTotal.
	 */
	private int mTotalCount = 0; // 总数量
	/**
	 * The last error, either text or an AppException, written by the query methods on the worker
	 * thread and sent as msg.obj when a load fails.
	 */
	private Object mMessage = null; // 错误信息

	private Handler mlvQueryHandler;
	private LinearLayout sbss_add_lin;
	private Button mAdd_btn;
	private TextView mlvQuery_foot_more; // 加载更多
	private ProgressBar mlvQuery_foot_progress; // 加载进度条
	private TextView mlvQuery_head_totalcount; // 总记录数
	private View mlvQuery_footer; // 底部加载更多
	private HttpPageVo vo;
	private Button mSearch_btn;
	private Button mSearch_house_build_btn;
	/**
	 * "housebuild" selects the house-under-building mode; "buildtype" is matched only by the
	 * offline query.
	 */
	private String bType = ""; // 楼栋分类
	private JSONObject mScreendata;
	private String mLogin_type;
	private SharedPreferences mPreferences;
	private String mIs_czc;
	/**
	 * A value of "1" hides the add buttons row in onCreateView.
	 */
	private String is_remove;  //房屋是否拆除
	private String mDataType;

	/**
	 * 新建楼栋详情页面下的列表实例
	 */
	public static SbssHouseListFrag newInstance(String eventId, String type) {
		SbssHouseListFrag fragment = new SbssHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Adds the flag that, with an event id and no "housebuild" build type, routes a tapped row by
	 * its house_id or housebuild_id.
	 */
	public static SbssHouseListFrag newInstance(String eventId, String type, boolean flag) {
		SbssHouseListFrag fragment = new SbssHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		args.putBoolean(ARG_DATA_FLAG, flag);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 单元下地址
	 */
	public static SbssHouseListFrag newInstance(String eventId, String gridCode, String type, boolean flag) {
		// Also stores the grid code, which is forwarded to the chooser screen as the
		// "eventGridCode" extra.
		SbssHouseListFrag fragment = new SbssHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_EVENT_GRIDCODE, gridCode);
		args.putString(ARG_DATA_TYPE, type);
		args.putBoolean(ARG_DATA_FLAG, flag);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 单元下地址
	 */
	public static SbssHouseListFrag newInstance(String eventId, String gridCode, String type, boolean flag, boolean unitStatus, String is_remove ) {
		// unitStatus true makes an OK result from any child screen finish the host with
		// RESULT_SUCCESS; is_remove "1" hides the add row.
		SbssHouseListFrag fragment = new SbssHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_EVENT_GRIDCODE, gridCode);
		args.putString(ARG_DATA_TYPE, type);
		args.putBoolean(ARG_DATA_FLAG, flag);
		args.putBoolean(ARG_UNIT_INSPECT_STATUS, unitStatus);
		args.putString("is_remove", is_remove);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 新建楼栋详情页面下的中的列表实例
	 */
	public static SbssHouseListFrag newInstance(String eventId, String type,
			String btype) {
		// Setting btype to "housebuild" switches the list, the add button label and the row taps
		// to houses under a house building.
		SbssHouseListFrag fragment = new SbssHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		args.putString(ARG_DATA_BUILD_TYPE, btype);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 新建楼栋详情页面下的中的列表实例
	 */
	public static SbssHouseListFrag newInstance(String eventId, String type,
			String btype, String where, String is_remove) {
		// where is passed on to the building detail screen from the last click branch; is_remove
		// "1" hides the add row.
		SbssHouseListFrag fragment = new SbssHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		args.putString(ARG_DATA_BUILD_TYPE, btype);
		args.putString("where", where);
		args.putString("is_remove", is_remove);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 新建楼栋详情页面下的中的列表实例
	 */
	public static SbssHouseListFrag newInstance(String eventId, String type,
			String btype, boolean status, String doorplate_address_code, String is_remove) {
		// doorplate_address_code ends up in the chooser intent as the "doorplate_address_code"
		// extra.
		SbssHouseListFrag fragment = new SbssHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		args.putString(ARG_DATA_BUILD_TYPE, btype);
		args.putBoolean(ARG_DATA_STATUS, status);
		args.putString(ARG_DATA_DOORPLATE_ADDRESS_CODE, doorplate_address_code);
		args.putString("is_remove", is_remove);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; all
	 * setup arrives through the arguments Bundle.
	 */
	public SbssHouseListFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every mode string stays null and every flag false.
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
		// The host activity is the context; the stored login type decides offline versus online
		// loading, and the is_czc value selects the "_czc" query names and hides the add row.
		mContext = this.getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View frag_view = inflater
				.inflate(R.layout.frag_sbss_build_listview, container, false);
		mQuerylistview = (PullToRefreshListView) frag_view
				.findViewById(R.id.sbss_listView);
		// 底部加载更多布局设置
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		// The footer shows the load state text and a progress bar that the handler and the scroll
		// listener update.
		mQuerylistview.addFooterView(mlvQuery_footer);
		// 总记录数布局设置
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		// With an event id the fragment sits inside a detail screen, so the count header stays
		// hidden; the handler shows it only for the main list when rows exist.
		if (!StringUtils.isEmpty(mEventId)) {
			mlvQuery_head_totalcount.setVisibility(View.GONE);
		}
		mlvQuery_head_totalcount.setText("点击获取总数");
		mSearch_btn = (Button) frag_view.findViewById(R.id.sbss_add);
		sbss_add_lin = (LinearLayout) frag_view.findViewById(R.id.sbss_add_lin);
		// Without an event id the add row is hidden, so only the embedded modes below show a
		// visible add button with a mode-specific label.
		if (StringUtils.isEmpty(mEventId)) {
			mSearch_btn.setText("登记新房屋（套）");
			sbss_add_lin.setVisibility(View.GONE);
		} else if (!StringUtils.isEmpty(bType)&& bType.equals("housebuild")){  //房栋详情中的列表实例
			mSearch_btn.setText("添加相关房屋(套)");
		}else if(!StringUtils.isEmpty(mType)&& mType.equals("unit_house")){
			mSearch_btn.setText("添加房屋套");
		}else{  //楼栋详情中的列表实例
			mSearch_btn.setText("添加相关房屋栋");
		}
		mSearch_btn.setOnClickListener(this);
		
		mSearch_house_build_btn = (Button)frag_view.findViewById(R.id.sbss_add2);
		mSearch_house_build_btn.setOnClickListener(this);
		// The second add button is only shown in unit_house mode, where it opens the chooser to
		// add a doorplate building.
		if(!StringUtils.isEmpty(mType)&& mType.equals("unit_house")){
			mSearch_house_build_btn.setVisibility(View.VISIBLE);
			mSearch_house_build_btn.setText("添加门牌栋");
		}
		
		// Either condition hides the add row whatever the mode chosen above, since these checks
		// run last.
		if(!StringUtils.isEmpty(is_remove) && is_remove.equals("1")){
			sbss_add_lin.setVisibility(View.GONE);
		}
		if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
			sbss_add_lin.setVisibility(View.GONE);
		}
		return frag_view;
	}

	/**
	 * The adapter is built here because mContext is set in onCreate and the list view in
	 * onCreateView; loadpullList then attaches the listeners and starts the first load.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new SbssHouseAdapter(mContext,
				R.layout.com_list_sbss_house, messageList, mEventId, mType);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	private void loadpullList() {
		// 监听列表点击事件
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Positions 0 and 1 and the footer are not data rows, so data index i sits at
				// position i + 2; for example position 2 reads messageList.get(0).
				if (index == 0 || index == 1
						|| view == mlvQuery_footer) {
					return;
				}
				SbssHouseListVo vo = messageList.get(index - 2);
				if (vo == null) {
					return;
				}
				// Branches are tried in order: main list, house building, flagged unit list, then
				// any other embedded mode, which opens SbssHouseBuildingDetailActivity for the row
				// id.
				if(StringUtils.isEmpty(mEventId)){
					Intent it = new Intent(getActivity(),
							SbssHouseDetailActivity.class);
					it.putExtra("houseId", vo.getId());
					it.putExtra("address", vo.getAddress());
					it.putExtra("is_remove", vo.getIs_remove());
					it.putExtra("real_user_way", vo.getReal_use_way());
					startActivityForResult(it,0);
				}else if(!StringUtils.isEmpty(bType)&& bType.equals("housebuild")){ //房栋详情中的列表实例
					Intent it = new Intent(getActivity(),
							SbssHouseDetailActivity.class);
					it.putExtra("houseId", vo.getId());
					it.putExtra("where", "related");
					startActivityForResult(it,0);
				}
				else if(mFlag){  //区分房栋和套
					// If neither linked id is set the row's own id opens house detail; if both are
					// set house_id wins because it is tested first.
					if((StringUtils.isEmpty(vo.getHouse_id())) && (StringUtils.isEmpty(vo.getHousebuild_id())) ){
						Intent it = new Intent(getActivity(),
								SbssHouseDetailActivity.class);
						it.putExtra("houseId", vo.getId());
						startActivityForResult(it,0);
					}else if(!StringUtils.isEmpty(vo.getHouse_id())){  //房栋下的套
						Intent it = new Intent(getActivity(),
								SbssHouseDetailActivity.class);
						it.putExtra("houseId", vo.getHouse_id());
						startActivityForResult(it,0);
					}else if(!StringUtils.isEmpty(vo.getHousebuild_id())){ //门牌栋下的门牌
						Intent it = new Intent(getActivity(),
								SbssHouseBuildingDetailActivity.class);
						it.putExtra("houseId", vo.getHousebuild_id());
						startActivityForResult(it,0);
					}
				}
				
				else{
					Intent it = new Intent(getActivity(),
							SbssHouseBuildingDetailActivity.class);
					it.putExtra("houseId", vo.getId());
					it.putExtra("type", "house");
					it.putExtra("sbss_type", "");
					it.putExtra("code", "");
					it.putExtra("where", mWhere);
					it.putExtra("address", vo.getAddress());
					startActivityForResult(it,0);
				}
			
			}

		});
		// 监听列表滚动事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarding the events keeps the pull-to-refresh gesture handling of
				// PullToRefreshListView working.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				// The end is reached when the footer is the last visible row; any exception from
				// the position lookup is treated as not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				// Tag 1 means more pages may follow; switching to 2 before the request starts
				// stops further scrolls from starting a second load until the handler sets a new
				// state.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 加载下一页
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		// 监听下拉刷新事件
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					// A pull always reloads from page 1 with action 2, which makes the handler
					// replace the rows and finish the refresh animation.
					@Override
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});
		// 实例化mlvQueryHandler，为handler进行初始化

		mlvQueryHandler = new Handler() {
			// Created without a Looper argument on the thread running loadpullList, so
			// handleMessage runs on that thread and may update views directly.
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// A non-negative what is a successful load; an empty scroll page arrives as what =
				// 1 with an empty list.
				if (msg.what >= 0) {
					List<SbssHouseListVo> list = (List<SbssHouseListVo>) msg.obj;
					List<SbssHouseListVo> refreshList = new ArrayList<SbssHouseListVo>();
					switch (msg.arg1) {
					case 1: // 初始化
					case 2: // 下拉刷新
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssHouseListVo>();
						}
						messageList.addAll(list);
						break;
					case 3: // 滚动加载
						// Scroll-loaded rows are appended only if no existing row has the same id;
						// TextUtils.equals treats two null ids as equal. For example, rows a,b
						// plus page b,c gives a,b,c.
						if (messageList.size() > 0) {
							for (SbssHouseListVo item : list) {
								boolean b = false;
								for (SbssHouseListVo ritem : messageList) {
									if (TextUtils.equals(item.getId(), ritem.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(item);
									refreshList.add(item);
								}

							}
						} else {
							messageList.addAll(list);
						}
						break;
					}
					mCurrentRecord = messageList.size() + 1;

					// Online, exactly 10 rows (a full page) sets tag 1 so scrolling can fetch
					// more; above 10 the state becomes full only in unit_house mode, whose query
					// is not paged. Fewer than 10 rows, or any offline load, marks the list full
					// with tag 3.
					if (msg.what >= 10
							&& (StringUtils.isEmpty(mLogin_type)
									|| !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						if (msg.what == 10) {
							mQuerylistview.setTag(1);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more.setText(R.string.load_more);
						} else if(!StringUtils.isEmpty(mEventId) && !StringUtils.isEmpty(mType)&& mType.equals("unit_house")){
							mQuerylistview.setTag(3);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more.setText(R.string.load_full);
						}
					} else {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more
								.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					// 接口请求出错后，保留当前的ListView显示值，直接改变加载按钮样式
					mQuerylistview.setTag(1);
					// After an error tag 1 lets the next scroll retry; the error object may be
					// null, an AppException that shows its own toast, or text.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list after any outcome sets tag 4, hides the header, and reports a
				// count of 0 to a building detail host.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
					FragmentActivity activity = getActivity();
					if (activity instanceof SbssHouseBuildingDetailActivity) {
						SbssHouseBuildingDetailActivity buildActivity = (SbssHouseBuildingDetailActivity) activity;
						buildActivity.setHouseCount(0);
						buildActivity.setSimpleBuildView();
					}
				} else {

					// Offline the header shows the local result size; online it keeps the tap
					// prompt until getTotal fills in the count.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						mlvQuery_head_totalcount.setText("共有："
								+ mTotalCount + "条");
					}
					if (StringUtils.isEmpty(mEventId)) {
						mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					}

					FragmentActivity activity = getActivity();
					if (activity instanceof SbssHouseBuildingDetailActivity) {
						SbssHouseBuildingDetailActivity buildActivity = (SbssHouseBuildingDetailActivity) activity;
						buildActivity.setHouseCount(messageList.size());
						buildActivity.setSimpleBuildView();
					}
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh ends the refresh animation with the current time and scrolls
				// back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(
									R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// Tap-to-count is offered only online, with a login type stored, on the main list; the
		// header is disabled on tap so one request runs at a time, and getTotal or onReflash
		// enable it again.
		if (!StringUtils.isEmpty(mLogin_type)
				&& !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE) && StringUtils.isEmpty(mEventId))
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mlvQuery_head_totalcount.setEnabled(false);
					if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						getTotal();
					}
				}
			});
		// 初始化查询界面数据
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	// 列表查询方法，action：1初始化，2下拉刷新，3滚动加载
	private void loadLvQueryData(final String curTag, final int pageNo,
			final Handler handler, final int action) {

		// Each call starts its own thread; the synchronized block on the fragment makes
		// overlapping loads run one after another, so the page counters are not updated by two
		// loads at once.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (SbssHouseListFrag.this) {
				if (action == 1
						|| action == 2) {
					// A reload always restarts paging at page 1, whatever page had been reached.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssHouseListVo> newsList = new ArrayList<SbssHouseListVo>();
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							newsList = getQueryByLocal(mCurrentPageno);
						} else {
							newsList = getQuery(mCurrentPageno);
						}

						// getQuery returns null on failure; calling size() on null throws, and the
						// catch turns that into what = -1 carrying mMessage.
						msg.what = newsList.size();
						msg.obj = newsList;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						List<SbssHouseListVo> newsList = new ArrayList<SbssHouseListVo>();
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							// Offline pre-increments: for example, page 2 becomes 3 before the
							// request. Online asks for page 3, and a successful response then sets
							// mCurrentPageno to the server's page number.
							newsList = getQueryByLocal(++mCurrentPageno);
						} else {
							newsList = getQuery(mCurrentPageno + 1);
						}

						msg.what = newsList.size();
						msg.obj = newsList;
						// An empty page becomes what = 1 with an empty list, so the handler adds
						// nothing and marks the list full.
						if (newsList == null || newsList.size() == 0) {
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
					// Every load waits 500 ms before its result is delivered.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Results are dropped if the fragment no longer has its view when the query ends, so
				// the UI is not touched after the view is gone; that load is simply lost.
				if (SbssHouseListFrag.this.getView() != null) {
					// arg1 carries the action so the handler knows whether to replace rows, merge
					// them or end a pull refresh.
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			};

		}.start();
	}

	/**
	 * Builds a parameter map, chooses the query name from mType, bType and the czc flag, calls
	 * EvaluateBll and parses the JSON data into SbssHouseListVo rows, using a Gson date format of
	 * yyyy-MM-dd HH:mm:ss.
	 */
	protected List<SbssHouseListVo> getQuery(final int pageNo) {
		try {
			List<SbssHouseListVo> newsList = new ArrayList<SbssHouseListVo>();
			Map<String, String> params = new HashMap<String, String>();
			String queryMethod = "queryCheckHouse";

			// The removal filter is only sent in "check" mode.
			if (mType.equals("check")) {
				params.put("is_remove", condition_isRemove);
			}
			params.put("address_status", condition_address_status);
			params.put("is_gov", "0");
			// An empty grid condition falls back to the organisation grid code, and the fallback
			// is stored, so later loads and getCondition return it too.
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
			}
			params.put("sysGridCode", condition_gridCode);
			params.put("gridCode", condition_gridCode);
			// "uncheck" and "checking" switch to their own query names and drop is_gov; "uncheck"
			// also filters on check_status 1.
			if (mType.equals("uncheck")) {
				params.put("check_status", "1");
				params.remove("is_gov");
				queryMethod = "queryRelatedHouse";
			} else if (mType.equals("checking")) {
				queryMethod = "queryCheckingHouse";
				params.remove("is_gov");
			}
			// With an event id the list holds the children of that record, and the mode replaces
			// the query name and adds the parent id under the key each query expects.
			if (!StringUtils.isEmpty(mEventId)) {
				if (mType.equals("base")
						&& !StringUtils.isEmpty(bType)
						&& bType.equals("housebuild")) {  //房栋下的套
					queryMethod = AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)
							? "sbssPreQryHouseByDPId_czc" : "sbssPreQryHouseByDPId";
					params.put("id", mEventId);
					params.put("house_address",
							!StringUtils.isEmpty(condition_roadName) ? condition_roadName
									: "");
					params.put("room_no", condition_room);
					params.put("doorplate_number", condition_doorplate);
				} else if (mType.equals("base")) {  //门牌栋下的门牌
					queryMethod = AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)
							? "sbssPreQryHouseBuildByDPId_czc" : "sbssPreQryHouseBuildByDPId";
					params.put("id", mEventId);		
					params.put("address",
							!StringUtils.isEmpty(condition_roadName) ? condition_roadName
									: "");
					params.remove("is_gov");
					params.remove("sysGridCode");
					params.put("gridCode", ((AppContext)getActivity().getApplication()).getOrgGridCode());
				} else if (mType.equals("unit_house")) {  //单元下套
					queryMethod = AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)
							? "qryAddressByUnitId_czc" : "qryAddressByUnitId";
					params.put("unitId", mEventId);
					params.put("name",
							!StringUtils.isEmpty(condition_roadName) ? condition_roadName
									: "");
					params.put("live_status", "3");
				}
			}
			// These keys are put after the mode-specific ones, so they overwrite any earlier value
			// under the same key, such as house_address.
			params.put("doorplateNo", condition_doorplate);
			params.put("roomNo", condition_room);
			params.put("house_address", condition_roadName);
			String param = GSONUtils.objToJson(params);
			HttpPageVo comVo ;
			// 单元下地址不分页查询，其他按页查询
			if (!StringUtils.isEmpty(mEventId) && !StringUtils.isEmpty(mType)&& mType.equals("unit_house")) {
				comVo = EvaluateBll.getComDbByQueryParam(param, queryMethod);
			} else {
				comVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(param,
						queryMethod, pageNo, 10);
			}
 			// On a non-zero response code null is returned and the error text is kept in
 			// mMessage.
 			if (comVo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The server's page number replaces mCurrentPageno, so after a scroll load that
				// asked for page 3 the next scroll asks for page 4.
				mCurrentPageno = comVo.getCurrentPageNo();
				mtotalPageCount = comVo.getTotalPageCount();
				mTotalCount = comVo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				newsList = gson.fromJson(comVo.getData(),
						new TypeToken<List<SbssHouseListVo>>() {
						}.getType());
				//单元查询地址后再查询门牌栋下地址
				if(!StringUtils.isEmpty(mEventId) && !StringUtils.isEmpty(mType)&& mType.equals("unit_house")){
					Map<String,String> houseBilddParams = new HashMap<String, String>();
					houseBilddParams.put("unitId", mEventId);
					houseBilddParams.put("live_status", "3");
					houseBilddParams.put("gridCode", ((AppContext)getActivity().getApplication()).getOrgGridCode());
					String methodLabel = AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)
							? "qryHouseBuildAddressByUnitId_czc" : "qryHouseBuildAddressByUnitId";
					HttpPageVo houseBuildVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(houseBilddParams), methodLabel);
		 			List<SbssHouseListVo> houseBuildList = gson.fromJson(houseBuildVo.getData(),
								new TypeToken<List<SbssHouseListVo>>() {
								}.getType());
					if(houseBuildList != null && houseBuildList.size()>0){
						newsList.addAll(houseBuildList);
					}
				}
				// An empty result sets the message but still returns an empty list, so the caller
				// treats it as a successful load of 0 rows.
				if (newsList.size() == 0) {
					mMessage = "查询不到数据";
					newsList = new ArrayList<SbssHouseListVo>();
				}
			} else {
				mMessage = comVo.getResponseDesc();
				return null;
			}
			return newsList;
		} catch (AppException e) {
			// The exception itself is stored so the handler can let it show its own toast.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	private List<SbssHouseListVo> getQueryByLocal(int pageNo) {
		Map<String, String> params = new HashMap<String, String>();
		List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
		
		// check_status defaults to 2 and becomes 1 for "uncheck"; the embedded modes below remove
		// it again.
		params.put("check_status", "2");
		if (mType.equals("uncheck")) {
			params.put("check_status", "1");
		} else if (mType.equals("checking")) {
			params.put("check_status", "2");
		}
		if (StringUtils.isEmpty(condition_gridCode)) {
			condition_gridCode = ((AppContext) mContext
					.getApplicationContext()).getOrgGridCode();
		}
		params.put("grid_code", condition_gridCode);
		if (!StringUtils.isEmpty(condition_roadName)) {
			params.put("road_name", condition_roadName);
		}
		if (!StringUtils.isEmpty(condition_doorplate)) {
			params.put("doorplate_number", condition_doorplate);
		}
		if (!StringUtils.isEmpty(condition_room)) {
			params.put("room_no", condition_room);
		}

		// Offline modes mirror the online ones, but each calls a DAO query with the parent id
		// instead of a server method.
		if (!StringUtils.isEmpty(mEventId)) {
			if (mType.equals("base")
					&& !StringUtils.isEmpty(bType)
					&& bType.equals("housebuild")) {
				params.remove("check_status");
				params.put("house.houseBuild_id", mEventId);
				if (!StringUtils.isEmpty(condition_roadName)) {
					params.put("road_name", condition_roadName);
				}
				if (!StringUtils.isEmpty(condition_room)) {
					params.put("room_no", condition_room);
				}
				if (!StringUtils.isEmpty(condition_doorplate)) {
					params.put("doorplate_number", condition_doorplate);
				}
				list = SbssHouseDao.getInstance().getListInSQL(params);
			} else if (mType.equals("base")
					&& !StringUtils.isEmpty(bType)
					&& bType.equals("buildtype")) {
				params.remove("check_status");
				list = SbssHouseBuildDao.getInstance()
						.getSbssHouseListByDpId(params, mEventId);
			} else if (mType.equals("base")) {
				params.put("house.doorplate_id", mEventId);
				params.remove("check_status");
				params.remove("handle_status");
				params.remove("road_name");
				params.remove("doorplate_number");
				params.remove("room_no");
				params.put(
						"house_name",
						!StringUtils.isEmpty(condition_roadName) ? condition_roadName
								: "");
				list = SbssHouseDao.getInstance().getListInSQL(params);
			} else if (mType.equals("unit_house")) {
				if (!StringUtils.isEmpty(condition_roadName)) {
					params.put("house_name", !StringUtils.isEmpty(condition_roadName) ? condition_roadName
							: "");
				}
				params.remove("check_status");
				params.remove("road_name");
				params.remove("doorplate_number");
				params.remove("room_no");
				list = SbssHouseDao.getInstance().getUnitHouseInSQL(params,
						mEventId);
			}
		} else {
			list = SbssHouseDao.getInstance().getListInSQL(params);
		}
		// An empty local result sets the message and returns a fresh empty list; otherwise the
		// size becomes the header count.
		if (list.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssHouseListVo>();
		}
		mTotalCount = list.size();
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers anything, whatever the request code, so both add buttons and row
		// taps share this handling.
		if(resultCode == Activity.RESULT_OK){
			if(mUnitInspectStatus){
				getActivity().setResult(RESULT_SUCCESS);
				getActivity().finish();
			}else{
				onReflash();	
			}
		}
	}

	/**
	 * Safe to call before the view exists: it then only resets the header, and the first load in
	 * loadpullList picks up any conditions already set.
	 */
	public void onReflash() {
		if (mlvQuery_head_totalcount != null) {
			mlvQuery_head_totalcount.setEnabled(true);
			mlvQuery_head_totalcount.setText("点击获取总数");
		}
		if (mQuerylistview == null) {
			return;
		}
		// Clearing first and setting tag 1 with the loading footer lets the list show an empty
		// loading state until the reload arrives.
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sbss_add:
			// 增加房屋地址
			if (!StringUtils.isEmpty(mEventId)) {
				Intent intent = new Intent(mContext,
						SbssChooseActivity.class);
				// Current row ids are joined as a quoted, comma-separated string; for example rows
				// a and b give 'a','b', and an empty list gives an empty string.
				String ids = "";
				for(SbssHouseListVo houseListVo : messageList){
					ids += "'"+houseListVo.getId() + "'";
					ids += ",";
				}
				if (ids.length() > 0) {
					ids = ids.substring(0, ids.length() - 1);
				}
				intent.putExtra("ids", ids);
				intent.putExtra("buildingId", mEventId);
				intent.putExtra("gridCode", mGridCode);
				intent.putExtra("address_x", address_x);
				intent.putExtra("address_y", address_y);
				intent.putExtra("btype", bType);
				intent.putExtra("eventGridCode", mEventGridCode);
				intent.putExtra("doorplate_address_code", mDoorplate_address_code);
				// The "type" extra follows the mode: unit_house, house for the house building
				// mode, relatableHouseBuild for plain base, otherwise house.
				if(mType.equals("unit_house")){
					intent.putExtra("type", "unit_house");	
				}else if(mType.equals("base") && "housebuild".equals(bType)){ //房栋下的套
					intent.putExtra("type", "house");
				}else if(mType.equals("base")){ //门牌栋下的门牌
					intent.putExtra("type", "relatableHouseBuild");
				}
				else{
					intent.putExtra("type", "house");
				}
				startActivityForResult(intent,0);
			} else {
				// On the main list the button opens the screen for registering a new house instead
				// of the chooser.
				Intent intent = new Intent(mContext,
						SbssHouseAddActivity.class);
				startActivityForResult(intent,0);
			}
			break;
		// Shown only in unit_house mode; it sends the same extras as sbss_add plus isHouseBuild
		// and popId, with request code 1.
		case R.id.sbss_add2:
			//增加门牌栋
			Intent intent = new Intent(mContext,
					SbssChooseActivity.class);
			String ids = "";
			for(SbssHouseListVo houseListVo : messageList){
				ids += "'"+houseListVo.getId() + "'";
				ids += ",";
			}
			if (ids.length() > 0) {
				ids = ids.substring(0, ids.length() - 1);
			}
			intent.putExtra("ids", ids);
			intent.putExtra("buildingId", mEventId);
			intent.putExtra("gridCode", mGridCode);
			intent.putExtra("address_x", address_x);
			intent.putExtra("address_y", address_y);
			intent.putExtra("btype", bType);
			intent.putExtra("eventGridCode", mEventGridCode);
			intent.putExtra("doorplate_address_code", mDoorplate_address_code);
			intent.putExtra("type", "unit_house");
			intent.putExtra("isHouseBuild", true);
			intent.putExtra("popId", mEventId);
			startActivityForResult(intent,1);
			break;
		}
	}

	/**
	 * Filter fields set by setCondition, read by the query methods on the worker thread, and
	 * returned by getCondition.
	 */
	private String condition_roadName; // 地址名称
	private String condition_doorplate; // 门牌号
	private String condition_room; // 房号
	private String condition_isRemove; // 是否拆除
	private String condition_gridCode; // 网格
	private String condition_start_send_time; // 工单创建时间(开始时间)
	private String condition_end_send_time; // 工单创建时间(结束时间)
	private String condition_content; // 地址(内容)名称
	private String condition_receiver; // 受理人
	private String condition_read_status_spn; // 是否已阅
	private String condition_address_status; // 地址状态

	/**
	 * Reads the keys name, doorplate, gridCode, room, isRemove and addressStatus from a JSON
	 * object; missing keys become null. It then reloads from page 1 with the new filters.
	 */
	@SuppressWarnings("unchecked")
	public void setCondition(final String dataStr) {
		Type type = new TypeToken<Map<String, String>>() {
		}.getType();
		Map<String, String> m = (Map<String, String>) GSONUtils.fromJson(dataStr, type);
		condition_roadName = m.get("name");
		condition_doorplate = m.get("doorplate");
		condition_gridCode = m.get("gridCode");
		condition_room = m.get("room");
		condition_isRemove = m.get("isRemove");
		condition_address_status = m.get("addressStatus"); //地址状态
		onReflash();
	}

	/**
	 * 设置建筑的网格及坐标
	 * 
	 * @param gridCode
	 * @param address_x
	 * @param address_y
	 */
	public void setMessage(String gridCode, String address_x, String address_y) {
		// These values are only forwarded as extras when an add button opens the chooser.
		this.mGridCode = gridCode;
		this.address_x = address_x;
		this.address_y = address_y;
	}

	/**
	 * 获取当前条件
	 */
	public String getCondition() {
		// Writes the same keys that setCondition reads, so its output can be passed back to
		// setCondition to restore the filters.
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", condition_roadName);
		m.put("doorplate", condition_doorplate);
		m.put("gridCode", condition_gridCode);
		m.put("room", condition_room);
		m.put("isRemove", condition_isRemove);
		m.put("addressStatus", condition_address_status); //经过筛选之后的地址状态
		return GSONUtils.objToJson(m);
	}

	/**
	 * 获取总数量
	 */
	private void getTotal() {
		// working runs the count request and workSucessed reads vo; a failed request leaves vo
		// null, which workSucessed shows as a failure and re-enables the header.
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo = null;

			@Override
			protected void working() {
				try {
					List<SbssHouseListVo> newsList = new ArrayList<SbssHouseListVo>();
					Map<String, String> params = new HashMap<String, String>();
					String oriGridCode = ((AppContext)SbssHouseListFrag.this.getActivity().getApplication()).getOrgGridCode();
					// These grid code values ending in "%" are overwritten a few lines below by
					// condition_gridCode.
					params.put("sysGridCode", oriGridCode +"%");
					params.put("gridCode", oriGridCode +"%");
					String queryMethod = "queryCheckHouseTotal";
					params.put("is_gov", "0");
					if (mType.equals("uncheck")) {
						params.put("check_status", "1");
						params.remove("is_gov");
						queryMethod = "queryRelatedHouse";
					} else if (mType.equals("checking")) {
						queryMethod = "queryCheckingHouseTotal";
						params.put("is_gov", "0");
					}
					if (StringUtils.isEmpty(condition_gridCode)) {
						condition_gridCode = ((AppContext) SbssHouseListFrag.this.mContext
								.getApplicationContext()).getOrgGridCode();
					}
					params.put("sysGridCode", condition_gridCode);
					params.put("gridCode", condition_gridCode);
					params.put("house_address", condition_roadName);
					params.put("doorplateNo", condition_doorplate);
					params.put("roomNo", condition_room);
					String param = GSONUtils.objToJson(params);
					// "uncheck" is counted through queryByDbSql and returns a map with a total
					// entry; the other modes return a list whose first map holds totalRecord.
					if (mType.equals("uncheck")) {
						vo = EvaluateBll.queryByDbSql(param,
								queryMethod);
					} else {
						vo = EvaluateBll.getComDbByQueryParam(param,
								queryMethod);
					}
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void workSucessed() {
				if (vo == null) {
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(SbssHouseListFrag.this.mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

					if (mType.equals("uncheck")) {  //此接口直接返回total值
						Map<String,Integer> info = (Map<String, Integer>) GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, Integer>>(){}.getType());
						if (info == null) { 
							ToastUtils.showToast(SbssHouseListFrag.this.mContext, "数据为空");
							return;
						}
						// The total is read from the map and unboxed to an int before it is stored
						// as the header count.
						int total = info.get("total");
						mTotalCount = total;
					}else{
						List<Map<String, String>> lists = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(), 
								new TypeToken<List<Map<String, String>>>(){}.getType());
						if (lists == null || lists.size() == 0) {
							ToastUtils.showToast(SbssHouseListFrag.this.mContext, "数据为空");
							return;
						}
						String totalrecord = lists.get(0).get("totalRecord");
						// An empty totalRecord counts as 0; otherwise the text is parsed as an
						// integer.
						mTotalCount = Integer.valueOf(StringUtils.isEmpty(totalrecord) ? "0"
								: totalrecord);
					}
					mlvQuery_head_totalcount.setText("共有："
							+ mTotalCount + "条");

				} else {
					ToastUtils.showToast(SbssHouseListFrag.this.mContext, "数据为空");
				}
			}
		}.show();
	}

	/**
	 * The stored code is only passed on as the "doorplate_address_code" extra of the chooser
	 * intent.
	 */
	public void setmDoorplate_address_code(String doorplate_address_code) {
		this.mDoorplate_address_code = doorplate_address_code;
	}

}
