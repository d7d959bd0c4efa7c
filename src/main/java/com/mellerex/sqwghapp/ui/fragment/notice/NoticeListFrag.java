/*
 * Shows notice announcements that match a title, category and publish-time filter in a
 * pull-to-refresh list, ten items per page. The filters arrive through the arguments bundle. Each
 * load runs getQuery on a background thread and posts the parsed page to mlvQueryHandler, with
 * arg1 marking a first query, a pull refresh or a load-more. The handler replaces or appends to
 * noticeList, which is the list the adapter was built with. It also stores the list state as an
 * integer tag on the list view, and the scroll listener checks that tag before requesting the next
 * page.
 */
package com.mellerex.sqwghapp.ui.fragment.notice;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.NoticeViewAdapter;
import com.mellerex.sqwghapp.bll.NoticeBLL;
import com.mellerex.sqwghapp.entity.vo.NoticeAnnouncementVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知公告-综合查询列表
 */
public class NoticeListFrag extends ListFragment {
    private String screening = "";
    private String condition = "";
    private Context mContext = null;// 上下文对象，用于Toast显示等
    private List<NoticeAnnouncementVo> noticeList = new ArrayList<NoticeAnnouncementVo>();// 存放通知公告结果数据的集合
    private PullToRefreshListView mQuerylistview = null; // 查询结果显示列表对象
    private BaseAdapter mBaseAdapter = null;// 查询结果的适配器
    private View mlvQuery_footer; // 查询结果显示列表的脚部，显示加载更多等信息
    private TextView mlvQuery_foot_more;// 加载更多的文字
    private ProgressBar mlvQuery_foot_progress;// 加载更多的进度条
    private String curTag = null;// 当前筛选项标签
    /**
     * Set from the server reply in getQuery and reset to 1 by first queries and refreshes; a
     * load-more requests the page after this one.
     */
    private int mCurrentPageno = 1;// 当前页码
    private int mCurrentRecord = 1;// 下一条记录的序号
    /**
     * A load-more stops asking the server once mCurrentPageno reaches this value and posts an
     * empty page instead.
     */
    private int mtotalPageCount = 0;// 查询结果总页数
    /**
     * Passed back into every NoticeBLL request and replaced by the count in each successful reply.
     */
    private int mTotalCount = 0;// 查询结果总记录数
    private HttpPageVo vo;// 分页对象，包含查询结果及分页信息
    /**
     * Written by getQuery when a request fails and forwarded as msg.obj when the worker thread
     * catches an exception; the handler shows an AppException through makeToast and anything else
     * through toString.
     */
    private Object mMessage = null;// 信息对象，有时是string，有时是Exception 报文信息
    private Handler mlvQueryHandler;// 列表加载结果的处理器对象
    /**
     * Same value as Activity.RESULT_OK, which is what onActivityResult compares against.
     */
    private static final int RESULT_OK = -1;
    private String condition_title;// 通知标题
    private String condition_catagory;// 通知类型
    private String condition_time_before;// 通知发布起始时间
    private String condition_time_after;// 通知发布结束时间

    /**
     * Stores the four filter values in the arguments Bundle under the keys that onCreate reads, so
     * the system can restore them when it recreates the fragment.
     */
    public static NoticeListFrag newinstance(String condition_title, String condition_catagory, String condition_time_before, String condition_time_after) {
        NoticeListFrag frag = new NoticeListFrag();
        Bundle args = new Bundle();
        args.putString("condition_title", condition_title);
        args.putString("condition_catagory", condition_catagory);
        args.putString("condition_time_before", condition_time_before);
        args.putString("condition_time_after", condition_time_after);
        frag.setArguments(args);
        return frag;
    }

    // 读取查询条件，缺省为空字符串
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            condition_title = getArguments().getString("condition_title") == null ? "" : getArguments().getString("condition_title");
            condition_catagory = getArguments().getString("condition_catagory") == null ? "" : getArguments().getString("condition_catagory");
            condition_time_before = getArguments().getString("condition_time_before") == null ? "" : getArguments().getString("condition_time_before");
            condition_time_after = getArguments().getString("condition_time_after") == null ? "" : getArguments().getString("condition_time_after");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of activity_listview is cast directly, so that layout's root element must be a
        // PullToRefreshListView.
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        // 这个位置添加脚
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // The footer is added here, before onActivityCreated sets the adapter, which keeps the
        // order that older ListView versions require.
        mQuerylistview.addFooterView(mlvQuery_footer);
        return mQuerylistview;
    }

    /**
     * 设置适配器，然后初始化列表并开始加载第一页数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets the same noticeList object that the handler later clears, fills and
        // appends to.
        mBaseAdapter = new NoticeViewAdapter(mContext, noticeList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();// 初始化下拉刷新
    }

    /**
     * 初始化列表的点击、滚动、下拉刷新监听以及结果处理器，然后加载第一页数据。
     * 处理器根据 arg1 区分三种加载方式：
     * 1：查询，替换列表数据
     * 2：下拉刷新，替换列表数据并结束刷新状态
     * 3：加载更多，按 id 去重后追加数据
     * 列表状态保存在 tag 中：1 可加载更多，2 正在加载，3 已全部加载，4 无数据
     */
    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // 点击头部、底部栏无效
                if (position == 0 || view == mlvQuery_footer)
                    return;
                NoticeAnnouncementVo car = (NoticeAnnouncementVo) view.getTag();
                if (car == null) //tag为空 说明view没有数据
                    return;
            }
        });

        // 滚动到列表末尾时加载更多
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 通知PullToRefreshListView滚动状态的改变
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // With nothing loaded there is no page to extend, so scrolling never starts a
                // load-more.
                if (noticeList.size() == 0) return;
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                // Any exception while locating the footer counts as not at the end, so no load
                // starts.
                try {
                    // 脚部是最后一个可见项时说明已滚动到底部
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                    scrollEnd = false;
                }
                // 获取当前列表显示状态
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // Only state 1 lets a load-more start. Switching to state 2 at once keeps later
                // scroll events from sending a second request before the reply arrives.
                if (scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    //  设置底部状态和图标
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

        // 下拉刷新时从第一页重新加载
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Action 2 reloads page 1, and the handler then ends the refresh animation and
                // scrolls back to the top.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // 接收加载线程的结果并更新列表
        mlvQueryHandler = new Handler() {
            public void handleMessage(Message msg) {
                List<NoticeAnnouncementVo> lstCar = null;
                // msg.what holds the number of items returned, or -1 on failure. A load-more past
                // the last page arrives as what 1 with an empty list.
                if (msg.what >= 0) {
                    lstCar = (List<NoticeAnnouncementVo>) msg.obj;
                    List<NoticeAnnouncementVo> tmpCardata = new ArrayList<>();
                    switch (msg.arg1) {
                        case 1://查询
                        case 2://下拉
                            // Clearing and refilling in place keeps the object that was passed to
                            // NoticeViewAdapter in onActivityCreated.
                            if (noticeList != null) {
                                noticeList.clear();
                            } else {
                                noticeList = new ArrayList<>();
                            }
                            noticeList.addAll(lstCar);
                            break;
                        case 3://上拉
                            // Items whose id is already in the list are skipped. For example, if
                            // the list holds ids a and b and the page brings b and c, only c is
                            // appended.
                            if (noticeList.size() > 0) {
                                for (NoticeAnnouncementVo item : lstCar) {
                                    boolean isHas = false;
                                    for (NoticeAnnouncementVo itemData : noticeList) {
                                        if (TextUtils.equals(item.getId(), itemData.getId())) {
                                            isHas = true;
                                            break;
                                        }
                                    }
                                    if (!isHas) {
                                        noticeList.add(item);
                                        tmpCardata.add(item);
                                    }
                                }
                            } else {
                                noticeList.addAll(lstCar);
                            }
                            break;
                    }
                    // Holds the one-based position of the next record, e.g. 21 after two full
                    // pages.
                    mCurrentRecord = noticeList.size() + 1;
                    // 每页10条，不足10条说明已全部加载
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
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else {
                        if (msg.obj instanceof AppException) {
                            ((AppException) msg.obj).makeToast(mContext);
                        } else {
                            ToastUtils.showToast(mContext, msg.obj.toString());
                        }
                    }
                }
                // 空数据时
                if (noticeList.size() == 0) {
                    // This check runs after both success and failure, so an empty list ends in
                    // state 4 even when the error branch has just set state 1.
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                // 隐藏进度条
                mlvQuery_foot_progress.setVisibility(View.GONE);
                if (msg.arg1 == 2) {// 当listview刷新完毕
                    // 设置状态栏 日期显示
                    String time_label = mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString();
                    mQuerylistview.onRefreshComplete(time_label);
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // The handler must exist before this first load, since the worker thread posts to it.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 在后台线程中查询数据，结果通过handler发回主线程
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler, final int action) {
        // Network and parsing run off the main thread, and the result comes back as a Message that
        // mlvQueryHandler handles on the thread it was created on.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                List<NoticeAnnouncementVo> list = null;
                // Locking on the fragment makes overlapping loads run getQuery one at a time, so
                // their page-counter updates do not interleave.
                synchronized (NoticeListFrag.this) {
                // Queries and refreshes restart from page 1 and record 1 before fetching.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        list = getQuery(mCurrentPageno);
                        // When getQuery returns null after a failed request, list.size() throws.
                        // The catch below then sends what -1 with the message getQuery saved.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // Example: with mCurrentPageno 2 and mtotalPageCount 3, page 3 is
                        // requested. Once mCurrentPageno is 3, no request is made.
                        if (mCurrentPageno < mtotalPageCount) {
                            // The next page number is passed to the request, so the handler's
                            // reply corresponds to the next page. getQuery then sets
                            // mCurrentPageno to the page number the server reports.
                            list = getQuery(mCurrentPageno + 1);
                            msg.what = list.size();
                            msg.obj = list;
                        } else {
                            // A count of 1 with an empty list makes the handler mark the list as
                            // fully loaded without adding anything.
                            msg.what = 1;
                            msg.obj = new ArrayList();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The handler picks replace, refresh or append from this value.
                msg.arg1 = action;// 告知handler当前action 区别做不同的处理
                handler.sendMessage(msg);//发送消息
                }
            }
        }.start();
    }

    /**
     * 个人-通知公告-综合查询-列表查询
     *
     * @return List<NoticeAnnouncementVo>，查询失败时返回null
     */
    @SuppressWarnings({"unchecked"})
    protected List<NoticeAnnouncementVo> getQuery(int pageIndex) {
        try {
            List<NoticeAnnouncementVo> list = new ArrayList<NoticeAnnouncementVo>();
            // 将搜索条件封装
            Map<String, Object> condition_map = new HashMap<String, Object>();
            // These key names are the query fields sent as JSON to NoticeBLL.
            condition_map.put("title1", condition_title);
            condition_map.put("category1", condition_catagory);
            // Times come in as text like the dfFrom pattern and are sent in the dfTo pattern,
            // which matches the date format Gson uses for the reply.
            SimpleDateFormat dfFrom = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            SimpleDateFormat dfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // 发布开始时间存在
                if (!StringUtils.isEmpty(condition_time_before)) {
                    // The converted text is written back into the field. A later page request then
                    // fails to parse it with dfFrom and lands in the catch, which leaves the
                    // already converted value in place. A parse failure on the start time also
                    // skips the end-time conversion, because both share one try.
                    condition_time_before = dfTo.format(dfFrom.parse(condition_time_before));
                }
                //发布结束时间存在
                if (!StringUtils.isEmpty(condition_time_after)) {
                    condition_time_after = dfTo.format(dfFrom.parse(condition_time_after));
                }
            } catch (Exception e) {
                Log.e(getActivity().getClass().getName(), "data format error");
                e.printStackTrace();
            }
            condition_map.put("startPublishTime1", condition_time_before);
            condition_map.put("startPublishTime2", condition_time_after);
            String condition_json = GSONUtils.objToJson(condition_map);
            // The page size of 10 matches the handler's check that a page of exactly 10 means more
            // may follow.
            vo = NoticeBLL.getNoticeListByQueryParam(condition_json, pageIndex, 10, mTotalCount);
            // 返回响应码
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 设置当前分页信息
                mCurrentPageno = vo.getCurrentPageNo();
                // 设置分页总页数
                mtotalPageCount = vo.getTotalPageCount();
                // The page counters are set only on success; a failed request leaves the previous
                // values for the next load-more.
                mTotalCount = vo.getTotalCount();
                // gson解析对象
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // 结果解析成对象
                list = gson.fromJson(vo.getData(), new TypeToken<List<NoticeAnnouncementVo>>() {
                }.getType());
                // An empty page still returns a non-null list, so the handler gets a count of 0
                // rather than the error path. The message is only recorded.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<NoticeAnnouncementVo>();
                }
            } else {
                // Returning null here sends the worker into its error path with the server's
                // description as the toast text.
                mMessage = vo.getResponseDesc();
                return null;
            }
            return list;
        } catch (AppException e) {
            // The exception itself is kept, so the handler shows it through
            // AppException.makeToast.
            mMessage = e;
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning screen that reports success triggers a reload of page 1 through the same
        // path as a pull refresh.
        if (resultCode == RESULT_OK) {
            // 重新加载列表
            loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
        }
    }
}
