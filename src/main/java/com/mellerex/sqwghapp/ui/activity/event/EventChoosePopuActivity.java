/*
 * Shows a pull-to-refresh list of population records fetched page by page from the server, lets
 * the user tick one, and hands it back to the calling screen. onCreate reads the login, grid flag
 * and "ids" extra, then initView and loadpullList build the footer, button, adapter, listeners and
 * result Handler. loadLvQueryData runs getQuery on a new thread and posts the rows to that
 * Handler, with arg1 set to the action (1 reload, 2 pull refresh, 3 next page); the Handler merges
 * them into messageList on the UI thread. The list view's tag holds the paging state (1 more may
 * load, 2 loading, 3 all loaded, 4 empty), and scrolling loads more only while it is 1. The filter
 * menu opens a search screen whose result sets condition_pop_param and triggers a reload.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventChoosePopuAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择网格人员
 */
public class EventChoosePopuActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Context mContext;
    // 适配器
    private BaseAdapter mBaseAdapter = null;
    /**
     * Its tag doubles as the paging state read by the scroll listener and written by the Handler
     * and onRelod.
     */
    private PullToRefreshListView mQueryListView; // 网格人员列表
    private String curTag = null;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * Created in loadpullList on the UI thread, so every result posted by a worker thread is
     * handled there.
     */
    private Handler mlvQueryHandler;
    // 当前页码
    private int mCurrentPageno = 1;
    public static final String TYPE_EMPLOYEE = "employee";
    public static final String TYPE_HOUSE = "house";
    public static final String TYPE_BUILDING = "building";
    public static final String TYPE_UNIT = "unit";
    public static final String TYPE_DOORPLATE = "doorplate";
    private String mUserId, mLogin_type, beSpeGrid;
    // 当前所在记录
    private int mCurrentRecord = 1;
    // 页面总数
    private int mtotalPageCount = 0, mTotalCount = 0;
    // 当前选中项
    private int mCurrentPosition;
    // 错误信息，异常信息
    private Object mMessage = null;
    /**
     * Last server response, written by getQuery on the worker thread.
     */
    private HttpPageVo vo;
    /**
     * Backing list of the adapter; changed only on the UI thread, in the Handler, the item click
     * listener and onRelod, and read by onClick to find the ticked row.
     */
    private List<EventChoosePopuVo> messageList = new ArrayList<EventChoosePopuVo>();
    private Button mSureBtn;
    /**
     * Comma-separated ids already chosen by the caller; sent to the server as exsitPopIds and
     * checked again in onClick to refuse duplicates.
     */
    private String mIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_centenarian_server_listview);
        mContext = this;
        mUserId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
        beSpeGrid = ((AppContext) mContext.getApplicationContext())
                .getBeSpeGrid();
        // getExtras() is dereferenced directly, so the caller has to start this screen with an
        // extras bundle.
        mIds = getIntent().getExtras().getString("ids");
        // initView only wires the screen; no query runs until a filter result arrives and onRelod
        // is called, so the footer first asks the user to search.
        initView();
    }

    private void initView() {
        mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);
        mlvQuery_footer = LayoutInflater.from(mContext).inflate(
                R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        // The footer row is compared by identity in the click and scroll listeners to tell it
        // apart from data rows.
        mQueryListView.addFooterView(mlvQuery_footer);// 设置列表底部视图
        mlvQuery_foot_more.setText("请搜索相关人员");
        mlvQuery_foot_progress.setVisibility(View.GONE);
        mSureBtn = (Button) findViewById(R.id.centenarian_server_info_btn);
        mSureBtn.setText("确认");
        mSureBtn.setOnClickListener(this);
        // Must run after the footer exists, because the listeners it installs read mlvQuery_footer
        // and mlvQuery_foot_more.
        loadpullList();
    }

    private void loadpullList() {
        mCurrentPosition = -1;
        mBaseAdapter = new EventChoosePopuAdapter(mContext, R.layout.com_list_event_choose_popu,
                messageList);
        mQueryListView.setAdapter(mBaseAdapter);
        /* 设置点击EventChoosePopuActivity触发事件 */
        mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // listview底部
                if (position == 0
                        || view == mlvQuery_footer) {
                    return;
                }
                EventChoosePopuAdapter.ViewHolder holder = (EventChoosePopuAdapter.ViewHolder) view.getTag();
                int popuvo = position - 1;
                // A row whose holder has no record bound is ignored.
                if (holder.popu == null) {
                    return;
                }
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_scan_popu);
                // Single choice: the tapped box is toggled, every record is cleared, and only the
                // tapped record takes the new state, so tapping a ticked row leaves nothing
                // selected.
                checkBox.setChecked(!checkBox.isChecked());
                for (int i = 0; i < messageList.size(); i++) {
                    messageList.get(i).setChecked(false);
                }
                messageList.get(popuvo).setChecked(checkBox.isChecked());
                // Redraws all rows so boxes on other rows follow the cleared flags.
                mBaseAdapter.notifyDataSetChanged();

            }
        });
        mQueryListView
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    // 是否是到底部
                    private boolean footerStatus;

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        mQueryListView.onScrollStateChanged(view, scrollState);
                        // 分页显示
                        if (messageList.size() == 0)
                            return;
                        try {

                            // The footer being the last visible row means the user has scrolled to
                            // the end; getPositionForView can fail when the footer is not
                            // attached, which counts as not at the bottom.
                            footerStatus = view
                                    .getPositionForView(mlvQuery_footer)
                                    == view.getLastVisiblePosition();
                        } catch (Exception e) {
                            footerStatus = false;
                        }
                        if (footerStatus
                                && StringUtils.toInt(mQueryListView
                                .getTag()) == 1) {
                            // Tag 2 blocks further scroll loads until the Handler sets the tag
                            // back to 1 or to a final state.
                            mQueryListView.setTag(2);
                            mlvQuery_foot_more.setText(R.string.load_ing);
                            mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                            loadLvQueryData(curTag, mCurrentPageno,
                                    mlvQueryHandler, 3);
                        }

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                        mQueryListView.onScroll(view, firstVisibleItem,
                                visibleItemCount, totalItemCount);
                    }
                });

        mQueryListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull refresh always restarts from page 1 through action 2.
                        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                    }
                });
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // what is the number of rows received, or -1 on failure.
                if (msg.what >= 0) {
                    List<EventChoosePopuVo> msgList = (List<EventChoosePopuVo>) msg.obj;
                    List<EventChoosePopuVo> tmpList = new ArrayList<>();
                    switch (msg.arg1) {
                        case 1:
                        // Reload and pull refresh replace the whole list with the new page.
                        case 2:
                            if (messageList != null)
                                messageList.clear();
                            else
                                messageList = new ArrayList<EventChoosePopuVo>();

                            messageList.addAll(msgList);
                            break;
                        // A next page is appended, skipping any record whose id equals one already
                        // listed (two null ids count as equal), so overlapping pages add no
                        // duplicates.
                        case 3:
                            if (messageList.size() > 0) {
                                for (final EventChoosePopuVo te : msgList) {
                                    boolean result = false;
                                    for (EventChoosePopuVo te2 : messageList) {
                                        if (te.getId() == null ? te2.getId() == null
                                                : te.getId().equals(te2.getId())) {
                                            result = true;
                                        }
                                    }

                                    if (!result) {
                                        messageList.add(te);
                                        tmpList.add(te);
                                    }
                                }
                            } else {
                                messageList.addAll(msgList);
                            }
                            break;
                    }
                    mCurrentRecord = messageList.size() + 1;
                    // The page size in getQuery is 10, so a short page means the last one: 7 rows
                    // give tag 3 and "load full", exactly 10 give tag 1 so the next scroll fetches
                    // another page.
                    if (msg.what < 10) {// 表示数据全部加载完毕
                        mQueryListView.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {// 表示可能还有数据未加载
                        mQueryListView.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }

                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQueryListView.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // obj is the mMessage captured by the worker: null, an AppException that shows
                    // its own toast, or a text from the server.
                    if (msg.obj == null)
                        ToastUtils.showToast(mContext, "加载出错");
                    else if (msg.obj instanceof AppException)
                        ((AppException) msg.obj).makeToast(mContext);
                    else
                        ToastUtils.showToast(mContext, msg.obj.toString());
                }

                // 当前页面无数据
                if (messageList.size() == 0) {
                    mQueryListView.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                }

                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only pull refresh closes the refresh header, stamping it with the current time,
                // and jumps back to the top.
                if (msg.arg1 == 2) {
                    mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQueryListView.setSelection(0);
                }
            }

        };
    }

    /**
     * The action alone decides the page: 1 and 2 reset to page 1, 3 moves one page past
     * mCurrentPageno.
     */
    private void loadLvQueryData(final String tag, final int pageIndex,
                                 final Handler handler, final int action) {
        new Thread() {
            public void run() {
                Message msg = new Message();
                // 下拉刷新操作，需要及时反馈
                Looper.prepare();
                // Holds the activity lock for the whole query, so overlapping loads run one after
                // another and their page counter updates don't interleave.
                synchronized (EventChoosePopuActivity.this) {
                if (action == 2
                        || action == 1) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<EventChoosePopuVo> msgList = new ArrayList<EventChoosePopuVo>();

                        // When getQuery returns null, the size call below throws and the catch
                        // sends what = -1 with the message getQuery stored.
                        msgList = getQuery(mCurrentPageno);
                        msg.what = msgList.size();
                        msg.obj = msgList;

                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {// 滚动操作
                    try {
                        // The counter moves forward before the request and is moved back in the
                        // catch, so a failed page is requested again on the next scroll.
                        mCurrentPageno++;
                        List<EventChoosePopuVo> msgList = getQuery(mCurrentPageno);
                        // 封装message
                        msg.what = msgList.size();
                        msg.obj = msgList;
                        // 清空
                        if ((msgList == null) || (msgList.size() == 0)) {
                            msg.what = 1;
                            msg.obj = new ArrayList<EventChoosePopuVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCurrentPageno--;
                        msg.what = -1;
                        msg.obj = mMessage;
                    }

                }

                // arg1 tells the Handler which merge rule to apply and whether to close the
                // refresh header.
                msg.arg1 = action;
                handler.sendMessage(msg);
                }

            }
        }.start();

    }


    /**
     * Runs on the worker thread. It returns the parsed page, null when the server reports
     * a non-zero code (with mMessage set to its description), or null on AppException (with
     * mMessage set to the exception).
     */
    protected List<EventChoosePopuVo> getQuery(int pageIndex) {
        List<EventChoosePopuVo> entityList;
        try {

            String operate_code = "qryPopulationByParam";
            Map<String, String> paramMap = new HashMap<String, String>();
            entityList = new ArrayList<>();
            paramMap.put("gridCode", ((AppContext) mContext.getApplicationContext())
                    .getOrgGridCode());
            paramMap.put("popParam", condition_pop_param);
            // The caller's ids are wrapped in single quotes as one string.
            paramMap.put("exsitPopIds", "'" + mIds + "'");
            // Grid flag "1" switches to the special-grid query and adds the special grid code to
            // the parameters.
            if ("1".equals(beSpeGrid)) {
                String speGridCode = ((AppContext) mContext
                        .getApplicationContext()).getSpeGridCode();
                paramMap.put("speGridCode", speGridCode);
                operate_code = "speQryPopulationByParam";
            }
            String param = GSONUtils.objToJson(paramMap);
            // 页面记录数
            int pageSize = 10;
            vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(param,
                    operate_code, pageIndex, pageSize);
            // 状态为0时
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Log.d("unit", vo.getData());
                // The page number reported by the server overwrites the local counter, keeping the
                // next scroll in line with what the server returned.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                entityList = (List<EventChoosePopuVo>) new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                        .fromJson(vo.getData(),
                                new TypeToken<List<EventChoosePopuVo>>() {
                                }.getType());
                // An empty page still returns a list, but leaves a "no data" text in mMessage.
                if (entityList.size() == 0) {
                    mMessage = "查询不到数据";
                    entityList = new ArrayList<>();
                }
                return entityList;
            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }

        } catch (AppException e1) {
            mMessage = e1;
            e1.printStackTrace();
            return null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1717 from the filter screen started with request 1 carries the new filter
        // JSON; any other RESULT_OK is passed on to this screen's caller and closes it.
        if (resultCode == 1717 && requestCode == 1) {// 筛查
            String vo = data.getStringExtra("result");
            setCondition(vo);
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Filter text sent as popParam in each query; null until the filter screen returns one.
     */
    private String condition_pop_param;

    private void setCondition(String data) {
        // The result JSON is read as a string map and only its popParam entry is kept.
        Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());

        condition_pop_param = map.get("popParam");
        onRelod();

    }

    /**
     * Clears the rows, sets tag 1 and shows the loading footer before starting a page-1 load with
     * action 1, so scrolling cannot start a second load at the same time.
     */
    public void onRelod() {
        messageList.clear();
        mQueryListView.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_screening, menu);
        // The shared screening menu's add-building item has no use on this screen.
        menu.findItem(R.id.menu_screening_add_building).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_screening) {
            Intent intent = new Intent(mContext, EventUnitPopuSearchActivity.class);
            intent.putExtra("type", "population");
            // The current filter is handed over so the search screen can start from it; request
            // code 1 is the one onActivityResult checks.
            intent.putExtra("condition", getCondition());
            intent.putExtra("screenData", "");
            startActivityForResult(intent, 1);
        }
        return super.onOptionsItemSelected(item);
    }

    private String getCondition() {
        Map<String, String> map = new HashMap<>();
        map.put("popParam", condition_pop_param);
        return GSONUtils.objToJson(map);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.centenarian_server_info_btn) { // 勾选确认
            EventChoosePopuVo vo = new EventChoosePopuVo();
            String id = "";
            EventChoosePopuVo mVo = vo;
            // The click listener keeps at most one record checked, so the first checked record
            // found is the selection.
            for (int m = 0; m < messageList.size(); m++) {
                mVo = messageList.get(m);
                if (mVo.isChecked()) {
                    id = mVo.getId();
                    break;
                }
            }
            // An empty id means nothing is ticked, or the ticked record has no id.
            if (StringUtils.isEmpty(id)) {
                ToastUtils.showToast(mContext, "请选择人员");
                return;
            }
            if (!StringUtils.isEmpty(mIds)) {
                // Each comma-separated id is compared whole with the selected id.
                if (Arrays.asList(mIds.split(",")).contains(id)) {
                    ToastUtils.showToast(mContext, "不能重复添加");
                    return;
                }
            }
            Intent intent = new Intent();
            // The chosen record goes back to the caller under "popuVo" with RESULT_OK.
            intent.putExtra("popuVo", mVo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
