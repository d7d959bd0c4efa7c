/*
 * Shows fire units read from the local database as a pull-to-refresh list, filtered by the grid
 * code, unit name, unit code and security level passed to newinstance. onCreate copies those
 * arguments into fields. onCreateView builds the list with a total-count header and a load-state
 * footer. onActivityCreated attaches the adapter over fireUnitList and calls loadpullList, which
 * wires the listeners and starts the first load. Each load runs getQuery on a worker thread and
 * sends a Message to mlvQueryHandler, where what carries the row count (or -1 on error) and arg1
 * the action (1 initial, 2 refresh, 3 next page).
 */
package com.mellerex.sqwghapp.ui.fragment.fireUnit;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.mellerex.sqwghapp.adapter.FireUnitListViewAdapter;
import com.mellerex.sqwghapp.dao.FireUnitDao;
import com.mellerex.sqwghapp.entity.vo.FireUnitVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitAddActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireUnitOfflineListFrag extends ListFragment {
	private String condition_gridCode;
	private String condition_unit_name;
	private String condition_unit_code;
	private String condition_security_level;

	private String screening = "";
	private String condition = "";

	private Context mContext = null;

	/**
	 * Backing list shared with the adapter; the handler clears and refills this same instance, so
	 * the adapter shows the new rows after notifyDataSetChanged.
	 */
	private List<FireUnitVo> fireUnitList = new ArrayList<FireUnitVo>();

	private PullToRefreshListView mQuerylistview = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private TextView mlvQuery_head_totalcount;
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	private int mCurrentPageno = 1; // 当前页码
	private int mCurrentRecord = 1; // 下一条记录的序号
	private int mtotalPageCount = 0; // 查询之后得到的总页数
	private int mTotalCount = 0; // 查询之后得到的总记录数
	/**
	 * Set by getQuery when no rows match, and sent as msg.obj when a load throws; the handler
	 * toasts it, or a fixed message when it is null.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;
	/**
	 * Same value as Activity.RESULT_OK, which the fragment compares against in onActivityResult.
	 */
	private static final int RESULT_OK = -1;

	/**
	 * Packs the four filters into the arguments Bundle under the keys that onCreate reads back.
	 */
	public static FireUnitOfflineListFrag newinstance(String condition_gridCode, String condition_unit_name,
			String condition_unit_code, String condition_security_level) {
		FireUnitOfflineListFrag mQuerryFragment = new FireUnitOfflineListFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition_gridCode", condition_gridCode);
		bundle.putString("condition_unit_name", condition_unit_name);
		bundle.putString("condition_unit_code", condition_unit_code);
		bundle.putString("condition_security_level", condition_security_level);
		mQuerryFragment.setArguments(bundle);
		return mQuerryFragment;
	}

	/* 初始化数据及筛选条件（网格、单位名称、单位编码、安全等级） */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			// Missing or null filters become empty strings, so the isEmpty checks in getQuery
			// treat them as absent.
			condition_gridCode = mBundle.getString("condition_gridCode") == null ? "" : mBundle
					.getString("condition_gridCode");

			condition_unit_name = mBundle.getString("condition_unit_name") == null ? "" : mBundle
					.getString("condition_unit_name");

			condition_unit_code = mBundle.getString("condition_unit_code") == null ? "" : mBundle
					.getString("condition_unit_code");

			condition_security_level = mBundle.getString("condition_security_level") == null ? "" : mBundle
					.getString("condition_security_level");

		}
	}

	/* 初始化布局 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);

		// The footer shows the load-state text and a progress bar; the click listener skips it and
		// the scroll listener uses it to detect the end of the list.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		// 显示总记录数的表头
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		// The header takes adapter position 0, which is why item clicks at position 0 are ignored.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

		return mQuerylistview;
	}

	/* 初始化数据和界面 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FireUnitListViewAdapter adapter = new FireUnitListViewAdapter(
				mContext, R.layout.frag_fire_unit_listitem, fireUnitList, "offline");
		adapter.setMode(Attributes.Mode.Single);

		mBaseAdapter = adapter;
		// The header and footer were already added in onCreateView, before the adapter is set
		// here.
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	/* 加载列表 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Position 0 is the total-count header, and the footer is not a data row either.
				if (pos == 0 || view == mlvQuery_footer)
					return;

				// The row view's tag holds its FireUnitVo; rows without one do nothing.
				FireUnitVo fireUnit = (FireUnitVo) view.getTag();
				if (fireUnit == null)
					return;
				Intent intent = new Intent(getActivity(),
						FireUnitAddActivity.class);
				intent.putExtra("id", fireUnit.getId());
				// Opens the unit with state 3 and request code 0; a RESULT_OK return triggers a
				// refresh in onActivityResult.
				intent.putExtra("state", 3);
				startActivityForResult(intent, 0);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget keeps tracking the scroll state.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				if (fireUnitList.size() == 0)
					return;

				boolean scrollEnd = false;
				try {
					// The list is at its end when the footer is the last visible row; if
					// getPositionForView throws, the catch counts that as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag 1 means more rows can be loaded; setting tag 2 first keeps later scroll
				// events from starting another load.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// 滚动到底部且还有更多数据时加载下一页
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// Action 3 makes loadLvQueryData skip the query and send a Message with what 0
					// and no obj, so the handler adds nothing and marks the list fully loaded
					// because 0 is below 10.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// A pull reloads with action 2, which replaces the rows and also ends the
						// refresh animation in the handler.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// Created here on the main thread, so messages sent from the worker thread in
		// loadLvQueryData are handled where views may be updated.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<FireUnitVo> lst = (List<FireUnitVo>) msg.obj;
					List<FireUnitVo> newdata = new ArrayList<FireUnitVo>();

					// Only actions 1 and 2 replace the list contents; any other action falls
					// through and leaves the list untouched.
					switch (msg.arg1) {
					case 1: // 初始查询
					case 2: // 刷新操作
						if (fireUnitList != null)
							fireUnitList.clear();
						else
							// 为空则新建列表
							fireUnitList = new ArrayList<FireUnitVo>();
						fireUnitList.addAll(lst);
					}
					// mCurrentRecord points one past the last shown row, so 7 rows give 8.
					mCurrentRecord = fireUnitList.size() + 1;

					// 列表标签：1 可加载更多，2 加载中，3 已全部加载，4 无数据
					if (msg.what < 10) { // 返回的数据少于10条，则数据已经全部加载
						// Example: a query returning 7 rows gives what 7, so the tag becomes 3 and
						// the footer shows the full text, while 25 rows leave tag 1 and the
						// load-more text.
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "\u52a0\u8f7d\u51fa\u9519");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Checked after both the success and the error path, so an empty list always ends
				// in tag 4 with the empty text, overriding the states set above.
				if (fireUnitList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				// The header shows the current row count between two fixed pieces of text.
				mlvQuery_head_totalcount.setText("\u5171\u6709\uff1a"
						+ fireUnitList.size() + "\u6761");
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only refresh actions finish the pull-to-refresh animation, stamped with the
				// current local time.
				if (msg.arg1 == 2)
				// Call onRefreshComplete when the list has been refreshed.
				{
					mQuerylistview.onRefreshComplete(
							mContext.getString(R.string.pull_to_refresh_update) + ""
									+ new Date().toLocaleString());
					// /设置不管刷新有没有成功，都回到第一个条目。
					mQuerylistview.setSelection(0);
				}
			}
		};

		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

	}

	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				// Prepares a Looper on this worker thread before the Message is built.
				Looper.prepare();
				Message msg = new Message();
				List<FireUnitVo> lvQueryData = null;
				// 仅初始查询和刷新时读取数据
				if (action == 1 || action == 2) {
					// These shared counters are reset on the worker thread before the query runs.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						lvQueryData = getQuery();
						// what carries the row count so the handler can tell a short result (under
						// 10) from a full one.
						msg.what = lvQueryData.size();
						msg.obj = lvQueryData;

					} catch (Exception e) {
						// -1 makes the handler show the error text and toast msg.obj.
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;// 告知handler当前的操作类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/* 按网格等筛选条件从本地库查询消防单位列表 */
	protected List<FireUnitVo> getQuery() {

		// Cleared first so the message from an earlier empty result does not carry over into this
		// load.
		mMessage = null;
		List<FireUnitVo> datas = new ArrayList<FireUnitVo>();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// With no grid filter, the application's organisation grid code is used and kept in the
		// field for later loads.
		if (StringUtils.isEmpty(condition_gridCode)) {

			condition_gridCode = ((AppContext) mContext
					.getApplicationContext()).getOrgGridCode();
		}

		Map<String, String> map = new HashMap<String, String>();

		// The grid code is wrapped in % on both sides before it reaches the DAO; the other filters
		// are added only when they are not empty.
		map.put("gridCode", "%" + condition_gridCode + "%");

		if (!StringUtils.isEmpty(condition_unit_code)) {
			map.put("unitCode", condition_unit_code);
		}
		if (!StringUtils.isEmpty(condition_unit_name)) {
			map.put("name", condition_unit_name);
		}
		if (!StringUtils.isEmpty(condition_security_level)) {
			map.put("securityLevel", condition_security_level);
		}
		datas = com.mellerex.sqwghapp.dao.FireUnitDao.getInstance()
				.getListByParamMap(map);

		System.out.println("ls.size++++++++++++++" + datas.size());
		// An empty result is still returned as an empty list, so the handler takes the success
		// path and then shows the empty state.
		if (datas.size() == 0) {
			// mMessage is set here and cleared when the next query starts.
			mMessage = "\u67e5\u8be2\u4e0d\u5230\u6570\u636e";
			datas = new ArrayList<FireUnitVo>();
		}
		return datas;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of RESULT_OK reloads the list with the refresh action; any other result leaves
		// the list as it is.
		if (resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);

		}
	}
}
