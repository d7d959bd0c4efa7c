/*
 * Lets the user search house records and pick one, either returning it to the caller or, when a
 * population id was passed in, saving the link on the server first. Search fields and a screening
 * screen supply conditions to loadLvQueryData. It runs a query on a background thread and posts
 * the rows to mlvQueryHandler. Logged in offline, the query reads local SQLite; otherwise it is a
 * paged server request of ten rows. The handler merges the rows into messageList, which the
 * adapter shows, and keeps the paging state in the list view's tag: 1 more to load, 2 loading, 3
 * all loaded, 4 empty. The submit menu reads the single checked row from messageList.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssChooseHouseInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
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

public class SbssPopulationChangeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText mSearchGridcode;
	private EditText mSearchStreet;
	private EditText mSearchDoor;
	private EditText mSearchRoom;
	private Button mSearchBtn;
	private View mSearchGridcodeView;
	private View mSearchStreetView;
	private View mSearchDoorView;
	private View mSearchRoomView;
	private ClickToRetractView mClickToRetractView_event_info;
	private LinearLayout mLinearLayout_event_info;

	private Context mContext;
	private PullToRefreshListView mQueryListView;
	
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private View mlvQuery_footer;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;

	/**
	 * Page last reported by the server; online paging asks for one past it, and a refresh resets
	 * it to 1.
	 */
	private int mCurrentPageno = 1;// 页数
	/**
	 * After each successful load this is one past the number of loaded rows, e.g. 20 rows gives
	 * 21.
	 */
	private int mCurrentRecord = 1;// 记录位置
	private int mtotalPageCount = 0;// 总页数
	private int mTotalCount = 0;// 记录总数
	private String mAddress;
	private HttpPageVo vo;
	/**
	 * Error payload set by the query methods, either a text or an AppException, and sent as
	 * msg.obj when a load fails; it keeps its last value between loads.
	 */
	private Object mMessage = null;// 异常信息

	/**
	 * Rows shown by the adapter; each carries its own checked flag, which the submit menu reads.
	 */
	private List<SbssHouseListVo> messageList = new ArrayList<SbssHouseListVo>();
	private Handler mlvQueryHandler;
	/**
	 * Shared request parameters: the search button writes the form fields here, and getQuery adds
	 * the grid and address conditions before serializing the whole map; both sides lock this map.
	 */
	Map<String, String> paramMap = new HashMap<String, String>();
	private String condition_gridCode;
	private String condition_name;
	private SysUser user;
	private String condition_doorplate;
	private String condition_room;

	/**
	 * Selection values filled by the submit menu and read again by updSetPopuHouse when it builds
	 * its result.
	 */
	String house_id = "";
	String house_name = "";
	String gz_x = "";
	String gz_y = "";
	private SelectionItem mSelectionItem_grid = null;
	private String mLogin_type;
	private int mCurrentPosition;
	private String mPopuId;
	private ProgressDialog mDialog;
	private String mType;
	private String mBuildingId;
	private String mIds;

	/**
	 * Dismisses mDialog if it is showing. On what 1 it reports success and finishes with
	 * RESULT_OK; on what 0 it reports failure and stays open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 1) {
				ToastUtils.showToast(mContext, "添加成功");
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			} else if (msg.what == 0) {
				ToastUtils.showToast(mContext, "添加失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_change_listview);
		mContext = this;
		Bundle extras = getIntent().getExtras();
		// A non-empty popuId makes submit save the chosen house on the server before returning.
		mPopuId = extras.getString("popuId");
		AppContext app = (AppContext) getApplication();
		user = app.getLoginInfo();
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
				"");
		// initView must run first because the later steps look up views it stores; it also starts
		// the first list load.
		initView();
		initNameData();
		initContentData();
		setNessaryInvisible();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mSearchGridcodeView = findViewById(R.id.search_gridcode);
		mSearchGridcode = (EditText) mSearchGridcodeView.findViewById(R.id.item_content);
		mSearchGridcode.setBackgroundResource(R.drawable.spinner_background_arrow);
		mSearchGridcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while the dialog is open so repeated taps do not open more dialogs; the
				// 0 (picked) and -1 (cancelled) results enable it again.
				mSearchGridcode.setEnabled(false);
				AppContext app = (AppContext) getApplication();
				String loginCode = app.getOrgGridCode();
				// The dialog is rooted at the login grid code and starts at the current pick, or
				// at that same code when nothing is picked.
				new GridSelectDialogEx(mContext, loginCode,
						mSelectionItem_grid == null ? loginCode : mSelectionItem_grid.getCode())
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {

							@Override
							public void onClick(Object obj, int which) {
								if (which == 0) {
									mSelectionItem_grid = (SelectionItem) obj;
									mSearchGridcode.setText(mSelectionItem_grid.getName());
									mSearchGridcode.setError(null);
									mSearchGridcode.setEnabled(true);
								} else if (which == -1) {
									mSearchGridcode.setEnabled(true);
								}
							}
						}).show();
			}
		});
		mSearchStreetView = findViewById(R.id.search_street);
		mSearchStreet = (EditText) mSearchStreetView.findViewById(R.id.item_content);
		mSearchDoorView = findViewById(R.id.search_door);
		mSearchDoor = (EditText) mSearchDoorView.findViewById(R.id.item_content);
		mSearchRoomView = findViewById(R.id.search_room);
		mSearchRoom = (EditText) mSearchRoomView.findViewById(R.id.item_content);
		mClickToRetractView_event_info = (ClickToRetractView) findViewById(R.id.fragment_event_add_linearLayout_event_info_title);
		mLinearLayout_event_info = (LinearLayout) findViewById(R.id.fragment_event_add_linearLayout_event_info);
		mClickToRetractView_event_info.setTitle("搜索条件");
		mClickToRetractView_event_info.setViewGroup(mLinearLayout_event_info);
		mClickToRetractView_event_info.setChecked(true);
		// 初始化动态数据ListView
		mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);
		// The footer shows the load state text and spinner, and its list position is how the
		// scroll listener detects the bottom.
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQueryListView.addFooterView(mlvQuery_footer);// 添加底部视图

		loadpullList();
	}

	/**
	 * 设置标题名称
	 */
	private void initNameData() {
		setViewNameConfig(mSearchGridcodeView, "所属网格：");
		setViewNameConfig(mSearchStreetView, "街路巷：");
		setViewNameConfig(mSearchDoorView, "门牌号：");
		setViewNameConfig(mSearchRoomView, "房间号：");

	}

	/**
	 * Each search row layout uses the ids item_name, item_content and item_sign, so one lookup
	 * works for all four rows; a null name leaves the label as inflated.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView mNameView = (TextView) view.findViewById(R.id.item_name);
		if (null != name) {
			mNameView.setText(name);
		}
	}

	/**
	 * 初始化界面数据
	 */
	private void initContentData() {
		AppContext appContext = (AppContext) getApplication();
		String orgGridCode = appContext.getOrgGridCode();
		// If the login grid code has no local grid record, the field stays blank and
		// mSelectionItem_grid stays null.
		SysGrid grid = SysGridDao.getInstance().getGridByCODE(orgGridCode);
		if (null != grid) {
			mSelectionItem_grid = new SelectionItem(grid.getId(), grid.getName(), grid.getCode());
			mSearchGridcode.setText(mSelectionItem_grid.getName());

		}

	}

	/**
	 * 设置必要项不可见
	 */
	private void setNessaryInvisible() {
		TextView mSearchGridcode_sign = (TextView) mSearchGridcodeView.findViewById(R.id.item_sign);
		mSearchGridcode_sign.setVisibility(View.INVISIBLE);
		TextView mSearchStreetView_sign = (TextView) mSearchStreetView.findViewById(R.id.item_sign);
		mSearchStreetView_sign.setVisibility(View.INVISIBLE);
		TextView mSearchDoorView_sign = (TextView) mSearchDoorView.findViewById(R.id.item_sign);
		mSearchDoorView_sign.setVisibility(View.INVISIBLE);
		TextView mSearchRoomView_sign = (TextView) mSearchRoomView.findViewById(R.id.item_sign);
		mSearchRoomView_sign.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化动态ListView
	 */
	private void loadpullList() {
		mCurrentPosition = -1;// 选中索引值
		mBaseAdapter = new SbssChooseHouseInfoAdapter(mContext, R.layout.com_list_choose_house_info, messageList);
		mQueryListView.setAdapter(mBaseAdapter);
		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is taken by the header, so rows start at 1 and map to messageList
				// index position - 1; for example, position 3 is index 2.
				if (position == 0 || view == mlvQuery_footer)
					return;
				SbssChooseHouseInfoAdapter.ViewHolder holder = (SbssChooseHouseInfoAdapter.ViewHolder) view.getTag();
				if (holder.houseVo == null) {
					return;
				}
				// Single choice: the tapped box is toggled, every row is cleared, then only the
				// tapped row takes the box's new state, so tapping a checked row leaves none
				// checked.
				CheckBox cb_house = (CheckBox) view.findViewById(R.id.cb_scan_house);
				cb_house.setChecked(!cb_house.isChecked());
				for (int i = 0; i < messageList.size(); i++) {
					messageList.get(i).setChecked(false);
				}
				messageList.get(position - 1).setChecked(cb_house.isChecked());
				mBaseAdapter.notifyDataSetChanged();
			}
		});
		mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQueryListView.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (messageList.size() == 0) {
					return;
				}
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The bottom counts as reached when the footer is the last visible position;
					// any exception from the lookup is treated as not at the bottom.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(mQueryListView.getTag());
				// Only state 1 starts a page load, and switching to 2 first stops later scroll
				// events from starting a second load until the handler sets a new state.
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
		// 设置顶部视图（下拉刷新）被下拉，松开时的监听事件
		mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh reloads page 1 as action 2, which replaces the list and completes
				// the header animation.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 处理列表数据加载结果
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what carries the row count, or -1 when the load failed.
				if (msg.what >= 0) {
					List<SbssHouseListVo> list = (List<SbssHouseListVo>) msg.obj;
					List<SbssHouseListVo> newLis = new ArrayList<SbssHouseListVo>();
					switch (msg.arg1) {
					case 1:// 刷新/加载数据
					case 2:// 下拉刷新数据
						// Actions 1 and 2 replace the whole list with the new rows.
						if (null != messageList) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssHouseListVo>();
						}
						messageList.addAll(list);
						break;
					case 3:// 分页查询
						if (messageList.size() > 0) {
							// A row whose id is already in messageList is skipped. A page that
							// overlaps loaded data, or offline mode returning every row again,
							// therefore adds only unseen ids; newLis collects the rows that were
							// added.
							for (SbssHouseListVo vo : list) {
								boolean isNew = false;
								for (SbssHouseListVo tvo : messageList) {
									if (vo.getId().equals(tvo.getId())) {
										isNew = true;
										break;
									}
								}
								if (!isNew) {
									messageList.add(vo);
									newLis.add(vo);
								}
							}
						} else {
							messageList.addAll(list);
						}
						break;
					}
					mCurrentRecord = messageList.size() + 1;
					// With the page size of 10, 7 rows sets state 3 and 10 rows sets state 1; a
					// count above 10 changes the state only in offline mode, where it marks the
					// list complete.
					if (msg.what < 10) {// 不足一页，数据已加载完
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQueryListView.setTag(1);
						// 满一页，可能还有更多数据
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					} else if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {// 如果是离线版，没有数据就是所有的了
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {// 有异常
					// Going back to state 1 lets the next scroll to the bottom retry; the type of
					// msg.obj picks the toast text.
					mQueryListView.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (null == msg.obj) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides any state set above with 4 and the empty text.
				if (messageList.size() == 0) {
					mQueryListView.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// After a pull refresh, the header shows the update time and the list scrolls back
				// to the top.
				if (msg.arg1 == 2) {// 下拉刷新数据
					mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQueryListView.setSelection(0);
				}
			}
		};
		// The first load runs as action 1 for page 1, using whatever conditions are set at that
		// moment.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 加载List数据
	 * 
	 * @param action
	 *            1:刷新数据，2:下拉刷新数据，3:分页
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the activity makes overlapping loads run one after another, so two
				// queries do not update the page counters and mMessage at once.
				synchronized (SbssPopulationChangeActivity.this) {
				if (action == 1 || action == 2) {// 刷新&下拉刷新
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssHouseListVo> list = null;
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list = getQueryByLocal(mCurrentPageno);
						} else {
							list = getQuery(mCurrentPageno);
						}
						// A null list from getQuery makes size() throw, and the catch below
						// reports it as what -1 with mMessage.
						msg.what = list.size();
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
							// In online mode the next page number is passed to the request, and
							// getQuery then sets mCurrentPageno to the server's current page.
							// Offline mode re-reads the same page, because
							// the local query ignores pageIndex and returns every matching row.
							list = getQuery(mCurrentPageno + 1);
						}
						msg.what = list.size();
						msg.obj = list;
						// An empty page is reported as what 1 with an empty list, which the
						// handler reads as less than a full page and so marks the list complete.
						if (null == list || list.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssHouseListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 从本地SQLite数据库查询
	 */
	private List<SbssHouseListVo> getQueryByLocal(int pageIndex) {
		// Uses its own map with column-qualified keys; only the grid code and address conditions
		// are applied.
		Map<String, String> paramMap = new HashMap<String, String>();
		List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
		// The fallback is written into the field, so later loads keep using the login grid code
		// until setCondition replaces it.
		if (StringUtils.isEmpty(condition_gridCode)) {
			AppContext app = (AppContext) mContext.getApplicationContext();
			condition_gridCode = app.getOrgGridCode();
		}
		paramMap.put("house.grid_code", condition_gridCode);
		if (!StringUtils.isEmpty(condition_name)) {
			paramMap.put("house.address", condition_name);
		}
		list = SbssHouseDao.getInstance().getListInSQL(paramMap);
		// No rows is not an error here: mMessage gets a notice and an empty list is returned.
		if (null == list || list.size() == 0) {
			mMessage = "查询不到数据";
			list = new ArrayList<SbssHouseListVo>();
		}
		return list;
	}

	/**
	 * Requests one page of ten rows under query code queryRelatedHouse. On success it updates the
	 * page counters from the response and parses the JSON rows with dates in yyyy-MM-dd HH:mm:ss.
	 * On a failure code or AppException it stores the reason in mMessage and returns null.
	 */
	protected List<SbssHouseListVo> getQuery(int pageIndex) {
		List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
		try {
			if (StringUtils.isEmpty(condition_gridCode)) {
				AppContext app = (AppContext) mContext.getApplicationContext();
				condition_gridCode = app.getOrgGridCode();
			}
			String paramJson;
			// Same lock as onClick, so the map is not serialized while the search button is still
			// writing fields into it.
			synchronized (paramMap) {
				paramMap.put("sysGridCode", condition_gridCode);
				paramMap.put("house_address", condition_name);
				paramJson = GSONUtils.objToJson(paramMap);
			}
			int pageno = pageIndex;
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(paramJson, "queryRelatedHouse", pageno, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				Log.d("doorplate", vo.getData());
				// The server's page number replaces mCurrentPageno, which is the base for the next
				// page request.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(vo.getData(), new TypeToken<List<SbssHouseListVo>>() {
				}.getType());
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<SbssHouseListVo>();
				}
			} else {
				mMessage = vo.getResponseDesc();
				list = null;
			}
		} catch (AppException e) {
			mMessage = e;
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1717 is handled, and only for request code 1, which the screening menu
		// item uses; the result extra holds the condition JSON.
		if (resultCode == 1717) {
			switch (requestCode) {
			case 1:
				String result = data.getStringExtra("result");
				setCondition(result);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses the same four keys that setCondition reads back, so the conditions survive the round
	 * trip through the screening screen.
	 */
	private String getCondition() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", condition_name);
		map.put("doorplate", condition_doorplate);
		map.put("gridCode", condition_gridCode);
		map.put("room", condition_room);
		return GSONUtils.objToJson(map);
	}

	/**
	 * Replaces all four conditions, so a key missing from the result clears that condition to
	 * null; a null gridCode then falls back to the login grid in the query methods.
	 */
	private void setCondition(String result) {
		Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(result, new TypeToken<Map<String, String>>() {
		}.getType());
		condition_name = map.get("name");
		condition_doorplate = map.get("doorplate");
		condition_gridCode = map.get("gridCode");
		condition_room = map.get("room");
		onRelod();

	}

	/**
	 * Clears the rows and shows the loading footer before starting a fresh action-1 load of page
	 * 1.
	 */
	public void onRelod() {
		messageList.clear();
		mQueryListView.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit_screening, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_submit) {
			// Starts as an empty string; only a checked row whose grid code is null reaches the
			// null check below.
			String gridCode = "";
			house_id = "";
			// The first checked row wins. house_name joins road, doorplate and room with no
			// separator, so road "A", doorplate "12" and room "301" give "A12301".
			for (int i = 0; i < messageList.size(); i++) {
				SbssHouseListVo listVo = messageList.get(i);
				if (listVo.isChecked()) {
					house_id = listVo.getId();
					house_name = "";
					if (!StringUtils.isEmpty(listVo.getRoad_name())) {
						house_name += listVo.getRoad_name();
					}
					if (!StringUtils.isEmpty(listVo.getDoorplate_number())) {
						house_name += listVo.getDoorplate_number();
					}
					if (!StringUtils.isEmpty(listVo.getRoom_no())) {
						house_name += listVo.getRoom_no();
					}
					gz_x = listVo.getGz_x();
					gz_y = listVo.getGz_y();
					mAddress = listVo.getAddress();
					gridCode = listVo.getGridCode();
					break;
				}

			}
			// house_id is a field, so it is cleared before the loop and only set when a checked
			// row is found.
			if (StringUtils.isEmpty(house_id)) {
				ToastUtils.showToast(mContext, "请选择之后再确定");
				return false;
			} else if (gridCode == null) {
				ToastUtils.showToast(mContext, "所选房屋网格错误，请重新选择");
				return false;
			} else {
				// Both paths end with result code 3; the server path finishes only after the
				// update succeeds.
				if (!StringUtils.isEmpty(mPopuId)) {
					updSetPopuHouse();

				} else {
					Intent data = new Intent();
					data.putExtra("house_id", house_id);
					data.putExtra("house_name", house_name);
					data.putExtra("gz_x", gz_x);
					data.putExtra("gz_y", gz_y);
					data.putExtra("address", mAddress);
					data.putExtra("gridCode", gridCode);
					// 设置result
					setResult(3, data);
					// 关闭
					finish();
				}

			}
		}
		// Opens the search screen with the current conditions; its result comes back through
		// onActivityResult under request code 1.
		if (id == R.id.action_screening) {
			Intent intent = new Intent(mContext, SbssSearchActivity.class);
			intent.putExtra("type", "house");
			intent.putExtra("where", "choose_1");
			intent.putExtra("condition", getCondition());
			intent.putExtra("screenData", "");
			startActivityForResult(intent, 1);
		}
		// Both menu actions also pass the item on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the chosen house id, population id and user id under query code sbssUpdSetPopuHouse
	 * through ProgressLoading. working performs the request and reports through sendMessage, and
	 * workSucessed checks the response. Its result carries only id, name and coordinates, without
	 * the address and gridCode extras of the direct path.
	 */
	private void updSetPopuHouse() {
		new ProgressLoading(mContext, true) {

			// Shadows the activity's vo field and holds only this update's response.
			private HttpBasicVo vo;
			String queryCode = "sbssUpdSetPopuHouse";

			@Override
			protected void working() {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("h_id", house_id);
					param.put("id", mPopuId);
					param.put("userId", user.getId());
					vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(param), queryCode);
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// vo stays null when the request threw before it was assigned.
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Intent data = new Intent();
					data.putExtra("house_id", house_id);
					data.putExtra("house_name", house_name);
					data.putExtra("gz_x", gz_x);
					data.putExtra("gz_y", gz_y);
					// 设置result
					setResult(3, data);
					// 关闭
					finish();
				} else {
					ToastUtils.showToast(mContext, vo.getResponseDesc());
				}
			}
		}.show();
	}

	@Override
	public void onClick(View v) {
		// Copies the form fields into paramMap under the lock getQuery uses, then reloads from
		// page 1.
		synchronized (paramMap) {
			paramMap.put("roomNo", mSearchRoom.getText().toString());
			// mSelectionItem_grid is still null if the grid code was not resolved in
			// initContentData and no grid has been picked yet; the grid condition is then empty.
			paramMap.put("gridCode", mSelectionItem_grid == null ? null : mSelectionItem_grid.getCode());
			paramMap.put("roadName", mSearchStreet.getText().toString());
			paramMap.put("doorplateNo", mSearchDoor.getText().toString());
		}
		onRelod();
	}
}
