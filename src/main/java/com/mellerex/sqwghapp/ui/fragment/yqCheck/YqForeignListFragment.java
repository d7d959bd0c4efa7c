/*
 * Lists people tied to one station, the event id passed in, and shows a headline count, with the
 * integer mType choosing which server queries feed both. Arguments are read in onCreate, and
 * initViews builds the views, shows the counts passed in, starts a pull refresh and fires the
 * summary tasks. Refresh and load-more call getQuery on a worker thread, which appends rows to
 * messageList, the list the adapter also holds, while GetHospitalForeignTask instances overwrite
 * the count views. A posted CheckEntity repeats both loads, and tapping a row runs checkYmtInfo,
 * which looks the person up and opens the confirmation screen.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.YqPopList0312Adapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.CustomerConfirmActivity;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YqForeignListFragment extends BaseFragment {

    private static final String ARG_DATA_CONTENT = "content";
    private static final String ARG_DATA_COUNT = "count";
    private static final String ARG_DATA_INHOSPITAL = "inHospital";
    private static final String ARG_DATA_STATION_TYPE = "station_type";
    private static final String ARG_DATA_TYPE = "type";
    private static final String ARG_DATA_MENZHEN_TYPE = "menzhen_type";
    /**
     * Bundle key for the id that getQuery and the summary tasks both send as station_id.
     */
    public static final String ARG_EVENT_ID = "eventId";
    private SharedPreferences mPreferences;
    private RecyclerView mRcvTask;
    /**
     * Selects which list query getQuery runs and which summary task loadTotalForeign starts; the
     * shown code handles 8 and 70 to 77.
     */
    private int mType;
    private TextView tv_count;
    private TextView tv_total_out;
    private TextView tv_total_inhospital;
    private View ll_num_red_and_not;
    private TextView tv_content;
    private EditText et_search;
    private Button btn_search;

    /**
     * Owned here and handed to the adapter by reference, so clearing or appending and then
     * notifying the adapter is how the list on screen changes.
     */
    private List<Map<String, String>> messageList = new ArrayList<>();
    private View tv_no_data;
    /**
     * count and inHospital arrive as text; onCreate turns a missing or null argument into "0", and
     * they are summed into the headline only when numeric.
     */
    private String count = "0";
    private String inHospital = "";
    private String type = "";
    private String mEventId = "";
    private String content = "";
    private String station_type = "";
    private int is_today = -1;
    /**
     * Written by getQuery on its worker thread just before the request that uses it.
     */
    private String queryCode = "";

    /**
     * 1-based page that getQuery asks for: load-more raises it first, refresh and search reset it
     * to 1, and a failed load lowers it again when it is above 1.
     */
    private int mCurrentPageNo = 1;
    /**
     * Rows per list page. The paging checks in getQuery compare against a literal 10, so the two
     * have to change together.
     */
    private static final int PAGE_SIZE = 10;
    //数据
    private List<Map<String, String>> dataResp = new ArrayList<>();
    private Map<String, String> paramMap = new HashMap<>();
    /**
     * Trimmed text from the search box; every refresh and load-more sends it, so a search stays
     * applied to later pages until the box is changed and searched again.
     */
    private String searchWord = "";
    private SmartRefreshLayout refreshLayout;
    private ProgressDialog progressDialog;
    private YqPopList0312Adapter adapter;
    /**
     * Headline total for type 8, inHospital plus count. It is shown from the arguments, reset to
     * 0, then rebuilt by the two summary tasks, each of which adds its own number.
     */
    private int totalSubNum = 0;

    /**
     * Only eventId, type, count, inHospital and content are read back in onCreate; the station
     * type used in queries comes from shared preferences instead.
     */
    public static YqForeignListFragment newInstance(String eventId, int type, String count,
                                                    String content,String station_type,String menzhen_type,String inHospital) {
        YqForeignListFragment fragment = new YqForeignListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putInt(ARG_DATA_TYPE, type);
        args.putString(ARG_DATA_COUNT, count);
        args.putString(ARG_DATA_INHOSPITAL, inHospital);
        args.putString(ARG_DATA_CONTENT, content);
        args.putString(ARG_DATA_STATION_TYPE, station_type);
        args.putString(ARG_DATA_MENZHEN_TYPE, menzhen_type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the values
     * then come back through getArguments.
     */
    public YqForeignListFragment() {
    }

    /**
     * Arguments are optional: without them the fields keep their defaults, such as an empty id,
     * type 0 and count "0".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getInt(ARG_DATA_TYPE);
            count = getArguments().getString(ARG_DATA_COUNT, "0");
            // The two-argument getString also returns the default when the stored value is null,
            // so a null passed to newInstance becomes "0" here.
            inHospital = getArguments().getString(ARG_DATA_INHOSPITAL, "0");
            content = getArguments().getString(ARG_DATA_CONTENT);
        }

        // Read on every creation from the default preferences, under the same key string as the
        // argument constant; empty when nothing was stored.
        station_type = mPreferences.getString(ARG_DATA_STATION_TYPE, "");
    }

    /**
     * Unregisters before the view goes away so onRefreshEvent can no longer reach the destroyed
     * views.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_yq_foreign_list;
    }

    @Override
    protected void initViews() {
        // This registration is paired with the unregister in onDestroyView, so views built a
        // second time register once more.
        EventBus.getDefault().register(this);
        // Created before the views are read so loadTotalForeign, called at the end of this method,
        // has a dialog to show.
        progressDialog = new ProgressDialog(mActivity);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ll_num_red_and_not = findViewById(R.id.ll_num_red_and_not);
        tv_total_inhospital = (TextView) findViewById(R.id.tv_total_inhospital);
        tv_total_out = (TextView) findViewById(R.id.tv_total_out);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(clickListener);
        tv_no_data = findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartlayout);
        mRcvTask = (RecyclerView) findViewById(R.id.rcv_task);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshHeader(new MaterialHeader(mActivity));
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        // The adapter receives the same messageList instance and the type field, which is still
        // empty at this point.
        adapter = new YqPopList0312Adapter(1, mType, messageList, type);
        adapter.setListener(itemClickListener);
        mRcvTask.setItemViewCacheSize(20);
        mRcvTask.setDrawingCacheEnabled(true);
        mRcvTask.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRcvTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvTask.setAdapter(adapter);
        // Only type 8 shows the in-hospital and out sub-totals, seeded from the arguments until
        // the summary tasks replace them.
        if(mType == 8){
            ll_num_red_and_not.setVisibility(View.VISIBLE);
            tv_total_inhospital.setText(inHospital);
            tv_total_out.setText(count);
        }else {
            ll_num_red_and_not.setVisibility(View.GONE);
        }

        tv_content.setText(content);

        // Example: inHospital "3" and count "5" show 8 at once; a value that Utility.isNumeric
        // rejects adds nothing.
        if(Utility.isNumeric(inHospital)){
            totalSubNum+= Integer.valueOf(inHospital);
        }

        if(Utility.isNumeric(count)){
            totalSubNum+= Integer.valueOf(count);
        }
        tv_count.setText(totalSubNum + "");
        // autoRefresh plays the refresh animation and calls refreshListener, so page 1 of the list
        // is loaded from here.
        refreshLayout.autoRefresh();
        // Reset after the number is shown so the summary tasks, which add to this field, rebuild
        // the total from zero instead of adding to the argument values. Example for type 8:
        // replies of 4 in hospital and 6 out give 10, whichever finishes first.
        totalSubNum = 0;

        //加载数据
        loadTotalForeign(mEventId,station_type);
    }

    @Override
    protected void initData() {

    }

    /**
     * Any CheckEntity posted on the default EventBus reloads the list from page 1 and the counts;
     * the entity's content is not read.
     */
    @Subscribe
    public void onRefreshEvent(CheckEntity entity) {
        // Reset before autoRefresh, and refreshListener sets it to 1 again as well.
        mCurrentPageNo = 1;
        refreshLayout.setEnableRefresh(true);
        refreshLayout.autoRefresh();
        //加载数据
        totalSubNum = 0;
        // totalSubNum is zeroed just above so the type 8 sum starts over before the new tasks add
        // to it.
        loadTotalForeign(mEventId,station_type);
    }

    /**
     * Shows the loading dialog and starts one summary task for each matching mType, two for type
     * 8. Each task dismisses the dialog when it finishes, so with two tasks the first one to
     * finish closes it.
     */
    private void loadTotalForeign(String organId, String organType){

        if(progressDialog == null){
            progressDialog = new ProgressDialog(mActivity);
        }

        progressDialog.setMessage("正在加载数据，请稍等...");
        progressDialog.show();

        // In/out counts use is_today 1 for 70 and 71 and 0 for 74 and 75 below; onPostExecute then
        // picks the in or out number from mType.
        if(mType== 70 || mType== 71){
            new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_INOUT,organId,organType,1).execute();
        }

        if(mType== 74 || mType== 75){
            new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_INOUT,organId,organType,0).execute();
        }

        // The three-argument constructor leaves is_today at -1 and isYmt at "0".
        if(mType == 72){
            new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_WAIT_ENTER,organId,organType).execute();
        }

        if(mType==76 || mType==73 ){
            new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_TOTAL_REG,organId,organType).execute();
        }

        // The string constructor sets isYmt to "1" and leaves is_today at -1.
        if(mType == 77 ){
            new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_TOTAL_INHOSPITAL,organId,organType,"1").execute();
        }

        // Type 8 needs both the in-hospital total and the in/out count; each reply adds its number
        // to totalSubNum.
        if(mType==8){
            new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_TOTAL_INHOSPITAL,organId,organType,"1").execute();
            new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_INOUT,organId,organType,0).execute();
        }
    }

    /**
     * 按钮事件处理
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Only the search button is wired to this listener. It stores the trimmed text and starts
        // a refresh, which requests page 1 with the new word.
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.btn_search){
                searchWord = et_search.getText().toString().trim();
                //搜索
                mCurrentPageNo = 1;
                refreshLayout.autoRefresh();
            }
        }
    };

    /**
     * 外籍人员信息查询
     *
     * @param currentPageNo
     * @param searchStr
     */
    protected void getQuery(final int currentPageNo, final String searchStr) {
        // Runs the list query for one page on a new thread, then switches to the UI thread to
        // merge the rows and close the refresh or load-more state. vo is a field of the Runnable
        // so the inner UI Runnable can read the reply.
        new Thread(new Runnable() {
            HttpPageVo vo;
            @Override
            public void run() {
                try {
                    paramMap.put("userId", ((AppContext) getActivity().getApplicationContext())
                            .getLoginInfo().getId());
                    Map<String, String> map = new HashMap<>();
                    map.put("station_id", mEventId);//机构ID
                    map.put("station_type", station_type);//机构类型
                    // When StringUtils.isEmpty accepts the search, data is sent as an empty
                    // string, so the key is present in every request.
                    if(!StringUtils.isEmpty(searchStr)){
                        map.put("data", searchStr);//查询字符串
                    }else {
                        map.put("data", "");//查询字符串
                    }

                    // Each type sets the query name and its filters; 70, 71, 74 and 75 share one
                    // query and differ only in register_static and is_today.
                    if(mType== 70){ //当日转入数
                        map.put("register_static", "1");//类型
                        map.put("is_today", "1");
                        queryCode="qryStationInOutList";
                    }else if(mType== 71 ){ //当日转出数
                        map.put("register_static", "2");//类型
                        map.put("is_today", "1");
                        queryCode="qryStationInOutList";
                    }else if(mType==74){  //登记待转入数
                        map.put("is_today", "0");
                        map.put("register_static", "1");//类型
                        queryCode="qryStationInOutList";
                    }else if(mType== 75){  //登记待转出数
                        map.put("is_today", "0");
                        map.put("register_static", "2");//类型
                        queryCode="qryStationInOutList";
                    } else if(mType==73){ //当日登记人员
                        queryCode="qryStationRegisterList";
                    }else if(mType==76){ //累计进港登记
                        queryCode="qryStationLjRegisterList";
                    } else if(mType==72){ //待登记
                        queryCode="qryStationDjsList";
                    } else if(mType==8){//境外人员
                        queryCode = "qryOutlandslist";
                        // The value is sent as this literal text, quotes and comma included.
                        map.put("register_static", "'1','2'");
                    } else if(mType==77){//疑似人员信息
                        queryCode = "qryInHouPeo";
                        map.put("isYmt", "1");
                        map.put("check_handle_sugg", "''");
                    }

                    // Blocking call on this worker thread: page currentPageNo of PAGE_SIZE rows,
                    // with the filters serialized to JSON.
                    vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
                            GSONUtils.objToJson(map), queryCode, currentPageNo, PAGE_SIZE);
                    // If the fragment has left its activity during the request, the reply is
                    // dropped and no view is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the code is not 0, both the refresh and the load-more spinners
                            // are stopped with a failure, and an advanced page number is stepped
                            // back so the next load-more asks for that page again.
                            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                                refreshLayout.finishRefresh(true);
                                refreshLayout.finishLoadMore(true);
                                Gson gson = new GsonBuilder()
                                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                List<Map<String, String>> list = gson.fromJson(
                                        vo.getData(),
                                        new TypeToken<List<Map<String, String>>>() {
                                        }.getType());
                                // Gson yields null for null or empty data, which the size check
                                // below treats as no rows.
                                dataResp = list;

                                // Page 1 replaces the list, and later pages append to it.
                                if(mCurrentPageNo==1)
                                    messageList.clear();

                                if (dataResp != null && dataResp.size() > 0) {

                                    tv_no_data.setVisibility(View.GONE);
                                    messageList.addAll(dataResp);
                                    mRcvTask.getAdapter().notifyDataSetChanged();
                                    // A full page of 10 keeps load-more on and a shorter page ends
                                    // paging. Example: 23 rows arrive as 10, 10 and 3, and the
                                    // third page ends paging; with exactly 20 rows the third page
                                    // comes back empty and the last branch below ends paging
                                    // instead.
                                    if(dataResp.size()==10)
                                        refreshLayout.setEnableLoadMore(true);
                                    if(dataResp.size()<10)
                                        refreshLayout.finishLoadMoreWithNoMoreData();

                                } else if(mCurrentPageNo==1){
                                    // An empty first page shows the no-data view and ends paging.
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else {
                                    // An empty later page keeps the rows already shown and only
                                    // ends paging.
                                    tv_no_data.setVisibility(View.GONE);
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }

                            } else {
                                if(mCurrentPageNo>1)
                                    mCurrentPageNo--;
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                ToastUtils.showToast(getContext(), "暂无数据");
                            }

                        }
                    });
                } catch (AppException e) {
                    // Same recovery as a failed reply, but only while the fragment is still
                    // attached.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mCurrentPageNo>1)
                                    mCurrentPageNo--;
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                ToastUtils.showToast(getContext(), "获取数据异常!");
                            }
                        });
                    }

                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Row taps pass the row's identity_num, username and phone to checkYmtInfo; delete taps do
     * nothing.
     */
    private YqPopList0312Adapter.MyReportAdapterClickLinstner itemClickListener = new YqPopList0312Adapter.MyReportAdapterClickLinstner() {
        @Override
        public void onClickTask(View v, int position, Map<String, String> map) {
            checkYmtInfo(map.get("identity_num"),map.get("username"),map.get("phone"));
        }

        @Override
        public void onDeleteTask(View v, int position, Map<String, String> map) {

        }
    };

    /**
     * Clears the list and redraws before the request so stale rows vanish at once, then requests
     * page 1 with the current search word.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            messageList.clear();
            adapter.notifyDataSetChanged();
            mCurrentPageNo = 1;
            getQuery(mCurrentPageNo, searchWord);
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page number is advanced before the request is made, and it is rolled back if
            // the request fails.
            mCurrentPageNo = mCurrentPageNo + 1;
            getQuery(mCurrentPageNo, searchWord);
        }
    };

    /**
     * 查询医卫通
     * @param cardNumber
     */
    private void checkYmtInfo(final String cardNumber, final String useName, final String phone){

        // Looks a person up in ProgressLoading's working step, then builds a YmtInfo in
        // workSucessed and opens CustomerConfirmActivity. vo and isCHN_ID are fields of the
        // anonymous subclass so workSucessed can read what working found.
        new ProgressLoading(mActivity, true) {
            HttpBasicVo vo;
            boolean isCHN_ID = false;
            @Override
            protected void working() {
                try {
                    // CheckUtils decides whether the number is a mainland identity card; that
                    // choice drives both the lookup path and the card type filled in later.
                    isCHN_ID = new CheckUtils(cardNumber).validate();

                    // Numbers that are not identity cards are also queried with the "CHN-" prefix.
                    // Example: number AB12 is queried as CHN-AB12.
                    String cardId = "CHN-"+cardNumber;

                    if(isCHN_ID){
                        //身份证去掉中文加密获取身份证号码
                        vo = ImportantBll.qryCardNumberInfo(cardNumber);
                        // For an identity card, qryCardNumberInfo must succeed with non-blank
                        // data, and that data, not the raw number, goes after the prefix; any
                        // other result clears vo so the fallback info is used.
                        if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            String data = vo.getData();
                            if(data==null || "".equals(data.trim())){
                                vo = null;
                            }else {
                                cardId = "CHN-"+data;
                                //执行医卫通查询
                                vo = ImportantBll.queryYmt(cardId,"");
                            }
                        }else {
                            vo = null;
                        }
                    }else {
                        // Numbers that are not identity cards skip the card-number lookup and go
                        // straight to queryYmt.
                        vo = ImportantBll.queryYmt(cardId,"");
                    }
                    // After an AppException vo is cleared, so workSucessed opens the page with the
                    // row data only.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    vo = null;
                    sendMessage(true);
                }
            }

            // Every branch opens CustomerConfirmActivity: with the looked-up info and false when
            // the lookup gave a non-empty map, otherwise with ymtInfo0 built from the row and
            // true.
            protected void workSucessed() {
                //将人员信息提交到客户确认界面
                YmtInfo ymtInfo0 = new YmtInfo();
                ymtInfo0.ymtFlag = "1";

                // ymtInfo0 is the fallback: card type 1 with China filled in for an identity card,
                // otherwise card type 3 with the number also stored as credentials.
                if(isCHN_ID){
                    ymtInfo0.cardType = "1";
                    ymtInfo0.identity = cardNumber;
                    ymtInfo0.nationality_cn = "中国";
                    ymtInfo0.nationality_code="CHN";
                }else {
                    ymtInfo0.cardType = "3";
                    ymtInfo0.identity = cardNumber;
                    ymtInfo0.credentials = cardNumber;
                }

                // The row's name and phone fill whatever the new object leaves empty.
                if(StringUtils.isEmpty(ymtInfo0.userName)){
                    ymtInfo0.userName = useName;
                }

                if(StringUtils.isEmpty(ymtInfo0.userPhone)){
                    ymtInfo0.userPhone = phone;
                }
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // Here the reply data is parsed as one JSON object, unlike the list queries,
                    // which parse an array.
                    Map<String,String> dataMap = gson.fromJson(vo.getData(),
                            new TypeToken<Map<String,String>>() {
                            }.getType());

                    if(dataMap!=null && dataMap.size()>0){
                        // initYmtInfo gets the raw card number, not the one returned by
                        // qryCardNumberInfo; the row's name and phone again fill empty fields.
                        YmtInfo  ymtInfo = YmtInfo.initYmtInfo(dataMap,cardNumber);
                        ymtInfo.ymtFlag = "1";

                        if(StringUtils.isEmpty(ymtInfo.userName)){
                            ymtInfo.userName = useName;
                        }

                        if(StringUtils.isEmpty(ymtInfo.userPhone)){
                            ymtInfo.userPhone = phone;
                        }

                        CustomerConfirmActivity.toDetailPageByQR(mActivity,ymtInfo,false);
                    }else {
                        CustomerConfirmActivity.toDetailPageByQR(mActivity,ymtInfo0,true);
                    }

                } else {
                    CustomerConfirmActivity.toDetailPageByQR(mActivity,ymtInfo0,true);
                }
            }

        }.show();
    }

    /**
     * 境外人员分类统计;
     */
    public class GetHospitalForeignTask extends AsyncTask<Void, Integer, HttpBasicVo> {

        //当日转入数，当日转出数
        public static final String QUERY_CODE_INOUT = "qryStationInOut";

        //待登记人数
        public static final String QUERY_CODE_WAIT_ENTER = "qryStationDjs";

        //累积进港登记，当日登记人员
        public static final String QUERY_CODE_TOTAL_REG = "qryStationRegister";

        //境外人员合计
        public static final String QUERY_CODE_TOTAL_INHOSPITAL = "qryTotalbystation";

        //查询类型
        private int is_today = -1;
        //是否查医卫通
        private String ymt = "0";
        /**
         * Chooses the branch in onPostExecute, so one task class serves all four summary queries.
         * The class is an inner class, so it reads mType and writes the fragment's views and
         * totalSubNum directly.
         */
        private String queryCode;
        private String organId;
        private String organType;
        private AppException mException = null;

        /**
         * The three constructors differ only in what they set beyond the query, id and type:
         * nothing, is_today or isYmt; anything left unset stays at -1 or "0".
         */
        public GetHospitalForeignTask(String queryCode, String organId,String organType){
            this.organId = organId;
            this.organType = organType;
            this.queryCode = queryCode;
        }

        public GetHospitalForeignTask(String queryCode, String organId,String organType, int is_today){
            this.organId = organId;
            this.organType = organType;
            this.queryCode = queryCode;
            this.is_today = is_today;
        }

        public GetHospitalForeignTask(String queryCode, String organId,String organType, String ymt){
            this.organId = organId;
            this.organType = organType;
            this.queryCode = queryCode;
            this.ymt=ymt;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on a background thread and requests one page of up to 200 rows, though
         * onPostExecute uses a reply only when it has exactly one row.
         */
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                Map<String, String> map = new HashMap<>();
                String querySAC = queryCode;

                map.put("station_id",organId);
                map.put("station_type",organType);
                // is_today goes out in every request, as "-1" when the constructor did not set it.
                map.put("is_today",""+is_today);
                map.put("isYmt",ymt);
                return EvaluateBll.getComDbListByQueryParamWithNoTotal(
                        GSONUtils.objToJson(map), querySAC, 1, 200);
            } catch (AppException e) {
                // The exception is kept and null returned, so onPostExecute only closes the
                // dialog.
                mException = e;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            // The dialog is closed before any other check, so a null or failed reply still removes
            // it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(vo == null){
                return;
            }

            if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                return;
            }
            String dataResp = vo.getData();

            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<Map<String, String>> list = gson.fromJson(
                    dataResp,
                    new TypeToken<List<Map<String, String>>>() {}.getType());

            // Only a single-row reply updates the views; an empty list or several rows leave the
            // shown numbers as they were.
            if(list!=null && list.size() ==1){
                Map<String,String> map = list.get(0);

                //根据查询的类型，不同的TextView赋值
                if(QUERY_CODE_INOUT.equals(queryCode)){
                    // Missing or empty counts show as "0".
                    String in_hosiptal = map.get("in_hosiptal");
                    String out_hosiptal = map.get("out_hosiptal");
                    if(StringUtils.isEmpty(in_hosiptal)){
                        in_hosiptal = "0";
                    }

                    if(StringUtils.isEmpty(out_hosiptal)){
                        out_hosiptal = "0";
                    }

                    // is_today tells which pair of types the reply belongs to, and type 8 comes
                    // through the is_today 0 path.
                    if(1==is_today){
                        if(mType== 70){ //当日转入
                            tv_count.setText(in_hosiptal);
                        }

                        if(mType== 71){ //当日转出
                            tv_count.setText(out_hosiptal);
                        }

                    }else if (0==is_today){
                        if(mType==74){  //登记待转入数
                            tv_count.setText(in_hosiptal);
                        }

                        if(mType== 75){//登记待转出数
                            tv_count.setText(out_hosiptal);
                        }

                        // Type 8 adds the out count to the running total and shows both the
                        // sub-total and the sum; this task and the in-hospital task each add their
                        // own part, so the finished total does not depend on which returns first.
                        if(mType == 8) {
                            if(Utility.isNumeric(out_hosiptal)){
                                totalSubNum+= Integer.valueOf(out_hosiptal);
                            }
                            tv_total_out.setText(out_hosiptal);
                            tv_count.setText(totalSubNum + "");
                        }
                    }

                } else if(QUERY_CODE_WAIT_ENTER.equals(queryCode)){
                    // A missing or empty count shows as "0".
                    String djss = map.get("djss"); //待登记数
                    if(StringUtils.isEmpty(djss)){
                        djss = "0"; //待登记数
                    }
                    tv_count.setText(djss);

                }else if (QUERY_CODE_TOTAL_REG.equals(queryCode)){
                    // Types 73 and 76 share this query and read different keys from the same row.
                    if(mType== 73){ //当日登记人员
                        String djkdj = map.get("djkdj");

                        if(StringUtils.isEmpty(djkdj)){
                            djkdj = "0";
                        }
                        tv_count.setText(djkdj);
                    }

                    if(mType== 76){ //累计进港登记
                        String ljjkdj = map.get("ljjkdj"); //累计境外登记
                        if(StringUtils.isEmpty(ljjkdj)){
                            ljjkdj = "0"; //累计境外登记
                        }
                        tv_count.setText(ljjkdj);
                    }

                }else if(QUERY_CODE_TOTAL_INHOSPITAL.equals(queryCode)){
                    // Serves types 77 and 8: both write the number to tv_count and
                    // tv_total_inhospital, and it is added to totalSubNum whatever the type.
                    String in_hosiptal = map.get("in_hosiptal");

                    if(StringUtils.isEmpty(in_hosiptal)){
                        in_hosiptal = "0";
                    }

                    tv_count.setText(in_hosiptal);
                    tv_total_inhospital.setText(in_hosiptal);

                    if(Utility.isNumeric(in_hosiptal)){
                        totalSubNum+= Integer.valueOf(in_hosiptal);
                    }

                    // For type 8 the headline set just above is overwritten in the same call by
                    // the sum. Example: if the out reply already made the total 6, an in-hospital
                    // 4 makes it 10.
                    if(mType==8) {
                        tv_count.setText(totalSubNum + "");
                    }
                }
            }
        }
    }
}
