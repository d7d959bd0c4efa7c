/*
 * Lets the user pick one doorplate, building, house, house building, unit or house template from a
 * paged list, then either returns the choice to the caller or links it at once to the object whose
 * id arrives as the "buildingId" extra. onCreate reads the intent extras that steer every later
 * branch. loadLvQueryData fetches a page on a worker thread, from the server through EvaluateBll
 * or, under the offline login type, from local DAOs, and mlvQueryHandler merges the rows into
 * messageList, the list the adapter shows. The list view's tag holds the load state that the
 * scroll, refresh and reload code check before asking for more. Search conditions go to
 * SbssSearchActivity as JSON and come back through onActivityResult and setCondition, which
 * reloads from page 1. The confirm button either puts extras on a result chosen by type, or runs
 * one of the relate methods: online they call a server service, offline they write local rows plus
 * an SbssDataSync record, and then they close the screen.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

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
import android.util.Log;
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
import com.mellerex.sqwghapp.adapter.BuildingHouseInfo4ScanAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBuildingListVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.ui.widget.SbssChooseLiveRelationDialog;
import com.mellerex.sqwghapp.ui.widget.SbssChooseStatusDialog;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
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

/**
 * 类的功能描述：选择 建筑物/门牌/房屋/单位/房托
 */
public class SbssChooseActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** String 门牌ID参数  */
    public final static String PARAM_DOORPLATE_ID = "doorplate_id";
    /** int 选择门牌结果码  */
    public static final int CHOOSE_DOORPLATE = 334455;
    /** int 选择房屋（栋）结果码  */
    public static final int CHOOSE_HOUSEBUILD = 445566;
    /** int 结果成功标志  */
    public static final int RESULT_SUCCESS = 556677;
   
    /** String 建筑物类型 */
    public static final String TYPE_BUILDING = "building";
    /** String 门牌类型 */
    public static final String TYPE_DOORPLATE = "doorplate";
    /** String 房屋（套）类型 */
    public static final String TYPE_HOUSE = "house";
    /** String 单位类型  */
    public static final String TYPE_UNIT = "unit";
    /** String 房屋（栋）类型  */
    public static final String TYPE_HOUSE_BUIDING = "house_build";
    /** String 房屋模板类型  */
    public static final String TYPE_MODE_HOUSE = "mode_house";
    /**  从业人员类型 */
    public static final String TYPE_EMPLOYEE = "employee";
    /**  可关联的房屋（栋）类型*/
    public static final String TYPE_RELATABLE_HOUSEBUILD = "relatableHouseBuild";
    /**  选择房屋（栋）类型*/
    public static final String TYPE_CHOOSE_HOUSEBUILD = "chooseRelatedHouseBuild";

    /**  调用方传入的标志*/
    private boolean mFlag;

    /**  上下文*/
    private Context mContext;

    /**  返回ID*/
    private String returnId;

    /**  返回名称*/
    private String name;

    /**  返回网格code*/
    private String gridCode;

    /**  传入的网格code*/
    private String mGridCode;

    /**  用户Id*/
    private String mUserId;

    /**  用户所在网格code*/
    private String mUserGridCode;

    /**  待绑定的对象Id*/
    private String mBuildingId;

    /**  网格选择查询条件*/
    private String condition_gridCode;

    /**  条件：名称*/
    private String condition_name;

    /**  条件：编码*/
    private String condition_code;

    /**  条件：门牌*/
    private String condition_doorplate;

    /**  条件：门牌状态*/
    private String condition_door_status;

    /**  条件：门牌地址编码*/
    private String condition_doorplate_address_code;

    /**  条件：房屋栋-路名*/
    private String condition_road_name;

    /**  条件：房屋栋-门牌*/
    private String condition_doorplate_number;

    /**  条件：房间号*/
    private String condition_room;

    /**  查询类型*/
    private String mType;

    /**  查询相关网格code*/
    private String mEventGridCode;

    /**  当前登录用户类型*/
    private String mLogin_type;

    /**  条件id*/
    private String mIds;

    /**  来源页面*/
    private String mFrom;

    /**  关联类型*/
    private String bType;

    /**  关联场景*/
    private String mRelatedStatus;

    /**  门牌地址代码*/
    private String mDoorplate_address_code;

    /**  门牌ID*/
    private String mDoorplate_id;

    /**  是否从房屋（栋）关联*/
    private boolean is_from_housebuild;

    /**  net 返回的结果*/
    private HttpPageVo vo;

    /**  查询结果的适配器*/
    private BaseAdapter mBaseAdapter = null;

    /**  查询标签*/
    private String curTag = null;

    /**  分页：当前页*/
    private int mCurrentPageno = 1;

    /**  分页：当前记录数*/
    private int mCurrentRecord = 1;

    /**  分页：总页数*/
    private int mtotalPageCount = 0;

    /**  分页：totalCount*/
    private int mTotalCount = 0;

    /**  分页：本页服务端返回的记录数 */
    private int mPageRowCount = 0;
    
    /**  坐标*/
    private String address_x, address_y;

    /**  返回的异常信息*/
    private Object mMessage = null;
    /**  选中位置*/
    private int mCurrentPosition;

    /**  ui-pulldown控件{@link PullToRefreshListView} */
    private PullToRefreshListView mQueryListView;

    /**  listView的脚  */
    private View mlvQuery_footer;

    /**  listView的脚  */
    private TextView mlvQuery_foot_more;

    /**  listView的脚  */
    private ProgressBar mlvQuery_foot_progress;

    /**  查询结果ui更新  */
    private Handler mlvQueryHandler;

    /**  查询结果-实体类  */
    private List<BuildHouseInfoVo> messageList = new ArrayList<BuildHouseInfoVo>();

    /**  确定按键  */
    private Button mSureBtn;

    /**  是否从详情页关联  */
    private boolean isDetailRel = false;

    /**  人口ID  */
    private String popId;

    /**  房屋关联人口标识  */
    private String houseRelatedPopu;

    /**  房屋ID  */
    private String houseId;

    /**  房屋地址  */
    private String houseAddress;

    /**  房屋状态  */
    private String live_status;

    /**  单位状态  */
    private String unit_live_status;

    /**  人口关联房屋  */
    private boolean isPopRelateHouse = false;

    /**  是否选择门牌栋  */
    private boolean isHouseBuild = false;

    /**  关联同住人关系—数量  */
    private int mLiveRelationNum = 0;

    /**  同住人中，新人口与其他人口的同住人关系  */
    private String live_relation;

    /**  房屋居住状态  */
    private String house_live_status;

    /**  Activity 开始 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every extra below is read through getExtras() with no null check, so the caller has to
        // start this screen with a Bundle. mType has to be present as well, because the equals
        // calls on it here and in most later methods are made on the field itself and would fail
        // on null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_centenarian_server_listview);
        mContext = this;

        // The login type from default shared preferences chooses between server calls and local
        // database calls throughout the class. An absent value becomes "". Most checks compare
        // against the offline value, so "" takes the server path there. updateUnitInfo and
        // showChooseHouseDialog compare against the online value instead, so for them "" takes the
        // local path.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SbssChooseActivity.this);
        mLogin_type = sp.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        // mUserId and mUserGridCode come from the application object. They are reused as the user
        // and creator ids in relation requests, in sync records and in local rows, and
        // mUserGridCode also serves as the grid code in several house queries.
        mUserId = ((AppContext) (mContext.getApplicationContext())).getLoginInfo().getId();
        mUserGridCode = ((AppContext) (mContext.getApplicationContext())).getOrgGridCode();
        // mIds is sent as the "ids" condition in getQuery and passed to some local DAO queries. It
        // may be null here; getQuery replaces an empty value before sending it.
        mIds = getIntent().getExtras().getString("ids");
        mType = getIntent().getExtras().getString("type");
        bType = getIntent().getExtras().getString("btype");
        mFrom = getIntent().getExtras().getString("from");
        // mFlag only changes behaviour for unit_house links. When it is set, addRelateHouse sends
        // no insert to the server and, offline, still adds the local relation row but writes no
        // sync record. The search screen also receives the flag as its "flag" extra.
        mFlag = getIntent().getExtras().getBoolean("flag");
        // 当前绑定网格code
        mGridCode = getIntent().getExtras().getString("gridCode");
        // 待绑定的对象ID
        mBuildingId = getIntent().getExtras().getString("buildingId");
        mEventGridCode = getIntent().getExtras().getString("eventGridCode");
        // relatedStatus is forwarded to the search screen. For house selection with the value
        // "popHouse", onClick asks for a living status before returning anything, and the dialog
        // that asks decides the result.
        mRelatedStatus = getIntent().getExtras().getString("relatedStatus");
        // Under popHouse, isPopRelateHouse chooses the two-step flow (living status, then
        // housemate relation through showChooseHouseDialog) over the single living-status dialog
        // built inline in onClick.
        isPopRelateHouse = getIntent().getExtras().getBoolean("popRelateHouse");
        // 选择门牌栋
        isHouseBuild = getIntent().getExtras().getBoolean("isHouseBuild");
        // 门牌信息ID
        mDoorplate_id = getIntent().getExtras().getString("doorplate_id");
        // is_from_housebuild is true when a unit is linked to a house building instead of a house.
        // It switches the unit query service, the existence check, the unit update and the
        // relation insert between their building and house variants, and it is forwarded to the
        // unit add screen.
        is_from_housebuild = getIntent().getExtras().getBoolean("is_from_housebuild", false);
        // A houseRelatedPopu value equal to "houseRelatedPopu", or a true isDetailRel, makes
        // isExsitUnit ask for the unit's existence status before inserting the link. Without
        // either, and outside house buildings, the link is inserted straight away.
        houseRelatedPopu = getIntent().getExtras().getString("houseRelatedPopu");
        isDetailRel = getIntent().getExtras().getBoolean("isDetailRel", false);
        //人口ID
        popId = getIntent().getExtras().getString("popId");
        // houseId and houseAddress are only read by updateUnitInfo, which moves a cancelled unit
        // onto this house or house building before linking.
        houseId = getIntent().getExtras().getString("houseId");
        houseAddress = getIntent().getExtras().getString("houseAddress");

        // Coordinates are read only when a house is to be linked to an existing object.
        // addRelateHouse then sends them (online) or writes them (offline) as gz_x and gz_y; in
        // every other case they stay null.
        if (mType.equals(TYPE_HOUSE)
                && !StringUtils.isEmpty(mBuildingId)) {
            address_x = getIntent().getExtras().getString("address_x");
            address_y = getIntent().getExtras().getString("address_y");
        }
        // This doorplate address code becomes a query condition when the search returns
        // door_status "1". It is also compared with the selected house's code before a house is
        // linked to a house building.
        mDoorplate_address_code = getIntent().getExtras().getString("doorplate_address_code");

        // Only the title depends on mType at this point. A type with no branch here keeps whatever
        // title the screen already has, but the list still loads.
        if (mType.equals(TYPE_BUILDING)) {
            setTitle("选择建筑物");
        } else if (mType.equals(TYPE_DOORPLATE)) {
            setTitle("选择门牌号");
        } else if (mType.equals(TYPE_HOUSE) || mType.equals("unit_house")) {
            if (isHouseBuild) {
                setTitle("选择门牌栋");
            } else {
                setTitle("选择房屋（套）");
            }
        } else if (mType.equals(TYPE_EMPLOYEE)) {
            setTitle("选择从业人员");
        } else if (mType.equals(TYPE_UNIT)) {
            setTitle("选择单位");
        } else if (mType.equals(TYPE_HOUSE_BUIDING)) {
            setTitle("选择房屋（栋）");
        } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
            setTitle("选择房屋（栋）");
        } else if (mType.equals(TYPE_MODE_HOUSE)) {
            setTitle("选择房屋模板");
        } else if (mType.equals(TYPE_CHOOSE_HOUSEBUILD)) {
            setTitle("选择房屋（栋）");
        }
        // initView has to run after all extras are read, because it starts the first load, and
        // that load reads mType, mLogin_type and the condition fields on a worker thread.
        initView();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        // 刷新/下滑翻页-查询结果列表
        mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);
        // 实例化脚
        mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        // The footer doubles as the load-state display. The handler, the scroll listener, the
        // refresh listener and onRelod switch its text and its progress bar.
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // The footer is added before loadpullList calls setAdapter, which is the order older
        // ListView versions require for footer views.
        mQueryListView.addFooterView(mlvQuery_footer);// 添加脚部
        // 确定事件
        mSureBtn = (Button) findViewById(R.id.centenarian_server_info_btn);
        mSureBtn.setText("确认");
        mSureBtn.setOnClickListener(this);
        // loadpullList wires the adapter, the listeners and the handler, and it ends by starting
        // the first page load unless the type waits for search input.
        loadpullList();// 加载数据
    }

    /**
     * 函数名称: loadpullList
     * 函数描述: 加载表格数据
     * 参数列表:
     * 返回类型:
     */
    private void loadpullList() {
        // mCurrentPosition is reset to -1 here, but the actual selection lives in the isChecked
        // flag of each messageList entry, and onClick reads that flag.
        mCurrentPosition = -1;
        // The adapter receives the messageList instance itself. The handler must therefore change
        // that same list in place (clear, addAll, add) and then call notifyDataSetChanged.
        // Assigning a new list to the field would leave the adapter showing the old one.
        mBaseAdapter = new BuildingHouseInfo4ScanAdapter(mContext,
                R.layout.com_list_building_sbss_doorplate, messageList, mType, isHouseBuild);// 传入数据和适应器
        mQueryListView.setAdapter(mBaseAdapter);
        mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 为LISTVIEW注册点击事件
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the pull-to-refresh header, so data rows start at 1 and map to
                // messageList[position - 1]. The footer is recognised by comparing views, because
                // its position changes with the row count.
                if (position == 0 || view == mlvQuery_footer) {
                    return;// 点击到头部或底部时返回
                }
                // The adapter stores its ViewHolder as the row tag. A row whose holder carries no
                // house object ignores the tap, so rows without data can't be selected.
                BuildingHouseInfo4ScanAdapter.ViewHolder viewHolder = (BuildingHouseInfo4ScanAdapter.ViewHolder) view.getTag();
                // 房屋对象为空则终止点击事件
                if (viewHolder.house == null) {
                    return;
                }
                // Selection is single-choice. The tapped checkbox is toggled, every entry is
                // cleared, and only the tapped entry takes the new checkbox state. Tapping an
                // already checked row therefore leaves nothing selected. Example: tapping row 3
                // marks messageList[2] and unmarks any other entry.
                CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.cb_scan_house);
                mCheckBox.setChecked(!mCheckBox.isChecked());
                for (int i = 0; i < messageList.size(); i++) {
                    messageList.get(i).setIsChecked(false);
                }
                messageList.get(position - 1).setIsChecked(mCheckBox.isChecked());
                mBaseAdapter.notifyDataSetChanged();
            }
        });
        // 为LISTVIEW注册滚动事件
        mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The custom list view gets every scroll event first so its pull-to-refresh header
            // keeps tracking. With an empty list no paging is attempted.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQueryListView.onScrollStateChanged(view, scrollState);
                if (messageList.size() == 0) {
                    return;
                }
                boolean scrollEnd = false;
                try {
                    // The end of the list counts as reached when the footer is the last visible
                    // position. Any exception from the position lookup is treated as not at the
                    // end, so no load starts.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
                        scrollEnd = true;// 滚动到了最后
                    }
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // The list tag holds the load state: 1 means another page may exist, 2 means a
                // page is loading, 3 means everything is loaded, and 4 means nothing was found.
                // Only state 1 with the footer in view starts a load. Setting 2 first stops later
                // scroll events from starting a second load before the handler answers.
                int lvDataState = StringUtils.toInt(mQueryListView.getTag());
                if (scrollEnd && lvDataState == 1) {
                    mQueryListView.setTag(2);// 设置状态
                    mlvQuery_foot_more.setText(R.string.load_ing);// 设置显示
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);// 显示进度条
                    // 开始加载下一页
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            // Plain scroll events only go to the custom list view, which needs them for its
            // header.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQueryListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);// 向下滚动
            }
        });

        // 有刷新动作响应时调用
        mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            // For the relatable house-building type a pull refresh never queries. It only shows
            // the hint asking for search input and closes the refresh header, because this type
            // lists rows only after conditions come back from the search screen.
            public void onRefresh() {
                if (!StringUtils.isEmpty(mType) && mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                    mlvQuery_foot_more.setText("请点击右上角搜索按钮输入搜索条件");
                    mlvQuery_foot_progress.setVisibility(View.GONE);
                    mQueryListView.onRefreshComplete();
                } else {
                    // Every other type reloads page 1 with action 2, which tells the handler to
                    // replace the list and to close the refresh header with a time stamp.
                    loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                }
            }
        });

        // Created on the main thread, so handleMessage runs there even though the messages come
        // from loadLvQueryData's worker thread. The message fields are: what, the row count or -1
        // on failure; arg1, the action (1 first load, 2 refresh, 3 next page); obj, the rows or
        // the error. The field is set before the first load at the end of this method, so every
        // later load can pass it on.
        mlvQueryHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A what of 0 or more means success. The row count itself is not used here; obj
                // holds the rows.
                if (msg.what >= 0) {
                    boolean hasData = false;
                    List<BuildHouseInfoVo> tempList = (List<BuildHouseInfoVo>) msg.obj;
                    List<BuildHouseInfoVo> currDeviceList = new ArrayList<BuildHouseInfoVo>();// 当前记录
                    // Actions 1 and 2 replace the whole list with the new rows. The else branch
                    // that allocates a list keeps the code safe if the field were ever null.
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<BuildHouseInfoVo>();
                            }
                            messageList.addAll(tempList);
                            break;
                        // Action 3 appends only rows whose id is not already in the list. Example:
                        // the list holds ids A and B and the page brings B and C, so only C is
                        // added. The check is a linear scan for each incoming row, so its cost
                        // grows with the list length times the page size.
                        case 3:
                            if (messageList.size() > 0) {
                                for (BuildHouseInfoVo s : tempList) {
                                    hasData = false;
                                    for (BuildHouseInfoVo h : messageList) {
                                        if (s.getId().equals(h.getId())) {
                                            hasData = true;
                                            break;
                                        }
                                    }
                                    if (!hasData) {
                                        messageList.add(s);
                                        currDeviceList.add(s);
                                    }
                                }
                            } else {
                                messageList.addAll(tempList);
                            }
                            break;
                    }
                    // mCurrentRecord is one more than the number of listed rows; for example, 20
                    // rows give 21.
                    mCurrentRecord = messageList.size() + 1;
                    // Offline queries pass no page to the DAOs, so state 3 ends paging at once.
                    // Online, mPageRowCount is the raw size of the last server page, counted
                    // before the "21" filter. Fewer than 10 rows means the last page (state 3),
                    // and exactly 10 means another page may follow (state 1). Example: a page of
                    // 10 rows with 2 filtered out still leaves paging open.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mQueryListView.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();// 向LISTVIEW填入数据
                        mlvQuery_foot_more.setText(R.string.load_full);// 设置显示
                    } else {
                        if (mPageRowCount < 10) {// 判断当前加载数是否小于10。
                            // 当前加载出来的数量小于10
                            mQueryListView.setTag(3);
                            mBaseAdapter.notifyDataSetChanged();// 向LISTVIEW填入数据
                            mlvQuery_foot_more.setText(R.string.load_full);// 设置显示
                        } else if (mPageRowCount == 10) {
                            // 当前加载出来的数量等于10
                            mQueryListView.setTag(1);
                            mBaseAdapter.notifyDataSetChanged();// 向LISTVIEW填入数据
                            mlvQuery_foot_more.setText(R.string.load_more);// 设置显示
                        }
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQueryListView.setTag(1);
                    // A failure sets state 1 so that the next scroll to the footer tries again.
                    // obj is mMessage, which can be null, a String message, or the AppException
                    // caught in getQuery; each case gets its own toast.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // After any message, including an error, an empty list switches to state 4 and the
                // empty text. This replaces the error text set just before.
                if (messageList.size() == 0) {
                    // 没有数据--显示没有找到任何相关信息的提示
                    mQueryListView.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);// 设置显示
                    mBaseAdapter.notifyDataSetChanged();// 向LISTVIEW填入数据
                }
                // The footer spinner is hidden after every message. Action 2 came from a pull
                // refresh, so the header is closed with the update time and the list scrolls back
                // to the top.
                mlvQuery_foot_progress.setVisibility(View.GONE);
                if (msg.arg1 == 2) {
                    // 下拉刷新--为listview上的刷新某些控件赋值
                    mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQueryListView.setSelection(0);
                }
            }
        };

        // The relatable house-building type starts with no query and shows the search hint. Every
        // other type loads page 1 with action 1.
        if (!StringUtils.isEmpty(mType) && mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
            mlvQuery_foot_more.setText("请点击右上角搜索按钮输入搜索条件");
            mlvQuery_foot_progress.setVisibility(View.GONE);
        } else {
            // 加载第一页数据
            loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
        }

    }

    /**
     * 函数名称: loadLvQueryData
     * 函数描述: 加载表格数据
     * 参数列表: @param curTag:页面TAG
     * 参数列表: @param pageIndex：页码
     * 参数列表: @param handler: ui控制器
     * 参数列表: @param action：操作
     * 返回类型: void
     */
    private void loadLvQueryData(String curTag, int pageIndex, Handler handler, int action) {
        // The parameters are copied into final locals so the anonymous Thread can read them. The
        // page number used below comes from the mCurrentPageno field.
        final int action2 = action;
        final Handler handler2 = handler;
        // Each load runs on a new thread and sends exactly one message to the handler, carrying
        // the action in arg1.
        new Thread() {
            public void run() {
                // Looper.prepare gives this worker thread its own looper. The message is still
                // delivered to handler2, which dispatches on the main-thread looper it was created
                // with.
                Looper.prepare();// 初始化消息队列
                Message msg = new Message();
                // Synchronizing on the activity keeps two loads from running their queries at the
                // same time, since both read and write the shared paging counters, mPageRowCount
                // and mMessage.
                synchronized (SbssChooseActivity.this) {

                // Actions 1 and 2 start over: the page and record counters go back to 1 before the
                // first page is fetched.
                if (action2 == 1 || action2 == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {

                        List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
                        // Under the offline login type, rows come from local tables; with any
                        // other value, they come from the server.
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQueryByLocal(mCurrentPageno);
                        } else {
                            list = getQuery(mCurrentPageno);
                        }
                        // A null from getQuery makes list.size() throw. The catch turns that into
                        // what = -1 with mMessage, which getQuery has already filled with the
                        // server description or the exception.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }

                // Action 3 asks for the page after mCurrentPageno. Offline paging is ended by
                // state 3 in the handler, so this branch is reached through scrolling only online.
                if (action2 == 3) {
                    // 加载下一页
                    try {
                        List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQueryByLocal(mCurrentPageno);
                        } else {
                            // Online, the next page number is passed to the call. getQuery then
                            // sets mCurrentPageno to the page the server reports.
                            list = getQuery(mCurrentPageno + 1);
                        }
                        msg.what = list.size();
                        msg.obj = list;
                        // An empty next page is sent as what = 1 with an empty list. The handler
                        // therefore takes the success path, adds nothing and, since mPageRowCount
                        // is 0, marks the list fully loaded.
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

                msg.arg1 = action2;// 告知handler当前action
                // Only one message is sent per load. Both actions can't match at once, so msg
                // carries either the first-page result or the next-page result.
                handler2.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 函数名称: getQueryByLocal
     * 函数描述: 从本地数据库获取
     * 参数列表: @param pageNo
     * 参数列表: @return
     * 返回类型: List<BuildHouseInfoVo>
     */
    private List<BuildHouseInfoVo> getQueryByLocal(int pageNo) {
        // Builds a condition map keyed by column names for the DAO that matches mType, and returns
        // its rows. When nothing matches, it returns an empty list and sets mMessage.
        Map<String, String> conditionMap = new HashMap<String, String>();
        List<BuildHouseInfoVo> dataObject = new ArrayList<BuildHouseInfoVo>();
        List<BuildHouseInfoVo> dataObject2 = new ArrayList<BuildHouseInfoVo>();
        // An empty grid condition falls back to the organisation grid code. The fallback is stored
        // in the field, so getCondition and later queries keep using it.
        if (StringUtils.isEmpty(condition_gridCode)) {
            condition_gridCode = ((AppContext) (mContext.getApplicationContext())).getOrgGridCode();
        }
        // Local doorplate rows are filtered by grid code only; mIds goes to the DAO unchanged.
        if (mType.equals(TYPE_DOORPLATE)) {
            conditionMap.put("sd.grid_code", condition_gridCode);// 网格搜索条件
            dataObject = SbssDoorplateDao.getInstance().queryRelatedDoorplate(conditionMap, mIds);
        } else if (mType.equals(TYPE_HOUSE) || mType.equals("unit_house")) {
            // Each house condition is added only when it is set. When the search returns
            // door_status "1", the query uses the doorplate address code received from the caller
            // rather than a value typed by the user.
            conditionMap.put("sh.grid_code", condition_gridCode);// 网格搜索条件
            if (!StringUtils.isEmpty(condition_name) && condition_name != null) {
                conditionMap.put("road_name", condition_name);
            }
            if (!StringUtils.isEmpty(condition_doorplate) && condition_doorplate != null) {
                conditionMap.put("doorplate_number", condition_doorplate);
            }
            if (!StringUtils.isEmpty(condition_room) && condition_room != null) {
                conditionMap.put("room_no", condition_room);
            }
            if ("1".equals(condition_door_status)) {
                conditionMap.put("doorplate_address_code", mDoorplate_address_code);// 门牌代码
            }
            // A person id selects the DAO calls that take it, at building level or house level
            // depending on isHouseBuild. Without a person id, mIds is passed, and a null or empty
            // value becomes "".
            if (!StringUtils.isEmpty(popId)) {
                if (isHouseBuild) {
                    dataObject = SbssHouseBuildDao.getInstance().sbssQryAvalibleHouse(conditionMap, popId);
                } else {
                    dataObject = SbssHouseDao.getInstance().sbssQryPopAvalibleHouse(conditionMap, popId);
                }
            } else {
                dataObject = SbssHouseDao.getInstance().sbssQryAvalibleHouse(conditionMap, StringUtils.isEmpty(mIds) ? "" : mIds);
            }
        } else if (mType.equals(TYPE_UNIT)) {
            // Units are searched by name, code and doorplate conditions given as separate
            // arguments, together with the id of the object being linked.
            dataObject = SbssUnitDao.getInstance().getRelatableUnitListInSQL(mBuildingId, condition_name, condition_code, condition_doorplate);
        } else if (TYPE_BUILDING.equals(mType)) {
            // Building conditions are added only when they are set, so an empty search lists every
            // available building the DAO returns.
            if (!StringUtils.isEmpty(condition_name)) {
                conditionMap.put("name", condition_name);
            }
            if (!StringUtils.isEmpty(condition_gridCode)) {
                conditionMap.put("grid_code", condition_gridCode);
            }
            if (!StringUtils.isEmpty(condition_code)) {
                conditionMap.put("code", condition_code);
            }
            dataObject = SbssBuildingDao.getInstance().getAvailableBuildingList(conditionMap);
        } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
            // For relatable house buildings, the grid and name conditions are put even when they
            // are empty, and mBuildingId is passed as the object being linked.
            conditionMap.put("shf.grid_code", condition_gridCode);

            conditionMap.put("sdf.address", condition_name);
            dataObject = SbssHouseBuildDao.getInstance().getSbssHouseListByAddress(conditionMap, mBuildingId);
        } else if (TYPE_CHOOSE_HOUSEBUILD.equals(mType)) {
            if (!StringUtils.isEmpty(condition_road_name)) {
                conditionMap.put("shf.road_name", condition_road_name);
            }
            if (!StringUtils.isEmpty(condition_doorplate_number)) {
                conditionMap.put("shf.doorplate_number", condition_doorplate_number);
            }
            // Road name and doorplate number are the only conditions here; mBuildingId is passed
            // beside the map.
            dataObject = SbssHouseBuildDao.getInstance().querySbssHouseList(conditionMap, mBuildingId);
        } else if (mType.equals(TYPE_MODE_HOUSE)) {
            // Template rows come back as SbssHouseForm and are converted with the same mapping the
            // online template query uses.
            conditionMap.put("doorplate_id", mDoorplate_id);
            dataObject = resolveDataFromSbssHouseForm(SbssHouseDao.getInstance().sbssQryAvalibleModeHouse(conditionMap));
        }
        // An empty or null DAO result sets the "no data" message and returns a fresh empty list,
        // never null.
        if (dataObject == null || dataObject.size() == 0) {
            mMessage = "查询不到数据";
            return new ArrayList<BuildHouseInfoVo>();
        } else {
            // 人口关联或单位关联房屋时，排除实际用途为21的记录
            if (!StringUtils.isEmpty(popId) || mType.equals("unit_house")) {
                // The "21" filter runs after the empty check. If every row is filtered out, an
                // empty list comes back without mMessage being set.
                for (BuildHouseInfoVo buildHouseInfoVo : dataObject) {
                    if (!"21".equals(buildHouseInfoVo.getReal_use_way())) {
                        dataObject2.add(buildHouseInfoVo);
                    }
                }
                return dataObject2;
            }
            return dataObject;
        }

    }

    /**
     * 函数名称: getQuery
     * 函数描述: 从网络获取
     * 参数列表: @param pageNo
     * 参数列表: @return
     * 返回类型: List<BuildHouseInfoVo>
     */
    @SuppressWarnings("unchecked")
    protected List<BuildHouseInfoVo> getQuery(final int pageNo) {
        // Picks a server service name and a condition map from mType and the link context, fetches
        // one page of 10 rows through EvaluateBll, and converts the JSON rows into
        // BuildHouseInfoVo items. It returns null on a failed response or an AppException, after
        // storing the reason in mMessage.
        try {
            // 调用后台服务接口
            String service = "";

            Map<String, Object> conditionMap = new HashMap<String, Object>();
            // gridCode starts as the organisation grid code. Most branches overwrite it, and the
            // choose-house-building branch removes it.
            conditionMap.put("gridCode", ((AppContext) getApplicationContext()).getOrgGridCode());

            List<BuildHouseInfoVo> dataObject = new ArrayList<BuildHouseInfoVo>();
            List<BuildHouseInfoVo> dataObject2 = new ArrayList<BuildHouseInfoVo>();
            // Doorplates use a different service when mIds is "-1". Only that service, opened from
            // a doorplate detail page with door_status "1", adds the caller's doorplate address
            // code.
            if (mType.equals(TYPE_DOORPLATE)) {
                if ("-1".equals(mIds)) {
                    service = "queryRelatedDoorplate";
                    if ("door_detail".equals(mFrom)) {
                        if ("1".equals(condition_door_status)) {// 门牌状态：1--已关联
                            conditionMap.put("doorplate_address_code", mDoorplate_address_code);// 门牌代码
                        }
                    }
                } else {
                    service = "sbssQryAvalibleDP";
                }

                // In both doorplate services the street name comes from the name condition and the
                // address from the code condition.
                conditionMap.put("stree_name", condition_name);
                conditionMap.put("address", condition_code);
            } else if (mType.equals(TYPE_BUILDING)) {
                service = "queryRelatedBuilding";
                conditionMap.put("gridCode", condition_gridCode);// 网格搜索条件
                conditionMap.put("buildingName", condition_name);
                conditionMap.put("buildingCode", condition_code);
            } else if (mType.equals(TYPE_HOUSE) || mType.equals("unit_house")) {
                // With no object to link, the general house query is used, or a person-keyed
                // service when popId is set. With an object to link, bType "housebuild" picks the
                // house-building service, and anything else picks the unit services. In each case
                // isHouseBuild chooses between the building-level and house-level variants where
                // both exist.
                if (StringUtils.isEmpty(mBuildingId)) {
                    service = "queryRelatedHouse";
                    if (!StringUtils.isEmpty(popId)) {
                        if (isHouseBuild) {
                            service = "sbssMenPaiDongNotInPop";
                        } else {
                            service = "sbssHouseNotInPop";
                        }

                        conditionMap.put("id", popId);
                        conditionMap.put("sysGridCode", mUserGridCode);// 人员所在的网格
                        conditionMap.put("gridCode", mUserGridCode);
                    }
                } else {
                    // A house-building link passes the building id and the user's grid code. Only
                    // door_status "1" from the search adds the caller's doorplate address code.
                    if (!StringUtils.isEmpty(bType) && bType.equals("housebuild")) {
                        service = "sbssHouseNotInBuild";
                        conditionMap.put("houseBuildId", mBuildingId);//门楼ID
                        conditionMap.put("gridCode", mUserGridCode);
                        if ("1".equals(condition_door_status)) {
                            conditionMap.put("doorplate_address_code", mDoorplate_address_code);// 门牌代码
                        }
                    } else {
                        if (isHouseBuild) {
                            // 关联门牌栋
                            service = "sbssMenPaiDongNotInUnit";
                        } else {
                            // 关联房屋（套）
                            service = "sbssHouseNotInUnit";
                        }
                        conditionMap.put("id", mBuildingId);// 单位ID
                        conditionMap.put("sysGridCode", mUserGridCode);// 人员所在的网格
                        conditionMap.put("gridCode", mUserGridCode);// 网格搜索条件
                    }
                }
                // 按门牌号和室号查询
                if (!StringUtils.isEmpty(condition_doorplate)) {
                    // Doorplate and room conditions are added under both camel-case and underscore
                    // keys (doorplateNo and doorplate_number, roomNo and room_no). The name
                    // condition goes in as house_address.
                    conditionMap.put("doorplateNo", condition_doorplate);
                }
                if (!StringUtils.isEmpty(condition_room)) {
                    conditionMap.put("roomNo", condition_room);
                }
                if (!StringUtils.isEmpty(condition_name)) {
                    conditionMap.put("house_address", condition_name);
                }
                if (!StringUtils.isEmpty(condition_doorplate)) {
                    conditionMap.put("doorplate_number", condition_doorplate);
                }
                if (!StringUtils.isEmpty(condition_room)) {
                    conditionMap.put("room_no", condition_room);
                }
            } else if (mType.equals(TYPE_UNIT)) {
                // 根据是否从房屋（栋）关联选择服务接口
                service = is_from_housebuild ? "qryUnitNoInBuild" : "qrySbssRelatableUnit";
                // Unit conditions: the name, the social credit code from the code field, and the
                // address from the doorplate field, all sent even when empty.
                conditionMap.put("id", mBuildingId);
                conditionMap.put("name", condition_name);
                conditionMap.put("social_credit_code", condition_code);
                conditionMap.put("address", condition_doorplate);
            } else if (mType.equals(TYPE_EMPLOYEE)) {
                // Employees are looked up with the same service as relatable units, with the id
                // and name conditions only.
                conditionMap.put("id", mBuildingId);
                conditionMap.put("name", condition_name);
                service = "qrySbssRelatableUnit";
            }
            // 查询可关联的房屋（栋）
            else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                // Relatable house buildings pass the doorplate being linked as id, and the
                // searched text as address.
                service = "qrySbssRelatableHouseBuild";
                conditionMap.put("id", mBuildingId);// 待绑定的门牌ID
                conditionMap.put("gridCode", condition_gridCode);
                conditionMap.put("address", condition_name);

                if ("1".equals(condition_door_status)) {// 门牌状态：1--已关联
                    conditionMap.put("doorplate_address_code", mDoorplate_address_code);
                }
            } else if (mType.equals(TYPE_HOUSE_BUIDING)) {
                // House buildings of a doorplate are searched by road name from the name
                // condition.
                service = "queryRelatedHouseBuild";
                conditionMap.put("id", mBuildingId);// 门牌ID
                conditionMap.put("gridCode", condition_gridCode);
                conditionMap.put("road_name", condition_name);
            } else if (mType.equals(TYPE_MODE_HOUSE)) {
                // Templates are listed by the house building id that came in as doorplate_id.
                service = "qryBuildingRoomNo";
                conditionMap.put("houseBuild_id", mDoorplate_id);
            } else if (TYPE_CHOOSE_HOUSEBUILD.equals(mType)) {
                // Removing gridCode leaves this query unlimited by grid. The searched address code
                // is used unless door_status "1" replaces it with the caller's code.
                conditionMap.remove("gridCode");
                conditionMap.put("road_name", condition_road_name);
                conditionMap.put("doorplate_number", condition_doorplate_number);
                conditionMap.put("doorplate_address_code", condition_doorplate_address_code);
                if ("1".equals(condition_door_status)) {// 门牌状态：1--已关联
                    conditionMap.put("doorplate_address_code", mDoorplate_address_code);
                }
                service = "queryRelatedHouseBuildNotMpd";
            }

            // An empty mIds becomes "''" and is written back to the field, so later calls send the
            // same value.
            if (StringUtils.isEmpty(mIds)) {
                mIds = "''";
            }
            conditionMap.put("ids", mIds);
            // mPageRowCount is reset before the request, so a failed or throwing call leaves it at
            // 0 for the handler.
            mPageRowCount = 0;
            // Each request asks for 10 rows. The handler compares mPageRowCount with that same 10
            // to decide whether more pages exist.
            vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(conditionMap), service, pageNo, 10);// 每页10条，逐页加载数据
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Log.d("doorplate", vo.getData());
                // The server-reported page replaces mCurrentPageno, and the next scroll asks for
                // that page plus 1. Example: requesting page 3 and getting page 3 back makes the
                // next request ask for page 4.
                mCurrentPageno = vo.getCurrentPageNo();// 当前页
                mtotalPageCount = vo.getTotalPageCount();// 总页数
                mTotalCount = vo.getTotalCount();
                // Template rows are parsed into generic maps, serialized back to JSON, and parsed
                // again with a Gson using the "yyyy-MM-dd HH:mm:ss" date format into
                // SbssHouseForm. They then go through the same converter as the local template
                // rows.
                if (mType.equals(TYPE_MODE_HOUSE)) {
                    List<Map<String, Object>> o = (List<Map<String, Object>>) GSONUtils.fromJson(vo.getData(), new TypeToken<List<Map<String, Object>>>() {

                    }.getType());

                    String json1 = GSONUtils.objToJson(o);
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<SbssHouseForm> o2 = gson.fromJson(json1, new TypeToken<List<SbssHouseForm>>() {

                    }.getType());
                    dataObject = resolveDataFromSbssHouseForm(o2);
                } else {
                    dataObject = resolveData(vo.getData());
                }
                // mPageRowCount takes the unfiltered row count. The handler therefore decides
                // about further pages before the "21" filter removes anything.
                mPageRowCount = dataObject.size();
                if (dataObject.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<BuildHouseInfoVo>();
                } else {
                    // 人口关联或单位关联房屋时，排除实际用途为21的记录
                    if (!StringUtils.isEmpty(popId) || mType.equals("unit_house")) {
                        // Only rows whose real use way is not "21" are kept, and only when a
                        // person id is set or the type is unit_house.
                        for (BuildHouseInfoVo buildHouseInfoVo : dataObject) {
                            if (!"21".equals(buildHouseInfoVo.getReal_use_way())) {
                                dataObject2.add(buildHouseInfoVo);
                            }
                        }
                        return dataObject2;
                    }
                    return dataObject;
                }
            } else {
                // A non-zero response code keeps the server description in mMessage and returns
                // null, so the caller reports it as an error.
                mMessage = vo.getResponseDesc();
                return null;
            }
        } catch (AppException e) {
            // On an AppException the exception itself is stored in mMessage, so the handler can
            // show it through makeToast rather than as plain text.
            mMessage = e;
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 函数名称: resolveData
     * 函数描述: 根据查询条件选择方法返回结果
     * 参数列表: @param jsonStr
     * 参数列表: @return
     * 返回类型: List<BuildHouseInfoVo>
     */
    private List<BuildHouseInfoVo> resolveData(String jsonStr) {
        // Parses the page JSON into the row type for mType and copies the fields that the adapter
        // and onClick read into BuildHouseInfoVo items.
        List<BuildHouseInfoVo> dataObject = new ArrayList<BuildHouseInfoVo>();
        if (mType.equals(TYPE_DOORPLATE)) {
            // Each branch builds a Gson with the "yyyy-MM-dd HH:mm:ss" date format, so date fields
            // in the rows parse in that layout.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<SbssDoorplateVo> o = gson.fromJson(jsonStr, new TypeToken<List<SbssDoorplateVo>>() {

            }.getType());
            for (SbssDoorplateVo obj : o) {
                BuildHouseInfoVo objItem = new BuildHouseInfoVo();
                // OwerName holds the coordinates as "x,y". A null coordinate becomes the text
                // "null", which onClick turns back into an empty extra. Example: gz_x 121.5 and
                // gz_y null give "121.5,null".
                objItem.setOwerName(obj.getGz_x() + "," + obj.getGz_y());
                // address joins the address, street name and address name with commas, with empty
                // parts written as "". onClick splits this into the three pieces of the doorplate
                // result.
                objItem.setAddress(obj.getAddress() + "," + (StringUtils.isEmpty(obj.getStree_name()) ? "" : obj.getStree_name()) + ","
                        + (StringUtils.isEmpty(obj.getAddress_name()) ? "" : obj.getAddress_name()));
                objItem.setGridCode(obj.getGridCode());// 网格代码
                objItem.setId(obj.getId());
                // roomNumber joins street name and address name with no separator. It is the
                // visible text, and it is also returned as name.
                objItem.setRoomNumber((StringUtils.isEmpty(obj.getStree_name()) ? "" : obj.getStree_name()) + ""
                        + (StringUtils.isEmpty(obj.getAddress_name()) ? "" : obj.getAddress_name()));
                objItem.setAddress_name(obj.getAddress_name());
                objItem.setDoorplate_address_code(obj.getAddress_code());
                objItem.setAddress_code(obj.getAddress_code());
                // Unlike OwerName, gz_x and gz_y fall back to "0.0" when a coordinate is missing.
                objItem.setGz_x(obj.getGz_x() == null ? "0.0" : Double.toString(obj.getGz_x()));
                objItem.setGz_y(obj.getGz_y() == null ? "0.0" : Double.toString(obj.getGz_y()));
                objItem.setGrid_committees(obj.getGrid_committees());
                objItem.setSspcsmc(obj.getSspcsmc());
                objItem.setGridName(obj.getGridName());
                objItem.setSsjlxmc(obj.getSsjlxmc());
                objItem.setDoorplate_address(obj.getDoorplate_address());
                dataObject.add(objItem);
            }
        } else if (mType.equals(TYPE_BUILDING)) {
            // Buildings use their address both as the shown text and as the address; onClick
            // returns the shown text under "address".
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<SbssBuildingVo> o = gson.fromJson(jsonStr, new TypeToken<List<SbssBuildingVo>>() {

            }.getType());
            for (SbssBuildingVo obj : o) {
                BuildHouseInfoVo objItem = new BuildHouseInfoVo();
                objItem.setRoomNumber(obj.getAddress());// 地址
                objItem.setGridCode(obj.getGridCode());// 网格代码
                objItem.setOwerName(obj.getGz_x() + "," + obj.getGz_y());
                objItem.setAddress(obj.getAddress());
                objItem.setId(obj.getId());
                dataObject.add(objItem);
            }
        } else if (mType.equals(TYPE_HOUSE) || mType.equals("unit_house")) {
            // House rows come from the house-list JSON for both the house type and unit_house.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<SbssHouseListVo> o = gson.fromJson(jsonStr, new TypeToken<List<SbssHouseListVo>>() {

            }.getType());
            for (SbssHouseListVo obj : o) {
                BuildHouseInfoVo objItem = new BuildHouseInfoVo();
                // roomNumber joins road, doorplate number and room with empty parts dropped.
                // Example: "Road", "12" and "301" give "Road12301".
                objItem.setRoomNumber((StringUtils.isEmpty(obj.getRoad_name()) ? "" : obj.getRoad_name())
                        + (StringUtils.isEmpty(obj.getDoorplate_number()) ? "" : obj.getDoorplate_number()) + ""
                        + (StringUtils.isEmpty(obj.getRoom_no()) ? "" : obj.getRoom_no()));// 房间号
                // The grid code prefers gridCode and falls back to grid_code, so rows that carry
                // either spelling get a grid code.
                objItem.setGridCode(StringUtils.isEmpty(obj.getGridCode()) ? obj.getGrid_code() : obj.getGridCode());// 网格代码
                // address joins four parts without replacing nulls, so a null part becomes "null",
                // which onClick clears. A room of "" is a trailing empty piece that split drops,
                // so such an address splits into three pieces.
                objItem.setAddress(obj.getAddress() + "," + obj.getRoad_name() + "," + obj.getDoorplate_number() + "," + obj.getRoom_no());
                objItem.setOwerName(obj.getGz_x() + "," + obj.getGz_y());
                objItem.setId(obj.getId());
                objItem.setDoorplate_address_code(obj.getDoorplate_address_code());
                objItem.setDoorplate_address(obj.getDoorplate_address());
                dataObject.add(objItem);
            }
        } else if (mType.equals(TYPE_UNIT)) {
            // Units show their name and keep is_remove, which onClick uses to confirm before
            // linking a cancelled unit.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<SbssUnitListVo> o = gson.fromJson(jsonStr, new TypeToken<List<SbssUnitListVo>>() {

            }.getType());
            for (SbssUnitListVo obj : o) {
                BuildHouseInfoVo objItem = new BuildHouseInfoVo();
                objItem.setRoomNumber(obj.getName());// 单位名称
                objItem.setGridCode(obj.getGrid_code());// 网格代码
                objItem.setOwerName(obj.getGz_x() + "," + obj.getGz_y());
                objItem.setId(obj.getId());
                objItem.setIs_remove(obj.getIs_remove());// 撤消标识
                dataObject.add(objItem);
            }
        } else if (mType.equals(TYPE_HOUSE_BUIDING)) {
            // House buildings keep doorplate_id for the result.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<SbssHouseBuildingListVo> o = gson.fromJson(jsonStr, new TypeToken<List<SbssHouseBuildingListVo>>() {

            }.getType());
            for (SbssHouseBuildingListVo obj : o) {
                BuildHouseInfoVo objItem = new BuildHouseInfoVo();
                objItem.setRoomNumber(obj.getRoad_name());// 路名
                objItem.setOwerName(obj.getGz_x() + "," + obj.getGz_y());
                objItem.setGridCode(obj.getGridCode());// 网格代码
                objItem.setId(obj.getId());
                objItem.setDoorplate_id(obj.getDoorplate_id());
                objItem.setAddress(obj.getAddress() + "," + obj.getRoad_name() + "," + obj.getDoorplate_number());
                // The building inner code is rebuilt as road, doorplate number and inner code run
                // together.
                objItem.setBuilding_inner_code(obj.getRoad_name() + obj.getDoorplate_number() + obj.getBuilding_inner_code());
                dataObject.add(objItem);
            }
        } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
            // Relatable house buildings are parsed straight into BuildHouseInfoVo. Only the inner
            // code is rewritten, as road, doorplate number and inner code with empty parts
            // dropped.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<BuildHouseInfoVo> data;
            data = gson.fromJson(jsonStr,
                    new TypeToken<List<BuildHouseInfoVo>>() {
                    }.getType());
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    BuildHouseInfoVo objItem = data.get(i);
                    objItem.setBuilding_inner_code((StringUtils.isEmpty(objItem.getRoad_name()) ? "" : objItem.getRoad_name())
                            + (StringUtils.isEmpty(objItem.getDoorplate_number()) ? "" : objItem.getDoorplate_number())
                            + (StringUtils.isEmpty(objItem.getBuilding_inner_code()) ? "" : objItem.getBuilding_inner_code()));
                }
                dataObject.addAll(data);
            }
        } else if (TYPE_CHOOSE_HOUSEBUILD.equals(mType)) {
            // House buildings for the choose type are parsed straight into BuildHouseInfoVo and
            // kept as they are; onClick reads their road name, doorplate number and doorplate id.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<BuildHouseInfoVo> data;
            data = gson.fromJson(jsonStr,
                    new TypeToken<List<BuildHouseInfoVo>>() {
                    }.getType());
            if (data != null && data.size() > 0) {
                dataObject.addAll(data);
            }
        }
        // A null parse result leaves the list empty, and getQuery then reports "no data".
        return dataObject;
    }

    /**
     * Same mapping as the house branch of resolveData, for SbssHouseForm rows from the online
     * template query and from the local DAO. A null input gives an empty list, and no doorplate
     * code or doorplate address is copied.
     */
    private List<BuildHouseInfoVo> resolveDataFromSbssHouseForm(List<SbssHouseForm> list) {
        List<BuildHouseInfoVo> dataObject = new ArrayList<BuildHouseInfoVo>();
        if (list == null) {
            return dataObject;
        }

        for (SbssHouseForm obj : list) {
            BuildHouseInfoVo objItem = new BuildHouseInfoVo();
            objItem.setRoomNumber((StringUtils.isEmpty(obj.getRoad_name()) ? "" : obj.getRoad_name())
                    + (StringUtils.isEmpty(obj.getDoorplate_number()) ? "" : obj.getDoorplate_number()) + ""
                    + (StringUtils.isEmpty(obj.getRoom_no()) ? "" : obj.getRoom_no()));// 房间号
            objItem.setGridCode(obj.getGrid_code());// 网格代码
            objItem.setAddress(obj.getAddress() + "," + obj.getRoad_name() + "," + obj.getDoorplate_number() + "," + obj.getRoom_no());
            objItem.setOwerName(obj.getGz_x() + "," + obj.getGz_y());
            objItem.setId(obj.getId());
            dataObject.add(objItem);
        }
        return dataObject;
    }

    /**
     * 接受新增页面、查询页面的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the search screen, and result 1717 carries its conditions. Any other
        // RESULT_OK, including those from the add screens started with requests 1002, 1003 and
        // 1005, ends this screen with RESULT_OK, except for the relatable house-building type.
        super.onActivityResult(requestCode, resultCode, data);
        // 查询条件返回
        if (resultCode == 1717 && requestCode == 1) {
            // The conditions come as a JSON string in the "result" extra and are applied by
            // setCondition, which also reloads.
            String result = data.getStringExtra("result");
            setCondition(result);
        } else if (resultCode == RESULT_OK) {
            // 选择房屋（栋）时：
            if (!StringUtils.isEmpty(mType) && mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                // For relatable house buildings, "notChange" from the add screen closes this
                // screen. Otherwise the list reloads only when a name condition exists, because
                // this type never queries without search input.
                String relateState = "";
                if (data != null && data.getExtras() != null) {
                    relateState = data.getExtras().getString("relateState");
                }
                
                if (!StringUtils.isEmpty(relateState) && relateState.equals("notChange")) {
                    setResult(RESULT_OK);
                    finish();
                } else if (!StringUtils.isEmpty(condition_name)) {
                    onRelod();
                }
            } else {
                // The id created by the add screen is not copied; the caller receives RESULT_OK
                // with no data.
                setResult(RESULT_OK);
                finish();
            }

        }

    }

    /**
     * Reads back the JSON that getCondition built and the search screen returned, and overwrites
     * every condition field, with null for any missing key. It then reloads from page 1.
     */
    private void setCondition(String result) {
        Type type = new TypeToken<Map<String, String>>() {

        }.getType();
        // door_status "1" makes several queries use the doorplate address code received from the
        // caller.
        @SuppressWarnings("unchecked")
        Map<String, String> conditionMap = (Map<String, String>) GSONUtils.fromJson(result, type);
        // 门牌关联状态
        condition_door_status = conditionMap.get("door_status");
        condition_name = conditionMap.get("name");
        condition_code = conditionMap.get("code");
        condition_doorplate = conditionMap.get("doorplate");
        condition_gridCode = conditionMap.get("gridCode");
        condition_room = conditionMap.get("room");
        condition_road_name = conditionMap.get("road_name");
        condition_doorplate_number = conditionMap.get("doorplate_number");
        condition_doorplate_address_code = conditionMap.get("doorplate_address_code");
        onRelod();
    }

    /**
     * 函数名称: onRelod
     * 函数描述: 页面刷新加载数据
     * 参数列表:
     * 返回类型: void
     */
    public void onRelod() {
        // The list is cleared and the adapter is notified before the load starts, so old rows
        // disappear at once. The footer shows the loading text while action 1 runs.
        messageList.clear();
        // 重新初始化所有组件状态和数据
        mQueryListView.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        // 重新加载数据
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 添加新增和筛选按钮
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item is hidden for buildings, doorplates, houses and unit_house, and whenever
        // there is no object to link. Filtering is hidden for house templates.
        getMenuInflater().inflate(R.menu.menu_screening, menu);
        if (mType.equals(TYPE_BUILDING) || StringUtils.isEmpty(mBuildingId) || mType.equals(TYPE_DOORPLATE)
                || mType.equals(TYPE_HOUSE) || mType.equals("unit_house")) {
            menu.findItem(R.id.menu_screening_add_building).setVisible(false);
        }
        if (mType.equals(TYPE_MODE_HOUSE)) {
            menu.findItem(R.id.action_screening).setVisible(false);
        }
        return true;
    }

    /**
     * The add item opens the matching add screen with the object id as "relatedId"; its RESULT_OK
     * is handled in onActivityResult. The filter item opens SbssSearchActivity with request 1 and
     * the current conditions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_screening_add_building) {
            if (mType.equals(TYPE_DOORPLATE)) {
                Intent i = new Intent(mContext, SbssDoorplateAddActivity.class);
                i.putExtra("relatedId", mBuildingId);
                startActivityForResult(i, 1002);
            } else if (mType.equals(TYPE_HOUSE)) {
                Intent i = new Intent(mContext, SbssHouseAddActivity.class);
                i.putExtra("relatedId", mBuildingId);
                startActivityForResult(i, 1003);
            } else if (mType.equals(TYPE_UNIT)) {
                // Unit creation also receives is_from_housebuild, so the new unit can be tied to a
                // house building.
                Intent i = new Intent(mContext, SbssUnitNewAddActivity.class);
                i.putExtra("relatedId", mBuildingId);
                i.putExtra("is_from_housebuild", is_from_housebuild);
                startActivityForResult(i, 1005);
            } else if (mType.equals("unit_house")) {
                Intent i = new Intent(mContext, SbssHouseAddActivity.class);
                i.putExtra("relatedId", mBuildingId); // 单位ID
                i.putExtra("type", "unit_house");
                startActivityForResult(i, 1003);
            } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                Intent i = new Intent(mContext, SbssHouseBuildAddNewActivity.class);
                i.putExtra("relatedId", mBuildingId);
                i.putExtra("type", "");
                startActivityForResult(i, 1003);
            }
        }
        if (id == R.id.action_screening) {
            Intent intent = new Intent(mContext, SbssSearchActivity.class);

            // House-building links search houses, with where set to "housebuild". Every other case
            // searches mType with where set to "choose" and passes mFlag. From a doorplate detail
            // page, where becomes "choose_1" in both cases.
            if (!StringUtils.isEmpty(bType) && bType.equals("housebuild")) {
                intent.putExtra("type", "house");
                intent.putExtra("where", bType);
            } else {
                intent.putExtra("type", mType);
                // 选择
                intent.putExtra("where", "choose");
                intent.putExtra("flag", mFlag);
            }
            if ("door_detail".equals(mFrom)) {
                intent.putExtra("where", "choose_1");
            }
            // The current conditions go out as JSON with the same keys setCondition reads, and
            // relatedStatus is passed through.
            intent.putExtra("condition", getCondition());
            intent.putExtra("screenData", "");
            intent.putExtra("relatedStatus", mRelatedStatus);
            startActivityForResult(intent, 1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serialises the current conditions with the same keys setCondition reads back.
     */
    private String getCondition() {
        // Null condition fields are passed to GSONUtils as they are, and setCondition reads a
        // missing key back as null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", condition_name);
        map.put("code", condition_code);
        map.put("doorplate", condition_doorplate);
        map.put("gridCode", condition_gridCode);
        map.put("room", condition_room);
        map.put("road_name", condition_road_name);
        map.put("doorplate_number", condition_doorplate_number);
        map.put("doorplate_address_code", condition_doorplate_address_code);
        map.put("door_status", condition_door_status);
        return GSONUtils.objToJson(map);
    }

    /**
     * Links the selected item (ids) to the object in mBuildingId. Online it calls a server
     * service, offline it updates local rows and writes a sync record. The screen then closes with
     * the id and address. The map layout and the service depend on bType, mType and isHouseBuild.
     */
    private void addRelateHouse(final String ids, final String address, final String grid_code) {

        // Every login type other than offline, including "", takes the server path.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    // 调用EvaluateBll的方法，更新关联信息
                    Map<String, String> map = new HashMap<String, String>();
                    String userId = ((AppContext) (mContext.getApplicationContext())).getLoginInfo().getId();
                    if (!StringUtils.isEmpty(bType) && bType.equals("housebuild")) {
                        map.put("id", mBuildingId);
                        // The id list is wrapped in single quotes, so abc becomes 'abc'.
                        map.put("ids", "'" + ids + "'");
                        map.put("userId", userId);
                        map.put("creator", userId);
                        map.put("gridCode", ((AppContext) (mContext.getApplicationContext())).getOrgGridCode());
                    } else if (mType.equals("unit_house")) {
                        // unit_house links take live_status from showChooseDialog. The grid code
                        // is mGridCode when set, otherwise the selected row's grid code.
                        if (isHouseBuild) {
                            map.put("housebuild_id", ids);
                            map.put("unit_id", mBuildingId);
                            map.put("userId", userId);
                            map.put("USER", userId);
                            map.put("creator", userId);
                            map.put("gridCode", StringUtils.isEmpty(mGridCode) ? grid_code : mGridCode);// 单位网格code
                            map.put("live_status", live_status);// 居住情况
                            map.put("type", "2");
                        } else {
                            map.put("house_id", ids);
                            map.put("unit_id", mBuildingId);
                            map.put("userId", userId);
                            map.put("creator", userId);
                            map.put("gridCode", StringUtils.isEmpty(mGridCode) ? grid_code : mGridCode);// 单位网格code
                            map.put("live_status", live_status);// 居住情况
                        }
                    } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                        // Relatable house buildings send the house building id together with the
                        // doorplate being linked.
                        map.put("id", ids);// 房托（栋）ID
                        map.put("doorplate_id", mBuildingId);// 门牌ID
                        map.put("userId", userId);
                    } else {
                        // The remaining case ties the house to the doorplate in mBuildingId and
                        // sends the caller's coordinates; the WGS84 fields are sent blank.
                        map.put("doorplateId", mBuildingId);
                        map.put("gridCode", mGridCode);
                        map.put("id", ids);
                        map.put("userId", userId);
                        map.put("gz_x", address_x);
                        map.put("gz_y", address_y);
                        map.put("wgs84_x", "");
                        map.put("wgs84_y", "");
                    }
                    // The service is chosen in the same order as the map: house-building link,
                    // unit_house, relatable house building, then the doorplate update.
                    try {
                        if (!StringUtils.isEmpty(bType) && bType.equals("housebuild")) {
                            vo = EvaluateBll.excuteDB(GSONUtils.objToJson(map), "sbssUpdHouseHBId");
                        } else if (mType.equals("unit_house")) {
                            // With mFlag set, no insert is sent and vo stays null.
                            if (mFlag) {
                                sendMessage(true);
                            } else {// 保存单位房托关联
                                if (isHouseBuild) {
                                    vo = EvaluateBll.insertData(GSONUtils.objToJson(map), "insSbssBuildUnitRelate");
                                } else {
                                    vo = EvaluateBll.insertData(GSONUtils.objToJson(map), "sbssInsUnitHouseRelate");
                                }
                            }
                        } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                            vo = EvaluateBll.excuteDB(GSONUtils.objToJson(map), "updSbssDoorGridHouseId");
                        } else {
                            vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(map), "updateHouseDoorplate");
                        }

                        // workSucessed reads the vo set above.
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                // Runs after working and reads vo. For unit_house with mFlag a null vo is expected
                // and shows no toast. Whatever vo holds, RESULT_OK with the id and the address is
                // set and the screen closes, so the toast alone tells success from failure.
                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo == null) {
                        if (!mType.equals("unit_house") || !mFlag) {
                            ToastUtils.showToast(mContext, "关联失败");
                        }
                    } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "关联成功");
                    } else {
                        ToastUtils.showToast(mContext, "关联失败");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("id", ids);
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.show();
        } else {
            // Offline, the map holds exactly what the online branch would send. commitCheckRecord
            // stores it with that branch's service code.
            Map<String, Object> map = new HashMap<String, Object>();
            if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                // The house building row gets the doorplate id locally, and the closing result
                // carries only the id.
                SbssHousebuildForm houseForm = SbssHouseBuildDao.getInstance().getSbssHouseByID(ids);
                houseForm.setDoorplate_id(mBuildingId);
                SbssHouseBuildDao.getInstance().updateSbssHouse(houseForm);
                // 设置同步参数
                map.put("id", ids);// 房托（栋）ID
                map.put("doorplate_id", mBuildingId);// 门牌ID
                map.put("userId", mUserId);
                commitCheckRecord(ids, GSONUtils.objToJson(map), "updSbssDoorGridHouseId", "sbss_doorplate_form", "门牌关联房屋栋");
                Intent intent = new Intent();
                intent.putExtra("id", ids);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            // houseForm is loaded by ids for every remaining case and saved once after the
            // branches.
            SbssHouseForm houseForm = SbssHouseDao.getInstance().getSbssHouseByID(ids);
            // For a house-building link, the house takes the road name, doorplate number,
            // doorplate id and grid code from the building, and the sync record is keyed by the
            // building id.
            if (!StringUtils.isEmpty(bType) && bType.equals("housebuild")) {
                SbssHousebuildForm buildForm = SbssHouseBuildDao.getInstance().getSbssHouseByID(mBuildingId);
                houseForm.setRoad_name(buildForm.getRoad_name());
                houseForm.setHouseBuild_id(mBuildingId);
                houseForm.setDoorplate_number(buildForm.getDoorplate_number());
                houseForm.setDoorplate_id(buildForm.getDoorplate_id());
                houseForm.setGrid_code(buildForm.getGrid_code());
                // 设置同步参数
                map.put("id", mBuildingId);
                map.put("ids", "'" + ids + "'");
                map.put("userId", mUserId);
                map.put("creator", mUserId);
                map.put("gridCode", mGridCode);
                commitCheckRecord(mBuildingId, GSONUtils.objToJson(map), "sbssUpdHouseHBId", "sbss_housebuild_form", buildForm.getRoad_name());
            } else if (mType.equals("unit_house")) {
                // unit_house creates a new relation row with a random id. That id becomes the sync
                // record's related id, so both refer to the same relation.
                SbssUnitHouse unitHouse = new SbssUnitHouse();
                String id = UUIDUtil.getRandomUUID().toString();
                unitHouse.setId(id);
                if (isHouseBuild) {
                    unitHouse.setHousebuild_id(ids);
                } else {
                    unitHouse.setHouse_id(ids);
                }
                unitHouse.setUnit_id(mBuildingId);
                // The relation starts with status "1" and is_remove "0"; its live_status comes
                // from showChooseDialog.
                unitHouse.setStatus("1");// 状态
                unitHouse.setIs_remove("0");// 注销标记
                unitHouse.setLive_status(live_status);
                unitHouse.setCreator(mUserId);
                unitHouse.setUpdateUser(mUserId);
                unitHouse.setUpdateTime(new Date());
                unitHouse.setCreateTime(new Date());
                SbssUnitHouseDao.getInstance().addSbssUnitHouse(unitHouse);

                // 设置同步参数
                if (isHouseBuild) {
                    map.put("housebuild_id", ids);
                    map.put("unit_id", mBuildingId);
                    map.put("userId", mUserId);
                    map.put("USER", mUserId);
                    map.put("creator", mUserId);
                    map.put("gridCode", StringUtils.isEmpty(mGridCode) ? grid_code : mGridCode);
                    map.put("live_status", live_status);
                    map.put("type", "2");
                } else {
                    map.put("house_id", ids);
                    map.put("unit_id", mBuildingId);
                    map.put("userId", mUserId);
                    map.put("creator", mUserId);

                    map.put("gridCode", StringUtils.isEmpty(mGridCode) ? grid_code : mGridCode);
                    map.put("live_status", live_status);
                }

                // With mFlag set, the local relation row exists but no sync record is written for
                // it.
                if (!mFlag) {
                    if (isHouseBuild) {
                        commitCheckRecord(id, GSONUtils.objToJson(map), "insSbssBuildUnitRelate", "sbss_unit_form", "单位房屋栋关联");
                    } else {
                        commitCheckRecord(id, GSONUtils.objToJson(map), "sbssInsUnitHouseRelate", "sbss_unit_form", "单位房屋套关联");
                    }
                }

            } else {

                // A plain house-to-doorplate link writes the doorplate id, the caller's grid code
                // and coordinates, check status "1", handle status "3" and the current check time.
                houseForm.setDoorplate_id(mBuildingId);
                houseForm.setCheck_status("1");
                houseForm.setHandle_status("3");
                houseForm.setGrid_code(mGridCode);
                houseForm.setGz_x(address_x);
                houseForm.setGz_y(address_y);
                houseForm.setWgs84_x("");
                houseForm.setWgs84_y("");
                houseForm.setCheck_time(new Date());

            }
            // The result carries the id and the address, like the online path.
            SbssHouseDao.getInstance().updateSbssHouse(houseForm);
            Intent intent = new Intent();
            intent.putExtra("id", ids);
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 函数名称: commitCheckRecord
     * 函数描述: 数据同步
     * 参数列表: @param commitObjectId：同步ID
     * 参数列表: @param param：参数
     * 参数列表: @param code：code
     * 参数列表: @param type：实际操作表名
     * 参数列表: @param name：操作名称
     * 返回类型: void
     */
    private void commitCheckRecord(String commitObjectId, String param, String code, String type, String name) {
        // Stores an SbssDataSync row describing an offline relation change. param holds the JSON
        // map, and code holds the service name that the matching online branch passes to
        // EvaluateBll. related_id is the row concerned, and sbss_type and sbss_name are the table
        // and label passed in. Type is set to "sbss_insert_relate" and status to "1".
        SbssDataSync dataSync = new SbssDataSync();
        dataSync.setParam(param);
        dataSync.setType("sbss_insert_relate");
        dataSync.setSbss_type(type);// 实际操作表名
        dataSync.setRelated_id(commitObjectId);
        dataSync.setUpdateTime(new Date());
        dataSync.setCreateTime(new Date());
        dataSync.setCreator(mUserId);
        dataSync.setSbss_name(name);
        dataSync.setStatus("1");
        // The id comes from the UUIDUtil in the uiwidget package, not the app's own UUIDUtil used
        // for relation rows.
        dataSync.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
        dataSync.setUpdateUser(mUserId);
        dataSync.setCode(code);
        SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
    }

    /**
     * Links the object in mBuildingId to the selected doorplate. Online this goes through service
     * sbssUpdDPBuildingId; offline the doorplate gets the caller's grid code and the check fields,
     * and no sync record is written. Either way the screen closes with RESULT_OK and the doorplate
     * id.
     */
    private void addRelateDoorPlate(final String ids) {

        // Every login type other than offline takes the server path.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {

                private HttpBasicVo vo;

                @Override
                protected void working() {
                    try {
                        // 调用EvaluateBll的方法，更新门牌关联
                        Map<String, String> map = new HashMap<String, String>();
                        String userId = ((AppContext) (mContext.getApplicationContext())).getLoginInfo().getId();
                        map.put("id", mBuildingId);
                        map.put("gridCode", mGridCode);
                        map.put("ids", "'" + ids + "'");
                        map.put("userId", userId);
                        // The doorplate id is quoted, as in the other id-list parameters.
                        vo = EvaluateBll.excuteDB(GSONUtils.objToJson(map), "sbssUpdDPBuildingId");
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }

                // The toast reports the server answer, and the result and closing follow
                // regardless of it.
                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "关联失败");
                    } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "关联成功");
                    } else {
                        ToastUtils.showToast(mContext, "关联失败");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("id", ids);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.show();
        } else {
            // 更新门牌
            SbssDoorplateForm doorplateForm = SbssDoorplateDao.getInstance().getSbssDoorplateByID(ids);
            // Offline, only the grid code, check status "1", check time and update stamps are
            // written to the doorplate row.
            doorplateForm.setGrid_code(mGridCode);
            doorplateForm.setCheck_status("1");
            doorplateForm.setCheck_time(new Date());
            doorplateForm.setUpdateTime(new Date());
            doorplateForm.setUpdateUser(mUserId);
            SbssDoorplateDao.getInstance().updateSbssDoorplate(doorplateForm);
            Intent intent = new Intent();
            intent.putExtra("id", ids);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs after the user agrees to relink a cancelled unit. It moves the unit onto the house or
     * house building in houseId and then continues with isExsitUnit. Online that step follows only
     * a successful update. Offline the unit gets the grid code, address and house id, status "1"
     * and is_remove "0".
     */
    private void updateUnitInfo() {
        // 单位关联房屋
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
            // Only the explicit online login type reaches this server branch; any other value, ""
            // included, updates local rows.
            new ProgressLoading(mContext, true) {
                HttpBasicVo vo;

                @Override
                protected void working() {
                    try {
                        Map<String, Object> map = new HashMap<String, Object>();
                        String service;
                        // The house variant sends house_id, and the house-building variant sends
                        // houseBuild_id, each with the unit id, address and user.
                        if (!is_from_housebuild) {
                            service = "updSbssUnitInfo";
                            map.put("id", returnId);// 单位ID
                            map.put("house_id", houseId);// 房屋ID
                            map.put("houseAddress", houseAddress);
                            map.put("userId", mUserId);
                        } else {
                            service = "updSbssUnitInfoForBuild";
                            map.put("houseBuild_id", houseId);// 门楼ID
                            map.put("id", returnId);// 单位ID
                            map.put("houseAddress", houseAddress);
                            map.put("userId", mUserId);
                        }
                        // returnId, set by onClick, is the unit being updated.
                        vo = EvaluateBll.excuteDB(GSONUtils.objToJson(map), service);
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }

                // A failed or empty answer stops here with a toast, and the unit is not linked.
                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "更新失败");
                    } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        isExsitUnit(returnId);
                    } else {
                        ToastUtils.showToast(mContext, "更新失败");
                    }
                }
            }.show();
        } else {
            // Offline, the sync record reuses the online map and service name, with the unit id as
            // related id and the selected name as label.
            Map<String, Object> map = new HashMap<String, Object>();
            if (!is_from_housebuild) {
                SbssUnit unit = SbssUnitDao.getInstance().getSbssUnitByID(returnId);
                SbssHouseForm house = SbssHouseDao.getInstance().getSbssHouseByID(houseId);
                // The local unit is updated only when both the unit and the house exist, but the
                // sync record is written either way.
                if (unit != null && house != null) {
                    unit.setGrid_code(house.getGrid_code());
                    unit.setAddress(house.getAddress());
                    unit.setHouse_id(house.getId());
                    unit.setStatus("1");// 状态
                    unit.setIs_remove("0");// 注销标记
                    SbssUnitDao.getInstance().updateSbssUnit(unit);
                }
                map.put("id", returnId);// 单位ID
                map.put("house_id", houseId);// 房屋ID
                map.put("houseAddress", houseAddress);
                map.put("userId", mUserId);
                commitCheckRecord(returnId, GSONUtils.objToJson(map), "updSbssUnitInfo", "sbss_unit_form", name);
            } else {
                SbssUnit unit = SbssUnitDao.getInstance().getSbssUnitByID(returnId);
                SbssHousebuildForm build = SbssHouseBuildDao.getInstance().getSbssHouseByID(houseId);
                // For a house building, the unit address comes from houseAddress rather than from
                // the building row.
                if (unit != null && build != null) {
                    unit.setGrid_code(build.getGrid_code());
                    unit.setAddress(houseAddress);
                    unit.setHouse_id(build.getId());
                    unit.setStatus("1");// 状态
                    unit.setIs_remove("0");// 注销标记
                    SbssUnitDao.getInstance().updateSbssUnit(unit);
                }
                map.put("houseBuild_id", houseId);// 门楼ID
                map.put("id", returnId);// 单位ID
                map.put("houseAddress", houseAddress);
                map.put("userId", mUserId);
                commitCheckRecord(returnId, GSONUtils.objToJson(map), "updSbssUnitInfoForBuild", "sbss_unit_form", name);
            }
            // Offline continues straight to the duplicate check.
            isExsitUnit(returnId);
        }
    }

    // 查询单位是否已关联该房屋
    private void isExsitUnit(final String ids) {
        // Asks whether the unit ids is already linked to the house or house building in
        // mBuildingId. A count above 0 stops with a toast. Otherwise the link goes on, through the
        // existence-status dialog for person-house links, detail-page links and house buildings,
        // or directly through updateHouseUnit.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    ((AppContext) (mContext.getApplicationContext())).getLoginInfo().getId();
                    // House and house-building checks use different key names and services.
                    if (!is_from_housebuild) {
                        map.put("houseId", mBuildingId);// 房屋ID
                        // The unit id is quoted for the query.
                        map.put("unit_id", "'" + ids + "'");// 单位ID
                    } else {
                        map.put("housebuild_id", mBuildingId);// 门楼ID
                        map.put("unitId", "'" + ids + "'");// 单位ID
                    }

                    try {
                        if (!is_from_housebuild) {
                            vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "isExsitUnit");
                        } else {
                            vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "isExsitUnitInBuild");
                        }
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }

                // The toast is the only outcome of a failed check; the screen stays open for
                // another choice.
                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "查询失败");
                    } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The service answers with a one-row list whose "total" is the number of
                        // existing links. An empty answer is treated as a failed query.
                        List<Map<String, Integer>> result = (List<Map<String, Integer>>) GSONUtils.fromJson(vo.getData(),
                                new TypeToken<List<Map<String, Integer>>>() {
                                }.getType());
                        if (result == null || result.size() == 0) {
                            ToastUtils.showToast(mContext, "查询失败");
                            return;
                        }
                        Map<String, Integer> resultMap = result.get(0);

                        int total = resultMap.get("total");
                        if (total > 0) {
                            // 提示已存在该单位
                            ToastUtils.showToast(mContext, "已存在该单位，请重新选择...");
                        } else {
                            // These three cases need the existence status that updateHouseUnit
                            // stores as live_status. In every other case unit_live_status stays as
                            // it was, null unless a dialog set it.
                            if ((!StringUtils.isEmpty(houseRelatedPopu) && houseRelatedPopu.equals("houseRelatedPopu")) || isDetailRel
                                    || is_from_housebuild) {
                                List<SelectionItem> statusParamlist = SysParamDao.getInstance().getParamListByCode("unit_existence_condition");// 单位存在状态
                                showChooseUnitDialog(statusParamlist);
                            } else {
                                updateHouseUnit(returnId, name);
                            }
                        }
                    } else {
                        ToastUtils.showToast(mContext, "查询失败");
                    }
                }
            }.show();
        } else {
            // Offline, the keys use the "house." prefix, and any returned unit means the link
            // already exists.
            Map<String, String> map = new HashMap<String, String>();
            if (!is_from_housebuild) {
                map.put("house.house_id", mBuildingId);// 房屋ID
            } else {
                map.put("house.housebuild_id", mBuildingId);// 门楼ID
            }
            map.put("house.unit_id", ids);
            // A non-empty list stops the link, just like a total above 0 online.
            List<SbssUnit> list = SbssUnitHouseDao.getInstance().isExsitUnit(map);
            if (list != null && list.size() > 0) {
                ToastUtils.showToast(mContext, "已存在该单位，请重新选择...");
            } else {
                if ((!StringUtils.isEmpty(houseRelatedPopu) && houseRelatedPopu.equals("houseRelatedPopu")) || isDetailRel || is_from_housebuild) {
                    List<SelectionItem> statusParamlist = SysParamDao.getInstance().getParamListByCode(
                            "unit_existence_condition");
                    showChooseUnitDialog(statusParamlist);
                } else {
                    updateHouseUnit(returnId, name);
                }
            }

        }
    }

    // 更新房屋关联单位
    private void updateHouseUnit(final String ids, final String address) {
        // Inserts the relation between unit ids and the house or house building in mBuildingId,
        // with unit_live_status as its living status. address is used only offline, as the label
        // of the sync record.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    String userId = ((AppContext) (mContext.getApplicationContext())).getLoginInfo().getId();
                    // 房屋关联单位
                    if (!is_from_housebuild) {
                        // House links send the grid code and creator; house-building links send
                        // USER and type "2" instead.
                        map.put("house_id", mBuildingId);// 房屋ID
                        map.put("gridCode", mGridCode);// 房屋所在网格code
                        map.put("unit_id", ids);// 单位ID
                        map.put("userId", userId);
                        map.put("creator", userId);
                        map.put("live_status", unit_live_status);
                    } else {
                        map.put("housebuild_id", mBuildingId);// 门楼ID
                        map.put("unit_id", ids);// 单位ID
                        map.put("userId", userId);
                        map.put("USER", userId);
                        map.put("type", "2");
                        map.put("live_status", unit_live_status);

                    }

                    try {

                        // The insert service matches the relation kind: sbssInsUnitHouseRelate for
                        // houses, insSbssBuildUnitRelate for house buildings.
                        if (!is_from_housebuild) {
                            vo = EvaluateBll.insertData(GSONUtils.objToJson(map), "sbssInsUnitHouseRelate");
                        } else {
                            vo = EvaluateBll.insertData(GSONUtils.objToJson(map), "insSbssBuildUnitRelate");
                        }
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }

                // The result with the unit id is set and the screen closes whatever the answer;
                // only the toast differs.
                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "关联失败");
                    } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "关联成功");
                    } else {
                        ToastUtils.showToast(mContext, "关联失败");
                    }

                    Intent intent = new Intent();
                    intent.putExtra("id", ids);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.show();
        } else {
            // Offline, a local relation row is added with a new random id, status "1" and
            // is_remove "0".
            SbssUnitHouse unitHouse = new SbssUnitHouse();
            String id = UUIDUtil.getRandomUUID().toString();
            if (!is_from_housebuild) {
                unitHouse.setHouse_id(mBuildingId);// 房屋ID
            } else {
                unitHouse.setHousebuild_id(mBuildingId);// 门楼ID
            }
            unitHouse.setUnit_id(ids);
            unitHouse.setId(id);
            unitHouse.setCreateTime(new Date());
            unitHouse.setUpdateTime(new Date());
            unitHouse.setCreator(mUserId);
            unitHouse.setUpdateUser(mUserId);
            unitHouse.setLive_status(unit_live_status);// 居住情况
            unitHouse.setIs_remove("0");
            unitHouse.setStatus("1");
            SbssUnitHouseDao.getInstance().addSbssUnitHouse(unitHouse);

            // 设置同步参数
            Map<String, String> map = new HashMap<String, String>();
            // The sync map repeats the online map, so the stored parameters match the service code
            // recorded with it.
            String userId = ((AppContext) (mContext.getApplicationContext())).getLoginInfo().getId();
            if (!is_from_housebuild) {
                map.put("house_id", mBuildingId);// 房屋ID
                map.put("gridCode", mGridCode);// 房屋所在网格code
                map.put("unit_id", ids);// 单位ID
                map.put("userId", userId);
                map.put("creator", userId);
                map.put("live_status", unit_live_status);
            } else {
                map.put("housebuild_id", mBuildingId);// 门楼ID
                map.put("unit_id", ids);// 单位ID
                map.put("userId", userId);
                map.put("USER", userId);
                map.put("type", "2");
                map.put("live_status", unit_live_status);

            }
            // The sync record is keyed by the new relation id.
            if (!is_from_housebuild) {
                commitCheckRecord(id, GSONUtils.objToJson(map), "sbssInsUnitHouseRelate", "sbss_unit_form", address);
            } else {
                commitCheckRecord(id, GSONUtils.objToJson(map), "insSbssBuildUnitRelate", "sbss_unit_form", address);
            }

            Intent intent = new Intent();
            intent.putExtra("id", ids);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Handles the confirm button. It finds the first checked row, then either links that row to
     * mBuildingId or returns it to the caller with extras and a result code that depend on mType.
     */
    @Override
    public void onClick(View v) {

        // 确定
        if (v.getId() == R.id.centenarian_server_info_btn) {

            // returnId, name and gridCode are fields because the dialogs and relate methods
            // started from here read them later, after this method has returned.
            returnId = "";
            name = "";
            gridCode = "";
            BuildHouseInfoVo result = new BuildHouseInfoVo();
            String address = "";
            String address_name = "";
            String x_y = "";
            String doorplate_id = "";
            String doorplate_address_code = "";
            String address_code = "";
            String gz_x = "";
            String gz_y = "";
            String grid_committees = "";
            String sspcsmc = "";
            String gridName = "";
            String ssjlxmc = "";
            String road_name = "";
            String doorplate_number = "";
            String is_remove = "";
            // Only the first checked entry is used; the item click listener keeps at most one
            // entry checked.
            for (int i = 0; i < messageList.size(); i++) {
                BuildHouseInfoVo vo = messageList.get(i);
                if (vo.isChecked()) {
                    result = vo;
                    returnId = vo.getId();
                    name = vo.getRoomNumber();
                    address = vo.getAddress();
                    address_name = vo.getAddress_name();
                    gridCode = vo.getGridCode();
                    x_y = vo.getOwerName();
                    doorplate_id = vo.getDoorplate_id();
                    doorplate_address_code = vo.getDoorplate_address_code();
                    address_code = vo.getAddress_code();
                    gz_x = vo.getGz_x();
                    gz_y = vo.getGz_y();
                    grid_committees = vo.getGrid_committees();
                    sspcsmc = vo.getSspcsmc();
                    gridName = vo.getGridName();
                    ssjlxmc = vo.getSsjlxmc();
                    road_name = vo.getRoad_name();
                    doorplate_number = vo.getDoorplate_number();
                    is_remove = vo.getIs_remove();
                    break;
                }
            }
            // Without a selection, a hint matching the type is shown. A type with no hint here
            // simply returns.
            if (StringUtils.isEmpty(returnId)) {
                if (mType.equals(TYPE_DOORPLATE)) {
                    ToastUtils.showToast(mContext, "请选择门牌号");
                } else if (mType.equals(TYPE_BUILDING)) {
                    ToastUtils.showToast(mContext, "请选择建筑物");
                } else if (mType.equals(TYPE_HOUSE)) {
                    if (isHouseBuild) {
                        ToastUtils.showToast(mContext, "请选择门牌栋");
                    } else {
                        ToastUtils.showToast(mContext, "请选择房屋（套）");
                    }
                } else if (mType.equals(TYPE_UNIT)) {
                    ToastUtils.showToast(mContext, "请选择单位");
                } else if (mType.equals(TYPE_HOUSE_BUIDING)) {
                    ToastUtils.showToast(mContext, "请选择房屋（栋）");
                } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                    ToastUtils.showToast(mContext, "请选择房屋（栋）");
                } else if (mType.equals("unit_house")) {
                    if (isHouseBuild) {
                        ToastUtils.showToast(mContext, "请选择门牌栋");
                    } else {
                        ToastUtils.showToast(mContext, "请选择房屋（套）");
                    }
                } else if (TYPE_CHOOSE_HOUSEBUILD.equals(mType)) {
                    ToastUtils.showToast(mContext, "请选择房屋（栋）");
                }
                return;
            }
            // 有待绑定对象时直接关联
            if (!StringUtils.isEmpty(mBuildingId)) {
                // A non-empty mBuildingId means the choice is linked here rather than returned.
                if (mType.equals(TYPE_DOORPLATE)) {
                    addRelateDoorPlate(returnId);
                } else if (mType.equals(TYPE_HOUSE)
                        || mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
                    // 房屋（栋）关联房屋（套）
                    if (!StringUtils.isEmpty(bType) && bType.equals("housebuild")) {
                        // 两者的门牌地址代码均为空
                        if (StringUtils.isEmpty(mDoorplate_address_code) && StringUtils.isEmpty(doorplate_address_code)) {
                            // A house-building link compares the caller's doorplate address code
                            // with the selected house's code. Both empty, or both equal, links at
                            // once. Codes that differ, or only one code present, ask first through
                            // showIsSureDialog. Example: "A1" against "A1" links; "A1" against ""
                            // asks.
                            addRelateHouse(returnId, name, gridCode);
                        }
                        // 两者的门牌地址代码均不为空
                        else if (!StringUtils.isEmpty(mDoorplate_address_code) && !StringUtils.isEmpty(doorplate_address_code)) {
                            if (!mDoorplate_address_code.equals(doorplate_address_code)) {
                                showIsSureDialog();
                                return;
                            }
                            addRelateHouse(returnId, name, gridCode);
                        }
                        // 只有一方的门牌地址代码为空
                        else {
                            showIsSureDialog();
                        }
                    }
                    // 门牌关联房屋
                    else {
                        // Doorplate links and relatable house buildings go straight to
                        // addRelateHouse.
                        addRelateHouse(returnId, name, gridCode);
                    }
                } else if (mType.equals(TYPE_UNIT)) {
                    // 已核销的单位在关联前，更新单位状态
                    if (!StringUtils.isEmpty(is_remove) && is_remove.equals("1")) {// 撤消状态
                        // A unit with is_remove "1" asks first. "是" runs updateUnitInfo, which
                        // ends in isExsitUnit; "否" leaves the screen open. A unit that is not
                        // cancelled goes straight to the duplicate check.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("该单位为已核销状态，关联将自动置为未核销状态，是否确认关联?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            // 更新单位状态为未撤消
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                updateUnitInfo();
                            }
                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        isExsitUnit(returnId);
                    }
                } else if (mType.equals("unit_house")) {
                    // 单位关联房屋
                    showChooseDialog(SysParamDao.getInstance().getParamListByCode("unit_existence_condition"));// 单位存在状态
                }
                // The linking branches close the screen themselves, from a dialog or a relate
                // method, so nothing more happens here.
                return;
            }

            // id and house_id both carry the selected id. The keys that follow depend on the type.
            Intent intent = new Intent();
            intent.putExtra("id", returnId);
            intent.putExtra("house_id", returnId);
            intent.putExtra("gridCode", gridCode);
            intent.putExtra("addressName", address_name);
            if (mType.equals(TYPE_BUILDING)) {
                // The coordinates must split on "," into exactly two pieces, and the text "null"
                // left by resolveData becomes "". Example: "121.5,null" gives x "121.5" and y "".
                String x_y_array[] = x_y.split(",");

                intent.putExtra("address", name);
                if (x_y_array.length == 2) {
                    intent.putExtra("x", x_y_array[0].equals("null") ? "" : x_y_array[0]);
                    intent.putExtra("y", x_y_array[1].equals("null") ? "" : x_y_array[1]);
                }
            } else if (mType.equals(TYPE_DOORPLATE)) {
                String x_y_array[] = x_y.split(",");
                if (x_y_array.length == 2) {
                    intent.putExtra("x", x_y_array[0].equals("null") ? "" : x_y_array[0]);
                    intent.putExtra("y", x_y_array[1].equals("null") ? "" : x_y_array[1]);
                }
                // A doorplate address must split into three pieces. String.split drops trailing
                // empty pieces, so an empty address name gives two pieces and no address extras
                // are added.
                String address_array[] = address.split(",");

                if (address_array.length == 3) {
                    intent.putExtra("address", address_array[0].equals("null") ? "" : address_array[0]);
                    intent.putExtra("roadName", address_array[1].equals("null") ? "" : address_array[1]);
                    intent.putExtra("doorplate", address_array[2].equals("null") ? "" : address_array[2]);
                }
                // The doorplate result also carries the address code, the coordinates and the name
                // fields copied in resolveData.
                intent.putExtra("addressName", address_name);
                intent.putExtra("addressCode", address_code);
                intent.putExtra("gz_x", gz_x);
                intent.putExtra("gz_y", gz_y);
                intent.putExtra("grid_committees", grid_committees);
                intent.putExtra("sspcsmc", sspcsmc);
                intent.putExtra("gridName", gridName);
                intent.putExtra("ssjlxmc", ssjlxmc);
            } else if (mType.equals(TYPE_HOUSE)) {
                // 人口关联房屋
                if (!StringUtils.isEmpty(mRelatedStatus) && mRelatedStatus.equals("popHouse")) {
                    // Person-house links need a living status before returning, so the result is
                    // built inside the dialogs.
                    if (isPopRelateHouse) {
                        // 选择房屋居住状态
                        showChooseHouseDialog(SysParamDao.getInstance().getParamListByCode("living_state"));
                    } else {
                        // 获取居住状态码表
                        List<SelectionItem> liveRelationList = SysParamDao.getInstance().getParamListByCode("living_state");
                        // The dialog builds the result only on confirm; cancel leaves the screen
                        // open with the selection kept.
                        SbssChooseStatusDialog.Builder builder = new SbssChooseStatusDialog.Builder(mContext);
                        // house_xy and house_address are final copies that the confirm listener
                        // can read.
                        final String house_xy = x_y;
                        final String house_address = address;
                        builder.setTitle("注意").setMessageInfo("请选择该房屋（套）的居住状态").setParamList(liveRelationList).setSureBtnInfo("确定")
                                .setSure_btn(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // 获取当前房屋的居住状态
                                        house_live_status = builder.getSpinnerContent();
                                        // The chosen living status goes out as "live_status"
                                        // alongside the split coordinates and address.
                                        intent.putExtra("live_status", house_live_status);

                                        String x_y_array[] = house_xy.split(",");
                                        if (x_y_array.length == 2) {
                                            intent.putExtra("x", x_y_array[0].equals("null") ? "" : x_y_array[0]);
                                            intent.putExtra("y", x_y_array[1].equals("null") ? "" : x_y_array[1]);
                                        }

                                        String address_array[] = house_address.split(",");

                                        // Here only a four-piece house address is accepted.
                                        if (address_array.length == 4) {
                                            intent.putExtra("address", address_array[0].equals("null") ? "" : address_array[0]);
                                            intent.putExtra("roadName", address_array[1].equals("null") ? "" : address_array[1]);
                                            intent.putExtra("doorplate", address_array[2].equals("null") ? "" : address_array[2]);
                                            intent.putExtra("roomNo", address_array[3].equals("null") ? "" : address_array[3]);
                                        }
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }).setCancel_btn(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create().show();
                    }
                } else {
                    // Other house selections return the coordinates and the address split into
                    // four pieces, or three when split dropped an empty room number.
                    String x_y_array[] = x_y.split(",");

                    if (x_y_array.length == 2) {
                        intent.putExtra("x", x_y_array[0].equals("null") ? "" : x_y_array[0]);
                        intent.putExtra("y", x_y_array[1].equals("null") ? "" : x_y_array[1]);
                    }

                    String address_array[] = address.split(",");

                    if (address_array.length == 4) {
                        intent.putExtra("address", address_array[0].equals("null") ? "" : address_array[0]);
                        intent.putExtra("roadName", address_array[1].equals("null") ? "" : address_array[1]);
                        intent.putExtra("doorplate", address_array[2].equals("null") ? "" : address_array[2]);
                        intent.putExtra("roomNo", address_array[3].equals("null") ? "" : address_array[3]);
                    } else if (address_array.length == 3) {
                        intent.putExtra("address", address_array[0].equals("null") ? "" : address_array[0]);
                        intent.putExtra("roadName", address_array[1].equals("null") ? "" : address_array[1]);
                        intent.putExtra("doorplate", address_array[2].equals("null") ? "" : address_array[2]);
                    }
                }
            } else if (mType.equals(TYPE_HOUSE_BUIDING)) {
                String x_y_array[] = x_y.split(",");
                if (x_y_array.length == 2) {
                    intent.putExtra("x", x_y_array[0].equals("null") ? "" : x_y_array[0]);
                    intent.putExtra("y", x_y_array[1].equals("null") ? "" : x_y_array[1]);
                }

                String address_array[] = address.split(",");

                if (address_array.length == 3) {
                    intent.putExtra("address", address_array[0].equals("null") ? "" : address_array[0]);
                    intent.putExtra("roadName", address_array[1].equals("null") ? "" : address_array[1]);
                    intent.putExtra("doorplate", address_array[2].equals("null") ? "" : address_array[2]);
                }
                // House buildings also return the doorplate they belong to.
                intent.putExtra("doorplate_id", doorplate_id);
            } else if (mType.equals(TYPE_MODE_HOUSE)) {// 将结果封装到一个model中
                // The whole selected row is passed as "param_sbss_data", which compiles because
                // BuildHouseInfoVo fits one of putExtra's Serializable or Parcelable overloads.
                intent.putExtra("param_sbss_data", result);
            } else if (TYPE_CHOOSE_HOUSEBUILD.equals(mType)) {
                // The choose-house-building result carries the doorplate id, road name and
                // doorplate number from the parsed row.
                intent.putExtra("doorplate_id", doorplate_id);
                intent.putExtra("road_name", road_name);
                intent.putExtra("doorplate_number", doorplate_number);
            }
            // popHouse returns here because its dialogs set the result and finish on confirm.
            if ((mType.equals(TYPE_HOUSE) && !StringUtils.isEmpty(mRelatedStatus) && mRelatedStatus.equals("popHouse"))) {
                return;
            }
            // Doorplates and chosen house buildings use their own result codes, so callers can
            // tell them apart from RESULT_OK.
            if (mType.equals(TYPE_DOORPLATE)) {
                setResult(CHOOSE_DOORPLATE, intent);
            } else if (TYPE_CHOOSE_HOUSEBUILD.equals(mType)) {
                setResult(CHOOSE_HOUSEBUILD, intent);
            } else {
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Asks for the existence status of a unit_house link. Confirm stores it in live_status and
     * calls addRelateHouse with the fields onClick filled; cancel keeps the selection.
     */
    private void showChooseDialog(List<SelectionItem> statusParamlist) {
        SbssChooseStatusDialog.Builder builder = new SbssChooseStatusDialog.Builder(mContext);
        builder.setTitle("注意").setMessageInfo("请选择该房屋的存在状态").setParamList(statusParamlist)
                .setSureBtnInfo("确定").setSure_btn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // live_status must be set before addRelateHouse, which puts it in both the server
                // map and the local relation row.
                live_status = builder.getSpinnerContent();
                addRelateHouse(returnId, name, gridCode);
            }
        }).setCancel_btn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    /**
     * Asks for the unit's existence status. Confirm stores it in unit_live_status and inserts the
     * link through updateHouseUnit.
     */
    private void showChooseUnitDialog(List<SelectionItem> statusParamlist) {
        SbssChooseStatusDialog.Builder builder = new SbssChooseStatusDialog.Builder(mContext);
        builder.setTitle("注意").setMessageInfo("请选择该单位的存在状态").setParamList(statusParamlist).setSureBtnInfo("确定")
                .setSure_btn(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // updateHouseUnit reads unit_live_status, so it has to be assigned before
                        // the call.
                        unit_live_status = builder.getSpinnerContent();
                        updateHouseUnit(returnId, name);
                    }
                }).setCancel_btn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    /**
     * Confirms a house-to-house-building link whose doorplate address codes differ or are present
     * on only one side. "确定" links anyway, and "取消" keeps the screen open.
     */
    private void showIsSureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("选择的房屋套与该房屋栋的地址代码不一致，请确认是否误操作。是否完成关联？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                addRelateHouse(returnId, name, gridCode);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * First step of a person-house link. Status "3" returns at once. Other values lead to the
     * housemate relation dialog, online after fetching the number of people already in the
     * selected house or house building, offline with the current mLiveRelationNum.
     */
    private void showChooseHouseDialog(List<SelectionItem> statusParamlist) {
        SbssChooseStatusDialog.Builder builder = new SbssChooseStatusDialog.Builder(mContext);
        builder.setTitle("注意").setMessageInfo("请选择该房屋的居住状态")
                .setSureBtnInfo("下一步").setParamList(statusParamlist).setSure_btn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // house_live_status is a field because the relation dialog's result reads it
                // later.
                house_live_status = builder.getSpinnerContent();
                if (!StringUtils.isEmpty(house_live_status) && house_live_status.equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("house_id", returnId);
                    intent.putExtra("live_status", house_live_status);
                    setResult(RESULT_OK, intent);
                    finish();// 居住状态为3时，不需要选择同住人
                } else if (!isHouseBuild) {// 选择房屋（套）
                    // Only the explicit online login type fetches the count. The service name
                    // travels as the task's second parameter.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                        GetLiveRelationNumAsyncTask liveRelationNumAsyncTask = new GetLiveRelationNumAsyncTask();
                        liveRelationNumAsyncTask.execute(returnId, "qryLiveRelationNum");
                    } else {
                        // 获取同住人关系码表，直接展示
                        List<SelectionItem> liveRelationList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
                        // Offline, mLiveRelationNum keeps its last fetched value, starting at 0,
                        // since no count query runs.
                        showLiveRelationChooseDialog(liveRelationList, mLiveRelationNum);
                    }
                } else {
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                        GetLiveRelationNum4HouseBuildAsyncTask houseBuildAsyncTask = new GetLiveRelationNum4HouseBuildAsyncTask();
                        houseBuildAsyncTask.execute(returnId, "qryLiveRelationNum4HouseBuild");
                    } else {
                        // 获取同住人关系码表，直接展示
                        List<SelectionItem> liveRelationList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
                        showLiveRelationChooseDialog(liveRelationList, mLiveRelationNum);
                    }
                }
            }
        }).setCancel_btn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    /**
     * Final step of a person-house link. The relation list and the count go to the dialog builder,
     * and confirm returns the house id, living status and chosen relation together.
     */
    private void showLiveRelationChooseDialog(List<SelectionItem> statusParamlist, int live_relation_num) {
        SbssChooseLiveRelationDialog.Builder builder = new SbssChooseLiveRelationDialog.Builder(mContext);
        builder.setTitle("注意").setMessageInfo("请选择该新人口与他人的同住人关系").setSureBtnInfo("确定").setParamList(statusParamlist)
                .setLiveRelationNum(live_relation_num).setSure_btn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // live_relation is read when the user confirms, not when the dialog opens.
                live_relation = builder.getSpinnerContent();
                // 返回同住人关系和居住状态
                Intent intent = new Intent();
                intent.putExtra("house_id", returnId);
                intent.putExtra("live_status", house_live_status);
                intent.putExtra("live_relation", live_relation);
                // Callers tell this result, which
                // carries the housemate relation, apart from RESULT_OK.
                setResult(RESULT_SUCCESS, intent);
                finish();
            }
        }).setCancel_btn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    /**
     * 获取房屋（栋）下已存在的人口个数
     */
    public class GetLiveRelationNum4HouseBuildAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        /**
         * Each task owns its progress dialog. It can't be cancelled, is shown before the query and
         * is dismissed when the result arrives.
         */
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在查询...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * params[0] is the selected house building id and params[1] the service name. An
         * AppException becomes a FAIL response carrying the message, so onPostExecute never
         * receives null.
         */
        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo;
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", mUserId);
                map.put("houseBuildId", params[0]);
                httpBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), params[1]);

            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        /**
         * The count is taken from "num" in the first row and stored in mLiveRelationNum. A missing
         * num keeps the previous value. An empty answer shows neither the dialog nor a toast.
         */
        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            mProgressDialog.dismiss();
            if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 获取服务端返回的数据
                Type type = new TypeToken<List<Map<String, Integer>>>() {
                }.getType();
                List<Map<String, Integer>> objectMap = (List<Map<String, Integer>>) GSONUtils.fromJson(httpBasicVo.getData(), type);
                Map<String, Integer> map;
                if (objectMap != null && objectMap.size() > 0) {
                    map = objectMap.get(0);
                    if (map.get("num") != null) {
                        mLiveRelationNum = map.get("num");
                    }
                    // 获取同住人关系码表，直接展示
                    List<SelectionItem> liveRelationList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
                    showLiveRelationChooseDialog(liveRelationList, mLiveRelationNum);
                }
            } else {
                ToastUtils.showToast(mContext, "查询失败");
            }

        }

    }

    /**
     * 获取房屋下已存在的人口个数
     */
    public class GetLiveRelationNumAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        /**
         * Same flow as the house-building task, keyed by houseId for a single house.
         */
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在查询...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // A caught AppException is turned into a FAIL response, which onPostExecute reports
            // with a toast.
            HttpBasicVo httpBasicVo;
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", mUserId);
                map.put("houseId", params[0]);
                httpBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), params[1]);

            } catch (AppException e) {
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
            // Only a SUCCESS response is parsed. Its first row's "num" becomes the count passed to
            // the relation dialog.
            if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Type type = new TypeToken<List<Map<String, Integer>>>() {
                }.getType();
                List<Map<String, Integer>> objectMap;
                Map<String, Integer> map;
                // 获取服务端返回的数据
                objectMap = (List<Map<String, Integer>>) GSONUtils.fromJson(httpBasicVo.getData(), type);
                if (objectMap != null && objectMap.size() > 0) {
                    map = objectMap.get(0);
                    if (map.get("num") != null) {
                        mLiveRelationNum = map.get("num");
                    }
                    // 获取同住人关系码表，直接展示
                    List<SelectionItem> liveRelationList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
                    showLiveRelationChooseDialog(liveRelationList, mLiveRelationNum);
                }
            } else {
                ToastUtils.showToast(mContext, "查询失败");
            }

        }

    }
}
