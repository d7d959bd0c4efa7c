/*
 * Shows house building records in a paged pull-to-refresh list, loading data on a worker thread
 * and applying it through a main-thread Handler. If the saved login type is the offline one, rows
 * come from SbssHouseBuildDao in a single batch; otherwise they come from a remote paged query
 * through EvaluateBll, ten rows per page. With an event id, the count header is hidden, item taps
 * open the related-detail screen and the button picks more houses to attach to that id; without
 * one, taps open the building detail and the button registers a new building. The list view's tag
 * holds the load state (1 more available, 2 loading, 3 complete, 4 empty): the scroll listener
 * reads it and the handler writes it. The page counter, total count and last error in mMessage are
 * fields that the query methods fill and the handler reads afterwards.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssHouseBuildingAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBuildingListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildAddNewActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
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

/**
 * Works in two modes chosen by mEventId: empty means the normal filtered list, non-empty means the
 * related-houses mode. Rows always live in messageList, which the handler and onReflash change in
 * place and then report to mBaseAdapter.
 */
public class SbssHouseBuildingListFrag extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the data type copied into mType; values the code tests are "uncheck",
     * "checking", "base" and "unit_house".
     */
    public static final String ARG_DATA_TYPE = "type";
    /**
     * Argument key for the event id; when the stored value is non-empty, the fragment switches to
     * related-houses mode.
     */
    public static final String ARG_EVENT_ID = "eventId";

    /**
     * Filter values set by setCondition and returned by getCondition; a null or empty grid code is
     * replaced by the organisation grid code at the first query.
     */
    private String condition_roadName, condition_doorplate, condition_room, condition_quality,
            condition_start_send_time, condition_end_send_time, condition_receiver,condition_read_status_spn, condition_isRemove; //查询条件参数

    /**
     * Login type read from default preferences; it chooses the local DAO or the remote query and
     * decides whether the total header can be tapped.
     */
    private String mLogin_type;
    private Context mContext = null;
    private String address_x,address_y;

    /**
     * Backing rows for the adapter; list position p maps to messageList index p - 2.
     */
    private List<SbssHouseBuildingListVo> messageList = new ArrayList<SbssHouseBuildingListVo>();
    private PullToRefreshListView mQuerylistview = null;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private BaseAdapter mBaseAdapter = null;
    private Handler mlvQueryHandler;
    private String curTag = null;
    /**
     * Page most recently loaded; resets to 1 on a fresh load, then is overwritten by the server's
     * page number or, offline, incremented before a load-more.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    /**
     * Holds the last failure, either a String message or an AppException, which the handler turns
     * into a toast.
     */
    private Object mMessage = null;
    private String condition_isDoorBuilding = "";

    private TextView mlvQuery_head_totalcount;

    private JSONObject mScreendata;

    private Button mAdd_btn;

    private SharedPreferences mPreferences;

    private HttpPageVo vo;
    private String mType;//uncheck  checking
    private String condition_gridCode;
    private String mGridCode;
    private Button mSearch_btn;
    private String mEventId;

    /**
     * Stores eventId and the data type string in the arguments, which onCreate reads back into
     * mEventId and mType.
     */
    public static SbssHouseBuildingListFrag newInstance(String eventId, String param2) {
        SbssHouseBuildingListFrag fragment = new SbssHouseBuildingListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SbssHouseBuildingListFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mEventId and mType stay null; the query methods call mType.equals
        // directly, so mType must be supplied.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getString(ARG_DATA_TYPE);
        }
        mContext = getActivity();
        // The login type is read once here, so a change in preferences takes effect only when the
        // fragment is created again.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        mPreferences = sp;
        mLogin_type = sp.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);
        // The footer row shows load-state text and a spinner; the scroll listener uses its
        // position to detect that the end of the list is visible.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        // The total-count header is built in code and added as a header row, which is why item
        // clicks subtract two from the position.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        // In related-houses mode the count header stays hidden here, and the handler only makes it
        // visible when mEventId is empty.
        if (!StringUtils.isEmpty(mEventId)) {
            mlvQuery_head_totalcount.setVisibility(View.GONE);
        }
        mlvQuery_head_totalcount.setText("点击获取总数");


        // The same button is relabelled by mode: register a new building (normal) or add related
        // houses (event mode); onClick branches the same way.
        mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
        if (StringUtils.isEmpty(mEventId)) {
            mSearch_btn.setText("登记新房屋(栋)");
        } else {
            mSearch_btn.setText("添加相关房屋");
        }
        mSearch_btn.setOnClickListener(this);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, before loadpullList starts the first load, so the handler always has an
        // adapter to notify.
        mBaseAdapter = new SbssHouseBuildingAdapter(mContext, R.layout.com_list_sbss_house_building, messageList, mEventId);
        mQuerylistview.setAdapter((SbssHouseBuildingAdapter) mBaseAdapter);

        // Sets up listeners and the result handler, then starts the first load from page 1.
        loadpullList();
    }


    //列表下拉刷新
    private void loadpullList() {
        //点击项目查看详情
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are header rows and the footer has no data, so only taps on
                // rows from position 2 on reach messageList.
                if (position != 0 && position != 1 && view != mlvQuery_footer) {
                    SbssHouseBuildingListVo listVo = messageList.get(position-2);
                    if (listVo == null) return;
                    // Normal mode opens the building detail with its id, address, doorplate code,
                    // removal flag and the list type; request code 0 brings RESULT_OK back to
                    // onActivityResult, which reloads.
                    if (StringUtils.isEmpty(mEventId)) {
                        Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                        intent.putExtra("houseId", listVo.getId());
                        intent.putExtra("address", listVo.getAddress());
                        intent.putExtra("doorplate_address_code", listVo.getDoorplate_address_code());
                        intent.putExtra("is_remove", listVo.getIs_remove());
                        intent.putExtra("type", mType);
                        startActivityForResult(intent, 0);
                    } else {
                        // Event mode opens the related-detail screen for the row id with a fixed
                        // type of "house".
                        Intent intent = new Intent(getActivity(), SbssRelatedDetailActivity.class);
                        intent.putExtra("id", listVo.getId());
                        intent.putExtra("type", "house");
                        intent.putExtra("sbss_type", "");
                        intent.putExtra("code", "");
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // With no rows there is nothing to page after, so load-more is never triggered
                // from an empty list.
                if (messageList.size() == 0)
                    return;

                boolean loadMore = false;
                try {
                    // Load-more fires only when the footer's position equals the last visible
                    // position, i.e. the footer is on screen.
                    loadMore = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition();
                } catch (Exception e) {
                    loadMore = false;
                }
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // State 1 is the only state that starts a load-more; setting the tag to 2 straight
                // away stops further scroll events from starting a second request before this one
                // ends.
                if (loadMore && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // Action 3 appends the next page. loadLvQueryData asks for the page after
                    // mCurrentPageno on the worker thread, so the page number passed here is not
                    // the one requested.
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
                // Pull-to-refresh uses action 2, which reloads page 1 like the first load, and
                // afterwards the handler ends the refresh animation.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });


        // Built on the main thread during onActivityCreated and before the first load below, so
        // worker messages are handled on the UI thread. msg.what carries the row count or -1 for
        // an error, msg.obj carries the rows or the error, and msg.arg1 carries the action.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A count of zero or more is a success, even an empty one; -1 is the only error
                // value the loader sends.
                if (msg.what >= 0) {
                    @SuppressWarnings("unchecked")
                    List<SbssHouseBuildingListVo> entities = (List<SbssHouseBuildingListVo>) msg.obj;

                    List<SbssHouseBuildingListVo> temp_entities = new ArrayList<SbssHouseBuildingListVo>();
                    // Actions 1 (first load) and 2 (pull-to-refresh) replace the whole list;
                    // action 3 (load-more) appends.
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            if (messageList != null) {
                                messageList.clear();// 先清除原有数据
                            } else {
                                messageList = new ArrayList<>();
                            }
                            // 添加新数据
                            messageList.addAll(entities);
                            break;
                        // Action 3 appends only rows whose id is not already listed, so a page
                        // that overlaps earlier results does not show duplicates.
                        case 3:
                            // When the list is empty the page is added as is, since there is
                            // nothing to check for duplicates.
                            if (messageList.size() > 0) {
                                for (SbssHouseBuildingListVo _vo : entities) {
                                    boolean b = false;
                                    for (SbssHouseBuildingListVo _vo2 : messageList) {
                                        if (TextUtils.equals(_vo.getId(), _vo2.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(_vo);
                                        temp_entities.add(_vo);
                                    }
                                }
                            } else {
                                messageList.addAll(entities);
                            }
                            break;
                    }

                    // The record counter is set to one past the number of listed rows.
                    mCurrentRecord = messageList.size() + 1;

                    // A page shorter than ten rows means no more pages: for example 7 rows gives
                    // state 3 and the "full" footer. An offline load always counts as complete
                    // because the local query returns every match at once.
                    if (msg.what < 10 || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what >= 10) {
                        // Exactly ten rows means a full page, so state 1 lets the next scroll to
                        // the footer load another page; a count above ten changes neither the tag
                        // nor the footer.
                        if (msg.what == 10) {
                            mQuerylistview.setTag(1);
                            mBaseAdapter.notifyDataSetChanged();// 通知ListView更新数据
                            mlvQuery_foot_more.setText(R.string.load_more);
                        }
                    }


                } else if (msg.what == -1) {
                    // After an error the state goes back to 1, so scrolling to the footer can
                    // retry the load-more.
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // A null error gives a generic toast, an AppException shows its own toast, and
                    // anything else is shown through toString, usually the message text set by the
                    // queries.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }


                // This check runs after both success and error, so an empty list always ends in
                // state 4 with the "empty" footer and the count header hidden.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // Offline, mTotalCount was just set by getQueryByLocal to the number of
                    // matches, so the header can show it without a request; online it keeps its
                    // tap prompt or the last fetched total.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    }
                    if (StringUtils.isEmpty(mEventId)) {
                        mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    }

                }

                // The footer spinner is hidden for every message, whatever the outcome.
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only pull-to-refresh (action 2) needs the refresh header closed, stamped with
                // the update time, and the list scrolled back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };


        // The total can be fetched on tap only when logged in online (non-empty, non-offline type)
        // and in normal mode; in other cases the header has no click listener.
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE) && StringUtils.isEmpty(mEventId)) {
            mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header is disabled so repeated taps do not start several count requests;
                    // getTotal re-enables it only when the request fails, and onReflash re-enables
                    // it otherwise.
                    mlvQuery_head_totalcount.setEnabled(false);
                    if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        getTotal();
                    }
                }
            });
        }

        //初始化数据
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }


    /**
     * 加载列表数据
     *
     * @param pageIndex
     * @param handler
     * @param action
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        // Each load runs on its own thread; tag and pageIndex do not affect the query, because the
        // action and the page counter decide what is fetched.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // Loads are serialized on the fragment, because they read and write the shared
                // page counter, total and mMessage.
                synchronized (SbssHouseBuildingListFrag.this) {
                if (action == 1 || action == 2) {//下拉
                    try {
                        // A fresh load restarts at page 1; online, getQuery then overwrites the
                        // counter with the page number the server reports.
                        mCurrentRecord = 1;
                        mCurrentPageno = 1;
                        List<SbssHouseBuildingListVo> list = new ArrayList<SbssHouseBuildingListVo>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQueryByLocal(mCurrentPageno);
                        } else {
                            list = getQuery(mCurrentPageno);
                        }
                        // If the query returned null after a failure, size() throws here, and the
                        // catch below sends -1 with mMessage.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) { //上拉
                    try {
                        List<SbssHouseBuildingListVo> list = new ArrayList<SbssHouseBuildingListVo>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            // Offline, the page counter is advanced before the query. Online, the
                            // next page is passed, and a success sets it to the server's current
                            // page number.
                            list = getQueryByLocal(++mCurrentPageno);
                        } else {
                            list = getQuery(mCurrentPageno + 1);
                        }
                        msg.what = list.size();
                        msg.obj = list;
                        // An empty next page is sent as count 1 with an empty list, so the handler
                        // adds nothing and marks the list complete.
                        if (list == null || list.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssHouseBuildingListVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // Messages are dropped when the fragment no longer has its view, so a load finishing
                // after the view is gone never touches the views.
                if (getView() != null) {
                    msg.arg1 = action;// 告知handler当前action
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * Builds the filter map, picks the remote method from mType and condition_quality, and
     * requests one page of ten rows. On success it records the page number, page count and total
     * and returns the parsed rows (empty if none); on failure it stores the reason in mMessage and
     * returns null.
     */
    protected List<SbssHouseBuildingListVo> getQuery(int pageNo) {
        try {
            List<SbssHouseBuildingListVo> entities = new ArrayList<SbssHouseBuildingListVo>();
            Map<String, String> condition = new HashMap<String, String>();
            // The default grid code is stored in condition_gridCode, so later queries and
            // getCondition reuse it.
            if (StringUtils.isEmpty(condition_gridCode)) {
                condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
            }
            String METHOD = null;
            condition.put("address", condition_roadName);
            condition.put("doorplate_number", condition_doorplate);
            // "uncheck" lists buildings with check status 1 through the related-house method;
            // every other type filters on the removal flag and uses the checked-building method.
            if (mType.equals("uncheck")) {
                METHOD = "queryRelatedHouseBuild"; //方法名
                condition.put("check_status", "1");
            } else {
                condition.put("is_remove", condition_isRemove);
                METHOD = "queryCheckHouseBuild"; //方法名
                // The quality filter swaps in a special method: "notUse", "notHouseRelation" or
                // "mpdHaveRelatedHouse"; any other value keeps the plain checked query.
                if ("notUse".equals(condition_quality)) {
                    METHOD = "qryCheckHouseBuildNotUse";
                } else if ("notHouseRelation".equals(condition_quality)) {
                    METHOD = "qryCheckHouseBuildNotRel";
                } else if ("mpdHaveRelatedHouse".equals(condition_quality)) {
                    METHOD = "qryCheckHbuildRelHouse";
                }
            }

            condition.put("sysGridCode", condition_gridCode);
            condition.put("gridCode", condition_gridCode);
            condition.put("is_doorbuild", condition_isDoorBuilding);
            // Null filter values are passed to the JSON builder as they are; the page size of ten
            // here is what the handler's row count of 10 is compared against.
            HttpPageVo pageVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(condition), METHOD, pageNo, 10);
            // A non-zero response code returns null and sets mMessage, so the loader reports it as
            // an error.
            if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The server's page number replaces the local counter, so the next load-more asks
                // for the page after this one.
                mCurrentPageno = pageVo.getCurrentPageNo();
                mtotalPageCount = pageVo.getTotalPageCount();
                mTotalCount = pageVo.getTotalCount();

                // Rows are parsed with Gson using the "yyyy-MM-dd HH:mm:ss" date format for Date
                // fields.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                entities = gson.fromJson(pageVo.getData(), new TypeToken<List<SbssHouseBuildingListVo>>() {
                }.getType());
                // An empty page still counts as success but leaves a "no data" message in
                // mMessage.
                if (entities.size() == 0) {
                    mMessage = "查询不到数据";
                    entities = new ArrayList<SbssHouseBuildingListVo>();
                }
            } else {
                mMessage = pageVo.getResponseDesc();
                return null;
            }
            return entities;
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Queries the local database with filters mirroring the online ones and returns the whole
     * matching set in one list; it also sets mTotalCount to that size for the offline header.
     */
    private List<SbssHouseBuildingListVo> getQueryByLocal(int pageNo) {
        Map<String, String> condition = new HashMap<String, String>();
        List<SbssHouseBuildingListVo> house_list = new ArrayList<SbssHouseBuildingListVo>();
        // Check status defaults to 2 and becomes 1 for "uncheck"; "checking" and every other type
        // keep 2.
        condition.put("check_status", "2");
        if (mType.equals("uncheck")) {
            condition.put("check_status", "1");
        } else if (mType.equals("checking")) {
            condition.put("check_status", "2");
        }
        if (StringUtils.isEmpty(condition_gridCode)) {
            condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
        }
        condition.put("grid_code", condition_gridCode);//--所在网格
        if (!StringUtils.isEmpty(condition_roadName)) {
            condition.put("road_name", condition_roadName);
        }
        if (!StringUtils.isEmpty(condition_doorplate)) {
            condition.put("doorplate_number", condition_doorplate);
        }
        // In event mode only the "base" type runs a query, matching houses by the event id as
        // doorplate id with status and road filters removed; any other type leaves the list empty
        // and reports no data.
        if (!StringUtils.isEmpty(mEventId)) {
            if (mType.equals("base")) {  //查询相关房屋(栋)
                condition.put("house.doorplate_id", mEventId);
                condition.remove("check_status");
                condition.remove("road_name");
                condition.remove("doorplate_number");
                condition.put("address", StringUtils.isEmpty(condition_roadName) ? "" : condition_roadName);
                house_list = SbssHouseBuildDao.getInstance().getListInSQL(condition);
            }
        } else {//  正常查询
            // In normal mode the DAO's full-list call runs before the filtered query, and its
            // return value is not kept.
            SbssHouseBuildDao.getInstance().getAllSbssHouse();
            house_list = SbssHouseBuildDao.getInstance().getListInSQL(condition);
        }
        // No matches gives an empty list and a "no data" message; mTotalCount then keeps its
        // earlier value.
        if (house_list.size() == 0) {
            mMessage = "查询不到数据";
            return new ArrayList<SbssHouseBuildingListVo>();
        }
        mTotalCount = house_list.size();
        return house_list;
    }


    /**
     * 回调事件,刷新数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every screen opened from this fragment uses request code 0, so any of them returning
        // RESULT_OK triggers a reload from the first page.
        if (resultCode == Activity.RESULT_OK) {
            onReflash();
        }
    }

    /**
     * Resets the view to loading: the count header is re-enabled with its tap prompt because the
     * total may have changed, the rows are cleared at once, and state 1 is set before the reload
     * from page 1.
     */
    public void onReflash() {
        if (mlvQuery_head_totalcount != null) {
            mlvQuery_head_totalcount.setEnabled(true);
            mlvQuery_head_totalcount.setText("点击获取总数");
        }
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();

        // Action 1 is used rather than 2, so the pull-to-refresh header is not closed or stamped
        // for this reload.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sbss_add:
                // In event mode, the chooser receives the rows already listed so it can leave them
                // out, along with the event id as buildingId and the grid code and coordinates
                // from setMessage (null if it was never called).
                if (!StringUtils.isEmpty(mEventId)) {
                    Intent intent = new Intent(mContext, SbssChooseActivity.class);
                    String id_list = "";
                    // Ids are quoted and comma-joined: rows "a" and "b" give "'a','b'," and the
                    // last comma is trimmed below; an empty list sends "".
                    for (SbssHouseBuildingListVo list : messageList) { //已添加的重新建立查询, 防止重复添加
                        id_list += "'" + list.getId() + "'";
                        id_list += ",";
                    }
                    id_list = id_list.length() > 0 ? id_list.substring(0, id_list.length() - 1) : id_list;
                    intent.putExtra("ids", id_list);
                    intent.putExtra("buildingId", mEventId);
                    intent.putExtra("gridCode", mGridCode);
                    intent.putExtra("address_x", address_x);
                    intent.putExtra("address_y", address_y);
                    // Only the "unit_house" type is passed through; every other type asks the
                    // chooser for houses.
                    if (mType.equals("unit_house")) {
                        intent.putExtra("type", "unit_house");
                    } else {
                        intent.putExtra("type", "house");
                    }
                    startActivityForResult(intent, 0);
                } else {
                    // In normal mode the add-new screen opens; a RESULT_OK from it reloads the
                    // list.
                    startActivityForResult(new Intent(mContext,
                            SbssHouseBuildAddNewActivity.class), 0);
                }
                break;
        }
    }


    /**
     * 设置查询条件并刷新数据
     *
     * @param changeCondition
     */
    public void setCondition(final String changeCondition) {
        // Expects a JSON object of strings using the same keys getCondition writes, so the two
        // round-trip; a missing key sets its field to null.
        Map<String, String> condition = GSONUtils.fromJson(changeCondition,
                new TypeToken<Map<String, String>>() {
                }.getType());
        condition_roadName = condition.get("name");
        condition_doorplate = condition.get("doorplate");
        condition_gridCode = condition.get("gridCode");
        condition_room = condition.get("room");
        condition_quality = condition.get("quality");
        condition_isRemove = condition.get("isRemove");
        condition_isDoorBuilding = condition.get("isDoorBuilding");
        //刷新列表数据
        onReflash();
    }

    /**
     * Stores the grid code and coordinates that onClick forwards to the chooser; they are read
     * only when the button is clicked in event mode.
     */
    public void setMessage(String gridCode, String mAdress_x, String mAdress_y) {
        mGridCode = gridCode;
        address_x = mAdress_x;
        address_y = mAdress_y;
    }

    /**
     * The grid code returned here may be the organisation default that a query stored in
     * condition_gridCode, not a value from setCondition.
     */
    public String getCondition() {
        Map<String, String> condition = new HashMap<String, String>();
        condition.put("name", condition_roadName);
        condition.put("doorplate", condition_doorplate);
        condition.put("quality", condition_quality);
        condition.put("gridCode", condition_gridCode);
        condition.put("room", condition_room);
        condition.put("isRemove", condition_isRemove);
        condition.put("isDoorBuilding", condition_isDoorBuilding);
        return GSONUtils.objToJson(condition);
    }


    /**
     * 获取总数
     */
    private void getTotal() {
        // Fetches the online total with the same filters and method choice as getQuery, calling
        // each method's "Total" variant, then shows the count in the header.
        new ProgressLoading(mContext, true) {
            HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    List<Map<String, String>> entities = new ArrayList<>();
                    Map<String, String> condition = new HashMap<String, String>();
                    String METHOD = null;
                    // Method selection mirrors getQuery so the count matches the listed rows:
                    // "uncheck" uses status 1, and other types use the removal flag and the
                    // quality-specific method.
                    if (mType.equals("uncheck")) {
                        METHOD = "queryRelatedHouseBuildTotal"; //方法名
                        condition.put("check_status", "1");
                    } else {
                        METHOD = "queryCheckHouseBuildTotal"; //方法名
                        condition.put("is_remove", condition_isRemove);
                        if ("notUse".equals(condition_quality)) {
                            METHOD = "qryCheckHouseBuildNotUseTotal";
                        } else if ("notHouseRelation".equals(condition_quality)) {
                            METHOD = "qryCheckHouseBuildNotRelTotal";
                        } else if ("mpdHaveRelatedHouse".equals(condition_quality)) {
                            METHOD = "qryCheckHbuildRelHouseTotal";
                        }
                    }

                    // The organisation grid code fills an empty condition here too, so the total
                    // and the list use the same grid.
                    if (StringUtils.isEmpty(condition_gridCode)) {
                        condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                    }
                    condition.put("address", condition_roadName);// 地址
                    condition.put("doorplate_number", condition_doorplate);
                    condition.put("sysGridCode", condition_gridCode);
                    condition.put("gridCode", condition_gridCode);
                    condition.put("is_doorbuild", condition_isDoorBuilding);

                    vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(condition), METHOD);
                    // On AppException, vo stays null and the catch below reports it the same way.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }
            }

            @Override
            protected void workSucessed() {
                // A null vo means the request threw; the header is re-enabled so the user can tap
                // again.
                if (vo == null) {
                    mlvQuery_head_totalcount.setEnabled(true);
                    ToastUtils.showToast(mContext, "请求失败");
                } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // The total comes back as a list of maps whose first row holds "totalRecord";
                    // an empty list leaves the header disabled with its old text.
                    List<Map<String, String>> entities = GSONUtils.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (entities == null || entities.size() == 0) {
                        ToastUtils.showToast(mContext, "数据为空");
                        return;
                    }
                    String total = entities.get(0).get("totalRecord");
                    // A missing or empty "totalRecord" counts as 0, for example a row with no
                    // value shows "共有：0条".
                    mTotalCount = Integer.valueOf(StringUtils.isEmpty(total) ? "0" : total);
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");

                } else {
                    // A non-success response code shows the same "empty data" toast and leaves the
                    // header disabled; tapping is possible again only after onReflash.
                    ToastUtils.showToast(mContext, "数据为空");
                }
            }
        }.show();
    }
}
