/*
 * Shows a paged, pull-to-refresh list of addresses, filtered by the address and estate name given
 * to newInstance and by the organisation grid code held in AppContext. Each load runs on its own
 * thread in loadLvQueryData, which calls getQuery for one page of 10 rows. getQuery copies the
 * server's paging numbers into shared fields and returns the rows, and the result is posted as a
 * Message to mlvQueryHandler on the UI thread. The handler replaces or extends addressList, which
 * the adapter reads, and records the list state in the list view's tag. loadpullList must run
 * before any other load, because it creates that handler.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.mellerex.sqwghapp.adapter.AddressViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressStandardDetailActivity;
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
 * 地址列表
 */
public class AddressEntryViewFrag extends Fragment {
        private Context mContext = null;
        /**
         * The adapter holds this same instance, so the handler clears and refills it or appends to
         * it in place and then notifies the adapter. It is only touched on the UI thread.
         */
        private List<Address> addressList = new ArrayList<Address>();
        private PullToRefreshListView mQuerylistview = null;
        private BaseAdapter mBaseAdapter = null;
        private String curTag = null;    //当前查询条件
        /**
         * Written by getQuery on the loader thread from the page number the server reports, and
         * reset to 1 by initial and refresh loads. A scroll load asks for the page after it.
         */
        private int mCurrentPageno = 1;  //当前页
        private int mCurrentRecord = 1;  //当前记录
        /**
         * Set from each successful response. Once mCurrentPageno reaches it, a scroll load sends
         * back an empty page instead of calling the server.
         */
        private int mtotalPageCount = 0; //总页数
        private int mTotalCount = 0;     //总记录数
        private Handler mlvQueryHandler; //异步加载类
        private View mlvQuery_footer;
        private TextView mlvQuery_foot_more;
        private ProgressBar mlvQuery_foot_progress;
        private TextView mlvQuery_head_totalcount;// 统计条数
        /**
         * The last failure detail left by getQuery: a String, an AppException, or null.
         * loadLvQueryData sends it as the obj of an error message.
         */
        private Object mMessage = null;
    private String mOrgGridCode;
    private HttpPageVo vo;

    private String condition_address;
    private String condition_buildname;

    /**
     * 创建实例
     */
    public static AddressEntryViewFrag newInstance(String condition_address, String condition_buildname) {
            AddressEntryViewFrag f = new AddressEntryViewFrag();

            Bundle bundle = new Bundle();
            bundle.putString("address", condition_address);
            bundle.putString("estateName", condition_buildname);
            f.setArguments(bundle);
            return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                condition_address = getArguments().getString("address");
                condition_buildname = getArguments().getString("estateName");
            }
            mContext = getActivity();
            AppContext appContext = (AppContext) getActivity().getApplicationContext();
            // The grid code is read once here and sent as gridCode with every page query.
            mOrgGridCode = appContext.getOrgGridCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            //列表控件
            mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
            //顶部记录总数
            mlvQuery_head_totalcount = new TextView(mContext);
            mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
            //初始化底部查看更多
            mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
            mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
            mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);

            //初始化pulllistview
            mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
            mQuerylistview.addFooterView(mlvQuery_footer);
            return mQuerylistview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The adapter gets addressList itself, so changes the handler makes appear after
            // notifyDataSetChanged.
            AddressViewAdapter addressViewAdapter = new AddressViewAdapter(mContext, R.layout.com_list_address, addressList);
            addressViewAdapter.setMode(Attributes.Mode.Single);
            mBaseAdapter = addressViewAdapter;

            mQuerylistview.setAdapter(mBaseAdapter);

            //加载了数据
            loadpullList();
    }

    /**
     * 刷新列表 查询listview加载数据
     */
    private void loadpullList() {

            //点击某一项进入地址详情
            mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    // The first two positions are not data rows, so data item n sits at position n
                    // + 2. For example, a tap at position 2 opens addressList.get(0).
                    if (position == 0) {
                        return;
                    }
                    if (position == 1) {
                        return;
                    }
                    if (view == mlvQuery_footer) {
                        return;
                    } else {
                        Address einfo = addressList.get(position - 2);
                        if (einfo == null) {
                            return;
                        }

                        Intent intent = new Intent(getActivity(), AddressStandardDetailActivity.class);
                        intent.putExtra("addressId", einfo.getId());
                        startActivity(intent);
                    }
                }
            });
            //listview加载控件
            mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mQuerylistview.onScrollStateChanged(view, scrollState);
                    // 数据为空--不用继续下面代码了
                    if (addressList.size() == 0) {
                        return;
                    }
                    // 判断是否滚动到底部
                    boolean scrollEnd = false;
                    try {
                        // Any exception while locating the footer counts as not being at the
                        // bottom.
                        if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                            scrollEnd = true;
                    } catch (Exception e) {
                        scrollEnd = false;
                    }
                    // The tag encodes the list state: 1 more pages may exist, 2 a load is running,
                    // 3 everything is loaded, 4 no data. Only state 1 starts a load, and switching
                    // to 2 at once stops further scroll events from starting a second one.
                    int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                    if (scrollEnd && lvDataState == 1) {
                        mQuerylistview.setTag(2);
                        mlvQuery_foot_more.setText(R.string.load_ing);
                        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                        // 当前pageIndex
                        loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            });
            //下拉刷新事件
            mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                // Action 2 reloads page 1 and replaces the list. The handler then ends the refresh
                // animation.
                @Override
                public void onRefresh() {
                    // 重新加载数据
                    loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
                }
            });

            //处理加载结果
            mlvQueryHandler = new Handler() {
                // Built on the UI thread with the no-argument constructor, so this runs on the UI
                // thread even though worker threads send the messages. It is assigned before the
                // first load below starts.
                @Override
                public void handleMessage(Message msg) {
                    // msg.what is the number of rows in the loaded page, or -1 on failure.
                    // msg.arg1 is the action code chosen by the caller.
                    if (msg.what >= 0) {
                        List<Address> list = (List<Address>) msg.obj;
                        List<Address> lvDataTemp = new ArrayList<Address>();
                        // 数据处理：1 初始化，2 刷新，3 滚动加载
                        switch (msg.arg1) {
                            case 1:
                            case 2:
                                // The contents are replaced rather than the list reassigned, so
                                // the adapter's reference stays valid.
                                if (addressList != null) {
                                    addressList.clear();
                                } else {
                                    addressList = new ArrayList<Address>();
                                }
                                addressList.addAll(list);

                                break;
                            case 3:
                                // A next page is merged by id: a row whose id is already in
                                // addressList is skipped, so a row returned again by a later page
                                // is not shown twice.
                                if (addressList.size() > 0) {
                                    for (Address item : list) {
                                        boolean b = false;
                                        for (Address temp : addressList) {
                                            if (TextUtils.equals(item.getId(), temp.getId())) {
                                                b = true;
                                                break;
                                            }
                                        }
                                        if (!b) {
                                            addressList.add(item);
                                            lvDataTemp.add(item);
                                        }
                                    }
                                } else {
                                    addressList.addAll(list);
                                }
                                break;
                        }
                        // One past the number of rows shown; for example, 25 rows give 26.
                        mCurrentRecord = addressList.size() + 1;
                        // 不足一页（10条）表示已加载完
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
                        // 有异常--显示加载出错 & 弹出错误消息
                        mQuerylistview.setTag(1);
                        // State 1 lets the next scroll to the bottom retry.
                        mlvQuery_foot_more.setText(R.string.load_error);
                        // The toast depends on what getQuery left in mMessage: a default text when
                        // nothing was stored, the exception's own toast, or the server's
                        // description.
                        if (msg.obj == null) {
                            ToastUtils.showToast(mContext, "加载出错");
                        } else if (msg.obj instanceof AppException) {
                            ((AppException) msg.obj).makeToast(mContext);
                        } else {
                            ToastUtils.showToast(mContext, msg.obj.toString());
                        }
                    }
                    // Checked after every result, errors included, so an empty list always ends in
                    // state 4 and overrides the state set above.
                    if (addressList.size() == 0) {
                        // 特殊处理：当前查询条件没有数据
                        mQuerylistview.setTag(4);
                        mlvQuery_foot_more.setText(R.string.load_empty);
                    } else {
                        // mTotalCount comes from the most recent successful response.
                        mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    }
                    // The footer progress is hidden whatever the outcome.
                    mlvQuery_foot_progress.setVisibility(View.GONE);
                    // Only a pull-to-refresh needs the refresh header closed with the current time
                    // and a jump back to the first row.
                    if (msg.arg1 == 2) {
                        mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                        mQuerylistview.setSelection(0);
                    }
                }
            };
            // 加载当前页数据,刷新数据
            loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 在子线程中加载列表数据
     */
    private void loadLvQueryData(final String searchKey, final int pageIndex, final Handler handler, final int action) {
            // Each call starts a new thread, which posts exactly one message to handler when it
            // finishes.
            new Thread() {
                @Override
                public void run() {
                    // Attaches a Looper to this worker thread; loop() is never called, so no
                    // messages are processed on it.
                    Looper.prepare();
                    // Locking on the fragment makes loader threads run one at a time, so their
                    // writes to the paging fields don't interleave.
                    synchronized (AddressEntryViewFrag.this) {
                    Message msg = new Message();
                    // 查询数据

                    if (action == 2 || action == 1) {
                        // Initial load and refresh start over from page 1; the page fetched comes
                        // from mCurrentPageno, not from pageIndex.
                        mCurrentRecord = 1;
                        mCurrentPageno = 1;
                        try {
                            List<Address> list = getQuery(mCurrentPageno);
                            // getQuery returns null on a server or AppException failure.
                            // list.size() then throws, and the catch below turns that into what =
                            // -1 with mMessage as the detail.
                            msg.what = list.size();
                            msg.obj = list;
                        } catch (Exception e) {
                            msg.what = -1;
                            msg.obj = mMessage;
                        }

                    }
                    if (action == 3) {
                        try {
                            // For example, with page 3 of 3 already loaded, 3 >= 3, so no request
                            // is made.
                            if (mCurrentPageno >= mtotalPageCount) {
                                msg.what = 1;
                                msg.obj = new ArrayList<Address>();
                            } else {
                                // The next page number is passed. getQuery then overwrites
                                // mCurrentPageno with the page number the server reports.
                                List<Address> list = getQuery(mCurrentPageno + 1);
                                msg.what = list.size();
                                msg.obj = list;
                            }

                        } catch (Exception e) {
                            msg.what = -1;
                            msg.obj = mMessage;
                        }

                    }
                    // The action code tells the handler whether to replace or merge.
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                    }
                }
            }.start();
    }

    /**
     * 分页查询地址数据，失败时返回null
     */
    protected List<Address> getQuery(int pagenum) {
        // Asks EvaluateBll for one page under the name queryAllAddressByPage. On success it
        // updates the paging fields before parsing the rows.
        List<Address> lvData = new ArrayList<Address>();
        try {
            Map<String, Object> linkedHashMap = new HashMap<String, Object>();
            linkedHashMap.put("gridCode", mOrgGridCode);
            linkedHashMap.put("address", condition_address);
            linkedHashMap.put("estateName", condition_buildname);

            AppContext appContext = (AppContext) getActivity().getApplicationContext();
            linkedHashMap.put("ssysGridCode", appContext.getOrgGridCode());

            // The page size 10 here is the number the handler compares msg.what with to decide
            // whether more pages exist.
            vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(linkedHashMap), "queryAllAddressByPage", pagenum, 10);
            //对返回码以及返回信息进行处理
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // These writes happen on the loader thread; the handler reads mTotalCount later on
                // the UI thread.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();

                // Dates in the returned JSON must use the pattern yyyy-MM-dd HH:mm:ss.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // 将收集到的数据传递到列表页面
                List<Address> resData = gson.fromJson(vo.getData(), new TypeToken<List<Address>>() {
                }.getType());

                // An empty page counts as success with zero rows. mMessage is set, but the empty
                // list makes the handler show the empty state, not an error.
                if (resData.size() == 0) {
                    mMessage = "查询不到数据";
                    lvData = new ArrayList<Address>();
                } else {
                    lvData = resData;
                }
            } else {
                // A non-success code returns null with the server's description as the detail.
                mMessage = vo.getResponseDesc();
                lvData = null;
            }
        } catch (AppException e) {
            // The exception itself becomes mMessage so the handler can call its makeToast. Other
            // exception types are not caught here and reach the catch in loadLvQueryData.
            mMessage = e;
            lvData = null;
            e.printStackTrace();
        }
        return lvData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code -3 reloads the list as an initial load; other codes leave it as it is.
        if (resultCode == -3) {
            loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Full reload: like the initial load, it resets paging to page 1 and replaces addressList.
     */
    public void onReflash() {
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }


}
