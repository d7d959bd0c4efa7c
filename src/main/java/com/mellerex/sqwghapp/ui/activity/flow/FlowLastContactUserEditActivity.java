/*
 * Edits one last-contact person record for a given identity number and saves it to the server.
 * startActivity passes the existing record as a string map, plus the identity number, and opens
 * this screen for a result. onCreate binds the views, fills both spinners from system parameter
 * lists, then copies the map into the inputs. A chooser started from the card-number button can
 * send back a name, card number and sex. On confirm, checkData requires a name, gathers every
 * field into a map and posts it under saveLastTouchInfo inside a progress dialog, returning
 * RESULT_OK and closing only when the server reports success.
 */
package com.mellerex.sqwghapp.ui.activity.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSpinner;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 登记末次接触人员
 */
public class FlowLastContactUserEditActivity extends BaseFragmentActivity {

    /**
     * Request code the caller gets back in onActivityResult; the result is RESULT_OK only after a
     * successful save.
     */
    public static final int REQUEST_LASTCONTACT_EDIT = 1002;
    @BindView(R.id.layoutUserName)
    CommonInputView layoutUserName;
    @BindView(R.id.layoutCardNum)
    CommonInputView layoutCardNum;
    @BindView(R.id.layoutSex)
    CommonInputView layoutSex;
    @BindView(R.id.layoutCaseId)
    CommonInputView layoutCaseId;
    @BindView(R.id.layoutCase)
    CommonInputSpinner layoutCase;
    @BindView(R.id.layoutSource)
    CommonInputSpinner layoutSource;

    /**
     * Replaced in initView by the map read from the intent extra; it may then be null, which
     * initData and checkData both check.
     */
    private HashMap<String, String> parientData = new HashMap<>();

    /**
     * A null activity is ignored. data may be null for a new entry. ldpopIdentityNum is read again
     * later, both for the chooser and for the saved record.
     */
    public static void startActivity(Activity mActivity, HashMap<String, String> data, String ldpopIdentityNum) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mActivity, FlowLastContactUserEditActivity.class);
        intent.putExtra("lastContactUserInfo", data);
        intent.putExtra("ldpopIdentityNum", ldpopIdentityNum);
        mActivity.startActivityForResult(intent, REQUEST_LASTCONTACT_EDIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_last_contact_edit);
        // Binding must come before initView and initData, which use the bound fields. initView
        // must run before initData, so that parientData is loaded and both spinners hold their
        // lists before setSelectionByCode picks an entry.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitle(getString(R.string.title_activity_last_contact_user));
        parientData = AntStringUtils.getMapFromIntent(getIntent(), "lastContactUserInfo");
        layoutCardNum.setBtnText("选择", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedCodeChoseActivity.startActivity(mActivity, getIntent().getStringExtra("ldpopIdentityNum"));
            }
        });
        // The case type and true/false choices come from system parameter lists looked up by code,
        // and initData matches the codes stored in parientData against these lists.
        List<SelectionItem> caseTypeEnums = SysParamDao.getInstance().getParamListWithSeqByCode("yq_case_type");
        layoutCase.setSpinnerData(caseTypeEnums, 0);
        List<SelectionItem> trueOrFalseEnums = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        layoutSource.setSpinnerData(trueOrFalseEnums, 0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without an intent map the inputs keep their defaults, so the screen acts as an empty
        // form.
        if (parientData != null) {
            layoutUserName.setContent(AntStringUtils.getByKey(parientData, "username"));
            layoutCardNum.setContent(AntStringUtils.getByKey(parientData, "identity_num"));
            layoutSex.setContent(AntStringUtils.getByKey(parientData, "gender"));
            layoutCaseId.setContent(AntStringUtils.getByKey(parientData, "case_report_id"));
            layoutCase.setSelectionByCode(AntStringUtils.getByKey(parientData, "case_type"));
            layoutSource.setSelectionByCode(AntStringUtils.getByKey(parientData, "is_clear_case"));
        }
    }

    /**
     * 处理返回的码信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1007 is handled. It overwrites name, card
        // number and sex from the extras username, identity_num and gender, and leaves the case
        // fields as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1007) {
                String username = data.getStringExtra("username");
                String identityNum = data.getStringExtra("identity_num");
                String gender = data.getStringExtra("gender");
                layoutUserName.setContent(username);
                layoutCardNum.setContent(identityNum);
                layoutSex.setContent(gender);
            }
        }
    }

    @OnClick({R.id.btnConfirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                checkData();
                break;
            default:
                break;
        }
    }


    /**
     * 校验输入信息
     */
    private void checkData() {
        // The name is the only required field; card number, sex, case id and both codes are sent
        // as they are, even when empty.
        String username = layoutUserName.getInputContent();
        if (AntStringUtils.isEmpty(username)) {
            ToastUtils.showToast(mActivity, "请选择末次接触人员");
            return;
        }
        String confirmIdentityNum = layoutCardNum.getInputContent();
        String gender = layoutSex.getInputContent();
        String caseReportId = layoutCaseId.getInputContent();
        String caseType = layoutCase.getSelectCode();
        String clearCase = layoutSource.getSelectCode();

        // These keys use the server's camel-case names, unlike the snake-case keys read from
        // parientData.
        final HashMap<String, String> updateData = new HashMap<>();
        // A start without the lastContactUserInfo extra has no id; a null id is sent for
        // a new contact.
        updateData.put("id", parientData != null ? parientData.get("id") : null);
        updateData.put("userName", username);
        updateData.put("gender", gender);
        updateData.put("confirmIdentityNum", confirmIdentityNum);
        updateData.put("ldpopIdentityNum", getIntent().getStringExtra("ldpopIdentityNum"));
        updateData.put("caseReportId", caseReportId);
        updateData.put("caseType", caseType);
        updateData.put("isClearCase", clearCase);


        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            // Carries the response from working to workSucessed. It stays null when popAppService
            // throws AppException, and a null value leads to the fallback toast.
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                super.working();
                HashMap<String, Object> params = new HashMap<>();
                // The whole field map is sent nested under the single key confirmLdpopRelationVo.
                params.put("confirmLdpopRelationVo", updateData);
                try {
                    httpBasicVo = ImportantBll.popAppService("saveLastTouchInfo", params);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Shows the server's description when it has one, otherwise a generic network
                    // message. The screen stays open so the user can try again.
                    ToastUtils.showToast(mActivity, httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                }
            }
        }.show();
    }

}
