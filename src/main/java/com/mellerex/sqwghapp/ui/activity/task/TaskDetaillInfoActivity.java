/*
 * Shows one task as a two-page pager (a detail page and a record page) with tab headers above it
 * and a right-hand sliding menu that holds a record screening fragment. onCreate reads the task
 * keys from the launching Intent, sets up the menu and starts GetTaskDetailTask, whose result
 * builds the detail fragment. Ordinary tasks then add a record query fragment and show the pages
 * at once. fire_safety tasks first walk their inspection records one at a time through
 * GetFireSafeItemTask and getFireSafeData, which share the index and record list, before the
 * record page is added. switchContent swaps in a new record page and menu fragment, and for
 * fire_safety tasks the add-record menu item opens TaskRecordAssignmentActivity.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TaskRecordViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.TaskBLL;
import com.mellerex.sqwghapp.entity.Task.FireTaskObjectVo;
import com.mellerex.sqwghapp.entity.Task.FireTaskSafeItemVo;
import com.mellerex.sqwghapp.entity.Task.TaskDetailExVo;
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseSlidingFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.task.TaskInfoExFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskInfoRecordExFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskRecordInquireFrag;
import com.mellerex.sqwghapp.ui.fragment.task.TaskRecordScreeningFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务详情
 */
public class TaskDetaillInfoActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Cursors drawn under the tab headers; the third cursor is hidden in onCreate, so only two
     * tabs show.
     */
    private ImageView mCursor_task_detail_info, mCursor_task_record_info, mCursor_house_home_info;
    private TextView mTab_head_task_detail_info, mTab_head_task_record_info, mTab_head_house_home_info;
    private DetailInfoViewPager mVpager;
    /**
     * Pages of the pager in order: index 0 is the detail fragment and index 1 the record fragment;
     * switchContent relies on the record page sitting at index 1.
     */
    private List<Fragment> mFragmentList;
    private TaskRecordViewPagerAdapter adapter;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    // 用于传递的参数
    private String mTaskId, mTaskType, mTaskOption, mGrid_code, mTaskStatus, mTaskOptionEx;
    private static final int UPDATE_SUCCESS_1 = 1;
    private static final int UPDATE_SUCCESS_2 = 2;
    private static final int UPDATE_FAIL = -2;
    private static final int RESULT_UPDATE = 3;
    private String mParentId = "";

    private TaskInfoExFrag mTaskInfoExFrag;
    private TaskInfoFrag mTaskInfoFrag;
    private TaskRecordInquireFrag mTaskRecordInquireFrag;
    private TaskInfoRecordExFrag mTaskInfoRecordExFrag;
    private HttpBasicVo vo_house, vo_population;
    /**
     * Non-cancelable progress dialog shared by both AsyncTasks; each shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog mDialog = null;

    /**
     * Parsed detail response; it stays null until GetTaskDetailTask succeeds, and the add-record
     * action checks for null before reading the task object.
     */
    private TaskDetailExVo mTaskDetailExVo;
    /**
     * Inspection records parsed once from the detail's fireInspection JSON; GetFireSafeItemTask
     * fills in the safety item list of each entry.
     */
    private List<TaskRecordDetailVo> mTaskRecordDetailVoList;

    private MenuItem mAddRecordMenu = null;

    /**
     * Position in mTaskRecordDetailVoList of the next record whose safety items are to be loaded;
     * it only grows, so each record is requested at most once.
     */
    private int index = 0;
    private int addPopuSize, delPopuSize;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail_info);
        // 后退至开始界面时刷新列表
        setResult(RESULT_OK);

        mContext = this;
        // Every extra is read through getExtras(), so the launching Intent must carry a Bundle;
        // taskType must also be non-null because it is compared with equals here and in several
        // callbacks.
        mTaskId = getIntent().getExtras().getString("taskId");
        mTaskType = getIntent().getExtras().getString("taskType");
        mTaskOption = getIntent().getExtras().getString("taskOption");
        mTaskOptionEx = getIntent().getExtras().getString("taskOptionEx");
        mGrid_code = getIntent().getExtras().getString("grid_code");

        mTaskStatus = getIntent().getExtras().getString("taskStatus");

        mParentId = getIntent().getExtras().getString("parentId");
        mTab_head_task_detail_info = (TextView) findViewById(R.id.tab_head_house_building_info);
        mTab_head_task_record_info = (TextView) findViewById(R.id.tab_head_house_popu_info);
        mTab_head_house_home_info = (TextView) findViewById(R.id.tab_head_house_home_info);

        mCursor_task_detail_info = (ImageView) findViewById(R.id.cursor_house_building_info);
        mCursor_task_record_info = (ImageView) findViewById(R.id.cursor_house_popu_info);
        mCursor_house_home_info = (ImageView) findViewById(R.id.cursor_house_home_info);
        mCursor_house_home_info.setVisibility(View.GONE);

        mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
        // The dialog is built before any task starts, because both AsyncTasks use it from
        // onPreExecute.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);

        mTab_head_task_detail_info.setText("任务详情");
        mTab_head_task_record_info.setText("任务记录");
        // The layout has three tab headers; the third is hidden so only the detail and record tabs
        // appear.
        mTab_head_house_home_info.setVisibility(View.GONE);

        mTab_head_task_detail_info.setOnClickListener(this);
        mTab_head_task_record_info.setOnClickListener(this);

        mFragmentList = new ArrayList<Fragment>();
        // Both branches install the screening fragment as a right-hand sliding menu with touch
        // opening off: setNosliding sets TOUCHMODE_NONE directly, while sliding sets full-screen
        // touch and cancleSlid then disables it. recoverSlid can enable edge touch later.
        if (mTaskType.equals("fire_safety")) {
            setNosliding();
        } else {
            sliding();
            cancleSlid();
        }

        // Pages are created only when the detail request completes, so the pager has no adapter
        // until then.
        new GetTaskDetailTask().execute();

    }

    @Override
    public void onClick(View v) {
        // Tab headers select pages directly; the colours and cursors follow through
        // onPageSelected.
        switch (v.getId()) {
        case R.id.tab_head_house_building_info:
            mVpager.setCurrentItem(0);
            break;
        case R.id.tab_head_house_popu_info:
            mVpager.setCurrentItem(1);
            break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only fire_safety tasks act on the add-record item; for other types the click just falls
        // through to super.
        if (id == R.id.action_task_add_record) {
            if (mTaskType.equals("fire_safety")) {
                Intent intent = new Intent(this, TaskRecordAssignmentActivity.class);
                intent.putExtra("grid_code", mGrid_code);
                intent.putExtra("task_id", mTaskId);
                intent.putExtra("taskType", mTaskType);

                // Without a loaded detail the action shows a toast, is consumed, and nothing is
                // started.
                if (mTaskDetailExVo == null) {
                    ToastUtils.showToast(mContext, "获取任务详情失败");
                    return true;
                }
                // The task object JSON is parsed as a list and only its first element fills the
                // unit extras; an empty or missing object still starts the activity, just without
                // them.
                String object = mTaskDetailExVo.getObject();
                if (!StringUtils.isEmpty(object)) {
                    @SuppressWarnings("rawtypes")
                    List<FireTaskObjectVo> fireTaskObjectVoList = (List) GSONUtils.fromJson(object, new TypeToken<List<FireTaskObjectVo>>() {
                    }.getType());
                    if (fireTaskObjectVoList != null && fireTaskObjectVoList.size() > 0) {
                        FireTaskObjectVo fireTaskObjectVo = fireTaskObjectVoList.get(0);
                        intent.putExtra("inspectionStatus", fireTaskObjectVo.getInspection_status());
                        intent.putExtra("unitId", fireTaskObjectVo.getObject_id());
                        intent.putExtra("unitName", fireTaskObjectVo.getName());
                        intent.putExtra("address", fireTaskObjectVo.getAddress());
                        intent.putExtra("securityLevel", fireTaskObjectVo.getSecurity_level());
                    }
                }
                // Request code 1; onActivityResult closes this screen for fire_safety tasks
                // whatever the result.
                startActivityForResult(intent, 1);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user drags, ViewPager reports the leftmost visible page here. Dragging from
        // page 0 toward page 1 therefore keeps the detail tab highlighted until page 1 is
        // selected; the styling matches onPageSelected.
        switch (position) {
        case 0:
            mTab_head_task_detail_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
            mTab_head_task_record_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
            mCursor_task_detail_info.setImageResource(R.drawable.tab_checked);
            mCursor_task_record_info.setImageResource(R.drawable.tab_unchecked);
            break;
        case 1:
            mTab_head_task_detail_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
            mTab_head_task_record_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
            mCursor_task_detail_info.setImageResource(R.drawable.tab_unchecked);
            mCursor_task_record_info.setImageResource(R.drawable.tab_checked);
            break;
        }

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            mTab_head_task_detail_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
            mTab_head_task_record_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
            mCursor_task_detail_info.setImageResource(R.drawable.tab_checked);
            mCursor_task_record_info.setImageResource(R.drawable.tab_unchecked);
            break;
        case 1:
            mTab_head_task_detail_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
            mTab_head_task_record_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
            mCursor_task_detail_info.setImageResource(R.drawable.tab_unchecked);
            mCursor_task_record_info.setImageResource(R.drawable.tab_checked);
            break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task_record_add, menu);

        // Example: taskType fire_safety with taskOptionEx task_list_type_db shows the item;
        // fire_safety with an empty or different option, or any other task type, hides it.
        mAddRecordMenu = menu.findItem(R.id.action_task_add_record);

        // 仅消防安全任务且从数据表进入详情界面时显示添加记录菜单
        if (!mTaskType.equals("fire_safety") || StringUtils.isEmpty(mTaskOptionEx) || !"task_list_type_db".equals(mTaskOptionEx)) {
            mAddRecordMenu.setVisible(false);
        } else {
            mAddRecordMenu.setVisible(true);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 后退至开始界面时刷新列表
        setResult(RESULT_OK);
    }

    /**
     * Sets up the right-hand menu with full-screen touch opening; onCreate immediately follows it
     * with cancleSlid for non fire_safety tasks.
     */
    private void sliding() {
        // set the Behind View
        SlidingMenu menu = getSlidingMenu();
        menu.setMode(SlidingMenu.RIGHT);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        // 设置滑动菜单视图的滚动比例
        menu.setBehindScrollScale(0.25f);
        // 设置菜单淡入淡出程度
        menu.setFadeDegree(0.25f);
        // 操作栏不随内容滑动
        setSlidingActionBarEnabled(false);
        // 设置全屏都可以打开SlidingMenu
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // set the Behind View by Layout Res
        setBehindContentView(R.layout.activity_menu_screening);
        // The screening fragment gets the task keys read in onCreate, so this must run after those
        // fields are set.
        getFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, TaskRecordScreeningFrag.newInstance(mTaskType, mTaskOption, null, null, mTaskId, null, mGrid_code, mTaskStatus)).commit();

    }

    /**
     * Same menu setup as sliding, but touch opening is disabled from the start; used for
     * fire_safety tasks.
     */
    private void setNosliding() {
        // set the Behind View
        SlidingMenu menu = getSlidingMenu();
        menu.setMode(SlidingMenu.RIGHT);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        // 设置滑动菜单视图的滚动比例
        menu.setBehindScrollScale(0.25f);
        // 设置菜单淡入淡出程度
        menu.setFadeDegree(0.25f);
        // 操作栏不随内容滑动
        setSlidingActionBarEnabled(false);
        // 禁止通过触摸打开SlidingMenu
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        // set the Behind View by Layout Res
        setBehindContentView(R.layout.activity_menu_screening);
        // As in sliding, this depends on the task keys already read from the Intent.
        getFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, TaskRecordScreeningFrag.newInstance(mTaskType, mTaskOption, null, null, mTaskId, null, mGrid_code, mTaskStatus)).commit();

    }

    /**
     * 请求任务详情
     */
    public class GetTaskDetailTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在加载任务详情...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // An AppException leaves vo null, which onPostExecute reports as a failed load; other
            // exceptions are not caught here.
            HttpBasicVo vo = null;
            try {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                // The task id is sent under both id and taskId; roleId and orgId come from the
                // application object.
                paramMap.put("id", mTaskId);
                paramMap.put("taskId", mTaskId);
                paramMap.put("taskType", mTaskType);
                paramMap.put("parentId", mParentId);
                paramMap.put("roleId", ((AppContext) getApplication()).getRoleId());
                paramMap.put("orgId", ((AppContext) getApplication()).getOrgId());
                String param = GSONUtils.objToJson(paramMap);
                vo = TaskBLL.getTaskDetail(param);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mDialog.dismiss();
            if (vo == null) {
                ToastUtils.showToast(mContext, "获取任务详情失败");
                return;
            }
            // A non-zero response code or a null result shows a toast and no pages.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                String data = vo.getData();
                // The parsed detail is kept in a field because getFireSafeData and the add-record
                // action read it later.
                mTaskDetailExVo = (TaskDetailExVo) GSONUtils.fromJson(data, new TypeToken<TaskDetailExVo>() {
                }.getType());

                if (mTaskType.equals("fire_safety")) {
                    mTaskInfoExFrag = TaskInfoExFrag.newInstance(mTaskId, mTaskType, mTaskOption, mTaskStatus, mTaskDetailExVo);
                    mFragmentList.add(mTaskInfoExFrag);

                    // For fire_safety tasks the pager adapter is not set here. It is set once the
                    // records' items have loaded or the loading stops.
                    getFireSafeData();
                } else {
                    // For ordinary tasks both pages are known at once, so the adapter is set
                    // without further requests.
                    mTaskInfoFrag = TaskInfoFrag.newInstance(mTaskId, mTaskType, mTaskOption, mTaskStatus, mTaskDetailExVo);
                    mFragmentList.add(mTaskInfoFrag);

                    mTaskRecordInquireFrag = TaskRecordInquireFrag.newinstance(mTaskType, "", "", mTaskId, mTaskOption, mGrid_code, mTaskStatus);
                    mFragmentList.add(mTaskRecordInquireFrag);

                    showPages();
                }

            } else {
                ToastUtils.showToast(mContext, "获取任务详情失败");
            }
        }
    }

    /**
     * Replaces the record page at index 1 with frag and rebuilds the adapter so the pager drops
     * the old page. It needs mFragmentList to hold at least two entries, as the ordinary task path
     * provides. A non-null fragMenu replaces the sliding menu content. The menu then closes after
     * a 50 ms post on this thread's handler, and page 1 is selected.
     */
    public void switchContent(TaskRecordInquireFrag frag, TaskRecordScreeningFrag fragMenu) {

        mFragmentList.remove(1);
        mFragmentList.add(frag);
        adapter = new TaskRecordViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpager.setAdapter(adapter);

        if (fragMenu != null) {
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, fragMenu).commit();
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
        mVpager.setCurrentItem(1);
    }

    /**
     * Only closes the sliding menu after the same 50 ms delay, leaving the pages unchanged.
     */
    public void switchContent() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    /**
     * Opens the sliding menu if it is closed and closes it if it is open.
     */
    public void slid() {
        toggle();
    }

    public void cancleSlid() {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * Allows the menu to be opened by a touch at the screen margin, undoing cancleSlid.
     */
    public void recoverSlid() {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * Loads the safety items of one inspection record, whose id comes in params[0]. On success it
     * stores them on the record at index, advances index and calls getFireSafeData for the next
     * record, so the requests run one after another.
     */
    public class GetFireSafeItemTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在加载消防安全项...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("inspectionId", params[0]);
                String param = GSONUtils.objToJson(paramMap);
                // The query name and the inspectionId key select this record's safety parameters;
                // an AppException leaves vo null.
                vo = EvaluateBll.getComDbByQueryParam(param, "fireInspectionParameterQry");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mDialog.dismiss();
            // Any failure stops the loop and shows the pages without adding the record page, so
            // only the detail page appears.
            if (vo == null) {
                ToastUtils.showToast(mContext, "获取任务详情失败");
                showPages();
                return;
            }

            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                String data = vo.getData();
                @SuppressWarnings("rawtypes")
                List<FireTaskSafeItemVo> fireTaskSafeItemList = (List) GSONUtils.fromJson(data, new TypeToken<List<FireTaskSafeItemVo>>() {
                }.getType());
                // index advances only after a successful load, so the next call of getFireSafeData
                // requests the following record.
                mTaskRecordDetailVoList.get(index).setFireTaskSafeItemList(fireTaskSafeItemList);
                index++;
                getFireSafeData();
            } else {
                ToastUtils.showToast(mContext, "获取任务详情失败");
                showPages();
            }
        }
    }

    // 逐条加载检查记录的消防安全项，全部加载完后再显示记录页
    private void getFireSafeData() {
        // Example: three inspection records lead to requests for records 0, 1 and 2 in turn; when
        // index reaches 3 the record fragment is added and the pages are shown. An empty list
        // shows the pages at once with an empty record page, and an empty fireInspection shows
        // only the detail page.
        if (mTaskDetailExVo != null && !StringUtils.isEmpty(mTaskDetailExVo.getFireInspection())) {
            // The list is parsed only on the first call, so later calls keep the safety items
            // already stored on its entries.
            if (mTaskRecordDetailVoList == null) {
                mTaskRecordDetailVoList = (List) GSONUtils.fromJson(mTaskDetailExVo.getFireInspection(), new TypeToken<List<TaskRecordDetailVo>>() {
                }.getType());
            }

            // Since both checks compare index with the list size, each call either finishes by
            // showing the pages or starts exactly one request, never both.
            if (index >= mTaskRecordDetailVoList.size()) {
                mTaskInfoRecordExFrag = TaskInfoRecordExFrag.newInstance(mTaskRecordDetailVoList, mTaskDetailExVo);
                mFragmentList.add(mTaskInfoRecordExFrag);

                showPages();
            }

            if (mTaskRecordDetailVoList != null && mTaskRecordDetailVoList.size() > 0 && index < mTaskRecordDetailVoList.size()) {
                TaskRecordDetailVo taskRecordDetailVo = mTaskRecordDetailVoList.get(index);
                new GetFireSafeItemTask().execute(taskRecordDetailVo.getId());
            }
        } else {
            showPages();
        }
    }

    /**
     * Builds a fresh adapter over mFragmentList, registers this activity as the page listener and
     * returns to the detail page; both task types first show their pages through here.
     */
    private void showPages() {
        adapter = new TaskRecordViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setOnPageChangeListener(TaskDetaillInfoActivity.this);
        mVpager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For fire_safety tasks any result from the add-record screen closes this one, and the
        // caller receives the RESULT_OK set earlier; other task types ignore the result.
        if (mTaskType.equals("fire_safety")) {
            finish();
        }

    }
}
