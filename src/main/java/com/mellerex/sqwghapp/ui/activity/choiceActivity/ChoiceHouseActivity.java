/*
 * Lets the user pick a house from a list fragment, with a right-side sliding menu that holds a
 * screening fragment for filtering that list. onCreate reads "grid_code" from the extras, and
 * sliding() builds both fragments from it and the default filter fields. The screening side calls
 * switchContent with new list and filter fragments, which swaps them in and closes the menu
 * shortly after. The save action reads the selection map from the current list fragment's adapter
 * and, if there is one, returns the house id, unit code, grid code and address with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoiceHouseFrag;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoiceHouseScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Map;

/**    
 * 功能描述：选择房屋页面
 */
public class ChoiceHouseActivity extends BaseSlidingActivity
{
    private Context mContent;
    private MenuItem mAction_save;
    private MenuItem mAction_edit;
    private ChoiceHouseFrag mChoiceHouseFrag;

    /**
     * The list fragment whose adapter is read on save: it starts equal to mChoiceHouseFrag and is
     * replaced on each switchContent(frag, screenFrag) call, so saving always reads the list now
     * on screen.
     */
    private ChoiceHouseFrag choiceHouseFrag;

    private String houseId;// 房屋id
    private String houseUnitCode;// 单位id
    private String address;
    private String gridCode;
    private String grid_code;
    /**
     * The defaults are an empty grid, an empty building name and area "all", and they are only
     * passed to the first pair of fragments built in sliding().
     */
    private String condition_grid = "";// 筛选条件：网格id
    private String condition_build_name = "";
    private String condition_area = "all";
    private String condition_grid_name = "";// 筛选条件文字显示：网格名
    private String screencheck = "";// 筛选条件：是否核实
    private boolean isFirstState = true;// 是否第一次进入

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mContent = this;
        // 将参数传至fragment
        grid_code = (String) this.getIntent().getExtras().get("grid_code");

        setContentView(R.layout.com_frame_container);

        sliding();
    }

    @SuppressWarnings("deprecation")
    private void sliding()
    {
        // Fragment
        mChoiceHouseFrag = ChoiceHouseFrag.newInstance(grid_code, condition_grid, condition_build_name, condition_area);
        // The framework fragment manager is used here, not the support one, hence the deprecation
        // suppression on this method.
        getFragmentManager().beginTransaction().replace(R.id.container, mChoiceHouseFrag).commit();
        choiceHouseFrag = mChoiceHouseFrag;
        // Slidingmenu
        SlidingMenu sliding = getSlidingMenu();
        // The menu opens from the right; the behind offset sets how much of the content stays
        // visible, and the 0.25 values make the menu scroll slower than the content and fade in
        // partly.
        sliding.setMode(SlidingMenu.RIGHT);
        sliding.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sliding.setShadowWidthRes(R.dimen.shadow_width);
        sliding.setShadowDrawable(R.drawable.shadow);
        sliding.setBehindScrollScale(0.25f);
        sliding.setFadeDegree(0.25f);

        setSlidingActionBarEnabled(false);
        // Full-screen touch mode lets a swipe anywhere on the content open the menu.
        sliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        setBehindContentView(R.layout.activity_menu_screening);

        getFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.menu_frame,
                        ChoiceHouseScreeningFrag.newinstance(grid_code, condition_grid, condition_grid_name,
                                condition_build_name, condition_area, screencheck)).commit();
    }

    @SuppressWarnings("deprecation")
    public void switchContent(ChoiceHouseFrag frag, ChoiceHouseScreeningFrag screenFrag)
    {
        isFirstState = false;
        choiceHouseFrag = frag;
        getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        if (screenFrag != null)
        {
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, screenFrag).commit();
        }
        // commit() only schedules the replace transactions, so the menu is closed 50 ms later
        // instead of right away.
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
        // Used when a filter is confirmed without new fragments: it only closes the menu after the
        // same 50 ms delay.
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
        // Blocks swipe-opening entirely; recoverSlid turns it back on for the edge margin only,
        // not the full-screen mode set in sliding().
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    public void recoverSlid()// 恢复滑动
    {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    // 设置actionBar图标
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_edit);
        // The edit item is reused as the search button, and tapping it toggles the screening menu.
        mAction_edit.setTitle("搜索");
        mAction_edit.setIcon(R.drawable.com_actionbar_item_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_building_add_save:// 房屋选择确定
                // If the fragment or its adapter is missing, tapping save does nothing.
                if (choiceHouseFrag != null && choiceHouseFrag.getChoiceHouseInfoAdapter() != null)
                {
                    Map<String, String> map = choiceHouseFrag.getChoiceHouseInfoAdapter().getChoiceHouse();
                    // A null map means nothing is selected; the activity stays open and shows no
                    // message.
                    if (map != null)
                    {
                        houseId = map.get("houseId");
                        houseUnitCode = map.get("houseUnitCode");
                        gridCode = map.get("gridCode");
                        address = map.get("address");

                        // A fresh intent is used, so unlike the building picker, none of the
                        // launch extras are sent back.
                        Intent intent = new Intent();
                        intent.putExtra("houseId", houseId);
                        intent.putExtra("gridCode", gridCode);
                        intent.putExtra("address", address);
                        intent.putExtra("houseUnitCode", houseUnitCode);

                        this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.menu_building_add_edit:// 开启滑动
                slid();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
