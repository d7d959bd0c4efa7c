/*
 * Shows a pageable list of house buildings where the user picks one. When no event id is given,
 * the pick is returned to the hosting activity. When an event id is given, that population record
 * is linked to the chosen building instead. Loads run on a worker thread in loadLvQueryData, which
 * reads the local database or the server depending on the stored login type, and post their rows
 * to mlvQueryHandler. That handler merges the rows into messageList and keeps the paging state in
 * the list view's tag. The confirm button then either finishes with the selection or runs the
 * live-status and live-relation dialogs before addHouseBuildPopu writes the link.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssChooseHouseInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBuildingListVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.ui.widget.SbssChooseLiveRelationDialog;
import com.mellerex.sqwghapp.ui.widget.SbssChooseStatusDialog;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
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
 * All arguments, selection and paging state live in fields. The worker thread in loadLvQueryData
 * writes the page counters and mMessage, and the main-thread handler reads them afterwards.
 */
public class SbssChooseHouseBuildListFrag extends Fragment implements View.OnClickListener {

	public static final String ARG_DATA_TYPE = "type";
	public static final String ARG_EVENT_ID = "eventId";
	
	private Context mContext = null;
	
	private String mType;// 栏目类型
	private String mEventId; // 事件ID
	/**
	 * The adapter holds this same list object, so loads clear and refill it in place rather than
	 * replacing it. Each element's checked flag is the selection state that the confirm button
	 * reads.
	 */
	private List<SbssHouseListVo> messageList = new ArrayList<SbssHouseListVo>();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Reset to 1 before a load or refresh. An online load-more replaces it with the page number
	 * the server reports.
	 */
	private int mCurrentPageno = 1; // 当前页码
	/**
	 * Set to the list size plus one after every handled load; for example, 23 rows give 24.
	 */
	private int mCurrentRecord = 1; // 当前记录数
	private int mtotalPageCount = 0;
	private int mTotalCount = 0; // 总条数
	/**
	 * Last paged response from getQuery. It is kept in a field because its JSON data is parsed
	 * after the try block.
	 */
	private HttpPageVo vo;
	/**
	 * Sent to the handler as msg.obj when a load fails. It holds a response description string, an
	 * AppException, or the no-data text.
	 */
	private Object mMessage = null;
	/**
	 * The view tag holds the paging state: 1 means more can be loaded, 2 means a load-more is
	 * running, 3 means everything is loaded, and 4 means the list is empty.
	 */
	private PullToRefreshListView mQueryListView;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * Main-thread handler that receives each load result. It is assigned in loadpullList before
	 * the first load starts.
	 */
	private Handler mlvQueryHandler;
	
	private JSONObject mScreendata; // 筛选的json数据
	
	/**
	 * Address filter used by both the local and the server query. It is set by setCondition and
	 * returned by getCondition.
	 */
	private String condition_doorplate_address;
	/**
	 * Filled with the application's organisation grid code the first time a query finds it empty,
	 * then reused for later queries.
	 */
	private String condition_gridCode;
	private String condition_room;
	private String condition_doorplate;
	private String condition_content;
	private String condition_start_send_time; // 发送开始时间
	private String condition_end_send_time; // 发送结束时间
	private String condition_receiver; // 接收人员
	private String condition_isRemove;
	private String condition_read_status_spn; // 读取状态
	private String condition_roadName;
	
	private String mGridCode;
	private String address_x;
	private String address_y;
	
	private Button mAdd_btn;
	private Button mSearch_btn;
	private Button mSureBtn;
	
	private String mLogin_type;
	private SharedPreferences mPreferences;
	
	private int mCurrentPosition;
	private String mUserId;
	private String gz_x;
	private String gz_y;
	private String mAddress;
	/**
	 * These fields carry the selected building and the chosen relation values from the confirm
	 * button, through the two dialogs, into addHouseBuildPopu.
	 */
	private String house_id;
	private String house_name = "";
	private String house_live_status;
	private String live_relation;
	/**
	 * Count passed to the live-relation dialog. It starts at 0 and only the online count query
	 * changes it, so the offline path uses whatever value it last held.
	 */
	private int mLiveRelationNum = 0;
	
	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param id
	 *            event id.
	 * @param type
	 *            data type.
	 * @return A new instance of fragment SbssChooseHouseBuildListFrag.
	 */
	public static SbssChooseHouseBuildListFrag newInstance(String id, String type) {
		// Both values go into the argument bundle so onCreate can read them back when the
		// framework recreates the fragment.
		SbssChooseHouseBuildListFrag fragment = new SbssChooseHouseBuildListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, id);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	public SbssChooseHouseBuildListFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mEventId stays null, which makes the fragment a plain picker that
		// returns its selection.
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getString(ARG_DATA_TYPE);
		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The login type chooses between the local database and the server. In loadLvQueryData and
		// addHouseBuildPopu an empty value takes the online path.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		// Requires the application to already hold login info. This id is sent as the user on the
		// count query and on every link write.
		mUserId = ((AppContext)(mContext.getApplicationContext())).getLoginInfo().getId();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_centenarian_server_listview, container,false);
		
		mQueryListView = (PullToRefreshListView) view.findViewById(android.R.id.list);
		// The footer shows the load-more text and spinner. The scroll listener detects the end of
		// the list by finding this view.
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQueryListView.addFooterView(mlvQuery_footer);
		mSureBtn = (Button) view.findViewById(R.id.centenarian_server_info_btn);
		// The button from the shared layout is relabelled as the confirm button and handled in
		// onClick.
		mSureBtn.setText("确认");
		mSureBtn.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load once the view hierarchy from onCreateView exists.
		loadpullList();
	}
	
	private void loadpullList() {
		// 设置默认的位置
		mCurrentPosition = -1;
		
		mBaseAdapter = new SbssChooseHouseInfoAdapter(mContext, R.layout.com_list_choose_house_info, messageList);
		mQueryListView.setAdapter(mBaseAdapter);
		// 监听选项
		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 单选按钮选择，刷新当前页面
				if (position == 0 || view == mlvQuery_footer) { return; }

				// Position 0 is not a data row and the footer carries no data, so both are
				// ignored. Data rows map to messageList at position - 1. A row whose holder has no
				// house object has nothing to select.
				SbssChooseHouseInfoAdapter.ViewHolder holder = (SbssChooseHouseInfoAdapter.ViewHolder) view.getTag();
				if (holder.houseVo == null) {
					return;
				}
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_scan_house);
				cb.setChecked(!cb.isChecked());
				
				// Selection is single-choice: every flag is cleared, then only the clicked row
				// gets the toggled state. Tapping an already checked row therefore leaves nothing
				// selected.
				for (int i = 0; i < messageList.size(); i++) {
					messageList.get(i).setChecked(false);
				}
				SbssHouseListVo vo = messageList.get(position-1);
				vo.setChecked(cb.isChecked());
					
				// Redraw so the other rows' check boxes show their cleared flags.
				mBaseAdapter.notifyDataSetChanged();
			}
		});

		// 监听滚动
		mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forward the event so the pull-to-refresh header keeps tracking the scroll state.
				mQueryListView.onScrollStateChanged(view, scrollState);

				if (messageList.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row. Any exception
					// from this lookup is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(mQueryListView.getTag());
				// Only state 1 starts a load-more. Switching to 2 first stops later scroll events
				// from starting a second load until the handler sets the state again.
				if (scrollEnd && lvDataState == 1) {
					mQueryListView.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQueryListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 下拉刷新
		mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always reloads page 1 with action 2. This replaces the list and later
				// resets the header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 查询控件加载
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the row count or -1 on failure, msg.arg1 the action, and
				// msg.obj either the rows or the error.
				if (msg.what >= 0) {
					List<SbssHouseListVo> listData = (List<SbssHouseListVo>) msg.obj;
					List<SbssHouseListVo> tempData = new ArrayList<SbssHouseListVo>();
					switch (msg.arg1) {
					// Load (1) and refresh (2) replace the contents while keeping the list object
					// the adapter holds.
					case 1:
					case 2:
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssHouseListVo>();
						}
						messageList.addAll(listData);
						break;
					case 3:
						// 去除重复数据
						if (messageList.size() > 0) {
							// Load-more appends only rows whose id is not already listed. For
							// example, a page with ids A and B, where A is already shown, adds
							// only B.
							for (SbssHouseListVo vo1 : listData) {
								boolean b = false;
								for (SbssHouseListVo vo : messageList) {
									if (vo1.getId().equals(vo.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(vo1);
									tempData.add(vo1);
								}
							}
						} else {
							messageList.addAll(listData);
						}
						break;
					}
					mCurrentRecord = messageList.size() + 1;

					// Fewer rows than the page size of 10 means the last page: 7 rows set state 3
					// and show the load-full text. Exactly 10 sets state 1, so reaching the footer
					// fetches the next page.
					if (msg.what < 10) {// 不足一页，已全部加载
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQueryListView.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					} else if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
						// 离线模式，不显示点击加载更多
						mQueryListView.setTag(3);
						// The local query returns every match without paging, so with the offline
						// login type a count above 10 marks the list complete. Online, such a
						// count leaves the state unchanged.
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQueryListView.setTag(1);
					// After an error the state returns to 1, so scrolling to the footer can retry
					// when rows are already shown.
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					}else if(msg.obj instanceof AppException){
						((AppException)msg.obj).makeToast(mContext);
					}else{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// 如果没查询到数据
				if (messageList.size() == 0) {
					// Runs after both success and failure, so an empty list always ends in state
					// 4, which the scroll listener never treats as loadable.
					mQueryListView.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh resets the header, stamps the update time and scrolls back
				// to the top.
				if (msg.arg1 == 2) {
					mQueryListView.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQueryListView.setSelection(0);
				}
			}
		};
		// First load. It is issued after the handler is assigned because the worker posts its
		// result to the handler passed here.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	/**
	 * 动作 action 1-装载数据 2-刷新数据 3-加载更多数据
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		// Each load runs on a new thread but synchronizes on the fragment. Overlapping loads, such
		// as a pull refresh during a load-more, therefore run one after the other and do not
		// interleave their counter updates.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (SbssChooseHouseBuildListFrag.this) {
				List<SbssHouseListVo> lstResult = null;
				// Load and refresh restart paging at page 1 before querying.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							lstResult = getQueryByLocal(mCurrentPageno);
						} else {
							lstResult = getQuery(mCurrentPageno);
						}
						// getQuery returns null after a failed request, so size() throws here. The
						// catch then reports the failure as -1 with mMessage.
						msg.what = lstResult.size();
						msg.obj = lstResult;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					} 
				}
				// Load-more. Offline it passes the unchanged page number, which getQueryByLocal
				// does not use.
				if (action == 3) {
					try {
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							lstResult = getQueryByLocal(mCurrentPageno);
						} else {
							// Online paging asks for the next page. getQuery then replaces
							// mCurrentPageno with the page number the server reports.
							lstResult = getQuery(mCurrentPageno + 1);
						}
						msg.what = lstResult.size();
						msg.obj = lstResult;
						// An empty page is sent as a count of 1 with no rows. The handler treats
						// that as less than a full page and marks the list complete.
						if (lstResult == null || lstResult.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssHouseListVo>();
						}

					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The action travels in arg1 so the handler knows whether to replace or append.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Ignores pageIndex and returns every matching building from the local database in one list.
	 * When there are no matches it sets mMessage and returns an empty list.
	 */
	private List<SbssHouseListVo> getQueryByLocal(int pageIndex) {
		Map<String, String> conditionMap = new HashMap<String, String>();
		List<SbssDoorplateForm> doorplateFormList = new ArrayList<SbssDoorplateForm>();
		List<String> doorplateIDList = new ArrayList<String>();
		if (StringUtils.isEmpty(condition_gridCode)) {
			condition_gridCode = ((AppContext)(mContext.getApplicationContext())).getOrgGridCode();
		}
		conditionMap.put("house.grid_code", condition_gridCode);
		// Limits the rows to house records whose door-building flag is "1".
		conditionMap.put("house.is_doorbuild", "1");
		if (!StringUtils.isEmpty(condition_doorplate_address)) {
			conditionMap.put("sdf.address", condition_doorplate_address);
		}
		List<SbssHouseBuildingListVo> houseBuildListVos = SbssHouseBuildDao.getInstance().getHouseBuildListInSQL(conditionMap);
		List<SbssHouseListVo> result = reformUtil(houseBuildListVos);
		// reformUtil returns null for no rows. An empty list is returned instead so callers can
		// call size() on it.
		if (result == null || result.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssHouseListVo>();
		}
		return result;
	}
	
	/**
	 * 列表查询
	 */
	protected List<SbssHouseListVo> getQuery(int pageIndex) {
		// Fetches one page of 10 rows from the server and updates the page counters as a side
		// effect. It returns null when the request fails, leaving the reason in mMessage.
		List<SbssHouseListVo> lstResult = new ArrayList<SbssHouseListVo>();
		String queryName = "queryRelatedMenPaiDong";
		
		try {
			Map<String, Object> condition = new HashMap<String, Object>();
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext)(mContext.getApplicationContext())).getOrgGridCode();
			}
			condition.put("sysGridCode", condition_gridCode);
			condition.put("doorplate_address", condition_doorplate_address);
			// With an event id, the other named query is used and the event id is sent as its id
			// condition.
			if (!StringUtils.isEmpty(mEventId)) {
				queryName = "sbssMenPaiDongNotInPop";
				condition.put("id", mEventId);
			}
			// The page size of 10 here must match the 10 that the handler compares counts against.
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(condition), queryName, pageIndex, 10);
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				mMessage = vo.getResponseDesc();
				return null;
			} else {
				Log.d("doorplate", vo.getData());
			}
			// The counters come from the response, so an online load-more advances mCurrentPageno
			// to whatever page the server reports.
			mCurrentPageno = vo.getCurrentPageNo();
			mtotalPageCount = vo.getTotalPageCount();
			mTotalCount = vo.getTotalCount();

		} catch(AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
		
		// Date fields in the returned JSON are parsed with this pattern.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		lstResult = gson.fromJson(vo.getData(), new TypeToken<List<SbssHouseListVo>>() {
		}.getType());
		if (lstResult.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssHouseListVo>();
		}
		return lstResult;
	}

	/**
	 * Converts local building rows into list rows by copying eight fields one to one. It returns
	 * null for null or empty input.
	 */
	private List<SbssHouseListVo> reformUtil(List<SbssHouseBuildingListVo> houseBuildListVos) {
		if ( houseBuildListVos == null || houseBuildListVos.size() == 0 ) {
			return null;
		} else {
			List<SbssHouseListVo> houseListVos = new ArrayList<SbssHouseListVo>();
			for (SbssHouseBuildingListVo sbssHouseBuildingListVo : houseBuildListVos) {
				SbssHouseListVo sbssHouseVo = new SbssHouseListVo();
				sbssHouseVo.setGrid_code(sbssHouseBuildingListVo.getGridCode());
				sbssHouseVo.setAddress(sbssHouseBuildingListVo.getAddress());
				sbssHouseVo.setGridName(sbssHouseBuildingListVo.getGridName());
				sbssHouseVo.setId(sbssHouseBuildingListVo.getId());
				sbssHouseVo.setGz_y(sbssHouseBuildingListVo.getGz_y());
				sbssHouseVo.setGz_x(sbssHouseBuildingListVo.getGz_x());
				sbssHouseVo.setDoorplate_number(sbssHouseBuildingListVo.getDoorplate_number());
				sbssHouseVo.setBuilding_inner_code(sbssHouseBuildingListVo.getBuilding_inner_code());
				houseListVos.add(sbssHouseVo);
			}
			return houseListVos;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from a launched activity reloads the list from page 1.
		if ( resultCode == Activity.RESULT_OK ) {
			onReflash();
		}
	}
	
	/**
	 * 刷新当前页面, 清空本地缓存数据，重新刷新
	 */
	public void onReflash() {
		// Clearing and notifying first shows an empty list with the loading footer until the new
		// rows arrive.
		messageList.clear();
		mQueryListView.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		// Uses action 1, so unlike a pull refresh the header is not reset.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.centenarian_server_info_btn:{
			String grid_code = "";
			house_id = null;
			house_name = "";

			// Takes the first checked row only, which is the single selection kept by the item
			// click listener.
			for (int i = 0; i < messageList.size(); i++) {
				SbssHouseListVo vo = messageList.get(i);
				if (vo.isChecked()) {
					house_id = vo.getId();
					// The name joins road name, doorplate number and room number without
					// separators, skipping empty parts. For example, road "Main", number "12" and
					// no room give "Main12".
					if (!StringUtils.isEmpty(vo.getRoad_name())) {
						house_name += vo.getRoad_name();
					}
					if (!StringUtils.isEmpty(vo.getDoorplate_number())) {
						house_name += vo.getDoorplate_number();
					}
					if (!StringUtils.isEmpty(vo.getRoom_no())) {
						house_name += vo.getRoom_no();
					}
					gz_x = vo.getGz_x();
					gz_y = vo.getGz_y();
					mAddress = vo.getAddress();
					grid_code = vo.getGridCode();
					break;
				}
			}

			if (StringUtils.isEmpty(house_id)) {
				ToastUtils.showToast(mContext, "请选择之后再确定");
				return;
			} 
			// grid_code starts as an empty string, so this check only triggers when the selected
			// row's getGridCode returns null.
			if (grid_code == null) {
				ToastUtils.showToast(mContext, "所选房屋网格错误，请重新选择");
				return;
			}
			// With an event id, the selection becomes a population-to-building link instead of a
			// plain result.
			if (!StringUtils.isEmpty(mEventId)) {
				// 弹出对话框，选择该人房关系
				List<SelectionItem> paramList = SysParamDao.getInstance().getParamListByCode("living_state");
				showChooseHouseBuildDialog(paramList);
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("house_id", house_id);
			intent.putExtra("house_name", house_name);
			intent.putExtra("gz_x", gz_x);
			intent.putExtra("gz_y", gz_y);
			intent.putExtra("address", mAddress);
			intent.putExtra("gridCode", grid_code);
			intent.putExtra("flag", "houseBuild"); // 表示选择的房屋栋
			// The result code is 3, not RESULT_OK. The caller must check for 3 and the flag extra
			// to read a building selection.
			getActivity().setResult(3, intent);
			getActivity().finish();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * First dialog, listing the living_state parameters. State "3" writes the link at once with
	 * live_relation as it stands. Any other state asks for the live relation next, first running
	 * the count query when the login type is online.
	 */
	private void showChooseHouseBuildDialog(List<SelectionItem> data) {
		final SbssChooseStatusDialog.Builder builder = new SbssChooseStatusDialog.Builder(mContext);
		builder.setTitle("注意")
				.setMessageInfo("请选择该房屋的居住状态")
				.setSureBtnInfo("下一步")
				.setParamList(data)
				.setSure_btn(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 人房关系增加
						house_live_status = builder.getSpinnerContent();
						if (!StringUtils.isEmpty(house_live_status)
								&& house_live_status.equals("3")) {
							addHouseBuildPopu();
						} else {
							// 弹出对话框，选择同住人的关系
							// 在线模式，需要先查询同住人数量
							if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
								// 查询同住人口
								new GetLiveRelationNum4HouseBuildAsyncTask().execute(new String[] {
										house_id, "qryLiveRelationNum4HouseBuild"} );
							} else {
								// Off the online path, no count is queried and mLiveRelationNum
								// keeps its current value.
								List<SelectionItem> paramList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
								showLiveRelationChooseDialog(paramList, mLiveRelationNum);
							}
						}
					}
				})
				.setCancel_btn(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}
	
	/**
	 * Second dialog. Its chosen value becomes live_relation, and the link is written straight
	 * after.
	 */
	private void showLiveRelationChooseDialog(List<SelectionItem> data, int liveRelationNum) {
		final SbssChooseLiveRelationDialog.Builder builder = new SbssChooseLiveRelationDialog.Builder(mContext);
		builder.setTitle("注意")
				.setMessageInfo("请选择该新人口与他人的同住人关系")
				.setSureBtnInfo("确定")
				.setParamList(data)
				.setLiveRelationNum(liveRelationNum)
				.setSure_btn(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 人房关系增加
						live_relation = builder.getSpinnerContent();
						// 补充同住人关系
						addHouseBuildPopu();
					}
				})
				.setCancel_btn(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}
	
	 /**
	  * Runs the named count query for a building behind a non-cancelable progress dialog. It then
	  * opens the live-relation dialog with the returned num.
	  */
	 public class GetLiveRelationNum4HouseBuildAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		 
		 private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在查询...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			// params[0] is the building id and params[1] is the query name.
			HttpBasicVo vo = null;
			try {
				Map<String, String> condition = new HashMap<String, String>();
				condition.put("userId", mUserId);
				condition.put("houseBuildId", params[0]);
				vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(condition), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a FAIL response, so onPostExecute takes its failure
				// branch and shows a toast.
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<Map<String, Integer>> data = (List<Map<String, Integer>>) GSONUtils.fromJson(vo.getData(),
						new TypeToken<List<Map<String, Integer>>>(){}.getType());
				// Only the first row's num is read, and a missing num keeps the previous count. An
				// empty result opens no dialog.
				if (data != null && data.size() >0) {
					Map<String, Integer> item = data.get(0);
					if (item.get("num") != null) {
						mLiveRelationNum = item.get("num");
					}
					List<SelectionItem> paramList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
					showLiveRelationChooseDialog(paramList, mLiveRelationNum);
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}
	}
	
	/**
	 * Writes the link between population mEventId and building house_id using house_live_status
	 * and live_relation, either of which may still be null. Online it sends an insert through
	 * ProgressLoading. Offline it writes the local tables and stores the same insert as a data
	 * sync record.
	 */
	public void addHouseBuildPopu() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;
				
				@Override
				protected void working() {
					try {
						Map<String, String> condition = new HashMap<String, String>();
						condition.put("houseBuild_id", house_id);
					    condition.put("USER", mUserId);
					    condition.put("population_id", mEventId);
					    condition.put("live_status", house_live_status);
					    condition.put("userId", mUserId);
					    // A fresh random id is generated for the new link row.
					    condition.put("id", UUIDUtil.getRandomUUID());
					    condition.put("live_relation", live_relation);
					    vo = EvaluateBll.insertData(GSONUtils.objToJson(condition), "insSbssBuildPopRelate");
						// true is passed whenever the request returned, even with a failure code,
						// because workSucessed checks the response code itself.
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo == null) {
						ToastUtils.showToast(mContext, "新增人房关联失败");
						return;
					}
					if ( vo.getResponseCode() == HttpBasicVo.SUCCESS ) {
						ToastUtils.showToast(mContext, "新增人房关联成功");
						// RESULT_OK tells the calling activity that the link was created, and the
						// picker closes.
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					} else {
						ToastUtils.showToast(mContext, vo.getResponseDesc());
					}

				}
			}.show();
		} else {
			// 离线模式下需要补充
			SbssPopHouseForm hbForm = new SbssPopHouseForm();
			// Offline link row, built from the same selection and relation values the online
			// insert sends.
			hbForm.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
			hbForm.setHousebuild_id(house_id);
			hbForm.setPopulation_id(mEventId);
			hbForm.setLive_status(house_live_status);
			hbForm.setLive_relation(live_relation);

			// 对应地址和网格编码
			SbssPopulationForm populationForm = SbssPopulationDao.getInstance().
					getSbssPopulationByID(mEventId);
			SbssHousebuildForm housebuildForm = SbssHouseBuildDao.getInstance().
					getSbssHouseByID(house_id);
			// The population takes the building's grid code and, when the doorplate exists, its
			// address. If either record is missing, only the link row is stored, without
			// coordinates.
			if (populationForm != null && housebuildForm != null) {
				hbForm.setGz_x(housebuildForm.getGz_x());
				hbForm.setGz_y(housebuildForm.getGz_y());
				populationForm.setGrid_code(housebuildForm.getGrid_code());
				SbssDoorplateForm doorplateForm = SbssDoorplateDao.getInstance().
						getSbssDoorplateByID(housebuildForm.getDoorplate_id());
				if (doorplateForm != null ) {
					populationForm.setAddress(doorplateForm.getAddress());
				}
				SbssPopulationDao.getInstance().updateSbssPopulation(populationForm);
			}
			SbssHousePopuDao.getInstance().addSbssHousePopulation(hbForm);

			Map<String, String> conditionMap = new HashMap<String, String>();
		    conditionMap.put("houseBuild_id", house_id);
		    conditionMap.put("USER", mUserId);
		    conditionMap.put("population_id", mEventId);
		    conditionMap.put("live_status", house_live_status);
		    conditionMap.put("userId", mUserId);
		    conditionMap.put("id", UUIDUtil.getRandomUUID());
		    conditionMap.put("live_relation", live_relation);
			String param = GSONUtils.objToJson(conditionMap);
		    // Stores the insert command and its JSON parameters against the population id as a
		    // data sync record.
		    commitCheckRecord(mEventId, param, "insSbssBuildPopRelate", "sbss_population_form", "人口关联房屋栋");
			ToastUtils.showToast(mContext, "新增人房关联成功");
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	/**
	 * Builds and stores a data sync entry of type sbss_insert_relate with status "1". cmd is
	 * stored as the code, param as the JSON parameters, and the current user as both creator and
	 * updater.
	 */
	private void commitCheckRecord(String sbss_id, String param, String cmd, String sbss_type, String sbss_name) {
		SbssDataSync dataSync = new SbssDataSync();
		dataSync.setParam(param);
		dataSync.setType("sbss_insert_relate");
		dataSync.setSbss_type(sbss_type);
		dataSync.setRelated_id(sbss_id);
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		dataSync.setCreator(mUserId);
		dataSync.setSbss_name(sbss_name);
		dataSync.setStatus("1");
		dataSync.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(mUserId);
		dataSync.setCode(cmd);
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
	}
	
	public void setCondition(String condition) {
		Map<String, String> conditionMap = new HashMap<String, String>();
		// Only doorplate_address is read from the JSON, so other keys are ignored and a missing
		// key clears the filter.
		conditionMap = (Map<String, String>) GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>(){}.getType());
		condition_doorplate_address = conditionMap.get("doorplate_address");
		// A new filter always reloads the list from page 1.
		onReflash();
	}
	
	/**
	 * Stores a grid code and coordinates. The list queries filter on condition_gridCode, not
	 * mGridCode.
	 */
	public void setMessage(String grid_code, String x, String y) {
		mGridCode = grid_code;
		address_x = x;
		address_y = y;
	}
	
	/**
	 * Returns the filter in the same JSON shape that setCondition reads, so the two can pass the
	 * filter back and forth.
	 */
	public String getCondition() {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("doorplate_address", condition_doorplate_address);
		return GSONUtils.objToJson(condition);
	}
}
