/*
 * Shows a paged list of inspection records, filtered by the start time, end time and place passed
 * in as arguments plus the grid code of the application context. Pages of 10 records are fetched
 * on a background thread by getQuery and posted as a Message to a handler on the main thread; the
 * handler merges them into populationList and updates the footer text, header count and list tag.
 * The tag records the paging state and controls whether scrolling to the footer fetches the next
 * page. Pull-to-refresh reloads page 1, and tapping a row opens InspectPopRecordDetailActivity for
 * that record.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.Fragment;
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

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectRecordListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectPopRecordDetailActivity;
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

/***
 * 查看督查记录fragment
 */
public class InspecRecordInquireListViewFrag extends Fragment {
    private Context mContext;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * Besides the rows, this list's tag holds the paging state: the handler sets 1 (more pages may
     * exist), 3 (last page reached) or 4 (no rows), the scroll listener sets 2 while a page loads,
     * and only 1 lets a scroll trigger a load.
     */
    private PullToRefreshListView mQuerylistview;
    private BaseAdapter mBaseAdapter = null;
    /**
     * Created in loadpullList on the main thread, so handleMessage runs on the UI thread even
     * though the loads run on worker threads.
     */
    private Handler mlvQueryHandler;

    private String condition;

    private String curTag = null;//当前元素

    /**
     * Page number the server last reported; reset to 1 for a fresh load, and a scroll load asks
     * for this value plus one.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;

    /**
     * Both totals are written by getQuery from the last successful response; mtotalPageCount
     * decides whether a scroll load asks the server at all, and mTotalCount feeds the header text.
     */
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    private TextView mlvQuery_head_totalcount;
    /**
     * Error detail for the handler: a String from the server description or an AppException caught
     * in getQuery. A failed load sends whatever it holds at that moment.
     */
    private Object mMessage = null;

    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<InspectRecordListVo> populationList = new ArrayList<>();

    private HttpPageVo vo;

    private String screening;
    private List mRecordList;

    private String condition_startTime, condition_endTime, condition_inspection_place;

    /**
     * Filter values travel in the arguments Bundle under the keys "startTime", "endTime" and
     * "inspection_place", which onCreate reads back.
     */
    public static InspecRecordInquireListViewFrag newInstance(String startTime, String endTime, String inspection_place) {
        InspecRecordInquireListViewFrag inspectionFragment = new InspecRecordInquireListViewFrag();
        Bundle args = new Bundle();
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        args.putString("inspection_place", inspection_place);
        inspectionFragment.setArguments(args);
        return inspectionFragment;
    }

    public InspecRecordInquireListViewFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            condition_startTime = getArguments().getString("startTime");
            condition_endTime = getArguments().getString("endTime");
            condition_inspection_place = getArguments().getString("inspection_place");
        }
        // The cast requires the application object to be an AppContext; the grid code it returns
        // overwrites the empty default and becomes the sysGridCode filter.
        mGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The list needs a parent for layout parameters but must not be attached here, since the
        // fragment returns it as its root view.
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // The footer shows the load state text and a progress bar; the item click and scroll
        // handlers both compare against this exact view instance.
        mQuerylistview.addFooterView(mlvQuery_footer);
        // Header with the total record count, set once at least one row is loaded.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        return mQuerylistview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list as it is; this one clears the rows and runs the
        // whole setup again, including a fresh page-1 load.
        if (resultCode == -3) {
            populationList.clear();
            loadpullList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built over populationList itself, so later in-place changes to that list
        // show up after notifyDataSetChanged.
        mBaseAdapter = new InspectRecordListAdapter(mContext, populationList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }



    /**
     * Attaches the click, scroll and refresh listeners, builds the handler that applies results,
     * and starts the first load with action 1. It is called again from onActivityResult, which
     * replaces every listener and the handler.
     */
    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // The first two positions are treated as non-data rows, so a data row at position
                // p maps to list index p - 2; for example position 2 opens the first record.
                if (index == 0 || index == 1 || view == mlvQuery_footer) {//排除点击列表头跟最后一个listview_footer.xml
                    return;
                }
                InspectRecordListVo vo = populationList.get(index - 2);
                if (vo == null)
                    return;
                Intent intent = new Intent(getActivity(), InspectPopRecordDetailActivity.class);
                intent.putExtra("RecordCode", vo.getRecord_code());
                startActivity(intent);
            }
        });

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The event is passed to the list widget first, before the early return below, so
                // it is forwarded even when there are no rows.
                mQuerylistview.onScrollStateChanged(view, scrollState);

                if (populationList.size() == 0)
                    return;

                boolean scrollEnd = false;
                try {

                    // The footer counts as reached when its position is the last visible one; any
                    // exception while finding it is taken as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // 1 = 空闲可加载，2 = 加载中，3 = 滚动加载下一页
                if (scrollEnd && lvDataState == 1) {
                    // Marking the list as loading before the request starts keeps further scroll
                    // events from starting a second load of the same page.
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // Action 3 computes the page inside the worker thread from the shared page
                    // number, not from the value passed here.
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            }
        });

        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Action 2 reloads from page 1, regardless of the tag, so it also works after the
                // list reached the empty or full state.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // what holds the number of rows fetched, or -1 when the load failed; arg1 holds
                // the action that started the load.
                if (msg.what >= 0) {

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    List<InspectRecordListVo> lv = (List) msg.obj;
                    List<InspectRecordListVo> lvDate = new ArrayList<>();
                    // arg1: 1 = 初始加载，2 = 下拉刷新，3 = 滚动加载
                    switch (msg.arg1) {
                        // Initial load and refresh replace all rows; a null list is recreated
                        // before the new page is added.
                        case 1:
                        case 2:
                            if (populationList != null) {
                                populationList.clear();
                            } else {
                                populationList = new ArrayList<>();
                            }
                            populationList.addAll(lv);
                            break;
                        // A scroll load appends only records whose id is not already listed,
                        // compared with TextUtils.equals. For example, with ids A and B shown, a
                        // page of B and C appends only C.
                        case 3:
                            if (populationList.size() > 0) {
                                for (InspectRecordListVo inspectionInfoVo : lv) {
                                    boolean b = false;
                                    for (InspectRecordListVo populationInitail : populationList) {
                                        if (TextUtils.equals(inspectionInfoVo.getId(), populationInitail.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        populationList.add(inspectionInfoVo);
                                        lvDate.add(inspectionInfoVo);
                                    }
                                }
                            } else {
                                populationList.addAll(lv);
                            }
                            break;
                    }

                    // Paging state follows the page size of 10 used in getQuery: fewer than 10
                    // rows means the last page was reached, exactly 10 means another page may
                    // exist.
                    mCurrentRecord = populationList.size() + 1;
                    if (msg.what < 10) {//数据量=总数
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {//数据量=10要进行一次累抬判断
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    {
                        // After an error the tag goes back to 1, so the next scroll to the footer
                        // retries the load.
                        mQuerylistview.setTag(1);
                        mlvQuery_foot_more.setText(R.string.load_error);
                        if (msg.obj == null) {
                            ToastUtils.showToast(mContext, "加载出错");
                        } else if (msg.obj instanceof AppException) {
                            ((AppException) msg.obj).makeToast(mContext);
                        } else {
                            ToastUtils.showToast(mContext, msg.obj.toString());
                        }
                    }
                }

                // Runs after both success and error. An empty list sets tag 4, which stops scroll
                // loading until a refresh; otherwise the header shows the server's total, not the
                // row count.
                if (populationList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                } else {
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // A refresh is completed here even when it failed, so the pull-to-refresh header
                // never stays in its refreshing state.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    private void loadLvQueryData(final String tag, final int pageIndex,
                                 final Handler handler, final int action) {

        // Each load gets its own thread; Looper.prepare gives the thread a looper, but the thread
        // never starts a message loop.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // Locking the fragment makes loads run one at a time, so the paging fields read
                // and written by getQuery are not updated by two threads at once.
                synchronized (InspecRecordInquireListViewFrag.this) {
                // A null result from getQuery fails on size() and lands in the catch, so server
                // errors and exceptions both reach the handler as what = -1.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1; //全新加载，加载条数还原
                    mCurrentPageno = 1;    // 请求页面还原
                    try {
                        List<InspectRecordListVo> lvData = getQuery(mCurrentPageno);
                        msg.what = lvData.size();
                        msg.obj = lvData;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // With 3 total pages and page 3 last loaded, 3 < 3 is false and no request
                        // is made.
                        if ((mCurrentPageno < mtotalPageCount)) {//未满总页数的情况下才进行
                            // The page after the one last returned is requested; mCurrentPageno
                            // moves only when getQuery succeeds.
                            List<InspectRecordListVo> lvData = getQuery(mCurrentPageno + 1);
                            msg.what = lvData.size();
                            msg.obj = lvData;
                        } else {
                            // An empty page reported as one row makes the handler take the
                            // short-page branch, which sets the tag to 3 and shows the full-list
                            // footer text.
                            msg.what = 1;
                            msg.obj = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // Results that arrive when the fragment has no view are dropped, so the handler
                // never touches views of a destroyed fragment. The tag stays at its loading value
                // until the next refresh.
                if (getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    private String mGridCode = "";

    /**
     * Builds a JSON filter from the non-empty conditions, fetches one page of 10 records, and
     * stores the paging totals in fields. Returns the parsed rows, or null after a failed response
     * or an AppException, in which case mMessage holds the reason.
     */
    protected List<InspectRecordListVo> getQuery(int pageIndex) {
        try {

            List<InspectRecordListVo> list = new ArrayList<InspectRecordListVo>();
            Map<String, Object> queryMap = new HashMap<String, Object>();

            if (!StringUtils.isEmpty(mGridCode)) {
                queryMap.put("sysGridCode", mGridCode);
            }
            if (!StringUtils.isEmpty(condition_startTime)) {
                queryMap.put("beginTime", condition_startTime);
            }
            if (!StringUtils.isEmpty(condition_endTime)) {
                queryMap.put("endTime", condition_endTime);
            }

            if (!StringUtils.isEmpty(condition_inspection_place)) {
                queryMap.put("inspection_place", condition_inspection_place);
            }
            String strQueryParam = GSONUtils.objToJson(queryMap);
            // The page size 10 here is the same number the handler compares what against.
            vo = EvaluateBll.getComDbListByQueryParam(strQueryParam, "queryInspectionRecordByPage", pageIndex, 10);
            // Paging fields change only on a successful response, so a failed scroll load keeps
            // the same page number and a retry asks for that page again.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();

                // The row data arrives as a JSON string; dates in it are parsed with the
                // yyyy-MM-dd pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                list = gson.fromJson(vo.getData(), new TypeToken<List<InspectRecordListVo>>() {
                }.getType());
                // An empty page still returns an empty list, so the handler receives what = 0; the
                // message is kept in case a later load fails.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<InspectRecordListVo>();
                }
            } else {
                // The server's description becomes the toast text when the caller turns the null
                // result into an error message.
                mMessage = vo.getResponseDesc();
                return null;
            }

            return list;


        } catch (AppException e) {
            // Storing the exception lets the handler show it with its own makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        return null;

    }

}
