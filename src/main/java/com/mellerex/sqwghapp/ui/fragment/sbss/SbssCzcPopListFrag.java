/*
 * Shows a paged, pull-to-refresh list of population records filtered by name, ID number,
 * population type and grid code, and opens a detail screen for a tapped row. Each load runs on a
 * background thread that calls getQuery and posts a Message: what holds the row count (or -1 on
 * failure), obj holds the rows or the error, and arg1 holds the action (1 initial load, 2 pull
 * refresh, 3 next page on scroll). The main-thread handler merges the rows into messageList, which
 * the adapter displays, and stores the footer state in the list view's tag (1 more available, 2
 * loading, 3 all loaded, 4 empty). Rows are fetched only when the stored login type is the online
 * one, and tapping the header row fetches a separate total count.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssPopulationListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人口列表查询
 */
public class SbssCzcPopListFrag extends Fragment implements View.OnClickListener {

    public static final String ARG_EVENT_ID = "eventId";

    /**
     * Packs the event id and data type into the fragment arguments under ARG_EVENT_ID and
     * ARG_DATA_TYPE.
     */
    public static SbssCzcPopListFrag newInstance(String eventId, String dataType) {
        SbssCzcPopListFrag frag = new SbssCzcPopListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, dataType);
        frag.setArguments(args);
        return frag;
    }

    public static final String ARG_DATA_TYPE = "type";
    private SharedPreferences mPreferences;
    private Context mContext = null;
    /**
     * The same list instance is given to the adapter in onActivityCreated, so the handler clears
     * and refills it in place and then notifies the adapter.
     */
    private List<SbssPopulationVo> messageList = new ArrayList<SbssPopulationVo>();
    private PullToRefreshListView mQuerylistview = null; // PulllistView
    private BaseAdapter mBaseAdapter = null; // 第一层列表显示的适配器
    private String curTag = null;
    private Handler mlvQueryHandler;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private TextView mlvQuery_head_totalcount;
    private Button mSearch_btn; // 带搜索
    private Button mSearch_house_build_btn; // 查询建筑物
    /**
     * Page number used for paging. Actions 1 and 2 reset it to 1, getQuery overwrites it with the
     * page the server reports, and scroll loading requests it plus one; it is written from worker
     * threads.
     */
    private int mCurrentPageno = 1;
    /**
     * Total row count, set from a page response in getQuery or from totalRecord in getTotal.
     */
    private int mTotalCount = 0;
    /**
     * Holds the error reported for a failed load: the server's response description, an
     * AppException, or a no-data text. The worker passes it as msg.obj when what is -1.
     */
    private Object mMessage = null;
    private LinearLayout sbss_add_lin;
    public static final int RESULT_SUCCESS = 2;// 成功

    private String condition_name;
    private String condition_idNumber;
    private String condition_address;
    private String condition_gridCode = "";
    private String condition_popType;
    private String condition_isRemove;

    private boolean mUnitInspectStatus = false;

    /**
     * Decides whether queries run and whether the header fetches or simply shows the total.
     */
    private String mLogin_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The login type is read only here, so a later change in preferences takes effect only
        // when the fragment is created again.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);

        // The scroll listener compares the footer's position with the last visible one to detect
        // the end of the list, and the handler writes the load state text into it.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        // Header row for the total count; it starts with a tap prompt and is hidden whenever the
        // list is empty.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        mlvQuery_head_totalcount.setText("点击获取总数");

        mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
        sbss_add_lin = (LinearLayout) view.findViewById(R.id.sbss_add_lin);
        // The row holding the search button is hidden.
        sbss_add_lin.setVisibility(View.GONE);
        mSearch_btn.setOnClickListener(this);

        mSearch_house_build_btn = (Button) view.findViewById(R.id.sbss_add2);
        mSearch_house_build_btn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must be set before loadpullList, because that method ends by starting the
        // initial load whose handler notifies the adapter.
        mBaseAdapter = new SbssPopulationListAdapter(mContext, messageList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }

    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as header rows, so data row n sits at position n +
                // 2; for example, position 2 opens messageList.get(0). Taps on the footer view are
                // ignored as well.
                if (position == 0 || position == 1 || view == mlvQuery_footer)// 头部及尾部
                    return;
                // 普通列表项
                SbssPopulationVo mRegisterFormVo = messageList.get(position - 2);

                if (mRegisterFormVo == null) {
                    return;
                }

                Intent mIntent = new Intent(getActivity(), SbssPopulationDetailActivity.class);
                mIntent.putExtra("populationId", mRegisterFormVo.getId());
                mIntent.putExtra("populationType", mRegisterFormVo.getPopulation_type());

                // The detail screen is started for a result, and onActivityResult reloads the list
                // when it returns RESULT_OK.
                startActivityForResult(mIntent, 0);
            }
        });

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Events are forwarded to the pull-to-refresh list first so its own header
                // handling keeps working.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // Nothing is paged while the list is empty, which covers the states left by an
                // empty first load.
                if (messageList.size() == 0)
                    return;
                boolean scrollEnd = false;
                try {
                    // The end is reached when the footer is the last visible item. Any exception
                    // while locating the footer counts as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag()); // 判断有否数据的标志
                // Only state 1 starts a page load. Setting tag 2 first stops further scroll events
                // from requesting the same page again before the handler sets the next state.
                if (scrollEnd && lvDataState == 1) { // 滚动后可以加载数据
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); // pulltorefresh
                // 顶部显示隐藏
            }
        });

        // 下拉刷新监听
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            // Reloads page 1 as action 2, which replaces the rows and lets the handler end the
            // refresh animation.
            public void onRefresh() {
                // 更新listview数据
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        // Built on the thread running onActivityCreated, so handleMessage runs there and can touch
        // views and messageList.
        mlvQueryHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what >= 0) {
                    // 显示结果数据
                    List<SbssPopulationVo> list = (List) msg.obj;
                    List<SbssPopulationVo> tempList = new ArrayList<SbssPopulationVo>();
                    // Actions 1 and 2 replace all rows. Action 3 appends only rows whose id is not
                    // already listed, so a page that overlaps rows already shown adds no
                    // duplicates.
                    switch (msg.arg1) {
                        case 1: // 初始化
                        case 2: // 刷新
                            if (messageList != null)
                                messageList.clear();
                            else
                                messageList = new ArrayList<SbssPopulationVo>();
                            messageList.addAll(list);
                            break;
                        case 3: // 滚动加载
                            // 去重后插入列表
                            if (messageList.size() > 0) {
                                // Each new row is checked by a linear scan of all rows shown, so
                                // the cost grows with rows shown times page size.
                                for (SbssPopulationVo itemVo : list) {
                                    boolean b = false;
                                    for (SbssPopulationVo listVo : messageList) {
                                        // tempList gathers the newly added rows but is never read
                                        // afterwards.
                                        if (TextUtils.equals(itemVo.getId(), listVo.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(itemVo);
                                        tempList.add(itemVo);
                                    }
                                }
                            } else {
                                messageList.addAll(list);
                            }
                            break;
                    }

                    // 加载完后off是没有缓存数据的时候才会显示加载完毕
                    if (msg.what >= 10 && (StringUtils.isEmpty(mLogin_type) || !mLogin_type
                            .equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
                        // 查找到数据
                        if (msg.what == 10) {
                            mQuerylistview.setTag(1); // 设置有数据状态
                            mBaseAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
                            mlvQuery_foot_more.setText(R.string.load_more); // 设置显示更多
                        }
                    } else {
                        // 没有数据
                        mQuerylistview.setTag(3); // 设置底部视图无数据状态
                        mBaseAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
                        mlvQuery_foot_more.setText(R.string.load_full); // 设置显示已加载完毕
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null)
                        ToastUtils.showToast(mContext, "加载出错");
                    else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Checked after every message, errors included: an empty list overrides the state
                // to 4, shows the empty text and hides the total header.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    // Under the offline login type the header text is written here from
                    // mTotalCount; otherwise it changes only when getTotal succeeds.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    }
                }
                mlvQuery_foot_progress.setVisibility(ProgressBar.GONE);
                // Only pull refresh (action 2) ends the refresh animation with the update time and
                // scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // Tap-to-count is wired only for a non-empty, non-offline login type. Each tap disables
        // the header, and getTotal enables it again only when the request fails, so repeated taps
        // cannot start parallel counts.
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlvQuery_head_totalcount.setEnabled(false);
                    if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        getTotal();
                    }
                }
            });
        }
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 线程加载
     */
    private void loadLvQueryData(final String tag, final int curPageIndex, final Handler handler, final int action) {
        // Each call starts a new thread. Its body is synchronized on the fragment, so concurrent
        // loads run one after another and their updates of mCurrentPageno do not interleave.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                synchronized (SbssCzcPopListFrag.this) {
                // Actions 1 and 2 restart from page 1; getQuery then replaces mCurrentPageno with
                // the page the server reports.
                if (action == 1 || action == 2) {
                    mCurrentPageno = 1; // 设置第1页（可能是刷新）
                    try {

                        List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
                        // Rows are fetched only under the online login type. For any other type
                        // the list stays empty, so what is 0 and the handler ends in the empty
                        // state.
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            list = getQuery(mCurrentPageno);
                        }
                        // If getQuery returns null, size() throws, and the catch below reports
                        // what -1 with mMessage as the error.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            list = getQuery(mCurrentPageno + 1); // 下一页（向下滚动）
                        }
                        msg.what = list.size();
                        msg.obj = list;
                        // An empty next page is reported as what 1 with an empty list. The handler
                        // appends nothing and, since 1 is below 10, marks the list fully loaded.
                        if (list == null || list.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssPopulationVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                try {
                    // Every result waits half a second before it is posted.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The result is posted only while the fragment has its view. If it does not, the
                // result is dropped.
                if (getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * Fetches one page of 10 rows with the current conditions. It returns null when the server
     * responds with an error (the reason is left in mMessage) and after an AppException (the
     * exception is left in mMessage).
     */
    protected List<SbssPopulationVo> getQuery(int curPageno) {
        try {
            List<SbssPopulationVo> mList = new ArrayList<SbssPopulationVo>();
            Map<String, String> mParamMap = new HashMap<String, String>();
            // An empty grid code falls back to the application's organisation grid code and is
            // stored in the field. Later queries, getTotal and getCondition then reuse it until
            // setCondition replaces it.
            if (StringUtils.isEmpty(condition_gridCode)) {
                condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
            }
            mParamMap.put("sysGridCode", condition_gridCode); // 网格code
            mParamMap.put("gridCode", condition_gridCode); // 网格code
            mParamMap.put("name", condition_name);// 姓名
            mParamMap.put("idNumber", condition_idNumber); // 身份证
            mParamMap.put("population_type", condition_popType); // 人口类型
            // Requests page curPageno with 10 rows per page under the named query. The handler's
            // test for what == 10 depends on this page size to decide whether more pages follow.
            HttpPageVo mPageParamHttpVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(mParamMap),
                    "queryCheckPopulation_czc", curPageno, 10);
            if (mPageParamHttpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                mMessage = mPageParamHttpVo.getResponseDesc();
                return null;
            } else {
                // The server's page number replaces the local counter, so the next scroll requests
                // this value plus one.
                mCurrentPageno = mPageParamHttpVo.getCurrentPageNo();
                mTotalCount = mPageParamHttpVo.getTotalCount();
                // Date fields in the returned rows are parsed with this pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                mList = gson.fromJson(mPageParamHttpVo.getData(), new TypeToken<List<SbssPopulationVo>>() {
                }.getType());
                // An empty page stores a no-data text in mMessage but still returns a non-null
                // empty list.
                if (mList.size() == 0) {
                    mMessage = "查询不到数据";
                    mList = new ArrayList<SbssPopulationVo>();
                }
                return mList;
            }
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the detail screen changes anything; any other result leaves the list
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            // When the inspect-status flag is set, the host activity finishes with RESULT_SUCCESS
            // instead of the list being reloaded.
            if (mUnitInspectStatus) {
                // 巡查单元返回巡查单元列表
                getActivity().setResult(RESULT_SUCCESS);
                getActivity().finish();
            } else {
                onReflash();
            }
        }
    }

    public void onReflash() {
        // Before onCreateView has run, the header is null and this returns without loading, so
        // conditions set earlier first apply at the initial load in onActivityCreated.
        if (mlvQuery_head_totalcount == null) {
            return;
        }

        // Rows are cleared and the state is set to 1 before the reload. The new rows arrive
        // through the handler as action 1.
        messageList.clear();
        this.mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    public void setCondition(String conditionJson) {

        // Keys missing from the JSON leave the matching condition null. Queries send name,
        // idNumber, popType and gridCode, while address and isRemove are only kept for
        // getCondition.
        Map<String, String> map = GSONUtils.fromJson(conditionJson, new TypeToken<Map<String, String>>() {
        }.getType());

        this.condition_name = map.get("name");
        this.condition_idNumber = map.get("idNumber");
        this.condition_address = map.get("address");
        this.condition_gridCode = map.get("gridCode");
        this.condition_popType = map.get("popType");
        this.condition_isRemove = map.get("isRemove");

        // Changing the conditions reloads the list from page 1.
        onReflash();
    }

    public String getCondition() {

        // Uses the same six keys setCondition reads, so the output can be passed back to
        // setCondition. It includes the fallback grid code once a query has filled it in.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", condition_name);
        map.put("idNumber", condition_idNumber);
        map.put("address", condition_address);
        map.put("gridCode", condition_gridCode);
        map.put("popType", condition_popType);
        map.put("isRemove", condition_isRemove);

        return GSONUtils.objToJson(map);
    }

    private void getTotal() {

        // working runs the request and workSucessed reports the outcome; ProgressLoading drives
        // both once show() is called.
        new ProgressLoading(mContext, true) {
            HttpBasicVo szshTotalVo;

            @Override
            protected void working() {
                try {
                    Map<String, String> mParamMap = new HashMap<String, String>();
                    // Builds the same filter as getQuery, including the grid-code fallback, but
                    // calls the total query instead of a page query.
                    if (StringUtils.isEmpty(condition_gridCode)) {
                        condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                    }
                    mParamMap.put("sysGridCode", condition_gridCode); // 网格code
                    mParamMap.put("gridCode", condition_gridCode); // 网格code
                    mParamMap.put("name", condition_name);// 姓名
                    mParamMap.put("idNumber", condition_idNumber); // 身份证
                    mParamMap.put("population_type", condition_popType); // 人口类型
                    this.szshTotalVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(mParamMap),
                            "queryCheckPopulationTotal_czc");
                    // On AppException, szshTotalVo stays null and the catch below reports it the
                    // same way.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }
            }

            @Override
            protected void workSucessed() {
                // A null result means the request threw. The header is enabled again so the user
                // can tap once more.
                if (szshTotalVo == null) {
                    mlvQuery_head_totalcount.setEnabled(true);
                    ToastUtils.showToast(mContext, "请求失败");
                    return;
                }
                if (szshTotalVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    List<Map<String, String>> mParamMapList = GSONUtils.fromJson(szshTotalVo.getData(),
                            new TypeToken<List<Map<String, String>>>() {
                            }.getType());

                    // The count is read from totalRecord in the first returned map. For example,
                    // data [{totalRecord: "37"}] sets mTotalCount to 37 and the header to 共有：37条,
                    // and an empty totalRecord counts as 0.
                    if (mParamMapList != null && mParamMapList.size() != 0) {
                        Map<String, String> mParamMap = mParamMapList.get(0);
                        String totalRecord = mParamMap.get("totalRecord");
                        mTotalCount = Integer.valueOf(StringUtils.isEmpty(totalRecord) ? "0" : totalRecord);
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    } else {
                        ToastUtils.showToast(mContext, "数据为空");
                    }
                } else {
                    ToastUtils.showToast(mContext, "数据为空");
                }

            }
        }.show();
    }
}
