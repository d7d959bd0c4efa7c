/*
 * Shows a paged list of population records linked to a house or a building, read from the server
 * when online and from local DAO tables when the stored login type is offline. onCreate reads the
 * arguments and login preferences, onCreateView builds the list with a total-count header and a
 * load-more footer and decides which buttons show, and onActivityCreated starts loading, online
 * first fetching an address code by house id. loadpullList wires the click, scroll and refresh
 * listeners and a result handler, then loadLvQueryData runs each query on a worker thread and
 * posts the rows back with the action code in arg1. The list view's tag holds the paging state
 * shared by the scroll listener and the handler: 1 more pages, 2 loading, 3 all loaded, 4 empty.
 * The add button first checks the building's population and unit counts before opening the
 * population chooser.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssHouseRelatedPopuAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChoosePopuInfoActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssManageHousePopActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssRelatedDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @类名 SbssHouseRelatedPopuListFrag
 * @描述 关联人口列表
 */
public class SbssHouseRelatedPopuListFrag extends Fragment implements View.OnClickListener {

    /**
     * Argument keys shared by onCreate and the newInstance overloads; when absent,
     * ARG_PARAM_STATUS reads as null and the two boolean keys read as false.
     */
    public static final String ARG_PARAM_HOUSE_ID = "houseId";
    public static final String ARG_PARAM_ADDRESS = "address";
    public static final String ARG_PARAM_STATUS = "status";
    public static final String ARG_PARAM_IS_FROM_HOUSEBUILD = "is_from_houosebuild";
    public static final String ARG_PARAM_ISDETAILREL = "isDetailRel";
    private Context mContext = null;
    private String mHouseId;
    private String mAddress;
    private String mStatus;

    /**
     * Backing list handed to the adapter in onActivityCreated; the result handler clears and
     * refills this same list in place, so the adapter keeps showing it.
     */
    private List<SbssPopulationVo> messageList = new ArrayList<>();
    private PullToRefreshListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private String curTag = null;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    /**
     * Created in loadpullList before its first load, so it exists by the time the scroll and
     * refresh listeners pass it to loadLvQueryData.
     */
    private Handler mlvQueryHandler;
    /**
     * Page last returned; getQuery overwrites it with the page number the server reports, and
     * load-more asks for the page after it.
     */
    private int mCurrentPageno = 1;
    /**
     * Number of loaded rows plus one, recomputed after every successful result.
     */
    private int mCurrentRecord = 1;
    private View mlvQuery_footer;
    /**
     * Total pages and total rows from the last server query; offline, mTotalCount is the local
     * list size. Load-more runs a query only while mCurrentPageno is below mtotalPageCount.
     */
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    private TextView mlvQuery_head_totalcount;
    /**
     * Error detail for the last failed query: a String description or the AppException itself; the
     * handler picks the toast from its type.
     */
    private Object mMessage = null;

    private String is_remove;
    private String type;

    private String condition_name;
    // 登录类型： 离线、在线（默认）
    private String mLogin_type;
    private String mIs_czc;
    private String mEventId;
    private String condition_content;
    private String condition_read_status_spn;
    private String condition_start_send_time;
    private String condition_end_send_time;
    private String condition_receiver;

    /**
     * Static, so one value is shared by every instance of this fragment; when true, building
     * queries use the single-door variants and item clicks send the building id as house_id.
     */
    public static boolean mIs_simple_build = false;
    private JSONObject mScreendata;
    private String mDataType;
    // 要查询的地址码：这里一般指其他人口原有keyName为：relatedPop 关联人口里面的
    private String mAddress_code = "";
    private ProgressDialog mDialog;

    private Button mSearch_btn;
    private Button mManager_btn;
    private HttpPageVo vo;
    /**
     * Selects building-level queries and DAO lists, and makes the add button run the population
     * and unit count check first.
     */
    private boolean is_from_housebuild = false;
    private boolean isDetailRel = false;

    public SbssHouseRelatedPopuListFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them every id and flag keeps its default, so queries run
        // with a null house id.
        if (getArguments() != null) {
            mHouseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
            mAddress = getArguments().getString(ARG_PARAM_ADDRESS);
            mStatus = getArguments().getString(ARG_PARAM_STATUS, null);
            is_from_housebuild = getArguments().getBoolean("is_from_houosebuild", false);
            isDetailRel = getArguments().getBoolean(ARG_PARAM_ISDETAILREL, false);
            is_remove = getArguments().getString("is_remove");
            type = getArguments().getString("type");
        }
        // mContext is captured here from the hosting activity and used later for every dialog,
        // toast and intent; both preference values default to empty strings.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext = getActivity());
        mLogin_type = pref.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        mIs_czc = pref.getString(AppConfig.CURRENT_APP_IS_CZC, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vlst_query = inflater.inflate(R.layout.frag_sbss_house_related_popu_listview, container, false);
        mQuerylistview = (PullToRefreshListView) vlst_query.findViewById(R.id.sbss_listView);
        this.mlvQuery_head_totalcount = new TextView(this.mContext);
        this.mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // Header and footer are added here, before the adapter is set in onActivityCreated.
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        mQuerylistview.addFooterView(mlvQuery_footer);

        mSearch_btn = (Button) vlst_query.findViewById(R.id.sbss_add);
        mSearch_btn.setText("添加相关人口");
        mManager_btn = (Button) vlst_query.findViewById(R.id.sbss_manager);
        mManager_btn.setText("同住人关系管理");
        mSearch_btn.setOnClickListener(this);
        mManager_btn.setOnClickListener(this);

        // Each check below only hides buttons, so any one matching condition keeps them hidden;
        // setAddBtnVisiable can show them again unless the app type is CZC.
        if (!StringUtils.isEmpty(mAddress) && mAddress.equals("relatedPop")) {
            // 如果是关联人口过来的查询，隐藏相关 按钮。
            mSearch_btn.setVisibility(View.GONE);
            mManager_btn.setVisibility(View.GONE);
        }

        // 如果是离线,设置不能添加相关人口
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            // Offline hiding applies only when the building is not single-door, no status argument
            // was given and this is not a detail-relation view.
            if (!mIs_simple_build && StringUtils.isEmpty(mStatus) && !isDetailRel) {
                setAddBtnGone();
            }
        }
        if(!StringUtils.isEmpty(is_remove) && is_remove.equals("1")){
            mSearch_btn.setVisibility(View.GONE);
            mManager_btn.setVisibility(View.GONE);
        }
        // CZC类型下不能添加同住人
        if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
            mSearch_btn.setVisibility(View.GONE);
            mManager_btn.setVisibility(View.GONE);
        }

        return vlst_query;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built over messageList, so later changes to that list show after
        // notifyDataSetChanged.
        mBaseAdapter = new SbssHouseRelatedPopuAdapter(mContext, R.layout.com_list_sbss_house_population, messageList, mAddress);
        mQuerylistview.setAdapter(mBaseAdapter);
        // 离线时直接加载本地数据
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
            // Offline lists come from local tables and need no address code.
            loadpullList();
        } else {
            // 在线时先根据id获取地址码
            getSbssDoorAddressCodeById();
        }
    }

    // 根据房屋ID查询地址码
    public void getSbssDoorAddressCodeById() {
        // Runs on a worker thread and posts to the handler below. If the request throws
        // AppException, a message with obj null is sent, so loadpullList is still reached.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new Thread() {
                public void run() {
                    try {
                        Message msg = Message.obtain();
                        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", mHouseId);
                        // The house id is sent as a JSON map under "id" to the qryAddressByDPId
                        // query; only the first returned row's address_code is used.
                        HttpPageVo httpm = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params), "qryAddressByDPId");
                        if (httpm.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type type = new TypeToken<List<Map<String, String>>>(){}.getType();
                            dataList = gson.fromJson(httpm.getData(), type);
                            if (dataList != null && dataList.size() > 0) {
                                msg.obj = dataList.get(0).get("address_code");
                                handler.sendMessage(msg);
                            } else {
                                msg.obj = null;
                                handler.sendMessage(msg);
                            }
                        } else {
                            msg.obj = null;
                            handler.sendMessage(msg);
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                        handler.sendMessage(Message.obtain());
                    }
                }
            }.start();
        }
    }

    // handle关联人口
    // 接受其他人口传的地址码
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A null obj, from an empty result, a failed response or an exception, leaves
            // mAddress_code at its previous value, initially empty, and the list still loads.
            if (msg.obj != null) {
                mAddress_code = (String) msg.obj;
            }
            loadpullList();
        }
    };

    /**
     * @描述 初始化
     */
    private void loadpullList() {
        // 设置Item点击监听器
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Positions 0 and 1 are treated as header rows, so list position p maps to
                // messageList index p - 2; a click on position 2 opens the first record.
                if (position == 0 || position == 1) {
                    return;
                }
                // The load-more footer sits after the last record and opens nothing.
                if (view == mlvQuery_footer) {
                    return;
                }
                SbssPopulationVo vo = messageList.get(position - 2);
                if (vo == null) {
                    return;
                }

                // Without a house id the row opens the population detail; with one it opens the
                // house-population relation detail.
                if (StringUtils.isEmpty(mHouseId)) {
                    // 查看人口详情
                    Intent intent = new Intent(getActivity(), SbssPopulationDetailActivity.class);
                    intent.putExtra("populationId", vo.getId());
                    intent.putExtra("populationCode", "");
                    intent.putExtra("populationType", vo.getPopulation_type());
                    intent.putExtra("address", vo.getAddress());
                    intent.putExtra("checkStatus", vo.getCheck_status());
                    intent.putExtra("is_write", vo.getIs_write());
                    startActivityForResult(intent, 0);
                } else {
                    // 查看关联详情
                    Intent intent = new Intent(getActivity(), SbssRelatedDetailActivity.class);
                    intent.putExtra("id", vo.getId());
                    // 地址门牌ID
                    if (!StringUtils.isEmpty(vo.getType()) && "2".equals(vo.getType())) {
                        intent.putExtra("house_id", vo.getHousebuild_id());
                    } else {
                        intent.putExtra("house_id", vo.getHouse_id());
                    }
                    // 类型是：楼栋、房屋、人口
                    intent.putExtra("type", "population");
                    // 人口类型 ：户籍、流动等
                    intent.putExtra("sbss_type", vo.getPopulation_type());
                    // 户口编码
                    intent.putExtra("code", "");
                    intent.putExtra("is_write", vo.getIs_write());
                    // 房屋和人口关系ID
                    intent.putExtra("hp_id", vo.getH_p_id());
                    intent.putExtra("status", mStatus);
                    intent.putExtra("is_from_housebuild", is_from_housebuild);
                    // 如果是独门独户，跳转时候使用楼栋ID
                    if (mIs_simple_build) {
                        // This overwrites the house_id chosen above, so for single-door buildings
                        // the building id is always sent.
                        intent.putExtra("house_id", vo.getHousebuild_id());
                    }
                    // 租住关系
                    intent.putExtra("live_relation", vo.getLive_relation());
                    // 租住状态
                    intent.putExtra("live_status", vo.getLive_status());
                    // Both detail screens report back to onActivityResult, which reloads page 1 on
                    // RESULT_OK.
                    startActivityForResult(intent, 0);
                }

            }
        });
        // 滚动视图控制器
        this.mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 刷新状态发生了变化
             * SCROLL_STATE_IDLE : 滚动静止时
             * SCROLL_STATE_TOUCH_SCROLL : 用户一手触摸屏幕时
             * SCROLL_STATE_FLING 用户手指离开滚动依然存在
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded to the pull-to-refresh list before any paging check, so it gets every
                // state change even when the list is empty.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                // 数据为零直接跳出
                if (messageList.size() == 0) {
                    return;
                }
                // 数据是否到最底部的标识
                boolean isButtom = false;
                try {
                    // The list counts as scrolled to the bottom when the footer is the last
                    // visible row; any exception from the lookup counts as not at the bottom.
                    isButtom = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition();
                } catch (Exception e) {
                    isButtom = false;
                }
                // 状态：1、默认2、重新刷新中
                int tag = StringUtils.toInt(mQuerylistview.getTag());
                // 如果加载更多沉底、状态等于1，就可以刷新，因为需要显示刷新进度
                if (isButtom && tag == 1) {
                    // 修改标识为：正在刷新中
                    mQuerylistview.setTag(2);
                    // Only tag 1 starts a load-more: tag 2 blocks a second request while one runs,
                    // and tags 3 and 4 mean nothing is left. With 23 rows online, page 1 gives 10
                    // rows and tag 1, the next bottom scroll fetches page 2 (10 rows, tag 1), then
                    // page 3 (3 rows) sets tag 3.
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            /**
             * 参数firstVisibleItem是当前屏幕显示的第一个列表项， 参数visibleItemCount是当前屏幕总共显示的列表项数，
             * 参数totalItemCount则是列表总共的项数
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // 下拉刷新
        this.mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with action 2, which replaces the list and then
                // closes the refresh header.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        /**
         * 刷新消息
         */
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what大于等于零，获取数据成功；what等于-1是异常
                if (msg.what >= 0) {
                    // msg.what holds the row count on success and -1 on failure; arg1 holds the
                    // action that produced the message.
                    List<SbssPopulationVo> datas = (List<SbssPopulationVo>) msg.obj;
                    List<SbssPopulationVo> rds = new ArrayList<SbssPopulationVo>();
                    // 1、初始化和更新新，需要清空数据
                    if (msg.arg1 == 1 || msg.arg1 == 2) {
                        // Actions 1 (first load) and 2 (pull refresh) replace the list; action 3
                        // (load more) appends.
                        if (messageList != null)
                            messageList.clear();
                        else
                            messageList = new ArrayList<>();
                        messageList.addAll(datas);
                    } else if (msg.arg1 == 3) {
                        if (messageList.size() > 0) {
                            // A new row is skipped when a row with the same id is already listed,
                            // so overlapping pages add no duplicates.
                            for (SbssPopulationVo u : datas) {
                                boolean same = false;
                                for (SbssPopulationVo elist : messageList) {
                                    if (TextUtils.equals(u.getId(), elist.getId())) {
                                        same = true;
                                        break;
                                    }
                                }
                                if (!same) {
                                    messageList.add(u);
                                    rds.add(u);
                                }
                            }

                        } else {
                            // With nothing listed yet the page is added as is, without the id
                            // check.
                            messageList.addAll(datas);
                        }

                    }
                    mCurrentRecord = messageList.size() + 1;
                    // 2 新数据完成，需要检查有没有更多数据
                    if (msg.what < 10
                            || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
                        // 2.1 没有更多数据标记，标记已经到最后页
                        mQuerylistview.setTag(3);
                        // Fewer than 10 rows means the last page was reached, since each online
                        // page holds 10; offline the whole local list arrives at once, so offline
                        // always marks the list full. A load-more past the last page posts what 1
                        // with no rows and also lands here.
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        // 2.2 还有更多数据标记，实现保持状态值为1，为显示进度条
                        mQuerylistview.setTag(1);
                        // Exactly 10 rows means another page may follow, so tag 1 lets the next
                        // bottom scroll load it.
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                }
                //获取数据错误，what等于-1是异常
                else if (msg.what == -1) {
                    // Tag 1 after a failure lets the next bottom scroll try again. The toast comes
                    // from mMessage: null gives a generic message, an AppException shows its own
                    // toast, and a String is shown as is.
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

                // Checked after both success and failure, so an empty list always ends with tag 4,
                // the empty text and the count header hidden; tag 4 also stops load-more.
                if (messageList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // mTotalCount is the server's total row count, not the number loaded, so the
                    // header can read 23 while only 10 rows show.
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                }
                // The footer spinner is hidden after every result, success or failure.
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // 下拉刷新
                if (msg.arg1 == 2) {
                    // Only a pull refresh closes the refresh header and scrolls back to the top.
                    mQuerylistview
                            .onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        // 加载数据
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * @描述 加载数据
     */
    private void loadLvQueryData(final String curTag2, final int pageIndex, final Handler handler, final int action) {
        // Each call starts its own thread; actions 1 and 2 reset paging and read the first page,
        // action 3 reads the next page while mCurrentPageno is below mtotalPageCount. The work
        // runs holding the fragment's monitor, so loads run one after another and the paging
        // fields are not updated by two threads at once.
        new Thread() {
            @Override
            public void run() {
                // Prepares a looper for this worker thread; the thread never enters the loop and
                // ends after posting.
                Looper.prepare();
                Message msg = new Message();
                synchronized (SbssHouseRelatedPopuListFrag.this) {
                if (action == 1 || action == 2) {
                    // 刷新页面
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<SbssPopulationVo> list;
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                            // 离线查询本地数据
                            list = getQueryByLocal(++mCurrentPageno);
                        } else {
                            list = getQuery(mCurrentPageno);
                        }
                        // The row count becomes msg.what. getQuery returns null on a failed
                        // response or AppException; list.size() then throws, and the catch posts
                        // -1 with the description getQuery left in mMessage.
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // 加载更多
                if (action == 3) {

                    try {
                        // Past the last page no query runs; an empty list with what 1 makes the
                        // handler mark the list full. Offline, mtotalPageCount stays 0 because
                        // only getQuery sets it, so load-more takes this branch.
                        if (mCurrentPageno < mtotalPageCount) {
                            List<SbssPopulationVo> list2;
                            if (!StringUtils.isEmpty(mLogin_type)
                                    && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
                                // 离线查询本地数据
                                list2 = getQueryByLocal(++mCurrentPageno);
                            } else {
                                // The next page number is passed. getQuery then overwrites
                                // mCurrentPageno with the page number the server returns.
                                list2 = getQuery(mCurrentPageno + 1);
                            }
                            msg.what = list2.size();
                            msg.obj = list2;
                        } else {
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
                    // Each load waits 500 ms before posting while still holding the lock, so a
                    // load started meanwhile waits at least that long.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If the fragment no longer has its view, the result is dropped and the list is
                // left as it was.
                if (getView() != null) {
                    // Posted only while the view exists; arg1 tells the handler which action
                    // produced the rows.
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * @描述 查询本地数据
     */
    private List<SbssPopulationVo> getQueryByLocal(int curpage) {
        // 房屋ID
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole local list is read in one call whatever page is asked for, which is why the
        // handler treats offline results as complete.
        params.put("house_id", mHouseId);
        // 是从单元过来；默认是：房屋从功能出行直接查询
        List<SbssPopulationVo> datalist = new ArrayList<>();
        // A house view reads the house's people; a building view reads the building's people,
        // through the single-door DAO method when mIs_simple_build is set.
        if (!is_from_housebuild) {
            datalist = SbssHousePopuDao.getInstance().getHousePopListInSQL(mHouseId);
        } else {
            if (!mIs_simple_build) {
                // 楼栋人口列表
                datalist = SbssHousePopuDao.getInstance().getSbssHouseBuildPopulationList(mHouseId);
            } else {
                // 楼栋人口列表  独门独户
                datalist = SbssHousePopuDao.getInstance().getSbssDoorBuildPopulationList(mHouseId);
            }
        }
        // An empty result records a message but still returns an empty list, so it reaches the
        // handler as what 0 and ends in the empty state rather than an error toast.
        if (datalist.size() == 0) {
            // 查询不到数据
            mMessage = "查询不到数据";
            return new ArrayList<>();
        } else {
            // Shown in the count header, since offline there is no server total.
            mTotalCount = datalist.size();
        }
        return datalist;
    }

    /**
     * @描述 查询数据
     */
    protected List<SbssPopulationVo> getQuery(int curpage) {
        // Picks one of the named server queries from the building flag, the single-door flag, the
        // CZC app type and the relatedPop address, then asks EvaluateBll for page curpage with 10
        // rows per page. On success it copies the server's page number, page count and total into
        // the fields the paging logic reads; on a failed response or AppException it stores the
        // reason in mMessage and returns null.
        try {
            List<SbssPopulationVo> datalist = new ArrayList<SbssPopulationVo>();
            Map<String, String> params = new HashMap<String, String>();
            String queryCode = "";
            // Building queries send the building id under "id"; house queries send the address
            // code for relatedPop and nothing extra otherwise.
            if (is_from_housebuild) {
                if (!mIs_simple_build) {// 封装参数
                    queryCode = "qryRelatePopFromHouseByHouseBuildId";
                    if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
                        queryCode = "qryRelatePopFromHouseByHouseBuildId_czc";
                    }
                } else {
                    queryCode = "qryPopByHouseBuildId";
                    if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
                        queryCode = "qryPopByHouseBuildId_czc";
                    }
                }
                // 查询相关人口 参数
                params.put("id", this.mHouseId);
            } else {
                if (!StringUtils.isEmpty(mAddress) && mAddress.equals("relatedPop")) {
                    params.put("address_code", this.mAddress_code);
                    queryCode = "qryUncheckPopByAdcode";
                } else {
                    queryCode = "qryUncheckPopByHouseIdMobile";
                    if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
                        queryCode = "qryUncheckPopByHouseId_czc";
                    }
                }
            }
            // houseId is sent with every query code, alongside any id or address_code set above.
            params.put("houseId", this.mHouseId);
            // The name filter set by setCondition is added only when non-empty.
            if (!StringUtils.isEmpty(condition_name))
                params.put("name", condition_name);

            HttpPageVo vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(params), queryCode, curpage, 10);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The page number is taken from the response, not from curpage, so load-more
                // continues from the page the server reports.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type type = new TypeToken<List<SbssPopulationVo>>(){}.getType();
                datalist = gson.fromJson(vo.getData(), type);
                // An empty page records a message but still returns an empty list, which the
                // handler shows as the empty state.
                if (datalist.size() == 0) {
                    // 查询不到数据
                    mMessage = "查询不到数据";
                    datalist = new ArrayList<SbssPopulationVo>();
                }
            } else {
                mMessage = vo.getResponseDesc();
                return null;
            }
            return datalist;
        } catch (AppException e) {
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any RESULT_OK, whatever the request code, reloads page 1 as a first load and replaces the
     * list; this covers the detail screens (request 0) and relation management (9984). Requests
     * started through getActivity() report to the host activity instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 表示更新过
        if (resultCode == Activity.RESULT_OK) {
            // 加载数据
            loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
        }

    }

    /**
     * @描述 刷新查询
     */
    public void onReflash() {
        // 隐藏显示的“共有：0条”
        this.mlvQuery_head_totalcount.setVisibility(View.GONE);
        // Clears the list and shows the loading footer, then loadpullList re-registers the
        // listeners, creates a new result handler and loads page 1.
        messageList.clear();
        mBaseAdapter.notifyDataSetChanged();
        // Overwritten by the handler once the reload finishes.
        this.mQuerylistview.setTag(1);
        this.mlvQuery_footer.setVisibility(View.VISIBLE);
        this.mlvQuery_foot_more.setText(R.string.load_ing);
        this.mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        this.loadpullList();
    }

    @Override
    public void onClick(View view) {
        // The add button may go through a count check first; the manager button opens relation
        // management for this house, its result handled by onActivityResult with request code
        // 9984.
        switch (view.getId()) {
            case R.id.sbss_add:
                checkPopUnitNum();
                break;
            case R.id.sbss_manager:
                Intent i = new Intent(mContext, SbssManageHousePopActivity.class);
                i.putExtra(SbssManageHousePopActivity.PARAM_HOUSE_ID, mHouseId);
                i.putExtra(SbssManageHousePopActivity.PARAM_HOUSE_ADDRESS, mAddress);
                i.putExtra(SbssManageHousePopActivity.PARAM_IS_FROM_HOUSEBUILD, is_from_housebuild);
                startActivityForResult(i, 9984);
                break;

            default:
                break;
        }

    }


    public String getCondition() {
        // Only the name filter is saved, as a one-entry JSON map; setCondition reads the same
        // "name" key.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("name", condition_name);
        return GSONUtils.objToJson(dataMap);

    }

    public void setCondition(String paramValue) {
        // A map without "name" clears the filter; the list is then reloaded from page 1.
        Map<String, String> dataMap = (Map<String, String>) GSONUtils.fromJson(paramValue, new TypeToken<Map<String, String>>() {}.getType());
        condition_name = dataMap.get("name");
        onReflash();

    }

    /**
     * 初始化方法
     */
    public static SbssHouseRelatedPopuListFrag newInstance(String houseId, String address) {
        // Sets only the house id and address; every flag takes its default.
        SbssHouseRelatedPopuListFrag fragment = new SbssHouseRelatedPopuListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HOUSE_ID, houseId);
        args.putString(ARG_PARAM_ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化方法
     */
    public static SbssHouseRelatedPopuListFrag newInstance(String houseId, String address, String status) {
        // Adds a status, which turns off the offline button hiding and is passed on to the detail
        // and chooser screens.
        SbssHouseRelatedPopuListFrag fragment = new SbssHouseRelatedPopuListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HOUSE_ID, houseId);
        args.putString(ARG_PARAM_ADDRESS, address);
        args.putString(ARG_PARAM_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化方法
     */
    public static SbssHouseRelatedPopuListFrag newInstance(String houseId, String address, String status, boolean isDetailRel, String is_remove) {
        // Also sets the detail-relation flag and is_remove; is_remove "1" hides both buttons.
        SbssHouseRelatedPopuListFrag fragment = new SbssHouseRelatedPopuListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HOUSE_ID, houseId);
        args.putString(ARG_PARAM_ADDRESS, address);
        args.putString(ARG_PARAM_STATUS, status);
        args.putBoolean(ARG_PARAM_ISDETAILREL, isDetailRel);
        args.putString("is_remove",is_remove);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化方法
     */
    public static SbssHouseRelatedPopuListFrag newInstance(String houseId, String address, boolean isBuild, String is_remove,String type) {
        // The building form: sets the building flag and a type, but no status.
        SbssHouseRelatedPopuListFrag fragment = new SbssHouseRelatedPopuListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HOUSE_ID, houseId);
        args.putBoolean(ARG_PARAM_IS_FROM_HOUSEBUILD, isBuild);
        args.putString(ARG_PARAM_ADDRESS, address);
        args.putString("is_remove", is_remove);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAddBtnGone() {
        // Checks only mSearch_btn because both buttons are looked up together in onCreateView;
        // before that view exists the call does nothing.
        if (mSearch_btn != null) {
            mSearch_btn.setVisibility(View.GONE);
            mManager_btn.setVisibility(View.GONE);
        }
    }

    public void setAddBtnVisiable() {
        // The buttons stay hidden for the CZC app type even when asked to show.
        if (mSearch_btn != null && !AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
            mSearch_btn.setVisibility(View.VISIBLE);
            mManager_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在跳转页面之前，先查询该楼栋（棚）下是否有单位或者人口超过10个
     */
    private void checkPopUnitNum() {
        // Only building views run the count check; for a house the chooser opens straight away
        // with the relation status and detail flag.
        if (is_from_housebuild) {
            checkHouseBuiildPopNum();
        } else {
            // 添加人口
            Intent intent = new Intent(mContext, SbssChoosePopuInfoActivity.class);
            intent.putExtra("houseId", mHouseId);
            intent.putExtra("address", mAddress);
            intent.putExtra("where", "related");
            // 关联人口
            intent.putExtra("is_from_housebuild", this.is_from_housebuild);
            intent.putExtra("houseRelatedPopu", mStatus);
            intent.putExtra("isDetailRel", isDetailRel);
            // Started from the host activity, so its result reaches the activity's
            // onActivityResult rather than this fragment's.
            this.getActivity().startActivityForResult(intent, 1);
        }
    }

    /**
     * 检查楼栋（棚）下的人口数和单位数：在线时查询服务器，否则查询本地数据
     */
    private void checkHouseBuiildPopNum() {
        // Only the exact online login type queries the server; any other value, including the
        // empty default, counts the local tables.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
            new CheckHouseBuildPopNum().execute(new String[0]);
        } else {
            List<SbssPopHouseForm> popList = SbssHousePopuDao.getInstance().getSbssHouseBuildPopulationListEx(mHouseId);
            List<SbssUnitListVo> unitList = SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQL(null, mHouseId);
            // More than 10 people is checked before units, so a building with 11 people and 2
            // units shows the people message; with 10 people or fewer and no units the chooser
            // opens directly.
            if (popList != null && popList.size() > 10) {
                selectAddPop("此房屋栋下有超过10人以上人口，民警是否需要增加房屋（套）详址吗？");
            } else if (unitList != null && unitList.size() > 0) {
                selectAddPop("此房屋（栋）已有1个或以上单位，民警是否需要增加房屋（套）详址吗？");
            } else {
                // 添加人口
                Intent intent = new Intent(mContext, SbssChoosePopuInfoActivity.class);
                intent.putExtra("houseId", mHouseId);
                intent.putExtra("address", mAddress);
                intent.putExtra("where", "related");
                // 关联人口
                intent.putExtra("is_from_housebuild", is_from_housebuild);
                getActivity().startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 检查楼栋（棚）下是否有超过10个人口或者1个以上的单位
     */
    public class CheckHouseBuildPopNum extends AsyncTask<String, Void, HttpBasicVo> {
        /**
         * Not cancelable, so it blocks the screen for the whole request until onPostExecute
         * dismisses it.
         */
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage("正在校验数据...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... arg0) {
            HttpBasicVo vo = null;
            try {
                Map<String, String> params = new HashMap<String, String>();
                // 楼栋（棚）ID
                params.put("houseBuild_id", mHouseId);
                // Sends the building id under houseBuild_id; an AppException becomes a FAIL result
                // carrying its message, so onPostExecute still receives a value.
                vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(params),
                        "qryPopUnitNumInBuild");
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
            pd.dismiss();
            // Anything but a success with non-empty data falls through to the failure toast at the
            // end.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                if (!StringUtils.isEmpty(result.getData())) {
                    List<Map<String, String>> dataList = (List<Map<String, String>>) GSONUtils.fromJson(result.getData(),
                            new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                    // No rows means no counts to check, so the chooser opens directly.
                    if (dataList == null || dataList.size() == 0) {
                        // 添加人口
                        Intent intent = new Intent(mContext, SbssChoosePopuInfoActivity.class);
                        intent.putExtra("houseId", mHouseId);
                        intent.putExtra("address", mAddress);
                        intent.putExtra("where", "related");
                        // 关联人口
                        intent.putExtra("is_from_housebuild", is_from_housebuild);
                        getActivity().startActivityForResult(intent, 1);
                        return;
                    }
                    Map<String, String> map = dataList.get(0);
                    String popNum = map.get("popNum");
                    String unitNum = map.get("unitNum");
                    // Same order as the offline check: people over 10 first, then any unit; an
                    // empty count fails its test and moves on.
                    if (!StringUtils.isEmpty(popNum) && Integer.parseInt(popNum) > 10) {
                        selectAddPop("此房屋栋下有超过10人以上人口，民警是否需要增加房屋（套）详址吗？");
                        return;
                    } else if (!StringUtils.isEmpty(unitNum) && Integer.parseInt(unitNum) > 0) {
                        selectAddPop("此房屋（栋）已有1个或以上单位，民警是否需要增加房屋（套）详址吗？");
                        return;
                    } else {
                        // 添加人口
                        Intent intent = new Intent(mContext, SbssChoosePopuInfoActivity.class);
                        intent.putExtra("houseId", mHouseId);
                        intent.putExtra("address", mAddress);
                        intent.putExtra("where", "related");
                        // 关联人口
                        intent.putExtra("is_from_housebuild", is_from_housebuild);
                        getActivity().startActivityForResult(intent, 1);
                        return;
                    }
                }
            }
            // Reached only when the request failed or returned empty data.
            ToastUtils.showToast(mContext, "查询失败");
        }
    }

    /**
     * 弹出是否需要增加房屋详址的确认框
     */
    private void selectAddPop(String message) {
        // The positive answer only closes the dialog and stays here; the negative answer goes on
        // to add the person through the chooser.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, SbssChoosePopuInfoActivity.class);
                intent.putExtra("houseId", mHouseId);
                intent.putExtra("address", mAddress);
                intent.putExtra("where", "related");
                // 关联人口
                intent.putExtra("is_from_housebuild", is_from_housebuild);
                getActivity().startActivityForResult(intent, 1);
            }
        });
        builder.create().show();
    }
}
