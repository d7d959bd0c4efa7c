/*
 * Shows a paged list of patrol records for one rental house, whose id comes from newInstance, with
 * pull-to-refresh and load-more on scroll. onActivityCreated binds the adapter and calls
 * loadpullList, which wires the listeners, creates the UI handler and starts the first load. Every
 * fetch runs on a new background thread in loadLvQueryData, which calls getQuery for one 10-row
 * page and posts the rows back with arg1 set to the action: 1 first load, 2 refresh, 3 next page.
 * The handler merges the rows into patrolList and keeps the load state as an integer tag on the
 * list view: 1 more available, 2 loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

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

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.RentalHousePatrolListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.entity.vo.RentalHousePatrolVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalPatrolDetailActivity;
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

public class RentalHouseDetailPatrolInfoFrag extends Fragment {

	/** 添加 **/
	public static final int STATUS_ADD = 0;
	/** 修改 **/
	public static final int STATUS_EDIT = 1;
	/** 成功 **/
	public static final int UPDATE_SUCCESS = 2;

	/**
	 * Bundle key written by newInstance and read back in onCreate.
	 */
	public static final String ARG_PARAM_RENTALID = "rentalId";

	private View mView;

	/**
	 * Sent as the "id" query parameter in getQuery.
	 */
	private String mRentalId;
	private Context mContext;
	private Handler mlvQueryHandler;

	private View mlvQuery_footer;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_foot_more;
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	private HttpPageVo vo;

	/**
	 * Page last loaded: reset to 1 on a first load or refresh, then overwritten from the server
	 * response in getQuery. Load-more asks for the page after it.
	 */
	private int mCurrentPageno = 1;// 页号加记录数
	private int mCurrentRecord = 1;
	/**
	 * Taken from the last successful response. Load-more stops asking the server once
	 * mCurrentPageno reaches it.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;

	/**
	 * Error for the handler: either the server's response text or an AppException. The handler
	 * toasts only an AppException, and a default text when this is null.
	 */
	private Object mMessage = null;

	/**
	 * Backs the adapter. It is changed on the UI thread only, by the handler and by
	 * onActivityResult.
	 */
	private List<RentalHousePatrolVo> patrolList = new ArrayList<RentalHousePatrolVo>();
	private View mFooterView ;// 底部view
	private ProgressBar mProgress_footer;
	private TextView mText_footer;
	/**
	 * Set through setmRentalHouseDetailVo. It is handed to the adapter in onActivityCreated and
	 * read for result code 87, so it must be set before both.
	 */
	private RentalHouseDetailVo mRentalHouseDetailVo;

	public static RentalHouseDetailPatrolInfoFrag newInstance(String rentalId) {
		RentalHouseDetailPatrolInfoFrag fragment = new RentalHouseDetailPatrolInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_RENTALID, rentalId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null){
			mRentalId = getArguments().getString(ARG_PARAM_RENTALID);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated root is itself the pull-to-refresh list, and it is returned as the
		// fragment's view.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		// 设置listview底部
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added here, before setAdapter runs in onActivityCreated, which older
		// ListView versions require.
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}

	/**
	 * Must run after the adapter is set, because the handler calls mBaseAdapter. Calling it again,
	 * as onActivityResult does, replaces the listeners and the handler and starts a new page-1
	 * load.
	 */
	private void loadpullList() {
		/*
		 * 下拉刷新
		 */
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == mlvQuery_footer)
					return;

				// 点击查看
				RentalHousePatrolListViewAdapter.ViewHolder vh = (RentalHousePatrolListViewAdapter.ViewHolder) view.getTag();
				// The row's record is read from the tag the adapter puts on the name view. Rows
				// without one are ignored.
				RentalHousePatrolVo vo = (RentalHousePatrolVo) vh.tvName.getTag();
				if (vo == null)
					return;

				Intent intent = new Intent(getActivity(), RentalPatrolDetailActivity.class);
				// Only the patrol id is passed. The result comes back to onActivityResult under
				// request code 0.
				intent.putExtra("patrolId", vo.getPatrol_id());
				startActivityForResult(intent, 0);
			}
		});
		
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if(patrolList.size() == 0){
					return;
				}

				boolean isLastRow = false;
				// 判断是否滚动到底部
				try {
					// The list is at the bottom when the footer's position equals the last visible
					// position. Any exception leaves isLastRow false, so no load starts.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
						isLastRow = true;
					}
				} catch (Exception e) {
				}

				int loadState = StringUtils.toInt(mQuerylistview.getTag());
				// Loads only when the tag is 1. Setting 2 first keeps further scroll events from
				// starting a second request for the same page before the handler resets the tag.
				if (isLastRow && loadState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}

		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1, with action 2 so the handler replaces the
				// list and closes the refresh header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}

		});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// msg.what holds the number of rows returned, or -1 on failure.
				if (msg.what >= 0) {
					List<RentalHousePatrolVo> data = (List<RentalHousePatrolVo>) msg.obj;
					List<RentalHousePatrolVo> currentData = new ArrayList<RentalHousePatrolVo>();
					// arg1 is the action passed to loadLvQueryData.
					switch (msg.arg1) {
					case 1:
					case 2:
						if (patrolList != null) {
							patrolList.clear();
						} else {
							patrolList = new ArrayList<RentalHousePatrolVo>();
						}
						patrolList.addAll(data);
						break;
					case 3:
						// Rows on a new page whose patrol id is already in the list are dropped,
						// so overlapping pages add no duplicates.
						if (patrolList.size() > 0) {
							for (RentalHousePatrolVo up : data) {
								boolean b = false;
								for (RentalHousePatrolVo uptwo : patrolList) {
									if (TextUtils.equals(up.getPatrol_id(), uptwo.getPatrol_id())) {
										b = true;
										break;
									}
								}
								if (!b) {
									patrolList.add(up);
									currentData.add(up);
								}
							}
						} else {
							patrolList.addAll(data);
						}
						break;
					}
					// One past the row count. For example, 25 rows give 26. loadLvQueryData resets
					// it to 1 on a reload.
					mCurrentRecord = patrolList.size() + 1;
					// The page size is 10, so a page of fewer than 10 rows is the last one and
					// sets tag 3. A full page of 10 sets tag 1 so the next scroll asks for more.
					// For example, pages of 10, 10 and 4 rows end with what = 4 and tag 3.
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
					// The tag was set back to 1 above, so the next scroll to the bottom retries
					// the same page.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					}

				}
				// Runs after every message, errors included. An empty list overrides the tags set
				// above with 4.
				if (patrolList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only for a refresh: the header gets the update time, and the list jumps back to
				// the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0); // 定位到第一个
				}

			}
		};
		// First load, action 1, which replaces the list.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Looper.prepare();// 调用此方法为当前线程创建Looper对象
				Message msg = new Message();
				List<RentalHousePatrolVo> new_list = null;
				// Locking on the fragment makes fetches run one at a time, so the page counters
				// that getQuery reads and writes are not interleaved between threads.
				synchronized (RentalHouseDetailPatrolInfoFrag.this) {
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;// 当前第一条记录数
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure, so new_list.size() throws. The catch
						// then sends -1 with mMessage.
						new_list = getQuery(mCurrentPageno);
						msg.what = new_list.size();
						msg.obj = new_list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// Past the last page no request is made. what = 1 with an empty list makes
						// the handler add nothing and, since 1 < 10, set tag 3. For example,
						// current page 3 of 3.
						if (mCurrentPageno < mtotalPageCount) {
							new_list = getQuery(mCurrentPageno + 1);
							msg.what = new_list.size();
							msg.obj = new_list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<RentalHousePatrolVo>();
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}

				}

				// Results are dropped if the fragment no longer has its view, so the handler never
				// updates views of a gone fragment.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}

			}
		}.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler refills patrolList in place rather than replacing it, then notifies this
		// adapter.
		mBaseAdapter = new RentalHousePatrolListViewAdapter(mContext, R.layout.com_list_rentalpatrol, patrolList,mRentalHouseDetailVo);
		mQuerylistview.setAdapter(mBaseAdapter);

		loadpullList();

	}

	/**
	 * Runs on a background thread. It asks the server for one page of 10 rows filtered by the
	 * rental id. On success it updates the page counters from the response and returns the parsed
	 * rows, or an empty list. On a failure code or an AppException it stores mMessage and returns
	 * null.
	 */
	protected List<RentalHousePatrolVo> getQuery(int pageno) {
		try {
			List<RentalHousePatrolVo> patrolList = new ArrayList<RentalHousePatrolVo>();
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", mRentalId);
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map),
					"queryRentalPatrolByPage", pageno, 10);
			if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				String json = vo.getData();
				GsonBuilder builder = new GsonBuilder();
				builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson gson = builder.create();
				Type type = new TypeToken<List<RentalHousePatrolVo>>(){}.getType();
				patrolList = gson.fromJson(json, type);
				// An empty page is returned as a new empty list, with a no-data note left in
				// mMessage.
				if(patrolList.size() == 0){
					mMessage = "查询不到数据";
					patrolList = new ArrayList<RentalHousePatrolVo>();
				}
				return patrolList;
			}else {
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}

		return null;
	}

	public void setmRentalHouseDetailVo(RentalHouseDetailVo mRentalHouseDetailVo) {
		this.mRentalHouseDetailVo = mRentalHouseDetailVo;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 88, or the event page's result code, clears the list and reloads from page 1
		// through loadpullList.
		if (resultCode == 88
				|| resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
			patrolList.clear();
			mBaseAdapter.notifyDataSetChanged();
			loadpullList();
		}else if(resultCode == 87){
			String patrolId = data.getStringExtra("id");
			String content = data.getStringExtra("suggestion");

			Intent intent = new Intent(mContext, EventCollectActivity.class);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("houseName", mRentalHouseDetailVo.getAddress());
			map.put("address", mRentalHouseDetailVo.getAddress());
			map.put("event_content", content);
			map.put("gridCode", mRentalHouseDetailVo.getGridCode());
			map.put("rentalHouseId",mRentalHouseDetailVo.getHouseId());
			map.put("rentalProId", patrolId);
			map.put("rentalHouseName", mRentalHouseDetailVo.getAddress());
			map.put("rentalHouseGrid",mRentalHouseDetailVo.getGridCode());
			map.put("address_x", mRentalHouseDetailVo.getCenter_x());
			map.put("address_y", mRentalHouseDetailVo.getCenter_y());
			intent.putExtra("taskParamMap", GSONUtils.objToJson(map));
			intent.putExtra("event_type", "rentaltoevent");
			startActivityForResult(intent, 0);
		}

	}

}
