/*
 * Shows a list of units that a user can page through and refresh, and lets the user open a unit or
 * add one. Data comes from the local DAO when the saved login type is offline, and from server
 * queries through EvaluateBll otherwise. onActivityCreated attaches the adapter. Offline, it loads
 * at once. Online, it first looks up an address code on a worker thread, whose handler then calls
 * loadpullList. loadpullList sets up the listeners and mlvQueryHandler, then calls
 * loadLvQueryData. That method runs the query off the main thread and posts the row count (or -1)
 * in what and the action in arg1. The list view's tag holds the load state: 1 more can load, 2
 * loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssUnitListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitNewAddActivity;
import com.mellerex.sqwghapp.ui.widget.EventCopyRecordDialog;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the add button (and the search button id, if present in the
 * layout) are handled by onClick below.
 */
public class SbssHouseUnitListFrag extends Fragment implements View.OnClickListener {
	
	private Context mContext = null;
	
	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_DATA_TYPE = "type";
	public static final String ARG_DATA_STATUS = "status";
	public static final String ARG_DATA_IS_FROM_HOUSEBUILD = "is_from_housebuild";
	public static final String ARG_DATA_IS_FROM_HOUSE = "is_from_house";
	public static final String ARG_PARAM_ISDETAILREL= "isDetailRel";
	private static final String ARG_DATA_IS_REMOVE = "is_remove";//是否预撤出，用来判断是否隐藏添加按钮
	
	public static final String ARG_PARAM_HOUSE_ID = "houseId";
	public static final String ARG_PARAM_HOUSE_ADDRESS = "houseAddress";
	
	private String mEventId;//事件Id
	private String mDataType;
	/**
	 * Argument value that drives several branches: "relatedUnit" hides the add button and switches
	 * getQuery to the address-code query; "uncheck" and "checking" pick the total query in
	 * getTotal.
	 */
	private String mType;
	/**
	 * Read from the "status" argument key, which newInstance does not write; passed to the chooser
	 * as houseRelatedPopu and checked when deciding to hide the add button offline.
	 */
	private String mStatus;
	private PullToRefreshListView mQuerylistview = null;

	/**
	 * The adapter receives this same list instance, so every add or clear here followed by
	 * notifyDataSetChanged changes what the list shows; it is only changed on the main thread
	 * inside mlvQueryHandler and onReflash.
	 */
	private List<SbssUnitListVo> messageList = new ArrayList<SbssUnitListVo>();

	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;

	/**
	 * mCurrentPageno is reset to 1 on init/refresh and overwritten by the page number the server
	 * reports; mTotalCount feeds the header text and is set by whichever query ran last.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;

	/**
	 * Last paged response from getQuery, written on the loader thread.
	 */
	private HttpPageVo vo;

	/**
	 * Created in loadpullList; each call builds a new one, so results from earlier loads that are
	 * still running go to the old instance.
	 */
	private Handler mlvQueryHandler;

	private TextView mlvQuery_head_totalcount;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	// 显示错误消息
	private Object mMessage = null;

	private Button mAdd_btn;
	private String mLogin_type;

	/**
	 * Filter values set by setCondition and read by getQuery, getQueryByLocal and getTotal; an
	 * empty condition_gridCode is replaced on first use by the organisation grid code from
	 * AppContext.
	 */
	private String condition_name;
	private String condition_content;
	private String condition_gridCode;
	private String condition_legalRepresent;
	private String condition_isRemove;

	/**
	 * Filled from the filter dialog in showCopyRecordDialog before a reload.
	 */
	private String condition_read_status_spn;
	private String condition_start_send_time;
	private String condition_end_send_time;
	private String condition_receiver;
	
	/**
	 * Address code of the current event, taken from the first row of qryAddressByDPId; stays empty
	 * when the lookup finds nothing. getQuery sends it only for the "relatedUnit" query.
	 */
	private String mAddress_code = "";
	
	private JSONObject mScreendata;
	/**
	 * Static, so every instance of this fragment in the process sees the same value. It selects
	 * the "all units" build queries and stops the offline rule in onCreateView from hiding the add
	 * button.
	 */
	public static boolean mIs_simple_build = false;
	
	private boolean is_from_housebuild = false;
	private boolean is_from_house = false;
	private boolean isDetailRel = false;

	private String is_remove;
	private Button mSearch_btn;
	private String houseId;
	private String houseAddress;
	private ProgressDialog mDialog;
	/**
	 * Compared with AppConfig.CURRENT_APP_TYPE_CZC: when equal, the add button stays hidden and
	 * getQuery uses the _czc variants of each query id.
	 */
	private String mIs_czc;
	
	private String checkType;
	
	/**
	 * Packs the arguments read back in onCreate. isDetailRel and status are not written here, so a
	 * fragment built this way reads false and null for them.
	 */
	public static SbssHouseUnitListFrag newInstance(String eventId, String type, boolean is_from_housebuild,boolean is_from_house, String is_remove, String houseId, String houseAddress, String checkType) {
		SbssHouseUnitListFrag fragment = new SbssHouseUnitListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		args.putBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, is_from_housebuild);
		args.putBoolean(ARG_DATA_IS_FROM_HOUSE, is_from_house);
		args.putString(ARG_DATA_IS_REMOVE, is_remove);
		args.putString(ARG_PARAM_HOUSE_ID, houseId);
		args.putString(ARG_PARAM_HOUSE_ADDRESS, houseAddress);
		args.putString("checkType", checkType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field keeps its default: no event id, not from house or build,
		// and isDetailRel false.
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getString(ARG_DATA_TYPE);
			mStatus = getArguments().getString(ARG_DATA_STATUS);
			is_from_housebuild = getArguments().getBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, false);
			is_from_house = getArguments().getBoolean(ARG_DATA_IS_FROM_HOUSE, false);
			isDetailRel = getArguments().getBoolean(ARG_PARAM_ISDETAILREL, false);
			
			is_remove = getArguments().getString(ARG_DATA_IS_REMOVE);
			
			houseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
			houseAddress = getArguments().getString(ARG_PARAM_HOUSE_ADDRESS);
			
			checkType = getArguments().getString("checkType");
		}
		// mContext is captured here and later used for dialogs, toasts and the AppContext cast, so
		// the fragment must be attached before onCreate runs.
		mContext = getActivity();
		// Login type and app mode are read once per onCreate; later changes to the preferences do
		// not reach an existing instance.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = preferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mIs_czc = preferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
		
		mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);// 必须在setAdapter前

		// Count header. Together with the list's first position it makes item clicks skip
		// positions 0 and 1, so data row n sits at position n + 2.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

		// Despite its name, this is the add button (id sbss_add); onClick sends it to the new-unit
		// screen or the chooser.
		mSearch_btn=(Button) view.findViewById(R.id.sbss_add);
		// No event id means a standalone unit list: the button registers a new unit and the header
		// waits for a tap to fetch the total. With an event id, the button links an existing unit.
		if(StringUtils.isEmpty(mEventId)){
			mSearch_btn.setText("登记新单位");
			mlvQuery_head_totalcount.setText("点击获取总数");
		}else{
			mSearch_btn.setText("添加关联单位");
			
		}
		mSearch_btn.setOnClickListener(this);
		// Each of the checks below can only hide the button; only setAddBtnVisiable shows it
		// again.
		if(!StringUtils.isEmpty(mType) && mType.equals("relatedUnit")){
			mSearch_btn.setVisibility(View.GONE);
		}
		
		// Offline and not in simple-build mode, the button is hidden only when there is no status,
		// no detail relation, and the type is neither "check" nor "uncheck".
		if (!StringUtils.isEmpty(mLogin_type)&& mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)&& !mIs_simple_build) {
			if (StringUtils.isEmpty(mStatus) && !isDetailRel && !"uncheck".equals(mType) && !"check".equals(mType)) {
				//隐藏添加按钮，添加新信息和添加关联人口
				setAddBtnGone();
			}
		}
		
		//预撤出页面隐藏按钮
		if (!StringUtils.isEmpty(is_remove)) {
			if (is_remove.equals("1")) {
				mSearch_btn.setVisibility(View.GONE);
			}
		}
		
		//车载模式隐藏关联按钮
		if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
			mSearch_btn.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
			// The adapter wraps messageList itself and is created before any load, so handler
			// updates only need notifyDataSetChanged.
			mBaseAdapter = new SbssUnitListAdapter(mContext, messageList,mEventId, is_from_housebuild,is_from_house);
			mQuerylistview.setAdapter((SbssUnitListAdapter) mBaseAdapter);
			// Offline skips the address lookup, because getSbssDoorAddressCodeById returns
			// straight away for that login type.
			if (!StringUtils.isEmpty(mLogin_type)&& mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
				loadpullList();
			} else {
				getSbssDoorAddressCodeById();
			}
	}

	/**
	 * 获取当前事件的地址编码
	 */
	public void getSbssDoorAddressCodeById() {
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			return;
		}
		// Worker thread. Each path that returns normally or throws AppException posts one message
		// to handler, and that handler starts the list load. A failed lookup therefore still loads
		// the list, just without an address code.
		new Thread(){
			public void run() {
				try {
					Message msg = Message.obtain();
					List<Map<String, String>> list = new ArrayList<Map<String,String>>();
					Map<String, String> map= new HashMap<String, String>();
					map.put("id", mEventId);
					String json = GSONUtils.objToJson(map);
					HttpPageVo vo = EvaluateBll.getComDbByQueryParam(json, "qryAddressByDPId");
					if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
						list = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						if(null != list && list.size() > 0){
							map = list.get(0);
							// Only the first returned row is used; extra rows are ignored.
							msg.obj = map.get("address_code");
							handler.sendMessage(msg);
						}else{
							msg.obj = null;
							handler.sendMessage(msg);
						}
						
					}else{
						msg.obj = null;
						handler.sendMessage(msg);
					}
					
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
			
		}.start();
		
	}
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. It hides mDialog if showing, keeps a non-null address code, then
	 * starts loadpullList.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(mDialog!= null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// A null or empty-message result leaves mAddress_code at its previous value (initially
			// the empty string).
			if (null != msg.obj) {
				mAddress_code = (String)msg.obj;
			}
			loadpullList();
		}
	};

	// 加载界面数据
	private void loadpullList() {
		// Opens the detail screen for the tapped row. Header positions and the footer are ignored,
		// and the detail activity's result comes back to onActivityResult.
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0 || position == 1 || view == mlvQuery_footer) {
					return;
				}

				// Subtracts the two leading header positions: a tap at position 2 opens
				// messageList.get(0).
				SbssUnitListVo vo = messageList.get(position - 2);
				if (vo == null)
					return;

				Intent intent = new Intent(getActivity(), SbssUnitDetailActivity.class);
				intent.putExtra("unitId", vo.getId());
				intent.putExtra("unitType", vo.getUnit_type());
				intent.putExtra("is_from_housebuild", is_from_housebuild);
				intent.putExtra("is_from_house", is_from_house);
				intent.putExtra("houseId", mEventId);
				intent.putExtra("h_u_id", vo.getH_u_id());
				intent.putExtra("gridCode", vo.getGrid_code());
				intent.putExtra("live_status", vo.getLive_status());
				intent.putExtra("is_remove", vo.getIs_remove());
				
				
				startActivityForResult(intent, 0);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// An empty list never triggers load-more.
				if (messageList.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// Only when the footer is the last visible row does the list count as scrolled
					// to the end; if getPositionForView throws, it is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1 starts a load-more. Setting the tag to 2 at once keeps further
				// scroll events from starting a second load before the first reports back.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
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

		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Pull-to-refresh reloads from page 1 with action 2, which replaces the
						// list and completes the refresh header in the handler.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// 查询handler事件
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// On success, what is the row count of the page just loaded; a failed load arrives
				// with what = -1.
				if (msg.what >= 0) {
					List<SbssUnitListVo> lstData = (List<SbssUnitListVo>) msg.obj;
					List<SbssUnitListVo> lstData2 = new ArrayList<SbssUnitListVo>();

					// msg.arg1: 1 init; 2 refresh; 3 up
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						if (messageList != null){
							messageList.clear();
						}
						else{
							messageList = new ArrayList<SbssUnitListVo>();
						}
						messageList.addAll(lstData);
					} else if (msg.arg1 == 3) {
						
						// Load-more appends only rows whose id is not already shown, comparing
						// each new row against every existing one.
						if (messageList.size() > 0) {
							for (SbssUnitListVo sbss : lstData) {
								boolean b = false;
								for (SbssUnitListVo sbss2 : messageList) {
									if (TextUtils.equals(sbss.getId(), sbss2.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(sbss);
									lstData2.add(sbss);
								}
							}
						} else {
							messageList.addAll(lstData);
						}
					}
					// Position the next record would take, one past the rows now shown: 12 rows
					// gives 13.
					mCurrentRecord = messageList.size() + 1;

					// 在线且满一页（10条）时可继续加载，否则已全部加载
					if (msg.what >= 10 && (StringUtils.isEmpty(mLogin_type)|| !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						// Exactly 10 rows online means a full page, so more may follow (tag 1).
						// For example, 7 rows, any offline load, or an empty load-more page
						// (posted as what = 1) all set tag 3. A count above 10 leaves the tag and
						// footer unchanged.
						if (msg.what == 10) {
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
				// Applies after both success and error: an empty list always ends in state 4, with
				// the header hidden.
				if (messageList.size() == 0) {
					// 无数据
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				}else {
					// Offline or with an event id, the header shows the count set by the last
					// query. With no event id, it keeps the tap prompt or the total fetched by
					// getTotal.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type) || !StringUtils.isEmpty(mEventId)) {
						mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
						mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					}
					if (StringUtils.isEmpty(mEventId)) {
						mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					}
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh (action 2) completes the refresh header, stamps it with
				// the local time, and scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// Online with no event id, the list query skips the total, so the header becomes a button
		// for getTotal. It is disabled on tap to block repeat requests until getTotal fails or
		// onReflash runs.
		if (!StringUtils.isEmpty(mLogin_type)&& !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
			if (StringUtils.isEmpty(mEventId)) {
				mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mlvQuery_head_totalcount.setEnabled(false);
						if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {

							getTotal();
						}
					}
				});
			}
		}
		// 加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 获取视图列表
	 * 
	 * @param curTag
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	@SuppressWarnings("static-access")
	private void loadLvQueryData(final String curTag, final int pageIndex,
			final Handler handler, final int action) {
		// Runs the query on a new thread, locked on the fragment so two loads cannot touch the
		// page counters at once. Actions: 1 first load, 2 refresh, 3 next page.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (SbssHouseUnitListFrag.this) {
				if (action == 1
						|| action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;

					try {
						List<SbssUnitListVo> lstData = new ArrayList<SbssUnitListVo>();
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							// 本地离线
							lstData = getQueryByLocal(mCurrentPageno);
						} else {
							lstData = getQuery(mCurrentPageno);
						}

						// If getQuery returns null, size() throws here, and the catch reports what
						// = -1 with mMessage as the error.
						msg.what = lstData.size();
						msg.obj = lstData;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						List<SbssUnitListVo> lstData = new ArrayList<SbssUnitListVo>();
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {

							// 本地离线
							lstData = getQueryByLocal(mCurrentPageno);
						} else {

							// Online paging passes the next page number to the request. getQuery
							// then sets mCurrentPageno to the page number the server reports.
							// Offline reuses the current page, since local queries are not paged.
							lstData = getQuery(mCurrentPageno + 1);
						}

						msg.what = lstData.size();
						msg.obj = lstData;

						// An empty next page is posted as one row with an empty list. The handler
						// then adds nothing and, since 1 is below 10, marks the list fully loaded.
						if (lstData == null || lstData.size() == 0) {
							msg.what = 1;
							lstData = new ArrayList<SbssUnitListVo>();
							msg.obj = lstData;
						}

					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				try {
					// Every result reaches the handler at least 500 ms after the query finishes.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The result is dropped when the fragment no longer has its view, so nothing updates
				// views that are gone. The list then keeps its old state until the next load.
				if(getView() != null){
					msg.arg1 = action;
				    handler.sendMessage(msg);
				}
				}
			

			}
		}.start();
	}

	/**
	 * 本地离线查询
	 * 
	 * @param pageIndex
	 * @return
	 */
	private List<SbssUnitListVo> getQueryByLocal(int pageIndex) {
		// Local query with status "1" and the grid code, plus the name filter when one is set.
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "1");
		if (StringUtils.isEmpty(condition_gridCode)) {
			condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
		}
		map.put("grid_code", condition_gridCode);

		if (!StringUtils.isEmpty(condition_name)) {
			map.put("name", condition_name);
		}
		List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();

		// With an event id the map is cleared, so only the name filter is sent, and the DAO query
		// is chosen by whether the list comes from a house build and whether simple-build mode is
		// on.
		if (!StringUtils.isEmpty(mEventId)) {
			map.clear();
			if (!StringUtils.isEmpty(condition_name)) {
				map.put("name", condition_name);
			}
			// 关联单位
			if (!is_from_housebuild) {
				list = SbssUnitDao.getInstance().getSbssUnitListInSQL(map,mEventId);
				
			} else {//房屋栋登记，单位记录所在栋信息
				if (mIs_simple_build) {
					list = SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQLAll(map,mEventId);
				} else {//仅用来关联以前登记的单位
					list = SbssUnitDao.getInstance().querySbssUnitListByHouseBuildInSQL(map,mEventId);
				}
			}
			// No rows sets the "no data" message and returns an empty list, which the handler
			// shows as the empty state.
			if (list == null || list.size() == 0) {
				mMessage = "查询不到数据";
				return new ArrayList<SbssUnitListVo>();
			} else {
				mTotalCount = list.size();
				return list;
			}
		}

		List<SbssUnit> lstData = SbssUnitDao.getInstance().getSbssUnitList(map);

		if (lstData.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssUnitListVo>();
		} else {
			mTotalCount = lstData.size();
		}

		List<SbssUnitListVo> ret = new ArrayList<SbssUnitListVo>();
		// Entity rows are turned into list items one to one, so mTotalCount equals the number of
		// items returned.
		for (SbssUnit item : lstData) {
			ret.add(SbssUnitListVo.fromEntity(item));
		}

		return ret;

	}

	@SuppressWarnings("unchecked")
	protected List<SbssUnitListVo> getQuery(int pageIndex) {

		try {
			List<SbssUnitListVo> ret = new ArrayList<SbssUnitListVo>();
			Map<String, String> map = new HashMap<String, String>();
			
			String queryId = "queryCheckUnit";
			if (!StringUtils.isEmpty(mEventId)) {
				map.put("houseId", mEventId);//关联已登记单位
				map.put("id", mEventId);
				if (map.containsKey("check_status")) {
					map.remove("check_status");
				}
				
				if (!is_from_housebuild) {
					queryId = "qryUncheckUnitByHouseIdMobile";
					if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
						queryId = "qryUncheckUnitByHouseIdMobile_czc";
					}
				} else {
					if (!mIs_simple_build) {
						queryId = "qryRelateUnitFromHouseByHouseBuildId";//关联登记房屋后，如果单位涉及到多栋，可关联以前登记的单位
						if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
							queryId = "qryRelateUnitFromHouseByHouseBuildId_czc";
						}
					} else {
						queryId = "qryUnitByHouseBuildId";//登记栋信息获取已有单位
						if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
							queryId = "qryUnitByHouseBuildId_czc";
						}
					}
				}
			}
			// 查询关联单位

			if (!StringUtils.isEmpty(mType) && mType.equals("relatedUnit")) {
				map.put("address_code", mAddress_code);
				queryId = "qryUncheckUnitByAdcode";
			}

			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
			}
			// The same grid code goes under both sysGridCode and gridCode.
			map.put("sysGridCode", condition_gridCode);
			map.put("gridCode", condition_gridCode);
			
			
			if (!StringUtils.isEmpty(condition_name)) {
				map.put("name", condition_name);
			}

			if (!StringUtils.isEmpty(condition_legalRepresent)) {
				map.put("legal_represent", condition_legalRepresent);
			}
			
			String json = GSONUtils.objToJson(map);
			
			// Lists tied to an event ask for a total with the page; the standalone list skips it,
			// and getTotal fetches it when the header is tapped.
			if(!StringUtils.isEmpty(mEventId)){
				vo = EvaluateBll.getComDbListByQueryParam(json, queryId, pageIndex, 10);
			}else{
				vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(json, queryId, pageIndex, 10);
			}
			
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Log.d("unit", vo.getData());
				ret = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
						.create().fromJson(vo.getData(),
								new TypeToken<List<SbssUnitListVo>>() {
								}.getType());
			} else {
				// A non-zero response code returns null, so the loader reports the error with
				// mMessage.
				mMessage = vo.getResponseDesc();
				return null;
			}

			// An empty page sets the "no data" message and returns an empty list rather than null,
			// so the loader treats it as success with 0 rows.
			if (ret.size() == 0) {
				mMessage = "查询不到数据";
				return new ArrayList<SbssUnitListVo>();
			}
			// For "relatedUnit", a second request with the same map replaces mTotalCount with its
			// "total" field; a missing or empty value counts as 0.
			if (!StringUtils.isEmpty(mType) && mType.equals("relatedUnit")) {
				//关联单位查询总数
				HttpPageVo vo = EvaluateBll.queryByDbSql(json, queryId);
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Map<String, String> ret2 = (Map<String, String>) GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {}.getType());
					if (ret2 != null) {
						String total2 = ret2.get("total");
						total2 = StringUtils.isEmpty(total2) ? "0" : total2;
						mTotalCount = Integer.valueOf(total2);
					}
				}
			}
			return ret;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any screen that returns RESULT_OK here, whatever the request code, reloads the list from
		// the first page.
		if (resultCode == getActivity().RESULT_OK) {
			onReflash();
		}

	}

	/**
	 * Puts the header back to its tap prompt, clears the rows, shows the loading footer and starts
	 * a new first load. Before onCreateView, only the header step can apply and nothing loads.
	 */
	public void onReflash() {
		//重新加载单位列表后刷新单位数量
		if (mlvQuery_head_totalcount != null) {
			mlvQuery_head_totalcount.setEnabled(true);
			mlvQuery_head_totalcount.setText("点击获取总数");
		}
		
		if (mQuerylistview == null) {
			return;
		}

		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		// Clearing messageList without this notify would leave the adapter showing rows that no
		// longer exist.
		mBaseAdapter.notifyDataSetChanged();
		// Listeners and mlvQueryHandler are set up again each time, and action 1 is issued from
		// page 1.
		loadpullList();
	}

	/**
	 * 条件查询
	 */
	@SuppressWarnings("static-access")
	private void showCopyRecordDialog() {
		// Filter dialog: "search" copies its four fields into the condition_ fields and reloads;
		// "cancel" only closes it.
		final EventCopyRecordDialog.Builder builder = new EventCopyRecordDialog.Builder(mContext);
		builder.setTitle("筛选");
		builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				condition_start_send_time = builder.getStartTime();
				condition_end_send_time = builder.getEndTime();
				condition_receiver = builder.getReceiver();
				condition_read_status_spn = builder.getReadStatusSpn();
				onReflash();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Add with no event id opens the new-unit screen. With an event id, checkPopUnitNum
		// decides whether to open the chooser directly or after a check. Both use the host
		// activity's startActivityForResult.
		switch (v.getId()) {
		case R.id.task_record_search_btn:
			showCopyRecordDialog();
			break;
		case R.id.sbss_add:
			if (StringUtils.isEmpty(mEventId)) {
				Intent intent = new Intent(mContext, SbssUnitNewAddActivity.class);
				
				getActivity().startActivityForResult(intent, 0);
			} else {
				checkPopUnitNum();
			}
			break;
	
		default:
			break;
		}

	}

	/**
	 * 筛选条件
	 * 
	 * @param condition
	 */
	@SuppressWarnings("unchecked")
	public void setCondition(String condition) {
		// Expects a JSON object with the keys name, gridCode, legalRepresent and isRemove; a
		// missing key sets its field to null. Always reloads.
		Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(condition,
				new TypeToken<Map<String, String>>() {
				}.getType());
		this.condition_name = map.get("name");
		this.condition_gridCode = map.get("gridCode");
		this.condition_legalRepresent = map.get("legalRepresent");
		this.condition_isRemove = map.get("isRemove");

		onReflash();
	}

	/**
	 * 获取筛选条件
	 * 
	 * @return
	 */
	public String getCondition() {
		// Reverse of setCondition, using the same keys, so its output can be passed back in.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", condition_name);
		map.put("gridCode", condition_gridCode);
		map.put("legalRepresent", condition_legalRepresent);
		map.put("isRemove", condition_isRemove);
		return GSONUtils.objToJson(map);
	}

	/**
	 * Set by the host and only passed to the chooser as gridCode; list queries use
	 * condition_gridCode instead.
	 */
	private String mGridCode;

	public void setGridCode(String gridCode) {
		this.mGridCode = gridCode;
	}
	
	
	/**
	 * Fetches the total for the header. The query id follows mType: the default is
	 * queryCheckUnitTotal, "uncheck" sends check_status 1 to queryRelatedUnitTotal, and "checking"
	 * sends check_status 2 to queryCheckingUnitTotal. The result is totalRecord from the first
	 * row, with empty counting as 0.
	 */
	private void getTotal() {
		
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo;
			@Override
			protected void working() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					String queryId = "queryCheckUnitTotal";
					if(mType.equals("uncheck")){
						map.put("check_status", "1");
						queryId = "queryRelatedUnitTotal";
					}else if(mType.equals("checking")){
						map.put("check_status", "2");
						queryId = "queryCheckingUnitTotal";
					}
					
					if (StringUtils.isEmpty(condition_gridCode)) {
						condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
					}
					map.put("sysGridCode", condition_gridCode);
					map.put("gridCode", condition_gridCode);
					map.put("name", condition_name);
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), queryId);
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					// After an AppException, vo is still null, so workSucessed shows the failure
					// toast and turns the header back on.
					sendMessage(true);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void workSucessed() {

				if(vo == null){
					ToastUtils.showToast(mContext, "请求失败");
					mlvQuery_head_totalcount.setEnabled(true);
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					List<Map<String, String>> list = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(), 
							new TypeToken<List<Map<String, String>>>(){}.getType());
					if(null != list && list.size() != 0 ){
						String totalRecord = list.get(0).get("totalRecord");
						totalRecord = StringUtils.isEmpty(totalRecord) ? "0" : totalRecord;
						mTotalCount = Integer.valueOf(totalRecord);
						// On success the header stays disabled and shows the total until onReflash
						// resets it.
						mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
					}else{
						ToastUtils.showToast(mContext, "数据为空");
					}
				}else{
					ToastUtils.showToast(mContext, "数据为空");
				}
				
			}

		}.show();
	}

	/**
	 * 隐藏添加按钮
	 */
	public void setAddBtnGone() {
		if(mSearch_btn !=null){
			mSearch_btn.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * CZC mode keeps the button hidden even when the host asks to show it.
	 */
	public void setAddBtnVisiable(){
		if(mSearch_btn !=null){
			if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {//车载模式不显示关联按钮
				return;
			}
			mSearch_btn.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Outside a house build, it goes straight to the chooser. The chooser gets the ids of the rows
	 * already shown as a quoted, comma-separated list (ids a and b give 'a','b'; none gives an
	 * empty string). Only this path adds houseRelatedPopu and isDetailRel. Request code 2 goes to
	 * the host activity.
	 */
	private void checkPopUnitNum(){
		if (is_from_housebuild) {//房屋栋添加单位，先校验已有单位和人口
			checkHouseBuildUnitNum();
		} else {
			Intent intent = new Intent(mContext, SbssChooseActivity.class);
			String ids = "";
			for (SbssUnitListVo vo : messageList) {
				ids += "'"+vo.getId()+"'";
				ids += ",";
			}
			if (ids.length()>0) {
				ids = ids.substring(0, ids.length()-1);
			}
			intent.putExtra("ids", ids);
			intent.putExtra("buildingId", mEventId);
			intent.putExtra("gridCode", mGridCode);
			intent.putExtra("type", "unit");
			intent.putExtra("is_from_housebuild", is_from_housebuild);
			intent.putExtra("houseRelatedPopu", mStatus);
			intent.putExtra("isDetailRel", isDetailRel);
			
			intent.putExtra("houseId", houseId);
			intent.putExtra("houseAddress", houseAddress);
				
			getActivity().startActivityForResult(intent, 2);
		}
	}
	/**
	 * Online, the count comes from the server through CheckHouseBuildUnitNum. Any other login type
	 * reads local units and population for the build. Existing units are checked first, then
	 * population, and either one shows the prompt before the chooser opens.
	 */
	private void checkHouseBuildUnitNum() {//房屋栋添加单位，先校验已有单位和人口
		
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {// 在线添加
			new CheckHouseBuildUnitNum().execute();
		} else {
			List<SbssPopHouseForm> poplist = SbssHousePopuDao.getInstance().getSbssHouseBuildPopulationListEx(mEventId);
			List<SbssUnitListVo> unitList = SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQL(null,mEventId);
			
			String e = null;
			if(unitList != null && unitList.size() > 0){
				e  = "此房屋（栋）已有1个或以上单位，民警是否需要增加房屋（套）详址吗？";
				selectAddUnit(e);//已有一个单位记录，提示是否要增加房屋（套）详址
			}else if (poplist != null && poplist.size() > 0) {
				e  = "此房屋（栋）已有1个以上单位或人口，民警是否需要增加房屋（套）详址吗？";
				selectAddUnit(e);
			} else {
				Intent intent = new Intent(mContext, SbssChooseActivity.class);
				String ids = "";
				for (SbssUnitListVo vo : messageList) {
					ids += "'"+vo.getId()+"'";
					ids += ",";
				}
				if (ids.length()>0) {
					ids = ids.substring(0, ids.length()-1);
				}
				intent.putExtra("ids", ids);
				intent.putExtra("buildingId", mEventId);
				intent.putExtra("gridCode", mGridCode);
				intent.putExtra("type", "unit");
				intent.putExtra("is_from_housebuild", is_from_housebuild);
				
				intent.putExtra("houseId", houseId);
				intent.putExtra("houseAddress", houseAddress);
				
				getActivity().startActivityForResult(intent, 2);
			}
		}
	}
	
	/**
	 * 弹框提示
	 * @param e
	 */
	private void selectAddUnit(String e){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(e);
		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, SbssChooseActivity.class);
						String ids = "";
						for (SbssUnitListVo vo : messageList) {
							ids += "'"+vo.getId()+"'";
							ids += ",";
						}
						if (ids.length()>0) {
							ids = ids.substring(0, ids.length()-1);
						}
						intent.putExtra("ids", ids);
						intent.putExtra("buildingId", mEventId);
						intent.putExtra("gridCode", mGridCode);
						intent.putExtra("type", "unit");
						intent.putExtra("is_from_housebuild", is_from_housebuild);
						
						intent.putExtra("houseId", houseId);
						intent.putExtra("houseAddress", houseAddress);
						
						getActivity().startActivityForResult(intent, 2);
					}
				});
		
		builder.create().show();
	}

	/**
	 * 查询出房屋栋已添加的单位的数量和人口数量
	 */
	@SuppressWarnings("unchecked")
	public  class CheckHouseBuildUnitNum extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在校验数据...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("houseBuild_id", mEventId);
				vo = EvaluateBll.getComDbByQueryParam(
						JSONUtill.mapToJson(map), "qryPopUnitNumInBuild");
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				if (!StringUtils.isEmpty(vo.getData())) {
					List<Map<String, String>> ret = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>(){}.getType());
					// A successful response with no rows means nothing is recorded yet, so the
					// chooser opens without a prompt.
					if (ret == null || ret.size() == 0) {
						Intent intent = new Intent(mContext, SbssChooseActivity.class);
						String ids = "";
						for (SbssUnitListVo vo1 : messageList) {
							ids += "'"+vo1.getId()+"'";
							ids += ",";
						}
						if (ids.length()>0) {
							ids = ids.substring(0, ids.length()-1);
						}
						intent.putExtra("ids", ids);
						intent.putExtra("buildingId", mEventId);
						intent.putExtra("gridCode", mGridCode);
						intent.putExtra("type", "unit");
						intent.putExtra("is_from_housebuild", is_from_housebuild);
						
						intent.putExtra("houseId", houseId);
						intent.putExtra("houseAddress", houseAddress);
						getActivity().startActivityForResult(intent, 2);
						return;
					}
					Map<String, String> map = ret.get(0);
					String unitNum = map.get("unitNum");
					String popNum = map.get("popNum");
					// unitNum is checked before popNum. A missing or empty count is skipped, and
					// only a value above 0 shows the prompt; with both at 0, the chooser opens.
					if (!StringUtils.isEmpty(unitNum)) {
						if (Integer.parseInt(unitNum) > 0) {
							String e = "此房屋（栋）已有1个或以上单位，民警是否需要增加房屋（套）详址吗？";
							selectAddUnit(e);
							return;
						} 
					} 
					if (!StringUtils.isEmpty(popNum)) {
						if (Integer.parseInt(popNum) > 0) {
							String e = "此房屋（栋）已有1个以上单位或人口，民警是否需要增加房屋（套）详址吗？";
							selectAddUnit(e);
							return;
						} 
					} 
					Intent intent = new Intent(mContext, SbssChooseActivity.class);
					String ids = "";
					for (SbssUnitListVo vo1 : messageList) {
						ids += "'"+vo1.getId()+"'";
						ids += ",";
					}
					if (ids.length()>0) {
						ids = ids.substring(0, ids.length()-1);
					}
					intent.putExtra("ids", ids);
					intent.putExtra("buildingId", mEventId);
					intent.putExtra("gridCode", mGridCode);
					intent.putExtra("type", "unit");
					intent.putExtra("is_from_housebuild", is_from_housebuild);
					
					intent.putExtra("houseId", houseId);
					intent.putExtra("houseAddress", houseAddress);
					getActivity().startActivityForResult(intent, 2);
				} else {
					ToastUtils.showToast(mContext, "查询失败");
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}
	}

}
