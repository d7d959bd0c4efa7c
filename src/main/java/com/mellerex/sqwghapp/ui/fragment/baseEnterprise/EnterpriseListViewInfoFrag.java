/*
 * Shows a pull-to-refresh list of enterprise records fetched from the server ten at a time,
 * filtered by grid code, name and unit type passed in as fragment arguments. Each load runs on a
 * background thread that calls getQuery and packs the page into a Message: what holds the row
 * count or -1, and arg1 holds the action. The Message goes to a main-thread Handler, which merges
 * it into enterpriseList, the list the adapter renders. The list view's tag holds the load state
 * that the scroll listener checks before asking for the next page. loadpullList must run after the
 * view exists, because it wires the listeners, creates the Handler and then starts the first load.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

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
import com.mellerex.sqwghapp.adapter.EnterpriseListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Enterprise;
import com.mellerex.sqwghapp.entity.vo.EnterpriseVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseDetailInfoActivity;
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
 * 企业列表信息
 */
public class EnterpriseListViewInfoFrag extends ListFragment {

	/**
	 * Result codes from the detail screen; either one makes onActivityResult reload the list from
	 * page one.
	 */
	private static final int RESULT_BACK = -2;
	private static final int DELETE_OK = -3;
	private Context mContext = null;
	private String screening = "";
	private String condition = "";
	/**
	 * Backing list shared with the adapter; it is only changed inside the Handler, on the main
	 * thread.
	 */
	private List<EnterpriseVo> enterpriseList = new ArrayList<EnterpriseVo>();

	private PullToRefreshListView mQuerylistview = null;

	private Handler mlvQueryHandler;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	private BaseAdapter mBaseAdapter = null;

	private String curTag = null;

	/**
	 * Page counters and totals are written by getQuery on the load thread from the server reply,
	 * and read by the paging logic and the header text. mCurrentRecord is the 1-based index of the
	 * next record, e.g. 25 loaded rows give 26.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Error payload handed to the Handler when a load fails: a String from the server or the
	 * empty-result text, an AppException, or null if nothing was set yet.
	 */
	private Object mMessage = null;

	private Thread thread;

	private HttpPageVo vo;

	/**
	 * Filters read from the fragment arguments; an empty name or type is left out of the query.
	 */
	private String condition_grid;
	private String condition_name;
	private String condition_enterprise_type;

	/**
	 * 筛选数据的构造方法
	 */
	public static EnterpriseListViewInfoFrag newInstance(
			String condition_grid, String condition_name,
			String condition_enterprise_type) {
		// Filters travel as arguments so they survive fragment re-creation; onCreate reads them
		// back.
		EnterpriseListViewInfoFrag fragment = new EnterpriseListViewInfoFrag();
		Bundle args = new Bundle();
		args.putSerializable("condition_grid", condition_grid);
		args.putSerializable("condition_name", condition_name);
		args.putSerializable("condition_enterprise_type",
				condition_enterprise_type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_grid = getArguments().getString("condition_grid");
			condition_name = getArguments().getString("condition_name");
			condition_enterprise_type = getArguments().getString(
					"condition_enterprise_type");
		}

		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);

		// Header row that shows the total record count once data has arrived.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);

		// Footer row whose text and spinner report the paging state; the scroll listener detects
		// the end of the list by finding this view at the last visible position.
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

		EnterpriseListViewAdapter adapter = new EnterpriseListViewAdapter(
				mContext, R.layout.com_list_enterprise, enterpriseList);
		// Only one row's swipe layout may be open at a time.
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(adapter);

		loadpullList();
	}

	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Positions 0 and 1 and the footer are skipped as non-data rows; a data row is
				// resolved through the EnterpriseVo stored as its view tag, not through its
				// position.
				if (position == 0 || position == 1
						|| view == mlvQuery_footer)// 点击头部、底部无效
					return;

				EnterpriseVo qvo = (EnterpriseVo) view.getTag();
				if (qvo == null)
					return;

				Intent intent = new Intent(getActivity(),
						EnterpriseDetailInfoActivity.class);
				intent.putExtra("enterpriseId", qvo.getId());
				// The detail screen's result code decides in onActivityResult whether to reload.
				startActivityForResult(intent, 0);
			}

		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forward the event so the pull-to-refresh view keeps its own scroll tracking.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (enterpriseList.size() == 0)
					return;

				boolean scrollEnd = false;
				// Any failure while locating the footer counts as not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// 1: 可继续加载, 2: 加载中
				if (scrollEnd && lvDataState == 1) {
					// Mark the list as loading (2) before the request, so further scroll events do
					// not start a second page load until the Handler sets a new state.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);

					// 加载更多数据
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Pull-to-refresh reloads page one with action 2, so the Handler also ends
						// the refresh animation and scrolls to the top.
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});

		// Created on the main thread with no looper argument, so it runs on the main looper. It
		// must be assigned before the first load below, because every load posts to it.
		mlvQueryHandler = new Handler() {

			public void handleMessage(Message msg) {
				// what is the number of rows fetched, or -1 on failure; arg1 is the action that
				// produced it.
				if (msg.what >= 0) {

					@SuppressWarnings("unchecked")
					List<EnterpriseVo> lstData = (List<EnterpriseVo>) msg.obj;
					List<EnterpriseVo> lstDataTemp = new ArrayList<EnterpriseVo>();

					switch (msg.arg1) {
					// Initial load falls through to refresh: both replace the whole list with page
					// one.
					case 1:
						// 初次加载
					case 2:
						// 刷新
						if (enterpriseList != null)
							enterpriseList.clear();
						else
							enterpriseList = new ArrayList<EnterpriseVo>();

						enterpriseList.addAll(lstData);

						break;
					case 3:
						// 滚动翻页
						if (enterpriseList.size() > 0) {
							// Appends only rows whose id is not already listed, so a page that
							// overlaps earlier results adds no duplicates; each new row is
							// compared against the whole list.
							for (EnterpriseVo log1 : lstData) {
								boolean b = false;
								for (EnterpriseVo log2 : enterpriseList) {
									if (TextUtils.equals(log1.getId(), log2
											.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									enterpriseList.add(log1);
									lstDataTemp.add(log1);
								}
							}
						} else {
							enterpriseList.addAll(lstData);
						}

						break;
					}

					mCurrentRecord = enterpriseList.size() + 1;

					// 不足一页(10条)时已全部加载
					if (msg.what < 10) {
						// Fewer than ten rows means the last page. For example, a final page of 7
						// rows, or the empty list sent when no pages remain, sets state 3 and
						// shows the all-loaded text.
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// A full page of ten means more may follow, so state 1 lets the next
						// scroll to the footer request another page.
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// null falls back to a generic toast, an AppException shows its own toast, and
					// anything else, such as a server description, is shown as text.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// Checked after every reply, success or error: an empty list overrides the state
				// with 4 and the empty text; otherwise the header shows mTotalCount from the last
				// successful query.
				if (enterpriseList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}



				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh reply closes the refresh header, stamped with the current
				// local time, and jumps back to the first row.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}

		};

		this.loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	/**
	 * action: 1 初次加载, 2 刷新, 3 滚动翻页
	 */
	public void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts its own thread. The lock on the fragment makes overlapping loads, such
		// as a refresh during paging, run one after another so two loads never update the page
		// counters at once.
		new Thread() {
			public void run() {
				Looper.prepare();
				synchronized (EnterpriseListViewInfoFrag.this) {
				Message msg = new Message();
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// 也可以通过传递pageIndex参数判断是否为首次加载
						List<Enterprise> list = getQuery(mCurrentPageno);
						// getQuery returns null when the server reports failure or throws
						// AppException, so size() throws here; the catch below then turns it into
						// what = -1 with mMessage as payload.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// 获取下一页
						if (mCurrentPageno < mtotalPageCount) {
							List<Enterprise> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							// 否则显示全部加载
							msg.what = 1;
							msg.obj = new ArrayList<EnterpriseVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// Results are dropped unless the fragment still has its view, so the handler never
				// updates views that are gone.
				if( getView() != null){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}

	protected List<Enterprise> getQuery(int pageIndex) {
		try {
			List<Enterprise> lstRet = new ArrayList<Enterprise>();
			if (StringUtils.isEmpty(condition_grid)) {
				// Stored back into the field, so later pages and refreshes reuse the same grid
				// code.
				condition_grid = ((AppContext) (getActivity().getApplication()))
						.getOrgGridCode();
			}

            // Parameters are sent as one JSON object: gridCode always, uname and unitType only
            // when set.
            Map<String,String> map = new HashMap<String, String>();
            map.put("gridCode", condition_grid);
            if(!StringUtils.isEmpty(condition_name)){
            map.put("uname", condition_name);
            }

            if(!StringUtils.isEmpty(condition_enterprise_type)){
                map.put("unitType", condition_enterprise_type);
            }
            String param = GSONUtils.objToJson(map);

			// Ten rows per page; the Handler's comparisons with 10 depend on this size.
			vo = EvaluateBll.getComDbListByQueryParam(param, "baseUnitList", pageIndex,
					10);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The page counters are overwritten with the server's values, so mCurrentPageno
				// moves on only when a page was answered.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				// Dates in the payload are parsed with this fixed pattern; elements become
				// EnterpriseVo, the type the Handler casts to.
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				List dataList = gson.fromJson(vo.getData(),
						new TypeToken<List<EnterpriseVo>>() {
						}.getType());
				// An empty page still counts as success: the empty list is returned and mMessage
				// records why.
				if (dataList.size() == 0) {
					mMessage = "查询不到数据";
					dataList = new ArrayList<EnterpriseVo>();
				}

				return dataList;
			} else {
				// On failure the counters keep their old values and null is returned, with the
				// server's description kept for the Handler.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any other result code leaves the list as it is.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回刷新
		if (resultCode == DELETE_OK || resultCode == RESULT_BACK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler,
					1);
		}
	}

	public void onReflash() {
		// Uses action 1, so no refresh header is closed.
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops replies still queued for the Handler so none touch the destroyed views; loads
        // still running are filtered by the getView check in the load thread.
        mlvQueryHandler.removeCallbacksAndMessages(null);
    }
}
