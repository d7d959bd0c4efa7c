/*
 * Shows a paged, pull-to-refresh list of door plates fetched from the server, ten per page, and
 * opens a detail screen when a row is tapped. Each load runs on a new background thread that calls
 * getQuery and posts the result to a main-thread Handler. The message carries an action: 1 for the
 * first load, 2 for a pull refresh and 3 for the next page. The handler replaces or extends
 * messageList, refreshes the adapter and sets the list view's tag, which the scroll listener
 * checks before asking for another page. Whether a building id arrives in the arguments decides
 * which server query getQuery sends.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssDoorNumberAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssDoorNumberDetailActivity;
import com.mellerex.sqwghapp.ui.widget.EventCopyRecordDialog;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RelatedDoorPlateListFrag extends Fragment implements View.OnClickListener
{
	/**
	 * The hosting activity, captured in onCreate and used for the adapter, the count row and the
	 * toasts.
	 */
	private Context mContext = null;
    /**
     * 查询数据结果集
     */
    private List<SbssDoorplateVo> messageList = new ArrayList<SbssDoorplateVo>();
    
    /**
	 * UI控件
	 */
    private Button mSearch_btn,mAdd_btn;
	/**
	 * The list view's tag holds the load state: 1 more may load, 2 a load is running, 3 all
	 * loaded, 4 nothing found.
	 */
	private PullToRefreshListView mQuerylistview=null;
	/**
	 * Footer row showing the load text and a spinner; the scroll listener fetches the next page
	 * when this row is the last visible one.
	 */
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more,mlvQuery_head_totalcount;
	private ProgressBar mlvQuery_foot_progress;
	
	/**
     * 适配器
     */
	private BaseAdapter mBaseAdapter=null;
	/**
     * 加载数据参数
     */
	private String mDataType;
	private JSONObject mScreendata;
	private String curTag=null;
	/**
	 * Number of the last page loaded, overwritten from each successful response in getQuery; a
	 * next-page load asks for this plus one.
	 */
	private int mCurrentPageno=1;
	private int mCurrentRecord=1;
	/**
	 * Total pages from the last successful response; next-page loads stop once mCurrentPageno
	 * reaches it.
	 */
	private int mtotalPageCount=0;
	/**
	 * Total record count from the server, shown in the count row.
	 */
	private int mTotalCount=0;
	/**
	 * Error cause left by getQuery for the loader thread, either a response description string or
	 * an AppException; the handler uses it to pick its toast.
	 */
	private Object mMessage=null;
	private HttpPageVo vo;

	/**
     * 异步线程Handler
     */
    private Handler mlvQueryHandler;
    
    private static final String ARG_DATA_TYPE = "type";
    public static final String DATA_BUILDING = "building";
    public static final String DATA_DOORNUMBER = "doorNumber";
    
    //设备关联事件id
    public static final String ARG_EVENT_ID = "eventId";
    private String mEventId;
  //建筑物id
    private String mBuildingId;
    
    
    /**
     * Stores the id under ARG_EVENT_ID, and onCreate reads that key into mBuildingId, so a
     * non-empty id switches getQuery to the building query.
     */
    public static RelatedDoorPlateListFrag newInstance(String eventId)	
	{
    	RelatedDoorPlateListFrag fragment = new RelatedDoorPlateListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
        	mBuildingId = getArguments().getString(ARG_EVENT_ID);
        }
        mContext = getActivity();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view =  inflater.inflate(R.layout.frag_task_record_listview, container,false);
		
		mQuerylistview=(PullToRefreshListView)view.findViewById(R.id.task_record_listView);
		
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);//添加底部视图 必须在setAdapter前
		
		//总数统计内容
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		
		//控件初始化
		mSearch_btn= (Button) view.findViewById(R.id.task_record_search_btn);
		mAdd_btn= (Button) view.findViewById(R.id.task_record_add_btn);
		
		//添加设备按钮不需要
		mAdd_btn.setVisibility(View.GONE);
		
		mSearch_btn.setOnClickListener(this);
		
		return view;
	}
    
    /**
     * 1.数据填充 以及绑定组件监听事件 
     */
 	@Override
 	public void onActivityCreated(Bundle savedInstanceState)
	{
 		super.onActivityCreated(savedInstanceState);
 		
 		mBaseAdapter = new SbssDoorNumberAdapter(mContext, R.layout.com_list_sbss_door_number, messageList);
 		
		mQuerylistview.setAdapter(mBaseAdapter);
		
		// Installs the listeners, creates the handler on the main thread and starts the first-page
		// load.
		loadpullList();
	}
 	
 	private void loadpullList()
	{
    	//初始化监听事件
    	mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions 0 and 1 are treated as header rows, so position 5 maps to messageList
				// index 3; the footer row is ignored as well.
				if(position == 0||position == 1||view==mlvQuery_footer)
				{
					//头部或底部视图，不处理
				}
				else {
					SbssDoorplateVo vo = messageList.get(position-2);
					if(vo == null)
					{
						return;
					}
					Intent intent = new Intent(getActivity(),SbssDoorNumberDetailActivity.class);
					intent.putExtra("doorplateId", vo.getId());
					startActivityForResult(intent, 0);
				}
			}
		});
    	mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Forwards the event so the pull-to-refresh view keeps its own scroll handling.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if(messageList.size() == 0)
				{
					return;
				}
				// 最后一个条目可视，并且滑动停止
				boolean scrollEnd = false;
				try
				{
					// Reaching the footer as the last visible position means the end of the list;
					// any exception here counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
					{
						scrollEnd = true;
					}
				} catch (Exception e)
				{
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load, and switching to state 2 at once stops later scroll
				// events from sending the same next-page request until the handler sets a new
				// state.
				if (scrollEnd && lvDataState == 1)
				{
					mQuerylistview.setTag(2);
					
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				 mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
    
    	//下拉刷新，重新加载第一页
    	mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			
			@Override
			public void onRefresh()
			{
				// Action 2 reloads page 1 and makes the handler close the refresh header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
    	
    	//初始化异步操作事件
    	mlvQueryHandler = new Handler()
		{
			// Here what is the number of rows received, or -1 on failure; arg1 is the action that
			// started the load.
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what >= 0)
				{
					List<SbssDoorplateVo> list = (List<SbssDoorplateVo>) msg.obj;
					List<SbssDoorplateVo> newdata = new ArrayList<SbssDoorplateVo>();
					switch (msg.arg1)
					{
						// Actions 1 and 2 fall through to the same branch, where page 1 replaces
						// the whole list.
						case 1:
							//初始化
						case 2:
							if(messageList!=null)
							{
								messageList.clear();
							}else
							{
								messageList = new ArrayList<SbssDoorplateVo>();
							}
							messageList.addAll(list);
							break;
						case 3:
							// Appends only rows whose id is not already listed: with A and B shown
							// and a page holding B and C, only C is added.
							if (messageList.size() > 0)
							{
								for (SbssDoorplateVo sEntity : list)
								{
									boolean b = false;
									for (SbssDoorplateVo db : messageList)
									{
										if (TextUtils.equals(sEntity.getId(), db.getId()))
										{
											b = true;
											break;
										}
									}
									if (b == false)
									{
										messageList.add(sEntity);
										newdata.add(sEntity);
									}
								}
							} else
							{
								messageList.addAll(list);
							}
							break;
					}
					mCurrentRecord = (messageList.size()+1);
					// A short page means the end, so the state becomes 3; exactly 10 rows means
					// more may exist, so it becomes 1. For example, 23 records give pages of 10,
					// 10 and 3, and the third page sets state 3.
					if (msg.what < 10)
					{
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10)
					{
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1)
				{
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj == null)
					{
						ToastUtils.showToast(mContext, "加载出错");
					}else if (msg.obj instanceof AppException)
					{
						((AppException) msg.obj).makeToast(mContext);
					}else
					{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Whatever the result, including an error, an empty list switches to state 4 and
				// hides the count row.
				if(messageList.size()==0)
				{
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				}else
				{
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh closes the refresh header, stamping it with the local time,
				// and jumps back to the top.
				if (msg.arg1 == 2)
				{
					// 设置顶部正常
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// 数据初始化
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
    
    /**
     * Posts a Message to handler: what is the row count or -1, obj holds the rows or the error
     * cause, and arg1 is the action.
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action)
	{
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment runs overlapping loads one at a time, so a refresh and a
				// next-page fetch cannot interleave their updates to the page counters.
				synchronized (RelatedDoorPlateListFrag.this) {
				//action等于1或2 重新加载第一页
				if (action == 1 || action == 2)
				{
					mCurrentRecord=1;
					mCurrentPageno = 1;
					try
					{	
						// getQuery returns null on failure; list.size() then throws, and the catch
						// reports what = -1 with mMessage.
						List<SbssDoorplateVo> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e)
					{
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				//action等于3 滚动到底部 获取下一页
				if (action == 3)
				{
					try
					{
						// After page 2 of 3, page 3 is requested. After page 3 of 3, an empty list
						// with what = 1 is sent, which the handler treats as a short page.
						if (mCurrentPageno < mtotalPageCount)
						{
							
							List<SbssDoorplateVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else
						{
							msg.what = 1;
							msg.obj = new ArrayList<SbssDoorplateVo>();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// 处理加载数据
				if(getView() != null){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}
    
    /**
     * 查询方法
     * @return
     */
    protected List<SbssDoorplateVo> getQuery(int pageNo)
	{
    	try
    	{
    		String url="queryCheckDoorplate";
    		Map<String, String> dataMap = new HashMap<String, String>();
    		List<SbssDoorplateVo> doorNumberList = new ArrayList<SbssDoorplateVo>();
    		// With no building id, the general door plate query is sent with an empty parameter
    		// map; with one, the building query receives it as id.
    		if (StringUtils.isEmpty(mBuildingId)) {
    			url="queryCheckDoorplate";
			}else {
				url="sbssPreQryDPByBuildingId";
				dataMap.put("id", mBuildingId);
			}
    		// Requests pageNo with 10 rows per page; the handler's what == 10 test relies on this
    		// size.
    		vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(dataMap),url,pageNo,10);
    		// A non-zero response code returns null and stores the server's description as the
    		// error text.
    		if(vo.getResponseCode()==HttpBasicVo.SUCCESS)
			{
    			Log.d("doorplate", vo.getData());
    			// The counters are taken from the response rather than from pageNo, so the next
    			// request follows the page the server reports.
    			mCurrentPageno=vo.getCurrentPageNo();
    			mtotalPageCount=vo.getTotalPageCount();
    			mTotalCount = vo.getTotalCount();
    			// Date fields in the JSON are parsed with this pattern.
    			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();   
    			doorNumberList=gson.fromJson(vo.getData(),new TypeToken<List<SbssDoorplateVo>>() {}.getType()); 
    			//为空重新赋值
    			if(doorNumberList.size()==0)
    			{
    				// An empty page still returns an empty list, so the handler reaches its empty
    				// state rather than its error branch.
    				mMessage="查询不到数据";
    				doorNumberList = new ArrayList<SbssDoorplateVo>();
    			}
			}else
			{
				mMessage=vo.getResponseDesc();
				return null;
			}
    		return doorNumberList;
    	} catch (AppException e)
		{
			// The exception itself becomes the error cause, so the handler can call its makeToast.
			mMessage=e;
			e.printStackTrace();
		}
    	return null;
	}
    
    /**
     * Reloads page 1 with action 1, which, unlike a pull refresh, leaves the refresh header
     * untouched.
     */
    public void onReflash()
    {
    	loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }
    
  //弹出来的筛选框中的对象
    private String condition_content;
    private String condition_start_send_time;
    private String condition_end_send_time;
    private String condition_read_status_spn;
    private String condition_receiver;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_record_search_btn:
			showCopyRecordDialog();
			break;
		default:
			break;
		}
	}
	
	//开始时间,结束时间,接收人
	public static final String ARG_START_COPY_TIME = "startCopyTime";
	public static final String ARG_END_COPY_TIME = "endCopyTime";
	public static final String ARG_RECEIVER_NAME = "receiverName";
	public static final String ARG_READ_STATUS = "readStatus";
	/**
	 * 显示筛选框，并获取用户的选择信息
	 */
	private void showCopyRecordDialog() {
		EventCopyRecordDialog.Builder builder = new EventCopyRecordDialog.Builder(mContext);
		builder.setTitle("筛选");
		builder.setPositiveButton("搜索",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Copies the dialog's choices into the condition fields before reloading
						// from page 1.
						condition_start_send_time = builder.getStartTime();
						condition_end_send_time = builder.getEndTime();
						condition_receiver = builder.getReceiver();
						condition_read_status_spn = builder.getReadStatusSpn();
						onReflash();
						dialog.dismiss();
						
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
