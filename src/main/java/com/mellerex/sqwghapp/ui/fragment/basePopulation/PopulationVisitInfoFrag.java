/*
 * Shows the paged list of visit records for one population id, with pull-to-refresh at the top and
 * a next-page load when the footer scrolls into view. Each load runs getQuery on a new background
 * thread, which posts a Message to mlvQueryHandler on the main thread. In that Message, what holds
 * the row count or -1, arg1 the action (1 initial, 2 refresh, 3 next page), and obj the rows or
 * the error detail. The handler merges rows into mVisitList, updates the adapter and footer text,
 * and keeps a load state in the list view's tag: 1 more available, 2 loading, 3 all loaded, 4
 * empty.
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
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.PopulationVisitInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.PopulationVisitVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopulationVisitInfoFrag extends Fragment {

    private View mView;
    private Context mContext;

    // Handler
    private Handler mlvQueryHandler;

    // listView
    private PullToRefreshListView mPopulation_visit_info_listview; // listview控件
    private View mlvQuery_footer; // listview的脚部布局
    private ProgressBar mlvQuery_foot_progress; // "加载" 脚部进度条

    private TextView mlvQuery_foot_more; // 脚部提示控件(加载...)

    private PopulationVisitInfoAdapter visitInfoAdapter;

    //查询条件
    private String curTag = null;
    /**
     * Page last reported by the server; refresh resets it to 1 and a scroll load asks for this
     * value plus one.
     */
    private int mCurrentPageno = 1;
    /**
     * Set to list size plus one after each result and reset to 1 on refresh.
     */
    private int mCurrentRecord = 1;
    private int mtotalPageCount = 0;// 总页码
    private int mTotalCount = 0;// 总记录数
    /**
     * Error detail passed from getQuery to the handler: a message string, the server's response
     * description or an AppException.
     */
    private Object mMessage = null;
    private HttpPageVo vo;

    /**
     * Read from the fragment arguments in onCreate and sent as the only query filter.
     */
    private String mPopulationId;
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";

    /**
     * Handed to the adapter in onActivityCreated; the handler edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List<PopulationVisitVo> mVisitList = new ArrayList<PopulationVisitVo>();

    /**
     * Stores the id in the argument bundle so onCreate can read it back, also when the system
     * recreates the fragment.
     */
    public static PopulationVisitInfoFrag newInstance(String populationId) {
        PopulationVisitInfoFrag fragment = new PopulationVisitInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, populationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, and for toasts and strings used later from the handler.
        mContext = getActivity();
        if (getArguments() != null) {
            mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_population_visit_info, container, false);
        //list 初始化
        mPopulation_visit_info_listview = (PullToRefreshListView) mView.findViewById(R.id.population_visit_info_listview);
        // The footer is inflated without a parent and added as a list footer; its position is
        // later compared with the last visible position to detect the bottom.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mPopulation_visit_info_listview.addFooterView(mlvQuery_footer);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        visitInfoAdapter = new PopulationVisitInfoAdapter(mContext, R.layout.com_list_popu_visitinfo, mVisitList);
        mPopulation_visit_info_listview.setAdapter(visitInfoAdapter);
        // Wires the listeners and starts the first load.
        loadpullList();
    }


    /**
     * The listeners are registered before mlvQueryHandler is assigned, but they fire later on the
     * main thread, after this method has assigned it.
     */
    private void loadpullList() {
        // ListViewItem点击事件
        mPopulation_visit_info_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击分页栏但数据加载未完毕时退出
                if (position == 0 || view == mlvQuery_footer)
                    return;
            }
        });

        // ListView滚动事件
        mPopulation_visit_info_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滑动状态改变时
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Forwarded so the pull-to-refresh view keeps tracking its own header state.
                mPopulation_visit_info_listview.onScrollStateChanged(view,
                        scrollState);
                // With no rows there is nothing to page.
                if (mVisitList.size() == 0) {
                    return;
                }
                //数据是否到低部
                boolean scrollEnd = false;
                try {
                    // The list is at its end when the footer is the last visible row; if the
                    // lookup throws, the scroll counts as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }
                //判断加载状态
                int lvDataState = StringUtils.toInt(mPopulation_visit_info_listview.getTag());
                // Only state 1 starts a next-page load; setting 2 first stops further scroll
                // events from starting more loads until the handler sets a new state.
                if (scrollEnd && lvDataState == 1) {
                    // 设置加载状态
                    mPopulation_visit_info_listview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
                            3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mPopulation_visit_info_listview.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });

        // Listview 头部下拉刷新监听器
        mPopulation_visit_info_listview
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh restarts from page 1 and replaces the list.
                        loadLvQueryData(curTag, 1, mlvQueryHandler,
                                2);
                    }
                });

        // Created here on the main thread, so it binds to the main looper and each worker message
        // is handled where views may be changed.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A count of 0 or more means success; -1 is the only error code the worker sends.
                if (msg.what >= 0) {
                    @SuppressWarnings("unchecked")
                    List<PopulationVisitVo> lvData = (List<PopulationVisitVo>) msg.obj;
                    List<PopulationVisitVo> list = new ArrayList<PopulationVisitVo>();
                    switch (msg.arg1) {
                        case 1:// 初始化数据
                        case 2:// 刷新数据
                            if (mVisitList != null)
                                mVisitList.clear();
                            else
                                mVisitList = new ArrayList<PopulationVisitVo>();
                            // Initial load and refresh replace the whole list with the new page.
                            mVisitList.addAll(lvData);
                            break;
                        case 3:// 滑动到底部数据
                            // For a next page, rows whose id is already listed are skipped,
                            // compared with TextUtils.equals; ids A,B plus a page of B,C give
                            // A,B,C.
                            if (mVisitList.size() > 0) {
                                boolean isExist = false;
                                for (PopulationVisitVo cj : lvData) {
                                    isExist = false;
                                    for (PopulationVisitVo cjTemp : mVisitList) {
                                        if (TextUtils.equals(cj.getId(), cjTemp.getId())) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist) {
                                        mVisitList.add(cj);
                                        list.add(cj);
                                    }
                                }
                            } else {
                                mVisitList.addAll(lvData);
                            }
                            break;
                    }

                    // 记录当前记录数
                    mCurrentRecord = mVisitList.size() + 1;
                    // A page shorter than the page size of 10 means the end: 7 rows set state 3
                    // and the full text, exactly 10 set state 1 so the next scroll loads again. A
                    // full last page therefore takes one more scroll, answered with what 1 and an
                    // empty list.
                    if (msg.what < 10) { // 判断是否已经加载完毕
                        mPopulation_visit_info_listview.setTag(3);
                        visitInfoAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mPopulation_visit_info_listview.setTag(1);
                        visitInfoAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // 有异常出现
                    mPopulation_visit_info_listview.setTag(1);
                    // State 1 above lets a later scroll retry the load.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // The toast shows a generic text when there is no detail, the exception's own
                    // toast for an AppException, or the detail's text otherwise.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else
                        ToastUtils.showToast(mContext, msg.obj.toString());

                }
                // An empty list overrides any state set above with 4, also after an error.
                if (mVisitList.size() == 0) {
                    mPopulation_visit_info_listview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull-to-refresh needs its header closed; it is labelled with the update
                // time and the list returns to the top.
                if (msg.arg1 == 2) {
                    // 点击刷新调用
                    mPopulation_visit_info_listview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mPopulation_visit_info_listview.setSelection(0);
                }
            }
        };
        // Initial load of page 1; curTag stays null in this class.
        this.loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }


    /**
     * Runs one load on a new thread and reports to handler with the given action.
     */
    private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler,
                                 final int action) {
        new Thread() {
            public void run() {
                Looper.prepare();
                // Locking on the fragment makes overlapping loads run one after another, so the
                // paging counters are not updated by two queries at once.
                synchronized (PopulationVisitInfoFrag.this) {
                Message msg = new Message();
                boolean isRefresh = false;
                if (action == 1 || action == 2)
                    isRefresh = true;
                if (isRefresh) {
                    // Initial load and refresh reset the counters before asking for page 1.
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<PopulationVisitVo> list = getQuery(mCurrentPageno);
                        // getQuery returns null on failure, so list.size() throws and the catch
                        // turns that into what -1 with mMessage as obj.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // At or past the last page no request is sent; what 1 with an empty list
                        // makes the handler mark the list fully loaded. With 3 pages and page 3
                        // loaded, 3 >= 3.
                        if (mCurrentPageno >= mtotalPageCount) {
                            msg.what = 1;
                            msg.obj = new ArrayList<PopulationVisitVo>();
                        } else {
                            // getQuery then overwrites mCurrentPageno with the page the server
                            // reports.
                            List<PopulationVisitVo> list = getQuery(mCurrentPageno + 1);
                            msg.what = list.size();
                            msg.obj = list;
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The handler uses arg1 to choose between replacing and appending, and whether to
                // close the refresh header.
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }

                .start();
    }

    /**
     * Fetches one page of 10 records filtered by population id and returns the parsed rows, an
     * empty list when the page has none, or null on failure with the reason left in mMessage.
     */
    @SuppressWarnings("rawtypes")
    protected List<PopulationVisitVo> getQuery(int pageindex) {
        try {
            List<PopulationVisitVo> volist = new ArrayList<PopulationVisitVo>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The filter is sent as a one-key JSON object.
            map.put("populationId", mPopulationId);
            String FilterString = GSONUtils.objToJson(map);
            // Query name and page size are fixed; the response also carries the paging totals.
            vo = EvaluateBll.getComDbListByQueryParam(FilterString, "popVisitRecordQuery", pageindex, 10);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // Paging fields are stored only on success, so a failed request leaves the
                // previous counters in place.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();// 当前查询的总页码
                mTotalCount = vo.getTotalCount();// 当前查询的总记录数
                // Date fields in the data are parsed with this pattern.
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                Type itemType = new TypeToken<List<PopulationVisitVo>>() {
                }.getType();
                volist = gson.fromJson(vo.getData(), itemType);
                // An empty page is still a success; the handler receives what 0.
                if (volist.size() == 0) {
                    mMessage = "查询不到数据";
                    volist = new ArrayList<PopulationVisitVo>();
                }
                return volist;
            } else
                mMessage = vo.getResponseDesc();
        } catch (AppException e) {
            // The exception itself is kept so the handler can show its own toast.
            mMessage = e;
            e.printStackTrace();
        }
        // Reached after a non-success response or an AppException.
        return null;
    }
}
