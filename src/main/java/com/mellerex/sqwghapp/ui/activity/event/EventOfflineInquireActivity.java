/*
 * Shows a list of saved offline events with a right-side sliding filter panel. onCreate reads
 * "type" and calls sliding, which puts EventOfflineListFrag in the main container and
 * EventFormScreeningFrag in the panel, both built from the condition fields, which are still null
 * then. switchContent lets a caller swap in new list and filter fragments and then closes the
 * panel after 50 ms. slid toggles the panel, and cancleSlid and recoverSlid turn swipe-opening off
 * or back to margin-only.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventFormScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventOfflineListFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 紧急事件待报列表界面,带筛选功能
 */
public class EventOfflineInquireActivity extends BaseSlidingFragmentActivity {

	private EventOfflineListFrag mEventOfflineListFrag;
	
	/**
	 * "dbwt" sets the title and makes the filter panel use the "wt" where value; any other type
	 * uses an empty where value.
	 */
	private String mType;
	/**
	 * The condition fields are never assigned in this class, so both fragments receive null
	 * filters at start.
	 */
	private String condition_gridCode;
	private String condition_event_type;
	private String condition_event_emergency;
	private String condition_event_title;
	// 紧急程度
	private String condition = "";
	// 紧急程度筛选条件
	private String mScreening = "";
	// 筛选的数据
	private String mScreenData = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mType = getIntent().getStringExtra("type");
		getActionBar().setDisplayHomeAsUpEnabled(true);// 设置返回键可用
		// sliding runs before the title is set, and the title changes only for type "dbwt".
		sliding();
		if("dbwt".equals(mType)){
			setTitle("待报事件");
		}
	}

	// 设置侧滑菜单
	private void sliding() {
		mEventOfflineListFrag = EventOfflineListFrag
				.newinstance(condition_gridCode, condition_event_type, condition_event_emergency, condition_event_title, mType);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.container, mEventOfflineListFrag);
		transaction.commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);// 设置是左滑还是右滑，还是左右都可以滑动
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 菜单留边宽度，我这里是用的资源文件中定义的dimens，你也可以用sm.setBehindOffsetRes()等方法设置
		sm.setShadowWidthRes(R.dimen.shadow_width);// 设置菜单的边缘阴影宽度
		sm.setShadowDrawable(R.drawable.shadow);// 设置菜单的边缘阴影图片
		sm.setBehindScrollScale(0.25f);// 设置菜单以什么样的比例出现
		sm.setFadeDegree(0.25f);// 设置菜单以什么样的渐变比例出现，1.0f代表完全进入，0.0f代表不进入
		// 操作栏不随菜单滑动
		setSlidingActionBarEnabled(false);
		// Opening by swipe starts out allowed anywhere on screen; recoverSlid later restores only
		// margin swipes, not this full-screen mode.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 触摸划出的位置，全屏幕都可以触发
		// The behind view is set before the transaction below that places the filter fragment into
		// R.id.menu_frame.
		setBehindContentView(R.layout.activity_menu_screening);// 设置菜单
		EventFormScreeningFrag mEventFormScreeningFrag = EventFormScreeningFrag
				.newinstance(condition_gridCode, condition_event_type, condition_event_emergency,
						condition_event_title, null, "task_list_type_offline", mScreenData);
		// The where and type are set on the filter fragment before it is committed into the panel.
		if("dbwt".equals(mType)){
			mEventFormScreeningFrag.setWhereAndType("wt", mType);//离线上报wt
		}else{
			mEventFormScreeningFrag.setWhereAndType("", mType);
		}
		FragmentManager fragmentManager2 = getFragmentManager();
		FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
		transaction2.replace(R.id.menu_frame, mEventFormScreeningFrag);
		transaction2.commit();
	}

	/**
	 * A null mContent2 keeps the current filter fragment and replaces only the list.
	 */
	public void switchContent(final EventOfflineListFrag mContent,
			final EventFormScreeningFrag mContent2) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.container, mContent);
		transaction.commit();
		if (mContent2 != null) {
			FragmentManager fragmentManager2 = getFragmentManager();
			FragmentTransaction transaction2 = fragmentManager2
					.beginTransaction();
			transaction2.replace(R.id.menu_frame, mContent2);
			transaction2.commit();
		}

		// The panel is closed 50 ms later through a Handler bound to the calling thread's Looper,
		// after both transactions have been committed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Only closes the panel after the same 50 ms delay, leaving both fragments unchanged.
	 */
	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * 菜单滚动
	 */
	public void slid() {
		toggle();
	}

	public void cancleSlid() {
		// Turns off swipe-opening; slid can still open the panel.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// The add item is hidden, so only the search item shows, and selecting it toggles the
		// filter panel.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add:
			startActivity(new Intent(this, EventCollectActivity.class));
			break;
		case R.id.menu_building_search:
			slid();
			break;
		default:
			break;
		}
		// super runs after either case, so items not handled here, such as home-as-up, fall
		// through to the base class.
		return super.onOptionsItemSelected(item);
	}

}
