/*
 * Shows a paged list of takeaway units that match the search conditions passed in as fragment
 * arguments, with pull-to-refresh and load-more on scroll. Each load runs on a worker thread that
 * calls getQuery. getQuery posts the conditions to the paged query service and updates the shared
 * page counters. The worker then sends the rows to mlvQueryHandler, which merges them into
 * populationList on the main thread. The list view's tag holds the load state that the scroll
 * listener checks: 1 means more may follow, 2 loading, 3 all loaded, 4 empty. Tapping a row opens
 * the detail screen for that unit's id.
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
import com.mellerex.sqwghapp.adapter.TakeawayUnitListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.TakeawayUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.takeawayOrder.TakeawayUnitDetailInfoActivity;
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

/**
 * 
 * 外卖单位查询页面
 */
public class TakeawayUnitInquireListViewFrag extends Fragment {

	/**接口查询vo*/
	private HttpPageVo vo;
	/** 列表控件 */
	private PullToRefreshListView mQuerylistview;
	/** 页脚布局 */
	private View mlvQuery_footer;
	private Context mContext;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Page number last reported by the server. Load-more asks for this plus one, and actions 1 and
	 * 2 reset it to 1 before querying.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Total page count from the last successful response. Load-more stops requesting once
	 * mCurrentPageno reaches it.
	 */
	private int mtotalPageCount = 0;
	/**
	 * Total record count from the last successful response, shown in the header row.
	 */
	private int mTotalCount = 0;
	/**
	 * Holds what to report when a load fails: a response description string or an AppException.
	 * getQuery sets it, and the worker thread's catch blocks read it.
	 */
	private Object mMessage = null;
	/** 显示记录总数 */
	private TextView mlvQuery_head_totalcount;
	/** 页脚显示的文字 */
	private TextView mlvQuery_foot_more;
	/** 进度*/
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * The adapter is built on this same list object, so it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<TakeawayUnitListVo> populationList = new ArrayList<TakeawayUnitListVo>();
	private Handler mlvQueryHandler;

	/** 请求条件 */
	private String condition;
	private String screening;
	private String condition_hukou_address;
	private String condition_address;
	private String condition_name;
	private String condition_contact_info;
	private String condition_unit_address;
	private String condition_unit_name;
	private SysUser mUser;	
	private String condition_attention_degree;
	/**
	 * Sent as sysGridCode only when not empty.
	 */
	private String mGridCode = "";
	
	public static TakeawayUnitInquireListViewFrag newInstance(String condition_unit_name,
			String condition_contact_info, String condition_unit_address, String condition_attention_degree) {
		TakeawayUnitInquireListViewFrag mlistviewfragment = new TakeawayUnitInquireListViewFrag();
		Bundle mbundle = new Bundle();

		// These keys must match the ones onCreate reads back.
		mbundle.putString("unit_name", condition_unit_name);
		mbundle.putString("contact_info", condition_contact_info);
		mbundle.putString("unit_address", condition_unit_address);
		mbundle.putString("attention_degree", condition_attention_degree);
		
		mlistviewfragment.setArguments(mbundle);

		return mlistviewfragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_unit_name = getArguments().getString("unit_name");
			condition_contact_info = getArguments().getString("contact_info");
			condition_unit_address = getArguments().getString("unit_address");
			condition_attention_degree = getArguments().getString("attention_degree"); 
		}
		// Read once here, so every query from this fragment is sent with the same grid code.
		mGridCode = ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, viewGroup, false);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		// Header row that shows the total record count after each load that leaves rows in the
		// list.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		return mQuerylistview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new TakeawayUnitListAdapter(mContext, populationList);
		mQuerylistview.setAdapter(mBaseAdapter);
		// The adapter must be set before loading, because the handler calls notifyDataSetChanged
		// on mBaseAdapter.
		loadpullList();
	}

	/**
	 * 加载list
	 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first two positions are treated as header rows, so the data index is
				// position minus 2; for example, position 2 maps to populationList index 0.
				if (position == 0 || position == 1 || view == mlvQuery_footer) {
					return;
				}
				TakeawayUnitListVo datavo = populationList.get(position - 2);
				if (null == datavo)
					return;

				Intent intent = new Intent(getActivity(), TakeawayUnitDetailInfoActivity.class);
				intent.putExtra("TakeawayUnitId", datavo.getId());
				startActivityForResult(intent, 0);
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwards to the list view's own scroll handling before checking for load-more.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (populationList.size() == 0)
					return;
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; if the lookup
					// throws, the list is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only tag 1 starts a load. Setting tag 2 first means further scroll events cannot
				// start a second request while this one runs.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads page 1 with action 2, which replaces the list and later
				// completes the refresh header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		// Created here, on the thread running onActivityCreated, so handleMessage runs on that
		// thread's looper. It must exist before the first load below, which passes it to the
		// worker.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				
				// what carries the number of rows returned, or -1 on failure.
				if (msg.what >= 0) {
					List<TakeawayUnitListVo> list;
					list = (List<TakeawayUnitListVo>) msg.obj;
					List<TakeawayUnitListVo> restlist = new ArrayList<TakeawayUnitListVo>();
					
					switch (msg.arg1) {
					// First load and refresh both replace the whole list with page 1.
					case 1:
					case 2:
						if (populationList != null) {
							populationList.clear();
						} else {
							populationList = new ArrayList<TakeawayUnitListVo>();
						}
						populationList.addAll(list);
						break;
					case 3:
						// Rows from the next page whose id already appears in the list are
						// skipped, so a record that moved across pages between requests is not
						// shown twice.
						if (populationList.size() > 0) {
							for (TakeawayUnitListVo vo : list) {
								boolean isNew = false;
								for (TakeawayUnitListVo vo2 : populationList) {
									if(TextUtils.equals(vo.getId(), vo2.getId())) {
										isNew = true;
									}
								}
								if(!isNew) {
									populationList.add(vo);
									restlist.add(vo);
								}
							}
						} else {
							populationList.addAll(list);
						}
						break;
					}
					
					mCurrentRecord = populationList.size() + 1;
					
					// Pages are requested 10 rows at a time, so fewer than 10 means the last page.
					// For example, 23 records arrive as 10, 10 and 3, and the 3 sets tag 3.
					// Exactly 10 leaves tag 1, so the next scroll loads more. The empty list sent
					// when no page remains gives 0 and also marks the list full.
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
					// 有异常
					mQuerylistview.setTag(1);
					// Tag 1 lets the next scroll to the footer retry the load.
					mlvQuery_foot_more.setText(R.string.load_error);
					// obj is null when no error message was ever recorded.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Checked after both success and failure, so an empty list always ends in the
				// empty state.
				if (populationList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);

				// Only a pull-to-refresh load (action 2) stamps the refresh time and scrolls back
				// to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 加载数据
	 * 
	 * @param catalog
	 *            请求标示
	 * @param pageIndex
	 *            页码
	 * @param handler
	 *            消息句柄
	 * @param action
	 *            操作
	 *            <ul>
	 *            <strong>行为</strong>
	 *            <li>1:表示首次加载第一页数据</li>
	 *            <li>2:表示下拉刷新的时候获取数据</li>
	 *            <li>3:表示加载下一页的数据</li>
	 *            </ul>
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler, final int action) {
		// This runs on a worker thread, and the result is sent to the handler, which updates the
		// views on the main thread. The worker threads write the page counters one at a time,
		// under the fragment's lock.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (TakeawayUnitInquireListViewFrag.this) {
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure, so list.size() then throws; the catch
						// reports -1 with mMessage.
						List<TakeawayUnitListVo> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage; 
					}
				}
				if (action == 3) {
					try {
						// Example: after page 1 the server reports page 1 of 3, so pages 2 and 3
						// are fetched in turn. Once the counter reaches 3, no further request is
						// made.
						if (mCurrentPageno < mtotalPageCount) {
							List<TakeawayUnitListVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							// No page remains, so an empty result with a count below 10 is sent,
							// and the handler marks the list fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList<TakeawayUnitListVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage ;
					}
				}
				// The result is sent only while the fragment still has its view; it is dropped
				// once the view is gone.
				if (TakeawayUnitInquireListViewFrag.this.getView() != null) {
					// arg1 tells the handler which action produced the rows: replace, append, or
					// refresh.
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			};
		}.start();
	}

	/**获取查询数据
	 * @param mCurrentPageno2 页码
	 * @return 查询结果，出错时为null
	 */
	protected List<TakeawayUnitListVo> getQuery(int mCurrentPageno2) {
		try {
			List<TakeawayUnitListVo> list = new ArrayList<TakeawayUnitListVo>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Only non-empty conditions are added, so blank search fields do not filter the query.
			if (!StringUtils.isEmpty(mGridCode)) {
				map.put("sysGridCode",mGridCode);					
			}
			if (!StringUtils.isEmpty(condition_unit_name)) {
				map.put("name", condition_unit_name);
			}
			if (!StringUtils.isEmpty(condition_contact_info)) {
				map.put("unit_contact", condition_contact_info);
			}
			if (!StringUtils.isEmpty(condition_unit_address)) {
				map.put("unit_address", condition_unit_address);
			}
			if (!StringUtils.isEmpty(condition_attention_degree)) {
				map.put("attention_degree", condition_attention_degree);
			}
			
			
			// The page size of 10 here is what the handler's below-10 check relies on to detect
			// the last page.
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map), "queryTakeawayUnitByPage", mCurrentPageno2, 10);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The counters come from the response, so the next load-more continues from the
				// page the server actually returned.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
				list = gson.fromJson(vo.getData(),new TypeToken<List<TakeawayUnitListVo>>() {
				}.getType());
				// An empty result still returns a list, so the handler shows the empty state
				// rather than an error toast.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<TakeawayUnitListVo>();
				}
				return list;
			} else {
				// Non-success responses keep the server's description for the error toast and
				// return null.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			// The exception itself is kept so the handler can call its makeToast.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}
}
