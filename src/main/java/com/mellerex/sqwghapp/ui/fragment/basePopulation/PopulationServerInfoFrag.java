/*
 * Shows a paged list of service records for one population id in a pull-to-refresh list whose
 * footer row loads more pages. Each load runs getQuery on a new thread; getQuery asks the query
 * service for pages of 10 rows and stores the paging totals and any error in fields. The result
 * returns as a Message whose arg1 is the action (1 first load, 2 refresh, 3 more) and whose what
 * is the row count, or -1 on error. The handler merges the rows into mServerList and sets the list
 * view's tag as a load state (1 more available, 2 loading, 3 full, 4 empty), which gates the
 * scroll trigger. onCreateView must run before onActivityCreated, which attaches the adapter and
 * starts the first load.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.PopulationServerInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.PopulationServerVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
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
 * 人口服务记录
 */
public class PopulationServerInfoFrag extends Fragment {
    /**
     * Bundle key under which newInstance stores the population id and onCreate reads it back.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";
    private Context mContext;

    private PopulationServerInfoAdapter serverInfoAdapter;// 适配器

    /**
     * The adapter is built around this very list, and the handler clears and refills it in place
     * rather than replacing it, so the adapter keeps showing its current contents.
     */
    private List<PopulationServerVo> mServerList = new ArrayList<PopulationServerVo>();

    private String curTag = null;
    /**
     * Page number from the last successful response, because getQuery overwrites it. Load more
     * asks for this value plus one. First load and refresh reset it to 1 before querying.
     */
    private int mCurrentPageno = 1;
    /**
     * Set to one past the number of rows held, so 10 rows gives 11; reset to 1 on first load and
     * refresh.
     */
    private int mCurrentRecord = 1;

    /**
     * Response of the most recent page query, kept so its paging fields can be read.
     */
    private HttpPageVo vo;
    /**
     * Total pages from the last successful response. Load more only queries while mCurrentPageno
     * is below it, so while it is still 0 a load more returns an empty list.
     */
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    /**
     * Error to report, either a String or an AppException, set by getQuery; the loader sends it as
     * msg.obj with what = -1, and the handler chooses the toast by its type.
     */
    private Object mMessage = null;
    private Handler mlvQueryHandler;
    private PullToRefreshListView mPopulation_server_info_listview;// 需要下拉刷新数据的组件

    private View mView;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private String mPopulationId;

    public static PopulationServerInfoFrag newInstance(String populationId) {
        PopulationServerInfoFrag fragment = new PopulationServerInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, populationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against the container for layout parameters but not attached; the fragment
        // manager attaches the returned view.
        mView = inflater.inflate(R.layout.frag_population_server_info, container, false);
        mPopulation_server_info_listview = (PullToRefreshListView) mView.findViewById(R.id.population_server_info_listview);
        // The footer is the list's last row. The scroll listener detects the bottom by comparing
        // its position with the last visible position.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);// 分页View
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // Added here, before onActivityCreated sets the adapter, so the footer is in place when
        // the adapter is attached.
        mPopulation_server_info_listview.addFooterView(mlvQuery_footer);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps mServerList directly, so changes made by the handler appear after
        // notifyDataSetChanged.
        serverInfoAdapter = new PopulationServerInfoAdapter(mContext, R.layout.com_list_popu_serverinfo, mServerList);
        mPopulation_server_info_listview.setAdapter(serverInfoAdapter);
        // 下拉刷新事件
        loadpullList();
    }

    /**
     * 下拉列表事件
     */
    private void loadpullList() {
        // Position 0, the footer row and rows without an item are ignored.
        mPopulation_server_info_listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }

                if (view == mlvQuery_footer) return;
                PopulationServerVo vo = (PopulationServerVo) parent.getItemAtPosition(position);
                if (vo == null) return;
            }
        });
        mPopulation_server_info_listview.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded first so the list view's own pull-to-refresh handling still sees every
                // scroll state.
                mPopulation_server_info_listview.onScrollStateChanged(view, scrollState);
                // 数据为空--不用继续下面代码了
                if (mServerList.size() == 0) return;

                // 判断是否滚动到底部
                boolean scrollEnd = false;
                // Any failure to locate the footer counts as not at the end, so no load is
                // started.
                try {
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // A tag of 1 means another page may exist. Setting it to 2 before the load starts
                // stops further scroll events from starting duplicate loads until the handler sets
                // a new state.
                int lvDataState = StringUtils.toInt(mPopulation_server_info_listview.getTag());
                if (scrollEnd && lvDataState == 1) {
                    mPopulation_server_info_listview.setTag(2); // 设置正在加载更多
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Forwarded so the list view can follow the scroll position for its
                // pull-to-refresh header.
                mPopulation_server_info_listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mPopulation_server_info_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Refresh reloads from page 1; action 2 makes the handler replace the list and
                // close the refresh header.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        // 用线程更新采集list
        mlvQueryHandler = new Handler() {
            // Runs on the thread that created it, the one running onActivityCreated, so it may
            // touch the views and the adapter. A non-negative what is the row count of the page
            // just loaded.
            public void handleMessage(Message msg) {
                if (msg.what >= 0) {
                    List<PopulationServerVo> datas = (List<PopulationServerVo>) msg.obj;
                    List<PopulationServerVo> newdata = new ArrayList<PopulationServerVo>();
                    // Action 0 leaves the list unchanged but still updates the footer state below.
                    switch (msg.arg1) {
                        case 0:
                            break;
                        case 1:
                        case 2:// 加载最新数据或刷新
                            if (mServerList != null) {
                                mServerList.clear();
                            } else {
                                mServerList = new ArrayList<PopulationServerVo>();
                            }
                            mServerList.addAll(datas);
                            break;
                        case 3:// 加载更多数据
                            if (mServerList.size() > 0) {
                                // Rows already held are skipped by id, so pages that overlap after
                                // new data shifts on the server add no duplicates. For example,
                                // with ids A, B held and a new page B, C, only C is appended.
                                for (PopulationServerVo vo : datas) {// 若上一页的数据与当前页有重复,过滤掉
                                    boolean got = false;
                                    for (PopulationServerVo c : mServerList) {
                                        if (TextUtils.equals(vo.getId(), c.getId())) {
                                            got = true;
                                            break;
                                        }
                                    }
                                    if (!got) {
                                        mServerList.add(vo);
                                        newdata.add(vo);
                                    }
                                }
                            } else {
                                // With nothing held there is nothing to clash with, so the whole
                                // page is appended.
                                mServerList.addAll(datas);
                            }
                            break;
                    }

                    mCurrentRecord = mServerList.size() + 1;

                    // Pages hold at most 10 rows, so fewer than 10 marks the last page. With 7
                    // rows the tag becomes 3 (full). With exactly 10 it becomes 1, and if that
                    // page was the last one, the next load more finds no further page, sends what
                    // = 1 with an empty list, and lands here as full.
                    if (msg.what < 10) {// 数据加载完毕
                        mPopulation_server_info_listview.setTag(3);
                        serverInfoAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {// 有下一页数据
                        mPopulation_server_info_listview.setTag(1);
                        serverInfoAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mPopulation_server_info_listview.setTag(1);
                    // The tag was set back to 1 so that a later scroll to the bottom retries the
                    // load.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // No error object gives a generic toast, an AppException shows its own toast,
                    // and anything else is shown through its text.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }

                // An empty list overrides every other state, including an error, with 4 and the
                // empty text. The scroll listener also returns early on an empty list, so no load
                // more is attempted.
                if (mServerList.size() == 0) {
                    mPopulation_server_info_listview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a refresh closes the pull header, stamping it with the current time, and
                // scrolls back to the top.
                if (msg.arg1 == 2) {// 刷新
                    mPopulation_server_info_listview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mPopulation_server_info_listview.setSelection(0);
                }
            }
        };
        // The first load runs after the handler exists, because the loader posts its result to
        // that handler.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 线程加载数据
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        // Each call starts its own thread. The result always comes back through the handler and is
        // never applied on this thread.
        new Thread() {
            public void run() {
                Looper.prepare();
                // Locking the fragment makes loads run one at a time, because getQuery writes the
                // shared paging fields and mMessage.
                synchronized (PopulationServerInfoFrag.this) {
                Message msg = new Message();
                List<PopulationServerVo> lvDataTmp = null;
                if (action == 1 || action == 2) {
                    // Both paging counters start over, so a refresh always starts from the first
                    // page.
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        lvDataTmp = getQuery(mCurrentPageno);
                        // If getQuery returned null after a failed response or an AppException,
                        // size() throws, and the catch turns this into what = -1 carrying
                        // mMessage.
                        msg.what = lvDataTmp.size();
                        msg.obj = lvDataTmp;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // 加载更多
                if (action == 3) {
                    try {
                        // More is fetched only while pages remain. Otherwise what = 1 with an
                        // empty list lets the handler mark the list as full without a network
                        // call.
                        if (mCurrentPageno < mtotalPageCount) {
                            lvDataTmp = getQuery(mCurrentPageno + 1);
                            msg.what = lvDataTmp.size();
                            msg.obj = lvDataTmp;
                        } else {
                            msg.what = 1;
                            msg.obj = new ArrayList<PopulationServerVo>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // arg1 tells the handler whether to replace the list (1, 2) or append to it (3).
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Sends {"populationId": id} as JSON to the "popServiceInfoQuery" query with a page size of
     * 10. On success it updates the paging fields and parses the data with Gson using the date
     * format yyyy-MM-dd HH:mm:ss. On a failed response or an AppException it stores the
     * description or the exception in mMessage and returns null.
     */
    protected List<PopulationServerVo> getQuery(int curPageo) {
        try {
            List<PopulationServerVo> list = new ArrayList<PopulationServerVo>();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("populationId", mPopulationId);
            String meter = GSONUtils.objToJson(map);
            vo = EvaluateBll.getComDbListByQueryParam(meter, "popServiceInfoQuery",
                    curPageo, 10);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<PopulationServerVo> lists = gson.fromJson(vo.getData(),
                        new TypeToken<List<PopulationServerVo>>() {
                        }.getType());
                // An empty page still returns an empty list, not null, but also leaves a message
                // in mMessage.
                if (lists.size() == 0) {
                    mMessage = "查询不到数据";
                } else {
                    list = lists;
                }
                return list;
            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
            return null;
        }
    }
}
