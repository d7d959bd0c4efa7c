/*
 * Lets a user record a health check on one non-key person identified by the "id" extra. The user
 * picks a handling suggestion with two radio buttons and may type a remark. The confirm button
 * then sends two server calls built from those fields plus the login user's id, org, grid and role
 * values read in onCreate. addRecord inserts a new check record, and commitData updates the
 * person's own check fields. Only commitData's response decides the toast and, on success, flags
 * YqKeyListActivity for reload and returns to it, while the cancel button just closes the screen.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 非重点人员核查的页面
 */
public class YqNotKeyCheckActivity extends BaseFragmentActivity {

    private Context mContext;

    private String populationId;
    private String userId;
    private String mGridCode;
    private String appOrgId;
    private String roleId;
    private String orgRoleId;

    private RadioGroup mHealthRg;
    private RadioButton mHealthRb;
    private RadioButton mUnhealthRb;
    private LinearLayout mDealAdviceLin;
    private Button mSureBtn, mUnsureBtn;
    private EditText mEtRemarks;


    /**
     * check_health_state is never reassigned in this class, so both requests send its initial
     * value.
     */
    private String check_health_state = "";
    /**
     * Sent as check_handle_sugg: "10" by default and after choosing the unhealthy option, "11"
     * after choosing the healthy one.
     */
    private String check_health_sugg = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_not_key_check);
        mContext = this;
        setTitle("非重点人员核查");
        populationId = this.getIntent().getStringExtra("id");
        // The logged-in user's id is sent as the creator and user in both requests.
        userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
        mGridCode = ((AppContext) getApplication()).getOrgGridCode();
        appOrgId = ((AppContext) getApplication()).getOrgId();
        roleId = ((AppContext) getApplication()).getRoleId();
        orgRoleId = ((AppContext) getApplication()).getOrgRoleId();

        initView();
    }

    private void initView() {
        mHealthRg = (RadioGroup) findViewById(R.id.yq_health_rg);
        mHealthRb = (RadioButton) findViewById(R.id.yq_health_rb);
        mUnhealthRb = (RadioButton) findViewById(R.id.yq_unhealth_rb);
        mEtRemarks = (EditText) findViewById(R.id.remarks);
        mDealAdviceLin = (LinearLayout) findViewById(R.id.remarks_ll);

        mSureBtn = (Button) findViewById(R.id.yq_sure_btn);
        mUnsureBtn = (Button) findViewById(R.id.yq_unsure_btn);

        mUnsureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditText();
            }
        });
        // Only clicks set the suggestion, so if neither button is clicked the default "10" is
        // sent, whichever button the layout shows as checked.
        mUnhealthRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_health_sugg = "10";
            }
        });
        mHealthRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_health_sugg = "11";
            }
        });
    }

    /**
     * Starts addRecord and then commitData in that order, without checking the first call's
     * outcome before starting the second.
     */
    private void getEditText() {
        addRecord();
        commitData();
    }

    private void addRecord() {
        new ProgressLoading(mContext, false) {
            @Override
            protected void working() {
                Map<String, String> param = new HashMap<>();
                // A fresh random UUID becomes the new record's id, while record_id links it to the
                // person being checked. The userId is sent under three keys.
                param.put("id", UUIDUtil.getRandomUUID());
                param.put("creator", userId);
                param.put("userId", userId);
                param.put("user_id", userId);
                param.put("orgId", appOrgId);
                param.put("gridCode", mGridCode);
                param.put("orgRoleId", orgRoleId);
                param.put("roleId", roleId);//角色id
                param.put("check_channel", "app");
                param.put("record_id", populationId);
                param.put("form_type", "1");
                param.put("check_result", "0");
                param.put("check_status", "3");
                // The remark is read when the work runs, not when the button is pressed.
                param.put("reason_remark",mEtRemarks.getText().toString());
                param.put("check_health_state", check_health_state);
                param.put("check_symptom", "");
                param.put("check_handle_sugg", check_health_sugg);
                param.put("keypop_type","k1");
                String json = GSONUtils.objToJson(param);
                try {
                    // A non-SUCCESS response or an AppException reports failure through
                    // sendMessage(false) and returns early, so sendMessage(true) runs only on
                    // success.
                    HttpBasicVo vo = EvaluateBll.excuteDB(json, "sbssInsertYqcheckRecord2");
                    if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                        sendMessage(false);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                    return;
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }

    private void commitData() {
        new ProgressLoading(mContext, true) {
            private HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    Map<String, String> param = new HashMap<>();
                    param.put("user_id", userId);
                    param.put("userId", userId);
                    // Here id is the person's own id rather than a new UUID, so this call refers
                    // to the person being checked.
                    param.put("id", populationId);
                    param.put("check_result", "0");
                    //核查结果备注
                    param.put("reason_remark",mEtRemarks.getText().toString());
                    //健康状况及变化情况
                    param.put("check_health_state",   check_health_state);
                    param.put("check_status","3");//核查状态
                    //症状
                    param.put("check_symptom", "");
                    //处置建议
                    param.put("check_handle_sugg", check_health_sugg);
                    param.put("keypop_type","k1");
                    String json = GSONUtils.objToJson(param);
                    // sendMessage(true) follows any response that raised no exception, even an
                    // error code. The response is kept in vo and judged in workSucessed.
                    vo = EvaluateBll.excuteDB(json, "suikangKeyPopCheck");
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // vo stays null if excuteDB threw, so the null check also covers that case and
                // shows the failure toast.
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mContext, "核查成功");
                    // Marks YqKeyListActivity for refresh, then uses AppManager.pullStack with
                    // that class's name to go back to the check list.
                    YqKeyListActivity.refFlag = true;
                    //返回核查列表
                    AppManager.getAppManager().pullStack(
                            YqKeyListActivity.class.getName());
                } else {
                    ToastUtils.showToast(mContext, "核查失败，请稍后重试");
                }

            }
        }.show();
    }
}
