/*
 * Lets the user choose execution responsible persons for a task and returns the choice to the
 * activity that started this one. onCreate copies the grid code, task type, person id, name, role
 * code, role and role id from the launching intent into one TaskChoiceExecutorScreenParams.
 * sliding() passes that object to the list fragment in the main container and to a screening
 * fragment in a right-hand sliding menu. switchContent can replace the list fragment, and submit
 * then reads from the replacement. Submit checks the selection, with stricter rules for
 * "grade_score" tasks, then returns ids, names, role codes and org role id with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.screenParams.TaskChoiceExecutorScreenParams;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.task.TaskAssignChoiceResponsPersonFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskChoiceExecutorScreeningFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class TaskAssignChoiceResponsPersonActivity extends BaseSlidingActivity {
	private TaskAssignChoiceResponsPersonFrag mTaskAssignChoiceResponsPersonFrag;
	private TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreenParams;
	private Context mContext;
	/**
	 * Starts empty, so the screening fragment is first created with no screening applied.
	 */
	private String mScreening = "";
	/**
	 * The fragment that submit reads selections from. It is set on submit while state is true, or
	 * by switchContent.
	 */
	private TaskAssignChoiceResponsPersonFrag mFragment;
	/**
	 * Stays true until switchContent runs. While true, submit binds mFragment to the first list
	 * fragment.
	 */
	private boolean state = true;
	private String mName;
	private String mId;
	private String mTaskType;
	private String mResponsibleRole;
	private String mRoleCode;
	private String mGridCode;
	public TaskChoiceExecutorScreenParams getmTaskChoiceExecutorScreenParams() {
		return mTaskChoiceExecutorScreenParams;
	}

	/**
	 * Replacing the object does not reach the fragments already built in sliding(), which keep the
	 * object they were given. Submit does read the task type code from whatever object this field
	 * holds.
	 */
	public void setmTaskChoiceExecutorScreenParams(TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreenParams) {
		this.mTaskChoiceExecutorScreenParams = mTaskChoiceExecutorScreenParams;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		mTaskChoiceExecutorScreenParams = new TaskChoiceExecutorScreenParams();
		// The activity must be started with extras, because getExtras() is dereferenced directly.
		mTaskChoiceExecutorScreenParams.setTaskGridCode(getIntent().getExtras().getString("GridCode"));
		mTaskChoiceExecutorScreenParams.setTaskTypeCode(getIntent().getExtras().getString("TaskType"));
		mTaskChoiceExecutorScreenParams.setResponsPersonId(getIntent().getExtras().getString("responsPersonId"));
		mTaskChoiceExecutorScreenParams.setResponsPersonName(getIntent().getExtras().getString("Name"));
		mTaskChoiceExecutorScreenParams.setResponsPersonRoleCode(getIntent().getExtras().getString("RoleCode"));
		mTaskChoiceExecutorScreenParams.setResponsPersonRole(getIntent().getExtras().getString("ResponsibleRole"));
		mTaskChoiceExecutorScreenParams.setResponsPersonRoleId(getIntent().getExtras().getString("ResponsibleRoleId"));
		// Must follow the params setup, because both fragments are created from the params object.
		sliding();
	}

	private void sliding() {
		mTaskAssignChoiceResponsPersonFrag = TaskAssignChoiceResponsPersonFrag.newInstance(mTaskChoiceExecutorScreenParams);
		getFragmentManager().beginTransaction().replace(R.id.container, mTaskAssignChoiceResponsPersonFrag).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The menu opens from the right. TOUCHMODE_MARGIN limits the drag to the screen edge.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// set the Behind View
		setBehindContentView(R.layout.activity_menu_screening);
		// menu_frame comes from the behind layout set on the previous line, so this replace must
		// follow it.
		getFragmentManager().beginTransaction()
		.replace(R.id.menu_frame, TaskChoiceExecutorScreeningFrag.newInstance(mTaskChoiceExecutorScreenParams, mScreening)).commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit_screening, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_screening:
			slid();
			break;
		case R.id.action_submit:
			// Before any switchContent call, mFragment is bound to the first list fragment.
			if (state) {
				mFragment = mTaskAssignChoiceResponsPersonFrag;
			}
			// With no person selected, a toast is shown and false is returned, so the activity
			// stays open.
			if (StringUtils.isEmpty(mFragment.mResponsPersonId)) {
				ToastUtils.showToast(mContext, "请选择执行负责人");
				return false;
			}
			// A "grade_score" task needs exactly three comma-separated person ids, all different.
			// For example, "a,b" fails the count check and "a,b,a" fails when pair (0,2) matches.
			if (mTaskChoiceExecutorScreenParams.getTaskTypeCode().equals("grade_score")) {
				String strs = mFragment.mResponsPersonId;
				if (StringUtils.isEmpty(strs)) {
					ToastUtils.showToast(mContext, "请选择执行负责人");
					return false;
				}
				String[] id1 = strs.split(",");
				if (id1.length != 3) {
					ToastUtils.showToast(mContext, "请选择正确的三类执行负责人");
					return false;
				}
				// Compares each pair once (i<j). For three ids that is the pairs (0,1), (0,2) and
				// (1,2).
				for (int i = 0; i < id1.length - 1; i++) {
					for (int j = i + 1; j < id1.length; j++) {
						if (id1[i].equals(id1[j])) {
							ToastUtils.showToast(mContext, "请选择不重复的执行负责人");
							return false;
						}
					}
				}
				String roleCodes = mFragment.mResponsPersonRoleCode;
				// Role codes are checked only when present. Like the ids, there must be exactly
				// three and all must be different; for example, "r1,r2,r2" is rejected.
				if (!StringUtils.isEmpty(roleCodes)) {
					String[] roleCode1 = roleCodes.split(",");
					if (roleCode1.length != 3) {
						ToastUtils.showToast(mContext, "请选择正确的三类执行负责人");
						return false;
					}
					for (int i = 0; i < roleCode1.length - 1; i++) {
						for (int j = i + 1; j < roleCode1.length; j++) {
							if (roleCode1[i].equals(roleCode1[j])) {
								ToastUtils.showToast(mContext, "请选择正确的三类执行负责人");
								return false;
							}
						}
					}
				}
			}

			// This intent only carries extras back through setResult; TaskAssignmentActivity is
			// not started.
			Intent intent = new Intent(mContext, TaskAssignmentActivity.class);
			intent.putExtra("ResponsPersonId", mFragment.mResponsPersonId);
			intent.putExtra("ResponsPersonName", mFragment.getmResponsPersonName());
			intent.putExtra("ResponsPersonRoleCode", mFragment.mResponsPersonRoleCode);
			intent.putExtra("ResponsPersonOrgRoleId", mFragment.mResponsPersonOrgRoleId);

			setResult(RESULT_OK, intent);

			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Swaps in a new list fragment, and the menu fragment when one is given. It makes the new list
	 * fragment the submit source and clears state so submit keeps using it.
	 */
	public void switchContent(TaskAssignChoiceResponsPersonFrag fragment, TaskChoiceExecutorScreeningFrag frag) {
		state = false;
		mFragment = fragment;
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		if (frag != null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, frag).commit();
		}
		// Closes the sliding menu 50 ms later, through a Handler on the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Only closes the sliding menu after the same 50 ms delay.
	 */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Opens or closes the sliding menu. The screening action item calls it.
	 */
	public void slid() {
		toggle();
	}

}
