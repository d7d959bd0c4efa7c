/*
 * Shows a paged, pull-to-refresh list of inspection persons filtered by name, address, hukou
 * address and the app's current grid code, and opens a detail screen when a row is tapped. Each
 * load runs getQuery on a new background thread, which requests pages of ten rows and then looks
 * up a photo path for each row. The thread posts the rows to a main-thread Handler, with the row
 * count in what (or -1 on failure) and the action in arg1: 1 first load, 2 pull refresh, 3 next
 * page. The handler merges the rows into populationList, which the adapter shares, and updates the
 * footer and header text. The list view's tag holds the paging state (1 more available, 2 loading,
 * 3 all loaded, 4 empty), and the page counters that getQuery writes on the worker thread are read
 * by the handler and by the next load.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.Fragment;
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

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectPopInqListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.InspectPopInqListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectPopDetailInfoActivity;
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
import java.util.Set;

public class InspectPopInquireListViewFrag extends Fragment {

    private String condition;
    private String condition_name;
    private String screening;
    private BaseAdapter mBaseAdapter = null; // 定义baseadapter
    /**
     * Passed as the tag argument on every load; nothing here assigns it, so it stays null.
     */
    private String curTag = null;
    /**
     * Set from the server's reply in getQuery; a next-page load asks for this value plus one, and
     * a first load or refresh resets it to 1.
     */
    private int mCurrentPageno = 1; // 当前页码
    /**
     * After each successful result the handler sets this to the row count plus one; a first load
     * or refresh resets it to 1.
     */
    private int mCurrentRecord = 1;

    private SysUser mUser; // 当前用户信息
    /**
     * Written from the server's reply on the worker thread; a next-page load only sends a request
     * while mCurrentPageno is below this.
     */
    private int mtotalPageCount = 0; // 总页数
    /**
     * Server-side total, shown in the header whenever the list has rows.
     */
    private int mTotalCount = 0;

    /**
     * Holds the server's response text, an AppException or the no-data text; a failed load hands
     * it to the handler as msg.obj.
     */
    private Object mMessage = null; // 错误信息
    private Context mContext; // app上下文

    private PullToRefreshListView mQuerylistview; // listview
    private View mlvQuery_footer; // listview的FooterView
    private TextView mlvQuery_foot_more; // 内容加载
    private Handler mlvQueryHandler; // listview的handler
    private ProgressBar mlvQuery_foot_progress; // 加载进度条
    private TextView mlvQuery_head_totalcount; // 总数

    /**
     * Shared with the adapter by reference, so the handler's changes followed by
     * notifyDataSetChanged are what update the rows.
     */
    private List<InspectPopInqListVo> populationList = new ArrayList<InspectPopInqListVo>();

    // 查询参数
    private String condition_hukou_address;
    private String condition_address;
    private HttpPageVo vo;

    /**
     * Empty means getQuery sends no grid filter.
     */
    private String mGridCode = "";

    // 定义静态方法传递参数并且构建fragment对象 类似于工厂模式
    public static InspectPopInquireListViewFrag newInstance(String name, String address, String hukou_address) {
        InspectPopInquireListViewFrag fragment = new InspectPopInquireListViewFrag();

        // Any of the three may be null or empty; getQuery then leaves that filter out of the
        // request.
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("hukou_address", hukou_address);
        args.putString("address", address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        if (getArguments() != null) {
            condition_name = getArguments().getString("name");
            condition_hukou_address = getArguments().getString("hukou_address");
            condition_address = getArguments().getString("address");
        }

        // 网格当前的网格code
        mGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 构建视图
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        // 构建视图
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // The header and footer are added here, before onActivityCreated calls setAdapter, which
        // is the order that older ListView versions require.
        mQuerylistview.addFooterView(mlvQuery_footer);
        // Its text is set by the handler only when the list has rows.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        return mQuerylistview;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // 详情页要求刷新列表
        if (resultCode == -3) {
            // A result code of -3 triggers a full reload: loadpullList registers the listeners
            // again, replaces the handler and starts a first load (action 1). Any other result
            // leaves the list as it is.
            populationList.clear();
            loadpullList();

        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter wraps populationList itself rather than a copy of it.
        super.onActivityCreated(savedInstanceState);

        // 构造BaseAdapter
        mBaseAdapter = new InspectPopInqListAdapter(mContext, populationList);


        // 设置Adapter
        mQuerylistview.setAdapter((InspectPopInqListAdapter) mBaseAdapter);


        // 加载listview
        loadpullList();


    }


    /**
     * 加载PullToRefreshListView
     */
    private void loadpullList() {


        // 查看按钮点击跳转到列表详情信息
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Positions 0 and 1 are header rows and the footer is ignored, so a tap at position 5
            // opens populationList.get(3).
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 信息List position+2和list一样
                if (position == 0 || position == 1 || view == mlvQuery_footer) return;
                InspectPopInqListVo mInspectionPeopleItem = populationList.get(position - 2);
                if (mInspectionPeopleItem == null) return;
                Intent it = new Intent(getActivity(), InspectPopDetailInfoActivity.class);
                it.putExtra("populationId", mInspectionPeopleItem.getId());

                // The detail screen is started for a result only so that onActivityResult can
                // react to -3; the request code is not checked.
                startActivityForResult(it,0);
            }
        });


        // 滚动监听

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Forwards the event to the pull-to-refresh view, then starts a next-page load only
            // when the footer is the last visible row and the tag is 1. Setting the tag to 2
            // before the request stops later scroll events from starting a second load until the
            // handler sets the tag again.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // 数据为空--不用继续下面代码了
                if (populationList.size() == 0) {
                    // With no rows there is nothing to page past.
                    return;
                }

                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    // Any failure while locating the footer counts as not being at the end.
                    scrollEnd = false;
                }

                // 列表状态：1 可加载更多，2 加载中
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // Tags 2 (in flight), 3 (all loaded) and 4 (empty) all block a new request.
                if (scrollEnd && lvDataState == 1) {
                    // 设置数据状态为加载更多
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }


            // Forwarded so the pull-to-refresh header can follow the scroll position.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // 下拉刷新监听

        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            // A refresh always asks for page 1 with action 2, which replaces the whole list.
            public void onRefresh() {
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        /**
         * handler类
         */

        mlvQueryHandler = new Handler() {

            // The Handler is created on the thread that runs loadpullList, which is the main
            // thread here, so this method runs on the UI thread, where the list and views may be
            // changed.
            @Override
            public void handleMessage(Message msg) {

                List<InspectPopInqListVo> resultList = null;

                // 表明处理成功
                if (msg.what >= 0) {
                    // obj is the list from getQuery; a next-page request past the last page
                    // arrives as what 1 with an empty list.
                    resultList = (List<InspectPopInqListVo>) msg.obj;
                    List<InspectPopInqListVo> newDataList = new ArrayList<InspectPopInqListVo>(); // 用于存放新加数据
                    // 数据处理：1 首次加载，2 下拉刷新，3 加载更多
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            // First load and refresh replace every row with the new page.
                            if (populationList != null)
                                populationList.clear();
                            else {
                                populationList = new ArrayList<InspectPopInqListVo>();
                            }
                            populationList.addAll(resultList);
                            break;
                        case 3:
                            // Next-page rows are added only when no existing row has the same id.
                            // For example, with old ids a and b and new ids b and c, only c is
                            // added. String.valueOf turns a null new id into the text null before
                            // comparing.
                            boolean isHaveFlag = false;
                            if (populationList.size() > 0) {


                                for (InspectPopInqListVo dataItem : resultList) {
                                    isHaveFlag = false;

                                    for (InspectPopInqListVo oldDataItem : populationList) {
                                        String newid = dataItem.getId();
                                        String oldid = oldDataItem.getId();
                                        if (!String.valueOf(newid).equals(oldid)) continue;
                                        isHaveFlag = true;
                                    }

                                    if (!isHaveFlag) {
                                        populationList.add(dataItem);
                                        newDataList.add(dataItem);

                                    }

                                }

                            } else {
                                // With no existing rows the page is added as it is.
                                populationList.addAll(resultList);
                            }


                            break;
                    }

                    // 设置记录
                    mCurrentRecord = populationList.size() + 1;
                    // 根据返回条数设置列表状态
                    if (msg.what < 10) {
                        // The page size is ten, so fewer than ten rows means the last page: tag 3
                        // and the full-footer text. For example, a last page of 4 rows gives what
                        // 4 and tag 3. Exactly ten rows sets tag 1 so that scrolling can fetch the
                        // next page.
                        mQuerylistview.setTag(3);
                        // 通知adapter 里面的数据有发生变化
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
                    // Tag 1 after an error lets the next scroll to the footer try the load again.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // A null message gets a generic toast, an AppException shows its own toast,
                    // and anything else, such as the server's response text, is shown as a string.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Runs after both success and failure. An empty list gets tag 4, which blocks
                // next-page loads until a refresh or reload fills it; otherwise the header shows
                // the server's total, not the number of rows held.
                if (populationList.size() == 0) {
                    // 更新footerView
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                } else {

                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                }
                // The progress bar shown by the scroll listener is hidden after every result.
                mlvQuery_foot_progress.setVisibility(View.GONE);

                // 通知listview刷新成功
                if (msg.arg1 == 2) {
                    // Only a pull refresh closes the refresh header, which shows the local time;
                    // the list then scrolls back to the top.
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }

        };
        // The first load runs after the handler exists, because the worker thread posts its result
        // to it.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);


    }

    /**
     * 加载ListView数据
     *
     * @param tag
     * @param pageIndex
     * @param handler
     * @param action
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {

        // Each call starts its own thread. The synchronized block on the fragment makes loads run
        // one at a time, so two requests never write the page counters in getQuery at once.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                synchronized (InspectPopInquireListViewFrag.this) {
                if (action == 1 || action == 2) {
                    // 从第一页重新查询
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<InspectPopInqListVo> list = getQuery(mCurrentPageno);
                        // getQuery returns null on a failed response or an AppException.
                        // list.size() then throws, and the catch reports -1 with the mMessage that
                        // getQuery just set.
                        msg.what = list.size();

                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1; // 告知handler处理失败
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // 跳转到下一页请求数据

                        if (mCurrentPageno < mtotalPageCount) {
                            // The next page number comes from mCurrentPageno as getQuery last
                            // wrote it, not from the pageIndex argument.
                            List<InspectPopInqListVo> list = getQuery(mCurrentPageno + 1);
                            msg.what = list.size();
                            msg.obj = list;
                        } else {
                            // At or past the last page no request is sent; what 1 with an empty
                            // list makes the handler mark the list as fully loaded.
                            msg.what = 1;
                            msg.obj = new ArrayList<InspectPopInqListVo>();
                        }

                    } catch (Exception e) {
                        msg.what = -1; // 告知handler处理失败
                        msg.obj = mMessage;
                    }
                }
                // The result is sent only while the fragment still has its view. Otherwise it is
                // dropped and the list state is left as it was.
                if (getView() != null) {
                    // The handler tells replace from append by this action value.
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }


    /**
     * Fetches one page of ten rows on the calling worker thread and, on success, stores the
     * server's page number, page count and total in the fragment's fields before returning the
     * rows. It returns an empty list when the page has no rows. It returns null with mMessage set
     * when the response is not SUCCESS or an AppException is thrown; other runtime exceptions
     * reach the caller's catch.
     */
    protected List<InspectPopInqListVo> getQuery(int pageindex) {
        try {
            List<InspectPopInqListVo> mComDbListVo = new ArrayList<InspectPopInqListVo>();

            Map<String, String> map = new HashMap<String, String>();
            // Only non-empty filters are put into the JSON query.
            if(!StringUtils.isEmpty(mGridCode)){
                map.put("sysGridCode", mGridCode);
            }
            if(!StringUtils.isEmpty(condition_hukou_address)){
                map.put("hukou_address", condition_hukou_address);
            }
            if(!StringUtils.isEmpty(condition_name)){
                map.put("name", condition_name);
            }
            if(!StringUtils.isEmpty(condition_address)){
                map.put("address", condition_address);
            }

            // The page size of 10 here is the value the handler compares msg.what against.
            vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map),
                    "queryInspectionPersonByPage", pageindex, 10);


            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                // Date fields in the rows are parsed in the yyyy-MM-dd format.
                Gson myGson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                mComDbListVo = myGson.fromJson(vo.getData(), new TypeToken<List<InspectPopInqListVo>>() {
                }.getType());

                // No rows is still a successful reply: the empty list reaches the handler as what
                // 0 and shows the empty state, not an error toast.
                if (mComDbListVo.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<InspectPopInqListVo>();
                }

                // One extra request is sent in turn for each row that has a photo attachment id,
                // so a page of ten can cost up to eleven requests. A failed or empty lookup leaves
                // photo_url as parsed.
                for (int i = 0; i < mComDbListVo.size(); i++) {
                    InspectPopInqListVo item = mComDbListVo.get(i);
                    if (!StringUtils.isEmpty(item.getAtta_photo_id())) {
                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put("photoAatId", item.getAtta_photo_id());
                        HttpPageVo vo1 = EvaluateBll.queryAtta(GSONUtils.objToJson(map1), "baseAatGetById");
                        if (vo1.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Map<String, String> attaMap = myGson.fromJson(vo1.getData(), new TypeToken<Map<String, String>>() {
                            }.getType());
                            if (attaMap != null && attaMap.size() > 0) {
                                // 取第一个非空的照片地址
                                Set<String> key = attaMap.keySet();
                                // The first non-empty value, in the map's iteration order, becomes
                                // the row's photo URL.
                                for (String k : key) {
                                    String path = attaMap.get(k);
                                    if (!StringUtils.isEmpty(path)) {
                                        item.setPhoto_url(path);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                return mComDbListVo;
            } else {
                // The server's description becomes the error text that the handler shows in a
                // toast.
                mMessage = vo.getResponseDesc();
            }

        } catch (AppException e) {
            // The exception itself is stored so the handler can call its makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }
}
