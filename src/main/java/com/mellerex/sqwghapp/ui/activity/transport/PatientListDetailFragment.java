/*
 * Renders one transport task: a block of task fields, a block of call-car details with a tappable
 * phone number, and a row for each transported person. initData loads code tables from SysParamDao
 * that refreshData uses to turn stored codes into display names, so refreshData is only meaningful
 * after initData has run. Every refreshData call empties the containers and rebuilds them, so
 * calling it again replaces rows instead of duplicating them. Tapping a person row opens
 * PatientBaseinfoActivity for that person, started from the host activity with request code 1000.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sqjc.SysAttachmentVo;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.BaseFragment;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientListDetailFragment extends BaseFragment {
    private LinearLayout llayout_userinfo;
    private LinearLayout llayout_call_transport_info;
    private LinearLayout recyclerview;
    private TextView tv_patient_num;
    /**
     * Code table used to turn the form's personnelType code into its display name.
     */
    private List<SelectionItem> mListPeoType;
    private List<SelectionItem> listYesOrNo = new ArrayList<>();
    /**
     * The list the person rows were last built from; row tags are indexes into it, so it must
     * match the rows currently shown.
     */
    private List<HashMap<String, String>> listTransportPeos = null;
    /**
     * Code table that turns a person's peoStatus code into the status text shown on the row.
     */
    private List<SelectionItem> transStateList = new ArrayList<>();

    /**
     * Form id that the host sets; it is passed to each opened person screen as the "patientId"
     * extra and stays empty unless set.
     */
    public String patientId = "";

    public PatientListDetailFragment() {
    }

    public static PatientListDetailFragment newInstance() {
        PatientListDetailFragment f = new PatientListDetailFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initViews() {
        llayout_userinfo = (LinearLayout) findViewById(R.id.llayout_userinfo);
        llayout_call_transport_info = (LinearLayout) findViewById(R.id.llayout_call_transport_info);
        recyclerview = (LinearLayout) findViewById(R.id.recyclerview);
        tv_patient_num = (TextView) findViewById(R.id.tv_patient_num);

    }

    @Override
    protected void initData() {
        mListPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_peotype");
        listYesOrNo = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        transStateList = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_zydp_ry_zt");
    }


    /**
     * Builds both info blocks from the form map, then the person list. Missing keys are left to
     * the UIAdd helpers and AntStringUtils to handle. The disclaimer attachment row appears only
     * when at least one attachment is given.
     */
    public void refreshData(HashMap<String, String> yzdpform, List<HashMap<String, String>> transportPeos, List<SysAttachmentVo> attachmentLists){
        llayout_userinfo.removeAllViews();
        UIAdd.addKeyPopCheckfoItem(llayout_userinfo, yzdpform, "受理序号", "acceptCode", false, mActivity);
        // The form stores a type code, so the name is looked up in mListPeoType before display.
        String cause = AntStringUtils.getSelectionItemNameByCode(mListPeoType, AntStringUtils.getByKey(yzdpform, "personnelType"));
        UIAdd.addKeyPopCheckfoItemEx(llayout_userinfo, "转运人员类型",cause, false, mActivity);
        UIAdd.addKeyPopCheckfoItemEx(llayout_userinfo, "任务名称",AntStringUtils.getByKey(yzdpform, "task"), false, mActivity);
        UIAdd.addKeyPopCheckfoItemEx(llayout_userinfo, "转运人数",AntStringUtils.getByKey(yzdpform, "transportCount"), false, mActivity);
        if (attachmentLists != null && attachmentLists.size() > 0) {
            //免责声明
            UIAdd.addKeyPopCheckfoItemByAttament(llayout_userinfo, "免责声明附件：", attachmentLists, mActivity);
        }

        llayout_call_transport_info.removeAllViews();
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, yzdpform, "接车地址", "targetAddress", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, yzdpform, "接收场所", "receivingHospital", false, mActivity);

        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, yzdpform, "呼车单位", "callUnit", false, mActivity);
        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, yzdpform, "呼车时间", "callTime", false, mActivity);

        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, yzdpform, "呼车联系人", "callLinkman", false, mActivity);
        // Uses the local phone variant so the number is underlined and tappable, unlike the plain
        // rows around it.
        addKeyPopCheckfoItemPhone(llayout_call_transport_info, "呼车电话",AntStringUtils.getByKey(yzdpform, "callPhone"), false, mActivity);

        UIAdd.addKeyPopCheckfoItem(llayout_call_transport_info, yzdpform, "备注", "callRemark", false, mActivity);

        // Called last so the list header and rows follow the call-car block.
        initPepleList(transportPeos);


    }

    /**
     * Adds a title/value row whose value, when tapped, copies the number to the clipboard and
     * opens the dialer with it. With hideEmpty false, as used here, the row is shown even when the
     * number is empty.
     */
    public void addKeyPopCheckfoItemPhone(LinearLayout rl_container, String title,
                                                       String content, boolean hideEmpty,
                                                       Context mActivity) {
        if(hideEmpty && AntStringUtils.isEmpty(content)){
            return;
        }

        // Inflated without a parent, so the layout params are supplied when the row is added
        // below.
        View rl_contact = LayoutInflater.from(mActivity).inflate(R.layout.item_info_detail_view, null);
        TextView tv_left = (TextView) rl_contact.findViewById(R.id.tv_item_title);
        TextView tv_right = (TextView) rl_contact.findViewById(R.id.tv_item_content);

        tv_left.setText(title);
        tv_right.setText(Html.fromHtml("<u>" + content + "</u>"));

        // The raw number is kept in the tag because the shown text carries underline markup; for
        // "123" the dialer receives "tel:123".
        tv_right.setTag(content);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object phone = v.getTag();
                // An empty string is still a non-null tag, so an empty number is copied and the
                // dialer opens with "tel:" alone.
                if(phone != null){
                    copyTxt(phone.toString());
                    callPhone(phone.toString());
                }
            }
        });

        rl_container.addView(rl_contact, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    private void callPhone(String phoneNumber){
        Intent in = new Intent(Intent.ACTION_DIAL);
        in.setData(Uri.parse("tel:" + phoneNumber));
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        startActivity(in);
    }

    private void copyTxt(String text){
        // getActivity needs the fragment to be attached, which holds while its rows can be tapped.
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }
    private void initFiles(List<SysAttachmentVo> files) {
        if (files == null) {
            return;
        }
        if(files.size() == 0){

        }
    }


    private void initPepleList(List<HashMap<String, String>> peoLists) {
        // Rows are cleared before the null check, so a null list empties the list but keeps the
        // previous header text and stored list.
        recyclerview.removeAllViews();
        if (peoLists == null) {
            return;
        }
        this.listTransportPeos = peoLists;
        int size = peoLists.size();
        if(size <= 0){
            tv_patient_num.setText("—— 以下为转运人员 ——");
        }else{
            // For example, three people give the header "共 3 人"; an empty list shows the header
            // without a count.
            tv_patient_num.setText(String.format("—— 以下为转运人员 共 %d 人——", size));
        }
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_trans_user_layout, null);
            TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_idnum = (TextView) view.findViewById(R.id.tv_idnum);
            TextView tv_opt = (TextView) view.findViewById(R.id.tv_opt);
            // Shown numbers start at 1, while the tag below keeps the 0-based index used to look
            // up the person.
            tv_index.setText("" + (i + 1));
            HashMap<String, String> peoLinst = peoLists.get(i);

            tv_name.setText(AntStringUtils.getByKey(peoLinst, "name"));
            tv_idnum.setText(AntStringUtils.getByKey(peoLinst, "identityNum"));
            view.setTag(i);
            view.setOnClickListener(detailPatientListener);

            AntStringUtils.getByKey(peoLinst, "isHighRisk");
            String peoStatus = AntStringUtils.getByKey(peoLinst, "peoStatus");
            // The status code is turned into its name through transStateList, and the same code
            // picks the text color.
            tv_opt.setText(AntStringUtils.getSelectionItemNameByCode(transStateList, peoStatus));
            setStateColor(tv_opt, peoStatus);

            recyclerview.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Codes 2 to 5 each get their own color; codes 1 and 6 and any other value, including an empty
     * one, are shown in blue.
     */
    private void setStateColor(TextView tv_opt, String peoStatus){
        if(AntStringUtils.equal("1", peoStatus)){
            tv_opt.setTextColor(AntStringUtils.getColorById(mActivity, R.color.blue_5D9CEC));
        }else if(AntStringUtils.equal("2", peoStatus)){
            tv_opt.setTextColor(AntStringUtils.getColorById(mActivity, R.color.greenyellow));
        }else if(AntStringUtils.equal("3", peoStatus)){
            tv_opt.setTextColor(AntStringUtils.getColorById(mActivity, R.color.chartreuse));
        }else if(AntStringUtils.equal("4", peoStatus)){
            tv_opt.setTextColor(AntStringUtils.getColorById(mActivity, R.color.firebrick));
        }else if(AntStringUtils.equal("5", peoStatus)){
            tv_opt.setTextColor(AntStringUtils.getColorById(mActivity, R.color.red));
        }else if(AntStringUtils.equal("6", peoStatus)){
            tv_opt.setTextColor(AntStringUtils.getColorById(mActivity, R.color.blue_5D9CEC));
        }else {
            tv_opt.setTextColor(AntStringUtils.getColorById(mActivity, R.color.blue_5D9CEC));
        }

    }

    /**
     * Shared click handler for all person rows; it ignores views without an Integer tag.
     */
    private View.OnClickListener detailPatientListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object obj = v.getTag();
            if(obj != null && obj instanceof Integer){
                int postion = (Integer) obj;
                Intent intent = new Intent(mActivity, PatientBaseinfoActivity.class);
                // HashMap is Serializable, and the key "data" matches the INTENT_DATA key the
                // detail activity reads.
                intent.putExtra("data", (Serializable)  listTransportPeos.get(postion));
                intent.putExtra("patientId", patientId);
                // Started from the host activity, so the 1000 result is delivered to that activity
                // rather than to this fragment.
                mActivity.startActivityForResult(intent, 1000);
            }
        }
    };


    @Override
    protected int getLayout() {
        return R.layout.fragment_patient_list_detail;
    }


}
