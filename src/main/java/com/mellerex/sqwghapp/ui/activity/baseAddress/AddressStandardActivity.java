/*
 * Shows the address-standard list in the main container and a screening fragment in a sliding menu
 * that opens from the right. Both fragments are built from the same address, building name and
 * status conditions, with the status starting as an empty string and the others unset.
 * switchContent replaces the list fragment, and optionally the screening fragment, then closes the
 * menu after a short delay. The add item is hidden, so only the search item, which opens the menu,
 * is normally available. A RESULT_OK from a launched screen refreshes the list fragment.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartAddActivity;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressStandardScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressStandardViewFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class AddressStandardActivity extends BaseSlidingActivity {

	/**
	 * condition_status starts as an empty string while the other three start as null; all four are
	 * passed to both fragments in sliding().
	 */
	private String condition_address,condition_buildname, 
	condition_status = "", condition_status_flag;
	private String mScreening = "";
	private AddressStandardViewFrag mAddressStandardViewFrag;
	private MenuItem mAction_save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_frame_container);
		getWindow().setBackgroundDrawable(null);

		sliding();
	}

	/** 加载侧滑页面元素 */
	private void sliding() {

		mAddressStandardViewFrag = AddressStandardViewFrag.newInstance(condition_address,condition_buildname,
				condition_status, condition_status_flag);
		getFragmentManager().beginTransaction().replace(R.id.container, mAddressStandardViewFrag).commit();

		// 设置SlidingMenu的属性
		final SlidingMenu mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.RIGHT); // 设置模式
		// SlidingMenu.RIGHT :从右边出来
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindScrollScale(0.25f);// SlidingMenu划出时主页面显示的剩余取度
		mSlidingMenu.setFadeDegree(0.25f);// 设置SlidingMenu滑动时的渐变程度

		// 设置actionBar是否允许滑动
		setSlidingActionBarEnabled(false);

		// 设置触摸模式
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 边缘

		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						AddressStandardScreeningFrag.newInstance(condition_address,condition_buildname,
								mScreening, condition_status, condition_status_flag)).commit();

	}

	/** 切换展示的Fragment */
	public void switchContent(final AddressStandardViewFrag mContent,
			final AddressStandardScreeningFrag screenFrag) {
		// mAddressStandardViewFrag is not reassigned here, so it keeps referring to the fragment
		// created in sliding().
		getFragmentManager().beginTransaction().replace(R.id.container, mContent).commit();

		if (null != screenFrag) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screenFrag).commit();
		}
		// The menu is closed 50 ms after the replace transactions are committed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/** 切换展示的Fragment */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/** 唤起侧滑菜单 */
	public void slid() {
		toggle();
	}

	/** 取消触摸滑动事件 */
	public void cancleSlid() {
		// NONE stops swipes from opening the menu; recoverSlid restores the edge-only MARGIN mode.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/** 恢复触摸滑动事件 */
	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		mAction_save = menu.findItem(R.id.menu_building_add);
		// Hiding the add item means the add branch below runs only if the item is made visible
		// again.
		mAction_save.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 菜单项被点击时调用
		int id = item.getItemId();
		switch (id) {
			case R.id.menu_building_add: // 添加
				// Opens the city-part add screen with request code 0; its result reaches
				// onActivityResult.
				Intent intent = new Intent(this, CitypartAddActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.menu_building_search: // 筛选
				// 唤起侧滑页面
				slid();
				break;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// Any RESULT_OK refreshes the list fragment, whatever the request code.
			mAddressStandardViewFrag.onReflash();
		}
	}

}
