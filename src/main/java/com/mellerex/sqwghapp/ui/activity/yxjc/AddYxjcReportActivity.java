/*
 * Android screen for entering one positive nucleic-test report: personal details, discovery route,
 * report time, testing organisation and a place of residence chosen through cascading province,
 * city, area, street and community spinners. Province, city and area lists come from the server
 * through GetOriginPlaceProvideTask, and the province list is cached in shared preferences. Street
 * and community lists come from the local SysGridDao. Each spinner listener updates the current*
 * selections and currentGridCode and clears the levels below it. The confirm button runs
 * checkData, and CommitTask sends the form as one nested map through ImportantBll.yxjcReq("add",
 * ...), closing the screen with RESULT_OK on success.
 */
package com.mellerex.sqwghapp.ui.activity.yxjc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.transport.AddTransportUserActivity;
import com.mellerex.sqwghapp.ui.activity.transport.PatientSelActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增阳性检测报告
 */

public class AddYxjcReportActivity extends BaseFragmentActivity {
    private static final int MAX_HOSPITAL = 20;

    private Activity mContext;

    private AlertDialog alertDialog;
    private ProgressDialog mDialog;
    private SharedPreferences mPreferences;

    private EditText et_user_name;
    private EditText et_age;
    private EditText et_phone;
    private EditText et_idNum;
    private EditText et_native_place; //籍贯
    private TextView et_numcinuc_result; //阳性
    private EditText et_report_time;
    private View llayout_citys;
    private View llayout_city;
    private Spinner tv_provide;
    private Spinner tv_city;
    private View llayout_area;
    private Spinner tv_area;
    private View llayout_street;
    private Spinner tv_street;
    private View llayout_community;
    private Spinner tv_community;
    private EditText et_address;

    private EditText et_org;
    private Spinner spinnerGade;
    private Spinner spinnerWay;
    private Spinner spinnerIdnumType;

    private Button btn_add;
    private LinearLayout recyclerview;

    /**
     * Region codes compared with CityNode.code in the listeners. The first three hide every lower
     * level, gdProviceCode is the province preselected, gzCityCode is the only city that gets
     * street and community lists, and dgCityCode and zsCityCode also hide the area row.
     */
    private static String aoMenCode = "820000";
    private static String taiWanCode = "710000";
    private static String xiangGuangCode = "810000";
    private static String gdProviceCode = "440000";
    private static String dgCityCode = "441900";
    private static String gzCityCode = "440100";
    private static String zsCityCode = "442000";

    /**
     * The spinners index these lists by position, so each list must hold exactly what its
     * spinner's adapter was built from, including any placeholder at index 0.
     */
    private List<CityNode> listProvide = new ArrayList<>();
    private List<CityNode> listCity = new ArrayList<>();
    private List<CityNode> listArea = new ArrayList<>();
    private CityNode currentProvide = null;
    private CityNode currentCity = null;
    private CityNode currentArea = null;
    private SelectionItem currentStreet = null;
    private SelectionItem currentCommunity = null;
    private List<SelectionItem> listStreet = new ArrayList<SelectionItem>();
    private List<SelectionItem> listCommunity = new ArrayList<SelectionItem>();


    private List<SelectionItem> mListWays = new ArrayList<>();
    private List<SelectionItem> mListGrade = new ArrayList<>();
    private List<SelectionItem> mListCardType = new ArrayList<>();


    /**
     * Only read in this class; while it equals "2", a "请选择" entry with an empty code is put at
     * index 0 of the area, street and community lists.
     */
    private String checkType = "2";
    /**
     * Blocks a second submit while CommitTask is running: set in its onPreExecute, cleared again
     * once the request finishes.
     */
    private boolean isCommitLoading = false;
    /**
     * Code of the deepest region chosen so far, sent as gridCode; it is reset to "" whenever the
     * province changes.
     */
    private String currentGridCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_yxjc_report);
        // mPreferences and mDialog must exist before intiViews, because initCityInfos reads the
        // cache and may start GetOriginPlaceProvideTask, whose onPreExecute shows mDialog.
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);
        intiViews();
        // Runs after intiViews because it fills spinners and fields found there.
        initData();
    }

    private void intiViews() {
        setTitle("新增阳性检测报告");
        recyclerview = findViewById(R.id.recyclerview);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);

        // Each form row is an included layout, so the editable view is looked up inside the row by
        // its shared inner id.
        et_user_name = findViewById(R.id.yxjc_user_name).findViewById(R.id.item_content);
        spinnerGade = findViewById(R.id.yxjc_user_gade).findViewById(R.id.item_spinner);
        et_age = findViewById(R.id.yxjc_user_age).findViewById(R.id.item_content);
        // Age accepts digits only; checkData checks just that it is non-empty.
        et_age.setInputType(InputType.TYPE_CLASS_NUMBER);
        spinnerIdnumType = findViewById(R.id.yxjc_user_idnum_type).findViewById(R.id.item_spinner);
        et_idNum = findViewById(R.id.yxjc_user_idnum).findViewById(R.id.item_content);
        et_native_place = findViewById(R.id.yxjc_user_native_place).findViewById(R.id.item_content);
        et_phone = findViewById(R.id.yxjc_user_phone).findViewById(R.id.item_content);
        et_numcinuc_result = findViewById(R.id.yxjc_nucleic_result).findViewById(R.id.item_content);

        // Reassigned in initCityInfos to the et_address inside the region block.
        et_address = findViewById(R.id.et_address);
        spinnerWay = findViewById(R.id.yxjc_search_way).findViewById(R.id.item_spinner);
        et_org = findViewById(R.id.yxjc_nucleic_org).findViewById(R.id.item_content);
        et_report_time = findViewById(R.id.yxjc_report_time).findViewById(R.id.item_content);
        // The picker starts from the current field text, or from the present time when the field
        // is empty.
        findViewById(R.id.yxjc_report_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime();
            }
        });
        findViewById(R.id.yxjc_report_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_report_time.setText("");
            }
        });


        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_user_name), "姓名：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_user_gade), "性别：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_user_age), "年龄：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_user_idnum_type), "证件类型：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_user_idnum), "证件号码：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_user_phone), "联系电话：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_user_native_place), "籍贯：");
        UIHelper.setViewSignInvisible(findViewById(R.id.yxjc_user_native_place));
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_search_way), "发现途径：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_report_time), "报告时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_nucleic_result), "核酸检测结果：");
        UIHelper.setViewNameConfig(findViewById(R.id.yxjc_nucleic_org), "样本检测机构：");

        UIHelper.setViewSignVisible(findViewById(R.id.yxjc_nucleic_result));

        // Builds the region spinners last, after the other rows are bound.
        initCityInfos();
    }

    private void initCityInfos() {
        llayout_citys = findViewById(R.id.llayout_citys);
        tv_provide = (Spinner) llayout_citys.findViewById(R.id.tv_provide);
        tv_city = (Spinner) llayout_citys.findViewById(R.id.tv_city);
        tv_area = (Spinner) llayout_citys.findViewById(R.id.tv_area);
        tv_street = (Spinner) llayout_citys.findViewById(R.id.tv_street);
        tv_community = (Spinner) llayout_citys.findViewById(R.id.tv_community);
        et_address = (EditText) llayout_citys.findViewById(R.id.et_address);
        llayout_city = llayout_citys.findViewById(R.id.llayout_city);
        llayout_area = llayout_citys.findViewById(R.id.llayout_area);
        llayout_street = llayout_citys.findViewById(R.id.llayout_street);
        llayout_community = llayout_citys.findViewById(R.id.llayout_community);

        // Uses the province JSON cached by an earlier type-0 task when present; if it is absent or
        // does not parse, listProvide stays empty and the list is fetched from the server instead.
        String china_region_local = mPreferences.getString(AppConfig.CHINAR_PROVIDER, "");
        if (!StringUtils.isEmpty(china_region_local)) {
            List<CityNode> cache_list = Utility.jsonToBeanList(china_region_local, CityNode.class);
            if (cache_list != null) {
                listProvide.addAll(cache_list);
            }
        }
        if(listProvide.size()<=0){
            new GetOriginPlaceProvideTask().execute();
        }else {
            // Preselects Guangdong; getCityIndexByCode falls back to index 0 when that code is not
            // in the list.
            int selPosition = getCityIndexByCode(listProvide, gdProviceCode);
            UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mContext, selPosition);
        }


        // Runs for the user's choice and also for the selection Android reports after the adapter
        // is set, so loading the province list alone starts the city request.
        tv_provide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentProvide = listProvide.get(position);
                currentProvide.findNodeByCode(currentProvide.code);
                // Clears every level below the province so that no city, area, street or community
                // from the previous province is sent.
                listCity.clear();
                currentCity = null;
                currentArea = null;
                currentStreet = null;
                currentCommunity = null;
                currentGridCode = "";
                // Hong Kong, Taiwan and Macau have no lower levels here, so all four rows are
                // hidden.
                if (xiangGuangCode.equals(currentProvide.code) ||
                        taiWanCode.equals(currentProvide.code) ||
                        aoMenCode.equals(currentProvide.code)) {
                    llayout_city.setVisibility(View.GONE);
                    llayout_area.setVisibility(View.GONE);
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                } else {
                    llayout_city.setVisibility(View.VISIBLE);
                    llayout_area.setVisibility(View.VISIBLE);
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);
                }
                // Overrides the street and community rows from the block above: they stay visible
                // only for Guangdong. For any other province only the city and area rows remain,
                // and for the three regions above everything stays hidden.
                if ("440000".equals(currentProvide.code)) {
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);
                } else {
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }
                // Two arguments with len "4" put the task in type 1, which refills listCity and
                // tv_city.
                loadCityData(currentProvide.code, 4);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tv_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city spinner can report a selection before the city request has returned,
                // when listCity is still empty.
                if (listCity.size() <= 0) {
                    return;
                }
                currentCity = listCity.get(position);
                currentGridCode = currentCity.code;
                // len "2" makes the task type 2, which rebuilds listArea and tv_area for this
                // city.
                loadCityData(currentCity.code, 2);
                llayout_area.setVisibility(View.VISIBLE);
                if (gzCityCode.equals(currentCity.code)) {
                    llayout_street.setVisibility(View.VISIBLE);
                    llayout_community.setVisibility(View.VISIBLE);
                } else {
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }
                // For Dongguan and Zhongshan the area, street and community rows are all hidden,
                // overriding the visibility set just above.
                if (dgCityCode.equals(currentCity.code) || zsCityCode.equals(currentCity.code)) {
                    //东莞,中山
                    llayout_area.setVisibility(View.GONE);
                    llayout_street.setVisibility(View.GONE);
                    llayout_community.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tv_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at index 0 has an empty code, so choosing it leaves
                // currentGridCode at the city level.
                currentArea = listArea.get(position);
                listStreet.clear();
                listCommunity.clear();
                currentStreet = null;
                currentCommunity = null;
                if (!StringUtils.isEmpty(currentArea.code)) {
                    currentGridCode = currentArea.code;
                    // A six-character area code gets a hyphen before its last two characters, so
                    // "123456" becomes "1234-56"; codes of other lengths are used as they are.
                    if(currentGridCode.length()==6){
                        currentGridCode = currentGridCode.substring(0,4)+"-"+currentGridCode.substring(4,6);
                    }

                }
                // Only Guangzhou gets street lists. AntStringUtils.getSubString splits the area
                // code into two parts, and loadStreen looks them up joined as "part1-part2".
                if (currentCity != null && gzCityCode.equals(currentCity.code)) {
                    String code = currentArea.code;
                    String code1 = AntStringUtils.getSubString(code, 4);
                    String code2 = AntStringUtils.getSubString(code, 4, code.length() - 4);
                    String codeStreen = String.format("%s-%s", code1, code2);
                    List<SelectionItem> mlist = loadStreen(codeStreen);
                    // When a grid is found, its children become the street list with the
                    // placeholder in front. When none is found, both the street and community
                    // spinners are left holding only the placeholder.
                    if (mlist != null) {
                        listStreet.addAll(mlist);
                        if ("2".equals(checkType)) {
                            SelectionItem defaultSelect = new SelectionItem("", "请选择", "");
                            listStreet.add(0, defaultSelect);
                        }
                        UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mContext, 0);
                    } else {
                        if ("2".equals(checkType)) {
                            SelectionItem defaultSelect = new SelectionItem("", "请选择", "");
                            listStreet.add(0, defaultSelect);
                            listCommunity.add(0, defaultSelect);
                        }
                        UIHelper.setSpinnerAdaterGravatyRight(tv_street, listStreet, mContext, 0);
                        UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mContext, 0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tv_street.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the street placeholder leaves currentGridCode at the area level, because
                // its code is empty.
                currentStreet = listStreet.get(position);
                if (!StringUtils.isEmpty(currentStreet.getCode())) {
                    currentGridCode = currentStreet.getCode();
                }
                listCommunity.clear();
                currentCommunity = null;
                // Communities are the child grids of the chosen street, so choosing a new street
                // rebuilds tv_community starting at its placeholder.
                if (currentCity != null && gzCityCode.equals(currentCity.code)) {
                    List<SelectionItem> mlist = loadStreen(currentStreet.getCode());
                    if (mlist != null) {
                        listCommunity.addAll(mlist);
                    }
                    if ("2".equals(checkType)) {
                        SelectionItem defaultSelect = new SelectionItem("", "请选择", "");
                        listCommunity.add(0, defaultSelect);
                    }
                    UIHelper.setSpinnerAdaterGravatyRight(tv_community, listCommunity, mContext, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_community.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guard for the case where the community spinner reports a selection while the
                // list is empty.
                if (listCommunity.size() > 0) {
                    currentCommunity = listCommunity.get(position);
                    if (!StringUtils.isEmpty(currentCommunity.getCode())) {
                        currentGridCode = currentCommunity.getCode();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * len is passed as a string. The task sends it as the "len" query value, and only "2" selects
     * area handling; any other value is treated as a city request.
     */
    private void loadCityData(String code, int len) {
        new GetOriginPlaceProvideTask().execute(code, len+"");
    }

    /**
     * Returns the child grids of the grid whose code matches, or null when no grid has that code;
     * callers check for null.
     */
    private List<SelectionItem> loadStreen(String codeStreen) {
        SysGrid mSysGrid = SysGridDao.getInstance().getGridByCODE(codeStreen);
        if (mSysGrid != null) {
            return SysGridDao.getInstance().getListByParentID(mSysGrid.getId());
        }
        return null;
    }

    /**
     * Returns -1 for an empty list, the index of the first node whose code matches, and 0 when
     * none matches.
     */
    private int getCityIndexByCode(List<CityNode> listCity, String HuNanProvideCode) {
        if (listCity.size() <= 0) {
            return -1;
        }
        int size = listCity.size();
        for (int i = 0; i < size; i++) {
            CityNode node = listCity.get(i);
            if (HuNanProvideCode.equals(node.code)) {
                return i;
            }
        }
        return 0;
    }

    private void initData() {
        ((AppContext) mActivity.getApplication()).getLoginInfo();
        PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getString("user.phone", "");
        // The route and identity-type lists are read from local parameters. The card types lose a
        // "没选" entry, are narrowed by TypeUtil to codes "1" and "3", and then get a placeholder in
        // front.
        mListWays = SysParamDao.getInstance().getParamListWithSeqByCode("yxjc_find_way");
        mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type");
        removeCardType();
        String cardType = "1,3";
        mListCardType = TypeUtil.getSelectListByCodes(cardType, mListCardType);
        mListCardType = getListItem(mListCardType);

        // Placeholders have empty codes, which checkData rejects, so the user has to choose sex,
        // identity type and discovery route.
        mListGrade = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
        mListGrade.add(0, new SelectionItem("", "请选择", ""));
        mListWays.add(0, new SelectionItem("", "请选择", ""));
        // Display only: CommitTask always sends "阳性" as nucleicResult.
        et_numcinuc_result.setText("阳性");
        // The testing organisation defaults to the current organisation's name but stays editable,
        // up to 100 characters.
        et_org.setText(AppContext.app.currentOrgan.getName());
        UIHelper.setSpinnerAdaterGravatyRight(spinnerWay, mListWays, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(spinnerIdnumType, mListCardType, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(spinnerGade, mListGrade, mContext, 0);
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add_user:
                    go2SelPatientActivity();
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
                case R.id.yq_sure_btn:
                    checkData();
                    break;
            }
        }
    };

    /**
     * Returns a new list with the placeholder first and the given items after it; a null input
     * gives a list holding only the placeholder.
     */
    private List<SelectionItem> getListItem(List<SelectionItem> items) {
        List<SelectionItem> listData = new ArrayList<>();
        listData.add(new SelectionItem("", "请选择", ""));
        if (items != null) {
            listData.addAll(items);
        }
        return listData;
    }

    /**
     * 筛选证件类型
     */
    private void removeCardType() {
        // Removes only the first "没选" entry, and breaks straight after removing it so the for-each
        // iterator is not advanced over a modified list.
        for (SelectionItem data : mListCardType) {
            if (data.getName().equals("没选")) {
                mListCardType.remove(data);
                break;
            }
        }
    }

    //报告时间
    private void showDialogForTime() {
        Date mCurrentDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String time = format.format(mCurrentDate);
        // Text already in the field is taken as "yyyy-MM-dd HH:mm" and converted to the dialog's
        // "yyyy年MM月dd日 HH:mm" format; an empty field starts the dialog at the current minute.
        String oldTime = et_report_time.getText().toString();
        if (!AntStringUtils.isEmpty(oldTime)) {
            oldTime = DateUtils.changeFormat(oldTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");
        } else {
            oldTime = time;
        }
        DateTimePickDialog timePickDialog = new DateTimePickDialog(mActivity,
                oldTime, Boolean.FALSE);
        // The report-time field is handed to the dialog, which is given no other output target
        // here.
        timePickDialog.dateTimePicKDialog(et_report_time);
    }


    private void go2AddTransportUserActivity(int index,
                                             HashMap<String, String> data) {
        // A null map is replaced with an empty one, so the "data" extra is always present; the
        // result comes back under request code 1000.
        if (data == null) {
            data = new HashMap<String, String>();
        }
        Intent intent = new Intent(mActivity, AddTransportUserActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("index", index);
        startActivityForResult(intent, 1000);
    }

    public static final String INTENT_PATIENTID = "patientId";
    public static final int RequestCodeScan = 1003;

    private void go2SelPatientActivity() {
        Intent mIntent = new Intent(mActivity, PatientSelActivity.class);
        // Opens patient selection under request code 1002.
        startActivityForResult(mIntent, 1002);
    }

    /**
     * Validates in a fixed order, and the first failure shows a toast and stops. Only an empty
     * name moves focus. Placeholder spinner items fail because their codes are empty. The
     * duplicate-submit guard is checked last, after all input checks pass.
     */
    private void checkData(){
        if (AntStringUtils.isEmpty(et_user_name.getText().toString())) {
            ToastUtils.showToast(mActivity, "请输入人员姓名");
            et_user_name.requestFocus();
            return;
        }
        SelectionItem sex = (SelectionItem) spinnerGade.getSelectedItem();
        if (StringUtils.isEmpty(sex.getCode())) {
            ToastUtils.showToast(mActivity, "请选择性别");
            return;
        }
        if (AntStringUtils.isEmpty(et_age.getText().toString())) {
            ToastUtils.showToast(mActivity, "请输入人员年龄");
            return;
        }
        SelectionItem identityNum = (SelectionItem) spinnerIdnumType.getSelectedItem();
        if (StringUtils.isEmpty(identityNum.getCode())) {
            ToastUtils.showToast(mActivity, "请选择证件类型");
            return;
        }
        if (AntStringUtils.isEmpty(et_idNum.getText().toString())) {
            ToastUtils.showToast(mActivity, "请输入证件号码");
            return;
        }
        // Only identity-type code "1" gets a format check through CheckUtils; type "3" needs just
        // a non-empty number.
        if (!StringUtils.isEmpty(identityNum.getCode())
                && identityNum.getCode().equals("1")) {
            if (!validateIdNumber(et_idNum.getText().toString())) {
                ToastUtils.showToast(mContext, "身份证号码格式不对");
                return;
            }
        }
        if (AntStringUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtils.showToast(mActivity, "请输入联系电话");
            return;
        }
        String nativeStr = et_native_place.getText().toString();
        // The native place is optional, but anything longer than 200 characters blocks the submit.
        if(nativeStr.length()>200){
            ToastUtils.showToast(mActivity, "籍贯最多输入200个字，请修正后提交");
            return;
        }
        // The phone format is checked after the native-place length, so the length message appears
        // first when both are wrong.
        if (!UIHelper.isTeleNO(et_phone.getText().toString())) {
            ToastUtils.showToast(mActivity, "联系电话格式不正确");
            return;
        }
        SelectionItem statusWay = (SelectionItem) spinnerWay.getSelectedItem();
        if (StringUtils.isEmpty(statusWay.getCode())) {
            ToastUtils.showToast(mActivity, "请选择发现途径");
            return;
        }
        if (AntStringUtils.isEmpty(et_report_time.getText().toString())) {
            ToastUtils.showToast(mActivity, "请输入核酸报告时间");
            return;
        }

        if (AntStringUtils.isEmpty(et_org.getText().toString())) {
            ToastUtils.showToast(mActivity, "请输入样本检测机构");
            return;
        }
        String orgStr = et_org.getText().toString();
        if(orgStr.length()>100){
            ToastUtils.showToast(mActivity, "样本检测机构最多输入100个字，请修正后提交");
            return;
        }

        // Set by CommitTask.onPreExecute, so a second tap while a request is in flight does
        // nothing.
        if (isCommitLoading) {
            return;
        }

        new CommitTask().execute();
    }

    private boolean validateIdNumber(String idNum) {
        CheckUtils mCheckUtils = new CheckUtils(idNum);
        return mCheckUtils.validate();
    }

    /**
     * Reads the form, builds the request map and posts it. Failures turn into a null result, which
     * onPostExecute reports with a generic toast.
     */
    private class CommitTask extends AsyncTask<Void, Intent, HttpBasicVo> {

        @Override
        protected HttpBasicVo doInBackground(Void... params) {

            HashMap<String, Object> requestParams = new HashMap<>();
            HashMap<String, Object> sbssYxjcReport = new HashMap<>();
            sbssYxjcReport.put("userName", et_user_name.getText().toString());
            SelectionItem mGrade = (SelectionItem)spinnerGade.getSelectedItem();
            sbssYxjcReport.put("gender", mGrade.getCode());
            sbssYxjcReport.put("age", et_age.getText().toString());
            sbssYxjcReport.put("phone", et_phone.getText().toString());
            SelectionItem mIdnumItem = (SelectionItem)spinnerIdnumType.getSelectedItem();
            sbssYxjcReport.put("identityType", mIdnumItem.getCode());
            sbssYxjcReport.put("identityNum", et_idNum.getText().toString());
            sbssYxjcReport.put("nativePlace", et_native_place.getText().toString());

            // Each region level is added only when a node with a non-empty code is selected, so
            // placeholders and hidden levels are left out, while gridCode is always sent, possibly
            // as "".
            if (currentProvide != null && !StringUtils.isEmpty(currentProvide.code)) {
                sbssYxjcReport.put("province", currentProvide.value);
                sbssYxjcReport.put("provinceCode", currentProvide.code);
            }
            if (currentCity != null && !StringUtils.isEmpty(currentCity.code)) {
                sbssYxjcReport.put("city", currentCity.value);
                sbssYxjcReport.put("cityCode", currentCity.code);
            }

            if (currentArea != null && !StringUtils.isEmpty(currentArea.code)) {
                sbssYxjcReport.put("area", currentArea.value);
                sbssYxjcReport.put("areaCode", currentArea.code);
            }

            if (currentStreet != null && !StringUtils.isEmpty(currentStreet.getCode())) {
                sbssYxjcReport.put("street", currentStreet.getName());
                sbssYxjcReport.put("streetCode", currentStreet.getCode());
            }
            if (currentCommunity != null && !StringUtils.isEmpty(currentCommunity.getCode())) {
                sbssYxjcReport.put("community", currentCommunity.getName());
                sbssYxjcReport.put("communityCode", currentCommunity.getCode());
            }
            sbssYxjcReport.put("gridCode", currentGridCode);

            sbssYxjcReport.put("address", et_address.getText().toString());
            SelectionItem mWay = (SelectionItem)spinnerWay.getSelectedItem();
            sbssYxjcReport.put("discoverWay", mWay.getCode());
            // Converts the displayed report time to the value the server expects through
            // DateUtils.getTime.
            sbssYxjcReport.put("nucleicReportTime", DateUtils.getTime(et_report_time.getText().toString()));
            sbssYxjcReport.put("nucleicResult", "阳性");
            sbssYxjcReport.put("nucleicCheckOrg", et_org.getText().toString());
            //创建人
            SysUser loginInfo = ((AppContext) mContext.getApplicationContext())
                    .getLoginInfo();
            sbssYxjcReport.put("uploadUser", loginInfo.getName());
            sbssYxjcReport.put("uploadUserId", loginInfo.getId());

            sbssYxjcReport.put("uploadOrg", AppContext.app.currentOrgan.getName());
            sbssYxjcReport.put("uploadOrgId", AppContext.app.currentOrgan.getId());
            // The remark repeats the discovery route's display name next to its code in
            // discoverWay.
            sbssYxjcReport.put("remark", mWay.getName());

            // The server expects the report nested under the single key "sbssYxjcReport".
            requestParams.put("sbssYxjcReport", sbssYxjcReport);
            HttpBasicVo result;
            try {
                // An AppException is printed and becomes a null result, so the user still gets
                // feedback in onPostExecute.
                result = ImportantBll.yxjcReq("add", requestParams);
            } catch (AppException e) {
                e.printStackTrace();
                result = null;
            }
            isCommitLoading = false;
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isCommitLoading = true;
            showLoadingDialog("正在提交数据，请稍等...");
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            super.onPostExecute(result);
            isCommitLoading = false;
            // Response code 99 reports that a person with the same identity number is already in
            // dispatch and transport. Success returns RESULT_OK and closes the screen. Any other
            // response with a description shows it in a dialog, and anything else gets a generic
            // toast.
            if (result != null && result.getResponseCode() == 99) {
                ToastUtils.showToast(mActivity, "存在相同证件号码的人在调派转运,请确认证件号码");
            }else if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                setResult(RESULT_OK);
                onBackPressed();
            } else if (result != null && !AntStringUtils.isEmpty(result.getResponseDesc())) {
                showCommitErrDialog(result.getResponseDesc());
            } else{
                ToastUtils.showToast(mActivity, "提交失败，请稍后再试");
            }
            // The loading dialog is closed on every path, after the result has been handled.
            dimissLoadingDialog();
        }
    }

    private void showLoadingDialog(String message) {
        mDialog.setMessage(message);
        mDialog.show();
    }

    /**
     * Dismisses the dialog shared by both tasks.
     */
    private void dimissLoadingDialog(){
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void showCommitErrDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Kept in a field, replacing any earlier dialog reference, each time an error is shown.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Loads region lists from the server in one of three modes, chosen by its arguments. type
     * records the mode in doInBackground, and onPostExecute uses it to decide which list and
     * spinner to fill. All modes share mDialog with the submit task.
     */
    public class GetOriginPlaceProvideTask extends AsyncTask<String, Integer, HttpBasicVo> {

        private AppException mException = null;

        private int type = 0;
        private String districtCode = "";

        @Override
        protected void onPreExecute() {
            // The progress value is fixed; the dialog only signals that a fetch is running.
            mDialog.setMessage("正在获取数据...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();
        };

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // A response that does not parse gives null and changes nothing, with no message
                // shown.
                List<CityNode> listpc = Utility.jsonToBeanList(result.getData(), CityNode.class);
                if (listpc != null) {
                    if (0 == type) {
                        // Type 0 caches the raw province JSON so that initCityInfos can skip this
                        // request on later visits.
                        mPreferences.edit().putString(AppConfig.CHINAR_PROVIDER, result.getData()).commit();
                        listProvide.clear();
                        listProvide.addAll(listpc);
                        int selPosition = getCityIndexByCode(listProvide, gdProviceCode);
                        UIHelper.setSpinnerAdaterbyCityNode(tv_provide, listProvide, mContext, selPosition);
                    } else if (1 == type) {
                        listCity.clear();
                        listCity.addAll(listpc);
                        // Within Guangdong, Guangzhou is preselected, or index 0 if it is missing;
                        // other provinces start at their first city.
                        if(currentProvide!=null && gdProviceCode.equals(currentProvide.code)){
                            UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mContext,
                                    getCityIndexByCode(listCity,gzCityCode));
                        }else {
                            UIHelper.setSpinnerAdaterbyCityNode(tv_city, listCity, mContext, 0);
                        }
                    } else if (2 == type) {
                        listArea.clear();
                        listArea.addAll(listpc);

                        int size = listArea.size();
                        // Drops only the first "市辖区" entry, and breaks straight away so the
                        // shortened list is not indexed past its end.
                        for(int i=0;i<size;i++){
                            CityNode node = listArea.get(i);
                            if("市辖区".equals(node.value)){
                                listArea.remove(i);
                                break;
                            }
                        }
                        if ("2".equals(checkType)) {
                            CityNode defaultLevel = new CityNode();
                            defaultLevel.detailName = "请选择";
                            defaultLevel.value = "请选择";
                            defaultLevel.code = "";
                            listArea.add(0, defaultLevel);
                        }
                        // The area spinner gets -1 as its selection index, while street and
                        // community always get 0.
                        UIHelper.setSpinnerAdaterbyCityNode(tv_area, listArea, mContext, -1);
                    }
                }
            } else {
                // Shown for a null or unsuccessful response.
                ToastUtils.showToast(mActivity, "获取数据失败，请稍后再试");
            }
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo mSubmitResult;
            String paramJson = "";
            String method = "hukouProvince";
            // execute() with no arguments, as initCityInfos calls it, gives an empty array, so it
            // lands here: the province query with an empty parameter string and type 0.
            if (params==null || params.length!=2){
                method = "hukouProvince";
            }else{
                // Any two-argument call is a district query. len "2" means areas (type 2), and any
                // other len means cities (type 1).
                type = 1;
                districtCode = params[0];
                method = "queryDistrictCode";
                Map<String,String> opt = new HashMap<String,String>();
                opt.put("districtCode",params[0]);
                opt.put("len",params[1]);
                paramJson = JSONUtill.ObjToJson(opt);
                if("2".equals(params[1])){
                    type=2;
                }
            }
            try {
                // EvaluateBll takes the JSON options and the method name. Its exception is kept in
                // mException, and a null result makes onPostExecute show the failure toast.
                mSubmitResult = EvaluateBll.getComDbByQueryParam(paramJson, method);
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
                mSubmitResult = null;
            }
            return mSubmitResult;
        }

    }

}
