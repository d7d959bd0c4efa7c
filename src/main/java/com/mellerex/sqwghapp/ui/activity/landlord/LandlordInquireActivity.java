/*
 * Lists landlord, lodger or worker declarations, either all of them or only the pending ones, with
 * a screening form in a sliding menu on the right. onCreate reads the type and pending flag from
 * the intent and picks one of six titles from them. sliding() then puts the list fragment into the
 * main container and the screening fragment into the menu frame. switchContent swaps in new
 * fragments and closes the menu, and the search action opens or closes it.
 */
package com.mellerex.sqwghapp.ui.activity.landlord;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LandlordListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LanlordScreeningInfoFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * <房东、房客、从业人员列表化>
 */
public class LandlordInquireActivity extends BaseSlidingActivity {
    /** 房东 */
    public static final String PARAM_OWNER = "owner";

    /** 房客 */
    public static final String PARAM_GUEST = "guest";

    /** 从业人员 */
    public static final String PARAM_WORKER = "worker";

    /** 类型 */
    public static final String PARAM_TYPE = "type";

    /**
     * One of PARAM_OWNER, PARAM_GUEST or PARAM_WORKER, read from the intent extras.
     */
    private String mType;

    /** 是否为待办 */
    public static final String PARAM_ISDB = "isDb";

    /**
     * True only when the isDb extra is exactly the string "true"; a missing value or "TRUE" leaves
     * it false.
     */
    private boolean isDb = false;

    private LandlordListViewFrag mLandlordListViewFrag;

    private String condition = "";

    /**
     * Passed as the last string argument to the screening fragment; it is "" at first load.
     */
    private String mScreening = "";

    private String mScreenData = "";

    /** 姓名 */
    private String condition_name;

    /** 状态 */
    private String condition_state;

    /** 小区名称 */
    private String condition_unitAddress;

    /** 开始时间 */
    private String condition_startDate;

    /** 结束时间 */
    private String condition_endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.com_frame_container);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mType = bundle.getString(PARAM_TYPE);
            String isDbvalue = bundle.getString(PARAM_ISDB);
            if (!StringUtils.isEmpty(isDbvalue) && isDbvalue.equals("true")) {
                isDb = true;
            } else {
                isDb = false;
            }
        }

        // If the type matches none of the three values, no title is set.
        if (mType.equals(PARAM_OWNER) && !isDb) {
            setTitle("房东信息列表");
        } else if (mType.equals(PARAM_OWNER) && isDb) {
            setTitle("房东信息申报待办列表");
        } else if (mType.equals(PARAM_GUEST) && !isDb) {
            setTitle("房客信息列表");
        } else if (mType.equals(PARAM_GUEST) && isDb) {
            setTitle("房客信息申报待办列表");
        } else if (mType.equals(PARAM_WORKER) && !isDb) {
            setTitle("从业人员信息列表");
        } else if (mType.equals(PARAM_WORKER) && isDb) {
            setTitle("从业人员信息申报待办列表");
        }

        sliding();
    }

    private void sliding() {
        // None of the five condition fields are assigned in this class, so the first list is built
        // with null for each of them.
        mLandlordListViewFrag =
                LandlordListViewFrag.newinstance(condition_name, condition_state,
                        condition_unitAddress, condition_startDate, condition_endDate, mType, isDb);
        getFragmentManager().beginTransaction().replace(R.id.container, mLandlordListViewFrag)
                .commit();

        SlidingMenu sm = getSlidingMenu();
        // The menu opens from the right, and a swipe anywhere on the screen can open it.
        sm.setMode(SlidingMenu.RIGHT);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        // A scale of 0.25 moves the menu a quarter as far as the content while sliding.
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        setSlidingActionBarEnabled(false);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The behind view is set before the screening fragment is placed into R.id.menu_frame.
        setBehindContentView(R.layout.activity_menu_screening);
        getFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.menu_frame,
                        LanlordScreeningInfoFrag.newinstance(mType, "", "", "", "", "", mScreening,
                                isDb)).commit();
    }

    /**
     * Replaces the list fragment and, when one is given, the menu fragment, then closes the menu.
     */
    public void switchContent(LandlordListViewFrag mContent, LanlordScreeningInfoFrag mContentMenu) {
        getFragmentManager().beginTransaction().replace(R.id.container, mContent).commit();
        if (mContentMenu != null) {
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, mContentMenu)
                    .commit();
        }
        // The menu closes 50 ms later, after the commits queued above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    /**
     * Only closes the menu, with the same 50 ms delay.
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
     * Stops swipes from opening the menu.
     */
    public void cancleSlid() {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * Restores swiping, but only from the edge margin, not the full-screen mode set in sliding().
     */
    public void recoverSlid() {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_search, menu);
        MenuItem item = menu.findItem(R.id.menu_building_add);
        // Only the search item stays visible in this list.
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.menu_building_search:
            // Search opens or closes the screening menu; the event is still passed to the
            // superclass afterward.
            slid();
            break;

        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

}
