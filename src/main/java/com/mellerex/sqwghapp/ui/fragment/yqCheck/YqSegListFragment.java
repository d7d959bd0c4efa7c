/*
 * Shows a pull-to-refresh list of SeqInfo records fetched for one passport value. The passport
 * comes from the fragment arguments or later from setPassport. Each load goes through loadSeqList,
 * which replaces any running SeqListTask. That task runs the qryAllFlowLink query in the
 * background, then on the UI thread refills the shared listData that the adapter reads. The empty
 * view appears when a load fails or returns no rows, and onCreateView must have built the views
 * before setPassport or any task result touches them.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.YqSegmentAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.SeqInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqSegListFragment extends Fragment{

    /**
     * Bundle key used by both newInstance and onCreate; the two must use the same string for the
     * passport to come through.
     */
    private static final String ARG_PASSPORT = "passport";

    private View sub_empty_view;
    protected Activity mActivity;
    private SmartRefreshLayout smartlayout;
    private RecyclerView recyclerview;
    /**
     * The adapter gets this same list instance in initViews, so it is cleared and refilled in
     * place, never replaced, and the adapter keeps reading it after notifyDataSetChanged.
     */
    private List<SeqInfo> listData = new ArrayList<>();
    private YqSegmentAdapter segmentAdapter;
    /**
     * Holds the latest task so that a new load or view destruction can cancel it.
     */
    private SeqListTask seqListTask;
    private String passport;

    public static YqSegListFragment newInstance(String passport){
        YqSegListFragment fragment = new YqSegListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PASSPORT,passport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for initViews and for the error toast in the task.
        mActivity = getActivity();
        if (getArguments() != null) {
            passport = getArguments().getString(ARG_PASSPORT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yq_seg_list,container,false);
        initViews(view);
        // The first load starts as soon as the views exist, without waiting for a pull.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // With the task cancelled, AsyncTask calls onCancelled instead of onPostExecute, so a late
        // result never reaches views that are being torn down.
        if (seqListTask != null) {
            seqListTask.cancel(true);
        }
        super.onDestroyView();
    }

    private void initViews(View view){
        sub_empty_view = view.findViewById(R.id.sub_empty_view);
        smartlayout = (SmartRefreshLayout) view.findViewById(R.id.smartlayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        smartlayout.setRefreshHeader(new MaterialHeader(mActivity));
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        segmentAdapter = new YqSegmentAdapter(mActivity,listData);
        recyclerview.setAdapter(segmentAdapter);
        smartlayout.setEnableRefresh(true);
        // Only pull-down refresh is on; the list is always loaded whole.
        smartlayout.setEnableLoadMore(false);
        smartlayout.setOnRefreshListener(refreshListener);
    }

    private void initData(){
        loadSeqList();
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            loadSeqList();
        }
    };

    private void loadSeqList(){
        // An earlier request still in flight is cancelled, so its older result cannot overwrite
        // the newer one.
        if(seqListTask != null && !seqListTask.isCancelled()){
            seqListTask.cancel(true);
        }
        // The task copies the current passport, so a later setPassport does not change a request
        // already started.
        seqListTask = new SeqListTask(passport);
        seqListTask.execute();
    }

    /**
     * Needs onCreateView to have run, because smartlayout is assigned in initViews; autoRefresh
     * starts the refresh, whose listener then calls loadSeqList with the new value.
     */
    public void setPassport(String passport) {
        this.passport = passport;
        smartlayout.autoRefresh();
    }

    public class SeqListTask extends AsyncTask<Void, Integer, HttpBasicVo>{
        private String passport;
        /**
         * Set on the background thread and read in onPostExecute; stays null unless an
         * AppException was caught.
         */
        private AppException mException = null;
        public SeqListTask(String passport){
            this.passport = passport;
        }
        @Override
        protected void onPreExecute() {
            //任务启动，可以在这里显示一个对话框，这里简单处理
        }
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Placed first so the refresh animation stops on every path, including the early
            // return below.
            smartlayout.finishRefresh();
            // On a null result, such as the one returned after a caught AppException, the old rows
            // stay in listData and the empty view is shown over them.
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                sub_empty_view.setVisibility(View.VISIBLE);
                return;
            }
            // Any non-null response replaces the list: SUCCESS with data parsing to 3 items gives
            // 3 rows and hides the empty view, while any other response code leaves 0 rows and
            // shows it.
            listData.clear();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                List<SeqInfo> list = Utility.jsonToBeanList(result.getData(), SeqInfo.class);
                if(list != null){
                    listData.addAll(list);
                }
            }
            sub_empty_view.setVisibility(View.GONE);
            if (listData.size() <= 0) {
                sub_empty_view.setVisibility(View.VISIBLE);
            }
            segmentAdapter.notifyDataSetChanged();
        }
        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("passport",passport);
                // The parameters go out as a JSON object with the single key passport.
                return EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),
                        "qryAllFlowLink");
            } catch (AppException e) {
                // Stored for onPostExecute to show as a toast; returning null marks the failure.
                mException = e;
                e.printStackTrace();
                return null;
            }
        }
    }
}
