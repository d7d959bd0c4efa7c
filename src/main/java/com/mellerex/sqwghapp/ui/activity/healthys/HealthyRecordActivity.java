/*
 * Records health monitoring for one person and shows exactly one of four sections, chosen by the
 * opt intent extra: isolation base info, a nucleic-acid test list, vaccination dates, or a daily
 * temperature form. Startup runs initDic, which reads opt, the patient and base-info maps, the
 * optional HealthyTmp JSON and the dictionary lists. Then initViews binds and hides views, and
 * initData fills the chosen section. Each submit checks the visible fields, builds a map and runs
 * ImportantBll.saveHealthyInfo with an action name inside a ProgressLoading. Base-info, vaccine
 * and temperature saves set RESULT_OK and leave the screen. The nucleic list instead refreshes in
 * place after each change.
 */
package com.mellerex.sqwghapp.ui.activity.healthys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntLog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.TextTranslateUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 健康监测页面
 */
public class HealthyRecordActivity extends BaseFragmentActivity {

    /**
     * Isolation-type options from the yq_contact_type dictionary. The spinner listener reads codes
     * from this list by position, so the list must stay in the same order as the spinner's
     * adapter.
     */
    private List<SelectionItem> isolateList = new ArrayList<>();
    private List<SelectionItem> listTemp = new ArrayList<>();
    private List<SelectionItem> listDays = new ArrayList<>();
    private List<SelectionItem> listNuclein = new ArrayList<>();
    private List<SelectionItem> listSymptom = new ArrayList<>();
    private List<SelectionItem> listNotResion = new ArrayList<>();
    /**
     * Yes/no options for the Chinese-medicine spinner, taken straight from the true_false
     * dictionary. It has no placeholder row, unlike listYesNo, and both the spinner listener and
     * initTempInfo index into it by position.
     */
    private List<SelectionItem> istrue = new ArrayList<>();
    /**
     * Yes/no options for the two prenatal spinners. An empty-code placeholder sits at index 0, so
     * commitBaseinfo can tell when nothing was chosen.
     */
    private List<SelectionItem> listYesNo = new ArrayList<>();
    /**
     * Nucleic-acid records behind the rows in llayout_dna_list. Each row's buttons carry their
     * index in this list as a tag, so any change to the list must be followed by initDnaListView
     * to keep tags and rows in step.
     */
    private List<HashMap<String, String>> listDnaData = new ArrayList<>();
    /**
     * People-type options. initPeopleTypeView builds one CheckBox per entry and tags it with the
     * entry's code.
     */
    private List<SelectionItem> listPeopleType = new ArrayList<>();

    /**
     * Cleared and refilled by initTempInfo for the chosen date. Its id entry is sent as the record
     * id on save, so a date with no stored record sends a null id.
     */
    private HashMap<String, String> currentTempMap = new HashMap<>();//当前日期的体温记录

    private HashMap<String, String> parientMap;//需要显示的数据
    /**
     * reloadDAN refills this map in place rather than replacing the reference. The temperature
     * save sends the whole map alongside the new record.
     */
    private HashMap<String, String> baseInfoMap;//基本信息

    private TextView tv_username, tv_idnum;//患者姓名，身份证号
    private View llayout_info_base, llayout_info_temp, llayout_info_dan, llayout_info_vaccine;
    private FlowLayout flowlayout_people_type, fowlayout;
    private View llayout_edit_other;
    private EditText edit_other;
    private LinearLayout llayout_dna_list;

    private Spinner spinnerIsolate, spinnerDays, spinnerChianMedicine_tf, spinnernot_tanken_reason;//隔离类型、隔离天数
    private Spinner spinner_pregnant_check, spinner_pregnant_childbirth;

    private View yq_health_state;//健康风险状态
    private View yq_isolate_stime;//隔离开始时间
    private View yq_isolate_etime;//隔离结束时间


    private View yq_room;//房间号
    private EditText edit_room;

    private View yq_check_type;//隔离类型

    private View yq_remark;//特别注意事项
    private EditText edit_remark;

    private View yq_is_pregnant_check, yq_is_pregnant_childbirth;//是否需要产检：isCj; 预产期是否隔离期内：isYcq;

    /******* 表体温记录开始 ***********/
    private View qy_days;        //隔离天数
    private View yq_record_time; //体温记录时间
    private View yq_am_temp;     //上午体温
    private View yq_pm_temp;     //下午体温
    private View yq_is_chainese_medicine;  //是否服用中药
    private View yq_not_tanken_reason;  //未服用中药原因
    private View yq_is_china_medicineOther;
    private EditText tv_is_chainese_edit_other;  //未服用中药原因其他

    private EditText tmp_record_time;  //体温记录日期

    private EditText et_temp_am;        //上午体温
    private EditText et_temp_pm;        //下午体温
    /******* 表体温记录结束 ***********/
    private AddDanDialog addDanDialog;
    private AlertDialog alertDialog;
    private View yq_vaccine_time;
    private View yq_vaccine_time2;
    private EditText edit_yq_vaccine_time;
    private EditText edit_yq_vaccine_time2;
    private String idNum;
    private String parientName;
    /**
     * Code of the isolation type currently chosen in spinnerIsolate. Only the spinner's selection
     * listener sets it, and commitBaseinfo sends it as glType.
     */
    private String isolateCode;

    private Activity mActivity;
    private int opt = 0;//opt 0 隔离登记 1:核酸登记；2：疫苗登记 3：体温监测
    /**
     * Parsed detail holding baseinfo, sbssJkjcTemperatures and nucleics. It comes first from the
     * healthyTmp intent extra and is replaced by each successful queryJkjc response; it stays null
     * when the extra is empty and no query has run.
     */
    private HealthyTmp healthyTmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_record);
        mActivity = this;
        //1.初始化数据
        initDic();
        // Runs after initDic, which has already set opt from the intent, so the section picked
        // below matches the request. initData then fills the views these calls look up.
        initViews();

        initData();


    }

    private void initViews() {
        setTitle("健康监测登记");
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_idnum = (TextView) findViewById(R.id.tv_idnum);
        findViewById(R.id.yq_ok).setOnClickListener(commitListener);
        findViewById(R.id.yq_cancel).setOnClickListener(commitListener);
        //隔离登记基本信息部分
        yq_health_state = findViewById(R.id.yq_health_state);
        yq_isolate_stime = findViewById(R.id.yq_isolate_stime);
        yq_isolate_etime = findViewById(R.id.yq_isolate_etime);

        UIHelper.setViewNameConfig(yq_health_state, "健康风险状态：");
        UIHelper.setViewNameConfig(yq_isolate_stime, "隔离开始时间：");
        UIHelper.setViewNameConfig(yq_isolate_etime, "隔离结束时间：");

        llayout_info_base = findViewById(R.id.llayout_info_base);
        llayout_info_temp = findViewById(R.id.llayout_info_temp);
        llayout_info_dan = findViewById(R.id.llayout_info_dna);
        llayout_info_vaccine = findViewById(R.id.llayout_info_vaccine);

        // All four sections start hidden and the switch shows one of them. An opt outside 0 to 3
        // leaves all four hidden.
        llayout_info_base.setVisibility(View.GONE);
        llayout_info_temp.setVisibility(View.GONE);
        llayout_info_dan.setVisibility(View.GONE);
        llayout_info_vaccine.setVisibility(View.GONE);
        switch (opt) {
            case 0:
                llayout_info_base.setVisibility(View.VISIBLE);
                break;
            case 1:
                llayout_info_dan.setVisibility(View.VISIBLE);
                break;
            case 2:
                llayout_info_vaccine.setVisibility(View.VISIBLE);
                break;
            case 3:
                llayout_info_temp.setVisibility(View.VISIBLE);
                break;
        }

        //隔离登记基本信息部分
        initBaseinfoView();
        //核酸登记部分
        initDnaViews();
        //日常体温记录
        initTempView();
        //疫苗信息
        initVaccineViews();

    }

    /**
     * 隔离登记基本信息部分
     */
    private void initBaseinfoView() {
        yq_room = findViewById(R.id.yq_room);
        yq_check_type = findViewById(R.id.yq_check_type);
        yq_remark = findViewById(R.id.yq_remark);
        // The room and remark inputs are the item_content children of their row views, so the row
        // must be found before the field.
        edit_room = yq_room.findViewById(R.id.item_content);
        edit_remark = yq_remark.findViewById(R.id.item_content);
        UIHelper.setViewNameConfig(yq_room, "房间号：");
        UIHelper.setViewNameConfig(yq_check_type, "隔离类型：");
        UIHelper.setViewNameConfig(yq_remark, "特殊注意事项：");

        spinnerIsolate = ((Spinner) yq_check_type.findViewById(R.id.item_spinner));
        flowlayout_people_type = (FlowLayout) findViewById(R.id.flowlayout_people_type);
        //是否需要产检和是否预产期在隔离期内
        yq_is_pregnant_check = findViewById(R.id.yq_is_pregnant_check);
        yq_is_pregnant_childbirth = findViewById(R.id.yq_is_pregnant_childbirth);

        yq_is_pregnant_check.setVisibility(View.GONE);
        yq_is_pregnant_childbirth.setVisibility(View.GONE);

        spinner_pregnant_check = ((Spinner) yq_is_pregnant_check.findViewById(R.id.item_spinner));
        spinner_pregnant_childbirth = ((Spinner) yq_is_pregnant_childbirth.findViewById(R.id.item_spinner));

        UIHelper.setViewNameConfig(yq_is_pregnant_check, "隔离期内是否需要产检：");
        UIHelper.setViewNameConfig(yq_is_pregnant_childbirth, "预产期是否隔离期内：");

        // The placeholder with an empty code goes first, so index 0 means nothing chosen. The
        // true_false entries follow; if the lookup returns null, the placeholder is the only
        // entry.
        listYesNo.add(new SelectionItem("", "请选择", ""));
        List<SelectionItem> listYesNo_ = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        if (listYesNo_ != null) {
            listYesNo.addAll(listYesNo_);
        }

        // Both spinners share listYesNo and start on the placeholder. initPeopleTypeView rebinds
        // them with stored values when code 1 is among the person's types.
        UIHelper.setSpinnerAdaterGravatyRight(spinner_pregnant_check, listYesNo, mActivity, 0);
        UIHelper.setSpinnerAdaterGravatyRight(spinner_pregnant_childbirth, listYesNo, mActivity, 0);
    }

    /**
     * 初始化体温记录
     */
    private void initTempView() {
        qy_days = findViewById(R.id.qy_days);        //隔离天数
        yq_record_time = findViewById(R.id.yq_record_time);  //体温记录时间
        yq_am_temp = findViewById(R.id.yq_am_temp);      //上午体温
        yq_pm_temp = findViewById(R.id.yq_pm_temp);      //下午体温

        spinnerDays = (Spinner) qy_days.findViewById(R.id.item_spinner);
        et_temp_am = (EditText) findViewById(R.id.yq_temp_am).findViewById(R.id.item_content);
        et_temp_pm = (EditText) findViewById(R.id.yq_temp_pm).findViewById(R.id.item_content);
        // A decimal numeric keyboard lets values such as 36.5 be typed.
        et_temp_am.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_temp_pm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The yq_am_temp and yq_pm_temp rows stay hidden. The temperatures that are edited and
        // saved are the item_content fields of the yq_temp_am and yq_temp_pm rows.
        yq_am_temp.setVisibility(View.GONE);
        yq_pm_temp.setVisibility(View.GONE);
        qy_days.setVisibility(View.GONE);

        UIHelper.setViewNameConfig(qy_days, "隔离天数：");
        UIHelper.setViewNameConfig(yq_record_time, "体温记录日期：");
        UIHelper.setViewNameConfig(yq_am_temp, "上午体温：");
        UIHelper.setViewNameConfig(yq_pm_temp, "下午体温：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_is_chainese_medicine), "是否服用中药：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_not_tanken_reason), "未服中药原因：");

        UIHelper.setViewNameConfig(findViewById(R.id.yq_temp_am), "上午体温：");
        UIHelper.setViewNameConfig(findViewById(R.id.yq_temp_pm), "下午体温：");

        yq_is_chainese_medicine = findViewById(R.id.yq_is_chainese_medicine);
        spinnerChianMedicine_tf = (Spinner) findViewById(R.id.yq_is_chainese_medicine).findViewById(R.id.item_spinner);

        yq_not_tanken_reason = findViewById(R.id.yq_not_tanken_reason);
        yq_not_tanken_reason.setVisibility(View.GONE);
        spinnernot_tanken_reason = (Spinner) yq_not_tanken_reason.findViewById(R.id.item_spinner);

        yq_is_china_medicineOther = findViewById(R.id.llayout_is_chainese_edit_other);
        yq_is_china_medicineOther.setVisibility(View.GONE);
        tv_is_chainese_edit_other = (EditText) yq_is_china_medicineOther.findViewById(R.id.is_chainese_edit_other);

        fowlayout = (FlowLayout) findViewById(R.id.fowlayout);
        llayout_edit_other = findViewById(R.id.llayout_edit_other);
        llayout_edit_other.setVisibility(View.GONE);
        edit_other = (EditText) findViewById(R.id.edit_other);

        tmp_record_time = yq_record_time.findViewById(R.id.item_content);
        tmp_record_time.setGravity(Gravity.RIGHT);
        tmp_record_time.addTextChangedListener(tempTextWatcher);
        // Setting today's date fires tempTextWatcher at once, which loads any stored record for
        // today into the form. At this point istrue and listNotResion are not yet loaded; for opt
        // 3, initData repeats the lookup after they are.
        tmp_record_time.setText(DateUtils.getNowDateTimeStr("yyyy-MM-dd"));
        yq_record_time.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the date also fires the watcher. With empty text, initTempInfoEx falls
                // through to initTempInfo(null), which empties the form.
                tmp_record_time.setText("");
            }
        });
        yq_record_time.findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(tmp_record_time);
            }
        });

        // The medicine spinners are bound only here, after the first watcher pass above. The
        // reason spinner then starts on code 6.
        listNotResion = SysParamDao.getInstance().getParamListWithSeqByCode("yq_not_tanken_reason");
        istrue = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
        UIHelper.setSpinnerAdaterGravatyRight(spinnerChianMedicine_tf, istrue, mActivity, 0);
        spinnerChianMedicine_tf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Code 0 shows both the reason spinner and the free-text other-reason field; any
                // other code hides both. Android also calls this for the first selection after the
                // adapter is set, so the rows match the spinner from the start.
                String key = istrue.get(position).getCode();
                if ("0".equals(key)) {
                    yq_not_tanken_reason.setVisibility(View.VISIBLE);
                    yq_is_china_medicineOther.setVisibility(View.VISIBLE);
                } else {
                    yq_not_tanken_reason.setVisibility(View.GONE);
                    yq_is_china_medicineOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        UIHelper.setSpinnerAdaterGravatyRight(spinnernot_tanken_reason, listNotResion, mActivity, 0);
        UIHelper.setSpinnerSelectionByCode(spinnernot_tanken_reason, listNotResion, "6");
        spinnernot_tanken_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = listNotResion.get(position).getCode();
                // Code 6 reveals the other-reason text field, but only while the reason row itself
                // is visible. So the field stays hidden when the medicine answer is not 0.
                if ("6".equals(key)) {
                    if (yq_not_tanken_reason.getVisibility() == View.VISIBLE) {
                        yq_is_china_medicineOther.setVisibility(View.VISIBLE);
                    }
                } else {
                    yq_is_china_medicineOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Shows the required-field marks on the date, both temperature rows and the two medicine
        // rows.
        findViewById(R.id.yq_record_time).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
        findViewById(R.id.yq_am_temp).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
        findViewById(R.id.yq_pm_temp).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
        findViewById(R.id.yq_is_chainese_medicine).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
        findViewById(R.id.yq_not_tanken_reason).findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
    }


    /**
     * Watches the record-date field. Each change, whether typed, cleared by the delete button or
     * set by code, reloads the temperature form for that date through initTempInfoEx.
     */
    private TextWatcher tempTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            initTempInfoEx(content);
        }
    };

    /**
     * 初始化DNA登记信息
     */

    private void initDnaViews() {
        llayout_dna_list = (LinearLayout) findViewById(R.id.llayout_dna_list);
        // The change button stays hidden in this screen. Records are added through yq_edit_dna and
        // edited per row.
        findViewById(R.id.yq_change_dna).setVisibility(View.GONE);

        findViewById(R.id.yq_edit_dna).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets an empty id, unlike the edit path in dnaListener, which passes the record's
                // id. Its callback reloads the list once the dialog reports success.
                addDanDialog = new AddDanDialog(mActivity, baseInfoMap, "");
                addDanDialog.setCallback(callback);
                addDanDialog.show();

            }
        });
    }

    /**
     * Fetches the full detail with queryJkjc for the patient id, then refreshes baseInfoMap and
     * the nucleic list and rebuilds the rows. A null, non-success, empty or fail response only
     * shows a toast and leaves the data as it was.
     */
    private void reloadDAN() {
        ProgressLoading loading = new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                Gson gson;
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "获取数据失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                } else {
                    if (AntStringUtils.isEmpty(httpBasicVo.getData()) || AntStringUtils.equal("fail", httpBasicVo.getData())) {
                        ToastUtils.showToast(mActivity, "暂无更多数据");
                        return;
                    }
                    gson = new Gson();
                    healthyTmp = gson.fromJson(httpBasicVo.getData(), HealthyTmp.class);
                    if (healthyTmp.baseinfo != null) {
                        // Clears and refills the same map object, so later saves that read
                        // baseInfoMap send the new values.
                        baseInfoMap.clear();
                        baseInfoMap.putAll(healthyTmp.baseinfo);
                    }
                    List<HashMap<String, String>> sbssJkjcTemperatures = healthyTmp.sbssJkjcTemperatures;
                    if (healthyTmp.nucleics != null) {
                        // Clearing first keeps rows from being doubled when the server returns the
                        // full list again.
                        listDnaData.clear();
                        listDnaData.addAll(healthyTmp.nucleics);
                    }
                    initDnaListView();
                }
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> map = new HashMap<>();
                // The query is keyed by the patient map's id, sent under humaId.
                map.put("humaId", AntStringUtils.getByKey(parientMap, "id"));
                try {
                    httpBasicVo = ImportantBll.saveHealthyInfo("queryJkjc", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // This is reached even after an AppException, which leaves httpBasicVo null;
                // workSucessed checks for that first.
                sendMessage(true);
            }
        };
        loading.show();
    }

    /**
     * DNA登记信息处理
     */
    private AddDanDialog.Callback callback = new AddDanDialog.Callback() {

        @Override
        public void ok(String msg, String detectionReagent, int index) {
            // After the dialog reports success, the list is reloaded from the server and RESULT_OK
            // is set so the caller sees that something changed.
            reloadDAN();
            setResult(RESULT_OK);
        }
    };


    private void initVaccineViews() {
        yq_vaccine_time = findViewById(R.id.yq_vaccine_time);
        yq_vaccine_time2 = findViewById(R.id.yq_vaccine_time2);

        // Both vaccine dates use the shared row layout: item_delete clears the field and
        // item_select opens the date picker on it.
        edit_yq_vaccine_time = yq_vaccine_time.findViewById(R.id.item_content);

        edit_yq_vaccine_time2 = yq_vaccine_time2.findViewById(R.id.item_content);

        edit_yq_vaccine_time.setGravity(Gravity.RIGHT);

        edit_yq_vaccine_time2.setGravity(Gravity.RIGHT);
        UIHelper.setViewNameConfig(yq_vaccine_time, "第一次接种日期：");
        UIHelper.setViewNameConfig(yq_vaccine_time2, "第二次接种日期：");

        yq_vaccine_time.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_yq_vaccine_time.setText("");
            }
        });
        yq_vaccine_time.findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_yq_vaccine_time);
            }
        });

        yq_vaccine_time2.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_yq_vaccine_time2.setText("");
            }
        });
        yq_vaccine_time2.findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_yq_vaccine_time2);
            }
        });
    }

    private void initDic() {
        // The intent carries the patient map under data, the base-info map under healthy, optional
        // HealthyTmp JSON under healthyTmp, and the section selector opt, which defaults to 0.
        parientMap = AntStringUtils.getMapFromIntent(getIntent(), "data");
        baseInfoMap = AntStringUtils.getMapFromIntent(getIntent(), "healthy");
        String healthyTmpJson = getIntent().getStringExtra("healthyTmp");
        opt = getIntent().getIntExtra("opt", 0);
        // Without the JSON, healthyTmp stays null, and the temperature and nucleic sections start
        // empty until a query fills them.
        if (!AntStringUtils.isEmpty(healthyTmpJson)) {
            Gson gson = new Gson();
            healthyTmp = gson.fromJson(healthyTmpJson, HealthyTmp.class);
        }

        List<SelectionItem> listIsolate = SysParamDao.getInstance().getParamListWithSeqByCode("yq_contact_type");
        List<SelectionItem> listNuclein_ = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
        List<SelectionItem> listSymptom_ = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_symptom");
        List<SelectionItem> listPeopleType_ = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_pop_type");

        // Each dictionary list is replaced only when its lookup returns non-null; otherwise it
        // stays empty and its spinner or checkbox group has no entries.
        if (listIsolate != null) {
            isolateList.clear();
            isolateList.addAll(listIsolate);
        }
        if (listNuclein_ != null) {
            listNuclein.clear();
            listNuclein.addAll(listNuclein_);
        }
        if (listSymptom_ != null) {
            listSymptom.clear();
            listSymptom.addAll(listSymptom_);
        }
        if (listPeopleType_ != null) {
            listPeopleType.clear();
            listPeopleType.addAll(listPeopleType_);
        }

        float startTemper = 35f;
        DecimalFormat df = new DecimalFormat("#0.0");
        SelectionItem item_ = new SelectionItem("", "请选择", "");
        listTemp.add(item_);
        do {
            String temper = df.format(startTemper);
            SelectionItem item = new SelectionItem(temper, temper, temper);
            listTemp.add(item);
            startTemper += 0.1;
        } while (startTemper <= 42);
        String name;
        // Day choices 1 to 14, each with the same string as code, name and value. The stored count
        // 7 is therefore the seventh entry, at index 6.
        for (int i = 1; i <= 14; i++) {
            name = "" + i;
            SelectionItem item = new SelectionItem(name, name, name);
            listDays.add(item);
        }
    }

    private void initData() {
        // The header name goes through TextTranslateUtils.name and the id number through
        // setUnitSocialCodePasswordVis before display. The health state shown is the
        // yq_check_handle_sugg dictionary label for the stored check_handle_sugg code.
        parientName = AntStringUtils.getByKey(parientMap, "username");
        idNum = AntStringUtils.getByKey(parientMap, "identity_num");
        tv_username.setText(TextTranslateUtils.name(parientName));
        tv_idnum.setText(UIHelper.setUnitSocialCodePasswordVis(idNum));
        String value = AntStringUtils.getByDic("yq_check_handle_sugg", AntStringUtils.getByKey(parientMap, "check_handle_sugg"));
        UIHelper.setViewValue(yq_health_state, value);
        UIHelper.setViewValue(yq_isolate_stime, AntStringUtils.getByKey(parientMap, "seperate_begin"));
        UIHelper.setViewValue(yq_isolate_etime, AntStringUtils.getByKey(parientMap, "seperate_end"));
        // Bound at index 0 for every opt. For opt 0, initBaseInfo rebinds it at the stored glType.
        UIHelper.setSpinnerAdaterGravatyRight(spinnerIsolate, isolateList, mActivity, 0);
        spinnerIsolate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String orgid = isolateList.get(position).getCode();
                // Android calls this for the initial selection too, so isolateCode holds a code
                // even if the user never touches the spinner.
                isolateCode = orgid;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        switch (opt) {
            case 0:
                initBaseInfo();
                break;
            case 1:
                initDnaInfo();
                // Nucleic records are saved through AddDanDialog and deleted per row, so the
                // confirm button is hidden and cancel is relabelled as a return button.
                findViewById(R.id.yq_ok).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.yq_cancel)).setText("返回");
                break;
            case 2:
                initVaccineInfo();
                break;
            case 3:
                // Repeats the lookup already done when initTempView set the date. istrue and
                // listNotResion are loaded by now, so the medicine spinners get the stored values.
                initTempInfoEx(DateUtils.getNowDateTimeStr("yyyy-MM-dd"));

                break;
        }
    }

    /**
     * 基本信息
     */
    private void initBaseInfo() {
        edit_room.setText(AntStringUtils.getByKey(baseInfoMap, "houseNumber"));
        String glType = AntStringUtils.getByKey(baseInfoMap, "glType");
        // Finds the position of the stored glType in isolateList and rebinds the spinner with that
        // position selected.
        int selectItem = AntStringUtils.getSelectionItemIndex(isolateList, glType);
        UIHelper.setSpinnerAdaterGravatyRight(spinnerIsolate, isolateList, mActivity, selectItem);
        edit_remark.setText(AntStringUtils.getByKey(baseInfoMap, "attentionInfo"));
        String popType = AntStringUtils.getByKey(baseInfoMap, "popType");//人员类型
        // popType is the comma-separated list of checked people-type codes saved by
        // commitBaseinfo.
        initPeopleTypeView(popType);

    }

    /**
     * Handles clicks on the people-type boxes. A CheckBox has already toggled itself when this
     * runs, so isChecked is the new state. Codes 3 and 4 exclude each other, as do codes 1 and 2.
     */
    private View.OnClickListener onClickListenerPeopleType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            String code = (String) tag;
            CheckBox cb = (CheckBox) v;
            // Clicking 3 unchecks 4 whether 3 was just checked or unchecked. The same holds for 4
            // against 3, and for 2 against 1.
            if (AntStringUtils.equal("3", code)) {//"3"与"4"互斥
                boolean cdc = reCheckByCode(flowlayout_people_type, "4");
            } else if (AntStringUtils.equal("4", code)) {
                boolean cdc = reCheckByCode(flowlayout_people_type, "3");
            } else if (AntStringUtils.equal("1", code)) {//"1"与"2"互斥，勾选"1"时显示产检相关项
                boolean cdc = reCheckByCode(flowlayout_people_type, "2");
                // The prenatal rows follow the state of box 1. Clicking 2 always hides them,
                // because it also clears 1.
                if (cb.isChecked()) {
                    yq_is_pregnant_check.setVisibility(View.VISIBLE);
                    yq_is_pregnant_childbirth.setVisibility(View.VISIBLE);
                } else {
                    yq_is_pregnant_check.setVisibility(View.GONE);
                    yq_is_pregnant_childbirth.setVisibility(View.GONE);
                }
            } else if (AntStringUtils.equal("2", code)) {
                boolean cdc = reCheckByCode(flowlayout_people_type, "1");
                yq_is_pregnant_check.setVisibility(View.GONE);
                yq_is_pregnant_childbirth.setVisibility(View.GONE);
            }
        }
    };

    /***
     * 根据code取消选择
     *
     * @param layout
     * @param needresetCode
     * @return
     */
    private boolean reCheckByCode(FlowLayout layout, String needresetCode) {

        // Scans the boxes in order, unchecks the first one whose tag equals needresetCode and
        // returns true; it returns false when no box has that code.
        final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = layout.getChildAt(i);
            Object tag = itemView.getTag();
            if (tag == null) {
                return false;
            }
            String code = (String) tag;
            if (AntStringUtils.equal(code, needresetCode)) {
                CheckBox cb = (CheckBox) itemView;
                cb.setChecked(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the people-type boxes from listPeopleType and checks those whose code appears in
     * popType. For example, "1,3" checks codes 1 and 3 and, because 1 is present, also shows the
     * prenatal rows.
     */
    private void initPeopleTypeView(String popType) {
        flowlayout_people_type.removeAllViews();
        int size = listPeopleType.size();
        boolean isPregnant = false;
        for (int i = 0; i < size; i++) {
            SelectionItem item = listPeopleType.get(i);
            String name = item.getName();
            AntLog.e("jambin", item.getName() + ":" + item.getCode());
            LayoutInflater inflater = LayoutInflater.from(mActivity);

            CheckBox cb = (CheckBox) inflater.inflate(R.layout.item_checkbox_layout, null);

            cb.setText(name);
            cb.setTag(item.getCode());
            cb.setOnClickListener(onClickListenerPeopleType);

            boolean hasCode = isInSymptom(popType, item.getCode());
            if (hasCode) {
                cb.setChecked(true);
                if ("1".equals(item.getCode())) {
                    isPregnant = true;
                }
            }
            flowlayout_people_type.addView(cb);
        }

        // Only when code 1 is checked are the prenatal rows shown and their spinners rebound at
        // the positions of the stored isCj and isYcq codes.
        if (isPregnant) {
            yq_is_pregnant_check.setVisibility(View.VISIBLE);
            yq_is_pregnant_childbirth.setVisibility(View.VISIBLE);
            String isCj = AntStringUtils.getByKey(baseInfoMap, "isCj");
            String isYcq = AntStringUtils.getByKey(baseInfoMap, "isYcq");
            int selectItem_isCj = AntStringUtils.getSelectionItemIndex(listYesNo, isCj);
            int selectItem_isYcq = AntStringUtils.getSelectionItemIndex(listYesNo, isYcq);
            UIHelper.setSpinnerAdaterGravatyRight(spinner_pregnant_check, listYesNo, mActivity, selectItem_isCj);
            UIHelper.setSpinnerAdaterGravatyRight(spinner_pregnant_childbirth, listYesNo, mActivity, selectItem_isYcq);
        }
    }

    /**
     * 疫苗信息
     */
    private void initVaccineInfo() {
        String vaccinesOne = AntStringUtils.getByKey(baseInfoMap, "vaccinesOne");
        String vaccinesTwo = AntStringUtils.getByKey(baseInfoMap, "vaccinesTwo");
        // Stored vaccine values are datetimes. Keeping the first 10 characters leaves the
        // yyyy-MM-dd part for the field, and commitVaccineinfo appends " 00:00:00" when saving.
        if (!AntStringUtils.isEmpty(vaccinesOne)) {
            vaccinesOne = AntStringUtils.getSubString(vaccinesOne, 10);
            edit_yq_vaccine_time.setText(vaccinesOne);
        }
        if (!AntStringUtils.isEmpty(vaccinesTwo)) {
            String vaccinesTwotime = AntStringUtils.getSubString(vaccinesTwo, 10);
            edit_yq_vaccine_time2.setText(vaccinesTwotime);
        }
    }

    /**
     * DNA 信息
     */
    private void initDnaInfo() {
        // Only opt 1 calls this at startup, so the list is still empty here and appending the
        // intent's nucleics fills it once.
        if (healthyTmp != null && healthyTmp.nucleics != null) {
            listDnaData.addAll(healthyTmp.nucleics);
        }
        initDnaListView();
    }

    /**
     * 体温记录初始显示
     */
    private void initTempInfo(HashMap<String, String> dataMap) {
        // initTempInfoEx passes null when no record matches the date. currentTempMap is then left
        // empty, and the next save carries no record id.
        currentTempMap.clear();
        if (dataMap != null) {
            currentTempMap.putAll(dataMap);
        }
        String days = AntStringUtils.getByKey(dataMap, "");
        int selectItem = AntStringUtils.getSelectionItemIndex(listDays, days);//隔离天数
        String reocordMorning = AntStringUtils.getByKey(dataMap, "recordMorning");
        String reocordAfternoon = AntStringUtils.getByKey(dataMap, "recordAfternoon");
        et_temp_am.setText(reocordMorning);
        et_temp_pm.setText(reocordAfternoon);

        // The symptom boxes are rebuilt on every date change, one per listSymptom entry.
        // reSetOther and resetSymptome depend on that one-to-one count.
        fowlayout.removeAllViews();
        String symptom = AntStringUtils.getByKey(dataMap, "symptom");
        String otherSymptomInfo = AntStringUtils.getByKey(dataMap, "otherSymptomInfo");
        llayout_edit_other.setVisibility(View.GONE);
        boolean hasOther = false;
        int size = listSymptom.size();
        for (int i = 0; i < size; i++) {
            SelectionItem item = listSymptom.get(i);
            String name = item.getName();
            AntLog.e("jambin", item.getName() + ":" + item.getCode());
            LayoutInflater inflater = LayoutInflater.from(mActivity);

            CheckBox cb = (CheckBox) inflater.inflate(R.layout.item_checkbox_layout, null);

            cb.setText(name);
            cb.setTag(item.getCode());
            cb.setOnClickListener(onCheckedChangeListener);
            boolean hasCode = isInSymptom(symptom, item.getCode());
            if (hasCode) {
                cb.setChecked(true);
                // A stored symptom list containing code 10 reveals the other-symptom text field.
                if (AntStringUtils.equal("10", item.getCode())) {
                    hasOther = true;
                }
            }
            fowlayout.addView(cb);
        }
        llayout_edit_other.setVisibility(hasOther ? View.VISIBLE : View.GONE);
        edit_other.setText(otherSymptomInfo);

        UIHelper.setSpinnerAdaterGravatyRight(spinnerDays, listDays, mActivity, selectItem);
        String isChaineseMedicine = AntStringUtils.getByKey(currentTempMap, "isChaineseMedicine");
        int selectInt = AntStringUtils.getSelectionItemIndex(istrue, isChaineseMedicine);
        UIHelper.setSpinnerAdaterGravatyRight(spinnerChianMedicine_tf, istrue, mActivity, selectInt);
        String notTankenReason = AntStringUtils.getByKey(currentTempMap, "notTankenReason");
        // An empty stored reason falls back to code 6, the same default that initTempView selects.
        if (AntStringUtils.isEmpty(notTankenReason)) {
            notTankenReason = "6";
        }
        int selectNot = AntStringUtils.getSelectionItemIndex(listNotResion, notTankenReason);
        UIHelper.setSpinnerAdaterGravatyRight(spinnernot_tanken_reason, listNotResion, mActivity, selectNot);
        String otherNotTankenInfo = AntStringUtils.getByKey(currentTempMap, "otherNotTankenInfo");
        // The other-reason field is hidden and cleared first. It is shown and filled only when the
        // record holds non-empty other-reason text.
        yq_is_china_medicineOther.setVisibility(View.GONE);
        tv_is_chainese_edit_other.setText("");
        if (!AntStringUtils.isEmpty(otherNotTankenInfo)) {
            yq_is_china_medicineOther.setVisibility(View.VISIBLE);
            tv_is_chainese_edit_other = yq_is_china_medicineOther.findViewById(R.id.is_chainese_edit_other);
            tv_is_chainese_edit_other.setText(otherNotTankenInfo);
        }

    }

    /**
     * Splits the comma-separated codes and compares each one exactly, so a substring never
     * matches. For example, symptoms "1,10" with code "0" gives "1" and "10", neither equals "0",
     * so the result is false. Empty input returns false.
     */
    private boolean isInSymptom(String symptoms, String code) {
        if (AntStringUtils.isEmpty(symptoms)) {
            return false;
        }
        String[] arr = symptoms.split(",");
        for (String item : arr) {
            if (AntStringUtils.equal(item, code)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Handles clicks on the symptom boxes. Code 0 excludes every other symptom, and code 10
     * controls the other-symptom text field.
     */
    private View.OnClickListener onCheckedChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            String code = (String) tag;
            CheckBox cb = (CheckBox) v;
            boolean isChecked = cb.isChecked();
            //无症状监测
            if (isChecked && AntStringUtils.equal("0", code)) {
                resetSymptome(v);
                return;
            }
            // Any click on a box other than 0, whether checking or unchecking, clears box 0.
            if (!AntStringUtils.equal("0", code)) {
                boolean res = reSetOther();
            }
            if (AntStringUtils.equal("10", code)) {
                llayout_edit_other.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * 取消无症状选项
     *
     * @return
     */
    private boolean reSetOther() {
        // Walks as many fowlayout children as listSymptom has entries. If box 0 is checked, it
        // unchecks it and returns true; otherwise it returns false.
        int size = listSymptom.size();
        for (int i = 0; i < size; i++) {
            View itemView = fowlayout.getChildAt(i);
            Object tag = itemView.getTag();
            if (tag == null) {
                return false;
            }
            String code = (String) tag;
            if ("0".equals(code)) {
                CheckBox cb = (CheckBox) itemView;
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Unchecks every symptom box except the one clicked, then hides the other-symptom text field.
     */
    private void resetSymptome(View view) {
        int size = listSymptom.size();
        for (int i = 0; i < size; i++) {
            View itemView = fowlayout.getChildAt(i);
            if (view != itemView) {
                if (itemView instanceof CheckBox) {
                    CheckBox cb = (CheckBox) itemView;
                    cb.setChecked(false);
                }
            }
        }
        llayout_edit_other.setVisibility(View.GONE);
    }


    /**
     * Shared handler for the edit and delete buttons of each nucleic row. The Integer tag is the
     * row's index in listDnaData, set by initDnaListView.
     */
    private View.OnClickListener dnaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }
            int position = (Integer) tag;
            // Only records without s_guid open the edit dialog; initDnaListView already hides the
            // button for the rest. The dialog gets the record id and modifyIndex, and setData runs
            // after show.
            if (v.getId() == R.id.btn_dan_change) {
                HashMap<String, String> dnaMap = listDnaData.get(position);
                String guid = AntStringUtils.getByKey(dnaMap, "s_guid");

                String id = AntStringUtils.getByKey(dnaMap, "id");
                String dateStr = AntStringUtils.getByKey(dnaMap, "recordResult");
                String resultStr = AntStringUtils.getByKey(dnaMap, "recordTime");
                if (AntStringUtils.isEmpty(guid)) {
                    addDanDialog = new AddDanDialog(mActivity, baseInfoMap, id);
                    addDanDialog.setCallback(callback);
                    addDanDialog.modifyIndex = position;
                    addDanDialog.show();
                    addDanDialog.setData(dateStr, resultStr);
                }

            } else {
                // Any other tagged button is the delete button. Deletion waits for confirmation in
                // showDelDna.
                HashMap<String, String> dnaMap = listDnaData.get(position);
                String id = AntStringUtils.getByKey(dnaMap, "id");
                showDelDna(position, id);
            }
        }
    };

    /**
     * Rebuilds all rows from listDnaData, so the position tags always match the current list. A
     * result of 阳性 is drawn in red.
     */
    private void initDnaListView() {
        llayout_dna_list.removeAllViews();
        int size = listDnaData.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, String> dnaMap = listDnaData.get(i);
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View outView = inflater.inflate(R.layout.item_dan_sel_layout, null);

            TextView tv_result = outView.findViewById(R.id.tv_result);
            TextView tv_check_time = outView.findViewById(R.id.tv_check_time);
            TextView btn_dan_change = outView.findViewById(R.id.btn_dan_change);
            TextView btn_dna_del = outView.findViewById(R.id.btn_dna_del);

            String result = AntStringUtils.getByKey(dnaMap, "recordResult");
            tv_result.setText(result);
            String check_time = AntStringUtils.getByKey(dnaMap, "recordTime");
            // The first 19 characters keep the yyyy-MM-dd HH:mm:ss part of the stored time.
            check_time = AntStringUtils.getSubString(check_time, 19);
            tv_check_time.setText(check_time);
            btn_dan_change.setTag(i);
            btn_dna_del.setTag(i);
            if ("阳性".equals(result)) {
                tv_result.setTextColor(Color.RED);
            }
            //无s_guid的记录可编辑
            if (AntStringUtils.isEmpty(AntStringUtils.getByKey(dnaMap, "s_guid"))) {
                btn_dan_change.setText("编辑");
            } else {
                btn_dan_change.setVisibility(View.GONE);
            }
            btn_dan_change.setOnClickListener(dnaListener);
            btn_dna_del.setOnClickListener(dnaListener);
            btn_dan_change.setVisibility(StringUtils.isEmpty(AntStringUtils.getByKey(dnaMap, "s_guid")) ? View.VISIBLE : View.GONE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llayout_dna_list.addView(outView, layoutParams);
        }
    }


    /***
     * 按日期初始化体温记录
     *
     * @param initDate
     */
    private void initTempInfoEx(String initDate) {
        // Loads the first temperature record whose recordDate contains the given date text. A
        // record stamped yyyy-MM-dd HH:mm:ss matches a date given as yyyy-MM-dd. With no records,
        // an empty date or no match, the form is reset through initTempInfo(null).
        if (healthyTmp != null && healthyTmp.sbssJkjcTemperatures != null && healthyTmp.sbssJkjcTemperatures.size() > 0) {
            if (!AntStringUtils.isEmpty(initDate)) {
                int size = healthyTmp.sbssJkjcTemperatures.size();
                boolean hasDate = false;
                for (int i = 0; i < size; i++) {
                    HashMap<String, String> dataMap = healthyTmp.sbssJkjcTemperatures.get(i);
                    String recordDate = AntStringUtils.getByKey(dataMap, "recordDate");
                    if (recordDate != null && recordDate.indexOf(initDate) >= 0) {
                        initTempInfo(dataMap);
                        hasDate = true;
                        break;
                    }
                }
                if (!hasDate) {
                    initTempInfo(null);
                }
            } else {
                initTempInfo(null);
            }
        } else {
            initTempInfo(null);
        }
    }

    /**
     * 选择时间
     *
     * @param editText
     */
    private void showDialogForTime(final EditText editText) {
        // The picker takes yyyy年MM月dd日. A field holding yyyy-MM-dd is converted to that form, and
        // an empty field opens on today.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String nowDay = formatter.format(new Date());
        String timeYq = editText.getText().toString();
        if (!AntStringUtils.isEmpty(timeYq)) {
            timeYq = DateUtils.changeFormat(timeYq, "yyyy-MM-dd", "yyyy年MM月dd日");
        } else {
            timeYq = nowDay;
        }
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(mActivity, timeYq, true);
        dateTimePicKDialog.dateTimePicKDialog(editText);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a request with code 1000 comes back with RESULT_OK, the nucleic detail is reloaded
        // and RESULT_OK is passed on to this screen's caller.
        if (requestCode == 1000 && RESULT_OK == resultCode) {
            loadDetail();
            setResult(RESULT_OK);
        }
    }


    /**
     * 确定
     */
    private View.OnClickListener commitListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // opt 1 has no case, as its confirm button is hidden in initData.
            if (v.getId() == R.id.yq_ok) {
                switch (opt) {
                    case 0:
                        commitBaseinfo();
                        break;
                    case 2:
                        commitVaccineinfo();
                        break;
                    case 3:
                        saveSbssJkjcTemperature();
                        break;
                }
            }
            if (v.getId() == R.id.yq_cancel) {
                onBackPressed();
            }
        }
    };


    /***
     * 保存基本信息
     */
    private void commitBaseinfo() {
        // Collects the tags of the checked people-type boxes into a comma-terminated string.
        // Saving needs at least one checked box.
        int size = flowlayout_people_type.getChildCount();
        String popType = "";
        boolean hasOne = false;
        for (int i = 0; i < size; i++) {
            View child = flowlayout_people_type.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox cb = (CheckBox) child;
                if (cb.isChecked()) {
                    popType += cb.getTag() + ",";
                    hasOne = true;
                }
            }
        }
        if (!hasOne) {
            ToastUtils.showToast(mActivity, "请选择人员类型");
            return;
        }
        SelectionItem selIsCj = (SelectionItem) spinner_pregnant_check.getSelectedItem();
        SelectionItem selIsYcq = (SelectionItem) spinner_pregnant_childbirth.getSelectedItem();
        // Both prenatal checks depend on the visibility of yq_is_pregnant_check, because the two
        // rows are always shown or hidden together.
        if (yq_is_pregnant_check.getVisibility() == View.VISIBLE) {
            if (AntStringUtils.isEmpty(selIsCj.getCode())) {
                ToastUtils.showToast(mActivity, "请选择是否需要产检");
                return;
            }
        }
        if (yq_is_pregnant_check.getVisibility() == View.VISIBLE) {
            if (AntStringUtils.isEmpty(selIsYcq.getCode())) {
                ToastUtils.showToast(mActivity, "请选择预产期是否隔离期内");
                return;
            }
        }
        String room = edit_room.getText().toString();
        String remark = edit_remark.getText().toString();

        if (AntStringUtils.isEmpty(room)) {
            ToastUtils.showToast(mActivity, "居住地址不能为空");
            return;
        }

        if (AntStringUtils.isEmpty(remark)) {
            ToastUtils.showToast(mActivity, "特别注意事项不能为空");
            return;
        }

        // Passing length minus one drops the trailing comma from the loop: checked tags 1 and 3
        // give "1,3," and then "1,3". hasOne guarantees the string is never empty at this point.
        String popTypeIds = AntStringUtils.getSubString(popType, popType.length() - 1);


        ProgressLoading loading = new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "提交失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                ToastUtils.showToast(mActivity, "提交成功");
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> map = new HashMap<>();
                HashMap sbssJkjcBaseinfo = new HashMap();
                sbssJkjcBaseinfo.put("id", AntStringUtils.getByKey(baseInfoMap, "id"));
                sbssJkjcBaseinfo.put("hmid", AntStringUtils.getByKey(parientMap, "id"));
                // stationId comes from the organisation currently selected in AppContext.
                sbssJkjcBaseinfo.put("stationId", AppContext.app.currentOrgan.getId());
                sbssJkjcBaseinfo.put("houseNumber", edit_room.getText().toString());
                sbssJkjcBaseinfo.put("glType", isolateCode);
                sbssJkjcBaseinfo.put("idNumber", AntStringUtils.getByKey(parientMap, "identity_num"));
                sbssJkjcBaseinfo.put("attentionInfo", edit_remark.getText().toString());
                sbssJkjcBaseinfo.put("attentionInfo", edit_remark.getText().toString());
                sbssJkjcBaseinfo.put("popType", popTypeIds);

                // Hidden prenatal rows send empty strings for isCj and isYcq rather than leaving
                // those keys out.
                if (yq_is_pregnant_check.getVisibility() == View.VISIBLE) {
                    sbssJkjcBaseinfo.put("isCj", selIsCj.getCode());
                    sbssJkjcBaseinfo.put("isYcq", selIsYcq.getCode());
                } else {
                    sbssJkjcBaseinfo.put("isCj", "");
                    sbssJkjcBaseinfo.put("isYcq", "");
                }

                map.put("sbssJkjcBaseinfo", sbssJkjcBaseinfo);
                try {
                    // The base-info and vaccine saves both use the saveSbssJkjcBaseinfo action
                    // with the same map key.
                    httpBasicVo = ImportantBll.saveHealthyInfo("saveSbssJkjcBaseinfo", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        };

        loading.show();


    }


    private void commitVaccineinfo() {
        String vaccineTime1 = edit_yq_vaccine_time.getText().toString();
        String vaccineTime2 = edit_yq_vaccine_time2.getText().toString();
        // Saving needs at least one date; either one alone is enough.
        if (AntStringUtils.isEmpty(vaccineTime1) && AntStringUtils.isEmpty(vaccineTime2)) {
            ToastUtils.showToast(mActivity, "接种时间至少一次不为空");
            return;
        }
        ProgressLoading loading = new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "提交失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                ToastUtils.showToast(mActivity, "提交成功");
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> map = new HashMap<>();
                HashMap sbssJkjcBaseinfo = new HashMap();
                // Only id, hmid and the non-empty dates are sent. A date left empty is omitted
                // rather than sent blank.
                sbssJkjcBaseinfo.put("id", AntStringUtils.getByKey(baseInfoMap, "id"));
                sbssJkjcBaseinfo.put("hmid", AntStringUtils.getByKey(parientMap, "id"));
                if (!AntStringUtils.isEmpty(vaccineTime1)) {
                    sbssJkjcBaseinfo.put("vaccinesOne", vaccineTime1 + " 00:00:00");
                }
                if (!AntStringUtils.isEmpty(vaccineTime2)) {
                    sbssJkjcBaseinfo.put("vaccinesTwo", vaccineTime2 + " 00:00:00");
                }
                map.put("sbssJkjcBaseinfo", sbssJkjcBaseinfo);
                try {
                    httpBasicVo = ImportantBll.saveHealthyInfo("saveSbssJkjcBaseinfo", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        };

        loading.show();

    }

    private void saveSbssJkjcTemperature() {
        String timestr = tmp_record_time.getText().toString();
        // Checks run in this order: date, morning temperature, afternoon temperature, at least one
        // symptom, the medicine answer, and a reason when its row is shown. The first failure
        // shows a toast and stops the save.
        if (AntStringUtils.isEmpty(timestr)) {
            ToastUtils.showToast(mActivity, "请选择记录日期");
            return;
        }
        String tempAm = et_temp_am.getText().toString();
        String tempPm = et_temp_pm.getText().toString();

        if (AntStringUtils.isEmpty(tempAm)) {
            ToastUtils.showToast(mActivity, "请输入上午体温");
            return;
        }
        if (AntStringUtils.isEmpty(tempPm)) {
            ToastUtils.showToast(mActivity, "请输入下午体温");
            return;
        }
        int size = fowlayout.getChildCount();
        String symptom = "";
        boolean hasOne = false;
        for (int i = 0; i < size; i++) {
            View child = fowlayout.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox cb = (CheckBox) child;
                if (cb.isChecked()) {
                    symptom += cb.getTag() + ",";
                    hasOne = true;
                }
            }
        }
        if (!hasOne) {
            ToastUtils.showToast(mActivity, "请选择症状");
            return;
        }
        if (yq_is_chainese_medicine.getVisibility() == View.VISIBLE) {//是否服用中药
            SelectionItem chinTf = (SelectionItem) spinnerChianMedicine_tf.getSelectedItem();
            if (chinTf == null || AntStringUtils.isEmpty(chinTf.getCode())) {
                ToastUtils.showToast(mActivity, "请选择是否服用中药");
                return;
            }
        }
        if (yq_not_tanken_reason.getVisibility() == View.VISIBLE) {//如未服中药(服中药：否则必填)
            SelectionItem selNotTankenReason = (SelectionItem) spinnernot_tanken_reason.getSelectedItem();
            if (selNotTankenReason == null || AntStringUtils.isEmpty(selNotTankenReason.getCode())) {
                ToastUtils.showToast(mActivity, "请选择未服中药的原因");
                return;
            }
        }
        // The other-reason text is sent when its field is visible, but it is not required.
        if (yq_is_china_medicineOther.getVisibility() == View.VISIBLE) {//未服用中药其他原因
            //此项不校验
        }


        SelectionItem seltrue = (SelectionItem) spinnerChianMedicine_tf.getSelectedItem();
        // Drops the trailing comma as in commitBaseinfo; hasOne guarantees at least one code.
        symptom = AntStringUtils.getSubString(symptom, symptom.length() - 1);
        String syIDs = symptom;
        ProgressLoading loading = new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "提交失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                ToastUtils.showToast(mActivity, "提交成功");
                // Only the temperature save posts a CheckEntity on the default EventBus, so
                // subscribers elsewhere can react to a new record.
                EventBus.getDefault().post(new CheckEntity());
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> map = new HashMap<>();
                HashMap sbssJkjcTemperature = new HashMap();
                // The id of the loaded record for this date makes the save update that record. For
                // a date with no record it is null.
                sbssJkjcTemperature.put("id", currentTempMap.get("id"));
                sbssJkjcTemperature.put("hmid", AntStringUtils.getByKey(parientMap, "id"));
                sbssJkjcTemperature.put("stationId", AppContext.app.currentOrgan.getId());
                // The chosen date is combined with the current clock time to form recordDate.
                sbssJkjcTemperature.put("recordDate", timestr + " " + DateUtils.getNowDateTimeStr("HH:mm:ss"));
                sbssJkjcTemperature.put("recordMorning", et_temp_am.getText().toString());
                sbssJkjcTemperature.put("recordAfternoon", et_temp_pm.getText().toString());
                sbssJkjcTemperature.put("symptom", syIDs);
                sbssJkjcTemperature.put("otherSymptomInfo", edit_other.getText().toString());
                sbssJkjcTemperature.put("isChaineseMedicine", seltrue.getCode());

                // The reason and the other-reason text are added only when their rows are visible,
                // which follows the answers given in the spinners.
                if (yq_not_tanken_reason.getVisibility() == View.VISIBLE) {//是否未服中药
                    String notTankenReason = ((SelectionItem) spinnernot_tanken_reason.getSelectedItem()).getCode();
                    sbssJkjcTemperature.put("notTankenReason", notTankenReason);
                }
                if (yq_is_china_medicineOther.getVisibility() == View.VISIBLE) {//未服用中药其他原因
                    sbssJkjcTemperature.put("otherNotTankenInfo", tv_is_chainese_edit_other.getText().toString());
                }

                map.put("sbssJkjcTemperature", sbssJkjcTemperature);
                // The whole baseInfoMap is sent with the temperature record.
                map.put("sbssJkjcBaseinfo", baseInfoMap);
                try {
                    httpBasicVo = ImportantBll.saveHealthyInfo("saveSbssJkjcTemperature", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        };

        loading.show();
    }

    /**
     * 保存核酸信息
     */
    private void saveSbssJkjcNucleic(String id, String resultStr, String dateStr) {
        ProgressLoading loading = new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "提交失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                if (addDanDialog != null) {
                    addDanDialog.dismiss();
                }
                ToastUtils.showToast(mActivity, "提交成功");
                setResult(RESULT_OK);
                loadDetail();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> map = new HashMap<>();
                List<HashMap<String, String>> listNu = new ArrayList<>();
                HashMap<String, String> nuclein = new HashMap<>();
                nuclein.put("baseinfoId", AntStringUtils.getByKey(baseInfoMap, "id"));
                nuclein.put("recordTime", dateStr);
                nuclein.put("recordResult", resultStr);
                if (!AntStringUtils.isEmpty(id)) {
                    nuclein.put("id", id);
                    listNu.add(nuclein);
                    map.put("sbssJkjcNucleics", listNu);
                    map.put("sbssJkjcBaseinfo", baseInfoMap);
                    try {
                        httpBasicVo = ImportantBll.saveHealthyInfo("saveSbssJkjcNucleic", map);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                    sendMessage(true);
                }
            }
        };

        loading.show();
    }

    private void delNuclein(final int position, final String id) {
        // A record with no id is removed from the list and redrawn without any request. A record
        // with an id is deleted on the server through delJkjcNucleic, and the list is changed only
        // after a success response.
        HashMap<String, String> dataItem = listDnaData.get(position);
        String itemId = AntStringUtils.getByKey(dataItem, "id");
        if (AntStringUtils.isEmpty(itemId)) {
            listDnaData.remove(position);
            initDnaListView();
            return;
        }

        ProgressLoading loading = new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "提交失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                ToastUtils.showToast(mActivity, "提交成功");
                setResult(RESULT_OK);
                // The position is the tag captured when the rows were drawn. The rows are rebuilt
                // right after removal, so the remaining tags shift down to match.
                listDnaData.remove(position);
                initDnaListView();


            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("ids", id);
                try {
                    httpBasicVo = ImportantBll.saveHealthyInfo("delJkjcNucleic", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        };

        loading.show();
    }


    /**
     * Runs the same queryJkjc request as reloadDAN but refreshes only the nucleic list and rows,
     * leaving baseInfoMap untouched.
     */
    private void loadDetail() {
        ProgressLoading loading = new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                super.workSucessed();
                Gson gson;
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "获取数据失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                if (!AntStringUtils.isEmpty(httpBasicVo.getData()) && !AntStringUtils.equal("fail", httpBasicVo.getData())) {
                    gson = new Gson();
                    healthyTmp = gson.fromJson(httpBasicVo.getData(), HealthyTmp.class);
                    if (healthyTmp.nucleics != null) {
                        listDnaData.clear();
                        listDnaData.addAll(healthyTmp.nucleics);
                    }
                    initDnaListView();
                } else {
                    ToastUtils.showToast(mActivity, "暂无更多数据");
                    return;
                }
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("humaId", AntStringUtils.getByKey(parientMap, "id"));
                try {
                    httpBasicVo = ImportantBll.saveHealthyInfo("queryJkjc", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        };

        loading.show();
    }

    /**
     * Asks for confirmation before delNuclein. Cancelling only closes the dialog and leaves the
     * list unchanged.
     */
    private void showDelDna(int index, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除核酸?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delNuclein(index, id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }
}
