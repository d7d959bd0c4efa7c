/*
 * Shows social opinion records in a pull-to-refresh list, fetched page by page from a server query
 * for the "wait" type or read all at once from a local DAO for the "offline" type. The filter
 * codes and the type arrive as fragment arguments. Each load runs on a worker thread and posts a
 * Message: what holds the row count or -1, and arg1 holds the action (1 first load, 2 refresh, 3
 * load more). The main-thread handler merges the rows into socialOpinionList, which the adapter
 * shares, and keeps the load state in the list view's tag. Setup runs in lifecycle order: onCreate
 * reads the arguments, onCreateView adds the header and footer, and onActivityCreated sets the
 * adapter and calls loadpullList, which wires the listeners, creates the handler and starts the
 * first load.
 */
package com.mellerex.sqwghapp.ui.fragment.social;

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
import com.mellerex.sqwghapp.adapter.SocialListViewAdapter;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.dao.SocialOpinionDao;
import com.mellerex.sqwghapp.entity.social.SocialOpinion;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.socialAffairs.SocialCollectActivity;
import com.mellerex.sqwghapp.ui.activity.socialAffairs.SocialDetailInfoActivity;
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
 *  <li>功能描述：舆情列表（待办、离线包）</li>
 */
public class SocialListViewFrag extends ListFragment {

	/**
	 * Same value as Activity.RESULT_OK. A child screen that returns it triggers a refresh in
	 * onActivityResult.
	 */
	private static final int RESULT_OK = -1;
	private String screening = "";// 排序方式
	private String condition = "";// 查询条件
	private String condition_grid;// 网格
	private String condition_source;//舆情来源
	private String condition_category;//舆情类别
	private String condition_affect_level;//重要程度
	private String mType;// wait:待办（民情 todo）offline:离线包（离线）

	private Context mContext = null;
	private List<SocialOpinion> socialOpinionList = new ArrayList<SocialOpinion>();

	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;

	private Handler mlvQueryHandler;
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	private String curTag = null;
	/**
	 * Overwritten with the page number the server reports in getQuery. Load more compares it with
	 * mtotalPageCount to decide whether another page exists.
	 */
	private int mCurrentPageno = 1; // 当前页面编号
	private int mCurrentRecord = 1; // 当前记录
	private int mtotalPageCount = 0;
	/**
	 * Server-reported total. It is passed back with each query and shown in the header for wait
	 * lists.
	 */
	private int mTotalCount = 0;
	/**
	 * Error detail set by getQuery or getLocal on the worker thread: a String, an AppException or
	 * another exception. The handler turns it into a toast.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;



	/**
	 * Stores the filter codes and list type under the keys onCreate reads back. Only "wait" and
	 * "offline" select a data source and an adapter.
	 */
	public static SocialListViewFrag newinstance(String affairType_code,String source,String officialtype,String important,String type) {

		SocialListViewFrag frag = new SocialListViewFrag();

		Bundle bundle = new Bundle();
		bundle.putString("condition_grid", affairType_code);
		bundle.putString("condition_source", source);
		bundle.putString("condition_category", officialtype);
		bundle.putString("condition_affect_level", important);

		bundle.putString("type", type);

		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_grid = getArguments().getString("condition_grid");
			condition_source = getArguments().getString("condition_source");
			condition_category  = getArguments().getString("condition_category");
			condition_affect_level = getArguments().getString("condition_affect_level");
			mType = getArguments().getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is the list itself. The count header and the footer are added here,
		// before onActivityCreated sets the adapter.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		// 添加头部、脚步
		mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);

		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SocialListViewAdapter adapter = null;
		//根据不同的类型，采用不同的adapter
		if("wait".equals(mType)){
			//待办
			adapter = new SocialListViewAdapter(mContext, R.layout.com_list_social, socialOpinionList, "wait");
		}else if("offline".equals(mType)){
			//离线包
			adapter = new SocialListViewAdapter(mContext, R.layout.com_list_social, socialOpinionList, "offline");
		}

		// 同一时间只允许展开一项
		adapter.setMode(Attributes.Mode.Single);
		// The adapter wraps socialOpinionList directly, so the handler edits that list in place
		// and then calls notifyDataSetChanged.
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(adapter);
		loadpullList();

	}

	/**
	 * 下载刷新
	 */
	private void loadpullList() {
		// 点击Item要做的事
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//空白或底部更多不进行动作
				if(position==0||position==1||view==mlvQuery_footer) return;
				
				// Clicks on the first two positions and on the footer are ignored. Data rows are
				// identified by the SocialOpinion stored as the view's tag, and a view without one
				// does nothing.
				SocialOpinion entity = (SocialOpinion) view.getTag();
				if (null == entity) {
					return;
				} else {
					if("wait".equals(mType)){
						//待办，跳转到舆情详情
						Intent socialIntent = new Intent(getActivity(),SocialDetailInfoActivity.class);
						socialIntent.putExtra("socialId",entity.getId());
						// Request code 0. onActivityResult reloads on RESULT_OK whatever the
						// request code.
						startActivityForResult(socialIntent,0);
					}else if("offline".equals(mType)){
						//离线包，跳转原界面
						Intent socialIntent = new Intent(getActivity(),SocialCollectActivity.class);
						socialIntent.putExtra("socialID", entity.getId());
						socialIntent.putExtra("type", 1);
						startActivityForResult(socialIntent,0);
					}

				}

			}
		});
		// 对Listview的OnScroller滚动事件进行重载，动态加载数据
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Forwarded first so the pull-to-refresh widget keeps tracking scroll state.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (socialOpinionList.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// Any exception while locating the footer counts as not being at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The tag holds the load state: 1 more may be loaded, 2 loading, 3 all loaded, 4
				// empty.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					// Setting 2 before the load starts stops repeated scroll events from launching
					// more loads until the handler sets a new state. Example: on page 1 of 3, this
					// load fetches page 2.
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
				// Always reloads from page 1. Action 2 also makes the handler call
				// onRefreshComplete and scroll to the top.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		// Created on the thread running onActivityCreated, so handleMessage runs there even though
		// the messages come from worker threads. It is assigned before the first load below uses
		// it.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what carries the row count of the fetched page, or -1 on failure.
				if (msg.what >= 0) {
					List<SocialOpinion> lvData = (List<SocialOpinion>) msg.obj;
					List<SocialOpinion> nLvData = new ArrayList<SocialOpinion>();
					switch (msg.arg1) {
						case 1: // 首次加载
						case 2: // 下拉刷新
							if (socialOpinionList != null)
								socialOpinionList.clear();
							else
								socialOpinionList = new ArrayList<>();
							socialOpinionList.addAll(lvData);
							break;
						case 3: // 上拉加载更多
							// New rows are merged by id, so a record already shown is skipped.
							// Example: shown ids A and B plus a page with A and C adds only C.
							if (socialOpinionList.size() > 0) {
								for (SocialOpinion mList : lvData) {
									boolean exists = false;
									for (SocialOpinion list : socialOpinionList) {
										if (TextUtils.equals(mList.getId(), list.getId())) {
											exists = true;
											break;
										}
									}
									if (!exists) {
										socialOpinionList.add(mList);
										nLvData.add(mList);
									}
								}
							} else {
								socialOpinionList.addAll(lvData);
							}
							break;
					}

					mCurrentRecord = socialOpinionList.size() + 1;
					// 根据返回条数设置加载状态
					if (msg.what < 10) {
						// With a page size of 10, fewer than 10 rows means the last page. For
						// example, 7 rows set state 3 and "full", while 10 rows leave state 1 so
						// scrolling can request more. The no-more-pages branch of load more sends
						// what 1 with an empty list, which lands here.
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what >= 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}
				else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// State 1 after an error lets scrolling to the footer try again.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				if (socialOpinionList.size() == 0) {
					// An empty list overrides any earlier state and hides the count header.
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					if("wait".equals(mType)){
						//待办，显示总数
						mlvQuery_head_totalcount.setText("共有："+ mTotalCount +"条");
					}else if("offline".equals(mType)){
						//离线包，显示当前结果总数
						mlvQuery_head_totalcount.setText("共有："+ socialOpinionList.size() +"条");
					}
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}

				// The spinner is hidden for every outcome.
				mlvQuery_foot_progress.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}



	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare runs on this worker thread. The handler it posts to still belongs
				// to the main thread.
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment runs loads one at a time, so two loads never update the
				// page fields and mMessage at once.
				synchronized (SocialListViewFrag.this) {
				if (action == 1 || action == 2) {
					// 刚进入界面加载数据或刷新界面
					mCurrentPageno = 1;
					mCurrentRecord = 1;
					try {
						List<SocialOpinion> list = new ArrayList<SocialOpinion>();

						//根据不同的类型，采用不同的方法
						if("wait".equals(mType)){
							//待办
							list = getQuery(mCurrentPageno);
						}else if("offline".equals(mType)){
							//离线包
							list = getLocal();
						}


						// If getQuery or getLocal returned null, size() throws, and the catch
						// sends -1 with the mMessage they set.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					// 是否还有数据加载
					try {
						// getQuery sets mCurrentPageno to the page the server returned, so each
						// load more asks for the page after the last one received. For offline
						// lists mtotalPageCount stays 0, so load more just reports "full".
						if (mCurrentPageno < mtotalPageCount) {
							List<SocialOpinion> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	protected List<SocialOpinion> getQuery(int pageNo) {
		try {
			List<SocialOpinion> mList = new ArrayList<SocialOpinion>();

			if (StringUtils.isEmpty(condition_grid)) {
				// An empty grid filter is replaced by the application's org grid code and kept in
				// the field, so later pages reuse it.
				condition_grid = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("gridCode", condition_grid); // 网格
			map.put("category", condition_category);// 舆情分类
			map.put("affectLevel", condition_affect_level); // 重要程度
			map.put("source", condition_source); //  舆情来源

			// A page size of 10 matches the threshold the handler uses to decide whether more
			// pages exist.
			vo = SocialBLL.getSocialListByQueryParam(GSONUtils.objToJson(map), pageNo, 10, mTotalCount);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				// Dates in the returned JSON are parsed with this pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

				java.lang.reflect.Type type = new TypeToken<List<SocialOpinion>>() {
				}.getType();
				mList = gson.fromJson(vo.getData(), type);

				// An empty page returns an empty list rather than null, so the handler shows the
				// empty state, not an error.
				if (mList.size() == 0) {
					mMessage = "查询不到数据";
					mList = new ArrayList<SocialOpinion>();
				}
				return mList;
			} else {
				// A non-success response returns null and stores the server's description for the
				// error toast.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取离线包列表
	 */
	protected List<SocialOpinion> getLocal() {
		try {
			List<SocialOpinion> mList = new ArrayList<SocialOpinion>();
			SocialOpinionDao socialOpinionDao = SocialOpinionDao.getInstance();
			// Reads every matching local row at once, with the same four filters and no paging.
			mList = socialOpinionDao.getSocialOpinionList(condition_grid,condition_source,condition_category,condition_affect_level);

			if (mList.size() == 0) {
				mMessage = "查询不到数据";
				mList = new ArrayList<SocialOpinion>();
			}

			return mList;
		} catch (Exception e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers the reload, which runs from page 1 like a pull refresh.
		if(resultCode == RESULT_OK){
			//执行一次刷新动作，刷新数据
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}

}
