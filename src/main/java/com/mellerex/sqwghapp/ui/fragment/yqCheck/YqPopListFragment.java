/*
 * Shows a paged, filterable list of person records in a pull-to-refresh list, and lets the user
 * open a record, add one or fetch the total count. Each load runs on a worker thread in
 * loadLvQueryData, which calls getQuery (server, 10 rows per page) or getQueryByLocal (offline
 * login) and posts the rows to mlvQueryHandler on the main thread, with arg1 marking initial load
 * (1), pull refresh (2) or next page (3). The handler merges rows into messageList, which the
 * adapter displays, and keeps the paging state in the list view's tag: 1 more to load, 2 loading,
 * 3 all loaded, 4 empty. Filters arrive as JSON through setCondition, are kept in conditionMap and
 * merged into every query by getValidValue, and both setCondition and onReflash restart from page
 * 1.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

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

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.YqListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqAddPopActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqPopulationDetailActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqSkPopDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements OnClickListener only for the add button; the list rows and the count header use their
 * own listeners.
 */
public class YqPopListFragment extends BaseUIFragmentForV4 implements View.OnClickListener {

    public static final String ARG_EVENT_ID = "eventId";
    /**
     * Compared with mType to pick the "querySuikangData" query; it is not used as a Bundle key.
     */
    private static final String ARG_YQ_YQSB = "yqsb";
    private static final String ARG_DATA_TYPE = "type";
    /**
     * mType picks the query name and status filter and decides whether the add button shows;
     * mLogin_type decides between local and server queries.
     */
    private String mEventId,mType,mLogin_type;
    SharedPreferences mPreferences;
    private Context mContext = null;
    /**
     * Changed on the main thread by the handler and onReflash, each time followed by
     * notifyDataSetChanged on the adapter built over it.
     */
    private List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
    private PullToRefreshListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private Handler mlvQueryHandler;
    private String curTag = null;
    private int mCurrentPageno = 1;//数据查询到第几页（如果数据量大的话）
    private int mTotalCount = 0;//服务器请求的总数
    /**
     * Holds either a String or an AppException, set by the query methods on the worker thread and
     * shown as a toast by the handler when a load fails.
     */
    private Object mMessage = null;
    private TextView mlvQuery_head_totalcount;//直接查询全部的时候卖弄的提示
    // 高級查詢繼承
    private String condition_keypop_type, condition_zonghe, condition_start_time, condition_end_time, condition_isHb, condition_isInGz, condition_isHbLy, condition_symbol, condition_isHx,
            condition_hjdAddress, condition_imp_tag, condition_data_ori, condition_isHomeOb, condition_startAge, condition_isHj, condition_checkState,
            condition_personType, condition_hs_imp_tag, condition_isZd, condition_zgStatus, condition_gridCode;
    // 高級查詢暫時不存儲
    private String condition_endAge, condition_gz_plan_time, condition_gz_plan_time_end, condition_gz_plan_way, condition_gz_time, condition_gz_time_end, condition_gz_way,
            condition_popType;

    private Button mAdd_btn,mSearch_btn;
    private LinearLayout mSearch_btn_ll;
    /**
     * Last server response from getQuery; getTotal keeps its own separate vo.
     */
    private HttpPageVo vo;
    /**
     * Raw filter values from the last setCondition; getQuery and getTotal copy every non-empty
     * entry into the request.
     */
    private Map<String, String> conditionMap = new HashMap<>();
    /**
     * Set to true when a child activity returns RESULT_OK.
     */
    public Boolean openFlag = false;

    public YqPopListFragment() {
        // Required empty public constructor
    }

    /**
     * The type argument becomes mType, which drives the query in getQuery and getTotal and the add
     * button's visibility.
     */
    public static YqPopListFragment newInstance(String param1, String type) {
        YqPopListFragment fragment = new YqPopListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, param1);
        args.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mEventId and mType stay null, so no query branch in getQuery matches
        // and querySQl stays "".
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getString(ARG_DATA_TYPE);
        }
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // An empty login type counts as online for the queries, since every offline check needs a
        // non-empty value equal to CURRENT_APP_LOGIN_TYPE_OFFLINE.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
        //获取pullToRefreshListView
        mQuerylistview = view.findViewById(R.id.sbss_listView);
        //添加底部加载提示布局到listview
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);
        // 增加头部总数显示
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        mSearch_btn = view.findViewById(R.id.sbss_add);
        mSearch_btn_ll = view.findViewById(R.id.sbss_add_lin);
        mlvQuery_head_totalcount.setText("点击获取总数");
        // The add button row is shown only for the "uncheck" type.
        if("uncheck".equals(mType)){
            mSearch_btn_ll.setVisibility(View.VISIBLE);
        }else{
            mSearch_btn_ll.setVisibility(View.GONE);
        }
        mSearch_btn.setText("新增");
        mSearch_btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter has to exist before loadpullList starts a load, because the handler calls
        // notifyDataSetChanged on it.
        mBaseAdapter = new YqListAdapter(mContext, R.layout.com_list_yq, messageList,mType);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
        // Must stay after loadpullList(): a ListView keeps a single item-click listener, so this
        // one, set last, is the one that runs.
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are header rows, so data starts at position 2; e.g. position 5
                // maps to messageList index 3.
                if (position == 0 || position == 1 || view == mlvQuery_footer) return;
                Map<String, String> map = messageList.get(position - 2);
                if (map == null) return;
                Intent intent = new Intent(getActivity(), YqSkPopDetailActivity.class);
                intent.putExtra("id",  map.get("id"));
                intent.putExtra("identityNum",  map.get("identityNum"));
                intent.putExtra("check_status",  map.get("check_status"));
                intent.putExtra("type",  mType);
                // Request code 0; a RESULT_OK return reloads the list in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }

    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private View mlvQuery_footer;

    /**
     * 加载plv
     */
    private void loadpullList() {

        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == 0 || position == 1 || view == mlvQuery_footer)
                    return;
                Map<String, String> personMap = messageList.get(position - 2);
                if (personMap == null)
                    return;
                Intent intent = new Intent(getActivity(), YqPopulationDetailActivity.class);
                intent.putExtra("id",  personMap.get("id"));
                intent.putExtra("is_remove",  personMap.get("is_remove"));
                intent.putExtra("skFlag",  personMap.get("skFlag"));
                startActivityForResult(intent, 0);
            }

        });
        // 设置滚动监听事件
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded so the pull-to-refresh view can still track the scroll state for its
                // own header.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // 数据为空--不用继续下面代码了
                if (messageList.size() == 0)
                    return;

                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // The bottom counts as reached when the footer is the last visible row;
                    // getPositionForView can throw if the footer is not attached, which is treated
                    // as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // Loads only in state 1; setting 2 right away keeps later scroll events from
                // starting a second fetch of the same page.
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                if (scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });
        // 设置监听器
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull refresh always reloads page 1 with action 2, which replaces the list and
                // ends the refresh animation in the handler.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        // Created on the main thread, so handleMessage runs there and may touch views; it must be
        // assigned before the first loadLvQueryData call at the end of this method.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A non-negative what is the number of rows fetched, and msg.obj is the row list.
                if (msg.what >= 0) {
                    List<Map<String, String>> data = (List<Map<String, String>>) msg.obj;
                    List<Map<String, String>> newData = new ArrayList<>();
                    switch (msg.arg1) {

                        case 1:
                        case 2:
                            // Actions 1 and 2 replace the whole list with the fetched page.
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<>();
                            }
                            messageList.addAll(data);
                            break;

                        case 3:
                            // Next-page rows are appended only if no existing row has the same
                            // "id"; e.g. fetched ids {7, 8} with 7 already listed adds only 8.
                            if (messageList.size() > 0) {
                                for (Map<String, String> item : data) {
                                    boolean exist = false;
                                    for (Map<String, String> _item : messageList) {
                                        if (TextUtils.equals(item.get("id"), _item.get("id"))) {
                                            exist = true;
                                            break;
                                        }
                                    }
                                    if (!exist) {
                                        messageList.add(item);
                                        newData.add(item);
                                    }
                                }
                            } else {
                                messageList.addAll(data);
                            }
                            break;
                    }

                    // 判断是否离线单机版上一页题
                    if (msg.what < 10
                            || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
                        // Fewer rows than the page size of 10, or an offline login, means nothing
                        // more to load: 7 rows give tag 3 and load_full, while exactly 10 rows
                        // give tag 1 and load_more.
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // 有异常——显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    // State 1 after an error lets the user scroll to the footer again to retry.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // mMessage may be null, an AppException with its own toast, or a plain message
                    // String.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                if (messageList.size() == 0) {
                    // Empty result: state 4, the empty footer text, and the count header hidden.
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // 判断是否离线单机版上一页题--直接展示总数
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        // Offline, mTotalCount was already set by getQueryByLocal, so the count is
                        // shown without a tap.
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    }
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh ends the refresh header with an update time and scrolls back
                // to the top.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }

        };
        // 如果是在线版本--需要显示为点击获取内容（离线直接展示总数）
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            // 获取总数
            mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabled so repeated taps start no extra count requests; onReflash enables
                    // it again.
                    mlvQuery_head_totalcount.setEnabled(false);
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        //不需要查询总数
                    } else {
                        getTotal();
                    }
                }
            });
        }
        // First load of page 1 with action 1.
        loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }

    /**
     * 加载数据
     *
     * @param tag
     * @param pageIndex
     * @param handler
     * @param action
     */
    private void loadLvQueryData(final String tag, final int pageIndex,
                                 final Handler handler, final int action) {

        // Loads off the main thread; the result goes back only through the Handler message.
        new Thread() {

            public void run() {
                Looper.prepare();//内部会创建一个MessageQueue
                Message msg = new Message();
                // Locks on the fragment, so overlapping loads run one after another and do not
                // interleave their updates to mCurrentPageno, mTotalCount, mMessage and vo.
                synchronized (YqPopListFragment.this) {
                if (action == 1 || action == 2) {
                    // Initial load and refresh always restart paging from page 1.
                    mCurrentPageno = 1;
                    try {
                        List<Map<String, String>> list = new ArrayList<>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            list = getQueryByLocal(mCurrentPageno);
                        } else {
                            list = getQuery(mCurrentPageno);
                        }
                        // getQuery returns null after an AppException or a failing response code,
                        // so list.size() throws here. The catch below then turns this into
                        // what = -1, with mMessage holding the exception or the server's message.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // 下一页
                if (action == 3) {
                    try {
                        List<Map<String, String>> list = new ArrayList<>();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            // Offline, the page number is advanced once the query succeeded.
                            // Online, the next page number is passed, and getQuery then sets
                            // mCurrentPageno to the page number the server reports.
                            list = getQueryByLocal(mCurrentPageno + 1);
                            mCurrentPageno++;
                        } else {
                            list = getQuery(mCurrentPageno + 1);
                        }
                        // As in the first branch, a null list from getQuery throws at size() and
                        // lands in the catch with what = -1.
                        msg.what = list.size();
                        msg.obj = list;
                        // 表示最终到了最后一页，那么置换过来后
                        if (list == null || list.size() == 0) {
                            // An empty next page is reported as 1 row with an empty list, so the
                            // handler, seeing fewer than 10, marks the list full; e.g. page 4
                            // returning nothing sets tag 3 and load_full.
                            msg.what = 1;
                            msg.obj = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The handler reads arg1 to choose between replacing and appending rows.
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 查询
     *
     * @return 根据后台返回的 数据封装到list中
     */
    protected List<Map<String, String>> getQuery(int page) {
        List<Map<String, String>> list = new ArrayList<>();
        String querySQl = "";
        try {
            Map<String, String> param = new HashMap<>();
            // "yqsb" uses querySuikangData with no status filter; the other types use
            // querySuikangKeyData with check_status 1 (uncheck), 2 (check), 3 (ybj) or none (ALL).
            if (ARG_YQ_YQSB.equals(mType)) {
                querySQl = "querySuikangData";
            } else if ("uncheck".equals(mType)) {
                querySQl = "querySuikangKeyData";;
                param.put("check_status", "1");
                // The value is the two-character text '' and not an empty string.
                param.put("check_symptom", "''");
            } else if ("check".equals(mType)) {
                querySQl = "querySuikangKeyData";
                param.put("check_status", "2");
                param.put("check_symptom", "''");
            } else if ("ALL".equals(mType)) {
                querySQl = "querySuikangKeyData";
                param.put("check_symptom", "''");
            } else if ("ybj".equals(mType)) {
                querySQl = "querySuikangKeyData";
                param.put("check_status", "3");
                param.put("check_symptom", "''");
            }
            // Falls back to the organisation's grid code and strips hyphens, e.g. "12-34" becomes
            // "1234"; the result is kept in the field, so later queries reuse it.
            if (StringUtils.isEmpty(condition_gridCode)) {
                condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
            }
            condition_gridCode = condition_gridCode.replace("-", "");
            param.put("gridCode", condition_gridCode);

            // 是否选择了症状
            if (!StringUtils.isEmpty(conditionMap.get("symptom"))) {
                // A chosen symptom sets symptom_flag, and a selection containing "0" (e.g. "0,2")
                // also sets no_symptom_flag; with none chosen, symptom is sent as ''.
                param.put("symptom_flag", "1");
                if (conditionMap.get("symptom").indexOf("0") > -1) {
                    param.put("no_symptom_flag", "1");
                }
            } else {
                param.put("symptom", "''");
            }
            // 是否选择了核实-需要特殊处理--传递 0 时候只要是总数包括就可以，没有传递时候代表字段没有值
            if (!StringUtils.isEmpty(conditionMap.get("check_symptom"))) {
                // A chosen check_symptom only sets check_symptom_flag here; its value is added
                // from conditionMap by getValidValue.
                param.put("check_symptom_flag", "1");
            } else {
                // 作为场景 当症状有的时候才出现
                if (!ARG_YQ_YQSB.equals(mType)) {
                    // The yqsb type gets no check_symptom default when none is chosen.
                    param.put("check_symptom", "''");
                }
            }
            // 补充已赋值的高级查询条件
            param = getValidValue(param);
            // getValidValue can overwrite the defaults above with filter values of the same key,
            // e.g. a chosen symptom replaces ''.
            String resultK = GSONUtils.objToJson(param);
            System.out.println(resultK + "============");
            // Asks for 10 rows per page; the handler's checks against 10 rely on this size.
            vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(resultK,
                    querySQl, page,
                    10);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The page number and total come from the server's reply, so next-page loads go on
                // from the page the server reports.
                mCurrentPageno = vo.getCurrentPageNo();
                // 记住总数
                mTotalCount = vo.getTotalCount();
                // Each row is decoded as a map of string fields, which is what the adapter and the
                // click handlers read.
                list = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                        .fromJson(vo.getData(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                // An empty page is returned as an empty list with a message, not as null.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<>();
                }
            } else {
                // A failing response code yields null with the server's description in mMessage.
                mMessage = vo.getResponseDesc();
                list = null;
            }

        } catch (AppException e) {
            // The exception itself is kept so the handler can show it through makeToast.
            mMessage = e;
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 去除为空的字段
     * @param param
     * @return
     */
    private Map<String, String> getValidValue(Map<String, String> param) {

        // The same map passed in is changed and returned; nothing is added when every filter value
        // is empty.
        boolean isEmpty = isConditionEmpty();
        if (!isEmpty) {
            Set<String> set = conditionMap.keySet();
            for (String key : set) {
                if (!StringUtils.isEmpty(conditionMap.get(key))) {
                    // Gender codes become the text the server expects: "1" becomes 男 and "2"
                    // becomes 女, and any other code is dropped.
                    if (key.equals("gender")) {
                        if (conditionMap.get(key).equals("1")) {
                            param.put(key, "男");
                        } else if (conditionMap.get(key).equals("2")) {
                            param.put(key, "女");
                        }
                    } else {
                        param.put(key, conditionMap.get(key));
                    }
                }
            }
        }

        return param;
    }

    /**
     * 从本地查询
     */
    private List<Map<String, String>> getQueryByLocal(int page) {
        // Local lookup filters buildings by handle_status 3, check_status 3 and grid code.
        Map<String, String> param = new HashMap<String, String>();
        // 这里的参数注意下，有可能查询为事后回顾查询不到东西
        param.put("handle_status", "3");
        param.put("check_status", "3");
        if (StringUtils.isEmpty(condition_gridCode)) {
            // Uses the shared grid code field, which is already without hyphens if getQuery ran
            // first.
            condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
        }
        param.put("grid_code", condition_gridCode);
        List<Map<String, String>> list = new ArrayList<>();
        List<SbssBuilding> buildingList = SbssBuildingDao.getInstance().getSbssBuildingList(param);
        if (buildingList.size() == 0) {
            mMessage = "查询不到数据";
            list = new ArrayList<Map<String, String>>();
        } else {
            // The building count becomes the total shown in the header for offline logins.
            mTotalCount = buildingList.size();
            list = new ArrayList<Map<String, String>>();
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child started with startActivityForResult that returns RESULT_OK triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            openFlag = true;
            // 直接进行刷新
            onReflash();
        }
    }

    public void onReflash(){
        // Does nothing until onCreateView has built the views, so setCondition can be called
        // early.
        if(mlvQuery_head_totalcount == null){
            return;
        }

        mlvQuery_head_totalcount.setText("点击获取总数");
        mlvQuery_head_totalcount.setEnabled(true);
        // Clearing the list and notifying the adapter empties the screen at once, before page 1
        // arrives.
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sbss_add) {
            Intent intent = new Intent(mContext, YqAddPopActivity.class);
            // An extra "type" of 0 is passed to the add screen, whose RESULT_OK return reloads the
            // list.
            intent.putExtra("type", 0);
            startActivityForResult(intent, 0);
        }
    }

    public void setCondition(String valsNested) {
        // The whole filter map is replaced; keys left out of the JSON are no longer sent with
        // queries.
        Map<String, String> result_map = GSONUtils.fromJson(valsNested, new TypeToken<Map<String, String>>(){}.getType());
        conditionMap = result_map;
        condition_keypop_type = result_map.get("keypop_type");//人员类型
        condition_zonghe = result_map.get("personReg");//综合研判
        condition_start_time = result_map.get("startTime");//报告时间 开始

        condition_end_time = result_map.get("endTime");//报告时间 结束
        condition_isHb = result_map.get("travel_region_class");//是否来自高风险地区
        condition_isInGz = result_map.get("resident_condition");//居住状况
        condition_isHbLy = result_map.get("social_contact");//是否有接触史
        condition_symbol = result_map.get("health_state");//随访对象状态
        condition_isHx = result_map.get("gender");//性别
        condition_hjdAddress = result_map.get("addr");//户籍所在地
        condition_imp_tag = result_map.get("symptom");
        condition_data_ori = result_map.get("clueType");//线索类型
        condition_isHomeOb = result_map.get("is_chinese");//是否同胞归侨
        condition_startAge = result_map.get("nativePlace");//籍贯
        condition_isHj = result_map.get("domicilePlace");//是否来自湖北户籍
        // check_result feeds two fields, condition_checkState and condition_isZd, so both always
        // hold the same value.
        condition_checkState = result_map.get("check_result");//登记核实状态
        condition_personType = result_map.get("check_health_state");//当前人员状态
        condition_hs_imp_tag = result_map.get("check_symptom");
        condition_isZd = result_map.get("check_result");//核实后诊断结果
        condition_zgStatus = result_map.get("check_handle_sugg");//核实后处置措施
        onReflash();
    }

    public String getCondition() {
        // Built from the fields filled in setCondition, so only those keys return; other keys in
        // conditionMap are left out.
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("personReg", condition_zonghe);
        tempMap.put("keypop_type", condition_keypop_type);
        tempMap.put("startTime", condition_start_time);
        tempMap.put("endTime", condition_end_time);
        tempMap.put("travel_region_class", condition_isHb);
        tempMap.put("resident_condition", condition_isInGz);
        tempMap.put("social_contact", condition_isHbLy);
        tempMap.put("health_state", condition_symbol);
        tempMap.put("gender", condition_isHx);
        tempMap.put("addr", condition_hjdAddress);
        tempMap.put("symptom", condition_imp_tag);
        tempMap.put("clueType", condition_data_ori);
        tempMap.put("is_chinese", condition_isHomeOb);
        tempMap.put("nativePlace", condition_startAge);
        tempMap.put("domicilePlace", condition_isHj);
        tempMap.put("check_result", condition_checkState);
        tempMap.put("check_health_state", condition_personType);
        tempMap.put("check_symptom", condition_hs_imp_tag);
        // This put replaces the previous check_result entry; both fields come from the same key,
        // so the value does not change.
        tempMap.put("check_result", condition_isZd);
        tempMap.put("check_handle_sugg", condition_zgStatus);
        return GSONUtils.objToJson(tempMap);
    }


    private boolean isConditionEmpty() {
        // True when conditionMap has no entries or all of its values are empty.
        boolean isEmpty = true;
        Collection<String> tempValue = conditionMap.values();
        for (String value : tempValue) {
            if (!StringUtils.isEmpty(value)) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * 查询总数
     */
    private void getTotal() {
        // Fetches only the total with the same filters as the list; working runs the request and
        // workSucessed updates the header or shows a toast.
        ProgressLoading progressLoading = new ProgressLoading(mContext, true) {
            // Stays null when the request throws, which workSucessed reports as 请求失败.
            private HttpBasicVo vo;

            @Override
            protected void working() {
                try {

                    Map<String, String> param = new HashMap<>();
                    String querySQl = "";

                    if (ARG_YQ_YQSB.equals(mType)) {
                        querySQl = "querySuikangData";
                    } else if ("uncheck".equals(mType)) {
                        querySQl = "querySuikangKeyData";;
                        param.put("check_status", "1");
                        param.put("check_symptom", "''");
                    } else if ("check".equals(mType)) {
                        querySQl = "querySuikangKeyData";
                        param.put("check_status", "2");
                        param.put("check_symptom", "''");
                    } else if ("ALL".equals(mType)) {
                        querySQl = "querySuikangKeyData";
                        param.put("check_symptom", "''");
                    } else if ("ybj".equals(mType)) {
                        querySQl = "querySuikangKeyData";
                        param.put("check_status", "3");
                        param.put("check_symptom", "''");
                    }
                    if (StringUtils.isEmpty(condition_gridCode)) {
                        condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                    }
                    condition_gridCode = condition_gridCode.replace("-", "");
                    param.put("gridCode", condition_gridCode);
                    // Unlike getQuery, symptom starts as '' for every request, and a chosen
                    // symptom overwrites it through getValidValue.
                    param.put("symptom", "''");
                    // 是否选择了症状
                    if (!StringUtils.isEmpty(conditionMap.get("symptom"))) {
                        param.put("symptom_flag", "1");
                        if (conditionMap.get("symptom").indexOf("0") > -1) {
                            param.put("no_symptom_flag", "1");
                        }
                    }
                    // 是否选择了核实-需要特殊处理--传递 0 时候只要是总数包括就可以，没有传递时候代表字段没有值
                    if (!StringUtils.isEmpty(conditionMap.get("check_symptom"))) {
                        param.put("check_symptom_flag", "1");
                    }
                    // 补充已赋值的高级查询条件
                    Map<String, String> lastParam = getValidValue(param);
                    // isTotal asks the server for a count instead of rows, sent through
                    // queryByDbSql without paging.
                    lastParam.put("isTotal", "true");
                    vo = EvaluateBll.queryByDbSql(GSONUtils.objToJson(lastParam), querySQl);
                    //　调用消息回调
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }
            }

            @Override
            protected void workSucessed() {
                if (vo == null) {
                    ToastUtils.showToast(mContext, "请求失败");
                } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // The reply data is a map with a "total" field; e.g. {"total":"42"} shows
                    // 共有：42条, and a missing or empty total shows 0.
                    Map<String, String> result = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    String total = result.get("total");
                    mTotalCount = Integer.valueOf(StringUtils.isEmpty(total) ? "0" : total);
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                } else {
                    ToastUtils.showToast(mContext, "数据为空");
                }
            }
        };
        // Starts the loading dialog and the count request.
        progressLoading.show();
    }
}
