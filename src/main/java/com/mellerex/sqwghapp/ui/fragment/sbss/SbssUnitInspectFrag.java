/*
 * Runs one inspection of a unit in two tabs: a form that can be submitted once, and an editable
 * list of the unit's own fields. onCreate reads the login mode. Online mode then loads the unit
 * over HTTP through GetInspectUnitAsyncTask, and offline mode reads it from the local DAOs; both
 * paths end in setUnitata, which fills mUnit and mUnitDataMap and builds one row per configured
 * field. On submit the rows are validated and compared with mUnit. Online saves then run as a
 * chain of AsyncTasks: update, house count, house-build count, relation dialog, check record.
 * Offline saves count local relations and queue SbssDataSync rows in updateLocalInfo. Photo
 * attachments go through a GalleryController: online, existing ones are downloaded and new ones
 * are uploaded by FileUploadService; offline, they are copied to local storage.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEnterpriseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSelfemployFormDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSocialOrganizaDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssEnterprise;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssSelfemployForm;
import com.mellerex.sqwghapp.entity.sbss.SbssSocialOrganiza;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.SbssInspectRelateNumDialog;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.OnDeleteClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 单位核查Frag
 */
public class SbssUnitInspectFrag extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Bundle keys. Only ARG_PARAM_SBSS_PAGE_INFO is written by newInstance and read back in
     * onCreate.
     */
    private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";// 要传递的实体参数
    private static final String ARG_PARAM_SBSS_DATA_INFO = "SbssPageEntityData";// 要传递的实体参数
    /**
     * Parameter type codes passed to SysParamDao to fill the two form spinners. getEditTextData
     * uses the same codes to turn the selected display text back into a stored code.
     */
    private static final String PARAM_YES_NO_STATUS = "yes_no_status"; // 是否参数编码
    private static final String PARAM_EXIT_STATUS = "exit_status"; // 存在状态编码

    /**
     * Page context from the arguments: id, type, status, address, grid code and name. Almost every
     * request and DAO lookup in this class is keyed on its id.
     */
    private SbssPageConnectInfo mPageInfo;
    /**
     * Root layout holding the radio group, the FrameLayout container and the submit button. The
     * two tab views below are inflated on their own and swapped into the container by
     * onCheckedChanged.
     */
    private View mView; //上层页面跳入的事件处理主界面
    private View mView_form_info;
    private View mView_unit_info;

    private FrameLayout mSbss_framelayout;
    private RadioGroup mSbss_unit_inspect_radio_group;
    private RadioButton mSbss_unit_inspect_form_info;
    private RadioButton mSbss_unit_inspect_info_info;
    private Button mSbss_unit_inspect_sure_btn;

    // 表单核查项 start
    private View mView_sbss_unit_inspect_address;
    private EditText mView_sbss_unit_inspect_address_edit;
    private View mView_sbss_unit_inspect_collect_unit;
    private EditText mView_sbss_unit_inspect_collect_unit_edit;
    private View mView_sbss_unit_inspect_collect_time;
    private TextView mView_sbss_unit_inspect_collect_time_text;
    private ImageView mView_sbss_unit_inspect_collect_time_img;
    private View mView_sbss_unit_inspect_grid_person;
    private EditText mView_sbss_unit_inspect_grid_person_edit;
    private View mView_sbss_unit_inspect_unit_name;
    private EditText mView_sbss_unit_inspect_unit_name_edit;
    private View mView_sbss_unit_inspect_have_license;
    private Spinner mView_sbss_unit_inspect_have_license_spn;
    /**
     * Items of the "has license" spinner, loaded from the yes_no_status parameter list in
     * initSpinner.
     */
    private List<SelectionItem> mSbss_unit_inspect_have_license;
    private View mView_sbss_inspect_unit_org_code;
    private EditText mView_sbss_inspect_unit_org_code_edit;
    private View mView_sbss_unit_inspect_legal_person_name;
    private EditText mView_sbss_unit_inspect_legal_person_name_edit;
    private View mView_sbss_unit_inspect_legal_person_card_num;
    private EditText mView_sbss_unit_inspect_legal_person_card_num_edit;
    private View mView_sbss_unit_inspect_link_man_name;
    private EditText mView_sbss_unit_inspect_link_man_name_edit;
    private View mView_sbss_unit_inspect_link_man_card_num;
    private EditText mView_sbss_unit_inspect_link_man_card_num_edit;
    private View mView_sbss_unit_inspect_link_man_phone;
    private EditText mView_sbss_unit_inspect_link_man_phone_edit;
    private View mView_sbss_unit_inspect_exit_status;
    private Spinner mView_sbss_unit_inspect_exit_status_spn;
    /**
     * Items of the form's existence-status spinner. setUnitata searches this list by code to
     * preselect the unit's current status.
     */
    private List<SelectionItem> mSbss_unit_inspect_exit_status;
    private View mView_sbss_unit_inspect_remark;
    private EditText mView_sbss_unit_inspect_remark_edit;
    // 表单核查项 end

    // 单位核查项
    private View mSbss_inspect_unit_info_extra;// 备注
    private EditText mSbss_inspect_unit_info_extra_edittext;
    private View mSbss_inspect_unit_info_atta;// 附件
    /**
     * Vertical container that getNullValueView appends one dynamically built row to for each field
     * of the unit.
     */
    private LinearLayout mSbss_unit_info_lin;
    private View mHouse;
    private View mSecurity_tel;
    private EditText mSecurityTel;
    private TextView mTextView_house;
    private ImageView mImageView_house;
    /**
     * True once any row counts as changed. It is set by tapping rows and by getmHasTroubleChecked,
     * and cleared only when the last tapped row is cleared. It chooses between the update path and
     * the plain path on submit and sets the button label.
     */
    private boolean mHasTroubleChecked = false; // 选择核查项按钮状态

    // 存储单位信息
    private SharedPreferences mPreferences;
    /**
     * Login mode read once in onCreate. It is compared with
     * AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE throughout to choose HTTP calls or local storage
     * with sync records.
     */
    private String mLogin_type;

    // 用户信息
    private String mUserId;
    /**
     * Set in onCreateView only when a user is logged in. Otherwise it stays null and goes as null
     * into every request map that uses it.
     */
    private String mUserName;

    /* 房间id */
    private String mHouseId;

    // 存储的单位信息/选择核查项的信息
    private String mTroubleItem;

    private Context mContext;
    /**
     * Baseline of the unit as loaded: field key to string value, from the server's first row or
     * from the local entities' getClassInfo maps. getmHasTroubleChecked compares rows against it,
     * and the is_remove and address checks read it.
     */
    private Map<String, String> mUnit = new HashMap<String, String>();
    private ProgressDialog mProgressDialog;
    /**
     * Rows whose starting value was non-null (an empty string still counts), keyed by field name.
     * getNullValueView fills this map and mNullView below; each row goes into exactly one of the
     * two.
     */
    private Map<String, View> mAllView = new HashMap<String, View>();
    /**
     * Subset of rows marked as changed, either by tapping (the row turns pink) or by
     * getmHasTroubleChecked finding a difference from mUnit.
     */
    private Map<String, View> mTroubleView = new HashMap<String, View>();
    /**
     * Rows created with a null starting value. Any content typed into them is reported as new
     * information in getTroubleStr.
     */
    private Map<String, View> mNullView = new HashMap<String, View>();
    /**
     * Payload sent or stored for the unit. setUnitata seeds it from mUnit, and getTroubleStr
     * overwrites it with the rows' current values before submit.
     */
    private Map<String, Object> mUnitDataMap = new HashMap<String, Object>();
    /**
     * Maps field keys to system parameter type codes. A key found here becomes a spinner row, and
     * its display text is turned back into a code through SysParamDao; any other key becomes a
     * free-text row.
     */
    private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();

    private Calendar mCalendar;
    /**
     * Keys of date fields (from R.array.time_show_date) that updateLocalInfo reformats before
     * saving offline.
     */
    private String[] timeList;
    /**
     * Keys of required fields. They drive UIHelper.checkData on submit and the required markers
     * that the existence-status spinner shows or hides.
     */
    private String[] unitNecessary;
    private String[] unitPhone;

    /**
     * 单位类型
     */
    private String unitType;
    /**
     * 网格核查状态
     */
    private String mStatus;

    /**
     * 字段校验
     **/
    private String[] mGridEntryCodes;

    /**
     * 表单核查map
     **/
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Request code paired in onActivityResult with
     * EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, which triggers an update of the unit.
     */
    private static final int ARG_PARAM_REQUEST_CODE = 123;
    private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";

    /** 核查附件start */
    private GridView mGridView_atta;
    /**
     * Controls the attachment grid. mGirdList is its backing list, starting with a single "add
     * picture" tile; downloaded pictures are appended to it.
     */
    private GalleryController mGalleryCtl;
    private List<GalleryItem> mGirdList = null;
    /**
     * When false, submit skips the required-field and identifier checks. It is cleared when the
     * unit's existence status starts as "3" or when spinner position 3 is chosen, and set again
     * for any other position.
     */
    private boolean needCheckNess = true;
    private EditText mContactPhone;
    /**
     * Unit rows for legal representative, ID number, existence status and contact phone. They are
     * kept so that a submitted form can copy its values into them (commitCheckRecord and
     * AddUnitFormAsyncTask).
     */
    private View mLegal_person_name;
    private View mLegal_person_card_num;
    private View mUnit_existStatus;
    private View mContact_phone;

    /**
     * Linked house and house-building counts shown in showRelHouseDialog. They come from the
     * server tasks or from getHouseNumByLocal, and the "完成" button appears only when their sum is
     * above zero.
     */
    private int mHouseNum = 0;
    private int mHouseBuildNum = 0;


    /**
     * Factory that puts the page info into the arguments Bundle, so onCreate can read it back even
     * when the fragment is recreated by the framework.
     */
    public static SbssUnitInspectFrag newInstance(SbssPageConnectInfo _pageInfo) {
        SbssUnitInspectFrag fragment = new SbssUnitInspectFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, _pageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public SbssUnitInspectFrag() {
        // Required empty public constructor
    }

    /**
     * Reads the arguments and preferences and fills the parameter map. mPageInfo is dereferenced
     * unconditionally at the end, so the fragment must be created through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageInfo = (SbssPageConnectInfo) getArguments().getSerializable(ARG_PARAM_SBSS_PAGE_INFO);
        }
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Without a stored value the mode defaults to online.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
                AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
        // Must run before any row is built, because getNullValueView reads mParanTypeCodeMap to
        // decide between a spinner row and a text row.
        setParamMap();

        // 单位类型
        unitType = mPageInfo.getType();
        mStatus = mPageInfo.getStatus();
    }

    /**
     * Builds both tabs, reads the user and the field-check configuration, then starts loading the
     * unit. The order matters: views and resource arrays must exist before setUnitata runs, which
     * in offline mode happens synchronously inside this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始化主界面
        mView = inflater.inflate(R.layout.frag_sbss_unit_inspect, container, false);
        // Both tab views are inflated with attachToRoot false. They enter the hierarchy only when
        // onCheckedChanged adds one of them to mSbss_framelayout.
        mView_form_info = inflater.inflate(R.layout.view_sbss_unit_inspect_form, container, false);
        mView_unit_info = inflater.inflate(R.layout.view_sbss_house_inspect_house, container, false);
        // 初始化用户信息
        AppContext ac = (AppContext) getActivity().getApplication();
        SysUser user = ac.getLoginInfo();
        if (user != null) {
            mUserId = user.getId();
            mUserName = user.getName();
        }
        // 字段校验
        SelectionItem entryItem = SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation",
                "unit_info_check");
        String entryZhuyaoCodes = "";
        if (entryItem != null) {
            entryZhuyaoCodes = entryItem.getName();
        }

        if (!StringUtils.isEmpty(entryZhuyaoCodes)) {
            mGridEntryCodes = entryZhuyaoCodes.split(",");
        }
        // initView must come first: it locates mSbss_inspect_unit_info_extra and the container
        // that initNameData and initSign use. initSpinner needs the spinners located by
        // initFormView.
        initView();
        initFormView();
        initNameData();
        initSign();
        initSpinner();

        Resources res = getResources();
        String type = mPageInfo.getType();
        // These arrays are loaded before the unit because getNullValueView reads unitNecessary. In
        // offline mode the rows are built a few lines below, before onCreateView returns.
        timeList = res.getStringArray(R.array.time_show_date);
        unitNecessary = res.getStringArray(R.array.sbss_unit_inspect_necessarily_info);
        unitPhone = res.getStringArray(R.array.sbss_unit_add_phone_info);

        // Online mode queries the server asynchronously, and rows appear in the task's
        // onPostExecute. Any other mode reads the local tables right away.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            new GetInspectUnitAsyncTask().execute();
        } else {
            getInspectUnitLocalInfo();
        }
        // The gallery is built here, after loading has started. The online attachment fetch only
        // starts from setUnitata, which runs in a later main-thread callback, so mGalleryCtl
        // exists by the time downloads are added to it.
        loadfileupUi(mSbss_inspect_unit_info_atta);
        return mView;
    }

    /**
     * Wires the submit button and the radio group once the activity exists, then selects the
     * unit-info tab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化 点击事件
        mSbss_unit_inspect_sure_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
        mSbss_unit_inspect_sure_btn.setTag(2);
        mSbss_unit_inspect_radio_group.setOnCheckedChangeListener(this);
        // Checking the radio fires onCheckedChanged, which places the unit-info view in the
        // container and sets the button label. The radios are not clickable, so tabs change only
        // through setChecked calls like this one.
        mSbss_unit_inspect_info_info.setChecked(true);
        mView_sbss_unit_inspect_collect_time_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogForTime();
            }
        });

        // 设置页面上离线数据
        setOfflineDate();
    }

    /**
     * Routes three kinds of clicks: the house row, the submit button (Integer tag 2) and field
     * rows (String tag, the field key set in getNullValueView). Views without a tag are ignored.
     */
    @Override
    public void onClick(View p_v) {
        if (p_v == mHouse) {
            // Opens the house chooser with request code 1. onActivityResult then copies the
            // returned address into mTextView_house.
            Intent intent = new Intent(mContext, SbssChooseActivity.class);
            intent.putExtra("type", "unit_house");
            intent.putExtra("gridCode", "");
            intent.putExtra("buildingId", mPageInfo.getId());
            intent.putExtra("flag",true);  //为房屋绑定调的详情页
            startActivityForResult(intent, 1);
        } else {
            if (p_v.getTag() == null) {
                return;
            }
            if (p_v.getTag() instanceof Integer) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("address", mPageInfo.getAddress()); //房屋地址
                map.put("address_x", mPageInfo.getAddress_x());
                map.put("address_y", mPageInfo.getAddress_y());
                map.put("gridCode", mPageInfo.getGridCode());
                map.put("record_id", mPageInfo.getId());
                AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();
                AddUnitFormAsyncTask addUnitFormtask = new AddUnitFormAsyncTask();
                if ((Integer) p_v.getTag() == 2) {
                    // 选择核查表单还是单位信息
                    if (mSbss_unit_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_unit_inspect_form_radio) {
                        getEditTextData();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("是否确定提交？该表单只能新增一次");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!StringUtils.isEmpty(mLogin_type)
                                        && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {

                                    // Online sends the form through AddUnitFormAsyncTask. Offline
                                    // queues it with b=true, which also copies the form values
                                    // into the unit rows and switches to the info tab.
                                    addUnitFormtask.execute(GSONUtils.objToJson(dataMap));

                                } else {
                                    commitCheckRecord(GSONUtils.objToJson(dataMap),
                                            "sbssInsertCheckRecord", true, "sbss_insert_record");
                                }
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        mSbss_unit_inspect_radio_group.getCheckedRadioButtonId();
                        if (mSbss_unit_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_unit_inspect_info_radio) {
                            // getmHasTroubleChecked decides whether anything changed and fills
                            // mTroubleView. getTroubleStr then copies every row's current value
                            // into mUnitDataMap, and that must happen before checkData, which
                            // validates mUnitDataMap rather than the views.
                            if (getmHasTroubleChecked()) {
                                String str = getTroubleStr();
                                if (needCheckNess) {
                                    // A true result from either check stops the submit; both
                                    // checks show their own toast.
                                    if(UIHelper.checkData(mUnitDataMap,unitNecessary,"sbss_unit_inspect_",mContext)){
                                        return;
                                    }

                                    if(checkSelectItem()){
                                        return;
                                    }


                                    Map<String, View> map2 = new HashMap<String, View>();
                                    map2.putAll(mAllView);
                                    map2.putAll(mNullView);
                                }
                                // Chooses the server method by unit type, with updSbssEnterprise
                                // as the default for unknown types. For example, "social_organiza"
                                // gives updSbssSocial, and both "institution" and
                                // "administrative_org" give updSbssUnit.
                                String saveType = "updSbssEnterprise";
                                if (unitType.equals("enterprise")) {
                                    saveType = "updSbssEnterprise";

                                } else if (unitType.equals("individual_business")) {
                                    saveType = "updSbssUnitIndb";

                                } else if (unitType.equals("social_organiza")) {
                                    saveType = "updSbssSocial";

                                } else if (unitType.equals("institution") || unitType.equals("administrative_org")) {
                                    saveType = "updSbssUnit";
                                }
                                // The address from the house row and the info-tab remark override
                                // whatever the rows contributed.
                                mUnitDataMap.put("address", mTextView_house.getText().toString());
                                mUnitDataMap.put("remark", mSbss_inspect_unit_info_extra_edittext.getText().toString());
                                if (!StringUtils.isEmpty(mLogin_type)
                                        && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                                    //存在的单位
                                    UpdateAsyncTask task1 = new UpdateAsyncTask();
                                    // Online: UpdateAsyncTask sends the JSON payload. On success
                                    // it uploads new attachments and starts the house-count chain
                                    // that ends in the relation dialog.
                                    task1.execute(GSONUtils.objToJson(mUnitDataMap), saveType);
                                } else {
                                    //存在的单位
                                    getHouseNumByLocal();
                                }

                            } else { //单位的核查
                                // Nothing was changed: the checks run on the values setUnitata
                                // copied into mUnitDataMap, and no update request is sent.
                                if (needCheckNess) {
                                    if(UIHelper.checkData(mUnitDataMap,unitNecessary,"sbss_unit_inspect_",mContext)){
                                        return;
                                    }
                                    if(checkSelectItem()){
                                        return;
                                    }
                                    Map<String, View> map1 = new HashMap<String, View>();
                                    map1.putAll(mAllView);
                                    map1.putAll(mNullView);
                                }
                                if (!StringUtils.isEmpty(mLogin_type)
                                        && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                                    // Online with no changes: upload any new pictures and go
                                    // straight to the house-count chain.
                                    uploadFile();
                                    GetHouseNumAsyncTask task2 = new GetHouseNumAsyncTask();
                                    task2.execute();
                                } else {
                                    getHouseNumByLocal();
                                }
                            }
                        }
                        return;
                    }
                }
            } else if (p_v.getTag() instanceof String) {
                // Tapping a row toggles it in mTroubleView: the first tap paints it pink and marks
                // it changed, the second clears the background and unmarks it. mHasTroubleChecked
                // then mirrors whether any row is still marked.
                String tag = (String) p_v.getTag();
                View view = mAllView.get(tag);
                if (mTroubleView.get(tag) == null) {
                    int rr = R.color.pink;
                    int color = getResources().getColor(rr);
                    view.setBackgroundColor(color);
                    mTroubleView.put(tag, view);
                } else {
                    view.setBackground(null);
                    mTroubleView.remove(tag);
                }
                if (mTroubleView.size() > 0) {
                    mHasTroubleChecked = true;
                } else {
                    mHasTroubleChecked = false;
                }
            }
        }
    }

    /**
     * 报错证件号码格式错误
     * @return
     */

    private boolean validateIdNumber(){
        // Validates id_number with CheckUtils, then security_card_num when present. For
        // "new_socia_org" units whose fzr_paper_type is "01" it also validates fzr_paper_num. Each
        // failing check shows its own toast. id_number must be present in mUnitDataMap, since its
        // toString is called without a null check.
        boolean isRight = true;
        CheckUtils checkUtils = new CheckUtils(mUnitDataMap.get("id_number").toString());
        isRight = checkUtils.validate();
        if(!isRight){
            ToastUtils.showToast(mContext,"身份证件号码格式不正确，请重新输入");
        }
        if(null!=mUnitDataMap.get("security_card_num")){
            isRight = new CheckUtils(mUnitDataMap.get("security_card_num").toString()).validate();
            if(!isRight){
                ToastUtils.showToast(mContext,"保卫负责人证件号码格式不正确，请重新输入");
            }
        }
        if (unitType.equals("new_socia_org") && null!=mUnitDataMap.get("fzr_paper_type") && "01".equals(mUnitDataMap.get("fzr_paper_type").toString())) {
            if(null==mUnitDataMap.get("fzr_paper_num")){
                isRight = true;
            }else{
                isRight = new CheckUtils(mUnitDataMap.get("fzr_paper_num").toString()).validate();
                if(!isRight){
                    ToastUtils.showToast(mContext,"负责人证件号码格式不正确，请重新输入");
                }
            }
        }
        return isRight;
    }

    /**
     * 组装核查记录参数
     *
     * @param params 核查结果
     * @param node 当前节点
     * @param nextNode 下一节点
     */
    private Map<String, Object> getCheckedMap(String params, String node, String nextNode) {
        // Builds the check-record payload. The result code goes into both check_status and status,
        // and the page id into both record_id and id. For example, getCheckedMap("2",
        // "unit_info_check", "''") gives status "2", current_node "unit_info_check" and next_node
        // the two-quote literal. The grid, org, role and user ids come from AppContext and require
        // a logged-in user.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("check_status", params); // 核查结果
        map.put("record_id", mPageInfo.getId()); // 采集与核查关联id
        map.put("next_node", nextNode); // 节点
        AppContext ac = (AppContext) getActivity().getApplication();
        SysUser user = ac.getLoginInfo();
        map.put("userId", user.getId());
        map.put("current_node", node);// 节点

        map.put("gridCode", ((AppContext) getActivity().getApplication()).getOrgGridCode());
        map.put("orgRoleId", ((AppContext) getActivity().getApplication()).getOrgRoleId());
        map.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
        map.put("roleId", ((AppContext) getActivity().getApplication()).getRoleId());
        map.put("id", mPageInfo.getId());
        map.put("status", params);

        return map;
    }

    /**
     * 获取选择的核查项
     *
     * @return void
     * @see
     */
    private String getTroubleStr() {
        // Builds a readable summary of changed and newly filled rows and, as a side effect, copies
        // every row's value into mUnitDataMap. A spinner row's display text is turned into its
        // code through SysParamDao. Labels come from string resources named "sbss_unit_inspect_"
        // plus the key; when no such resource exists, getIdentifier returns 0, getString throws,
        // and the line is skipped.
        StringBuffer buffer = new StringBuffer();
        buffer.append("修改信息如下：\n");
        Set<String> tr = mTroubleView.keySet();
        Set<String> nul = mNullView.keySet();
        Set<String> alo = mAllView.keySet();
        for (String key : tr) {
            String string = UIHelper.getViewContentEx(mTroubleView.get(key), null);
            if (!StringUtils.isEmpty(string)) {
                try {
                    int id = mContext.getResources().getIdentifier("sbss_unit_inspect_" + key, "string",
                            mContext.getApplicationContext().getPackageName());

                    buffer.append(mContext.getResources().getString(id) + "：" + string + "\n");
                } catch (Exception e) {

                }
            }
        }
        buffer.append("新增信息如下：\n");
        // New rows: a display text that maps to a parameter code stores the code; otherwise the
        // text itself is stored, or null when empty. The field "areas" is stored under "unit_area"
        // as well.
        for (String key : nul) {
            String string = UIHelper.getViewContentEx(mNullView.get(key), null);
            SelectionItem paramByVal = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), string);
            if (paramByVal != null) {
                mUnitDataMap.put(key, paramByVal.getCode());
            } else {
                if (key.equals("areas")) {
                    mUnitDataMap.put("unit_area", StringUtils.isEmpty(string) ? null : string);
                }
                mUnitDataMap.put(key, StringUtils.isEmpty(string) ? null : string);
            }
            if (!StringUtils.isEmpty(string)) {
                try {

                    int id = mContext.getResources().getIdentifier("sbss_unit_inspect_" + key, "string",
                            mContext.getApplicationContext().getPackageName());
                    buffer.append(mContext.getResources().getString(id) + "：" + string + "\n");
                } catch (Exception e) {

                }
            }
        }
        // Rows that had a starting value go into mUnitDataMap with the same rules, but only rows
        // in mTroubleView appear in the summary text.
        for (String key : alo) {
            String string = UIHelper.getViewContentEx(mAllView.get(key), null);
            SelectionItem paramByVal = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), string);
            if (paramByVal != null) {
                mUnitDataMap.put(key, paramByVal.getCode());
            } else {
                if (key.equals("areas")) {
                    mUnitDataMap.put("unit_area", StringUtils.isEmpty(string) ? null : string);
                }
                mUnitDataMap.put(key, StringUtils.isEmpty(string) ? null : string);
            }

        }
        // The remark is appended last and also stored in the payload.
        if (mSbss_inspect_unit_info_extra_edittext.getText() != null) {
            buffer.append("备注：\n" + mSbss_inspect_unit_info_extra_edittext.getText().toString());
            mUnitDataMap.put("remark", mSbss_inspect_unit_info_extra_edittext.getText().toString());
        }
        return buffer.toString();
    }

    /**
     * Detects changes by comparing each row with the mUnit baseline, and adds each changed row
     * from mAllView to mTroubleView. It only ever sets mHasTroubleChecked to true, so an earlier
     * true from tapping stays. Non-empty text in a row that started null, a non-empty remark, or a
     * house address that differs from mUnit's address also counts as a change.
     */
    public boolean getmHasTroubleChecked() {
        if (mNullView != null && mNullView.size() > 0) {
            for (String key : mNullView.keySet()) {
                String str = UIHelper.getViewContentEx(mNullView.get(key), null);
                if (!StringUtils.isEmpty(str)) {
                    mHasTroubleChecked = true;
                }
            }
        }
        if (mAllView != null && mAllView.size() > 0) {
            for (String key : mAllView.keySet()) {
                String str = UIHelper.getViewContentEx(mAllView.get(key), null);
                if (!StringUtils.isEmpty(str)) {
                    // Free-text row: changed when the baseline is missing or differs as a string.
                    // For example, a baseline "A" edited to "B" marks the row.
                    if (StringUtils.isEmpty(mParanTypeCodeMap.get(key))) {
                        Object obj = mUnit.get(key);
                        if (obj == null || !str.equals(obj.toString())) {
                            mHasTroubleChecked = true;
                            mTroubleView.put(key, mAllView.get(key));
                        }
                    } else {
                        // Spinner row: the chosen display text is turned into a code and compared
                        // with the baseline code. If the text maps to no code while a baseline
                        // exists, the row also counts as changed.
                        SelectionItem paramByVal = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key),
                                str);
                        Object obj = mUnit.get(key);

                        if (paramByVal != null && (obj == null || !paramByVal.getCode().equals(obj.toString()))) {
                            mHasTroubleChecked = true;
                            mTroubleView.put(key, mAllView.get(key));
                        } else if (paramByVal == null && obj != null) {
                            mHasTroubleChecked = true;
                            mTroubleView.put(key, mAllView.get(key));
                        }
                    }
                } else {
                    // A row emptied by the user counts as changed when its baseline was non-empty.
                    Object obj = mUnit.get(key);

                    if (obj != null && !StringUtils.isEmpty(obj.toString())) {
                        mHasTroubleChecked = true;
                        mTroubleView.put(key, mAllView.get(key));
                    }
                }
            }
        }
        if (mSbss_inspect_unit_info_extra_edittext.getEditableText() != null
                && !StringUtils.isEmpty(mSbss_inspect_unit_info_extra_edittext.getEditableText().toString())) {
            mHasTroubleChecked = true;
        }
        if (mTextView_house.getText() != null && !StringUtils.isEmpty(mTextView_house.getText().toString())) {
            if (!mTextView_house.getText().toString().equals(mUnit.get("address"))) {
                mHasTroubleChecked = true;
            }
        }

        return mHasTroubleChecked;
    }

    /**
     * Handles three returns: relation management (any request that returns result code 2), event
     * collection (request 123 with the event result code), and the house chooser (request 1).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 is acted on whatever the request code was. The relation counts are fetched
        // again, which shows the relation dialog again with fresh numbers.
        if (resultCode == 2) {
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                GetHouseNumAsyncTask task2 = new GetHouseNumAsyncTask();
                task2.execute();
            } else {
                getHouseNumByLocal();
            }

            return;
        } else if (requestCode == ARG_PARAM_REQUEST_CODE && resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
            if (mSbss_unit_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_unit_inspect_info_radio) {
                // The method table differs from the one in onClick: "individual_business" maps to
                // updSbssEnterprise here, and "administrative_org" falls back to the default.
                String saveType = "updSbssEnterprise";
                if (unitType.equals("enterprise")) {
                    saveType = "updSbssEnterprise";

                } else if (unitType.equals("individual_business")) {
                    saveType = "updSbssEnterprise";

                } else if (unitType.equals("social_organiza")) {
                    saveType = "updSbssSocial";

                } else if (unitType.equals("institution")) {
                    saveType = "updSbssUnit";

                }
                mUnitDataMap.put("remark", mSbss_inspect_unit_info_extra_edittext.getText().toString());
                if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                    //存在的单位
                    UpdateAsyncTask task = new UpdateAsyncTask();
                    task.execute(GSONUtils.objToJson(mUnitDataMap), saveType);
                } else {
                    //存在的单位
                    getHouseNumByLocal();
                }

            }
        }
        // Of the chooser's extras only "address" is used. An empty address leaves the house row
        // unchanged.
        if (requestCode == 1) {
            if (data != null) {
                String x = data.getStringExtra("x");
                String y = data.getStringExtra("y");
                String roadName = data.getStringExtra("roadName");
                String doorplate = data.getStringExtra("doorplate");
                String roomNo = data.getStringExtra("roomNo");
                String address = data.getStringExtra("address");

                if (!StringUtils.isEmpty(address)) {
                    mTextView_house.setText(address);
                }
            }
        }
    }

    /**
     * Shows the selected tab's view in the container. For the info tab, the button label and
     * colour reflect mHasTroubleChecked at the moment of switching and are not refreshed when rows
     * are toggled later.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.sbss_unit_inspect_form_radio: // 表单核查按钮选中
                mSbss_framelayout.removeAllViews();
                mSbss_framelayout.addView(mView_form_info);
                break;
            case R.id.sbss_unit_inspect_info_radio: // 单位核查按钮选中
                mSbss_framelayout.removeAllViews();
                mSbss_framelayout.addView(mView_unit_info);
                if (!mHasTroubleChecked) {
                    mSbss_unit_inspect_sure_btn.setText("下一步");
                    mSbss_unit_inspect_sure_btn.setBackgroundColor(
                            getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
                } else {
                    mSbss_unit_inspect_sure_btn.setText("提交核查记录");
                    mSbss_unit_inspect_sure_btn.setBackgroundColor(
                            getResources().getColor(R.color.sbss_inspect_sure_button_have_trouble));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取页面上的所有的信息
     *
     * @return void
     * @see
     */
    @SuppressWarnings("unused")
    private void setUnitata() {
        // Called once the unit is loaded, from the online task or the local read. It copies mUnit
        // into mUnitDataMap, turning empty strings and the literal "null" into real nulls. It adds
        // userId and creator, builds one row for each key in R.array.sbss_unit_new_inspect_info,
        // and prefills the matching form-tab fields.
        String type = mPageInfo.getType();
        Resources res = getResources();
        Set<String> key = mUnit.keySet();
        for (String k : key) {
            if (StringUtils.isEmpty(mUnit.get(k)) || "null".equals(mUnit.get(k))) {
                mUnitDataMap.put(k, null);
            } else {
                mUnitDataMap.put(k, mUnit.get(k));
            }
        }
        mUnitDataMap.put("userId", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        mUnitDataMap.put("creator", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        String[] array = res.getStringArray(R.array.sbss_unit_new_inspect_info);
        if (array != null && array.length > 0) {
            for (int j = 0; j < array.length; j++) {
                // Each key becomes a row on the info tab. The switch below also copies the same
                // value into the form tab for the few keys both tabs share.
                View view = getNullValueView(array[j], mUnit.get(array[j]));
                switch (array[j]) {
                    case "name":
                        mView_sbss_unit_inspect_unit_name_edit.setText(mUnit.get(array[j]));
                        break;
                    case "organ_code":
                        mView_sbss_inspect_unit_org_code_edit.setText(mUnit.get(array[j]));
                        break;
                    case "legal_represent":
                        mView_sbss_unit_inspect_legal_person_name_edit.setText(mUnit.get(array[j]));
                        break;
                    case "id_number":
                        mView_sbss_unit_inspect_legal_person_card_num_edit.setText(mUnit.get(array[j]));
                        break;
                    case "contact_phone":
                        mView_sbss_unit_inspect_link_man_phone_edit.setText(mUnit.get(array[j]));
                        break;
                    case "address":
                        mView_sbss_unit_inspect_address_edit.setText(mUnit.get(array[j]));
                        break;
                    case "unit_exit_status":
                        // Selects the spinner item whose code matches the stored value. If the
                        // value is not in the list, position 0 is used. For example, with codes
                        // ["", "1", "2"] and a value of "2", position 2 is selected.
                        String string = mUnit.get(array[j]);
                        if (!StringUtils.isEmpty(string)) {
                            int pos = 0;
                            for (SelectionItem item : mSbss_unit_inspect_exit_status) {
                                if (string.equals(item.getCode())) {
                                    pos = mSbss_unit_inspect_exit_status.indexOf(item);
                                    break;
                                }
                            }
                            mView_sbss_unit_inspect_exit_status_spn.setSelection(pos);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        mTextView_house.setText(mUnit.get("address"));
        mView_sbss_unit_inspect_collect_unit_edit.setText(((AppContext) getActivity().getApplication()).getOrgName());
        mView_sbss_unit_inspect_grid_person_edit
                .setText(((AppContext) getActivity().getApplication()).getLoginInfo().getName());
        // The collection time defaults to now in the "yyyy年MM月dd日 HH:mm" pattern. getEditTextData
        // recognises that pattern by the 年 character.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date();
        mView_sbss_unit_inspect_collect_time_text.setText(sdf.format(date));

        // Existing attachments are fetched only online; offline the gallery starts with just the
        // add tile.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            getAtta();
        }
    }

    /**
     * 动态从Map根据key和修改的事件追加view
     *
     * @param string 字段名
     * @param value 字段值
     * @return
     */
    private View getNullValueView(String string, Object value) {
        // Builds one row for a field and registers it. isNess marks required keys. A field listed
        // in mParanTypeCodeMap becomes a selectable row filled from SysParamDao, and any other
        // field becomes an editable text row with the label prefix "sbss_unit_add_". A null
        // starting value files the row under mNullView; any other value, including an empty
        // string, files it under mAllView.
        View view = null;
        boolean isNess = Arrays.asList(unitNecessary).contains(string);
        String paramTypeCode = mParanTypeCodeMap.get(string);
        if (!StringUtils.isEmpty(paramTypeCode)) {
            List<SelectionItem> items = SysParamDao.getInstance().getParamListWithSeqByCode(paramTypeCode);
            view = UIHelper.getComEditTextViewEx(mContext, "sbss_unit_add_", string, value,
                    GSONUtils.objToJson(items), isNess, "canSelect");
            if (string.equals("unit_type")) {
                Spinner spin = (Spinner) view.findViewById(R.id.item_spinner);
                // The unit type can be changed only when the unit's "source" is "2"; for every
                // other source the spinner is disabled.
                if ("2".equals(mUnit.get("source"))) {
                    spin.setEnabled(true);
                } else {
                    spin.setEnabled(false);
                }
            }
        } else {
            view = UIHelper.getComEditTextViewEx(mContext, "sbss_unit_add_", string, value, "", isNess, "canEdit");
            if (string.equals("social_credit_code")) {
                final EditText mEdScocialCreditCode = (EditText) view.findViewById(R.id.item_content);
                // When the credit-code field loses focus with a non-empty value that differs from
                // the loaded one, queryIsExitUnit checks the server for another unit with the same
                // code. It only warns and never blocks the submit.
                mEdScocialCreditCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        String s_new = mEdScocialCreditCode.getText().toString().trim();
                        if (!TextUtils.isEmpty(s_new) && !hasFocus && !s_new.equals(value)) {
                            queryIsExitUnit(s_new);
                        }
                    }
                });
            }
        }
        if ("legal_represent".equals(string)) {
            // These three rows are prefilled from the form snapshot in dataMap, so values typed on
            // the form tab carry over to the unit rows.
            UIHelper.setViewContent(view, (String) dataMap.get("legal_person_name")); //第一次提交成功前对法定代表
            mLegal_person_name = view;
        } else if ("id_number".equals(string)) {
            UIHelper.setViewContent(view, (String) dataMap.get("legal_person_card_num"));
            mLegal_person_card_num = view;
        } else if ("contact_phone".equals(string)) {
            UIHelper.setViewContent(view, (String) dataMap.get("contact_phone"));
            mContact_phone = view;
        } else if ("unit_exit_status".equals(string)) {
            mUnit_existStatus = view;
            // A starting status of "3" disables required checks from the outset. Choosing spinner
            // position 3 also disables them, and picking any other position enables them again.
            if ("3".equals(value)) {
                needCheckNess = false;
            }
            Spinner mSpinnerExistSpinner = (Spinner) mUnit_existStatus.findViewById(R.id.item_spinner);
            mSpinnerExistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 3 hides the required markers on the house row and on every required
                    // row in both row maps; any other position shows them again. needCheckNess
                    // follows the same switch, so the markers and the checks run in onClick stay
                    // in step.
                    if(position==3){
                        needCheckNess = false;
                        UIHelper.setViewSignInvisible(mHouse);
                        if(null!=unitNecessary && unitNecessary.length>0){
                            for(int j=0;j<unitNecessary.length;j++){
                                View iView = mAllView.get(unitNecessary[j]);
                                if(null!=iView){
                                    UIHelper.setViewSignInvisible(iView);
                                }
                            }
                            for(int j=0;j<unitNecessary.length;j++){
                                View iView = mNullView.get(unitNecessary[j]);
                                if(null!=iView){
                                    UIHelper.setViewSignInvisible(iView);
                                }
                            }
                        }
                    }else{
                        needCheckNess = true;
                        UIHelper.setViewSignVisible(mHouse);
                        if(null!=unitNecessary && unitNecessary.length>0){
                            for(int j=0;j<unitNecessary.length;j++){
                                View iView = mAllView.get(unitNecessary[j]);
                                if(null!=iView){
                                    UIHelper.setViewSignVisible(iView);
                                }
                            }
                            for(int j=0;j<unitNecessary.length;j++){
                                View iView = mNullView.get(unitNecessary[j]);
                                if(null!=iView){
                                    UIHelper.setViewSignVisible(iView);
                                }
                            }
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (view == null) {
            return null;
        }
        // The tag is the field key, which onClick and getTroubleStr use to find this row again.
        view.setTag(string);
        mSbss_unit_info_lin.addView(view);
        if (value == null) {
            mNullView.put(string, view);
        } else {
            mAllView.put(string, view);
        }
        return view;

    }

    /**
     * Maps field keys to system parameter type codes. Several keys can share one code: every
     * yes/no field uses "is_true_false". Both "fzr_paper_type" and "id_card_type" use
     * "id_card_type".
     */
    private void setParamMap() {
        mParanTypeCodeMap.put("sex", "sex");// 性别
        mParanTypeCodeMap.put("key_unit", "is_true_false");// 是否重点单位
        mParanTypeCodeMap.put("enable_build_party", "is_true_false");// 是否条件党建
        mParanTypeCodeMap.put("has_party", "is_true_false");// 是否有党员
        mParanTypeCodeMap.put("has_union", "is_true_false");// 是否有工会
        mParanTypeCodeMap.put("has_youth_league", "is_true_false");// 是否有共青团
        mParanTypeCodeMap.put("unit_exit_status", "living_state");// 正常使用，撤销。。。。
        mParanTypeCodeMap.put("has_women_org", "is_true_false");// 有女工组织
        mParanTypeCodeMap.put("nation_tax_org_type", "statetax_type");// 国税 organ_tax
        mParanTypeCodeMap.put("gov_tax_org_type", "landtax_type");// 地税 organ_tax

        mParanTypeCodeMap.put("danger_unit", "is_true_false");// 危险单位
        mParanTypeCodeMap.put("hidden_danger_type", "hidden_danger_type");// 隐患
        mParanTypeCodeMap.put("attention", "attention_degree");// 关注度
        mParanTypeCodeMap.put("employee_in_sys", "is_true_false");// 在册员工数及其在系统
        mParanTypeCodeMap.put("gov_tax_large", "is_true_false");// 不大 地税 taxpayer_type
        mParanTypeCodeMap.put("nation_tax_large", "is_true_false");// 纳税人类型是否大
        mParanTypeCodeMap.put("has_foreign_bg", "is_true_false");// 是否境外背景

        mParanTypeCodeMap.put("social_org_type", "social_org_type");// 社会组织类型
        mParanTypeCodeMap.put("social_org_status", "social_org_status");// 社会组织状态
        mParanTypeCodeMap.put("fzr_paper_type", "id_card_type");// 社会组织负责人证件类型
        mParanTypeCodeMap.put("economic_type", "economic_type");// 经济组成

        mParanTypeCodeMap.put("unit_type", "sbss_unit_type");// 单位类型
        mParanTypeCodeMap.put("provide_wifi", "is_true_false");// 是否提供wifi
        mParanTypeCodeMap.put("relate_unit", "is_true_false");// 是否有关联单位（学校）
        mParanTypeCodeMap.put("id_card_type", "id_card_type");// 证件类型
        mParanTypeCodeMap.put("industry_type", "industry_classify");// 行业分类
        mParanTypeCodeMap.put("register_statu", "register_statu");// 登记状态
    }

    /**
     * 初始化表单核查离线数据
     *
     * @return void
     * @see
     */

    private void setOfflineDate() {
        // Restores state saved by saveOffline_second_step: it takes the first stored inspect
        // record for this unit. Only a record at the "house_info_check" node restores the
        // changed-field tags and switches to the info tab.
        List<SbssInspectRecord> ls = SbssInspectRecordDao.getInstance()
                .getSbssInspectRecordByRelatedId(mPageInfo.getId());
        if (ls == null || ls.size() <= 0) {
            return;
        }
        SbssInspectRecord sbssInspectRecord = ls.get(0);

        if (StringUtils.isEmpty(sbssInspectRecord.getCurrentNode())) {
            return;
        }
        if (sbssInspectRecord.getCurrentNode().equals("house_info_check")) { // 选择核查项存在存在问题
            String string = sbssInspectRecord.getTroubleSecondTag();
            String string2 = sbssInspectRecord.getEventCollectTag();
            // String.split never returns null or an empty array for a non-empty input. An empty
            // tag string yields one empty element, so the else branch is reached for any non-null
            // tag string.
            String[] split = string.split(",");
            if (split == null || split.length == 0) {

            } else {
                mTroubleItem = string;
                mSbss_unit_inspect_info_info.setChecked(true);
            }
        }

    }

    /**
     * 第二步核实单位保存离线数据
     *
     * @return void
     * @see
     */
    private void saveOffline_second_step() {
        // Saves a local inspect record at the "house_info_check" node whose tag is the
        // comma-joined keys of mTroubleView. For example, marked keys name and address give
        // "name,address", in HashMap iteration order. setOfflineDate reads this record back.
        SbssInspectRecord ihir = new SbssInspectRecord();
        ihir.setId(UUIDUtil.getRandomUUID());
        ihir.setRelatedId(mPageInfo.getId());
        ihir.setCurrentNode("house_info_check");
        StringBuffer buffer = new StringBuffer();
        if (mTroubleView != null && mTroubleView.size() > 0) {
            int i = 0;
            for (String s : mTroubleView.keySet()) {
                if (i == 0) {
                    buffer.append(s);
                } else {
                    buffer.append("," + s);
                }
                i++;
            }
        }
        ihir.setTroubleSecondTag(buffer.toString());
        SbssInspectRecordDao.getInstance().addSbssInspectRecord(ihir);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The house row is hidden but still gets a click listener while mHouseId is empty. onClick
        // and the existence-status spinner still use it.
        mHouse = mView_unit_info.findViewById(R.id.sbss_unit_add_house);
        mHouse.setVisibility(View.GONE);
        UIHelper.setViewNameConfig(mHouse, "选择房屋");
        mTextView_house = (TextView) mHouse.findViewById(R.id.item_content);
        mImageView_house = (ImageView) mHouse.findViewById(R.id.item_img);
        mImageView_house.setImageResource(R.drawable.ic_location_orange);
        if (StringUtils.isEmpty(mHouseId)) {
            mHouse.setOnClickListener(this);
        }
        mSbss_unit_info_lin = (LinearLayout) mView_unit_info.findViewById(R.id.sbss_inspect_house_info_lin);
        //备注
        mSbss_inspect_unit_info_extra = mView_unit_info.findViewById(R.id.sbss_inspect_house_info_extra);
        // The attachment block on the info tab is made visible here. loadfileupUi later finds its
        // GridView inside it.
        mSbss_inspect_unit_info_atta = mView_unit_info.findViewById(R.id.sbss_unit_inspect_atta);//附件信息
        mSbss_inspect_unit_info_atta.setVisibility(View.VISIBLE);
        mSbss_inspect_unit_info_extra_edittext = (EditText) mSbss_inspect_unit_info_extra.findViewById(R.id.item_content);
        //单位选择核查项
        mSbss_framelayout = (FrameLayout) mView.findViewById(R.id.container);
        //提交核查记录图标
        mSbss_unit_inspect_radio_group = (RadioGroup) mView.findViewById(R.id.sbss_unit_inspect_radio_group);
        mSbss_unit_inspect_form_info = (RadioButton) mView.findViewById(R.id.sbss_unit_inspect_form_radio);
        // Both radios are made unclickable and the group is hidden, so the user cannot switch
        // tabs. Only code calling setChecked changes the tab.
        mSbss_unit_inspect_form_info.setClickable(false);
        mSbss_unit_inspect_info_info = (RadioButton) mView.findViewById(R.id.sbss_unit_inspect_info_radio);
        mSbss_unit_inspect_info_info.setClickable(false);
        mSbss_unit_inspect_radio_group.setVisibility(View.GONE);
        // 提交核查按钮
        mSbss_unit_inspect_sure_btn = (Button) mView.findViewById(R.id.sbss_unit_inspect_sure_btn);

        // Draws the watermark behind the whole root layout.
        UIHelper.setWaterMarkTextBg(mView, mContext, null);
    }

    /**
     * 初始化表單
     */
    private void initFormView() {
        // Locates the form tab's rows. Each row shares one item layout, and its widgets are
        // reached by the common ids item_content, item_img and item_spinner.
        mView_sbss_unit_inspect_address = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_address);
        mView_sbss_unit_inspect_collect_unit = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_collect_unit);
        mView_sbss_unit_inspect_collect_time = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_collect_time);
        mView_sbss_unit_inspect_grid_person = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_grid_person);
        mView_sbss_unit_inspect_unit_name = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_unit_name);
        mView_sbss_unit_inspect_have_license = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_have_license);
        mView_sbss_inspect_unit_org_code = mView_form_info.findViewById(R.id.view_sbss_inspect_unit_org_code);
        mView_sbss_unit_inspect_legal_person_name = mView_form_info
                .findViewById(R.id.view_sbss_unit_inspect_legal_person_name);
        mView_sbss_unit_inspect_legal_person_card_num = mView_form_info
                .findViewById(R.id.view_sbss_unit_inspect_legal_person_card_num);
        mView_sbss_unit_inspect_link_man_name = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_link_man_name);
        mView_sbss_unit_inspect_link_man_card_num = mView_form_info
                .findViewById(R.id.view_sbss_unit_inspect_link_man_card_num);
        mView_sbss_unit_inspect_link_man_phone = mView_form_info
                .findViewById(R.id.view_sbss_unit_inspect_link_man_phone);
        mView_sbss_unit_inspect_exit_status = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_exit_status);
        mView_sbss_unit_inspect_remark = mView_form_info.findViewById(R.id.view_sbss_unit_inspect_remark);
        mView_sbss_unit_inspect_address_edit = (EditText) mView_sbss_unit_inspect_address
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_collect_unit_edit = (EditText) mView_sbss_unit_inspect_collect_unit
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_grid_person_edit = (EditText) mView_sbss_unit_inspect_grid_person
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_unit_name_edit = (EditText) mView_sbss_unit_inspect_unit_name
                .findViewById(R.id.item_content);
        mView_sbss_inspect_unit_org_code_edit = (EditText) mView_sbss_inspect_unit_org_code
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_legal_person_name_edit = (EditText) mView_sbss_unit_inspect_legal_person_name
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_legal_person_card_num_edit = (EditText) mView_sbss_unit_inspect_legal_person_card_num
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_link_man_name_edit = (EditText) mView_sbss_unit_inspect_link_man_name
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_link_man_card_num_edit = (EditText) mView_sbss_unit_inspect_link_man_card_num
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_link_man_phone_edit = (EditText) mView_sbss_unit_inspect_link_man_phone
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_remark_edit = (EditText) mView_sbss_unit_inspect_remark
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_collect_time_text = (TextView) mView_sbss_unit_inspect_collect_time
                .findViewById(R.id.item_content);
        mView_sbss_unit_inspect_collect_time_img = (ImageView) mView_sbss_unit_inspect_collect_time
                .findViewById(R.id.item_img);
        mView_sbss_unit_inspect_collect_time_img.setImageResource(R.drawable.ic_calendar);
        mView_sbss_unit_inspect_have_license_spn = (Spinner) mView_sbss_unit_inspect_have_license
                .findViewById(R.id.item_spinner);
        mView_sbss_unit_inspect_exit_status_spn = (Spinner) mView_sbss_unit_inspect_exit_status
                .findViewById(R.id.item_spinner);
    }

    /**
     * 设置控件名称
     */
    private void initNameData() {
        // Sets the visible labels of the form rows and of the info-tab remark row.
        setViewNameConfig(mView_sbss_unit_inspect_address, "门牌地址房间号");
        setViewNameConfig(mView_sbss_unit_inspect_collect_unit, "采集单位");
        setViewNameConfig(mView_sbss_unit_inspect_collect_time, "采集时间");
        setViewNameConfig(mView_sbss_unit_inspect_grid_person, "网格员");
        setViewNameConfig(mView_sbss_unit_inspect_unit_name, "单位名");
        setViewNameConfig(mView_sbss_unit_inspect_have_license, "是否已领证照");
        setViewNameConfig(mView_sbss_inspect_unit_org_code, "单位机构编码");
        setViewNameConfig(mView_sbss_unit_inspect_legal_person_name, "法人代表姓名");
        setViewNameConfig(mView_sbss_unit_inspect_legal_person_card_num, "法人代表身份证号");
        setViewNameConfig(mView_sbss_unit_inspect_link_man_name, "联系人姓名");
        setViewNameConfig(mView_sbss_unit_inspect_link_man_card_num, "联系人证件号码");
        setViewNameConfig(mView_sbss_unit_inspect_link_man_phone, "联系人电话");
        setViewNameConfig(mView_sbss_unit_inspect_exit_status, "存在状态");
        setViewNameConfig(mView_sbss_unit_inspect_remark, "备注");
        setViewNameConfig(mSbss_inspect_unit_info_extra, "备注");
    }

    /**
     * 表单标注默认全部不是必填项
     */
    private void initSign() {
        // Hides the required marker on every form row and on the remark row, so none of them shows
        // as mandatory.
        setViewSignInvisible(mView_sbss_unit_inspect_address);
        setViewSignInvisible(mView_sbss_unit_inspect_collect_unit);
        setViewSignInvisible(mView_sbss_unit_inspect_collect_time);
        setViewSignInvisible(mView_sbss_unit_inspect_grid_person);
        setViewSignInvisible(mView_sbss_unit_inspect_unit_name);
        setViewSignInvisible(mView_sbss_unit_inspect_have_license);
        setViewSignInvisible(mView_sbss_inspect_unit_org_code);
        setViewSignInvisible(mView_sbss_unit_inspect_legal_person_name);
        setViewSignInvisible(mView_sbss_unit_inspect_legal_person_card_num);
        setViewSignInvisible(mView_sbss_unit_inspect_link_man_name);
        setViewSignInvisible(mView_sbss_unit_inspect_link_man_card_num);
        setViewSignInvisible(mView_sbss_unit_inspect_link_man_phone);
        setViewSignInvisible(mView_sbss_unit_inspect_exit_status);
        setViewSignInvisible(mView_sbss_unit_inspect_remark);
        setViewSignInvisible(mSbss_inspect_unit_info_extra);
    }

    /**
     * 设置控件名称
     */
    private void setViewNameConfig(View v, String name) {
        // An empty name leaves the label from the layout in place. The row must contain an
        // item_name view, since the result of findViewById is used without a null check.
        TextView item_name = (TextView) v.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            item_name.setText(name);
        }
    }

    /**
     * 隐藏必填标志
     *
     * @param v
     * @see
     */
    private void setViewSignInvisible(View v) {
        // INVISIBLE rather than GONE keeps the marker's space, so labels stay aligned across rows.
        // Rows without a marker are left as they are.
        TextView item_sign = (TextView) v.findViewById(R.id.item_sign);
        if (item_sign != null) {
            item_sign.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置TextView内容
     *
     * @param v
     * @param content
     */
    private void setTextContent(View v, String content) {
        // An empty content leaves the existing text untouched instead of clearing it.
        TextView item_name = (TextView) v.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(content)) {
            item_name.setText(content);
        }
    }

    /**
     * 显示当前时间的日期选择器
     */
    private void showDialogForTime() {
        // Opens the date-time picker preset to now in the same pattern setUnitata uses, and the
        // picker writes the chosen value straight into the collection-time text.
        mCalendar = Calendar.getInstance();
        String currTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog(getActivity(), currTime);
        dialog.dateTimePicKDialog(mView_sbss_unit_inspect_collect_time_text);
    }

    /**
     * 是否有证照下拉框初始化
     */
    private void initSpinner() {
        // Fills both form spinners from system parameters. getEditTextData treats position 0 as
        // "nothing chosen" for both.
        mSbss_unit_inspect_have_license = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_YES_NO_STATUS);

        List<SelectionItem> param_exist_Status = SysParamDao.getInstance()
                .getParamListWithSeqByCode(PARAM_EXIT_STATUS);
        mSbss_unit_inspect_exit_status = param_exist_Status;
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mView_sbss_unit_inspect_exit_status_spn, mSbss_unit_inspect_exit_status,
                mContext, false);

        UIHelper.setSpinnerAdaterWithDefGravatyRight(mView_sbss_unit_inspect_have_license_spn,
                mSbss_unit_inspect_have_license, mContext, false);

    }

    /**
     * 获取表单核查信息
     */
    private void getEditTextData() {
        // Rebuilds dataMap from the form tab. A null text becomes the literal two-single-quote
        // string "''".
        dataMap.clear();
        dataMap.put("sbss_unit_id", mPageInfo.getId());
        dataMap.put("collect_unit", mView_sbss_unit_inspect_collect_unit_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_collect_unit_edit.getText().toString());
        dataMap.put("grid_person", mView_sbss_unit_inspect_grid_person_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_grid_person_edit.getText().toString());
        dataMap.put("address", mView_sbss_unit_inspect_address_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_address_edit.getText().toString());
        dataMap.put("unit_name", mView_sbss_unit_inspect_unit_name_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_unit_name_edit.getText().toString());
        dataMap.put("unit_org_code", mView_sbss_inspect_unit_org_code_edit.getText() == null ? "''"
                : mView_sbss_inspect_unit_org_code_edit.getText().toString());
        dataMap.put("legal_person_name", mView_sbss_unit_inspect_legal_person_name_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_legal_person_name_edit.getText().toString());
        dataMap.put("legal_person_card_num",
                mView_sbss_unit_inspect_legal_person_card_num_edit.getText() == null ? "''"
                        : mView_sbss_unit_inspect_legal_person_card_num_edit.getText().toString());
        dataMap.put("link_man_name", mView_sbss_unit_inspect_link_man_name_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_link_man_name_edit.getText().toString());
        dataMap.put("link_man_card_num", mView_sbss_unit_inspect_link_man_card_num_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_link_man_card_num_edit.getText().toString());
        dataMap.put("link_man_phone", mView_sbss_unit_inspect_link_man_phone_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_link_man_phone_edit.getText().toString());
        dataMap.put("remark", mView_sbss_unit_inspect_remark_edit.getText() == null ? "''"
                : mView_sbss_unit_inspect_remark_edit.getText().toString());
        Date before = new Date();
        // The collection time is parsed with the Chinese pattern when the text contains 年, taking
        // seconds from the current clock. Otherwise it is parsed as "yyyy-MM-dd HH:mm:ss". An
        // empty text or a parse failure leaves collect_time out of dataMap.
        if (mView_sbss_unit_inspect_collect_time_text.getText() == null
                || StringUtils.isEmpty(mView_sbss_unit_inspect_collect_time_text.getText().toString())) {

        } else {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (mView_sbss_unit_inspect_collect_time_text.getText().toString().contains("年")) {
                    before = dateFormat.parse(mView_sbss_unit_inspect_collect_time_text.getText().toString());
                    before.setSeconds(new Date().getSeconds());
                } else {
                    before = dateFormat1.parse(mView_sbss_unit_inspect_collect_time_text.getText().toString());
                }
                dataMap.put("collect_time", before);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Position 0 stores "''". Any other position looks the code up by display text; the
        // lookup's result is used without a null check, so every display text must map back to a
        // code.
        String hasCard = "''";
        if (mView_sbss_unit_inspect_have_license_spn.getSelectedItemPosition() != 0) {
            SelectionItem item = SysParamDao.getInstance().getCodeByValue(PARAM_YES_NO_STATUS,
                    mView_sbss_unit_inspect_have_license_spn.getSelectedItem().toString());
            hasCard = item.getCode();
        }
        dataMap.put("have_license", hasCard);
        String existSatus = "''";
        if (mView_sbss_unit_inspect_exit_status_spn.getSelectedItemPosition() != 0) {
            SelectionItem exitItem = SysParamDao.getInstance().getCodeByValue(PARAM_EXIT_STATUS,
                    mView_sbss_unit_inspect_exit_status_spn.getSelectedItem().toString());
            existSatus = exitItem.getCode();
        }
        dataMap.put("exit_status", existSatus);
        dataMap.put("userId", mUserId);
    }

    /**
     * 弹出对话框
     */
    private void showRelativeFormDialog() {
        // Shown after a completed check. The three buttons return a result to SbssInspectActivity
        // for staff checks and close, or flag the list for refresh and return to SbssListActivity,
        // or return a result for checking another unit and close.
        new SbssInspectSelectStepDialog.Builder(mContext)
                .setTitle("该单位核查已完成并提交成功！\n请选择下一步操作")
                .setRealate_btn_1_text("核查单位相关从业人员",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = getActivity().getIntent();
                                getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER, intent);
                                getActivity().finish();
                                dialog.dismiss();
                            }
                        })
                .setList_btn_text("返回列表页", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 通知列表页更新
                        SbssListActivity.refFlag = true;
                        AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
                    }
                }).setPer_btn_text("核查其他单位", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = getActivity().getIntent();
                        getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent);
                        getActivity().finish();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 保存离线同步记录
     *
     * @param params
     * @param code
     * @param b
     * @param type
     */
    private void commitCheckRecord(String params, String code, boolean b, String type) {
        // Queues one offline operation for later sync. params is the JSON payload, code the server
        // method to replay, and type the category; every row is created with status "1" and
        // sbss_type "sbss_unit_form". When b is true (offline form submit), the form values are
        // copied into the unit rows and the info tab is selected. That case requires setUnitata to
        // have created those rows, since mUnit_existStatus is used directly.
        SbssDataSync SbssDataSync = new SbssDataSync();
        SbssDataSync.setParam(params);
        SbssDataSync.setType(type); // 表单新增
        SbssDataSync.setSbss_type("sbss_unit_form");
        SbssDataSync.setRelated_id(mPageInfo.getId());
        SbssDataSync.setUpdateTime(new Date());
        SbssDataSync.setCreateTime(new Date());
        SbssDataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        SbssDataSync.setSbss_name(mPageInfo.getName());
        SbssDataSync.setStatus("1");
        SbssDataSync.setId(UUIDUtil.getRandomUUID());
        SbssDataSync.setUpdateUser(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        SbssDataSync.setCode(code);
        SbssDataSyncDao.getInstance().addSbssDataSync(SbssDataSync);
        if (b) {
            UIHelper.setViewContent(mLegal_person_name, (String) dataMap.get("legal_person_name")); // 第一次提交成功前对法定代表
            UIHelper.setViewContent(mLegal_person_card_num, (String) dataMap.get("legal_person_card_num"));
            UIHelper.setViewContent(mContact_phone, (String) dataMap.get("link_man_phone"));
            Spinner mSpinnerIsExistSpinner = (Spinner) mUnit_existStatus.findViewById(R.id.item_spinner);
            String meungKey = "exit_status";
            List<SelectionItem> exitStatus = SysParamDao.getInstance().getParamListByCode(meungKey);
            // A placeholder entry is inserted at position 0 so the spinner's item positions line
            // up before the stored code is selected.
            exitStatus.add(0, new SelectionItem("", "请选择", ""));
            UIHelper.setSpinnerSelection(mSpinnerIsExistSpinner, exitStatus, (String) dataMap.get("exit_status"));
            mSbss_unit_inspect_info_info.setChecked(true);
        }

    }

    /**
     * 更新本地单位核查状态
     *
     * @param params 核查状态
     * @see
     */
    private void updateCheckStatus(String params) {
        // Writes check_status into the payload and saves it locally. The map goes through a JSON
        // round trip into SbssUnit, and for enterprise and new_socia_org types also into the
        // subtype entity.
        mUnitDataMap.put("check_status", params);
        String json1 = GSONUtils.objToJson(mUnitDataMap);
        SbssUnit fromJson1 = (SbssUnit) GSONUtils.fromJson(json1, new TypeToken<SbssUnit>() {
        }.getType());
        SbssUnitDao.getInstance().updateSbssUnit(fromJson1);
        if ("enterprise".equals(unitType)) {
            SbssEnterprise fromJson = (SbssEnterprise) GSONUtils.fromJson(json1, new TypeToken<SbssEnterprise>() {
            }.getType());
            SbssEnterpriseDao.getInstance().updateSbssEnterprise(fromJson);
        } else if ("new_socia_org".equals(unitType)) {
            SbssSocialOrganiza fromJson = (SbssSocialOrganiza) GSONUtils.fromJson(json1,
                    new TypeToken<SbssSocialOrganiza>() {
            }.getType());
            SbssSocialOrganizaDao.getInstance().updateSbssSocialOrganiza(fromJson);
        }
    }

    /**
     * 更新单位信息
     *
     * @see
     */
    private void updateLocalInfo() {
        // Offline completion of a check: saves the unit and its subtype locally, queues the sync
        // operations, copies attachments, then shows the finish dialog.
        Set<String> keySet = mUnitDataMap.keySet();
        String account = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Reformats each date field listed in timeList, except "birth", from "yyyy-MM-dd" to
        // "yyyy-MM-dd HH:mm:ss". For example, a day value becomes the same day at 00:00:00.
        // Replacing the value of an existing key is not a structural change to the HashMap, so
        // writing inside the keySet loop is allowed. A value that fails to parse is left as it
        // was.
        for (String key : keySet) {
            if (mUnitDataMap.get(key) == null) {
                continue;
            }
            String value = mUnitDataMap.get(key).toString();
            for (int i = 0; i < timeList.length; i++) {
                if (timeList[i].equals(key) && !key.equals("birth")) {
                    try {
                        Date date = sdf.parse(value);
                        mUnitDataMap.put(key, sdf1.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Date date = new Date();
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        mUnitDataMap.put("check_time", format);
        mUnitDataMap.put("update_time", format);
        mUnitDataMap.put("is_remove", "0");
        mUnitDataMap.put("check_status", "2");
        String json = GSONUtils.objToJson(mUnitDataMap);

        SbssUnit fromJson = (SbssUnit) GSONUtils.fromJson(json, new TypeToken<SbssUnit>() {
        }.getType());
        fromJson.setCheck_channel("pda");
        fromJson.setUpdateUser(account);
        SbssUnitDao.getInstance().updateSbssUnit(fromJson);
        String meth = "";
        // The subtype row is found by unit id and given its own id before the update. If it is
        // missing, the method returns before any sync record is queued or the dialog shown.
        // "administrative_org" leaves meth empty.
        if ("enterprise".equals(unitType)) {
            meth = "updSbssEnterprise";
            SbssEnterprise sbssEnterpriseByUnitID = SbssEnterpriseDao.getInstance()
                    .getSbssEnterpriseByUnitID(mUnitDataMap.get("id").toString());
            if (sbssEnterpriseByUnitID == null) {
                return;
            }
            String json1 = GSONUtils.objToJson(mUnitDataMap);
            SbssEnterprise fromJsonEnt = (SbssEnterprise) GSONUtils.fromJson(json1,
                    new TypeToken<SbssEnterprise>() {
            }.getType());
            fromJsonEnt.setId(sbssEnterpriseByUnitID.getId());
            SbssEnterpriseDao.getInstance().updateSbssEnterprise(fromJsonEnt);
        } else if ("individual_business".equals(unitType)) {
            meth = "updSbssEnterprise";
            SbssSelfemployForm sbssSelfemployByUnitID = SbssSelfemployFormDao.getInstance()
                    .getSbssSelfemployByUnitID(mUnitDataMap.get("id").toString());
            if (sbssSelfemployByUnitID == null) {
                return;
            }
            String json1 = GSONUtils.objToJson(mUnitDataMap);
            SbssSelfemployForm fromJsonInd = (SbssSelfemployForm) GSONUtils.fromJson(json1,
                    new TypeToken<SbssSelfemployForm>() {
            }.getType());
            fromJsonInd.setId(sbssSelfemployByUnitID.getId());
            SbssSelfemployFormDao.getInstance().updateSbssSelfemploy(fromJsonInd);
        } else if ("social_organiza".equals(unitType)) {
            meth = "updSbssSocial";
            SbssSocialOrganiza sbssSocialOrganizaByUnitID = SbssSocialOrganizaDao.getInstance()
                    .getSbssSocialOrganizaByUnitID(mUnitDataMap.get("id").toString());
            if (sbssSocialOrganizaByUnitID == null) {
                return;
            }
            String josonSoc = GSONUtils.objToJson(mUnitDataMap);
            SbssSocialOrganiza fromJsonSoc = (SbssSocialOrganiza) GSONUtils.fromJson(josonSoc,
                    new TypeToken<SbssSocialOrganiza>() {
            }.getType());
            fromJsonSoc.setId(sbssSocialOrganizaByUnitID.getId());
            SbssSocialOrganizaDao.getInstance().updateSbssSocialOrganiza(fromJsonSoc);
        } else if ("institution".equals(unitType)) {
            meth = "updSbssUnit";
        }
        // Three operations are queued in replay order: the unit update, the check record, and the
        // status update. A fourth follows only when the baseline is_remove is "1".
        Map<String, Object> checkedMap = getCheckedMap("2", "sbss_inspect_unit_second", "''");
        checkedMap.put("check_channel", "pda");
        updateCheckStatus("2");
        commitCheckRecord(json, meth, false, "sbss_update");
        commitCheckRecord(GSONUtils.objToJson(checkedMap), "sbssInsertCheckRecord", false, "sbss_insert_record");
        commitCheckRecord(GSONUtils.objToJson(checkedMap), "updUnitCheckStatus", false, "sbss_update_ststus");
        //如果移除标志是为1表示，在单位删除后有本页面提交核查记录，那就将单位的移除标志设置为0
        if ("1".equals(mUnit.get("is_remove"))) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", account);
            paramsMap.put("id", mPageInfo.getId());
            paramsMap.put("is_remove", "0");
            paramsMap.put("user", account);
            commitCheckRecord(GSONUtils.objToJson(paramsMap), "updSbssUnitIsRemove", false, "sbss_update_ststus");
        }
        //核查成功后，对附件信息进行保存
        String attTarget = "new_socia_org".equals(unitType) ? "sbssInsUnitSo" : "sbssInsUnitEnt";
        List<String> attPaths = getPaths(mGalleryCtl);
        for (String path : attPaths) {
            if (!SbssAttachmentDao.getInstance().addSbssUnitAttachment(path,
                    mPageInfo.getId(), "", account, attTarget)) {
                ToastUtils.showToast(mContext, path + " 文件保存失败");
            }
        }
        showRelativeFormDialog();
    }

    /**
     * 查询关联的房间和门牌
     * 本地查询
     */
    private void getHouseNumByLocal() {
        // Counts this unit's links in the local tables. A link with a house_id counts as a house
        // only if that house still exists; otherwise a link with a housebuild_id counts as a
        // building only if that building exists. For example, links to an existing house, a
        // deleted house and an existing building give 1 and 1.
        int houseNum = 0;
        int houseBuildNum = 0;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("unit_id", mPageInfo.getId());
        List<SbssUnitHouse> unitHouseList = SbssUnitHouseDao.getInstance().getSbssUnitHouseList(paramsMap);
        for (SbssUnitHouse unitHouse : unitHouseList) {
            if (!StringUtils.isEmpty(unitHouse.getHouse_id())) {
                if (SbssHouseDao.getInstance().getSbssHouseByID(unitHouse.getHouse_id()) != null) {
                    houseNum += 1;
                }
            } else if (!StringUtils.isEmpty(unitHouse.getHousebuild_id())) {
                if (SbssHouseBuildDao.getInstance().getSbssHouseByID(unitHouse.getHousebuild_id()) != null) {
                    houseBuildNum += 1;
                }
            }
        }
        mHouseNum = houseNum;
        mHouseBuildNum = houseBuildNum;
        showRelHouseDialog();
    }

    /**
     * 通过本地查询单位
     *
     * @see
     */
    protected void getInspectUnitLocalInfo() {
        // Offline load of the unit. The base unit's fields are merged with those of the subtype
        // entity. The id, status, timestamps and creator are then written again, so the subtype's
        // own id and times cannot replace the unit's. An unknown unit type builds no rows.
        SbssUnit sbssUnitByID = SbssUnitDao.getInstance().getSbssUnitByID(mPageInfo.getId());
        if (sbssUnitByID == null) {
            return;
        }
        mUnit.put("id", mPageInfo.getId());
        mUnit.put("status", sbssUnitByID.getStatus());
        mUnit.put("createTime", DateUtils.format(sbssUnitByID.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        mUnit.put("creator", sbssUnitByID.getCreator());
        mUnit.putAll(sbssUnitByID.getClassInfo());
        JSONUtill.ObjToJson(sbssUnitByID);
        if ("enterprise".equals(unitType)) {
            SbssEnterprise sbssEnterpriseByUnitID = SbssEnterpriseDao.getInstance()
                    .getSbssEnterpriseByUnitID(mPageInfo.getId());
            if (sbssEnterpriseByUnitID != null) {
                mUnit.putAll(sbssEnterpriseByUnitID.getClassInfo());
            }
            mUnit.put("id", mPageInfo.getId());
            mUnit.put("status", sbssUnitByID.getStatus());
            mUnit.put("createTime", DateUtils.format(sbssUnitByID.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("updateTime", DateUtils.format(sbssUnitByID.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("creator", sbssUnitByID.getCreator());
            mUnit.put("updateUser", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            setUnitata();
        } else if ("individual_business".equals(unitType)) {
            SbssSelfemployForm sbssSelfemployByUnitID = SbssSelfemployFormDao.getInstance()
                    .getSbssSelfemployByUnitID(mPageInfo.getId());
            if (sbssSelfemployByUnitID != null) {
                mUnit.putAll(sbssSelfemployByUnitID.getClassInfo());
            }
            mUnit.put("id", mPageInfo.getId());
            mUnit.put("status", sbssUnitByID.getStatus());
            mUnit.put("createTime", DateUtils.format(sbssUnitByID.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("updateTime", DateUtils.format(sbssUnitByID.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("creator", sbssUnitByID.getCreator());
            mUnit.put("updateUser", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            setUnitata();
        } else if ("social_organiza".equals(unitType)) {
            SbssSocialOrganiza sbssSocialOrganizaByUnitID = SbssSocialOrganizaDao.getInstance()
                    .getSbssSocialOrganizaByUnitID(mPageInfo.getId());
            if (sbssSocialOrganizaByUnitID != null) {
                mUnit.putAll(sbssSocialOrganizaByUnitID.getClassInfo());
            }
            mUnit.put("id", mPageInfo.getId());
            mUnit.put("status", sbssUnitByID.getStatus());
            mUnit.put("createTime", DateUtils.format(sbssUnitByID.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("updateTime", DateUtils.format(sbssUnitByID.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("creator", sbssUnitByID.getCreator());
            mUnit.put("updateUser", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            setUnitata();
        } else if ("institution".equals(unitType) || "administrative_org".equals(unitType)) {
            mUnit.put("id", mPageInfo.getId());
            mUnit.put("status", sbssUnitByID.getStatus());
            mUnit.put("createTime", DateUtils.format(sbssUnitByID.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("updateTime", DateUtils.format(sbssUnitByID.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
            mUnit.put("creator", sbssUnitByID.getCreator());
            mUnit.put("updateUser", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            setUnitata();
        }
    }


    /**
     * 加载附件
     *
     * @param v
     */
    private void loadfileupUi(View v) {

        // Sets up the attachment grid: one "add" tile, at most 5 pictures, 3 columns. Deleting a
        // picture goes through the server first via showDelete.
        mGridView_atta = (GridView) v.findViewById(R.id.sbss_unit_inspect_attachment);
        mGridView_atta.setVisibility(View.VISIBLE);
        mGalleryCtl = new GalleryController(this, mGridView_atta, 0);
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);
        item.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(item);
        mGalleryCtl.setGirdList(mGirdList);
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();
        mGalleryCtl.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDelete(GalleryItem item) {
                showDelete(item);
            }
        });
    }

    /**
     * Item waiting for the server delete. DeleteOldAttaAsyncTask removes it from the gallery only
     * after a successful response.
     */
    private GalleryItem mGalleryItem = null;

    /**
     * Sends the attachment's id to the server delete method. The gallery keeps the picture until
     * the response arrives.
     */
    private void showDelete(GalleryItem item) {
        mGalleryItem = item;
        Map<String, String> deleteMap = new HashMap<>();
        deleteMap.put("userId", mUserId);
        deleteMap.put("delAttaIds", item.getId());
        new DeleteOldAttaAsyncTask().execute(GSONUtils.objToJson(deleteMap), "delSbssAttaById1");
    }

    /**
     * Starts FileUploadService only when at least one picture is new.
     */
    public void uploadFile() {
        ArrayList<FileUploadVo> arr = new ArrayList<FileUploadVo>();
        arr = uploadFile(mGalleryCtl, "上传图片", "");
        if (arr.size() == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", arr);
        getActivity().startService(intent);
    }

    /**
     * Creates one upload descriptor for each new picture. The add tile has no local path and
     * downloaded pictures carry a server id; both are skipped. The request parameters travel as
     * JSON in the descriptor's id field. For example, two new photos plus one downloaded photo
     * give two descriptors.
     */
    private ArrayList<FileUploadVo> uploadFile(GalleryController gallery, String typeText, String saveType) {
        if (gallery == null) {
            return null;
        }
        List<GalleryItem> list = gallery.getGirdList();
        ArrayList<FileUploadVo> arr = new ArrayList<FileUploadVo>();
        for (int m = 0; m < list.size(); m++) {
            ArrayList<String> fileList = new ArrayList<String>();
            String filePath = list.get(m).getLocalpath();
            if (StringUtils.isEmpty(filePath)) {
                continue;
            }
            if (!StringUtils.isEmpty(list.get(m).getId())) {
                //Atta already saved
                continue;
            }
            fileList.add(filePath);
            if (fileList.size() > 0) {
                FileUploadVo fileServiceVo = new FileUploadVo();
                Map<String, String> param = new HashMap<String, String>();
                param.put("userId", mUserId);
                param.put("id", UUIDUtil.getUUID());
                param.put("module", "sbss");
                param.put("target_type", "sbss_unit_form");
                param.put("relatedId", mPageInfo.getId());
                // New social organisations store attachments under "sbssInsUnitSo"; every other
                // type uses "sbssInsUnitEnt", the same split used in updateLocalInfo.
                if("new_socia_org".equals(unitType)){
                    param.put("tableNameDbCode", "sbssInsUnitSo");
                }else{
                    param.put("tableNameDbCode", "sbssInsUnitEnt");
                }
                fileServiceVo.setId(GSONUtils.objToJson(param));
                fileServiceVo.setContextTitle(typeText);
                fileServiceVo.setCreator("insertSbssAtta");
                fileServiceVo.setTableTypeEnum(UploadTableType.COMMDBEX);
                fileServiceVo.setFilePahts(fileList);
                fileServiceVo.setOtherinfo(saveType);
                arr.add(fileServiceVo);
            }
        }
        return arr;
    }

    /**
     * 图片处理方法 返回图片的临时文件路径
     *
     * @return
     */
    private List<String> getPaths(GalleryController mGalleryCtl) {
        // Copies every picture with a local path, downloaded ones included, into the "upload"
        // folder under a random .jpg name, and returns the new paths. Files missing on disk, or
        // whose bitmap cannot be decoded, are left out.
        List<String> paths = new ArrayList<String>();
        List<GalleryItem> list = mGalleryCtl.getGirdList();
        for (int m = 0; m < list.size(); m++) {
            String filePath = list.get(m).getLocalpath();
            if (!StringUtils.isEmpty(filePath)) {
                Bitmap bmp = ImageUtils.getBitmap(filePath);
                String SAVE_IMAGE_PATHTemp = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload"
                        + File.separator;// 存放图片的文件夹
                File pathTemp = new File(SAVE_IMAGE_PATHTemp);
                if (!pathTemp.exists()) {
                    pathTemp.mkdirs();
                }
                String file = pathTemp + File.separator + UUIDUtil.getRandomUUID().toString() + ".jpg";
                File localfile = new File(filePath);
                if (localfile.exists()) {
                    // 超过24MB的图片压缩后保存
                    if (localfile.length() > 25165824L) {
                        com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, filePath, 2, file);
                        paths.add(file);
                    } else {
                        Bitmap bitmapByFile = ImageUtils.getBitmapByFile(localfile);
                        if (bitmapByFile != null) {
                            ImageUtils.saveFileByBmp(bitmapByFile, file);
                            paths.add(file);
                        }
                    }
                }
            }

        }
        return paths;
    }

    /**
     * Returns true to block the submit. An enterprise needs at least one of credit code, business
     * licence number and organisation code; a new social organisation needs a credit code or an
     * organisation code. Other types always pass.
     */
    private boolean checkSelectItem() {
        String type = mPageInfo.getType();
        Object objCreditCode = mUnitDataMap.get("social_credit_code");
        Object objBussnessNum  = mUnitDataMap.get("business_num");
        Object objOrganCode  = mUnitDataMap.get("organ_code");

        if("enterprise".equals(type)){
            if((null==objCreditCode || StringUtils.isEmpty(objCreditCode.toString()))
                    && (null==objBussnessNum || StringUtils.isEmpty(objBussnessNum.toString()))
                    && ((null==objOrganCode || StringUtils.isEmpty(objOrganCode.toString())))){
                ToastUtils.showToast(mContext,"信用代码、组织机构代码和营业执照至少填一个");
                return true;
            }
        }else if("new_socia_org".equals(type)){
            if((null==objCreditCode || StringUtils.isEmpty(objCreditCode.toString()))
                    && ((null==objOrganCode || StringUtils.isEmpty(objOrganCode.toString())))){
                ToastUtils.showToast(mContext,"信用代码和组织机构代码至少填一个");
                return true;
            }
        }

        return false;
    }

    /**
     * 查询是否存在社会统一信用代码相同的单位
     */
    private void queryIsExitUnit(String s_new) {
        // Looks up, in the background, units that share the given credit code. On success
        // mUnitList is replaced and a toast warns if it is not empty. Failures change nothing.
        final String social_credit_code = s_new;
        ProgressLoading pro = new ProgressLoading(mContext, true) {

            @Override
            protected void working() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("social_credit_code", social_credit_code);
                try {
                    HttpPageVo res = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),
                            "qryExistUnitBInP");
                    if (res.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        mUnitList = gson.fromJson(res.getData(), new TypeToken<List<SbssUnitListVo>>() {
                        }.getType());
                        sendMessage(true);
                    } else {
                        sendMessage(false);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                }

            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                if (mUnitList.size() != 0) {
                    ToastUtils.showToast(mContext, "存在社会统一信用代码相同的单位");
                }
            }

        };
        pro.show();
    }

    /**
     * Result of the latest credit-code lookup. It starts empty, so the size check in workSucessed
     * is valid before any reply arrives.
     */
    private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();

    // ------------------------下载附件
    private void getAtta() {
        // Fetches the attachment list for this unit's id.
        new UnitAttaTask().execute(mPageInfo.getId());
    }

    /**
     * 获取附件信息
     *
     * @see
     */
    public class UnitAttaTask extends AsyncTask<String, Void, HttpPageVo> {

        String target_type;

        /**
         * Uses the fragment's shared mProgressDialog and creates one only when none is showing, so
         * it does not stack a second dialog over one already open.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 加载提示信息
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = ProgressDialog.show(getActivity(), "正在加载附件信息", "请稍等...", true, false);
                mProgressDialog.setCancelable(false);

            }
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                Message msg = Message.obtain();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", params[0]);
                paramsMap.put("target_type", "sbss_unit_form");
                return EvaluateBll.queryAtta(JSONUtill.ObjToJson(paramsMap), "qrySbssAtachment");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The data is a map of attachment id to URL. The file name is the text after the last
            // "/" and the type the text after the last ".": "a/b/c.jpg" gives "c.jpg" and "jpg".
            // Empty URLs are skipped, and each remaining one is downloaded.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Map<String, String> map = new HashMap<String, String>();
                map = gson.fromJson(result.getData(), new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null && map.size() > 0) {
                    List<EventFormAttachmentVo> ls_atta = new ArrayList<EventFormAttachmentVo>();
                    for (Object obj : map.keySet()) {
                        EventFormAttachmentVo sbssFormAttachment = new EventFormAttachmentVo();
                        sbssFormAttachment.setId(obj.toString());
                        String url = map.get(sbssFormAttachment.getId());
                        if (StringUtils.isEmpty(url)) {
                            continue;
                        }
                        String[] split = url.split("\\/");
                        sbssFormAttachment.setFile_name(split[split.length - 1]);
                        String[] split2 = url.split("\\.");
                        sbssFormAttachment.setFile_type(split2[split2.length - 1]);
                        sbssFormAttachment.setUrl(url);
                        ls_atta.add(sbssFormAttachment);
                    }
                    if (ls_atta.size() > 0) {
                        setAttaLs(ls_atta, mGirdList, mGalleryCtl);
                    }
                }

            }
        }
    }

    /**
     * 删除已上传的附件
     */
    public class DeleteOldAttaAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        /**
         * Dialog owned by this task, separate from the fragment's field of the same name.
         */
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
            HttpBasicVo res = null;
            try {
                // The delete is sent through EvaluateBll.insertData with the method name passed
                // in. An AppException is turned into a FAIL result, so onPostExecute always
                // receives an object.
                res = EvaluateBll.insertData(params[0], params[1], mUserId);
            } catch (AppException e) {
                e.printStackTrace();
                res = new HttpBasicVo();
                res.setResponseCode(HttpBasicVo.FAIL);
                res.setResponseDesc(e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                if (mGalleryItem != null) {
                    mGalleryCtl.deletefile(mGalleryItem);
                }
            } else {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试！");
            }
        }
    }

    /**
     * 配置附件的显示
     *
     * @param atta
     * @param itemList
     * @param mGalleryCtl
     */
    private void setAttaLs(List<EventFormAttachmentVo> atta, final List<GalleryItem> itemList,
                           final GalleryController mGalleryCtl) {
        // Starts one download for each attachment. An empty or null list does nothing.
        if (atta != null && atta.size() > 0) {
            for (EventFormAttachmentVo se : atta) {
                downFile(se.getUrl(), se.getFile_name(), se.getId(), itemList, mGalleryCtl);
            }
        }
    }

    /**
     * 下载文件
     *
     * @param url
     * @param fileName
     * @see
     */
    private void downFile(String url, final String fileName, final String id, final List<GalleryItem> itemList,
                          final GalleryController controller) {
        // Downloads one attachment and adds it to the gallery. It saves under "mellerex" on
        // external storage when that is mounted, and otherwise under the empty, relative path. The
        // item keeps the server id, which makes uploadFile skip it. The grid is refreshed whether
        // the download succeeded or failed.
        new ProgressLoading(mContext, true) {
            // 本地路径下的文件名
            private String respone = fileName;
            private String folderPath = "";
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
                    if (ApiClient.http_getFile(NetInfo.servicedownPath + url, folderPath)) {
                        success_file = true;
                        sendMessage(true);
                    } else {
                        success_file = false;
                        sendMessage(false);
                    }
                } catch (AppException e1) {
                    setMessage("有原图片加载失败");
                    sendMessage(false);
                }

            }

            @Override
            protected void workSucessed() {
                GalleryItem mGi = new GalleryItem();
                // The file is read back as folderPath plus the name taken from the URL, so the
                // download must be stored under that name. A file that will not decode adds no
                // item.
                Bitmap bm = BitmapFactory.decodeFile(folderPath + respone);
                if (bm != null) {
                    mGi.setBitmap(bm);
                    mGi.setLocalpath(folderPath + respone);
                    mGi.setName("picture");
                    mGi.setType(GalleryType.PICTURE);
                    mGi.setId(id);
                    itemList.add(mGi);
                }
                controller.notifyDataSetInvalidated();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
                controller.notifyDataSetInvalidated();
            }

        }.show();
    }

    /**
     * Sends the changed unit with the method chosen in onClick or onActivityResult. On success it
     * deletes this unit's local inspect records, uploads new pictures and starts the house-count
     * chain. A FAIL shows the server's message, and any other code is silently ignored.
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
            // An AppException becomes a FAIL result carrying the exception message, so
            // onPostExecute never gets null.
            HttpBasicVo res = null;
            try {
                res = EvaluateBll.excuteDBByForm(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                res = new HttpBasicVo();
                res.setResponseCode(HttpBasicVo.FAIL);
                res.setResponseDesc(e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // 核查成功
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交成功");
                SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());
                uploadFile();
                GetHouseNumAsyncTask task2 = new GetHouseNumAsyncTask();
                task2.execute();

            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                // 核查失败
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    /**
     * 查询单位详情
     */
    public class GetInspectUnitAsyncTask extends AsyncTask<String, Void, HttpPageVo> {
        /**
         * Loads the unit from the server and makes its first row the mUnit baseline before
         * building rows. An empty result leaves the page without rows.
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
        protected HttpPageVo doInBackground(String... params) {
            HttpPageVo res = null;
            try {
                AppContext ac = (AppContext) mContext.getApplicationContext();
                SysUser user = ac.getLoginInfo();
                String account = user.getAccount();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", mPageInfo.getId());
                String param = GSONUtils.objToJson(paramsMap);
                String method = "getSbssEnterpriseById";
                // The server method depends on the unit type, with getSbssEnterpriseById as the
                // default for unknown types.
                if ("enterprise".equals(unitType)) {
                    method = "getSbssEnterpriseById";
                } else if ("individual_business".equals(unitType)) {
                    method = "getSbssEnterBusinessById";
                } else if ("social_organiza".equals(unitType)) {
                    method = "getSbssSocialById";
                } else if ("institution".equals(unitType)) {
                    method = "getSbssUnitInsById";
                } else if ("administrative_org".equals(unitType)) {
                    method = "sbssPreUnitById";
                }
                res = EvaluateBll.getComDbByQueryParam(param, method);
            } catch (AppException e) {
                e.printStackTrace();
                res = new HttpPageVo();
                res.setResponseCode(HttpBasicVo.FAIL);
                res.setResponseDesc(e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "获取信息成功");
                // 解析地址并显示
                List<Map<String, String>> ls = (List<Map<String, String>>) (GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType()));
                if (ls == null || ls.size() == 0) {
                    return;
                }
                mUnit = ls.get(0);
                setUnitata();

            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "获取失败");
            }

        }
    }

    /**
     * 查询单位核查记录
     *
     */
    public class GetInspectUnitRecordAsyncTask extends AsyncTask<String, Void, HttpPageVo> {
        /**
         * Fetches this unit's check records and selects the info tab if any exist. It also
         * refreshes unitType from the page info.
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
        protected HttpPageVo doInBackground(String... params) {
            HttpPageVo res = null;
            try {
                AppContext ac = (AppContext) mContext.getApplicationContext();
                SysUser user = ac.getLoginInfo();
                String account = user.getAccount();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("sbss_unit_id", mPageInfo.getId());
                String param = GSONUtils.objToJson(paramsMap);
                unitType = mPageInfo.getType();
                res = EvaluateBll.getComDbByQueryParam(param, "sbssQryUnitCheckRecord");
            } catch (AppException e) {
                e.printStackTrace();
                res = new HttpPageVo();
                res.setResponseCode(HttpBasicVo.FAIL);
                res.setResponseDesc(e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 解析数据
                List<Map<String, String>> ls = (List<Map<String, String>>) (GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType()));
                if (ls == null || ls.size() == 0) {
                    return;
                }
                mSbss_unit_inspect_info_info.setChecked(true);
            }

        }
    }

    /**
     * 提交表单
     */
    public class AddUnitFormAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        /**
         * Submits the form tab under the single method "sbssInsertUnitRecord". The legal
         * representative and ID number are copied into the unit rows whatever the result. On
         * success the info tab is selected.
         */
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
            HttpBasicVo res = null;
            try {
                List<String> ls_add_params = new ArrayList<String>();
                ls_add_params.add("sbssInsertUnitRecord");
                res = EvaluateBll.commAdd(params[0], GSONUtils.objToJson(ls_add_params),
                        ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            } catch (AppException e) {
                e.printStackTrace();
                res = new HttpBasicVo();
                res.setResponseCode(HttpBasicVo.FAIL);
                res.setResponseDesc(e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // 核查成功
            mProgressDialog.dismiss();

            UIHelper.setViewContent(mLegal_person_name, (String) dataMap.get("legal_person_name")); // 第一次提交成功前对法定代表
            UIHelper.setViewContent(mLegal_person_card_num, (String) dataMap.get("legal_person_card_num"));
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交成功");
                mSbss_unit_inspect_info_info.setChecked(true);
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                // 核查失败
                ToastUtils.showToast(mContext, "提交失败");
            }
        }
    }

    /**
     * 查询房间
     */
    public class GetHouseNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {
        /**
         * First link of the online relation chain: reads the linked-house total. Only a non-empty
         * result starts GetHouseBuildNumAsyncTask; an empty one ends the chain with no dialog.
         */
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
            HttpBasicVo result = null;
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", mPageInfo.getId());
                String param = GSONUtils.objToJson(paramsMap);
                result = EvaluateBll.getComDbByQueryParam(param, "qryUnitHouseNum");
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<Map<String, String>> resultlist = (List<Map<String, String>>) (GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType()));
                if (resultlist != null && resultlist.size() > 0) {
                    String houseNum = resultlist.get(0).get("total");
                    if (!StringUtils.isEmpty(houseNum)) {
                        // An empty "total" keeps the previous mHouseNum rather than resetting it
                        // to zero.
                        mHouseNum = Integer.parseInt(houseNum);
                    }
                    GetHouseBuildNumAsyncTask task3 = new GetHouseBuildNumAsyncTask();
                    task3.execute();
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, result.getResponseDesc());
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }

    /**
     * 查询门牌栋
     */
    public class GetHouseBuildNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {
        /**
         * Second link of the chain: reads the linked-building total and then shows the relation
         * dialog. Again an empty result shows nothing.
         */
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
            HttpBasicVo result = null;
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", mPageInfo.getId());
                String param = GSONUtils.objToJson(paramsMap);
                result = EvaluateBll.getComDbByQueryParam(param, "qryUnitHousebuildNum");
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<Map<String, String>> resultlist = (List<Map<String, String>>) (GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType()));
                if (resultlist != null && resultlist.size() > 0) {
                    String houseBuildNum = resultlist.get(0).get("total");
                    if (!StringUtils.isEmpty(houseBuildNum)) {
                        mHouseBuildNum = Integer.parseInt(houseBuildNum);
                    }
                    showRelHouseDialog();
                }

            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, result.getResponseDesc());
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }

    /**
     * 显示房间、门牌栋数量
     */
    private void showRelHouseDialog() {
        // Shows both relation counts with a button that opens SbssUnitDetailActivity (request code
        // 0) to manage the links. "完成" is added only when there is at least one link. For example,
        // counts 0 and 0 leave only the link button, so the check cannot be finished until a link
        // exists.
        SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(mContext);
        builder.setTitle("关联房屋数").setSuccessInfoTitle("单位基本信息提交成功！")
                .setRelate_info_title_1("此单位下有关联房屋（套）：").setRelate_info_num_1(mHouseNum + "")
                .setRelate_info_unit_1("套").setRelate_info_title_2("此单位下有关联门牌栋：")
                .setRelate_info_num_2(mHouseBuildNum + "").setRelate_info_unit_2("套")
                .setMessage("需要管理此单位的关联关系才能完成此单位的核查工作")
                .setRelate_btn_1_text("关联经营地址", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), SbssUnitDetailActivity.class);
                intent.putExtra("unitId", mPageInfo.getId());
                intent.putExtra("unitType", mPageInfo.getType());
                intent.putExtra("unitInspectStatus", true);
                startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });
        if (mHouseNum + mHouseBuildNum > 0) {
            builder.setFinish_btn_text("完成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Online finish: clears is_remove on the server when the baseline says "1",
                    // then sends the check record at node "unit_info_check". Offline finish queues
                    // everything through updateLocalInfo.
                    if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                        if ("1".equals(mUnit.get("is_remove"))) {
                            UpdateIsRemoveAsyncTask task2 = new UpdateIsRemoveAsyncTask();
                            String[] params = new String[]{mPageInfo.getId(), "updSbssUnitIsRemove"};
                            task2.execute(params);
                        }
                        AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();
                        Map<String, Object> checkedMap = getCheckedMap("2", "unit_info_check", "''");
                        checkedMap.put("check_channel", "pda");
                        task.execute(GSONUtils.objToJson(checkedMap));
                    } else {
                        updateLocalInfo();
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * Sets is_remove to "0" for the given unit id with the given method. The task shows no
     * progress and ignores the result.
     */
    public class UpdateIsRemoveAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo res = null;
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("userId", mUserId);
                paramsMap.put("id", params[0]);
                paramsMap.put("is_remove", "0");
                paramsMap.put("user", mUserId);
                String json = GSONUtils.objToJson(paramsMap);
                res = EvaluateBll.excuteDB(json, params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                res = new HttpBasicVo();
                res.setResponseCode(HttpBasicVo.FAIL);
                res.setResponseDesc(e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
        }
    }

    /**
     * Sends one payload to two server methods in a single call: insert the check record and update
     * the unit's check status. On success it either closes with a result (page status
     * "houseRelatedPopu") or shows the next-step dialog. A FAIL shows the server's message.
     */
    public class AddCheckRecordAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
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
            HttpBasicVo res = null;
            try {
                List<String> ls_add_params = new ArrayList<String>();
                ls_add_params.add("sbssInsertCheckRecord");
                ls_add_params.add("updUnitCheckStatus");
                res = EvaluateBll.commAdd(params[0], GSONUtils.objToJson(ls_add_params),
                        ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            } catch (AppException e) {
                e.printStackTrace();
                res = new HttpBasicVo();
                res.setResponseCode(HttpBasicVo.FAIL);
                res.setResponseDesc(e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // 核查成功
            mProgressDialog.dismiss();

            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {

                if (!StringUtils.isEmpty(mStatus) && mStatus.equals("houseRelatedPopu")) {
                    Intent intent = getActivity().getIntent();
                    getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent);
                    getActivity().finish();
                } else {
                    showRelativeFormDialog();
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                // 核查失败
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }


}
