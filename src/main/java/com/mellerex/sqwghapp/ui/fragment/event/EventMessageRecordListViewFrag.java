/*
 * Shows a paged, pull-to-refresh list of message records for one event, filtered by content and by
 * a send-time range. Filter values come from the fragment arguments and later from the search
 * dialog. After the adapter is bound to the shared messageList, loadpullList wires scrolling,
 * refresh and a UI-thread Handler, then starts the first load. Each load runs getQuery on a new
 * background thread, which updates the paging counters and returns a page of up to 10 rows. The
 * result is posted to the Handler, which merges it into messageList and sets the list tag to 1
 * (more to load), 2 (loading), 3 (all loaded) or 4 (empty).
 */
package com.mellerex.sqwghapp.ui.fragment.event;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventMessageRecordAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.vo.EventFormMessageVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.EventMessageRecordDialog;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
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
 *
 * 短信记录Fragment
 *
 */
public class EventMessageRecordListViewFrag extends Fragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate; all four are plain strings.
     */
    public static final String ARG_EVENT_ID = "eventId";
    public static final String ARG_CONTENT = "content";
    public static final String ARG_START_SEND_TIME = "startSendTime";
    public static final String ARG_END_SEND_TIME = "endSendTime";

    private Context mContext = null;
    /**
     * The same list instance is handed to the adapter, so the Handler edits it in place and then
     * calls notifyDataSetChanged rather than assigning a new list.
     */
    private List<EventFormMessageVo> messageList = new ArrayList<>();
    private PullToRefreshListView mQuerylistview = null;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private BaseAdapter mBaseAdapter = null;
    private Handler mlvQueryHandler;
    private String curTag = null;
    /**
     * Page number last confirmed by the server; a load-more asks for mCurrentPageno + 1, and
     * refresh or initial load resets it to 1.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    /**
     * Total page count from the last successful reply; load-more only hits the server while
     * mCurrentPageno is below it.
     */
    private int mtotalPageCount = 0;
    /**
     * Total row count from the server, shown in the header as "共有：N条" and also passed back with
     * each request.
     */
    private int mTotalCount = 0;
    private String mEventId;
    private TextView mlvQuery_head_totalcount;
    /**
     * Cause of the last failure, either the server's description string or an AppException; the
     * Handler picks the toast style by its type.
     */
    private Object mMessage = null;
    private HttpPageVo vo;
    private Button mSearch_btn;
    private Button mAdd_btn;
    // 查询条件
    private JSONObject mScreendata;
    /**
     * Send times start in the dialog's "yyyy年MM月dd日 HH:mm" form and are rewritten by getQuery into
     * "yyyy-MM-dd HH:mm:ss", so after the first query these fields hold the converted form.
     */
    private String condition_content;
    private String condition_start_send_time;
    private String condition_end_send_time;

    /**
     * Packs eventId and the three filters into the arguments, so they are restored if the
     * framework recreates the fragment; null values are stored as given.
     */
    public static EventMessageRecordListViewFrag newInstance(String eventId, String content, String startSendTime,String endSendTime) {
        EventMessageRecordListViewFrag fragment = new EventMessageRecordListViewFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_START_SEND_TIME, startSendTime);
        args.putString(ARG_END_SEND_TIME, endSendTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so state must travel
     * in the arguments rather than constructor parameters.
     */
    public EventMessageRecordListViewFrag() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the event id and every filter stay null, and getQuery sends them as
        // null map values.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            condition_content = getArguments().getString(ARG_CONTENT);
            condition_start_send_time = getArguments().getString(ARG_START_SEND_TIME);
            condition_end_send_time = getArguments().getString(ARG_END_SEND_TIME);
        }
        // The host activity serves as the Context for the header view, the adapter, dialogs and
        // toasts.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_task_record_listview, container, false);

        //查询列表
        mQuerylistview = (PullToRefreshListView) v.findViewById(R.id.task_record_listView);
        // The footer shows the load state text and a spinner; scrolling until it is the last
        // visible row triggers the next page.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        // The header line shows the total count; the Handler hides it while the list is empty.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        mSearch_btn = (Button) v.findViewById(R.id.task_record_search_btn);
        mAdd_btn = (Button) v.findViewById(R.id.task_record_add_btn);
        // Only the search button is used here; the add button stays hidden.
        mAdd_btn.setVisibility(View.GONE);
        mSearch_btn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built over messageList, the same list the Handler later fills.
        EventMessageRecordAdapter adapter = new EventMessageRecordAdapter(mContext, R.layout.com_list_event_message_record, messageList);
        adapter.setMode(Attributes.Mode.Single);        //弹出删除按钮方式（滑动式）
        mBaseAdapter = adapter;
        mQuerylistview.setAdapter(adapter);
        // This must run after the adapter is set, because the Handler it creates calls
        // notifyDataSetChanged on mBaseAdapter.
        loadpullList();
    }

    /**
     * 初始化pulllist
     */
    private void loadpullList() {
        // Both scroll callbacks forward to the list first, so its own pull-to-refresh tracking
        // keeps working, before the load-more check below.
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {// 滚动翻页

            // 滚动中调用
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // 滚动暂停调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                mQuerylistview.onScrollStateChanged(view, scrollState);
                // With no rows there is nothing to page, so the footer check is skipped.
                if (messageList.size() == 0) {
                    return;
                }

                boolean scrollEnd = false;
                try {
                    // The bottom is reached when the footer's position equals the last visible
                    // position; if the footer cannot be located, the exception is treated as "not
                    // at the end".
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
                        scrollEnd = true;
                    }

                } catch (Exception e) {
                    scrollEnd = false;
                }

                // The list tag carries the load state. Only state 1 starts a load, and switching
                // to 2 first keeps further scroll events from starting a second load while one is
                // running.
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // 状态1：还有更多数据可加载
                if (scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 3：加载更多
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }

            }

        });

        // Pull-down always reloads page 1 with action 2, which replaces the list and closes the
        // refresh header when done.
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 2：下拉刷新
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // Created on the thread running onActivityCreated, so handleMessage touches views on the
        // UI thread. It is assigned before the first load call below, which passes it to the
        // worker.
        mlvQueryHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // msg.what is the number of rows returned, or -1 when the load failed.
                if (msg.what >= 0) {
                    List<EventFormMessageVo> lists = (List<EventFormMessageVo>) msg.obj;
                    final List<EventFormMessageVo> newlists = new ArrayList<>();
                    switch (msg.arg1) {
                        case 1:
                        // Initial load and pull-refresh both replace the whole list with page 1.
                        case 2: {
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<>();
                            }
                            messageList.addAll(lists);
                            break;
                        }
                        // Load-more appends only rows whose id is not already listed. For example,
                        // with ids A and B shown and a page of B and C, only C is added.
                        case 3: {
                            // 添加新增的数据
                            if (messageList.size() > 0) {
                                for (EventFormMessageVo itemlv : lists) {
                                    boolean isNew = true;
                                    for (EventFormMessageVo itemto : messageList) {
                                        if (TextUtils.equals(itemlv.getId(), itemto.getId())) { // 判断是否已存在列表中
                                            isNew = false;
                                        }
                                    }
                                    if (isNew) {
                                        messageList.add(itemlv);
                                        newlists.add(itemlv);
                                    }
                                }
                            } else {
                                messageList.addAll(lists);
                            }
                            break;
                        }
                    }
                    mCurrentRecord = messageList.size() + 1;
                    // 每页10条：不足一页表示已全部加载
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
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // An empty list always ends in state 4 with the header hidden, whatever the
                // outcome above, and the scroll listener then skips paging.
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
                // Only pull-refresh completes the refresh header, stamped with the current time,
                // and jumps back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }

            }
        };
        // 1：初始加载
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 数据加载
     */
    private void loadLvQueryData(final String tag, final int pageNo, final Handler mHandler, final int action) {
        // Every call starts its own thread, and the result always returns through the given
        // Handler with the action in arg1.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // Locking on the fragment makes overlapping loads, such as a refresh during a
                // load-more, run one after the other, so getQuery's updates to the paging fields
                // do not interleave.
                synchronized (EventMessageRecordListViewFrag.this) {
                // Actions 1 and 2 reset the counters before asking for page 1, so a refresh starts
                // again from the top after any paging.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<EventFormMessageVo> lists = getQuery(mCurrentPageno);
                        // If getQuery returns null after an AppException or an error reply,
                        // lists.size() throws. The catch then reports -1 with mMessage as the cause.
                        msg.what = lists.size();
                        msg.obj = lists;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // The next page is only requested while the page number is below the
                        // server's total page count. Otherwise an empty page is reported so the
                        // footer switches to "loaded".
                        if (mCurrentPageno < mtotalPageCount) {
                            List<EventFormMessageVo> lists = getQuery(mCurrentPageno + 1);
                            msg.what = lists.size();
                            msg.obj = lists;
                        } else {
                            msg.what = 1;
                            msg.obj = new ArrayList<EventFormMessageVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The result is dropped when the fragment is no longer added.
                if (isAdded()) {
                    // arg1 tells the Handler whether to replace the list (1, 2) or append to it
                    // (3).
                    msg.arg1 = action;
                    mHandler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * Runs on the worker thread. It builds the filter map as JSON and requests one page of 10,
     * then on success copies the paging fields from the reply and parses the data rows with Gson.
     * It returns null after an error reply or an AppException, with the cause left in mMessage.
     */
    protected List<EventFormMessageVo> getQuery(int mcurrentPageno) {
        try {
            List<EventFormMessageVo> lists = new ArrayList<EventFormMessageVo>();
            Map<String,String> map = new HashMap<String, String>();
            map.put("eventId", mEventId);
            map.put("content",condition_content);
            // New formatters are made on each call, so overlapping calls never share a
            // SimpleDateFormat instance.
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final SimpleDateFormat dateSdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            if(!StringUtils.isEmpty(condition_start_send_time)){
                try {
                    // ":00" is appended so the minute-precision dialog value matches the seconds
                    // pattern. A value already converted on an earlier call fails the "年" pattern,
                    // and the catch leaves it unchanged, so repeat queries still send the
                    // converted form.
                    condition_start_send_time = dateSdf.format(dateSdf2.parse(condition_start_send_time+":00"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(!StringUtils.isEmpty(condition_end_send_time)){
                try {
                    condition_end_send_time = dateSdf.format(dateSdf2.parse(condition_end_send_time+":00"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            map.put("startSendTime",condition_start_send_time);
            map.put("endSendTime",condition_end_send_time);

            // The page size of 10 here must match the Handler's rule that fewer than 10 rows means
            // the last page.
            vo = EventBLL.getMessageListByQueryParam(GSONUtils.objToJson(map), mcurrentPageno, 10, mTotalCount);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The server's page number becomes current, so a successful load-more moves the
                // counter forward by one page.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                GsonBuilder builder = new GsonBuilder();
                // Date fields in the row JSON are parsed with the same pattern the query uses for
                // send times.
                builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                Gson gson = builder.create();
                lists = gson.fromJson(vo.getData(), new TypeToken<List<EventFormMessageVo>>() {
                }.getType());
                // An empty page still returns a non-null list, so the Handler receives a count of
                // 0 and shows the empty state; the note stored in mMessage is not shown as a toast
                // on this path.
                if (lists.size() == 0) {
                    lists = new ArrayList<EventFormMessageVo>();
                    mMessage = "查询不到数据";
                }
            } else {
                // An error reply keeps the server's description as the cause and returns null,
                // which the caller reports as a failed load.
                mMessage = vo.getResponseDesc();
                return null;
            }
            return lists;
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 刷新列表
     */
    public void onReflash() {
        // Reloads page 1 as an initial load (action 1) with the current filters; unlike
        // pull-refresh, it does not close a refresh header or scroll to the top.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 筛选对话框
     */
    private void showMessageRecordDialog() {
        // The filter dialog: searching copies its three values into the condition fields and
        // reloads page 1, while cancel only dismisses it.
        final EventMessageRecordDialog.Builder builder = new EventMessageRecordDialog.Builder(mContext);
        builder.setTitle("筛选");
        builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The times are taken in the dialog's own form; getQuery converts them before the
                // request.
                condition_content = builder.getContent();
                condition_start_send_time = builder.getStartTime();
                condition_end_send_time = builder.getEndTime();
                onReflash();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Results delivered to this fragment are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.task_record_search_btn:
                // 弹出筛选
                showMessageRecordDialog();
                break;
        }
    }
}
