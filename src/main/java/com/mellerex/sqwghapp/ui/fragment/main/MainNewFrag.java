/*
 * The home screen shows the signed-in user, a grid of first-level menus and two count badges. From
 * it the user can switch between online and offline modes, change organization and role, log out,
 * and start or end an attendance check-in that records location. Badge counts come from two server
 * calls run through ProgressLoading: loadData fetches the index map and then chains into
 * loadEarlyWarningData. Check-in state lives in the local inspection record table. getInspection
 * reads it, AddCmdTask writes it and starts tracing, and SubmitTask ends it and clears the table.
 * Role switching runs LoadOrgRoseTask and then UserLoginTask, whose success stores the new session
 * and reloads the screen.
 */
package com.mellerex.sqwghapp.ui.fragment.main;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.MainMenuAdapter;
import com.mellerex.sqwghapp.bll.CmdInspectionRecordBLL;
import com.mellerex.sqwghapp.bll.CmdTraceInfoBLL;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.bll.IndexBLL;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.bll.ParamBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.CmdTraceInfoDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.eventbus.UpdateGrid;
import com.mellerex.sqwghapp.entity.sys.SysMenu;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.LoginVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.CmdTraceInfoService;
import com.mellerex.sqwghapp.ui.Presenter.LoginPresenter;
import com.mellerex.sqwghapp.ui.activity.DoorplateListActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.activity.login.Login4HPActivity;
import com.mellerex.sqwghapp.ui.activity.login.LoginInMVPActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.MainActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssScanResultActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressExActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.view.LoginView;
import com.mellerex.sqwghapp.ui.widget.CheckInDialog;
import com.mellerex.sqwghapp.ui.widget.QuickMenuLinearLayout;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ImsiUtil;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.pulltorefresh.PullToRefreshBase;
import com.mellerex.uiwidget.ui.pulltorefresh.PullToRefreshScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own click listener for every header and tile, its own LoginView for
 * LoginPresenter when going back online, and its own location listener for the single location fix
 * requested after clock-in.
 */
public class MainNewFrag extends BaseUIFragmentForV4 implements View.OnClickListener, LoginView, MapUtils.LocationListener {
    /**
     * The "-3" and "-2" values have two uses. They are stored in mStopType when a role switch or
     * logout is blocked by an open check-in, and SubmitTask reads them after clock-out. Parsed
     * with Integer.parseInt, they are also compared as result codes for REQUEST_CODE in
     * onActivityResult.
     */
    public static final String PARAM_ISTOCHANGEROLE = "-3";
    public static final String PARAM_ISTOLOGIN = "-2";
    public static final String PARAM_NOTTOLOGIN = "1";
    /**
     * Request code whose results in onActivityResult stop check-in, log out to Login4HPActivity,
     * or reopen role selection, depending on the result code.
     */
    private static int REQUEST_CODE =112;
    public static final String PARAM_TOLOGIN = "to_login";
    private Button mButton_building_detail_info, mButton_new_population, mButton_inquire_population,
            mButton_new_build, mButton_inquire_build, mButton_new_house, mButton_inquire_house,
            mButton_new_home, mButton_inquire_home;
    private ImageView mlogoutImg;
    private ImageView mlogoutImg2;
    private String login_type;
    private SharedPreferences mPreferences;
    private LoginPresenter mPresenter;

    /**
     * Preference keys for the stored account name and password. Role switching, going back online
     * and the LoginView getters all read credentials from here rather than from user input.
     */
    private static String USER_NAME = "user.name";
    private static String USER_PASSWORD = "user.user_password";

    /**
     * 保存当前的角色名称
     */
    private static String USER_ROSE_NAME = "user.roseName";
    /** context */
    private Context mContext;
    /** 用户名显示TextView */
    private TextView mUserNameTextView = null;
    /** 程序标题 */
    private TextView mAppTitle = null;
    /** 三个大按钮 */
    private RelativeLayout mRelativeLayout_Inspection, mRelativeLayout_EventCollect,
            mRelativeLayout_IdCardPhoto;
    /** 小按钮 */
    private LinearLayout mLinearLayout_first_quick_enter, mLinearLayout_second_quick_enter;
    /** 巡查按钮名称 */
    private TextView mInspectionText_name = null;
    /** 进度条 */
    private ProgressDialog mDialog = null;// 进度条
    /** 巡查对象 */
    private CmdInspectionRecord mCmdInspectionRecord = null;
    //-------------------------------------------------------------------
    public int cols = 4;// 一行菜单个数
    /**
     * 底部作为分页标示游标的界面元素
     **/
    public List<MenuPotSelection> mMenuItemList = null;
    /**
     * 底部作为分页标示游标
     **/
    private LinearLayout mPot = null;
    private LinearLayout mPotLinearLayout = null;
    private ViewPager mViewPager = null;
    private GridView mMenuGrid;
    private MainMenuAdapter mAdapter = null;
    /**
     * These sizes start as dp and sp values. convertoPx overwrites them with pixel values, so
     * after the first initView they hold pixels.
     */
    private int mContentPading = 6;
    private float mTextSize = 5.7F;
    private int mPotPading = 7;
    /**
     * Argument key under which newInstance stores a JSON string. onCreate parses that string into
     * nuMap so the event badge has a value before any request runs.
     */
    public static String key1 = "key1";
    private View linearLayout_notice;
    private View linearLayout_event;
    private TextView mTv_event_count;
    private TextView mTv_notice_count;
    /**
     * True while a check-in record exists locally. getInspection refreshes it and AddCmdTask sets
     * it. It decides whether role switching and logout are allowed and which action the check-in
     * entry performs.
     */
    private boolean isInspectionIng = false;
    private TextView mTextView_inspection;
    /**
     * Intent for CmdTraceInfoService. It is null until startLocation runs; stopLocation uses it to
     * stop the service.
     */
    Intent service = null;
    /**
     * Server id of the open check-in record. It comes from the first local record in getInspection
     * or from the AddCmdTask response, and inspectionIng uses it to reload that record for
     * clock-out.
     */
    private String mId = null;
    /**
     * Records which blocked action (role switch or logout) should follow a successful clock-out.
     * SubmitTask compares it with the PARAM constants; any other value only stops location.
     */
    private String mStopType = null;

    /**
     * The organization role id, role name and organization id picked in the role dialog. They are
     * passed into UserLoginTask; the offline-to-online switch also fills mOrgRoseid and mOrgId
     * from preferences.
     */
    private String mOrgRoseid = null;
    private String mOrgRoseName = null;
    private String mOrgId = null;
    private UserLoginTask mUserLoginTask = null;
    private Button mMore_btn;
    private QuickMenuLinearLayout mQuickMenuLinearLayout;
    /**
     * 刷新控件
     */
    private PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * msg is expected to be a JSON object string. It is stored with putSerializable, and onCreate
     * reads it back with getString, which works because a String is Serializable.
     */
    public static MainNewFrag newInstance(String msg) {
        MainNewFrag mf = new MainNewFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable(key1, msg);
        mf.setArguments(bundle);
        return mf;
    }

    /**
     * Root view inflated in onCreateView. initView looks up every child from it, so initView must
     * not run before onCreateView.
     */
    private View view;

    /**
     * Hides the host activity's action bar and creates the handler on the main thread, which
     * runnableUi is later posted to. When the argument is missing or empty, nuMap stays the empty
     * HashMap created with the field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getActionBar().hide();
        mContext = getActivity();
        handler = new Handler();
        if (getArguments() != null) {
            String strJsonMap = getArguments().getString(key1);
            if (!StringUtils.isEmpty(strJsonMap)) {
                // A JSON object such as {"eventFormCount":5} becomes a map whose number values are
                // doubles, so this entry reads back as 5.0.
                nuMap = (Map<String, Object>) GSONUtils.fromJson(strJsonMap,
                        new TypeToken<Map<String, Object>>() {
                        }.getType());
            }
        }
    }

    /**
     * Preferences and login_type must be loaded before initView, because initView attaches the
     * online-only listeners based on login_type. When no mode has been saved yet, online is
     * assumed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_new_main_home, container, false);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mPresenter = new LoginPresenter(this, getContext());
        login_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);

        mDialog = new ProgressDialog(mContext);// 进度条
        initView();
        return view;
    }

    /**
     * Finds and wires the views. The title text depends on CURRENT_APP_TYPE, and "sq_police" also
     * hides both quick-entry rows. Pixel conversion and user, menu and quick-menu setup follow.
     * This method runs again from onLoginSuccess when the user returns online.
     */
    private void initView() {

        mAppTitle = (TextView) view.findViewById(R.id.homg_app_title);
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh);
        linearLayout_event = view.findViewById(R.id.frag_main_head_event);
        mTv_event_count =  view.findViewById(R.id.frag_main_head_event_count);
        mTv_event_count.setVisibility(View.GONE);
        linearLayout_notice = view.findViewById(R.id.frag_main_head_notice);
        mTv_notice_count = view.findViewById(R.id.frag_main_head_notice_count);
        mTv_notice_count.setVisibility(View.GONE);

        mMore_btn = view.findViewById(R.id.frag_home_more_btn);
        mMore_btn.setEnabled(false);

        mLinearLayout_second_quick_enter = (LinearLayout) view.findViewById(R.id.frag_main_first_quick_enter);
        mLinearLayout_first_quick_enter = (LinearLayout) view.findViewById(R.id.frag_main_second_quick_enter);
        mPot = (LinearLayout) view.findViewById(R.id.com_switch_pot);
        mPotLinearLayout = (LinearLayout) view.findViewById(R.id.com_switch_pot);
        mViewPager = (ViewPager) view.findViewById(R.id.com_switch_viewpager);
        mMenuItemList = new ArrayList<MenuPotSelection>();
        mUserNameTextView = (TextView) view.findViewById(R.id.frag_main_username);
        mlogoutImg = (ImageView) view.findViewById(R.id.frag_main_logout_img);
        // The logout icon and the inspection tile get listeners in both modes, so offline users
        // can still reach logout and the inspection list.
        mlogoutImg.setClickable(true);
        mlogoutImg.setOnClickListener(this);
        mlogoutImg2 = (ImageView) view.findViewById(R.id.frag_main_logout_img2);
        mMenuGrid = (GridView) view.findViewById(R.id.menu_grid);
        mRelativeLayout_Inspection = (RelativeLayout) view
                .findViewById(R.id.frag_main_inspection);
        mRelativeLayout_EventCollect = (RelativeLayout) view
                .findViewById(R.id.frag_main_event_collect_sel);
        mRelativeLayout_IdCardPhoto = (RelativeLayout) view
                .findViewById(R.id.frag_main_idcard_photo);
        if (mRelativeLayout_Inspection != null) {
            mRelativeLayout_Inspection.setOnClickListener(this);
        }

        // These listeners are attached only in online mode. Offline, the event and notice headers,
        // the user name, the second logout icon, the more button, and the collect and ID card
        // tiles stay inert. The offline branch in showLogOutWindows detaches the same set.
        if(!StringUtils.isEmpty(login_type) && login_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            mMore_btn.setOnClickListener(this);
            linearLayout_event.setOnClickListener(this);
            linearLayout_notice.setOnClickListener(this);
            mUserNameTextView.setOnClickListener(this);
            mlogoutImg2.setClickable(true);
            mlogoutImg2.setOnClickListener(this);
            mRelativeLayout_EventCollect.setOnClickListener(this);
            if (mRelativeLayout_IdCardPhoto != null) {
                mRelativeLayout_IdCardPhoto.setOnClickListener(this);
            }
        }


        if (AppConfig.CURRENT_APP_TYPE.equals("hp")) {
            mAppTitle.setText(getResources().getString(R.string.login_app_name_hp));
        } else if (AppConfig.CURRENT_APP_TYPE.equals("sq_police")) {
            mAppTitle.setText(getResources().getString(R.string.login_app_name_sq_police));
            mLinearLayout_first_quick_enter.setVisibility(View.GONE);
            mLinearLayout_second_quick_enter.setVisibility(View.GONE);
        } else if (AppConfig.CURRENT_APP_TYPE.equals("sq_galg")) {
            mAppTitle.setText(getResources().getString(R.string.login_app_name_sq_galg));
        }

        mInspectionText_name = (TextView) view
                .findViewById(R.id.frag_main_inspection_text);
        // Conversion runs before initDate builds the menu and quick-menu views.
        convertoPx();
        initDate();

        mPullRefreshScrollView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Pull to refresh loads nothing offline and only completes the spinner.
                        if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(login_type)) loadData(false);
                        else mPullRefreshScrollView.onRefreshComplete();
                    }
                });

        // On first display only the warning badge is requested. The event badge keeps the value
        // parsed from the fragment argument until a pull-to-refresh or login calls loadData.
        if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(login_type)) {
            loadEarlyWarningData(false);
        }
    }

    /**
     * Raw JSON from the index request. It is written in working on the background side and parsed
     * in workSucessed.
     */
    private String mData;
    /**
     * Map of counts from the index response, shared by onCreate, loadData, initDate and onResume.
     * Only the "eventFormCount" entry is read.
     */
    private Map<String, Object> nuMap = new HashMap<String, Object>();

    /**
     * Fetches the index counts for the logged-in user, grid code, organization and area codes held
     * in AppContext. isShow is passed to ProgressLoading. On a SUCCESS response, workSucessed
     * parses mData, updates the event badge and then starts loadEarlyWarningData. That second
     * request is what completes the pull-to-refresh spinner on this path.
     */
    private void loadData(boolean isShow) {
        new ProgressLoading(mContext, isShow){

            @Override
            protected void working() {
                // Assumes a user is logged in; getLoginInfo is dereferenced without a check.
                SysUser sysUserEx = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
                String gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                String orgId = ((AppContext) mContext.getApplicationContext()).getOrgId();
                String areaCodes = ((AppContext) mContext.getApplicationContext()).getAreaCodes();
                try {
                    HttpBasicVo httpBasicVo = IndexBLL.getIndexEx(sysUserEx.getId(), gridCode, orgId, areaCodes);
                    if(httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        mData = httpBasicVo.getData();
                        // sendMessage(true) leads to workSucessed; setMessage with
                        // sendMessage(false) leads to workFailued, which only stops the refresh
                        // spinner.
                        sendMessage(true);
                    } else {
                        setMessage(httpBasicVo.getResponseDesc());
                        sendMessage(false);
                    }

                } catch (AppException e) {
                    setMessage("app异常或网络异常!");
                    sendMessage(false);
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            protected void workSucessed() {
                try {
                    if(!StringUtils.isEmpty(mData)){
                        nuMap = (Map<String, Object>) GSONUtils.fromJson(mData,
                                new TypeToken<Map<String, Object>>() {
                                }.getType());

                        // Gson parses untyped JSON numbers as doubles, so a count of 5 arrives as
                        // "5.0"; splitting on the dot keeps "5". A missing key shows "0".
                        mTv_event_count.setText(nuMap.get("eventFormCount") == null || StringUtils.isEmpty(nuMap.get("eventFormCount") + "") ? "0" : nuMap.get("eventFormCount").toString().split("\\.")[0]);
                        // Chained so both badges are refreshed by one pull and the spinner stops
                        // only after the second request returns.
                        loadEarlyWarningData(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error here stops the spinner directly, because the chained request
                    // that would normally stop it is never started.
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            protected void workFailued() {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }.show();
    }


    /**
     * Total number of yellow-warning events from the last successful page request, written in the
     * background and shown in the notice badge.
     */
    private int mTotalCount;

    /**
     * Counts events in yellow warning status for the user's area codes. It asks for page 1 with 10
     * rows of type "cjbl", the same type the notice header opens in onClick, but only the total
     * count from the response is used. Both result paths stop the refresh spinner.
     */
    private void loadEarlyWarningData(boolean isShow) {
        new ProgressLoading(mContext, isShow){

            @Override
            protected void working() {
                // Uses getActivity(), so the request needs the fragment to still be attached when
                // working runs.
                SysUser sysUserEx = ((AppContext) getActivity().getApplication()).getLoginInfo();
                String orgId = ((AppContext) getActivity().getApplication()).getOrgId();
                String areaCodes = ((AppContext) getActivity().getApplication()).getAreaCodes();

                EventFormVo conditionVo = new EventFormVo();
                conditionVo.setGridCodes(areaCodes);
                conditionVo.setEarlyWarningStatus("yellow");
                String queryConditionEx = GSONUtils.objToJson(conditionVo);
                try {
                    HttpPageVo httpPageVo = EventBLL.getMyEventListByQueryParam(
                            queryConditionEx,
                            1, //当前页
                            10, //每页条数
                            0,
                            "cjbl",
                            orgId,
                            sysUserEx.getId(),
                            StringUtils.isEmpty(conditionVo.getClickType()) ? "" : conditionVo.getClickType());
                    if(httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS){
                        mTotalCount = httpPageVo.getTotalCount();
                        sendMessage(true);
                    } else {
                        setMessage(httpPageVo.getResponseDesc());
                        sendMessage(false);
                    }
                } catch (AppException e) {
                    setMessage("app异常或网络异常!");
                    sendMessage(false);
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            protected void workSucessed() {
                try {
                    // mTotalCount is an int, so it prints as "7" with no trimming, unlike the
                    // double-valued event count.
                    mTv_notice_count.setText("" + mTotalCount);
                    mPullRefreshScrollView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            protected void workFailued() {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }.show();
    }

    /**
     * Overwrites each dp or sp field with its pixel value through DensityUtil, so the fields hold
     * pixels from then on.
     */
    private void convertoPx() {
        mContentPading = DensityUtil.dip2px(mContext, mContentPading);
        mTextSize = DensityUtil.sp2px(mContext, mTextSize);
        mPotPading = DensityUtil.dip2px(mContext, mPotPading);
    }

    /**
     * Fills the header and menus from the current session. With no logged-in user it returns at
     * once and leaves them untouched. The name label is the user name, a newline, then the
     * organization name and the saved role name inside one pair of parentheses with no separator.
     * For example, org "OrgA" and role "Admin" show "(OrgAAdmin)". It runs at startup and again
     * after a role switch.
     */
    private void initDate() {
        SysUser sysUserEx = ((AppContext) getActivity().getApplication()).getLoginInfo();
        if (sysUserEx == null) { return; }
        // 用户姓名
        String orgName = ((AppContext) mContext.getApplicationContext()).getOrgName();
        String roseName = mPreferences.getString(USER_ROSE_NAME, "");
        mUserNameTextView.setText(sysUserEx.getName() + "\n" + "(" + orgName
                + roseName + ")");
        // 获取菜单项
        mMenuItemList = SysMenuDao.getInstance().getFirstMenu();
        mAdapter = new MainMenuAdapter(mContext, mMenuItemList, new MainNew0308Fragment.CallBackInterface() {
            @Override
            public void callback(MenuPotSelection menuItem) {
                // Each menu item supplies its target activity class and, optionally, extras to
                // copy onto the intent.
                Intent intent = new Intent(mContext, menuItem.getTarget());
                if (menuItem.getExtras() != null) intent.putExtras(menuItem.getExtras());
                startActivity(intent);
            }
        });
        if (mAdapter != null) {
            mMenuGrid.setAdapter(mAdapter);
        }
        // Uses the same dot-split formatting as loadData, so a stored 12.0 shows as "12".
        if(nuMap != null && nuMap.size() > 0) {
            mTv_event_count.setText(nuMap.get("eventFormCount") == null || StringUtils.isEmpty(nuMap.get("eventFormCount") + "") ? "0" : nuMap.get("eventFormCount").toString().split("\\.")[0]);
        }

        // The container is emptied first so that repeated initDate calls after a login or role
        // switch do not stack several quick menus.
        mLinearLayout_second_quick_enter.removeAllViews();
        mQuickMenuLinearLayout = new QuickMenuLinearLayout(mContext,this);
        mLinearLayout_second_quick_enter.addView(mQuickMenuLinearLayout);

        mQuickMenuLinearLayout.initView();
    }

    /**
     * Dispatches clicks by view id. Header, tile and popup actions mostly just open another
     * screen; the user name, logout icon and more button lead to the role, logout and popup flows
     * below.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        switch (id) {
            case R.id.frag_main_head_event:
                //进入事件待办

                intent = new Intent(mContext, EventWaitInquireActivity.class);
                // "wddb" opens the user's to-do list. The notice header below opens "cjbl" with
                // entry "home_page", matching the query behind the warning badge.
                intent.putExtra("type","wddb");//我的待办
                startActivity(intent);
                break;

            case R.id.frag_main_head_notice:
                //进入事件预警

                intent = new Intent(mContext, EventWaitInquireActivity.class);
                intent.putExtra("type","cjbl");
                intent.putExtra("entry","home_page");
                startActivity(intent);
                break;
            case R.id.frag_main_logout_img2:
                ((MainActivity)getActivity()).setSelectItem(4);
                break;
            case R.id.frag_main_logout_img:
                //弹出切换/注销菜单
                showLogOutWindows();
                break;
            case R.id.frag_main_username:
                //初始化选择角色和机构的界面
                if (isInspectionIng == true) {
                    ToastUtils.showToast(mContext,
                            "您已经开始了考勤打卡，只有结束了考勤打卡才能切换角色");
                    this.mStopType = PARAM_ISTOCHANGEROLE;
                } else {
                    //执行角色切换功能
                    String accout = mPreferences.getString(USER_NAME, "");
                    // Uses the stored account name; the task fetches the organizations and roles
                    // available to it.
                    new LoadOrgRoseTask(accout).execute((Void) null);
                }
                break;
            case R.id.frag_main_inspection:
                intent = new Intent(mContext, SbssListActivity.class);
                intent.putExtra("type", "uncheck");
                startActivity(intent);
                break;
            case R.id.frag_main_event_collect_sel:
                startActivity(new Intent(mContext, EventCollectActivity.class));
                break;
            case R.id.frag_main_idcard_photo:
                // ARecognize is started with request code 1, but its result is matched in
                // onActivityResult by ARecognize.RESULT_CODE_OK alone, without checking the
                // request code.
                startActivityForResult(new Intent(mContext, ARecognize.class), 1);
                break;
            case R.id.frag_home_scan_btn : {
                intent = new Intent(mContext, GetAddressExActivity.class);
                intent.putExtra("type", "main");
                // Starts the address scanner in "main" mode with request code 3.
                startActivityForResult(intent, 3);
                break;
            }
            case R.id.frag_home_more_btn: {
                showPopupWindow(view);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows a bottom sheet with three entries: switch mode, log out, cancel. While it is visible
     * the host window is dimmed to alpha 0.3, and the dismiss listener restores alpha 1. The first
     * entry's label names the mode the user would switch to, not the current one.
     */
    private void showLogOutWindows(){
        //弹出时背景变暗
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View mView = layoutInflater.inflate(R.layout.com_popup, null);
        final WindowManager.LayoutParams lp =  getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        TextView mOffLine = (TextView) mView.findViewById(R.id.com_popup_button1);
        TextView mLogOut = (TextView) mView.findViewById(R.id.com_popup_button2);
        TextView mCance = (TextView) mView.findViewById(R.id.com_popup_cancel);
        final PopupWindow pw = new PopupWindow(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");
                return false;
            }
        });
        // A background drawable is set so that touches outside the popup dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAtLocation(mView,Gravity.BOTTOM,0,0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp =  getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);

            }
        });
        // Offline the label reads "switch online"; online it reads "switch offline".
        if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(login_type)) {
            mOffLine.setText("在线切换");
        } else {
            mOffLine.setText("离线切换");
        }
        mOffLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
                SharedPreferences.Editor editor = mPreferences.edit();
                // Going online logs in again through LoginPresenter with the stored account,
                // password, "org_role_id" and "user.orgId" values and state 1. The saved mode and
                // login_type change at once, without waiting for the login result. onLoginSuccess
                // later reruns initView, which attaches the online-only listeners again.
                if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(login_type)) {
                    String accout = mPreferences.getString(USER_NAME, "");
                    mOrgRoseid = mPreferences.getString("org_role_id", "");
                    mOrgId = mPreferences.getString("user.orgId", "");
                    String password = mPreferences.getString(USER_PASSWORD, "");
                    mPresenter.login(accout,password,mOrgRoseid,1,mOrgId);
                    editor.putString(AppConfig.CURRENT_APP_LOGIN_TYPE,AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
                    ToastUtils.showToast(mContext, "现在处于在线状态");
                    login_type = AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE;
                } else {
                    // Going offline only changes the saved mode and detaches the online-only
                    // listeners. No server call is made.
                    editor.putString(AppConfig.CURRENT_APP_LOGIN_TYPE,AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE);
                    ToastUtils.showToast(mContext, "现在处于离线状态");
                    login_type = AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE;
                    //小部分控件不可点击
                    mMore_btn.setOnClickListener(null);
                    linearLayout_event.setOnClickListener(null);
                    linearLayout_notice.setOnClickListener(null);
                    mUserNameTextView.setOnClickListener(null);
                    mlogoutImg2.setClickable(false);
                    mlogoutImg2.setOnClickListener(null);
                    if (mRelativeLayout_EventCollect != null) {
                        mRelativeLayout_EventCollect.setOnClickListener(null);
                    }
                    if (mRelativeLayout_IdCardPhoto != null) {
                        mRelativeLayout_IdCardPhoto.setOnClickListener(null);
                    }
                }
                // Both branches share this editor, so the new mode is saved with a single apply.
                editor.apply();
            }
        });
        mLogOut.setText("注销");
        mLogOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pw.dismiss();
                // Logout is refused while checked in, and PARAM_ISTOLOGIN is remembered. A later
                // successful clock-out then sends the user to Login4HPActivity.
                if (isInspectionIng == true) {
                    ToastUtils.showToast(mContext,
                            "您已经开始了考勤打卡，只有结束了考勤打卡才能注销用户");
                    mStopType = PARAM_ISTOLOGIN;
                } else {
                    // The "inspect" flag is cleared before the login screen opens, and the host
                    // activity is finished so back navigation cannot return here.
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putBoolean("inspect", false);
                    editor.apply();
                    Intent intent = new Intent(getActivity(), LoginInMVPActivity.class);
                    intent.putExtra("return", "-1");
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        mCance.setText("取消");
        mCance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pw.dismiss();
            }
        });
    }

    /**
     * The first if stands apart from the else-if chain. For REQUEST_CODE with RESULT_OK it stops
     * location, and the chain below is still evaluated. For REQUEST_CODE, -2 logs out and -3
     * reopens role selection. Request 10 opens the doorplate list for a scanned address. Any
     * result equal to ARecognize.RESULT_CODE_OK with data starts the ID card flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        if (requestCode == REQUEST_CODE
                && resultCode == getActivity().RESULT_OK) {
            stopLocation();
        }  if(requestCode == REQUEST_CODE && resultCode == Integer.parseInt(PARAM_ISTOLOGIN)){
            //注销登录
            stopLocation();
            intent = new Intent(getActivity(), Login4HPActivity.class);
            intent.putExtra("return", "-1");
            startActivity(intent);
            getActivity().finish();
        } else if(requestCode == REQUEST_CODE && resultCode == Integer.parseInt(PARAM_ISTOCHANGEROLE)){
            //切换用户
            stopLocation();
            //初始化选择角色和机构的界面
            String userName2 = mPreferences.getString(USER_NAME, "");
            new LoadOrgRoseTask(userName2).execute((Void) null);
        } else if(requestCode==10 && resultCode==getActivity().RESULT_OK){
            // An empty scan result only shows a toast.
            if(StringUtils.isEmpty(data.getStringExtra("result"))){
                ToastUtils.showToast(mContext,"扫描内容为空");

            }else{
                intent=new Intent(mContext,DoorplateListActivity.class);
                // The result is trimmed and its first character dropped, so " Xabc " becomes "abc"
                // before it is passed as the address.
                intent.putExtra("address",data.getStringExtra("result").trim().substring(1));
                startActivity(intent);
            }
        } else if(resultCode == ARecognize.RESULT_CODE_OK && data != null) {
            // Expects the id card values and an optional head image path; with a path the image is
            // uploaded first and the add screen opens after the upload, with the head only if it was sent.
            idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
            // Both values are kept in fields, because AddPopuHeadImgAsyncTask reads the path from
            // headImgPath rather than from its argument and reuses idCardVo.
            headImgPath = data.getStringExtra("head_path");
            if(!StringUtils.isEmpty(headImgPath)) {
                new AddPopuHeadImgAsyncTask().execute(headImgPath);
            } else {
                intent = new Intent(mContext, RecurrentPopulationAddActivity.class);
                intent.putExtra("populationId", "");
                intent.putExtra("populationId", "");
                intent.putExtra("state", 0);
                intent.putExtra("idCardVo", idCardVo);
                intent.putExtra("headImgPath", headImgPath);
                // In this branch headImgPath is empty, and headImgAttachmentInfo holds whatever an
                // earlier successful upload stored, or null.
                intent.putExtra("headImgAttachmentInfo", headImgAttachmentInfo);
                startActivity(intent);
            }
        }
    }

    /**
     * Redisplays the event count from nuMap on every resume, with the same dot-split formatting.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(nuMap != null && nuMap.size() > 0) {
            mTv_event_count.setText(nuMap.get("eventFormCount") == null || StringUtils.isEmpty(nuMap.get("eventFormCount") + "") ? "0" : nuMap.get("eventFormCount").toString().split("\\.")[0]);
        }
    }

    /**
     * Sends a broadcast to the system settings widget provider through a PendingIntent created
     * with flag 0. A CanceledException is only logged, and nothing reports whether GPS actually
     * changed.
     */
    public static final void openGPS(Context context) {
        // 开启gps
        Intent intent = new Intent();
        intent.setClassName(
                "com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");// 包名，文件名
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * GPS定位与网络定位是否都已开启
     *
     * @param context
     * @return 两者都开启时返回true
     */
    public static final boolean isOPen(Context context) {
        // Both providers must be enabled. GPS on with network location off returns false, and
        // startLocation then opens the location settings screen.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // GPS定位
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps && network;
    }

    /**
     * Receives the location fix requested after clock-in. If a local check-in record exists, the
     * fix is stored in locationEx and runnableUi is posted to the handler created in onCreate,
     * which saves and uploads the point. If no record exists, the quick menu is told to stop
     * locating.
     */
    @Override
    public void onLocationSuccess(BDLocation result, MyLocationData data) {
        List<CmdInspectionRecord> records = CmdInspectionRecordDao.getInstance().getAllDynaTable();
        if(records != null && records.size() > 0) {
            locationEx = result;
            handler.post(runnableUi);
        } else {
            mQuickMenuLinearLayout.stopLocation();
        }
    }

    @Override
    public void onLocationFailed(BDLocation result, MyLocationData data) {

    }

    /**
     * 清空角色下拉框
     *
     * @param spinner
     *            下拉框对象
     */
    private void initRose(Spinner spinner) {
        List<SelectionItem> rose = new ArrayList<SelectionItem>();
        UIHelper.setSpinnerAdaterGravatyRight(spinner, rose, mContext, 0);
    }

    /**
     * Shows a dropdown 150 dp high below the more button. The check-in state is re-read from the
     * local table first, so the entry shows the red "clock out" text whenever a record exists.
     * Otherwise it keeps the text from the layout.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_more, null);
        TextView scanText = contentView.findViewById(R.id.pop_main_scan);
        TextView collectionText = contentView.findViewById(R.id.pop_main_collection);
        TextView idCardScanText = contentView.findViewById(R.id.id_card_main_scan);
        mTextView_inspection = contentView.findViewById(R.id.pop_main_point);
        getInspection();
        if(isInspectionIng) {
            mTextView_inspection.setText("下班打卡");
            mTextView_inspection.setTextColor(Color.RED);
        }
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext, 150), true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");
                return false;
            }
        });
        // 设置背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.frag_main_popup_more));
        popupWindow.showAsDropDown(view);
        scanText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,GetAddressExActivity.class);
                intent.putExtra("type", "main");
                startActivityForResult(intent,3);
                // The scan and check-in entries dismiss the popup after acting; the collect and ID
                // card scan entries leave it open.
                popupWindow.dismiss();
            }
        });

        collectionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventCollectActivity.class);
                startActivity(intent);
            }
        });

        idCardScanText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SbssScanResultActivity.class);
                startActivity(intent);
            }
        });

        mTextView_inspection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting a check-in asks for confirmation first, reminding the user to enable
                // GPS and keep the network up. Ending one goes straight to inspectionIng.
                if(!isInspectionIng){
                    new AlertDialog.Builder(mContext).setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    inspectionIng();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).setTitle("确认考勤打卡?(请打开GPS定位功能，并保持网络通畅)")
                            .create().show();;
                }else {
                    inspectionIng();
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Toggles the check-in. When one is open, the local record with id mId is reloaded and given
     * the current time as end time and the state "end". It is then stamped with the current org,
     * grid code and role id from AppContext and sent to the server with SubmitTask. Otherwise
     * addInspection starts a new one.
     */
    private void inspectionIng(){
        //考勤打卡
        if(isInspectionIng){
            //下班
            mCmdInspectionRecord = CmdInspectionRecordDao.getInstance().getDynaById(mId);
            mCmdInspectionRecord.setEndTime(DateUtils.getNowDateTimeDate());
            mCmdInspectionRecord.setInspection_state("end");
            String orgId = ((AppContext)getActivity().getApplication()).getOrgId();
            String orgGridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
            String roseId = ((AppContext)getActivity().getApplication()).getRoleId();
            mCmdInspectionRecord.setGridCode(orgGridCode);
            mCmdInspectionRecord.setOrgId(orgId);
            mCmdInspectionRecord.setRoleId(roseId);
            String addCmdString = GSONUtils.objToJson(mCmdInspectionRecord);
            new SubmitTask().execute(addCmdString);
        }else {
            addInspection();
        }
    }

    /**
     * The local inspection table decides the state. Any record means a check-in is in progress,
     * and the first record's id becomes mId. For example, one stored record with id "r1" gives
     * isInspectionIng true and mId "r1". The result is mirrored into the "inspect" preference.
     */
    private void getInspection(){
        List<CmdInspectionRecord> records = CmdInspectionRecordDao.getInstance().getAllDynaTable();
        if(records.size() > 0){
            isInspectionIng = true;
            mId = records.get(0).getId();
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("inspect", true);
            editor.apply();
        } else {
            isInspectionIng = false;
            mPreferences.edit().putBoolean("inspect", false).apply();
        }
    }

    /**
     * Starting a check-in requires a network connection; without one it only shows a toast. The
     * new record gets the user id, the current time as start time, the state "start", the grid
     * code, the org id and the org role id. It has no id yet: AddCmdTask sets the id the server
     * returns.
     */
    private void addInspection(){
        // 开始考勤打卡
        AppContext appContext = (AppContext) getActivity()
                .getApplication();
        if (!appContext.isNetworkConnected()) {
            ToastUtils.showToast(mContext, "当前不存在网络！");
            return;
        }
        mCmdInspectionRecord = new CmdInspectionRecord();
        mCmdInspectionRecord.setUserId(appContext.getLoginUid());
        mCmdInspectionRecord.setStartTime(DateUtils.getNowDateTimeDate());
        mCmdInspectionRecord.setInspection_state("start");
        String orgId = ((AppContext)getActivity().getApplication()).getOrgId();
        String orgGridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
        String roseId = ((AppContext)getActivity().getApplication()).getOrgRoleId();
        mCmdInspectionRecord.setGridCode(orgGridCode);
        mCmdInspectionRecord.setOrgId(orgId);
        mCmdInspectionRecord.setRoleId(roseId);
        String cmdString = GSONUtils.objToJson(mCmdInspectionRecord);
        AddCmdTask addCmdTask = new AddCmdTask();
        addCmdTask.execute(cmdString);
    }

    /**
     * 停止考勤
     */
    public void stopLocation() {
        getInspection();
        if(null != mTextView_inspection) {
            if(!isInspectionIng) {
                mTextView_inspection.setText("上班打卡");
                mTextView_inspection.setTextColor(Color.BLACK);
            }
        }
        if (service != null) {
            getActivity().stopService(service);
        }
    }

    /**
     * Needs mCmdInspectionRecord with its server id set, because that id goes to the trace
     * service. If the location providers are off, the settings screen opens with request code 0,
     * but the service still starts right away without waiting for the user.
     */
    private void startLocation(){
        // 开始考勤
        if (service != null) {
            stopLocation();
        }
        if (!isOPen(mContext)) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
        }
        String loginUid = ((AppContext) getActivity().getApplication()).getLoginUid();
        service = new Intent(getActivity(), CmdTraceInfoService.class);
        service.putExtra("userId", loginUid);
        service.putExtra("recordId", mCmdInspectionRecord.getId());
        getActivity().startService(service);
    }

    /**
     * The LoginView dialog callbacks reuse the same mDialog as the fragment's own tasks, so only
     * one progress message shows at a time.
     */
    @Override
    public void showDialog(String msg) {
        mDialog.setMessage(msg);
        mDialog.show();
    }

    @Override
    public void showDialog(String msg, int max, int progress) {
        mDialog.setMessage(msg);
        mDialog.setMax(max);
        mDialog.setProgress(progress);
        mDialog.show();
    }

    @Override
    public void dismissDialog() {
        mDialog.dismiss();
    }

    /**
     * LoginPresenter reads the stored credentials through these getters.
     */
    @Override
    public String getPassword() {
        return mPreferences.getString(USER_PASSWORD,"");
    }

    /**
     * The Thread object is used only as a Runnable and runs on the UI thread; it is never started
     * as a thread.
     */
    @Override
    public void runOnUiThreadInView(Thread thread) {
        getActivity().runOnUiThread(thread);
    }

    @Override
    public void finishInView() {

    }

    @Override
    public String getUserName() {
        return mPreferences.getString(USER_NAME,"");
    }

    /**
     * Called after switching back online. initView reattaches the online listeners and rebuilds
     * the header and menus, then the index counts load with a dialog. Both parameters are ignored.
     */
    @Override
    public void onLoginSuccess(int gridType,boolean isLocation) {
        initView();
        loadData(true);
    }

    @Override
    public void passwordError() {
    }

    @Override
    public void finish() {

    }

    @Override
    public void clearPassword() {

    }

    @Override
    public void shouModifyDialog(int gridType,long surTimes) {

    }


    /**
     * 下班打卡
     *
     */
    public class SubmitTask extends
            AsyncTask<String, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在进行提交...");
            mDialog.show();
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
           // The time is taken when the response arrives and formatted in the default locale, for
           // example "18:05".
           String timeEx = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
            String address = getCurrentAddress();

            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 更新成功
                showCheckDialog("打卡成功", "下班", timeEx, address, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //清空考勤数据库中的记录
                        dialog.dismiss();
                        // The records must be deleted before stopLocation, so that getInspection
                        // finds none and resets the label and the flag.
                        CmdInspectionRecordDao.getInstance().delAll();
                        if(PARAM_ISTOCHANGEROLE.equals(mStopType)) {
                            stopLocation();
                            //初始化选择角色和机构的界面
                            String userName = mPreferences.getString(USER_NAME, "");
                            new LoadOrgRoseTask(userName).execute((Void) null);
                        } else if(PARAM_ISTOLOGIN.equals(mStopType)) {
                            stopLocation();
                            Intent intent = new Intent(getActivity(), Login4HPActivity.class);
                            intent.putExtra("return", "-1");
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            stopLocation();
                        }
                    }
                });
            } else {
                // 更新失败
                ToastUtils.showToast(mContext, "下班打卡失败，请稍后重试");
            }

        }

        @Override
        protected HttpBasicVo doInBackground(
                String... params) {
            HttpBasicVo httpBasicVo = null;
            try {
                httpBasicVo = CmdInspectionRecordBLL
                        .update(params[0].toString());
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }
            return httpBasicVo;
        }
    }

    /**
     * Returns the cached flag, which is only as current as the last getInspection call or
     * clock-in.
     */
    public boolean isInspecting() {
        return isInspectionIng;
    }

    /**
     * Builds and shows a CheckInDialog with the given title, check type, time and address. Its
     * single button runs listener.
     */
    private void showCheckDialog(String title, String checkType, String time, String address, DialogInterface.OnClickListener listener) {
        CheckInDialog.Builder builder = new CheckInDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setAddress(address);
        builder.setStatus(checkType);
        builder.setTime(time);
        builder.setPositiveButton("我知道了", listener);
        builder.create().show();
    }

    /**
     * Created in onCreate on the main thread. onLocationSuccess posts runnableUi to it.
     */
    private Handler handler = null;
    /**
     * The latest location fix. It is written in onLocationSuccess, uploaded by runnableUi and read
     * for the address in the check dialogs.
     */
    private BDLocation locationEx = null;
    /**
     * Each run creates a new task, because an AsyncTask instance can be executed only once.
     */
    Runnable runnableUi=new Runnable(){
        @Override
        public void run() {
            AddCmdFirstInfo addCmdFirstInfo = new AddCmdFirstInfo();
            addCmdFirstInfo.execute(locationEx);
        }
    };

    /**
     * Saves the location fix locally in the background, then starts AddCmdFirstInfoToServer from
     * onPostExecute on the main thread. The return value is always null and is ignored.
     */
    public class AddCmdFirstInfo extends
            AsyncTask<BDLocation, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("请稍候...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(BDLocation... params) {
            BDLocation bdLocation = params[0];
            //保存坐标
            CmdTraceInfoBLL.save(new CmdTraceInfoDao(mContext),bdLocation, ((AppContext) getActivity().getApplication()).getLoginUid(),mCmdInspectionRecord.getId());
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            AddCmdFirstInfoToServer addCmdFirstInfoToServer = new AddCmdFirstInfoToServer();
            addCmdFirstInfoToServer.execute();
        }
    }

    private class AddCmdFirstInfoToServer extends
                AsyncTask<String, Void, HttpBasicVo> {
            private AppException mException = null;

            @Override
            protected void onPreExecute() {
                mDialog.setMessage("请稍候...");
                mDialog.show();
            }

            @Override
            protected HttpBasicVo doInBackground(String... params) {
                //上传第一条坐标
                CmdTraceInfoDao dao = new CmdTraceInfoDao(mContext);
                // Only the first stored trace point is uploaded, and on success only that point is
                // deleted; the other points stay stored.
                List addcmds = dao.getAllDynaTable();
                if(addcmds.size() > 0) {
                    List infos = new ArrayList();
                    infos.add(addcmds.get(0));
                    String cmdTrastString = GSONUtils.objToJson(infos);
                    HttpBasicVo httpBasicVo = null;
                    try {
                        // addBatch takes a JSON array, so even the single point is wrapped in a
                        // one-element list.
                        httpBasicVo = CmdTraceInfoBLL.addBatch(cmdTrastString);
                        if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            CmdTraceInfoDao cmdTraceInfoDao = new CmdTraceInfoDao(
                                    mContext);
                            cmdTraceInfoDao.delByTraceInfos(infos);
                        }
                    } catch (AppException e) {
                        // Upload errors are only logged. The point stays in the local table,
                        // because deletion happens only after a SUCCESS response.
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(HttpBasicVo result) {
                mDialog.dismiss();
                // Stops the one-shot location fix that AddCmdTask requested, whether or not the
                // upload succeeded.
                MapUtils.stopLocation4Once();
            }
        }

    /**
     * 上班打卡
     *
     */
    private class AddCmdTask extends
            AsyncTask<String, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在进行提交考勤打卡...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(
                String... params) {
            String cmdString = params[0];
            try {
                return  CmdInspectionRecordBLL.add(cmdString);
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            String timeEx = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
            // No fix for this check-in exists yet, so the address comes from any earlier
            // locationEx, or is empty.
            String address = getCurrentAddress();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 更新成功
                mId = result.getData();
                mCmdInspectionRecord.setId(mId);
                CmdInspectionRecordDao.getInstance().add(mCmdInspectionRecord);
                startLocation();
                if(null != mTextView_inspection) {
                    mTextView_inspection.setText("下班打卡");
                    mTextView_inspection.setTextColor(Color.RED);
                }
                isInspectionIng = true;
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("inspect", true);
                editor.apply();
                //触发定位
                MapUtils.startLocation(mContext, MainNewFrag.this, AppConfig.CurrentCoor);
                showCheckDialog("打卡成功", "上班", timeEx, address, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                // 更新失败
                ToastUtils.showToast(mContext, "上班打卡失败，请稍后重试");
            }

        }
    }

    /**
     * Returns an empty string until a location fix has arrived. After that it reads the address
     * field from the fix.
     */
    private String getCurrentAddress() {
        String addresS = "";
        if(locationEx != null) {
            addresS = locationEx.getAddress().address;
        }
        return addresS;
    }

    /**
     * 切换角色登录线程
     *
     */
    public class UserLoginTask extends
            AsyncTask<Void, Integer, HttpBasicVo> {
        private final String mUser;
        private final String mPassword;
        private final String mOrgRoseid;
        private AppException mException = null;
        /**
         * Device identifiers are read once, when the task is constructed on the calling thread.
         */
        private ImsiUtil imsiUtil = new ImsiUtil(mContext);
        private final String imsi;
        private final String imei;
        private final String tel;
        private final Object versionCode;
        private final String mOrgRosename;
        private final int mState;


        UserLoginTask(String user, String password,String orgRoseid,int state,String orgId,String orgRosename) {
            mUser = user;
            mPassword = password;
            mOrgRoseid = orgRoseid;
            mOrgRosename = orgRosename;
            mState = state;
            // The task has no field of its own by this name, so this assigns the fragment's
            // mOrgId.
            mOrgId = orgId;
            imsi= imsiUtil.getImsi();
            imei = imsiUtil.getImei();
            tel = "";
            versionCode = AppContext.getCurrentVersion(mContext);
        }

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在切换角色...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }

            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 登陆成功
                String loginVoString = result.getData();
                // The date format has to match the one in the server's login payload for Gson to
                // parse date fields.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                LoginVo loginVoEx = gson.fromJson(loginVoString, new TypeToken<LoginVo>() {}.getType());
                try {
                    SysUser sysUserEx = loginVoEx.getUser();// 得到了User表的数据
                    ((AppContext) getActivity().getApplication()).saveLoginInfo(sysUserEx);
                    // Menus for the new role are added to the table, and the table is emptied when
                    // none come back. initDate then rebuilds the grid from it.
                    if(loginVoEx.getSysMenus() != null){
                        SysMenuDao.getInstance().addBatch(loginVoEx.getSysMenus());
                    } else {
                        // 将系统菜单表置空
                        List<SysMenu> menus = SysMenuDao.getInstance().queryAll();
                        SysMenuDao.getInstance().deleteAll(menus);
                    }
                    // 获取区域权限码
                    ((AppContext) getActivity().getApplication()).saveGridCode(loginVoEx.getGridcode());
                    // 获取到了orgID
                    if(!StringUtils.isEmpty(loginVoEx.getOrgId())) {
                        ((AppContext) getActivity().getApplication()).saveOrgId(loginVoEx.getOrgId());
                    }
                    // The org role id is saved only when one was chosen, so an empty value keeps
                    // the previous one.
                    if(!StringUtils.isEmpty(mOrgRoseid)){
                        ((AppContext) getActivity().getApplication()).saveOrgRoleId(mOrgRoseid);
                    }
                    ((AppContext) getActivity().getApplication()).saveRoleId(loginVoEx.getRoleId());
                    ((AppContext) getActivity().getApplication()).saveOrgName(loginVoEx.getOrgName() == null ? "" : loginVoEx.getOrgName());
                    ((AppContext) getActivity().getApplication()).saveAreaCodes(loginVoEx.getAreaCodes() == null ? "" : loginVoEx.getAreaCodes());
                    ((AppContext) getActivity().getApplication()).saveToken(loginVoEx.getToken_key());
                    ((AppContext) getActivity().getApplication()).saveEventCode(loginVoEx.getEventItemCode());
                    ((AppContext) getActivity().getApplication()).saveBeSpeGrid(StringUtils.isEmpty(loginVoEx.getBeSpeGrid()) ? "" : loginVoEx.getBeSpeGrid());
                    ((AppContext) getActivity().getApplication()).saveSpeGridCode(StringUtils.isEmpty(loginVoEx.getSpeGridCode()) ? "" : loginVoEx.getSpeGridCode());

                    if(!StringUtils.isEmpty(loginVoEx.getEventItemCodeCG())){
                        ((AppContext) getActivity().getApplication()).saveCgEventCode(loginVoEx.getEventItemCodeCG());
                    }
                    SharedPreferences.Editor editor = mPreferences
                            .edit();
                    editor.putString("token_key", loginVoEx.getToken_key());
                    // Resetting "gesture_ver" means the gesture password must be verified again
                    // after this login.
                    editor.putBoolean("gesture_ver", false);//重新登录要验证手势密码
                    if (!StringUtils.isEmpty(loginVoEx.getOrgId())) {
                        editor.putString("org_id", loginVoEx.getOrgId());
                    }
                    if(!StringUtils.isEmpty(mOrgRoseid)){
                        editor.putString("org_role_id",mOrgRoseid);
                    }
                    if(!StringUtils.isEmpty(mOrgRoseid)){
                        editor.putString("user.roseId",mOrgRoseid);
                    }
                    editor.putString(USER_ROSE_NAME,mOrgRosename);
                    editor.apply();
                    //在主页展示数据
                    loadData(true);
                    initDate();
                    EventBus.getDefault().post(new UpdateGrid());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "切换失败，请退出登录重新尝试！");
                }

            } else {
                ToastUtils.showToast(mContext, "切换失败，请退出登录重新尝试！" + result.getResponseDesc());
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                HttpBasicVo result;
                // Called directly on the background thread; the override only calls super, so
                // nothing on screen changes.
                onProgressUpdate(10);// 进度调整成10
                // A null version code is sent as null; any other value is converted to its string
                // form.
                result = LoginBLL.login(mUser, mPassword,mOrgRoseid, ((AppContext) getActivity().getApplication()).getHostIp(), mOrgId, imei,imsi,tel,versionCode == null ? null : ""+versionCode);

                if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // 在UI线程修改进度条信息
                    getActivity().runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            mDialog.setMessage("正在初始化...");
                        }
                    });
                    // 加载基础参数信息
                    ParamBLL.updateParamInfo();
                }
                return result;
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Fetches the organizations and roles for the account under AppConfig.CURRENT_APP_CODE and
     * shows a non-cancelable picker. The role spinner stays empty until an organization is
     * selected. OK requires a selected role whose id is not "-1", then starts UserLoginTask with
     * the stored credentials, the chosen role and the chosen org.
     */
    public class LoadOrgRoseTask extends
            AsyncTask<Void, Void, HttpBasicVo> {
        private AppException mException = null;
        private String mAccout = null;
        public LoadOrgRoseTask(String accout){
            mAccout = accout;
        }

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在加载机构角色...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                return LoginBLL.getOrgRoles(mAccout,AppConfig.CURRENT_APP_CODE);
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            mDialog.dismiss();
            if (httpBasicVo == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // 请求失败
            if (httpBasicVo.getResponseCode() == HttpBasicVo.FAIL) {
                // 显示错误消息
                ToastUtils.showToast(mContext, httpBasicVo.getResponseDesc()+"，请确认账户输入正确");
                return;
            }

            // 没有返回内容
            String data = httpBasicVo.getData();
            // An empty payload is reported as a user that does not exist.
            if (StringUtils.isEmpty(data)) {
                ToastUtils.showToast(mContext, "不存在用户");
            } else {
                // 响应成功
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                final List<SysOrgRole> orgRoles = gson.fromJson(data,
                        new TypeToken<List<SysOrgRole>>() {
                        }.getType());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View selView = inflater.inflate(R.layout.com_orgrose_selection, null);
                final Spinner orgSpinner = (Spinner) selView.findViewById(R.id.com_orgrose_org);
                final Spinner roseSpinner = (Spinner) selView.findViewById(R.id.com_orgrose_rose);
                // Not cancelable, so the dialog closes only through its OK or cancel button.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(selView).setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
                Button ok = (Button) selView.findViewById(R.id.com_orgrose_ok);
                Button cancel = (Button) selView.findViewById(R.id.com_orgrose_cancel);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SelectionItem sel = (SelectionItem) roseSpinner.getSelectedItem();
                        // An item with id "-1" counts as no choice, just like an empty selection.
                        if (sel == null || sel.getId().equals("-1"))
                            ToastUtils.showToast(mContext, "请先选择");
                        else {
                            mOrgRoseid = sel.getId();
                            mOrgRoseName = sel.getName();
                            dialog.dismiss();
                            // 切换用户请求数据
                            String accout = mPreferences.getString(USER_NAME,"");
                            String pw = mPreferences.getString(USER_PASSWORD,"");
                            mUserLoginTask = new UserLoginTask(accout, pw,mOrgRoseid,0,mOrgId,mOrgRoseName);
                            mUserLoginTask.execute((Void) null);
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                UIHelper.setSpinnerAdaterGravatyRight(orgSpinner, SysOrgRole.getOrgs(orgRoles), mContext, 0);
                initRose(roseSpinner);
                orgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SelectionItem orgSel = (SelectionItem) parent.getSelectedItem();
                        // Choosing the "-1" entry stores "-1" as mOrgId and empties the role list.
                        // Any other org loads the roles matching its code and clears mOrgRoseid,
                        // so a role from the previous org cannot be submitted.
                        if(orgSel.getId().equals("-1")){
                            mOrgId = orgSel.getId();
                            initRose(roseSpinner);
                        }
                        else {
                            mOrgId = orgSel.getId();
                            List<SelectionItem> roses = SysOrgRole.getRoses(orgRoles, orgSel.getCode());
                            UIHelper.setSpinnerAdaterGravatyRight(roseSpinner, roses, mContext, 0);
                            mOrgRoseid = null;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        }
    }

    /**
     * Filled by the ID card flow in onActivityResult and by a successful upload here, then passed
     * to RecurrentPopulationAddActivity.
     */
    private String headImgAttachmentInfo;//头像附件
    private String headImgPath;
    private ProgressDialog mAddProgressDialog;

    private IdCardVo idCardVo = null;

    /**
     * Uploads the head image at headImgPath, ignoring the task argument, as a single-entry file
     * map under the key "0". An empty path or a missing file returns null. An AppException becomes
     * a FAIL result carrying the exception message.
     */
    public class AddPopuHeadImgAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            // A separate, non-cancelable dialog is created for each upload instead of reusing
            // mDialog.
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo = null;
            try {
                if(StringUtils.isEmpty(headImgPath)) {
                    return httpBasicVo;
                } else {
                    File file = new File(headImgPath);
                    if(!file.exists()) {
                        return httpBasicVo;
                    }

                    Map<String, File> fileMap = new HashMap<>();
                    fileMap.put("0", file);
                    httpBasicVo = PopulationBLL.addheadImg(fileMap);
                }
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
            mAddProgressDialog.dismiss();
            // A null result from a missing file counts as a failed upload.
            if(httpBasicVo == null) {
                ToastUtils.showToast(mContext, "上传头像失败");
                return;
            }
            // Only SUCCESS counts as an upload; on any other code (1, 4 when the request itself
            // failed, -1) the add screen still opens with the card, without the head.
            if(httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS){
                ToastUtils.showToast(mContext, "上传头像失败" + (StringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? "" : httpBasicVo.getResponseDesc()));
                startActivity(new Intent(mContext, RecurrentPopulationAddActivity.class).putExtra("populationId", "").putExtra("state", 0).putExtra("idCardVo", idCardVo));
            }  else {
                ToastUtils.showToast(mContext, "上传头像成功");
                // The attachment info returned by the server is kept in the field and passed on
                // together with the path.
                headImgAttachmentInfo = httpBasicVo.getData();
                //跳转到新增人口页面
                Intent intent = new Intent(mContext, RecurrentPopulationAddActivity.class);
                intent.putExtra("populationId" ,"");
                intent.putExtra("state", 0);
                intent.putExtra("idCardVo", idCardVo);
                intent.putExtra("headImgPath", headImgPath);
                intent.putExtra("headImgAttachmentInfo", headImgAttachmentInfo);
                startActivity(intent);
            }
        }
    }

}
