/*
 * Lets the user choose a task object and returns it to the caller. A TaskRecordChoiceObjectFrag
 * fills the main container, and a TaskVisitPersonScreeningFrag sits in a right-side sliding panel.
 * The screening side can call switchContent to put a new object fragment in place. The current
 * object fragment is kept in mTaskVisitPersonFrag. On submit, its chosen id, name and type are
 * returned with RESULT_CODE_RECORD.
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
import com.mellerex.sqwghapp.ui.fragment.task.TaskRecordChoiceObjectFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskVisitPersonScreeningFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class TaskRecordObjectVisitPersonActivity extends BaseSlidingActivity {
	private Context mContext;// 上下文对象
	/**
	 * Must point at the object fragment on screen, because submit reads the selection through its
	 * getters; switchContent keeps it current.
	 */
	private TaskRecordChoiceObjectFrag mTaskVisitPersonFrag;// 走访/ 对象碎片
	
	private String mGridCode = "";// 网格Id
	private String mIds = "";// 责任人Id
	private String mName = "";// 网格名称
	private String mNames = "";
	
	private String mManageType = "";// 管理对象
	private String mObjectTypeCode = "";// 发布对象类型
	
	/*返回走访记录页面回传的参数*/
	public static final int RESULT_CODE_RECORD = -7;// 回调走访
	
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

		// getExtras() is used with no null check, so the launching intent must carry extras.
		mGridCode = this.getIntent().getExtras().getString("GridCode");
		// Both the manage type and the object type code are read from the same obj_type_code
		// extra, so the two fields hold equal values.
		mManageType = this.getIntent().getExtras().getString("obj_type_code");

		mName = this.getIntent().getExtras().getString("Name");
		mIds = this.getIntent().getExtras().getString("userId");
		mObjectTypeCode = this.getIntent().getExtras().getString("obj_type_code");

		sliding();
		
	}

	/**
	 * 滑动菜单
	 */
	private void sliding() {
		// 走访对象
		mTaskVisitPersonFrag = TaskRecordChoiceObjectFrag.newInstance(mGridCode, mName, mIds, ""
				, null, null, null, mObjectTypeCode);
		getFragmentManager().beginTransaction()
				.replace(R.id.container, mTaskVisitPersonFrag).commit();

		// check the menu
		SlidingMenu sm = getSlidingMenu();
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
						TaskVisitPersonScreeningFrag.newInstance(mGridCode, mName, mIds
								,mObjectTypeCode, null ,mManageType ,mCondition_name
								,mCondition_addr,mCondition_objType
								,mConditionSecurityLevel,mConditionFireUnitType)
					).commit();
	}

	/**
	 * 创建MenuOptions 判断按钮选择
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit_screening, menu);
		return true;
	}

	/**
	 * 按钮选择
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Only submit is handled here; any other item goes straight to the base class.
			case R.id.action_submit :
				// An empty object id blocks submit and returns false. Otherwise the id, name and
				// type go back in an intent that only carries the result.
				if (StringUtils.isEmpty(mTaskVisitPersonFrag.getmObjectId())) {

					ToastUtils.showToast(mContext, "请选择任务对象");
					return false;
				}else {
					Intent intent = new Intent(mContext, TaskAssignmentActivity.class);
					
					intent.putExtra("objIds",mTaskVisitPersonFrag.getmObjectId());
					intent.putExtra("objNames",mTaskVisitPersonFrag.getmObjectName());
					intent.putExtra("objType",mTaskVisitPersonFrag.getmObjectType());
					
					// The caller receives this intent with result code -7.
					setResult(RESULT_CODE_RECORD, intent);
					finish();
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 切换Fragment
	 * @param frag
	 * @param fragScreening
	 */
	public void switchContent(TaskRecordChoiceObjectFrag frag,
			TaskVisitPersonScreeningFrag fragScreening) {
		// Updated before the transaction, so a submit made after switching reads the new
		// fragment's selection.
		mTaskVisitPersonFrag = frag;
		getFragmentManager().beginTransaction()
				.replace(R.id.container, frag).commit();
		if(fragScreening != null){
			getFragmentManager().beginTransaction()
			.replace(R.id.menu_frame, fragScreening).commit();
		}
		
		
		
		// commit() only schedules the transactions; the 50 ms delay lets them run before the panel
		// closes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
	
	/**
	 * Closes the panel with the same delay when no fragment needs to be replaced.
	 */
	public void switchContent() {
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

}
