/*
 * Shows a paged list of doorplates from a server query, lets the user tick rows, and returns the
 * ticked ids to the caller. loadLvQueryData fetches a page on a worker thread under mQueryLock and
 * posts a Message to mlvQueryHandler: what is the page's row count or -1, and arg1 is the action
 * (1 first load, 2 pull refresh, 3 next page). The handler merges rows into messageDoorList and
 * keeps a state in the list view's tag (1 more, 2 loading, 3 full, 4 empty) that the scroll
 * listener reads. Filters come back from SbssSearchActivity as JSON, and confirming either returns
 * the ids at once or first checks a server-side count against the download limits.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.DownLoadDoorPlateListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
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
import java.util.List;
import java.util.Map;

public class SbssDownLoadListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Both limits default to 300 and are static, so the value read in onCreate replaces them for
	 * every later instance too.
	 */
	public static int MAX_DOWNLOAD_COUNT = 300;
	public static int MAX_SINGLE_DOWNLOAD_COUNT = 300;
	public static final String TYPE_HOUSE = "house";
	public static final String TYPE_DOORPLATE = "doorplate";
	public static final String TYPE_BUILDING = "building";
	public static final String TYPE_UNIT = "unit";
	public static final String TYPE_EMPLOYEE = "employee";

	private PullToRefreshListView mQuerylistview;

	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	private BaseAdapter mBaseAdapter = null;

	private Context mContext;
	private String curTag = null;

	/**
	 * Overwritten by each successful doorplate query with the server's current page, and the
	 * next-page load asks for this value plus one.
	 */
	private int mCurrentPageno = 1;
	/**
	 * Set to one past the loaded row count by the handler and reset to 1 when a first load or
	 * refresh starts.
	 */
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private HttpPageVo vo;

	/**
	 * Last failure or notice from a query method, either a String or an AppException; it is sent
	 * as msg.obj when a load reports -1.
	 */
	private Object mMessage = null;

	private String mType;
	private Button mSureBtn;
	private String condition_name, condition_code;
	private String condition_gridCode;
	private List<SbssBuildingVo> messageList = new ArrayList<>();
	private List<SbssDoorplateVo> messageDoorList = new ArrayList<>();
	/**
	 * Count of ticked rows, kept by the row click toggle and reset to zero whenever a first load
	 * or refresh replaces the list.
	 */
	private int checkNum = 0;
	/**
	 * Serializes the worker threads, so page counters and mMessage from one load are not
	 * interleaved with another.
	 */
	private final Object mQueryLock = new Object();
	private String beSpeGrid; // 是否为特殊网格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_centenarian_server_listview);
		mContext = this;
		mType = getIntent().getStringExtra("type");
		beSpeGrid = ((AppContext) mContext.getApplicationContext()).getBeSpeGrid();
		// The limit is read from the parameter table and stored in the item's name field.
		SelectionItem item = SysParamDao.getInstance().getParamByCode("pda_sbss_offline_count", "0"); // 从参数表中获取
		if (item != null) {
			String value = item.getName();
			// Both limits get the same parsed value; if it is not a number the earlier values
			// stay.
			try {
				MAX_DOWNLOAD_COUNT = Integer.parseInt(value);
				MAX_SINGLE_DOWNLOAD_COUNT = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setTitle("下载门牌");
		initView();
	}

	private void initView() {
		mQuerylistview = (PullToRefreshListView) findViewById(android.R.id.list);
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(
				R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		mSureBtn = (Button) findViewById(R.id.centenarian_server_info_btn);
		mSureBtn.setText("确认");
		mSureBtn.setOnClickListener(this);
		
		mBaseAdapter = new DownLoadDoorPlateListAdapter(mContext, R.layout.com_list_building_sbss_download,
				messageDoorList);
		mQuerylistview.setAdapter(mBaseAdapter);

		loadpullList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 1717 on request 1 is the search screen returning a JSON filter; any other
		// request that ends with RESULT_OK closes this screen and passes RESULT_OK up.
		if (resultCode == 1717
				&& requestCode == 1) {
			String text = intent.getStringExtra("result");
			setCondition(text);
		} else if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_screening, menu);
		// The add-building entry of the shared menu is hidden on this screen.
		menu.findItem(R.id.menu_screening_add_building).setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_screening) {
			Intent intent = new Intent(mContext, SbssSearchActivity.class);
			intent.putExtra("type", "offline");
			intent.putExtra("where", "choose");
			// The current filter is sent as JSON so the search screen can start from it.
			intent.putExtra("condition", this.getCondition());
			intent.putExtra("screenData", "");
			this.startActivityForResult(intent, 1);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sbss_add:
			Intent intent = new Intent(mContext,
					SbssBuildingAddActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.centenarian_server_info_btn:
			// Builds two comma lists from ticked rows: plain ids for the result and quoted ids for
			// the count query; ticked ids A and B give "A,B" and "'A','B'" once the trailing comma
			// is removed.
			String doorplateIds = "", doorplateIdsForSql = "";
			for (int i = 0; i < messageDoorList.size(); i++) {
				if (messageDoorList.get(i).is_Check()) {
					doorplateIds += messageDoorList.get(i).getDoorplate_id_form() + ",";
					doorplateIdsForSql += "'" + messageDoorList.get(i).getDoorplate_id_form() + "',";
				}
			}
			if (!StringUtils.isEmpty(doorplateIds)) {
				doorplateIds = doorplateIds.substring(0,
						doorplateIds.length() - 1);
				doorplateIdsForSql = doorplateIdsForSql.substring(0, doorplateIdsForSql.length() - 1);
				// For the illegal_building type the ids are returned at once, without the count
				// check.
				if ("illegal_building".equals(mType)) {
					Intent i = new Intent();
					i.putExtra("ids", doorplateIds);
					setResult(RESULT_OK, i);
					finish();
				} else {
					queryNumber(doorplateIdsForSql, doorplateIds);
				}
			} else {
				ToastUtils.showToast(mContext, "请选择正确的门牌");
			}
			break;
		default:
			break;
		}
	}

	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 and the footer are not data rows; other positions are offset by one,
				// so position 3 is messageDoorList index 2.
				if (position != 0 && view != mlvQuery_footer) {

					SbssDoorplateVo doorcc = messageDoorList.get(position - 1);
					if (doorcc == null) {
						return;
					}
					CheckBox cbScan = (CheckBox) view.findViewById(R.id.cb_scan_house);
					// Rows without a doorplate_id_form cannot be ticked, which keeps every id
					// gathered on confirm non-empty.
					if (StringUtils.isEmpty(doorcc.getDoorplate_id_form())) {
						ToastUtils.showToast(mContext, "核查库不存在该门牌");
						return;
					}
					// The flag on the row object and the visible checkbox are flipped together, so
					// the confirm loop sees what the user sees.
					if (doorcc.is_Check()) {
						doorcc.setIs_Check(false);
						cbScan.setChecked(false);
						checkNum--;
					} else {
						doorcc.setIs_Check(true);
						cbScan.setChecked(true);
						checkNum++;
					}
				}
			}

		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (messageDoorList.size() == 0) {
					return;
				}
				// getPositionForView can throw, and that case is treated as not being at the end.
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// A next-page load starts only when the footer is the last visible row and the tag
				// is 1; setting the tag to 2 first stops further scroll events from starting a
				// second load.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(Integer.valueOf(2));
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);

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
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// msg.what is the number of rows in the page, or -1 when the load failed; msg.arg1 is the
		// action that asked for it.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<SbssDoorplateVo> list = (List<SbssDoorplateVo>) msg.obj;
					List<SbssDoorplateVo> list2 = new ArrayList<SbssDoorplateVo>();
					switch (msg.arg1) {
					// First load and pull refresh replace the whole list and clear the tick count.
					case 1:
					case 2:
						checkNum = 0; // 查询清零
						if (messageDoorList != null) {
							messageDoorList.clear();
						} else {
							messageDoorList = new ArrayList<SbssDoorplateVo>();
						}
						messageDoorList.addAll(list);
						break;
					case 3:
                        // A next page adds only rows whose id is not already in the list, so an
                        // overlap between pages does not show twice.
                        if (messageDoorList.size() > 0) {
                            // 只追加列表中尚未存在的门牌
                            for (SbssDoorplateVo temp : list) {
                                boolean isExit = false;
                                for (SbssDoorplateVo sbssHouseVo2 : messageDoorList) {
                                    if (TextUtils.equals(temp.getId(), sbssHouseVo2.getId())) {
                                        isExit = true;
                                        break;
                                    }
                                }
                                if (!isExit) {
                                    messageDoorList.add(temp);
                                    list2.add(temp);
                                }
                            }
                        } else {
                            messageDoorList.addAll(list);
                        }

						break;
					}

					mCurrentRecord = messageDoorList.size() + 1;
					// Pages hold 10 rows, so fewer than 10 marks the last page: a page of 7 sets
					// tag 3 and later scrolls load nothing, while exactly 10 sets tag 1.
					if (msg.what < 10) {
						mQuerylistview.setTag(Integer.valueOf(3));
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(Integer.valueOf(1));
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					mQuerylistview.setTag(Integer.valueOf(1));
					mlvQuery_foot_more.setText(R.string.load_error);

					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils
								.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides the states above with tag 4 and the empty text.
				if (messageDoorList.size() == 0) {
					mQuerylistview.setTag(Integer.valueOf(4));
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh closes the refresh header, stamps the update time and
				// scrolls to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}

		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String curTag, final int pageIndex,
			final Handler handler, final int action) {
		// Actions 1 and 2 reset paging and fetch page 1; action 3 fetches the page after
		// mCurrentPageno. A null query result makes list.size() throw, which the catch turns into
		// -1 with mMessage.
		new Thread() {
			public void run() {
				Looper.prepare();
				synchronized (mQueryLock) {
				Message msg = new Message();
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
					List<SbssDoorplateVo> list = new ArrayList<SbssDoorplateVo>();
					list = getDoorPlateQuery(mCurrentPageno);
					msg.what = list.size();
					msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
					List<SbssDoorplateVo> list = new ArrayList<>();
					list = getDoorPlateQuery(mCurrentPageno + 1);
					msg.what = list.size();
					msg.obj = list;
					// An empty next page is reported as one row with an empty list, and the
					// handler takes that as the last page.
					if (list == null || list.size() == 0) {
						msg.what = 1;
						msg.obj = new ArrayList<SbssDoorplateVo>();
					}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// arg1 carries the action so the handler knows whether to replace, append or
				// finish a refresh.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Queries related buildings with check_status 1, filtered by grid code and building name, 10
	 * per page. Unlike the doorplate query, a non-success response returns the empty list rather
	 * than null; only an AppException returns null.
	 */
	protected List<SbssBuildingVo> getQuery(int page) {
		try {
			List<SbssBuildingVo> list = new ArrayList<SbssBuildingVo>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("check_status", "1");
			if (StringUtils.isEmpty(condition_gridCode)) {
				// With no filter grid the user's organization grid code is stored in the field, so
				// later queries reuse it until a new filter is set.
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
			}
			params.put("sysGridCode", condition_gridCode);
			params.put("gridCode", condition_gridCode);
			params.put("buildingName", condition_name);
			vo = EvaluateBll.getComDbListByQueryParam(
					GSONUtils.objToJson(params), "queryRelatedBuilding", page, 10);
			Log.d("building", vo.getResponseCode() + ":"
					+ vo.getResponseDesc());
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Log.d("building", vo.getData());
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(vo.getData(),
						new TypeToken<List<SbssBuildingVo>>() {
						}.getType());
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<SbssBuildingVo>();
				}
			} else {
				mMessage = vo.getResponseDesc();
			}
			return list;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a page of 10 doorplates for the grid and address filters, an empty list when nothing
	 * matches, and null when the server reports failure or an AppException is thrown, with the
	 * reason left in mMessage.
	 */
	protected List<SbssDoorplateVo> getDoorPlateQuery(int page) {
		try {
			List<SbssDoorplateVo> list = new ArrayList<SbssDoorplateVo>();
			Map<String, String> params = new HashMap<String, String>();
			String qyyName = "qryRelatedDoorplate";
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
			}
			params.put("sysGridCode", condition_gridCode);
			// With the special-grid flag "1" the special grid code is used, unless the filter grid
			// has more than three dash-separated parts, and the special query is always chosen.
			if ("1".equals(beSpeGrid)) {
				params.put("sysGridCode", ((AppContext) mContext
						.getApplicationContext()).getSpeGridCode());// 特殊网格使用特殊网格编码
				if (!StringUtils.isEmpty(condition_gridCode) && condition_gridCode.split("-").length > 3) {
					params.put("sysGridCode", condition_gridCode);
				}
				qyyName = "qryRelatedDoorplateSpec";
			} else if (!StringUtils.isEmpty(condition_gridCode) && condition_gridCode.split("-").length > 3) {
				// 网格编码超过四段时改用特殊查询
				qyyName = "qryRelatedDoorplateSpec";
			}
			params.put("address", condition_code);
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
					GSONUtils.objToJson(params), qyyName, page, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Paging counters follow the server's reply, which is what makes action 3 request
				// the following page.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(vo.getData(),
						new TypeToken<List<SbssDoorplateVo>>() {
						}.getType());
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<SbssDoorplateVo>();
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
	 * Empties the list and shows the loading footer before the first-page reload, so old rows are
	 * not shown under a new filter.
	 */
	public void onReflash() {
		messageDoorList.clear();
		mQuerylistview.setTag(Integer.valueOf(1));
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * Reads name, doorplate and gridCode from the search screen's JSON, then reloads from page 1.
	 */
	public void setCondition(String condition) {
		Map<String, String> params = GSONUtils.fromJson(condition,
				new TypeToken<Map<String, String>>() {
				}.getType());
		condition_name = params.get("name");
		condition_code = params.get("doorplate");
		condition_gridCode = params.get("gridCode");
		onReflash();

	}

	/**
	 * Packs the current filter as JSON with the keys name, code and gridCode for the search
	 * screen.
	 */
	public String getCondition() {
		Map<String, String> params = new HashMap<>();
		params.put("name", condition_name);
		params.put("code", condition_code);
		params.put("gridCode", condition_gridCode);
		return GSONUtils.objToJson(params);
	}

	/**
	 *
	 * @param doorplateIds 带引号的Id，传到后台拼到SQL中
	 * @param doorplateIds2 选择结果返回的Id
	 */
	private void queryNumber(final String doorplateIds, final String doorplateIds2) {
		// working() makes the server call and reports the outcome through sendMessage;
		// workSucessed then reads vo.
		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("doorplateIds", doorplateIds);
					vo = EvaluateBll.getComDbByQueryParamEx(GSONUtils.objToJson(params), "queryDoorHouseBuildSum");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				// vo stays null when the call threw, which is shown as a failed request.
				if (vo == null) {
					ToastUtils.showToast(SbssDownLoadListActivity.this.mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					List<Map<String, String>> list = GSONUtils.fromJson(
							vo.getData(),
							new TypeToken<List<Map<String, String>>>() {
							}.getType());
					if (list == null || list.size() == 0) {
						ToastUtils.showToast(SbssDownLoadListActivity.this.mContext, "获取数据失败");
						return;
					}

					// The first row's "sum" is the total the selection would download; a missing
					// value or the text "null" counts as a failure.
					String count = list.get(0).get("sum");
					if (!StringUtils.isEmpty(count) && !count.equals("null")) {

						int countNum = Integer.valueOf(count);
						String[] ids = doorplateIds2.split(",");
						// One doorplate is checked against the single limit and several against
						// the overall limit; with two ids and a limit of 300, a sum of 250 returns
						// the ids and 350 shows the warning.
						if ((ids.length == 1 && countNum <= MAX_SINGLE_DOWNLOAD_COUNT)
                                || (ids.length > 1 && countNum <= MAX_DOWNLOAD_COUNT)) {
							Intent i = new Intent();
							i.putExtra("ids", doorplateIds2);
							SbssDownLoadListActivity.this.setResult(RESULT_OK, i);
							SbssDownLoadListActivity.this.finish();
						} else {
							ToastUtils.showToast(
									SbssDownLoadListActivity.this.mContext,
									"当前选择的门牌、房屋栋、房屋套超过"+MAX_DOWNLOAD_COUNT+"套"
											+ "，请重新选择");
						}

					} else {
						ToastUtils.showToast(SbssDownLoadListActivity.this.mContext, "获取失败，请稍后再试");
					}
				} else {
					ToastUtils.showToast(SbssDownLoadListActivity.this.mContext, vo.getResponseDesc());
				}
			}
		}.show();

	}
}
