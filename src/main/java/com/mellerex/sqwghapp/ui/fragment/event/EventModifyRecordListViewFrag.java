/*
 * Shows an event's modification records in a pull-to-refresh list that loads ten rows per page
 * from the server. The list's tag holds the load state that the scroll listener and the handler
 * share: 1 means more can load, 2 loading, 3 all loaded, 4 empty. Each load runs getQuery on a new
 * thread and posts the result to mlvQueryHandler. In that message, what is the row count or -1 on
 * error, and arg1 is the action: 1 first load, 2 pull refresh, 3 load more. The handler merges the
 * rows into messageList, then updates the footer, the total-count header and the next state.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventModifyAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.vo.EventModifyVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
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

/**
 * 功能：事件修改记录列表
 * 参数：eventId	事件ID
 */
public class EventModifyRecordListViewFrag extends Fragment {

	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_START_SEND_TIME ="startSendTime"; 
	public static final String ARG_END_SEND_TIME ="endSendTime"; 
	public static final String ARG_CONTENT ="content"; 

	// Fragment 上下文
	private Context mContext = null;
	/**
	 * Backing list shared with the adapter; it is changed only inside the handler, and each change
	 * there is followed by notifyDataSetChanged.
	 */
	private List<EventModifyVo> messageList = new ArrayList<EventModifyVo>();;
	private String mEventId;
	private String condition_start_send_time;
	private String condition_end_send_time;
	private String condition_content;
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Paging state that getQuery writes from each successful reply; load more reads it to decide
	 * whether another page exists.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0 ;
	private int mTotalCount = 0 ;
	private Handler mlvQueryHandler;
	/**
	 * Error detail for the last failed query, either a reply description string or an
	 * AppException; the handler shows it as a toast.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;
	
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;

	private Button mSearch_btn;
	private Button mAdd_btn;
	private JSONObject mScreendata;
	
	public static EventModifyRecordListViewFrag  newInstance(String param1) {
		EventModifyRecordListViewFrag  fragment = new  EventModifyRecordListViewFrag ();
		Bundle args = new Bundle();
		args.putString("eventId", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString("eventId");
		}
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_task_record_listview, container, false);
		
		mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.task_record_listView);

		// 向listview中加入loading...
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The footer's position is what the scroll listener compares with the last visible row to
		// detect the bottom.
		mQuerylistview.addFooterView(mlvQuery_footer);
		
		// Shows the server's total count; it stays hidden until a load returns rows.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mlvQuery_head_totalcount.setVisibility(View.GONE);
		
		mSearch_btn = (Button) view.findViewById(R.id.task_record_search_btn);
		mAdd_btn = (Button) view.findViewById(R.id.task_record_add_btn);
		
		mAdd_btn.setVisibility(View.GONE);
		mSearch_btn.setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter holds this same messageList, which is why the handler clears and refills the
		// list instead of replacing it.
		EventModifyAdapter adapter = new EventModifyAdapter(mContext, R.layout.com_list_event_modify, messageList);
		// Single mode lets only one row's swipe layout be open at a time.
		adapter.setMode(Attributes.Mode.Single);
		
		mBaseAdapter = adapter;
		
		mQuerylistview.setAdapter(adapter);
		
		// 设置列表监听器并加载数据
		loadpullList();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 功能：加载下拉列表（ListView）
	 */
	private void loadpullList() {
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first, so the pull-to-refresh header keeps tracking scroll state even
				// when the list is empty.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// 判断当前页面是否有记录
				if (messageList.size() == 0) { return; }

				// 判断是否滚动到底部（view.getPositionForView(myListViewFoot)==view.getLastVisiblePosition()
				// ==view.getCount()-1 可以判断是否滚动到底部）
				boolean scrollEnd = false;
				try {
					// When the footer is at the last visible position, the user has reached the
					// bottom; getPositionForView can throw, and that counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load; setting state 2 at once stops further scroll events
				// from starting a second load before the handler sets a new state.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// The handler is created on the thread running onActivityCreated, so handleMessage and
		// every list change run there. It must be assigned before the first load below, which
		// receives it as an argument.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<EventModifyVo> details_lv = (List<EventModifyVo>) msg.obj;
					List<EventModifyVo> details_lv_add = new ArrayList<EventModifyVo>();

					switch (msg.arg1) {
					// Actions 1 and 2 replace the rows; action 3 appends them.
					case 1:// 加载,第一次进入
					case 2:
						if (messageList != null)
							messageList.clear();
						else
							messageList = new ArrayList<EventModifyVo>();
						messageList.addAll(details_lv);
						break;
					case 3:// 加载更多
						// 保存页面上的所有记录
						if (messageList.size() > 0) {
							for (EventModifyVo report_lv : details_lv) {
								for (EventModifyVo fmWorkModuleReport : messageList) {
								}
								messageList.add(report_lv);
								details_lv_add.add(report_lv);
							}
						} else
							messageList.addAll(details_lv);
					}

					// Next 1-based record position; for example, 20 loaded rows give 21.
					mCurrentRecord = messageList.size() + 1;

					// The page size is ten, so fewer rows means the last page: a page of 7 sets
					// state 3 and the full footer, while a page of 10 sets state 1, and reaching
					// the bottom then loads the next page. A load more with no pages left also
					// ends here, with what set to 1.
					if (msg.what < 10) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what >= 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// 有异常——显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// State 1 after an error lets the next scroll to the bottom retry load more,
					// and the rows already loaded stay in the list.
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj==null){
						ToastUtils.showToast(mContext, "修改记录加载出错");
					}else{
						if(msg.obj instanceof AppException){
							((AppException) msg.obj).makeToast(mContext);
						}
						else
							ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// Runs after both paths, so an error with no rows loaded also ends in the empty
				// state 4.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh ends the refresh animation, stamps it with the local time
				// and scrolls back to the top.
				if (msg.arg1 == 2) {
					// 下拉刷新完成
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

	}
	
	/**
	 * 功能：载入修改记录列表
	 * @param tag
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvQueryData(final String tag, final int pageIndex,final Handler handler, final int action) {
		// Each call starts its own thread; the synchronized block on the fragment makes
		// overlapping loads run one after another, so their paging updates do not interleave.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (EventModifyRecordListViewFrag.this) {
				if (action == 1 || action == 2) {
					//第一次进入、刷新
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<EventModifyVo> events = getQuery(mCurrentPageno);
						// getQuery returns null after an AppException or an error reply. events.size()
						// then throws, and the catch block turns that into what = -1, with the
						// exception or reply text stored in mMessage as the error shown.
						msg.what = events.size();
						msg.obj = events;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// mCurrentPageno is the last page loaded; for example, page 2 of 3 fetches
						// page 3, while page 3 of 3 skips the request.
						if (mCurrentPageno < mtotalPageCount) {
							List<EventModifyVo> events = getQuery(mCurrentPageno + 1);
							msg.what = events.size();
							msg.obj = events;
						} else {// 不需要加载更多
							// what = 1 with an empty list makes the handler mark the list as fully
							// loaded without adding rows.
							msg.what = 1;
							msg.obj = new ArrayList<EventModifyVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// The result is dropped when the fragment is no longer added.
				if (isAdded()){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}
	
	/** 从服务端获取数据 */
	protected List<EventModifyVo> getQuery(int pageIndex) {
		try {
			List<EventModifyVo> list = new ArrayList<EventModifyVo>();
			
			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("eventId", mEventId);       
			
			// Sends the condition map as JSON, the page index, a page size of 10 and the total
			// count known so far.
			vo = EventBLL.getEventModifyListByQueryParam(GSONUtils.objToJson(condition),pageIndex,10, this.mTotalCount);
			
			// Paging fields change only on a successful reply, so a failed load more keeps the
			// current page and can be retried.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")  
		                .serializeNulls().create();  
				list = gson.fromJson(vo.getData(), new TypeToken<List<EventModifyVo>>(){}.getType());
				// An empty page stores a no-data message but still returns the empty list, so the
				// handler treats it as success and shows the empty state.
				if(list.size() == 0){
					mMessage = "查询不到数据";
					list = new ArrayList<EventModifyVo>();
				}

				return list;
			} else {
				mMessage = vo.getResponseDesc();
			}
			return null;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reloads from page 1 as a first load, without the refresh-complete step; it needs
	 * mlvQueryHandler, which exists only after onActivityCreated has run loadpullList.
	 */
	public void onReflash(){
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
}
