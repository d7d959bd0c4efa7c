/*
 * Shows one event or question list, picked by the "type" intent extra, with a right-side sliding
 * menu that holds a screening fragment. onCreate maps the type to a title string and calls
 * sliding(). sliding() puts a list fragment into R.id.container and a screening fragment into
 * R.id.menu_frame, all built from the shared EventFormVo, the type, mScreenData and isFistFlag.
 * The search menu item opens EventSearchActivity, and its result rebuilds the list in
 * onActivityResult. The public switchContent, slid and touch-mode helpers let other code swap
 * fragments and show or hide the menu, which ignores touch until recoverSlid() is called.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.ui.base.BaseSlidingFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventAreaListFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDoneListFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventFormNewScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventFormReturnScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventFormUnsureScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventUnsureListFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventWaitListFrag;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Owns the list and screening fragments shown for a single type string, which stays fixed for the
 * activity's lifetime.
 */
public class EventWaitInquireActivity extends BaseSlidingFragmentActivity {
	/**
	 * Intent extra key read in onCreate to choose the title, list fragment and screening fragment.
	 * The value is compared with exact, case-sensitive literals, so a missing or unknown value
	 * matches none of the explicit branches.
	 */
	public static final String PARAM_EVENT_TYPE = "type";

	/**
	 * mType holds the PARAM_EVENT_TYPE value. mEntry holds the "entry" extra, which only matters
	 * when it equals "home_page" for the cjbl, dfp and dcl types.
	 */
	private String mType, mEntry;

	private MenuItem mMenu_search;

	private int mTitleId;
	/**
	 * Filter object handed to the list and screening fragments and sent to the search screen. It
	 * is replaced by the one returned from the search screen whenever that one is not null.
	 */
	private EventFormVo eventFormVo;

	private EventWaitListFrag mEventWaitListFrag;// 待办，一般，提单审核，处置核查，应请审批列表
	private EventUnsureListFrag mEventUnsureListFrag;//不确定事件
	private EventAreaListFrag mEventAreaListFrag;// 需请示列表
	private EventDoneListFrag mEventDoneListFrag;// 已办列表
	private String condition = "";
	private String mScreening="";
	/**
	 * Starts empty and is overwritten only by a non-empty screenData result. A returned empty
	 * string therefore leaves the previous value in place.
	 */
	private String mScreenData="";
	/**
	 * Passed to the xqsj and checkIsWtMenu list fragments and to EventFormNewScreeningFrag. It is
	 * true until the search screen returns, after which it takes the returned boolean.
	 */
	private boolean isFistFlag =true;

	private String condition_event_type ;
	private String condition_gridCode ;
	private String condition_event_title ;
	private String condition_event_emergency;

	public boolean isFistFlag() {
		return isFistFlag;
	}

	/**
	 * A change made here reaches a fragment only when sliding() or onActivityResult builds a new
	 * one, because existing fragments received the old value when they were created.
	 */
	public void setFistFlag(boolean isFistFlag) {
		this.isFistFlag = isFistFlag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the layout that sliding() fills; its fragment transactions replace into
		// R.id.container, so this call must come first.
		setContentView(R.layout.com_frame_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Both extras are read before sliding(), because every branch there tests mType and three
		// of them test mEntry.
		mType = getIntent().getStringExtra(PARAM_EVENT_TYPE);
		mEntry = getIntent().getStringExtra("entry");
		// Created before sliding() so that each fragment built there receives a form object rather
		// than null.
		eventFormVo =new EventFormVo();
		// Each known type picks its title string. The same literals drive the fragment chains in
		// sliding() and onActivityResult, so adding a type means editing all three chains.
		if ("wddb".equals(mType)) {
			mTitleId = R.string.frag_event_wait;
		} else if("xqsj".equals(mType)){
			mTitleId=R.string.frag_event_area;
		} else if ("wdyb".equals(mType)) {
			mTitleId = R.string.frag_event_finish;
		} else if ("yfp".equals(mType)) {
			mTitleId = R.string.frag_event_yfp;
		} else if ("ycl".equals(mType)) {
			mTitleId = R.string.frag_event_ycl;
		} else if ("unsure".equals(mType)) {
			mTitleId = R.string.frag_event_unsure;
		} else if ("city_event".equals(mType)) {
			mTitleId = R.string.frag_event_city;
		} else if ("cjbl".equals(mType)) {
			mTitleId = R.string.frag_event_cjbl;
		} else if ("dfp".equals(mType)) {
			mTitleId = R.string.frag_event_dfp;
		} else if ("dcl".equals(mType)) {
			mTitleId = R.string.frag_event_dcl;
		} else if ("bjfh".equals(mType)) {
			mTitleId = R.string.frag_event_bjfh;
		} else if ("tdsh".equals(mType)) {
			mTitleId = R.string.frag_event_tdsh;
		} else if ("csck".equals(mType)) {
			mTitleId = R.string.frag_event_csck;
		} else if ("yqsp".equals(mType)) {
			mTitleId = R.string.frag_event_yqsp;
		} else if ("yqysp".equals(mType)) {
			mTitleId = R.string.frag_event_yqysp;
		} else if ("applyEnd".equals(mType)) {
			mTitleId = R.string.frag_event_applyEnd;
		}else if("dhc".equals(mType)){
			mTitleId = R.string.frag_event_dhc;
		}else if("xzbl".equals(mType)){
			mTitleId = R.string.frag_event_xzbl;
		} else if ("dbgd".equals(mType)) {
			mTitleId = R.string.frag_event_dbgd;
		} else if ("ybsj".equals(mType)) {
			mTitleId = R.string.frag_event_ybsj;
		}else if("sbssReportedEvent".equals(mType)){
			mTitleId = R.string.frag_event_sbss_report;
		}else if("bth".equals(mType)){
			mTitleId = R.string.frag_event_bth;
		}else if("dpj".equals(mType)){
			mTitleId = R.string.frag_event_dpj;
		}else if("ybwt".equals(mType)){//已办问题
			mTitleId = R.string.frag_wt_yb;
		}else if("wtcjbl".equals(mType)){//问题
			mTitleId = R.string.frag_wt_dh;
		}else if("dbwt".equals(mType)){//代办问题
			mTitleId = R.string.frag_wt_db;
		}else if("yclwt".equals(mType)){
			mTitleId = R.string.frag_wt_ycl;
		}else if("wtypj".equals(mType)){
			mTitleId = R.string.frag_wt_ypj;
		}else if("wtdpj".equals(mType)){
			mTitleId = R.string.frag_wt_dpj;
		}else if("xqwt".equals(mType)){
			mTitleId = R.string.frag_wt_cx;
		}else if("wtth".equals(mType)){
			mTitleId = R.string.frag_wt_bth;
		}
		
		// Set before the fragments are built. The value is whichever branch above matched.
		setTitle(mTitleId);

		// Builds the content and menu fragments and configures the sliding menu, using the fields
		// set just above.
		sliding();
	}

	/**
	 * Most types use EventWaitListFrag with the form and type. xqsj and the question types also
	 * pass isFistFlag, and unsure and city_event use EventUnsureListFrag. The explicit literals
	 * are tested before CheckUtils.checkIsWtMenu, so a type matched earlier never reaches that
	 * check.
	 */
	private void sliding() {
		if ("wddb".equals(mType)) {
			// 待办，一般
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if ("cjbl".equals(mType)) {
			// 采纳事件
			if (!StringUtils.isEmpty(mEntry) && mEntry.equals("home_page")) {
				//从首页跳到采纳事件列表
				eventFormVo.setEarlyWarningStatus("yellow");
			}
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("dfp".equals(mType)) {
			// Same home_page rule as cjbl: the yellow early-warning status is set on the form
			// before the fragment is built, so the fragment receives it. For other entries, or a
			// null entry, the form is passed unchanged.
			if (!StringUtils.isEmpty(mEntry) && mEntry.equals("home_page")) {
				eventFormVo.setEarlyWarningStatus("yellow");
			}
			// 待分配
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("dcl".equals(mType)) {
			// 待处理
			if (!StringUtils.isEmpty(mEntry) && mEntry.equals("home_page")) {
				// dcl follows the same home_page rule; these three types are the only ones that
				// read mEntry.
				eventFormVo.setEarlyWarningStatus("yellow");
			}
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("bjfh".equals(mType)) {
			// 办结复核
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("tdsh".equals(mType)) {
			// 提单审核
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("csck".equals(mType)) {
			// 初审初查
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("yqsp".equals(mType)) {
			// 应请审批
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("yqysp".equals(mType)) {
			// 应请终审审批 已审
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("applyEnd".equals(mType)) {
			// 尝试结案 终审
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if("dhc".equals(mType)){
			// 待核查
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if("xzbl".equals(mType)){
			// 需采纳事件列表
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if ("dbgd".equals(mType)) {
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if ("ybsj".equals(mType)) {
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if("sbssReportedEvent".equals(mType)){
			// 首报流程 步骤
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if("bth".equals(mType)){
			// 退单不通过
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if("dpj".equals(mType)){
			// 待评价
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if("xqsj".equals(mType)){
			// 需请事件
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType,isFistFlag);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if ("wdyb".equals(mType)){
			// 已办事件 , 已分配，已处理
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if ("yfp".equals(mType)){
			// 已分配
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}else if ("ycl".equals(mType)){
			// 已处理
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		} else if ("unsure".equals(mType)) {
			// 不确定事件
			mEventUnsureListFrag = mEventUnsureListFrag.newinstance(eventFormVo,mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventUnsureListFrag).commit();
		}else if ("city_event".equals(mType)) {
			// 城市事件
			mEventUnsureListFrag = mEventUnsureListFrag.newinstance(eventFormVo,mType);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventUnsureListFrag).commit();
		}else if(CheckUtils.checkIsWtMenu(mType)){
			mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType,isFistFlag);
			getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
		}

		// The menu opens from the right, and the action bar does not slide with the content
		// because of setSlidingActionBarEnabled(false).
		SlidingMenu mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindScrollScale(0.25f);
		mSlidingMenu.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		// With TOUCHMODE_NONE no swipe opens the menu, so it opens only through slid() until
		// recoverSlid() changes the mode.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Sets the behind layout before the transactions below replace into R.id.menu_frame.
		setBehindContentView(R.layout.activity_menu_screening);

		// set the Behind View
		if ("unsure".equals(mType)) {
			// 不确定事件列表
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, EventFormUnsureScreeningFrag.newinstance(eventFormVo,mType,mScreenData)).commit();
		}else if ("bth".equals(mType)) {
			// 退单不通过事件列表
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, EventFormUnsureScreeningFrag.newinstance(eventFormVo,mType,mScreenData)).commit();
		}else if ("city_event".equals(mType)) {
			// 城市事件
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, EventFormUnsureScreeningFrag.newinstance(eventFormVo,mType,mScreenData)).commit();
		}else if(CheckUtils.checkIsWtMenu(mType)){
			//问题表
			EventFormNewScreeningFrag frag = EventFormNewScreeningFrag.newinstance(eventFormVo, mType, mScreenData, isFistFlag);
			// Question types get the new screening fragment with the "wt_search" where value and
			// an empty type. These are set on the instance before the transaction is committed.
			frag.setWhereAndType("wt_search", "");
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, frag).commit();
		}else {
			// Every other type, including any matched by no branch, gets EventFormNewScreeningFrag
			// with the current form, screen data and flag.
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, EventFormNewScreeningFrag.newinstance(eventFormVo, mType, mScreenData, isFistFlag)).commit();
		}

	}

	/**
	 * Replaces the list and, when frag is not null, the screening fragment, then closes the menu.
	 * The three overloads differ only in frag's type, so passing a bare null is ambiguous at
	 * compile time and needs a cast.
	 */
	public void switchContent(ListFragment fragment,EventFormNewScreeningFrag frag) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		if(frag != null)
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, frag).commit();
		// Closes the menu 50 ms later instead of at once. new Handler() binds to the calling
		// thread's looper, so callers must be on a thread that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Same steps as the EventFormNewScreeningFrag overload, for the return-screening fragment.
	 */
	public void switchContent(ListFragment fragment,EventFormReturnScreeningFrag frag) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		if(frag != null)
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, frag).commit();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Same steps again, for the unsure screening fragment that sliding() installs for unsure, bth
	 * and city_event.
	 */
	public void switchContent(ListFragment fragment,EventFormUnsureScreeningFrag frag) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		if(frag != null)
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, frag).commit();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Only closes the menu after the same 50 ms delay, leaving both fragments in place.
	 */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * 筛选的fragment 打开 slidingMenu
	 */
	public void slid() {
		toggle();//显示或隐藏sliding menu，如果隐藏则显示出来
	}

	/**
	 * 设置不能触摸打开 slidingMenu 只能通过slid() 打开
	 */
	public void cancleSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//屏蔽任何事件
	}

	/**
	 * 设置可以触摸打开 slidingMenu
	 */
	public void recoverSlid() {
		// Reverses cancleSlid() and the TOUCHMODE_NONE that sliding() sets, letting an edge swipe
		// open the menu.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//只在屏幕边缘响应触摸
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The shared menu resource has both an add item and a search item; the add item is hidden,
		// so only search shows in the action bar.
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		menu.findItem(R.id.menu_building_add).setVisible(false); // 隐藏添加按钮
		// Kept for the search item, which onOptionsItemSelected matches by id rather than through
		// this field.
		mMenu_search = menu.findItem(R.id.menu_building_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both ids are tested with separate ifs, and after either one the item still goes to the
		// superclass.
		int id = item.getItemId();
		if (id == R.id.menu_building_add) { // 点击添加菜单
			Intent intent =new Intent(this, EventCollectActivity.class);
			startActivity(intent);
		}
		if (id == R.id.menu_building_search) {
				// Passes the current type, form, screen data and flag, so the search screen starts
				// from the state this activity holds. Request code 0 is not checked on return;
				// only the result code decides what happens.
				Intent intent = new Intent(this,EventSearchActivity.class);
				intent.putExtra("type", mType);
				intent.putExtra("eventFormVo", eventFormVo);
				intent.putExtra("screenData", mScreenData);
				intent.putExtra("isFistFlag", isFistFlag);
				startActivityForResult(intent, 0);
			
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setTitle(int w) {
		// Delegates unchanged to the superclass and is called from onCreate with the resource id
		// chosen there.
		super.setTitle(w);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calls the superclass first so that fragments and the sliding base class still receive
		// the result.
		super.onActivityResult(requestCode, resultCode, data);
		// 从筛选页返回时按新条件刷新列表
		if(resultCode == -10081){
				EventFormVo resultFormVo = data.getExtras().getParcelable("eventFormVo");
				String screenData = data.getExtras().getString("screenData");
				// Always overwritten from the result; Bundle.getBoolean gives false when the key
				// is missing.
				isFistFlag = data.getExtras().getBoolean("isFistFlag");
				// A null form keeps the previous form. For example, if the search screen returns
				// no form but screenData "a", the old filters stay while mScreenData becomes "a".
				if(resultFormVo != null){
					this.eventFormVo = resultFormVo;
				}
				if(!StringUtils.isEmpty(screenData)){
					mScreenData = screenData;
				}
				
				// Rebuilds only the list in R.id.container; the screening fragment in the menu is
				// not recreated. The home_page yellow status is not applied again, so it stays
				// only if the current form still carries it.
				if ("wddb".equals(mType)) {
					// 待办，一般
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if ("cjbl".equals(mType)) {
					// 采纳事件
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("dfp".equals(mType)) {
					// 待分配
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("dcl".equals(mType)) {
					// 待处理
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("bjfh".equals(mType)) {
					// 办结复核
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("tdsh".equals(mType)) {
					// 提单审核
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("csck".equals(mType)) {
					// 初审初查
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("yqsp".equals(mType)) {
					// 应请审批
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("yqysp".equals(mType)) {
					// 应请终审审批 已审
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("applyEnd".equals(mType)) {
					// 尝试结案 终审
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("dhc".equals(mType)){
					// 待核查
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("xzbl".equals(mType)){
					// 需采纳事件列表
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("xqsj".equals(mType)){
					// 需请事件
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType,isFistFlag);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("wdyb".equals(mType)){
					// 已办事件 ,已处理，已分配
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("yfp".equals(mType)){
					// 已分配
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("ycl".equals(mType)){
					// 已处理
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				} else if ("unsure".equals(mType)) {
					// 不确定事件列表
					mEventUnsureListFrag = mEventUnsureListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventUnsureListFrag).commit();
				}else if ("city_event".equals(mType)) {
					// 城市事件列表
					mEventUnsureListFrag = mEventUnsureListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventUnsureListFrag).commit();
				}else if("sbssReportedEvent".equals(mType)){
					// 首报流程 步骤
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if ("dbgd".equals(mType)){
					//待办工单，初审初查，办结复核
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if ("ybsj".equals(mType)){
					//已办事件，按网格列
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("bth".equals(mType)){
					// 退单不通过
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if("dpj".equals(mType)){
					// 待评价
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}else if(CheckUtils.checkIsWtMenu(mType)){
					mEventWaitListFrag = mEventWaitListFrag.newinstance(eventFormVo, mType,isFistFlag);
					getFragmentManager().beginTransaction().replace(R.id.container, mEventWaitListFrag).commit();
				}
		}
	}

}
