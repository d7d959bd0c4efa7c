/*
 * Shows a paged list of records fetched by an id, reloading from page one on pull-to-refresh and
 * appending later pages on load-more. Each fetch runs on a new background thread and then posts to
 * the UI thread. There the parsed rows either replace the list (page one) or are added to it, and
 * load-more is switched off once a page comes back short. An InfoEntity event supplies the id and
 * starts a fresh page-one fetch. The id, page number and request counter are shared by the
 * listeners, the event handler and the callbacks.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.YqImportmentListNewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.eventbus.InfoEntity;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YqImportmentListNewFragment extends Fragment {

    private RecyclerView mRcvTask;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_tip;
    private YqImportmentListNewAdapter adapter;
    /**
     * Rows shown in the list. They are cleared for page one and grown by each later page, and this
     * list is handed to the adapter in initView.
     */
    private List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
    private static final int PAGE_SIZE = 10;
    /**
     * 1-based page number for the next request. Refresh and events reset it to 1, load-more raises
     * it, and a failure lowers it again but never below 1.
     */
    private int mCurrentPageNo = 1;
    /**
     * Bumped by each getQuery call; a callback whose captured value no longer matches is ignored.
     */
    private int mRequestSeq = 0;
    List<Map<String, String>> dataResp = new ArrayList<>();
    private Context mContext;
    Map<String, String> paramMap = new HashMap<>();
    /**
     * Query id sent with each request. It stays empty until an InfoEntity event sets it.
     */
    private String id = "";

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static YqImportmentListNewFragment newInstance() {
        YqImportmentListNewFragment fragment = new YqImportmentListNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are only looked up here. The listeners and adapter are attached in initView, after
        // onViewCreated has stored the context.
        View view = inflater.inflate(R.layout.pop_importment_listview, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartLayout);
        mRcvTask = view.findViewById(R.id.rcv_task);
        tv_tip = view.findViewById(R.id.tv_tip);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        getArguments();

        // Registration is needed so that onRefreshEvent receives InfoEntity posts. It is undone in
        // onDestroyView, so a view built again registers once more.
        EventBus.getDefault().register(YqImportmentListNewFragment.this);

        initView();
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
    }

    /**
     * Empties the list at once, then starts the refresh animation, which fires the
     * OnRefreshListener from initView and so reloads page one. The null checks let this run before
     * the view exists, in which case only the list is cleared.
     */
    public void onRefresh() {
        messageList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }


    private void initView() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always starts over at page one and hides the empty tip until the
                // result arrives.
                mCurrentPageNo = 1;
                tv_tip.setVisibility(View.GONE);
                getQuery(mCurrentPageNo);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number advances before the request is sent. getQuery gets that new
                // number, and a failed request steps it back.
                mCurrentPageNo++;
                getQuery(mCurrentPageNo);
            }
        });
        adapter = new YqImportmentListNewAdapter(mContext, messageList);
        mRcvTask.setItemViewCacheSize(20);
        mRcvTask.setDrawingCacheEnabled(true);
        mRcvTask.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRcvTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvTask.setAdapter(adapter);
    }

    /**
     * Loads one page of records on a background thread and shows it in the list.
     */
    protected void getQuery(int currentPageNo) {

        // Only the latest request shows its result; an older one still in flight is dropped.
        final int seq = ++mRequestSeq;
        final String queryId = id;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // This local map shadows the field of the same name. The request uses the id
                    // captured when getQuery was called.
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("id", queryId);
                    String url = GSONUtils.objToJson(paramMap);
                    final HttpPageVo vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(url, "queryRedCodeSequence", currentPageNo, PAGE_SIZE);
                    // If the fragment has been detached by the time the response returns, nothing
                    // is posted, so this request does not finish the refresh or load-more
                    // indicators.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (seq != mRequestSeq) {
                                return;
                            }
                            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                                refreshLayout.finishRefresh(true);
                                refreshLayout.finishLoadMore(true);

                                Log.d("TaskList", vo.getData());

                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                List<Map<String, String>> list = gson.fromJson(vo.getData(),
                                        new TypeToken<List<Map<String, String>>>() {
                                        }.getType());
                                dataResp = list;

                                // If parsing yields null, the rows and load-more state are left as
                                // they were, although both indicators were already finished above.
                                if (dataResp != null) {
                                    // The tip shows only for an empty first page; an empty later
                                    // page keeps the rows already shown.
                                    if (dataResp.isEmpty() && currentPageNo == 1) {
                                        tv_tip.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_tip.setVisibility(View.GONE);
                                    }
                                    // Page one replaces the list and later pages append. For
                                    // example, a refresh after three loaded pages leaves only the
                                    // new page's rows.
                                    if (currentPageNo == 1) {
                                        messageList.clear();
                                        mRcvTask.getAdapter().notifyDataSetChanged();
                                    }
                                    messageList.addAll(dataResp);
                                    mRcvTask.getAdapter().notifyDataSetChanged();

                                    // A full page of 10 rows keeps load-more on, and a short page
                                    // of, say, 7 rows turns it off. finishLoadMore gets false for
                                    // 10 rows and true for 7.
                                    if (dataResp.size() == PAGE_SIZE) {
                                        refreshLayout.setEnableLoadMore(true);
                                    }
                                    refreshLayout.finishLoadMore(dataResp.size() >= PAGE_SIZE ? false : true);
                                    if (dataResp.size() < PAGE_SIZE) {
                                        refreshLayout.setEnableLoadMore(false);
                                    }
                                }

                            } else {
                                // A failed response steps back the page that load-more advanced,
                                // so the next load-more asks for the same page again; page one
                                // stays at 1.
                                if (mCurrentPageNo > 1) {
                                    mCurrentPageNo--;
                                }
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                ToastUtils.showToast(getContext(), "\u6682\u65e0\u6570\u636e");
                            }
                        }
                    });
                } catch (AppException e) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (seq != mRequestSeq) {
                                    return;
                                }
                                if (mCurrentPageNo > 1) {
                                    mCurrentPageNo--;
                                }
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                ToastUtils.showToast(getContext(), "\u83b7\u53d6\u6570\u636e\u5f02\u5e38!");
                            }
                        });
                    }

                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Subscribe
    public void onRefreshEvent(InfoEntity event) {
        // The event's id is used for this fetch and every later one, and the list restarts at page
        // one. With EventBus's default thread mode, this handler runs on the thread that posted
        // the event.
        id = event.getId();

        mCurrentPageNo = 1;
        getQuery(mCurrentPageNo);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone, matching the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

}
