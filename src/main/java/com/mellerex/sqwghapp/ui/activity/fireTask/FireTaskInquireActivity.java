package com.mellerex.sqwghapp.ui.activity.fireTask;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.Task.FireTaskRoleByUserVo;
import com.mellerex.sqwghapp.ui.base.BaseSlidingFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.fireTask.FireTaskEFrag;
import com.mellerex.sqwghapp.ui.fragment.fireTask.FireTaskListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.fireTask.FireTaskScreeningInfoFrag;

/**
 * 消防任务：无"unit"时显示各状态任务数(FireTaskEFrag)，有"unit"时显示该状态的任务列表和筛选菜单
 */
public class FireTaskInquireActivity extends BaseSlidingFragmentActivity {

	private String mUnit;
	private FireTaskRoleByUserVo mRoleByUserVo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mUnit = getIntent().getStringExtra("unit");
		mRoleByUserVo = (FireTaskRoleByUserVo) getIntent().getSerializableExtra("roleByUserVo");
		if (mRoleByUserVo == null) {
			AppContext ac = (AppContext) getApplication();
			JsonObject role = new JsonObject();
			role.addProperty("account", ac.getLoginInfo().getAccount());
			role.addProperty("wg_user_id", ac.getLoginInfo().getId());
			role.addProperty("org_role_id", ac.getOrgRoleId());
			mRoleByUserVo = new Gson().fromJson(role, FireTaskRoleByUserVo.class);
		}
		setBehindContentView(R.layout.activity_menu_screening);
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);
		if (mUnit == null) {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, FireTaskEFrag.newInstance(mRoleByUserVo)).commit();
			return;
		}
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getFragmentManager().beginTransaction()
				.replace(R.id.container, FireTaskListViewFrag.newinstance("", "", "", mUnit, mRoleByUserVo)).commit();
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, FireTaskScreeningInfoFrag.newinstance(mUnit, "", "", "", "", mRoleByUserVo)).commit();
	}

	public void switchContent(FireTaskListViewFrag listViewFrag, FireTaskScreeningInfoFrag screeningInfoFrag) {
		getFragmentManager().beginTransaction().replace(R.id.container, listViewFrag).commit();
		if (screeningInfoFrag != null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningInfoFrag).commit();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mUnit != null) {
			getMenuInflater().inflate(R.menu.menu_screening, menu);
			menu.findItem(R.id.menu_screening_add_building).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.action_screening) {
			toggle();
		}
		return super.onOptionsItemSelected(item);
	}
}
