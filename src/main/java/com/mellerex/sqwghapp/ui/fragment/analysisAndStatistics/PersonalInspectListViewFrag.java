/*
 * Shows one user's inspection records between two dates as a paged list, with a header for the
 * total check-in count and duration; the user can pull to refresh or scroll down to load more.
 * Each load runs getQuery on a new worker thread, and that call fetches one page of ten records
 * plus the totals. The worker posts a Message to mlvQueryHandler: what holds the record count or
 * -1, and arg1 holds the action (1 for the first load, 2 for pull refresh, 3 for more). The
 * handler merges the rows into enterpriseList and stores a paging state in the list view's tag: 1
 * for ready, 2 for loading, 3 for full and 4 for empty. The worker threads write the page
 * counters, the totals and mMessage, and the handler reads them afterwards.
 */
package com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.PersionInspectionAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.PersonInspectionCountVo;
import com.mellerex.sqwghapp.entity.vo.PersonInspectionListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工准时点击和打卡时长	
 */
public class PersonalInspectListViewFrag extends ListFragment{
	
	/**
	 * Result codes checked in onActivityResult; either one reloads the first page.
	 */
	private static final int DELETE_OK = -3;
	private static final int RESULT_BACK = -2;
	private String condition_firstdate;
	private String condition_lastdate;
	private String screening = "";
	private String condition = "";
	/**
	 * Set to the host activity in onCreate; the handler and the adapter use it for strings and
	 * toasts.
	 */
	private Context mContext = null;
	
	//数据变量
	private List<PersonInspectionListVo> enterpriseList = new ArrayList<PersonInspectionListVo>();
	
	//ListView变量
	private PullToRefreshListView mQuerylistview = null;
	/**
	 * Wraps enterpriseList, so every change to that list must be followed by notifyDataSetChanged.
	 */
	private BaseAdapter mBaseAdapter = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	@SuppressWarnings("rawtypes")
	private Handler mlvQueryHandler;
	private View mlvQuery_header;
	private TextView mPersionTotalCount;	//打卡次数
	private TextView mPersionTotalDuration;	//出勤时长
	
	//查询条件变量
	private String curTag = null;
	
	//查询接口以及返回值变量
	private int mCurrentPageno = 1;
	/**
	 * One past the number of rows held, reset to 1 when a reload starts.
	 */
	private int mCurrentRecord = 1;
	/**
	 * Written from the last successful list response; load-more asks for a new page only while
	 * mCurrentPageno is below this.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private HttpPageVo vo;
	private HttpPageVo voTotalCount;
	/**
	 * Error shown by the handler when what is -1: a response description, a "no data" text, or an
	 * AppException.
	 */
	private Object mMessage = null;
	private String inspection_count = "";	//日期内的打卡次数
	private String inspection_time = "";	//日期内的打卡时常
	
	/**
	 * Request codes passed to EvaluateBll, one for the paged records and one for the totals.
	 */
	private String getListCode = "getPersonalInspectRecordByDate";	
	private String getTotalTimeAndCountCode = "getTotalTimeAndCountByDate";
	
	/**
	 * The dates are stored as Serializable values and read back with getString in onCreate, which
	 * works because they are Strings.
	 */
	public static PersonalInspectListViewFrag newInstance(String condition_firstdate,String condition_lastdate) {
		PersonalInspectListViewFrag f = new PersonalInspectListViewFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("condition_firstdate", condition_firstdate);
		bundle.putSerializable("condition_lastdate", condition_lastdate);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			condition_firstdate = getArguments().getString("condition_firstdate");
			condition_lastdate = getArguments().getString("condition_lastdate");
		}
		mContext = getActivity();
	}
	
	/**
	 * 获取主页控件.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The layouts are inflated with no parent, so the footer and header text views are looked
		// up from their own inflated roots.
		mQuerylistview =  (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, null);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_header = inflater.inflate(R.layout.frag_persion_inspection_listview, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mPersionTotalCount = (TextView) mlvQuery_header.findViewById(R.id.frag_persion_inspection_totalcount);
		mPersionTotalDuration = (TextView) mlvQuery_header.findViewById(R.id.frag_persion_inspection_totalDuration);
		// The footer is also the marker for load-more: the scroll listener compares its position
		// with the last visible one.
		mQuerylistview.addFooterView(mlvQuery_footer);
		mQuerylistview.addHeaderView(mlvQuery_header);
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// The adapter shares the enterpriseList instance, so the handler changes this same list
		// and never replaces it.
		mBaseAdapter=new PersionInspectionAdapter(mContext, enterpriseList);
		mQuerylistview.setAdapter(mBaseAdapter);	
		this.loadpullList();
	}

	
	/**
	 * Wires the scroll and refresh listeners, creates the handler on the calling thread, and then
	 * starts the first load.
	 */
	private void loadpullList() {
		// 数据列表滚动事件.
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Forwards events so the pull-to-refresh view keeps its own scroll handling.
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
			
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				
				if(enterpriseList.size() == 0)return;	
				//数据为空--不用继续下面代码
				
				boolean loadmore = false;
				try {
					// Load-more fires only when the footer is the last visible item; if the lookup
					// throws, the list counts as not at the bottom.
					if(view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())loadmore = true;
				} catch (Exception e) {
					loadmore = false;
				}
				
				int state = StringUtils.toInt( mQuerylistview.getTag());
				// Only state 1 allows a request, and setting state 2 blocks repeat requests until
				// the handler sets a new state.
				if(loadmore && state == 1) {
					mQuerylistview.setTag( 2);
					//如果是自动加载,可以在这里放置异步加载数据的代码
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// With action 3 the worker ignores the page argument and asks for
					// mCurrentPageno + 1.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}
		});
		// 下拉刷新事件.

		mQuerylistview.setOnRefreshListener(new  PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler,2);
			}
		});
		
		this.mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// Any count of zero or more counts as success; the header is refreshed from the
				// totals that getQuery wrote.
				if(msg.what >= 0){
					/**
					 * arg1来区分请求，根据结果里的obj来更新视图
					 */
					mPersionTotalCount.setText(inspection_count);
					mPersionTotalDuration.setText(inspection_time + "h");
					List<PersonInspectionListVo> lvData = (List<PersonInspectionListVo>)msg.obj;
					List<PersonInspectionListVo> morelist = new ArrayList<PersonInspectionListVo>();
					// A first load or a refresh replaces all rows, while load-more appends only
					// rows whose id is not already present.
					switch (msg.arg1) {
					case 1:
					case 2:
						if(enterpriseList != null){
							enterpriseList.clear();
						}else{
							enterpriseList= new ArrayList<PersonInspectionListVo>();
						}
						enterpriseList.addAll(lvData);
						break;
					case 3:
						if(enterpriseList.size() > 0){
							for(PersonInspectionListVo itemnew : lvData){
								boolean exists = false;
								for(PersonInspectionListVo itemold : enterpriseList){
									if(TextUtils.equals(itemnew.getId(), itemold.getId())){
										exists = true;
										break;
									}
								}
								if(exists == false){
									//若不存在的记录则添加
									enterpriseList.add(itemnew);
									morelist.add(itemnew);
								}
							}
						}else{
							enterpriseList.addAll(lvData);
						}
						break;
					}
					mCurrentRecord = enterpriseList.size() + 1;
					// A count under the page size of 10 means the last page. For example, 7 rows
					// set state 3 and "full", and 10 rows set state 1 and "more". An empty
					// load-more past the last page reports 1 and also ends as full.
					if(msg.what < 10){ // 当前页记录数小于每页记录数,表示已经全部加载完毕
						mQuerylistview.setTag( 3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}else if(msg.what == 10){
						mQuerylistview.setTag( 1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}else if(msg.what == -1){
					// 有异常--显示加载出错 & 弹出错误消息
					mPersionTotalCount.setText(inspection_count);
					mPersionTotalDuration.setText(inspection_time + "h");
					mQuerylistview.setTag( 1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					}else if(msg.obj instanceof AppException){
						((AppException)msg.obj).makeToast(mContext);
					}else{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list always ends in state 4, even after an error, which blocks
				// load-more until a reload.
				if(enterpriseList.size()==0){
					mQuerylistview.setTag( 4);
	        	    mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh ends the refresh animation, with a timestamp label, and
				// jumps back to the top.
				if(msg.arg1 == 2){//下拉刷新
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// Runs after the handler is assigned, so the worker never receives a null handler.
		this.loadLvQueryData(this.curTag, 1, mlvQueryHandler, 1);
	}
	
	/**
	 * 线程加载数据.
	 */
	public void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action){
		new Thread() {
			public void run() {
				// Locking on the fragment makes worker threads run one at a time, so the paging
				// fields and totals are not written by two requests at once.
				synchronized (PersonalInspectListViewFrag.this) {
				Looper.prepare();
				Message msg = new Message();
				// Actions 1 and 2 restart from page 1. If getQuery returns null, the size call
				// throws and the catch reports -1 together with mMessage.
				if(action == 1 || action == 2){
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<PersonInspectionListVo> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if(action == 3){
					try {
						// When the pages are used up, no request is made and an empty list goes
						// out with what set to 1.
						if(mCurrentPageno < mtotalPageCount){
							List<PersonInspectionListVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						}else{
							msg.what = 1;
							msg.obj = new ArrayList<PersonInspectionListVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List<PersonInspectionListVo> getQuery(int pageNo) {
		try {
			List<PersonInspectionListVo> list = new ArrayList<PersonInspectionListVo>();			
			Map data = new HashMap();
			data.put("firstdate", condition_firstdate);
			data.put("lastdate", condition_lastdate);
			data.put("user_id", ((AppContext)getActivity().getApplication()).getLoginInfo().getId());
			String jsonInputParam = GSONUtils.objToJson(data);
			vo = EvaluateBll.getComDbListByQueryParam(jsonInputParam,getListCode,pageNo,10);
			voTotalCount = EvaluateBll.getComDbByQueryParam(jsonInputParam,getTotalTimeAndCountCode);
			
			// Only the first totals record is used. If the totals request fails, both header
			// values become "0", and the list request is still evaluated.
			if(voTotalCount.getResponseCode() == HttpBasicVo.SUCCESS){
				List<PersonInspectionCountVo> listCount = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create().fromJson(
								voTotalCount.getData(),
						new TypeToken<List<PersonInspectionCountVo>>() {
						}.getType());
				PersonInspectionCountVo countVo = listCount.get(0);
				inspection_time = StringUtils.isEmpty(countVo.getTotalDuration())?"":(countVo.getTotalDuration()+"");
				inspection_count = StringUtils.isEmpty(countVo.getTotalCount()+"")?"":(countVo.getTotalCount()+"");
			}else{
				inspection_time = "0";
				inspection_count = "0";
			}
			
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS){				
				// The paging counters are updated only from a successful response.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				list = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create().fromJson(
								vo.getData(),
						new TypeToken<List<PersonInspectionListVo>>() {
						}.getType());
				if(list.size() == 0){
					mMessage = "查询不到数据";	
					list = new ArrayList<PersonInspectionListVo>();
				}
			}else{
				mMessage = vo.getResponseDesc();
				list = null;
			}
			return list;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}		
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == DELETE_OK || resultCode == RESULT_BACK){
			this.loadLvQueryData(this.curTag, 1, mlvQueryHandler, 1);
		}
	}
	
	/**
	 * listview可刷新
	 */
	public void onReflash() {
		// Reloads from page 1 as a first load, so the pull-refresh animation is left alone.
		this.loadLvQueryData(this.curTag, 1, mlvQueryHandler, 1);
	}

}
