/*
 * Shows a paged list of takeaway order records filtered by the fragment's arguments and the app's
 * grid code. It supports pull-to-refresh, loads more rows on scroll, and opens an order's detail
 * screen on tap. Each load runs getQuery on a worker thread inside loadLvQueryData and posts the
 * rows to mlvQueryHandler on the main thread, where arg1 says whether to replace the list (first
 * load or refresh) or merge a further page into it. The list view's tag holds the load state
 * shared by the scroll listener and the handler: 1 more can be loaded, 2 loading, 3 all loaded, 4
 * empty. getQuery also updates the page counters and the error message that the worker thread and
 * the handler read.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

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

public class TakeawayRecordInquireListViewFrag extends Fragment {

	private PullToRefreshListView mQuerylistview;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	private Handler mlvQueryHandler;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;

	private View mlvQuery_footer;
	/**
	 * Page last confirmed by the server in getQuery; load-more asks for this plus one, and a first
	 * load or refresh resets it to 1.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Page count from the last successful response; load-more only asks for another page while
	 * mCurrentPageno is below it.
	 */
	private int mtotalPageCount = 0;
	/**
	 * Total row count from the last successful response, shown in the header text.
	 */
	private int mTotalCount = 0;
	/**
	 * Failure detail from getQuery, either the server's response description or the caught
	 * AppException; it becomes msg.obj when a load fails.
	 */
	private Object mMessage = null;
	private Context mContext;

	private String mGridCode;
	private List mRecordList;
	private HttpPageVo vo;
	/**
	 * Rows backing the adapter; the same instance is handed to the adapter and the handler changes
	 * it in place with clear/add, so notifyDataSetChanged sees the new rows.
	 */
	private List<TakeawayRecordListVo> populationList = new ArrayList<TakeawayRecordListVo>();
	private String condition;
	private String condition_endTime;
	private String condition_startTime;
	private String screening;

	private String condition_orderCode;
	private String condition_unitName;
	private String condition_receiver;
	private String condition_receiverPhone;
	private String condition_receiverAddress;

	/**
	 * Stores the five search filters as arguments so they survive re-creation; onCreate reads them
	 * back under the same keys, and null or empty ones are left out of the query.
	 */
	public static TakeawayRecordInquireListViewFrag newInstance(String orderCode,String unitName,String receiver,String receiverPhone,String receiverAddress) {
		TakeawayRecordInquireListViewFrag fragment = new TakeawayRecordInquireListViewFrag();
		Bundle args = new Bundle();
		args.putString("orderCode", orderCode);
		args.putString("unitName", unitName);
		args.putString("receiver", receiver);
		args.putString("receiverPhone", receiverPhone);
		args.putString("receiverAddress", receiverAddress);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		
		if (getArguments() != null) {
			condition_orderCode = getArguments().getString("orderCode");
			condition_unitName = getArguments().getString("unitName");
			condition_receiver = getArguments().getString("receiver");
			condition_receiverPhone = getArguments().getString("receiverPhone");
			condition_receiverAddress = getArguments().getString("receiverAddress");
		}

		// Grid code of the current app context, sent as sysGridCode when non-empty.
		mGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The footer shows load-more status and a spinner; the TextView header shows the total
		// count once data arrives.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview,
				container, false);
		// 底部加载更多
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		
		return mQuerylistview;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -3 from a started activity reloads from page 1: the list is cleared and
		// loadpullList reinstalls the listeners and handler and issues an action-1 load.
		if (resultCode == -3) {
			populationList.clear();
			loadpullList();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before loadpullList, because the handler calls
		// notifyDataSetChanged on mBaseAdapter.
		mBaseAdapter = new TakeawayRecordListAdapter(mContext, populationList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	/**
	 * Wires click, scroll and refresh listeners, creates the result handler and starts the first
	 * page load; it runs on the main thread, so the no-argument Handler is bound to the main
	 * looper.
	 */
	private void loadpullList() {
		// 条目事件
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as header rows and the footer is ignored, so data
				// row n is at position n + 2; for example, position 2 opens populationList.get(0).
				if (position == 0 || position == 1
						|| view == mlvQuery_footer)
					return;
				TakeawayRecordListVo campaign = populationList.get(position - 2);
				if (campaign == null)
					return;
				Intent intent = new Intent(getActivity(),
						TakeawayOrderRecordDetailInfoActivity.class);
				intent.putExtra(
						"order_code", campaign.getOrder_code());
				startActivity(intent);
			}
		});
		// 滚动事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (populationList.size() == 0)
					return;
				boolean scrollEnd = false;
				try {
					// The bottom is reached when the footer is the last visible row; if looking up
					// its position throws, it counts as not at the bottom.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils
						.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load-more; setting tag 2 first stops further scroll events
				// from starting a second request until the handler sets a new state.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno,
							mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		// 刷新事件
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads page 1 as action 2, which replaces the list and later closes the
				// refresh indicator.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 数据装载
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the row count of the fetched page, or -1 on failure; arg1 is the
				// action passed to loadLvQueryData.
				if (msg.what >= 0) {
					List<TakeawayRecordListVo> list = (List<TakeawayRecordListVo>) msg.obj;
					List<TakeawayRecordListVo> reList = new ArrayList<TakeawayRecordListVo>();

					switch (msg.arg1) {
					case 1:
						if (populationList != null) {
							populationList.clear();
						} else {
							populationList = new ArrayList<TakeawayRecordListVo>();
						}
						populationList.addAll(list);
						break;
					case 2:
						if (populationList != null) {
							populationList.clear();
						} else {
							populationList = new ArrayList<TakeawayRecordListVo>();
						}
						populationList.addAll(list);
						break;
					case 3:
							// A further page is merged by id: rows whose id already appears in the
							// list are skipped, so overlapping pages do not show duplicates.
							if (populationList.size() > 0) {
								for (TakeawayRecordListVo json1 : list) {
									boolean exists = false;
									for (TakeawayRecordListVo json2 : populationList) {
										if (TextUtils.equals(json1.getId(), json2.getId())) {
											exists = true;
											break;
										}
									}
									if (!exists) {
										populationList.add(json1);
										reList.add(json1);
									}
								}
							} else {
								populationList.addAll(list);
							}
					}
					mCurrentRecord = populationList.size() + 1;

					// Page size is 10, so a full page means more may follow: 10 rows set state 1
					// and the load-more text, while 7 rows, or the 1 posted when no page is left,
					// set state 3.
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
					// A failure returns to state 1, so scrolling to the bottom again retries the
					// load.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);

					if (msg.obj == null) {// 未知错误
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides the state with 4; for example, a first load with 0 rows
				// first sets state 3, then 4 here.
				if (populationList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh (action 2) closes the pull indicator with the current time and
				// scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ (new Date()).toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// 第一次数据加载
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * Runs one request on a new thread and posts its result to handler with arg1 set to action: 1
	 * first load, 2 refresh, 3 next page.
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler,
			final int action) {

		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment lets one load at a time run getQuery, so the page
				// counters and mMessage it writes belong to the request this message is built
				// from.
				synchronized (TakeawayRecordInquireListViewFrag.this) {
				// First load and refresh reset the counters and fetch page 1. getQuery returns
				// null on failure, so campaigns.size() throws and the catch reports what -1 with
				// mMessage.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<TakeawayRecordListVo> campaigns = getQuery(mCurrentPageno);
						msg.what = campaigns.size();
						msg.obj = campaigns;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// With 3 pages, after page 3 mCurrentPageno equals mtotalPageCount, so no
						// request is made and an empty list with what 1 is posted, which the
						// handler shows as all loaded.
						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the request, and getQuery then
							// sets mCurrentPageno to the page number the server returns.
							List<TakeawayRecordListVo> campaigns = getQuery(mCurrentPageno + 1);
							msg.what = campaigns.size();
							msg.obj = campaigns;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<TakeawayRecordListVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The result is only posted while the fragment still has its view, so that the
				// handler does not touch views after they are gone. A result that finishes later
				// is dropped.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}

	/**
	 * Builds the filter map, requests one page of 10 rows by the named query and parses the JSON
	 * data into records; returns null when the server reports failure or an AppException is
	 * thrown, leaving the reason in mMessage.
	 */
	protected List<TakeawayRecordListVo> getQuery(int pageNo) {
		try {
			List<TakeawayRecordListVo> pb = new ArrayList<TakeawayRecordListVo>();
			Map<String, Object> map = new HashMap<String, Object>();
			
			// Only non-empty filters are sent, each under the key the server query uses.
			if (!StringUtils.isEmpty(mGridCode)) {
				map.put("sysGridCode", mGridCode);
			}
			if (!StringUtils.isEmpty(condition_orderCode)) {
				map.put("order_code", condition_orderCode);
			}
			if (!StringUtils.isEmpty(condition_unitName)) {
				map.put("unit_name", condition_unitName);
			}
			if (!StringUtils.isEmpty(condition_receiver)) {
				map.put("name", condition_receiver);
			}
			if (!StringUtils.isEmpty(condition_receiverPhone)) {
				map.put("phone", condition_receiverPhone);
			}
			if (!StringUtils.isEmpty(condition_receiverAddress)) {
				map.put("address", condition_receiverAddress);
			}

			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map), "queryTakeawayOrderByPage", pageNo, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {// 成功执行
				// Counters change only on success; a failed request keeps the previous page
				// numbers, so the next load-more asks for the same page again.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Dates in the records are parsed with the yyyy-MM-dd pattern.
				pb = new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(vo.getData(), new TypeToken<List<TakeawayRecordListVo>>() {
				}.getType());

				// An empty page still returns an empty list rather than null, so it counts as
				// success and reaches the handler with what 0.
				if (pb.size() == 0) {
					mMessage = "查询不到数据";
					pb = new ArrayList<TakeawayRecordListVo>();
				}
				return pb;
			} else {
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

}
