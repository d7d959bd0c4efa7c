/*
 * Shows a paged, pull-to-refresh list of home records filtered by the grid, person name and
 * registration type passed to newInstance. Each load starts a new thread in loadLvQueryData, which
 * calls getQuery to fetch one page of ten records through EvaluateBll. The result is posted to
 * mlvQueryHandler as a Message whose what is the item count (or -1 on error) and whose arg1 is the
 * action. The handler merges the page into homeList, refreshes the adapter and sets the list
 * view's tag, which the scroll listener reads to decide whether to fetch the next page. The paging
 * fields and mMessage are written on the worker thread and read by the handler.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHome;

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
import com.mellerex.sqwghapp.adapter.HomeListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseHome.HomeDetailInfoActivity;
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
 * 查询列表
 */
public class HomeListViewFrag extends ListFragment {
	/**
	 * Result codes from the detail activity that trigger a full reload in onActivityResult; -1 is
	 * the same value as Activity.RESULT_OK.
	 */
	private static final int RESULT_OK = -1;
	private static final int DELETE_OK = -3;
	private Context mContext = null;
	private HttpPageVo vo;
	private View mlvQuery_footer;

	/*******************************************
	 * 上拉刷新修改
	 *********************************************/
	private Handler mlvQueryHandler;
	// 列表显示类
	private List<BaseBulidingHomeDetailInfoVo> homeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();
	// 上拉刷新视图
	private TextView mlvQuery_head_totalcount;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	// 列表控件类
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	// 定义上次查询的标签值
	private String curTag = null;
	// 定义页数变量，用于分页查询
	private int mCurrentPageno = 1;
	// 当前记录数，等于已加载的条数加1
	private int mCurrentRecord = 1;
	// 定义总页数
	private int mtotalPageCount = 0;
	// 定义总记录数
	private int mTotalCount = 0;
	// 查询异常的message
	private Object mMessage = null;
	// 当前用户
	private SysUser mCurrUser;
	private String mGridCode;
	private String screening = "";
	private String condition = "";
	private String condition_grid;
	private String condition_homer;
	private String condition_home_reg_type;

	/**
	 * Stores the three filters under the keys grid, homer and reg_type, which onCreate reads back;
	 * a null filter is put into the query map as null.
	 */
	public static HomeListViewFrag newInstance(String condition_grid, String condition_homer,
			String condition_home_reg_type) {
		HomeListViewFrag fragment = new HomeListViewFrag();
		Bundle args = new Bundle();
		args.putString("grid", condition_grid);
		args.putString("homer", condition_homer);
		args.putString("reg_type", condition_home_reg_type);
		fragment.setArguments(args);
		return fragment;
	}

	public HomeListViewFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_grid = getArguments().getString("grid");
			condition_homer = getArguments().getString("homer");
			condition_home_reg_type = getArguments().getString("reg_type");
		}
		// The activity is kept as the context for the header view, the adapter and the toasts
		// created later.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cast directly, so activity_listview must have a
		// PullToRefreshListView as its root view.
		this.mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The header's text is set by the handler after each load, but only while the list is not
		// empty.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前
		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The logged-in user's id is handed to the adapter, so getLoginInfo must return a user
		// here or getId throws.
		mCurrUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
		HomeListViewAdapter adapter = new HomeListViewAdapter(mContext, R.layout.com_list_home, homeList,
				mCurrUser.getId());
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(mBaseAdapter);
		// Runs after setAdapter because the handler built inside calls notifyDataSetChanged on
		// mBaseAdapter when the first load returns.
		loadpullList();
	}

	/**
	 * 加载上拉刷新列表
	 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
				// Positions 0 and 1 and the footer are ignored; any other row opens the detail
				// screen only when its view tag holds a record.
				if (index == 0 || index == 1 || view == mlvQuery_footer) {
				} else {
					BaseBulidingHomeDetailInfoVo Tag = (BaseBulidingHomeDetailInfoVo) view.getTag();
					if (Tag != null) {
						Intent intent = new Intent(getActivity(), HomeDetailInfoActivity.class);
						intent.putExtra("homeId", Tag.getId());
						intent.putExtra("home_reg_type", Tag.getHome_reg_type());
						// Request code 0; onActivityResult reloads the list when the detail screen
						// returns RESULT_OK or DELETE_OK.
						startActivityForResult(intent, 0);
					}
				}
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (homeList.size() == 0)
					return;
				// If getPositionForView throws, the footer is treated as not at the bottom and no
				// page is fetched.
				boolean bottomotal = false;
				try {
					// 判断当滑到底部的时候
					bottomotal = (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition());
				} catch (Exception e) {
				}
				int state = StringUtils.toInt(mQuerylistview.getTag());
				// 标签状态：1可加载更多，2加载中，3已全部加载，4无数据
				if (bottomotal && state == 1) {
					// Setting the tag to 2 before the thread starts stops later scroll events from
					// starting a second load of the same page.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(ProgressBar.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(
				new com.mellerex.sqwghapp.ui.widget.PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh always asks for page 1 and replaces the whole list.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// Created on the main thread, so this no-argument Handler runs handleMessage on the main
		// looper while the worker threads only post to it.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// 1.查询成功正常返回值
				if (msg.what >= 0) {
					List<BaseBulidingHomeDetailInfoVo> nUpdateItems = (List<BaseBulidingHomeDetailInfoVo>) msg.obj;
					List<BaseBulidingHomeDetailInfoVo> data = new ArrayList<BaseBulidingHomeDetailInfoVo>();
					int actionTag = msg.arg1;
					// 动作：1首次加载，2下拉刷新，3上拉加载
					if (actionTag == 1 || actionTag == 2) {
						if (homeList != null)
							homeList.clear();
						else
							homeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();
						homeList.addAll(nUpdateItems);
					} else if (actionTag == 3) {
						// Appended records whose id is already in homeList are skipped, so a
						// record that shifted between pages is not shown twice.
						if (homeList.size() > 0) {
							for (BaseBulidingHomeDetailInfoVo homeVo : nUpdateItems) {
								boolean exists = false;
								for (BaseBulidingHomeDetailInfoVo homeVo2 : homeList) {
									if (TextUtils.equals(homeVo.getId(), homeVo2.getId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									homeList.add(homeVo);
									data.add(homeVo);
								}
							}
						} else {
							homeList.addAll(nUpdateItems);
						}
					}
					mCurrentRecord = homeList.size() + 1;
					// Page size is 10. A full page means more may exist (tag 1), and a short page
					// means the end (tag 3). For example, 23 records arrive as 10, 10 and 3, so
					// the tag goes 1, 1, 3.
					if (msg.what < 10) {// < pageSize
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// exception happened.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null)
						ToastUtils.showToast(mContext, "加载出错");
					else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}
				// Runs after success and error alike; an empty list sets the tag to 4 even after
				// an error.
				if (homeList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}
				mlvQuery_foot_progress.setVisibility(ProgressBar.GONE);
				// Only a pull-to-refresh (arg1 of 2) ends the refresh animation and scrolls back
				// to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(
							getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			};
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

	}

	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				// Locking on the fragment makes overlapping loads run one after another, so two
				// threads never update the paging fields at once.
				synchronized (HomeListViewFrag.this) {
				// Each load starts its own thread, so this prepare happens once per thread and
				// cannot throw for a second call.
				Looper.prepare();
				Message msg = new Message();
				if (action == 2 || action == 1) {// 下拉刷新和第一次加载数据，都查询第一页
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure, so list.size() throws a
						// NullPointerException; the catch turns that into a what of -1 carrying
						// mMessage.
						List<BaseBulidingHomeDetailInfoVo> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {// 上拉刷新
					try {
						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the request. getQuery then
							// sets mCurrentPageno to the page number the server reports.
							List<BaseBulidingHomeDetailInfoVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							// When the last page is already loaded, an empty list is posted with a
							// what of 1; since 1 is below 10, the handler marks the list as fully
							// loaded.
							msg.what = 1;// 返回结果有多少条数
							msg.obj = new ArrayList<BaseBulidingHomeDetailInfoVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The result is dropped when the fragment has no view, so the handler never
				// updates views of a destroyed fragment. In that case the list tag stays
				// at 2 (loading).
				if (HomeListViewFrag.this.getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			};
		}.start();
	}

	/**
	 * Runs on the worker thread and returns one page of records, or null on failure with the
	 * reason left in mMessage. That reason is either the response description or the AppException.
	 * On success it copies the server's page number, page count and total count into the fields
	 * the handler and the scroll logic read. An empty page returns an empty list and sets a
	 * no-data text in mMessage.
	 */
	protected List<BaseBulidingHomeDetailInfoVo> getQuery(int pageNum) {
		try {
			// 获取当前登录的用户
			((AppContext) getActivity().getApplication()).getLoginInfo();

			// 当前用户的格网中心编码
			mGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
			List<BaseBulidingHomeDetailInfoVo> listData;
			listData = new ArrayList<BaseBulidingHomeDetailInfoVo>();
			String areaCodes = ((AppContext) getActivity().getApplication()).getAreaCodes();
			Map<String, Object> obj = new HashMap<String, Object>();
			obj.put("gridCode", mGridCode);
			obj.put("sysGridCode", condition_grid);
			obj.put("home_reg_type", condition_home_reg_type);
			obj.put("name", condition_homer);
			obj.put("areaCodes", areaCodes);
			// Ten records per page; the handler's checks against 10 depend on this value.
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(obj), "queryHomeByPage",
					pageNum, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Date fields in the returned JSON are parsed with this pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				listData = gson.fromJson(vo.getData(), new TypeToken<List<BaseBulidingHomeDetailInfoVo>>() {
				}.getType());
				if (listData.size() == 0) {
					mMessage = "查询不到数据";
					listData = new ArrayList<BaseBulidingHomeDetailInfoVo>();
				}
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
			return listData;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes reload the list as a first load (action 1), which resets paging to page 1 and
		// replaces the list.
		if (resultCode == DELETE_OK || resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		}
	}
}
