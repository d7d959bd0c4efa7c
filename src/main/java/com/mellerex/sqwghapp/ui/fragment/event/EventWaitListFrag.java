/*
 * Shows a paged, pull-to-refresh list of event forms for one list type, chosen by the "type"
 * argument, and opens a detail screen when a row is tapped. Each load runs getQuery on a
 * background thread, which builds a JSON condition from the fragment arguments and the logged-in
 * user and picks a named server query by type. The result goes as a Message to mlvQueryHandler on
 * the main thread, which replaces or extends eventList and records the paging state in the list
 * view's tag. Scrolling to the footer loads the next page, pulling down reloads page 1, and
 * tapping the header calls getTotal to fetch a record count. The workers and getTotal share the
 * fields mCurrentPageno, mTotalCount, mMessage and the condition object.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventWaitListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormListVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventNewDetailInfoActivity;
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
import java.util.List;
import java.util.Map;

public class EventWaitListFrag extends ListFragment {
	/**
	 * Value of "1" switches several query names to their "Spec" variants and adds the special grid
	 * code to the condition. It is read once in onCreate.
	 */
	private String beSpeGrid;
	private Context mContext = null;
	private HttpPageVo vo;
	/**
	 * Same value as Activity.RESULT_OK, which a plain Fragment does not inherit. onActivityResult
	 * compares against it.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * The adapter gets this same list object, so the handler's clear/add calls followed by
	 * notifyDataSetChanged are what update the rows. Only the handler changes its contents, on the
	 * main thread.
	 */
	private List<EventFormListVo> eventList = new ArrayList<EventFormListVo>();
	/**
	 * Its tag holds the load state read by the scroll listener: 1 means another page can be
	 * loaded, 2 a page load is running, 3 all data is shown, and 4 there is no data.
	 */
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	private Handler mlvQueryHandler;
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;
	private View mlvQuery_head;
	private TextView mlvQuery_foot_more;

	/**
	 * Page number reported by the server for the last successful query. A next-page load asks for
	 * this plus one.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private ProgressDialog mProgressDialog;
	private EventFormVo condition_eventformvo;
	private String mType;
	/**
	 * For type "bth" this is filled from each page response and sent back with the next page
	 * request. For other types it is filled by getTotal. Either way the header shows it.
	 */
	private int mTotalCount = 0;
	/**
	 * Error cause left by getQuery for the handler to show. It can be a String, an AppException or
	 * null.
	 */
	private Object mMessage = null;
	/**
	 * Only affects types "xqsj" and "xqwt". It is false when the two-argument newinstance was
	 * used, because the flag is then absent from the arguments.
	 */
	private boolean isFistFlag;
	private ProgressBar mlvQuery_foot_progress;

	/**
	 * 用于指定跳转类型
	 * 
	 * @param vo
	 * @param type
	 * @return
	 */
	public static EventWaitListFrag newinstance(EventFormVo vo, String type) {
		// The condition object travels as a Parcelable, so onCreate works on the parcelled object
		// and not on the caller's variable.
		EventWaitListFrag frag = new EventWaitListFrag();
		Bundle bundle = new Bundle();
		bundle.putParcelable("condition_eventformvo", vo);
		bundle.putString("type", type);
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * 指定跳转类型并标记是否首次进入
	 * 
	 * @param vo
	 * @param type
	 * @param isFirst
	 * @return
	 */
	public static EventWaitListFrag newinstance(EventFormVo vo, String type,
			boolean isFirst) {
		EventWaitListFrag frag = new EventWaitListFrag();
		Bundle bundle = new Bundle();
		bundle.putParcelable("condition_eventformvo", vo);
		bundle.putString("type", type);
		bundle.putBoolean("isFistFlag", isFirst);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// 获取传递的参数
		if (getArguments() != null) {
			condition_eventformvo = getArguments().getParcelable(
					"condition_eventformvo");
			mType = getArguments().getString("type");
			isFistFlag = getArguments().getBoolean("isFistFlag");
		}
		// Read once here. A later change in the application object is not seen by this fragment.
		beSpeGrid = ((AppContext) mContext.getApplicationContext())
				.getBeSpeGrid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);

		// A header row that shows the prompt to fetch the total, or the total itself. It is hidden
		// when the list is empty.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		// Header and footer are added here, before onActivityCreated sets the adapter, which older
		// ListView versions require.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		// 除批量汇总外，头部提示点击获取总数
		if (StringUtils.isEmpty(mType) || mType.equals("bth")) {
		} else {
			// For "bth" the total comes with each page, so only other non-empty types show the tap
			// prompt here.
			mlvQuery_head_totalcount.setText("点击获取总数");
		}

		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 手风琴
		EventWaitListViewAdapter eventWaitListViewAdapter = new EventWaitListViewAdapter(
				mContext, R.layout.com_list_event, eventList, "wait", mType);
		// Single mode lets only one row's swipe layout be open at a time.
		eventWaitListViewAdapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = eventWaitListViewAdapter;
		mQuerylistview.setAdapter(mBaseAdapter);
		// Listeners and the handler must exist before the first load is started at the end of
		// loadpullList.
		loadpullList();
	}

	private void loadpullList() {
		// 条目的点击事件
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first two positions hold header rows, including the total-count view, so
				// they are skipped along with the footer. Rows without an EventFormListVo tag are
				// skipped as well.
				if (position == 0 || position == 1
						|| view == mlvQuery_footer) {
					return;
				}

				EventFormListVo eventFormListVo = (EventFormListVo) view
						.getTag();
				if (eventFormListVo == null) {
					return;
				}

				eventFormListVo.getId();
				Intent intent = new Intent(getActivity(),
						EventNewDetailInfoActivity.class);
				intent.putExtra("eventFormId", eventFormListVo.getId());
				intent.putExtra("nodeSort", eventFormListVo.getNodeSort());
				intent.putExtra("type", mType);
				// 状态
				intent.putExtra("status", eventFormListVo.getStatus());
				// Request code 0. What the detail screen returns comes back in onActivityResult,
				// which may reload page 1.
				startActivityForResult(intent, 0);
			}
		});
		// 滚动到底部监听--用于加载--分页显示
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passed on so the list's pull-to-refresh logic still receives scroll state
				// changes.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// 滑动停止并且最后一项可见
				if (eventList.size() == 0) {
					return;
				}

				boolean scrollEnd = false;
				// The list counts as scrolled to the end when the footer is the last visible
				// position. If the footer's position cannot be read, the exception is treated as
				// not being at the end.
				try {
					// 底部view为最后一个可见项时，表示已滑到底部
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// A null tag, or any state other than 1, blocks a new page load.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());

				// 已滑到底部且还有下一页时，加载下一页
				if (scrollEnd && (lvDataState == 1)) {
					// Setting state 2 before starting the thread stops further scroll events from
					// starting a second load of the same page.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// Action 3 makes the worker ask for the page after mCurrentPageno.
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
		// 滑到顶部监听--刷新操作
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Action 2 resets paging to page 1 and replaces the whole list.
				loadLvQueryData(curTag, 1, mlvQueryHandler,
						2);
			}
		});
		// 处理--查询结果响应信息
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closes the blocking dialog that onActivityResult opens for a refresh. It is
				// cleared here before any result is applied.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				// what holds a row count when it is 0 or more, and -1 on error. On error the list
				// keeps its rows.
				if (msg.what >= 0) {

					List<EventFormListVo> list = (List<EventFormListVo>) msg.obj;
					List<EventFormListVo> noSameList = new ArrayList<EventFormListVo>();
					switch (msg.arg1) {
					// First load and refresh both discard the current rows and show only the new
					// page.
					case 1:
					case 2:
						// 清空
						if (eventList != null)
							eventList.clear();
						else
							eventList = new ArrayList<EventFormListVo>();

						// 加载
						eventList.addAll(list);
						break;
					case 3:
						// 过滤表中已经有的项
						if (eventList.size() > 0) {
							// A next page can repeat rows if records shifted on the server. Each
							// incoming item is compared by getId() with every item already shown
							// and is appended only when none matches.
							for (EventFormListVo currengList : list) {
								boolean isExist = false;
								for (EventFormListVo queryResultList : eventList) {
									// 若相等则完全相同，不会添加到表中
									if (currengList.getId() == queryResultList
											.getId()) {
										isExist = true;
									}
								}

								if (!isExist) {
									eventList.add(currengList);
									noSameList.add(currengList);
								}
							}
						} else {
							// 加载
							eventList.addAll(list);
						}
						break;
					}

					// 更新当前记录数
					mCurrentRecord = eventList.size() + 1;

					// Pages hold 10 rows, so exactly 10 means another page may follow and fewer
					// means the end is reached. Example: with 23 records, the pages of 10, 10 and
					// 3 rows leave the tag at 1, 1 and then 3.
					if (msg.what < 10) {// 当前页数据填充完毕
						mQuerylistview
								.setTag(3);// 底部
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {// 有下一页数据
						mQuerylistview
								.setTag(1);// 有下一页
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错
					mQuerylistview.setTag(1);// 加载更多
					// State 1 lets the next scroll to the bottom try the page again.
					mlvQuery_foot_more.setText(R.string.load_error);
					// The cause comes from mMessage. If it is null a generic text is shown, an
					// AppException shows its own toast, and anything else is shown as its string.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// 查询不到数据
				if (eventList.size() == 0) {
					// Checked after the success and error branches, so an empty list always ends
					// in state 4 and stops further paging. Pull-to-refresh still works.
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);// 显示没有数据
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					// For types other than "bth", the header keeps the prompt or a total fetched
					// earlier by getTotal.
					if (StringUtils.isEmpty(mType) || !mType.equals("bth")) {

					} else {
						mlvQuery_head_totalcount.setText("共有：" + mTotalCount
								+ "条");
					}
				}

				// 隐藏底部的progressbar
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh (action 2) ends the refresh animation with the current
				// time, and then scrolls back to the top.
				if (msg.arg1 == 2) {
					// 滑动到顶部
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// 设置点击查询总数事件
		if (StringUtils.isEmpty(mType) || mType.equals("bth")) {

		} else {
			// Only non-empty types other than "bth" can fetch a total on demand.
			mlvQuery_head_totalcount
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The header is disabled after a tap and enabled again only when the
							// request gets no answer, so a total is fetched once per view.
							mlvQuery_head_totalcount.setEnabled(false);
							getTotal();
						}
					});
		}
		// 首次进入加载查询
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	/**
	 * 开线程拿数据
	 * 
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param action 1：首次加载，2：刷新，3：加载下一页
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts a new thread, and the handler passed in delivers the result on the main
		// thread, where the views and eventList may be touched.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locks on the fragment so that loads run their queries one at a time. getQuery
				// writes mCurrentPageno, mTotalCount, mMessage and vo, and this stops a refresh
				// and a page load from mixing those values.
				synchronized (EventWaitListFrag.this) {
				// 加载查询
				if (action == 1
						|| action == 2) {

					// 变量一些全局参数初始化
					mCurrentRecord = 1;
					// Reset before the query so that page 1 is requested and later page loads
					// count on from it.
					mCurrentPageno = 1;

					try {
						List<EventFormListVo> list = getQuery(mCurrentPageno);
						// If getQuery returns null after an AppException or an error reply,
						// list.size() throws here and the catch below turns it into an error
						// message carrying that cause.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// 加载下一页
				if (action == 3) {
					try {
						// The next page number is passed to the query; getQuery then overwrites
						// mCurrentPageno with the page number the server reports.
						List<EventFormListVo> list = getQuery(mCurrentPageno + 1);
						// getQuery returns an empty list when the server has no rows for the page.
						msg.what = list.size();
						msg.obj = list;

						// 底部分页--显示“没有更多数据”
						if (list == null || list.size() == 0) {
							// An empty next page is reported as a short page with no rows. The
							// handler then sets state 3 and leaves the list unchanged.
							msg.what = 1;
							msg.obj = new ArrayList<EventFormListVo>();
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}

				}

				// The handler uses arg1 to choose replace (1, 2) or append (3), and to end the
				// refresh animation when it is 2.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 获取数据信息
	 * 
	 * @param pagenoNo
	 * @return
	 */
	protected List<EventFormListVo> getQuery(int pagenoNo) {
		// Returns the parsed rows, an empty list when the server reports none, or null when the
		// request failed. In the null case mMessage holds the cause.
		List<EventFormListVo> list = null;
		try {
			list = new ArrayList<EventFormListVo>();
			AppContext appcontext = ((AppContext) mContext
					.getApplicationContext());
			SysUser user = appcontext.getLoginInfo();
			String roleId = appcontext.getRoleId();
			String orgId = appcontext.getOrgId();
			String orgGridCode = appcontext.getOrgGridCode();

			EventFormVo condition_vo = new EventFormVo();
			if (condition_eventformvo != null) {
				// This uses the fragment's own condition object, not a copy, so the changes below
				// persist on it across loads and are also seen by getTotal. Example: for "wtdpj"
				// an empty grid code is refilled with the user's grid and then blanked again on
				// every call.
				condition_vo = condition_eventformvo;
				// 补充当前网格
				if (StringUtils.isEmpty(condition_vo.getGridCode())) {
					condition_vo.setGridCode(orgGridCode);
				}
			} else {
				// 填充默认网格（当前用户网格）
				condition_vo.setGridCode(orgGridCode);
			}

			// 当判断未答复评价或者委托查询存在地市级时，需要单独置空网格（避免市级人员看不到数据）
			if ("wtdpj".equals(mType) || "wtcjbl".equals(mType)) {
				condition_vo.setGridCode("");
			}

			// 若不存在查询条件，有条件的除外（note:已上报事项特殊，用于判别存在条件与否）
			if ((StringUtils.isEmpty(mType) || !mType
					.equals("sbssReportedEvent"))
					&& StringUtils.isEmpty(condition_vo.getCodeOrTitle())) {
				// The "1" flag marks a query without a code-or-title search term. Type
				// "sbssReportedEvent" never sends it.
				condition_vo.setNoParam("1");
			}

			// 若列表类型为多状态处理
			if (!StringUtils.isEmpty(mType)) {
				if (mType.equals("cjbl") || mType.equals("dpj")
						|| mType.equals("dfp") || mType.equals("dcl")) {
					condition_vo.setNotEndStatus("city_event");
				} else if (mType.equals("bjfh")) {
					// The value is passed as a quoted, comma-separated list of three status codes.
					condition_vo
							.setInStatus("'ut_jdzhzxsh','ut_jdzhzxsh2','ut_qzhzxsh'");
				} else if (mType.equals("applyEnd")) {
					condition_vo.setStatus("ut_qzhzxsh");
					condition_vo.setChannelCode("03");
				}

			}

			// 属地事件和属地问题起始参数变更
			if ("xqsj".equals(mType) || "xqwt".equals(mType)) {
				// 首次进入需有特殊处理
				if (isFistFlag) {
					// Only on first entry: the end status is cleared and "ut_gd" is set as the
					// status to exclude.
					condition_vo.setEndStatus("");
					condition_vo.setNotEndStatus("ut_gd");
				}
				// 若历史状态参数为空，需要设置标志，方便后台判别是否需要特殊赋值。
				if (StringUtils.isEmpty(condition_vo.getHisStatus())) {
					// "1" marks the history status as missing and "-1" marks it as present. The
					// org flag below works the same way for the history org.
					condition_vo.setNoStatusParam("1");
				} else {
					condition_vo.setNoStatusParam("-1");
				}
				// 同历史状态
				if (StringUtils.isEmpty(condition_vo.getHisOrg())) {
					condition_vo.setNoOrgParam("1");
				} else {
					condition_vo.setNoOrgParam("-1");
				}
			}

			condition_vo.setUserId(user.getId());
			condition_vo.setRoleId(roleId);
			condition_vo.setOrgId(orgId);

			if ("wtth".equals(mType)) {
				condition_vo.setStatus("ut_wtsb");
			}

			// 专项网格代码传递
			if ("1".equals(beSpeGrid)) {
				condition_vo.setSpeCode(((AppContext) mContext
						.getApplicationContext()).getSpeGridCode());
			}

			// Everything set on condition_vo up to here is serialised into one JSON string, which
			// is then passed to the named query.
			String condition = GSONUtils.objToJson(condition_vo);
			if (!StringUtils.isEmpty(mType)) {
				// Each type maps to a named server query, always with a page size of 10. When
				// beSpeGrid is "1", several types use a query name ending in "Spec".
				if (mType.equals("sbssReportedEvent")) {
					// 已上报事项
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "querySbssReportedEvent", pagenoNo, 10);

				} else if (mType.equals("xqsj")) {
					// 属地事件
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryAreaEvent", pagenoNo, 10);
				} else if (mType.equals("cjbl") || mType.equals("bjfh")
						|| mType.equals("applyEnd") || mType.equals("dfp")
						|| mType.equals("dcl") || mType.equals("wddb")) {
					// 我的任务页面的\已派发/\待处理[为资源工单审核页标题，由于需共用一个列表，添加此]
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryMyTaskEventRe", pagenoNo, 10);
				} else if (mType.equals("tdsh")) {
					// 我的任务页面的\已提单不完整的处理
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryMyTaskTdEvent", pagenoNo, 10);
				} else if (mType.equals("wdyb") || mType.equals("yfp")
						|| mType.equals("ycl")) {
					// 我的任务页面的\已办列表/\已发派/\已处理[为资源工单审核页标题，由于需共用一个列表，添加此]
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryEventDoneByMe", pagenoNo, 10);
				} else if (mType.equals("ybsj")) {
					// 已办事件查询
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryMyReportEvent", pagenoNo, 10);
				} else if (mType.equals("yqsp")) {
					// 延期审批
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryMyDelayTaskEventRe", pagenoNo, 10);
				} else if (mType.equals("yqysp")) {
					// 延期已审批
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryEventDelayYsp", pagenoNo, 10);
				} else if (mType.equals("bth")) {
					// 待分拣--批量汇总
					EventFormVo eventFormVo = new EventFormVo();
					// The batch summary uses a fresh condition holding only filters the caller
					// actually set. Empty strings and null dates are left out.
					if (condition_eventformvo != null) {
						// GridCode
						if (!StringUtils.isEmpty(condition_eventformvo
								.getGridCode()))
							orgGridCode = condition_eventformvo.getGridCode();

						// ItemId
						if (!StringUtils
								.isEmpty(condition_eventformvo.getItemId()))
							eventFormVo.setItemId(condition_eventformvo
									.getItemId());
						// CatalogCode
						if (!StringUtils.isEmpty(condition_eventformvo
								.getCatalogCode()))
							eventFormVo.setCatalogCode(condition_eventformvo
									.getCatalogCode());
						// Channel
						if (!StringUtils.isEmpty(condition_eventformvo
								.getInfoSource()))
							eventFormVo
									.setChannel(condition_eventformvo
											.getInfoSource());
						// CodeOrTitle
						if (!StringUtils.isEmpty(condition_eventformvo
								.getCodeOrTitle()))
							eventFormVo.setCodeOrTitle(condition_eventformvo
									.getCodeOrTitle());
						// StartDealTime
						if (condition_eventformvo.getStartDealTime() != null)
							eventFormVo.setStartDealTime(condition_eventformvo
									.getStartDealTime());
						// EndDealTime
						if (condition_eventformvo.getEndDealTime() != null)
							eventFormVo.setEndDealTime(condition_eventformvo
									.getEndDealTime());
					}
					eventFormVo.setGridCode(orgGridCode);
					// Status is fixed for this type, whatever status the caller's condition holds.
					eventFormVo.setStatus("ut_wgysb");

					// The last known total is sent with the request, so the first page goes with 0
					// and later pages with the server's earlier figure.
					vo = EventBLL.getEventCollectListByQueryParam(
							GSONUtils.objToJson(eventFormVo),
							pagenoNo, 10, mTotalCount, user.getId());
				} else if (mType.equals("dpj")) {
					// 待评价
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
							condition, "queryMyTaskEventForWaitRateRe",
							pagenoNo, 10);
				} else if ("wtcjbl".equals(mType)) {
					// 好用惠用--待处理--直接查询
					if ("1".equals(beSpeGrid)) {
						// 专项
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querydhwtEventSpec", pagenoNo, 10);
					} else {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querydhwtEvent", pagenoNo, 10);
					}
				} else if ("wtdpj".equals(mType)) {
					// 好用惠用--待评价--直接查询
					if ("1".equals(beSpeGrid)) {
						// 专项
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querydpjwtEventSpec", pagenoNo, 10);
					} else {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querydpjwtEvent", pagenoNo, 10);
					}
				} else if ("ybwt".equals(mType)) {
					// 好用惠用--已办--直接查询
					if ("1".equals(beSpeGrid)) {
						// 专项
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "queryybwtEventSpec", pagenoNo, 10);
					} else {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "queryybwtEvent", pagenoNo, 10);
					}
				} else if ("yclwt".equals(mType)) {
					// 好用惠用--已处理--直接查询
					if ("1".equals(beSpeGrid)) {
						// 专项
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "queryyhwtEventSpec", pagenoNo, 10);
					} else {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "queryyhwtEvent", pagenoNo, 10);
					}
				} else if ("wtypj".equals(mType)) {
					// 好用惠用--已评价--直接查询
					if ("1".equals(beSpeGrid)) {
						// 专项
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "queryypjwtEventSpec", pagenoNo, 10);
					} else {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "queryypjwtEvent", pagenoNo, 10);
					}
				} else if ("xqwt".equals(mType)) {
					// 属地问题
					if ("1".equals(beSpeGrid)) {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querywtcxEventSpec", pagenoNo, 10);
					} else {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querywtcxEvent", pagenoNo, 10);
					}
				} else if ("wtth".equals(mType)) {
					if ("1".equals(beSpeGrid)) {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querywtcjEventSpec", pagenoNo, 10);
					} else {
						vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
								condition, "querywtcjEvent", pagenoNo, 10);
					}
				}

			} else {
				// With no type given, the query named "queryNodata" is used.
				vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(condition,
						"queryNodata", pagenoNo, 10);
			}

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 拿取当前页以及总条数
				mCurrentPageno = vo.getCurrentPageNo();
				// Filled from every successful response. The handler shows it in the header only
				// for "bth".
				mTotalCount = vo.getTotalCount();
				// Dates in the response must match this pattern to parse into EventFormListVo.
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(vo.getData(),
						new TypeToken<List<EventFormListVo>>() {
						}.getType());
				// An empty result is not an error: an empty list is returned and the handler shows
				// the empty state.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<EventFormListVo>();
				}
			} else {
				// A non-success reply returns null with the server's description in mMessage. The
				// worker turns this into an error message.
				mMessage = vo.getResponseDesc();
				list = null;
			}

		} catch (AppException e) {
			// Only AppException is caught here, and its object is kept so the handler can call its
			// own makeToast.
			mMessage = e;
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取总数
	 */
	private void getTotal() {
		// Fetches only the record count for the same kind of condition as getQuery, then shows it
		// in the header.
		new ProgressLoading(mContext, true) {
			// Holds the count response. It is separate from the fragment's vo field, which stays
			// the last page response.
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					AppContext appcontext = ((AppContext) EventWaitListFrag.this.getActivity()
							.getApplication());
					appcontext.getLoginInfo();
					appcontext.getOrgId();
					String areaCodes = appcontext.getAreaCodes();
					String orgGridCode = appcontext.getOrgGridCode();

					EventFormVo condition_vo = new EventFormVo();
					if (condition_eventformvo != null) {
						condition_vo = condition_eventformvo;
						// 补充当前网格
						if (StringUtils.isEmpty(condition_vo.getGridCode())) {
							condition_vo.setGridCode(orgGridCode);
						}
					} else {
						// 填充默认网格（当前用户网格）
						condition_vo.setGridCode(orgGridCode);
					}
					// 补充下级网格
					condition_vo.setGridCodes(areaCodes);

					// Unlike getQuery, this condition also carries the area codes as gridCodes. It
					// has no user, role or org ids, no special grid code and no applyEnd status.
					// Because the condition object is shared, gridCodes stays on it for later page
					// queries.
					if ("wtdpj".equals(mType) || "wtcjbl".equals(mType)) {
						condition_vo.setGridCode("");
					}

					// 若不存在查询条件，有条件的除外
					if ((StringUtils.isEmpty(mType) || !mType
							.equals("sbssReportedEvent"))
							&& StringUtils.isEmpty(condition_vo.getCodeOrTitle())) {
						condition_vo.setNoParam("1");
					}
					// 若列表类型为多状态处理
					if (!StringUtils.isEmpty(mType)) {
						if (mType.equals("cjbl") || mType.equals("dpj")
								|| mType.equals("dfp") || mType.equals("dcl")) {
							condition_vo.setNotEndStatus("city_event");
						} else if (mType.equals("bjfh")) {
							condition_vo
									.setInStatus("'ut_jdzhzxsh','ut_jdzhzxsh2','ut_qzhzxsh'");
						}
					}

					// 属地事件和属地问题起始参数变更
					if ("xqsj".equals(mType) || "xqwt".equals(mType)) {
						// 首次进入需有特殊处理
						if (isFistFlag) {
							condition_vo.setEndStatus("");
							condition_vo.setNotEndStatus("ut_gd");
						}
						// 若历史状态参数为空，需要设置标志，方便后台判别是否需要特殊赋值。
						if (StringUtils.isEmpty(condition_vo.getHisStatus())) {
							condition_vo.setNoStatusParam("1");
						} else {
							condition_vo.setNoStatusParam("-1");
						}
						// 同历史状态
						if (StringUtils.isEmpty(condition_vo.getHisOrg())) {
							condition_vo.setNoOrgParam("1");
						} else {
							condition_vo.setNoOrgParam("-1");
						}

					}

					if ("wtth".equals(mType)) {
						condition_vo.setStatus("ut_wtsb");
					}

					// The count goes through queryByDbSql with the same query names as getQuery,
					// without page arguments.
					String condition = GSONUtils.objToJson(condition_vo);

					if (!StringUtils.isEmpty(mType)
							&& mType.equals("sbssReportedEvent")) {
						// 已上报事项
						vo = EvaluateBll.queryByDbSql(condition,
								"querySbssReportedEvent");
					} else if (!StringUtils.isEmpty(mType)
							&& mType.equals("xqsj")) {
						// 属地事件
						vo = EvaluateBll.queryByDbSql(condition,
								"queryAreaEvent");
					} else if (!StringUtils.isEmpty(mType)
							&& (mType.equals("cjbl") || mType.equals("bjfh")
									|| mType.equals("applyEnd")
									|| mType.equals("dfp") || mType
										.equals("dcl") || mType.equals("wddb"))) {
						// 我的任务页面的\已派发/\待处理/\需办结/\待反馈/\待处理资源工单
						vo = EvaluateBll.queryByDbSql(condition,
								"queryMyTaskEventRe");
					} else if (!StringUtils.isEmpty(mType)
							&& mType.equals("tdsh")) {
						// 我的任务页面的\已提单不完整的处理
						vo = EvaluateBll.queryByDbSql(condition,
								"queryMyTaskTdEvent");
					} else if (!StringUtils.isEmpty(mType)
							&& (mType.equals("wdyb") || mType.equals("yfp") || mType
									.equals("ycl"))) {
						// 我的任务页面的\已办列表[含--已发派/已处理资源工单]
						vo = EvaluateBll.queryByDbSql(condition,
								"queryEventDoneByMe");
					} else if (!StringUtils.isEmpty(mType)
							&& mType.equals("ybsj")) {
						// 已办事件查询
						vo = EvaluateBll.queryByDbSql(condition,
								"queryMyReportEvent");
					} else if (!StringUtils.isEmpty(mType)
							&& mType.equals("yqsp")) {
						// 延期审批
						vo = EvaluateBll.queryByDbSql(condition,
								"queryMyDelayTaskEventRe");
					} else if (!StringUtils.isEmpty(mType)
							&& mType.equals("yqysp")) {
						// 延期已审
						vo = EvaluateBll.queryByDbSql(condition,
								"queryEventDelayYsp");
					} else if (!StringUtils.isEmpty(mType)
							&& mType.equals("dpj")) {
						// 待评价
						vo = EvaluateBll.queryByDbSql(condition,
								"queryMyTaskEventForWaitRateRe");
					} else if ("wtcjbl".equals(mType)) {
						// 好用惠用--待处理
						if ("1".equals(beSpeGrid)) {
							// 专项
							vo = EvaluateBll.queryByDbSql(condition,
									"querydhwtEventSpec");
						} else {
							vo = EvaluateBll.queryByDbSql(condition,
									"querydhwtEvent");
						}
					} else if ("wtdpj".equals(mType)) {
						// 好用惠用--待评价
						if ("1".equals(beSpeGrid)) {
							// 专项
							vo = EvaluateBll.queryByDbSql(condition,
									"querydpjwtEventSpec");
						} else {
							vo = EvaluateBll.queryByDbSql(condition,
									"querydpjwtEvent");
						}
					} else if ("ybwt".equals(mType)) {
						// 好用惠用--已办
						if ("1".equals(beSpeGrid)) {
							// 专项
							vo = EvaluateBll.queryByDbSql(condition,
									"queryybwtEventSpec");
						} else {
							vo = EvaluateBll.queryByDbSql(condition,
									"queryybwtEvent");
						}
					} else if ("yclwt".equals(mType)) {
						// 好用惠用--已处理
						if ("1".equals(beSpeGrid)) {
							// 专项
							vo = EvaluateBll.queryByDbSql(condition,
									"queryyhwtEventSpec");
						} else {
							vo = EvaluateBll.queryByDbSql(condition,
									"queryyhwtEvent");
						}
					} else if ("wtypj".equals(mType)) {
						// 好用惠用--已评价
						if ("1".equals(beSpeGrid)) {
							// 专项
							vo = EvaluateBll.queryByDbSql(condition,
									"queryypjwtEventSpec");
						} else {
							vo = EvaluateBll.queryByDbSql(condition,
									"queryypjwtEvent");
						}
					} else if ("xqwt".equals(mType)) {
						// 属地问题
						if ("1".equals(beSpeGrid)) {
							vo = EvaluateBll.queryByDbSql(condition,
									"querywtcxEventSpec");
						} else {
							vo = EvaluateBll.queryByDbSql(condition,
									"querywtcxEvent");
						}
					} else if ("wtth".equals(mType)) {
						if ("1".equals(beSpeGrid)) {
							vo = EvaluateBll.queryByDbSql(condition,
									"querywtcjEventSpec");
						} else {
							vo = EvaluateBll.queryByDbSql(condition,
									"querywtcjEvent");
						}
					} else {
						vo = EvaluateBll.queryByDbSql(condition, "queryNodata");
					}
				} catch (AppException e) {
					e.printStackTrace();
					// vo stays null, and workSucessed shows the failure toast.
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				// A null vo means the request threw. The header is enabled again so it can be
				// tapped to retry.
				if (vo == null) {
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(EventWaitListFrag.this.mContext, "请求失败");
				} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// The response data is a JSON object whose "total" entry holds the count.
					Map<String, Integer> map = (Map<String, Integer>) GSONUtils.fromJson(
							vo.getData(),
							new TypeToken<Map<String, Integer>>() {
							}.getType());
					// 加载数据
					mTotalCount = map.get("total");
					// 显示总数
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				} else {
					// For a non-success reply the header stays disabled and keeps its current
					// text.
					ToastUtils.showToast(EventWaitListFrag.this.mContext, "数据为空");
				}
			}
		}.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen was opened with request code 0, so only the result code is checked
		// here.
		switch (resultCode) {
		// 待办状态——提交操作返回
		case RESULT_OK:
			// 弹出提示
			mProgressDialog = new ProgressDialog(mContext);
			// A non-cancelable dialog blocks input until the handler dismisses it when the reload
			// finishes.
			mProgressDialog.setMessage("正在刷新...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			// A submit on the detail screen can change which events belong in this list, so page 1
			// is reloaded.
			loadLvQueryData(curTag, 1, mlvQueryHandler,
					2);
			break;
		// A cancelled result reloads only when the detail screen sets "isEditSucc" to true. A null
		// Intent counts as false.
		case 0:
			// 已办 状态——例如延期响应刷新
			boolean isEditSucc = data != null ? data.getBooleanExtra(
					"isEditSucc", false) : false;
			if (isEditSucc) {
				loadLvQueryData(curTag, 1, mlvQueryHandler,
						2);
			}
			break;
		}
	}
}
