/*
 * Shows a paged, pull-to-refresh list of events for the logged-in user, queried with the "wdyb"
 * list key and filtered by an EventFormVo passed in through the arguments. onActivityCreated
 * installs the adapter, and loadpullList then wires the click, scroll and refresh listeners,
 * builds the handler and starts the first load. Each load runs getQuery on a new thread. That
 * thread updates the shared paging fields and mMessage, then posts a Message whose what is the row
 * count (or -1) and whose arg1 is the load action. The handler merges the rows into eventList and
 * sets the list's tag state and footer text.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormListVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventNewDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventDoneListFrag extends ListFragment {
	/**
	 * Has the same value as Activity.RESULT_OK; onActivityResult compares the detail screen's
	 * result code against it.
	 */
	private static final int RESULT_OK = -1;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	/**
	 * Holds the last page response from getQuery; its paging fields are copied into the counters
	 * below only when the response succeeds.
	 */
	private HttpPageVo vo;
	private EventFormVo condition_eventformvo;
	private String screening = "";
	private String condition = "";
	private String condition_gridCode = "";
	private String condition_event_type = "";
	private String condition_event_emergency = "";
	private String condition_event_title = "";
	private String condition_event_list_type = "";

	/**
	 * The filter is stored under the same key that onCreate reads back, so a null filter leaves
	 * condition_eventformvo null and getQuery falls back to an empty EventFormVo.
	 */
	public static EventDoneListFrag newinstance(EventFormVo eventformvo) {
		EventDoneListFrag eventDoneListFrag = new EventDoneListFrag();
		Bundle bundle = new Bundle();
		bundle.putParcelable("condition_eventformvo", eventformvo);
		eventDoneListFrag.setArguments(bundle);
		return eventDoneListFrag;
	}

	private Context mContext = null;
	private List<EventFormListVo> eventList = new ArrayList<EventFormListVo>();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private Handler mlvQueryHandler;

	private String curTag = null;

	/**
	 * Paging state shared between load threads and the main thread. getQuery overwrites it from
	 * each successful response, and init or refresh loads reset the page to 1 before querying.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Set by getQuery when the response fails, the result is empty, or an AppException is caught;
	 * a load that throws sends it as msg.obj so the handler can show it.
	 */
	private Object mMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();

		if (getArguments() != null) {
			condition_eventformvo = getArguments().getParcelable(
					"condition_eventformvo");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the root of activity_listview to be a PullToRefreshListView.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		// Both are added before onActivityCreated sets the adapter; the click listener treats
		// positions 0 and 1 and the footer as non-event rows.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventWaitListViewAdapter mAdapter = new EventWaitListViewAdapter(
				mContext, R.layout.com_list_event, eventList, "wait");
		mAdapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = mAdapter;
		mQuerylistview.setAdapter(mAdapter);
		loadpullList();
	}

	// List tag states: 1 = more data, 2 = loading, 3 = full, 4 = empty.
	// Load actions: 1 = init, 2 = refresh, 3 = scroll.
	private void loadpullList() {
		// Item点击
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions 0 and 1 and the footer carry no event, and a row whose tag is not set
				// is also ignored.
				if (position == 0 || position == 1
						|| view == mlvQuery_footer) {
					return;
				}

				EventFormListVo event = (EventFormListVo) view.getTag();
				if (event == null) {
					return;
				}

				Intent intent = new Intent(getActivity(),
						EventNewDetailInfoActivity.class);
				intent.putExtra("nodeSort", event.getNodeSort());
				intent.putExtra("eventFormId", event.getId());
				// Request code 0; onActivityResult reloads page 1 when the detail screen returns
				// RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});

		// 滚动
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwards the event so the widget's own pull tracking keeps working alongside the
				// paging check.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (eventList.size() == 0) {
					return;
				}
				boolean f = false;
				// Any exception here leaves f false, so no page load starts for this scroll event.
				try {
					f = view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition();
				} catch (Exception e) {
				}
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// A next-page load starts only when the footer is the last visible row and the tag
				// is 1 (more data). Setting the tag to 2 first stops later scroll events from
				// starting a second load until the handler sets the tag again.
				if (f && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// Action 3 ignores the page index passed in and requests mCurrentPageno + 1.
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

		// 下拉刷新
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull starts an action 2 load, which resets paging and reloads page 1.
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A non-negative what is the row count of a successful load; -1 marks a failure.
				if (msg.what >= 0) {
					List<EventFormListVo> lv = (List<EventFormListVo>) msg.obj;
					List<EventFormListVo> newData = new ArrayList<EventFormListVo>();
					int lvAction = msg.arg1;

					// Init and refresh replace the list contents, while scroll loads append to
					// them.
					if (lvAction == 1
							|| lvAction == 2) {
						if (eventList != null) {
							eventList.clear();
						} else {
							eventList = new ArrayList<EventFormListVo>();
						}
						eventList.addAll(lv);
					} else if (lvAction == 3) {// 查询下一页数据
						if (eventList.size() > 0) {
							for (EventFormListVo s : lv) {
								boolean b = false;
								// Only rows whose id is not already listed are appended. For
								// example, if the list holds ids A and B and the page brings B and
								// C, only C is added.
								for (EventFormListVo s2 : eventList) {
									// Ids are compared by value.
									if (TextUtils.equals(s.getId(), s2.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									eventList.add(s);
									newData.add(s);
								}
							}
						} else {
							eventList.addAll(lv);
						}
					}
					// For example, 10 listed rows give 11.
					mCurrentRecord = (eventList.size() + 1);
					// When the page count is zero or the current page exceeds it, neither branch
					// runs; an empty list is then marked and the adapter told below.
					if (mCurrentPageno == mtotalPageCount) {
						// When the current page is the last one, for example page 2 of 2, the list
						// is marked full (3); an earlier page is marked as having more data (1).
						mQuerylistview
								.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more
								.setText(R.string.load_full);
					} else if (mCurrentPageno < mtotalPageCount) {
						mQuerylistview
								.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more
								.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview
							.setTag(1);
					mlvQuery_foot_more
							.setText(R.string.load_error);
					// A null obj gets a generic toast, an AppException shows its own toast, and
					// anything else is shown through toString.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext,
								msg.obj.toString());
					}
				}
				// Runs after both success and failure, so an empty list always ends in tag 4 with
				// the empty footer text.
				if (eventList.size() == 0) {
					mQuerylistview
							.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				} else {
					mlvQuery_head_totalcount.setText("共有："
							+ mTotalCount + "条");
				}
				// The progress bar shown by the scroll listener is hidden after every message,
				// whatever the load action was.
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh (action 2) completes the pull header with a timestamp and scrolls
				// back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}

		};
		// The initial load runs as action 1 once the handler exists for it to post to.
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	// 异步加载数据-背景方法
	private void loadLvQueryData(String catalog, int pageIndex,
			final Handler handler, final int action) {
		// Each load gets its own thread, and the result reaches the UI only through the handler's
		// message.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Loads can come from scrolling, pulling and activity results at once; this
				// monitor makes their queries and the paging updates run one after another.
				synchronized (EventDoneListFrag.this) {
				List<EventFormListVo> list = null;

				if (action == 1
						|| action == 2) {
					// Paging restarts at page 1, and getQuery then replaces these values with the
					// server's values.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						list = getQuery(mCurrentPageno);
						// getQuery returns null on failure, so size() throws and the catch turns
						// the result into what = -1.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// Loads write the paging state one at a time under the fragment's lock; the
						// main thread reads it without the lock.
						if (mCurrentPageno < mtotalPageCount) {
							// For example, on page 2 of 5 this requests page 3.
							list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							// Once no pages remain, an empty success lets the handler re-mark the
							// list without adding rows.
							msg.what = 1;
							msg.obj = new ArrayList<EventFormListVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The handler reads the action from arg1 to choose between replacing rows,
				// appending rows and finishing a refresh.
				msg.arg1 = action;

				handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * Sends the filter as JSON along with page p, a page size of 10, the current total count, the
	 * list key, the org id, the user id and the click type (or ""). It returns the parsed rows, an
	 * empty list with a no-data message, or null with mMessage set when the response is not a
	 * success or an AppException is thrown; other exceptions reach the caller's catch.
	 */
	protected List<EventFormListVo> getQuery(int p) {
		try {
			List<EventFormListVo> listFavorites = new ArrayList<EventFormListVo>();

			SysUser user = ((AppContext) mContext.getApplicationContext())
					.getLoginInfo();
			String orgId = ((AppContext) mContext.getApplicationContext())
					.getOrgId();

			EventFormVo eventFormVo = new EventFormVo();
			if (condition_eventformvo != null) {
				// The argument object itself is sent, not a copy.
				eventFormVo = condition_eventformvo;
			}
			vo = EventBLL.getMyEventListByQueryParam(
					GSONUtils.objToJson(eventFormVo),
					p,
					10,
					mTotalCount,
					"wdyb",
					orgId,
					user.getId(),
					eventFormVo == null
							|| StringUtils.isEmpty(eventFormVo.getClickType()) ? ""
							: eventFormVo.getClickType());
			// Only a successful response updates the paging counters, so a failed page keeps the
			// previous values.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Dates in the row JSON are parsed with this pattern.
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				listFavorites = gson.fromJson(vo.getData(),
						new TypeToken<List<EventFormListVo>>() {
						}.getType());
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
			if (listFavorites.size() == 0) {
				mMessage = "查询不到数据";
				listFavorites = new ArrayList<EventFormListVo>();
			}
			return listFavorites;
		} catch (AppException e) {
			// The exception itself becomes the message, so the handler lets it show its own toast.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler,
					2);
		}
	}
}
