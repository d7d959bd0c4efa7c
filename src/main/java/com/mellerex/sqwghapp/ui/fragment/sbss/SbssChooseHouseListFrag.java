/*
 * Lets the user pick one house from a paged list, either to return it to the calling activity or
 * to link it to a person. loadLvQueryData runs each load on a worker thread. It reads from the
 * server through getQuery, or from the local database through getQueryByLocal when the login type
 * is offline, and posts the rows to mlvQueryHandler. The handler merges the rows into messageList
 * on the main thread and stores a load state in the list view's tag: 1 goes with the load-more
 * footer, 2 with loading, 3 with load-full and 4 with load-empty. When the footer scrolls into
 * view in state 1, the next page loads. Pull-to-refresh, onReflash and setCondition reload from
 * page 1. On confirm, with no event id the chosen house goes back in an Intent; with an event id
 * the user picks a living status and possibly a live relation, then addHousePopu stores the link
 * online, or locally together with a sync record.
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
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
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

public class SbssChooseHouseListFrag extends Fragment implements View.OnClickListener {

	private String house_id;
	private String house_name = "";
	private String address_x;
	private String address_y;
	private String gz_x;
	private String gz_y;
	private Context mContext = null;
	private PullToRefreshListView mQueryListView;
	private List<SbssHouseListVo> messageList = new ArrayList<SbssHouseListVo>();
	private BaseAdapter mBaseAdapter = null;
	private Handler mlvQueryHandler;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	private String curTag = null;
	private int mCurrentPosition;
	private Button mSureBtn;
	private Button mSearch_btn;
	private Button mAdd_btn;
	/**
	 * Page last loaded, starting at 1. Loads with action 1 or 2 reset it to 1, and a successful
	 * online query overwrites it with the page number the server reports.
	 */
	private int mCurrentPageno = 1;  
	/**
	 * Set to messageList.size() + 1 after each handled message and reset to 1 when the first page
	 * reloads.
	 */
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Rows the server returned for the last online page, counted before the "21" filter. getQuery
	 * resets it to 0 before each query, so a failed or empty page reports 0.
	 */
	private int mPageRowCount = 0;
	/**
	 * Error for the handler to show, passed as msg.obj when msg.what is -1. It holds either a
	 * String or an AppException.
	 */
	private Object mMessage = null;
	private JSONObject mScreendata;
	
	private String condition_doorplate;//门牌号
	private String condition_roadName;
	private String condition_roomNo;//房屋编号
	private String condition_house_address;//房屋地址
	private String mGridCode;//网格编码
	private String condition_gridCode;//网格编码
	private HttpPageVo vo;
	
	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_DATA_TYPE = "type";
	private String mEventId;
	private String mAddress;
	private String mDataType;
	private String mType;
	private String mLogin_type;//登陆类型
	private SharedPreferences mPreferences;
	private String mUserId;
	private String condition_name;
	private String condition_room;
	private String condition_receiver;
	private String condition_end_send_time;
	private String condition_read_status_spn;
	private String condition_isRemove;
	private String house_live_status;//新建的人所居住的房屋状态
	private String live_relation;//新建人与该户主的关系
	/**
	 * Filled from the "num" field of the qryLiveRelationNum reply. The offline path passes
	 * whatever value it already holds, 0 unless an earlier online query set it.
	 */
	private int mLiveRelationNum = 0;//该户主的人与已有数据中是否有居住人

	/**
	 * Arguments are read back in onCreate. A non-empty event id switches the confirm button from
	 * returning the house to linking it with that id.
	 */
	public static SbssChooseHouseListFrag newInstance(String arg_eventId,
			String arg_data_type) {
		SbssChooseHouseListFrag fragment = new SbssChooseHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, arg_eventId);
		args.putString(ARG_DATA_TYPE, arg_data_type);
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
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Defaults to an empty string, which is neither the offline nor the online constant: loads
		// then go to the server, and addHousePopu takes its non-offline branch.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		// The user id fills the insert maps and the creator fields of the sync records.
		mUserId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageView = inflater.inflate(
				R.layout.frag_centenarian_server_listview, container, false);
		mQueryListView = (PullToRefreshListView) messageView
				.findViewById(android.R.id.list);
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(
				R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		// The footer is added here, before loadpullList sets the adapter in onActivityCreated.
		mQueryListView.addFooterView(mlvQuery_footer);
		mSureBtn = (Button) messageView
				.findViewById(R.id.centenarian_server_info_btn);
		mSureBtn.setText("确认");
		mSureBtn.setOnClickListener(this);
		return messageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadpullList wires the adapter, the listeners and the handler, then starts the first
		// load with action 1.
		loadpullList();
	}

	private void loadpullList() {
		mCurrentPosition = -1;
		mBaseAdapter = new SbssChooseHouseInfoAdapter(mContext,
				R.layout.com_list_choose_house_info, messageList, mType);
		mQueryListView.setAdapter(mBaseAdapter);
		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and data is read at position - 1, so this handler treats
				// position 0 as a header row ahead of messageList. Clicks on the footer row are
				// ignored.
				if (position == 0 || view == mlvQuery_footer) {
					return;
				}
				SbssChooseHouseInfoAdapter.ViewHolder holder = (SbssChooseHouseInfoAdapter.ViewHolder) view.getTag();
				if (holder.houseVo == null) {
					return;
				}
				CheckBox cb_scan_house = (CheckBox) view
						.findViewById(R.id.cb_scan_house);
				// Toggles the tapped checkbox, clears the flag on every item, then sets only the
				// tapped item to the new state. At most one house stays checked, and tapping the
				// checked row leaves none. Example: a tap at position 3 changes messageList index
				// 2.
				cb_scan_house.setChecked(!cb_scan_house.isChecked());
				for (int i = 0; i < messageList.size(); i++) {
					SbssHouseListVo houseListVo = messageList.get(i);
					houseListVo.setChecked(false);
				}
				messageList.get(position - 1).setChecked(cb_scan_house.isChecked());
				mBaseAdapter.notifyDataSetChanged();
			}
		});

		mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget keeps tracking scroll state.
				mQueryListView.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// The end counts as reached only when the footer is the last visible row. If
					// getPositionForView throws, the list is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(mQueryListView.getTag());
				// Setting the tag to 2 before loading blocks further triggers until the handler
				// writes a new state.
				if (scrollEnd && lvDataState == 1) {
					mQueryListView.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno,
							mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQueryListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		mQueryListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Action 2 reloads page 1. The handler then calls onRefreshComplete and
						// scrolls back to the top.
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});
		// The Handler binds to the looper of the thread that runs onActivityCreated, so
		// handleMessage runs there and can touch views, while the worker threads only post to it.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the larger of the returned row count and mPageRowCount, or -1 when
				// the load failed.
				if (msg.what >= 0) {
					List<SbssHouseListVo> list = (List<SbssHouseListVo>) msg.obj;
					List<SbssHouseListVo> lvdatas = new ArrayList<SbssHouseListVo>();
					switch (msg.arg1) {
					// A first load or a refresh replaces the whole list with the new rows.
					case 1:
					case 2: {
						if (null != messageList) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssHouseListVo>();
						}
						messageList.addAll(list);
					}
						break;
					// Paging appends only rows whose id is not already in messageList, comparing
					// every new row with every old row.
					case 3: {
						// 分页加载时跳过已存在的房屋
						if (messageList.size() > 0) {
							for (SbssHouseListVo newHouseListVo : list) {
								boolean b = false;
								for (SbssHouseListVo oldHouseListVo : messageList) {
									if (newHouseListVo.getId().equals(
											oldHouseListVo.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(newHouseListVo);
									lvdatas.add(newHouseListVo);
								}
							}
						} else {
							messageList.addAll(list);
						}
					}
						break;
					}
					mCurrentRecord = messageList.size() + 1;
					// The server is asked for 10 rows per page. Fewer than 10 marks the list full;
					// exactly 10 allows the next page. Example: 10 rows arrive and 2 have
					// real_use_way "21", so 8 are kept but mPageRowCount is 10, msg.what is 10 and
					// state 1 allows more.
					if (msg.what < 10) {
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQueryListView.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					} else if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
						//离线模式下，查看数据库，如果返回数据，则不能分页加载
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					// State 1 lets the next scroll to the footer retry. The toast comes from
					// mMessage: a generic text when it is null, the exception's own toast for an
					// AppException, or the string otherwise.
					mQueryListView.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (null == msg.obj)
						ToastUtils.showToast(mContext, "加载出错");
					else if (msg.obj instanceof com.mellerex.sqwghapp.AppException)
						((com.mellerex.sqwghapp.AppException) msg.obj)
								.makeToast(mContext);
					else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}
				// An empty list overrides the state set above with 4, including after an error.
				if (messageList.size() == 0) {
					mQueryListView.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh (action 2) completes the refresh header and scrolls to
				// the top.
				if (msg.arg1 == 2) {
					mQueryListView.onRefreshComplete(mContext.getString(
							R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQueryListView.setSelection(0);
				}
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare(); // 执行该操作是为了能够创建handler
				Message msg = new Message();
				// Locking on the fragment lets only one load run at a time. This orders the
				// updates to mCurrentPageno, mPageRowCount and mMessage when a refresh and a page
				// load overlap, and the message is sent while the lock is held.
				synchronized (SbssChooseHouseListFrag.this) {
				if (action == 1
						|| action == 2) { // 如果是第一次加载,或者刷新列表
				    mCurrentRecord = 1;
				    mCurrentPageno = 1;
					try {
						List<SbssHouseListVo> list = null;
						// getQuery returns null on a failed response, so list.size() throws here
						// and the catch sends -1 with the mMessage that getQuery set.
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list = getQueryByLocal(mCurrentPageno);
						} else {
							list = getQuery(mCurrentPageno);
						}
						// Example: the server returns 10 rows and 3 are filtered out. list.size()
						// is 7, mPageRowCount is 10, so msg.what is 10.
						msg.what = Math.max(list.size(), mPageRowCount);
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						List<SbssHouseListVo> list = null;
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list = getQueryByLocal(mCurrentPageno);
						} else {
							// Online paging asks for the page after mCurrentPageno. getQuery then
							// overwrites mCurrentPageno with the page number the server reports.
							// The offline branch does not advance the page.
							list = getQuery(mCurrentPageno + 1);
						}
						// msg.what is computed before the null check below, so a null list also
						// ends in the catch as an error.
						msg.what = Math.max(list.size(), mPageRowCount);
						msg.obj = list;
						// An empty page sends 1 with an empty list. The handler then appends
						// nothing and marks the list full, since 1 is below 10.
						if (list == null || list.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssHouseListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 carries the action (1 first load, 2 refresh, 3 next page) so the handler
				// knows whether to replace or append.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Builds column-keyed filters for the local house table. An empty grid code is replaced by the
	 * organisation's grid code and kept in condition_gridCode, so later loads and getCondition
	 * reuse it.
	 */
	private List<SbssHouseListVo> getQueryByLocal(int page) {
		Map<String, String> map = new HashMap<String, String>();
		List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
		List<SbssHouseListVo> listReturn = new ArrayList<SbssHouseListVo>();
		if (StringUtils.isEmpty(condition_gridCode)) {
			condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
		}
		map.put("house.grid_code", condition_gridCode);
			// Room number and address filters are added only when set. Only the grid code is
			// always present.
			if (!StringUtils.isEmpty(condition_roomNo)) {
				map.put("house.room_no", condition_roomNo);
			}
			if (!StringUtils.isEmpty(condition_house_address)) {
				map.put("house.address", condition_house_address);
			}
		list = SbssHouseDao.getInstance().getListInSQL(map);
		// No local rows sets mMessage and returns an empty list, which the handler shows as the
		// empty state.
		if (list == null || list.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssHouseListVo>();
		}
		// Houses whose real_use_way is "21" are dropped, as in getQuery.
		for (SbssHouseListVo houseListVo : list) {
			if (!"21".equals(houseListVo.getReal_use_way())) {
				listReturn.add(houseListVo);
			}
		}
		return listReturn;
	}

	/**
	 * Online query, 10 rows per page. With an event id set it calls sbssHouseNotInPop for that id;
	 * otherwise it calls queryRelatedHouse. It returns an empty list when there is no data, and
	 * null on a non-zero response code or AppException, with mMessage set in each case.
	 */
	protected List<SbssHouseListVo> getQuery(int currentPageno) {
		try {
			// Reset first so that an early return or exception leaves the count at 0 rather than
			// at the previous page's value.
			mPageRowCount = 0;
			List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
			List<SbssHouseListVo> listReturn = new ArrayList<SbssHouseListVo>();
			Map<String, String> map = new HashMap<String, String>();
			String methodName = "";
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
			}
			// The two server methods take different key names for the same filters, for example
			// "room_no" here and "roomNo" below.
			if (!StringUtils.isEmpty(mEventId)) {
				methodName = "sbssHouseNotInPop";
				map.put("id", mEventId);
				map.put("sysGridCode", condition_gridCode);
				map.put("gridCode", condition_gridCode);
				map.put("room_no", condition_roomNo);
				map.put("house_address", condition_house_address);
			} else {
				methodName = "queryRelatedHouse";
				map.put("sysGridCode", condition_gridCode);
				map.put("roomNo", condition_roomNo);
				map.put("house_address", condition_house_address);
			}
			// The page size of 10 matches the threshold of 10 that mlvQueryHandler uses to decide
			// whether more pages exist.
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(map), methodName, currentPageno,
					10);
	
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Log.d("doorplate", vo.getData());
		        // Paging state is taken from the server reply, not from the requested page number.
		        mCurrentPageno = vo.getCurrentPageNo();
		        mtotalPageCount = vo.getTotalPageCount();
		        mTotalCount = vo.getTotalCount();
				// The date format lets Gson parse date fields written as "yyyy-MM-dd HH:mm:ss".
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(
						vo.getData(),  
						new TypeToken<List<SbssHouseListVo>>() {
						}.getType()); 
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
			if (list == null || list.size() == 0) {
				mMessage = "查询不到数据";
				return new ArrayList<SbssHouseListVo>();
			}
			// Recorded before filtering, so rows dropped for real_use_way "21" do not make a full
			// page look like the last one.
			mPageRowCount = list.size();
			for (SbssHouseListVo houseListVo : list) {
				if (!"21".equals(houseListVo.getReal_use_way())) {
					listReturn.add(houseListVo);
				}
			}
			return listReturn;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads the list. Other result codes leave it as it is.
		if (resultCode == Activity.RESULT_OK) {
			onReflash();
		}
	}

	/**
	 * Clears the list and sets state 1 before reloading page 1 with action 1. As a first load,
	 * this does not call onRefreshComplete.
	 */
	public void onReflash() {
		messageList.clear();
		mQueryListView.setTag(1);
			mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	@Override
	public void onClick(View v) {
		// 以下是点击事件
		if (v.getId() == R.id.centenarian_server_info_btn) {
			// gridCode starts as an empty string, so the grid check below only stops a house whose
			// own grid code is null.
			String gridCode = "";
			house_id = null;
			house_name = "";
			// Takes the first checked house; house_id and house_name start empty on each confirm.
			for (int i = 0; i < messageList.size(); i++) {
				SbssHouseListVo houseListVo = messageList.get(i);
				if (houseListVo.isChecked()) {
					house_id = houseListVo.getId();
					if (!StringUtils.isEmpty(houseListVo.getRoad_name())) {
						house_name = house_name + houseListVo.getRoad_name();
					}
					if (!StringUtils.isEmpty(houseListVo.getDoorplate_number())) {
						house_name = house_name + houseListVo.getDoorplate_number();
					}
					if (!StringUtils.isEmpty(houseListVo.getRoom_no())) {
						house_name = house_name + houseListVo.getRoom_no();
					}
					gz_x = houseListVo.getGz_x();
					gz_y = houseListVo.getGz_y();
					mAddress = houseListVo.getAddress();
					gridCode = houseListVo.getGridCode();
					break;
				} else {
					continue;
				}
			}
			// Fails when no house is checked now.
			if (StringUtils.isEmpty(house_id)) {
				ToastUtils.showToast(mContext, "请选择之后再确定");
				return;
			}
			// The grid check applies only to the path that returns the house. The linking path
			// does not read gridCode.
			if (StringUtils.isEmpty(mEventId) && gridCode == null) {
				ToastUtils.showToast(mContext, "所选房屋网格错误，请重新选择");
				return;
			}
			if (!StringUtils.isEmpty(mEventId)) {
				// The living_state options from the system parameters fill the status dialog,
				// which continues the linking flow.
				showChooseHouseDialog(SysParamDao.getInstance().getParamListByCode("living_state"));
			} else {
				Intent intent = new Intent();
				intent.putExtra("house_id", house_id);
				intent.putExtra("house_name", house_name);
				intent.putExtra("gz_x",gz_x);
				intent.putExtra("gz_y",gz_y);
				intent.putExtra("address",mAddress);
				intent.putExtra("gridCode",gridCode);
				intent.putExtra("flag","house");
				intent.putExtra("owner_name","");
				intent.putExtra("owner_id_type","");
				intent.putExtra("owner_id_number","");
				// The result code is 3, not RESULT_OK. The owner fields are sent as empty strings,
				// and flag is "house".
				getActivity().setResult(3, intent);
				getActivity().finish();
			}
		}
	}
	
	
	/**
	 * Confirming reads the chosen status. Status "3" skips the relation dialog and links at once,
	 * keeping whatever live_relation holds, which is null if nothing was picked yet. Online, the
	 * co-resident count is fetched first; otherwise the relation dialog opens with the current
	 * mLiveRelationNum.
	 */
	private void showChooseHouseDialog(List<SelectionItem> paramList) {
		SbssChooseStatusDialog.Builder builder = new SbssChooseStatusDialog.Builder(mContext);
		builder.setTitle("注意")
				.setMessageInfo("请选择该房屋的居住状态")
				.setSureBtnInfo("下一步")
				.setParamList(paramList)
				.setSure_btn(new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						house_live_status = builder.getSpinnerContent();
						if (!StringUtils.isEmpty(house_live_status) && house_live_status.equals("3")) {
							addHousePopu();
						} else if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
							new GetLiveRelationNumAsyncTask().execute(house_id, "qryLiveRelationNum");
						} else {
							List<SelectionItem> itemList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
							showLiveRelationChooseDialog(itemList, mLiveRelationNum);
						}
					}
				})
				.setCancel_btn(new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}
	
	/**
	 * The count is handed to the dialog builder. Confirming stores the chosen relation in
	 * live_relation and then calls addHousePopu.
	 */
	private void showLiveRelationChooseDialog(List<SelectionItem> paramList, int liveRelationNum) {
		SbssChooseLiveRelationDialog.Builder builder = new SbssChooseLiveRelationDialog.Builder(mContext);
		builder.setTitle("注意")
				.setMessageInfo("请选择该新人口与他人的同住人关系")
				.setSureBtnInfo("确定")
				.setParamList(paramList)
				.setLiveRelationNum(liveRelationNum)
				.setSure_btn(new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						live_relation = builder.getSpinnerContent();
						addHousePopu();
					}
				})
				.setCancel_btn(new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}
	
	public void addHousePopu() {
		// Any login type other than offline, including an empty one, takes the server path.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				protected void working() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("house_id", house_id);
						map.put("USER", mUserId);
						map.put("population_id", mEventId);
						map.put("live_status", house_live_status);
						map.put("userId", mUserId);
						// Each insert gets a fresh random id for the new house-person relation.
						map.put("id", UUIDUtil.getRandomUUID());
						map.put("live_relation", live_relation);
						vo = EvaluateBll.insertData(
								GSONUtils.objToJson(map),
								"insSbssHousePopRelate");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				protected void workSucessed() {
					super.workSucessed();
					// vo stays null when insertData throws, and that case is reported here as a
					// failure.
					if (vo == null) {
						ToastUtils.showToast(mContext, "新增人房关联失败");
					} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "新增人房关联成功");
						// A successful link returns RESULT_OK and closes the activity.
						SbssChooseHouseListFrag.this.getActivity().setResult(Activity.RESULT_OK);
						SbssChooseHouseListFrag.this.getActivity().finish();
					} else {
						ToastUtils.showToast(mContext, vo.getResponseDesc());
					}
				}
			}.show();
		} else {
			// The local relation form takes the same house, person, status and relation values as
			// the server insert.
			SbssPopHouseForm sbssPopHouseForm = new SbssPopHouseForm();
			sbssPopHouseForm.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
			sbssPopHouseForm.setHouse_id(house_id);
			sbssPopHouseForm.setPopulation_id(mEventId);
			sbssPopHouseForm.setLive_status(house_live_status);
			sbssPopHouseForm.setLive_relation(live_relation);
			SbssPopulationForm sbssPopulationForm = SbssPopulationDao.getInstance().getSbssPopulationByID(mEventId);
			SbssHouseForm sbssHouseForm = SbssHouseDao.getInstance().getSbssHouseByID(house_id);
			// The person record is updated only when both the person and the house exist locally:
			// it takes the house's grid code and address. An empty coordinate becomes 0.0. A value
			// that cannot be parsed is logged and leaves that coordinate unset; if gz_x fails,
			// gz_y is not set either.
			if (sbssPopulationForm != null && sbssHouseForm != null) {
				try {
					sbssPopHouseForm.setGz_x(StringUtils.isEmpty(sbssHouseForm.getGz_x())?0.0:Double.parseDouble(sbssHouseForm.getGz_x()));
					sbssPopHouseForm.setGz_y(StringUtils.isEmpty(sbssHouseForm.getGz_y())?0.0:Double.parseDouble(sbssHouseForm.getGz_y()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				sbssPopulationForm.setGrid_code(sbssHouseForm.getGrid_code());
				sbssPopulationForm.setAddress(sbssHouseForm.getAddress());
				SbssPopulationDao.getInstance().updateSbssPopulation(sbssPopulationForm);
			}
			SbssHousePopuDao.getInstance().addSbssHousePopulation(sbssPopHouseForm);//先数据库新增人口房屋关联
			//新增同步信息
			Map<String, String> map = new HashMap<String, String>();
			map.put("house_id", house_id);
			map.put("USER", mUserId);
			map.put("User", mUserId);
			map.put("population_id", mEventId);
			map.put("live_status", house_live_status);
			map.put("userId", mUserId);
			map.put("id", UUIDUtil.getRandomUUID());
			map.put("live_relation", live_relation);
			commitCheckRecord(mEventId, GSONUtils.objToJson(map), "insSbssHousePopRelate", "sbss_population_form", "人口关联房屋套");
			ToastUtils.showToast(mContext, "新增人房关联成功");
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	/**
	 * Queues a pending sync entry with status "1" and type "sbss_insert_relate". It stores the
	 * server method name as code, the JSON body as param, and the person id as related id.
	 */
	private void commitCheckRecord(String relatedId, String param, String code, String sbssType, String sbssName) {
		SbssDataSync entity = new SbssDataSync();
		entity.setParam(param);
		entity.setType("sbss_insert_relate");
		entity.setSbss_type(sbssType);//数据表类型
		entity.setRelated_id(relatedId);//数据ID//传入人口ID
		entity.setUpdateTime(new Date());
		entity.setCreateTime(new Date());
		entity.setCreator(mUserId);
		entity.setSbss_name(sbssName);
		entity.setStatus("1");
		entity.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
		entity.setUpdateUser(mUserId);
		entity.setCode(code);
		SbssDataSyncDao.getInstance().addSbssDataSync(entity);
	}
	
	public void setCondition(String condition2) {
		// Reads the filter keys roomNo, house_address, name, room and gridCode; a missing key
		// becomes null. A null grid code is replaced by the organisation's grid code at query
		// time. The list then reloads from page 1.
		Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(condition2, new TypeToken<Map<String, String>>() {}.getType());
		condition_roomNo = map.get("roomNo");
		condition_house_address = map.get("house_address");
		condition_name = map.get("name");
		condition_room = map.get("room");
		condition_gridCode = map.get("gridCode");
		onReflash();
	}
	
	public void setMessage(String gridCode, String address_x, String address_y) {
		this.mGridCode = gridCode;
		this.address_x = address_x;
		this.address_y = address_y;
	}
	
	/**
	 * 获取查询条件
	 * @return String
	 */
	public String getCondition() {
		// Writes the three filters that the queries use, with the same keys that setCondition
		// reads.
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomNo", condition_roomNo);
		map.put("house_address", condition_house_address);
		map.put("gridCode", condition_gridCode); 
		return GSONUtils.objToJson(map);
	}
	
	//获取某户主的同住人个数
	public class GetLiveRelationNumAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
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
			HttpBasicVo receipt = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId",mUserId);
				map.put("houseId", params[0]);
				String para= GSONUtils.objToJson(map);
				receipt = EvaluateBll.getComDbByQueryParam(para,params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a FAIL reply carrying its message, so onPostExecute
				// shows the failure toast.
				receipt = new HttpBasicVo();
				receipt.setResponseCode(HttpBasicVo.FAIL);
				receipt.setResponseDesc(e.getMessage());
			}
			return receipt;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<Map<String, Integer>> list = (List<Map<String, Integer>>) GSONUtils.fromJson(result.getData(), new TypeToken<List<Map<String, Integer>>>() {}.getType());
				// Only the first row's "num" is used; a missing "num" keeps the previous count. An
				// empty result opens no relation dialog.
				if (list != null && list.size() > 0) {
					Map<String, Integer> map = list.get(0);
					if (map.get("num") != null) {
						mLiveRelationNum = map.get("num");
					}
					List<SelectionItem> itemList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
					showLiveRelationChooseDialog(itemList, mLiveRelationNum);
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}
	}
	
}
