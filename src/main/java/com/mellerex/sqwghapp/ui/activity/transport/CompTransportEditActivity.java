/*
 * Lets a user complete a transport task. It takes the task's fields as a string map from the
 * launching intent, shows the pickup address and receiving place, can show an airport-arrival time
 * row, and offers time pickers plus remark, doctor and nurse fields. Once the views are bound, a
 * background query by dispatch hospital id pre-fills the doctor and nurse fields from the first
 * returned record. On confirm, completeTransport checks the inputs in a fixed order against times
 * already in the map, writes the entered values into that same map, and posts its non-empty
 * entries as an update; on success it sets RESULT_OK and leaves the page.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 完成转运编辑页
 */
public class CompTransportEditActivity extends BaseFragmentActivity {

    /**
     * Shows the receiving place, taken from the intent map or from a hospital returned to
     * onActivityResult.
     */
    private TextView edit_hospital;
    private EditText edit_address;
    private EditText edit_airport_time;
    private EditText edit_goback_time;
    private EditText edit_complete_time;
    private EditText edit_remark;
    private Activity mActivity;
    private EditText edit_complete_doctor;
    private EditText edit_complete_nurse;
    /**
     * Shared task state. It is filled from the intent in onCreate, read by initData, QueryTask and
     * the checks, and changed in place with the entered values before submission.
     */
    private HashMap<String, String> parientData = new HashMap<String, String>();

    /**
     * Set only in onActivityResult. It is null otherwise and is not added to the submitted map.
     */
    private SelectionItem hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_transport_edit);

        mActivity = this;

        // Views must be bound before initData, because initData writes into them and starts
        // QueryTask, which fills the doctor and nurse fields.
        initViews();

        // Clearing first leaves the map holding only what the intent's data extra carries.
        parientData.clear();
        parientData.putAll(AntStringUtils.getMapFromIntent(getIntent(), "data"));

        initData();
    }

    private void initData() {
        // With no task data the method stops here, so the airport row keeps its layout visibility
        // and no staff lookup runs.
        if (parientData.size() == 0){
            return;
        }
        AntStringUtils.getByKey(parientData,"callUnit");
        String callUnitType = AntStringUtils.getByKey(parientData,"callUnitType","");
        // The airport row is shown only when isAirportEx accepts the call unit type. Its
        // visibility later decides whether completeTransport requires and checks the airport time.
        boolean isAirport = AntStringUtils.isAirportEx(callUnitType);
        if (isAirport){
            findViewById(R.id.ll_go_airport_time).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_go_airport_time).setVisibility(View.GONE);
        }
        String receivingHospital = AntStringUtils.getByKey(parientData,"receivingHospital");
        edit_hospital.setText(receivingHospital);
        String targetAddress = AntStringUtils.getByKey(parientData,"targetAddress");
        edit_address.setText(targetAddress);
        // Runs the staff lookup off the main thread; its result only reaches the doctor and nurse
        // fields.
        new QueryTask().execute();
    }

    private void initViews() {
        setTitle("完成转运");

        // Each form row is an included layout with the same child ids, so each field is found by
        // looking up item_content inside its own row container.
        edit_airport_time = (EditText) findViewById(R.id.ll_go_airport_time).findViewById(R.id.item_content);

        edit_address = (EditText) findViewById(R.id.llayout_address).findViewById(R.id.item_content);
        edit_address.setMaxEms(50);

        edit_hospital = (TextView) findViewById(R.id.llayout_hospital).findViewById(R.id.item_content);

        edit_goback_time = (EditText) findViewById(R.id.ll_goback_time).findViewById(R.id.item_content);
        edit_complete_time = (EditText) findViewById(R.id.ll_complete_time).findViewById(R.id.item_content);

        edit_remark = (EditText) findViewById(R.id.llayout_remark).findViewById(R.id.item_content);

        edit_complete_doctor = (EditText) findViewById(R.id.ll_complete_doctor).findViewById(R.id.item_content);

        edit_complete_nurse = (EditText) findViewById(R.id.ll_complete_nurse).findViewById(R.id.item_content);

        // Doctor, nurse and remark input is capped at 100 characters.
        edit_complete_doctor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edit_complete_nurse.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edit_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edit_airport_time.setGravity(Gravity.RIGHT);
        edit_goback_time.setGravity(Gravity.RIGHT);
        edit_complete_time.setGravity(Gravity.RIGHT);

        edit_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // INVISIBLE hides the remark row's item_sign view but keeps its space, unlike GONE.
        findViewById(R.id.llayout_remark).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        // Each time row has a delete control that clears its field and a select control that opens
        // the date-time picker for that field.
        findViewById(R.id.ll_go_airport_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_airport_time.setText("");
            }
        });

        findViewById(R.id.ll_go_airport_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_airport_time);
            }
        });

        findViewById(R.id.ll_goback_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_goback_time.setText("");
            }
        });

        findViewById(R.id.ll_goback_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_goback_time);
            }
        });

        findViewById(R.id.ll_complete_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_complete_time.setText("");
            }
        });

        findViewById(R.id.ll_complete_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime(edit_complete_time);
            }
        });

        // Confirm and cancel share one listener that dispatches on view id.
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);

        // Row labels are set in code; the airport label contains a line break so it spans two
        // lines.
        UIHelper.setViewNameConfig(findViewById(R.id.ll_go_airport_time), "到达机场急\n救中心时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.llayout_address), "接车地址：");
        UIHelper.setViewNameConfig(findViewById(R.id.llayout_hospital), "接收场所：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_goback_time), "救护车返回时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_complete_time), "任务完成时间：");
        UIHelper.setViewNameConfig(findViewById(R.id.llayout_remark), "备注：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_complete_doctor), "出车医生：");
        UIHelper.setViewNameConfig(findViewById(R.id.ll_complete_nurse), "出车护士：");


    }

    /**
     * Seeds the picker with the field's current value, or with the current time when the field is
     * empty. Field text in yyyy-MM-dd HH:mm is converted to the picker's yyyy年MM月dd日 HH:mm format,
     * and the field is passed to dateTimePicKDialog as its target.
     */
    private void showDialogForTime(EditText editText) {
        // Uses the device's default locale and time zone because no locale is given.
        String defalutTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        String text = editText.getText().toString();
        if (!AntStringUtils.isEmpty(text)) {
            defalutTime =
                    DateUtils.changeFormat(text, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");

        }
        DateTimePickDialog dialog = new DateTimePickDialog(mActivity, defalutTime, false);
        dialog.dateTimePicKDialog(editText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1000 with RESULT_OK. The Hospital extra is used only when it
        // is a SelectionItem, so a missing extra or one of another type leaves the field
        // unchanged.
        if (1000 == requestCode && RESULT_OK == resultCode) {
            Object selectedHos = data.getSerializableExtra("Hospital");
            if (selectedHos != null && selectedHos instanceof SelectionItem) {
                this.hospital = ((SelectionItem) selectedHos);
                edit_hospital.setText(this.hospital.getName());
            }
        }
    }


    private void completeTransport() {
        // Values are read once here and captured as finals by the submit callback, so edits made
        // while the request runs are not sent. The checks below stop at the first failure with a
        // single toast.
        final String address = edit_address.getText().toString();
        final String goback_time = edit_goback_time.getText().toString();
        final String complete_time = edit_complete_time.getText().toString();
        final String airport_time = edit_airport_time.getText().toString();
        final String remark = edit_remark.getText().toString();
        final String doctor = edit_complete_doctor.getText().toString();
        final String nurse = edit_complete_nurse.getText().toString();

        //如果显示了机场，那到达机场急救中心时间不能为空
        if (findViewById(R.id.ll_go_airport_time).getVisibility() == View.VISIBLE) {
            if (AntStringUtils.isEmpty(airport_time)) {
                ToastUtils.showToast(mActivity, "请选择到达机场急救中心时间");
                return;
            }
            // The picked time has no seconds, so ":00" is appended before it is compared with the
            // stored notification time; a pick of 08:30 is compared as 08:30:00. A false result
            // from diffTime rejects the input.
            String notifyTime = AntStringUtils.getByKey(parientData,"notificationTime");
            boolean airportAfterNotify = DateUtils.diffTime(airport_time+":00", notifyTime);
            if (!airportAfterNotify){
                ToastUtils.showToast(mActivity, "当前到达机场急救中心时间要大于等于指挥调派的通知时间【"+notifyTime+"】,"+"请重新选择到达机场急救中心时间");
                return;
            }
        }

        //接车地址不能为空
        if (AntStringUtils.isEmpty(address)) {
            ToastUtils.showToast(mActivity, "请输入接车地址");
            return;
        }
        //救护车返回时间不能为空
        if (AntStringUtils.isEmpty(goback_time)) {
            ToastUtils.showToast(mActivity, "请选择救护车返回时间");
            return;
        }
        // The return time is checked against the stored departure time under the dirveOutTime key,
        // in the same way as the airport time.
        String transportTime = AntStringUtils.getByKey(parientData,"dirveOutTime");
        boolean gobackAftertransport = DateUtils.diffTime(goback_time+":00", transportTime);
        if (!gobackAftertransport){
            ToastUtils.showToast(mActivity, "当前救护车返回时间要大于等于出车时间【"+transportTime+"】,"+"请重新选择救护车返回时间");
            return;
        }
        //完成时间不能为空
        if (AntStringUtils.isEmpty(complete_time)) {
            ToastUtils.showToast(mActivity, "请选择任务完成时间");
            return;
        }
        //完成时间要大于等于救护车返回时间
        boolean isAfter = DateUtils.diffTime(complete_time + ":00", goback_time + ":00");
        // Both sides carry ":00", so the two picked times are compared in the same format.
        if (!isAfter) {
            ToastUtils.showToast(mActivity, "任务完成时间要大于等于救护车返回时间");
            return;
        }

        //医生不能为空
        if (AntStringUtils.isEmpty(doctor)) {
            ToastUtils.showToast(mActivity, "请输入出车医生");
            return;
        }
        //护士不能为空
        if (AntStringUtils.isEmpty(nurse)) {
            ToastUtils.showToast(mActivity, "请输入出车护士");
            return;
        }

        // Submission runs through ProgressLoading with a waiting message. working builds and sends
        // the request, and workSucessed reports the outcome.
        new ProgressLoading(mActivity, "正在提交数据，请稍等...", true) {

            private HttpBasicVo httpBasicVo = null;

            @Override
            protected void working() {
                super.working();
                // The entered values go into parientData itself, so the map keeps them even if the
                // request fails, and a retry overwrites the same keys.
                parientData.put("acceptCartAddress", address);
                parientData.put("ambulanceComeTime", goback_time + ":00");
                parientData.put("finishTaskTime", complete_time + ":00");
                // The airport time key is written only when a time was picked, so for non-airport
                // units any value already in the map stays as it was.
                if (!StringUtils.isEmpty(airport_time)){
                    parientData.put("arriveEmergencyCenterTime", airport_time + ":00");
                }
                parientData.put("completeRemark", remark);
                parientData.put("completeDoctor", doctor);
                parientData.put("completeNurse", nurse);


                // Only entries with non-empty values are copied, so an empty field such as the
                // remark is left out of the request rather than sent blank.
                Map<String, String> newData = new HashMap<String, String>();
                Iterator<String> iterator = parientData.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = parientData.get(key);
                    if (AntStringUtils.isEmpty(value)) {
                        continue;
                    } else {
                        newData.put(key, parientData.get(key));
                    }
                }
                // The status is set after the copy, so it is always present in the form.
                newData.put("transportStatus","2");
                HashMap<String, Object> data = new HashMap<String, Object>();
                // The payload nests the form under yzdpForm and repeats the task id at the top
                // level for updateById.
                data.put("yzdpForm", newData);
                data.put("id",AntStringUtils.getByKey(parientData,"id"));
                try {
                    httpBasicVo = ImportantBll.transportReq("updateById", data);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // This runs whether or not the request threw. After an exception httpBasicVo stays
                // null, and workSucessed shows the fallback failure text.
                sendMessage(true);

            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Success needs both a response and the SUCCESS code. Otherwise the server's
                // description is shown when present, and the generic message when not.
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, "添加成功");
                    // RESULT_OK tells the caller the task was updated before the page closes.
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    ToastUtils.showToast(mActivity, (httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? httpBasicVo.getResponseDesc() : "提交失败，请稍后再试");
                }
            }


        }.show();


    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids other than the two buttons fall through and do nothing.
            switch (v.getId()) {
                case R.id.yq_sure_btn:
                    completeTransport();
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Fetches ambulance records for the dispatch hospital in the background and pre-fills the
     * doctor and nurse fields from the first record.
     */
    private class QueryTask extends AsyncTask<Void, Integer, HttpBasicVo> {

        @Override
        protected HttpBasicVo doInBackground(Void... params) {

            HttpPageVo list = null;
            String hosId = AntStringUtils.getByKey(parientData,"dispatchHospitalId");
            HashMap<String, String> map = new HashMap<String, String>();
            // The hospital id is sent under hospital_id in a JSON query string for
            // qryAmbulanceByHosId.
            map.put("hospital_id",hosId);
            String param = JSONUtill.ObjToJson(map);
            try {
                list = ImportantBll.getComDbByQueryParam(param,
                        "qryAmbulanceByHosId");
            } catch (AppException e) {
                // The exception is only logged and null is returned, which onPostExecute treats
                // like a failed response.
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            super.onPostExecute(result);

            // On a failed or null response both fields keep their current text.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS){
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // The data is parsed as a list of string maps; only the first record is used.
                Type type = new TypeToken<List<HashMap<String,String>>>() {}.getType();
                List<HashMap<String,String>> list =  gson.fromJson(result.getData(), type);
                // Both values start empty, so a null or empty list clears both fields.
                String complete_doctor = "";
                String complete_nurse = "";
                if (list != null && list.size()>0){
                    // Reads the driving_doctor and driving_nurse columns from the first record.
                    complete_doctor = list.get(0).get("driving_doctor");
                    complete_nurse = list.get(0).get("driving_nurse");
                }
                edit_complete_doctor.setText(complete_doctor);
                edit_complete_nurse.setText(complete_nurse);

            }
        }
    }
}
