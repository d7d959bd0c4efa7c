/*
 * Records a transfer-in for one person whose data arrives in the launching Intent. On create it
 * binds views, fills name and ID from the intent map, loads station settings from default
 * SharedPreferences, and uses station_type and menzhen_type to choose which handling-status codes
 * the spinner offers and the unit_type sent later. The selected status code is kept in
 * checkHandleSugg and drives which fields are visible through updateViewShow and isContactType.
 * The confirm button checks fields according to that code, then sends a request map through
 * ImportantBll.transportReq("saveHongMa") inside a ProgressLoading. On success it returns
 * RESULT_OK with the person's id to the caller.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.MyRadioGroupAuto;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSelectTime;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSpinner;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;
import com.mellerex.sqwghapp.ui.widget.buz.CommonTextView;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.TimeUtils;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedCodeImportActivity extends BaseFragmentActivity {

    /**
     * Key under which the caller stores the person's data; onCreate reads it into mDataMap through
     * AntStringUtils.getMapFromIntent.
     */
    public static final String INTENT_DATA = "data";

    @BindView(R.id.layoutCheckName)
    CommonTextView layoutCheckName;                     //被查人姓名
    @BindView(R.id.layoutCheckCard)
    CommonTextView layoutCheckCard;                     //被查人证件号码
    @BindView(R.id.layoutCheckState)
    CommonInputSpinner layoutCheckState;                //被查人处置状态
    @BindView(R.id.layoutContactType)
    CommonInputSpinner layoutContactType;               //接触分类
    @BindView(R.id.layoutSeperateBeginTime)
    CommonInputSelectTime layoutSeperateBeginTime;      //隔离开始时间
    @BindView(R.id.layoutSeperateEndTime)
    CommonInputSelectTime layoutSeperateEndTime;        //隔离结束时间
    @BindView(R.id.layoutConfirmDepartment)
    CommonInputView layoutConfirmDepartment;            //确诊部门
    @BindView(R.id.layoutConfirmTime)
    CommonInputSelectTime layoutConfirmTime;            //确诊时间
    @BindView(R.id.layoutYqStateTime)
    CommonInputSelectTime layoutYqStateTime;            //病情状态时间
    @BindView(R.id.layoutNecheckResult)
    CommonInputSpinner layoutNecheckResult;             //核酸检查结果
    @BindView(R.id.layoutNecheckHistoryTime)
    CommonInputSelectTime layoutNecheckHistoryTime;     //核酸检查时间
    @BindView(R.id.layoutCheckDepartment)
    CommonInputView layoutCheckDepartment;             //责任部门
    @BindView(R.id.layoutCheckPhone)
    CommonInputView layoutCheckPhone;                   //答疑电话

    @BindView(R.id.layoutRemak)
    CommonInputView layoutRemak;                //备注

    /**
     * Taken from the intent map and submitted unchanged.
     */
    private String identityType;
    private Activity mContext;
    /**
     * The station fields below are loaded in initalData; station_type and menzhen_type together
     * pick the status list, unit_type and contact-type visibility.
     */
    private String station_id;
    private String station_name;
    private String station_type;
    private String station_status;
    private String menzhen_type;
    private String responsi_dept;
    private String station_phone;

    /**
     * Radio group inside the yq_check_fb_state container; a checked change sets checkFbState from
     * mListFbState.
     */
    private MyRadioGroupAuto mSpinnerFbState;
    private View yq_check_fb_state;

    private SharedPreferences mPreferences;
    /**
     * Replaced in onCreate and may come back null, in which case initalData stops before loading
     * any station settings.
     */
    private Map<String, String> mDataMap = new HashMap<>();
    /**
     * Set just before a submit starts and cleared in workSucessed, so a second tap during a
     * request does nothing.
     */
    private boolean isLoading = false;
    private List<SelectionItem> mListFbState = new ArrayList<>();
    private String checkFbState = "";   //被查人疾病状态
    /**
     * Status options actually given to the spinner; a spinner position indexes this list, so it
     * must always be replaced together with setSpinnerData.
     */
    private List<SelectionItem> mListState = new ArrayList<>();
    /**
     * Set to "1", "2" or "3" in initData depending on station_type and menzhen_type; stays "0" for
     * other combinations.
     */
    private String role = "0";
    /**
     * Empty until the status spinner's listener reports a selection; validation in
     * completeTransport is keyed to this code.
     */
    private String checkHandleSugg = "";    //被查人处置状态
    /**
     * Derived in initData; stays empty when no station_type/menzhen_type pair matches.
     */
    private String unit_type = "";          //单位类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_redcode_new);
        // Binding must come before initViews because the listeners are attached to the bound
        // views.
        ButterKnife.bind(this);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mDataMap = AntStringUtils.getMapFromIntent(getIntent(), INTENT_DATA);
        initViews();
        // initalData must run before initData, which reads station_type and menzhen_type loaded
        // here; with a null intent map both stay null and initData offers only status code "12".
        initalData();
        initData();
    }

    private void initViews() {
        setTitle("转入登记");
        // Position i indexes mListState. updateViewShow runs first, and checkHandleSugg is
        // assigned before isContactType because that method reads it.
        layoutCheckState.setItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectCode = mListState.get(i).getCode();
                updateViewShow(selectCode);
                checkHandleSugg = selectCode;
                isContactType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //被查人疾病状态
        yq_check_fb_state = findViewById(R.id.yq_check_fb_state); //疾病状态控件
        // The radio group is found inside the included container by the item_content id, not
        // through ButterKnife.
        mSpinnerFbState = yq_check_fb_state.findViewById(R.id.item_content);
        UIHelper.setViewNameConfig(yq_check_fb_state, "病情状态：");
        // Disease-status options come from the system parameter list "yq_fb_type".
        mListFbState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_fb_type");
        UIHelper.setRadioAdaterGravatyRight(yq_check_fb_state, mSpinnerFbState, mListFbState, this, 0);
        mSpinnerFbState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id passed in is used directly as a position in mListFbState.
                checkFbState = mListFbState.get(i).getCode();
            }
        });
    }

    private void initalData() {
        if (mDataMap == null) {
            return;
        }
        identityType = AntStringUtils.getByKey(mDataMap, "identityType");
        // Name and identity number go into read-only text views and are read back from them on
        // submit.
        layoutCheckName.setContent(AntStringUtils.getByKey(mDataMap, "name"));
        layoutCheckCard.setContent(AntStringUtils.getByKey(mDataMap, "identityNum"));
        ((AppContext) getApplicationContext()).getLoginInfo();
        // These keys default to the fields' current values, which are still null here, so a
        // missing key leaves the field null; the keys below default to "".
        station_type = mPreferences.getString("station_type", station_type);
        station_status = mPreferences.getString("station_status", station_status);
        station_phone = mPreferences.getString("station_phone", "");
        station_id = mPreferences.getString("hospital_id", station_id);
        station_name = mPreferences.getString("hospital_name", station_name);
        menzhen_type = mPreferences.getString("menzhen_type", "");
        responsi_dept = mPreferences.getString("responsi_dept", "");
        // Isolation start defaults to now; the end is filled from
        // TimeUtils.get14TimeWithoutSecond.
        layoutSeperateBeginTime.setContent(TimeUtils.getCurrentTimeWithoutSecond());
        layoutSeperateEndTime.setContent(TimeUtils.get14TimeWithoutSecond());
        // The stored responsible department prefills both the confirming and responsible
        // department inputs.
        layoutConfirmDepartment.setContent(responsi_dept);
        layoutCheckDepartment.setContent(responsi_dept);
        // Without a stored station phone, the logged-in user's mobile fills the enquiry phone.
        if (StringUtils.isEmpty(station_phone)) {
            station_phone = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getMobile();
        }
        layoutCheckPhone.setContent(station_phone);
    }


    /**
     * Hides the contact-type spinner, then shows it only for station_type "1", menzhen_type "1"
     * and status "4"; with menzhen_type "2" and status "4" it stays hidden, and completeTransport
     * then sends an empty contactType.
     */
    private void isContactType() {
        layoutContactType.setVisibility(View.GONE);
        if ("1".equals(station_type) && "1".equals(menzhen_type) && "4".equals(checkHandleSugg)) {
            layoutContactType.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        //处置意见
        mListState = SysParamDao.getInstance().getParamListWithSeqByCode("yq_check_handle_sugg");
        if ("1".equals(station_type)) {
            if ("1".equals(menzhen_type)) {
                role = "1";
                mListState = TypeUtil.getSelectListByCodes("4", mListState);
                layoutCheckState.setSpinnerData(mListState, 0);
                updateViewShow("4");
            } else {
                role = "1";
                mListState = TypeUtil.getSelectListByCodes("4", mListState);
                layoutCheckState.setSpinnerData(mListState, 0);
                updateViewShow("4");
            }
        } else if ("2".equals(station_type)) {
            if ("4".equals(menzhen_type) || "1".equals(menzhen_type)) {
                role = "2";
                mListState = TypeUtil.getSelectListByCodes("6,7,8", mListState);
                layoutCheckState.setSpinnerData(mListState, 0);
                updateViewShow("6");
            } else if ("7".equals(menzhen_type)) {
                // Example: station_type "2" with menzhen_type "7" keeps codes 5, 13 and 14,
                // preselects position 1 and lays out the form for code "13".
                role = "3";
                mListState = TypeUtil.getSelectListByCodes("5,13,14", mListState);
                layoutCheckState.setSpinnerData(mListState, 1);
                updateViewShow("13");
            }
        } else {
            // Any other station_type, including null, offers only code "12" and skips
            // updateViewShow, so every optional field stays as laid out.
            mListState = TypeUtil.getSelectListByCodes("12", mListState);
            layoutCheckState.setSpinnerData(mListState, 0);
        }
        // Contact types and nucleic-acid results come from their own parameter lists, with the
        // first item preselected.
        List<SelectionItem> listContact = SysParamDao.getInstance().getParamListWithSeqByCode("yq_contact_type");
        layoutContactType.setSpinnerData(listContact, 0);
        List<SelectionItem> listCheck = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
        layoutNecheckResult.setSpinnerData(listCheck, 0);
        // unit_type mapping: station "2" gives "2" for menzhen "1", "1" for "2" and "4" otherwise;
        // station "1" gives "3" for menzhen "1" and "4" for "2".
        if ("2".equals(station_type)) {
            if ("1".equals(menzhen_type)) {
                unit_type = "2";
            } else if ("2".equals(menzhen_type)) {
                unit_type = "1";
            } else {
                unit_type = "4";
            }
        } else if ("1".equals(station_type)) {
            if ("1".equals(menzhen_type)) {
                unit_type = "3";
                // Applies the contact-type rule once at start; the spinner stays hidden unless
                // checkHandleSugg is already "4".
                isContactType();
            } else if ("2".equals(menzhen_type)) {
                unit_type = "4";
            }
        }
    }

    //根据选择的处置状态判定是否显示对应内容
    private void updateViewShow(String s) {
        layoutSeperateBeginTime.setVisibility(View.VISIBLE);
        layoutSeperateEndTime.setVisibility(View.VISIBLE);
        layoutConfirmDepartment.setVisibility(View.VISIBLE);
        layoutConfirmTime.setVisibility(View.VISIBLE);
        // The disease-status container is looked up by id on each call rather than through the
        // yq_check_fb_state field.
        findViewById(R.id.yq_check_fb_state).setVisibility(View.VISIBLE);   //病情状态
        layoutYqStateTime.setVisibility(View.VISIBLE);  //病情状态时间
        if (s.equals("4")) {
            layoutConfirmDepartment.setVisibility(View.GONE);
            layoutConfirmTime.setVisibility(View.GONE);
            findViewById(R.id.yq_check_fb_state).setVisibility(View.GONE);   //病情状态
            layoutYqStateTime.setVisibility(View.GONE);  //病情状态时间
        } else if (s.equals("6") || s.equals("7") || s.equals("13") || s.equals("5")) {
            layoutSeperateBeginTime.setVisibility(View.GONE);
            layoutSeperateEndTime.setVisibility(View.GONE);
            findViewById(R.id.yq_check_fb_state).setVisibility(View.GONE);   //病情状态
            layoutYqStateTime.setVisibility(View.GONE);  //病情状态时间
        } else if (s.equals("8")) {
            layoutSeperateBeginTime.setVisibility(View.GONE);
            layoutSeperateEndTime.setVisibility(View.GONE);
        } else if (s.equals("14")) {
            layoutConfirmDepartment.setVisibility(View.GONE);
            layoutConfirmTime.setVisibility(View.GONE);
            layoutSeperateBeginTime.setVisibility(View.GONE);
            layoutSeperateEndTime.setVisibility(View.GONE);
            findViewById(R.id.yq_check_fb_state).setVisibility(View.GONE);   //病情状态
            layoutYqStateTime.setVisibility(View.GONE);  //病情状态时间
        }
    }

    /**
     * The generated binding routes both buttons here: confirm submits, cancel leaves like a back
     * press.
     */
    @OnClick({R.id.yq_sure_btn, R.id.yq_unsure_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yq_sure_btn:
                completeTransport();
                break;
            case R.id.yq_unsure_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns, so only one message
     * appears per tap.
     */
    private void completeTransport() {
        String startTime = layoutSeperateBeginTime.getInputContent();
        String endTime = layoutSeperateEndTime.getInputContent();
        String tmpContactType = "";
        // Contact type is submitted only while its spinner is visible, otherwise as an empty
        // string.
        if (layoutContactType.getVisibility() == View.VISIBLE) {
            tmpContactType = layoutContactType.getSelectCode();
        }
        // Isolation start and end are required only for status "4".
        if ("4".equals(checkHandleSugg)) {
            if (StringUtils.isEmpty(startTime)) {
                ToastUtils.showToast(mContext, "请输入隔离开始时间");
                return;
            }
            if (StringUtils.isEmpty(endTime)) {
                ToastUtils.showToast(mContext, "请输入隔离结束时间");
                return;
            }
        }
        // Both times are converted even when blank; a blank result is later sent as null.
        final String finalStartTime = DateUtils.getTime(startTime);
        final String finalEndTime = DateUtils.getTime(endTime);
        // Confirming department and time are required for statuses 5, 6, 7, 8 and 13, the codes
        // for which updateViewShow keeps those fields visible.
        if ("6".equals(checkHandleSugg) || "7".equals(checkHandleSugg) || "8".equals(checkHandleSugg) || "5".equals(checkHandleSugg) || "13".equals(checkHandleSugg)) {
            if (StringUtils.isEmpty(layoutConfirmDepartment.getInputContent())) {
                ToastUtils.showToast(mContext, "请输入确诊部门");
                return;
            }
            if (StringUtils.isEmpty(layoutConfirmTime.getInputContent())) {
                ToastUtils.showToast(mContext, "请输入确诊时间");
                return;
            }
        }
        // Responsible department and enquiry phone are required for every status.
        if (layoutCheckDepartment.isEmptyInput()) {
            ToastUtils.showToast(mContext, "请输入责任部门");
            return;
        }
        if (layoutCheckPhone.isEmptyInput()) {
            ToastUtils.showToast(mContext, "请输入答疑电话");
            return;
        }
        // Checked only after validation, so a failed check never sets the flag.
        if (isLoading)
            return;
        isLoading = true;
        final String finalTmpContactType = tmpContactType;
        // The request map is built and sent in working(); after sendMessage(true), workSucessed()
        // reads the saved response.
        new ProgressLoading(mContext, "正在提交数据，请稍等...", true) {
            // Carries the response between the two callbacks; stays null when transportReq throws.
            HttpBasicVo httpBasicVo = null;

            @Override
            protected void working() {
                super.working();
                // Login info supplies userId and the phone field, so phone is the submitter's
                // mobile, while the form's phone input goes out as questionTel.
                SysUser loginInfo = ((AppContext) RedCodeImportActivity.this.getApplicationContext()).getLoginInfo();
                Map<String, Object> mapSubmit = new HashMap<>();
                mapSubmit.put("username", layoutCheckName.getInputContent());
                mapSubmit.put("identityNum", layoutCheckCard.getInputContent());
                mapSubmit.put("identityType", identityType);
                mapSubmit.put("phone", loginInfo.getMobile());
                mapSubmit.put("gender", "");
                mapSubmit.put("stationType", station_type);
                mapSubmit.put("stationId", station_id);
                mapSubmit.put("userId", loginInfo.getId());
                mapSubmit.put("checkHandleSugg", checkHandleSugg);
                mapSubmit.put("unitType", unit_type);
                mapSubmit.put("unitName", station_name);
                mapSubmit.put("pathogenesis_static", checkFbState);
                mapSubmit.put("responsiDept", layoutCheckDepartment.getInputContent());
                mapSubmit.put("questionTel", layoutCheckPhone.getInputContent());
                // Blank times are sent as null rather than as empty strings.
                mapSubmit.put("seperateBegin", StringUtils.isEmpty(finalStartTime) ? null : finalStartTime);
                mapSubmit.put("seperateEnd", StringUtils.isEmpty(finalEndTime) ? null : finalEndTime);
                mapSubmit.put("confDept", layoutConfirmDepartment.getInputContent());
                // Optional times are converted only when filled, otherwise sent as null.
                mapSubmit.put("confTime", layoutConfirmTime.isEmptyInput() ? null : DateUtils.getTime(layoutConfirmTime.getInputContent()));
                mapSubmit.put("nucleinCheck", layoutNecheckResult.getSelectCode());
                mapSubmit.put("nucleinChecktime", layoutNecheckHistoryTime.isEmptyInput() ? null : DateUtils.getTime(layoutNecheckHistoryTime.getInputContent()));
                mapSubmit.put("contactType", finalTmpContactType);
                mapSubmit.put("remark", layoutRemak.getInputContent());
                mapSubmit.put("gridCode", AppContext.app.currentOrgan.getGridCode());
                HashMap<String, Object> map = new HashMap<>();
                // The whole record is nested under the single key sbssYqKeypopStationVo.
                map.put("sbssYqKeypopStationVo", mapSubmit);
                try {
                    httpBasicVo = ImportantBll.transportReq("saveHongMa", map);
                } catch (AppException e) {
                    // The exception is only printed; httpBasicVo stays null, and workSucessed
                    // reports that as a failure.
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Cleared on success and on failure, so the user can submit again after an error.
                isLoading = false;
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mContext, "添加成功");
                    // Returns the launching Intent with peoId taken from the map's "id" entry,
                    // then closes the screen.
                    Intent intent = RedCodeImportActivity.this.getIntent();
                    intent.putExtra("peoId", AntStringUtils.getByKey(mDataMap, "id"));
                    RedCodeImportActivity.this.setResult(Activity.RESULT_OK, intent);
                    RedCodeImportActivity.this.onBackPressed();
                } else {
                    // Shows the server's description when it is present, otherwise a generic
                    // failure message.
                    ToastUtils.showToast(mContext, httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "提交失败，请稍后再试");
                }
            }
        }.show();
    }
}
