/*
 * Shows one fire unit's inspection records as a paged list that supports pull-to-refresh, and
 * loads each page on a worker thread. onActivityCreated binds the adapter, then loadpullList wires
 * the click, scroll and refresh listeners, creates the main-thread Handler and starts the first
 * load. loadLvQueryData calls getQuery off the main thread and posts a Message: what carries the
 * row count or -1, and arg1 carries the action (1 initial, 2 refresh, 3 load more). The list
 * view's tag serves as the load state: 1 means ready for more, 2 loading, 3 all loaded, 4 empty.
 * getQuery writes the paging fields on the worker thread, and the scroll listener later reads
 * them.
 */
package com.mellerex.sqwghapp.ui.fragment.fireUnit;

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

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FireInspectionListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.FireInspectionVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitInspectionDetailActivity;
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

public class FireUnitInspectionListViewFrag extends ListFragment {

	/**
	 * Same value as Activity.RESULT_OK, so onActivityResult can compare against it.
	 */
	private static final int RESULT_OK = -1;
	private PullToRefreshListView mQuerylistview;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more; // 加载更多
	private ProgressBar mlvQuery_foot_progress; // 加载进度
	private BaseAdapter mBaseAdapter;
	private Handler mlvQueryHandler;
	private HttpPageVo vo;
	private String screening = "";
	private Context mContext;
	private String fireUnitId;

	private String curTag = null;
	/**
	 * Last page number the server reported. Initial load and refresh reset it to 1, and load-more
	 * asks for the page after it.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Load-more queries the server only while mCurrentPageno is below this.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Error object for the handler, either an AppException from getQuery or a message string.
	 */
	private Object mMessage;
	private String condition = "";
	private String condition_grid;
	/**
	 * The adapter reads this same list instance, so the handler refills it in place rather than
	 * replacing it.
	 */
	private List fireUnitList = new ArrayList();
	private boolean isWH = false;

	/**
	 * The values go into the arguments Bundle so they survive fragment recreation, and onCreate
	 * reads them back.
	 */
	public static FireUnitInspectionListViewFrag newinstance(String id, boolean isWH) {
		FireUnitInspectionListViewFrag fragment = new FireUnitInspectionListViewFrag();
		Bundle args = new Bundle();
		args.putString("fireUnitId", id);
		args.putBoolean("isWH", isWH);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			fireUnitId = getArguments().getString("fireUnitId");
			isWH = getArguments().getBoolean("isWH");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated PullToRefreshListView is itself the fragment's root view.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added here, before onActivityCreated sets the adapter.
		mQuerylistview.addFooterView(mlvQuery_footer); // 添加底部视图

		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter gets the fireUnitList reference that the handler mutates, so
		// notifyDataSetChanged is enough to redraw.
		mBaseAdapter = new FireInspectionListViewAdapter(mContext, fireUnitList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	private void loadpullList() {
		// 点击查看巡查详情
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == mlvQuery_footer)
					return;
				// The row view's tag is expected to hold its FireInspectionVo. Rows without one
				// ignore the click.
				FireInspectionVo info = (FireInspectionVo) view.getTag();
				if (info == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), FireUnitInspectionDetailActivity.class);
				intent.putExtra("task_id", info.getTask_id());
				intent.putExtra("unit_id", fireUnitId);
				// Request code 0. onActivityResult refreshes the list when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});

		// 为listview绑定滑动监听--滑动到底部时加载更多
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Forwarded so the pull-to-refresh header can track scroll state.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				if (fireUnitList.size() == 0) {
					return;
				}

				boolean loadMore = false;

				try {
					// The footer being the last visible row means the user reached the bottom. If
					// getPositionForView throws, that counts as not at the bottom.
					loadMore = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition();
				} catch (Exception e) {
					loadMore = false;
				}

				// 1 is the only state that allows load-more. Loading (2), full (3) and empty (4)
				// all block it.
				int scrollEnd = StringUtils.toInt(mQuerylistview.getTag());
				// 如果滚动到最后一行,且当前不是下载状态,加载更多数据
				if (loadMore && scrollEnd == 1) {
					// Tag 2 stops further scroll events from starting a second load before the
					// handler resets the tag.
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

		// 下拉刷新
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts from page 1 with action 2, which replaces the list.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		mlvQueryHandler = new Handler() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void handleMessage(Message msg) {

				// A non-negative what is the number of rows returned. -1 signals a failure.
				if (msg.what >= 0) {
					// 处理listview数据
					List lvData = (List) msg.obj;
					List<FireInspectionVo> listdata = new ArrayList();
					switch (msg.arg1) {
					case 1:
					case 2: // 正常下载和刷新 (如切换条件)
						if (fireUnitList != null)
							fireUnitList.clear(); // 清空list列表
						else
							fireUnitList = new ArrayList();
						fireUnitList.addAll(lvData);
						break;
					case 3:// 加载更多-防止重复加载
						// Duplicates are matched by id. Example: the list holds A and B and the
						// page returns B and C, so only C is appended.
						if (fireUnitList.size() > 0) {
							for (FireInspectionVo o : (List<FireInspectionVo>) lvData) {
								boolean exists = false;
								for (int i = 0; i < fireUnitList.size(); i++) {
									FireInspectionVo vo = (FireInspectionVo) fireUnitList.get(i);
									if (TextUtils.equals(o.getId(), vo.getId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									fireUnitList.add(o);
									listdata.add(o);
								}
							}
						} else {
							fireUnitList.addAll(lvData);
						}
						break;
					}
					// Example: 20 rows loaded gives 21.
					mCurrentRecord = fireUnitList.size() + 1;
					// Pages are requested with size 10, so fewer than 10 rows marks the last page.
					// Example: 7 rows sets tag 3 and shows the full text.
					if (msg.what < 10) {// 当前pageIndex可显示所有数据
						mQuerylistview.setTag(3); // 没有加载更多
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1); // 准备好加载更多
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides any earlier state with tag 4.
				if (fireUnitList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					// Shows the refresh time in the header and scrolls back to the first row.
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}

		};
		// 初始加载
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

	}

	/**
	 * @param catalog
	 *            查询条件
	 * @param pageIndex
	 *            页码
	 * @param handler
	 *            结果消息处理
	 * @param action
	 *            目前动作 1初始化 2刷新 3加载
	 */
	// 加载数据
	private void loadLvQueryData(String catalog, final int pageIndex, final Handler handler, final int action) {
		// Network work runs off the main thread. Results return only through the handler.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment keeps a refresh and a load-more from interleaving their
				// writes to the paging fields.
				synchronized (FireUnitInspectionListViewFrag.this) {
				List lvData = null;
				if (action == 1 || action == 2) {// 初始，刷新（切换条件）
					// Paging restarts at page 1 for both the initial load and a refresh.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						lvData = getQuery(mCurrentPageno); // 查询第一页
						// When getQuery returns null after an AppException, size() throws here.
						// The catch then sends -1 with mMessage, which holds that exception.
						msg.what = lvData.size();
						msg.obj = lvData;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					// 加载更多，若当前页码小于总页码（mCurrent/mtotal）则查询下一页，否则返回空列表
					try {
						// Example: at page 2 of 3 this fetches page 3. At page 3 of 3 it sends an
						// empty list with what 1, so the handler marks the list full.
						if (mCurrentPageno < mtotalPageCount) {
							lvData = getQuery(mCurrentPageno + 1);
							msg.what = lvData.size();
							msg.obj = lvData;
						} else {
							msg.what = 1;
							lvData = new ArrayList();
							msg.obj = lvData;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// The handler branches on arg1 to decide whether to replace the list or append to
				// it.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * 根据消防单位查询巡查数据
	 * 
	 * @param currentPageno
	 *            页码
	 */
	protected List getQuery(int currentPageno) {
		List lvData = null;
		Map params = null;
		try {
			lvData = new ArrayList();
			params = new HashMap();
			// With no grid code set yet, it falls back to the application's organisation grid
			// code. The request JSON itself carries only the unit id.
			condition_grid = StringUtils.isEmpty(condition_grid) ? ((AppContext) mContext.getApplicationContext()).getOrgGridCode() : condition_grid;
				params.put("id", fireUnitId);
			String paramsJson = GSONUtils.objToJson(params);

			
			if (isWH) {
				// Page size 10 must match the handler's what == 10 check for more pages.
				vo = EvaluateBll.getComDbListByQueryParam(paramsJson, "queryInspectionByPage", currentPageno, 10);
			} else {
				vo = EvaluateBll.getComDbListByQueryParam(paramsJson, "queryInspectionByPage", currentPageno, 10);
			}

			// Only a successful response updates the paging fields from the server's values.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Record dates in the response JSON are parsed with the pattern yyyy-MM-dd
				// HH:mm:ss.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				lvData = gson.fromJson(vo.getData(), new TypeToken<List<FireInspectionVo>>() {
				}.getType());
				if (lvData.size() == 0) {
					mMessage = "查询不到数据";
					lvData = new ArrayList();
				}
				return lvData;
			} else {
				// A failed response code yields an empty list and leaves the paging fields
				// unchanged.
				return new ArrayList();
			}
		} catch (AppException e) {
			// The exception is kept for the handler's toast. Returning null makes loadLvQueryData
			// take its error path.
			mMessage = e;
			e.printStackTrace();
			return null;
		}

	}

	// 在fragment中接收回来的activity数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case RESULT_OK:
			// A RESULT_OK from the detail screen triggers a refresh from page 1, as if the user
			// had pulled down.
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			break;

		default:
			break;
		}
	}

}
