/*
 * Drives a three-tab house inspection form: a doorplate check, the house details, and the water,
 * electricity and sewage details. The RadioGroup selection swaps one kept view at a time into a
 * FrameLayout, and the radio buttons cannot be tapped, so only code moves between tabs. The submit
 * button (tag 2) advances tab by tab. Its last step sends the water form, the edited house record
 * and a check record, either as a chain of online AsyncTasks or, when the stored login type is
 * offline, as local DAO writes plus queued SbssDataSync rows. mHouse holds the loaded house fields
 * and mHouseDataMap the values to send, while mAllView, mNullView and mTroubleView track the
 * generated field rows and which of them changed. onCreate must run before onCreateView, which
 * builds the views and starts loading data; onActivityCreated then wires the listeners and selects
 * the first tab.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseWaterDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseRelatedUnitInfoVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseRelatedActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.OnDeleteClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 房屋核查第一页界面
 */

public class SbssHouseInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Bundle key shared by newInstance, which stores the SbssPageConnectInfo, and onCreate, which
     * reads it back; both must use the same string or mPageInfo stays null.
     */
    private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";
    /**
     * Intent extra key that carries the clicked button's tag to EventCollectActivity;
     * onActivityResult reads the same key from the returned extras and locks the doorplate
     * controls only when the value is 1.
     */
    private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";
    /**
     * Request code used for both event-report launches, the doorplate one and the hidden-trouble
     * one; onActivityResult tells them apart by the selected tab and by hidden_trouble_flag in the
     * returned parameters, not by this code.
     */
    private static final int ARG_PARAM_REQUEST_CODE = 123;
    /**
     * Result code that makes onActivityResult run the final commit whatever the request code was;
     * it is public so the activity opened from the water tab can return it.
     */
    public static final int ARG_PARAM_RESPONSE_CODE = 6668;

    /**
     * Page data of the house being inspected. Its id is the house id in every query, upload and
     * queued record, and its address, grid code and names seed the event reports.
     */
    private SbssPageConnectInfo mPageInfo;


    /**
     * Set when the doorplate check box is ticked or a doorplate event has been reported.
     * setSureButtonStatus and onActivityResult write it, and onClick case 2 reads it on the
     * doorplate tab.
     */
    private boolean mHasTroubleChecked_first = false;
    /**
     * Set when any house field differs from the loaded record or the note is filled. Taps on
     * string-tagged rows can set or clear it, while getmHasTroubleChecked_second only ever sets
     * it.
     */
    private boolean mHasTroubleChecked_second = false;

    // 门牌核查信息项
    private View mView_doorplate_info;

    // 户信息
    private View mView_house_info;

    // 户的扩展说明
    private View mSbss_inspect_house_info_extra;
    /**
     * Free-text note under the house fields. Its text is copied into mHouseDataMap as
     * "instruction" before updates, and non-empty text on its own counts as a change.
     */
    private EditText mSbss_inspect_house_info_extra_edittext;

    // 水电气信息
    private View mView_water_info;
    private EditText mEditText_river_name;

    private EditText mEditText_river_manager;
    private EditText mEditText_water_use;
    private EditText mEditText_electricity_use;
    private EditText mEditText_remark;
    private TextView mTextView_enterprise_name;
    private TextView mRiver_distance_sign;
    private TextView mRiver_distance_tv;
    private TagFlowLayout mRiver_distance_sel;
    /**
     * Options for the river-distance tags, loaded from SysParamDao. Tag positions in
     * mRiver_distance_sel index this list, so setInitData and submitWaterInfo depend on its order;
     * each other *_select list plays the same role for its own tag layout.
     */
    private List<SelectionItem> mRiver_distance_select;
    private TextView mSewage_foam_sign;
    private TextView mSewage_foam_tv;
    private TagFlowLayout mSewage_foam_sel;
    private List<SelectionItem> mSewage_foam_select;
    private TextView mSewage_oilgroove_sign;
    private TextView mSewage_oilgroove_tv;
    private TagFlowLayout mSewage_oilgroove_sel;
    private List<SelectionItem> mSewage_oilgroove_select;
    private TextView mSewage_colour_sign;
    private TextView mSewage_colour_tv;
    private TagFlowLayout mSewage_colour_sel;
    private List<SelectionItem> mSewage_colour_select;
    private TextView mSewage_smell_sign;
    private TextView mSewage_smell_tv;
    private TagFlowLayout mSewage_smell_sel;
    private List<SelectionItem> mSewage_smell_select;
    private TextView mProduction_industry_sign;
    private TextView mProduction_industry_tv;
    private TagFlowLayout mProduction_industry_sel;
    private List<SelectionItem> mProduction_industry_select;
    private TextView mProduction_agriculture_sign;
    private TextView mProduction_agriculture_tv;
    private TagFlowLayout mProduction_agriculture_sel;
    private List<SelectionItem> mProduction_agriculture_select;
    private TextView mProduction_service_sign;
    private TextView mProduction_service_tv;
    private TagFlowLayout mProduction_service_sel;
    private List<SelectionItem> mProduction_service_select;

    /**
     * Default shared preferences, read once in onCreate for the login type.
     */
    private SharedPreferences mPreferences;
    private CheckBox water_checkBox;
    private LinearLayout water_info_layout;
    /**
     * Id of the existing water record for this house. When it is empty, submitWaterInfo inserts a
     * new record with a fresh UUID; otherwise it updates this id. setData fills it from the loaded
     * record.
     */
    private String mWaterInfoId = "";
    private View mRiver_name;
    private View mRiver_manager;
    private View mWater_use;
    private View mElectricity_use;
    private View mEnterprise_name;
    private View mRiver_distance;
    private View mSewage_colour;
    private View mSewage_smell;
    private View mSewage_foam;
    private View mSewage_oilgroove;
    private View mProduction_industry;
    private View mProduction_agriculture;
    private View mProduction_service;
    private View mRemark;
    private ClickToRetractView mSewage_title;
    private LinearLayout mSewage;
    private ClickToRetractView mProduction_management_title;
    private LinearLayout mProduction_management;


    /**
     * Comma-joined codes of the selected tags, built by submitWaterInfo and sent in the water
     * form. Each is built by appending "code," for every selected tag and trimming the final
     * comma.
     */
    private String sewage_foam = "";
    private String sewage_oilgroove = "";
    private String sewage_colour = "";
    private String sewage_smell = "";
    private String river_distance = "";
    private String production_industry = "";
    private String production_agriculture = "";
    private String production_service = "";

    private FrameLayout mSbss_framelayout;
    // 水电气信息 初始默认数据
    private Map<String, Object> mInitWaterInfoMap;

    // 门牌核查信息 检查框
    private CheckBox mSbss_house_inspect_doorplate_check_checkbox;

    // 门牌核查信息 上报事件按钮
    private Button mSbss_house_inspect_doorplate_check_btn;

    // 门牌核查选项
    private View mSbss_house_inspect_doorplate_check_view;

    private Context mContext;

    /**
     * Rows for house fields that had a value when built, keyed by field name.
     * getmHasTroubleChecked_second compares their content against mHouse, and getTroubleStr copies
     * their content into mHouseDataMap.
     */
    private Map<String, View> mAllView = new HashMap<>();

    /**
     * Rows currently marked as changed, a subset of mAllView. A row enters either when tapped
     * (pink background, toggled in onClick) or when getmHasTroubleChecked_second finds content
     * that differs from mHouse; getTroubleStr lists these under modified info.
     */
    private Map<String, View> mTroubleView = new HashMap<>();

    /**
     * Rows for house fields that were null when built. Any content typed into one counts as new
     * information, and getTroubleStr lists it under added info.
     */
    private Map<String, View> mNullView = new HashMap<>();

    private RadioGroup mSbss_house_inspect_radio_group;
    private RadioButton mSbss_house_inspect_door_info;
    private RadioButton mSbss_house_inspect_house_info;
    private RadioButton mSbss_house_inspect_water_info;
    private Button mSbss_house_inspect_sure_btn;
    private View mView;
    /**
     * Progress dialog shared by two tasks. AddCheckRecordAsyncTask creates and shows it, and
     * UpdateStatusAsyncTask dismisses it after the chained status update, so it stays up across
     * both requests; AddCheckRecordAsyncTask dismisses it itself only when its own request fails.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Maps a house field name to the SysParam type code of its option list. Fields with an entry
     * are built as spinners and their displayed names are turned back into codes; fields without
     * one are free text.
     */
    private Map<String, String> mParanTypeCodeMap = new HashMap<>();

    /**
     * Names of the required house fields passed to UIHelper.checkData. It starts as the non-rental
     * array, and setNecessary swaps it for the rental array and back.
     */
    private String[] houseNecessary;
    /**
     * Grid entry codes from the "sbss_entry_item_relation"/"house_check" parameter, split on
     * commas; only the first is sent as gridEntryItem with a doorplate event.
     */
    private String[] mGridEntryCodes;

    /**
     * Layout that receives one row per house field from getNullValueView.
     */
    private LinearLayout mSbss_house_info_lin;

    /**
     * Raw field map of the loaded house, with every value as a string. It is the baseline for
     * change detection and supplies the address, road name, doorplate and room number.
     */
    private Map<String, String> mHouse;

    /**
     * Values to submit. It starts as a copy of mHouse with empty or "null" strings stored as null,
     * gains userId and creator, and receives the edited values from getTroubleStr before an
     * update.
     */
    private Map<String, Object> mHouseDataMap = new HashMap<>();

    /**
     * Address shown on the house tab, taken from the record or assembled by getAddressValue.
     */
    private String mAddress = "";
    private String mLogin_type;

    /**
     * Dash-separated grid code of the logged-in organisation; setHouseData looks up each of its
     * prefixes to name the first parts of the address.
     */
    private String mOrgGridCode;

    // 是否是出租屋
    private boolean isRental_housing;

    /**
     * 出租屋时必填的信息项
     */
    private View mBeds;

    private View mRentalArea;

    private View mMax_resident;

    private View mSigned_responseble;

    /**
     * Set by the real_use_way spinner listener: true after a refused selection, false after any
     * other.
     */
    private boolean mIsHouseRealUseWayError;

    private View mHouse_property;

    private View mHouseRealUse;

    /**
     * Row for hidden_trouble_status. After a hidden-trouble event comes back, onActivityResult
     * disables its button and shows "有" (has).
     */
    private View mHiddenTroubleView;

    private TextView mTextView_address;

    /**
     * Stores the page info as a Serializable argument, so the system can recreate the fragment
     * with the same data; callers should create the fragment through this method.
     */
    public static SbssHouseInspectFrag newInstance(SbssPageConnectInfo pageInfo) {
        SbssHouseInspectFrag fragment = new SbssHouseInspectFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, pageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPageInfo stays null, and from onCreateView on the fragment reads its
        // id.
        if (getArguments() != null) {
            mPageInfo = (SbssPageConnectInfo) getArguments().getSerializable(ARG_PARAM_SBSS_PAGE_INFO);
        }
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing preference means online. Every online/offline branch in the fragment compares
        // against this single value, which chooses between network tasks and local DAO plus
        // sync-queue writes.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);

        // Must run before onCreateView builds the house rows, because getNullValueView chooses a
        // spinner or a text row from this map.
        setParamMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_sbss_house_inspect, container, false);
        // The three tab bodies are inflated once, left unattached and kept in fields.
        // onCheckedChanged(RadioGroup) moves them in and out of the FrameLayout, so entered values
        // survive tab switches.
        mView_doorplate_info = inflater.inflate(R.layout.view_sbss_house_inspect_doorlpate, container, false);
        mView_house_info = inflater.inflate(R.layout.view_sbss_house_inspect_house, container, false);
        mView_water_info = inflater.inflate(R.layout.activity_sbss_house_inspect_water_info, container, false);

        mView_house_info.findViewById(R.id.sbss_unit_add_house).setVisibility(View.GONE);

        // A null login leaves mUseId and mUseName null; mUseId is sent as the user in attachment
        // deletion.
        SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        mOrgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
        if (user != null) {
            mUseId = user.getId();
            mUseName = user.getName();
        }

        // The name of this parameter is read directly. An empty name leaves mGridEntryCodes null,
        // and doorplate events then carry an empty gridEntryItem.
        String gridCodes = SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "house_check").getName();
        if (!StringUtils.isEmpty(gridCodes)) {
            mGridEntryCodes = gridCodes.split(",");
        }

        // Views are looked up before any data arrives, because setHouseData writes into
        // mTextView_address and mSbss_house_info_lin and the water loaders write into the water
        // views.
        initView();
        initWaterInfoView();

        houseNecessary = getResources().getStringArray(R.array.sbss_inspect_house_necessarily_info1);
        // Online, the house is fetched asynchronously and its rows appear later in onPostExecute.
        // Offline, it is read from SbssHouseDao at once and the rows exist before this method
        // returns.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            new GetInspectDoorPlateAsyncTask().execute();
        } else {
            getInspectDoorPlateLocalInfo(null);
        }
        initNameData();
        // The galleries live in the doorplate view. Online, setHouseData later calls getAtta,
        // which downloads the existing photos into them.
        loadfileupUi(mView_doorplate_info);
        // Fills mPopNum and mUnitNum, which the real_use_way spinner checks before it accepts code
        // "21".
        queryPopAndUnitNum();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The check box's tag 1 is what onCheckedChanged(CompoundButton) tests. The same tag on
        // the report button routes onClick to case 1, and tag 2 on the submit button routes it to
        // case 2.
        mSbss_house_inspect_doorplate_check_checkbox.setOnCheckedChangeListener(this);

        // 门牌核查界面的检查框
        mSbss_house_inspect_doorplate_check_checkbox.setTag(1);
        mSbss_house_inspect_radio_group.setOnCheckedChangeListener(this);
        // 门牌核查界面的上报事件按钮
        mSbss_house_inspect_doorplate_check_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
        mSbss_house_inspect_doorplate_check_btn.setTag(1);

        // 提交核查记录按钮的监听
        mSbss_house_inspect_sure_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
        // 2代表提交
        mSbss_house_inspect_sure_btn.setTag(2);

        // Checking the first radio after the group listener is registered fires
        // onCheckedChanged(RadioGroup), and that is what first puts the doorplate view into the
        // container.
        mSbss_house_inspect_door_info.setChecked(true);

        // Runs last so that a saved offline record can re-tick the doorplate box or jump straight
        // to the house tab, overriding the default tab chosen above.
        setOfflineDate();
    }

    private void initView() {

        // 门牌选项
        mSbss_house_inspect_doorplate_check_view = mView_doorplate_info
                .findViewById(R.id.sbss_house_inspect_doorplate_sure);
        mSbss_house_inspect_doorplate_check_checkbox = (CheckBox) mSbss_house_inspect_doorplate_check_view
                .findViewById(R.id.item_checkbox);
        mSbss_house_inspect_doorplate_check_btn = (Button) mSbss_house_inspect_doorplate_check_view
                .findViewById(R.id.item_event_add_btn);

        // 户核查信息
        mSbss_house_info_lin = (LinearLayout) mView_house_info.findViewById(R.id.sbss_inspect_house_info_lin);
        mSbss_inspect_house_info_extra = mView_house_info.findViewById(R.id.sbss_inspect_house_info_extra);
        mView_house_info.findViewById(R.id.sbss_unit_inspect_atta).setVisibility(View.GONE);
        mSbss_inspect_house_info_extra_edittext = (EditText) mSbss_inspect_house_info_extra
                .findViewById(R.id.item_content);
        mSbss_inspect_house_info_extra.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mSbss_framelayout = (FrameLayout) mView.findViewById(R.id.container);

        mSbss_house_inspect_radio_group = (RadioGroup) mView.findViewById(R.id.sbss_house_inspect_radio_group);
        mSbss_house_inspect_door_info = (RadioButton) mView.findViewById(R.id.sbss_house_inspect_door_radio);

        // The three radios cannot be tapped. Tabs change only through setChecked calls in the
        // submit flow, in setOfflineDate and in the result handlers.
        mSbss_house_inspect_door_info.setClickable(false);

        mSbss_house_inspect_house_info = (RadioButton) mView.findViewById(R.id.sbss_house_inspect_infp_radio);

        mSbss_house_inspect_house_info.setClickable(false);

        mSbss_house_inspect_water_info = (RadioButton) mView.findViewById(R.id.sbss_house_inspect_water_info_radio);
        mSbss_house_inspect_water_info.setClickable(false);
        mSbss_house_inspect_sure_btn = (Button) mView.findViewById(R.id.sbss_house_inspect_sure_btn);

        UIHelper.setWaterMarkTextBg(mView, mContext, null);

        sbss_house_detail_address = mView_house_info.findViewById(R.id.sbss_house_detail_address);
        sbss_house_detail_address.setVisibility(View.VISIBLE);
        mTextView_address = (TextView) sbss_house_detail_address.findViewById(R.id.item_content);
        mTextView_address.setSingleLine(false);
        UIHelper.setViewNameConfig(sbss_house_detail_address, "房屋套地址：");
    }

    private void initWaterInfoView() {
        water_checkBox = (CheckBox) mView_water_info.findViewById(R.id.water_checkBox);
        water_info_layout = (LinearLayout) mView_water_info.findViewById(R.id.water_info_layout);
        // The detail layout follows the check box. The listener fires only on an actual change,
        // which is why the water loaders toggle the box twice when it already has the target
        // state.
        water_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    water_info_layout.setVisibility(View.VISIBLE);
                } else {
                    water_info_layout.setVisibility(View.GONE);
                }
            }
        });

        mRiver_name = mView_water_info.findViewById(R.id.sbss_house_inspect_river_name);// 河涌名
        mRiver_manager = mView_water_info.findViewById(R.id.sbss_house_inspect_river_manager);// 河长
        mWater_use = mView_water_info.findViewById(R.id.sbss_house_inspect_water_use);// 用水量
        mElectricity_use = mView_water_info.findViewById(R.id.sbss_house_inspect_electricity_use);// 用电量
        mEnterprise_name = mView_water_info.findViewById(R.id.sbss_house_inspect_production_enterprise);// 生产企业名称
        mRemark = mView_water_info.findViewById(R.id.sbss_house_inspect_remark);// 备注

        mEditText_river_name = (EditText) mRiver_name.findViewById(R.id.item_content);
        mEditText_river_manager = (EditText) mRiver_manager.findViewById(R.id.item_content);
        mEditText_water_use = (EditText) mWater_use.findViewById(R.id.item_content);
        mEditText_electricity_use = (EditText) mElectricity_use.findViewById(R.id.item_content);
        mTextView_enterprise_name = (TextView) mEnterprise_name.findViewById(R.id.item_content);
        mTextView_enterprise_name.setSingleLine(false);
        mEditText_remark = (EditText) mRemark.findViewById(R.id.item_content);

        // Use amounts take a numeric keyboard; submitWaterInfo sends the text as typed, and
        // commitWaterInfo drops these entries when they are empty.
        mEditText_water_use.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText_electricity_use.setInputType(InputType.TYPE_CLASS_NUMBER);

        UIHelper.setViewNameConfig(mRiver_name, "距离较近河涌名");
        UIHelper.setViewNameConfig(mRiver_manager, "镇/街河长");
        UIHelper.setViewNameConfig(mWater_use, "用水量");
        UIHelper.setViewNameConfig(mElectricity_use, "用电量");
        UIHelper.setViewNameConfig(mEnterprise_name, "生产经营企业名称");
        UIHelper.setViewNameConfig(mRemark, "备注");

        UIHelper.setViewSignInvisible(mRiver_name);
        UIHelper.setViewSignInvisible(mRiver_manager);
        UIHelper.setViewSignInvisible(mWater_use);
        UIHelper.setViewSignInvisible(mElectricity_use);
        UIHelper.setViewSignInvisible(mEnterprise_name);
        UIHelper.setViewSignInvisible(mRemark);

        mInitWaterInfoMap = new HashMap<>();
        // 距离河流
        mRiver_distance = mView_water_info.findViewById(R.id.sbss_house_inspect_river_distance);
        mRiver_distance_sign = (TextView) mRiver_distance.findViewById(R.id.item_sign);
        mRiver_distance_tv = (TextView) mRiver_distance.findViewById(R.id.body_textview);
        mRiver_distance_sel = (TagFlowLayout) mRiver_distance.findViewById(R.id.info_select);
        // Each tag group allows a single selection, yet setInitData and submitWaterInfo still
        // handle comma-joined codes, so the stored format remains a list.
        mRiver_distance_sel.setMaxSelectCount(1);
        mRiver_distance_tv.setText("距离河涌");
        mRiver_distance_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_distanceRiver");
        mRiver_distance_sel.setAdapter(getTagAdapter(mRiver_distance_select));
        setOnTagClickListener(mRiver_distance_sel, null, mRiver_distance_select);
        // The first option whose isDef is "Y" is preselected and stored in mInitWaterInfoMap under
        // its submitted key, so an untouched form compares equal to its defaults. With no default
        // the key is absent and counts as empty. Every tag group below repeats this pattern.
        if (mRiver_distance_select != null && mRiver_distance_select.size() > 0) {
            for (int i = 0; i < mRiver_distance_select.size(); i++) {
                String isDef = mRiver_distance_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mRiver_distance_select.get(i).getCode(), mRiver_distance_select, mRiver_distance_sel);
                    mInitWaterInfoMap.put("river_distance", mRiver_distance_select.get(i).getCode());
                    break;
                }
            }
        }

        // A ClickToRetractView bound to the sewage layout through setViewGroup; the production
        // section further down is wired the same way.
        mSewage_title = (ClickToRetractView) mView_water_info.findViewById(R.id.sbss_house_inspect_sewage_title);
        mSewage = (LinearLayout) mView_water_info.findViewById(R.id.sbss_house_inspect_sewage);
        mSewage_title.setTitle("污水表观");
        mSewage_title.setViewGroup(mSewage);
        mSewage_title.setChecked(false);

        mSewage_colour = mView_water_info.findViewById(R.id.sbss_house_inspect_sewage_colour);
        mSewage_colour_sign = (TextView) mSewage_colour.findViewById(R.id.item_sign);
        mSewage_colour_tv = (TextView) mSewage_colour.findViewById(R.id.body_textview);
        mSewage_colour_sel = (TagFlowLayout) mSewage_colour.findViewById(R.id.info_select);
        mSewage_colour_sel.setMaxSelectCount(1);
        mSewage_colour_tv.setText("颜色");
        mSewage_colour_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_sewage_color");
        mSewage_colour_sel.setAdapter(getTagAdapter(mSewage_colour_select));
        setOnTagClickListener(mSewage_colour_sel, null, mSewage_colour_select);
        if (mSewage_colour_select != null && mSewage_colour_select.size() > 0) {
            for (int i = 0; i < mSewage_colour_select.size(); i++) {
                String isDef = mSewage_colour_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mSewage_colour_select.get(i).getCode(), mSewage_colour_select, mSewage_colour_sel);
                    mInitWaterInfoMap.put("sewage_colour", mSewage_colour_select.get(i).getCode());
                    break;
                }
            }
        }

        mSewage_smell = mView_water_info.findViewById(R.id.sbss_house_inspect_sewage_smell);
        mSewage_smell_sign = (TextView) mSewage_smell.findViewById(R.id.item_sign);
        mSewage_smell_tv = (TextView) mSewage_smell.findViewById(R.id.body_textview);
        mSewage_smell_sel = (TagFlowLayout) mSewage_smell.findViewById(R.id.info_select);
        mSewage_smell_sel.setMaxSelectCount(1);
        mSewage_smell_tv.setText("气味");
        mSewage_smell_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_sewage_smell");
        mSewage_smell_sel.setAdapter(getTagAdapter(mSewage_smell_select));
        setOnTagClickListener(mSewage_smell_sel, null, mSewage_smell_select);
        if (mSewage_smell_select != null && mSewage_smell_select.size() > 0) {
            for (int i = 0; i < mSewage_smell_select.size(); i++) {
                String isDef = mSewage_smell_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mSewage_smell_select.get(i).getCode(), mSewage_smell_select, mSewage_smell_sel);
                    mInitWaterInfoMap.put("sewage_smell", mSewage_smell_select.get(i).getCode());
                    break;
                }
            }
        }

        mSewage_foam = mView_water_info.findViewById(R.id.sbss_house_inspect_sewage_foam);
        mSewage_foam_sign = (TextView) mSewage_foam.findViewById(R.id.item_sign);
        mSewage_foam_tv = (TextView) mSewage_foam.findViewById(R.id.body_textview);
        mSewage_foam_sel = (TagFlowLayout) mSewage_foam.findViewById(R.id.info_select);
        mSewage_foam_sel.setMaxSelectCount(1);
        mSewage_foam_tv.setText("泡沫");
        mSewage_foam_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_sewage_foam");
        mSewage_foam_sel.setAdapter(getTagAdapter(mSewage_foam_select));
        setOnTagClickListener(mSewage_foam_sel, null, mSewage_foam_select);
        if (mSewage_foam_select != null && mSewage_foam_select.size() > 0) {
            for (int i = 0; i < mSewage_foam_select.size(); i++) {
                String isDef = mSewage_foam_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mSewage_foam_select.get(i).getCode(), mSewage_foam_select, mSewage_foam_sel);
                    mInitWaterInfoMap.put("sewage_foam", mSewage_foam_select.get(i).getCode());
                    break;
                }
            }
        }

        mSewage_oilgroove = mView_water_info.findViewById(R.id.sbss_house_inspect_sewage_oilgroove);
        mSewage_oilgroove_sign = (TextView) mSewage_oilgroove.findViewById(R.id.item_sign);
        mSewage_oilgroove_tv = (TextView) mSewage_oilgroove.findViewById(R.id.body_textview);
        mSewage_oilgroove_sel = (TagFlowLayout) mSewage_oilgroove.findViewById(R.id.info_select);
        mSewage_oilgroove_sel.setMaxSelectCount(1);
        mSewage_oilgroove_tv.setText("油污");
        mSewage_oilgroove_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_sewage_greasyDirt");
        mSewage_oilgroove_sel.setAdapter(getTagAdapter(mSewage_oilgroove_select));
        setOnTagClickListener(mSewage_oilgroove_sel, null, mSewage_oilgroove_select);
        if (mSewage_oilgroove_select != null && mSewage_oilgroove_select.size() > 0) {
            for (int i = 0; i < mSewage_oilgroove_select.size(); i++) {
                String isDef = mSewage_oilgroove_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mSewage_oilgroove_select.get(i).getCode(), mSewage_oilgroove_select, mSewage_oilgroove_sel);
                    mInitWaterInfoMap.put("sewage_oilgroove", mSewage_oilgroove_select.get(i).getCode());
                    break;
                }
            }
        }

        mProduction_management_title = (ClickToRetractView) mView_water_info
                .findViewById(R.id.sbss_house_inspect_production_management_title);
        mProduction_management = (LinearLayout) mView_water_info.findViewById(R.id.sbss_house_inspect_production_management);
        mProduction_management_title.setTitle("生产经营");
        mProduction_management_title.setViewGroup(mProduction_management);
        mProduction_management_title.setChecked(false);

        mProduction_industry = mView_water_info.findViewById(R.id.sbss_house_inspect_production_industry);// 工业
        mProduction_industry_sign = (TextView) mProduction_industry.findViewById(R.id.item_sign);
        mProduction_industry_tv = (TextView) mProduction_industry.findViewById(R.id.body_textview);
        mProduction_industry_sel = (TagFlowLayout) mProduction_industry.findViewById(R.id.info_select);
        mProduction_industry_sel.setMaxSelectCount(1);
        mProduction_industry_tv.setText("工业");
        mProduction_industry_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_lineOp_industry");
        mProduction_industry_sel.setAdapter(getTagAdapter(mProduction_industry_select));
        setOnTagClickListener(mProduction_industry_sel, null, mProduction_industry_select);
        if (mProduction_industry_select != null && mProduction_industry_select.size() > 0) {
            for (int i = 0; i < mProduction_industry_select.size(); i++) {
                String isDef = mProduction_industry_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mProduction_industry_select.get(i).getCode(), mProduction_industry_select,
                            mProduction_industry_sel);
                    mInitWaterInfoMap.put("production_industry", mProduction_industry_select.get(i).getCode());
                    break;
                }
            }
        }

        mProduction_agriculture = mView_water_info.findViewById(R.id.sbss_house_inspect_production_agriculture);// 农业
        mProduction_agriculture_sign = (TextView) mProduction_agriculture.findViewById(R.id.item_sign);
        mProduction_agriculture_tv = (TextView) mProduction_agriculture.findViewById(R.id.body_textview);
        mProduction_agriculture_sel = (TagFlowLayout) mProduction_agriculture.findViewById(R.id.info_select);
        mProduction_agriculture_sel.setMaxSelectCount(1);
        mProduction_agriculture_tv.setText("农业");
        mProduction_agriculture_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_lineOp_agriculture");
        mProduction_agriculture_sel.setAdapter(getTagAdapter(mProduction_agriculture_select));
        setOnTagClickListener(mProduction_agriculture_sel, null, mProduction_agriculture_select);
        if (mProduction_agriculture_select != null && mProduction_agriculture_select.size() > 0) {
            for (int i = 0; i < mProduction_agriculture_select.size(); i++) {
                String isDef = mProduction_agriculture_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mProduction_agriculture_select.get(i).getCode(), mProduction_agriculture_select,
                            mProduction_agriculture_sel);
                    mInitWaterInfoMap.put("production_agriculture", mProduction_agriculture_select.get(i).getCode());
                    break;
                }
            }
        }

        mProduction_service = mView_water_info.findViewById(R.id.sbss_house_inspect_production_service);// 服务业
        mProduction_service_sign = (TextView) mProduction_service.findViewById(R.id.item_sign);
        mProduction_service_tv = (TextView) mProduction_service.findViewById(R.id.body_textview);
        mProduction_service_sel = (TagFlowLayout) mProduction_service.findViewById(R.id.info_select);
        mProduction_service_sel.setMaxSelectCount(1);
        mProduction_service_tv.setText("服务业");
        mProduction_service_select = SysParamDao.getInstance()
                .getParamListWithSeqByCode("wb_lineOp_service");
        mProduction_service_sel.setAdapter(getTagAdapter(mProduction_service_select));
        setOnTagClickListener(mProduction_service_sel, null, mProduction_service_select);
        if (mProduction_service_select != null && mProduction_service_select.size() > 0) {
            for (int i = 0; i < mProduction_service_select.size(); i++) {
                String isDef = mProduction_service_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
                    setInitData(mProduction_service_select.get(i).getCode(), mProduction_service_select,
                            mProduction_service_sel);
                    mInitWaterInfoMap.put("production_service", mProduction_service_select.get(i).getCode());
                    break;
                }
            }
        }
    }

    // 标签默认初始数据
    private void setInitData(String code, List<SelectionItem> select, TagFlowLayout sel) {
        // Selects tags by code: each comma-separated code is matched to the first option with that
        // code, and the matching positions become the adapter's selection. For example, "2,5"
        // against options coded "1","2","5" gives positions {1, 2}. An empty code leaves the
        // current selection alone; codes with no match are ignored, and if none match an empty set
        // is applied.
        if (!StringUtils.isEmpty(code)) {
            Set<Integer> set = new HashSet<Integer>();
            String[] codes = code.split(",");
            if (codes != null && codes.length > 0) {
                for (int i = 0; i < codes.length; i++) {
                    for (int j = 0; j < select.size(); j++) {
                        if (select.get(j).getCode().equals(codes[i])) {
                            set.add(j);
                            break;
                        }
                    }
                }
            }
            sel.getAdapter().setSelectedList(set);
        }
    }

    // 设置TagFlowLayout事件监听
    public void setOnTagClickListener(TagFlowLayout tag, final View sign, final List<SelectionItem> select) {
        // The listener does nothing and returns false. The selection state is kept by the
        // TagFlowLayout itself and read later through getSelectedList; the sign parameter is not
        // touched.
        tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
    }

    // 水电气信息  设置TagFlowLayout数据源
    public TagAdapter getTagAdapter(final List<SelectionItem> select) {
        // Each option becomes a centred TextView whose width is a third of the screen minus 27dp,
        // so three tags fit in a row. For example, a 1080px-wide screen at density 3 gives 360 −
        // 81 = 279px per tag, plus the 14px right margin.
        TagAdapter<SelectionItem> adapter = new TagAdapter<SelectionItem>(select) {
            @Override
            public View getView(FlowLayout parent, int position, SelectionItem s) {
                final TextView tv = new TextView(mContext);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 14, 13);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                params.width = width / 3 - DensityUtil.dip2px(mContext, 27.0F);
                tv.setLayoutParams(params);
                tv.setText(s.getName());
                tv.setBackgroundResource(R.drawable.event_tag_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
                return tv;
            }
        };
        return adapter;
    }

    // 水电气信息 根据房屋id获取表单信息
    private void getWaterInfoByHouseId() {
        // Online, the query "qryWaterByHouseId" runs inside ProgressLoading, whose sendMessage
        // flag picks workSucessed or workFailued; offline, SbssHouseWaterDao is read directly.
        // Both paths end by calling getUnitByHouseId, so enterprise names load after the water
        // form. An online reply that is null or carries a non-zero code goes no further.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("house_id", mPageInfo.getId());
                    String param = GSONUtils.objToJson(map);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(param, "qryWaterByHouseId");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null) {
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Log.d("doorplate", vo.getData());
                            List<SbssHouseWaterForm> list = (List<SbssHouseWaterForm>) GSONUtils.fromJson(vo.getData(),
                                    new TypeToken<List<SbssHouseWaterForm>>() {
                                    }.getType());
                            // No water record: the box must end unchecked with the layout hidden.
                            // When it is already unchecked, setChecked(true) and then false forces
                            // the listener to run and apply GONE.
                            if (list == null || list.size() == 0) {
                                if (water_checkBox.isChecked()) {
                                    water_checkBox.setChecked(false);
                                } else {
                                    water_checkBox.setChecked(true);
                                    water_checkBox.setChecked(false);

                                }
                                getUnitByHouseId();
                                return;
                            }
                            // A record exists: the box must end checked. When it is already
                            // checked, the false-then-true toggle makes the listener apply VISIBLE
                            // again.
                            if (!water_checkBox.isChecked()) {
                                water_checkBox.setChecked(true);
                            } else {
                                water_checkBox.setChecked(false);
                                water_checkBox.setChecked(true);
                            }
                            // Only the first returned record is shown; setData keeps its id so
                            // that a later submit updates it.
                            SbssHouseWaterForm sbssWaterForm = list.get(0);
                            setData(sbssWaterForm);
                            getUnitByHouseId();
                        }
                    }
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                    getUnitByHouseId();
                }
            }.show();

        } else {
            SbssHouseWaterForm sbssWaterForm = SbssHouseWaterDao.getInstance().getRelatableWaterByHouseId(null,
                    mPageInfo.getId());
            if (sbssWaterForm == null) {
                if (water_checkBox.isChecked()) {
                    water_checkBox.setChecked(false);
                } else {
                    water_checkBox.setChecked(true);
                    water_checkBox.setChecked(false);

                }
                getUnitByHouseId();
                return;
            }
            if (!water_checkBox.isChecked()) {
                water_checkBox.setChecked(true);
            } else {
                water_checkBox.setChecked(false);
                water_checkBox.setChecked(true);
            }
            setData(sbssWaterForm);
            getUnitByHouseId();
        }

    }

    private void setData(SbssHouseWaterForm sbssWaterForm) {
        // Keeping this id switches submitWaterInfo from insert to update.
        mWaterInfoId = sbssWaterForm.getId();
        // 设置数据
        mEditText_river_name.setText(sbssWaterForm.getRiver_name());
        mEditText_river_manager.setText(sbssWaterForm.getRiver_manager());
        mEditText_water_use.setText(sbssWaterForm.getWater_use() == null ? "" : sbssWaterForm.getWater_use() + "");
        mEditText_electricity_use
                .setText(sbssWaterForm.getElectricity_use() == null ? "" : sbssWaterForm.getElectricity_use() + "");
        mEditText_remark.setText(sbssWaterForm.getRemark());
        // River distance arrives as a number while tag codes are strings, so it is reduced to its
        // integer text before matching; for example, 3 becomes "3". Null gives "", which leaves
        // the current tags.
        setInitData(sbssWaterForm.getRiver_distance() != null ? sbssWaterForm.getRiver_distance().intValue() + "" : "",
                mRiver_distance_select, mRiver_distance_sel);
        setInitData(sbssWaterForm.getSewage_colour(), mSewage_colour_select, mSewage_colour_sel);
        setInitData(sbssWaterForm.getSewage_smell(), mSewage_smell_select, mSewage_smell_sel);
        setInitData(sbssWaterForm.getSewage_foam(), mSewage_foam_select, mSewage_foam_sel);
        setInitData(sbssWaterForm.getSewage_oilgroove(), mSewage_oilgroove_select, mSewage_oilgroove_sel);
        setInitData(sbssWaterForm.getProduction_industry(), mProduction_industry_select, mProduction_industry_sel);
        setInitData(sbssWaterForm.getProduction_agriculture(), mProduction_agriculture_select,
                mProduction_agriculture_sel);
        setInitData(sbssWaterForm.getProduction_service(), mProduction_service_select, mProduction_service_sel);
    }

    // 根据房屋id获取关联的企业
    private void getUnitByHouseId() {
        // Online, the query "qryUncheckUnitByHouseIdInP" returns the related units, and their
        // names are comma-joined into the enterprise field. Offline, the unit links come from
        // SbssUnitHouseDao and each unit id is resolved through SbssUnitDao. Blank names and
        // missing units are skipped, and with no units the field keeps its text.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("houseId", mPageInfo.getId());
                    String param = GSONUtils.objToJson(map);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(param, "qryUncheckUnitByHouseIdInP");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null) {
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Log.d("doorplate", vo.getData());
                            List<SbssHouseRelatedUnitInfoVo> list = (List<SbssHouseRelatedUnitInfoVo>) GSONUtils.fromJson(vo.getData(),
                                    new TypeToken<List<SbssHouseRelatedUnitInfoVo>>() {
                                    }.getType());
                            String names = "";
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            // Example: names "A", "" and "B" build "A,B,", and the trailing comma
                            // is cut off below, giving "A,B".
                            for (int i = 0; i < list.size(); i++) {
                                String unit_name = list.get(i).getName();
                                if (!StringUtils.isEmpty(unit_name)) {
                                    names += unit_name + ",";
                                }
                            }
                            if (!StringUtils.isEmpty(names)) {
                                mTextView_enterprise_name.setText(names.substring(0, names.length() - 1));
                            }

                        }
                    }
                }
            }.show();

        } else {
            List<SbssUnitHouse> list = SbssUnitHouseDao.getInstance().getSbssHouseUnitList(mPageInfo.getId());
            if (list == null || list.size() == 0) {
                return;
            }
            String names = "";
            for (int i = 0; i < list.size(); i++) {
                String unit_id = list.get(i).getUnit_id();
                if (!StringUtils.isEmpty(unit_id)) {
                    SbssUnit unit = SbssUnitDao.getInstance().getSbssUnitByID(unit_id);
                    if (unit != null) {
                        names += unit.getName() + ",";
                    }

                }
            }
            if (!StringUtils.isEmpty(names)) {
                mTextView_enterprise_name.setText(names.substring(0, names.length() - 1));
            }

        }

    }

    private GalleryController mGalleryCtl = null;
    private GridView mGridView_atta = null;
    private List<GalleryItem> mGirdList = null;

    // 结构图
    private GalleryController mGalleryCtl_structure = null;
    private GridView mGridView_structure_atta = null;
    private List<GalleryItem> mGirdList_structure = null;

    // 门牌照片
    private GalleryController mGalleryCtl_room_no = null;
    private GridView mGridView_room_no_atta = null;
    private List<GalleryItem> mGirdList_room_no = null;

    // 其他照片
    private GalleryController mGalleryCtl_other = null;
    private GridView mGridView_other_atta = null;
    private List<GalleryItem> mGirdList_other = null;
    private View sbss_house_detail_address;

    /**
     * Builds the four photo galleries: appearance, structure, doorplate and other. Each starts
     * with a single PICTUREADD item showing the add icon, allows five pictures in three columns,
     * and receives its own index from 0 to 3. A delete in any gallery goes through showDelete with
     * the target type string that the server and HouseAttaTask use for that category.
     */
    private void loadfileupUi(final View view) {
        //外观相图片
        mGridView_atta = (GridView) view.findViewById(R.id.sbss_house_inspect_attachment);
        mGalleryCtl = new GalleryController(this, mGridView_atta, 0);
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem mGallerItem = new GalleryItem();
        mGallerItem.setType(GalleryType.PICTUREADD);
        mGallerItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(mGallerItem);
        mGalleryCtl.setGirdList(mGirdList);
        // 设置最大图片数
        mGalleryCtl.setMaxCount(5);
        // 设置图片集的表格列数
        mGalleryCtl.setNumColumn(3);
        // 开始执行图片集的加载
        mGalleryCtl.startExecute();
        mGalleryCtl.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDelete(final GalleryItem item) {
                showDelete(item, "set_appearance");
            }
        });

        // 结构图片
        mGridView_structure_atta = (GridView) view.findViewById(R.id.sbss_house_inspect_structure_atta);
        mGalleryCtl_structure = new GalleryController(this, mGridView_structure_atta, 1);
        mGirdList_structure = new ArrayList<GalleryItem>();
        GalleryItem mGallerItem1 = new GalleryItem();
        mGallerItem1.setType(GalleryType.PICTUREADD);
        mGallerItem1.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList_structure.add(mGallerItem1);
        mGalleryCtl_structure.setGirdList(mGirdList_structure);
        // 设置最大图片数
        mGalleryCtl_structure.setMaxCount(5);
        // 设置图片集的表格列数
        mGalleryCtl_structure.setNumColumn(3);
        // 开始执行图片集的加载
        mGalleryCtl_structure.startExecute();
        mGalleryCtl_structure.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDelete(final GalleryItem item) {
                showDelete(item, "set_structure");
            }
        });

        // 门牌照片
        mGridView_room_no_atta = (GridView) view.findViewById(R.id.sbss_house_room_no_atta);
        mGalleryCtl_room_no = new GalleryController(this, mGridView_room_no_atta, 2);
        mGirdList_room_no = new ArrayList<GalleryItem>();
        GalleryItem mGallerItem2 = new GalleryItem();
        mGallerItem2.setType(GalleryType.PICTUREADD);
        mGallerItem2.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList_room_no.add(mGallerItem2);
        mGalleryCtl_room_no.setGirdList(mGirdList_room_no);
        // 设置最大图片数
        mGalleryCtl_room_no.setMaxCount(5);
        // 设置图片集的表格列数
        mGalleryCtl_room_no.setNumColumn(3);
        // 开始执行图片集的加载
        mGalleryCtl_room_no.startExecute();
        mGalleryCtl_room_no.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDelete(final GalleryItem item) {
                showDelete(item, "set_doorplate");
            }
        });

        // 其他照片
        mGridView_other_atta = (GridView) view.findViewById(R.id.sbss_house_other_atta);
        mGalleryCtl_other = new GalleryController(this, mGridView_other_atta, 3);
        mGirdList_other = new ArrayList<GalleryItem>();
        GalleryItem mGallerItem3 = new GalleryItem();
        mGallerItem3.setType(GalleryType.PICTUREADD);
        mGallerItem3.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList_other.add(mGallerItem3);
        mGalleryCtl_other.setGirdList(mGirdList_other);
        // 设置最大图片数
        mGalleryCtl_other.setMaxCount(5);
        // 设置图片集的表格列数
        mGalleryCtl_other.setNumColumn(3);
        // 开始执行图片集的加载
        mGalleryCtl_other.startExecute();
        mGalleryCtl_other.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDelete(final GalleryItem item) {
                showDelete(item, "set_other");
            }
        });
    }

    private String mUseId;
    private String mUseName;
    private GalleryItem mGalleryItem = null;
    private String mTargetType = "";

    private void showDelete(final GalleryItem item, final String target_type) {
        // The item and target type are kept in fields because DeleteOldAttaAsyncTask.onPostExecute
        // reads them after the request to decide which gallery removes the item.
        mGalleryItem = item;
        mTargetType = target_type;
        Map<String, Object> taskParamMap = new HashMap<>();
        taskParamMap.put("userId", mUseId);
        taskParamMap.put("delAttaIds", item.getId());

        String json = GSONUtils.objToJson(taskParamMap);

        // The JSON carries the user and the attachment id, and "delSbssAttaById1" is passed as the
        // action code.
        new DeleteOldAttaAsyncTask().execute(json, "delSbssAttaById1");
    }

    /**
     * Deletes one attachment on the server behind a dialog that cannot be cancelled. A thrown
     * AppException becomes a response with code 1. Only code 0 removes the picture from its
     * gallery; any other code shows a network-error toast and leaves the picture in place.
     */
    public class DeleteOldAttaAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在删除...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                vo = EvaluateBll.insertData(params[0], params[1], mUseId);
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());

            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                if (mGalleryItem != null && !StringUtils.isEmpty(mTargetType)) {

                    switch (mTargetType) {
                        case "set_appearance":
                            mGalleryCtl.deletefile(mGalleryItem);
                            break;
                        case "set_structure":
                            mGalleryCtl_structure.deletefile(mGalleryItem);
                            break;
                        case "set_doorplate":
                            mGalleryCtl_room_no.deletefile(mGalleryItem);
                            break;
                        case "set_other":
                            mGalleryCtl_other.deletefile(mGalleryItem);
                            break;
                        default:
                            break;
                    }
                }

            } else {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试！");
            }
        }
    }

    /**
     * Labels the doorplate check row from a string resource and the note row as "说明" (note).
     */
    private void initNameData() {
        // 门牌核查
        setViewNameConfig(mSbss_house_inspect_doorplate_check_view,
                getResources().getString(R.string.sbss_house_inspect_doorplate_sure));
        setViewNameConfig(mSbss_inspect_house_info_extra, "说明");
    }

    /**
     * Sets a row's label; empty text keeps the label defined in the layout.
     */
    private void setViewNameConfig(View ckView, String text) {
        TextView textView = (TextView) ckView.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Only the doorplate check box (tag 1) is registered here. Ticking it shows the report-event
     * button and puts the submit button in the trouble state; unticking hides the button and
     * restores "下一步" (next step). The Integer cast requires every registered button to carry an
     * Integer tag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int tag = (Integer) buttonView.getTag();
        // 门牌核查
        if (tag == 1) {
            if (isChecked) {
                setSureButtonStatus();
                mSbss_house_inspect_doorplate_check_btn.setVisibility(View.VISIBLE);

            } else {
                setSureButtonStatus();
                mSbss_house_inspect_doorplate_check_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps mHasTroubleChecked_first, the submit button's text and its colour in step with the
     * doorplate check box: unticked means "下一步" (next step), and ticked means "提交核查记录" (submit
     * check record).
     */
    private void setSureButtonStatus() {
        if (!mSbss_house_inspect_doorplate_check_checkbox.isChecked()) {
            mHasTroubleChecked_first = false;
            mSbss_house_inspect_sure_btn.setText("下一步");
            mSbss_house_inspect_sure_btn
                    .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
        } else {
            mHasTroubleChecked_first = true;
            mSbss_house_inspect_sure_btn.setText("提交核查记录");
            mSbss_house_inspect_sure_btn
                    .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_have_trouble));
        }
    }

    /**
     * Dispatches on the view's tag. Null is ignored; Integer 1 is the doorplate report button and
     * Integer 2 the submit button; a String tag is a house field row that the user taps to mark or
     * unmark as changed.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        } else if (v.getTag() instanceof Integer) {
            // Address, coordinates, grid code and record id are common to both button cases,
            // though only case 1 sends them on.
            Map<String, Object> taskParamMap = new HashMap<>();
            taskParamMap.put("address", mPageInfo.getAddress());
            taskParamMap.put("address_x", mPageInfo.getAddress_x());
            taskParamMap.put("address_y", mPageInfo.getAddress_y());
            taskParamMap.put("gridCode", mPageInfo.getGridCode());
            taskParamMap.put("record_id", mPageInfo.getId());
            AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();
            AddCheckRecordAsyncTask_first task_first = new AddCheckRecordAsyncTask_first();
            switch ((Integer) v.getTag()) {
                // Opens EventCollectActivity to report a doorplate problem. The tag travels under
                // ARG_PARAM_REQUEST_DATA_CODE and comes back in onActivityResult, which locks the
                // doorplate controls on result 6665.
                case 1:
                    taskParamMap.put("check_node", "house_check");
                    Intent in = new Intent(mContext, EventCollectActivity.class);
                    String event_content = "";
                    if (mGridEntryCodes != null && mGridEntryCodes.length != 0) {
                        taskParamMap.put("gridEntryItem", mGridEntryCodes[0]);
                    } else {
                        taskParamMap.put("gridEntryItem", event_content);
                    }
                    // The event text is fixed: a heading meaning "error information as follows"
                    // plus the doorplate error string resource.
                    taskParamMap.put("event_content", "错误信息如下：\n"
                            + getString(R.string.sbss_house_inspect_doorplate_sure_error_msg));
                    taskParamMap.put("sbss_type", "sbss_house_form");
                    taskParamMap.put("sbss_name", mPageInfo.getName());
                    taskParamMap.put("title", mPageInfo.getName() + "存在问题");
                    in.putExtra("event_type", "sbsstoevent");
                    in.putExtra(ARG_PARAM_REQUEST_DATA_CODE, (int) (Integer) v.getTag());
                    in.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
                    startActivityForResult(in, ARG_PARAM_REQUEST_CODE);
                    break;

                case 2:
                    // On the doorplate tab with trouble marked, a ticked box whose report button
                    // is still enabled means no event has been reported yet, so the check record
                    // is refused until one is.
                    if (mSbss_house_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_house_inspect_door_radio
                            && mHasTroubleChecked_first) {
                        if (mSbss_house_inspect_doorplate_check_checkbox.isChecked()
                                && mSbss_house_inspect_doorplate_check_btn.isEnabled()) {
                            ToastUtils.showToast(mContext, "请提交完成事件再重新操作");
                            return;
                        }
                        // A check record with status "2", moving from node house_check to
                        // house_info_check. Online, AddCheckRecordAsyncTask_first posts it and
                        // switches to the house tab on success; offline, commitCheckRecordFirst
                        // queues it and switches at once.
                        Map<String, Object> mapFirst = getCheckedMap("2", "house_check", "house_info_check");
                        mapFirst.put("check_channel", "pda");

                        if (!StringUtils.isEmpty(mLogin_type)
                                && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {

                            task_first.execute(GSONUtils.objToJson(mapFirst));
                        } else {
                            commitCheckRecordFirst(GSONUtils.objToJson(mapFirst));
                        }

                    } else if (mSbss_house_inspect_radio_group
                            .getCheckedRadioButtonId() == R.id.sbss_house_inspect_door_radio
                            && !mHasTroubleChecked_first) {
                        Map<String, Object> mapFirst = getCheckedMap("2", "house_check", "house_info_check");
                        mapFirst.put("check_channel", "pda");
                        if (!StringUtils.isEmpty(mLogin_type)
                                && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                            task_first.execute(GSONUtils.objToJson(mapFirst));
                        } else {
                            commitCheckRecordFirst(GSONUtils.objToJson(mapFirst));
                        }
                    } else if (mSbss_house_inspect_radio_group
                            .getCheckedRadioButtonId() == R.id.sbss_house_inspect_infp_radio) {
                        // House tab. getmHasTroubleChecked_second marks the changed rows, and
                        // getTroubleStr then copies every row's content into mHouseDataMap,
                        // turning spinner names into codes; without changes, mHouseDataMap keeps
                        // the loaded values. Missing required fields or a bad ID number stop here;
                        // otherwise checking the water radio loads the water tab.
                        if (getmHasTroubleChecked_second()) {
                            getTroubleStr();
                        }
                        if (UIHelper.checkData(mHouseDataMap, houseNecessary, "house_detal_", mContext)) {
                            return;
                        }
                        if (!validateIdNumber()) {
                            return;
                        }
                        mSbss_house_inspect_water_info.setChecked(true);
                    } else if (mSbss_house_inspect_radio_group
                            .getCheckedRadioButtonId() == R.id.sbss_house_inspect_water_info_radio) {
                        // Water tab. Related people and units are handled in
                        // SbssHouseRelatedActivity, opened with request code 1, which can return
                        // ARG_PARAM_RESPONSE_CODE to trigger the final commit. When the actual-use
                        // option's name is "空置房" (vacant house) the commit happens at once
                        // instead. "居住" (residence) adds waterInfoStatus, and the house property
                        // "时租日租房屋" (hourly/daily rental) adds flag.
                        Intent intent = new Intent(mContext, SbssHouseRelatedActivity.class);
                        intent.putExtra("houseId", mPageInfo.getId());
                        intent.putExtra("status", "relate_popu");
                        // mHouse must already be loaded here; only the house fetch sets it.
                        intent.putExtra("address", mHouse.get("address"));

                        String real_use_way = mHouseDataMap.get("real_use_way") == null ? "" : mHouseDataMap
                                .get("real_use_way").toString();
                        if (!StringUtils.isEmpty(real_use_way)) {
                            SelectionItem codeByValue = SysParamDao.getInstance()
                                    .getParamByCode("house_actual_use", real_use_way);
                            if (codeByValue != null && codeByValue.getName().equals("空置房")) {
                                commitDataWhenHouseRealUseIsEmpty();
                                return;
                            } else if (codeByValue != null && codeByValue.getName().equals("居住")) {
                                intent.putExtra("waterInfoStatus", true);
                            }
                        }
                        String house_property = mHouseDataMap.get("house_property") == null ? "" : mHouseDataMap.get("house_property")
                                .toString();
                        if (!StringUtils.isEmpty(house_property)) {
                            SelectionItem codeByValue = SysParamDao.getInstance().getParamByCode("house_property", house_property);
                            if (codeByValue != null && codeByValue.getName().equals("时租日租房屋")) {
                                intent.putExtra("flag", true);
                            }
                        }
                        startActivityForResult(intent, 1);
                    }
                    break;
                default:
                    break;
            }

        } else if (v.getTag() instanceof String) {
            // Tapping a field row toggles it in mTroubleView: the first tap paints it pink and the
            // second clears the background. The trouble flag then follows whether any row is still
            // marked.
            String key = (String) v.getTag();
            View targetView = mAllView.get(key);
            if (mTroubleView.get(key) == null) {
                targetView.setBackgroundColor(getResources().getColor(R.color.pink));
                mTroubleView.put(key, targetView);
            } else {
                targetView.setBackground(null);
                mTroubleView.remove(key);
            }
            if (mTroubleView.size() > 0) {
                mHasTroubleChecked_second = true;
            } else {
                mHasTroubleChecked_second = false;
            }
        }
    }

    // 验证身份证
    private boolean validateIdNumber() {

        // Only ID type "01" is checked, using CheckUtils. The proxy number is checked when the
        // house is a rental, where an absent number is checked as an empty string, and otherwise
        // only when present; the owner number is checked only when present. An owner failure
        // returns right after its toast, while a proxy failure shows its toast and the owner is
        // still checked, so two toasts can appear. The result is true only when both checks pass.
        boolean isValid_proxy = true;
        boolean isValid_owner = true;

        if (mHouseDataMap.get("proxy_id_type") != null
                && "01".equals(mHouseDataMap.get("proxy_id_type").toString())) {
            if (isRental_housing
                    || (!isRental_housing && mHouseDataMap.get("proxy_id_number") != null)) {
                String proxy_id_number = "";
                if (mHouseDataMap.get("proxy_id_number") != null) {
                    proxy_id_number = mHouseDataMap.get("proxy_id_number").toString();
                }
                isValid_proxy = new CheckUtils(proxy_id_number).validate();
                if (!isValid_proxy) {
                    ToastUtils.showToast(mContext, "代理人证件号码格式不正确，请重新输入");
                }
            }
        }

        if (mHouseDataMap.get("owner_id_type") != null
                && "01".equals(mHouseDataMap.get("owner_id_type").toString())) {

            if (mHouseDataMap.get("owner_id_number") != null) {
                isValid_owner = new CheckUtils(mHouseDataMap.get("owner_id_number").toString())
                        .validate();
                if (!isValid_owner) {
                    ToastUtils.showToast(mContext, "产权人证件号码格式不正确，请重新输入");
                    return isValid_owner;
                }
            }

        }
        return isValid_owner && isValid_proxy;

    }

    /**
     * Builds the check-record payload shared by every submit path. status goes into both
     * check_status and status, the page id into both id and record_id, and the user, grid, org and
     * role ids come from AppContext, which must hold a login. next_node names the following step;
     * the final step passes the literal two-character string "''".
     */
    private Map<String, Object> getCheckedMap(String status, String node, String next_node) {
        Map<String, Object> mapFirst = new HashMap<>();
        mapFirst.put("check_status", status);
        mapFirst.put("record_id", mPageInfo.getId());
        mapFirst.put("next_node", next_node);
        mapFirst.put("userId", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        mapFirst.put("current_node", node);
        mapFirst.put("gridCode", ((AppContext) getActivity().getApplication()).getOrgGridCode());
        mapFirst.put("orgRoleId", ((AppContext) getActivity().getApplication()).getOrgRoleId());
        mapFirst.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
        mapFirst.put("roleId", ((AppContext) getActivity().getApplication()).getRoleId());
        mapFirst.put("id", mPageInfo.getId());
        mapFirst.put("creator", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        mapFirst.put("status", status);
        mapFirst.put("check_result", "");
        return mapFirst;
    }

    /**
     * Result 6665 on request 123 comes from EventCollectActivity. On the doorplate tab it marks
     * trouble, relabels the submit button "提交记录" (submit record), and, when the returned tag is 1,
     * disables the check box and the report button. On the house tab the returned parameters
     * decide what happens: a hidden-trouble report updates that row, and anything else submits the
     * house update. The returned intent must carry extras on this path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ARG_PARAM_REQUEST_CODE && resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {

            if (mSbss_house_inspect_radio_group
                    .getCheckedRadioButtonId() == R.id.sbss_house_inspect_door_radio) {
                // 门牌核查
                mHasTroubleChecked_first = true;
                // 更改第一页界面的提交按钮
                mSbss_house_inspect_sure_btn.setText("提交记录");
                mSbss_house_inspect_sure_btn
                        .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_have_trouble));
                // 事件已提交，门牌核查的检查框和上报事件按钮设置为不可用
                if (data.getExtras().getInt(ARG_PARAM_REQUEST_DATA_CODE) == 1) {
                    mSbss_house_inspect_doorplate_check_checkbox.setEnabled(false);
                    mSbss_house_inspect_doorplate_check_btn.setEnabled(false);
                    mSbss_house_inspect_doorplate_check_btn.setText("事件已提交");
                    mSbss_house_inspect_doorplate_check_btn
                            .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
                }
            } else if (mSbss_house_inspect_radio_group
                    .getCheckedRadioButtonId() == R.id.sbss_house_inspect_infp_radio) {
                // The returned intent must include "taskParamMap"; an empty value skips all of the
                // house-tab handling below.
                String param = data.getExtras().getString("taskParamMap");
                if (!StringUtils.isEmpty(param)) {
                    Map<String, Object> map = (Map<String, Object>) GSONUtils.fromJson(param, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (map.get("hidden_trouble_flag") != null
                            && "hiddenTroubleFlag".equals(map.get("hidden_trouble_flag"))) {
                        if (mHiddenTroubleView != null) {
                            Button button = (Button) mHiddenTroubleView.findViewById(R.id.item_btn);
                            button.setText("已上报事件");
                            button.setTextColor(Color.WHITE);
                            button.setBackgroundResource(R.color.sbss_inspect_sure_button_no_trouble);
                            button.setEnabled(false);
                            EditText editText = (EditText) mHiddenTroubleView.findViewById(R.id.item_content);
                            editText.setText("有");
                        }
                    } else {
                        // Only a return without the hidden-trouble flag updates the house. Online,
                        // UpdateAsyncTask starts the chain update → check record → status;
                        // offline, updateLocalInfo writes locally and queues the same three steps.
                        mHouseDataMap.put("instruction", mSbss_inspect_house_info_extra_edittext.getText().toString());
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                            new UpdateAsyncTask().execute(GSONUtils.objToJson(mHouseDataMap), "updSbssHouse");
                        } else {
                            updateLocalInfo();
                        }
                    }
                }
            }
        }
        // Checked separately from the block above, so this result code from any launched activity
        // starts the final commit.
        if (resultCode == ARG_PARAM_RESPONSE_CODE) {
            commitDataWhenHouseRealUseIsEmpty();

        }
    }

    /**
     * Final commit for the water tab, which submits the water form first. If house fields changed,
     * the house is updated: online this chains into the check record and the status update,
     * offline it goes through updateLocalInfo. Otherwise only the check record and status are
     * written: online through AddCheckRecordAsyncTask, offline as local status "2", copied
     * attachments, two queued sync rows and the completion dialog.
     */
    private void commitDataWhenHouseRealUseIsEmpty() {
        Map<String, Object> mapFirst;
        AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();
        submitWaterInfo();
        if (getmHasTroubleChecked_second()) {
            mHouseDataMap.put("instruction", mSbss_inspect_house_info_extra_edittext.getText().toString());
            mHouseDataMap.put("is_remove", "0");
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                new UpdateAsyncTask().execute(GSONUtils.objToJson(mHouseDataMap), "updSbssHouse");
            } else {
                updateLocalInfo();
            }
        } else {
            if (mHasTroubleChecked_first) {
                mapFirst = getCheckedMap("2", "house_info_check", "''");
            } else {
                mapFirst = getCheckedMap("2", "house_info_check", "''");
            }
            mapFirst.put("check_channel", "pda");
            mapFirst.put("remark", mHouseDataMap.get("remark"));
            // This request resets is_remove to "0" on the server and starts in both login modes.
            new UpdateIsRemoveAsyncTask().execute(mPageInfo.getId(), "updSbssHouseIsRemove");
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                task.execute(GSONUtils.objToJson(mapFirst));
            } else {
                if (mHasTroubleChecked_first) {
                    // 提交离线记录，更新房屋检查状态
                    updateCheckStatus("2");
                } else {
                    // 提交离线记录，更新房屋检查状态
                    updateCheckStatus("2");
                }
                // Queued in this order so that the sync replays the record insert before the
                // status update; the same JSON serves both codes.
                commitCheckRecord(GSONUtils.objToJson(mapFirst), "sbssInsertCheckRecord", "sbss_insert_record");
                commitCheckRecord(GSONUtils.objToJson(mapFirst), "sbssUpdHouseCheckStatus", "sbss_update_ststus");
                // 检查记录  更新检查状态 更新表单
                showRelativeFormDialog();
            }
        }
    }

    // 提交水电气信息
    private void submitWaterInfo() {
        // Collects the water form. Each tag group's selected positions are mapped to option codes
        // and joined with commas, and text fields are read as typed. The form is inserted with a
        // new UUID when no record id is known and updated otherwise. A ticked box sends status
        // "1"; an unticked box sends status "0" only for an existing record and sends nothing when
        // there is none. Online posting goes through SubmitWaterInfoAsyncTask and offline saving
        // through commitWaterInfo.
        String param = null;
        String action = "";
        SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
        Map<String, Object> map = new HashMap<>();
        sewage_foam = sewage_oilgroove = sewage_colour = sewage_smell = river_distance = production_industry = production_agriculture = production_service = "";
        // 泡沫
        Set<Integer> select = mSewage_foam_sel.getSelectedList();
        for (Integer index : select) {
            sewage_foam += mSewage_foam_select.get(index).getCode();
            sewage_foam += ",";
        }
        if (!StringUtils.isEmpty(sewage_foam)) {
            sewage_foam = sewage_foam.substring(0, sewage_foam.length() - 1);
        }

        // 油污
        Set<Integer> select2 = mSewage_oilgroove_sel.getSelectedList();
        for (Integer index : select2) {
            sewage_oilgroove += mSewage_oilgroove_select.get(index).getCode();
            sewage_oilgroove += ",";
        }
        if (!StringUtils.isEmpty(sewage_oilgroove)) {
            sewage_oilgroove = sewage_oilgroove.substring(0, sewage_oilgroove.length() - 1);
        }

        // 颜色
        Set<Integer> select3 = mSewage_colour_sel.getSelectedList();
        for (Integer index : select3) {
            sewage_colour += mSewage_colour_select.get(index).getCode();
            sewage_colour += ",";
        }
        if (!StringUtils.isEmpty(sewage_colour)) {
            sewage_colour = sewage_colour.substring(0, sewage_colour.length() - 1);
        }

        // 气味
        Set<Integer> select4 = mSewage_smell_sel.getSelectedList();
        for (Integer index : select4) {
            sewage_smell += mSewage_smell_select.get(index).getCode();
            sewage_smell += ",";
        }
        if (!StringUtils.isEmpty(sewage_smell)) {
            sewage_smell = sewage_smell.substring(0, sewage_smell.length() - 1);
        }

        // 距离河流
        Set<Integer> select5 = mRiver_distance_sel.getSelectedList();
        for (Integer index : select5) {
            river_distance += mRiver_distance_select.get(index).getCode();
            river_distance += ",";
        }
        if (!StringUtils.isEmpty(river_distance)) {
            river_distance = river_distance.substring(0, river_distance.length() - 1);
        }

        // 工业
        Set<Integer> select6 = mProduction_industry_sel.getSelectedList();
        for (Integer index : select6) {
            production_industry += mProduction_industry_select.get(index).getCode();
            production_industry += ",";
        }
        if (!StringUtils.isEmpty(production_industry)) {
            production_industry = production_industry.substring(0, production_industry.length() - 1);
        }

        // 农业
        Set<Integer> select7 = mProduction_agriculture_sel.getSelectedList();
        for (Integer index : select7) {
            production_agriculture += mProduction_agriculture_select.get(index).getCode();
            production_agriculture += ",";
        }
        if (!StringUtils.isEmpty(production_agriculture)) {
            production_agriculture = production_agriculture.substring(0, production_agriculture.length() - 1);
        }

        // 服务行业
        Set<Integer> select8 = mProduction_service_sel.getSelectedList();
        for (Integer index : select8) {
            production_service += mProduction_service_select.get(index).getCode();
            production_service += ",";
        }
        if (!StringUtils.isEmpty(production_service)) {
            production_service = production_service.substring(0, production_service.length() - 1);
        }

        map.put("sewage_foam", sewage_foam);
        map.put("sewage_oilgroove", sewage_oilgroove);
        map.put("remark", mEditText_remark.getText().toString());
        map.put("house_id", mPageInfo.getId());
        map.put("river_name", mEditText_river_name.getText().toString());
        map.put("river_manager", mEditText_river_manager.getText().toString());
        map.put("river_distance", river_distance);
        map.put("water_use", mEditText_water_use.getText().toString());
        map.put("electricity_use", mEditText_electricity_use.getText().toString());
        map.put("production_industry", production_industry);
        map.put("production_agriculture", production_agriculture);
        map.put("production_service", production_service);
        map.put("sewage_colour", sewage_colour);
        map.put("sewage_smell", sewage_smell);
        map.put("userId", loginInfo.getId());

        if (StringUtils.isEmpty(mWaterInfoId)) {
            action = "insHouseWaterForm";
            // 判断信息录入是否改变，没有改变不进行操作
            boolean flag = true;
            // Every submitted key is compared with mInitWaterInfoMap. Two empty or missing values
            // count as equal, and so do equal non-empty strings; any other pair counts as a change
            // and ends the loop.
            for (String key : map.keySet()) {
                String mapValue = (String) map.get(key);
                String initValue = (String) mInitWaterInfoMap.get(key);
                if ((StringUtils.isEmpty(mapValue) && StringUtils.isEmpty(initValue))
                        || (!StringUtils.isEmpty(mapValue) && !StringUtils.isEmpty(initValue)
                        && mapValue.equals(initValue))) {
                } else {
                    flag = false;
                    break;
                }
            }
            // 没有改变，不需要提交数据
            if (flag) {
                // Nothing differs and no record exists, so no record is created.
                return;
            }
            // The text fields, house id and user become the new baseline, so a repeat call with
            // the same values and still no record id returns early above.
            mInitWaterInfoMap.put("remark", mEditText_remark.getText().toString());
            mInitWaterInfoMap.put("house_id", mPageInfo.getId());
            mInitWaterInfoMap.put("river_name", mEditText_river_name.getText().toString());
            mInitWaterInfoMap.put("river_manager", mEditText_river_manager.getText().toString());
            mInitWaterInfoMap.put("water_use", mEditText_water_use.getText().toString());
            mInitWaterInfoMap.put("electricity_use", mEditText_electricity_use.getText().toString());
            mInitWaterInfoMap.put("userId", loginInfo.getId());

            map.put("id", UUIDUtil.getUUID());
            map.put("creator", loginInfo.getId());
            map.put("status", "1");
        } else {
            action = "updHouseWaterForm";
            map.put("id", mWaterInfoId);
            map.put("update_user", loginInfo.getId());
        }

        // The check box decides whether the form is active; unticking it for an existing record
        // sends status "0" through the same insert or update action.
        if (water_checkBox.isChecked()) {
            map.put("status", "1");

            param = GSONUtils.objToJson(map);
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                new SubmitWaterInfoAsyncTask().execute(param, action);
            } else {
                commitWaterInfo(map, action, "sbss_update_relate_water");
            }

        } else {
            if (!StringUtils.isEmpty(mWaterInfoId)) {
                map.put("status", "0");
                param = GSONUtils.objToJson(map);
                if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                    new SubmitWaterInfoAsyncTask().execute(param, action);
                } else {
                    commitWaterInfo(map, action, "sbss_update_relate_water");
                }
            }
        }

    }

    /**
     * Swaps the container to the selected tab's view. On the house tab the button shows "下一步"
     * (next step) or "提交核查记录" (submit check record) according to the current trouble flag. On the
     * water tab the production section and enterprise name are hidden when the actual-use name is
     * "居住" (residence), and the water record is then reloaded, which in turn reloads the
     * enterprise names.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.sbss_house_inspect_door_radio) {
            mSbss_framelayout.removeAllViews();
            mSbss_framelayout.addView(mView_doorplate_info);
            setSureButtonStatus();
        } else if (checkedId == R.id.sbss_house_inspect_infp_radio) {

            mSbss_framelayout.removeAllViews();
            mSbss_framelayout.addView(mView_house_info);
            if (!mHasTroubleChecked_second) {
                mSbss_house_inspect_sure_btn.setText("下一步");
                mSbss_house_inspect_sure_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
            } else {
                mSbss_house_inspect_sure_btn.setText("提交核查记录");
                mSbss_house_inspect_sure_btn
                        .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_have_trouble));
            }
        } else if (checkedId == R.id.sbss_house_inspect_water_info_radio) {
            mSbss_framelayout.removeAllViews();
            mSbss_framelayout.addView(mView_water_info);
            String real_use_way = mHouseDataMap.get("real_use_way") == null ? "" : mHouseDataMap.get("real_use_way").toString();
            if (!StringUtils.isEmpty(real_use_way)) {
                SelectionItem codeByValue = SysParamDao.getInstance()
                        .getParamByCode("house_actual_use", real_use_way);
                if (codeByValue != null && codeByValue.getName().equals("居住")) {
                    mProduction_management_title.setVisibility(View.GONE);
                    mProduction_management.setVisibility(View.GONE);
                    mEnterprise_name.setVisibility(View.GONE);
                }
            }
            // Runs on every entry to the water tab, so the form is refreshed from the stored
            // record each time.
            getWaterInfoByHouseId();
        }

    }

    private String mTroubleItem;
    private int mPopNum;
    private int mUnitNum;

    /**
     * Turns the loaded mHouse into editable rows: it copies the values into mHouseDataMap, fills
     * the address, and builds one row for each field named in sbss_inspect_house_info. Online, it
     * then starts getAtta to download the photos.
     */
    private void setHouseData() {
        for (String key : mHouse.keySet()) {
            String value = mHouse.get(key);
            // The literal string "null" is treated like an empty value and stored as a real null.
            if (StringUtils.isEmpty(value) || "null".equals(value)) {
                mHouseDataMap.put(key, null);

            } else {
                mHouseDataMap.put(key, value);
            }

        }

        String[] aa = new String[5];
        if (!StringUtils.isEmpty(mOrgGridCode)) {
            // Each dash-separated prefix of the grid code is looked up in turn: "A-B-C" is looked
            // up as "A", "A-B" and "A-B-C", and the names found go to positions 0, 1 and 2 of aa.
            String[] tmps = mOrgGridCode.split("-");
            String oCode = "";

            for (int i = 0; i < tmps.length; i++) {
                if (i == 0) {
                    oCode += tmps[i];
                } else {
                    oCode += "-" + tmps[i];
                }
                SysGrid grid = SysGridDao.getInstance().getGridByCODE(oCode);
                if (grid != null) {
                    aa[i] = grid.getName();
                }
            }
        }
        // The stored address takes precedence; only a blank one is assembled from the grid names
        // and the house's road, doorplate and room.
        mAddress = mHouse.get("address");
        if (StringUtils.isEmpty(mAddress)) {

            mAddress = getAddressValue(aa);
        }

        mTextView_address.setText(mAddress);
        mHouseDataMap.put("userId", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        mHouseDataMap.put("creator", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());

        String[] key = getResources().getStringArray(R.array.sbss_inspect_house_info);
        if (key != null && key.length > 0) {
            for (int i = 0; i < key.length; i++) {
                // An empty road_name or doorplate_number gets a null value with its d_ value as
                // the default text, so the row is filed in mNullView. An empty house_category or
                // use_way takes its d_ value as the value itself, so the row is filed by whether
                // that value is null.
                if (key[i].equals("road_name") && StringUtils.isEmpty(mHouse.get(key[i]))) {
                    getNullValueView(key[i], null, mHouse.get("d_road_name"));
                } else if (key[i].equals("doorplate_number") && StringUtils.isEmpty(mHouse.get(key[i]))) {
                    getNullValueView(key[i], null, mHouse.get("d_doorplate_number"));
                } else if (key[i].equals("house_category") && StringUtils.isEmpty(mHouse.get(key[i]))) {
                    getNullValueView(key[i], mHouse.get("d_house_category"), null);
                } else if (key[i].equals("use_way") && StringUtils.isEmpty(mHouse.get(key[i]))) {
                    getNullValueView(key[i], mHouse.get("d_use_way"), null);
                } else {
                    getNullValueView(key[i], mHouse.get(key[i]), "");
                }

            }
        }

        // Photos are downloaded only online; offline, the galleries start with just the add
        // button.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            getAtta();
        }
    }

    /**
     * Builds, tags and registers one field row. Fields with a type code in mParanTypeCodeMap
     * become spinners over that option list, and house_property and real_use_way get extra
     * listeners. Other fields become text rows: doorplate_number and room_no use the "canClick"
     * mode and all others "canEdit", while hidden_trouble_status becomes a button row that reports
     * an event. The row is tagged with its key, added to the list layout, and filed in mNullView
     * when the value is null or in mAllView otherwise.
     */
    private View getNullValueView(String key, Object value, String value_d) {
        boolean necessary = Arrays.asList(houseNecessary).contains(key);
        View ckView = null;

        String paramTypeCode = mParanTypeCodeMap.get(key);
        if (!StringUtils.isEmpty(paramTypeCode)) {
            List<SelectionItem> paramList = SysParamDao.getInstance().getParamListWithSeqByCode(paramTypeCode);
            ckView = UIHelper.getComEditTextViewEx(mContext, "house_detal_", key, value,
                    GSONUtils.objToJson(paramList), necessary, "canSelect");
            if ("house_property".equals(key)) {
                mHouse_property = ckView;
                Spinner item_spinner = (Spinner) ckView.findViewById(R.id.item_spinner);
                // The option list is round-tripped through JSON to get a separate list, which maps
                // spinner positions back to codes.
                final List<SelectionItem> list = (List<SelectionItem>) GSONUtils.fromJson(GSONUtils.objToJson(paramList), new TypeToken<List<SelectionItem>>() {
                }.getType());
                item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is a leading placeholder, so option i of the list sits at
                        // spinner position i + 1; for example, position 2 maps to list.get(1).
                        if (position == 0) {
                            return;
                        }
                        // Choosing the rental_housing property makes the rental fields required;
                        // any other choice makes them optional again.
                        if (list.get(position - 1).getCode().equals("rental_housing")) {
                            setNecessary(true);
                        } else {
                            setNecessary(false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            if ("real_use_way".equals(key)) {
                mHouseRealUse = ckView;
                final Spinner item_spinner = (Spinner) ckView.findViewById(R.id.item_spinner);
                final List<SelectionItem> list = (List<SelectionItem>) GSONUtils.fromJson(GSONUtils.objToJson(paramList), new TypeToken<List<SelectionItem>>() {
                }.getType());

                item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            return;
                        }
                        try {
                            // AdapterView fires onItemSelected only when the position differs from
                            // the one it remembers. Resetting mOldSelectedPosition through
                            // reflection lets a repeated pick of the same option fire the listener
                            // again. A failure here is only logged.
                            Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                            field.setAccessible(true); //设置mOldSelectedPosition可访问
                            field.setInt(item_spinner, AdapterView.INVALID_POSITION); //设置mOldSelectedPosition的值
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String real_use_way_code = list.get(position - 1).getCode();
                        // Code "21" is refused while the house still has linked people or units: a
                        // toast asks for them to be unlinked, and the spinner returns to the
                        // placeholder.
                        if ("21".equals(real_use_way_code)) {
                            if (SbssHouseInspectFrag.this.mPopNum != 0
                                    || SbssHouseInspectFrag.this.mUnitNum != 0) {
                                mIsHouseRealUseWayError = true;
                                ToastUtils.showToast(mContext, "无法选择空置房，请先解除该房屋关联的人/单位");
                                item_spinner.setSelection(0);
                            } else {
                                mIsHouseRealUseWayError = false;
                            }
                        } else {
                            mIsHouseRealUseWayError = false;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

        } else {
            // Counts stored as decimals are shown without the fraction, because everything from
            // the first dot is cut: "3.0" and "3.75" both become "3".
            if (key.equals("beds") || key.equals("sets")) {
                if (value == null || StringUtils.isEmpty(value.toString())) {
                    value = null;
                } else {
                    // 去除小数点
                    if (value.toString().indexOf(".") != -1) {
                        int lastIndexOf = value.toString().indexOf(".");
                        value = value.toString().substring(0, lastIndexOf);
                    } else {
                        value = value.toString();
                    }
                }
            }
            if (key.equals("doorplate_number") || key.equals("room_no")) {
                ckView = UIHelper.getComEditTextViewEx_pub(mContext, "house_detal_", key, value, value_d,
                        necessary, "canClick", null, null);
            } else {
                ckView = UIHelper.getComEditTextViewEx_pub(mContext, "house_detal_", key, value, value_d,
                        necessary, "canEdit", null, null);
            }

            // The hidden-trouble row replaces the text row built just above, so only the button
            // row is added. Its content starts as "无" (none) and its required marker is hidden.
            // Its button opens EventCollectActivity with hidden_trouble_flag set, so
            // onActivityResult can tell this report apart.
            if ("hidden_trouble_status".equals(key)) {
                ckView = UIHelper.getComEditTextViewEx_pub(mContext, "house_detal_", key, value,
                        "", true, "canButton", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, Object> taskParamMap = new HashMap<>();
                                String address = "";
                                // The event address is the road name followed by the doorplate
                                // number, skipping either one when it is empty.
                                if (!StringUtils.isEmpty(mPageInfo.getRoad_name())) {
                                    address += mPageInfo.getRoad_name();
                                }
                                if (!StringUtils.isEmpty(mPageInfo.getDoorplate_number())) {
                                    address += mPageInfo.getDoorplate_number();
                                }
                                taskParamMap.put("address", address);
                                taskParamMap.put("address_x", mPageInfo.getAddress_x());
                                taskParamMap.put("address_y", mPageInfo.getAddress_y());
                                taskParamMap.put("gridCode", mPageInfo.getGridCode());
                                taskParamMap.put("record_id", mPageInfo.getId());
                                taskParamMap.put("check_node", "house_info_check_hidden_trouble");
                                taskParamMap.put("gridEntryItem", "rgsx-591");
                                String event_content = "";
                                if (!StringUtils.isEmpty(mPageInfo.getRoom_no())) {
                                    event_content += mPageInfo.getRoom_no();
                                }
                                // The event text and title are the room number, when there is one,
                                // followed by "房存在隐患情况" (the room has a hidden hazard).
                                event_content += "房存在隐患情况";
                                taskParamMap.put("event_content", event_content);
                                taskParamMap.put("title", event_content);
                                taskParamMap.put("sbss_type", "sbss_house_form");
                                taskParamMap.put("sbss_name", mPageInfo.getName());
                                // 隐患上报处理标识
                                taskParamMap.put("hidden_trouble_flag", "hiddenTroubleFlag");
                                Intent in = new Intent(mContext, EventCollectActivity.class);
                                in.putExtra("event_type", "sbsstoevent");
                                in.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
                                startActivityForResult(in, ARG_PARAM_REQUEST_CODE);

                            }
                        }, null);
                EditText editText = (EditText) ckView.findViewById(R.id.item_content);
                editText.setText("无");
                mHiddenTroubleView = ckView;
                UIHelper.setViewSignInvisible(ckView);
            }

        }
        if (ckView == null) {
            return null;
        }
        ckView.setTag(key);
        // The rental-related rows are kept so that setNecessary can show or hide their required
        // markers.
        if ("beds".equals(key)) {
            mBeds = ckView;
        } else if ("rental_area".equals(key)) {
            mRentalArea = ckView;
        } else if ("max_resident".equals(key)) {
            mMax_resident = ckView;
        } else if ("signed_responseble".equals(key)) {
            mSigned_responseble = ckView;
        }
        mSbss_house_info_lin.addView(ckView);

        // The initial value decides how a later edit is judged: content in an mNullView row is new
        // information, and content in an mAllView row is compared with mHouse.
        if (value == null) {
            mNullView.put(key, ckView);
        } else {
            mAllView.put(key, ckView);
        }
        return ckView;
    }

    /**
     * Records whether the house is a rental and switches two things together: the required-field
     * list, and the markers on beds, rental area, max residents and signed responsibility. This
     * keeps the markers in line with what UIHelper.checkData enforces.
     */
    private void setNecessary(boolean isRental_housing) {
        this.isRental_housing = isRental_housing;
        Resources resources = getResources();
        if (isRental_housing) {
            houseNecessary = resources.getStringArray(R.array.sbss_inspect_house_necessarily_info);
            UIHelper.setViewSignVisible(mBeds);
            UIHelper.setViewSignVisible(mRentalArea);
            UIHelper.setViewSignVisible(mMax_resident);
            UIHelper.setViewSignVisible(mSigned_responseble);
        } else {
            houseNecessary = resources.getStringArray(R.array.sbss_inspect_house_necessarily_info1);
            UIHelper.setViewSignInvisible(mBeds);
            UIHelper.setViewSignInvisible(mRentalArea);
            UIHelper.setViewSignInvisible(mMax_resident);
            UIHelper.setViewSignInvisible(mSigned_responseble);
        }

    }

    /**
     * Field-to-option-type table. A field listed here is rendered as a spinner, and its display
     * name is converted to a code through SysParamDao.getCodeByValue. Several fields share
     * "yes_no_status", and both ID-type fields use "proxy_id_card_type".
     */
    private void setParamMap() {
        mParanTypeCodeMap.put("property", "property_type");
        mParanTypeCodeMap.put("property_type", "property_card_type");
        mParanTypeCodeMap.put("use_way", "house_use");
        mParanTypeCodeMap.put("is_self_bussnessy", "yes_no_status");
        mParanTypeCodeMap.put("owner_id_type", "proxy_id_card_type");
        mParanTypeCodeMap.put("recurrent_resident", "house_no_rec_live");
        mParanTypeCodeMap.put("is_fta_manage", "yes_no_status");
        mParanTypeCodeMap.put("signed_responseble", "yes_no_status");
        mParanTypeCodeMap.put("house_property", "house_property");
        mParanTypeCodeMap.put("manage_level", "house_manage_levl");
        mParanTypeCodeMap.put("home_type", "room_type");
        mParanTypeCodeMap.put("real_estate_source", "house_source");
        mParanTypeCodeMap.put("house_manage_situation", "house_manage_state");
        mParanTypeCodeMap.put("house_category", "house_category");
        mParanTypeCodeMap.put("real_use_way", "house_actual_use");
        mParanTypeCodeMap.put("proxy_id_type", "proxy_id_card_type");
        mParanTypeCodeMap.put("proxy_id_type", "proxy_id_card_type");
        mParanTypeCodeMap.put("living_status", "living_situation");
        mParanTypeCodeMap.put("house_type", "new_house_type");
        mParanTypeCodeMap.put("hidden_trouble_status", "has_trouble");
    }

    /**
     * Builds a readable change summary and, as a side effect, copies every row's content into
     * mHouseDataMap. Changed rows go under "修改信息如下" (modified) and rows filled from empty under
     * "新增信息如下" (added), each as "label：value" with the label taken from the string resource
     * "house_detal_" + key; a missing resource just skips that line. Spinner content found in the
     * option list is stored as its code, otherwise as the text itself, and empty content as null.
     * The note is appended last.
     */
    private String getTroubleStr() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("修改信息如下：\n");
        Set<String> keySet = mTroubleView.keySet();
        Set<String> nullSet = mNullView.keySet();
        Set<String> geTroubleKeySet = mAllView.keySet();
        for (String string : keySet) {
            View view = mTroubleView.get(string);
            String viewContentEx = UIHelper.getViewContentEx(view, null);
            if (!StringUtils.isEmpty(viewContentEx)) {
                try {
                    int resId = mContext.getResources().getIdentifier("house_detal_" + string,
                            "string", mContext.getApplicationContext().getPackageName());
                    String name = mContext.getResources().getString(resId);
                    buffer.append(name + "：" + viewContentEx + "\n");
                } catch (Exception e) {
                }
            }
        }
        buffer.append("新增信息如下：\n");
        for (String string : nullSet) {
            View view = mNullView.get(string);
            String viewContentEx = UIHelper.getViewContentEx(view, null);
            SelectionItem codeByValue = SysParamDao.getInstance()
                    .getCodeByValue(mParanTypeCodeMap.get(string), viewContentEx);
            if (codeByValue != null) {
                mHouseDataMap.put(string, codeByValue.getCode());
            } else {
                mHouseDataMap.put(string, StringUtils.isEmpty(viewContentEx) ? null : viewContentEx);
            }
            if (!StringUtils.isEmpty(viewContentEx)) {
                try {
                    int resId = mContext.getResources().getIdentifier("house_detal_" + string, "string",
                            mContext.getApplicationContext().getPackageName());
                    String name = mContext.getResources().getString(resId);
                    buffer.append(name + "：" + viewContentEx + "\n");
                } catch (Exception e) {
                }
            }
        }
        for (String string : geTroubleKeySet) {
            View view = mAllView.get(string);
            String viewContentEx = UIHelper.getViewContentEx(view, null);
            SelectionItem codeByValue = SysParamDao.getInstance()
                    .getCodeByValue(mParanTypeCodeMap.get(string), viewContentEx);
            if (codeByValue != null) {
                mHouseDataMap.put(string, codeByValue.getCode());
            } else {
                mHouseDataMap.put(string, StringUtils.isEmpty(viewContentEx) ? null : viewContentEx);
            }
        }
        if (mSbss_inspect_house_info_extra_edittext.getText() != null) {
            String ex_str = mSbss_inspect_house_info_extra_edittext.getText().toString();
            buffer.append("说明：\n" + ex_str);
        }
        return buffer.toString();
    }

    /**
     * Recomputes the house-tab change flag and marks changed rows in mTroubleView; it only ever
     * raises the flag. Any content in a null row, a non-empty note, a cleared field that had a
     * value, a text row that differs from mHouse, and a spinner whose code differs from mHouse all
     * count as changes. Example: a text field stored as "50" and shown as "60" is marked, while
     * one still showing "50" is not.
     */
    public boolean getmHasTroubleChecked_second() {
        if (mNullView != null && mNullView.size() > 0) {
            Set<String> nullSet = mNullView.keySet();
            for (String string : nullSet) {
                View view = mNullView.get(string);
                String viewContentEx = UIHelper.getViewContentEx(view, null);
                if (!StringUtils.isEmpty(viewContentEx)) {
                    mHasTroubleChecked_second = true;
                }
            }
        }
        if (mAllView != null && mAllView.size() > 0) {
            Set<String> nullSet = mAllView.keySet();
            for (String string : nullSet) {
                View view = mAllView.get(string);
                String viewContentEx = UIHelper.getViewContentEx(view, null);
                if (!StringUtils.isEmpty(viewContentEx)) {
                    if (StringUtils.isEmpty(mParanTypeCodeMap.get(string))) {
                        Object object = mHouse.get(string);
                        // 判断值是否被修改
                        if (object != null && viewContentEx.equals(object.toString())) {
                        } else {
                            mHasTroubleChecked_second = true;
                            mTroubleView.put(string, mAllView.get(string));
                        }
                    } else {
                        SelectionItem codeByValue = SysParamDao.getInstance()
                                .getCodeByValue(mParanTypeCodeMap.get(string), viewContentEx);
                        Object object = mHouse.get(string);
                        // A spinner showing a known option counts as changed when the stored value
                        // is missing or has another code. One showing an unknown display value
                        // counts as changed when something was stored.
                        if (codeByValue != null && (object == null || !codeByValue.getCode().equals(object.toString()))) {
                            mHasTroubleChecked_second = true;
                            mTroubleView.put(string, mAllView.get(string));
                        } else if (codeByValue == null && object != null) {
                            mHasTroubleChecked_second = true;
                            mTroubleView.put(string, mAllView.get(string));
                        }
                    }
                } else {// 内容被清空
                    Object object = mHouse.get(string);
                    if (object == null || StringUtils.isEmpty(object.toString())) {
                    } else {
                        mHasTroubleChecked_second = true;
                        mTroubleView.put(string, mAllView.get(string));
                    }
                }
            }
        }
        if (mSbss_inspect_house_info_extra_edittext.getEditableText() != null && !StringUtils
                .isEmpty(mSbss_inspect_house_info_extra_edittext.getEditableText().toString())) {
            mHasTroubleChecked_second = true;
        }
        return mHasTroubleChecked_second;
    }

    /**
     * Gathers the newly added photos of all four galleries and hands them to FileUploadService in
     * one intent; when none are new, no service is started. The online completion tasks call it
     * once a submission has gone through.
     */
    public void uploadFile() {
        List<FileUploadVo> fileInfoVo = new ArrayList<>();
        //外观相
        ArrayList<FileUploadVo> uploadFile = uploadFile(mGalleryCtl, "外观相片", "sbssHouseInspectPic",
                "set_appearance");
        ArrayList<FileUploadVo> uploadFile_structure = uploadFile(mGalleryCtl_structure, "房屋（套）结构示意图",
                "sbssHouseInspectStructurePic", "set_structure");
        ArrayList<FileUploadVo> uploadFile_room_no = uploadFile(mGalleryCtl_room_no, "房间号相片",
                "sbssHouseInspectStructurePic", "set_doorplate");
        ArrayList<FileUploadVo> uploadFile_other = uploadFile(mGalleryCtl_other, "其他相片",
                "sbssHouseInspectStructurePic", "set_other");

        if (uploadFile != null) {
            fileInfoVo.addAll(uploadFile);
        }
        if (uploadFile_structure != null) {
            fileInfoVo.addAll(uploadFile_structure);
        }
        if (uploadFile_room_no != null) {
            fileInfoVo.addAll(uploadFile_room_no);
        }
        if (uploadFile_other != null) {
            fileInfoVo.addAll(uploadFile_other);
        }

        if (fileInfoVo.size() == 0) {
            return;
        }

        Intent intent = new Intent(getActivity(), FileUploadService.class);
        ArrayList<FileUploadVo> arrayList = (ArrayList<FileUploadVo>) fileInfoVo;
        intent.putParcelableArrayListExtra("fileInfoVo", arrayList);
        getActivity().startService(intent);

    }

    /**
     * Makes one FileUploadVo for each picture that has a local path but no server id. Downloaded
     * pictures carry their attachment id and the add button has no path, so both are skipped. The
     * vo's id field carries JSON metadata (a new UUID, the module, target type, house id and table
     * code), its creator field carries the action code "insertSbssAtta", and the title and
     * otherInfo label the category. A null controller yields null, which the caller skips.
     */
    private ArrayList<FileUploadVo> uploadFile(GalleryController controller, String title, String otherInfo, String targetType) {
        if (controller == null) {
            return null;
        }
        String path = null;
        SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();

        List<GalleryItem> girdList = controller.getGirdList();
        ArrayList<FileUploadVo> fileInfoVo = new ArrayList<>();
        for (int i = 0; i < girdList.size(); i++) {
            ArrayList<String> list = new ArrayList<>();
            path = girdList.get(i).getLocalpath();
            if (!StringUtils.isEmpty(path) && StringUtils.isEmpty(girdList.get(i).getId())) {
                list.add(path);
                if (list.size() > 0) {
                    FileUploadVo fileVo = new FileUploadVo();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", loginInfo.getId());
                    map.put("id", UUIDUtil.getUUID());
                    map.put("module", "sbss");
                    map.put("target_type", targetType);
                    map.put("relatedId", mPageInfo.getId());
                    map.put("tableNameDbCode", "insertSbssHouse");
                    String json = GSONUtils.objToJson(map);
                    fileVo.setId(json);
                    fileVo.setContextTitle(title);
                    fileVo.setCreator("insertSbssAtta");
                    fileVo.setTableTypeEnum(UploadTableType.COMMDBEX);
                    fileVo.setFilePahts(list);
                    fileVo.setOtherinfo(otherInfo);
                    fileInfoVo.add(fileVo);
                }
            }
        }
        return fileInfoVo;
    }

    /**
     * Copies every picture with a local path into an "upload" folder under
     * AppConfig.DEFAULT_SAVE_IMAGE_PATH, under a random UUID name, and returns the new paths.
     * Files over 24 MiB (25,165,824 = 24 × 1024 × 1024 bytes) go through compressPic with argument
     * 2; smaller ones are decoded and saved again. Paths whose file no longer exists or does not
     * decode are left out.
     */
    private List<String> getPaths(GalleryController controller) {
        List<GalleryItem> girdList = controller.getGirdList();
        List<String> files = new ArrayList<>();
        for (int i = 0; i < girdList.size(); i++) {
            String localpath = girdList.get(i).getLocalpath();
            if (!StringUtils.isEmpty(localpath)) {
                Bitmap bitmap = ImageUtils.getBitmap(localpath);
                String baseFile = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload" + File.separator;
                File fbase = new File(baseFile);
                if (!fbase.exists()) {
                    fbase.mkdirs();
                }
                String path = fbase + File.separator + UUIDUtil.getRandomUUID().toString() + ".jpg";
                File file = new File(localpath);
                if (file.exists()) {
                    // 如果图片大于24M压缩
                    if (file.length() > 25165824L) {
                        com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, localpath, 2, path);
                        files.add(path);
                    } else {
                        Bitmap bmp = ImageUtils.getBitmapByFile(file);
                        if (bmp != null) {
                            ImageUtils.saveFileByBmp(bmp, path);
                            files.add(path);
                        }
                    }
                }
            }
        }
        return files;
    }

    // 设置离线数据
    private void setOfflineDate() {
        // Restores progress from a saved SbssInspectRecord for this house; only the first record
        // is used, and a blank node ends the restore. At node house_check, every tag "1" in the
        // comma list re-ticks the doorplate box and shows its button. At node house_info_check,
        // the tags are kept in mTroubleItem and the house tab is opened.
        List<SbssInspectRecord> list = SbssInspectRecordDao.getInstance()
                .getSbssInspectRecordByRelatedId(mPageInfo.getId());
        if (list != null && list.size() > 0) {
            // 只要获取到一条数据即可
            SbssInspectRecord record = list.get(0);
            if (StringUtils.isEmpty(record.getCurrentNode())) {
                return;
            }
            if (record.getCurrentNode().equals("house_check")) {
                String firstCollection = record.getTroubleFirstTag();
                String eventCollectCode = record.getEventCollectTag();
                String[] firstArrys = firstCollection.split(",");
                if (firstArrys == null || firstArrys.length == 0) {
                    return;
                }
                for (int i = 0; i < firstArrys.length; i++) {
                    String itemTag = firstArrys[i];
                    int firstTag = Integer.parseInt(itemTag);
                    // 先都选中，再看是否有已提交的事件
                    if (firstTag == 1) {
                        mSbss_house_inspect_doorplate_check_checkbox.setChecked(true);
                        setSureButtonStatus();
                        mSbss_house_inspect_doorplate_check_btn.setVisibility(View.VISIBLE);
                    }
                    // A tag found in the collected-event tags means its event was already
                    // reported, so the box and button are disabled and show "事件已提交" (event
                    // submitted).
                    if (!StringUtils.isEmpty(eventCollectCode) && eventCollectCode.contains(itemTag) && firstTag == 1) {
                        mSbss_house_inspect_doorplate_check_checkbox.setEnabled(false);
                        mSbss_house_inspect_doorplate_check_btn.setEnabled(false);
                        mSbss_house_inspect_doorplate_check_btn.setText("事件已提交");
                        mSbss_house_inspect_doorplate_check_btn
                                .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
                    }
                }
                mSbss_house_inspect_door_info.setChecked(true);
            } else if (record.getCurrentNode().equals("house_info_check")) {
                String firstCollection = record.getTroubleSecondTag();
                String eventCollectCode = record.getEventCollectTag();
                String[] firstArrys = firstCollection.split(",");
                if (firstArrys == null || firstArrys.length == 0) {
                    return;
                }
                mTroubleItem = firstCollection;
                mSbss_house_inspect_house_info.setChecked(true);
            }
        }
    }

    /**
     * Completion dialog shown after the final commit. "返回列表页" (back to list) sets
     * SbssListActivity.refFlag and returns the stack to that activity. "核查其他房屋" (check another
     * house) finishes the host with result 969698, and the two related-check buttons finish it
     * with result 969697 and a type extra naming population or unit. The related buttons are left
     * out when real_use_way holds code "21".
     */
    private void showRelativeFormDialog() {
        SbssInspectSelectStepDialog.Builder builder = new SbssInspectSelectStepDialog.Builder(mContext);
        builder.setTitle("该房屋核查已完成并提交成功！\n请选择下一步操作");
        builder.setList_btn_text("返回列表页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 刷新列表
                SbssListActivity.refFlag = true;
                // SbssListActivity.refFlag is set first, and AppManager.pullStack
                // is given that activity's class name.
                AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
            }
        });
        builder.setPer_btn_text("核查其他房屋", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent1 = getActivity().getIntent();
                getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent1);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        String real_use_way = mHouseDataMap.get("real_use_way") == null ? "" : mHouseDataMap.get("real_use_way").toString();
        if (!"21".equals(real_use_way)) {
            builder.setRealate_btn_1_text("核查房屋相关人口", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent1 = getActivity().getIntent();
                    intent1.putExtra("param_sbss_inspect_result_type",
                            "param_sbss_inspect_result_type_population");
                    getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER, intent1);
                    getActivity().finish();
                    dialog.dismiss();
                }
            }).setRealate_btn_2_text("核查房屋相关单位", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent1 = getActivity().getIntent();
                    intent1.putExtra("param_sbss_inspect_result_type",
                            "param_sbss_inspect_result_type_unit");
                    getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER, intent1);
                    getActivity().finish();
                    dialog.dismiss();
                }
            });
        }

        builder.create().show();
    }

    /**
     * Offline version of the doorplate-step submit. It queues the check-record JSON as a single
     * SbssDataSync row (type "sbss_insert_record", code "sbssInsertCheckRecord", status "1", new
     * UUID) and moves to the house tab at once, with no network call.
     */
    private void commitCheckRecordFirst(String jsonData) {
        String loginId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        SbssDataSync sbssUpdHouseCheckStatus = new SbssDataSync();
        sbssUpdHouseCheckStatus.setParam(jsonData);
        sbssUpdHouseCheckStatus.setType("sbss_insert_record");
        sbssUpdHouseCheckStatus.setSbss_type("sbss_house_form");
        sbssUpdHouseCheckStatus.setRelated_id(mPageInfo.getId());
        sbssUpdHouseCheckStatus.setUpdateTime(new Date());
        sbssUpdHouseCheckStatus.setCreateTime(new Date());
        sbssUpdHouseCheckStatus
                .setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        sbssUpdHouseCheckStatus.setSbss_name(mPageInfo.getName());
        sbssUpdHouseCheckStatus.setStatus("1");
        sbssUpdHouseCheckStatus.setId(UUIDUtil.getRandomUUID());
        sbssUpdHouseCheckStatus.setUpdateUser(loginId);
        sbssUpdHouseCheckStatus.setCode("sbssInsertCheckRecord");
        SbssDataSyncDao.getInstance().addSbssDataSync(sbssUpdHouseCheckStatus);
        mSbss_house_inspect_house_info.setChecked(true);

    }

    /**
     * Offline water save. Empty river_distance, water_use and electricity_use entries are removed
     * before the map goes through JSON into SbssHouseWaterForm, so no empty string reaches those
     * fields. The form is inserted when mWaterInfoId is empty and updated otherwise, and the same
     * map is queued as a sync row with type type2 and code type1.
     */
    private void commitWaterInfo(Map<String, Object> map, String type1, String type2) {
        if (map != null && map.size() > 0) {

            if (map.get("river_distance") == null || StringUtils.isEmpty(map.get("river_distance").toString())) {
                map.remove("river_distance");
            }
            if (map.get("water_use") == null || StringUtils.isEmpty(map.get("water_use").toString())) {
                map.remove("water_use");
            }
            if (map.get("electricity_use") == null || StringUtils.isEmpty(map.get("electricity_use").toString())) {
                map.remove("electricity_use");
            }
        }

        if (StringUtils.isEmpty(mWaterInfoId)) {

            SbssHouseWaterForm sbssHouseWaterForm = (SbssHouseWaterForm) GSONUtils.fromJson(GSONUtils.objToJson(map),
                    new TypeToken<SbssHouseWaterForm>() {
                    }.getType());
            SbssHouseWaterDao.getInstance().addSbssHouseWaterForm(sbssHouseWaterForm);
        } else {

            SbssHouseWaterForm sbssHouseWaterForm = (SbssHouseWaterForm) GSONUtils.fromJson(GSONUtils.objToJson(map),
                    new TypeToken<SbssHouseWaterForm>() {
                    }.getType());
            SbssHouseWaterDao.getInstance().updateSbssHouseWaterForm(sbssHouseWaterForm);
        }

        // 插入离线数据到离线同步表
        String loginId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        SbssDataSync sbssDataSync = new SbssDataSync();
        sbssDataSync.setParam(GSONUtils.objToJson(map));
        sbssDataSync.setType(type2);
        sbssDataSync.setSbss_type("sbss_house_form");
        sbssDataSync.setRelated_id(mPageInfo.getId());
        sbssDataSync.setUpdateTime(new Date());
        sbssDataSync.setCreateTime(new Date());
        sbssDataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        sbssDataSync.setSbss_name(mPageInfo.getName());
        sbssDataSync.setStatus("1");
        sbssDataSync.setId(UUIDUtil.getRandomUUID());
        sbssDataSync.setUpdateUser(loginId);
        sbssDataSync.setCode(type1);
        SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
    }

    // 离线保存各类附件
    private void uploadOfflineAtta() {
        // Offline photo save. Each gallery's pictures are copied by getPaths and recorded through
        // the matching SbssAttachmentDao method (scene, structure, door, other) for this house and
        // user. A failed record shows a toast naming its path, and the rest continue.
        String loginId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        for (String path : getPaths(mGalleryCtl)) {
            if (!SbssAttachmentDao.getInstance().addSbssHouseSenceAttachment(path, mPageInfo.getId(), loginId)) {
                ToastUtils.showToast(mContext, path + " 文件保存失败");
            }
        }
        for (String path : getPaths(mGalleryCtl_structure)) {
            if (!SbssAttachmentDao.getInstance().addSbssHouseStructureAttachment(path, mPageInfo.getId(), loginId)) {
                ToastUtils.showToast(mContext, path + " 文件保存失败");
            }
        }
        for (String path : getPaths(mGalleryCtl_room_no)) {
            if (!SbssAttachmentDao.getInstance().addSbssHouseDoorAttachment(path, mPageInfo.getId(), loginId)) {
                ToastUtils.showToast(mContext, path + " 文件保存失败");
            }
        }
        for (String path : getPaths(mGalleryCtl_other)) {
            if (!SbssAttachmentDao.getInstance().addSbssHouseOtherAttachment(path, mPageInfo.getId(), loginId)) {
                ToastUtils.showToast(mContext, path + " 文件保存失败");
            }
        }
    }

    // 插入离线数据到离线同步表
    private void commitCheckRecord(String jsonData, String code, String type) {
        // Appends one SbssDataSync row for this house: jsonData is the payload, code is the server
        // action to replay and type is the sync category. Each row gets status "1", a random UUID
        // id, and the current time as both its created and updated time.
        SbssDataSync sbssDataSync = new SbssDataSync();
        sbssDataSync.setParam(jsonData);
        sbssDataSync.setType(type);
        sbssDataSync.setSbss_type("sbss_house_form");
        sbssDataSync.setRelated_id(mPageInfo.getId());
        sbssDataSync.setUpdateTime(new Date());
        sbssDataSync.setCreateTime(new Date());
        sbssDataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        sbssDataSync.setSbss_name(mPageInfo.getName());
        sbssDataSync.setStatus("1");
        sbssDataSync.setId(UUIDUtil.getRandomUUID());
        sbssDataSync.setUpdateUser(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        sbssDataSync.setCode(code);
        SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
    }

    // 离线更新房屋检查状态并保存附件
    private void updateCheckStatus(String status) {
        // Stores the check status in mHouseDataMap and writes the whole map through JSON into an
        // SbssHouseForm saved by SbssHouseDao, then saves the photos locally. The JSON conversion
        // needs every value in mHouseDataMap to fit the matching SbssHouseForm field.
        mHouseDataMap.put("check_status", status);
        SbssHouseForm sbssHouseForm = (SbssHouseForm) GSONUtils.fromJson(GSONUtils.objToJson(mHouseDataMap),
                new TypeToken<SbssHouseForm>() {
                }.getType());
        SbssHouseDao.getInstance().updateSbssHouse(sbssHouseForm);
        uploadOfflineAtta();
    }

    // 离线更新房屋信息
    private void updateLocalInfo() {
        // Offline house update. It stamps check_time and update_time as "yyyy-MM-dd HH:mm:ss",
        // writes the house locally, and queues three sync rows in replay order: house update,
        // check-record insert, status update. It then sets status "2" and saves the photos, and
        // moves to the house tab or shows the completion dialog. If the map does not fit
        // SbssHouseForm, for example text in a numeric area field, the JsonParseException skips
        // the remaining steps and a toast asks the user to check the input.
        Date date = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        mHouseDataMap.put("check_time", time);
        mHouseDataMap.put("update_time", time);
        try {
            String param = GSONUtils.objToJson(mHouseDataMap);
            SbssHouseForm sbssHouseForm = (SbssHouseForm) GSONUtils.fromJson(param, new TypeToken<SbssHouseForm>() {
            }.getType());
            SbssHouseDao.getInstance().updateSbssHouse(sbssHouseForm);
            Map<String, Object> mapFirst = getCheckedMap("2", "house_info_check", "''");
            mapFirst.put("check_channel", "pda");
            mapFirst.put("remark", mHouseDataMap.get("remark"));
            commitCheckRecord(param, "updSbssHouse", "sbss_update");
            commitCheckRecord(GSONUtils.objToJson(mapFirst), "sbssInsertCheckRecord", "sbss_insert_record");
            commitCheckRecord(GSONUtils.objToJson(mapFirst), "sbssUpdHouseCheckStatus", "sbss_update_ststus");
            updateCheckStatus("2");
            if (mSbss_house_inspect_radio_group
                    .getCheckedRadioButtonId() == R.id.sbss_house_inspect_door_radio) {
                mSbss_house_inspect_house_info.setChecked(true);
            } else {
                showRelativeFormDialog();
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "请检查信息填写是否正确......如面积应为数字");
        }
    }

    /**
     * Posts the water form with the given action, "insHouseWaterForm" or "updHouseWaterForm".
     * Success is silent; a thrown AppException becomes code 1 and its message is shown as a toast.
     */
    public class SubmitWaterInfoAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                vo = EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());

            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {

            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    /**
     * Online doorplate-step submit, which posts the record through commAdd with the task list
     * ["sbssInsertCheckRecord"]. On success it deletes the saved offline progress for this house
     * and moves from the doorplate tab to the house tab; from any other tab it uploads photos and
     * shows the completion dialog. A failure only shows a toast.
     */
    public class AddCheckRecordAsyncTask_first extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo;
            try {

                List<String> taskList = new ArrayList<>();
                taskList.add("sbssInsertCheckRecord");
                vo = EvaluateBll.commAdd(params[0], GSONUtils.objToJson(taskList),
                        ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            } catch (AppException e) {
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交成功");
                // Clearing the saved record means setOfflineDate will not restore this house's
                // progress next time.
                SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());

                if (mSbss_house_inspect_radio_group
                        .getCheckedRadioButtonId() == R.id.sbss_house_inspect_door_radio) {
                    // 进入户信息核查
                    mSbss_house_inspect_house_info.setChecked(true);
                } else {
                    uploadFile();
                    showRelativeFormDialog();
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "提交失败");
            }
        }
    }

    /**
     * First of the final online steps. It inserts the check record with "sbssInsertCheckRecord"
     * and, on success, starts UpdateStatusAsyncTask with a fresh payload that carries the remark.
     * It shows the shared mProgressDialog and leaves it up for the status task to dismiss; on
     * failure it dismisses the dialog itself and shows the server message as a toast.
     */
    public class AddCheckRecordAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo;
            try {

                List<String> taskList = new ArrayList<>();
                taskList.add("sbssUpdHouseCheckStatus");
                vo = EvaluateBll.excuteDB(params[0], "sbssInsertCheckRecord");
            } catch (AppException e) {
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                UpdateStatusAsyncTask task = new UpdateStatusAsyncTask();
                Map<String, Object> map = getCheckedMap("2", "house_info_check", "''");
                map.put("check_channel", "pda");
                map.put("remark", mHouseDataMap.get("remark"));
                task.execute(GSONUtils.objToJson(map));
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    /**
     * Fetches one house with "sbssPreQryHouseById". Without a parameter it loads the inspected
     * house into mHouse and builds the rows through setHouseData. With an id, as passed by
     * setModeData, it only copies that house's values into the existing rows through
     * setDatasFormModel. An empty result list changes nothing.
     */
    public class GetInspectDoorPlateAsyncTask extends AsyncTask<String, Void, HttpPageVo> {
        private ProgressDialog mProgressDialog;
        private boolean isModeData = false;
        private String id = null;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            HttpPageVo vo;
            try {
                // 传入id时按该id提取数据
                if (params.length != 0 && !StringUtils.isEmpty(params[0])) {
                    isModeData = true;
                    id = params[0];
                }

                String account = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getAccount();
                Map<String, Object> map = new HashMap<>();

                if (StringUtils.isEmpty(id)) {
                    map.put("id", mPageInfo.getId());
                } else {
                    map.put("id", id);
                }

                String param = GSONUtils.objToJson(map);

                vo = EvaluateBll.getComDbByQueryParam(param, "sbssPreQryHouseById");
            } catch (AppException e) {
                vo = new HttpPageVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "获取信息成功");
                List<Map<String, String>> list = (List<Map<String, String>>) GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                if (list == null || list.size() == 0) {
                    return;
                }
                // isModeData was set in doInBackground from the parameter, so this one task class
                // serves both the first load and template loads.
                if (!isModeData) {
                    mHouse = list.get(0);
                    setHouseData();
                } else {
                    setDatasFormModel(list.get(0));
                }

            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "获取失败");
            }

        }
    }

    /**
     * Last online request. It sets the house check status with "sbssUpdHouseCheckStatus" and
     * dismisses the shared dialog whatever the outcome. On success it either moves from the
     * doorplate tab to the house tab or, from the later tabs, uploads new photos and shows the
     * completion dialog; on failure it shows the server message as a toast.
     */
    public class UpdateStatusAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo;
            try {

                vo = EvaluateBll.excuteDB(params[0], "sbssUpdHouseCheckStatus");
            } catch (AppException e) {
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 门牌核查按钮为下一步
                if (mSbss_house_inspect_radio_group
                        .getCheckedRadioButtonId() == R.id.sbss_house_inspect_door_radio) {
                    mSbss_house_inspect_house_info.setChecked(true);
                } else {
                    uploadFile();
                    showRelativeFormDialog();
                }
            } else {
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }

        }
    }

    /**
     * Posts the edited house with the given action, "updSbssHouse", through the two-argument
     * insertData. On success it deletes the saved offline progress and starts
     * AddCheckRecordAsyncTask, which starts UpdateStatusAsyncTask, so a house update always runs
     * update → record → status in that order.
     */
    public class UpdateAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo;
            try {
                vo = EvaluateBll.insertData(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交成功");
                SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());
                AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();
                Map<String, Object> map = getCheckedMap("2", "house_info_check", "''");
                map.put("check_channel", "pda");
                map.put("remark", mHouseDataMap.get("remark"));
                task.execute(GSONUtils.objToJson(map));
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    /**
     * Sets is_remove to "0" for the house id in params[0] using the action in params[1]; the
     * result only closes the dialog.
     */
    public class UpdateIsRemoveAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在更新...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo;
            try {
                Map<String, Object> map = new HashMap<>();
                SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
                map.put("userId", loginInfo.getId());
                map.put("id", params[0]);
                map.put("is_remove", "0");
                map.put("user", loginInfo.getId());
                vo = EvaluateBll.excuteDB(GSONUtils.objToJson(map), params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Offline counterpart of GetInspectDoorPlateAsyncTask: the stored SbssHouseForm is turned into
     * JSON and back into a string map. With no id the map becomes mHouse and the rows are built;
     * with an id it fills the existing rows from that house.
     */
    protected void getInspectDoorPlateLocalInfo(String id) {
        if (StringUtils.isEmpty(id)) {
            SbssHouseForm sbssHouseByID = SbssHouseDao.getInstance().getSbssHouseByID(mPageInfo.getId());
            String param = JSONUtill.ObjToJson(sbssHouseByID);
            mHouse = (Map<String, String>) GSONUtils.fromJson(param, new TypeToken<Map<String, String>>() {
            }.getType());
            setHouseData();
        } else {
            SbssHouseForm sbssHouseByID = SbssHouseDao.getInstance().getSbssHouseByID(id);
            String param = JSONUtill.ObjToJson(sbssHouseByID);
            Map<String, String> house = (Map<String, String>) GSONUtils.fromJson(param, new TypeToken<Map<String, String>>() {
            }.getType());
            setDatasFormModel(house);
        }
    }

    /**
     * Runs getPaths over the appearance and structure galleries. For each path it returns, the
     * method deletes the attachment rows with that path and the file itself. Nothing happens when
     * both lists are empty.
     */
    public void deleteSelectedPic() {
        // 获取图片集的图片路径
        List<GalleryItem> girdList = mGalleryCtl.getGirdList();
        List<String> filePath1 = getPaths(mGalleryCtl);
        List<String> filePath2 = getPaths(mGalleryCtl_structure);

        if (filePath1.size() == 0 && filePath2.size() == 0) {
            return;
        }
        // 删除数据库记录和文件
        for (String string : filePath1) {
            SbssAttachmentDao.getInstance().delByFilePath(string);
            File file = new File(string);
            if (file.exists()) {
                file.delete();

            }
        }
        for (String string : filePath2) {
            SbssAttachmentDao.getInstance().delByFilePath(string);
            File file = new File(string);
            if (file.exists()) {
                file.delete();

            }
        }
    }

    /**
     * Starts four independent attachment-list downloads, one per target type; they may finish in
     * any order, and each fills only its own gallery.
     */
    private void getAtta() {
        // 获取照片信息
        new HouseAttaTask().execute(mPageInfo.getId(), "set_appearance");
        // 获取照片信息
        new HouseAttaTask().execute(mPageInfo.getId(), "set_structure");
        // 获取照片信息
        new HouseAttaTask().execute(mPageInfo.getId(), "set_doorplate");
        // 获取照片信息
        new HouseAttaTask().execute(mPageInfo.getId(), "set_other");
    }

    /**
     * The reply data is a JSON object mapping each attachment id to a relative URL. Every
     * non-empty URL becomes an EventFormAttachmentVo whose file name is the part after the last
     * "/" and whose type is the part after the last ".": "a/b/c.jpg" gives "c.jpg" and "jpg". An
     * exception returns null, and the gallery stays as it is.
     */
    public class HouseAttaTask extends AsyncTask<String, Void, HttpPageVo> {
        String target_type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            HttpPageVo vo;
            try {
                target_type = params[1];
                Message msg = Message.obtain();
                String json;
                Map<String, String> mapParam = new HashMap<String, String>();
                mapParam.put("id", params[0]);
                mapParam.put("targetType", target_type);
                json = JSONUtill.ObjToJson(mapParam);

                vo = EvaluateBll.queryAtta(json, "qrySbssAtachment");
            } catch (AppException e) {
                e.printStackTrace();
                return null;
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {

            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {

                final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                String data = result.getData();
                Map<String, String> attaMap = new HashMap<String, String>();
                attaMap = gson.fromJson(data, new TypeToken<Map<String, String>>() {
                }.getType());
                if (attaMap != null && attaMap.size() > 0) {

                    List<EventFormAttachmentVo> attaList = new ArrayList<>();
                    for (String string : attaMap.keySet()) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();
                        vo.setId(string);
                        String value = attaMap.get(vo.getId());
                        if (!StringUtils.isEmpty(value)) {
                            // split takes a regular expression, which is why the dot below is
                            // escaped; otherwise it would match every character.
                            String[] split = value.split("\\/");
                            vo.setFile_name(split[split.length - 1]);
                            String[] split2 = value.split("\\.");
                            vo.setFile_type(split2[split2.length - 1]);
                            vo.setUrl(value);
                            attaList.add(vo);

                        }

                    }
                    if (attaList.size() > 0) {
                        // fileCount accumulates the attachments listed across all four tasks.
                        fileCount += attaList.size();
                        switch (target_type) {
                            case "set_appearance":
                                setAttaLs(attaList, mGirdList, mGalleryCtl);
                                break;

                            case "set_structure":
                                setAttaLs(attaList, mGirdList_structure, mGalleryCtl_structure);
                                break;
                            case "set_doorplate":
                                setAttaLs(attaList, mGirdList_room_no, mGalleryCtl_room_no);
                                break;
                            case "set_other":
                                setAttaLs(attaList, mGirdList_other, mGalleryCtl_other);
                                break;

                            default:
                                break;
                        }
                    }

                }
            }

        }
    }

    /**
     * Download counters: fileCount counts the attachments listed and succussCount the successful
     * downloads; both are only ever incremented.
     */
    private int fileCount = 0;
    private int succussCount = 0;


    /**
     * Starts a separate download for each attachment into the given gallery; a null or empty list
     * does nothing.
     */
    private void setAttaLs(List<EventFormAttachmentVo> list, List<GalleryItem> mGridList, GalleryController mGalleryCtl) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (EventFormAttachmentVo item : list) {
            String pathName = item.getUrl();
            downFile(pathName, item.getFile_name(), item.getId(), mGridList, mGalleryCtl);
        }

    }

    /**
     * Downloads one attachment into a folder under external storage, then decodes folder +
     * file_name, so the file is expected to be saved under its attachment name. A decoded bitmap
     * becomes a PICTURE item that carries the attachment id. The gallery is refreshed on both
     * success and failure, and a failure also shows a toast saying an original picture failed to
     * load.
     */
    private void downFile(final String pathName, final String file_name, final String id, final List<GalleryItem> mGridList,
                          final GalleryController galleryCtl) {
        new ProgressLoading(mContext, true) {
            private String folderPath = "";
            private String respone = file_name;
            boolean success_file = false;

            @Override
            protected void working() {
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex"
                                + File.separator;
                    }
                    File file = new File(folderPath);

                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    success_file = ApiClient.http_getFile(NetInfo.servicedownPath + pathName, folderPath);
                    if (success_file) {
                        succussCount++;
                        sendMessage(true);
                    } else {
                        sendMessage(false);
                    }
                } catch (AppException e) {
                    sendMessage(false);
                }

            }

            @Override
            protected void workSucessed() {
                GalleryItem item2 = new GalleryItem();
                Bitmap bitmap2 = BitmapFactory.decodeFile(folderPath + respone);
                if (bitmap2 != null) {
                    item2.setBitmap(bitmap2);
                    item2.setLocalpath(folderPath + respone);
                    item2.setName("picture");
                    item2.setType(GalleryType.PICTURE);
                    // The attachment id lets uploadFile skip this picture and lets showDelete send
                    // it for deletion on the server.
                    item2.setId(id);
                    mGridList.add(item2);
                }
                // 更新页面
                galleryCtl.notifyDataSetInvalidated();

            }

            @Override
            protected void workFailued() {
                super.workFailued();
                // 更新页面
                galleryCtl.notifyDataSetInvalidated();
                ToastUtils.showToast(mContext, "有原图片加载失败");
            }
        }.show();
    }

    /**
     * Copies another house's values (the template vo) into the current rows: online through
     * GetInspectDoorPlateAsyncTask with its id, offline from SbssHouseDao. mHouse stays the
     * inspected house. A null vo is ignored.
     */
    public void setModeData(BuildHouseInfoVo vo) {
        if (vo == null) {
            return;
        }
        String id = vo.getId();
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            new GetInspectDoorPlateAsyncTask().execute(id);
        } else {
            getInspectDoorPlateLocalInfo(id);
        }
    }

    /**
     * Road name, doorplate number and room number always keep the inspected house's own values
     * from mHouse. Every other field in sbss_inspect_house_info takes the template's value, with
     * d_house_category and d_use_way standing in when the main value is empty. A non-empty
     * template instruction replaces the note.
     */
    private void setDatasFormModel(Map<String, String> house) {
        Set<String> keySet = house.keySet();

        String[] key = getResources().getStringArray(R.array.sbss_inspect_house_info);
        if (key != null && key.length > 0) {
            for (int i = 0; i < key.length; i++) {
                if (key[i].equals("road_name")) {
                    setValueToView(key[i], mHouse.get("road_name"));
                } else if (key[i].equals("doorplate_number")) {

                    setValueToView(key[i], mHouse.get("doorplate_number"));
                } else if (key[i].equals("room_no")) {

                    setValueToView(key[i], mHouse.get("room_no"));
                } else if (key[i].equals("road_name") && StringUtils.isEmpty(house.get(key[i]))) {
                    setValueToView(key[i], house.get("d_road_name"));
                } else if (key[i].equals("doorplate_number") && StringUtils.isEmpty(house.get(key[i]))) {
                    setValueToView(key[i], house.get("d_doorplate_number"));
                } else if (key[i].equals("house_category") && StringUtils.isEmpty(house.get(key[i]))) {
                    setValueToView(key[i], house.get("d_house_category"));
                } else if (key[i].equals("use_way") && StringUtils.isEmpty(house.get(key[i]))) {
                    setValueToView(key[i], house.get("d_use_way"));
                } else {
                    setValueToView(key[i], house.get(key[i]));
                }
                if (!StringUtils.isEmpty(house.get("instruction"))) {
                    mSbss_inspect_house_info_extra_edittext.setText(house.get("instruction"));
                }
            }
        }
    }

    /**
     * Finds the row in mAllView, then in mNullView, and skips fields with no row. Text rows
     * receive the value, with decimals trimmed for beds and sets and "" for null. Spinner rows
     * select position i + 1 for the option i with a matching code, or position 0 for an empty
     * value or an empty option list; a code not in the list leaves the current selection.
     */
    private void setValueToView(String paramCode, String itemInfoValue) {
        View view = mAllView.get(paramCode);
        if (view == null) {
            view = mNullView.get(paramCode);
        }
        if (view == null) {
            return;
        }
        String paramTypeCode = mParanTypeCodeMap.get(paramCode);
        if (StringUtils.isEmpty(paramTypeCode)) {

            if (paramCode.equals("beds") || paramCode.equals("sets")) {
                if (itemInfoValue == null || StringUtils.isEmpty(itemInfoValue.toString())) {
                    itemInfoValue = null;
                } else {
                    // 去除小数点
                    if (itemInfoValue.toString().indexOf(".") != -1) {
                        int lastIndexOf = itemInfoValue.toString().indexOf(".");
                        itemInfoValue = itemInfoValue.toString().substring(0, lastIndexOf);
                    } else {
                        itemInfoValue = itemInfoValue.toString();
                    }
                }
            }
            EditText editText = (EditText) view.findViewById(R.id.item_content);
            editText.setText(StringUtils.isEmpty(itemInfoValue) ? "" : itemInfoValue);
        } else {
            Spinner item_spinner = (Spinner) view.findViewById(R.id.item_spinner);
            if (StringUtils.isEmpty(itemInfoValue)) {
                item_spinner.setSelection(0);
            } else {
                List<SelectionItem> idCodeByValue = SysParamDao.getInstance().getParamListWithSeqByCode(paramTypeCode);
                if (idCodeByValue != null && idCodeByValue.size() > 0) {
                    for (int i = 0; i < idCodeByValue.size(); i++) {
                        String code = idCodeByValue.get(i).getCode();
                        if (code.equals(itemInfoValue)) {
                            item_spinner.setSelection(i + 1);
                        }
                    }
                } else {
                    item_spinner.setSelection(0);
                }
            }
        }
    }

    /**
     * Builds a display address from the grid names in aa followed by the house's road name,
     * doorplate number and room number, joined without separators and skipping blanks.
     */
    private String getAddressValue(String[] aa) {
        String address = "";
        if (!StringUtils.isEmpty(aa[0])) {
            address += aa[0];
        }
        if (!StringUtils.isEmpty(aa[1])) {
            address += aa[1] + "派出所";
        }
        if (!StringUtils.isEmpty(aa[2])) {
            address += aa[2];
        }

        if (!StringUtils.isEmpty(mHouse.get("road_name"))) {
            address += mHouse.get("road_name");
        }
        if (!StringUtils.isEmpty(mHouse.get("doorplate_number"))) {
            address += mHouse.get("doorplate_number");
        }
        if (!StringUtils.isEmpty(mHouse.get("room_no"))) {
            address += mHouse.get("room_no");
        }
        return address;
    }

    /**
     * 查询房屋关联的人口/单位数量
     */
    private void queryPopAndUnitNum() {
        // Counts the people and units linked to the house. Online, "qryPopUnitNumById" returns a
        // list whose first map holds popNum and unitNum, and an error shows a toast and leaves the
        // counts unchanged. Offline, the counts are the sizes of the SbssHousePopuDao and
        // SbssUnitHouseDao lists. The counts start at 0 and stay there when nothing is found, and
        // while both are 0 the real_use_way spinner accepts code "21".
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                HttpBasicVo vo;

                @Override
                protected void working() {

                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("houseId", mPageInfo.getId());
                    String json = GSONUtils.objToJson(paramMap);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(json, "qryPopUnitNumById");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        List<Map<String, Integer>> list = (List<Map<String, Integer>>) GSONUtils.fromJson(vo.getData(),
                                new TypeToken<List<Map<String, Integer>>>() {
                                }.getType());
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        Map<String, Integer> map = list.get(0);
                        mPopNum = map.get("popNum");
                        mUnitNum = map.get("unitNum");
                    } else {
                        ToastUtils.showToast(mContext, "网络异常，请重试");
                    }
                }
            }.show();

        } else {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("house.houseBuild_id", mPageInfo.getId());
            List<SbssPopHouseForm> popList = SbssHousePopuDao.getInstance()
                    .getSbssHousePopulationList(mPageInfo.getId());
            List<SbssUnitHouse> unitList = SbssUnitHouseDao.getInstance().getSbssHouseUnitList(mPageInfo.getId());
            if (popList != null && popList.size() > 0) {
                mPopNum = popList.size();
            }
            if (unitList != null && unitList.size() > 0) {
                mUnitNum = unitList.size();
            }
        }

    }

}
