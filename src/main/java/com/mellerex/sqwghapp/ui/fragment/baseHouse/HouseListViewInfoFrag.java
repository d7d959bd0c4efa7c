/*
 * Shows a paged, pull-to-refresh list of houses, filtered by the building, unit, use, management
 * level and grid code passed to newinstance. onActivityCreated binds the adapter to houseList and
 * calls loadpullList, which sets up the click, scroll and refresh listeners, builds
 * mlvQueryHandler and starts the first load. Each load runs getQuery on a new thread in
 * loadLvQueryData and returns a Message: what holds the row count, or -1 on failure, and arg1
 * holds the action (1 first load, 2 refresh, 3 next page). The list view's tag holds the load
 * state: 1 more available, 2 loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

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
import com.mellerex.sqwghapp.adapter.HouseListViewInfoAdapter;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseHouse.HouseDetailInfoActivity;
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

public class HouseListViewInfoFrag extends ListFragment
{
    /**
     * Same value as Activity.RESULT_OK; onActivityResult reloads only when the detail screen
     * returns it.
     */
    private static final int RESULT_OK = -1;
	
	private Context mContext = null;
	
	private PullToRefreshListView mQuerylistview = null;
	
	private BaseAdapter mBaseAdapter = null;
	
	private String curTag = null;
	//记录当前的页号
	private int mCurrentPageno = 1;
	//记录当前记录
	private int mCurrentRecord = 1;
	//总页数
	private int mtotalPageCount = 0;
	//记录总条数
	private int mTotalCount = 0;
	
	private TextView mlvQuery_head_totalcount = null;
	
	private View mlvQuery_footer = null;
	
	private TextView mlvQuery_foot_more = null;
	
	/**
	 * Error text for a failed load: a server description string, an AppException or a fixed
	 * message. getQuery sets it on the worker thread, and the catch blocks in loadLvQueryData pass
	 * it on as msg.obj.
	 */
	private Object mMessage = null;
	
	private ProgressBar mlvQuery_foot_progress = null;
	
	private Handler mlvQueryHandler = null;
	
	private HttpPageVo vo;
	
	/**
	 * Backs the adapter; the handler changes it in place with clear, addAll and add, so the
	 * adapter built in onActivityCreated keeps seeing the same list.
	 */
	private List<House> houseList = new ArrayList<House>();
	
	private String condition_building_id;
	
	private String condition_unit_code;
	
	private int condition_floor = Integer.MAX_VALUE;
	
	private String condition_house_use;
	
	private String condition_house_manage_level;
	
	private String condition_house_gridCode;

	/**
	 * 
	 * Title: newinstance
	 * @param buildingId 小区id
	 * @param unitCode 单元code
	 * @param houseUse 房屋用途
	 * @param houseManageLevel 房屋管理级别
	 * @param gridCode 网格code
	 * @return
	 */
	public static HouseListViewInfoFrag newinstance(String buildingId , String unitCode,String houseUse , String houseManageLevel , String gridCode)
	{
		HouseListViewInfoFrag frag = new HouseListViewInfoFrag();
		// Each filter goes into the arguments bundle so onCreate can read it back, including after
		// the fragment is recreated; a null filter is stored and read back as null.
		Bundle args = new Bundle();
		args.putString("buildingId", buildingId);
		args.putString("unitCode", unitCode);
		args.putString("houseUse",houseUse);
		args.putString("houseManageLevel", houseManageLevel);
		args.putString("gridCode", gridCode);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		// Without arguments every filter field stays null.
		if(getArguments() != null)
		{
			condition_building_id = getArguments().getString("buildingId");
			condition_unit_code = getArguments().getString("unitCode");
			condition_house_use = getArguments().getString("houseUse");
			condition_house_manage_level = getArguments().getString("houseManageLevel");
			condition_house_gridCode = getArguments().getString("gridCode");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// The inflated root is itself the list. The header TextView later shows the total count,
		// and the footer holds the load-more text and spinner that the handler updates.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer,null);
		mlvQuery_foot_more =  (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		HouseListViewInfoAdapter adapter = new HouseListViewInfoAdapter(mContext, R.layout.com_list_house_item, houseList);
		// Single mode of the swipe library lets only one row at a time be swiped open.
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(mBaseAdapter);
		// Must run after setAdapter, because the handler that loadpullList creates calls
		// notifyDataSetChanged on mBaseAdapter.
		loadpullList();
	}
	
	/**
     * 
     * 描 述：加载LV
     */
	@SuppressWarnings("unchecked")
	private void loadpullList()
	{
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Positions 0 and 1 come before the data rows and are skipped, as is the footer;
				// each data row's view carries its House as its tag.
				if(position == 0 || position == 1 || view == mlvQuery_footer) return;
				
				House house = (House ) view.getTag();
				if(house == null) return;
				Intent intent = new Intent(getActivity(),HouseDetailInfoActivity.class);
				intent.putExtra("houseId", house.getId());
				intent.putExtra("gridCode", house.getGridCode());
				// Request code 0; onActivityResult refreshes the list when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent,0);
			}
		});
		
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// Forwarded first so the pull-to-refresh widget keeps its own scroll tracking.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if(houseList.size() == 0) return;
				// The next page loads only when the footer is the last visible item; any exception
				// from this check counts as not being at the end.
				boolean loadMore = false;
				try
				{
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						loadMore = true;
				}
				catch (Exception e)
				{
				}
				
				int state  = StringUtils.toInt(mQuerylistview.getTag());
				// Tag 1 gates paging. Setting it to 2 before the load starts stops later scroll
				// events from starting a second load until the handler resets the tag.
				if (loadMore && state == 1)
				{
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() 
		{
			@Override
			public void onRefresh()
			{
				// Refresh (action 2) reloads page 1 and replaces the rows; the handler then ends
				// the refresh animation.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		
		//线程回调
		mlvQueryHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				int what = msg.what;
				List<House> lvData = new ArrayList<House>();
				List<House> temp = new ArrayList<House>();
				// what is the worker's row count, so 0 or more means success and -1 means failure.
				if (what >= 0)
				{
					temp = (List<House>) msg.obj;
					switch (msg.arg1)
					{
						// Actions 1 and 2 both replace the rows with page 1; they differ only in
						// the refresh-complete step at the end of handleMessage.
						case 1:
						{
							if (houseList != null)
							{
								houseList.clear(); 
							}
							else
							{
								houseList = new ArrayList<House>();
							}
							houseList.addAll(temp);
							break;
						}
						case 2:
						{
							if (houseList != null)
							{
								houseList.clear(); 
							}
							else
							{
								houseList = new ArrayList<House>();
							}
							houseList.addAll(temp);
							break;
						}
						case 3:
						{
							if(houseList.size() > 0)
							{
								// For a next page, rows whose id already exists are skipped. This
								// covers rows that shift between pages while paging; ids are
								// compared by value.
								for (House employeePatrol : temp)
								{
									boolean exists = false;
									for (House ep : houseList)
									{
									  if (TextUtils.equals(employeePatrol.getId(), ep.getId()))
									   {
										   exists = true;
										   break;
									   }
									}
									if (!exists) 
									{
										houseList.add(employeePatrol);
										lvData.add(employeePatrol);
									}
								}
							}
							else
							{
								// With no rows yet, the page is appended without the id check.
								houseList.addAll(temp);
							}
							
							break;
						}
					}
					// One past the row count; for example, 20 rows give 21.
					mCurrentRecord = houseList.size()+1;
					// A page with fewer than 10 rows, the page size used in getQuery, counts as
					// the last one, and tag 3 stops scroll paging. Exactly 10 rows sets tag 1 so
					// that reaching the footer loads the next page. The empty end-of-data reply
					// from action 3 has what 1 and so lands in the first branch.
					if (msg.what < 10)
					{
						
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
					else if (msg.what == 10)
					{
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}
				else if (msg.what == -1)
				{
					// A failure sets tag 1 so that scrolling to the footer retries. The toast
					// shows mMessage, or a fixed text when the message object is null.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj == null)
					{
						ToastUtils.showToast(mContext, "\u52a0\u8f7d\u51fa\u9519");
					}
					else
					{
						if (msg.obj instanceof AppException) 
						{
							((AppException)msg.obj).makeToast(mContext);
						} 
						else 
						{
							ToastUtils.showToast(mContext, msg.obj.toString());
						}
					}
				}
				// Checked after every message, including failures, so an empty list always ends
				// with tag 4 and the empty footer text, overriding the tag set above.
				if(houseList.size() == 0)
				{
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				else
				{
					// The header shows mTotalCount, the total reported by the server, not
					// houseList.size().
					mlvQuery_head_totalcount.setText("\u5171\u6709\uff1a" + mTotalCount + "\u6761");
				}
				
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh (arg1 2) closes the refresh header, stamped with the current
				// time, and jumps back to the top.
				if (msg.arg1 == 2)
				{
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// Initial load, action 1, started once the handler exists to receive it.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	/**
     * 
     * 描 述：加载数据
     * @param tag
     * @param pageIndex
     * @param handler
     * @param action
     */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action)
	{
		// Each call starts a new thread. The lock on the fragment makes loads run one after
		// another, so two loads never update the page fields written by getQuery at the same time.
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				synchronized (HouseListViewInfoFrag.this) {
				Message msg = new Message();
				// A first load or a refresh resets paging to page 1 before the query runs. If
				// getQuery returns null, list.size() throws, and the catch sends what -1 with
				// mMessage.
				if (action == 1 || action == 2)
				{
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					
					try
					{
						List<House> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					}
					catch (Exception e)
					{
						msg.what = -1;
						msg.obj = mMessage;
					}
				} 
				
				if (action == 3)
				{
					try
					{
						// Past the last page no request is made; an empty list with what 1 is
						// sent, so the handler marks the list fully loaded.
						if(mCurrentPageno < mtotalPageCount)
						{
							// The next page number is passed to the call; getQuery then
							// sets mCurrentPageno to the page number the server reports.
							List<House> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						}
						else
						{
							List<House> list = new ArrayList<House>();
							msg.what = 1;
							msg.obj = list;
						}
						
					} 
					catch (Exception e)
					{
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The message is dropped once the fragment has no view, so the handler never
				// updates widgets that are gone.
				if(getView() != null)
				{
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}
	
	/**
	 * 
	 * 描 述：查询的接口的调用
	 * @param pageindex
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected List<House> getQuery(int pageindex) 
	{
		// This local list hides the field of the same name; it holds the page result, not the
		// displayed rows.
		List<House> houseList = new ArrayList<House>();
		try
		{
			String areaCodes = ((AppContext)getActivity().getApplication()).getAreaCodes();
			//请求参数：查询条件 分页参数(第几页，每页的信息条数)
			Map<String,Object> values = new HashMap<String,Object>();
			values.put("baseBuilding.id", condition_building_id);
			values.put("unitCode", condition_unit_code);
			values.put("houseUse", condition_house_use);
			values.put("houseManageLevel", condition_house_manage_level);
			values.put("gridCode", condition_house_gridCode);
			values.put("areaCodes", areaCodes);
			// The page size is fixed at 10. The filter map goes as one JSON string, together with
			// the page number and the last known total.
			vo = HouseBLL.getHouseListByParam(GSONUtils.objToJson(values), pageindex, 10, mTotalCount);
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS)
			{
				// These fields are written on the worker thread. The page count is total/10 + 1;
				// for example, 25 houses give 3 pages, and the next-page check in loadLvQueryData
				// compares against this count.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalCount()/10 + 1;
				mTotalCount = vo.getTotalCount();
				
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				houseList = gson.fromJson(vo.getData(), new TypeToken<List<House>>(){}.getType());
				// An empty page still returns an empty list rather than null, so the caller
				// reports what 0 and not a failure.
				if(houseList.size() == 0) 
				{
					mMessage = "\u67e5\u8be2\u4e0d\u5230\u6570\u636e";
					houseList = new ArrayList<House>();
				}
				return houseList;
			}
			else
			{
				// A non-success response, like an AppException, records its reason in mMessage and
				// falls through to return null.
				mMessage = vo.getResponseDesc();
			}
		}
		catch (AppException e)
		{
			mMessage = e;
		}
		return null;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        if (resultCode == RESULT_OK) 
        {
			// A change on the detail screen triggers the same reload as a pull refresh.
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}
	
}
