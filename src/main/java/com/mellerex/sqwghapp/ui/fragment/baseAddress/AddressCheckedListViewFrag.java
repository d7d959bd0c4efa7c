/*
 * A fragment that shows a paged, pull-to-refresh list of addresses. The list is filtered by
 * address, estate name and check status and fetched page by page from a server query.
 * loadLvQueryData runs getQuery on a worker thread and posts a Message to mlvQueryHandler. In that
 * message, what is the row count (or -1 on error) and arg1 is the action: 1 for the first load, 2
 * for a refresh, 3 for the next page. The handler merges rows into checkList and stores a load
 * state in the list view's tag (1 more, 2 loading, 3 full, 4 empty), which the scroll listener
 * checks before asking for more. getQuery writes the paging fields on the worker thread; the
 * handler and the listeners read them.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CheckedListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressCheckDetailActivity;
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

public class AddressCheckedListViewFrag extends Fragment{
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_BUILDNAME= "estate_name";

	private Context mContext=null;
	private List<Address> checkList = new ArrayList<Address>();
	private final static int RESULT_OK = -1;
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	private int mCurrentPageno = 1;
	private int mCurrentRecord=1;
	private int mtotalPageCount=0;
	private int mTotalCount=0;
	private Object mMessage=null;

	private Handler mlvQueryHandler;

	private TextView mlvQuery_head_totalcount;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	
	private String screening = "";
	private String condition = "";
	private HttpPageVo vo;
	
	/**
	 * Default comma-separated status list, sent when no status is given or the given one is not
	 * found inside it.
	 */
	public static final String checkStatus = "3,10,12,13,15,16";
	private String condition_status;
	
	private String condition_address;
	private String condition_building_name;
	
	/**
	 * Arguments are stored under the "condition_*" keys rather than ARG_ADDRESS/ARG_BUILDNAME, and
	 * onCreate reads those same keys.
	 */
	public static AddressCheckedListViewFrag newinstance(String address, String estate_name, String status) {
		AddressCheckedListViewFrag fragment = new AddressCheckedListViewFrag();
		Bundle args = new Bundle();
		args.putString("condition_address", address);
		args.putString("condition_building_name", estate_name);
		args.putString("condition_status", status);
		fragment.setArguments(args);
		return fragment;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();	
		if (getArguments() != null) {
			condition_address = getArguments().getString("condition_address");
			condition_building_name = getArguments().getString("condition_building_name");
			condition_status = getArguments().getString("condition_status");
			
			if(condition_status == null || condition_status.equals("")){
				condition_status = checkStatus;
			}else {
				// contains is a substring test, so "13" and "3,10" are kept but "4" is replaced;
				// "1" is also kept because "10" contains it.
				if(!checkStatus.contains(condition_status)){
					//如果没有
					condition_status = checkStatus;
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is the list itself; the header TextView shows the total count and the
		// footer shows the load state and a progress bar.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_check_listview, container,false);
		
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more =  (TextView)mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter wraps checkList itself, so the handler's in-place changes plus
		// notifyDataSetChanged update the rows.
		mBaseAdapter = new CheckedListViewAdapter(mContext,checkList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	private void loadpullList() {
		
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as header rows, so data starts at position 2; for
				// example, position 2 maps to checkList.get(0).
				if (position == 0 || position == 1 || view == mlvQuery_footer)
					return;
				Address map = checkList.get(position - 2);
				Intent intent = new Intent(getActivity(), AddressCheckDetailActivity.class);
				intent.putExtra("addressId", map.getId());
				intent.putExtra("from", 1);
				intent.putExtra("type", 10);
				// onActivityResult does not check this request code; it only looks at the result
				// code.
				startActivityForResult(intent, 1);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh list keeps tracking its own scroll state.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				
				if(checkList.size()==0)
					return;
				
				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached; that case
					// counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a next-page load. Setting tag 2 first stops further scroll
				// events from starting a second load before the handler resets the tag.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					Log.i("fragment", "onScrollStateChanged");
					// For action 3 the pageNo argument is not read; the worker thread asks for
					// mCurrentPageno + 1.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1,  mlvQueryHandler, 2);
			}
		});

		// Created without a Looper argument on the thread running loadpullList (reached from
		// onActivityCreated), so handleMessage runs on that thread and may touch views.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<Address> list2 = (List<Address>) msg.obj;
					List<Address> list3 = new ArrayList<Address>();
					// Actions 1 and 2 replace the list. Action 3 appends only rows whose id is not
					// already present; TextUtils.equals treats two null ids as equal.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						if (checkList != null)
							checkList.clear();
						else
							checkList = new ArrayList<Address>();
						
						checkList.addAll(list2);
					
					} else if (msg.arg1 == 3) {
					
						if(checkList.size()>0){
							for (Address entity2 : list2) {
								boolean contain = false;
								for (Address bsAreaBean : checkList) {
									if (TextUtils.equals(entity2.getId(), bsAreaBean
											.getId())) {
										contain = true;
										break;
									}
								}
								if (!contain) {
									checkList.add(entity2);
									list3.add(entity2);
								}
							}
							
						}else{
							checkList.addAll(list2);
						}
					}
					
					mCurrentRecord=checkList.size()+1;
					// The page size is 10. Fewer than 10 rows marks the list full (tag 3), and
					// exactly 10 leaves more to load (tag 1). The "no more pages" reply (what = 1,
					// empty list) lands in the first branch.
					if (msg.what < 10) {
						//不够10条
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}else if(msg.what == 10){
						//等于10条
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					//加载出错
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// obj is whatever getQuery left in mMessage: null, an AppException or a String
					// description.
					if (msg.obj == null)
						ToastUtils.showToast(mContext, "加载出错");
					else if (msg.obj instanceof AppException)
						((AppException) msg.obj).makeToast(mContext);
					else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}
				// Runs after every branch, including errors, so an empty list always ends in state
				// 4 with the empty text.
				if (checkList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				}
				
				mlvQuery_foot_progress.setVisibility(View.GONE);
				
				// Only a pull refresh closes the refresh header and jumps back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// The first load uses action 1, which resets the page counters and replaces the list.
		this.loadLvQueryData(curTag, 1,  mlvQueryHandler, 1);
		Log.i("fragment", "loadpullList");
	}

	private void loadLvQueryData(final String curTag2, int pageNo, final Handler handler,
			final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				// Locking on the fragment makes a refresh and a next-page load run one at a time,
				// so each query updates the page fields alone. The handler reads those fields
				// outside this lock.
				synchronized (AddressCheckedListViewFrag.this) {
				Message msg = new Message();
				if(action==1||action==2){
					// Actions 1 and 2 restart at page 1; the pageNo parameter is not read here
					// either.
					mCurrentRecord=1;
               		mCurrentPageno=1;
               		try {
        				List<Address> list = getQuery(mCurrentPageno);
        				// When getQuery fails it returns null, so size() throws and the catch
        				// reports -1 with mMessage.
        				msg.what = list.size();
        				msg.obj = list;
    				} catch (Exception e) {
    					msg.what = -1;
    					msg.obj = mMessage;
    				}
				}
				if(action == 3 ){
	                try {
	                   	// The next page is fetched only while the current page is below the total.
	                   	// For example, page 2 of 3 fetches page 3, while page 3 of 3 sends an
	                   	// empty list with what = 1.
	                   	if(mCurrentPageno<mtotalPageCount){
	                   		List<Address> list = getQuery(mCurrentPageno + 1);
	        				msg.what = list.size();
	        				msg.obj = list;
	                   	}else{
	                   		msg.what =1;
	        				msg.obj = new ArrayList<Address>();
	                   	}
                   	} catch (Exception e) {
        				msg.what = -1;
        				msg.obj = mMessage;
        			}
				}
				// Results are delivered only while the fragment still has a view; otherwise they
				// are dropped.
				if(getView() != null){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}
	
	// 查询失败时返回 null，由调用方按出错处理
	protected List<Address> getQuery(int pageNo) {
		List<Address> list = null;
		try {

			Map<String,Object>  params = new HashMap<String, Object>();
			params.put("address", condition_address);
			params.put("estate_name", condition_building_name);
			// Adds the grid code from the application context to the query.
			params.put("sysGridCode", ((AppContext)getActivity().getApplicationContext()).getOrgGridCode());
			Log.d("status", condition_status);
			// Covers the case with no arguments, where onCreate never filled in condition_status.
			if (StringUtils.isEmpty(condition_status)) {
				params.put("checkStatus", checkStatus);
			}else {
				params.put("checkStatus", condition_status);
			}
			// The page size of 10 here matches the handler's threshold of 10.
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(params), "queryCheckAddressByPage", pageNo, 10);
			// On success the server's page counters are copied into the fields that the next-page
			// check and the header text use.
			if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
				this.mCurrentPageno = vo.getCurrentPageNo();
				this.mtotalPageCount = vo.getTotalPageCount();
				this.mTotalCount = vo.getTotalCount();
				list=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(), new TypeToken<List<Address>>(){}.getType());
				// An empty result returns an empty list, not null, so the handler shows the empty
				// state instead of an error.
				if(list.size()==0){
					this.mMessage = "查询不到数据";
					list = new ArrayList<Address>();
				}
			}else{
				// A non-success response returns null, with the server description kept for the
				// toast.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			// Keeping the exception lets the handler toast through makeToast. Other exceptions
			// reach the caller's catch with mMessage unchanged.
			mMessage = e;
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is -1, the same value as the platform's Activity.RESULT_OK; either result code
		// triggers a refresh.
		if(resultCode == AddressCheckDetailActivity.CHECK_OK || resultCode == RESULT_OK){
			Log.i("fragment", "onScrollStateChanged");
			loadLvQueryData(curTag, 1,  mlvQueryHandler, 2);
		}
	}
	
}
