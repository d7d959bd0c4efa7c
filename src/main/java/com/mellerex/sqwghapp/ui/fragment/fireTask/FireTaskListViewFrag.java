/*
 * Shows a paged, filterable list of fire-inspection tasks with pull-to-refresh and load-more, and
 * opens a task's detail screen on tap. Filter values and the user's role arrive through
 * newinstance arguments, which onCreate reads and getQuery turns into request parameters. Each
 * load runs getQuery on a new thread inside loadLvQueryData and posts a Message to mlvQueryHandler
 * on the main thread: what is the row count or -1, and arg1 is the load kind. The handler merges
 * rows into fireTaskList, which the adapter displays, and updates the footer text and the list's
 * tag state. That tag gates the scroll listener so only one load-more request runs at a time.
 */
package com.mellerex.sqwghapp.ui.fragment.fireTask;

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

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FireTaskAdapter;
import com.mellerex.sqwghapp.bll.FireTaskBLL;
import com.mellerex.sqwghapp.entity.Task.FireTaskRoleByUserVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.ui.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FireTaskListViewFrag extends ListFragment {

    /**
     * Same value as Activity.RESULT_OK; onActivityResult compares against it to decide whether the
     * detail screen changed something and the list must reload.
     */
    private static final int RESULT_OK = -1;

    /**
     * Filter values taken from the fragment arguments; getQuery sends each one only when it is
     * non-empty, and condition_unit also picks the adapter and the account/user_id choice.
     */
    private String condition_keyword;
    private String condition_type;
    private String condition_security_level;
    private String condition_unit;
    private FireTaskRoleByUserVo mFireTaskRoleByUserVo;

    private Context mContext = null;
    private HttpPageVo vo;
    /**
     * The same list instance is handed to the adapter, so the handler edits it in place and then
     * calls notifyDataSetChanged instead of building a new adapter.
     */
    private List fireTaskList = new ArrayList();

    /**
     * The view's tag holds the load state read by the scroll listener and set by the handler: 1
     * more pages can load, 2 a load-more is running, 3 everything is loaded, 4 the list is empty.
     */
    private PullToRefreshListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private Handler mlvQueryHandler;

    private String curTag = null;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * One-based page counters; mCurrentPageno is changed only on loader threads under the
     * fragment's lock, and mtotalPageCount is set by each successful getQuery.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    /**
     * Last exception caught in getQuery, handed to the handler as the error payload when a load
     * fails.
     */
    private Object mMessage = null;

    /**
     * Packs the filters and the serializable role object into the arguments Bundle so onCreate can
     * restore them, including after the system recreates the fragment.
     */
    public static FireTaskListViewFrag newinstance(final String keyword, final String type, final String securityLevel,
                                                   final String unit, final FireTaskRoleByUserVo roleByUserVo) {
        FireTaskListViewFrag fireTaskListViewFrag = new FireTaskListViewFrag();
        Bundle args = new Bundle();
        args.putString("condition_keyword", keyword);
        args.putString("condition_type", type);
        args.putString("condition_security_level", securityLevel);
        args.putString("condition_unit", unit);
        args.putSerializable("roleByUserVo", roleByUserVo);
        fireTaskListViewFrag.setArguments(args);
        return fireTaskListViewFrag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Without arguments every filter and the role stay null, and getQuery treats them as
        // absent.
        if (getArguments() != null) {
            condition_keyword = getArguments().getString("condition_keyword");
            condition_type = getArguments().getString("condition_type");
            condition_security_level = getArguments().getString("condition_security_level");
            condition_unit = getArguments().getString("condition_unit");
            mFireTaskRoleByUserVo = (FireTaskRoleByUserVo) (getArguments().getSerializable("roleByUserVo"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must itself be a PullToRefreshListView, because the cast and every
        // later call rely on its refresh and tag methods.
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);

        //init footer component
        View view = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_footer = view;
        mlvQuery_foot_more = (TextView) view.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) view.findViewById(R.id.listview_foot_progress);
        // The footer serves both as status text (more, loading, full, error, empty) and as the
        // load-more trigger: the scroll listener fires when the footer becomes the last visible
        // row.
        mQuerylistview.addFooterView(view);
        return mQuerylistview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The comparison includes the single quotes, so only the exact quoted value selects the
        // adapter constructor with the false flag; any other value, null included, is passed to
        // the adapter as is.
        if ("'ywc'".equals(condition_unit)) {
            mBaseAdapter = new FireTaskAdapter(mContext, R.layout.com_list_firetask, fireTaskList, false);
        } else {
            mBaseAdapter = new FireTaskAdapter(mContext, R.layout.com_list_firetask, fireTaskList, condition_unit);
        }
        mQuerylistview.setAdapter(mBaseAdapter);
        // Must run after the adapter is set, since it wires the listeners and starts the first
        // load whose result the adapter shows.
        loadpullList();
    }

    private void loadpullList() {
        //为ListView设置监听器
        //点击ListView的一行,进入查看办项详细
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on position 0 and on the footer are ignored, as they hold no task.
                if (position == 0 || view == mlvQuery_footer) {
                    return;
                }
                // The task object is read from the tag on the holder's fireTask_area view; a row
                // without that tag opens nothing.
                Object obj = ((FireTaskAdapter.ViewHolder) view.getTag()).fireTask_area.getTag();
                if (obj == null) {
                    return;
                } else {
                    //传递给详情界面相关信息,unitid
                    final FireTaskVo entity = (FireTaskVo) obj;
                    final Intent intent = new Intent(getActivity(), FireTaskDetailActivity.class);
                    // Before opening the detail screen, the unit code is turned into a unit id on
                    // the server under a progress indicator; both outcomes still open the screen,
                    // and only the extras differ.
                    new ProgressLoading(mContext, true) {
                        private String data;

                        @Override
                        protected void working() {
                            super.working();
                            try {
                                // Any non-success response code, AppException or IOException
                                // reports failure through sendMessage(false), so the detail screen
                                // is opened with an empty unitId instead of not at all.
                                final HttpBasicVo basicVo = FireTaskBLL.getUnitIdByCode(entity.getUnit_code());
                                if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                                    data = GSONUtils.fromJson(basicVo.getData(), new TypeToken
                                            <String>() {
                                    }.getType());
                                    sendMessage(true);
                                } else {
                                    sendMessage(false);
                                }
                            } catch (AppException e) {
                                e.printStackTrace();
                                sendMessage(false);
                            } catch (IOException e) {
                                e.printStackTrace();
                                sendMessage(false);
                            }
                        }

                        @Override
                        protected void workSucessed() {
                            super.workSucessed();
                            intent.putExtra("unitId", data);
                            intent.putExtra("id", entity.getId());
                            intent.putExtra("unitCode", entity.getUnit_code());
                            intent.putExtra("taskId", entity.getTaskId());
                            // The status is wrapped in single quotes, matching the quoted form
                            // used for condition_unit; the failure path sends no type extra.
                            intent.putExtra("type", "'" + entity.getTaskStatus() + "'");
                            intent.putExtra("parentId", entity.getParentId());
                            // Request code 0 for both paths; onActivityResult reloads the list
                            // when the detail screen returns RESULT_OK.
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        protected void workFailued() {
                            super.workFailued();
                            intent.putExtra("unitId", "");
                            intent.putExtra("id", entity.getId());
                            intent.putExtra("unitCode", entity.getUnit_code());
                            intent.putExtra("taskId", entity.getTaskId());
                            intent.putExtra("parentId", entity.getParentId());
                            startActivityForResult(intent, 0);
                        }
                    }.show();
                }
            }
        });
        //listview挂载滑动监听器
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Forwarded first so the pull-to-refresh view keeps its own scroll tracking
                // whatever happens below.
                mQuerylistview.onScrollStateChanged(view, scrollState);

                // With no rows there is nothing to page, and the footer may be showing the empty
                // state.
                if (fireTaskList.size() == 0) {
                    return;
                }

                boolean scrollEnd = false;
                try {
                    // The end is reached when the footer is the last visible row; any exception
                    // here counts as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                    scrollEnd = false;
                }

                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // Only state 1 starts a load-more, and switching to 2 right away blocks repeat
                // requests from further scroll events until the handler sets a new state.
                if (scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh asks for page 1 with action 2, so the handler replaces the rows
                // and then finishes the refresh animation.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        // arg1: 1 = initial load, 2 = pull refresh, 3 = load next page
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any what of zero or more is a successful load carrying a row list in obj; -1 is
                // a failure.
                if (msg.what >= 0) {
                    List<FireTaskVo> list = (List<FireTaskVo>) msg.obj;
                    List<FireTaskVo> lvQueryData = new ArrayList<>();
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            // Initial load and refresh replace all rows with the new page.
                            if (fireTaskList != null) {
                                fireTaskList.clear();
                            } else {
                                fireTaskList = new ArrayList<FireTaskVo>();
                            }
                            fireTaskList.addAll(list);
                            break;
                        case 3:
                            // Load-more appends only rows whose id is not already present, so a
                            // page that overlaps earlier data adds no duplicates; when the list is
                            // empty the rows are appended unchecked.
                            if (fireTaskList.size() > 0) {
                                for (FireTaskVo fireTaskVo : list) {
                                    boolean exists = false;
                                    for (int i = 0; i < fireTaskList.size(); i++) {
                                        FireTaskVo existingVo = (FireTaskVo) fireTaskList.get(i);
                                        if (TextUtils.equals(fireTaskVo.getId(), existingVo.getId())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        fireTaskList.add(fireTaskVo);
                                        lvQueryData.add(fireTaskVo);
                                    }
                                }
                            } else {
                                fireTaskList.addAll(list);
                            }
                            break;
                    }
                    mCurrentRecord = fireTaskList.size() + 1;
                    // A page holds at most 10 rows, so fewer than 10 means the last page: for
                    // example 7 rows set state 3 and show the full text, while exactly 10 sets
                    // state 1 so scrolling can load more.
                    if (msg.what < 10) {
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // After a failure the state returns to 1, so scrolling to the footer again
                    // retries; the toast uses the AppException's own message, or the object's
                    // text, or a generic text when none was kept.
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
                // Runs after both branches, so an empty result overrides any state above with 4
                // and the empty text.
                if (fireTaskList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh ends the refresh header, stamping it with the current time
                // and jumping back to the first row.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0); // 内容加载完毕后，将选中跳到顶部
                }
            }
        };
        // The first load uses action 1 and fills the list once the listeners are in place.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Runs getQuery off the main thread and always posts exactly one Message to handler, with arg1
     * set to action; pageIndex is not read, the page comes from mCurrentPageno.
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // The lock keeps page-counter changes and getQuery calls from concurrent loader
                // threads, such as a refresh during a load-more, from interleaving.
                synchronized (FireTaskListViewFrag.this) {
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        // When getQuery returns null, list.size() throws, so its failures reach
                        // the catch below and are reported as what -1.
                        List list = getQuery(mCurrentPageno);

                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        // mMessage holds the last exception from getQuery, or null. The handler
                        // shows it as a toast, or shows a generic toast when it is null.
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // Load-more only fetches while pages remain. The counter is advanced
                        // before the call so getQuery sees the new page. After a failure it is
                        // rolled back, so the next attempt asks for that page again.
                        if (mCurrentPageno < mtotalPageCount) {
                            mCurrentPageno++;
                            List list = getQuery(mCurrentPageno);

                            msg.what = list.size();
                            msg.obj = list;
                        } else {
                            // With no pages left, an empty list with what 1 is posted, which the
                            // handler treats as a short final page: state 3 and the full text.
                            msg.what = 1;
                            List<FireTaskVo> list = new ArrayList<>();
                            msg.obj = list;
                        }
                    } catch (Exception e) {
                        mCurrentPageno--;
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches one page and maps it to FireTaskVo rows, choosing the request form by the
     * fireTaskServer property; an exception is stored in mMessage and null is returned.
     */
    protected List getQuery(final int pageIndex) {
        try {
            List list = new ArrayList<>();
            AppContext appContext = (AppContext) mContext.getApplicationContext();
            String fireTaskServer = appContext.getProperty("fireTaskServer");
            // When the property is "2", the request is a parameter map with the user id and the
            // page index, and the response is raw JSON.
            if (!StringUtils.isEmpty(fireTaskServer) && fireTaskServer.equals("2")) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", appContext.getProperty("EUserId"));
                params.put("pageIndex", pageIndex);
                if (!StringUtils.isEmpty(condition_keyword)) {
                    params.put("keyword", condition_keyword);
                }
                if (!StringUtils.isEmpty(condition_type)) {
                    params.put("unitType", condition_type);
                }
                if (!StringUtils.isEmpty(condition_security_level)) {
                    params.put("unitState", condition_security_level);
                }
                if (!StringUtils.isEmpty(condition_unit)) {
                    params.put("unit", condition_unit);
                }
                String taskList = FireTaskBLL.getTaskList(params);
                JSONObject obj = new JSONObject(taskList);
                if (obj.getString("_s").equals("y")) {
                    // Page count is the ceiling of total over the page size 10: a total of 25
                    // gives 2, and the remainder 5 raises it to 3.
                    mtotalPageCount = obj.getInt("total") / 10;
                    if (obj.getInt("total") % 10 != 0) {
                        mtotalPageCount++;
                    }
                    // A response whose _s is not "y" yields an empty list, shown as a final short
                    // page and not as an error.
                    JSONObject rows = obj.getJSONObject("rows");
                    JSONArray datas = rows.getJSONArray("f_data");
                    for (int i = 0; i < datas.length(); i++) {
                        // Each row is a JSON array read by position: column 0 fills unit id, id
                        // and task id alike, 1 the security level, 2 the name, 3 the address, 4
                        // the unit code and 6 the type; column 5 is not read.
                        JSONArray data = datas.getJSONArray(i);
                        FireTaskVo vo = new FireTaskVo();

                        vo.setUnitId(data.getString(0));
                        vo.setId(data.getString(0));
                        vo.setTaskId(data.getString(0));
                        vo.setSecurity_level(data.getString(1));   //安全等级
                        vo.setName(data.getString(2));
                        vo.setAddress(data.getString(3));
                        vo.setUnit_code(data.getString(4));
                        vo.setUnit_type(data.getString(6));    //类型
                        list.add(vo);
                    }
                    return list;
                } else {
                    return new ArrayList<>();
                }
            } else {
                // This path needs a role with account, user id and role id all non-empty;
                // otherwise no request is made and null is returned, which the loader reports as a
                // failure.
                if (mFireTaskRoleByUserVo != null && !StringUtils.isEmpty(mFireTaskRoleByUserVo.getAccount())
                        && !StringUtils.isEmpty(mFireTaskRoleByUserVo.getWg_user_id())
                        && !StringUtils.isEmpty(mFireTaskRoleByUserVo.getOrg_role_id())) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // The value "all" sends the account, any other non-empty unit sends the user
                    // id, and an empty unit sends neither.
                    if (!StringUtils.isEmpty(condition_unit) && condition_unit.equals("all")) {
                        params.put("account", mFireTaskRoleByUserVo.getAccount());
                    } else if (!StringUtils.isEmpty(condition_unit)) {
                        params.put("user_id", mFireTaskRoleByUserVo.getWg_user_id());
                    }
                    params.put("org_role_id", mFireTaskRoleByUserVo.getOrg_role_id());
                    if (!StringUtils.isEmpty(condition_keyword)) {
                        params.put("name", condition_keyword);
                    }
                    if (!StringUtils.isEmpty(condition_type)) {
                        params.put("unitType", condition_type);
                    }
                    if (!StringUtils.isEmpty(condition_security_level)) {
                        params.put("unitState", condition_security_level);
                    }
                    if (!StringUtils.isEmpty(condition_unit)) {
                        params.put("taskStatus", condition_unit);
                    }
                    // Requests pages of 10 using mCurrentPageno, which loadLvQueryData sets before
                    // each call, and keeps the server's page and row totals for the load-more
                    // check.
                    HttpPageVo taskListPage = FireTaskBLL.getTaskList(GSONUtils.objToJson(params), 10, mCurrentPageno);
                    if (taskListPage.getResponseCode() == HttpBasicVo.SUCCESS) {
                        List<FireTaskVo> fireTaskVoList = GSONUtils.fromJson(taskListPage.getData(), new TypeToken
                                <List<FireTaskVo>>() {
                        }.getType());
                        mtotalPageCount = taskListPage.getTotalPageCount();
                        mTotalCount = taskListPage.getTotalCount();
                        return fireTaskVoList;
                    } else {
                        return new ArrayList<>();
                    }
                }

            }
        } catch (Exception e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //刷新列表
        if (resultCode == RESULT_OK) {
            loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
        }
    }

    /**
     * Reloads from page 1 as an initial-style load, replacing the rows without the
     * refresh-complete step.
     */
    public void onReflash() {
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }
}
