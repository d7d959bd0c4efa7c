/*
 * Shows a paged, pull-to-refresh list of doorplate records, either from the server or, when the
 * saved login type is offline, from the local doorplate DAO, and optionally limited to one
 * building when an id is passed in. onActivityCreated sets up the adapter and calls loadpullList,
 * which wires the click, scroll and refresh listeners, creates mlvQueryHandler and starts the
 * first load. loadLvQueryData runs getQuery or getQueryByLocal on a worker thread and posts the
 * rows to mlvQueryHandler, which merges them into messageList and keeps the load state in the list
 * view's tag. The total count is fetched on request by getTotal, and setCondition or onReflash
 * clear the list and reload page 1 with the current filter fields.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssDoorNumberAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssDoorNumberDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssDoorplateAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssRelatedDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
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

import org.json.JSONObject;

public class DoorPlateListFrag extends Fragment implements View.OnClickListener {

    /**
     * Despite its name, this key carries the building id: onCreate reads it into mBuildingId, and
     * an empty value selects the general list instead of the building-related one.
     */
    public static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_DATA_TYPE = "type";
    private static final String ARG_IS_SHOWING = "isShowing";

    private Context mContext = null;
    private String mLogin_type;
    private String mDataType;
    private String mBuildingId;
    private String mEventId;
    private SharedPreferences mPreferences;
    /**
     * Last page response from getQuery, kept so its page numbers and total can be copied into the
     * counters below.
     */
    private HttpPageVo vo;
    /**
     * Rows on screen. The handler and onReflash clear and refill this same list object instead of
     * assigning a new one, and the adapter is built with it in onActivityCreated.
     */
    private List<SbssDoorplateVo> messageList = new ArrayList<SbssDoorplateVo>();

    private PullToRefreshListView mQuerylistview = null; // 查询结果的ListView
    private BaseAdapter mBaseAdapter = null;
    private View mlvQuery_footer;
    private String curTag = null;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private TextView mlvQuery_head_totalcount; // 总件数
    private Handler mlvQueryHandler; // 设置数据用的Handler,进行分页加载
    /**
     * Page most recently loaded. First-page loads reset it to 1, and a successful server query
     * overwrites it with the server's own page number.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;

    private int mtotalPageCount = 0;
    /**
     * Total shown in the header. getQuery takes it from the server response, getQueryByLocal sets
     * it to the local row count, and getTotal sets it from the total query.
     */
    private int mTotalCount = 0;
    /**
     * Last error or notice for the handler's error branch: either a String (a response description
     * or a no-data text) or an AppException, and the handler chooses how to toast it by its type.
     */
    private Object mMessage = null;
    private LinearLayout mSbss_add_lin;
    private Button mSearch_btn;
    private Button mAdd_btn;
    private JSONObject mScreendata;
    /**
     * Defaults to true when the argument is absent. It is only passed on to the adapter.
     */
    private boolean mIsShowing = true;
    private String mType;
    private String mGridCode;
    public static final String ARG_START_COPY_TIME = "startCopyTime";
    public static final String ARG_END_COPY_TIME = "endCopyTime";
    public static final String ARG_RECEIVER_NAME = "receiverName";
    public static final String ARG_READ_STATUS = "readStatus";
    public static final String DATA_BUILDING = "building";
    public static final String DATA_DOORNUMBER = "doorNumber";
    private String condition_end_send_time;
    private String condition_start_send_time;
    private String condition_receiver;
    private String condition_read_status_spn;
    private String condition_gridCode;
    private String condition_roadName;
    private String condition_doorplate;
    private String condition_address_status;
    private String condition_content;
    private String condition_isRemvoe;


    /**
     * The id becomes mBuildingId and the type becomes mType, which getQuery, getQueryByLocal and
     * getTotal compare against "check", "uncheck" and "checking". mType must be non-null, because
     * equals is called on it.
     */
    public static DoorPlateListFrag newInstance(String id,String type) {
        DoorPlateListFrag fragment = new DoorPlateListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, id);
        args.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public static DoorPlateListFrag newInstance(String id,String type,boolean isShowing) {
        DoorPlateListFrag fragment = new DoorPlateListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, id);
        args.putString(ARG_DATA_TYPE, type);
        args.putBoolean(ARG_IS_SHOWING, isShowing);
        fragment.setArguments(args);
        return fragment;
    }

    public DoorPlateListFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBuildingId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getString(ARG_DATA_TYPE);
            mIsShowing = getArguments().getBoolean(ARG_IS_SHOWING, true);
        }
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
        mQuerylistview = view.findViewById(R.id.sbss_listView);
        // The footer row shows the load-more state text and spinner, and the scroll listener
        // detects when it is the last visible row. The header TextView shows the total and is
        // clickable to fetch it.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);//加入底部的栏显示加载更多
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);//在打上刷新之后显示总件数用
        mlvQuery_head_totalcount.setText("点击获取总数");
        mSbss_add_lin = view.findViewById(R.id.sbss_add_lin);
        mSearch_btn = view.findViewById(R.id.sbss_add);
        // Both branches hide the add bar. Only the button label differs between the general list
        // and the building-related list.
        if (StringUtils.isEmpty(mBuildingId)){
            mSearch_btn.setText("登记新门牌");
            mSbss_add_lin.setVisibility(View.GONE);
        }else {
            mSbss_add_lin.setVisibility(View.GONE);
            mSearch_btn.setText("添加相关门牌");
        }
        mSearch_btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must be set before loadpullList starts the first load, because the handler
        // calls notifyDataSetChanged on it.
        mBaseAdapter = new SbssDoorNumberAdapter(mContext, R.layout.com_list_sbss_door_number, messageList,mIsShowing);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }

    /**
     * 描述：下拉刷新,加载更多.
     */
    private void loadpullList() {
        //点击列表事件
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView,
                                    int position, long id) {
                // Positions 0 and 1 are treated as header rows, so data row k is at list position
                // k+2. For example, a tap at position 2 opens messageList.get(0). Taps on the
                // footer are ignored.
                if (position == 0 || position == 1 || convertView == mlvQuery_footer)
                    return;
                SbssDoorplateVo vo = messageList.get(position - 2);
                if (vo == null) {
                    return;
                }
                // With no building id, the tap opens the doorplate detail screen. In
                // building-related mode it opens the related-detail screen instead. Both are
                // started through the host activity with request code 0.
                if (StringUtils.isEmpty(mBuildingId)){
                    Intent intent = new Intent(getActivity(), SbssDoorNumberDetailActivity.class);
                    intent.putExtra("doorplateId", vo.getId());
                    intent.putExtra("type", "detail");
                    intent.putExtra("is_remove", vo.getIs_remove());
                    getActivity().startActivityForResult(intent,0);
                }else {
                    Intent intent = new Intent(getActivity(), SbssRelatedDetailActivity.class);
                    intent.putExtra("id", vo.getId());
                    intent.putExtra("type", "doorplate");
                    intent.putExtra("sbss_type", "");
                    intent.putExtra("code", "");
                    getActivity().startActivityForResult(intent,0);
                }

            }

        });

        //加载更多监听
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll events are forwarded to the pull-to-refresh list first, so that its own
                // pull handling keeps working alongside the load-more check.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                if (messageList.size() == 0)
                    return;
                boolean isLast = false;
                try {

                    // getPositionForView can throw when the footer is not attached. The exception
                    // is ignored and the footer is treated as not being the last visible row.
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        isLast = true;
                } catch (Exception e1) {
                }
                int tempStatus = StringUtils.toInt(mQuerylistview.getTag());
                // The tag acts as the load state: 1 allows load-more, 2 is set here while a page
                // is loading, 3 means all rows are loaded and 4 means empty. Setting it to 2 first
                // stops repeated scroll events from starting a second load.
                if (isLast && tempStatus == 1) {
                    mQuerylistview.setTag(2);

                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);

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
        //刷新监听
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Action 2 reloads page 1 like action 1, but also makes the handler finish the
                // pull-to-refresh animation.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // The handler is created on the thread that runs loadpullList, which is the UI thread, so
        // handleMessage can touch views. msg.what holds the row count, or -1 on error, and
        // msg.arg1 holds the action.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what >= 0) {
                    List<SbssDoorplateVo> list = (List<SbssDoorplateVo>) msg.obj;
                    List<SbssDoorplateVo> rlist = new ArrayList<SbssDoorplateVo>();
                    // Actions 1 and 2 replace the rows. Action 3 appends the new page to the rows
                    // already shown.
                    switch (msg.arg1) {
                        case 2:
                        case 1:
                            if (messageList != null) {
                                messageList.clear();// 清空数据
                            } else
                                messageList = new ArrayList<SbssDoorplateVo>();
                            messageList.addAll(list);
                            break;
                        case 3:
                            // Load-more compares ids by value, so rows already shown are skipped.
                            if (messageList.size() > 0) {// 去重后追加
                                for (SbssDoorplateVo m : list) {
                                    boolean ishave = false;
                                    for (SbssDoorplateVo n : messageList) {
                                        if (TextUtils.equals(m.getId(), n.getId())) {
                                            ishave = true;
                                            break;
                                        }
                                    }
                                    // For example, if rows a and b are shown and the page brings b
                                    // and c, only c is appended.
                                    if (!ishave) {
                                        messageList.add(m);
                                        rlist.add(m);
                                    }
                                }
                            } else {
                                messageList.addAll(list);
                            }
                            break;
                    }

                    // Holds one more than the number of rows shown. For example, 23 rows give 24.
                    mCurrentRecord = messageList.size() + 1;

                    // Server pages hold 10 rows. A full page of 10 sets the tag to 1 and shows
                    // load more. Any shorter page, or any offline load (which returns every local
                    // match at once), falls to the else branch and marks the list fully loaded.
                    // For example, a page of 7 rows gives tag 3.
                    if (msg.what >= 10 && (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {// 数据加载完成
                        // 更新界面
                        if (msg.what == 10) {
                            mQuerylistview.setTag(1);
                            mBaseAdapter.notifyDataSetChanged();
                            mlvQuery_foot_more.setText(R.string.load_more);
                        }
                    } else {// 数据已经全部加载
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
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
                // With no rows, the tag becomes 4 and the total header is hidden. This check runs
                // after both the success and the error branches.
                if (messageList.size() == 0) { // 没有数据
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    // 添加点击从服务器获取总数
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {// 离线状态下直接显示条目
                        // Offline, the count comes from getQueryByLocal, so it is shown directly
                        // without a click.
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount+"条");
                    }

                    // The header is disabled only after the user has tapped it to ask for the
                    // total. From then on, every load fetches the total again so the header stays
                    // current.
                    if (!mlvQuery_head_totalcount.isEnabled()) {// 已点击获取总数，重新获取
                        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                            getTotal();//获取总数的方法
                        }
                    }
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only action 2 came from a pull gesture, so only that action ends the refresh,
                // stamps the update time and scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());// 刷新时间
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // The click-to-count listener is attached only for a non-empty, non-offline login type. An
        // offline header therefore never becomes disabled.
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            // 添加点击从服务器获取总数
            mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlvQuery_head_totalcount.setEnabled(false);
                    if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        getTotal();//获取总数的方法
                    }
                }
            });
        }

        // Initial load of page 1 with action 1.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }
    /**
     * 描述：加载列表数据.
     * @param tag
     * @param pageIndex
     * @param handler
     * @param action 操作标志位
     */
    private void loadLvQueryData(final String tag, final int pageIndex,
                                 final Handler handler, final int action) {
        // Queries run on a plain worker thread; mCurrentPageno and the condition fields are read
        // and written here while holding the fragment's lock, one load at a time.
        new Thread() {
            List<SbssDoorplateVo> list ;
            public void run() {
                Looper.prepare();
                android.os.Message msg = new android.os.Message();
                synchronized (DoorPlateListFrag.this) {
                // Actions 1 and 2 reset both counters before the query, so getQuery is always
                // asked for page 1.
                if (action == 1 || action == 2) {// 加载第一页
                    mCurrentRecord = 1;//记录
                    mCurrentPageno = 1;//页数
                    try {
                        list = new ArrayList<SbssDoorplateVo>();
                        if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQuery(mCurrentPageno);
                        } else {// 离线状态下不请求网络，读取本地数据
                            list = getQueryByLocal(mCurrentPageno);
                        }

                        // A null from getQuery makes size() throw. The catch turns this into what
                        // = -1 with mMessage as the error to show.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }

                if (action == 3) {
                    try {

                        list = new ArrayList<SbssDoorplateVo>();
                        if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            // The next page number is passed to the call, and getQuery may
                            // then set mCurrentPageno to the server's currentPageNo. A failed
                            // load-more leaves the counter as it was, so the next attempt
                            // asks for the same page.
                            list = getQuery(mCurrentPageno + 1);
                        } else {// 离线状态下不请求网络，读取本地数据
                            // Offline load-more advances the page counter before the local query
                            // is called.
                            list = getQueryByLocal(++mCurrentPageno);
                        }
                        msg.what = list.size();
                        msg.obj = list;
                        // An empty load-more page is reported as one row with an empty list. The
                        // handler then appends nothing and, because 1 is less than 10, marks the
                        // list fully loaded.
                        if (list == null || list.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssDoorplateVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The result is dropped if the fragment no longer has its view, so a load that
                // finishes after the view is gone never touches detached views.
                if (getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * 描述：从网络上获取数据
     */
    @SuppressWarnings("unchecked")
    protected List<SbssDoorplateVo> getQuery(int no) {
        // The query name depends on mType: "uncheck" also sends check_status 1, "checking" selects
        // its own query, "check" adds the is_remove filter, and any other type uses the default
        // query. A non-empty building id overrides the name and adds the building filters.
        try {
            Map<String,String> param = new HashMap<>();
            List<SbssDoorplateVo> list = new ArrayList<SbssDoorplateVo>();
            String queryName = "queryCheckDoorplate";
            if (mType.equals("check")){
                param.put("is_remove",condition_isRemvoe);
            }
            param.put("address_status",condition_address_status);
            if (mType.equals("uncheck")){//待核实门牌查询接口不同
                queryName = "queryRelatedDoorplate";
                param.put("check_status","1");
            }else if (mType.equals("checking")){ //核实中门牌查询接口
                queryName = "queryCheckingDoorplate";
            }
            if (!StringUtils.isEmpty(mBuildingId)){//建筑物相关：传id
                queryName = "sbssPreQryDPByBuildingId";
                param.put("id",mBuildingId);
                param.put("doorplate_number",condition_doorplate);
                param.put("road_name",condition_roadName);
            }
            // When no grid code was given, the organisation's grid code is stored in the condition
            // field itself, so later loads, getTotal and getCondition reuse it.
            if (StringUtils.isEmpty(condition_gridCode))
                condition_gridCode = ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
            param.put("sysGridCode",condition_gridCode);
            param.put("gridCode",condition_gridCode);
            param.put("stree_name",condition_roadName);
            param.put("address",condition_doorplate);
            // The page size of 10 requested here is the same 10 that the handler compares msg.what
            // against to decide whether more pages remain.
            vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(param), queryName,no,10);

            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

                Log.d("doorplate",vo.getData());
                // Page and total values come from the server. The load-more branch then continues
                // from the server's page number.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                // Dates in the JSON rows are parsed with this pattern when they are mapped onto
                // SbssDoorplateVo.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                //门牌信息,返回一个List集合对象
                list = gson.fromJson(vo.getData(),
                        new TypeToken<List<SbssDoorplateVo>>() {
                        }.getType());

                // No rows is still a success: an empty list is returned, and mMessage holds the
                // no-data text.
                if (list.size() == 0) {//list集合无数据，提示查询不到数据
                    mMessage = "查询不到数据";
                    list = new ArrayList<SbssDoorplateVo>();
                }
            } else {//请求失败，记录返回消息
                mMessage = vo.getResponseDesc();
                // On a non-zero response code null is returned, so the caller reports an error
                // with the response description kept in mMessage.
                return null;
            }
            return list;


        } catch (AppException e) {
            e.printStackTrace();
            // The exception object itself is kept in mMessage, so the handler shows it through
            // AppException.makeToast.
            mMessage = e;
            return null;
        }
    }

    /**
     * Filters local rows by check status. The default is 2, and only "uncheck" switches it to 1.
     * Road name and doorplate filters are added only when they are non-empty.
     */
    private List<SbssDoorplateVo> getQueryByLocal(int no) {
        Map<String, String> param = new HashMap<>();
        param.put("doorplate.check_status","2");//核实中
        if (mType.equals("uncheck")){
            param.put("doorplate.check_status","1");//待核实
        }else if (mType.equals("checking")){
            param.put("doorplate.check_status","2");//核实中
        }
        if (StringUtils.isEmpty(condition_gridCode))
            condition_gridCode = ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
        param.put("doorplate.grid_code",condition_gridCode);
        if (!StringUtils.isEmpty(condition_roadName))
            param.put("doorplate.stree_name",condition_roadName);
        if (!StringUtils.isEmpty(condition_doorplate))
            param.put("doorplate.address",condition_doorplate);
        List<SbssDoorplateVo> list = new ArrayList<>();
        // The DAO returns every matching row in one list, so the local count becomes the total.
        list = SbssDoorplateDao.getInstance().getListInSQL(param);
        if (list.size()==0) {
            mMessage = "查询不到数据";
            return new ArrayList<>();
        }

        mTotalCount = list.size();
        return list;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child activities are started through
        // getActivity().startActivityForResult, so this callback fires only if the host activity
        // forwards results to this fragment.
        if (resultCode == Activity.RESULT_OK){
            // Any RESULT_OK from a started screen reloads the list from page 1.
            onReflash();
        }
    }

    /**
     * 描述：重新加载列表.
     */
    public void onReflash() {
        // Re-enabling the header stops the handler from fetching the total automatically until the
        // user taps the header again.
        if (mlvQuery_head_totalcount != null){
            mlvQuery_head_totalcount.setEnabled(true);
            mlvQuery_head_totalcount.setText("点击获取总数");
        }
        // Nothing is reloaded before onCreateView has created the list view.
        if ( mQuerylistview == null)
            return;
        // Clears the rows, sets the tag back to 1 and shows the loading footer before reloading
        // page 1 with action 1.
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sbss_add://门牌相关：跳转到选择建筑物和门牌的页面
                if (!StringUtils.isEmpty(mBuildingId)){//门牌相关：跳转到选择建筑物和门牌的页面

                    Intent it = new Intent(mContext,SbssChooseActivity.class);
                    // Builds a quoted, comma-separated id list from the rows already shown. For
                    // example, ids 12 and 15 give '12','15', and an empty list gives an empty
                    // string.
                    String ids = "";
                    for (SbssDoorplateVo vo : messageList) {
                        ids += "'" + vo.getId() + "'";
                        ids += ",";
                    }
                    //去掉最后一个逗号
                    if (ids.length()>0){
                        ids = ids.substring(0, ids.length() - 1);
                    }
                    it.putExtra("ids",ids);
                    it.putExtra("buildingId",mBuildingId);
                    it.putExtra("gridCode",mGridCode);
                    it.putExtra("type","doorplate");
                    getActivity().startActivityForResult(it,0);
                }else {
                    // With no building id, adding a new doorplate is blocked while offline.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
                        ToastUtils.showToast(mContext, "离线状态，门牌不能新增");
                        return;
                    }

                    Intent it = new Intent(mContext, SbssDoorplateAddActivity.class);
                    getActivity().startActivityForResult(it,0);

                }
                break;
            default:
                break;
        }

    }

    /**
     * Grid code for this fragment. Its only use is as an extra for the chooser screen.
     */
    public void setGridCode(String mGridCode) {
        this.mGridCode = mGridCode;
    }


    @SuppressWarnings("unchecked")
    public void setCondition(String condition) {
        // Maps the JSON keys name, code, gridCode, isRemove and addressStatus onto the filter
        // fields, then reloads immediately. A key that is missing leaves its filter null.
        Map<String,String> param = (Map<String,String>) GSONUtils.fromJson(condition, new TypeToken<Map<String,String>>(){}.getType());
        condition_roadName = param.get("name");
        condition_doorplate = param.get("code");
        condition_gridCode = param.get("gridCode");
        condition_isRemvoe = param.get("isRemove");
        condition_address_status = param.get("addressStatus");
        onReflash();
    }

    /**
     * Builds the inverse of setCondition. It includes any grid code filled in from the
     * organisation by an earlier query.
     */
    public String getCondition() {
        Map<String,String> param = new HashMap<>();
        param.put("name", condition_roadName);
        param.put("code", condition_doorplate);
        param.put("gridCode", condition_gridCode);
        param.put("isRemove", condition_isRemvoe);
        param.put("addressStatus", condition_address_status);
        return GSONUtils.objToJson(param);
    }

    /**
     * Builds the same filters as getQuery, but uses the total-count query names, and shows the
     * result in the header.
     */
    private void getTotal() {
        new ProgressLoading(mContext, true) {
            HttpBasicVo vo;
            @Override
            protected void working() {
                try {
                    Map<String,String> param = new HashMap<>();
                    List<SbssDoorplateVo> list = new ArrayList<SbssDoorplateVo>();
                    String queryName = "queryCheckDoorplateTotal";
                    param.put("address_status",condition_address_status);
                    if (mType.equals("uncheck")){//待核实门牌查询接口不同
                        queryName = "queryRelatedDoorplate";
                        param.put("check_status","1");
                    }else if (mType.equals("checking")){
                        queryName = "queryCheckingDoorplateTotal";
                    }
                    if (!StringUtils.isEmpty(mBuildingId)){//建筑物相关：传id
                        queryName = "sbssPreQryDPByBuildingId";
                        param.put("id",mBuildingId);
                        param.put("doorplate_number",condition_doorplate);
                        param.put("road_name",condition_roadName);
                    }
                    if (StringUtils.isEmpty(condition_gridCode))
                        condition_gridCode =  ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
                    param.put("sysGridCode",condition_gridCode);
                    param.put("gridCode",condition_gridCode);
                    param.put("stree_name",condition_roadName);
                    param.put("address",condition_doorplate);
                    String plist = GSONUtils.objToJson(param);
                    // Only the "uncheck" type uses the raw SQL query call. Every other type goes
                    // through the generic query-parameter call.
                    if (mType.equals("uncheck")){
                        vo = EvaluateBll.queryByDbSql(plist, queryName);
                    }else {
                        vo = EvaluateBll.getComDbByQueryParam(plist, queryName);
                    }

                    // On an AppException vo stays null and the catch below also calls
                    // sendMessage(true), so workSucessed reports a failed request.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void workSucessed() {
                // A null vo means the request threw. Re-enabling the header stops the handler from
                // retrying the total after later loads.
                if (vo == null) {
                    mlvQuery_head_totalcount.setEnabled(true);
                    ToastUtils.showToast(mContext, "请求失败");
                    return;
                }
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {//连接服务器成功
                    if (mType.equals("uncheck")){
                        // For "uncheck", the data is a JSON object whose "total" entry is read as
                        // the count.
                        Map<String,Integer> param = (Map<String,Integer>) GSONUtils.fromJson(vo.getData(),new TypeToken<Map<String,Integer>>(){}.getType());
                        if (param == null){
                            ToastUtils.showToast(mContext,"数据为空");
                            return;
                        }
                        int total = param.get("total");
                        mTotalCount = total;

                    }else {
                        List<Map<String,String>> list = (List<Map<String,String>>) GSONUtils.fromJson(vo.getData(), new TypeToken<List<Map<String,String>>>(){}.getType());
                        if (list == null || list.size() == 0) {
                            ToastUtils.showToast(mContext,"数据为空");
                            return;
                        }
                        // For other types, the count is the first entry's "totalRecord" string,
                        // with an empty value read as 0. For example, "37" shows 共有：37条.
                        String totalRecord = list.get(0).get("totalRecord");
                        mTotalCount = Integer.valueOf(StringUtils.isEmpty(totalRecord)?"0":totalRecord);
                        // In building-related mode, the count is the number of entries returned
                        // rather than totalRecord.
                        if (!StringUtils.isEmpty(mBuildingId)){
                            mTotalCount = list.size();
                        }
                    }
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount+"条");
                } else {//请求失败，提示数据为空
                    ToastUtils.showToast(mContext,"数据为空");
                    return;
                }
            }

        }.show();

    }
}
