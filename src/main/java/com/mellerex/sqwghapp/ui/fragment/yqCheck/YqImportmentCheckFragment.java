/*
 * Shows a registration form for one person identified by an ID number, fills it from server
 * lookups and saves it through a chain of AsyncTasks. Loading starts in initData:
 * GetCheckInfoDetailsTask looks the person up, a hit leads to GetRecordWithTask, which picks
 * editing (operationType 0) or inserting (1) the station link, and a miss falls back to the report
 * data or GetInfoFrom115Task and marks the person for insertion (isQuery). setData then fills the
 * views, and spinner and radio listeners show or hide fields according to the chosen health state
 * and registration type. Saving runs addRecord's checks, optionally CheckUserState and
 * QueryInfoDetailsTask, then CheckInfoDetailsTask, CheckTask and UpdateYqkeypopstationtASK, each
 * of which starts the next only on success. Province, city and area spinners load through
 * EvaluateBll, while street and community spinners load from the local grid table.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.MyRadioGroupAuto;
import com.mellerex.sqwghapp.utils.AntLog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.TimeUtils;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 人员登记
 */
public class YqImportmentCheckFragment extends BaseUIFragmentForV4 {

    /**
     * Bundle keys for the newInstance arguments. STATION_NAME is read in onCreate, but newInstance
     * never writes it, so station_name only gets a value from the "hospital_name" preference.
     */
    private static final String STATION_ID = "STATION_ID";
    private static final String STATION_NAME = "STATION_NAME";
    private static final String STATION_TYPE = "STATION_TYPE";
    private static final String TYPE = "TYPE";
    private static final String CODEID = "CODEID";
    private static final String IDCRD = "IDCRD";

    /**
     * Area codes compared with CityNode.code. gzCityCode shows the street and community rows.
     * dgCityCode and zsCityCode hide the area, street and community rows. gdProviceCode picks the
     * default province and the city list loaded at start-up.
     */
    private static String zsCityCode = "442000";
    private static String dgCityCode = "441900";
    private static String gzCityCode = "440100";
    private static String gdProviceCode = "440000";


    /**
     * Compared against station_type (STATION_CODE, HOSPITIAL_CODE) and menzhen_type
     * (MENZHEN_TYPE_1, MENZHEN_TYPE_2), both read from preferences in onCreate. Together they
     * choose the health-state list, the unit_type sent on save, and whether the destination block
     * and the key-person step apply.
     */
    public static String STATION_CODE = "1";//站点
    public static String HOSPITIAL_CODE = "2";//医疗机构
    public static String MENZHEN_TYPE_1 = "1";//呼吸科
    public static String MENZHEN_TYPE_2 = "2";//发热门诊

    private View mView;
    private TextView checkNameEt;
    private TextView checkCardEt;
    private EditText checkPhoneEt;
    private EditText checkDepartmentEt;
    private EditText checkTimeEt;
    private EditText checkRemarkEt;
    private Button sureBtn;
    private Button cancleBtn;
    ImageView time_confirm;
    ImageView time_confirm_delete;
    private Spinner mSpinnerState;
    private Spinner mSpinnerCardType;
    private MyRadioGroupAuto mRadioGroupType;
    private MyRadioGroupAuto mRadioGroupResult;
    private MyRadioGroupAuto mSpinnerFbState;

    private EditText ll_check_sb_time_et;
    private ImageView ll_check_sb_time_iv;
    private ImageView ll_check_sb_time_delete;

    private EditText qrTimeEt;
    private EditText qrseperate_beginEt;
    private EditText qrseperate_endEt;
    ImageView time_qr;
    ImageView time_qr_delete;
    ImageView time_seperate_begin_delete;
    ImageView time_seperate_begin;
    ImageView time_seperate_end;
    ImageView time_seperate_end_delete;
    private EditText yq_check_hs_time_et;
    private ImageView time_hs_check;
    private ImageView time_hs_check_delete;
    private TextView tv_conf_dept;

    /**
     * Row containers whose visibility is read again by addRecord and CheckInfoDetailsTask, so
     * hiding a row also drops its value from validation and, for some rows, from the request.
     */
    private View checkTypeLlRadio;
    private View checkResultLlRadio;
    private View checkStateLl;
    private View mCardType;
    private View yq_check_fb_state;
    private View mView_fb_time;
    private View mView_confirm_time;
    private View llayout_is_autorelieve;
    private View mView_qr_time;
    private View mView_seperate_begin;
    private View mView_seperate_end;
    private View mView_hs_check_time;
    private LinearLayout ll_conf_dept;

    private View llayout_citys;       // 前往省市区 省 关联布局
    private Spinner tv_provide;         // 前往地址 省
    private Spinner tv_city;            // 前往地址 市
    private Spinner tv_area;            // 前往地址 区
    private Spinner tv_street;          // 前往地址 街道
    private Spinner tv_community;       // 前往地址 社区
    private EditText et_address;        // 前往地址 详细地址
    private Spinner mSpinnerIsAuto;

    private SharedPreferences mPreferences;

    private Activity mContext;
    /**
     * register_static of an existing station link, set only by GetRecordWithTask and empty for a
     * new link. It picks the allowed registration types in setData and is the fallback
     * register_static in UpdateYqkeypopstationtASK.
     */
    private String mLoginType = "";
    /**
     * 0 updates the existing station link (updateYqkeypopstation) and 1 inserts a new one
     * (insertPeoStation). It is set by GetRecordWithTask, getFrom115Form and GetInfoFrom115Task.
     */
    private int operationType = 0;

    /**
     * First row of queryKeyPoyRelationCount. Its id, in_point and out_point are carried into the
     * station update.
     */
    private Map<String, String> mRelationMap = new HashMap<String, String>();

    private List<SelectionItem> mListType = new ArrayList<SelectionItem>();
    private List<SelectionItem> mListState = new ArrayList<SelectionItem>();
    private List<SelectionItem> mListCheckResult = new ArrayList<SelectionItem>();
    private List<SelectionItem> mListFbState = new ArrayList<SelectionItem>();

    /**
     * Codes of the current selections, kept up to date by the listeners and sent by
     * CheckInfoDetailsTask. An empty checkType stops addRecord at its first check.
     */
    private String checkState = "";
    private String checkStateResult = "";
    private String checkFbState = "";
    private String checkType = "";
    private String checkResult = "";
    private List<SelectionItem> mListCardType = new ArrayList<SelectionItem>();
    private List<SelectionItem> lsTureFalse = new ArrayList<SelectionItem>();
    /**
     * ID type code, defaulting to "1". CheckUserState treats any other value, including empty, as
     * a non-"1" card.
     */
    private String condition_card_type = "1";
    private View llayout_area;         // 前往省市区 区县 关联布局
    private View llayout_street;       // 前往省市区 街道 关联布局
    private View llayout_community;    // 前往省市区 社区 关联布局
    private View yq_contact_type;
    private Spinner sp_contact_type;
    private String ymtFlag = "";      //非医疗绑定
    private String passport = "";      //护照
    private String national_code = ""; //港澳台
    /**
     * When non-blank, UpdateYqkeypopstationtASK also sends it to updateYqkeypopstaByout after the
     * station save, and that call's result is ignored.
     */
    private String popRelationId = ""; //重点人员流调表主键

    /**
     * Report data parsed in initData when type is "1". getFrom115Form copies it into mDataMap.
     */
    Map<String, Object> mData = new HashMap();

    // 数据查询 使用关联站点 进行查询。
    Map<String, String> mDataMap = new HashMap();
    //是否是查询 的数据 查询的数据直接新增
    boolean isQuery = false;

    /**
     * Shared progress dialog, created in onCreateView before any task can start. The loading tasks
     * and addRecord show it, and their result paths dismiss it.
     */
    private ProgressDialog mDialog = null;

    // 是否新增重点人员的流调
    private boolean isAddImportUser = false;
    /**
     * Id sent to addOrUpdateKeyPop. It is "" when CheckUserState found no key-person record,
     * otherwise that record's id.
     */
    private String importUserId = null;

    /**
     * Back the five destination spinners. The listeners read them by position, so each list must
     * stay the same as the adapter on its spinner.
     */
    private List<CityNode> listProvide = new ArrayList<CityNode>();   // 省对象
    private List<CityNode> listCity = new ArrayList<CityNode>();   // 市对象
    private List<CityNode> listArea = new ArrayList<CityNode>();       // 区对象
    private List<SelectionItem> listStreet = new ArrayList<SelectionItem>();      // 街道对象
    private List<SelectionItem> listCommunity = new ArrayList<SelectionItem>();   // 社区对象

    private List<SelectionItem> list_contact_type = new ArrayList<SelectionItem>();   //   密接人员类型

    /**
     * Current destination choices, null until chosen. Choosing an area resets street and community
     * to null, and choosing a street resets community.
     */
    private CityNode currentProvide = null;      // 当前省对象
    private CityNode currentCity = null;      // 当前市对象
    private CityNode currentArea = null;       // 当前地区对象
    private SelectionItem currentStreet = null;      // 当前街道对象
    private SelectionItem currentCommunity = null;   // 当前社区对象

    /**
     * Read only in initList, which runs in onCreateView, so setYellowCode has an effect only when
     * it is called before the view is created.
     */
    private boolean isYellowCode = false;           // 是否黄码人员
    /**
     * Default code for the contact-type spinner, read once in initView.
     */
    public String contact_type = "";

    /**
     * Packs the arguments that onCreate reads back. noHospitalYmtFlag becomes "1" only for 1 and
     * "" for any other number, and an empty flag is left out of the save request.
     */
    public static YqImportmentCheckFragment newInstance(String report_data,
                                                        String station_type,
                                                        String station_id,
                                                        String type,
                                                        String codeId,
                                                        String idCrd,
                                                        int noHospitalYmtFlag,
                                                        String pass_port,
                                                        String national,
                                                        String popRelationId) {
        Bundle args = new Bundle();
        YqImportmentCheckFragment fragment = new YqImportmentCheckFragment();
        args.putString("report_data", report_data);
        args.putString(STATION_TYPE, station_type);
        args.putString(STATION_ID, station_id);
        args.putString(TYPE, type);
        args.putString(CODEID, codeId);
        args.putString(IDCRD, idCrd);
        args.putString("noHospitalYmtFlag", noHospitalYmtFlag == 1 ? "1" : "");
        args.putString("passport", pass_port);
        args.putString("national_code", national);
        args.putString("popRelationId", popRelationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity. The tasks later finish it, set its result and read the
        // application context from it.
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (getArguments() != null) {
            reportData = getArguments().getString("report_data");
            station_type = getArguments().getString(STATION_TYPE);
            station_id = getArguments().getString(STATION_ID);
            station_name = getArguments().getString(STATION_NAME);
            type = getArguments().getString(TYPE);
            codeId = getArguments().getString(CODEID);
            idCrd = getArguments().getString(IDCRD);
            ymtFlag = getArguments().getString("noHospitalYmtFlag");
            passport = getArguments().getString("passport");
            national_code = getArguments().getString("national_code");
            popRelationId = getArguments().getString("popRelationId");
        }
        // Preferences win over the arguments, which are only defaults for station_type,
        // station_status, station_id and station_name. station_phone, menzhen_type and
        // responsi_dept come from preferences alone.
        station_type = mPreferences.getString("station_type", station_type);
        station_status = mPreferences.getString("station_status", station_status);
        station_phone = mPreferences.getString("station_phone", "");
        station_id = mPreferences.getString("hospital_id", station_id);
        station_name = mPreferences.getString("hospital_name", station_name);
        menzhen_type = mPreferences.getString("menzhen_type", "");
        responsi_dept = mPreferences.getString("responsi_dept", "");
        // With no stored phone the login mobile is used, so the answer-phone field normally starts
        // filled. addRecord still rejects it if the user clears it.
        if (StringUtils.isEmpty(station_phone)) {
            station_phone = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getMobile();
        }
    }

    private String reportData;
    private String responsi_dept;
    private String station_type;
    private String station_id;
    private String station_name;
    private String station_status;
    private String station_phone;
    private String menzhen_type;
    String type;
    String codeId;
    String idCrd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_yq_importent_check, container, false);
        // The dialog must exist before initView, because initCityInfos may start
        // GetOriginPlaceProvideTask, whose onPreExecute shows it. initList comes before initView
        // and initViewConfig because their adapters need the lists. initData is last because its
        // tasks end in setData, which writes into the views found earlier.
        mDialog = new ProgressDialog(mContext);
        initList();
        initView();
        initViewConfig();
        initEvent();
        initListener();
        initData();
        return mView;
    }

    /**
     * 设置是否是黄码人员
     *
     * @param Yellow true：黄码 false：不是黄码
     */
    public void setYellowCode(boolean Yellow) {
        this.isYellowCode = Yellow;
    }

    private void initList() {
        // Builds the health-state list from parameter yq_check_handle_sugg and narrows it by
        // station and clinic type with TypeUtil.getSelectListByCodes. Example: a station with
        // MENZHEN_TYPE_1 keeps codes 4, 10 and 12, a yellow-code person at a station keeps 3 and
        // 16 whatever the clinic type, and any other station type keeps the full list.
        mListState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_check_handle_sugg");
        if (isYellowCode && STATION_CODE.equals(station_type)) {
            if (MENZHEN_TYPE_2.equals(menzhen_type)) {
                mListState = TypeUtil.getSelectListByCodes("3,16", mListState);
            } else {
                mListState = TypeUtil.getSelectListByCodes("3,16", mListState);
            }
        } else if (STATION_CODE.equals(station_type)) {//站点
            List<SelectionItem> list = new ArrayList<SelectionItem>();
            if (MENZHEN_TYPE_2.equals(menzhen_type)) {
                mListState = TypeUtil.getSelectListByCodes("3,10,12", mListState);
            }
            if (MENZHEN_TYPE_1.equals(menzhen_type)) {
                mListState = TypeUtil.getSelectListByCodes("4,10,12", mListState);
            }
        } else if (HOSPITIAL_CODE.equals(station_type)) {//医院
            if (MENZHEN_TYPE_2.equals(menzhen_type)) {
                mListState = TypeUtil.getSelectListByCodes("2,5,6,7,9,10,13,14", mListState);
            }
            if (MENZHEN_TYPE_1.equals(menzhen_type)) {
                mListState = TypeUtil.getSelectListByCodes("5,6,7,8,9,10", mListState);
            }
        }
        // The first remaining code becomes the default state, which is the item at index 0 that
        // initViewConfig gives the spinner. An empty list leaves checkState empty.
        if (mListState.size() > 0) {
            checkState = mListState.get(0).getCode();
        }
        mListCheckResult = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
        mListFbState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_fb_type");
        mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type");
        try {
            // Card types with code "0" are dropped. The loop runs from the end so that a removal
            // does not shift items still waiting to be checked. copyListCardType refers to the
            // same list object.
            List<SelectionItem> copyListCardType = mListCardType;
            if (copyListCardType.size() > 0) {
                for (int i = mListCardType.size() - 1; i >= 0; i--) {
                    SelectionItem item = mListCardType.get(i);
                    if ("0".equals(item.getCode())) {
                        mListCardType.remove(item);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }
        // lsTureFalse feeds the auto-relieve spinner. Contact types are appended rather than
        // replaced, and nothing is added when the lookup returns null.
        lsTureFalse = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        List<SelectionItem> list_contact_type_data = SysParamDao.getInstance().getParamListWithSeqByCode("yq_contact_type");
        if (null != list_contact_type_data) list_contact_type.addAll(list_contact_type_data);
    }

    private void initView() {
        checkNameEt = mView.findViewById(R.id.yq_check_name_et);
        checkCardEt = mView.findViewById(R.id.yq_check_card_et);
        checkDepartmentEt = mView.findViewById(R.id.yq_check_department_et);
        checkPhoneEt = mView.findViewById(R.id.yq_check_phone_et);
        // The phone field starts with station_phone from onCreate. The department and
        // confirming-unit fields below start from responsi_dept and station_name in the same way.
        checkPhoneEt.setText(station_phone);
        checkRemarkEt = mView.findViewById(R.id.yq_check_remark_et);
        checkTypeLlRadio = mView.findViewById(R.id.yq_check_type);
        mRadioGroupType = checkTypeLlRadio.findViewById(R.id.item_content);
        // 证件类型 不可编辑
        mCardType = mView.findViewById(R.id.yq_check_card_type);
        mSpinnerCardType = mCardType.findViewById(R.id.item_spinner);
        mSpinnerCardType.setEnabled(false);

        checkStateLl = mView.findViewById(R.id.yq_check_state);
        mSpinnerState = checkStateLl.findViewById(R.id.item_spinner);
        UIHelper.setViewNameConfig(mCardType, "证件类型：");
        checkResultLlRadio = mView.findViewById(R.id.yq_check_result);
        mRadioGroupResult = checkResultLlRadio.findViewById(R.id.item_content);
        UIHelper.setViewNameConfig(checkResultLlRadio, "核酸检测结果：");
        yq_check_fb_state = mView.findViewById(R.id.yq_check_fb_state);
        mSpinnerFbState = yq_check_fb_state.findViewById(R.id.item_content);
        mView_fb_time = mView.findViewById(R.id.ll_check_fb_time);
        ll_check_sb_time_et = mView_fb_time.findViewById(R.id.item_content);
        ll_check_sb_time_delete = mView_fb_time.findViewById(R.id.item_delete);
        ll_check_sb_time_iv = mView_fb_time.findViewById(R.id.item_select);
        // Time fields start at the current time without seconds. CheckInfoDetailsTask appends
        // ":00" to every non-empty time before sending.
        ll_check_sb_time_et.setText(TimeUtils.getCurrentTimeWithoutSecond());

        llayout_is_autorelieve = mView.findViewById(R.id.llayout_is_auto_relieve);
        mSpinnerIsAuto = mView.findViewById(R.id.sp_is_auto_relieve);
        // Stays hidden until visitIsAuto finds a matching type and state.
        llayout_is_autorelieve.setVisibility(View.GONE);


        mView_hs_check_time = mView.findViewById(R.id.ll_check_hs_time);
        yq_check_hs_time_et = mView_hs_check_time.findViewById(R.id.item_content);
        time_hs_check_delete = mView_hs_check_time.findViewById(R.id.item_delete);
        time_hs_check = mView_hs_check_time.findViewById(R.id.item_select);
        checkDepartmentEt.setText(responsi_dept);
        ll_conf_dept = mView.findViewById(R.id.ll_conf_dept);
        tv_conf_dept = mView.findViewById(R.id.yq_conf_dept);
        tv_conf_dept.setText(station_name);
        mView_confirm_time = mView.findViewById(R.id.yq_check_confirm_time);
        checkTimeEt = mView_confirm_time.findViewById(R.id.item_content);
        checkTimeEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
        time_confirm = mView_confirm_time.findViewById(R.id.item_select);
        time_confirm_delete = mView_confirm_time.findViewById(R.id.item_delete);
        mView_qr_time = mView.findViewById(R.id.yq_check_qr_time);
        qrTimeEt = mView_qr_time.findViewById(R.id.item_content);
        qrTimeEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
        time_qr = mView_qr_time.findViewById(R.id.item_select);
        time_qr_delete = mView_qr_time.findViewById(R.id.item_delete);

        mView_seperate_begin = mView.findViewById(R.id.yq_seperate_begin_time);
        qrseperate_beginEt = mView_seperate_begin.findViewById(R.id.item_content);
        time_seperate_begin = mView_seperate_begin.findViewById(R.id.item_select);
        time_seperate_begin_delete = mView_seperate_begin.findViewById(R.id.item_delete);

        // 隔离开始时间变化时 自动计算隔离结束时间
        qrseperate_beginEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // State "2" sets the end to TimeUtils.getTimeByDay(begin, 13), and other
                    // states use TimeUtils.get14TimeWithoutSecond(begin). Clearing the start
                    // leaves the end as it was, and a start that fails to parse is logged and also
                    // leaves the end untouched. Every write to the start field triggers this,
                    // including writes from setData and the state listener.
                    if (!StringUtils.isEmpty(s.toString())) {
                        if ("2".equals(checkState)) {
                            Date beginTime = DateUtils.convertStringtoDateNew(s.toString());
                            qrseperate_endEt.setText(TimeUtils.getTimeByDay(beginTime, 13));
                        } else {
                            Date beginTime = DateUtils.convertStringtoDateNew(s.toString());
                            String endTime = TimeUtils.get14TimeWithoutSecond(beginTime);
                            qrseperate_endEt.setText(endTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // qrseperate_endEt is assigned only below the watcher. The watcher runs only on later text
        // changes, after this method has finished, so the field is set by then.
        mView_seperate_end = mView.findViewById(R.id.yq_seperate_end_time);
        qrseperate_endEt = mView_seperate_end.findViewById(R.id.item_content);
        time_seperate_end = mView_seperate_end.findViewById(R.id.item_select);
        time_seperate_end_delete = mView_seperate_end.findViewById(R.id.item_delete);
        sureBtn = mView.findViewById(R.id.yq_sure_btn);
        cancleBtn = mView.findViewById(R.id.yq_unsure_btn);


        // 密接人员类型  默认隐藏
        yq_contact_type = mView.findViewById(R.id.yq_contact_type);
        sp_contact_type = yq_contact_type.findViewById(R.id.item_spinner);
        UIHelper.setViewNameConfig(yq_contact_type, "密接人员类型：");
        yq_contact_type.setVisibility(View.GONE);
        // The default index is looked up in list_contact_type, which initList has already filled.
        int DefaultIndex = AntStringUtils.getSelectionItemIndex(list_contact_type, contact_type);
        UIHelper.setSpinnerAdaterGravatyRight(sp_contact_type, list_contact_type, mContext, DefaultIndex);


        // 省市区
        initCityInfos();

    }

    /**
     * 注册省市区街道社区选择事件
     */
    private void initCityInfos() {
        llayout_citys = mView.findViewById(R.id.llayout_citys);
        // 省市区
        tv_provide = llayout_citys.findViewById(R.id.tv_provide);
        tv_city = llayout_citys.findViewById(R.id.tv_city);
        tv_area = llayout_citys.findViewById(R.id.tv_area);
        tv_street = llayout_citys.findViewById(R.id.tv_street);
        tv_community = llayout_citys.findViewById(R.id.tv_community);
        et_address = llayout_citys.findViewById(R.id.et_address);

        llayout_area = llayout_citys.findViewById(R.id.llayout_area);
        llayout_street = llayout_citys.findViewById(R.id.llayout_street);
        llayout_community = llayout_citys.findViewById(R.id.llayout_community);
        //默认广东省
        String chinaProvideData = mPreferences.getString(AppConfig.CHINAR_PROVIDER, "");
        if (!StringUtils.isEmpty(chinaProvideData)) {
            List<CityNode> listProvideTmp = Utility.jsonToBeanList(chinaProvideData, CityNode.class);
            if (listProvideTmp != null)
                listProvide.addAll(listProvideTmp);
        }
        if (listProvide.size() <= 0) {
            new GetOriginPlaceProvideTask().execute();
        } else {
            // 获取广东省市
            loadCityData(gdProviceCode, 4);
        }
        tv_provide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a province clears the city list before the new cities are fetched. The
                // code 440000 shows the street and community rows, but the city listener decides
                // them again once a city is chosen.
                currentProvide = listProvide.get(position);
                currentProvide.findNodeByCode(currentProvide.code);
                listCity.clear();
                if ("440000".equals(currentProvide.code)) {
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);
                } else {
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }
                // 触发加载 地区数据
                loadCityData(currentProvide.code, 4);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This guard covers the gap after the province listener cleared listCity and
                // before the new cities arrive.
                if (listCity.size() <= 0) return;
                currentCity = listCity.get(position);
                // len 2 requests the areas of the chosen city. The visibility set here holds until
                // the next city choice: gzCityCode shows street and community, and dgCityCode or
                // zsCityCode hide the area row too, so addRecord requires no area for those two.
                loadCityData(currentCity.code, 2);
                llayout_area.setVisibility(View.VISIBLE);
                if (gzCityCode.equals(currentCity.code)) {
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);
                } else {
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }
                //东莞中山 不需要选择区县 街道
                if (dgCityCode.equals(currentCity.code) || zsCityCode.equals(currentCity.code)) {
                    llayout_area.setVisibility(View.GONE);
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an area drops any earlier street and community choice. Streets are only
                // looked up for gzCityCode: two parts of the area code taken by
                // AntStringUtils.getSubString are joined with "-", and that code is searched in
                // the local grid table.
                currentArea = listArea.get(position);
                listStreet.clear();
                listCommunity.clear();
                currentStreet = null;
                currentCommunity = null;
                if (currentCity != null) {
                    // 加载 街道列表
                    if (gzCityCode.equals(currentCity.code)) {
                        if ("2".equals(checkType)) {
                            boolean isMenzhen = "2".equals(checkState);
                        }
                        String code = currentArea.code;
                        String parentCode = AntStringUtils.getSubString(code, 4);
                        String childCode = AntStringUtils.getSubString(code, 4, code.length() - 4);
                        StringBuilder str = new StringBuilder();
                        str.append(parentCode);
                        str.append("-");
                        str.append(childCode);
                        String codeid = str.toString();
                        List<SelectionItem> selectListByParentCODE = loadStreen(codeid);
                        if (selectListByParentCODE != null) {
                            listStreet.addAll(selectListByParentCODE);
                            SelectionItem itemSelect = null;
                            // For registration type "2" a placeholder with an empty code goes
                            // first. The default selection then fails addRecord's street check
                            // until a real street is picked.
                            if ("2".equals(checkType)) {
                                itemSelect = new SelectionItem("", "请选择", "");
                                listStreet.add(0, itemSelect);
                            }
                            UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mContext, 0);
                        } else {
                            // With no grid match, both lists hold only the placeholder, or stay
                            // empty for other types, and both spinners are reset to index 0.
                            SelectionItem itemSelect = null;
                            if ("2".equals(checkType)) {
                                itemSelect = new SelectionItem("", "请选择", "");
                                listStreet.add(0, itemSelect);
                                listCommunity.add(0, itemSelect);
                            }
                            UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mContext, 0);
                            UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mContext, 0);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_street.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Communities are looked up in the grid table with the street's own code, again
                // only for gzCityCode. The same placeholder rule as for streets applies.
                currentStreet = listStreet.get(position);
                listCommunity.clear();
                currentCommunity = null;
                if (currentCity != null) {
                    // 加载 社区列表
                    // 需要注意广州以外的地区可以不选择 社区
                    if (gzCityCode.equals(currentCity.code)) {
                        List<SelectionItem> listCommunityTmp = loadStreen(currentStreet.getCode());
                        if (listCommunityTmp != null) listCommunity.addAll(listCommunityTmp);

                        SelectionItem itemSelect = null;
                        if ("2".equals(checkType)) {
                            itemSelect = new SelectionItem("", "请选择", "");
                            listCommunity.add(0, itemSelect);
                        }

                        // 设置 社区spinner 适配器
                        UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mContext, 0);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_community.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A community is only taken when the list is non-empty. Otherwise currentCommunity
                // keeps the null set by the district or street listener.
                if (listCommunity.size() > 0) {
                    currentCommunity = listCommunity.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns the index of the first node whose code equals code. An empty list gives -1 and no
     * match gives 0, so the first entry is chosen. Example: looking up gzCityCode in a city list
     * where it is the third entry returns 2.
     */
    private int getCityIndexByCode(List<CityNode> list, String code) {
        if (list.size() <= 0) return -1;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (code.equals(list.get(i).code)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Starts GetOriginPlaceProvideTask with the parent code and len as text. len 2 loads areas
     * into listArea, and any other len (4 in this class) loads cities into listCity.
     */
    private void loadCityData(String code, int len) {

        new GetOriginPlaceProvideTask().execute(code, len + "");

    }

    /**
     * Finds the SysGrid row with this code and returns its children, or null when no grid has the
     * code. Used both for streets (from an area code) and for communities (from a street code).
     */
    private List<SelectionItem> loadStreen(String code) {
        SysGridDao sysGrid = SysGridDao.getInstance();
        SysGrid grid = sysGrid.getGridByCODE(code);
        if (grid != null) {
            return SysGridDao.getInstance().getListByParentID(grid.getId());
        }
        return null;
    }

    private void initListener() {
        // 证件类型选择监听
        mSpinnerCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 always maps to an empty type, whatever code the first item has. The
                // spinner is disabled, so its selection changes through code such as the adapter
                // or setData's setSpinnerSelectionByCode. If setData selects the first item,
                // condition_card_type ends up empty.
                if (i != 0) {
                    condition_card_type = mListCardType.get(i).getCode();
                } else {
                    condition_card_type = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every state change works out again which time rows are shown and resets their
                // values, so a time chosen earlier is replaced by the current time or cleared.
                checkState = mListState.get(position).getCode();
                isContactType(checkType, checkState);
                if ("2".equals(checkState) || "3".equals(checkState) || "4".equals(checkState) || "9".equals(checkState)) {
                    mView_seperate_begin.setVisibility(View.VISIBLE);
                    mView_seperate_end.setVisibility(View.VISIBLE);
                    // Isolation times prefer the loaded record. Setting the start fires the start
                    // watcher, which writes a computed end, and the end is then overwritten below,
                    // so a stored seperate_end or this default wins. Example: state "2" with no
                    // stored times gives a start of now and an end of TimeUtils.getTimeByDay(now,
                    // 13).
                    String beginTime = mDataMap.get("seperate_begin");

                    if (!StringUtils.isEmpty(beginTime)) {
                        qrseperate_beginEt.setText(getDateValue(beginTime));
                    } else {
                        qrseperate_beginEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
                    }
                    String endTime = mDataMap.get("seperate_end");
                    if (!StringUtils.isEmpty(endTime)) {
                        qrseperate_endEt.setText(getDateValue(endTime));
                    } else {
                        if ("2".equals(checkState)) {
                            qrseperate_endEt.setText(TimeUtils.getTimeByDay(new Date(), 13));
                        } else {
                            qrseperate_endEt.setText(TimeUtils.get14TimeWithoutSecond());
                        }
                    }


                } else {

                    // Hidden fields are cleared because CheckInfoDetailsTask reads every time
                    // field whether or not it is visible, so empty values are sent for them.
                    mView_seperate_begin.setVisibility(View.GONE);
                    mView_seperate_end.setVisibility(View.GONE);
                    qrseperate_beginEt.setText("");
                    qrseperate_endEt.setText("");
                }

                // The confirmation time applies to 13, 5 and 6, and the confirming unit to those
                // plus 7 and 8, the same as the conf_dept rule in CheckInfoDetailsTask. The
                // diagnosis time applies to 7 and 8, and the illness state and its time only to 8.
                // addRecord requires the confirmation and diagnosis times for these same codes.
                if ("13".equals(checkState) || "5".equals(checkState) || "6".equals(checkState)) {
                    mView_qr_time.setVisibility(View.VISIBLE);
                    qrTimeEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
                } else {
                    mView_qr_time.setVisibility(View.GONE);
                    qrTimeEt.setText("");
                }
                if ("13".equals(checkState) || "5".equals(checkState) || "6".equals(checkState) || "7".equals(checkState) || "8".equals(checkState)) {
                    ll_conf_dept.setVisibility(View.VISIBLE);
                } else {
                    ll_conf_dept.setVisibility(View.GONE);
                }

                if (!"7".equals(checkState) && !"8".equals(checkState)) {
                    mView_confirm_time.setVisibility(View.GONE);
                    checkTimeEt.setText("");
                } else {
                    mView_confirm_time.setVisibility(View.VISIBLE);
                    checkTimeEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
                }

                if ("8".equals(checkState)) {
                    yq_check_fb_state.setVisibility(View.VISIBLE);
                    mView_fb_time.setVisibility(View.VISIBLE);
                    ll_check_sb_time_et.setText(TimeUtils.getCurrentTimeWithoutSecond());
                } else {
                    yq_check_fb_state.setVisibility(View.GONE);
                    mView_fb_time.setVisibility(View.GONE);
                    ll_check_sb_time_et.setText("");
                }

                visitIsAuto(checkType, checkState);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerFbState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used directly as an index into mListFbState, so the radio buttons
                // must carry ids equal to their positions in the list.
                checkFbState = mListFbState.get(checkedId).getCode();

            }
        });
        mRadioGroupResult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same position-as-id rule as the illness-state group. Results 1 and 2 fill an
                // empty test time with the current time and keep a chosen one, and any other
                // result clears it.
                checkResult = mListCheckResult.get(checkedId).getCode();
                if ("1".equals(checkResult) || "2".equals(checkResult)) {


                    String checkTime = yq_check_hs_time_et.getText().toString().trim();
                    if (StringUtils.isEmpty(checkTime)) {
                        yq_check_hs_time_et.setText(TimeUtils.getCurrentTimeWithoutSecond());
                    }

                } else {
                    yq_check_hs_time_et.setText("");
                }
            }
        });


    }

    private void initData() {
        // With type "1" the report JSON is parsed into mData and its identity field becomes idCrd,
        // so the lookup below uses the reported ID. Otherwise idCrd stays as passed to
        // newInstance.
        if ("1".equals(type)) {
            Gson gson;
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            mData = gson.fromJson(reportData, new TypeToken<Map<String, Object>>() {
            }.getType());
            idCrd = TypeUtil.ObjectToString(mData).get("identity");
        }
        // Starts the loading chain that ends in setData.
        new GetCheckInfoDetailsTask().execute();
    }


    /**
     * Shows the auto-relieve row only for registration type 1 or 3 with state 5 or 13. The chosen
     * code is sent as is_auto_relieve only while the row is visible.
     */
    private void visitIsAuto(String type, String state) {
        if (("1".equals(type) || "3".equals(type)) && ("5".equals(state) || "13".equals(state))) {
            llayout_is_autorelieve.setVisibility(View.VISIBLE);
        } else {
            llayout_is_autorelieve.setVisibility(View.GONE);
        }
    }

    private void initViewConfig() {
        UIHelper.setViewNameConfig(checkTypeLlRadio, "登记类型：");
        UIHelper.setViewNameConfig(checkStateLl, "健康风险状态：");
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerState, mListState, mContext, 0);
        UIHelper.setViewNameConfig(yq_check_fb_state, "病情状态：");
        UIHelper.setRadioAdaterGravatyRight(yq_check_fb_state, mSpinnerFbState, mListFbState, mContext, 0);
        UIHelper.setViewNameConfig(checkResultLlRadio, "核酸检测结果：");
        UIHelper.setRadioAdaterGravatyRight(checkResultLlRadio, mRadioGroupResult, mListCheckResult, mContext, 0);

        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerCardType, mListCardType, mContext, 0);
        UIHelper.setViewNameConfig(mView_confirm_time, "确诊时间：");
        UIHelper.setViewNameConfig(mView_qr_time, "确认时间：");
        UIHelper.setViewNameConfig(mView_seperate_begin, "隔离开始时间：");
        UIHelper.setViewNameConfig(mView_seperate_end, "隔离结束时间：");
        UIHelper.setViewNameConfig(mView_fb_time, "状态时间：");
        UIHelper.setViewNameConfig(mView_hs_check_time, "核酸检测时间：");
        UIHelper.setViewSignInvisible(yq_check_fb_state);
        UIHelper.setViewSignInvisible(mView_fb_time);
        UIHelper.setViewSignInvisible(checkResultLlRadio);
        UIHelper.setViewSignInvisible(mView_hs_check_time);


        // The auto-relieve spinner starts on the item with code "0".
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerIsAuto, lsTureFalse, mContext, 0);
        UIHelper.setSpinnerSelectionByCode(mSpinnerIsAuto, lsTureFalse, "0");
    }

    /*
     * 控制密接人员类型spinner是否显示
     * */
    private void isContactType(String checkType, String checkState) {


        // The contact-type row appears only for a station with MENZHEN_TYPE_1 and state 4. Its
        // visibility later decides whether contact_type is sent and whether updateByGlType does
        // anything.
        if (STATION_CODE.equals(station_type) && MENZHEN_TYPE_1.equals(menzhen_type) && "4".equals(checkState)) {
            yq_contact_type.setVisibility(View.VISIBLE);
        } else {
            yq_contact_type.setVisibility(View.GONE);
        }
    }

    private boolean validateIdNumber(String idNum) {
        CheckUtils util = new CheckUtils(idNum);
        return util.validate();
    }

    private void initEvent() {

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRecord();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the host activity without saving.
                mContext.finish();
            }
        });
        // Each picker button passes showDialogForTime a code that names its field, and each delete
        // button clears that field. Clearing the isolation start does not clear the end.
        time_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(0);
            }
        });

        time_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTimeEt.setText("");
            }
        });

        time_hs_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(1);
            }
        });

        time_hs_check_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yq_check_hs_time_et.setText("");
            }
        });


        time_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(3);
            }
        });

        time_qr_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrTimeEt.setText("");
            }
        });

        time_seperate_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(4);
            }
        });

        time_seperate_begin_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrseperate_beginEt.setText("");
            }
        });

        time_seperate_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(5);
            }
        });

        time_seperate_end_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrseperate_endEt.setText("");
            }
        });

        ll_check_sb_time_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_check_sb_time_et.setText("");
            }
        });

        ll_check_sb_time_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(2);
            }
        });


    }

    /**
     * Codes: 0 diagnosis time, 1 test time, 2 illness-state time, 3 confirmation time, 4 isolation
     * start, 5 isolation end. Any other code builds the dialog but binds no field. The picker is
     * given the current time as its starting text.
     */
    private void showDialogForTime(int type) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String date = sdf.format(new java.util.Date());

        DateTimePickDialog dialog = new DateTimePickDialog(mContext, date);
        if (type == 0) {
            dialog.dateTimePicKDialog(checkTimeEt);
        } else if (type == 1) {
            dialog.dateTimePicKDialog(yq_check_hs_time_et);
        } else if (type == 2) {
            dialog.dateTimePicKDialog(ll_check_sb_time_et);
        } else if (type == 3) {
            dialog.dateTimePicKDialog(qrTimeEt);
        } else if (type == 4) {
            dialog.dateTimePicKDialog(qrseperate_beginEt);
        } else if (type == 5) {
            dialog.dateTimePicKDialog(qrseperate_endEt);
        }
    }

    /**
     * Shows a message whose only button closes the host activity. Touching outside does not
     * dismiss it, so a failed load ends with the user leaving the form.
     */
    private void showTipDialog(String tip) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(tip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.finish();
                dialog.dismiss();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Runs when qryYqkeypop found no record. With type "1" the report data is reused: its
     * camelCase keys are copied to the snake_case keys that setData and the save read, and a
     * missing grid_code becomes "". The report path and a successful GetInfoFrom115Task both end
     * with isQuery true and operationType 1, so the save inserts a new person and a new station
     * link.
     */
    private void getFrom115Form() {
        if ("1".equals(type)) {
            mDataMap = TypeUtil.ObjectToString(mData);
            mDataMap.put("identity_num", mDataMap.get("identity"));
            mDataMap.put("identity_type", mDataMap.get("identityType"));
            mDataMap.put("street_code", mDataMap.get("streetCode"));
            mDataMap.put("community_code", mDataMap.get("communityCode"));
            mDataMap.put("city_code", mDataMap.get("cityCode"));
            if (StringUtils.isEmpty(mDataMap.get("grid_code"))) {
                mDataMap.put("grid_code", "");
            }
            setData();
            isQuery = true;
            operationType = 1;
        } else {
            new GetInfoFrom115Task().execute();
        }
    }

    /**
     * This removes every "&nbsp;" and single quote. Null or empty input is returned unchanged.
     */
    private String filterSpecidChart(String message) {
        if (StringUtils.isEmpty(message)) {
            return message;
        }
        return message.replaceAll("&nbsp;", "").replaceAll("'", "");
    }

    private void setData() {
        // mDataMap may be a qryYqkeypop row, a 115 row, mapped report data or still empty. A
        // missing identity_type falls back to "1".
        String name = mDataMap.get("username");
        String cardName = mDataMap.get("identity_num");
        condition_card_type = mDataMap.get("identity_type");
        if (StringUtils.isEmpty(condition_card_type)) {
            condition_card_type = "1";
        }

        // 省市区
        String area = filterSpecidChart(mDataMap.get("area"));
        String street = filterSpecidChart(mDataMap.get("street"));
        String community = filterSpecidChart(mDataMap.get("community"));
        String address = filterSpecidChart(mDataMap.get("addr"));
        // The cleaned values are written back, so addInportUser later sends them without "&nbsp;"
        // or single quotes.
        mDataMap.put("area", area);
        mDataMap.put("street", street);
        mDataMap.put("community", community);
        mDataMap.put("addr", address);
        checkNameEt.setText(name);
        checkCardEt.setText(cardName);

        //设置证件类型
        UIHelper.setSpinnerSelectionByCode(mSpinnerCardType, mListCardType, condition_card_type);

        // idCrd then feeds CheckUserState and QueryInfoDetailsTask, so a record without
        // identity_num leaves idCrd null.
        idCrd = cardName;  // 以查询结果中的证件号为准

        // 设置隔离开始时间
        String seperateBegin = mDataMap.get("seperate_begin");
        // Writing the start fires the start watcher, which computes an end. A stored seperate_end
        // then replaces that end.
        if (!StringUtils.isEmpty(seperateBegin)) {

            qrseperate_beginEt.setText(getDateValue(seperateBegin));
        }
        String seperateEnd = mDataMap.get("seperate_end");
        if (!StringUtils.isEmpty(seperateEnd)) {
            qrseperate_endEt.setText(getDateValue(seperateEnd));
        }


        //健康风险

        if (!StringUtils.isEmpty(mDataMap.get("check_handle_sugg"))) {
            // The loaded state is kept only if its code is in this station's list. Otherwise
            // checkState keeps initList's default.
            String sugg = mDataMap.get("check_handle_sugg");
            for (SelectionItem item : mListState) {
                if (item.getCode().equals(sugg)) {
                    checkState = mDataMap.get("check_handle_sugg");
                    checkStateResult = mDataMap.get("check_handle_sugg");
                }
            }
        }
        // When this changes the selection, the state listener runs again and rebuilds the time
        // rows for that state.
        UIHelper.setSpinnerSelectionByCode(mSpinnerState, mListState, mDataMap.get("check_handle_sugg"));

        // With mLoginType "1", registration types 2 and 3 are allowed. Any other value, including
        // empty, allows only 3 when station_status is "0", and 1 and 3 otherwise.
        mListType = SysParamDao.getInstance().getParamListWithSeqByCode("yq_login_type");
        if ("1".equals(mLoginType)) {
            mListType = TypeUtil.getSelectListByCodes("2,3",mListType);
        } else if ("2".equals(mLoginType) || "3".equals(mLoginType)) {
            if ("0".equals(station_status)) {//离线
                mListType = TypeUtil.getSelectListByCodes("3",mListType);
            } else {//实时
                mListType = TypeUtil.getSelectListByCodes("1,3",mListType);
            }
        } else {
            if ("0".equals(station_status)) {//离线
                mListType = TypeUtil.getSelectListByCodes("3",mListType);
            } else {//实时
                mListType = TypeUtil.getSelectListByCodes("1,3",mListType);
            }
        }
        //登记类型 点击事件
        mRadioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Type 2 shows the destination block, except at a hospital with MENZHEN_TYPE_2,
                // and gives the province spinner a fresh adapter positioned on gdProviceCode. Any
                // other type hides the block, which also exempts it from addRecord's destination
                // checks.
                checkType = mListType.get(checkedId).getCode();
                isContactType(checkType, checkState);
                if ("2".equals(checkType)) {
                    llayout_citys.setVisibility(View.GONE);
                    //判断科室
                    boolean isMenzhenType = HOSPITIAL_CODE.equals(station_type) && MENZHEN_TYPE_2.equals(menzhen_type);
                    if (!isMenzhenType) {
                        // 重新设置 spinner 适配器
                        llayout_citys.setVisibility(View.VISIBLE);
                        int pIndex = getCityIndexByCode(listProvide, gdProviceCode);
                        UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mContext, pIndex);

                    }
                } else {
                    llayout_citys.setVisibility(View.GONE);
                }
                // For a MENZHEN_TYPE_2 hospital the state list is rebuilt after every type change.
                filterMenzhenList(checkType);
            }
        });
        // The listener is attached before the group is filled, so a check made while filling it
        // already updates checkType.
        UIHelper.setRadioAdaterGravatyRight(checkTypeLlRadio, mRadioGroupType, mListType, mContext, 0);
    }

    /**
     * 筛选发热门诊与 医院界面
     */
    private void filterMenzhenList(String checkType) {
        // Only a hospital with MENZHEN_TYPE_2 gets a type-dependent list, rebuilt from the full
        // parameter list. Type 1 keeps 5 and 13, type 2 keeps 7, 13 and 14, and any other type
        // keeps 5, 7, 13 and 14. The new adapter starts at index 0, so the state goes back to the
        // first of these.
        boolean isMenzhenType = HOSPITIAL_CODE.equals(station_type) && MENZHEN_TYPE_2.equals(menzhen_type);
        if (!isMenzhenType) return;
        mListState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_check_handle_sugg");
        if ("1".equals(checkType)) {
            mListState = TypeUtil.getSelectListByCodes("5,13", mListState);
        } else if ("2".equals(checkType)) {
            mListState = TypeUtil.getSelectListByCodes("7,13,14", mListState);
        } else {
            mListState = TypeUtil.getSelectListByCodes("5,7,13,14", mListState);
        }
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerState, mListState, mContext, 0);
    }

    /**
     * A 19-character value has its seconds cut off. For a value like "yyyy-MM-dd HH:mm:ss", the
     * first 16 characters are kept. Other lengths are parsed with a 24-hour "HH" pattern and
     * reformatted. A parse failure or empty input gives "".
     */
    private String getDateValue(String orginalTime) {
        if (!StringUtils.isEmpty(orginalTime)) {
            if (orginalTime.length() == 19) {
                return orginalTime.substring(0, 16);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date strtodate = sdf.parse(orginalTime);
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    return sdf.format(strtodate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private void addRecord() {
        // Checks run in a fixed order and stop at the first failure with a toast. Nothing is sent
        // and the button stays active.
        if (StringUtils.isEmpty(checkType)) {
            ToastUtils.showToast(mContext, "请选择登记类型");
            return;
        }

        // Destination checks apply only to visible rows. Placeholder items have an empty code, so
        // a spinner left on "请选择" fails here. Example: a gzCityCode city with an area chosen but
        // the street left on the placeholder gives the street toast.
        if (llayout_citys.getVisibility() == View.VISIBLE) {
            // 非发热类型
            if (llayout_area.getVisibility() ==View.VISIBLE){
                if (currentArea == null || AntStringUtils.isEmpty(currentArea.code)) {
                    ToastUtils.showToast(mContext, "请选择前往目的区（县）");
                    return;
                }
            }

            if (llayout_street.getVisibility() == View.VISIBLE) {
                if (currentStreet == null || AntStringUtils.isEmpty(currentStreet.getCode())) {
                    ToastUtils.showToast(mContext, "请选择前往目的街道（乡镇）");
                    return;
                }
            }

            if (llayout_community.getVisibility() == View.VISIBLE) {
                if (currentCommunity == null || AntStringUtils.isEmpty(currentCommunity.getCode())) {
                    ToastUtils.showToast(mContext, "请选择前往目的社区");
                    return;
                }
            }
        }

        // The required times follow the same state codes the state listener uses to show those
        // fields.
        if ("2".equals(checkState) || "3".equals(checkState) || "4".equals(checkState) || "9".equals(checkState)) {

            if (StringUtils.isEmpty(qrseperate_beginEt.getText().toString())) {
                ToastUtils.showToast(mContext, "请选择隔离开始时间");
                return;
            }
            if (StringUtils.isEmpty(qrseperate_endEt.getText().toString())) {
                ToastUtils.showToast(mContext, "请选择隔离结束时间");
                return;
            }



        }

        if (("13".equals(checkState) || "5".equals(checkState) || "6".equals(checkState)) && StringUtils.isEmpty(qrTimeEt.getText().toString())) {
            ToastUtils.showToast(mContext, "请选择确认时间");
            return;
        }


        if (("7".equals(checkState) || "8".equals(checkState)) && StringUtils.isEmpty(checkTimeEt.getText().toString())) {
            ToastUtils.showToast(mContext, "请选择确诊时间");
            return;
        }
        // Department and answer phone start filled from preferences or the login, but the user can
        // clear them, so they are checked here.
        if (StringUtils.isEmpty(checkDepartmentEt.getText().toString())) {

            ToastUtils.showToast(mContext, "责任部门不能为空");
            return;
        }
        if (StringUtils.isEmpty(checkPhoneEt.getText().toString())) {
            ToastUtils.showToast(mContext, "答疑电话不能为空");
            return;
        }
        // The button stays unclickable until a failing step calls setButtonStatus or
        // UpdateYqkeypopstationtASK enables it again. On success the activity finishes instead.
        mDialog.setMessage("正在提交...");
        mDialog.setMax(100);
        mDialog.setProgress(1);
        mDialog.setCancelable(true);
        mDialog.show();
        sureBtn.setClickable(false);
        // For registration type 2 the key-person status is checked first when a hospital chose
        // state 2, 10 or 12, a station chose 10, or any station type chose 12. Example: a station
        // with state 12 goes through CheckUserState, and the same station with state 3 skips it.
        // Otherwise a person not found earlier (isQuery) is first checked for duplicates, and a
        // found one is updated directly.
        if ("2".equals(checkType) && ((HOSPITIAL_CODE.equals(station_type) && ("2".equals(checkState) || "10".equals(checkState) || "12".equals(checkState))) ||
                (STATION_CODE.equals(station_type) && "10".equals(checkState)) || "12".equals(checkState))) {
            // 先检查该人员的重点人员状态
            new CheckUserState().execute();
        } else {
            if (isQuery) {
                //如果是未登记的重点人员 则回写数据
                new QueryInfoDetailsTask().execute();
            } else {//已登记的重点人员 编辑保存，直接更新数据
                new CheckInfoDetailsTask().execute();
            }
        }
    }


    /**
     * Ends a failed submission: hides the progress dialog and makes the save button clickable
     * again.
     */
    private void setButtonStatus() {

        if (mDialog != null) {
            mDialog.dismiss();
        }
        sureBtn.setClickable(true);
    }

    /**
     * 添加重点人员
     */
    private void addInportUser() {
        // Called from CheckInfoDetailsTask.doInBackground after a successful save. It acts only
        // once CheckUserState has set isAddImportUser and a destination community is chosen.
        if (!isAddImportUser) return;
        if (currentCommunity == null) return;
        // Only sbssSqjcKeypop carries values, and the other three parts are sent as null.
        Map<String, Object> data = new HashMap();
        Map<String, String> sbssSqjckeypop = new HashMap();
        // The city comes from the chosen destination. District, street and community names and
        // codes come from mDataMap, the person's loaded record, and gridCode is the chosen
        // community's code.
        if (currentCity != null) {
            sbssSqjckeypop.put("liveCity", currentCity.value);
            sbssSqjckeypop.put("liveCityCode", currentCity.code);
        }
        if (mDataMap != null) {
            sbssSqjckeypop.put("liveDistrict", mDataMap.get("area"));
            sbssSqjckeypop.put("liveDistrictCode", mDataMap.get("areacode"));
            sbssSqjckeypop.put("liveStreet", mDataMap.get("street"));
            sbssSqjckeypop.put("liveStreetCode", mDataMap.get("street_code"));
            sbssSqjckeypop.put("liveCommunity", mDataMap.get("community"));
            sbssSqjckeypop.put("liveCommunityCode", mDataMap.get("community_code"));
        }
        if (currentCommunity != null) sbssSqjckeypop.put("gridCode", currentCommunity.getCode());
        sbssSqjckeypop.put("name", mDataMap.get("username"));
        // sex is "1" only when gender is "男", and any other or missing gender gives "2". age is
        // computed from birthday by AntStringUtils.getAgeByBirthday.
        sbssSqjckeypop.put("sex", AntStringUtils.equal("男", mDataMap.get("gender")) ? "1" : "2");
        sbssSqjckeypop.put("phone", mDataMap.get("phone"));
        sbssSqjckeypop.put("identityType", condition_card_type);
        sbssSqjckeypop.put("identityNum", mDataMap.get("identity_num"));
        sbssSqjckeypop.put("passport", passport);
        sbssSqjckeypop.put("birthday", mDataMap.get("birthday"));
        sbssSqjckeypop.put("address", mDataMap.get("addr"));
        sbssSqjckeypop.put("age", AntStringUtils.getAgeByBirthday(mDataMap.get("birthday")) + "");
        sbssSqjckeypop.put("checkStatus", "0");
        sbssSqjckeypop.put("isSuspicious", "0");
        // An empty importUserId means CheckUserState found no record. Otherwise that record's id
        // is sent.
        sbssSqjckeypop.put("id", importUserId);
        data.put("nucleicRecords", null);
        data.put("sbssSqjcKeypop", sbssSqjckeypop);
        data.put("sbssSqjckeypopCheck", null);

        data.put("healths", null);
        AntLog.e("转出到社区-gridCode", AntStringUtils.getByKey(sbssSqjckeypop, "gridCode"));
        // A failure here is only logged. The person save it follows has already succeeded, and the
        // chain goes on.
        try {
            ImportantBll.addOrUpdateKeyPop(data, true);
        } catch (AppException e) {
            e.printStackTrace();
        }


    }

    /**
     * 密接人员类型上传
     */
    private void updateByGlType(String id) {

        // Runs after a successful person save with the saved id. It sends the contact type only
        // while the contact-type row is visible, and a failure is only logged.
        if (yq_contact_type != null && yq_contact_type.getVisibility() == View.VISIBLE) {
            String sp_contact_code = ((SelectionItem) sp_contact_type.getSelectedItem()).getCode();

            Map<String, Object> data = new HashMap<>();
            data.put("humaId", id);
            data.put("glType", sp_contact_code);
            try {

                ImportantBll.saveHealthyInfo("updateByGlType", data);
            } catch (AppException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * 获取省市区
     */
    public class GetOriginPlaceProvideTask extends AsyncTask<String, Integer, HttpBasicVo> {
        private AppException mException = null;
        /**
         * 0 means the province list, 1 cities and 2 areas. It is set in doInBackground from the
         * arguments and read in onPostExecute.
         */
        private int type = 0;
        private String districtCode = "";

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在获取数据...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            mDialog.dismiss();
            if (null == basicVo) return;
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                List<CityNode> listCityNodeTmp = Utility.jsonToBeanList(basicVo.getData(), CityNode.class);
                if (listCityNodeTmp != null) {
                    // Type 0 caches the raw JSON, so initCityInfos skips this request next time,
                    // then selects gdProviceCode. Type 1 preselects gzCityCode only when the
                    // current province is gdProviceCode. At start-up from initCityInfos no
                    // province is chosen yet, so index 0 is used.
                    if (type == 0) {
                        //加载到spinner中显示
                        mPreferences.edit().putString(AppConfig.CHINAR_PROVIDER, basicVo.getData()).commit();
                        listProvide.clear();
                        listProvide.addAll(listCityNodeTmp);
                        int pIndex = getCityIndexByCode(listProvide, gdProviceCode);
                        UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mContext, pIndex);
                    } else if (1 == type) {
                        listCity.clear();
                        listCity.addAll(listCityNodeTmp);
                        if (currentProvide != null && gdProviceCode.equals(currentProvide.code)) {
                            UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mContext,
                                    getCityIndexByCode(listCity, gzCityCode));
                        } else {
                            UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mContext, 0);
                        }
                    } else if (2 == type) {
                        // The first area named "市辖区" is dropped. For registration type 2 a
                        // placeholder with an empty code goes first, so addRecord rejects the
                        // default area.
                        listArea.clear();
                        listArea.addAll(listCityNodeTmp);
                        //删除市辖区
                        String citiCount = "市辖区";
                        CityNode selectionItem;
                        for (int i = 0; i < listArea.size(); i++) {
                            selectionItem = listArea.get(i);
                            if (citiCount.equals(selectionItem.value)) {
                                listArea.remove(i);
                                break;
                            }

                        }
                        if ("2".equals(checkType)) {
                            CityNode itemSelect = new CityNode();
                            itemSelect.detailName = "请选择";
                            itemSelect.value = "请选择";
                            itemSelect.code = "";
                            listArea.add(0, itemSelect);
                        }

                        int cIndex = -1;
                        UIHelper.setSpinnerAdaterbyCityNode(tv_area, listArea, mContext, cIndex);
                    }
                }
            } else {
                // A non-success response leaves every spinner as it was.
                int code = basicVo.getResponseCode();
                switch (code) {

                }
            }
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo basicVo = null;
            String param = "";
            String method = "hukouProvince";
            // Two arguments mean a district query: params[0] is the parent code and params[1] the
            // len, where "2" means areas and anything else cities. No arguments means the province
            // list via hukouProvince with an empty parameter string.
            if (params != null && params.length == 2) {
                type = 1;
                districtCode = params[0];
                Map<String, String> paramsTmp = new HashMap<String, String>();
                paramsTmp.put("districtCode", params[0]);
                paramsTmp.put("len", params[1]);
                param = JSONUtill.ObjToJson(paramsTmp);
                method = "queryDistrictCode";
                if ("2".equals(params[1])) type = 2;
            }
            try {
                // A failure is stored in mException and null is returned, so onPostExecute only
                // dismisses the dialog.
                basicVo = EvaluateBll.getComDbByQueryParam(param, method);
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }

            return basicVo;
        }
    }


    private class CheckUserState extends AsyncTask<Void, Integer, HttpBasicVo> {

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo httpBasicVo = null;
            // Any card type other than "1", including empty, is queried as a non-"1" card by
            // qrySqjckeypopByIdNum.
            boolean isAgentCard = !"1".equals(condition_card_type);
            try {
                httpBasicVo = ImportantBll.qrySqjckeypopByIdNum(idCrd, isAgentCard);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            super.onPostExecute(basicVo);
            // The defaults allow the save. A failed or empty lookup still continues with
            // isAddImportUser true and an empty importUserId.
            boolean isCanAdd = true;
            isAddImportUser = true;
            importUserId = "";
            Gson gson;
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            if (basicVo != null && basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Log.e("checkuser", basicVo.getData());
                List<HashMap<String, String>> mResult = gson.fromJson(basicVo.getData(),
                        new TypeToken<List<HashMap<String, String>>>() {
                        }.getType());
                if (null != mResult && mResult.size() > 0) {
                    HashMap<String, String> map = mResult.get(0);
                    // Only the first row is checked. check_status "1" stops the submission and
                    // re-enables the button, and any other status reuses that row's id.
                    if ("1".equals(map.get("check_status"))) {
                        ToastUtils.showToast(mContext, "该用户已在该社区监控中");
                        isAddImportUser = false;
                        setButtonStatus();
                        isCanAdd = false;
                    } else {
                        importUserId = map.get("id");
                    }
                }
            }
            // Takes the same next step that addRecord takes when no status check is needed.
            if (isCanAdd) {
                if (isQuery) {
                    new QueryInfoDetailsTask().execute();

                } else {
                    new CheckInfoDetailsTask().execute();
                }
            }

        }
    }


    public class CheckTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            if (basicVo == null) {
                setButtonStatus();
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // Success moves on to UpdateYqkeypopstationtASK. A null result or an error code ends
            // the chain and re-enables the button.
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                new UpdateYqkeypopstationtASK().execute();
            } else {
                setButtonStatus();
                ToastUtils.showToast(mContext, "核查失败，请稍后重试！" + basicVo.getResponseDesc());
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo basicVo = null;

            try {
                AppContext appContext = (AppContext) mContext.getApplicationContext();
                String userId = appContext.getLoginInfo().getId();
                Map<String, String> param = new HashMap<String, String>();
                // mDataMap's id is the new UUID when CheckInfoDetailsTask has just inserted the
                // person.
                param.put("id", mDataMap.get("id"));
                param.put("userId", userId);
                basicVo = EvaluateBll.excuteDB(GSONUtils.objToJson(param), "updateYqkeypop2");
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }
            return basicVo;
        }
    }


    public class CheckInfoDetailsTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            if (basicVo == null) {
                setButtonStatus();
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // Success continues with CheckTask. This order matters because CheckTask and the
            // station task read the id this task may have written into mDataMap.
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                new CheckTask().execute();
            } else {
                setButtonStatus();
                ToastUtils.showToast(mContext, "核查失败，请稍后重试！" + basicVo.getResponseDesc());
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo basicVo = null;

            try {
                AppContext appContext = (AppContext) mContext.getApplicationContext();
                String userId = appContext.getLoginInfo().getId();
                Map<String, String> param = new HashMap<String, String>();
                // By default the found record is updated by its id. When the person was not found
                // (isQuery), the call becomes an insert: every loaded field is copied in, and a
                // fresh UUID replaces the id in both the request and mDataMap.
                String methodName = "updateYqKeyPop1";
                param.put("id", mDataMap.get("id"));
                param.put("birthday", "");
                param.put("station_type", station_type);
                if (isQuery) {
                    methodName = "intYqKeyPop115";
                    String uuid = UUIDUtil.getRandomUUID();
                    param.putAll(mDataMap);
                    param.put("id", uuid);
                    mDataMap.put("id", uuid);
                    param.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
                }

                // Form fields are read here, so whatever the listeners left in them is sent,
                // including the cleared values of hidden fields.
                String phone = checkPhoneEt.getText().toString();
                String remark = checkRemarkEt.getText().toString();
                String department = checkDepartmentEt.getText().toString();
                param.put("username", checkNameEt.getText().toString());
                param.put("gender", mDataMap.get("gender"));
                param.put("identity_type", condition_card_type);
                param.put("identity_num", checkCardEt.getText().toString());
                param.put("register_static", checkType);
                param.put("question_tel", phone);
                param.put("responsi_dept", department);

                param.put("unit_name", station_name);
                param.put("unit_type", "");
                // conf_dept is sent for the same states that show the confirming-unit row.
                if (("13".equals(checkState) || "5".equals(checkState) || "6".equals(checkState) || "7".equals(checkState)) || "8".equals(checkState)) {
                    param.put("conf_dept", station_name);
                }

                // unit_type by station and clinic type: a hospital sends 2 or 1, and a station
                // sends 3 or 4, for MENZHEN_TYPE_1 and MENZHEN_TYPE_2. Any other combination sends
                // "". Example: a station with MENZHEN_TYPE_2 sends "4".
                if (HOSPITIAL_CODE.equals(station_type)) {
                    if (MENZHEN_TYPE_1.equals(menzhen_type)) {//呼吸科
                        param.put("unit_type", "2");
                    } else if (MENZHEN_TYPE_2.equals(menzhen_type)) {//发热门诊
                        param.put("unit_type", "1");
                    }
                }
                else if (STATION_CODE.equals(station_type)) {
                    if (MENZHEN_TYPE_1.equals(menzhen_type)) {//呼吸科
                        param.put("unit_type", "3");
                    } else if (MENZHEN_TYPE_2.equals(menzhen_type)) {//发热门诊
                        param.put("unit_type", "4");
                    }
                }

                // For type 2 the destination codes are sent for whatever is chosen, where a
                // placeholder has an empty code, along with community_status "0".
                if ("2".equals(checkType)) {
                    if (currentProvide != null) {
                        param.put("goal_province", currentProvide.code);
                    }
                    if (currentCity != null) {
                        param.put("goal_city", currentCity.code);
                    }
                    if (currentArea != null) {
                        param.put("goal_district", currentArea.code);
                    }
                    if (currentStreet != null) {
                        param.put("goal_street", currentStreet.getCode());
                    }
                    if (currentCommunity != null) {
                        param.put("goal_community", currentCommunity.getCode());
                    }

                    String address = et_address.getText().toString();
                    if (!StringUtils.isEmpty(address)) {
                        param.put("goal_address", address);
                    }

                    // 流调状态 添加
                    param.put("community_status", "0");
                }
                // 确诊时间
                String confTime = checkTimeEt.getText().toString();
                // The fields hold values without seconds, so ":00" is appended and a value ending
                // in HH:mm becomes HH:mm:00. An empty field stays "", and the same rule applies to
                // every time below.
                confTime = StringUtils.isEmpty(confTime) ? "" : confTime + ":00";
                param.put("conf_time", confTime);
                // 确认时间
                String affirmTime = qrTimeEt.getText().toString();
                affirmTime = StringUtils.isEmpty(affirmTime) ? "" : affirmTime + ":00";
                param.put("affirm_time", affirmTime);

                String seperateBegin = qrseperate_beginEt.getText().toString();
                seperateBegin = StringUtils.isEmpty(seperateBegin) ? "" : seperateBegin + ":00";
                param.put("seperate_begin", seperateBegin);
                String seperateEnd = qrseperate_endEt.getText().toString();
                seperateEnd = StringUtils.isEmpty(seperateEnd) ? "" : seperateEnd + ":00";
                param.put("seperate_end", seperateEnd);

                param.put("nuclein_check", checkResult);
                String checkTime = yq_check_hs_time_et.getText().toString();
                checkTime = StringUtils.isEmpty(checkTime) ? "" : checkTime + ":00";
                param.put("nuclein_checktime", checkTime);
                //健康风险状态
                param.put("check_handle_sugg", checkState);
                String fbTime = ll_check_sb_time_et.getText().toString();
                fbTime = StringUtils.isEmpty(fbTime) ? "" : fbTime + ":00";
                param.put("pathogenesis_static_time", fbTime);
                param.put("pathogenesis_static", checkFbState);
                param.put("remark", remark);
                param.put("creator", userId);
                param.put("userId", userId);
                param.put("user_id", userId);
                param.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
                // Optional identifiers from newInstance are sent only when non-empty.
                if (!StringUtils.isEmpty(ymtFlag)) {
                    param.put("ymt_flag", ymtFlag);
                }
                if (!StringUtils.isEmpty(passport)) {
                    param.put("passport", passport);
                }
                if (!StringUtils.isEmpty(national_code)) {
                    param.put("national_code", national_code);
                }

                // Visibility decides whether these two selected codes are sent.
                if (llayout_is_autorelieve.getVisibility() == View.VISIBLE) {
                    param.put("is_auto_relieve", ((SelectionItem) mSpinnerIsAuto.getSelectedItem()).getCode());
                }
                if (yq_contact_type.getVisibility() == View.VISIBLE) {
                    param.put("contact_type", ((SelectionItem) sp_contact_type.getSelectedItem()).getCode());
                }
                String pra = GSONUtils.objToJson(param);
                // An insert goes through insertData with the user id, and an update through
                // excuteDB.
                if (isQuery) {
                    basicVo = EvaluateBll.insertData(pra, methodName, userId);
                } else {
                    basicVo = EvaluateBll.excuteDB(pra, methodName);
                }

                try {
                    // The follow-up writes run only after a successful save. Anything they throw
                    // is swallowed, so the save result is returned unchanged.
                    if (basicVo != null && basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        //更新密接人员类型
                        updateByGlType(AntStringUtils.getByKey(param, "id"));

                        //非发热门诊 则添加到本地重点人员
                        boolean isMenzhenType = HOSPITIAL_CODE.equals(station_type) && MENZHEN_TYPE_2.equals(menzhen_type);
                        // A hospital with MENZHEN_TYPE_2 never adds a key person here.
                        if (!isMenzhenType) {
                            addInportUser();
                        }
                    }
                } catch (Exception e) {
                }
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }

            return basicVo;
        }
    }

    public class UpdateYqkeypopstationtASK extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            // The dialog is dismissed on every result. Success sets result code 10, finishes the
            // activity, shows a toast and posts a CheckEntity on the default EventBus.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (basicVo == null) {
                sureBtn.setClickable(true);
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                mContext.setResult(10);
                mContext.finish();
                ToastUtils.showToast(mContext, "核查成功");
                EventBus.getDefault().post(new CheckEntity());
            } else {
                sureBtn.setClickable(true);
                ToastUtils.showToast(mContext, "核查失败，请稍后重试！" + basicVo.getResponseDesc());
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo basicVo = null;

            try {
                AppContext appContext = (AppContext) mContext.getApplicationContext();
                String userId = appContext.getLoginInfo().getId();
                Map<String, String> param = new HashMap<String, String>();
                // By default the link found by GetRecordWithTask is updated, carrying its id and
                // its in and out points. operationType 1 inserts a new link with a fresh UUID
                // instead.
                String methodName = "updateYqkeypopstation";
                param.put("id", mRelationMap.get("id"));
                param.put("in_point", mRelationMap.get("in_point"));
                param.put("out_point", mRelationMap.get("out_point"));
                if (operationType == 1) {
                    methodName = "insertPeoStation";
                    param.put("id", UUIDUtil.getRandomUUID());
                    param.put("register_static", checkType);
                }
                // Types 1 and 2 send checkType. For other types an edit sends mLoginType when it
                // is set, while an insert keeps checkType from above. Example: checkType "3"
                // editing a link whose mLoginType is "1" sends "1".
                if ("1".equals(checkType) || "2".equals(checkType)) {
                    param.put("register_static", checkType);
                } else {
                    if (!StringUtils.isEmpty(mLoginType)) {
                        param.put("register_static", mLoginType);
                    }
                }

                // Type 1 stamps in_point and type 2 stamps out_point with the current time. The
                // other point keeps the value taken from mRelationMap.
                if ("1".equals(checkType)) {
                    param.put("in_point", TimeUtils.getCurrentTime());
                } else if ("2".equals(checkType)) {
                    param.put("out_point", TimeUtils.getCurrentTime());
                }


                param.put("key_pop_id", mDataMap.get("id"));
                param.put("station_type", station_type);
                param.put("station_id", station_id);
                param.put("station_name", station_name);
                // status "1" and the user fields are sent for both an update and an insert.
                param.put("status", "1");
                param.put("creator", userId);
                param.put("userId", userId);
                param.put("update_user", userId);
                basicVo = EvaluateBll.excuteDB(GSONUtils.objToJson(param), methodName);


                // 更新被关联的记录，结果不影响返回值
                if (popRelationId != null && !"".equals(popRelationId.trim())) {
                    Map<String, String> param1 = new HashMap<>();
                    param1.put("update_user", userId);
                    param1.put("id", popRelationId);
                    String serviceParam = GSONUtils.objToJson(param1);
                    try {
                        EvaluateBll.excuteDB(serviceParam, "updateYqkeypopstaByout");
                    } catch (Exception expection) {

                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }

            return basicVo;
        }
    }


    public class QueryInfoDetailsTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            if (basicVo == null) {
                setButtonStatus();
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // Duplicate check just before an insert: any qryYqkeypop row for idCrd stops the save
            // with a toast. No row continues to CheckInfoDetailsTask, which then inserts.
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                String result = basicVo.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> mResult = gson.fromJson(result,
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                if (null != mResult && mResult.size() > 0) {
                    setButtonStatus();
                    ToastUtils.showToast(mContext, "此人已经存在，请确认后再操作");
                } else {
                    new CheckInfoDetailsTask().execute();
                }
            } else {
                setButtonStatus();
                ToastUtils.showToast(mContext, "当前网络状态较差，请稍后重试");
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("identity_num", idCrd);
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), "qryYqkeypop");
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }

            return basicVo;
        }
    }

    public class GetInfoFrom115Task extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在获取数据...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            mDialog.dismiss();
            if (basicVo == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                String result = basicVo.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> mResult = gson.fromJson(result,
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // Both branches set operationType 1 and isQuery so the save inserts. With no row,
                // setData runs on mDataMap as it stands, which on this path is still the empty map
                // from construction, so the form starts mostly blank.
                if (null != mResult && mResult.size() > 0) {
                    mDataMap = mResult.get(0);
                    setData();
                    operationType = 1;
                    isQuery = true;
                } else {
                    setData();
                    operationType = 1;
                    isQuery = true;
                }
            } else if (basicVo.getResponseCode() != HttpBasicVo.OVERDUE) {
                showTipDialog("当前网络状态较差，请稍后重试");
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("identityNum", idCrd);
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), "qry115PopByIdNUmber");

            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }

            return basicVo;
        }
    }

    public class GetRecordWithTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            // setData runs on every outcome. A null result keeps operationType as it was (0 by
            // default), and a failed response shows a toast but still fills the form.
            if (basicVo == null) {
                setData();
                return;
            }
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                String result = basicVo.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> mResult = gson.fromJson(result,
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // A row means this person is already linked to station_id, so the link is kept for
                // editing and its register_static becomes mLoginType. No row means a new link will
                // be inserted.
                if (null != mResult && mResult.size() > 0) {
                    operationType = 0;// 编辑
                    mRelationMap = mResult.get(0);
                    mLoginType = mResult.get(0).get("register_static");
                } else {
                    operationType = 1; // 新增
                }
            } else {
                ToastUtils.showToast(mContext, "核查失败，请稍后重试！");
            }
            setData();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo basicVo = null;

            try {
                Map<String, String> param = new HashMap<String, String>();
                // Looks up the link between the found person's id and this station.
                param.put("key_pop_id", mDataMap.get("id"));
                param.put("station_id", station_id);
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), "queryKeyPoyRelationCount");
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }

            return basicVo;

        }
    }

    public class GetCheckInfoDetailsTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在获取数据...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            mDialog.dismiss();
            if (basicVo == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                String result = basicVo.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> mResult = gson.fromJson(result,
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // A row means the person is already registered: mDataMap takes that row and
                // GetRecordWithTask checks the station link. No row falls back to getFrom115Form.
                // A failure other than OVERDUE shows the tip dialog, which closes the screen.
                if (null != mResult && mResult.size() > 0) {
                    mDataMap = mResult.get(0);
                    // 如果查询已存在的记录
                    new GetRecordWithTask().execute();
                } else {
                    getFrom115Form();
                }
            } else {
                if (basicVo.getResponseCode() != HttpBasicVo.OVERDUE)
                    showTipDialog("当前网络状态较差，请稍后重试");
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo basicVo = null;

            try {
                Map<String, String> param = new HashMap<String, String>();
                // The person is looked up by idCrd, which initData may have replaced with the
                // report's identity.
                param.put("identity_num", idCrd);
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), "qryYqkeypop");
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }

            return basicVo;
        }
    }


}
