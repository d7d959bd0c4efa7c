package com.mellerex.sqwghapp.ui.activity.basePlace;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 场所查询页面：列表 + 右侧筛选
 */
public class PlaceInquireActivity extends BaseSlidingActivity {

	private String condition_grid;
	private String condition_name;
	private String condition_place_type;
	private int condition_is_key_place;
	private String mScreening = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		sliding();
	}

	private void sliding() {
		getFragmentManager().beginTransaction().replace(R.id.container, PlaceListViewFrag.newInstance(condition_grid,
				condition_name, condition_place_type, condition_is_key_place)).commit();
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
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, PlaceScreeningFrag.newInstance(condition_grid,
				condition_name, condition_place_type, condition_is_key_place, mScreening)).commit();
	}

	public void switchContent(PlaceListViewFrag listFrag, PlaceScreeningFrag screeningFrag) {
		getFragmentManager().beginTransaction().replace(R.id.container, listFrag).commit();
		if (screeningFrag != null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFrag).commit();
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
		getMenuInflater().inflate(R.menu.menu_check_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_check_search) {
			toggle();
		}
		return super.onOptionsItemSelected(item);
	}
}
