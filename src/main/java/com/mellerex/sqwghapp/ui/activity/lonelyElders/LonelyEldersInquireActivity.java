/*
 * Lists lonely elders, with a sliding menu on the right that holds a screening fragment. onCreate
 * builds one SocialAffLonelyEldersScreenParams with every filter empty and passes that same object
 * to both the list fragment and the screening fragment. switchContent swaps in a new list
 * fragment, and optionally a new screening fragment, and then closes the menu. slid, cancleSlid
 * and recoverSlid open the menu or turn swipe-opening off and back on. The action bar search item
 * opens the menu, and the add item starts LonelyEldersAddActivity, with the list refreshed when it
 * returns RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.lonelyElders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.screenParams.SocialAffLonelyEldersScreenParams;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.lonelyElders.LonelyEldersListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.lonelyElders.LonelyEldersScreeningInfoFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 孤寡老人列表显示界面类
 */
public class LonelyEldersInquireActivity extends BaseSlidingActivity {

    private LonelyEldersListViewFrag mLonelyEldersListViewFrag;

    private MenuItem menu_add;

    private MenuItem menu_add_batch;

    /**
     * 查询条件等
     */
    private SocialAffLonelyEldersScreenParams mSocialAffLonelyEldersScreenParams;

    private String mScreening = "";

    private MenuItem menu_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_frame_container);

        //显示“返回”按钮
        getActionBar().setDisplayHomeAsUpEnabled(true);

        mSocialAffLonelyEldersScreenParams = new SocialAffLonelyEldersScreenParams();
        // All five filters start as empty strings, not null.
        mSocialAffLonelyEldersScreenParams.setGridCode("");
        mSocialAffLonelyEldersScreenParams.setName("");
        mSocialAffLonelyEldersScreenParams.setIDNumber("");
        mSocialAffLonelyEldersScreenParams.setBeginBirthDate("");
        mSocialAffLonelyEldersScreenParams.setEndBirthDate("");
        // sliding() needs the params filled first, since both fragments receive this same object.
        sliding();
    }

    private void sliding() {
        mLonelyEldersListViewFrag = LonelyEldersListViewFrag.newInstance(mSocialAffLonelyEldersScreenParams);
        // The list fragment is kept in mLonelyEldersListViewFrag so that onActivityResult can
        // refresh it; switchContent does not update this field.
        getFragmentManager().beginTransaction().replace(R.id.container, mLonelyEldersListViewFrag).commit();

        // configure the SlidingMenu
        SlidingMenu menu = getSlidingMenu();
        // RIGHT places the menu behind the content on the right-hand side.
        menu.setMode(SlidingMenu.RIGHT);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindScrollScale(0.25f);
        menu.setFadeDegree(0.25f);

        // 设置是否可以显示滑动菜单
        setSlidingActionBarEnabled(false);
        // 设置滑动方式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // The menu layout is set before the transaction below, which puts the screening fragment
        // into R.id.menu_frame.
        setBehindContentView(R.layout.activity_menu_screening);

        getFragmentManager().beginTransaction().replace(R.id.menu_frame,
                LonelyEldersScreeningInfoFrag.newInstance(mSocialAffLonelyEldersScreenParams, mScreening))
                .commit();

    }

    public void switchContent(LonelyEldersListViewFrag listViewFrag, LonelyEldersScreeningInfoFrag screeningFrag) {
        // Each replace is a separate committed transaction; a null screeningFrag leaves the
        // current menu fragment in place.
        getFragmentManager().beginTransaction().replace(R.id.container, listViewFrag).commit();
        if(screeningFrag != null){
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFrag).commit();
        }
        // 延迟关闭菜单，显示主内容
        new Handler().postDelayed(new Runnable() {
            // Runs 50 ms later through a Handler on the calling thread's looper, after the
            // fragment transactions have been committed.
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    public void switchContent() {
        // 延迟关闭菜单，显示主内容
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
     * 禁止滑动打开菜单
     */
    public void cancleSlid() {
        // TOUCHMODE_NONE stops swipes from opening the menu; the search item can still open it
        // through toggle.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * 恢复边缘滑动打开菜单
     */
    public void recoverSlid() {
        // Restores only edge swiping, not the full-screen swiping set in sliding().
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_add_search, menu);
        menu_add_batch = menu.findItem(R.id.menu_building_add_batch);
        menu_add = menu.findItem(R.id.menu_building_add);
        menu_search = menu.findItem(R.id.menu_building_search);
        //隐藏“批量复制”按钮
        menu_add_batch.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_building_add) {//增加
            Intent intent = new Intent(this, LonelyEldersAddActivity.class);
            // Request code 0; onActivityResult does not check the code and refreshes the list on
            // any RESULT_OK.
            startActivityForResult(intent, 0);
        }

        if (id == R.id.menu_building_search) {//查找
            slid();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //上一级刷新
            mLonelyEldersListViewFrag.onReflash();
        }
    }
}
