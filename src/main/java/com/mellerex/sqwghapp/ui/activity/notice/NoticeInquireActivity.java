package com.mellerex.sqwghapp.ui.activity.notice;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.notice.NoticeListFrag;
import com.mellerex.sqwghapp.ui.fragment.notice.NoticeScreeningFrag;

/**
 * 通知公告-综合查询：列表在主容器，筛选面板在右侧侧滑菜单
 */
public class NoticeInquireActivity extends BaseSlidingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		sliding();
	}

	// 初始化列表和侧滑筛选菜单
	private void sliding() {
		getFragmentManager().beginTransaction()
				.replace(R.id.container, NoticeListFrag.newinstance("", "", "", "")).commit();
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale((float) 0.25);
		sm.setFadeDegree((float) 0.25);
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, NoticeScreeningFrag.newinstance("", "", "", "", "")).commit();
	}

	/**
	 * 切换Fragment
	 */
	public void switchContent(NoticeListFrag listFrag, NoticeScreeningFrag screenFrag) {
		getFragmentManager().beginTransaction().replace(R.id.container, listFrag).commit();
		if (screenFrag != null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screenFrag).commit();
		}
		// 延迟滑动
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
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_search) {
			toggle();// 滑出侧滑SlidingMenu
		}
		return super.onOptionsItemSelected(item);
	}
}
