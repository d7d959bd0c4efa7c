/*
 * Shows a paged, pull-to-refresh list of addresses that match the filter arguments. Pages are
 * fetched on a worker thread, and the results are applied on the main thread through
 * mlvQueryHandler. onActivityCreated attaches the adapter over checkList and calls loadpullList,
 * which installs the listeners, creates the handler and starts the first load. loadLvQueryData
 * calls getQuery, which builds the query map, calls EvaluateBll, parses the rows and updates the
 * page counters. The outcome is posted as a Message whose what holds the row count or -1 and whose
 * arg1 holds the action. The list view's tag records paging state: 1 means more may follow, 2
 * means loading, 3 means full and 4 means empty.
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
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressStandardDetailActivity;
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

public class AddressStandardViewFrag extends Fragment{

    /**
     * Result codes from the detail activity that trigger a reload in onActivityResult.
     */
    private static final int CANCEL_OK = -1;
	private static final int DELETE_OK = -5;
	private static final int UPDATE_OK = -4;

	public static final String ARG_ADDRESS = "address";

	private String screening = "";
	private String condition = "";// 查询条件
	private String condition_address ;
	private String condition_building_name ;
	private String condition_status ;
	private Context mContext = null;
	private List<Address> checkList = new ArrayList<Address>();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	private TextView mlvQuery_head_totalcount;
	private String curTag = null;
	/**
	 * mCurrentPageno, mtotalPageCount and mTotalCount are overwritten by getQuery on the worker
	 * thread from each successful response and read by the scroll logic and the handler.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;

	/**
	 * Holds either a message String or an AppException; the handler chooses the toast according to
	 * its type.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;
	private String condition_status_flag = "";

	public static AddressStandardViewFrag newInstance(String condition_address,String condition_building_name,String condition_status,String condition_status_flag) {
		AddressStandardViewFrag fragment = new AddressStandardViewFrag();

		Bundle args = new Bundle();
		args.putString("condition_address", condition_address);
		args.putString("condition_building_name", condition_building_name);
		args.putString("condition_status", condition_status);
		args.putString("condition_status_flag", condition_status_flag);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_address = getArguments().getString(
					"condition_address");
			condition_building_name = getArguments().getString(
					"condition_building_name");
			condition_status = getArguments().getString(
					"condition_status");
			condition_status_flag = getArguments().getString(
					"condition_status_flag");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);
		// 显示数据总数
		mlvQuery_head_totalcount = new TextView(mContext);

		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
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

		mBaseAdapter = new CheckedListViewAdapter(mContext, checkList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();

	}

	private void loadpullList() {
		// 点击Item监听
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 前两项为列表头部
				if (position != 0 && position != 1
						&& view != mlvQuery_footer) {
					// Subtracting 2 turns the list position into an index into checkList.
					Address mCurrentCheck = checkList.get(position - 2);
					Intent intent = new Intent(getActivity(),
							AddressStandardDetailActivity.class);
					intent.putExtra("addressId",
							mCurrentCheck.getId());
					intent.putExtra("from", 0);
					intent.putExtra("state", mCurrentCheck.getStatus());
					intent.putExtra("status_flag", condition_status_flag);
					// onActivityResult does not check the request code, so only the result code
					// decides whether to reload.
					AddressStandardViewFrag.this.startActivityForResult(intent, 100);
					
				}
			}
		});

		// Listview监听类
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (checkList.size() == 0) {// 如果数据为空，不需要判断当前所在的list位置
					return;
				}
				boolean isLastItem = false;
				// 判断是否滚动到底部
				try {
					// getPositionForView can throw when the footer is not attached; the exception
					// is ignored and isLastItem stays false.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition()) {
						isLastItem = true;
					}
				} catch (Exception e) {
				}
				int tag = StringUtils.toInt(mQuerylistview.getTag());
				if (isLastItem && tag == 1)// 加载更多
				{
					// Setting the tag to 2 blocks further load-more requests while one is running,
					// because only tag 1 passes the check above.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// The page actually requested is computed inside loadLvQueryData from
					// mCurrentPageno.
					loadLvQueryData(curTag, mCurrentPageno,
							mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		// Lisview刷新监听类
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);

					}
				});

		// Listview显示数据handler
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {

				// A non-negative what is the row count of the fetched page; -1 signals failure.
				if (msg.what >= 0) {
					List<Address> list = (List<Address>) msg.obj;
					List<Address> addList = new ArrayList<Address>();
					switch (msg.arg1) {
					case 1:
					case 2:
						if (checkList != null) {
							checkList.clear();
						}else {
							checkList = new ArrayList<Address>();
						}
						if (list != null) {
							checkList.addAll(list);
						}
						break;
					case 3:// 加载更多
						// Load-more results are merged by id, so rows already listed are not added
						// twice.
						if(checkList.size() > 0){
							for (Address model : list) {
								boolean exsit = false;
								for(Address m: checkList){
									if(TextUtils.equals(model.getId(), m.getId())){
										exsit = true;
										break;
									}
								}
								if(!exsit){
                            		checkList.add(model);
                            		addList.add(model);
                        		}
							}
						}else{
							checkList.addAll(list);
						}
						break;
					}
					mCurrentRecord = checkList.size() + 1;
					// The page size is 10, so fewer than 10 rows marks the end. For example, with
					// 23 rows in total, pages 1 and 2 return 10 each and leave the tag at 1, and
					// page 3 returns 3, which sets tag 3 and shows load_full.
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

					// After an error the tag returns to 1, so scrolling to the footer again
					// retries the load.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext,
								"加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext,
								msg.obj.toString());
					}
				}
				// This runs after both success and error. An empty list always ends in tag 4,
				// which stops load-more.
				if(checkList.size() == 0){
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh (action 2) closes the refresh header and scrolls back to
				// the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(
							R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// 读取数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	// 读取数据线程，action：1 初始化，2 刷新，3 加载更多
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();// Looper 准备
				// Locking on the fragment makes concurrent loads run one at a time, so the page
				// counters are not updated by two threads at once.
				synchronized (AddressStandardViewFrag.this) {
				Message msg = new Message();
				if (action == 1
						|| action == 2) {
					// Initial load and refresh always restart from page 1.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// When getQuery returns null, what becomes -1 and obj its mMessage, so the
						// error is shown and the rows already listed are kept.
						List<Address> list = getQuery(mCurrentPageno);
						if (list == null) {
							Log.i("fragment", "list为空");
                            msg.what = -1;
                            msg.obj = mMessage;
						} else {
							msg.what = list.size();
							msg.obj = list;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// When no further page exists, what becomes 1 with an empty list. The
						// handler then adds nothing and, since 1 < 10, sets tag 3.
						if (mCurrentPageno < mtotalPageCount) {
							List<Address> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<Address>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// Results are dropped only if the fragment's view is gone when the thread finishes.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}

			}
		}.start();
	}

	/**
	 * Returns the parsed page, or an empty list when the server has no rows, or null on a
	 * non-success response or an AppException. In both cases mMessage is set first. Any other
	 * exception propagates to the caller's catch.
	 */
	protected List<Address> getQuery(int pageIndex) {
		List<Address> list = null;

		try {
			Map<String,String> queryParams = new HashMap<String, String>();
			AppContext appContext = (AppContext)getActivity().getApplicationContext();
			queryParams.put("gridCode", appContext.getOrgGridCode());
			queryParams.put("address", condition_address);
			queryParams.put("estate_name", condition_building_name);
			// A comma-separated status is sent as checkStatus together with addressStatus "1"; a
			// single code goes into addressStatus with a fixed checkStatus. For example,
			// "10,13,15" splits into three parts and therefore takes the first branch.
			if (!StringUtils.isEmpty(condition_status)) {
				if(condition_status.split(",").length >1){
					queryParams.put("checkStatus",condition_status);
					queryParams.put("addressStatus","1");
				}else {
					queryParams.put("checkStatus", "10,13,15,16");
					queryParams.put("addressStatus",condition_status);
				}
			}else{
				queryParams.put("checkStatus","10,13,15,16");
			}
			// Requests 10 rows per page, which matches the threshold of 10 the handler uses to
			// decide whether more pages may follow.
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(queryParams),
					"queryBaseAddressByPage", pageIndex, 10);
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount  = vo.getTotalCount();
				// Dates in the response data are parsed with the format yyyy-MM-dd HH:mm:ss.
				Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gs.fromJson(vo.getData(), new TypeToken<List<Address>>(){}.getType());
				// An empty page is returned as an empty list rather than null, so the handler
				// shows the empty state instead of an error toast.
				if(list.size()==0){
					mMessage = "查询不到数据";
					list = new ArrayList<Address>();
				}
			}else{
                mMessage = vo.getResponseDesc();
				Log.d("addressError", vo.getResponseDesc());
				list = null;
		    }
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// An update, delete or cancel reported by the detail activity reloads the first page as a
		// refresh.
		if(resultCode == UPDATE_OK || resultCode == DELETE_OK || resultCode == CANCEL_OK ){
			loadLvQueryData(curTag, 1,mlvQueryHandler, 2);
		}
	}
	
	/**
	 * Uses action 1, so unlike a pull-to-refresh it does not close the refresh header or scroll to
	 * the top.
	 */
	public void onReflash(){
		loadLvQueryData(curTag, 1,mlvQueryHandler, 1);
	}
}
