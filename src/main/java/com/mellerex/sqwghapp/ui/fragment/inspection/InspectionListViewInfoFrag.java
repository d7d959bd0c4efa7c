/*
 * Shows a paged list of House records fetched from the server, ten rows per page, with
 * pull-to-refresh at the top and load-more at the footer. Each fetch runs loadLvQueryData on a new
 * thread, which calls getQuery under the fragment's lock and posts the page to mlvQueryHandler.
 * The handler merges the page into mInspectionList on the main thread, then refreshes the adapter
 * and the footer text. The list view's tag holds the load state that the scroll listener and the
 * handler share: 1 more can load, 2 loading, 3 all loaded, 4 empty. Message actions are 1 first
 * load, 2 refresh and 3 load more, and onActivityCreated starts the first load once the adapter is
 * set.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HouseListViewInfoAdapter;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InspectionListViewInfoFrag extends ListFragment {
    private final static String PARAM_TIME = "inspection_time";
    private final static String PARAM_PLACE = "inspection_place";
    private static final int RESULT_OK = Activity.RESULT_OK;

    private Context mContext = null;
    private PullToRefreshListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private Handler mlvQueryHandler;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private String curTag = null;
    /**
     * Last page number the server reported; a load-more asks for the page after it.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    /**
     * Page count worked out in getQuery; load-more stops asking the server once mCurrentPageno
     * reaches it.
     */
    private int mtotalPageCount = 0;
    /**
     * Server's total record count, sent back with the next query.
     */
    private int mTotalCount = 0;
    /**
     * Reason for the last failure, left by getQuery as either a String or an AppException, which
     * the handler turns into a toast.
     */
    private Object mMessage = null;
    /**
     * Rows shown by the adapter; the handler clears and refills this same list in place rather
     * than replacing it.
     */
    private List<House> mInspectionList = new ArrayList<>();

    private String condition_inspectionTime;
    private String condition_inspectionPlace;
    private HttpPageVo vo;

    /**
     * Packs time and place into the arguments so that onCreate can read them back, including after
     * the fragment is recreated.
     */
    public static InspectionListViewInfoFrag newinstance(String time, String place) {
        InspectionListViewInfoFrag list = new InspectionListViewInfoFrag();
        Bundle args = new Bundle();
        args.putString(PARAM_TIME, time);
        args.putString(PARAM_PLACE, place);
        list.setArguments(args);
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        if (getArguments() != null) {
            condition_inspectionTime = getArguments().getString(PARAM_TIME);
            condition_inspectionPlace = getArguments().getString(PARAM_PLACE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        // The footer shows the load state text and a spinner, and it doubles as the marker for
        // having scrolled to the bottom.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        // Added here, before onActivityCreated calls setAdapter, because older ListView versions
        // accept footers only before an adapter is set.
        mQuerylistview.addFooterView(mlvQuery_footer);
        return mQuerylistview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets mInspectionList itself, so the handler's in-place changes followed by
        // notifyDataSetChanged show up in the list.
        mBaseAdapter = new HouseListViewInfoAdapter(
                mContext, R.layout.com_list_house_item,
                mInspectionList);
        ((HouseListViewInfoAdapter) mBaseAdapter).setMode(Attributes.Mode.Single);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }

    private void loadpullList() {
        mQuerylistview.setOnItemClickListener((new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                } else if (view == mlvQuery_footer) {

                } else {

                }
            }
        }));
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes the scroll state on to the pull-to-refresh list before deciding whether
                // to load more.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // 数据为空--不用继续下面代码了
                if (mInspectionList.size() == 0) {
                    return;
                }
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // The footer's position equals the last visible position only when the user
                    // has reached the bottom; any exception here counts as not at the bottom.
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // 1: 还可加载更多; 2: 加载中; 3: 加载更多动作
                if (scrollEnd && lvDataState == 1) {
                    // Tag 2 fails the lvDataState == 1 test, so further scroll events at the
                    // bottom start no second fetch until the handler sets the state again.
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // For action 3 the requested page is mCurrentPageno + 1 inside
                    // loadLvQueryData; the pageIndex passed here is not what picks the page.
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview
                        .onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mQuerylistview
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    public void onRefresh() {
                        // 2: 下拉刷新动作
                        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                    }
                });

        // Built in onActivityCreated on the main thread, so the no-argument constructor binds it
        // to that thread's looper and handleMessage may touch views. msg.what carries the row
        // count, or -1 for an error, and msg.arg1 carries the action.
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                List<House> lst = null;
                List<House> readedList = null;
                if (msg.what >= 0) {
                    lst = (List<House>) msg.obj;
                    readedList = new ArrayList<House>();
                    boolean isFind = false;
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            if (mInspectionList != null) {
                                mInspectionList.clear();
                            } else {
                                mInspectionList = new ArrayList<>();
                            }
                            mInspectionList.addAll(lst);
                            break;
                        // Load-more appends only houses whose id is not already listed. Example:
                        // the list holds ids A and B and the page brings B and C, so only C is
                        // added.
                        case 3:
                            if (mInspectionList.size() > 0) {
                                for (House readNewsVo : lst) {
                                    isFind = false;
                                    for (House empty : mInspectionList) {
                                        // Ids are compared by value.
                                        if (TextUtils.equals(readNewsVo.getId(), empty.getId())) {
                                            isFind = true;
                                            break;
                                        }
                                    }
                                    if (!isFind) {
                                        mInspectionList.add(readNewsVo);
                                        readedList.add(readNewsVo);
                                    }
                                }
                            } else {
                                mInspectionList.addAll(lst);
                            }
                            break;
                    }
                    // Keeps one past the current row count.
                    mCurrentRecord = mInspectionList.size() + 1;
                    // 不足一页--已全部加载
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
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    // Tag 1 was set just above, so scrolling back to the footer retries after an
                    // error.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // With no stored reason a generic load error text is shown; an AppException
                    // shows its own toast, and anything else shows its toString.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Runs after both branches, so an empty list overrides the footer state and text
                // set above, even after an error.
                if (mInspectionList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull-to-refresh closes the refresh header, labelling it with the current
                // time, and then jumps back to the first row.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // 1: 首次加载动作
        this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Fetches on a new background thread and posts the result to the handler. mCurrentPageno and
     * mtotalPageCount are changed from this thread under the fragment's lock.
     */
    private void loadLvQueryData(final String cataId, final int pageIndex,
                                 final Handler handler, final int action) {
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                synchronized (InspectionListViewInfoFrag.this) {
                // First load and refresh both reset the paging counters and fetch page 1.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        // When getQuery returns null for a failed response, result.size() throws,
                        // and the catch posts -1 with mMessage.
                        List<House> result = getQuery(mCurrentPageno);
                        msg.what = result.size();
                        msg.obj = result;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // Example: at page 2 of 3 this fetches page 3. At page 3 of 3 no request
                        // is made, and an empty list with what = 1 is posted, which the handler
                        // treats as a short page and marks all loaded.
                        if (mCurrentPageno < mtotalPageCount) {
                            List<House> result = getQuery(mCurrentPageno + 1);
                            msg.what = result.size();
                            msg.obj = result;
                        } else {
                            // 返回长度
                            msg.what = 1;
                            msg.obj = new ArrayList<House>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The result is dropped when the fragment has no view. The footer then keeps
                // showing the loading state until the next action.
                if (getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();

    }

    /**
     * Requests one page of ten houses with an empty filter map as JSON. On success it updates the
     * paging fields and returns the parsed rows, which may be an empty list. On a failed response
     * or an AppException it stores the reason in mMessage and returns null.
     */
    protected List<House> getQuery(int index) {
        List<House> mQueryvoList = new ArrayList<>();
        try {
            Map<String, String> params = new HashMap<String, String>();

            String paramJson = GSONUtils.objToJson(params);

            vo = HouseBLL.getHouseListByParam(paramJson, index, 10, mTotalCount);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                mCurrentPageno = vo.getCurrentPageNo();
                // Example: 25 records give 25 / 10 + 1 = 3 pages.
                mtotalPageCount = vo.getTotalCount() / 10 + 1;
                mTotalCount = vo.getTotalCount();
                // The data is parsed as House objects, the rows the house adapter shows.
                List temp = (List) (new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")).create()
                        .fromJson(vo.getData(), new TypeToken<List<House>>() {
                        }.getType());
                // An empty result still returns the empty list rather than null, so the handler
                // receives what = 0 and shows the empty state, not an error.
                if (temp.size() == 0) {
                    mMessage = "查询不到数据";
                    mQueryvoList = new ArrayList<>();
                }
                return temp;
            } else {
                mMessage = vo.getResponseDesc();
            }
        } catch (AppException e) {
            mMessage = e;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen returning RESULT_OK starts a refresh from page 1.
        if (resultCode == RESULT_OK) {
            loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
        }
    }
}
