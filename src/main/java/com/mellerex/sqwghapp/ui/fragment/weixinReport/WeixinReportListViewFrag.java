/*
 * Shows a paged, pull-to-refresh list of reports, filtered by eight strings passed in through
 * newInstance and sent as a JSON map to EvaluateBll in pages of 10. A worker thread in
 * loadLvQueryData calls getQuery, which also updates the shared page counters. It then posts the
 * rows, or -1 on failure, to mlvQueryHandler on the UI thread. The handler merges the rows into
 * weixinReportList and uses the list view's tag as a load state: 1 more pages can load, 2 loading,
 * 3 all loaded, 4 empty. Scrolling to the footer only requests the next page when that state is 1.
 */
package com.mellerex.sqwghapp.ui.fragment.weixinReport;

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

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.WeixinReportListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.WeixinReportVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.weixinReport.WeixinReportDetailActivity;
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

public class WeixinReportListViewFrag extends ListFragment{

	private Context mContext;
	/**
	 * Shared with the adapter, so the handler changes this same instance and then calls
	 * notifyDataSetChanged instead of swapping lists.
	 */
	private List weixinReportList = new ArrayList();
	private PullToRefreshListView mQuerylistview;
	private BaseAdapter mBaseAdapter;
	private HttpPageVo vo;//http查询结果
	private TextView mlvQuery_head_totalcount;//统计
	private View mlvQuery_footer;//列表底部
	private TextView mlvQuery_foot_more;//更多
	private ProgressBar mlvQuery_foot_progress;//进度
	private String curTag = null;
	/**
	 * Set back to 1 on init or refresh, and overwritten by getQuery with the page number the
	 * server reports.
	 */
	private int mCurrentPageno=1;//起始页
	/**
	 * Recomputed as list size plus one after every successful load, so 20 rows gives 21.
	 */
	private int mCurrentRecord=1;//当前条数
	private int mtotalPageCount=0;//总页数
	private int mTotalCount=0;//总条数
	/**
	 * Filled by getQuery with a description string or the caught AppException, and handed to the
	 * handler as msg.obj when a load fails.
	 */
	private Object mMessage = null;//发生错误状况时发送消息的提示，默认为空
	private Handler mlvQueryHandler;
	
	// 查询条件
	private String screening = "" ;
	private String condition = "" ;
	
	/**
	 * Same value as Activity.RESULT_OK, compared in onActivityResult.
	 */
	private static final int RESULT_OK = -1;
		
	// 查询条件
	private String condition_reportName;
	private String condition_teleNum;
	private String condition_address;
	private String condition_reportType;
	private String condition_dealUser;
	private String condition_state;
	private String condition_startTime;
	private String condition_endTime;

	// 传递查询参数
	public static WeixinReportListViewFrag newInstance(String reportName,String teleNum,String address,
			String reportType,String dealUser,String state,String startTime,String endTime)
	{
		// Each filter goes into the arguments Bundle, so onCreate can read it back under the same
		// key.
		WeixinReportListViewFrag fragment = new WeixinReportListViewFrag();
		Bundle args = new Bundle();
		args.putString("condition_reportName", reportName);
		args.putString("condition_teleNum", teleNum);
		args.putString("condition_address", address);
		args.putString("condition_reportType", reportType);
		args.putString("condition_dealUser", dealUser);
		args.putString("condition_state", state);
		args.putString("condition_startTime", startTime);
		args.putString("condition_endTime", endTime);
		fragment.setArguments(args);
		return fragment;
	}
	
	public WeixinReportListViewFrag() {
			
	}
	
	/**
	 * 生命周期：创建时执行
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 上下文
		mContext = getActivity();
		// 从传递进来的参数提取数据
		if (getArguments() != null) {
			// A key that was never put reads back as null, and getQuery skips any filter that
			// StringUtils.isEmpty rejects.
			condition_reportName = getArguments().getString("condition_reportName");
			condition_teleNum = getArguments().getString("condition_teleNum");
			condition_address = getArguments().getString("condition_address");
			condition_reportType = getArguments().getString("condition_reportType");
			condition_dealUser = getArguments().getString("condition_dealUser");
			condition_state = getArguments().getString("condition_state");
			condition_startTime = getArguments().getString("condition_startTime");
			condition_endTime = getArguments().getString("condition_endTime");
		}
	}
	
	/**
	 * 生命周期：创建界面时执行
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The inflated root must be a PullToRefreshListView, because the scroll and refresh
		// callbacks are forwarded to it.
		mQuerylistview = (PullToRefreshListView)inflater.inflate(R.layout.activity_listview, container, false);
		
		//统计表头	
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView)mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar)mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		
		// Headers and the footer are added before setAdapter in onActivityCreated, so they sit
		// around the adapter rows.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}
	/**
	 * 生命周期：创建指定的父Activity相关联的工作时执行
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
					
		//初始化，准备适配器对象。
		mBaseAdapter = new WeixinReportListViewAdapter(mContext,weixinReportList);
		//绑定适配器
		mQuerylistview.setAdapter((WeixinReportListViewAdapter)mBaseAdapter);
		//加载监视监听
		loadpullList();
	}
	/**
	 * 加载下拉刷列表的监控
	 */
	private void loadpullList() {
		//选项条目单击事件
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//打开详情
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Positions 0 and 1 and the footer are not report rows here. Other rows are
				// identified by the WeixinReportVo stored in the row view's tag, and a row without
				// one is ignored.
				if(position==0||position==1||view==mlvQuery_footer)
					return;
				WeixinReportVo weixinReportVo=(WeixinReportVo)view.getTag();
				if(weixinReportVo==null)return;				
				Intent intent = new Intent(getActivity(),WeixinReportDetailActivity.class);
				intent.putExtra("weixinReportId",weixinReportVo.getId());//投诉详情的ID
				intent.putExtra("state",weixinReportVo.getDeal_status());//处理状态
				// A RESULT_OK return from the detail screen reloads page one through
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		//滚动列表事件，判断是否加载下一页
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//view 参数代表的是当前正在滚动的 ListView 实例，
			//scrollState 参数则代表当前滚动的状态。scrollState 有三种值，分别为 SCROLL_STATE_TOUCH_SCROLL、SCROLL_STATE_FLING 以及 SCROLL_STATE_IDLE。
			mQuerylistview.onScrollStateChanged(view,scrollState);
			// With no rows, the footer shows the empty text and no next page is requested.
			if(weixinReportList.size()==0)return;//如果没有数据，则不必往下继续工作
				boolean scrollEnd = false;
				try {
					// The view is at its end when the footer's position equals the last visible
					// position. If getPositionForView throws, this is treated as not at the end.
					if(view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;//停止加载
				}
				// Only state 1 starts a load. Setting 2 right away keeps further scroll events
				// from starting a second request before the handler resets the tag.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if(scrollEnd && lvDataState==1){
					mQuerylistview.setTag(2);//进入加载状态
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					//滚动加载下一页
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,3);
				}
		}
			
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			//列表滚动会回调此方法
			//firstVisibleItem—当前第一个可见条目的编号
			//visibleItemCount—当前可以看见条目的数量
			//totalItemCount—   总条目的数量
			mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		});
		//下拉刷新
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh always asks for page 1 with action 2, which replaces the list and ends the
			// refresh animation in the handler.
			loadLvQueryData(curTag, 1, mlvQueryHandler,2);
		}
		});
		//消息处理 用于接收子线程消息，处理消息数据
		mlvQueryHandler = new Handler() { 
			@Override
			public void handleMessage(Message msg) {			
				// A non-negative what is the number of rows returned, arg1 is the action (1 init,
				// 2 refresh, 3 next page), and -1 marks a failure with obj holding mMessage.
				if(msg.what >=0){
					List<WeixinReportVo> updwlist = (List<WeixinReportVo>)msg.obj;//获得数据
					List<WeixinReportVo> newdata = new ArrayList<WeixinReportVo>();
					switch (msg.arg1)
					{
					case 2:
					case 1:
		                // Init and refresh replace the list contents. The same list object is
		                // kept, so the adapter still sees it.
		                if(weixinReportList != null)
		                	weixinReportList.clear();
		                else
		                	weixinReportList = new ArrayList<WeixinReportVo>();//新生成列表
		                weixinReportList.addAll(updwlist);
		                break;
		            case 3:
						// Next-page rows are appended only if no row already in the list has the
						// same id. This avoids duplicates when the server's pages shift between
						// requests.
						if(weixinReportList.size() > 0){
							for(WeixinReportVo WeixinReportVo1 : updwlist)
							{
								boolean exists = false;
								for(int i = 0; i < weixinReportList.size(); i++)
								{
									WeixinReportVo weixinReportVo = (WeixinReportVo)weixinReportList.get(i);
									if(TextUtils.equals(WeixinReportVo1.getId(), weixinReportVo.getId()))
									{
										exists = true;
										break;
									}
								}
		                		if(!exists)
		                		{
		                			weixinReportList.add(WeixinReportVo1);
		                			newdata.add(WeixinReportVo1);
		                		}
							}
						}else{
		                	weixinReportList.addAll(updwlist);
						}
						break;
					}
					mCurrentRecord=weixinReportList.size()+1;
					//业务数小于10的时候，代表已加载全部，不再另页查询
					if(msg.what < 10){//查询结果小于每页条数（10），显示已全部加载
						mQuerylistview.setTag(3);//标记为已全部加载
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}else if(msg.what == 10){
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}else if(msg.what == -1){
					//当在加载过程中出现问题时操作
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
						//有异常-显示加载出错 & 弹出错误消息
					if(msg.obj==null)ToastUtils.showToast(mContext,"加载出错");
					else if(msg.obj instanceof AppException)
						((AppException)msg.obj).makeToast(mContext);
					else ToastUtils.showToast(mContext,msg.obj.toString());
				}
				//表示已查询完毕，要么是失败，要么显示加载全部
				if(weixinReportList.size()==0){
					// State 4 matches no check in the scroll listener, so an empty result stops
					// paging until a refresh.
					mQuerylistview.setTag(4);//设置tag=4 不再触发滚动刷新
					mlvQuery_foot_more.setText(R.string.load_empty);
				}else{					
						// mTotalCount is the server's total written by getQuery, not the number of
						// rows loaded so far.
						mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");					
				}
				//用来隐藏查询等待进度条
				mlvQuery_foot_progress.setVisibility(View.GONE);				
				// Only action 2 came from a pull gesture, so only it closes the refresh header and
				// scrolls back to the top.
				if(msg.arg1 == 2){
					//显示刷新完成时间
		            mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		            mQuerylistview.setSelection(0);
				}
			}
		};
		//此处代码用来初始化加载
		loadLvQueryData(curTag, 1, mlvQueryHandler,1);
	}
	//加载数据，action：1 初始化，2 刷新，3 滚动加载
	private void loadLvQueryData(final String curTag,final int pageIndex,final Handler handler,final int action){
		//线程
		new Thread(){
			@Override
			public void run() {
				// Gives this worker thread its own Looper. loop() is never called, and results go
				// back only through handler.sendMessage.
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment keeps overlapping loads from interleaving their reads
				// and writes of the page counters and mMessage.
				synchronized (WeixinReportListViewFrag.this) {
	        	if (action == 1
						|| action == 2)// 初始化与更新加载
				{
	        		mCurrentRecord=1;// 当前条数重新计算
					mCurrentPageno=1;// 加载第一页
					try
					{
						// getQuery returns null on failure. The size() call then throws, and the
						// catch turns that into what = -1 carrying mMessage.
						List<WeixinReportVo> lstNewsNotice = getQuery(mCurrentPageno);
						msg.what = lstNewsNotice.size();
						msg.obj = lstNewsNotice;
					}catch(Exception e)
					{
						msg.what = -1;//告诉页面对象是错误引起的
						msg.obj = mMessage;
					}
				}
	        	if (action == 3)//滚动加载
				{
					try
					{
						// 假如当前页面小于总页数，则加载数据
						if (mCurrentPageno < mtotalPageCount)
						{
							// The next page number is passed to the call. getQuery then
							// sets mCurrentPageno to the page number the server reports.
							List<WeixinReportVo> lstNewsNotice = getQuery(mCurrentPageno + 1);
							msg.what = lstNewsNotice.size();
							msg.obj = lstNewsNotice;
						} else
						{
							// Reports one row while sending an empty list, so the handler takes
							// its short-page branch and marks everything loaded.
							msg.what = 1;
							msg.obj = new ArrayList();// 空集合
						}
					}catch(Exception e)
					{
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
	        	// The action goes in arg1 so the handler knows whether to replace the list, append
	        	// to it, or finish a refresh.
	        	msg.arg1 = action;
	        	handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	// 获取查询结果，失败时返回null
	@SuppressWarnings("unchecked")
	protected List getQuery(int pageIndex)
	{
		try
		{
			List<WeixinReportVo> weixinReportList = new ArrayList<WeixinReportVo>();

			// 填入筛选条件
			Map parameters = new HashMap();
			// Only non-empty filters are put in the map, so the server gets no key at all for an
			// unused filter.
			if (!StringUtils.isEmpty(condition_reportName))
				parameters.put("name", condition_reportName);
			if (!StringUtils.isEmpty(condition_teleNum))
				parameters.put("telephone", condition_teleNum);
			if (!StringUtils.isEmpty(condition_address))
				parameters.put("address", condition_address);
			if (!StringUtils.isEmpty(condition_reportType))
				parameters.put("inform_type", condition_reportType);
			if (!StringUtils.isEmpty(condition_dealUser))
				parameters.put("deal_user",condition_dealUser);
			if (!StringUtils.isEmpty(condition_state))
				parameters.put("deal_status", condition_state);
			if (!StringUtils.isEmpty(condition_startTime))
				parameters.put("begin_date", condition_startTime);
			if (!StringUtils.isEmpty(condition_endTime))
				parameters.put("end_date",condition_endTime);

			// 取值
			vo = EvaluateBll.getComDbListByQueryParam(
					GSONUtils.objToJson(parameters), "queryInformList",
					pageIndex, 10);

			// On success the server's page number, page count and total count are stored for later
			// next-page checks and the header text.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
			{
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				GsonBuilder builder = new GsonBuilder();
				// Date fields in the returned JSON are parsed with this pattern while the rows are
				// converted into WeixinReportVo objects.
				builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson gson = builder.create();
				weixinReportList = gson.fromJson(vo.getData(),
						new TypeToken<List<WeixinReportVo>>(){}.getType());

				if (weixinReportList.size() == 0)
				{
					// An empty page is still a success and an empty list is returned. The message
					// is only kept in mMessage.
					mMessage = "查询不到数据";
					weixinReportList = new ArrayList<WeixinReportVo>();
				}
				return weixinReportList;
			} else
				mMessage = vo.getResponseDesc();

		} catch (AppException e)
		{
			mMessage = e;// 传递异常类
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 界面跳转返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK return reloads from page 1 as a refresh, whatever the request code.
		if(resultCode==RESULT_OK){
			//刷新
			loadLvQueryData(curTag, 1, mlvQueryHandler,2);
		}
	}
}
