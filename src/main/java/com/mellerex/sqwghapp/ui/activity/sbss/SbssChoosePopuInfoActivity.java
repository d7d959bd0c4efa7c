/*
 * Lets the user pick one population record and link it to a house, or to a building when the
 * intent's is_from_housebuild flag is set, working online or offline according to the login type
 * kept in default shared preferences. Search filters come back from a search screen as JSON, and a
 * pull-to-refresh list is filled by a background thread that pages through the server 10 rows at a
 * time or reads the local database, posting results to mlvQueryHandler. Confirming a checked row
 * runs an existence check, then optional living-state and live-relation dialogs, then a relation
 * insert followed by a population update, each server step reporting to the shared handler by
 * message code. Offline, the same writes go to local DAOs plus two queued sync records, and on
 * success the activity finishes with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssChoosePopuInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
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

/**
 * Implements OnClickListener only for the confirm button. mQueryListView's tag holds the list
 * state: 1 another page may load, 2 loading, 3 last page reached, 4 empty.
 */
public class SbssChoosePopuInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String mHouseId;
	private String mAddress;
	private Context mContext;
	private PullToRefreshListView mQueryListView;
	private BaseAdapter mBaseAdapter = null;
	/**
	 * Passed as the catalog argument of every load; nothing in this class assigns it, so it stays
	 * null.
	 */
	private String curTag = null;
	/**
	 * mCurrentPageno tracks the last page fetched and is overwritten by the page number the server
	 * reports; mCurrentRecord becomes the list size plus one after each load.
	 */
	private int mCurrentPageno = 1, mCurrentPosition, mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private String mWhere;
	/**
	 * Error payload for the list handler: a String description or the AppException caught in
	 * getQuery, set on the worker thread before the handler reads it from msg.obj.
	 */
	private Object mMessage = null;
	private String mType;
	private Button mSureBtn;
	private ProgressDialog mDialog;
	private String mIds;
    private String mLogin_type;
	/**
	 * Rows shown by the adapter; the single checked row here is what the confirm button acts on.
	 * Changed only on the main thread, by the handler, onRelod and item clicks.
	 */
	private List<SbssPopulationVo> messageList = new ArrayList<SbssPopulationVo>();
	/**
	 * Id of the population chosen in onClick; the dialogs, the handler and the network threads all
	 * read this field instead of carrying the id along.
	 */
	String popuId = "";
	/**
	 * Name remembered by isExsitPopLocal so the offline branch of addPopuInfo, reached later
	 * through the dialogs, can label its sync records.
	 */
	String sbssName = "";
	private String mBuildingId;
	/**
	 * Chooses the building variant of every query, update and key (houseBuild_id, housebuild_id)
	 * instead of the house variant; mHouseId then holds a building id.
	 */
	private boolean is_from_houosebuild = false;
	private String mStatus;
	/**
	 * Living state saved with the relation; stays "1" unless the living-state dialog is shown and
	 * replaces it.
	 */
	private String live_status = "1";
	private String live_relation;// 同住人关系
	private boolean isDetailRel = false;
	/**
	 * Count fetched by the live-relation tasks and handed to the relation dialog; keeps its
	 * previous value if a response has no "num".
	 */
	private int mLiveRelationNum = 0;//同住人关系数目
	private HttpPageVo vo;

	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_centenarian_server_listview);
		mContext = this;

		// getExtras() must be non-null, so the launching intent has to carry extras; houseId and
		// address feed every query and write.
		mHouseId = getIntent().getExtras().getString("houseId");
		mAddress = getIntent().getExtras().getString("address");
		mWhere = getIntent().getExtras().getString("where");
		is_from_houosebuild=getIntent().getExtras().getBoolean("is_from_housebuild", false);
		// A value of "houseRelatedPopu" here, or isDetailRel true, makes the living-state dialog
		// appear before relating.
		mStatus =getIntent().getExtras().getString("houseRelatedPopu");
		isDetailRel=getIntent().getExtras().getBoolean("isDetailRel",false);
		user = ((AppContext) getApplication()).getLoginInfo();
       
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(mContext);
        // An empty value means online; only CURRENT_APP_LOGIN_TYPE_OFFLINE switches queries and
        // writes to the local database.
        mLogin_type = sp.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		initView();
	}

	private void initView() {
		mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);

		mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added before loadpullList sets the adapter; it serves both as the status
		// line and as the scroll-end marker.
		mQueryListView.addFooterView(mlvQuery_footer);
		mSureBtn = (Button) findViewById(R.id.centenarian_server_info_btn);
		mSureBtn.setText("确认");
		mSureBtn.setOnClickListener(this);
		loadpullList();
		// No query runs on open; the list stays empty until search conditions arrive through
		// onActivityResult.
		mlvQuery_foot_more.setText("请点击右上角搜索按钮输入搜索条件");
		mlvQuery_foot_progress.setVisibility(View.GONE);
	}

	private void loadpullList() {
		mCurrentPosition = -1;
		mBaseAdapter = new SbssChoosePopuInfoAdapter(mContext, R.layout.com_list_choose_popu_info, messageList);

		mQueryListView.setAdapter(mBaseAdapter);
		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击head、foot时不响应
				if (position == 0 || view == mlvQuery_footer) {
					return;
				}
				// 未绑定人口数据的行不响应
				SbssChoosePopuInfoAdapter.ViewHolder holder = (SbssChoosePopuInfoAdapter.ViewHolder) view.getTag();
				if (holder.population == null) {
					return;
				}

				// Toggling the box, clearing every row's flag and then setting only this row's
				// makes the choice single-select. Row n of messageList sits at list position n+1
				// because position 0 is the header; tapping position 3 checks item 2 and unchecks
				// all others.
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_scan_house);
				cb.setChecked(!cb.isChecked());
				for (int i = 0; i < messageList.size(); i++) {
					messageList.get(i).setChecked(false);
				}
				messageList.get(position - 1).setChecked(cb.isChecked());
				mBaseAdapter.notifyDataSetChanged();
			}
		});
		mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				mQueryListView.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0) {
					return;
				}

				// Loading more starts only when the footer is the last visible row; if
				// getPositionForView throws, the exception is swallowed and the list is treated as
				// not at the end.
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}
				int lvDataState = StringUtils.toInt(mQueryListView.getTag());
				// Tag 1 means another page may exist; switching to 2 before starting blocks
				// further scroll events from launching duplicate requests until the handler sets
				// the tag again.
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

		mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 筛选不为空，请求后台数据
				if (!StringUtils.isEmpty(condition_name) || !StringUtils.isEmpty(condition_idNumber)
						|| !StringUtils.isEmpty(condition_address)) {
					loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
				} else {
					// With no filter set, only the refresh header is closed and a prompt shown, so
					// an empty search never reaches the server or database.
					mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mlvQuery_foot_more.setText("请输入搜索条件");
					mQueryListView.setSelection(0);
				}
			}
		});

		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// msg.what carries the row count (0 or more) from loadLvQueryData, or -1 on
				// failure; arg1 carries the load flag.
				if (msg.what >= 0) {// 成功回调^_^
					List<SbssPopulationVo> list = (List<SbssPopulationVo>) msg.obj;
					List<SbssPopulationVo> relation_List = new ArrayList<SbssPopulationVo>();//存入已装入list的新数据
					// 判断是刷新还是加载更多
					if (msg.arg1 == 1 || msg.arg1 == 2) {// 刷新
						if (messageList != null)
							messageList.clear();
						else
							messageList = new ArrayList<SbssPopulationVo>();
						messageList.addAll(list);
					} else if (msg.arg1 == 3) {// 加载更多
						// Load-more merges by id: each incoming row is added only if no shown row
						// has the same id. With 10 rows shown and a page of 10 where 2 ids repeat,
						// 8 rows are added and relation_List collects those 8.
						if (messageList.size() > 0) {
							for (SbssPopulationVo list_data : list) {
								boolean b = false;
								for (SbssPopulationVo messageData : messageList) {
									if (TextUtils.equals(list_data.getId(), messageData.getId())) {// 判断条件
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(list_data);
									relation_List.add(list_data);
								}
							}
						} else {
							messageList.addAll(list);
						}
					}
					mCurrentRecord = messageList.size() + 1;// 记录当前条数
					// The page size is 10, so any count other than 10 means the last page (tag 3)
					// and exactly 10 means more may follow (tag 1).
					if (msg.what != 10) {// 数据填充不满一页
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else {// 数据满一页时
						mQueryListView.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出Toast提示
					mQueryListView.setTag(1);
					// On error the tag returns to 1, so a later scroll to the footer can start
					// another load.
					mlvQuery_foot_more.setText(R.string.load_error);
					// msg.obj is mMessage: null if nothing recorded a reason, an AppException that
					// shows its own toast, or a description string.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// Runs after both success and error: an empty list always ends with tag 4 and the
				// empty text, overriding the state set above.
				if (messageList.size() == 0) {
					mQueryListView.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// 刷新完成
				if (msg.arg1 == 2) {
					// Only pull-to-refresh (flag 2) closes the refresh header and scrolls to the
					// top; initial loads and load-more keep the position.
					mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQueryListView.setSelection(0);
				}
			}
		};
	}

	/**
	 * 加载人口数据
	 * 
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param flag 1表示加载数据，2表示刷新，3表示加载更多
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler, final int flag) {
		// Each call runs the query on a new thread, and the synchronized block on the activity
		// keeps two loads from interleaving their page counter updates; results reach the UI only
		// through handler.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (SbssChoosePopuInfoActivity.this) {
				if (flag == 1 || flag == 2) {
					// Flags 1 and 2 restart from page 1 before querying, discarding the page
					// reached by earlier load-more calls.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssPopulationVo> list;
						if (!StringUtils.isEmpty(mLogin_type)&&mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list = getQueryByLocal(++mCurrentPageno);
						}else {
							list = getQuery(mCurrentPageno);
						}
						// A null list from getQuery makes size() throw here, and the catch turns
						// that into what = -1 with mMessage holding the reason.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (flag == 3) {
					try {
						List<SbssPopulationVo> list;
						if (!StringUtils.isEmpty(mLogin_type)&&mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list = getQueryByLocal(++mCurrentPageno);
						}else {
							// Online load-more asks for the page after the one the server last
							// reported, and getQuery stores the server's new page number: after
							// page 1 this requests 2, and the next scroll requests 3.
							list = getQuery(mCurrentPageno + 1);
						}
						msg.what = list.size();
						msg.obj = list;
						// An empty page is reported as what = 1, which the handler treats as a
						// short final page and marks with tag 3.
						if (list == null || list.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssPopulationVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = flag;// 返回消息标志——解决一个Handler多次刷新情况
				handler.sendMessage(msg);
				}
			};
		}.start();

	}
	/**
	 * Offline query: builds the same name, id_number and address filters as getQuery and asks the
	 * population DAO for people that can be related to mHouseId under the building flag,
	 * converting each form to a view object.
	 */
	private List<SbssPopulationVo> getQueryByLocal(int pageIndex){
		Map<String, String> paramMap=new HashMap<String, String>();
		if (!StringUtils.isEmpty(condition_name)) {
			paramMap.put("name", condition_name);
		}
		if (!StringUtils.isEmpty(condition_idNumber)) {
			paramMap.put("id_number", condition_idNumber);
		}
		if (!StringUtils.isEmpty(condition_address)) {
			paramMap.put("address", condition_address);
		}
		List<SbssPopulationForm> popuList=new ArrayList<SbssPopulationForm>();
		popuList=SbssPopulationDao.getInstance().getCanRelatePopListByHouseId(paramMap,mHouseId,is_from_houosebuild);
		if (popuList.size()==0) {
			// An empty result records a message but returns an empty list, so the handler shows
			// the empty state rather than an error.
			mMessage="查询不到数据";
			return new ArrayList<SbssPopulationVo>();
		}else {
			List<SbssPopulationVo> voList=new ArrayList<SbssPopulationVo>();
			for (SbssPopulationForm form : popuList) {
				voList.add(SbssPopulationVo.fromEntity(form));				
			}
			return voList;
		}
	}

	/**
	 * Online query of 10 rows per page; on success it records the server's page counters and
	 * parses the JSON data with a yyyy-MM-dd HH:mm:ss date format.
	 */
	protected List<SbssPopulationVo> getQuery(int pageIndex) {
		try {
			Map<String, String> paramMap = new HashMap<String, String>();
			List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
	    	// The query name sent to EvaluateBll depends only on the building flag.
	    	String entityType="qrySbssRelatablePop2";
	    	if (!is_from_houosebuild) {
	    		entityType="qrySbssRelatablePop2";
			}else {
				entityType="qryPopNoInBuild";
			}
			// The user's grid code and the house id always restrict the search; the filter key is
			// id_number here, while the search screen's JSON uses idNumber.
			paramMap.put("gridCode", ((AppContext)mContext.getApplicationContext()).getOrgGridCode());
			paramMap.put("id", mHouseId);
			if (!StringUtils.isEmpty(condition_name)) {
				paramMap.put("name", condition_name);
			}
			if (!StringUtils.isEmpty(condition_idNumber)) {
				paramMap.put("id_number", condition_idNumber);
			}
			if (!StringUtils.isEmpty(condition_address)) {
				paramMap.put("address", condition_address);
			}
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(paramMap), entityType, pageIndex, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Log.d("doorplate", vo.getData());
				// Storing the server's page number is what later load-more requests build on.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(vo.getData(), new TypeToken<List<SbssPopulationVo>>() {
				}.getType());

				// An empty page still returns a list, so it is shown as empty, not as an error.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<SbssPopulationVo>();
				}
			} else {
				// On a non-zero response code null is returned and the server description is
				// kept in mMessage, so the loader reports it as an error.
				mMessage = vo.getResponseDesc();
				return null;
			}
			return list;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both menu screens are started with request code 1. Result code 1717 carries the search
		// JSON under "result" and triggers a fresh load, while any other RESULT_OK is passed on to
		// this activity's caller and closes it.
		if (resultCode == 1717 && requestCode == 1) {
			String conditionJson = intent.getStringExtra("result");
			mlvQuery_foot_progress.setVisibility(View.VISIBLE);
			setCondition(conditionJson);
		} else if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		}
	}



	/**
	 * Serialises the current filters under name, idNumber and address, the same keys setCondition
	 * reads back, so the search screen receives the filters in force.
	 */
	private String getCondition() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("name", condition_name);
		paramMap.put("idNumber", condition_idNumber);
		paramMap.put("address", condition_address);
		return GSONUtils.objToJson(paramMap);
	}

	@SuppressWarnings("unchecked")
	private void setCondition(String conditionJson) {
		// Replaces all three filters at once; a key missing from the JSON sets that filter to
		// null.
		Map<String, String> paramMap = (Map<String, String>) GSONUtils.fromJson(conditionJson, new TypeToken<Map<String, String>>() {
		}.getType());
		condition_name = paramMap.get("name");
		condition_idNumber = paramMap.get("idNumber");
		condition_address = paramMap.get("address");
		onRelod();
	}

	/**
	 * Clears the list and shows the loading footer before starting a flag 1 load from page 1; the
	 * handler overwrites tag 1 when the load returns.
	 */
	public void onRelod() {

		messageList.clear();
		mQueryListView.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * Filters used by both the online and offline queries; assigned only in setCondition.
	 */
	private String condition_name;
	private String condition_idNumber;
	private String condition_address;
	/**
	 * Logged-in user, read once in onCreate; its id is stamped on every insert, update and sync
	 * record.
	 */
	private SysUser user;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_screening, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Both items use request code 1, so onActivityResult tells their results apart only by
		// result code.
		if (id == R.id.menu_screening_add_building) {
			Intent data = new Intent(mContext, SbssPopulationAddActivity.class);
			data.putExtra("houseId",mHouseId);
			data.putExtra("where", mWhere);
			data.putExtra("is_from_housebuild", is_from_houosebuild);
			startActivityForResult(data, 1);
		}
		if (id == R.id.action_screening) {
			Intent data = new Intent(mContext, SbssSearchActivity.class);
			data.putExtra("type", "population");
			data.putExtra("where", "choose");
			data.putExtra("condition", getCondition());
			data.putExtra("screenData", "");
			startActivityForResult(data, 1);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reached only online, for a row whose is_remove is "1" and after the user confirms: sends an
	 * update with the population id, house or building id and address, and on success continues
	 * with the usual existence check, so the rest of the relate flow is unchanged.
	 */
	private void updatePopInfo() {
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, String> param = new HashMap<String, String>();
					String modifyEntityType;
					if (!is_from_houosebuild) {
						modifyEntityType="updSbssPopInfo";
						param.put("id", popuId);
						param.put("house_id", mHouseId);
						param.put("houseAddress", mAddress);
						param.put("userId",user.getId());
					}else {
						modifyEntityType="updSbssPopInfoForBuild";
						param.put("houseBuild_id", mHouseId);
						param.put("id", popuId);
						param.put("houseAddress", mAddress);
						param.put("userId",user.getId());
					}

					vo = EvaluateBll.excuteDB(GSONUtils.objToJson(param), modifyEntityType);
					sendMessage(true);
				} catch (AppException e) {
					sendMessage(false);
					e.printStackTrace();
				}
			};

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// vo stays null if excuteDB threw, so a null here is reported as a failed update.
				if (vo == null) {
					ToastUtils.showToast(mContext, "更新失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					isExsitPop(popuId);
				} else {
					ToastUtils.showToast(mContext, "更新失败");
				}
			}
		}.show();
	}

	@SuppressWarnings("unchecked")
	public void isExsitPop(final String popuId) {
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("正在查找...");
		mDialog.setCancelable(false);
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				HttpBasicVo param;
				String mfileName;
				List<Map<String, Integer>> list;
				try {
					Message msg = Message.obtain();

					Map<String, String> paramMap = new HashMap<String, String>();
					if (!is_from_houosebuild) {
						paramMap.put("houseId", mHouseId);
						// population_id is sent wrapped in single quotes, unlike the other calls,
						// which send the bare id.
						paramMap.put("population_id", "'" + popuId + "'");
						mfileName = "isExsitPop";
						param = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramMap), mfileName);
					}else {
						paramMap.put("housebuild_id", mHouseId);
						paramMap.put("population_id", "'" + popuId + "'");
						mfileName = "isExsitPopInBuild";
						param = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramMap), mfileName);
					}

					if (param.getResponseCode() == HttpBasicVo.SUCCESS) {
						if (mfileName != null) {// 数据对象序列化
							list = (List<Map<String, Integer>>) GSONUtils.fromJson(param.getData(), new TypeToken<List<Map<String, Integer>>>() {
							}.getType());
							if (list == null || list.size() == 0) {
								msg.what = 5;
								handler.sendMessage(msg);
								return;
							}
							// The first row's total counts existing links; anything above 0 means
							// the person is already linked.
							if (list.get(0).get("total") > 0) {
								msg.what = 4;
								handler.sendMessage(msg);
								return;
							} else {
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}
					} else {
						msg.what = 5;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		}.start();
	}
	/**
	 * 本地检查该人口是否已关联
	 * @param popuId
	 * @param name 
	 */
	public void isExsitPopLocal(String popuId, String name) {
		// Offline counterpart of isExsitPop together with the handler's case 3: checks the local
		// house-population table, then either shows the living-state dialog or writes the link at
		// once.
		Map<String, String> valueMap=new HashMap<String, String>();
		if (!is_from_houosebuild) {
			valueMap.put("house.house_id", mHouseId);
		} else {
			valueMap.put("house.housebuild_id", mHouseId);
		}
		valueMap.put("house.population_id", popuId);
		List<SbssPopulationForm> houseList=SbssHousePopuDao.getInstance().isExsitPop(valueMap);
		if (houseList!=null&&houseList.size()>0) {
			ToastUtils.showToast(mContext, "已存在该人，请重新选择...");
		}else {
			// The name is kept because the dialog path reaches addPopuInfo, which receives only
			// the id.
			sbssName=name;
			if ((!StringUtils.isEmpty(mStatus)&& mStatus.equals("houseRelatedPopu"))||isDetailRel||is_from_houosebuild) {
				List<SelectionItem> paramList=SysParamDao.getInstance().getParamListByCode("living_state");
				showChooseDialog(paramList);
				
			}else {
				addPopuInfoByLocal(popuId,name);
			}
		}
	}

	/**
	 * Offline write of a link: sets the population's house_id, inserts a relation row with a new
	 * UUID, then queues two sync records whose codes and parameters match the online insert and
	 * update calls, and finally finishes with RESULT_OK.
	 */
	private void addPopuInfoByLocal(String popuId, String name) {
		String houseSbssId="";
		//修改人口表house_id
		SbssPopulationDao popuDao=SbssPopulationDao.getInstance();
		SbssPopulationForm form = popuDao.getSbssPopulationByID(popuId);
		form.setHouse_id(mHouseId);
		popuDao.updateSbssPopulation(form);
		
		SbssPopHouseForm house_form=new SbssPopHouseForm();
		// This id is both the relation row's key and the related_id of both sync records, tying
		// all three to the same link.
		houseSbssId= UUIDUtil.getRandomUUID();
		house_form.setId(houseSbssId);
		house_form.setUpdateUser(user.getId());
		house_form.setCreateTime(new Date());
		house_form.setCreator(user.getId());
		house_form.setStatus("1");
		house_form.setUpdateTime(new Date());
		if (!is_from_houosebuild) {
			house_form.setHouse_id(mHouseId);
		}else {
			house_form.setHousebuild_id(mHouseId);
		}
		house_form.setPopulation_id(popuId);
		house_form.setLive_status(live_status);
		//写入数据库
		SbssHousePopuDao.getInstance().addSbssHousePopulation(house_form);
		// First sync record replays the relation insert; its param JSON carries the same id as the
		// local relation row.
		SbssDataSync sync = new SbssDataSync();
		Map<String, String> valueMap=new HashMap<String, String>();
		valueMap.put("USER", user.getId());
		if (!is_from_houosebuild) {
			valueMap.put("house_id", mHouseId);
		}else {
			valueMap.put("houseBuild_id", mHouseId);
		}
		valueMap.put("population_id", popuId);
		valueMap.put("live_status", live_status);
		valueMap.put("userId", user.getId());
		valueMap.put("id", houseSbssId);
		sync.setParam(GSONUtils.objToJson(valueMap));
		sync.setType("sbss_insert_relate");
		sync.setSbss_type("sbss_house_form");
		sync.setRelated_id(houseSbssId);
		sync.setUpdateTime(new Date());
		sync.setCreateTime(new Date());
		sync.setCreator(user.getId());
		sync.setSbss_name(name);
		sync.setStatus("1");
		sync.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
		sync.setUpdateUser(user.getId());
		if (!is_from_houosebuild) {
			sync.setCode("insSbssHousePopRelate");
		}else {
			sync.setCode("insSbssBuildPopRelate");
		}
		SbssDataSyncDao.getInstance().addSbssDataSync(sync);
		
		// Second sync record replays the population address update, with the same codes and keys
		// updateHouseInfo sends online.
		SbssDataSync sync2 = new SbssDataSync();

		String userId=((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
		//同步更新人口表地址
		Map<String, String> param = new HashMap<String, String>();
		if (!is_from_houosebuild) {
			param.put("house_id", mHouseId);
		}else {
			param.put("houseBuild_id", mHouseId);
		}
		param.put("USER", userId);
		param.put("houseAddress", mAddress);
		param.put("userId",userId);
		param.put("id",popuId);
		sync2.setParam(GSONUtils.objToJson(param));// 记录json参数
		sync2.setType("sbss_insert_relate");
		sync2.setSbss_type("sbss_house_form");
		sync2.setRelated_id(houseSbssId);
		sync2.setUpdateTime(new Date());
		sync2.setCreateTime(new Date());
		sync2.setCreator(user.getId());
		sync2.setSbss_name(name);
		sync2.setStatus("1");
		sync2.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
		sync2.setUpdateUser(user.getId());
		if (!is_from_houosebuild) {
			sync2.setCode("updSbssPopGridHouseId");
		}else {
			sync2.setCode("updSbssPopInfoForBuild");
		}
		
		SbssDataSyncDao.getInstance().addSbssDataSync(sync2);
		this.setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Online, inserts the relation with a new random id and the chosen live_status and
	 * live_relation, posting 2 on success so the handler chains updateHouseInfo, or 0 on failure.
	 * Offline it delegates to addPopuInfoByLocal with the name kept in sbssName.
	 */
	public void addPopuInfo(final String popuId) {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("正在提交数据...");
			mDialog.setCancelable(false);
			mDialog.show();
			new Thread() {
				@Override
				public void run() {
					HttpBasicVo param;
					try {
						Message msg = Message.obtain();

						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("USER", user.getId());
						param = null;
						if (!is_from_houosebuild) {
							paramMap.put("house_id", mHouseId);
							paramMap.put("live_status",live_status);
							// live_relation is null unless the relation dialog was shown;
							// live_status is "1" unless the living-state dialog set it.
							paramMap.put("live_relation", live_relation);
						}else {
							paramMap.put("houseBuild_id", mHouseId);
							paramMap.put("live_status",live_status);
							paramMap.put("live_relation", live_relation);
						}
						paramMap.put("population_id", popuId);
						paramMap.put("userId", user.getId());
						paramMap.put("id", UUIDUtil.getRandomUUID());
						if (!is_from_houosebuild) {
							param=EvaluateBll.insertData(GSONUtils.objToJson(paramMap), "insSbssHousePopRelate");
						}else {
							param=EvaluateBll.insertData(GSONUtils.objToJson(paramMap), "insSbssBuildPopRelate");
						}
						if (param.getResponseCode() == HttpBasicVo.SUCCESS) {
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}.start();	
		}else {
			addPopuInfoByLocal(popuId, sbssName);
		}


	}

	/**
	 * Second online step after a successful insert: updates the population's address and house or
	 * building id, posting 1 on success, which closes the activity with RESULT_OK, or 0 on
	 * failure.
	 */
	private void updateHouseInfo(final String popuId) {
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("正在提交数据...");
		mDialog.setCancelable(false);
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				HttpBasicVo param;
				try {
					Message msg = Message.obtain();
					// This local String named user shadows the user field inside the thread.
					String user=((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
					Map<String, String> paramMap = new HashMap<String, String>();
					if (!is_from_houosebuild) {
						paramMap.put("house_id", mHouseId);
					}else {
						paramMap.put("houseBuild_id", mHouseId);
					}
					paramMap.put("USER", user);
					paramMap.put("houseAddress", mAddress);
					paramMap.put("userId",user);
					paramMap.put("id",popuId);
					param = null;
					if (!is_from_houosebuild) {
						param = EvaluateBll.insertData(GSONUtils.objToJson(paramMap), "updSbssPopGridHouseId");
					}else {
						param=EvaluateBll.insertData(GSONUtils.objToJson(paramMap), "updSbssPopInfoForBuild");
					}
					if (param.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 0;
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
	 * Main-thread receiver for the relate flow, with codes 3 not yet linked, 4 already linked, 5
	 * lookup failed, 2 insert done, 1 update done, 0 insert or update failed. Each message first
	 * closes the shared progress dialog if it is showing.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 3) {
				// && binds tighter than ||, so this reads as (status is houseRelatedPopu) or
				// isDetailRel. The building case below shows the same dialog; otherwise the link
				// is inserted at once with the current live_status.
				if (!StringUtils.isEmpty(mStatus) && mStatus.equals("houseRelatedPopu") || isDetailRel) {
					
					//显示居住状态选择对话框
					List<SelectionItem> list=SysParamDao.getInstance().getParamListByCode("living_state");
					
					showChooseDialog(list);
					
				}else if(is_from_houosebuild){
					
					List<SelectionItem> list=SysParamDao.getInstance().getParamListByCode("living_state");
					
					showChooseDialog(list);
				}else {
					addPopuInfo(popuId);
				}
			} else if (msg.what == 4) {
				ToastUtils.showToast(mContext, "已存在该人，请重新选择...");
			} else if (msg.what == 5) {
				ToastUtils.showToast(mContext, "获取失败...");
			} else if (msg.what == 1) {
				ToastUtils.showToast(mContext, "添加成功");
				Intent data = new Intent();
				SbssChoosePopuInfoActivity.this.setResult(RESULT_OK, data);
				finish();
			} else if (msg.what == 0) {
				ToastUtils.showToast(mContext, "添加失败");
			} else if (msg.what == 2) {
				// Chaining here makes the address update run only after the relation insert has
				// succeeded.
				updateHouseInfo(popuId);
			}
			;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.centenarian_server_info_btn:
			String name="";
			String is_remove="";
			popuId = "";
			// Takes the first checked row; item clicks keep at most one row checked, so this is
			// the user's single choice.
			for (int i = 0; i < messageList.size(); i++) {
				SbssPopulationVo pop = messageList.get(i);
				if (pop.isChecked()) {
					popuId = pop.getId();
					name=pop.getName();
					is_remove=pop.getIs_remove();
					break;
				}
			}
			// popuId is cleared before the loop, so it is empty only if no row is
			// checked.
			if (StringUtils.isEmpty(popuId)) {
				ToastUtils.showToast(mContext, "请选择人口");
				return;
			}
			// Offline goes straight to the local check; online, a row with is_remove "1" first
			// asks for confirmation and then runs updatePopInfo, and any other row runs the server
			// existence check.
			if (!StringUtils.isEmpty(popuId)) {
				if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
					if (!StringUtils.isEmpty(is_remove)&&is_remove.equals("1")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("该人口为已核销状态，关联将自动置为未核销状态，是否确认关联?");
						builder.setTitle("提示");
						builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								updatePopInfo();
							}
						});
						builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						// This local mDialog hides the field of the same name, so the handler's
						// dismiss never touches this confirmation dialog.
						Dialog mDialog = builder.create();
						mDialog.show();
						return;
					}else {
						isExsitPop(popuId);
					}
				}else {
					isExsitPopLocal(popuId,name);
				}
			}
			break;
		}

	}
	/**
	 * Asks for the living state from the given list; on confirm, state "3" relates at once, and
	 * any other state first fetches the current live-relation count with the house or building
	 * query.
	 */
	private void showChooseDialog(List<SelectionItem> list){
		final SbssChooseStatusDialog.Builder builder = new SbssChooseStatusDialog.Builder(mContext);
		// 选择状态的对话框
		builder.setTitle("注意").setMessageInfo("请选择该人口的居住状态").setSureBtnInfo("下一步").setParamList(list)
				.setSure_btn(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The spinner's value replaces live_status and is sent with the insert.
						live_status = builder.getSpinnerContent();
						if (!StringUtils.isEmpty(live_status)&&live_status.equals("3")) {// 居住状态为3时不选择同住人关系
							addPopuInfo(popuId);
						}else {
							//请求后台获取同住人关系数目
							if (!is_from_houosebuild) {
								new GetLiveRelationNumAsyncTask().execute(new String[] { mHouseId, "qryLiveRelationNum" });
							} else {
								new GetLiveRelationNum4HouseBuildAsyncTask().execute(new String[] { mHouseId, "qryLiveRelationNum4HouseBuild" });
							}
						}

					}
				}).setCancel_btn(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	

	/***
	 * 显示与他人同住人关系选择对话框
	 */
	private void showLiveRelationChooseDialog(List<SelectionItem> list,int liveRelationNum) {
		// Shows the live_relation choices along with the fetched count; confirming stores the
		// choice and starts addPopuInfo, while cancelling ends the flow with nothing written.
		final SbssChooseLiveRelationDialog.Builder builder = new SbssChooseLiveRelationDialog.Builder(mContext);
		//选择同住人关系的对话框
		builder.setTitle("注意").setMessageInfo("请选择该新人口与他人的同住人关系").setSureBtnInfo("确定").setParamList(list).setLiveRelationNum(liveRelationNum)
				.setSure_btn(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						live_relation=builder.getSpinnerContent();
						addPopuInfo(popuId);
					}
				}).setCancel_btn(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}
	/*
	//获取同住人关系的数目
	 */
	public class GetLiveRelationNumAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
		 */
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
			// params[0] is the house id and params[1] the query name. An AppException becomes a
			// FAIL response carrying its message, so onPostExecute handles a single result shape
			// and shows the failure toast.
			HttpBasicVo vo = null;
			try {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("userId", user.getId());
				paramMap.put("houseId", params[0]);
				vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramMap), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<Map<String, Integer>> list = (List<Map<String, Integer>>) GSONUtils.fromJson(result.getData(), new TypeToken<List<Map<String, Integer>>>() {
				}.getType());
				// An empty list shows no dialog, so the flow stops without a message; a missing
				// num keeps the previous mLiveRelationNum.
				if (list != null && list.size() > 0) {
					Map<String, Integer> map = list.get(0);
					if (map.get("num") != null) {
						mLiveRelationNum = map.get("num");
					}
					
					List<SelectionItem> lives=SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
					showLiveRelationChooseDialog(lives, mLiveRelationNum);
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}

	}
	//获取同住人关系的数目
		public class GetLiveRelationNum4HouseBuildAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

			/**
			 * Same flow as GetLiveRelationNumAsyncTask, except the id is sent as houseBuildId for
			 * the building query.
			 */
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
				HttpBasicVo vo = null;
				try {
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("userId", user.getId());
					paramMap.put("houseBuildId", params[0]);
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramMap), params[1]);
				} catch (AppException e) {
					e.printStackTrace();
					vo = new HttpBasicVo();
					vo.setResponseCode(HttpBasicVo.FAIL);
					vo.setResponseDesc(e.getMessage());
				}
				return vo;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(HttpBasicVo result) {
				mProgressDialog.dismiss();
				if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
					List<Map<String, Integer>> list = (List<Map<String, Integer>>) GSONUtils.fromJson(result.getData(), new TypeToken<List<Map<String, Integer>>>() {
					}.getType());
					// As in the house task, the relation dialog appears only when the response has
					// at least one row.
					if (list != null && list.size() > 0) {
						Map<String, Integer> map = list.get(0);
						if (map.get("num") != null) {
							mLiveRelationNum = map.get("num");
						}
						
						List<SelectionItem> lives=SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
						showLiveRelationChooseDialog(lives, mLiveRelationNum);
					}
				} else {
					ToastUtils.showToast(mContext, "查询失败");
				}
			}

		}

}
