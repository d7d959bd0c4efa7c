/*
 * Shows a unit's takeaway order records as a paged, pull-to-refresh list with a total-count header
 * and a footer that reports the loading state. The unit id comes from the fragment arguments and
 * the grid code from the application context, and both become query parameters in getQuery.
 * loadLvQueryData runs getQuery on a new thread and posts the rows to mlvQueryHandler, putting the
 * row count (or -1) in what and the action in arg1. The handler merges the rows into
 * populationList and stores the list state as the list view's tag, which the scroll listener reads
 * before fetching the next page.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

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

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TakeawayRecordListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.TakeawayRecordListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.takeawayOrder.TakeawayOrderRecordDetailInfoActivity;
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

public class TakeawayUnitRecordInquireListViewFrag extends Fragment
{
	private static final String ARG_UNITID = "unit_id";
	private Context mContext;

	private String mUnitId;
	private String mGridCode;

	private PullToRefreshListView mQuerylistview;
	private BaseAdapter mBaseAdapter = null;

	private Handler mlvQueryHandler;

	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	private TextView mlvQuery_head_totalcount;

	private List mRecordList;
	private String curTag = null;


	/**
	 * Holds the page last returned by the server. Load-more requests this page plus one, and a
	 * successful getQuery overwrites it with the server's current page.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * This and mTotalCount stay 0 until a request succeeds, because only a successful getQuery
	 * sets them.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Holds the error payload sent to the handler on failure. It is a server response description,
	 * an AppException, or a text set when a page comes back empty.
	 */
	private Object mMessage = null;

	private String condition;
	private String screening;
	private String condition_startTime;
	private String condition_endTime;
	private String condition_unitName;
	private String condition_inspection_place;
	private String condition_receiver;
	private String condition_receiverPhone;
	private String condition_receiverAddress;
	private String condition_orderCode;
	/**
	 * The adapter holds this same list instance, so the handler clears and fills it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<TakeawayRecordListVo> populationList  = new ArrayList<>();
	private HttpPageVo vo;


	/**
	 * The unit id goes through the arguments bundle, so onCreate can read it again when the system
	 * recreates the fragment.
	 */
	public static TakeawayUnitRecordInquireListViewFrag newInstance(String param2) {
		TakeawayUnitRecordInquireListViewFrag fragment = new TakeawayUnitRecordInquireListViewFrag();
		Bundle args = new Bundle();
		args.putString(ARG_UNITID, param2);
		fragment.setArguments(args);
		return fragment;
	}


	public TakeawayUnitRecordInquireListViewFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();


		if (getArguments() != null) {
			mUnitId = getArguments().getString(ARG_UNITID);
		}

		// When not empty, this grid code is sent as sysGridCode with every query.
		mGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);//activity_listview

		// The footer is inflated without a parent. The click and scroll listeners recognise it by
		// this view reference.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		// This header shows the total record count, which the handler sets after each non-empty
		// result.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		return mQuerylistview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果提交成功,资源无刷新数据,则重新刷新数据.
		if(resultCode == -3){
			populationList.clear();
			loadpullList();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before loadpullList runs, because the handler calls
		// notifyDataSetChanged on it.
		mBaseAdapter = new TakeawayRecordListAdapter(mContext, populationList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();


    }

	private void loadpullList(){
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions 0 and 1 are treated as header rows, so data row i sits at position
				// i+2. For example, position 2 opens populationList.get(0).
				if (position == 0 || position == 1 || view == mlvQuery_footer)return;
				TakeawayRecordListVo vo = populationList.get(position - 2);//顶部总数,顶部固定
				if (vo == null) return;
				Intent intent = new Intent(getActivity(), TakeawayOrderRecordDetailInfoActivity.class);
				intent.putExtra("order_code", vo.getOrder_code());
				startActivity(intent);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// An empty list never triggers load-more.
				if(populationList.size() == 0) return;
				boolean scollEnd = false;
				try {
                    //判断最后一个view显示不完整时,仍为需要滚动到底部的判断条件
                    if(view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scollEnd = true;

				} catch (Exception e) {
					scollEnd = false;
				}

				// 列表状态: 1 可加载更多, 2 加载中, 3 已全部加载, 4 无数据
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load. Setting state 2 first stops repeated scroll events
				// from starting a second request while one is running.
				if(scollEnd && lvDataState == 1){
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText( R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag,mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);
			}
		});

		// 对ListView设置下拉动作监听
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler,
						2);
			}
		});

		// 初始化线程
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {

					List add_list = (List) msg.obj;
					List return_list = new ArrayList();
					// Actions 1 and 2 replace the list. Action 3 appends only rows whose id is not
					// already present, so repeated rows are skipped.
					switch (msg.arg1){
						case 1:
						case 2:
							if (populationList != null) {
								populationList.clear();
							} else {
								populationList = new ArrayList<>();
							}
							populationList.addAll(add_list);
							break;
						case 3:
							if (populationList.size() > 0) {
								for (TakeawayRecordListVo pv_add : (List<TakeawayRecordListVo>) add_list) {
									boolean bo_return = false;
									for (TakeawayRecordListVo pv_source : populationList) {
										if (TextUtils.equals(pv_add.getId(), pv_source.getId())) {
											bo_return = true;
											break;
										}
									}
									if (!bo_return) {
										populationList.add(pv_add);
										return_list.add(pv_add);
									}
								}
							} else {
								populationList.addAll(add_list);
							}
							break;

					}
					// Points one past the last row; for example, 23 rows give 24.
					mCurrentRecord = populationList.size() + 1;
					// Pages hold 10 rows, so fewer than 10 means the last page (state 3), and
					// exactly 10 means more may follow (state 1). With 20 records, page 2 returns
					// 10 and keeps state 1. The next load-more finds page 2 is not below the total
					// of 2, sends an empty list with what 1, and the list ends in state 3.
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
					// The tag set to 1 on error lets a later scroll to the footer retry the same
					// page.
					mlvQuery_foot_more.setText(R.string.load_error);
					// A null payload gets a generic toast, an AppException shows its own toast,
					// and anything else is shown as text.
					if(msg.obj==null)ToastUtils.showToast(mContext, "加载出错");
					else if(msg.obj instanceof AppException)((AppException)msg.obj).makeToast(mContext);
					else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}
				// An empty list, even after an error, ends in state 4, which the scroll listener
				// never acts on. After that, only a pull refresh or a -3 result reloads the list.
				if(populationList.size()==0){
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText( R.string.load_empty);
				}else{
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh ends the refresh header with a timestamp and scrolls back to
				// the top.
				if(msg.arg1 == 2){
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// 加载第1页数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	// action: 1 首页加载, 2 下拉刷新, 3 加载更多
	private void loadLvQueryData(final String what, final int pageIndex, final Handler handler, final int action) {
		// Each call starts a new thread. The synchronized block makes overlapping requests run one
		// at a time, so their writes to the paging fields do not interleave.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (TakeawayUnitRecordInquireListViewFrag.this) {
				List list = new ArrayList();
				if (action == 1 ||
						action == 2) {
					// 商家分页查询列表
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null when the server reports failure or throws
						// AppException. list.size() then throws, and the catch below sends -1 with
						// mMessage.
						list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if(action == 3)
				{
					try {
						// 加载更多
						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the request. getQuery then
							// overwrites mCurrentPageno with the server's current page on success.
							list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							// Once the current page has reached the total, no request is made. The
							// empty list with what 1 makes the handler mark the list fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList();
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// A result that finishes after the fragment has lost its view is dropped, so the
				// list, footer and tag keep their previous state.
				if(getView() != null){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}

	/**
	 * 列表数据查询
	 * @param current_page
	 * @return
	 */
	protected List<TakeawayRecordListVo> getQuery(int current_page) {
		List list = null;
		try {
			// Parameters are sent as one JSON object. An empty grid code or unit id is left out
			// rather than sent blank.
			Map<String, String> param = new HashMap<String, String>();
			if (!StringUtils.isEmpty(mGridCode)) {
				param.put("sysGridCode", mGridCode);
			}
            if (!StringUtils.isEmpty(mUnitId)) {
				param.put("unit_id", mUnitId);
			}
			String jsonParams = GSONUtils.objToJson(param);
			// The page size of 10 passed here must match the handler's check for what equal to 10.
			vo = EvaluateBll.getComDbListByQueryParam(jsonParams, "queryTakeawayOrderByPage", current_page, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {    //数据响应成功,
				mCurrentPageno = vo.getCurrentPageNo();//当前页面
				mtotalPageCount = vo.getTotalPageCount();//总页面数
				mTotalCount = vo.getTotalCount();//总记录数
				// Dates in the returned rows are parsed with the yyyy-MM-dd pattern.
				list = new GsonBuilder().setDateFormat("yyyy-MM-dd").create()
						.fromJson(vo.getData(), new TypeToken<List<TakeawayRecordListVo>>() {}.getType());
				// An empty page still returns an empty list, so the caller sends what 0. The
				// handler then sets state 3, and because the list is empty, state 4.
				if (list.size() == 0){
					mMessage =  "查询不到数据";
					list = new ArrayList();
				}

			} else {
				//请求异常提示
				mMessage = vo.getResponseDesc();
			}
		}catch (AppException ex){
			// The exception itself is stored, so the handler can call its makeToast.
			mMessage = ex;
			ex.printStackTrace();
		}
		return list;
	}
}
