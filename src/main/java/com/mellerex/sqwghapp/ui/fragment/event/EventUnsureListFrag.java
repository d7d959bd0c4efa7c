/*
 * Shows a paged, pull-to-refresh list of events for one status, queried through EventBLL with the
 * optional EventFormVo filter and the type passed to newinstance. Each load runs getQuery on a new
 * thread. getQuery updates the shared paging fields, and the result is posted to mlvQueryHandler
 * on the UI thread. The message's arg1 tells the handler to replace the list (1 for the first
 * load, 2 for a refresh) or append to it (3 for the next page). The list view's tag holds the load
 * state the scroll listener reads: 1 more pages, 2 loading, 3 all loaded, 4 empty. Tapping a row
 * opens the detail activity, and a RESULT_OK return from it triggers a refresh.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.annotation.SuppressLint;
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
import com.mellerex.sqwghapp.adapter.EventUnsureListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventUnsureDetailInfoActivity;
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

public class EventUnsureListFrag extends ListFragment{
	private String screening = "";	// 筛选条件
	private String condition = "";	// 查询条件
	private Context mContext=null;
	private String orgId;	//默认默认组织ID
	private HttpPageVo vo;	//返回数据
	private SysUser user;
	private List<EventForm> eventList = new ArrayList<EventForm>();
	private PullToRefreshListView mQuerylistview = null;	//刷新下拉对象
	private BaseAdapter mBaseAdapter=null;	//适配器对象
	private Handler mlvQueryHandler;		//异步更新对象
	private String curTag = null;		//类别标识符
	/**
	 * Set from the server's page number in getQuery and reset to 1 before a first load or refresh;
	 * compared with mtotalPageCount to decide whether more pages exist.
	 */
	private int mCurrentPageno = 1;		//当前页号
	private int mCurrentRecord = 1;		//当前游标
	private int mtotalPageCount=0;		//总页数
	/**
	 * Total record count from the last successful reply; it is shown in the header and sent back
	 * with each query.
	 */
	private int mTotalCount =0;			//总记录数
	private View mlvQuery_footer;		//底部视图
	private TextView mlvQuery_head_totalcount;	//查询总量
	private TextView mlvQuery_foot_more;		//底部更多文字显示
	private ProgressBar mlvQuery_foot_progress;	//底部进度条
	/**
	 * Last failure reason stored by getQuery, either the reply's description or a caught
	 * AppException; the handler turns it into a toast.
	 */
	private Object mMessage = null; //提示信息
	/**
	 * Same value as Activity.RESULT_OK, matched against the detail activity's result.
	 */
	private static final int RESULT_OK = -1;	//刷新标识
	private EventFormVo condition_eventformvo;
	private String condition_gridCode="";	//条件参数 网格code
	private String condition_event_type="";		//条件类型
	private String condition_event_emergency="";		//条件参数 紧急程度
	private String condition_event_title="";	//条件参数 标题名称
	private String condition_event_list_type = "";
	private String mType;
	
	/**
	 * 根据条件创建Fragment
	 * @param eventformvo
	 * @param type
	 * @return
	 */
	public static EventUnsureListFrag newinstance(EventFormVo eventformvo,String type){
		// The filter and type travel as arguments, so onCreate reads them back even when the
		// fragment is re-created.
		EventUnsureListFrag fragment = new EventUnsureListFrag();
		Bundle bundle = new Bundle();
		bundle.putParcelable("condition_eventformvo", eventformvo);
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_eventformvo = (EventFormVo) getArguments().getParcelable("condition_eventformvo");
			mType = getArguments().getString("type");
		}
		// Cached for the detail intent; getQuery reads the login info again on each call.
		user = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
		orgId = ((AppContext) mContext.getApplicationContext()).getOrgId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container,false);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The count header and the footer also take list positions, so the click listener skips
		// them.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);	//添加底部视图  必须在setAdapter前
		return mQuerylistview;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps eventList itself, so the handler changes that list in place and then
		// calls notifyDataSetChanged.
		EventUnsureListViewAdapter adapter =  new EventUnsureListViewAdapter(mContext, R.layout.com_list_event, eventList, "wait");
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(adapter);
		loadpullList();
	}
	
	

	
	/**
	 * 加载列表数据
	 */
	@SuppressLint("HandlerLeak")
	private void loadpullList() {
		
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 1 and the footer are not event rows.
				if (position == 0 || position == 1 || view == mlvQuery_footer)
					return;
				// Event rows carry their EventForm as the view tag; a row without one is ignored.
				EventForm evnet = (EventForm) view.getTag();
				if (evnet == null)
					return;
				Intent in = new Intent(getActivity(),
						EventUnsureDetailInfoActivity.class);
				in.putExtra("eventFormId", evnet.getId());
				in.putExtra("userId", user.getId());
				in.putExtra("orgId", orgId);
				// Started for a result so onActivityResult can refresh the list when the detail
				// screen reports a change.
				startActivityForResult(in, 0);

			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Forwarded so the list widget still receives the scroll events it handles itself.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// No paging from an empty list; the first load or a refresh must fill it.
				if (eventList.size() == 0)
				return;
				boolean scrollEnd = false;
				try {
				// The end is reached when the footer is the last visible row; any exception here
				// counts as not at the end.
				if (view.getPositionForView(mlvQuery_footer) == view
						.getLastVisiblePosition())
					scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 may start a page load; setting the tag to 2 first keeps further
				// scroll events from starting a second request before the handler resets it.
				if (scrollEnd && lvDataState == 1) {
				mQuerylistview.setTag(2);
				mlvQuery_foot_more.setText(R.string.load_ing);
				mlvQuery_foot_progress.setVisibility(View.VISIBLE);
				String kid = curTag;
				// Action 3 appends; loadLvQueryData asks for the page after mCurrentPageno.
				loadLvQueryData(kid, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
				visibleItemCount, totalItemCount);
			}
		});

		//刷新动作
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				String kid = curTag;
				// Action 2 resets paging to page 1 and replaces the list; the handler then ends
				// the refresh animation.
				loadLvQueryData(kid, 1, mlvQueryHandler, 2);
			}
		});
			
		//异步更新
		 mlvQueryHandler = new Handler() {
				public void handleMessage(Message msg) {
				// what holds the page size on success (zero included) and -1 on failure.
				if (msg.what >= 0) {
				
				@SuppressWarnings("unchecked")
				List<EventForm> newList = (List<EventForm>) msg.obj;
				List<EventForm> newObject = new ArrayList<EventForm>();
				switch (msg.arg1) {
				case 2:
				case 1:
					if (eventList != null)
						eventList.clear();
					else
						eventList = new ArrayList<EventForm>();
					eventList.addAll(newList);
					break;
				case 3:
					// Next-page items whose id is already in the list are skipped, so overlapping
					// pages show no duplicates: holding ids a and b and receiving b and c adds
					// only c.
					if (eventList.size() > 0) {
						for (EventForm newData : newList) {
							boolean b = false;
							for (EventForm list : eventList) {
								if (TextUtils.equals(newData.getId(), list.getId())) {
									b = true;
									break;
								}
							}
							if (b) {
							} else {
								eventList.add(newData);
								newObject.add(newData);
							}
						}
					} else {
						eventList.addAll(newList);
					}
					break;
				}

				// Cursor is one past the number of rows held, so 25 rows give 26.
				mCurrentRecord = eventList.size();
				mCurrentRecord = mCurrentRecord+1;	//游标加1
				// With three pages, pages 1 and 2 leave tag 1 and "load more", and page 3 sets tag
				// 3 and "all loaded"; if mCurrentPageno exceeds mtotalPageCount, neither branch
				// runs and the tag and footer stay as they were.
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
				// A failure restores state 1, so scrolling to the footer again retries the page.
				mQuerylistview.setTag(1);
				mlvQuery_foot_more.setText(R.string.load_error);
				// A null message gives a generic toast, an AppException shows its own toast, and
				// anything else is shown as text.
				if (msg.obj == null) {
					ToastUtils.showToast(mContext, "加载出错");
				} else {
					if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
			}
			// Checked after either outcome, so a failed first load also ends in the empty state 4
			// with the count header hidden.
			if (eventList.size() == 0) {

				mQuerylistview.setTag(4);
				mlvQuery_foot_more.setText(R.string.load_empty);
				mBaseAdapter.notifyDataSetChanged();
				mlvQuery_head_totalcount.setVisibility(View.GONE);
			}else {
				mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");//提示页面标题
			}
			mlvQuery_foot_progress.setVisibility(View.GONE);
	
	
			// Only a refresh ends the pull-to-refresh animation, stamping the update time, and
			// scrolls back to the top.
			if (msg.arg1 == 2) {
				mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
				mQuerylistview.setSelection(0);
			}
	
			}
	
		};
		loadLvQueryData(curTag,1,mlvQueryHandler,1);
	}
	
	
	
	/**
	 * 分页查询
	 * @param keyid
	 * @param pageIndex
	 * @param handler 异步数据更新
	 * @param action 动作標識
	 */
	@SuppressWarnings("unused")
	private void loadLvQueryData(final String keyid, final int pageIndex,
			final Handler handler, final int action) {
				// Each call starts its own thread; the synchronized block on the fragment lets one
				// query run at a time, since getQuery writes the shared paging fields.
				new Thread() {
					public void run() {
					
					Looper.prepare();
					Message msg = new Message();
					synchronized (EventUnsureListFrag.this) {
					if (action == 1
							|| action == 2) {
						// Load and refresh always start from page 1.
						mCurrentRecord=1;
						mCurrentPageno=1;
						try {
						// getQuery returns null on a failed reply, so list.size() throws, and the
						// catch reports -1 with the message getQuery stored.
						List<EventForm> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
						} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
						
						}
					}
					if (action == 3) {
						try {
							// With no pages left, an empty list is sent with what set to 1, so the
							// handler adds nothing and only updates the footer.
							if (mCurrentPageno < mtotalPageCount) {
								List<EventForm> list = getQuery(mCurrentPageno + 1);
								msg.what = list.size();
								msg.obj = list;
							}else{
								msg.what=1;
								msg.obj = new  ArrayList<EventForm>();
							}
						} catch (Exception e) {
							msg.what =-1;
							msg.obj= mMessage;
						
						}
				    }
					// arg1 carries the action, which tells the handler whether to replace or
					// append.
					msg.arg1 = action;
					handler.sendMessage(msg);
					}
					}
				
			}.start();

	}
	

	/**
	 * 获取查询数据
	 * @param pageIndex	当前页数
	 * @return
	 */
	protected List<EventForm> getQuery(int pageIndex) {
		
		try {
				SysUser sysUser = ((AppContext)mContext.getApplicationContext()).getLoginInfo();	// 系统用户登陆实体Bean
				String orgid = ((AppContext)mContext.getApplicationContext()).getOrgId();	// 系统用户登陆组织结构ID
				
				String userId= sysUser.getId();	
				String areaCodes = ((AppContext) mContext.getApplicationContext()).getAreaCodes();
				EventFormVo eventformvo =new EventFormVo();
				// A supplied filter is reused as is, and its event status is overwritten with
				// mType on every call.
				if(condition_eventformvo!=null){
					eventformvo = condition_eventformvo;							//EventFormVo类
				}
				eventformvo.setEventStatus(mType);
				String eventFormParam = GSONUtils.objToJson(eventformvo);
				
				// Asks for 10 records per page and passes the last known total count.
				vo = EventBLL.getUnsureEventFormListByQueryParam(eventFormParam, userId, areaCodes, pageIndex, 10, mTotalCount);
				if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
					
					// These values drive the handler's choice between "load more" and "all
					// loaded".
					mCurrentPageno=vo.getCurrentPageNo();
					mtotalPageCount = vo.getTotalPageCount();
					mTotalCount = vo.getTotalCount();
					
					// Dates in the returned JSON use this pattern, so EventForm date fields parse
					// with it.
					Gson gson =new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();	//包含Date类型使用
					List<EventForm> resultList = gson.fromJson(vo.getData(), new TypeToken<List<EventForm>>(){}.getType());
	
					// An empty page still counts as success; the no-data notice in mMessage only
					// shows if a later load fails.
					if(resultList.size()==0){
						mMessage = "查询不到数据";
						resultList = new ArrayList<EventForm>();
					}
					return resultList;
				}
				// Any other response code stores the server's description and returns null.
				mMessage = vo.getResponseDesc();
			} catch (AppException e) {
				// The exception itself is stored so the handler can show it with makeToast.
				mMessage = e;
				e.printStackTrace();
		}
		return null;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){	//子Activity改变数据后 返回刷新当前Activity
			// Reloads page 1 as a refresh, replacing the list.
			loadLvQueryData(curTag, 1, mlvQueryHandler,2);
		}
	}
	
}
