/*
 * Shows event red/yellow card records for persons, departments or areas, chosen by the "type"
 * extra, as a list with a screening panel that slides in from the right. onCreate sets the title
 * from the type and calls sliding(), which builds the list and a PersonalInspectScreeningFrag with
 * the same start date, end date and type. switchContent stores the new list before replacing it,
 * optionally swaps the panel, and closes the menu, so onActivityResult always refreshes the list
 * on screen. cancleSlid and recoverSlid turn swipe-to-open off and on.
 */
package com.mellerex.sqwghapp.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.PersonalInspectScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.PersonalSupstateListViewFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

//事件红黄牌查询（人员、部门、辖区）
public class PersonalSupstateInquireActivity extends BaseSlidingActivity {

	/** intent的Extra参数，代表查询界面的类型，查询人员事件红黄牌、部门事件红黄牌或辖区事件红黄牌 */
	public static final String ARG_TYPE = "type";
	/** 人员事件红黄牌类型 */
	public static final String TYPE_PERSON_SUPSTATE = "person_supstate";
	/** 部门事件红黄牌类型 */
	public static final String TYPE_DEPT_SUPSTATE = "dept_supstate";
	/** 辖区事件红黄牌类型 */
	public static final String TYPE_AREA_SUPSTATE = "area_supstate";

	/**
	 * Replaced by switchContent; it is the list that an OK result reloads.
	 */
	private PersonalSupstateListViewFrag personalSupstateListViewFrag;
	// 考评开始时间
	private String firstdate = new SimpleDateFormat("yyyy").format(new Date()) + "-01-01 00:00:00";
	// 考评结束时间
	private String lastdate;
	// 查询条件
	private String mScreening = "";

	/**
	 * Null when the intent has no "type" extra; then no title is set here and both fragments get
	 * null.
	 */
	private String type;// 考评类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_frame_container);
		// Reads the literal name "type", equal to ARG_TYPE.
		this.type = getIntent().getStringExtra("type");

		// Each check stands alone; an unknown type keeps the current title.
		if (TYPE_PERSON_SUPSTATE.equals(type)) {
			setTitle("人员事件红黄牌");
		}
		if (TYPE_DEPT_SUPSTATE.equals(type)) {
			setTitle("部门事件红黄牌");
		}
		if (TYPE_AREA_SUPSTATE.equals(type)) {
			setTitle("辖区事件红黄牌");
		}

		sliding();
	}

	private void sliding() {
		// lastdate is never assigned in this class, so the range starts at yyyy-01-01 00:00:00 of
		// the current year and its end is null.
		personalSupstateListViewFrag = PersonalSupstateListViewFrag.newInstance(firstdate, lastdate, "", type);
		getFragmentManager().beginTransaction().replace(R.id.container, personalSupstateListViewFrag).commit();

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
		// TOUCHMODE_MARGIN allows opening the menu only by dragging from the edge; cancleSlid and
		// recoverSlid toggle this.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// set the behind view
		setBehindContentView(R.layout.activity_menu_screening);
		// The screening fragment is the same class the inspection screens use, here given this
		// screen's type so it can tell the screens apart.
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, PersonalInspectScreeningFrag.newInstance(firstdate, lastdate, "", mScreening, type)).commit();
	}

	public void switchContent(PersonalSupstateListViewFrag fragment, PersonalInspectScreeningFrag screeningFrag) {
		// Stored before the commit, so the field already points to the new list when the
		// transaction runs.
		personalSupstateListViewFrag = fragment;
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		// With a null panel the existing screening fragment stays in the menu.
		if (null != screeningFrag) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFrag).commit();
		}
		// The menu closes 50 ms later on the main thread, after this method returns.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Only closes the menu after the same delay, leaving the list unchanged.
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
	 * Stops swipe-opening; the search item still toggles the menu through slid().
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
		// The search item opens or closes the screening panel.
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
			personalSupstateListViewFrag.onReflash();
		}
	}

}
