/*
 * Shows one health registration record at a time and steps through the records tied to the
 * registration ID passed in the intent, using the previous and next buttons. getQuery makes two
 * requests inside a ProgressLoading. The first fetches the record at a page (page size 1) to get
 * its his_id, and the second fetches that record's details. setParams turns codes into display
 * names and formatParams trims or masks the results into string fields. On success, workSucessed
 * shifts currentPageNo and calls onResume, whose initView redraws every row, while destination
 * place names may arrive later from AsyncTasks.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 防控登记详情
 */
public class YqRecordDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Container of all detail rows; every row lookup in initView, initRecordInfoItem and the
     * place-name tasks searches inside it.
     */
    private LinearLayout linearLayout;
    private TextView name_tv, idCard_tv, updateTime_tv, unitName_tv, unitType_tv,
            registerStatic_tv;
    private Button lastBtn, nextBtn;

    private Context mContext;
    private SharedPreferences mPreferences;
    private ProgressDialog mDialog;
    private String src_id;// 登记ID
    /**
     * Page numbers start at 1, because the previous button refuses to go below 1; the value only
     * moves after a load that returned a record.
     */
    private int currentPageNo;// 记录当前展示的页码
    private String register_static_code;
    private String check_handle_sugg_code;
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Step added to currentPageNo once a load returns a record: -1 for previous, 1 for next. It
     * starts at 0, so the first load keeps the page from the intent.
     */
    private int increaseOrDecrease = 0;// 点击上一个或者下一个标识
    /**
     * Set by the two query methods, then read and cleared in workSucessed; it stays false when the
     * first response is not SUCCESS, which leads to the network toast.
     */
    private boolean isQuerySuccess = false;// 是否查询成功
    /**
     * Set when either response holds an empty list; workSucessed clears it after its toast and
     * leaves the page unchanged.
     */
    private boolean isNoMoreData = false;// 是否已无更多数据
    /**
     * onCreate and onResume both call initView, so this flag lets only the first call start a
     * fetch; later calls just redraw.
     */
    private boolean isFirstQuery = true;// 第一次进入此页面查询数据

    // 第一块
    private String updateTime = "";// 更新时间
    /**
     * Like the other strings below, filled by setParams and formatParams and read by initView;
     * they start as "" so a draw before data arrives shows blank rows.
     */
    private String register_static = "";//登记类型
    private String unit_name = "";//单位名称
    private String unit_type = "";//单位类型

    // 第二块
    private String username = "";
    private String idCard = "";

    // 第三块
    private String register_user = "";//登记人
    private String check_time = "";//登记时间
    private String check_handle_sugg = "";//健康风险状态
    private String check_contact_type = "";//密接人员类型
    private String conf_dept = "";//确诊部门
    private String conf_time = "";//确诊时间
    private String seperate_begin = "";// 隔离开始时间
    private String seperate_end = "";// 隔离结束时间
    private String seperate_addr = "";//隔离地点
    private String arrival_from = "";//抵穗来源地
    private String pathogenesis_static = "";//病情状态
    private String pathogenesis_static_time = "";//状态时间
    private String nuclein_check = "";//核酸检测结果
    private String nuclein_checktime = "";//核酸检测时间
    private String responsi_dept = "";//责任部门
    private String question_tel = "";//答疑电话
    private String remark = "";// 其它情况

    // 境外回穗
    private String in_point = "";// 入穗时间
    private String come_country = "";// 出发国家
    private String source_area = "";// 来源地
    private String goal_province = "";// 前往目的省
    private String goal_city = "";// 前往目的市
    private String goal_district = "";// 前往目的区（县）
    private String goal_street = "";// 前往目的街道
    private String goal_community = "";// 前往目的社区
    private String goal_address = "";// 前往目的详细地址
    private String goal_unit = "";// 酒店/医院
    // 前往目的地编码
    private String goal_province_code = "";// 前往目的省编码
    private String goal_city_code = "";// 前往目的市编码
    private String goal_district_code = "";// 前往目的区(县)编码

    // 回穗有异常人员
    private String body_temperature = "";// 体温情况
    private String last_fourteen = "";// 过去14日情况
    private String other = "";//备注

    // 地域名称转换（获取省不需要父ID）
    private List<CityNode> foreignCountyNode = new ArrayList<>();// 国家名称
    /**
     * Both lists are loaded once in onCreate from preferences JSON and searched with
     * findNameByCode; if the stored JSON is empty or does not parse, they stay empty and lookups
     * return "".
     */
    private List<CityNode> listProvince = new ArrayList<>();// 省级地域名称（不包含境外）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_record_detail);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setTitle("人员健康登记");
        mDialog = new ProgressDialog(mContext);

        // getExtras() must not be null here, so the intent has to carry extras; Bundle.getInt
        // returns 0 when currentPageNo is absent.
        src_id = getIntent().getExtras().getString("src_id");
        currentPageNo = getIntent().getExtras().getInt("currentPageNo");

        linearLayout = (LinearLayout) findViewById(R.id.yq_tv_recordInfo_ll);
        name_tv = (TextView) findViewById(R.id.yq_record_detail_tv_userInfo_name);
        idCard_tv = (TextView) findViewById(R.id.yq_record_detail_tv_userInfo_idCard);
        updateTime_tv = (TextView) findViewById(R.id.yq_record_detail_tv_update_time);
        unitName_tv = (TextView) findViewById(R.id.yq_record_detail_tv_unit_name);
        unitType_tv = (TextView) findViewById(R.id.yq_record_detail_tv_unit_type);
        registerStatic_tv = (TextView) findViewById(R.id.yq_record_detail_tv_register_static);

        lastBtn = (Button) findViewById(R.id.yq_record_detail_last_btn);
        nextBtn = (Button) findViewById(R.id.yq_record_detail_next_btn);
        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // 外籍国家名称
        String foreignCountyJson = mPreferences.getString(AppConfig.FOREIGN_COUNTY, "");
        // Empty preference strings are skipped, so the list keeps no entries and country names
        // show as "".
        if (!StringUtils.isEmpty(foreignCountyJson)) {
            List<CityNode> list = Utility.jsonToBeanList(foreignCountyJson, CityNode.class);
            if (list != null) {
                foreignCountyNode.addAll(list);
            }
        }
        // 省名称列表
        String provinceJson = mPreferences.getString(AppConfig.CHINAR_PROVIDER, "");
        if (!StringUtils.isEmpty(provinceJson)) {
            List<CityNode> list = Utility.jsonToBeanList(provinceJson, CityNode.class);
            if (list != null) {
                listProvince.addAll(list);
            }
        }
        // This first initView starts the initial fetch and draws blanks; onResume then calls
        // initView again and draws blanks again until the fetch ends.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also called directly from workSucessed to redraw after each successful load;
        // isFirstQuery is false by then, so no new fetch starts.
        initView();
    }

    /**
     * Draws every field from the current string values; it reads the fields and, through
     * initCityInfo, may start place-name tasks, but never changes the record itself.
     */
    private void initView() {
        if (isFirstQuery) {
            getQuery(currentPageNo);
            isFirstQuery = false;
        }

        // Values are drawn as they stand at call time, so the first call shows the initial blanks
        // while getQuery is still running.
        updateTime_tv.setText(updateTime);
        registerStatic_tv.setText(register_static);
        unitName_tv.setText(unit_name);
        unitType_tv.setText(unit_type);

        name_tv.setText(username);
        idCard_tv.setText(idCard);

        // 登记人
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_creator),
                "登记人", register_user, View.VISIBLE);
        // 健康状态
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_check_handle_sugg),
                "健康风险状态", check_handle_sugg, View.VISIBLE);
        // 密接人员类别
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_contact_type),
                "密接人员类型", check_contact_type, View.VISIBLE);
        // 确诊部门
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_conf_dept),
                "确诊部门", conf_dept, View.VISIBLE);
        // 确诊时间
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_conf_time),
                "确诊时间", conf_time, View.VISIBLE);
        // 隔离开始时间
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_seperate_begin),
                "隔离开始时间", seperate_begin, View.VISIBLE);
        // 隔离结束时间
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_seperate_end),
                "隔离结束时间", seperate_end, View.VISIBLE);
        // 隔离地点
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_seperate_addr),
                "隔离地点", seperate_addr, View.VISIBLE);
        // 抵穗来源地
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_arrival_from),
                "抵穗来源地", arrival_from, View.VISIBLE);
        // 病情状态
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_pathogenesis_static),
                "病情状态", pathogenesis_static, View.VISIBLE);
        // 状态时间
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_pathogenesis_static_time),
                "状态时间", pathogenesis_static_time, View.VISIBLE);
        // 核酸检测结果
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_nuclein_check),
                "核酸检测结果", nuclein_check, View.VISIBLE);
        // 核酸检测时间
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_nuclein_checktime),
                "核酸检测时间", nuclein_checktime, View.VISIBLE);
        // 责任部门
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_responsi_dept),
                "责任部门", responsi_dept, View.VISIBLE);
        // 答疑电话
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_question_tel),
                "答疑电话", question_tel, View.VISIBLE);
        // 其它情况
        initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_remark),
                "其它情况", remark, View.VISIBLE);

        // 初始化都为隐藏
        linearLayout.findViewById(R.id.record_info_item_come_country).setVisibility(View.GONE);
        // All type-specific rows are hidden on every redraw, so rows left over from a previous
        // record of another registration type do not stay visible.
        linearLayout.findViewById(R.id.record_info_item_province).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_city).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_district).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_street).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_community).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_address).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_goal_unit).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_body_temperature).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_last_fourteen).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_inpoint_time).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_from_country).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.record_info_item_other).setVisibility(View.GONE);

        // The branch uses the raw code kept by setParams, not the display name in register_static,
        // which formatParams may have split with a newline.
        if ("1".equals(register_static_code)) {
            // 国外
            // 出发国家
            String countryName = findNameByCode(foreignCountyNode, come_country);
            // Unlike the other fields, the country code is resolved here against the cached list;
            // an unknown or empty code shows as "".
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_come_country),
                    "出发国家", countryName, View.VISIBLE);
            // 来源地
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_from_country),
                    "来源地", source_area, View.VISIBLE);
            // 入穗时间
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_inpoint_time),
                    "转入时间", in_point, View.VISIBLE);
            // 健康风险状态编码为12时显示备注
            if ("12".equals(check_handle_sugg_code)) {
                // Shown in this branch only when the raw health-risk code equals "12".
                initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_other),
                        "备注", other, View.VISIBLE);
            }
        } else if ("2".equals(register_static_code)) {
            // 前往目的省
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_province),
                    "前往目的省", goal_province, View.VISIBLE);
            // 前往目的市
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_city),
                    "前往目的市", goal_city, View.VISIBLE);
            // 前往目的区(县)
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_district),
                    "前往目的区（县）", goal_district, View.VISIBLE);
            // 街道
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_street),
                    "前往目的街道", goal_street, View.VISIBLE);
            // 社区
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_community),
                    "前往目的社区", goal_community, View.VISIBLE);
            // 前往目的详细地址（弄）
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_address),
                    "前往目的详细地址", goal_address, View.VISIBLE);
            // 酒店/医院
            if (!"".equals(goal_unit)) {
                // The hotel/hospital row stays hidden when goal_unit is "". The province, city and
                // district rows above first show whatever names were last resolved; initCityInfo
                // then replaces them.
                linearLayout.findViewById(R.id.record_info_item_goal_unit).setVisibility(View.VISIBLE);
                initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_goal_unit),
                        "酒店/医院", goal_unit, View.VISIBLE);
            }

            // 接口请求城市名称，填充地址
            initCityInfo();

            // 健康风险状态编码为12时显示备注
            if ("12".equals(check_handle_sugg_code)) {
                // Same "12" rule as the first branch for showing the remark row.
                initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_other),
                        "备注", other, View.VISIBLE);
            }
        } else if ("3".equals(register_static_code)) {
            // 体温情况
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_body_temperature),
                    "体温情况", body_temperature, View.VISIBLE);
            // 过去14日情况
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_last_fourteen),
                    "过去14日情况", last_fourteen, View.VISIBLE);
        }
    }

    /**
     * 动态填写登记信息信息
     **/
    private void initRecordInfoItem(LinearLayout linearLayout
            , String name, String value, int visibility) {
        // Each row layout holds a name and a value TextView with the same ids, so the lookup is
        // scoped to the row passed in.
        TextView name_tv = (TextView) linearLayout.findViewById(R.id.yq_record_detail_tv_item_name);
        TextView content_tv = (TextView) linearLayout.findViewById(R.id.yq_record_detail_tv_item_value);
        name_tv.setText(name);
        content_tv.setText(value);
        linearLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by id; the page is not moved here, only requested.
        if (view.getId() == lastBtn.getId()) {
            // Example: on page 1, 1 - 1 = 0 <= 0, so a toast is shown and no request is made.
            if (currentPageNo - 1 <= 0) {
                ToastUtils.showToast(mContext, "已无更多数据");
                return;
            }
            // The step flag is set after getQuery is called; it is read only when the result is
            // handled in workSucessed.
            getQuery(currentPageNo - 1);
            increaseOrDecrease = -1;
        } else if (view.getId() == nextBtn.getId()) {
            increaseOrDecrease = 1;
            getQuery(currentPageNo + 1);
        }
    }

    /**
     * 统一的查询入口
     *
     * @param pageNo 查询对应页的数据
     */
    protected void getQuery(final int pageNo) {
        // Runs the two-step lookup under a progress dialog; the requested page becomes current
        // only if workSucessed sees a record.
        new ProgressLoading(mContext, true) {

            @Override
            protected void working() {
                try {
                    // A null map means the first request failed or found no record, and then the
                    // detail request is skipped.
                    Map<String, String> params = queryRedCodeSequenceByOne(pageNo);
                    if (params != null) {
                        String his_id = params.get("his_id");
                        queryRedCodeSeqDetail(his_id);
                    }
                    // Reported as done even when no record came back; workSucessed decides the
                    // outcome from the two flags.
                    sendMessage(true);
                } catch (AppException e) {
                    sendMessage(false);
                    e.printStackTrace();
                }
            }

            @Override
            protected void workSucessed() {
                // Three outcomes: record loaded (move the page and redraw), empty result
                // (no-more-data toast), or no successful response (network toast).
                if (isQuerySuccess) {
                    isQuerySuccess = false;
                    if (isNoMoreData) {
                        isNoMoreData = false;
                        ToastUtils.showToast(YqRecordDetailActivity.this.mContext, "已无更多数据");
                    } else {
                        // Example: on page 3 after pressing next, the step is 1 and the page
                        // becomes 4.
                        currentPageNo = currentPageNo + increaseOrDecrease;
                        YqRecordDetailActivity.this.onResume();
                    }
                } else {
                    ToastUtils.showToast(YqRecordDetailActivity.this.mContext, "当前网络状态较差，请稍后重试");
                }

            }
        }.show();
    }

    /**
     * 查询单条数据
     *
     * @param pageNo 页码
     * @return Map<String, String>
     * @throws AppException
     */
    private Map<String, String> queryRedCodeSequenceByOne(int pageNo) throws AppException {
        // Asks for one row (page size 1) at position pageNo among the rows matching src_id; that
        // row's his_id keys the detail request.
        Map<String, String> params = new HashMap<>();
        params.put("id", src_id);
        HttpPageVo pageVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(params)
                , "queryRedCodeSequence", pageNo, 1);
        // On a non-SUCCESS response it returns null and leaves both flags unchanged.
        if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
            List<Map<String, String>> list = gson.fromJson(pageVo.getData(), new TypeToken<List<Map<String, String>>>() {
            }.getType());
            isQuerySuccess = true;
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            } else {
                isNoMoreData = true;
            }
        }
        return null;
    }

    /*
      查询数据详情
     */
    private Map<String, String> queryRedCodeSeqDetail(String hisId) throws AppException {
        Map<String, String> params = new HashMap<>();
        params.put("his_id", hisId);
        HttpBasicVo httpBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params),
                "qryRedCodeSeqDetail");
        // Reset first so a failed detail request reports failure even though the first request
        // already set the flag to true.
        isQuerySuccess = false;
        if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
            isQuerySuccess = true;
            List<Map<String, String>> httpDatas = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<Map<String, String>>>() {
            }.getType());
            if (httpDatas != null && !httpDatas.isEmpty()) {
                Map<String, String> map_detail = httpDatas.get(0);
                try {
                    // Exceptions from setParams are only printed, so fields set before the failure
                    // keep their new values and the rest keep the old record's values.
                    setParams(map_detail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map_detail;
            } else {
                isNoMoreData = true;
            }
        }
        return null;
    }

    //设置参数
    private void setParams(Map<String, String> httpData) {
        //获取部分参数
        String unit_type_code = httpData.get("unit_type");
        // Maps one detail row into the display fields. Code fields go through SysParamDao lookups
        // keyed by a parameter type name, and an empty code or a missing entry gives "". Street
        // and community codes go through SysGridDao instead.
        register_static_code = httpData.get("register_static");
        check_handle_sugg_code = httpData.get("check_handle_sugg");
        String arrival_from_code = httpData.get("arrival_from");
        String pathogenesis_static_code = httpData.get("pathogenesis_static");
        String nuclein_check_code = httpData.get("nuclein_check");
        String check_contact_type_code = httpData.get("contact_type");

        //对部分字段数据转换
        SelectionItem register_static_item = StringUtils.isEmpty(register_static_code) ? null
                : SysParamDao.getInstance().getParamByCode("yq_login_type", register_static_code);
        // An empty code skips the lookup and yields a null item, which becomes "" below.
        SelectionItem unit_type_item = StringUtils.isEmpty(unit_type_code) ? null
                : SysParamDao.getInstance().getParamByCode("yq_allstation_type", unit_type_code);
        SelectionItem check_handle_sugg_item = StringUtils.isEmpty(check_handle_sugg_code) ? null
                : SysParamDao.getInstance().getParamByCode("yq_check_handle_sugg", check_handle_sugg_code);
        SelectionItem arrival_from_item = StringUtils.isEmpty(arrival_from_code) ? null
                : SysParamDao.getInstance().getParamByCode("skm_arrival_from", arrival_from_code);
        SelectionItem pathogenesis_static_item = StringUtils.isEmpty(pathogenesis_static_code) ? null
                : SysParamDao.getInstance().getParamByCode("yq_fb_type", pathogenesis_static_code);
        SelectionItem nuclein_check_item = StringUtils.isEmpty(nuclein_check_code) ? null
                : SysParamDao.getInstance().getParamByCode("yq_nuclein_check", nuclein_check_code);
        SelectionItem check_contact_type_item = StringUtils.isEmpty(check_contact_type_code) ? null
                : SysParamDao.getInstance().getParamByCode("yq_contact_type", check_contact_type_code);

        //对部分参数赋值
        updateTime = httpData.get("update_time");//更新时间
        register_static = register_static_item == null ? "" : register_static_item.getName();//登记类型
        unit_name = httpData.get("unit_name");//单位名称
        unit_type = unit_type_item == null ? "" : unit_type_item.getName();//单位类别

        username = httpData.get("username");// 姓名
        idCard = httpData.get("identity_num");// 身份证

        register_user = httpData.get("register_user");//登记人
        check_time = httpData.get("check_time");//登记时间
        check_handle_sugg = check_handle_sugg_item == null ? "" : check_handle_sugg_item.getName();//健康风险状态
        check_contact_type = check_contact_type_item == null ? "" : check_contact_type_item.getName();//密接人员类型

        conf_dept = httpData.get("conf_dept");//确诊部门
        conf_time = httpData.get("conf_time");// 确诊时间
        seperate_begin = httpData.get("seperate_begin");// 隔离开始时间
        seperate_end = httpData.get("seperate_end");// 隔离结束时间
        seperate_addr = httpData.get("seperate_addr");//隔离地点
        arrival_from = arrival_from_item == null ? "" : arrival_from_item.getName();//抵穗来源地
        pathogenesis_static = pathogenesis_static_item == null ? "" : pathogenesis_static_item.getName();//病情状态
        pathogenesis_static_time = httpData.get("pathogenesis_static_time");//状态时间

        nuclein_check = nuclein_check_item == null ? "" : nuclein_check_item.getName();//核酸检测结果
        nuclein_checktime = httpData.get("nuclein_checktime");//核酸检测时间
        responsi_dept = httpData.get("responsi_dept");//责任部门
        question_tel = httpData.get("question_tel");//答疑电话

        remark = httpData.get("remark");// 其它情况

        // 境外
        come_country = httpData.get("come_country");//出发国家
        // Optional text fields are normalized so an empty value is stored as "".
        come_country = StringUtils.isEmpty(come_country) ? "" : come_country;
        source_area = httpData.get("source_area");// 来源地
        source_area = StringUtils.isEmpty(source_area) ? "" : source_area;
        in_point = httpData.get("ymt_in_point");// 入穂时间
        in_point = StringUtils.isEmpty(in_point) ? "" : in_point;

        goal_province_code = httpData.get("goal_province");
        goal_city_code = httpData.get("goal_city");
        goal_district_code = httpData.get("goal_district");
        goal_street = httpData.get("goal_street");
        // The street and community codes are swapped for grid names; a code with no grid becomes
        // "".
        SysGrid grid = SysGridDao.getInstance().getGridByCODE(goal_street);
        goal_street = grid == null ? "" : grid.getName();

        goal_community = httpData.get("goal_community");
        grid = SysGridDao.getInstance().getGridByCODE(goal_community);
        goal_community = grid == null ? "" : grid.getName();

        goal_address = httpData.get("goal_address");// 前往目的详细地址（弄）
        goal_address = StringUtils.isEmpty(goal_address) ? "" : goal_address;
        goal_unit = httpData.get("goal_unit");// 酒店/医院
        goal_unit = StringUtils.isEmpty(goal_unit) ? "" : goal_unit;

        // 回穂有异常人员
        body_temperature = httpData.get("body_temperature");// 体温情况
        // Temperature and 14-day values are looked up without an emptiness check; no match also
        // yields "".
        SelectionItem item = SysParamDao.getInstance().getParamByCode("yq_temperature_info", body_temperature);
        body_temperature = (item == null) ? "" : item.getName();
        last_fourteen = httpData.get("last_fourteen");// 过去十四日情况
        item = SysParamDao.getInstance().getParamByCode("yq_fourteen_info", last_fourteen);
        last_fourteen = (item == null) ? "" : item.getName();

        other = httpData.get("other");// 其它
        other = StringUtils.isEmpty(other) ? "" : other;

        // Must run last, because it reads check_handle_sugg as a display name and
        // register_static_code, both set above.
        formatParams();
    }

    /**
     * 查询省市县信息
     */
    private void initCityInfo() {
        // The province name comes from the cached list when possible, and only a miss triggers a
        // network lookup. City and district names are always fetched: the city by the province
        // code, the district by the city code. Each task writes its row when it finishes.
        goal_province = findNameByCode(listProvince, goal_province_code);
        if (!StringUtils.isEmpty(goal_province)) {
            // 省名称
            initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_province),
                    "前往目的省", goal_province, View.VISIBLE);
        } else {
            // Type 1 has no parent code, so an empty parent is passed.
            new GetOriginPlaceProvideTask("", 1, goal_province_code).execute();
        }

        // 获取市
        new GetOriginPlaceProvideTask(goal_province_code, 2, goal_city_code).execute();
        // 获取区(县)
        new GetOriginPlaceProvideTask(goal_city_code, 3, goal_district_code).execute();
    }

    /**
     * 参数值格式化
     **/
    private void formatParams() {
        // Names of 2 or more characters get a line break after the first two, for example "ABCD"
        // becomes "AB\nCD"; shorter ones are logged and kept.
        register_static = StringUtils.isEmpty(register_static) ? "" :
                isNotMinLength("register_static", register_static, 2) ? register_static :
                        String.format("%s\n%s", register_static.substring(0, 2),
                                register_static.substring(2, register_static.length()));
        // The last character is masked, so "ABC" becomes "AB*" and a one-character name becomes
        // "*".
        username = StringUtils.isEmpty(username) ? "" :
                isNotMinLength("username", username, 1) ? username :
                        username.substring(0, username.length() - 1) + "*";

        // The last four characters are masked, so an 18-character ID keeps its first 14 characters
        // plus "****"; IDs under 4 characters are logged and kept.
        idCard = StringUtils.isEmpty(idCard) ? "" :
                isNotMinLength("idCard", idCard, 4) ? idCard :
                        idCard.substring(0, idCard.length() - 4) + "****";

        // Wrapped in parentheses whenever setParams runs, so an empty unit type shows as "()".
        unit_type = "(" + unit_type + ")";
        // Drops the last three characters, so a value shaped like "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd HH:mm"; values shorter than 3 are logged and kept.
        updateTime = StringUtils.isEmpty(updateTime) ? "" :
                isNotMinLength("updateTime", updateTime, 3) ? updateTime :
                        updateTime.substring(0, updateTime.length() - 3);

        conf_time = StringUtils.isEmpty(conf_time) ? "" :
                isNotMinLength("conf_time", conf_time, 3) ? conf_time :
                        conf_time.substring(0, conf_time.length() - 3);
        seperate_begin = StringUtils.isEmpty(seperate_begin) ? "" :
                isNotMinLength("seperate_begin", seperate_begin, 3) ? seperate_begin :
                        seperate_begin.substring(0, seperate_begin.length() - 3);
        seperate_end = StringUtils.isEmpty(seperate_end) ? "" :
                isNotMinLength("seperate_end", seperate_end, 3) ? seperate_end :
                        seperate_end.substring(0, seperate_end.length() - 3);

        pathogenesis_static_time = StringUtils.isEmpty(pathogenesis_static_time) ? "" :
                isNotMinLength("pathogenesis_static_time", pathogenesis_static_time, 3) ? pathogenesis_static_time :
                        pathogenesis_static_time.substring(0, pathogenesis_static_time.length() - 3);
        nuclein_checktime = StringUtils.isEmpty(nuclein_checktime) ? "" :
                isNotMinLength("nuclein_checktime", nuclein_checktime, 3) ? nuclein_checktime :
                        nuclein_checktime.substring(0, nuclein_checktime.length() - 3);

        // 非国外登记类型且已解除隔离或其它时，不显示隔离时间
        if (!"1".equals(register_static_code) && ("解除隔离".equals(check_handle_sugg) || "其它".equals(check_handle_sugg))) {
            // This compares display names from the parameter table, so renaming those entries
            // changes when the isolation dates are cleared.
            seperate_end = "";
            seperate_begin = "";
        }
    }

    /**
     * 判断字符长度是否满足切割的要求长度
     *
     * @param paramName 参数名称
     * @param str       被判断的字符串类型参数
     * @param minLength 满足切割的要求长度
     * @return boolean
     */
    private boolean isNotMinLength(String paramName, String str, int minLength) {
        // Returns true when the string is too short to cut; callers then keep the value unchanged,
        // and only a log line records it.
        if (str.length() < minLength) {
            Log.e(toString(), "长度异常,参数-" + paramName + ",内容-" + str);
            return true;
        }
        return false;
    }

    /**
     * 任务，获取前往目的地的省、市、区(县)名称
     **/
    public class GetOriginPlaceProvideTask extends AsyncTask<Void, Integer, String> {
        private AppException mException = null;

        /**
         * Selects the query: 1 fetches the province list, while 2 and 3 fetch children of
         * districtCode; currentCode is the code whose name is wanted.
         */
        private int type = 0;//请求类型 1.省  2.市  3.区(县)
        private String districtCode = "";//上一级地域
        private String currentCode = "";//当前行政区域

        public GetOriginPlaceProvideTask(String districtCode, int type, String currentCode) {
            super();
            this.districtCode = districtCode;
            this.currentCode = currentCode;
            this.type = type;// 获取区域不同
        }

        @Override
        protected void onPostExecute(String result) {
            // The activity may have moved to another record while the task ran, so a result is
            // dropped unless the current record is still of type "2" and still has the same code
            // for this level.
            String expectedCode = 1 == type ? goal_province_code : 2 == type ? goal_city_code : goal_district_code;
            if (!"2".equals(register_static_code)
                    || !TextUtils.equals(currentCode, expectedCode)) {
                return;
            }
            if (1 == type) {
                goal_province = result;
                // 省名称
                initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_province),
                        "前往目的省", goal_province, View.VISIBLE);
            } else if (2 == type) {
                goal_city = result;
                // 市名称
                initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_city),
                        "前往目的市", goal_city, View.VISIBLE);
            } else if (3 == type) {
                goal_district = result;
                // 区(县)名称
                initRecordInfoItem((LinearLayout) linearLayout.findViewById(R.id.record_info_item_district),
                        "前往目的区（县）", goal_district, View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Every early exit or failure returns "", which onPostExecute writes as a blank name.
            String location = "";
            // 行政区划地域代码为空，不进行查询
            if (currentCode == null || "".equals(currentCode)) {
                return location;
            }

            String data = "";
            String queryKey = "";
            try {
                // City and district requests differ only in the "len" value sent: "4" for cities
                // and "2" for districts.
                if (2 == type) {
                    queryKey = "queryDistrictCode";
                    Map<String, String> cityMap = new HashMap<>();
                    cityMap.put("districtCode", districtCode);
                    cityMap.put("len", "4");
                    data = JSONUtill.ObjToJson(cityMap);
                } else if (3 == type) {
                    queryKey = "queryDistrictCode";
                    Map<String, String> districtMap = new HashMap<>();
                    districtMap.put("districtCode", districtCode);
                    districtMap.put("len", "2");
                    data = JSONUtill.ObjToJson(districtMap);
                } else {
                    // The province query is sent with empty data, since it needs no parent code.
                    queryKey = "hukouProvince";
                }

                // 查询省市名称
                HttpBasicVo httpResult = EvaluateBll.getComDbByQueryParam(data, queryKey);
                // A null result or non-SUCCESS response falls through to "".
                if (null != httpResult && httpResult.getResponseCode() == HttpBasicVo.SUCCESS) {
                    List<CityNode> nodes = Utility.jsonToBeanList(
                            httpResult.getData(), CityNode.class);
                    return findNameByCode(nodes, currentCode);
                }
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return location;
        }

    }

    /**
     * 根据code查找名称
     *
     * @param nodes 对应名称列表
     * @param code  key值
     * @return String
     */
    private String findNameByCode(List<CityNode> nodes, String code) {
        // Null or blank codes and a null list give "" without scanning.
        if (code == null || "".equals(code.trim()) || nodes == null) {
            return "";
        }
        int nodelen = nodes.size();
        for (int i = 0; i < nodelen; i++) {
            // Linear scan with exact string equality; the first matching node wins, and a missing
            // match returns "".
            if (code.equals(nodes.get(i).code)) {
                return nodes.get(i).value;
            }
        }
        return "";
    }
}
