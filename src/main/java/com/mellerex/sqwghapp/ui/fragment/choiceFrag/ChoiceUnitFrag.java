/*
 * Shows a paged list of enterprise units fetched by grid code, optional name and optional unit
 * type, ten rows a page. Every load runs getQuery on a new thread inside loadLvQueryData, which
 * posts a Message to mlvQueryHandler on the main thread. The handler replaces or extends
 * enterpriseList and then refreshes the adapter. The list view's tag carries the load state that
 * gates paging: 1 ready for more, 2 loading, 3 all loaded, 4 empty. The first load starts in
 * onActivityCreated, pull-to-refresh reloads page one, scrolling to the footer fetches the next
 * page, and getUnit returns the first checked row.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EnterpriseListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Enterprise;
import com.mellerex.sqwghapp.entity.vo.EnterpriseVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceUnitFrag extends ListFragment {
    
    /**
     * Result codes from the detail screen that, together with RESULT_OK, trigger a reload in
     * onActivityResult.
     */
    private static final int RESULT_BACK = -2;
    private static final int DELETE_OK = -3;//删除成功
    private String screening = "";
    private String condition = "";
 // 单位查询条件
    private String condition_grid, condition_name, condition_enterprise_type;
    
    private Context mContext = null;
    private List<EnterpriseVo> enterpriseList = new ArrayList<EnterpriseVo>();
    private Handler mlvQueryHandler;
    private PullToRefreshListView mQuerylistview=null;
    private BaseAdapter mBaseAdapter = null;
    private String curTag = null;
    /**
     * mCurrentPageno and mtotalPageCount are written from the server's response in getQuery and
     * read by load-more to decide whether another page exists; mMessage holds the last error or
     * notice that a failed load shows.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    private int mtotalPageCount = 0;
    private Object mMessage = null;
    private int mTotalCount = 0;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private Thread thread;
    private HttpPageVo vo;
    
    /**
     * The three conditions are stored under their field names; an empty grid code is later
     * replaced in getQuery.
     */
    public static ChoiceUnitFrag newInstance(String condition1, String condition2, String condition3) {
        ChoiceUnitFrag fragment = new ChoiceUnitFrag();
        Bundle args = new Bundle();
        args.putSerializable("condition_grid", condition1);
        args.putSerializable("condition_name", condition2);
        args.putSerializable("condition_enterprise_type", condition3);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            condition_grid  = getArguments().getString("condition_grid");
            condition_name  = getArguments().getString("condition_name");
            condition_enterprise_type    = getArguments().getString("condition_enterprise_type");
        }
        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mQuerylistview = (PullToRefreshListView)inflater.inflate(R.layout.activity_listview, container, false);
        //加载页脚索引
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView)mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar)mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        return mQuerylistview;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);      
        //设置数据
        EnterpriseListViewAdapter adapters = new EnterpriseListViewAdapter(mContext,R.layout.com_list_enterprise,enterpriseList,true);
        //设置滑动删除样式      列表只能显示展开一个
        adapters.setMode(Attributes.Mode.Single);
        mBaseAdapter = adapters;
        mQuerylistview.setAdapter(adapters);
        /** 加载下拉列表条目  data*/
        loadpullList();
        
    }
    /**
     * 加载下拉列表条目  data
     */
    private void loadpullList() {
        /**
         * 设置单击事件
         */
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and the footer carry no data row and are ignored. A row is identified
                // by the EnterpriseVo on its view's tag, and a view without one is skipped.
                if(position == 0 || view == mlvQuery_footer) return;
                EnterpriseVo vo = (EnterpriseVo)view.getTag();
                if(vo == null) return;
                Intent intent = new Intent(getActivity(),EnterpriseDetailInfoActivity.class);
                intent.putExtra("enterpriseId", vo.getId());
                // Whatever the detail screen returns comes back through onActivityResult.
                startActivityForResult(intent,0);
            }
            
        }); 
        /**
         * 刷新加载动作
         */
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // 数据为空--不用继续下面代码了
                if(enterpriseList.size() == 0) return;
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                // Any exception from the position lookup is treated as not being at the end.
                try {
                    if(view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                }catch (Exception e) {
                    scrollEnd = false;
                }
                // Only tag 1 starts a load. Setting the tag to 2 first means further scroll events
                // during the request start no second load. For example, tag 3 after a short page
                // keeps the footer at load_full and fetches nothing.
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());                      
                if(scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,3); 
                }
            }    
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
          //刷新事件 
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page one with action 2, which clears the list before
                // adding the results.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        
        //Handler 执行
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // msg.what is the row count of the returned page, or -1 after a failure, so any
                // value from 0 up is a success.
                if(msg.what >= 0) {
                    List<EnterpriseVo> list = (List<EnterpriseVo>)msg.obj;
                    List<EnterpriseVo> newList = new ArrayList<EnterpriseVo>();
                    switch (msg.arg1) {
                    case 1://第一次加载
                    case 2://下拉刷新
                        if(enterpriseList != null){
                            enterpriseList.clear();
                        }else{
                            enterpriseList = new ArrayList<EnterpriseVo>();
                        }
                        enterpriseList.addAll(list);
                        break;
                    case 3://点击底部更多
                        if(enterpriseList.size()>0){
                            for(EnterpriseVo temp : list){
                                boolean is = false;
                                for(EnterpriseVo temp2 : enterpriseList){
                                    // Load-more drops rows whose id is already in the list, so a
                                    // page that overlaps earlier results adds no duplicates. The
                                    // ids are compared by value. Only newly added rows go into
                                    // newList.
                                    if(TextUtils.equals(temp.getId(), temp2.getId())){
                                        is = true;
                                        break;
                                    }
                                }
                                if(!is){
                                    enterpriseList.add(temp);
                                    newList.add(temp);
                                }
                            }
                        }else{
                            enterpriseList.addAll(list);
                        }
                        
                        break;
                    }
                    // One past the number of rows now held; for example, 20 rows give 21.
                    mCurrentRecord = enterpriseList.size()+1;
                    // A page shorter than the page size of 10 means no more pages, so the tag
                    // becomes 3; exactly 10 leaves tag 1 so scrolling can load more. For example,
                    // load-more past the last page gets what 1 with an empty list and ends at tag
                    // 3.
                    if(msg.what < 10) {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    }else if(msg.what == 10) {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }                  
                }
                else if(msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);               
                    if(msg.obj == null){
                        ToastUtils.showToast(mContext, "加载出错");
                    }else if(msg.obj instanceof AppException){
                        AppException exception = (AppException)msg.obj;
                        exception.makeToast(mContext);
                    }else{
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }               
                // This check runs after both branches, so an empty list ends at tag 4 with
                // load_empty even after a successful load, for example a first page of 0 rows.
                if(enterpriseList.size()==0){
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }  
                mlvQuery_foot_progress.setVisibility(View.GONE);  
                // Only pull-to-refresh (arg1 2) closes the refresh header and returns to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }
    /**
     * 获取选中的单位
     */
    public EnterpriseVo getUnit() {
        // Returns the first row marked checked, or null when none is or the list is empty; any
        // later checked rows are not considered.
        for(EnterpriseVo temp : enterpriseList){
            if(temp.isCheck()){
                return temp;
            }
        }
        return null;
    }
    /**
     * Runs the query on a new background thread and reports through the handler. The action code
     * goes back as msg.arg1: 1 is the first load, 2 is pull-to-refresh and 3 is load-more.
     * msg.what carries the page size, or -1 on failure. The message is dropped unless the fragment
     * still has its view when the thread finishes.
     */
    public void loadLvQueryData(final String catalog,final int pageIndex,final Handler handler,final int action) {
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // The lock lets only one query run at a time, so page fields set by one response
                // do not interleave with another thread's; a second load waits here until the
                // first has sent its message.
                synchronized (ChoiceUnitFrag.this) {
                // Actions 1 and 2 reset the page counters and fetch page one. getQuery returns
                // null on a failed response or an AppException; list.size() then throws, and the
                // catch reports what -1 with the message getQuery stored.
                if(action == 1 || action == 2){
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<Enterprise> list =  getQuery(mCurrentPageno);
                        // 处理list
                        msg.what = list.size();
                        msg.obj = list;
                    }catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }                 
                }
                if(action == 3){
                    try {
                        // Load-more asks for the page after the current one only while that page
                        // is below the server's total. For example, page 2 of 3 requests page 3,
                        // while at page 3 of 3 it posts what 1 with an empty list, which the
                        // handler shows as fully loaded.
                        if(mCurrentPageno < mtotalPageCount){
                            List<Enterprise> list =  getQuery(mCurrentPageno + 1); 
                            // 处理list
                            msg.what = list.size();
                            msg.obj = list;
                        }else{
                            msg.what = 1;//没有更多数据
                            msg.obj = new ArrayList<EnterpriseVo>();//没有更多数据
                        }
                    }catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }                 
                }
                // If the view was destroyed while the query ran, the result is dropped and the
                // handler is not called.
                if (getView() != null) {
                    msg.arg1 = action;// 告知handler当前action
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }   
    
    protected List<Enterprise> getQuery(int pageNo){
        try {
            List<Enterprise> list = new ArrayList<Enterprise>();
            // An empty grid code is replaced by the app's organization grid code and kept in the
            // field, so later pages use the same code.
            if(StringUtils.isEmpty(condition_grid)){
                condition_grid = ((AppContext)this.getActivity().getApplication()).getOrgGridCode();
            }
            Map mapObj = new HashMap();
            mapObj.put("gridCode", condition_grid);
            if(!StringUtils.isEmpty(condition_name)){
                mapObj.put("uname", condition_name);
            }
            if(!StringUtils.isEmpty(condition_enterprise_type)){
                mapObj.put("unitType", condition_enterprise_type);
            }
            String condition = GSONUtils.objToJson(mapObj);
            // The page size of 10 here matches the handler's test of msg.what against 10.
            vo = EvaluateBll.getComDbListByQueryParam(condition, "baseUnitList",pageNo,10);
            if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
                // The server's current page replaces the local page number, so
                // paging follows what the server reports.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                // Dates in the returned rows are parsed with this pattern.
                Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                list = gson.fromJson(vo.getData(), new TypeToken<List<EnterpriseVo>>() {}.getType());
                // An empty successful page still returns an empty list, which the handler shows as
                // load_empty; mMessage only gets a notice text.
                if(list.size()==0){
                    mMessage = "查询不到数据";
                    list = new ArrayList<Enterprise>();
                }
            }else{
                // On a non-success code, the server's description becomes mMessage and null is
                // returned, which loadLvQueryData reports as a failure.
                mMessage = vo.getResponseDesc();
                list = null;
            }
            return list;
        }catch (AppException e) {
            // The exception itself is kept so that the handler can show it with makeToast.
            mMessage = e;
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //删除成功或者返回
        if(resultCode == DELETE_OK || resultCode == RESULT_BACK || resultCode == Activity.RESULT_OK){
            this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
        }
    }
    /**
     * Reload entry point for callers outside the fragment, the same as a first load.
     */
    public void onReflash(){
        this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }
    //回收内存
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping queued messages stops a result from reaching the handler after the view is
        // gone; the getView check in loadLvQueryData covers threads still running.
        mlvQueryHandler.removeCallbacksAndMessages(null);
    }
    
}
