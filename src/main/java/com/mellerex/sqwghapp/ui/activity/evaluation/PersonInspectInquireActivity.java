/*
 * Shows a list of personal inspection records, with a screening panel that slides in from the
 * right. sliding() builds the first list from January 1 of the current year with no end date, and
 * a PersonalInspectScreeningFrag with the same range and an empty type. switchContent accepts any
 * ListFragment but keeps it for refreshing only when it is a PersonalInspectListViewFrag. So after
 * a list of another kind is swapped in, an OK result from a child activity no longer reloads
 * anything.
 */
package com.mellerex.sqwghapp.ui.activity.evaluation;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.PersonalInspectListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.PersonalInspectScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

//人员巡查查询
public class PersonInspectInquireActivity extends BaseSlidingActivity {

	/**
	 * Null after switchContent swaps in a ListFragment of another kind; onActivityResult checks
	 * for that.
	 */
	private PersonalInspectListViewFrag personalInspectListViewFrag;
	// 考评开始时间
	private String firstdate = new SimpleDateFormat("yyyy").format(new Date()) + "-01-01 00:00:00";
	// 考评结束时间
	private String lastdate;
	// 查询条件
	private String mScreening = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);

		sliding();
	}

	private void sliding() {
		// Only the date range is passed here; this screen reads no type extra.
		personalInspectListViewFrag = PersonalInspectListViewFrag.newInstance(firstdate, lastdate);
		getFragmentManager().beginTransaction().replace(R.id.container, personalInspectListViewFrag).commit();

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
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// set the behind view
		setBehindContentView(R.layout.activity_menu_screening);
		// The empty fifth argument is the type slot, which the workload and red/yellow card
		// screens fill from their intent.
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, PersonalInspectScreeningFrag.newInstance(firstdate, lastdate, "", mScreening, "")).commit();
	}

	public void switchContent(ListFragment fragment, PersonalInspectScreeningFrag screeningFrag) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		// A list of another kind clears the reference, so onActivityResult skips the refresh
		// instead of reloading a list no longer on screen.
		personalInspectListViewFrag = fragment instanceof PersonalInspectListViewFrag ? (PersonalInspectListViewFrag) fragment : null;
		if (null != screeningFrag) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFrag).commit();
		}
		// The menu closes 50 ms later on the main thread, after the replacements above are queued.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Only closes the menu after the same delay; the list and panel stay as they are.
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
	 * TOUCHMODE_NONE stops swipes from opening the menu; recoverSlid restores edge swipes with
	 * TOUCHMODE_MARGIN.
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
		// Reloads only on an OK result and only while the shown list is a
		// PersonalInspectListViewFrag; the request code is not checked.
		if (resultCode == RESULT_OK && personalInspectListViewFrag != null) {
			personalInspectListViewFrag.onReflash();
		}
	}

}
