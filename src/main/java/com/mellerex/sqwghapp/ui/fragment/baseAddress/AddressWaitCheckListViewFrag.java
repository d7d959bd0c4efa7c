/*
 * Shows a pull-to-refresh, paged list of addresses filtered by address, estate name and check
 * status, and opens a detail screen for a tapped row. Each load runs getQuery on a new background
 * thread, which asks EvaluateBll for a page of 10 rows, stores the paging counters in fields and
 * returns the parsed rows. The thread posts a Message to mlvQueryHandler: its what holds the row
 * count or -1 for an error, and its arg1 holds the action (1 initial, 2 refresh, 3 next page). The
 * handler runs on the main thread, merges the rows into checkList for the adapter, and sets the
 * list's tag to a state that decides whether the next scroll may load more.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.mellerex.sqwghapp.adapter.CheckWaitListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressCheckDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list's tag holds the load state that the listeners and the handler read and write: 1 means
 * more can be loaded, 2 loading, 3 all loaded and 4 empty.
 */
public class AddressWaitCheckListViewFrag extends Fragment {
    /**
     * Default check-status filter, sent when no status or an unrecognised one is given. onCreate
     * keeps a given status only if it is a substring of this string.
     */
    public static final String unCheckStatus = "2,11,14";
    public static final String ARG_ADDRESS = "address";
    public static final String ARG_BUILDNAME = "estate_name";
    private static final int RESULT_OK = -1;// 返回操作成功
    /**
     * Set from getActivity() in onCreate and used to build the header view and the adapter and to
     * show toasts.
     */
    private Context mContext = null;
    //数据列表
    private List<Address> checkList = new ArrayList<Address>();

    //定义list
    private PullToRefreshListView mQuerylistview = null;
    //定义adapter
    private BaseAdapter mBaseAdapter = null;
    //定义当前tag
    private String curTag = null;
    //定义查询参数
    private String condition_address;
    private String condition_building_name;
    /**
     * Null when the fragment has no arguments, and getQuery then sends unCheckStatus. It also
     * decides the type extra passed to the detail screen.
     */
    private String condition_status;
    //-------分页参数
    //当前页码
    private int mCurrentPageno = 1;
    //当前记录标示
    private int mCurrentRecord = 1;
    //list数据总页数
    private int mtotalPageCount = 0;
    //list数据总记录数
    private int mTotalCount = 0;
    //错误提示信息
    private Object mMessage = null;

    /**
     * Last response from EvaluateBll, written by the loading thread inside getQuery.
     */
    private HttpPageVo vo;

    /**
     * Header row showing the server's total record count, not the number of rows loaded.
     */
    private TextView mlvQuery_head_totalcount;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * The scroll listener treats this footer becoming the last visible position as reaching the
     * end, and clicks on it are ignored.
     */
    private View mlvQuery_footer;

    /**
     * Created in loadpullList on the thread that runs onActivityCreated, so handleMessage runs on
     * the main thread, where the views may be touched.
     */
    private Handler mlvQueryHandler;

    /**
     * Stores the three filters under the literal keys that onCreate reads back.
     */
    public static AddressWaitCheckListViewFrag newinstance(String address, String buildName, String checkStatus) {
        AddressWaitCheckListViewFrag fragment = new AddressWaitCheckListViewFrag();
        Bundle args = new Bundle();
        args.putString("condition_address", address);
        args.putString("condition_building_name", buildName);
        args.putString("condition_status", checkStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            condition_address = getArguments().getString("condition_address");
            condition_building_name = getArguments().getString("condition_building_name");
            condition_status = getArguments().getString("condition_status");

            // A non-empty status is kept only when unCheckStatus contains it as a substring, so
            // "14" or "2,11" stay, while "3" or an empty value become "2,11,14".
            if (condition_status != null && !condition_status.equals("")) {
                if (!unCheckStatus.contains(condition_status)) {
                    condition_status = unCheckStatus;
                }
            } else {
                condition_status = unCheckStatus;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is itself the PullToRefreshListView, so the header and footer are
        // added to it directly.
        mQuerylistview = (PullToRefreshListView) inflater.inflate(
                R.layout.activity_listview, container, false);

        // 实例化一个TextView用作头部
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);

        // 加载底部footerView
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);

        //获取底部footer中的控件
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);

        // The header and footer are added here, before setAdapter runs in onActivityCreated. The
        // click handler treats positions 0 and 1 as headers.
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        mQuerylistview.addFooterView(mlvQuery_footer);

        return mQuerylistview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built over checkList, and the handler fills that same list object in
        // place on initial load, refresh and paging.
        mBaseAdapter = new CheckWaitListViewAdapter(mContext, checkList);

        mQuerylistview.setAdapter(mBaseAdapter);

        // Registers the listeners, creates the handler and starts the initial load, all after the
        // adapter is set.
        loadpullList();
    }

    private void loadpullList() {
        // 点击头部、底部栏无效
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                //数据为零或者点击的头或尾
                //HeaderView算两个 所以实际数据是从第三个算起
                Log.i("fragment", "点击item");
                // A row at position 2 maps to checkList index 0.
                if (position == 0 || position == 1 || itemView == mlvQuery_footer) return;
                Address nc = checkList.get(position - 2);
                if (nc == null) return;
                Intent intent = new Intent(getActivity(), AddressCheckDetailActivity.class);
                intent.putExtra("from", 0);
                intent.putExtra("addressId", nc.getId());
                // type is 2 only when the filter is exactly "2". The default "2,11,14" gives 1.
                if ("2".equals(condition_status)) {
                    intent.putExtra("type", 2);
                } else {
                    intent.putExtra("type", 1);
                }
                // Request code 100 is not checked on return, because onActivityResult reloads on
                // CHECK_OK alone.
                startActivityForResult(intent, 100);
            }
        });

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards the event so the pull-to-refresh list keeps tracking its own scroll
                // state.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                if (checkList.size() == 0) return;
                boolean scrollEnd = false;
                // getPositionForView may throw for the footer, and that case counts as not at the
                // end.
                try {
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // 1：可加载更多；2：加载中
                if (scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageindex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });

        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from page 1 with action 2, which also makes the handler call
                // onRefreshComplete.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what is the row count of the page or -1 for an error, as set by loadLvQueryData.
                if (msg.what >= 0) {
                    boolean isExist = false;
                    List<Address> lv = (List<Address>) msg.obj;
                    List<Address> lv1 = new ArrayList<Address>();
                    // arg1：1 初始化，2 刷新，3 滚动加载
                    switch (msg.arg1) {
                        // Initial load and refresh replace the rows in place, keeping the list
                        // object the adapter was given.
                        case 2:
                        case 1:
                            if (checkList != null) {
                                checkList.clear();// 先清除原有数
                            } else {
                                checkList = new ArrayList<Address>();
                            }
                            if (lv != null) {
                                checkList.addAll(lv);
                            }
                            break;
                        // Paging appends only rows whose id is not yet listed, compared with the
                        // null-safe TextUtils.equals, so a row returned again on a later page is
                        // not shown twice.
                        case 3:
                            if (checkList.size() > 0) {
                                for (Address newsItem1 : lv) {
                                    isExist = false;
                                    for (Address newsItem2 : checkList) {
                                        if (TextUtils.equals(newsItem1.getId(), newsItem2.getId())) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist) {
                                        checkList.add(newsItem1);
                                        lv1.add(newsItem1);
                                    }
                                }
                            } else {
                                checkList.addAll(lv);
                            }
                            break;
                        default:
                            break;
                    }
                    // One past the row count, e.g. 23 for 22 rows.
                    mCurrentRecord = checkList.size() + 1;

                    // With a page size of 10, fewer than 10 rows means the last page (state 3),
                    // while exactly 10 leaves more to load (state 1). For example, 10 + 10 + 7
                    // rows end in state 3 after the third page. The end-of-list reply from
                    // loadLvQueryData posts what=1 with no rows and also lands in state 3.
                    if (msg.what < 10) {
                        // 通知listview数据改变
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1);
                        // 通知listview数据改变
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }

                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    // State 1 is set so that scrolling to the footer again retries the failed
                    // load.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // The message may be null, an AppException that shows its own toast, or the
                    // server's response text.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else {
                        if (msg.obj instanceof AppException)
                            ((AppException) msg.obj).makeToast(mContext);
                        else
                            ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // An empty list overrides any state set above with 4, which blocks scroll loading
                // until a refresh. Otherwise the header shows mTotalCount from the last response.
                if (checkList.size() == 0) {
                    // 无数据--显示无数据
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                } else {

                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");

                }

                // The progress bar is hidden after every result, success or error.
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a refresh ends the pull animation, stamps the time and jumps back to the
                // top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        // Initial load, action 1, started once the handler exists.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

    }

    /**
     * Runs a load on a new thread and posts the result to handler with arg1 set to action. Actions
     * 1 and 2 fetch page 1, and action 3 fetches the page after mCurrentPageno.
     */
    private void loadLvQueryData(final String tag, final int pageIndex,
                                 final Handler handler, final int action) {
        new Thread() {
            public void run() {
                // Prepares a Looper on this worker thread without running it, so code that needs a
                // thread Looper can be called here.
                Looper.prepare();
                // Holding the fragment's lock lets only one load at a time run getQuery and write
                // the paging fields. A second load waits.
                synchronized (AddressWaitCheckListViewFrag.this) {
                Message msg = new Message();
                // Initial and refresh loads reset the paging counters before asking for page 1.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<Address> queryList = getQuery(mCurrentPageno);
                        // A null list means getQuery failed after setting mMessage. It is posted
                        // as what=-1 with that message, so the error is shown and the rows already
                        // listed are kept.
                        if (queryList == null) {
                            Log.i("fragment", "list为空");
                            msg.what = -1;
                            msg.obj = mMessage;
                        } else {
                            msg.what = queryList.size();
                            msg.obj = queryList;
                        }
                    } catch (Exception e) {
                        Log.i("fragment", "更新出现错误");
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // Both counters come from the last successful getQuery. A null result
                        // throws on size() below, and the catch turns it into what=-1 with
                        // mMessage. On page 2 of 3, page 3 is fetched. On page 3 of 3, an empty
                        // list with what=1 is posted instead.
                        if (mCurrentPageno < mtotalPageCount) {
                            List<Address> queryList = getQuery(mCurrentPageno + 1);
                            msg.what = queryList.size();
                            msg.obj = queryList;
                        } else {
                            msg.what = 1;
                            msg.obj = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }


                // A result is only posted while the fragment still has its view.
                if (getView() != null) {
                    // arg1 tells the handler whether to replace, refresh or append.
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * Sends the filter map as JSON to EvaluateBll for the given page at 10 rows per page. On
     * success it stores the current page, total pages and total count, then parses the data into
     * Address objects with dates in yyyy-MM-dd HH:mm:ss. It returns the rows, an empty list when
     * none came back, or null after putting a response description or AppException into mMessage.
     */
    protected List<Address> getQuery(int page) {
        Map<String, String> param = null;
        try {
            List<Address> list = new ArrayList<>();
            param = new HashMap<>();
            param.put("address", condition_address);
            // Reads the grid code from the application object through getActivity(), while running
            // on the loading thread.
            param.put("sysGridCode", ((AppContext) getActivity()
                    .getApplicationContext()).getOrgGridCode());
            param.put("estate_name", condition_building_name);
            if (StringUtils.isEmpty(condition_status)) {//所有待办
                param.put("checkStatus", unCheckStatus);
            } else {
                param.put("checkStatus", condition_status);
            }
            vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(param),
                    "queryCheckAddressByPage", page, 10);

            // 解析查询结果
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 当前页码
                mCurrentPageno = vo.getCurrentPageNo();
                // 总页数
                mtotalPageCount = vo.getTotalPageCount();
                // 总记录数
                mTotalCount = vo.getTotalCount();
                Log.i("fragment", vo.getData() + "11111111111");
                list = (List<Address>) (new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create())
                        .fromJson(vo.getData(), new TypeToken<List<Address>>() {
                        }.getType());
                // An empty page still returns a non-null list, so the caller posts what=0 and the
                // handler shows the empty state.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<Address>();
                }
                return list;
            } else {
                // A non-success code leaves the paging fields as they were and returns null with
                // the server's description in mMessage.
                mMessage = vo.getResponseDesc();
                Log.i("fragment", "vo33333333333");
            }
        } catch (AppException e) {
            // The exception itself becomes the message, so the handler can call its makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }


    //刷新方法
    public void onReflash() {
        // Refreshes the same way a pull does, through action 2.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("fragment", "审核后更新列表");
        // Any request code is accepted. Only a CHECK_OK result from the detail screen triggers a
        // reload from page 1.
        if (resultCode == AddressCheckDetailActivity.CHECK_OK) {
            Log.i("fragment", "审核后更新列表");
            loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding only logs and does not reload.
        if (hidden) {
            Log.i("fragment", "待办列表fragment被隐藏");
        } else Log.i("fragment", "待办列表fragment被显示");
    }

}
