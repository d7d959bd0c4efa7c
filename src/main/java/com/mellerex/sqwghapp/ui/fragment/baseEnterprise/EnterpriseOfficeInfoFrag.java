/*
 * Shows a pull-to-refresh list of the office addresses of one enterprise, whose id comes from the
 * fragment arguments, ten records per page. onActivityCreated binds an adapter to the shared
 * mBaseOfficeVoList, then loadpullList wires the refresh and scroll listeners, builds the
 * main-thread Handler and starts the first load. Each load runs getQuery on a new background
 * thread and posts a Message back: what holds the row count or -1, obj holds the rows or the
 * error, and arg1 holds the action (1 first load, 2 pull refresh, 3 load more). The list view's
 * tag records paging state for the scroll listener: 1 more pages, 2 loading, 3 full, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.content.Context;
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

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EnterpriseOfficeInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.BaseEnterpriseOfficeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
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

/**
 * 企业所有办公地址信息碎片
 */
public class EnterpriseOfficeInfoFrag extends ListFragment {

    /**
     * Root view of the fragment, also used as the holder of the paging state tag.
     */
    private PullToRefreshListView mQuerylistview;

    /**
     * Footer row that shows the load state text and progress; the scroll listener compares its
     * position with the last visible row to detect reaching the bottom.
     */
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;

    /**
     * Created in onActivityCreated, so it stays null until then.
     */
    private BaseAdapter mBaseAdapter = null;

    /**
     * Created in loadpullList, so any call to refreshOfficeInfo before onActivityCreated passes a
     * null handler to the worker thread.
     */
    private Handler mlvQueryHandler;
    private Context mContext;
    private String curTag = null;
    /**
     * Page number last reported by the server; load-more asks for this value plus one.
     */
    private int mCurrentPageno = 1;
    /**
     * Reset to 1 on a first load or refresh, and otherwise set to one past the number of rows
     * held.
     */
    private int mCurrentRecord = 1;
    private int mtotalPageCount = 0; // 总页数
    private int mTotalCount = 0;
    /**
     * Latest page response, overwritten by every getQuery call.
     */
    private HttpPageVo vo;
    /**
     * Error detail from the last failed query, either a response description string or an
     * AppException; the worker thread sends it as msg.obj when a load fails.
     */
    private Object mMessage = null;
    private String mEnterpriseId; // 企业id
    /**
     * Backing list shared with the adapter; it is only changed in the Handler on the main thread,
     * followed by notifyDataSetChanged.
     */
    private List<BaseEnterpriseOfficeVo> mBaseOfficeVoList = new ArrayList<BaseEnterpriseOfficeVo>();

    private static final String ARG_PARAM_ENTERPRISRE_ID = "EnterpriseId";

    public EnterpriseOfficeInfoFrag() {

    }

    /**
     * 做为外部调用接口
     *
     * @return
     */
    public BaseAdapter getmBaseAdapter() {
        return mBaseAdapter;
    }

    /**
     * 设置参数
     *
     * @param id 企业id
     * @return
     */
    public static EnterpriseOfficeInfoFrag newInstance(String id) {
        // Keeping the id in the arguments Bundle lets it survive the fragment being recreated,
        // because onCreate reads it back from there.
        EnterpriseOfficeInfoFrag fragment = new EnterpriseOfficeInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_ENTERPRISRE_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        if (getArguments() != null) {
            mEnterpriseId = getArguments().getString(ARG_PARAM_ENTERPRISRE_ID);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout root must be a PullToRefreshListView, or this cast fails.
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // The footer is added here, before setAdapter runs in onActivityCreated.
        mQuerylistview.addFooterView(mlvQuery_footer);
        return mQuerylistview;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Fragment中操作ListView
        mBaseAdapter = new EnterpriseOfficeInfoAdapter(mContext, R.layout.com_list_enterprise_office, mBaseOfficeVoList);
        // The adapter wraps mBaseOfficeVoList itself, so the Handler's changes to that list show
        // up after notifyDataSetChanged.
        mQuerylistview.setAdapter(mBaseAdapter);
        // Wires the listeners, creates mlvQueryHandler and starts the first load, which is why it
        // must run after the adapter is set.
        loadpullList();
    }

    /**
     * pullListview加载列表
     */
    private void loadpullList() {
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                switch (position) {
                    case 0:

                        break;

                    default:
                        if (view == mlvQuery_footer) {

                        } else {
                        }
                        break;
                }
            }

        });// end of "mQuerylistview.setOnItemClickListener"


        //滚动监听
        mQuerylistview.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Forwards the event so the pull-to-refresh header keeps tracking scroll
                        // state.
                        mQuerylistview.onScrollStateChanged(view, scrollState);
                        if (mBaseOfficeVoList.size() == 0) {
                            return;
                        }

                        // 数据在已经加载累计时也会调用这个方法以致这个方法会调用多次,导致用mlvQuery_footer获取多次滚到底部事件,怎么解决?
                        boolean scrollEnd = false;
                        // getPositionForView throws for a view that is not a descendant of the
                        // list; that case counts as not at the end.
                        try {
                            if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                                scrollEnd = true;
                        } catch (Exception e) {
                            scrollEnd = false;
                        }

                        // Load-more starts only when the tag is 1 and the footer is the last
                        // visible row. Setting the tag to 2 blocks repeated triggers until the
                        // Handler sets it again.
                        int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                        if (scrollEnd && lvDataState == 1) {
                            mQuerylistview.setTag(2); // 加载累计中
                            mlvQuery_foot_more.setText(R.string.load_ing);
                            mlvQuery_foot_progress.setVisibility(View.VISIBLE); // 进度圈开始转
                            loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Forwarded for the same reason as onScrollStateChanged, so the header can
                        // follow the pull gesture.
                        mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
        );

        mQuerylistview.setOnRefreshListener
                (
                        new PullToRefreshListView.OnRefreshListener()
                        {

                            @Override
                            public void onRefresh() {
                                // 下拉加载
                                loadLvQueryData(curTag, 1, mlvQueryHandler, 2); // 下拉刷新
                            }
                        }
                );

        // Created on the main thread inside onActivityCreated, so handleMessage runs on the main
        // thread even though the worker thread sends the Message.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A count of zero or more means the query succeeded, including an empty page.
                if (msg.what >= 0) // 查询成功
                {
                    List<BaseEnterpriseOfficeVo> list = (List<BaseEnterpriseOfficeVo>) msg.obj;
                    List<BaseEnterpriseOfficeVo> mlist = new ArrayList<BaseEnterpriseOfficeVo>();

                    // 适配器更新
                    switch (msg.arg1) {
                        case 1: // 首次加载
                        case 2: // 下拉刷新
                            // A first load or refresh replaces the whole list with the new page.
                            if (mBaseOfficeVoList != null) {
                                mBaseOfficeVoList.clear();
                            } else {
                                mBaseOfficeVoList = new ArrayList<BaseEnterpriseOfficeVo>();
                            }
                            mBaseOfficeVoList.addAll(list);
                            break;
                        case 3: // 上拉加载
                            // 在加载更多前查询一下,有可能出现后台有新数据出现的情况,不过这种情况可能性很底
                            if (mBaseOfficeVoList.size() > 0) {
                                // Load-more appends only rows whose id is not already shown.
                                // TextUtils.equals treats two null ids as equal, so a row with a
                                // null id is skipped once any shown row also has a null id.
                                for (BaseEnterpriseOfficeVo df : list) {
                                    boolean blInList = false;
                                    for (BaseEnterpriseOfficeVo nf : mBaseOfficeVoList) {
                                        if (TextUtils.equals(df.getId(), nf.getId())) {
                                            blInList = true;
                                            break;
                                        }
                                    }
                                    if (!blInList) {
                                        mBaseOfficeVoList.add(df);
                                        mlist.add(df);
                                    }
                                }
                            } else {
                                mBaseOfficeVoList.addAll(list);
                            }
                            break;
                        default:
                            break;
                    }

                    // For example, after 23 rows are held this becomes 24.
                    mCurrentRecord = mBaseOfficeVoList.size() + 1;
                    if (msg.what < 10) // 当返回的数据少于10时，就是说已经没有更多数据,这种策略不是很好,如果共20条数据,每页显示10条,那么当加载第二页时返回的数据会是0条,但这里
                    // 还是会显示不够10条,但后面的处理又让这里显示正常了,怎么处理完美?
                    {
                        mQuerylistview.setTag(3); // 设置listview已经加载完成标识
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1); //设置listview未加载完成标识
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错 & 弹出错误消息
                    mQuerylistview.setTag(1);
                    // The tag is reset to 1 so the next scroll to the bottom can retry.
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else if (msg.obj.toString().equals("查询结果为空")) {
                        ToastUtils.showToast(mContext, "办公地址信息列表获取为空");
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }

                // Checked after either branch, so an empty first page ends with tag 4 and the
                // empty text, replacing the tag 3 set just above.
                if (mBaseOfficeVoList.size() == 0) {
                    mQuerylistview.setTag(4); //设置listview没有数据标识
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }

                // 去掉进度圈
                mlvQuery_foot_progress.setVisibility(View.GONE);

                // Only a pull refresh shows the refresh-complete header, stamped with the current
                // local time, and scrolls back to the top.
                if (msg.arg1 == 2) //下拉刷新
                {
                    mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        // 首次加载数据
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

    }

    /**
     * 加载listview数据
     *
     * @param tag       查询条件
     * @param pageIndex 页索引
     * @param handler   处理对象
     * @param action    标识（1:表示首次加载,2:表示下拉刷新，3:表示上拉加载更多）
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        // Runs the network call off the main thread; every call starts its own thread.
        new Thread() {
            public void run() {
                Looper.prepare(); //Handler是在创建这个Handler的线程运行的，所以我们必须得让我们的线程有消息循环的机制
                Message msg = new Message();
                // Serializes loads so a refresh and a load-more cannot interleave their updates to
                // the page counters.
                synchronized (EnterpriseOfficeInfoFrag.this) {

                if (action == 1 || action == 2) // 下拉刷新
                {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;

                    try {
                        // When getQuery returns null, calling size() below throws, and the catch
                        // turns that into what -1 carrying mMessage.
                        List<BaseEnterpriseOfficeVo> queryList = getQuery(mCurrentPageno);
                        msg.what = queryList.size();
                        msg.obj = queryList;
                    } catch (Exception e) {
                        // 有异常--显示加载出错 & 弹出错误消息
                        msg.what = -1;
                        msg.obj = mMessage; // Exception
                    }
                }

                if (action == 3) // 上拉加载
                {
                    try {
                        // For example, when the server reported page 2 of 3, page 3 is fetched.
                        // The next attempt finds 3 < 3 false and takes the else branch.
                        if (mCurrentPageno < mtotalPageCount) {
                            // The next page number is passed to the request. getQuery then
                            // overwrites mCurrentPageno with the page the server reports.
                            List<BaseEnterpriseOfficeVo> queryList = getQuery(mCurrentPageno + 1);
                            msg.what = queryList.size();
                            msg.obj = queryList;
                        } else {
                            // No more pages: an empty list with count 1 goes through the below-10
                            // branch in the Handler, which marks the list full without adding
                            // rows.
                            msg.what = 1;
                            msg.obj = new ArrayList<BaseEnterpriseOfficeVo>();
                        }
                    } catch (Exception e) {
                        // 有异常--显示加载出错 & 弹出错误消息
                        msg.what = -1;
                        msg.obj = mMessage; // Exception
                    }
                }
                // The Handler reads arg1 to choose between replacing and appending.
                msg.arg1 = action;

                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 实际加载办公地址信息方法
     *
     * @param pageNo 分页
     * @return
     */
    protected List<BaseEnterpriseOfficeVo> getQuery(int pageNo) {
        try {
            List<BaseEnterpriseOfficeVo> list = new ArrayList<BaseEnterpriseOfficeVo>();
            Map<String, String> params = new HashMap<String, String>();
            // The query is filtered by the enterprise id taken from the fragment arguments.
            params.put("unitId", mEnterpriseId);
            int pageSize = 10;
            // pageSize 10 matches the Handler's rule that exactly 10 rows means more may follow.
            vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(params), "officeQueryByUnitId", pageNo, pageSize);
            // On success the server's paging figures replace the local ones before the rows are
            // parsed.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                // Dates in the JSON rows are parsed with this pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                list = gson.fromJson(vo.getData(), new TypeToken<List<BaseEnterpriseOfficeVo>>() {
                }.getType());
                // An empty page still returns an empty list, so the caller sees count 0 and not an
                // error.
                if (list.size() == 0) {
                    mMessage = "企业地址查询不到数据";
                    list = new ArrayList<BaseEnterpriseOfficeVo>();
                }
                return list;
            } else {
                // A non-success response keeps its description for the error toast and falls
                // through to return null.
                mMessage = vo.getResponseDesc();
            }
        } catch (AppException e) {
            // The exception itself is kept so the Handler can call its makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        // Null signals failure to loadLvQueryData, which reports mMessage as the error.
        return null;
    }

    /**
     * 重新加载第一页数据
     */
    public void refreshOfficeInfo() {
        // Uses action 1, so the list is cleared and page 1 is reloaded without the pull-refresh
        // header update.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);//加载消息
    }

}
