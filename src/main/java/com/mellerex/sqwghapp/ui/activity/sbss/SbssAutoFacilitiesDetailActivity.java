/*
 * Shows the detail of one facility record whose id comes from the launching Intent's "id" extra.
 * onCreate binds the layout. getDetail then queries the "sbssCityPartInfoById_czc" source behind a
 * progress loader and keeps the first returned row in temp. After a successful load, setData fills
 * the header name and check status and adds one labelled row per remaining field. GetAttaTask then
 * fetches the attachment map for the same id and fills the attachment list. Every field value
 * passes through getValueByKey, which shortens date fields and translates dictionary codes before
 * display.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SbssAutoFacilitiesDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    // 公用
    private Context mContext = null;
    /**
     * Holds the query JSON {"id": populationId}, built inside getDetail's worker and only read
     * there.
     */
    private String paramJson1 = "";
    /**
     * First row of the detail query, written by the loader's worker and read by setData; it stays
     * null when the query returns an empty array, which setData treats as a failed load.
     */
    Map<String, String> temp;


    /**
     * Last response from the detail query; setData reads its description for the error toast, so
     * it is always assigned before setData can run.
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
     * Record id taken from the Intent extras; it is null when the activity starts without extras,
     * and is then sent as null in both the detail and the attachment query.
     */
    private String populationId;
    private TextView tv_name;
    private TextView tv_status;
    private ListView lv_atta;
    private SharedPreferences mPreferences;
    /**
     * Compared with AppConfig.CURRENT_APP_TYPE_CZC in initView to decide whether the approve and
     * remove buttons are hidden.
     */
    private String mIs_czc;
    private EventDetailArrtListViewAdapter mAttrAdapter;

    /**
     * Starts as an empty map, so getData never returns null before loading; after a non-empty
     * result it is the same map object as temp.
     */
    Map<String, String> mPopulation = new HashMap<String, String>();


    /**
     * Returns the loaded record fields, or the initial empty map while no row has been received.
     */
    public Map getData() {
        return this.mPopulation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            populationId = getIntent().getExtras().getString("id");
        }


        // The layout must be set before initView, whose findViewById calls read from it. initView
        // must also run before getDetail, because setData writes into the views initView looks up.
        setContentView(R.layout.frag_sbss_facilities_detail_info);
        mContext = this;

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset preference yields "", which never equals the CZC type, so the buttons stay
        // visible by default.
        mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");

        initView();
        getDetail();
    }

    private void initView() {
        mPopulation_detail_base_content = (LinearLayout) findViewById(R.id.frag_sbss_population_detail_base_content);
        mSbss_population_detail_info_lin1 = (LinearLayout) findViewById(R.id.sbss_population_detail_info_lin1);
        mSbss_population_lin = (LinearLayout) findViewById(R.id.sbss_population_lin);
        mPopulation_address = findViewById(R.id.sbss_population_detail_address);
        // The address view and the second block are hidden, so only the header and the base
        // content area show data on this screen.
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
        lv_atta = (ListView) findViewById(R.id.facilities_base_detail_atta);

        // The change button is hidden in every case, while approve and remove are hidden only for
        // the CZC app type; onClick handles no ids, so a visible button does nothing when tapped.
        mPopulation_change.setVisibility(View.GONE);
        if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
            mPopulation_approve.setVisibility(View.GONE);
            mPopulation_remove.setVisibility(View.GONE);
        }

    }


    public void getDetail() {
        // The loader's working method runs the query and reports its outcome through sendMessage.
        // workSucessed then renders the data and starts the attachment request, while workFailued
        // only runs the default handling.
        ProgressLoading loading = new ProgressLoading(mContext, true) {
            protected void working() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", populationId);
                paramJson1 = GSONUtils.objToJson(map);

                List<Map<String, String>> list;

                try {
                    list = new ArrayList<Map<String, String>>();
                    vo = EvaluateBll.getComDbByQueryParam(paramJson1, "sbssCityPartInfoById_czc");
                    // A non-success response code leaves temp unchanged and reports failure, so
                    // neither setData nor the attachment task runs.
                    if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                        sendMessage(false);
                        return;
                    }

                    Log.d("sbss_unit", vo.getData());
                    // The server data is a JSON array of flat objects, each read as a
                    // String-to-String map; only the first object is used, and any further rows
                    // are ignored.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    list = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (list.size() > 0) {
                        temp = list.get(0);
                        mPopulation = list.get(0);
                    }

                } catch (AppException e1) {
                    e1.printStackTrace();
                    // The error text handed to the loader includes the exception message.
                    setMessage("获取数据失败" + e1.getMessage());
                    sendMessage(false);
                    return;
                }
                // Reached only when the query returned, so setData runs with temp possibly null
                // and must handle that case.
                sendMessage(true);
            }

            protected void workSucessed() {
                super.workSucessed();
                setData();
                // Attachments are requested only after the detail load succeeded, on a separate
                // AsyncTask that does not depend on the loader.
                new GetAttaTask().execute();
            }

            protected void workFailued() {
                super.workFailued();
            }
        };
        loading.show();
    }


    private void setData() {
        // On an empty result this shows a toast with the response description and returns, leaving
        // the content area empty and the buttons without listeners.
        if (temp == null) {
            ToastUtils.showToast(mContext, "获取数据失败" + vo.getResponseDesc());
            return;
        }
        mPopulation_approve.setOnClickListener(this);
        mPopulation_remove.setOnClickListener(this);
        mPopulation_change.setOnClickListener(this);

        // Gson builds its maps in the JSON key order, so rows appear in the server's field order.
        // Each shown field adds a 1dp horizontal line followed by the row view that UIHelper
        // builds with the "facilities_" prefix. When UIHelper returns null for a key, neither the
        // line nor a row is added.
        for (Map.Entry<String, String> entry : temp.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            value = getValueByKey(key, value);

            // name and check_status are left out of the rows because they fill the header views
            // below.
            if (!("name".equals(key)) && !("check_status".equals(key))) {

                View viewByTag = UIHelper.getComEditTextView(mContext, "facilities_", key, value,
                        "", false, false);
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
        tv_name.setText(temp.get("name"));
        // Only the exact raw string "1" shows the unchecked label with the important style. Any
        // other value, including a missing key, shows the checked label, and getValueByKey is not
        // applied here.
        if ("1".equals(temp.get("check_status"))) {
            tv_status.setText("未核查");
            tv_status.setBackgroundResource(R.drawable.event_mportantpublic_shape);
        } else {
            tv_status.setText("已核查");
            tv_status.setBackgroundResource(R.drawable.event_general_shape);
        }
    }

    /**
     * Turns a raw field value into display text. An empty value returns "" at once. Date keys are
     * cut to yyyy-MM-dd. Dictionary keys are replaced by the item name from SysParamDao. Any other
     * value is returned as given.
     */
    public String getValueByKey(String key, String value) {
        if (StringUtils.isEmpty(value)) {
            value = "";
            return value;
        }
        // 获取字典翻译
        String temKey = "";
        switch (key) {
            // On this screen only fac_status is translated through the dictionary of the same
            // name.
            case "fac_status":
                temKey = "fac_status";
                break;
            default:
                break;
        }
        // 获取时间

        if ((key.endsWith("_date") || key.equals("birth"))
                && !StringUtils.isEmpty(value)) {
            // This applies to keys ending in "_date" and to "birth". parse reads only the leading
            // yyyy-MM-dd part, so a value shaped yyyy-MM-dd HH:mm:ss comes back with the time
            // dropped. On a ParseException the raw value falls through and is returned unchanged,
            // because these keys have no dictionary.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return format.format(format.parse(value));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(temKey)) {
            // If the dictionary has no item for this code, the raw code is shown instead.
            SelectionItem item = SysParamDao.getInstance().getParamByCode(temKey, value);
            if (item != null) {
                value = item.getName();
            }
        }
        return value;

    }

    @Override
    public void onClick(View v) {
        // No view id is matched, so clicks on the buttons that have listeners are ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the three child result codes closes this screen and passes RESULT_OK to the
        // caller; other codes leave it open. The superclass is called in every case, even after
        // finish.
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

    /**
     * Fetches the attachments for populationId from "qrySbssAtachment" off the UI thread. An
     * AppException yields null, which onPostExecute skips, so the list simply stays empty.
     */
    public class GetAttaTask extends AsyncTask<String, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", populationId);
                String paramJson = JSONUtill.ObjToJson(map);

                return EvaluateBll.queryAtta(paramJson, "qrySbssAtachment");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {

            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Map<String, String> map = new HashMap<String, String>();
                // The attachment data is a JSON object mapping ids to file paths, and each
                // non-empty path becomes one list entry carrying its key as id.
                map = gson.fromJson(result.getData(), new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null && map.size() > 0) {
                    List<EventFormAttachmentVo> eventDisposalList = new ArrayList<>();
                    Iterator<String> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        EventFormAttachmentVo eventFormAttachmentVo = new EventFormAttachmentVo();
                        String key = iterator.next();
                        eventFormAttachmentVo.setId(key);
                        String value = map.get(eventFormAttachmentVo.getId());
                        if (StringUtils.isEmpty(value)) {
                            continue;
                        }
                        // Worked example: "files/doc/photo.jpg" gives the name "photo.jpg" (the
                        // text after the last slash) and the type "jpg" (the text after the last
                        // dot of the whole path). A path without a slash keeps the whole value as
                        // its name.
                        String[] split = value.split("\\/");
                        eventFormAttachmentVo.setFile_name(split[split.length - 1]);
                        String[] splitType = value.split("\\.");
                        eventFormAttachmentVo.setFile_type(splitType[splitType.length - 1]);
                        eventFormAttachmentVo.setUrl(value);
                        eventDisposalList.add(eventFormAttachmentVo);
                    }
                    // The adapter is set only when at least one path was non-empty; otherwise the
                    // list view keeps whatever it had.
                    if (eventDisposalList.size() > 0) {
                        mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, eventDisposalList);
                        lv_atta.setAdapter(mAttrAdapter);
                    }
                }
            }
        }
    }
}
