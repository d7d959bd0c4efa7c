/*
 * Hosts the task-assignment fragment under an action bar with up navigation enabled. It reads the
 * "manage_type" extra and passes it, with 0 and an empty string, to
 * TaskAssignmentFrag.newInstance.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.task.TaskAssignmentFrag;

/** 添加派发 */
public class TaskAssignmentActivity extends BaseFragmentActivity {
	private TaskAssignmentFrag mTaskAssignmentAddFrag;
	private String mManage_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The activity must be started with extras, because getExtras() is dereferenced directly.
		mManage_type = getIntent().getExtras().getString("manage_type");
		// After the activity is recreated, the FragmentManager restores the earlier fragment, and
		// adding another would stack a second copy. In that case mTaskAssignmentAddFrag stays
		// null.
		if (savedInstanceState == null) {
		mTaskAssignmentAddFrag = TaskAssignmentFrag.newInstance(0, "", mManage_type);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// add is used instead of replace because the container is empty when the activity is
		// first created.
		transaction.add(R.id.container, mTaskAssignmentAddFrag);
		transaction.commit();
		}
	}

}
