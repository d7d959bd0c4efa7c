/*
 * Shows the copy receivers of one event as a paged, filterable list inside a pull-to-refresh list
 * view. newInstance stores the event id in the arguments and onCreate reads it. onCreateView
 * builds the list with a footer and a total-count header, and onActivityCreated sets the adapter
 * and calls loadpullList, which wires the click, scroll and refresh listeners, creates the handler
 * and starts the first load. Each load runs getQuery on a background thread, which sends the
 * filter JSON and a page number through EventBLL, then posts the rows to the handler with the row
 * count in what and the action (1 first load, 2 pull refresh, 3 next page) in arg1. The list
 * view's tag holds the load state that the handler and the scroll listener share: 1 more
 * available, 2 loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventCopyRecordAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.vo.EventCopyReceiverVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCopyRecordActivity;
import com.mellerex.sqwghapp.ui.widget.EventCopyRecordDialog;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动抄送记录列表视图
 * 
 */
public class EventCopyRecordListViewFrag extends Fragment implements View.OnClickListener {

    /**
     * The ARG_ keys name the entries of the query map that getQuery serializes to JSON;
     * ARG_EVENT_ID is also the argument key that newInstance writes and onCreate reads.
     */
    public static final String ARG_RECEIVER_NAME = "receiverName";
    public static final String ARG_READ_STATUS = "readStatus";
    public static final String ARG_START_COPY_TIME = "startCopyTime";
    public static final String ARG_END_COPY_TIME = "endCopyTime";
    public static final String ARG_EVENT_ID = "eventId";

    /**
     * Set from getActivity() in onCreate, so it is null before that; it is used for the header
     * view, the adapter, toasts and the dialog.
     */
    private Context mContext = null;
    private String mEventId;

    /**
     * 数据结构
     */
    private List<EventCopyReceiverVo> messageList = new ArrayList<EventCopyReceiverVo>();

    /**
     * view
     */
    // 列表
    private PullToRefreshListView mQuerylistview = null;
    /**
     * The handler calls notifyDataSetChanged on this after changing messageList; it is the same
     * adapter instance that onActivityCreated gives to the list.
     */
    private BaseAdapter mBaseAdapter = null;

    private String curTag = null; // 存储查询项

    // listView
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private TextView mlvQuery_head_totalcount;// 总记录数
    private ProgressBar mlvQuery_foot_progress;

    // search
    private JSONObject mScreendata;

    /**
     * Created in loadpullList on the thread running onActivityCreated, so messages posted by
     * loader threads are handled there and may touch views; it is assigned before the first
     * loadLvQueryData call, because every load posts to it.
     */
    private Handler mlvQueryHandler;

    private Button mAdd_btn;// 添加
    private Button mSearch_btn;// 筛选

    /**
     * Page number of the last successful reply, taken from the server in getQuery; first loads and
     * refreshes reset it to 1, and a next-page load requests the page after it.
     */
    private int mCurrentPageno = 1;// 设置当前所在页面
    private int mCurrentRecord = 1;// 设置当前所在记录
    /**
     * Total page count from the last successful reply; while it is 0, a next-page load requests
     * nothing and reports the list as fully loaded.
     */
    private int mtotalPageCount = 0;
    /**
     * Total record count from the last successful reply; it is passed back to EventBLL with each
     * query and shown in the header.
     */
    private int mTotalCount = 0;
    /**
     * Detail of the last failure or empty result in getQuery: a response description, an
     * AppException or the no-data text; the loader thread puts it in msg.obj when a load fails.
     */
    private Object mMessage = null;
    private HttpPageVo vo;
    private String condition_content;
    /**
     * Filter values copied from the search dialog; getQuery reads them on the loader thread and
     * rewrites the two time values in place into the server format.
     */
    private String condition_start_send_time;
    private String condition_end_send_time;
    private String condition_receiver;
    private String condition_read_status_spn;

    /**
     * The event id goes into the fragment arguments, so it is still there when the system
     * recreates the fragment.
     */
    public static EventCopyRecordListViewFrag newInstance(String eventId) {
        EventCopyRecordListViewFrag fragment = new EventCopyRecordListViewFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mEventId stays null, and that null is what getQuery puts into the
        // query map.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
        }
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_task_record_listview, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.task_record_listView);
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前

        // The item click listener treats positions 0 and 1 as non-data rows, so adding or removing
        // a header here shifts the index mapping there.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        mSearch_btn = (Button) view.findViewById(R.id.task_record_search_btn);
        mAdd_btn = (Button) view.findViewById(R.id.task_record_add_btn);
        // Only the search button is used; the add button is hidden and gets no listener.
        mAdd_btn.setVisibility(View.GONE);
        mSearch_btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // messageList is passed to the adapter here, and the handler later updates that list in
        // place with clear, add and addAll before notifying the adapter.
        EventCopyRecordAdapter baseSwipeAdapter = new EventCopyRecordAdapter(mContext,
                R.layout.com_list_event_copy_record, messageList);
        // Single mode lets only one row's swipe layout be open at a time.
        baseSwipeAdapter.setMode(Attributes.Mode.Single);
        mBaseAdapter = baseSwipeAdapter;
        mQuerylistview.setAdapter(baseSwipeAdapter);

        // Loading starts only after the adapter is set, because the handler notifies mBaseAdapter
        // when rows arrive.
        loadpullList();
    }

    /**
     * 加载查询列表
     */
    @SuppressLint("HandlerLeak")
    private void loadpullList() {
        // 响应listview中item的点击事件
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 点击头部、底部栏无效
                if (position == 0 || position == 1 || view == mlvQuery_footer) {
                    return;
                }
                // Data rows start at position 2, so a click at position 5 maps to
                // messageList.get(3).
                EventCopyReceiverVo vo = messageList.get(position - 2);
                if (vo == null) {
                    return;
                }

                // The whole row object goes to the detail screen as an intent extra.
                Intent intent = new Intent(getActivity(), EventCopyRecordActivity.class);
                intent.putExtra("eventCopyReceiverVo", vo);
                startActivityForResult(intent, 0);
            }
        });

        // 点击listView底部逐个添加数据
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 调用pullListView 的OnScrollStateChanged
                mQuerylistview.onScrollStateChanged(view, scrollState);

                // 数据为空时返回
                if (messageList.size() == 0) {
                    return;
                }

                // 判断滚动到底部
                boolean scrollEnd = false;
                try {
                    // The footer's position equals the last visible position only when the footer
                    // row is on screen at the bottom; any exception from this lookup counts as not
                    // at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // 获取listView中的状态值
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());

                // 状态为可加载更多时，才能执行下滑动作
                if (scrollEnd && lvDataState == 1) {
                    // Tag 2 marks a load in progress, so further scroll events at the bottom start
                    // no second next-page load until the handler sets the tag again.
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);

                    // Action 3 makes the loader request the page after mCurrentPageno.
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // 调用pullListView 的OnScroll
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // 下拉刷新
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Action 2 reloads from page 1 and makes the handler finish the pull-to-refresh
                // header and scroll to the top.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // Each load result passes through here: rows are merged into messageList according to the
        // action, then the list tag, footer text, header and refresh state are updated.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // what carries the row count of the fetched page, or -1 when the load failed.
                if (msg.what >= 0) {// 成功获取数据
                    @SuppressWarnings("unchecked")
                    List<EventCopyReceiverVo> lvData = (List<EventCopyReceiverVo>) msg.obj;
                    List<EventCopyReceiverVo> deData = new ArrayList<EventCopyReceiverVo>();// 处理重复项
                    // Case 1 falls through to case 2, so a first load and a refresh both replace
                    // the whole list.
                    switch (msg.arg1) {
                        case 1:
                            // 1.首次获取数据
                        case 2:
                            // 2.刷新更新数据
                            if (messageList != null) {
                                messageList.clear();// 先清空在更新
                            } else {
                                messageList = new ArrayList<EventCopyReceiverVo>();
                            }
                            messageList.addAll(lvData);
                            break;
                        case 3:// 添加
                            // Rows appended earlier in this loop are also compared, so repeats
                            // within one page are dropped too; with 3 rows shown and a page of 10
                            // in which 2 share an id with shown rows, 8 rows are appended.
                            if (messageList.size() > 0) {// 记录已经有数据
                                for (EventCopyReceiverVo te1 : lvData) {
                                    boolean b = false;
                                    for (EventCopyReceiverVo te2 : messageList) {
                                        // Rows are matched by id value, so a page whose rows
                                        // overlap the ones already shown adds only the new ones;
                                        // deData collects those added rows but is not read
                                        // afterwards.
                                        if (TextUtils.equals(te1.getId(), te2.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(te1);
                                        deData.add(te1);
                                    }
                                }
                            } else { // 记录无数据
                                // When nothing is shown yet, the page is appended without the id
                                // check.
                                messageList.addAll(lvData);
                            }
                            break;
                    }

                    mCurrentRecord = messageList.size() + 1;
                    // The page size is 10, so fewer than 10 rows means the last page arrived and
                    // tag 3 stops further loads, while exactly 10 sets tag 1 so that reaching the
                    // footer loads again; if the total is a multiple of 10, the next scroll finds
                    // no further page, and the loader's empty list with what 1 ends up here as tag
                    // 3.
                    if (msg.what < 10) {// 判断数据是否加载完成
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);// 底端显示数据加载完成
                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);// 底端显示加载更多
                    }

                } else if (msg.what == -1) {// 发生异常
                    // A failure sets tag 1 so that scrolling to the footer retries; msg.obj is the
                    // mMessage from getQuery, which may be null, an AppException or a string.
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
                // An empty list overrides the state set above with tag 4, even after an error;
                // otherwise the header shows mTotalCount from the server, not the number of rows
                // loaded.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                }

                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only action 2 completes the pull-to-refresh header with the update time and
                // jumps back to the top.
                if (msg.arg1 == 2) {
                    // 如果是手动下拉刷新则添加更新头部时间
                    mQuerylistview
                            .onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                    + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // 开始获取数据(查询条件,页码,处理器,更新标志)
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 线程加载抄送记录数据
     * 
     * @param tag
     * @param pageNo
     * @param handler
     * @param action
     */
    private void loadLvQueryData(final String tag, final int pageNo, final Handler handler,
            final int action) {
        // Each call starts its own thread; synchronizing on the fragment makes loads run one after
        // another, so the page counters that getQuery reads and writes are changed by only one
        // load at a time.
        new Thread() {
            public void run() {
                // This gives the worker thread a looper, which Android requires before code on
                // that thread creates a Handler without an explicit looper or shows a Toast; the
                // loop itself is never started.
                Looper.prepare();
                Message msg = new Message();
                synchronized (EventCopyRecordListViewFrag.this) {
                // Actions 1 and 2 reset both counters to 1 before querying, so a first load or a
                // refresh always starts again from the first page.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<EventCopyReceiverVo> listData = getQuery(mCurrentPageno);

                        // getQuery returns null after an AppException or an error reply, so
                        // listData.size() throws here and the catch makes it the -1 error message.
                        msg.what = listData.size();
                        msg.obj = listData;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // With 3 total pages and page 2 shown, page 3 is requested; once the
                        // current page reaches the total, nothing is requested and an empty list
                        // with what 1 is posted so the handler marks the list fully loaded.
                        if (mCurrentPageno < mtotalPageCount) {
                            List<EventCopyReceiverVo> listData = getQuery(mCurrentPageno + 1);
                            msg.what = listData.size();
                            msg.obj = listData;
                        }else{
                            msg.what = 1;
                            msg.obj = new ArrayList<EventCopyReceiverVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The result is dropped when the fragment is no longer added.
                if (isAdded()) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * 查询列表
     * 
     * @param mCurPageno
     * @return
     */
    protected List<EventCopyReceiverVo> getQuery(int mCurPageno) {
        // Builds the filter map, fetches one page of 10 through EventBLL and, on success, stores
        // the server's page counters before parsing the rows; it returns null after an
        // AppException or a non-success reply, with the reason kept in mMessage.
        List<EventCopyReceiverVo> list;
        try {
            list = new ArrayList<EventCopyReceiverVo>();
            Map<String, String> map = new HashMap<String, String>();

            map.put(ARG_EVENT_ID, mEventId);
            // The receiver name is sent only when one was entered.
            if (!StringUtils.isEmpty(condition_receiver)) {
                map.put(ARG_RECEIVER_NAME, condition_receiver);
            }
            // Read-status labels map to codes: empty or the placeholder label sends an empty
            // string, 未阅 sends 0 and 已阅 sends 1; any other label leaves the key out of the map.
            if (StringUtils.isEmpty(condition_read_status_spn)) {
                map.put(ARG_READ_STATUS, "");
            } else if (condition_read_status_spn.equals("请选择")) {
                map.put(ARG_READ_STATUS, "");
            } else if (condition_read_status_spn.equals("未阅")) {
                map.put(ARG_READ_STATUS, "0");
            } else if (condition_read_status_spn.equals("已阅")) {
                map.put(ARG_READ_STATUS, "1");
            }

            // Dialog times come in the sdf2 pattern without seconds; ":00" is appended, the result
            // is parsed with sdf2 and reformatted with sdf into the pattern the server gets.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            if (!StringUtils.isEmpty(condition_start_send_time)) {
                try {
                    // The converted value is written back into the condition field, so on a later
                    // page request the field already holds the sdf form; parsing that with sdf2
                    // throws, the exception is caught and printed, and the value is sent again
                    // unchanged.
                    condition_start_send_time = sdf.format(sdf2.parse(condition_start_send_time
                            + ":00"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!StringUtils.isEmpty(condition_end_send_time)) {
                try {
                    condition_end_send_time = sdf.format(sdf2.parse(condition_end_send_time
                            + ":00"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The start and end keys are always put, with null when no time was chosen.
            map.put(ARG_START_COPY_TIME, condition_start_send_time);
            map.put(ARG_END_COPY_TIME, condition_end_send_time);

            // Requests page mCurPageno with a page size of 10, the number the handler compares
            // msg.what against, and passes along mTotalCount from the previous reply.
            vo = EventBLL.getCopyListByQueryParam(GSONUtils.objToJson(map), mCurPageno,
                    10, mTotalCount);

            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The counters are stored only from a successful reply, so after a failure the
                // next-page check uses the earlier values.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();

                // Dates inside the row JSON are parsed with the yyyy-MM-dd HH:mm:ss pattern.
                list = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                        .fromJson(vo.getData(),
                                new TypeToken<List<EventCopyReceiverVo>>() {
                                }.getType());
                // An empty page still returns an empty list, so the handler treats it as a success
                // with zero rows and shows the empty state.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<EventCopyReceiverVo>();
                }
            } else {
                // This description becomes msg.obj of the error message that the loader posts.
                mMessage = vo.getResponseDesc();
                return null;
            }
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Reloads from page 1 as a first load (action 1), so unlike a pull refresh it leaves the
     * refresh header and scroll position alone; the search dialog calls this after storing new
     * filters.
     */
    public void onReflash() {
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Results from the detail screen opened by an item click are ignored; the list changes only
     * through loading, refreshing or searching.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /**
     * Opens the filter dialog; Search copies its four values into the condition fields and reloads
     * from page 1, while Cancel only closes it and keeps the previous filters.
     */
    private void showCopyRecordDialog() {
        EventCopyRecordDialog.Builder builder = new EventCopyRecordDialog.Builder(mContext);
        builder.setTitle("筛选");
        builder.setPositiveButton("搜索",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // getQuery reads these fields later on the loader thread.
                        condition_start_send_time = builder.getStartTime();
                        condition_end_send_time = builder.getEndTime();
                        condition_receiver = builder.getReceiver();
                        condition_read_status_spn = builder.getReadStatusSpn();
                        onReflash();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // In onCreateView this listener is registered only on the search button.
        switch (v.getId()) {
            case R.id.task_record_search_btn:
                showCopyRecordDialog();
                break;

        }
    }
}
