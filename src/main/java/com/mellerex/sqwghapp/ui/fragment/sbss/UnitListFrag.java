/*
 * Shows a paged, pull-to-refresh list of units, read from the local database when the saved login
 * type is offline and from paged server queries otherwise. onCreate reads the arguments and saved
 * preferences, and onCreateView builds the list with a total-count header and a load-state footer.
 * onActivityCreated attaches the adapter; online, it first looks up an address code and only then
 * wires the list and starts loading. Each load runs on its own worker thread in loadLvQueryData,
 * which posts a Message to mlvQueryHandler: what is the row count (or -1 on error) and arg1 is the
 * action (1 first load, 2 refresh, 3 load more). The list view's tag holds the footer state: 1 can
 * load more, 2 loading, 3 full, 4 empty. The add button either registers a new unit or, for a task
 * id, opens a chooser for units to link, after checking whether the building already has units or
 * people.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssUnitListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitNewAddActivity;
import com.mellerex.sqwghapp.ui.widget.EventCopyRecordDialog;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the add button, whose click listener is set in onCreateView,
 * routes its clicks to onClick here.
 */
public class UnitListFrag extends Fragment implements View.OnClickListener {
    /**
     * Static, so a single value is shared by every instance. When true, an offline login does not
     * hide the add button in onCreateView.
     */
    public static boolean mIs_simple_build = false;
    /**
     * Bundle keys written by the newInstance factories and read back in onCreate. The "is_remove"
     * and "checkType" keys are used as literals instead of constants.
     */
    public static final String ARG_EVENT_ID = "eventId";
    public static final String ARG_DATA_TYPE = "type";
    public static final String ARG_DATA_STATUS = "status";
    public static final String ARG_DATA_IS_FROM_HOUSEBUILD = "is_from_housebuild";
    public static final String ARG_DATA_IS_FROM_HOUSE = "is_from_house";
    public static final String ARG_PARAM_ISDETAILREL = "isDetailRel";
    public static final String ARG_PARAM_HOUSE_ID = "houseId";
    public static final String ARG_PARAM_HOUSE_ADDRESS = "houseAddress";
    private Context mContext = null;
    /**
     * Rows shown in the list. The click handler treats list positions 0 and 1 as header rows and
     * maps position p to index p - 2 here.
     */
    private List<SbssUnitListVo> messageList = new ArrayList<SbssUnitListVo>();
    private PullToRefreshListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private TextView mlvQuery_head_totalcount;
    private Handler mlvQueryHandler;
    private String curTag = null;
    /**
     * Page number of the last page loaded. A first load or a refresh resets it to 1, and an online
     * query overwrites it with the page number the server reports.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    private int mtotalPageCount = 0;
    /**
     * Total shown in the header as "共有：N条". Offline it is the size of the whole local result;
     * online it comes from the page response, the separate related-unit total query, or the
     * header's total query in getTotal.
     */
    private int mTotalCount = 0;
    /**
     * Error detail passed from the query methods to mlvQueryHandler through the message. It holds
     * either a String, which is shown as a toast, or an AppException, which shows its own toast
     * through makeToast.
     */
    private Object mMessage = null;
    /**
     * Both values are read once from the default SharedPreferences in onCreate, so a later change
     * to those preferences does not reach an existing instance.
     */
    private String mLogin_type;
    private String mIs_czc;
    private String mEventId;
    private String mType;
    private String mStatus;
    /**
     * Set only through setGridCode and forwarded to the chooser screen as "gridCode". The list
     * queries use condition_gridCode instead.
     */
    private String mGridCode;
    //摸底核实任务
    public static UnitListFrag newInstance(String eventId, String type) {
        // Only the event id and type are stored, so onCreate leaves status, house id, address and
        // checkType null and all three flags false.
        UnitListFrag fragment = new com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 摸底核实任务列表
     *
     * @param eventId
     * @param type
     * @param is_from_housebuild
     * @param is_from_house
     * @param is_remove
     * @return
     */
    public static UnitListFrag newInstance(String eventId, String type, boolean is_from_housebuild, boolean is_from_house, String is_remove) {
        // An is_remove value of "1" hides the add button in onCreateView.
        UnitListFrag fragment = new com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, is_from_housebuild);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSE, is_from_house);
        args.putString("is_remove", is_remove);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Adds the house id and address, which are forwarded unchanged to the chooser when units are
     * added.
     */
    public static UnitListFrag newInstance(String eventId, String type, boolean is_from_housebuild, boolean is_from_house, String is_remove, String mHouseId, String houseAddress) {
        UnitListFrag fragment = new com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, is_from_housebuild);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSE, is_from_house);
        args.putString("is_remove", is_remove);
        args.putString(ARG_PARAM_HOUSE_ID, mHouseId);
        args.putString(ARG_PARAM_HOUSE_ADDRESS, houseAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * checkType only matters when is_from_housebuild is true and an event id is present: "uncheck"
     * selects the related-unit query ids in getQuery, and any other value, including null, selects
     * the building-unit query ids.
     */
    public static UnitListFrag newInstance(String eventId, String type, boolean is_from_housebuild, boolean is_from_house, String is_remove, String mHouseId, String houseAddress, String checkType) {
        UnitListFrag fragment = new com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, is_from_housebuild);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSE, is_from_house);
        args.putString("is_remove", is_remove);
        args.putString(ARG_PARAM_HOUSE_ID, mHouseId);
        args.putString(ARG_PARAM_HOUSE_ADDRESS, houseAddress);
        args.putString("checkType", checkType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 详细地址
     *
     * @param eventId
     * @param type
     * @param is_from_housebuild
     * @param is_from_house
     * @param isDetailRel
     * @param is_remove
     * @return
     */
    public static UnitListFrag newInstance(String eventId, String type, boolean is_from_housebuild, boolean is_from_house, boolean isDetailRel, String is_remove) {
        // Offline, isDetailRel true keeps the add button visible in onCreateView even without a
        // status. It is also forwarded to the chooser as "isDetailRel" when the list is not opened
        // from a house build.
        UnitListFrag fragment = new com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, is_from_housebuild);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSE, is_from_house);
        args.putBoolean(ARG_PARAM_ISDETAILREL, isDetailRel);
        args.putString("is_remove", is_remove);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 详细地址
     *
     * @param eventId
     * @param type
     * @param is_from_housebuild
     * @param is_from_house
     * @param isDetailRel
     * @param is_remove
     * @param mHouseId
     * @param houseAddress
     * @return
     */
    public static UnitListFrag newInstance(String eventId, String type, boolean is_from_housebuild, boolean is_from_house, boolean isDetailRel, String is_remove, String mHouseId, String houseAddress) {
        UnitListFrag fragment = new com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, is_from_housebuild);
        args.putBoolean(ARG_DATA_IS_FROM_HOUSE, is_from_house);
        args.putBoolean(ARG_PARAM_ISDETAILREL, isDetailRel);
        args.putString("is_remove", is_remove);
        args.putString(ARG_PARAM_HOUSE_ID, mHouseId);
        args.putString(ARG_PARAM_HOUSE_ADDRESS, houseAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 地址核对任务
     *
     * @param eventId
     * @param type
     * @param status
     * @return
     */
    public static UnitListFrag newInstance(String eventId, String type, String status) {
        // Offline, a non-empty status stops onCreateView from hiding the add button. The status is
        // also passed to the chooser as "houseRelatedPopu".
        UnitListFrag fragment = new com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        args.putString(ARG_DATA_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so all state must
     * travel in the arguments Bundle set by newInstance.
     */
    public UnitListFrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every argument field keeps its default: strings null and the three
        // flags false.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getString(ARG_DATA_TYPE);
            mStatus = getArguments().getString(ARG_DATA_STATUS);
            is_from_housebuild = getArguments().getBoolean(ARG_DATA_IS_FROM_HOUSEBUILD, false);
            is_from_house = getArguments().getBoolean(ARG_DATA_IS_FROM_HOUSE, false);
            isDetailRel = getArguments().getBoolean(ARG_PARAM_ISDETAILREL, false);
            is_remove = getArguments().getString("is_remove");
            houseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
            houseAddress = getArguments().getString(ARG_PARAM_HOUSE_ADDRESS);
            checkType = getArguments().getString("checkType");
        }
        // mContext is the host activity. It is reused for dialogs, toasts, the adapter and the
        // application context lookup for the grid code.
        mContext = getActivity();
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mSharedPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        mIs_czc = mSharedPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header and footer are attached before the adapter is set in onActivityCreated.
        View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);

        // The footer's text shows the load state (loading, more, full, empty, error) and its
        // progress bar is visible only while a request is running.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);

        // The header shows the total count. Without an event id it starts as a prompt, and online
        // it becomes clickable in loadpullList to fetch the total.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        // mSearch_btn holds the sbss_add button, which is the add button despite the field name.
        mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
        // No event id means the global unit list, so the button registers a new unit. With an
        // event id the button links units to that task or building instead.
        if (StringUtils.isEmpty(mEventId)) {
            mSearch_btn.setText("登记新单位");
            mlvQuery_head_totalcount.setText("点击获取总数");
        } else {
            mSearch_btn.setText("添加关联单位");
        }
        mSearch_btn.setOnClickListener(this);
        if (!StringUtils.isEmpty(mType) && mType.equals("relatedUnit")) {
            mSearch_btn.setVisibility(View.GONE);
        }
        // Offline and not in simple-build mode, the button is hidden only when no status is set,
        // isDetailRel is false and the type is neither "uncheck" nor "check". For example, offline
        // with status null and type "checking" hides it, while type "check" keeps it.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE) && !mIs_simple_build) {
            if (StringUtils.isEmpty(mStatus)) {
                if (!isDetailRel && !"uncheck".equals(mType) && !"check".equals(mType)) {
                    setAddBtnGone();
                }
            }
        }
        //已拆除的不能再添加单位
        if (!StringUtils.isEmpty(is_remove) && is_remove.equals("1")) {
            // The checks from here on can only hide the button, so a removed building or a czc app
            // type hides it whatever the checks above decided.
            mSearch_btn.setVisibility(View.GONE);
        }
        // setAddBtnVisiable also refuses to show the button for the czc app type, so it stays
        // hidden for the whole life of the fragment.
        if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
            mSearch_btn.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is built here because it needs mContext from onCreate and the list view from
        // onCreateView.
        super.onActivityCreated(savedInstanceState);
        mBaseAdapter = new SbssUnitListAdapter(mContext, messageList, mEventId, is_from_housebuild, is_from_house);
        mQuerylistview.setAdapter(mBaseAdapter);
        //初始化数据
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            loadpullList();
        } else {
            getSbssDoorAddressCodeById();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then queries "qryAddressByDPId" with id set to
     * mEventId on a new thread. It posts the first row's address_code, or null when the response
     * fails or has no rows, to handler. An AppException sends an empty message. In every case
     * handler then runs loadpullList, so the list loads even when the lookup fails.
     */
    public void getSbssDoorAddressCodeById() {
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("正在加载...");
            mDialog.setCancelable(false);
            mDialog.show();
            new Thread() {
                public void run() {
                    try {
                        Message msg = Message.obtain();
                        // This local list shadows the field of the same name. The rows parsed here
                        // never reach the adapter, and only the address code is kept.
                        List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
                        Map<String, String> queryParamMap = new HashMap<String, String>();
                        queryParamMap.put("id", mEventId);
                        String queryParams = GSONUtils.objToJson(queryParamMap);
                        HttpPageVo pagevo = EvaluateBll.getComDbByQueryParam(queryParams, "qryAddressByDPId");
                        if (pagevo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type type = new TypeToken<List<Map<String, String>>>() {
                            }.getType();
                            messageList = gson.fromJson(pagevo.getData(), type);
                            if (messageList != null && messageList.size() > 0) {
                                // Only the first row is read. Its "address_code" is used later
                                // only by the "relatedUnit" query in getQuery.
                                msg.obj = (Object) messageList.get(0).get("address_code");
                                handler.sendMessage(msg);
                            } else {
                                msg.obj = null;
                                handler.sendMessage(msg);
                            }
                        } else {
                            msg.obj = null;
                            handler.sendMessage(msg);
                        }
                    } catch (com.mellerex.sqwghapp.AppException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }
    }

    /**
     * Starts as an empty string, so a failed lookup makes the "relatedUnit" query send an empty
     * address code.
     */
    private String mAddress_code = "";

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment, so handleMessage runs there and not on the lookup thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first, so it closes whether or not a code came back.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
            // A null result keeps the previous code instead of overwriting it.
            if (msg.obj != null) {
                mAddress_code = (String) msg.obj;
            }
            loadpullList();
        }
    };

    private void loadpullList() {
        // loadpullList wires the item click, scroll and refresh listeners, creates
        // mlvQueryHandler, optionally makes the header clickable, and finally starts the first
        // load. Calling it again replaces all of these.
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // Positions 0 and 1 are treated as header rows. For example, position 2 opens
                // messageList.get(0) and position 5 opens messageList.get(3).
                if (position != 0 && position != 1) {
                    if (view == mlvQuery_footer)
                        return;
                    SbssUnitListVo vo = messageList.get(position - 2);
                    if (vo == null) {
                        return;
                    } else {
                        Intent intent = new Intent(UnitListFrag.this.getActivity(),
                                SbssUnitDetailActivity.class);
                        intent.putExtra("unitId", vo.getId());
                        intent.putExtra("unitType", vo.getUnit_type());
                        intent.putExtra("is_from_housebuild", is_from_housebuild);
                        intent.putExtra("is_from_house", is_from_house);
                        // The detail screen receives mEventId as "houseId", not the houseId field.
                        intent.putExtra("houseId", mEventId);
                        intent.putExtra("h_u_id", vo.getH_u_id());
                        intent.putExtra("gridCode", vo.getGrid_code());
                        intent.putExtra("live_status", vo.getLive_status());
                        intent.putExtra("is_remove", vo.getIs_remove());
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult, where RESULT_OK reloads the list.
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarding to the PullToRefreshListView keeps its own pull-header handling
                // working while this listener is installed.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // With no rows there is nothing to page, so load more never starts on an empty
                // list.
                if (messageList.size() == 0)
                    return;
                boolean scrollEnd = false;
                try {
                    // The end is reached when the footer is the last visible position. Any
                    // exception from the lookup counts as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // More rows are requested only when the tag is 1. Setting it to 2 first stops
                // further scroll events from starting a second request until the handler sets the
                // tag again.
                int preLastIndex = StringUtils.toInt(mQuerylistview.getTag());
                if (scrollEnd && preLastIndex == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // Passes the current page number. The online and offline meaning of this
                    // number is handled inside loadLvQueryData.
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // A pull refresh reloads page 1 as action 2, which replaces the rows and completes
                // the pull header in the handler.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // Created inside loadpullList, which runs either from onActivityCreated or from
        // handler.handleMessage. handleMessage therefore runs on that thread's looper, where the
        // views can be updated.
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // The loader sets what to the number of rows returned, or to -1 when the query
                // threw, so any value of 0 or more carries a list in obj.
                if (msg.what >= 0) {
                    List<SbssUnitListVo> list = (List<SbssUnitListVo>) msg.obj;
                    List<SbssUnitListVo> templist = new ArrayList<SbssUnitListVo>();

                    // arg1 carries the action passed to loadLvQueryData.
                    switch (msg.arg1) {
                        case 1://第一次加载
                        case 2: {// 刷新
                            // First load and refresh replace the rows in place, so messageList
                            // stays the same list object.
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<SbssUnitListVo>();
                            }
                            messageList.addAll(list);
                            break;
                        }
                        case 3: {// 加载更多
                            // During "load more", an incoming row is skipped when its getId()
                            // equals the id of a row already listed. This avoids showing a row
                            // twice when pages shift between requests.
                            if (messageList.size() > 0) {
                                for (SbssUnitListVo vo : list) {
                                    boolean b = false;
                                    for (SbssUnitListVo mvo : messageList) {
                                        if (TextUtils.equals(vo.getId(), mvo.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (b == false) {
                                        messageList.add(vo);
                                        templist.add(vo);
                                    }
                                }
                            } else {
                                // With nothing listed yet, no row can be a duplicate, so the page
                                // is appended whole.
                                messageList.addAll(list);
                            }
                            break;
                        }
                    }
                    // Recomputed after every result as the row count plus one.
                    mCurrentRecord = messageList.size() + 1;
                    //在线且满一页时可继续加载
                    if (msg.what >= 10 && (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
                        // Pages hold 10 rows, so a full online page of 10 sets tag 1 and shows
                        // "load more", while a page of 7 falls to the full branch. Offline always
                        // ends as full because getQueryByLocal returns the whole result at once.
                        if (msg.what == 10) {
                            mQuerylistview.setTag(1);
                            mBaseAdapter.notifyDataSetChanged();
                            mlvQuery_foot_more.setText(R.string.load_more);
                        }
                    } else {//离线或已全部加载
                        // Also reached when load more got an empty page, because the loader then
                        // reports what as 1.
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    }
                } else if (msg.what == -1) {// 有异常-显示加载出错 & 弹出错误消息
                    // Tag 1 lets the next scroll to the footer retry the request.
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else {
                        // An AppException shows its own toast through makeToast, and any other
                        // value, normally the String set in mMessage, is shown as text.
                        if (msg.obj instanceof AppException) {
                            ((AppException) msg.obj).makeToast(mContext);
                        } else {
                            ToastUtils.showToast(mContext, msg.obj.toString());
                        }
                    }
                }
                // Checked after the branches above, so an empty list ends as tag 4 with the header
                // hidden, even after an error.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // Offline lists and lists for an event id get their total together with the
                    // rows, so the header shows the count directly. The global online list keeps
                    // its tap prompt or the last fetched total.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type) || !StringUtils.isEmpty(mEventId)) {
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                        mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(mEventId)) {
                        mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    }
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh finishes the pull header, stamps the update time and scrolls
                // back to the top.
                if (msg.arg1 == 2) {//下拉刷新
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);//定位到顶部
                }
            }
        };
        // The tap-for-total header is offered only for an online login with no event id.
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            //直接搜索全局
            if (StringUtils.isEmpty(mEventId)) {
                mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Disabled on tap so one request runs at a time. onReflash, or a failed
                        // getTotal, enables it again.
                        mlvQuery_head_totalcount.setEnabled(false);
                        //从网络加载数据
                        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                            getTotal();
                        }
                    }
                });
            }
        }
        // Action 1 starts with page 1 and replaces any rows listed.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 线程加载数据
     *
     * @param action
     */
    private void loadLvQueryData(final String tag, final int pageIndex,
                                 final Handler handler, final int action) {
        // Each call starts its own thread. The query runs off the UI thread, and the result
        // reaches the views only through the handler.
        new Thread() {
            public void run() {
                Looper.prepare();//分派线程消息队列给当前的新线程
                Message msg = new Message();
                // The lock on the fragment lets one load run at a time, so page counters, totals
                // and mMessage are written by a single query. The 500 ms pause and the send happen
                // inside the lock too.
                synchronized (UnitListFrag.this) {
                switch (action) {
                    case 1:
                    case 2: {//第一次加载 刷新
                        // The counters are reset before the query, so a refresh always starts from
                        // page 1.
                        mCurrentRecord = 1;
                        mCurrentPageno = 1;
                        List<SbssUnitListVo> list;
                        try {
                            list = new ArrayList<SbssUnitListVo>();
                            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                                list = getQueryByLocal(mCurrentPageno);
                            } else {
                                list = getQuery(mCurrentPageno);
                            }
                            // A null list from getQuery throws on size(), and the catch turns that
                            // into what -1 with mMessage as the error.
                            msg.what = list.size();
                            msg.obj = list;
                        } catch (Exception e) {
                            msg.what = -1;
                            msg.obj = mMessage;
                        }
                        break;
                    }
                }

                // Load more is handled outside the switch, which only covers actions 1 and 2.
                if (action == 3) {
                    try {
                        List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQueryByLocal(mCurrentPageno);
                        } else {
                            // Online "load more" passes the next page number to the request.
                            // getQuery then overwrites mCurrentPageno with the page number the
                            // server reports. Offline reloads the same full local result, and the
                            // id check in the handler drops the rows already shown.
                            list = getQuery(mCurrentPageno + 1);
                        }
                        msg.what = list.size();
                        msg.obj = list;
                        if (list == null || list.size() == 0) {
                            // An empty page is reported as one row with an empty list. The handler
                            // then adds nothing and, since 1 is under 10, marks the list as full.
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssUnitListVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }

                try {
                    // Every result is delayed by 500 ms before it is posted.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Results are dropped when the fragment no longer has its view, so views are not
                // touched after they are gone.
                if (UnitListFrag.this.getView() != null) {
                    // The action goes in arg1 so the handler knows whether to replace or append
                    // the rows.
                    msg.arg1 = action;
                    handler.sendMessage(msg);//消息传递
                }
                }
            }
        }.start();
    }

    /**
     * 本地数据库读取列表
     *
     * @param pageNo
     * @return
     */
    private List<SbssUnitListVo> getQueryByLocal(int pageNo) {
        // Offline query. Without an event id it filters on status "1", check_status by type, the
        // grid code and an optional name. With an event id it keeps only the name and reads the
        // units of that task or house build. Either way it returns the whole result, sets
        // mTotalCount to its size, and on no rows sets mMessage and returns an empty list.
        Map<String, String> queryPMap = new HashMap<String, String>();
        queryPMap.put("status", "1");//正常状态
        queryPMap.put("check_status", "2");//2已核实
        // check_status defaults to "2". "uncheck" sets it to "1" and "checking" sets "2" again, so
        // type "check" also queries "2".
        if (mType.equals("uncheck")) {//未核实
            queryPMap.put("check_status", "1");
        } else if (mType.equals("checking")) { //核实中
            queryPMap.put("check_status", "2");
        }
        // An empty grid code falls back to the organisation grid code from the application
        // context. That value stays in condition_gridCode for later queries.
        if (StringUtils.isEmpty(condition_gridCode)) {
            condition_gridCode = ((AppContext) mContext.getApplicationContext())
                    .getOrgGridCode();
        }
        queryPMap.put("grid_code", condition_gridCode);
        if (!StringUtils.isEmpty(condition_name)) {
            queryPMap.put("name", condition_name);
        }
        List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();
        //根据单位任务查询
        if (!StringUtils.isEmpty(mEventId)) {
            // Clearing drops the status, check_status and grid filters, so a task or building list
            // is not limited by grid or check state.
            queryPMap.clear();

            if (!StringUtils.isEmpty(condition_name)) {
                queryPMap.put("name", condition_name);
            }
            // A house build id reads all units of that building, and any other event id reads the
            // units linked to it.
            if (!is_from_housebuild) {
                list = SbssUnitDao.getInstance().getSbssUnitListInSQL(queryPMap, mEventId);
            } else {
                list = SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQLAll(queryPMap, mEventId);
            }
            if (list == null || list.size() == 0) {
                mMessage = "查询不到数据";
                return new ArrayList<SbssUnitListVo>();
            }
            mTotalCount = list.size();
            return list;
        }

        // Without an event id the DAO returns entities, which are converted one by one into list
        // rows.
        List<SbssUnit> list_entity = SbssUnitDao.getInstance().getSbssUnitList(queryPMap);
        if (list_entity.size() == 0) {
            mMessage = "查询不到数据";
            return new ArrayList<SbssUnitListVo>();
        }
        mTotalCount = list_entity.size();
        for (SbssUnit em : list_entity) {
            list.add(SbssUnitListVo.fromEntity(em));
        }
        return list;
    }

    /**
     * Picks the server query id and parameters from mType, mEventId, is_from_housebuild, checkType
     * and the czc flag, then requests one page of 10 rows. For example, an event id with
     * is_from_housebuild true, checkType "uncheck" and a non-czc app uses
     * "qryRelateUnitFromHouseByHouseBuildId". On success it stores the page number, page count and
     * total and returns the parsed rows.
     */
    protected List<SbssUnitListVo> getQuery(int pageNo) {
        try {
            Map<String, String> queryMap = new HashMap<String, String>();
            String queryid = "queryCheckUnit";
            if (mType.equals("check")) {
                // The removal filter comes from setCondition and may be null, which HashMap
                // accepts as a value.
                queryMap.put("is_remove", condition_isRemove);
            }
            if (mType.equals("uncheck")) {
                queryMap.put("check_status", "1");
                queryid = "queryRelatedUnit";
            } else if (mType.equals("checking")) {
                queryMap.put("check_status", "2");
                queryid = "queryCheckingUnit";
            }

            //核查指定单位
            if (!StringUtils.isEmpty(mEventId)) {
                // The event id is sent as both "houseId" and "id", and any check_status set above
                // is removed, so the type filter does not narrow a task or building list.
                queryMap.put("houseId", mEventId);
                queryMap.put("id", mEventId);

                if (queryMap.containsKey("check_status")) {
                    queryMap.remove("check_status");
                }

                if (!is_from_housebuild) {//是否为楼栋管理,此时为从房屋列表
                    queryid = "qryUncheckUnitByHouseIdMobile";
                    if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
                        queryid = "qryUncheckUnitByHouseIdMobile_czc";
                    }
                } else {
                    if (StringUtils.isEmpty(checkType) || !checkType.equals("uncheck")) {//已核实
                        queryid = "qryUnitByHouseBuildId";
                        if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
                            queryid = "qryUnitByHouseBuildId_czc";
                        }
                    } else {
                        queryid = "qryRelateUnitFromHouseByHouseBuildId";
                        if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
                            queryid = "qryRelateUnitFromHouseByHouseBuildId_czc";
                        }
                    }
                }
            }
            // Checked last, so "relatedUnit" overrides every query id chosen above and filters by
            // the looked-up address code.
            if (!StringUtils.isEmpty(mType) && mType.equals("relatedUnit")) {
                queryMap.put("address_code", mAddress_code);
                queryid = "qryUncheckUnitByAdcode";
            }

            if (StringUtils.isEmpty(condition_gridCode)) {
                condition_gridCode = ((AppContext) mContext.getApplicationContext())
                        .getOrgGridCode();
            }

            // The same grid code is sent under two keys.
            queryMap.put("sysGridCode", condition_gridCode);
            queryMap.put("gridCode", condition_gridCode);
            if (!StringUtils.isEmpty(condition_name)) {
                queryMap.put("name", condition_name);
            }
            if (!StringUtils.isEmpty(condition_legalRepresent)) {
                queryMap.put("legal_represent", condition_legalRepresent);
            }
            String params = GSONUtils.objToJson(queryMap);
            // The global list pages without a total, and its total comes from getTotal when the
            // header is tapped. A list for an event id gets the total with the page.
            if (StringUtils.isEmpty(mEventId)) {
                vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(params,
                        queryid, pageNo, 10);
            } else {
                vo = EvaluateBll.getComDbListByQueryParam(params,
                        queryid, pageNo, 10);
            }
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // Keeping the server's page number makes the next load more ask for the page after
                // it.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                Log.d("unit", vo.getData());
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                Type type = new TypeToken<List<SbssUnitListVo>>() {
                }.getType();
                List<SbssUnitListVo> newsList = gson.fromJson(vo.getData(),
                        type);

                if (newsList.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<SbssUnitListVo>();
                }
                // For "relatedUnit" the total comes from a second query with the same parameters,
                // read from its "total" field. An empty value counts as 0.
                if (!StringUtils.isEmpty(mType) && mType.equals("relatedUnit")) {
                    HttpPageVo httpPageVo = EvaluateBll.queryByDbSql(params,
                            queryid);
                    if (httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Map<String, String> keyPerformance = GSONUtils.fromJson(httpPageVo.getData(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (keyPerformance != null) {
                            String total = keyPerformance.get("total");
                            mTotalCount = Integer.valueOf(StringUtils.isEmpty(total) ? "0" : total);
                        }
                    }
                }
                return newsList;
            } else {
                // A non-zero response code returns null, so the loader reports the error with
                // mMessage.
                mMessage = vo.getResponseDesc();//查询错误
                return null;
            }
        } catch (com.mellerex.sqwghapp.AppException e) {
            // Storing the exception lets the handler call makeToast on it.
            mMessage = e;
            e.printStackTrace();
        }
        // Reached only after an AppException. The loader turns the null into an error message.
        return null;
    }

    /**
     * Response of the last page query, shared by getQuery runs. The total query in getTotal uses
     * its own field of the same name.
     */
    private HttpPageVo vo;

    /**
     * 详情返回刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the detail screen reloads the
        // list. A cancelled one keeps the current rows and scroll position.
        if (resultCode == Activity.RESULT_OK) {
            // Reloads with the current filter conditions from page 1.
            onReflash();
        }
    }

    /**
     * 按当前筛选条件重新搜索
     */

    public void onReflash() {
        // The header is reset before the view check, so it is re-enabled even when the list view
        // does not exist yet.
        if (mlvQuery_head_totalcount != null) {
            mlvQuery_head_totalcount.setEnabled(true);
            mlvQuery_head_totalcount.setText("点击获取总数");
        }
        if (mQuerylistview == null) {
            return;
        }
        // Rows are cleared and the adapter notified before the request, so the list shows empty
        // with a loading footer until the result arrives.
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();

        // 开线程查询数据
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    // 搜索条件和按钮
    private String condition_start_send_time;
    private String condition_end_send_time;
    private String condition_receiver;
    private String condition_read_status_spn;
    private String condition_content;
    private JSONObject mScreendata;
    private Button mSearch_btn;
    private Button mAdd_btn;
    /**
     * Filter values set by setCondition and read by both query methods and the total query. An
     * empty grid code is replaced by the organisation grid code on first use.
     */
    private String condition_name;
    private String condition_gridCode;
    private String condition_legalRepresent;

    /**
     * Shows the filter dialog. "搜索" copies the dialog's start time, end time, receiver and read
     * status into fields and reloads; "取消" only closes the dialog.
     */
    private void showCopyRecordDialog() {
        final EventCopyRecordDialog.Builder builder = new EventCopyRecordDialog.Builder(mContext);
        builder.setTitle("筛选");
        builder.setPositiveButton("搜索",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        condition_start_send_time = builder.getStartTime();
                        condition_end_send_time = builder.getEndTime();
                        condition_receiver = builder
                                .getReceiver();
                        condition_read_status_spn = builder
                                .getReadStatusSpn();
                        onReflash();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    @Override
    public void onClick(View v) {
        // The add button opens the new-unit screen when there is no event id and the link flow
        // otherwise. The search id opens the filter dialog.
        switch (v.getId()) {
            case R.id.sbss_add://新增
                if (StringUtils.isEmpty(mEventId)) {
                    Intent intent1 = new Intent(mContext, SbssUnitNewAddActivity.class);
                    // Started from the host activity, so the result goes to the activity's
                    // onActivityResult and not to this fragment's.
                    getActivity().startActivityForResult(intent1, 0);
                } else {
                    checkPopUnitNum();
                }
                break;
            case R.id.task_record_search_btn:// 搜索
                showCopyRecordDialog();
                break;
        }
    }

    /**
     * Parses a JSON object of filter values and replaces all four conditions. A missing key sets
     * its field to null; for example {"name":"a"} keeps the name and clears the grid code, legal
     * representative and removal filter. It then reloads.
     */
    public void setCondition(String condition) {
        String params = condition;
        Map<String, String> queryMap = GSONUtils.fromJson(params,
                new TypeToken<Map<String, String>>() {
                }.getType());
        // 搜索框内容
        condition_name = queryMap.get("name");
        // 管辖区域code
        condition_gridCode = queryMap.get("gridCode");
        //法定代表人
        condition_legalRepresent = queryMap.get("legalRepresent");
        //是否拆除
        condition_isRemove = queryMap.get("isRemove");
        // 重新搜索
        onReflash();
    }

    private String condition_isRemove;

    /**
     * Uses the same keys that setCondition reads, so a value from here can be passed back to
     * setCondition.
     */
    public String getCondition() {
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("name", condition_name);
        queryMap.put("gridCode", condition_gridCode);
        queryMap.put("legalRepresent", condition_legalRepresent);
        queryMap.put("isRemove", condition_isRemove);
        return GSONUtils.objToJson(queryMap);
    }

    /**
     * Affects only the grid code sent to the chooser screen, not the list queries.
     */
    public void setGridCode(String gridCode) {
        mGridCode = gridCode;
    }

    /**
     * Progress dialog shown during the address-code lookup and dismissed by handler.
     */
    private ProgressDialog mDialog;

    private void getTotal() {
        // working builds a total query that maps the type like getQuery, without the event id and
        // "relatedUnit" cases, and stores the response. It calls sendMessage(true) whether or not
        // the request threw. workSucessed then reads the stored response, which stays null after
        // an exception.
        new ProgressLoading(mContext, true) {
            @Override
            protected void working() {
                try {
                    Map<String, String> queryParamMap = new HashMap<String, String>();
                    String queryID = "queryCheckUnitTotal";
                    if (mType.equals("uncheck")) {
                        queryParamMap.put("check_status", "1");
                        queryID = "queryRelatedUnitTotal";
                    } else if (mType.equals("checking")) {
                        queryParamMap.put("check_status", "2");
                        queryID = "queryCheckingUnitTotal";
                    }
                    if (StringUtils.isEmpty(condition_gridCode)) {
                        condition_gridCode = ((AppContext) mContext.getApplicationContext())
                                .getOrgGridCode();
                    }
                    queryParamMap.put("sysGridCode", condition_gridCode);
                    queryParamMap.put("gridCode", condition_gridCode);
                    // The name is sent even when null, unlike getQuery, which leaves it out when
                    // empty.
                    queryParamMap.put("name", condition_name);
                    String queryParam = GSONUtils.objToJson(queryParamMap);
                    vo = EvaluateBll.getComDbByQueryParam(queryParam, queryID);
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }
            }

            // This field shadows the fragment's vo, so a total query does not overwrite the last
            // page response.
            private HttpBasicVo vo;

            @Override
            protected void workSucessed() {
                if (vo == null) {
                    // Re-enabling the header lets the user tap again after a failed request. After
                    // a success or an empty result it stays disabled until onReflash.
                    mlvQuery_head_totalcount.setEnabled(true);
                    ToastUtils.showToast(mContext, "请求失败");
                } else {
                    List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        messageList = GSONUtils.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (messageList == null || messageList.size() == 0) {
                            ToastUtils.showToast(mContext, "数据为空");
                            return;
                        }
                        Map<String, String> tempMap = messageList.get(0);
                        // The total is read from "totalRecord" in the first row, and an empty
                        // value shows as 0.
                        String total = tempMap.get("totalRecord");
                        mTotalCount = Integer.valueOf(StringUtils.isEmpty(total) ? "0" : total);
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    } else {
                        ToastUtils.showToast(mContext, "数据为空");
                    }
                }
            }
        }.show();
    }

    /**
     * 隐藏新增按钮
     */
    public void setAddBtnGone() {
        // The null check lets callers use this before onCreateView has found the button.
        if (mSearch_btn != null) {
            mSearch_btn.setVisibility(View.GONE);
        }
    }

    /**
     * 显示新增按钮
     */
    public void setAddBtnVisiable() {
        if (mSearch_btn != null) {
            // The czc app type never shows the button, matching onCreateView.
            if (!AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
                mSearch_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All of these are filled from the arguments in onCreate.
     */
    private String checkType;
    private String houseId;
    private String houseAddress;
    private boolean is_from_housebuild = false;
    private boolean is_from_house = false;
    private boolean isDetailRel = false;
    private String is_remove;

    /**
     * 判断选择单位还是新增单位
     */
    private void checkPopUnitNum() {
        // Buildings go through the existing-unit check first. Any other target opens the chooser
        // with the ids already listed, so they can be excluded, and starts it from the activity
        // with request code 2.
        if (is_from_housebuild) {
            checkHouseBuildUnitNum();
        } else {
            Intent intent = new Intent(mContext, SbssChooseActivity.class);
            String selectIDs = "";
            for (SbssUnitListVo mVo : messageList) {
                // Ids are wrapped in single quotes and comma-joined. For example, ids a and b give
                // "'a','b'" once the trailing comma is removed below.
                selectIDs += "'" + mVo.getId() + "'" + ",";
            }
            if (selectIDs.length() > 0) {
                // An empty list leaves the string empty, so nothing is cut.
                selectIDs = selectIDs.substring(0, selectIDs.length() - 1);
            }
            intent.putExtra("ids", selectIDs);
            intent.putExtra("buildingId", mEventId);
            intent.putExtra("gridCode", mGridCode);
            intent.putExtra("type", "unit");//只可以选择单位
            intent.putExtra("is_from_housebuild", is_from_housebuild);
            intent.putExtra("houseRelatedPopu", mStatus);//单位或者人口页面跳转
            intent.putExtra("isDetailRel", isDetailRel);//详细链接
            intent.putExtra("houseId", houseId);
            intent.putExtra("houseAddress", houseAddress);
            getActivity().startActivityForResult(intent, 2);
        }
    }

    /**
     * 楼栋已有单位或人口时先询问，否则直接选择关联单位
     */
    private void checkHouseBuildUnitNum() {
        // Only the online login type asks the server. Every other login type counts the building's
        // people and units in the local database, checks units first and then people, and opens
        // the chooser directly when both are empty.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
            new CheckHouseBuildUnitNum().execute();
        } else {
            // This local list of people shadows the field, which is why the id loop below names
            // the field explicitly.
            List<SbssPopHouseForm> messageList = SbssHousePopuDao.getInstance().getSbssHouseBuildPopulationListEx(mEventId);
            List<SbssUnitListVo> messageList_01 = SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQL(null, mEventId);
            if (messageList_01 != null && messageList_01.size() > 0) {//单位
                selectAddUnit("此房屋（栋）已有1个或以上单位，民警是否需要增加房屋（套）详址吗？");
            } else {
                if (messageList != null && messageList.size() > 0) {//人口
                    selectAddUnit("此房屋（栋）已有1个以上单位或人口，民警是否需要增加房屋（套）详址吗？");
                } else {
                    Intent intent = new Intent(mContext, SbssChooseActivity.class);
                    String selectIDs = "";
                    for (SbssUnitListVo mVo : UnitListFrag.this.messageList) {
                        selectIDs += "'" + mVo.getId() + "'" + ",";
                    }
                    if (selectIDs.length() > 0) {
                        selectIDs = selectIDs.substring(0, selectIDs.length() - 1);
                    }
                    intent.putExtra("ids", selectIDs);
                    intent.putExtra("buildingId", mEventId);
                    intent.putExtra("gridCode", mGridCode);
                    intent.putExtra("type", "unit");//只可以选择单位
                    intent.putExtra("is_from_housebuild", is_from_housebuild);
                    intent.putExtra("houseId", houseId);
                    intent.putExtra("houseAddress", houseAddress);
                    getActivity().startActivityForResult(intent, 2);
                }
            }
        }
    }

    /**
     * dialog弹框
     *
     * @param title
     */
    private void selectAddUnit(String title) {
        // Asks whether to add a house detail address. "是" only closes the dialog, and "否" opens
        // the unit chooser with the listed ids, like checkPopUnitNum.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(title);
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, SbssChooseActivity.class);
                String selectIDs = "";
                // No local variable shadows the field here, so this is the list of rows shown.
                for (SbssUnitListVo mVo : messageList) {
                    selectIDs += "'" + mVo.getId() + "'" + ",";
                }
                if (selectIDs.length() > 0) {
                    selectIDs = selectIDs.substring(0, selectIDs.length() - 1);
                }
                intent.putExtra("ids", selectIDs);
                intent.putExtra("buildingId", mEventId);
                intent.putExtra("gridCode", mGridCode);
                intent.putExtra("type", "unit");//只可以选择单位
                intent.putExtra("is_from_housebuild", is_from_housebuild);
                intent.putExtra("houseId", houseId);
                intent.putExtra("houseAddress", houseAddress);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        builder.create().show();
    }

    /**
     * Online count check for a building. onPreExecute shows a blocking dialog, doInBackground
     * queries "qryPopUnitNumInBuild" off the UI thread, and onPostExecute closes the dialog and
     * chooses between a prompt, the chooser or a failure toast on the UI thread.
     */
    public class CheckHouseBuildUnitNum extends AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在校验数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // An AppException is turned into a FAIL response carrying the exception message, so
            // onPostExecute always gets a value and shows the failure toast.
            HttpBasicVo httpBasicVo = null;
            try {
                Map<String, String> queryMap = new HashMap<String, String>();
                // The building is sent as "houseBuild_id", serialized with JSONUtill.mapToJson.
                queryMap.put("houseBuild_id", mEventId);
                String queryParams = JSONUtill.mapToJson(queryMap);
                httpBasicVo = EvaluateBll.getComDbByQueryParam(queryParams, "qryPopUnitNumInBuild");
            } catch (com.mellerex.sqwghapp.AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            mProgressDialog.dismiss();
            if (httpBasicVo != null) {
                if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // An empty data string counts as a failed query, not as a building without
                    // units.
                    if (!StringUtils.isEmpty(httpBasicVo.getData())) {
                        List<Map<String, String>> returnVoList = GSONUtils.fromJson(httpBasicVo.getData(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        // No rows are treated like zero counts and open the chooser directly.
                        if (returnVoList == null || returnVoList.size() == 0) {
                            Intent intent = new Intent(mContext, SbssChooseActivity.class);
                            String selectIDs = "";
                            for (SbssUnitListVo mVo : messageList) {
                                selectIDs += "'" + mVo.getId() + "'" + ",";
                            }
                            if (selectIDs.length() > 0) {
                                selectIDs = selectIDs.substring(0, selectIDs.length() - 1);
                            }
                            intent.putExtra("ids", selectIDs);
                            intent.putExtra("buildingId", mEventId);
                            intent.putExtra("gridCode", mGridCode);
                            intent.putExtra("type", "unit");//只可以选择单位
                            intent.putExtra("is_from_housebuild", is_from_housebuild);
                            intent.putExtra("houseId", houseId);
                            intent.putExtra("houseAddress", houseAddress);
                            getActivity().startActivityForResult(intent, 2);
                        } else {
                            Map<String, String> tempMap = returnVoList.get(0);
                            String unitNum = tempMap.get("unitNum");
                            String popNum = tempMap.get("popNum");
                            // Units are checked before people. For example, unitNum "0" and popNum
                            // "3" show the second prompt, and both "0" open the chooser.
                            if (!StringUtils.isEmpty(unitNum) && Integer.parseInt(unitNum) > 0) {//已有单位时弹框
                                selectAddUnit("此房屋（栋）已有1个或以上单位，民警是否需要增加房屋（套）详址吗？");
                            } else if (!StringUtils.isEmpty(popNum) && Integer.parseInt(popNum) > 0) {
                                selectAddUnit("此房屋（栋）已有1个以上单位或人口，民警是否需要增加房屋（套）详址吗？");
                            } else {
                                Intent intent = new Intent(mContext, SbssChooseActivity.class);
                                String selectIDs = "";
                                for (SbssUnitListVo mVo : messageList) {
                                    selectIDs += "'" + mVo.getId() + "'" + ",";
                                }
                                if (selectIDs.length() > 0) {
                                    selectIDs = selectIDs.substring(0, selectIDs.length() - 1);
                                }
                                intent.putExtra("ids", selectIDs);
                                intent.putExtra("buildingId", mEventId);
                                intent.putExtra("gridCode", mGridCode);
                                intent.putExtra("type", "unit");//只可以选择单位
                                intent.putExtra("is_from_housebuild", is_from_housebuild);
                                intent.putExtra("houseId", houseId);
                                intent.putExtra("houseAddress", houseAddress);
                                getActivity().startActivityForResult(intent, 2);

                            }
                        }
                    } else {
                        ToastUtils.showToast(mContext, "查询失败");
                    }
                } else {
                    ToastUtils.showToast(mContext, "查询失败");
                }
            } else {
                ToastUtils.showToast(mContext, "查询失败");
            }
        }
    }
}
