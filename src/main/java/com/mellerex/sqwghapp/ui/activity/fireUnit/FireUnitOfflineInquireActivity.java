/*
 * Shows offline fire-unit records: a list fragment fills the main container and a screening
 * fragment sits in a right-side sliding menu, both created in onCreate from the four condition
 * fields. The search menu item opens or closes that menu. The screening side can call
 * switchContent to swap in a new list, and optionally a new screening fragment, and then close the
 * menu. cancleSlid and recoverSlid let fragments turn swipe-to-open off and back on.
 */
package com.mellerex.sqwghapp.ui.activity.fireUnit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseSlidingFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.fireUnit.FireUnitOfflineListFrag;
import com.mellerex.sqwghapp.ui.fragment.fireUnit.FireUnitScreeningInfoFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 消防单位离线查询
 */
public class FireUnitOfflineInquireActivity extends BaseSlidingFragmentActivity{
	private FireUnitOfflineListFrag mFireUnitOfflineListFrag;
	/** 选择筛选条件 */
	private String mScreening = "";
	
	/**
	 * Handed unchanged as the last argument to the screening fragment; nothing in this class
	 * assigns it after its empty start.
	 */
	private String  mScreenData = "";
	
	// 传递给列表和筛选Fragment的参数
	/** 责任网格 */
	private String condition_gridCode="";
	/** 单位名称 */
	private String condition_unit_name="";
	/** 所属行政区 */
	private String condition_unit_code="";
	/** 消防安全等级 */
	private String condition_security_level="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		sliding();
	}

	private void sliding() {
		// The list takes the conditions as grid, name, region, level, but the screening fragment
		// below takes name, region, grid, level, so keep the two orders apart when editing either
		// call.
		mFireUnitOfflineListFrag = FireUnitOfflineListFrag.newinstance(condition_gridCode, condition_unit_name, condition_unit_code, condition_security_level);
		this.getFragmentManager().beginTransaction()
				.replace(R.id.container, mFireUnitOfflineListFrag).commit();

		final SlidingMenu sm = this.getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		// Keeps the action bar in place while the content slides aside.
		setSlidingActionBarEnabled(false);
		// The opening gesture works anywhere on the content until cancleSlid or recoverSlid change
		// it.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.activity_menu_screening);

		this.getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						FireUnitScreeningInfoFrag.newinstance(condition_unit_name, condition_unit_code, condition_gridCode,
								condition_security_level, false,"offline",mScreenData)).commit();
		
	}
	
	public void switchContent(FireUnitOfflineListFrag listFrag, FireUnitScreeningInfoFrag screening){
		this.getFragmentManager().beginTransaction()
		.replace(R.id.container, listFrag).commit();

		if(screening !=null)
			this.getFragmentManager().beginTransaction()
			.replace(R.id.menu_frame, screening ).commit();
		// commit() only schedules the transactions, so the menu is closed on a later main-thread
		// pass, 50 ms on.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
					getSlidingMenu().showContent();
				
			}
		}, 50);
	}
	public void switchContent(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();	
			}
		}, 50);
	}
	public void slid(){
		toggle();
	}
	
	public void cancleSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * Restores margin-only swiping, not the full-screen mode set in sliding().
	 */
	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		MenuItem it = menu.findItem(R.id.menu_building_add);
		// The menu resource also holds an add item; here only the search item is shown.
		it.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The search icon opens or closes the screening menu rather than starting a search itself.
		case R.id.menu_building_search:
			slid();
			break;
		case R.id.menu_building_add:
			startActivity(new Intent(this,EventCollectActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	
}
