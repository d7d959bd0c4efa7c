package com.mellerex.sqwghapp.ui.activity.rentalHouse;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseScreeningFrag;

/**
 * 出租屋查询：列表 + 右侧筛选菜单
 */
public class RentalHouseInquireActivity extends BaseSlidingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getFragmentManager().beginTransaction()
				.replace(R.id.container, RentalHouseListViewFrag.newinstance("", "", "")).commit();
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setSlidingActionBarEnabled(false);
		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, RentalHouseScreeningFrag.newinstance("", "", "", "", "")).commit();
	}

	public void switchContent(RentalHouseListViewFrag listFragment, RentalHouseScreeningFrag fragment) {
		getFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();
		if (fragment != null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, fragment).commit();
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
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		menu.findItem(R.id.menu_building_add).setVisible(false);
		menu.findItem(R.id.menu_building_add_batch).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_search) {
			toggle();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
