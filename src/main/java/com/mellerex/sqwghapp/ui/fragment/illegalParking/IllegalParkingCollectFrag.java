/*
 * Collects an illegal-parking record for a car, its driver and any passengers, either as a new
 * registration (mState 0) or as an edit of an existing record (mState 1). Typing a seven-character
 * plate looks the car up, or creates it when it is absent, and this fills mCarId; submit is
 * refused until mCarId is set. A new registration inserts the record, queues its photo uploads
 * against the returned id, then inserts the people under that id. An edit loads the record and its
 * people through the shared handler, and on submit splits the people into inserts and updates. A
 * successful person save closes the host activity.
 */
package com.mellerex.sqwghapp.ui.fragment.illegalParking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.IllegalparkingDetailVo;
import com.mellerex.sqwghapp.entity.vo.IllegalparkingPeerDetailVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingCollectActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.id_card_info.CarNumberInfoActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.IllegalParkingPeerpersonView;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalParkingCollectFrag extends BaseUIFragment implements View.OnClickListener {

    /**
     * 0 registers a new record and 1 edits the record named by mIllegalId. Only these two are told
     * apart: onCreateView treats every value except 1 as registration, while submit treats every
     * value except 0 as an edit.
     */
    private int mState = 0;

    private FragmentManager fm;
    private Context mContext;
    /**
     * Tag passed as otherinfo on the FileUploadVo for gallery pictures; CAR_NUMBER_IMG below tags
     * the plate photo the same way.
     */
    private static final String ILLEGALPARKING_IMG = "IllegalParking";
    private static final String CAR_NUMBER_IMG = "carNumber";
    public static final String STATUS_SUBMIT = "提交";

    // 快捷输入选择字段
    private List<SelectionItem> sex_listItem = new ArrayList<SelectionItem>();
    /**
     * Yes/no options for the is-owner spinner, loaded from SysParamDao under PARAM_YES_NO;
     * setIllegalParkingEntityData selects code "1" or "0" from this list.
     */
    private List<SelectionItem> owner_listItem = new ArrayList<SelectionItem>();
    /**
     * Used both to fill the sex spinner and, when saving, to turn the selected display text back
     * into its stored code.
     */
    private static final String PARAM_SEX = "sex";
    private static final String PARAM_YES_NO = "yes_no_status";

    /**
     * 基础信息控件
     */
    private MenuItem mAction_save, mAction_submit;
    /**
     * The three collapsible sections; initView hands each one to the ClickToRetractView title that
     * folds it.
     */
    private LinearLayout mLinearLayout_base, mLinearLayout_driver, mLinearLayout_peer;
    private ClickToRetractView mClickToRetractView_base, mClickToRetractView_driver, mClickToRetractView_peer;
    /**
     * Each of these is an included row layout. Its children are found by the shared ids item_name,
     * item_content, item_img, item_sign and item_spinner, so every lookup must start from the row,
     * not from the fragment view.
     */
    private View mIllegalParking_car_number, mIllegalParking_collector, mIllegalParking_collect_time,
            mIllegalParking_collect_address, mIllegalParking_driver_name, mIllegalParking_driver_id_card_number,
            mIllegalParking_driver_birth, mIllegalParking_driver_sex, mIllegalParking_driver_address,
            mIllegalParking_driver_isowner;
    private EditText mCar_number_editText, mCollector_editText, mDriver_name_editText, mDriver_id_card_editText,
            mDriver_address_editText;
    private TextView mCollect_time_textView, mCollect_address_textView, mDriver_birth_textView;
    private ImageView mCard_number_ImageView, mAddress_ImageView, mCollect_Time_ImageView, mDriver_birth_ImageView,
            mCard_number_scan_ImageView, mDriver_name_scan_ImageView, mAddImgAttr;
    /**
     * Bundle keys written by the newInstance overloads and read back in onCreate.
     */
    public static final String ARG_PARAM_CAR_NUMBER = "car_number";
    public static final String ARG_PARAM_CAR_IMG_PATH = "img_path";
    public static final String ARG_PARAM_EVENT_ADDRESS = "Address";
    public static final String ARG_PARAM_ILLEGAL_ID = "id";
    public static final String ATTACHMENT_TYPE_JPG = "jpg";
    public static final String ARG_PARAM_STATE = "state";
    /**
     * Request code for the ID-card scan. The scan is started through the host activity, so its
     * result reaches that activity, not this fragment.
     */
    public static int ARG_DRIVER_SCAN = 6666;//请求码：身份证扫描

    /**
     * Set by setEAddress and sent as the centerX and centerY strings on the driver and every
     * passenger; they stay 0.0 until an address is picked.
     */
    private double address_x, address_y;
    private String mAddressStr;
    private DatePickerDialog datePickDialog;
    private DateTimePickDialog mDialog;
    private int mYear_birth, mMonth_birth, mDay_birth;
    private String userId;
    private String appOrgId;
    private View view = null;
    private GridView mGridView_atta = null;
    private String event_json = "";
    /*
     * 控制器事件
     */
    private GalleryController mGalleryCtl = null;
    private ProgressDialog mProgressDialog = null;
    private Calendar mCalendar = null;
    private SelectionItem mSelectionItem = null;
    /**
     * Items shown in the attachment grid. The first entry is the add tile; downFile appends each
     * downloaded picture after it.
     */
    private List<GalleryItem> mGirdList = null;
    private List<GalleryItem> mGirdListEx = null;
    /**
     * Record id from the arguments. It is the query key when loading, the "id" of the record
     * update and the relatedId of uploads made in edit mode.
     */
    private String mIllegalId;
    /**
     * Set by the handler from the first row of the by-id query, then given the driver's fields
     * from the people list before the form is filled.
     */
    private IllegalparkingDetailVo mIllegalparkingDetailVo;
    /**
     * Local path of the plate photo, from the arguments or from setCarNumber. Only a non-empty
     * path gets a photo id in saveRegister and an upload in uploadCarNumberFile.
     */
    private String mCar_number_img_path;
    private String carNumber;// 车牌号
    private BitmapManager mBitmapManager;
    /**
     * People loaded for the record being edited; the handler removes the driver entry, so only
     * passengers reach setPeerlist.
     */
    private List<IllegalparkingPeerDetailVo> mIllPeerList;
    /**
     * One view per passenger row. Position i in this list matches key i in the maps built by
     * getEditTextData and read by updatePeer, and the index passed to setPeerInfo.
     */
    private List<IllegalParkingPeerpersonView> peerViewList = new ArrayList<IllegalParkingPeerpersonView>();
    /**
     * Attachments loaded in edit mode; on submit their ids become delAttaIds. This field is only
     * assigned in setIllegalParkingEntityData.
     */
    private ArrayList<EventFormAttachmentVo> mIllAttaList;
    private Spinner mDriver_sex_spinner, mDriver_is_owner_spinner;
    private Button mAdd_peer_btn;
    /**
     * Server id of the car, set by the plate lookup when the car exists, by AddCarAsyncTask when
     * it is created, or from related_id in edit mode. Submit is blocked while it is empty, and it
     * is sent as relatedId.
     */
    private String mCarId;// 车辆ID
    /**
     * Id of the person with register_type "0". In edit mode it becomes the driver row's id, so
     * updatePeer sends the driver as an update.
     */
    private String mDriverId;// 司机ID
    private SysUser user = null;
    private boolean ifExsit = false;// 是否已经存在此车牌号
    /**
     * Id of the registration record, taken from the insert reply or the loaded record; every
     * person row carries it as registerRelatedId.
     */
    private String mRelativeId = "";// 关联表的主键
    /**
     * Id given to the plate photo, generated in saveRegister or read from the loaded record;
     * uploadCarNumberFile queues nothing while it is empty.
     */
    private String mCarNumberImgID = "";// 车牌照片ID

    /**
     * Empty arguments give a registration form: mState reads as 0 and every string argument as
     * null.
     */
    public static IllegalParkingCollectFrag newInstance() {
        IllegalParkingCollectFrag fragment = new IllegalParkingCollectFrag();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Opens an existing record; state 1 selects edit mode and id is the record to load.
     */
    public static IllegalParkingCollectFrag newInstance(String id, int state) {
        IllegalParkingCollectFrag fragment = new IllegalParkingCollectFrag();

        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATE, state);
        args.putString(ARG_PARAM_ILLEGAL_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument form, plus a plate and photo path used to prefill the form.
     */
    public static IllegalParkingCollectFrag newInstance(String id, int state, String car_number, String car_number_img) {
        IllegalParkingCollectFrag fragment = new IllegalParkingCollectFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATE, state);
        args.putString(ARG_PARAM_ILLEGAL_ID, id);
        args.putString(ARG_PARAM_CAR_NUMBER, car_number);
        args.putString(ARG_PARAM_CAR_IMG_PATH, car_number_img);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration prefilled with a plate and photo. No state is stored, so getInt returns 0.
     */
    public static IllegalParkingCollectFrag newInstance(String car_number, String car_number_img) {
        IllegalParkingCollectFrag fragment = new IllegalParkingCollectFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CAR_NUMBER, car_number);
        args.putString(ARG_PARAM_CAR_IMG_PATH, car_number_img);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The address only lands in mAddressStr; no shown code copies it into the address field.
     */
    public static IllegalParkingCollectFrag newInstance(String address) {
        IllegalParkingCollectFrag fragment = new IllegalParkingCollectFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_EVENT_ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }

    public IllegalParkingCollectFrag() {
        // Required empty public constructor
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as null strings and state 0, which is the registration case.
        if (getArguments() != null) {
            mAddressStr = getArguments().getString(ARG_PARAM_EVENT_ADDRESS);
            mIllegalId = getArguments().getString(ARG_PARAM_ILLEGAL_ID);
            mCar_number_img_path = getArguments().getString(ARG_PARAM_CAR_IMG_PATH);
            carNumber = getArguments().getString(ARG_PARAM_CAR_NUMBER);
            mState = getArguments().getInt(ARG_PARAM_STATE);
        }
        // Organisation and user ids come from the logged-in session; userId is sent as userId and
        // creator on every request below.
        AppContext ac = (AppContext) getActivity().getApplication();
        appOrgId = ac.getOrgId();
        userId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        mContext = getActivity();
        // Without this call onCreateOptionsMenu is not invoked, and the submit item would never
        // appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_illegal_parking_frag, menu);
        // Kept for reference. Selection is routed by item id in onOptionsItemSelected.
        mAction_submit = menu.findItem(R.id.menu_illegal_parking_collect_submit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submit checks run in order: a plate must be entered, then a car id must exist, and only
        // then is data sent.
        if (item.getItemId() == R.id.menu_illegal_parking_collect_submit) {
            if (!judgeData()) {
                return false;
            } else if (StringUtils.isEmpty(mCarId)) {
                ToastUtils.showToast(mContext, "没有对应车辆，请重新添加车牌信息");
                return false;
            } else {

                // Registration first creates the record; its success callback then calls
                // getEditTextData to save the people. An edit saves the people directly.
                if (mState == 0) {
                    saveRegister();
                } else {
                    getEditTextData();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 
     * @function: 网络操作：保存登记
     */
    private void saveRegister() {
        // The driver map is stored under the key "return"; the whole map is sent as one JSON
        // payload under the code insertIllegalCar.
        Map<String, Object> data = new HashMap<String, Object>();
        if (mDriver_id_card_editText.getText() != null) {
            Map<String, Object> mapIllegal = new HashMap<String, Object>();
            mapIllegal.put("relatedId", mCarId);
            mapIllegal.put("userId", userId);
            mapIllegal.put("name", mDriver_name_editText.getText() == null ? ""
                    : mDriver_name_editText.getText().toString());
            mapIllegal.put("cardNumber", mDriver_id_card_editText.getText() == null ? ""
                    : mDriver_id_card_editText.getText().toString());
            mapIllegal.put("birth", mDriver_birth_textView.getText() == null ? "" : mDriver_birth_textView.getText()
                    .toString());
            // Maps the sex text shown in the spinner back to its parameter code; this needs a
            // selected item, so the spinner list must not be empty.
            mapIllegal.put(
                    "sex",
                    SysParamDao.getInstance().getCodeByValue(PARAM_SEX,
                            mDriver_sex_spinner.getSelectedItem().toString()).getCode());
            // Type "0" marks the driver; the handler later picks the driver out of the people list
            // by this same value.
            mapIllegal.put("registerType", "0");
            mapIllegal.put("address",
                    mDriver_address_editText.getText() == null ? "" : mDriver_address_editText.getText().toString());
            // String concatenation turns the doubles into text; with no picked address this sends
            // "0.0".
            mapIllegal.put("centerX", "" + address_x);
            mapIllegal.put("centerY", "" + address_y);
            mapIllegal.put("creator", userId);
            mapIllegal.put("collectTime", mCollect_time_textView.getText() == null ? "" : mCollect_time_textView
                    .getText().toString());
            mapIllegal.put("collectPlace", mCollect_address_textView.getText() == null ? "" : mCollect_address_textView
                    .getText().toString());
            mapIllegal.put("gridCode", ((AppContext) mContext.getApplicationContext()).getOrgGridCode());
            // A photo id is generated only when a local plate photo exists. Storing it in
            // mCarNumberImgID lets uploadCarNumberFile reuse the same id after the insert. An
            // empty id means no plate upload.
            String photoId = "";
            if (!StringUtils.isEmpty(mCar_number_img_path)) {
                photoId = UUIDUtil.getRandomUUID();
            }
            mCarNumberImgID = photoId;

            mapIllegal.put("platenumPhotoId", photoId);
            data.put("return", mapIllegal);
        }
        new AddRegisterAsyncTask().execute(JSONUtill.mapToJson(data), "insertIllegalCar");
    }

    /**
     * 新增车辆
     */
    private void addCar() {
        // Copies the entered plate into carNumber, which AddCarAsyncTask reads on its background
        // thread.
        carNumber = mCar_number_editText.getText().toString();
        String cardNumber = "";
        // The driver's ID number is sent with the new car only when the is-owner spinner maps to
        // code "1"; otherwise an empty string is sent.
        if (mDriver_is_owner_spinner != null) {
            String owner = SysParamDao.getInstance()
                    .getCodeByValue(PARAM_YES_NO, mDriver_is_owner_spinner.getSelectedItem().toString()).getCode();
            if (owner.equals("1") && mDriver_id_card_editText.getText() != null) {
                cardNumber = mDriver_id_card_editText.getText().toString();
            }
        }

        new AddCarAsyncTask().execute(cardNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView, setAttrLs and the other helpers look up children from
        // it later.
        view = inflater.inflate(R.layout.frag_illegal_parking_collect, container, false);
        AppContext ac = (AppContext) getActivity().getApplication();
        user = ac.getLoginInfo();
        // initView must run first: initNameData and initSpinner use the rows and spinners it
        // finds, and initEditText inside it needs user, which is set just above.
        initView();
        initNameData();
        initSpinner();
        // In edit mode the form and attachment grid are filled later, once the record arrives
        // through the handler. Registration builds an empty grid right away.
        if (mState == 1) {
            // 编辑状态
            getActivity().getActionBar().setTitle("编辑");
            getIllegalParkingById();
        } else {
            // 登记状态
            loadfileupUi(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {

        // The rest of this method finds row containers and their children, wires clicks and the
        // plate watcher, sets up the folding sections, then applies any plate and photo passed in.
        mLinearLayout_base = (LinearLayout) view.findViewById(R.id.fragment_illegal_parking_add_linearLayout_base);
        mLinearLayout_driver = (LinearLayout) view.findViewById(R.id.fragment_illegal_parking_add_linearLayout_driver);
        mLinearLayout_peer = (LinearLayout) view.findViewById(R.id.fragment_illegal_parking_add_linearLayout_peer);

        mClickToRetractView_base = (ClickToRetractView) view
                .findViewById(R.id.fragment_illegal_parking_add_linearLayout_base_title);
        mClickToRetractView_driver = (ClickToRetractView) view
                .findViewById(R.id.fragment_illegal_parking_add_linearLayout_driver_title);
        mClickToRetractView_peer = (ClickToRetractView) view
                .findViewById(R.id.fragment_illegal_parking_add_linearLayout_peer_title);

        mIllegalParking_car_number = view.findViewById(R.id.fragment_illegal_parking_add_car_number);
        mIllegalParking_collector = view.findViewById(R.id.fragment_illegal_parking_add_collector);
        mIllegalParking_collect_time = view.findViewById(R.id.fragment_illegal_parking_add_collect_time);
        mIllegalParking_collect_address = view.findViewById(R.id.fragment_illegal_parking_add_collect_address);
        mIllegalParking_driver_name = view.findViewById(R.id.fragment_illegal_parking_add_driver_name);
        mIllegalParking_driver_id_card_number = view
                .findViewById(R.id.fragment_illegal_parking_add_driver_id_card_number);
        mIllegalParking_driver_birth = view.findViewById(R.id.fragment_illegal_parking_add_driver_birth);
        mIllegalParking_driver_sex = view.findViewById(R.id.fragment_illegal_parking_add_driver_sex);
        mIllegalParking_driver_address = view.findViewById(R.id.fragment_illegal_parking_add_driver_address);
        mIllegalParking_driver_isowner = view.findViewById(R.id.fragment_illegal_parking_add_driver_is_owner);

        // Creates the text fields, including mCar_number_editText, which the watcher below is
        // attached to.
        initEditText();

        // Both spinners use the id item_spinner, so each is found inside its own row.
        mDriver_sex_spinner =(Spinner) mIllegalParking_driver_sex.findViewById(R.id.item_spinner);
        mDriver_is_owner_spinner=(Spinner) mIllegalParking_driver_isowner.findViewById(R.id.item_spinner);

        mCard_number_ImageView = (ImageView) view.findViewById(R.id.fragment_illegal_parking_add_car_number_img);
        mCard_number_scan_ImageView = (ImageView) view
                .findViewById(R.id.fragment_illegal_parking_add_car_number_scan);

        mAddress_ImageView = (ImageView) mIllegalParking_collect_address.findViewById(R.id.item_img);

        mCollect_Time_ImageView = (ImageView) mIllegalParking_collect_time.findViewById(R.id.item_img);
        mDriver_birth_ImageView = (ImageView) mIllegalParking_driver_birth.findViewById(R.id.item_img);
        mDriver_name_scan_ImageView = (ImageView) view.findViewById(R.id.fragment_illegal_parking_add_driver_scan);
        mAddress_ImageView.setImageResource(R.drawable.ic_location_red);
        mCollect_Time_ImageView.setImageResource(R.drawable.ic_calendar);
        mDriver_birth_ImageView.setImageResource(R.drawable.ic_calendar);
        mAdd_peer_btn = (Button) view.findViewById(R.id.fragment_illegal_parking_add_peer_btn);
        // Every tappable icon and the add-passenger button share this fragment's onClick, which
        // tells them apart by identity.
        mCard_number_ImageView.setOnClickListener(this);
        mCard_number_scan_ImageView.setOnClickListener(this);
        mAddress_ImageView.setOnClickListener(this);
        mCollect_Time_ImageView.setOnClickListener(this);
        mDriver_birth_ImageView.setOnClickListener(this);
        mDriver_name_scan_ImageView.setOnClickListener(this);
        mAdd_peer_btn.setOnClickListener(this);

        // ---编辑框的监听
        mCar_number_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable string) {

                // Only a seven-character value is checked. One CJK character followed by six
                // letters or digits, such as a CJK character plus "A12345", starts a lookup.
                // "AB12345" fails the pattern and gets an error. Any other length does nothing.
                // Text set by code also fires this watcher.
                String s = string.toString();
                // 输入完车牌号后，判断车牌号是否存在
                if (s.length() == 7) {
                    Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5][\\da-zA-Z]{6}$");
                    Matcher m = p.matcher(s);
                    if (!m.matches()) {
                        mCar_number_editText.setError("车牌号格式不对！");
                    } else {
                        // 输入完车牌号后，判断车牌号是否存在
                        FindCarByNumberAsyncTask task = new FindCarByNumberAsyncTask();
                        // The lookup fills mCarId for an existing car or starts addCar for a new
                        // one.
                        task.execute(s);
                    }
                }
            }
        });
        mClickToRetractView_base.setTitle("相关信息");
        mClickToRetractView_base.setViewGroup(mLinearLayout_base);
        mClickToRetractView_driver.setTitle("司机信息");
        mClickToRetractView_driver.setViewGroup(mLinearLayout_driver);
        mClickToRetractView_peer.setTitle("同行人信息");
        mClickToRetractView_peer.setViewGroup(mLinearLayout_peer);

        // 初始化车牌照片
        if (!StringUtils.isEmpty(mCar_number_img_path)) {
            mCard_number_ImageView.setImageBitmap(ImageUtils.getBitmap(mCar_number_img_path));
        }

        // 初始化车牌号
        if (!StringUtils.isEmpty(carNumber)) {
            mCar_number_editText.setText(carNumber);
        }
        // Hides the required marker on every row except the plate, matching judgeData, which
        // checks only the plate.
        setNessaryInvisible();

    }

    private void initNameData() {
        // Writes each label into the item_name view of its row.
        setViewNameConfig(mIllegalParking_car_number, "车牌号码：");
        setViewNameConfig(mIllegalParking_collector, "采集人:");
        setViewNameConfig(mIllegalParking_collect_time, "采集时间：");
        setViewNameConfig(mIllegalParking_collect_address, "采集地点：");
        setViewNameConfig(mIllegalParking_driver_name, "司机姓名：");
        setViewNameConfig(mIllegalParking_driver_id_card_number, "证件号码：");
        setViewNameConfig(mIllegalParking_driver_birth, "出生日期：");
        setViewNameConfig(mIllegalParking_driver_sex, "性别：");
        setViewNameConfig(mIllegalParking_driver_address, "户籍地址：");
        setViewNameConfig(mIllegalParking_driver_isowner, "是否车主：");

    }

    private void setUnitConfig(View view, String unit) {
        TextView item_unit = (TextView) view.findViewById(R.id.item_unit);
        item_unit.setVisibility(View.VISIBLE);

        if (unit != null)
            item_unit.setText(unit);
    }

    private void initSpinner() {
        // Both spinners start at position 0. The lists are kept because setDriverInfo and
        // setIllegalParkingEntityData match against them later.
        sex_listItem = SysParamDao.getInstance().getParamListByCode(PARAM_SEX);
        UIHelper.setSpinnerAdaterGravatyRight(mDriver_sex_spinner, sex_listItem, mContext,0);
        owner_listItem = SysParamDao.getInstance().getParamListByCode(PARAM_YES_NO);
        UIHelper.setSpinnerAdaterGravatyRight(mDriver_is_owner_spinner, owner_listItem, mContext,0);

    }

    private void setViewNameConfig(View v, String name) {
        // A null name leaves the label the layout already has.
        TextView t_name = (TextView) v.findViewById(R.id.item_name);
        if (name != null) {
            t_name.setText(name);
        }
    }

    // ---------------------添加内容后的操作----------------------
    /**
     * 
     * @function: 判断是否可以进行更新
     */
    private boolean judgeData() {
        // The plate is the only field checked; blank driver fields are sent as empty strings.
        if (StringUtils.isEmpty(mCar_number_editText.getText().toString())) {
            mCar_number_editText.setError("车牌号码不能为空");
            mCar_number_editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 获取 所有 EditText 中的内容
     * 
     * @function:
     */
    private void getEditTextData() {
        // Builds the driver row and passenger rows into one map. In registration the driver sits
        // under "return" and the passengers under "0" to "n-1". In edit mode the driver is also
        // added under key n for updatePeer.
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> mapIllegal = new HashMap<String, Object>();
        if (mDriver_id_card_editText.getText() != null) {
            // Links the person to the registration record. In registration, AddRegisterAsyncTask
            // has set mRelativeId before calling this method.
            mapIllegal.put("registerRelatedId", mRelativeId);
            mapIllegal.put("relatedId", mCarId);
            mapIllegal.put("userId", userId);
            mapIllegal.put("name", mDriver_name_editText.getText() == null ? ""
                    : mDriver_name_editText.getText().toString());
            mapIllegal.put("cardNumber", mDriver_id_card_editText.getText() == null ? ""
                    : mDriver_id_card_editText.getText().toString());
            mapIllegal.put("birth", mDriver_birth_textView.getText() == null ? "" : mDriver_birth_textView.getText()
                    .toString());
            mapIllegal.put(
                    "sex",
                    SysParamDao.getInstance().getCodeByValue(PARAM_SEX,
                            mDriver_sex_spinner.getSelectedItem().toString()).getCode());
            mapIllegal.put("registerType", "0");
            mapIllegal.put("address",
                    mDriver_address_editText.getText() == null ? "" : mDriver_address_editText.getText().toString());
            mapIllegal.put("centerX", "" + address_x);
            mapIllegal.put("centerY", "" + address_y);
            mapIllegal.put("creator", userId);
            mapIllegal.put("collectTime", mCollect_time_textView.getText() == null ? "" : mCollect_time_textView
                    .getText().toString());
            mapIllegal.put("collectPlace", mCollect_address_textView.getText() == null ? "" : mCollect_address_textView
                    .getText().toString());
            // data holds mapIllegal by reference, so the keys added below also appear under
            // "return".
            data.put("return", mapIllegal);
            if (mState == 1) {
                // 修改状态下
                mapIllegal.put("id", mIllegalId);
                // An edit keeps the grid code of the loaded record; a new registration uses the
                // organisation's current grid code.
                mapIllegal.put("gridCode", mIllegalparkingDetailVo.getGrid_code());
                // The ids are joined as quoted, comma-separated values. For ids a and b the loop
                // builds "'a','b',", and the trim below leaves "'a','b'". This relies on
                // setIllegalParkingEntityData having created mIllAttaList.
                String delAttaId = "";
                for (EventFormAttachmentVo vo : mIllAttaList) {
                    delAttaId = delAttaId + "'" + vo.getId() + "'";
                    delAttaId = delAttaId + ",";
                }
                // The length check leaves an empty string untouched when there are no attachments.
                if (delAttaId.length() > 1) {
                    delAttaId = delAttaId.substring(0, delAttaId.length() - 1);
                }
                mapIllegal.put("delAttaIds", delAttaId);
                mapIllegal.put("delAttaCode", "deleteBaseAttachByIds");
                mapIllegal.put("platenumPhotoId", mCarNumberImgID);
                UpdateIllegalCar mUpdateIllegalCar = new UpdateIllegalCar();
                // The JSON is built at this call, so the record update carries the record id. The
                // next two lines then turn the same map into the driver's person row, keyed by
                // mDriverId.
                mUpdateIllegalCar.execute(JSONUtill.mapToJson(mapIllegal), "updateIllegalCar");
                mapIllegal.remove("id");
                // If mDriverId is null or empty, updatePeer treats the driver as a new person and
                // inserts it.
                mapIllegal.put("id", mDriverId);
            } else {
                mapIllegal.put("gridCode", ((AppContext) mContext.getApplicationContext()).getOrgGridCode());
            }
        }
        // 同行人数据
        if (peerViewList != null && peerViewList.size() > 0) {
            for (int i = 0; i < peerViewList.size(); i++) {
                Map<String, Object> map = peerViewList.get(i).getDataMap();
                if (map != null) {
                    map.put("registerRelatedId", mRelativeId);
                    map.put("userId", userId);
                    map.put("centerX", "" + address_x);
                    map.put("centerY", "" + address_y);
                    map.put("creator", userId);
                    map.put("collectTime",
                            mCollect_time_textView.getText() == null ? "" : mCollect_time_textView.getText()
                                    .toString());
                    map.put("collectPlace",
                            mCollect_address_textView.getText() == null ? "" : mCollect_address_textView.getText()
                                    .toString());
                    if (mState == 1) {
                        map.put("gridCode", mIllegalparkingDetailVo.getGrid_code());
                    } else {
                        map.put("gridCode", ((AppContext) mContext.getApplicationContext()).getOrgGridCode());
                    }
                    // Key i matches the position of the view in peerViewList.
                    data.put(i + "", map);
                }
            }
        }
        // data stays empty only when the driver block was skipped and no passenger gave a map.
        if (data.size() > 0) {
            // Registration sends the driver and every passenger in one insertBaseCarRegPer call.
            if (mState == 0) {
                AddPersonAsyncTask task = new AddPersonAsyncTask();
                task.execute(JSONUtill.mapToJson(data), "insertBaseCarRegPer");
            } else {
                // The "return" key stays in data, but updatePeer only reads the keys 0 to size, so
                // the driver is handled once, under key size.
                data.put(peerViewList.size() + "", mapIllegal);
                // 修改同行人
                updatePeer((Map) data);

            }
        } else {
            ToastUtils.showToast(mContext, "没有人员信息");
        }
    }

    /**
     * 违停信息回显到控件
     */
    private void setIllegalParkingEntityData() {

        // These ids drive the later submit: the registration link, the plate photo id and the car
        // id.
        mRelativeId = mIllegalparkingDetailVo.getId();
        mCarNumberImgID = mIllegalparkingDetailVo.getPlatenum_photo_id();
        mCarId = mIllegalparkingDetailVo.getRelated_id();
        mBitmapManager = new BitmapManager();
        // Setting the plate fires the text watcher. For a seven-character plate this starts a new
        // lookup, whose reply replaces the mCarId set just above.
        mCar_number_editText.setText(mIllegalparkingDetailVo.getPlate_number());
        // The collector shown is the current user, not the one stored on the record.
        mCollector_editText.setText(user.getName());
        mDriver_name_editText.setText(mIllegalparkingDetailVo.getName());
        mDriver_id_card_editText.setText(mIllegalparkingDetailVo.getCard_number());
        mDriver_address_editText.setText(mIllegalparkingDetailVo.getAddress());
        mCollect_time_textView.setText(mIllegalparkingDetailVo.getCollect_time());
        mCollect_address_textView.setText(mIllegalparkingDetailVo.getCollect_place());
        mDriver_birth_textView.setText(mIllegalparkingDetailVo.getBirth());

        if(!StringUtils.isEmpty(mIllegalparkingDetailVo.getSex())){
            // Selects the spinner entry whose code equals the stored sex code.
            UIHelper.setSpinnerSelection(mDriver_sex_spinner, sex_listItem, mIllegalparkingDetailVo.getSex());
        }
        // The handler has already copied the driver's card number into ownerCarNum, so this
        // selects "1" whenever that card number is non-empty.
        if (!StringUtils.isEmpty(mIllegalparkingDetailVo.getOwnerCarNum())
                && !StringUtils.isEmpty(mIllegalparkingDetailVo.getCard_number())
                && mIllegalparkingDetailVo.getOwnerCarNum().equals(mIllegalparkingDetailVo.getCard_number())) {
            UIHelper.setSpinnerSelection(mDriver_is_owner_spinner, owner_listItem, "1");
        } else {
            UIHelper.setSpinnerSelection(mDriver_is_owner_spinner, owner_listItem, "0");
        }
        // Rebuilt on every load; submit turns these entries into delAttaIds.
        mIllAttaList = new ArrayList<EventFormAttachmentVo>();
        Map<String, String> attaMap = mIllegalparkingDetailVo.getAtta();
        // The plate photo is stored in the same attachment map under the key "plate_number".
        String carPhotoId = attaMap == null ? null : attaMap.get("plate_number");
        // 附件加载
        if(attaMap != null && attaMap.size() > 0){
            for(String key : attaMap.keySet()){
                // The plate key, empty values and any value equal to the plate photo are left out
                // of the attachment grid.
                if(key.equals("plate_number") || StringUtils.isEmpty(attaMap.get(key))) continue;
                if(attaMap.get(key).equals(carPhotoId))continue;
                EventFormAttachmentVo vo = new EventFormAttachmentVo();
                vo.setId(key);
                vo.setUrl(attaMap.get(key));
                // Takes the text after the last slash as the file name; for "a/b/c.jpg" that is
                // "c.jpg". downFile reads the saved file back under this name.
                vo.setFile_name(attaMap.get(key).substring(attaMap.get(key).lastIndexOf("/") + 1,attaMap.get(key).length()));
                vo.setFile_type("png");
                mIllAttaList.add(vo);
            }
        }
        // Must come after the loop, because setAttrLs starts one download per entry in
        // mIllAttaList.
        setAttrLs();
        if (!StringUtils.isEmpty(carPhotoId)) {
            // The plate photo is shown from the server; it is not downloaded into the gallery.
            mBitmapManager.loadBitmap(NetInfo.servicedownPath + carPhotoId, mCard_number_ImageView, false);
        }

    }

    /**
     * 根据附件设置gridview内容
     */
    private void setAttrLs() {
        // Starts a new grid list holding only the add tile. With attachments, each download adds
        // its picture and refreshes the grid; without them the grid is set up here.
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem mGalleryItem;
        mGridView_atta = (GridView) view.findViewById(R.id.illegal_parking_attachment);
        mGalleryCtl = new GalleryController(this, mGridView_atta, 0);
        mGalleryItem = new GalleryItem();
        mGalleryItem.setType(GalleryType.PICTUREADD);
        mGalleryItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(mGalleryItem);
        if (mIllAttaList != null && mIllAttaList.size() > 0) {
            for (EventFormAttachmentVo vo : mIllAttaList) {
                // One download, with its own progress dialog, for each attachment. The grid is
                // refreshed after each one.
                downFile(vo.getUrl(), vo.getFile_name());
            }

        } else {
            // With no attachments, a new controller shows just the add tile, with at most 5 items
            // in 3 columns.
            mGridView_atta = (GridView) view.findViewById(R.id.illegal_parking_attachment);
            mGalleryCtl = new GalleryController(this, mGridView_atta, 0);
            mGalleryCtl.setGirdList(mGirdList);
            mGalleryCtl.setMaxCount(5);
            mGalleryCtl.setNumColumn(3);
            mGalleryCtl.startExecute();
        }

    }

    /**
     * 文件下载并回显
     * 
     * @function:
     * @param strpath
     */
    private void downFile(String strpath, String filename) {
        final String url = strpath;
        final String filename1 = filename;
        (new ProgressLoading(mContext, true) {
            private String respone = filename1;
            private boolean success_file = false;
            private String folderPath = "";

            @Override
            protected void working() {
                try {
                    // If external storage is not mounted, folderPath stays empty and the download
                    // and read-back use relative paths.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex"
                                + File.separator;
                    }
                    File file = new File(folderPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Log.d("address:", folderPath);
                    // The download result is kept, and sendMessage(true) still runs, so
                    // workSucessed always runs. It adds the picture only when the download
                    // reported success.
                    success_file = ApiClient.http_getFile(NetInfo.servicedownPath + url, folderPath);

                    sendMessage(true);
                } catch (AppException e) {
                    setMessage("文件不存在");
                    sendMessage(false);

                }
            }

            @Override
            protected void workSucessed() {
                // 附件回显
                GalleryItem mGalleryItem = new GalleryItem();
                // Reads the downloaded file back from folderPath plus the file name worked out in
                // setIllegalParkingEntityData.
                mGalleryItem.setBitmap(BitmapFactory.decodeFile(folderPath + respone));
                // The local path is what uploadFile collects, so a downloaded attachment is
                // uploaded again with the new ones on submit.
                mGalleryItem.setLocalpath(folderPath + respone);
                mGalleryItem.setName("picture");

                mGalleryItem.setType(GalleryType.PICTURE);

                if (success_file) {
                    mGirdList.add(mGalleryItem);
                }

                mGalleryCtl.setGirdList(mGirdList);
                mGalleryCtl.setMaxCount(5);
                mGalleryCtl.setNumColumn(3);

                mGalleryCtl.startExecute();

            }
        }).show();

    }

    /**
     * 同行人ui
     */
    private void setPeerlist() {

        // Adds one passenger view per loaded passenger; the position i is passed as the view's
        // index and matches its place in peerViewList only if the list was empty first.
        if (mIllPeerList != null && mIllPeerList.size() > 0) {
            for (int i = 0; i < mIllPeerList.size(); i++) {
                IllegalParkingPeerpersonView view = new IllegalParkingPeerpersonView(mContext, i);
                IllegalparkingPeerDetailVo vo = mIllPeerList.get(i);
                view.setEditData(vo);

                peerViewList.add(view);
                mLinearLayout_peer.addView(view);

            }
        }

    }

    /*
     * @function:json转换
     *
     * @param eventForm
     *
     * @return
     */
    public String toEventFormJson(EventForm eventForm) {
        // Serialises an EventForm to JSON through the shared GSON helper.
        return GSONUtils.objToJson(eventForm);
    }

    // ----------------控件获取----------------

    /**
     * 所有 EditText 的初始化
     * 
     * @function:
     */
    private void initEditText() {
        // The collector row shows the logged-in user's name and is disabled. Time, address and
        // birth are TextViews filled by the date picker, the address screen or the ID scan.
        mCar_number_editText = (EditText) mIllegalParking_car_number.findViewById(R.id.item_content);
        mCollector_editText = (EditText) mIllegalParking_collector.findViewById(R.id.item_content);
        mDriver_name_editText = (EditText) mIllegalParking_driver_name.findViewById(R.id.item_content);
        mCollector_editText.setText(user.getName());
        mCollector_editText.setEnabled(false);
        mDriver_id_card_editText = (EditText) mIllegalParking_driver_id_card_number.findViewById(R.id.item_content);
        mDriver_address_editText = (EditText) mIllegalParking_driver_address.findViewById(R.id.item_content);
        mCollect_time_textView = (TextView) mIllegalParking_collect_time.findViewById(R.id.item_content);
        mCollect_address_textView = (TextView) mIllegalParking_collect_address.findViewById(R.id.item_content);
        mDriver_birth_textView = (TextView) mIllegalParking_driver_birth.findViewById(R.id.item_content);
    }

    /**
     * 设置time到textView上
     * 
     * @param tv
     */
    public void setCurrentTime(TextView tv) {
        // Writes the current time as date plus hours, minutes and seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date day = new java.util.Date();
        tv.setText(sdf.format(day));
    }

    private void setSpinnerConfig(View v, String name) {
        TextView t_name = (TextView) v.findViewById(R.id.item_name);
        if (name != null) {
            t_name.setText(name);
        }
    }

    private void setNessaryInvisible() {
        ((TextView) mIllegalParking_collector.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_collect_time.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_collect_address.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_driver_name.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_driver_id_card_number.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_driver_birth.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_driver_sex.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_driver_address.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIllegalParking_driver_isowner.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
    }

    // 附件控件
    private void loadfileupUi(View view) {
        // Registration grid: only the add tile, at most 5 items in 3 columns.
        mGridView_atta = (GridView) view.findViewById(R.id.illegal_parking_attachment);
        mGalleryCtl = new GalleryController(this, mGridView_atta, 0);
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem mGalleryItem;
        mGalleryItem = new GalleryItem();

        mGalleryItem.setType(GalleryType.PICTUREADD);
        mGalleryItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(mGalleryItem);
        mGalleryCtl.setGirdList(mGirdList);
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // --------------接口实现 OnClickListener--------------
    /**
     * 视图点击事件获取
     */
    @Override
    public void onClick(View v) {
        // Both date icons open the same date-only picker, so the collect time is also written as a
        // plain year-month-day value.
        if (v == mCollect_Time_ImageView) {
            showDialog(mCollect_time_textView);
        } else if (v == mDriver_birth_ImageView) {
            showDialog(mDriver_birth_textView);
        } else if (v == mCard_number_scan_ImageView) {
            ToastUtils.showToast(mContext, "扫车牌");
            // Started through the host activity with request code 1, the same code the address
            // picker uses below.
            Intent intent = new Intent(mContext, CarNumberInfoActivity.class);
            intent.putExtra("mood", "page");
            ((IllegalParkingCollectActivity) mContext).startActivityForResult(intent, 1);
        } else if (v == mDriver_name_scan_ImageView) {
            // mContext must be an Activity; the cast below also needs it to be
            // IllegalParkingCollectActivity.
            if (!(mContext instanceof Activity)) {
                return;
            }
            Intent intent = new Intent(mContext, ARecognize.class);
            intent.putExtra("need_head", false);
            ((IllegalParkingCollectActivity) mContext).startActivityForResult(intent, ARG_DRIVER_SCAN);
        } else if (v == mAddress_ImageView) {
            // Any address already shown is passed on, so the picker can start from it.
            Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
            intent.putExtra("loactionOrGeo", "loaction");
            if (mCollect_address_textView.getText().length() > 0)
                intent.putExtra("event_address", mCollect_address_textView.getText().toString());
            ((IllegalParkingCollectActivity) mContext).startActivityForResult(intent, 1);
        } else if (v == mAdd_peer_btn) {
            // The new passenger's index equals the current list size, so it matches its position
            // and can be used by setPeerInfo.
            IllegalParkingPeerpersonView view = new IllegalParkingPeerpersonView(mContext, peerViewList.size());
            peerViewList.add(view);
            mLinearLayout_peer.addView(view);
        }
    }

    private void showDialog(final TextView date) {
        // Starts from today. A field text that parses as year-month-day replaces that, and a
        // ParseException leaves today in place.
        Calendar c = Calendar.getInstance();

        // DateFormat.parse reads only the leading year-month-day, so a value with a time after it
        // still seeds the picker.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        if (!StringUtils.isEmpty(date.getText().toString())) {
            String c1 = date.getText().toString();
            try {
                c.setTime(formatter.parse(c1));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        datePickDialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear_birth = year;
                        mMonth_birth = monthOfYear;
                        mDay_birth = dayOfMonth;
                        // DatePicker months start at 0, hence the +1. Both parts are zero-padded:
                        // month index 2 becomes "03" and day 5 becomes "05".
                        date.setText(new StringBuilder().append(mYear_birth).append("-")
                                .append((mMonth_birth + 1 < 10) ? "0" + (mMonth_birth + 1) : (mMonth_birth + 1))
                                .append("-").append((mDay_birth < 10) ? "0" + mDay_birth : mDay_birth));

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickDialog.setTitle("选择日期");
        datePickDialog.show();
    }

    /**
     * Build.VERSION.SDK is a string; if it cannot be parsed as a number the method returns 0.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    // ----------服务开启------------------

    private void uploadFile(HttpBasicVo vo) {
        // vo.getData() is the record id: the insert reply in registration, or mIllegalId wrapped
        // by UpdateIllegalCar in edit mode. The gallery and plate photo are each queued only if
        // they produce a FileUploadVo.
        ArrayList<FileUploadVo> mfile_paths = new ArrayList<FileUploadVo>();
        FileUploadVo mFileUploadVo = uploadFile(mGalleryCtl, "违停车辆图片", ILLEGALPARKING_IMG, vo.getData());
        if (mFileUploadVo != null)
            mfile_paths.add(mFileUploadVo);
        if (!StringUtils.isEmpty(vo.getData())) {
            FileUploadVo CarNumberUploadVo = uploadCarNumberFile("车牌照片", CAR_NUMBER_IMG, vo.getData());
            if (CarNumberUploadVo != null)
                mfile_paths.add(CarNumberUploadVo);
        }

        // With nothing to upload, the service is not started.
        if (mfile_paths.size() == 0) {
            return;
        }
        // One service start carries the list of at most two upload jobs.
        Intent uploadIntent = new Intent(mContext, FileUploadService.class);
        uploadIntent.putParcelableArrayListExtra("fileInfoVo", mfile_paths);

        this.getActivity().startService(uploadIntent);
    }

    /***
     * 
     * @function:
     * @param mGalleryCtl
     *            控制器
     * @param title
     *            标题
     * @param picType
     *            图片类型
     * @param picId
     *            关联记录id
     * @return
     */
    private FileUploadVo uploadFile(GalleryController mGalleryCtl, String title, String picType, String picId) {
        // Collects the local path of every gallery item. The add tile has no local path set, so
        // the empty-path check leaves it out. The job's id field carries a JSON parameter map that
        // links the files to picId.
        if (mGalleryCtl == null) {
            return null;
        }
        ArrayList<String> mPaths = new ArrayList<String>();
        List<GalleryItem> mGData = mGalleryCtl.getGirdList();
        for (int i = 0; i < mGData.size(); i++) {
            GalleryItem gg = mGData.get(i);
            String mPath = gg.getLocalpath();
            if (StringUtils.isEmpty(mPath)) {
                continue;
            }
            mPaths.add(mPath);
        }
        if (mPaths.size() > 0) {
            FileUploadVo file_path = new FileUploadVo();
            Map<String, Object> saveparam = new HashMap<String, Object>();
            saveparam.put("userId", userId);
            saveparam.put("tableNameDbCode", "insertIllegalCar");
            saveparam.put("module", "base");
            saveparam.put("relatedId", picId);
            // The gallery job leaves "id" empty, while the plate job fixes it to mCarNumberImgID.
            saveparam.put("id", "");
            file_path.setId(JSONUtill.mapToJson(saveparam));
            file_path.setContextTitle(title);
            file_path.setCreator("insBaseAtta");
            file_path.setTableTypeEnum(UploadTableType.COMMDBEX);
            file_path.setFilePahts(mPaths);
            file_path.setOtherinfo(picType);
            return file_path;
        } else {
            return null;
        }
    }

    /***
     * 
     * @function:
     * @param title
     *            标题
     * @param picType
     *            图片类型
     * @param picId
     *            关联记录id
     * @return
     */
    private FileUploadVo uploadCarNumberFile(String title, String picType, String picId) {
        // A plate job is built only when both a local photo path and mCarNumberImgID are present.
        ArrayList<String> mPaths = new ArrayList<String>();
        if (!StringUtils.isEmpty(mCar_number_img_path)) {
            mPaths.add(mCar_number_img_path);
            if (mPaths.size() > 0 && !StringUtils.isEmpty(mCarNumberImgID)) {
                FileUploadVo file_path = new FileUploadVo();
                Map<String, Object> saveparam = new HashMap<String, Object>();
                saveparam.put("userId", userId);
                saveparam.put("tableNameDbCode", "insertIllegalCar");
                saveparam.put("id", mCarNumberImgID);
                saveparam.put("module", "base");
                saveparam.put("relatedId", picId);
                file_path.setId(JSONUtill.mapToJson(saveparam));
                file_path.setContextTitle(title);
                file_path.setCreator("insBaseAtta");
                file_path.setTableTypeEnum(UploadTableType.COMMDBEX);
                file_path.setFilePahts(mPaths);
                file_path.setOtherinfo(picType);
                return file_path;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置地址等数据
     * 
     * @function:
     * @param address
     * @param x
     * @param y
     */
    public void setEAddress(String address, double x, double y) {

        // Before the view exists, the address is only kept in mAddressStr; the coordinates are
        // stored in both cases.
        if (mCollect_address_textView == null) {
            mAddressStr = address;
        } else {
            mCollect_address_textView.setText(address);
        }
        setAddress_x(x);
        setAddress_y(y);
    }

    public void setAddress_x(double address_x) {
        this.address_x = address_x;
    }

    public void setAddress_y(double address_y) {
        this.address_y = address_y;
    }

    /**
     * 司机信息填充
     */
    public void setDriverInfo(IdCardVo vo) {
        // Fills the driver fields from an ID-card scan result.
        mDriver_name_editText.setText(vo.getYmName());
        mDriver_id_card_editText.setText(vo.getYmCardNo());
        mDriver_address_editText.setText(vo.getYmAddress());
        String dateString = StringUtils.isEmpty(vo.getYmBirth()) ? "" : vo.getYmBirth();
        try {
            // A birth date in the year-month-day pattern with CJK separators is rewritten with
            // dashes. If parsing fails, the raw text is shown instead.
            Date birth = DateUtils.parse(dateString, "yyyy年MM月dd日");
            String dateStr = DateUtils.format(birth, "yyyy-MM-dd");
            dateString = dateStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mDriver_birth_textView.setText(dateString);
        String ym_sex = vo.getYmSex();
        // Finds the sex option whose display name equals the scanned value and rebuilds the
        // spinner adapter with that index selected; no match leaves the selection as it was.
        if (!StringUtils.isEmpty(ym_sex)&&sex_listItem != null && sex_listItem.size() > 0) {
            for (int i = 0; i < sex_listItem.size(); i++) {
                if (sex_listItem.get(i).getName().equals(ym_sex)) {
                    UIHelper.setSpinnerAdaterGravatyRight(mDriver_sex_spinner, sex_listItem, mContext, i);
                    break;
                }
            }
        }
    }

    /**
     * 车牌信息填充
     */
    public void setCarNumber(String carNumber, String path) {

        // Setting the plate text fires the watcher, so a valid seven-character plate starts a car
        // lookup. Empty arguments leave the current values unchanged.
        if (!StringUtils.isEmpty(carNumber)) {
            this.carNumber = carNumber;
            mCar_number_editText.setText(carNumber);
        }
        if (!StringUtils.isEmpty(path)) {
            this.mCar_number_img_path = path;
            mCard_number_ImageView.setImageBitmap(ImageUtils.getBitmap(path));
        }

    }

    /**
     * 同行人信息填充
     */
    public void setPeerInfo(IdCardVo vo, int index) {
        // The index comes from the passenger view that asked for the scan; it must be below
        // peerViewList.size().
        peerViewList.get(index).setIdCardInfo(vo);
    }

    /**
     * 根据车牌号查询车辆是否存在
     */
    public class FindCarByNumberAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProDialog;

        @Override
        protected void onPreExecute() {
            mProDialog = new ProgressDialog(mContext);
            mProDialog.setMessage("正在查询...");
            mProDialog.setCancelable(false);
            mProDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                // Also records the looked-up plate in the carNumber field, which addCar later
                // overwrites from the text field.
                carNumber = params[0];
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("plateNumber", carNumber);
                vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(data), "queryBaseCarByPlateNum");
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
            mProDialog.dismiss();
            // On failure nothing is shown and mCarId keeps its previous value.
            if (result == null || result.getResponseCode() == HttpBasicVo.FAIL) {

            } else {
                // The reply is parsed as a list only to see whether any car matched.
                List<Object> data = (List<Object>) JSONUtill.fromJson(result.getData(), new TypeToken<List<Object>>() {
                }.getType());
                if (data != null && data.size() > 0) {
                    ToastUtils.showToast(mContext, "已存在车辆");
                    ifExsit = true;
                    String carInfo = result.getData();
                    try {
                        // Strips the surrounding array brackets so that the object text can be
                        // parsed and its id read into mCarId.
                        carInfo = carInfo.substring(1, carInfo.length() - 1);
                        JSONObject jsonObject = new JSONObject(carInfo);
                        mCarId = jsonObject.getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setCarData();

                } else {
                    // No match: addCar creates the car, and its task sets mCarId.
                    ifExsit = false;
                    // 自动新增车辆
                    addCar();
                }
            }
        }
    }

    /**
     * 新增车辆
     */
    public class AddCarAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在新增车辆...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                Map<String, Object> data = new HashMap<String, Object>();
                // Uses the carNumber field set by addCar just before this task started.
                data.put("plateNumber", carNumber);
                data.put("cardNumber", args[0]);
                data.put("creator", userId);
                vo = EvaluateBll.insertData(JSONUtill.mapToJson(data), "insertBaseCar");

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
            if (result != null) {
                if (result.getResponseCode() == HttpBasicVo.FAIL) {
                    ToastUtils.showToast(mContext, "新增车辆失败");
                } else {
                    ToastUtils.showToast(mContext, "新增车辆成功");
                    // The reply data is the new car's id. On failure mCarId stays unset and submit
                    // stays blocked.
                    mCarId = result.getData();
                }
            }
        }
    }

    /**
     * 登记违停
     */
    public class AddRegisterAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在登记违停...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                // Sends the JSON, the server code and the user id in one insert.
                vo = EvaluateBll.insertDatasFromOneCode(args[0], args[1], userId);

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
            if (result != null) {
                if (result.getResponseCode() == HttpBasicVo.FAIL) {
                    ToastUtils.showToast(mContext, "登记违停失败");
                } else {
                    ToastUtils.showToast(mContext, "登记违停成功");
                    // The new record id must be set before uploadFile and getEditTextData, which
                    // link photos and people to it.
                    mRelativeId = result.getData();
                    // Photo uploads are queued before the people are inserted, and they do not
                    // wait for that insert.
                    uploadFile(result);
                    mRelativeId = result.getData();
                    getEditTextData();
                }
            }
        }
    }

    // ----------------------回显（修改）---------------------
    /**
     * 
     * @function: 根据id获取违停车辆信息
     */
    public void getIllegalParkingById() {
        // Runs on a plain thread. Results go back through the handler, which updates the views on
        // the thread that created it.
        new Thread() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("id", mIllegalId);
                    HttpBasicVo vo = EvaluateBll.getComDbAndAttaByQueryParam(JSONUtill.mapToJson(data),
                            "queryIllegalCarById", "queryIllegalCarPic");
                    // This empty message only closes any shared progress dialog; the handler
                    // ignores messages without an object.
                    handler.sendEmptyMessage(1);
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
                        List<IllegalparkingDetailVo> eventList = (List<IllegalparkingDetailVo>) gb.create().fromJson(
                                vo.getData(), new TypeToken<List<IllegalparkingDetailVo>>() {
                                }.getType());
                        if (eventList != null && eventList.size() > 0) {

                            // Only the first row is used; a null object means no record, and the
                            // handler then does nothing.
                            msg.obj = eventList.get(0);
                        } else {
                            msg.obj = null;
                        }
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 加载登记人员（司机及同行人）信息
     */
    public class MyTask extends AsyncTask {

        /**
         * Loads the driver and passengers of the loaded record. The result goes to the handler,
         * not to onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the shared mProgressDialog field so that the handler can close it when the
            // first message arrives.
            mProgressDialog = ProgressDialog.show(getActivity(), "正在加载", "请稍等...", true, false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Message msg = Message.obtain();
                Map<String, Object> data = new HashMap<String, Object>();
                // Needs mIllegalparkingDetailVo, which the handler sets just before starting this
                // task.
                data.put("id", mIllegalparkingDetailVo.getId());

                HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(data),
                        "queryBaseCarRegPerById");
                handler.sendEmptyMessage(1);
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
                    List<IllegalparkingPeerDetailVo> peerList = (List<IllegalparkingPeerDetailVo>) gb.create()
                            .fromJson(vo.getData(), new TypeToken<List<IllegalparkingPeerDetailVo>>() {
                            }.getType());
                    // A List object sends the reply to the handler's people branch, which fills
                    // the form.
                    msg.obj = peerList;

                    handler.sendMessage(msg);
                }

            } catch (AppException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

    }

    /**
     * 修改违停车辆或车主信息
     */
    public class UpdateIllegalCar extends AsyncTask<String, Void, Void> {

        private ProgressDialog mProDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProDialog = ProgressDialog.show(getActivity(), "正在更新", "请稍等...", true, false);
        }

        @Override
        protected Void doInBackground(String[] params) {
            try {
                Message msg = Message.obtain();
                // Marks the reply list so the handler's people branch skips it.
                msg.what = 2;

                HttpBasicVo vo = EvaluateBll.updateDataByQueryParam(params[0], params[1]);
                // This closes the shared mProgressDialog; this task's own mProDialog is closed in
                // onPostExecute.
                handler.sendEmptyMessage(1);
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
                    List<IllegalparkingPeerDetailVo> peerList = (List<IllegalparkingPeerDetailVo>) gb.create()
                            .fromJson(vo.getData(), new TypeToken<List<IllegalparkingPeerDetailVo>>() {
                            }.getType());
                    msg.obj = peerList;

                    handler.sendMessage(msg);
                }

            } catch (AppException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProDialog.dismiss();
            // onPostExecute has no access to the response, so uploads are queued after every run,
            // linked to mIllegalId.
            HttpBasicVo vo = new HttpBasicVo();
            vo.setData(mIllegalId);
            uploadFile(vo);

        }
    }

    /**
     * 新增同行人信息
     */
    public class AddPersonAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProDialog;

        /**
         * Used by registration and by updatePeer, for both inserts and updates.
         */
        @Override
        protected void onPreExecute() {
            mProDialog = new ProgressDialog(mContext);
            mProDialog.setMessage("正在新增人员...");
            mProDialog.setCancelable(false);
            mProDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                vo = EvaluateBll.insertDatasFromOneCode(args[0], args[1], userId);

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
            mProDialog.dismiss();
            if (result != null) {
                if (result.getResponseCode() == HttpBasicVo.FAIL) {
                    ToastUtils.showToast(mContext, "新增人员失败");
                } else {
                    // On success the host activity gets result code -3 and closes. When updatePeer
                    // starts two tasks, the first one to succeed closes it.
                    ToastUtils.showToast(mContext, "新增人员成功");
                    ((Activity) mContext).setResult(-3);
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    private void setCarData() {

    }

    /**
     * 修改同行人信息
     * 
     * @param
     */
    private void updatePeer(Map<String, Map<String, Object>> peerMap) {
        // Rows with an empty id are inserted and the rest updated. For example, a driver holding
        // mDriverId and a new passenger without an id give one update and one insert.
        Map<String, Map<String, Object>> updateMap = new HashMap<String, Map<String, Object>>();
        Map<String, Map<String, Object>> addMap = new HashMap<String, Map<String, Object>>();
        // The bound is <= on purpose: getEditTextData stores the driver map under the key
        // peerViewList.size(), one past the last peer. A peer view with no data map leaves its key
        // out, so map is null here and that row is skipped.
        for (int i = 0; i <= peerViewList.size(); i++) {
            Map<String, Object> map = peerMap.get(i + "");
            if (map == null) {
                continue;
            }
            // The cast expects "id" to be a String or absent.
            if (StringUtils.isEmpty((String) map.get("id"))) {
                addMap.put(i + "", map);
            } else {
                updateMap.put(i + "", map);
            }
        }
        if (addMap.size() > 0) {
            AddPersonAsyncTask addTask = new AddPersonAsyncTask();
            // Each group goes out as its own AddPersonAsyncTask, under its own server code.
            addTask.execute(JSONUtill.ObjToJson(addMap), "insertBaseCarRegPer");
        }
        if (updateMap.size() > 0) {
            AddPersonAsyncTask updateTask = new AddPersonAsyncTask();
            updateTask.execute(JSONUtill.ObjToJson(updateMap), "updateBaseCarRegPer");
        }
    }

    private String mData = null;
    /**
     * Messages from background threads are handled on the thread that created the fragment, where
     * the views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message, including the empty ones sent before a reply is parsed, closes the
            // shared progress dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (msg.obj != null) {
                // The handler tells the two data replies apart by their type. A detail object
                // starts loading the people. A List fills in the driver and peers.
                // UpdateIllegalCar also posts a List, marked with what 2, which is left alone.
                if (msg.obj instanceof IllegalparkingDetailVo) {
                    mIllegalparkingDetailVo = (IllegalparkingDetailVo) msg.obj;
                    if (mIllegalparkingDetailVo != null) {
                        MyTask mMyTask = new MyTask();
                        mMyTask.execute();
                    }
                } else if (msg.obj instanceof List && msg.what != 2) {
                    // 司机车主数据
                    mIllPeerList = null;
                    // The message object is the people list, driver included.
                    mIllPeerList = (List<IllegalparkingPeerDetailVo>) msg.obj;
                    int remove = 0;
                    for (int i = 0; i < mIllPeerList.size(); i++) {
                        // Each entry with register_type "0" copies its fields into the record and
                        // records its position and id; if several match, the last one wins.
                        IllegalparkingPeerDetailVo vo = mIllPeerList.get(i);
                        // 司机信息写入违停详情
                        if (vo.getRegister_type().equals("0")) {
                            mIllegalparkingDetailVo.setName(vo.getName());
                            mIllegalparkingDetailVo.setBirth(vo.getBirth());
                            mIllegalparkingDetailVo.setCard_number(vo.getCard_number());
                            // The driver's own card number is stored as the owner's number, and
                            // setIllegalParkingEntityData compares the two to pick the owner
                            // option.
                            mIllegalparkingDetailVo.setOwnerCarNum(vo.getCard_number());
                            mIllegalparkingDetailVo.setRegister_type(vo.getRegister_type());
                            mIllegalparkingDetailVo.setSex(vo.getSex());
                            mIllegalparkingDetailVo.setAddress(vo.getAddress());
                            remove = i;
                            mDriverId = vo.getId();
                        }
                    }
                    // 从同行人列表中删除司机
                    if (mIllPeerList.size() > 0) {
                        // Removes the entry at the position recorded above before the passenger
                        // views are built.
                        mIllPeerList.remove(remove);
                    }
                    // Passenger views are built first. setIllegalParkingEntityData then fills the
                    // form and starts the attachment downloads.
                    setPeerlist();

                    setIllegalParkingEntityData();
                }
            }
        };
    };

}
