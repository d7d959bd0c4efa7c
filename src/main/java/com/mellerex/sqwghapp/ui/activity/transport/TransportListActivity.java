/*
 * Shows a pageable list of transport dispatch records whose filters depend on the user's role and
 * the selected tab, and shows a record count on each tab. onCreate reads the isAccept extra.
 * initViews wires the tabs, the pull-to-refresh layout and the adapter. initData derives roleType
 * and calls autoRefresh, which reaches refreshData. refreshData clears the shared list, resets
 * paging and starts a ListTask and a TotalTask. Both tasks build their query maps from roleType,
 * and ListTask also uses currentTabIndex. Tab clicks, the search button and a RESULT_OK return
 * from either child screen all reload through refreshData.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.TransportListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.transport.util.RoleUtils;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转运调派列表，按角色（RoleUtils.getRole）显示不同的状态页签及数量
 */
public class TransportListActivity extends BaseFragmentActivity {
    private static final String TAG = "TransportListActivity";
    /**
     * Each row belongs to one tab and holds three view ids: the title text, the number container
     * whose background marks selection, and the number text that shows the count.
     */
    private int[][] tabViews = new int[4][3];
    private Activity mActivity;
    /**
     * Stays 0 until initData sets it, and 0 is also a real role branch in every role switch below.
     */
    private int roleType = 0;
    /**
     * Written by changeTab and read by ListTask.doInBackground to choose the status filter, so it
     * must be set before the task starts.
     */
    private int currentTabIndex = 0;
    private ProgressDialog progressDialog = null;
    /**
     * The adapter receives this same list instance, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<HashMap<String, String>> listData = new ArrayList<>();

    /**
     * Rows requested per page; a response with exactly this many rows turns load-more on.
     */
    private static final int MAX_PAGESIZE = 20;
    /**
     * One-based page number. refreshData resets it, load-more increments it, and a failed load
     * rolls it back.
     */
    private int currentPage = 1;
    private TransportListAdapter transportListAdapter;
    /**
     * Kept so refreshData can cancel a list request that is still running before it starts a new
     * one.
     */
    private ListTask listTask;
    private boolean isCallNetwork = true;
    private SmartRefreshLayout smartlayout;
    private RecyclerView recyclerview;
    private EditText et_search;
    private TextView tv_no_data;
    public static String MENZHEN_TYPE_2 = "2";
    public static String MENZHEN_TYPE_1 = "1";
    public static String STATION_CODE = "1";
    public static String HOSPITIAL_CODE = "2";

    /**
     * Read from the launching intent. It picks the title, is passed to RoleUtils.getRole, and is
     * forwarded to TransportLinkActivity.
     */
    private boolean isAccept = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initViews looks up views, isAccept must
        // be read before initViews sets the title, and initData needs smartlayout, which initViews
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_list);
        mActivity = this;
        isAccept = getIntent().getBooleanExtra("isAccept", false);
        initViews();
        initData();
    }

    private void initViews() {
        setTitle("转运调派管理");
        if (isAccept) {
            setTitle("转运人员接收");
        }
        // Not cancellable, so it blocks the screen until ListTask.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setCancelable(false);

        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.llayout_container1).setOnClickListener(onClickListener);
        findViewById(R.id.llayout_container2).setOnClickListener(onClickListener);
        findViewById(R.id.llayout_container3).setOnClickListener(onClickListener);
        findViewById(R.id.llayout_container4).setOnClickListener(onClickListener);
        findViewById(R.id.btn_search).setOnClickListener(onClickListener);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);

        // The rows must be filled before changeTab(0), because changeTab loops over all four rows
        // and looks up their ids.
        tabViews[0] = new int[]{R.id.tv_subtitle1, R.id.llayout_num1, R.id.tv_num1};
        tabViews[1] = new int[]{R.id.tv_subtitle2, R.id.llayout_num2, R.id.tv_num2};
        tabViews[2] = new int[]{R.id.tv_subtitle3, R.id.llayout_num3, R.id.tv_num3};
        tabViews[3] = new int[]{R.id.tv_subtitle4, R.id.llayout_num4, R.id.tv_num4};
        // Selects the first tab visually and sets currentTabIndex to 0 before any data is loaded.
        changeTab(0);

        smartlayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        recyclerview = (RecyclerView) findViewById(R.id.rcv_task);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        smartlayout.setEnableRefresh(true);
        // Load-more stays off until a page comes back full, so a short first page never shows a
        // load-more footer.
        smartlayout.setEnableLoadMore(false);
        smartlayout.setRefreshHeader(new MaterialHeader(mActivity));
        smartlayout.setOnRefreshListener(onRefreshListener);
        smartlayout.setOnLoadMoreListener(onLoadMoreListener);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is bound to listData, so later notifyDataSetChanged calls show whatever the
        // tasks put into it.
        transportListAdapter = new TransportListAdapter(mActivity, listData);
        transportListAdapter.setOnItemClick(onItemClick);
        recyclerview.setAdapter(transportListAdapter);
    }

    private void initData() {
        // Every role branch in this class depends on this value, including the button and tab
        // visibility set just below.
        roleType = RoleUtils.getRole(isAccept);
        // The add button is hidden first and then shown only for roles 1, 12, 14, 4, 0 and 11.
        findViewById(R.id.yq_sure_btn).setVisibility(View.GONE);
        if (roleType == 1 || roleType == 12 || roleType == 14 || roleType == 4 || roleType == 0 || roleType == 11) {
            findViewById(R.id.yq_sure_btn).setVisibility(View.VISIBLE);
        }
        // Only roles 1 and 13 make the fourth tab visible here. ListTask and TotalTask check this
        // visibility to decide whether to use the fourth tab's status filter and count.
        if (roleType == 1 || roleType == 13) {
            findViewById(R.id.llayout_container4).setVisibility(View.VISIBLE);
        }
        // autoRefresh fires onRefreshListener, which calls refreshData, so this one call loads
        // both the list and the counts. setTabTitle only changes the labels.
        smartlayout.autoRefresh();
        setTabTitle();
    }

    /**
     * Sets the labels of the first three tabs only; the fourth tab keeps its layout text. Roles 3,
     * 10 and 11 share one set of labels, roles 0 and 12 share one, roles 1 and 13 share one, and
     * role 5 uses the same labels as the final else, which also covers role 14.
     */
    private void setTabTitle() {
        if (roleType == 0) {
            ((TextView) findViewById(tabViews[0][0])).setText("未通过");
            ((TextView) findViewById(tabViews[1][0])).setText("待审核");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        } else if (2 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("待调派");
            ((TextView) findViewById(tabViews[1][0])).setText("转运中");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        } else if (1 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("待出车");
            ((TextView) findViewById(tabViews[1][0])).setText("转运确认");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        } else if (7 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("市八医院确认");
            ((TextView) findViewById(tabViews[1][0])).setText("待调派");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        }else if (4 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("审核确认");
            ((TextView) findViewById(tabViews[1][0])).setText("市疾控确认");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        } else if (6 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("市疾控确认");
            ((TextView) findViewById(tabViews[1][0])).setText("市八医院确认");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        } else if (3 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("待处理");
            ((TextView) findViewById(tabViews[1][0])).setText("已处理");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        }else if (10 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("待处理");
            ((TextView) findViewById(tabViews[1][0])).setText("已处理");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        }else if (11 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("待处理");
            ((TextView) findViewById(tabViews[1][0])).setText("已处理");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        }else if (12 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("未通过");
            ((TextView) findViewById(tabViews[1][0])).setText("待审核");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        }else if (13 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("待出车");
            ((TextView) findViewById(tabViews[1][0])).setText("转运确认");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        }  else if (5 == roleType) {
            ((TextView) findViewById(tabViews[0][0])).setText("待接收");
            ((TextView) findViewById(tabViews[1][0])).setText("转运中");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        } else {
            ((TextView) findViewById(tabViews[0][0])).setText("待接收");
            ((TextView) findViewById(tabViews[1][0])).setText("转运中");
            ((TextView) findViewById(tabViews[2][0])).setText("全部");
        }
    }

    /**
     * Only records the index and recolors the tabs. The selected tab gets a blue number background
     * and white number text, and every other tab gets a transparent background and black text.
     * Callers must call refreshData afterwards to reload the list.
     */
    private void changeTab(int index) {
        currentTabIndex = index;
        int len = tabViews.length;
        for (int i = 0; i < len; i++) {
            if (i == index) {
                findViewById(tabViews[i][1]).setBackgroundColor(getResources().getColor(R.color.blueCode));
                ((TextView) findViewById(tabViews[i][2])).setTextColor(Color.WHITE);
            } else {
                findViewById(tabViews[i][1]).setBackgroundColor(getResources().getColor(R.color.transparent));
                ((TextView) findViewById(tabViews[i][2])).setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Uses request code 1000, the same code as an item click, so onActivityResult refreshes after
     * either screen returns RESULT_OK.
     */
    private void go2AddTransportUserActivity(HashMap<String, String> data) {
        Intent intent = new Intent(mActivity, AddTransUserListActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, 1000);
    }

    private void showLoadingDialog(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void dimissLoadingDialog() {
        progressDialog.dismiss();
    }

    /**
     * A pull gesture and the initial autoRefresh both end up in refreshData.
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshData();
        }
    };
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is advanced before the request is made; ListTask.onPostExecute moves it
            // back if the result is null, so the next load-more asks for the same page again.
            currentPage++;
            listTask = new ListTask();
            listTask.execute();
        }
    };

    private void refreshData() {
        // The pull header is closed at once, and the modal dialog serves as the progress indicator
        // until the list request finishes.
        smartlayout.finishRefresh();
        showLoadingDialog("正在刷新数据，请稍等...");
        // Clearing and notifying before the fetch keeps rows from the previous tab or search from
        // showing while the new page loads.
        listData.clear();
        transportListAdapter.notifyDataSetChanged();
        currentPage = 1;
        // An AsyncTask that has been cancelled gets onCancelled instead of onPostExecute, so the
        // older request cannot append its rows to the cleared list.
        if (listTask != null && !listTask.isCancelled()) {
            listTask.cancel(true);
        }
        listTask = new ListTask();
        listTask.execute();

        // The count task is not stored, so every refresh starts a separate count query next to the
        // list query.
        new TotalTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both TransportLinkActivity and AddTransUserListActivity use request code 1000, and a
        // RESULT_OK from either one reloads the list and the counts.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }


    /**
     * Fetches one page of records. doInBackground builds the filter map for the current role and
     * tab, and onPostExecute appends the rows to listData and updates the load-more and empty
     * states.
     */
    private class ListTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            // The search box text is sent as the data filter in every list and count query.
            paramsMap.put("data", et_search.getText().toString());
            // Each role branch adds an organization filter (unit id, hospital id or grid code)
            // and, in most cases, a transport_status for the tab. The third tab (index 2) adds no
            // status, so it lists every status within the role filter. When several statuses are
            // allowed, they are joined into one value with the separator quote, comma, quote.
            if (roleType == 0) {
                paramsMap.put("call_unit_id", AppContext.app.currentOrgan.getId());
                if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "3','8','9','10','12");
                } else if (2 == currentTabIndex) {
                } else {
                    paramsMap.put("transport_status", "4");
                }
            } else if (2 == roleType) {
                paramsMap.put("personnel_type", "1");
                if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "1','6','11','7");
                } else if (2 == currentTabIndex) {
                } else {
                    paramsMap.put("transport_status", "0");
                }
            } else if (1 == roleType) {
                paramsMap.put("dispatch_hospital_id", AppContext.app.currentOrgan.getId());
                if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "11");
                } else if (2 == currentTabIndex) {
                } else {
                    // For role 1 this else branch runs for tab 0 and tab 3. For example, tab 3
                    // with the fourth container visible sends status 1, while tab 0 sends status
                    // 6.
                    if (3 == currentTabIndex && findViewById(R.id.llayout_container4).getVisibility() == View.VISIBLE) {
                        paramsMap.put("transport_status", "1");
                    } else {
                        paramsMap.put("transport_status", "6");
                    }
                }
            } else if (7 == roleType) {
                if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "0");
                } else if (2 == currentTabIndex) {
                } else {
                    paramsMap.put("transport_status", "3");
                }
            } else if (4 == roleType) {
                // Roles 3 and 4 filter on the grid code from getOrganAreaGridCode, which passes 7
                // to getSubString; roles 11 and 12 use getDsGridCode, which passes 10.
                paramsMap.put("call_gridcode", getOrganAreaGridCode());
                if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "9");
                } else if (2 == currentTabIndex) {
                } else {
                    paramsMap.put("transport_status", "8");
                }
            } else if (6 == roleType) {
                if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "3");
                } else if (2 == currentTabIndex) {
                } else {
                    paramsMap.put("transport_status", "9");
                }
            } else if (3 == roleType) {
                paramsMap.put("call_gridcode", getOrganAreaGridCode());
                if (1 == currentTabIndex) {
                    // For role 3 the second tab also narrows personnel_type to two values, which
                    // TotalTask copies for its second count.
                    paramsMap.put("personnel_type", "3','4");
                    paramsMap.put("transport_status", "1','6','11','7','13','4','5','2','12");

                } else if (2 == currentTabIndex) {
                } else {
                    paramsMap.put("transport_status", "10','13");
                }
            } else if (10 == roleType) {
                // For role 10, tab indexes 2 and above add no filter at all besides the search
                // text.
                if (currentTabIndex == 0) {
                    paramsMap.put("transport_status", "12");
                } else if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "3','4','5','15','16','17','7','1','2','13','6','11");
                }
            } else if (roleType == 11) {
                paramsMap.put("personnel_type", "5");
                paramsMap.put("call_gridcode", getDsGridCode());
                if (currentTabIndex == 0) {
                    paramsMap.put("transport_status", "14','15");
                } else if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "0','1','2','3','5','6','7','8','9','10','11','12','13','16','17");
                } else {

                }
            } else if (roleType == 12) {
                paramsMap.put("personnel_type", "5");
                paramsMap.put("call_gridcode", getDsGridCode());
                if (currentTabIndex == 0) {
                    paramsMap.put("transport_status", "4");
                } else if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "8','9','3','12','10','14");
                } else {

                }
            }else if (roleType == 13) {
                paramsMap.put("dispatch_hospital_id", AppContext.app.currentOrgan.getId());
                if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "17");
                } else if (2 == currentTabIndex) {

                } else {
                    // Works the same way as role 1: tab 3 with the fourth container visible sends
                    // status 1, and tab 0 sends status 16.
                    if (3 == currentTabIndex && findViewById(R.id.llayout_container4).getVisibility() == View.VISIBLE) {
                        paramsMap.put("transport_status", "1");
                    } else {
                        paramsMap.put("transport_status", "16");
                    }

                }
            }  else {
                // Role 5 and any role not listed above, such as 14, filter by receiving hospital.
                // Their third tab adds no status.
                paramsMap.put("receiving_hospital_id", AppContext.app.currentOrgan.getId());
                if (currentTabIndex == 0) {
                    paramsMap.put("transport_status", "7");
                } else if (1 == currentTabIndex) {
                    paramsMap.put("transport_status", "6','7");
                }
            }
            String paramsStr = GSONUtils.objToJson(paramsMap);
            HttpPageVo httpPageVo = null;
            try {
                // Requests page currentPage of MAX_PAGESIZE rows from the form named qyYzdpForm.
                // An AppException is only printed, and the null result is then handled as a failed
                // load in onPostExecute.
                httpPageVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(paramsStr, "qyYzdpForm", currentPage, MAX_PAGESIZE);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return httpPageVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            super.onPostExecute(httpBasicVo);
            // The dialog is closed for every outcome, including a failed or empty response.
            dimissLoadingDialog();
            if (httpBasicVo == null) {
                // Rolls back the page that load-more advanced. Page 1 is never lowered, so a
                // failed first load stays on page 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                ToastUtils.showToast(mActivity, "数据加载失败，请稍后重试");
            }
            if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                GsonBuilder gsonb = new GsonBuilder();
                // The data is parsed into a list of string maps, one map per row, which is the
                // element type the adapter was given.
                Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                java.lang.reflect.Type type = new TypeToken<List<HashMap<String, String>>>() {
                }.getType();
                List<HashMap<String, String>> datas = gson.fromJson(httpBasicVo.getData(), type);
                // Example: 20 rows equals MAX_PAGESIZE, so load-more is enabled; 7 rows means this
                // was the last page, so it is disabled.
                if (datas.size() == MAX_PAGESIZE) {
                    smartlayout.setEnableLoadMore(true);
                } else {
                    smartlayout.setEnableLoadMore(false);
                }
                // Rows are appended so that load-more can extend the list; refreshData clears the
                // list first so a new tab or search starts empty.
                listData.addAll(datas);
            }

            // The empty-state text also appears when the first page fails to load, because nothing
            // was appended.
            if (listData.size() <= 0) {
                tv_no_data.setVisibility(View.VISIBLE);
            } else {
                tv_no_data.setVisibility(View.GONE);
            }
            transportListAdapter.notifyDataSetChanged();
            // Both finish calls are made so the spinner is stopped whichever gesture started the
            // load.
            smartlayout.finishLoadMore();
            smartlayout.finishRefresh();
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing the row's map and isAccept. Request code
     * 1000 makes a RESULT_OK return reload the list.
     */
    private TransportListAdapter.OnItemClick onItemClick = new TransportListAdapter.OnItemClick() {
        @Override
        public void onItemClick(View view, int position, HashMap<String, String> data) {
            Intent intent = new Intent(mActivity, TransportLinkActivity.class);
            intent.putExtra("isAccept", isAccept);
            intent.putExtra("data", data);
            startActivityForResult(intent, 1000);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Tab clicks call changeTab before refreshData so that the new ListTask reads the new
            // currentTabIndex.
            switch (id) {
                case R.id.btn_search:
                    refreshData();
                    break;
                case R.id.yq_sure_btn:
                    // An empty map is passed as the data extra when starting a new entry from the
                    // add button.
                    go2AddTransportUserActivity(new HashMap<String, String>());
                    break;
                case R.id.llayout_container1:
                    changeTab(0);
                    refreshData();
                    break;
                case R.id.llayout_container2:
                    changeTab(1);
                    refreshData();
                    break;
                case R.id.llayout_container3:
                    changeTab(2);
                    refreshData();
                    break;
                case R.id.llayout_container4:
                    changeTab(3);
                    refreshData();
                    break;
            }
        }
    };

    /**
     * 查询tab按钮上面的数量
     */
    private class TotalTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        /**
         * The counts are carried from the background thread to onPostExecute in these fields,
         * because doInBackground returns null. Each count stays "0" if its query is skipped.
         */
        private String num1 = "0";
        private String num2 = "0";
        private String num3 = "0";
        private String num4 = "0";
        private boolean failed = false;

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            // The organization filters here follow ListTask except that role 5 is listed
            // explicitly. Roles 6, 7, 10 and any unlisted role get no organization filter.
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("data", et_search.getText().toString());
            if (roleType == 0) {
                paramsMap.put("call_unit_id", AppContext.app.currentOrgan.getId());
            } else if (2 == roleType) {
                paramsMap.put("personnel_type", "1");
            } else if (1 == roleType) {
                paramsMap.put("dispatch_hospital_id", AppContext.app.currentOrgan.getId());
            } else if (5 == roleType) {
                paramsMap.put("receiving_hospital_id", AppContext.app.currentOrgan.getId());
            } else if (4 == roleType) {
                paramsMap.put("call_gridcode", getOrganAreaGridCode());
            } else if (6 == roleType) {
            } else if (3 == roleType) {
                paramsMap.put("call_gridcode", getOrganAreaGridCode());
            } else if (10 == roleType) {
            } else if (11 == roleType) {
                paramsMap.put("personnel_type", "5");
                paramsMap.put("call_gridcode", getDsGridCode());
            } else if (12 == roleType) {
                paramsMap.put("personnel_type", "5");
                paramsMap.put("call_gridcode", getDsGridCode());
            } else if (13 == roleType) {
                paramsMap.put("dispatch_hospital_id", AppContext.app.currentOrgan.getId());
            }

            // The first count uses the same status filter as the first tab in ListTask, so the
            // number matches what that tab lists.
            try {
                if (1 == roleType) {
                    paramsMap.put("transport_status", "6");
                } else if (2 == roleType) {
                    paramsMap.put("transport_status", "0");
                } else if (roleType == 0) {
                    paramsMap.put("transport_status", "4");
                } else if (7 == roleType) {
                    paramsMap.put("transport_status", "3");
                } else if (4 == roleType) {
                    paramsMap.put("transport_status", "8");
                } else if (6 == roleType) {
                    paramsMap.put("transport_status", "9");
                } else if (3 == roleType) {
                    paramsMap.put("transport_status", "10','13");
                } else if (10 == roleType) {
                    paramsMap.put("transport_status", "12");
                } else if (11 == roleType) {
                    paramsMap.put("transport_status", "14','15");
                } else if (12 == roleType) {
                    paramsMap.put("transport_status", "4");
                } else if (13 == roleType) {
                    paramsMap.put("transport_status", "16");
                } else {
                    paramsMap.put("transport_status", "7");
                }

                // Each queryByDbSql result is parsed later as a string map, and its "total" entry
                // becomes the tab's count.
                HttpBasicVo vo1 = EvaluateBll.queryByDbSql(GSONUtils.objToJson(paramsMap), "qyYzdpForm");
                // The status filter is removed between queries so the third query can run with no
                // status, matching the third tab.
                paramsMap.remove("transport_status");
                if (1 == roleType) {
                    paramsMap.put("transport_status", "11");
                } else if (2 == roleType) {
                    paramsMap.put("transport_status", "1','6','11','7");
                } else if (roleType == 0) {
                    paramsMap.put("transport_status", "3','8','9','10','12");
                } else if (7 == roleType) {
                    paramsMap.put("transport_status", "0");
                } else if (4 == roleType) {
                    paramsMap.put("transport_status", "9");
                } else if (6 == roleType) {
                    paramsMap.put("transport_status", "3");
                } else if (3 == roleType) {
                    // The personnel_type narrowing for role 3 applies only to this second count
                    // and is removed again before the third query.
                    paramsMap.put("personnel_type", "3','4");
                    paramsMap.put("transport_status", "1','6','11','7','13','4','5','2','12");
                } else if (10 == roleType) {
                    paramsMap.put("transport_status", "3','4','5','15','16','17','7','1','2','13','6','11");
                } else if (11 == roleType) {
                    paramsMap.put("transport_status", "0','1','2','3','5','6','7','8','9','10','11','12','13','16','17");
                } else if (12 == roleType) {
                    paramsMap.put("transport_status", "8','9','3','12','10','14");
                } else if (13 == roleType) {
                    paramsMap.put("transport_status", "17");
                } else {
                    paramsMap.put("transport_status", "6','7");
                }
                HttpBasicVo vo2 = EvaluateBll.queryByDbSql(GSONUtils.objToJson(paramsMap), "qyYzdpForm");
                paramsMap.remove("transport_status");

                if (3 == roleType) {
                    paramsMap.remove("personnel_type");
                }
                if (1 == roleType || 2 == roleType || roleType == 0 || 7 == roleType || 3 == roleType || 10 == roleType || 11 == roleType
                        || 12 == roleType) {

                } else if (4 == roleType) {
                }
                // Runs with no transport_status, so it counts every record within the role filter,
                // like the third tab's list.
                HttpBasicVo vo3 = EvaluateBll.queryByDbSql(GSONUtils.objToJson(paramsMap), "qyYzdpForm");
                // A fourth count is made only when the fourth tab is visible, which initData sets
                // for roles 1 and 13. It uses status 1, the same value ListTask sends for tab 3.
                if (findViewById(R.id.llayout_container4).getVisibility() == View.VISIBLE) {
                    paramsMap.remove("personnel_type");
                    paramsMap.put("transport_status", "1");
                    HttpBasicVo vo4 = EvaluateBll.queryByDbSql(GSONUtils.objToJson(paramsMap), "qyYzdpForm");
                    Map<String, String> dataMap4 = (Map<String, String>) GSONUtils.fromJson(vo4.getData(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    // Reads the "total" entry, passing "0" as the fallback argument.
                    num4 = AntStringUtils.getByKey(dataMap4, "total", "0");
                }

                Map<String, String> dataMap1 = (Map<String, String>) GSONUtils.fromJson(vo1.getData(), new TypeToken<Map<String, String>>() {
                }.getType());
                Map<String, String> dataMap2 = (Map<String, String>) GSONUtils.fromJson(vo2.getData(), new TypeToken<Map<String, String>>() {
                }.getType());
                Map<String, String> dataMap3 = (Map<String, String>) GSONUtils.fromJson(vo3.getData(), new TypeToken<Map<String, String>>() {
                }.getType());

                // The counts are assigned only after all queries return, so an AppException from
                // any query leaves all counts at "0" and sets failed.
                num1 = AntStringUtils.getByKey(dataMap1, "total", "0");
                num2 = AntStringUtils.getByKey(dataMap2, "total", "0");
                num3 = AntStringUtils.getByKey(dataMap3, "total", "0");
            } catch (AppException e) {
                e.printStackTrace();
                failed = true;
            }
            // The return value is not used; onPostExecute reads the fields and the failed flag
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            super.onPostExecute(httpBasicVo);
            // On failure the tab numbers are left unchanged, so the counts from the previous
            // refresh stay on screen.
            if (failed) {
                ToastUtils.showToast(mActivity, "数量统计加载失败，请稍后重试");
                return;
            }
            TextView tv1 = (TextView) findViewById(tabViews[0][2]);
            TextView tv2 = (TextView) findViewById(tabViews[1][2]);
            TextView tv3 = (TextView) findViewById(tabViews[2][2]);
            TextView tv4 = (TextView) findViewById(tabViews[3][2]);

            // The fourth number is always written, and it shows "0" when its query was skipped.
            tv1.setText(num1);
            tv2.setText(num2);
            tv3.setText(num3);
            tv4.setText(num4);
        }
    }

    /**
     * Passes the current organization's grid code and 7 to getSubString. Roles 3 and 4 use the
     * result as call_gridcode.
     */
    private String getOrganAreaGridCode() {
        return AntStringUtils.getSubString(AppContext.app.currentOrgan.getGridCode(), 7);
    }

    /**
     * Passes the same grid code with 10 instead. Roles 11 and 12 use the result as call_gridcode.
     */
    private String getDsGridCode() {
        return AntStringUtils.getSubString(AppContext.app.currentOrgan.getGridCode(), 10);
    }
}
