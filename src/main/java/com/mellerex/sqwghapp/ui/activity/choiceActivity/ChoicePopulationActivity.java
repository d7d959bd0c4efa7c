/*
 * Shows a population list fragment with a right-side sliding menu holding a screening fragment;
 * both are built from name, id-number and state filter values. onCreate reads an optional "state"
 * extra, builds the two fragments in sliding(), then calls switchContent() to show the content
 * rather than the menu. Only the search item stays visible in the action bar, and it toggles the
 * menu. No result is set anywhere here, so the caller gets nothing back from this screen.
 */
package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoicePopulationFrag;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoicePopulationScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ChoicePopulationActivity extends BaseSlidingActivity
{
    private Context mContent;
    private MenuItem mAction_add;
    private MenuItem mAction_addBatch;
    private MenuItem mAction_search;

    private ChoicePopulationFrag choicePopulationFrag;
    /**
     * These filter values start empty and are only passed to the first pair of fragments; no code
     * here changes them.
     */
    private String mName = "";
    private String mIdNum = "";
    private String mScreening = "";
    private String mState = "";
    private String houseId;
    private String gridCode;
    private String houseUnitCode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mContent = this;
        // Extras may be missing, in which case mState stays "".
        if (this.getIntent().getExtras() != null)
        {
            mState = this.getIntent().getExtras().getString("state");
        }

        setContentView(R.layout.com_frame_container);
        sliding();
        // Posts showContent after 50 ms, so the list rather than the menu is what the user sees
        // once setup finishes.
        switchContent();
    }

    // 设置actionBar图标
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add_search, menu);
        mAction_addBatch = menu.findItem(R.id.menu_building_add_batch);
        mAction_add = menu.findItem(R.id.menu_building_add);
        mAction_search = menu.findItem(R.id.menu_building_search);
        // The shared menu resource also has add and batch-add items; hiding them leaves only
        // search.
        mAction_addBatch.setVisible(false);
        mAction_add.setVisible(false);
        return true;
    }

    @SuppressWarnings("deprecation")
    private void sliding()
    {
        // Fragment
        choicePopulationFrag = ChoicePopulationFrag.newInstance(mName, mIdNum, mState);
        getFragmentManager().beginTransaction().replace(R.id.container, choicePopulationFrag).commit();
        // Slidingmenu
        SlidingMenu sliding = getSlidingMenu();
        sliding.setMode(SlidingMenu.RIGHT);
        sliding.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sliding.setShadowWidthRes(R.dimen.shadow_width);
        sliding.setShadowDrawable(R.drawable.shadow);
        sliding.setBehindScrollScale(0.25f);
        sliding.setFadeDegree(0.25f);

        setSlidingActionBarEnabled(false);
        sliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        setBehindContentView(R.layout.activity_menu_screening);
        // 第一次加载筛选条件

        getFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.menu_frame,
                        ChoicePopulationScreeningFrag.newInstance(mName, mIdNum, mScreening, mState)).commit();
    }

    @SuppressWarnings("deprecation")
    public void switchContent(ChoicePopulationFrag frag, ChoicePopulationScreeningFrag screenFrag)
    {
        // The list and, if one is given, the screening fragment are replaced in two separate
        // transactions, and the menu closes 50 ms later.
        getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        if (screenFrag != null)
        {
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, screenFrag).commit();
        }

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    // 确定筛选
    public void switchContent()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    public void slid()
    {
        toggle();
    }

    public void cancleSlid()// 取消滑动
    {
        // Stops swipes from opening the menu until recoverSlid is called.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    public void recoverSlid()// 恢复滑动
    {
        // Re-enables swiping, but only from the edge margin, not the full-screen mode set in
        // sliding().
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_building_search:
                slid();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
