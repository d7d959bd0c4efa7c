/*
 * Shows the house list for the current org grid, with a filter panel on a right-side sliding menu.
 * The list fragment sits in the main container and the filter fragment in the menu frame. Both are
 * built from the same four condition fields and the grid code from AppContext. When a filter is
 * confirmed, switchContent swaps in new fragments and slides the menu shut. Menu items open the
 * add and batch-add screens or toggle the filter panel.
 */
package com.mellerex.sqwghapp.ui.activity.baseHouse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseListViewInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HouseInquireActivity extends BaseSlidingActivity {
	/**
	 * Passed to the filter fragment at creation as its initial screening value.
	 */
	private String mScreening = "";

	private String condition_building_id;
	private String condition_unit_code;
	private String condition_house_use;
	private String condition_house_manage_level;

	private HouseListViewInfoFrag mHouseListViewFrag;// 综合查询的房屋列表fragment
	private String mScreenData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		sliding();
	}

	/** 侧滑筛选 */
	private void sliding() {
		mHouseListViewFrag = HouseListViewInfoFrag.newinstance(
				condition_building_id, condition_unit_code, condition_house_use,
				condition_house_manage_level, ((AppContext) getApplicationContext())
						.getOrgGridCode());
		// Both fragments use the platform FragmentManager, so later swaps in switchContent must
		// use the same manager to replace them.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, mHouseListViewFrag).commit();

		// 设置滑动陈列菜单
		SlidingMenu sm = getSlidingMenu();
		// RIGHT mode places the filter panel on the right edge. TOUCHMODE_MARGIN lets a swipe open
		// it only from the screen margin, so the list still scrolls normally.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						HouseScreeningFrag.newinstance(condition_building_id,
								condition_unit_code, condition_house_use,
								condition_house_manage_level,
								((AppContext) getApplicationContext())
										.getOrgGridCode(), mScreening)).commit();
	}

	/**
	 * 侧滑筛选确定时房屋列表的刷新
	 */
	public void switchContent(HouseListViewInfoFrag houseListViewFrag,
			HouseScreeningFrag houseScreeningFrag) {
		// Each replacement commits on its own. The filter panel is replaced only when a new
		// fragment is given, otherwise the current one stays.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, houseListViewFrag).commit();
		if (houseScreeningFrag != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, houseScreeningFrag).commit();
		}

		// commit() runs later, so closing the menu 50 ms afterwards lets the new fragments be
		// placed before the panel slides away.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * 切换CONTENT
	 */
	public void switchContent() {
		// Closes the panel with the same 50 ms delay but leaves both fragments as they are.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * 侧滑
	 */
	public void slid() {
		toggle();
	}

	/**
	 * 禁止侧滑
	 */
	public void cancleSlid() {
		// Turns off swipe-to-open entirely; recoverSlid restores the margin mode set in sliding().
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * 恢复侧滑
	 */
	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// The batch-add item from the shared menu is hidden by default and is shown only on this
		// screen.
		menu.findItem(R.id.menu_building_add_batch).setVisible(true);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_building_add:
				Intent intent = new Intent(HouseInquireActivity.this,
						HouseAddActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_building_search:
				// The search item opens or closes the filter panel rather than starting a new
				// screen.
				slid();
				break;
			case R.id.menu_building_add_batch:
				Intent add_batch = new Intent(HouseInquireActivity.this,
						HouseAddBatchActivity.class);
				startActivity(add_batch);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
