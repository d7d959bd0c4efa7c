/*
 * Shows one mobile person's record as read-only label/value rows in two blocks, basic info and
 * epidemic info, and opens a detail screen for that person when the confirm button is pressed. The
 * record arrives as a string map, either through the "data" argument or through refreshData, and
 * is kept in parientMap, which both the row builder and go2Detail read. Coded fields are turned
 * into display text through dictionary lookups before they are shown. initViews must find the two
 * containers before initBaseViews can draw anything, because initBaseViews returns early while the
 * user-info container is null.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyPopDetailActivity;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.BaseFragment;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流动人员- 用户详情
 */
public class TransportUserDetailFragment extends BaseFragment {

    private LinearLayout llayout_userinfo; //用户基础信息
    private LinearLayout llayout_yqinfo;   //用户疫情信息
    /**
     * Holds the current record. It is cleared and refilled rather than replaced, so onCreate,
     * refreshData and go2Detail always work on the same instance.
     */
    private HashMap<String,String> parientMap = new HashMap<String,String>();
    private List<HashMap<String,String>> sbssYzdpTransportPeos = new ArrayList<>();
    private List<SelectionItem> mListPeoType;
    /**
     * Yes/no options loaded in initData and used to turn the isHighRisk code into its name, so
     * initData must fill this before initBaseViews reads it.
     */
    private List<SelectionItem> listYesOrNo = new ArrayList<>();

    /**
     * 流动人员详情
     */
    public static TransportUserDetailFragment newInstance() {
        // Without a "data" argument, onCreate leaves parientMap empty until refreshData supplies a
        // record.
        TransportUserDetailFragment fragment = new TransportUserDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 流动人员详情
     */
    public static TransportUserDetailFragment newInstance(HashMap<String,String> map) {
        TransportUserDetailFragment fragment = new TransportUserDetailFragment();
        Bundle args = new Bundle();
        // The map is stored as a Serializable under "data", the key that onCreate reads back.
        args.putSerializable("data", map);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transport_user_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Serializable mSerializableData = getArguments().getSerializable("data");

            if(mSerializableData==null){
                return;
            }
            // This is an unchecked cast, so whatever was stored under "data" is taken to be a
            // String-to-String HashMap, and any other type fails here with a ClassCastException.
            HashMap<String, String> data = (HashMap<String,String>)mSerializableData;
            if (data!=null) {
                // The entries are copied into the existing map instead of keeping the object that
                // came out of the Bundle.
                parientMap.clear();
                parientMap.putAll(data);
            }
        }
    }

    @Override
    protected void initViews() {
        llayout_userinfo = (LinearLayout)findViewById(R.id.llayout_userinfo);
        llayout_yqinfo = (LinearLayout)findViewById(R.id.llayout_yqinfo);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go2Detail();
            }
        });
    }

    @Override
    protected void initData() {
        // Both lists are loaded before initBaseViews runs, because its high-risk row resolves
        // through listYesOrNo.
        mListPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_peotype");
        listYesOrNo = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        initBaseViews(parientMap);
    }

    private void initBaseViews(HashMap<String,String> mMap) {
        // When called before the views are bound, for example by an early refreshData, nothing is
        // drawn, but the record stays in parientMap for a later call.
        if (llayout_userinfo==null) {
            return;
        }
        // Clearing both containers first means repeated calls, such as those from refreshData,
        // replace the rows instead of adding a second copy of them.
        llayout_userinfo.removeAllViews();
        llayout_yqinfo.removeAllViews();

        HashMap<String,String> map = mMap;

        //基本信息
        addKeyPopCheckfoItem(llayout_userinfo, map,"病人姓名","name",false);
        String identityType = AntStringUtils.getByKey(map, "identityType");
        String identityTypeStr = AntStringUtils.getByDic("suikang_identity_type", identityType);
        addKeyPopCheckfoItemEx(llayout_userinfo, "证件类型",identityTypeStr,false);
        addKeyPopCheckfoItem(llayout_userinfo, map,"证件号码","identityNum",false);
        addKeyPopCheckfoItem(llayout_userinfo, map,"手机号码","phone",false);
        String sex = AntStringUtils.getByKey(map, "sex");                                   //性别
        String sexstr = AntStringUtils.getByDic("sex", sex);
        addKeyPopCheckfoItemEx(llayout_userinfo, "性别", sexstr,false);
        //出生日期
        String date = AntStringUtils.getByKey(map, "birthdayTime");
        // getSubString with 10 limits the shown birthday to its leading characters.
        String dateStr = AntStringUtils.getSubString(date, 10);
        addKeyPopCheckfoItemEx(llayout_userinfo, "出生日期", dateStr,false);
        addKeyPopCheckfoItem(llayout_userinfo, map,"国籍","nationality",false);

        //重点人员信息
        String peoIdentity = AntStringUtils.getByKey(map, "peoIdentity");                                   //人员身份
        String peoIdentityStr = AntStringUtils.getByDic("people_identity", peoIdentity);
        addKeyPopCheckfoItemEx(llayout_yqinfo,"人员身份",peoIdentityStr,false);

        String caseSource = AntStringUtils.getByKey(map, "caseSource");
        String caseSourceStr = AntStringUtils.getByDic("yzdp_case_source", caseSource);
        addKeyPopCheckfoItemEx(llayout_yqinfo,"病例来源",caseSourceStr,false);
        addKeyPopCheckfoItem(llayout_yqinfo, map,"航班号","trainNumber",false);
        String peoTypestr = AntStringUtils.getByKey(map, "peoType");                    //人员分类
        String peoType = AntStringUtils.getByDic("yzdp_peo_type", peoTypestr);
        addKeyPopCheckfoItemEx(llayout_yqinfo,"人员类别",peoType,false);
        String isHighRiskstr = AntStringUtils.getByKey(map, "isHighRisk");                      //是否重点高风险人员
        // Unlike the other coded fields, this one resolves through the SelectionItem list loaded
        // in initData rather than through a getByDic lookup.
        String isHighRisk = AntStringUtils.getSelectionItemNameByCode(listYesOrNo, isHighRiskstr);
        addKeyPopCheckfoItemEx(llayout_yqinfo,"是否重点高风险人员",isHighRisk,false);

        String nucleicResultstr = AntStringUtils.getByKey(map, "nucleicResult");
        String nbefore = AntStringUtils.getByDic("yq_nuclein_check", nucleicResultstr);
        addKeyPopCheckfoItemEx(llayout_yqinfo, "核酸检测结果",nbefore,false);

        // Here the same yes/no codes are resolved through the "true_false" dictionary instead of
        // listYesOrNo.
        String checkPositive = AntStringUtils.getByDic("true_false",AntStringUtils.getByKey(map, "isCheckPositive"));                      //是否复核阳性
        addKeyPopCheckfoItemEx(llayout_yqinfo,"是否为复核阳性",checkPositive,false);

        String symptomid = AntStringUtils.getByKey(map, "symptom");                      //症状
        String otherSymptomInfo = AntStringUtils.getByKey(map, "otherSymptomInfo");                      //其他症状

        // symptom holds a comma-separated list of codes, which getSymptom turns into names.
        String symptomName = getSymptom(symptomid,otherSymptomInfo);
        addKeyPopCheckfoItemEx(llayout_yqinfo,"症状",symptomName,false);

        String is24hourse = AntStringUtils.getByDic("is_have_status",AntStringUtils.getByKey(map, "negativeNucleic24hours"));                      //24小时内核酸阴性
        addKeyPopCheckfoItemEx(llayout_yqinfo,"24小时内核酸检测结果为阴性",is24hourse,false);

        String lastNucleicTime = AntStringUtils.getByKey(map, "lastNucleicTime");
        addKeyPopCheckfoItemEx(llayout_yqinfo,"最近一次核酸时间",lastNucleicTime,false);
    }

    /**
     * 流动人员刷新
     */
    public void refreshData(HashMap<String,String> map) {
        // Clearing and then copying keeps parientMap current, so a later go2Detail sends the new
        // person's identifiers.
        parientMap.clear();
        parientMap.putAll(map);
        initBaseViews(parientMap);
    }

    /**
     * Joins the names for the codes in symptomid with commas, in the order the codes appear, and
     * the code "15" additionally gets otherSymptomInfo in parentheses. For example, codes "2,15"
     * whose names are A and B, with otherSymptomInfo X, give "A,B(X)".
     */
    private String getSymptom(String symptomid,String otherSymptomInfo){
        String str = "";
        // The "suikang_symptom" list is read from SysParamDao on every call.
        List<SelectionItem> symptomList = SysParamDao.getInstance().getParamListWithSeqByCode(
                "suikang_symptom");
        // A code with no match adds nothing but still gets its separating comma, so "2,99" gives
        // "A,". An empty symptomid splits into one empty code and yields "".
        String[] symptoms = symptomid.split(",");
        if(symptoms != null && symptoms.length > 0) {
            for(int i = 0;i < symptoms.length;i++){
                for(int x = 0; x < symptomList.size(); x++) {
                    if(AntStringUtils.equal(symptoms[i], symptomList.get(x).getCode())){
                        if(AntStringUtils.equal("15", symptoms[i]) && AntStringUtils.equal("15", symptomList.get(x).getCode())){
                            str += symptomList.get(x).getName()+"("+otherSymptomInfo+")";
                        }else if(AntStringUtils.equal(symptoms[i], symptomList.get(x).getCode())){
                            str += symptomList.get(x).getName();
                        }
                    }
                }
                // The comma goes between codes and never after the last one.
                if(i+1 < symptoms.length) {
                    str += ",";
                }
            }
        }
        return str;
    }

    private void addKeyPopCheckfoItem(LinearLayout addto,HashMap<String,String> values,String text,String key,boolean isSkip){
        addKeyPopCheckfoItemEx( addto, text, AntStringUtils.getByKey(values, key), isSkip);
    }

    private void addKeyPopCheckfoItemEx(LinearLayout addto,String text,String value,boolean isSkip){
        // With isSkip false, as in every call here, a row is added even when the value is empty.
        if (isSkip && AntStringUtils.isEmpty(value)) {
            return;
        }
        // The row is inflated with a null parent, so the MATCH_PARENT/WRAP_CONTENT params passed
        // to addView are the ones applied.
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.item_info_detail_view,null);
        TextView tvTitle = (TextView)mView.findViewById(R.id.tv_item_title);
        TextView tvContent = (TextView)mView.findViewById(R.id.tv_item_content);
        tvTitle.setText(text);
        tvContent.setText(value);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addto.addView(mView, ll);
    }

    private void go2Detail(){
        // Opens the detail screen in read-only mode, identifying the person by identity number,
        // card type and name, with the phone passed empty.
        Intent mIntent = new Intent(mActivity, YqKeyPopDetailActivity.class);
        mIntent.putExtra("type", "0");
        mIntent.putExtra("identityNum", AntStringUtils.getByKey(parientMap, "identityNum"));
        mIntent.putExtra("cardType", AntStringUtils.getByKey(parientMap, "identityType"));
        mIntent.putExtra("inputName", AntStringUtils.getByKey(parientMap, "name"));
        mIntent.putExtra("inputPhone", "");
        mIntent.putExtra("OnlyRead", true);
        startActivity(mIntent);
    }
}
