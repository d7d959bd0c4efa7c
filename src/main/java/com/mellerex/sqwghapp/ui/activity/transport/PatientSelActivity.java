/*
 * Lets the user pick people for transport from a paged server list, or add one person by hand, and
 * hands the result back to the calling screen. The list is filtered by the current organ's grid
 * code and the search box text. Rows from each page go into listData and are shown by the adapter,
 * and currentPage tracks which page comes next. Confirming posts the selected rows to the server.
 * The reply goes back as a PatientTransportList under the "data" extra with RESULT_OK, as does a
 * person added in AddTransportUserActivity.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.TransPatientSelAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.yq.transport.PatientTransportList;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientSelActivity extends BaseFragmentActivity{

    /**
     * Holds the checkbox state; commitData reads it through getSelCount and getSelPatient.
     */
    private TransPatientSelAdapter transPatientSelAdapter;
    /**
     * Collects rows across every loaded page; only search empties it.
     */
    private List<HashMap<String,String>> listData = new ArrayList<>();
    /**
     * Sent as the page size on each request; a reply of exactly this many rows turns load-more on.
     */
    private static final int MAX_PAGESIZE = 30;

    private SmartRefreshLayout smartlayout;
    private RecyclerView recyclerview;
    private EditText et_search;
    private View llayout_add_patient;

    private String communityCode = "";
    /**
     * One-based page index sent to the server; search resets it to 1 and load-more raises it.
     */
    private int currentPage = 1;
    /**
     * Replaced in onCreate by the caller's extra, which is null if the caller did not set it; it
     * is only passed on to AddTransportUserActivity.
     */
    private String peoType="-1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_sel);
        peoType = getIntent().getStringExtra("peoType");
        // initViews has to run first, because loadPaitent uses smartlayout, the adapter, et_search
        // and llayout_add_patient.
        initViews();
        initData();
    }


    private void initViews(){
        setTitle("选择待转运人员");
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.btn_add_patient).setOnClickListener(onClickListener);
        findViewById(R.id.btn_search).setOnClickListener(onClickListener);

        llayout_add_patient = findViewById(R.id.llayout_add_patient);
        et_search = (EditText)findViewById(R.id.et_search);

        smartlayout = (SmartRefreshLayout)findViewById(R.id.smartLayout);
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);


        // Stays hidden until a finished load leaves the list empty.
        llayout_add_patient.setVisibility(View.GONE);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        transPatientSelAdapter = new TransPatientSelAdapter(mActivity,listData);
        recyclerview.setAdapter(transPatientSelAdapter);

        // Load-more stays off until a load returns a full page.
        smartlayout.setEnableRefresh(false);//是否启用下拉刷新功能
        smartlayout.setEnableLoadMore(false);//是否启用上拉加载功能

        smartlayout.setRefreshHeader(new MaterialHeader(mActivity));
        smartlayout.setOnLoadMoreListener(onLoadMoreListener);
    }


    private void initData(){
        // The community filter for every load comes from the current organ's grid code.
        communityCode = AppContext.app.currentOrgan.getGridCode();
        loadPaitent();
    }


    /**
     * Clears the old rows and restarts at page 1, so the search results replace the list rather
     * than being added to it.
     */
    private void search(){
        currentPage = 1;
        listData.clear();
        transPatientSelAdapter.notifyDataSetChanged();
        loadPaitent();
    }

    private void commitData(){
        // At least one person must be ticked before anything is sent.
        if(transPatientSelAdapter.getSelCount()<=0){
            ToastUtils.showToast(mActivity,"请选择转运人员");
            return;
        }

        addToDBByIdnumber();
    }
    /**
     * Posts the selected people to "addPeopleByID2Name". On success the returned JSON array
     * becomes a list of string maps, is wrapped in a PatientTransportList and is returned to the
     * caller.
     */
    private void addToDBByIdnumber() {
        new ProgressLoading(mActivity, true, false) {
            HttpBasicVo httpBasicVo;

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // A null response, which includes an AppException in working, or a non-success
                // code shows the failure toast and keeps the screen open.
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    List<HashMap<String, String>> data2List = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create()
                            .fromJson(httpBasicVo.getData(), new TypeToken<List<HashMap<String, String>>>(){}.getType());

                    PatientTransportList data = new PatientTransportList();
                    data.sbssYzdpTransportPeos = data2List;

                    // The launching intent is reused as the result, so the caller's own extras
                    // come back with "data".
                    Intent intent = getIntent();
                    intent.putExtra("data",data);
                    setResult(RESULT_OK,intent);
                    // Leaves the screen only after the result is set, so the caller receives it.
                    onBackPressed();
                } else
                    ToastUtils.showToast(mActivity, "添加人员失败");
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                super.working();


                HashMap<String, String> params = new HashMap<>();
                Map<String,Object> commitParams = new HashMap<>();

                // Only the people selected in the adapter are sent, under the key the server
                // reads.
                commitParams.put("sbssYzdpTransportPeos", transPatientSelAdapter.getSelPatient());
                String objToJson = GSONUtils.objToJson(params);

                try {
                    httpBasicVo = ImportantBll.transportReqByForm("addPeopleByID2Name", commitParams);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // Signals that working has finished; workSucessed then reads the httpBasicVo set
                // above.
                sendMessage(true);
            }
        }.show();
    }
    private void go2AddTransportUserActivity(){
        Intent intent = new Intent(mActivity, AddTransportUserActivity.class);
        intent.putExtra("peoType",peoType);
        // The request code 1000 must match the check in onActivityResult.
        startActivityForResult(intent, 1000);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One person entered by hand is returned at once, and any ticks in the list are ignored.
        if(requestCode==1000 && resultCode==RESULT_OK){//临时转运人员
            HashMap<String, String> value = AntStringUtils.getMapFromIntent(data,"data");
            PatientTransportList patientTransportList = new PatientTransportList();
            patientTransportList.addPatient(value);
            Intent intent = getIntent();
            intent.putExtra("data",patientTransportList);
            setResult(RESULT_OK,intent);
            onBackPressed();
        }
    }



    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Dispatches the confirm, cancel, add-person and search buttons.
            switch (v.getId()){
                case R.id.yq_sure_btn:
                    commitData();
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
                case R.id.btn_add_patient:
                    go2AddTransportUserActivity();
                    break;
                case R.id.btn_search:
                    search();
                    break;
            }
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page number is advanced before the request and is rolled back if the request
            // fails, so a failed page is requested again on the next pull.
            currentPage++;
            loadPaitent();
        }
    };

    /**
     * Asks "qryTransportPeoByGl" for page currentPage of MAX_PAGESIZE rows and appends the rows to
     * listData. Both the first load and load-more use it.
     */
    private void loadPaitent(){
        new ProgressLoading(mActivity,true,false){
            HttpBasicVo httpBasicVo;
            @Override
            protected void workSucessed() {
                super.workSucessed();




                // After this toast the failure still falls through to the page rollback and the
                // empty-list check below.
                if(httpBasicVo == null){
                    ToastUtils.showToast(mActivity, "数据加载失败，请稍后重试");
                }
                if(httpBasicVo != null && httpBasicVo.getResponseCode()==HttpBasicVo.SUCCESS){
                    List<HashMap<String, String>> dataList = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create()
                            .fromJson(httpBasicVo.getData(), new TypeToken<List<HashMap<String, String>>>(){}.getType());

                    // For example, 30 rows means more may follow and load-more is enabled; 12 rows
                    // marks the last page and load-more is disabled.
                    if(dataList.size()==MAX_PAGESIZE){
                        smartlayout.setEnableLoadMore(true);
                    } else{
                        smartlayout.setEnableLoadMore(false);
                    }
                    listData.addAll(dataList);
                } else if(currentPage > 1){
                    currentPage--;
                }

                // With no rows at all, the add-person panel is shown so the user can enter someone
                // by hand.
                if(listData.size()<=0){
                    llayout_add_patient.setVisibility(View.VISIBLE);
                } else{
                    llayout_add_patient.setVisibility(View.GONE);
                }
                // Runs on both success and failure, so the load-more spinner always stops.
                smartlayout.finishLoadMore();
                transPatientSelAdapter.notifyDataSetChanged();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                super.working();
                HashMap<String,Object> selVillageParams = new HashMap<>();
                String communityNeed = "";
                if(!AntStringUtils.isEmpty(communityCode)){
                    // The community filter is sent only when a grid code exists, shortened by
                    // AntStringUtils.getSubString with 7.
                    communityNeed = AntStringUtils.getSubString(communityCode,7);
                    selVillageParams.put("communityCodeNeed",communityNeed);
                }
                String searchText = et_search.getText().toString();
                selVillageParams.put("station_id", AppContext.app.currentOrgan.getId());
                // The "data" key is always present; it holds an empty string when the search box
                // is empty.
                selVillageParams.put("data", "");
                if(!AntStringUtils.isEmpty(searchText)){
                    selVillageParams.put("data",searchText);
                }

                // The filter map is sent to the server as one JSON query string.
                final String queryString = GSONUtils.objToJson(selVillageParams);// 转换为json串作为参数
                try {
                    httpBasicVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(queryString, "qryTransportPeoByGl", currentPage, MAX_PAGESIZE);
                } catch (AppException e) {
                    // On an exception httpBasicVo stays null, and workSucessed treats that as a
                    // failed load.
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        }.show();
    }

}
