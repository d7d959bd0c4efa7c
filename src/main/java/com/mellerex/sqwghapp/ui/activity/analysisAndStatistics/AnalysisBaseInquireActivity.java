/*
 * Shows one of eight analysis views, chosen by the "type" extra, inside a screen with a right-hand
 * sliding menu. onCreate sets a title for the matching type, then sliding() puts an
 * AnalysisBaseViewFrag in the content container and a PersonalInspectScreeningFrag in the menu
 * frame, passing both the same type. Only the event-finish, event-org and event-type views allow
 * edge swipes and show the options menu, whose search item toggles the menu. Fragments can call
 * switchContent to replace the content and optionally the screening fragment, which also closes
 * the menu. A successful activity result refreshes the current content fragment.
 */
package com.mellerex.sqwghapp.ui.activity.analysisAndStatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.AnalysisBaseViewFrag;
import com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics.PersonalInspectScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class AnalysisBaseInquireActivity extends BaseSlidingActivity {

	
	/**
	 * Key of the intent extra that holds one of the TYPE_ values below; the value is also
	 * forwarded to both fragments.
	 */
	public static final  String ARG_TYPE = "type";//不同类型的 标签
	public static final String TYPE_ANALYSIS_BUILDING="analysis_building";
	public static final String TYPE_ANALYSIS_EVENTTYPE="analysis_event_type";
	public static final String TYPE_ANALYSIS_EVENTORG="analysis_event_org";
	public static final String TYPE_ANALYSIS_HOUSE = "analysis_house";
	public static final String TYPE_ANALYSIS_PERSON = "analysis_person";
	public static final String TYPE_ANALYSIS_EVENTFINISH = "analysis_event_finish";
	public static final String TYPE_ANALYSIS_IMPORTMENT_CTRL_PERSON = "analysis_importment_ctrl_person";
	public static final String TYPE_ANALYSIS_IMPORTMENT_SERVICE_PERSON = "analysis_importment_service_person";
	/**
	 * firstdate and lastdate are never assigned in this class, so both fragments receive null for
	 * them.
	 */
	private String firstdate;
	private String lastdate;
	private String type;
	/**
	 * Stays empty and is passed to the screening fragment as its initial screening value.
	 */
	private String mScreening="";
	/**
	 * Holds the content fragment currently shown, so onActivityResult can refresh it;
	 * switchContent updates it.
	 */
	private AnalysisBaseViewFrag analysisBaseViewFrag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		// With a missing or unknown type, no title is set, touch mode becomes NONE and
		// onCreateOptionsMenu returns false.
		type=getIntent().getStringExtra(ARG_TYPE);
		// The checks are separate ifs, but the constants are all different, so at most one title
		// is set.
		if(TYPE_ANALYSIS_BUILDING.equals(type)){
			
			setTitle("楼栋数据分析"); 
		}
		if(TYPE_ANALYSIS_EVENTTYPE.equals(type)){
			
			
			setTitle("事件类型分析");
		}
		if(TYPE_ANALYSIS_EVENTORG.equals(type)){
			
			setTitle("事件处理机构分析");
		}
		if(TYPE_ANALYSIS_HOUSE.equals(type)){
			
			setTitle("房屋数据分析");
		}
		if(TYPE_ANALYSIS_PERSON.equals(type)){
			
			setTitle("人口类型分析");
		}
		if(TYPE_ANALYSIS_EVENTFINISH.equals(type)){
			
			setTitle("当场结案率");
		}
		if(TYPE_ANALYSIS_IMPORTMENT_CTRL_PERSON.equals(type)){
			
			setTitle("重点管理人口分析");
		}
		if(TYPE_ANALYSIS_IMPORTMENT_SERVICE_PERSON.equals(type)){
			
			setTitle("重点服务人口分析");
		}
		sliding();
	}
	private void sliding() {
		 analysisBaseViewFrag=AnalysisBaseViewFrag.newInstance(firstdate,lastdate,"",type);
		getFragmentManager()
		.beginTransaction()
		.replace(R.id.container, analysisBaseViewFrag)
		.commit();

		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		// RIGHT mode makes the behind view, which holds the screening fragment, slide in from the
		// right.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindScrollScale(0.25f);
		menu.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		// Only the three event types can open the menu by swiping from the edge margin; for the
		// others it opens only through slid() or after recoverSlid().
		if(TYPE_ANALYSIS_EVENTFINISH.equals(type) ||
				TYPE_ANALYSIS_EVENTORG.equals(type) ||
						TYPE_ANALYSIS_EVENTTYPE.equals(type)){
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}else{
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// The behind layout is set before the transaction that places the screening fragment in
		// menu_frame.
		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame,PersonalInspectScreeningFrag.newInstance(firstdate,lastdate,"",mScreening,type))
		.commit();
	}

	/**
	 * Always replaces the content fragment; a null menu leaves the current screening fragment in
	 * place.
	 */
	public void switchContent(AnalysisBaseViewFrag fragment,PersonalInspectScreeningFrag menu) {
		analysisBaseViewFrag=fragment;
		getFragmentManager()
		.beginTransaction()
		.replace(R.id.container,fragment)
		.commit();
		if(menu!=null){
			getFragmentManager()
			.beginTransaction()
			.replace(R.id.menu_frame,menu)
			.commit();
		}
		// commit() is asynchronous, so the menu is closed 50 ms later via a Handler on the main
		// thread rather than at once.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
	/**
	 * Only closes the menu, with the same 50 ms delay, and keeps both fragments as they are.
	 */
	public void switchContent() {

		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}


	public void slid() {
		// Opens the menu when it is closed and closes it when it is open.
		toggle();
	}
	public void cancleSlid(){
		// Turns off opening the menu by swipe; recoverSlid restores margin swiping, even for types
		// that started with NONE.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	public void recoverSlid(){
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_evaluate, menu);
		// The menu is inflated for every type, but returning false keeps it hidden except for the
		// three event types.
		if(TYPE_ANALYSIS_EVENTFINISH.equals(type) ||
				TYPE_ANALYSIS_EVENTORG.equals(type) ||
						TYPE_ANALYSIS_EVENTTYPE.equals(type)){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_evaluate_search:
			slid();
			break;
		}
		// The search item toggles the menu and is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Any OK result refreshes the content fragment, whatever the requestCode.
	        if (resultCode == Activity.RESULT_OK) {
           analysisBaseViewFrag.onReflash();
	        }
	    }

}
