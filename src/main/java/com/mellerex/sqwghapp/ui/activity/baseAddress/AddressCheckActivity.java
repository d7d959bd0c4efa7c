/*
 * Lists addresses in two tabs, one for addresses waiting for a check and one for those already
 * checked, with a screening panel that slides in from the right. onCreate builds both list
 * fragments with empty conditions, shows the waiting list, puts the screening fragment in the
 * sliding menu and then sizes the tab cursor to half the screen. Tapping a tab swaps in a fresh
 * list, moves the cursor and tells the screening fragment which tab is active. The switchContent
 * methods let callers place a list and a new screening panel and then close the menu, with
 * mFragmentList and currentIndex recording what sits in each tab.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressCheckScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressCheckedListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressWaitCheckListViewFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class AddressCheckActivity extends BaseSlidingActivity implements
		View.OnClickListener {

	/**
	 * All three filter conditions start empty, so the first lists and the first screening panel
	 * are built unfiltered.
	 */
	private String condition_address = "";
	private String condition_building_name = "";
	private String condition_status = "";

	private FragmentManager mFragmentManager;

	private TextView mTab_head_check_wait_info;
	private TextView mTab_head_checked_info;
	
	private ImageView mCursor_building_info;
	/**
	 * Half the screen width in pixels, set in initTabLine; it is both the cursor width and the
	 * step between the two tab positions.
	 */
	private int mScreen1_2;

	private AddressWaitCheckListViewFrag mCheckWaitListViewFrag;
	private AddressCheckedListViewFrag mAddressCheckedListViewFrag;
	private AddressCheckScreeningFrag mAddressCheckScreeningFrag;

	private List<Fragment> mFragmentList;
	/**
	 * Index of the tab shown in the container, 0 for waiting and 1 for checked; it is passed to
	 * the screening fragment when the menu is built.
	 */
	private int currentIndex;
	private String mScreening = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_check_main_info);
		mFragmentManager = getFragmentManager();
		getWindow().setBackgroundDrawable(null);
		// initViews must run before sliding, which commits mCheckWaitListViewFrag into the
		// container.
		initViews();
		sliding();
		initTabLine();
	}

	private void initViews() {
		
		mTab_head_check_wait_info = (TextView) findViewById(R.id.tab_head_check_wait_info);
		mTab_head_checked_info = (TextView) findViewById(R.id.tab_head_checked_info);
		mCursor_building_info = (ImageView) findViewById(R.id.cursor_check_info);
		
		mTab_head_check_wait_info.setOnClickListener(this);
		mTab_head_checked_info.setOnClickListener(this);
		mCheckWaitListViewFrag = AddressWaitCheckListViewFrag.newinstance(
				condition_address, condition_building_name, condition_status);
		mAddressCheckedListViewFrag = AddressCheckedListViewFrag.newinstance(
				condition_address, condition_building_name, condition_status);
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mCheckWaitListViewFrag);
		mFragmentList.add(mAddressCheckedListViewFrag);

	}

	private void sliding() {
		// The waiting list is the first content shown. The menu then opens from the right, and
		// with TOUCHMODE_MARGIN only a swipe from the screen edge opens it.
		getFragmentManager().beginTransaction()
				.replace(R.id.address_check_container, mCheckWaitListViewFrag)
				.commit();
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.RIGHT);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindScrollScale(0.25f);
		menu.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_menu_screening);
		mAddressCheckScreeningFrag = AddressCheckScreeningFrag.newInstance(
				condition_address, condition_building_name, condition_status,
				currentIndex, mScreening);
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mAddressCheckScreeningFrag, mScreening).commit();
	}

	private void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Example: a screen 1080 pixels wide gives 540, so the cursor spans exactly one of the two
		// tabs.
		mScreen1_2 = screenWidth / 2;
		android.view.ViewGroup.LayoutParams tabCursor_layoutParams = mCursor_building_info
				.getLayoutParams();
		tabCursor_layoutParams.width = mScreen1_2;
		mCursor_building_info.setLayoutParams(tabCursor_layoutParams);

	}

	public void switchContent(AddressWaitCheckListViewFrag fragment,
			AddressCheckScreeningFrag mAdressbindScreeningFrag,
			int currentIndex) {
		// The given fragment takes the slot at currentIndex, which must be 0 or 1 to be a valid
		// position in mFragmentList.
		mFragmentList.set(currentIndex, fragment);
		if (mAdressbindScreeningFrag != null) {
			mAddressCheckScreeningFrag = mAdressbindScreeningFrag;
		}
		this.currentIndex = currentIndex;
		getFragmentManager().beginTransaction()
				.replace(R.id.address_check_container, fragment).commit();
		// A null screening fragment leaves the current panel in place, so only the list is
		// swapped.
		if (mAdressbindScreeningFrag != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, mAdressbindScreeningFrag)
					.commit();
		}

		// Closing the menu is posted to run 50 ms later on this thread's looper instead of running
		// right after the commits.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

	}

	/**
	 * Closes the menu without changing either fragment, with the same 50 ms delay.
	 */
	public void switchContent() {

		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

	}

	public void switchContent(AddressCheckedListViewFrag fragment,
			AddressCheckScreeningFrag mAdressbindScreeningFrag) {
		// This overload always fills slot 1, the checked tab, and leaves currentIndex unchanged.
		mFragmentList.set(1, fragment);
		if (mAdressbindScreeningFrag != null) {
			mAddressCheckScreeningFrag = mAdressbindScreeningFrag;
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.address_check_container, fragment).commit();

		if (mAdressbindScreeningFrag != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, mAdressbindScreeningFrag)
					.commit();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

	}

	public void slid() {
		toggle();
	}

	/**
	 * Stops swipes from opening the menu; recoverSlid restores the edge-swipe mode set in sliding.
	 */
	public void cancleSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_check_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_check_search) {
			slid();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private int showTabIndex = 0;
	@Override
	public void onClick(View v) {
		// Each tab header swaps the list, moves the cursor and passes the tab index to the current
		// screening fragment.
		switch (v.getId()) {
		case R.id.tab_head_check_wait_info:
			showTabIndex = 0;
			showFrag(showTabIndex);
			mAddressCheckScreeningFrag.setIndex(showTabIndex);
			break;
		case R.id.tab_head_checked_info:
			showTabIndex = 1;
			showFrag(showTabIndex);
			mAddressCheckScreeningFrag.setIndex(showTabIndex);
			break;
		}
	}
	
	private void showFrag(int selectId) {
		currentIndex = selectId;
        // Values other than 0 and 1 only update currentIndex; the tab colours and the cursor stay
        // as they are.
        if(selectId==0){
 		    showFragment(selectId);
			showTabIndex(0);
			mTab_head_check_wait_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_checked_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
        }else if(selectId==1){
        	showFragment(selectId);
			showTabIndex(1);
			mTab_head_check_wait_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_checked_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
        	
        }

	}
	
	private void showTabIndex(int index) {
		LinearLayout.LayoutParams tabCursor_params = (LinearLayout.LayoutParams) mCursor_building_info
				.getLayoutParams();
		// The cast assumes the cursor sits in a LinearLayout. On a screen 1080 pixels wide, tab 1
		// gives a left margin of 540.
		tabCursor_params.leftMargin = index * mScreen1_2;
		mCursor_building_info.setLayoutParams(tabCursor_params);
	}
	
    public void showFragment(int index) {
    	 
        FragmentManager fragmentManager = mFragmentManager; 
        FragmentTransaction transaction = fragmentManager.beginTransaction(); 
   
        // Each switch builds a new list with empty conditions, so a filtered list placed by
        // switchContent is not kept, and mFragmentList is not updated here.
        if (index == 0) {
        	mCheckWaitListViewFrag = AddressWaitCheckListViewFrag.newinstance("", "", "");
        	transaction.replace(R.id.address_check_container, mCheckWaitListViewFrag);
        } else if (index == 1) {  
        	mAddressCheckedListViewFrag = AddressCheckedListViewFrag.newinstance("", "", "");
           transaction.replace(R.id.address_check_container, mAddressCheckedListViewFrag);
        }  
        transaction.commit();  
         
    }
    
    public void hideFragment(Fragment fragment) {  
        if (null == fragment)  
            return;  
        // A fragment that is null, not added or already hidden is skipped, so only a visible
        // fragment starts a hide transaction.
        if (fragment.isAdded() && fragment.isVisible()) {  
            FragmentManager fragmentManager = mFragmentManager; 
            FragmentTransaction transaction = fragmentManager.beginTransaction(); 
            transaction.hide(fragment);
            transaction.commit();
        }  
    }  
 
    private void hideAllFragment() {
        // Hides each fragment recorded in mFragmentList, using one transaction for each visible
        // fragment.
        for(Fragment fragment : mFragmentList){
            hideFragment(fragment);
        }
    }
}
