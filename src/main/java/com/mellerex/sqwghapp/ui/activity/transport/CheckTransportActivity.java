/*
 * Shows a transport call record for review, lets the reviewer pass or reject it, pick dispatch and
 * receiving hospitals, and submits the decision. onCreate copies the record from the intent into
 * parientData and reads its transportStatus and personnelType. initViews wires the controls and
 * prefills the reviewer fields. initData then uses those two codes to decide which hospital
 * pickers are visible, and rebuilds the read-only detail rows. Hospital picks come back through
 * onActivityResult into hospitalAcceptIds/Names and hospitalDispatch. completeTransport validates
 * these, merges them and the next status into parientData, and posts it with the approval form.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 呼叫审核--信息确认
 */
public class CheckTransportActivity extends BaseFragmentActivity {
    /**
     * Upper bound on receiving hospitals, passed to the picker as maxSelCount.
     */
    private static final int MAX_HOSPITAL = 20;
    /**
     * Working copy of the record from the intent. It is displayed, then changed in place with the
     * new status and hospitals, and sent as yzdpForm.
     */
    private final HashMap<String, String> parientData = new HashMap<String, String>();
    private Activity mActivity;
    private RadioButton mRabPass, mRabNotPass;
    private EditText edit_content;
    /**
     * personnelType code of the record, falling back to "1" when the record has none; the branches
     * below test "1", "2", "4" and "5" specifically.
     */
    private String parientId = "", mPeopleType = "1";//默认无人员
    /**
     * Current status code of the record. Together with mPeopleType it decides which pickers show,
     * which are required, the picker mode and the next status written on submit.
     */
    private String transportStatus = "8";

    private EditText mSelectOrgEd, mSelectUser, mSelectPhone;
    /**
     * Set while a submission is in flight, so repeated taps on the confirm button do not post
     * twice.
     */
    private boolean isLoading = false;

    private View llayout_accept_hospital, llayout_dispatch_all_hospital, llayout_dispatch_hospital;
    private TextView tv_dispatch_hospital, tv_accept_hospital;
    private SelectionItem hospital, hospitalAccept;//出车,接受医院
    private LinearLayout llayout_userinfo, llayout_call_transport_info;
    private EditText edit_car_num;
    private List<SelectionItem> mListPeoType;

    private String hospitalAcceptIds = "";//多个医院id逗号分割
    /**
     * Display names matching hospitalAcceptIds; shown in tv_accept_hospital and handed back to the
     * picker as the current selection.
     */
    private String hospitalAcceptNames = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_transport);
        mActivity = this;
        // The value read here is replaced two lines below by the record's own id, so the record
        // map wins.
        parientId = getIntent().getExtras().getString("YzdpId");
        parientData.clear();
        parientData.putAll(AntStringUtils.getMapFromIntent(getIntent(), "data"));
        parientId = parientData.get("id").toString();
        transportStatus = AntStringUtils.getByKey(parientData, "transportStatus");
        mPeopleType = AntStringUtils.getByKey(parientData, "personnelType");
        if (StringUtils.isEmpty(mPeopleType)) {
            mPeopleType = "1";
        }
        // initViews must run before initData, because initData sets visibility on views found
        // there; both rely on mPeopleType and transportStatus having been read first.
        initViews();
        initData();
    }

    private void initViews() {
        setTitle("呼叫审核");
        setTitle("信息确认");

        llayout_accept_hospital = findViewById(R.id.llayout_accept_hospital);

        llayout_dispatch_all_hospital = findViewById(R.id.llayout_dispatch_all_hospital);
        mRabPass = ((RadioButton) findViewById(R.id.check_transport_check_ok));
        mRabNotPass = ((RadioButton) findViewById(R.id.check_transport_check_not));
        edit_content = (EditText) findViewById(R.id.check_transport_check_content);
        edit_content.requestFocus();

        mRabPass.setChecked(true);
        // Rejecting hides both hospital pickers and blanks the description so a reason can be
        // typed. Passing restores the default text and reruns initData, which reloads
        // hospitalAcceptIds/Names from the record, so earlier picks are discarded; for status "3"
        // with type "5" it also fires the station query again.
        mRabPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                llayout_accept_hospital.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                llayout_dispatch_all_hospital.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    edit_content.setText("");
                } else {
                    edit_content.setText("5".equals(mPeopleType) ? "符合转运条件，同意转运" : "审核通过，同意调派转运车辆。");
                    hospitalDispatch = null;
                    initData();
                }
            }
        });
        // Shown unconditionally here; initData, which runs after initViews, hides it again unless
        // the status and type call for it.
        llayout_dispatch_all_hospital.setVisibility(View.VISIBLE);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);


        //审核机构、联系人、联系电话
        UIHelper.setViewNameConfig(findViewById(R.id.check_transport_org), "审核机构：");
        UIHelper.setViewNameConfig(findViewById(R.id.check_transport_people), "联系人：");
        UIHelper.setViewNameConfig(findViewById(R.id.check_transport_phone), "联系电话：");
        mSelectOrgEd = ((EditText) findViewById(R.id.check_transport_org).findViewById(R.id.item_content));
        mSelectUser = ((EditText) findViewById(R.id.check_transport_people).findViewById(R.id.item_content));
        mSelectPhone = ((EditText) findViewById(R.id.check_transport_phone).findViewById(R.id.item_content));
        inputInfo();
        // This is the same view as llayout_dispatch_all_hospital, so visibility set through either
        // field affects the same row.
        llayout_dispatch_hospital = findViewById(R.id.llayout_dispatch_all_hospital);
        tv_dispatch_hospital = (TextView) findViewById(R.id.tv_dispatch_hospital);
        findViewById(R.id.llayout_dispatch_all_hospital).setOnClickListener(onClickListener);

        tv_accept_hospital = (TextView) findViewById(R.id.tv_accept_hospital);
        findViewById(R.id.llayout_receiver_hospital).setOnClickListener(onClickListener);

        llayout_userinfo = ((LinearLayout) findViewById(R.id.llayout_userinfo));
        llayout_call_transport_info = ((LinearLayout) findViewById(R.id.llayout_call_transport_info));
    }

    /**
     * Clears and rebuilds both read-only blocks on every call, so repeated calls (for example
     * after toggling pass) do not duplicate rows. The personnel type is shown by name looked up in
     * mListPeoType, so that list must be loaded before this runs.
     */
    public void refreshData(HashMap<String, String> parientDataInfo) {
        llayout_userinfo.removeAllViews();
        UIAdd.addKeyPopCheckfoItem(llayout_userinfo, parientDataInfo, "受理序号", "acceptCode", false, mActivity);
        String peopleType = AntStringUtils.getSelectionItemNameByCode(mListPeoType, AntStringUtils.getByKey(parientDataInfo, "personnelType"));
        UIAdd.addKeyPopCheckfoItemEx(llayout_userinfo, "转运人员类型", peopleType, false, mActivity);
        UIAdd.addKeyPopCheckfoItemEx(llayout_userinfo, "任务名称", AntStringUtils.getByKey(parientDataInfo, "task"), false, mActivity);
        UIAdd.addKeyPopCheckfoItemEx(llayout_userinfo, "转运人数", AntStringUtils.getByKey(parientDataInfo, "transportCount"), false, mActivity);


        llayout_call_transport_info.removeAllViews();
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, parientDataInfo, "接车地址", "targetAddress", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, parientDataInfo, "接收场所", "receivingHospital", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, parientDataInfo, "呼车单位", "callUnit", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, parientDataInfo, "呼车时间", "callTime", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, parientDataInfo, "呼车联系人", "callLinkman", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, parientDataInfo, "呼车电话", "callPhone", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, parientDataInfo, "备注", "callRemark", false, mActivity);

    }

    /**
     * Prefills reviewer organ, contact and phone from the logged-in user and the current organ.
     * The fields stay editable, and completeTransport rejects any left empty. Type "5" gets its
     * own default wording.
     */
    private void inputInfo() {
        AppContext appcon = ((AppContext) getApplicationContext());
        SysUser loginUser = appcon.getLoginInfo();

        mSelectUser.setText(loginUser.getName());
        mSelectPhone.setText(loginUser.getMobile());
        mSelectOrgEd.setText(AppContext.app.currentOrgan.getName());
        edit_content.setText("5".equals(mPeopleType) ? "符合转运条件，同意转运" : "审核通过，同意调派转运车辆。");
    }


    /**
     * Examples: status "10" with type "2" shows both pickers; status "8" with type "4" hides both;
     * status "3" with type "5" shows only the receiving picker and queries a default station for
     * it.
     */
    private void initData() {
        //展不展示可转运接车医院
        if (AntStringUtils.equal("8", transportStatus) || AntStringUtils.equal("9", transportStatus)
                || AntStringUtils.equal("10", transportStatus)) {
            llayout_accept_hospital.setVisibility(View.VISIBLE);
            if ("4".equals(mPeopleType)) {
                llayout_accept_hospital.setVisibility(View.GONE);
            }
        } else if (AntStringUtils.equal("3", transportStatus) && "5".equals(mPeopleType)) {
            //提转运申请能选择接受方（跨市）
            llayout_accept_hospital.setVisibility(View.VISIBLE);
            qryStationById();
        } else {
            llayout_accept_hospital.setVisibility(View.GONE);
        }
        tv_accept_hospital.setText(AntStringUtils.getByKey(parientData, "receivingHospital", "'"));


        //展不展示出车医院
        if (AntStringUtils.equal("10", transportStatus)) {
            llayout_dispatch_hospital.setVisibility(View.VISIBLE);
            if ("4".equals(mPeopleType)) {
                llayout_dispatch_hospital.setVisibility(View.GONE);
            }
        } else if (AntStringUtils.equal("8", transportStatus) && mPeopleType.equals("2")) {
            //基础 的救护车，才 展示出车医院
            llayout_dispatch_hospital.setVisibility(View.VISIBLE);
        } else {
            llayout_dispatch_hospital.setVisibility(View.GONE);
        }
        tv_dispatch_hospital.setText(AntStringUtils.getByKey(parientData, "dispatchHospital", "'"));

        // Resets the receiving selection to what the record holds; the station query's success
        // handler replaces these values when it finds an entry.
        hospitalAcceptIds = AntStringUtils.getByKey(parientData, "receivingHospitalId");
        hospitalAcceptNames = AntStringUtils.getByKey(parientData, "receivingHospital");
        // Loaded before refreshData because that method maps the personnelType code to its display
        // name through this list.
        mListPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_peotype");

        refreshData(parientData);
    }

    /**
     * 跨市转运，可选择接受机构list
     */
    private void qryStationById() {
        // working posts the query and always calls sendMessage(true), even after an AppException;
        // in that case httpBasicVo stays null and workSucessed changes nothing. On response code 0
        // the data is parsed as a list of string maps, and only the first entry is used: its id
        // and hospital_name become the preselected receiving hospital.
        new ProgressLoading(mActivity, true) {

            private HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<Map<String, String>> objs = gson
                            .fromJson(httpBasicVo.getData(),
                                    new TypeToken<List<Map<String, String>>>() {
                                    }.getType());
                    if (objs != null && objs.size() > 0) {
                        Map<String, String> m = objs.get(0);
                        hospitalAcceptIds = AntStringUtils.getByKey(m, "id");
                        hospitalAcceptNames = AntStringUtils.getByKey(m, "hospital_name");
                        tv_accept_hospital.setText(hospitalAcceptNames);
                    }
                }
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", "6");//站点 id先写死
                    String pstr = GSONUtils.objToJson(params);
                    httpBasicVo = EvaluateBll.getComDbByQueryParam(pstr, "qryStationById");
                } catch (AppException e) {

                }

                sendMessage(true);
            }
        }.show();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yq_sure_btn:
                    completeTransport();
                    break;
                case R.id.yq_unsure_btn:
                    CheckTransportActivity.this.onBackPressed();
                    break;
                case R.id.llayout_dispatch_all_hospital://选择出车医院 针对基础 的救护车
                    Intent intent = new Intent(mActivity, SelTransportHospitalActivity.class);
                    intent.putExtra("optType", 0);//查询全部
                    startActivityForResult(intent, 1002);
                    break;
                case R.id.llayout_receiver_hospital://选择接车医院
                    // Precedence matters: the default is 6 for type "1", else 1; status "8" with
                    // type "2" gives 3; status "10" then overrides to 4, or status "3" with type
                    // "5" to 6. For example, status "10" with type "2" goes 1, skips 3, and ends
                    // at 4.
                    int optType = AntStringUtils.equal("1", mPeopleType) ? 6 : 1;//无人员类型，默认感染车
                    if (AntStringUtils.equal("8", transportStatus) && mPeopleType.equals("2")) {
                        //基础 的救护车，才 展示出车医院
                        optType = 3;
                    }
                    if (AntStringUtils.equal("10", transportStatus)) {//出车，本地只能选择接车医院
                        optType = 4;
                    } else if (AntStringUtils.equal("3", transportStatus) && "5".equals(mPeopleType)) {
                        optType = 6;
                    }
                    intent = new Intent(mActivity, SelTransportHospitalActivity.class);
                    intent.putExtra("optType", optType);
                    intent.putExtra("maxSelCount", MAX_HOSPITAL);
                    // Current ids and names are passed so the picker opens with the existing
                    // selection.
                    intent.putExtra("selIndexs", hospitalAcceptIds);
                    intent.putExtra("selNames", hospitalAcceptNames);
                    startActivityForResult(intent, 1001);
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 returns the receiving selection as comma-joined id and name strings.
        // Request 1002 returns one SelectionItem parcel, which is ignored if absent or of another
        // type.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            data.getSerializableExtra("Hospital");
            hospitalAcceptIds = data.getStringExtra("HospitaIds");
            hospitalAcceptNames = data.getStringExtra("HospitalNames");
            tv_accept_hospital.setText(hospitalAcceptNames);
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Object bean = data.getSerializableExtra("Hospital");
            if (bean != null && bean instanceof SelectionItem) {
                hospitalDispatch = (SelectionItem) bean;
                tv_dispatch_hospital.setText(hospitalDispatch.getName());
            }
        }
    }

    /**
     * Dispatch hospital picked via request 1002. It stays null until picked, and only then is it
     * added to the submitted record.
     */
    private SelectionItem hospitalDispatch;

    /**
     * 提交审核
     */
    private void completeTransport() {
        // Checks run in order: description, organ, contact, phone, dispatch hospital, receiving
        // hospital. The first failure shows a toast and returns without submitting.
        String str = edit_content.getText().toString();
        if (StringUtils.isEmpty(str)) {
            ToastUtils.showToast(mActivity, "请输入说明");
            return;
        }

        String yzOrg = mSelectOrgEd.getText().toString();
        if (StringUtils.isEmpty(yzOrg)) {
            ToastUtils.showToast(mActivity, "请输入审核机构");
            return;
        }
        String yzPeople = mSelectUser.getText().toString();
        if (StringUtils.isEmpty(yzPeople)) {
            ToastUtils.showToast(mActivity, "请输入联系人");
            return;
        }
        String yzPhone = mSelectPhone.getText().toString();
        if (StringUtils.isEmpty(yzPhone)) {
            ToastUtils.showToast(mActivity, "请输入联系电话");
            return;
        }

        String yzResult = "";
        RadioButton rab_yzResult = mRabPass.isChecked() ? mRabPass : mRabNotPass;
        // The submitted yzResult is the label text of whichever radio button is checked, not a
        // code.
        yzResult = rab_yzResult.getText().toString();
        final String checkStatus = yzResult;
        // Rejections skip both hospital checks below. Passing requires a dispatch hospital at
        // status "8" with type "2", or at status "10" with any type but "4", matching when
        // initData shows that row.
        final boolean isPass = mRabPass.isChecked();

        //基础 的救护车，才 展示出车医院，才需要判断 出车医院
        if ((AntStringUtils.equal("8", transportStatus) && mPeopleType.equals("2")
                || AntStringUtils.equal("10", transportStatus) && !mPeopleType.equals("4"))
                && hospitalDispatch == null && isPass) {
            ToastUtils.showToast(mActivity, "请选择出车医院");
            return;
        }

        // With no receiving hospital chosen, type "5" at status "3" must choose one; otherwise
        // types "4" and "5" may go without, and every other type must choose. For example, type
        // "2" at status "9" is stopped, while type "4" goes through.
        if (isPass && AntStringUtils.isEmpty(hospitalAcceptIds)) {
            //跨市 批复后，需要选择接收 医院
            boolean isNeed = "5".equals(mPeopleType) && "3".equals(transportStatus);
            if (isNeed) {
                ToastUtils.showToast(mActivity, "请选择接收机构");
                return;
            }

            //院内转运/不需要选择接收机构
            isNeed = mPeopleType.equals("4") || mPeopleType.equals("5");
            if (!isNeed) {
                ToastUtils.showToast(mActivity, "请选择接收机构");
                return;
            }

        }

        // A submission already running makes this tap a no-op; the flag is cleared once the
        // request returns.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new ProgressLoading(mActivity, "正在提交数据，请稍等...", true, false) {
            private HttpBasicVo httpBasicVo = null;

            @Override
            protected void working() {
                super.working();

                String key = "sbssYzdpApprovalForm";
                HashMap<String, String> yzdpParam = new HashMap<>();
                //审核结果
                yzdpParam.put("yzResult", checkStatus);
                //审核内容
                yzdpParam.put("yzDesc", str);
                //审核机构
                yzdpParam.put("institutionName", yzOrg);
                //联系人
                yzdpParam.put("contacts", yzPeople);
                //联系电话
                yzdpParam.put("telephone", yzPhone);
                //审批时间
                yzdpParam.put("approvalTime", DateUtils.convertDatetoString(new Date()));
                HashMap<String, Object> params = new HashMap<>();
                params.put(key, yzdpParam);
                // The old status is removed first. If transportStatus matches none of the branches
                // below, the submitted record carries no transportStatus at all.
                parientData.remove("transportStatus");

                // Rejection always maps to "4". Passing maps "3" to "0" (or "15" for type "5"),
                // "8" to "6" for type "2" else "9", "9" to "3", "10" to "6" (or "12" for type
                // "4"), "14" to "12", and "12" to "13" (or "3" for type "5").
                if (AntStringUtils.equal("3", transportStatus)) {
                    //转运审核
                    parientData.put("transportStatus", isPass ? "0" : "4");
                    if ("5".equals(mPeopleType)) {
                        parientData.put("transportStatus", isPass ? "15" : "4");
                    }
                } else if (AntStringUtils.equal("8", transportStatus)) {

                    if ("2".equals(mPeopleType)) {
                        //基础，接车完成（到出车医院）
                        parientData.put("transportStatus", isPass ? "6" : "4");
                    } else {
                        parientData.put("transportStatus", isPass ? "9" : "4");
                    }

                } else if (AntStringUtils.equal("9", transportStatus)) {
                    //接车核对信息
                    parientData.put("transportStatus", isPass ? "3" : "4");

                } else if (AntStringUtils.equal("10", transportStatus)) {
                    //出车审核
                    parientData.put("transportStatus", isPass ? "6" : "4");

                    if ("4".equals(mPeopleType)) {
                        //院内转运
                        parientData.put("transportStatus", isPass ? "12" : "4");
                    }
                } else if (AntStringUtils.equal("14", transportStatus)) {
                    parientData.put("transportStatus", isPass ? "12" : "4");
                } else if (AntStringUtils.equal("12", transportStatus)) {
                    //转出批复，送车完成转运接收
                    parientData.put("transportStatus", isPass ? "13" : "4");
                    if ("5".equals(mPeopleType)) {
                        parientData.put("transportStatus", isPass ? "3" : "4");
                    }
                }
                // Written only when a selection exists, so an empty selection leaves the record's
                // original receiving hospital untouched.
                if (!AntStringUtils.isEmpty(hospitalAcceptIds)) {
                    parientData.put("receivingHospitalId", hospitalAcceptIds);
                    parientData.put("receivingHospital", hospitalAcceptNames);
                }


                if (null != hospitalDispatch) {//如果出车是我们，就有出车医院
                    parientData.put("dispatchHospitalId", hospitalDispatch.getId());
                    parientData.put("dispatchHospital", hospitalDispatch.getName());
                }
                // parientData itself is sent, so its new status and hospitals remain in the map
                // even if the request fails.
                params.put("yzdpForm", parientData);
                try {
                    String method = "callCheck";//审批
                    httpBasicVo = ImportantBll.transportReq(method, params);

                } catch (AppException e) {
                    e.printStackTrace();
                }

                // Cleared here and again in workSucessed, so a later tap can submit again after a
                // failure.
                isLoading = false;
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                isLoading = false;
                // On code 0, RESULT_OK is set before closing so the caller can react. Otherwise
                // the server's description is shown if non-empty, else a generic message, and the
                // screen stays open for a retry.
                if (httpBasicVo != null
                        && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, "添加成功");
                    setResult(RESULT_OK);
                    CheckTransportActivity.this.onBackPressed();
                } else {
                    ToastUtils.showToast(
                            mActivity,
                            httpBasicVo != null
                                    && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo
                                    .getResponseDesc() : "提交失败，请稍后再试");

                }
            }
        }.show();

    }


}
