/*
 * Shows the details of one transported person and lets the user edit them or open a read-only
 * check record. The person's map comes in through the intent and is shown in
 * TransportUserDetailFragment at once. loadUserInfo then fetches the current record from the
 * server and replaces both the shared patientMap and the fragment's display with it. The edit menu
 * sends that same map to ModifyTransportActivity. A successful edit (request 1000) reloads the
 * record and sets RESULT_OK so the caller can refresh too.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyPopDetailActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病患个人详情信息
 */
public class PatientBaseinfoActivity extends BaseFragmentActivity {
    /**
     * Extra key under which the caller passes the person's field map; PatientListDetailFragment
     * puts the map under the same "data" key.
     */
    public static final String INTENT_DATA = "data";
    private TransportUserDetailFragment transportUserDetailFragment;
    /**
     * Replaced in initViews by the map from the intent, and later cleared and refilled in place by
     * loadUserInfo, so the edit menu always sends the most recently loaded values.
     */
    private HashMap<String, String> patientMap = new HashMap<>();

    /**
     * Form id taken from the "patientId" extra; getStringExtra gives null when the extra is
     * absent, replacing this empty default.
     */
    private String patientId = "";
    /**
     * The person's own "id" from the passed map, sent to the server as peoId alongside the form
     * id.
     */
    private String patientIdEx = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_baseinfo);
        // initViews must run first because initData calls refreshData on the fragment created
        // there.
        initViews();
        initData();
    }

    private void initViews() {
        setTitle("人员详情");
        patientMap = AntStringUtils.getMapFromIntent(getIntent(), INTENT_DATA);
        transportUserDetailFragment = TransportUserDetailFragment.newInstance(patientMap);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment, transportUserDetailFragment);
        ft.commit();

        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               go2Detail();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        patientId = getIntent().getStringExtra("patientId");
        patientIdEx = AntStringUtils.getByKey(patientMap, "id");
        transportUserDetailFragment.refreshData(patientMap);
        loadUserInfo();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_modify) {
            // With no data loaded, the edit item is consumed without opening the editor.
            if (patientMap == null || patientMap.size() <= 0) {
                return true;
            }
            String peoType = AntStringUtils.getByKey(patientMap, "personnelType");
            Intent intent = new Intent(mActivity, ModifyTransportActivity.class);
            intent.putExtra("data",  patientMap);
            intent.putExtra("personnelType", peoType);
            intent.putExtra("formId", patientId);
            // Request code 1000 is the one onActivityResult checks to decide whether to reload.
            startActivityForResult(intent, 1000);
        }
        return super.onOptionsItemSelected(item);
    }
    private void go2Detail() {
        Intent intent = new Intent(mActivity, YqKeyPopDetailActivity.class);
        intent.putExtra("type", "0");
        intent.putExtra("identityNum", AntStringUtils.getByKey(patientMap, "identityNum"));
        intent.putExtra("cardType", AntStringUtils.getByKey(patientMap, "identityType"));
        intent.putExtra("inputName", AntStringUtils.getByKey(patientMap, "name"));
        intent.putExtra("inputPhone", "");
        // Opens the check record read-only, identified by the person's ID number, ID type and
        // name; no phone is passed.
        intent.putExtra("OnlyRead", true);

        startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // Only a confirmed edit triggers a reload, and RESULT_OK is passed on so the
                // opener knows the data changed.
                loadUserInfo();
                setResult(RESULT_OK);
            }
        }

    }

    private void loadUserInfo(){
        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                super.working();
                // The form id goes in three places (nested as yzdpForm.id, and as top-level id and
                // formId), with the person id as peoId, e.g. patientId "A1" gives yzdpForm {id:
                // "A1"}, id "A1", formId "A1".
                Map yzdpForm = new HashMap();
                yzdpForm.put("id", patientId);
                Map params = new HashMap<>();
                params.put("yzdpForm", yzdpForm);
                params.put("id", patientId);
                params.put("formId", patientId);
                params.put("peoId", patientIdEx);
                String paramStr = JSONUtill.ObjToJson(params);
                try {
                    httpBasicVo = ImportantBll.getComDbByQueryParam(paramStr, "qryTransportPeoInfo");
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // A response code of 0 means success; any other code, or a null response, goes to
                // the toast branch.
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    Gson gson = builder.create();
                    List<HashMap<String, String>> list = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<HashMap<String, String>>>() {
                    }.getType());
                    // Only the first record is used; an empty or null list leaves the current map
                    // and display unchanged.
                    if (list != null && list.size() > 0) {
                        // clear plus putAll keeps the same map object and also drops keys the new
                        // record no longer has.
                        patientMap.clear();
                        patientMap.putAll(list.get(0));
                        transportUserDetailFragment.refreshData(list.get(0));
                    }
                } else {
                    // Shows the server's description when it has one, otherwise a generic network
                    // error message.
                    ToastUtils.showToast(mActivity, httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())?
                            httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                }

            }
        }.show();
    }

}
