/*
 * Shows a paged list of illegal-building records filtered by grid code and the logged-in user, ten
 * rows per page. loadpullList wires the click, scroll and pull-to-refresh listeners and builds a
 * main-thread Handler, then loads page 1. loadLvQueryData runs getQuery on a new thread and posts
 * a message whose what is the row count (or -1 on failure) and whose arg1 is the action: 1 for
 * first load, 2 for refresh, 3 for append. The list view's tag carries the load state: 1 more
 * available, 2 loading, 3 all loaded, 4 empty. setCondition, an OK activity result and a type-0
 * RefreshEvent all reload from page 1 through onReflash, and clicking the header row fetches the
 * total count.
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

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssIllegalBuildingAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.eventbus.RefreshEvent;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.SbssIllegalBuildingVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssBuildingAddActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 上报审核管理-违章建筑处置(已上报列表)
 * 
 */
public class SbssIllegalBuildingOkUploadListFrag extends Fragment implements
		View.OnClickListener {
	private static final String ARG_DATA_TYPE = "type";
	public static final String ARG_START_COPY_TIME = "startCopyTime";
	public static final String ARG_END_COPY_TIME = "endCopyTime";
	public static final String ARG_RECEIVER_NAME = "receiverName";
	public static final String ARG_READ_STATUS = "readStatus";

	public static final String DATA_BUILDING = "building";
	public static final String DATA_DOORNUMBER = "doorNumber";

	private String mType;
	public static final String ARG_EVENT_ID = "eventId";
	private String mEventId;

	private Context mContext;
	private SysUser user;
	private View mlvQuery_footer;
	/**
	 * Backing list handed to the adapter; it is changed in place (clear, addAll, add) so the
	 * adapter sees the changes after notifyDataSetChanged.
	 */
	private List<SbssIllegalBuildingVo> messageList = new ArrayList<SbssIllegalBuildingVo>();
	private PullToRefreshListView mQuerylistview;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private BaseAdapter mBaseAdapter;
	private Handler mlvQueryHandler;

	private String curTag = null;
	/**
	 * Page counters are overwritten from each successful server response in getQuery;
	 * mCurrentPageno is the last page fetched, and action 3 compares it with mtotalPageCount.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private HttpPageVo vo;

	private TextView mlvQuery_head_totalcount;
	private Button mAdd_btn;
	private LinearLayout ll_sbss_add_lin;
	private Button mSearch_btn;
	private SharedPreferences mPreferences;
	private String mLogin_type;
	/**
	 * Error payload for the worker thread: a server description string or a caught exception,
	 * passed as msg.obj when a load fails so the handler can toast it.
	 */
	private Object mMessage = null;
	private String condition_code;
	private String condition_gridCode;
	private String condition_name;
	private JSONObject mScreendata;

	/**
	 * The event id and type are stored as arguments and read back in onCreate.
	 */
	public static SbssIllegalBuildingOkUploadListFrag newInstance(String eventId, String type) {
		SbssIllegalBuildingOkUploadListFrag fragment = new SbssIllegalBuildingOkUploadListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	public SbssIllegalBuildingOkUploadListFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getString(ARG_DATA_TYPE);
		}
		mContext = getActivity();
		// The logged-in user's id is sent as "creator" in every list and count query, so this
		// needs the activity attached and its application to be an AppContext.
		user = ((AppContext) SbssIllegalBuildingOkUploadListFrag.this.getActivity().getApplication()).getLoginInfo();

		// 加载系统配置信息
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
				"");

		// Paired with the unregister in onDestroy; while registered, onRefreshEvent can reload the
		// list.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View lnyContent = inflater.inflate(R.layout.frag_sbss_build_listview,
				container, false);
		mQuerylistview = (PullToRefreshListView) lnyContent
				.findViewById(R.id.sbss_listView);
		// Footer shows the load-more, loading, error or empty text plus a progress bar, and
		// scrolling it into view triggers paging.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		// Header row shows the total count, which is fetched only when the user taps it.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mlvQuery_head_totalcount.setText("点击获取总数");

		mSearch_btn = (Button) lnyContent.findViewById(R.id.sbss_add);
		mSearch_btn.setVisibility(View.GONE);
		ll_sbss_add_lin = (LinearLayout) lnyContent.findViewById(R.id.sbss_add_lin);
		ll_sbss_add_lin.setVisibility(View.GONE);
		return lnyContent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps the same messageList object, so the handler's in-place edits are what
		// it displays.
		mBaseAdapter = new SbssIllegalBuildingAdapter(mContext, R.layout.com_list_sbss_illegal_building,
				messageList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	/**
	 * 
	 * 加载列表及事件监听
	 */
	private void loadpullList() {
		// 列表点击事件
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as non-data rows, so data item i sits at position
				// i + 2; position 2 maps to messageList.get(0).
				if (position == 0 || position == 1) {
					return;
				} else if (view != mlvQuery_footer) {
					Object itemObject = messageList.get(position - 2);
					if (itemObject == null) {
						return;
					}
				}
			}
		});

		// 为ListView设置一个滚动事件监听器
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			/*
			 * 当屏幕滚动状态改变的时候被调用 AbsListView view:当前的AbsListView对象。即发生事件的ListView.
			 * int scrollState:当前屏幕的滚动状态。三种状态。
			 */
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Forwarded first so the pull-to-refresh widget keeps its own scroll handling even
				// when no paging happens.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// With no rows there is nothing to page past.
				if (messageList.size() == 0)
					return;

				boolean scrollEnd = false;
				// The end is reached only when the footer is the last visible row; any exception
				// from the position lookup counts as not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Paging starts only in state 1; switching to 2 before the load stops further
				// scroll events from starting a second load for the same page.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// Action 3 appends the next page. loadLvQueryData asks for it only
					// if mCurrentPageno is below mtotalPageCount.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			/*
			 * 当ListView中的第一个可见的条目的序号发生改变后被调用。 AbsListView view:当前的AbsListView对象。即发生事件的ListView.
			 * int firstVisibleItem:当前第一个可见的列表项目的序号。 int
			 * visibleItemCount:当前的可见列表项目的个数。 int totalItemCount:列表项目的全部个数。
			 */
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 刷新事件
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						// Action 2 reloads from page 1 and, once handled, completes the
						// pull-to-refresh animation.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// Created on the main thread (loadpullList runs from onActivityCreated), so handleMessage
		// can touch views and messageList.
		mlvQueryHandler = new Handler() {

			public void handleMessage(Message msg) {

				// A non-negative what always comes with a list, because a null result from
				// getQuery throws on size() in the loader and is turned into what = -1.
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<SbssIllegalBuildingVo> lstData = (List<SbssIllegalBuildingVo>) msg.obj;
					List<SbssIllegalBuildingVo> newList = new ArrayList<SbssIllegalBuildingVo>();
					// Actions 1 and 2 replace the list; action 3 appends only rows whose id is not
					// already present, e.g. a page with ids A and B added to a list holding B
					// appends only A.
					switch (msg.arg1) {
					case 1:
					case 2:
						// 清空原有对象
						if (messageList != null)
							messageList.clear();
						else
							messageList = new ArrayList<SbssIllegalBuildingVo>();

						messageList.addAll(lstData);
						break;
					case 3:
						// 去除重复对象
						if (messageList.size() > 0) {
							for (SbssIllegalBuildingVo item : lstData) {
								boolean flag = false;
								for (SbssIllegalBuildingVo news : messageList) {
									if (TextUtils.equals(item.getId(), news.getId())) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									messageList.add(item);
									newList.add(item);
								}
							}

						} else
							messageList.addAll(lstData);
						break;
					}

					mCurrentRecord = messageList.size() + 1;

					// Fewer than the page size of 10 rows means the last page: 7 rows gives state
					// 3 and "load_full", while exactly 10 rows gives state 1 so the next scroll
					// fetches again.
					if (msg.what < 10) {
						// 全部数据加载完毕
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// 注明还有数据
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// 异常
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null)
						ToastUtils.showToast(mContext, "加载出错");
					else {
						if (msg.obj instanceof AppException)
							((AppException) msg.obj).makeToast(mContext);
						else
							ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Checked after every message, so an empty result or an error on an empty list
				// ends in state 4 with the header hidden.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh (action 2) stamps the refresh time and scrolls back to
				// the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before the request so repeated taps do not start overlapping count
				// queries.
				mlvQuery_head_totalcount.setEnabled(false);
				loadTotal();
			}
		});

		// Action 1 is the initial load of page 1.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageNo,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Loads run one at a time under the fragment's lock, so getQuery's updates to the
				// shared page counters from two threads do not interleave.
				synchronized (SbssIllegalBuildingOkUploadListFrag.this) {
				if (action == 1 || action == 2) {
					// Counters are reset before page 1 is fetched; getQuery then replaces them
					// with the server's values.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssIllegalBuildingVo> itemData = new ArrayList<SbssIllegalBuildingVo>();
						itemData = getQuery(mCurrentPageno);
						// If getQuery returns null, size() throws here, and the catch turns that
						// into what = -1 with mMessage as the payload.
						msg.what = itemData.size();
						msg.obj = itemData;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// Example: with page 2 loaded out of 3, page 3 is requested; on page 3, an
						// empty list with what = 1 is sent so the handler marks the list fully
						// loaded.
						if (mCurrentPageno < mtotalPageCount) {
							List<SbssIllegalBuildingVo> itemData = getQuery(mCurrentPageno + 1);
							msg.what = itemData.size();
							msg.obj = itemData;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<SbssIllegalBuildingVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// Results are delivered only while the fragment still has its view. If it has not,
				// the message is dropped and the list keeps its current tag.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}

	/**
	 * Builds the filter map, requests one page of 10 rows and parses the returned JSON into
	 * records, with dates in yyyy-MM-dd HH:mm:ss form. An empty grid code is filled from the app's
	 * organisation grid code and stored back, so later queries and loadTotal reuse it. On an
	 * exception it stores the exception in mMessage and returns null.
	 */
	protected List<SbssIllegalBuildingVo> getQuery(final int pageNo) {
		try {
			List<SbssIllegalBuildingVo> info = new ArrayList<SbssIllegalBuildingVo>();
			// 获取对象列表
			Map<String, String> requestdata = new HashMap<String, String>();
			if (StringUtils.isEmpty(condition_gridCode)) {
				condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
			}
			requestdata.put("sysGridCode", condition_gridCode);
			requestdata.put("creator", user.getId());
			requestdata.put("source", "pda_off");

			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils
					.objToJson(requestdata), "queryIllegalbBuilding", pageNo,
					10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				Type type = new TypeToken<List<SbssIllegalBuildingVo>>() {
				}.getType();
				info = gson.fromJson(vo.getData(), type);
				// An empty page still returns a list, so the handler sees what = 0 and shows the
				// empty state rather than an error.
				if (info.size() == 0) {
					mMessage = "查询不到数据";
					info = new ArrayList<SbssIllegalBuildingVo>();
				}
			} else {
				// A non-zero response code returns null, so the loader reports the error with
				// mMessage.
				mMessage = vo.getResponseDesc();
				return null;
			}
			return info;
		} catch (Exception e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code qualifies; only RESULT_OK reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			onReflash();
		}
	}

	public void onReflash() {
		// A null header means onCreateView has not run yet, so there are no views to reset.
		if (null == mlvQuery_head_totalcount) {
			return;
		}
		mlvQuery_head_totalcount.setVisibility(View.GONE);
		// Stale rows are cleared and the loading footer shown right away, before the page-1 reload
		// on the worker thread finishes.
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sbss_add) {
			startActivityForResult(new Intent(mContext, SbssBuildingAddActivity.class), 0);
		}
	}

	/**
	 * Expects a JSON object of strings with keys name, code and gridCode; a missing key leaves its
	 * field null, and an empty gridCode is replaced by the organisation grid code at the next
	 * query. The list then reloads with the new filter.
	 */
	public void setCondition(String condition) {
		Map<String, String> multiMap = (Map<String, String>) GSONUtils.fromJson(condition,
				new TypeToken<Map<String, String>>() {
				}.getType());

		condition_name = multiMap.get("name");
		condition_code = multiMap.get("code");
		condition_gridCode = multiMap.get("gridCode");
		onReflash();
	}

	/**
	 * Produces the same three-key JSON that setCondition reads.
	 */
	public String getCondition() {
		Map<String, String> multiMap = new HashMap<String, String>();
		multiMap.put("name", condition_name);
		multiMap.put("code", condition_code);
		multiMap.put("gridCode", condition_gridCode);
		return GSONUtils.objToJson(multiMap);
	}

	/**
	 * 加载总数量
	 *
	 */
	private void loadTotal() {
		// Runs a count query with the same filters as getQuery, then shows the result in the
		// header; a null vo is reported as a failed request.
		new ProgressLoading(mContext, true) {

			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, String> requestParam = new HashMap<String, String>();
					if (StringUtils.isEmpty(condition_gridCode)) {
						condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
					}
					requestParam.put("sysGridCode", condition_gridCode);
					requestParam.put("creator", user.getId());
					requestParam.put("source", "pda_off");

					vo = EvaluateBll
							.queryByDbSql(GSONUtils.objToJson(requestParam), "queryIllegalbBuilding");
					// 通知更新主线程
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
					Map<String, String> info = (Map<String, String>) GSONUtils.fromJson(vo.getData(),
							new TypeToken<Map<String, String>>() {
							}.getType());
					if (info == null) {
						ToastUtils.showToast(mContext, "数据为空");
						return;
					}
					String total = info.get("total");
					// An empty or missing "total" counts as 0, e.g. {"total":"25"} shows "共有：25条".
					mTotalCount = Integer.valueOf(StringUtils.isEmpty(total) ? "0" : total);
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
		}.show();
	}

	@Subscribe
	public void onRefreshEvent(RefreshEvent event){
		// Only type 0 triggers a reload; other event types are ignored here.
		if (event.getType() == 0){
			onReflash();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
