/*
 * Shows the relation records of one city part in a pull-to-refresh list that loads ten rows per
 * page. The id arrives through the fragment arguments and goes into paramMap, which getQuery
 * serializes to JSON for every page request. loadLvQueryData runs each request on a new worker
 * thread and posts the rows to mlvQueryHandler on the main thread, with arg1 naming the action: 1
 * for the first load, 2 for a pull or onRefresh, 3 for load-more from scrolling. The list view's
 * tag holds the paging state that the handler sets and the scroll listener reads: 1 more pages, 2
 * loading, 3 full, 4 empty. onCreateView must run before onActivityCreated, which builds the
 * adapter, listeners and handler and then starts the first load.
 */
package com.mellerex.sqwghapp.ui.fragment.baseCitypart;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CityPartRelationAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.BaseCityPartRelationVo;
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
 * Description:小区信息关联关系列表页面
 */
public class CityPartRelationFrag extends ListFragment {

    /**
     * Argument keys: newInstance writes both values into the bundle and onCreate reads them back.
     */
    public static final String ARG_PARAM_CITYPART_ID = "citypartId";
    public static final String ARG_PARAM2 = "param2";
    private String citypartId;
    private String mParam2;
    /**
     * Filter values stored by onRefresh.
     */
    private String popType = "";
    private String fuzzyCon = "";
    private Context mContext = null;
    /**
     * The same instance is handed to the adapter in onActivityCreated, so the handler edits it in
     * place and calls notifyDataSetChanged instead of replacing it.
     */
    private List<BaseCityPartRelationVo> relationList = new ArrayList<>();
    private PullToRefreshListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private String curTag = null;
    /**
     * Created on the main thread in loadpullList; every list and footer update happens in its
     * handleMessage.
     */
    private Handler mlvQueryHandler;

    private View mlvQuery_header;
    private View mlvQeury_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * Reset to 1 by actions 1 and 2, then overwritten by the page number the server returns in
     * getQuery; load-more asks for the page after it.
     */
    private int mCurrentPageno = 1;
    /**
     * Set to the list size plus one after each successful result.
     */
    private int mCurrentRecord = 1;
    /**
     * 总页数
     */
    private int mtotalPageCount = 0;
    /**
     * 总记录数
     */
    private int mTotalCount = 0;

    /**
     * Failure reason left by getQuery, either a String or the AppException; the worker copies it
     * into msg.obj when what is -1 and the handler picks the toast by its type.
     */
    private Object mMessage = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Lets whichever of the handler or loadPopType finishes first dismiss the onRefresh dialog,
     * and only once.
     */
    private boolean mIsProgressShow = false;
    /**
     * Filled by loadPopType with the unpaged query result.
     */
    private List<BaseCityPartRelationVo> mRegTypelist = new ArrayList<>();

    /**
     * Response of the most recent page request, kept by getQuery.
     */
    private HttpPageVo vo;
    private Map<String, Object> paramMap = new HashMap<>();

    public CityPartRelationFrag() {
    }

    /**
     * Packs both values into the argument bundle that onCreate reads, the usual way to pass
     * fragment parameters.
     */
    public static CityPartRelationFrag newInstance(String citypartId, String param2) {
        CityPartRelationFrag fragment = new CityPartRelationFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CITYPART_ID, citypartId);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            citypartId = getArguments().getString(ARG_PARAM_CITYPART_ID);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // getQuery puts the id again before every request, so this entry is refreshed each time.
        paramMap.put("cityPartId", citypartId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        // Starts alongside the paged load that onActivityCreated begins; the two run
        // independently.
        new loadPopType().execute();
        View view = inflater.inflate(R.layout.frag_building_population, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(android.R.id.list);
        // The scroll listener locates this footer to decide on load-more, and its text and
        // progress bar show the paging state.
        mQuerylistview.addFooterView(mlvQeury_footer);
        return view;
    }

    private void initView(LayoutInflater lay) {
        mlvQeury_footer = lay.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQeury_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQeury_footer.findViewById(R.id.listview_foot_progress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mQuerylistview, which only exists after onCreateView has run.
        mBaseAdapter = new CityPartRelationAdapter(mContext, R.layout.com_list_citypart_relation, relationList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }

    private void loadpullList() {
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // Nothing to page through while the list is empty.
                if (relationList.size() == 0)
                    return;
                boolean loadMore = false;
                try {
                    // Load more only when the footer is the last visible row; if the footer cannot
                    // be located, the exception leaves loadMore false.
                    loadMore = view.getPositionForView(mlvQeury_footer) == view.getLastVisiblePosition();
                } catch (Exception e) {
                    // 无法定位页脚时不加载更多
                }
                // Only state 1 triggers a load; switching to 2 first blocks repeat triggers until
                // the handler sets the next state.
                int state = StringUtils.toInt(mQuerylistview.getTag());
                if (loadMore && state == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // For action 3 the worker requests the page after mCurrentPageno itself.
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // The no-argument Handler binds to the looper of the thread creating it, here the main
        // thread, so this body can touch views; msg.what carries the row count or -1 and arg1 the
        // action.
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (mIsProgressShow) {
                    mProgressDialog.dismiss();
                    mIsProgressShow = false;
                }
                if (msg.what >= 0) {
                    List<BaseCityPartRelationVo> lstVipPreRe = (List<BaseCityPartRelationVo>) msg.obj;
                    List<BaseCityPartRelationVo> lstAdd = new ArrayList<>();
                    boolean isAdd = true;
                    switch (msg.arg1) {
                        // Actions 1 and 2 both replace the whole list with page 1.
                        case 1:
                        case 2://下拉刷新
                            if (relationList != null)
                                relationList.clear();
                            else
                                relationList = new ArrayList<>();
                            relationList.addAll(lstVipPreRe);
                            break;
                        case 3://加载更多，需要排重
                            // With an empty list there is nothing to deduplicate against, so the
                            // rows are appended directly.
                            if (relationList.size() > 0) {
                                for (BaseCityPartRelationVo cusQueryParam : lstVipPreRe) {
                                    isAdd = false;
                                    for (BaseCityPartRelationVo srcQueryParam : relationList) {//先排重
                                        // Duplicates are found by id, by value. isAdd set to true
                                        // here marks a duplicate, so only rows whose id is not
                                        // already in the list are appended.
                                        if (TextUtils.equals(cusQueryParam.getId(), srcQueryParam.getId()))
                                            isAdd = true;
                                    }
                                    if (!isAdd) {
                                        relationList.add(cusQueryParam);
                                        lstAdd.add(cusQueryParam);
                                    }
                                }
                            } else {
                                relationList.addAll(lstVipPreRe);
                            }
                            break;
                    }
                    // With 23 rows already shown this sets 24.
                    mCurrentRecord = relationList.size() + 1;
                    // Pages hold 10 rows, so a short page means no more data and a full one means
                    // more may exist. With 23 records the pages bring 10, 10 and 3 rows; the third
                    // sets tag 3. With exactly 20, page 2 sets tag 1, and the next scroll finds
                    // mCurrentPageno 2 not below 2 and gets what 1 with no rows, which sets tag 3.
                    if (msg.what < 10) {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null)
                        ToastUtils.showToast(mContext, "加载出错");
                    else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        // After a failed first load or refresh the old rows are cleared; after a
                        // failed load-more the rows already shown stay.
                        if (msg.arg1 != 3)
                            relationList.clear();
                        mBaseAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Runs after both paths: an empty page 1 (what 0) first sets tag 3, then this
                // replaces it with 4.
                if (relationList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull or onRefresh closes the pull header with the current time and
                // scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Each call starts a new thread; synchronizing on the fragment makes loads run one at a time
     * so they do not interleave their updates to the page fields.
     */
    private void loadLvQueryData(final String curTag, final int pageindex, final Handler handler, final int action) {
        new Thread() {
            public void run() {
                synchronized (CityPartRelationFrag.this) {
                Looper.prepare();
                Message msg = new Message();
                // Actions 1 and 2 always restart from page 1 regardless of pageindex.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<BaseCityPartRelationVo> lstReadMsg = getQuery(mCurrentPageno);
                        // When getQuery returns null (failed response or AppException), size()
                        // throws here and the catch reports what -1 with mMessage.
                        msg.what = lstReadMsg.size();
                        msg.obj = lstReadMsg;
                        Log.v("what", msg.what + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // With mCurrentPageno 2 and mtotalPageCount 3 this fetches page 3; with
                        // both at 3 it takes the else branch.
                        if (mCurrentPageno < mtotalPageCount) {
                            List<BaseCityPartRelationVo> lstReadMsg = getQuery(mCurrentPageno + 1);
                            msg.what = lstReadMsg.size();
                            msg.obj = lstReadMsg;
                        } else {
                            // What 1 with no rows makes the handler mark the list full without
                            // adding anything.
                            msg.what = 1;
                            msg.obj = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The action travels in arg1 so the handler knows whether to replace or append.
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Returns the parsed rows, an empty list when the page has none, or null when the server
     * reports failure or an AppException occurs, with the reason left in mMessage; on success it
     * also updates the page counters.
     */
    protected List<BaseCityPartRelationVo> getQuery(int mCurrentPage) {
        try {
            List<BaseCityPartRelationVo> list = new ArrayList<>();
            paramMap.put("cityPartId", citypartId);
            String stationparam = GSONUtils.objToJson(paramMap);
            // Page size 10, the number the handler compares against.
            vo = EvaluateBll.getComDbListByQueryParam(stationparam, "cityPartRelationQuery",
                    mCurrentPage, 10);

            // On success the page fields follow the server's numbering, so the next load-more
            // continues from the page actually returned.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {// 验证返回结果请求码是否为0，0为请求返回成功
                // 正常响应
                mCurrentPageno = vo
                        .getCurrentPageNo();// 当前页数
                mtotalPageCount = vo.getTotalPageCount();// 总页数
                mTotalCount = vo.getTotalCount();// 全部记录数

                // Empty data skips parsing and leaves list empty, which leads to the no-data
                // branch below.
                if (!StringUtils.isEmpty(vo.getData())) {//请求返回的值是否为空，非空再进行解析
                    // Parses Date fields written in this pattern.
                    Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    list = g.fromJson(vo.getData(), new TypeToken<List<BaseCityPartRelationVo>>() {
                    }.getType());
                }

                // No rows returns an empty list rather than null, so the worker reports what 0
                // instead of an error.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<>();
                } else {
                    return list;
                }
            } else {
                // The server's description becomes the toast text the handler shows.
                mMessage = vo.getResponseDesc();
            }
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a non-cancelable progress dialog, stores the filter values and reloads page 1 as
     * action 2; the dialog closes in the handler or in loadPopType.
     */
    public void onRefresh(String popType, String fuzzyCon, int mCurPeople) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mIsProgressShow = true;
        this.popType = popType;
        this.fuzzyCon = fuzzyCon;
        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
    }

    /**
     * 异步任务类loadPopType
     */
    private class loadPopType extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs the same query unpaged with paramMap and stores the rows in mRegTypelist; on
         * failure mRegTypelist keeps its previous content.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramMap),
                        "cityPartRelationQuery");
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {// 验证返回结果请求码是否为0，0为请求返回成功
                    Gson gson = new Gson();
                    mRegTypelist = gson.fromJson(vo.getData(),
                            new TypeToken<List<BaseCityPartRelationVo>>() {
                            }.getType());
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the query, closing the onRefresh dialog if the handler
            // has not already done so.
            if (mIsProgressShow) {
                mProgressDialog.dismiss();
                mIsProgressShow = false;
            }
        }
    }
}
