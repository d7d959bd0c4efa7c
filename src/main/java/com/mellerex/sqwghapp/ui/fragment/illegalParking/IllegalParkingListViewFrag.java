/*
 * Shows a paged, pull-to-refresh list of illegal-parking records, filtered by the four search
 * criteria passed in the fragment arguments. Each load runs getQuery on a new background thread,
 * then posts the page to a main-thread Handler. The Handler merges the page into illegalList,
 * which is the list the adapter shows, and records the list state (1 more, 2 loading, 3 full, 4
 * empty) in the list view's tag. The scroll listener reads that tag to decide whether to fetch the
 * next page. Page counters and mMessage are shared between getQuery on the loader thread and the
 * UI code.
 */
package com.mellerex.sqwghapp.ui.fragment.illegalParking;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.IllegalParkingListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.IllegalParkingListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IllegalParkingListViewFrag extends ListFragment {
	// the fragment initialization parameters

	public static final String ARG_NAME = "name";
	
    public static final String ARG_ID_NUMBER = "id_number";
    
    public static final String ARG_COLLECT_ADDRESS = "collect_address";
    
    public static final String ARG_CAR_NUMBER = "car_number";
	
	private PullToRefreshListView mQuerylistview;
	private BaseAdapter mBaseAdapter = null;

	private String curTag = null;

	/**
	 * Page last returned by the server, set by getQuery; loads for init and refresh reset it to 1,
	 * and scroll loads request the page after it.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Total pages reported by the server; scroll loading stops asking for pages once
	 * mCurrentPageno reaches this value.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	private HttpPageVo vo;
	/**
	 * Error payload set by getQuery (a String, a response description or an AppException); the
	 * loader thread sends it with what -1, and it keeps its value between loads.
	 */
	private Object mMessage = null;
	private Handler mlvQueryHandler;
	
	//查询条件
	private  String condition_name;
	private  String condition_id_number;
	private  String condition_collect_address;
	private  String condition_car_number;
	private String condition;
	
	private Context mContext;
	private String screening;
	
	/**
	 * The adapter holds this same list instance, so it is changed in place and then
	 * notifyDataSetChanged is called, never replaced while shown.
	 */
	private List<IllegalParkingListVo> illegalList = new ArrayList<IllegalParkingListVo>();

	public IllegalParkingListViewFrag() {
	}
	
	/**
	 * Criteria are kept in the arguments so they survive fragment recreation; getQuery leaves null
	 * or empty ones out of the query.
	 */
	public static IllegalParkingListViewFrag newInstance(String name, String id_number,String collect_address, String carNumber){
		IllegalParkingListViewFrag fragment = new IllegalParkingListViewFrag();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_ID_NUMBER, id_number);
        args.putString(ARG_CAR_NUMBER, carNumber);
        args.putString(ARG_COLLECT_ADDRESS, collect_address);
        fragment.setArguments(args);;
        return fragment;
	}	 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		if (getArguments() != null) {
			condition_name = getArguments().getString(ARG_NAME);
			condition_id_number = getArguments().getString(ARG_ID_NUMBER);
			condition_collect_address = getArguments().getString(ARG_COLLECT_ADDRESS);
			condition_car_number = getArguments().getString(ARG_CAR_NUMBER);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);
		// The footer shows the load-state text and a spinner; the click handling and the
		// scroll-end check both compare rows against this view.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}
	    
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 		 		 
		 if(resultCode == -3) {
			 //详情页返回该结果码时重新加载
			 illegalList.clear();
			 mBaseAdapter.notifyDataSetChanged();
			 loadpullList();
		 }
	   }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new IllegalParkingListViewAdapter(mContext,illegalList);
		((IllegalParkingListViewAdapter)mBaseAdapter).setMode(Attributes.Mode.Single);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();

	}

	/**
	 * Must create the Handler before the first load uses it, so the initial load (action 1) is
	 * started last; each call from onActivityResult replaces the listeners and the Handler.
	 */
	private void loadpullList() {

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long time) {
				// Position 0 and the footer row do not map to a record, so clicks on them are
				// ignored.
				if (position == 0
						|| view == mlvQuery_footer) {
					return;
				}

				IllegalParkingListVo dh = (IllegalParkingListVo) view.getTag();
				if (dh == null) {
					return;
				}

				Intent intent = new Intent(getActivity(), IllegalParkingDetailActivity.class);
				intent.putExtra("Illegal", dh.getId());
				// The detail screen can return result code -3, which onActivityResult treats as a
				// request to reload.
				startActivityForResult(intent, 0);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);

				if (illegalList.size() == 0)
					return;

				boolean scrollEnd = false;
				try {
					// The list is at its end when the footer is the last visible row; if the
					// lookup throws, the list is treated as not at its end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 列表状态：1 可加载更多，2 加载中，3 已全部加载，4 无数据
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load, and setting state 2 first blocks duplicate page
				// requests until the Handler sets a new state.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);

					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what carries the number of records fetched, or -1 on failure.
				if (msg.what >= 0) {

					List<IllegalParkingListVo> buildlist = (List<IllegalParkingListVo>) msg.obj;

					List<IllegalParkingListVo> lv2 = new ArrayList<IllegalParkingListVo>();
					// 动作：1 初始化，2 下拉刷新，3 滚动加载
					switch (msg.arg1) {
					// Init and refresh replace the whole list with page 1.
					case 1:
					case 2:
						if(illegalList!=null){
							illegalList.clear();
						}else{
							illegalList = new ArrayList<IllegalParkingListVo>();
						}
						illegalList.addAll(buildlist);
						break;
					// Scroll loads append only records whose id is not already listed, with a
					// null-safe comparison, so overlapping pages do not show rows twice.
					case 3:
						if (illegalList.size() > 0) {
							for (IllegalParkingListVo db1 : buildlist) {
								boolean exists = false;
								for (IllegalParkingListVo db2 : illegalList) {
									if (TextUtils.equals(db1.getId(), db2.getId())){
										exists = true;
										break;
									}
								}
								if (!exists){
									illegalList.add(db1);
									lv2.add(db1);
								}
							}
						} else{
							illegalList.addAll(buildlist);
						}
						break;
					}

					mCurrentRecord = illegalList.size() + 1;
					// The page size is 10. With 23 records the pages hold 10, 10 and 3; the third
					// page gives what 3, so the state becomes 3, "full". A last page of exactly 10
					// keeps state 1; the next scroll then finds no pages left, gets an empty list
					// with what 1 and marks the list full.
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
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					}
					else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					}
					else{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides every branch with state 4, so scrolling cannot start a
				// load.
				if (illegalList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);

				// Only a pull-to-refresh finishes the header, stamping the local time, and scrolls
				// back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		this.loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	/**
	 * Action 1 and action 2 fetch page 1; action 3 fetches the page after mCurrentPageno when one
	 * remains. The result is posted to handler with the action in arg1.
	 */
	private void loadLvQueryData(final String curTag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment makes each load finish reading and writing the page
				// counters and mMessage before another load starts.
				synchronized (IllegalParkingListViewFrag.this) {
				if (action == 1
						|| action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<IllegalParkingListVo> buildlist = getQuery(mCurrentPageno);
						// A null result from getQuery makes size() throw, so a failed fetch ends
						// in the catch below with what -1.
						msg.what = buildlist.size();
						msg.obj = buildlist;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						if(mCurrentPageno < mtotalPageCount){
    						List<IllegalParkingListVo> buildlist = getQuery(mCurrentPageno + 1);
    						msg.what = buildlist.size();
    						msg.obj = buildlist;
    					}else{
    						// No pages remain: an empty list with what 1 (below 10) makes the
    						// Handler mark the list fully loaded.
    						msg.what = 1;
    						msg.obj = new ArrayList<IllegalParkingListVo>();
    					}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// Results that arrive after the fragment has lost its view are dropped, not
				// delivered to a gone view.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}
	
	//获取查询后的结果
	protected List<IllegalParkingListVo> getQuery(int pageIndex) 
	{
		// Builds a JSON map of the non-empty criteria plus the user's grid code and requests one
		// page of 10 from "queryIllegalCarByPage". On success it updates the page counters and
		// parses the data with yyyy-MM-dd dates. On a failed response it stores the description
		// and returns null.
		try {
			List<IllegalParkingListVo> band = new ArrayList<IllegalParkingListVo>();
			Map<String, Object> map = new HashMap<String, Object>();	
			if (!StringUtils.isEmpty(condition_car_number)) {
				map.put("plateNumber", condition_car_number);
			}
			if (!StringUtils.isEmpty(condition_name)) {
				map.put("name", condition_name);
			}
			if (!StringUtils.isEmpty(condition_id_number)) {
				map.put("cardNumber",condition_id_number);
			}
			if (!StringUtils.isEmpty(condition_collect_address)) {
				map.put("collect_place", condition_collect_address);
			}
			//网格
			AppContext appContext = (AppContext)mContext.getApplicationContext();
			map.put("gridCode", appContext.getOrgGridCode());
			
			String condition = GSONUtils.objToJson(map);			
			vo =EvaluateBll.getComDbListByQueryParam(condition, "queryIllegalCarByPage",
					pageIndex, 10);
			// The counters change only on a successful response, so a failed scroll load leaves
			// the page position as it was.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					mCurrentPageno = vo.getCurrentPageNo();
					mtotalPageCount = vo.getTotalPageCount();
					mTotalCount = vo.getTotalCount();
										
			        Gson gson =new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					Type listType = new TypeToken<List<IllegalParkingListVo>>() {}.getType();
					band = gson.fromJson(vo.getData(), listType);
					
				// An empty page is not an error: it is returned as an empty list, so the Handler
				// receives what 0 and shows the empty state.
				if (band.size() == 0) {
					mMessage = "查询不到数据";
					band = new ArrayList<IllegalParkingListVo>();
				}
				return band;
			}else {
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

}
