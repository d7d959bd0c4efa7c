/*
 * Shows task records in a swipeable list and lets a record be deleted both locally and on the
 * server. generateView inflates the row once and attaches two swipe listeners. fillValues binds a
 * TaskRecordListVo to each row, stores it as the swipe layout's tag and wires the edit button to
 * open TaskRecordAssignmentActivity. Opening the swipe reads that tag, so fillValues must have
 * bound the row first; the delete click then removes the record from the shared list, refreshes
 * the list, closes the swipe and starts DelTask. mTaskFunction decides both whether the edit
 * button shows and whether DelTask calls the server.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.TaskRecordListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.task.TaskRecordAssignmentActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class TaskRecordListViewAdapter extends BaseSwipeAdapter{
	
	private Handler handler;
	private Context context;
	/**
	 * Stored by reference, so the delete click removes records from the caller's own list; every
	 * entry is cast to TaskRecordListVo.
	 */
	private List taskRecordList= null;
	private int mResource;
	/**
	 * Must be non-null, because fillValues and DelTask call equals on it to choose the edit-button
	 * visibility and offline deletion.
	 */
	private String mTaskFunction;
	/**
	 * This field and the next two are only forwarded as intent extras when the edit button opens
	 * the assignment screen.
	 */
	private String mGridCode;
	private String mTaskId;
	private String mTaskType;
	
	public TaskRecordListViewAdapter(Context context, int resource, List taskRecordList, String taskFunction, String gridCode,
			String TaskId, String taskType){
		this.context=context;
		this.taskRecordList=taskRecordList;
		this.mResource=resource;
		this.mTaskFunction = taskFunction;
		this.mGridCode = gridCode;
		this.mTaskId = TaskId;
		this.mTaskType = taskType;
		
	}
	

	@Override   
	public int getCount() {
		return taskRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Both generateView and fillValues find the SwipeLayout through this id, so the row layout
		// in mResource must contain R.id.swipe.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, final ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(mResource, null);
		final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		
		// Plays a 500 ms Tada animation on the trash view, starting 100 ms after the swipe fully
		// opens.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				//when the SurfaceView totally cover the BottomView.
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		// Registers the delete click again on every open, so the handler always uses the record
		// currently tagged on the swipe layout.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			
			@Override
			public void onOpen(final SwipeLayout layout) {
				
				View mLeftSwipeView = layout.findViewById(R.id.com_list_leftswipe);
				//获取实体
				mLeftSwipeView.setTag(swipeLayout.getTag());
				// The record comes back from the view tag; List.remove(Object) matches it by
				// equals, and the server call runs off the UI thread in DelTask.
				mLeftSwipeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//获取实体
						TaskRecordListVo vo = (TaskRecordListVo)v.getTag();
						//删除实体
						taskRecordList.remove(vo);
						//刷新画面
						notifyDataSetChanged();
						//关闭滑动
						layout.close();
						//删除网络数据
						new DelTask(vo.getId()).execute();
					}
				});
			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);   
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		TextView objName = (TextView)convertView.findViewById(R.id.task_record_obj_name);
		TextView objType = (TextView)convertView.findViewById(R.id.task_record_obj_type);
		TextView timeTV = (TextView)convertView.findViewById(R.id.task_record_time_tv);
		TextView modifyBtn = (TextView)convertView.findViewById(R.id.task_record_edit_btn);
		View line = convertView.findViewById(R.id.task_record_line);
		Log.v("position", "" + position);
		
		TaskRecordListVo vo = (TaskRecordListVo) taskRecordList.get(position);
		
		objName.setText(vo.getName() == null ? "" : vo.getName());
		// The label needs both fields. visit_tasks and security_check look codes up in
		// manage_population_type, inspection_tasks in inspectionType and home_comfort in
		// comfortType; any other task type, or an unknown code, leaves the label empty.
		if (StringUtils.isEmpty(vo.getTask_type()) || StringUtils.isEmpty(vo.getObject_type())) {
			objType.setText("");
		}else {
			String taskType = vo.getTask_type();
			
			String objTypeStr = vo.getObject_type();
			SelectionItem objTypeStrItem = null;
			if("visit_tasks".equals(taskType)){
				objTypeStrItem = SysParamDao.getInstance().getParamByCode("manage_population_type", objTypeStr);
			}else if("inspection_tasks".equals(taskType)){
				objTypeStrItem = SysParamDao.getInstance().getParamByCode("inspectionType", objTypeStr);
			}else if("security_check".equals(taskType)){
				objTypeStrItem = SysParamDao.getInstance().getParamByCode("manage_population_type", objTypeStr);
			}else if("home_comfort".equals(taskType)){
				objTypeStrItem = SysParamDao.getInstance().getParamByCode("comfortType", objTypeStr);
			}
			objType.setText(objTypeStrItem == null ? "" : objTypeStrItem.getName());
		}
		
		
		String timeStamp = vo.getUpdate_time() != null ? vo.getUpdate_time() : "";
		timeTV.setText(timeStamp);
		
		// The divider and edit button are hidden for every task function except task_list_type_db
		// and task_list_type_area.
		if(!mTaskFunction.equals("task_list_type_db") && !mTaskFunction.equals("task_list_type_area")){
			line.setVisibility(View.GONE);
			modifyBtn.setVisibility(View.GONE);
		}
		
		//保存数据
		convertView.setTag(vo);
		
		final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
		// Swipe is turned off, so the delete listener added in generateView fires only if swiping
		// is enabled somewhere else.
		swipeLayout.setSwipeEnabled(false);
		// The delete listener added in generateView reads this tag when the swipe opens.
		swipeLayout.setTag(vo);
		
		modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(context, TaskRecordAssignmentActivity.class);
            	intent.putExtra("grid_code", mGridCode);
            	intent.putExtra("task_id", mTaskId);
            	intent.putExtra("taskType", mTaskType);
            	// The record is fetched by the bound position at click time, so after a removal it
            	// is whatever then sits at that index; putExtra accepts it only as a Serializable
            	// or Parcelable type.
            	intent.putExtra("mTaskRecordListVo", (TaskRecordListVo)taskRecordList.get(position));
            	context.startActivity(intent);
            }
		});
	}
	
	/**
	 * 后台删除处理
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		
		/**
		 * Server id of the record to delete, taken from the removed TaskRecordListVo.
		 */
		private String id = null;
		
		public  DelTask(String id) {
			this.id = id;
		}
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				// Offline lists skip the server call; the record has already left the in-memory
				// list.
				if (mTaskFunction.equals("task_list_type_offline")) {
					//离线删除
					return null;
				}
				return EventBLL.delByID(id);
			} catch (AppException e) {
				e.printStackTrace();
				//占时没什么处理和表示。
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			String retCode=null;
			// A null result comes from offline mode or an AppException, and nothing further
			// happens.
			if(result == null){
				return;
			}
			retCode = String.valueOf(result.getResponseCode());
		}
		
	}
}
