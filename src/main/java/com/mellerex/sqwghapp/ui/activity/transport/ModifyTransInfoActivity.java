/*
 * Edits the receiving institutions and the follow-car phone of one transport order, which arrives
 * as the "data" map extra. The map fills the fields that are only shown, and also sets the person
 * type, the current institutions and the order status. The status decides whether the phone must
 * be entered. Picking institutions is handed to SelTransportHospitalActivity, and its result
 * updates hospitalAcceptIds and hospitalAcceptNames. On confirm, commitData checks the input and
 * compares it with the original map to find a changed phone and newly added institutions. It then
 * sends "updateByIdEx" and, on success, returns RESULT_OK and closes.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 修改转运信息
 */
public class ModifyTransInfoActivity extends BaseFragmentActivity {
    /**
     * Original order map from the intent; it is never changed, so commitData can compare the old
     * phone and old institution ids with the edited values and copy it as the base of the request.
     */
    private HashMap<String, String> yzdpForm;

    private LinearLayout llayout_userinfo;


    /**
     * 最多接收机构
     */
    private int MAX_HOSPITAL = 20;

    private TextView tv_accept_hospital;

    private EditText mFollowCarPhone;

    /**
     * 接收机构
     */
    private String hospitalAcceptIds = "";
    private String hospitalAcceptNames = "";

    /**
     * 转运状态
     */
    private String transportStatus = "";

    private LinearLayout llayout_flow_info;
    private List<SelectionItem> mListPeoType;
    private String mPeopleType = "";
    /**
     * Set just before the update request starts and cleared when it finishes, so repeated taps on
     * confirm cannot send a second request.
     */
    private boolean isLoading = false;

    /**
     * 是否需要显示 跟车联系电话
     */
    private boolean isNeedFlowPhone = true;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_accept_hospital:
                    go2Hospital();
                    break;
                case R.id.yq_sure_btn:
                    commitData();
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_trans_info);

        initViews();
        initData();
    }

    private void initViews() {
        setTitle("修改转运信息");
        llayout_userinfo = findViewById(R.id.llayout_userinfo);
        tv_accept_hospital = findViewById(R.id.tv_accept_hospital);
        tv_accept_hospital.setOnClickListener(onClickListener);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
        UIHelper.setViewNameConfig(findViewById(R.id.follow_car_phone), "跟车联系电话：");
        // follow_car_phone is an included layout, so the EditText is looked up as its child
        // item_content.
        mFollowCarPhone = (EditText) findViewById(R.id.follow_car_phone).findViewById(R.id.item_content);

    }

    private void initData() {
        // Parameter list used by refreshData to turn the "personnelType" code into a display name.
        mListPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_peotype");
        yzdpForm = AntStringUtils.getMapFromIntent(getIntent(), "data");
        transportStatus = AntStringUtils.getByKey(yzdpForm, "transportStatus");
        mPeopleType = AntStringUtils.getByKey(yzdpForm, "personnelType");
        hospitalAcceptIds = AntStringUtils.getByKey(yzdpForm, "receivingHospitalId");
        hospitalAcceptNames = AntStringUtils.getByKey(yzdpForm, "receivingHospital");

        // Only statuses "11", "7" and "1" need a phone. For status "3", the section is hidden, the
        // phone is not checked, and the request keeps the form's existing followCarPhone copied
        // from yzdpForm.
        isNeedFlowPhone = false;
        if ("11".equals(transportStatus)
                || "7".equals(transportStatus)
                || "1".equals(transportStatus)) {
            isNeedFlowPhone = true;
        }

        if (!isNeedFlowPhone) {
            findViewById(R.id.llayout_flow_info).setVisibility(View.GONE);
        }

        refreshData(yzdpForm);
    }


    public void refreshData(HashMap<String, String> patientInfo) {
        // Every row uses isHide false, so each label appears even when its value is empty.
        llayout_userinfo.removeAllViews();
        //受理序号
        addKeyPopCheckfoItem(llayout_userinfo, patientInfo, "受理序号", "acceptCode", false);
        //转运人员类型
        String peoType = AntStringUtils.getSelectionItemNameByCode(mListPeoType, AntStringUtils.getByKey(patientInfo, "personnelType"));
        addKeyPopCheckfoItemEx(llayout_userinfo, "转运人员类型", peoType, false);
        //任务名称
        addKeyPopCheckfoItemEx(llayout_userinfo, "任务名称", AntStringUtils.getByKey(patientInfo, "task"), false);
        //转运人数
        addKeyPopCheckfoItemEx(llayout_userinfo, "转运人数", AntStringUtils.getByKey(patientInfo, "transportCount"), false);

        //接收机构
        String receivingHospital = AntStringUtils.getByKey(patientInfo, "receivingHospital");
        tv_accept_hospital.setText(receivingHospital);

        //跟车联系电话 可能为空
        String followCarPhone = AntStringUtils.getByKey(patientInfo, "followCarPhone");
        mFollowCarPhone.setText(followCarPhone);
    }

    private void go2Hospital() {
        // 按转运人员类型确定机构选择类型
        int optType = 1;

        // Person type picks the picker mode: "1" or "5" gives 6, "2" gives 3, "3" or "4" gives 4,
        // and any other value gives 1.
        if (AntStringUtils.equal("1", mPeopleType) || AntStringUtils.equal("5", mPeopleType)) {
            optType = 6;
        } else if (AntStringUtils.equal("2", mPeopleType)) {
            optType = 3;
        } else if (AntStringUtils.equal("3", mPeopleType) || AntStringUtils.equal("4", mPeopleType)) {
            optType = 4;
        } else {
            optType = 1;
        }

        Intent intent = new Intent(mActivity, SelTransportHospitalActivity.class);
        intent.putExtra("optType", optType);
        intent.putExtra("maxSelCount", MAX_HOSPITAL);
        // The current ids and names are passed so the picker opens with the present selection.
        intent.putExtra("selIndexs", hospitalAcceptIds);
        intent.putExtra("selNames", hospitalAcceptNames);
        startActivityForResult(intent, 1001);
    }


    private void addKeyPopCheckfoItem(LinearLayout container, HashMap<String, String> detailForm, String title, String conf, boolean isHide) {
        addKeyPopCheckfoItemEx(container, title, AntStringUtils.getByKey(detailForm, conf), isHide);
    }

    private void addKeyPopCheckfoItemEx(LinearLayout container, String title, String value, boolean isHide) {
        if (isHide && AntStringUtils.isEmpty(value)) {
            return;
        }

        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_info_detail_view, null);
        TextView tvt = view.findViewById(R.id.tv_item_title);
        TextView tvv = view.findViewById(R.id.tv_item_content);
        tvt.setText(title);
        tvv.setText(value);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(view, params);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Which extras are read depends only on MAX_HOSPITAL, not on what the picker returned.
            Object tmpobj = data.getSerializableExtra("Hospital");
            if (MAX_HOSPITAL > 1) {
                hospitalAcceptIds = data.getStringExtra("HospitaIds");
                hospitalAcceptNames = data.getStringExtra("HospitalNames");
                tv_accept_hospital.setText(hospitalAcceptNames);
            } else {
                if (tmpobj != null && tmpobj instanceof SelectionItem) {
                    SelectionItem item = (SelectionItem) tmpobj;
                    hospitalAcceptIds = item.getId();
                    hospitalAcceptNames = item.getName();
                    tv_accept_hospital.setText(hospitalAcceptNames);
                }
            }
        }
    }

    /**
     * 获取两个集合的差异
     *
     * @param newIds 新选中的数据
     * @param oldIds 原来的数据
     * @return 差异数据
     */
    private List<String> getDifHospital(String newIds, String oldIds) {
        // An empty string splits into one empty element, so an empty old value gives [""] rather
        // than an empty array.
        String[] shis = oldIds.split(",");
        String[] nhis = newIds.split(",");
        List<String> differHis = new ArrayList<String>();
        HashMap<String, Integer> tmpdic = new HashMap<>();


        // When there were no old ids, every new id is returned as split, including any duplicates;
        // for example, new "a,b" gives [a, b].
        if (AntStringUtils.isEmpty(oldIds) && !AntStringUtils.isEmpty(newIds)) {
            return Arrays.asList(nhis);
        }

        // The ids go into map keys, so duplicates collapse and the order of the result follows the
        // HashMap, not the input.
        for (String str : nhis) {
            tmpdic.put(str, 1);
        }

        // Removing the old ids leaves only the added ones; for example, new "1,2,3" and old "2,4"
        // give {1, 3}, and removed institutions are not reported.
        for (String str : shis) {
            if (tmpdic.containsKey(str)) {
                tmpdic.remove(str);
            }
        }

        for (String str : tmpdic.keySet()) {
            differHis.add(str);
        }

        return differHis;
    }


    private void commitData() {
        // The checks run in order (institution, then a phone that is present, then its format),
        // and only the first failure is shown.
        if (AntStringUtils.isEmpty(hospitalAcceptIds)) {
            ToastUtils.showToast(mActivity, "接收机构不能为空");
            return;
        }

        String newPhone = mFollowCarPhone.getText().toString();

        if (isNeedFlowPhone && AntStringUtils.isEmpty(newPhone)) {
            ToastUtils.showToast(mActivity, "请输入跟车联系电话");
            return;
        }

        if (isNeedFlowPhone && !AntStringUtils.isPhoneNO(newPhone)) {
            ToastUtils.showToast(mActivity, "跟车联系电话格式不对");
            return;
        }

        String oldPhone = AntStringUtils.getByKey(yzdpForm, "followCarPhone");

        // The message phone is filled only when it differs from the stored one; an unchanged phone
        // is sent as "".
        final String phoneNew = !AntStringUtils.equal(newPhone, oldPhone) ? newPhone : "";

        // Only institutions added since the order was loaded are listed for the message part of
        // the request.
        List<String> hids = getDifHospital(hospitalAcceptIds, AntStringUtils.getByKey(yzdpForm, "receivingHospitalId"));

        // This check comes after validation, so a tap made while a request is running still shows
        // a validation toast but sends nothing.
        if (isLoading) return;

        isLoading = true;
        final String phone = newPhone;
        new ProgressLoading(mActivity, true) {

            HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                super.working();
                HashMap<String, Object> inputDic = new HashMap<String, Object>();
                HashMap<String, String> pData = new HashMap<String, String>();
                // The request carries the full original form with only the edited fields
                // overwritten, so every other field goes back unchanged.
                pData.putAll(yzdpForm);

                if (isNeedFlowPhone) {
                    pData.put("followCarPhone", phone);
                }

                pData.put("receivingHospitalId", hospitalAcceptIds);
                pData.put("receivingHospital", hospitalAcceptNames);

                // "yzdpMsgParam" holds the changed phone and the added institution ids, which are
                // kept apart from the full form.
                HashMap<String, Object> msgDic = new HashMap<String, Object>();
                msgDic.put("phone", phoneNew);
                msgDic.put("unitIds", hids);

                inputDic.put("yzdpForm", pData);
                inputDic.put("yzdpMsgParam", msgDic);
                inputDic.put("isInsertHisYzdpForm", "0");
                try {
                    // If an AppException is thrown, httpBasicVo stays null, and workSucessed shows
                    // the generic failure message.
                    httpBasicVo = ImportantBll.transportReq("updateByIdEx", inputDic);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // The flag is cleared whatever the outcome, so the user can retry after a failure.
                isLoading = false;
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, "修改成功");
                    // The result is set before closing so the calling screen receives RESULT_OK in
                    // its onActivityResult.
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    ToastUtils.showToast(mActivity, httpBasicVo != null &&
                            !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "提交失败，请稍后再试");
                }
            }
        }.show();
    }

}
