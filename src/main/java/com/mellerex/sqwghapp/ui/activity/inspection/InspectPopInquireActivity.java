/*
 * Runs the population search screen: a result list fragment fills the main container and a filter
 * fragment sits in a right-hand sliding drawer. sliding() builds both fragments and sets up the
 * drawer. The public methods swap in new fragments, close, toggle, lock or unlock the drawer, and
 * the search menu item toggles it.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopScreeningInfoFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 巡查人口查询
 */


public class InspectPopInquireActivity extends BaseSlidingActivity {



    private InspectPopInquireListViewFrag mInspectPopInquireListViewFrag;


    /**
     * None of these condition fields is assigned in this class, so sliding() passes null for them
     * and mScreening stays empty.
     */
    private String condition_name;// 姓名
    private String condition_address;// 现居地地址
    private String condition_hukou_address;// 户籍地址
    private int condition_is_key_place = -1;// 是否重点人口

    private String mScreening = ""; // 筛选条件
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);

        // 去掉窗口背景
        getWindow().setBackgroundDrawable(null);


        sliding();

    }

    private void sliding() {


        /*
        界面布局 传参
        * */
        mInspectPopInquireListViewFrag = InspectPopInquireListViewFrag.newInstance(condition_name, condition_address, condition_hukou_address);

        // Both fragments use getFragmentManager(), the platform fragment manager, and each commit
        // is applied asynchronously.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container,
                        mInspectPopInquireListViewFrag).commit();

        // 设置右侧筛选菜单
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        /*
         * 设置了右侧滑像素
         * */
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        // The action bar stays in place instead of sliding with the content.
        setSlidingActionBarEnabled(false);

        // 设置手势操作可从边缘滑动显示侧边栏
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        //设置筛选条件页面
        setBehindContentView(R.layout.activity_menu_screening);
        InspectPopScreeningInfoFrag menu_fg = InspectPopScreeningInfoFrag
                .newInstance(condition_name, condition_address,
                        condition_hukou_address, mScreening);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame,
                        menu_fg).commit();


    }


    /**
     * 切换筛选查询界面 :需要查询:
     *
     * @param listViewFrag 原ListViewFrag
     * @param screeningFrag 筛选条件界面Frag
     */

    public void switchContent(InspectPopInquireListViewFrag listViewFrag,
                              InspectPopScreeningInfoFrag screeningFrag) {
        /*
        界面刷新
        * */
        getFragmentManager().beginTransaction().replace(R.id.container, listViewFrag).commit();
        // A null screeningFrag keeps the current filter fragment, and only the list is replaced.
        if (screeningFrag != null){
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFrag).commit();
        }


        // 延迟显示内容界面
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                // showContent closes the drawer; it is posted to run 50 ms after the replace
                // commits above were queued, not immediately.
                getSlidingMenu().showContent();

            }
        }, 50);
    }


    /**
     * 切换筛选查询界面
     */
    public void switchContent() {

        // 延迟显示内容界面
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                // Closes the drawer after the same 50 ms delay without changing any fragment.
                getSlidingMenu().showContent();

            }
        }, 50);
    }


    /**
     * 点击筛选按钮,打开抽屉
     */
    public void slid() {
        // toggle opens the drawer when it is closed and closes it when it is open.
        toggle();

    }

    /**
     * disabled 禁用抽屉功能
     */
    public void cancleSlid() {
        // With TOUCHMODE_NONE a swipe no longer opens the drawer, but slid() still can;
        // recoverSlid restores the edge swipe set in sliding().
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    public void recoverSlid() {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 隐藏添加按钮

        getMenuInflater().inflate(R.menu.menu_add_search, menu);
        // The shared menu resource also has an add item, which this screen hides while keeping
        // search visible.
        menu.findItem(R.id.menu_building_add).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_building_search) {
            // After toggling, the click still goes on to the superclass, whose return value this
            // method reports.
            slid();
        }
        return super.onOptionsItemSelected(item);
    }

}
