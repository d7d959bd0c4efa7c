/*
 * Shows an inspection list fragment in the main container and a screening fragment in a right-side
 * sliding menu. The search menu item toggles that menu. switchContent swaps in new list and
 * screening fragments, then closes the menu after a short delay. cancleSlid and recoverSlid turn
 * swipe-to-open off and on.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionListViewInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class InspectionInquireActivity extends BaseSlidingActivity {

	/**
	 * Not assigned anywhere in this class, so both fragments are created with null time and place.
	 */
	private String inspectionTime;
	private String inspectionPlace;
	private InspectionListViewInfoFrag mInspectionListFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_frame_container);
		sliding();
	}

	private void sliding() {
		mInspectionListFrag = InspectionListViewInfoFrag.newinstance(inspectionTime,
				inspectionPlace);
		getFragmentManager().beginTransaction()
				.replace(R.id.container, mInspectionListFrag).commit();
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.RIGHT);
		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的滚动比例
		menu.setBehindScrollScale(0.25f);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.25f);

		setSlidingActionBarEnabled(false);
		// Margin mode opens the menu only by dragging from the screen edge. recoverSlid restores
		// this after cancleSlid sets TOUCHMODE_NONE.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						InspectionScreeningFrag.newinstance(inspectionTime,
								inspectionPlace, ""))
				.commit();

	}

	/**
	 * The screening fragment is replaced only when nf is non-null. The menu is closed 50 ms later
	 * via a posted runnable rather than immediately.
	 */
	public void switchContent(final InspectionListViewInfoFrag newf,
			InspectionScreeningFrag nf) {
		getFragmentManager().beginTransaction()
				.replace(R.id.container, newf).commit();
		if (nf != null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, nf).commit();
		}
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
	
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void slid() {
		toggle();
	}
	
	public void cancleSlid(){
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	public void recoverSlid(){
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// Hides both add items, so search is the only visible action here.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		menu.findItem(R.id.menu_building_add_batch).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_search:
			slid();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
