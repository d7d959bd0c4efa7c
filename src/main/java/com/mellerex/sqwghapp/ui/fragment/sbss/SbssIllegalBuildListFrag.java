/*
 * Shows a paged, pull-to-refresh list of illegal-building records for the user's grid, with a
 * header that can show the total count and a footer that loads more pages. Data loads start from
 * the initial load, a pull refresh, a scroll to the footer or a filter change; each runs getQuery
 * on a worker thread and posts the result to mlvQueryHandler. mlvQueryHandler merges rows into
 * messageList, which the adapter also holds, and drives the footer state kept in the list view's
 * tag. setCondition and getCondition exchange the filter as a JSON string map, and a change
 * triggers onReflash.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssIllegalBuildingAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssIllegalBuildingVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssIllegalBuildingAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssIllegalBuildingDetailActivity;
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

public class SbssIllegalBuildListFrag extends Fragment implements View.OnClickListener {
    public static final String ARG_EVENT_ID = "eventId";

    private static final String ARG_DATA_TYPE = "type";

    private Context mContext = null;
    /**
     * Backing list shared by reference with the adapter; it is changed in place with
     * clear/add/addAll, and notifyDataSetChanged then makes the adapter redraw it.
     */
    private List<SbssIllegalBuildingVo> messageList = new ArrayList<SbssIllegalBuildingVo>();
    private PullToRefreshListView mQuerylistview = null;// 定义ListView对象
    private BaseAdapter mBaseAdapter = null;// 定义BaseAdapter对象
    private View mlvQuery_footer;// 加载对象显示的底部视图
    private TextView mlvQuery_head_totalcount;// 数据总量头部视图
    private TextView mlvQuery_foot_more;// 加载更多对象
    private ProgressBar mlvQuery_foot_progress;// "加载更多"进度条
    /**
     * Created in loadpullList on the thread that runs it and read from the field each time a load
     * starts, so the listeners registered before its assignment still get the live handler.
     */
    private Handler mlvQueryHandler;// 封装不同type的handler
    private String curTag = null; // 分类标签
    /**
     * Last page number confirmed by the server; getQuery overwrites it on each successful
     * response, and initial loads and refreshes reset it to 1.
     */
    private int mCurrentPageno = 1;// 记录列表翻页时的当前页数
    private int mTotalCount = 0;// 记录列表的总数
    /**
     * Error payload for the last failed query: either the server's response description as a
     * String or the caught AppException; the handler picks its toast by this type.
     */
    private Object mMessage = null;//业务逻辑处理模块返回对象

    private String mLogin_type;

    private String mType;// 列表类型参数

    /**
     * Set to true when a child screen returns the result code checked in onActivityResult.
     */
    public Boolean openFlag = false;
    private String condition_gridCode;
    private String condition_address;
    private String condition_status;
    private String condition_building_status;
    private String condition_have_certificate;
    private String condition_have_pic;
    private String condition_area1;
    private String condition_area2;
    private String condition_identity;
    private String condition_on_map;
    private String condition_name;

    private LinearLayout sbss_add_lin;
    private Button mSearch_btn;
    /**
     * Last paged response from EvaluateBll, written on the worker thread by getQuery.
     */
    private HttpPageVo vo;
    private SharedPreferences mPreferences;
    /**
     * Read once in onCreate; the value "1" switches both queries to the spec grid query name and
     * spec grid code.
     */
    private String beSpeGrid;


    /**
     * Stores the id and type as fragment arguments so they survive re-creation; onCreate reads
     * only the type back.
     */
    public static SbssIllegalBuildListFrag newInstance(String event_id, String type) {
        SbssIllegalBuildListFrag fragment = new SbssIllegalBuildListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, event_id);
        args.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public SbssIllegalBuildListFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //主要为个页面的判断
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_DATA_TYPE);
        }
        mContext = getActivity();
        // beSpeGrid and the login type are captured once here, so later changes to them are not
        // seen until the fragment is created again.
        beSpeGrid = ((AppContext) mContext.getApplicationContext()).getBeSpeGrid();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to an empty string, which the load code treats like an online login: it queries
        // the server and installs the total-count click handler only when the type is non-empty.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);
        // Inflated without a parent so it can be added as a list footer; the scroll listener
        // compares its position to the last visible one to detect reaching the end.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图，必须在setAdapter前

        // 总数头部视图
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        // The header is added after the footer, and the click handler treats list positions 0 and
        // 1 as non-data rows, so data starts at position 2.
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        sbss_add_lin = (LinearLayout) view.findViewById(R.id.sbss_add_lin);
        mSearch_btn = (Button) view.findViewById(R.id.sbss_add);

        // Online, this prompt stays until the user taps the header and getTotal replaces it;
        // offline, the handler writes the count itself after each load.
        mlvQuery_head_totalcount.setText("点击获取总数");
        mSearch_btn.setText("新增摸查信息");
        mSearch_btn.setOnClickListener(this);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after the view exists, so setAdapter runs after addFooterView and
        // addHeaderView in onCreateView.
        mBaseAdapter = new SbssIllegalBuildingAdapter(mContext, R.layout.com_list_sbss_illegal_building, messageList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }

    /*
     * 加载下拉列表控件，为其填充数据
     */
    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0 and 1 are the header rows; data item i of messageList sits at
                // position i + 2, so tapping position 5 opens messageList.get(3).
                if (position == 0 || position == 1 || view == mlvQuery_footer)
                    return; // 点击头部、底部栏无效

                // The record id goes to the detail screen; a result coming back is handled by
                // onActivityResult.
                SbssIllegalBuildingVo building = messageList.get(position - 2);
                if (building == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), SbssIllegalBuildingDetailActivity.class);// 跳转至详情页
                intent.putExtra("id", building.getId());
                startActivityForResult(intent, 0);
            }

        });

        // 为ListView添加滚动事件监听器
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The pull-to-refresh view gets the scroll state first so its own gesture handling
                // keeps working before the paging check runs.
                mQuerylistview.onScrollStateChanged(view, scrollState);

                if (messageList.size() == 0) { // 数据为空
                    return;
                }

                // 判断是否已滚动到底部视图
                int lastItem = 0;
                try {
                    // getPositionForView can throw when the footer is not attached to a visible
                    // row, which counts as not at the bottom.
                    lastItem = (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) ? 1 : 0;
                } catch (Exception e) {
                    lastItem = 0;
                }

                // Tag values used in this class: 1 can load more, 2 loading, 3 all loaded, 4 empty
                // list.
                int state = StringUtils.toInt(mQuerylistview.getTag());

                // Only state 1 starts a page load; setting 2 before the thread starts keeps
                // further scroll events from firing a second load for the same page.
                if (lastItem == 1 && state == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Passes scroll positions on so the pull-to-refresh header can track the list.
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });

        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Action 2 reloads page 1 and, once handled, also closes the refresh header and
                // scrolls to the top.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // Receives results on the thread that created it: what is the row count, or -1 on error,
        // and arg1 is the action code (1 initial, 2 refresh, 3 next page).
        mlvQueryHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what >= 0) {
                    List<SbssIllegalBuildingVo> listvo = (List<SbssIllegalBuildingVo>) msg.obj;
                    List<SbssIllegalBuildingVo> mlist = new ArrayList<SbssIllegalBuildingVo>();

                    // Actions 1 and 2 replace the whole list; action 3 appends only rows whose id
                    // is not already present, because a page can repeat rows already shown.
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            if (messageList != null) {
                                messageList.clear();// 先清除原有数据
                            } else {
                                messageList = new ArrayList<SbssIllegalBuildingVo>();
                            }
                            messageList.addAll(listvo);
                            break;
                        case 3:
                            // Each incoming row is checked against every existing row by id with
                            // TextUtils.equals, which also treats two null ids as equal.
                            if (messageList.size() > 0) {
                                // 判断添加的数据是否重复
                                for (SbssIllegalBuildingVo vo : listvo) {
                                    boolean b = false;
                                    for (SbssIllegalBuildingVo olist : messageList) {
                                        if (TextUtils.equals(vo.getId(), olist.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageList.add(vo);
                                        mlist.add(vo);
                                    }
                                }
                            } else {
                                messageList.addAll(listvo);
                            }
                            break;
                    }

                    // 不足一页或离线时视为加载完毕
                    if (msg.what < 10 || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) { // 加载完毕
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) { // 还可加载更多
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }

                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    // Tag 1 was set just before, so a later scroll to the footer retries the load
                    // while the list still has rows.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }

                }
                // Runs after success and error alike; an empty list sets tag 4, which the scroll
                // listener does not load from, and hides the count header.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // Offline, the header shows mTotalCount from the last getQuery response, with
                    // no tap needed.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    }
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh closes the refresh header, stamping it with the current
                // time, and jumps back to the first row.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(getString(
                            R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        // 是否可以点击获取总条目
        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            //在此设置点点击事件,主要为查询条件变化时,使总条目可见,点击事件可用
            mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
                // The header is disabled on tap so repeated taps do not start parallel count
                // requests; onReflash or a failed request re-enables it.
                @Override
                public void onClick(View v) {
                    mlvQuery_head_totalcount.setEnabled(false);
                    if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        getTotal();
                    }
                }
            });
        }
        // Initial load runs last, after mlvQueryHandler is assigned, because the worker thread
        // posts to the handler it is given.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }


    /**
     * Fetches a page on a new thread and posts the outcome to the handler; the page number comes
     * from mCurrentPageno, not from pageIndex, and tag is not read.
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler,
                                 final int action) {
        new Thread() {
            public void run() {
                // Prepares a Looper on the worker thread, which helper code that creates handlers
                // or toasts needs on a thread without one.
                Looper.prepare();
                Message msg = new Message();
                // Locking on the fragment makes overlapping loads run one at a time, so
                // page-number updates and the posted results do not interleave.
                synchronized (SbssIllegalBuildListFrag.this) {
                if (action == 1 || action == 2) {
                    // 初始加载或下拉刷新
                    mCurrentPageno = 1;
                    try {
                        List<SbssIllegalBuildingVo> vo = new ArrayList<SbssIllegalBuildingVo>();
                        if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            vo = getQuery(mCurrentPageno);
                        }
                        // When getQuery returns null after a failed response, the size call throws
                        // and the catch below posts what = -1 with mMessage as the error.
                        msg.what = vo.size();
                        msg.obj = vo;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // Offline, no query runs and the empty list becomes what = 1, which the handler
                // treats as a finished load.
                if (action == 3) {
                    // 在线滚动事件处理
                    try {
                        List<SbssIllegalBuildingVo> vo = new ArrayList<SbssIllegalBuildingVo>();
                        if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            // The next page number is passed to the query; getQuery then
                            // overwrites mCurrentPageno with the page number the server reports.
                            vo = getQuery(mCurrentPageno + 1);
                        }
                        // An empty next page is reported as what = 1 with an empty list, so the
                        // handler marks the list as fully loaded instead of showing an error.
                        msg.what = vo.size();
                        msg.obj = vo;
                        if (vo == null || vo.size() == 0) { // 数据为空
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssIllegalBuildingVo>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }

                // Results are dropped when the fragment no longer has its view, so the handler never
                // updates views that are gone.
                if (getView() != null) {
                    // The action code travels in arg1 so the handler knows whether to replace,
                    // append or also finish a pull refresh.
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }


    /**
     * @Description: 获取流式列表
     */
    protected List<SbssIllegalBuildingVo> getQuery(int pageIndex) {
        // Builds the server query from the condition fields and returns one page of 10 rows; it
        // also updates mCurrentPageno, mTotalCount, mMessage and the vo field as side effects.
        String queryName;
        try {
            Map<String, String> param = new HashMap<String, String>();
            queryName = "queryIllegalbBuilding";

            // A filter with no grid code falls back to the organisation's grid code, and that
            // value is stored back into the field, so getCondition reports it afterwards.
            if (StringUtils.isEmpty(condition_gridCode)) {
                condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
            }
            // With beSpeGrid "1", the query name changes and the spec grid code replaces any grid
            // code set by the filter.
            if("1".equals(beSpeGrid)){
                queryName="querySpecIllegalbBuilding";
                condition_gridCode = ((AppContext) mContext.getApplicationContext()).getSpeGridCode();
            }
            // Unset filter fields are put as null values; the same grid code fills both
            // sysGridCode and gridCode.
            param.put("sysGridCode", condition_gridCode);
            param.put("address", condition_address);
            param.put("gridCode", condition_gridCode);
            param.put("existState", condition_building_status);//建筑状态
            param.put("illegal_status", condition_status);//违建状态
            param.put("property_owner", condition_name);
            param.put("illegal_area_start", condition_area1);
            param.put("illegal_area_end", condition_area2);
            param.put("isOnMap", condition_on_map);//是否在地图上
            param.put("have_certificate", condition_have_certificate);//是否有证
            param.put("ownerIdentity", condition_identity);//业主身份
            // have_pic "1" asks for rows with attachments and "0" for rows without; any other
            // value leaves isHaveAtta out, so picture presence is not filtered.
            if ("1".equals(condition_have_pic)) {
                param.put("isHaveAtta", "not null");//条件是否有图片

            } else if ("0".equals(condition_have_pic)) {
                param.put("isHaveAtta", "null");//是否有图片

            }
            // The page size of 10 passed here is the threshold the handler compares msg.what
            // against.
            vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(param), queryName,
                    pageIndex, 10);
            Log.d("building", vo.getResponseCode() + ":" + vo.getResponseDesc());
            // 如果请求成功
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The server's page number, not the requested one, becomes the current page, so
                // the next scroll asks for that page plus one.
                mCurrentPageno = vo.getCurrentPageNo();
                mTotalCount = vo.getTotalCount();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();
                List<SbssIllegalBuildingVo> list = gson.fromJson(vo.getData(),
                        new TypeToken<List<SbssIllegalBuildingVo>>() {
                        }.getType());
                // An empty page is returned as an empty list, while a failed response or an
                // AppException returns null.
                if (list.size() == 0) {
                    mMessage = "查询不到数据";
                    list = new ArrayList<SbssIllegalBuildingVo>();
                }
                return list;

            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored; only this result code triggers a refresh, and any other
        // result leaves the list unchanged.
        if (resultCode == 969696) {
            openFlag = true;
            onReflash();
        }
    }

    /**
     * 刷新
     */
    public void onReflash() {
        // The null check covers a call before onCreateView has built the header; the lines after
        // it still need the views and the adapter to exist.
        if (mlvQuery_head_totalcount != null) {
            mlvQuery_head_totalcount.setEnabled(true);
            mlvQuery_head_totalcount.setText("点击获取总数");
        }
        // The list is cleared and the adapter notified before the load starts, so the old rows
        // disappear while the footer shows loading.
        messageList.clear();
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }


    @Override
    public void onClick(View v) {
        // Only the add button is handled; the add screen is opened for a result so a returning
        // result can refresh the list.
        switch (v.getId()) {
            case R.id.sbss_add:
                Intent popupIntent = new Intent(mContext, SbssIllegalBuildingAddActivity.class);
                startActivityForResult(popupIntent, 0);
                break;
        }
    }

    /**
     * Expects a JSON object of string values with the same keys that getCondition writes; any
     * missing key sets its field to null, which drops that filter from the next query.
     */
    public void setCondition(String condition) {
        Map<String, String> paramMap = GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>() {
        }.getType());
        condition_name = paramMap.get("name");
        condition_gridCode = paramMap.get("gridCode");
        condition_address = paramMap.get("address");
        condition_status = paramMap.get("status");
        condition_building_status = paramMap.get("building_status");
        condition_area1 = paramMap.get("area1");
        condition_area2 = paramMap.get("area2");
        condition_on_map = paramMap.get("on_map");
        condition_have_certificate = paramMap.get("have_certificate");
        condition_have_pic = paramMap.get("have_pic");

        condition_identity = paramMap.get("identity");
        // Every call reloads from page 1 and resets the count header, even when the filter is
        // unchanged.
        onReflash();
    }

    /**
     * Serialises the current filter under the keys setCondition reads, so passing this string back
     * into setCondition restores the same filter.
     */
    public String getCondition() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", condition_name);
        paramMap.put("gridCode", condition_gridCode);
        paramMap.put("address", condition_address);
        paramMap.put("status", condition_status);
        paramMap.put("building_status", condition_building_status);
        paramMap.put("area1", condition_area1);
        paramMap.put("area2", condition_area2);
        paramMap.put("on_map", condition_on_map);
        paramMap.put("have_certificate", condition_have_certificate);
        paramMap.put("have_pic", condition_have_pic);
        paramMap.put("identity", condition_identity);
        return GSONUtils.objToJson(paramMap);
    }

    /**
     * Count request run through ProgressLoading: working builds the same parameters as getQuery
     * and calls queryByDbSql, and workSucessed turns the reply into the header text.
     */
    private void getTotal() {
        //求总条目
        new ProgressLoading(mContext, true) {
            // Holds the count reply between working and workSucessed; it stays null when
            // queryByDbSql throws.
            HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    Map<String, String> param = new HashMap<String, String>();
                    String queryName = "queryIllegalbBuilding";

                    // Same grid-code fallback and spec grid override as getQuery, so the count
                    // matches the rows the list queries.
                    if (StringUtils.isEmpty(condition_gridCode)) {
                        condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                    }
                    if("1".equals(beSpeGrid)){
                        queryName="querySpecIllegalbBuilding";
                        condition_gridCode = ((AppContext) mContext.getApplicationContext()).getSpeGridCode();
                    }
                    param.put("sysGridCode", condition_gridCode);
                    param.put("address", condition_address);
                    param.put("gridCode", condition_gridCode);
                    param.put("existState", condition_building_status);//建筑状态
                    param.put("illegal_status", condition_status);//违建状态
                    param.put("property_owner", condition_name);
                    param.put("illegal_area_start", condition_area1);
                    param.put("illegal_area_end", condition_area2);
                    param.put("isOnMap", condition_on_map);//是否在地图上
                    param.put("have_certificate", condition_have_certificate);//是否有证
                    param.put("ownerIdentity", condition_identity);//业主身份
                    if ("1".equals(condition_have_pic)) {
                        param.put("isHaveAtta", "not null");//条件是否有图片

                    } else if ("0".equals(condition_have_pic)) {
                        param.put("isHaveAtta", "null");//是否有图片

                    }
                    vo = EvaluateBll.queryByDbSql(
                            GSONUtils.objToJson(param), queryName);
                    // On AppException, vo stays null and the catch below reports it the same way.
                    this.sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }
            }

            @Override
            protected void workSucessed() {
                // A null reply re-enables the header so the user can tap again; the other failures
                // below leave it disabled until onReflash.
                if (vo == null) {
                    mlvQuery_head_totalcount.setEnabled(true);
                    ToastUtils.showToast(mContext, "请求失败");
                    return;
                }
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Map<String, String> map = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    if (map == null) {
                        ToastUtils.showToast(mContext, "数据为空");
                        return;
                    }
                    // The reply data is a JSON map whose "total" entry is the count; a reply of
                    // {"total":"37"} gives the header text 共有：37条.
                    String count = map.get("total");
                    // A missing or empty total is shown as 0.
                    count = StringUtils.isEmpty(count) ? "0" : count;
                    mTotalCount = Integer.valueOf(count);
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                } else {
                    ToastUtils.showToast(mContext, "数据为空");
                }
            }
        }.show();
    }
}
