/*
 * Shows a paged, pull-to-refresh list of tasks that match the filters passed in as fragment
 * arguments, with a header showing the total count and a footer showing the load state. Each load
 * runs getQuery on a new worker thread, and the result is posted to a main-thread Handler with
 * arg1 naming the load kind: 1 for the initial load, 2 for refresh, 3 for load more. The handler
 * then replaces or appends rows in taskList and sets the list view's tag: 1 when more pages exist,
 * 2 while loading, 3 when all pages are loaded, 4 when the list is empty. getQuery sets the page
 * counters on the worker thread, and the handler reads them afterwards.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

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
import com.mellerex.sqwghapp.adapter.TaskListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.Task.TaskListVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.task.TaskDetaillInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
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

public class TaskListFrag extends ListFragment {
	
	/**
	 * Has the same value as Activity.RESULT_OK, which is what onActivityResult compares resultCode
	 * against.
	 */
	private final static int RESULT_OK = -1;
	// 查询条件
	private String screening = "";
	private String condition = "";
	
	private Context mContext = null;
	private List<TaskListVo> taskList = new ArrayList<TaskListVo>();
	private PullToRefreshListView mQuerylistview = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * The page number the server last returned; a refresh resets it to 1, and load more asks for
	 * this value plus one.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Compared with mCurrentPageno after each load to decide whether the footer offers more pages.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * The reason for a failed query, set by getQuery as either a String or an AppException; it is
	 * sent as msg.obj with what=-1.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;

	private String condition_task_option = "";
	private String condition_task_type = "";
	private String condition_finish_time = "";
	private String condition_finish_time2 = "";
	private String condition_status = "";
	/**
	 * Replaced on every query with the grid code held by AppContext, so it is not one of the
	 * fragment arguments.
	 */
	private String condition_gridCode = "";
	private String mManage_type = "";

	private Handler mlvQueryHandler;
	
	/**
	 * Stores the six filters in the arguments bundle under the keys that onCreate reads back;
	 * taskOption2 becomes condition_task_type.
	 */
	public static TaskListFrag newinstance(String manage_type, String taskOption,
			String taskOption2, String finish_time, String finish_time2, String status) {

		TaskListFrag fragment = new TaskListFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition_manage_type", manage_type);
		bundle.putString("condition_task_option", taskOption);
		bundle.putString("condition_task_type", taskOption2);
		bundle.putString("condition_finish_time", finish_time);
		bundle.putString("condition_finish_time2", finish_time2);
		bundle.putString("condition_status", status);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Without arguments, every filter keeps its empty-string default.
		if (getArguments() != null) {
			mManage_type = getArguments().getString("condition_manage_type");
			condition_task_option = getArguments().getString("condition_task_option");
			condition_task_type = getArguments().getString("condition_task_type");
			condition_finish_time = getArguments().getString("condition_finish_time");
			condition_finish_time2 = getArguments().getString("condition_finish_time2");
			condition_status = getArguments().getString("condition_status");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root of the inflated layout must be a PullToRefreshListView, otherwise this cast
		// throws.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);
		
		// The count header sits at position 0, which is why the item click listener ignores that
		// position.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		
		// The scroll listener uses the footer's position to tell when the bottom of the list is
		// visible, and the handler writes the load state into it.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		// On older Android versions, headers and footers must be added before setAdapter, which
		// happens later in onActivityCreated.
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter holds taskList itself, so the handler can edit that list in place and call
		// notifyDataSetChanged. Single mode lets only one swiped row be open at a time.
		@SuppressWarnings("deprecation")
		TaskListViewAdapter adapter = new TaskListViewAdapter(mContext,
				R.layout.com_list_task, taskList, condition_task_option);
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(mBaseAdapter);
		
		this.loadpullList();
	}

	private void loadpullList() {
		mQuerylistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// Clicks on the header or the footer are ignored, as are rows whose view
						// tag holds no TaskListVo.
						if (position == 0 || view == mlvQuery_footer)
							return;
						TaskListVo vo = (TaskListVo) view.getTag();
						if (vo == null)
							return;
						Intent intent = new Intent(TaskListFrag.this
								.getActivity(),
								TaskDetaillInfoActivity.class);
						intent.putExtra("taskId", vo.getId());
						intent.putExtra("taskType", vo.getTask_type());
						// For fire management, taskOption carries the manage type and the list
						// option moves to taskOptionEx; every other type sends the list option as
						// taskOption.
						if(mManage_type.equals("pda_fire_management")){
							intent.putExtra("taskOption", mManage_type);
							intent.putExtra("taskOptionEx", condition_task_option);
						} else {
							intent.putExtra("taskOption", condition_task_option);
						}
						intent.putExtra("grid_code", vo.getGrid_code());
						intent.putExtra("taskStatus", vo.getTask_status());
						String parentId = vo.getParent_id();
						intent.putExtra("parentId", parentId == null ? "" : parentId);
						// Started for a result, so a RESULT_OK return from the detail screen
						// reloads the list in onActivityResult.
						TaskListFrag.this.startActivityForResult(intent, 0);

					}
				});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes the event on so the pull-to-refresh list keeps its own scroll tracking.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (taskList.size() == 0)
					return;

				boolean scrollEnd = false;
				try {
					// The end counts as reached when the footer is the last visible item; any
					// exception here means it is not the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only tag 1 (more pages) starts a load. The tag changes to 2 at once, so further
				// scroll events during the request do not start a second one.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 3: 加载更多
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// 2: 下拉刷新
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});
		// Created on the main thread, so handleMessage runs there and may touch the views and
		// taskList.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				// what holds the row count on success and -1 on failure.
				if (msg.what >= 0) {
					List<TaskListVo> list = (List<TaskListVo>)msg.obj;
					List<TaskListVo> temps = new ArrayList<TaskListVo>();
					switch (msg.arg1) {
						// Initial load and refresh empty the existing list object instead of
						// replacing it, so the adapter keeps seeing the same list.
						case 1:
						case 2:
							if(taskList != null){
								taskList.clear();
							}else{
								taskList = new ArrayList<TaskListVo>();
							}
							if (list != null) {
								taskList.addAll(list);
							}
							break;
						case 3:
							// Example: the list holds ids A and B and the page returns B and C;
							// only C is appended.
							if(taskList.size() > 0){
								for(TaskListVo item : list){
									boolean b = false;
									for(TaskListVo item1:taskList){
										// Ids are compared by value; entries already in the list
										// are skipped so a page shifted by new server data does
										// not show a row twice.
										if(TextUtils.equals(item.getId(), item1.getId())){
											b = true;
											break;
										}
									}
									if(!b){
										taskList.add(item);
										temps.add(item);
									}
								}
							}else{
								taskList.addAll(list);
							}
							break;
					}
					// One past the last loaded row.
					mCurrentRecord = taskList.size() + 1;
					mBaseAdapter.notifyDataSetChanged();
					// Example: page 2 of 5 sets tag 1 with "load more"; page 5 of 5 sets tag 3
					// with "load full". If the page is beyond the total, for example when the
					// total is 0, the tag stays as it was.
					if (mCurrentPageno == mtotalPageCount) {
						mQuerylistview.setTag(3);
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (mCurrentPageno < mtotalPageCount) {
						mQuerylistview.setTag(1);
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj==null){
						ToastUtils.showToast(mContext, "加载出错");
					}else if(msg.obj instanceof AppException){
						((AppException) msg.obj).makeToast(mContext);
					}else{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty result overrides the tag with 4. The scroll listener also returns early
				// on an empty list, so no load-more starts.
				if(taskList.size() ==0){
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}else{
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh closes the pull header, stamping it with the current time, and
				// scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// 1: 初始加载
		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int state) {
		// Each load gets its own thread. Locking on the fragment makes loads run one at a time, so
		// their updates to the page counters do not interleave.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (TaskListFrag.this) {
				// Initial load and refresh reset both counters and then query page 1.
				if (state == 1 || state == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<TaskListVo> list = getQuery(mCurrentPageno);
						// A null list means getQuery failed and left its reason in mMessage, so
						// it is sent with what=-1 and the handler shows the error.
						if (list == null) {
							msg.what = -1;
							msg.obj = mMessage;
						} else {
							msg.what = list.size();
							msg.obj = list;
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (state == 3) {
					try {
						// Fetches the next page if one exists. Otherwise it sends an empty list
						// with what=1, so the handler appends nothing and only updates the footer.
						if (mCurrentPageno < mtotalPageCount) {
							List<TaskListVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<TaskListVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 tells the handler whether to replace the rows or append to them.
				msg.arg1 = state;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Builds a JSON filter from the login, grid and role data in AppContext plus this fragment's
	 * conditions. It queries one page of 10 rows, stores the page counters from the response and
	 * parses the rows. It returns the rows without drafts, an empty list when the page has no
	 * rows, or null with mMessage set on failure.
	 */
	protected List<TaskListVo> getQuery(final int pageIndex) {
		try {
			List<TaskListVo> list = new ArrayList<TaskListVo>();
			List<TaskListVo> temps = new ArrayList<TaskListVo>();
			Map<String, Object> params = new HashMap<String, Object>();

			AppContext ac = (AppContext) mContext.getApplicationContext();
			// 网格码
			condition_gridCode = ac.getOrgGridCode();
			params.put("gridCode", condition_gridCode);
			SysUser user = ac.getLoginInfo();
			params.put("userId", user.getId());
			params.put("userName", user.getName());
			params.put("orgRoleId", ac.getOrgRoleId());

			// 任务状态
			if (!StringUtils.isEmpty(condition_status))
				params.put("taskStatus", condition_status);

			// Fire management forces taskType to fire_safety. Command dispatch sends a quoted
			// list: an empty type becomes "'visit_tasks','inspection_tasks'", and "x" becomes
			// "'x'".
			if ("pda_fire_management".equals(mManage_type)) {
				condition_task_type = "fire_safety";
				params.put("taskType", "fire_safety");
			} else if ("pda_command_dispatch".equals(mManage_type)) {
				String type = "";
				if (StringUtils.isEmpty(condition_task_type)) {
					type = "'visit_tasks'"; // 走访
					type +=  ",'inspection_tasks'"; // 检查
				} else {
					type = "'" + condition_task_type + "'";
				}
				params.put("type", type);
			}

			// 办结时间
			if (!StringUtils.isEmpty(condition_finish_time))
				params.put("finishTime1", condition_finish_time);
			if (!StringUtils.isEmpty(condition_finish_time2))
				params.put("finishTime2", condition_finish_time2);

			Gson gson = new GsonBuilder()
													 .setDateFormat("yyyy-MM-dd HH:mm:ss")
													 .setPrettyPrinting()         
                                                     .disableHtmlEscaping()
													 .create();
			String str = gson.toJson(params);
			// Each of the four list options selects its own server query, with 10 rows per page.
			if ("task_list_type_db".equals(condition_task_option)) {
				vo = EvaluateBll.getComDbListByQueryParam(str,
						"toDoTaskQryByPage", pageIndex, 10);
			} else if ("task_list_type_xd".equals(condition_task_option)) {
				vo = EvaluateBll.getComDbListByQueryParam(str,
						"assignmentTaskQryByPage", pageIndex, 10);
			} else if ("task_list_type_finish".equals(condition_task_option)) {
				vo = EvaluateBll.getComDbListByQueryParam(str,
						"completedTasksQryByPage", pageIndex, 10);
			} else if ("task_list_type_area".equals(condition_task_option)) {
				vo = EvaluateBll.getComDbListByQueryParam(str,
						"areaTaskQryByPage", pageIndex, 10);
			}
	
			vo.getResponseCode();
			if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
				// These counters are written on the worker thread and read later by the handler
				// when it updates the footer.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				list = new GsonBuilder()
									  .setDateFormat("yyyy-MM-dd HH:mm:ss")
									  .create()
									  .fromJson(
													vo.getData(),
													new TypeToken<List<TaskListVo>>(){}.getType());
				// An empty page returns an empty list, not null, so the handler takes the success
				// path and shows the empty state.
				if(list.size() == 0){
					mMessage = "查询不到数据";
					return new ArrayList<TaskListVo>();
				}
				// 过滤掉草稿状态的任务
				for(TaskListVo item : list ){
					if(item.getTask_status().equals("draft")){
						temps.add(item);
					}
				}
				if(temps.size()>0) list.removeAll(temps);
				return list;
			}else{
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			// Keeping the exception itself lets the handler show it through makeToast.
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload, which runs as a refresh so the pull header closes and
		// the list scrolls to the top.
		switch (resultCode) {
			case TaskListFrag.RESULT_OK:
				this.loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
				break;
		}
	}
	
}
