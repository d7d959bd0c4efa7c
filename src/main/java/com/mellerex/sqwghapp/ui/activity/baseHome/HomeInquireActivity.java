package com.mellerex.sqwghapp.ui.activity.baseHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomeListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomeScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Home list screen with the filter panel in a sliding menu on the right.
 */
public class HomeInquireActivity extends BaseSlidingActivity {
	private MenuItem mActionSave;

	/**
	 * These filter fields are never assigned here, so both fragments start with null conditions
	 * and an empty screening string.
	 */
	private String condition_grid;
	private String condition_homer;
	private String condition_home_reg_type;
	private String mScreening = "";

	private HomeListViewFrag mHomeListViewFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		sliding();
	}

	/**
	 * 设定滑动
	 */
	private void sliding() {
		// set the main content
		mHomeListViewFrag = HomeListViewFrag.newInstance(this.condition_grid,
				this.condition_homer, this.condition_home_reg_type);
		// The list goes into the main container and the filter fragment into the behind view, each
		// in its own transaction.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, mHomeListViewFrag).commit();

		SlidingMenu mSlidingMenu = getSlidingMenu();
		// set the behind mode (Left or Right or Left_Right)
		mSlidingMenu.setMode(SlidingMenu.RIGHT);

		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// set the width of the sliding menu Shadow
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// Set the shadow defined by user
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// Set the scaling factor of the parallax animation behind the slide
		mSlidingMenu.setBehindScrollScale(0.25f);
		// Set the degree of gradient when sliding
		mSlidingMenu.setFadeDegree(0.25f);
		// Keeps the action bar fixed while the content slides.
		setSlidingActionBarEnabled(false);// 是否跟随一起滑动

		// 设置触摸区域
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// set the Behind View
		setBehindContentView(R.layout.activity_menu_screening);
		// set the Fragment of Behind View
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						HomeScreeningFrag.newInstance(this.condition_grid,
								this.condition_homer,
								this.condition_home_reg_type, this.mScreening))
				.commit();
	}

	/**
	 * 切换帧部分以及筛选帧部分
	 * 
	 * @param mRoomListViewFrag 内容帧
	 * @param mScreeningFrag 筛选帧，可为null
	 */
	public void switchContent(HomeListViewFrag mRoomListViewFrag,
			HomeScreeningFrag mScreeningFrag) {
		// 切换帧部分
		getFragmentManager().beginTransaction()
				.replace(R.id.container, mRoomListViewFrag).commit();
		// When the filter frag is null, the existing filter panel stays.
		if (mScreeningFrag != null) {
			// 切换筛选帧部分
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, mScreeningFrag).commit();
		}
		// 延时50ms关闭侧边栏
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			};
		}, 50);
	}

	/**
	 * 只关闭侧边栏
	 */
	public void switchContent() {
		// 延时50ms关闭侧边栏
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			};
		}, 50);
	}

	/**
	 * 打开侧边栏
	 */
	public void slid() {
		toggle();
	}

	/**
	 * 取消滑动的方法
	 */
	public void cancleSlid() {
		// With TOUCHMODE_NONE a swipe cannot open the menu; recoverSlid puts back the edge-swipe
		// mode set in sliding.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * 恢复触摸模式
	 */
	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		mActionSave = menu.findItem(R.id.menu_building_add);
		// The add item is hidden, so in practice only the search item, which opens the filter
		// panel, can be chosen.
		mActionSave.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add:
			Intent intent = new Intent(this, HomeAddActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_building_search:
			slid();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
