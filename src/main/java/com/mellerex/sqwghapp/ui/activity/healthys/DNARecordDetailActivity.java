/*
 * Shows one test record. The fields passed in the starting Intent are displayed at once, and a
 * server lookup by the sGuid extra then refreshes them. loadDetail queries getxgbdjcxxInfo through
 * ImportantBll inside a ProgressLoading task, merges the first returned row into dnaMap and
 * redraws the same six text views. The detail button forwards the current dnaMap, including any
 * merged fields, to DNARecordMoreDetailActivity, and the other button goes back.
 */
package com.mellerex.sqwghapp.ui.activity.healthys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 核酸登记详情
 *
 * */
public class DNARecordDetailActivity extends BaseActivity{

    /**
     * Extra keys for callers: INTENT_DATA carries the record map and INTENT_SGUID the id sent to
     * the detail query.
     */
    public static final String INTENT_DATA = "data";
    public static final String INTENT_SGUID = "sGuid";
    private TextView tv_cat_time; //采样时间
    private TextView tv_check_time; //检测时间
    private TextView tv_record_time; //报告时间
    private TextView tv_result; //检测结果
    private TextView tv_organ; //采样机构
    private TextView tv_async_time; //同步时间

    /**
     * Starts as the Intent's map and gains server fields in loadDetail; both the views and
     * go2MoreDetail read it.
     */
    private HashMap<String, String> dnaMap; //一次核酸记录信息
    private String sGuid; //核酸记录标识
    private Activity mActivity;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_dna_record_detail);
        initView();
        initData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yq_sure_btn: //明细
                    go2MoreDetail();
                    break;

                case R.id.yq_unsure_btn: //返回
                    onBackPressed();
                    break;
            }
        }
    };

    private void initView() {
        setTitle("核酸登记详情");

        tv_cat_time = findViewById(R.id.tv_cat_time);
        tv_check_time = findViewById(R.id.tv_check_time);
        tv_record_time = findViewById(R.id.tv_record_time);
        tv_result = findViewById(R.id.tv_result);
        tv_organ = findViewById(R.id.tv_organ);
        tv_async_time = findViewById(R.id.tv_async_time);

        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
    }

    private void initData() {
        dnaMap = AntStringUtils.getMapFromIntent(getIntent(),INTENT_DATA);
        sGuid = getIntent().getStringExtra(INTENT_SGUID);
        // The views are filled first from the passed data, so the screen shows values while the
        // detail request runs.
        initDanViews();

        loadDetail();

    }

    private void initDanViews() {
        // Each view reads one key through getByKey. loadDetail merges server rows into the same
        // map, so rows using the same key names update these views.
        tv_cat_time.setText(AntStringUtils.getByKey(dnaMap,"CYRQ"));
        tv_check_time.setText(AntStringUtils.getByKey(dnaMap,"JCSJ"));
        tv_record_time.setText(AntStringUtils.getByKey(dnaMap,"BYZD5"));
        tv_result.setText(AntStringUtils.getByKey(dnaMap,"JCJIEGUO"));
        tv_organ.setText(AntStringUtils.getByKey(dnaMap,"BYZD2"));
        tv_async_time.setText(AntStringUtils.getByKey(dnaMap,"S_LAST_UPDATED"));
    }

    private void go2MoreDetail() {
        Intent detail = new Intent(mActivity, DNARecordMoreDetailActivity.class);
        // The literal "data" key has the same value as INTENT_DATA.
        detail.putExtra("data", dnaMap);
        startActivity(detail);
    }

    /** 加载详情 */
    private void loadDetail() {
        new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo = null;
            @Override
            protected void workSucessed() {
                super.workSucessed();
                // A caught AppException in working leaves httpBasicVo null and ends here.
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mActivity, "获取数据异常，请稍后再试");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    // Falls back to the generic message when the server gives no description.
                    String message = !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "获取数据异常，请稍后再试";
                    ToastUtils.showToast(mActivity, message);
                    return;
                }

                String data = httpBasicVo.getData();
                if (AntStringUtils.isEmpty(data)) {
                    ToastUtils.showToast(mActivity, "获取数据为空");
                    return;
                }
                Gson gson = new Gson();
                List<HashMap<String, String>> datainfo = gson.fromJson(data,
                        new TypeToken<List<HashMap<String, String>>>() {
                        }.getType());
                if (datainfo != null) {
                    int count = datainfo.size();
                    if (count > 0) {
                        // putAll overwrites keys that came from the Intent and keeps the others.
                        // Rows after the first are ignored, and an empty list leaves the shown
                        // values unchanged.
                        dnaMap.putAll(datainfo.get(0));
                    }
                }
                initDanViews();
            }

            @Override
            protected void workFailued() {
            }

            @Override
            protected void working() {
                super.working();
                HashMap<String, String> param = new HashMap<>();
                // The record id is put in a map, which GSONUtils turns into the JSON query string
                // passed with the query name.
                param.put("id", sGuid);
                String paramStr = GSONUtils.objToJson(param);
                try {
                    httpBasicVo = ImportantBll.getComDbByQueryParam(paramStr, "getxgbdjcxxInfo");
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

        }.show();
    }
}
