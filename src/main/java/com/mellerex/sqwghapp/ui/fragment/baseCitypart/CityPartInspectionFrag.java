/*
 * Shows the paged inspection records for one residential area in a pull-to-refresh list, with a
 * search box that filters by checker. Each load runs on a new worker thread that calls getQuery,
 * which posts the paging state it gets from the server into shared fields, and then sends a
 * Message to mlvQueryHandler on the main thread. The Message's what is the number of rows, or -1
 * on failure, and arg1 is the action: 1 for a search or first load, 2 for a pull-down refresh, 3
 * for a scroll to the footer. The handler merges the rows into inspectionList, which the adapter
 * reads, and uses the list view's tag to record the load state.
 */
package com.mellerex.sqwghapp.ui.fragment.baseCitypart;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CityPartInspectionAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.BaseCityPartInspectionVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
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
 * 小区检查
 */
public class CityPartInspectionFrag extends ListFragment {
	/**
	 * Bundle key for the area id, which becomes both cityPartId and checkObjectId in the query
	 * map.
	 */
	public static final String ARG_PARAM_CITYPART_ID = "citypartId";
	public static final String ARG_PARAM2 = "param2";
	private String fuzzyCon = "";// 模糊查询内容
	/**
	 * Holds the last paged response, kept from one getQuery call to the next.
	 */
	private HttpPageVo vo;
	private EditText mSearchEditText; // 查询编辑框


	/**
	 * 后台加载检查记录列表
	 */
	private class loadPopType extends AsyncTask<Void, Void, Void> {
		private String mParamJson;

		@Override
		protected void onPreExecute() {
			// Serialized on the main thread before the background step, so the JSON reflects
			// paramMap as it is when the task starts.
			mParamJson = GSONUtils.objToJson(paramMap);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Uses the same query name as getQuery but calls the non-paged request with no
				// page number or size.
				HttpBasicVo resultVo = EvaluateBll.getComDbByQueryParam(mParamJson,
						"inspectionRecQueryByPage");
				if (resultVo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new Gson();
					// The parsed list is never read, so this result is dropped. The adapter's list
					// is filled only by mlvQueryHandler from loadLvQueryData.
					List<BaseCityPartInspectionVo> popList = gson.fromJson(resultVo.getData(), new TypeToken<List<BaseCityPartInspectionVo>>() {
					}.getType());

				}
			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog exists only if onRefresh created it, so the flag guards the dismiss.
			if (mIsProgressShow) {
				mProgressDialog.dismiss();
				mIsProgressShow = false;
			}
		};

	}

	/**
	 * param1 is stored under the area-id key and read back in onCreate.
	 */
	public static CityPartInspectionFrag newInstance(String param1, String param2) {
		CityPartInspectionFrag fragment = new CityPartInspectionFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_CITYPART_ID, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	private Context mContext = null; // 上下文
	private String citypartId;// 小区id
	private String mParam2;
	/**
	 * The adapter keeps this same list instance, so the handler must change it in place with clear
	 * and addAll rather than replace it.
	 */
	private List<BaseCityPartInspectionVo> inspectionList = new ArrayList<BaseCityPartInspectionVo>();// 数据列表(全局参数)
																									// 需要全局储存

	private PullToRefreshListView mQuerylistview = null; // 列表控件

	private BaseAdapter mBaseAdapter = null; // 列表适配器
	private String curTag = null; // 查询标签
	private Handler mlvQueryHandler;
	/**
	 * Page numbers start at 1. mCurrentPageno and mtotalPageCount are overwritten by getQuery from
	 * each successful response.
	 */
	private int mCurrentPageno = 1;// 当前页
	private int mCurrentRecord = 1;// 当前record
	private int mtotalPageCount = 0;// 总页数
	private int mTotalCount = 0;// 总记录数

	private Object mMessage = null; // 消息对象
	private ProgressDialog mProgressDialog = null; // 进度条
	private boolean mIsProgressShow = false; // 进度条状态
	/**
	 * Shared query parameters. getQuery adds checker and checkObjectId to this map on each call.
	 */
	private Map<String, Object> paramMap = new HashMap<String, Object>();

	// 加载显示控件:包括列表头部的查询编辑框和快速过滤按钮
	private ImageView mSearchImg; // 快速过滤按钮
	private TextView mlvQuery_foot_more; // 底部提示文字
	private ProgressBar mlvQuery_foot_progress; // 底部进度条
	private View mlvQuery_header, mlvQuery_footer;

	public CityPartInspectionFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			citypartId = getArguments().getString(ARG_PARAM_CITYPART_ID);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// Put even when there are no arguments, in which case the value is null.
		paramMap.put("cityPartId", citypartId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Header and footer must be inflated first because they are attached to the list a few
		// lines below.
		initView(inflater);
		new loadPopType().execute();
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.frag_building_population, container, false);
		mQuerylistview = (PullToRefreshListView) view.findViewById(android.R.id.list);
		// Added here, before onActivityCreated sets the adapter.
		this.mQuerylistview.addHeaderView(mlvQuery_header);
		this.mQuerylistview.addFooterView(mlvQuery_footer);
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @function:加载列表头部视图和底部视图
	 */
	private void initView(LayoutInflater inflater) {

		// 加载头视图
		mlvQuery_header = inflater.inflate(R.layout.frag_choicehouse_head, null);
		// 初始化 头视图: 查询编辑框 快速过滤按钮
		mSearchEditText = (EditText) mlvQuery_header.findViewById(R.id.choicehouse_search_content);
		mSearchImg = (ImageView) mlvQuery_header.findViewById(R.id.choicehouse_search_img);

		// 加载尾视图
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		// 初始化 尾视图: 提示文字 + 进度条
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is bound to inspectionList, so the handler's changes appear after
		// notifyDataSetChanged.
		mBaseAdapter = new CityPartInspectionAdapter(mContext, R.layout.com_list_citypart_inspection, inspectionList);

		mQuerylistview.setAdapter(mBaseAdapter);

		// 快速查询过滤数据 点击事件: 单击 执行查询操作
		mSearchImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fuzzyCon = mSearchEditText.getText().toString();
				// Action 1 resets paging to page 1 and replaces the whole list with the filtered
				// result.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

			}
		});

		// Must run after the adapter is set, because it starts the first load.
		loadpullList();

	}

	/**
	 * 添加拉动监听并加载第一页数据
	 */
	private void loadpullList() {
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget can track its own pull state.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (inspectionList.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can fail when the footer is not attached. That case counts as
				// not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag states set by the handler: 1 means more pages may exist, 2 means loading, 3
				// means everything is loaded, 4 means empty. A load is started only from state 1.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {// 表示当前的listview为上拉刷新状态
					// Setting state 2 before the load starts keeps further scroll events from
					// starting a second page load.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 加载数据
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 添加下拉刷新监听器
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 加载查询数据
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 初始化 handler
		mlvQueryHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Runs on the main thread because the Handler was created there. It closes any
				// dialog shown by onRefresh before it handles either result.
				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}

				// Any what of 0 or more is a row count, and msg.obj is then the list of rows.
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<BaseCityPartInspectionVo> tlist = (List<BaseCityPartInspectionVo>) msg.obj;

					List<BaseCityPartInspectionVo> tempList = new ArrayList<BaseCityPartInspectionVo>();
					// Actions 1 and 2 replace the contents. Action 3 appends a page.
					switch (msg.arg1) {
					case 1: {
						if (inspectionList != null) {
							inspectionList.clear();
						} else {
							inspectionList = new ArrayList<BaseCityPartInspectionVo>();
						}
						inspectionList.addAll(tlist);
						break;
					}
					case 2: {
						if (inspectionList != null) {
							inspectionList.clear();
						} else {
							inspectionList = new ArrayList<BaseCityPartInspectionVo>();
						}
						inspectionList.addAll(tlist);
						break;
					}
					case 3: {

						// Rows whose id is already in the list are skipped. For example, if 10
						// rows come back and 2 ids are already present, only 8 are appended.
						if (inspectionList.size() > 0) {
							for (BaseCityPartInspectionVo itemVo : tlist) {
								boolean ismatch = false;
								for (BaseCityPartInspectionVo itemVo2 : inspectionList) {
									if (TextUtils.equals(itemVo.getId(), itemVo2.getId())) {
										ismatch = true;
									}
								}
								if (!ismatch) {
									inspectionList.add(itemVo);
									tempList.add(itemVo);
								}

							}
						} else {
							inspectionList.addAll(tlist);
						}
						break;
					}
					}

					// One more than the number of rows held.
					mCurrentRecord = inspectionList.size() + 1;
					// The page size is 10, so a short page means the last page. For example, 4
					// rows give state 3 and load_full, while exactly 10 rows give state 1 and
					// load_more.
					if (msg.what < 10) {// listview数据完全加载完毕
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);

					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// Returns to state 1 so that scrolling to the footer can try the load again.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);

					if (null == msg.obj) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						// Only a message from the server clears the rows already shown, and never
						// on a page load.
						if (msg.arg1 != 3)
							inspectionList.clear();
						mBaseAdapter.notifyDataSetChanged();
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// 判断当前列表有数据没--没有数据显示暂无数据
				if (inspectionList.size() == 0) {
					// State 4 overrides any state set above, including after an error.
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-down refresh shows the refresh time and scrolls back to the top.
				if (msg.arg1 == 2) {// 下拉刷新完成
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}

			}
		};

		// 自行加载第一次
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 自行加载数据
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		// Each load starts a new thread, and the Message is delivered to the handler on the main
		// thread.
		new Thread() {
			public void run() {
				// Locks on the fragment, so two loads never run their requests at the same time.
				synchronized (CityPartInspectionFrag.this) {
				Looper.prepare();
				Message msg = new Message();

				// 说明当前的message为查询和刷新触发事件--重新加载
				if (action == 1 || action == 2) {
					// Both counters are reset before the request, so a search or refresh always
					// starts from page 1.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<BaseCityPartInspectionVo> tlist = getQuery(mCurrentPageno);
						// When the request fails, getQuery returns null. tlist.size() then throws,
						// and the catch turns that into what = -1 with mMessage.
						msg.what = tlist.size();
						msg.obj = tlist;
						Log.v("what", "" + msg.what);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// 上拉
				if (action == 3) {
					try {
						// The next page number is passed to the request. On success, getQuery
						// sets mCurrentPageno to the page number the server returns.
						if (mCurrentPageno < mtotalPageCount) {
							List<BaseCityPartInspectionVo> tlist = getQuery(mCurrentPageno + 1);
							msg.what = tlist.size();
							msg.obj = tlist;
						} else {
							// There are no further pages, so an empty list with what = 1 drives
							// the handler to the load_full state.
							msg.what = 1;
							msg.obj = new ArrayList<BaseCityPartInspectionVo>();
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// The handler uses the action in arg1 to choose between replacing and appending,
				// and to decide whether to finish a refresh.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}

			};
		}.start();

	}

	/**
	 * 获取查询数据
	 */
	protected List<BaseCityPartInspectionVo> getQuery(int pageno) {
		// Returns the parsed rows for the page, or an empty list when none come back. It returns
		// null on failure, after storing the reason in mMessage: a server description, or the
		// AppException itself.
		try {
			// 输送的参数：检查人 + 检查对象id
			List<BaseCityPartInspectionVo> cityPartInspection = new ArrayList<BaseCityPartInspectionVo>();

			// The text from the search box is sent as the checker filter. On the first load it is
			// still empty.
			paramMap.put("checker", fuzzyCon);

			paramMap.put("checkObjectId", citypartId);

			String param = GSONUtils.objToJson(paramMap);// 将查询参数转为JSON
			// Asks for pages of 10 rows. The handler's what < 10 check depends on this size.
			vo = EvaluateBll.getComDbListByQueryParam(param, "inspectionRecQueryByPage", pageno,
					10);
			int statusCode = vo.getResponseCode();
			if (statusCode == HttpBasicVo.SUCCESS) {
				// 获取成功
				// Paging state comes from the server, and the next scroll load uses it.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				if (!StringUtils.isEmpty(vo.getData())) {
					// Parses date fields in the pattern year-month-day hour:minute:second.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					cityPartInspection = gson.fromJson(vo.getData(), new TypeToken<List<BaseCityPartInspectionVo>>() {
					}.getType());
				}

				// An empty result is still a success. The message is set, but the handler only
				// shows it when a load fails.
				if (cityPartInspection.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<BaseCityPartInspectionVo>();
				}

				return cityPartInspection;
			} else {
				// 获取失败
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			// The handler makes a toast from the exception itself.
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 父菜单调用子项刷新方法
	 */
	public void onRefresh(String tag, String keys, int viewid) {
		// 刷新显示进度条
		mProgressDialog = new ProgressDialog(mContext);
		// The handler closes this dialog once the load finishes. mlvQueryHandler must already
		// exist, so this has to be called after onActivityCreated.
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		// The keys replace the search filter, and action 2 then reloads from page 1 as a refresh.
		fuzzyCon = keys;
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}

}
