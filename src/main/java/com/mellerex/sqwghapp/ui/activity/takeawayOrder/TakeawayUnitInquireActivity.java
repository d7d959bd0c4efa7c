/*
 * Shows a takeaway unit list fragment in the main container and a screening fragment in a
 * right-side sliding menu, both created with the same four empty filter strings. Callers use
 * switchContent to swap in new fragments, after which the menu is closed 50 ms later; the other
 * overload only closes it. The search option toggles the menu, and cancleSlid and recoverSlid turn
 * off and restore swipe-to-open.
 */
package com.mellerex.sqwghapp.ui.activity.takeawayOrder;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayUnitInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayUnitScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class TakeawayUnitInquireActivity extends BaseSlidingActivity {
	private String condition_name;
	private String condition_address;
	private String condition_hukou_address;
	private int condition_is_key_place = -1;
	/**
	 * Passed only to the screening fragment; starts empty and is not changed in this class.
	 */
	private String mScreening = "";
	private TakeawayUnitInquireListViewFrag mTakeawayUnitInquireListViewFrag;
	/**
	 * These four filter values start empty, are never reassigned here, and seed both fragments
	 * created in sliding.
	 */
	private String condition_unit_name="";
	private String condition_contact_info="";
	private String condition_unit_address="";
	private String condition_attention_degree="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		getWindow().setBackgroundDrawable(null);
		sliding();
	}

	private void sliding() {
		mTakeawayUnitInquireListViewFrag = TakeawayUnitInquireListViewFrag.newInstance(condition_unit_name,condition_contact_info,
				condition_unit_address,condition_attention_degree);
		// The content layout must contain R.id.container; the list fragment is placed there first,
		// then the menu is configured.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, mTakeawayUnitInquireListViewFrag)
				.commit();
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The menu opens from the right; the behind offset leaves that many pixels of the content
		// visible while it is open.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		// 设置可以侧滑的区域
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// This layout must contain R.id.menu_frame, which receives the screening fragment.
		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						TakeawayUnitScreeningFrag.newInstance(condition_unit_name,condition_contact_info,condition_unit_address,
								condition_attention_degree,mScreening)).commit();
	}

	
	
	/**
	 * The list fragment is always replaced, and the screening fragment only when it is non-null,
	 * each in its own transaction. The menu is then closed by a Runnable posted 50 ms later to a
	 * Handler bound to the calling thread's Looper.
	 */
	public void switchContent(
			TakeawayUnitInquireListViewFrag inquireFrag,
			TakeawayUnitScreeningFrag screeningFrag) {
		getFragmentManager().beginTransaction()
				.replace(R.id.container, inquireFrag).commit();

		if (screeningFrag != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, screeningFrag).commit();
		}

		// 延迟50毫秒
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

	}

	/**
	 * Closes the menu after the same 50 ms delay without touching either fragment.
	 */
	public void switchContent() {
		// 延迟50毫秒
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void slid() {
		toggle();
	}

	/**
	 * TOUCHMODE_NONE stops swipes from opening the menu; recoverSlid restores the margin mode set
	 * in sliding.
	 */
	public void cancleSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides the add item from the shared menu resource.
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		MenuItem item = menu.findItem(R.id.menu_building_add);
		item.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		// The search item toggles the menu open or closed; the event still goes on to the
		// superclass.
		if (menu.getItemId() == R.id.menu_building_search) {
			slid();
		}
		return super.onOptionsItemSelected(menu);
	}

}
