/*
 * Shows a paged, pull-to-refresh list of monitor records fetched from a server query, filtered by
 * grid code, name and address. Each load runs on a new background thread that fetches a page of
 * ten rows and posts the result to a Handler. The handler merges the rows into messageList and
 * updates the footer, the header and the host activity. It also records the list's load state as
 * an integer tag on the list view, and that tag drives paging: scrolling to the footer fetches the
 * next page only while the tag is 1. Filters arrive through setCondition, and a tap on the header
 * row can fetch the total count separately.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import androidx.fragment.app.FragmentActivity;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssMonitorAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssMonitorListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssAutoMonitorDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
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

public class SbssCzcMonitorListFrag extends Fragment implements View.OnClickListener {

    public static final String ARG_EVENT_ID = "eventId";
    public static final String ARG_DATA_TYPE = "type";

    private Context mContext = null;
    /**
     * The adapter is given this same list instance in onActivityCreated, so rows added or cleared
     * here reach the screen after notifyDataSetChanged.
     */
    private List<SbssMonitorListVo> messageList = new ArrayList<SbssMonitorListVo>();
    private PullToRefreshListView mQuerylistview = null;
    private TextView mlvQuery_foot_more = null;
    private ProgressBar mlvQuery_foot_progress = null;
    private TextView mlvQuery_head_totalcount = null;
    private BaseAdapter mBaseAdapter = null;
    private View mlvQuery_footer = null;
    /**
     * Created in loadpullList on the thread running onActivityCreated, so handleMessage runs
     * there. Worker threads post load results to it with arg1 holding the action: 1 initial load,
     * 2 pull refresh, 3 next page.
     */
    private Handler mlvQueryHandler = null;

    private String curTag = null;
    public static final int RESULT_SUCCESS = 2;

    /**
     * Page number last reported by the server in getQuery. Actions 1 and 2 reset it to 1, and
     * action 3 requests this value plus one.
     */
    private int mCurrentPageno = 1;
    private int mTotalCount = 0;
    /**
     * Error detail handed to the handler when what is -1. It is either a String (a response
     * description or the no-data text) or the AppException caught in getQuery.
     */
    private Object mMessage = null;
    private Button mSearch_btn = null, mSearch_house_build_btn = null;
    private HttpPageVo vo;
    private LinearLayout sbss_add_lin = null;
    private String mLogin_type = null;
    private SharedPreferences mPreferences;
    private boolean mUnitInspectStatus = false;

    /**
     * Query filters set by setCondition and read by getQuery and getTotal. An empty grid code is
     * replaced by the application's org grid code, and the replacement is kept.
     */
    private String condition_name, condition_address, condition_gridCode;

    /**
     * Packs the event id and type into the argument bundle under ARG_EVENT_ID and ARG_DATA_TYPE.
     */
    public static SbssCzcMonitorListFrag newInstance(String eventId, String type) {
        SbssCzcMonitorListFrag instance = new SbssCzcMonitorListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The login type is read once here. It decides whether a server fetch happens at all (only
        // the online type queries), how the footer ends a page, and whether the header count can
        // be tapped.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);
        // The footer shows the load-state text and a spinner. The scroll listener compares the
        // footer's position with the last visible row to detect the end of the list.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        // This second header row, added after the list's own header, is why item clicks subtract
        // two from the position. It shows the total count once that is known.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        mlvQuery_head_totalcount.setText("点击获取总数");
        mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
        mSearch_btn.setOnClickListener(this);
        mSearch_house_build_btn = (Button) view.findViewById(R.id.sbss_add2);
        mSearch_house_build_btn.setOnClickListener(this);
        sbss_add_lin = (LinearLayout) view.findViewById(R.id.sbss_add_lin);
        // The button row stays hidden; both buttons send their clicks to this fragment's onClick.
        sbss_add_lin.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs mContext from onCreate and the list view from onCreateView, so it is
        // built here, after both exist.
        mBaseAdapter = new SbssMonitorAdapter(mContext, R.layout.com_list_sbss_monitor, messageList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }

    /**
     * Wires the click, scroll and refresh listeners, creates the result handler and then starts
     * the first load as action 1. The first load is started last so that it receives the handler
     * created just above rather than null.
     */
    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions 0 and 1 are the list's header rows
                if (position == 0 || position == 1 || view == mlvQuery_footer) {
                    return;
                }
                SbssMonitorListVo vo = messageList.get(position - 2);
                if (vo == null) {
                    return;
                }
                Intent home = new Intent(getActivity(), SbssAutoMonitorDetailActivity.class);
                home.putExtra("id", vo.getId());
                startActivityForResult(home, 0);
            }
        });
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                if (messageList.size() == 0) {
                    return;
                }

                // True when the footer's position equals the last visible position, meaning the
                // user has scrolled to the end; any exception counts as not at the end.
                boolean isLvDataEnough = false;
                try {
                    isLvDataEnough = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition();
                } catch (Exception e) {
                    isLvDataEnough = false;
                }
                // Tag states used throughout: 1 more pages may exist, 2 loading, 3 no more data, 4
                // list empty. Setting 2 before the request stops later scroll events from starting
                // a second load of the same page.
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                if (isLvDataEnough && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // mCurrentPageno is passed but ignored as a page size here; action 3 asks for
                    // the next page itself inside the worker thread.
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
                // Pull refresh reloads from page 1 as action 2. The handler then replaces the rows
                // and closes the refresh header.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the number of rows fetched (1 for an empty next page), or -1 on
                // failure.
                if (msg.what >= 0) {
                    @SuppressWarnings("unchecked")
                    List<SbssMonitorListVo> list = (List<SbssMonitorListVo>) msg.obj;
                    List<SbssMonitorListVo> offlineMessageList = new ArrayList<SbssMonitorListVo>();
                    switch (msg.arg1) {
                        // Actions 1 and 2 replace all rows with the fetched page.
                        case 1:
                        case 2:
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<SbssMonitorListVo>();
                            }
                            messageList.addAll(list);
                            break;
                        case 3:
                            // With no rows yet there is nothing to compare against, so the whole
                            // page is added.
                            if (messageList.size() > 0) {
                                for (SbssMonitorListVo it : list) {
                                    boolean b = false;
                                    for (SbssMonitorListVo sbss : messageList) {
                                        // A row from the new page is added only if no existing row
                                        // has the same id, so overlapping pages do not produce
                                        // duplicates. Ids are compared by value.
                                        if (TextUtils.equals(it.getId(), sbss.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(it);
                                        offlineMessageList.add(it);
                                    }
                                }
                            } else {
                                messageList.addAll(list);
                            }
                            break;
                    }
                    // A full page of 10 rows under a non-offline login type means more rows may
                    // follow, so the tag becomes 1 and the footer offers more. A short page, or
                    // any offline login, goes to the else branch and marks the list complete.
                    // Example: a first page of 7 rows gives what = 7, so the tag becomes 3 and the
                    // footer shows the full text.
                    if (msg.what >= 10 && (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
                        if (msg.what == 10) {
                            mQuerylistview.setTag(1);
                            mBaseAdapter.notifyDataSetChanged();
                            mlvQuery_foot_more.setText(R.string.load_more);
                        }
                    } else {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    }
                } else if (msg.what == -1) {
                    // On failure the tag returns to 1, so the next scroll to the footer retries
                    // the same page.
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if ((msg.obj) instanceof AppException) {
                        ((AppException) (msg.obj)).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Runs after both success and failure, so an empty list ends in the empty state
                // with tag 4 whatever the branch above set.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                    FragmentActivity activity = getActivity();
                    // When the host is SbssHouseBuildingDetailActivity, it receives the row count
                    // (0 here) and its setSimpleBuildView is called.
                    if (activity instanceof SbssHouseBuildingDetailActivity) {
                        ((SbssHouseBuildingDetailActivity) activity).setHouseCount(0);
                        ((SbssHouseBuildingDetailActivity) activity).setSimpleBuildView();
                    }
                } else {
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    // Only the offline login type writes the count here; other types get it by
                    // tapping the header, which calls getTotal.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    }
                    FragmentActivity activity = getActivity();
                    if (activity instanceof SbssHouseBuildingDetailActivity) {
                        ((SbssHouseBuildingDetailActivity) activity).setHouseCount(messageList.size());
                        ((SbssHouseBuildingDetailActivity) activity).setSimpleBuildView();
                    }
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // For a pull refresh (action 2), the refresh header closes with the update label
                // plus the current time, and the list scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        // The header can be tapped only under a non-empty, non-offline login type. A tap disables
        // it so the count request is not repeated while it is in flight.
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlvQuery_head_totalcount.setEnabled(false);
                    if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        getTotal();
                    }
                }
            });
        }

        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Runs one load on a new thread. Action 1 or 2 fetches page 1, and action 3 fetches
     * mCurrentPageno + 1. After a 500 ms pause the thread sends the message with arg1 set to the
     * action.
     */
    private void loadLvQueryData(final String tag, final int pageSize, final Handler handler, final int action) {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // Locking on the fragment makes load threads run one at a time, so the
                // mCurrentPageno, mTotalCount and mMessage written in getQuery are not interleaved
                // between two requests.
                synchronized (SbssCzcMonitorListFrag.this) {
                if (action == 1 || action == 2) {
                    mCurrentPageno = 1;
                    try {
                        List<SbssMonitorListVo> campusList = new ArrayList<SbssMonitorListVo>();
                        // Only the online login type queries the server. Any other type yields an
                        // empty list, so what = 0 and the handler shows the empty state. A null
                        // result from getQuery fails at campusList.size(), which lands in the
                        // catch below, so the handler gets what = -1 with the message getQuery
                        // stored.
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            campusList = getQuery(mCurrentPageno);
                        }
                        msg.what = campusList.size();
                        msg.obj = campusList;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        List<SbssMonitorListVo> campusList = new ArrayList<SbssMonitorListVo>();
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            // Requests the page after the one the server last reported. For
                            // example, with mCurrentPageno = 1 this asks for page 2, and on
                            // success getQuery sets mCurrentPageno to the server's page number.
                            campusList = getQuery(mCurrentPageno + 1);
                        }
                        msg.what = campusList.size();
                        msg.obj = campusList;
                        // An empty next page is sent as what = 1 with an empty list. Nothing is
                        // appended, and because 1 < 10 the handler marks the list complete with
                        // tag 3.
                        if (campusList == null || campusList.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssMonitorListVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                try {
                    // The pause happens while the lock is held, so it also delays any load queued
                    // behind this one.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The result is dropped if the fragment no longer has its view, so the handler never
                // touches views after they are gone.
                if (getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * Fetches one page of 10 rows. On a non-zero response code it returns null and stores
     * the response description in mMessage.
     */
    protected List<SbssMonitorListVo> getQuery(int pageNo) {
        List<SbssMonitorListVo> messageList = null;
        try {
            messageList = new ArrayList<SbssMonitorListVo>();
            Map<String, String> params = new HashMap<String, String>();
            // The replacement grid code is stored in condition_gridCode, so later pages, getTotal
            // and getCondition all use the same value.
            if (StringUtils.isEmpty(condition_gridCode)) {
                condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
            }
            params.put("sysGridCode", condition_gridCode);
            params.put("gridCode", condition_gridCode);
            params.put("name", condition_name);
            // The filter stored as address is sent under the monitor_address parameter.
            params.put("monitor_address", condition_address);
            String json = GSONUtils.objToJson(params);
            // Asks the queryCctv_czc query for page pageNo with 10 rows per page and no total
            // count. The handler's what >= 10 test relies on this page size of 10.
            HttpPageVo vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(json, "queryCctv_czc", pageNo, 10);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The page number and total come from the response, not from pageNo, and they feed
                // the paging logic in loadLvQueryData.
                mCurrentPageno = vo.getCurrentPageNo();
                mTotalCount = vo.getTotalCount();
                GsonBuilder gb = new GsonBuilder();
                // Dates in the row JSON are parsed with this pattern.
                gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                Gson g = gb.create();
                messageList = g.fromJson(vo.getData(), new TypeToken<List<SbssMonitorListVo>>() {
                }.getType());
                // An empty page still counts as success: an empty list is returned and the no-data
                // text goes to mMessage, which the handler only shows on the failure path.
                if (messageList.size() == 0) {
                    mMessage = "查询不到数据";
                    messageList = new ArrayList<SbssMonitorListVo>();
                }
            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }
        } catch (AppException e) {
            // The exception itself becomes mMessage so the handler can call its makeToast.
            // Returning null sends the caller to its failure path.
            mMessage = e;
            messageList = null;
            e.printStackTrace();
        }
        return messageList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the detail screen is acted on. With mUnitInspectStatus set, the host
        // activity finishes with RESULT_SUCCESS (2); otherwise the list reloads from page 1.
        if (resultCode == Activity.RESULT_OK) {
            if (mUnitInspectStatus) {
                getActivity().setResult(RESULT_SUCCESS);
                getActivity().finish();
            } else {
                onReflash();
            }
        }
    }

    public void onReflash() {
        // Returns early while the header view has not been created by onCreateView.
        if (mlvQuery_head_totalcount == null) {
            return;
        }
        // Clears the rows and shows the loading footer at once, then reloads page 1 as action 1.
        // Tag 1 is restored because a new query may have more pages.
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    public void setMessage(String oldName, String name, String phone) {
    }

    /**
     * Reads name, address and gridCode from a JSON object of strings and reloads with them; a
     * missing key sets that filter to null. Example: an object holding only name sets the name and
     * clears address and grid code, and getQuery then falls back to the org grid code.
     */
    public void setCondition(String json) {
        Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        condition_name = map.get("name");
        condition_address = map.get("address");
        condition_gridCode = map.get("gridCode");
        onReflash();
    }

    /**
     * Builds the inverse of setCondition with the same three keys. The grid code may be the org
     * default filled in by an earlier query.
     */
    public String getCondition() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", condition_name);
        map.put("address", condition_address);
        map.put("gridCode", condition_gridCode);
        return GSONUtils.objToJson(map);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fetches the total row count for the current filters in a ProgressLoading task: working sends
     * the request, and workSucessed updates the header from the response.
     */
    private void getTotal() {
        new ProgressLoading(mContext, true) {
            HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    List<SbssMonitorListVo> campusList = new ArrayList<SbssMonitorListVo>();
                    Map<String, String> params = new HashMap<String, String>();
                    String orgGridCode = ((AppContext) SbssCzcMonitorListFrag.this.getActivity().getApplication()).getOrgGridCode();
                    // These wildcard values are replaced by the later puts on the same keys, so
                    // the request carries condition_gridCode just as getQuery does.
                    params.put("sysGridCode", orgGridCode + "%");
                    params.put("gridCode", orgGridCode + "%");
                    if (StringUtils.isEmpty(condition_gridCode)) {
                        condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                    }
                    params.put("sysGridCode", condition_gridCode);
                    params.put("gridCode", condition_gridCode);
                    params.put("name", condition_name);
                    params.put("monitor_address", condition_address);
                    String json = GSONUtils.objToJson(params);
                    vo = EvaluateBll.queryByDbSql(json, "queryCctv_czc");
                    // On AppException, vo stays null and the catch below reports it the same way.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }

            }

            @Override
            protected void workSucessed() {
                // A null vo means the request threw, so the header is re-enabled for another try.
                // After a response it stays disabled, and the count is not fetched again.
                if (vo == null) {
                    mlvQuery_head_totalcount.setEnabled(true);
                    ToastUtils.showToast(mContext, "请求失败");
                    return;
                }
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    try {
                        Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (map != null) {
                            String total = map.get("total");
                            // A missing or empty total reads as 0. For example, a total of "37"
                            // sets mTotalCount to 37 and the header reads 共有：37条. A non-numeric
                            // value throws and is caught below with a toast.
                            mTotalCount = Integer.valueOf(StringUtils.isEmpty(total) ? "0" : total);
                            mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(mContext, "查询总数为空，稍后");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showToast(mContext, "数据为空");
                }
            }


        }.show();
    }

}
