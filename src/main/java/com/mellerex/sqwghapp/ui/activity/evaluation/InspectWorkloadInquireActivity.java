/*
 * Shows inspection workload for persons, departments or areas, chosen by the "type" extra, as a
 * list in the main container with a screening panel that slides in from the right. onCreate sets
 * the title from the type and then calls sliding(), which builds the first list and the screening
 * fragment with the same start date, end date and type. switchContent swaps in a new list and
 * optionally a new panel, keeps the new list as the one onActivityResult refreshes, and closes the
 * menu. cancleSlid and recoverSlid turn swipe-to-open off and on.
 */
package com.mellerex.sqwghapp.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.InspectWorkLoadListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.PersonalInspectScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

//巡查工作量查询（人员、部门、辖区）
public class InspectWorkloadInquireActivity extends BaseSlidingActivity {

	/**
	 * Always the list now in the container, since switchContent replaces it, so an OK result
	 * refreshes the list on screen.
	 */
	private InspectWorkLoadListViewFrag inspectWorkLoadListViewFrag;
	// 考评开始时间
	private String firstdate = new SimpleDateFormat("yyyy").format(new Date()) + "-01-01 00:00:00";
	// 考评结束时间
	private String lastdate;
	// 查询条件
	private String mScreening = "";

	/**
	 * Null when the intent has no "type" extra; then no title is set here and both fragments
	 * receive null.
	 */
	private String type;// 考评类型

	/** intent的Extra参数，代表查询界面的类型，查询人员、部门或、辖区工作量 */
	public static final String ARG_TYPE = "type";
	/** 人员巡查工作量类型 */
	public static final String TYPE_PERSON_INSPECT = "person_inspect";
	/** 部门巡查工作量类型 */
	public static final String TYPE_DEPT_INSPECT = "dept_inspect";
	/** 辖区巡查工作量类型 */
	public static final String TYPE_AREA_INSPECT = "area_inspect";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_frame_container);
		// Reads the extra by its literal name, which equals ARG_TYPE.
		this.type = getIntent().getStringExtra("type");

		// The three checks are independent; a type matching none of the constants leaves the title
		// unchanged.
		if (TYPE_PERSON_INSPECT.equals(type)) {
			setTitle("人员巡查工作量");
		}
		if (TYPE_DEPT_INSPECT.equals(type)) {
			setTitle("部门巡查工作量");
		}
		if (TYPE_AREA_INSPECT.equals(type)) {
			setTitle("辖区巡查工作量");
		}

		sliding();
	}

	private void sliding() {
		// lastdate is never assigned in this class, so the range starts at January 1 of the
		// current year, formatted as yyyy-01-01 00:00:00, and its end is null.
		inspectWorkLoadListViewFrag = InspectWorkLoadListViewFrag.newInstance(firstdate, lastdate, "", type);
		getFragmentManager().beginTransaction().replace(R.id.container, inspectWorkLoadListViewFrag).commit();

		// configure the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.RIGHT);
		// set the behind view offset
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// enable shadows
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// enable fading
		menu.setBehindScrollScale(0.25f);
		menu.setFadeDegree(0.25f);

		setSlidingActionBarEnabled(false);
		// TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge; cancleSlid and
		// recoverSlid switch between this and TOUCHMODE_NONE.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// set the behind view
		setBehindContentView(R.layout.activity_menu_screening);
		// The panel starts with the same range and type as the list, so its first filter matches
		// what is shown.
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, PersonalInspectScreeningFrag.newInstance(firstdate, lastdate, "", mScreening, type)).commit();
	}

	public void switchContent(InspectWorkLoadListViewFrag fragment, PersonalInspectScreeningFrag screeningFrag) {
		// The panel is replaced in its own transaction only when one is given; with null, the
		// current panel stays.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		inspectWorkLoadListViewFrag = fragment;
		if (null != screeningFrag) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFrag).commit();
		}
		// The menu closes on the main thread 50 ms later, after this method has returned and the
		// commits above are queued.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Only closes the menu after the same 50 ms delay, leaving the list and panel as they are.
	 */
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

	/**
	 * With TOUCHMODE_NONE a swipe no longer opens the menu, but the search item still toggles it
	 * through slid().
	 */
	public void cancleSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_evaluate, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {
		case R.id.menu_evaluate_search:
			slid();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads the list, whatever the request code; other results do nothing.
		if (resultCode == RESULT_OK) {
			inspectWorkLoadListViewFrag.onReflash();
		}
	}

}
