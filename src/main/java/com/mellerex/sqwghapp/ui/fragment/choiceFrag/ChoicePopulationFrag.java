/*
 * Lets the user pick a population record found by name or ID number and hands it back to the host
 * activity as the "population" extra with RESULT_FIRST_USER. The search values come from the
 * fragment arguments. When either one is set, loadpullList wires the list listeners and a
 * main-thread Handler, then starts a first-page load. loadLvQueryData runs getQuery on a worker
 * thread, which fetches 10 records per page, updates the shared page counters and mMessage, and
 * posts the list back with arg1 set to 1 (initial), 2 (refresh) or 3 (load more). The Handler
 * merges the results into mPopulationList, which the adapter also holds, and sets the list's tag
 * state and footer text. In "LonelyElderState" a selection is first checked against the server,
 * and an add button opens a bottom popup for creating a new record instead.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.ChoicePopulationInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationAddInfoActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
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
 * 选择人口对象
 */
public class ChoicePopulationFrag extends BaseFragment implements View.OnClickListener {


    private Button btn_add_population;
    /**
     * Built in onActivityCreated over mPopulationList. The Handler changes that same list object
     * in place, so notifyDataSetChanged is enough to redraw the rows.
     */
    private ChoicePopulationInfoAdapter choicePopulationInfoAdapter;

    /**
     * Returns null until onActivityCreated has run.
     */
    public ChoicePopulationInfoAdapter getChoiceHouseInfoAdapter() {
        return this.choicePopulationInfoAdapter;
    }

    private BaseAdapter mBaseAdapter = null;
    private String curTag = null;
    /**
     * The view's tag holds the load state read by the scroll listener: 1 means more pages can be
     * loaded, 2 means a load-more is running, 3 means the last page is shown and 4 means there are
     * no results.
     */
    private PullToRefreshListView mQuerylistview;
    private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private Handler mlvQueryHandler;
    /**
     * Page numbers start at 1. An initial load or a refresh resets this to 1; otherwise getQuery
     * sets it to the page number the server reports.
     */
    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    private Context mContext;
    /**
     * Compared with mCurrentPageno to decide whether a load-more asks the server for another page.
     */
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    /**
     * The failure reason posted with what = -1. It is null, a String from the server, or the
     * AppException itself, and the Handler picks the toast from its type.
     */
    private Object mMessage = null;
    private ProgressDialog mProgressDialog;
    //加载dialog
    private boolean mIsProgressShow = false;
    /**
     * Created up front so the adapter and every size check get a real list.
     */
    private List<ChoicePopulationVo> mPopulationList = new ArrayList<>();
    private String buildingName;

    private static final String ARG_PARAM_NAME = "name";
    private static final String ARG_PARAM_IDNUM = "idNum";
    private static final String ARG_PARAM_STATE = "state";
    private String name;
    private String idNum;
    private String mState;
    private ImageView mChoicehouse_search_img;
    private EditText mChoicehouse_search_content;
    private HttpPageVo vo;

    /**
     * Stores the three values under the keys onCreate reads back. A state of "LonelyElderState"
     * makes a selection go through the duplicate check first.
     */
    public static ChoicePopulationFrag newInstance(String name, String idNum, String state) {
        ChoicePopulationFrag fragment = new ChoicePopulationFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_NAME, name);
        args.putString(ARG_PARAM_IDNUM, idNum);
        args.putString(ARG_PARAM_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, name, idNum and mState stay null.
        if (getArguments() != null) {
            name = getArguments().getString(ARG_PARAM_NAME);
            idNum = getArguments().getString(ARG_PARAM_IDNUM);
            mState = getArguments().getString(ARG_PARAM_STATE);
        }
        // Used later for toasts, dialogs and intents.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 该frg对应的layout
        View view = inflater.inflate(R.layout.frag_choicepopulation_info, container, false);
        mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.home_popu_info_choice_listview);
        btn_add_population = (Button) view.findViewById(R.id.home_popu_info_choice_add_btn);

        // Inflated without a parent and added as a list footer. It shows a search prompt until the
        // first load finishes, and its list position tells the scroll listener when the bottom is
        // reached.
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mlvQuery_foot_more.setText("请输入搜索条件");
        mlvQuery_foot_progress.setVisibility(View.GONE);
        mQuerylistview.addFooterView(mlvQuery_footer);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置列表适配器，有查询条件时加载列表
        choicePopulationInfoAdapter = new ChoicePopulationInfoAdapter(mContext,
                R.layout.com_list_populationinfo, mPopulationList);
        mBaseAdapter = choicePopulationInfoAdapter;
        mQuerylistview.setAdapter(mBaseAdapter);
        // With both name and idNum empty, loadpullList never runs. No listeners are set,
        // mlvQueryHandler stays null, the add button gets no click listener, and the list shows
        // only the footer prompt.
        if (!StringUtils.isEmpty(idNum) || !StringUtils.isEmpty(name)) {
            loadpullList();
        }
    }


    private void loadpullList() {

        // The add button only gets its listener here, so it responds only after a search has
        // started.
        btn_add_population.setOnClickListener(this);

        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mQuerylistview.onScrollStateChanged(view, scrollState);

                // No load-more is attempted while nothing is listed.
                if (mPopulationList.size() == 0) {
                    return;
                }
                boolean scrollEnd = false;
                try {
                    // 判断是否滚动到底部
                    if (view.getPositionForView(mlvQuery_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                // Only state 1 starts a load. Setting state 2 before the request stops later
                // scroll events from sending duplicate requests until the Handler sets a new
                // state.
                if (scrollEnd && lvDataState == 1) {
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    //  当前pageIndex
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
                            3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);

            }

        });

        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-down reloads page 1 as action 2, which replaces the list and completes
                // the refresh header in the Handler.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });

        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 没有ViewHolder的项（如底部栏）不处理
                ChoicePopulationInfoAdapter.ViewHolder holder = (ChoicePopulationInfoAdapter.ViewHolder) view.getTag();
                if (holder == null) return;
                // The record is kept in the population field because QueryAloneByPopIdAsyncTask's
                // onPostExecute returns it after the server check.
                population = (ChoicePopulationVo) holder.population_name.getTag();

                String popId = population.getId();
                // In the lonely-elder mode the server is asked first whether a record already
                // exists. Every other state returns the selection at once.
                if (mState.equals("LonelyElderState")) {
                    new QueryAloneByPopIdAsyncTask().execute(popId);

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("population", population);
                    // The caller receives RESULT_FIRST_USER with the "population" extra, and
                    // finish closes the host activity.
                    getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                    getActivity().finish();
                }
            }

        });
        // Created on the main thread, because this runs from onActivityCreated, so handleMessage
        // can touch views. It has to exist before the first load below, because the worker thread
        // posts to it.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is only shown by onRefresh. The first message that arrives afterwards
                // dismisses it and clears the flag.
                if (mIsProgressShow) {
                    mProgressDialog.dismiss();
                    mIsProgressShow = !mIsProgressShow;
                }
                // msg.what is the number of records fetched (0 or more), or -1 on failure.
                if (msg.what >= 0) {
                    List<ChoicePopulationVo> list = (List<ChoicePopulationVo>) msg.obj;
                    List<ChoicePopulationVo> data = new ArrayList<ChoicePopulationVo>();
                    // 1:初始化 2:刷新 3:加载更多
                    switch (msg.arg1) {
                        case 2:
                        case 1:
                            // 清空原数据
                            if (mPopulationList != null) {
                                // Actions 1 and 2 replace the contents. Clearing in place keeps
                                // the same list object the adapter holds.
                                mPopulationList.clear();
                            } else {
                                mPopulationList = new ArrayList<ChoicePopulationVo>();
                            }
                            // Records are added only while a name or an ID number is set.
                            if (!StringUtils.isEmpty(idNum) || !StringUtils.isEmpty(name)) {
                                mPopulationList.addAll(list);
                            }
                            break;
                        case 3:
                            if (mPopulationList.size() > 0) {

                                // 跳过列表中已有的数据
                                for (ChoicePopulationVo item : list) {
                                    boolean exists = false;
                                    for (ChoicePopulationVo population : mPopulationList) {
                                        if (item.getId().equals(population.getId())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        if (!StringUtils.isEmpty(idNum) || !StringUtils.isEmpty(name)) {
                                            mPopulationList.add(item);
                                        }
                                        data.add(item);
                                    }
                                }
                            } else {
                                if (!StringUtils.isEmpty(idNum) || !StringUtils.isEmpty(name)) {
                                    mPopulationList.addAll(list);
                                }
                            }
                            break;
                    }
                    mCurrentRecord = mPopulationList.size() + 1; // 记录当前记录条数
                    // The page size is 10, so fewer records means the last page. For example, 7
                    // records set tag 3 and show "load_full", while exactly 10 set tag 1 so the
                    // next scroll to the footer loads more. When no pages are left, a load-more
                    // posts what = 1 with an empty list, which also ends here as full.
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
                    // An error resets the state to 1, so the next scroll to the bottom tries
                    // again.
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

                // Any outcome that leaves the list empty, including a failed first load, shows the
                // add button and sets state 4.
                if (mPopulationList.size() == 0) {
                    btn_add_population.setVisibility(View.VISIBLE);
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                }
                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a refresh (action 2) stamps the pull header with the current time and
                // scrolls back to the first row.
                if (msg.arg1 == 2) {
                    mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
                            + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);
                }
            }
        };
        loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }

    /**
     * Action 1 or 2 resets the counters and fetches page 1. Action 3 fetches the page after
     * mCurrentPageno, or posts an empty list when none is left.
     */
    private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler,
                                 final int action) {
        new Thread() {
            public void run() {
                Looper.prepare();
                // Locking on the fragment makes overlapping loads, such as a pull refresh during a
                // load-more, run one after the other. Their updates to the shared counters
                // therefore do not interleave.
                synchronized (ChoicePopulationFrag.this) {
                Message msg = new Message();
                boolean isRefresh = false;
                if (action == 2
                        || action == 1) {
                    isRefresh = true;
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                }
                if (isRefresh) {
                    try {
                        // getQuery returns null when the response is not a success. list.size()
                        // then throws, and the catch posts what = -1 with mMessage.
                        List<ChoicePopulationVo> list = getQuery(mCurrentPageno);
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        // For example, after page 2 of 3 this requests page 3. After page 3 it
                        // posts an empty list with what = 1.
                        if (mCurrentPageno < mtotalPageCount) {
                            // The next page number is passed to the request, and getQuery then
                            // sets mCurrentPageno to the page number the server returns.
                            List<ChoicePopulationVo> list = getQuery(mCurrentPageno + 1);
                            msg.what = list.size();
                            msg.obj = list;
                        } else {
                            msg.what = 1;
                            msg.obj = new ArrayList<ChoicePopulationVo>();
                        }
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // arg1 carries the action, so the Handler knows whether to replace the rows or
                // append to them.
                msg.arg1 = action;
                handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 调用http分页查询人口信息，失败时返回null并在mMessage中记录原因
     */
    protected List<ChoicePopulationVo> getQuery(int pageIndex) {
        try {
            List<ChoicePopulationVo> ChoiceHouseVo = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            // The query is sent as JSON with the keys pname and pidNumber, taken from the fragment
            // arguments. Either value may be null.
            params.put("pname", name);
            params.put("pidNumber", idNum);
            String param1 = GSONUtils.objToJson(params);
            //分页查询响应实体
            vo = EvaluateBll.getComDbListByQueryParam(param1, "populationQry",
                    pageIndex, 10);
            //若后台响应特定的代码值，则正常走
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The counters change only on a successful response, so a failed request keeps the
                // previous page state.
                mCurrentPageno = vo.getCurrentPageNo();
                mtotalPageCount = vo.getTotalPageCount();
                mTotalCount = vo.getTotalCount();
                GsonBuilder builder = new GsonBuilder();
                // Dates in the payload are parsed with the yyyy-MM-dd pattern.
                Gson gson = builder.setDateFormat("yyyy-MM-dd").create();
                ChoiceHouseVo = gson.fromJson(vo.getData(), new TypeToken<List<ChoicePopulationVo>>() {
                }.getType());

                // An empty page still returns an empty list, which gives what = 0. The message
                // stored here is not shown, because the Handler only toasts mMessage when what is
                // -1.
                if (ChoiceHouseVo.size() == 0) {
                    mMessage = "查询不到数据";
                    ChoiceHouseVo = new ArrayList<>();
                }
                return ChoiceHouseVo;
            } else { //这里限定了只有当后台返回特定的代码时才处理
                mMessage = vo.getResponseDesc();
            }
        } catch (AppException e) {
            // The exception itself becomes mMessage, so the Handler calls its makeToast.
            mMessage = e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the add button, the search image and the four popup buttons.
        switch (v.getId()) {
            case R.id.home_popu_info_choice_add_btn:
                showPopuWindow();
                break;
            case R.id.choicehouse_search_img:
                String searchContentName = mChoicehouse_search_content.getText().toString();
                // Empty search text does nothing. Any other text starts a refresh with a progress
                // dialog.
                if (!StringUtils.isEmpty(searchContentName)) {
                    buildingName = searchContentName;
                    onRefresh(searchContentName);
                }
                break;

            case R.id.com_popup_button1:
                // Each option opens PopulationAddInfoActivity with a "type" extra naming the kind
                // of population. The popup stays open.
                Intent intent1 = new Intent(mContext, PopulationAddInfoActivity.class);
                intent1.putExtra("type", "resident_population");
                startActivity(intent1);
                break;
            case R.id.com_popup_button2:
                Intent intent2 = new Intent(mContext, PopulationAddInfoActivity.class);
                intent2.putExtra("type", "migrant_population");
                startActivity(intent2);
                break;
            case R.id.com_popup_button3:
                Intent intent3 = new Intent(mContext, PopulationAddInfoActivity.class);
                intent3.putExtra("type", "overseas_personnel");
                startActivity(intent3);
                break;
            case R.id.com_popup_cancel:
                // Dismissing fires the OnDismissListener, which restores the window's opacity.
                popupWindow.dismiss();
                break;
        }
    }

    private void onRefresh(String searchContentName) {
        // The dialog cannot be cancelled by the user. It stays up until the Handler gets the
        // refresh result and dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mIsProgressShow = true;

        buildingName = searchContentName;
        // Reloads from page 1 as action 2, replacing the listed rows.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);

    }

    private PopupWindow popupWindow;
    private ChoicePopulationVo population;
    private HttpPageVo queryAloneByPopIdVo;

    //从屏幕底部弹出的pop
    private void showPopuWindow() {
        // 利用layoutInflater获得View
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.com_popup, null);

        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        // Dims the activity window to 30% opacity while the popup is shown. The dismiss listener
        // sets it back to full.
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        //创建一个PopuWidow对象
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes input focus. Together with the background drawable set below, this lets
        // a touch outside it or the back key dismiss it.
        popupWindow.setFocusable(true);
        TextView b1 = (TextView) view.findViewById(R.id.com_popup_button1);
        b1.setText("户籍人口");
        b1.setOnClickListener(this);
        TextView b2 = (TextView) view.findViewById(R.id.com_popup_button2);
        b2.setText("流动人口");
        b2.setOnClickListener(this);
        TextView b3 = (TextView) view.findViewById(R.id.com_popup_button3);
        b3.setText("境外人口");
        b3.setOnClickListener(this);
        TextView b4 = (TextView) view.findViewById(R.id.com_popup_cancel);
        b4.setText("取消");
        b4.setOnClickListener(this);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                Log.i("mengdd", "onTouch : ");

                // Returning false lets every touch go on to the popup as usual; the interceptor
                // only logs.
                return false;

            }
        });
        // 为了实现点击区域外，隐藏popup
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown full width along the bottom edge, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from the cancel button, an outside touch or the
                // back key.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Asks the server whether the chosen person already has a lonely-elder record. doInBackground
     * does the request, and onPostExecute acts on the result on the UI thread.
     */
    public class QueryAloneByPopIdAsyncTask extends AsyncTask<String, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {

            // Only the first argument is read; it is the popId passed in from the item click.
            String popId = params[0];
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("popId", popId);
            String param1 = GSONUtils.objToJson(paramsMap);

            try {
                // On an AppException the field is cleared, so the failure is reported as null.
                queryAloneByPopIdVo = EvaluateBll.getComDbByQueryParam(param1, "queryAloneByPopId");
            } catch (AppException e) {
                queryAloneByPopIdVo = null;
                e.printStackTrace();
            }

            return queryAloneByPopIdVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo response) {
            // Null comes from an AppException in doInBackground.
            if (response == null) {
                ToastUtils.showToast(mContext, "查询失败");
                return;
            }
            int responseCode = response.getResponseCode();
            if (responseCode == HttpBasicVo.SUCCESS) {
                // Empty data and an empty JSON array both mean no record exists, so the selection
                // is returned. A non-empty array blocks it with a toast.
                if (!StringUtils.isEmpty(response.getData())) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.setDateFormat("yyyy-MM-dd").create();
                    @SuppressWarnings("unchecked")
                    List<Object> rsData = gson.fromJson(response.getData(),
                            new TypeToken<List<Object>>() {
                            }.getType());
                    // 查询到数据表示，跳转到一个新的独居老人,不准再添加了
                    if (rsData.size() > 0) {
                        ToastUtils.showToast(mContext, "不能重复添加");
                        return;
                    } else {
                        // 查询不到，表示要跳转到的独居老人还没有
                        Intent intent = new Intent();
                        // population is the field the item click set before this task started.
                        intent.putExtra("population", population);
                        getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                        getActivity().finish();
                    }
                } else {
                    // 查询不到，表示要跳转到的独居老人还没有
                    Intent intent = new Intent();
                    intent.putExtra("population", population);
                    getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                    getActivity().finish();
                }

            } else {
                //统一提示，信息丢失
                ToastUtils.showToast(mContext, "查询失败");
            }
        }

    }


}
