/*
 * Shows the people and call details of one transport order, loaded from the server by the
 * "patientId" extra, and opens ModifyTransportActivity to edit either one person or the call
 * details. loadUserInfo() fills the shared state: it rebuilds the person rows with
 * listTransportPeos, caches the order form in pYzdpForm and sets yzdpPeoType. The click handlers
 * then read that state when they build their intents. Both edit paths use request code 1000, so a
 * successful edit reloads the data and marks this screen's own result as RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.yq.transport.PatientTransportList;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改转运信息中转运总数的明细列表
 */
public class ModifyPatientListActivity extends BaseFragmentActivity {
    /**
     * Container for one inflated row per person; it is emptied and refilled on every load instead
     * of being a list adapter.
     */
    private LinearLayout recyclerview;
    private String patientId = "";
    /**
     * Kept in the same order as the rows, so position n here matches the Integer tag n set on row
     * n and its edit button.
     */
    private List<HashMap<String, String>> listTransportPeos = new ArrayList<>();

    private LinearLayout layoutCallInfo = null;
    private View layoutCallAll = null;
    private TextView EditCallView = null;

    /**
     * Copy of the server's yzdpForm, cleared and refilled on each load, and sent whole as "data"
     * when the call details are edited.
     */
    private HashMap<String, String> pYzdpForm = new HashMap<>();

    /**
     * Stays "-1" until initCallInfo reads "personnelType" from the loaded form; both edit intents
     * forward it as "personnelType".
     */
    private String yzdpPeoType = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_patient_list);

        initViews();
        initData();
    }

    private void initViews() {
        setTitle("转运信息");
        recyclerview = findViewById(R.id.recyclerview);
        layoutCallAll = findViewById(R.id.llhj_people_info);
        layoutCallInfo = findViewById(R.id.llayout_call_info);
        EditCallView = findViewById(R.id.tv_call);

        // Call-detail editing passes the cached form plus isEditCallInfo=true, and reuses request
        // code 1000 so onActivityResult treats it like a person edit.
        EditCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ModifyTransportActivity.class);
                intent.putExtra("data", pYzdpForm);
                intent.putExtra("isEditCallInfo", true);
                intent.putExtra("formId", patientId);
                intent.putExtra("personnelType", yzdpPeoType);
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * 查看人员信息
     */
    private View.OnClickListener detailPatientListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getTag();
        }
    };

    /**
     * 编辑人员信息，跳转到 ModifyTransportActivity
     */
    private View.OnClickListener editPatientListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Only Integer tags set by initPepleList are accepted; a null or other tag leaves the
            // click without effect.
            if (tag == null || (!(tag instanceof Integer)))
                return;

            int index = (int) tag;

            Intent intent = new Intent(mActivity, ModifyTransportActivity.class);
            // The cast works because HashMap implements Serializable; the map sent is the row's
            // own entry from listTransportPeos.
            intent.putExtra("data", (Serializable) listTransportPeos.get(index));
            intent.putExtra("formId",patientId);
            intent.putExtra("personnelType", yzdpPeoType);
            startActivityForResult(intent, 1000);
        }
    };

    private void initData() {
        // The same id is later sent as the request id and forwarded as "formId" to the edit
        // screen.
        patientId = getIntent().getStringExtra("patientId");
        loadUserInfo();
    }

    private void initPepleList(List<HashMap<String, String>> list) {
        recyclerview.removeAllViews();
        // Replacing the whole list keeps indexes and tags aligned with the rows that are rebuilt
        // below; three people give rows tagged 0, 1 and 2.
        listTransportPeos.clear();
        listTransportPeos.addAll(list);
        int count = list.size();
        for (int n = 0; n < count; n++) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_trans_user_layout, null);
            TextView idx = itemView.findViewById(R.id.tv_index);
            TextView name  = itemView.findViewById(R.id.tv_name);
            TextView idCard = itemView.findViewById(R.id.tv_idnum);
            TextView edit = itemView.findViewById(R.id.tv_opt);

            // Evaluated left to right, so n = 0 gives 0 + 1 = 1 and then "1", which makes the
            // shown numbering start at 1.
            idx.setText(n + 1 + "");

            HashMap<String, String> mapInfo = list.get(n);
            name.setText(AntStringUtils.getByKey(mapInfo, "name"));
            idCard.setText(AntStringUtils.getByKey(mapInfo, "identityNum"));
            itemView.setTag(n);
            itemView.setOnClickListener(detailPatientListener);
            edit.setText("编辑");
            edit.setTag(n);
            edit.setOnClickListener(editPatientListener);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            recyclerview.addView(itemView, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading shows the edited values, and setResult lets this screen's caller know a change
        // was saved even if the user then just backs out.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadUserInfo();
            setResult(RESULT_OK);
        }
    }

    /**
     * 加载转运人员基本信息
     */
    private void loadUserInfo() {
        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;
            private HttpBasicVo httpBasicVohis;

            @Override
            protected void working() {
                super.working();
                HashMap<String, Object> inputDic = new HashMap<String, Object>();

                // The order id is sent twice: nested under "yzdpForm" and at the top level.
                HashMap<String, Object> pData = new HashMap<String, Object>();
                pData.put("id", patientId);
                inputDic.put("yzdpForm", pData);
                inputDic.put("id",patientId);

                JSONUtill.ObjToJson(inputDic);

                try {
                    // If an AppException is thrown, httpBasicVo stays null, and workSucessed
                    // reports that as a failure with the generic network message.
                    httpBasicVo = ImportantBll.transportReq("getByIdInfo", inputDic);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // The data is used only when there is a response and its code equals
                // HttpBasicVo.SUCCESS.
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                    if (httpBasicVohis != null && httpBasicVohis.getResponseCode() == HttpBasicVo.SUCCESS) {
                        List<HashMap<String, String>> his = (new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create())
                                .fromJson(httpBasicVohis.getData(), new TypeToken<List<HashMap<String, String>>>() {
                                }.getType());

                    }

                    // Gson is given the "yyyy-MM-dd HH:mm:ss" pattern so date fields in the order
                    // can be parsed into PatientTransportList.
                    PatientTransportList patientlist = (new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create())
                            .fromJson(httpBasicVo.getData(), PatientTransportList.class);

                    if(patientlist == null){
                        ToastUtils.showToast(mActivity, "查询不到工单信息，请稍后再试");
                    }else{
                        // When the response has no people list, the rows from the previous load
                        // stay on screen.
                        if (patientlist.sbssYzdpTransportPeos != null) {
                            initPepleList(patientlist.sbssYzdpTransportPeos);
                        }

                        if (patientlist.yzdpForm != null) {

                            //缓存工单信息
                            pYzdpForm.clear();
                            // The form is copied into the long-lived cache rather than kept by
                            // reference, and the cache is cleared first so keys from an earlier
                            // load cannot remain.
                            pYzdpForm.putAll(patientlist.yzdpForm);

                            initCallInfo(patientlist.yzdpForm);
                        }
                    }
                } else {
                    // The server's own description is shown when it is non-empty; otherwise,
                    // including when there was no response, a generic network message is shown.
                    ToastUtils.showToast(mActivity, httpBasicVo != null &&
                            !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                }
            }
        }.show();
    }

    /**
     * 初始化并显示呼车信息
     */
    private void initCallInfo(HashMap<String, String> detailForm) {
        String callUnitid = AntStringUtils.getByKey(detailForm, "callUnitId");
        // The person type is updated on every load, before the call-unit check, so both edit paths
        // always receive the latest value.
        yzdpPeoType  = AntStringUtils.getByKey(detailForm,"personnelType");
        // The call section is shown only when AntStringUtils.isCallUnit accepts the "callUnitId"
        // value; otherwise the whole section is hidden.
        if (AntStringUtils.isCallUnit(callUnitid)) {
            layoutCallAll.setVisibility(View.VISIBLE);
            // The old rows are cleared so that a reload after an edit does not add a second copy
            // of each field.
            layoutCallInfo.removeAllViews();
            // isHide is true for every call field, so a field with an empty value gets no row at
            // all.
            addKeyPopCheckfoItem(layoutCallInfo, detailForm, "呼车地址", "targetAddress", true);
            addKeyPopCheckfoItem(layoutCallInfo, detailForm, "呼车联系人", "callLinkman", true);
            addKeyPopCheckfoItem(layoutCallInfo, detailForm, "呼车联系电话", "callPhone", true);
            addKeyPopCheckfoItem(layoutCallInfo, detailForm, "备注", "callRemark", true);
        } else {
            layoutCallAll.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the value under key conf and passes it on with the title to addKeyPopCheckfoItemEx.
     */
    private void addKeyPopCheckfoItem(LinearLayout container, HashMap<String, String> detailForm, String title, String conf, boolean isHide) {
        addKeyPopCheckfoItemEx(container, title, AntStringUtils.getByKey(detailForm, conf), isHide);
    }

    private void addKeyPopCheckfoItemEx(LinearLayout container, String title, String value, boolean isHide) {
        // A row is skipped only when isHide is set and the value is empty; with isHide false, a
        // row with an empty value is still added.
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
}
