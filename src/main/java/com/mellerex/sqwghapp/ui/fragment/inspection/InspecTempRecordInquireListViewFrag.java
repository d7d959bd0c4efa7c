/*
 * Lists the locally stored inspection records for one place and date range in a pull-to-refresh
 * list, and lets each row be edited or deleted together with its linked people, vehicles and
 * suspicious items. Each load runs on a new worker thread that queries the record DAO and posts
 * the rows, or the caught exception, to a main-thread Handler. That handler replaces or extends
 * offlineList and updates the adapter, the count header and the footer text. The list view's tag
 * carries the paging state the scroll listener reads: 1 ready for more, 2 loading, 3 no more, 4
 * empty. loadpullList must run after onActivityCreated has built the adapter, because the handler
 * it installs calls notifyDataSetChanged on it.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectTempRecordListAdapter;
import com.mellerex.sqwghapp.dao.inspection.InspectCarDao;
import com.mellerex.sqwghapp.dao.inspection.InspectPopDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordCarRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordPopRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectSuspiciousItemDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarRelateInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopRelateInfo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionAddActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 临时记录查询列表
 */
public class InspecTempRecordInquireListViewFrag extends Fragment implements
        View.OnClickListener {

    /**
     * Set from getActivity() in onCreate and used for the header TextView, the toasts, the edit
     * Intent and the adapter.
     */
    private Context mContext;

    private HttpPageVo vo;
    /**
     * Query界面的ListView和适配器
     **/
    private PullToRefreshListView mQuerylistview;
    private BaseAdapter mBaseAdapter = null;
    private List mRecordList;
    /**
     * LvQuery的底部视图，包括一个进度条和一个TextView
     **/
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private TextView mlvQuery_head_totalcount;
    /**
     * Built in loadpullList on the main thread, so messages posted by the worker threads in
     * loadLvQueryData are handled on the UI thread.
     */
    private Handler mlvQueryHandler;

    private String condition;

    private String screening;

    /**
     * 主要用于下拉刷新的使用
     */
    private String curTag = null;

    /**
     * Written by the worker thread: reset to 1 on actions 1 and 2, and advanced by one on action 3
     * before that page is fetched.
     */
    private int mCurrentPageno = 1;// 当前的页数默认为1

    private int mCurrentRecord = 1;// 当前的页记录

    /**
     * Action 3 fetches another page only while mCurrentPageno is below this value; otherwise it
     * posts an empty list with what = 1.
     */
    private int mtotalPageCount = 0;// 总的页数

    private int mTotalCount = 0;// 总记录数

    /**
     * Holds every row shown and is handed to the adapter. The handler clears and refills it or
     * appends to it, and the item click handler and the header count read it.
     */
    private List<InspectRecordBaseInfo> offlineList = new ArrayList<InspectRecordBaseInfo>();

    // 设置起止时间 查询点
    private String condition_endTime = "";
    /**
     * These filter values are read from the arguments in onCreate and stay empty strings when the
     * fragment has no arguments.
     */
    private String condition_inspection_place = "";
    private String condition_startTime = "";


    /**
     * Uses one day as both ends of the range: curTimeYMD is stored as both startTime and endTime,
     * and screening as inspection_place, under the keys onCreate reads back.
     */
    public static InspecTempRecordInquireListViewFrag newInstance(String condition, String curTimeYMD, String screening) {
        InspecTempRecordInquireListViewFrag frag = new InspecTempRecordInquireListViewFrag();
        Bundle bundle = new Bundle();
        bundle.putString("startTime", curTimeYMD);
        bundle.putString("endTime", curTimeYMD);
        bundle.putString("inspection_place", screening);
        frag.setArguments(bundle);
        return frag;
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.activity_listview, container, false);
        // The inflated layout's root is itself the pull-to-refresh list, so it is cast directly
        // and returned as the fragment view.
        mQuerylistview = (PullToRefreshListView) rootView;
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        // The footer shows the load state text and a progress bar. The scroll listener compares
        // the footer's position with the last visible one to decide when to load more.
        mQuerylistview.addFooterView(mlvQuery_footer);
        // This header row shows the record count. The item click handler treats it, together with
        // position 0, as a non-record row.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(android.view.Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code -3 empties the list before the reload. Any other result, including a cancel,
        // still calls loadpullList, which reinstalls the listeners and handler and reloads page
        // one.
        if (resultCode == -3) offlineList.clear();

        loadpullList();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is passed as the click listener so the row buttons reach onClick with the
        // record id in their tag.
        mBaseAdapter = new InspectTempRecordListAdapter(mContext,
                offlineList, this);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();

    }

    private void loadpullList() {

        /**
         * 点击事件监听器
         */
        mQuerylistview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Positions 0 and 1 are header rows, so the record index is the position
                        // minus 2; for example, position 2 maps to offlineList.get(0).
                        if (position == 0 || position == 1
                                || view == mlvQuery_footer) {
                            return;
                        }
                        InspectRecordBaseInfo record = offlineList.get(position - 2);
                    }
                });

        /**
         * 下滑加载更多数据
         */

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);

                // With no rows there is nothing to page past, so load-more is skipped.
                if (offlineList.size() == 0) {
                    return;
                }

                boolean loadMore = false;
                try {

                    // Loads more only when the footer is the last visible row. Any exception from
                    // the position lookup counts as not having reached the end.
                    loadMore = view
                            .getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition();
                } catch (Exception e) {
                    loadMore = false;
                }
                int state = StringUtils.toInt(mQuerylistview.getTag());

                // Only state 1 allows a fetch. Setting the state to 2 first keeps later scroll
                // events from starting a second load while this one runs.
                if (loadMore && state == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });

        /**
         * 下拉刷新，用户主动执行
         */
        mQuerylistview
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Action 2 reloads page one and replaces the list; the handler then ends
                        // the refresh animation.
                        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                    }

                });

        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what holds the row count on success and -1 on failure, and arg1 holds the action
                // (1 first load, 2 refresh, 3 load more).
                if (msg.what >= 0) {
                    List mResultList = (List) msg.obj;
                    List mlistForUpdata = new ArrayList();// 更新用集合
                    Boolean existOffImportant;// 标记记录是否已存在
                    int iflistViewPosition = msg.arg1;
                    switch (iflistViewPosition) {
                        case 1:
                        case 2:
                            if (offlineList != null) {
                                offlineList.clear();
                            } else {
                                offlineList = new ArrayList<InspectRecordBaseInfo>();
                            }
                            offlineList.addAll(mResultList);
                            break;
                        // Load more appends only records whose getId() matches none already
                        // listed, so overlapping pages do not duplicate rows. For example,
                        // existing ids A and B plus fetched B and C leave A, B, C.
                        case 3:
                            if (offlineList.size() > 0) {
                                for (InspectRecordBaseInfo InspectRecord : (List<InspectRecordBaseInfo>) mResultList) {
                                    existOffImportant = false;
                                    for (InspectRecordBaseInfo InspectRecordOld : offlineList) {
                                        if (InspectRecord.getId() == InspectRecordOld
                                                .getId()) {
                                            existOffImportant = true;
                                            break;
                                        }
                                    }
                                    if (!existOffImportant) {
                                        offlineList.add(InspectRecord);
                                        mlistForUpdata.add(InspectRecord);
                                    }
                                }
                            } else {
                                offlineList.addAll(mResultList);
                            }
                            break;
                    }

                    // Set to one past the number of rows held; for example, 12 rows give 13.
                    mCurrentRecord = offlineList.size() + 1;// 当前的记录数目

                    // Fewer than 10 rows is taken as the last page, so the state becomes 3 and
                    // load-more stops. 10 or more rows keep the state at 1, so the next scroll to
                    // the footer asks for another page.
                    if (msg.what < 10) {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }

                } else if (msg.what == -1) {
                    // An error puts the state back to 1, so scrolling to the footer again retries
                    // the load.
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // A null payload gets a generic message, an AppException shows its own toast,
                    // and any other object shows its toString.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // An empty list overrides the state set above with 4 and hides the count header,
                // so scrolling cannot trigger load-more. For example, a first load returning 0
                // rows sets 3 and then 4.
                if (offlineList.size() == 0) {
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                } else {
                    mlvQuery_head_totalcount.setText("共有：" + offlineList.size() + "条");
                }
                // The progress bar is hidden after every message, whether it reports success or an
                // error.
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only the pull-to-refresh path (action 2) ends the refresh header with the update
                // time and scrolls back to the top.
                if (msg.arg1 == 2) {
                    // 判断是否是由于用户下拉刷新导致的加载数据请求
                    mQuerylistview
                            .onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
                                    + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

    }

    /**
     * 加载列表数据
     */
    private void loadLvQueryData(final String tag, final int pageNo,
                                 final Handler handler, final int action) {
        // Runs the query off the UI thread. Views are updated only when the handler processes the
        // posted message.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                int iPageno;
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;// 若为刷新或第一次加载，将这个值重新还原为一
                    mCurrentPageno = 1;// 若为刷新或者第一次加载，将页数重新还原为1
                    try {
                        List<InspectRecordBaseInfo> list = getQuery(mCurrentPageno);
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        // On failure the handler receives the caught exception and shows it as a
                        // toast.
                        msg.obj = e;
                    }
                }
                if (action == 3) {
                    // For example, with mCurrentPageno 1 and mtotalPageCount 3, page 2 is fetched.
                    // Once the two are equal, the branch posts an empty list with what = 1, which
                    // the handler treats as the last page.
                    boolean flag = mCurrentPageno < mtotalPageCount;
                    try {
                        if (flag) {
                            mCurrentPageno++;
                            iPageno = mCurrentPageno;
                            List<InspectRecordBaseInfo> list = getQuery(iPageno);
                            msg.what = list.size();
                            msg.obj = list;
                        } else {
                            msg.what = 1;
                            msg.obj = new ArrayList();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = e;
                    }
                }
                // arg1 carries the action, so the handler knows whether to replace or append and
                // whether to end a pull refresh.
                msg.arg1 = action;
                handler.sendMessage(msg);
            }

        }.start();
    }

    /****************************
     * 功能函数
     *
     **********************/
    protected List<InspectRecordBaseInfo> getQuery(int iPageno) {
        List<InspectRecordBaseInfo> list = new ArrayList<InspectRecordBaseInfo>();
        // One DAO call, filtered by place and the start and end dates, supplies the rows; iPageno
        // is not passed to it.
        list = InspectRecordDao.getInstance().getInspectRecordBaseInfoList(condition_inspection_place, condition_startTime, condition_endTime);
        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The delete and modify buttons carry the record id as a String tag.
        if (id == R.id.list_temprecord_del) {
            delOffline((String) v.getTag());
        } else if (id == R.id.list_temprecord_modify) {//修改
            Intent intent = new Intent(mContext, InspectionAddActivity.class);
            intent.putExtra("status", 1);
            intent.putExtra("record_id", (String) v.getTag());
            // Uses request code 1, and onActivityResult reloads the list when the editor returns.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 删除离线数据
     */
    private void delOffline(String record_id) {
        InspectRecordDao.getInstance().delById(record_id);

        List<String> popOrCarrelateIds = new ArrayList<String>();
        // The relation rows are read before delByRecordId below removes them, because their ids
        // and the linked person and car ids are needed for the deletes that follow.
        List<InspectRecordPopRelateInfo> inspectRecordPopRelateInfoList = InspectRecordPopRelateDao.getInstance().getInspectRecordPopRelateInfoList(record_id);
        if (inspectRecordPopRelateInfoList != null && inspectRecordPopRelateInfoList.size() > 0) {
            for (int i = 0; i < inspectRecordPopRelateInfoList.size(); i++) {
                popOrCarrelateIds.add(inspectRecordPopRelateInfoList.get(i).getId());
                // Each person linked through a relation row is deleted by its pop id, and the
                // relation id is kept for the suspicious-item cleanup.
                InspectPopDao.getInstance().delById(inspectRecordPopRelateInfoList.get(i).getPopId());
            }
        }
        List<InspectRecordCarRelateInfo> inspectRecordCarRelateInfoList = InspectRecordCarRelateDao.getInstance().getInspectRecordCarRelateInfoList(record_id);
        if (inspectRecordCarRelateInfoList != null && inspectRecordCarRelateInfoList.size() > 0) {
            for (int i = 0; i < inspectRecordCarRelateInfoList.size(); i++) {
                popOrCarrelateIds.add(inspectRecordCarRelateInfoList.get(i).getId());
                InspectCarDao.getInstance().delById(inspectRecordCarRelateInfoList.get(i).getCarId());
            }
        }
        if (popOrCarrelateIds.size() > 0) {
            for (int i = 0; i < popOrCarrelateIds.size(); i++) {
                // Suspicious items are keyed by relation id, so each collected person or car
                // relation id removes its items.
                InspectSuspiciousItemDao.getInstance().delByRelaterId(popOrCarrelateIds.get(i));
            }
        }

        InspectRecordPopRelateDao.getInstance().delByRecordId(record_id);
        InspectRecordCarRelateDao.getInstance().delByRecordId(record_id);

        // All the deletes run synchronously on the calling thread before the success toast is
        // shown.
        ToastUtils.showToast(mContext, "删除成功");

        // Reloads page one with action 1, which replaces offlineList so the deleted row
        // disappears.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }
}
