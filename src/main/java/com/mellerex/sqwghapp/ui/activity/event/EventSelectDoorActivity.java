/*
 * Lets the user pick one door address from the local database and returns its coordinates and
 * address text to the caller. Rows are loaded on a worker thread by loadLvQueryData, which reads
 * through getQueryByLocal. The rows are handed back through mlvQueryHandler, which replaces
 * messageList and updates the footer text and the list tag on the main thread. The filter menu
 * opens EventSearchActivity in "door" mode. Its returned JSON sets condition_addree, and onRelod
 * then reloads the list. The confirm button returns the first checked row with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventSelectDoorAdapter;
import com.mellerex.sqwghapp.dao.event.EventDoorAddressDao;
import com.mellerex.sqwghapp.entity.event.EventDoorAddress;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表数据
 */
public class EventSelectDoorActivity extends BaseFragmentActivity implements View.OnClickListener {
    private PullToRefreshListView mQueryListView;
    private Button mSureBtn;
    private BaseAdapter mBaseAdapter = null;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private TextView mlvQuery_head_totalcount;
    private Handler mlvQueryHandler;
    private Context mContext;
    private String curTag = null;
    /**
     * Reset to 1 and pre-incremented before every query, so the first load passes page 2 to
     * getQueryByLocal. Each later "load more" passes one higher.
     */
    private int mCurrentPageno = 1;
    /**
     * Set by getQueryByLocal when a query finds nothing. It is sent as msg.obj when the query
     * throws, and stays null until the first empty result.
     */
    private Object mMessage = null;
    private String mLogin_type;
    private View mlvQuery_footer;
    /**
     * Address filter taken from the JSON that EventSearchActivity returns. When it is empty, every
     * stored door address is listed, and pull-to-refresh is refused.
     */
    private String condition_addree;
    /**
     * Written only inside mlvQueryHandler and the click and reload code, all on the main thread.
     * The adapter holds this same list, so it must be cleared and refilled in place rather than
     * reassigned.
     */
    private List<EventDoorAddress> messageList = new ArrayList<>();
    private HttpPageVo vo;
    String popuId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_centenarian_server_listview);

        mContext = this;
        mLogin_type = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        initView();
    }

    private void initView() {

        mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);
        mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQueryListView.addFooterView(mlvQuery_footer);

        // header
        mlvQuery_head_totalcount = new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQueryListView.addHeaderView(mlvQuery_head_totalcount);
        mlvQuery_head_totalcount.setText("点击获取总数");
        mSureBtn = (Button) findViewById(R.id.centenarian_server_info_btn);
        mSureBtn.setText("确认");
        mSureBtn.setOnClickListener(this);
        // The footer text set after loadpullList is a placeholder. The first load has already been
        // started, and its handler message overwrites this text.
        loadpullList();
        mlvQuery_foot_more.setText("暂无数据");
        mlvQuery_foot_progress.setVisibility(View.GONE);
    }

    private void loadpullList() {

        mBaseAdapter = new EventSelectDoorAdapter(mContext, R.layout.
                com_list_choose_house_info, messageList);
        mQueryListView.setAdapter(mBaseAdapter);
        mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Positions 0 and 1 (the pull header and the count header) and the footer are
                // skipped. Position minus two is used as the index into messageList.
                if (position > 1 && view != mlvQuery_footer) {
                    CheckBox cb_scan_house = (CheckBox) view.findViewById(R.id.cb_scan_house);
                    cb_scan_house.setChecked(!cb_scan_house.isChecked());
                    // Selection is exclusive: every row is unchecked first, and then only the
                    // tapped row takes the checkbox's new state. A second tap on the same row
                    // therefore deselects it.
                    for (int i = 0; i < messageList.size(); i++) {
                        messageList.get(i).setChecked(false);
                    }
                    messageList.get(position - 2).setChecked(cb_scan_house.isChecked());
                    mBaseAdapter.notifyDataSetChanged();
                }
            }
        });

        mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                mQueryListView.onScrollStateChanged(view, scrollState);
                // Nothing more is loaded while the list is empty.
                if (messageList.size() == 0) {
                    return;
                }
                boolean loadMore = false;
                try {
                    loadMore = view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition();
                } catch (Exception e) {
                    loadMore = false;
                }
                // The list tag holds the loading state. 1 means more can be loaded, 3 means the
                // list is full or loading, and 4 means empty. Only tag 1 with the footer as the
                // last visible row starts a "load more". The tag is set to 3 first, so repeated
                // scroll events do not start a second load.
                int state = StringUtils.toInt(mQueryListView.getTag());
                if (loadMore && state == 1) {
                    mQueryListView.setTag(3);
                    mlvQuery_foot_more.setText(R.string.load_full);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
                            3);
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                mQueryListView.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });

        mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no address filter, refresh ends at once and asks for search conditions
                // instead of querying. With a filter, it reloads as action 2.
                if (StringUtils.isEmpty(condition_addree)) {
                    mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mlvQuery_foot_more
                            .setText("请输入搜索条件");
                    mQueryListView.setSelection(0);
                } else {
                    loadLvQueryData(curTag, 1, mlvQueryHandler,
                            2);
                }
            }
        });

        // Created on the main thread during onCreate, so handleMessage runs on the UI thread even
        // though the data comes from the worker thread. msg.what is the row count or -1 for an
        // error, msg.obj is the row list or an error object, and msg.arg1 is the action.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what >= 0) {
                    List<EventDoorAddress> tmpList = (List<EventDoorAddress>) msg.obj;
                    int cataout = msg.arg1;
                    // Every action replaces the contents, including "load more" (3). For example,
                    // a load more that returns 4 rows leaves exactly those 4 rows.
                    if (cataout == 1 || cataout == 2 || cataout == 3) {
                        if (messageList != null) {
                            messageList.clear();
                        } else {
                            messageList = new ArrayList<EventDoorAddress>();
                        }
                        messageList.addAll(tmpList);
                    }
                    // Any count other than 10 means the list is full, so tag 3 stops further loading.
                    // Exactly 10 sets tag 1, so scrolling to the footer loads again. For example,
                    // 7 rows shows load_full, and 10 rows shows load_more.
                    if (msg.what != 10) {
                        mQueryListView.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else {
                        mQueryListView.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }

                } else if (msg.what == -1) {
                    // 有异常--显示加载出错&弹出错误消息
                    mQueryListView.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    // A null error object means the query threw before any empty result had set
                    // mMessage, so a generic toast is shown.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else {
                        if (msg.obj instanceof AppException) {
                            ((AppException) msg.obj).makeToast(mContext);
                        } else {
                            ToastUtils.showToast(mContext, msg.obj.toString());
                        }
                    }
                }

                // Runs after both the success and the error paths. An empty list always ends in
                // tag 4 and hides the header, which overrides the tag set above.
                if (messageList.size() == 0) {
                    mQueryListView.setTag(4);
                    // 显示数据为空
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    // The header shows a row count only for the offline login type. Otherwise it
                    // keeps its earlier text and is just made visible.
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                        mlvQuery_head_totalcount.setText("共有：" + messageList.size() + "条");
                    }
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
                    mBaseAdapter.notifyDataSetChanged();
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull-to-refresh (action 2) completes the refresh indicator and scrolls
                // back to the top.
                if (msg.arg1 == 2) {
                    // 刷新
                    mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQueryListView.setSelection(0);
                }
            }
        };


        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * 获取本地查询数据
     *
     * @param action （1加载 2刷新 3加载更多）
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                synchronized (EventSelectDoorActivity.this) {
                // Actions 1 and 2 restart paging from 1. If getQueryByLocal throws, for example
                // because the DAO returns null and size() fails, the message becomes -1 with
                // mMessage as its object.
                if (action == 1 || action == 2) {
                    mCurrentPageno = 1;
                    try {
                        List<EventDoorAddress> dataList = getQueryByLocal(++mCurrentPageno);
                        msg.what = dataList.size();
                        msg.obj = dataList;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        List<EventDoorAddress> dataList = getQueryByLocal(++mCurrentPageno);
                        msg.what = dataList.size();
                        msg.obj = dataList;

                        // An empty "load more" result is reported as one row with an empty list.
                        // The handler then treats it as fewer than 10, marks the list full, and
                        // clears the shown rows.
                        if (dataList == null || dataList.size() == 0) {
                            msg.what = 1;
                            msg.obj = new ArrayList<EventDoorAddress>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Reads from EventDoorAddressDao synchronously on the calling thread. It filters by
     * condition_addree when set, and otherwise returns all stored addresses. An empty result is
     * replaced by a new empty list and records the "no data" message in mMessage. The page
     * argument is not used in the query.
     */
    private List<EventDoorAddress> getQueryByLocal(final int page) {

        List<EventDoorAddress> dataList;

        if (!StringUtils.isEmpty(condition_addree)) {
            dataList = EventDoorAddressDao.getInstance().getDoorList(condition_addree);
        } else {
            dataList = EventDoorAddressDao.getInstance().getAllEventDoorAddress();
        }
        if (dataList.size() == 0) {
            mMessage = "查询不到数据";
            dataList = new ArrayList<>();
        }

        return dataList;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 and result -10081 come from the filter screen started in
        // onOptionsItemSelected. Its "screenData" JSON becomes the new address filter. Any other
        // RESULT_OK closes this screen with RESULT_OK and no data.
        if (resultCode == -10081 && requestCode == 1) {
            mlvQuery_foot_progress.setVisibility(View.VISIBLE);
            String json = data.getStringExtra("screenData");
            setCondition(json);
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 获取筛查条件
     */
    private String getCondition() {
        // Packs the current filter as a one-key JSON object under "address". This is the same
        // shape that setCondition reads back.
        Map<String, String> map = new HashMap<>();
        map.put("address", condition_addree);
        return GSONUtils.objToJson(map);
    }

    /**
     * 设置筛查条件
     */
    private void setCondition(String json) {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // The JSON is expected to be an object of strings. The "address" value replaces the
        // filter, even when it is missing, and the list is then reloaded.
        Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(json, type);
        condition_addree = map.get("address");
        this.onRelod();
    }

    /**
     * Clears the rows and shows the loading footer before a fresh action-1 load. Tag 1 is set
     * here, and the handler replaces it once the load finishes.
     */
    public void onRelod() {
        messageList.clear();
        mQueryListView.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_screening, menu);
        MenuItem item= menu.findItem(R.id.menu_screening_add_building);
        // The add-building entry of the shared screening menu is hidden on this screen. Returning
        // true keeps the menu shown.
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_screening) {
            // The filter screen receives the current condition as both "condition" and
            // "screenData". EventSearchActivity reads "screenData" to prefill its door search.
            // Request code 1 must match the check in onActivityResult.
            Intent intent = new Intent(mContext, EventSearchActivity.class);
            intent.putExtra("type", "door");
            intent.putExtra("condition", getCondition());
            intent.putExtra("screenData", getCondition());
            startActivityForResult(intent, 1);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.centenarian_server_info_btn) {

            String address = "";
            String gz_x = "";
            String gz_y = "";
            // Item clicks allow at most one checked row, so the first checked row is the
            // selection. A row with an empty address counts as nothing selected.
            for (int i = 0; i < messageList.size(); i++) {
                EventDoorAddress item = messageList.get(i);
                if (item.isChecked()) {
                    gz_x = item.getGz_x();
                    gz_y = item.getGz_y();
                    address = item.getAddress();
                    break;
                }
            }
            if (StringUtils.isEmpty(address)) {
                ToastUtils.showToast(mContext, "请选择门牌详址");
            } else {
                // Returns the selected row's gz_x, gz_y and address strings to the caller with
                // RESULT_OK.
                Intent i = new Intent();
                i.putExtra("gz_x", gz_x);
                i.putExtra("gz_y", gz_y);
                i.putExtra("address", address);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
}
