/*
 * Collects one transported person's details on a form and returns them to the caller as a string
 * map in the result intent. onCreate reads the "peoType" extra. intiViews then loads the spinner
 * option lists, shows or hides rows for that type, and builds the symptom grid. initData starts
 * loading the country list and pre-fills the form from the map passed in under INTENT_DATA. A
 * scanned code can also fill the form: it goes through onActivityResult, dealQrCode, a server
 * query in getIdNumber, and then initBaseInfo, which may also set gridCode. On confirm, checkData
 * validates the visible fields, merges them into parientData and finishes with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.transport.util.PeopleUtils;
import com.mellerex.sqwghapp.ui.activity.yqCheck.CustomerConfirmActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.view.CitySelFragDialog;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.Base64;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.ScanUtils;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.sqwghapp.zbar.CaptureActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 新增转运人员详情
 */
public class AddTransportUserActivity extends BaseFragmentActivity {

    //症状
    private View yq_check_symptom;
    /**
     * Grid of symptom check boxes inside the symptom row; its adapter is multSelAdapter and its
     * rows come from the filtered symptomSelect list.
     */
    private RecyclerView recy_sympton;
    /**
     * Options for the transport person type spinner. They are loaded without the placeholder
     * entry, so the first real option is selected by default; its code decides optType when
     * choosing a receiving hospital.
     */
    private List<SelectionItem> mListJkjcPeoType = new ArrayList<SelectionItem>();
    /**
     * Kept for anonymous listeners and inner classes, which need a Context or Activity reference.
     */
    private Activity mActivity;

    private Spinner mSpinnerPeoType;// 转运人员类型
    private EditText et_username;// 病人姓名
    private EditText et_usermobile;// 联系电话
    private Spinner sp_user_highrisk;// 是否高风险人群
    /**
     * Card types after removeCardType drops the "没选" entry and the list is narrowed with codes
     * "1,3"; getListItem then puts a placeholder first.
     */
    private List<SelectionItem> mListCardType = new ArrayList<SelectionItem>();//证件类型列表
    private Spinner mSpinnerSex;// 性别
    /**
     * Sex options with a placeholder at index 0, so an empty code means nothing chosen.
     */
    private List<SelectionItem> mListSex = new ArrayList<SelectionItem>();//性别数据列表
    private EditText et_userage;// 年龄
    private TextView tv_nationality;// 国籍（公民身份）
    private Spinner mIdnumType;// 证件类型
    private EditText et_idnum;// 证件号码
    private EditText et_fly;// 航班号
    private EditText et_user_birth;// 出生日期
    private ProgressDialog progressDialog;
    private Spinner mDnaType;// 核酸检测结果
    /**
     * Nucleic test result options with a placeholder first. A selected code of "2" can reveal the
     * recheck-positive row.
     */
    private List<SelectionItem> yq_nuclein_check = new ArrayList<SelectionItem>();
    /**
     * Country list shared by the nationality dialog and initBaseInfo's code lookup.
     * GetOriginPlaceTask fills it asynchronously and puts a "CHN" entry first, so it is empty
     * until that task succeeds.
     */
    private List<CityNode> foreignCountyNode = new ArrayList<CityNode>();
    /**
     * Current nationality. initData creates it before any user action, and checkData copies its
     * code and detailName into the result map.
     */
    private CityNode nationCityNode;
    private Spinner mIsCheckPo;// 是否为复核阳性
    /**
     * Shared by the high-risk and recheck-positive spinners; both read the same
     * placeholder-prefixed list.
     */
    private List<SelectionItem> listYesOrNo = new ArrayList<SelectionItem>();
    private List<SelectionItem> listCaseSource = new ArrayList<SelectionItem>();
    private List<SelectionItem> listPeoType = new ArrayList<SelectionItem>();
    private Spinner mCaseSource;// 病例来源
    private Spinner mPeoType;// 人员类别
    /**
     * Owns the symptom selection state. initData writes into its selection array, and checkData
     * reads both its validation result and its code string.
     */
    private MultSelAdapter multSelAdapter;

    /**
     * Key used both for the map read in initData and for the map put back into the result intent
     * in checkData.
     */
    public static final String INTENT_DATA = "data";
    public static final String INTENT_INDEX = "index";
    /**
     * Starts as a copy of the incoming map and receives the edited values in checkData. Keys the
     * form does not write, or skips because their row is hidden, keep their incoming values in the
     * returned map.
     */
    private HashMap<String, String> parientData = new HashMap<String, String>();
    private boolean isNew = true;
    /**
     * Symptom options. initRecyclerView narrows this list in place, so adapter positions and
     * selIndexArr keys refer to the narrowed list.
     */
    private List<SelectionItem> symptomSelect = null;
    private View llayout_edit_other;
    private EditText edit_other;
    private Spinner mNegativeNucleic24hours;
    private List<SelectionItem> listNegativeNucleic24hours = new ArrayList<SelectionItem>();
    /**
     * Replaced in onCreate by the "peoType" extra, which is null if the extra is absent.
     * isXinGuang then returns false for it, because "1".equals(null) is false.
     */
    private String yzdpPeoType = "-1";
    private Spinner mPeopleIdentity;
    private List<SelectionItem> listPeopleIdentity = new ArrayList<>();
    /**
     * Last nucleic test time, picked with minute precision. checkData appends ":00" to it when
     * saving.
     */
    private EditText et_last_nucleic_time;

    /**
     * Order matters here: yzdpPeoType must be set before intiViews, which decides row visibility
     * from it. intiViews must run before initData, which selects spinner items and writes into
     * multSelAdapter created during intiViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transport_user);
        mActivity = this;
        yzdpPeoType = getIntent().getStringExtra("peoType");
        intiViews();
        initData();
    }


    /**
     * Binds every form row, loads the option lists from SysParamDao, shows or hides rows according
     * to yzdpPeoType, and wires the listeners. It ends by building the symptom grid and applying
     * the fixed person type.
     */
    private void intiViews() {
        setTitle("人员详情");
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setCancelable(false);
        // Each form row is an included layout that reuses child ids such as item_spinner and
        // item_content, so every lookup goes through that row's root view.
        View person = findViewById(R.id.yq_user_peotype);
        mSpinnerPeoType = (Spinner) person.findViewById(R.id.item_spinner);


        et_username = (EditText) findViewById(R.id.yq_user_name).findViewById(R.id.item_content);
        et_usermobile = (EditText) findViewById(R.id.yq_user_mobile).findViewById(R.id.item_content);
        et_usermobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        sp_user_highrisk = (Spinner) findViewById(R.id.yq_user_highrisk).findViewById(R.id.item_spinner);
        View user_sex = findViewById(R.id.yq_user_sex);
        mSpinnerSex = (Spinner) user_sex.findViewById(R.id.item_spinner);

        View user_age = findViewById(R.id.yq_user_age);
        et_userage = (EditText) user_age.findViewById(R.id.item_content);

        tv_nationality = (TextView) findViewById(R.id.tv_nationality);

        View check_card = findViewById(R.id.yq_check_card_type);
        mIdnumType = (Spinner) check_card.findViewById(R.id.item_spinner);
        View yq_check_card_number = findViewById(R.id.yq_check_card_number);
        et_idnum = (EditText) yq_check_card_number.findViewById(R.id.item_content);

        View user_fly = findViewById(R.id.yq_user_fly);
        et_fly = (EditText) user_fly.findViewById(R.id.item_content);

        View yq_user_dna = findViewById(R.id.yq_user_dna);
        mDnaType = (Spinner) yq_user_dna.findViewById(R.id.item_spinner);
        // Shows the recheck-positive row only when the chosen result code is "2", the type passes
        // isXinGuang, and AntStringUtils.isAirportEx() is false. In the early-return cases the row
        // keeps its current visibility, which intiViews sets to GONE.
        mDnaType.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(AntStringUtils.isAirportEx()){
                    return;
                }
                if (!isXinGuang(yzdpPeoType)) {
                    return;
                }
                // Read from the spinner rather than the position argument. Index 0 is the
                // placeholder with an empty code, so it hides the row.
                SelectionItem selectionItem = (SelectionItem) mDnaType.getSelectedItem();
                if (!StringUtils.isEmpty(selectionItem.getCode()) && "2".equals(selectionItem.getCode())) {
                    findViewById(R.id.yq_is_check_positive).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.yq_is_check_positive).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        View yq_case_source = findViewById(R.id.yq_case_source);
        mCaseSource = (Spinner) yq_case_source.findViewById(R.id.item_spinner);

        View yq_negative_nucleic_24hours = findViewById(R.id.yq_negative_nucleic_24hours);
        mNegativeNucleic24hours = (Spinner) yq_negative_nucleic_24hours.findViewById(R.id.item_spinner);

        View yq_peo_type = findViewById(R.id.yq_peo_type);
        mPeoType = (Spinner) yq_peo_type.findViewById(R.id.item_spinner);


        View yq_is_check_positive = findViewById(R.id.yq_is_check_positive);
        mIsCheckPo = (Spinner) yq_is_check_positive.findViewById(R.id.item_spinner);
        View yq_people_identity = findViewById(R.id.yq_people_identify);
        mPeopleIdentity = (Spinner) yq_people_identity.findViewById(R.id.item_spinner);


        // Sets the visible label text of each included row; the Chinese text is what the user
        // sees.
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_peotype), "转运人员类型：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_name), "病人姓名：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_check_card_type), "证件类型：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_check_card_number), "证件号码：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_mobile), "联系电话：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_sex), "性别：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_highrisk), "是否重点高风险人员：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_age), "年龄：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_fly), "航班号：");
        UIHelper.setViewSignInvisible(findViewById(R.id.yq_user_fly));
        UIHelper.setViewNameConfig(findViewById(R.id.yq_user_dna), "核酸检测结果：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_check_symptom), "症状：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_user_birth), "出生日期：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_case_source), "病例来源：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_peo_type), "人员类别：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_is_check_positive), "是否为复核阳性：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_last_nucleic_time), "最近一次核酸时间：");

        UIHelper.setViewNameConfig(findViewById(R.id.yq_negative_nucleic_24hours), "24小时内核酸检测阴性结果：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_people_identify), "人员身份：");
        // Hidden at start; only the nucleic result listener can make it visible. checkData
        // validates and saves isCheckPositive only while the row is visible.
        findViewById(R.id.yq_is_check_positive).setVisibility(View.GONE);


        // setMaxEms limits the field's width, not the number of characters; the ID number and age
        // fields use LengthFilter for length.
        et_username.setMaxEms(50);
        et_idnum.setFilters(new InputFilter[]{new LengthFilter(50)});
        et_userage.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Age is digits only, at most 3 characters, for example "105".
        et_userage.setFilters(new InputFilter[]{new LengthFilter(3)});

        View user_birth = findViewById(R.id.ll_user_birth);
        et_user_birth = (EditText) user_birth.findViewById(R.id.item_content);
        et_user_birth.setGravity(Gravity.RIGHT);
        // Opens the date picker seeded with the current text. The clear button next to it empties
        // the field, so the optional birth date can be removed.
        user_birth.findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForDate(et_user_birth);
            }
        });
        user_birth.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_user_birth.setText("");
            }
        });
        View last_nucleic_time = findViewById(R.id.ll_last_nucleic_time);
        et_last_nucleic_time = (EditText) last_nucleic_time.findViewById(R.id.item_content);
        et_last_nucleic_time.setGravity(Gravity.RIGHT);
        // Uses the date-time picker; checkData later appends seconds to whatever text this field
        // holds.
        last_nucleic_time.findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(et_last_nucleic_time);
            }
        });
        last_nucleic_time.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_last_nucleic_time.setText("");
            }
        });
        // item_sign marks a row as required. These rows start unmarked, and the next block
        // re-marks birth date and sex for types "1" and "5", so this order must be kept.
        last_nucleic_time.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        user_birth.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.yq_user_fly).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        yq_peo_type.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.yq_user_highrisk).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        user_sex.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        // For types "1" and "5", the nucleic result, symptoms, birth date and sex are required,
        // and the case source row is shown. checkData enforces the same set through isXinGuang.
        if (isXinGuang(yzdpPeoType)) {
            yq_user_dna.findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_check_symptom).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            user_birth.findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            user_sex.findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
            yq_case_source.setVisibility(View.VISIBLE);
        } else {
            yq_user_dna.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            findViewById(R.id.yq_check_symptom).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            user_birth.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            user_sex.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
            yq_case_source.setVisibility(View.GONE);
        }

        // The person category row appears only for type "2" at this point. The people identity
        // listener below can later change it again.
        if ("2".equals(yzdpPeoType)) {
            yq_peo_type.setVisibility(View.VISIBLE);
        } else {
            yq_peo_type.setVisibility(View.GONE);
        }

        // For types that pass PeopleUtils.isOtherJB, the nucleic result row is swapped for the
        // last test time and the 24-hour negative result rows.
        if (PeopleUtils.isOtherJB(yzdpPeoType)) {
            findViewById(R.id.ll_last_nucleic_time).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_negative_nucleic_24hours).setVisibility(View.VISIBLE);
            findViewById(R.id.yq_user_dna).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_last_nucleic_time).setVisibility(View.GONE);
            findViewById(R.id.yq_negative_nucleic_24hours).setVisibility(View.GONE);
            findViewById(R.id.yq_user_dna).setVisibility(View.VISIBLE);
        }

        // Only this list is null-checked before copying. The other lists go straight to
        // getListItem, which accepts null and returns just the placeholder.
        List<SelectionItem> dataList = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
        if (dataList != null) {
            yq_nuclein_check.addAll(dataList);
            yq_nuclein_check = getListItem(yq_nuclein_check);
        }

        mListSex = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
        mListSex = getListItem(mListSex);
        // The card type list is not wrapped yet; removeCardType and the code filter run on the raw
        // list first, and the placeholder is added last.
        mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type");

        removeCardType();
        mListCardType = TypeUtil.getSelectListByCodes("1,3", mListCardType);
        mListCardType = getListItem(mListCardType);

        // Loaded in full here and narrowed to six codes by initRecyclerView, which must run after
        // this line.
        symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_symptom");
        mListJkjcPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_peotype");

        // Later bound to two spinners and used by initData to restore isHighRisk and
        // isCheckPositive.
        listYesOrNo = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        listYesOrNo = getListItem(listYesOrNo);

        listCaseSource = SysParamDao.getInstance().getParamListWithSeqByCode("yzdp_case_source");
        listCaseSource = getListItem(listCaseSource);
        listPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("yzdp_peo_type");
        listPeoType = getListItem(listPeoType);

        // 24-hour negative result options get a placeholder, so checkData can detect "nothing
        // chosen" by an empty code.
        listNegativeNucleic24hours = SysParamDao.getInstance().getParamListWithSeqByCode("is_have_status");

        listNegativeNucleic24hours = getListItem(listNegativeNucleic24hours);

        // No placeholder here, so the first identity option is selected by default and fires the
        // identity listener.
        listPeopleIdentity = SysParamDao.getInstance().getParamListWithSeqByCode("people_identity");

        // Each spinner gets its list and starts at index 0, which is the placeholder for every
        // list wrapped by getListItem.
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerPeoType, mListJkjcPeoType, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(sp_user_highrisk, listYesOrNo, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerSex, mListSex, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mIdnumType, mListCardType, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mDnaType, yq_nuclein_check, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mCaseSource, listCaseSource, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mPeoType, listPeoType, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mIsCheckPo, listYesOrNo, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mNegativeNucleic24hours, listNegativeNucleic24hours, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mPeopleIdentity, listPeopleIdentity, mActivity, 0);


        // One shared click listener switches on the view id for the nationality field, the confirm
        // and cancel buttons, and the hospital row.
        tv_nationality.setOnClickListener(onClickListener);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.ll_call_time).findViewById(R.id.item_select).setOnClickListener(onClickListener);
        findViewById(R.id.ll_call_time).findViewById(R.id.item_delete).setOnClickListener(onClickListener);
        findViewById(R.id.llayout_receiver_hospital).setOnClickListener(onClickListener);

        // The free-text "other symptom" row stays hidden until code "15" is ticked or a stored
        // otherSymptomInfo is restored.
        llayout_edit_other = findViewById(R.id.llayout_edit_other);
        edit_other = (EditText) findViewById(R.id.edit_other);
        llayout_edit_other.setVisibility(View.GONE);
        edit_other.setText("");

        yq_check_symptom = findViewById(R.id.yq_check_symptom);
        recy_sympton = (RecyclerView) yq_check_symptom.findViewById(R.id.item_content);

        // Identity code "0" shows the case source and person category rows, and code "1" hides
        // them. Any other code leaves them as they are. This can override the type-based
        // visibility set earlier.
        mPeopleIdentity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectionItem identityItem = (SelectionItem) mPeopleIdentity.getSelectedItem();
                if (identityItem == null) return;
                if ("0".equals(identityItem.getCode())) {
                    findViewById(R.id.yq_case_source).setVisibility(View.VISIBLE);
                    findViewById(R.id.yq_peo_type).setVisibility(View.VISIBLE);
                } else if ("1".equals(identityItem.getCode())) {
                    findViewById(R.id.yq_case_source).setVisibility(View.GONE);
                    findViewById(R.id.yq_peo_type).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // initRecyclerView reads symptomSelect and llayout_edit_other, so it must come after both
        // are set. initDefaultPeopleType needs the person type spinner's adapter bound first.
        initRecyclerView();
        initDefaultPeopleType();
    }

    /**
     * Uses the current organ's content to decide whether the person type is fixed to code "1" and
     * locked against editing.
     */
    private void initDefaultPeopleType() {
        if (AntStringUtils.isAirportEx(AppContext.app.currentOrgan.getContent())) {
            // 口岸环节固定转运人员类型，并不可编辑
            UIHelper.setSpinnerSelectionByCode(mSpinnerPeoType, mListJkjcPeoType, "1");
            mSpinnerPeoType.setEnabled(false);
        }
    }

    /**
     * Starts the country list load, then copies the incoming map into parientData and pushes each
     * known key into its widget. Spinners are matched by code through
     * UIHelper.setSpinnerSelectionByCode.
     */
    private void initData() {
        // Runs asynchronously, so foreignCountyNode is probably still empty while the rest of this
        // method runs. Nationality here is taken from the map, not looked up in the list.
        new GetOriginPlaceTask().execute();
        parientData.clear();
        HashMap<String, String> dataMap = AntStringUtils.getMapFromIntent(getIntent(), INTENT_DATA);
        // A map with more than one entry counts as an existing record; an empty or single-entry
        // map leaves the form blank.
        if (dataMap.size() > 1) {
            parientData.putAll(dataMap);
            isNew = false;
        }
        if (parientData != null) {
            et_username.setText(AntStringUtils.getByKey(parientData, "name"));
            String sex = AntStringUtils.getByKey(parientData, "sex");
            UIHelper.setSpinnerSelectionByCode(mSpinnerSex, mListSex, sex);
            et_usermobile.setText(AntStringUtils.getByKey(parientData, "phone"));
            et_userage.setText(AntStringUtils.getByKey(parientData, "age"));

            String name = AntStringUtils.getByKey(parientData, "nationality");

            String nationalityCode = AntStringUtils.getByKey(parientData, "nationalityCode");

            // Built even for a new record, so checkData can read nationCityNode without a null
            // check. The nationality picker or a scan replaces it later.
            nationCityNode = new CityNode();
            nationCityNode.value = name;
            nationCityNode.detailName = name;
            nationCityNode.code = nationalityCode;
            tv_nationality.setText(AntStringUtils.getByKey(parientData, "nationality"));
            String identityType = AntStringUtils.getByKey(parientData, "identityType");
            UIHelper.setSpinnerSelectionByCode(mIdnumType, mListCardType, identityType);
            String isHighRisk = AntStringUtils.getByKey(parientData, "isHighRisk");
            UIHelper.setSpinnerSelectionByCode(sp_user_highrisk, listYesOrNo, isHighRisk);
            et_idnum.setText(AntStringUtils.getByKey(parientData, "identityNum"));
            et_fly.setText(AntStringUtils.getByKey(parientData, "trainNumber"));
            String nucleicResult = AntStringUtils.getByKey(parientData, "nucleicResult");
            UIHelper.setSpinnerSelectionByCode(mDnaType, yq_nuclein_check, nucleicResult);
            String birthdayTime = AntStringUtils.getByKey(parientData, "birthdayTime");
            // The stored birthdayTime is passed through getSubString with 10; checkData writes it
            // back as the field text plus " 00:00:00".
            et_user_birth.setText(AntStringUtils.getSubString(birthdayTime, 10));
            String peoType = AntStringUtils.getByKey(parientData, "peoType");
            UIHelper.setSpinnerSelectionByCode(mPeoType, listPeoType, peoType);
            String isCheckPositive = AntStringUtils.getByKey(parientData, "isCheckPositive");
            UIHelper.setSpinnerSelectionByCode(mIsCheckPo, listYesOrNo, isCheckPositive);

            String peoIdentity = AntStringUtils.getByKey(parientData, "peoIdentity");
            UIHelper.setSpinnerSelectionByCode(mPeopleIdentity, listPeopleIdentity, peoIdentity);

            String symptom = AntStringUtils.getByKey(parientData, "symptom");

            String otherSymptomInfo = AntStringUtils.getByKey(parientData, "otherSymptomInfo");
            // Stored symptoms are a comma-separated code list, for example "11,15". Each code is
            // matched against the narrowed symptomSelect, and the matching positions are marked
            // selected in the adapter.
            if (!AntStringUtils.isEmpty(symptom)) {
                String symptomArr[] = symptom.split(",");
                for (int i = 0, n = symptomArr.length; i < n; i++) {
                    int pSize = symptomSelect.size();
                    for (int j = 0; j < pSize; j++) {
                        if (AntStringUtils.equal(symptomArr[i], symptomSelect.get(j).getCode())) {
                            multSelAdapter.getSelIndexArr().put(j, true);
                        }
                    }
                }
                // Restores the other-symptom text whenever the stored code list contains "15".
                if (symptom.contains("15")) {
                    multSelAdapter.showOther(otherSymptomInfo);
                }
                // The selection array was changed directly, so the grid must be redrawn to show
                // the ticks.
                multSelAdapter.notifyDataSetChanged();

            }


        }
    }


    /**
     * 绑定症状recycleview
     */
    private void initRecyclerView() {
        List<SelectionItem> currentData = new ArrayList<>();

        // Iterates backwards so that removing index i does not shift items not yet visited. It
        // keeps only codes 1, 11, 12, 13, 14 and 15 and drops every other symptom option.
        for (int i = symptomSelect.size() - 1; i >= 0; i--) {
            SelectionItem item = symptomSelect.get(i);
            String code = item.getCode();
            if (AntStringUtils.equal("1", code))
                continue;
            if (AntStringUtils.equal("11", code))
                continue;
            if (AntStringUtils.equal("12", code))
                continue;
            if (AntStringUtils.equal("13", code))
                continue;
            if (AntStringUtils.equal("14", code))
                continue;
            if (AntStringUtils.equal("15", code))//其他
                continue;
            symptomSelect.remove(i);
        }

        // Shows the stored other-symptom text as soon as the grid is built, even before initData
        // marks code "15".
        String other = AntStringUtils.getByKey(parientData, "otherSymptomInfo");
        if (!AntStringUtils.isEmpty(other)) {
            llayout_edit_other.setVisibility(View.VISIBLE);
            edit_other.setText(AntStringUtils.getByKey(parientData, "otherSymptomInfo"));
        }

        // Two check boxes per row. Both scroll directions are turned off, so the grid itself does
        // not scroll.
        int gridSpanCount = 2;
        GridLayoutManager mLayoutManger = new GridLayoutManager(mActivity, gridSpanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy_sympton.setLayoutManager(mLayoutManger);
        multSelAdapter = new MultSelAdapter();
        recy_sympton.setAdapter(multSelAdapter);
    }

    /**
     * 选择国籍
     */
    private void showSelForeignCounty() {
        // Passes the shared country list. If GetOriginPlaceTask has not succeeded yet, the dialog
        // receives an empty list.
        CitySelFragDialog dialog = new CitySelFragDialog();
        dialog.show(getSupportFragmentManager(), foreignCountyNode, foreignCountryItemClick);

    }


    /**
     * 国籍选择回调
     */
    private CountyAdapter.ItemClick foreignCountryItemClick = new CountyAdapter.ItemClick() {
        @Override
        public void itemClick(CityNode cityNode) {
            nationCityNode = cityNode;
            tv_nationality.setText(cityNode.detailName);
        }

    };

    /**
     * 日期选择
     */
    private void showDialogForDate(final EditText et) {
        // The picker takes its start value in the Chinese "yyyy年MM月dd日" pattern, so field text
        // such as "2021-03-05" is converted to "2021年03月05日". An empty field starts at today.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日");
        String nowTime = formatDate.format(new Date());//获取当前系统时间

        String savedTime = et.getText().toString();

        if (!AntStringUtils.isEmpty(savedTime)) {
            savedTime = DateUtils.changeFormat(savedTime, "yyyy-MM-dd", "yyyy年MM月dd日");
        } else {
            savedTime = nowTime;
        }
        DateTimePickDialog mDateTimePickDialog = new DateTimePickDialog(mActivity, savedTime, true);
        mDateTimePickDialog.dateTimePicKDialog(et);
    }

    /**
     * 时间选择
     */
    private void showDialogForTime(final EditText et) {
        // Same as the date picker but with minutes: "2022-04-01 08:30" becomes "2022年04月01日
        // 08:30". The last argument is false here and true in showDialogForDate.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String nowTime = formatDate.format(new Date());//获取当前系统时间

        String savedTime = et.getText().toString();

        if (!AntStringUtils.isEmpty(savedTime)) {
            savedTime = DateUtils.changeFormat(savedTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");
        } else {
            savedTime = nowTime;
        }
        DateTimePickDialog mDateTimePickDialog = new DateTimePickDialog(mActivity, savedTime, false);
        mDateTimePickDialog.dateTimePicKDialog(et);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qrcode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Request code 1000 starts the scanner; onActivityResult matches it to hand the result to
        // dealQrCode.
        if (item.getItemId() == R.id.action_qrcode) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, 1000);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a new list whose index 0 is a placeholder with an empty code and the prompt "请选择",
     * followed by the input items. Null input gives only the placeholder, for example
     * [placeholder] rather than a crash.
     */
    private List<SelectionItem> getListItem(List<SelectionItem> list) {
        List<SelectionItem> listItem = new ArrayList<SelectionItem>();
        listItem.add(new SelectionItem("", "请选择", ""));
        if (list != null) {
            listItem.addAll(list);
        }
        return listItem;
    }

    /**
     * 去除无用的【没选】
     */
    private void removeCardType() {
        SelectionItem noChoiceItem = null;
        for (SelectionItem item : mListCardType) {
            if (item.getName().equals("没选")) {
                noChoiceItem = item;
                break;
            }
        }
        if (noChoiceItem != null) {
            mListCardType.remove(noChoiceItem);
        }
    }

    /**
     * Only a scan request (1000) with RESULT_OK is processed; other results just reach the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            dealQrCode(data);
        }
    }

    /**
     * Overwrites a form field only when the matching argument is non-empty, so a partial server
     * answer keeps what the user already typed. The national argument is not read.
     */
    private void initBaseInfo(String name, String sex,
                              String birthTime, String nationalCode, String national,
                              String identifyTypeCode, String identifyNo,
                              String flightCode, String phone) {
        if (!AntStringUtils.isEmpty(name)) {
            et_username.setText(name);
        }

        if (!AntStringUtils.isEmpty(sex)) {
            // A code missing from the list gives -1, which selects the placeholder, for example
            // the "-1" sex passed by one scan path.
            int sex_index = AntStringUtils.getSelectionItemIndex(mListSex, sex);
            mSpinnerSex.setSelection(-1 == sex_index ? 0 : sex_index);
        }
        if (!AntStringUtils.isEmpty(birthTime)) {
            et_user_birth.setText(AntStringUtils.getSubString(birthTime, 10));
        }
        if (!AntStringUtils.isEmpty(identifyNo)) {
            et_idnum.setText(identifyNo);
        }
        if (!AntStringUtils.isEmpty(identifyTypeCode)) {
            int identity_idx = AntStringUtils.getSelectionItemIndex(mListCardType, identifyTypeCode);
            mIdnumType.setSelection(-1 == identity_idx ? 0 : identity_idx);
            // Card type "1" forces the nationality code to "CHN", the entry GetOriginPlaceTask
            // puts first in foreignCountyNode.
            if (AntStringUtils.equal("1", identifyTypeCode)) {
                nationalCode = "CHN";
            }


        }
        if (!AntStringUtils.isEmpty(flightCode)) {
            et_fly.setText(flightCode);
        }
        if (!AntStringUtils.isEmpty(phone)) {
            et_usermobile.setText(phone);
        }

        // Linear search of the country list by code. If the list is not loaded yet or has no
        // match, the nationality shown is unchanged.
        if (!AntStringUtils.isEmpty(nationalCode)) {
            int size = this.foreignCountyNode.size();
            for (int i = 0; i < size; i++) {
                if (AntStringUtils.equal(nationalCode, foreignCountyNode.get(i).code)) {
                    tv_nationality.setText(foreignCountyNode.get(i).detailName);
                    nationCityNode = foreignCountyNode.get(i);
                    break;
                }
            }
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yq_sure_btn:
                    checkData();
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
                case R.id.tv_nationality:
                    showSelForeignCounty();
                    break;
                case R.id.llayout_receiver_hospital:
                    // Maps the person type code to optType for the hospital picker: "2" gives 3,
                    // "3" gives 4, anything else gives 1.
                    SelectionItem peopleS = (SelectionItem) mSpinnerPeoType.getSelectedItem();

                    int optType = 1;
                    if (AntStringUtils.equal("2", peopleS.getCode())) {
                        optType = 3;
                    } else if (AntStringUtils.equal("3", peopleS.getCode())) {
                        optType = 4;
                    }

                    Intent intent = new Intent(mActivity, SelTransportHospitalActivity.class);
                    intent.putExtra("optType", optType);

                    startActivityForResult(intent, 1001);
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Checks fields in screen order and stops at the first problem with a toast. parientData is
     * written only after every check passes, so a failed confirm leaves the map untouched.
     */
    private void checkData() {
        String name = et_username.getText().toString();
        if (AntStringUtils.isEmpty(name)) {
            ToastUtils.showToast(mActivity, "请输入病人姓名");
            return;
        }
        SelectionItem identityItem = (SelectionItem) mIdnumType.getSelectedItem();
        if (AntStringUtils.isEmpty(identityItem.getCode())) {
            ToastUtils.showToast(mActivity, "请选择证件类型");
            return;
        }
        if (AntStringUtils.isEmpty(et_idnum.getText().toString())) {
            ToastUtils.showToast(mActivity, "请输入证件号码");
            return;
        }

        // Format validation applies only to card type "1"; other card types just need a non-empty
        // number.
        if (AntStringUtils.equal("1", identityItem.getCode())
                && !AntStringUtils.validateIdNumber(et_idnum.getText().toString())) {
            ToastUtils.showToast(mActivity, "身份证号码格式不对");
            return;
        }

        String phone = et_usermobile.getText().toString();
        if (AntStringUtils.isEmpty(phone)) {
            ToastUtils.showToast(mActivity, "请输入病人联系电话");
            return;
        }
        // High-risk has no check and may be saved with the placeholder's empty code.
        SelectionItem isHighRiskItem = (SelectionItem) sp_user_highrisk.getSelectedItem();
        SelectionItem sexitem = (SelectionItem) mSpinnerSex.getSelectedItem();
        if (isXinGuang(yzdpPeoType)) {
            if (AntStringUtils.isEmpty(sexitem.getCode())) {
                ToastUtils.showToast(mActivity, "请选择性别");
                return;
            }
        }
        String birthday = et_user_birth.getText().toString();
        if (isXinGuang(yzdpPeoType)) {
            if (AntStringUtils.isEmpty(birthday)) {
                ToastUtils.showToast(mActivity, "请输入出生日期");
                return;
            }
        }


        // Placeholder items with empty codes stand in for hidden rows, so later code can read them
        // without null checks.
        SelectionItem caseSourceItem = new SelectionItem("", "", "");
        // Whether case source is required depends on the row's visibility, which comes from
        // yzdpPeoType and the people identity listener.
        if (findViewById(R.id.yq_case_source).getVisibility() == View.VISIBLE) {
            caseSourceItem = (SelectionItem) mCaseSource.getSelectedItem();
            if (StringUtils.isEmpty(caseSourceItem.getCode())) {
                ToastUtils.showToast(mActivity, "请选择病例来源");
                return;
            }
        }

        // Person category is read when visible but never required, so an empty code may be saved.
        SelectionItem peoTypeItem = new SelectionItem("", "", "");
        if (findViewById(R.id.yq_peo_type).getVisibility() == View.VISIBLE) {
            peoTypeItem = (SelectionItem) mPeoType.getSelectedItem();
        }

        SelectionItem checkPoItem = new SelectionItem("", "", "");
        // For types "1" and "5", the nucleic result, the recheck answer (when its row is shown)
        // and the symptoms must all be given; isSuccess shows its own toast.
        if (isXinGuang(yzdpPeoType)) {
            SelectionItem nucleinTestItem = (SelectionItem) mDnaType.getSelectedItem();
            if (StringUtils.isEmpty(nucleinTestItem.getCode())) {
                ToastUtils.showToast(mActivity, "请选择核酸检测结果");
                return;
            }
            if (findViewById(R.id.yq_is_check_positive).getVisibility() == View.VISIBLE) {
                checkPoItem = (SelectionItem) mIsCheckPo.getSelectedItem();

                if (StringUtils.isEmpty(checkPoItem.getCode())) {
                    ToastUtils.showToast(mActivity, "请选择是否为复核阳性");
                    return;
                }
            }

            boolean isSuccess = multSelAdapter.isSuccess();
            if (!isSuccess) {
                return;
            }
        }

        // For types that pass PeopleUtils.isOtherJB, the 24-hour answer is required but the last
        // test time is optional. For example "2022-04-01 08:30" is stored as "2022-04-01
        // 08:30:00".
        if (PeopleUtils.isOtherJB(yzdpPeoType)) {
            SelectionItem select24h = (SelectionItem) mNegativeNucleic24hours.getSelectedItem();
            if (StringUtils.isEmpty(select24h.getCode())) {
                ToastUtils.showToast(mActivity, "请选择24小时内核酸检测阴性结果");
                return;
            }
            parientData.put("negativeNucleic24hours", select24h.getCode());

            String nucleicTime = et_last_nucleic_time.getText().toString();
            if (!AntStringUtils.isEmpty(nucleicTime)) {
                parientData.put("lastNucleicTime", nucleicTime + ":00");
            }
        }

        // Identity has no placeholder, so a real code is always present when its list is not
        // empty.
        SelectionItem peoIdentity = (SelectionItem) mPeopleIdentity.getSelectedItem();
        parientData.put("peoIdentity", peoIdentity.getCode());

        parientData.put("name", name);
        parientData.put("phone", phone);
        parientData.put("sex", sexitem.getCode());
        if (!AntStringUtils.isEmpty(birthday)) {
            // A blank birth date is not written, so a stored birthdayTime stays as it was.
            parientData.put("birthdayTime", birthday + " 00:00:00");
        }
        parientData.put("nationalityCode", nationCityNode.code);
        parientData.put("nationality", nationCityNode.detailName);
        parientData.put("identityType", identityItem.getCode());
        parientData.put("identityNum", et_idnum.getText().toString());

        // Saved even when the nucleic result row is hidden; in that case it is whatever the
        // spinner holds, normally the placeholder's empty code.
        SelectionItem nucleinTestItem = (SelectionItem) mDnaType.getSelectedItem();
        parientData.put("nucleicResult", nucleinTestItem.getCode());
        // Hidden rows skip their keys, so values that came in with the map are returned unchanged.
        if (findViewById(R.id.yq_case_source).getVisibility() == View.VISIBLE) {
            parientData.put("caseSource", caseSourceItem.getCode());
        }
        if (findViewById(R.id.yq_peo_type).getVisibility() == View.VISIBLE) {
            parientData.put("peoType", peoTypeItem.getCode());
        }
        if (findViewById(R.id.yq_is_check_positive).getVisibility() == View.VISIBLE) {
            parientData.put("isCheckPositive", checkPoItem.getCode());
        }
        parientData.put("trainNumber", et_fly.getText().toString());
        // Comma-separated codes in list order, for example "11,15"; initData splits the same
        // format when the record is reopened.
        parientData.put("symptom", multSelAdapter.getSelCode());
        parientData.put("otherSymptomInfo", edit_other.getText().toString());
        parientData.put("isHighRisk", isHighRiskItem.getCode());

        // A grid code from the last scan wins; otherwise the current organ's grid code is saved.
        if (AntStringUtils.isEmpty(gridCode)) {
            parientData.put("gridCode", AppContext.app.currentOrgan.getGridCode());
        } else {
            parientData.put("gridCode", gridCode);
        }
        // Reuses the launching intent, replacing its INTENT_DATA extra with the edited map before
        // returning RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra(INTENT_DATA, parientData);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * True only for type codes "1" and "5"; null and every other value give false.
     */
    private boolean isXinGuang(String peoType) {
        if ("1".equals(peoType) || "5".equals(peoType)) {
            return true;
        }
        return false;
    }

    /**
     * The dialog was made non-cancelable in intiViews, so it stays until dimissLoadingDialog is
     * called.
     */
    private void showLoadingDialog(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    private void dimissLoadingDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Multi-select adapter for the symptom grid. A position is selected when its key is in
     * selIndexArr; the stored value is only ever true.
     */
    private class MultSelAdapter extends RecyclerView.Adapter<MultSelAdapter.SelHolder> {

        private SparseArray<Boolean> selIndexArr = new SparseArray<>(); //所选项下标数组

        @Override
        public SelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CheckBox v = new CheckBox(mActivity);
            // The inflated root must be a CheckBox, because SelHolder casts itemView to CheckBox.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_checkbox_layout, parent, false);
            return new SelHolder(view);
        }

        public SparseArray<Boolean> getSelIndexArr() {
            return selIndexArr;
        }

        /**
         * Resets the check state on each bind because holders are reused, then ticks only
         * positions present in selIndexArr.
         */
        @Override
        public void onBindViewHolder(SelHolder holder, final int position) {
            // The holder keeps the bound position so its click listener works on the item it
            // currently shows.
            holder.position = position;
            holder.checkBox.setText(symptomSelect.get(position).getName());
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
         * Called by initData when restoring code "15", so the restored text is not cleared as a
         * fresh tick would do.
         */
        public void showOther(String otherSymptomInfo) {
            llayout_edit_other.setVisibility(View.VISIBLE);
            edit_other.setText(otherSymptomInfo);

        }

        /**
         * View holder whose single click listener applies all the selection rules for the grid.
         */
        public class SelHolder extends RecyclerView.ViewHolder {
            public int position;
            public CheckBox checkBox;


            public SelHolder(final View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView;
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tick toggles. Codes "11" and "12" exclude each other: selecting either
                        // first removes any selected 11 or 12. The loop runs backwards because
                        // removing a key shifts the later indexes.
                        Object selObj = selIndexArr.get(position);
                        if (selObj != null) { //取消选择
                            selIndexArr.remove(position);
                        } else { //选择
                            if (AntStringUtils.equal("11", symptomSelect.get(position).getCode()) ||
                                    AntStringUtils.equal("12", symptomSelect.get(position).getCode())
                                    ) {
                                int selSize1 = selIndexArr.size();
                                for (int j = selSize1 - 1; j >= 0; j--) {
                                    if (AntStringUtils.equal("11", symptomSelect.get(selIndexArr.keyAt(j)).getCode()) ||
                                            AntStringUtils.equal("12", symptomSelect.get(selIndexArr.keyAt(j)).getCode())
                                            ) {
                                        selIndexArr.remove(selIndexArr.keyAt(j)); //取消选择
                                    }
                                }
                            }
                            selIndexArr.put(position, true);
                        }

                        // Ticking or unticking code "15" shows or hides the other-symptom field
                        // and clears its text either way.
                        if (AntStringUtils.equal("15", symptomSelect.get(position).getCode())) {
                            if (selIndexArr.get(position) != null) {
                                //选其他
                                llayout_edit_other.setVisibility(View.VISIBLE);
                                edit_other.setText("");
                            } else {
                                llayout_edit_other.setVisibility(View.GONE);
                                edit_other.setText("");
                            }
                        }


                        // Code "1" excludes all others. While it is ticked, any later tick is
                        // cleared again: with 1 selected, ticking 13 leaves only 1. The user must
                        // untick 1 first.
                        int size = selIndexArr.size();
                        for (int i = 0; i < size; i++) {
                            int index = selIndexArr.keyAt(i);
                            //编码为1的选项与其他选项互斥
                            if (AntStringUtils.equal("1", symptomSelect.get(index).getCode())) {
                                selIndexArr.clear(); //清空其他
                                llayout_edit_other.setVisibility(View.GONE);
                                edit_other.setText("");
                                selIndexArr.put(index, true); //重新单独选中该项
                                break;
                            }
                        }
                        // A full refresh is needed because one click can change several positions.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Passes only if at least one symptom is ticked and, when the other field is visible, it
         * is not empty; each failure shows its own toast.
         */
        public boolean isSuccess() {
            if (selIndexArr.size() <= 0) {
                ToastUtils.showToast(mActivity, "请选择症状类型");
                return false;
            }

            if (llayout_edit_other.getVisibility() == View.VISIBLE &&
                    AntStringUtils.isEmpty(edit_other.getText().toString())) {
                ToastUtils.showToast(mActivity, "请简要描述其他症状");
                return false;
            }
            return true;
        }

        /**
         * 获取所选项code
         */
        public String getSelCode() {
            String symptomCode = "";
            SparseArray<Boolean> sortedSparseArray = sortSparseArray(selIndexArr);
            int size = sortedSparseArray.size();
            for (int i = 0; i < size; i++) {
                symptomCode += symptomSelect.get(sortedSparseArray.keyAt(i)).getCode();
                if (i + 1 < size) {
                    symptomCode += ",";
                }
            }
            return symptomCode;
        }

        /**
         * SparseArray根据key升序排序
         */
        private SparseArray<Boolean> sortSparseArray(SparseArray<Boolean> sparseArray) {
            List<Integer> keyList = new ArrayList<>();
            SparseArray<Boolean> sortSparesArr = new SparseArray<>();
            for (int i = 0; i < sparseArray.size(); i++) {
                keyList.add(sparseArray.keyAt(i));
            }
            Collections.sort(keyList); //根据keyList升序排序
            for (int i = 0; i < keyList.size(); i++) {
                sortSparesArr.put(keyList.get(i), sparseArray.get(keyList.get(i)));
            }
            return sortSparesArr;
        }
    }


    /**
     * 处理扫码
     */
    private void dealQrCode(Intent data) {
        // The scanner returns its text under "extra_string"; a missing intent or empty extras ends
        // the method silently.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String qrcode = data.getExtras().getString("extra_string");

        if (AntStringUtils.isEmpty(qrcode)) {
            ToastUtils.showToast(mActivity, "扫描内容为空");
            return;
        }

        // Chooses the lookup by code kind. A one-code match queries with flag "1". A SKM or YKM
        // code is parsed as JSON: label "yss" uses flag "3", no label uses its codeId with flag
        // "0", and any other label starts no query. Anything else is Base64-decoded and checked
        // with ScanUtils.isWGRCode.
        try {
            if (ScanUtils.isYMTCode(qrcode)) {
                getIdNumber(qrcode, "1");
            }
            else if (ScanUtils.isSKMCode(qrcode) || ScanUtils.isYKMCode(qrcode)) {
                JSONObject objYKM = new JSONObject(qrcode);
                if (!objYKM.isNull("label")) {
                    String label = objYKM.getString("label");
                    if ("yss".equals(label)) {
                        String cidtypeNew = objYKM.getString("cidtype");
                        ScanUtils.getCardType(cidtypeNew);
                        getIdNumber(qrcode, "3");
                    }
                } else {
                    // getString throws when codeId is absent, which lands in the catch below with
                    // the generic toast.
                    String codeId = objYKM.getString("codeId");
                    if (codeId == null) {
                        ToastUtils.showToast(mActivity, "codeId为空，请稍后再尝试。");
                        return;
                    }
                    getIdNumber(codeId, "0");
                }
            } else {
                // The decoded text is only used for the check; the original scanned string is what
                // gets sent with flag "1".
                String details = new String(Base64.decode(qrcode), "UTF-8");
                if (ScanUtils.isWGRCode(details)) {
                    getIdNumber(qrcode, "1");
                } else {
                    ToastUtils.showToast(mActivity, "无效二维码！");
                }
            }
        } catch (Exception e) {
            // Any JSON, decoding or charset failure shows one message naming the supported code
            // kinds.
            e.printStackTrace();
            ToastUtils.showToast(mActivity, "此二维码非粤康码、穗康码或一码通！");
        }
    }

    private static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    /**
     * Grid code taken from the last scan or population lookup. getIdNumber resets it, and
     * checkData prefers it over the organ's grid code.
     */
    private String gridCode;

    /**
     * 扫码获取用户信息
     */
    private void getIdNumber(final String qrcode, final String fromFlag) {
        // Cleared first so a grid code from an earlier scan cannot be saved with this person.
        gridCode = "";
        new ProgressLoading(mActivity, true) {
            HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    Map<String, String> params = new HashMap<>();
                    AppContext instant = (AppContext) mActivity.getApplicationContext();
                    String userId = instant.getLoginInfo().getId();
                    // Flag "0" queries by code id, flags "1", "2" and "4" query with the logged-in
                    // user's id, and flag "3" also sends the user's name, mobile and ID number.
                    if ("0".equals(fromFlag)) {
                        vo = ImportantBll.querySk(qrcode);
                    } else if ("1".equals(fromFlag) || "2".equals(fromFlag) || "4".equals(fromFlag)) {
                        vo = ImportantBll.queryYmt(qrcode, userId);
                    } else if ("3".equals(fromFlag)) {
                        SysUser currentUser = ((AppContext) mActivity.getApplication()).getLoginInfo();
                        Map<String, String> userMap = new HashMap<String, String>();
                        userMap.put("name", currentUser.getName());
                        userMap.put("phone", currentUser.getMobile());
                        userMap.put("idNumber", currentUser.getID_Number());
                        vo = ImportantBll.queryYkEx(qrcode, userId, userMap);
                    }
                    // sendMessage(true) is called after both outcomes; on AppException vo stays
                    // null, which workSucessed checks first.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }
            }

            @Override
            protected void workSucessed() {
                if (vo == null) {
                    ToastUtils.showToast(mActivity, "请求失败");
                    return;
                }
                // Parses the response with a "yyyy-MM-dd HH:mm:ss" date format.
                final GsonBuilder builder = new GsonBuilder();
                builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                Gson gson = builder.create();

                // For one-code flags, defaults are card type "1" and the scanned text without a
                // leading "CHN-". A non-empty response map replaces them through
                // YmtInfo.initYmtInfo. This branch does not check the response code.
                if ("1".equals(fromFlag) || "2".equals(fromFlag) || "4".equals(fromFlag)) {
                    YmtInfo ymtInfoVo = new YmtInfo();
                    ymtInfoVo.ymtFlag = "1";
                    ymtInfoVo.cardType = "1";
                    if (qrcode.indexOf("CHN-") == 0) {
                        ymtInfoVo.credentials = qrcode.replace("CHN-", "");
                    } else {
                        ymtInfoVo.credentials = qrcode;
                    }
                    Map<String, String> dataMap = gson.fromJson(vo.getData(),
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    if (dataMap != null && dataMap.size() > 0) {
                        ymtInfoVo = YmtInfo.initYmtInfo(dataMap, "");
                    } else if ("4".equals(fromFlag)) {
                        ymtInfoVo.ymtFlag = "0";
                    }
                    if (dataMap != null) {
                        gridCode = dataMap.get("gridCode");
                    }
                    initBaseInfo(ymtInfoVo.userName, ymtInfoVo.sex, ymtInfoVo.birthdate, ymtInfoVo.nationality_code, ymtInfoVo.nationality_cn, ymtInfoVo.cardType, ymtInfoVo.credentials, ymtInfoVo.flight_number, ymtInfoVo.userPhone);


                } else {

                    // The remaining flags need a success response code, otherwise nothing is
                    // filled.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        YmtInfo ymtInfoVo = new YmtInfo();

                        try {
                            if ("0".equals(fromFlag) || "3".equals(fromFlag)) {


                                // Parsed as Map<String, Object>, so Gson turns JSON numbers into
                                // Double; this is why identityType is cast to Double.
                                Map<String, Object> yst = gson.fromJson(vo
                                                .getData(),
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType());
                                if (yst == null) {
                                    ToastUtils.showToast(mActivity,
                                            "未查询到人员信息，请手动输入证件号去新增人员");
                                    return;
                                }

                                if (yst != null) {
                                    // With no "identity" but a "cid", the person is treated as
                                    // card type "1" and sex is passed as "-1", which leaves the
                                    // sex spinner on the placeholder.
                                    if (StringUtils.isEmpty((String) yst.get("identity"))) {
                                        if (!StringUtils.isEmpty((String) yst.get("cid"))) {
                                            ymtInfoVo.cardType = "1";
                                            ymtInfoVo.identity = yst.get("cid").toString();
                                            ymtInfoVo.userName = YmtInfo.getDataByKey(yst, "name");
                                            ymtInfoVo.userPhone = YmtInfo.getDataByKey(yst, "phone");
                                            String identtity = ymtInfoVo.identity;
                                            gridCode = YmtInfo.getDataByKey(yst, "gridCode");
                                            initBaseInfo(ymtInfoVo.userName, "-1", "", ymtInfoVo.nationality_code, ymtInfoVo.nationality_cn, ymtInfoVo.cardType, identtity, ymtInfoVo.flight_number, ymtInfoVo.userPhone);
                                        }
                                    } else {
                                        // A numeric identityType such as 1.0 becomes "1" through
                                        // intValue before it is matched against the card type
                                        // list.
                                        ymtInfoVo.cardType = ("" + ((Double) yst.get("identityType")).intValue());
                                        ymtInfoVo.userName = YmtInfo.getDataByKey(yst, "username");
                                        ymtInfoVo.userPhone = YmtInfo.getDataByKey(yst, "phone");

                                        ymtInfoVo.identity = YmtInfo.getDataByKey(yst, "identity");
                                        String sex = YmtInfo.getDataByKey(yst, "gender");
                                        gridCode = YmtInfo.getDataByKey(yst, "gridCode");
                                        // The gender text is mapped to sex codes "1" and "2"; any
                                        // other value is passed through unchanged and, if
                                        // unmatched, selects the placeholder.
                                        if (AntStringUtils.equal("男", sex)) {
                                            sex = "1";
                                        } else if (AntStringUtils.equal("女", sex)) {
                                            sex = "2";
                                        }
                                        initBaseInfo(ymtInfoVo.userName, sex, "", ymtInfoVo.nationality_code, ymtInfoVo.nationality_cn, ymtInfoVo.cardType, ymtInfoVo.identity, ymtInfoVo.flight_number, ymtInfoVo.userPhone);
                                    }
                                } else {
                                    ToastUtils.showToast(mActivity, "未查询到人员信息，请手动输入证件号去新增人员");
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(mActivity, "解析扫描数据出错");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.show();

    }

    private void toDetailPageByQR(YmtInfo vo, String qrcode, boolean jumpNoInfoPage) {
        Intent intent = new Intent(mActivity, CustomerConfirmActivity.class);
        intent.putExtra("credentials", qrcode);
        intent.putExtra("canEdit", jumpNoInfoPage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ymtInfo", vo);
        intent.putExtras(bundle);
        intent.putExtra("OnlyConfirm", true);
        startActivityForResult(intent, 1001);
    }

    /**
     * 异步线程获取 原辖地信息
     */
    public class GetOriginPlaceTask extends
            AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the form with a non-cancelable loading dialog until onPostExecute dismisses
            // it.
            showLoadingDialog("正在加载数据，请稍等...");
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            dimissLoadingDialog();
            if (vo == null) {
                return;
            }
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<CityNode> cityNodes = Utility.jsonToBeanList(vo.getData(),
                        CityNode.class);
                if (cityNodes != null && cityNodes.size() > 0) {
                    foreignCountyNode.clear();
                    foreignCountyNode.addAll(cityNodes);
                    CityNode cityNode = new CityNode();
                    cityNode.value = "中国";
                    cityNode.detailName = "中国";
                    cityNode.code = "CHN";
                    foreignCountyNode.add(0, cityNode);
                }
            } else {
                vo.getResponseCode();
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... paramt) {
            // Returns null on AppException; onPostExecute then only dismisses the dialog.
            HttpBasicVo vo = null;
            try {
                // 查询方法
                vo = EvaluateBll.getComDbByQueryParam("", "queryOriginPlaceList");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return vo;
        }

    }


    /**
     * 异步线程按证件号码获取 人员信息
     */
    public class GetPopulationTask extends
            AsyncTask<Void, Integer, HttpPageVo> {
        private AppException mException = null;
        private String identityNum;


        public GetPopulationTask(String identityNum) {
            this.identityNum = identityNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在加载数据，请稍等...");
        }

        @Override
        protected void onPostExecute(HttpPageVo vo) {
            dimissLoadingDialog();
            // A null result shows the stored AppException's message, if any, and fills nothing.
            if (vo == null) {
                // 网络或服务器异常
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            List<Map<String, String>> dataInfoList = new ArrayList<>();
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                GsonBuilder builder = new GsonBuilder();
                builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                Gson gson = builder.create();
                dataInfoList = gson.fromJson(vo.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                Map<String, String> data = null;
                // Only the first record is used; an empty or null list leaves the form unchanged.
                if (dataInfoList != null && dataInfoList.size() > 0) {
                    data = dataInfoList.get(0);
                }
                if (data != null) {
                    String userName = data.get("username");
                    String phone = data.get("phone");
                    String identity_num = data.get("identity_num");
                    String identity_type = data.get("identity_type");
                    String sex = data.get("gender");
                    String come_country = data.get("come_country");
                    String goal_flight = data.get("goal_flight");
                    String birthday = data.get("birthday");
                    // An empty gridCode in the record keeps any grid code already set.
                    if (!TextUtils.isEmpty(data.get("gridCode"))) {
                        gridCode = data.get("gridCode");
                    }
                    initBaseInfo(userName, sex, birthday, "", "", identity_type, identity_num, goal_flight, phone);


                }
            }
        }

        @Override
        protected HttpPageVo doInBackground(Void... paramt) {
            HttpPageVo vo = null;
            try {
                // 拼接查询参数
                Map<String, String> params = new HashMap<String, String>();
                // The query parameter is sent as a JSON object with the single key "identity_num".
                params.put("identity_num", identityNum);
                String paramsJson = GSONUtils.objToJson(params);
                // 查询方法
                vo = EvaluateBll.getComDbByQueryParam(paramsJson, "qryYqkeypop");
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return vo;
        }

    }
}
