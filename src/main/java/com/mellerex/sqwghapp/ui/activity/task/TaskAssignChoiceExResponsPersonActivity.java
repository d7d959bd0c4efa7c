/*
 * Lets the user pick other execution responsible persons and hands the choice back to the activity
 * that started this one. onCreate copies the grid code, name, user id and role id from the
 * launching intent into one TaskChoiceExecutorScreenParams. sliding() then gives that object to
 * both the list fragment in the main container and the screening fragment in a right-hand sliding
 * menu. switchContent can swap in a new list fragment, and from then on submit reads the selection
 * from that fragment instead of the first one. Submit returns the ids, names and org role id
 * through setResult with RESULT_CODE and closes the activity.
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
import com.mellerex.sqwghapp.ui.fragment.task.TaskAssignChoiceExResponsPersonFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskChoiceExResponsPersonScreeningFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class TaskAssignChoiceExResponsPersonActivity extends BaseSlidingActivity {
	private Context mContext;
	/**
	 * Built once in onCreate and shared by the list fragment and the screening fragment.
	 */
	private TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreenParams;
	private TaskAssignChoiceExResponsPersonFrag mTaskAssignChoiceExResponsPersonFrag;
	private String mGridCode;
	private String mName;
	private String mIds;
	private String mSelectedIds;

	/**
	 * Starts empty, so the screening fragment is first created with no screening applied.
	 */
	private String mScreening = "";
	/**
	 * The fragment that submit reads selections from.
	 */
	private TaskAssignChoiceExResponsPersonFrag mFragment;
	/**
	 * Stays true until switchContent runs. While true, submit points mFragment at the first list
	 * fragment.
	 */
	private boolean state = true;
	private String mSelectedName;
	/**
	 * -2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller must compare the
	 * result code against this constant to accept the selection.
	 */
	public static final int RESULT_CODE = -2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		mTaskChoiceExecutorScreenParams = new TaskChoiceExecutorScreenParams();
		// The activity must be started with extras, because getExtras() is dereferenced directly.
		// A missing key only yields a null value in the params.
		mTaskChoiceExecutorScreenParams.setTaskGridCode(getIntent().getExtras().getString("GridCode"));
		mTaskChoiceExecutorScreenParams.setResponsPersonName(getIntent().getExtras().getString("Name"));
		mTaskChoiceExecutorScreenParams.setResponsPersonId(getIntent().getExtras().getString("userId"));
		mTaskChoiceExecutorScreenParams.setResponsPersonOrgRoleId(getIntent().getExtras().getString("roleId"));
		// Must run after the params are filled, because both fragments receive the params object
		// at creation.
		sliding();
	}

	private void sliding() {
		mTaskAssignChoiceExResponsPersonFrag = TaskAssignChoiceExResponsPersonFrag.newInstance(mTaskChoiceExecutorScreenParams);
		getFragmentManager().beginTransaction().replace(R.id.container, mTaskAssignChoiceExResponsPersonFrag).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The menu opens from the right. TOUCHMODE_MARGIN means only a swipe from the screen edge
		// drags it open.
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
		// setBehindContentView must come first, because menu_frame lives in the layout it
		// inflates.
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, TaskChoiceExResponsPersonScreeningFrag.newInstance(mTaskChoiceExecutorScreenParams, mScreening))
		.commit();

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
			toggle();
			break;
		case R.id.action_submit:
			// Before any switchContent call, mFragment has not been assigned, so it is bound to
			// the first list fragment here.
			if (state) {
				mFragment = mTaskAssignChoiceExResponsPersonFrag;
			}
			// With no ids selected, a toast is shown and false is returned, so the activity stays
			// open.
			if (StringUtils.isEmpty(mFragment.mResponsPersonIds)) {
				ToastUtils.showToast(mContext, "请选择其他执行负责人");
				return false;
			}
			// This intent only carries extras back through setResult; it never starts
			// TaskAssignmentActivity.
			Intent intent = new Intent(mContext, TaskAssignmentActivity.class);
			intent.putExtra("ResponsPersonIds", mFragment.mResponsPersonIds);
			intent.putExtra("ResponsPersonNames", mFragment.getmResponsPersonName());
			intent.putExtra("ResponsPersonExOrgRoleId", mFragment.mResponsPersonExOrgRoleId);
			setResult(RESULT_CODE,intent);
			
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Replaces the list fragment, and the menu fragment if one is given. It records the new list
	 * fragment as the submit source and clears state, so submit no longer rebinds to the first
	 * fragment.
	 */
	public void switchContent(TaskAssignChoiceExResponsPersonFrag fragment, TaskChoiceExResponsPersonScreeningFrag frag) {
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
	 * Only closes the sliding menu, with the same 50 ms delay, and leaves both fragments as they
	 * are.
	 */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

}
