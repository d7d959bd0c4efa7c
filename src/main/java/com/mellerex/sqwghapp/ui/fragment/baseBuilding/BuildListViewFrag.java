/*
 * Shows a paged, pull-to-refresh list of buildings filtered by search conditions passed in the
 * fragment arguments. onActivityCreated attaches the adapter and calls loadpullList, which wires
 * the click, scroll and refresh listeners, creates the main-thread Handler and starts the first
 * load. Each load runs getQuery on a worker thread, which calls BuildingBLL with a JSON condition
 * map and a page size of 10. The result is posted to the Handler with the action in arg1: 1
 * initial, 2 refresh, 3 next page. The Handler merges rows into buildingList and keeps the footer
 * state in the list view's tag: 1 more available, 2 loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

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
import com.mellerex.sqwghapp.adapter.BuildListViewAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildingDetailInfoActivity;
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

public class BuildListViewFrag extends ListFragment {
	private HttpPageVo vo;
	private String screening="";
	private String condition="";
	private Context mContext = null;
	/**
	 * Backing list shared with the adapter. The Handler clears and refills this same instance, so
	 * the adapter sees the changes through notifyDataSetChanged.
	 */
	private List<Building> buildingList = new ArrayList<Building>();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	private String curTag = null;//区分加载哪种数据
	/**
	 * Page number last reported by the server. getQuery overwrites it on each successful response,
	 * and a load-more request asks for this value plus one.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private TextView mlvQuery_head_totalcount;
	/**
	 * Total pages from the last successful response. Load-more fetches a page only while
	 * mCurrentPageno is below this.
	 */
	private int mtotalPageCount = 0;
	private String condition_areaname;
	private String condition_code;
	private String condition_name;
	private String condition_grid;
	private String condition_build_name;
	private String condition_property;
	private String condition_constr_time;
	private String condition_manage_unit;
	private String condition_properties;
	private String condition_manage_status;
	/**
	 * Total row count from the last response. It is sent back with each query and shown in the
	 * header text.
	 */
	private int mTotalCount = 0;
	/**
	 * Same value as Activity.RESULT_OK, compared in onActivityResult.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * Error detail that getQuery leaves for the worker thread to post: a response description
	 * String, the caught AppException, or a no-data note.
	 */
	private Object mMessage=null;
	
	/**
	 * Packs eight of the condition strings into the arguments Bundle under the keys that onCreate
	 * reads back.
	 */
	public static BuildListViewFrag newinstance(String condition_areaName,String condition_code,String condition_name,
			String condition_grid,String condition_build_name,String condition_property,
			String condition_manage_unit,String condition_properties){
		BuildListViewFrag fragment=new BuildListViewFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition_areaname",condition_areaName);
		bundle.putString("condition_code",condition_code);
		bundle.putString("condition_name",condition_name);
		bundle.putString("condition_grid",condition_grid);
		bundle.putString("condition_build_name",condition_build_name);
		bundle.putString("condition_property",condition_property);
		bundle.putString("condition_manage_unit",condition_manage_unit);
		bundle.putString("condition_properties",condition_properties);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Arguments are copied into fields once, here. getQuery reads these fields for every page,
		// so all pages of one fragment use the same conditions.
		if(getArguments()!=null){
			condition_areaname=getArguments().getString("condition_areaname");
			condition_code=getArguments().getString("condition_code");
			condition_name=getArguments().getString("condition_name");
			condition_grid=getArguments().getString("condition_grid");
			condition_build_name=getArguments().getString("condition_build_name");
			condition_property=getArguments().getString("condition_property");
			condition_constr_time=getArguments().getString("condition_constr_time");
			condition_manage_unit=getArguments().getString("condition_manage_unit");
			condition_properties=getArguments().getString("condition_properties");
			condition_manage_status=getArguments().getString("condition_manage_status");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root must be a PullToRefreshListView, because it is cast to one and
		// returned as the fragment's view.
		mQuerylistview = (PullToRefreshListView)inflater.inflate(
				R.layout.activity_listview, container,false);
		// The header row shows the total count once data arrives. The footer carries the load-more
		// text and the spinner that the Handler and the scroll listener update.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer,null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Single mode lets at most one row of the swipe adapter be open at a time.
		BuildListViewAdapter buildListViewAdapter=new BuildListViewAdapter(mContext, R.layout.com_list_build,buildingList);
		buildListViewAdapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = buildListViewAdapter;
		mQuerylistview.setAdapter(buildListViewAdapter);
		// Must run after the adapter is set, because it starts the first load, and the Handler of
		// that load calls mBaseAdapter.notifyDataSetChanged.
		loadpullList();
	}	
	
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as non-data rows and the footer view is ignored,
				// so only building rows open the detail screen.
				if(position==0||position==1||view==mlvQuery_footer){
					return;
				}
				// The Building is read from the row view's tag. A row without one is ignored.
				Building building = (Building)view.getTag();
				if(building==null){
					return;
				}
				
				Intent intent = new Intent(getActivity(), BuildingDetailInfoActivity.class);

				intent.putExtra("buildingId",building.getId());
				// Request code 0. A return with RESULT_OK makes onActivityResult reload page 1 as
				// a refresh.
				startActivityForResult(intent, 0);
			}
		});
		
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Events are forwarded to the widget first, so its pull-to-refresh header keeps
				// tracking the scroll.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (buildingList.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				try {
					//判断滚动到底部
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					// Any exception from the position lookup is treated as not being at the end.
					scrollEnd = false;
				}
				
				// Load-more starts only when the footer is the last visible row and the tag is 1.
				// Setting tag 2 first stops further scroll events from starting a second request
				// before the Handler answers.
				int ltcount = StringUtils.toInt(mQuerylistview.getTag());																
				if (scrollEnd && ltcount==1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Reloads page 1 with action 2, which replaces the whole list and ends the refresh
				// animation in the Handler.
				loadLvQueryData(curTag, 1, mlvQueryHandler,
						2);
			}
		});
		
		// Created here on the main thread, so handleMessage runs on the UI thread and may touch
		// views. msg.what is the row count or -1, and arg1 is the action.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<Building> list = (List<Building>) msg.obj;
					List<Building> buildings = new ArrayList<Building>();
					// The initial load and a refresh replace the whole list.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						//先清空再添加
						if(buildingList==null){
							buildingList = new ArrayList<Building>();
						}else{
							buildingList.clear();
						}
						buildingList.addAll(list);						
					}else if (msg.arg1 == 3) {
						// Next-page rows are appended only if no existing row has the same id, so
						// overlapping pages add no duplicates. The check scans the whole list once
						// for each new row.
						if (buildingList.size() > 0) {
							for(Building building:list){
								boolean b = false;
								for(Building data:buildingList){
									if(TextUtils.equals(building.getId(), data.getId())){
										b = true;
										break;
									}
								}
								if(!b){
									buildingList.add(building);
									buildings.add(building);
								}
							}
						}else{
							buildingList.addAll(list);
						}
					}
					mCurrentRecord = buildingList.size() + 1;
					// 10 matches the page size in getQuery. A full page of 10 means more may
					// follow (tag 1), and fewer means everything is loaded (tag 3). Example: 7
					// rows give tag 3 and the full text. The empty list posted when no pages
					// remain has what 1 and also lands here.
					if (msg.what < 10) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// Tag 1 after an error lets the next scroll to the footer retry. A null obj
					// shows a generic toast, an AppException shows its own toast, and any other
					// object is shown by toString.
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj==null){						
						ToastUtils.showToast(mContext, "加载出错");
					}else{
						if(msg.obj instanceof AppException){
							((AppException)msg.obj).makeToast(mContext);
						}else{
							ToastUtils.showToast(mContext, msg.obj.toString());
						}
						
					}
				}
				// An empty list overrides the tag set above with 4. The scroll listener also
				// returns early while the list is empty.
				if (buildingList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}else{					
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only action 2 ends the pull-to-refresh header, with the current time in its
				// label, and jumps back to the top. This includes the reload after the detail
				// screen.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// The initial load must follow the Handler assignment. The listeners above read
		// mlvQueryHandler only when they fire.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {		
		// Each call starts its own thread. The lock on the fragment runs loads one at a time, so
		// the page counters, mTotalCount and mMessage written by getQuery are not interleaved
		// between threads.
		new Thread() {
			public void run() {
				Looper.prepare();
				synchronized (BuildListViewFrag.this) {
				Message msg = new Message();
				// The initial load and a refresh reset paging to page 1. If getQuery returns null,
				// list.size() throws, and the catch posts -1 with whatever mMessage getQuery left.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;	
					mCurrentPageno = 1;	
					List<Building> list = null;
					try {
						list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
								
				// With mCurrentPageno 2 and mtotalPageCount 3, page 3 is fetched. At 3 of 3, an
				// empty list with what 1 is posted, so the Handler marks the list as fully loaded.
				if(action==3){
					try {
						List<Building> list = null;
						//判断还有下一页数据？
						if(mCurrentPageno<mtotalPageCount)
						{
							list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						}else{
							msg.what = 1;
							msg.obj = new ArrayList<Building>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The result is sent only while the fragment still has its view. Otherwise it is
				// dropped and the list tag stays as it was.
				if(getView() != null){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
			
				}
			}
		}.start();
	}
	
	/**
	 * 根据检索条件查询楼宇信息
	 * @param pageIndex
	 * @return
	 */
	protected List<Building> getQuery(int pageIndex) {
		
		try {
			List<Building> buildings = new ArrayList<Building>();
			// An empty grid condition is replaced by the organisation grid code from the
			// application. Because the field itself is written, later pages reuse that value.
			if (StringUtils.isEmpty(condition_grid)) {
				condition_grid = ((AppContext) getActivity().getApplication()).getOrgGridCode();
			}
			String areaCodes=((AppContext) getActivity().getApplication()).getAreaCodes();
			Map<String, String> query = new HashMap<String, String>();
			query.put("areaName",condition_areaname);// 用地单位
			query.put("buildingCode",condition_code); //编码
			query.put("buildName", condition_build_name);// 楼宇名称
			query.put("gridCode", condition_grid); // 网格id
			query.put("useType", condition_property); // 使用属性
			query.put("buildYear", condition_constr_time);// 建成年代
			query.put("managerUnit", condition_manage_unit); // 经历单位
			query.put("landType", condition_properties); // 权利类型
			query.put("manageStatus", condition_manage_status); // 管理状态
			query.put("areaCodes", areaCodes); // 行政区划

		    // The page size is fixed at 10, and the Handler relies on this when deciding whether
		    // more pages exist.
		    vo = BuildingBLL.getBuildingListByQueryParam(GSONUtils.objToJson(query), pageIndex, 10, mTotalCount);
		    // Only a successful response updates the paging fields. The data string is a JSON
		    // array of buildings whose dates use the yyyy-MM-dd HH:mm:ss format.
		    if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
		    	mCurrentPageno = vo.getCurrentPageNo();
    			mtotalPageCount = vo.getTotalPageCount();
    			mTotalCount = vo.getTotalCount();
    			String json = vo.getData();
    			Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    			buildings = gson.fromJson(json,new TypeToken<List<Building>>() {}.getType());
    			
    			// No rows is not treated as an error: an empty list is returned and the Handler
    			// shows the empty state.
    			if(buildings.size() == 0){
    				mMessage = "查询不到数据";
    				return new ArrayList<Building>();
    			}
    		}else{
    			// Failure paths store their reason in mMessage and return null, which the caller
    			// turns into a -1 message.
    			mMessage = vo.getResponseDesc();
    			return null;
    		}
		    return buildings;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the detail screen triggers a refresh of page 1. Any other result
		// leaves the list as it is.
		if(resultCode==RESULT_OK){
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}
	
}
