/*
 * Builds the add-or-edit form for an illegal-building record, links the record to a doorplate,
 * house, building or map point, collects its owners and photos, and saves it either to the server
 * or to the local database. onCreate registers with EventBus and fills the column-to-dictionary
 * map, then initData picks the mode: with an "id" extra, getDetail loads the record into
 * mPopulation before initView builds the views; otherwise an empty form is built and, when online,
 * location lookup starts. Address, owner and scan results come back through onActivityResult and
 * the ScanEvent subscriber, and they overwrite the shared link fields, coordinates and grid code.
 * The submit button runs getHouseTroubleStr, the checks and the tip dialogs, then getEditTextData,
 * which fills mPopulationDataMap and passes it to addEmployee. Listeners post delayed Handler
 * messages that show, hide and fill the dependent fields.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssIllegalBuildingFormDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.RefreshEvent;
import com.mellerex.sqwghapp.entity.eventbus.ScanEvent;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssIllegalBuidingForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBuildingListVo;
import com.mellerex.sqwghapp.entity.vo.SbssIllegalBuildingVo;
import com.mellerex.sqwghapp.entity.vo.SbssRecFollowVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.DoorplateListActivity;
import com.mellerex.sqwghapp.ui.activity.OciActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.BuildingAreaQueryActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventCollectAdressSelectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.SelectDialog;
import com.mellerex.sqwghapp.utils.ImageUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.OnDeleteClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.MipcaActivityCapture;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.text.ParseException;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 违章建筑新增
 */
public class SbssIllegalBuildingAddActivity extends BaseFragmentActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Link ids for the selected target; selectDoorplate, setAddress and the house-selection result
     * clear or replace them, and getEditTextData copies all three into the submitted map.
     */
    private String house_id;// 绑定房屋id
    private String housebuild_id;// 绑定楼栋id
    private String doorplate_id;// 绑定门牌id
    /** 违建类型  1：关联楼栋  2：关联房屋*/
    private String illegalbuilding_type;


    /**
     * Set to "1" by selectDoorplate, to "3" on a house selection and to "" by setAddress; in edit
     * mode it starts as the loaded record's value.
     */
    private String relate_type;
    /**
     * Dictionary codes picked in the three spinners; each is "" while the spinner is on its first
     * position, which has no matching list entry.
     */
    private String mHave_certificate_code;
    private String mHave_approved_code;
    private String mIllegal_status_code;

    /**
     * A non-empty id means edit mode: it selects getDetail instead of a blank form, the update
     * call instead of the insert call, and it is reused as the record id instead of a fresh UUID.
     */
    private String mId;

    /**
     * Starts as the logged-in organisation's grid code and is replaced by the loaded record, by
     * each address selection and by GetGridCodeTask; it is submitted as grid_code.
     */
    private String mGridCode;
    /**
     * Filled only by GridCodeTask after a location fix, and passed to the address selection screen
     * as its grid_code extra.
     */
    private String mGridCode_locate;
    /**
     * Photo gallery controller; its list begins with the add-picture entry built in initView,
     * which is why checkFileData counts a single entry as no photos.
     */
    private GalleryController mGallerybeforeCtl;
    private GridView mGridView_before;
    private List<GalleryItem> mGirdList;
    /**
     * Progress dialog of GetGridCodeTask, kept as a field so onPostExecute can dismiss it.
     */
    private ProgressDialog mProgressDialog1;

    private View mAddress;
    private View mDoorplate;
    private View mType;
    private View mDongTao;
    private LinearLayout ll_dongtao;
    private View mUse_type;
    private LinearLayout mSbss_add_info;

    /**
     * These views are bound in setSpecialView only when their column appears in the form's string
     * array; until then they are null.
     */
    private View mArea;
    private View mHave_certificate;
    private View mCertificate_number;
    private View mCertificate_permit_date;
    private View mCertificate_permit_area;
    private View mHave_approved;
    private View mApprove_backup_num;
    private View mApprove_date;
    private View mApprove_area;

    /**
     * Illegal-area and handle-area views are shown and hidden by the Handler messages, depending
     * on the status spinner and the handle time.
     */
    private View mIllegal_status;
    private View mIllegal_area;
    private TextView mIllegal_area_sign;
    private View mHandle_time;

    private View mHandle_area;
    private TextView mHandle_area_sign;

    private Resources mResources;

    /**
     * Column names that must be filled; getHousePopuView marks these views as required and
     * UIHelper.checkData tests them on submit.
     */
    private String popuHouseNecessary[];

    /**
     * Logged-in user; its id is sent as creator, userId, attachment owner and delete caller.
     */
    private SysUser user;

    /**
     * Editable building address; checkData rejects the form while it is empty.
     */
    private EditText mTextView_address;
    private TextView mTextView_doorplate;
    /**
     * Plain-text address passed to the area-query and map-picker screens as their starting point;
     * addressCode goes out as relate_address_code.
     */
    private String addressStr;
    private String addressCode;

    private Spinner mHave_certificate_spinner;
    private List<SelectionItem> mHave_certificate_listItem;
    private Spinner mHave_approved_spinner;
    private List<SelectionItem> mHave_approved_listItem;
    private Spinner mIllegal_status_spinner;
    private List<SelectionItem> mIllegal_status_listItem;

    /**
     * Tag list for the use type; selected positions are turned back into dictionary codes in
     * getEditTextData.
     */
    private TagFlowLayout mUse_type_sel;
    private List<SelectionItem> mUse_type_select;

    /**
     * Building and floor inputs of the first row; further rows live in viewList.
     */
    private EditText mEditText_dong;
    private EditText mEditText_tao;
    private EditText mEditText_area;
    private EditText mEditText_building_area;
    private EditText mEditText_permit_area;
    private EditText mEditText_approve_area;
    private EditText mEditText_illegal_area;
    private EditText mEditText_handle_area;
    private TextView mTextView_handle_time;
    private EditText mEditText_remark;

    /**
     * Radio buttons for the two link types: building gives illegalbuilding_type "1", house gives
     * "2".
     */
    private RadioButton radioButton_houseBuild;
    private RadioButton radioButton_house;

    private Button bt_submit;

    private TextView mUse_type_sign;
    private TextView mUse_type_tv;

    private RadioGroup radioGroup_type;

    private ImageView mImageView_addreess;
    private ImageView mImageView_Dongtao;
    private ImageView mImageView_area;

    /**
     * Intent extra; "scan" starts from a scanned doorplate and hides the menu submit, and
     * "offline" forces local storage even when logged in online.
     */
    private String mWhere;
    /**
     * Login type read from default SharedPreferences; online and offline values split every load
     * and save path.
     */
    private String mLogin_type;
    /**
     * Dynamic field views keyed by column name, split by whether the view got an initial value;
     * getHouseTroubleStr reads both maps and setDataToEdit searches the empty-value map first.
     */
    private Map<String, View> mAllHouseView = new HashMap<String, View>();
    private Map<String, View> mNullHouseView = new HashMap<String, View>();
    /**
     * Column name to dictionary code; a column listed here gets a selectable view, and on submit
     * its displayed name is turned back into a code.
     */
    private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
    /**
     * Values gathered for submission, keyed by column name; getHouseTroubleStr and getEditTextData
     * write it, and addEmployee sends or stores it.
     */
    private Map<String, Object> mPopulationDataMap = new HashMap<String, Object>();

    Map<String, String> paramMap = new HashMap<String, String>();

    /**
     * A value of 0 means no coordinate yet; locate only fills the pair while either half is still
     * 0.
     */
    private double address_x = 0;
    private double address_y = 0;
    /**
     * Copied from address_x whenever a coordinate is taken from the record or a selection;
     * checkData refuses the form when addressType is below 2 and this is still 0.
     */
    private double gz_x = 0;// 有无坐标 用于检验是否必填
    private Context mContext;

    /**
     * Delay in milliseconds for every Handler message, so view changes run after the spinner or
     * text callback that posted them has returned.
     */
    private final static int DURATION = 200;

    /**
     * Current handle-time text; checkData requires a handle area whenever it is non-empty.
     */
    private String mHandle_time_value;

    /**
     * Message table: 0 and 1 show or hide the illegal area, 2 and 3 the handle area, 4 and 5 the
     * certificate fields, 6 and 7 the approval fields; 8 copies building area into illegal area
     * and 9 recomputes it with countArea.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 显示
                    mIllegal_area.setVisibility(View.VISIBLE);
                    mIllegal_area_sign.setVisibility(View.VISIBLE);
                    break;
                case 1:// 隐藏
                    mIllegal_area.setVisibility(View.GONE);
                    // Hiding also blanks the text, so the field does not keep an old entry after
                    // its status no longer needs it.
                    mEditText_illegal_area.setText("");
                    break;
                case 2:// 显示
                    mHandle_area.setVisibility(View.VISIBLE);
                    mHandle_area_sign.setVisibility(View.VISIBLE);
                    break;
                case 3:// 隐藏
                    mHandle_area.setVisibility(View.GONE);
                    mEditText_handle_area.setText("");
                    break;
                case 4:
                    // Shown when the have_certificate spinner picks code "1".
                    mCertificate_permit_date.setVisibility(View.VISIBLE);
                    mCertificate_number.setVisibility(View.VISIBLE);
                    mCertificate_permit_area.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // Hiding blanks each field too; the date view goes through setTimeViewValue
                    // because it is a time view.
                    mCertificate_number.setVisibility(View.GONE);
                    mCertificate_permit_date.setVisibility(View.GONE);
                    mCertificate_permit_area.setVisibility(View.GONE);
                    UIHelper.setViewValue(mCertificate_number, "");
                    UIHelper.setViewValue(mCertificate_permit_area, "");
                    UIHelper.setTimeViewValue(mCertificate_permit_date, "");
                    break;
                case 6:
                    mApprove_backup_num.setVisibility(View.VISIBLE);
                    mApprove_date.setVisibility(View.VISIBLE);
                    mApprove_area.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    mApprove_backup_num.setVisibility(View.GONE);
                    mApprove_date.setVisibility(View.GONE);
                    mApprove_area.setVisibility(View.GONE);
                    UIHelper.setViewValue(mApprove_backup_num, "");
                    UIHelper.setTimeViewValue(mApprove_date, "");
                    UIHelper.setViewValue(mApprove_area, "");
                    break;
                case 8:
                    // Status "1" uses the whole building area as the illegal area.
                    mEditText_illegal_area.setText(mEditText_building_area.getText().toString());
                    break;
                case 9:
                    countArea();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setParamMap must run before initData, because initView reads mParanTypeCodeMap while
        // building the dynamic fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_illegal_building_add);
        EventBus.getDefault().register(this);
        mContext = this;
        mResources = getResources();
        setParamMap();
        initData();
        // Only new records start a location lookup, and only when logged in online; edit mode
        // keeps the stored coordinates.
        if (StringUtils.isEmpty(mId)) {
            if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                locate();
            }
        }
    }

    private void initData() {
        // Reads the intent extras and login type first, since getDetail and initView both branch
        // on them.
        mId = getIntent().getStringExtra("id");
        mWhere = getIntent().getStringExtra("where");
        mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        mGridCode = ((AppContext) getApplication()).getOrgGridCode();

        user = ((AppContext) getApplication()).getLoginInfo();

        // Edit mode sets addressType to 2, so checkData skips its map-coordinate check for records
        // that already exist.
        if (!StringUtils.isEmpty(mId)) {
            setTitle("编辑摸查信息");
            getDetail();
            addressType = 2;
        } else {
            initView();
            // In scan mode the launching intent already carries the doorplate extras, so it is fed
            // straight into selectDoorplate as a doorplate result.
            if ("scan".equals(mWhere)) {
                selectDoorplate(getIntent(), false);
            }
        }
    }

    /**
     * Builds every view from mPopulation, which is empty for a new record and already loaded in
     * edit mode, then restores the link fields, owners, use types and floor rows from it.
     */
    private void initView() {
        // 地址
        mAddress = findViewById(R.id.illegal_building_add_address);
        mTextView_address = (EditText) mAddress.findViewById(R.id.item_content);
        mDoorplate = findViewById(R.id.illegal_building_add_doorpalte);
        mTextView_doorplate = (TextView) mDoorplate
                .findViewById(R.id.item_content);
        // This icon on the doorplate row signals that the row opens the address dialog through
        // onClick.
        mImageView_addreess = (ImageView) mDoorplate.findViewById(R.id.item_img);
        mImageView_addreess.setImageResource(R.drawable.ic_location_orange);
        mDoorplate.setOnClickListener(this);
        // Owner rows are drawn into this layout by setPersonDate; the plus icon opens the owner
        // editor.
        ll_owner_info = (LinearLayout) findViewById(R.id.illegal_building_add_owner_ll);
        img_add_owner = (ImageView) findViewById(R.id.illegal_building_add_owner_img);
        img_add_owner.setOnClickListener(this);
        // 违建类型
        mType = findViewById(R.id.illegal_building_add_type);
        radioGroup_type = (RadioGroup) findViewById(R.id.illegal_building_add_type_radioGroup);
        radioButton_houseBuild = (RadioButton) findViewById(R.id.radioButton_houseBuild);
        radioButton_house = (RadioButton) findViewById(R.id.radioButton_house);
        radioGroup_type.setOnCheckedChangeListener(this);

        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        // 栋/套
        ll_dongtao = (LinearLayout) findViewById(R.id.fragment_illegal_building_dong_linearLayout);
        mDongTao = findViewById(R.id.illegal_building_add_dong_tao);
        mEditText_dong = (EditText) mDongTao.findViewById(R.id.item_content1);
        mEditText_tao = (EditText) mDongTao.findViewById(R.id.item_content2);
        mImageView_Dongtao = (ImageView) mDongTao.findViewById(R.id.item_img);
        // The icon on the first row adds another empty building/floor row.
        mImageView_Dongtao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDongTao("", "");
            }
        });
        UIHelper.setViewNameConfig(mAddress, "建筑物地址");
        UIHelper.setViewNameConfig(mDoorplate, "选择标准地址");
        UIHelper.setViewNameConfig(mDongTao, "建筑物栋/层数");
        UIHelper.setViewSignInvisible(mDoorplate);
        UIHelper.setViewSignInvisible(mDongTao);

        // For a new record mPopulation has no entries, so these lookups return null.
        mTextView_address.setText(mPopulation.get("address"));
        mTextView_doorplate.setText(mPopulation.get("relate_address"));

        popuHouseNecessary = mResources
                .getStringArray(R.array.sbss_add_illegal_building_necessarily_info);
        mSbss_add_info = (LinearLayout) findViewById(R.id.fragment_illegal_building_add_linearLayout);
        // Each column in the resource array gets one view, added in array order to mSbss_add_info
        // by getHousePopuView.
        String popuHouseArray[] = mResources
                .getStringArray(R.array.sbss_add_illegal_building_info);
        try {

            if (popuHouseArray != null && popuHouseArray.length > 0) {
                for (int i = 0; i < popuHouseArray.length; i++) {
                    getHousePopuView(popuHouseArray[i], mPopulation.get(popuHouseArray[i]), "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 使用性质
        mUse_type = findViewById(R.id.sbss_inspect_doorplate_building_use_type);
        mUse_type_sign = (TextView) mUse_type.findViewById(R.id.item_sign);
        mUse_type_sign.setVisibility(View.INVISIBLE);
        mUse_type_tv = (TextView) mUse_type.findViewById(R.id.body_textview);
        mUse_type_sel = (TagFlowLayout) mUse_type.findViewById(R.id.info_select);
        mUse_type_tv.setText("使用性质");
        // Options come from the "illegal_use_property" dictionary; their list order fixes the tag
        // positions used when saving.
        mUse_type_select = SysParamDao.getInstance().getParamListWithSeqByCode("illegal_use_property");
        mUse_type_sel.setAdapter(getTagAdapter(mUse_type_select));
        setOnTagClickListener(mUse_type_sel, null, mUse_type_select);

        // 图片
        mGirdList = new ArrayList<GalleryItem>();
        // The first gallery entry is the add-picture item built from a drawable; it has no local
        // path, so upload and save skip it.
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);
        item.setBitmap(BitmapFactory.decodeResource(
                this.getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(item);
        mGridView_before = (GridView) findViewById(R.id.event_before_attachment);
        mGallerybeforeCtl = new GalleryController(this, mGridView_before);
        mGallerybeforeCtl.setGirdList(mGirdList);
        // At most five photos, laid out in three columns.
        mGallerybeforeCtl.setMaxCount(5);
        mGallerybeforeCtl.setNumColumn(3);
        mGallerybeforeCtl.startExecute();
        // Deleting a photo goes through showDelete, which calls the server only for photos that
        // already have an id.
        mGallerybeforeCtl.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDelete(GalleryItem item) {
                showDelete(item, "sbss_houseBuild_form");
            }
        });


        try {
            // Restores the stored coordinate and grid code; a non-zero gz_x here lets checkData
            // pass its map check.
            if (!StringUtils.isEmpty(mPopulation.get("gz_x"))) {
                address_x = Double.parseDouble(mPopulation.get("gz_x"));
                gz_x = address_x;
            }
            if (!StringUtils.isEmpty(mPopulation.get("gz_y"))) {
                address_y = Double.parseDouble(mPopulation.get("gz_y"));
            }
            if (!StringUtils.isEmpty(mPopulation.get("grid_code"))) {
                mGridCode = mPopulation.get("grid_code");
            }

            addressStr = mPopulation.get("address");
            mTextView_address.setText(addressStr);
            doorplate_id = mPopulation.get("doorplate_id");
            house_id = mPopulation.get("house_id");
            housebuild_id = mPopulation.get("housebuild_id");
            relate_type = mPopulation.get("relate_type");
            // Must run after the use-type tags and the first floor row exist, because it selects
            // tags and fills those inputs.
            initSpecialView();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The link-type radios are shown only when the record has a type; a linked house enables
        // both choices, while a doorplate-only link disables them.
        if (!StringUtils.isEmpty(mPopulation.get("illegalbuilding_type"))) {
            mType.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(mPopulation.get("house_id"))) {
                for (int i = 0; i < radioGroup_type.getChildCount(); i++) {
                    radioGroup_type.getChildAt(i).setEnabled(true);
                }
            } else if (!StringUtils.isEmpty(mPopulation.get("doorplate_id"))) {
                for (int i = 0; i < radioGroup_type.getChildCount(); i++) {
                    radioGroup_type.getChildAt(i).setEnabled(false);
                }
            }
            // flag is set before checking the building radio so that the onCheckedChanged call
            // this fires does not look up the building owner again; onCheckedChanged clears it.
            if ("1".equals(mPopulation.get("illegalbuilding_type"))) {
                flag = true;
                radioButton_houseBuild.setChecked(true);
            } else{
                radioButton_house.setChecked(true);
            }
        }

        Utility.setEditText(mEditText_area);
        Utility.setEditText(mEditText_handle_area);
        Utility.setEditText(mEditText_illegal_area);
        Utility.setEditText(mEditText_permit_area);
        // Keeps the building area to two decimals, turns a lone "." into "0." and stops a leading
        // zero before a digit, then updates the illegal area for status "1" or "2".
        mEditText_building_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence temp = s;

                if (temp.toString().contains(".")) {
                    // Example "12.345": length 6, dot at 2, 6 - 1 - 2 = 3 digits after the dot, so
                    // the text is cut to its first five characters, "12.34".
                    if (temp.length() - 1 - temp.toString().indexOf(".") > 2) {
                        temp = temp.toString().subSequence(0, temp.toString().indexOf(".") + 3);
                        mEditText_building_area.setText(temp);
                        mEditText_building_area.setSelection(temp.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this only matches when the entry is
                // exactly ".", which becomes "0." with the cursor after the dot.
                if (temp.toString().trim().substring(0).equals(".")) {
                    temp = "0" + temp;
                    mEditText_building_area.setText(temp);
                    mEditText_building_area.setSelection(2);
                }

                // Example "05": it starts with 0 and its second character is not a dot, so the
                // text drops back to "0" and the watcher stops before updating the illegal area.
                if (temp.toString().startsWith("0") && temp.toString().trim().length() > 1) {
                    if (!temp.toString().substring(1, 2).equals(".")) {
                        mEditText_building_area.setText(temp.subSequence(0, 1));
                        mEditText_building_area.setSelection(1);
                        return;
                    }
                }
                // Status "1" copies the building area as typed; status "2" subtracts the permit
                // area through countArea.
                if ("1".equals(mIllegal_status_code)) {
                    mEditText_illegal_area.setText(mEditText_building_area.getText().toString());
                } else if ("2".equals(mIllegal_status_code)) {
                    countArea();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same input rules as the building area; only status "2" depends on the permit area, so
        // only that status recomputes.
        mEditText_permit_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence temp = s;

                if (temp.toString().contains(".")) {
                    if (temp.length() - 1 - temp.toString().indexOf(".") > 2) {
                        temp = temp.toString().subSequence(0, temp.toString().indexOf(".") + 3);
                        mEditText_permit_area.setText(temp);
                        mEditText_permit_area.setSelection(temp.length());
                    }
                }
                if (temp.toString().trim().substring(0).equals(".")) {
                    temp = "0" + temp;
                    mEditText_permit_area.setText(temp);
                    mEditText_permit_area.setSelection(2);
                }

                if (temp.toString().startsWith("0") && temp.toString().trim().length() > 1) {
                    if (!temp.toString().substring(1, 2).equals(".")) {
                        mEditText_permit_area.setText(temp.subSequence(0, 1));
                        mEditText_permit_area.setSelection(1);
                        return;
                    }
                }
                if ("2".equals(mIllegal_status_code)) {
                    countArea();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Illegal area is building area minus permit area, floored at zero; empty inputs count as 0.
     */
    private void countArea() {
        double area = 0;
        double illegal_area = 0;
        double permit_area = 0;
        // 建筑面积
        if (!StringUtils.isEmpty(mEditText_building_area.getText().toString())) {
            illegal_area = Double.parseDouble(mEditText_building_area.getText()
                    .toString());
        }
        // 审批面积
        if (!StringUtils.isEmpty(mEditText_permit_area.getText().toString())) {
            permit_area = Double.parseDouble(mEditText_permit_area.getText()
                    .toString());
        }
        // Example: 120.5 - 100 gives "20.5"; 80 - 100 gives -20, which becomes "0.0". Java's
        // double-to-string conversion writes whole results with ".0", so 100 shows as "100.0".
        area = illegal_area - permit_area;
        if (area > 0) {
            mEditText_illegal_area.setText(area + "");
        }else{
            mEditText_illegal_area.setText("0.0");
        }
    }

    /**
     * Rebuilds owners, use-type selections and floor rows from the comma-joined columns of the
     * loaded record.
     */
    private void initSpecialView() {
        // Runs when any one of the four owner columns has text, so a record with only names still
        // produces owner rows.
        if (!StringUtils.isEmpty(mPopulation.get("owner_id_number"))
                || !StringUtils.isEmpty(mPopulation.get("property_owner"))
                || !StringUtils.isEmpty(mPopulation.get("owner_id_type"))
                || !StringUtils.isEmpty(mPopulation.get("owner_identity"))) {
            String owner = "";
            String idNumber = "";
            String idType = "";
            String identity = "";
            String idNumber_str = mPopulation.get("owner_id_number");
            String owner_str = mPopulation.get("property_owner");
            String idType_str = mPopulation.get("owner_id_type");
            String identity_str = mPopulation.get("owner_identity");

            // Nulls become "" so that split below always has a string to work on.
            idNumber = StringUtils.isEmpty(idNumber_str) ? "" : idNumber_str;
            owner = StringUtils.isEmpty(owner_str) ? "" : owner_str;
            idType = StringUtils.isEmpty(idType_str) ? "" : idType_str;
            identity = StringUtils.isEmpty(identity_str) ? "" : identity_str;

            // A limit of -1 keeps trailing empty entries, so "a,,b" and "a,b," both give one slot
            // per comma. The loop count comes from the ID-number list. A name, ID-type or
            // identity list with fewer entries leaves the missing entries empty.
            String[] arr_idNumber = idNumber.split(",", -1);
            String[] arr_owner = owner.split(",", -1);
            String[] arr_idType = idType.split(",", -1);
            String[] arr_identity = identity.split(",", -1);
            // Each owner gets a fresh UUID; setPersonDate's edit and delete actions and addOwners
            // find entries by that id.
            for (int i = 0; i < arr_idNumber.length; i++) {
                SbssRecFollow vo = new SbssRecFollow();
                vo.setId_number(arr_idNumber[i]);
                vo.setName(i < arr_owner.length ? arr_owner[i] : "");
                vo.setId_card_type(i < arr_idType.length ? arr_idType[i] : "");
                vo.setRelation(i < arr_identity.length ? arr_identity[i] : "");
                vo.setId(UUIDUtil.getUUID());
                mSbssRecFollowList.add(vo);
            }
            setPersonDate();
        }

        // Turns stored codes back into tag positions; a code not in the dictionary is ignored, and
        // the break takes the first matching position.
        if (null != mPopulation.get("use_property")) {
            String use_property = mPopulation.get("use_property").toString();
            if (!StringUtils.isEmpty(use_property)) {
                Set<Integer> set = new HashSet<Integer>();
                // Example: stored "a,c" with options [a, b, c] selects positions {0, 2}.
                String[] arr = use_property.split(",");
                if (null != arr && arr.length > 0) {
                    for (int i = 0; i < arr.length; i++) {
                        for (int j = 0; j < mUse_type_select.size(); j++) {
                            if (mUse_type_select.get(j).getCode().equals(arr[i])) {
                                set.add(j);
                                break;
                            }
                        }
                    }
                }
                mUse_type_sel.getAdapter().setSelectedList(set);
            }
        }

        // Floor text comes last; a record without it keeps the blank first row.
        if (null == mPopulation.get("floors")) {
            return;
        }
        String floors = mPopulation.get("floors").toString();

        if (!StringUtils.isEmpty(floors)) {
            // The stored form is "<building>栋<floor>层" entries joined by commas, as
            // getEditTextData writes them.
            String[] arr = floors.split(",");
            for (int i = 0; i < arr.length; i++) {
                String str = arr[i];
                // Example "4栋": split drops the trailing empty part, so index 1 throws, the catch
                // sets the floor to "", and the row shows building 4 with no floor.
                String dong = str.split("栋")[0];
                String tao = "";
                try {
                    tao = str.split("栋")[1].split("层")[0];
                } catch (Exception e) {
                    e.printStackTrace();
                    tao = "";
                }
                // The first entry fills the fixed row; every later entry gets its own added row.
                if (i == 0) {
                    mEditText_dong.setText(dong);
                    mEditText_tao.setText(tao);
                } else {
                    addDongTao(dong, tao);
                }
            }
        }
    }

    /**
     * Keeps the item in mGalleryItem so DeleteOldAttaAsyncTask can remove it from the gallery once
     * the server confirms.
     */
    private void showDelete(GalleryItem item, String targetType) {
        mGalleryItem = item;
        mTargetType = targetType;
        // 查询
        Map<String, String> qryParamMap = new HashMap<String, String>();
        qryParamMap.put("userId", user.getId());
        qryParamMap.put("delAttaIds", item.getId());

        // Photos without a server id, and any photo while offline, are removed from the gallery
        // only, with no server call.
        if (StringUtils.isEmpty(item.getId())
                || AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type) || "offline".equals(mWhere)) {
            mGallerybeforeCtl.deletefile(item);
            return;
        }

        String json = GSONUtils.objToJson(qryParamMap);

        // Sends the user and attachment id under the "delSbssAttaById1" name; the gallery entry
        // goes only after a success response.
        new DeleteOldAttaAsyncTask().execute(json, "delSbssAttaById1");
    }

    /**
     * Adds one building/floor row below the fixed one, filled with the given values.
     */
    private void addDongTao(String dong, String tao) {
        final View v = LayoutInflater.from(mContext).inflate(R.layout.com_mutil_input, null);
        LinearLayout ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
        // The row's inner item layout is made invisible, not gone, so the row keeps its place.
        ll_item.setVisibility(View.INVISIBLE);
        UIHelper.setViewNameConfig(v, "建筑物栋/层数");
        UIHelper.setViewSignInvisible(v);
        ImageView imageView = (ImageView) v.findViewById(R.id.item_img);
        EditText dong_et = (EditText) v.findViewById(R.id.item_content1);
        EditText tao_et = (EditText) v.findViewById(R.id.item_content2);
        dong_et.setText(dong);
        tao_et.setText(tao);
        imageView.setImageResource(R.drawable.reduce);
        // The minus icon removes the row from viewList as well as from the layout, so
        // getEditTextData no longer reads it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewList.remove(v);
                ll_dongtao.removeView(v);
            }
        });
        // viewList order matches screen order, and that order is the order of the saved floors
        // text.
        viewList.add(v);
        ll_dongtao.addView(v);
    }

    /**
     * Added building/floor rows, excluding the fixed first row.
     */
    List<View> viewList = new ArrayList<View>();

    public void setOnTagClickListener(TagFlowLayout tag, View sign, List<SelectionItem> list) {
        tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                return false;
            }
        });
    }

    /**
     * Builds one centred tag per option with the event tag background and colour selectors.
     */
    public TagAdapter getTagAdapter(List<SelectionItem> list) {
        return new TagAdapter<SelectionItem>(list) {

            @Override
            public View getView(FlowLayout parent, int position, SelectionItem t) {
                final TextView tv = new TextView(SbssIllegalBuildingAddActivity.this.mContext);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 14, 13);
                DisplayMetrics metrics = new DisplayMetrics();
                SbssIllegalBuildingAddActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Tag width is a third of the screen width minus 27dp; for a 1080px screen where
                // 27dp is 81px, each tag is 360 - 81 = 279px.
                lp.width = metrics.widthPixels / 3 - DensityUtil.dip2px(
                        SbssIllegalBuildingAddActivity.this.mContext, 27);
                tv.setLayoutParams(lp);
                tv.setText(t.getName());
                tv.setBackgroundResource(R.drawable.event_tag_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setTextColor(SbssIllegalBuildingAddActivity.this.mContext.getResources().getColorStateList(R.drawable.event_tag_color));
                return tv;
            }
        };
    }

    /**
     * 当前位置定位--百度定位
     */
    private void locate() {
        // Asks MapUtils for a position and, on success, converts it with GeoUtils.aTob before
        // storing it.
        MapUtils.LocationListener bd09Listner = new MapUtils.LocationListener() {

            @Override
            public void onLocationSuccess(BDLocation location, MyLocationData myLocationData) {
                // 坐标转换
                GeoUtils geoutils = new GeoUtils();
                Point ab = geoutils.aTob(new Point(myLocationData.longitude,
                        myLocationData.latitude));
                // Only an unset coordinate is replaced, so a position chosen by the user before
                // the fix arrives is kept; the fix then triggers GridCodeTask for
                // mGridCode_locate.
                if (address_x == 0 || address_y == 0) {
                    address_x = ab.getX();
                    address_y = ab.getY();
                    addressStr = location.getAddrStr();

                    new GridCodeTask().execute();
                }
            }

            @Override
            public void onLocationFailed(BDLocation arg0, MyLocationData mMyLocation) {
                // A failure resets both halves and the address only when one half was still 0; a
                // full coordinate is left alone.
                if (address_x == 0 || address_y == 0) {
                    address_x = 0;
                    address_y = 0;
                    addressStr = "";
                }
            }
        };
        // Requests coordinates in the bd09ll system.
        MapUtils.startLocation(mContext, bd09Listner, "bd09ll");
    }

    /**
     * A ScanEvent carries a JSON record; its fields are copied into an Intent with the same extras
     * a doorplate result has, then handled like a doorplate selection.
     */
    @Subscribe
    public void onRefreshEvent(ScanEvent event) {
        if (!StringUtils.isEmpty(event.getContent())) {
            // Dates in the JSON are read with the "yyyy-MM-dd HH:mm:ss" pattern.
            SbssIllegalBuildingVo vo = (SbssIllegalBuildingVo) new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(event.getContent(),
                            new TypeToken<SbssIllegalBuildingVo>() {
                            }.getType());

            // Extras not set here, such as address_code, read back as null in selectDoorplate.
            Intent data = new Intent();
            data.putExtra("gridCode", vo.getGridCode());
            data.putExtra("address", vo.getAddress());
            data.putExtra("gz_x", vo.getGz_x());
            data.putExtra("gz_y", vo.getGz_y());
            data.putExtra("relate_address", vo.getRelate_address());
            data.putExtra("doorplate_id", vo.getDoorplate_id());
            data.putExtra("illegalbuilding_type", vo.getIllegalbuilding_type());

            selectDoorplate(data, false);
        }
    }

    /**
     * Loads the record for editing, then builds the form and the photo list from it.
     */
    public void getDetail() {
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type) && !"offline".equals(mWhere)) {
            // Online and not "offline": the "qryIllegalbuldingById" query runs in
            // ProgressLoading's working step, and initView and getAttr run only in workSucessed.
            new ProgressLoading(mContext, true) {
                @Override
                protected void working() {
                    Map<String, String> qryParamMap = new HashMap<String, String>();
                    qryParamMap.put("id", mId);
                    String json = GSONUtils.objToJson(qryParamMap);
                    try {
                        List<Map<String, String>> popuList = null;
                        HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(json,
                                "qryIllegalbuldingById");
                        // A failed response or AppException reports failure, so the form views are
                        // not built.
                        if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                            sendMessage(false);
                            return;
                        }
                        popuList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                                .create().fromJson(httpVo.getData(),
                                        new TypeToken<List<Map<String, String>>>() {
                                        }.getType());
                        // An empty result still reports success, and initView then builds the form
                        // from an empty mPopulation.
                        if (popuList != null && popuList.size() > 0) {
                            mPopulation = popuList.get(0);
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                        return;
                    }
                    sendMessage(true);
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    initView();
                    getAttr();
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                }
            }.show();

        } else {
            // Offline: the stored entity is turned into a string map through JSON, so its keys are
            // the entity's field names as serialized.
            SbssIllegalBuidingForm illegalBuidingForm = SbssIllegalBuildingFormDao.getInstance()
                    .getSbssIllegalBuidingFormByID(mId);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            mPopulation = gson.fromJson(JSONUtill.ObjToJson(illegalBuidingForm),
                    new TypeToken<Map<String, String>>() {
                    }.getType());

            initView();
            getAttr();
        }
    }

    /**
     * Fills the gallery with the record's existing photos, downloading them online or reading
     * local files offline.
     */
    private void getAttr() {
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type) && !"offline".equals(mWhere)) {
            new ProgressLoading(mContext, false) {
                private List<EventFormAttachmentVo> voList = new ArrayList<EventFormAttachmentVo>();

                @Override
                protected void working() {
                    super.working();
                    try {
                        Map<String, String> qryParamMap;
                        HttpBasicVo httpVo = null;
                        qryParamMap = new HashMap<String, String>();
                        qryParamMap.put("id", mId);
                        httpVo = EvaluateBll.queryAtta(GSONUtils.objToJson(qryParamMap),
                                "qrySbssAtachment");
                        // The response maps attachment id to file URL; entries with an empty URL
                        // are skipped.
                        if (httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .create();
                            Map<String, String> attMap = new HashMap<String, String>();
                            attMap = gson.fromJson(httpVo.getData(),
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (attMap != null && attMap.size() > 0) {
                                Iterator<String> atts = attMap.keySet().iterator();
                                while (atts.hasNext()) {
                                    EventFormAttachmentVo vo = new EventFormAttachmentVo();
                                    vo.setId(atts.next().toString());
                                    String url = attMap.get(vo.getId());
                                    if (!StringUtils.isEmpty(url)) {
                                        // Example URL "/a/b/photo.jpg": the name is the part after
                                        // the last "/", "photo.jpg", and the type is the part
                                        // after the last ".", "jpg".
                                        String fileName = url.split("\\/")[url.split("\\/").length - 1];
                                        vo.setFile_name(fileName);
                                        String fileType = url.split("\\.")[url
                                                .split("\\.").length - 1];
                                        vo.setFile_type(fileType);
                                        vo.setUrl(url);
                                        voList.add(vo);
                                    }
                                }
                            }
                            sendMessage(true);
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // Each file is downloaded separately, each with its own progress step.
                    if (voList != null && voList.size() > 0) {
                        for (EventFormAttachmentVo vo : voList) {
                            downFile(vo.getUrl(), vo.getFile_name(), vo.getId(), mGirdList,
                                    mGallerybeforeCtl);
                        }
                    }
                }
            }.show();
        } else {
            // Offline photos come from attachment rows of this record; files that fail to decode
            // are skipped, and these items get no id.
            List<SbssAttachment> attList = SbssAttachmentDao.getInstance()
                    .getSbssAttachmentByRelatedID(new String[]{mId});
            for (SbssAttachment vo : attList) {
                GalleryItem item = new GalleryItem();

                Bitmap bitmap = BitmapFactory.decodeFile(vo.getFile_path());
                if (bitmap != null) {
                    item.setBitmap(bitmap);
                    item.setLocalpath(vo.getFile_path());
                    item.setName("picture");
                    item.setType(GalleryType.PICTURE);
                    mGirdList.add(item);
                }
            }
            mGallerybeforeCtl.notifyDataSetInvalidated();
        }
    }

    /**
     * Downloads one attachment into the app folder and adds it to the given gallery with its
     * server id.
     */
    private void downFile(final String url, final String filesName, final String id,
                          final List<GalleryItem> girdList, final GalleryController gallerybeforeCtl) {
        new ProgressLoading(mContext, true) {
            private String respone = filesName;
            private String folderPath = "";
            boolean success_file = false;

            @Override
            protected void working() {
                try {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // Downloads go into an "mellerex" folder on external storage. If storage is
                        // not mounted, the folder path stays empty.
                        folderPath = Environment.getExternalStorageDirectory() + File.separator
                                + "mellerex" + File.separator;
                    }
                    // The folder is created when it does not exist.
                    File mfolderPath = new File(folderPath);
                    if (!mfolderPath.exists()) {
                        mfolderPath.mkdirs();
                    }
                    // http_getFile gets the folder, and the saved file is then looked up as folder
                    // plus the given file name.
                    success_file = ApiClient.http_getFile(NetInfo.servicedownPath + url,
                            folderPath);
                    if (success_file) {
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
                // 图片加载
                GalleryItem item = new GalleryItem();

                // A file that cannot be decoded adds nothing, but the gallery is still refreshed.
                Bitmap bitmap = BitmapFactory.decodeFile(folderPath + respone);
                if (bitmap != null) {
                    item.setBitmap(bitmap);
                    item.setLocalpath(folderPath + respone);
                    item.setName("picture");
                    item.setType(GalleryType.PICTURE);
                    // The server id marks this photo as already uploaded: uploadFile skips it and
                    // showDelete deletes it on the server.
                    item.setId(id);
                    girdList.add(item);
                }
                gallerybeforeCtl.notifyDataSetInvalidated();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
                gallerybeforeCtl.notifyDataSetInvalidated();
                ToastUtils.showToast(mContext, "有原图片加载失败");
            }
        }.show();
    }

    /**
     * Creates the view for one column, picks its kind from the column, registers it and returns
     * it, or null if UIHelper returns none.
     */
    private View getHousePopuView(String clounm, Object value, String unit) {
        View v = null;
        View v_temp = null;
        // Required when the column appears in the required-columns array.
        boolean flag = Arrays.asList(popuHouseNecessary).contains(clounm);
        String parm_code = mParanTypeCodeMap.get(clounm);
        // Columns with a dictionary code get a selectable view fed with that dictionary's options
        // as JSON.
        if (!StringUtils.isEmpty(parm_code)) {
            List<SelectionItem> paramList = SysParamDao.getInstance().getParamListWithSeqByCode(
                    parm_code);
            v = UIHelper.getComEditTextViewEx(mContext, "illegal_building_", clounm, value,
                    GSONUtils.objToJson(paramList), flag, "canSelect");
        } else if ((clounm.endsWith("_date") || clounm.endsWith("time") || clounm.equals("birth")) && value != null && !StringUtils.isEmpty(value.toString())) {
            // 时间数据处理
            String timeStr = value.toString();
            // Parsing with "yyyy-MM-dd" reads only the leading date and ignores the rest, so
            // formatting again drops any time part; on a parse error the raw text is kept.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                timeStr = sdf.format(sdf.parse(timeStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            v = UIHelper.getComEditTextViewEx(mContext, "illegal_building_", clounm, timeStr, unit,
                    flag, "canEdit");
        } else if (clounm.equals("building_base_area")) {
            // The click handling for this column is set in setSpecialView, which wires the area
            // query.
            v = UIHelper.getComEditTextViewEx_pub(mContext, "illegal_building_", clounm, value, unit, flag, "canEdit", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }, R.drawable.ic_location_red);
        } else if (clounm.equals("owner_id_number") && AppConfig.ID_NUMBER_SCAN_FLAG) {
            // With the scan flag on, the owner id number field gets a scan icon that opens ID
            // recognition with request 9998; its result comes back as ARecognize.RESULT_CODE_OK.
            v = UIHelper.getComEditTextViewEx_pub(mContext, "illegal_building_", clounm, value,
                    unit, flag, "canEdit", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ARecognize.class);
                            intent.putExtra("need_head", false);
                            startActivityForResult(intent, 9998);
                        }
                    }, R.drawable.frag_home_scan_click);
        } else {
            v = UIHelper.getComEditTextViewEx(mContext, "illegal_building_", clounm, value, unit,
                    flag, "canEdit");
        }
        if (v == null) {
            return v_temp;
        }
        // The column name is stored as the view's tag.
        v.setTag(clounm);
        setSpecialView(clounm, v);

        mSbss_add_info.addView(v);
        // Views that started empty go into mNullHouseView and the others into mAllHouseView; both
        // are read on submit.
        if (value == null || StringUtils.isEmpty(value.toString())) {
            mNullHouseView.put(clounm, v);
        } else {
            mAllHouseView.put(clounm, v);
        }
        return v;
    }

    /**
     * Binds the field references for known columns and attaches the listeners that drive the
     * dependent fields.
     */
    private void setSpecialView(String clounm, View v) {
        if ("building_base_area".equals(clounm)) {
            mArea = v;
            mEditText_area = (EditText) mArea.findViewById(R.id.item_content);
            mImageView_area = (ImageView) this.mArea.findViewById(R.id.item_img);
            // Offline there is no area query, so the icon is hidden; the click is also guarded by
            // the online check.
            if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                mImageView_area.setVisibility(View.GONE);
            }
            // Opens BuildingAreaQueryActivity at the current coordinates with request 101; the
            // area comes back as result code 101.
            mImageView_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                        Intent intent = new Intent(mContext, BuildingAreaQueryActivity.class);
                        intent.putExtra("event_address_x", address_x);
                        intent.putExtra("event_address_y", address_y);
                        intent.putExtra("event_address", addressStr);
                        startActivityForResult(intent, 101);
                    }
                }
            });
        }
        // 建筑面积
        else if ("building_area".equals(clounm)) {
            mEditText_building_area = (EditText) v.findViewById(R.id.item_content);

        } else if ("illegal_status".equals(clounm)) {
            mIllegal_status = v;
            // Status options come from the "illegal_status" dictionary.
            mIllegal_status_spinner = (Spinner) v.findViewById(R.id.item_spinner);
            mIllegal_status_listItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                    "illegal_status");
            mIllegal_status_spinner
                    .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> view, View v, int pos, long arg3) {
                            // Position 0 is a blank entry with no list item, so list indexes are
                            // pos - 1. Example: options with codes [1, 2, 3] and pos 2 give code
                            // "2", which shows the illegal area (0) and recomputes it (9).
                            if (pos == 0) {
                                mIllegal_status_code = "";
                                handler.sendEmptyMessageDelayed(1, DURATION);
                            } else {
                                // Codes "1" and "2" show the illegal area; every other code hides
                                // and clears it.
                                mIllegal_status_code = mIllegal_status_listItem.get(pos - 1).getCode();
                                if ("1".equals(mIllegal_status_code) || "2".equals(mIllegal_status_code)) {
                                    handler.sendEmptyMessageDelayed(0, DURATION);
                                } else {
                                    handler.sendEmptyMessageDelayed(1, DURATION);
                                }

                                // Code "1" copies the building area; code "2" subtracts the permit
                                // area.
                                if ("1".equals(mIllegal_status_code)) {
                                    handler.sendEmptyMessageDelayed(8, DURATION);
                                } else if ("2".equals(mIllegal_status_code)) {
                                    handler.sendEmptyMessageDelayed(9, DURATION);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
        } else if ("illegal_area".equals(clounm)) {
            mIllegal_area = v;
            mEditText_illegal_area = (EditText) mIllegal_area.findViewById(R.id.item_content);
            mIllegal_area_sign = (TextView) mIllegal_area.findViewById(R.id.item_sign);
        } else if ("handle_time".equals(clounm)) {
            mHandle_time = v;
            // The handle time is read from this view's item_unit text; any text shows the handle
            // area, and empty text hides and clears it.
            mTextView_handle_time = (TextView) mHandle_time.findViewById(R.id.item_unit);
            mTextView_handle_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        handler.sendEmptyMessageDelayed(2, DURATION);
                    } else {
                        handler.sendEmptyMessageDelayed(3, DURATION);
                    }
                    mHandle_time_value = s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if ("handle_area".equals(clounm)) {
            mHandle_area = v;
            mEditText_handle_area = (EditText) mHandle_area.findViewById(R.id.item_content);
            mHandle_area_sign = (TextView) mHandle_area.findViewById(R.id.item_sign);
            // mPopulation is already loaded when this runs, so an edited record with a handle time
            // opens with the handle area visible.
            if (StringUtils.isEmpty(mPopulation.get("handle_time"))) {
                mHandle_area.setVisibility(View.GONE);
            } else {
                mHandle_time_value = mPopulation.get("handle_time");
                handler.sendEmptyMessageDelayed(2, DURATION);
            }
        } else if ("have_certificate".equals(clounm)) {
            mHave_certificate = v;
            mHave_certificate_spinner = (Spinner) v.findViewById(R.id.item_spinner);
            // Options come from the "is_have_status" dictionary; code "1" shows the certificate
            // number, date and area.
            mHave_certificate_listItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                    "is_have_status");
            mHave_certificate_spinner
                    .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                            // Position 0 is the blank entry: it hides and clears the certificate
                            // fields.
                            if (pos == 0) {
                                mHave_certificate_code = "";
                                handler.sendEmptyMessageDelayed(5, DURATION);
                            } else {
                                mHave_certificate_code = mHave_certificate_listItem.get(pos - 1).getCode();
                                if ("1".equals(mHave_certificate_code)) {
                                    handler.sendEmptyMessageDelayed(4, DURATION);
                                } else {
                                    handler.sendEmptyMessageDelayed(5, DURATION);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        } else if ("certificate_number".equals(clounm)) {
            // Plain references used by the Handler to show or hide these fields.
            mCertificate_number = v;
        } else if ("certificate_permit_date".equals(clounm)) {
            mCertificate_permit_date = v;
        } else if ("certificate_permit_area".equals(clounm)) {
            mCertificate_permit_area = v;
            mEditText_permit_area = (EditText) mCertificate_permit_area.findViewById(R.id.item_content);
        } else if ("have_approved".equals(clounm)) {
            mHave_approved = v;
            mHave_approved_spinner = (Spinner) v.findViewById(R.id.item_spinner);
            // Same dictionary as the certificate spinner; code "1" shows the approval number, date
            // and area.
            mHave_approved_listItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                    "is_have_status");
            mHave_approved_spinner
                    .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                            if (pos == 0) {
                                mHave_approved_code = "";
                                handler.sendEmptyMessageDelayed(7, DURATION);
                            } else {
                                mHave_approved_code = mHave_approved_listItem.get(pos - 1).getCode();
                                if ("1".equals(mHave_approved_code)) {
                                    handler.sendEmptyMessageDelayed(6, DURATION);
                                } else {
                                    handler.sendEmptyMessageDelayed(7, DURATION);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        } else if ("approve_backup_num".equals(clounm)) {
            mApprove_backup_num = v;
        } else if ("approve_date".equals(clounm)) {
            mApprove_date = v;
        } else if ("approve_area".equals(clounm)) {
            mApprove_area = v;
            mEditText_approve_area = (EditText) mApprove_area.findViewById(R.id.item_content);
        } else if ("remark".equals(clounm)) {
            // The remark field, limited to 200 characters in checkData.
            mEditText_remark = (EditText) v.findViewById(R.id.item_content);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        MenuItem item = menu.findItem(R.id.action_submit);
        // The menu action is hidden in scan mode and offline.
        if ("scan".equals(mWhere) || AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu action only opens the scan choice dialog; the form is submitted with
        // bt_submit.
        if (item.getItemId() == R.id.action_submit) {
            showSelectDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers doorplate recognition and QR scanning.
     */
    private void showSelectDialog() {
        SelectDialog.Builder customBuilder = new SelectDialog.Builder(mContext, 1);
        customBuilder.setUnitText("门牌识别");
        customBuilder.setOthetText("二维码扫描");
        customBuilder.setClockListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Recognition opens OciActivity with request 11 and "where" set to "illegal".
                Intent intent = new Intent(mContext, OciActivity.class);
                intent.putExtra("where", "illegal");
                startActivityForResult(intent, 11);
            }
        });
        customBuilder.setTomatoListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // QR scanning uses request 10; a RESULT_OK with request 10 is handled at the top
                // of onActivityResult.
                Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                startActivityForResult(intent, 10);
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    /**
     * Returns true, meaning the user must confirm, when there are no owners or when any owner
     * lacks a name, id number, id type or relation.
     */
    private boolean checkOwnerData() {
        if (mSbssRecFollowList.size() < 1) {
            return true;
        }
        for (SbssRecFollow vo : mSbssRecFollowList) {
            if (StringUtils.isEmpty(vo.getName())
                    || StringUtils.isEmpty(vo.getId_number())
                    || StringUtils.isEmpty(vo.getId_card_type())
                    || StringUtils.isEmpty(vo.getRelation())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One entry or fewer counts as no photos, because the first entry is the add-picture item.
     */
    private boolean checkFileData() {
        if (mGallerybeforeCtl.getGirdList().size() <= 1) {
            return true;
        }
        return false;
    }

    /**
     * Runs the checks in order, and at the first failure shows a toast and returns false.
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(mTextView_address.getText().toString())) {
            ToastUtils.showToast(mContext, "请选择建筑物地址");
            return false;
        }
        // A map coordinate is needed only when no doorplate, building or house was chosen
        // (addressType 0 or 1) and gz_x is 0.
        if (addressType < 2 && gz_x == 0) {
            ToastUtils.showToast(mContext, "未关联到地图，请在地图上选择地址或坐标");
            return false;
        }
        // A house link needs a chosen link type.
        if (!StringUtils.isEmpty(house_id)
                && StringUtils.isEmpty(illegalbuilding_type)) {
            ToastUtils.showToast(mContext, "请选择违建类型");
            return false;
        }
        if ("1".equals(mIllegal_status_code)
                || "2".equals(mIllegal_status_code)) {
            if (StringUtils.isEmpty(mEditText_illegal_area.getText().toString())) {
                ToastUtils.showToast(mContext, "请输入涉及违法建设面积");
                return false;
            }
        }
        if ("1".equals(mIllegal_status_code)
                || "2".equals(mIllegal_status_code)) {
            if (StringUtils.isEmpty(mEditText_illegal_area.getText().toString())) {
                ToastUtils.showToast(mContext, "请输入涉及违法建设面积");
                return false;
            }
        }
        // A non-empty handle time requires a handle area.
        if (!StringUtils.isEmpty(mHandle_time_value)) {
            if (StringUtils.isEmpty(mEditText_handle_area.getText().toString())) {
                ToastUtils.showToast(mContext, "请输入违法建设治理面积");
                return false;
            }
        }
        if (!StringUtils.isEmpty(mEditText_remark.getText().toString())) {
            // Remarks longer than 200 characters are rejected and the field gets focus.
            if (mEditText_remark.getText().toString().length() > 200) {
                ToastUtils.showToast(mContext, "备注不能超过200个字");
                mEditText_remark.requestFocus();
                return false;
            }
        }
        // Compares every pair of owners. Example: id numbers X, Y, X fail at i = 0, j = 2; an
        // empty id number never counts as a repeat.
        for (int i = 0; i < mSbssRecFollowList.size(); i++) {
            SbssRecFollow vo_i = mSbssRecFollowList.get(i);
            for (int j = i + 1; j < mSbssRecFollowList.size(); j++) {
                SbssRecFollow vo_j = mSbssRecFollowList.get(j);
                if (!StringUtils.isEmpty(vo_i.getId_number()) && vo_i.getId_number().equals(vo_j.getId_number())) {
                    ToastUtils.showToast(mContext, "权属人身份证号码有重复，请修改");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Copies every dynamic field's displayed value into mPopulationDataMap; it runs before
     * UIHelper.checkData, which reads this map.
     */
    private void getHouseTroubleStr() {
        Set<String> nullSet = mNullHouseView.keySet();
        Set<String> allSet = mAllHouseView.keySet();
        View v = null;
        for (Iterator<String> it = nullSet.iterator(); it.hasNext(); ) {
            String str = it.next();
            v = mNullHouseView.get(str);
            String value = UIHelper.getViewContentEx(v, null);

            // For dictionary columns the displayed name is looked up and its code is stored.
            SelectionItem parm_item = SysParamDao.getInstance().getCodeByValue(
                    mParanTypeCodeMap.get(str), value);

            if (parm_item != null) {
                mPopulationDataMap.put(str, parm_item.getCode());
            } else {
                // Without a dictionary match the text is stored as is, and empty text becomes
                // null.
                mPopulationDataMap.put(str, StringUtils.isEmpty(value) ? null : value);
            }
            if (!StringUtils.isEmpty(value)) {
                try {
                    int resId = mContext.getResources().getIdentifier(str, "string",
                            mContext.getApplicationContext().getPackageName());
                } catch (Exception e) {
                }
            }
        }

        // Fields that started with a value get the same treatment.
        for (Iterator<String> it = allSet.iterator(); it.hasNext(); ) {
            String str = it.next();
            v = mAllHouseView.get(str);
            String value = UIHelper.getViewContentEx(v, null);
            SelectionItem parm_item = SysParamDao.getInstance().getCodeByValue(
                    mParanTypeCodeMap.get(str), value);
            if (parm_item != null) {
                mPopulationDataMap.put(str, parm_item.getCode());
            } else {
                mPopulationDataMap.put(str, StringUtils.isEmpty(value) ? null : value);
            }
        }
    }

    /**
     * Adds the fixed and computed values to mPopulationDataMap, then hands off to addEmployee.
     */
    private void getEditTextData() {
        // New records get a random UUID here; online, the upload later uses the id returned by the
        // server instead.
        if (!StringUtils.isEmpty(mId)) {
            mPopulationDataMap.put("id", mId);
        } else {
            mPopulationDataMap.put("id", UUIDUtil.getRandomUUID().toString());
        }
        // Link ids, coordinates and link type come from the shared fields set by the last
        // selection.
        mPopulationDataMap.put("grid_code", mGridCode);
        mPopulationDataMap.put("address", mTextView_address.getText().toString());
        mPopulationDataMap.put("relate_address", mTextView_doorplate.getText().toString());
        mPopulationDataMap.put("creator", user.getId());
        mPopulationDataMap.put("userId", user.getId());
        mPopulationDataMap.put("batch_number", "");
        mPopulationDataMap.put("check_status", "2");
        mPopulationDataMap.put("status", "1");
        mPopulationDataMap.put("relate_type", relate_type);
        mPopulationDataMap.put("gz_x", address_x + "");
        mPopulationDataMap.put("gz_y", address_y + "");
        mPopulationDataMap.put("relate_address_code", addressCode);
        mPopulationDataMap.put("doorplate_id", doorplate_id);
        mPopulationDataMap.put("house_id", house_id);
        mPopulationDataMap.put("housebuild_id", housebuild_id);
        mPopulationDataMap.put("illegalbuilding_type", illegalbuilding_type);
        // source is "pda" for a server save and "pda_off" for a local one.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)
                && !"offline".equals(mWhere)) {
            mPopulationDataMap.put("source", "pda");
        } else {
            mPopulationDataMap.put("source", "pda_off");
        }

        // 使用性质
        String use_property = "";
        // Selected positions become codes joined by commas, with the trailing comma removed.
        // Example: positions {0, 2} with codes a, b, c give "a,c"; the order follows the selected
        // set's iteration.
        for (Integer integer : mUse_type_sel.getSelectedList()) {
            use_property += mUse_type_select.get(integer).getCode() + ",";
        }
        if (!StringUtils.isEmpty(use_property)) {
            use_property = use_property.substring(0, use_property.length() - 1);
        }
        mPopulationDataMap.put("use_property", use_property);

        // 栋套
        String floors = "";
        // Each row becomes building + "栋" and floor + "层", with empty parts left out. Example:
        // fixed row 3/5 plus an added row 4/empty gives "3栋5层,4栋".
        String tao = "";
        String dong = "";
        dong = ((EditText) this.mDongTao.findViewById(R.id.item_content1)).getText().toString();
        if (!StringUtils.isEmpty(dong)) {
            dong += "栋";
        }
        tao = ((EditText) this.mDongTao.findViewById(R.id.item_content2)).getText().toString();
        if (!StringUtils.isEmpty(tao)) {
            tao += "层";
        }
        floors += dong + tao;

        for (View v : viewList) {
            EditText dong_et = (EditText) v.findViewById(R.id.item_content1);
            EditText tao_et = (EditText) v.findViewById(R.id.item_content2);
            dong = dong_et.getText().toString();
            tao = tao_et.getText().toString();
            if (!StringUtils.isEmpty(dong)) {
                dong += "栋";
            }
            if (!StringUtils.isEmpty(tao)) {
                tao += "层";
            }
            // If the fixed row is empty, the first added row starts the text with no leading
            // comma.
            if (StringUtils.isEmpty(floors)) {
                floors = dong + tao;
            } else {
                floors += "," + dong + tao;
            }
        }

        mPopulationDataMap.put("floors", floors);

        String owners = "";
        String ids = "";
        String id_types = "";
        String relations = "";
        // The four owner columns are joined in the same order, with nulls as "", so
        // initSpecialView can split them and match entries by index. Example: two owners give
        // "name1,name2".
        for (int i = 0; i < mSbssRecFollowList.size(); i++) {
            SbssRecFollow vo = mSbssRecFollowList.get(i);
            if (i == 0) {
                owners = emptyIfNull(vo.getName());
                ids = emptyIfNull(vo.getId_number());
                id_types = emptyIfNull(vo.getId_card_type());
                relations = emptyIfNull(vo.getRelation());
            } else {
                owners += "," + emptyIfNull(vo.getName());
                ids += "," + emptyIfNull(vo.getId_number());
                id_types += "," + emptyIfNull(vo.getId_card_type());
                relations += "," + emptyIfNull(vo.getRelation());
            }
        }
        mPopulationDataMap.put("property_owner", owners);
        mPopulationDataMap.put("owner_id_number", ids);
        mPopulationDataMap.put("owner_id_type", id_types);
        mPopulationDataMap.put("owner_identity", relations);
        // Both online and offline saving start here.
        addEmployee();
    }

    /**
     * Used while joining owner columns, so a null field becomes "" instead of the text "null".
     */
    private String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Uploads new photos for record id; the service starts only when there is at least one.
     */
    private void uploadFile(String id) {
        ArrayList<FileUploadVo> listInfos = uploadFile(mGallerybeforeCtl,
                "上传违建文件", "", id);

        // When there are no new photos, nothing is started.
        if (listInfos.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", listInfos);
        startService(intent);
    }

    private GalleryItem mGalleryItem = null;
    private String mTargetType = "";

    /**
     * Builds one upload descriptor per new photo, or returns null when no controller is given.
     */
    private ArrayList<FileUploadVo> uploadFile(GalleryController GallerybeforeCtl,
                                               String contentTitle, String otherInfo, String ipmpID) {
        if (GallerybeforeCtl == null) {
            return null;
        }

        ArrayList<FileUploadVo> listInfos = new ArrayList<FileUploadVo>();

        // Only items with a local path and no server id are sent: the add item has no path and
        // downloaded photos have ids.
        List<GalleryItem> beforePathList = GallerybeforeCtl.getGirdList();
        for (int i = 0; i < beforePathList.size(); i++) {
            ArrayList<String> beforePhotoList = new ArrayList<String>();
            GalleryItem item = beforePathList.get(i);
            String beforePagth = item.getLocalpath();
            if (!StringUtils.isEmpty(beforePagth) && StringUtils.isEmpty(item.getId())) {
                beforePhotoList.add(beforePagth);
                if (beforePhotoList.size() > 0) {
                    FileUploadVo fileInfosVo = new FileUploadVo();

                    Map<String, String> idMaps = new HashMap<String, String>();
                    idMaps.put("userId", user.getId());
                    // Each descriptor gets a fresh UUID plus the module, target type and related
                    // record id, serialized to JSON into the descriptor's id field.
                    idMaps.put("id", com.mellerex.uiwidget.utils.UUIDUtil.getUUID());
                    idMaps.put("module", "sbss_illegalbuilding_form");
                    idMaps.put("target_type", "illegalbuilding");
                    idMaps.put("relatedId", ipmpID);
                    idMaps.put("tableName", "sbss_illegalbuilding_form");
                    idMaps.put("tableNameDbCode", "sbss_illegalbuilding_form");
                    // The related id is the record id passed in, so the service ties each file to
                    // the saved record.
                    fileInfosVo.setId(GSONUtils.objToJson(idMaps));
                    fileInfosVo.setContextTitle(contentTitle);
                    fileInfosVo.setCreator("insertSbssAtta");
                    fileInfosVo.setTableTypeEnum(UploadTableType.COMMDBEX);
                    fileInfosVo.setFilePahts(beforePhotoList);
                    fileInfosVo.setOtherinfo(otherInfo);
                    listInfos.add(fileInfosVo);
                }
            }
        }
        return listInfos;
    }

    /**
     * Online and not "offline" runs AddStudentTask; otherwise the record and photos are written to
     * the local database and the screen closes.
     */
    private void addEmployee() {
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)
                && !"offline".equals(mWhere)) {
            new AddStudentTask().execute();
        } else {
            // The map becomes an SbssIllegalBuidingForm through a JSON round trip, so only keys
            // that match entity fields carry over.
            SbssIllegalBuidingForm vo = (SbssIllegalBuidingForm) GSONUtils.fromJson(GSONUtils.objToJson(mPopulationDataMap),
                    new TypeToken<SbssIllegalBuidingForm>() {
                    }.getType());
            if (!StringUtils.isEmpty(mId)) {
                vo.setUpdateTime(new Date());
                SbssIllegalBuildingFormDao.getInstance().updateSbssIllegalBuidingForm(vo);
                // When updating, existing attachment rows are deleted first, then every current
                // gallery photo is added again, so the stored set matches the gallery.
                SbssAttachmentDao.getInstance().delByRelateId(mId);
            } else {
                vo.setCreateTime(new Date());
                vo.setUpdateTime(new Date());
                SbssIllegalBuildingFormDao.getInstance().addSbssIllegalBuidingForm(vo);
            }

            // Photos are copied to new files before being stored, so the rows point to app-owned
            // copies.
            List<String> beforePhotoList = getPaths(mGallerybeforeCtl);

            for (String path : beforePhotoList) {
                // Each failed insert shows its own toast, and the remaining photos are still
                // saved.
                boolean isAdd = SbssAttachmentDao.getInstance().addSbssIllegalBuildingAttachment(
                        path, mPopulationDataMap.get("id").toString(), user.getId());
                if (!isAdd) {
                    ToastUtils.showToast(mContext, path + " 文件保存失败");
                }
            }
            showInspectDialog();
        }
    }

    /**
     * Copies each gallery photo to a new UUID-named JPEG under DEFAULT_SAVE_IMAGE_PATH/upload and
     * returns the copies' paths.
     */
    private List<String> getPaths(GalleryController GallerybeforeCtl){
        List<String> beforePhotoList = new ArrayList<String>();
        List<GalleryItem> beforePathList = GallerybeforeCtl.getGirdList();
        for (int i = 0; i < beforePathList.size(); i++) {

            GalleryItem item = beforePathList.get(i);
            String paths = item.getLocalpath();
            if (!StringUtils.isEmpty(paths)) {
                // The upload folder is created when it does not exist.
                String uploadpath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload"
                        + File.separator;// 本地路径
                File appDir = new File(uploadpath);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // A new random name per photo keeps copies from overwriting each other.
                uploadpath = appDir + File.separator + com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID().toString() + ".jpg";
                File file = new File(paths);
                if (file.exists()) {
                    // Files above 24 MiB (1024 * 1024 * 24 = 25,165,824 bytes) go through
                    // compressPic with factor 2; smaller ones are decoded and re-saved. Missing
                    // files and images that fail to decode are left out.
                    if (file.length() > 1024 * 1024 * 24) {
                        ImageUtils.compressPic(mContext, paths, 2, uploadpath);
                        beforePhotoList.add(uploadpath);
                    } else {
                        Bitmap bitmap = com.mellerex.uiwidget.utils.ImageUtils.getBitmapByFile(file);
                        if (bitmap != null) {
                            com.mellerex.uiwidget.utils.ImageUtils.saveFileByBmp(bitmap, uploadpath);
                            beforePhotoList.add(uploadpath);
                        }
                    }
                }
            }
        }
        return beforePhotoList;
    }

    /**
     * Saves mPopulationDataMap to the server behind a modal progress dialog, then uploads photos
     * and closes the screen on success.
     */
    public class AddStudentTask extends AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            // The dialog cannot be cancelled, so the user cannot leave while the request runs.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo resultVo = null;
            try {
                String type = "";
                // The call name is "insIllegalbBuilding" for a new record and
                // "updIllegalbBuilding" when mId is set.
                if (StringUtils.isEmpty(mId)) {
                    // 添加
                    type = "insIllegalbBuilding";
                } else {
                    // 编辑
                    type = "updIllegalbBuilding";
                }
                resultVo = EvaluateBll.insertDataByForm(GSONUtils.objToJson(mPopulationDataMap),
                        type);

            } catch (AppException e) {
                e.printStackTrace();
                // An AppException becomes a FAIL result carrying its message, so onPostExecute
                // shows the failure toast.
                resultVo = new HttpBasicVo();
                resultVo.setResponseCode(HttpBasicVo.FAIL);
                resultVo.setResponseDesc(e.getMessage());
            }
            return resultVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // On success, photos are uploaded and the screen closes; on failure the form stays
            // open with its data.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 新增时用返回的id上传附件
                if (StringUtils.isEmpty(mId)) {
                    // A new record's photos are tied to the id returned in the response data.
                    uploadFile(result.getData());
                } else {
                    // 通知刷新
                    EventBus.getDefault().post(new RefreshEvent(2));
                    // An edit posts RefreshEvent(2) and uploads against the existing id.
                    uploadFile(mId);
                }
                ToastUtils.showToast(mContext, "提交成功");
                showInspectDialog();
            } else {
                ToastUtils.showToast(mContext, "提交失败");
            }
        }
    }

    /**
     * Sets result code 969696 and finishes; both online and offline saves end here.
     */
    private void showInspectDialog() {
        setResult(969696);
        finish();
    }

    // -------------------------------------------------------------初始化数据字典
    private void setParamMap() {

        // have_certificate and have_approved share the "is_have_status" dictionary.
        mParanTypeCodeMap.put("owner_id_type", "illegal_owner_id_type");
        mParanTypeCodeMap.put("exist_state", "illegal_exist_state");
        mParanTypeCodeMap.put("illegal_status", "illegal_status");
        mParanTypeCodeMap.put("have_certificate", "is_have_status");
        mParanTypeCodeMap.put("have_approved", "is_have_status");
    }

    /**
     * Updates illegalbuilding_type from the chosen radio and may add an owner taken from the
     * linked building or house.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton_houseBuild:
                illegalbuilding_type = "1";
                if (!StringUtils.isEmpty(house_id)) {
                    // With a linked house, choosing the building loads that building's owner,
                    // unless flag shows the check came from initView restoring the record.
                    if (!flag) {
                        getDongOwnerInfo();
                    }
                }
                flag = false;
                break;
            case R.id.radioButton_house:
                illegalbuilding_type = "2";
                // The house choice builds an owner from the owner fields kept from the last house
                // selection.
                SbssRecFollow vo = new SbssRecFollow();
                vo.setId(UUIDUtil.getUUID());
                vo.setName(owner_name);
                vo.setId_card_type(owner_id_type);
                vo.setId_number(owner_id_number);
                // An owner whose non-empty id number is already listed is not added again, and one
                // with no name, id number or id type is skipped.
                if (isExite(vo)) {
                    return;
                }

                if (!isOwnerEmpty(vo)) {
                    mSbssRecFollowList.add(vo);
                    setPersonDate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set by initView just before it checks the building radio, so that one callback skips the
     * owner lookup.
     */
    private boolean flag = false;

    /**
     * Handles the submit button, the doorplate row, the owner plus icon and item_img clicks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // Values are gathered first because UIHelper.checkData reads mPopulationDataMap.
                getHouseTroubleStr();
                if (!checkData()) {
                    break;
                }

                // A true result from UIHelper.checkData stops the submit.
                if (UIHelper.checkData(mPopulationDataMap, popuHouseNecessary, "illegal_building_",
                        mContext)) {
                    break;
                }

                // Owners are confirmed before photos; confirming the owner dialog runs the photo
                // check again.
                if (checkOwnerData()) {
                    showTipDialog(1);
                    break;
                }

                if (checkFileData()) {
                    showTipDialog(0);
                    break;
                }
                getEditTextData();
                break;
            case R.id.illegal_building_add_doorpalte:
                showDialog();
                break;
            case R.id.illegal_building_add_owner_img:
                addOwner();
                break;
            // Opens ID recognition with request 1; its result is handled by result code
            // ARecognize.RESULT_CODE_OK.
            case R.id.item_img:
                Intent intent = new Intent(mContext, ARecognize.class);
                intent.putExtra("need_head", false);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private ImageView img_add_owner;
    private LinearLayout ll_owner_info;

    /**
     * Opens the owner editor for a new owner.
     */
    private void addOwner() {
        Intent intent = new Intent(mContext, SbssIllegalBuildingAddOwnerActivity.class);
        // Type "1" opens the editor for a new owner, while edits from setPersonDate send "0"; the
        // editor's result comes back as result code 1001.
        intent.putExtra("type", "1");
        startActivityForResult(intent, 10);
    }

    /**
     * Asks the user to confirm a submit with no photos (type 0) or with incomplete owners (type
     * 1).
     */
    private void showTipDialog(final int type) {
        String message = "";

        if (type == 0) {
            message = "未上传图片，是否提交";
        } else if (type == 1) {
            message = "有权属人信息未填写完整，是否确认提交";
        }
        new AlertDialog.Builder(mContext)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
                dialog.dismiss();
                // "Yes" on the photo prompt saves at once.
                if (type == 0) {
                    getEditTextData();
                } else if (type == 1) {
                    // "Yes" on the owner prompt still checks photos and opens the photo prompt
                    // when there are none.
                    if (checkFileData()) {
                        showTipDialog(0);
                        return;
                    }
                    getEditTextData();
                }
            }
        }).setTitle("提示")
                .setMessage(message).create().show();
    }

    /**
     * Lets the user choose how to set the address.
     */
    private void showDialog() {
        // Offline there is no map, so the address list opens directly with request 100 and no grid
        // code.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            Intent intent = new Intent(SbssIllegalBuildingAddActivity.this,
                    SbssIllegalBuildingSelectAddressActivity.class);
            startActivityForResult(intent, 100);
        } else {
            SelectDialog.Builder customBuilder = new SelectDialog.Builder(mContext, 1);
            customBuilder.setClockListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(SbssIllegalBuildingAddActivity.this,
                            SbssIllegalBuildingSelectAddressActivity.class);
                    // Online, the address list is limited to the grid found for the current
                    // location, which is null until GridCodeTask succeeds.
                    intent.putExtra("grid_code", mGridCode_locate);
                    startActivityForResult(intent, 100);
                }
            });
            customBuilder.setTomatoListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toLocateAddress();
                    dialog.dismiss();
                }
            });
            customBuilder.create().show();
        }
    }

    /**
     * Opens the map picker at the current coordinates and address with request 1; the chosen point
     * comes back as result code 2 and is handled by setAddress.
     */
    private void toLocateAddress() {
        Intent intent = new Intent(mContext, EventCollectAdressSelectActivity.class);
        intent.putExtra("loactionOrGeo", "geo");
        intent.putExtra("event_address_x", address_x);
        intent.putExtra("event_address_y", address_y);
        intent.putExtra("state", "illegalBuilding");
        intent.putExtra("event_address", addressStr);
        intent.putExtra("where", "illegal");
        startActivityForResult(intent, 1);
    }

    /**
     * Owner details from the last house selection, reused when the house radio is chosen.
     */
    private String owner_name;
    private String owner_id_number;
    private String owner_id_type;
    /**
     * How the address was set: 0 not yet, 1 map point, 2 doorplate, building or edit mode, 3
     * house. checkData requires a coordinate below 2.
     */
    private int addressType = 0;

    /**
     * Applies a doorplate (isHouseBuild false) or building (true) selection: clears the house and
     * building ids, sets relate_type "1" and addressType 2, then takes the ids, grid code, address
     * and coordinates from the intent.
     */
    private void selectDoorplate(Intent data, boolean isHouseBuild) {
        // 门牌
        house_id = "";
        housebuild_id = "";
        relate_type = "1";
        addressType = 2;

        doorplate_id = data.getStringExtra("doorplate_id");
        mGridCode = data.getStringExtra("gridCode");
        mTextView_address.setText(data.getStringExtra("address"));
        // Coordinates are read only when the text is neither empty nor the literal "null";
        // otherwise the previous values stay.
        if (!StringUtils.isEmpty(data.getStringExtra("gz_x")) && !"null".equals(data.getStringExtra("gz_x"))) {
            address_x = Double.parseDouble(data.getStringExtra("gz_x"));
            gz_x = address_x;
        }
        if (!StringUtils.isEmpty(data.getStringExtra("gz_y")) && !"null".equals(data.getStringExtra("gz_y"))) {
            address_y = Double.parseDouble(data.getStringExtra("gz_y"));
        }

        addressStr = data.getStringExtra("address");
        addressCode = data.getStringExtra("address_code");

        mType.setVisibility(View.VISIBLE);

        // A building selection locks the radios to the building type and shows the address in the
        // doorplate row.
        if (isHouseBuild) {
            mTextView_doorplate.setText(data.getStringExtra("address"));
            for (int i = 0; i < radioGroup_type.getChildCount(); i++) {
                radioGroup_type.getChildAt(i).setEnabled(false);
            }
            radioButton_houseBuild.setChecked(true);
            illegalbuilding_type = "1";
        } else {
            mTextView_doorplate.setText(data.getStringExtra("relate_address"));
            // This local shadows the field; the field is written explicitly with this.
            String illegalbuilding_type = data.getStringExtra("illegalbuilding_type");
            if (StringUtils.isEmpty(illegalbuilding_type)) {
                mType.setVisibility(View.GONE);
            } else {
                // Type "2" checks the house radio and leaves the radios enabled; any other
                // non-empty type locks them to the building type.
                if ("2".equals(illegalbuilding_type)) {
                    radioButton_house.setChecked(true);
                    this.illegalbuilding_type = "2";
                } else {
                    for (int i = 0; i < radioGroup_type.getChildCount(); i++) {
                        radioGroup_type.getChildAt(i).setEnabled(false);
                    }
                    radioButton_houseBuild.setChecked(true);
                    this.illegalbuilding_type = "1";
                }
            }
        }
        // Online, the doorplate's building owner is looked up and added.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
            getOwnerInfo();
        }
    }

    /**
     * Callers report what was chosen through the result code, so most branches switch on the
     * result code, not on the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // A QR scan (request 10) opens the doorplate list for the scanned text with
                // request 100.
                if (requestCode == 10) {
                    String path = data.getStringExtra("result");
                    if (StringUtils.isEmpty(path)) {
                        ToastUtils.showToast(mContext, "扫描内容为空");
                    } else {
                        Intent intent = new Intent(mContext, DoorplateListActivity.class);
                        // The first character of the trimmed scan is dropped before the lookup.
                        // Example: " Xabc " is sent as "abc".
                        intent.putExtra("address", data.getStringExtra("result").trim().substring(1));
                        intent.putExtra("where", "illegal");
                        startActivityForResult(intent, 100);
                    }
                }
                break;
            case 5:// 门牌选择回调
                selectDoorplate(data, false);
                break;
            case 3:// 房屋选择回调
                // A house selection clears the other ids, sets relate_type "3" and addressType 3,
                // then takes the house id, address, grid code and coordinates.
                house_id = "";
                housebuild_id = "";
                doorplate_id = "";
                relate_type = "3";

                addressType = 3;

                mGridCode = data.getStringExtra("gridCode");
                house_id = data.getStringExtra("house_id");
                mTextView_doorplate.setText(data.getStringExtra("address"));
                mTextView_address.setText(data.getStringExtra("address"));// 默认
                if (!StringUtils.isEmpty(data.getStringExtra("gz_x"))) {
                    address_x = Double.parseDouble(data.getStringExtra("gz_x"));
                    gz_x = address_x;
                }
                if (!StringUtils.isEmpty(data.getStringExtra("gz_y"))) {
                    address_y = Double.parseDouble(data.getStringExtra("gz_y"));
                }

                owner_name = data.getStringExtra("owner_name");
                owner_id_number = data.getStringExtra("owner_id_number");
                owner_id_type = data.getStringExtra("owner_id_type");

                SbssRecFollow vo = new SbssRecFollow();
                vo.setId(UUIDUtil.getUUID());
                vo.setName(owner_name);
                vo.setId_card_type(owner_id_type);
                vo.setId_number(owner_id_number);
                // The house owner is added when not already listed and not empty.
                if (!isExite(vo) && !isOwnerEmpty(vo)) {
                    mSbssRecFollowList.add(vo);
                    setPersonDate();
                }

                addressStr = data.getStringExtra("address");
                addressCode = data.getStringExtra("address_code");
                mType.setVisibility(View.VISIBLE);

                // Checking the house radio also runs onCheckedChanged, which builds the same owner
                // again; isExite blocks the repeat when the id number is non-empty.
                for (int i = 0; i < radioGroup_type.getChildCount(); i++) {
                    radioGroup_type.getChildAt(i).setEnabled(true);
                }
                radioButton_house.setChecked(true);
                illegalbuilding_type = "2";
                break;
            case 4://楼栋地址选择回调
                selectDoorplate(data, true);
                break;
            case 2:// 建筑物地址选择回调
                // addressType is set to 1 before setAddress, so checkData requires the picked
                // coordinate to be non-zero.
                addressType = 1;
                setAddress(data);
                break;
            case 101:
                mEditText_area.setText(data.getStringExtra("area"));
                break;
            case 1001:
                // The owner editor returns a person; a known id updates that owner, while a new
                // owner is rejected if its id number is already listed.
                SbssRecFollowVo recFollowVo = (SbssRecFollowVo) data.getSerializableExtra("person");
                SbssRecFollow followVo = new SbssRecFollow();
                followVo.setId(recFollowVo.getId());
                followVo.setId_card_type(recFollowVo.getId_card_type());
                followVo.setRelation(recFollowVo.getRelation());
                followVo.setId_number(recFollowVo.getId_number());
                if (isEdit(followVo)) {
                    addOwners(recFollowVo);
                } else if (!isExite(followVo)) {
                    addOwners(recFollowVo);
                } else {
                    ToastUtils.showToast(mContext, "已经存在相同证件号码的权属人");
                }
                break;
            case ARecognize.RESULT_CODE_OK://身份证扫描
                // An empty recognition result returns at once, without calling super.
                if (data == null || data.getExtras() == null) {
                    return;
                }

                IdCardVo idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");

                // Recognized values go into the id number, owner and address fields, when those
                // fields exist in the form.
                setDataToEdit("owner_id_number", idCardVo.getYmCardNo());
                setDataToEdit("property_owner", idCardVo.getYmName());
                setDataToEdit("native_address", idCardVo.getYmAddress());

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An owner counts as empty only when id number, id type and name are all empty; relation is
     * not considered.
     */
    private boolean isOwnerEmpty(SbssRecFollow vo) {
        if (StringUtils.isEmpty(vo.getId_number()) && StringUtils.isEmpty(vo.getId_card_type())
                && StringUtils.isEmpty(vo.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Updates every listed owner whose id matches, or appends the person under its own id when
     * none match, then redraws the list.
     */
    private void addOwners(SbssRecFollowVo recFollowVo) {
        SbssRecFollow vo = new SbssRecFollow();
        vo.setId_card_type(recFollowVo.getId_card_type());
        vo.setId_number(recFollowVo.getId_number());
        vo.setName(recFollowVo.getName());
        vo.setRelation(recFollowVo.getRelation());

        boolean flag = true;
        for (int i = 0; i < mSbssRecFollowList.size(); i++) {
            SbssRecFollow vo_temp = mSbssRecFollowList.get(i);
            if (vo_temp.getId().equals(recFollowVo.getId())) {
                mSbssRecFollowList.get(i).setId_number(recFollowVo.getId_number());
                mSbssRecFollowList.get(i).setName(recFollowVo.getName());
                mSbssRecFollowList.get(i).setId_card_type(recFollowVo.getId_card_type());
                mSbssRecFollowList.get(i).setRelation(recFollowVo.getRelation());
                flag = false;
            }
        }

        if (flag) {
            vo.setId(recFollowVo.getId());
            mSbssRecFollowList.add(vo);
        }
        setPersonDate();
    }

    /**
     * Row view references; each row keeps its holder as a tag, and the rows are rebuilt on every
     * redraw.
     */
    class ViewHolder {
        TextView name;
        TextView id_number;
        TextView card_type;
        TextView identity;
        ImageView update;
        ImageView delete;
    }

    /**
     * Clears and redraws one row per owner, in list order.
     */
    private void setPersonDate() {
        ll_owner_info.removeAllViews();
        for (int i = 0; i < mSbssRecFollowList.size(); i++) {
            final SbssRecFollow vo = mSbssRecFollowList.get(i);
            ViewHolder holder = new ViewHolder();
            View view = (LayoutInflater.from(mContext)).inflate(
                    R.layout.com_list_sbss_illegal_building_owners, null);
            holder.name = (TextView) view
                    .findViewById(R.id.list_sbss_rec_follow_name);
            holder.id_number = (TextView) view
                    .findViewById(R.id.list_sbss_rec_follow_ID_card);
            holder.card_type = (TextView) view
                    .findViewById(R.id.list_sbss_rec_follow_card_type);
            holder.identity = (TextView) view
                    .findViewById(R.id.list_sbss_rec_follow_identity);
            holder.delete = (ImageView) view
                    .findViewById(R.id.list_sbss_rec_follow_delete);
            holder.update = (ImageView) view
                    .findViewById(R.id.list_sbss_rec_follow_update);
            view.setTag(holder);

            holder.id_number.setText(vo.getId_number());
            holder.name.setText(vo.getName());
            // The id type is shown by its "illegal_owner_id_type" dictionary name; an unknown code
            // leaves the text blank.
            if (!StringUtils.isEmpty(vo.getId_card_type())) {
                SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("illegal_owner_id_type", vo.getId_card_type());
                if (selectionItem != null) {
                    holder.card_type.setText(selectionItem.getName());
                }
            }
            if (!StringUtils.isEmpty(vo.getRelation())) {
                // The relation holds codes joined by "-"; each is looked up in
                // "illegal_owner_identity" and the names are joined by commas. Example "1-3" shows
                // both names, and unknown codes are skipped.
                String[] relations = vo.getRelation().split("-");
                String relation = "";
                for (String str : relations) {
                    SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("illegal_owner_identity", str);
                    if (selectionItem != null) {
                        if (StringUtils.isEmpty(relation)) {
                            relation = selectionItem.getName();
                        } else {
                            relation += "," + selectionItem.getName();
                        }
                    }
                }
                holder.identity.setText(relation);
            } else {
                // Owners without a relation have that field hidden.
                holder.identity.setVisibility(View.GONE);
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder customBuilder = new AlertDialog.Builder(
                            mContext);
                    customBuilder.setMessage("是否删除权属人信息?");
                    customBuilder.setTitle("提示");
                    customBuilder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // After confirmation, the row's own object is removed and the
                                    // list redrawn.
                                    mSbssRecFollowList.remove(vo);
                                    setPersonDate();
                                }

                            });
                    customBuilder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    customBuilder.create().show();
                }
            });

            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SbssIllegalBuildingAddOwnerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("person", SbssRecFollowVo.fromEntity(vo));
                    intent.putExtras(bundle);
                    // Editing opens the owner editor with type "0" and the owner's id, so the 1001
                    // result updates that entry.
                    intent.putExtra("type", "0");
                    startActivityForResult(intent, 100);
                }
            });
            ll_owner_info.addView(view);
        }
    }

    /**
     * Loaded record, column name to value; empty for a new record.
     */
    Map<String, String> mPopulation = new HashMap<String, String>();
    /**
     * Result row of the last owner lookup.
     */
    Map<String, String> mOwnerInfo = new HashMap<String, String>();

    /**
     * Looks up the building owner for doorplate_id and adds it to the owner list.
     */
    private void getOwnerInfo() {
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                @Override
                protected void working() {
                    Map<String, String> qryParamMap = new HashMap<String, String>();
                    qryParamMap.put("doorplateId", doorplate_id);
                    String json = GSONUtils.objToJson(qryParamMap);
                    try {
                        List<Map<String, String>> popuList = null;
                        // The "qryRelatedHouseBuild" query runs in the background by doorplateId.
                        HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(json,
                                "qryRelatedHouseBuild");
                        if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                            sendMessage(false);
                            return;
                        }
                        popuList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                                .create().fromJson(httpVo.getData(),
                                        new TypeToken<List<Map<String, String>>>() {
                                        }.getType());
                        // Only a single result row is used; zero or several rows give an empty
                        // map, which builds an empty owner that is then skipped.
                        if (popuList != null && popuList.size() == 1) {
                            mOwnerInfo = popuList.get(0);
                        } else {
                            mOwnerInfo = new HashMap<String, String>();
                        }

                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                        return;
                    }
                    sendMessage(true);
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // The owner comes from property_owner, agent_id_type and agent_id_number, with
                    // a fresh UUID.
                    SbssRecFollow vo = new SbssRecFollow();
                    vo.setId(UUIDUtil.getUUID());
                    vo.setName(mOwnerInfo.get("property_owner"));
                    vo.setId_card_type(mOwnerInfo.get("agent_id_type"));
                    vo.setId_number(mOwnerInfo.get("agent_id_number"));

                    // An owner whose id number is already listed is not added again.
                    if (isExite(vo)) {
                        return;
                    }

                    if (!isOwnerEmpty(vo)) {
                        mSbssRecFollowList.add(vo);
                        setPersonDate();
                    }
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                }
            }.show();
        } else {
            // The local branch takes the first matching building row.
            List<SbssHouseBuildingListVo> listVo = SbssHouseBuildDao.getInstance().queryHouseBuildListBySQL(
                    doorplate_id);

            if (listVo != null && listVo.size() > 0) {
                SbssRecFollow vo = new SbssRecFollow();
                vo.setId(UUIDUtil.getUUID());
                vo.setName(listVo.get(0).getProperty_owner());
                vo.setId_card_type(listVo.get(0).getAgent_id_type());
                vo.setId_number(listVo.get(0).getAgent_id_number());
                if (isExite(vo)) {
                    return;
                }
                if (!isOwnerEmpty(vo)) {
                    mSbssRecFollowList.add(vo);
                    setPersonDate();
                }
            }
        }
    }

    /**
     * Looks up the owner of the building that contains house_id and adds it to the owner list.
     */
    private void getDongOwnerInfo() {
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                @Override
                protected void working() {
                    Map<String, String> qryParamMap = new HashMap<String, String>();
                    qryParamMap.put("id", house_id);
                    String json = GSONUtils.objToJson(qryParamMap);
                    try {
                        List<Map<String, String>> popuList = null;
                        // Online, "qryHousebuildByHouseId" is queried and its first row used; the
                        // id number is read from owner_id_number here, not from agent_id_number.
                        HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(json,
                                "qryHousebuildByHouseId");
                        if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                            sendMessage(false);
                            return;
                        }
                        popuList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                                .create().fromJson(httpVo.getData(),
                                        new TypeToken<List<Map<String, String>>>() {
                                        }.getType());
                        if (popuList != null && popuList.size() > 0) {
                            mOwnerInfo = popuList.get(0);
                        } else {
                            mOwnerInfo = new HashMap<String, String>();
                        }

                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                        return;
                    }
                    sendMessage(true);
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    SbssRecFollow vo = new SbssRecFollow();
                    vo.setId(UUIDUtil.getUUID());
                    vo.setName(mOwnerInfo.get("property_owner"));
                    vo.setId_card_type(mOwnerInfo.get("agent_id_type"));
                    vo.setId_number(mOwnerInfo.get("owner_id_number"));

                    if (isExite(vo)) {
                        return;
                    }

                    if (!isOwnerEmpty(vo)) {
                        mSbssRecFollowList.add(vo);
                        setPersonDate();
                    }
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                }
            }.show();
        } else {
            // Offline, the house record gives the building id, and the building record gives the
            // owner.
            SbssHouseForm form = SbssHouseDao.getInstance().getSbssHouseByID(house_id);
            if (form != null) {
                String houseBuild_id = form.getHouseBuild_id();
                if (!StringUtils.isEmpty(houseBuild_id)) {
                    SbssHousebuildForm build = SbssHouseBuildDao.getInstance().getSbssHouseByID(houseBuild_id);
                    if (build == null) {
                        return;
                    }
                    SbssRecFollow vo = new SbssRecFollow();
                    vo.setId(UUIDUtil.getUUID());
                    vo.setName(build.getProperty_owner());
                    vo.setId_card_type(build.getAgent_id_type());
                    vo.setId_number(build.getAgent_id_number());

                    if (isExite(vo)) {
                        return;
                    }

                    if (!isOwnerEmpty(vo)) {
                        mSbssRecFollowList.add(vo);
                        setPersonDate();
                    }
                }
            }

        }
    }

    /**
     * Owners shown on screen, checked by checkOwnerData and checkData, and joined into the owner
     * columns by getEditTextData.
     */
    private List<SbssRecFollow> mSbssRecFollowList = new ArrayList<SbssRecFollow>();

    /**
     * True when a listed owner has the same non-empty id number; an input with an empty id number
     * never matches.
     */
    private Boolean isExite(SbssRecFollow vo_in) {
        for (SbssRecFollow vo : mSbssRecFollowList) {
            if (!StringUtils.isEmpty(vo_in.getId_number())) {
                if (vo_in.getId_number().equals(vo.getId_number())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a listed owner has the same non-empty id.
     */
    private Boolean isEdit(SbssRecFollow vo_in) {
        for (SbssRecFollow vo : mSbssRecFollowList) {
            if (!StringUtils.isEmpty(vo_in.getId())) {
                if (vo_in.getId().equals(vo.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies a map-picked point: clears every link and the link type, hides the type radios, and
     * takes the coordinates, defaulting to 0.
     */
    private void setAddress(Intent data) {
        house_id = "";
        housebuild_id = "";
        doorplate_id = "";
        illegalbuilding_type = "";
        relate_type = "";
        mType.setVisibility(View.GONE);
        // gz_x follows the picked x, so checkData passes once the point is non-zero.
        address_x = data.getDoubleExtra("eventx", 0);
        address_y = data.getDoubleExtra("eventy", 0);
        gz_x = address_x;
        addressStr = data.getStringExtra("mEventAddress");
        mTextView_address.setText(addressStr);
        mTextView_address.setEnabled(true);
        // The doorplate row shows the raw coordinates, such as "X:1.5 , Y:2.5".
        mTextView_doorplate.setText("X:" + address_x + " , Y:" + address_y);

        // The grid code for the picked point is fetched in the background.
        new GetGridCodeTask().execute();
    }

    /**
     * Finds the grid of the nearest point at the default grid level and, on success with at least
     * one row, replaces mGridCode; otherwise mGridCode stays as it was.
     */
    public class GetGridCodeTask extends AsyncTask<String, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog1 = new ProgressDialog(mContext);
            mProgressDialog1.setMessage("正在获取地址所属网格...");
            mProgressDialog1.setCancelable(false);
            mProgressDialog1.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            HttpPageVo httpPageVo = null;
            try {
                Map<String, String> qryParamMap = new HashMap<String, String>();
                // Point and level are sent as strings.
                qryParamMap.put("pointX", address_x + "");
                qryParamMap.put("pointY", address_y + "");
                qryParamMap.put("grade", AppConfig.DEFAULT_GRID_LEVEL + "");

                String json = GSONUtils.objToJson(qryParamMap);
                httpPageVo = EvaluateBll.getComDbByQueryParam(json, "qryCpNearestPoint");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return httpPageVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            mProgressDialog1.dismiss();
            // A null result from an AppException, or a failed response, leaves mGridCode
            // unchanged.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> dataList = null;

                dataList = gson.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                if (dataList.size() > 0) {

                    mGridCode = dataList.get(0).get("grid_code");
                }
            }
        }
    }

    /**
     * Finds the grid containing the located point and stores it in mGridCode_locate for the
     * address list.
     */
    public class GridCodeTask extends AsyncTask<String, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            HttpPageVo httpPageVo = null;
            try {
                Map<String, String> qryParamMap = new HashMap<String, String>();
                qryParamMap.put("pointX", address_x + "");
                qryParamMap.put("pointY", address_y + "");
                // The current grid code is sent together with the point.
                qryParamMap.put("gridCode", mGridCode);

                String json = JSONUtill.ObjToJson(qryParamMap);

                httpPageVo = EvaluateBll.getComDbByQueryParam(json, "getGridcodeByPoint");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return httpPageVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> dataList = null;
                dataList = gson.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // An empty result falls back to mGridCode; a failed call leaves mGridCode_locate
                // unchanged.
                if (dataList.size() > 0) {
                    mGridCode_locate = dataList.get(0).get("grid_code");
                } else {
                    mGridCode_locate = mGridCode;
                }
            }
        }
    }

    /**
     * Sends an attachment delete; params[0] is the JSON body and params[1] the call name.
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
            HttpBasicVo resultVo = null;
            try {
                // The request goes through EvaluateBll.insertData with the user id.
                resultVo = EvaluateBll.insertData(params[0], params[1], user.getId());
            } catch (AppException e) {
                e.printStackTrace();
                resultVo = new HttpBasicVo();
                resultVo.setResponseCode(HttpBasicVo.FAIL);
                resultVo.setResponseDesc(e.getMessage());
            }

            return resultVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // Only a successful response removes mGalleryItem from the gallery; otherwise a
            // network error toast is shown.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                if (mGalleryItem != null) {
                    mGallerybeforeCtl.deletefile(mGalleryItem);
                }
            } else {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试！");

            }
        }
    }

    /**
     * Writes a value into the dynamic field for dataType; unknown or empty column names do
     * nothing.
     */
    private void setDataToEdit(String dataType, String value) {
        if (StringUtils.isEmpty(dataType)) {
            return;
        }
        // Empty-start fields are searched first, then fields that started with a value.
        View view = mNullHouseView.get(dataType);
        if (view == null) {
            view = mAllHouseView.get(dataType);
        }
        if (view == null) {
            return;
        }
        UIHelper.setViewContent(view, value);
    }

    /**
     * Unregisters from EventBus, matching the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
