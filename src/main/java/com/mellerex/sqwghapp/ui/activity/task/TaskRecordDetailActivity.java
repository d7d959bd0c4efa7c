/*
 * Shows the details of one task record. The "taskType" extra chooses one of three info fragments,
 * which gets the record id, object name, object type and time from the intent and is placed in the
 * container. The fragment is added only on a fresh start.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.task.TaskInspectionRecordInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskServerRecordInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskVisitRecordInfoFrag;

public class TaskRecordDetailActivity extends BaseFragmentActivity {
	private String mId;// 记录ID
	private String mTaskType;// 任务类型
	private String mObjname;// 任务对象
	private String mObjtype;// 对象类型
	private String mTime;// 执行时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = this.getIntent();
		this.mId = intent.getStringExtra("recordId");
		this.mTaskType = intent.getStringExtra("taskType");
		this.mObjname = intent.getStringExtra("objname");
		this.mObjtype = intent.getStringExtra("objtype");
		this.mTime = intent.getStringExtra("time");
		// The layout must be set before any fragment is added, so that R.id.container exists.
		setContentView(R.layout.com_frame_container);
		if (savedInstanceState != null) {
			// The fragment manager restores the detail fragment on recreation.
			return;
		}
		
		// Requires a taskType extra. A type other than visit_tasks, inspection_tasks or
		// home_comfort adds nothing and leaves the container empty.
		if(mTaskType.equals("visit_tasks")){
			TaskVisitRecordInfoFrag mTaskVisitRecordInfoFrag = TaskVisitRecordInfoFrag.newInstance(this.mId, this.mTaskType, this.mObjname, this.mObjtype, this.mTime);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			// add is used instead of replace because this code is reached only when there is no
			// saved state, so the container is still empty.
			ft.add(R.id.container, mTaskVisitRecordInfoFrag);
			ft.commit();
		}else if(mTaskType.equals("inspection_tasks")){
			TaskInspectionRecordInfoFrag mTaskInspectionRecordInfoFrag = TaskInspectionRecordInfoFrag.newInstance(this.mId, this.mTaskType, this.mObjname, this.mObjtype, this.mTime);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.add(R.id.container, mTaskInspectionRecordInfoFrag);
			ft.commit();
		}else if(mTaskType.equals("home_comfort")){
			TaskServerRecordInfoFrag mTaskServerRecordInfoFrag = TaskServerRecordInfoFrag.newInstance(this.mId, this.mTaskType, this.mObjname, this.mObjtype, this.mTime);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.add(R.id.container, mTaskServerRecordInfoFrag);
			ft.commit();
		}
	}
}
