/*
 * Shows a paged list of employees for one unit, with pull-to-refresh, a total-count header and a
 * footer that loads more rows. Each load runs on a worker thread. When the login type is not
 * offline it asks the server through EvaluateBll, ten rows per page; in offline mode it reads
 * every matching row from the local DAO at once. The worker hands its result to a Handler built on
 * the main thread, with arg1 naming the action (1 initial or reset, 2 pull refresh, 3 next page).
 * The list view's tag holds the load state that the scroll listener and the Handler share: 1 more
 * can load, 2 loading, 3 full, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.mellerex.sqwghapp.adapter.SbssEmployeeListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.vo.SbssEmployeeVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssAutoEmployeeDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssEmployeeNewAddActivity;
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

import org.json.JSONObject;

public class SbssEmployeeListFrag extends Fragment implements View.OnClickListener {
    /**
     * Argument keys read back in onCreate; the event id is later sent as the unit id of the query.
     */
    public final static String ARG_EVENT_ID = "eventId";
    public final static String ARG_DATA_WHERE = "where";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onReflash();
        }
    }

    /**
     * Clears the shown rows and footer state before an action-1 load, so rows from the previous
     * filter are not shown while the new query runs.
     */
    public void onReflash(){
        mlvQuery_head_totalcount.setVisibility(View.GONE);
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

    }

    /**
     * The is_remove argument only controls whether the register button is shown; the server query
     * always sends is_remove "0".
     */
    public static SbssEmployeeListFrag newInstance(String eventId, String flag, String is_remove) {
        SbssEmployeeListFrag fragment = new SbssEmployeeListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_WHERE, flag);
        args.putString("is_remove", is_remove);

        fragment.setArguments(args);
        return fragment;
    }

    private Context mContext = null;
    private String mEventId,mWhere,is_remove;

    private String mLogin_type;
    private Button mHandle_btn;
    private String mIs_czc;
    private SbssUnitVo mUnit;

    public SbssEmployeeListFrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mWhere=getArguments().getString(ARG_DATA_WHERE);
            is_remove = getArguments().getString("is_remove");
        }

        // Login type and the czc flag are read once here; they choose between server and local
        // loading and between the two server method names.
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC,"");
    }

    private SharedPreferences mPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.frag_sbss_population_listview, container,
                false);

        mQuerylistview = (PullToRefreshListView) view
                .findViewById(R.id.task_record_listView);

        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);

        mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图必须在setAdapter以前

        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);

        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        mHandle_btn = (Button) view.findViewById(R.id.handle_btn);

        mHandle_btn.setOnClickListener(this);
        mHandle_btn.setText("登记相关从业人员");

        // The register button is hidden for removed units, when opened from an event detail, or
        // for the czc app type.
        if ("1".equals(is_remove)||"eventDetail".equals(mWhere))
            mHandle_btn.setVisibility(View.GONE);
        if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
            mHandle_btn.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter holds the same messageList instance the Handler changes in place, so
        // notifyDataSetChanged is enough to show new rows.
        mBaseAdapter = new SbssEmployeeListAdapter(mContext, messageList);
        mQuerylistview.setAdapter(mBaseAdapter);
        // Must run after the adapter is set: it installs the listeners, builds the Handler on the
        // main thread and starts the first load.
        loadpullList();

    }

    private PullToRefreshListView mQuerylistview = null;

    private BaseAdapter mBaseAdapter = null;

    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private TextView mlvQuery_head_totalcount;

    /**
     * The Handler and these counters are shared between the worker thread that writes them and the
     * Handler that reads them.
     */
    private Handler mlvQueryHandler;
    private String curTag = null;

    private int mCurrentPageno = 1;
    /**
     * Kept as shown rows plus one; for example, after 23 rows it is 24.
     */
    private int mCurrentRecord = 1;// 当前待添加的记录的索引
    private int mtotalPageCount = 0;// 总页数
    private int mTotalCount = 0;// 一共多少条
    /**
     * Holds the last error text or AppException; on failure the worker passes it to the Handler as
     * msg.obj.
     */
    private Object mMessage = null;

    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The first two positions are treated as header rows, so data row i is at position
                // i + 2; for example, position 5 opens messageList item 3.
                if (position == 0 || position == 1 || view == mlvQuery_footer) {
                    return;
                }
                SbssEmployeeVo entity = messageList.get(position - 2);
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        SbssAutoEmployeeDetailActivity.class);
                intent.putExtra("populationId", entity.getId());
                intent.putExtra("populationCode", gridCode);
                intent.putExtra("address", entity.getAddress());
                intent.putExtra("checkStatus",entity.getCheck_status());

                startActivityForResult(intent, 39);

            }
        });

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // No paging is attempted while the list is empty.
                if (messageList.size() == 0) {
                    return;
                }
                boolean scrollEnd = false;
                // Reaching the end means the footer is the last visible row; if the footer's
                // position can't be resolved, the list counts as not at the end.
                try {
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // Only state 1 starts a next-page load; switching to 2 at once stops repeated
                // scroll events from starting a second load of the same page.
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                if (scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);

                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mQuerylistview
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull refresh reloads page one; action 2 also makes the Handler finish
                        // the refresh header and scroll to the top.
                        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                    }
                });
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Here msg.what is the number of rows returned, or -1 on error.
                if (msg.what >= 0) {
                    List<SbssEmployeeVo> list = (List<SbssEmployeeVo>) msg.obj;
                    List<SbssEmployeeVo> listTemp = new ArrayList<>();
                    // Actions 1 and 2 replace the rows. Action 3 appends only rows whose id is not
                    // shown yet, or all of them if the list is empty.
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<>();
                            }
                            messageList.addAll(list);
                            break;
                        case 3:
                            if (messageList.size() > 0) {
                                for (SbssEmployeeVo vo : list) {
                                    boolean b = false;
                                    for (SbssEmployeeVo entity : messageList) {
                                        // Ids are compared by value; rows already shown are dropped
                                        // so a page overlapping earlier data is not added twice.
                                        if (TextUtils.equals(vo.getId(), entity.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(vo);
                                        listTemp.add(vo);
                                    }
                                }
                            } else {
                                messageList.addAll(list);
                            }
                            break;
                    }

                    mCurrentRecord = messageList.size() + 1;

                    // Online, a result of exactly 10 rows (a full page) leaves the footer ready
                    // for more. Fewer rows, or any offline result, marks the list full (state 3).
                    // For example, 7 rows on page 3 ends paging.
                    if (msg.what >= 10 && (StringUtils.isEmpty(mLogin_type) ||
                            !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
                        if (msg.what == 10) {
                            mQuerylistview.setTag(1);
                            mBaseAdapter.notifyDataSetChanged();
                            mlvQuery_foot_more.setText(R.string.load_more);
                        }

                    } else {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);

                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    // The tag set to 1 just above lets a later scroll to the footer try the page
                    // again. An AppException shows its own toast; any other object is shown as
                    // text.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());

                    }
                }

                // The empty check runs after both success and error, so an empty list always ends
                // in state 4 with the count header hidden.
                if (messageList.size() == 0) {
                    // 显示数据为空的界面
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);

                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // The header shows the total reported by the last query, not the number of
                    // rows loaded so far.
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Action 2 only: the refresh header shows the current time, then the list scrolls
                // back to the top.
                if (msg.arg1 == 2) {// 下拉刷新
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);// 下拉刷新后跳转到ListView最上面
                }
            }
        };
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * @param flag    标记
     * @param pageno  页数
     * @param handler 回调
     */
    private void loadLvQueryData(final String flag, final int pageno, final Handler handler, final int action) {
        // Each load gets its own thread; the actual query runs synchronized on the fragment, so
        // two loads never query or change the page counters at the same time.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                synchronized (SbssEmployeeListFrag.this) {
                List<SbssEmployeeVo> list = new ArrayList<>();

                if (action == 1
                        || action == 2) {

                    // A reset or refresh always starts again from page one.
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;

                    try {
                        list = new ArrayList<>();

                        if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQuery(mCurrentPageno);
                        } else {
                            list = getQueryByLocal(mCurrentPageno);
                        }
                        // getQuery returns null on a server error or AppException; list.size()
                        // then throws, and the catch below turns that into a -1 message carrying
                        // mMessage.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                    }
                if (action == 3) {
                    try {
                        // When the last page is already loaded, no query is made; msg.what = 1
                        // with an empty list makes the Handler mark the list full.
                        if (mCurrentPageno < mtotalPageCount) {

                            list = new ArrayList<>();

                            if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                                // The next page number is passed to the request. If the request
                                // fails the page number stays, so a retry asks for the same page.
                                list = getQuery(mCurrentPageno + 1);
                            } else {
                                // Offline paging moves the page number forward here, although
                                // getQueryByLocal ignores the page it is given. Online paging
                                // leaves the page number to the server response read in getQuery.
                                list = getQueryByLocal(++mCurrentPageno);
                            }

                            msg.what = list.size();
                            msg.obj = list;
                        } else {
                            msg.what = 1;
                            list = new ArrayList<>();
                            msg.obj = list;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }

                try {
                    // Waits half a second before handing the result to the main thread.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The result is dropped if the fragment no longer has its view, so a result arriving
                // after the view is gone never updates the views.
                if (getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }

            }
        }.start();
    }

    /**
     * Rows in display order; the adapter, the item click handler and the Handler all index this
     * same list.
     */
    private List<SbssEmployeeVo> messageList = new ArrayList<>();
    private HttpPageVo vo;

    /**
     * Runs on the worker thread. On success it returns the page's rows, possibly empty; on failure
     * it sets mMessage and returns null.
     */
    protected List<SbssEmployeeVo> getQuery(int pageno) {
        List<SbssEmployeeVo> list = new ArrayList<>();
        try {
            Map<String, String> paramMap = new HashMap<>();

            // The czc app type asks for the same data through a separate server method.
            String method = "qryEmployeesByUnitId";
            if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
                method = "qryEmployeesByUnitId_czc";
            }
            paramMap.put("unitId", mEventId);
            paramMap.put("is_remove", "0");
            paramMap.put("name", condition_name);
            paramMap.put("id_number", condition_idNumber);
            String valueJson = GSONUtils.objToJson(paramMap);
            // Requests the given page with 10 rows per page, filtered by the current name and
            // id-number conditions.
            vo = EvaluateBll.getComDbListByQueryParam(
                    valueJson, method, pageno, 10);

            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Log.d("doorplate", vo.getData());
                // Page number, page count and total come from the response, so a successful
                // next-page call moves mCurrentPageno to the page actually served.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                // Dates in the returned JSON are parsed with the "yyyy-MM-dd HH:mm:ss" pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                list = gson.fromJson(vo.getData(),new TypeToken<List<SbssEmployeeVo>>(){}.getType());
                // An empty page is still a success: it returns an empty list and stores a "no
                // data" message for display.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<>();
                }
            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
            return null;
        }
        return list;
    }

    private String condition_name;
    private String condition_gridCode;
    private String condition_idNumber;

    /**
     * Returns every matching local row in one list, without paging, and sets mTotalCount to that
     * count.
     */
    private List<SbssEmployeeVo> getQueryByLocal(int pageno) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("status", "1");
        // With no grid-code condition, the app's organisation grid code is used and kept, so
        // getCondition later returns it too.
        if(StringUtils.isEmpty(condition_gridCode)){
            condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
        }
        paramMap.put("grid_code", condition_gridCode);
        if(!StringUtils.isEmpty(condition_name)){
            paramMap.put("name",condition_name);
        }
        if(!StringUtils.isEmpty(condition_idNumber)){
            paramMap.put("id_number",condition_idNumber);
        }

        List<SbssEmployee> result = new ArrayList<>();
        // Rows are filtered by status "1", grid code and the optional name and id number, and
        // related to the current unit id.
        result = SbssEmployeeDao.getInstance().getRelatableList(paramMap,mEventId);

        // No match gives an empty list and a "no data" message.
        if (result.size() == 0) {
            mMessage = "查询不到数据";
            return new ArrayList<>();
        }
        mTotalCount = result.size();
        List<SbssEmployeeVo> list = new ArrayList<>();
        for (SbssEmployee employee:result){
            list.add(SbssEmployeeVo.fromEntity(employee));
        }

        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.handle_btn: {
                // The unit comes only from setUnit; until that is called, the add screen is not
                // opened.
                if(mUnit==null){
                    ToastUtils.showToast(mContext,"数据加载异常，请稍后重试");
                    return;
                }
                Intent intent = new Intent(getActivity(), SbssEmployeeNewAddActivity.class);
                intent.putExtra("unitId",mUnit.getId());
                // The upper-case NAME is used when it is not empty, otherwise name.
                intent.putExtra("unitName",!StringUtils.isEmpty(mUnit.getNAME())?mUnit.getNAME():mUnit.getName());
                intent.putExtra("unitCode",mUnit.getOrgan_code());
                intent.putExtra("gridCode",mUnit.getGrid_code());
                intent.putExtra("address",mUnit.getAddress());
                intent.putExtra("x",mUnit.getGz_x());
                intent.putExtra("y",mUnit.getGz_y());
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    /**
     * Expects a JSON object with the keys name, idNumber and gridCode, then reloads from page one.
     * Absent keys clear the matching condition to null.
     */
    public void setCondition(String docuCondition){
        Map<String,String> map = GSONUtils.fromJson(docuCondition,new TypeToken<Map<String,String>>(){}.getType());
        condition_name = map.get("name");
        condition_idNumber = map.get("idNumber");
        condition_gridCode = map.get("gridCode");
        onReflash();
    }

    /**
     * Writes the current conditions as JSON with the same keys setCondition reads, so its output
     * can be passed back to setCondition.
     */
    public String getCondition(){
        Map<String,String> map = new HashMap<>();
        map.put("name",condition_name);
        map.put("idNumber",condition_idNumber);
        map.put("gridCode",condition_gridCode);
        return GSONUtils.objToJson(map);
    }

    private String gridCode = "";
    private JSONObject mScreendata;

    /**
     * Must be called before the register button is pressed; otherwise onClick only shows an error
     * toast.
     */
    public void setUnit(SbssUnitVo item) {
        mUnit = item;
    }
}
