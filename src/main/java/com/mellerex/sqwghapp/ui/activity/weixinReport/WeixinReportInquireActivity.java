/*
 * Hosts the report list fragment in the main container, with a screening fragment in a sliding
 * menu that opens from the right. Both fragments are built with the same condition fields in
 * sliding(). The screening side calls switchContent to swap in new fragments and close the menu
 * after a short delay. The search menu item toggles the menu.
 */
package com.mellerex.sqwghapp.ui.activity.weixinReport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.weixinReport.WeixinReportListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.weixinReport.WeixinReportScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 微信举报列表界面
 */
public class WeixinReportInquireActivity extends BaseSlidingActivity {
	private WeixinReportListViewFrag mWeixinReportListViewFrag;
	private String condition_reportName, condition_teleNum, condition_dealUser, condition_state;
	private String condition_startTime, condition_endTime, condition_reportType, condition_address;
	public static final String PARAM_ISWH = "isWH";
	private boolean isWH = false;
	private String condition = "";
	private String mScreening = "";
	private String mScreenData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("微信举报列表");
		sliding();
	}

	private void sliding() {
		// 主页
		mWeixinReportListViewFrag = WeixinReportListViewFrag.newInstance(condition_reportName, condition_teleNum, condition_address,
				condition_reportType, condition_dealUser, condition_state, condition_startTime, condition_endTime);

		// The list replaces whatever is in R.id.container, and the screening fragment goes into
		// R.id.menu_frame once setBehindContentView has inflated it.
		getFragmentManager().beginTransaction().replace(R.id.container, mWeixinReportListViewFrag).commit();
		// 配置侧拉
		SlidingMenu sm = getSlidingMenu();
		// The menu slides in from the right and can be dragged open from anywhere on the screen.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		setBehindContentView(R.layout.activity_menu_screening);

		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, WeixinReportScreeningFrag.newInstance(condition_reportName, condition_teleNum, condition_address,
						condition_reportType, condition_state, condition_state, condition_startTime, condition_endTime, screencheck))
				.commit();

	}

	/**
	 * The list, and the screening fragment only when it is non-null, are replaced in separate
	 * transactions. The menu then closes 50 ms later so the replacement can start first.
	 */
	public void switchContent(WeixinReportListViewFrag fragment, WeixinReportScreeningFrag newContent) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		if (newContent != null)
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, newContent).commit();
		// 延迟切换
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/** 延迟收起侧拉菜单 */
	public void switchContent() {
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

	public void cancleSlid() {
		// Disables opening the menu by swipe. recoverSlid re-enables it in margin mode only, not
		// the full-screen mode set in sliding().
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// The add item is hidden, so only search is offered, and search toggles the sliding menu.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}

	/**
	 * Passed to the screening fragment when sliding() builds it.
	 */
	private String screencheck;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_building_search)
			slid();
		if (id == R.id.menu_building_add) {
			Intent intent = new Intent(this, WeixinReportListViewFrag.class);
			intent.putExtra("state", 0);
			intent.putExtra("id", "");
			startActivityForResult(intent, 0);
		}
		// Every item, whether handled above or not, is also passed on to super.
		return super.onOptionsItemSelected(item);
	}
}
