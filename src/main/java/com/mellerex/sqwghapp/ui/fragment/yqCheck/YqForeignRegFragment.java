/*
 * Runs a registration form for one person found by an ID number: the user picks a registration
 * type and a state, and the record is submitted through a chain of background tasks. On load,
 * GetCheckInfoDetailsTask looks the person up. A found row goes through GetRecordWithTask, which
 * learns whether a station relation exists. Otherwise the passed report data or GetInfoFrom115Task
 * is used, and the successful branches end in setData filling the form. On submit, addRecord
 * validates, may run CheckUserState, then runs QueryInfoDetailsTask or CheckInfoDetailsTask,
 * CheckTask and UpdateYqkeypopstationtASK, each started from the previous task's onPostExecute.
 * Shared fields such as mDataMap, checkType, checkState, isQuery and operationType carry state
 * between these steps.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CountyAdapter;
import com.mellerex.sqwghapp.adapter.yq.YqOrgListAdapter;
import com.mellerex.sqwghapp.bll.BaseBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.view.CityGridFragDialog;
import com.mellerex.sqwghapp.ui.view.CitySelFragDialog;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.MyRadioGroupAuto;
import com.mellerex.sqwghapp.utils.AntLog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.TimeUtils;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.sqwghapp.utils.Utility;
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
 * Form behaviour hangs on the base class hooks overridden here: getLayout supplies the layout,
 * initViews binds and wires the widgets, and initData starts the lookups. The widget fields below
 * are bound once in initViews and are read later by listeners and background tasks.
 */
public class YqForeignRegFragment extends BaseFragment {
    /**
     * Province code that tv_provide is preselected to. initData uses it for the first city load
     * when provinces are cached, and the province listener uses it to decide whether the street
     * and community rows show.
     */
    private static String gdProviceCode = "440000";
    /**
     * City code that unlocks three things: the street and community spinners, the SysGridDao
     * street lookup in the area listener, and the area match in filterData. For any other city
     * those steps are skipped.
     */
    private static String gzCityCode = "440100";
    /**
     * Bundle keys shared by newInstance and onCreate; the other arguments use literal keys written
     * out at each put and get.
     */
    private static final String STATION_TYPE = "STATION_TYPE";
    private static final String STATION_ID = "STATION_ID";
    private static final String STATION_NAME = "STATION_NAME";
    private static final String TYPE = "TYPE";
    private static final String CODEID = "CODEID";
    private static final String IDCRD = "IDCRD";
    /**
     * JSON text of a report; initData parses it into mData only when type is "1".
     */
    private String reportData;
    /**
     * Registration station kind. It starts from the argument, but onCreate replaces it with the
     * stored preference when one exists. It steers the state lists, unit_type, the setState rule
     * in addRecord and the contact type row.
     */
    private String station_type;
    private String station_status;
    private String station_phone;
    private String station_id;
    private String station_name;
    private String menzhen_type;
    private String responsi_dept;
    /**
     * Argument that selects where person data comes from when qryYqkeypop finds nobody: "1" means
     * reportData, anything else means GetInfoFrom115Task. GetOriginPlaceProvideTask declares its
     * own field with this name, which hides this one inside that task.
     */
    private String type;
    private String codeId;
    private String idCrd;
    private String userName = "";
    private String flight_number = "";
    private String port_name = "";


    private TextView checkNameEt;
    private TextView checkCardEt;
    private EditText checkDepartmentEt;
    private EditText checkPhoneEt;
    private EditText checkRemarkEt;

    private MyRadioGroupAuto mRadioGroupType;
    private MyRadioGroupAuto mRadioGroupResult;

    private View checkTypeLlRadio;
    private View mCardType;
    private View contact_typeView;
    private Spinner mSpinnerCardType;
    private Spinner mSpinnerContactType;
    private Spinner mSpinnerState;
    private View mView_confirm_time;
    private EditText checkTimeEt;
    private View mView_qr_time;
    private EditText qrTimeEt;
    private View mView_seperate_begin;
    private EditText qrseperate_beginEt;
    // 转入时间
    private View yq_transformin_time;
    private EditText edit_transformin_time;
    private View view_transformin_time_sel;
    private View mView_seperate_end;
    private EditText qrseperate_endEt;
    private View checkStateLl;
    private View checkResultLlRadio;
    private MyRadioGroupAuto mSpinnerFbState;
    private View yq_check_fb_state;
    private View mView_fb_time;
    private ImageView ll_check_sb_time_iv;
    private EditText ll_check_sb_time_et;
    private ImageView ll_check_sb_time_delete;
    private View mView_hs_check_time;
    private EditText yq_check_hs_time_et;
    private ImageView time_hs_check_delete;
    private Spinner tv_area;
    private Spinner tv_community;
    private TextView tv_title_community;
    private EditText et_address;
    private ProgressDialog mDialog;
    private SharedPreferences mPreferences;
    private View llayout_source_county;
    private View llayout_all_county;
    private View llayout_street;
    private View llayout_community;
    private View llayout_address;
    private View llayout_temperature;
    private TextView tv_foreign_source;
    private Spinner tv_provide;
    private Spinner tv_city;
    private Spinner tv_street;
    private TextView tv_hospital;
    private TextView tv_title_hospital;
    private View llayout_hospital;
    private Dialog hospitalDialog;
    private Spinner tv_temperature;
    private Spinner tv_temperature_14;
    private View llayout_from_county;
    private View llayout_remark;
    private EditText et_remark;
    private TextView tv_from_source;
    private ImageView time_hs_check;
    private TextView tv_conf_dept;
    private Button sureBtn;
    private Button cancleBtn;
    /**
     * Code of the state picked in mSpinnerState. It drives the visibility rules, the end-time rule
     * in textWatcher, the validation in addRecord and check_handle_sugg in the submitted data.
     */
    private String checkState = "";
    private String checkStateResult = "";
    private String checkResult = "";
    private String checkFbState = "";
    /**
     * Identity type code. It is "1" by default, is reset from the record in setData, and becomes
     * "" when the first card type entry is picked. CheckUserState treats any value other than "1"
     * as a passport lookup.
     */
    private String condition_card_type = "1";
    private CityGridFragDialog cityGridFragDialog;

    private String mLoginType = "";
    /**
     * Chooses the station-relation call in UpdateYqkeypopstationtASK. GetRecordWithTask sets it
     * from whether a relation row exists; the report-data path and GetInfoFrom115Task set it to 1.
     */
    private int operationType = 0;//0:修改，1:插入
    /**
     * Code of the picked registration type, empty until a radio button is chosen; addRecord
     * refuses to submit unless it is "1", "2" or "3".
     */
    private String checkType = "";
    /**
     * True when qryYqkeypop did not find the person and the form was filled from the report data
     * or GetInfoFrom115Task. On submit it adds a duplicate check and turns the update into an
     * insert with a new id.
     */
    boolean isQuery = false;

    /**
     * First row returned by queryKeyPoyRelationCount. Its id, in_point and out_point seed the
     * relation update; the map stays empty when no row exists.
     */
    private Map<String, String> mRelationMap = new HashMap<>();

    /**
     * Selection state of the destination, origin and quarantine widgets. resetData clears all of
     * them, together with their text fields, whenever the visible groups change, and
     * CheckInfoDetailsTask reads whichever are non-null.
     */
    private CityNode foreignSource = null;
    private CityNode currentProvide = null;
    private CityNode currentCity = null;
    private CityNode currentArea = null;
    private SelectionItem currentStreet = null;
    private SelectionItem currentCommunity = null;
    private SelectionItem currentHospital = null;
    private SelectionItem currentTemperature = null;
    private SelectionItem currentGoWhere14State = null;
    private String currentAddress = "";
    private String fromArea = "";
    private String fromNationalCode = "";
    /**
     * When this is non-blank, UpdateYqkeypopstationtASK sends one more updateYqkeypopstaByout call
     * with this id after the main relation call.
     */
    private String popRelationId = "";//当前更新重点人与现有位置关系ID
    private LinearLayout ll_conf_dept;
    private View llayout_is_autorelieve;
    private Spinner mSpinnerIsAuto;
    ImageView time_confirm;
    ImageView time_confirm_delete;

    ImageView time_qr;
    ImageView time_qr_delete;

    ImageView time_seperate_begin;
    ImageView time_seperate_begin_delete;
    ImageView time_seperate_end;
    ImageView time_seperate_end_delete;


    /**
     * Option lists from SysParamDao. filterState rebuilds mListState on each type change. The
     * radio and spinner listeners index these lists by position, so each list must stay in the
     * order its adapter was built with.
     */
    private List<SelectionItem> mListState = new ArrayList<>();
    private List<SelectionItem> mListContactType = new ArrayList<>();
    private List<SelectionItem> mListCheckResult = new ArrayList<>();
    private List<SelectionItem> mListCardType = new ArrayList<>();
    private List<SelectionItem> mListFbState = new ArrayList<>();
    private List<SelectionItem> listTemperatureState = new ArrayList<>();
    private List<SelectionItem> listGoWhere14State = new ArrayList<>();
    private List<SelectionItem> lsTureFalse = new ArrayList<>();
    private List<SelectionItem> mListType = new ArrayList<>();
    /**
     * Foreign origin nodes, filled in onCreate from the preference cache, or by GetOriginPlaceTask
     * when the cache is empty.
     */
    private List<CityNode> foreignCountyNode = new ArrayList<>();
    private List<SelectionItem> listHospital = new ArrayList<>();
    /**
     * Cascading location lists. listProvide comes from the cache or the province query, listCity
     * and listArea from queryDistrictCode, and listStreet and listCommunity from SysGridDao; each
     * is cleared when its parent selection changes.
     */
    private List<CityNode> listProvide = new ArrayList<>();
    private List<CityNode> listCity = new ArrayList<>();
    private List<CityNode> listArea = new ArrayList<>();
    private List<SelectionItem> listStreet = new ArrayList<>();
    private List<SelectionItem> listCommunity = new ArrayList<>();

    /**
     * Report data parsed in initData when type is "1"; getFrom115Form converts it into mDataMap.
     */
    Map<String, Object> mData = new HashMap<>();
    /**
     * Current person record as string pairs. Every load path replaces it, setData cleans and shows
     * it, and the submit tasks read fields and the id from it.
     */
    Map<String, String> mDataMap = new HashMap<>();

    /**
     * Fallbacks sent as source_area and other when the matching text field is empty. Nothing in
     * this class assigns them, so they stay empty strings unless set from outside.
     */
    public String source_area = "";
    public String other = "";
    public String contact_type = "";
    public String passport = "";
    private String ymt_hospital_id = "";

    /**
     * Sent as ymt_flag with every CheckInfoDetailsTask submit; nothing in this class changes it.
     */
    private int ymtFlag = 1;
    private String nationality_cn = "";
    private String nationality_code = "";

    /**
     * Set by CheckUserState and read by addInportUser. addRecord clears it first, so a submit that
     * skips CheckUserState does not add the person to the community list.
     */
    private boolean isAddImportUser = false;
    /**
     * Id found by CheckUserState, or "" when no row was found; addInportUser passes it as the
     * key-pop id.
     */
    private String importUserId = null;
    private boolean isYellowCode = false;

    private YqOrgListAdapter yqOrgListAdapter;
    private Spinner mStationTypeSpinner = null;
    /**
     * Callback for the foreign origin dialog: it stores the picked node, later sent as
     * come_country, and shows its detailName.
     */
    private CountyAdapter.ItemClick itemClick = new CountyAdapter.ItemClick() {
        @Override
        public void itemClick(CityNode node) {
            foreignSource = node;
            tv_foreign_source.setText(node.detailName);
        }
    };

    /**
     * Packs the arguments into the Bundle under the keys onCreate reads back.
     */
    public static YqForeignRegFragment newInstance(String reportData, String station_type, String station_id, String type, String codeId, String idCrd, String flight_number, String port_name, String fromcounty, String nationality_cn, String nationality_code, String credentials, String fromNational, String popRelationId) {
        YqForeignRegFragment fragment = new YqForeignRegFragment();
        Bundle bundle = new Bundle();
        bundle.putString("report_data", reportData);
        bundle.putString(STATION_TYPE, station_type);
        bundle.putString(STATION_ID, station_id);
        bundle.putString(TYPE, type);
        bundle.putString(CODEID, codeId);
        bundle.putString(IDCRD, idCrd);
        bundle.putString("flight_number", flight_number);
        bundle.putString("port_name", port_name);
        bundle.putString("fromcounty", fromcounty);
        bundle.putString("nationality_cn", nationality_cn);
        bundle.putString("nationality_code", nationality_code);
        bundle.putString("credentials", credentials);
        bundle.putString("fromNational", fromNational);
        bundle.putString("popRelationId", popRelationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (getArguments() != null) {
            reportData = getArguments().getString("report_data");
            station_type = getArguments().getString(STATION_TYPE);
            station_id = getArguments().getString(STATION_ID);
            station_name = getArguments().getString(STATION_NAME);
            type = getArguments().getString(TYPE);
            codeId = getArguments().getString(CODEID);
            idCrd = getArguments().getString(IDCRD);
            flight_number = getArguments().getString("flight_number");
            port_name = getArguments().getString("port_name");
            fromArea = getArguments().getString("fromcounty");
            nationality_cn = getArguments().getString("nationality_cn");
            nationality_code = getArguments().getString("nationality_code");
            passport = getArguments().getString("credentials");
            fromNationalCode = getArguments().getString("fromNational");

            popRelationId = getArguments().getString("popRelationId");
        }
        station_type = mPreferences.getString("station_type", station_type);
        station_status = mPreferences.getString("station_status", station_status);
        station_phone = mPreferences.getString("station_phone", "");
        station_id = mPreferences.getString("hospital_id", station_id);
        station_name = mPreferences.getString("hospital_name", station_name);
        menzhen_type = mPreferences.getString("menzhen_type", "");
        responsi_dept = mPreferences.getString("responsi_dept", "");
        ymt_hospital_id = mPreferences.getString("ymt_id", ymt_hospital_id);
        // When no station phone is stored, the logged-in user's mobile number fills the
        // answer-phone field instead.
        if (StringUtils.isEmpty(station_phone)) {
            station_phone = ((AppContext) mActivity.getApplicationContext()).getLoginInfo().getMobile();
        }


        // Restores the foreign origin list from the JSON that GetOriginPlaceTask cached earlier,
        // which lets initData skip that request; a parse that returns null leaves the list empty.
        String countyJsonStr = mPreferences.getString(AppConfig.FOREIGN_COUNTY, "");
        if (!StringUtils.isEmpty(countyJsonStr)) {
            List<CityNode> countyNodes = Utility.jsonToBeanList(countyJsonStr, CityNode.class);
            if (countyNodes != null) {
                foreignCountyNode.addAll(countyNodes);
            }
        }
        // Restores the cached province list the same way. A non-empty list makes initData load
        // cities directly instead of fetching provinces.
        String prodeteNodeJsonStr = mPreferences.getString(AppConfig.CHINAR_PROVIDER, "");
        if (!StringUtils.isEmpty(prodeteNodeJsonStr)) {
            List<CityNode> countyNodes = Utility.jsonToBeanList(prodeteNodeJsonStr, CityNode.class);
            if (countyNodes != null) {
                listProvide.addAll(countyNodes);
            }
        }
    }

    public void setYellowCode(boolean yellowCode) {
        isYellowCode = false;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_yq_foreign_reg;
    }

    @Override
    protected void initViews() {

        mDialog = new ProgressDialog(mActivity);
        checkNameEt = (TextView) findViewById(R.id.yq_check_name_et);
        checkCardEt = (TextView) findViewById(R.id.yq_check_card_et);
        checkDepartmentEt = (EditText) findViewById(R.id.yq_check_department_et);
        checkPhoneEt = (EditText) findViewById(R.id.yq_check_phone_et);
        checkRemarkEt = (EditText) findViewById(R.id.yq_check_remark_et);

        checkPhoneEt.setText(station_phone);
        checkTypeLlRadio = findViewById(R.id.yq_check_type);
        mRadioGroupType = (MyRadioGroupAuto) checkTypeLlRadio.findViewById(R.id.item_content);
        mCardType = findViewById(R.id.yq_check_card_type);
        mSpinnerCardType = (Spinner) mCardType.findViewById(R.id.item_spinner);
        // Card type is shown but the user cannot change it; setData selects it from the record's
        // identity_type.
        mSpinnerCardType.setEnabled(false);
        checkStateLl = findViewById(R.id.yq_check_state);
        mSpinnerState = (Spinner) checkStateLl.findViewById(R.id.item_spinner);
        UIHelper.setViewNameConfig(mCardType, "证件类型：");

        contact_typeView = findViewById(R.id.yq_contact_type);
        contact_typeView.setVisibility(View.GONE);
        mSpinnerContactType = (Spinner) contact_typeView.findViewById(R.id.item_spinner);
        UIHelper.setViewNameConfig(contact_typeView, "密接类型：");

        checkResultLlRadio = findViewById(R.id.yq_check_result);
        mRadioGroupResult = (MyRadioGroupAuto) checkResultLlRadio.findViewById(R.id.item_content);
        UIHelper.setViewNameConfig(checkResultLlRadio, "核酸检测结果：");
        yq_check_fb_state = findViewById(R.id.yq_check_fb_state);
        mSpinnerFbState = (MyRadioGroupAuto) yq_check_fb_state.findViewById(R.id.item_content);
        mView_fb_time = findViewById(R.id.ll_check_fb_time);
        ll_check_sb_time_et = (EditText) mView_fb_time.findViewById(R.id.item_content);
        ll_check_sb_time_delete = (ImageView) mView_fb_time.findViewById(R.id.item_delete);
        ll_check_sb_time_iv = (ImageView) mView_fb_time.findViewById(R.id.item_select);
        // Time fields default to the current minute; the quarantine fields are filled instead by
        // changeForeignView and textWatcher.
        ll_check_sb_time_et.setText(TimeUtils.getCurrentTimeWithoutSecond());
        mView_hs_check_time = findViewById(R.id.ll_check_hs_time);
        yq_check_hs_time_et = (EditText) mView_hs_check_time.findViewById(R.id.item_content);
        time_hs_check_delete = (ImageView) mView_hs_check_time.findViewById(R.id.item_delete);
        time_hs_check = (ImageView) mView_hs_check_time.findViewById(R.id.item_select);

        checkDepartmentEt.setText(responsi_dept);
        ll_conf_dept = (LinearLayout) findViewById(R.id.ll_conf_dept);
        tv_conf_dept = (TextView) findViewById(R.id.yq_conf_dept);
        tv_conf_dept.setText(station_name);
        mView_confirm_time = findViewById(R.id.yq_check_confirm_time);
        checkTimeEt = (EditText) mView_confirm_time.findViewById(R.id.item_content);
        checkTimeEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
        time_confirm = (ImageView) mView_confirm_time.findViewById(R.id.item_select);
        time_confirm_delete = (ImageView) mView_confirm_time.findViewById(R.id.item_delete);

        mView_qr_time = findViewById(R.id.yq_check_qr_time);
        qrTimeEt = (EditText) mView_qr_time.findViewById(R.id.item_content);
        qrTimeEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
        time_qr = (ImageView) mView_qr_time.findViewById(R.id.item_select);
        time_qr_delete = (ImageView) mView_qr_time.findViewById(R.id.item_delete);

        mView_seperate_begin = findViewById(R.id.yq_seperate_begin_time);
        qrseperate_beginEt = (EditText) mView_seperate_begin.findViewById(R.id.item_content);
        time_seperate_begin = (ImageView) mView_seperate_begin.findViewById(R.id.item_select);
        time_seperate_begin_delete = (ImageView) mView_seperate_begin.findViewById(R.id.item_delete);
        // Typing or picking a quarantine start time recomputes the end time through textWatcher.
        qrseperate_beginEt.addTextChangedListener(textWatcher);

        mView_seperate_end = findViewById(R.id.yq_seperate_end_time);
        qrseperate_endEt = (EditText) mView_seperate_end.findViewById(R.id.item_content);
        time_seperate_end = (ImageView) mView_seperate_end.findViewById(R.id.item_select);
        time_seperate_end_delete = (ImageView) mView_seperate_end.findViewById(R.id.item_delete);


        // 转入时间
        yq_transformin_time = findViewById(R.id.yq_transformin_time);
        edit_transformin_time = (EditText) yq_transformin_time.findViewById(R.id.item_content);
        view_transformin_time_sel = yq_transformin_time.findViewById(R.id.item_select);
        // The transform-in time has no clear button, so resetData refills it with the current
        // minute rather than leaving it blank.
        yq_transformin_time.findViewById(R.id.item_delete).setVisibility(View.INVISIBLE);
        sureBtn = (Button) findViewById(R.id.yq_sure_btn);
        cancleBtn = (Button) findViewById(R.id.yq_unsure_btn);
        initForeignView();
        initList();
        initViewConfig();
        initEvent();
        initListener();
        // Builds the hospital picker once. currentCity is still null at this point, so the first
        // list from filterData is empty; only later filter events fill it.
        initOrganDialog();
        cityGridFragDialog = new CityGridFragDialog();
    }

    private void initForeignView() {
        llayout_source_county = findViewById(R.id.llayout_source_county);
        tv_foreign_source = (TextView) findViewById(R.id.tv_foreign_source);

        llayout_all_county = findViewById(R.id.llayout_all_county);
        tv_provide = (Spinner) findViewById(R.id.tv_provide);
        tv_city = (Spinner) findViewById(R.id.tv_city);
        tv_area = (Spinner) findViewById(R.id.tv_area);
        tv_street = (Spinner) findViewById(R.id.tv_street);
        tv_community = (Spinner) findViewById(R.id.tv_community);
        et_address = (EditText) findViewById(R.id.et_address);
        llayout_street = findViewById(R.id.llayout_street);
        llayout_community = findViewById(R.id.llayout_community);
        llayout_address = findViewById(R.id.llayout_address);
        tv_title_community = (TextView) findViewById(R.id.tv_title_community);

        llayout_temperature = findViewById(R.id.llayout_temperature);
        tv_temperature = (Spinner) findViewById(R.id.tv_temperature);
        tv_temperature_14 = (Spinner) findViewById(R.id.tv_temperature_14);

        llayout_from_county = findViewById(R.id.llayout_from_county);
        tv_from_source = (TextView) findViewById(R.id.tv_from_source);

        llayout_remark = findViewById(R.id.llayout_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);


        // Every optional group starts hidden; changeForeignView shows the ones for the picked
        // registration type.
        llayout_source_county.setVisibility(View.GONE);
        llayout_all_county.setVisibility(View.GONE);
        llayout_temperature.setVisibility(View.GONE);
        llayout_from_county.setVisibility(View.GONE);
        llayout_remark.setVisibility(View.GONE);
        tv_foreign_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForeignCounty();
            }
        });
        // The origin dialog returns plain text, which becomes both fromArea and the shown text;
        // CheckInfoDetailsTask sends the shown text as source_area.
        tv_from_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityGridFragDialog.show(getFragmentManager(), listProvide, new CityGridFragDialog.ItemClick() {
                    @Override
                    public void itemClick(String content) {
                        fromArea = content;
                        tv_from_source.setText(content);
                    }
                });
            }
        });


        llayout_hospital = findViewById(R.id.llayout_hospital);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_title_hospital = (TextView) findViewById(R.id.tv_title_hospital2);
        llayout_hospital.setVisibility(View.GONE);

        llayout_is_autorelieve = findViewById(R.id.llayout_is_auto_relieve);
        mSpinnerIsAuto = (Spinner) findViewById(R.id.sp_is_auto_relieve);
        // The auto-relieve row stays hidden until visitIsAuto shows it.
        llayout_is_autorelieve.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if ("1".equals(type)) {
            Gson gson1 = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            mData = gson1.fromJson(reportData, new TypeToken<Map<String, Object>>() {
            }.getType());
            // The ID number inside the report replaces the argument, so the lookup below searches
            // by the report's identity.
            idCrd = TypeUtil.ObjectToString(mData).get("identity");
        }


        // filterData reads this copied list on each filter event in the hospital picker.
        listHospital.addAll(AppContext.app.listHospital);
        new GetCheckInfoDetailsTask().execute();
        if (foreignCountyNode.size() <= 0) {
            new GetOriginPlaceTask().execute();
        }

        if (listProvide.size() <= 0) {
            new GetOriginPlaceProvideTask().execute();
        } else {

            // With provinces cached, the cities of the preset province are requested directly with
            // length 4, which GetOriginPlaceProvideTask treats as a city query.
            loadCityData(gdProviceCode, 4);
        }

    }

    /**
     * Shows the auto-relieve row only for type "1" or "3" together with state "5" or "13". For
     * example, type "3" with state "13" shows it, while type "2" with state "5" hides it.
     * CheckInfoDetailsTask sends is_auto_relieve only while the row is visible.
     */
    private void visitIsAuto(String checkType, String checkState) {

        if (!"1".equals(checkType) && !"3".equals(checkType)) {
            llayout_is_autorelieve.setVisibility(View.GONE);
            return;
        }
        if (!"5".equals(checkState) && !"13".equals(checkState)) {
            llayout_is_autorelieve.setVisibility(View.GONE);
            return;
        }
        llayout_is_autorelieve.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the contact type row when station type and menzhen type are both "1" and the state is
     * "4"; the checkType argument is not consulted. Its visibility decides whether contact_type is
     * sent and whether updateByGlType acts.
     */
    private void isContactType(String checkType, String checkState) {
        if ("1".equals(station_type) && "1".equals(menzhen_type) && "4".equals(checkState)) {
            contact_typeView.setVisibility(View.VISIBLE);
        } else {
            contact_typeView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the destination area group for type "2" with state "14". It never shows the group
     * again; that is left to changeForeignView on the next state change.
     */
    private void isShowScq(String checkType, String checkState) {

        if ("2".equals(checkType) && "14".equals(checkState)) {
            llayout_all_county.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the fixed option lists from SysParamDao by parameter code. mListState and mListType
     * are loaded later because they depend on the chosen type and the login type.
     */
    private void initList() {
        mListCheckResult = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
        mListFbState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_fb_type");
        mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type");
        try { //去掉编码为0的证件类型
            if (mListCardType.size() > 0) {
                // Walks backwards so that removing an entry does not shift the entries still to be
                // checked; every card type with code "0" is dropped.
                for (int i = mListCardType.size() - 1; i >= 0; i--) {
                    SelectionItem item = mListCardType.get(i);
                    if ("0".equals(item.getCode())) {
                        mListCardType.remove(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listTemperatureState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_temperature_info");
        listGoWhere14State = SysParamDao.getInstance().getParamListWithSeqByCode("yq_fourteen_info");
        lsTureFalse = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        mListContactType = SysParamDao.getInstance().getParamListWithSeqByCode("yq_contact_type");
    }

    /**
     * Builds adapters for the fixed option lists. mListState is still empty here, so the state
     * spinner has no choices until a type is picked and filterState refills it.
     */
    private void initViewConfig() {
        UIHelper.setViewNameConfig(checkTypeLlRadio, "登记类型：");
        UIHelper.setViewNameConfig(checkStateLl, "健康风险状态：");
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerState, mListState, mActivity, 0);
        UIHelper.setViewNameConfig(contact_typeView, "密接类型：");
        // contact_type is an empty string unless set from outside, so this looks up the index for
        // an empty code.
        int contactIndex = AntStringUtils.getSelectionItemIndex(mListContactType, contact_type);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerContactType, mListContactType, mActivity, contactIndex);
        UIHelper.setViewNameConfig(yq_check_fb_state, "病情状态：");
        UIHelper.setRadioAdaterGravatyRight(yq_check_fb_state, mSpinnerFbState, mListFbState, mActivity, 0);

        UIHelper.setViewNameConfig(checkResultLlRadio, "核酸检测结果：");
        UIHelper.setRadioAdaterGravatyRight(checkResultLlRadio, mRadioGroupResult, mListCheckResult, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerCardType, mListCardType, mActivity, 0);

        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerIsAuto, lsTureFalse, mActivity, 0);
        // The auto-relieve answer defaults to the entry with code "0".
        UIHelper.setSpinnerSelectionByCode(mSpinnerIsAuto, lsTureFalse,"0");

        UIHelper.setViewNameConfig(mView_confirm_time, "确诊时间：");
        UIHelper.setViewNameConfig(mView_qr_time, "确认时间：");
        UIHelper.setViewNameConfig(mView_seperate_begin, "隔离开始时间：");
        UIHelper.setViewNameConfig(mView_seperate_end, "隔离结束时间：");
        UIHelper.setViewNameConfig(yq_transformin_time, "转  入  时  间：  ");
        UIHelper.setViewNameConfig(mView_fb_time, "状态时间：");
        UIHelper.setViewNameConfig(mView_hs_check_time, "核酸检测时间：");
        UIHelper.setViewSignInvisible(yq_check_fb_state);
        UIHelper.setViewSignInvisible(mView_fb_time);
        UIHelper.setViewSignInvisible(checkResultLlRadio);
        UIHelper.setViewSignInvisible(mView_hs_check_time);
    }

    private void initEvent() {
        // Wires the buttons and time rows. Each picker icon passes showDialogForTime the number
        // that selects its field, and each delete icon clears its own field.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRecord();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the hosting activity without saving.
                mActivity.finish();
            }
        });
        time_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(0);
            }
        });
        time_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkTimeEt.setText("");
            }
        });
        time_hs_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(1);
            }
        });
        time_hs_check_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yq_check_hs_time_et.setText("");
            }
        });
        time_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(3);
            }
        });
        time_qr_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrTimeEt.setText("");
            }
        });

        time_seperate_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(4);
            }
        });
        time_seperate_begin_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrseperate_beginEt.setText("");

            }
        });
        time_seperate_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(5);

            }
        });
        time_seperate_end_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrseperate_endEt.setText("");
            }
        });

        ll_check_sb_time_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_check_sb_time_et.setText("");
            }
        });
        ll_check_sb_time_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(2);
            }
        });

        view_transformin_time_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(6);
            }
        });

    }

    /**
     * Opens a date-time picker, seeded with the current time as text, that writes into one field
     * chosen by type. The mapping is: 0 confirm time, 1 nucleic test time, 2 state time, 3 affirm
     * time, 4 quarantine start, 5 quarantine end, 6 transform-in time. Any other number builds the
     * dialog but binds no field.
     */
    private void showDialogForTime(final int type) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String time = sdf.format(new Date());
        final DateTimePickDialog dialog = new DateTimePickDialog(
                mActivity, time);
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
        } else if (type == 6) {
            dialog.dateTimePicKDialog(edit_transformin_time);
        }
    }


    /**
     * 提示dialog
     *
     * @param message
     */
    private void showTipDialog(final String message) {
        // Modal notice whose only button closes the activity, so a failed load ends the screen;
        // touching outside does not dismiss it.
        AlertDialog tipDialog = new AlertDialog.Builder(mActivity)
                .setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mActivity.finish();
                        dialogInterface.dismiss();
                    }
                }).create();
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }

    /**
     * Derives the quarantine end from the start whenever the start text changes, including changes
     * made by code in changeForeignView and setData.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if ("2".equals(checkState)) {
                    // For state "2" the end is the start plus 13 days through getTimeByDay; every
                    // other state uses get14TimeWithoutSecond. An exception while parsing or
                    // formatting is printed, and the end field keeps its old text.
                    String add14Time = TimeUtils.getTimeByDay(DateUtils.convertStringtoDateNew(editable.toString()), 13);
                    qrseperate_endEt.setText(add14Time);
                } else {
                    String add14Time = TimeUtils.get14TimeWithoutSecond(DateUtils.convertStringtoDateNew(editable.toString()));
                    qrseperate_endEt.setText(add14Time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Trims a server time to minutes for display. A 19-character value shaped "yyyy-MM-dd
     * HH:mm:ss" loses its last three characters and becomes "yyyy-MM-dd HH:mm". Any other length
     * is parsed with the seconds pattern, which ignores trailing text such as a fraction, and then
     * reformatted. Unparseable, null or empty input gives "".
     */
    private String getDateValue(String secondtime) {

        if (!StringUtils.isEmpty(secondtime)) {
            if (secondtime.length() == 19) {

                return secondtime.substring(0, secondtime.length() - 3);
            }
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf2.parse(secondtime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                return sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        }

        return "";
    }


    /**
     * 过滤特殊的特殊字符
     *
     * @param str
     * @return
     */
    private String filterSpecidChart(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        str = str.replaceAll("&nbsp;", "");
        str = str.replaceAll("'", "");
        return str;
    }


    /**
     * Shows the loaded record. It cleans the address parts in mDataMap, fills name, ID and card
     * type, and restores the quarantine times and state. It then builds the registration-type
     * radio group from a subset that depends on mLoginType and station_status.
     */
    private void setData() {
        String user_name = mDataMap.get("username");
        String identity_num = mDataMap.get("identity_num");
        String identity_type = mDataMap.get("identity_type");
        //过滤地址中的特殊字符
        String area = mDataMap.get("area");
        String street = mDataMap.get("street");
        String community = mDataMap.get("community");
        String addr = mDataMap.get("addr");

        // The cleaned values are written back into mDataMap, so later submits and addInportUser
        // send the filtered address.
        area = filterSpecidChart(area);
        street = filterSpecidChart(street);
        community = filterSpecidChart(community);
        addr = filterSpecidChart(addr);

        mDataMap.put("area", area);
        mDataMap.put("street", street);
        mDataMap.put("community", community);
        mDataMap.put("addr", addr);

        checkNameEt.setText(user_name);
        checkCardEt.setText(identity_num);
        // A missing identity type counts as "1", which also keeps CheckUserState on the ID-number
        // lookup rather than the passport one.
        if (StringUtils.isEmpty(identity_type)) {
            identity_type = "1";
        }
        condition_card_type = identity_type;
        UIHelper.setSpinnerSelectionByCode(mSpinnerCardType, mListCardType, identity_type);
        // From here on, CheckUserState and QueryInfoDetailsTask search by the ID from the record.
        idCrd = identity_num;
        //设置隔离开始、结束时间
        String seperate_begin = mDataMap.get("seperate_begin");
        if (!StringUtils.isEmpty(seperate_begin)) {
            // Times are trimmed to minutes before display. Setting the start fires textWatcher,
            // and a stored end then overwrites the derived one.
            seperate_begin = getDateValue(seperate_begin);
            qrseperate_beginEt.setText(seperate_begin);
        }
        String seperate_end = mDataMap.get("seperate_end");
        if (!StringUtils.isEmpty(seperate_end)) {
            seperate_end = getDateValue(seperate_end);
            qrseperate_endEt.setText(seperate_end);
        }

        if (!StringUtils.isEmpty(mDataMap.get("check_handle_sugg"))) {
            String check_handle_sugg = mDataMap.get("check_handle_sugg");
            // checkState and checkStateResult take the record's state only if that code is in
            // mListState as it stands at this call; otherwise they keep their earlier values.
            for (SelectionItem selectionItem : mListState) {
                if (selectionItem.getCode().equals(check_handle_sugg)) {
                    checkState = mDataMap.get("check_handle_sugg");
                    checkStateResult = mDataMap.get("check_handle_sugg");
                }
            }
        }
        UIHelper.setSpinnerSelectionByCode(mSpinnerState, mListState, mDataMap.get("check_handle_sugg"));
        // Registration types offered: mLoginType "1" limits the choice to codes 2 and 3. Every
        // other login type, including an empty one, gives only code 3 when station_status is "0",
        // and codes 1 and 3 otherwise. For example, a relation registered as "2" at a station
        // whose status is not "0" offers 1 and 3.
        mListType = SysParamDao.getInstance().getParamListWithSeqByCode("yq_login_type");
        if ("1".equals(mLoginType)) {
            mListType = TypeUtil.getSelectListByCodes("2,3", mListType);
        } else if ("2".equals(mLoginType) || "3".equals(mLoginType)) {
            if ("0".equals(station_status)) {
                mListType = TypeUtil.getSelectListByCodes("3", mListType);
            } else {
                mListType = TypeUtil.getSelectListByCodes("1,3", mListType);
            }
        } else {

            if ("0".equals(station_status)) {
                mListType = TypeUtil.getSelectListByCodes("3", mListType);
            } else {
                mListType = TypeUtil.getSelectListByCodes("1,3", mListType);
            }
        }
        // The listener treats checkedId as a position in mListType, so the radio adapter must
        // assign ids equal to positions. Each pick rebuilds the layout, then the state list, then
        // the destination area rule. That order matters because changeForeignView shows the area
        // group that filterMenzhenInfo may hide again.
        mRadioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkType = mListType.get(checkedId).getCode();
                changeForeignView(checkType);
                filterState(checkType);
                filterMenzhenInfo(checkType);
            }
        });
        // The listener is attached before the adapter is built, so any selection made while the
        // adapter is set up already runs the type handler.
        UIHelper.setRadioAdaterGravatyRight(checkTypeLlRadio, mRadioGroupType, mListType, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(tv_temperature, listTemperatureState, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(tv_temperature_14, listGoWhere14State, mActivity, 0);
    }

    /**
     * For type "2", shows the destination area group unless station type and menzhen type are both
     * "2". In that case the group stays hidden and addRecord skips the area checks.
     */
    private void filterMenzhenInfo(String checkType) {
        if (!"2".equals(checkType)) {
            return;
        }
        boolean autoRemoveCounty = "2".equals(station_type) && "2".equals(menzhen_type);

        if (autoRemoveCounty) {

            llayout_all_county.setVisibility(View.GONE);
            return;
        }
        llayout_all_county.setVisibility(View.VISIBLE);

    }

    /**
     * Restores the form after a failed or rejected submit: it closes the progress dialog and makes
     * the submit button clickable again.
     */
    private void setButtonStatus() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        sureBtn.setClickable(true);
    }

    /**
     * Clears every destination, hospital, temperature and origin selection together with their
     * text fields. The spinners keep their adapters and positions; only a later selection event
     * sets the current values again.
     */
    private void resetData() {
        foreignSource = null;
        currentProvide = null;
        currentCity = null;
        currentArea = null;
        currentStreet = null;
        currentCommunity = null;
        et_address.setText("");
        currentHospital = null;
        currentTemperature = null;
        currentGoWhere14State = null;
        tv_hospital.setText("");
        edit_transformin_time.setText(TimeUtils.getCurrentTimeWithoutSecond());
        tv_from_source.setText("");
        et_remark.setText("");
    }

    /**
     * Rebuilds the visible groups for a registration type. It hides every optional group, clears
     * earlier picks, and resets the quarantine start to now and the end to the 14-day value. It
     * then shows the groups for type "1", "2" or "3"; any other code leaves them all hidden.
     */
    private void changeForeignView(String type) {

        llayout_source_county.setVisibility(View.GONE);
        llayout_all_county.setVisibility(View.GONE);
        llayout_temperature.setVisibility(View.GONE);
        yq_transformin_time.setVisibility(View.GONE);

        mView_seperate_begin.setVisibility(View.GONE);
        mView_seperate_end.setVisibility(View.GONE);
        llayout_from_county.setVisibility(View.GONE);
        llayout_remark.setVisibility(View.GONE);

        resetData();

        // Setting the start fires textWatcher first; the explicit end that follows overwrites
        // whatever it derived.
        qrseperate_beginEt.setText(TimeUtils.getCurrentTimeWithoutSecond());
        qrseperate_endEt.setText(TimeUtils.get14TimeWithoutSecond());
        if ("1".equals(type)) {
            llayout_source_county.setVisibility(View.VISIBLE);
            yq_transformin_time.setVisibility(View.VISIBLE);

            mView_seperate_begin.setVisibility(View.VISIBLE);
            mView_seperate_end.setVisibility(View.VISIBLE);

            llayout_from_county.setVisibility(View.VISIBLE);
            tv_from_source.setText(fromArea);
            // Preselects the foreign origin from the fromNational argument; getCounty returns null
            // for a missing or unknown code, which leaves the origin blank.
            CityNode node = getCounty(fromNationalCode);
            foreignSource = node;

            if (node != null) {
                tv_foreign_source.setText(node.value);
            }
        } else if ("2".equals(type)) {
            llayout_all_county.setVisibility(View.VISIBLE);

            // Selects the preset province, or index 0 when it is absent; an empty list gives -1. A
            // selection on tv_provide then starts the city load through its listener.
            int pIndex = getCityIndexByCode(listProvide, gdProviceCode);
            UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mActivity, pIndex);


        } else if ("3".equals(type)) {
            llayout_temperature.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Rebuilds the state list from the full yq_check_handle_sugg set. Type "1" keeps 5,6,7,8,9,12.
     * Type "2" keeps 2,3,4,5,6,7,8,10,12 and renames the row. Type "3" keeps 5,6,7,8,9,10,13,14
     * unless isYellowCode holds with station type "1". filterMenzhenList may then replace the
     * result, and the spinner is rebuilt at position 0.
     */
    private void filterState(String checkType) {
        UIHelper.setViewNameConfig(checkStateLl, "健康风险状态：");
        mListState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_check_handle_sugg");
        if ("1".equals(checkType)) {
            mListState = TypeUtil.getSelectListByCodes("5,6,7,8,9,12", mListState);
        }
        if ("3".equals(checkType)) {
            if (isYellowCode && "1".equals(station_type)) {
                mListState = TypeUtil.getSelectListByCodes("3,16", mListState);
            } else {
                mListState = TypeUtil.getSelectListByCodes("5,6,7,8,9,10,13,14", mListState);
            }
        }
        if ("2".equals(checkType)) {
            UIHelper.setViewNameConfig(checkStateLl, "转出类型：");
            mListState = TypeUtil.getSelectListByCodes("2,3,4,5,6,7,8,10,12", mListState);
        }
        filterMenzhenList(checkType);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerState, mListState, mActivity, 0);
    }

    /**
     * For stations whose type and menzhen type are both "2", discards what filterState produced
     * and starts again from the full list. Type "1" keeps 5 and 13, type "2" keeps 7, 13 and 14,
     * and any other type keeps 5, 7, 13 and 14.
     */
    private void filterMenzhenList(String checkType) {
        boolean autoRemoveCounty = "2".equals(station_type) && "2".equals(menzhen_type);
        if (!autoRemoveCounty) {
            return;
        }
        mListState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_check_handle_sugg");
        if ("1".equals(checkType)) {
            mListState = TypeUtil.getSelectListByCodes("5,13", mListState);
        } else if ("2".equals(checkType)) {
            mListState = TypeUtil.getSelectListByCodes("7,13,14", mListState);
        } else {
            mListState = TypeUtil.getSelectListByCodes("5,7,13,14", mListState);
        }

    }

    /**
     * Opens the foreign origin picker over the cached nodes; itemClick stores the choice.
     */
    private void showForeignCounty() {
        CitySelFragDialog dialog = new CitySelFragDialog();
        dialog.show(getFragmentManager(), foreignCountyNode, itemClick);
    }

    /**
     * Builds the hospital picker once. A station-type spinner and a search box both refilter
     * listHospital through filterData, and tapping an entry stores it as currentHospital and
     * closes the dialog.
     */
    private void initOrganDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.com_main_org_selection, null);
        hospitalDialog = new AlertDialog.Builder(mActivity).setView(dialogView).setCancelable(false).create();
        final ListView listView = (ListView) dialogView.findViewById(R.id.org_list);
        yqOrgListAdapter = new YqOrgListAdapter(mActivity, filterData(listHospital, ""));
        listView.setAdapter(yqOrgListAdapter);
        final EditText searchView = (EditText) dialogView.findViewById(R.id.org_search);
        mStationTypeSpinner = (Spinner) dialogView.findViewById(R.id.type_spinner);
        // getTypeData puts a placeholder at position 0, so the positions the state listener
        // selects (1 and 3) count that placeholder.
        final List<SelectionItem> mList = getTypeData();
        UIHelper.setSpinnerAdaterGravateLeft(mStationTypeSpinner, mList, mActivity, 0);
        mStationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // tmpParamType and tmpParamName are kept as fields so that the type spinner and
                // the search box each filter with the other's latest value.
                tmpParamType = mList.get(i).getCode();
                tmpHospital = filterData(listHospital, tmpParamName);
                listView.setAdapter(new YqOrgListAdapter(mActivity, tmpHospital));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Looks up the platform search text id inside the search view. When it resolves to a view,
        // that view's text is set to 13sp; otherwise nothing changes.
        TextView textView = (TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_clode);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tmpParamName = s.toString();
                tmpHospital = filterData(listHospital, tmpParamName);
                listView.setAdapter(new YqOrgListAdapter(mActivity, tmpHospital));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hospitalDialog.dismiss();
                // tmpHospital is the list shown by the adapter the last filter installed, so the
                // tapped position indexes it directly.
                currentHospital = tmpHospital.get(i);
                searchView.setText("");
                tv_hospital.setText(currentHospital.getName());
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
                hospitalDialog.dismiss();
            }
        });
    }

    /**
     * Loads the station types and drops every entry with code "5", walking from the end so
     * removals do not shift unchecked entries. It then prepends a placeholder with code "-1".
     */
    private List<SelectionItem> getTypeData() {
        List<SelectionItem> mList = SysParamDao.getInstance().getParamListWithSeqByCode("yq_allstation_type");
        for (int i = mList.size(); i > 0; i--) {
            SelectionItem item = mList.get(i - 1);
            if ("5".equals(item.getCode())) {
                mList.remove(item);
            }
        }
        mList.add(0, new SelectionItem("-1", "请选择", ""));
        return mList;

    }

    private List<SelectionItem> tmpHospital = new ArrayList<>();
    private String tmpParamName = "";
    private String tmpParamType = "";

    /**
     * Filters hospitals in two stages. First, only when the current city equals gzCityCode and an
     * area is chosen, it keeps items whose area code with hyphens removed equals the area code, so
     * "1234-56" matches area "123456"; otherwise nothing passes. Then, with no type chosen, names
     * containing the key pass, and an empty key matches every name. Types "1" to "4" each require
     * a fixed code and content pair, and any other type passes nothing.
     */
    private List<SelectionItem> filterData(List<SelectionItem> list, String key) {
        List<SelectionItem> tmpList = new ArrayList<>();
        List<SelectionItem> gzSrcList = new ArrayList<>();

        if (currentCity != null && gzCityCode.equals(currentCity.code) && currentArea != null) {
            for (SelectionItem item : list) {
                String cityCode = item.getArea_code();
                if (StringUtils.isEmpty(cityCode)) {
                    continue;
                }
                cityCode = cityCode.replace("-", "");
                if (cityCode.equals(currentArea.code)) {
                    gzSrcList.add(item);
                }
            }
        }

        for (SelectionItem itm : gzSrcList) {
            if (StringUtils.isEmpty(tmpParamType)) {
                if (!(itm.getName() != null && itm.getName().contains(key))) {
                    continue;
                }
                tmpList.add(itm);
                continue;
            }

            // Code and content pairs per type: "1" needs 2 and 2, "2" needs 2 and 1, "3" needs 1
            // and 1, and "4" needs 1 and 2. The name must also contain the key.
            switch (tmpParamType) {
                case "1":
                    if ("2".equals(itm.getCode()) && "2".equals(itm.getContent()) && itm.getName().contains(key)) {
                        tmpList.add(itm);
                    }
                    break;
                case "2":
                    if ("2".equals(itm.getCode()) && "1".equals(itm.getContent()) && itm.getName().contains(key)) {
                        tmpList.add(itm);
                    }

                    break;
                case "3":
                    if ("1".equals(itm.getCode()) && "1".equals(itm.getContent()) && itm.getName().contains(key)) {
                        tmpList.add(itm);
                    }

                    break;
                case "4":  //集中隔离
                    if ("1".equals(itm.getCode()) && "2".equals(itm.getContent()) && itm.getName().contains(key)) {
                        tmpList.add(itm);
                    }

                    break;

            }
        }


        return tmpList;
    }

    /**
     * Wires the selection listeners. Most of them index their backing list by position, so each
     * list must match the adapter last set on its spinner.
     */
    private void initListener() {
        mSpinnerCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the card type instead of taking the first entry's code.
                if (0 != position)
                    condition_card_type = mListCardType.get(position).getCode();
                else
                    condition_card_type = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Each state pick first records the code, then adjusts the groups for types "1"
                // and "2", and finally updates the auto-relieve, contact type and area rows.
                checkState = mListState.get(i).getCode();
                AntLog.e("yqForeignRegFragment", mListState.get(i).getName() + ":" + checkState);
                if ("1".equals(checkType)) {
                    if ("12".equals(checkState)) {

                        // For type "1" with state "12", all picks are cleared and only the remark
                        // group stays visible; the return skips the calls at the end of this
                        // handler.
                        resetData();
                        llayout_remark.setVisibility(View.VISIBLE);
                        llayout_source_county.setVisibility(View.GONE);
                        llayout_from_county.setVisibility(View.GONE);
                        llayout_all_county.setVisibility(View.GONE);
                        llayout_temperature.setVisibility(View.GONE);
                        mView_seperate_begin.setVisibility(View.GONE);
                        mView_seperate_end.setVisibility(View.GONE);
                        return;

                    }

                    // Any other state of type "1" rebuilds the type layout, which also resets the
                    // quarantine times to their defaults.
                    changeForeignView(checkType);

                }

                if ("2".equals(checkType)) {
                    if ("12".equals(checkState)) {
                        resetData();
                        llayout_remark.setVisibility(View.VISIBLE);
                        llayout_source_county.setVisibility(View.GONE);
                        llayout_from_county.setVisibility(View.GONE);
                        llayout_all_county.setVisibility(View.GONE);
                        llayout_temperature.setVisibility(View.GONE);
                        mView_seperate_begin.setVisibility(View.GONE);
                        mView_seperate_end.setVisibility(View.GONE);

                        // changeForeignView runs after the hiding above, so for type "2" with
                        // state "12" the layout ends as changeForeignView leaves it for type "2".
                        changeForeignView(checkType);
                        return;
                    }
                    // Other type "2" states show street, community and address. States 3 and 4
                    // then show the hospital row with one title and preset type, and states 5 to 8
                    // with another. The preset type refilters the picker through its spinner
                    // listener.
                    changeForeignView(checkType);
                    llayout_community.setVisibility(View.VISIBLE);
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_address.setVisibility(View.VISIBLE);
                    llayout_hospital.setVisibility(View.GONE);
                    if ("3".equals(checkState) || "4".equals(checkState)) {
                        llayout_hospital.setVisibility(View.VISIBLE);
                        tv_title_hospital.setText("集中隔离酒店：");
                        if (mStationTypeSpinner != null) {
                            mStationTypeSpinner.setSelection(3);
                        }
                    }
                    if ("5".equals(checkState) || "6".equals(checkState) || "7".equals(checkState) || "8".equals(checkState)) {
                        llayout_hospital.setVisibility(View.VISIBLE);
                        tv_title_hospital.setText("前往医院：");
                        if (mStationTypeSpinner != null) {
                            mStationTypeSpinner.setSelection(1);
                        }
                    }

                }
                // isShowScq runs after changeForeignView, so its hiding of the area group is not
                // undone within this event.
                visitIsAuto(checkType, checkState);
                isContactType(checkType, checkState);
                isShowScq(checkType, checkState);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerFbState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used as a position in mListFbState, as with the other radio groups.
                checkFbState = mListFbState.get(checkedId).getCode();
            }
        });
        mRadioGroupResult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Results "1" and "2" fill an empty test time with the current minute; any other
                // result clears the test time.
                checkResult = mListCheckResult.get(checkedId).getCode();
                if ("1".equals(checkResult) || "2".equals(checkResult)) {
                    if (StringUtils.isEmpty(yq_check_hs_time_et.getText().toString().trim())) {
                        yq_check_hs_time_et.setText(TimeUtils.getCurrentTimeWithoutSecond());
                    }
                } else {
                    yq_check_hs_time_et.setText("");
                }
            }
        });
        tv_provide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A province pick clears the city list before the fetch, so the city listener
                // ignores events until the new list arrives. It shows street and community only
                // for the preset province, then requests that province's cities.
                currentProvide = listProvide.get(position);
                currentProvide.findNodeByCode(currentProvide.code);
                listCity.clear();
                if (gdProviceCode.equals(currentProvide.code)) {
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);
                } else {
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }
                loadCityData(currentProvide.code, 4);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listCity.size() <= 0) {
                    return;
                }
                // A city pick clears the areas and requests them with length 2. It shows street
                // and community only for gzCityCode.
                currentCity = listCity.get(position);
                listArea.clear();
                loadCityData(currentCity.code, 2);
                if (gzCityCode.equals(currentCity.code)) {
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);
                } else {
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

                // An area pick clears the street and community lists and picks, and nothing more
                // happens outside gzCityCode. Inside it, type "2" clears any chosen hospital.
                // States 3 and 4 then show street, address and community, while states 5 to 8 hide
                // them and stop before loading streets.
                currentArea = listArea.get(position);
                listStreet.clear();
                listCommunity.clear();
                currentStreet = null;
                currentCommunity = null;
                if (currentCity != null && gzCityCode.equals(currentCity.code)) {
                    if ("2".equals(checkType)) {
                        if (llayout_hospital.getVisibility() == View.VISIBLE) {
                            tv_hospital.setText("");
                            currentHospital = null;
                        }
                        if ("3".equals(checkState) || "4".equals(checkState)) {
                            llayout_street.setVisibility(View.VISIBLE);
                            llayout_address.setVisibility(View.VISIBLE);
                            llayout_community.setVisibility(View.VISIBLE);
                        }
                        if ("5".equals(checkState) || "6".equals(checkState) || "7".equals(checkState) || "8".equals(checkState)) {
                            llayout_street.setVisibility(View.GONE);
                            llayout_address.setVisibility(View.GONE);
                            llayout_community.setVisibility(View.GONE);
                            return;
                        }
                    }
                    // Joins two parts of the area code with a hyphen to form the grid code that
                    // SysGridDao is searched by; filterData reverses this by removing hyphens.
                    String code = currentArea.code;
                    String header = AntStringUtils.getSubString(code, 4);
                    String footer = AntStringUtils.getSubString(code, 4, code.length() - 4);
                    String resultStr = String.format("%s-%s", header, footer);
                    List<SelectionItem> streetList = loadStreen(resultStr);
                    if (streetList != null) {
                        listStreet.addAll(streetList);
                        // Type "2" adds a placeholder with an empty code at position 0, which
                        // addRecord rejects as no street chosen.
                        if ("2".equals(checkType)) {
                            SelectionItem node = new SelectionItem("", "请选择", "");
                            listStreet.add(0, node);
                        }
                        UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mActivity, 0);
                    } else {
                        if ("2".equals(checkType)) {
                            SelectionItem node = new SelectionItem("", "请选择", "");
                            listStreet.add(0, node);
                            listCommunity.add(0, node);
                        }
                        UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mActivity, 0);
                        UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mActivity, 0);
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
                // A street pick clears the community. For gzCityCode it loads the child grids of
                // the street's code as communities, with the same type "2" placeholder at position
                // 0.
                currentStreet = listStreet.get(position);
                listCommunity.clear();
                currentCommunity = null;
                if (currentCity != null && gzCityCode.equals(currentCity.code)) {
                    List<SelectionItem> streetList = loadStreen(currentStreet.getCode());
                    if (streetList != null) {
                        listCommunity.addAll(streetList);
                    }
                    if ("2".equals(checkType)) {
                        SelectionItem node = new SelectionItem("", "请选择", "");
                        listCommunity.add(0, node);
                    }
                    UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mActivity, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_community.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips selection events that arrive while the community list is empty.
                if (listCommunity.size() > 0) {
                    currentCommunity = listCommunity.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the hospital row opens the picker built in initOrganDialog.
        llayout_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hospitalDialog.show();
            }
        });

        tv_temperature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The temperature and 14-day answers are stored as items; for type "3",
                // CheckInfoDetailsTask sends their codes.
                currentTemperature = listTemperatureState.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_temperature_14.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentGoWhere14State = listGoWhere14State.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills mDataMap when qryYqkeypop found nobody: directly from the report map when type is "1",
     * otherwise through GetInfoFrom115Task. Either way the person is then treated as new and is
     * inserted on submit.
     */
    private void getFrom115Form() {
        if ("1".equals(type)) {
            // 直接使用传入的上报数据
            Map map = TypeUtil.ObjectToString(mData);
            mDataMap = map;
            // Copies the report's camel-case keys to the snake-case keys that setData,
            // CheckInfoDetailsTask and addInportUser read; the original keys stay in the map.
            mDataMap.put("identity_num", mDataMap.get("identity"));
            mDataMap.put("identity_type", mDataMap.get("identityType"));
            mDataMap.put("street_code", mDataMap.get("streetCode"));
            mDataMap.put("community_code", mDataMap.get("communityCode"));
            mDataMap.put("city_code", mDataMap.get("cityCode"));
            // A missing grid_code becomes "", which then travels with the rest of mDataMap into
            // the insert.
            if (StringUtils.isEmpty(mDataMap.get("grid_code"))) {
                mDataMap.put("grid_code", "");
            }
            setData();
            // isQuery and operationType are set after setData, so the submit inserts both the
            // person and the station relation.
            isQuery = true;
            operationType = 1;
        } else {
            new GetInfoFrom115Task().execute();
        }
    }

    /**
     * First load step, looking the person up by ID number. A found row goes on to
     * GetRecordWithTask and no row falls back to getFrom115Form. A failed request shows a toast or
     * the notice that closes the screen.
     */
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
        protected HttpBasicVo doInBackground(Void... params) {

            try {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("identity_num", idCrd);
                String jsonStr = GSONUtils.objToJson(data);
                return EvaluateBll.getComDbByQueryParam(jsonStr, "qryYqkeypop");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                String json = result.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> data = gson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                // Only the first returned row is used.
                if (data != null && data.size() > 0) {
                    mDataMap = data.get(0);
                    new GetRecordWithTask().execute();

                } else {
                    //mDataMap 是从115获取
                    getFrom115Form();
                }
            } else if (result.getResponseCode() != HttpBasicVo.OVERDUE) {
                // OVERDUE responses produce no notice here; any other failure shows the notice
                // that closes the screen.
                showTipDialog("当前网络状态较差，请稍后重试");
            }
        }
    }

    /**
     * Fetches the foreign origin list with no parameters and caches the raw JSON in preferences,
     * where onCreate reads it on later openings.
     */
    public class GetOriginPlaceTask extends AsyncTask<Void, Integer, HttpBasicVo> {

        private AppException mException = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                return EvaluateBll.getComDbByQueryParam("", "queryOriginPlaceList");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<CityNode> nodes = Utility.jsonToBeanList(result.getData(), CityNode.class);
                if (nodes != null) {

                    foreignCountyNode.addAll(nodes);
                    mPreferences.edit().putString(AppConfig.FOREIGN_COUNTY, result.getData())
                            .commit();
                }
            } else if (result.getResponseCode() != HttpBasicVo.OVERDUE) {
                showTipDialog("当前网络状态较差，请稍后重试");
            }
        }
    }

    /**
     * Second load step for a known person: asks whether a relation between that person and this
     * station exists, and in each outcome ends by filling the form.
     */
    public class GetRecordWithTask extends AsyncTask<Void, Integer, HttpBasicVo> {

        private AppException mException = null;

        @Override
        protected HttpBasicVo doInBackground(Void... params) {

            try {
                Map<String, String> data = new HashMap<String, String>();
                data.put("key_pop_id", mDataMap.get("id"));
                data.put("station_id", station_id);
                String jsonStr = GSONUtils.objToJson(data);
                return EvaluateBll.getComDbByQueryParam(jsonStr, "queryKeyPoyRelationCount");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // On a failed request the form is still filled, and operationType keeps its default of
            // 0.
            if (result == null) {
                setData();
                return;
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                String data = result.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> userList = gson.fromJson(data, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                // An existing relation makes the submit an update (0) and supplies mLoginType,
                // which setData uses to limit the registration types. No relation makes the submit
                // an insert (1).
                if (userList != null && userList.size() > 0) {
                    operationType = 0;
                    mRelationMap = userList.get(0);
                    mLoginType = userList.get(0).get("register_static");
                } else {
                    operationType = 1;
                }
            } else {
                ToastUtils.showToast(mActivity, "核查失败，请稍后重试！");
            }
            setData();
        }
    }


    /**
     * Fetches location lists. With no parameters it queries provinces; with a code and a length it
     * queries that code's children, as areas for length "2" and as cities for any other length.
     * onPostExecute fills the matching list and spinner, and that spinner's listener continues the
     * cascade.
     */
    public class GetOriginPlaceProvideTask extends AsyncTask<String, Integer, HttpBasicVo> {

        private AppException mException = null;
        private int type = 0; // 1 查地市，2查区县
        private String districtCode = "";

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在获取数据...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {

            try {
                Map<String, String> data = new HashMap<String, String>();
                String methodName = "hukouProvince";
                String jsonStr = "";
                // Exactly two parameters switch the request to queryDistrictCode. For example,
                // loadCityData(gdProviceCode, 4) sends len "4" and sets type 1, while len "2" sets
                // type 2.
                if (params != null && params.length == 2) {
                    type = 1;
                    districtCode = params[0];
                    data.put("districtCode", params[0]);
                    data.put("len", params[1]);
                    jsonStr = JSONUtill.ObjToJson(data);
                    methodName = "queryDistrictCode";
                    if ("2".equals(params[1])) {
                        type = 2;
                    }
                }
                return EvaluateBll.getComDbByQueryParam(jsonStr, methodName);
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            if (result == null) {
                return;
            }

            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<CityNode> nodes = Utility.jsonToBeanList(result.getData(), CityNode.class);
                if (nodes != null) {
                    // Province result: cached for onCreate, then the spinner is built at the
                    // preset province.
                    if (type == 0) {
                        mPreferences.edit().putString(AppConfig.CHINAR_PROVIDER, result.getData()).commit();
                        listProvide.clear();
                        listProvide.addAll(nodes);
                        int index = getCityIndexByCode(listProvide, gdProviceCode);

                        UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mActivity, index);
                        return;

                    } else if (1 == type) {
                        listCity.clear();
                        listCity.addAll(nodes);

                        // Cities of the preset province open at gzCityCode; other provinces open
                        // at their first city.
                        if (currentProvide != null && gdProviceCode.equals(currentProvide.code)) {
                            int index = getCityIndexByCode(listCity, gzCityCode);
                            UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mActivity, index);
                        } else {
                            UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mActivity, 0);
                        }

                    } else if (2 == type) {

                        listArea.clear();
                        listArea.addAll(nodes);
                        int size = listArea.size();
                        // Removes only the first entry whose value equals the fixed label compared
                        // here, then stops. The loop bound is read before the removal, and the
                        // break keeps the loop from reading past the shortened list.
                        for (int i = 0; i < size; i++) {
                            CityNode cityNode = listArea.get(i);
                            if ("市辖区".equals(cityNode.value)) {
                                listArea.remove(i);
                                break;
                            }
                        }
                        // Type "2" gets a placeholder area with an empty code at position 0, which
                        // addRecord rejects.
                        if ("2".equals(checkType)) {
                            CityNode node = new CityNode();
                            node.detailName = "请选择";
                            node.value = "请选择";
                            node.code = "";
                            listArea.add(0, node);
                        }
                        UIHelper.setSpinnerAdaterbyCityNode(tv_area, listArea, mActivity, -1);
                        return;

                    }

                }
            } else {
                result.getResponseCode();
            }
        }
    }

    /**
     * Starts a child-location fetch. The length is passed as text, so in GetOriginPlaceProvideTask
     * 2 selects areas and 4 selects cities.
     */
    private void loadCityData(String code, int type) {
        GetOriginPlaceProvideTask task = new GetOriginPlaceProvideTask();
        task.execute(new String[]{code, type + ""});
    }

    /**
     * Finds the grid with this code and returns its children. An unknown code gives null, which
     * the callers treat as no streets or communities.
     */
    private List<SelectionItem> loadStreen(String code) {
        SysGrid currentGrid = SysGridDao.getInstance().getGridByCODE(code);
        if (currentGrid != null) {
            return SysGridDao.getInstance().getListByParentID(currentGrid.getId());
        }
        return null;
    }

    @Deprecated
    private void addCityNode(String code, List<CityNode> list, List<CityNode> subData) {
        if (list != null && list.size() > 0) {
            int size = listProvide.size();
            for (int i = 0; i < size; i++) {
                if (listProvide.get(i).code.equals(code)) {
                    listProvide.get(i).subData = subData;
                    return;
                }
                addCityNode(code, listProvide.get(i).subData, subData);
            }
        }
    }

    /**
     * Validates, then starts the submit chain. A registration type must be chosen. A visible
     * destination group needs an area, and each visible street and community row needs a real
     * pick. Type "1" needs both quarantine times unless the state is "12". Department and phone
     * must be filled.
     */
    private void addRecord() {
        currentAddress = et_address.getText().toString();

        if (!"1".equals(checkType) && !"2".equals(checkType) && !"3".equals(checkType)) {
            ToastUtils.showToast(mActivity, "请选择来登记类型");
            return;
        }
        if (llayout_all_county.getVisibility() == View.VISIBLE) {
            if (currentArea == null || AntStringUtils.isEmpty(currentArea.code)) {
                ToastUtils.showToast(mActivity, "请选择前往目的区（县）");
                return;
            }
            if (llayout_street.getVisibility() == View.VISIBLE) {
                if (currentStreet == null || AntStringUtils.isEmpty(currentStreet.getCode())) {
                    ToastUtils.showToast(mActivity, "请选择前往目的街道（乡镇）");
                    return;
                }
            }
            if (llayout_community.getVisibility() == View.VISIBLE) {
                if (currentCommunity == null || AntStringUtils.isEmpty(currentCommunity.getCode())) {
                    ToastUtils.showToast(mActivity, "请选择前往目的社区");
                    return;
                }
            }
        }
        if (!"12".equals(checkState)) {
            if ("1".equals(checkType)) {
                if (StringUtils.isEmpty(qrseperate_beginEt.getText().toString())) {
                    ToastUtils.showToast(mActivity, "请选择隔离开始时间");
                    return;
                }
                if (StringUtils.isEmpty(qrseperate_endEt.getText().toString())) {
                    ToastUtils.showToast(mActivity, "请选择隔离结束时间");
                    return;
                }

            }
        }

        if (StringUtils.isEmpty(checkDepartmentEt.getText().toString())) {
            ToastUtils.showToast(mActivity, "责任部门不能为空");
            return;
        }
        if (StringUtils.isEmpty(checkPhoneEt.getText().toString())) {
            ToastUtils.showToast(mActivity, "答疑电话不能为空");
            return;
        }
        mDialog.setMessage("正在提交...");
        mDialog.setMax(100);
        mDialog.setProgress(1);
        mDialog.setCancelable(true);
        mDialog.show();

        // The button stays disabled until a failure re-enables it (through setButtonStatus or
        // directly), or until the screen closes on success.
        sureBtn.setClickable(false);
        isAddImportUser = false;

        // Decides whether CheckUserState runs first, which only happens for type "2". Station type
        // "2" checks for states 2, 10 and 12, station type "1" for 10 and 12, and any other
        // station type for 12. For example, station type "1" with state "10" checks the person
        // first.
        boolean setState = false;
        if ("2".equals(checkType)) {
            if ("2".equals(station_type)) {
                setState = "2".equals(checkState) || "10".equals(checkState) || "12".equals(checkState);
            } else if ("1".equals(station_type)) {
                setState = "10".equals(checkState) || "12".equals(checkState);
            } else {
                setState = "12".equals(checkState);
            }
        }
        if (setState) {
            new CheckUserState().execute();

        } else {
            // Without that check, new people get the duplicate check of QueryInfoDetailsTask, and
            // known people go straight to CheckInfoDetailsTask.
            if (isQuery) {
                new QueryInfoDetailsTask().execute();
            } else {
                new CheckInfoDetailsTask().execute();
            }
        }
    }

    /**
     * Runs on the background thread of CheckInfoDetailsTask after a successful save. It acts only
     * when CheckUserState allowed it and a community is chosen. The record combines the chosen
     * city and community grid code with the person's own address and details from mDataMap.
     */
    private void addInportUser() {
        if (!isAddImportUser) {
            return;
        }
        if (currentCommunity == null) {
            return;
        }
        Map keyPop = new HashMap();
        if (currentCity != null) {
            keyPop.put("liveCity", currentCity.value);
            keyPop.put("liveCityCode", currentCity.code);
        }
        if (mDataMap != null) {
            keyPop.put("liveDistrict", mDataMap.get("area"));
            keyPop.put("liveDistrictCode", mDataMap.get("areacode"));
            keyPop.put("liveStreet", mDataMap.get("street"));
            keyPop.put("liveStreetCode", mDataMap.get("street_code"));
            keyPop.put("liveCommunity", mDataMap.get("community"));
            keyPop.put("liveCommunityCode", mDataMap.get("community_code"));
        }
        if (currentCommunity != null) {
            keyPop.put("gridCode", currentCommunity.getCode());
        }
        keyPop.put("name", mDataMap.get("username"));
        // Sex is "1" when the gender equals the fixed label compared here, and "2" for anything
        // else, including a missing gender.
        keyPop.put("sex", AntStringUtils.equal("男", mDataMap.get("gender")) ? "1" : "2");
        keyPop.put("phone", mDataMap.get("phone"));
        keyPop.put("identityType", condition_card_type);
        keyPop.put("identityNum", mDataMap.get("identity_num"));
        keyPop.put("passport", passport);
        keyPop.put("birthday", mDataMap.get("birthday"));
        keyPop.put("address", mDataMap.get("addr"));
        keyPop.put("age", "" + AntStringUtils.getAgeByBirthday(mDataMap.get("birthday")));
        keyPop.put("checkStatus", "0");
        keyPop.put("isSuspicious", "0");
        // importUserId is "" when CheckUserState found no row, and the found row's id otherwise.
        keyPop.put("id", importUserId);
        Map<String, Object> params = new HashMap<>();
        params.put("nucleicRecords", null);
        params.put("sbssSqjcKeypop", keyPop);
        params.put("sbssSqjckeypopCheck", null);
        params.put("healths", null);
        AntLog.e("转出到社区-gridCode", AntStringUtils.getByKey(keyPop, "gridCode"));
        try {
            // Failures are printed and do not affect the submit result.
            ImportantBll.addOrUpdateKeyPop(params, true);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * While the contact type row is visible, sends the chosen contact type for the saved id;
     * failures are only printed.
     */
    private void updateByGlType(String humaId) {
        if (contact_typeView != null && contact_typeView.getVisibility() == View.VISIBLE) {
            String glType = ((SelectionItem) mSpinnerContactType.getSelectedItem()).getCode();
            Map<String, Object> params = new HashMap<>();
            params.put("humaId", humaId);
            params.put("glType", glType);
            try {
                ImportantBll.saveHealthyInfo("updateByGlType", params);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks the person up by ID, as a passport when the card type is not "1". A row whose
     * check_status is "1" stops the submit with a notice. Any other outcome, including a failed
     * request, lets the submit continue with isAddImportUser set.
     */
    private class CheckUserState extends AsyncTask<Void, Integer, HttpBasicVo> {

        @Override
        protected HttpBasicVo doInBackground(Void... params) {

            HttpBasicVo vo = null;
            boolean isPassPort = !"1".equals(condition_card_type);
            try {
                vo = ImportantBll.qrySqjckeypopByIdNum(idCrd, isPassPort);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo s) {
            super.onPostExecute(s);
            boolean isCommit = true;
            isAddImportUser = true;
            importUserId = "";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

            if (s != null && s.getResponseCode() == HttpBasicVo.SUCCESS) {
                Log.e("yqdebug", s.getData());
                List<HashMap<String, String>> motherList = gson.fromJson(s.getData(),
                        new TypeToken<List<HashMap<String, String>>>() {
                        }.getType());
                if (motherList != null && motherList.size() > 0) {
                    Map<String, String> userMap = motherList.get(0);
                    String gridTaskStatus = userMap.get("check_status");
                    if ("1".equals(gridTaskStatus)) {
                        isCommit = false;
                        ToastUtils.showToast(mActivity, "该用户已在该社区监控中");
                        isAddImportUser = false;
                        setButtonStatus();
                    } else {
                        importUserId = userMap.get("id");
                    }
                }
            }
            if (isCommit) {
                if (isQuery) {
                    new QueryInfoDetailsTask().execute();
                } else {
                    new CheckInfoDetailsTask().execute();
                }
            }


        }
    }

    /**
     * Sends the hospital record for every type except "3". For type "2" with state "10" a second
     * request follows with handle_type "3", and its result is returned; every other case returns
     * null. The caller ignores the result.
     */
    public HttpBasicVo ymtSqHospitalrecord() throws AppException {

        String type = checkType;
        if ("3".equals(type)) {
            return null;
        }
        AppContext mapp = (AppContext) mActivity.getApplicationContext();
        Map map = new HashMap();
        map.put("handle_type", type);
        map.put("hospital_id", ymt_hospital_id);
        map.put("commit_name", mapp.getLoginInfo().getName());
        map.put("commit_phone", mapp.getLoginInfo().getPhone());
        map.put("encode", passport);
        map.put("national_code", nationality_code);
        // The same map is sent again below with only handle_type changed.
        BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YmtAppService/ymtSqHospitalrecord", map);
        if ("2".equals(checkType) && "10".equals(checkState)) {
            map.put("handle_type", "3");
            return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YmtAppService/ymtSqHospitalrecord", map);
        }
        return null;

    }

    /**
     * Third submit step: updates the key-pop record with the current user and, on success, starts
     * the station relation update.
     */
    public class CheckTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                AppContext mapp = (AppContext) mActivity.getApplicationContext();
                String userId = mapp.getLoginInfo().getId();
                Map<String, String> data = new HashMap<String, String>();
                data.put("id", mDataMap.get("id"));
                data.put("userId", userId);
                String jsonStr = GSONUtils.objToJson(data);
                return EvaluateBll.excuteDB(jsonStr, "updateYqkeypop2");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result == null) {
                setButtonStatus();
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                new UpdateYqkeypopstationtASK().execute();
            } else {
                setButtonStatus();
                ToastUtils.showToast(mActivity, "核查失败，请稍后重试！" + result.getResponseDesc());
            }

        }
    }

    /**
     * Main save step. It builds the full record from the form and mDataMap, then inserts it for
     * new people or updates it for known ones. The hospital record and the follow-up calls run in
     * the same background pass.
     */
    public class CheckInfoDetailsTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                AppContext mapp = (AppContext) mActivity.getApplicationContext();
                String userId = mapp.getLoginInfo().getId();
                Map<String, String> data = new HashMap<String, String>();
                String updateName = "updateYqKeyPop1";
                data.put("id", mDataMap.get("id"));
                String birthday = "";
                data.put("birthday", birthday);
                data.put("station_type", station_type);
                // For a new person the whole mDataMap is copied in and given a fresh UUID. The
                // UUID is also written back into mDataMap, so CheckTask and the relation step use
                // the new id. The copy comes after the empty birthday, so a birthday in mDataMap
                // wins.
                if (isQuery) {
                    updateName = "intYqKeyPop115";
                    // 插入数据使用UUID
                    String UUID = UUIDUtil.getRandomUUID();
                    data.putAll(mDataMap);
                    data.put("id", UUID);
                    mDataMap.put("id", UUID);
                    data.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
                }

                String phone = checkPhoneEt.getText().toString();
                String remarkStr = checkRemarkEt.getText().toString();
                String department = checkDepartmentEt.getText().toString();

                // Type "1" sends the origin country and transform-in time, type "2" the
                // destination fields that are set, and type "3" the temperature answers;
                // community_status "0" is sent only for type "2".
                if ("1".equals(checkType)) {
                    if (foreignSource != null) {
                        data.put("come_country", foreignSource.code);
                    } else {
                        data.put("come_country", "");
                    }

                    data.put("ymt_in_point", edit_transformin_time.getText().toString());

                } else if ("2".equals(checkType)) {
                    if (currentProvide != null) {
                        data.put("goal_province", currentProvide.code);
                    }
                    if (currentCity != null) {
                        data.put("goal_city", currentCity.code);
                    }
                    if (currentArea != null) {
                        data.put("goal_district", currentArea.code);
                    }

                    if (currentStreet != null) {
                        data.put("goal_street", currentStreet.getCode());
                    }
                    if (currentCommunity != null) {
                        data.put("goal_community", currentCommunity.getCode());
                    }
                    if (currentHospital != null) {
                        data.put("goal_unit", currentHospital.getName());
                    }
                    if (!StringUtils.isEmpty(currentAddress)) {
                        data.put("goal_address", currentAddress);
                    }
                    data.put("community_status", "0");

                } else if ("3".equals(checkType)) {
                    if (currentTemperature != null) {
                        data.put("body_temperature", currentTemperature.getCode());
                    }
                    if (currentGoWhere14State != null) {
                        data.put("last_fourteen", currentGoWhere14State.getCode());
                    }
                }
                data.put("ymt_flag", ymtFlag + "");
                data.put("username", mDataMap.get("username"));
                data.put("gender", mDataMap.get("gender"));
                data.put("identity_type", condition_card_type);
                data.put("identity_num", mDataMap.get("identity_num"));
                data.put("register_static", checkType);

                data.put("question_tel", phone); //答疑电话
                data.put("responsi_dept", department); //责任部门
                data.put("unit_name", station_name);  //登记单位
                data.put("unit_type", "");  //登记单位类型
                // conf_dept is set to this station only for states 13, 5, 6, 7 and 8.
                if ("13".equals(checkState) || "5".equals(checkState) || "6".equals(checkState) || "7".equals(checkState) || "8".equals(checkState)) {
                    data.put("conf_dept", station_name); //确诊单位
                }
                // unit_type: station "2" gives "2" for menzhen "1" and "1" for menzhen "2".
                // Station "1" gives "3" for menzhen "1" and "4" for menzhen "2". Every other
                // combination keeps "".
                if ("2".equals(station_type)) {
                    if ("1".equals(menzhen_type)) {
                        data.put("unit_type", "2");  //登记单位类型
                    } else if ("2".equals(menzhen_type)) {
                        data.put("unit_type", "1");  //登记单位类型
                    }
                } else if ("1".equals(station_type)) {
                    if ("1".equals(menzhen_type)) {
                        data.put("unit_type", "3");  //登记单位类型
                    } else if ("2".equals(menzhen_type)) {
                        data.put("unit_type", "4");  //登记单位类型
                    }
                }
                // Field text at minute precision gets ":00" appended for seconds; an empty field
                // is sent as "".
                String conf_time_Str = "";
                if (!StringUtils.isEmpty(checkTimeEt.getText().toString())) {
                    conf_time_Str = checkTimeEt.getText().toString() + ":00";
                }
                data.put("conf_time", conf_time_Str);  //确诊时间
                String confirm_time_Str = ""; //确认时间
                if (!StringUtils.isEmpty(qrTimeEt.getText().toString())) {
                    confirm_time_Str = qrTimeEt.getText().toString() + ":00";
                }
                data.put("affirm_time", confirm_time_Str);
                String seperate_begin_Str = ""; //隔离开始时间
                if (!StringUtils.isEmpty(qrseperate_beginEt.getText().toString())) {
                    seperate_begin_Str = qrseperate_beginEt.getText().toString() + ":00";
                }
                //隔离结束时间
                String seperate_end_Str = "";
                if (!StringUtils.isEmpty(qrseperate_endEt.getText().toString())) {
                    seperate_end_Str = qrseperate_endEt.getText().toString() + ":00";
                }

                data.put("seperate_begin", seperate_begin_Str);
                data.put("seperate_end", seperate_end_Str);
                // Quarantine times are sent only for type "1"; other types send empty values.
                if (!"1".equals(checkType)) {
                    data.put("seperate_begin", "");
                    data.put("seperate_end", "");
                }
                data.put("nuclein_check", checkResult);

                String check_handle_sugg_Time_Str = "";
                if (!StringUtils.isEmpty(yq_check_hs_time_et.getText().toString())) {
                    check_handle_sugg_Time_Str = yq_check_hs_time_et.getText().toString() + ":00";
                }
                data.put("nuclein_checktime", check_handle_sugg_Time_Str); //核酸检测结果时间
                data.put("check_handle_sugg", checkState); //处理意见
                String pathogensis_time_Str = "";
                if (!StringUtils.isEmpty(ll_check_sb_time_et.getText().toString())) {
                    pathogensis_time_Str = ll_check_sb_time_et.getText().toString() + ":00";
                }
                data.put("pathogenesis_static_time", pathogensis_time_Str);
                // The origin text wins over the source_area field when it is non-empty; the remark
                // below follows the same rule with other.
                if (StringUtils.isEmpty(tv_from_source.getText().toString())) {
                    data.put("source_area", source_area);
                } else {
                    data.put("source_area", tv_from_source.getText().toString());
                }

                String et_remark_str = et_remark.getText().toString();
                if (StringUtils.isEmpty(et_remark_str)) {
                    data.put("other", other);
                } else {
                    data.put("other", et_remark_str);
                }
                data.put("port_name", port_name);
                data.put("flight_number", flight_number);
                data.put("pathogenesis_static", checkFbState);
                data.put("remark", remarkStr);
                data.put("creator", userId);
                data.put("userId", userId);
                data.put("user_id", userId);
                data.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
                if (!StringUtils.isEmpty(passport)) {
                    data.put("passport", passport);
                }
                if (!StringUtils.isEmpty(nationality_code)) {
                    data.put("national_code", nationality_code);
                }

                // Optional rows add their codes only while visible, so hidden choices are not
                // sent.
                if (llayout_is_autorelieve.getVisibility()==View.VISIBLE) {
                    data.put("is_auto_relieve", ((SelectionItem)mSpinnerIsAuto.getSelectedItem()).getCode());
                }


                if (contact_typeView.getVisibility() == View.VISIBLE) {
                    data.put("contact_type", ((SelectionItem) mSpinnerContactType.getSelectedItem()).getCode());
                }

                String jsonStr = GSONUtils.objToJson(data);
                HttpBasicVo resultCode = null;
                // New people are inserted along with the user id; known people go through excuteDB
                // with the update name.
                if (isQuery) {
                    resultCode = EvaluateBll.insertData(jsonStr, updateName, userId);
                } else {
                    resultCode = EvaluateBll.excuteDB(jsonStr, updateName);
                }
                // The hospital record call is attempted whatever the save result was, and its
                // exceptions are only printed.
                try {
                    ymtSqHospitalrecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (resultCode != null && resultCode.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The id in data is the new UUID for inserts, or mDataMap's id for
                        // updates.
                        String userID = AntStringUtils.getByKey(data, "id");
                        updateByGlType(userID);
                        // Stations whose type and menzhen type are both "2" skip addInportUser.
                        if (!("2".equals(station_type) && "2".equals(menzhen_type))) {
                            addInportUser();
                        }
                    }
                } catch (Exception e) {

                }
                return resultCode;
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result == null) {
                setButtonStatus();
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            // Success moves on to CheckTask; failure restores the button and shows the server
            // description.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                new CheckTask().execute();
            } else {
                setButtonStatus();
                ToastUtils.showToast(mActivity, "核查失败，请稍后重试！" + result.getResponseDesc());
            }

        }
    }

    /**
     * Final submit step: updates or inserts the person-station relation, stamps the entry or exit
     * time, and on success closes the screen.
     */
    public class UpdateYqkeypopstationtASK extends AsyncTask<Void, Integer, HttpBasicVo> {

        private AppException mException = null;

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                AppContext mapp = (AppContext) mActivity.getApplicationContext();
                String userId = mapp.getLoginInfo().getId();

                String updateName = "updateYqkeypopstation";
                Map<String, String> data = new HashMap<String, String>();
                // Starts from the existing relation's id and times. For an insert (operationType
                // 1) the id becomes a new UUID, and because mRelationMap is empty then, the times
                // start as null.
                data.put("id", mRelationMap.get("id"));
                data.put("in_point", mRelationMap.get("in_point"));
                data.put("out_point", mRelationMap.get("out_point"));
                if (operationType == 1) {
                    updateName = "insertPeoStation";
                    // 插入数据使用UUID
                    String UUID = UUIDUtil.getRandomUUID();
                    data.put("id", UUID);
                    data.put("register_static", checkType);
                }
                // register_static is the chosen type for types "1" and "2". For type "3" it is
                // mLoginType when that is non-empty; otherwise an insert keeps the value put above
                // and an update sends none.
                if ("1".equals(checkType) || "2".equals(checkType)) {
                    data.put("register_static", checkType);
                } else {
                    if (!StringUtils.isEmpty(mLoginType)) {
                        data.put("register_static", mLoginType);
                    }
                }

                // Type "1" stamps in_point and type "2" stamps out_point with the current time;
                // type "3" keeps the relation's times.
                if ("1".equals(checkType)) {
                    data.put("in_point", TimeUtils.getCurrentTime());
                } else if ("2".equals(checkType)) {
                    data.put("out_point", TimeUtils.getCurrentTime());
                }
                data.put("key_pop_id", mDataMap.get("id"));
                data.put("station_type", station_type);
                data.put("station_id", station_id);
                data.put("station_name", station_name);
                data.put("status", "1");
                data.put("creator", userId);
                data.put("userId", userId);
                data.put("update_user", userId);

                String jsonStr = GSONUtils.objToJson(data);
                HttpBasicVo result = EvaluateBll.excuteDB(jsonStr, updateName);

                // A non-blank popRelationId triggers one more update by that id; its result and
                // errors do not change the outcome.
                if (popRelationId != null && !"".equals(popRelationId.trim())) {
                    Map m = new HashMap();
                    m.put("update_user", userId);
                    m.put("id", popRelationId);
                    String jString = GSONUtils.objToJson(m);
                    try {
                        EvaluateBll.excuteDB(jString, "updateYqkeypopstaByout");
                    } catch (Exception e) {
                    }
                }
                return result;
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (mDialog != null)
                mDialog.dismiss();
            if (result == null) {
                sureBtn.setClickable(true);
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            // Success sets result code 10 on the activity, posts a CheckEntity event for other
            // listeners, and closes the screen.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                mActivity.setResult(10);
                EventBus.getDefault().post(new CheckEntity());
                ToastUtils.showToast(mActivity, "核查成功");
                mActivity.finish();

            } else {
                sureBtn.setClickable(true);
                ToastUtils.showToast(mActivity, "核查失败，请稍后重试！" + result.getResponseDesc());
            }

        }
    }


    /**
     * Duplicate check for a new person. Any row for the ID number stops the submit with a notice;
     * no row proceeds to CheckInfoDetailsTask.
     */
    public class QueryInfoDetailsTask extends AsyncTask<Void, Integer, HttpBasicVo> {

        private AppException mException = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                Map<String, String> data = new HashMap<String, String>();
                data.put("identity_num", idCrd);
                String jsonStr = GSONUtils.objToJson(data);
                return EvaluateBll.getComDbByQueryParam(jsonStr, "qryYqkeypop");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result == null) {
                setButtonStatus();
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                String json = result.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> userList = gson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (userList != null && userList.size() > 0) {
                    setButtonStatus();
                    ToastUtils.showToast(mActivity, "此人已经存在，请确认后再操作");
                } else {
                    new CheckInfoDetailsTask().execute();
                }
            } else {
                setButtonStatus();
                ToastUtils.showToast(mActivity, "当前网络状态较差，请稍后重试");
            }
        }
    }


    /**
     * Fallback load step that queries by identityNum. On success it fills the form from the first
     * row, or leaves mDataMap as it was when there are no rows. In both cases it marks the person
     * as new, to be inserted.
     */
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
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("identityNum", idCrd);
                String jsonStr = GSONUtils.objToJson(data);
                return EvaluateBll.getComDbByQueryParam(jsonStr, "qry115PopByIdNUmber");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            // A failed request leaves the form empty and leaves isQuery and operationType
            // unchanged.
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                String json = result.getData();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> userList = gson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (userList != null && userList.size() > 0) {
                    Map<String, String> userMap = userList.get(0);
                    mDataMap = userMap;
                    setData();
                    operationType = 1;
                    isQuery = true;
                } else {
                    setData();
                    operationType = 1;
                    isQuery = true;
                }
            } else if (result.getResponseCode() != HttpBasicVo.OVERDUE) {
                showTipDialog("当前网络状态较差，请稍后重试");
            }
        }
    }

    /**
     * Returns the position of the first node with this code, 0 when none matches, and -1 for an
     * empty list. For example, with codes [A, B], looking up B gives 1 and looking up C gives 0.
     */
    private int getCityIndexByCode(List<CityNode> list, String code) {
        if (list.size() <= 0) {
            return -1;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!code.equals(list.get(i).code)) {
                continue;
            }
            return i;
        }
        return 0;
    }

    /**
     * Linear search of foreignCountyNode by code; a null code or no match returns null.
     */
    private CityNode getCounty(String code) {

        int size = foreignCountyNode.size();
        for (int i = 0; i < size; i++) {
            if (code == null) {
                continue;
            }
            if (!code.equals(foreignCountyNode.get(i).code)) {
                continue;
            }
            return foreignCountyNode.get(i);
        }
        return null;
    }


}
