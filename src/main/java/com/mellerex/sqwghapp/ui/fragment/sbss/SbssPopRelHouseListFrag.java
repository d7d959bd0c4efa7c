/*
 * Shows the house sets and house buildings linked to one person, lets the user add a new link, and
 * reloads the list after a change. onActivityCreated builds the adapter over messageList and wires
 * the click, scroll and pull-to-refresh listeners. loadLvQueryData then loads rows on a worker
 * thread, either from two server queries or, for an offline login, from local DAOs. It posts them
 * to a main-thread Handler that replaces or extends messageList. Adding a link goes through
 * SbssChooseActivity: its result is either sent to the server or, offline, written locally with a
 * pending sync record, and the list is reloaded. The list view's tag holds the paging state: 1
 * ready, 2 loading, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssPopRelHouseAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.vo.SbssPopRelHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 人口关联房屋列表
 */
public class SbssPopRelHouseListFrag extends Fragment implements View.OnClickListener {
	
    /**
     * Bundle keys read back in onCreate; the remove flag is stored under the literal key
     * "is_remove_flag" instead of a constant.
     */
    public static final String ARG_POP_ID = "popId";
    public static final String ARG_DATA_WHERE = "where";
                            
    private Context mContext = null;		        //上下文
    private String mType;
    private String mPopId;                          //人口ID
    
    /**
     * Passed to the adapter at construction; every load changes this same instance in place
     * (clear, addAll, add) and then calls notifyDataSetChanged.
     */
    private List<SbssPopRelHouseListVo> messageList = new ArrayList<SbssPopRelHouseListVo>(); // 列表数据
    private PullToRefreshListView mQuerylistview = null; // 查询列表
    private BaseAdapter mBaseAdapter = null;              // 列表数据适配图
    /**
     * Created in loadpullList; worker threads post results here with what set to the row count (or
     * -1 on failure) and arg1 set to the load action.
     */
    private Handler mlvQueryHandler = null; // 查询结果处理
    private String curTag = null; // 查询条件
    private TextView mlvQuery_foot_more = null; // 列表底部视图中的更多内容提示
    private ProgressBar mlvQuery_foot_progress = null; // 列表底部视图中的进度条
    private View mlvQuery_footer = null; // 修饰列表的底部视图
    /**
     * Reset to 1 by a first load or refresh and overwritten with the server-reported page in
     * getQuery. A next-page load (action 3) requests mCurrentPageno + 1.
     */
    private int mCurrentPageno = 1; // 初始化当前页码
	private TextView mlvQuery_head_totalcount = null; // 列表顶部视图中的总条目数
	/**
	 * Written on the worker thread by getQuery, getQueryByLocal and getTotal, and read by the
	 * handler to build the "共有：N条" header.
	 */
	private int mTotalCount = 0; // 列表总条目数
    private Button mSearch_btn;// 添加房屋套
    private Button mSearch_house_build_btn;// 添加门牌栋
    private SharedPreferences mPreferences;
    /**
     * Compared with AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE to choose between server calls and
     * local DAO access, both when loading and when adding links.
     */
    private String mLogin_type; // 系统登录类型：在线 离线

    public final static int RESULT_SUCCESS = 2;// 成功
    
    /**
     * When equal to "eventDetail", onCreateView hides the add buttons.
     */
    private String mWhere;

    /**
     * Filled by setCondition and read back by getCondition and getTotal; the list queries in
     * getQuery do not send these values.
     */
    private String condition_roadName;
    private String condition_doorplate;
    private String condition_room;
    private String condition_gridCode;
    /**
     * These three fields are set from the chooser's result intent in onActivityResult just before
     * addHousePopu or addHouseBuildPopu reads them. For a building link, house_id holds the
     * building id.
     */
    private String house_id;
    private String live_status;
    private String live_relation;
    
    /**
     * 新增按钮容器
     */
    private LinearLayout sbss_add_lin;
    /**
     * 是否登录城中村
     */
    private String mIs_czc;
    
    
    /**
     * Read from the login info in onCreate. It is sent as the acting user in add requests, stored
     * as creator and updater on sync records, and handed to the adapter.
     */
    private String userId;
    
    private HttpPageVo vo;
    
    private String bType = "";
    
    /**
     * 为true时隐藏新增按钮
     */
    private boolean is_remove_flag = false;
    
    /**
     * Stores no where value, so mWhere stays null and only is_remove_flag or the city-village
     * setting can hide the add buttons.
     */
    public static SbssPopRelHouseListFrag newInstance(String popId, boolean is_remove_flag) {
        SbssPopRelHouseListFrag fragment = new SbssPopRelHouseListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_POP_ID, popId);
        args.putBoolean("is_remove_flag", is_remove_flag);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Same as the two-argument factory but also stores where; passing "eventDetail" hides the add
     * buttons.
     */
    public static SbssPopRelHouseListFrag newInstance(String popId,
            boolean is_remove_flag, String where) {
        SbssPopRelHouseListFrag fragment = new SbssPopRelHouseListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_POP_ID, popId);
        args.putString(ARG_DATA_WHERE, where);
        args.putBoolean("is_remove_flag", is_remove_flag);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mPopId and mWhere stay null and is_remove_flag keeps its false
        // default.
        if (getArguments() != null) {
            mPopId = getArguments().getString(ARG_POP_ID);
            mWhere = getArguments().getString(ARG_DATA_WHERE);
            is_remove_flag = getArguments().getBoolean("is_remove_flag", false);
        }
        mContext = getActivity();
        // 获取系统登录类型：在线 离线
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to "" when unset. The loaders treat that as online, because only an exact match
        // with the offline constant selects local data.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        // When equal to AppConfig.CURRENT_APP_TYPE_CZC, the add buttons are hidden and getQuery
        // calls the "_czc" variants of both query methods.
        mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
        
        // Casts the application to AppContext and reads the logged-in user's id, so a login must
        // exist when the fragment is created.
        userId = ((AppContext)getActivity().getApplication()).getLoginInfo().getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 定义当前视图
        View mCurrentView = inflater.inflate(R.layout.frag_sbss_build_listview,
                container, false);
        // 初始化操作
        mQuerylistview = (PullToRefreshListView) mCurrentView
                .findViewById(R.id.sbss_listView); // 初始化查询列表
        // listview脚
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        // The footer starts with both its text and its progress bar hidden; the scroll listener
        // and the handler change them during loads.
        mlvQuery_foot_more.setVisibility(View.GONE);
        mlvQuery_foot_progress.setVisibility(View.GONE);
        // listview头
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        // Added as a header row, it shifts data rows to later adapter positions, which onItemClick
        // compensates for.
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        
        // 添加房屋套按钮
        mSearch_btn = (Button) mCurrentView.findViewById(R.id.sbss_add);
        // 新增按钮容器
        sbss_add_lin = (LinearLayout)mCurrentView.findViewById(R.id.sbss_add_lin);
        // Both buttons use this fragment as their click listener; onClick tells them apart by view
        // id.
        mSearch_btn.setText("添加房屋套");
        mSearch_btn.setOnClickListener(this);
        
        mSearch_house_build_btn = (Button) mCurrentView.findViewById(R.id.sbss_add2);
        mSearch_house_build_btn.setText("添加门牌栋");
        mSearch_house_build_btn.setOnClickListener(this);
        mSearch_house_build_btn.setVisibility(View.VISIBLE);
        
        // Hides the whole button container, not a single button, when the caller asked for a
        // read-only list or the screen is an event detail.
        if(is_remove_flag || "eventDetail".equals(mWhere)){
            sbss_add_lin.setVisibility(View.GONE);
        }
        
        //如果需要配置城中村环境
        if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
          //城中村环境下隐藏新增按钮
            sbss_add_lin.setVisibility(View.GONE);
        }
        
        return mCurrentView;
    }

    /**
     * 该函数在onCreateView后执行，用来加载数据
     * 
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the list view and header already exist when the adapter and
        // listeners are installed.
        super.onActivityCreated(savedInstanceState);
        // 初始化查询列表
        handelQueryListView(mQuerylistview, curTag,
                R.layout.com_list_sbss_pop_rel_house, SbssPopRelHouseListVo.class);
    }

    /**
     * 查询列表函数:包含下拉
     * 
     * @param lv
     * @param tag
     * @param resId
     * @param voCls
     */
    private void handelQueryListView(PullToRefreshListView lv, String tag,
            int resId, Class<SbssPopRelHouseListVo> voCls) {
        // resId is the row layout com_list_sbss_pop_rel_house; the adapter also receives userId.
        mBaseAdapter = new SbssPopRelHouseAdapter(
                mContext, resId, messageList, userId);
        
        mQuerylistview.setAdapter(mBaseAdapter);
        // The adapter is set first because loadpullList starts the first load, and the handler
        // then calls notifyDataSetChanged on mBaseAdapter.
        loadpullList();
    }

    /**
     * 装载列表数据，包括：下拉刷新
     */
    private void loadpullList() {
        // 设置点击列表某一行事件，抽取该行的编号，跳转到详情信息界面
        mQuerylistview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                    	
                    	// Positions 0 and 1 are rows ahead of the data, one of them the count
                    	// header from onCreateView. Data row i therefore sits at position i + 2;
                    	// for example, a tap at position 2 opens messageList.get(0).
                    	if (position != 0 && position != 1 && view != mlvQuery_footer) {
                    		
                    		SbssPopRelHouseListVo v = messageList.get(position-2);
                    		if(v == null){
                    			return;
                    		}
                    		// A house id takes priority and opens the house detail; a building id
                    		// is used only when the house id is empty, and a row with neither does
                    		// nothing. Both screens start with request code 0, which
                    		// onActivityResult answers by reloading when the result is
                    		// SbssChooseActivity.RESULT_SUCCESS.
                    		if(!StringUtils.isEmpty(v.getHouse_id())){
                    			Intent intent = new Intent(getActivity(), SbssHouseDetailActivity.class);
                    			intent.putExtra("houseId", v.getHouse_id());
                    			intent.putExtra("address", v.getAddress());
                    			startActivityForResult(intent,0);
                    		}else if(!StringUtils.isEmpty(v.getHousebuild_id())){
                    			Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                    			intent.putExtra("houseId", v.getHousebuild_id());
                    			intent.putExtra("address", v.getAddress());
                    			startActivityForResult(intent,0);
                    		}
                        } 
                    }
        });

        // 如果列表滑动到底部，则继续加载下一页面显示
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
        	
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	
                // Forwards the event first, so the pull-to-refresh widget keeps tracking scroll
                // state even when the code below returns early.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // With no rows loaded, the bottom-of-list check and the next-page request are
                // skipped.
                if (messageList.size() == 0)
                    return;
                // 判断是否是底部
                boolean loadMore = false;
                // Any exception from the footer position lookup is swallowed and leaves loadMore
                // false, so no page is requested.
                try {
                    loadMore = view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition();
                } catch (Exception e) {
                	
                }

                // 如果是底部，且当前为下拉加载状态
                if (loadMore
                        && StringUtils.toInt(mQuerylistview.getTag()) == 1) {
                	
                    // Tag 2 marks a load in flight, so later scroll events at the bottom start no
                    // second request until the tag goes back to 1.
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // Action 3 asks for the page after mCurrentPageno; the handler merges the
                    // result into the list without duplicates.
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
        // 下拉刷新
        mQuerylistview
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Action 2 restarts at page 1; the handler replaces the list, ends the
                        // refresh animation and scrolls to the top.
                        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                    }
                });
        // The no-argument Handler binds to the current thread's Looper. loadpullList runs from
        // onActivityCreated on the main thread, so messages are handled there and may touch views.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	
                // On success, worker threads set what to the row count (or 1 for an empty next
                // page); on failure they set it to -1. Any value >= 0 means msg.obj is a row list.
                if (msg.what >= 0) {
                    List<SbssPopRelHouseListVo> lvData = (List<SbssPopRelHouseListVo>) msg.obj;
                    List<SbssPopRelHouseListVo> lvData2 = new ArrayList<SbssPopRelHouseListVo>();
                    
                    switch (msg.arg1) {
                    case 1: // 用新数据替换原始数据，并更新列表，在当前适配器中重新加载数据
                    // Actions 1 and 2 both discard the old rows and show only the new result.
                    case 2:
                        if (messageList != null)
                            messageList.clear();
                        else
                            messageList = new ArrayList<SbssPopRelHouseListVo>();
                        messageList.addAll(lvData);
                        break;
                    // A new row is kept only if no existing row has an equal id, and two null ids
                    // count as equal. Example: the list holds ids A, B, C and the page brings B,
                    // C, D; only D is appended, giving A, B, C, D.
                    case 3:// 下拉滑动底部自动加载显示,对查询结果列表数据去重后加入当前adapter
                    	
                        if(messageList.size() > 0){
                        	for (SbssPopRelHouseListVo m : lvData) {
                                boolean isRepeat = false;
                                for (SbssPopRelHouseListVo oldDTO : messageList) {
                                    if (m.getId() == null ? oldDTO.getId() == null : m.getId().equals(oldDTO.getId())) {
                                        isRepeat = true;
                                        break;
                                    }
                                }
                                if (!isRepeat){
                                	messageList.add(m);
                                	lvData2.add(m);
                                }
                            }
                        }else{
                        	// An empty list has nothing to compare against, so the page is added
                        	// whole.
                        	messageList.addAll(lvData);
                        }
                        
                        break;
                    }

                    mBaseAdapter.notifyDataSetChanged();
                    
                } else if (msg.what == -1) {
                	
                	// Tag 1 re-arms loading after a failure, so scrolling to the bottom again
                	// retries.
                	mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // msg.obj is mMessage, which stays null until getQuery stores an AppException.
                    // The three branches show a generic toast, the exception's own toast, or the
                    // object's text.
                    if(null == msg.obj){
                    	ToastUtils.showToast(mContext, "加载出错");
                    }else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                    	ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                    
                }

                // Runs after success and failure alike, so an empty list always ends with tag 4
                // and a hidden header, replacing the tag 1 just set on failure.
                if (messageList.size() == 0) {
                	
                	mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                    
                    // When the host is the building detail screen, it is given the row count (0
                    // here) and asked to redraw its summary view.
                    FragmentActivity _activity = getActivity();
                    if(_activity instanceof SbssHouseBuildingDetailActivity){
                    	((SbssHouseBuildingDetailActivity)_activity).setHouseCount(0);
                    	((SbssHouseBuildingDetailActivity)_activity).setSimpleBuildView();
                    }
                } else {
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    // The header shows mTotalCount from the loader, while the host activity
                    // receives messageList.size(). Online both equal the merged count; offline
                    // mTotalCount is the local link count.
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    FragmentActivity _activity = getActivity();
                    if(_activity instanceof SbssHouseBuildingDetailActivity){
                    	((SbssHouseBuildingDetailActivity)_activity).setHouseCount(messageList.size());
                    	((SbssHouseBuildingDetailActivity)_activity).setSimpleBuildView();
                    }
                }
                // Hidden after every outcome, including a next-page load started by the scroll
                // listener.
                mlvQuery_foot_progress.setVisibility(View.GONE);

                // Only pull-to-refresh (action 2) ends the widget's refresh state; the current
                // local time is appended to the refresh label.
                if (msg.arg1 == 2)// 刷新时,让列表返回最顶部
                {
                    mQuerylistview.onRefreshComplete(getString(
                            R.string.pull_to_refresh_update)
                            + new java.util.Date().toLocaleString()); // 更新下拉刷新标签
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // Must run after mlvQueryHandler is assigned, because the worker thread posts to the
        // handler passed in here.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1); // 刚加载页面,则获得第一条数据集
    }

    /**
     * 查询列表数据方法 function:
     * 
     * @param action 1：首次加载，2：下拉刷新，3：滑动到底部加载下一页
     */
    private void loadLvQueryData(final String tag, final int pageIndex,
            final Handler handler, final int action) {

        // Each call starts a new thread. Loads are never cancelled, only run one at a time by the
        // lock below.
        new Thread() {
            public void run() {
                // Gives this worker thread a Looper, which Android requires before a Handler can
                // be created on a thread.
                Looper.prepare();
                
                
                Message msg = new Message();
                // Locks on the fragment so that two loads, such as a refresh during a next-page
                // load, run one after the other. This keeps their writes to mCurrentPageno,
                // mTotalCount and mMessage from interleaving. The 500 ms sleep below also happens
                // inside this lock.
                synchronized (SbssPopRelHouseListFrag.this) {
                if (action == 1 || action == 2) {
                	
                    // Reset before querying, so first loads and refreshes always start from page
                    // 1.
                    mCurrentPageno = 1;
                    try {
                        List<SbssPopRelHouseListVo> lvData = new ArrayList<SbssPopRelHouseListVo>();
						// Only an exact match with the offline constant selects local data; an
						// empty login type uses the server.
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							lvData = getQueryByLocal();
						} else {
							lvData = getQuery(mCurrentPageno);
						}
                        // When getQuery hits an AppException it returns null, so this size call
                        // throws and the catch below posts -1 with the stored mMessage.
                        msg.what = lvData.size();
                        msg.obj = lvData;
                        
                    } catch (Exception e) {
                    	msg.what = -1;
                        msg.obj = mMessage;
                    }
                    
                }
                if (action == 3) {// 加载底部，下拉翻页工能
                    try {
                        List<SbssPopRelHouseListVo> lvData = new ArrayList<SbssPopRelHouseListVo>();
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							// Offline there is no paging: the full local list comes back again,
							// and the handler's id check drops every repeat.
							lvData = getQueryByLocal();
						} else {
							lvData = getQuery(mCurrentPageno + 1);
						}
                        msg.what = lvData.size();
                        msg.obj = lvData;
                        // An empty next page is posted as a success with an empty list, so the
                        // handler keeps the current rows and only hides the progress bar.
                        if (lvData == null || lvData.size() == 0) {
                        	msg.what = 1; // 当查询加载下一页无数据时,直接跳出该查询条件
                            msg.obj = new ArrayList<SbssPopRelHouseListVo>();
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	msg.what = -1;
                        msg.obj = mMessage;
                        
                    }
                }

                try {  
                         // Every load waits 500 ms before posting while still holding the lock, so
                         // back-to-back loads are delivered at least that far apart.
                         Thread.sleep(500);//延时500毫秒  
                     } catch (InterruptedException e) {  
                         e.printStackTrace();  
                     }  
                // 判断当前Fragment的视图是否仍在
                if(getView() != null){
                	// Posts only while the fragment still has a view. After onDestroyView the
                	// result is dropped, so the handler does not update views that are gone.
                	msg.arg1 = action;
                	handler.sendMessage(msg);
                }
                }
                
            }
        }.start();
    }
    
    /**
     * 获取当前查询页面
     * @param pageno
     * @return
     */
    @SuppressWarnings("unused")
    protected List<SbssPopRelHouseListVo> getQuery(
			final int pageno) {
    	
        // Sends one JSON body (popId, live_status "3" and the org grid code) to two queries, house
        // sets first and house buildings second, and concatenates their rows in that order.
        try {
        	List<SbssPopRelHouseListVo> returnData = new ArrayList<SbssPopRelHouseListVo>();
        	
            Map<String, Object> textMap = new HashMap<String, Object>();
                    textMap.put("popId", mPopId);
                    // 有效
                    textMap.put("live_status", "3");
            // The grid code comes from the application, not from condition_gridCode.
            String gridCode = ((AppContext) getActivity().getApplicationContext()).getOrgGridCode();
            textMap.put("gridCode", gridCode);
            String jsonStr = GSONUtils.objToJson(textMap);
            
            //城中村使用不同的方法名
            String methodName = "qryAddressByPopId";
            // In city-village mode, both queries switch to method names ending in "_czc".
            if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
                methodName = "qryAddressByPopId_czc";
            }
            
            //查询房屋套
            HttpPageVo vo = EvaluateBll.getComDbByQueryParam(
                    jsonStr, methodName);
            // 如果查询状态为可用
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // A non-SUCCESS reply skips this block silently and the building query still runs.
                // The page and total read here are overwritten by the second query and then by the
                // merged size.
                mCurrentPageno = vo.getCurrentPageNo(); // 实时刷新当前页数
                mTotalCount = vo.getTotalCount();
                // The date format lets Gson parse "yyyy-MM-dd HH:mm:ss" date strings in the
                // returned rows.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<SbssPopRelHouseListVo> lvData = gson.fromJson(vo.getData(), 
                        new TypeToken<List<SbssPopRelHouseListVo>>(){}.getType());
                
                if(lvData != null && lvData.size() > 0){
                	returnData.addAll(lvData);
                }
            }
            
            String methodName2 = "qryHousebuildAddressByPopId";
            if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
                methodName2 = "qryHousebuildAddressByPopId_czc";
            }
            //查询门牌栋
			HttpPageVo vo2 = EvaluateBll.getComDbByQueryParam(
					jsonStr,
                    methodName2);
			// Same handling as the house query; its rows are appended after the house rows.
			if (vo2.getResponseCode() == HttpBasicVo.SUCCESS) {
                mCurrentPageno = vo2.getCurrentPageNo(); // 实时刷新当前页数
                mTotalCount = vo2.getTotalCount();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<SbssPopRelHouseListVo> lvData = gson.fromJson(vo2.getData(), 
                        new TypeToken<List<SbssPopRelHouseListVo>>(){}.getType());
                
                if(lvData != null && lvData.size() > 0){
                	returnData.addAll(lvData);
                }
            }
            
            // The total is the merged row count: for example, 3 house rows plus 2 building rows
            // give mTotalCount = 5 and a "共有：5条" header.
            mTotalCount = returnData.size();
            
            return returnData;
        } catch (AppException e) {
        	
            // An AppException from either request ends the whole query. The error is stored for
            // the handler's toast and null is returned.
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }
    
    private Object mMessage = null;// 获得页面数据过程中,所遇到的错误对象
    
	/**
	 * 离线模式获取数据
	 */
    protected List<SbssPopRelHouseListVo> getQueryByLocal() {
        // Offline, all local house links for mPopId are read in one call; unlike the online query,
        // no live_status filter is applied.
        Map<String, String> params = new HashMap<String, String>();
        //自定义查询
         params.put("population_id", mPopId);

        // 查询人口关联的房屋
        List<SbssPopHouseForm> listForm = SbssHousePopuDao.getInstance()
                .getSbssHousePopulationList(params);
        // Counts link rows before any house or building lookup, so a link whose house record is
        // missing still counts.
        mTotalCount = listForm.size();
        // This runs on the worker thread, so the header text is posted to the main thread; the
        // handler later sets the same header text with mTotalCount there too.
        final String total = "共有：" + mTotalCount + "条";
        mlvQuery_head_totalcount.post(new Runnable() {
            @Override
            public void run() {
                mlvQuery_head_totalcount.setText(total);
            }
        });
        List<SbssPopRelHouseListVo> list = new ArrayList<SbssPopRelHouseListVo>();
        
        // 提取数据
        for (SbssPopHouseForm dto : listForm) {
        	// Each link row becomes one list row, with house and building fields filled from
        	// separate local tables.
        	SbssPopRelHouseListVo vo = new SbssPopRelHouseListVo();
        	vo.setId(dto.getId());
        	vo.setLive_status(dto.getLive_status());
        	vo.setLive_relation(dto.getLive_relation());
        	vo.setPopulation_id(dto.getPopulation_id());
        	//如果关联房屋套
            if (!StringUtils.isEmpty(dto.getHouse_id())) {
            	vo.setHouse_id(dto.getHouse_id());
                // A missing house record leaves only the link's own fields (id, status, relation,
                // person) and house_id on the row.
                SbssHouseForm houseForm = SbssHouseDao.getInstance().getSbssHouseByID(dto.getHouse_id());
                if(houseForm != null){
                	vo.setAddress(houseForm.getAddress());
                	vo.setCheck_time(DateUtils.convertDatetoString(houseForm.getUpdateTime()));
                	vo.setRoom_no(houseForm.getRoom_no());
                	vo.setRoad_name(houseForm.getRoad_name());
                	vo.setDoorplate_number(houseForm.getDoorplate_number());
                	vo.setAddress_status(houseForm.getAddress_status());
                }
            }
            //如果关联门牌栋
            if (!StringUtils.isEmpty(dto.getHousebuild_id())) {
            	// If a link has both ids, the building's check time, road name and doorplate, and
            	// its doorplate's address, overwrite the house values set above.
            	vo.setHousebuild_id(dto.getHousebuild_id());
            	SbssHousebuildForm houseForm = SbssHouseBuildDao.getInstance().getSbssHouseByID(dto.getHousebuild_id());
                if(houseForm != null){
                	vo.setCheck_time(DateUtils.convertDatetoString(houseForm.getUpdateTime()));
                	vo.setRoad_name(houseForm.getRoad_name());
                	vo.setDoorplate_number(houseForm.getDoorplate_number());
                	// The building row's address and address status come from its doorplate
                	// record, not from the building record.
                	SbssDoorplateForm doorForm = SbssDoorplateDao.getInstance().getSbssDoorplateByID(houseForm.getDoorplate_id());
                	if(doorForm != null){
                		vo.setAddress(doorForm.getAddress());
                		vo.setAddress_status(doorForm.getAddress_status());
                	}
                }
            }
            
            list.add(vo);
        }

        return list;
    }
    
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    	// Compared with SbssChooseActivity's result code; any other result code, including a
    	// cancel, does nothing.
    	if(SbssChooseActivity.RESULT_SUCCESS == resultCode){
    		// 1000 is the request code of the "添加房屋套" button and 1001 that of "添加门牌栋"; both read
    		// the same three extras from the chooser.
    		if(1000 == requestCode){
    			house_id = data.getStringExtra("house_id");
    			live_status = data.getStringExtra("live_status");
    			live_relation = data.getStringExtra("live_relation");
    			addHousePopu();
    		}else if(1001 == requestCode){
    			house_id = data.getStringExtra("house_id");
    			live_status = data.getStringExtra("live_status");
    			live_relation = data.getStringExtra("live_relation");
    			addHouseBuildPopu();
    		}else{
    			// Other request codes, such as 0 from the detail screens opened on a row tap, only
    			// reload the list.
    			onReflash();
    		}
    	}
    }
    
    /**
     * 添加人房关联套
     */
    public void addHousePopu(){
    	
    	// Any login type other than offline, including an empty one, adds the link through the
    	// server.
    	if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
    		// working() stores the server reply in vo and reports the outcome with sendMessage.
    		// workSucessed() turns vo into a toast and reloads the list only on a SUCCESS reply.
    		new ProgressLoading(mContext, true){
    			private HttpBasicVo vo;
				@Override
				protected void working() {
					try {
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("house_id", house_id);
						// The user id is sent under three keys ("USER", "User" and "userId"), and
						// a new random UUID becomes the link id.
						paramMap.put("USER", userId);
						paramMap.put("User", userId);
						paramMap.put("population_id", mPopId);
						paramMap.put("live_status", live_status);
						paramMap.put("userId", userId);
						paramMap.put("id", UUIDUtil.getRandomUUID());
						paramMap.put("live_relation", live_relation);
						String paramStr = GSONUtils.objToJson(paramMap);
						vo = EvaluateBll.insertData(paramStr, "insSbssHousePopRelate");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}
				@Override
				protected void workSucessed() {
					super.workSucessed();
					if(vo == null){
						ToastUtils.showToast(mContext, "新增人房关联失败");
					}else{
						if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
							ToastUtils.showToast(mContext, "新增人房关联成功");
							onReflash();
						}else{
							ToastUtils.showToast(mContext, vo.getResponseDesc());
						}
					}
				}
    		}.show();
    	}
    	else{
    		// Offline, the link row is built locally with a fresh UUID from the uiwidget UUIDUtil.
    		SbssPopHouseForm form = new SbssPopHouseForm();
    		form.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
    		form.setHouse_id(house_id);
    		form.setPopulation_id(mPopId);
    		form.setLive_status(live_status);
    		form.setLive_relation(live_relation);
    		
    		/**
    		 * 新增还需要扩展信息：
    		 * 
    		 * 人最新网格
    		 * 人最新地址
    		 */
    		SbssPopulationForm pForm = SbssPopulationDao.getInstance().getSbssPopulationByID(mPopId);
    		// The person and the house must both exist locally for the coordinates and the
    		// person's grid and address to be updated; otherwise only the link row is written.
    		SbssHouseForm hForm = SbssHouseDao.getInstance().getSbssHouseByID(house_id);
    		
    		if(pForm != null && hForm != null){
    			try {
    				// House coordinates are strings: an empty one gives 0. A value that fails to
    				// parse is caught and logged, leaving it and any later coordinate unassigned.
    				form.setGz_x(StringUtils.isEmpty(hForm.getGz_x())?0:Double.parseDouble(hForm.getGz_x()));
    				form.setGz_y(StringUtils.isEmpty(hForm.getGz_y())?0:Double.parseDouble(hForm.getGz_y()));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			// The person's grid code and address are moved to those of the chosen house, and
    			// the person record is saved.
    			pForm.setGrid_code(hForm.getGrid_code());
    			pForm.setAddress(hForm.getAddress());
    			SbssPopulationDao.getInstance().updateSbssPopulation(pForm);
    		}
    		
    		// The link row is inserted after the person update, whether or not that update ran.
    		SbssHousePopuDao.getInstance().addSbssHousePopulation(form);
    		
    		//记录同步
    		Map<String, String> paramMap = new HashMap<String, String>();
    		// The same JSON the online branch would send is kept, together with the method name
    		// "insSbssHousePopRelate", in a pending sync record.
    		paramMap.put("house_id", house_id);
    		paramMap.put("USER", userId);
    		paramMap.put("User", userId);
    		paramMap.put("population_id", mPopId);
    		paramMap.put("live_status", live_status);
    		paramMap.put("userId", userId);
    		paramMap.put("id", UUIDUtil.getRandomUUID());
    		paramMap.put("live_relation", live_relation);
    		String paramStr = GSONUtils.objToJson(paramMap);
    		// The related id is the person id, and the record is tagged as a
    		// "sbss_population_form" change.
    		commitCheckRecord(mPopId,paramStr,"insSbssHousePopRelate","sbss_population_form","人口关联房屋套");
    		
    		// Success is reported offline without any server round trip.
    		ToastUtils.showToast(mContext, "新增人房关联成功");
            onReflash();
    	}
    }
    
    /**
     * 添加人房关联栋
     */
    public void addHouseBuildPopu(){
    	
    	if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
    		new ProgressLoading(mContext, true){
    			private HttpBasicVo vo;
				@Override
				protected void working() {
					try {
						Map<String, String> paramMap = new HashMap<String, String>();
						// The building variant sends the id under "houseBuild_id" and omits the
						// "User" key that the house variant also sends.
						paramMap.put("houseBuild_id", house_id);
						paramMap.put("USER", userId);
						paramMap.put("population_id", mPopId);
						paramMap.put("live_status", live_status);
						paramMap.put("userId", userId);
						paramMap.put("id", UUIDUtil.getRandomUUID());
						paramMap.put("live_relation", live_relation);
						String paramStr = GSONUtils.objToJson(paramMap);
						vo = EvaluateBll.insertData(paramStr, "insSbssBuildPopRelate");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}
				@Override
				protected void workSucessed() {
					super.workSucessed();
					if(vo == null){
						ToastUtils.showToast(mContext, "新增人房关联失败");
					}else{
						if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
							ToastUtils.showToast(mContext, "新增人房关联成功");
							onReflash();
						}else{
							ToastUtils.showToast(mContext, vo.getResponseDesc());
						}
					}
				}
    		}.show();
    	}
    	else{
    		SbssPopHouseForm form = new SbssPopHouseForm();
    		form.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
    		form.setHousebuild_id(house_id);
    		form.setPopulation_id(mPopId);
    		form.setLive_status(live_status);
    		form.setLive_relation(live_relation);
    		
    		/**
    		 * 新增还需要扩展信息：
    		 * 
    		 * 人最新网格
    		 * 人最新地址
    		 */
    		SbssPopulationForm pForm = SbssPopulationDao.getInstance().getSbssPopulationByID(mPopId);
    		SbssHousebuildForm hForm = SbssHouseBuildDao.getInstance().getSbssHouseByID(house_id);
    		
    		if(pForm != null && hForm != null){
    			// Building coordinates are copied as they are, with none of the string parsing
    			// used in the house variant.
    			form.setGz_x(hForm.getGz_x());
				form.setGz_y(hForm.getGz_y());
    			pForm.setGrid_code(hForm.getGrid_code());
    			
    			// The person's address comes from the building's doorplate; if that doorplate is
    			// missing, only the grid code changes.
    			SbssDoorplateForm doorForm = SbssDoorplateDao.getInstance().getSbssDoorplateByID(hForm.getDoorplate_id());
				if(doorForm != null){
					pForm.setAddress(doorForm.getAddress());
				}
				SbssPopulationDao.getInstance().updateSbssPopulation(pForm);
    		}
    		
    		// The link row stores the id in housebuild_id instead of house_id, which is how the
    		// list later tells buildings from houses.
    		SbssHousePopuDao.getInstance().addSbssHousePopulation(form);
    		
    		//同步记录
    		Map<String, String> paramMap = new HashMap<String, String>();
    		paramMap.put("houseBuild_id", house_id);
    		paramMap.put("USER", userId);
    		paramMap.put("population_id", mPopId);
    		paramMap.put("live_status", live_status);
    		paramMap.put("userId", userId);
    		paramMap.put("id", UUIDUtil.getRandomUUID());
    		paramMap.put("live_relation", live_relation);
    		String paramStr = GSONUtils.objToJson(paramMap);
    		// The queued record names "insSbssBuildPopRelate", matching the online call above.
    		commitCheckRecord(mPopId,paramStr,"insSbssBuildPopRelate","sbss_population_form","人口关联房屋栋");
    		
    		ToastUtils.showToast(mContext, "新增人房关联成功");
            onReflash();
    	}
    }
    
    /**
     * 保存待同步的关联记录
     * @param house_id 关联对象ID
     * @param param 请求参数
     * @param code 方法名
     * @param sbssType
     * @param sbss_name
     */
    private void commitCheckRecord(String house_id,String param,String code,String sbssType, String sbss_name){
    	// Builds one pending sync record with type "sbss_insert_relate", the JSON payload, the
    	// server method name in code, the current user as creator and updater, and both timestamps
    	// set to now. The parameter named house_id is stored as related_id; both callers pass the
    	// person id.
    	SbssDataSync dto = new SbssDataSync();
    	dto.setParam(param);
    	dto.setType("sbss_insert_relate");
    	dto.setSbss_type(sbssType);
    	dto.setRelated_id(house_id);
    	dto.setUpdateTime(new Date());
        dto.setCreateTime(new Date());
        dto.setCreator(userId);
        dto.setSbss_name(sbss_name);
        dto.setStatus("1");//未同步
        dto.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
        dto.setUpdateUser(userId);
        dto.setCode(code);
    	
    	SbssDataSyncDao dao = SbssDataSyncDao.getInstance();
    	// Stored through the DAO singleton on the calling thread, which is the main thread when
    	// the call comes from onActivityResult.
    	dao.addSbssDataSync(dto);
    }

    /**
     * Returns early before onCreateView has created the header, for example when setCondition runs
     * too soon. Clearing and notifying first shows an empty list while the reload runs, and tag 1
     * re-enables paging.
     */
    public void onReflash() {
        // 刷新列表 清空下拉表单 再刷新
        if (mlvQuery_head_totalcount == null)
            return;
        messageList.clear();// 清空缓存
        mQuerylistview.setTag(1);
        mBaseAdapter.notifyDataSetChanged();
        // Action 1 loads page 1 and replaces whatever the list holds when the result arrives.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);// 加载新数据
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 跳转到选择页面点击添加房屋套按钮
        case R.id.sbss_add:
        	// 跳转到地址选择页面
            Intent searchIntent = new Intent(mContext,
                    SbssChooseActivity.class);
            // Both buttons open the same chooser with empty ids, building id and grid code plus
            // the person id; only the second adds isHouseBuild. The request code (1000 or 1001)
            // tells onActivityResult which kind of link to create.
            searchIntent.putExtra("ids", "");
            // 跳转房屋列表页面
            searchIntent.putExtra("type", "house");
            // 门牌栋标识
            searchIntent.putExtra("buildingId", "");
            // 网格编码
            searchIntent.putExtra("gridCode", "");
            // 关联类型：人房关联
            searchIntent.putExtra("relatedStatus", "popHouse");
            searchIntent.putExtra("popId", mPopId);
            //新增人房关联
            searchIntent.putExtra("popRelateHouse", true);
            // Answered in onActivityResult by addHousePopu.
            startActivityForResult(searchIntent, 1000);
            break;
        case R.id.sbss_add2:
        	// 跳转到地址选择页面
            Intent searchIntent2 = new Intent(mContext,
                    SbssChooseActivity.class);
            searchIntent2.putExtra("ids", "");
            // 跳转房屋列表页面
            searchIntent2.putExtra("type", "house");
            // 门牌栋标识
            searchIntent2.putExtra("buildingId", "");
            // 网格编码
            searchIntent2.putExtra("gridCode", "");
            // 关联类型：人房关联
            searchIntent2.putExtra("relatedStatus", "popHouse");
            searchIntent2.putExtra("popId", mPopId);
            //新增人房关联
            searchIntent2.putExtra("popRelateHouse", true);
            //是门牌栋页面
            searchIntent2.putExtra("isHouseBuild", true);
            // Answered in onActivityResult by addHouseBuildPopu.
            startActivityForResult(searchIntent2,1001);
            break;
        default:
            break;
        }
    }
    
    @SuppressWarnings("unchecked")
    public void setCondition(String condition) {
        // Parses a JSON object of strings. Keys "name", "doorplate", "gridCode" and "room" fill
        // the condition fields, missing keys give null, and the list is reloaded.
        Map<String, String> params = (Map<String, String>) GSONUtils.fromJson(condition,
        		new TypeToken<Map<String, String>>() {
        }.getType());
        
        condition_roadName = params.get("name");
        condition_doorplate = params.get("doorplate");
        condition_gridCode = params.get("gridCode");
        condition_room = params.get("room");
        // 刷新页面
        onReflash();
    }
    
    /**
     * Writes the four condition fields back under the same keys setCondition reads, so the result
     * can be passed to setCondition again.
     */
    public String getCondition() {
        // 缓存查询条件
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", condition_roadName);
        params.put("doorplate", condition_doorplate);
        params.put("gridCode", condition_gridCode);
        params.put("room", condition_room);
        
        return GSONUtils.objToJson(params);
    }
    
    /**
     * 获取数量
     */
    private void getTotal() {
        // Asks the server for a record count inside a ProgressLoading and shows it in the header;
        // mType chooses which count query runs.
        new ProgressLoading(mContext, true) {
            HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    List<Map<String, String>> parse = new ArrayList<Map<String, String>>();

                    Map<String, String> params0 = new HashMap<String, String>();
                    String orgGridCode = ((AppContext) SbssPopRelHouseListFrag.this.getActivity().getApplication()).getOrgGridCode();
                    // These "%" grid codes are replaced further down by condition_gridCode, which
                    // falls back to the org grid code without the suffix.
                    params0.put("sysGridCode", orgGridCode + "%");
                    params0.put("gridCode", orgGridCode + "%");
                    String methodName = "queryCheckHouseTotal";
                    params0.put("is_gov", "0");
                    // "uncheck" selects queryRelatedHouseTotal with check_status "1", "checking"
                    // selects queryCheckingHouseTotal, and any other value keeps
                    // queryCheckHouseTotal; is_gov is "0" in every case.
                    if (mType.equals("uncheck")) {
                        params0.put("check_status", "1");
                        params0.put("is_gov", "0");
                        methodName = "queryRelatedHouseTotal";
                    } else if (mType.equals("checking")) {
                        methodName = "queryCheckingHouseTotal";
                        params0.put("is_gov", "0");
                    }

                    if (StringUtils.isEmpty(condition_gridCode)) {
                        // The fallback is also written back into condition_gridCode, so
                        // getCondition returns it afterwards.
                        condition_gridCode = ((AppContext) SbssPopRelHouseListFrag.this.mContext.getApplicationContext()).getOrgGridCode();
                    }
                    params0.put("sysGridCode", condition_gridCode);
                    params0.put("gridCode", condition_gridCode);
                    params0.put("roadName", condition_roadName);
                    params0.put("doorplateNo", condition_doorplate);
                    params0.put("roomNo", condition_room);

                    String jsonStr = GSONUtils.objToJson(params0);
                    vo = EvaluateBll.getComDbByQueryParam(jsonStr, methodName);
                    sendMessage(true);
                } catch (AppException e) {
                    // On AppException, sendMessage is not called and vo keeps its null value.
                    e.printStackTrace();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void workSucessed() {
                if (vo == null) {
                    ToastUtils.showToast(SbssPopRelHouseListFrag.this.mContext, "请求失败");
                    return;
                }

                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    List<Map<String, String>> l = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(),
                            new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                    
                    if(l ==null || l.size() == 0){
                    	ToastUtils.showToast(SbssPopRelHouseListFrag.this.mContext, "数据为空");
                        return;
                    }
                    // The count is read from "totalRecord" in the first returned map, and an empty
                    // or missing value gives 0. For example, [{"totalRecord":"12"}] shows
                    // "共有：12条".
                    String totalSrt = l.get(0).get("totalRecord");
                    
                    mTotalCount = Integer.valueOf(StringUtils.isEmpty(totalSrt)?"0":totalSrt);
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                } else {
                    ToastUtils.showToast(SbssPopRelHouseListFrag.this.mContext, "数据为空");
                }
            }
        }.show();
    }
}
