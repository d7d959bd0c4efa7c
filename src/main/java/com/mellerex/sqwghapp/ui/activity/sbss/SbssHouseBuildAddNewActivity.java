/*
 * Runs a three-step form that creates a new house building record: building info with a chosen
 * doorplate, then nearby facility selections, then hidden-trouble fields. onCreate inflates all
 * three pages once. The radio group swaps them into one container, while operationIndex, advanced
 * only by the confirm button, decides which step's checks run. Every step writes into the shared
 * mDoorplateDataMap. The last step sends that map to the server when logged in online, or stores
 * it through local DAOs plus a SbssDataSync queue record when offline. Photos are then uploaded or
 * copied, and a related-count dialog chosen by is_doorbuild leads to marking the record checked.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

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
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseWaterDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousebuildPublicDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildPublicForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.sqwghapp.ui.widget.SbssInspectRelateNumDialog;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own listener in three ways. View clicks come from the doorplate row and the
 * confirm button. RadioGroup changes swap the visible page. CompoundButton changes read an Integer
 * tag from the button to refresh the confirm label. The page views are inflated without a parent
 * and kept in fields for the whole life of the activity, so values typed on one step are still
 * there after moving to another.
 */
public class SbssHouseBuildAddNewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Passed by uploadFile() as the otherinfo value of each FileUploadVo. The appearance,
     * doorplate-number and other-photo galleries all pass this value; the structure-diagram
     * gallery passes the STRU constant instead.
     */
    private final static String SBSS_DOORPLATE_INSPECT_PICTURE_IMG = "sbssDoorplateInspectPic";
    private final static String SBSS_DOORPLATE_INSPECT_DRAW_PICTURE_IMG = "sbssDoorplateInspectDrawPic";
    private final static String SBSS_DOORPLATE_INSPECT_STRU_PICTURE_IMG = "sbssDoorplateInspectStruPic";
    /**
     * Request code for the EventCollectActivity started by the hidden-trouble button.
     * onActivityResult acts on it only when the result code is 6665.
     */
    private final static int ARG_PARAM_REQUEST_CODE = 123;
    /**
     * Extra key under which onActivityResult reads an int from the returned Intent; 10085 is the
     * only value acted on there.
     */
    private final static String ARG_PARAM_REQUEST_DATA_CODE = "data";

    private SbssPageConnectInfo mPageInfo;
    private Spinner is_doorbuild_spinner;
    private LinearLayout water_info_layout;

    private Context mContext;
    private SharedPreferences mPreferences;
    private View mView_building_info;
    private View sbss_housebuild_detail_address;
    private TextView mTextView_address;
    private ImageView mImgView_address;
    private View mUse_type;
    private View mProduction_agriculture;
    private View mProduction_industry;
    private View mProduction_service;
    private View mRiver_distance;
    private View mSewage_colour;
    private View mSewage_foam;
    private View mSewage_oilgroove;
    private View mSewage_smell;
    private View mElectricity_use;
    private View mEnterprise_name;
    private View mRiver_manager;
    private View mRiver_name;
    private View mWater_use;
    private View mRemark;
    private TextView mUse_type_tv;
    private TextView mProduction_agriculture_tv;
    private TextView mProduction_industry_tv;
    private TextView mProduction_service_tv;
    private TextView mRiver_distance_tv;
    private TextView mSewage_colour_tv;
    private TextView mSewage_foam_tv;
    private TextView mSewage_oilgroove_tv;
    private TextView mSewage_smell_tv;
    private TagFlowLayout mUse_type_sel;
    private TagFlowLayout mProduction_agriculture_sel;
    private TagFlowLayout mProduction_industry_sel;
    private TagFlowLayout mProduction_service_sel;
    private TagFlowLayout mRiver_distance_sel;
    private TagFlowLayout mSewage_colour_sel;
    private TagFlowLayout mSewage_foam_sel;
    private TagFlowLayout mSewage_oilgroove_sel;
    private TagFlowLayout mSewage_smell_sel;
    private EditText mEditText_river_name;
    private EditText mEditText_river_manager;
    private EditText mEditText_water_use;
    private EditText mEditText_electricity_use;
    private TextView mProduction_service_sign;
    private TextView mProduction_agriculture_sign;
    private TextView mProduction_industry_sign;
    private TextView mUse_type_sign;
    private TextView mRiver_distance_sign;
    private TextView mSewage_colour_sign;
    private TextView mSewage_foam_sign;
    private TextView mSewage_oilgroove_sign;
    private TextView mSewage_smell_sign;
    private EditText mEditText_remark;
    private LinearLayout mSewage;
    private LinearLayout mProduction_management;
    private ClickToRetractView mSewage_title;
    private ClickToRetractView mProduction_management_title;
    private View mView_building_situation;
    private RelativeLayout mSbss_doorplate_map_rel;
    private ClickToRetractView mSbss_doorplate_map_clicktoretract;
    private TextView mSbss_doorplate_inspect_addtess_tv;
    private LinearLayout mSbss_doorplate_building_info_lin;
    private View mSbss_inspect_doorplate_buinding_extra;
    private Button mSbss_inspect_house_exist_situ_btn;
    private LinearLayout mSbss_hidden_trouble_info;
    private View mHiddenTroubleView;
    private FrameLayout mSbss_framelayout;
    private RadioButton mSbss_doorplate_inspect_buildig_info;
    private RadioButton mSbss_house_Hidden_dangers_radi1o;
    private RadioButton mSbss_house_inspect_buildsituation_radi1o;
    private RadioGroup mSbss_doorplate_inspect_radio_group;
    private Button mSbss_doorplate_inspect_sure_btn;
    /**
     * Grid code written to grid_code in step 1. It comes either from the prefetched doorplate,
     * where getGridCode is preferred over getGrid_code, or from the doorplate chooser, which
     * rejects an empty value.
     */
    private String mGridCode;
    private String mRelateId;
    private GridView mGridView_atta = null;
    private GalleryController mGalleryCtl = null;
    private List<GalleryItem> mGirdList = null;
    private List<GalleryItem> mGirdList_draw = null;
    /**
     * Shared payload of the whole form. getTroubleStr copies the generated field views into it,
     * and steps 1 and 2 add fixed and selected values. Step 3 adds houseBuild_id before the map is
     * serialized to JSON for the insert call, or converted through JSON into the offline entity
     * forms.
     */
    private Map<String, Object> mDoorplateDataMap = new HashMap<String, Object>();
    /**
     * Generated field views created with a non-null start value, keyed by field key.
     * setHouseBuildData passes an empty string, so almost every field lands here. Only floor and
     * sets go to mNullView, because their empty value is turned into null.
     */
    private Map<String, View> mAllView = new HashMap<String, View>();
    /**
     * Views from mAllView whose current content differs from the original in mDoorplate, filled by
     * getmHasTroubleChecked_second. getTroubleStr lists them under the changed-information
     * heading.
     */
    private Map<String, View> mTroubleView = new HashMap<String, View>();
    /**
     * Generated field views created with a null start value. getTroubleStr copies them into the
     * payload and lists the non-empty ones under the added-information heading.
     */
    private Map<String, View> mNullView = new HashMap<String, View>();
    /**
     * Maps a field key to a system parameter type. Keys found here are rendered as selectors
     * loaded from that type, and their displayed names are translated back to codes when copied
     * into the payload. Keys absent here become free-text fields.
     */
    private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();

    /**
     * Sticky flag: getmHasTroubleChecked_second only ever sets it to true. The building-info radio
     * case reads it to choose between the plain confirm label and the submit-record label and
     * colour.
     */
    private boolean mHasTroubleChecked_second = false;
    private Map<String, String> mDoorplate;
    /**
     * A non-empty name makes setSureButtonStatus show the submit-record label and colour.
     * onActivityResult clears it after an event is submitted, which brings back the plain label.
     */
    private String mHouseExistSituName = "";
    private String mHouseExistSituCode = "";
    private String mAddress = "";
    /**
     * Required field keys for the building page and the hidden-trouble page, loaded from string
     * arrays in onCreate. The view builders mark these fields as required, and UIHelper.checkData
     * validates them with the housebuild_detal_ prefix. Both arrays must be loaded before any
     * field view is built.
     */
    private String[] doorplateNecessary;
    private String[] hiddenTroubleNecessary;
    // 当前录入步骤：1 房屋信息，2 设施情况，3 隐患排查
    private int operationIndex = 1;
    /**
     * Record id set after the online insert, copied from houseBuild_id. The online count queries,
     * the online status update and the detail screen use it, while the offline paths use
     * newBuildId.
     */
    private String mId;
    private String mType;
    private String mTroubleItem;
    private EditText mSbss_inspect_doorplate_buinding_extra_edittext;

    private GalleryController mGalleryCtl_house_stru_diagram;
    private GalleryController mGalleryCtl_house_doornum;
    private GalleryController mGalleryCtl_house_orther_pic;
    private List<GalleryItem> mGirdList_house_stru_diagram;
    private List<GalleryItem> mGirdList_house_doornum;
    private List<GalleryItem> mGirdList_house_orther_pic;

    private GridView mGridView_atta_house_stru_diagram;
    private GridView mGridView_atta_house_doornum;
    private GridView mGridView_atta_house_orther_pic;
    private View view;
    private String mLogin_type;
    private String mOrgGridCode;
    private List<SelectionItem> mUse_type_select;
    private String mGridEntryCodes[];
    private String mGridEntrySituationCodes[];

    /**
     * Id of the new house building. It stays empty until a tap of the final submit passes its
     * required-field check, so an
     * empty value is what tells onClick that the insert has not run yet. It also links the water
     * info, the attachments and the sync records to the building.
     */
    private String newBuildId = "";
    private List<SelectionItem> mProduction_service_select;
    private List<SelectionItem> mProduction_agriculture_select;
    private List<SelectionItem> mProduction_industry_select;
    private List<SelectionItem> mRiver_distance_select;
    private List<SelectionItem> mSewage_colour_select;
    private List<SelectionItem> mSewage_foam_select;
    private List<SelectionItem> mSewage_oilgroove_select;
    private List<SelectionItem> mSewage_smell_select;
    private String mUseId;
    private String mUseName;
    private CheckBox checkBox;
    private LinearLayout content_linearLayout;
    private LinearLayout other_city_pact;


    /**
     * Address data of the chosen doorplate. setDate fills it from the prefetched doorplate, or the
     * chooser result fills it, and step 1 copies it into the payload. Step 1 refuses to continue
     * only when both coordinates are empty.
     */
    private String addressResult = "";
    private String addressx = "";
    private String addressy = "";
    private String addressDoorplate = "";
    private String addressDoorplate_id = "";
    private String addressRoadName = "";

    private CheckBox water_checkBox;
    private TagFlowLayout other_public_sel;
    private View other_public_fac;
    private TagFlowLayout relics_sel;
    private View relics_fac;
    private TagFlowLayout health_sel;
    private View health_fac;
    private TagFlowLayout sports_sel;
    private View sports_fac;
    private TagFlowLayout culture_sel;
    private View culture_fac;
    private TagFlowLayout commercial_sel;
    private View commercial_fac;
    private TagFlowLayout community_sel;
    private View community_fac;
    private TagFlowLayout educational_sel;
    private View educational_fac;
    private View frageventscreeningtype;
    private TextView other_public_tv;
    private TextView relics_tv;
    private TextView health_tv;
    private TextView sports_tv;
    private TextView culture_tv;
    private TextView commercial_tv;
    private TextView community_tv;
    private TextView educational_tv;
    private List<SelectionItem> other_publicSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> relicsSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> healthSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> sportsSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> cultureSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> commercialSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> communitySelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> educationalSelect = new ArrayList<SelectionItem>();
    private LinearLayout mLL_water_info;
    /**
     * Default codes preselected in the water-info selectors, keyed like the water payload.
     * submitWaterInfo compares the current values with it to decide whether a new water record is
     * worth sending, then overwrites its text entries with the values it submits.
     */
    private Map<String, Object> mInitWaterInfoMap;
    /**
     * Id of an existing water record. While it is empty, submitWaterInfo and commitWaterInfo take
     * the insert path with a freshly generated id; otherwise they take the update path with this
     * id.
     */
    private String mWaterInfoId = "";
    private TextView mTextView_enterprise_name;
    private List<SelectionItem> mHouse_category_select;
    private TextView mHouse_category_tv;
    private TagFlowLayout mHouse_category_sel;
    private TextView mHouse_category_sign;
    private View mHouse_category;

    /**
     * 污水表观
     */
    private String sewage_foam = "";//泡沫
    /**
     * Comma-joined codes of the selected water-info tags. They start as empty strings, and
     * submitWaterInfo appends each selected code plus a comma, then strips the final comma.
     */
    private String sewage_oilgroove = "";//油污
    private String sewage_colour = "";//颜色
    private String sewage_smell = "";//气味
    private String river_distance = "";//距离河流
    private String production_industry = "";//工业
    private String production_agriculture = "";//农业
    private String production_service = "";//服务业

    private CompoundButtonExs mChoice_house_exist_situ_compoundbuttonexs;
    private Marker marker;
    private WebView webView;
    private BitmapDescriptor redLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_sbss_house_buildhead_add);
        mContext = this;
        // Must run before setHouseBuildData and setHiddenDangersData, because the field builders
        // read mParanTypeCodeMap to decide which fields become selectors.
        setParamMap();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        mRelateId = getIntent().getStringExtra("relatedId");
        mType = getIntent().getStringExtra("type");
        // Defaults to online when nothing is stored. Most branches below test for the offline
        // constant, so any stored value other than offline takes the network path.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
                AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
        LayoutInflater mInflater = getLayoutInflater();
        // The three step pages are inflated once without a parent and kept.
        // onCheckedChanged(RadioGroup) moves the same instances in and out of the container, so
        // entered values persist when the user moves between steps.
        mView_building_info = mInflater.inflate(
                R.layout.view_sbss_doorplate_add_building, null);

        mView_building_situation = mInflater.inflate(
                R.layout.frag_sbss_facility_detail, null);
        mView_hidden_dangers = mInflater.inflate(
                R.layout.view_sbss_hidden_dangers_add_building, null);
        // Container for the generated hidden-trouble fields. It has to be found here, before
        // setHiddenDangersData adds views to it.
        mSbss_hidden_trouble_info = (LinearLayout) mView_hidden_dangers.findViewById(R.id.sbss_inspect_doorplate_building_lin);
        initSituation(mView_building_situation);
        // The login user's id later becomes creator and userId in the payloads. When no user is
        // logged in, mUseId and mUseName stay null.
        SysUser user = ((AppContext) getApplication()).getLoginInfo();
        mOrgGridCode = ((AppContext) getApplication()).getOrgGridCode();
        if (user != null) {
            mUseId = user.getId();
            mUseName = user.getName();
        }
        // The parameter's name holds a comma-separated list of entry codes; for example "a,b"
        // splits into {"a","b"}. Both code arrays are filled from the same string, and both stay
        // null when the string is empty.
        SelectionItem checkSItem = SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "housebuild_check");
        SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "housebuild_info_check");
        String gridEntryCodesStr = checkSItem.getName();
        if (!StringUtils.isEmpty(gridEntryCodesStr)) {
            mGridEntryCodes = gridEntryCodesStr.split(",");
        }
        if (!StringUtils.isEmpty(gridEntryCodesStr)) {
            mGridEntrySituationCodes = gridEntryCodesStr.split(",");
        }
        // initView must come before loading the doorplate, since setDate writes into
        // mTextView_address, which initView looks up.
        initView();
        initNameData();
        // Builds the four photo galleries. The same call runs again after the field views are
        // created, and that second call replaces all four controllers and lists with new ones on
        // the same GridViews. Those later instances are the ones read at upload and copy time.
        loadfileupUi(mView_building_info);
        // The doorplate is prefetched only when a related id was passed and the type extra is not
        // unit_house. Otherwise the user picks one through the chooser opened from the address
        // row.
        if (!StringUtils.isEmpty(mRelateId) && !"unit_house".equals(mType)) {
            getDoorplateDetail();
        }

        Resources res = getResources();
        // Loaded before setHouseBuildData and setHiddenDangersData, which call Arrays.asList on
        // these arrays to mark required fields.
        doorplateNecessary = res.getStringArray(R.array.sbss_inspect_house_build_add_bt_info);
        hiddenTroubleNecessary = res.getStringArray(R.array.sbss_inspect_house_build_hidden_trouble_bt_info);
        setHouseBuildData();
        setHiddenDangersData();
        loadfileupUi(mView_building_info);

        // Checks the first radio button. That fires onCheckedChanged(RadioGroup), which puts the
        // building-info page into the container.
        onCreateViewed();

        // Runs after setHouseBuildData, even though the is_doorbuild spinner listener built there
        // uses mLL_water_info and water_checkBox. The spinner reports its selection only after
        // layout, and by then this method has assigned both fields.
        initWaterInfoView();
    }

    /**
     * Finds the optional water and sewage block inside the building page, labels its text fields,
     * and sets up eight single-choice tag selectors from system parameters. Each selector is
     * preselected with the first option whose isDef is "Y". That option's code is stored in
     * mInitWaterInfoMap as the baseline submitWaterInfo compares against.
     */
    private void initWaterInfoView() {
        mLL_water_info = (LinearLayout) mView_building_info.findViewById(R.id.ll_water_info);
        water_checkBox = (CheckBox) mView_building_info.findViewById(R.id.water_checkBox);
        water_info_layout = (LinearLayout) mView_building_info.findViewById(R.id.water_info_layout);
        // The checkbox only controls whether the detail layout is visible. submitWaterInfo reads
        // its state again to decide whether to send anything.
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
        mRiver_name = mView_building_info.findViewById(R.id.sbss_house_inspect_river_name);
        mRiver_manager = mView_building_info.findViewById(R.id.sbss_house_inspect_river_manager);
        mWater_use = mView_building_info.findViewById(R.id.sbss_house_inspect_water_use);
        mElectricity_use = mView_building_info.findViewById(R.id.sbss_house_inspect_electricity_use);
        mEnterprise_name = mView_building_info.findViewById(R.id.sbss_house_inspect_production_enterprise);
        mRemark = mView_building_info.findViewById(R.id.sbss_house_inspect_remark);
        mEditText_river_name = (EditText) mRiver_name.findViewById(R.id.item_content);
        mEditText_river_manager = (EditText) mRiver_manager.findViewById(R.id.item_content);
        mEditText_water_use = (EditText) mWater_use.findViewById(R.id.item_content);
        mEditText_electricity_use = (EditText) mElectricity_use.findViewById(R.id.item_content);
        mTextView_enterprise_name = (TextView) mEnterprise_name.findViewById(R.id.item_content);
        mTextView_enterprise_name.setSingleLine(false);
        mEditText_remark = (EditText) mRemark.findViewById(R.id.item_content);
        // Water and electricity use accept digits only.
        mEditText_water_use.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText_electricity_use.setInputType(InputType.TYPE_CLASS_NUMBER);
        UIHelper.setViewNameConfig(mRiver_name, "距离较近河涌名");
        UIHelper.setViewNameConfig(mRiver_manager, "镇/街河长");
        UIHelper.setViewNameConfig(mWater_use, "用水量");
        UIHelper.setViewNameConfig(mElectricity_use, "用电量");
        UIHelper.setViewNameConfig(mEnterprise_name, "生产经营企业名称");
        UIHelper.setViewNameConfig(mRemark, "备注");
        // All six text fields hide their required marker. None of these water fields is checked by
        // checkData before submit.
        UIHelper.setViewSignInvisible(mRiver_name);
        UIHelper.setViewSignInvisible(mRiver_manager);
        UIHelper.setViewSignInvisible(mWater_use);
        UIHelper.setViewSignInvisible(mElectricity_use);
        UIHelper.setViewSignInvisible(mEnterprise_name);
        UIHelper.setViewSignInvisible(mRemark);

        mInitWaterInfoMap = new HashMap<String, Object>();

        mRiver_distance = mView_building_info.findViewById(R.id.sbss_house_inspect_river_distance);
        mRiver_distance_sign = (TextView) mRiver_distance.findViewById(R.id.item_sign);
        mRiver_distance_tv = (TextView) mRiver_distance.findViewById(R.id.body_textview);
        mRiver_distance_sel = (TagFlowLayout) mRiver_distance.findViewById(R.id.info_select);
        // Single choice, so at most one distance code is joined into river_distance.
        mRiver_distance_sel.setMaxSelectCount(1);
        mRiver_distance_tv.setText("距离河涌");
        mRiver_distance_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_distanceRiver");
        // The adapter is set before setInitData runs, because setInitData applies the selection
        // through sel.getAdapter().
        mRiver_distance_sel.setAdapter(getTagAdapter(mRiver_distance_select));
        setOnTagClickListener(mRiver_distance_sel, null, mRiver_distance_select);
        // Preselects the first option flagged as default, and the break leaves later flagged
        // options unselected. For example, options [A (isDef N), B (Y), C (Y)] preselect only B
        // and record B's code under river_distance.
        if (mRiver_distance_select != null && mRiver_distance_select.size() > 0) {
            for (int i = 0; i < mRiver_distance_select.size(); i++) {
                String is_def = mRiver_distance_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mRiver_distance_select.get(i).getCode(), mRiver_distance_select, mRiver_distance_sel);
                    mInitWaterInfoMap.put("river_distance", mRiver_distance_select.get(i).getCode());
                    break;
                }
            }
        }

        mSewage_title = (ClickToRetractView) mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_title);
        mSewage = (LinearLayout) mView_building_info.findViewById(R.id.sbss_house_inspect_sewage);
        mSewage_title.setTitle("污水表观");
        mSewage_title.setViewGroup(mSewage);
        mSewage_title.setChecked(false);

        mSewage_colour = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_colour);
        mSewage_colour_sign = (TextView) mSewage_colour.findViewById(R.id.item_sign);
        mSewage_colour_tv = (TextView) mSewage_colour.findViewById(R.id.body_textview);
        mSewage_colour_sel = (TagFlowLayout) mSewage_colour.findViewById(R.id.info_select);
        mSewage_colour_sel.setMaxSelectCount(1);
        mSewage_colour_tv.setText("颜色");
        // The colour, smell, foam and oil selectors repeat the river-distance pattern. Each
        // records its default under its own key in mInitWaterInfoMap.
        mSewage_colour_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_color");
        mSewage_colour_sel.setAdapter(getTagAdapter(mSewage_colour_select));
        setOnTagClickListener(mSewage_colour_sel, null, mSewage_colour_select);
        if (mSewage_colour_select != null && mSewage_colour_select.size() > 0) {
            for (int i = 0; i < mSewage_colour_select.size(); i++) {
                String is_def = mSewage_colour_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mSewage_colour_select.get(i).getCode(), mSewage_colour_select, mSewage_colour_sel);
                    mInitWaterInfoMap.put("sewage_colour", mSewage_colour_select.get(i).getCode());
                    break;
                }
            }
        }

        mSewage_smell = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_smell);
        mSewage_smell_sign = (TextView) mSewage_smell.findViewById(R.id.item_sign);
        mSewage_smell_tv = (TextView) mSewage_smell.findViewById(R.id.body_textview);
        mSewage_smell_sel = (TagFlowLayout) mSewage_smell.findViewById(R.id.info_select);
        mSewage_smell_sel.setMaxSelectCount(1);
        mSewage_smell_tv.setText("气味");
        mSewage_smell_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_smell");
        mSewage_smell_sel.setAdapter(getTagAdapter(mSewage_smell_select));
        setOnTagClickListener(mSewage_smell_sel, null, mSewage_smell_select);
        if (mSewage_smell_select != null && mSewage_smell_select.size() > 0) {
            for (int i = 0; i < mSewage_smell_select.size(); i++) {
                String is_def = mSewage_smell_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mSewage_smell_select.get(i).getCode(), mSewage_smell_select, mSewage_smell_sel);
                    mInitWaterInfoMap.put("sewage_smell", mSewage_smell_select.get(i).getCode());
                    break;
                }
            }
        }

        mSewage_foam = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_foam);
        mSewage_foam_sign = (TextView) mSewage_foam.findViewById(R.id.item_sign);
        mSewage_foam_tv = (TextView) mSewage_foam.findViewById(R.id.body_textview);
        mSewage_foam_sel = (TagFlowLayout) mSewage_foam.findViewById(R.id.info_select);
        mSewage_foam_sel.setMaxSelectCount(1);
        mSewage_foam_tv.setText("泡沫");
        mSewage_foam_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_foam");
        mSewage_foam_sel.setAdapter(getTagAdapter(mSewage_foam_select));
        setOnTagClickListener(mSewage_foam_sel, null, mSewage_foam_select);
        if (mSewage_foam_select != null && mSewage_foam_select.size() > 0) {
            for (int i = 0; i < mSewage_foam_select.size(); i++) {
                String is_def = mSewage_foam_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mSewage_foam_select.get(i).getCode(), mSewage_foam_select, mSewage_foam_sel);
                    mInitWaterInfoMap.put("sewage_foam", mSewage_foam_select.get(i).getCode());
                    break;
                }
            }
        }

        mSewage_oilgroove = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_oilgroove);
        mSewage_oilgroove_sign = (TextView) mSewage_oilgroove.findViewById(R.id.item_sign);
        mSewage_oilgroove_tv = (TextView) mSewage_oilgroove.findViewById(R.id.body_textview);
        mSewage_oilgroove_sel = (TagFlowLayout) mSewage_oilgroove.findViewById(R.id.info_select);
        mSewage_oilgroove_sel.setMaxSelectCount(1);
        mSewage_oilgroove_tv.setText("油污");
        mSewage_oilgroove_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_greasyDirt");
        mSewage_oilgroove_sel.setAdapter(getTagAdapter(mSewage_oilgroove_select));
        setOnTagClickListener(mSewage_oilgroove_sel, null, mSewage_oilgroove_select);
        if (mSewage_oilgroove_select != null && mSewage_oilgroove_select.size() > 0) {
            for (int i = 0; i < mSewage_oilgroove_select.size(); i++) {
                String is_def = mSewage_oilgroove_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mSewage_oilgroove_select.get(i).getCode(), mSewage_oilgroove_select, mSewage_oilgroove_sel);
                    mInitWaterInfoMap.put("sewage_oilgroove", mSewage_oilgroove_select.get(i).getCode());
                    break;
                }
            }
        }

        mProduction_management_title = (ClickToRetractView) mView_building_info.findViewById(R.id.sbss_house_inspect_production_management_title);
        mProduction_management = (LinearLayout) mView_building_info.findViewById(R.id.sbss_house_inspect_production_management);
        mProduction_management_title.setTitle("生产经营");
        mProduction_management_title.setViewGroup(mProduction_management);
        mProduction_management_title.setChecked(false);
        mProduction_industry = mView_building_info.findViewById(R.id.sbss_house_inspect_production_industry);
        mProduction_industry_sign = (TextView) mProduction_industry.findViewById(R.id.item_sign);
        mProduction_industry_tv = (TextView) mProduction_industry.findViewById(R.id.body_textview);
        mProduction_industry_sel = (TagFlowLayout) mProduction_industry.findViewById(R.id.info_select);
        mProduction_industry_sel.setMaxSelectCount(1);
        mProduction_industry_tv.setText("工业");
        // The industry, agriculture and service selectors repeat the same pattern under the
        // production_* keys.
        mProduction_industry_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_industry");
        mProduction_industry_sel.setAdapter(getTagAdapter(mProduction_industry_select));
        setOnTagClickListener(mProduction_industry_sel, null, mProduction_industry_select);
        if (mProduction_industry_select != null && mProduction_industry_select.size() > 0) {
            for (int i = 0; i < mProduction_industry_select.size(); i++) {
                String is_def = mProduction_industry_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mProduction_industry_select.get(i).getCode(), mProduction_industry_select, mProduction_industry_sel);
                    mInitWaterInfoMap.put("production_industry", mProduction_industry_select.get(i).getCode());
                    break;
                }
            }
        }

        mProduction_agriculture = mView_building_info.findViewById(R.id.sbss_house_inspect_production_agriculture);
        mProduction_agriculture_sign = (TextView) mProduction_agriculture.findViewById(R.id.item_sign);
        mProduction_agriculture_tv = (TextView) mProduction_agriculture.findViewById(R.id.body_textview);
        mProduction_agriculture_sel = (TagFlowLayout) mProduction_agriculture.findViewById(R.id.info_select);
        mProduction_agriculture_sel.setMaxSelectCount(1);
        mProduction_agriculture_tv.setText("农业");
        mProduction_agriculture_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_agriculture");
        mProduction_agriculture_sel.setAdapter(getTagAdapter(mProduction_agriculture_select));
        setOnTagClickListener(mProduction_agriculture_sel, null, mProduction_agriculture_select);
        if (mProduction_agriculture_select != null && mProduction_agriculture_select.size() > 0) {
            for (int i = 0; i < mProduction_agriculture_select.size(); i++) {
                String is_def = mProduction_agriculture_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mProduction_agriculture_select.get(i).getCode(), mProduction_agriculture_select, mProduction_agriculture_sel);
                    mInitWaterInfoMap.put("production_agriculture", mProduction_agriculture_select.get(i).getCode());
                    break;
                }
            }
        }

        mProduction_service = mView_building_info.findViewById(R.id.sbss_house_inspect_production_service);
        mProduction_service_sign = (TextView) mProduction_service.findViewById(R.id.item_sign);
        mProduction_service_tv = (TextView) mProduction_service.findViewById(R.id.body_textview);
        mProduction_service_sel = (TagFlowLayout) mProduction_service.findViewById(R.id.info_select);
        mProduction_service_sel.setMaxSelectCount(1);
        mProduction_service_tv.setText("服务业");
        mProduction_service_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_service");
        mProduction_service_sel.setAdapter(getTagAdapter(mProduction_service_select));
        setOnTagClickListener(mProduction_service_sel, null, mProduction_service_select);
        if (mProduction_service_select != null && mProduction_service_select.size() > 0) {
            for (int i = 0; i < mProduction_service_select.size(); i++) {
                String is_def = mProduction_service_select.get(i).getIsDef();
                if (!StringUtils.isEmpty(is_def) && is_def.equals("Y")) {
                    setInitData(mProduction_service_select.get(i).getCode(), mProduction_service_select, mProduction_service_sel);
                    mInitWaterInfoMap.put("production_service", mProduction_service_select.get(i).getCode());
                    break;
                }
            }
        }
    }

    /**
     * Turns a comma-separated code string into the set of positions to select. For each code, the
     * first list item with an equal code wins, and unknown codes are skipped. For example, "b,c"
     * against codes [a,b,c] selects {1,2}. An empty defCode leaves the selection untouched. Every
     * item needs a non-null code, since getCode().equals is called on each one.
     */
    private void setInitData(String defCode, List<SelectionItem> list, TagFlowLayout sel) {
        if (!StringUtils.isEmpty(defCode)) {
            Set<Integer> mSelectedIndexs = new HashSet<>();
            String[] defCodes = defCode.split(",");
            if (defCodes != null && defCodes.length > 0) {
                for (int i = 0; i < defCodes.length; i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getCode().equals(defCodes[i])) {
                            mSelectedIndexs.add(j);
                            break;
                        }
                    }
                }
            }
            sel.getAdapter().setSelectedList(mSelectedIndexs);
        }
    }

    /**
     * Loads the doorplate named by mRelateId and fills the address fields through setDate. Online,
     * working() sends the query {"id": relatedId} as sbssPreQryDoorPlateById and reports the
     * outcome with sendMessage. workSucessed then parses the JSON list and keeps its first
     * element. Offline, the doorplate is read from the local table and converted to the same
     * SbssDoorplateVo type.
     */
    private void getDoorplateDetail() {
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("id", mRelateId);
                    String data = GSONUtils.objToJson(param);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(data,
                                "sbssPreQryDoorPlateById");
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
                    // Response code 0 is the success case. Any other code, or a vo never set
                    // because of an exception, leaves the address empty, and the user has to use
                    // the chooser.
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The passed id becomes doorplate_id in step 1's payload.
                        addressDoorplate_id = mRelateId;
                        Log.d("doorplate", vo.getData());
                        List<SbssDoorplateVo> entities = (List<SbssDoorplateVo>) GSONUtils
                                .fromJson(vo.getData(),
                                        new TypeToken<List<SbssDoorplateVo>>() {
                                        }.getType());
                        if (null != entities && entities.size() != 0) {
                            mEntitiy = entities.get(0);
                            setDate();
                        }
                    }
                }
            }.show();
        } else {
            SbssDoorplateForm form = SbssDoorplateDao.getInstance().getSbssDoorplateByID(mRelateId);
            addressDoorplate_id = mRelateId;
            mEntitiy = SbssDoorplateVo.fromEntity(form);
            setDate();
        }
    }

    private SbssDoorplateVo mEntitiy;
    private View mView_hidden_dangers;

    /**
     * 设置基本信息
     */
    private void setDate() {
        mTextView_address.setText(mEntitiy.getAddress());
        addressResult = mEntitiy.getAddress();
        addressRoadName = mEntitiy.getStree_name();
        if (!StringUtils.isEmpty(mEntitiy.getGridCode())) {
            mGridCode = mEntitiy.getGridCode();
        } else if (!StringUtils.isEmpty(mEntitiy.getGrid_code())) {
            mGridCode = mEntitiy.getGrid_code();
        }
        // Coordinates are stored as strings. Step 1 blocks only when both of them are empty.
        addressx = String.valueOf(mEntitiy.getGz_x());
        addressy = String.valueOf(mEntitiy.getGz_y());
    }

    /**
     * Wires the radio group and the confirm button, then shows the first page. The confirm button
     * reaches onClick through a NoDoubleClickListener wrapper, and onClick recognises it by
     * identity, not by its tag.
     */
    private void onCreateViewed() {
        mSbss_doorplate_inspect_radio_group.setOnCheckedChangeListener(this);
        mSbss_doorplate_inspect_sure_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
        mSbss_doorplate_inspect_sure_btn.setTag(Integer.valueOf(10089));
        mSbss_doorplate_inspect_buildig_info.setChecked(true);
    }

    /**
     * Builds step 2: eight facility categories, each a tag selector whose options come from a
     * system parameter type and whose label is set here. The checkbox swaps between the facility
     * list and the alternate panel. Step 2 of onClick reads the selectors only while it is
     * checked.
     */
    private void initSituation(View mView_building_situation) {
        content_linearLayout = (LinearLayout) mView_building_situation.findViewById(R.id.content_linearLayout);
        other_city_pact = (LinearLayout) mView_building_situation.findViewById(R.id.other_city_pact);
        frageventscreeningtype = mView_building_situation.findViewById(R.id.frag_event_screening_type);
        TextView item_name = (TextView) frageventscreeningtype.findViewById(R.id.item_name);
        item_name.setText("其他");
        TextView item_sign = (TextView) frageventscreeningtype.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.GONE);
        other_public_fac = mView_building_situation.findViewById(R.id.other_public_fac);//其他公共设施类
        other_public_sel = initTagFlowLayoutView(other_public_fac);
        other_public_tv = initTextView(other_public_fac);
        other_public_tv.setText("其他公共设施类");
        // initSituationData does not fill the list passed to it; it reassigns the field that
        // matches the view id. The adapter on the next line therefore has to be built afterwards
        // from that field, or it would show the empty initial list.
        initSituationData(other_publicSelect, R.id.other_public_fac);
        other_public_sel.setAdapter(getTagAdapter(other_publicSelect));
        setOnTagClickListener(other_public_sel, null, other_publicSelect);

        relics_fac = mView_building_situation.findViewById(R.id.relics_fac);//文物古迹设施
        relics_sel = initTagFlowLayoutView(relics_fac);
        relics_tv = initTextView(relics_fac);
        relics_tv.setText("文物古迹设施类");
        initSituationData(relicsSelect, R.id.relics_fac);
        relics_sel.setAdapter(getTagAdapter(relicsSelect));
        setOnTagClickListener(relics_sel, null, relicsSelect);

        health_fac = mView_building_situation.findViewById(R.id.health_fac);//医疗卫生设施类
        health_sel = initTagFlowLayoutView(health_fac);
        health_tv = initTextView(health_fac);
        health_tv.setText("医疗卫生设施类");
        initSituationData(healthSelect, R.id.health_fac);
        health_sel.setAdapter(getTagAdapter(healthSelect));
        setOnTagClickListener(health_sel, null, healthSelect);

        sports_fac = mView_building_situation.findViewById(R.id.sports_fac);//体育设施
        sports_sel = initTagFlowLayoutView(sports_fac);
        sports_tv = initTextView(sports_fac);
        sports_tv.setText("体育设施类");
        initSituationData(sportsSelect, R.id.sports_fac);
        sports_sel.setAdapter(getTagAdapter(sportsSelect));
        setOnTagClickListener(sports_sel, null, sportsSelect);

        culture_fac = mView_building_situation.findViewById(R.id.culture_fac);//文化娱乐设施
        culture_sel = initTagFlowLayoutView(culture_fac);
        culture_tv = initTextView(culture_fac);
        culture_tv.setText("文化娱乐设施类");
        initSituationData(cultureSelect, R.id.culture_fac);
        culture_sel.setAdapter(getTagAdapter(cultureSelect));
        setOnTagClickListener(culture_sel, null, cultureSelect);

        commercial_fac = mView_building_situation.findViewById(R.id.commercial_fac);//商业服务设施
        commercial_sel = initTagFlowLayoutView(commercial_fac);
        commercial_tv = initTextView(commercial_fac);
        commercial_tv.setText("商业服务设施类");
        initSituationData(commercialSelect, R.id.commercial_fac);
        commercial_sel.setAdapter(getTagAdapter(commercialSelect));
        setOnTagClickListener(commercial_sel, null, commercialSelect);

        community_fac = mView_building_situation.findViewById(R.id.community_fac);//社区服务与行政设施
        community_sel = initTagFlowLayoutView(community_fac);
        community_tv = initTextView(community_fac);
        community_tv.setText("社区服务与行政设施类");
        initSituationData(communitySelect, R.id.community_fac);
        community_sel.setAdapter(getTagAdapter(communitySelect));
        setOnTagClickListener(community_sel, null, communitySelect);

        educational_fac = mView_building_situation.findViewById(R.id.educational_fac);//教育科研设施
        educational_sel = initTagFlowLayoutView(educational_fac);
        educational_tv = initTextView(educational_fac);
        educational_tv.setText("教育科研设施类");
        initSituationData(educationalSelect, R.id.educational_fac);
        educational_sel.setAdapter(getTagAdapter(educationalSelect));
        setOnTagClickListener(educational_sel, null, educationalSelect);

        // Checked shows the facility list and hides the alternate panel; unchecked does the
        // reverse.
        checkBox = (CheckBox) mView_building_situation.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    content_linearLayout.setVisibility(View.VISIBLE);
                    other_city_pact.setVisibility(View.GONE);
                } else {
                    content_linearLayout.setVisibility(View.GONE);
                    other_city_pact.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private TagFlowLayout initTagFlowLayoutView(View viewById) {
        return (TagFlowLayout) viewById.findViewById(R.id.info_select);
    }

    private TextView initTextView(View otherPublicFac) {
        return (TextView) otherPublicFac.findViewById(R.id.body_textview);
    }

    /**
     * Loads the option list for one facility category, chosen by the category's view id, and
     * stores it in the matching field. For example, R.id.sports_fac loads parameter type
     * sport_type into sportsSelect. Ids outside the eight cases change nothing.
     */
    private void initSituationData(List<SelectionItem> selectionItems, int fac) {
        switch (fac) {
            case R.id.other_public_fac:
                other_publicSelect = SysParamDao.getInstance().getParamListWithSeqByCode("other_type");
                break;
            case R.id.relics_fac:
                relicsSelect = SysParamDao.getInstance().getParamListWithSeqByCode("relics_his_type");
                break;
            case R.id.health_fac:
                healthSelect = SysParamDao.getInstance().getParamListWithSeqByCode("health_care_type");
                break;
            case R.id.sports_fac:
                sportsSelect = SysParamDao.getInstance().getParamListWithSeqByCode("sport_type");
                break;
            case R.id.culture_fac:
                cultureSelect = SysParamDao.getInstance().getParamListWithSeqByCode("entertainment_type");
                break;
            case R.id.commercial_fac:
                commercialSelect = SysParamDao.getInstance().getParamListWithSeqByCode("business_ser_type");
                break;
            case R.id.community_fac:
                communitySelect = SysParamDao.getInstance().getParamListWithSeqByCode("ser_admin_type");
                break;
            case R.id.educational_fac:
                educationalSelect = SysParamDao.getInstance().getParamListWithSeqByCode("edu_study_type");
                break;
        }
    }

    /**
     * Installs a click listener that returns false for every tag and does nothing else. The
     * TagFlowLayout keeps track of which tags are selected, and callers read them later with
     * getSelectedList().
     */
    public void setOnTagClickListener(TagFlowLayout tag_select, View view, List<SelectionItem> select_list) {
        tag_select.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
    }

    /**
     * Creates a tag adapter whose views are centered 14-size TextViews showing each item's name.
     * Each has a 14 px right margin and a 13 px bottom margin, plus a colour state list so a
     * selected tag looks different.
     */
    public TagAdapter getTagAdapter(final List<SelectionItem> mSelectinfo) {
        TagAdapter tagAdapter = new TagAdapter<SelectionItem>(mSelectinfo) {

            @Override
            public View getView(FlowLayout parent, int position, SelectionItem t) {
                TextView tv = new TextView(mContext);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 14, 13);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Screen metrics are read on every getView call. The tag width is one third of the
                // screen width minus 27 dp; for example, a 1080 px wide screen at density 3 gives
                // 360 − 81 = 279 px per tag.
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // 每行三个标签
                layoutParams.width = (displayMetrics.widthPixels / 3) - DensityUtil.dip2px(mContext, 27.0F);
                tv.setLayoutParams(layoutParams);
                tv.setText(t.getName());
                tv.setBackgroundResource(R.drawable.event_tag_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
                return tv;
            }
        };
        return tagAdapter;
    }

    /**
     * Looks up the building page's fixed widgets, the page container, the step radios and the
     * confirm button, and builds the use-type and house-category selectors. The three radios are
     * made non-clickable so the user cannot jump between steps. Pages change only when onClick
     * checks the next radio.
     */
    private void initView() {
        mSbss_doorplate_inspect_addtess_tv = (TextView) mView_building_info.findViewById(R.id.sbss_doorplate_inspect_addtess_tv);
        mSbss_doorplate_building_info_lin = (LinearLayout) mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_lin);
        mSbss_inspect_doorplate_buinding_extra = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_extra);
        mSbss_inspect_doorplate_buinding_extra.setVisibility(View.GONE);
        mSbss_inspect_doorplate_buinding_extra_edittext = (EditText) mSbss_inspect_doorplate_buinding_extra.findViewById(R.id.item_content);
        // The extra note field is hidden, and its required marker is made invisible.
        mSbss_inspect_doorplate_buinding_extra.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mSbss_framelayout = (FrameLayout) findViewById(R.id.container);
        mSbss_doorplate_inspect_radio_group = (RadioGroup) findViewById(R.id.sbss_doorplate_inspect_radio_group);

        try {
            mSbss_doorplate_inspect_buildig_info = (RadioButton) mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_doorplate_inspect_building_radio);
            mSbss_doorplate_inspect_buildig_info.setClickable(false);
            mSbss_house_inspect_buildsituation_radi1o = (RadioButton) mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_house_inspect_buildsituation_radio);
            mSbss_house_inspect_buildsituation_radi1o.setClickable(false);
            mSbss_house_Hidden_dangers_radi1o = (RadioButton) mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_house_inspect_hidden_dangers_radio);
            mSbss_house_Hidden_dangers_radi1o.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSbss_doorplate_inspect_sure_btn = (Button) findViewById(R.id.sbss_doorplate_inspect_sure_btn);

        sbss_housebuild_detail_address = mView_building_info.findViewById(R.id.sbss_housebuild_detail_address);
        mTextView_address = (TextView) sbss_housebuild_detail_address.findViewById(R.id.item_content);
        mImgView_address = (ImageView) sbss_housebuild_detail_address.findViewById(R.id.item_img);
        mImgView_address.setImageResource(R.drawable.ic_location_orange);
        mTextView_address.setSingleLine(false);
        UIHelper.setViewNameConfig(sbss_housebuild_detail_address, "选择门牌：");
        // Tapping the address row opens the doorplate chooser, handled in onClick.
        sbss_housebuild_detail_address.setOnClickListener(this);


        // Use type allows several choices because no max count is set, and it shows its required
        // marker. Step 1 refuses to continue when none is selected.
        mUse_type = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_use_type);//房屋使用性质
        mUse_type_sign = (TextView) mUse_type.findViewById(R.id.item_sign);
        mUse_type_sign.setVisibility(View.VISIBLE);
        mUse_type_tv = (TextView) mUse_type.findViewById(R.id.body_textview);
        mUse_type_sel = (TagFlowLayout) mUse_type.findViewById(R.id.info_select);
        mUse_type_tv.setText("房屋使用性质");
        mUse_type_select = SysParamDao.getInstance().getParamListWithSeqByCode("house_property");
        mUse_type_sel.setAdapter(getTagAdapter(mUse_type_select));
        setOnTagClickListener(mUse_type_sel, null, mUse_type_select);


        mHouse_category = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_house_category);//房屋类别
        mHouse_category_sign = (TextView) mHouse_category.findViewById(R.id.item_sign);
        mHouse_category_sign.setVisibility(View.VISIBLE);
        mHouse_category_tv = (TextView) mHouse_category.findViewById(R.id.body_textview);
        mHouse_category_sel = (TagFlowLayout) mHouse_category.findViewById(R.id.info_select);
        mHouse_category_tv.setText("房屋类别");
        mHouse_category_select = SysParamDao.getInstance().getParamListWithSeqByCode("house_category");
        mHouse_category_sel.setAdapter(getTagAdapter(mHouse_category_select));
        // House category is limited to one choice.
        mHouse_category_sel.setMaxSelectCount(1);
        setOnTagClickListener(mHouse_category_sel, null, mHouse_category_select);

        // Applies the watermark background to the first child of the activity's content frame,
        // which is the root of the layout set in onCreate.
        UIHelper.setWaterMarkTextBg(((FrameLayout) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content)).getChildAt(0), mContext, null);

    }

    /**
     * Creates the four photo galleries (appearance, structure diagram, doorplate number, other),
     * each holding at most 5 photos in 3 columns. Every list starts with one PICTUREADD item that
     * has no local path. getPaths and uploadFile skip items with an empty path, so this
     * placeholder is never stored or uploaded.
     */
    private void loadfileupUi(View loadcontentview) {

        mGridView_atta = (GridView) loadcontentview.findViewById(R.id.sbss_doorplate_inspect_attachment);
        mGalleryCtl = new GalleryController(this, mGridView_atta, 0);

        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem addItem = new GalleryItem();
        addItem.setType(GalleryType.PICTUREADD);
        addItem.setBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.gallery_pic_add));
        mGirdList.add(addItem);
        mGalleryCtl.setGirdList(mGirdList);
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();
        mGirdList_draw = new ArrayList<GalleryItem>();
        GalleryItem addItem_draw = new GalleryItem();
        addItem_draw.setType(GalleryType.PICTUREADD);
        addItem_draw.setBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.gallery_pic_add));
        mGirdList_draw.add(addItem_draw);

        this.mGridView_atta_house_stru_diagram = (GridView) loadcontentview.findViewById(R.id.sbss_doorplate_house_stru_diagram_attachment);
        mGalleryCtl_house_stru_diagram = new GalleryController(this, mGridView_atta_house_stru_diagram, 1);
        mGirdList_house_stru_diagram = new ArrayList<GalleryItem>();
        GalleryItem addItem_house_stru_diagram = new GalleryItem();
        addItem_house_stru_diagram.setType(GalleryType.PICTUREADD);
        addItem_house_stru_diagram.setBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.gallery_pic_add));
        mGirdList_house_stru_diagram.add(addItem_house_stru_diagram);

        mGalleryCtl_house_stru_diagram.setGirdList(mGirdList_house_stru_diagram);
        mGalleryCtl_house_stru_diagram.setMaxCount(5);
        mGalleryCtl_house_stru_diagram.setNumColumn(3);
        mGalleryCtl_house_stru_diagram.startExecute();

        this.mGridView_atta_house_doornum = (GridView) loadcontentview.findViewById(R.id.sbss_doorplate_inspect_doornumpic_attachment);
        mGalleryCtl_house_doornum = new GalleryController(this, mGridView_atta_house_doornum, 2);
        mGirdList_house_doornum = new ArrayList<GalleryItem>();
        GalleryItem addItem_house_doornum = new GalleryItem();
        addItem_house_doornum.setType(GalleryType.PICTUREADD);
        addItem_house_doornum.setBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.gallery_pic_add));
        mGirdList_house_doornum.add(addItem_house_doornum);

        mGalleryCtl_house_doornum.setGirdList(mGirdList_house_doornum);
        mGalleryCtl_house_doornum.setMaxCount(5);
        mGalleryCtl_house_doornum.setNumColumn(3);
        mGalleryCtl_house_doornum.startExecute();

        this.mGridView_atta_house_orther_pic = (GridView) loadcontentview.findViewById(R.id.sbss_doorplate_inspect_orther_pic_attachment);
        mGalleryCtl_house_orther_pic = new GalleryController(this, mGridView_atta_house_orther_pic, 3);
        mGirdList_house_orther_pic = new ArrayList<GalleryItem>();
        GalleryItem addItem_house_orther_pic = new GalleryItem();
        addItem_house_orther_pic.setType(GalleryType.PICTUREADD);
        addItem_house_orther_pic.setBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.gallery_pic_add));
        mGirdList_house_orther_pic.add(addItem_house_orther_pic);

        mGalleryCtl_house_orther_pic.setGirdList(mGirdList_house_orther_pic);
        mGalleryCtl_house_orther_pic.setMaxCount(5);
        mGalleryCtl_house_orther_pic.setNumColumn(3);
        mGalleryCtl_house_orther_pic.startExecute();

    }

    private void initNameData() {
        setViewNameConfig(mSbss_inspect_doorplate_buinding_extra, "说明");
    }

    /**
     * Sets the label of a field row; an empty name leaves the layout's own label in place.
     */
    private void setViewNameConfig(View view, String name) {
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            item_name.setText(name);
        }
    }


    /**
     * Handles compound buttons tagged 1, 2 or 3 by refreshing the confirm button, and both checked
     * states do the same thing. Other tags are ignored. The tag has to be an Integer, since it is
     * cast and unboxed directly.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int selectId = (Integer) buttonView.getTag();
        switch (selectId) {
            case 1:
                if (isChecked) {
                    setSureButtonStatus();
                } else {
                    setSureButtonStatus();
                }
                break;
            case 2:
                if (isChecked) {
                    setSureButtonStatus();
                } else {
                    setSureButtonStatus();
                }
                break;
            case 3:
                if (isChecked) {
                    setSureButtonStatus();
                } else {
                    setSureButtonStatus();
                }
                break;
        }
    }

    /**
     * The label and colour depend only on whether a house-exist-situation name is held, not on any
     * button's checked state.
     */
    private void setSureButtonStatus() {

        if (StringUtils.isEmpty(mHouseExistSituName)) {
            mSbss_doorplate_inspect_sure_btn.setText("确定");
            mSbss_doorplate_inspect_sure_btn
                    .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
        } else {
            mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
            mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources()
                    .getColor(R.color.sbss_inspect_sure_button_have_trouble));
        }
    }

    /**
     * Routes clicks. The address row opens the doorplate chooser, and the confirm button runs the
     * step named by operationIndex. Step 1 validates and fills building data. Step 2 adds facility
     * codes and the check time. Step 3 inserts the record once, and later taps only refresh the
     * related counts.
     */
    @Override
    public void onClick(View v) {
        if (v == sbss_housebuild_detail_address) {
            // Opens the chooser in doorplate mode with ids "-1" and empty grid and building
            // filters. Its result comes back to onActivityResult with request code 1.
            Intent intent = new Intent(mContext, SbssChooseActivity.class);
            intent.putExtra("ids", "-1");
            intent.putExtra("type", "doorplate");
            intent.putExtra("gridCode", "");
            intent.putExtra("buildingId", "");
            startActivityForResult(intent, 1);
        } else if (v == mSbss_doorplate_inspect_sure_btn) {
            if (operationIndex == 1) {
                // Called for its side effect. It copies every generated field's value into
                // mDoorplateDataMap, translated to a code where the field is a selector, before
                // checkData reads the map.
                String mTrouble_info_first = getTroubleStr();
                if (StringUtils.isEmpty(addressx) && StringUtils.isEmpty(addressy)) {
                    ToastUtils.showToast(mContext, "请选择门牌");
                    return;
                } else {
                    String use_type = "";
                    // Joins the selected use-type codes. For example, selected positions {0,2}
                    // with codes "01" and "03" give "01,03,", and after the trailing comma is cut,
                    // "01,03".
                    for (Integer i : mUse_type_sel.getSelectedList()) {
                        String code = mUse_type_select.get(i).getCode();
                        use_type += code;
                        use_type += ",";
                    }
                    if (StringUtils.isEmpty(use_type)) {
                        ToastUtils.showToast(mContext, "请选择房屋使用性质");
                        return;
                    }
                    if (!StringUtils.isEmpty(use_type)) {
                        use_type = use_type.substring(0, use_type.length() - 1);
                    }
                    // A true result means a required field from doorplateNecessary is empty, and
                    // the step stops without advancing.
                    boolean noWrite = UIHelper.checkData(mDoorplateDataMap, doorplateNecessary, "housebuild_detal_", mContext);
                    if (noWrite) {
                        return;
                    }
                    // Every new record starts with these values: source pda_add, channel pda,
                    // check_status "1" at node housebuild_info_check, and the doorplate data taken
                    // from the chooser or the prefetch.
                    mDoorplateDataMap.put("house_property", use_type);
                    mDoorplateDataMap.put("batch_number", "");
                    mDoorplateDataMap.put("grid_code", mGridCode);
                    mDoorplateDataMap.put("address", addressResult);
                    mDoorplateDataMap.put("gz_x", "" + addressx);
                    mDoorplateDataMap.put("gz_y", "" + addressy);
                    mDoorplateDataMap.put("doorplate_id", addressDoorplate_id);
                    mDoorplateDataMap.put("road_name", addressRoadName);
                    mDoorplateDataMap.put("doorplate_number", addressDoorplate);
                    mDoorplateDataMap.put("creator", mUseId);
                    mDoorplateDataMap.put("handleStatus", "3");
                    mDoorplateDataMap.put("userId", mUseId);
                    mDoorplateDataMap.put("check_status", "1");
                    mDoorplateDataMap.put("current_node", "housebuild_info_check");
                    mDoorplateDataMap.put("next_node", "");
                    mDoorplateDataMap.put("check_channel", "pda");
                    mDoorplateDataMap.put("source", "pda_add");
                    mDoorplateDataMap.put("status","1");
                    // Advancing the index and moving the check to the facility radio fires
                    // onCheckedChanged(RadioGroup), which swaps in the facility page.
                    operationIndex++;
                    mSbss_doorplate_inspect_buildig_info.setChecked(false);
                    mSbss_house_inspect_buildsituation_radi1o.setChecked(true);
                }
            } else if (operationIndex == 2) {
                String mTrouble_info_second = getTroubleStr();
                // Facility codes are read only while the checkbox is checked. Otherwise none of
                // the eight facility keys, and no house_use, is written by this step.
                if (checkBox.isChecked()) {
//                    城市服务信息
//                    商业服务设施
                    String commercialId = "", commercialName = "";
                    // Each category joins its selected codes with commas, the same way as use
                    // type. Names are collected as well, but only the codes go into the map.
                    for (Integer i : commercial_sel.getSelectedList()) {
                        String code = commercialSelect.get(i).getCode();
                        commercialId += code;
                        commercialId += ",";
                        String name = commercialSelect.get(i).getName();
                        commercialName += name;
                        commercialName += ",";
                    }
                    if (!StringUtils.isEmpty(commercialId)) {
                        commercialId = commercialId.substring(0, commercialId.length() - 1);
                        commercialName.substring(0, commercialName.length() - 1);
                    }
//                    社区服务与行政设施
                    String communityId = "", communityName = "";
                    for (Integer i : community_sel.getSelectedList()) {
                        String code = communitySelect.get(i).getCode();
                        communityId += code;
                        communityId += ",";
                        String name = communitySelect.get(i).getName();
                        communityName += name;
                        communityName += ",";
                    }
                    if (!StringUtils.isEmpty(communityId)) {
                        communityId = communityId.substring(0, communityId.length() - 1);
                        communityName.substring(0, communityName.length() - 1);
                    }
//                    教育科研设施
                    String educationalId = "", educationalName = "";
                    for (Integer i : educational_sel.getSelectedList()) {
                        String code = educationalSelect.get(i).getCode();
                        educationalId += code;
                        educationalId += ",";
                        String name = educationalSelect.get(i).getName();
                        educationalName += name;
                        educationalName += ",";
                    }
                    if (!StringUtils.isEmpty(educationalId)) {
                        educationalId = educationalId.substring(0, educationalId.length() - 1);
                        educationalName.substring(0, educationalName.length() - 1);
                    }
                    //        其他公共设施类
                    String mOther_public_fac_id = "", mOther_public_fac_name = "";
                    for (Integer i : other_public_sel.getSelectedList()) {
                        String code = other_publicSelect.get(i).getCode();
                        mOther_public_fac_id += code;
                        mOther_public_fac_id += ",";
                        String name = other_publicSelect.get(i).getName();
                        mOther_public_fac_name += name;
                        mOther_public_fac_name += ",";
                    }
                    if (!StringUtils.isEmpty(mOther_public_fac_id)) {
                        mOther_public_fac_id = mOther_public_fac_id.substring(0, mOther_public_fac_id.length() - 1);
                        mOther_public_fac_name.substring(0, mOther_public_fac_name.length() - 1);
                    }
                    //      文物古迹设施
                    String mRelics_fac_id = "", mRelics_fac_name = "";
                    for (Integer i : relics_sel.getSelectedList()) {
                        String code = relicsSelect.get(i).getCode();
                        mRelics_fac_id += code;
                        mRelics_fac_id += ",";
                        String name = relicsSelect.get(i).getName();
                        mRelics_fac_name += name;
                        mRelics_fac_name += ",";
                    }
                    if (!StringUtils.isEmpty(mRelics_fac_id)) {
                        mRelics_fac_id = mRelics_fac_id.substring(0, mRelics_fac_id.length() - 1);
                        mRelics_fac_name.substring(0, mRelics_fac_name.length() - 1);
                    }


                    //        医疗卫生设施
                    String mHealth_fac_id = "", mHealth_fac_name = "";
                    for (Integer i : health_sel.getSelectedList()) {
                        String code = healthSelect.get(i).getCode();
                        mHealth_fac_id += code;
                        mHealth_fac_id += ",";
                        String name = healthSelect.get(i).getName();
                        mHealth_fac_name += name;
                        mHealth_fac_name += ",";
                    }
                    if (!StringUtils.isEmpty(mHealth_fac_id)) {
                        mHealth_fac_id = mHealth_fac_id.substring(0, mHealth_fac_id.length() - 1);
                        mHealth_fac_name.substring(0, mHealth_fac_name.length() - 1);
                    }
                    //      体育设施
                    String mSports_fac_id = "", mSports_fac_name = "";
                    for (Integer i : sports_sel.getSelectedList()) {
                        String code = sportsSelect.get(i).getCode();
                        mSports_fac_id += code;
                        mSports_fac_id += ",";
                        String name = sportsSelect.get(i).getName();
                        mSports_fac_name += name;
                        mSports_fac_name += ",";
                    }
                    if (!StringUtils.isEmpty(mSports_fac_id)) {
                        mSports_fac_id = mSports_fac_id.substring(0, mSports_fac_id.length() - 1);
                        mSports_fac_name.substring(0, mSports_fac_name.length() - 1);
                    }
                    //        文化娱乐设施
                    String mCulture_fac_id = "", mCulture_fac_name = "";
                    for (Integer i : culture_sel.getSelectedList()) {
                        String code = cultureSelect.get(i).getCode();
                        mCulture_fac_id += code;
                        mCulture_fac_id += ",";
                        String name = cultureSelect.get(i).getName();
                        mCulture_fac_name += name;
                        mCulture_fac_name += ",";
                    }
                    if (!StringUtils.isEmpty(mCulture_fac_id)) {
                        mCulture_fac_id = mCulture_fac_id.substring(0, mCulture_fac_id.length() - 1);
                        mCulture_fac_name.substring(0, mCulture_fac_name.length() - 1);
                    }
                    // The map keys equal the parameter types the option lists were loaded from.
                    mDoorplateDataMap.put("edu_study_type", educationalId);
                    mDoorplateDataMap.put("ser_admin_type", communityId);
                    mDoorplateDataMap.put("business_ser_type", commercialId);
                    mDoorplateDataMap.put("sport_type", mSports_fac_id);
                    mDoorplateDataMap.put("entertainment_type", mCulture_fac_id);
                    mDoorplateDataMap.put("health_care_type", mHealth_fac_id);
                    mDoorplateDataMap.put("relics_his_type", mRelics_fac_id);
                    mDoorplateDataMap.put("other_type", mOther_public_fac_id);
                    mDoorplateDataMap.put("house_use","1");

                }
                // Check time is stamped on every pass of step 2, whether or not the box is
                // checked, in yyyy-MM-dd HH:mm:ss form.
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String CheckDate = formatter.format(date);
                mDoorplateDataMap.put("check_time", CheckDate);
                // Moving the check to the hidden-trouble radio swaps in that page, and the button
                // then reads as the final submit.
                mSbss_house_inspect_buildsituation_radi1o.setChecked(false);
                mSbss_house_Hidden_dangers_radi1o.setChecked(true);
                operationIndex++;
                mSbss_doorplate_inspect_sure_btn.setText("提交");
            }else if(operationIndex==3){
                // An empty newBuildId means the insert has not been attempted. The first tap that
                // passes the required-field check creates the record id and stores it as
                // houseBuild_id; any later tap takes the else branch.
                if(StringUtils.isEmpty(newBuildId)){
                    // Copies the generated fields, including the hidden-trouble ones, into the map
                    // before the required-field check for this page.
                    String mTrouble_info_third = getTroubleStr();
                    boolean noWrite = UIHelper.checkData(mDoorplateDataMap, hiddenTroubleNecessary, "housebuild_detal_", mContext);
                    if (noWrite) {
                        return;
                    }
                    newBuildId = UUIDUtil.getRandomUUID();
                    mDoorplateDataMap.put("houseBuild_id", newBuildId);
                    // The water record is sent first. It and the building record are linked
                    // through the same newBuildId.
                    submitWaterInfo();
                    addHouseBuild();
                }else{
                    // 已新增过，只刷新关联数量
                    getRelNumberAndShowDialog();
                }
            }
        }
        if (v.getTag() == null) {
            return;
        }
    }

    /**
     * Stores the new building from mDoorplateDataMap. Online, the map's JSON is executed as
     * insertSbssHouseBuildForm, and on success the photos are uploaded and the related-count
     * dialog matching is_doorbuild is shown. Offline, the same JSON is read into a building form
     * and a public-facility form, both are saved locally, and an insert is queued as a
     * SbssDataSync record. The photos are then copied and registered as four attachment kinds.
     */
    private void addHouseBuild() {
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {

                private HttpBasicVo vo;

                @Override
                protected void working() {
                    try {
                        String data = GSONUtils.objToJson(mDoorplateDataMap);
                        vo = EvaluateBll.excuteDB(data, "insertSbssHouseBuildForm");
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // No response object was set, so the request is treated as failed.
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "请求失败");
                        return;
                    }
                    // Code 0 is success. Other codes show the server's description and leave the
                    // form open.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "新增成功");
                        uploadFile();
                        // mId is taken from the payload rather than the response, so it equals
                        // newBuildId.
                        mId = (String) mDoorplateDataMap.get("houseBuild_id");
                        // is_doorbuild holds the code stored by getTroubleStr. "1" leads to the
                        // population and unit dialog, and "0" leads to the related-house dialog.
                        // With no value, the online path shows nothing more.
                        if (mDoorplateDataMap.get("is_doorbuild") != null) {
                            if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
                                showRelPopAndUnitDialog();
                            } else if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
                                showRelHouseDialog();
                            }
                        }

                    } else {
                        ToastUtils.showToast(mContext, vo.getResponseDesc());
                    }
                }
            }.show();
        } else {
            String userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
            String data = GSONUtils.objToJson(mDoorplateDataMap);
            // Gson maps payload keys onto entity fields with the same names, and keys with no
            // matching field are ignored. The random id is then replaced by newBuildId so
            // attachments and sync records match.
            SbssHousebuildForm sbssHousebuildForm = (SbssHousebuildForm) GSONUtils.fromJson(data,
                    new TypeToken<SbssHousebuildForm>() {
                    }.getType());
            sbssHousebuildForm.setId(newBuildId);
            // The public-facility form gets its own id and points back to the building through
            // houseBuild_id.
            SbssHousebuildPublicForm sbssHousebuildPublicForm = (SbssHousebuildPublicForm) GSONUtils.fromJson(data,
                    new TypeToken<SbssHousebuildPublicForm>() {
                    }.getType());
            String id = UUIDUtil.getRandomUUID();
            sbssHousebuildPublicForm.setId(id);
            sbssHousebuildPublicForm.setHouseBuild_id(newBuildId);

            sbssHousebuildForm.setIs_remove("0");
            SbssHouseBuildDao.getInstance().addSbssHouse(sbssHousebuildForm);
            SbssHousebuildPublicDao.getInstance().addSbssHousebuildPublicForm(sbssHousebuildPublicForm);
            ToastUtils.showToast(mContext, "新增成功");
            // Queues the insert for later sync, with code insertSbssHouseBuildForm, the full
            // payload as its parameter, and status "1".
            SbssDataSync sbssDataSync = new SbssDataSync();
            sbssDataSync.setSbss_type("sbss_housebuild_form");
            sbssDataSync.setSbss_name(sbssHousebuildForm.getRoad_name());
            sbssDataSync.setType("sbss_insert_data");
            sbssDataSync.setRelated_id(newBuildId);
            sbssDataSync.setParam(GSONUtils.objToJson(mDoorplateDataMap));
            sbssDataSync.setUpdateTime(new Date());
            sbssDataSync.setCreateTime(new Date());
            sbssDataSync.setCreator(userId);
            sbssDataSync.setStatus("1");
            sbssDataSync.setId(com.mellerex.sqwghapp.utils.UUIDUtil.getRandomUUID());
            sbssDataSync.setUpdateUser(userId);
            sbssDataSync.setCode("insertSbssHouseBuildForm");
            SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
            // getPaths copies each photo into the app's upload folder and returns the copies'
            // paths, and those copies are what the attachment rows point to.
            List<String> localList = getPaths(mGalleryCtl);
            List<String> localList_house_stru_diagram = getPaths(mGalleryCtl_house_stru_diagram);
            List<String> localList_house_doornum = getPaths(mGalleryCtl_house_doornum);
            List<String> localList_house_orther_pic = getPaths(mGalleryCtl_house_orther_pic);
            // A failed attachment row only shows a toast with the file path; the remaining files
            // are still processed.
            for (int i = 0; i < localList.size(); i++) {
                boolean flag = SbssAttachmentDao.getInstance().addSbssHouseBuiildAddAttachment(localList.get(i), newBuildId, userId);
                if (!flag){
                    ToastUtils.showToast(mContext, localList.get(i) + " 文件保存失败");
                }
            }
            for (int i = 0; i < localList_house_stru_diagram.size(); i++) {
                boolean flag = SbssAttachmentDao.getInstance().addSbssHouseBuiildStructureAttachment(localList_house_stru_diagram.get(i), newBuildId, userId);
                if (!flag){
                    ToastUtils.showToast(mContext, localList_house_stru_diagram.get(i) + " 文件保存失败");
                }
            }
            for (int i = 0; i < localList_house_doornum.size(); i++) {
                boolean flag =  SbssAttachmentDao.getInstance().addSbssHouseBuiildDoorAttachment(localList_house_doornum.get(i), newBuildId, userId);
                if (!flag){
                    ToastUtils.showToast(mContext, localList_house_doornum.get(i) + " 文件保存失败");
                }
            }
            for (int i = 0; i < localList_house_orther_pic.size(); i++) {
                boolean flag =  SbssAttachmentDao.getInstance().addSbssHouseBuiildOtherAttachment(localList_house_orther_pic.get(i), newBuildId, userId);
                if (!flag){
                    ToastUtils.showToast(mContext, localList_house_orther_pic.get(i) + " 文件保存失败");
                }
            }
            if (mDoorplateDataMap.get("is_doorbuild") != null) {
                if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
                    showRelPopAndUnitDialog();
                } else if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
                    showRelHouseDialog();
                }
            } else {
                // Without an is_doorbuild value, the offline path ends the activity at once with
                // relateState notChange.
                Intent data2 = new Intent();
                data2.putExtra("relateState", "notChange");
                setResult(RESULT_OK, data2);
                finish();
            }

        }

    }

    /**
     * Builds a check-status payload for newBuildId with the given status and nodes. It adds the
     * login user plus the org, role and grid context held by AppContext.
     */
    private Map<String, Object> getCheckedMap(String check_status, String current_node, String next_node) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("check_status", check_status);
        dataMap.put("record_id", newBuildId);
        dataMap.put("next_node", next_node);
        dataMap.put("userId", ((AppContext) getApplication()).getLoginInfo().getId());
        dataMap.put("current_node", current_node);
        dataMap.put("gridCode", ((AppContext) getApplication()).getOrgGridCode());
        dataMap.put("orgRoleId", ((AppContext) getApplication()).getOrgRoleId());
        dataMap.put("orgId", ((AppContext) getApplication()).getOrgId());
        dataMap.put("roleId", ((AppContext) getApplication()).getRoleId());
        return dataMap;
    }

    /**
     * Returns a summary text and, as a side effect, copies field values into mDoorplateDataMap.
     * The text lists changed fields from mTroubleView, then added fields from mNullView, each as
     * label：value, with the label read from the string resource housebuild_detal_<key>. For
     * mNullView and mAllView entries, a selector's displayed name is replaced by its code when
     * getCodeByValue finds one. Otherwise the raw text is stored, with empty text stored as null.
     */
    private String getTroubleStr() {
        StringBuffer mybuffer = new StringBuffer();
        mybuffer.append("修改信息如下：\n");
        Set<String> mKeys_trouble = mTroubleView.keySet();
        Set<String> mKeys_null = mNullView.keySet();
        Set<String> mKeys_all = mAllView.keySet();
        for (String key : mKeys_trouble) {
            String text = UIHelper.getViewContentEx(mTroubleView.get(key), null);
            if (!StringUtils.isEmpty(text)) {
                try {
                    // getIdentifier returns 0 when no such string exists, and getString(0) then
                    // throws. The catch simply leaves that field out of the text.
                    int resid = mContext.getResources().getIdentifier("housebuild_detal_" + key, "string",
                            mContext.getApplicationContext().getPackageName());
                    mybuffer.append(mContext.getResources().getString(resid) + "：" + text + "\n");
                } catch (Exception e) {
                    // 没有对应的字符串资源时忽略
                }
            }
        }
        mybuffer.append("新增信息如下：\n");
        for (String key : mKeys_null) {
            String text = UIHelper.getViewContentEx(mNullView.get(key), null);
            // For keys without a parameter type, the lookup receives a null type. When it finds no
            // item, the raw text is stored.
            SelectionItem selectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), text);
            if (selectionItem != null) {
                mDoorplateDataMap.put(key, selectionItem.getCode());
            } else {
                // The field key code is renamed, so its value ends up under doorplate_code rather
                // than code.
                if ("code".equals(key)) {
                    mDoorplateDataMap.put("doorplate_code", StringUtils.isEmpty(text) ? null : text);
                } else {
                    mDoorplateDataMap.put(key, StringUtils.isEmpty(text) ? null : text);
                }
            }
            if (!StringUtils.isEmpty(text)) {
                try {
                    int resid = mContext.getResources().getIdentifier("housebuild_detal_" + key, "string",
                            mContext.getApplicationContext().getPackageName());
                    mybuffer.append(mContext.getResources().getString(resid) + "：" + text + "\n");
                } catch (Exception e) {
                    // 没有对应的字符串资源时忽略
                }
            }
        }
        // mAllView entries are copied into the map but not listed in the text. Every mTroubleView
        // entry is also in mAllView, so changed fields get copied here too.
        for (String key : mKeys_all) {
            String text = UIHelper.getViewContentEx(mAllView.get(key), null);
            SelectionItem selectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), text);
            if (selectionItem != null) {
                mDoorplateDataMap.put(key, selectionItem.getCode());
            } else {
                if ("code".equals(key)) {
                    mDoorplateDataMap.put("doorplate_code", StringUtils.isEmpty(text) ? null : text);
                } else {
                    mDoorplateDataMap.put(key, StringUtils.isEmpty(text) ? null : text);
                }
            }
        }
        return mybuffer.toString();
    }

    /**
     * Decides whether the entered data differs from the original doorplate record mDoorplate, and
     * collects the differing views into mTroubleView. A free-text field differs when its text is
     * not the original's string. A selector differs when its code differs from the original, or
     * when its text has no code but an original exists. An empty field differs when the original
     * is non-empty. Any text in mNullView or the extra note also counts.
     */
    public boolean getmHasTroubleChecked_second() {
        if (mNullView != null && mNullView.size() > 0) {
            Set<String> mAllViewsKey = mNullView.keySet();
            for (String key : mAllViewsKey) {
                String trouble_info = UIHelper.getViewContentEx(mNullView.get(key), null);
                if (!StringUtils.isEmpty(trouble_info)) {
                    mHasTroubleChecked_second = true;
                }
            }
        }
        if (mAllView != null && mAllView.size() > 0) {
            Set<String> mAllViewsKey = mAllView.keySet();
            for (String key : mAllViewsKey) {
                String text = UIHelper.getViewContentEx(mAllView.get(key), null);
                if (!StringUtils.isEmpty(text)) {
                    if (StringUtils.isEmpty(mParanTypeCodeMap.get(key))) {
                        Object mOrg_value = mDoorplate.get(key);

                        // Equal text means unchanged; for example, floor "6" against an original
                        // of "6" is skipped.
                        if (mOrg_value != null && text.equals(mOrg_value.toString())) {
                            continue;
                        }
                        mHasTroubleChecked_second = true;
                        mTroubleView.put(key, mAllView.get(key));
                        continue;
                    }
                    SelectionItem selectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key),
                            text);
                    Object mOrg_value = mDoorplate.get(key);
                    if (selectionItem != null &&
                            (mOrg_value == null || !selectionItem.getCode().equals(mOrg_value.toString()))) {
                        mHasTroubleChecked_second = true;
                        mTroubleView.put(key, mAllView.get(key));
                        continue;
                    } else if (selectionItem == null && mOrg_value != null) {
                        mHasTroubleChecked_second = true;
                        mTroubleView.put(key, mAllView.get(key));
                        continue;
                    }
                    continue;
                }
                Object mOrg_value = mDoorplate.get(key);
                if (mOrg_value != null && !StringUtils.isEmpty(mOrg_value.toString())) {
                    mHasTroubleChecked_second = true;
                    mTroubleView.put(key, mAllView.get(key));
                }
            }
        }
        if (mSbss_inspect_doorplate_buinding_extra_edittext.getEditableText() != null) {
            if (!StringUtils.isEmpty(mSbss_inspect_doorplate_buinding_extra_edittext.getEditableText().toString())) {
                mHasTroubleChecked_second = true;
            }
        }
        return mHasTroubleChecked_second;
    }

    /**
     * Handles three cases: the doorplate chooser (request 1), the event screen (request 123 with
     * result 6665), and result 333 from any request, which refreshes the related counts and shows
     * the dialog again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {//选择门牌
            // No data means the chooser was left without a choice, and the earlier address is
            // kept.
            if (data == null) {
                return;
            }
            String x = data.getStringExtra("x");
            String y = data.getStringExtra("y");
            String getaddress = data.getStringExtra("address");
            String getRoadName = data.getStringExtra("roadName");
            String getDoorplate = data.getStringExtra("doorplate");
            String getId = data.getStringExtra("id");
            mGridCode = data.getStringExtra("gridCode");
            // Empty road or doorplate parts become empty strings, and an empty address is built
            // from them. For example, road "Main Rd" and doorplate "12" give "Main Rd12".
            if (StringUtils.isEmpty(getRoadName)) {
                getRoadName = "";
            }
            if (StringUtils.isEmpty(getDoorplate)) {
                getDoorplate = "";
            }
            if (StringUtils.isEmpty(getaddress)) {
                getaddress = getRoadName + getDoorplate;
            }

            // A choice is rejected when a coordinate, the address or the grid code is empty, or
            // when a coordinate is the literal text "null".
            if (StringUtils.isEmpty(x) || StringUtils.isEmpty(y) || StringUtils.isEmpty(getaddress) || StringUtils.isEmpty(mGridCode)) {
                ToastUtils.showToast(mContext, "请选择有效的门牌信息");
                return;
            } else if (x.equals("null") || y.equals("null")) {
                ToastUtils.showToast(mContext, "请选择有效的门牌信息");
                return;
            } else {
                mTextView_address.setText(getaddress);
                addressResult = getaddress;
                addressx = x;
                addressy = y;
                addressDoorplate_id = getId;
                addressDoorplate = getDoorplate;
                addressRoadName = getRoadName;
            }
        }
        if (requestCode == ARG_PARAM_REQUEST_CODE && resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
            // The branch taken depends on which step radio is checked when the event screen
            // returns.
            if (mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_door_radio) {
                mSbss_doorplate_inspect_sure_btn.setText("提交记录");
                mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(
                        R.color.sbss_inspect_sure_button_have_trouble));
                int mResut = data.getExtras().getInt(ARG_PARAM_REQUEST_DATA_CODE);
                // 10085 disables every house-exist-situation choice and its button. It also clears
                // mHouseExistSituName, so setSureButtonStatus falls back to the plain label.
                if (mResut == 10085) {// 提交事件
                    List<CompoundButton> allList_exist = mChoice_house_exist_situ_compoundbuttonexs
                            .getCompoundButton();
                    if (allList_exist != null && allList_exist.size() > 0) {
                        for (int i = 0; i < allList_exist.size(); i++) {
                            allList_exist.get(i).setEnabled(false);
                        }
                    }
                    mSbss_inspect_house_exist_situ_btn.setEnabled(false);
                    mSbss_inspect_house_exist_situ_btn.setText("事件已提交");
                    mSbss_inspect_house_exist_situ_btn
                            .setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
                    mHouseExistSituName = "";
                }
            } else if (mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_house_inspect_hidden_dangers_radio) {
                String taskParamMap = data.getExtras().getString("taskParamMap");
                if (StringUtils.isEmpty(taskParamMap)) {
                    return;
                }
                Map<String, Object> contentMap = (Map<String, Object>) GSONUtils.fromJson(taskParamMap,
                        new TypeToken<Map<String, Object>>() {
                        }.getType());
                // hiddenTroubleFlag is the marker the hidden-trouble button puts into its task
                // parameters. When it comes back, the button is disabled as already reported, and
                // the field's content text becomes "有".
                if (contentMap.get("hidden_trouble_flag") != null && ((String) contentMap.get("hidden_trouble_flag")).equals("hiddenTroubleFlag")) {
                    if (mSbss_hidden_trouble_info != null) {
                        Button mHidden_trouble_btn = (Button) mSbss_hidden_trouble_info.findViewById(R.id.item_btn);
                        mHidden_trouble_btn.setText("已上报事件");
                        mHidden_trouble_btn.setTextColor(Color.WHITE);
                        mHidden_trouble_btn.setBackgroundResource(R.color.sbss_inspect_sure_button_no_trouble);
                        mHidden_trouble_btn.setEnabled(false);
                        EditText item_content = (EditText) mSbss_hidden_trouble_info.findViewById(R.id.item_content);
                        item_content.setText("有");
                    }
                } else {
                    // Without the marker, the note text and the house-exist-situation code are
                    // copied into the payload instead.
                    mDoorplateDataMap.put("instruction", mSbss_inspect_doorplate_buinding_extra_edittext.getText().toString());
                    mDoorplateDataMap.put("house_exist_situ", mHouseExistSituCode);
                }
            } else if (mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_house_inspect_buildsituation_radio) {
                // On the facility step, the record is marked check_status "2" with a new check
                // time. It is then sent through two chained online updates: updSbssHouseBuild,
                // then updSbssCitypart.
                mDoorplateDataMap.put("check_status", "2");
                mDoorplateDataMap.put("current_node", "housebuild_info_check");
                mDoorplateDataMap.put("next_node", "");
                mDoorplateDataMap.put("check_channel", "pda");
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String CheckDate = formatter.format(date);
                mDoorplateDataMap.put("check_time", CheckDate);
                new UpdateBuildCityPartAsyncTask().execute((GSONUtils.objToJson(mDoorplateDataMap)), "updSbssHouseBuild");
            }
        }
        // Any result code 333, for example from the detail screen started by the relate buttons,
        // re-queries the counts so the dialog shows current numbers.
        if (resultCode == SbssHouseBuildingDetailActivity.RESULT_SUCCESS) {
            getRelNumberAndShowDialog();
        }
    }

    /**
     * Re-counts what is linked to the new building and shows the matching dialog: is_doorbuild "0"
     * counts houses, and "1" counts population and units. Online, async tasks query by mId;
     * offline, local DAOs are queried by newBuildId. With no is_doorbuild value nothing is shown.
     */
    private void getRelNumberAndShowDialog() {
        if ("0".equals(mDoorplateDataMap.get("is_doorbuild"))) {
            if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                new GetHouseNumAsyncTask().execute();
            } else {
                getHouseNumByLocal();
            }
        } else if ("1".equals(mDoorplateDataMap.get("is_doorbuild"))) {
            if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                new GetPopAndUnitNumAsyncTask().execute();
            } else {
                getUnitAndPopNumByLocal();
            }
        }
    }

    /**
     * Counts local houses whose houseBuild_id is the new building. mHouseNum changes only when at
     * least one row is found.
     */
    private void getHouseNumByLocal() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("house.houseBuild_id", newBuildId);
        List<SbssHouseListVo> voList = SbssHouseDao.getInstance().getListInSQL(dataMap);
        if (voList != null && voList.size() > 0) {
            mHouseNum = voList.size();
        }
        showRelHouseDialog();
    }

    /**
     * Counts local units and residents of the new building. Each count changes only when its list
     * has at least one row.
     */
    private void getUnitAndPopNumByLocal() {
        List<SbssUnitListVo> unitList = SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQL(null, newBuildId);
        List<SbssPopulationVo> popList = SbssHousePopuDao.getInstance().getSbssDoorBuildPopulationList(newBuildId);
        if (unitList != null && unitList.size() > 0) {
            mUnitNum = unitList.size();
        }
        if (popList != null && popList.size() > 0) {
            mPopNum = popList.size();
        }
        showRelPopAndUnitDialog();
    }

    /**
     * Shows the page for the checked step radio. removeAllViews must come first, because each page
     * is one kept View instance and Android refuses to add a View that still has a parent.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.sbss_doorplate_inspect_building_radio:// 房屋（楼）信息录入
                mSbss_framelayout.removeAllViews();
                mSbss_framelayout.addView(mView_building_info);
                // On the building page, the label follows mHasTroubleChecked_second.
                if (!mHasTroubleChecked_second) {
                    mSbss_doorplate_inspect_sure_btn.setText("确定");
                    mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(
                            R.color.sbss_inspect_sure_button_no_trouble));
                } else {
                    mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
                    mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(
                            R.color.sbss_inspect_sure_button_have_trouble));
                }
                break;
            case R.id.sbss_house_inspect_hidden_dangers_radio:// 隐患排查
                mSbss_framelayout.removeAllViews();
                mSbss_framelayout.addView(mView_hidden_dangers);
                break;
            case R.id.sbss_house_inspect_buildsituation_radio:
                mSbss_framelayout.removeAllViews();
                mSbss_framelayout.addView(mView_building_situation);
                break;
        }
    }


    /**
     * Creates one field view per key of the building-info string array, skipping instruction,
     * which has its own note field. Each field starts with an empty string, so getNullValueView
     * treats it as having a value. The exceptions are floor and sets, which that method turns into
     * null.
     */
    private void setHouseBuildData() {
        String[] keysArr = getResources().getStringArray(R.array.sbss_inspect_house_add_build_info);
        if (keysArr != null && keysArr.length > 0) {
            for (int i = 0; i < keysArr.length; i++) {
                if (!"instruction".equals(keysArr[i])) {
                    getNullValueView(keysArr[i], "", "");
                }
            }
        }
    }

    /**
     * Creates the hidden-trouble page fields from its own string array, each with an empty start
     * value.
     */
    private void setHiddenDangersData() {
        String[] keysArr = getResources().getStringArray(R.array.sbss_inspect_house_add_build_hidden_trouble);
        if (keysArr != null && keysArr.length > 0) {
            for (int i = 0; i < keysArr.length; i++) {
                getNullValueViewForHiddenTrouble(keysArr[i], "", "");
            }
        }
    }

    /**
     * Builds one hidden-trouble field into mSbss_hidden_trouble_info. The field is required when
     * it is listed in either required array. Keys with a parameter type become selectors listing
     * that type's options; other keys become editable text. floor and sets drop a decimal part, so
     * "6.0" becomes "6", and an empty value becomes null, which registers the view in mNullView
     * instead of mAllView.
     */
    private View getNullValueViewForHiddenTrouble(String key, Object mStrValue, String input_hint) {
        View mView = null;
        boolean isNecessary = false;
        if (Arrays.asList(doorplateNecessary).contains(key) || Arrays.asList(hiddenTroubleNecessary).contains(key)) {
            isNecessary = true;
        }
        String paramType = mParanTypeCodeMap.get(key);
        if (!StringUtils.isEmpty(paramType)) {
            List<SelectionItem> mSelectinfoList = SysParamDao.getInstance().getParamListWithSeqByCode(paramType);
            String json_info = GSONUtils.objToJson(mSelectinfoList);
            mView = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", key, mStrValue, json_info,
                    isNecessary, "canSelect");
        } else {
            if (key.equals("floor") || key.equals("sets")) {
                if (mStrValue != null && !StringUtils.isEmpty(mStrValue.toString())) {
                    if (mStrValue.toString().indexOf(".") != -1) {
                        mStrValue = mStrValue.toString().substring(0, mStrValue.toString().indexOf("."));
                    } else {
                        mStrValue = mStrValue.toString();
                    }
                } else {
                    mStrValue = null;
                }
            }
            mView = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", key, mStrValue, input_hint, isNecessary,
                    "canEdit");
        }
        // A null view from the builder is neither added nor registered.
        if (mView == null) {
            return null;
        }
        // The tag holds the field key, the same key used in the view maps.
        mView.setTag(key);
        mSbss_hidden_trouble_info.addView(mView);
        if (mStrValue == null) {
            mNullView.put(key, mView);
        } else {
            mAllView.put(key, mView);
        }
        return mView;
    }

    private String getAddressValue(String[] address) {
        String addressStr = "";
        if (!StringUtils.isEmpty(address[0])) {
            addressStr += address[0];
        }
        if (!StringUtils.isEmpty(address[1])) {
            addressStr += address[1];
            addressStr += address[1];
            addressStr += "派出所";
        }
        if (!StringUtils.isEmpty(address[2])) {
            addressStr += address[2];
        }
        // Road name and doorplate number from mDoorplate are appended after the address parts when
        // they are non-empty.
        if (!StringUtils.isEmpty(mDoorplate.get("road_name"))) {
            addressStr += mDoorplate.get("road_name");
        }
        if (!StringUtils.isEmpty(mDoorplate.get("doorplate_number"))) {
            addressStr += mDoorplate.get("doorplate_number");
        }
        return addressStr;
    }

    /**
     * Maps each field key to the parameter type of its options. Several yes/no fields share
     * yes_no_status, and the key house_type uses house_category, the same type as the category
     * selector built in initView.
     */
    private void setParamMap() {
        mParanTypeCodeMap.put("house_property", "house_property");
        mParanTypeCodeMap.put("access_type", "access_type");
        mParanTypeCodeMap.put("manage_situation", "house_manage_state");
        mParanTypeCodeMap.put("same_property_owner", "yes_no_status");
        mParanTypeCodeMap.put("is_fta_manage", "yes_no_status");
        mParanTypeCodeMap.put("structure", "build_strut");
        mParanTypeCodeMap.put("house_manage_levl", "house_manage_levl");
        mParanTypeCodeMap.put("temp_doorplate", "yes_no_status");
        mParanTypeCodeMap.put("house_use", "house_use");
        mParanTypeCodeMap.put("property_type", "property_type");
        mParanTypeCodeMap.put("type", "new_house_type");
        mParanTypeCodeMap.put("house_type", "house_category");
        mParanTypeCodeMap.put("house_exist_situ", "house_exist_situ");
        mParanTypeCodeMap.put("housing_elevato", "housing_elevato");
        mParanTypeCodeMap.put("house_reality_exist_situation", "house_exist_state");
        mParanTypeCodeMap.put("hidden_trouble", "has_trouble");
        mParanTypeCodeMap.put("agent_id_type", "id_card_type");
        mParanTypeCodeMap.put("is_doorbuild", "yes_no_status");
        mParanTypeCodeMap.put("add_elevator_judge", "is_true_false_judge");
    }

    /**
     * Builds one building-info field into mSbss_doorplate_building_info_lin, following the same
     * required and selector rules as the hidden-trouble builder. Three keys are handled specially:
     * is_doorbuild gets a chooser whose selection shows or hides the water block, village_name
     * shows "无" when empty, and hidden_trouble becomes a button field that opens the event screen.
     */
    private View getNullValueView(String key, Object mStrValue, String input_hint) {
        View mView = null;
        boolean isNecessary = false;
        if (Arrays.asList(doorplateNecessary).contains(key)) {
            isNecessary = true;
        }
        String paramType = mParanTypeCodeMap.get(key);
        if (!StringUtils.isEmpty(paramType)) {
            List<SelectionItem> mSelectinfoList = SysParamDao.getInstance().getParamListWithSeqByCode(paramType);
            if (key.equals("is_doorbuild")) {
                // A separate copy of the option list, made by a JSON round trip, for the spinner
                // listener. The listener indexes it by position, so it relies on the spinner
                // listing items in the same order as this list.
                List<SelectionItem> mSelectinfoList_fls = (List<SelectionItem>) GSONUtils.fromJson(GSONUtils.objToJson(mSelectinfoList), new TypeToken<List<SelectionItem>>() {
                }.getType());
                String json_info = GSONUtils.objToJson(mSelectinfoList);
                mView = UIHelper.getComEditTextViewEx_choose_item(mContext, "housebuild_detal_", key, mStrValue, json_info,
                        isNecessary, "canSelect", false);
                if (mStrValue != null) {
                    final String is_doorbuild = (String) mStrValue;
                    is_doorbuild_spinner = (Spinner) mView.findViewById(R.id.item_spinner);
                    is_doorbuild_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Code "1" shows the water block. Checking and then unchecking the box
                            // makes its listener run with false at least once, so the detail
                            // layout ends hidden and the box unchecked, whatever state they were
                            // in before.
                            if (mSelectinfoList_fls.get(position).getCode().equals("1")) {
                                mLL_water_info.setVisibility(View.VISIBLE);
                                water_checkBox.setChecked(true);
                                water_checkBox.setChecked(false);
                            } else {
                                // Any other code hides the whole water block.
                                mLL_water_info.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            } else {
                String json_info = GSONUtils.objToJson(mSelectinfoList);
                mView = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", key, mStrValue, json_info,
                        isNecessary, "canSelect");
            }
        } else {
            if (key.equals("village_name")) {
                if (mStrValue == null || StringUtils.isEmpty(mStrValue.toString())) {
                    // An empty village name is shown as "无", so the view is registered in mAllView
                    // with that text.
                    mStrValue = "无";
                }
            }
            if (key.equals("floor") || key.equals("sets")) {
                if (mStrValue != null && !StringUtils.isEmpty(mStrValue.toString())) {
                    if (mStrValue.toString().indexOf(".") != -1) {
                        mStrValue = mStrValue.toString().substring(0, mStrValue.toString().indexOf("."));
                    } else {
                        mStrValue = mStrValue.toString();
                    }
                } else {
                    mStrValue = null;
                }
            }
            mView = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", key, mStrValue, input_hint, isNecessary,
                    "canEdit");
            if ("hidden_trouble".equals(key)) {
                // hidden_trouble is replaced by a required button field. Its click starts
                // EventCollectActivity with request code ARG_PARAM_REQUEST_CODE and a task map
                // carrying the hidden_trouble_flag that onActivityResult looks for.
                mView = UIHelper.getComEditTextViewEx_pub(mContext, "housebuild_detal_", key, mStrValue, "",
                        true, "canButton", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Map<String, Object> taskParamMap = new HashMap<>();
                                taskParamMap.put("address", mPageInfo.getName());
                                taskParamMap.put("address_x", mPageInfo.getAddress_x());
                                taskParamMap.put("address_y", mPageInfo.getAddress_y());
                                taskParamMap.put("gridCode", mPageInfo.getGridCode());
                                taskParamMap.put("record_id", mPageInfo.getId());
                                taskParamMap.put("check_node", "doorplate_info_check_hidden_trouble");
                                taskParamMap.put("gridEntryItem", "rgsx-591");
                                String event_title = "";
                                if (!StringUtils.isEmpty(mPageInfo.getDoorplate_number())){
                                    event_title += mPageInfo.getDoorplate_number();
                                }
                                event_title +=  "房屋(栋)存在隐患情况";
                                taskParamMap.put("event_content", event_title);
                                taskParamMap.put("title",event_title);
                                taskParamMap.put("sbss_type","sbss_doorplate_form");
                                taskParamMap.put("sbss_name",mPageInfo.getName());
                                taskParamMap.put("hidden_trouble_flag", "hiddenTroubleFlag");
                                Intent mIntent = new Intent(mContext, EventCollectActivity.class);
                                mIntent.putExtra("event_type", "sbsstoevent");
                                mIntent.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
                                startActivityForResult(mIntent, ARG_PARAM_REQUEST_CODE);
                            }
                        }, null);
                EditText item_content = (EditText) mView.findViewById(R.id.item_content);
                // The field's content starts as "无" until an event is reported.
                item_content.setText("无");
                mHiddenTroubleView = mView;
            }
        }
        if (mView == null) {
            return null;
        }
        mView.setTag(key);
        mSbss_doorplate_building_info_lin.addView(mView);
        if (mStrValue == null) {
            mNullView.put(key, mView);
        } else {
            mAllView.put(key, mView);
        }
        return mView;
    }

    /**
     * Collects upload jobs for all four galleries, each with its title and attachment type, and
     * hands them to FileUploadService in one list. When no gallery holds a photo, the service is
     * not started.
     */
    public void uploadFile() {
        List<FileUploadVo> voList = new ArrayList<>();
        List<FileUploadVo> list = uploadFile(mGalleryCtl, "外观相片", SBSS_DOORPLATE_INSPECT_PICTURE_IMG, "houseBuild_appearance");
        List<FileUploadVo> list_house_stru_diagram = uploadFile(mGalleryCtl_house_stru_diagram, "上传房屋（栋）结构平面示意图", SBSS_DOORPLATE_INSPECT_STRU_PICTURE_IMG, "houseBuild_structure");
        List<FileUploadVo> list_house_doornum = uploadFile(mGalleryCtl_house_doornum, "门牌号相片", SBSS_DOORPLATE_INSPECT_PICTURE_IMG, "houseBuild_doorplate");
        List<FileUploadVo> list_house_orther_pic = uploadFile(mGalleryCtl_house_orther_pic, "其他相片", SBSS_DOORPLATE_INSPECT_PICTURE_IMG, "houseBuild_other");
        if (list != null) {//外观
            voList.addAll(list);
        }
        if (list_house_stru_diagram != null) {//结构图
            voList.addAll(list_house_stru_diagram);
        }
        if (list_house_doornum != null) {//门牌号
            voList.addAll(list_house_doornum);
        }
        if (list_house_orther_pic != null) {//其他
            voList.addAll(list_house_orther_pic);
        }
        // 上传文件
        if (voList.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", (ArrayList<FileUploadVo>) voList);
        startService(intent);
    }


    // 添加附件
    private ArrayList<FileUploadVo> uploadFile(GalleryController mGallery, String otherInfoTitle, String target_type,
                                               String typeOfSbss) {
        // Makes one FileUploadVo per photo that has a local path; the placeholder add item is
        // skipped. Each vo's id carries a JSON map with the user, a new attachment id, the module,
        // the attachment type and relatedId newBuildId. Its creator field carries the command name
        // insertSbssAtta. For example, two photos plus the add item give two vos. A null gallery
        // returns null, which the caller skips.
        if (mGallery == null) {
            return null;
        }

        // The user must be logged in here, since user.getId() is read for every photo.
        SysUser user = ((AppContext) getApplication()).getLoginInfo();
        List<GalleryItem> list = mGallery.getGirdList();
        ArrayList<FileUploadVo> arrayList1 = new ArrayList<FileUploadVo>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> filePahts = new ArrayList<String>();
            String path = list.get(i).getLocalpath();
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            filePahts.add(path);
            if ((filePahts == null ? 0 : filePahts.size()) > 0) {
                FileUploadVo vo = new FileUploadVo();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("userId", user.getId());
                param.put("id", UUIDUtil.getUUID());
                param.put("module", "sbss_houseBuild_form");
                param.put("target_type", typeOfSbss);
                param.put("relatedId", newBuildId);
                param.put("tableNameDbCode","sbss_houseBuild_form");
                vo.setId(GSONUtils.objToJson(param));
                vo.setContextTitle(otherInfoTitle);
                vo.setCreator("insertSbssAtta");
                vo.setTableTypeEnum(UploadTableType.COMMDBEX);
                vo.setFilePahts(filePahts);
                vo.setOtherinfo(target_type);
                arrayList1.add(vo);
            }
        }
        return arrayList1;
    }

    /**
     * Copies each gallery photo into AppConfig.DEFAULT_SAVE_IMAGE_PATH/upload/ under a random
     * UUID.jpg name, and returns the new paths in gallery order. The folder is created when
     * absent, and source files that no longer exist are skipped.
     */
    private List<String> getPaths(GalleryController mGallery) {
        List<String> mLocalList = new ArrayList<String>();
        List<GalleryItem> list = mGallery.getGirdList();
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i).getLocalpath();
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            ImageUtils.getBitmap(path);
            String savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload" + File.separator;
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            savePath = dir + File.separator + UUIDUtil.getRandomUUID().toString() + ".jpg";
            File file = new File(path);
            if (file.exists()) {

                // For example, a 30,000,000-byte photo is above 3·8·1024·1024 = 25,165,824 bytes
                // and goes through compressPic. A 5,000,000-byte photo is decoded and saved again
                // at the new path.
                long size = file.length();
                // 超过 24MB 的图片先压缩再保存
                long maxSize = 3 * 8 * 1024 * 1024;
                if (size > maxSize) {
                    com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, path, 2, savePath);
                } else {
                    Bitmap bitmap = ImageUtils.getBitmapByFile(file);
                    if (bitmap != null) {
                        ImageUtils.saveFileByBmp(bitmap, savePath);
                    }
                }
                // Without a copy, the original path is kept.
                mLocalList.add(new File(savePath).exists() ? savePath : path);
            }

        }

        return mLocalList;
    }

    /**
     * Offers the next step after the facility update succeeds. The first and third buttons finish
     * the activity with result codes 969697 and 969698 on the starting Intent. The list button
     * sets SbssListActivity.refFlag and pulls the stack back to SbssListActivity
     * through AppManager.
     */
    private void showRelativeFormDialog() {
        SbssInspectSelectStepDialog.Builder builder = new SbssInspectSelectStepDialog.Builder(mContext);
        builder.setTitle("该门牌核查已完成并提交成功！\n请选择下一步操作")
                .setRealate_btn_1_text("核查门牌相关房屋", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = getIntent();
                        setResult(969697, intent);
                        finish();
                        dialog.dismiss();
                    }
                }).setList_btn_text("返回列表页", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SbssListActivity.refFlag = true;
                AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
            }
        }).setPer_btn_text(null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = getIntent();
                setResult(969698, intent);
                finish();

                dialog.dismiss();
            }
        });

        SbssInspectSelectStepDialog mSelectStepDialog = builder.create();
        mSelectStepDialog.show();
    }

    /**
     * Queues a sync record of the given type and code for the doorplate form, with the JSON data
     * as its parameter and newBuildId as the related id.
     */
    private void commitCheckRecord(String data, String code, String method) {
        SbssDataSync sbssDataSync = new SbssDataSync();
        sbssDataSync.setParam(data);
        sbssDataSync.setType(method);
        sbssDataSync.setSbss_type("sbss_doorplate_form");
        sbssDataSync.setRelated_id(newBuildId);
        sbssDataSync.setUpdateTime(new Date());
        sbssDataSync.setCreateTime(new Date());
        sbssDataSync.setCreator(((AppContext) getApplication()).getLoginInfo().getId());
        sbssDataSync.setSbss_name(mPageInfo.getName());
        sbssDataSync.setStatus("1");
        sbssDataSync.setId(UUIDUtil.getRandomUUID());
        sbssDataSync.setUpdateUser(((AppContext) getApplication()).getLoginInfo().getId());
        sbssDataSync.setCode(code);
        SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
    }

    /**
     * Sets check_status in the payload and writes the payload, converted to a SbssDoorplateForm
     * through JSON, to the local doorplate table.
     */
    private void updateCheckStatus(String check_status) {
        mDoorplateDataMap.put("check_status", check_status);
        SbssDoorplateForm doorplateForm = (SbssDoorplateForm) GSONUtils.fromJson(GSONUtils.objToJson(mDoorplateDataMap),
                new TypeToken<SbssDoorplateForm>() {
                }.getType());
        SbssDoorplateDao.getInstance().updateSbssDoorplate(doorplateForm);
    }

    /**
     * Related house count shown by showRelHouseDialog, set by either the online or the local
     * count.
     */
    private int mHouseNum = 0;

    /**
     * Shows how many houses are linked to the new building. The relate button waits one second,
     * then opens SbssHouseBuildingDetailActivity for the building with request code 0; a 333
     * result from there re-runs the count. The finish button closes the dialog and marks the
     * building checked through updateStatus.
     */
    private void showRelHouseDialog() {
        SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(mContext);
        builder.setTitle("关联房屋（套）数")
                .setSuccessInfoTitle("房屋栋新增成功，可进行后续操作")
                .setRelate_info_title_1("此房屋（栋）下有关联房屋（套）：")
                .setRelate_info_num_1(mHouseNum + "")
                .setRelate_info_unit_1("套")
                .setMessage("您可通过关联按钮添加房屋栋下的房屋（套）")
                .setRelate_btn_1_text("关联房屋（套）", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Thread.sleep(1000);
                            Intent intent = new Intent(mContext, SbssHouseBuildingDetailActivity.class);
                            // mId is set only by the online insert, so offline the local
                            // newBuildId is passed instead.
                            if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                                intent.putExtra("houseId", mId);
                            } else {
                                intent.putExtra("houseId", newBuildId);
                            }

                            intent.putExtra("address", (String) mDoorplateDataMap.get("address"));
                            intent.putExtra("houseInspectStatus", true);
                            startActivityForResult(intent, 0);
                            dialog.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setFinish_btn_text("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateStatus();
            }
        });

        SbssInspectRelateNumDialog mRelateNumDialog = builder.create();
        mRelateNumDialog.show();
    }

    /**
     * Linked population and unit counts shown by showRelPopAndUnitDialog, filled by the online
     * task or the local queries.
     */
    private int mPopNum = 0;
    private int mUnitNum = 0;

    /**
     * Shows the linked population and unit counts with two relate buttons. Both open the detail
     * screen for the building, differing only in the inspect-status flag they pass.
     */
    private void showRelPopAndUnitDialog() {
        SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(mContext);
        builder.setTitle("关联人口和单位数")
                .setSuccessInfoTitle("房屋栋新增成功，可进行后续操作")
                .setRelate_info_title_1("此房屋（栋）下有关联人口：")
                .setRelate_info_num_1(mPopNum + "")
                .setRelate_info_unit_1("个")
                .setRelate_info_title_2("此房屋（栋）下有关联单位：")
                .setRelate_info_num_2(mUnitNum + "")
                .setRelate_info_unit_2("个")
                .setMessage("需要管理此房屋（栋）的关联关系才能完成此房屋（栋）的核查工作")
                .setRelate_btn_1_text("关联人口", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Thread.sleep(1000);
                            Intent intent = new Intent(mContext, SbssHouseBuildingDetailActivity.class);
                            if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                                intent.putExtra("houseId", mId);
                            } else {
                                intent.putExtra("houseId", newBuildId);
                            }
                            intent.putExtra("address", (String) mDoorplateDataMap.get("address"));
                            intent.putExtra("popInspectStatus", true);
                            startActivityForResult(intent, 0);
                            dialog.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setRelate_btn_2_text("关联单位", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Thread.sleep(1000);
                            Intent intent = new Intent(mContext, SbssHouseBuildingDetailActivity.class);
                            if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                                intent.putExtra("houseId", mId);
                            } else {
                                intent.putExtra("houseId", newBuildId);
                            }
                            intent.putExtra("address", (String) mDoorplateDataMap.get("address"));
                            intent.putExtra("unitInspectStatus", true);
                            startActivityForResult(intent, 0);
                            dialog.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The finish button is added only when something is linked. For example, 0 people and 0
        // units give no finish button, so the record cannot be marked checked from this dialog
        // until something is related.
        if (mPopNum + mUnitNum > 0) {
            builder.setFinish_btn_text("完成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    updateStatus();
                }
            });
        }

        SbssInspectRelateNumDialog mRelateNumDialog = builder.create();
        mRelateNumDialog.show();
    }

    /**
     * Marks the building checked (check_status "2", channel pda) and ends the activity with
     * relateState notChange. Online, UpdCheckStatusAsyncTask does this and finishes only on
     * success. Offline, the local form is updated and a sbssUpdHouseBuildCheckStatus sync record
     * is queued; the activity finishes even if the local form is not found.
     */
    private void updateStatus() {
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new UpdCheckStatusAsyncTask().execute();
        } else {
            String userId = ((AppContext) getApplication()).getLoginInfo().getId();
            SbssHousebuildForm sbssHousebuildForm = SbssHouseBuildDao.getInstance().getSbssHouseByID(newBuildId);
            if (sbssHousebuildForm != null) {
                sbssHousebuildForm.setCheck_channel("pda");
                sbssHousebuildForm.setCheck_status("2");
                sbssHousebuildForm.setCheck_time(new Date());
                sbssHousebuildForm.setCreator(userId);
                sbssHousebuildForm.setUpdateUser(userId);
                SbssHouseBuildDao.getInstance().updateSbssHouse(sbssHousebuildForm);
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("check_status", "2");
                dataMap.put("check_channel", "pda");
                dataMap.put("creator", userId);
                dataMap.put("id", newBuildId);
                dataMap.put("userId", userId);
                SbssDataSync sbssDataSync = new SbssDataSync();
                sbssDataSync.setSbss_type("sbss_housebuild_form");
                sbssDataSync.setSbss_name(sbssHousebuildForm.getRoad_name());
                sbssDataSync.setType("sbss_update_ststus");
                sbssDataSync.setRelated_id(newBuildId);
                sbssDataSync.setParam(GSONUtils.objToJson(dataMap));
                sbssDataSync.setUpdateTime(new Date());
                sbssDataSync.setCreateTime(new Date());
                sbssDataSync.setCreator(userId);
                sbssDataSync.setStatus("1");
                sbssDataSync.setId(com.mellerex.sqwghapp.utils.UUIDUtil.getRandomUUID());
                sbssDataSync.setUpdateUser(userId);
                sbssDataSync.setCode("sbssUpdHouseBuildCheckStatus");
                SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
            }

            Intent data = new Intent();
            data.putExtra("relateState", "notChange");
            setResult(RESULT_OK, data);
            finish();
        }

    }

    /**
     * Sends the water and sewage data for the new building. Selected tags are joined into
     * comma-separated codes and combined with the text fields. A new record is sent only when
     * something differs from mInitWaterInfoMap and the water checkbox is checked. An existing
     * record is updated, or sent with status "0" when the box is unchecked. Online sending goes
     * through SubmitWaterInfoAsyncTask, offline through commitWaterInfo.
     */
    private void submitWaterInfo() {
        Map<String, Object> taskParamMap = new HashMap<String, Object>();
        for (Integer itemInt : mSewage_foam_sel.getSelectedList()) {
            sewage_foam += mSewage_foam_select.get(itemInt).getCode();
            sewage_foam += ",";
        }
        // Strips the trailing comma, so "a," becomes "a"; an empty selection leaves an empty
        // string.
        if (!StringUtils.isEmpty(sewage_foam)) {
            sewage_foam = sewage_foam.substring(0, sewage_foam.length() - 1);
        }
        for (Integer itemInt : mSewage_oilgroove_sel.getSelectedList()) {
            sewage_oilgroove += mSewage_oilgroove_select.get(itemInt).getCode();
            sewage_oilgroove += ",";
        }
        if (!StringUtils.isEmpty(sewage_oilgroove)) {
            sewage_oilgroove = sewage_oilgroove.substring(0, sewage_oilgroove.length() - 1);
        }
        for (Integer itemInt : mSewage_colour_sel.getSelectedList()) {
            sewage_colour += mSewage_colour_select.get(itemInt).getCode();
            sewage_colour += ",";
        }
        if (!StringUtils.isEmpty(sewage_colour)) {
            sewage_colour = sewage_colour.substring(0, sewage_colour.length() - 1);
        }
        for (Integer itemInt : mSewage_smell_sel.getSelectedList()) {
            sewage_smell += mSewage_smell_select.get(itemInt).getCode();
            sewage_smell += ",";
        }
        if (!StringUtils.isEmpty(sewage_smell)) {
            sewage_smell = sewage_smell.substring(0, sewage_smell.length() - 1);
        }
        for (Integer itemInt : mRiver_distance_sel.getSelectedList()) {
            river_distance += mRiver_distance_select.get(itemInt).getCode();
            river_distance += ",";
        }
        if (!StringUtils.isEmpty(river_distance)) {
            river_distance = river_distance.substring(0, river_distance.length() - 1);
        }
        for (Integer itemInt : mProduction_industry_sel.getSelectedList()) {
            production_industry += mProduction_industry_select.get(itemInt).getCode();
            production_industry += ",";
        }
        if (!StringUtils.isEmpty(production_industry)) {
            production_industry = production_industry.substring(0, production_industry.length() - 1);
        }
        for (Integer itemInt : mProduction_agriculture_sel.getSelectedList()) {
            production_agriculture += mProduction_agriculture_select.get(itemInt).getCode();
            production_agriculture += ",";
        }
        if (!StringUtils.isEmpty(production_agriculture)) {
            production_agriculture = production_agriculture.substring(0, production_agriculture.length() - 1);
        }
        for (Integer itemInt : mProduction_service_sel.getSelectedList()) {
            production_service += mProduction_service_select.get(itemInt).getCode();
            production_service += ",";
        }
        if (!StringUtils.isEmpty(production_service)) {
            production_service = production_service.substring(0, production_service.length() - 1);
        }
        taskParamMap.put("sewage_foam", sewage_foam);
        taskParamMap.put("sewage_oilgroove", sewage_oilgroove);
        taskParamMap.put("remark", mEditText_remark.getText().toString());
        taskParamMap.put("housebuild_id", newBuildId);
        taskParamMap.put("river_name", mEditText_river_name.getText().toString());
        taskParamMap.put("river_manager", mEditText_river_manager.getText().toString());
        taskParamMap.put("river_distance", river_distance);
        taskParamMap.put("water_use", mEditText_water_use.getText().toString());
        taskParamMap.put("electricity_use", mEditText_electricity_use.getText().toString());
        taskParamMap.put("production_industry", production_industry);
        taskParamMap.put("production_agriculture", production_agriculture);
        taskParamMap.put("production_service", production_service);
        taskParamMap.put("sewage_colour", sewage_colour);
        taskParamMap.put("sewage_smell", sewage_smell);
        taskParamMap.put("userId", mUseId);
        String TYPE_SBSS_INSERT_RELATE_WATER = "sbss_insert_relate_water";
        String TYPE_SBSS_UPDATE_RELATE_WATER = "sbss_update_relate_water";
        String CODE_SBSS_INS_HOUSE_WATER_FORM = "insHouseWaterForm";
        String CODE_SBSS_UPD_HOUSE_WATER_FORM = "updHouseWaterForm";

        String code;
        if (StringUtils.isEmpty(mWaterInfoId)) {
            // 与默认值相比没有任何改动时不提交
            boolean isNullMap = true;
            // Each key other than housebuild_id and userId is compared with mInitWaterInfoMap.
            // A key empty on both sides is ignored.
            // Any other mismatch, including one side being empty, counts as a change and ends the
            // scan; only a scan with no change returns without sending.
            Iterator i = taskParamMap.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                if ("housebuild_id".equals(key) || "userId".equals(key)) {
                    continue;
                }
                String currentValue = (String) taskParamMap.get(key);
                String initValue = (String) mInitWaterInfoMap.get(key);
                if (StringUtils.isEmpty(currentValue) && StringUtils.isEmpty(initValue)) {
                    continue;
                }
                if (StringUtils.isEmpty(currentValue) || StringUtils.isEmpty(initValue) || !currentValue.equals(initValue)) {
                    isNullMap = false;
                    break;
                }
            }
            if (isNullMap) {
                return;
            }

            // Once a change is found, the submitted text values become the new baseline in
            // mInitWaterInfoMap.
            mInitWaterInfoMap.put("remark", mEditText_remark.getText().toString());
            mInitWaterInfoMap.put("housebuild_id", newBuildId);
            mInitWaterInfoMap.put("river_name", mEditText_river_name.getText().toString());
            mInitWaterInfoMap.put("river_manager", mEditText_river_manager.getText().toString());
            mInitWaterInfoMap.put("water_use", mEditText_water_use.getText().toString());
            mInitWaterInfoMap.put("electricity_use", mEditText_electricity_use.getText().toString());
            mInitWaterInfoMap.put("userId", mUseId);
            // The insert path gets a new record id, a creator and status "1". The update path
            // instead reuses mWaterInfoId and sets update_user.
            taskParamMap.put("id", UUIDUtil.getUUID());
            taskParamMap.put("creator", mUseId);
            taskParamMap.put("status", "1");
            code = CODE_SBSS_INS_HOUSE_WATER_FORM;
        } else {
            taskParamMap.put("id", mWaterInfoId);
            taskParamMap.put("update_user", mUseId);
            code = CODE_SBSS_UPD_HOUSE_WATER_FORM;
        }
        // An unchecked box sends nothing for a new record. An existing record is updated with
        // status "0".
        boolean isChecked = water_checkBox.isChecked();

        if (isChecked){
            taskParamMap.put("status","1");
            // Unlike the other branches, this one tests for the online constant, so any other
            // login type takes the local path.
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                new SubmitWaterInfoAsyncTask().execute(GSONUtils.objToJson(taskParamMap), code);
            } else {
                String codes = CODE_SBSS_INS_HOUSE_WATER_FORM.equals(code) ? TYPE_SBSS_INSERT_RELATE_WATER : TYPE_SBSS_UPDATE_RELATE_WATER;
                commitWaterInfo(taskParamMap, code, codes);
            }
        }else{
            if (!StringUtils.isEmpty(mWaterInfoId)) {
                taskParamMap.put("status", "0");
                if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                    new SubmitWaterInfoAsyncTask().execute(GSONUtils.objToJson(taskParamMap), code);
                } else {
                    commitWaterInfo(taskParamMap, code, TYPE_SBSS_UPDATE_RELATE_WATER);
                }
            }
        }
    }

    /**
     * Offline write of the water record. It drops river_distance, water_use and electricity_use
     * when they are empty, then converts the map into a SbssHouseWaterForm through JSON. The form
     * is inserted while mWaterInfoId is empty and updated otherwise. The same map is then queued
     * as a sync record with the given type and code.
     */
    private void commitWaterInfo(Map<String, Object> taskParamMap, String code, String type) {
        if (taskParamMap != null && taskParamMap.size() > 0) {
            if (taskParamMap.get("river_distance") == null || StringUtils.isEmpty(taskParamMap.get("river_distance").toString())) {
                taskParamMap.remove("river_distance");
            }
            if (taskParamMap.get("water_use") == null || StringUtils.isEmpty(taskParamMap.get("water_use").toString())) {
                taskParamMap.remove("water_use");
            }
            if (taskParamMap.get("electricity_use") == null || StringUtils.isEmpty(taskParamMap.get("electricity_use").toString())) {
                taskParamMap.remove("electricity_use");
            }
        }
        if (StringUtils.isEmpty(mWaterInfoId)) {
            String data = GSONUtils.objToJson(taskParamMap);
            SbssHouseWaterForm sbssHouseWaterForm = (SbssHouseWaterForm) GSONUtils.fromJson(data, new TypeToken<SbssHouseWaterForm>() {
            }.getType());
            SbssHouseWaterDao.getInstance().addSbssHouseWaterForm(sbssHouseWaterForm);
        } else {
            String data = GSONUtils.objToJson(taskParamMap);
            SbssHouseWaterForm sbssHouseWaterForm = (SbssHouseWaterForm) GSONUtils.fromJson(data, new TypeToken<SbssHouseWaterForm>() {
            }.getType());
            SbssHouseWaterDao.getInstance().updateSbssHouseWaterForm(sbssHouseWaterForm);
        }
        SbssDataSync sbssDataSync = new SbssDataSync();
        sbssDataSync.setParam(GSONUtils.objToJson(taskParamMap));
        sbssDataSync.setType(type);
        sbssDataSync.setSbss_type("sbss_house_form");
        sbssDataSync.setRelated_id(newBuildId);
        sbssDataSync.setUpdateTime(new Date());
        sbssDataSync.setCreateTime(new Date());
        sbssDataSync.setCreator(mUseId);
        sbssDataSync.setSbss_name(addressRoadName);
        sbssDataSync.setStatus("1");
        sbssDataSync.setId(UUIDUtil.getRandomUUID());
        sbssDataSync.setUpdateUser(mUseId);
        sbssDataSync.setCode(code);
        SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
    }

    /**
     * Online status update: sends sbssUpdHouseBuildCheckStatus for mId with check_status "2",
     * behind a non-cancellable progress dialog. A thrown AppException becomes a response with code
     * 1 and the exception message, which onPostExecute shows. Code 0 finishes the activity with
     * relateState notChange.
     */
    public class UpdCheckStatusAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在更新...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo httpVo = null;

            try {
                Map<String, String> data = new HashMap<>();
                String userId = ((AppContext) getApplication()).getLoginInfo().getId();
                data.put("check_status", "2");
                data.put("check_channel", "pda");
                data.put("creator", userId);
                data.put("id", mId);
                data.put("userId", userId);
                httpVo = EvaluateBll.excuteDB(GSONUtils.objToJson(data), "sbssUpdHouseBuildCheckStatus");
            } catch (AppException e) {
                e.printStackTrace();
                httpVo = new HttpBasicVo();
                httpVo.setResponseCode(HttpBasicVo.FAIL);
                httpVo.setResponseDesc(e.getMessage());
            }
            return httpVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Intent data = new Intent();
                data.putExtra("relateState", "notChange");
                setResult(RESULT_OK, data);
                finish();
            } else if (httpVo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, httpVo.getResponseDesc());
                ToastUtils.showToast(mContext, "更新失败");
            }
        }
    }

    /**
     * Online count of the population and units linked to mId, fetched with
     * qryHouseBuildPopUnitCount. Errors become code-1 responses that are shown as toasts.
     */
    public class GetPopAndUnitNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo httpVo = null;

            try {
                Map<String, String> data = new HashMap<>();
                data.put("housebuild_id", mId);
                httpVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(data), "qryHouseBuildPopUnitCount");
            } catch (AppException e) {
                e.printStackTrace();
                httpVo = new HttpBasicVo();
                httpVo.setResponseCode(HttpBasicVo.FAIL);
                httpVo.setResponseDesc(e.getMessage());
            }
            return httpVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<Map<String, String>> dataList = (List<Map<String, String>>) GSONUtils.fromJson(httpVo.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // Only the first row is read; for example, [{"popCount":"3","unitCount":"1"}]
                // gives 3 people and 1 unit. An empty list shows no dialog, and a blank count
                // keeps the previous value.
                if (dataList != null && dataList.size() > 0) {
                    Map<String, String> dataMap = dataList.get(0);
                    String popNum = dataMap.get("popCount");
                    if (!StringUtils.isEmpty(popNum)) {
                        mPopNum = Integer.parseInt(popNum);
                    }
                    String unitNum = dataMap.get("unitCount");
                    if (!StringUtils.isEmpty(unitNum)) {
                        mUnitNum = Integer.parseInt(unitNum);
                    }
                    showRelPopAndUnitDialog();
                }
            } else if (httpVo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, httpVo.getResponseDesc());
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }


    /**
     * Online count of the houses linked to mId, fetched with qryHouseBuildHouseCount and read from
     * the houseNum key of the first row.
     */
    public class GetHouseNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo httpVo = null;

            try {
                Map<String, String> data = new HashMap<>();
                data.put("housebuild_id", mId);
                httpVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(data), "qryHouseBuildHouseCount");
            } catch (AppException e) {
                e.printStackTrace();
                httpVo = new HttpBasicVo();
                httpVo.setResponseCode(HttpBasicVo.FAIL);
                httpVo.setResponseDesc(e.getMessage());
            }
            return httpVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<Map<String, String>> dataList = (List<Map<String, String>>) GSONUtils.fromJson(httpVo.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // An empty list shows no dialog, and a blank houseNum keeps the previous count.
                if (dataList != null && dataList.size() > 0) {
                    Map<String, String> dataMap = dataList.get(0);
                    String houseNum = dataMap.get("houseNum");
                    if (!StringUtils.isEmpty(houseNum)) {
                        mHouseNum = Integer.parseInt(houseNum);
                    }

                    showRelHouseDialog();
                }
            } else if (httpVo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, httpVo.getResponseDesc());
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }


    /**
     * Runs one water-info command, with params[0] as the JSON and params[1] as the command code.
     * Only a failure is reported to the user; success is silent.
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
            HttpBasicVo httpVo = null;

            try {
                httpVo = EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                httpVo = new HttpBasicVo();
                httpVo.setResponseCode(HttpBasicVo.FAIL);
                httpVo.setResponseDesc(e.getMessage());
            }
            return httpVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, httpVo.getResponseDesc());
            }
        }
    }

    /**
     * First half of the facility update chain. It runs the given command and, on code 0, starts
     * the second task with updSbssCitypart and the payload serialized again at that moment.
     */
    public class UpdateBuildCityPartAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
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
            HttpBasicVo httpVo = null;
            try {
                httpVo = EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                httpVo = new HttpBasicVo();
                httpVo.setResponseCode(HttpBasicVo.FAIL);
                httpVo.setResponseDesc(e.getMessage());
            }
            return httpVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                new UpdateBuildCityPartSeconAsyncTask().execute((GSONUtils.objToJson(mDoorplateDataMap)), "updSbssCitypart");
            } else if (httpVo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, httpVo.getResponseDesc());
            }
        }
    }

    /**
     * Second half of the chain. On success it shows a confirmation, uploads the photos and shows
     * the next-step dialog.
     */
    public class UpdateBuildCityPartSeconAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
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
            HttpBasicVo httpVo = null;
            try {
                httpVo = EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                httpVo = new HttpBasicVo();
                httpVo.setResponseCode(HttpBasicVo.FAIL);
                httpVo.setResponseDesc(e.getMessage());
            }
            return httpVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交成功");
                uploadFile();
                showRelativeFormDialog();
            } else if (httpVo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, httpVo.getResponseDesc());
            }
        }
    }

}
