/*
 * Shows a paged list of events fetched from the server, using the filter passed in as an
 * EventFormVo, with pull-to-refresh, load-more when the footer is reached, and a refresh after the
 * detail screen returns. Each load runs getQuery on a new background thread. getQuery stores the
 * paging totals in fields, and the thread hands the page to mlvQueryHandler as a Message: what is
 * the row count or -1, and arg1 is the action (1 first load, 2 refresh, 3 load more). The handler,
 * on the main thread, replaces or merges eventList and keeps the load state as an integer tag on
 * the list view: 1 more pages, 2 loading, 3 all loaded, 4 empty. The scroll listener starts a
 * load-more only in state 1 and moves to 2 before starting it.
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

/**
 * 我的事件
 */
public class EventAreaListFrag extends ListFragment {
	/**
	 * Same value as Activity.RESULT_OK; onActivityResult refreshes the list when it receives this.
	 */
	private static final int RESULT_OK = -1;
	private String screening = "";
	private String condition = "";
	/**
	 * Filter read from the arguments in onCreate; when present it is serialized to JSON as the
	 * query for every page request.
	 */
	private EventFormVo condition_eventformvo;
	private Context mContext = null;
	private List<EventFormListVo> eventList = new ArrayList<EventFormListVo>();
	/**
	 * Last server response; getQuery reads the page number, page count, total and rows from it.
	 */
	private HttpPageVo vo;
	private PullToRefreshListView mQuerylistview = null; // PULL拉动刷新
	private BaseAdapter mBaseAdapter = null;// ListView
	private View mlvQuery_footer; // 底部
	private TextView mlvQuery_head_totalcount; // 统计
	private TextView mlvQuery_foot_more;// 加载更多
	private ProgressBar mlvQuery_foot_progress;// 加载进度
	private String curTag = null;
	private Handler mlvQueryHandler; // 更新列表
	/**
	 * Page number last reported by the server; reset to 1 by first load and refresh, and compared
	 * with mtotalPageCount to decide whether more pages exist.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;// 总页数
	private int mTotalCount = 0; // 总记录数
	/**
	 * Error detail for the handler, set by getQuery and sent as msg.obj when a load fails: a
	 * String message, an AppException, or null.
	 */
	private Object mMessage = null;// 异常信息
	private String condition_gridCode ="";
	private String condition_event_type ="";
	private String condition_event_emergency ="";
	private String condition_event_title="";
	private String condition_event_list_type="";
	/**
	 * Stores the filter in the arguments as a Parcelable, so it survives the system recreating the
	 * fragment.
	 */
	public static EventAreaListFrag newinstance(EventFormVo vo){
		EventAreaListFrag frag = new EventAreaListFrag();
		Bundle arg = new Bundle();
		arg.putParcelable("condition_eventformvo",vo);
		frag.setArguments(arg);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_eventformvo = getArguments().getParcelable("condition_eventformvo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container,false);
		// 统计总记录数
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		// 底部更多
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		
		// The extra header and footer rows shift item positions, which the click listener accounts
		// for.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化适配器
		EventWaitListViewAdapter adapter = new EventWaitListViewAdapter(mContext, R.layout.com_list_event, eventList, "wait");
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(mBaseAdapter);
		// Registers the listeners, creates the handler and starts the first load; the handler uses
		// mBaseAdapter, so the adapter is set first.
		loadpullList();
	}

	/***
	 * 事件监听
	 */
	private void loadpullList() {
		// 点击列表
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first two positions and the footer are not event rows, so clicks on them are
				// ignored.
				if (position == 0 || position ==1 || view == mlvQuery_footer) {
					return;
				}
				// Rows are expected to carry their EventFormListVo as the view tag; a row without
				// one is ignored.
				EventFormListVo vo = (EventFormListVo) view.getTag();
				if(vo==null){
					return;
				}
				//点击跳查看转, 点击了第几个是第几条数据
				Intent intent = new Intent(getActivity(), EventNewDetailInfoActivity.class);
				intent.putExtra("nodeSort", vo.getNodeSort());
				intent.putExtra("eventFormId", vo.getId());
				// A RESULT_OK from the detail screen triggers a refresh in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		// 滑动事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwards scroll events so the pull-to-refresh widget can track its own state.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// 防止数据未加载完成
				if (eventList.size() == 0) {
					return;
				}
				// 数据显示到最后一条
				boolean loadMore = false;
				try {
					// True when the footer is the last visible row; if getPositionForView throws,
					// loadMore stays false.
					loadMore = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition();
				} catch (Exception e) {
					// 底部不在列表中，不加载
				}
				// 获取加载状态
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (loadMore && lvDataState == 1) {
					// 正在加载
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 加载更多数据
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 刷新事件
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// 松开刷新
			@Override
			public void onRefresh() {
				// Refresh reloads page 1 and replaces the list.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 获取服务器端数据
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what is the row count on success (0 for an empty page) and -1 on failure; arg1
				// carries the action that produced the message.
				if (msg.what >= 0) {
					// 获取符合办件状态记录数
					List<EventFormListVo> list = (List<EventFormListVo>) msg.obj;
					// 新增数据集合
					List<EventFormListVo> nlist = new ArrayList<EventFormListVo>();
					// First load and refresh replace the whole list with the new page 1.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						if (eventList != null) {
							eventList.clear();
						} else {
							eventList = new ArrayList<EventFormListVo>();
						}
						eventList.addAll(list);
					} else if (msg.arg1 == 3) { // 加载更多
						// Load-more appends only rows whose id is not already listed. For example,
						// listed ids A,B and page ids B,C add only C.
						if(eventList.size()>0){
							//列表的对象
							for (EventFormListVo form : list) {
								//获取已经存在的数据
								boolean b = false;
								for (EventFormListVo eventform : eventList) {
									// Ids are compared by value.
									if (!TextUtils.equals(form.getId(), eventform.getId())) {
										continue;
									}
									b = true;
									break;
								}
								if (!b) {
									eventList.add(form);
									nlist.add(form);
								}
							}
						}else{
							// If the list is empty, the page is added as is, without the id check.
							eventList.addAll(list);
						}

					}
					
					mCurrentRecord = eventList.size() + 1;
					// Example with 3 pages in total: after page 2 arrives mCurrentPageno is 2, so
					// the state becomes 1 and the footer offers more. After page 3 the state
					// becomes 3. When mtotalPageCount is 0, neither branch runs and the empty
					// check below sets the state.
					if (mCurrentPageno == mtotalPageCount) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (mCurrentPageno < mtotalPageCount) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// State 1 after an error lets the user retry by scrolling to the footer again.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides any state set above with 4. The scroll listener also
				// returns early on an empty list, so load-more stops until a refresh.
				if (eventList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}else{
					//拿到所有个人办理的事件数
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount+ "条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					// Ends the pull animation with the label followed by the current local time,
					// then scrolls back to the top.
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		//第一次加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/***
	 * 加载数据
	 * 
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvQueryData(final String query_condition,final int pageIndex,final Handler handler, final int action) {
		// One thread per request keeps getQuery off the main thread; results come back only
		// through the handler.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment runs loads one at a time, so no thread changes the page
				// fields while another thread's request is in progress.
				synchronized (EventAreaListFrag.this) {
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					List<EventFormListVo> list = null;
					try {
						//查询条件，第几页。。
						list = getQuery(mCurrentPageno);
						// getQuery returns null on a failed response. size() then throws, and the
						// catch reports -1 with mMessage as the error.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					List<EventFormListVo> list = null;
					try {
						// Past the last page no request is made. An empty list is sent with what
						// 1, and the handler then derives the state from the unchanged page
						// fields.
						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the request, and getQuery then
							// sets mCurrentPageno to the page number the server reports.
							list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							list = new ArrayList<EventFormListVo>();
							msg.what = 1;
							msg.obj = list;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The action travels in arg1 so the handler knows whether to replace the list or
				// merge into it.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/***
	 * 获取事件数据
	 */
	protected List<EventFormListVo> getQuery(int pageIndex) {
		try {
			List<EventFormListVo> list = new ArrayList<EventFormListVo>();
			// This runs on the worker thread and reads the application through mContext.
			SysUser sys = ((AppContext)mContext.getApplicationContext()).getLoginInfo();

			// The organization id and the logged-in user's id are sent with every page request.
			String orgID = ((AppContext)mContext.getApplicationContext()).getOrgId();
			
			//定义事件表单vo
			EventFormVo formVo = new EventFormVo();
			
			// Without a filter argument, an empty EventFormVo is serialized. The request asks for
			// 10 rows of the given page and sends the filter's clickType, or an empty string when
			// it is empty.
			if (condition_eventformvo != null) {
				formVo = condition_eventformvo;
			}
			
			//拿到第一次进入时候的点击的标题，判断是哪一个
			vo = EventBLL.getMyEventListByQueryParam(GSONUtils.objToJson(formVo),pageIndex, 10, mTotalCount,"xqsj",orgID,sys.getId(),formVo!=null?!StringUtils.isEmpty(formVo.getClickType())?formVo.getClickType():"":"");

			// On success the paging fields are overwritten with the server's values, so the
			// handler sees the new page number and total.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				// Date fields in the JSON rows are parsed with this pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				
				list = gson.fromJson(vo.getData(),new TypeToken<List<EventFormListVo>>(){}.getType());
				
				// An empty page counts as success with no rows; the message is stored in mMessage
				// but not sent with this result.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<EventFormListVo>();
				}
				return list;
			} else {
				// A non-success code stores the server's description and falls through to return
				// null.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			// The AppException is kept whole so the handler can show it with makeToast.
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a refresh; other results leave the list as it is.
		switch (resultCode) {
		case RESULT_OK:  //刷新列表
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			break;
		}
	}
}
