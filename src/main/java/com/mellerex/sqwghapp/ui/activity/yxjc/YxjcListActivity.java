/*
 * Shows a paged, pull-to-refresh list of positive-test reports split into two tabs, each with a
 * count badge. The role from RoleManager sets the tab labels and picks the filters that go into
 * the JSON query: organisation name, uploader id, a seven-character grid code or a today-only
 * flag. The search box text is always sent under the data key. refreshData is the single reload
 * path: it clears listData, which the adapter displays, resets paging, and starts a ListTask for
 * the current tab and a TotalTask for both badges. Opening a report logs the read on a background
 * thread, and a RESULT_OK return from the viewer or the create screen reloads the list.
 */
package com.mellerex.sqwghapp.ui.activity.yxjc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.YxjcListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.RoleManager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疾病上报列表
 */
public class YxjcListActivity extends BaseFragmentActivity {

    private static final String TAG = "YxjcListActivity";

    public static String HOSPITIAL_CODE="2"; //医院

    public static String STATION_CODE="1";  //门诊

    public static String MENZHEN_TYPE_1="1"; //呼吸道门诊

    public static String MENZHEN_TYPE_2="2"; //消化道门诊


    private Activity mActivity;

    private SmartRefreshLayout smartlayout;
    private RecyclerView recyclerview;
    private TextView tv_no_data;

    /**
     * Each row holds the view ids for one tab: its subtitle text, the number container that gets
     * highlighted, and the number text. Only rows 0 and 1 exist, so those are the tab indices that
     * get drawn.
     */
    private int[][] tabViews = new int[2][3];

    private EditText et_search;
    /**
     * Role code read in initData. Role 0 is the only one shown the create button, roles 1 and 3
     * share one set of query filters, roles 2 and 4 share another, and any other value sends only
     * the search text.
     */
    private int roleType = 0;


    // tab 切换相关
    private int currentTabIndex = 0;


    private ProgressDialog progressDialog = null;

    private YxjcListAdapter yxjcListAdapter;
    /**
     * Page size sent with every list request. A response with exactly this many rows is taken to
     * mean another page may exist.
     */
    private static final int MAX_PAGESIZE = 20;

    private List<HashMap<String,String>> listData=new ArrayList<>();
    /**
     * 1-based page number used by the next ListTask. refreshData resets it to 1 and load-more
     * bumps it.
     */
    private int currentPage = 1;

    private boolean isCallNetwork = true;



    /**
     * Both the pull-down gesture and initData's autoRefresh arrive here, so every full reload goes
     * through refreshData.
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshData();
        }
    };
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is bumped before the request. A failed load-more rolls it back in
            // onPostExecute so the same page is requested on the next attempt.
            currentPage++;
            listTask = new ListTask();
            listTask.execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxjc_list);
        mActivity = YxjcListActivity.this;
        // Views must exist before initData runs, because it touches smartlayout and the tab title
        // views.
        initViews();
        initData();
    }


    private void initViews(){
        setTitle("阳性检测报告");
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setCancelable(false);

        et_search = findViewById(R.id.et_search);

        findViewById(R.id.llayout_container1).setOnClickListener(onClickListener);
        findViewById(R.id.llayout_container2).setOnClickListener(onClickListener);
        findViewById(R.id.btn_search).setOnClickListener(onClickListener);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);


        tabViews[0] = new int[]{R.id.tv_subtitle1, R.id.llayout_num1, R.id.tv_num1};
        tabViews[1] = new int[]{R.id.tv_subtitle2, R.id.llayout_num2, R.id.tv_num2};

        // Highlights the first tab at start, matching the default currentTabIndex of 0.
        changeTab(0);

        smartlayout = findViewById(R.id.smartLayout);
        recyclerview = findViewById(R.id.rcv_task);
        tv_no_data = findViewById(R.id.tv_no_data);
        smartlayout.setEnableRefresh(true);
        // Load-more stays off until a ListTask returns a full page.
        smartlayout.setEnableLoadMore(false);
        smartlayout.setRefreshHeader(new MaterialHeader(mActivity));

        smartlayout.setOnRefreshListener(onRefreshListener);
        smartlayout.setOnLoadMoreListener(onLoadMoreListener);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // listData is handed to the adapter, and this class changes the shown rows only by
        // mutating listData and then calling notifyDataSetChanged.
        yxjcListAdapter = new YxjcListAdapter(mActivity,listData);
        yxjcListAdapter.setOnItemClick(onItemClick);
        recyclerview.setAdapter(yxjcListAdapter);

    }


    private void initData(){
        roleType = RoleManager.getYxjcRole();
        // 只有上报人可以新建上报
        if (roleType==0){
            findViewById(R.id.yq_sure_btn).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.yq_sure_btn).setVisibility(View.GONE);
        }
        // Starts the first load through the refresh listener rather than calling refreshData
        // directly.
        smartlayout.autoRefresh();
        setTabTitle();
    }


    private void setTabTitle(){
        // Tab 0 reads 全部上报 for every role. Tab 1 reads 我的上报 only for role 0, whose second tab
        // filters by uploader id, and 今日上报 for all other roles; for roles 1 to 4 that tab's query
        // adds is_today=1.
        if(roleType == 0){
            ((TextView) findViewById(tabViews[0][0])).setText("全部上报");
            ((TextView) findViewById(tabViews[1][0])).setText("我的上报");
        }else if(1 == roleType){
            ((TextView) findViewById(tabViews[0][0])).setText("全部上报");
            ((TextView) findViewById(tabViews[1][0])).setText("今日上报");
        }else if(2 == roleType){
            ((TextView) findViewById(tabViews[0][0])).setText("全部上报");
            ((TextView) findViewById(tabViews[1][0])).setText("今日上报");
        }else if(4 == roleType){
            ((TextView) findViewById(tabViews[0][0])).setText("全部上报");
            ((TextView) findViewById(tabViews[1][0])).setText("今日上报");
        }else{
            ((TextView) findViewById(tabViews[0][0])).setText("全部上报");
            ((TextView) findViewById(tabViews[1][0])).setText("今日上报");
        }
    }




    /**
     * Records the tab index that ListTask and its query read. Only that tab's number container is
     * painted blue with white text, and the other tab goes back to transparent with black. For
     * example, changeTab(1) highlights row 1 and clears row 0. Callers follow this with
     * refreshData so the list matches the new tab.
     */
    private void changeTab(int index){
        currentTabIndex = index;
        int count = tabViews.length;
        for(int i=0;i<count;i++){
            if(i == index){
                findViewById(tabViews[i][1]).setBackgroundColor(getResources().getColor(R.color.blueCode));
                ((TextView) findViewById(tabViews[i][2])).setTextColor(Color.WHITE);
            }else{
                findViewById(tabViews[i][1]).setBackgroundColor(getResources().getColor(R.color.transparent));
                ((TextView) findViewById(tabViews[i][2])).setTextColor(Color.BLACK);
            }
        }
    }


    /**
     * Opens AddYxjcReportActivity with the given map as data; an empty map is passed for a new
     * report. Request code 1000 makes a RESULT_OK return reload the list in onActivityResult.
     */
    private void go2AddTransportUserActivity(final HashMap<String,String> mapdata){
        Intent intent = new Intent(mActivity,AddYxjcReportActivity.class);
        intent.putExtra("data",mapdata);
        startActivityForResult(intent,1000);
    }


    private void showLoadingDialog(final String msg){
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void dimissLoadingDialog(){
        progressDialog.dismiss();
    }



    /**
     * Both tab containers switch tab and then reload. The search button only reloads, because
     * ListTask and TotalTask read the box text themselves when they run.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.llayout_container1:
                    changeTab(0);
                    refreshData();
                    break;
                case R.id.llayout_container2:
                    changeTab(1);
                    refreshData();
                    break;
                case R.id.llayout_container3:
                    changeTab(2);
                    refreshData();
                    break;
                case R.id.llayout_container4:
                    changeTab(3);
                    refreshData();
                    break;
                case R.id.btn_search: //搜索
                    refreshData();
                    break;
                case R.id.yq_sure_btn: //新建上报
                    go2AddTransportUserActivity(new HashMap<>());
                    break;
            }
        }
    };

    private void refreshData(){
        // Stops the pull-down indicator at once. The blocking progress dialog covers the reload
        // instead and is dismissed in ListTask.onPostExecute.
        smartlayout.finishRefresh();
        showLoadingDialog("正在刷新数据，请稍等...");
        // The list is emptied and the page reset before the new task starts, so the first response
        // is appended to an empty list.
        listData.clear();
        yxjcListAdapter.notifyDataSetChanged();
        currentPage = 1;
        // A cancelled AsyncTask does not run onPostExecute, so a slower earlier reply cannot be
        // appended after this reset.
        if(listTask!=null && !listTask.isCancelled()){
            listTask.cancel(true);
        }
        listTask = new ListTask();
        listTask.execute();
        // The counts are recomputed on every reload, so the badges follow the current search text.
        new TotalTask().execute();
    }

    /**
     * Records that the logged-in user opened this report. The report's id, the user's id and name,
     * and the current organisation name are wrapped under sbssYxjcReadLog and sent as readReport
     * on a plain thread, off the main thread. An AppException is only printed.
     */
    private void readYxjcReport(HashMap<String,String> data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap<String,String>();
                Map mapr = new HashMap<String,Object>();
                map.put("readId", AntStringUtils.getByKey(data,"id"));
                SysUser userLogin = ((AppContext) mActivity.getApplicationContext()).getLoginInfo();
                //是登陆的id而非上报人id
                map.put("userId", userLogin.getId());
                map.put("userName", userLogin.getName());
                map.put("userOrg", AppContext.app.currentOrgan.getName());
                mapr.put("sbssYxjcReadLog", map);
                try {
                    ImportantBll.yxjcReq("readReport", mapr);
                } catch (AppException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    private ListTask listTask;
    /**
     * Fetches one page for the current tab and appends it to listData. The dialog, the load-more
     * switch and the empty view are all settled in onPostExecute on the main thread.
     */
    private class ListTask extends AsyncTask<Void,Integer,HttpBasicVo> {

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpPageVo httpBasicVo = null;

            Map<String, String> mapdata = new HashMap<String, String>();
            mapdata.put("data",et_search.getText().toString());
            // Role 0 limits results to the current organisation name, and on tab 1 also to the
            // login id. Roles 1 and 3 use no filter on tab 0 and is_today=1 on tab 1. Roles 2 and
            // 4 limit results to the seven-character grid code, adding is_today=1 on tab 1.
            if(roleType == 0){//上报人
                if(currentTabIndex == 0){
                    mapdata.put("upload_org", AppContext.app.currentOrgan.getName());
                }else if(1 == currentTabIndex){
                    mapdata.put("upload_user_id", getUserId_2());
                    mapdata.put("upload_org", AppContext.app.currentOrgan.getName());
                }
            }else if(1 == roleType || 3 == roleType){
                if(currentTabIndex == 0){
                }else if(1 == currentTabIndex){
                    mapdata.put("is_today", "1");
                }
            }else {
                if (roleType==2||roleType==4){
                    if(currentTabIndex == 0){
                        mapdata.put("grid_code", getOrganAreaGridCode());
                    }else if(1 == currentTabIndex){
                        mapdata.put("grid_code", getOrganAreaGridCode());
                        mapdata.put("is_today", "1");
                    }
                }
            }

            String queryParam = GSONUtils.objToJson(mapdata);

            try {
                // An AppException leaves httpBasicVo null, which onPostExecute reports as a load
                // failure.
                httpBasicVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(queryParam,"qyYxjcReport",currentPage,MAX_PAGESIZE);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return httpBasicVo;

        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            super.onPostExecute(httpBasicVo);

            dimissLoadingDialog();

            if(httpBasicVo==null){
                ToastUtils.showToast(mActivity, "数据加载失败，请稍后重试");
            }
            // A null or non-success result appends nothing. On a load-more page the page number is
            // stepped back so the same page is asked for again; page 1 is left as it is.
            if(httpBasicVo!=null && httpBasicVo.getResponseCode()==HttpBasicVo.SUCCESS){

                GsonBuilder builder = new GsonBuilder();
                builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                Gson gson = builder.create();
                List<HashMap<String,String>> tempData = gson.fromJson(httpBasicVo.getData(),new TypeToken<List<HashMap<String,String>>>(){}.getType());

                // Load-more is enabled only when exactly MAX_PAGESIZE rows came back. With 20 rows
                // the next page is requested on scroll; with 7 the list is treated as complete.
                if (tempData.size()==MAX_PAGESIZE){
                    smartlayout.setEnableLoadMore(true);
                }else {
                    smartlayout.setEnableLoadMore(false);
                }
                listData.addAll(tempData);
            }else if(currentPage>1){
                currentPage--;
            }
            // The empty view follows the whole list, not just this page, so a failed load-more
            // keeps the earlier rows visible.
            if(listData.size()<=0){
                tv_no_data.setVisibility(View.VISIBLE);
            }else{
                tv_no_data.setVisibility(View.GONE);
            }
            yxjcListAdapter.notifyDataSetChanged();
            // Both finish calls are made because this task serves both pull refresh and load-more.
            smartlayout.finishLoadMore();
            smartlayout.finishRefresh();

        }
    }


    /**
     * Runs two count queries for the tab badges, mirroring the filters ListTask uses for tab 0 and
     * tab 1. It always returns null; results travel through num1, num2 and failed.
     */
    private class TotalTask extends AsyncTask<Void,Integer,HttpBasicVo> {

        private String num1="0";
        private String num2="0";
        /**
         * Set when either count query throws. onPostExecute then shows a toast and leaves both
         * badges unchanged.
         */
        private boolean failed = false;

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {

            Map<String, String> mapdata = new HashMap<String, String>();
            mapdata.put("data",et_search.getText().toString());
            try {
                if (roleType == 0) {//上报人
                    mapdata.put("upload_org", AppContext.app.currentOrgan.getName());
                } else if (1 == roleType || 3 == roleType) {
                } else {
                    if (roleType==2||roleType==4){
                        mapdata.put("grid_code", getOrganAreaGridCode());
                    }

                }
                String queryParam = GSONUtils.objToJson(mapdata);

                HttpBasicVo totalVo = EvaluateBll.queryByDbSql(queryParam,"qyYxjcReport");
                // The second query reuses the first map. grid_code is removed and put back only
                // for roles 2 and 4, together with is_today. For role 2, the first query sends
                // {data, grid_code} and the second sends {data, is_today=1, grid_code}. For role
                // 0, upload_org is written again with the same name and upload_user_id is added.
                mapdata.remove("grid_code"); //移除这个种类的查询条件
                if (roleType == 0) {
                    mapdata.put("upload_user_id", getUserId_2());
                    mapdata.put("upload_org", AppContext.app.currentOrgan.getName());
                } else if (1 == roleType || 3 == roleType) {
                    mapdata.put("is_today", "1");
                } else {
                    if (roleType==2||roleType==4){
                        mapdata.put("is_today", "1");
                        mapdata.put("grid_code", getOrganAreaGridCode());
                    }
                }
                String queryParam2 = GSONUtils.objToJson(mapdata);
                HttpBasicVo totalVo2 = EvaluateBll.queryByDbSql(queryParam2,"qyYxjcReport");


                // An AppException in either query skips both parses, and the badges are left as
                // they were.
                Map<String,String> tmp1 = GSONUtils.fromJson(totalVo.getData(),new TypeToken<Map<String,String>>(){}.getType());
                // Reads the total field, passing "0" as the default argument.
                num1 = AntStringUtils.getByKey(tmp1,"total","0");
                Map<String,String> tmp2 = GSONUtils.fromJson(totalVo2.getData(),new TypeToken<Map<String,String>>(){}.getType());
                num2 = AntStringUtils.getByKey(tmp2,"total","0");
            } catch (AppException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;

        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            super.onPostExecute(httpBasicVo);
            if (failed) {
                ToastUtils.showToast(mActivity, "数量统计加载失败，请稍后重试");
                return;
            }
            // num1 goes to tab 0's number text and num2 to tab 1's, matching the order of the two
            // queries.
            TextView tv_2_tip = findViewById(tabViews[0][2]);
            TextView tv_3_tip = findViewById(tabViews[1][2]);
            tv_2_tip.setText(num1);
            tv_3_tip.setText(num2);

        }
    }


    /**
     * Logs the read first, then opens the viewer with request code 1000 so that a RESULT_OK return
     * reloads the list.
     */
    private YxjcListAdapter.OnItemClick onItemClick = new YxjcListAdapter.OnItemClick() {
        @Override
        public void onItemClick(View view, int position, HashMap<String,String> data) {
            readYxjcReport(data);

            //跳转查看页
            Intent intent = new Intent(mActivity, YxjcLinkActivity.class);
            intent.putExtra("data", data);
            startActivityForResult(intent,1000);
        }
    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // Request code 1000 is used by both the create screen and the viewer, so finishing either
        // with RESULT_OK reloads from page 1.
        if(requestCode == 1000){
            if(resultCode== Activity.RESULT_OK){
                //处理完成
                refreshData();
            }
        }
    }

    //获取登录用户所在机构网格编码的前7位
    private String getOrganAreaGridCode() {
        String gridCode = AppContext.app.currentOrgan.getGridCode();
        return AntStringUtils.getSubString(gridCode, 7) ;
    }

    //获取当前登录人id
    private String getUserId_2(){
        SysUser user = ((AppContext) getApplicationContext()).getLoginInfo();
        return user.getId();
    }
}
