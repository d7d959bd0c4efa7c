/*
 * Shows a pull-to-refresh list of houses, lets the user tick one row, and on the confirm button
 * hands that house's id, address, coordinates, grid code and owner fields back to the host
 * activity with result code 3, then finishes it. Rows come from the local house table when the
 * saved login type is offline, and otherwise from a paged server query of 10 rows per page.
 * loadLvQueryData runs each fetch on a new thread and posts the list to mlvQueryHandler, with the
 * action (1 first load, 2 pull refresh, 3 load more) in arg1. The handler merges rows into
 * messageList, which the adapter displays, and records the list's load state in the list view's
 * tag, which the scroll listener reads before asking for the next page. setCondition replaces the
 * search filters and reloads from page 1.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssChooseHouseInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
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
 * 选择房屋列表，确认后将所选房屋信息返回给调用的 Activity
 */
public class SbssChooseIllegalHouseListFrag extends Fragment implements View.OnClickListener {
    private PullToRefreshListView mQueryListView;
    private Button mSureBtn;

    private Context mContext = null;

    /**
     * Rows shown by the adapter, which holds this same list object; the handler replaces or
     * extends it on the main thread, and the checked flag on its items marks the selection that
     * onClick returns.
     */
    private List<SbssHouseListVo> messageList = new ArrayList<SbssHouseListVo>();
    private BaseAdapter mBaseAdapter = null;

    private String curTag = null;// 当前条件
    /**
     * Reset to 1 on first load and refresh, and overwritten with the server's reported page after
     * a successful getQuery, so load more asks for this value plus one.
     */
    private int mCurrentPageno = 1;// 当前列表页索引

    /**
     * Assigned inside loadpullList before the first fetch; every fetch thread posts its result
     * here.
     */
    private Handler mlvQueryHandler;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;

    private int mCurrentPosition;

    private HttpPageVo vo;
    /**
     * Error text or AppException left by the last failed or empty query; on a failed fetch it
     * becomes msg.obj, which the handler shows as a toast.
     */
    private Object mMessage = null;

    /**
     * These fields are filled from the chosen row in onClick and copied into the result Intent.
     */
    private String house_id;
    private String house_name = "";
    private String gz_x;
    private String gz_y;
    private int mLiveRelationNum = 0;
    private String live_relation;
    private String mAddress;
    private String mAddress_code;

    private String house_live_status;
    private SharedPreferences mPreferences;
    private String mLogin_type;
    private JSONObject mScreendata;
    private String mEventId;
    private String mUserId;
    private String condition_roomNo;
    private String condition_name;
    private String condition_room;
    private String condition_gridCode;
    private String condition_house_address;
    private String mGridCode;
    private String mType;
    private String beSpeGrid;
    public static final String ARG_GRID_CODE = "gridCode";
    public static final String ARG_DATA_TYPE = "type";

    /**
     * Stores the grid code and data type in the fragment arguments so onCreate can read them back,
     * including when the system re-creates the fragment.
     */
    public static SbssChooseIllegalHouseListFrag newInstance(String gridCode,
            String type) {
        SbssChooseIllegalHouseListFrag fragment = new SbssChooseIllegalHouseListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_GRID_CODE, gridCode);
        args.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments, the saved login type that chooses between local and server queries, and
     * the logged-in user id and special-grid flag from the application object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mGridCode = getArguments().getString(ARG_GRID_CODE);
            mType = getArguments().getString(ARG_DATA_TYPE);
        }
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(
                AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        AppContext appContext = (AppContext) mContext.getApplicationContext();
        mUserId = appContext.getLoginInfo().getId();
        beSpeGrid = appContext.getBeSpeGrid();
    }

    /**
     * The footer is one view instance kept in a field; the item click and scroll listeners compare
     * against that same instance to recognise it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_centenarian_server_listview,
                container, false);
        mQueryListView = (PullToRefreshListView) view
                .findViewById(android.R.id.list);
        mlvQuery_footer = LayoutInflater.from(mContext).inflate(
                R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        mQueryListView.addFooterView(mlvQuery_footer);
        mSureBtn = (Button) view.findViewById(R.id.centenarian_server_info_btn);
        mSureBtn.setText("确认");
        mSureBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, once onCreateView has built the list and footer that loadpullList
        // uses.
        loadpullList();
    }

    /**
     * 初始化列表信息--加载
     */
    private void loadpullList() {
        // Wires the adapter, click, scroll and refresh listeners and the result handler in that
        // order, then starts the first load with action 1.
        mCurrentPosition = -1;
        mBaseAdapter = new SbssChooseHouseInfoAdapter(mContext,
                R.layout.com_list_choose_house_info, messageList, mType);
        mQueryListView.setAdapter(mBaseAdapter);
        mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions are offset by one from messageList indexes (row i sits at position
                // i+1), so position 0 and the footer carry no house and are ignored.
                if (position == 0 || view == mlvQuery_footer) {
                    return;
                } else {
                    SbssChooseHouseInfoAdapter.ViewHolder holder = (SbssChooseHouseInfoAdapter.ViewHolder) view
                            .getTag();
                    if (holder.houseVo == null) {
                        return;
                    }
                    CheckBox cb_scan_house = (CheckBox) view
                            .findViewById(R.id.cb_scan_house);
                    // Toggling the box, clearing every row, then copying the box state to this one
                    // row keeps at most one row checked: tapping an unchecked row at position 3
                    // checks messageList[2] and unchecks the rest, and tapping it again leaves
                    // nothing checked.
                    cb_scan_house.setChecked(!cb_scan_house.isChecked());
                    for (int i = 0; i < messageList.size(); i++) {
                        messageList.get(i).setChecked(false);
                    }
                    messageList.get(position - 1).setChecked(
                            cb_scan_house.isChecked());
                    mBaseAdapter.notifyDataSetChanged();
                }
            }
        });
        mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 数据为空--不用继续下面代码了
                mQueryListView.onScrollStateChanged(view, scrollState);
                if (messageList.size() == 0) {
                    return;
                }
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // Counts as the end only when the footer is the last visible row; any
                    // exception while locating it is treated as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // The tag holds the load state the handler sets: 1 more may follow, 2 loading, 3
                // all loaded, 4 empty.
                int lvDataState = StringUtils.toInt(mQueryListView.getTag());
                // 状态 1：还有更多数据可加载
                if (scrollEnd && lvDataState == 1) {
                    // Setting 2 before starting the fetch keeps further scroll events from
                    // launching a second load more until the handler sets a new state.
                    mQueryListView
                            .setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
                            3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                mQueryListView.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });
        mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull refresh reloads page 1 with action 2, which also makes the handler close
                // the refresh header and scroll to the top.
                loadLvQueryData(curTag, 1, mlvQueryHandler,
                        2);
            }
        });
        // Created on the main thread during onActivityCreated, so results posted from worker
        // threads are applied to the list and views on the UI thread; msg.what carries the row
        // count, or -1 on failure.
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                if (msg.what >= 0) {
                    List<SbssHouseListVo> tempList = (List<SbssHouseListVo>) msg.obj;
                    List<SbssHouseListVo> finList = new ArrayList<SbssHouseListVo>();
                    // 动作 1：初次加载，2：下拉刷新，3：加载更多
                    switch (msg.arg1) {
                    case 1:
                    case 2:
                        // First load and refresh clear the list in place instead of replacing it,
                        // because the adapter was built around this same list object.
                        if (messageList != null) {
                            messageList.clear();
                        } else {
                            messageList = new ArrayList<SbssHouseListVo>();
                        }
                        messageList.addAll(tempList);
                        break;
                    case 3:
                        // Load more appends only rows whose id is not already shown: with shown
                        // ids A and B and a page bringing B and C, only C is added, and finList
                        // collects the same new rows.
                        if (messageList.size() > 0) {
                            for (SbssHouseListVo itemTemp : tempList) {
                                Boolean isExists = false;
                                for (SbssHouseListVo itemList : messageList) {
                                    if (itemTemp.getId().equals(
                                            itemList.getId())) {
                                        isExists = true;
                                        break;
                                    }
                                }
                                if (!isExists) {
                                    messageList.add(itemTemp);
                                    finList.add(itemTemp);
                                }
                            }
                        } else {
                            messageList.addAll(tempList);
                        }

                        break;
                    }

                    // A server page holds 10 rows, so fewer than 10 means the end was reached
                    // (state 3) and exactly 10 means more may follow (state 1); an empty load more
                    // arrives as what 1 and so ends the list. More than 10 rows comes from the
                    // unpaged local query, which is marked complete when offline.
                    if (msg.what < 10) {
                        mQueryListView.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mQueryListView.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    } else {
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
                                .equals(mLogin_type)) {
                            mQueryListView.setTag(3);
                            mBaseAdapter.notifyDataSetChanged();
                            mlvQuery_foot_more.setText(R.string.load_full);

                        }
                    }
                } else if (msg.what == -1) {
                    // A failure sets state 1 so a later scroll to the footer can retry, then shows
                    // the stored message: null as a generic error, an AppException through its own
                    // toast, anything else as its text.
                    mQueryListView.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }

                // Runs after either branch, so an empty first result or a failed load with no rows
                // ends in state 4 with the empty footer text.
                if (messageList.size() == 0) {
                    mQueryListView.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh closes the header, stamped with the current time, and
                // returns to the first row.
                if (msg.arg1 == 2) {
                    mQueryListView.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQueryListView.setSelection(0);
                }
            }

        };

        loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }

    /**
     * 加载列表数据(列表查询)
     * 
     * @param catalog
     *            当前条件
     * @param pageIndex
     *            当前页数
     * @param handler
     *            处理器
     * @param action
     *            动作标识
     */
    private void loadLvQueryData(final String catalog, final int pageIndex,
            final Handler handler, final int action) {
        // Each call starts its own thread; synchronizing on the fragment makes overlapping fetches
        // run one after another, so two fetches never change mCurrentPageno or mMessage at the
        // same time.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                synchronized (SbssChooseIllegalHouseListFrag.this) {

                if (action == 1
                        || action == 2) {
                    // First load and refresh always restart from page 1 before fetching.
                    mCurrentPageno = 1;

                    try {
                        List<SbssHouseListVo> houseList = null;
                        if (!StringUtils.isEmpty(mLogin_type)
                                && mLogin_type
                                        .equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            houseList = getQueryByLocal(mCurrentPageno);
                        } else {
                            houseList = getQuery(mCurrentPageno);
                        }
                        // When getQuery returns null after a server failure, size() throws and the
                        // catch reports -1 with the message getQuery stored.
                        msg.what = houseList.size();
                        msg.obj = houseList;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // Load more asks the server for the page after mCurrentPageno. The
                // offline query ignores the page number and returns the full result
                // again, so the duplicate check in the handler keeps only rows not yet shown.
                if (action == 3) {
                    try {
                        List<SbssHouseListVo> houseList = null;
                        if (!StringUtils.isEmpty(mLogin_type)
                                && mLogin_type
                                        .equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            houseList = getQueryByLocal(mCurrentPageno);
                        } else {
                            houseList = getQuery(mCurrentPageno + 1);
                        }
                        msg.what = houseList.size();
                        msg.obj = houseList;
                        // An empty page is reported as what 1 with an empty list, which the
                        // handler treats as fewer than 10 rows and so marks the list complete.
                        if (houseList == null || houseList.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssHouseListVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // arg1 tells the handler whether to replace the rows or append to them.
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Queries the local house table by grid code, with optional room and address filters; the page
     * number is not used, so every match comes back at once. An empty grid filter falls back to
     * the organisation grid and is stored in condition_gridCode, so later calls keep it. Returns
     * an empty list rather than null, setting mMessage, when nothing matches.
     */
    private List<SbssHouseListVo> getQueryByLocal(int currentPageno) {
        List<SbssHouseListVo> houseList = new ArrayList<SbssHouseListVo>();
        Map map = new HashMap<String, String>();
        if (StringUtils.isEmpty(condition_gridCode)) {
            condition_gridCode = ((AppContext) mContext.getApplicationContext())
                    .getOrgGridCode();
        }
        map.put("sh.grid_code", condition_gridCode);
        if (!StringUtils.isEmpty(condition_room)) {
            map.put("sh.room_no", condition_room);
        }
        if (!StringUtils.isEmpty(condition_name)) {
            map.put("sh.address", condition_name);
        }
        houseList = SbssHouseDao.getInstance().queryHouseByDql(map);
        if (houseList == null || houseList.size() == 0) {
            mMessage = "查询不到数据";
            return new ArrayList<SbssHouseListVo>();
        }
        return houseList;
    }

    /**
     * 请求服务器
     * 
     * @param currentPageno
     *            页码
     * @return 查询失败时返回 null
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected List<SbssHouseListVo> getQuery(int currentPageno) {
        // The grid filter is the search grid code if set, else the fragment's grid code, else the
        // organisation grid; the address and room filters are sent even when null.
        try {
            List<SbssHouseListVo> houseList = new ArrayList<SbssHouseListVo>();
            Map map = new HashMap<String, String>();
            String queryName;
            if (StringUtils.isEmpty(condition_gridCode)) {
                if (StringUtils.isEmpty(mGridCode)) {
                    map.put("sysGridCode", ((AppContext) mContext
                            .getApplicationContext()).getOrgGridCode());
                } else {
                    map.put("sysGridCode", mGridCode);
                }
            } else {
                map.put("sysGridCode", condition_gridCode);
            }
            queryName = "qryRelatedHouse";

            map.put("address", condition_name);
            map.put("room_no", condition_room);
            // 特殊网格号码或者查询条件划到社区下面级别
            if ("1".equals(beSpeGrid)
                    || (!StringUtils.isEmpty(condition_gridCode) && condition_gridCode
                            .split("-").length > 3)) {
                // With the special-grid flag "1" or a search grid code of more than three '-'
                // separated parts, the special query is used: a code with five parts is kept as
                // the filter, while the flag alone switches to the app's special grid code.
                map.put("sysGridCode",
                        ((AppContext) mContext.getApplicationContext())
                                .getSpeGridCode());
                if (!StringUtils.isEmpty(condition_gridCode)
                        && condition_gridCode.split("-").length > 3) {
                    map.put("sysGridCode", condition_gridCode);
                }
                queryName = "qryRelatedHouseSpec";
            }

            // Requests page currentPageno with 10 rows per page, the size the handler's row-count
            // test assumes.
            vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils
                    .objToJson(map), queryName, currentPageno, 10);

            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The page number reported by the server becomes the base for the next load more.
                this.mCurrentPageno = vo.getCurrentPageNo();
                // Dates in the returned JSON rows are parsed with this pattern.
                Gson gsonData = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                Type listType = new TypeToken<List<SbssHouseListVo>>() {
                }.getType();
                houseList = gsonData.fromJson(vo.getData(), listType);
                // An empty page returns an empty list and sets mMessage instead of counting as a
                // failure.
                if (houseList == null || houseList.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<SbssHouseListVo>();
                }
            } else {
                // A non-zero response code returns null and keeps the server's description, so
                // the fetch is reported as an error and the handler shows the description.
                mMessage = vo.getResponseDesc();
                return null;
            }

            return houseList;
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result reloads the list from page 1, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            onReflash();
        }
    }

    /*
     * 刷新表格数据
     */
    public void onReflash() {

        // Clears the rows and shows the loading footer before a first-load fetch; the handler sets
        // the final state once the rows arrive.
        messageList.clear();
        mQueryListView.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        this.loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }

    @Override
    public void onClick(View v) {
        // Confirm returns the first checked row, and the click listener keeps at most one checked.
        switch (v.getId()) {
        case R.id.centenarian_server_info_btn:
            SbssHouseListVo house = null;

            for (int i = 0; i < messageList.size(); i++) {
                house = messageList.get(i);
                if (!house.isChecked()) {
                    continue;
                }

                // Server rows prefer the _form fields and fall back to the _base fields when one
                // is empty; x and y fall back together, decided by x alone.
                house_id = house.getHouse_id_form();
                mAddress = house.getAddress_form();
                if (StringUtils.isEmpty(mAddress)) {
                    mAddress = house.getAddress_base();
                }
                mAddress_code = house.getAddress_code_form();
                if (StringUtils.isEmpty(mAddress_code)) {
                    mAddress_code = house.getAddress_code_base();
                }
                gz_x = house.getGz_x_form();
                gz_y = house.getGz_y_form();
                if (StringUtils.isEmpty(gz_x)) {
                    gz_x = house.getGz_x_base();
                    gz_y = house.getGz_y_base();
                }
                String deal_gridCode = "";
                deal_gridCode = house.getGrid_code_form();
                if (StringUtils.isEmpty(deal_gridCode)) {
                    deal_gridCode = house.getGrid_code_base();
                }
                String owner_name = house.getOwner_name();
                String owner_id_type = house.getOwner_id_type();
                String owner_id_number = house.getOwner_id_number();

                // Offline rows take id, address, address code and grid code from their own fields,
                // and replace each coordinate only when the row's own gz_x or gz_y is set.
                if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
                        .equals(mLogin_type)) {
                    house_id = house.getId();
                    if (!StringUtils.isEmpty(house.getGz_x())) {
                        gz_x = house.getGz_x() + "";
                    }
                    if (!StringUtils.isEmpty(house.getGz_y())) {
                        gz_y = house.getGz_y() + "";
                    }
                    mAddress = house.getAddress();
                    mAddress_code = house.getAddress_code_form();
                    deal_gridCode = house.getGridCode();

                }

                Intent data = new Intent();
                data.putExtra("house_id", house_id);
                data.putExtra("house_name", house_name);
                data.putExtra("gz_x", gz_x);
                data.putExtra("gz_y", gz_y);
                data.putExtra("address", mAddress);
                data.putExtra("address_code", mAddress_code);
                data.putExtra("gridCode", deal_gridCode);
                data.putExtra("flag", "house");
                data.putExtra("owner_name", owner_name);
                data.putExtra("owner_id_type", owner_id_type);
                data.putExtra("owner_id_number", owner_id_number);
                // The result code is 3 rather than RESULT_OK, so the caller has to test for 3;
                // returning here stops after the first checked row.
                getActivity().setResult(
                        3, data);
                getActivity().finish();
                return;
            }

            // Reached only when no row is checked.
            ToastUtils.showToast(mContext, "请选择之后再确定");
            break;
        default:
            break;
        }
    }

    /**
     * 提交走访信息
     */
    private void commitCheckRecord(String related_id, String param,
            String name, String sbss_type, String collectionDatabaseDate) {
        // 保存巡查数据到同步表
        SbssDataSync data = new SbssDataSync();
        // Builds a sync record of type sbss_insert_relate with status "1", a random id, creation
        // and update times of now and the current user as creator and updater, then stores it
        // through SbssDataSyncDao; the name argument goes into code and collectionDatabaseDate
        // into sbss_name.
        data.setParam(param);
        data.setType("sbss_insert_relate");
        data.setSbss_type(sbss_type);
        data.setRelated_id(related_id);
        data.setUpdateTime(new Date());
        data.setCreateTime(new Date());
        data.setCreator(mUserId);
        data.setSbss_name(collectionDatabaseDate);
        data.setStatus("1");
        data.setId(UUIDUtil.getRandomUUID());
        data.setUpdateUser(mUserId);
        data.setCode(name);
        SbssDataSyncDao.getInstance().addSbssDataSync(data);

    }

    // 设置搜索条件
    public void setCondition(String condition) {
        // Expects a JSON object of string values; a missing key sets that filter to null. name and
        // room feed the address and room filters of both queries, and the new filters take effect
        // through an immediate reload from page 1.
        Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(
                condition, new TypeToken<Map<String, String>>() {
                }.getType());
        condition_roomNo = map.get("roomNo");
        condition_house_address = map.get("house_address");
        condition_name = map.get("name");
        condition_room = map.get("room");
        condition_gridCode = map.get("gridCode");
        onReflash();
    }

    public void setMessage(String name, String message, String cellCode) {
        // Only the first argument is kept, as the fallback grid code for server queries.
        this.mGridCode = name;
    }

    public String getCondition() {
        // Returns roomNo, house_address and gridCode as JSON, filling an empty grid code with the
        // organisation grid; name and room are left out, so passing this back to setCondition
        // clears those two filters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomNo", condition_roomNo);
        map.put("house_address", condition_house_address);
        if (StringUtils.isEmpty(condition_gridCode)) {
            map.put("gridCode", ((AppContext) mContext.getApplicationContext())
                    .getOrgGridCode());
        } else {
            map.put("gridCode", condition_gridCode);
        }

        return GSONUtils.objToJson(map);
    }
}
