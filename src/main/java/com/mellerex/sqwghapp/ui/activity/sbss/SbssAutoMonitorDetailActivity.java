/*
 * Shows the detail of one monitoring camera record, identified by the launching Intent's "id"
 * extra, using the same layout as the facilities detail screen. onCreate binds the views.
 * getDetail then queries "sbssCctvInfoById_czc" behind a progress loader and keeps the first
 * returned row in temp. setData puts the name in the header and adds one labelled row for every
 * other field. Values pass through getValueByKey, which shortens date fields and translates
 * check_status and is_remove through dictionaries, and no attachment list is loaded here.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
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

public class SbssAutoMonitorDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    // 公用
    private Context mContext = null;
    /**
     * Query JSON {"id": populationId}, built and read only inside getDetail's worker.
     */
    private String paramJson1 = "";
    /**
     * First row of the detail query, shared by the worker and setData; it stays null when the
     * server returns an empty array.
     */
    Map<String, String> temp;


    /**
     * Last detail response; setData reads its description for the failure toast.
     */
    private HttpPageVo vo;

    private Button mPopulation_approve;
    private Button mPopulation_remove;
    private Button mPopulation_change;
    private LinearLayout mPopulation_detail_base_content;
    private LinearLayout mSbss_population_detail_info_lin1;
    private LinearLayout mSbss_population_lin;
    private View mPopulation_address;
    /**
     * Record id from the Intent extras; it is null when the activity is started without extras,
     * and is then sent as null in the query.
     */
    private String populationId;
    private TextView tv_name;
    private TextView tv_status;
    private SharedPreferences mPreferences;
    private String mIs_czc;

    /**
     * Empty until a row arrives, then the same map object as temp, so getData never returns null.
     */
    Map<String, String> mPopulation = new HashMap<String, String>();


    public Map getData() {
        return this.mPopulation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            populationId = getIntent().getExtras().getString("id");
        }


        // This shares its layout with the facilities screen, so initView hides the parts this
        // screen does not fill; it must run before initView looks up the views.
        setContentView(R.layout.frag_sbss_facilities_detail_info);
        mContext = this;

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset preference gives "", which keeps the approve and remove buttons visible.
        mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
        initView();
        getDetail();
    }

    private void initView() {
        mPopulation_detail_base_content = (LinearLayout) findViewById(R.id.frag_sbss_population_detail_base_content);
        mSbss_population_detail_info_lin1 = (LinearLayout) findViewById(R.id.sbss_population_detail_info_lin1);
        mSbss_population_lin = (LinearLayout) findViewById(R.id.sbss_population_lin);
        mPopulation_address = findViewById(R.id.sbss_population_detail_address);
        mPopulation_address.setVisibility(View.GONE);
        mSbss_population_lin.setVisibility(View.GONE);
        UIHelper
                .setWaterMarkTextBg(mPopulation_detail_base_content, mContext,
                        null);
        UIHelper.setWaterMarkTextBg(mSbss_population_detail_info_lin1, mContext,
                null);
        mPopulation_approve = (Button) findViewById(R.id.sbss_population_approve);
        mPopulation_remove = (Button) findViewById(R.id.sbss_population_remove);
        mPopulation_change = (Button) findViewById(R.id.sbss_population_change);

        tv_name = (TextView) findViewById(R.id.sbss_facilities_detail_name);
        tv_status = (TextView) findViewById(R.id.sbss_facilities_detail_check_status);
        mPopulation_change.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the status badge's space in the header, since here the
        // check status is shown as an ordinary row.
        tv_status.setVisibility(View.INVISIBLE);

        // The change button is always hidden, while approve and remove are hidden only for the CZC
        // app type; onClick matches no ids, so visible buttons do nothing.
        if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
            mPopulation_approve.setVisibility(View.GONE);
            mPopulation_remove.setVisibility(View.GONE);
        }
    }


    public void getDetail() {
        // The worker runs the query and reports the outcome through sendMessage; workSucessed
        // renders the row, and workFailued only runs the default handling.
        ProgressLoading loading = new ProgressLoading(mContext, true) {
            protected void working() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("id", populationId);
                paramJson1 = GSONUtils.objToJson(map);

                List<Map<String, String>> list;

                try {
                    list = new ArrayList<Map<String, String>>();
                    vo = EvaluateBll.getComDbByQueryParam(paramJson1, "sbssCctvInfoById_czc");
                    // A non-success response code reports failure before temp is touched, so
                    // setData does not run.
                    if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                        sendMessage(false);
                        return;
                    }

                    Log.d("sbss_unit", vo.getData());
                    // The data is a JSON array of flat objects read as String-to-String maps; only
                    // the first object is shown.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    list = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (list.size() > 0) {
                        temp = list.get(0);
                        mPopulation = list.get(0);
                    }

                } catch (AppException e1) {
                    e1.printStackTrace();
                    setMessage("获取数据失败" + e1.getMessage());
                    sendMessage(false);
                    return;
                }
                // Also reached after an empty array, so setData must cope with a null temp.
                sendMessage(true);
            }

            // Unlike the facilities screen, success only renders fields and starts no attachment
            // request.
            protected void workSucessed() {
                super.workSucessed();
                setData();
            }

            protected void workFailued() {
                super.workFailued();
            }
        };
        loading.show();
    }


    private void setData() {
        // On an empty result this shows a toast with the response description and returns before
        // any listener or row is added.
        if (temp == null) {
            ToastUtils.showToast(mContext, "获取数据失败" + vo.getResponseDesc());
            return;
        }
        mPopulation_approve.setOnClickListener(this);
        mPopulation_remove.setOnClickListener(this);
        mPopulation_change.setOnClickListener(this);

        // The header shows the raw name, not passed through getValueByKey.
        tv_name.setText(temp.get("name"));

        // Gson keeps JSON key order, so rows follow the server's field order. Every field except
        // name, check_status included, gets a 1dp divider and a row built with the "monitor_"
        // prefix. A null view from UIHelper adds nothing.
        for (Map.Entry<String, String> entry : temp.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            value = getValueByKey(key, value);
            if ("name".equals(key)) {
                continue;
            }
            View viewByTag = UIHelper.getComEditTextView(mContext, "monitor_", key, value, "",
                    false, false);
            if (viewByTag != null) {
                ImageView light = new ImageView(mContext);
                light.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(mContext, 1)));
                light.setScaleType(ImageView.ScaleType.FIT_XY);
                light.setImageResource(R.drawable.com_horizontal_line);
                mPopulation_detail_base_content.addView(light);
                mPopulation_detail_base_content.addView(viewByTag);
            }
        }


    }

    /**
     * Returns "" for an empty value, the yyyy-MM-dd part for date keys, and the dictionary name
     * for check_status and is_remove; any other value is returned unchanged.
     */
    public String getValueByKey(String key, String value) {
        if (StringUtils.isEmpty(value)) {
            value = "";
            return value;
        }
        // 获取字典翻译
        String temKey = "";
        // The field keys differ from the dictionary codes: check_status is looked up as
        // "sbss_check_status" and is_remove as "yes_no_status".
        switch (key) {
            case "check_status":
                temKey = "sbss_check_status";
                break;
            case "is_remove":
                temKey = "yes_no_status";
                break;
            default:
                break;
        }
        // 获取时间

        if ((key.endsWith("_date") || key.equals("birth"))
                && !StringUtils.isEmpty(value)) {
            // This covers keys ending in "_date" and "birth". parse stops after the yyyy-MM-dd
            // prefix, so trailing time text is dropped; if parsing fails, the raw value reaches
            // the dictionary step, and since date keys have no dictionary it is returned
            // unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return format.format(format.parse(value));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(temKey)) {
            // When the dictionary has no item for the code, the raw code is displayed.
            SelectionItem item = SysParamDao.getInstance().getParamByCode(temKey, value);
            if (item != null) {
                value = item.getName();
            }
        }
        return value;

    }

    @Override
    public void onClick(View v) {
        // No view id has a case, so button clicks have no effect.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the three listed child result codes finishes this screen with RESULT_OK; any
        // other code leaves it open, and the superclass is always called.
        switch (resultCode) {
            case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
                setResult(RESULT_OK);
                this.finish();
                break;
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
                setResult(RESULT_OK);
                this.finish();
                break;
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
                setResult(RESULT_OK);
                this.finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
