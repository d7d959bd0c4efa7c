/*
 * Lets the user pick one house-building row from a pull-to-refresh list and link it to a building,
 * then returns to the caller the house id it was opened with and the chosen row's room number.
 * Rows load on a worker thread, from the local database when the stored login type is offline and
 * otherwise from a paged server query. A main-thread Handler then replaces or appends them in
 * messageList according to the load action (1 first load, 2 pull refresh, 3 load more). The list
 * view's tag holds the paging state that the scroll listener reads before it asks for another
 * page. Search conditions go to the search screen as a JSON map and come back through
 * onActivityResult, which stores them and reloads. The confirm button takes the checked row and
 * either posts the link to the server or rewrites the local house row and records a sync entry.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HouseBuildInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明: 选择关联房屋（房屋）楼信息
 */
public class SbssChooseHouseBuildActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TYPE_BUILDING = "building";
    public static final String TYPE_HOUSE = "house";
    public static final String TYPE_UNIT = "unit";
    public static final String TYPE_DOORPLATE = "doorplate";
    public static final String TYPE_MODE_HOUSE = "mode_house";
    /**
     * resolveData parses server rows only when mType equals this or TYPE_RELATABLE_HOUSEBUILD;
     * with any other type an online query yields an empty list and the "no data" message.
     */
    public static final String TYPE_CHOOSE_HOUSEBUILD = "chooseRelatedHouseBuild";
    /**
     * With this type nothing loads at start: the list waits for search conditions, and a RESULT_OK
     * from another screen reloads it only once a name condition is set.
     */
    public static final String TYPE_RELATABLE_HOUSEBUILD = "relatableHouseBuild";

    public static final int RESULT_SUCCESS = 556677;

    private Context mContext;
    /**
     * Used by getQuery in place of the searched address code when the door status condition is
     * "1".
     */
    private String mDoorplate_address_code;//当前需要关联的门牌地址编码
    private PullToRefreshListView mQueryListView;
    private Button mSureBtn;

    private BaseAdapter mBaseAdapter = null;
    private Handler mlvQueryHandler;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private String curTag = null;
    /**
     * Page last loaded: reset to 1 for first load and refresh, and overwritten online by the page
     * number the server reports; an online load-more request asks for this value plus one.
     */
    private int mCurrentPageno = 1;
    /**
     * Set by the query methods when results are empty or a request fails, as either a String or an
     * AppException; on failure the worker thread passes it to the handler as msg.obj, where either
     * kind is shown as a toast.
     */
    private Object mMessage = null;
    private HttpPageVo vo;
    private String mUserId;
    private String mType;
    private String mBuildingId;
    private String mRelatedStatus; //关联状态
    /**
     * House being linked; it is returned as the result id, and offline an empty value stops the
     * link with a failure toast.
     */
    private String houseId;
    /**
     * The same list instance the adapter shows; it is changed on the main thread by the handler,
     * the item click listener and onRelod, and the isChecked flag on each row records the single
     * selection.
     */
    private List<BuildHouseInfoVo> messageList = new ArrayList<BuildHouseInfoVo>();

    // *********************查询条件*********************//
    private String condition_name;// 房名
    private String condition_code;
    private String condition_doorplate; //门牌
    private String condition_gridCode; //网格
    private String condition_room;
    private String condition_road_name; //路名
    private String condition_doorplate_number;//门牌号
    private String condition_doorplate_address_code;
    private String condition_door_status;//门牌状态(不为1时，查询所有门牌；为1时查询该门牌的数据)

    /**
     * Compared with AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE to choose between the local database
     * and the server, both for queries and for linking.
     */
    private String mLogin_type;//登录类型
    /**
     * Only forwarded to the search screen.
     */
    private boolean mFlag;

    /**
     * Filled by onClick from the first checked row and reset to empty on each confirm, so an
     * earlier choice is not reused.
     */
    private String returnId;
    private String name;
    private String gridCode;

    /**
     * 创建界面
     *
     * @param savedInstanceState 上次保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_centenarian_server_listview);
        mContext = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mLogin_type = preferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        // Requires a logged-in user: this id is sent as userId and creator in link requests and
        // stored on sync records.
        mUserId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
        // The launching intent must carry extras; keys it lacks leave these fields null, and a
        // missing houseId makes offline linking fail.
        mType = this.getIntent().getExtras().getString("type");
        mFlag = this.getIntent().getExtras().getBoolean("flag");
        mBuildingId = this.getIntent().getExtras().getString("buildingId");
        mRelatedStatus = this.getIntent().getExtras().getString("relatedStatus");
        houseId = this.getIntent().getExtras().getString("houseId");
        mDoorplate_address_code = this.getIntent().getExtras().getString("doorplate_address_code");
        setTitle("选择房屋（栋）");
        initView();
    }

    /**
     * 初始化资源控件
     */
    @SuppressLint("InflateParams")
    private void initView() {
        // The footer is added here, before loadpullList sets the adapter; older Android releases
        // reject footers added after setAdapter.
        mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);
        // 底部加载更多
        mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQueryListView.addFooterView(mlvQuery_footer);
        mSureBtn = (Button) findViewById(R.id.centenarian_server_info_btn);
        mSureBtn.setText("确认");
        mSureBtn.setOnClickListener(this);
        loadpullList();
    }

    //****************************************************
    // * 搜索列表相关                                                                                           *
    //****************************************************

    private void loadpullList() {
        // The adapter is given messageList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        mBaseAdapter = new HouseBuildInfoAdapter(mContext, R.layout.com_list_building_sbss_doorplate, messageList);
        mQueryListView.setAdapter((HouseBuildInfoAdapter) mBaseAdapter);
        mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header and the footer follows the data, so
                // neither maps to a row.
                if (position == 0 || view == mlvQuery_footer) { //去掉底部和顶部
                    return;
                }
                // Rows whose ViewHolder holds no house cannot be selected.
                if (((HouseBuildInfoAdapter.ViewHolder) view.getTag()).house == null) {
                    return;
                }
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb_scan_house);
                // Single selection: the checkbox is toggled, every row is cleared, and only the
                // tapped row takes the new state, so tapping the checked row again leaves nothing
                // selected.
                cb.setChecked(!cb.isChecked());

                for (int i = 0; i < messageList.size(); i++) {
                    messageList.get(i).setIsChecked(false);
                }
                // 列表首行为下拉刷新头部
                messageList.get(position - 1).setIsChecked(cb.isChecked());
                ((HouseBuildInfoAdapter) mBaseAdapter).notifyDataSetChanged();
            }
        });

        // 滚动监听
        mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll events are passed on so the pull-to-refresh list can track its header.
                mQueryListView.onScrollStateChanged(view, scrollState);
                if (messageList.size() == 0) {
                    return;
                }
                boolean scrollEnd = false;
                try {
                    // The end is reached when the footer is the last visible row; any exception
                    // from the position lookup counts as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // The list tag holds the paging state: 1 more pages may follow, 2 a load is
                // running, 3 all loaded, 4 empty; load more starts only in state 1.
                int lvDataState = StringUtils.toInt(mQueryListView.getTag());
                if (scrollEnd && lvDataState == 1) {
                    // State 2 is set before the thread starts, so further scroll events cannot
                    // start a second load-more request.
                    mQueryListView.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mQueryListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            }
        });
        // 刷新监听
        mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 with action 2, which replaces the list.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // Created without a Looper argument on the thread running loadpullList, which onCreate
        // calls, so messages from worker threads are handled on the main thread. msg.what is the
        // row count or -1 on failure, msg.arg1 the load action and msg.obj the rows or the error.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what >= 0) {
                    List<BuildHouseInfoVo> lst = (List<BuildHouseInfoVo>) msg.obj;

                    List<BuildHouseInfoVo> lstDusrToAdd = new ArrayList<BuildHouseInfoVo>();

                    switch (msg.arg1) {
                        case 1:
                        // First load and refresh replace the whole list with the new rows.
                        case 2:
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<BuildHouseInfoVo>();
                            }
                            messageList.addAll(lst);
                            break;
                        // Load more appends only rows whose id is not already listed: with A and B
                        // shown and a result of A, B, C, only C is added. Offline, where each call
                        // returns the full result, this keeps rows from doubling.
                        case 3: // 添加新条目
                            if (messageList.size() > 0) {
                                for (BuildHouseInfoVo coordinateVo : lst) {
                                    boolean b = false;
                                    for (BuildHouseInfoVo user : messageList) {
                                        if (coordinateVo.getId().equals(user.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(coordinateVo);
                                        lstDusrToAdd.add(coordinateVo);
                                    }
                                }
                            } else {
                                messageList.addAll(lst);
                            }
                            break;
                    }

                    // Offline results arrive in one piece, so the list is marked fully loaded.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mQueryListView.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else {
                        // Online pages hold up to 10 rows, the size getQuery requests. A count
                        // below 10 marks the last page (state 3) and exactly 10 leaves load more
                        // open (state 1): 7 rows show load_full, 10 show load_more.
                        if (msg.what < 10) {// 当下拉完毕时
                            mQueryListView.setTag(3);
                            mBaseAdapter.notifyDataSetChanged();
                            mlvQuery_foot_more.setText(R.string.load_full);
                        } else if (msg.what == 10) {
                            mQueryListView.setTag(1);
                            mBaseAdapter.notifyDataSetChanged();
                            mlvQuery_foot_more.setText(R.string.load_more);
                        }
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQueryListView.setTag(1);
                    // State 1 is restored on error, so scrolling to the footer again retries the
                    // load.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // A null error shows a generic message, an AppException shows its own toast,
                    // and any other object, such as a String from mMessage, is shown as text.
                    if (msg.obj == null)
                        ToastUtils.showToast(mContext, "加载出错");
                    else if (msg.obj instanceof AppException)
                        ((AppException) msg.obj).makeToast(mContext);
                    else
                        ToastUtils.showToast(mContext, msg.obj.toString());
                }
                // An empty list replaces the state set above with 4, which stops the scroll
                // listener from asking for more.
                if (messageList.size() == 0) {
                    mQueryListView.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                }

                mlvQuery_foot_progress.setVisibility(ProgressBar.GONE);
                // Only a pull refresh closes the refresh header, stamped with the current time,
                // and scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQueryListView.setSelection(0);
                }
            }
        };

        // The relatable type starts with an empty list and a prompt to use the search button;
        // other types load page 1 at once.
        if (!StringUtils.isEmpty(mType) && mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
            mlvQuery_foot_more.setText("请点击右上角搜索按钮输入搜索条件");
            mlvQuery_foot_progress.setVisibility(View.GONE);
        } else {
            loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
        }

    }

    /**
     * 加载查询条目
     *
     * @param tag
     * @param pageIndex
     * @param handler
     * @param action    ：  标识加载方式。1:首次加载 2:下拉刷新 3:加载更多
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        // Each call starts its own thread; results reach the activity only through the handler
        // message sent at the end.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // Locking on the activity makes concurrent loads run one after another, so one
                // query's updates to mCurrentPageno and mMessage do not interleave with another's.
                synchronized (SbssChooseHouseBuildActivity.this) {
                if (action == 1 || action == 2) {
                    // First load and refresh restart paging from page 1 before querying.
                    mCurrentPageno = 1;
                    try {
                        List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQueryByLocal(mCurrentPageno);
                        } else {
                            list = getQuery(mCurrentPageno);
                        }
                        // The row count in msg.what tells the handler whether more pages may
                        // follow.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        // Any exception becomes what -1, with the last stored message as the error
                        // to show.
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // When loading more online, the next page number is passed to the request, and
                // getQuery takes the page the server reports. Offline,
                // the same page number is passed again; the local query ignores it and returns the
                // full result, and the handler then drops rows already shown.
                if (action == 3) {
                    try {
                        List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQueryByLocal(mCurrentPageno);
                        } else {
                            list = getQuery(mCurrentPageno + 1);
                        }
                        msg.what = list.size();
                        msg.obj = list;
                        // An empty extra page is sent as a count of 1 with an empty list, which
                        // the handler reads as below 10 and so marks the list fully loaded without
                        // adding rows.
                        if (list == null || list.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<BuildHouseInfoVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The action goes in arg1 so the handler knows whether to replace or append.
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 离线模式查询指定楼下的属性房屋信息
     *
     * @param pageIndex 页码(分页）
     * @return
     */
    private List<BuildHouseInfoVo> getQueryByLocal(int pageIndex) {
        // Only the road name and doorplate number conditions filter the local query, under keys
        // prefixed "shf.", and mBuildingId is passed to the DAO with them.
        List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
        Map<String, String> query = new HashMap<String, String>();
        List<String> listIds = new ArrayList<String>();
        // An empty grid condition is filled with the organisation grid code from the application
        // and kept in the field, so getCondition later sends it to the search screen.
        if (StringUtils.isEmpty(condition_gridCode)) {
            condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
        }
        if (!StringUtils.isEmpty(condition_road_name)) {
            query.put("shf.road_name", condition_road_name);
        }
        if (!StringUtils.isEmpty(condition_doorplate_number)) {
            query.put("shf.doorplate_number", condition_doorplate_number);
        }
        list = SbssHouseBuildDao.getInstance().querySbssHouseList(query, mBuildingId);
        // A null or empty result becomes an empty list, and the "no data" message is stored.
        if (list == null || list.size() == 0) {
            mMessage = "查询不到数据";
            list = new ArrayList<BuildHouseInfoVo>();
        }
        return list;
    }


    /**
     * 联网模式查询扩建物下的相关楼盘房屋  （根据不同的标识进行查询）
     *
     * @param pageIndex 页码(分页）
     * @return
     */
    protected List<BuildHouseInfoVo> getQuery(int pageIndex) {
        // Sends the conditions as JSON to the queryRelatedHouseBuildNotMpd service at 10 rows per
        // page. It returns the parsed rows on success, and an empty list with the "no data"
        // message when none come back. Otherwise it returns null, with mMessage holding the
        // response description or the AppException.
        try {
            Map<String, String> query = new HashMap<String, String>();

            List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
            // Conditions that were never set are still put in the map, with null values.
            query.put("road_name", condition_road_name);
            query.put("doorplate_number", condition_doorplate_number);
            query.put("doorplate_address_code", condition_doorplate_address_code);
            // With door status "1" the searched address code is replaced by the one this screen
            // was opened with, limiting results to that doorplate.
            if ("1".equals(condition_door_status)) {
                query.put("doorplate_address_code", mDoorplate_address_code);
            }
            vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(query), "queryRelatedHouseBuildNotMpd", pageIndex, 10);

            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The page the server reports becomes the current page, and the next load-more
                // request adds one to it.
                mCurrentPageno = vo.getCurrentPageNo();
                list = resolveData(vo.getData());
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<BuildHouseInfoVo>();
                }
            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }
            return list;
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析数据
     *
     * @param data //数据结果值
     * @return list结果集
     */
    @SuppressWarnings("unchecked")
    private List<BuildHouseInfoVo> resolveData(String data) {
        // Parses the response data as a JSON array of BuildHouseInfoVo, with dates in yyyy-MM-dd
        // HH:mm:ss form; a null or empty parse result gives an empty list.
        List<BuildHouseInfoVo> ylhList = new ArrayList<BuildHouseInfoVo>();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        //选择关联房屋（房室）楼的数据
        if (mType.equals(TYPE_CHOOSE_HOUSEBUILD) || mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
            List<BuildHouseInfoVo> buildingList = gson.fromJson(data, new TypeToken<List<BuildHouseInfoVo>>() {
            }.getType());
            if (buildingList != null && buildingList.size() > 0) {
                ylhList.addAll(buildingList);
            }
        }
        return ylhList;
    }

    //****************************************************
    // *             选择条件                                                                                     *
    //****************************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1717 on request 1 carries the search screen's conditions as JSON under
        // "result"; any other RESULT_OK, such as from the add-building screen started with request
        // 1003, is handled below.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1717 && requestCode == 1) {
            setCondition(data.getStringExtra("result"));
        } else if (resultCode == RESULT_OK) {
            // For the relatable type, a "notChange" relate state closes this screen with
            // RESULT_OK; any other state reloads the list, but only when a name condition is set.
            // Other types close with RESULT_OK at once.
            if (!StringUtils.isEmpty(mType) && mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                String relateState = "";
                if (data != null && data.getExtras() != null) {
                    relateState = data.getExtras().getString("relateState");
                }
                if (StringUtils.isEmpty(relateState) || !relateState.equals("notChange")) {
                    if (!StringUtils.isEmpty(condition_name)) {
                        onRelod();
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 设置搜索条件并刷新
     *
     * @param result:搜索条件
     */
    @SuppressWarnings("unchecked")
    private void setCondition(String result) {
        // Keys missing from the map set their fields to null, replacing earlier conditions; the
        // list is then reloaded from page 1.
        Map<String, String> m = (Map<String, String>) GSONUtils.fromJson(result, new TypeToken<Map<String, String>>() {
        }.getType());
        condition_door_status = m.get("door_status");
        condition_name = m.get("name");
        condition_code = m.get("code");
        condition_doorplate = m.get("doorplate");
        condition_gridCode = m.get("gridCode");
        condition_room = m.get("room");
        condition_road_name = m.get("road_name");
        condition_doorplate_number = m.get("doorplate_number");
        condition_doorplate_address_code = m.get("doorplate_address_code");
        onRelod();
    }

    /**
     * onReload
     *
     * @description 刷新
     */
    public void onRelod() {
        // Rows are cleared and the adapter notified before loading, so old rows are not shown
        // while the new query runs; state 1 and the loading footer are set at the same time.
        messageList.clear();
        mQueryListView.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_screening, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the add-building screen for the current building with request 1003; its RESULT_OK
        // is handled in onActivityResult.
        if (id == R.id.menu_screening_add_building) {
            Intent intent = new Intent(mContext, SbssHouseBuildAddNewActivity.class);
            intent.putExtra("relatedId", mBuildingId);
            intent.putExtra("type", "");
            startActivityForResult(intent, 1003);

        }
        if (id == R.id.action_screening) {
            //查询条件
            Intent intent = new Intent(mContext, SbssSearchActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("where", "choose");
            intent.putExtra("flag", mFlag);
            intent.putExtra("condition", getCondition());
            intent.putExtra("screenData", "");
            intent.putExtra("relatedStatus", mRelatedStatus);
            startActivityForResult(intent, 1);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取搜索条件
     *
     * @return
     */
    private String getCondition() {
        // The keys match those setCondition reads, so conditions make a round trip through the
        // search screen unchanged; unset conditions go in as null values.
        Map<String, String> query = new HashMap<String, String>();
        query.put("name", condition_name);
        query.put("code", condition_code);
        query.put("doorplate", condition_doorplate);
        query.put("gridCode", condition_gridCode);
        query.put("room", condition_room);
        query.put("road_name", condition_road_name);
        query.put("doorplate_number", condition_doorplate_number);
        query.put("doorplate_address_code", condition_doorplate_address_code);
        query.put("door_status", condition_door_status);
        return GSONUtils.objToJson(query);
    }


    /**
     * Online, the relation is sent to the server and the screen closes even if it fails; only the
     * toast differs. Offline, the local house row is rewritten from the selected building and a
     * sync record is queued; with no house to link, only the failure is shown.
     */
    private void addRelateHouse(final String houseBuildId, final String addressName, final String houseGridCode) {
        // Both modes build the same parameters: the selected row id as id, mBuildingId wrapped in
        // single quotes as ids (b1 becomes 'b1'), and the user id as both userId and creator.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, String> queryMap = new HashMap<String, String>();
                    queryMap.put("id", houseBuildId); //信息id
                    queryMap.put("ids", "'"+mBuildingId+"'"); //信息id
                    queryMap.put("userId", mUserId); //录入人
                    queryMap.put("creator", mUserId); //录入人
                    try {
                        vo = EvaluateBll.excuteDB(GSONUtils.objToJson(queryMap), "sbssUpdHouseHBId");
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // vo stays null when excuteDB throws, which shows the same failure toast as a
                    // non-success response.
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "关联失败");
                    } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "关联成功");
                    } else {
                        ToastUtils.showToast(mContext, "关联失败");
                    }
                    Intent intent = new Intent();
                    // The result carries the house id this screen was opened with and the selected
                    // row's room number as the address.
                    intent.putExtra("id", houseId);
                    intent.putExtra("address", addressName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.show();

        } else {
            Map<String, String> queryMap = new HashMap<String, String>();
            // Opened with no house (as from the menu, which names none), nothing is linked and the
            // failure is shown.
            if (StringUtils.isEmpty(houseId)) {
                ToastUtils.showToast(mContext, "关联失败");
                return;
            }
            // Both rows are read from the local database: the house row takes the road name,
            // doorplate number, doorplate id and grid code from the selected building row, along
            // with that row's id.
            SbssHouseForm sbssHouseForm = SbssHouseDao.getInstance().getSbssHouseByID(houseId);
            SbssHousebuildForm sbssHousebuildForm = SbssHouseBuildDao.getInstance().getSbssHouseByID(houseBuildId);
            sbssHouseForm.setRoad_name(sbssHousebuildForm.getRoad_name());
            sbssHouseForm.setHouseBuild_id(houseBuildId);
            sbssHouseForm.setDoorplate_number(sbssHousebuildForm.getDoorplate_number());
            sbssHouseForm.setDoorplate_id(sbssHousebuildForm.getDoorplate_id());
            sbssHouseForm.setGrid_code(sbssHousebuildForm.getGrid_code());
            queryMap.put("id", houseBuildId); //信息id
            queryMap.put("ids", "'"+mBuildingId+"'"); //信息id
            queryMap.put("userId", mUserId); //录入人
            queryMap.put("creator", mUserId); //录入人
            // The sync record stores the same JSON and service name as the online request, with
            // the building row id as its related id, and is written before the house row is
            // updated.
            commitCheckRecord(houseBuildId, GSONUtils.objToJson(queryMap), "sbssUpdHouseHBId", "sbss_housebuild_form", sbssHousebuildForm.getRoad_name());
            SbssHouseDao.getInstance().updateSbssHouse(sbssHouseForm);
            Intent intent = new Intent();
            intent.putExtra("id", houseId);
            intent.putExtra("address", addressName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 历史关联记录（存入一条历史关联记录）
     */
    private void commitCheckRecord(String relatedId, String param, String sbss_code, String sbss_type, String sbssName) {
        // Each record gets a new random UUID, status "1", type sbss_insert_relate, creation and
        // update times of now, and the current user as creator and updater.
        SbssDataSync relateSbss = new SbssDataSync();
        relateSbss.setParam(param);//参数
        relateSbss.setType("sbss_insert_relate");//类型
        relateSbss.setSbss_type(sbss_type);//扩建物类型 sbss_housebuild_form
        relateSbss.setRelated_id(relatedId); //关联id  --> 楼信息主键id
        relateSbss.setUpdateTime(new Date());
        relateSbss.setCreateTime(new Date());
        relateSbss.setCreator(mUserId);
        relateSbss.setSbss_name(sbssName);//扩建物名称
        relateSbss.setStatus("1");
        relateSbss.setId(UUIDUtil.getRandomUUID());
        relateSbss.setUpdateUser(mUserId);
        relateSbss.setCode(sbss_code);//服务接口名称 //sbssUpdHouseHBId
        SbssDataSyncDao.getInstance().addSbssDataSync(relateSbss);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.centenarian_server_info_btn) { // 确认关联
            // Takes the first checked row; the item click listener keeps at most one row checked.
            // With none checked, a prompt is shown and nothing is linked.
            returnId = "";
            name = "";
            gridCode = "";
            for (int i = 0; i < messageList.size(); i++) {
                BuildHouseInfoVo vo = messageList.get(i);
                if (vo.isChecked()) {
                    returnId = vo.getId();
                    name = vo.getRoomNumber();
                    gridCode = vo.getGridCode();
                    break;
                }
            }
            if (StringUtils.isEmpty(returnId)) {
                ToastUtils.showToast(mContext, "请选择房屋（栋）");
                return;
            }

            // The name passed here is the row's room number, which is returned to the caller as
            // the address.
            addRelateHouse(returnId, name, gridCode);
        }
    }

}
