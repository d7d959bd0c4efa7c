/*
 * Shows a paged, pull-to-refresh list of rental houses filtered by grid code, address and owner
 * name, and opens a detail screen for a tapped row. Each load runs getQuery on a new background
 * thread. That thread posts a Message whose what is the row count (or -1 on failure) and whose
 * arg1 is the action: 1 first load, 2 pull refresh, 3 load more. The main-thread handler merges
 * the rows into buildingList, which the adapter displays, and stores a load state as the list
 * view's tag: 1 more may exist, 2 loading, 3 all loaded, 4 empty. Scrolling to the footer in state
 * 1 requests the next page, and a detail screen returning OK triggers a refresh.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.mellerex.sqwghapp.adapter.RentalHouseListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.RentalHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseDetailActivity;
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
 * @develop 租房 — 租房列表
 */

public class RentalHouseListViewFrag extends ListFragment {
    /**
     * Same value as Activity.RESULT_OK, so onActivityResult treats -1 from the detail screen as
     * success.
     */
    private static final int RESULT_OK = -1;
    private String screening = "";
    private String condition = "";
    private Context mContext = null;
    /**
     * Handed to the adapter in onActivityCreated; the handler changes this list in place and then
     * notifies the adapter.
     */
    private List<RentalHouseListVo> buildingList = new ArrayList<RentalHouseListVo>();
    private View mlvQuery_footer;
    private TextView mlvQuery_head_totalcount;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * Created in loadpullList on the main thread, so messages posted by the load threads are
     * handled on the main thread.
     */
    private Handler mlvQueryHandler;
    private PullToRefreshListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private String curTag = null;

    /**
     * Page numbering starts at 1; getQuery overwrites this and the two totals below from each
     * successful response.
     */
    private int mCurrentPageno = 1;// 当前页数
    private int mCurrentRecord = 1;// 当前条数
    private int mtotalPageCount = 0;// 总页数
    private int mTotalCount = 0;// 总条数
    private HttpPageVo vo;
    /**
     * Error payload handed to the handler on failure: a response description string, an
     * AppException, or the no-data text set when a page comes back empty. It keeps its last value
     * between loads.
     */
    private Object mMessage = null;

    private String condition_address;
    private String condition_owerName;
    private String condition_grid;


    /**
     * Filters travel in the argument bundle so they survive the fragment being recreated; onCreate
     * reads them back.
     */
    public static RentalHouseListViewFrag newinstance(String condition_address, String condition_owerName, String condition_grid) {
        RentalHouseListViewFrag moreViewFrag = new RentalHouseListViewFrag();
        Bundle args = new Bundle();
        args.putString("condition_address", condition_address);
        args.putString("condition_owerName", condition_owerName);
        args.putString("condition_grid", condition_grid);
        moreViewFrag.setArguments(args);
        return moreViewFrag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            condition_address = getArguments().getString("condition_address");
            condition_owerName = getArguments().getString("condition_owerName");
            condition_grid = getArguments().getString("condition_grid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载要展示 列表的 界面：R.layout.activity_listview
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        // Header and footer are added here, before onActivityCreated sets the adapter, which older
        // ListView versions require. The footer is inflated without a parent and holds the "more"
        // text and the progress bar.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);// 加载底部显示更多的文本
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);// 加载底部显示更多之后的进度条
        // 添加底部消息
        mQuerylistview.addFooterView(mlvQuery_footer);
        //添加总条数
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        return mQuerylistview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is given buildingList, which the handler fills later; Single mode lets only
        // one row be swiped open at a time.
        RentalHouseListViewAdapter mRentalHouseListViewAdapter = new RentalHouseListViewAdapter(mContext, R.layout.com_list_rentalhouse, buildingList);
        mRentalHouseListViewAdapter.setMode(Attributes.Mode.Single);
        mBaseAdapter = mRentalHouseListViewAdapter;
        mQuerylistview.setAdapter(mRentalHouseListViewAdapter);
        loadpullList();
    }

    /**
     * Clears the rows and reruns loadpullList, which re-registers the listeners, replaces the
     * handler and starts a first-page load (action 1); the adapter is not notified until the
     * response arrives.
     */
    public void reload() {
        buildingList.clear();
        loadpullList();
    }

    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as header rows and ignored; the total-count
                // TextView added in onCreateView is one of the headers.
                if (position == 0 || position == 1) {
                    return;
                }
                if (view == mlvQuery_footer) {
                    return;
                }
                // The clicked row's tag must hold its RentalHouseListVo; rows without one are
                // ignored. The detail screen is started for a result so onActivityResult can
                // refresh or forward an event.
                RentalHouseListVo vo = (RentalHouseListVo) view.getTag();
                if (vo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), RentalHouseDetailActivity.class);
                intent.putExtra("rentalId", vo.getId());
                startActivityForResult(intent, 0);
            }
        });
        // 注册查询列表项监听器
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // An empty list never starts load-more; the handler shows state 4 instead.
                if (buildingList.size() == 0) {
                    return;
                }// 数据为空--不用继续下面代码了
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // The end is reached only when the footer is the last visible item; any
                    // exception from the lookup counts as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                    scrollEnd = false;
                }
                // Load-more starts only in state 1; switching to state 2 first keeps further
                // scroll events from starting a second request while this one runs.
                int lvQueryDataState = StringUtils.toInt(mQuerylistview.getTag());
                if (scrollEnd && lvQueryDataState == 1) {
                    mQuerylistview.setTag(2); // 设置状态
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        });
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 as action 2, which also closes the refresh header
                // in the handler.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // what >= 0 is the row count of the page in obj; -1 is a failure with the error
                // payload in obj.
                if (msg.what >= 0) {
                    List<RentalHouseListVo> list = (List<RentalHouseListVo>) msg.obj;
                    List<RentalHouseListVo> list1 = new ArrayList<RentalHouseListVo>();
                    // 判断是刷新还是更多
                    switch (msg.arg1) {
                        // First load and refresh replace the whole list with the new page.
                        case 1:
                        case 2:
                            if (buildingList != null) {
                                buildingList.clear();// 先清空在添加
                            } else {
                                buildingList = new ArrayList<RentalHouseListVo>();
                            }
                            buildingList.addAll(list);
                            break;
                        // Load-more appends only items whose getOwerName() is not == to that of a
                        // row already held; with an empty list the page is appended as is.
                        case 3:
                            if (buildingList.size() > 0) {
                                for (RentalHouseListVo vo : list) {
                                    boolean b = false;
                                    for (RentalHouseListVo vo1 :
                                            buildingList) {
                                        if (vo.getOwerName() == vo1.getOwerName()) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        buildingList.add(vo);
                                        list1.add(vo);
                                    }
                                }
                            } else {
                                buildingList.addAll(list);
                            }

                            break;
                    }
                    // One past the rows held, e.g. 20 rows gives 21.
                    mCurrentRecord = buildingList.size() + 1;
                    // Page size is 10, so a short page means no further page: 7 rows gives state 3
                    // and the "full" text, while exactly 10 rows gives state 1 and the "more" text
                    // even when that was the last page.
                    if (msg.what < 10) {// 当获取的新数据条数不足以下一页时。
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {// 不一定有下一页。
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // 当获取不到相应的数据时按钮显示 加载错误点击加载
                    mQuerylistview.setTag(1);
                    // State 1 after an error lets the next scroll to the footer retry. A null
                    // payload shows a generic toast, an AppException shows its own toast, anything
                    // else its toString().
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Checked after every message, errors included, so an empty list ends in state 4
                // with the empty text and no load-more prompt; otherwise the header shows
                // mTotalCount from the last successful response.
                if (buildingList.size() == 0) {// 界面不显示，假如全部清空了的话，界面就没有“加载更多了”。所以单独写出来。
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                } else {//显示总条数
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh (action 2) closes the refresh header, stamping the current
                // time, and scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);// 定位到listview的头部
                }
            }
        };
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

    }

    /**
     * 参数:tag用在网络请求参数中的做为参数值传进去。pageIndex页码。handler。 action（1，首次加载2刷新，3拖动加载更多）
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        // One new thread per request; the synchronized block on the fragment lets only one at a
        // time read and write the paging fields that getQuery also sets.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                List<RentalHouseListVo> alist;
                synchronized (RentalHouseListViewFrag.this) {
                // First load and refresh reset paging to page 1. getQuery returns null on failure,
                // so alist.size() throws and the catch reports -1 with mMessage.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        alist = getQuery(mCurrentPageno);
                        msg.what = alist.size();
                        msg.obj = alist;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // Load-more asks for the page after mCurrentPageno, e.g. page 3 when on
                        // page 2 of 5; the pageIndex argument is not used for this. On the last
                        // page no request is made: what is 1 with an empty list, which the handler
                        // treats as a short page and marks state 3.
                        if (mCurrentPageno < mtotalPageCount) {
                            alist = getQuery(mCurrentPageno + 1);
                            msg.what = alist.size();
                            msg.obj = alist;
                        } else {
                            msg.what = 1;
                            msg.obj = new ArrayList<RentalHouseListVo>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The message is dropped once the fragment has no view, so results are not
                // delivered to a list view that is gone.
                if (getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * 网络请求，按网格编码及地址、业主姓名条件分页查询租房列表
     *
     * @param pageno 请求页数
     * @return 查询结果；请求失败时为 null
     */
    protected List<RentalHouseListVo> getQuery(int pageno) {
        try {
            List<RentalHouseListVo> list = new ArrayList<RentalHouseListVo>();
            // 以行政网格为条件
            if (StringUtils.isEmpty(condition_grid)) {
                // An empty grid filter falls back to the application's getOrgGridCode(), and the
                // value is stored back in condition_grid so later pages use the same grid.
                condition_grid = ((AppContext) getActivity().getApplication()).getOrgGridCode();
            }
            Map<String, Object> findMap = new HashMap<>();
            findMap.put("gridCode", condition_grid);

            if (!StringUtils.isEmpty(condition_address)) {
                findMap.put("address", condition_address);
            }
            if (!StringUtils.isEmpty(condition_owerName)) {
                findMap.put("owerName", condition_owerName);
            }
            // Sends the filters as JSON to the "rentalHouseQueryByPage" query with a page size of
            // 10, the size the handler's paging checks rely on.
            vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(findMap), "rentalHouseQueryByPage", pageno, 10);
            // Default total used whenever the response is not a success, so load-more can still
            // try the next page after a failed call.
            mtotalPageCount = 200;
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) mCurrentPageno = vo.getCurrentPageNo();// 重新附值
            int responseCode = vo.getResponseCode();
            if (responseCode == HttpBasicVo.SUCCESS) {
                mCurrentPageno = vo.getCurrentPageNo();// 当前页
                mtotalPageCount = vo.getTotalPageCount();// 总页数
                mTotalCount = vo.getTotalCount();// 总条数
                // The data field is a JSON array parsed with the "yyyy-MM-dd HH:mm:ss" date
                // format; a parse exception is not an AppException, so it reaches the caller's
                // catch.
                list = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(), new TypeToken<List<RentalHouseListVo>>() {
                }.getType());

                // An empty page is not an error: it returns an empty list (what 0) and only
                // records the no-data text in mMessage.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<RentalHouseListVo>();
                } else {
                    return list;
                }

            } else {
                // A non-success response keeps its description for the error toast and falls
                // through to return null.
                mMessage = vo.getResponseDesc();
            }
        } catch (AppException e) {
            // The exception itself becomes the payload, so the handler shows it through makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK from the detail screen reloads page 1 as a refresh.
        if (resultCode == RESULT_OK) {
            loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
        } else if (resultCode == 87) {//服务事件提交
            // Result code 87 carries a submitted service event; its fields are repacked into a
            // JSON parameter map for EventCollectActivity with event_type "rentaltoevent". The
            // address extra fills houseName, address and rentalHouseName, and missing coordinates
            // default to 0.
            String event_content = data.getStringExtra("suggestion");
            String gridCode = data.getStringExtra("gridCode");
            String houseName = data.getStringExtra("address");
            Double address_x = data.getDoubleExtra("address_x", 0);
            Double address_y = data.getDoubleExtra("address_y", 0);
            String houseId = data.getStringExtra("houseId");
            String id = data.getStringExtra("id");
            Intent intent = new Intent(mContext, EventCollectActivity.class);
            Map<String, Object> findMap = new HashMap<String, Object>();
            findMap.put("houseName", houseName);
            findMap.put("address", houseName);
            findMap.put("event_content", event_content);
            findMap.put("gridCode", gridCode);
            findMap.put("rentalHouseId", houseId);
            findMap.put("rentalProId", id);
            findMap.put("rentalHouseName", houseName);
            findMap.put("rentalHouseGrid", gridCode);
            findMap.put("address_x", address_x);
            findMap.put("address_y", address_y);
            intent.putExtra("taskParamMap", GSONUtils.objToJson(findMap));
            intent.putExtra("event_type", "rentaltoevent");
            startActivity(intent);
        }
    }


}
