/*
 * Shows a paged, pull-to-refresh list of task records for one task, filtered by the values passed
 * to newinstance and read back in onCreate. onActivityCreated binds the adapter to the shared
 * taskRecordList and calls loadpullList, which sets the click, scroll and refresh listeners,
 * builds the handler and starts the first load. loadLvQueryData runs getQuery on a worker thread
 * and posts the rows to the handler with the action in arg1 (1 first load, 2 refresh, 3 next
 * page). The handler replaces or appends rows and sets the footer. The list view's tag holds the
 * load state: 1 more pages, 2 loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TaskRecordListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.Task.TaskRecordListVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.task.TaskDetaillInfoActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskRecordAssignmentActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskRecordDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务记录查询fragment
 */
public class TaskRecordInquireFrag extends Fragment implements View.OnClickListener {
	
	private Button mSearch_btn;
	private Button mAdd_btn;
	
	/**-列表相关**/
	private String screening = "";//筛选条件
	private String condition = "";//筛选条件
	private HttpPageVo vo;//分页查询结果
	private Context mContext = null;//当前上下文
	private List<TaskRecordListVo> taskRecordList = new ArrayList<TaskRecordListVo>();//所有数据
	private PullToRefreshListView mQuerylistview = null;//执行查询以后实现list列表
	private BaseAdapter mBaseAdapter = null;//列表管理
	private View mlvQuery_footer;//底部布局
	private TextView mlvQuery_foot_more ;//更多
	private ProgressBar mlvQuery_foot_progress;//底部加载进度
	private Handler mlvQueryHandler;//处理查询结果
	private String curTag = null;
	/**
	 * Reset to 1 by actions 1 and 2, then set to list size plus one after each result, e.g. 20
	 * rows gives 21.
	 */
	private int mCurrentRecord = 1;//目前记录数
	private int mCurrentPageno = 1;//目前页
	/**
	 * Starts at 0, so no next page can be requested until a query has succeeded and set the real
	 * page count.
	 */
	private int mtotalPageCount = 0;//尾页
	private int mTotalCount = 0;//总条数
	/**
	 * Failure reason posted as msg.obj when a load fails: either a String message or the caught
	 * AppException.
	 */
	private Object mMessage = null;
	/**
	 * Same value as Activity.RESULT_OK; onActivityResult compares the detail screen's result code
	 * against it.
	 */
	private static final int RESULT_OK = -1;

	
	//以下为任务对象个性化展示信息所需字段
	private String condition_task_type = "";
	private String condition_task_obj_type = "";
	private String condition_task_obj_name = "";
	private String condition_task_id = "";
	private String condition_task_function = "";
	private String condition_grid_code = "";
	private String condition_task_status = "";
	
	

	/**
	 * 创建Fragment实例
	 */
	public static TaskRecordInquireFrag newinstance(String condition_task_type,String condition_task_obj_type,String condition_task_obj_name,
			String condition_task_id,String condition_task_function,String condition_grid_code,String condition_task_status) {
		// Filters go into the arguments bundle, so they are restored with the fragment and read
		// back in onCreate.
		TaskRecordInquireFrag fragment = new TaskRecordInquireFrag();
		Bundle args = new Bundle();
		args.putString("condition_task_type", condition_task_type);
		args.putString("condition_task_obj_type", condition_task_obj_type);
		args.putString("condition_task_obj_name", condition_task_obj_name);
		args.putString("condition_task_id", condition_task_id);
		args.putString("condition_task_function", condition_task_function);
		// The grid code key differs from the parameter name; onCreate must read this same key.
		args.putString("condition_task_grid_code", condition_grid_code);
		args.putString("condition_task_status", condition_task_status);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept as the context used by getQuery, the handler toasts and the
		// adapter.
		mContext = getActivity();
		if (getArguments() != null) {
			condition_task_type = getArguments().getString("condition_task_type");
			condition_task_obj_type = getArguments().getString("condition_task_obj_type");
			condition_task_obj_name = getArguments().getString("condition_task_obj_name");
			condition_task_id = getArguments().getString("condition_task_id");
			condition_task_function = getArguments().getString("condition_task_function");
			condition_grid_code = getArguments().getString("condition_task_grid_code");
			condition_task_status = getArguments().getString("condition_task_status");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.frag_task_record_listview, container, false);
		mQuerylistview = (PullToRefreshListView) mView.findViewById(R.id.task_record_listView);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		mSearch_btn = (Button) mView.findViewById(R.id.task_record_search_btn);
		mAdd_btn = (Button) mView.findViewById(R.id.task_record_add_btn);
		mSearch_btn.setOnClickListener(this);
		//已完成任务无需新增按钮
		if("ywc".equals(condition_task_status)){
			mAdd_btn.setVisibility(View.GONE);
		}
		mAdd_btn.setOnClickListener(this);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter holds this same list object; the handler clears and refills it in place and
		// then calls notifyDataSetChanged, so the adapter keeps seeing current data.
		mBaseAdapter = new TaskRecordListViewAdapter(mContext, R.layout.com_record_list_task, taskRecordList, condition_task_function,condition_grid_code,condition_task_id,condition_task_type);
		((TaskRecordListViewAdapter) mBaseAdapter).setMode(Attributes.Mode.Single);
		mQuerylistview.setAdapter(mBaseAdapter);
	
		loadpullList();
	}

	/**
	 * 加载列表
	 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer row are ignored, and a row whose view has no record
				// tag does nothing.
				if (position != 0 && view != mlvQuery_footer) {
					TaskRecordListVo vo = (TaskRecordListVo) view.getTag();
					if (vo == null) return;
					Intent intent = new Intent(getActivity(), TaskRecordDetailActivity.class);
					// The record id comes from a different getter for each task type; any other
					// type sends no recordId extra.
					if(condition_task_type.equals("visit_tasks")){
						intent.putExtra("recordId",vo.getVisitId());
					}else if(condition_task_type.equals("inspection_tasks")){
						intent.putExtra("recordId",vo.getInspectionId());
					}else if(condition_task_type.equals("home_comfort")){
						intent.putExtra("recordId",vo.getComfortId());
					}
					intent.putExtra("taskType", condition_task_type);
					intent.putExtra("objname", vo.getName());
					intent.putExtra("objtype", vo.getObject_type());
					intent.putExtra("time", vo.getUpdate_time());
					// Request code 0; onActivityResult reloads page 1 when the detail screen
					// returns RESULT_OK.
					startActivityForResult(intent, 0);
				}
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// With no rows there is nothing to page, so scrolling never starts a load.
				if (taskRecordList.size() == 0) {
					return;
				}
				boolean loadMore = false;
				try {
					// Paging starts only when the footer is the last visible row; if the footer
					// position cannot be found, the exception counts as no load.
					loadMore = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition();
				} catch (Exception e) {
					loadMore = false;
				}
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 may start a load. Setting the tag to 2 first keeps later scroll
				// events from starting a second load until the handler resets it. Example: page 2
				// of 5 loaded, footer visible, tag 1 becomes 2, and action 3 fetches page 3.
				if (loadMore && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-down refresh reloads from page 1 as action 2, which replaces the list.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// Built without an explicit looper, so it handles messages on the thread running
		// onActivityCreated, the main thread; all list and view changes happen here.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {

				// what carries the row count, or -1 on failure, so an empty page (0) still takes
				// the success path.
				if (msg.what >= 0) {
					List<TaskRecordListVo> list = (List<TaskRecordListVo>) msg.obj;
					List<TaskRecordListVo> repeatEntity = new ArrayList<TaskRecordListVo>();
					switch (msg.arg1)
					{
					case 1:
					case 2:
					    if(taskRecordList != null){
					        taskRecordList.clear();
						}else {
							taskRecordList = new ArrayList<TaskRecordListVo>();
						}
						taskRecordList.addAll(list);

						break;
					// Next-page rows are appended unless a row with the same id is already listed.
					// Example: list A,B and page B,C adds only C.
					case 3:
						if (taskRecordList.size() > 0) {

							for (TaskRecordListVo recordVo : list) {
								boolean isExist = false;
								for (TaskRecordListVo vo : taskRecordList) {
									if (TextUtils.equals(recordVo.getId(), vo.getId())) {
										isExist = true;
										break;
									}

								}
								if (!isExist) {
									taskRecordList.add(recordVo);
									repeatEntity.add(recordVo);
								}
							}
						} else {
							taskRecordList.addAll(list);
						}
						break;
					}
					mCurrentRecord = taskRecordList.size() + 1;
					mBaseAdapter.notifyDataSetChanged();
					// Footer state follows the page counters: on the last page it shows
					// loaded-full (3); before it, more (1). With a total of 0 neither branch runs.
					if (mCurrentPageno == mtotalPageCount){
						mQuerylistview.setTag(3);
						mlvQuery_foot_more.setText(R.string.load_full);

					}else if (mCurrentPageno < mtotalPageCount) {
						mQuerylistview.setTag(1);
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息

					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// A null failure object is shown as an empty-list message.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext,"加载任务记录列表为空");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext,msg.obj.toString());
					}
				}

				// An empty list always ends in state 4, overriding the states set above.
				if (taskRecordList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh stamps the header with the current time and scrolls back to the
				// top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

	}

	/**
	 * 加载列表（action：1 初次加载，2 下拉刷新，3 加载下一页）
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Loads run one at a time on the fragment's lock, so the page counters and
				// mMessage that getQuery writes match the message being built.
				synchronized (TaskRecordInquireFrag.this) {
				// First load and refresh both reset the counters and fetch page 1.
				if (action == 1 || action == 2) {
					// 刷新操作  初始化
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<TaskRecordListVo> queryData = getQuery(mCurrentPageno);
						// If getQuery returns null, size() throws, and the catch turns it into a
						// -1 message carrying mMessage.
						msg.what = queryData.size();
						msg.obj = queryData;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// The next page is requested only while pages remain, so scrolling at the
						// end never requests past the last page; getQuery sets the page number on
						// success only.
						if(mCurrentPageno<mtotalPageCount){
							// 加载下一页
							List<TaskRecordListVo> queryData = getQuery(mCurrentPageno + 1);
							msg.what = queryData.size();
							msg.obj = queryData;
						}else{
							// With no pages left, an empty success is posted so the handler still
							// updates the footer without adding rows.
							msg.what = 1;
							msg.obj = new ArrayList<TaskRecordListVo>();
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The action goes in arg1 so the handler knows whether to replace the list, append
				// to it, or finish a refresh.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 查询，失败时返回null并在mMessage中记录原因
	 */
	protected List<TaskRecordListVo> getQuery(int pageIndex) {
		// Returns the parsed rows, an empty list when the server returns none, or null on a failed
		// response or AppException, after setting mMessage.
		List<TaskRecordListVo> data = null;
		try {
			data = new ArrayList<TaskRecordListVo>();
			Map<String,Object> paramMap = new HashMap<String, Object>();
			//登录用户信息
			AppContext ac = (AppContext) mContext.getApplicationContext();
			SysUser loginInfo = ac.getLoginInfo();
			// The logged-in user's id and name are always sent; getQuery needs login info to be
			// present.
			paramMap.put("userId", loginInfo.getId());
			paramMap.put("userName", loginInfo.getName());
			if(!StringUtils.isEmpty(condition_task_type)){
				paramMap.put("taskType", condition_task_type);
			}
			if(!StringUtils.isEmpty(condition_task_id)){
				paramMap.put("taskId", condition_task_id);
			}
			
			if(!StringUtils.isEmpty(condition_task_obj_name)){
				paramMap.put("objName", condition_task_obj_name);
			}
			
			if(!StringUtils.isEmpty(condition_task_obj_type)){
				paramMap.put("objectType", condition_task_obj_type);
			}
			if(!StringUtils.isEmpty(condition_task_id)){
				paramMap.put("taskId", condition_task_id);
			}
			// Only non-empty filters were put in the map, so absent filters are left out of the
			// JSON.
			String json = GSONUtils.objToJson(paramMap);
			//根据任务类型调用各自的查询接口
			if("visit_tasks".equals(condition_task_type)) {
				vo = EvaluateBll.getComDbListByQueryParam(json, "visitTaskLogQryByPage", pageIndex, 10);
			}
			else if ("inspection_tasks".equals(condition_task_type)) {
				vo = EvaluateBll.getComDbListByQueryParam(json, "inspectionTaskLogQryByPage", pageIndex, 10);
			}
			else if ("home_comfort".equals(condition_task_type)) {
				vo = EvaluateBll.getComDbListByQueryParam(json, "comfortTaskLogQryByPage", pageIndex, 10);
			}
			else if ("fire_safety".equals(condition_task_type)) {
				vo = EvaluateBll.getComDbListByQueryParam(json, "queryInspectionUnit", pageIndex, 10);
			}
			// On success the server's page numbers replace the local counters, e.g. page 2 of 3,
			// and these decide whether the scroll listener may ask for another page.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 设置查询记录列表已加载的信息
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Dates in the record JSON are parsed with this pattern.
				data = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
						new TypeToken<List<TaskRecordListVo>>() {
				}.getType());
				// An empty result still counts as success; it yields an empty list plus a message.
				if (data.size() == 0) {
					mMessage = "查询不到数据";
					data = new ArrayList<TaskRecordListVo>();
				}
			} else {
				mMessage = vo.getResponseDesc();
				data = null;
			}
		} catch (AppException e) {
			mMessage = e;
			data = null;
			e.printStackTrace();
		}
		
		return data;
	}

	// 从任务记录详情返回后刷新列表
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the list as it is.
		if (resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_record_search_btn:
			ToastUtils.showToast(mContext, "搜素");
			((TaskDetaillInfoActivity) getActivity()).slid();
			break;
		case R.id.task_record_add_btn:
			ToastUtils.showToast(mContext, "新增");
			// The add screen gets the grid, task id and type. It is started without a request
			// code, so this list is not refreshed when it closes.
			Intent intent = new Intent(mContext,TaskRecordAssignmentActivity.class);
			intent.putExtra("grid_code", condition_grid_code);
			intent.putExtra("task_id", condition_task_id);
			intent.putExtra("taskType", condition_task_type);
			startActivity(intent);
			break;
		}
	}
	

}
