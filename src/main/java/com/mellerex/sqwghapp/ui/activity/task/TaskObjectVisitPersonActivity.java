/*
 * Lets the user pick task objects and returns them to the caller. The main container shows a
 * TaskObjectFrag built from the intent extras. A right-side sliding panel holds a
 * TaskVisitPersonScreeningFrag with the same grid, user and type values and empty search
 * conditions. The screening side can call switchContent to swap fragments and close the panel. On
 * submit the chosen ids, names and type are read from static fields of TaskObjectFrag, not from a
 * fragment instance, and returned through setResult with RESULT_CODE_VISIT.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.task.TaskObjectFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskVisitPersonScreeningFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class TaskObjectVisitPersonActivity extends BaseSlidingActivity {
	private Context mContext;// 上下文对象
	private TaskObjectFrag mTaskObjectFrag;// 走访对象碎片
	private String mGridCode = "";// 网格Id
	private String mIds = "";// 责任人Id
	private String mName = "";// 网格名称
	private String mType = "";// 对象类型
	private String mManageType = "";// 管理对象
	private String mObjectTypeCode = "";// 发布对象类型

	/**
	 * Of these result codes, this class uses only RESULT_CODE_VISIT.
	 */
	public static final int RESULT_CODE_VISIT = -3;// 回调走访
	public static final int RESULT_CODE_INSPECTION = -4;// 回调巡检
	public static final int RESULT_CODE_SECURITY = -5;// 回调治安
	public static final int RESULT_CODE_HOME = -6;// 回调居家
	/**
	 * The search conditions start empty and are passed unchanged to both fragments when they are
	 * first built.
	 */
	private String mCondition_addr = "";// 搜索条件
	private String mCondition_name = "";
	private String mCondition_objType = "";
	private String mConditionSecurityLevel = "";// 搜索条件-安保生产
	private String mConditionFireUnitType = "";// 搜索条件-消防单位类别

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		// 获得Intent携带来的参数
		mContext = this;
		// getExtras() is dereferenced with no null check, so this screen must be started with an
		// extras bundle.
		mGridCode = this.getIntent().getExtras().getString("GridCode");
		mManageType = this.getIntent().getExtras().getString("ManageType");
		mName = this.getIntent().getExtras().getString("Name");
		mIds = this.getIntent().getExtras().getString("userId");
		mType = this.getIntent().getExtras().getString("objectType");
		mObjectTypeCode = this.getIntent().getExtras()
				.getString("obj_type_code");
		sliding();
	}

	/**
	 * sliding 右滑
	 */
	private void sliding() {
		// 走访对象
		mTaskObjectFrag = TaskObjectFrag.newInstance(mGridCode, mName, mIds,
				"", mType, null, null, mObjectTypeCode, mManageType,
				mCondition_addr, mCondition_objType, mConditionSecurityLevel,
				mConditionFireUnitType);

		getFragmentManager().beginTransaction()
				.replace(R.id.container, mTaskObjectFrag).commit();

		// check the menu
		SlidingMenu sm = getSlidingMenu();
		// RIGHT places the screening panel behind the content on the right side. TOUCHMODE_MARGIN
		// makes it open by swiping from the screen edge, not from anywhere over the content.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		setBehindContentView(R.layout.activity_menu_screening);

		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						TaskVisitPersonScreeningFrag.newInstance(mGridCode,
								mName, mIds, mObjectTypeCode, null, mManageType,
								mCondition_name, mCondition_addr,
								mCondition_objType, mConditionSecurityLevel,
								mConditionFireUnitType)).commit();
	}

	/**
	 * 创建MenuOptions 判断按钮选择
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit_screening, menu);

		return true;
	}

	/**
	 * 按钮选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_screening:
			// toggle() opens the screening panel, or closes it if it is already open.
			toggle();
			break;
		case R.id.action_submit:
			// The selection sits in static fields, so it is shared by every TaskObjectFrag
			// instance. An empty id string blocks submit, and the method then returns false.
			if (StringUtils.isEmpty(TaskObjectFrag.mTaskObjectIds)) {

				ToastUtils.showToast(mContext, "请选择任务对象");
				return false;
			}

			Intent intent = new Intent(mContext, TaskAssignmentActivity.class);

			intent.putExtra("VisitPersonIds", TaskObjectFrag.mTaskObjectIds);
			intent.putExtra("VisitPersonNames", TaskObjectFrag.mTaskObjectNames);
			intent.putExtra("VisitPersonType", TaskObjectFrag.mTaskObjectType);

			// The intent names TaskAssignmentActivity but only carries the result; the caller
			// receives it with result code -3.
			setResult(RESULT_CODE_VISIT, intent);
			
			finish();
			break;
		}

		// Both the screening and the submit items still fall through to the base handler after
		// their own work.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 切换走访对象碎片
	 * 
	 * @param frag
	 * @param fragScreening
	 */
	public void switchContent(TaskObjectFrag frag,
			TaskVisitPersonScreeningFrag fragScreening) {
		this.getFragmentManager().beginTransaction()
				.replace(R.id.container, frag).commit();
		if (fragScreening != null) {
			this.getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, fragScreening).commit();
		}

		// commit() only schedules the transactions; the 50 ms delay lets them run before the panel
		// slides closed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Closes the screening panel with the same 50 ms delay, without replacing any fragment.
	 */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
}
