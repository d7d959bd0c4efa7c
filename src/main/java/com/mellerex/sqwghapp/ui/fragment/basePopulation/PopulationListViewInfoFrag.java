/*
 * Shows a paged, filterable list of population records with pull-to-refresh and automatic loading
 * of further pages when the list is scrolled to its end. Filters arrive as fragment arguments and
 * are sent with each page request in getQuery. Each load runs on a worker thread through
 * loadLvQueryData, which posts a Message back to a UI-thread Handler; arg1 carries the action (1
 * initial load, 2 refresh, 3 next page) and what carries the returned row count, or -1 on error.
 * The list view's tag holds the load state: 1 more may exist, 2 loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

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
import com.mellerex.sqwghapp.adapter.PopulationListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoActivity;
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

public class PopulationListViewInfoFrag extends ListFragment {

	/**
	 * Set in onCreate from getActivity(), so views built in onCreateView rely on onCreate having
	 * run first.
	 */
	private Context mContext;
	private BaseAdapter mBaseAdapter = null;
	private PullToRefreshListView mQuerylistview;
	private TextView mlvQuery_head_totalcount;

	private String curTag = null;

	// 当前页号
	private int mCurrentPageno = 1;
	// 当前记录数
	private int mCurrentRecord = 1;

	// 总页数
	private int mtotalPageCount = 0;
	// 总记录数
	private int mTotalCount = 0;

	/**
	 * Error carrier from the worker thread to the handler: a text description or an AppException,
	 * set by getQuery before it returns null.
	 */
	private Object mMessage = null;

	private Handler mlvQueryHandler;

	private View mlvQuery_footer;// 底部开始view
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	private static final int RESULT_OK = -1;

	/**
	 * Shared with the adapter created in onActivityCreated, so the handler changes this same list
	 * in place and then calls notifyDataSetChanged rather than replacing it.
	 */
	private List<Population> populationList = new ArrayList<Population>();
	private String condition;
	private String condition_name;// 姓名
	private String condition_id_number;// 证件号码
	private String condition_home_address;// 地址

	private String screening;
	private HttpPageVo vo;

	/**
	 * Passes the three filters through arguments, so they are restored with the fragment; any of
	 * them may be null and is sent as is.
	 */
	public static PopulationListViewInfoFrag newInstance(String name,
			String ID_number, String address) {
		PopulationListViewInfoFrag f = new PopulationListViewInfoFrag();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("ID_number", ID_number);
		args.putString("address", address);
		f.setArguments(args);
		return f;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_name = getArguments().getString("name");
			condition_id_number = getArguments().getString("ID_number");
			condition_home_address = getArguments().getString("address");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);
		// Header row showing the total record count; the handler fills it only once the list is
		// non-empty.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);

		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);

		// 添加头部、底部视图
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);

		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PopulationListViewAdapter adapter = new PopulationListViewAdapter(
				mContext, R.layout.com_list_population, populationList);
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(adapter);
		// Must run after setAdapter: it installs the listeners, creates the handler and starts the
		// first load.
		loadpullList();
	}

	private void loadpullList() {

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first two positions are ignored along with the footer, and only rows whose
				// view tag is a Population open the detail screen.
				if (position == 0 || position == 1)
					return;
				// 点击头部、底部栏无效
				if (view == mlvQuery_footer)
					return;
				Population population = (Population) view.getTag();
				if (population == null)
					return;
				// 跳转到详情界面
				Intent it = new Intent(getActivity(),
						PopulationDetailInfoActivity.class);
				it.putExtra("populationId", population.getId());
				// Request code 0; onActivityResult refreshes the list when the detail screen
				// returns RESULT_OK.
				startActivityForResult(it, 0);
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部后自动加载：底部栏是最后一个可见条目时加载下一页
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (populationList.size() == 0) {
					return;
				}
				boolean isBottom = false;
				try {
					// If the footer cannot be placed in the list, the exception is treated as not
					// at the bottom.
					isBottom = (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition());
				} catch (Exception e) {
					isBottom = false;
				}
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load; switching to 2 at once stops further scroll events
				// from queuing duplicate page requests until the handler sets a new state.
				if (isBottom && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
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
					@Override
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});
		// Runs on the thread that created it, the UI thread, so it alone touches views and
		// populationList.
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<Population> addpopulationList = (List<Population>) msg.obj;
					List<Population> deletepopulationList = new ArrayList<Population>();
					// 处理不同结果：1 初始化，2 下拉刷新，3 滚动加载更多
					switch (msg.arg1) {
					case 1:
					case 2:
						if (populationList != null) {
							populationList.clear();// 先清除原有数据
						} else {
							populationList = new ArrayList<Population>();
						}
						populationList.addAll(addpopulationList);
						break;
					case 3:
						// Next-page rows are added only if no row already in the list has the same
						// id, so pages that overlap after a refresh do not show duplicates.
						if (populationList.size() > 0) {
							for (Population item : addpopulationList) {
								boolean b = false;
								for (Population list : populationList) {
									if (TextUtils.equals(item.getId(), list.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									populationList.add(item);
									deletepopulationList.add(item);
								}
							}
						} else {
							populationList.addAll(addpopulationList);
						}
						break;
					}
					// Example: 23 records at 10 per page give 10, 10 and then 3 rows; the first
					// two replies set state 1 and the third, 3 < 10, sets state 3. With exactly 20
					// records the next scroll finds no further page and the worker sends what=1
					// with an empty list, which also ends in state 3.
					mCurrentRecord = populationList.size() + 1;// 设置当前记录数
					if (msg.what < 10) {// 本次返回数量小于每页数量，已全部加载
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {// 本次返回数量等于每页数量
												// 还可能有更多
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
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
				// Checked after every result, including errors, so an empty list always ends in
				// state 4 with the empty text, which also stops scroll loading until a refresh.
				if (populationList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh ends the refresh animation with a timestamp and jumps back
				// to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);// 初始化加载全部数据
	}

	private void loadLvQueryData(final String curTab, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				// Prepares a Looper on the worker thread before the request code runs on it.
				Looper.prepare();
				// Locking on the fragment makes overlapping loads run one at a time, so the page
				// counters and mMessage that getQuery writes are not changed by two requests at
				// once.
				synchronized (PopulationListViewInfoFrag.this) {
				Message msg = new Message();
				if (action == 1 || action == 2) {
					// Initial load and refresh reset the page counters and always ask for page 1.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure; calling size() on it then throws, and
						// the catch below turns that into what=-1 with the message getQuery
						// stored.
						List<Population> populationList = getQuery(mCurrentPageno);
						msg.what = populationList.size();
						msg.obj = populationList;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// When the last known page is already loaded, no request is made and an
						// empty result is posted.
						if (mCurrentPageno < mtotalPageCount) {
							// Asks for the next page after the last loaded one; getQuery then
							// overwrites mCurrentPageno with the page the server reports.
							List<Population> populationList = getQuery(mCurrentPageno + 1);
							msg.what = populationList.size();
							msg.obj = populationList;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<Population>();
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// The result is only posted while the fragment still has its view; otherwise it is
				// dropped and the list tag keeps its previous value, including 2 (loading).
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}

			}
		}.start();
	}

	/**
	 * Requests one page of 10 rows filtered by the arguments plus the app's grid code and area
	 * codes, passing the last known total count along. On success it updates the page counters
	 * from the reply, parses the rows with the given date format, and fetches the photo URL for
	 * each row that has an attachment id, one extra request per such row. On failure it stores a
	 * message in mMessage and returns null.
	 */
	protected List<Population> getQuery(int currentPageno) {

		try {
			List<Population> populationList = new ArrayList<Population>();
			String gridCode = ((AppContext) getActivity().getApplication())
					.getOrgGridCode();
			String areaCodes = ((AppContext) getActivity().getApplication())
					.getAreaCodes();
			Map map = new HashMap();
			map.put("gridCode", gridCode);
			map.put("name", condition_name);
			map.put("ID_number", condition_id_number);
			map.put("home_address", condition_home_address);
			map.put("areaCodes", areaCodes);
			vo = PopulationBLL.getPopulationListInfoByQueryParam(
					GSONUtils.objToJson(map), currentPageno, 10,
					mTotalCount);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = null;
				gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				populationList = gson.fromJson(vo.getData(),
						new TypeToken<List<Population>>() {
						}.getType());
				// An empty page returns an empty list, not null, so the handler receives what=0
				// and shows the empty state; the stored text is not shown.
				if (populationList.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<Population>();
				} else {
					for (int i = 0; i < populationList.size(); i++) {
						Population population = populationList
								.get(i);
						if (!StringUtils.isEmpty(population
								.getBaseAttachmentId())) {

							Map attmap = new HashMap();
							attmap.put("photoAatId",
									population.getBaseAttachmentId());
							HttpPageVo attVo = EvaluateBll.queryAtta(
									GSONUtils.objToJson(attmap),
									"baseAatGetById");
							// A failed attachment lookup leaves that row's photo URL unset and
							// does not fail the page.
							if (attVo.getResponseCode() == HttpBasicVo.SUCCESS) {
								Map<String, String> attachments = gson
										.fromJson(
												attVo.getData(),
												new TypeToken<Map<String, String>>() {
												}.getType());
								if (attachments != null) {
									if (attachments.size() > 0) {
										// The photo URL becomes the first non-empty value in the
										// map's iteration order.
										for (String key : attachments.keySet()) {
											String val = attachments.get(key);
											if (!StringUtils.isEmpty(val)) {// 附件地址
												population.setPhotoUrl(val);
												break;// 仅显示一个照片，跳出循环
											}
										}
									}
								}
							}
						}
					}
				}
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
			return populationList;
		} catch (AppException e) {
			// The exception itself is kept so the handler can show it through makeToast.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any result other than RESULT_OK, including a cancelled detail screen, leaves the list
	 * unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}
}
