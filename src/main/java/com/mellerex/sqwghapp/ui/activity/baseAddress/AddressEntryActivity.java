/*
 * Shows the entered-address list in the main container and a screening fragment in a sliding menu
 * that opens from the right. sliding() installs both fragments from the condition fields, which
 * start unset, and from an empty mScreening. switchContent replaces the list fragment, and
 * optionally the screening fragment, then closes the menu. The add item opens AddressAddActivity,
 * and a RESULT_OK from it refreshes the list fragment currently shown.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressEntryScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressEntryViewFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 地址录入入口类
 * 
 */
public class AddressEntryActivity extends BaseSlidingActivity {

	private String 							mScreening 					= "";

	/**
	 * These conditions are never assigned in this class, so the first fragments receive null for
	 * both.
	 */
	private String 							condition_buildname,condition_address;
	private AddressEntryViewFrag 	mAddressEntryViewFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_frame_container);
		getWindow().setBackgroundDrawable(null);

		sliding();
	}

	/** 加载侧滑页面元素 */
	private void sliding() {
		mAddressEntryViewFrag = AddressEntryViewFrag.newInstance(condition_address,condition_buildname);
		getFragmentManager().beginTransaction().replace(R.id.container, mAddressEntryViewFrag).commit();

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
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, AddressEntryScreeningFrag.newInstance(condition_address,condition_buildname,mScreening)).commit();

	}

	/** 切换展示的Fragment */
	public void switchContent(final AddressEntryViewFrag mContent,final AddressEntryScreeningFrag screenFrag) {
		getFragmentManager().beginTransaction().replace(R.id.container, mContent).commit();
		// Keeping the latest list fragment lets onActivityResult refresh the one actually on
		// screen.
		mAddressEntryViewFrag = mContent;

		if (null != screenFrag) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screenFrag).commit();
		}
		// The menu is closed 50 ms after the replace transactions are committed, not at once.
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
		// Sets the touch mode to NONE, so swiping cannot open the menu; recoverSlid returns it to
		// the edge-only MARGIN mode set in sliding().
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

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 菜单项被点击时调用
		int id = item.getItemId();
		switch (id) {
			case R.id.menu_building_add: // 添加
			{
				Intent intent = new Intent(this, AddressAddActivity.class);
				// Status 0 opens the add screen for a new address, unlike status 1, which the
				// check detail screen uses for editing.
				intent.putExtra("status", 0);
				startActivityForResult(intent, 0);
				break;
			}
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
			// Any RESULT_OK refreshes the list, whatever the request code.
			mAddressEntryViewFrag.onReflash();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
