/*
 * Lists illegal-building records for the address passed in the intent, lets the user check one,
 * and then returns it over the EventBus, opens event reporting at its location, or opens the add
 * or edit form. Each load starts a new thread in loadLvQueryData, which calls getDoorPlateQuery
 * and posts a Message to mlvQueryHandler. The handler runs on the main thread and replaces or
 * extends messageDoorList, which the adapter displays. The list view's tag holds the paging state
 * that the scroll listener and the handler share. mCurrentPageno holds the last page received, and
 * a separate count query fills the header on demand.
 */
package com.mellerex.sqwghapp.ui.activity;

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
import com.mellerex.sqwghapp.adapter.SbssSearchIllegalBuildingAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.eventbus.ScanEvent;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;
import com.mellerex.sqwghapp.entity.vo.SbssIllegalBuildingVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssIllegalBuildingAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询门牌相关违建
 */
public class DoorplateListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Context mContext;// 上下文
	private SharedPreferences mPreferences;// 本地存储
	private String mLogin_type;// 登录方式
	private PullToRefreshListView mQuerylistview;// 触屏刷新列表对象
	private BaseAdapter mBaseAdapter = null;// 列表适配器对象
	private String curTag = null;
	// 当前页
	private int mCurrentPageno = 1;

	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private Button mSureBtn;// 按钮
	private String mAddress;
	/**
	 * Created in loadpullList on the main thread; worker threads post results to it. The scroll
	 * and refresh listeners read this field only when they fire, which is after it has been
	 * assigned.
	 */
	private Handler mlvQueryHandler;
	private String mWhere;
	// 服务器返回信息
	private Object mMessage = null;
	private List<SbssBuildingVo> messageList = new ArrayList<SbssBuildingVo>();
	/**
	 * Backing list shared with the adapter; only the handler and onReflash change it, on the main
	 * thread. Each row's is_Check flag marks the selection that onClick reads.
	 */
	private List<SbssIllegalBuildingVo> messageDoorList = new ArrayList<SbssIllegalBuildingVo>();
	/**
	 * Last paged response; getDoorPlateQuery reads its page number to move mCurrentPageno forward.
	 */
	private HttpPageVo vo;
	public static int MAX_SINGLE_DOWNLOAD_COUNT = 300;// 单次查询最大条数
	public static int MAX_DOWNLOAD_COUNT = 300;// 可以从服务器下载的总条数

	private TextView mlvQuery_head_totalcount;
	/**
	 * Filled lazily from the application's organisation grid code on the first query, then reused.
	 * The special-grid flag overwrites it with the special grid code on every query.
	 */
	private String condition_gridCode;
	// 查询得到的数据总数
	private int mTotalCount = 0;
	private Button bt_illegal_add;
	private Button bt_illegal_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_doorplate_listview);
		mContext = this;
		Intent intent = getIntent();
		mAddress = intent.getStringExtra("address");
		mWhere = intent.getStringExtra("where");
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		setTitle("相关违建");
		initView();
	}

	private void initView() {

		mQuerylistview = (PullToRefreshListView) findViewById(android.R.id.list);
		// 加载下一页数据的时候,显示该部分
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(
				R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mlvQuery_head_totalcount.setText("点击获取总数");

		mSureBtn = (Button) findViewById(R.id.bt_event_report);
		mSureBtn.setOnClickListener(this);

		bt_illegal_add = (Button) findViewById(R.id.bt_illegal_add);
		bt_illegal_add.setOnClickListener(this);
		bt_illegal_edit = (Button) findViewById(R.id.bt_illegal_edit);
		bt_illegal_edit.setOnClickListener(this);

		// When opened with where = "illegal" the screen only picks a record to hand back, so the
		// add and edit buttons are hidden and the report button becomes a confirm button.
		if ("illegal".equals(mWhere)) {
			bt_illegal_add.setVisibility(View.GONE);
			bt_illegal_edit.setVisibility(View.GONE);
			mSureBtn.setText("确定");
		}

		mBaseAdapter = new SbssSearchIllegalBuildingAdapter(mContext,
				R.layout.com_list_search_illegal_building, messageDoorList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	@Override
	public void onClick(View v) {
		SbssIllegalBuildingVo vo = null;
		int id = v.getId();
		// Takes the last checked row; the item click handler keeps at most one row checked, so
		// this is the selected record. Every button needs a selection, so with an empty list or no
		// checked row only a toast is shown.
		for (int i = 0; i < messageDoorList.size(); i++) {
			boolean isCheck = messageDoorList.get(i).is_Check();
			if (isCheck) {
				vo = messageDoorList.get(i);
			}
		}

		if (vo == null) {
			ToastUtils.showToast(mContext, "请先选择违建");
			return;
		}
		switch (id) {
		case R.id.bt_event_report:
			if ("illegal".equals(mWhere)) {
				// The selected record goes back as JSON on the EventBus, and RESULT_OK tells the
				// caller a choice was made.
				ScanEvent e = new ScanEvent(GSONUtils.objToJson(vo));
				EventBus.getDefault().post(e);
				setResult(RESULT_OK);
				finish();
			} else {
				Intent intent = new Intent(mContext, EventCollectActivity.class);
				intent.putExtra("Address", vo.getAddress());
				intent.putExtra("gridCode", vo.getGridCode());
				double x = 0;
				double y = 0;
				// Coordinates arrive as strings, and a parse failure keeps 0 for any value not yet
				// parsed. For example, gz_x "120.1" with an empty gz_y sends x = 120.1 and y = 0.
				try {
					x = Double.parseDouble(vo.getGz_x());
					y = Double.parseDouble(vo.getGz_y());
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("event_address_x", x);
				intent.putExtra("event_address_y", y);
				startActivity(intent);
			}
			break;

		case R.id.bt_illegal_add:
			Intent intent1 = new Intent(mContext,
					SbssIllegalBuildingAddActivity.class);
			intent1.putExtra("where", "scan");
			intent1.putExtra("doorplate_id", vo.getDoorplate_id());
			intent1.putExtra("gridCode", vo.getGridCode());
			intent1.putExtra("address", vo.getAddress());
			intent1.putExtra("relate_address", vo.getRelate_address());
			intent1.putExtra("gz_x", vo.getGz_x());
			intent1.putExtra("gz_y", vo.getGz_y());
			intent1.putExtra("illegalbuilding_type", vo.getIllegalbuilding_type());// 违建类型
			startActivity(intent1);
			break;
		case R.id.bt_illegal_edit:

			Intent intent2 = new Intent(mContext,
					SbssIllegalBuildingAddActivity.class);
			intent2.putExtra("where", "scan");
			intent2.putExtra("id", vo.getId());
			// Request code 0 is not checked later; onActivityResult reloads whenever the result
			// code matches the inspection screen's finish code.
			startActivityForResult(intent2, 0);
			break;
		}

	}

	/**
	 * 加载listview各种事件
	 */
	private void loadpullList() {
		mQuerylistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳过头部和底部
						if (position != 0 && position != 1
								&& view != mlvQuery_footer) {
							int p = position - 1 - 1;

							SbssIllegalBuildingVo data2 = messageDoorList
									.get(p);
							if (data2 == null) {
								return;
							}
							
							CheckBox cb = (CheckBox) view
									.findViewById(R.id.cb_scan_house);

							// Selection is single. Checking a row clears every other row's flag
							// and redraws the list, while unchecking clears only this row's flag
							// and its checkbox directly.
							if (data2.is_Check()) {
								data2.setIs_Check(false);
								cb.setChecked(false);
							} else {
								data2.setIs_Check(true);
								cb.setChecked(true);
								for (int i = 0; i < messageDoorList.size(); i++) {
									if (i != p) {
										messageDoorList.get(i).setIs_Check(
												false);
									}
								}
								mBaseAdapter.notifyDataSetChanged();
							}

						}
					}
				});

		// 加载更多事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll events are forwarded to the list's own handlers before the paging check
				// runs.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// 列表为空时不加载更多
				if (messageDoorList.size() == 0)
					return;

				// 下方加载更多的position
				boolean loadmore_position = false;
				// If getPositionForView throws, loadmore_position stays false and no page is
				// requested.
				try {
					loadmore_position = (view
							.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition());
				} catch (Exception ex) {
				}
				// 加载标志
				int load_state = StringUtils.toInt(mQuerylistview.getTag());

				// 滚动到底部且处于可加载状态时，加载下一页
				if (loadmore_position && (load_state == 1)) {
					// Tag states used across this class are 1 ready for more, 2 loading, 3 all
					// loaded and 4 empty. Switching to 2 before the thread starts stops further
					// scrolls from starting a second page load.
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

		// 刷新事件
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull to refresh reloads page 1 with action 2. The handler then replaces
						// the list and ends the refresh animation.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the row count of the page (0 or more) or -1 for a failure. msg.arg1
				// is the action: 1 first load, 2 refresh, 3 next page.
				if (msg.what >= 0) {
					List<SbssIllegalBuildingVo> lvData = (List<SbssIllegalBuildingVo>) msg.obj;
					List<SbssIllegalBuildingVo> lvDataTemp = new ArrayList<SbssIllegalBuildingVo>();
					switch (msg.arg1) {
					case 1:
					// Actions 1 and 2 replace the whole list with page 1.
					case 2:
						if (messageDoorList != null) {
							messageDoorList.clear();
						} else {
							messageDoorList = new ArrayList<SbssIllegalBuildingVo>();
						}
						messageDoorList.addAll(lvData);
						break;
					case 3:
						if (messageDoorList.size() > 0) {
							// Next-page rows are appended only when no row with the same id is
							// already shown. If the list is empty, the whole page is added.
							for (SbssIllegalBuildingVo n : lvData) {
								boolean IsExists = false;
								Iterator<SbssIllegalBuildingVo> it = messageDoorList
										.iterator();
								SbssIllegalBuildingVo newsEntityDb = null;
								// 主键相同则已存在
								while (it.hasNext()) {
									newsEntityDb = it
											.next();
									// Ids are compared by value; duplicates from an overlapping
									// page are dropped rather than shown twice.
									if (TextUtils.equals(n.getId(), newsEntityDb.getId())) {
										IsExists = true;
										break;
									}
								}
								// 如果不存在于当前列表，放入lvDataTemp
								if (!IsExists) {
									messageDoorList.add(n);
									lvDataTemp.add(n);
								}
							}
						} else {
							messageDoorList.addAll(lvData);
						}
						break;
					}

					// 判断是否有下一页
					if (msg.what < 10) {
						// Pages hold 10 rows, so fewer than 10 means the last page. For example, 7
						// rows set tag 3 and the full footer, while exactly 10 set tag 1 so the
						// next scroll to the footer fetches again. A count above 10 changes
						// neither the tag nor the footer.
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// After an error the tag returns to 1, so the next scroll to the footer
					// retries. The message object is null, an AppException that shows its own
					// toast, or the server's description string.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list, after success or failure, sets tag 4 so scrolling never loads
				// more, and hides the count header.
				if (messageDoorList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();

					mlvQuery_head_totalcount.setVisibility(View.GONE);

				} else {

					// In offline mode the header shows mTotalCount as it stands, because the count
					// click handler is only installed for online logins.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						mlvQuery_head_totalcount.setText("共有："
								+ mTotalCount
								+ "条");
					}
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh (action 2) ends the refresh animation, stamped with the
				// current time, and jumps back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// The count header becomes clickable only when the login type is non-empty and not
		// offline.
		if (!StringUtils.isEmpty(mLogin_type)
				&& !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Disabling the header stops repeated count requests; onReflash enables it
					// again.
					mlvQuery_head_totalcount.setEnabled(false);
					if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
							.equals(mLogin_type)) {
						getTotal();
					}
				}

			});
		}

		// The first load runs only after the handler exists, because the worker thread posts to
		// it.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 在后台线程加载列表数据，结果通过handler返回
	 */
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare(); // 给当前线程创建一个消息循环队列
				Message msg = new Message();
				// Holding the activity's lock serialises worker threads, so a refresh and a
				// next-page load cannot update mCurrentPageno at the same time.
				synchronized (DoorplateListActivity.this) {

				if (action == 1 || action == 2) {

					// Actions 1 and 2 restart from page 1; getDoorPlateQuery then sets the counter
					// to the page number the server reports.
					mCurrentPageno = 1;
					// 查询数据
					try {
						// 放置所有的查询列表
						List<SbssIllegalBuildingVo> lsEntity = new ArrayList<SbssIllegalBuildingVo>();

						lsEntity = getDoorPlateQuery(mCurrentPageno);
						// getDoorPlateQuery returns null after an AppException or a failed response,
						// so size() throws here and the catch turns it into an error message carrying
						// mMessage.
						msg.what = lsEntity.size();
						msg.obj = lsEntity;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// 加载下一页数据 action
				if (action == 3) {
					try {

						// 放置所有的查询列表
						List<SbssIllegalBuildingVo> lsEntity = new ArrayList<SbssIllegalBuildingVo>();
						// 获取下一页数据
						lsEntity = getDoorPlateQuery(mCurrentPageno + 1);
						// Asks for mCurrentPageno + 1, so the counter advances only when the
						// server returns a page. A null result throws at size() and becomes a -1
						// message through the catch. An empty page becomes what = 1, so the
						// handler marks the list fully loaded.
						msg.what = lsEntity.size();
						msg.obj = lsEntity;
						if (lsEntity == null || lsEntity.size() == 0) {
							msg.what = 1;// 表示执行到该处 已经查询完毕
							msg.obj = new ArrayList<SbssIllegalBuildingVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// For an action outside 1 to 3 the message goes out with what = 0 and no list.
				msg.arg1 = action;// 告知handler当前action
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 根据条件查询门牌
	 * 
	 * @return
	 */
	protected List<SbssIllegalBuildingVo> getDoorPlateQuery(
			int node_currentPageNo) {
		try {
			List<SbssIllegalBuildingVo> lsEntity = new ArrayList<SbssIllegalBuildingVo>();
			Map<String, Object> queryCondition = new HashMap<String, Object>();
			String queryName = "queryIllegalbBuilding";
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
			}
			// 特殊网格
			String beSpeGrid = ((AppContext) mContext.getApplicationContext())
					.getBeSpeGrid();
			if ("1".equals(beSpeGrid)) {
				queryName = "querySpecIllegalbBuilding";
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getSpeGridCode();
			}
			// The same grid code is sent under both sysGridCode and gridCode, together with the
			// address from the intent.
			queryCondition.put("sysGridCode", condition_gridCode);
			queryCondition.put("address", mAddress);
			queryCondition.put("gridCode", condition_gridCode);

			// Requests one page of 10 rows without a total count, using the page number the caller
			// passes.
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils
					.objToJson(queryCondition), queryName, node_currentPageNo,
					10);

			// Response code 0 is success; any other code returns null with the server
			// description left in mMessage for the handler to show.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The page counter follows the page the server reports, not the one requested.
				mCurrentPageno = vo.getCurrentPageNo();
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				List<SbssIllegalBuildingVo> newList = gson.fromJson(vo
						.getData(),
						new TypeToken<List<SbssIllegalBuildingVo>>() {
						}.getType());
				// An empty page still returns an empty list, so the caller treats it as success
				// and shows the empty state.
				if (newList.size() == 0) {
					mMessage = "查询不到数据";
					newList = new ArrayList<SbssIllegalBuildingVo>();
				}

				lsEntity = newList;
				return lsEntity;
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}

		} catch (AppException e) {
			// The exception itself becomes the message, and the handler shows it through
			// makeToast.
			mMessage = e;
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 填报后 重刷
	 */
	public void onReflash() {
		messageDoorList.clear();
		if (mlvQuery_head_totalcount != null) {
			mlvQuery_head_totalcount.setEnabled(true);
			mlvQuery_head_totalcount.setText("点击获取总数");
		}
		// The tag and the loading footer are reset before action 1 reloads page 1 after a report
		// or edit.
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void getTotal() {
		// working runs the count query and calls sendMessage(true) only when no AppException is
		// thrown. If the query throws, vo stays null and workSucessed shows the failure toast.
		ProgressLoading pl = new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, Object> queryCondition = new HashMap<String, Object>();
					String queryName = "queryIllegalbBuilding";
					if (StringUtils.isEmpty(condition_gridCode)) {
						condition_gridCode = ((AppContext) mContext
								.getApplicationContext()).getOrgGridCode();
					}
					// 特殊网格
					String beSpeGrid = ((AppContext) mContext
							.getApplicationContext()).getBeSpeGrid();
					if ("1".equals(beSpeGrid)) {
						queryName = "querySpecIllegalbBuilding";
						condition_gridCode = ((AppContext) mContext
								.getApplicationContext()).getSpeGridCode();
					}
					queryCondition.put("sysGridCode", condition_gridCode);
					queryCondition.put("gridCode", condition_gridCode);
					queryCondition.put("address", mAddress);
					// Same query name and conditions as getDoorPlateQuery, but through
					// queryByDbSql, whose data carries the total.
					vo = EvaluateBll.queryByDbSql(GSONUtils
							.objToJson(queryCondition), queryName);
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

					Map<String, String> map = (Map<String, String>) GSONUtils
							.fromJson(
									vo.getData(),
									new TypeToken<Map<String, String>>() {
									}.getType());
					if (map == null) {
						ToastUtils.showToast(mContext, "数据为空");
						return;
					}
					// A missing or empty total counts as 0. For example, data {"total":"25"}
					// stores 25 in mTotalCount and shows "共有：25条".
					String total = map.get("total");
					if (StringUtils.isEmpty(total)) {
						total = "0";
					}
					mTotalCount = Integer.valueOf(total);
					mlvQuery_head_totalcount.setText("共有："
							+ mTotalCount + "条");

				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}

		};

		pl.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result carrying this code, from any request, clears and reloads the list.
		if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE) {
			onReflash();
		}
	}
}
