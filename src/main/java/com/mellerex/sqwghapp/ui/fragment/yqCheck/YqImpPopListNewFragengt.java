/*
 * Shows a paged, pull-to-refresh list of key persons for one station, with the list kind chosen by
 * a type passed through newInstance. onViewCreated reads the arguments, wires the refresh and
 * load-more listeners and starts a refresh. Each listener calls getQuery, which fetches one page
 * on a background thread and hands the result to the UI thread, where page 1 replaces messageList
 * and later pages are appended. mCurrentPageNo is the shared page cursor: load-more raises it,
 * refresh resets it, and a failed later page rolls it back. Filters from setCondition are sent
 * with every request, and setting them triggers a fresh reload.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.YqPopListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyPopDetailActivity;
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
 * 疫情防控-重点人员列表
 * 各类重点人员按类型共用一个fragment
 */

public class YqImpPopListNewFragengt extends Fragment{


    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRcvTask;
    private YqPopListAdapter adapter;
    /**
     * Result of the latest request, written on the worker thread and read in the UI-thread
     * callback that follows it.
     */
    private HttpPageVo vo;
    /**人员列表数据*/
    private List<Map<String, String>> messageList = new ArrayList<>();
    /**
     * Page being requested; 1 means replace the list, and higher numbers append to it.
     */
    private int mCurrentPageNo = 1;
    /**
     * A page shorter than this marks the end of the data.
     */
    private static final int PAGE_SIZE = 10;
    //多条件
    private String condition_name;
    private String condition_status;
    private String condition_time1;
    private String condition_time2;


    /**
     * Bundle keys used by newInstance; only ARG_EVENT_ID is public.
     */
    private static final String ARG_DATA_TYPE = "type";
    private static final String ARG_DATA_COUNT = "count";
    private static final String ARG_DATA_CONTENT = "content";
    public static final String ARG_EVENT_ID = "eventId";

    /**
     * Station id, sent as station_id in each query.
     */
    private String mEventId;
    private int mType;//1 全部重点人员
    private String count;//汇总图标上的数量
    private String content;//图标上的标题

    private Context mContext;
    private View mTitleLineState;
    private TextView mTitleUserState;
    private TextView mTvContent;
    private TextView mTvCount;

    /**
     * 创建实例方法
     */
    public static YqImpPopListNewFragengt newInstance(String eventId , int type, String count, String content) {
        // Values go into the arguments Bundle rather than into fields, so they are restored if the
        // system recreates the fragment, and onViewCreated reads them back.
        YqImpPopListNewFragengt fragment = new YqImpPopListNewFragengt();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putInt(ARG_DATA_TYPE, type);
        args.putString(ARG_DATA_COUNT, count);
        args.putString(ARG_DATA_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up here, and initView and getQuery rely on them, so neither may run
        // before this.
        View root = inflater.inflate(R.layout.message_listview,container,false);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.smartLayout);
        mRcvTask = (RecyclerView) root.findViewById(R.id.rcv_task);
        mTitleLineState = root.findViewById(R.id.title_line_state);
        mTitleUserState = (TextView) root.findViewById(R.id.title_user_state);
        mTvContent = (TextView) root.findViewById(R.id.tv_content);
        mTvCount = (TextView) root.findViewById(R.id.tv_count);
        return  root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // Without arguments the fields keep their defaults: mType stays 0, so the state column is
        // hidden and the query path stays empty.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getInt(ARG_DATA_TYPE);
            count = getArguments().getString(ARG_DATA_COUNT);
            content = getArguments().getString(ARG_DATA_CONTENT);
        }
        // initView must come after the arguments are read, since the adapter and the column
        // visibility depend on mType. It must also come before autoRefresh, which fires the
        // refresh listener that initView registers.
        initView();
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.autoRefresh();

        mTvContent.setText(content);
        mTvCount.setText(count);
    }


    /** * 外部刷新数据 条件筛选 */
    public void onRefresh (){
        // The list is emptied at once so stale rows are not shown while the reload runs. The null
        // checks let this be called before the view exists; in that case the autoRefresh in
        // onViewCreated does the first load with the stored filters.
        messageList.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        if(refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }

    /*** 初始化视图*/
    private void initView(){
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull always restarts at page 1, which makes the success path clear
                // messageList.
                mCurrentPageNo = 1;
                getQuery(mCurrentPageNo);
            }
        });

        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request and is rolled back on failure,
                // so a failed load-more retries that page on the next try.
                mCurrentPageNo++;
                getQuery(mCurrentPageNo);
            }
        });
        // The adapter is given messageList, and getQuery changes that same list in place before
        // notifying, so the list object must not be replaced.
        adapter = new YqPopListAdapter(mType,messageList);
        mRcvTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvTask.setAdapter(adapter);
        //列表监听
        adapter.setListener(new YqPopListAdapter.MyReportAdapterClickLinstner() {
            @Override
            public void onClickTask(View view, int position, Map<String, String> messageMap) {
                Intent intent=new Intent(mContext, YqKeyPopDetailActivity.class);
                // The detail screen is keyed by the row's identity_num value; a row without that
                // key passes null.
                intent.putExtra("identityNum", messageMap.get("identity_num"));
                intent.putExtra("type", "2");//查看详情
                mContext.startActivity(intent);
            }

            @Override
            public void onDeleteTask(View view, int position, Map<String, String> taskInfoBean) {

            }
        });

        //只有全部人员的时候 显示状态
        if (mType!=1){
            mTitleLineState.setVisibility(View.GONE);
            mTitleUserState.setVisibility(View.GONE);
        }


    }



    /**
     * 查询重点人员列表 在线程中查询网络信息
     */
    protected void getQuery(int pageNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fragment may have been detached by the time the thread runs, and then
                    // nothing is sent.
                    if (getActivity() == null) {
                        return;
                    }
                    // 从上下文中获取用户信息
                    paramMap.put("userId", ((AppContext) getActivity().getApplicationContext())
                            .getLoginInfo().getId());
                    // station_id and the four filters are serialized to JSON as the query body.
                    Map<String,String> map=new HashMap<>();
                    map.put("station_id",mEventId);//社区或街道id
                    // The filters set through setCondition, under the keys getCondition uses; unset ones are left out.
                    map.put("name", condition_name);
                    map.put("status", condition_status);
                    map.put("time1", condition_time1);
                    map.put("time2", condition_time2);
                    String URL="";
                    // The type picks the server path; types other than 1, 2 and 3 leave it empty.
                    if (1 == mType){//全部重点人员
                        URL = "qryAllkeypoplist";
                    }else if (2 ==mType){
                        URL = "qryInHouPeo";
                    }else if (3 ==mType){
                        URL = "qryOuthosipeo";
                    }

                    final String json = GSONUtils.objToJson(map);

                    String finalUrlWithParam = URL;
                    // This is a blocking network call, hence the worker thread. pageNo is the
                    // value captured when getQuery was called, not the live cursor.
                    vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(json, finalUrlWithParam, pageNo, PAGE_SIZE);
                } catch (AppException e) {
                    // On failure both refresh and load-more are finished with false so the
                    // spinners stop. The result is dropped if the fragment was detached.
                    if (getActivity() == null) {
                        e.printStackTrace();
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rolls back only the page this request raised. If load-more moved the
                            // cursor to 3 and failed, it returns to 2; if a refresh has since
                            // reset it to 1, it is left alone.
                            if (pageNo > 1 && mCurrentPageNo == pageNo) {
                                mCurrentPageNo = pageNo - 1;
                            }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            ToastUtils.showToast(getContext(),"获取数据异常!");
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Checked again after the network call, since the fragment may have detached while
                // the call ran.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {//返回成功0
                            // Both finish calls are made because the same callback serves refresh
                            // and load-more.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            Log.d("TaskList", vo.getData());

                            final GsonBuilder gsonb = new GsonBuilder();
                            gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                            final Gson gson = gsonb.create();

                            // The data string is parsed as a list of string maps, one per person.
                            final List<Map<String, String>> dataResp = gson.fromJson(vo.getData(),
                                    new TypeToken<List<Map<String, String>>>() {
                                    }.getType());
                            YqImpPopListNewFragengt.this.dataResp =dataResp;

                            //首次加进来 清空原数据
                            if(mCurrentPageNo == 1){
                                messageList.clear();
                            }
                            if (dataResp != null) {
                                messageList.addAll(dataResp);
                                mRcvTask.getAdapter().notifyDataSetChanged();
                                //根据数据数量 设置刷新状态
                                if(dataResp.size() == 10){
                                    refreshLayout.setEnableLoadMore(true);
                                }
                                // With PAGE_SIZE 10, a full page of 10 rows turns load-more on and
                                // leaves more data possible. A page of 7 rows marks the end, so
                                // load-more stops.
                                refreshLayout.setNoMoreData(dataResp.size() < PAGE_SIZE);
                            }
                        } else {
                            // Same rollback as the failure path, for a reply that arrived but did
                            // not report success.
                            if (pageNo > 1 && mCurrentPageNo == pageNo) {
                                mCurrentPageNo = pageNo - 1;
                            }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            ToastUtils.showToast(getContext(),"暂无数据");
                        }
                    }
                });

            }
        }).start();
    }

    List<Map<String, String>> dataResp = new ArrayList<>();
    Map<String, String> paramMap = new HashMap<String, String>();

    /**
     * Serializes the current filters under the same keys that setCondition reads, so its output
     * can be passed back to setCondition.
     */
    public String getCondition() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", condition_name);
        map.put("status", condition_status);
        map.put("time1", condition_time1);
        map.put("time2", condition_time2);
        return GSONUtils.objToJson(map);
    }


    public void setCondition(String json) {
        // Keys absent from json leave the matching filter null. onRefresh then reloads from page 1
        // with the new filters.
        Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(json,
                new TypeToken<Map<String, String>>() {
                }.getType());
        this.condition_name = map.get("name");
        this.condition_status = map.get("status");
        this.condition_time1 = map.get("time1");
        this.condition_time2 = map.get("time2");
        onRefresh();
    }


}
