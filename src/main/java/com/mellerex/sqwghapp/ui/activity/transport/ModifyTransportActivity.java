/*
 * Edits an existing transport record. The record arrives as a string map in the intent extra
 * "data" and is copied into parientData. It fills a form with four sections: call details, patient
 * base info, dispatch and completion. onCreate loads the option lists from SysParamDao first, then
 * finds and labels the views, and only after that fills them in initData, because the spinner
 * adapters and the symptom grid are built from those lists. On confirm, completeTransport copies
 * parientData into a request map and runs four check methods in turn; each returns true at once
 * when its section is hidden, otherwise it validates its fields, toasts the first problem and
 * writes its values into the request. A ProgressLoading task then sends the request through
 * ImportantBll.transportReq with an action chosen by the isEditCallInfo extra.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CountyAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.transport.util.PeopleUtils;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.view.CitySelFragDialog;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 修改转运信息
 */
public class ModifyTransportActivity extends BaseFragmentActivity {


    /**
     * Container of the patient section; checkBaseInfo validates only while this view is VISIBLE,
     * and initData shows it whenever isEditCallInfo is false.
     */
    private View llayout_baseinfo;
    /**
     * Same object as this, kept so anonymous listeners and ProgressLoading tasks can pass the
     * activity as a context without qualifying it.
     */
    private Activity mActivity;

    private EditText et_username;//病人姓名
    private EditText et_userphone;//病人电话
    private Spinner mSpinnerSex;//性别
    private EditText et_userage;//年龄
    private TextView tv_nationality;//选择国籍
    private Spinner mIdnumType;//证件类型
    private EditText et_idnum;//证件号码
    private EditText et_fly;//航班号码

    /**
     * Bound to listYesOrNo, which gets no "please choose" placeholder, so its first real option is
     * the default when the stored isHighRisk code is absent.
     */
    private Spinner sp_user_highrisk;//是否重点高风险

    private Spinner mDnaType;//核酸

    private View yq_check_symptom;
    private RecyclerView recy_sympton;

    private EditText et_user_birth; // 出生日期
    private Spinner mNegativeNucleic24hours; // 24小时内核酸是否阴性
    private EditText et_last_nucleic_time; // 最后核酸时间
    private Spinner mPeopleIdentity; // 人员身份
    public static final String INTENT_FORMID = "formId";

    private TextView edit_call_address;//接车地址
    private EditText edit_call_user;//呼车联系人
    private EditText edit_call_phone;//接车联系电话
    private EditText edit_call_remark;//备注

    private View llayout_transport;
    private TextView edit_hospital;//派出医院
    private EditText edit_call_time;//通知时间
    private EditText edit_driver_time;//出车时间
    private EditText edit_arrive_time;//到达急救中心时间
    private EditText edit_remark;//备注
    /**
     * Shown only by the mDnaType listener; checkBaseInfo requires and sends its code only while
     * its row is visible.
     */
    private Spinner mIsCheckPo;//是否为复核阳性

    /**
     * Completion section; initData always leaves it GONE in the shown paths, so checkComplete
     * returns true without reading its fields.
     */
    private View llayout_compelte;
    private EditText edit_address;//接车地址
    private TextView edit_hospital_complete;//接收医院
    private EditText edit_goback_time;//救护车返回时间
    private EditText edit_complete_time;//完成时间
    private EditText edit_car_num;//救护车车牌
    private EditText edit_remark_complete;//备注
    private Spinner mCaseSource;//病例来源
    private Spinner mPeoType; // 人员类别

    /**
     * Call-information section, visible only in isEditCallInfo mode; its child EditTexts are
     * looked up only in that mode.
     */
    private View llayout_callinfo; // 呼车信息布局
    private View llayout_edit_other;
    private EditText edit_other;
    /**
     * Replaced in onCreate and again in initData by the "personnelType" extra, so it is null when
     * the extra is missing; every comparison against it uses a form that tolerates null.
     */
    private String yzdpPeoType = "-1";

    /**
     * Reassigned in initBaseData to a list that starts with the empty-code placeholder, so an
     * empty code means nothing was chosen.
     */
    private List<SelectionItem> listNegativeNucleic24hours = new ArrayList<>();//列表
    /**
     * Unlike most lists here it is not wrapped by getListItem, so it has no placeholder and its
     * first real option is the default selection.
     */
    private List<SelectionItem> listPeopleIdentity = new ArrayList<>();//列表

    /**
     * Holds only the filtered identity types plus a leading placeholder once initBaseData has run.
     */
    private List<SelectionItem> mListCardType = new ArrayList<>();
    /**
     * Filled in place with addAll rather than reassigned, and has no placeholder; the index
     * initData looks up for nucleicResult points into this list.
     */
    private List<SelectionItem> yq_nuclein_check= new ArrayList<>();
    /**
     * Gets a placeholder, so sexIndex 0 means "not chosen" and fails the sex check when
     * PeopleUtils.isXinGuang holds.
     */
    private List<SelectionItem> mListSex = new ArrayList<>();

    /**
     * Countries shown by CitySelFragDialog; index 0 is always the hand-built China node, which
     * both initBaseData and loadCountList insert after loading.
     */
    private List<CityNode> foreignCountyNode = new ArrayList<>();//国籍列表
    /**
     * Starts as a node rebuilt from the stored nationality name and code, so saving without
     * picking again sends the original values; foreignCountryItemClick replaces it.
     */
    private CityNode nationCityNode = null; //选择的国籍
    /**
     * Null until initData finds a dispatchHospitalId or onActivityResult gets code 1000;
     * checkTransport refuses to save while it is null.
     */
    private SelectionItem hospitalOut = null;//派出医院
    /**
     * Null until initData finds a receivingHospital or onActivityResult gets code 1001;
     * checkComplete refuses to save while it is null.
     */
    private SelectionItem hospitalInt = null;//接收医院
    /**
     * Created in initRecyclerView, which onCreate runs before initData, because initData marks
     * stored symptoms in its selIndexArr.
     */
    private MultSelAdapter multSelAdapter;

    /**
     * Original record from the intent; completeTransport copies it as the base of each request, so
     * keys this form does not edit are sent back unchanged.
     */
    private HashMap<String, String> parientData = new HashMap<>();

    /**
     * Reassigned in initBaseData with a placeholder first; the case-source check rejects the
     * placeholder's empty code.
     */
    private List<SelectionItem> listCaseSource = new ArrayList<SelectionItem>();
    private List<SelectionItem> listPeoType =new ArrayList<SelectionItem>();
    /**
     * Reassigned in initBaseData from "true_false" without a placeholder; three spinners share it:
     * highrisk, isCheckPositive and, through setSpinnerSelectionByCode, their stored codes.
     */
    private List<SelectionItem> listYesOrNo =new ArrayList<SelectionItem>();//是否列表

    /**
     * Filtered in place by initRecyclerView to codes 1 and 11 to 15; the keys in
     * MultSelAdapter.selIndexArr are positions in this filtered list, so it must not change after
     * selections are stored.
     */
    private List<SelectionItem> symptomSelect = null;//症状种类


    /**
     * Read from the INTENT_FORMID extra and sent as "id" with every update request.
     */
    private String formId = "";
    /**
     * Chosen once from the "isEditCallInfo" extra; it decides which views are looked up, which
     * section shows, and which server action completeTransport calls.
     */
    private boolean isEditCallInfo = false; // 是否修改呼车信息

    /**
     * The order of calls matters: initBaseData fills the lists that the views bind to,
     * initUserInfoView creates llayout_edit_other before initRecyclerView uses it, and initData
     * comes last because it writes into every view and into the symptom adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_transport);
        mActivity = this;
        setTitle("修改转运信息");

        // Must be read before initCallInfoView, which skips looking up the call-info EditTexts
        // when this is false.
        isEditCallInfo = getIntent().getBooleanExtra("isEditCallInfo",false);
        yzdpPeoType = getIntent().getStringExtra("personnelType");

        initBaseData();
        initUserInfoView();
        initCallInfoView();
        initRecyclerView();
        initTransportView();
        initCompleteView();


        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);


        // The highrisk spinner and the two spinners below are bound here, after initUserInfoView
        // assigned mNegativeNucleic24hours and mPeopleIdentity; binding them earlier would pass
        // null spinners.
        View yq_user_highrisk = findViewById(R.id.yq_user_highrisk);
        sp_user_highrisk = (Spinner)yq_user_highrisk.findViewById(R.id.item_spinner);
        UIHelper.setSpinnerAdaterGravatyRight(sp_user_highrisk,listYesOrNo, mActivity,0);

        UIHelper.setSpinnerAdaterGravatyRight(mNegativeNucleic24hours,listNegativeNucleic24hours, mActivity , 0);
        UIHelper.setSpinnerAdaterGravatyRight(mPeopleIdentity,listPeopleIdentity , mActivity,0);

        // Runs after every adapter is set, so the setSelection calls in initData have items to
        // select.
        initData();
    }

    /**初始化呼车信息**/
    private void initCallInfoView() {
        // The container is always looked up, because initData toggles its visibility in both
        // modes; the field views are looked up only when editing call info, which is the only mode
        // in which they are read.
        llayout_callinfo = findViewById(R.id.llayout_call_info);
        if(!isEditCallInfo){
            return;
        }

        edit_call_address = (TextView)findViewById(R.id.yq_call_address).findViewById(R.id.item_content);
        edit_call_user = (EditText)findViewById(R.id.yq_call_user).findViewById(R.id.item_content);
        edit_call_phone = (EditText)findViewById(R.id.yq_call_userphone).findViewById(R.id.item_content);
        edit_call_remark = (EditText)findViewById(R.id.yq_call_remark).findViewById(R.id.item_content);

        UIHelper.setViewNameConfig(findViewById(R.id.yq_call_address),"接车地址：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_call_user),"呼车联系人：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_call_userphone),"接车联系电话：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_call_remark),"备注：");
        UIHelper.setViewSignInvisible(findViewById(R.id.yq_call_remark));
    }

    /**
     * Loads every option list from SysParamDao by code; most lists go through getListItem, so
     * position 0 is a placeholder with an empty code that the check methods treat as "not chosen".
     */
    private void initBaseData()
    {
        formId = getIntent().getStringExtra(INTENT_FORMID);
        // The null check matters because addAll would throw on null; the other lists are
        // reassigned instead and rely on getListItem to handle null.
        List<SelectionItem> tempList = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
        if (tempList != null)
            yq_nuclein_check.addAll(tempList);

        mListSex = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
        mListSex = getListItem(mListSex);

        mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type");
        // Must run while mListCardType is still the raw DAO list; the filtering and wrapping below
        // build new lists.
        removeCardType();

        // Narrows the identity types with the code string "1,3"; checkBaseInfo validates the
        // number format only for code "1".
        mListCardType = TypeUtil.getSelectListByCodes("1,3", mListCardType);

        // Wrapped last, so the placeholder stays at index 0 after filtering.
        mListCardType = getListItem(mListCardType);

        // Countries come from a JSON cache in the default SharedPreferences under
        // AppConfig.FOREIGN_COUNTY; only an empty cache starts a network load.
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(this);
        String countylist = config.getString(AppConfig.FOREIGN_COUNTY, "");
        if(!StringUtils.isEmpty(countylist)) {
            List<CityNode> countyArr = Utility.jsonToBeanList(countylist, CityNode.class);
            if(countyArr != null){
                foreignCountyNode.addAll(countyArr);
            }
        }else{
            // loadCountList runs asynchronously; its success path clears foreignCountyNode and
            // adds China itself, because the insert below would be lost in that clear.
            loadCountList();
        }
        // China is built by hand and put at index 0, so it is listed first whether the list came
        // from the cache or is still empty while loading.
        CityNode cityNode = new CityNode();
        cityNode.value = "中国";
        cityNode.detailName = "中国";
        cityNode.code = "CHN";
        foreignCountyNode.add(0,cityNode);

        listYesOrNo = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");

        // Kept raw here; initRecyclerView later removes every code other than 1 and 11 to 15.
        symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_symptom");

        //病例来源
        listCaseSource = SysParamDao.getInstance().getParamListWithSeqByCode("yzdp_case_source");
        listCaseSource = getListItem(listCaseSource);
        listPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("yzdp_peo_type");
        listPeoType = getListItem(listPeoType);

        listNegativeNucleic24hours = SysParamDao.getInstance().getParamListWithSeqByCode("is_have_status");
        listNegativeNucleic24hours = getListItem(listNegativeNucleic24hours);

        // Unlike the lists above it, no placeholder is added, so the person-identity spinner
        // always has a real code selected.
        listPeopleIdentity = SysParamDao.getInstance().getParamListWithSeqByCode("people_identity");
    }

    /**
     * Finds the patient fields, labels them and sets which rows show and which carry the
     * required-field sign (item_sign) from yzdpPeoType; the signs shown here match the fields that
     * checkBaseInfo requires.
     */
    private void initUserInfoView() {
        llayout_baseinfo = findViewById(R.id.llayout_baseinfo);
        llayout_baseinfo.requestFocus();
        et_username = (EditText) findViewById(R.id.yq_user_name).findViewById(R.id.item_content);
        et_userphone = (EditText) findViewById(R.id.yq_user_phone).findViewById(R.id.item_content);
        mSpinnerSex = (Spinner)findViewById(R.id.yq_user_sex).findViewById(R.id.item_spinner);
        et_userage = (EditText) findViewById(R.id.yq_user_age).findViewById(R.id.item_content);

        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        mIdnumType = (Spinner) findViewById(R.id.yq_check_card_type).findViewById(R.id.item_spinner);
        et_idnum = (EditText) findViewById(R.id.yq_check_card_number).findViewById(R.id.item_content);
        et_fly = (EditText) findViewById(R.id.yq_user_fly).findViewById(R.id.item_content);
        mDnaType = (Spinner) findViewById(R.id.yq_user_dna).findViewById(R.id.item_spinner);
        // Hides the review-positive row on every selection, then shows it only when
        // AntStringUtils.isAirportEx() is false, PeopleUtils.isXinGuang holds and the selected
        // code is "2". For example, choosing code "2" under those conditions shows the row, and
        // switching to any other code hides it again. checkBaseInfo uses this visibility to decide
        // whether isCheckPositive is required.
        mDnaType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //非机场且为新光类型时，核酸结果为"2"需填写是否为复核阳性
                findViewById(R.id.yq_is_check_positive).setVisibility(View.GONE);
                if(AntStringUtils.isAirportEx()){
                    return;
                }
                if(!PeopleUtils.isXinGuang(yzdpPeoType)){
                    return;
                }
                SelectionItem selectionItem_deal = (SelectionItem) mDnaType.getSelectedItem();
                // An empty code is the placeholder, so the row stays hidden until a real result
                // with code "2" is chosen.
                if(!StringUtils.isEmpty(selectionItem_deal.getCode()) && "2".equals(selectionItem_deal.getCode()))
                {
                    findViewById(R.id.yq_is_check_positive).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mCaseSource = (Spinner)findViewById(R.id.yq_case_source).findViewById(R.id.item_spinner);
        mPeoType = (Spinner)findViewById(R.id.yq_peo_type).findViewById(R.id.item_spinner);
        mIsCheckPo = (Spinner)findViewById(R.id.yq_is_check_positive).findViewById(R.id.item_spinner);
        mPeopleIdentity = (Spinner)findViewById(R.id.yq_people_identify).findViewById(R.id.item_spinner);

        // item_sign is the required-field mark; hiding it here only changes the look, and whether
        // a field is really required is decided in checkBaseInfo.
        findViewById(R.id.yq_user_fly).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.yq_user_highrisk).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.yq_user_sex).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_user_birth).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.yq_user_dna).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.yq_check_symptom).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.yq_peo_type).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);



        // The age field accepts at most three characters; other characters are not filtered here.
        et_userage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        // The ID number is read-only on this screen but is still checked against the chosen type
        // and sent as identityNum.
        et_idnum.setEnabled(false);

        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_name),"病人姓名：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_check_card_type),"证件类型：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_check_card_number),"证件号码：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_phone),"联系电话：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_sex),"性别：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_highrisk),"是否重点高风险人员：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_age),"年龄：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_fly),"航班号：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_dna),"核酸检测结果：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_check_symptom),"症状：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_people_identify),"人员身份：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_case_source),"病例来源：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_peo_type),"人员类别：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_is_check_positive),"是否为复核阳性：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_last_nucleic_time),"最近一次核酸时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_negative_nucleic_24hours),"24小时内核酸检测阴性结果：");

        // Binding happens after initBaseData, so each spinner gets the placeholder-led lists; the
        // highrisk spinner is bound later in onCreate.
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerSex,mListSex, mActivity,0);
        UIHelper.setSpinnerAdaterGravatyRight(mIdnumType,mListCardType, mActivity,0);
        UIHelper.setSpinnerAdaterGravatyRight(mDnaType,yq_nuclein_check, mActivity,0);
        UIHelper.setSpinnerAdaterGravatyRight(mCaseSource,listCaseSource,mActivity,0);
        UIHelper.setSpinnerAdaterGravatyRight(mIsCheckPo,listYesOrNo,mActivity,0);
        UIHelper.setSpinnerAdaterGravatyRight(mPeoType,listPeoType,mActivity,0);



        UIHelper.setViewNameConfig(findViewById(R.id.ll_user_birth),"出生日期：");


        tv_nationality.setOnClickListener(onClickListener);

        // Birth date is shown as yyyy-MM-dd; initData trims the stored value to 10 characters, and
        // checkBaseInfo adds " 00:00:00" when saving.
        et_user_birth = (EditText)findViewById(R.id.ll_user_birth).findViewById(R.id.item_content);
        et_user_birth.setGravity(Gravity.RIGHT);
        // The select button opens the date-only picker, and the delete button clears the field,
        // which checkBaseInfo then sends as a null birthdayTime.
        findViewById(R.id.ll_user_birth).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTimeBirthDay(et_user_birth);
            }
        });

        findViewById(R.id.ll_user_birth).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_user_birth.setText("");
            }
        });

        // Assigned here; its adapter is set in onCreate after this method returns.
        mNegativeNucleic24hours = (Spinner) findViewById(R.id.yq_negative_nucleic_24hours).findViewById(R.id.item_spinner);
        //最近一次核酸时间
        et_last_nucleic_time = (EditText)findViewById(R.id.ll_last_nucleic_time).findViewById(R.id.item_content);
        et_last_nucleic_time.setGravity(Gravity.RIGHT);
        findViewById(R.id.ll_last_nucleic_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(et_last_nucleic_time);
            }
        });

        findViewById(R.id.ll_last_nucleic_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_last_nucleic_time.setText("");
            }
        });

        findViewById(R.id.ll_last_nucleic_time).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);

        // The other-symptom box starts hidden and empty; only code 15 in the symptom grid or a
        // stored code 15 in initData shows it.
        llayout_edit_other = findViewById(R.id.llayout_edit_other);
        edit_other = (EditText) findViewById(R.id.edit_other);
        llayout_edit_other.setVisibility(View.GONE);
        edit_other.setText("");

        // When PeopleUtils.isXinGuang holds, the case-source row is shown, which makes
        // checkBaseInfo require it; in the other case it is hidden and caseSource is sent empty.
        if(PeopleUtils.isXinGuang(yzdpPeoType)) //新光类型必填
        {
            findViewById(R.id.yq_user_dna).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_check_symptom).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_user_birth).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_user_sex).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_case_source).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.yq_user_dna).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            findViewById(R.id.yq_check_symptom).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_user_birth).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            findViewById(R.id.yq_user_sex).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            findViewById(R.id.yq_case_source).setVisibility(View.GONE);
        }

        //人员类别
        if("2".equals(yzdpPeoType))
        {
            // The person-type row shows only when yzdpPeoType equals "2"; the person-identity
            // listener below can later override both this row and the case-source row.
            findViewById(R.id.yq_peo_type).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.yq_peo_type).setVisibility(View.GONE);
        }

        // When PeopleUtils.isOtherJB holds, the 24-hour negative result and the last test time
        // replace the nucleic result row, and checkBaseInfo requires the 24-hour answer in that
        // case.
        if(PeopleUtils.isOtherJB(yzdpPeoType))
        {
            findViewById(R.id.ll_last_nucleic_time).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_negative_nucleic_24hours).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_user_dna).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_last_nucleic_time).setVisibility(View.GONE);
            findViewById(R.id.yq_negative_nucleic_24hours).setVisibility(View.GONE);
            findViewById(R.id.yq_user_dna).setVisibility(View.VISIBLE);
        }

        // Runs when the spinner reports a selection, which includes the selection initData makes
        // from peoIdentity, so it can undo the visibility set from yzdpPeoType above. Code "0"
        // shows the case-source and person-type rows, code "1" hides both, and any other code
        // leaves them unchanged.
        mPeopleIdentity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectionItem selectionItem = (SelectionItem) mPeopleIdentity.getSelectedItem();

                // Guards against an empty adapter, where getSelectedItem returns null.
                if (selectionItem == null) {
                    return;
                }

                if ("0".equals(selectionItem.getCode())) {
                    findViewById(R.id.yq_case_source).setVisibility(View.VISIBLE);
                    findViewById(R.id.yq_peo_type).setVisibility(View.VISIBLE);
                } else if ("1".equals(selectionItem.getCode())) {
                    findViewById(R.id.yq_case_source).setVisibility(View.GONE);
                    findViewById(R.id.yq_peo_type).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Builds the two-column symptom checkbox grid. MultSelAdapter reads symptomSelect by position,
     * so the filtering below must finish before the adapter is created and before initData marks
     * stored codes.
     */
    private void initRecyclerView(){
        yq_check_symptom = findViewById(R.id.yq_check_symptom);
        recy_sympton = (RecyclerView)yq_check_symptom.findViewById(R.id.item_content);

        // Walks backward so that remove(i) does not shift items that are still to be checked; a
        // forward walk would skip the item after each one removed. For example, with codes [2, 11,
        // 3] the loop removes 3 at index 2 and then 2 at index 0, leaving [11].
        List<SelectionItem> temp = new ArrayList<SelectionItem>();
        // 只保留编码为 1、11~15 的症状
        for(int i = symptomSelect.size() - 1; i >= 0 ; i --)
        {
            SelectionItem selectionItem = symptomSelect.get(i);
            String code = selectionItem.getCode();
            if (!AntStringUtils.equal("1", code)  && !AntStringUtils.equal("11", code)
                    && !AntStringUtils.equal("12", code) && !AntStringUtils.equal("13", code)
                    && !AntStringUtils.equal("14", code) && !AntStringUtils.equal("15", code)) {
                symptomSelect.remove(i);
            }
        }



        // Shows the other-symptom box with its saved text when parientData holds otherSymptomInfo.
        if (!AntStringUtils.isEmpty(AntStringUtils.getByKey(parientData, "otherSymptomInfo"))) {
            llayout_edit_other.setVisibility(View.VISIBLE);
            edit_other.setText(AntStringUtils.getByKey(parientData, "otherSymptomInfo"));
        }

        // Two columns, with scrolling turned off in both directions, so the grid lays out all its
        // checkboxes instead of scrolling inside itself.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }

            @Override
            public boolean canScrollHorizontally() { // true为可滚动，false为不可滚动
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // The adapter must exist before initData, which writes into its selIndexArr and calls
        // notifyDataSetChanged.
        recy_sympton.setLayoutManager(layoutManager);
        multSelAdapter = new MultSelAdapter();
        recy_sympton.setAdapter(multSelAdapter);
    }

    /**
     * Sets up the dispatch section: a dispatching hospital picked in another activity, three time
     * fields with pick and clear buttons, and a remark.
     */
    private void initTransportView() {
        llayout_transport = findViewById(R.id.llayout_transport);
        edit_hospital = (TextView) findViewById(R.id.llayout_hospital).findViewById(R.id.item_content);
        edit_call_time = (EditText) findViewById(R.id.ll_call_time).findViewById(R.id.item_content);
        edit_driver_time = (EditText) findViewById(R.id.ll_driver_time).findViewById(R.id.item_content);
        edit_arrive_time = (EditText) findViewById(R.id.ll_arrive_time).findViewById(R.id.item_content);
        edit_remark = (EditText) findViewById(R.id.llayout_remark).findViewById(R.id.item_content);
        // setMaxEms limits the view's width in ems, not the number of characters that can be
        // typed.
        edit_remark.setMaxEms(150);

        edit_call_time.setGravity(Gravity.RIGHT);
        edit_driver_time.setGravity(Gravity.RIGHT);
        edit_arrive_time.setGravity(Gravity.RIGHT);

        edit_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optType 1 and request code 1000 tie this pick to hospitalOut in
                // onActivityResult; the receiving hospital uses optType 0 and code 1001.
                Intent intent = new Intent(mActivity,SelTransportHospitalActivity.class);
                intent.putExtra("optType",1);
                startActivityForResult(intent,1000);
            }
        });

        // The remark is optional; checkTransport sends it as typed, empty or not.
        findViewById(R.id.llayout_remark).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);

        //通知时间
        findViewById(R.id.ll_call_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_call_time.setText("");
            }
        });
        findViewById(R.id.ll_call_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_call_time);
            }
        });

        //出车时间
        findViewById(R.id.ll_driver_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_driver_time.setText("");
            }
        });
        findViewById(R.id.ll_driver_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_driver_time);
            }
        });

        //到达急救中心时间
        findViewById(R.id.ll_arrive_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_arrive_time.setText("");
            }
        });
        findViewById(R.id.ll_arrive_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_arrive_time);
            }
        });

        UIHelper.setViewNameConfig(findViewById(R.id.llayout_hospital),"派出医院：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_call_time),"通知时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_driver_time),"出车时间：");

        // This row is shown only when initData finds an airport unit type, and checkTransport
        // requires it only when it is shown.
        UIHelper.setViewNameConfig(findViewById(R.id.ll_arrive_time),"到达机场急救\n中心时间：");

        UIHelper.setViewNameConfig(findViewById(R.id.llayout_remark),"备注：");

    }

    /**
     * Sets up the completion section: address, receiving hospital, return and finish times, plate
     * number and remark, each read back by checkComplete.
     */
    private void initCompleteView() {
        llayout_compelte = findViewById(R.id.llayout_compelte);
        edit_address = (EditText) findViewById(R.id.llayout_address).findViewById(R.id.item_content);
        // The pickup address is capped at 50 characters.
        edit_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edit_hospital_complete = (TextView) findViewById(R.id.llayout_hospital_complete).findViewById(R.id.item_content);
        edit_goback_time = (EditText) findViewById(R.id.ll_goback_time).findViewById(R.id.item_content);
        edit_complete_time = (EditText) findViewById(R.id.ll_complete_time).findViewById(R.id.item_content);
        edit_car_num = (EditText) findViewById(R.id.llayout_car_num).findViewById(R.id.item_content);
        edit_remark_complete = (EditText) findViewById(R.id.llayout_remark_complete).findViewById(R.id.item_content);
        edit_remark_complete.setMaxEms(150);

        edit_goback_time.setGravity(Gravity.RIGHT);
        edit_complete_time.setGravity(Gravity.RIGHT);

        edit_hospital_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,SelTransportHospitalActivity.class);
                intent.putExtra("optType",0);
                // Request code 1001 sends the chosen hospital to hospitalInt in onActivityResult.
                startActivityForResult(intent,1001);
            }
        });
        findViewById(R.id.llayout_remark_complete).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);

        //救护车返回时间
        findViewById(R.id.ll_goback_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_goback_time.setText("");
            }
        });
        findViewById(R.id.ll_goback_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_goback_time);
            }
        });
        //完成时间
        findViewById(R.id.ll_complete_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_complete_time.setText("");
            }
        });
        findViewById(R.id.ll_complete_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_complete_time);
            }
        });

        UIHelper.setViewNameConfig(findViewById(R.id.llayout_address),"接车地址：");
        UIHelper.setViewNameConfig(findViewById(R.id.llayout_hospital_complete),"接收医院：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_goback_time),"救护车返回时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_complete_time),"任务完成时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.llayout_car_num),"救护车车牌号：");
        UIHelper.setViewNameConfig(findViewById(R.id.llayout_remark_complete),"备注：");
    }

    /**
     * Fills the form from the intent's record and picks the visible section. It must run after
     * every init method, because it writes into all views, including the symptom adapter, and its
     * spinner selections need bound adapters.
     */
    private void initData() {
        // Cleared before putAll, so a second call does not keep keys that a new record lacks.
        parientData.clear();
        parientData.putAll(AntStringUtils.getMapFromIntent(getIntent(), "data"));
        // Read again from the intent, so later code sees the same value that onCreate used.
        yzdpPeoType = getIntent().getStringExtra("personnelType");

        String callUnit = AntStringUtils.getByKey(parientData, "callUnit");
        String callUnitType = AntStringUtils.getByKey(parientData, "callUnitType","");
        // The arrival time row depends on callUnitType passing AntStringUtils.isAirportEx; with an
        // empty type it stays GONE and is not required.
        if (AntStringUtils.isAirportEx(callUnitType)) {
            findViewById(R.id.ll_arrive_time).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_arrive_time).setVisibility(View.GONE);
        }


        // AppContext.app.currentOrgan must already be set; its content chooses between the two
        // branches below.
        String department = AppContext.app.currentOrgan.getContent();
        String deptId = AppContext.app.currentOrgan.getId();

        // In call-info mode only the call section shows, so checkBaseInfo, checkTransport and
        // checkComplete all return true and only checkCallInfo writes to the request.
        if(isEditCallInfo){ // 修改呼车信息
            llayout_callinfo.setVisibility(View.VISIBLE);
            llayout_baseinfo.setVisibility(View.GONE);
            llayout_transport.setVisibility(View.GONE);
            llayout_compelte.setVisibility(View.GONE);

            // The call fields exist only in this mode, because initCallInfoView looked them up
            // only when isEditCallInfo was true.
            edit_call_address.setText(AntStringUtils.getByKey(parientData, "targetAddress"));

            edit_call_user.setText(AntStringUtils.getByKey(parientData, "callLinkman"));
            edit_call_phone.setText(AntStringUtils.getByKey(parientData, "callPhone"));
            edit_call_remark.setText(AntStringUtils.getByKey(parientData, "callRemark"));
        }else {
            llayout_callinfo.setVisibility(View.GONE);
            // Both branches give the same result: only the base-info section shows, so
            // checkTransport and checkComplete pass without reading their fields.
            if(!AntStringUtils.equal("4", department) ){
                //初始化公共的
                llayout_baseinfo.setVisibility(View.VISIBLE);
                llayout_transport.setVisibility(View.GONE);
                llayout_compelte.setVisibility(View.GONE);
            }else{
                llayout_baseinfo.setVisibility(View.VISIBLE);
                llayout_transport.setVisibility(View.GONE);
                llayout_compelte.setVisibility(View.GONE);
            }
        }

        //基本信息初始化
        et_username.setText(AntStringUtils.getByKey(parientData,"name"));
        et_userphone.setText(AntStringUtils.getByKey(parientData, "phone"));
        // getSelectionItemIndex gives -1 when the stored sex code is missing from mListSex;
        // mapping -1 to 0 selects the placeholder instead of passing an invalid position.
        int sexIndex = AntStringUtils.getSelectionItemIndex(mListSex, AntStringUtils.getByKey(parientData, "sex"));
        sexIndex = (-1 == sexIndex ? 0 : sexIndex);
        mSpinnerSex.setSelection(sexIndex);
        et_userage.setText(AntStringUtils.getByKey(parientData, "age"));
        tv_nationality.setText(AntStringUtils.getByKey(parientData, "nationality"));
        // Rebuilt from the stored name and code rather than looked up in foreignCountyNode, which
        // may still be loading.
        nationCityNode = new CityNode();
        nationCityNode.detailName = AntStringUtils.getByKey(parientData, "nationality");
        nationCityNode.code = AntStringUtils.getByKey(parientData, "nationalityCode");
        // Same -1 to 0 rule: an identity type removed by the "1,3" filter falls back to the
        // placeholder, and checkBaseInfo then asks for a type.
        int identIndex = AntStringUtils.getSelectionItemIndex(mListCardType, AntStringUtils.getByKey(parientData, "identityType"));
        identIndex = (-1 == identIndex ? 0 : identIndex);
        mIdnumType.setSelection(identIndex);
        et_idnum.setText(AntStringUtils.getByKey(parientData, "identityNum"));
        et_fly.setText(AntStringUtils.getByKey(parientData, "trainNumber"));
        int sampleIndex = AntStringUtils.getSelectionItemIndex(yq_nuclein_check, AntStringUtils.getByKey(parientData, "nucleicResult"));
        // yq_nuclein_check has no placeholder, so a missing nucleic result selects its first real
        // option rather than an empty one.
        sampleIndex = (-1 == sampleIndex ? 0 : sampleIndex);
        mDnaType.setSelection(sampleIndex);

        // The variable name aside, this is the stored person-type code and it selects mPeoType.
        String caseSourceCode = AntStringUtils.getByKey(parientData,"peoType");
        UIHelper.setSpinnerSelectionByCode(mPeoType,listPeoType,caseSourceCode);

        String caseSourceCode_temp3 = AntStringUtils.getByKey(parientData,"isCheckPositive");
        UIHelper.setSpinnerSelectionByCode(mIsCheckPo,listYesOrNo,caseSourceCode_temp3);

        String highRiskCode = AntStringUtils.getByKey(parientData,"isHighRisk");
        UIHelper.setSpinnerSelectionByCode(sp_user_highrisk,listYesOrNo,highRiskCode);

        String caseSourceCode_temp2 = AntStringUtils.getByKey(parientData,"caseSource");
        UIHelper.setSpinnerSelectionByCode(mCaseSource,listCaseSource,caseSourceCode_temp2);

        String hasSymptom = AntStringUtils.getByKey(parientData, "symptom");
        String otherSymptomInfo = AntStringUtils.getByKey(parientData, "otherSymptomInfo");
        // Each stored code is matched against the filtered symptomSelect, and the matching
        // positions are marked in selIndexArr. For example, if the filtered list holds codes 1,
        // 11, 12 at positions 0 to 2, a stored "11,12" marks positions 1 and 2. Codes removed by
        // the filter match nothing and are dropped.
        if (!AntStringUtils.isEmpty(hasSymptom)) {
            String[] keys = hasSymptom.split(",");
            int length = keys.length;
            for (int i = 0; i < length; i++) {
                int symptomCount = symptomSelect.size();
                for (int j = 0; j < symptomCount; j++) {

                    if (AntStringUtils.equal(keys[i], symptomSelect.get(j).getCode())) {
                        multSelAdapter.getSelIndexArr().put(j, true);
                    }
                }
            }

            // When code 15 is present, the other-symptom box opens with the saved text; isSuccess
            // will then require that text on save.
            if(hasSymptom.contains("15"))
            {
                multSelAdapter.showOther(otherSymptomInfo);
            }

            // Redraws the grid so the marked positions show as checked.
            multSelAdapter.notifyDataSetChanged();
        }

        edit_hospital.setText(AntStringUtils.getByKey(parientData, "dispatchHospital"));
        // getTimer cuts the seconds off stored times; the check methods add ":00" back when
        // saving.
        edit_call_time.setText(getTimer(parientData,"notificationTime"));
        edit_driver_time.setText(getTimer(parientData,"dirveOutTime"));
        edit_arrive_time.setText(getTimer(parientData,"arriveEmergencyCenterTime"));
        edit_remark.setText(AntStringUtils.getByKey(parientData, "dispatchRemark"));
        // Builds a ready selection from the stored id and name, so an unchanged record passes the
        // hospitalOut check in checkTransport.
        if(!AntStringUtils.isEmptyByKey(parientData,"dispatchHospitalId")) {
            hospitalOut = new SelectionItem(AntStringUtils.getByKey(parientData,"dispatchHospitalId"),
                    AntStringUtils.getByKey(parientData, "dispatchHospital"),
                    AntStringUtils.getByKey(parientData,"dispatchHospitalId"));
        }

        edit_address.setText(AntStringUtils.getByKey(parientData, "targetAddress"));
        edit_hospital_complete.setText(AntStringUtils.getByKey(parientData, "receivingHospital"));
        edit_goback_time.setText(getTimer(parientData,"ambulanceComeTime"));
        edit_complete_time.setText(getTimer(parientData,"finishTaskTime"));
        edit_car_num.setText(AntStringUtils.getByKey(parientData, "ambulanceNumber"));
        edit_remark_complete.setText(AntStringUtils.getByKey(parientData, "completeRemark"));
        // The receiving hospital is stored by name only, so the name is used for all three
        // SelectionItem fields; checkComplete reads back only getName.
        if(!AntStringUtils.isEmptyByKey(parientData,"receivingHospital")) {
            hospitalInt = new SelectionItem(AntStringUtils.getByKey(parientData,"receivingHospital"),
                    AntStringUtils.getByKey(parientData, "receivingHospital"),
                    AntStringUtils.getByKey(parientData,"receivingHospital"));
        }

        String birthDay = AntStringUtils.getByKey(parientData,"birthdayTime");
        // Keeps the first 10 characters, the yyyy-MM-dd part of a stored date-time, so it matches
        // the format the birth picker reads.
        et_user_birth.setText(AntStringUtils.getSubString(birthDay,10));

        String negativeNucleic24hoursCode = AntStringUtils.getByKey(parientData,"negativeNucleic24hours");
        UIHelper.setSpinnerSelectionByCode(mNegativeNucleic24hours,listNegativeNucleic24hours,negativeNucleic24hoursCode);

        // A missing last test time leaves the field empty instead of writing an empty string
        // through getTimer.
        if(!StringUtils.isEmpty(AntStringUtils.getByKey(parientData,"lastNucleicTime"))) {
            et_last_nucleic_time.setText(getTimer(parientData, "lastNucleicTime"));
        }

        // Set last; this selection triggers the person-identity listener, which may change the
        // case-source and person-type rows again.
        String peoIdentity = AntStringUtils.getByKey(parientData,"peoIdentity");
        UIHelper.setSpinnerSelectionByCode(mPeopleIdentity,listPeopleIdentity,peoIdentity);
    }

    /**
     * Turns a stored "yyyy-MM-dd HH:mm:ss" (19 characters) into "yyyy-MM-dd HH:mm" (16) for
     * display and for showDialogForTime; shorter values pass through unchanged. The length check
     * relies on getByKey returning a non-null string.
     */
    private String getTimer(HashMap<String, String> parientData, String key) {
        String content = AntStringUtils.getByKey(parientData, key);
        if(content.length() >= 19){
            content = content.substring(0,16);
        }
        return content;
    }

    /**
     * Returns a new list that starts with a placeholder whose code is empty, followed by temp's
     * items; null temp gives a list holding only the placeholder. The empty code is what the check
     * methods test to detect an unchosen option.
     */
    private List<SelectionItem> getListItem(List<SelectionItem> temp){
        List<SelectionItem> mList = new ArrayList<>();
        mList.add(new SelectionItem("","请选择",""));
        if(temp != null){
            mList.addAll(temp);
        }
        return mList;
    }


    /**
     * Removes the first item named "没选" from mListCardType.
     */
    private void removeCardType(){
        for(SelectionItem selectionItem : mListCardType){
            if(selectionItem.getName().equals("没选")){
                mListCardType.remove(selectionItem);
                // Stopping right after the removal avoids iterating a list changed by remove,
                // which would throw ConcurrentModificationException on the next step.
                break;
            }
        }
    }

    /**
     * Opens the picker with today's date, or with the field's yyyy-MM-dd value converted into the
     * dialog's pattern, and passes the field to the dialog; the flag is true here and false in
     * showDialogForTime.
     */
    private void showDialogForTimeBirthDay(EditText timeText) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String date = sDateFormat.format(new java.util.Date());
        String originDate = timeText.getText().toString();
        if(!AntStringUtils.isEmpty(originDate)) {
            // The target pattern includes a time part even though the default above has none;
            // DateUtils.changeFormat does the conversion.
            date = DateUtils.changeFormat(originDate, "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm");
        }
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(mActivity, date, true);
        dateTimePicKDialog.dateTimePicKDialog(timeText);
    }

    /**
     * Same as the birth picker, but the field holds "yyyy-MM-dd HH:mm", the format that getTimer
     * produces and that the check methods extend with ":00".
     */
    private void showDialogForTime(EditText timeText) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String date = sDateFormat.format(new java.util.Date());
        String originDate = timeText.getText().toString();
        if(!AntStringUtils.isEmpty(originDate)) {
            date = DateUtils.changeFormat(originDate, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");
        }
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(mActivity, date, false);
        dateTimePicKDialog.dateTimePicKDialog(timeText);
    }

    /**
     * 选择国籍
     */
    private void showSelForeignCounty() {
        CitySelFragDialog newFragment = new CitySelFragDialog();
        // Passes the live foreignCountyNode list, so countries that loadCountList adds later
        // appear the next time the dialog opens.
        newFragment.show(getSupportFragmentManager(), foreignCountyNode, foreignCountryItemClick);
    }


    /**
     * Handles the two hospital pickers; any result other than RESULT_OK is ignored, so cancelling
     * keeps the previous hospital.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        if (1000 == requestCode) { //派出医院
            // The pick comes back as a Serializable extra named "Hospital"; anything that is not a
            // SelectionItem is ignored, and the earlier hospitalOut stays.
            Object parcelable = data.getSerializableExtra("Hospital");
            if (null != parcelable && parcelable instanceof SelectionItem) {
                hospitalOut = (SelectionItem) parcelable;
            }

            // Shows the current choice, which is either the new one or the earlier one if the
            // extra was unusable.
            if (null != hospitalOut) {
                edit_hospital.setText(hospitalOut.getName());
            }
        }
        // A separate if rather than else-if; the two request codes cannot both match, so at most
        // one branch runs.
        if (1001 == requestCode) { //接收医院
            Object parcelable = data.getSerializableExtra("Hospital");
            if (null != parcelable && parcelable instanceof SelectionItem) {
                hospitalInt = (SelectionItem) parcelable;
            }

            if (null != hospitalInt) {
                edit_hospital_complete.setText(hospitalInt.getName());
            }
        }
    }

    /**
     * 检测基本信息
     * @return
     */
    private boolean checkBaseInfo(HashMap<String, String> request) {
        // Returns true without touching the request when the section is hidden. Otherwise it
        // validates the fields in screen order, toasts the first failure and returns false, and
        // only after every check passes does it write the patient values into the request.
        if(llayout_baseinfo.getVisibility() != View.VISIBLE){
            return true;
        }
        String userName = et_username.getText().toString();
        if(AntStringUtils.isEmpty(userName)){
            ToastUtils.showToast(mActivity,"请输入病人姓名");
            return false;
        }

        // The placeholder has an empty code, so leaving the type unchosen fails here before the
        // number is looked at.
        SelectionItem selectionItem = (SelectionItem) mIdnumType.getSelectedItem();
        if(AntStringUtils.isEmpty(selectionItem.getCode())){
            ToastUtils.showToast(mActivity,"请选择证件类型");
            return false;
        }

        if(AntStringUtils.isEmpty(et_idnum.getText().toString())){
            ToastUtils.showToast(mActivity,"请输入证件类型");
            return false;
        }

        // Only identity type code "1" gets a format check through AntStringUtils.validateIdNumber;
        // code "3" accepts any non-empty number.
        if(AntStringUtils.equal("1", selectionItem.getCode())){
            if( !AntStringUtils.validateIdNumber(et_idnum.getText().toString()) ){
                ToastUtils.showToast(mActivity,"身份证号码格式不对");
                return false;
            }
        }

        String userPhone = et_userphone.getText().toString();
        if(AntStringUtils.isEmpty(userPhone)){
            ToastUtils.showToast(mActivity,"请输入病人联系电话");
            return false;
        }

        // Sex and birth date are required only when PeopleUtils.isXinGuang holds, matching the
        // required marks set in initUserInfoView.
        SelectionItem selectionSex = (SelectionItem) mSpinnerSex.getSelectedItem();
        if(PeopleUtils.isXinGuang(yzdpPeoType) && AntStringUtils.isEmpty(selectionSex.getCode())){
            ToastUtils.showToast(mActivity,"请选择性别");
            return false;
        }

        String birth = et_user_birth.getText().toString();


        if(PeopleUtils.isXinGuang(yzdpPeoType) && AntStringUtils.isEmpty(birth)){
            ToastUtils.showToast(mActivity,"请输入出生日期");
            return false;
        }
        SelectionItem selectionItem_highrisk = (SelectionItem) sp_user_highrisk.getSelectedItem();


        // The empty default keeps caseSourceCode non-null when the row is hidden; the visible row
        // must have a real choice.
        SelectionItem caseSourceCode = new SelectionItem("","","");
        if(findViewById(R.id.yq_case_source).getVisibility() == View.VISIBLE) {
            caseSourceCode = (SelectionItem) mCaseSource.getSelectedItem();
            if (StringUtils.isEmpty(caseSourceCode.getCode())) {
                ToastUtils.showToast(mActivity, "请选择病例来源");
                return false;
            }
        }

        // Person type is read but never required; when the row is visible, even the placeholder's
        // empty code is sent.
        SelectionItem peoTypeCode = new SelectionItem("","","");
        if(findViewById(R.id.yq_peo_type).getVisibility() == View.VISIBLE){
            peoTypeCode = (SelectionItem) mPeoType.getSelectedItem();
        }

        SelectionItem isCheckPositive = new SelectionItem("","","");

        // Under PeopleUtils.isXinGuang, the nucleic result, the review-positive answer when its
        // row is shown, and at least one symptom are all required.
        if(PeopleUtils.isXinGuang(yzdpPeoType))
        {
            SelectionItem selectionItem_deal = (SelectionItem) mDnaType.getSelectedItem();

            if(StringUtils.isEmpty(selectionItem_deal.getCode())) {
                ToastUtils.showToast(mActivity,"请选择核酸检测结果");
                return false;
            }

            if(findViewById(R.id.yq_is_check_positive).getVisibility() == View.VISIBLE)
            {
                isCheckPositive = (SelectionItem) mIsCheckPo.getSelectedItem();

                if(StringUtils.isEmpty(isCheckPositive.getCode())) {
                    ToastUtils.showToast(mActivity,"请选择是否为复核阳性");
                    return false;
                }
            }

            // isSuccess shows its own toast, so this returns without another message.
            boolean flag = multSelAdapter.isSuccess();
            if(!flag){
                return flag;
            }
        }

        // Under PeopleUtils.isOtherJB, the 24-hour negative answer is required and the last test
        // time is optional; seconds are added to match the stored format.
        if(PeopleUtils.isOtherJB(yzdpPeoType))
        {

            SelectionItem selectionItem_deal = (SelectionItem) mNegativeNucleic24hours.getSelectedItem();
            if(StringUtils.isEmpty(selectionItem_deal.getCode())) {
                ToastUtils.showToast(mActivity,"请选择24小时内核酸检测阴性结果");
                return false;
            }

            request.put("negativeNucleic24hours",selectionItem_deal.getCode());

            String last_nucleic_time = et_last_nucleic_time.getText().toString();
            if(!AntStringUtils.isEmpty(last_nucleic_time)) {
                request.put("lastNucleicTime", last_nucleic_time + ":00");
            }
        }

        // Writes over the values copied from parientData, so the server receives the edited values
        // for these keys.
        request.put("name", userName);
        request.put("phone", userPhone);
        request.put("sex", selectionSex.getCode());
        if(!AntStringUtils.isEmpty(birth)) {
            // A chosen birth date yyyy-MM-dd becomes "yyyy-MM-dd 00:00:00".
            request.put("birthdayTime", birth + " 00:00:00");
        }else{
            // An empty birth date is sent as a null value, which HashMap allows, rather than as
            // the old stored date.
            request.put("birthdayTime", null);
        }
        request.put("age", et_userage.getText().toString());
        request.put("nationalityCode",nationCityNode.code);
        request.put("nationality",nationCityNode.detailName);
        request.put("identityType", selectionItem.getCode());
        request.put("identityNum",et_idnum.getText().toString());
        request.put("trainNumber",et_fly.getText().toString());
        request.put("symptom",multSelAdapter.getSelCode());
        request.put("otherSymptomInfo",edit_other.getText().toString());
        request.put("isHighRisk",selectionItem_highrisk.getCode());
        // Read whether or not the nucleic row is visible; with no placeholder in that list this is
        // always a real code.
        request.put("nucleicResult", ((SelectionItem) mDnaType.getSelectedItem()).getCode());
        request.put("peoIdentity", ((SelectionItem) mPeopleIdentity.getSelectedItem()).getCode());
        // Set to empty first, so a row hidden now clears the value copied from the record instead
        // of sending it again.
        request.put("caseSource","");
        request.put("peoType","");
        request.put("isCheckPositive","");
        if(findViewById(R.id.yq_case_source).getVisibility() == View.VISIBLE) {
            request.put("caseSource", caseSourceCode.getCode());
        }
        if(findViewById(R.id.yq_peo_type).getVisibility() == View.VISIBLE){
            request.put("peoType", peoTypeCode.getCode());
        }

        // Follows the mDnaType listener: only when that row is visible is the review-positive
        // answer sent.
        if(findViewById(R.id.yq_is_check_positive).getVisibility() == View.VISIBLE)
        {
            request.put("isCheckPositive", isCheckPositive.getCode());
        }
        return true;
    }

    /**
     * 检测呼车信息
     * @return
     */
    private boolean checkCallInfo(HashMap<String, String> request) {
        // Validates only in call-info mode, the only mode in which its section is visible and its
        // fields were looked up; address, contact and phone are required, and the remark is
        // optional.
        if(llayout_callinfo.getVisibility() != View.VISIBLE){
            return true;
        }
        String targetAddress = edit_call_address.getText().toString();
        if(AntStringUtils.isEmpty(targetAddress)){
            ToastUtils.showToast(mActivity,"请输入接车地址");
            return false;
        }

        String callLinkman = edit_call_user.getText().toString();
        if(AntStringUtils.isEmpty(callLinkman)){
            ToastUtils.showToast(mActivity,"请输入呼车联系人");
            return false;
        }

        String callPhone = edit_call_phone.getText().toString();
        if(AntStringUtils.isEmpty(callPhone)){
            ToastUtils.showToast(mActivity,"请输入呼车电话");
            return false;
        }

        String callRemark = edit_call_remark.getText().toString();


        // targetAddress is also written by checkComplete; in the shown modes the two sections are
        // never visible together.
        request.put("targetAddress", targetAddress);
        request.put("callLinkman", callLinkman);
        request.put("callPhone", callPhone);
        request.put("callRemark", callRemark);
        return true;
    }

    /**
     * 检测转运信息
     * @return
     */
    private boolean checkTransport(HashMap<String, String> request) {
        // Requires a dispatching hospital, the notification time and the drive-out time, plus the
        // arrival time only while its airport row is shown, and adds ":00" to each time before
        // saving.
        if(llayout_transport.getVisibility() != View.VISIBLE){
            return true;
        }
        String callTime = edit_call_time.getText().toString();
        String driverTime = edit_driver_time.getText().toString();
        String arriveTIme = edit_arrive_time.getText().toString();
        String remark = edit_remark.getText().toString();

        // hospitalOut is set either in initData from a stored id or by the picker; without one the
        // save stops here.
        if(hospitalOut == null){
            ToastUtils.showToast(mActivity,"请选择医院");
            return false;
        }

        if(AntStringUtils.isEmpty(callTime)){
            ToastUtils.showToast(mActivity,"请选择通知时间");
            return false;
        }

        if(AntStringUtils.isEmpty(driverTime)){
            ToastUtils.showToast(mActivity,"请选择出车时间");
            return false;
        }

        // Hidden arrival rows are skipped, but a hidden row that still holds text is still sent
        // below.
        if(findViewById(R.id.ll_arrive_time).getVisibility() == View.VISIBLE
                && AntStringUtils.isEmpty(arriveTIme)){
            ToastUtils.showToast(mActivity,"请选择到达机场急救中心时间");
            return false;
        }

        String dispatchHospitalId = hospitalOut.getId();
        String dispatchHospital = hospitalOut.getName();
        request.put("dispatchHospitalId", dispatchHospitalId);
        request.put("dispatchHospital", dispatchHospital);
        // Field values have minutes only, so ":00" restores the full "yyyy-MM-dd HH:mm:ss" form
        // that getTimer cut.
        request.put("notificationTime", callTime + ":00");
        request.put("dirveOutTime", driverTime + ":00");
        if(!AntStringUtils.isEmpty(arriveTIme)) {
            request.put("arriveEmergencyCenterTime", arriveTIme + ":00");
        }
        request.put("dispatchRemark", remark);
        return true;
    }

    /**
     * 检测完成信息
     * @return
     */
    private boolean checkComplete(HashMap<String, String> request) {
        // Requires every completion field except the remark, and writes them with seconds added to
        // both times.
        if(llayout_compelte.getVisibility() != View.VISIBLE){
            return true;
        }
        String address = edit_address.getText().toString();
        String backTime = edit_goback_time.getText().toString();
        String completeTime = edit_complete_time.getText().toString();
        String carNum = edit_car_num.getText().toString();
        String remark = edit_remark_complete.getText().toString();

        // Checks run in screen order, so the first empty field decides the message the user sees.
        if(AntStringUtils.isEmpty(address)){
            ToastUtils.showToast(mActivity,"请输入接车地址");
            return false;
        }

        if(hospitalInt == null){
            ToastUtils.showToast(mActivity,"请选择医院");
            return false;
        }
        if( AntStringUtils.isEmpty(backTime)){
            ToastUtils.showToast(mActivity,"请选择救护车返回时间");
            return false;
        }
        if( AntStringUtils.isEmpty(completeTime)){
            ToastUtils.showToast(mActivity,"请选择任务完成时间");
            return false;
        }
        if( AntStringUtils.isEmpty(carNum)){
            ToastUtils.showToast(mActivity,"请输入车牌号");
            return false;
        }

        // Only the hospital's name is sent; no receiving hospital id is written.
        String receivingHospital = hospitalInt.getName();
        request.put("targetAddress", address);
        request.put("receivingHospital", receivingHospital);
        request.put("ambulanceComeTime", backTime + ":00");
        request.put("finishTaskTime", completeTime + ":00");
        request.put("ambulanceNumber", carNum);
        request.put("completeRemark", remark);
        return true;
    }







    /**
     * Checkbox grid over symptomSelect. selIndexArr maps a list position to a marker, and a
     * position counts as selected exactly when it has an entry, whatever value it holds. The rules
     * on selection live in SelHolder's click handler.
     */
    private class MultSelAdapter extends RecyclerView.Adapter<MultSelAdapter.SelHolder> {

        /**
         * 键为 symptomSelect 中的索引，有值表示该项已选中
         */
        private SparseArray selIndexArr = new SparseArray<Boolean>();

        /**
         * The CheckBox made on the first line is not used; the holder wraps the inflated item
         * layout instead.
         */
        @Override
        public MultSelAdapter.SelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CheckBox checkBox = new CheckBox(mActivity);
            // The root of item_checkbox_layout must be a CheckBox, because SelHolder casts
            // itemView to one.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_checkbox_layout, parent, false);
            return new SelHolder(view);
        }

        /**
         * Exposed so initData can mark stored symptoms by position before the first bind.
         */
        public SparseArray getSelIndexArr() {
            return selIndexArr;
        }

        /**
         * Records the position in the holder for its click handler, then sets the check state from
         * selIndexArr.
         */
        @Override
        public void onBindViewHolder(MultSelAdapter.SelHolder holder, int position) {
            holder.position = position;
            holder.checkBox.setText(symptomSelect.get(position).getName());
            // Reset before the check below because holders are recycled; without it a reused view
            // could keep the previous item's tick.
            holder.checkBox.setChecked(false);
            if (selIndexArr.get(position) != null) {
                holder.checkBox.setChecked(true);
            }
        }

        @Override
        public int getItemCount() {
            return symptomSelect.size();
        }


        /**
         * Opens the other-symptom box with text from the record; used by initData when code 15 is
         * stored.
         */
        public void showOther( String other) {
            llayout_edit_other.setVisibility(View.VISIBLE);
            edit_other.setText(other);
        }

        /**
         * Fails when nothing is selected, or when the other-symptom box is visible and empty; each
         * failure shows its own toast.
         */
        public boolean isSuccess(){
            if(selIndexArr.size() > 0){}else{
                ToastUtils.showToast(mActivity,"请选择症状类型");
                return false;
            }
            if(llayout_edit_other.getVisibility() == View.VISIBLE && AntStringUtils.isEmpty(edit_other.getText().toString())){
                ToastUtils.showToast(mActivity,"请简要描述其他症状");
                return false;
            }
            return true;
        }

        /**
         * Joins the selected items' codes with commas in list-position order. For example, with
         * positions 3 and 1 selected in a list whose codes at those positions are "12" and "15",
         * the result is "12,15"; with nothing selected it is "".
         */
        public String getSelCode() {
            String code = "";
            // The raw selIndexArr is passed as a typed SparseArray; only its keys are used below.
            SparseArray<String> sortTemp = sortSparseArray(selIndexArr);
            int length = sortTemp.size();
            for (int i = 0; i < length; i++) {
                int key = sortTemp.keyAt(i);
                // Keys are positions in the filtered symptomSelect, so the list must be the same
                // one that was present when the keys were stored.
                code = code + symptomSelect.get(key).getCode();
                if (i + 1 < length) {
                    code = code + ",";
                }
            }
            return code;
        }

        /**
         * 排序存储数据
         * @param sp 需要排序的SparseArray
         * @return
         */
        private SparseArray<String> sortSparseArray(SparseArray<String> sp) {
            // Copies the keys into a list, sorts them ascending, and rebuilds a new SparseArray in
            // that order, leaving sp unchanged.
            List<Integer> keys = new ArrayList<Integer>();
            SparseArray<String> sorted =new SparseArray<>();
            for(int i = 0;i < sp.size();i++){
                keys.add(sp.keyAt(i));
            }

            Collections.sort(keys);

            for(int i = 0;i < keys.size();i++){
                sorted.put(keys.get(i), sp.get(keys.get(i)));
            }
            return sorted;
        }

        /**
         * Wraps one checkbox and holds the click handler that applies the selection rules to
         * selIndexArr.
         */
        public class SelHolder extends RecyclerView.ViewHolder {

            public CheckBox checkBox;
            /**
             * Set on every bind, so the click handler always acts on the item currently shown in
             * this holder.
             */
            public int position;

            public SelHolder(View itemView) {
                super(itemView);
                // Relies on the inflated item's root view being the CheckBox itself.
                checkBox = (CheckBox)itemView;
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A missing entry means the item is being ticked; a present entry means it
                        // is being unticked.
                        Object checkObj = selIndexArr.get(position);
                        if(checkObj == null){
                            //编码11与12互斥，选中其中一个时取消另一个
                            if(AntStringUtils.equal("11", symptomSelect.get(position).getCode())
                                    || AntStringUtils.equal("12", symptomSelect.get(position).getCode())
                            ){
                                // Codes 11 and 12 exclude each other: any selected 11 or 12 is
                                // removed before the new one is added. The walk runs backward
                                // because remove shifts later keys down. For example, with 11
                                // ticked, tapping 12 removes 11 and then ticks 12.
                                int selSize = selIndexArr.size();
                                for (int i = selSize - 1; i >= 0; i--) {
                                    int keyPosition = selIndexArr.keyAt(i);
                                    if(AntStringUtils.equal("11", symptomSelect.get(keyPosition).getCode())
                                            || AntStringUtils.equal("12", symptomSelect.get(keyPosition).getCode())
                                            ){
                                        selIndexArr.remove(keyPosition);
                                    }
                                }
                            }


                            // Added after the 11/12 sweep, so the new tick itself is not removed.
                            selIndexArr.put(position, true);
                        }else{
                            // Unticking needs no further rule except the code 15 and code 1 checks
                            // below.
                            selIndexArr.remove(position);
                        }
                        // Ticking 15 opens an empty other-symptom box; unticking it hides and
                        // clears the box, so isSuccess no longer requires the text.
                        if(AntStringUtils.equal("15",symptomSelect.get(position).getCode())){
                            if (selIndexArr.get(position) != null) {
                                llayout_edit_other.setVisibility(View.VISIBLE);
                                edit_other.setText("");
                            }else{
                                llayout_edit_other.setVisibility(View.GONE);
                                edit_other.setText("");
                            }
                        }

                        //选中编码1时只保留该项
                        int selSize = selIndexArr.size();
                        // If code 1 is among the selections, everything else is cleared and only
                        // code 1 stays, with the other box hidden. For example, with 1 ticked,
                        // tapping 13 adds 13 and then this loop removes it again, so other items
                        // can be added only after 1 is unticked.
                        for (int i = 0; i < selSize; i++) {
                            int keyPosition = selIndexArr.keyAt(i);
                            if(AntStringUtils.equal("1",symptomSelect.get(keyPosition).getCode())){
                                selIndexArr.clear();
                                llayout_edit_other.setVisibility(View.GONE);
                                edit_other.setText("");
                                // clear removed code 1 as well, so it is put back at its own
                                // position.
                                selIndexArr.put(keyPosition, true);
                                break;
                            }
                        }

                        // Redraws every item because one tap can change several positions at once.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }



    /**
     * One listener is shared by confirm, cancel and the nationality field, and picks the action by
     * view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yq_sure_btn: // 确认
                    completeTransport();
                    break;
                case R.id.yq_unsure_btn: // 取消
                    onBackPressed();
                    break;
                case R.id.tv_nationality:
                    showSelForeignCounty();
                    break;
            }
        }
    };


    /**
     * Stores the node picked in the country dialog, whose code and detailName checkBaseInfo sends
     * as nationalityCode and nationality.
     */
    private CountyAdapter.ItemClick foreignCountryItemClick = new CountyAdapter.ItemClick() {
        @Override
        public void itemClick(CityNode temp) {
            nationCityNode = temp;
            tv_nationality.setText(temp.detailName);
        }
    };





    /**
     * 完成转运信息
     */
    private void completeTransport() {
        // Builds the request from a copy of parientData and runs the four checks in order; any
        // false stops before the network call. The map is final because the ProgressLoading task
        // below reads it.
        final HashMap<String, String> request = new HashMap<String, String>();
        request.clear();
        // Keys that no check writes, such as ids from the record, go back to the server as they
        // came.
        request.putAll(parientData);
        //个人基本信息
        if(!checkBaseInfo(request)){
            return;
        }
        //呼车信息
        if(!checkCallInfo(request)){
            return;
        }
        //获取转运数据
        if(!checkTransport(request)){
            return;
        }
        //检测完成数据
        if(!checkComplete(request)){
            return;
        }

        // The request runs in working; workSucessed reads httpBasicVo, which working filled, to
        // decide between success and an error toast.
        new ProgressLoading(mActivity, "正在提交数据，请稍等...", true) {
            // Stays null if transportReq throws, which makes workSucessed show the default failure
            // message.
            HttpBasicVo httpBasicVo = null;
            @Override
            protected void working() {
                super.working();

                HashMap<String, Object> requestMap = new HashMap<String, Object>();
                // Patient edits go to "updatePeoples" as a one-item list under
                // "sbssYzdpTransportPeos"; the call-info mode instead sends the map as "yzdpForm"
                // to "updateFormByAddress". Both send formId as "id" and "isInsertHisYzdpForm" as
                // "0".
                if(!isEditCallInfo) {
                    List<HashMap<String, String>> requestList = new ArrayList<HashMap<String, String>>();
                    requestList.add(request);
                    requestMap.put("sbssYzdpTransportPeos", requestList);
                    requestMap.put("isInsertHisYzdpForm","0");
                    requestMap.put("id",formId);
                    try {
                        httpBasicVo = ImportantBll.transportReq("updatePeoples", requestMap);
                    } catch (AppException e) {
                        // The AppException is printed and not rethrown, so sendMessage below still
                        // runs and the failure shows through the null result.
                        e.printStackTrace();
                    }
                }else{ // 修改呼车信息
                    requestMap.put("yzdpForm",request);
                    requestMap.put("isInsertHisYzdpForm","0");
                    requestMap.put("id",formId);
                    try {
                        httpBasicVo = ImportantBll.transportReq("updateFormByAddress", requestMap);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }

                // Reached in both modes and after a caught exception, so workSucessed runs for
                // every attempt.
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Success is HttpBasicVo.SUCCESS as the response code; the caller then gets
                // RESULT_OK before the screen closes.
                if(httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
                    ToastUtils.showToast(mActivity,"修改成功");
                    setResult(RESULT_OK);
                    onBackPressed();
                }
                else{
                    // Shows the server's description when there is one, otherwise the fixed
                    // fallback text, including when no response came back.
                    ToastUtils.showToast(mActivity,httpBasicVo!=null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())? httpBasicVo.getResponseDesc() : "提交失败，请稍后再试");
                }
            }
        }.show();
    }


    /**
     * Fetches the country list from the server with "queryOriginPlaceList" when the preference
     * cache was empty; foreignCountyNode keeps its current contents unless a non-empty list
     * arrives.
     */
    private void loadCountList()
    {
        new ProgressLoading(mActivity, "正在加载数据，请稍等...", true) {
            private HttpBasicVo vo;
            @Override
            protected void working() {
                super.working();
                try {
                    // An empty query parameter is passed; a thrown AppException leaves vo null.
                    vo =
                            EvaluateBll.getComDbByQueryParam("", "queryOriginPlaceList");
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // A failed call ends quietly, and the list keeps only the China node added by
                // initBaseData.
                if(vo == null)
                {
                    return;
                }
                if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
                    List<CityNode> countyArr = Utility.jsonToBeanList(vo.getData(), CityNode.class);
                    if(countyArr != null && countyArr.size() > 0) {
                        // Replaced only with a non-empty result, so an empty reply does not wipe
                        // the China node.
                        foreignCountyNode.clear();
                        foreignCountyNode.addAll(countyArr);

                        // Adds China back at index 0, because the clear above removed the copy
                        // that initBaseData inserted.
                        CityNode cityNode = new CityNode();
                        cityNode.value = "中国";
                        cityNode.detailName = "中国";
                        cityNode.code = "CHN";
                        foreignCountyNode.add(0,cityNode);
                    }
                }else {
                    vo.getResponseCode();
                }
            }
        }.show();
    }
}
