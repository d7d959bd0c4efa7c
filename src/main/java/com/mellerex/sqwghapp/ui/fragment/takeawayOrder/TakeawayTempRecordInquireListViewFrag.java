/*
 * Shows the takeaway orders kept in the local TakeawayOrderDao store that match four filter
 * strings passed in as arguments, and lets each row be deleted, edited or submitted to the server.
 * The lifecycle sets things up in order: onCreate reads the filters, onCreateView builds the list
 * with a count header and a status footer, and onActivityCreated binds the adapter and starts the
 * first load. Each load runs getQuery on a worker thread and posts a Message to mlvQueryHandler on
 * the UI thread. The handler merges the rows into offlineList, which the adapter shares, and
 * records the footer state in the list's tag: 1 means more can load, 2 loading, 3 full, 4 empty. A
 * successful submit uploads the order's attachments, deletes the local row and finishes the host
 * activity with result -3.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TakeawayTempRecordListAdapter;
import com.mellerex.sqwghapp.bll.TakeawayOrderBLL;
import com.mellerex.sqwghapp.dao.TakeawayOrderDao;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.TakeawayOrderRecordDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.takeawayOrder.TakeawayOrderAddActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖临时记录界面
 */
public class TakeawayTempRecordInquireListViewFrag extends Fragment implements View.OnClickListener {

    private Context mContext; // 环境变量

    private PullToRefreshListView mQuerylistview; // 查询Listview
    private BaseAdapter mBaseAdapter = null; // mBaseAdapter

    private View mlvQuery_footer; // listview的footer
    private TextView mlvQuery_foot_more; // footer中的内容
    private ProgressBar mlvQuery_foot_progress; // footer里已经完成进度条
    private TextView mlvQuery_head_totalcount; // 表头的查询展示

    private String curTag = null; // 用于保存记录用
    private int mCurrentPageno = 1; // 当前的页码
    private int mCurrentRecord = 1; // 当前的记录号
    private int mtotalPageCount = 0; // 总的页数
    private int mTotalCount = 0; // 总的记录数
    private Object mMessage = null; // 错误消息

    private List mRecordList;
    private Handler mlvQueryHandler;
    private HttpPageVo vo;

    private String screening;
    private String condition;
    /**
     * Every load fills this one list in place, and the adapter holds the same reference, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    private List<TakeawayOrder> offlineList = new ArrayList<TakeawayOrder>();
    private String condition_endTime = "";
    private String condition_inspection_place = "";
    private String condition_startTime = "";

    /**
     * These four filters stay "" unless the fragment's arguments supply them; getQuery passes them
     * straight to the DAO.
     */
    private String condition_unitName = "";
    private String condition_receiver = "";
    private String condition_receiverPhone = "";
    private String condition_receiverAddress = "";
    /**
     * Puts the four filters into the arguments Bundle under the keys that onCreate reads back, so
     * they survive the framework re-creating the fragment.
     */
    public static TakeawayTempRecordInquireListViewFrag newInstance(String condition_unitName,
            String condition_receiver, String condition_receiverPhone, String condition_receiverAddress) {
        TakeawayTempRecordInquireListViewFrag frag = new TakeawayTempRecordInquireListViewFrag();
        Bundle bundle = new Bundle();
        bundle.putString("unitName", condition_unitName);
        bundle.putString("receiver", condition_receiver);
        bundle.putString("receiverPhone", condition_receiverPhone);
        bundle.putString("receiverAddress", condition_receiverAddress);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle data = getArguments();
        // Without arguments the filters keep their "" defaults.
        if (getArguments() != null) {
            condition_unitName = data.getString("unitName");
            condition_receiver = data.getString("receiver");
            condition_receiverPhone = data.getString("receiverPhone");
            condition_receiverAddress = data.getString("receiverAddress");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the pull-to-refresh list itself, so the fragment's view and
        // mQuerylistview are the same object.
        mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        // Header and footer are attached here, before onActivityCreated calls setAdapter on the
        // list.
        mQuerylistview.addFooterView(mlvQuery_footer);
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
        return mQuerylistview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -3 is the result code that AddOrderAsyncTask sets on a successful submit. Clearing first
        // drops the submitted row before the reload; any other result only reloads.
        if (-3 == resultCode) {
            offlineList.clear();
        }
        loadpullList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is also handed to the adapter, and onClick below handles the del, modify
        // and submit ids of the row buttons.
        mBaseAdapter = new TakeawayTempRecordListAdapter(mContext, offlineList,
                TakeawayTempRecordInquireListViewFrag.this);
        mQuerylistview.setAdapter((TakeawayTempRecordListAdapter) mBaseAdapter);
        loadpullList();
    }

    /**
     * 加载PullToRefreshListView
     */
    private void loadpullList() {

        // 列表点击事件
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The first two positions are excluded, so a row at position p maps to offlineList
                // index p - 2. For example, position 2 is the first order.
                if (position != 0 && position != 1 && view != mlvQuery_footer) {
                    TakeawayOrder curent_attachment = offlineList.get(position - 2);
                    if (curent_attachment == null) {
                        return;
                    }
                }
            }
        });

        // 监听滚动位置
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The events are forwarded first so that the widget's own pull-to-refresh tracking
                // keeps working.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                if (offlineList.size() == 0) {
                    return;
                }

                // The list counts as scrolled to the end only when the footer is the last visible
                // item. Any exception from the lookup is treated as not at the end.
                boolean scrollEnd = false;
                try {
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                }
                catch (Exception e) {
                    scrollEnd = false;
                }

                // Paging starts only in state 1. Switching to 2 blocks repeated triggers while the
                // request is running, and the handler resets the tag when it replies.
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

        // 重载PulllistView的下拉动作
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh reloads from page 1 with action 2, so the handler replaces the
                // rows and then ends the refresh animation.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        // 界面处理后的结果
        mlvQueryHandler = new Handler() {

            // The Handler is created in loadpullList, which runs from lifecycle callbacks on the
            // UI thread, so handleMessage touches views on that thread. Each call to loadpullList
            // replaces the handler and the listeners.
            @Override
            public void handleMessage(Message msg) {

                // msg.what carries the row count of the loaded page, or -1 on failure. The
                // branches below depend on that: fewer than 10 rows means the last page was
                // reached, and 10 or more means more may follow.
                if (msg.what >= 0) {

                    // On success msg.obj is the List<TakeawayOrder> built in loadLvQueryData.
                    @SuppressWarnings({ "unchecked" })
                    List<TakeawayOrder> list = (List) msg.obj;
                    // 新增的数据
                    List<TakeawayOrder> addList = new ArrayList<TakeawayOrder>();

                    // 处理查询数据
                    switch (msg.arg1) {

                        case 1: // 第一次加载数据列表
                        case 2: // 下拉刷新数据
                            // The list is cleared in place rather than replaced, so the adapter
                            // keeps seeing the same list.
                            if (offlineList != null) {
                                offlineList.clear();
                            }
                            else {
                                offlineList = new ArrayList<TakeawayOrder>();
                            }
                            offlineList.addAll(list);
                            break;
                        // When paging, only rows whose id is not already present are appended. On
                        // an empty list the whole page is added as it is.
                        case 3: // 加载更多
                            if (offlineList.size() > 0) {
                                for (TakeawayOrder tmp1 : list) {
                                    boolean exsit = false;
                                    for (TakeawayOrder tmp2 : offlineList) {
                                        // Rows are deduplicated by getId() value. Rows already in
                                        // the list are skipped, and addList collects only the rows
                                        // that were actually new.
                                        if (TextUtils.equals(tmp1.getId(), tmp2.getId())) {
                                            exsit = true;
                                            break;
                                        }
                                    }
                                    if (!exsit) {
                                        (offlineList).add(tmp1);
                                        addList.add(tmp1);
                                    }
                                }
                            }
                            else {
                                offlineList.addAll(list);
                            }
                            break;
                    }

                    // This is the number the next record would get. For example, 7 rows give 8.
                    mCurrentRecord = offlineList.size() + 1;

                    // 处理listview的底部
                    if (msg.what < 10) {
                        // Example: a load of 7 rows gives what = 7, so the tag becomes 3 and the
                        // footer shows load_full. A load of 25 rows gives tag 1 and load_more.
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    }
                    else if (msg.what >= 10) {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                }

                else if (msg.what == -1) {
                    // After an error the tag goes back to 1, so scrolling to the footer again
                    // retries the load.
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    }
                    else {
                        if (msg.obj instanceof AppException) {
                            AppException ex = (AppException) msg.obj;
                            ex.makeToast(mContext);
                        }
                        else {
                            ToastUtils.showToast(mContext, msg.obj.toString());
                        }
                    }
                }
                // An empty list overrides the states above with tag 4. The header keeps whatever
                // count it last showed, because it is only updated when rows exist.
                if (offlineList.size() == 0) {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                else {
                    mlvQuery_head_totalcount.setText("共有：" + offlineList.size() + "条");
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);

                // Only a pull-down refresh ends the refresh animation, with a time stamp in the
                // label, and scrolls back to the top.
                if (msg.arg1 == 2) {
                    // 下拉刷新完成
                    mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };

        // 初次加载查询全部列表
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 查询方法各类条件方法
     * 
     * @param catalogId :当前标签
     * @param pageIndex :当前的页码
     * @param handler :处理程序
     * @param action :对应不同的操作
     */
    private void loadLvQueryData(final String catalogId, final int pageIndex, final Handler handler, final int action) {

        // The query runs off the UI thread. Results and failures both reach the UI only through
        // handler.sendMessage.
        new Thread() {

            @Override
            public void run() {

                // Gives the worker thread a Looper, so code run inside it that needs one on the
                // current thread does not fail.
                Looper.prepare();

                Message msg = new Message();
                // A first load or a refresh resets paging to page 1 and uses mCurrentPageno rather
                // than the pageIndex argument.
                if (action == 1 || action == 2) {
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<TakeawayOrder> list = getQuery(mCurrentPageno);
                        msg.what = list.size();
                        msg.obj = list;
                    }
                    catch (Exception e) {
                        msg.what = -1;
                        // On failure the message object is the caught exception, which the handler
                        // shows as a toast.
                        msg.obj = e;
                    }
                }
                if (action == 3) {
                    try {
                        // A next page is fetched only while the current page is below
                        // mtotalPageCount. Otherwise an empty list with what = 1 is sent, and the
                        // handler treats it as the last page (1 < 10) and shows load_full.
                        if (mCurrentPageno < mtotalPageCount) {
                            mCurrentPageno++;
                            List<TakeawayOrder> list = getQuery(mCurrentPageno);
                            msg.what = list.size();
                            msg.obj = list;
                        }
                        else {
                            msg.what = 1;
                            msg.obj = new ArrayList<TakeawayOrder>();
                        }
                    }
                    catch (Exception e) {
                        msg.what = -1;
                        msg.obj = e;
                    }
                }
                // arg1 carries the action so that the handler knows whether to replace the rows
                // (1, 2) or merge them (3).
                msg.arg1 = action;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The DAO is called with the four filters only, so each call returns every matching local
     * order whatever pageIndex is.
     */
    protected List<TakeawayOrder> getQuery(int pageIndex) {
        List<TakeawayOrder> list = new ArrayList<TakeawayOrder>();
        list = TakeawayOrderDao.getInstance().getTakeawayOrderList(condition_unitName, condition_receiver, condition_receiverPhone, condition_receiverAddress);
        // 通过条件查询到的数据为空时，提示的信息
        if (list.size() == 0) {
            // Records a message for the empty result and returns a fresh empty list, which the
            // handler turns into the empty state.
            mMessage = "查询不到数据";
            list = new ArrayList<TakeawayOrder>();
        }
        return list;
    }

    /**
     * The row buttons carry the record id as their tag, which each branch reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_temprecord_del:
                // Deletes the row immediately and reloads the whole list.
                delOffline((String) v.getTag());
                break;
            case R.id.list_temprecord_modify:
                // Opens the editor for this record with request code 1. When it returns,
                // onActivityResult reloads whatever the request code.
                Intent intent = new Intent(mContext, TakeawayOrderAddActivity.class);
                intent.putExtra("record_id", (String) v.getTag());
                startActivityForResult(intent, 1);
                break;
            case R.id.list_temprecord_submit:
                // Submission runs in the background; see AddOrderAsyncTask.
                new AddOrderAsyncTask(v.getTag().toString()).execute();
                break;
            default:
                break;
        }
    }
    /**
     * Builds one upload item per local attachment of record id that has a non-empty url. Each item
     * carries a single path and a JSON context that links it to relatedId, the value returned by
     * the server. The list is handed to FileUploadService even when it is empty.
     */
    private void uploadFile(String id,String relatedId) {
        // 添加上传图片的请求 “inspectAttaInfo”的主键ID为参数一,外键“inspectRecordInfo”的主键为参数二，同一次巡查的上传关联同一个外键ID
        List<InspectAttaInfo> listAttaInfo = InspectAttaDao.getInstance().getInspectAttaInfoList(id);
        ArrayList<FileUploadVo> filelist = new ArrayList<>();
        for (int i = 0; i < listAttaInfo.size(); i++) {
            ArrayList<String> list = new ArrayList<>();
            String path = listAttaInfo.get(i).getUrl();
            String remark = listAttaInfo.get(i).getRemarks();
            // Attachments without a url are skipped, so they produce no upload item.
            if (!StringUtils.isEmpty(path)){
                list.add(path);
               
                if (list.size() > 0) {
                    FileUploadVo fileUploadVo = new FileUploadVo();
                    Map<String, Object> contextInfo = new HashMap<String, Object>();
                    // The uploader's user id comes from the login info held by the application
                    // object.
                    contextInfo.put("userId", ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
                    contextInfo.put("id", "");
                    contextInfo.put("module", "base");
                    contextInfo.put("relatedId", relatedId);
                    contextInfo.put("targetType", "takeaway_photo");
                    // An empty remark is sent as a single space rather than as an empty value.
                    if (StringUtils.isEmpty(remark)){
                        remark = " ";
                    }
                    contextInfo.put("remark", remark);
                    contextInfo.put("tableNameDbCode", "insertTakeawayOrderWithRemarks");
                    // The whole context map is serialized to JSON and stored in the item's id
                    // field.
                    fileUploadVo.setId(GSONUtils.objToJson(contextInfo));
                    fileUploadVo.setContextTitle("外卖附件");
                    fileUploadVo.setCreator("insertInspectionAttaWirhRemark");
                    fileUploadVo.setTableTypeEnum(UploadTableType.COMMDBEX);
                    fileUploadVo.setFilePahts(list);
                    fileUploadVo.setOtherinfo("takeawayOrder");
                    filelist.add(fileUploadVo);
                }

            }

        }
        
        // The service is started through the application context, so the upload does not depend on
        // this fragment staying attached.
        Intent in = new Intent(mContext, FileUploadService.class);
        in.putParcelableArrayListExtra("fileInfoVo", filelist);
        mContext.getApplicationContext().startService(in);
    }
    /**
     * Removes the local order by id, shows a toast and reloads the list as a first load.
     */
    private void delOffline(String id) {
        TakeawayOrderDao.getInstance().delTakeawayOrderById(id);
        ToastUtils.showToast(mContext, "删除成功");
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Sends one locally stored order to the server. On success it queues the order's attachments,
     * deletes the local row and reports result -3 to the host activity. In every case it finishes
     * the host activity if it is still attached.
     */
    private class AddOrderAsyncTask extends AsyncTask<Void, Void, Void> {

        private HttpBasicVo vo;
        private String id;

        public AddOrderAsyncTask(String id) {
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The local order is converted to its detail VO and serialized to JSON for addOrder.
            // An AppException leaves vo null, which onPostExecute reports as a failed submit.
            try {
                vo = TakeawayOrderBLL.addOrder(GSONUtils.objToJson(TakeawayOrderRecordDetailVo
                        .fromEntity(TakeawayOrderDao.getInstance().getTakeawayOrderByID(id))));

            }
            catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(vo != null) {
                if(vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // The server's reply data becomes the relatedId that links each uploaded
                    // attachment to the new order. The attachment list is read here, before the
                    // local order row is deleted.
                    uploadFile(id,vo.getData());
                    ToastUtils.showToast(mContext, "提交成功");
                    TakeawayOrderDao.getInstance().delTakeawayOrderById(id);
                    Intent intent = new Intent(mContext, TakeawayTempRecordInquireListViewFrag.class);
                    if (getActivity() != null) {
                        // Result -3 tells the caller that the order was submitted; this fragment's
                        // own onActivityResult clears its list on that code.
                        getActivity().setResult(-3, intent);
                    }
                }
                else {
                    ToastUtils.showToast(mContext, "提交失败");
                }
            }
            else {
                ToastUtils.showToast(mContext, "提交失败");
            }
            // This runs after both success and failure, so the host activity closes whatever the
            // outcome.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }
}
