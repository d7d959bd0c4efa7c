/*
 * Shows the sync records stored on the device that have not yet been sent to the server, and
 * uploads them when the user asks. A background thread reads every row from SbssDataSyncDao and
 * posts the result to mlvQueryHandler. That handler fills messageList and keeps the footer state
 * in the list's tag: 1 more, 2 loading, 3 full, 4 empty. The upload button first runs
 * CheckDataAsyncTask, which sends the pending ids and identity data of new population, employee
 * and unit records to the server for a duplicate check. Then uploadSyncData cuts all pending ids
 * into batches of 50 and starts one UpDateSyncAsyncTask per batch. Each finished batch advances a
 * shared progress dialog, deletes the rows named in the response, queues their attachments for
 * FileUploadService and reloads the list.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssSyncDataAdapter;
import com.mellerex.sqwghapp.bll.SbssDataSyncBLL;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotUploadListFrag extends Fragment implements View.OnClickListener {

    /**
     * Default shared preferences of the hosting activity, read once in onCreate to get the login
     * type.
     */
    private SharedPreferences mPreferences;
    /**
     * Bundle key for the type passed to newInstance; only newInstance and onCreate use it.
     */
    private static final String ARG_DATA_TYPE = "type";
    public static final String DATA_BUILDING = "building";
    public static final String DATA_DOORNUMBER = "doorNumber";
    /***
     * 列表项 读取状态
     */
    public static final String ARG_READ_STATUS = "readStatus";
    /**
     * 拷贝时间
     */
    public static final String ARG_START_COPY_TIME = "startCopyTime",
            ARG_END_COPY_TIME = "endCopyTime";
    /***
     * 接收人登录名
     */
    public static final String ARG_RECEIVER_NAME = "receiverName";
    /**
     * Bundle key under which newInstance stores the event id that onCreate reads back into
     * mEventId.
     */
    public static final String ARG_EVENT_ID = "eventId";

    /**
     * The hosting activity, captured in onCreate and used for every dialog, toast, adapter and
     * service start; it is null until onCreate runs.
     */
    private Context mContext = null;
    /***
     * 采集数据对象
     */
    private List<SbssDataSync> messageList = new ArrayList<SbssDataSync>();
    /***
     * 加载数据listview
     */
    private PullToRefreshListView mQuerylistview = null;

    /**
     * Footer row holding the load-more text and spinner; the scroll listener compares its position
     * with the last visible position to detect the bottom of the list.
     */
    private View mlvQuery_footer;
    /***
     * 加载按钮、文字、进度条
     */
    private TextView mlvQuery_foot_more;
    /**
     * Footer spinner, shown while a load runs and hidden by the handler after every result.
     */
    private ProgressBar mlvQuery_foot_progress;
    /**
     * 总条数textview
     */
    private TextView mlvQuery_head_totalcount;
    /***
     * listview adapter
     */
    private BaseAdapter mBaseAdapter = null;
    /***
     * listviewload handler
     */
    private Handler mlvQueryHandler;
    /***
     * listview 查询标签
     */
    private String curTag = null;
    /***
     * listview 当前页
     */
    private int mCurrentPageno = 1;
    /**
     * listview 当前页面选中条
     */
    private int mCurrentRecord = 1;
    /**
     * listview 总页数
     */
    private int mtotalPageCount = 0;
    /**
     * listview 总条数
     */
    private int mTotalCount = 0;
    /***
     * listview 错误信息返回
     */
    private Object mMessage = null;

    private JSONObject mScreendata;
    private String condition_code;
    private String condition_gridCode;
    private String condition_name;

    private HttpPageVo vo;
    private Button mAdd_btn;
    private Button mSearch_btn;

    /**
     * Horizontal progress dialog for one whole upload run; uploadSyncData creates it, and each
     * UpDateSyncAsyncTask updates it and may dismiss it, so it must exist before any batch task
     * finishes.
     */
    private ProgressDialog mProgressDialog;
    private String mType;

    private String mEventId;
    private String mLogin_type;

    /**
     * Scale of the progress bar; each finished batch adds maxEnd / totalCount with integer
     * division, e.g. 3 batches add 33 each and end at 99.
     */
    private int maxEnd = 100;
    /**
     * Progress accumulated over the finished batches of the current upload run; uploadSyncData
     * resets it to 0.
     */
    private int loginSum = 0;
    /**
     * Number of batch tasks that have finished in the current run, whether they succeeded or
     * failed; the dialog closes when it equals totalCount.
     */
    private int downloadedCount = 0;
    /**
     * Number of 50-id batches in the current run; uploadSyncData returns before any batch task
     * starts when it is 0.
     */
    private int totalCount = 0;

    /**
     * Puts the event id and type in the arguments bundle so the values are still there when the
     * system recreates the fragment.
     */
    public static NotUploadListFrag newInstance(String eventId, String type) {
        NotUploadListFrag fragment = new NotUploadListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No-argument constructor the framework calls when it recreates the fragment; arguments go
     * through newInstance instead.
     */
    public NotUploadListFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mEventId and mType stay null.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getString(ARG_DATA_TYPE);
        }
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Empty string when no login type has been stored.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_sbss_not_upload_listview, container, false);

        //加载数据
        mQuerylistview = (PullToRefreshListView) v.findViewById(R.id.sbss_listView);
        // Inflated with no parent and attached as the list footer. The header and footer are added
        // here, before onActivityCreated sets the adapter, because ListView on older platform
        // versions rejects headers added after setAdapter.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer
                .findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
                .findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        // Header row created in code; the handler fills it with the total count or hides it when
        // the list is empty.
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        /**
         * 初始化button
         */
        mSearch_btn = (Button) v.findViewById(R.id.sbss_add);
        // The sbss_add button is relabelled to upload everything; onClick starts the duplicate
        // check for it.
        mSearch_btn.setText("全部上传");

        mSearch_btn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is given messageList. The handler only clears and refills this same list
        // object, and replaces it only if it is null, then calls notifyDataSetChanged.
        mBaseAdapter = new SbssSyncDataAdapter(mContext,
                R.layout.com_list_sbss_off_line_upload, messageList);
        mQuerylistview.setAdapter(mBaseAdapter);
        //加载列表
        loadpullList();
    }

    /**
     * Wires scroll-to-bottom paging and pull-to-refresh to loadLvQueryData, creates the handler
     * that applies results, then starts the first load. Action 1 is the initial load or a reload,
     * 2 is pull-to-refresh and 3 is the next page.
     */
    private void loadpullList() {
        //下拉列表移动事件监听
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            //true : footer为最后一个可见项
            boolean ifLoadMore = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // There is nothing to page through while the list is empty, so no footer check or
                // load happens.
                if (messageList.size() == 0) {
                    return;
                }
                // Any failure while locating the footer counts as not being at the bottom, so no
                // page load starts.
                try {
                    // footer是否为当前最后一个可见项
                    ifLoadMore = view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition();

                } catch (Exception e) {
                    ifLoadMore = false;
                }
                // Only state 1 allows paging. Switching to 2 before the load starts stops later
                // scroll events from starting a second load for the same page.
                int tag = StringUtils.toInt(mQuerylistview.getTag());
                // 滚动到底部且可加载更多时加载下一页
                if (ifLoadMore && tag == 1) {
                    // 更改状态
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);

                    // Passes mlvQueryHandler as read at scroll time, which by then holds the
                    // handler created below.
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
        // Pull-to-refresh always reloads from page 1 with action 2; the handler replaces the list
        // and closes the refresh header.
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        // Created on the main thread with no looper given, so it is bound to the main looper and
        // handleMessage can safely change views.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what需要返回数据的条目数量
                if (msg.what >= 0) {
                    // msg.what is the row count, or -1 on failure; msg.arg1 is the action that
                    // produced the result.
                    List<SbssDataSync> lvData = (List<SbssDataSync>) msg.obj;
                    List<SbssDataSync> healthList = new ArrayList<>();
                    // Actions 1 and 2 replace the list and set the header total. Action 3 appends
                    // only rows whose id is not already shown and leaves mTotalCount unchanged,
                    // e.g. a page with ids A and B added to a list that holds B adds only A.
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<>();
                            }
                            messageList.addAll(lvData);
                            mTotalCount = lvData.size();
                            break;
                        case 3:
                            if (messageList.size() > 0) {
                                //数据去重
                                for (SbssDataSync d : lvData) {
                                    boolean isEqual = false;
                                    for (SbssDataSync d2 : messageList) {
                                        if (TextUtils.equals(d.getId(), d2.getId())) {
                                            isEqual = true;
                                            break;
                                        }
                                    }
                                    if (!isEqual) {
                                        messageList.add(d);
                                        healthList.add(d);
                                    }
                                }
                            } else {
                                messageList.addAll(lvData);
                            }
                            break;
                    }
                    // Points one past the last row, e.g. 12 rows give 13.
                    mCurrentRecord = messageList.size() + 1;

                    // Page size is treated as 10. Fewer rows mean the end. Exactly 10 allows more.
                    // More than 10, as with a full local load, also means the end.
                    if (msg.what != 10) {
                        //如果所有数据小于10
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else {
                        //如果所有数据等于10
                        mQuerylistview.setTag(1);
                        // For example, exactly 10 local rows leave tag 1 and the load-more text.
                        // The next scroll to the bottom runs action 3, which posts an empty result
                        // with what 1 and switches the footer to load-full.
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Runs after both branches, so an empty list always ends in tag 4 and the empty
                // text, overriding the error state set above.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // The total comes from the last action 1 or 2 load, not from rows appended by
                    // paging.
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only pull-to-refresh (action 2) has an open refresh header to close; it is
                // stamped with the current local time and the list scrolls back to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // Must come after the handler assignment above, because loadLvQueryData takes the handler
        // value at call time and would otherwise receive null.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /***
     * 加载数据
     *
     * @param tag
     * @param pageIndex
     * @param handler
     * @param action
     */
    private void loadLvQueryData(final String tag, final int pageIndex,
                                 final Handler handler, final int action) {

        // Runs the local query on a new thread so the database read stays off the main thread. The
        // result goes back through handler with what set to the row count or -1 and arg1 set to
        // the action. The page read comes from mCurrentPageno.
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                List<SbssDataSync> lvData = new ArrayList<>();
                // Actions 1 and 2 reset paging to the first page and first record before querying.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        lvData = new ArrayList<>();
                        lvData = getQueryByLocal(mCurrentPageno);
                        // The row count doubles as the result code, so an empty table gives what
                        // 0, which the handler treats as a normal empty result.
                        msg.what = lvData.size();

                        msg.obj = lvData;
                    } catch (Exception e) {
                        // On failure the handler receives -1 together with whatever mMessage holds
                        // at that moment.
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // A next page is read only while mCurrentPageno is below mtotalPageCount;
                        // otherwise an empty list with what 1 is posted. For example, with
                        // mCurrentPageno 1 and mtotalPageCount 0 no query runs and the footer
                        // switches to load-full.
                        if (mCurrentPageno < mtotalPageCount) {
                            lvData = new ArrayList<>();
                            // 本地加载
                            lvData = getQueryByLocal(++mCurrentPageno);
                            msg.what = lvData.size();
                            msg.obj = lvData;
                        } else {
                            msg.what = 1;
                            lvData = new ArrayList<>();
                            msg.obj = lvData;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // Results are dropped when the fragment no longer has its view, so views are not
                // touched after they are gone.
                if (NotUploadListFrag.this.getView() != null) {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 获取所有需要上传的记录
     *
     * @param pageIndex
     * @return
     */
    private List<SbssDataSync> getQueryByLocal(int pageIndex) {
        List<SbssDataSync> temp = new ArrayList<>();
        //返回数据
        List<SbssDataSync> healthList = new ArrayList<SbssDataSync>();
        // Reads every stored sync record in one call, whatever page is asked for.
        temp = SbssDataSyncDao.getInstance().getAllSbssEntity();
        // 判断响应结果
        if (temp.size() == 0) {
            mMessage = "查询不到数据";
            return new ArrayList<>();
        }
        // Copies the rows into a separate list, so the caller gets a list object distinct from the
        // one the DAO returned.
        for (SbssDataSync sbssBuildingForm : temp) {
            healthList.add(sbssBuildingForm);
        }
        return healthList;
    }

    /**
     * 返回结果为确定时刷新列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //刷新列表
        if (Activity.RESULT_OK == resultCode) {
            // Any request code counts; only the result code decides whether the list reloads.
            onReflash();
        }
    }

    /**
     * 刷新列表
     */
    public void onReflash() {
        // Returns early when onCreateView has not yet built the views, so callers such as
        // setCondition can run before the list exists.
        if (mlvQuery_head_totalcount == null) {
            return;
        }
        mlvQuery_head_totalcount.setVisibility(View.GONE);
        // Clears the shown rows and shows the loading footer at once, so the list stays in the
        // loading state until the handler gets the new result.
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        // 开始新的加载
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
    public void onClick(View v) {
        // Only the upload-all button is handled. Its click starts the server duplicate check, and
        // the upload itself begins from that task's result.
        switch (v.getId()) {
            case R.id.sbss_add:
                new CheckDataAsyncTask().execute();
                break;
            default:
                break;
        }
    }

    public void setCondition(String params) {
        // Expects a JSON object with string values; name, code and gridCode are stored and the
        // list is reloaded through onReflash.
        Map<String, String> tempMap = GSONUtils.fromJson(params, new TypeToken<Map<String, String>>() {
        }.getType());
        condition_name = tempMap.get("name");
        condition_code = tempMap.get("code");
        condition_gridCode = tempMap.get("gridCode");
        onReflash();
    }

    public String getCondition() {
        // Writes the same three keys that setCondition reads, so its output can be passed back to
        // setCondition.
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("name", condition_name);
        conditionMap.put("code", condition_code);
        conditionMap.put("gridCode", condition_gridCode);
        return GSONUtils.objToJson(conditionMap);
    }

    /**
     * Asks the server which pending records already exist before anything is uploaded. The
     * background step gathers ids of newly inserted records by table, plus identity data of new
     * people, employees and units. The result step either starts uploadSyncData at once or first
     * shows which records will be dropped.
     */
    public class CheckDataAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot leave while the check runs; onPostExecute always
            // dismisses it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在校对同步信息...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                Map<String, Object> paramMap = new HashMap<>();

                // Tables whose pending insert records are gathered; the DAO returns their ids in a
                // map keyed by these table names.
                List<String> tableNameList = new ArrayList<>();
                tableNameList.add("sbss_building");
                tableNameList.add("sbss_doorplate_form");
                tableNameList.add("sbss_housebuild_form");
                tableNameList.add("sbss_house_form");
                tableNameList.add("sbss_unit_form");
                tableNameList.add("sbss_population_form");
                tableNameList.add("sbss_employees_form");
                tableNameList.add("sbss_student_form");

                //数据是否存在检查 ids
                paramMap.put("idsMap", new HashMap<String, String>());
                //重复数据 repeatMap
                Map<String, String> needCheckMap = SbssDataSyncDao.getInstance().getIdsByHandleTypeAndTable
                        (tableNameList, "sbss_insert_data");
                //过滤后得到以下几个数据的id
                String populationIds = getAddPopIdNumbers(needCheckMap.get("sbss_population_form"));
                String employeesIds = getAddEmployeesIdNumbers(needCheckMap.get("sbss_employees_form"));
                String unitIds = getAddUnitIdNumbers(needCheckMap.get("sbss_unit_form"));
                Map<String, String> temp = new HashMap<>();
                temp.put("sbss_population_form", populationIds);
                temp.put("sbss_employees_form", employeesIds);
                temp.put("sbss_unit_form", unitIds);
                paramMap.put("repeatMap", temp);

                // The whole request is one JSON string, sent together with the logged-in user's
                // id.
                String params_1 = GSONUtils.objToJson(paramMap);
                vo = SbssDataSyncBLL.checkData(params_1,
                        ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Dismissed first so that the duplicate dialog or the upload progress dialog does not
            // appear on top of it.
            progressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                UpDateSyncAsyncTask asy = new UpDateSyncAsyncTask();
                // Empty data means the server reported nothing, so the upload starts with no
                // repeat parameters.
                if (!StringUtils.isEmpty(result.getData())) {
                    ToastUtils.showToast(mContext, "获取成功");
                    Map<String, String> map = GSONUtils.fromJson(result.getData(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    String msg = map.get("msg");
                    //需要删除的id
                    String idArrayStr = map.get("id");
                    // repeatMap from the response is passed on unchanged to uploadSyncData, which
                    // hands it to setRepeatSync for the last batch.
                    String params = map.get("repeatMap");
                    // No ids, or an empty JSON array, means no record has to be dropped, so the
                    // upload starts at once.
                    if (StringUtils.isEmpty(idArrayStr) || idArrayStr.equals("[]")) {
                        uploadSyncData(params);
                    } else {
                        final List<String> idsList = GSONUtils.fromJson(idArrayStr, new TypeToken<List<String>>() {
                        }.getType());
                        StringBuilder sb = new StringBuilder();
                        sb.append("以下数据已存在并已核查，将不再提交：\n");
                        // Builds one line for each reported id that still has a local sync row,
                        // labelled with the table type from string resources and the record's
                        // stored name; ids with no local row are left out of the message.
                        for (int i = 0; i < idsList.size(); i++) {
                            //获取重复数据
                            List<SbssDataSync> dataSyncsRepeat = SbssDataSyncDao.getInstance().
                                    getSbssDataSyncByRelatedId(idsList.get(i));
                            if (dataSyncsRepeat != null && dataSyncsRepeat.size() > 0) {
                                // Only the first matching row labels the entry.
                                SbssDataSync sync = dataSyncsRepeat.get(0);
                                String str = "";
                                switch (sync.getSbss_type()) {
                                    case "sbss_doorplate_form":
                                        str = getResources().getString(R.string.sbss_offline_show_doorplate_type);
                                        break;
                                    case "sbss_housebuild_form":
                                        str = getResources().getString(R.string.sbss_offline_show_housebuild_type);
                                        break;
                                    case "sbss_house_form":
                                        str = getResources().getString(R.string.sbss_offline_show_house_type);
                                        break;
                                    case "sbss_population_form":
                                        str = getResources().getString(R.string.sbss_offline_show_population_type);
                                        break;
                                    case "sbss_unit_form":
                                        str = getResources().getString(R.string.sbss_offline_show_unit_type);
                                        break;
                                    case "sbss_employees_form":
                                        str = getResources().getString(R.string.sbss_offline_show_employee_type);
                                        break;
                                    case "sbss_student_form":
                                        str = getResources().getString(R.string.sbss_offline_show_student_type);
                                        break;
                                    default:
                                        str = getResources().getString(R.string.sbss_offline_show_unknow_type);
                                }
                                sb.append(str + ":");
                                sb.append(sync.getSbss_name() + ";\n");
                            }
                        }
                        String alterMsg = sb.toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(StringUtils.isEmpty(alterMsg) ? "" : alterMsg);
                        builder.setTitle("提示");
                        // Confirming deletes every local sync row related to the reported ids,
                        // then uploads the rest with the repeat parameters.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (idsList != null && idsList.size() > 0) {
                                    SbssDataSyncDao.getInstance().delByRelatedIdList(idsList);
                                }
                                uploadSyncData(params);
                            }
                        });

                        // Cancelling only closes the dialog; nothing is deleted and nothing is
                        // uploaded.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                } else {
                    uploadSyncData(null);
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }

    /**
     * 上传同步数据集
     *
     * @param params 设置重复的json
     */
    private void uploadSyncData(String params) {
        // Loads every pending id and cuts the list into batches of 50. For example, 120 ids give
        // batches of 50, 50 and 20, and exactly 100 ids give two batches of 50. The final batch is
        // always closed by the i == size branch.
        List<String> dateSyncs = SbssDataSyncDao.getInstance().getAllSbssDataId();
        List<List<String>> syncs = new ArrayList<>();
        List<String> syncList = new ArrayList<>();
        //50条数据组合一组数据集
        for (int i = 1; i < dateSyncs.size() + 1; i++) {
            syncList.add(dateSyncs.get(i - 1));
            if (i % 50 == 0 && i < dateSyncs.size()) {
                syncs.add(syncList);
                syncList = new ArrayList<>();
            } else if ((i == dateSyncs.size())) {
                //如果总条数小于50则只有一组
                syncs.add(syncList);
            }
        }
        // totalCount counts batches, not rows, and drives both the progress steps and the
        // completion check.
        totalCount = syncs.size();
        //总条数为0，则不做提交
        if (totalCount == 0) {
            ToastUtils.showToast(mContext, "暂无上传数据");
            return;
        }
        // 每次上传重新计数
        loginSum = 0;
        downloadedCount = 0;
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在上传数据...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        //取消返回键
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Each batch's rows are fetched by related id and serialized as JSON for its own
        // UpDateSyncAsyncTask; a batch whose rows are not found starts no task.
        for (int i = 0; i < syncs.size(); i++) {
            final List<SbssDataSync> sb = SbssDataSyncDao.getInstance().getSbssDataSyncByRelatedIdGroup(syncs.get(i));
            if (sb != null && sb.size() > 0) {
                // Repeat-check records are appended only to the last batch, so they go out in the
                // same request as the final rows.
                if (i == syncs.size() - 1) {
                    //提交重复数据
                    setRepeatSync(sb, params);
                }
                UpDateSyncAsyncTask asy = new UpDateSyncAsyncTask();
                asy.execute(GSONUtils.objToJson(sb));
            }
        }
    }

    /**
     * 重复数据,需要核查的数据
     */
    private void setRepeatSync(List<SbssDataSync> sb, String params) {
        // Appends one sbss_setrepeat record to sb for each reported duplicate. Uses getActivity,
        // so the fragment must be attached when this is called.
        String userID = ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId();
        //进行重复核查
        if (!StringUtils.isEmpty(params)) {
            Map<String, String> repeatMap = GSONUtils.fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());
            //人员已存在
            String popParams = repeatMap.get("sbss_population_form");
            if (!StringUtils.isEmpty(popParams)) {
                Map<String, String> idNumMap = GSONUtils.fromJson(popParams, new TypeToken<Map<String, String>>() {
                }.getType());
                for (Map.Entry<String, String> entry : idNumMap.entrySet()) {
                    // Each key loses its first and last character, so a key wrapped in quote marks
                    // yields the bare id number; a key shorter than two characters throws here.
                    String idNum = entry.getKey().substring(1, entry.getKey().length() - 1);
                    // A population entry is added only when a local person has that id number, and
                    // that person's local id becomes the related id.
                    List<SbssPopulationForm> popList = SbssPopulationDao.getInstance().getListByIdNumber(idNum);
                    if (popList != null && popList.size() > 0) {
                        sb.add(setSync("sbss_population_form", entry.getValue(), "sbss_population_form",
                                userID, popList.get(0).getId(), "updPopstaBYId"));
                    }
                }
            }
            //从业人员已存在
            String employeesParams = repeatMap.get("sbss_employees_form");
            // The employee value is passed through whole as ids, with no related id.
            if (!StringUtils.isEmpty(employeesParams)) {
                sb.add(setSync("sbss_employees_form", repeatMap.get("sbss_employees_form"),
                        "sbss_employees_form", userID, null, "updStatusById"));
            }
            //单位已存在
            String unitParams = repeatMap.get("sbss_unit_form");
            if (!StringUtils.isEmpty(unitParams)) {
                Map<String, String> tempMap = GSONUtils.fromJson(unitParams, new TypeToken<Map<String, String>>() {
                }.getType());
                for (Map.Entry<String, String> entry : tempMap.entrySet()) {
                    // Unit keys are trimmed the same way and used directly as the related id, with
                    // no local lookup.
                    String idNum = entry.getKey().substring(1, entry.getKey().length() - 1);
                    sb.add(setSync("sbss_unit_form", entry.getValue(), "sbss_unit_form", userID, idNum,
                            "updUnitstaBYId"));
                }
            }
        }
    }

    /**
     * 设置重复数据
     *
     * @param tableName
     * @param ids
     * @param sbss_type
     * @param userID      创建人id
     * @param relatedID   关联的id
     * @param symbolValue 区分标识
     * @return
     */
    private SbssDataSync setSync(String tableName, String ids, String sbss_type, String userID, String relatedID,
                                 String symbolValue) {
        // Builds a new pending record whose param JSON holds the ids, the related id and the table
        // name. The marker value goes into code, and a fresh random UUID becomes its own id, so
        // each call yields a distinct record.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ids", ids);
        paramsMap.put("id", relatedID);
        paramsMap.put("tableName", tableName);
        SbssDataSync sync = new SbssDataSync();
        sync.setCode(symbolValue);
        sync.setSbss_type(sbss_type);
        sync.setType("sbss_setrepeat");
        sync.setRelated_id(relatedID);
        sync.setParam(GSONUtils.objToJson(paramsMap));
        sync.setUpdateTime(new Date());
        sync.setCreateTime(new Date());
        sync.setCreator(userID);
        sync.setStatus("1");
        sync.setId(UUIDUtil.getRandomUUID());
        sync.setUpdateUser(userID);
        return sync;
    }

    /**
     * 上传同步数据
     */
    public class UpDateSyncAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // Sends one batch, a JSON array of sync records in params[0], together with the
            // logged-in user's id; an AppException becomes a FAIL response carrying its message.
            HttpBasicVo vo = null;
            try {
                vo = SbssDataSyncBLL.insDataSyncLog(params[0],
                        ((AppContext) mContext.getApplicationContext()).
                                getLoginInfo().getId());
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Progress moves before the response is checked, so failed batches also count towards
            // completion. For example, with 4 batches each adds 25 and the last reaches 100; with
            // 3 batches each adds 33 and the bar ends at 99.
            int progress = maxEnd / totalCount;
            loginSum += progress;
            mProgressDialog.setProgress(loginSum);
            // The number shown is the task's place in finishing order, e.g. the first task to
            // finish shows (1/3) whichever batch it carried.
            mProgressDialog.setMessage("正在上传(" + (downloadedCount + 1) + "/" + totalCount + ")...");
            downloadedCount += 1;
            // When every started batch has finished, the completion toast shows and the shared
            // dialog closes, even if some batches failed.
            if (totalCount == downloadedCount) {
                ToastUtils.showToast(mContext, "上传完成");
                mProgressDialog.dismiss();
            }
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                if (!StringUtils.isEmpty(result.getData())) {
                    Map<String, String> map = GSONUtils.fromJson(result.getData(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    String msg = map.get("msg");
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.showToast(mContext, msg + "\n(包括新增，核查等操作)");
                    }
                    // For the related ids named in the response, the attachments are queued for
                    // upload and the local sync rows are deleted so they leave the list. Every
                    // successful batch with data then reloads the whole list from the local table
                    // with action 1.
                    String notSyncedStr = map.get("ids");
                    if (!StringUtils.isEmpty(notSyncedStr)) {
                        List<String> tempList = GSONUtils.fromJson(notSyncedStr, new TypeToken<List<String>>() {
                        }.getType());
                        List<SbssAttachment> atta = SbssAttachmentDao.getInstance().
                                getSbssAttachmentByRelatedID(tempList);
                        uploadAttachment(atta);
                        SbssDataSyncDao.getInstance().delByRelatedIdList(tempList);
                    }
                    //重新刷新数据列表
                    loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
                } else {
                    // A success response with no data is shown to the user as a failed submission.
                    ToastUtils.showToast(mContext, "提交失败");
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "部分数据提交失败，请确认网络通畅");
            }
        }
    }

    /**
     * Looks up the new population records for populationIds and joins their id numbers, each in
     * single quotes, with commas; e.g. two people with numbers A and B give 'A','B'. Returns an
     * empty string for empty input or when no record is found.
     */
    private String getAddPopIdNumbers(String populationIds) {
        if (StringUtils.isEmpty(populationIds)) {
            return "";
        }
        String idNumbers = "";
        List<SbssPopulationForm> popList = SbssPopulationDao.getInstance().getListByIds(populationIds);
        if (popList != null && popList.size() > 0) {
            for (int i = 0; i < popList.size(); i++) {
                idNumbers += "'" + popList.get(i).getId_number() + "'";
                if (i != popList.size() - 1) {
                    idNumbers += ",";
                }
            }
        }
        return idNumbers;
    }

    /**
     * Splits a comma-separated list, drops one character from each end of every item, looks up
     * each person and returns a JSON object that maps id number to local id; items with no local
     * record are skipped.
     */
    private String getPopIdNumbers(String populationIds) {
        if (StringUtils.isEmpty(populationIds)) {
            return "";
        }
        Map<String, String> idNumMap = new HashMap<>();
        if (!StringUtils.isEmpty(populationIds)) {
            String[] ids = populationIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i].substring(1, ids[i].length() - 1);
                SbssPopulationForm popForm = SbssPopulationDao.getInstance().getSbssPopulationByID(id);
                if (popForm != null) {
                    idNumMap.put(popForm.getId_number(), popForm.getId());
                }
            }
        }
        return GSONUtils.objToJson(idNumMap);
    }

    /**
     * Parses its input the same way as getPopIdNumbers. It maps each unit found to a JSON string
     * of its credit code, address, legal representative certificate number and check_status 2.
     */
    private String getUnitParams(String unitIds) {
        if (StringUtils.isEmpty(unitIds)) {
            return "";
        }
        Map<String, String> idNumMap = new HashMap<>();
        if (!StringUtils.isEmpty(unitIds)) {
            String[] ids = unitIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i].substring(1, ids[i].length() - 1);
                SbssUnit tempUnit = SbssUnitDao.getInstance().getSbssUnitByID(id);
                if (tempUnit != null) {
                    Map<String, String> tempParams = new HashMap<>();
                    tempParams.put("social_credit_code", tempUnit.getSocial_credit_code());
                    tempParams.put("address", tempUnit.getAddress());
                    tempParams.put("legal_represen_certificate_num", tempUnit.
                            getLegal_represen_certificate_num());
                    tempParams.put("check_status", "2");
                    idNumMap.put(tempUnit.getId(), GSONUtils.objToJson(tempParams));
                }
            }
        }
        return GSONUtils.objToJson(idNumMap);
    }

    /**
     * Same quoting and joining as getAddPopIdNumbers, applied to employee records; returns an
     * empty string for empty input or when none is found.
     */
    private String getAddEmployeesIdNumbers(String employeesIds) {
        if (StringUtils.isEmpty(employeesIds)) {
            return "";
        }
        String idNumbers = "";
        List<SbssEmployee> employeesList = SbssEmployeeDao.getInstance().getListByIds(employeesIds);
        if (employeesList != null && employeesList.size() > 0) {
            for (int i = 0; i < employeesList.size(); i++) {
                idNumbers += "'" + employeesList.get(i).getId_number() + "'";
                if (i != employeesList.size() - 1) {
                    idNumbers += ",";
                }
            }
        }
        return idNumbers;
    }

    /**
     * Maps each unit id to a JSON string of its identity fields with check_status 1 and returns
     * the map as JSON, so the values are JSON strings nested inside JSON. Returns an empty string
     * for empty input.
     */
    private String getAddUnitIdNumbers(String unitIds) {
        if (StringUtils.isEmpty(unitIds)) {
            return "";
        }
        Map<String, String> idMap = new HashMap<>();
        List<SbssUnit> unitList = SbssUnitDao.getInstance().getListByIds(unitIds);
        if (unitList != null && unitList.size() > 0) {
            for (int i = 0; i < unitList.size(); i++) {
                SbssUnit tempUnit = unitList.get(i);
                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("social_credit_code", tempUnit.getSocial_credit_code());
                tempMap.put("address", tempUnit.getAddress());
                tempMap.put("legal_represen_certificate_num", tempUnit.getLegal_represen_certificate_num());
                tempMap.put("check_status", "1");
                idMap.put(tempUnit.getId(), GSONUtils.objToJson(tempMap));
            }
        }
        return GSONUtils.objToJson(idMap);
    }

    /**
     * Sends attachment files to FileUploadService in one start request, with one FileUploadVo per
     * attachment; a null or empty list does nothing.
     */
    private void uploadAttachment(List<SbssAttachment> attrList) {
        if (attrList == null || attrList.size() == 0) {
            return;
        }
        ArrayList<FileUploadVo> fileVoList = new ArrayList<FileUploadVo>();
        String fileId = null;
        FileUploadVo fvo = null;
        Map<String, String> idMap = null;
        SysUser FileUser = ((AppContext) mContext.getApplicationContext())
                .getLoginInfo();

        for (int i = 0; i < attrList.size(); i++) {
            SbssAttachment atta = attrList.get(i);
            List<String> contextFileList = new ArrayList<>();
            contextFileList.add(atta.getFile_path());
            fvo = new FileUploadVo();

            // The upload metadata travels as a JSON string in the vo's id field: uploader id,
            // table code, module sbss, related id, an empty id and the target type.
            idMap = new HashMap<String, String>();
            idMap.put("userId", FileUser.getId());
            idMap.put("tableNameDbCode", atta.getTableNameDbCode());
            idMap.put("module", "sbss");
            idMap.put("relatedId", atta.getRelated_id());
            idMap.put("id", "");
            idMap.put("target_type", atta.getTarget_type());

            fileId = JSONUtill.mapToJson(idMap);
            fvo.setId(fileId);
            fvo.setContextTitle("");
            fvo.setCreator("insertSbssAtta");
            fvo.setTableTypeEnum(UploadTableType.COMMDBEX);
            fvo.setFilePahts(contextFileList);
            fvo.setOtherinfo("");
            fileVoList.add(fvo);
        }
        if (fileVoList.size() == 0) {
            return;
        }
        // The list goes to the service as a parcelable extra under fileInfoVo; the upload itself
        // then runs in the service, not in this fragment.
        Intent intent = new Intent(mContext, FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", fileVoList);
        mContext.startService(intent);
    }
}
