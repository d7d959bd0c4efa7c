/*
 * Lists inspection records under two tabs, temporary (the default) and submitted. Each tab pairs a
 * list fragment in R.id.container with a screening fragment in the right-hand sliding menu.
 * onCreate sizes the tab cursor to half the screen, configures the sliding menu and loads the
 * temporary pair. Tab clicks recolor the headers, move the cursor to 0 or to half the width, and
 * rebuild the matching pair from the condition fields. The public switchContent methods replace
 * the pair with the fragments they are given and then close the menu, while slid, cancleSlid and
 * recoverSlid toggle the menu and its swipe mode.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspecRecordInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspecTempRecordInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectRecordScreeningInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectTempRecordScreeningInfoFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 选择需要查询的信息条目
 * 
 */
public class InspectRecordInquireActivity extends BaseSlidingActivity
		implements View.OnClickListener {

	private InspecRecordInquireListViewFrag mInspecRecordInquireListViewFrag;

	private InspecTempRecordInquireListViewFrag mInspecTempRecordInquireListViewFrag;
	
	private InspectPopInquireListViewFrag mInspectPopInquireListViewFrag;
	
	// 查询条件
	private String condition_startTime = "";
	/**
	 * These condition strings and mScreening are private and never reassigned in this class, so
	 * every tab switch builds its fragments with the initial empty values.
	 */
	private String condition_endTime = "";
	private String condition_inspection_place = "";
	private int condition_is_key_place = -1;
	// 筛选条件
	private String mScreening = "";


	// 提交的和暂存
	private TextView mTab_head_inspect_record_temp;
	private TextView mTab_head_inspect_record_submitted;

	// 游标
	private ImageView mCursor_inspect_record;

	/**
	 * Used both as the cursor width and as the submitted tab's left margin. For example, a 1080 px
	 * screen gives 540.
	 */
	private int mScreen1_2;// 1/2屏幕宽度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_inspect_record_frame_container);
		
		mTab_head_inspect_record_temp = (TextView) findViewById(R.id.tab_head_inspect_record_temp);
		mTab_head_inspect_record_submitted = (TextView) findViewById(R.id.tab_head_inspect_record_submitted);
		mCursor_inspect_record = (ImageView) findViewById(R.id.cursor_inspect_record);
		
		// Runs before the click listeners are set, so the cursor already has its final width when
		// the first tab click sets its margin.
		initTabLine();
		mTab_head_inspect_record_temp.setOnClickListener(this);
		mTab_head_inspect_record_submitted.setOnClickListener(this);
		
		

		getWindow().setBackgroundDrawable(null);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The menu opens from the right. TOUCHMODE_MARGIN lets a swipe open it only from the
		// screen edge, and recoverSlid restores this same mode.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// set the Behind View
		
		setBehindContentView(R.layout.activity_menu_screening);
		
		
		// Temporary records load first, matching the temp tab on the left, where the cursor starts
		// at margin 0.
		slidingTemp();

	}
	
	private void initTabLine() {

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		int screen1_2 = outMetrics.widthPixels;

		mScreen1_2 = screen1_2 / 2;
		
		ViewGroup.LayoutParams para = mCursor_inspect_record
				.getLayoutParams();
		para.width = mScreen1_2;
		mCursor_inspect_record.setLayoutParams(para);
	}

	
	
	/**
	 * Each call creates new fragment instances, and replace drops the previous ones together with
	 * their state.
	 */
	private void slidingSubmitted(){
		mInspecRecordInquireListViewFrag = InspecRecordInquireListViewFrag
				.newInstance(condition_startTime, condition_endTime, condition_inspection_place);
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.container,
						mInspecRecordInquireListViewFrag).commit();
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						InspectRecordScreeningInfoFrag.newInstance(
								condition_startTime, condition_endTime,
								condition_inspection_place, mScreening))
				.commit();
	}
	
	private void slidingTemp(){
		
		mInspecTempRecordInquireListViewFrag = InspecTempRecordInquireListViewFrag
				.newInstance(condition_startTime, condition_endTime, condition_inspection_place);
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.container,
						mInspecTempRecordInquireListViewFrag).commit();
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						InspectTempRecordScreeningInfoFrag.newInstance(
								condition_startTime, condition_endTime,
								condition_inspection_place, mScreening))
				.commit();
	}

	/**
	 * When f2 is null, the current screening fragment stays in the menu. new Handler() binds to
	 * the caller's Looper, so this must be called on a Looper thread such as the main thread.
	 * showContent then runs on a later turn of that thread, not inside this call.
	 */
	public void switchContentSubmitted(InspecRecordInquireListViewFrag f,
			InspectRecordScreeningInfoFrag f2) {
		
			getFragmentManager().beginTransaction().replace(R.id.container, f)
				.commit();
			if(f2!=null){
				getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame,f2).commit();
			}
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					getSlidingMenu().showContent();
				}
			}, 50);
	
	}
	
	/**
	 * Same sequence as switchContentSubmitted, but for the temporary list and its screening
	 * fragment.
	 */
	public void switchContentTemp(InspecTempRecordInquireListViewFrag f,
			InspectTempRecordScreeningInfoFrag f2) {
		
		
		getFragmentManager().beginTransaction().replace(R.id.container, f)
				.commit();
		
		if(f2!=null){
			getFragmentManager().beginTransaction()
			.replace(R.id.menu_frame,f2).commit();
		}
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	
	}

	/**
	 * Only closes the menu and leaves both fragments unchanged, using the same 50 ms post.
	 */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	// RightMenu

	public void slid() {
		// toggle opens the menu if it is closed and closes it if it is open.
		toggle();

	}

	/**
	 * TOUCHMODE_NONE stops swipes on the content from opening the menu until recoverSlid is
	 * called.
	 */
	public void cancleSlid() {
		getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_NONE);
	}

	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// 添加按钮
		MenuItem mAction_add = menu.findItem(R.id.menu_building_add);
		// The add item is hidden, and the search item opens the screening menu through slid.
		mAction_add.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		//  筛选
		case R.id.menu_building_search:
			slid();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The cursor jumps straight to its new margin, with no animation. Clicking the tab that is
	 * already selected still rebuilds its fragments. The cast assumes the cursor's parent is a
	 * LinearLayout.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		LinearLayout.LayoutParams cursorParams = (LinearLayout.LayoutParams) mCursor_inspect_record
				.getLayoutParams();
		switch (id) {
		case R.id.tab_head_inspect_record_submitted:

			mTab_head_inspect_record_temp.setTextColor(getResources()
					.getColor(R.color.textcolor_black_2b));
			mTab_head_inspect_record_submitted
					.setTextColor(getResources().getColor(
							R.color.tab_head_info_checked));

			cursorParams.leftMargin = mScreen1_2;
			mCursor_inspect_record.setLayoutParams(cursorParams);
			slidingSubmitted();
			break;
		case R.id.tab_head_inspect_record_temp:
			mTab_head_inspect_record_temp.setTextColor(getResources()
					.getColor(R.color.tab_head_info_checked));
			mTab_head_inspect_record_submitted.setTextColor(getResources()
					.getColor(R.color.textcolor_black_2b));
			cursorParams.leftMargin = 0;
			mCursor_inspect_record
					.setLayoutParams(cursorParams);
			
			slidingTemp();
			break;
		default:
			break;
		}
	}

}
