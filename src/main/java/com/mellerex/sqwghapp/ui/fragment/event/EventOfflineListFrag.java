/*
 * Shows a pull-to-refresh list of event forms read from the local database through EventFormDao,
 * filtered by the grid code, type, emergency and title passed as arguments. Each load runs on a
 * new worker thread, which posts a Message to a main-thread Handler. The Handler rewrites the
 * shared eventList, updates the adapter, the footer text and the count header, and stores a load
 * state in the list view's tag. Tapping a row opens EventOfflineEditActivity, and an OK result
 * from it triggers a refresh.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ListFragment;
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
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventUnsureListViewAdapter;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineEditActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventOfflineListFrag extends ListFragment {

	private PullToRefreshListView mQuerylistview;
	private String screening = "";
	private String condition = "";
	private String condition_gridCode;
	private String condition_event_type;
	private String condition_event_emergency;
	private String condition_event_title;
	private String mType;//where = dbsj,type = wt
	private Context mContext = null;
	/**
	 * Backing list shared with the adapter; the handler clears and refills this same object, so
	 * the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<EventForm> eventList = new ArrayList<EventForm>();
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	private int mCurrentPageno = 1;
	/**
	 * Set to the row count plus one after each load, and reset to 1 when an initial load or a
	 * refresh starts.
	 */
	private int mCurrentRecord = 1;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private TextView mlvQuery_head_totalcount;
	private Handler mlvQueryHandler;
	private HttpPageVo vo;
	private Object mMessage = null;
	/**
	 * Same value as Activity.RESULT_OK; it is compared against the edit screen's result code.
	 */
	private static final int RESULT_OK = -1;

	public static EventOfflineListFrag newinstance(String condition_gridCode, String condition_event_type,
			String condition_event_emergency, String condition_event_title,String type) {
		EventOfflineListFrag f = new EventOfflineListFrag();
		Bundle b = new Bundle();
		b.putString("condition_gridCode", condition_gridCode);
		b.putString("condition_event_type", condition_event_type);
		b.putString("condition_event_emergency", condition_event_emergency);
		b.putString("condition_event_title", condition_event_title);
		b.putString("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this.getActivity();
		if (getArguments() != null) {
			// When arguments are present, missing filters become empty strings so the DAO query
			// gets non-null values; type is kept as it is and may be null.
			condition_gridCode = getArguments().getString("condition_gridCode") == null ? ""
					: getArguments().getString("condition_gridCode");
			condition_event_type = getArguments().getString("condition_event_type") == null ? ""
					: getArguments().getString("condition_event_type");
			condition_event_emergency = getArguments().getString("condition_event_emergency") == null ? ""
					: getArguments().getString("condition_event_emergency");
			condition_event_title = getArguments().getString("condition_event_title") == null ? ""
					: getArguments().getString("condition_event_title");
			mType = getArguments().getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		
		// Header row for the total count; the handler fills it in, or hides it when the list is
		// empty.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter reads eventList directly, so the handler must change that list in place
		// rather than replace it.
		EventUnsureListViewAdapter eventAdapter = new EventUnsureListViewAdapter(this.mContext, R.layout.com_list_event, eventList,"offline",mType);
		eventAdapter.setMode(Attributes.Mode.Single);//条目展开只允许同时一个
		this.mBaseAdapter = eventAdapter;
		mQuerylistview.setAdapter(eventAdapter);
		loadpullList();
	}
	
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 1 are skipped, so taps there never open the editor.
				if(position == 0 || position ==1){
					return;
				}
				if(view == mlvQuery_footer)	return;//点击footer无效果
				EventForm form = (EventForm) view.getTag();
				if (form == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), EventOfflineEditActivity.class);
				intent.putExtra("eventFormId", form.getId());
				// Both branches send where=dbsj; only an mType of "dbwt" also adds type=wt.
				if("dbwt".equals(mType)){
					intent.putExtra("where", "dbsj");
					intent.putExtra("type", "wt");
				}else{
					intent.putExtra("where", "dbsj");
				}
				// Uses request code 0; onActivityResult refreshes the list when the editor returns
				// RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if(eventList.size()==0){//对空白页做处理
					return;
				}
				boolean isListViewBottom = false;	
				// getPositionForView can throw; the empty catch leaves isListViewBottom false, so
				// no load starts.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition()) {
						isListViewBottom = true;// 滚动到最后一行
					}
				} catch (Exception e) {
				}
				// The tag holds the load state set by the handler: 1 means more may load, 2
				// loading, 3 full, 4 empty. Only state 1 allows a scroll load.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				//判断 是否滚动到底部、是否还有更多数据
				if (isListViewBottom && lvDataState == 1) {
					// Setting 2 before the load starts blocks repeat triggers until the handler
					// sets a new state.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// loadLvQueryData runs no query for action 3, so the handler gets what 0 and
					// no list. It then keeps the current rows and marks the list as full.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {					
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		// Created on the main thread while onActivityCreated runs, so handleMessage runs there and
		// may touch views. It must be assigned before the first load below.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					//成功返回N条记录，或空白页
					List<EventForm> list = (List<EventForm>) msg.obj;
					List<EventForm> lvDatas = new ArrayList<EventForm>();
					// Only the initial load (1) and a refresh (2) replace the rows; for action 3,
					// msg.obj is null and is not read.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						if(eventList!=null){
							eventList.clear();
						}else{
							eventList = new ArrayList<EventForm>();
						}
						eventList.addAll(list);
					}
					mCurrentRecord = eventList.size() + 1;
					// what is the row count. Fewer than 10, for example 7, means everything is
					// loaded (tag 3). 10 or more, for example 12, leaves the list open for more
					// (tag 1).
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
					// A failed query resets the tag to 1 so scrolling can retry. obj is mMessage,
					// and when it is null the generic toast is shown.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if(msg.obj instanceof AppException){
						((AppException)msg.obj).makeToast(mContext);
					}else{
						ToastUtils.showToast(mContext,msg.obj.toString());
					}
				}
				//为空 或有数据 状况处理
				if(eventList.size() == 0){
					// The empty case overrides the states set above with tag 4, from which the
					// scroll listener never loads.
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					// INVISIBLE keeps the header's space in the list while hiding the count.
					mlvQuery_head_totalcount.setVisibility(View.INVISIBLE);
				}else{
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					mlvQuery_head_totalcount.setText("共有："+eventList.size()+"条");
				}
				//最后事务
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh closes the pull header, stamped with the update time, and scrolls
				// back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}

		};
		// Initial load, action 1, runs once the handler exists.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 在后台线程查询离线事件列表，结果发送给 handler
	 * 
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param action 1 初始化，2 刷新，3 滚动加载
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts its own thread. Looper.prepare is called on it before the message is
		// built, and the message is sent to the main-thread handler.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Only actions 1 and 2 query, and both reset the page and record counters first. A
				// failure sends what -1 with mMessage as the object.
				if (action == 1 || action == 2) {
					// 第一次请求，页为第一页
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<EventForm> list = getQuery();
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 tells the handler which action produced this result.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	protected List<EventForm> getQuery() {
		List<EventForm> eventFormList = new ArrayList<EventForm>();
		mMessage = null;
		Map<String,String> paramMap = new HashMap<String,String>();
		
		// Runs on the worker thread against the local store, using the four filter strings.
		eventFormList = EventFormDao.getInstance().getEventFormList(condition_gridCode, condition_event_type, condition_event_emergency, condition_event_title);
		System.out.println("ls.size++++++++++++++" + eventFormList.size());

		// An empty result sets mMessage and returns a new empty list. The handler then gets what 0
		// and shows the empty state.
		if (eventFormList.size() == 0) {
			mMessage = "查询不到数据";
			eventFormList = new ArrayList<EventForm>();
		}

		return eventFormList;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads the list as a refresh, action 2.
		if (resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	};

}
