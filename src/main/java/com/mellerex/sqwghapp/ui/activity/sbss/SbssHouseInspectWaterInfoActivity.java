/*
 * Shows a water inspection form for one house, fills it from any saved record, and submits it to
 * the server as an insert or an update. onCreate reads the house id and the hide flag from the
 * intent and builds every row and option list in initView. It then starts the form query, which in
 * turn starts the related-unit query. Option lists come from SysParamDao and are shown as
 * single-choice tag layouts whose selections are kept as index sets until submit. mWaterInfoId
 * decides insert versus update, and a successful save returns PARAM_SUBMIT_SUCCESS and closes the
 * screen.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.SbssHouseRelatedUnitInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 涉山涉水房源巡检表单
 */
public class SbssHouseInspectWaterInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult only after the server answers a save with response code 0,
     * so the calling activity can tell a completed submission from any other return.
     */
    public static final int PARAM_SUBMIT_SUCCESS = 1212;

    /**
     * Holds this activity; it is the context for the progress loaders, the option TextViews, the
     * submit dialog and the toasts.
     */
    private Context mContext; // 上下文
    /**
     * Read from the "houseId" intent extra; it is the key for both server queries and is sent as
     * house_id when the form is saved.
     */
    private String mHouseId; // 房间id
    private String mRelateId; // 关联单位id
    /**
     * Compared with AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE. When they match, both server queries
     * are skipped, so mWaterInfoId stays empty and a submit always takes the insert path.
     */
    private String mLogin_type; // 判断离线登录还是在线登录

    private View mRiver_name; // 距离较近河流名
    private View mRiver_distance; // 距离
    private TextView mRiver_distance_sign;
    private TextView mRiver_distance_tv;
    private TagFlowLayout mRiver_distance_sel;
    /**
     * Each option list is the one handed to its layout's adapter; the indexes that layout reports
     * as selected point into this same list, so the two must always stay paired.
     */
    private List<SelectionItem> mRiver_distance_select; // 距离选项列表
    private View mWater_use; // 用水量
    private View mElectricity_use; // 用电量
    private View mEnterprise_name; // 生产经营企业

    private ClickToRetractView mSewage_title;
    private LinearLayout mSewage;
    private View mSewage_colour; // 颜色
    private View mSewage_smell; // 气味
    private View mSewage_foam; // 泡沫
    private View mSewage_oilgroove; // 油污

    private TextView mSewage_colour_sign;
    private TextView mSewage_colour_tv;
    private TagFlowLayout mSewage_colour_sel;
    private TextView mSewage_smell_sign;
    private TextView mSewage_smell_tv;
    private TagFlowLayout mSewage_smell_sel;
    private TextView mSewage_foam_sign;
    private TextView mSewage_foam_tv;
    private TagFlowLayout mSewage_foam_sel;
    private TextView mSewage_oilgroove_sign;
    private TextView mSewage_oilgroove_tv;
    private TagFlowLayout mSewage_oilgroove_sel;

    private ClickToRetractView mProduction_management_title;
    private LinearLayout mProduction_management;
    private View mProduction_industry; // 工业
    private View mProduction_agriculture; // 农业
    private View mProduction_service; // 服务业

    private TextView mProduction_industry_sign;
    private TextView mProduction_industry_tv;
    private TagFlowLayout mProduction_industry_sel;
    private TextView mProduction_agriculture_sign;
    private TextView mProduction_agriculture_tv;
    private TagFlowLayout mProduction_agriculture_sel;
    private TextView mProduction_service_sign;
    private TextView mProduction_service_tv;
    private TagFlowLayout mProduction_service_sel;

    private View mRemark; // 备注

    private EditText mEditText_river_name; // 河流名称内容
    private EditText mEditText_water_use; // 用水量内容
    private EditText mEditText_electricity_use; // 用电量内容
    private EditText mEditText_remark; // 备注内容
    private TextView mTextView_enterprise_name; // 生产经营企业名称

    /**
     * Empty until setData copies the id of a saved record. onOptionsItemSelected inserts under a
     * new UUID while it is empty and updates this id otherwise.
     */
    private String mWaterInfoId = ""; // 涉山涉水房源巡检表单id

    private List<SelectionItem> mSewage_foam_select; // 泡沫选项列表
    private List<SelectionItem> mSewage_oilgroove_select; // 油污选项列表
    private List<SelectionItem> mSewage_colour_select; // 颜色选项列表
    private List<SelectionItem> mSewage_smell_select; // 气味选项列表
    private List<SelectionItem> mProduction_industry_select; // 生产经营工业选项列表
    private List<SelectionItem> mProduction_agriculture_select; // 生产经营农业选项列表
    private List<SelectionItem> mProduction_service_select; // 生产经营服务业选项列表

    private RadioGroup mRadioGroup_sewage_foam;
    private RadioButton mRadioButton_sewage_foam;
    private RadioButton mRadioButton_sewage_no_foam;
    private RadioGroup mRadioGroup_sewage_oilgroove;
    private RadioButton mRadioButton_sewage_oilgroove;
    private RadioButton mRadioButton_sewage_no_oilgroove;
    private RadioGroup mRadioGroup_sewage_colour;
    private RadioButton mRadioButton_sewage_black;
    private RadioButton mRadioButton_sewage_colourless;
    private RadioButton mRadioButton_sewage_other_colour;
    private RadioGroup mRadioGroup_sewage_smell;
    private RadioButton mRadioButton_sewage_smelly;
    private RadioButton mRadioButton_sewage_pungent_odor;
    private RadioGroup mRadioGroup_river_distance;
    private RadioButton mRadioButton_river_distance_less50;
    private RadioButton mRadioButton_river_distance_between50and100;
    private RadioButton mRadioButton_river_distance_greater100;

    /**
     * These strings are rebuilt from the tag layouts on every submit and are only read inside
     * onOptionsItemSelected.
     */
    private String sewage_foam = ""; // 选中的泡沫
    private String sewage_oilgroove = ""; // 选中的油污
    private String sewage_colour = ""; // 选中的颜色
    private String sewage_smell = ""; // 选中的气味
    private String mSelect_river_distance;
    private List<SelectionItem> mSelectionItem_sewage_colour;
    private List<SelectionItem> mSelectionItem_sewage_smell;
    private List<SelectionItem> mSelectionItem_sewage_foam;
    private List<SelectionItem> mSelectionItem_sewage_oilgroove;
    private List<SelectionItem> mSelectionItem_river_distance;
    private String river_distance = ""; // 选中的距离
    private String production_industry = ""; // 选中的工业
    private String production_agriculture = ""; // 选中的农业
    private String production_service = ""; // 选中的服务业

    /**
     * Read from the "waterInfoStatus" extra. When true, initView hides the production section and
     * the enterprise-name row, but the production selections, including any defaults, are still
     * sent on submit.
     */
    private boolean mWaterInfoStatus = false; // 为true时隐藏生产经营部分
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_house_inspect_water_info);

        // Set before initView and the queries run, because the adapters, loaders and dialogs
        // created there all read it.
        mContext = this;

        Intent intent = getIntent();
        mHouseId = intent.getStringExtra("houseId");
        // Bundle.getBoolean returns false for a missing key, so the production section stays
        // visible unless the caller passes true.
        mWaterInfoStatus = intent.getBooleanExtra("waterInfoStatus", false);
        // initView must run before the form query, because setData writes into the edit texts and
        // tag adapters that initView creates.
        initView();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // An absent preference gives "", which does not equal the offline constant, so it is
        // handled like an online login.
        mLogin_type = sp.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");

        // Runs after the login type is known, since the offline check inside the query depends on
        // it; the unit query is started from this query's callbacks, not from here.
        getWaterInfoByHouseId(); // 查询涉山涉水房源巡检表单列表
    }

    /**
     * 查询涉山涉水房源巡检表单列表
     */
    private void getWaterInfoByHouseId() {
        // 离线存储不进行联网、不进行查询操作
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            // The loader runs working() to fetch data, and the flag passed to sendMessage picks
            // whether workSucessed or workFailued then runs.
            ProgressLoading mProgressLoading = new ProgressLoading(mContext, true) {

                private HttpBasicVo vo;

                @Override
                protected void working() {
                    // The request parameter is a one-key JSON object with the house id under
                    // house_id, sent with the query name qryWaterByHouseId.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("house_id", mHouseId);
                    String queryParms = GSONUtils.objToJson(map);

                    try {
                        vo = EvaluateBll.getComDbByQueryParam(queryParms, "qryWaterByHouseId");
                        // Success is reported whenever the call returns without an exception, even
                        // if the response code is not 0; workSucessed checks the code.
                        sendMessage(true);
                    } catch (AppException e) {
                        // vo is cleared so a failed call leaves no earlier response behind for a
                        // null check to pick up.
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }

                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // Only response code 0 is accepted. Any other code skips both setData and the
                    // unit query, so the defaults chosen in initView stay on screen.
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Log.d("doorplate", vo.getData()); // 返回的数据
                        // The data string is a JSON array; the anonymous TypeToken subclass keeps
                        // the generic element type so Gson can build SbssHouseWaterForm objects
                        // instead of plain maps.
                        List<SbssHouseWaterForm> list = (List<SbssHouseWaterForm>) GSONUtils.fromJson(
                                vo.getData(), new TypeToken<List<SbssHouseWaterForm>>() {
                                }.getType());
                        // The unit query runs in both branches, so enterprise names are loaded
                        // whether or not a saved form exists.
                        if (list == null || list.size() == 0) { // 未有涉山涉水房源巡检表单数据
                            getUnitByHouseId(); // 查询关联单位记录
                        } else { // 已有涉山涉水房源巡检表单数据
                            // Only the first record is shown and its id kept; any further records
                            // returned for the same house are ignored.
                            setData(list.get(0));
                            getUnitByHouseId(); // 查询关联单位记录
                        }
                    }
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                    // A thrown AppException still leads to the unit query, so enterprise names can
                    // load even when the form query fails.
                    getUnitByHouseId(); // 查询关联单位记录
                }

            };
            // show() starts the loader; the unit query only begins later, from this loader's
            // callbacks.
            mProgressLoading.show();
        }
    }

    /**
     * 给涉山涉水房源巡检表单不同的项进行赋值
     * 
     * @param form 已保存的表单
     */
    private void setData(SbssHouseWaterForm form) {
        // Storing the saved id here is what turns the next submit from an insert into an update.
        mWaterInfoId = form.getId();
        mEditText_river_name.setText(form.getRiver_name());
        // The numeric fields may be null; null shows as an empty box, otherwise the value is
        // appended to "" to get its text.
        mEditText_water_use.setText(form.getWater_use() == null ? "" : form.getWater_use() + "");
        mEditText_electricity_use.setText(form.getElectricity_use() == null ? "" : form
                .getElectricity_use() + "");
        mEditText_remark.setText(form.getRemark());

        /** 距离河道 */
        String str = form.getRiver_distance() != null ? form.getRiver_distance().intValue() + "" : "";
        // The saved distance is a number; intValue drops any fraction so the text can match a
        // whole-number option code, for example a stored 2.0 becomes "2". This and each call below
        // change the selection only when the saved value is non-empty, so an empty field keeps the
        // default picked in initView.
        setInitData(str, mRiver_distance_select, mRiver_distance_sel);

        /** 颜色 */
        setInitData(form.getSewage_colour(), mSewage_colour_select, mSewage_colour_sel);

        /** 气味 */
        setInitData(form.getSewage_smell(), mSewage_smell_select, mSewage_smell_sel);

        /** 泡沫 */
        setInitData(form.getSewage_foam(), mSewage_foam_select, mSewage_foam_sel);

        /** 油污 */
        setInitData(form.getSewage_oilgroove(), mSewage_oilgroove_select, mSewage_oilgroove_sel);

        /** 工业 */
        setInitData(form.getProduction_industry(), mProduction_industry_select,
                mProduction_industry_sel);

        /** 农业 */
        setInitData(form.getProduction_agriculture(), mProduction_agriculture_select,
                mProduction_agriculture_sel);

        /** 服务业 */
        setInitData(form.getProduction_service(), mProduction_service_select,
                mProduction_service_sel);
    }

    /**
     * 查询关联单位记录
     */
    private void getUnitByHouseId() {
        // 离线存储不进行联网、不进行查询操作
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            ProgressLoading mProgressLoading = new ProgressLoading(mContext, true) {

                private HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // This query sends the same house id under the key houseId with the query name
                    // qryUncheckUnitByHouseIdInP. No failure callback is overridden, so a failed
                    // call leaves the enterprise row unchanged.
                    map.put("houseId", mHouseId);
                    String queryParms = GSONUtils.objToJson(map);

                    try {
                        vo = EvaluateBll.getComDbByQueryParam(queryParms, "qryUncheckUnitByHouseIdInP");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Log.d("doorplate", vo.getData()); // 返回的数据
                        List<SbssHouseRelatedUnitInfoVo> list = (List<SbssHouseRelatedUnitInfoVo>) GSONUtils
                                .fromJson(vo.getData(),
                                        new TypeToken<List<SbssHouseRelatedUnitInfoVo>>() {
                                        }.getType());
                        // Non-empty names are each followed by a comma and the last comma is cut
                        // off. For example, the names "A", "" and "B" build "A,B," and show as
                        // "A,B". If every name is empty, the row keeps its current text.
                        if (list != null && list.size() != 0) { // 已有关联单位记录
                            String unitInfo = ""; // 关联单位信息，多个用“,”分隔
                            for (int i = 0; i < list.size(); i++) {
                                String name = list.get(i).getName(); // 单位名称
                                if (!StringUtils.isEmpty(name)) { // 单位名称不为空
                                    unitInfo += (name + ","); // 进行拼接
                                }
                            }
                            if (!StringUtils.isEmpty(unitInfo)) {
                                mTextView_enterprise_name.setText(unitInfo.substring(0,
                                        unitInfo.length() - 1));
                            }
                        }
                    }
                }

            };
            // Called from the form loader's callbacks, so this second progress loader starts only
            // after the first request has finished.
            mProgressLoading.show();
        }
    }

    /**
     * 初始化对象以及标题名称
     */
    private void initView() {
        // Each plain row is an included layout whose R.id.item_content child is the input;
        // UIHelper then sets the row's label and hides its sign view.
        mRiver_name = findViewById(R.id.sbss_house_inspect_river_name);
        mWater_use = findViewById(R.id.sbss_house_inspect_water_use);
        mElectricity_use = findViewById(R.id.sbss_house_inspect_electricity_use);
        mEnterprise_name = findViewById(R.id.sbss_house_inspect_production_enterprise);
        mRemark = findViewById(R.id.sbss_house_inspect_remark);
        mEditText_river_name = ((EditText) mRiver_name.findViewById(R.id.item_content));
        mEditText_water_use = ((EditText) mWater_use.findViewById(R.id.item_content));
        mEditText_electricity_use = ((EditText) mElectricity_use.findViewById(R.id.item_content));
        mTextView_enterprise_name = ((TextView) mEnterprise_name.findViewById(R.id.item_content));
        // Lets the comma-joined unit names wrap over several lines instead of being cut to one.
        mTextView_enterprise_name.setSingleLine(false);
        mEditText_remark = ((EditText) mRemark.findViewById(R.id.item_content));
        UIHelper.setViewNameConfig(mRiver_name, "距离较近河涌名");
        UIHelper.setViewNameConfig(mWater_use, "用水量");
        UIHelper.setViewNameConfig(mElectricity_use, "用电量");
        UIHelper.setViewNameConfig(mEnterprise_name, "生产经营企业名称");
        UIHelper.setViewNameConfig(mRemark, "备注");
        UIHelper.setViewSignInvisible(mRiver_name);
        UIHelper.setViewSignInvisible(mWater_use);
        UIHelper.setViewSignInvisible(mElectricity_use);
        UIHelper.setViewSignInvisible(mEnterprise_name);
        UIHelper.setViewSignInvisible(mRemark);

        mRiver_distance = findViewById(R.id.sbss_house_inspect_river_distance);
        mRiver_distance_sign = (TextView) mRiver_distance.findViewById(R.id.item_sign);
        mRiver_distance_tv = (TextView) mRiver_distance.findViewById(R.id.body_textview);
        mRiver_distance_sel = (TagFlowLayout) mRiver_distance.findViewById(R.id.info_select);
        // Every option row repeats the same steps: limit the layout to one choice, set the label,
        // load the options by parameter code, attach the adapter, and preselect the first option
        // whose isDef is "Y".
        mRiver_distance_sel.setMaxSelectCount(1); // 设置单选
        mRiver_distance_tv.setText("距离河涌");
        mRiver_distance_select = SysParamDao.getInstance().getParamListWithSeqByCode(
                "wb_distanceRiver");
        // The adapter has to be attached before setInitData is called, because setInitData reaches
        // the selection through tagFlowLayout.getAdapter().
        mRiver_distance_sel.setAdapter(getTagAdapter(mRiver_distance_select));
        setOnTagClickListener(mRiver_distance_sel, null, mRiver_distance_select);
        // The loop stops at the first option marked "Y"; if none is marked or the list is empty,
        // the row starts with nothing selected.
        if (mRiver_distance_select != null && mRiver_distance_select.size() > 0) {
            for (int index = 0; index < mRiver_distance_select.size(); index++) {
                String str = mRiver_distance_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mRiver_distance_select.get(index).getCode(), mRiver_distance_select,
                            mRiver_distance_sel);
                    break;
                }
            }
        }

        mSewage_title = (ClickToRetractView) findViewById(R.id.sbss_house_inspect_sewage_title);
        mSewage = (LinearLayout) findViewById(R.id.sbss_house_inspect_sewage);
        mSewage_title.setTitle("污水表观");
        // The title view is bound to the body layout it controls and starts with checked set to
        // false.
        mSewage_title.setViewGroup(mSewage);
        mSewage_title.setChecked(false);

        mSewage_colour = findViewById(R.id.sbss_house_inspect_sewage_colour);
        mSewage_colour_sign = (TextView) mSewage_colour.findViewById(R.id.item_sign);
        mSewage_colour_tv = (TextView) mSewage_colour.findViewById(R.id.body_textview);
        mSewage_colour_sel = (TagFlowLayout) mSewage_colour.findViewById(R.id.info_select);
        mSewage_colour_sel.setMaxSelectCount(1); // 设置单选
        mSewage_colour_tv.setText("颜色");
        mSewage_colour_select = SysParamDao.getInstance().getParamListWithSeqByCode(
                "wb_sewage_color");
        mSewage_colour_sel.setAdapter(getTagAdapter(mSewage_colour_select));
        setOnTagClickListener(mSewage_colour_sel, null, mSewage_colour_select);
        if (mSewage_colour_select != null && mSewage_colour_select.size() > 0) {
            for (int index = 0; index < mSewage_colour_select.size(); index++) {
                String str = mSewage_colour_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mSewage_colour_select.get(index).getCode(), mSewage_colour_select,
                            mSewage_colour_sel);
                    break;
                }
            }
        }

        // -------------------------- 气味 --------------------------------------------------//
        mSewage_smell = findViewById(R.id.sbss_house_inspect_sewage_smell);
        mSewage_smell_sign = (TextView) mSewage_smell.findViewById(R.id.item_sign);
        mSewage_smell_tv = (TextView) mSewage_smell.findViewById(R.id.body_textview);
        mSewage_smell_sel = (TagFlowLayout) mSewage_smell.findViewById(R.id.info_select);
        mSewage_smell_sel.setMaxSelectCount(1); // 设置单选
        mSewage_smell_tv.setText("气味");
        mSewage_smell_select = SysParamDao.getInstance().getParamListWithSeqByCode(
                "wb_sewage_smell");
        mSewage_smell_sel.setAdapter(getTagAdapter(mSewage_smell_select));
        setOnTagClickListener(mSewage_smell_sel, null, mSewage_smell_select);
        if (mSewage_smell_select != null && mSewage_smell_select.size() > 0) {
            for (int index = 0; index < mSewage_smell_select.size(); index++) {
                String str = mSewage_smell_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mSewage_smell_select.get(index).getCode(), mSewage_smell_select,
                            mSewage_smell_sel);
                    break;
                }
            }
        }

        mSewage_foam = findViewById(R.id.sbss_house_inspect_sewage_foam);
        mSewage_foam_sign = (TextView) mSewage_foam.findViewById(R.id.item_sign);
        mSewage_foam_tv = (TextView) mSewage_foam.findViewById(R.id.body_textview);
        mSewage_foam_sel = (TagFlowLayout) mSewage_foam.findViewById(R.id.info_select);
        mSewage_foam_sel.setMaxSelectCount(1); // 设置单选
        mSewage_foam_tv.setText("泡沫");
        mSewage_foam_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_foam");
        mSewage_foam_sel.setAdapter(getTagAdapter(mSewage_foam_select));
        setOnTagClickListener(mSewage_foam_sel, null, mSewage_foam_select);
        if (mSewage_foam_select != null && mSewage_foam_select.size() > 0) {
            for (int index = 0; index < mSewage_foam_select.size(); index++) {
                String str = mSewage_foam_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mSewage_foam_select.get(index).getCode(), mSewage_foam_select,
                            mSewage_foam_sel);
                    break;
                }
            }
        }

        mSewage_oilgroove = findViewById(R.id.sbss_house_inspect_sewage_oilgroove);
        mSewage_oilgroove_sign = (TextView) mSewage_oilgroove.findViewById(R.id.item_sign);
        mSewage_oilgroove_tv = (TextView) mSewage_oilgroove.findViewById(R.id.body_textview);
        mSewage_oilgroove_sel = (TagFlowLayout) mSewage_oilgroove.findViewById(R.id.info_select);
        mSewage_oilgroove_sel.setMaxSelectCount(1); // 设置单选
        mSewage_oilgroove_tv.setText("油污");
        mSewage_oilgroove_select = SysParamDao.getInstance().getParamListWithSeqByCode(
                "wb_sewage_greasyDirt");
        mSewage_oilgroove_sel.setAdapter(getTagAdapter(mSewage_oilgroove_select));
        setOnTagClickListener(mSewage_oilgroove_sel, null, mSewage_oilgroove_select);
        if (mSewage_oilgroove_select != null && mSewage_oilgroove_select.size() > 0) {
            for (int index = 0; index < mSewage_oilgroove_select.size(); index++) {
                String str = mSewage_oilgroove_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mSewage_oilgroove_select.get(index).getCode(),
                            mSewage_oilgroove_select, mSewage_oilgroove_sel);
                    break;
                }
            }
        }

        mProduction_management_title = (ClickToRetractView) findViewById(R.id.sbss_house_inspect_production_management_title);
        mProduction_management = (LinearLayout) findViewById(R.id.sbss_house_inspect_production_management);
        mProduction_management_title.setTitle("生产经营");
        mProduction_management_title.setViewGroup(mProduction_management);
        mProduction_management_title.setChecked(false);

        mProduction_industry = findViewById(R.id.sbss_house_inspect_production_industry);
        mProduction_industry_sign = (TextView) mProduction_industry.findViewById(R.id.item_sign);
        mProduction_industry_tv = (TextView) mProduction_industry.findViewById(R.id.body_textview);
        mProduction_industry_sel = (TagFlowLayout) mProduction_industry
                .findViewById(R.id.info_select);
        mProduction_industry_sel.setMaxSelectCount(1); // 设置单选
        mProduction_industry_tv.setText("工业");
        mProduction_industry_select = SysParamDao.getInstance().getParamListWithSeqByCode(
                "wb_lineOp_industry");
        mProduction_industry_sel.setAdapter(getTagAdapter(mProduction_industry_select));
        setOnTagClickListener(mProduction_industry_sel, null, mProduction_industry_select);
        if (mProduction_industry_select != null && mProduction_industry_select.size() > 0) {
            for (int index = 0; index < mProduction_industry_select.size(); index++) {
                String str = mProduction_industry_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mProduction_industry_select.get(index).getCode(),
                            mProduction_industry_select, mProduction_industry_sel);
                    break;
                }
            }
        }

        mProduction_agriculture = findViewById(R.id.sbss_house_inspect_production_agriculture);
        mProduction_agriculture_sign = (TextView) mProduction_agriculture
                .findViewById(R.id.item_sign);
        mProduction_agriculture_tv = (TextView) mProduction_agriculture
                .findViewById(R.id.body_textview);
        mProduction_agriculture_sel = (TagFlowLayout) mProduction_agriculture
                .findViewById(R.id.info_select);
        mProduction_agriculture_sel.setMaxSelectCount(1); // 设置单选
        mProduction_agriculture_tv.setText("农业");
        mProduction_agriculture_select = SysParamDao.getInstance().getParamListWithSeqByCode(
                "wb_lineOp_agriculture");
        mProduction_agriculture_sel.setAdapter(getTagAdapter(mProduction_agriculture_select));
        setOnTagClickListener(mProduction_agriculture_sel, null, mProduction_agriculture_select);
        if (mProduction_agriculture_select != null && mProduction_agriculture_select.size() > 0) {
            for (int index = 0; index < mProduction_agriculture_select.size(); index++) {
                String str = mProduction_agriculture_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mProduction_agriculture_select.get(index).getCode(),
                            mProduction_agriculture_select, mProduction_agriculture_sel);
                    break;
                }
            }
        }

        mProduction_service = findViewById(R.id.sbss_house_inspect_production_service);
        mProduction_service_sign = (TextView) mProduction_service.findViewById(R.id.item_sign);
        mProduction_service_tv = (TextView) mProduction_service.findViewById(R.id.body_textview);
        mProduction_service_sel = (TagFlowLayout) mProduction_service.findViewById(R.id.info_select);
        mProduction_service_sel.setMaxSelectCount(1); // 设置单选
        mProduction_service_tv.setText("服务业");
        mProduction_service_select = SysParamDao.getInstance().getParamListWithSeqByCode(
                "wb_lineOp_service");
        mProduction_service_sel.setAdapter(getTagAdapter(mProduction_service_select));
        setOnTagClickListener(mProduction_service_sel, null, mProduction_service_select);
        if (mProduction_service_select != null && mProduction_service_select.size() > 0) {
            for (int index = 0; index < mProduction_service_select.size(); index++) {
                String str = mProduction_service_select.get(index).getIsDef();
                if (!StringUtils.isEmpty(str) && str.equals("Y")) {
                    setInitData(mProduction_service_select.get(index).getCode(),
                            mProduction_service_select, mProduction_service_sel);
                    break;
                }
            }
        }

        // Hiding runs after the production layouts and their defaults are built, so those
        // selections still exist and are included when the form is submitted.
        if (mWaterInfoStatus) {
            mProduction_management_title.setVisibility(View.GONE);
            mProduction_management.setVisibility(View.GONE);
            mEnterprise_name.setVisibility(View.GONE);
        }
    }

    /**
     * 将系统中已保存的值进行回填 ，多选回显
     * 
     * @param str_select 已保存的编码，多个用“,”分隔
     * @param list_select 选项列表
     * @param tagFlowLayout 选项布局
     */
    private void setInitData(String str_select, List<SelectionItem> list_select,
            TagFlowLayout tagFlowLayout) {
        // A null or empty saved value returns without touching the layout, so whatever is already
        // selected, usually the isDef default, stays.
        if (!StringUtils.isEmpty(str_select)) {
            // 多选回显
            Set<Integer> sel = new HashSet<Integer>();
            // Each comma-separated code is matched to the index of the first option with exactly
            // that code, and codes with no match are dropped. For example, "3,9" against the codes
            // "1", "3" and "5" gives the index set {1}.
            String[] sels = str_select.split(",");
            if (sels != null && sels.length > 0) {
                for (int i = 0; i < sels.length; i++) {
                    for (int j = 0; j < list_select.size(); j++) {
                        if (list_select.get(j).getCode().equals(sels[i])) {
                            sel.add(j);
                            break;
                        }
                    }
                }
            }
            // The new index set replaces the earlier selection, so a saved value overrides the
            // default chosen in initView.
            tagFlowLayout.getAdapter().setSelectedList(sel);
        }
    }

    /**
     * 设置选项点击监听，当前不处理点击
     */
    public void setOnTagClickListener(final TagFlowLayout tagFlowLayout,
            final View newAdd, final List<SelectionItem> selectItemList) {
        // The listener takes no action on a tap and always returns false; the selection read at
        // submit comes from the layout's own state, not from this listener.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // 暂无点击事件
                return false;
            }
        });
    }

    /**
     * 选项框内条目显示的样式，每行三个等宽条目
     * 
     * @param selectItemList 选项列表
     */
    public TagAdapter getTagAdapter(final List<SelectionItem> selectItemList) {
        // Each option becomes a new TextView one third of the screen width minus 27 dp wide, with
        // 14 px right and 13 px bottom margins, so three fit on a row. For example, on a 1080 px
        // screen where dip2px returns 81, each item is 360 - 81 = 279 px wide.
        return new TagAdapter<SelectionItem>(selectItemList) {

            @Override
            public View getView(FlowLayout parent, int position, SelectionItem selectionItem) {
                TextView tv = new TextView(mContext);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 14, 13);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                // The screen metrics are read again for every item, so the width follows the
                // display at the time the view is built.
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); // 获取屏幕的大小
                lp.width = (displaymetrics.widthPixels / 3) - DensityUtil.dip2px(mContext, 27.0F);
                tv.setLayoutParams(lp);
                tv.setText(selectionItem.getName());
                tv.setBackgroundResource(R.drawable.event_tag_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                // The background and text colour come from drawable resources loaded as a
                // background and a ColorStateList, so an item's look can follow its view state
                // when the layout selects it.
                tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
                return tv;
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu provides R.id.action_submit, which is the only item
        // onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The logged-in user's id is written as creator on insert and update_user on update, and
        // it is always sent as userId.
        if (item.getItemId() == R.id.action_submit) { // 点击了保存
            AppContext appContext = (AppContext) getApplication();
            SysUser loginInfo = appContext.getLoginInfo();

            String saveType; // 保存类型
            Map<String, Object> map = new HashMap<String, Object>();
            // An empty id means no saved record was loaded, so a new UUID and the
            // insHouseWaterForm query are used; otherwise the loaded id goes out with
            // updHouseWaterForm.
            if (StringUtils.isEmpty(mWaterInfoId)) {
                map.put("id", UUIDUtil.getUUID()); // id
                map.put("creator", loginInfo.getId());
                saveType = "insHouseWaterForm";
            } else {
                map.put("id", mWaterInfoId); // id
                map.put("update_user", loginInfo.getId());
                saveType = "updHouseWaterForm";
            }

            // 每次提交重新拼接选中的值，避免重复提交时累加上次的结果
            sewage_foam = "";
            sewage_oilgroove = "";
            sewage_colour = "";
            sewage_smell = "";
            river_distance = "";
            production_industry = "";
            production_agriculture = "";
            production_service = "";

            /* -----------------------------泡沫----------------------------------------------- */
            Set<Integer> mpop_foam = new HashSet<Integer>();
            // getSelectedList returns indexes into the list given to this layout's adapter, so
            // each index is looked up in the matching _select list to get its code. The empty
            // HashSet made on the line before is replaced straight away.
            mpop_foam = mSewage_foam_sel.getSelectedList(); // 选项列表
            for (Integer i : mpop_foam) {
                sewage_foam += mSewage_foam_select.get(i).getCode(); // 取选中的value值进行拼接
                sewage_foam += ",";
            }
            if (!StringUtils.isEmpty(sewage_foam)) {
                // Cuts off the trailing comma, for example a selected code "2" builds "2," and
                // becomes "2"; with nothing selected the value stays "" and is sent as an empty
                // string.
                sewage_foam = sewage_foam.substring(0, sewage_foam.length() - 1);
            }
            /* -----------------------------油污----------------------------------------------- */
            Set<Integer> moilgroove = new HashSet<Integer>();
            moilgroove = mSewage_oilgroove_sel.getSelectedList(); // 选项列表
            for (Integer i : moilgroove) {
                sewage_oilgroove += mSewage_oilgroove_select.get(i).getCode(); // 取选中的value值拼接
                sewage_oilgroove += ",";
            }
            if (!StringUtils.isEmpty(sewage_oilgroove)) {
                sewage_oilgroove = sewage_oilgroove.substring(0, sewage_oilgroove.length() - 1);
            }
            /* --------------------------------颜色-------------------------------------------- */
            Set<Integer> mcolour = new HashSet<Integer>();
            mcolour = mSewage_colour_sel.getSelectedList(); // 选项列表
            for (Integer i : mcolour) {
                sewage_colour += mSewage_colour_select.get(i).getCode(); // 取选中的value值拼接
                sewage_colour += ",";
            }
            if (!StringUtils.isEmpty(sewage_colour)) {
                sewage_colour = sewage_colour.substring(0, sewage_colour.length() - 1);
            }
            /* -------------------------------气味--------------------------------------------- */
            Set<Integer> msmell = new HashSet<Integer>();
            msmell = mSewage_smell_sel.getSelectedList(); // 选项列表
            for (Integer i : msmell) {
                sewage_smell += mSewage_smell_select.get(i).getCode(); // 取选中的value值拼接
                sewage_smell += ",";
            }
            if (!StringUtils.isEmpty(sewage_smell)) {
                sewage_smell = sewage_smell.substring(0, sewage_smell.length() - 1);
            }
            /*-------------------------------距离--------------------------------------------*/
            Set<Integer> mdistance = new HashSet<Integer>();
            mdistance = mRiver_distance_sel.getSelectedList();
            for (Integer i : mdistance) {
            	river_distance += mRiver_distance_select.get(i).getCode(); // 取选中的value值拼接
            	river_distance += ",";
            }
            if (!StringUtils.isEmpty(river_distance)) {
            	river_distance = river_distance.substring(0, river_distance.length() - 1);
            }
            /* --------------------------------生产经营-得到每个分类所有选中的值，按这个顺序，空的不填值-------------------------------------- */
            Set<Integer> mindustry = new HashSet<Integer>();
            mindustry = mProduction_industry_sel.getSelectedList();
            for (Integer i : mindustry) {
                production_industry += mProduction_industry_select.get(i).getCode(); // 取选中的value值拼接
                production_industry += ",";
            }
            if (!StringUtils.isEmpty(production_industry)) {
                production_industry = production_industry.substring(0,
                        production_industry.length() - 1);
            }

            Set<Integer> magriculture = new HashSet<Integer>();
            magriculture = mProduction_agriculture_sel.getSelectedList();
            for (Integer i : magriculture) {
                production_agriculture += mProduction_agriculture_select.get(i).getCode(); // 取选中的value值拼接
                production_agriculture += ",";
            }
            if (!StringUtils.isEmpty(production_agriculture)) {
                production_agriculture = production_agriculture.substring(0,
                        production_agriculture.length() - 1);
            }

            Set<Integer> mservice = new HashSet<Integer>();
            mservice = mProduction_service_sel.getSelectedList();
            for (Integer i : mservice) {
                production_service += mProduction_service_select.get(i).getCode(); // 取选中的value值拼接
                production_service += ",";
            }
            if (!StringUtils.isEmpty(production_service)) {
                production_service = production_service.substring(0,
                        production_service.length() - 1);
            }

            map.put("sewage_foam", sewage_foam);
            map.put("sewage_oilgroove", sewage_oilgroove);
            // Text boxes are sent as raw strings, the numeric water and electricity fields
            // included, so an empty box sends "".
            map.put("remark", mEditText_remark.getText().toString());
            map.put("house_id", mHouseId);
            map.put("river_name", mEditText_river_name.getText().toString());
            map.put("river_distance", river_distance); // 距离河涌
            map.put("water_use", mEditText_water_use.getText().toString());
            map.put("electricity_use", mEditText_electricity_use.getText().toString());
            map.put("production_industry", production_industry);
            map.put("production_agriculture", production_agriculture);
            map.put("production_service", production_service);
            map.put("sewage_colour", sewage_colour);
            map.put("sewage_smell", sewage_smell);
            map.put("userId", loginInfo.getId());

            // The whole map becomes one JSON string; it and saveType reach doInBackground as
            // params[0] and params[1].
            new SubmitWaterInfoAsyncTask().execute(GSONUtils.objToJson(map), saveType);
        }
        // The super call runs for every item, including the submit item after the save task has
        // started.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the save off the main thread behind a dialog that cannot be cancelled, then either
     * closes the activity or shows the server's message.
     */
    public class SubmitWaterInfoAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo;
            try {
                // excuteDB gets the JSON form and the query name chosen in onOptionsItemSelected,
                // which decides between insert and update.
                vo = EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                // An exception is turned into a response with code 1 and the exception message, so
                // onPostExecute always gets a non-null result and shows the message as a toast.
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mProgressDialog.dismiss();
            // Code 0 sets PARAM_SUBMIT_SUCCESS and finishes; code 1 shows responseDesc; any other
            // code only dismisses the dialog and leaves the form open with no message.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                setResult(PARAM_SUBMIT_SUCCESS);
                finish();
            } else if (vo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, vo.getResponseDesc());
            }
        }
    }

    /**
     * Required by View.OnClickListener; the body is empty, so a click routed here changes nothing.
     */
    @Override
    public void onClick(View v) {
    }

}
