/*
 * Shows inspection workload statistics as a paged, pull-to-refresh list with a header of five
 * totals, in one of three modes chosen by the "type" argument: person_inspect, dept_inspect or
 * area_inspect. onCreate reads the arguments stored by newInstance. onActivityCreated picks the
 * adapter for the mode over the shared enterpriseList and calls loadpullList, which wires the
 * scroll and refresh listeners, builds the handler and starts the first load. loadLvQueryData runs
 * getQuery on a new thread; getQuery fetches one page of ten rows plus a totals row and stores
 * paging counters and header strings in fields. The result is posted to the handler, which merges
 * rows and updates the footer on the main thread, with the list view's tag holding the load state:
 * 1 more pages, 2 loading, 3 all loaded, 4 empty.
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
import com.mellerex.sqwghapp.adapter.AreaInspectionWorkloadAdapter;
import com.mellerex.sqwghapp.adapter.DeptInspectionWorkloadAdapter;
import com.mellerex.sqwghapp.adapter.InspectionWorkloadAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.AreaInspectWorkLoadionListVo;
import com.mellerex.sqwghapp.entity.vo.DeptInspectWorkLoadionListVo;
import com.mellerex.sqwghapp.entity.vo.InspectWorkLoadionListVo;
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

public class InspectWorkLoadListViewFrag extends ListFragment{
	
	private Context mContext = null;
	/**
	 * Rows behind whichever adapter onActivityCreated creates. It is a raw list because it holds
	 * person, department or area rows depending on type, and the handler changes it in place so
	 * the adapter keeps seeing the same instance.
	 */
	private List enterpriseList = new ArrayList();
	private PullToRefreshListView mQuerylistview = null;
	private View mlvQuery_footer, mlvQuery_header;
	private TextView mlvQuery_foot_more, mPersionTotalCount, mPersionTotalDuration, mInspectEventCount,
	mInspectEventFinishCount,mInspectSocialCount;
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Page last returned by the server. A reload or refresh resets it to 1, getQuery overwrites it
	 * on success, and action 3 compares it with mtotalPageCount to decide whether another page
	 * exists.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Stays 0 until a query succeeds, so a next-page request before then posts an empty list
	 * instead of calling the server.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Error detail for the handler's failure branch: the response description, the no-data text or
	 * an AppException. getQuery sets it on the worker thread and loadLvQueryData's catch hands it
	 * to the handler.
	 */
	private Object mMessage = null;
	private HttpPageVo vo, voTotalCount; // 服务器返回vo
	private String screening = "";
	private String condition = "";
	private static final int RESULT_BACK = -2;
	private static final int DELETE_OK = -3;
	
	/**
	 * Header totals written by getQuery on the worker thread and shown by the handler on both
	 * success and failure, so a failed page load still shows the latest totals it fetched.
	 */
	private String inspection_count = "";
	private String inspection_time = "";
	private String inspection_event_count = "";
	private String inspection_finish_count = "";
	private String inspection_social_count = "";
	
	//人员界面查询条件
	private String condition_firstdate;
	private String condition_lastdate;
	private String condition_gridCode;
	private String type;
	
	
	private String getListCode_person = "queryInspectWorkloadByPage";//人员个人查询
	private String getListCodeByRootNode_person = "queryInspectWorkloadByRootNode";//人员根结点查询
	private String getTotalCountByRootNode_person = "getSumInspectWorkloadData";//人员根结点查询求合计
	private String getListCodeByRootNode_dept = "getDepartWorkloadData";//部门根结点查询
	private String getTotalCountByRootNode_dept = "getSumDepartWorkloadData";//部门根结点查询求合计
	private String getListCode_area = "queryInspectWorkloadByPage";//区域个人查询
	private String getListCodeByRootNode_area = "getRegionWorkloadData";//区域根结点查询
	private String getTotalCountByRootNode_area = "getSumRegionWorkloadData";//区域根结点查询求合计
	
	/**
	 * Stores the date range, grid code and mode under the keys onCreate reads back; a type other
	 * than the three handled modes leaves the list with no adapter.
	 */
	public static InspectWorkLoadListViewFrag newInstance(String condition_firstdate,String condition_lastdate,String gridCode,String type) {
		InspectWorkLoadListViewFrag frag = new InspectWorkLoadListViewFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("condition_firstdate", condition_firstdate);
		bundle.putSerializable("condition_lastdate", condition_lastdate);
		bundle.putSerializable("grid_code", gridCode);
		bundle.putSerializable("type", type);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every condition stays null; getQuery then sends null dates and falls
		// back to the application's grid code.
		if (getArguments() != null) {
			condition_firstdate = getArguments().getString("condition_firstdate");
			condition_lastdate = getArguments().getString("condition_lastdate");
			condition_gridCode = getArguments().getString("grid_code");
			type = getArguments().getString("type");
		}
		mContext = this.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pull-to-refresh list is itself the fragment's root view, inflated with no parent.
		mQuerylistview = (PullToRefreshListView)inflater.inflate(
				R.layout.activity_listview, null);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		// The header layout holds the five TextViews that show the totals.
		mlvQuery_header = inflater.inflate(R.layout.frag_inspection_workload_listview, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		
		
		mPersionTotalCount = (TextView) mlvQuery_header
				.findViewById(R.id.frag_inspection_workload_totalcount);
		mPersionTotalDuration = (TextView) mlvQuery_header
				.findViewById(R.id.frag_inspection_workload_totalDuration);
		mInspectEventCount = (TextView) mlvQuery_header
				.findViewById(R.id.frag_inspection_workload_event_collect_count);
		mInspectEventFinishCount = (TextView) mlvQuery_header
				.findViewById(R.id.frag_inspection_workload_event_finish_count);
		mInspectSocialCount = (TextView) mlvQuery_header
				.findViewById(R.id.frag_inspection_workload_social_count);
		// Header and footer are added here, before onActivityCreated calls setAdapter, because
		// older Android versions reject headers added after an adapter is set.
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加脚
		mQuerylistview.addHeaderView(mlvQuery_header);
		
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each adapter wraps the same enterpriseList instance, which the handler later fills.
		if ("person_inspect".equals(type)) {
			mBaseAdapter = new InspectionWorkloadAdapter(mContext,
					enterpriseList);
			mQuerylistview.setAdapter((InspectionWorkloadAdapter) mBaseAdapter);
		}
		if ("dept_inspect".equals(type)) {
			mBaseAdapter = new DeptInspectionWorkloadAdapter(mContext,
					enterpriseList);
			mQuerylistview.setAdapter((DeptInspectionWorkloadAdapter) mBaseAdapter);
		}
		if ("area_inspect".equals(type)) {
			mBaseAdapter = new AreaInspectionWorkloadAdapter(mContext,
					enterpriseList);
			mQuerylistview.setAdapter((AreaInspectionWorkloadAdapter) mBaseAdapter);
		}
		
		loadpullList();
	}
	
	private void loadpullList() {
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Scroll events are forwarded so the pull-to-refresh header keeps tracking the
				// list position.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				
				// With no rows the footer shows the empty or error state, and no next page is
				// requested.
				if (enterpriseList.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				// The end is reached only when the footer is the last visible item; an exception
				// from getPositionForView counts as not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// 1: more data can be loaded by scrolling
				if (scrollEnd && lvDataState == 1) {
					
					// The tag is set to 2 before the load starts, so later scroll events cannot
					// start a second next-page load while this one runs.
					mQuerylistview.setTag(2);// loading
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							0x03);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		
		// 点击刷新监听
		
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull-down refresh reloads from page 1 with action 2, which also ends the
				// refresh animation in the handler.
				loadLvQueryData(curTag, 1, mlvQueryHandler,
						2);
			}
		});
		
		// arg1: 1 = reload, 2 = pull-down refresh, 3 = load next page
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				
				// On success what is the number of rows fetched, which can be 0; on failure
				// loadLvQueryData sets it to -1.
				if (msg.what >= 0) {
					
					mPersionTotalCount.setText(inspection_count);
					mPersionTotalDuration.setText(inspection_time);
					mInspectEventCount.setText(inspection_event_count);
					mInspectEventFinishCount.setText(inspection_finish_count);
					mInspectSocialCount.setText(inspection_social_count);
					
					if ("person_inspect".equals(type)) {
						
						List<InspectWorkLoadionListVo> lst = (List<InspectWorkLoadionListVo>) msg.obj;
						List<InspectWorkLoadionListVo> lsttemp = new ArrayList<InspectWorkLoadionListVo>();
						// Actions 1 and 2 replace all rows, and action 3 appends. For example,
						// existing rows A and B plus a page of B and C append only C.
						switch (msg.arg1) {
							case 1:
							case 2:
								if (enterpriseList != null) {
									enterpriseList.clear();
								} else {
									enterpriseList = new ArrayList<InspectWorkLoadionListVo>();
								}
								enterpriseList.addAll(lst);
								break;
							case 3:
								// Each new row is checked against every existing row, so the cost
								// grows with the list size times the page size.
								if (enterpriseList.size() > 0) {
									for (InspectWorkLoadionListVo itemLst : lst) {
										boolean exists = false;
										for (Object obj : enterpriseList) {
											InspectWorkLoadionListVo item = (InspectWorkLoadionListVo) obj;
											// Next-page rows are skipped when both fields match an
											// existing row. These fields are compared by value,
											// like the dept and area branches.
											if (TextUtils.equals(itemLst.getWanggename(), item
													.getWanggename())
													&& TextUtils.equals(itemLst.getUserName(), item
													.getUserName())) {
												exists = true;
												break;
											}
										}
										if (exists == false) {
											enterpriseList.add(itemLst);
											lsttemp.add(itemLst);
										}
									}
								} else {
									enterpriseList.addAll(lst);
								}
								break;
						}
						
						// Position the next record would take, one past the rows now held.
						mCurrentRecord = enterpriseList.size() + 1;
						
						// 判断是否有下一页
						if (msg.what < 10) {
							// Ten is the page size getQuery requests. For example, 7 rows give tag
							// 3 and the load_full text, while 10 rows give tag 1 and load_more;
							// for more than 10 neither branch runs and the adapter is not
							// notified.
							mQuerylistview
									.setTag(3);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more
									.setText(R.string.load_full);
						} else if (msg.what == 10) {
							mQuerylistview
									.setTag(1);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more
									.setText(R.string.load_more);
						}
					}
					
					if ("dept_inspect".equals(type)) {
						List<DeptInspectWorkLoadionListVo> lst = (List<DeptInspectWorkLoadionListVo>) msg.obj;
						List<DeptInspectWorkLoadionListVo> lsttemp = new ArrayList<DeptInspectWorkLoadionListVo>();
						switch (msg.arg1) {
							case 1:
							case 2:
								if (enterpriseList != null) {
									enterpriseList.clear();
								} else {
									enterpriseList = new ArrayList<DeptInspectWorkLoadionListVo>();
								}
								enterpriseList.addAll(lst);
								break;
							case 3:
								if (enterpriseList.size() > 0) {
									for (DeptInspectWorkLoadionListVo itemLst : lst) {
										boolean exists = false;
										for (Object obj : enterpriseList) {
											DeptInspectWorkLoadionListVo item = (DeptInspectWorkLoadionListVo) obj;
											// Department rows count as duplicates when both
											// department and grid code match.
											if (itemLst.getDepartment().equals(item
													.getDepartment())
													&& itemLst.getGridCode()
													.equals(item.getGridCode())) {
												exists = true;
												break;
											}
										}
										if (exists == false) {
											enterpriseList.add(itemLst);
											lsttemp.add(itemLst);
										}
									}
								} else {
									enterpriseList.addAll(lst);
								}
								break;
						}
						
						mCurrentRecord = enterpriseList.size() + 1;
						
						// 判断是否有下一页
						if (msg.what < 10) {
							mQuerylistview
									.setTag(3);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more
									.setText(R.string.load_full);
						} else if (msg.what == 10) {
							mQuerylistview
									.setTag(1);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more
									.setText(R.string.load_more);
						}
					}
					
					if ("area_inspect".equals(type)) {
						List<AreaInspectWorkLoadionListVo> lst = (List<AreaInspectWorkLoadionListVo>) msg.obj;
						List<AreaInspectWorkLoadionListVo> lsttemp = new ArrayList<AreaInspectWorkLoadionListVo>();
						switch (msg.arg1) {
							case 1:
							case 2:
								if (enterpriseList != null) {
									enterpriseList.clear();
								} else {
									enterpriseList = new ArrayList<AreaInspectWorkLoadionListVo>();
								}
								enterpriseList.addAll(lst);
								break;
							case 3:
								if (enterpriseList.size() > 0) {
									for (AreaInspectWorkLoadionListVo itemLst : lst) {
										boolean exists = false;
										for (Object obj : enterpriseList) {
											AreaInspectWorkLoadionListVo item = (AreaInspectWorkLoadionListVo) obj;
											// Area rows count as duplicates when both grid code
											// and grid name match.
											if (itemLst.getGridCode().equals(item
													.getGridCode())
													&& itemLst.getGridName()
													.equals(item.getGridName())) {
												exists = true;
												break;
											}
										}
										if (exists == false) {
											enterpriseList.add(itemLst);
											lsttemp.add(itemLst);
										}
									}
								} else {
									enterpriseList.addAll(lst);
								}
								break;
						}
						
						mCurrentRecord = enterpriseList.size() + 1;
						
						// 判断是否有下一页
						if (msg.what < 10) {
							mQuerylistview
									.setTag(3);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more
									.setText(R.string.load_full);
						} else if (msg.what == 10) {
							mQuerylistview
									.setTag(1);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more
									.setText(R.string.load_more);
						}
					}
					
				}
				else if (msg.what == -1) {
					// Tag 1 lets a later scroll to the footer retry the load; if no rows are held,
					// the check below replaces it with 4.
					mPersionTotalCount.setText(inspection_count);
					mPersionTotalDuration.setText(inspection_time);
					mInspectEventCount.setText(inspection_event_count);
					mInspectEventFinishCount.setText(inspection_finish_count);
					mInspectSocialCount.setText(inspection_social_count);
					mQuerylistview
							.setTag(1);
					mlvQuery_foot_more
							.setText(R.string.load_error);
					// 有异常--显示加载出错 & 弹出错误消息
					if (msg.obj == null)
						ToastUtils.showToast(mContext, "加载出错");
					else if (msg.obj instanceof AppException)
						((AppException) msg.obj).makeToast(mContext);
					else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}
				
				// This runs after both branches, so an empty result, or a failure with no rows
				// held, shows load_empty and tag 4, which also stops scroll paging.
				if (enterpriseList.size() == 0) {
					mQuerylistview
							.setTag(4);
					mlvQuery_foot_more
							.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-down refresh (action 2) ends the refresh animation, stamped with the
				// current time, and jumps back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());// 手动刷新完成
					mQuerylistview.setSelection(0);
				}
			}
		};
		
		// 加载列表数据
		this.loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}
	
	/**
	 *  线程加载列表数据
	 */
	public void loadLvQueryData(String tag, final int pageIndex,
								final Handler handler, final int action) {
		// Each call starts a new thread and returns at once; the result reaches the UI only
		// through the handler.
		new Thread() {
			@Override
			public void run() {
				// The lock on the fragment makes loads run one at a time, so two workers never
				// update the paging and header fields together.
				synchronized (InspectWorkLoadListViewFrag.this) {
				// Every worker is a fresh thread, so prepare runs once per thread.
				Looper.prepare();
				Message msg = new Message();
				if (action == 1
						|| action == 2) {
					// The counters are reset before the request; a successful getQuery then
					// overwrites mCurrentPageno with the page the server reports.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List list = getQuery(mCurrentPageno);
						// When getQuery returns null, list.size() throws here and the catch posts
						// -1 with mMessage as the error.
						msg.what = list.size();
						msg.obj = list;
						
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// For example, page 2 of 3 requests page 3. At page 3 of 3 the else posts
						// what 1 with an empty list, which the handler shows as load_full with tag
						// 3.
						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the request; the counter is then
							// overwritten by the page number the server reports in getQuery.
							List list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<InspectWorkLoadionListVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 tells the handler whether to replace rows, end a refresh or append a page.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
		
	}
	
	/**
	 * Runs on the worker thread and sends both the page query and the totals query on each call,
	 * so the totals refresh with every page. It returns the parsed rows, an empty list when the
	 * server returns none, or null after a failed response or an AppException, with mMessage set
	 * in each of those cases. The declared element type is only nominal: in dept and area modes
	 * the list holds those row types, and the handler casts them back by type.
	 */
	protected List<InspectWorkLoadionListVo> getQuery(int currentPageNo) {
		try {
			List list = new ArrayList();
			Map map = new HashMap();
			
			map.put("firstdate", condition_firstdate);
			map.put("lastdate", condition_lastdate);
			
			
			String gridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
			// The caller's grid code wins over the application's, and "%" is appended either way;
			// for example "3301" becomes "3301%".
			if(StringUtils.isEmpty(condition_gridCode)){
				map.put("grid_code", gridCode+"%");
			}else{
				map.put("grid_code", condition_gridCode+"%");
			}
			
			String json = GSONUtils.objToJson(map);
			
			if("person_inspect".equals(type)){
				vo = EvaluateBll.getComDbListByQueryParam(json, getListCodeByRootNode_person,
						currentPageNo, 10);
				voTotalCount = EvaluateBll.getComDbByQueryParam(json, getTotalCountByRootNode_person);
			}
			if("dept_inspect".equals(type)){
				vo = EvaluateBll.getComDbListByQueryParam(json, getListCodeByRootNode_dept,
						currentPageNo, 10);
				voTotalCount = EvaluateBll.getComDbByQueryParam(json, getTotalCountByRootNode_dept);
			}
			if("area_inspect".equals(type)){
				vo = EvaluateBll.getComDbListByQueryParam(json, getListCodeByRootNode_area,
						currentPageNo, 10);
				voTotalCount = EvaluateBll.getComDbByQueryParam(json, getTotalCountByRootNode_area);
			}
			
			// Totals come from the first element of the returned array, and any missing key shows
			// as zero.
			if (voTotalCount.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gsonTotalCount = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				List<Map<String,Object>> pairs =   gsonTotalCount.fromJson(voTotalCount.getData(), new TypeToken<List<Map<String,Object>>>() {
				}.getType());

				Map<String,Object> map1 = pairs.get(0);
				// Gson reads JSON numbers into Map<String,Object> as Double, so a sum of 12 is
				// shown as "12.0h" and counts as, for example, "5.0".
				if (map1.get("inspect_sumtime") != null) inspection_time = map1.get("inspect_sumtime").toString() + "h";
				else inspection_time = "0h";
				if (map1.get("inspect_sumcount") != null) inspection_count = map1.get("inspect_sumcount").toString();
				else inspection_count = "0";
				if (map1.get("ent_sumcount") != null) inspection_event_count = map1.get("ent_sumcount").toString();
				else inspection_event_count = "0";
				if (map1.get("zjbj_sumcount") != null) inspection_finish_count =  map1.get("zjbj_sumcount").toString();
				else inspection_finish_count = "0";
				if (map1.get("sq_sumcount") != null) inspection_social_count = map1.get("sq_sumcount").toString();
				else inspection_social_count = "0";
			} else {
				inspection_time = "0h";
				inspection_count = "0";
				inspection_event_count = "0";
				inspection_finish_count = "0";
				inspection_social_count = "0";
			}
			
			
			// Paging counters change only on a successful list response, so a failed next page
			// keeps the current page and total.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				
				if("person_inspect".equals(type)){
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<InspectWorkLoadionListVo>>() {
							}.getType());
				}
				if("dept_inspect".equals(type)){
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<DeptInspectWorkLoadionListVo>>() {
							}.getType());
				}
				if("area_inspect".equals(type)){
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AreaInspectWorkLoadionListVo>>() {
							}.getType());
				}
				
				// An empty page returns an empty list and does not record the no-data message as
				// an error; the handler then shows the empty state if no rows are held.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<InspectWorkLoadionListVo>();
				}
				return list;
			} else {
				// The response description becomes the error shown by the handler, and the method
				// falls through to return null.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result codes -3 and -2 from a started activity trigger a full reload from page 1;
		// other codes are ignored.
		if (resultCode == DELETE_OK || resultCode == RESULT_BACK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler,
					1);
		}
	}
	
	
	/**
	 * Public entry for a full reload through action 1: it clears the rows and fetches page 1
	 * without the pull-to-refresh animation.
	 */
	public void onReflash() {
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}
}
