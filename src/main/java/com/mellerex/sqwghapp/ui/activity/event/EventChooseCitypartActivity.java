/*
 * A paged, pull-to-refresh list where the user picks one record and returns it to the calling
 * screen. onCreate reads the grid flag, the user and the comma-separated ids already chosen, then
 * loadpullList wires the list listeners and a main-thread Handler and starts the first load.
 * loadLvQueryData runs getQuery on a worker thread and posts a Message whose arg1 is the action (1
 * initial, 2 refresh, 3 load more) and whose what is the row count, or -1 on error. The handler
 * merges rows into messageList and drives footer state through the list's tag. A filter screen
 * sends a condition back through onActivityResult, which reloads from page 1, and the confirm
 * button returns the checked item.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.mellerex.sqwghapp.adapter.EventChooseCitypartAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventChooseCitypartActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Only the value "1" switches getQuery to the speCode endpoint and adds the speCode parameter.
	 */
	private String beSpeGrid;
	private Context mContext;
	// 分页查询结果
	private HttpPageVo vo;
	private PullToRefreshListView mQueryListView;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private BaseAdapter mBaseAdapter = null;
	private Handler mlvQueryHandler;
	private String curTag = null;
	/**
	 * Written by the worker thread: reset to 1 on initial load and refresh, then overwritten with
	 * the page number the server reports, so load-more asks for this value plus one.
	 */
	private int mCurrentPageno = 1;
	/**
	 * Failure payload handed to the handler: a String reply description or an AppException, which
	 * the handler turns into different toasts.
	 */
	private Object mMessage = null;
	private List<EventChooseCitypartVo> messageList = new ArrayList<EventChooseCitypartVo>();
	private Button mSureBtn;
	private int mCurrentPosition;
	private String mUserId;
	private View mlvQuery_footer;
	private String mLogin_type;
	public static final String TYPE_BUILDING = "building";
	public static final String TYPE_UNIT = "unit";
	public static final String TYPE_HOUSE = "house";
	public static final String TYPE_DOORPLATE = "doorplate";
	public static final String TYPE_EMPLOYEE = "employee";
	//条件参数
	private String condition_unit_param;
	/**
	 * Comma-separated ids taken from the launching Intent; they are sent to the server as an
	 * exclusion list and checked again on confirm.
	 */
	private String mIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_centenarian_server_listview);
		mContext = this;
		beSpeGrid = ((AppContext) getApplicationContext()).getBeSpeGrid();
		mUserId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
		Bundle params = getIntent().getExtras();
		mIds = params.getString("ids");
		initView();
	}

	private void initView() {
		mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter below, which ListView required on older platform
		// versions.
		mQueryListView.addFooterView(mlvQuery_footer);
		mSureBtn = (Button) findViewById(R.id.centenarian_server_info_btn);
		mSureBtn.setText("确认");
		mSureBtn.setOnClickListener(this);
		loadpullList();
	}

	/**
	 * 初始化列表并加载数据
	 */
	private void loadpullList() {
		mCurrentPosition = -1;
		EventChooseCitypartAdapter adapter = new EventChooseCitypartAdapter(mContext, R.layout.com_list_event_choose_citypart, messageList);
		mBaseAdapter = adapter;
		// 数据填充
		mQueryListView.setAdapter(mBaseAdapter);

		// 点击一行中控件事件，必须重写此监听
		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == mlvQuery_footer)
					return;
				Object obj = view.getTag();
				EventChooseCitypartAdapter.ViewHolder holder = ((EventChooseCitypartAdapter.ViewHolder) obj);
				if (holder.unit == null) {
					return;
				}
				//选中实现方式
				CheckBox mCb_scan = (CheckBox) view.findViewById(R.id.cb_scan_unit);
				mCb_scan.setChecked(!mCb_scan.isChecked());
				// Single choice: every row is cleared and then only the tapped row takes the
				// checkbox's new state, so tapping a checked row unchecks it. For example, tapping
				// position 3 toggles messageList index 2.
				for (int i = 0; i < messageList.size(); i++) {
					messageList.get(i).setChecked(false);
				}
				messageList.get(position - 1).setChecked(mCb_scan.isChecked());
				mBaseAdapter.notifyDataSetChanged();
			}
		});

		// 点击加载更多
		mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQueryListView.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0)
					return;
				// 数据为满屏幕，不使用此功能，点击底部“正在加载中”无效
				boolean scrollEnd = false;
				try {
					// scrollEnd is true only when the footer is the last visible row; a lookup
					// failure is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag 1 means another page may exist. Setting it to 2 before the request stops
				// further scroll events from starting a second load while this one runs.
				int lvDataState = StringUtils.toInt(mQueryListView.getTag());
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
				// Refresh reloads page 1 with action 2, which replaces the list instead of
				// appending to it.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// arg1: 1初始化，2刷新，3加载更多
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A non-negative what is the row count of a successful load.
				if (msg.what >= 0) {
					// listview数据处理
					List<EventChooseCitypartVo> lv = (List<EventChooseCitypartVo>) msg.obj;
					// 新获取到的未重复数据
					List<EventChooseCitypartVo> temp = new ArrayList<EventChooseCitypartVo>();

					// 处理listview数据
					switch (msg.arg1) {
					case 2:
					case 1:
						if (messageList != null)
							messageList.clear();// 先清除原有数据
						else
							messageList = new ArrayList<EventChooseCitypartVo>();
						messageList.addAll(lv);// 追加新数据
						break;
					case 3:
						// 过滤后的数据
						if (messageList.size() > 0) {
							// Load-more appends only rows whose id is not already listed, so
							// overlapping pages do not add duplicates.
							for (EventChooseCitypartVo itemdata : lv) {
								boolean b = false;
								for (EventChooseCitypartVo item : messageList) {
									if (TextUtils.equals(itemdata.getId(), item.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(itemdata);
									temp.add(itemdata);
								}
							}
						} else {
							// 直接显示
							messageList.addAll(lv);
						}
						break;
					}

					// 更新底部信息
					if (msg.what < 10) {// 处理数据小于10时，列表不够一页，显示“加载完毕”
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {// 处理数据等于10时
						mQueryListView.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// An error leaves tag 1, so scrolling back to the footer retries the same
					// page.
					mQueryListView.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides the footer state set above with tag 4 and the empty
				// text, whatever the outcome of the load.
				if (messageList.size() == 0) {
					// 还原界面
					mQueryListView.setTag(4);// 4为空
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);

				// Only a refresh closes the pull header, stamps the update time and jumps back to
				// the top.
				if (msg.arg1 != 1) {
					if (msg.arg1 == 2) {
						mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
						mQueryListView.setSelection(0);
					}
				}
			}
		};
		// The first load uses action 1, which clears the list and resets the page number.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 加载更多和刷新
	 * 
	 * @param catalog
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare(); // 解决handle中Toast出错问题
				Message msg = new Message();
				// Loads are serialized on the activity, so overlapping threads do not interleave
				// their writes to mCurrentPageno and mMessage.
				synchronized (EventChooseCitypartActivity.this) {
				if (action == 1 || action == 2) {
					mCurrentPageno = 1;
					try {
						@SuppressWarnings("unchecked")
						List<EventChooseCitypartVo> list = new ArrayList<EventChooseCitypartVo>();
						list = getQuery(mCurrentPageno);

						// If getQuery returns null after an AppException or an error reply,
						// list.size() throws here. The catch then sends what=-1 with the exception
						// or reply text stored in mMessage.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						// 接口请求出错，返回
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// The next page is requested without advancing mCurrentPageno, so a failed
						// load-more retries the same page. On success getQuery
						// overwrites it with the page number the server reports.
						List<EventChooseCitypartVo> list = getQuery(mCurrentPageno + 1);
						msg.what = list.size();
						msg.obj = list;
						// An empty page is posted as count 1 with an empty list, so the handler
						// appends nothing and marks the list complete.
						if (list == null || list.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<EventChooseCitypartVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 tells the handler whether to replace the list (1, 2) or append to it (3).
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 分页查询设施列表
	 * 
	 * @param pageIndex
	 * @return 请求出错时返回null
	 */
	@SuppressWarnings("unchecked")
	protected List<EventChooseCitypartVo> getQuery(int pageIndex) {
		// Builds the grid and filter parameters, picks the endpoint, and requests one page of 10
		// rows without a total count.
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			String url = "";
			List<EventChooseCitypartVo> list = new ArrayList<EventChooseCitypartVo>();

			// 查询网格名称
			String orgGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();

			// 参数
			params.put("sysGridCode", orgGridCode);
			params.put("gridCode", orgGridCode);
			params.put("citypartParam", condition_unit_param);
			url = "qryCitypartByParam";
			if ("1".equals(beSpeGrid)) {
				String speGridCode = ((AppContext) mContext.getApplicationContext()).getSpeGridCode();
				params.put("speCode", speGridCode);
				url = "qryCitypartBySpeCode";
			}
			
			// The ids become a quoted list: "a,b" splits into a and b, builds "'a','b',", and
			// substring drops the trailing comma to leave "'a','b'".
			if(!StringUtils.isEmpty(mIds) && mIds.length() > 0){
				String[] split = mIds.split(",");
				String mtemp = "";
				for(int i = 0;i < split.length;i++){
					mtemp += "'" + split[i] + "',";
				}
				mtemp = mtemp.substring(0, mtemp.length() - 1);
				params.put("exsitCitypartIds", mtemp);
			}
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(params), url, pageIndex, 10);
			// A non-zero response code returns null, and mMessage holds the server description
			// that the handler shows.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Storing the server's page number makes the next load-more request the following
				// page.
				mCurrentPageno = vo.getCurrentPageNo();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
				list = gson.fromJson(vo.getData(), new TypeToken<List<EventChooseCitypartVo>>() {
				}.getType());
				// 处理为null的情况
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<EventChooseCitypartVo>();
					return list;
				}
				return list;
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			// 接口请求出错，返回
			mMessage = e;
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the filter screen opened from the menu, and result code 1717 carries
		// its condition JSON in "result". Any other RESULT_OK is passed on to this screen's
		// caller, and this screen closes.
		if (resultCode == 1717 && requestCode == 1) {
			// 获取条件
			setCondition(data.getStringExtra("result"));
		} else if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/***
	 * 获取条件
	 * 
	 * @param string
	 *            Map<String, Object> obj
	 */
	private void setCondition(String string) {
		// json解析
		Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(string, new TypeToken<Map<String, String>>() {
		}.getType());
		// Only the citypartParam key is read; it is sent as the query filter on every later load.
		condition_unit_param = map.get("citypartParam");
		onRelod();
	}

	/**
	 * Clears the rows, shows the loading footer, and runs an initial load (action 1) so paging
	 * restarts at page 1.
	 */
	public void onRelod() {
		// 重置
		messageList.clear();
		mQueryListView.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();

		// 重新加载
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_screening, menu);
		// The add item in the shared menu layout is hidden on this screen.
		menu.findItem(R.id.menu_screening_add_building).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_screening: {
			// Opens the filter screen with the current condition JSON from getCondition.
			Intent i = new Intent(this, EventUnitPopuSearchActivity.class);
			// 类型，必传
			i.putExtra("type", "citypart");
			// 获取条件，必传
			i.putExtra("condition", getCondition());
			// 传入参数,多个参数用","隔开
			i.putExtra("screenData", "");
			// Request code 1 must match the check in onActivityResult, or the returned condition
			// is ignored.
			this.startActivityForResult(i, 1);
		}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/***
	 * 传递条件
	 * 
	 * @return
	 */
	private String getCondition() {
		// Uses the same citypartParam key that setCondition reads back, so the condition makes a
		// round trip through the filter screen.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("citypartParam", condition_unit_param);
		return GSONUtils.objToJson(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.centenarian_server_info_btn:
			EventChooseCitypartVo citypartVo = new EventChooseCitypartVo();
			String id = "";
			// Takes the first checked row; the row-click handler keeps at most one row checked.
			for (int i = 0; i < messageList.size(); i++) {
				citypartVo = messageList.get(i);
				if(citypartVo.isChecked()){
					id = citypartVo.getId();
					break;
				}
			}
			// An empty id means no row is checked; the screen then stays open with a prompt.
			if(StringUtils.isEmpty(id)){
				ToastUtils.showToast(mContext, "请选择设施");
				return;
			}
			// Each id in the raw ids string is compared exactly, so only an id that was
			// already added is rejected.
			if(!StringUtils.isEmpty(mIds) && Arrays.asList(mIds.split(",")).contains(id)){
				ToastUtils.showToast(mContext, "不能重复添加");
				return;
			}
			Intent intent = new Intent();
			// The chosen record goes back under the extra "citypartVo" with RESULT_OK.
			intent.putExtra("citypartVo", citypartVo);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
