/*
 * Shows a form for adding or editing a person who accompanies a registered person: ID card type,
 * sex, ID number, name and relation to the form filler. When the intent extra "type" is "0", the
 * fields are prefilled from the serialized "person" extra. Typing a 15- or 18-character ID number
 * picks the sex from its gender digit. Confirming copies the inputs into paramMap and the
 * SbssRecFollowVo, then returns the vo to the caller with code 1001. A result carrying
 * EventCollectActivity's code instead runs addPopulation, which inserts the record over the
 * network or, when offline, writes local rows plus a sync record.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssForeignerDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecurrentPopulationDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.SbssRecFollowVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增流动人口跟随人口
 */
public class SbssFollowPopulationAddActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Inner widgets found through the shared child ids of reusable row layouts (item_spinner,
     * item_content); each comes from one of the row views below.
     */
    private Spinner mId_card_type;
    private Spinner mSex;
    private EditText mIdNumber;
    private EditText mName;
    private Spinner mSbss_relation;
    private Button bt_sure;
    private Context mContext;

    /**
     * Row containers; besides the input widget, each holds an item_name label and an item_sign
     * marker, used by setViewNameConfig and setInvisibleSign.
     */
    private View mSbss_id_card_type;
    private View mSbss_sex;
    private View mSbss_idnumber;
    private View mSbss_name;
    private View mRelation;

    /**
     * Login type read from default preferences in onCreate; addPopulation compares it with the
     * offline constant to choose a network or local insert.
     */
    private String mLogin_type;
    /**
     * A new random id is made on each confirm; the offline insert reuses it as the population row
     * id and as population_id of the child rows.
     */
    private String mPopuId;
    private ImageView mIdNumber_ImageView;

    private Calendar mCalendar;
    private DatePickerDialog mDialog;

    /**
     * Loaded from SysParamDao in initSpinner; spinner positions match list indexes, which
     * onActivityResult relies on when it calls setSelection(i).
     */
    private List<SelectionItem> mSbss_sex_listItem;
    private List<SelectionItem> mSbss_relation_listItem;
    private List<SelectionItem> mSbss_id_card_type_listItem;

    /**
     * Collects request fields; sent as JSON to EvaluateBll.insertData online, or stored as the
     * sync record's param offline.
     */
    Map<String, String> paramMap = new HashMap<>();
    /**
     * Returned to the caller on confirm instead of RESULT_OK, so the caller can tell a filled form
     * from the insert paths that use RESULT_OK.
     */
    private static final int RESULT_ADD = 1001;//页面返回码

    /**
     * Set from the intent in edit mode ("type" "0"); otherwise created in getEditTextData when the
     * user confirms.
     */
    private SbssRecFollowVo mSbssRecFollowVo;//页面填表后的信息

    /**
     * "0" means prefill from the "person" extra; "1" means getEditTextData gives the vo a fresh
     * random id.
     */
    private String mType;

    private SysUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_follow_population_add);
        mContext = this;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to an empty string when unset; that differs from the offline constant, so
        // addPopulation then takes the network branch.
        mLogin_type = settings.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        AppContext ac = (AppContext) getApplication();
        user = ac.getLoginInfo();
        mType = getIntent().getStringExtra("type");
        if (!StringUtils.isEmpty(mType) && mType.equals("0")) {
            mSbssRecFollowVo = (SbssRecFollowVo) getIntent().getSerializableExtra("person");
        }
        // Order matters: initView finds the widgets the next two calls use, and initSpinner must
        // fill the sex and relation lists before initNameData selects prefilled values in them.
        initView();
        initSpinner();
        initNameData();
        mIdNumber_ImageView.setOnClickListener(this);
        // Caps input at 18 characters, the length of the longer ID form the watcher parses.
        mIdNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)});
        mIdNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据身份证号的性别位自动选择性别
                String yearSubS = "";
                String monthSubS = "";
                String daySubS = "";
                char sexSubC = '0';
                int reg = 0;
                // 15-character form: indexes 6-11 hold YYMMDD and index 14 holds the gender digit;
                // any non-digit there stops the watcher.
                if (s.length() == 15) {
                    for (int i = 6; i < 12; i++) {
                        char c = s.charAt(i);
                        reg = c - '0';
                        if (reg >= 0 && reg <= 9) {
                        } else {
                            return;
                        }
                    }
                    sexSubC = s.charAt(14);
                    reg = sexSubC - '0';
                    if (reg >= 0 && reg <= 9) {
                    } else {
                        return;
                    }
                    // Rejects a month tens digit above 1, a day tens digit above 3, a month above
                    // 12 and a day above 31. The empty branch only skips the sex selection.
                    if (s.charAt(8) > '1' || s.charAt(10) > '3' || (s.charAt(8) == '1' && s.charAt(9) > '2') || (s.charAt(10) == '3' && s.charAt(11) > '1')) {
                    } else {
                        yearSubS = s.subSequence(6, 8).toString();
                        monthSubS = s.subSequence(8, 10).toString();
                        daySubS = s.subSequence(10, 12).toString();

                        // Odd gender digit selects "男", even selects "女"; e.g. '7' gives 7 & 1 =
                        // 1, so "男".
                        if ((reg & 1) == 1) {
                            UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "男");
                        } else {
                            UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "女");
                        }
                    }
                } else if (s.length() == 18) {
                    // 18-character form: indexes 6-13 hold YYYYMMDD and index 16 holds the gender
                    // digit. An ID whose digits at 10-13 are 0307 passes the check below, and a
                    // '4' at index 16 selects "女".
                    for (int i = 6; i < 14; i++) {
                        char c = s.charAt(i);
                        reg = c - '0';
                        if (reg >= 0 && reg <= 9) {
                        } else {
                            return;
                        }
                    }
                    sexSubC = s.charAt(16);
                    reg = sexSubC - '0';
                    if (reg >= 0 && reg <= 9) {
                    } else {
                        return;
                    }
                    // Same month/day range check as the 15-character branch, shifted two places
                    // because the year has four digits.
                    if (s.charAt(10) > '1' || s.charAt(12) > '3' || (s.charAt(10) == '1' && s.charAt(11) > '2') || (s.charAt(12) == '3' && s.charAt(13) > '1')) {
                        return;
                    } else {
                        yearSubS = s.subSequence(6, 10).toString();
                        monthSubS = s.subSequence(10, 12).toString();
                        daySubS = s.subSequence(12, 14).toString();
                        if ((reg & 1) == 1) {
                            UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "男");
                        } else {
                            UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "女");
                        }
                    }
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
     * Each row layout is included several times with the same child ids, so every lookup is scoped
     * to its row view rather than the activity.
     */
    private void initView() {

        mSbss_id_card_type = findViewById(R.id.sbss_popu_add_id_card_type);
        mId_card_type = (Spinner) mSbss_id_card_type.findViewById(R.id.item_spinner);

        mSbss_sex = findViewById(R.id.sbss_popu_add_sex);
        mSex = (Spinner) mSbss_sex.findViewById(R.id.item_spinner);

        mSbss_idnumber = findViewById(R.id.sbss_popu_add_idnumber);
        mIdNumber = (EditText) mSbss_idnumber.findViewById(R.id.item_content);
        // The visible-password variation shows the text plainly while still accepting letters,
        // such as a trailing X in an ID number.
        mIdNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mIdNumber_ImageView = (ImageView) mSbss_idnumber.findViewById(R.id.item_img);
        // The scan icon is hidden; when ID_NUMBER_SCAN_FLAG is off, it is also disabled.
        mIdNumber_ImageView.setVisibility(View.GONE);
        mIdNumber_ImageView.setImageResource(R.drawable.frag_home_scan_click);
        if (!AppConfig.ID_NUMBER_SCAN_FLAG)
            mIdNumber_ImageView.setEnabled(false);
        mSbss_name = findViewById(R.id.sbss_popu_add_name);
        mName = (EditText) mSbss_name.findViewById(R.id.item_content);

        mRelation = findViewById(R.id.sbss_popu_add_relation);
        mSbss_relation = (Spinner) mRelation.findViewById(R.id.item_spinner);


        bt_sure = (Button) findViewById(R.id.sbss_add_follower_sure_btn);
        bt_sure.setOnClickListener(this);

        // Hides the marker in each row; INVISIBLE keeps its space, so the rows stay aligned.
        setInvisibleSign(mSbss_id_card_type);
        setInvisibleSign(mSbss_sex);
        setInvisibleSign(mSbss_name);
        setInvisibleSign(mSbss_idnumber);
        setInvisibleSign(mRelation);
    }

    private void initSpinner() {
        mSbss_sex_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
        mSbss_relation_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("relation");
        mSbss_id_card_type_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_card_type");
        // Fallback when no relation parameters are stored. After these adds, the order is 请选择
        // (-1), 子女 (01), 亲友 (02), and its codes match the "01"/"02" used in initNameData and
        // getEditTextData.
        if(mSbss_relation_listItem.size() == 0){
            SelectionItem selectionItem1 = new SelectionItem("1","子女","01");
            SelectionItem selectionItem2 = new SelectionItem("2","亲友","02");
            mSbss_relation_listItem.add(selectionItem1);
            mSbss_relation_listItem.add(selectionItem2);
            mSbss_relation_listItem.add(0,new SelectionItem("-1","请选择","-1"));
        }
        UIHelper.setSpinnerAdaterGravatyRight(mId_card_type, mSbss_id_card_type_listItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSex, mSbss_sex_listItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSbss_relation, mSbss_relation_listItem, mContext, 0);
    }

    /**
     * Sets every row label, then in edit mode copies the vo into the fields. Sex "01" selects the
     * item with code "man", and any other value selects "woman". Relation "01" selects code "01",
     * and any other value, null included, selects "02".
     */
    private void initNameData() {
        setViewNameConfig(mSbss_idnumber, "公民身份证号或出生日期");
        setViewNameConfig(mSbss_name, "姓名");
        setViewNameConfig(mSbss_sex, "性别");
        setViewNameConfig(mRelation, "与填表人关系");
        setViewNameConfig(mSbss_id_card_type, "证件类型");
        if (!StringUtils.isEmpty(mType) && mType.equals("0")) {
            UIHelper.setViewContent(mIdNumber, mSbssRecFollowVo.getId_number());
            UIHelper.setViewContent(mSbss_name, mSbssRecFollowVo.getName());
            List<SelectionItem> paramListByCode = SysParamDao.getInstance().getParamListByCode("sex");
            if ("01".equals(mSbssRecFollowVo.getSex())) {
                UIHelper.setSpinnerSelectionByCode(mSex, mSbss_sex_listItem, "man");
            } else {
                UIHelper.setSpinnerSelectionByCode(mSex, mSbss_sex_listItem, "woman");
            }
            if ("01".equals(mSbssRecFollowVo.getRelation())) {
                UIHelper.setSpinnerSelectionByCode(mSbss_relation, mSbss_relation_listItem, "01");
            } else {
                UIHelper.setSpinnerSelectionByCode(mSbss_relation, mSbss_relation_listItem, "02");
            }

        }
    }

    /**
     * A null name leaves the label's layout text unchanged.
     */
    private void setViewNameConfig(View view, String name) {
        TextView textView = (TextView) view.findViewById(R.id.item_name);
        if (name != null) {
            textView.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // The scan icon starts ARecognize with request code 1; the answer comes back through
        // onActivityResult. The confirm button runs judgeData first and collects data only when it
        // returns true.
        switch (v.getId()) {
            case R.id.item_img:
                Intent intent1 = new Intent(mContext, ARecognize.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.sbss_add_follower_sure_btn://确定
                if (!judgeData())
                    return;
                getEditTextData();
                break;
        }
    }

    /**
     * 获取页面输入的数据
     */
    private void getEditTextData() {
        /** 本人Id*/
        mPopuId = UUIDUtil.getRandomUUID();
        paramMap.put("id", mPopuId);
        /**性别*/
        if (SysParamDao.getInstance().getCodeByValue("sex", mSex.getSelectedItem().toString()) == null) {
        } else {
            paramMap.put("sex", SysParamDao.getInstance().getCodeByValue("sex", mSex.getSelectedItem().toString()).getCode());
        }
        /**身份证号*/
        paramMap.put("id_number", mIdNumber.getText().toString());
        /**姓名*/
        paramMap.put("name", mName.getText().toString());

        // The name is stored under both "name" and "NAME" keys of paramMap.
        paramMap.put("NAME", mName.getText().toString());

        /**审核状态*/
        paramMap.put("checkStatus", "1");
        /**处理状态*/
        paramMap.put("handle_status", "3");
        /**创建人*/
        paramMap.put("creator", user.getId());

        if (mSbssRecFollowVo == null) {
            mSbssRecFollowVo = new SbssRecFollowVo();
        }
        mSbssRecFollowVo.setId_number(mIdNumber.getText().toString());
        mSbssRecFollowVo.setName(mName.getText().toString());
        // Only type "1" gets a new id; in edit mode the id carried in the passed-in vo is kept.
        if(!StringUtils.isEmpty(mType) && mType.equals("1")){
            mSbssRecFollowVo.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
        }
        // Code "man" becomes "01" and any other code becomes "02". With no match, the vo keeps its
        // previous sex, the prefilled one in edit mode.
        if (SysParamDao.getInstance().getCodeByValue("sex", mSex.getSelectedItem().toString()) == null) {
        } else {
            if ("man".equals(SysParamDao.getInstance().getCodeByValue("sex", mSex.getSelectedItem().toString()).getCode())) {
                mSbssRecFollowVo.setSex("01");
            } else {
                mSbssRecFollowVo.setSex("02");
            }
        }
        SelectionItem selectedItem = (SelectionItem) mSbss_relation.getSelectedItem();
        // Only code "01" becomes "01"; every other choice, the 请选择 placeholder "-1" included,
        // becomes "02".
        if("01".equals(((SelectionItem)mSbss_relation.getSelectedItem()).getCode())){
            mSbssRecFollowVo.setRelation("01");
        }else {
            mSbssRecFollowVo.setRelation("02");
        }
        // The ID card type is set only when the shown text resolves to a parameter; otherwise the
        // vo keeps its earlier value.
        SelectionItem codeByValue = SysParamDao.getInstance().getCodeByValue("id_card_type", mId_card_type.getSelectedItem().toString());
        if (codeByValue != null) {
            mSbssRecFollowVo.setId_card_type(codeByValue.getCode());
        }

        // Reuses the launching intent, so its original extras go back to the caller along with the
        // updated "person", which replaces the old one.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("person",mSbssRecFollowVo);
        intent.putExtras(bundle);
        setResult(RESULT_ADD, intent);
        finish();
    }

    /**
     * Inserts the person. When online, it posts paramMap to the server. When offline, it saves
     * local rows and a sync record that holds the same JSON and query code for a later upload.
     */
    private void addPopulation() {
        //联网新增
        if (!(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type))) {

            // working() runs the insert and reports through sendMessage(true/false);
            // workSucessed() then shows the outcome and closes the screen on success.
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;
                String queryCode = "";

                @Override
                protected void working() {
                    try {
                        // population_type picks the server query code. Migrant and overseas
                        // records also get a fresh f_id, and any other value leaves queryCode
                        // empty.
                        String population_type = paramMap.get("population_type");
                        if (population_type.equals("resident_population")) {

                            queryCode = "sbssInsPopRegis";

                        } else if (population_type.equals("migrant_population")) {

                            queryCode = "sbssInsPopRec";
                            paramMap.put("f_id", UUIDUtil.getUUID());

                        } else if (population_type.equals("overseas_personnel")) {

                            queryCode = "sbssInsPopFor";
                            paramMap.put("f_id", UUIDUtil.getUUID());

                        }
                        vo = EvaluateBll.insertData(GSONUtils.objToJson(paramMap), queryCode);
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // A null vo shows a generic failure toast.
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "请求失败");
                        return;
                    }
                    // On success, returns RESULT_OK and closes; otherwise it shows the server's
                    // description and keeps the form open so the user can retry.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "新增成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(mContext, vo.getResponseDesc());
                    }
                }

            }.show();
        } else {
            // Offline branch: builds the base population row with id mPopuId and the current user
            // as creator and updater.
            String population_type = paramMap.get("population_type");

            SbssPopulationForm spf = new SbssPopulationForm();

            spf.setId(mPopuId);
            //性别
            if (SysParamDao.getInstance().getCodeByValue("sex", mSex.getSelectedItem().toString()) == null) {
            } else {
                spf.setSex(SysParamDao.getInstance().getCodeByValue("sex", mSex.getSelectedItem().toString()).getCode());
            }
            //身份证号
            spf.setId_number(mIdNumber.getText().toString());
            //身份证号
            spf.setId_number(mIdNumber.getText().toString());
            //姓名
            spf.setName(mName.getText().toString());
            //创建人
            spf.setCreator(user.getId());
            //审核状态
            spf.setCheck_status("1");
            //处理状态
            spf.setHandle_status("3");

            spf.setStatus("1");
            spf.setUpdateUser(user.getId());
            spf.setUpdateTime(new Date());
            spf.setCheck_time(new Date());
            spf.setCreateTime(new Date());

            // A migrant or overseas person also gets a child row linked by population_id, written
            // before the base row.
            if (population_type.equals("migrant_population")) {
                SbssRecurrentPopulationForm srp = new SbssRecurrentPopulationForm();
                srp.setId(UUIDUtil.getRandomUUID().toString());
                srp.setPopulation_id(mPopuId);
                srp.setStatus("1");
                srp.setCreator(user.getId());
                srp.setUpdateUser(user.getId());
                srp.setCreateTime(new Date());
                srp.setUpdateTime(new Date());
                SbssRecurrentPopulationDao.getInstance().addSbssRecurrentPopulation(srp);
            } else if (population_type.equals("overseas_personnel")) {
                SbssForeignerForm sf = new SbssForeignerForm();
                sf.setId(UUIDUtil.getRandomUUID().toString());
                sf.setPopulation_id(mPopuId);
                sf.setStatus("1");
                sf.setCreator(user.getId());
                sf.setUpdateUser(user.getId());
                sf.setCreateTime(new Date());
                sf.setUpdateTime(new Date());
                SbssForeignerDao.getInstance().addSbssForeigner(sf);
            }
            SbssPopulationDao.getInstance().addSbssPopulation(spf);

            // Same query-code mapping as the online branch, so the sync record can later replay
            // the matching insert.
            String queryCode = "";
            if (population_type.equals("resident_population")) {

                queryCode = "sbssInsPopRegis";

            } else if (population_type.equals("migrant_population")) {

                queryCode = "sbssInsPopRec";
                paramMap.put("f_id", UUIDUtil.getUUID());

            } else if (population_type.equals("overseas_personnel")) {

                queryCode = "sbssInsPopFor";
                paramMap.put("f_id", UUIDUtil.getUUID());

            }
            // The sync record points at the base row through related_id and carries the JSON param
            // and query code for the later upload.
            SbssDataSync sbSync = new SbssDataSync();
            sbSync.setSbss_type("sbss_population_form");
            sbSync.setSbss_name(spf.getName());
            sbSync.setType("sbss_insert_data");
            sbSync.setRelated_id(spf.getId());
            sbSync.setParam(GSONUtils.objToJson(paramMap));
            sbSync.setUpdateTime(new Date());
            sbSync.setCreateTime(new Date());
            sbSync.setCreator(user.getId());
            sbSync.setStatus("1");
            sbSync.setId(UUIDUtil.getRandomUUID());
            sbSync.setUpdateUser(user.getId());
            sbSync.setCode(queryCode);
            SbssDataSyncDao.getInstance().addSbssDataSync(sbSync);

            setResult(RESULT_OK);
            finish();

        }

    }

    /**
     * Formats the current time with the dialog's date pattern and passes it to DateTimePickDialog
     * as the starting value.
     */
    private void showDialogForTime() {
        mCalendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String date = formatter.format(new Date());
        new DateTimePickDialog(this, date);
    }

    /**
     * Branches on resultCode, not requestCode. Activity.RESULT_OK and ARecognize.RESULT_CODE_OK
     * both mean a scanned card whose number, name and sex fill the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
            case ARecognize.RESULT_CODE_OK:
                IdCardVo idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
                mIdNumber.setText(idCardVo.getYmCardNo());
                mName.setText(idCardVo.getYmName());
                // Chooses the first sex item whose name equals the scanned sex; with no match, the
                // current selection stays.
                for (int i = 0; i < mSbss_sex_listItem.size(); i++) {
                    if (mSbss_sex_listItem.get(i).getName().equals(idCardVo.getYmSex())) {
                        mSex.setSelection(i);
                        break;
                    }
                }
                break;
            // A result carrying EventCollectActivity's code starts the insert of the collected
            // form.
            case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
                addPopulation();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a date picker set to today and writes the chosen date into text_Date. The month is
     * 0-based, hence the +1, and nothing is zero-padded: year 2020, month 0, day 5 becomes
     * "2020-1-5".
     */
    private void showDialog_birth(final TextView text_Date) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        mDialog = new DatePickerDialog(
                mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker _view, int _year, int _monthOfYear,
                                          int _dayOfMonth) {
                        text_Date.setText(_year + "-" + (_monthOfYear + 1) + "-" + _dayOfMonth);
                    }
                }, mCalendar.get(Calendar.YEAR),              // 传入年份
                mCalendar.get(Calendar.MONTH),                // 传入月份
                mCalendar.get(Calendar.DAY_OF_MONTH)          // 传入天数
        );
        mDialog.setTitle("出生日期");
        mDialog.show();
    }

    /**
     * Hides the row's marker but keeps its space.
     */
    private void setInvisibleSign(View view) {
        view.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
    }

    /**
     * Gate that onClick checks before getEditTextData; returning false stops the confirm without
     * collecting any data.
     */
    private boolean judgeData() {

        return true;
    }
}
