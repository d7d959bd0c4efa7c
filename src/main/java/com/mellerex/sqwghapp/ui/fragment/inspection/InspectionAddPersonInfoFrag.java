/*
 * Shows and collects the details of one person checked during an inspection: identity fields,
 * contacts, a head photo, a person attachment gallery, suspicious-item checkboxes and
 * suspicious-item photos. In add mode the form can be prefilled from an IdCardVo. In edit mode the
 * saved record, its attachments and its item types are read from local DAOs on a worker thread and
 * applied on the UI thread through a Handler. Entering a full resident ID number, leaving the
 * number field, or saving while that field has focus starts an AddPopuAsyncTask lookup through
 * InspectPopulationBLL; a found record can replace the form contents and its id. The host activity
 * reads the form through judgeData, getEditTextData, getInspectPopAddVo and uploadFile, and
 * judgeData can hand the final submit over to the lookup task.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.InspectPopulationBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.dao.inspection.InspectPopDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordPopRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectSuspiciousItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopAddListVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPersonInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectSuspiciousItemInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionAddPersonInfoActivity;
import com.mellerex.sqwghapp.ui.widget.InspectionTypeItem;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.PicTakeLin;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnCheckedChangeListener so that each suspicious-item checkbox row can report its
 * changes back to this fragment.
 */
public class InspectionAddPersonInfoFrag extends BaseUIFragmentForV4 implements CompoundButton.OnCheckedChangeListener {

    /**
     * Root view inflated in onCreateView; every findViewById in initView and loadfileupUi searches
     * inside it.
     */
    private View mView;

    /**
     * Each row container holds children with the shared ids item_name, item_content or
     * item_spinner, and item_sign, so the same id is looked up inside each row to reach that row's
     * own label, input or marker.
     */
    private View mInspection_add_person_info_name; // 姓名
    private View mInspection_add_person_info_oldname; // 曾用名
    private View mInspection_add_person_info_ID_card_type; // 证件类型
    private View mInspection_add_person_info_ID_number; // 证件号码
    private View mInspection_add_person_info_sex; // 性别
    private View mInspection_add_person_info_nation; // 民族
    private View mInspection_add_person_info_hukou_detail;// 户口地址
    private View mInspection_add_person_info_birth; // 出生日期
    private View mInspection_add_person_info_address; // 现住址
    private View mInspection_add_person_info_servicelocation; // 服务处所
    private View mInspection_add_person_info_phone; // 电话
    private View mInspection_add_person_info_qq; // QQ
    private View mInspection_add_person_info_wechat; // 微信号
    private View mInspection_add_person_info_bankaccount; // 银行账号
    private View mPopu_add_baseinfo_contact;

    // 可疑物品(多选框)
    private LinearLayout mSuspicious_objects_item_lin;
    private LinearLayout mSuspicious_objects_imgs; // 随身可疑物品
    private EditText mEditText_name;
    private EditText mEditText_oldname;
    private Spinner mSpinner_sex;
    private Spinner mSpinner_nation;
    private Spinner mSpinner_education;
    private EditText mEditText_ID_number;
    private EditText mEditText_birth; // 出生日期
    private EditText mEditText_hukou_detail; // 户籍地
    private EditText mEditText_address; // 现住址
    private EditText mEditText_servicelocation; // 服务处所

    private EditText mEditText_foreign_contact;
    private EditText mEditText_occupation;
    private EditText mEditText_mobile;
    private EditText mEditText_phone;
    private EditText mEditText_qq;
    private EditText mEditText_wechat;
    private EditText mEditText_bankaccount;// 银行账号
    private ImageView mImage_Head;// 头像
    private FrameLayout mImage_Head_layout;// 头像

    /**
     * Local head photo path passed to setIdCardInfo; while it is empty no head image is decoded.
     */
    private String mHeadImagePathString = "";

    private Spinner mSpinner_ID_card_type; // 证件类型
    /**
     * The ID number text watcher refuses input while this is empty, and checks the resident ID
     * pattern only when it equals AppConfig.ID_CARD_NUMBER, so it must be set before a number is
     * written into the field from code.
     */
    private String mID_card_type_code; // 当前选中的证件类型编码

    private Calendar mCalendar;
    private DatePickerDialog mDialog;

    private ProgressDialog mProgressDialog;
    private PicTakeLin mPicTakeLin;
    private BitmapManager mBitmapManager = null;

    /**
     * Last number sent for lookup by the focus listener or by judgeData; either one starts a new
     * lookup only when the field text differs from it.
     */
    private String mBefore_Number = "";
    private Context mContext;

    private static final String ID_CARD_TYPE = "id_card_type"; // 证件类型
    private static final String PARAM_ITEM_TYPE_CODE = "item_type"; // 可疑物品类型
    private List<SelectionItem> mID_card_type_ListItem; // 证件类型

    private Handler handler;
    public static final int UPDATE_SUCCESS = 2;

    /**
     * Passed as the otherinfo target type on every entry built by both upload builders.
     */
    public final static String INSPECTION_PERSON_IMG = "inspection_person";
    /**
     * Person attachment gallery list: loadfileupUi starts it with the add tile and initContentData
     * appends saved person_photo files after that tile.
     */
    private List<GalleryItem> mPersonAttaList = null;// 人员附件

    /**
     * Photos shown by mPicTakeLin; initContentData appends saved item_photo files to it.
     */
    private List<GalleryItem> mGirdList = null;

    private List<SelectionItem> mSex_ListItem;
    private List<SelectionItem> mNation_ListItem;
    private List<SelectionItem> mItemType_SelectionItem;
    private List<InspectSuspiciousItemInfo> mItemInfos;
    /**
     * Holds the checkbox rows in the same order they were added to mSuspicious_objects_item_lin,
     * so index j here and child j of that layout are the same row while the layout has no other
     * children.
     */
    private ArrayList<InspectionTypeItem> mInspection_type_item_list;

    /**
     * Last number the text watcher sent for lookup; it is kept apart from mBefore_Number, so each
     * guard only suppresses repeats coming from its own path.
     */
    private String mIdNumber = "";
    private IdCardVo idCardVo;

    private DatePickerDialog datePickDialog;
    private int mYear_birth, mMonth_birth, mDay_birth; // 出生年月日
    /**
     * Same value as Activity.RESULT_OK.
     */
    private static final int RESULT_OK = -1;

    private GalleryController mGalleryCtl = null;
    private GridView mGridView = null;

    private SysUser user;
    private ProgressDialog mAddProgressDialog;
    /**
     * Set to true by every text change in the ID number field.
     */
    private boolean tag_no_fist_time;
    private String houseUnitCode;
    /**
     * Record id used by getEditTextData, where an empty value makes a new UUID; setVoInfo replaces
     * it with the id of a record found by ID number.
     */
    private String popId;
    /**
     * Key under which the saved attachments and suspicious items of the record are read in edit
     * mode.
     */
    private String mRelatedId;
    /**
     * A field rather than a local: uploadFile appends to it on every call and does not clear it,
     * so it holds the entries of every call so far.
     */
    private ArrayList<FileUploadVo> attaList = new ArrayList<FileUploadVo>();
    private List<InspectAttaInfo> mAttaInfos;
    /**
     * Created empty in onCreateView and handed as is to the VO built by getInspectPopAddVo.
     */
    private List<String> attaIds;
    /**
     * Remarks of the suspicious-item photos, one entry per photo that has a path, in strip order,
     * with "" for a blank remark; each uploadFileEx pass appends to it.
     */
    private ArrayList<String> mRemarks = new ArrayList<>();

    private InspectRecordPersonInfo mPopInfo;
    private BasePopulationVo edit_population;
    public static final int STATUS_ADD = 0; // 新增状态
    public static final int STATUS_EDIT = 1; // 编辑状态
    public static final String ARG_PARAM_STATUS = "status";
    private static final String ARG_PARAM_POPU_TYPE = "type";
    private static final String ARG_PARAM_POPU_ID = "PopulationID";
    private static final String ARG_PARAM_IDCARD_VO = "icCardVo";
    private static final String ARG_PARAM_RELATER_ID = "Related_id";
    /**
     * STATUS_ADD or STATUS_EDIT; with STATUS_EDIT onCreateView loads the saved record.
     */
    private int status; // 0为新增，1为编辑
    private JSONObject otherInfo;

    /**
     * Stores the arguments in a Bundle so they survive fragment recreation, and onCreate reads
     * them back under the same keys. The IdCardVo goes in as Serializable and may be null, in
     * which case onActivityCreated prefills nothing.
     */
    public static InspectionAddPersonInfoFrag newInstance(int status, String popid,
            IdCardVo icCardVo, String relatedId) {
        InspectionAddPersonInfoFrag fragment = new InspectionAddPersonInfoFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_POPU_ID, popid);
        args.putString(ARG_PARAM_RELATER_ID, relatedId);
        args.putSerializable(ARG_PARAM_IDCARD_VO, icCardVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments status stays 0, which is STATUS_ADD, and popId, mRelatedId and
        // idCardVo stay null.
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            popId = getArguments().getString(ARG_PARAM_POPU_ID);
            mRelatedId = getArguments().getString(ARG_PARAM_RELATER_ID);
            idCardVo = (IdCardVo) getArguments().getSerializable(ARG_PARAM_IDCARD_VO);
        }
        mContext = getActivity();
        // The loading drawable is decoded once here and given to BitmapManager as its placeholder
        // bitmap.
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        mView = inflater.inflate(R.layout.frag_inspection_add_person_info, container,
                false);

        // Login user read from the application object at view creation.
        user = ((AppContext) getActivity().getApplication()).getLoginInfo();

        attaIds = new ArrayList<>();

        // The order matters: initView finds the rows and inputs that loadfileupUi, initNameData
        // and initSpinnerContent use, and initSpinnerContent must have built the option lists and
        // checkbox rows before the result of loadPopuEntity is applied to them.
        initView();
        loadfileupUi(mView);
        initNameData();
        initSpinnerContent();
        if (status == InspectionAddPersonInfoFrag.STATUS_EDIT) {
            loadPopuEntity();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created on the main thread, so messages sent from the loadPopuEntity worker are handled
        // on the UI thread, where views may be written. The dismissal below closes whichever
        // dialog mProgressDialog holds at that moment.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // msg.obj carries the loaded person record; when it is null the fields stay as
                // they are and only the dialog closes.
                if (msg.obj != null) {
                    if (mPopInfo != null) {
                        initContentData();
                    }
                } else if (msg.what == 1) {
                }
            }
        };

        // The birth field is not focusable (see initEditText), so a click is the only way in, and
        // the picker opens preset to today.
        mEditText_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                datePickDialog = new DatePickerDialog(mContext,
                        AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int year,
                                    int month, int day) {
                                mYear_birth = year;
                                mMonth_birth = month;
                                mDay_birth = day;
                                // DatePicker months count from 0, so 1 is added, and month and day
                                // are padded to two digits: month index 0 and day 4 become "01"
                                // and "04", giving the yyyy-MM-dd shape that setIdCardInfo also
                                // produces.
                                mEditText_birth.setText(new StringBuilder()
                                        .append(mYear_birth).append("-")
                                        .append((mMonth_birth + 1) < 10 ? "0"
                                                + (mMonth_birth + 1) : (mMonth_birth + 1))
                                        .append("-")
                                        .append((mDay_birth < 10) ? "0" + mDay_birth : mDay_birth));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
                datePickDialog.show();
            }
        });

        mSpinner_ID_card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The spinner position indexes mID_card_type_ListItem because the adapter was
                    // built from that list; the catch covers a position or code that is not there.
                    mID_card_type_code = mID_card_type_ListItem.get(position).getCode();
                    // Leaving the resident ID type clears any pattern error the watcher set, since
                    // numbers of other types are not checked.
                    if (!mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
                        // 改成非身份证
                        mEditText_ID_number.setError(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 限制输入字符数
        mEditText_ID_number.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)
        });
        // onTextChanged runs for typing and for every setText on the field, including those in
        // initContentData, setIdCardInfo and setVoInfo, so filling the form from code can itself
        // start a lookup.
        mEditText_ID_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                tag_no_fist_time = true;
                // Without a type the text is cleared; that setText runs this method again with
                // empty text, which shows the toast again but clears nothing more because the
                // length is 0.
                if (StringUtils.isEmpty(mID_card_type_code)) {
                    ToastUtils.showToast(mContext, "请选择证件类型");
                    if (s.toString().length() > 0) {
                        mEditText_ID_number
                                .setText("");
                    }
                    return;
                }
                // 只有当输入身份证
                if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
                    // Seventeen digits then a digit or X; with the 18-character length filter this
                    // accepts only a complete number, so partial input shows the error and returns
                    // before any lookup starts.
                    String pattern = "^(\\d{17})(X|[0-9])$";
                    if (!s.toString().matches(pattern)) {
                        mEditText_ID_number
                                .setError("请输入正确格式的身份证号，\n例如，52263519830114890X");
                        mEditText_ID_number.requestFocus();
                        return;
                    }
                    String number = mEditText_ID_number.getText()
                            .toString();
                    // Skips a second lookup when the same number is set again, for example when
                    // setVoInfo writes back the number that was just looked up.
                    if (mIdNumber.equals(number)) {
                        return;
                    }
                    mIdNumber = number;
                    // An empty tag marks a lookup made while editing: a found record fills the
                    // form and nothing is submitted.
                    new AddPopuAsyncTask().execute(new String[]{number, ""});
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditText_ID_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("onFocus", hasFocus + "");
                // On leaving the field, any change since the last focus or save lookup starts a
                // lookup with an empty tag, whatever the ID type and whether or not the text
                // matched the pattern.
                if (!hasFocus) {
                    if (!mBefore_Number.equals(
                            mEditText_ID_number.getText().toString())) {
                        mBefore_Number = mEditText_ID_number.getText()
                                .toString();
                        new AddPopuAsyncTask().execute(
                                new String[]{mEditText_ID_number.getText().toString(), ""});
                    }
                }
            }
        });

        // 头像
        mImage_Head_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offers camera or gallery for the head photo.
                selectPhoto();
            }
        });

        // Prefills from the card data given to newInstance; mHeadImagePathString is still empty at
        // this point, so this call shows no head photo.
        if (idCardVo != null) {
            setIdCardInfo(idCardVo, mHeadImagePathString);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera capture in selectPhoto is started through the host activity, so its result
        // goes to the activity; this override only passes through to super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*******************
     * 初始化View部分
     ***************************/
    private void initView() {
        // Row containers are found first because initEditText and initSpinner search inside them.
        mImage_Head_layout = (FrameLayout) mView
                .findViewById(R.id.inspection_add_person_info_head_photo_layout);
        mImage_Head = (ImageView) mView.findViewById(R.id.inspection_add_person_info_head_photo);
        mInspection_add_person_info_name = mView
                .findViewById(R.id.inspection_add_person_info_name);
        mInspection_add_person_info_oldname = mView
                .findViewById(R.id.inspection_add_person_info_oldname);
        mInspection_add_person_info_ID_card_type = mView
                .findViewById(R.id.inspection_add_person_info_ID_card_type);
        mInspection_add_person_info_ID_number = mView
                .findViewById(R.id.inspection_add_person_info_ID_number);
        mInspection_add_person_info_sex = mView
                .findViewById(R.id.inspection_add_person_info_sex);
        mInspection_add_person_info_nation = mView
                .findViewById(R.id.inspection_add_person_info_nation);
        mInspection_add_person_info_hukou_detail = mView
                .findViewById(R.id.inspection_add_person_info_hukou_detail);
        mInspection_add_person_info_birth = mView
                .findViewById(R.id.inspection_add_person_info_birth);
        mInspection_add_person_info_address = mView
                .findViewById(R.id.inspection_add_person_info_address);
        mInspection_add_person_info_servicelocation = mView
                .findViewById(R.id.inspection_add_person_info_servicelocation);
        mInspection_add_person_info_phone = mView
                .findViewById(R.id.inspection_add_person_info_phone);
        mInspection_add_person_info_qq = mView
                .findViewById(R.id.inspection_add_person_info_qq);
        mInspection_add_person_info_wechat = mView
                .findViewById(R.id.inspection_add_person_info_wechat);
        mInspection_add_person_info_bankaccount = mView
                .findViewById(R.id.inspection_add_person_info_bankaccount);

        //可疑物品(多选框)
        mSuspicious_objects_item_lin = (LinearLayout) mView
                .findViewById(R.id.suspicious_objects_item_lin);
        //可疑物品照片
        mSuspicious_objects_imgs = (LinearLayout) mView
                .findViewById(R.id.suspicious_objects_content);
        initEditText();
        initSpinner();

        // 随身可疑物品照片
        mGirdList = new ArrayList<>();
        // PicTakeLin is given mGirdList; initContentData appends saved item photos to that list
        // and uploadFileEx reads the strip's list back through getmImgList.
        mPicTakeLin = new PicTakeLin(InspectionAddPersonInfoFrag.this,
                mGirdList, mContext);
        mPicTakeLin.setTitleAndColor("随身可疑物品照片", Color.WHITE);
        mSuspicious_objects_imgs.addView(mPicTakeLin);

    }

    /**
     * Each input is found by the shared id item_content inside its own row, which is why the rows
     * must already be assigned.
     */
    private void initEditText() {
        mEditText_name = (EditText) mInspection_add_person_info_name
                .findViewById(R.id.item_content);
        mEditText_oldname = (EditText) mInspection_add_person_info_oldname
                .findViewById(R.id.item_content);
        mEditText_ID_number = (EditText) mInspection_add_person_info_ID_number
                .findViewById(R.id.item_content);
        mEditText_hukou_detail = (EditText) mInspection_add_person_info_hukou_detail
                .findViewById(R.id.item_content);
        mEditText_birth = (EditText) mInspection_add_person_info_birth
                .findViewById(R.id.item_content);
        mEditText_birth.setHint("请选择");
        // Not focusable so no keyboard opens; the value comes only from the date picker opened on
        // click.
        mEditText_birth.setFocusable(false);
        mEditText_birth.setBackgroundResource(R.drawable.spinner_background_arrow);
        mEditText_address = (EditText) mInspection_add_person_info_address
                .findViewById(R.id.item_content);
        mEditText_servicelocation = (EditText) mInspection_add_person_info_servicelocation
                .findViewById(R.id.item_content);
        mEditText_phone = (EditText) mInspection_add_person_info_phone
                .findViewById(R.id.item_content);
        mEditText_qq = (EditText) mInspection_add_person_info_qq
                .findViewById(R.id.item_content);
        mEditText_wechat = (EditText) mInspection_add_person_info_wechat
                .findViewById(R.id.item_content);
        mEditText_bankaccount = (EditText) mInspection_add_person_info_bankaccount
                .findViewById(R.id.item_content);
    }

    private void initSpinner() {
        mSpinner_ID_card_type = (Spinner) mInspection_add_person_info_ID_card_type
                .findViewById(R.id.item_spinner);
        mSpinner_sex = (Spinner) mInspection_add_person_info_sex.findViewById(R.id.item_spinner);
        mSpinner_nation = (Spinner) mInspection_add_person_info_nation
                .findViewById(R.id.item_spinner);

    }

    private void initSpinnerContent() {
        // Options come from the local system parameter table by code, and the same lists later map
        // codes to spinner positions, so they must be the lists the spinners were bound with.
        mID_card_type_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(ID_CARD_TYPE);
        mSex_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
        mNation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("nation");
        mItemType_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_ITEM_TYPE_CODE);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_ID_card_type,
                mID_card_type_ListItem, mContext, true);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_sex, mSex_ListItem, mContext, true);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_nation, mNation_ListItem, mContext,
                true);

        /**
         * 可疑物品--多选框
         */
        addInspectionTypeView(mItemType_SelectionItem);
    }

    /**
     * Always replaces mInspection_type_item_list, so after a null input it is an empty list rather
     * than null. Each parameter becomes one checkbox row numbered from 1, wired to this fragment,
     * and added to the list and the layout in the same order.
     */
    private void addInspectionTypeView(List<SelectionItem> mItemType_SelectionItem2) {
        mInspection_type_item_list = new ArrayList<InspectionTypeItem>();
        if (mItemType_SelectionItem2 == null) {
            return;
        } else {
            if (mItemType_SelectionItem2.size() > 0) {
                for (int i = 0; i < mItemType_SelectionItem2.size(); i++) {
                    InspectionTypeItem obj = new InspectionTypeItem(mContext,
                            mItemType_SelectionItem2.get(i), (i + 1));
                    obj.setmListener(this);
                    mInspection_type_item_list.add(obj);
                    mSuspicious_objects_item_lin.addView(obj);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on every check change of the rows and returns at once when no rows were built.
        if (mInspection_type_item_list == null) {
            return;
        }
        if (mInspection_type_item_list.size() <= 0) {
            return;
        } else {
            for (int i = 0; i < mInspection_type_item_list.size(); i++) {
                mInspection_type_item_list.get(i).getResult().equals("1");
            }
        }

    }

    private void initNameData() {
        // Writes each row's label into its item_name view; setViewNameConfig and setSpinnerConfig
        // do the same thing and leave the label unchanged for null text.
        setViewNameConfig(mInspection_add_person_info_name, "姓名");
        setViewNameConfig(mInspection_add_person_info_oldname, "曾用名");
        setSpinnerConfig(mInspection_add_person_info_ID_card_type, "证件类型");
        setViewNameConfig(mInspection_add_person_info_ID_number, "证件号码");
        setSpinnerConfig(mInspection_add_person_info_sex, "性别");
        setSpinnerConfig(mInspection_add_person_info_nation, "民族");
        setViewNameConfig(mInspection_add_person_info_hukou_detail, "户籍地址");
        setViewNameConfig(mInspection_add_person_info_birth, "出生日期");
        setViewNameConfig(mInspection_add_person_info_address, "现住址");
        setViewNameConfig(mInspection_add_person_info_servicelocation, "服务处所");
        setViewNameConfig(mInspection_add_person_info_phone, "电话");
        setViewNameConfig(mInspection_add_person_info_qq, "QQ");
        setViewNameConfig(mInspection_add_person_info_wechat, "微信");
        setViewNameConfig(mInspection_add_person_info_bankaccount, "银行账号");
        setNessaryInvisible();
    }

    private void setViewNameConfig(View view, String text) {
        TextView mLabelView = (TextView) view.findViewById(R.id.item_name);
        if (text != null) {
            mLabelView.setText(text);
        }
    }

    private void setSpinnerConfig(View view, String text) {
        TextView mLabelView = (TextView) view.findViewById(R.id.item_name);
        if (text != null) {
            mLabelView.setText(text);
        }
    }

    /**
     * Hides the item_sign marker on seven rows, none of which judgeData requires.
     */
    private void setNessaryInvisible() {
        ((TextView) mInspection_add_person_info_oldname.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mInspection_add_person_info_address.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mInspection_add_person_info_servicelocation.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mInspection_add_person_info_phone.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mInspection_add_person_info_qq.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mInspection_add_person_info_bankaccount.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mInspection_add_person_info_wechat.findViewById(R.id.item_sign)).setVisibility(
                View.INVISIBLE);
    }

    /*********************
     * 进行判断数据齐全 点击保存与提交按钮
     ******************************/
    public boolean judgeData() {
        // Checks run in a fixed order and stop at the first gap, so only one error shows at a
        // time; name, ID number and birth get an inline error and focus, hukou address only a
        // toast.
        if (StringUtils.isEmpty(mEditText_name.getText().toString())) {
            mEditText_name.setError(getString(R.string.error_null_popu_name));
            mEditText_name.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_ID_number.getText().toString())) {
            mEditText_ID_number.setError(getString(R.string.error_null_popu_ID_number));
            mEditText_ID_number.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_birth.getText().toString())) {
            mEditText_birth.setError(getString(R.string.error_null_popu_birth));
            mEditText_birth.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_hukou_detail.getText().toString())) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_hukou_detail));
            return false;
        }
        // While the ID field still has focus its blur lookup has not run, so a changed number is
        // looked up here with tag "t" and false is returned; the task then submits through the
        // host activity or asks the user, so false here does not mean the data is invalid. An
        // unchanged number passes.
        if (mEditText_ID_number.isFocused()) {
            if (!mBefore_Number.equals(mEditText_ID_number.getText().toString())) {
                mBefore_Number = mEditText_ID_number.getText().toString();
                new AddPopuAsyncTask().execute(new String[]{mEditText_ID_number.getText()
                        .toString(), "t"});
                return false;
            }
        }
        return true;
    }

    /*****************
     * 获取数据部分
     *************************************/
    public String getEditTextData() {
        // A raw HashMap of form values, serialized to JSON at the end.
        Map map = new HashMap();
        // With no popId each call makes a fresh UUID, so two calls give two different ids.
        if (StringUtils.isEmpty(popId)) {
            map.put("id", UUIDUtil.getUUID());
        } else {
            map.put("id", popId);
        }
        map.put("name",
                StringUtils.isEmpty(mEditText_name.getText().toString()) ? "" : mEditText_name
                        .getText().toString());
        map.put("old_name",
                StringUtils.isEmpty(mEditText_oldname.getText().toString()) ? ""
                        : mEditText_oldname
                        .getText().toString());
        // Spinners show display names, so each selection is mapped back to its code by value
        // through SysParamDao.
        map.put("sex",
                SysParamDao.getInstance()
                        .getCodeByValue("sex", mSpinner_sex.getSelectedItem().toString())
                        .getCode());
        map.put("hukou_address",
                StringUtils.isEmpty(mEditText_hukou_detail.getText().toString()) ? ""
                        : mEditText_hukou_detail
                        .getText().toString());
        SelectionItem item_sel = SysParamDao.getInstance().getCodeByValue(
                "nation", mSpinner_nation.getSelectedItem().toString());
        // Nation and ID type fall back to "" when no parameter matches the shown name.
        if (item_sel != null) {
            map.put("nation", item_sel.getCode());
        } else {
            map.put("nation", "");
        }

        item_sel = SysParamDao.getInstance().getCodeByValue(ID_CARD_TYPE,
                mSpinner_ID_card_type.getSelectedItem().toString());
        if (item_sel != null) {
            map.put("idCardType", item_sel.getCode());
        } else {
            map.put("idCardType", "");
        }

        // The same number is written under both id_number and idCardNumber.
        map.put("id_number",
                StringUtils.isEmpty(mEditText_ID_number.getText().toString()) ? ""
                        : mEditText_ID_number.getText().toString());
        map.put("idCardNumber",
                StringUtils.isEmpty(mEditText_ID_number.getText().toString()) ? ""
                        : mEditText_ID_number.getText().toString());

        map.put("birth",
                StringUtils.isEmpty(mEditText_birth.getText().toString()) ? "" : mEditText_birth
                        .getText().toString());
        map.put("address",
                StringUtils.isEmpty(mEditText_address.getText().toString()) ? "" : mEditText_address
                        .getText().toString());

        map.put("service_place",
                StringUtils.isEmpty(mEditText_servicelocation.getText().toString()) ? ""
                        : mEditText_servicelocation.getText().toString());
        map.put("phone",
                StringUtils.isEmpty(mEditText_phone.getText().toString()) ? "" : mEditText_phone
                        .getText().toString());
        map.put("qq",
                StringUtils.isEmpty(mEditText_qq.getText().toString()) ? "" : mEditText_qq.getText()
                        .toString());
        map.put("wechat",
                StringUtils.isEmpty(mEditText_wechat.getText().toString()) ? ""
                        : mEditText_wechat.getText()
                                .toString());
        map.put("bankAccount",
                StringUtils.isEmpty(mEditText_bankaccount.getText().toString()) ? ""
                        : mEditText_bankaccount
                        .getText().toString());

        return GSONUtils.objToJson(map);
    }

    /**
     * 初始化数据
     */
    private void loadPopuEntity() {
        // Not cancelable, so the form cannot be edited before the saved values arrive and
        // overwrite it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The DAO reads run off the UI thread; the results are kept in fields, and the message
        // posted afterwards lets the main thread apply them once they are written.
        new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                /* 获取人员数据 */
                mPopInfo = InspectPopDao.getInstance().getInspectRecordPersonInfoByID(
                        popId);
                /* 获取人员附件数据 */
                mAttaInfos = InspectAttaDao.getInstance().getInspectAttaInfoList(
                        mRelatedId);
                /* 获取可疑物品数据 */
                mItemInfos = InspectSuspiciousItemDao.getInstance().getInspectSuspiciousItemInfoList(mRelatedId);
                // obj carries mPopInfo so handleMessage can tell a missing record (null) from a
                // loaded one.
                msg.obj = mPopInfo;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 为控件设置数据
     */
    private void initContentData() {
        mEditText_name.setText(mPopInfo.getName());
        mEditText_oldname.setText(mPopInfo.getOldName());
        // The type code is set before the number is written so the text watcher sees the saved
        // type instead of clearing the input.
        mID_card_type_code = mPopInfo.getIdCardType();
        UIHelper.setSpinnerSelectionByCode(mSpinner_ID_card_type,
                mID_card_type_ListItem, mID_card_type_code);
        // Writing the number runs the text watcher; for a resident ID that matches the pattern and
        // differs from mIdNumber it starts a lookup with an empty tag.
        mEditText_ID_number.setText(mPopInfo.getIdCardNumber());
        String code = mPopInfo.getSex();
        UIHelper.setSpinnerSelectionByCode(mSpinner_sex,
                mSex_ListItem, code);
        code = mPopInfo.getNation();
        UIHelper.setSpinnerSelectionByCode(mSpinner_nation,
                mNation_ListItem, code);
        mEditText_hukou_detail.setText(mPopInfo.getHukouAddress());
        mEditText_birth.setText(mPopInfo.getBirth());
        mEditText_address.setText(mPopInfo.getAddress());
        mEditText_servicelocation.setText(mPopInfo.getServicePlace());
        mEditText_phone.setText(mPopInfo.getPhone());
        mEditText_qq.setText(mPopInfo.getQq());
        mEditText_wechat.setText(mPopInfo.getWechat());
        mEditText_bankaccount.setText(mPopInfo.getBankAccount());

        ((InspectionAddPersonInfoActivity) getActivity()).setHeadImgPath(mPopInfo.getHeadUrl());
        ((InspectionAddPersonInfoActivity) getActivity()).setHeadImgAttachmentInfo(mPopInfo.getHeadAtta());


        // The saved head image is shown only when its path decodes to a bitmap and an attachment
        // record is present; otherwise the current image stays.
        Bitmap bm = null;
        if (StringUtils.isEmpty(mPopInfo.getHeadUrl())) {
            bm = null;
        } else {
            bm = BitmapFactory.decodeFile(mPopInfo.getHeadUrl());
        }
        if (mPopInfo.getHeadAtta() != null && bm != null) {
            mImage_Head.setImageBitmap(bm);
        }

        //设置可疑物品
        if (mItemInfos != null) {
            if (mItemInfos.size() > 0) {
                // Every row is unchecked first, but only when at least one saved item exists, so
                // with none saved the rows keep their current state.
                for (int j = 0; j < mInspection_type_item_list.size(); j++) {
                    mInspection_type_item_list.get(j).setCheckStatus(false);
                }
                for (int i = 0; i < mItemInfos.size(); i++) {
                    InspectSuspiciousItemInfo info = mItemInfos.get(i);
                    for (int j = 0; j < mInspection_type_item_list.size(); j++) {


                        // The first row whose code matches the saved type is checked and given the
                        // saved remark; the layout child at the same index gets the same, which is
                        // that row while the layout holds only these rows.
                        if (info.getType().equals(mInspection_type_item_list.get(j).getmSelectionItem().getCode())) {
                            mInspection_type_item_list.get(j).setCheckStatus(true);
                            mInspection_type_item_list.get(j).setOtherInfo(info.getRemarks());


                            //条目中的TypeItem
                            InspectionTypeItem v = (InspectionTypeItem) mSuspicious_objects_item_lin.getChildAt(j);
                            v.setCheckStatus(true);
                            v.setOtherInfo(info.getRemarks());

                            break;
                        }

                    }
                }
            }
        }

        // 设置附件图片
        if (mAttaInfos != null && mAttaInfos.size() > 0) {
            // Files that no longer decode are skipped, and names use the index in mAttaInfos, so
            // skipped or other-type entries leave gaps: picture0 then picture2.
            for (int i = 0; i < mAttaInfos.size(); i++) {
                InspectAttaInfo info = mAttaInfos.get(i);
                GalleryItem item = new GalleryItem();
                Bitmap mmBitmap = BitmapFactory.decodeFile(info.getUrl());
                if (mmBitmap != null) {
                    item.setBitmap(mmBitmap);

                    // targetType routes each file: person_photo goes into the person gallery after
                    // the add tile, item_photo into the suspicious-item strip with its remark, and
                    // other types are left out.
                    if (info.getTargetType().equals("person_photo")) {
                        item.setLocalpath(info.getUrl());
                        item.setName("picture" + i);
                        item.setType(GalleryType.PICTURE);
                        mPersonAttaList.add(item);
                    }
                    if (info.getTargetType().equals("item_photo")) {
                        item.setLocalpath(info.getUrl());
                        item.setName("picture" + i);
                        item.setRemark(info.getRemarks());
                        item.setType(GalleryType.PICTURE);
                        mGirdList.add(item);
                    }
                }
            }
            // Both views are told to redraw after their lists gained items.
            mPicTakeLin.notifyDataSetInvalidated();
            mGalleryCtl.notifyDataSetInvalidated();
        }
    }

    /**
     * Opens a picker preset to today and writes the date without padding, so month index 0 and day
     * 4 give "-1-4", unlike the padded text of the birth field listener.
     */
    private void showDialog_birth(final EditText Edit_Date) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        mDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        Edit_Date.setText(year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth);
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // 设置对话框标题
        mDialog.setTitle("选择生日");
        mDialog.show();
    }

    /**
     * Depth-first search of the view tree that returns the first DatePicker found in child order,
     * or null when there is none or group is null.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // Build.VERSION.SDK holds the API level as a string; text that does not parse as an
            // integer gives 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Public so the host activity can pass card data and a head photo path later; the path is
     * stored even when empty, and the image is only set for a non-empty path.
     */
    public void setIdCardInfo(IdCardVo vo, String headPath) {
        mHeadImagePathString = headPath;
        if (!StringUtils.isEmpty(mHeadImagePathString)) {
            mImage_Head.setImageBitmap(ImageUtils.getLoacalBitmap(mHeadImagePathString));
        }
        // 名字相关
        if (vo != null) {
            // 姓名
            mEditText_name.setText(StringUtils.isEmpty(vo.getYmName()) ? "" : vo
                    .getYmName());

            // 证件类型
            mID_card_type_code = AppConfig.ID_CARD_NUMBER;
            // The type code is set to resident ID before the number is written, so the watcher
            // validates it and may start a lookup; the spinner is then selected by the index of
            // the matching code.
            for (int i = 0; i < mID_card_type_ListItem.size(); i++) {
                if (mID_card_type_ListItem.get(i).getCode().equals(mID_card_type_code)) {
                    UIHelper.setSpinnerAdaterGravatyRight(mSpinner_ID_card_type,
                            mID_card_type_ListItem, mContext, i);
                    break;
                }
            }
            // 证件号码
            mEditText_ID_number.setText(StringUtils.isEmpty(vo.getYmCardNo()) ? "" : vo
                    .getYmCardNo());

            // 性别
            if (!StringUtils.isEmpty(vo.getYmSex())) {
                if (mSex_ListItem != null && mSex_ListItem.size() > 0) {
                    for (int t = 0; t < mSex_ListItem.size(); t++) {
                        // Sex is matched by display name because the card gives the name, not a
                        // code.
                        if (mSex_ListItem.get(t).getName().equals(vo.getYmSex())) {
                            UIHelper.setSpinnerAdaterGravatyRight(mSpinner_sex,
                                    mSex_ListItem, mContext, t);
                            break;
                        }
                    }
                }
            }
            // 民族
            if (!StringUtils.isEmpty(vo.getYmEthnicity())) {
                if (mNation_ListItem != null && mNation_ListItem.size() > 0) {
                    // The card ethnicity lacks the "族" suffix that the parameter names carry, so
                    // it is appended before the names are compared.
                    String nation = vo.getYmEthnicity() + "族";
                    for (int t = 0; t < mNation_ListItem.size(); t++) {
                        if (mNation_ListItem.get(t).getName().equals(nation)) {
                            UIHelper.setSpinnerAdaterGravatyRight(mSpinner_nation,
                                    mNation_ListItem, mContext, t);
                            break;
                        }
                    }
                }
            }
            mEditText_hukou_detail.setText(StringUtils.isEmpty(vo.getYmAddress()) ? "" : vo
                    .getYmAddress());

            // 出生日期
            String birthday = vo.getYmBirth();
            String date = vo.getYmBirth();
            if (!StringUtils.isEmpty(birthday)) {
                // A card date in yyyy年MM月dd日 is rewritten as yyyy-MM-dd to match the birth field,
                // and text that fails to parse leaves the field empty; when the card has no birth
                // date, date keeps that same empty value.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
                SimpleDateFormat sfn = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sfn.format(sf.parse(birthday));
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = "";
                }
            }
            mEditText_birth.setText(StringUtils.isEmpty(date) ? "" : date);
        }
    }

    /*************************** 照片处理部分 *************************************************************/
    /**
     * 选择照片进行上传操作
     */
    private void selectPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String buttons[] = {"拍照", "从相册中选择  "};
        // -1 means no choice is preselected; which is 0 for the camera and 1 for the gallery, in
        // the order of buttons.
        builder.setSingleChoiceItems(buttons, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the chosen picker opens.
                dialog.dismiss();
                switch (which) {
                    case 0:// 选择拍照 系统拍照
                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full photo to head.jpg in that
                        // directory instead of returning only a thumbnail.
                        Uri imageFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/mellerex/imglocal/",
                                "head.jpg"));// 目录和文件名
                        it.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageFileUri);
                        // Started on the activity, so the result arrives at the activity under
                        // UIHelper.RESULT_CAPTURE_IMAGE.
                        getActivity().startActivityForResult(it, UIHelper.RESULT_CAPTURE_IMAGE);

                        break;
                    case 1:// 从相册选择
                        doPickPhotoFromGallery();
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void doPickPhotoFromGallery() {
        NativeMethodUtils.doPickPhotoFromGalleryMethod(getActivity());
    }


    private void loadfileupUi(View mView2) {
        mGridView = (GridView) mView2.findViewById(R.id.person_attachment);
        // The add tile is the first list item, the gallery is capped at 5 and laid out in 3
        // columns; this must run before initContentData appends saved photos.
        mGalleryCtl = new GalleryController(this, mGridView, 1);
        mPersonAttaList = new ArrayList<GalleryItem>();
        // 加“+”
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);
        item.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mPersonAttaList.add(item);

        mGalleryCtl.setGirdList(mPersonAttaList);

        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);

        mGalleryCtl.startExecute();
    }


    /**
     * 收集人员附件及可疑物品附件的上传信息
     */
    public ArrayList<FileUploadVo> uploadFile(String where) {
        // Person photos give at most one entry holding all their paths, suspicious-item photos one
        // entry per photo; both are appended to attaList, which is returned.
        ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();
        FileUploadVo obj = uploadFile(mGalleryCtl, "盘查人员附件", InspectionAddPersonInfoFrag.INSPECTION_PERSON_IMG);
        if (obj != null) {
            fileVos.add(obj);
        }
        attaList.addAll(fileVos);
        ArrayList<FileUploadVo> fileSuspiciousVos = uploadFileEx(where);
        if (fileSuspiciousVos != null && fileSuspiciousVos.size() > 0) {
            attaList.addAll(fileSuspiciousVos);
        }

        return attaList;
    }

    /**
     * 随身可疑物品照片
     */
    private ArrayList<FileUploadVo> uploadFileEx(String where) {
        ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();
        fileVos = uploadFileEx(mPicTakeLin, "可疑物品附件", InspectionAddPersonInfoFrag.INSPECTION_PERSON_IMG);
        // An empty result becomes null, and the caller checks for null before appending.
        if (fileVos.size() == 0) {
            fileVos = null;
        }
        return fileVos;
    }

    /**
     * 人员附件上传信息
     */
    private FileUploadVo uploadFile(GalleryController controller, String title,
            String targetType) {
        // A null controller gives null, as does a gallery in which no item has a local path.
        if (controller == null) {
            return null;
        }
        SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        ArrayList<String> pathList = new ArrayList<String>();
        List<GalleryItem> origalleryList = controller.getGirdList();
        // Only items with a local path are collected; loadfileupUi gives the add tile none.
        for (int j = 0; j < origalleryList.size(); j++) {
            GalleryItem obj = origalleryList.get(j);
            String path = obj.getLocalpath();
            if (!StringUtils.isEmpty(path)) {
                pathList.add(path);
            }
        }
        /*
         * 自定义上传文件信息
         * id            附件编码
         * contextTitle  附件标题
         * creator       附件插入数据库的传入值
         * filePahts     附件local地址
         * otherinfo     其他信息
         */
        if (pathList.size() > 0) {
            FileUploadVo fileVo = new FileUploadVo();
            Map attaInfoMap = new HashMap();

            // Metadata goes as JSON in the id field; targetType in it is always person_photo,
            // while the targetType parameter only goes into otherinfo, and id and relatedId are
            // left empty.
            attaInfoMap.put("userId", user.getId());
            attaInfoMap.put("id", "");
            attaInfoMap.put("module", "base");
            attaInfoMap.put("relatedId", "");
            attaInfoMap.put("targetType", "person_photo");
            attaInfoMap.put("remark", "");
            attaInfoMap.put("tableNameDbCode", "insertInspectionAtta");

            fileVo.setId(GSONUtils.objToJson(attaInfoMap));
            fileVo.setContextTitle(title);
            fileVo.setCreator("insertInspectionAtta");
            fileVo.setTableTypeEnum(UploadTableType.COMMDBEX);
            fileVo.setFilePahts(pathList);
            fileVo.setOtherinfo(targetType);
            return fileVo;
        }
        return null;
    }

    /**
     * 可疑物品上传
     *
     * @param lin
     * @param title      title
     * @param targetType 指定
     */
    private ArrayList<FileUploadVo> uploadFileEx(PicTakeLin lin, String title, String targetType) {
        if (lin == null) {
            return null;
        }
        SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        List<GalleryItem> list = lin.getmImgList();
        ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();
        // Unlike the person gallery, each photo gets its own entry with a one-path list, so each
        // entry can carry its own remark.
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> pathList = new ArrayList<String>();
            String path = list.get(i).getLocalpath();
            String remark = list.get(i).getRemark();
            if (!StringUtils.isEmpty(path)) {
                pathList.add(path);
                // mRemarks gains one entry per photo with a path, "" for a blank remark, which
                // keeps it in the same order as the entries built here.
                if (!StringUtils.isEmpty(remark)) {
                    mRemarks.add(remark);
                } else {
                    mRemarks.add("");
                }

                /*
                 * 自定义上传文件信息
                 * id            附件编码
                 * contextTitle  附件标题
                 * creator       附件插入数据库的传入值
                 * filePahts     附件local地址
                 * otherinfo     其他信息
                 */
                if (pathList.size() > 0) {
                    FileUploadVo fileVo = new FileUploadVo();
                    Map attaInfoMap = new HashMap();

                    attaInfoMap.put("userId", user.getId());
                    attaInfoMap.put("id", "");
                    attaInfoMap.put("module", "base");
                    attaInfoMap.put("relatedId", "");
                    attaInfoMap.put("targetType", "item_photo");
                    // A blank remark is sent as a single space in the JSON, not as "".
                    attaInfoMap.put("remark", StringUtils.isEmpty(remark) ? " " : remark);
                    attaInfoMap.put("tableNameDbCode", "insertInspectionAttaWirhRemark");

                    fileVo.setId(GSONUtils.objToJson(attaInfoMap));
                    fileVo.setContextTitle(title);
                    fileVo.setCreator("insertInspectionAttaWirhRemark");
                    fileVo.setTableTypeEnum(UploadTableType.COMMDBEX);
                    fileVo.setFilePahts(pathList);
                    fileVo.setOtherinfo(targetType);
                    fileVos.add(fileVo);
                }
            }
        }
        return fileVos;
    }


    /**
     * 获取盘查人员VO
     */
    public InspectPopAddListVo getInspectPopAddVo(String checkID) {
        // checkID becomes the VO id; name and number are taken as typed.
        InspectPopAddListVo vo = new InspectPopAddListVo();
        vo.setId(checkID);
        vo.setName(mEditText_name.getText().toString());
        vo.setId_num(mEditText_ID_number.getText().toString());
        List<Map<String, String>> list = new ArrayList<>();
        String objStr = "";
        // Only rows whose result is "1" count. Their codes are joined with commas and the trailing
        // comma cut, so checked codes a and c give "a,c"; each also adds a map of type and
        // remarks, with "" for no remark.
        for (int i = 0; i < mInspection_type_item_list.size(); i++) {
            if ("1".equals(mInspection_type_item_list.get(i).getResult())) {
                objStr += mInspection_type_item_list.get(i).getmSelectionItem().getCode() + ",";
                Map<String, String> map = new HashMap<>();
                map.put("type", mInspection_type_item_list.get(i).getmSelectionItem().getCode());
                String otherInfo = mInspection_type_item_list.get(i).getOtherInfo();
                map.put("remarks", StringUtils.isEmpty(otherInfo) ? "" : otherInfo);
                list.add(map);
            }
        }
        // Guards the trim so substring is never applied to an empty string.
        if (!StringUtils.isEmpty(objStr)) {
            objStr = objStr.substring(0, objStr.length() - 1);
        }
        vo.setObjStr(objStr);
        vo.setObject(list);
        vo.setAttaIds(attaIds);
        return vo;
    }


    /**
     * params[0] is the ID number and params[1] a tag: empty for lookups while editing, "t" from
     * judgeData during a save. The tag decides whether a result only fills the form or also ends
     * in a submit.
     */
    public class AddPopuAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private String tag;

        @Override
        protected void onPreExecute() {
            // Replaces mProgressDialog; onPostExecute dismisses the field, so it closes the dialog
            // shown most recently.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取人员信息...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                // The tag is read before the network call so it is set even when getByIDCard
                // throws.
                tag = params[1];
                vo = InspectPopulationBLL.getByIDCard(params[0]);
            } catch (AppException e) {
                // An AppException becomes a FAIL_NULL result carrying its message, so
                // onPostExecute receives a non-null value in that case.
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL_NULL);
                vo.setResponseDesc(e.getMessage());
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // A failed lookup (FAIL_NULL, which BaseBLL returns when the server can't be reached)
            // is reported and submits nothing. mBefore_Number keeps the number, so saving again
            // goes past the check (for instance while offline).
            if (result.getResponseCode() == HttpBasicVo.FAIL_NULL) {
                ToastUtils.showToast(mContext, "获取人员信息失败");
                return;
            }
            // FAIL or empty data means no record exists; during a save (non-empty tag) the host
            // activity submits and the screen closes.
            if (result.getResponseCode() == HttpBasicVo.FAIL || StringUtils.isEmpty(result.getData())) {
                ToastUtils.showToast(mContext,
                        "不存在，可以新增");
                if (!StringUtils.isEmpty(tag)) {
                    ((InspectionAddPersonInfoActivity) getActivity()).submit();

                    getActivity().finish();
                }
            } else {
                Log.d("fragment0", result.getData());

                // The data is a JSON object whose "data" key holds the found record.
                HashMap<String, InspectRecordPopInfoVo> map = (HashMap<String, InspectRecordPopInfoVo>) GSONUtils.fromJson(result.getData(),
                        new TypeToken<HashMap<String, InspectRecordPopInfoVo>>() {
                        }.getType());
                // An empty map ends silently, with no message and, during a save, no submit.
                if (map == null || map.size() <= 0) {
                    return;
                }
                // While editing, the found record fills the form directly.
                if (StringUtils.isEmpty(tag)) {
                    InspectRecordPopInfoVo vo = map.get("data");
                    setVoInfo(vo);
                    ToastUtils.showToast(mContext,
                            "已存在该人员，编辑");
                } else {
                    final InspectRecordPopInfoVo vo = map.get("data");
                    // During a save the user decides: "否" submits as entered and closes, "是" loads
                    // the record into the form and stays so it can be changed.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setMessage("当前证件号是已登记证件号，是否返回修改原数据（不返回直接提交可能会丢失数据）？");
                    dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((InspectionAddPersonInfoActivity) getActivity()).submit();

                            getActivity().finish();
                        }
                    });
                    dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            setVoInfo(vo);
                        }
                    });
                    dialog.create().show();
                }
            }
        }
    }

    /**
     * The found record's id becomes popId, so the save updates that record rather than making a
     * new one; when popId held another id, that id's relations are deleted first.
     */
    private void setVoInfo(InspectRecordPopInfoVo vo) {
        if (StringUtils.isEmpty(popId)) {
            popId = vo.getId();
        } else if (!popId.equals(vo.getId())) {
            // 覆盖掉原有的关联关系
            InspectRecordPopRelateDao.getInstance().delByPopId(popId);
            popId = vo.getId();
        }
        // Only the fields the lookup record carries are written, so phone, QQ, WeChat and bank
        // account keep what was typed; the type code is set before the number for the same reason
        // as in initContentData.
        mEditText_name.setText(vo.getName());
        mEditText_oldname.setText(vo.getOld_name());
        mID_card_type_code = vo.getId_card_type();
        UIHelper.setSpinnerSelectionByCode(mSpinner_ID_card_type,
                mID_card_type_ListItem, mID_card_type_code);
        // Writing the number runs the text watcher; when it equals mIdNumber no new lookup starts.
        mEditText_ID_number.setText(vo.getId_number());
        String code = vo.getSex();
        UIHelper.setSpinnerSelectionByCode(mSpinner_sex,
                mSex_ListItem, code);
        code = vo.getNation();
        UIHelper.setSpinnerSelectionByCode(mSpinner_nation,
                mNation_ListItem, code);
        mEditText_hukou_detail.setText(vo.getHukou_address());
        mEditText_birth.setText(vo.getBirth());
        mEditText_address.setText(vo.getAddress());
        mEditText_servicelocation.setText(vo.getService_place());
    }


}
