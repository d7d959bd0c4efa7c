/*
 * Opens the add or edit form for a task record. A serialized TaskRecordListVo in the intent means
 * edit mode; without one, a new record object is created. In both modes the grid, task, object,
 * unit, level and address extras are copied onto the record. The task type then chooses one of
 * four fragments and puts it in the container, with mode 1 for edit and 0 for add. The fragment
 * receives this same record object, which holds both the intent values and, in edit mode, the
 * record id for its type.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.Task.TaskRecordListVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.task.TaskRecordFireSafetyAssignmentFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskRecordInspectionAssignmentFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskRecordServiceAssignmentFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskRecordVisitAssignmentFrag;

public class TaskRecordAssignmentActivity extends BaseActivity {
	private TaskRecordVisitAssignmentFrag mTaskAssignmentAddFrag;// 走访碎片
	private TaskRecordServiceAssignmentFrag mTaskRecordServiceAssignmentFrag;//居家服务任务的碎片
	private TaskRecordInspectionAssignmentFrag mTaskRecordInspectionAssignmentFrag;//巡查任务的碎片
	private TaskRecordFireSafetyAssignmentFrag mTaskRecordFireSafetyAssignmentFrag;
	private String mGridCode;// 网格Id
	private String mTaskType;// 任务类型
	private String mInspectionStatus;// 巡查任务
	private String mUnitId;// 任务主体id
	private String mUnitName;// 任务主体名称
	private String mSecurityLevel;// 风险等级
	private String mTaskId;// 任务id
	private String mNames;// 任务对象
	private String mIds;
	private String mReadordId;// 记录id
	/**
	 * Set once in onCreate, from whether the intent carried a record.
	 */
	private boolean isAdd = true;// 新增：true，修改：false
	private TaskRecordListVo mTaskRecordListVo;
	private String mAddress;// 任务地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = this.getIntent();
		this.mGridCode = intent.getStringExtra("grid_code");
		this.mTaskId = intent.getStringExtra("task_id");
		this.mNames = intent.getStringExtra("names");
		this.mAddress = intent.getStringExtra("address");
		this.mIds = intent.getStringExtra("ids");
		this.mTaskType = intent.getStringExtra("taskType");
		this.mInspectionStatus = intent.getStringExtra("inspectionStatus");
		this.mUnitId = intent.getStringExtra("unitId");
		this.mUnitName = intent.getStringExtra("unitName");
		this.mSecurityLevel = intent.getStringExtra("securityLevel");
		this.mTaskRecordListVo = (TaskRecordListVo) intent.getSerializableExtra("mTaskRecordListVo");

		if (this.mTaskRecordListVo != null) {
			// 修改数据
			isAdd = false;
		} else {
			// 新增数据
			this.mTaskRecordListVo = new TaskRecordListVo();
		}
		// These setters run in edit mode as well, so the intent values are passed onto a record
		// that came from the caller; a missing extra is passed as null.
		this.mTaskRecordListVo.setmGridCode(this.mGridCode);
		this.mTaskRecordListVo.setmTaskId(this.mTaskId);
		this.mTaskRecordListVo.setmNames(this.mNames);
		this.mTaskRecordListVo.setmIds(this.mIds);
		this.mTaskRecordListVo.setmTaskType(this.mTaskType);
		this.mTaskRecordListVo.setInspectionStatus(this.mInspectionStatus);
		this.mTaskRecordListVo.setUnitId(this.mUnitId);
		this.mTaskRecordListVo.setUnitName(this.mUnitName);
		this.mTaskRecordListVo.setSecurityLevel(this.mSecurityLevel);
		this.mTaskRecordListVo.setAddress(this.mAddress);

		// Only edit mode changes the title; add mode keeps the default one.
		if (!isAdd) {
			this.setTitle("任务记录修改");
		}

		// Each task type keeps its own id on the record: visit uses getVisitId, inspection uses
		// getInspectionId and home comfort uses getComfortId. In edit mode that value becomes the
		// common record id before the fragment is built. Any task type not listed here adds no
		// fragment, so the container stays empty.
		if ("visit_tasks".equals(this.mTaskType)) {
			if (!isAdd) {
				mTaskRecordListVo.setmRecordId(this.mTaskRecordListVo
						.getVisitId());

				// newInstance(1, ...) selects edit mode. Right after it, the same record object is
				// also set on the fragment directly.
				mTaskAssignmentAddFrag = TaskRecordVisitAssignmentFrag
						.newInstance(1, this.mTaskRecordListVo);
				mTaskAssignmentAddFrag
						.setmTaskRecordListVo(this.mTaskRecordListVo);

			} else {
				this.mTaskRecordListVo.setmRecordId(mReadordId);

				// 实例化走访记录添加碎片
				mTaskAssignmentAddFrag = TaskRecordVisitAssignmentFrag
						.newInstance(0, this.mTaskRecordListVo);

			}

			FragmentTransaction ft = this.getFragmentManager()
					.beginTransaction();
			// replace rather than add: after a recreate the restored form is swapped for this one,
			// which carries the record, so no second form is added over it.
			ft.replace(R.id.container, mTaskAssignmentAddFrag);
			ft.commit();
		} else if ("inspection_tasks".equals(this.mTaskType)) {// 巡查
			if (!isAdd) {
				mTaskRecordListVo.setmRecordId(this.mTaskRecordListVo
						.getInspectionId());

				mTaskRecordInspectionAssignmentFrag = TaskRecordInspectionAssignmentFrag
						.newInstance(1, this.mTaskRecordListVo);
				mTaskRecordInspectionAssignmentFrag
						.setmTaskRecordListVo(this.mTaskRecordListVo);

			} else {
				this.mTaskRecordListVo.setmRecordId(mReadordId);

				// 实例化巡查记录添加碎片
				mTaskRecordInspectionAssignmentFrag = TaskRecordInspectionAssignmentFrag
						.newInstance(0, this.mTaskRecordListVo);
			}
			FragmentTransaction ft = this.getFragmentManager()
					.beginTransaction();
			ft.replace(R.id.container, mTaskRecordInspectionAssignmentFrag);
			ft.commit();
		} else if ("home_comfort".equals(this.mTaskType)) {// 居家
			if (!isAdd) {
				mTaskRecordListVo.setmRecordId(this.mTaskRecordListVo
						.getComfortId());

				mTaskRecordServiceAssignmentFrag = TaskRecordServiceAssignmentFrag
						.newInstance(1, this.mTaskRecordListVo);
				mTaskRecordServiceAssignmentFrag
						.setmTaskRecordListVo(this.mTaskRecordListVo);

			} else {
				this.mTaskRecordListVo.setmRecordId(mReadordId);

				// 实例化居家服务记录添加碎片
				mTaskRecordServiceAssignmentFrag = TaskRecordServiceAssignmentFrag
						.newInstance(0, this.mTaskRecordListVo);
			}
			FragmentTransaction ft = this.getFragmentManager()
					.beginTransaction();
			ft.replace(R.id.container, mTaskRecordServiceAssignmentFrag);
			ft.commit();
		}else if ("fire_safety".equals(this.mTaskType)) {// 消防
			//消防始终以新增模式创建碎片
			mTaskRecordFireSafetyAssignmentFrag = TaskRecordFireSafetyAssignmentFrag.newInstance(0, this.mTaskRecordListVo);
			// isAdd is not checked for this type, so a record passed in for editing still opens in
			// mode 0, and no type-specific record id is copied from it.
			FragmentTransaction ft = this.getFragmentManager().beginTransaction();
			ft.replace(R.id.container, mTaskRecordFireSafetyAssignmentFrag);
			ft.commit();
		}

	}
}
