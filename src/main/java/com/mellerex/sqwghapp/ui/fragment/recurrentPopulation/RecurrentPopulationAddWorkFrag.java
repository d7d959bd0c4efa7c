/*
 * Builds the employment page of a person record. It has two collapsible blocks: basic work facts
 * (job status, labour contract, insurance, form of work, occupation, skill level) and the
 * workplace (name, start date, duty, address, phone). onCreateView inflates the layout, finds each
 * labelled row and the widget inside it, fills the spinners from system-parameter lists, then sets
 * the row labels and hides the required marks; onActivityCreated then adds the phone checks. The
 * host fills the page afterwards through setPopuWorkData (after setmPopulationEntity),
 * setRoomerData or clearJudge, and reads it back with getRecurrent, which turns the spinner text
 * back into codes. A nested task can fetch tag groups off the main thread and draw them into the
 * shared view pager.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ExtTagBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state lives in fields that are filled across lifecycle calls, so the public fill and read
 * methods only work once onCreateView has run.
 */
public class RecurrentPopulationAddWorkFrag extends Fragment {
    /**
     * These Bundle keys are written by newInstance and read back by onCreate, so the two must stay
     * identical.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";
    private static final String ARG_PARAM_STATUS = "status";
    private String mPopulationId; //流动人口编号
    /**
     * The status passed through newInstance; onCreate reads it from the arguments and it is kept
     * for the life of the fragment.
     */
    private int status;
    private View mView;
    private ProgressDialog mProgressDialog;
    private Population mPopuEntity; //人员实体
    /**
     * The host supplies this record through setmPopulationEntity. setPopuWorkData reads it without
     * a null check, so it must be set before that call.
     */
    private RecurrentPopulationDetailVo mPopulationEntity; //人员信息实体
    private ESViewPager mViewPager;//viewpager
    private HttpBasicVo vo;
    private Context mContext;
    private JSONObject otherInfo; //人员标签的json

    //控件变量：各种类型的view
    private ClickToRetractView mRecurrent_work_base_title;
    private View mRecurrent_work_base;

    private ClickToRetractView mRecurrent_work_server_title;
    private View mRecurrent_work_server;

    // 　　下拉框：spinner
    private Spinner mSpinner_status;//就业状况
    private Spinner mSpinner_occupation;//职业
    private Spinner mSpinner_skillLevel;//技能职级
    private Spinner mSpinner_workSituation; //就业形式
    private Spinner mSpinner_duty; //职位职务

    //输入框:editText
    private TextView mTextView_entryDate; //服务本单位起始日期
    private EditText mEditText_serverName; //单位全称
    private EditText mEditText_serverAddress; //详细地址
    private EditText mEditText_serverPhone; //联系电话

    //复选框：checkBox
    private CheckBox mCheckBox_laborContract; //是否有劳动合同
    private CheckBox mCheckBox_isInsured; //是否参保

    //其他view
    private ImageView mImageView_entryDate; //服务本单位起始日期图标

    //view - 每一行
    private View mRecurrent_work_status; //就业状况
    private View mRecurrent_work_laborContract;//是否有劳动合同
    private View mRecurrent_work_isInsured; //是否参保
    private View mRecurrent_work_workSituation; //就业形式
    private View mRecurrent_work_occupation; //职业
    private View mRecurrent_work_skillLevel; //技能职级
    private View mRecurrent_work_serverName; //单位全称
    private View mRecurrent_work_duty; //职位职务
    private View mRecurrent_work_entryDate; //服务本单位起始日期
    private View mRecurrent_work_serverAddress; //详细地址
    private View mRecurrent_work_serverPhone; //联系电话

    /**
     * Created in onCreate with the loading drawable as its placeholder bitmap.
     */
    private BitmapManager mBitmapManager = null;
    private String headImgPath;
    private ImageView mPopu_base_head_photo_img; //头像

    //选择项
    private List<SelectionItem> mWorkStatus_ListItem;
    private List<SelectionItem> mWorkSituation_ListItem;
    private List<SelectionItem> mOccupation_ListItem;
    private List<SelectionItem> mSkillLevel_ListItem;
    private List<SelectionItem> mDuty_ListItem;

    //时间选择器
    private DatePickerDialog mDialog;
    /**
     * Recreated on every showDialog call, so the picker always opens at the current date.
     */
    private Calendar mCalendar;

    public void setmPopulationEntity(RecurrentPopulationDetailVo mPopulationEntity) {
        this.mPopulationEntity = mPopulationEntity;
    }

    /**
     * Stores the id and status in the argument Bundle rather than in fields, so the framework can
     * restore them when it recreates the fragment; onCreate reads them back.
     */
    public static RecurrentPopulationAddWorkFrag newInstance(String param1, int param2) {
        RecurrentPopulationAddWorkFrag fragment = new RecurrentPopulationAddWorkFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, param1);
        args.putInt(ARG_PARAM_STATUS, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPopuEntity = new Population();
        // The hosting activity serves as the context for resources, spinner adapters and dialogs,
        // so onCreate must run while the fragment is attached.
        mContext = getActivity();
        // Arguments are absent when the fragment is built without newInstance; mPopulationId then
        // stays null and status stays 0.
        if (getArguments() != null) {
            mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
            status = getArguments().getInt(ARG_PARAM_STATUS);
        }
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_recurrentpopulation_add_work, container, false);
        // The order matters: initView must first find the row views, because initNameData and
        // initViewSign only work through those row fields.
        initView(); //初始化界面
        initNameData(); //初始化界面名字
        initViewSign(); //初始化界面标志\非必填标志
        return mView;
    }

    /**
     * 监听电话号码输入
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, whose initEditText call has already assigned
        // mEditText_serverPhone, so the field is not null here.
        mEditText_serverPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Editing clears any earlier hint; the format is checked when the field loses focus.
                mEditText_serverPhone.setError(null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // The check runs only when focus leaves the field and the field is not empty, so a blank
        // phone is allowed. A bad number only gets an error hint; getRecurrent still returns it as
        // typed.
        mEditText_serverPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phone = mEditText_serverPhone.getText().toString();
                if (!hasFocus && !StringUtils.isEmpty(phone) && !UIHelper.isPhoneNO(phone)) {//判断手机号
                    mEditText_serverPhone.setError("请输入正确格式的手机号码，\n例如，13800000000");
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        //实例化每个部分的整体
        mRecurrent_work_base_title = (ClickToRetractView) mView.findViewById(R.id.recurrent_work_base_title);
        mRecurrent_work_base = mView.findViewById(R.id.recurrent_work_base);
        mRecurrent_work_base_title.setTitle("基本信息");
        mRecurrent_work_base_title.setViewGroup((ViewGroup) mRecurrent_work_base);

        mRecurrent_work_server_title = (ClickToRetractView) mView.findViewById(R.id.recurrent_work_server_title);
        mRecurrent_work_server = mView.findViewById(R.id.recurrent_work_server);
        mRecurrent_work_server_title.setTitle("服务处所");
        mRecurrent_work_server_title.setViewGroup((ViewGroup) mRecurrent_work_server);

        //基本信息
        mRecurrent_work_status = mView.findViewById(R.id.recurrent_work_add_status);//就业状况
        mRecurrent_work_laborContract = mView.findViewById(R.id.recurrent_work_add_laborcontract);//是否有劳动合同
        mRecurrent_work_isInsured = mView.findViewById(R.id.recurrent_work_add_isinsured);//是否参保
        mRecurrent_work_workSituation = mView.findViewById(R.id.recurrent_work_add_worksituation); //就业形式
        mRecurrent_work_occupation = mView.findViewById(R.id.recurrent_work_add_occupation); //职业
        mRecurrent_work_skillLevel = mView.findViewById(R.id.recurrent_work_add_skilllevel); //技能职级

        //服务处所
        mRecurrent_work_serverName = mView.findViewById(R.id.recurrent_work_add_servername); //单位全称
        mRecurrent_work_entryDate = mView.findViewById(R.id.recurrent_work_add_entrydate); //服务本单位起始日期
        mRecurrent_work_serverAddress = mView.findViewById(R.id.recurrent_work_add_serveraddress); //详细地址
        mRecurrent_work_duty = mView.findViewById(R.id.recurrent_work_add_duty); //职位职务
        mRecurrent_work_serverPhone = mView.findViewById(R.id.recurrent_work_add_serverphone); //联系电话

        //初始化输入框：显示数据(editText,checkbox)
        initEditText();
        //初始化spinner
        initSpinner();
        //获取头像
        mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);// 头像

    }

    /**
     * 初始化spinner
     */
    private void initSpinner() {

        //获取选择项
        mWorkStatus_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("work_status"); //就业状况
        mWorkSituation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("work_situation"); //就业形式
        mOccupation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("occupation_type"); //职业
        mSkillLevel_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("work_skill_level"); //技能职级
        mDuty_ListItem = SysParamDao.getInstance().getParamListByCode("duty"); //职务
        // The placeholder goes in at index 0 with an empty code. The duty adapter at 261 is then
        // built with 0 passed as its default position.
        mDuty_ListItem.add(0, new SelectionItem("", "请选择", ""));

        //获取spinner
        mSpinner_status = (Spinner) mRecurrent_work_status.findViewById(R.id.item_spinner); // 就业状况
        mSpinner_workSituation = (Spinner) mRecurrent_work_workSituation.findViewById(R.id.item_spinner); //就业形式
        mSpinner_occupation = (Spinner) mRecurrent_work_occupation.findViewById(R.id.item_spinner); //职业
        mSpinner_skillLevel = (Spinner) mRecurrent_work_skillLevel.findViewById(R.id.item_spinner); //技能职级
        mSpinner_duty = (Spinner) mRecurrent_work_duty.findViewById(R.id.item_spinner); //职务

        //Spinner适配器
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_status, mWorkStatus_ListItem, mContext, false);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_workSituation, mWorkSituation_ListItem, mContext, false);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_occupation, mOccupation_ListItem, mContext, false);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_skillLevel, mSkillLevel_ListItem, mContext, false);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_duty, mDuty_ListItem, mContext, 0);//设置默认显示内容
    }

    /**
     * 初始化输入框:editText
     */
    private void initEditText() {
        mEditText_serverName = (EditText) mRecurrent_work_serverName.findViewById(R.id.item_content); //公司名称
        mEditText_serverAddress = (EditText) mRecurrent_work_serverAddress.findViewById(R.id.item_content); //公司地址
        mEditText_serverPhone = (EditText) mRecurrent_work_serverPhone.findViewById(R.id.item_content); //公司电话
        mCheckBox_laborContract = (CheckBox) mRecurrent_work_laborContract.findViewById(R.id.item_singlecheck); // 劳动合同
        mCheckBox_isInsured = (CheckBox) mRecurrent_work_isInsured.findViewById(R.id.item_singlecheck); //参保状况
        mTextView_entryDate = (TextView) mRecurrent_work_entryDate.findViewById(R.id.item_content); //进入公司时间
        mImageView_entryDate = (ImageView) mRecurrent_work_entryDate.findViewById(R.id.item_img); //进入公司时间选择器,图标
        mImageView_entryDate.setImageResource(R.drawable.ic_calendar);
        // A right padding of 10 pixels keeps the date text clear of the calendar icon in the same
        // row.
        mTextView_entryDate.setPadding(0, 0, 10, 0);// 设置日期文本框右侧内边距
        //选择日期
        mImageView_entryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row itself is passed so that onDateSet can check which row opened the
                // picker.
                showDialog(mRecurrent_work_entryDate); //显示日期选择器
            }
        });


    }

    /**
     * 初始化界面名字
     */
    private void initNameData() {
        // Labels are set in code rather than in the shared row layout, so one row layout serves
        // every field.
        setViewNameConfig(mRecurrent_work_status, "就业状况");
        setViewNameConfig(mRecurrent_work_laborContract, "劳动合同");
        setViewNameConfig(mRecurrent_work_isInsured, "是否参保");
        setViewNameConfig(mRecurrent_work_workSituation, "就业形式");
        setViewNameConfig(mRecurrent_work_occupation, "职业");
        setViewNameConfig(mRecurrent_work_skillLevel, "技术等级（职称）");
        setViewNameConfig(mRecurrent_work_serverName, "单位全称");
        setViewNameConfig(mRecurrent_work_entryDate, "服务本单位起始日期");
        setViewNameConfig(mRecurrent_work_duty, "职务");
        setViewNameConfig(mRecurrent_work_serverAddress, "详细地址");
        setViewNameConfig(mRecurrent_work_serverPhone, "联系电话");
    }

    /**
     * 初始化界面标志 ,全部为非必填
     */
    private void initViewSign() {
        // Hides the required marker on all eleven rows, matching the fact that judgeDate accepts
        // any input.
        UIHelper.setViewSignInvisible(mRecurrent_work_status);
        UIHelper.setViewSignInvisible(mRecurrent_work_laborContract);
        UIHelper.setViewSignInvisible(mRecurrent_work_isInsured);
        UIHelper.setViewSignInvisible(mRecurrent_work_workSituation);
        UIHelper.setViewSignInvisible(mRecurrent_work_occupation);
        UIHelper.setViewSignInvisible(mRecurrent_work_skillLevel);
        UIHelper.setViewSignInvisible(mRecurrent_work_serverName);
        UIHelper.setViewSignInvisible(mRecurrent_work_entryDate);
        UIHelper.setViewSignInvisible(mRecurrent_work_duty);
        UIHelper.setViewSignInvisible(mRecurrent_work_serverAddress);
        UIHelper.setViewSignInvisible(mRecurrent_work_serverPhone);


    }

    /**
     * 获取本页数据
     *
     * @return
     */
    public Map<String, String> getRecurrent() {
        // When no call throws, the result always holds the same eleven keys, with "" standing for
        // no value.
        Map<String, String> map = new HashMap<String, String>();

        //object工作情况
        //就业状况
        SelectionItem i = SysParamDao.getInstance().getCodeByValue("work_status", mSpinner_status.getSelectedItem().toString());
        if (i != null) {
            map.put("workStatus", i.getCode());
        } else {
            map.put("workStatus", "");
        }

        //就业形式
        i = SysParamDao.getInstance().getCodeByValue("work_situation", mSpinner_workSituation.getSelectedItem().toString());
        if (i != null) {
            map.put("workSituation", i.getCode());
        } else {
            map.put("workSituation", "");
        }

        //职业
        i = SysParamDao.getInstance().getCodeByValue("occupation_type", mSpinner_occupation.getSelectedItem().toString());
        if (i != null) {
            map.put("occupation", i.getCode());
        } else {
            map.put("occupation", "");
        }

        //技能职级
        i = SysParamDao.getInstance().getCodeByValue("work_skill_level", mSpinner_skillLevel.getSelectedItem().toString());
        if (i != null) {
            map.put("skillLevel", i.getCode());
        } else {
            map.put("skillLevel", "");
        }

        //职务
        i = SysParamDao.getInstance().getCodeByValue("duty", mSpinner_duty.getSelectedItem().toString());
        if (i != null) {
            map.put("duty", i.getCode());
        } else {
            map.put("duty", "");
        }

        //是否有劳动合同
        map.put("laborContract", mCheckBox_laborContract.isChecked() ? "1" : "0");
        //是否参保
        map.put("isInsured", mCheckBox_isInsured.isChecked() ? "1" : "0");

        //服务处所
        //单位名称
        if (!StringUtils.isEmpty(mEditText_serverName.getText().toString())) {
            map.put("service_location", mEditText_serverName.getText().toString());
        } else {
            map.put("service_location", "");
        }
        //进入本公司时间
        if (!StringUtils.isEmpty(mTextView_entryDate.getText().toString())) {
            // The date is taken as displayed. The picker writes unpadded parts, while the employee
            // declaration path writes yyyy-MM-dd, so the format depends on which path filled the
            // field.
            map.put("entryDate", mTextView_entryDate.getText().toString());
        } else {
            map.put("entryDate", "");
        }
        //单位地址
        if (!StringUtils.isEmpty(mEditText_serverAddress.getText().toString())) {
            map.put("servicePlaceAddress", mEditText_serverAddress.getText().toString());
        } else {
            map.put("servicePlaceAddress", "");
        }
        //电话
        if (!StringUtils.isEmpty(mEditText_serverPhone.getText().toString())) {
            map.put("servicePlacePhone", mEditText_serverPhone.getText().toString());
        } else {
            map.put("servicePlacePhone", "");
        }

        return map;
    }


    /**
     * 设置名字
     *
     * @param view
     * @param viewName
     */
    private void setViewNameConfig(View view, String viewName) {
        TextView name = (TextView) view.findViewById(R.id.item_name);
        // A null or empty name leaves whatever text the row layout already had.
        if (!StringUtils.isEmpty(viewName)) {
            name.setText(viewName);
        }
    }

    /**
     * 给本页面设置数据值
     */
    public void setPopuWorkData() {
        //设置 是否有劳动合同、是否参保
        if (mPopulationEntity.getLaborContract() != null) {
            // Only "1" checks the box and any other non-null value unchecks it; a null value
            // leaves the current state untouched.
            mCheckBox_laborContract.setChecked(mPopulationEntity.getLaborContract().equals("1") ? true : false);
        }
        if (mPopulationEntity.getIsInsured() != null) {
            mCheckBox_isInsured.setChecked(mPopulationEntity.getIsInsured().equals("1") ? true : false);
        }

        /**
         * 设置选择框选择数据
         */
        //就业状况
        if (mPopulationEntity.getWorkStatus() != null) {
            // Selection goes by code against the same list the adapter was built from, so the call
            // must come after initSpinner and any clearJudge. A null code leaves the spinner where
            // it is.
            UIHelper.setSpinnerSelectionByCode(mSpinner_status, mWorkStatus_ListItem, mPopulationEntity.getWorkStatus());
        }
        //就业形式
        if (mPopulationEntity.getWorkSituation() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_workSituation, mWorkSituation_ListItem, mPopulationEntity.getWorkSituation());
        }
        //技能职级
        if (mPopulationEntity.getSkillLevel() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_skillLevel, mSkillLevel_ListItem, mPopulationEntity.getSkillLevel());
        }
        //职务职位
        if (mPopulationEntity.getDuty() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_duty, mDuty_ListItem, mPopulationEntity.getDuty());
        }
        //职业
        if (mPopulationEntity.getOccupation() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_occupation, mOccupation_ListItem, mPopulationEntity.getOccupation());
        }

        /**
         * 文本框
         */
        //单位全称
        if (!StringUtils.isEmpty(mPopulationEntity.getService_location())) {
            // Empty values are skipped, so loading a record never clears text that is already in a
            // field.
            setTextContent(mRecurrent_work_serverName, mPopulationEntity.getService_location());
        }
        //服务本单位开始时间
        if (!StringUtils.isEmpty(mPopulationEntity.getEntryDate())) {
            setTextContent(mRecurrent_work_entryDate, mPopulationEntity.getEntryDate());

        }
        //详细地址
        if (!StringUtils.isEmpty(mPopulationEntity.getServicePlaceAddress())) {
            setTextContent(mRecurrent_work_serverAddress, mPopulationEntity.getServicePlaceAddress());
        }
        //联系电话
        if (!StringUtils.isEmpty(mPopulationEntity.getServicePlacePhone())) {
            setTextContent(mRecurrent_work_serverPhone, mPopulationEntity.getServicePlacePhone());
        }
    }

    /**
     * 设置文字内容
     *
     * @param view
     * @param viewContent
     */
    private void setTextContent(View view, String viewContent) {
        // Also works for the EditText rows, since EditText extends TextView.
        TextView text = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(viewContent)) {
            text.setText(viewContent);
        }
    }


    /**
     * 租住申报数据
     *
     * @param model
     */
    public void setRoomerData(RoomerDeclarationVo model) {
        // Java picks this overload or the EmployeeDeclarationVo one by the argument's static type.
        // From a rental declaration only the work unit is copied.
        setTextContent(mRecurrent_work_serverName,model.getWorkUnit());

    }


    /**
     * 务工信息数据
     *
     * @param model
     */
    public void setRoomerData(EmployeeDeclarationVo model) {
        // Fills three of the workplace fields. setTextContent skips empty values, so those fields
        // keep their current text.
        setTextContent(mRecurrent_work_serverName,model.getWorkUnit());
        setTextContent(mRecurrent_work_serverAddress,model.getUnitAddress());
        // Formats the check-in time as zero-padded year-month-day before it is written into the
        // date row.
        setTextContent(mRecurrent_work_entryDate, DateUtils.format(model.getCheckInTime(), "yyyy-MM-dd"));
    }

    //为各下拉框添加“请选择”默认项
    public void clearJudge() {
        // Each call inserts another placeholder at index 0 of the shared lists. The adapters are
        // then rebuilt with 0 passed as the default position, which replaces any earlier
        // selection. Duty is left out because initSpinner already gave it a placeholder.
        mWorkStatus_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mWorkSituation_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mOccupation_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mSkillLevel_ListItem.add(0, new SelectionItem("", "请选择", ""));

        //设置默认选择值
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_status, mWorkStatus_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_workSituation, mWorkSituation_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_occupation, mOccupation_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_skillLevel, mSkillLevel_ListItem, mContext, 0);
    }

    /**
     * 服务本单位起始日期显示DatePicker
     */
    private void showDialog(final View v) {

        mDialog = null;
        mCalendar = Calendar.getInstance();
        // onDateSet runs on the main thread, and only after the user confirms a date.
        mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //判断点击的是哪个日期选择按钮
                if (v == mRecurrent_work_entryDate) {
                    // monthOfYear counts from zero, so 1 is added, and no part is padded: the
                    // fifth day of March gives year + "-3-5".
                    setTextContent(mRecurrent_work_entryDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        mDialog.setTitle("设置年份");
        mDialog.show();
    }

    /**
     * 本页数据无需校验，始终返回true
     */
    public boolean judgeDate() {
        return true;
    }

    // =================================标签组填充====================
    private class TagGetAsyObject extends AsyncTask<String, ProgressDialog, List<ExtTagGroupVo>> {

        //创建线程的一些初始化
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the shared field so that onPostExecute, which runs later on
            // the main thread, can dismiss it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在处理");
            mProgressDialog.show();
        }

        /**
         * 更新用户界面进度条
         */
        @Override
        protected void onProgressUpdate(ProgressDialog... values) {
            super.onProgressUpdate(values);
        }

        /**
         * 后台处理
         */
        @Override
        protected List<ExtTagGroupVo> doInBackground(String... params) {
            try {
                // Both params[0] and params[1] must be supplied; with fewer, the array access
                // throws before any request is made. The local vo hides the field of the same
                // name.
                HttpBasicVo vo = ExtTagBLL.getTagInfoByID(params[0], params[1]);
                int code = vo.getResponseCode();
                if (code == HttpBasicVo.SUCCESS) {
                    String rdata = vo.getData();
                    // The date pattern tells Gson how date text in the reply is laid out. The
                    // anonymous TypeToken subclass keeps the generic List element type, which a
                    // plain class literal would lose.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    return gson.fromJson(rdata,new TypeToken<List<ExtTagGroupVo>>() { }.getType());
                }
                // Any response code other than SUCCESS gives null, just as an AppException does
                // after its stack trace is printed.
                return null;
            } catch (AppException e1) {
                e1.printStackTrace();
            }
            return null;
        }


        /**
         * 后台线程处理完成后执行
         */
        @Override
        protected void onPostExecute(List<ExtTagGroupVo> result) {
            // 数据处理完成后进程关闭
            mProgressDialog.dismiss();
            // The dialog is dismissed before this check, so it closes even when the fetch failed.
            if (result == null) {
                return;
            }
            // Draws the groups into the shared view pager, using the fragment's context.
            ExtTagGroupVo.fillView(result, mViewPager, mContext);
        }

    }

}
