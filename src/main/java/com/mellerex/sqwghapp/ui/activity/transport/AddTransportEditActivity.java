/*
 * Edits a transport dispatch record: the string map passed in the launching intent under "data"
 * fills the form, and the user picks a dispatch hospital and receiving places in
 * SelTransportHospitalActivity (request codes 1000 and 1001). On confirm, commTransport validates
 * the fields and writes them back into that same map. It then sends the map through
 * ImportantBll.transportReq("updateById") inside a ProgressLoading, and on success sets RESULT_OK
 * and goes back. parientData, hospitalStart and the receiving ids and names carry state from
 * initData and the picker results through to submission.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSelectTime;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;
import com.mellerex.sqwghapp.ui.widget.buz.CommonTextView;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;

/**
 * @Name:AddTransportEditActivity
 * @Description: 指挥调派
 */
public class AddTransportEditActivity extends BaseFragmentActivity {
    /**
     * Passed to the receiving-place picker as "maxSelCount", so at most 20 receiving places can be
     * chosen.
     */
    private static final int MAX_HOSPITAL = 20;   //接收场所最大可选数
    @BindView(R.id.layoutDispatchHospital)
    CommonTextView layoutDispatchHospital;
    @BindView(R.id.layoutAcceptHospital)
    CommonTextView layoutAcceptHospital;
    @BindView(R.id.layoutCallTime)
    CommonInputSelectTime layoutCallTime;
    @BindView(R.id.layoutDispatchOrg)
    CommonInputView layoutDispatchOrg;
    @BindView(R.id.layoutDispatchPeo)
    CommonInputView layoutDispatchPeo;
    @BindView(R.id.layoutDispatchPhone)
    CommonInputView layoutDispatchPhone;
    @BindView(R.id.layoutRemark)
    CommonInputView layoutRemark;
    /**
     * Null until it is prefilled from the intent data or returned by picker 1000; commTransport
     * will not submit while it is null.
     */
    private SelectionItem hospitalStart = null;
    /**
     * Starts as a copy of the intent map and is later updated with the form values and sent as
     * "yzdpForm", so entries this screen never edits are sent back unchanged.
     */
    private HashMap<String, String> parientData = new HashMap<>();
    /**
     * Blocks a second submission while one is running; it is set just before the loading starts
     * and cleared in workSucessed.
     */
    private boolean isLoading = false;
    /**
     * Read from "personnelType" with default "0"; it decides the optType sent to both pickers and
     * the final transportStatus.
     */
    private String peopleType = "0";
    /**
     * Null or empty means no receiving place is chosen; when set, it is passed back to the picker
     * as "selIndexs" so it can show the current choice.
     */
    private String hospitalAcceptIds;      //接收场所id
    private String hospitalAcceptNames = "";      //接收场所名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_edit);
        ButterKnife.bind(this);
        mActivity = this;
        setTitle("指挥调派");

        // The dispatch picker gets optType 5 when peopleType is "5" and 0 otherwise; its result
        // comes back under request code 1000.
        layoutDispatchHospital.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelTransportHospitalActivity.class);
                intent.putExtra("optType", "5".equals(peopleType) ? 5 : 0);
                startActivityForResult(intent, 1000);
            }
        });

        layoutAcceptHospital.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelTransportHospitalActivity.class);
                // 选择类型随人员类型而定
                int optType = 0;
                // Maps "1" or "5" to 6, "2" to 3, and "3" or "4" to 4; any other value keeps 0, so
                // for example "4" sends optType 4.
                if (AntStringUtils.equal("1", peopleType) || AntStringUtils.equal("5", peopleType)) {
                    optType = 6;
                } else if (AntStringUtils.equal("2", peopleType)) {
                    optType = 3;
                } else if (AntStringUtils.equal("3", peopleType) || AntStringUtils.equal("4", peopleType)) {
                    optType = 4;
                }
                intent.putExtra("optType", optType);
                intent.putExtra("maxSelCount", MAX_HOSPITAL);

                // The earlier selection is forwarded only when ids exist, so otherwise the picker
                // starts empty.
                if (!StringUtils.isEmpty(hospitalAcceptIds)) {
                    intent.putExtra("selIndexs", hospitalAcceptIds);
                    intent.putExtra("selNames", hospitalAcceptNames);
                }

                startActivityForResult(intent, 1001);
            }
        });

        // Both buttons share onClickListener, which tells them apart by view id.
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);

        // Runs after ButterKnife.bind because it writes into the bound views.
        initData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yq_sure_btn:
                    commTransport();
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
            }
        }
    };

    private void initData() {
        HashMap<String, String> map = AntStringUtils.getMapFromIntent(getIntent(), "data");
        // Clearing before putAll leaves the map holding exactly the intent's entries.
        parientData.clear();
        parientData.putAll(map);
        peopleType = AntStringUtils.getByKey(parientData, "personnelType", "0");

        // This default is replaced below when the record already has a dispatch hospital.
        layoutCallTime.setContent(DateUtils.getNowDateTimeStrNoSecond());   //默认当前时间

        //根据呼救单位类型展示接收场所 默认隐藏
        String callUnit = AntStringUtils.getByKey(parientData, "callUnit", "");
        String callUnitType = AntStringUtils.getByKey(parientData, "callUnitType", "");

        // The receiving-place row is shown only when callUnitType passes isAirportEx, and that
        // visibility also decides whether commTransport requires receiving ids.
        if (AntStringUtils.isAirportEx(callUnitType)) {
            layoutAcceptHospital.setVisibility(View.VISIBLE);
        }

        //预填接收场所
        if (!StringUtils.isEmpty(AntStringUtils.getByKey(parientData, "receivingHospitalId"))) {
            hospitalAcceptIds = AntStringUtils.getByKey(parientData, "receivingHospitalId");
            hospitalAcceptNames = AntStringUtils.getByKey(parientData, "receivingHospital");
        }
        // Runs even without prefilled data, and then shows the empty-string default.
        layoutAcceptHospital.setContent(hospitalAcceptNames);

        //预填参数
        if (!StringUtils.isEmpty(AntStringUtils.getByKey(parientData, "dispatchHospitalId"))) {
            hospitalStart = new SelectionItem(AntStringUtils.getByKey(parientData, "dispatchHospitalId"), AntStringUtils.getByKey(parientData, "dispatchHospital"));
            layoutDispatchHospital.setContent(hospitalStart.getName());
            String storedTime = AntStringUtils.getByKey(parientData, "notificationTime");
            // The stored time carries seconds; the picker shows minute precision only.
            if (storedTime != null && storedTime.indexOf(':') != storedTime.lastIndexOf(':')) {
                storedTime = storedTime.substring(0, storedTime.lastIndexOf(':'));
            }
            layoutCallTime.setContent(storedTime);
            layoutRemark.setContent(AntStringUtils.getByKey(parientData, "dispatchRemark"));
        }

        // The dispatch organisation and phone default to the current organ and the login mobile,
        // and the user can still edit them.
        layoutDispatchOrg.setContent(AppContext.app.currentOrgan.getName());
        String account = ((AppContext) getApplicationContext()).getLoginInfo().getMobile(); //登录人电话
        layoutDispatchPhone.setContent(account);
        
        // Each of these three inputs is limited to 100 characters.
        layoutDispatchOrg.limitWordNumber(100);
        layoutDispatchPeo.limitWordNumber(100);
        layoutDispatchPhone.limitWordNumber(100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            Object obj = data.getSerializableExtra("Hospital");
            // A result without a SelectionItem under "Hospital" leaves the current dispatch
            // hospital unchanged.
            if (obj != null && obj instanceof SelectionItem) {
                hospitalStart = (SelectionItem) obj;
                layoutDispatchHospital.setContent(hospitalStart.getName());
            }
        } else if (1001 == requestCode && Activity.RESULT_OK == resultCode) {
            Object obj = data.getSerializableExtra("Hospital");
            // The returned ids and names replace the previous receiving selection as a whole.
            hospitalAcceptIds = data.getStringExtra("HospitaIds");
            hospitalAcceptNames = data.getStringExtra("HospitalNames");
            layoutAcceptHospital.setContent(hospitalAcceptNames);
        }
    }

    /**
     * 提交指挥调度
     */
    private void commTransport() {
        // Minute precision from the picker; ":00" is appended before comparing and sending.
        final String notificationTime = layoutCallTime.getInputContent();    //通知时间

        // Checks run in order: dispatch hospital, receiving place (only when its row is visible),
        // notification time, then the comparison with callTime, organisation, person and phone.
        // The first check that fails shows a toast and returns.
        if (hospitalStart == null) {
            ToastUtils.showToast(mActivity, "请选择出车机构");
            return;
        } else if (layoutAcceptHospital.getVisibility() == View.VISIBLE && AntStringUtils.isEmpty(hospitalAcceptIds)) {
            ToastUtils.showToast(mActivity, "请选择接收场所");
            return;
        } else if (AntStringUtils.isEmpty(notificationTime)) {
            ToastUtils.showToast(mActivity, "请选择通知时间");
            return;
        }

        String callTime = AntStringUtils.getByKey(parientData, "callTime");

        // The notification time plus ":00" is checked against the record's callTime; when diffTime
        // returns false, the toast asks for a notification time later than the call time.
        if (!DateUtils.diffTime(notificationTime + ":00", callTime)) {
            ToastUtils.showToast(mActivity, "当前通知时间要大于呼车时间【" + callTime + "】,请重新选择通知时间");
            return;
        }else if (StringUtils.isEmpty(layoutDispatchOrg.getInputContent())) {
            ToastUtils.showToast(mActivity, "请输入调派机构");
            return;
        }else if (StringUtils.isEmpty(layoutDispatchPeo.getInputContent())) {
            ToastUtils.showToast(mActivity, "请输入调派人");
            return;
        }else if (StringUtils.isEmpty(layoutDispatchPhone.getInputContent())) {
            ToastUtils.showToast(mActivity, "请输入调派联系方式");
            return;
        }

        // Copied into final locals so the anonymous ProgressLoading can read them.
        final String dispatchHospitalId = hospitalStart.getId();
        final String dispatchHospital = hospitalStart.getName();

        // Checked after validation, so invalid input still shows its toast even while a request is
        // running.
        if (isLoading) {
            return;
        }
        isLoading = true;

        ProgressLoading loading = new ProgressLoading(mActivity, "正在提交数据，请稍等...", true) {
            HttpBasicVo httpBasicVo = null;

            @Override
            protected void working() {
                super.working();
                parientData.put("dispatchHospitalId", dispatchHospitalId);   //出车机构
                parientData.put("dispatchHospital", dispatchHospital);   //出车机构

                // Receiving fields are written only when chosen; otherwise any values from the
                // intent stay in the map.
                if (!AntStringUtils.isEmpty(hospitalAcceptIds)) {
                    parientData.put("receivingHospitalId", hospitalAcceptIds);
                    parientData.put("receivingHospital", hospitalAcceptNames);
                }

                parientData.put("notificationTime", notificationTime + ":00");   //通知时间
                parientData.put("dispatchOrg", layoutDispatchOrg.getInputContent());   //调派机构
                parientData.put("dispatchPeo", layoutDispatchPeo.getInputContent());   //调派人
                parientData.put("dispatchPhone", layoutDispatchPhone.getInputContent());   //调派联系方式
                parientData.put("dispatchRemark", layoutRemark.getInputContent());   //调派备注
                // "6" is the default status, overwritten with "16" when peopleType is "5".
                parientData.put("transportStatus", "6");

                //人员类型为5时使用另一状态
                if ("5".equals(peopleType)) {
                    parientData.put("transportStatus", "16");
                }

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("yzdpForm", parientData);

                try {
                    httpBasicVo = ImportantBll.transportReq("updateById", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                isLoading = false;
                // Success requires a response code equal to HttpBasicVo.SUCCESS; otherwise the
                // server's description is shown, or the fallback text when that is missing.
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, "添加成功");
                    // RESULT_OK tells the launching screen that the update went through.
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    ToastUtils.showToast(mActivity, httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "提交失败，请稍后再试");
                }
            }
        };
        loading.show();
    }
}
