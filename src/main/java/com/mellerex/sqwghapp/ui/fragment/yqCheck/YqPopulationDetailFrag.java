/*
 * Shows one clue record in collapsible sections and lets the user open the check screen or mark
 * the clue invalid. On view creation the fragment reads session values from AppContext and binds
 * the section headers. Unless the login type is offline, it then fetches the record by id through
 * EvaluateBll inside a ProgressLoading task. The first returned row is kept in both temp1 and
 * mPopulation. setDate walks the configured key list, turns each raw value into display text with
 * getValueByKey, and appends a row to whichever section's key array lists that key. Marking the
 * clue invalid posts a check record and an invalid-check update, then closes the host activity
 * once the update succeeds.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqClueCheckActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqPopulationDetailFrag extends BaseUIFragmentForV4 implements View.OnClickListener {

    private View mView;
    private Context mContext = null;
    private SharedPreferences mPreferences;
    private String mLogin_type;
    /**
     * Session values copied from AppContext in onCreateView; addRecord sends them with the check
     * record.
     */
    private String mGridCode;
    private String appOrgId;
    private String roleId;
    private String orgRoleId;

    /**
     * Record id from the fragment arguments; used as the query id, as the extra passed to the
     * check screen and as the id in both invalid-check requests.
     */
    private String populationId;
    /**
     * Read from the arguments in onCreate; newInstance stores only populationId, so a fragment
     * built through it leaves these two null.
     */
    private String populationCode;
    private String populationType;
    private String userId;
    private Button mPopulation_approve;
    private Button mPopulation_remove;


    /**
     * Each header view is paired with the LinearLayout declared after it; setDate appends rows to
     * the layouts, not to the headers.
     */
    private ClickToRetractView mPopulation_detail_base_info;
    private LinearLayout mPopulation_detail_base_info_info;
    private ClickToRetractView mPopulation_detail_living_status;
    private LinearLayout mPopulation_detail_living_status_info;
    private ClickToRetractView mPopulation_detail_yq;
    private LinearLayout mPopulation_detail_yq_info;
    private ClickToRetractView mPopulation_detail_fy_content;
    private LinearLayout mPopulation_detail_fy_content_ll;
    private ClickToRetractView mPopulation_detail_check_info;
    private LinearLayout mPopulation_detail_check_info_info;

    /**
     * Receives the record's symptom_dscr text at the end of setDate.
     */
    private TextView tv_fy_content;

    /**
     * Parameter lists loaded by code in initRecView; getSymptomValue matches comma-separated codes
     * against them to build display names.
     */
    private List<SelectionItem> symptomSelect;
    private List<SelectionItem> symptomDiscomforSelect;
    private List<SelectionItem> symptomCheckSelect;
    private List<SelectionItem> socialContactSelect;

    /**
     * Row holding the approve and remove buttons; setDate makes it visible only when check_status
     * is 1.
     */
    private LinearLayout sbss_population_lin;


    //保存的参数
    private String paramJson1 = "";

    /**
     * Returns an empty map until a fetch returns at least one row, and that row afterwards.
     */
    public Map getData() {
        return mPopulation;
    }

    /**
     * getPopulationDetail replaces this map rather than filling it; onClick serializes it as the
     * pop extra.
     */
    Map<String, String> mPopulation = new HashMap<String, String>();

    /**
     * Key arrays loaded from resources in initRecView; a key's membership in these arrays decides
     * which section its row goes into.
     */
    private String[] mCheck_info_list = null;
    private String[] mBase_info_list = null;
    private String[] mLiving_status_list = null;
    private String[] mYq_list = null;

    /**
     * Carries the record id in the arguments bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static YqPopulationDetailFrag newInstance(String populationId) {
        YqPopulationDetailFrag fragment = new YqPopulationDetailFrag();
        Bundle args = new Bundle();
        args.putString("populationId", populationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            populationId = getArguments().getString("populationId");
            populationCode = getArguments().getString("populationCode");
            populationType = getArguments().getString("populationType");
        }
        // Ordered key list that drives setDate; rows appear in this order within each section.
        populationDetail1 = getResources().getStringArray(R.array.clue_pop_detail_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_clue_pop_detail_info, container, false);
        mContext = getActivity();
        // Session values are read before initView so that the later requests can send them; the
        // login type comes from the default shared preferences.
        userId = ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId();
        mGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
        appOrgId = ((AppContext) getActivity().getApplication()).getOrgId();
        roleId = ((AppContext) getActivity().getApplication()).getRoleId();
        orgRoleId = ((AppContext) getActivity().getApplication()).getOrgRoleId();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");

        // initView must run before the fetch, because setDate writes into the layouts and text
        // view found there.
        initView();

        // In offline mode no request is made, so the sections stay empty and temp1 stays null.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            //请求线索详情
            getPopulationDetail();
        }
        return mView;
    }

    private void initView() {
        mPopulation_approve = (Button) mView.findViewById(R.id.sbss_population_approve);
        mPopulation_approve.setOnClickListener(this);
        mPopulation_remove = (Button) mView.findViewById(R.id.sbss_population_remove);
        mPopulation_remove.setOnClickListener(this);
        sbss_population_lin = (LinearLayout) mView.findViewById(R.id.sbss_population_lin);
        initRecView();
    }

    /**
     * Loads the four section key arrays and the four parameter lists, and binds each header to its
     * container with a title and setChecked(false). setDate reads all of these, so this must run
     * first.
     */
    private void initRecView() {
        Resources res = getResources();

        mCheck_info_list = res.getStringArray(R.array.clue_pop_check_info);
        mBase_info_list = res.getStringArray(R.array.clue_pop_base_info);
        mLiving_status_list = res.getStringArray(R.array.clue_pop_detail_fy_info);
        mYq_list = res.getStringArray(R.array.clue_pop_detail_yq_info);

        //核查记录
        mPopulation_detail_check_info = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_check_info);
        mPopulation_detail_check_info_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_check_info_info);
        mPopulation_detail_check_info.setTitle("核查记录");
        mPopulation_detail_check_info.setViewGroup(mPopulation_detail_check_info_info);
        mPopulation_detail_check_info.setChecked(false);

        //反映人信息
        mPopulation_detail_base_info = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_base_info);
        mPopulation_detail_base_info_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_base_info_info);
        mPopulation_detail_base_info.setTitle("反映人信息");
        mPopulation_detail_base_info.setViewGroup(mPopulation_detail_base_info_info);
        mPopulation_detail_base_info.setChecked(false);

        //涉事人信息
        mPopulation_detail_living_status = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_living_status);
        mPopulation_detail_living_status_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_living_status_info);
        mPopulation_detail_living_status.setTitle("涉事人信息");
        mPopulation_detail_living_status.setViewGroup(mPopulation_detail_living_status_info);
        mPopulation_detail_living_status.setChecked(false);

        //类别
        mPopulation_detail_yq = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_yq);
        mPopulation_detail_yq_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_yq_info);
        mPopulation_detail_yq.setTitle("涉事人类型（必选）");
        mPopulation_detail_yq.setViewGroup(mPopulation_detail_yq_info);
        mPopulation_detail_yq.setChecked(false);

        //反映内容
        mPopulation_detail_fy_content = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_fy_content);
        mPopulation_detail_fy_content_ll = (LinearLayout) mView.findViewById(R.id.sbss_pop_fy_content_ll);
        mPopulation_detail_fy_content.setTitle("反映内容");
        mPopulation_detail_fy_content.setViewGroup(mPopulation_detail_fy_content_ll);
        mPopulation_detail_fy_content.setChecked(false);
        tv_fy_content = (TextView) mView.findViewById(R.id.sbss_pop_fy_content_tv);

        // Read once here: symptomSelect serves the symptom key, symptomCheckSelect check_symptom,
        // socialContactSelect social_contact and symptomDiscomforSelect yq_symptoms_of_discomfor.
        symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_symptom");
        symptomDiscomforSelect = SysParamDao.getInstance().getParamListWithSeqByCode("yq_symptoms_of_discomfor");
        symptomCheckSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_check_symptom");
        socialContactSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_social_contact");
    }

    /**
     * Linear exact-match search. The four is* helpers behave alike. setDate tests them in base,
     * living, check, yq order, so a key listed in several arrays lands only in the first matching
     * section.
     */
    private boolean isBaseInfo(String key) {
        for (int i = 0; i < mBase_info_list.length; i++) {
            if (mBase_info_list[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLivingStatus(String key) {
        for (int i = 0; i < mLiving_status_list.length; i++) {
            if (mLiving_status_list[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    private boolean isYqList(String key) {
        for (int i = 0; i < mYq_list.length; i++) {
            if (mYq_list[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    private boolean isCheckInfo(String key) {
        for (int i = 0; i < mCheck_info_list.length; i++) {
            if (mCheck_info_list[i].equals(key)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sends {id: populationId} as JSON to the queryClueRecordById query and keeps the first
     * returned row. workSucessed draws it with setDate.
     */
    public void getPopulationDetail() {
        new ProgressLoading(mContext, true) {

            @Override
            protected void working() {
                Map map = new HashMap();
                map.put("id", populationId);
                // paramJson1 is shared by all three request builders and is overwritten on each
                // call.
                paramJson1 = GSONUtils.objToJson(map);
                try {
                    List<Map<String, String>> httpPageFamilyVo;
                    HttpPageVo targetVo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryClueRecordById");
                    // A non-success response code reports failure; workFailued does nothing beyond
                    // its base call.
                    if (targetVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                        sendMessage(false);
                        return;
                    }
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // Parsed as a list of string-to-string maps, so every field value reaches the
                    // UI as text.
                    httpPageFamilyVo = gson.fromJson(targetVo.getData(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    // Only the first row is used; on an empty list temp1 and mPopulation keep
                    // their previous values.
                    if (httpPageFamilyVo.size() > 0) {
                        temp1 = httpPageFamilyVo.get(0);
                        mPopulation = httpPageFamilyVo.get(0);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // Also reached after an AppException. On a first fetch temp1 is then still null,
                // and workSucessed returns without drawing.
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();

                if (temp1 == null) {
                    return;
                }

                setDate();
            }

            @Override
            protected void workFailued() {
                super.workFailued();

            }
        }.show();
    }

    private String[] populationDetail1;

    private Map<String, String> temp1;

    /**
     * Keys that setDate skips; filled only in setDate and never cleared.
     */
    private List<String> ignoreList = new ArrayList<>();

    /**
     * Builds one row per configured key from temp1. For each key not in ignoreList it gets display
     * text, replaces grid_code with the grid name and masks identity_num through UIHelper. It then
     * builds a row view and appends a 1dp divider plus the row to the first section whose key
     * array lists the key. A key listed in no array produces a row that is never added.
     */
    private void setDate() {
        mPopulation_approve.setOnClickListener(this);

        // check_result 1 is the value getValueByKey shows as normal check, so the reason remark
        // row is hidden for it.
        if ("1".equals(temp1.get("check_result"))) {
            ignoreList.add("reason_remark");
        }
        for (String key : populationDetail1) {
            if (!isIgnore(key)) {
                // The inspect_ prefix and the canClick flag are the same for every key and go to
                // the row builder unchanged.
                String inspect_ = "yq_inspect_", value = "canClick";
                String displayText = getValueByKey(key, temp1.get(key));
                // getValueByKey already resolves grid_code; this lookup reads mPopulation, which
                // holds the same map as temp1 after a fetch.
                if (key.equals("grid_code")) {
                    SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(mPopulation.get("grid_code"));
                    if (sysGrid != null)
                        displayText = sysGrid.getName();
                }
                if ("identity_num".equals(key)) {
                    displayText = UIHelper.setUnitSocialCodePasswordVis(displayText);
                }
                View view = UIHelper.getComEditTextViewEx(mContext, inspect_, key, displayText, "", false, value);
                // A null view is skipped entirely, so no divider is added for it either.
                if (view != null) {
                    ImageView line = new ImageView(mContext);
                    line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1)));//设置ImageView 一个点都高
                    line.setScaleType(ImageView.ScaleType.FIT_XY);
                    line.setImageResource(R.drawable.com_horizontal_line);
                    if (isBaseInfo(key)) {
                        mPopulation_detail_base_info_info.addView(line);
                        mPopulation_detail_base_info_info.addView(view);
                    } else if (isLivingStatus(key)) {
                        mPopulation_detail_living_status_info.addView(line);
                        mPopulation_detail_living_status_info.addView(view);
                    } else if (isCheckInfo(key)) {
                        mPopulation_detail_check_info_info.addView(line);
                        mPopulation_detail_check_info_info.addView(view);
                    } else if (isYqList(key)) {
                        mPopulation_detail_yq_info.addView(line);
                        mPopulation_detail_yq_info.addView(view);
                    }
                }
            }
        }
        // The action buttons are shown only for check_status 1; for any other value the row keeps
        // the visibility set in the layout.
        if ("1".equals(temp1.get("check_status"))) {
            //初始化调查按钮
            sbss_population_lin.setVisibility(View.VISIBLE);
        }
        tv_fy_content.setText(temp1.get("symptom_dscr"));
    }

    private boolean isIgnore(String key) {
        for (String ignore : ignoreList) {
            if (ignore.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a raw field value to display text. The switch picks a parameter code for lookup keys.
     * Special keys (grid_code, the three time keys, check_result, social_contact keys and the
     * symptom fields) return early from their own branches. With a code, the value is looked up in
     * SysParamDao, and an unknown value gives empty text; with no code the raw value is returned.
     * Example: is_inhome with value v looks v up under true_false.
     */
    public String getValueByKey(String key, String value) {
        String code = "";
        switch (key) {
            case "is_ingz":
            case "is_14tohubei":
            case "is_withinhubei":
            case "is_ortherpop":
            case "is_inhome":
            case "is_symptom":
                code = "true_false";
                break;
            case "check_health_state":
                code = "check_health_state";
                break;
            case "check_handle_sugg":
                code = "check_handle_sugg";
                break;
            case "plan_by":
            case "come_by":
                code = "yq_come_by";
                break;
            case "health_state":
                code = "suikang_health_state";
                break;
            case "identity_type":
                code = "suikang_identity_type";
                break;
            case "check_status":
                code = "yq_check_status";
                break;
            case "symptom":
                code = "yq_symptoms_of_discomfor";
                break;
            default:
                code = "";
                break;
        }

        // Falls back to the raw code when no grid matches it.
        if (key.equals("grid_code") && !StringUtils.isEmpty(value)) {
            SysGrid grid = SysGridDao.getInstance().getGridByCODE(value);
            return grid != null ? grid.getName() : value;
        }


        // Parsing with a day-only pattern drops any trailing time text. A value that fails to
        // parse falls through and, having no code, is returned unchanged.
        if ((key.equals("plan_time") || key.equals("come_time") || key.equals("inhome_time")) && !StringUtils.isEmpty(value)) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return fmt.format(fmt.parse(value));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Values other than 1 and 2, null included, show as empty text.
        if ("check_result".equals(key)) {
            if ("1".equals(value)) {
                return "正常核查";
            } else if ("2".equals(value)) {
                return "无法核查";
            }
            return "";
        }

        //社会联系
        if (key.startsWith("social_contact")) {
            return parseSocialContact(key);
        }
        //症状
        if ("symptom".equals(key)) {
            // Passing true makes an empty symptom value show 无 instead of blank text.
            return getSymptomValue(symptomSelect, value, true);
        }
        if ("check_symptom".equals(key)) {
            return getSymptomValue(symptomCheckSelect, value, false);
        }
        if ("social_contact".equals(key)) {
            return getSymptomValue(socialContactSelect, value, false);
        }
        if ("yq_symptoms_of_discomfor".equals(key)) {
            return getSymptomValue(symptomDiscomforSelect, value, false);
        }

        if (!StringUtils.isEmpty(code)) {
            SelectionItem si = SysParamDao.getInstance().getParamByCode(code, value);
            if (si != null) {
                return si.getName();
            } else {
                return "";
            }
        }
        return value;
    }

    /**
     * Splits value on commas and, for each part in order, appends the name of every item whose
     * code equals it. Parts with no matching code are dropped. Example: with items 2→A and 5→B,
     * value 2,5 gives A,B and value 5,9 gives B.
     */
    private String getSymptomValue(List<SelectionItem> symptomSelect, String value, boolean isNo) {
        if (StringUtils.isEmpty(value)) {
            if (isNo) {
                return "无";
            }
            return "";
        }

        String[] bodyArr = value.split(",");
        String outString = "";
        if (bodyArr != null && bodyArr.length > 0) {
            for (int i = 0; i < bodyArr.length; i++) {
                for (int j = 0; j < symptomSelect.size(); j++) {
                    if (symptomSelect.get(j).getCode().equals(bodyArr[i])) {
                        if (StringUtils.isEmpty(outString)) {
                            outString = symptomSelect.get(j).getName();
                        } else {
                            outString += "," + symptomSelect.get(j).getName();
                        }
                    }
                }
            }
        }
        return outString;
    }

    /**
     * Returns 是 when the record's social_contact list contains the code after the key's last
     * underscore, else 否. An empty list gives 否 for any key, while an unlisted key with a
     * non-empty list gives empty text. Example: social_contact 11,14 gives 是 for social_contact_14
     * and 否 for social_contact_12.
     */
    private String parseSocialContact(String key) {
        String social_contact = temp1.get("social_contact");
        if (StringUtils.isEmpty(social_contact)) {
            return "否";
        }
        String socials[] = social_contact.split(",");
        switch (key) {
            case "social_contact_11":
                return isContain(socials, "11") ? "是" : "否";
            case "social_contact_12":
                return isContain(socials, "12") ? "是" : "否";
            case "social_contact_13":
                return isContain(socials, "13") ? "是" : "否";
            case "social_contact_14":
                return isContain(socials, "14") ? "是" : "否";
            default:
                return "";
        }
    }

    private boolean isContain(String socials[], String code) {
        for (String social : socials) {
            if (social.equals(code)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //进入核查页面
            case R.id.sbss_population_approve:
                Intent intent = new Intent(mContext, YqClueCheckActivity.class);
                intent.putExtra("id", populationId);
                // An empty object is sent if no fetch has returned a row yet.
                intent.putExtra("pop", GSONUtils.objToJson(mPopulation));
                // Started through the host activity with request code 1, so the result goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 1);
                break;
            //核查无效，线索无效
            case R.id.sbss_population_remove:
                removeClue();
                break;
            default:
                break;
        }
    }

    /**
     * 确认线索无效
     */
    private void removeClue() {
        // Both requests start only after the user confirms; cancel just dismisses the dialog.
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定线索无效，找不到涉事人？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // addRecord and removeData are started one after the other without waiting on each
                // other; only removeData's result drives the toast and the closing of the
                // activity.
                addRecord();
                removeData();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 核查无效，线索无效
     */
    private void removeData() {
        // Sends the invalid-check update to suikangClueInvalidCheck: check_result 2, which
        // getValueByKey shows as 无法核查, a fixed reason remark, and empty health state, symptom and
        // identity fields. The user id is sent under three key spellings.
        new ProgressLoading(mContext, true) {
            @Override
            protected void working() {
                Map map = new HashMap();
                map.put("creator", userId);
                map.put("user_id", userId);
                map.put("userId", userId);
                map.put("id", populationId);
                map.put("check_result", "2");
                map.put("reason_remark", "线索无效，找不到涉事人");
                map.put("check_health_state", "");
                map.put("check_symptom", "");
                map.put("identityType", "");
                map.put("identityNum", "");
                paramJson1 = GSONUtils.objToJson(map);
                boolean ok = false;
                try {
                    // An AppException leaves ok false, so the task reaches workFailued and the
                    // failure toast.
                    ok = EvaluateBll.excuteDB(paramJson1, "suikangClueInvalidCheck").getResponseCode() == HttpBasicVo.SUCCESS;
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(ok);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();

                ToastUtils.showToast(mContext, "核查成功");
                // The host activity is closed only after the server
                // accepts the update.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            protected void workFailued() {
                super.workFailued();

                ToastUtils.showToast(mContext, "核查失败");
            }
        }.show();
    }

    /**
     * Inserts a check record for this clue through sbssInsertCluecheckRecord, with form_type 2,
     * channel app and the same result and remark as removeData, plus org, grid and role values
     * from the session. Its outcome shows no message to the user.
     */
    private void addRecord() {
        new ProgressLoading(mContext, false) {
            @Override
            protected void working() {
                Map map = new HashMap();
                map.put("creator", userId);
                map.put("userId", userId);
                map.put("user_id", userId);
                map.put("orgId", appOrgId);
                map.put("gridCode", mGridCode);
                map.put("orgRoleId", orgRoleId);
                map.put("roleId", roleId);
                map.put("check_channel", "app");
                map.put("record_id", populationId);
                map.put("form_type", "2");
                map.put("check_result", "2");
                map.put("reason_remark", "线索无效，找不到涉事人");
                map.put("check_health_state", "");
                map.put("check_symptom", "");
                paramJson1 = GSONUtils.objToJson(map);
                boolean ok = false;
                try {
                    // As in removeData, an exception leaves ok false.
                    ok = EvaluateBll.excuteDB(paramJson1, "sbssInsertCluecheckRecord").getResponseCode() == HttpBasicVo.SUCCESS;
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(ok);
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
}
