/*
 * Shows a paged, pull-to-refresh list of city facility records filtered by the search conditions
 * in the fragment arguments, and lets the user open a record, add one or fetch the total count.
 * Each load runs on a background thread in loadLvQueryData, which calls getQuery to build the
 * criteria JSON and fetch one page of 10 rows. It then posts the rows to mlvQueryHandler on the UI
 * thread, with arg1 naming the action: 1 first load, 2 pull refresh, 3 next page. The handler
 * merges the rows into citypartList, which the adapter shows, and records the list state in the
 * list view's tag: 1 more available, 2 loading, 3 all loaded, 4 empty. Views must exist before
 * onActivityCreated sets the adapter and starts the first load; getTotal runs a separate count
 * query when the header is tapped.
 */
package com.mellerex.sqwghapp.ui.fragment.baseCitypart;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CitypartListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sbss.SbssCitypartForm;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartAddActivity;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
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

import org.json.JSONObject;

public class CitypartListViewFrag extends Fragment implements View.OnClickListener {

	private Context mContext = null;// 上下文环境
	/**
	 * Backing list given to the adapter; the handler clears and refills this same instance and
	 * then calls notifyDataSetChanged, so the adapter sees the changes.
	 */
	private List<SbssCitypartForm> citypartList = new ArrayList<SbssCitypartForm>();
	private PullToRefreshListView mQuerylistview = null;// 控件
	private Handler mlvQueryHandler;// 消息队列
	private BaseAdapter mBaseAdapter = null;// 数据适配
	private String curTag = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	/** 当前页码 */
	private int mCurrentPageno = 1;
	/** 总页码 */
	private int mtotalPageCount = 0;
	/** 总条数 */
	private int mTotalCount = 0;
	/**
	 * Failure detail set by getQuery: the response description, the AppException, or the no-data
	 * text. The worker thread forwards it as msg.obj when a load fails.
	 */
	private Object mMessage = null;

	private HttpPageVo vo; // 请求返回的vo

	private Button mSearch_btn;

	private String condition_grid;
	private String condition_code;
	private String condition_name;
	private String condition_type;
	private String condition_type_small;
	private String condition_use_status;
	private String condition_dept_name;
	private String condition_address;

	private JSONObject mScreendata;

	public CitypartListViewFrag() {
		super();
	}

	/**
	 * Packs the eight conditions under the argument keys that onCreate reads back, so the keys on
	 * both sides must stay identical; a null condition is stored and read back as null.
	 */
	public static CitypartListViewFrag newInstance(String condition_grid,
			String condition_code, String condition_name,
			String condition_type, String condition_type_small,
			String condition_use_status, String condition_address,
			String condition_dept_name) {
		CitypartListViewFrag fragment = new CitypartListViewFrag();
		Bundle args = new Bundle();
		args.putString("gridCode", condition_grid);
		args.putString("code", condition_code);
		args.putString("name", condition_name);
		args.putString("type", condition_type);
		args.putString("type_small", condition_type_small);
		args.putString("useStatus", condition_use_status);
		args.putString("address", condition_address);
		args.putString("dept_name", condition_dept_name);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_grid = getArguments().getString("gridCode");
			condition_code = getArguments().getString("code");
			condition_name = getArguments().getString("name");
			condition_type = getArguments().getString("type");
			condition_type_small = getArguments().getString("type_small");
			condition_use_status = getArguments().getString("useStatus");
			condition_dept_name = getArguments().getString("dept_name");
			condition_address = getArguments().getString("address");
		}

		// Kept as a field because the query, handler and count request all use it; it is the
		// hosting activity at creation time.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.frag_sbss_build_listview, container, false);
		mQuerylistview = (PullToRefreshListView) rootView
				.findViewById(R.id.sbss_listView);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前

		// Plain TextView used as the header; once a load result has set its click listener,
		// tapping it runs getTotal.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);// 添加头部

		mSearch_btn = (Button) rootView.findViewById(R.id.sbss_add);

		mlvQuery_head_totalcount.setText("点击获取总数");
		mSearch_btn.setText("新增实有设施信息");

		mSearch_btn.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is created only here, after onCreateView has added the header and footer.
		mBaseAdapter = new CitypartListViewAdapter(mContext,
				R.layout.com_list_citypart, citypartList);
		mQuerylistview.setAdapter(mBaseAdapter);
		// Installs the click, scroll and refresh listeners and the handler, then starts the first
		// page load.
		loadpullList();
	}

	@Override
	public void onClick(View v) {
		// Request code 0 is shared with the detail screen; onActivityResult reloads on any
		// RESULT_OK, whatever the code.
		if (v.getId() == R.id.sbss_add) {
			startActivityForResult(new Intent(mContext,
					CitypartAddActivity.class), 0);
		}
	}

	private void loadpullList() {

		// 点击listview,跳转到详情
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Example: tapping position 4 opens citypartList.get(2), the third record.
				switch (i) {
				case 0:
				case 1:
					break;
				default:
					// The footer sits past the last record, so indexing with its position would
					// run off the end of the list.
					if (view == mlvQuery_footer)// 忽略底部
						break;
					SbssCitypartForm result = citypartList.get(i - 2);// i-2是忽略前两个position（两个头部）
					if (result == null)
						return;

					Intent intent = new Intent(getActivity(),
							CitypartDetailInfoActivity.class);
					intent.putExtra("citypart_id", result.getId());
					startActivityForResult(intent, 0);
				}
			}
		});

		// ListView滚动监听
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			/** 按住时不加载数据，当松开了才加载 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 触发滚动加载数据
				mQuerylistview.onScrollStateChanged(view,// 触发滚动加载数据
						scrollState);
				// 数据为空--不用继续下面代码了
				if (citypartList.size() == 0)
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The footer counts as reached when its position equals the last visible position;
				// any exception from the lookup is treated as not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 列表状态：1 可加载更多，2 加载中
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a page load. Setting the tag to 2 first makes further
				// scroll-state events skip the request until the handler sets the tag again.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					// 加载更多数据
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			/**
			 * 第一个可见的位置 加载完数据滑动到刷新控件
			 * 
			 * @param view
			 *            listview
			 * @param firstVisibleItem
			 *            第一行可见的item
			 * @param visibleItemCount
			 *            可见多少个item
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 触发滚动刷新（pulllist）
				mQuerylistview.onScroll(view,// 触发滚动刷新（pulllist）
						firstVisibleItem, visibleItemCount, totalItemCount);
				return;
			}
		});

		// listview下拉刷新
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 加载最新的一页数据
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});

		// 处理加载结果，arg1 为操作方式：1 首次加载，2 下拉刷新，3 分页加载
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the UI thread, because the Handler was created in onActivityCreated;
				// msg.what is the row count (0 to 10) or -1 for an error.
				if (msg.what >= 0) {
					List<SbssCitypartForm> newData = (List<SbssCitypartForm>) msg.obj;
					List<SbssCitypartForm> addList = new ArrayList<SbssCitypartForm>();
					switch (msg.arg1) {
					// First load and refresh replace the whole list with the page just fetched.
					case 1:
					case 2:
						// 清空数据
						if (citypartList != null) {
							citypartList.clear();
						} else {
							citypartList = new ArrayList<SbssCitypartForm>();
						} // 清空后的数据
						citypartList.addAll(newData);
						break;
					// Paging appends only rows whose id is not already in the list, so a page that
					// overlaps rows already shown adds no duplicates.
					case 3:
						// 分页加载
						if (citypartList.size() > 0) {
							for (SbssCitypartForm obj1 : newData) {
								boolean exists = false;
								for (SbssCitypartForm obj2 : citypartList) {
									if (TextUtils.equals(obj1.getId(), obj2.getId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									citypartList.add(obj1);
									addList.add(obj1);
								}
							}
						} else {
							citypartList.addAll(newData);
							// 累加数据
						}
						break;
					}
					// Page size is 10. Example: 7 rows means the last page, so tag 3 and the full
					// text; exactly 10 means another page may exist, so tag 1. An empty next page
					// arrives as what 1, so it also ends paging.
					if (msg.what < 10) {// 返回小于请求数据，说明数据已加载完，取消监听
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
					// Tag 1 after an error lets the next scroll to the footer retry the load.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else {
						if (msg.obj instanceof AppException)
							((AppException) msg.obj).makeToast(mContext);
						else
							ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Checked after every result, errors included, so an empty list always ends in tag
				// 4 with the empty footer text.
				if (citypartList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh closes the refresh header and shows the refresh time; first
				// loads and paging leave it alone.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(
							R.string.pull_to_refresh_update) // 刷新成功
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);// 重置listview
				}
				// The listener is set again on each result. The header disables itself before the
				// count request so repeated taps don't start more requests; onReflash enables it
				// again.
				mlvQuery_head_totalcount
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mlvQuery_head_totalcount.setEnabled(false);
								getTotal();
							}
						});
			}
		};
		// 首次进来加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		// Each load gets its own thread. Synchronizing on the fragment makes overlapping loads run
		// one after another, so their writes to mCurrentPageno and mMessage don't interleave.
		new Thread() {
			public void run() {
				synchronized (CitypartListViewFrag.this) {
				Looper.prepare();
				Message msg = new Message();
				List<SbssCitypartForm> resultList = null;

				if (action == 1
						|| action == 2) {
					// Resets to page 1 before querying, so a later page load asks for page 2.
					mCurrentPageno = 1;
					try {
						// When getQuery fails it returns null, so size() throws and the catch
						// turns the result into a -1 message carrying mMessage.
						resultList = getQuery(mCurrentPageno);
						msg.what = resultList.size();
						msg.obj = resultList;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// The next page number is passed to the request. getQuery may then
						// overwrite mCurrentPageno with the page number the server reports.
						resultList = getQuery(mCurrentPageno + 1);
						msg.what = resultList.size();
						msg.obj = resultList;

						// An empty page is reported as what 1 with an empty list, which the
						// handler treats as the last page and merges nothing.
						if (resultList == null || resultList.size() == 0) {
							// 为空，返回空列表
							msg.what = 1;
							msg.obj = new ArrayList<SbssCitypartForm>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// Results are delivered only while the fragment still has its view. Otherwise the
				// message is dropped and the footer and tag keep their loading state.
				if (getView() != null) {
					msg.arg1 = action;// 把请求的数据操作方式交给接受者处理
					handler.sendMessage(msg);// 给接受者发信息
				}
				}
			}
		}.start();
	}

	/**
	 * Serializes the criteria map to JSON and requests one page of 10 rows for the qryCitypartList
	 * query. On success it copies the server's page number and counts into the fields and parses
	 * the data with dates as yyyy-MM-dd. An empty page still returns an empty list but sets
	 * mMessage. On a failed response or AppException it stores the reason in mMessage and returns
	 * null.
	 */
	protected List<SbssCitypartForm> getQuery(int pageindex) {

		List<SbssCitypartForm> beanList = new ArrayList<SbssCitypartForm>();

		try {

			// An empty grid falls back to the application's organisation grid code, and the field
			// keeps it for later calls, getTotal included.
			if (StringUtils.isEmpty(condition_grid)) {
				condition_grid = ((AppContext) getActivity().getApplication())
						.getOrgGridCode();
			}
			Map<String, String> criteria = new HashMap<String, String>();
			criteria.put("sysGridCode", condition_grid);
			criteria.put("obj_name", condition_name);
			criteria.put("obj_code", condition_code);
			criteria.put("obj_status", condition_use_status);
			criteria.put("address", condition_address);
			criteria.put("dept_name", condition_dept_name);
			// big_id is put only when the small type is empty; small_id is put in both cases,
			// possibly as null.
			if (StringUtils.isEmpty(condition_type_small)) {
				criteria.put("big_id", condition_type);
			}
			criteria.put("small_id", condition_type_small);
			String conditionpara = GSONUtils.objToJson(criteria);

			// 从网络端获取查询结果
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(conditionpara,
					"qryCitypartList", pageindex, 10);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
						.create();
				Type type = new TypeToken<List<SbssCitypartForm>>() {
				}.getType();
				// 获取数据
				beanList = gson.fromJson(vo.getData(), type);
				if (beanList.size() == 0) {
					mMessage = "查询不到数据";
					beanList = new ArrayList<SbssCitypartForm>();
				}
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
		return beanList;
	}

	//返回刷新
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from the add or detail screen reloads page 1 as a first load, which
		// replaces the list without the pull-refresh animation.
		if (resultCode == Activity.RESULT_OK) {
			this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		}
	}

	/**
	 * Public reload: resets the count header to its tap-to-count state and reloads page 1. The
	 * null check covers calls made before onCreateView.
	 */
	public void onReflash() {
		if (mlvQuery_head_totalcount != null) {
			mlvQuery_head_totalcount.setEnabled(true);
			mlvQuery_head_totalcount.setText("点击获取总数");
		}
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/*
	 * 按当前查询条件获取总条数
	 */
	private void getTotal() {
		// The criteria repeat getQuery's keys and fallback so the count matches the listed rows; a
		// change to one filter needs the same change in both. The request has no paging.
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, String> criteria = new HashMap<String, String>();
					if (StringUtils.isEmpty(condition_grid)) {
						condition_grid = ((AppContext) getActivity()
								.getApplication()).getOrgGridCode();
					}
					criteria.put("sysGridCode", condition_grid);
					criteria.put("obj_name", condition_name);
					criteria.put("obj_code", condition_code);
					criteria.put("obj_status", condition_use_status);
					criteria.put("address", condition_address);
					criteria.put("dept_name", condition_dept_name);
					if (StringUtils.isEmpty(condition_type_small)) {
						criteria.put("big_id", condition_type);
					}
					criteria.put("small_id", condition_type_small);

					String conditionpara = GSONUtils.objToJson(criteria);
					vo = EvaluateBll.queryByDbSql(conditionpara,
							"qryCitypartList");
					// Reached only when the request returns without an AppException.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求失败");
				} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// Expects the data to be a JSON object of strings with a total key. Example:
					// {"total":"25"} shows 共有：25条, and a missing or empty total shows 0.
					Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(vo.getData(),
							new TypeToken<Map<String, String>>() {
							}.getType());
					if (map == null) {
						ToastUtils.showToast(mContext, "数据为空");
					} else {
						String count = map.get("total");
						mTotalCount = Integer.valueOf(StringUtils
								.isEmpty(count) ? "0" : count);
						mlvQuery_head_totalcount
								.setText("共有：" + mTotalCount + "条");
					}
				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
		}.show();
	}

}
