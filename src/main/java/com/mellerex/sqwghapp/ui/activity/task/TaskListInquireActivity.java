/*
 * Shows a task list fragment chosen by the task_list_type extra, with a screening fragment in a
 * sliding menu on the right. onCreate maps the type to a title, and sliding() installs both
 * fragments and sets up the menu. The screening side later calls switchContent to swap in new list
 * and screening fragments and then close the menu. The search menu item toggles the menu, and
 * swiping can be turned off and on again through cancleSlid and recoverSlid.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.task.TaskListFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskListScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class TaskListInquireActivity extends BaseSlidingFragmentActivity {
    public static final String PARAM_TASK_LIST_TYPE = "task_list_type";
    private String mType = "";
    private int mTitleId;
    private TaskListFrag mTaskListFrag;
    private String condition = "";
    private String mScreening = "";
    private String mScreenData = "";
    private String condition_taskType= "";
    private String condition_finishTime= "";
    private String condition_finishTime2 = "";
    /**
     * Unlike the other condition fields, this one starts as null and is passed to
     * TaskListFrag.newinstance that way.
     */
    private String condition_startus;
    private String mManage_type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mType = getIntent().getStringExtra(PARAM_TASK_LIST_TYPE);
        mManage_type = getIntent().getStringExtra("manage_type");

        // A missing or unknown type matches no branch and leaves mTitleId at 0.
        if ("task_list_type_db".equals(mType)) {
            mTitleId = R.string.frag_task_to_do;
        } else if ("task_list_type_xd".equals(mType)) {
            mTitleId = R.string.frag_task_assigned;
        } else if ("task_list_type_finish".equals(mType)) {
            mTitleId = R.string.frag_task_completed;
        } else if ("task_list_type_area".equals(mType)) {
            mTitleId = R.string.frag_task_area;
        }

        setTitle(mTitleId);
        sliding();
    }

    private void sliding() {

        // The first list is built with empty filter fields and a null status.
        mTaskListFrag = TaskListFrag.newinstance(mManage_type, mType, condition_taskType, condition_finishTime, condition_finishTime2, condition_startus);

        getFragmentManager().beginTransaction().replace(R.id.container, mTaskListFrag).commit();

        // 侧边栏属性设置
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        setSlidingActionBarEnabled(false);
        // MODE_MARGIN占2/3，MODE_FULLSCREEN可全屏滑动
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // 设置右边（二级）侧滑菜单
        setBehindContentView(R.layout.activity_menu_screening);
        // The screening fragment starts with empty filters and mScreenData, which is still empty
        // here.
        Fragment rightFrag = TaskListScreeningFrag.newInstance(mManage_type, mType, "", "", "", "", mScreenData);
        FragmentTransaction t2 = this.getFragmentManager().beginTransaction();
        t2.replace(R.id.menu_frame, rightFrag);
        t2.commit();

    }

    // 侧滑
    public void switchContent(TaskListFrag mFragment, TaskListScreeningFrag screeningFrag) {
        Fragment newContent = (Fragment) mFragment;
        // commit() only schedules the transactions, so the menu is closed 50 ms later on the main
        // thread, after the swap has had time to run.
        getFragmentManager().beginTransaction().replace(R.id.container, newContent).commit();
        if (screeningFrag != null) {
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, (Fragment) screeningFrag).commit();
        }
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    /**
     * Closes the menu after the same 50 ms delay without replacing any fragment.
     */
    public void switchContent() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    public void slid() {
        toggle();
    }

    /*
     * 不可以有滑动事件
     */
    public void cancleSlid() {
        // TOUCHMODE_NONE stops swipes from opening the menu; the search item can still toggle it.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /*
     * 可以有滑动事件
     */
    public void recoverSlid() {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_search, menu);

        MenuItem item = menu.findItem(R.id.menu_building_add);
        // The add item is hidden on this screen.
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_building_add) {
            // Opens task assignment with empty task fields and passes manage_type through.
            Intent addTask = new Intent(this, TaskAssignmentActivity.class);
            addTask.putExtra("grid_code", "");
            addTask.putExtra("task_id", "");
            addTask.putExtra("names", "");
            addTask.putExtra("ids", "");
            addTask.putExtra("taskType", "");
            addTask.putExtra("manage_type", mManage_type);
            startActivity(addTask);
        }
        if (itemId == R.id.menu_building_search) {
            slid();
        }

        // Every item, handled or not, is still passed to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }
}
