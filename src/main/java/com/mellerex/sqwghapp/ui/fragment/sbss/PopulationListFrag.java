/*
 * Shows population records in a pull-to-refresh list. Online it loads pages of ten from the
 * server; when the saved login type is offline, it loads every matching row from the local
 * database. Each load runs on a new background thread that locks the fragment, runs the query and
 * waits half a second. It then posts a Message to mlvQueryHandler with the row count in what and
 * the load mode in arg1 (1 first load, 2 pull refresh, 3 next page). The handler merges the rows
 * into messageList and records the list state in the list view's tag, which the scroll listener
 * reads to decide when to fetch the next page. setCondition replaces the filter fields and
 * reloads, and an activity opened from a row or the add button triggers a reload when it returns
 * RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssPopulationListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssRelatedDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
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

import org.json.JSONObject;

/**
 * The list view tag works as a state flag. 1 means another page may be loaded, or the last load
 * failed and may be retried; 2 means a next-page load is running; 3 means all rows are shown; 4
 * means the list is empty. Only tag 1 lets the scroll listener start a load.
 */
public class PopulationListFrag extends Fragment implements View.OnClickListener {

	/**
	 * Argument key for the event id; when it is non-empty, tapping a row opens the related-detail
	 * screen instead of the population detail screen.
	 */
	public static final String ARG_EVENT_ID = "eventId";
	/**
	 * Argument key for the list type; the values "uncheck", "checking" and "check" choose the
	 * query method and filters in getQuery, getQueryByLocal and getTotal.
	 */
	public static final String ARG_DATA_TYPE = "type";

    private Context mContext = null;
    private PullToRefreshListView mQuerylistview = null;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * Footer row; its position is compared with the last visible position to detect that the user
     * has scrolled to the end.
     */
    private View mlvQuery_footer;
    /**
     * Header row that shows the click prompt until a total is known; online, clicking it calls
     * getTotal.
     */
    private TextView mlvQuery_head_totalcount;

    private BaseAdapter mBaseAdapter = null;
    /**
     * Created in loadpullList on the UI thread, so its no-argument constructor binds it to that
     * thread's looper and handleMessage may touch views.
     */
    private Handler mlvQueryHandler;

    private String curTag = null;
    /**
     * Last page number reported by the server; online next-page loads request this plus one, and
     * modes 1 and 2 reset it to 1.
     */
    private int mCurrentPageno = 1;
    /**
     * Reset to 1 by modes 1 and 2 and set by the handler to the loaded row count plus one.
     */
    private int mCurrentRecord = 1;
    /**
     * Total row count shown in the header; offline it is the local row count, online it comes from
     * getTotal.
     */
    private int mTotalCount = 0;
    /**
     * Detail of the last failed or empty query, either a String or an AppException; it becomes
     * msg.obj when loadLvQueryData catches an exception, and the handler toasts it by its type.
     */
    private Object mMessage = null;
    private Button mHandle_btn;
    private String mLogin_type;
    private String mIs_czc;
	private String mEventId;
	private String mType;
	private String gridCode="";
    /**
     * Backing list passed to the adapter; it is changed by the handler and onReflash and read by
     * the item click listener.
     */
    private List<SbssPopulationVo> messageList = new ArrayList<SbssPopulationVo>();

	/**
	 * Packs eventId and type into the arguments bundle, which onCreate reads back, so the values
	 * survive fragment re-creation.
	 */
	public static PopulationListFrag newInstance(String eventId, String type){
		PopulationListFrag fragment = new PopulationListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getString(ARG_DATA_TYPE);
		}
        // The login type and the CZC flag are read once, here, from default shared preferences;
        // later preference changes apply only when the fragment is created again.
        mContext = getActivity();
        mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        mIs_czc = PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_IS_CZC, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFramework_layout = inflater.inflate(R.layout.frag_sbss_population_listview, container, false);
        mQuerylistview = (PullToRefreshListView) mFramework_layout.findViewById(R.id.task_record_listView);
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        // The count header is built in code and added before onActivityCreated sets the adapter.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mlvQuery_head_totalcount.setText("点击获取总数");
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
       

        mHandle_btn = (Button) mFramework_layout.findViewById(R.id.handle_btn);
        mHandle_btn.setOnClickListener(this);
        mHandle_btn.setText("登记新人口");
        // The add button is hidden when the stored CZC flag equals AppConfig.CURRENT_APP_TYPE_CZC.
        if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
        	mHandle_btn.setVisibility(View.GONE);
        }
        return mFramework_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is given messageList itself, so changes to that list show after
        // notifyDataSetChanged.
        mBaseAdapter = new SbssPopulationListAdapter(mContext, messageList);
        mQuerylistview.setAdapter((SbssPopulationListAdapter) mBaseAdapter);
        loadpullList();

    }

    private HttpPageVo vo;
    /**
     * Wires the item click, scroll and refresh listeners, creates the result handler, then starts
     * the first load in mode 1. The handler must exist before that call, because loadLvQueryData
     * receives it as an argument.
     */
    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The first two positions are treated as header rows and the footer is ignored, so
                // data row n sits at position n + 2; for example, position 2 maps to messageList
                // index 0.
                if (position == 0 || position == 1 || view == mlvQuery_footer) {
                    return;
                }
                final SbssPopulationVo selected = messageList.get(position - 2);
                if (selected == null) {
                    return;
                }
				// Both branches open an activity with request code 0, and onActivityResult reloads
				// the list when it returns RESULT_OK.
				if (StringUtils.isEmpty(mEventId)) {
					Intent intent = new Intent(getActivity(), SbssPopulationDetailActivity.class);
					intent.putExtra("populationId", selected.getId());
					intent.putExtra("populationCode", gridCode);
					intent.putExtra("populationType", selected.getPopulation_type());
					intent.putExtra("address", selected.getAddress());
					intent.putExtra("house_id", selected.getHouse_id());//所属房屋编码
					intent.putExtra("checkStatus",selected.getCheck_status());
					intent.putExtra("is_remove", selected.getIs_remove());
					intent.putExtra("id_number", selected.getId_number());
					PopulationListFrag.this.startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(getActivity(), SbssRelatedDetailActivity.class);
					intent.putExtra("id", selected.getId());
					intent.putExtra("type", "population");
					intent.putExtra("sbss_type", selected.getPopulation_type());
					intent.putExtra("code", "");
					PopulationListFrag.this.startActivityForResult(intent, 0);
				}
            }
        });

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The event is passed to the pull-to-refresh list first so its own scroll handling
                // still runs.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                if (messageList.size() == 0)
                    return;
                boolean scrollend = false;
                // The footer counts as reached when its position equals the last visible position;
                // an exception from the lookup leaves scrollend false.
                try {
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollend = true;
                } catch (Exception e) {
                }
                int tag = StringUtils.toInt(mQuerylistview.getTag());
                // Tag 2 is set before the load starts, so further scroll events cannot start a
                // second next-page load until the handler sets the tag again.
                if (scrollend && tag == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 2 reloads from page 1; when the result arrives, the handler ends the
                // refresh animation with a timestamp and scrolls to the top.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        mlvQueryHandler = new Handler() {
            public void handleMessage(Message msg) {
                // what holds the returned row count (0 or more) on success and -1 on failure.
                if (msg.what >= 0) {
                    List<SbssPopulationVo> newList = (List<SbssPopulationVo>) msg.obj;
                    List<SbssPopulationVo> dataList = new ArrayList<SbssPopulationVo>();
                    switch (msg.arg1) {
                        // Modes 1 and 2 replace the whole list with the new rows.
                        case 1:
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<SbssPopulationVo>();
                            }
                            messageList.addAll(newList);
                            break;
                        case 2:
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<SbssPopulationVo>();
                            }
                            messageList.addAll(newList);
                            break;
                        // Mode 3 appends only rows whose id is not already listed; with ids A and
                        // B loaded and a page of B and C, only C is added.
                        case 3:
                            if (messageList.size() > 0) {
                                for (SbssPopulationVo item : newList) {
                                    boolean b = false;
                                    for (SbssPopulationVo _item : messageList) {
                                        if (TextUtils.equals(item.getId(), _item.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(item);
                                        dataList.add(item);
                                    }
                                }
                            } else {
                                messageList.addAll(newList);
                            }
                            break;
                    }
                    mCurrentRecord = messageList.size() + 1;
                    // && binds tighter than ||, so this reads as fewer than ten rows, or offline.
                    // Ten is the page size getQuery requests, so fewer rows means the last page;
                    // offline loads return everything at once. For example, a page of 7 rows sets
                    // tag 3 and shows the full-load footer text.
                    if (msg.what < 10 || !StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // 有异常-显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    // Together with tag 1 just above, this lets the user retry: scrolling to the
                    // footer again starts another next-page load.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // A null detail gets a generic toast, an AppException shows its own toast, and
                    // any other object is shown through toString.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // An empty list sets tag 4, which stops scroll loading, and hides the count
                // header; this also happens after a failure when nothing was loaded before.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // Offline, getQueryByLocal has already set mTotalCount, so the count goes
                    // straight into the header; online, the header keeps its prompt until clicked.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");// 设置总数
                    }
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh (mode 2) ends the refresh animation and jumps back to the
                // top.
                if (msg.arg1 == 2) {
                    mQuerylistview
                            .onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                    + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // The count header is clickable only when a login type is stored and it is not the offline
        // type.
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {// 获取总记录数
            mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the header blocks repeat requests; it is enabled again when
                    // getTotal gets no response, or by onReflash.
                    mlvQuery_head_totalcount.setEnabled(false);
                    if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        getTotal();
                    }
                }
            });
        }
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    private void loadLvQueryData(final String tag, final int p, final Handler handler, final int a) {
        new Thread() {
            public void run() {
                // The thread is created just below, so prepare runs once on it, as Looper allows.
                Looper.prepare();
                Message msg = new Message();
                // Locking the fragment makes overlapping loads run one after another, since they
                // share mCurrentPageno, mMessage and mTotalCount.
                synchronized (PopulationListFrag.this) {
                if (a == 1 || a == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                    	List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
                    	if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
                        	list = getQueryByLocal(mCurrentPageno);
                    	}else{
                    		list = getQuery(mCurrentPageno);
                    	}
                        // If getQuery returns null, size() throws, and the catch turns that into
                        // the -1 failure path carrying mMessage.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (a == 3) {
                    try {
                        List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
                    	if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
                        	list = getQueryByLocal(mCurrentPageno);
                    	}else{
                        	// Online, the next page number is passed and getQuery then sets
                        	// mCurrentPageno to the page the server reports; local mode does not
                        	// page, because getQueryByLocal returns every matching row at once.
                    		list = getQuery(mCurrentPageno + 1);
                    	}
                        msg.what = list.size();
                        msg.obj = list;
                        // An empty next page is reported as what = 1 with an empty list, so the
                        // handler adds nothing and, since 1 is below ten, marks the list full.
                        if (list == null || list.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssPopulationVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                try {
                    // The half-second pause runs before delivery for every mode, including
                    // failures.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Results are dropped if the fragment no longer has its view, so the handler never
                // touches views that are gone.
                if (PopulationListFrag.this.getView() != null) {
                    // arg1 tells the handler which mode produced the rows.
                    msg.arg1 = a;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }
    
    
    /**
     * Builds the filter for the local DAO: status 1, check_status 1 for "uncheck" and 2 otherwise,
     * the grid code, and name, id number and population type only when set. All matching rows are
     * returned, and their count is stored in mTotalCount.
     */
    private List<SbssPopulationVo> getQueryByLocal(int mCurrentPageno2) {
		/*参数*/
	    Map<String, String> params = new HashMap<String, String>();
		params.put("status", "1");
		params.put("check_status", "2");/*审核中*/
		if (mType.equals("uncheck")) {/*待核查*/
			params.put("check_status", "1");
		} else if (mType.equals("checking")) {/*核查中*/
			params.put("check_status", "2");
		}

		// An empty grid code falls back to AppContext.getOrgGridCode() and is kept in
		// condition_gridCode, so later loads and getTotal reuse it.
		if((StringUtils.isEmpty(condition_gridCode))){
			condition_gridCode = ((AppContext) mContext.getApplicationContext())
			.getOrgGridCode();
		}
		params.put("grid_code", condition_gridCode);
		if(!StringUtils.isEmpty(condition_name)){
			params.put("name", condition_name);
		}
		if(!StringUtils.isEmpty(condition_idNumber)){
			params.put("id_number", condition_idNumber);
		}
		if(!StringUtils.isEmpty(condition_popType)){
			params.put("population_type", condition_popType);
		}
		List<SbssPopulationForm> forms = new ArrayList<SbssPopulationForm>();
		forms = SbssPopulationDao.getInstance().getSbssPopulationList(params);
		// No rows is not treated as an error: an empty list is returned, mMessage is set and
		// mTotalCount keeps its previous value.
		if (forms.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssPopulationVo>();
		}
		mTotalCount = forms.size();
		List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
		for(SbssPopulationForm form : forms){
			SbssPopulationVo vo = SbssPopulationVo.fromEntity(form);
			list.add(vo);
		}
		return list;
	}

    /**
     * Requests page current_pageno with ten rows. It returns the parsed rows, or an empty list
     * when the server returns none. It returns null with mMessage set when the response is not a
     * success or an AppException is thrown.
     */
    protected List<SbssPopulationVo> getQuery(int current_pageno) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
            String method = "queryCheckPopulation";
            // "check" adds the is_remove filter, "uncheck" switches to queryRelatedPopulation with
            // check_status 1, and "checking" switches to queryCheckingPopulation; any other type
            // keeps queryCheckPopulation, and is_gov is "0" in every case.
            if (mType.equals("check")) {
            	map.put("is_remove", condition_isRemove);
            }
            map.put("is_gov", "0");
            if (mType.equals("uncheck")) {/*待核查*/
            	map.put("check_status", "1");
            	map.put("is_gov", "0");
                method = "queryRelatedPopulation";
            } else if (mType.equals("checking")) {/*核查中*/
            	method ="queryCheckingPopulation";
            	map.put("is_gov", "0");
            }

    		if((StringUtils.isEmpty(condition_gridCode))){
    			condition_gridCode = ((AppContext) mContext.getApplicationContext())
    			.getOrgGridCode();
    		}
    		// The grid code is sent under both sysGridCode and gridCode; unset name, id number and
    		// type go in as null values.
    		map.put("sysGridCode", condition_gridCode);
    		map.put("gridCode", condition_gridCode);
            map.put("name", condition_name);
            map.put("idNumber", condition_idNumber);
            map.put("population_type", condition_popType);
           
             // The page size of 10 here is the threshold the handler uses to decide whether more
             // pages may follow.
             vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(map), method, current_pageno, 10);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Log.d("doorplate", vo.getData());
                // The page number comes from the server reply, so the next load-more requests the
                // page after it.
                mCurrentPageno = vo.getCurrentPageNo();

                // Dates in the rows are parsed in the form yyyy-MM-dd HH:mm:ss.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                
				list = gson.fromJson(vo.getData(), new TypeToken<List<SbssPopulationVo>>() {}.getType());
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    return new ArrayList<SbssPopulationVo>();
                }
            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }
            return list;
        } catch (AppException e) {
            // The exception itself is kept so the handler can show it through makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: the detail screens (code 0) and the add screen (code 1)
        // both reload the list on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            onReflash();
        }
    }

    /**
     * Puts the header back to its prompt, clears the list, shows the loading footer with tag 1,
     * and starts a mode 1 load.
     */
    public void onReflash() {
        if (mlvQuery_head_totalcount != null) {
            mlvQuery_head_totalcount.setEnabled(true);
            mlvQuery_head_totalcount.setText("点击获取总数");// 设置总数
        }
        // Before onCreateView the views are null and nothing is loaded; the first load then starts
        // from onActivityCreated, using any conditions set earlier.
        if (mQuerylistview == null) return;
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.handle_btn:
    		Intent intent = new Intent(getActivity(), SbssPopulationAddActivity.class);
    		intent.putExtra("houseId", "");
    		// Request code 1; onActivityResult reloads the list when this returns RESULT_OK.
    		startActivityForResult(intent, 1);
    		break;
    	}
    }

    String condition_read_status_spn;
    private String condition_start_send_time;
    private String condition_end_send_time;
    private String condition_content;
    private String condition_receiver;
    /**
     * Filter fields set by setCondition and read by the query paths; the local query skips a
     * filter whose field is null or empty.
     */
    private String condition_name;
    private String condition_idNumber;
    private String condition_isRemove;

    JSONObject mScreendata;
    private String condition_address;
    private String condition_gridCode;
    private String condition_popType;
    /**
     * 转到本页面直接以json方式进行查询
     *
     * @param conditionJson
     */
    public void setCondition(String conditionJson) {
        // Reads a JSON object of strings with the keys name, idNumber, address, gridCode, popType
        // and isRemove; a missing key leaves its field null. The list then reloads through
        // onReflash. getCondition writes the same keys, so its output can be passed back here.
        Map<String, String> map = GSONUtils.fromJson(conditionJson,
                new TypeToken<Map<String, String>>() {
                }.getType());
        condition_name = map.get("name");
        condition_idNumber = map.get("idNumber");
        condition_address = map.get("address");
        condition_gridCode = map.get("gridCode");
        condition_popType = map.get("popType");
        condition_isRemove = map.get("isRemove");
        this.onReflash();
    }
    public String getCondition() {
        // Serializes the current filter under the same keys setCondition reads.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", condition_name);
		map.put("idNumber", condition_idNumber);
        map.put("address", condition_address);
		map.put("gridCode", condition_gridCode);
        map.put("popType", condition_popType);
        map.put("isRemove", condition_isRemove); 
        return GSONUtils.objToJson(map);
    }
    
	private void getTotal() {

		// Asks the server for the total row count with the same filters getQuery uses. working
		// fills vo, and workSucessed reads it and writes the count into the header.
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			protected void working() {
				try {
					Map<String, String> map = new HashMap<String, String>();

					List<Object> list = new ArrayList<Object>();
					map.put("is_gov", "0");
		    		if((StringUtils.isEmpty(condition_gridCode))){
		    			condition_gridCode = ((AppContext) mContext.getApplicationContext())
		    			.getOrgGridCode();
		    		}
		    		map.put("sysGridCode", condition_gridCode);
		    		map.put("gridCode", condition_gridCode);
		            map.put("name", condition_name);
		            map.put("idNumber", condition_idNumber);
		            map.put("population_type", condition_popType);
		            // "uncheck" counts through queryByDbSql on queryRelatedPopulation with
		            // check_status 1; other types use queryCheckPopulationTotal.
		            if(mType.equals("uncheck")){
		            	map.put("check_status", "1");
		            	vo = EvaluateBll.queryByDbSql(GSONUtils.objToJson(map), "queryRelatedPopulation");
		            	// On AppException, vo stays null and the catch below reports it the same way.
		            	sendMessage(true);
		            }else{
						vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "queryCheckPopulationTotal");
						sendMessage(true);
		            	
		            }
				}catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}

			}

			protected void workSucessed() {
				// A null vo means no response, so the header is enabled again to allow a retry.
				if (vo == null) {
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

					if(mType.equals("uncheck")){
						// For "uncheck" the data is a JSON object whose "total" entry is parsed;
						// an empty total counts as 0.
						Map<String, String> map = GSONUtils.fromJson(vo.getData(),
								new TypeToken<Map<String, String>>() {
								}.getType());
						if (!StringUtils.isEmpty(map.get("total"))) {
							mTotalCount = Integer.parseInt(map.get("total"));
						} else {
							mTotalCount = 0;
						}
					}else{
					// For other types the data is a list, and the count is the "totalRecord" of
					// its first entry; [{"totalRecord":"37"}] gives 37.
					List<Map<String, String>> list = (List<Map<String, String>>) GSONUtils
							.fromJson(vo.getData(),
									new TypeToken<List<Map<String, String>>>() {
									}.getType());
					if (list == null || list.size() == 0) {

						ToastUtils.showToast(mContext, "数据为空");
						return;
					}
					String Total = list.get(0).get("totalRecord");
					mTotalCount = Integer.valueOf(StringUtils.isEmpty(Total) ? "0"
							: Total);
					}
					// After a successful count the header stays disabled, so the count is not
					// requested again until onReflash enables it.
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");// 设置总数
				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
		}.show();
	}
}
