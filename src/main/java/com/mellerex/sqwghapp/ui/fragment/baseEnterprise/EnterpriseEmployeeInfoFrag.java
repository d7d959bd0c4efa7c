/*
 * Shows a paged, searchable list of the employees of one enterprise, ten rows per server page.
 * onActivityCreated binds the adapter and calls loadpullList, which registers the click, scroll
 * and pull-to-refresh listeners, builds the UI-thread Handler and starts the first load.
 * loadLvQueryData runs getQuery on a worker thread and posts a Message: what holds the row count
 * (or -1 on failure) and arg1 holds the action (1 first load, 2 refresh, 3 load more). The Handler
 * merges the rows into mBaseEmployeeVoList and records the list's state in its tag. The page
 * counters and mMessage are written by the worker and read by the Handler; a search stores the
 * name filter in fuzzyCon and then refreshes.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EnterpriseEmployeeInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.BaseEmployeeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseEmployeeDetailActivity;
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

public class EnterpriseEmployeeInfoFrag extends ListFragment implements View.OnClickListener{
	
	/**
	 * Bundle key under which newInstance stores the enterprise id and onCreate reads it back.
	 */
	private static final String ARG_PARAM_ENTERPRISRE_ID = "EnterpriseId";
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * 企业id
	 */
	private String mEnterpriseId;
	private Context mContext;
	//当前页面加载的列表页码和条数
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	
	private PullToRefreshListView mQuerylistview;
	private View mlvQuery_footer;
	private View mlvQuery_header;	
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * Assigned in loadpullList, so no load can be started before that method has run.
	 */
	private Handler mlvQueryHandler;
	
	private HttpPageVo vo;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Reason for the last failed fetch, either an AppException or a response description string;
	 * the worker puts it in msg.obj when a fetch fails.
	 */
	private Object mMessage = null;
	/**
	 * 适配器源数据
	 */
	private List<BaseEmployeeVo> mBaseEmployeeVoList = new ArrayList<BaseEmployeeVo>();
	/**
	 * 输入查询框
	 */
	private EditText mEmployee_search_content;
	/**
	 * 搜索图片button
	 */
	private ImageView mEmployee_search_img;
	/**
	 * 扫描图片button
	 */
	private ImageView mEmployee_scan_img;
	
	/**
	 * 模糊查询的条件
	 */
	private String fuzzyCon;
	
	// 进度条相关
	private ProgressDialog mProgressDialog;
	/**
	 * Set only when a search opens the modal dialog, so the Handler dismisses it once, on the next
	 * result.
	 */
	private boolean mIsProgressShow = false;
	
	public static EnterpriseEmployeeInfoFrag newInstance(String enterpriseId) {
		EnterpriseEmployeeInfoFrag fragment = new EnterpriseEmployeeInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_ENTERPRISRE_ID, enterpriseId);
		fragment.setArguments(args);
		return fragment;
	}

	public EnterpriseEmployeeInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取activity实例
		mContext = getActivity();
		if (getArguments() != null) {
			mEnterpriseId = getArguments().getString(ARG_PARAM_ENTERPRISRE_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_listview, container, false);
		// The layout root is cast directly, so R.layout.activity_listview must have a
		// PullToRefreshListView as its root.
		mQuerylistview = (PullToRefreshListView)view;
		//添加下拉列头部搜索栏
		mlvQuery_header = inflater.inflate(R.layout.frag_population_head, null);
		// 获取搜索框
		mEmployee_search_content = (EditText)mlvQuery_header.findViewById(R.id.population_search_content);	
		mEmployee_search_img = (ImageView) mlvQuery_header.findViewById(R.id.population_search_img);
		mEmployee_scan_img = (ImageView) mlvQuery_header.findViewById(R.id.population_scan_img);
		mEmployee_search_img.setOnClickListener(this);
		mEmployee_scan_img.setOnClickListener(this);
		// Only the search button stays usable; the scan button is hidden.
		mEmployee_scan_img.setVisibility(View.GONE);
		
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The item-click code assumes two rows come before the data rows and subtracts 2 from each
		// position.
		mQuerylistview.addHeaderView(mlvQuery_header);//添加搜索框
		//添加底部查看更多
		mQuerylistview.addFooterView(mlvQuery_footer);		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化adapter
		mBaseAdapter = new EnterpriseEmployeeInfoAdapter(mContext, R.layout.com_list_enterprise_employee, mBaseEmployeeVoList);
		//设置adapter
		mQuerylistview.setAdapter(mBaseAdapter);
		
		//点击事件监听器
		loadpullList();
	}
	
	private void loadpullList(){
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) 
			{
				// 点击头部、尾部栏无效
				if (position < 2 || view == mlvQuery_footer) 
				{
					return;
				}			
				// 获取数据
				BaseEmployeeVo employeeVo = mBaseEmployeeVoList.get(position-2);
				// 跳转
				Intent intent = new Intent(getActivity(),EnterpriseEmployeeDetailActivity.class);
				intent.putExtra("employee_id", employeeVo.getId());//传递id过去
				startActivity(intent);
			}
		});
		
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// Forwards the event so the pull-to-refresh view can track its own gesture state.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (mBaseEmployeeVoList.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; if the footer's
					// position can't be found, the exception is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
					{
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag states: 1 more pages may exist, 2 loading, 3 everything loaded, 4 empty.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());

				// 1: 还有更多数据
				if (scrollEnd && lvDataState == 1) 
				{
					// The tag is set to loading before the fetch starts, so further scroll events
					// don't start a second load-more.
					mQuerylistview.setTag(2);//加载中
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// For action 3 the worker ignores the page passed here and requests
					// mCurrentPageno + 1 itself.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler,2);
			}
		});
		
		// Created on the main thread with no Looper argument, so handleMessage runs on the UI
		// thread and may touch views.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) 
			{
				// 点击搜索时的对话框关闭
				if (mIsProgressShow)
				{
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				List<BaseEmployeeVo> lv = null;
				// A non-negative what is the number of rows fetched.
				if(msg.what >= 0)//正常消息
				{
					lv = (List<BaseEmployeeVo>)msg.obj;
				
					List<BaseEmployeeVo> lvDataTemp = new ArrayList<BaseEmployeeVo>();
					
					switch (msg.arg1) 
					{
						// Actions 1 and 2 replace the whole list with the new first page.
						case 1://第一次进入从头加载
						case 2://下拉刷新，原来数据清空重新往里存
							if(mBaseEmployeeVoList != null)
							{
								mBaseEmployeeVoList.clear();//原来的数据先清空
							} else {
								mBaseEmployeeVoList = new ArrayList<BaseEmployeeVo>();
							}
							mBaseEmployeeVoList.addAll(lv);//将新的刷新数据加入到原本为空的数据中
							break;
						case 3://加载更多
							// Only rows whose id is not already listed are appended. Example: list
							// ids {a,b} and page {b,c} gives {a,b,c}.
							if(mBaseEmployeeVoList.size() > 0)//原来已经保持一部分数据（已经加载过的）
							{							//只加入尚未存在的数据
								for(BaseEmployeeVo base : lv)
								{
									boolean b = false;
									for(BaseEmployeeVo baseTemp : mBaseEmployeeVoList)
									{
										// Ids are compared by value, so
										// rows already in the list are not added twice when a page
										// is loaded again.
										if(TextUtils.equals(base.getId(), baseTemp.getId()))
										{
											b = true;
											break;
										}							
									}
									
									if(!b)
									{
										mBaseEmployeeVoList.add(base);
										lvDataTemp.add(base);
									}
								}
							} 
							else//第一次进入尚未加载
							{
								mBaseEmployeeVoList.addAll(lv);
							}
							break;
					}		
					
					mCurrentRecord = mBaseEmployeeVoList.size()+1;  //修改当前记录条数，方便加载更多
					
					// 根据返回条数设置列表状态
					if (msg.what < 10) 
					{
						mQuerylistview.setTag(3);//数据已全部加载
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} 
					else if (msg.what == 10) 
					{
						mQuerylistview.setTag(1);//还有更多数据
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}
				else if (msg.what == -1)//异常信息
				{
					// After an error the state returns to 1, so the next scroll to the bottom
					// tries again.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj != null) 
					{
						if (msg.obj instanceof AppException) 
						{
							((AppException) msg.obj).makeToast(mContext);
						} 
						else 
						{
							// 数据获取为空
							String result = msg.obj.toString();
							// Only an exact match with this fixed text clears the list; any other
							// text is just shown as a toast.
							if(result.equals("查询结果为空"))
							{
								ToastUtils.showToast(mContext, "人员信息列表获取为空");
								mlvQuery_foot_more.setText(R.string.load_empty);
								if(mBaseEmployeeVoList != null)
								{
									mBaseEmployeeVoList.clear();
									mBaseAdapter.notifyDataSetChanged();
								}
							}
							else
							{
								ToastUtils.showToast(mContext, msg.obj.toString());
							}
						}
					} 
					else 
					{
						ToastUtils.showToast(mContext, "加载出错");
					}
				}
				
				// 设置foot数据栏状态
				if (mBaseEmployeeVoList.size() == 0) 
				{
					mQuerylistview.setTag(4);//数据为空
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);//底部加载进度条不可见
				//下拉刷新结束时
				if(msg.arg1 == 2)
				{
					// 刷新结束时显示更新时间
					String enterDataTime = new Date().toLocaleString();
					mQuerylistview.onRefreshComplete(mContext.getString(
							R.string.pull_to_refresh_update)
							+ enterDataTime);
					//将滑动杆置顶
					mQuerylistview.setSelection(0);//first home shown page
					
				}
			}
		
		};
		//默认加载员工信息列表
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		
	}

	/**
	 * 获得员工信息列表
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) 
	{
		// Each call starts a new thread. Locking on the fragment lets only one worker fetch at a
		// time, so page counters are not updated by two loads at once.
		new Thread() {
			public void run() {
				Looper.prepare();
				synchronized (EnterpriseEmployeeInfoFrag.this) {
				Message msg = new Message();
				boolean isRefresh = false;
				// 首次加载或下拉刷新时从第一页开始
				if(action == 2 || action == 1)
				{
					isRefresh = true;//下拉刷新
					mCurrentRecord = 1;//刷新重新计算
					mCurrentPageno = 1;
				}
				
				
				if (isRefresh)
				{
					try 
					{
						List<BaseEmployeeVo> list = getQuery(mCurrentPageno);
						// getQuery returns null after setting mMessage when it fails; calling
						// size() on null throws, and the catch turns that into what -1 carrying
						// mMessage.
						msg.what = list.size();
						msg.obj = list;
					} 
					catch (Exception e)
					{
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				else 
				{
					// 加载更多
					if(action == 3)
					{				
						try 
						{
							// A page is requested only while the current page is below the total.
							// At the end an empty list is posted with what 1, which the Handler
							// reads as the last page.
							if(mCurrentPageno < mtotalPageCount)
							{
								List<BaseEmployeeVo> list = getQuery(mCurrentPageno + 1);
								msg.what = list.size();
								msg.obj = list;//将数据通过该对象传递到handler的msg.obj去
							}
							else
							{
								msg.what = 1;//已到最后一页，返回空列表
								msg.obj = new ArrayList<BaseEmployeeVo>();
							}
						}
						catch (Exception e)
						{
							msg.what = -1;
							msg.obj = mMessage;
						}
					}
				}

				// Tells the Handler whether to replace or append.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * 获取员工信息数据
	 * @return
	 */
	protected List<BaseEmployeeVo> getQuery(int pageIndex)
	{
		List<BaseEmployeeVo> base = new ArrayList<BaseEmployeeVo>();
		try
		{			
			//加载对应条件的员工列表数据
			Map<String,Object> mapQueryCondition = new HashMap<String,Object>();
			//拼接请求参数
			mapQueryCondition.put("unitId", mEnterpriseId);
			mapQueryCondition.put("bname", fuzzyCon);//注意这里是根据员工姓名模糊查询员工信息
			
	        String queryParam = GSONUtils.objToJson(mapQueryCondition);
	        
			//获得员工信息列表数据
			vo=EvaluateBll.getComDbListByQueryParam(queryParam, "employeeQueryByUnitId", pageIndex, 10);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS)//数据获取成功
			{
				// The server's paging numbers are stored here, on the worker thread, while the
				// fragment lock is held.
				mCurrentPageno = vo.getCurrentPageNo(); 
				mtotalPageCount = vo.getTotalPageCount();   
				mTotalCount =  vo.getTotalCount();
				
				// 格式化时间
				GsonBuilder gb = new GsonBuilder();
				// Date fields in the rows are parsed with this year-month-day pattern.
				gb.setDateFormat("yyyy-MM-dd");
				Gson gson = gb.create();
				
				//获取员工列表对象
				List<BaseEmployeeVo> empList=gson.fromJson(vo.getData(), new TypeToken<List<BaseEmployeeVo>>(){}.getType());
				if(empList.size() == 0)//数据值为空
				{
					mMessage = "企业人员查询不到数据";
					
					// An empty page still returns a non-null list, so the worker posts what 0 and
					// the Handler shows the empty state.
					empList = new ArrayList<BaseEmployeeVo>();
				}
				
				return empList;
			} 
			else 
			{
				// A non-success response keeps its description and falls through to return null.
				mMessage = vo.getResponseDesc();
			}	
		}
		catch(AppException e)
		{
			// The exception itself is stored so the Handler can call its makeToast.
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
 		{
			case R.id.population_search_img://搜索
			{
				String searchCon = mEmployee_search_content.getText().toString();
				
				// Blank input becomes an empty filter, which lists every employee of the
				// enterprise.
				if(StringUtils.isEmpty(searchCon))//显示所有数据
				{
					searchCon = "";
				}
				
				fuzzyCon = searchCon;
				
				onRefresh(searchCon);
			}
			break;
		}	
	}
	
	/**
	 * Shows a non-cancelable dialog and sets the flag the Handler checks, then reloads from page 1
	 * with the new filter.
	 */
	private void onRefresh(String searchCon)
	{
		// 创建进度条对象
		mProgressDialog = new ProgressDialog(mContext);

 		mProgressDialog.setMessage("正在获取...");

		mProgressDialog.setCancelable(false);

		mProgressDialog.show();

		mIsProgressShow = true;	
		
		fuzzyCon = searchCon;//保存下搜索内容
		
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);	
	}
	
	/**
	 * 重新加载员工信息
	 */
	public void refreshEmployeeInfo()
	{
		//加载员工列表信息
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);	
	}
}
