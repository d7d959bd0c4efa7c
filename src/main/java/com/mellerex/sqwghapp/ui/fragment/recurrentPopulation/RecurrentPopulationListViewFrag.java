/*
 * Shows a paged, filterable list of population records fetched from the server ten rows at a time.
 * onActivityCreated binds the adapter over populationList and calls loadpullList, which wires item
 * clicks, scroll-to-footer paging and pull-to-refresh, creates the handler and starts the first
 * load. Each load runs getQuery on a background thread, where the shared page counters are also
 * updated. The thread then posts the rows to the handler, with arg1 naming the action (1 first
 * load, 2 refresh, 3 next page) and what holding the row count, or -1 on error. The handler merges
 * the rows into populationList and records the list's load state as the list view's tag.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.RecurrentPopulationListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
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
 *  人口查询列表
 */
public class RecurrentPopulationListViewFrag extends ListFragment {
    private Context mContext;
    private BaseAdapter mBaseAdapter = null; //数据适配器
    private String curTag = null;
    /**
     * Page the server last reported in getQuery; first load and refresh reset it to 1, and a
     * next-page load asks for this value plus one.
     */
    private int mCurrentPageno = 1; // 当前页面
    /**
     * Set to one past the number of loaded rows after each handled message, and back to 1 on first
     * load or refresh.
     */
    private int mCurrentRecord = 1;
    /**
     * Total pages from the last successful response; next-page loads stop sending requests once
     * mCurrentPageno reaches it.
     */
    private int mtotalPageCount = 0; // 总页面
    /**
     * Row total reported by the server, shown in the header text.
     */
    private int mTotalCount = 0; // 查询总条数

    private PullToRefreshListView mQuerylistview;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private View mlvQuery_footer;
    private TextView mlvQuery_head_totalcount;
    private Handler mlvQueryHandler;
    private String condition_name, condition_id_number, condition_home_address; // 姓名 身份证 户口地址

    private String condition, screening;// 筛选条件

    private HttpPageVo vo;

    /**
     * Error detail used in the handler's -1 case: a String (the empty-result text or a failed
     * response description), the AppException caught in getQuery, or null.
     */
    private Object mMessage = null;

    /**
     * Rows shown by the adapter; the handler replaces or extends its contents, and an empty list
     * after any message switches the footer to the empty state.
     */
    private List<RecurrentPopulationListVo> populationList = new ArrayList<RecurrentPopulationListVo>();

    /**
     * Packs the three filter values into arguments under the keys name, ID_number and address,
     * which onCreate reads back; getQuery later sends only the non-empty ones.
     */
    public static RecurrentPopulationListViewFrag newInstance(String condition_name,
                                                              String condition_id_number, String condition_home_address) {
        RecurrentPopulationListViewFrag mfrag = new RecurrentPopulationListViewFrag();
        Bundle args = new Bundle();
        args.putString("name", condition_name);
        args.putString("ID_number", condition_id_number);
        args.putString("address", condition_home_address);
        mfrag.setArguments(args);
        return mfrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            condition_name = getArguments().getString("name");
            condition_id_number = getArguments().getString("ID_number");
            condition_home_address = getArguments().getString("address");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cast straight to PullToRefreshListView, so activity_listview must
        // have that widget as its root.
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        // 设置footerview
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);

        // 设置headerview
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        return mQuerylistview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回结果码为-3时清空列表并重新加载
        if (resultCode == -3) {
            populationList.clear();
            loadpullList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置数据适配器
        RecurrentPopulationListViewAdapter mBaseAdapter = new RecurrentPopulationListViewAdapter(mContext, R
                .layout.com_list_recurrentpopulation, populationList);
        // Single mode from the swipe library lets only one row be swiped open at a time.
        mBaseAdapter.setMode(Attributes.Mode.Single);
        this.mBaseAdapter = mBaseAdapter;
        mQuerylistview.setAdapter(mBaseAdapter);
        // 数据加载
        loadpullList();
    }

    /**
     * 设置pullList监听
     */
    private void loadpullList() {
        // setOnItemClickListener设置ListView的监听器
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are ignored, so the first two list positions never open a
                // detail screen.
                if (position == 0 || position == 1) {
                    return;
                }
                if (view == mlvQuery_footer) {
                    return;
                }
                // The row's tag carries its record, and rows without one are ignored; the detail
                // screen gets the record id and is started for a result so onActivityResult can
                // react.
                RecurrentPopulationListVo info = (RecurrentPopulationListVo) view.getTag();
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        RecurrentPopulationDetailInfoActivity.class);
                intent.putExtra("populationId", info.getId());
                startActivityForResult(intent, 0);
            }
        });

        // setOnScrollListener设置ListView加载滚动监听器
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滚动状态变化时，底部可见则加载下一页
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarding keeps the pull-to-refresh widget's own scroll tracking working.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                if (populationList.size() == 0) {
                    return;
                }
                boolean scrollEnd = false;
                try {
                    // The footer being the last visible position means the user reached the
                    // bottom; if getPositionForView throws, the list counts as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // The tag holds the load state: 1 more pages may exist, 2 a page request is
                // running, 3 all data loaded, 4 empty. Only state 1 starts a next-page load, and
                // setting 2 first stops repeated scroll events from sending duplicate requests.
                int lvDataState = StringUtils
                        .toInt(mQuerylistview.getTag());
                if (scrollEnd && lvDataState == 1) {
                    //还未到总条数时加载更多
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });

        // 通知listview刷新
        mQuerylistview
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh always restarts from page 1 with action 2.
                        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                    }
                });

        // 每获取一次数据mlvQueryHandler就会来通知修改ListView
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // what is the number of rows returned (0 to 10) or -1 on error.
                if (msg.what >= 0) {
                    List<RecurrentPopulationListVo> lvData = (List<RecurrentPopulationListVo>) msg.obj;
                    List<RecurrentPopulationListVo> addData = new ArrayList<RecurrentPopulationListVo>();
                    switch (msg.arg1) {
                        // First load and refresh replace all rows.
                        case 1:
                        case 2:
                            if (populationList != null) {
                                populationList.clear();
                            } else {
                                populationList = new ArrayList<RecurrentPopulationListVo>();
                            }
                            populationList.addAll(lvData);
                            break;
                        // Next page adds only rows whose id isn't already listed: with existing
                        // ids a, b and incoming b, c only c is added. TextUtils.equals also treats
                        // two null ids as equal.
                        case 3:
                            if (populationList.size() > 0) {
                                for (RecurrentPopulationListVo data : lvData) {
                                    boolean exists = false;
                                    for (RecurrentPopulationListVo adata : populationList) {
                                        if (TextUtils.equals(data.getId(), adata.getId())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        populationList.add(data);
                                        addData.add(data);
                                    }
                                }
                            } else {
                                populationList.addAll(lvData);
                            }
                            break;
                    }

                    mCurrentRecord = populationList.size() + 1;
                    // The page size is 10, so fewer rows means the last page: 7 rows set state 3
                    // and load_full, while exactly 10 set state 1 so the next scroll to the footer
                    // asks for another page. The loader's no-more-pages reply, what 1 with an
                    // empty list, also lands here.
                    if (msg.what < 10) {// 数据加载完了
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {// 本页已满，可能还有下一页
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {// 数据发生异常
                    // On error the state goes back to 1, so scrolling to the footer again retries.
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof com.mellerex.sqwghapp.AppException) {
                        ((com.mellerex.sqwghapp.AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj
                                .toString());
                    }
                }
                // An empty list overrides the state with 4 and the empty footer text whatever the
                // outcome; otherwise the header shows the server total.
                if (populationList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                } else {
                    mlvQuery_head_totalcount.setText("共有："
                            + mTotalCount + "条");
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh (arg1 2) closes the refresh header, stamped with the current
                // local time, and scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview
                            .onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                    + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        // 加载数据到ListView中
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

    }

    /**
     * 加载数据到ListView中
     * 首次加载、下拉刷新、下一页数据获取时启动线程
     */
    private void loadLvQueryData(final String curTag, final int pageindex,
                                 final Handler mlvQueryHandler, final int action) {
        // Each call starts a new thread; the synchronized block on the fragment runs loads one at
        // a time, so getQuery's writes to the page fields don't interleave.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                synchronized (RecurrentPopulationListViewFrag.this) {
                // action为1（首次加载）或2（下拉刷新）时从第一页开始
                if (action == 1 || action == 2) {
                    // Resetting the counters first makes a refresh start from page 1 even after
                    // paging forward.
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        // getQuery returns null on a failed response or an AppException; size() on
                        // null then throws, and the catch turns that into what -1 with mMessage as
                        // the error.
                        List<RecurrentPopulationListVo> lvData = getQuery(mCurrentPageno);
                        msg.what = lvData.size();
                        msg.obj = lvData;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // 查询下一页数据时
                if (action == 3) {
                    try {
                        // With mCurrentPageno 2 of 5 pages, page 3 is requested; at 5 of 5 no
                        // request is sent, and an empty reply with what 1 marks the list as fully
                        // loaded.
                        if (mCurrentPageno < mtotalPageCount) {
                            // The next page number is passed to the query; getQuery then
                            // sets mCurrentPageno to the page number the server reports.
                            List<RecurrentPopulationListVo> lvData = getQuery(mCurrentPageno + 1);
                            msg.what = lvData.size();
                            msg.obj = lvData;
                        } else {
                            msg.what = 1;
                            msg.obj = new ArrayList<RecurrentPopulationListVo>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // getView() != null：视图仍在
                if (RecurrentPopulationListViewFrag.this.getView() != null) {
                    // arg1 carries the action so the handler knows whether to replace or merge
                    // rows; the message is dropped once the fragment's view is gone.
                    msg.arg1 = action;
                    mlvQueryHandler.sendMessage(msg);
                }
                }
            }
        }.start();
    }


    /**
     * 获取数据结果集
     */
    protected List<RecurrentPopulationListVo> getQuery(int pageno) {
        // Builds the filter map, requests one page of 10 rows, parses them, then fetches each
        // row's photo reference; it runs on the loader thread and blocks on every request.
        List<RecurrentPopulationListVo> data;
        try {
            data = new ArrayList<RecurrentPopulationListVo>();
            Map<String, Object> params = null;
            // The grid code comes from the application context, and each filter goes into the map
            // only when non-empty.
            String orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
            params = new HashMap<String, Object>();
            if (!StringUtils.isEmpty(orgGridCode)) {
                params.put("gridCode", orgGridCode);
            }
            if (!StringUtils.isEmpty(condition_name)) {
                params.put("name", condition_name);
            }
            if (!StringUtils.isEmpty(condition_id_number)) {
                params.put("ID_number", condition_id_number);
            }
            if (!StringUtils.isEmpty(condition_home_address)) {
                params.put("hukou_address", condition_home_address);
            }
            // The page size of 10 here is what the handler's what < 10 check relies on.
            vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(params),
                    "queryRecurrentPopulationByPage", pageno, 10);// 根据条件获取后台数据
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

                // The page counters come from the response, not from the pageno that was
                // requested.
                this.mCurrentPageno = vo.getCurrentPageNo();
                this.mtotalPageCount = vo.getTotalPageCount();
                this.mTotalCount = vo.getTotalCount();

                // Dates in the row JSON are parsed with the yyyy-MM-dd pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                data = gson.fromJson(vo.getData(),
                        new TypeToken<List<RecurrentPopulationListVo>>() {
                        }.getType());
                // An empty page sets mMessage but returns an empty list, which the loader reports
                // as what 0 rather than an error.
                if (data.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<RecurrentPopulationListVo>();
                }
                // Each row with a photo attachment id costs one more baseAatGetById request, so a
                // page of 10 can need up to 11 requests.
                for (int i = 0; i < data.size(); i++) {
                    RecurrentPopulationListVo infoVo = data.get(i);
                    if (!StringUtils.isEmpty(infoVo
                            .getPhoto_aat_id())) {
                        params = new HashMap<String, Object>();
                        params.put("photoAatId", infoVo.getPhoto_aat_id());
                        HttpPageVo photoVo = EvaluateBll.queryAtta(GSONUtils.objToJson(params),
                                "baseAatGetById");
                        if (photoVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Map<String, String> photo_data = gson.fromJson(
                                    photoVo.getData(),
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (photo_data != null && photo_data.size() > 0) {
                                // The first non-empty value in the map's iteration order becomes
                                // the photo URL; a failed photo response leaves the row without
                                // one.
                                for (String firstKey : photo_data.keySet()) {
                                    String photo_fid = photo_data.get(firstKey);
                                    if (!StringUtils.isEmpty(photo_fid)) {
                                        infoVo.setPhoto_url(photo_fid);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A non-success response stores its description for the error toast and returns
                // null, which the loader turns into what -1.
                mMessage = vo.getResponseDesc();
                return null;
            }
            return data;
        } catch (AppException e) {
            // The exception itself becomes mMessage so the handler can show it through makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }
}
