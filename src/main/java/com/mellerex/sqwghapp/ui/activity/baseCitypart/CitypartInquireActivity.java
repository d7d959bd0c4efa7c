/*
 * Shows a list fragment in the main container and a screening fragment behind a right-side sliding
 * menu, both built from the same condition fields. The search menu item toggles that menu open or
 * closed. switchContent swaps in a new list fragment, and optionally a new screening fragment,
 * then closes the menu 50 ms later. cancleSlid and recoverSlid turn swipe-to-open off and back on.
 * When an activity started from here returns RESULT_OK, the list fragment held in
 * mCitypartListViewFrag reloads.
 */
package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseCitypart.CitypartListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.baseCitypart.CitypartScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 查询详设部件功能实现
 * 
 */
public class CitypartInquireActivity extends BaseSlidingActivity {
	
	private CitypartListViewFrag mCitypartListViewFrag;
	private String mScreening="";

	private String condition_grid;
	private String condition_code;
	private String condition_name;
	private String condition_type;
	private String condition_use_status;
	private String condition_address;
	private String condition_dept_name;
	
	private String condition_type_small;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		getWindow().setBackgroundDrawable(null);
		sliding();
	}
	
	private void sliding(){
		// The list fragment also gets condition_type_small, which the screening fragment below is
		// not given.
		mCitypartListViewFrag=CitypartListViewFrag.newInstance(condition_grid,condition_code,condition_name,condition_type,condition_type_small,condition_use_status,condition_address,condition_dept_name);
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.container, mCitypartListViewFrag)
				.commit();
		
		SlidingMenu slidingMenu = getSlidingMenu();
		// RIGHT puts the screening panel on the right, so it slides in from that edge.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindScrollScale(0.25f);
		slidingMenu.setFadeDegree(0.25f); 
		// With this false, the action bar stays in place while the content slides.
		setSlidingActionBarEnabled(false);
		// TOUCHMODE_MARGIN lets a drag open the menu only when it starts at the screen edge.
		// recoverSlid restores this same mode.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The screening fragment goes into R.id.menu_frame right after the behind view is set.
		setBehindContentView(R.layout.activity_menu_screening);
		
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame,CitypartScreeningFrag.newInstance(condition_grid,condition_code,condition_name,condition_type,condition_use_status,condition_address,condition_dept_name,mScreening))
				.commit();
	}
	
	/**
	 * The parameter has the same name as the field, so this method uses only the local. The field
	 * still holds the fragment created in sliding().
	 */
	public void switchContent(CitypartListViewFrag mCitypartListViewFrag,CitypartScreeningFrag mCitypartScreeningFrag) {
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.container, mCitypartListViewFrag)
				.commit();
		// A null screening fragment leaves the current filter panel in place.
		if(mCitypartScreeningFrag!=null){
			getFragmentManager()
			.beginTransaction()
			.replace(R.id.menu_frame, mCitypartScreeningFrag)
			.commit();
		}
		// commit() only schedules the transactions above. Closing the menu is posted 50 ms later
		// instead of run at once.
		Handler h = new Handler();
		h.postDelayed(new Runnable() { 
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
	
	/**
	 * Closes the menu after the same 50 ms delay but changes no fragments.
	 */
	public void switchContent(){
		Handler h = new Handler();
		h.postDelayed(new Runnable() { 
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void slid (){
		 // toggle() opens the menu if it is closed and closes it if it is open.
		 toggle();
	}
	
	//左边listview禁止再滑动
	public void cancleSlid(){
		SlidingMenu slidingMenu = getSlidingMenu();
		// With TOUCHMODE_NONE a swipe no longer opens the menu, but the search item can still open
		// it through slid().
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	//左边listview恢复滑动
	public void recoverSlid(){
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// Only the search item of the shared menu stays visible here.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.menu_building_search):
			slid();
			break;
		case (R.id.menu_building_add):
			Intent intent = new Intent(CitypartInquireActivity.this, CitypartAddActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only the result code is checked. Any request code with RESULT_OK reloads the list.
			mCitypartListViewFrag.onReflash();
		}
	}


}
