/*
 * Shows a pull-to-refresh, page-by-page list of places filtered by grid code, name, place type and
 * key-place flag, and opens a place's detail screen on tap. onActivityCreated binds the adapter to
 * placeList and calls loadpullList, which wires the listeners, builds the main-thread handler and
 * starts the first load. Each load runs on a worker thread that calls getQuery and posts a
 * message: what holds the item count or -1, and arg1 holds the action (1 initial, 2 pull refresh,
 * 3 next page). The handler merges the items into placeList and stores a paging state in the
 * list's tag, which the scroll listener reads.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.app.Fragment;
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
import com.mellerex.sqwghapp.adapter.PlaceListViewAdapter;
import com.mellerex.sqwghapp.bll.PlaceBLL;
import com.mellerex.sqwghapp.entity.foundation.Place;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.basePlace.PlaceDetailInfoActivity;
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

public class PlaceListViewFrag extends Fragment {
	/**
	 * Query filters read from the arguments in onCreate; getQuery may later fill condition_grid
	 * with the organisation's grid code, and condition_is_key_place keeps -1 only when the
	 * fragment has no arguments.
	 */
	private String condition_grid;
	private String condition_name;
	private String condition_place_type;
	private int condition_is_key_place=-1;
	
	private Context mContext = null;
	
	private JSONObject mScreendata;
	
	/**
	 * Backing list the adapter shows; the handler clears and refills it in place so the adapter
	 * keeps the same reference.
	 */
	private List<Place> placeList = new ArrayList<Place>();
	//重新定义的listview
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	
	private String curTag = null;//查询标签
	//底部的layout
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;//header的TextView
	private TextView mlvQuery_foot_more;//footer的TextView
	private ProgressBar mlvQuery_foot_progress;
	// 当前请求页数
	private int mCurrentPageno = 1;
	//当前记录的最大记录数
	private int mCurrentRecord = 1;
	// 页面数量
	private int mtotalPageCount = 0;
	// 总条数
	private int mTotalCount = 0;
	/**
	 * Last response from PlaceBLL, read in getQuery for its page and total fields.
	 */
	private HttpPageVo vo;
	/**
	 * Error detail set by getQuery: a server description, an AppException or a no-data text; the
	 * worker sends it as the message object when a load fails.
	 */
	private Object mMessage=null;
	
	/**
	 * Assigned in loadpullList before the first load is started, so every load gets a non-null
	 * handler.
	 */
	private Handler mlvQueryHandler;
	
	/**
	 * Packs the four filters under the keys onCreate reads, so they survive the system recreating
	 * the fragment.
	 */
	public static PlaceListViewFrag newInstance(String condition_grid,
			String condition_name,
			String condition_place_type,
			int condition_is_key_place) {
		PlaceListViewFrag f = new PlaceListViewFrag();
		Bundle args = new Bundle();
		args.putString("gridCode", condition_grid);
		args.putString("name", condition_name);
		args.putString("placeType", condition_place_type);
		args.putInt("isKeyPlace", condition_is_key_place);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getArguments()!=null){
			condition_grid = getArguments().getString("gridCode");
			condition_name = getArguments().getString("name");
			condition_place_type = getArguments().getString("placeType");
			condition_is_key_place = getArguments().getInt("isKeyPlace");
		}
		
		// The host activity, used to build the header view, the adapter and toasts.
		mContext=this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout root is itself the PullToRefreshListView; header and footer are added here,
		// before onActivityCreated sets the adapter.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		//初始化head和footer
	  	//head.
	  	mlvQuery_head_totalcount = new TextView(mContext);
	  	mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
	  	
	  	//footer.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		//add into the listview
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//增加适配器
		mBaseAdapter = new PlaceListViewAdapter(mContext, R.layout.com_list_place, placeList);
		((PlaceListViewAdapter)mBaseAdapter).setMode(Attributes.Mode.Single);
		mQuerylistview.setAdapter(mBaseAdapter);
		// Must run after the adapter is set, because it starts the first load whose handler calls
		// notifyDataSetChanged.
		loadpullList();
	}
	
	private void loadpullList() {
		// 点击listview的item打开场所详情
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The first two rows are not data, so a data row's index is position - 2: tapping
				// position 2 opens placeList.get(0).
				if (position == 0 || position == 1 || view == mlvQuery_footer)// 点击头部、底部栏无效
					return;
				// 获取数据
				Place place = placeList.get(position - 2);
				if (place == null) {
					return;
				}
				
				Intent intent = new Intent(getActivity(), PlaceDetailInfoActivity.class);
				intent.putExtra("placeId", place.getId());
				// Request code 0; onActivityResult reloads page 1 when the detail screen returns
				// result code -3.
				startActivityForResult(intent, 0);
			}
		});
		
		
		// 抛出listview滚动事件
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
	              //滚动状态改变时回调
                  @Override
                  public void onScrollStateChanged(AbsListView view, int scrollState) {
                	  // This listener replaces the list's own scroll handling, so the events are
                	  // forwarded to keep the pull gesture working.
                	  mQuerylistview.onScrollStateChanged(view, scrollState);//下拉刷新
                      if (placeList.size() == 0)//无数据时不侦听
                          return;
                      
                      boolean scrollEnd = false;
                      try {
	                          // The end counts as reached when the footer is the last visible row;
	                          // if getPositionForView throws, it is treated as not at the end.
	                          if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
	                        	  scrollEnd = true;
                      } catch (Exception e) {
                    	  scrollEnd = false;
                      }
                      // Tag states used here: 1 more pages available, 2 loading, 3 all loaded, 4
                      // empty.
                      int lvDataState = StringUtils.toInt(mQuerylistview.getTag());//pullToRefreshListview的状态
                      //滚动到底部时可能多次回调，只在状态为1时加载下一页，避免重复加载
                      if (scrollEnd && lvDataState == 1) {
                    	  // Switching to 2 before the request blocks further page loads until the
                    	  // handler sets the tag again; for action 3 the worker ignores the page
                    	  // argument and requests mCurrentPageno + 1.
                    	  mQuerylistview.setTag(2);
                    	  
                          mlvQuery_foot_more.setText(R.string.load_ing);
                          mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                          // 当前pageIndex
                          loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                      }
                  }
	              
	              //滚动时回调
                  //回调参数是：
                  //view：是操作的组件
                 //firstVisibleItem：当前第一个可见的Item的顺序
                  //visibleItemCount：当前界面一共可以看到Item的个数
                  //totalItemCount：Item的总数
                  @Override
                  public void onScroll(AbsListView view, int firstVisibleItem,
                          int visibleItemCount, int totalItemCount) {
                	  mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                  }
              });
		//pulltorefreshlistview刷新的回调
		this.mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Action 2 reloads from page 1; the handler then ends the refresh animation and
				// scrolls to the top.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		// Created on the main thread with the default constructor, so it is bound to the main
		// looper and may touch views and placeList.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<Place> datalist = (List<Place>) msg.obj;
					List<Place> reList = new ArrayList<Place>();
					// Actions 1 and 2 replace the whole list; action 3 appends only items whose id
					// is not already present, so a page overlapping earlier results adds no
					// duplicates.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						if (placeList != null){
							placeList.clear();
						}else{
							placeList = new ArrayList<Place>();
						}
						placeList.addAll(datalist);
					} else if(msg.arg1 == 3){
						if(placeList.size()>0){
							for(Place point:datalist){
								boolean exists=false;
								for(Place np:placeList){
									// TextUtils.equals treats two null ids as equal.
									if(TextUtils.equals(point.getId(), np.getId())){
										exists=true;
									}
								}
								if(exists==false){
									placeList.add(point);
									reList.add(point);
								}
							}
						}else{
							placeList.addAll(datalist);
						}
						
						
					}
					mCurrentRecord = placeList.size() + 1;
					// Pages hold 10 items, so fewer means the last page: 7 items sets tag 3 and
					// shows the full-list text, while exactly 10 sets tag 1 so reaching the footer
					// fetches the next page.
					if (msg.what < 10) {// 数据加载完，将“更多”按钮清除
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
					// The tag goes back to 1 so scrolling to the footer retries the load.
					mlvQuery_foot_more.setText(R.string.load_error);
					// msg.obj is mMessage from getQuery: an AppException shows its own toast, and
					// any other object is shown as its text.
					if(msg.obj==null){
						ToastUtils.showToast(mContext, "加载出错");
					}else if(msg.obj instanceof AppException){
						((AppException) msg.obj).makeToast(mContext);
					}else{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Runs after both success and failure: an empty list sets tag 4 and hides the
				// count header, otherwise the header shows mTotalCount.
				if (placeList.size() == 0) {
					// 无数据--显示空列表提示
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount
							+ "条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh closes the refresh header, labelled with the current time.
				if (msg.arg1 == 2) {

					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}

			}

		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	/**
	 * 线程加载查询
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler,
			final int action) {
		// Synchronizing on the fragment makes overlapping loads run one after another, so only one
		// load at a time reads and writes the page fields.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				synchronized (PlaceListViewFrag.this) {
				Message msg = new Message();
				// Actions 1 and 2 reset paging to page 1; when getQuery returns null, size()
				// throws and the catch turns it into what = -1 with mMessage.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<Place> datalist = getQuery(mCurrentPageno);
						msg.what = datalist.size();
						msg.obj = datalist;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if(action == 3){
					try {
						// A page is fetched only while the current page is below the page count;
						// otherwise an empty list with what = 1 is sent, which the handler marks
						// as fully loaded, e.g. on page 3 of 3.
						if(mCurrentPageno<mtotalPageCount){
							List<Place> datalist = getQuery(mCurrentPageno + 1);
							msg.what = datalist.size();
							msg.obj = datalist;
						}else{
							msg.what = 1;
							msg.obj = new ArrayList<Place>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// A message is posted only while the fragment still has its view, so results that
				// finish after the view is gone are discarded.
				if (getView() != null){

					// arg1 tells the handler whether to replace, refresh or append.
					msg.arg1 = action;// 告知handler当前action
					handler.sendMessage(msg);
				}
				}
			}

		}.start();
	}
	
	/**
	 * 获得场所信息列表
	 * @param currentPageno 请求页码
	 * @return 查询结果集，失败时为null
	 */
	protected List<Place> getQuery(int currentPageno) {
		List<Place> list = null;
		Map<String,String> params=null;
		try {
			//未指定网格时使用当前组织的网格编码
            if(StringUtils.isEmpty(condition_grid)){
            	// Writes back into condition_grid, so later pages reuse this grid code; runs on
            	// the worker thread and needs the fragment to be attached to an activity.
            	condition_grid = ((AppContext) getActivity().getApplication()).getOrgGridCode();
        	}
            
            String areaCodes = ((AppContext) getActivity().getApplication()).getAreaCodes();
            
			// Filters go out as one JSON object; isKeyPlace is sent as text, e.g. -1 becomes "-1".
			params=new HashMap<String,String>();
			params.put("gridCode", condition_grid);
			params.put("name", condition_name);
			params.put("placeType", condition_place_type);
			params.put("isKeyPlace", String.valueOf(condition_is_key_place));
			params.put("areaCodes", areaCodes);
			
			// Requests page currentPageno with 10 items per page, passing the last known total
			// count.
			vo = PlaceBLL.getPlaceListByQueryParam(GSONUtils.objToJson(params), currentPageno, 10, mTotalCount);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The page number, page count and total come from the response, so they reflect
				// what the server returned rather than what was asked for.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(vo.getData(), new TypeToken<List<Place>>() {}.getType());
				// An empty page comes back as an empty list, not null, so the caller reports zero
				// items, while mMessage still receives the no-data text.
				if(list.size()==0){
					list=new ArrayList<Place>();
					mMessage="查询不到数据";
				}
			} else {
				// On a failure response the list stays null and mMessage carries the server's
				// description.
				mMessage=vo.getResponseDesc();
			}
		} catch (AppException e) {
			// Stored as the exception itself so the handler can call its makeToast.
			mMessage = e;
			e.printStackTrace();
		} 
		return list;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code -3 reloads; any other result leaves the list as it is.
		switch (resultCode) {
			case -3:
				this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		}
	}
	
	/**
	 * Lets the host reload the list from page 1 as an initial load.
	 */
	public void onReflash(){
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
}
