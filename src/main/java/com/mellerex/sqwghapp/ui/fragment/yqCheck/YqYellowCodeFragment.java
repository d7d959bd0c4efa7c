/*
 * Shows a searchable, paged list of rows from a backend query. Two selectable tabs each show a
 * total count, and the selected tab sets the query code to "qryHmAllList" or "qryHmlist". A
 * refresh can come from a pull-down, a tab click, the search button or a CheckEntity event. It
 * clears the list, starts GetListTotalTask for both counts and starts GetListTask for page 1. Load
 * more appends later pages to the same listData the adapter reads. Background work in both tasks
 * reads queryCode, currentPageNo, stationId and stationType from the fragment, and tapping a row
 * runs checkYmtInfo, which opens CustomerConfirmActivity.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.YqYellowCodeAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.CustomerConfirmActivity;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YqYellowCodeFragment extends BaseUIFragmentForV4 {

    /**
     * Rows requested per page. A page that returns exactly 20 rows keeps load more enabled.
     */
    private final static int PAGE_SIZE = 20;

    protected Activity mActivity;

	/**
	 * stationId comes from the fragment arguments. No code in this class assigns stationType, so
	 * every query sends its initial value.
	 */
	private String stationId = "", stationType = "";

	private EditText mEtSearch;
	private Button mBtnSearch;

	private SmartRefreshLayout refreshLayout;
	private RecyclerView mRcvTask;

	private View mNoDataText;

	private YqYellowCodeAdapter adapter;

    private ProgressDialog progressDialog;

	private View llayout_num1,llayout_num2;
	private TextView tv_num1,tv_num2;

    /**
     * 1-based page index passed to the list query. Each refresh resets it to 1, and load more
     * advances it.
     */
    private int currentPageNo = 1;
    /**
     * Query name for GetListTask. The first tab sets qryHmAllList and the second sets qryHmlist,
     * so the default matches the first tab, which is shown first.
     */
    private String queryCode = "qryHmAllList";
    /**
     * Only the latest page task is kept, so that refreshList can cancel it. GetListTotalTask
     * instances are not tracked.
     */
    private GetListTask listTask;

	/**
	 * Row list shared with the adapter. This class changes it only in refreshList and
	 * GetListTask.onPostExecute, both on the UI thread, and calls notifyDataSetChanged after each
	 * change.
	 */
	List<HashMap<String, String>> listData = new ArrayList<>();


	/**
	 * Passes stationId through the arguments Bundle so it is kept when the fragment is re-created.
	 * onCreate reads it back with an empty-string default.
	 */
	public static YqYellowCodeFragment newInstance(String stationId) {
		YqYellowCodeFragment fragment = new YqYellowCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("stationId", stationId);
        fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this.getActivity();

		if (getArguments() != null) {
			stationId = getArguments().getString("stationId", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_yq_yellow_code, container, false);

		// initViews ends with autoRefresh, so the first page and both totals start loading here.
		initViews(view);

		initData();

		return view;
	}

	@Override
    public void onDestroyView() {
	    // Pairs with the register call in initViews, so CheckEntity events stop reaching this
	    // fragment once its view is gone.
	    EventBus.getDefault().unregister(this);
	    super.onDestroyView();
    }

    private void initViews(View view) {

	    // Registered here and unregistered in onDestroyView, so a second onCreateView on the same
	    // instance registers it once more.
	    EventBus.getDefault().register(this);

        // One dialog per view. refreshList shows it and GetListTask.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(mActivity);

		llayout_num1=view.findViewById(R.id.llayout_num1);
		llayout_num2=view.findViewById(R.id.llayout_num2);
		tv_num1=(TextView)view.findViewById(R.id.tv_num1);
		tv_num2=(TextView)view.findViewById(R.id.tv_num2);

		mEtSearch=(EditText)view.findViewById(R.id.et_search);
		mBtnSearch=(Button)view.findViewById(R.id.btn_search);

		mNoDataText =view.findViewById(R.id.tv_no_data);

		mBtnSearch.setOnClickListener(onClickListener);
		view.findViewById(R.id.llayout_container1).setOnClickListener(onClickListener);
		view.findViewById(R.id.llayout_container2).setOnClickListener(onClickListener);

		refreshLayout = view.findViewById(R.id.smartLayout);
		mRcvTask = view.findViewById(R.id.rcv_task);

		refreshLayout.setEnableRefresh(true);
		refreshLayout.setRefreshHeader(new MaterialHeader(mActivity));
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setOnLoadMoreListener(loadMoreListener);

		mRcvTask.setLayoutManager(new LinearLayoutManager(mActivity));

		adapter = new YqYellowCodeAdapter(mActivity, listData);
		adapter.setOnItemClick(onItemClick);
		mRcvTask.setAdapter(adapter);
		// autoRefresh fires refreshListener, so the first load runs without a user pull.
		refreshLayout.autoRefresh();

	}

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refreshList();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page number is advanced before the request, and a failed request steps it back,
            // so the next load more asks for that page again.
            currentPageNo++;
            loadTask();
        }
    };

    /**
     * Any CheckEntity reloads from page 1, and the event's contents are ignored. With the default
     * thread mode this runs on the posting thread, and refreshList touches views.
     */
    @Subscribe
    public void onRefreshEvent(CheckEntity entity) {
	    refreshList();
    }

    private void refreshList() {
        // The dialog cannot be cancelled. Only GetListTask.onPostExecute dismisses it, so a page
        // task has to finish after each refresh.
        progressDialog.show();
        progressDialog.setMessage("正在加载，请稍等...");
        progressDialog.setCancelable(false);

        // A page task still running would append its old page to the cleared list.
        if (listTask != null) {
            // cancel(false) lets a running request complete, but AsyncTask then skips
            // onPostExecute, so that page is never added.
            listTask.cancel(false);
        }
        listData.clear();
        adapter.notifyDataSetChanged();

        currentPageNo = 1;
        // The pull spinner stops at once, and the modal dialog covers the wait instead.
        refreshLayout.finishRefresh();

        String searchTxt = mEtSearch.getText().toString();
        // execute uses AsyncTask's serial executor, so the two count queries run before the page
        // request queued by loadTask.
        new GetListTotalTask(searchTxt).execute();
        loadTask();
    }

    private void loadTask() {
        // The search text is read again on every call, so load more uses whatever is in the box
        // now, not the text used for page 1.
        String searchTxt = mEtSearch.getText().toString();
        listTask = new GetListTask(searchTxt);
        listTask.execute();
    }

    /**
     * 0 highlights the first tab; any other value highlights the second.
     */
    private void changeSelView(int sel){
		if(sel==0){
			llayout_num1.setBackgroundColor(getResources().getColor(R.color.blueCode));
			llayout_num2.setBackgroundColor(getResources().getColor(R.color.transparent));

			tv_num1.setTextColor(Color.WHITE);
			tv_num2.setTextColor(Color.BLACK);

		}else{
			llayout_num2.setBackgroundColor(getResources().getColor(R.color.blueCode));
			llayout_num1.setBackgroundColor(getResources().getColor(R.color.transparent));

			tv_num2.setTextColor(Color.WHITE);
			tv_num1.setTextColor(Color.BLACK);

		}
	}

    private void initData() {

	}

	/**
	 * Both tab clicks set queryCode before refreshList, so the new tasks read the new code. The
	 * search button reloads the current tab.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.llayout_container1:
                    changeSelView(0);
                    queryCode = "qryHmAllList";
                    refreshList();
					break;
				case R.id.llayout_container2:
				    queryCode = "qryHmlist";
					changeSelView(1);
                    refreshList();
					break;
				case R.id.btn_search:
					refreshList();
					break;
				default:
					break;
			}
		}
	};


	private YqYellowCodeAdapter.OnItemClick onItemClick = new YqYellowCodeAdapter.OnItemClick() {

		@Override
		public void onItemClick(View view, int position, HashMap<String, String> item) {
			// Row maps are read by key, and a missing key passes null to checkYmtInfo.
			checkYmtInfo(item.get("identity_num"), item.get("username"), item.get("phone"));
		}
	};

	/**
	 * Runs both count queries, each under its own query name, and shows the results in the two tab
	 * labels. Both counts start at "0" and keep that value when a query fails.
	 */
	public class GetListTotalTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private String searchTxt = null;

		private String allTotal = "0";
		private String currentTotal = "0";

		public GetListTotalTask(String searchTxt) {
			this.searchTxt = searchTxt;
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			Map<String, String> tempParams = new HashMap<String, String>();
			tempParams.put("station_id", stationId);
			tempParams.put("station_type", stationType);

			tempParams.put("isTotal", "true");
			HttpBasicVo vo = null;
			HttpBasicVo vo2 = null;
			try {
			    // The search text applies only to the selected tab's query. For example, with
			    // search "abc" on tab 2, the first query sends data "" and the second sends "abc".
			    // With an empty search, the first query has no data key and the second sends "".
			    if(!StringUtils.isEmpty(searchTxt)){
			        if("qryHmAllList".equals(queryCode)){
			            tempParams.put("data", searchTxt);
                    }else {
                        tempParams.put("data", "");
                    }
                }

				vo = EvaluateBll.queryByDbSql(GSONUtils.objToJson(tempParams), "qryHmAllList");
                // Clears data before the second query, so the first query's search text cannot
                // carry over.
                tempParams.put("data", "");
                if(!StringUtils.isEmpty(searchTxt)){
                    if("qryHmlist".equals(queryCode)){
                        tempParams.put("data", searchTxt);
                    }else {
                        tempParams.put("data", "");
                    }
                }

                vo2 = EvaluateBll.queryByDbSql(GSONUtils.objToJson(tempParams), "qryHmlist");
			} catch (AppException e) {
				e.printStackTrace();
			}

			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
			    Map<String, String> map = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>(){}.getType());
                // The count is read from the "total" key of the response map.
                allTotal = map.get("total");
			}

            if (vo2 != null && vo2.getResponseCode() == HttpBasicVo.SUCCESS) {
                Map<String, String> map = GSONUtils.fromJson(vo2.getData(), new TypeToken<Map<String, String>>(){}.getType());
                currentTotal = map.get("total");
            }

			// onPostExecute ignores the returned value and reads allTotal and currentTotal
			// instead.
			return vo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			super.onPostExecute(result);
			tv_num1.setText(allTotal);
			tv_num2.setText(currentTotal);
		}

	}

	/**
	 * Fetches one page for the current queryCode and currentPageNo, appends it to listData and
	 * updates the load-more and empty states.
	 */
	public class GetListTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private String searchStr = null;

		public GetListTask(String temp) {
			this.searchStr = temp;
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpPageVo result = null;
			Map<String, String> tempParams = new HashMap<String, String>();
			tempParams.put("station_id", stationId);
			tempParams.put("station_type", stationType);
			// The data key is sent only when there is search text.
			if(!StringUtils.isEmpty(searchStr)){
                tempParams.put("data", searchStr);
            }
            tempParams.put("check_handle_sugg", "15");

			String json = GSONUtils.objToJson(tempParams);
			try {
                // currentPageNo and queryCode are read on the background thread when the task
                // runs, not when it is created.
                result = EvaluateBll.getComDbListByQueryParamWithNoTotal(json, queryCode, currentPageNo, PAGE_SIZE);
            } catch (AppException e) {
                e.printStackTrace();
            }

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
		    if(progressDialog !=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

			// The footer is finished on every result, including failures, so load more never stays
			// spinning.
			refreshLayout.finishLoadMore();

			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<HashMap<String, String>> tempData = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(result.getData(),
						new TypeToken<List<HashMap<String, String>>>() {
						}.getType());
				// For example, 20 rows keep load more on and 7 rows turn it off. Only a later
				// result that returns exactly 20 rows turns it back on.
				if(tempData.size()==20){
                    refreshLayout.setEnableLoadMore(true);
                }else{
                    refreshLayout.setEnableLoadMore(false);
                }
				listData.addAll(tempData);
			} else if (currentPageNo > 1) {
				currentPageNo--;
			}

            // The empty text also appears when the first page fails.
            mNoDataText.setVisibility(listData.size() > 0 ? View.GONE : View.VISIBLE);

            adapter.notifyDataSetChanged();
		}

	}

    /**
     * Looks up the tapped row's identity number inside ProgressLoading, then builds a YmtInfo and
     * opens CustomerConfirmActivity. workSucessed reads the vo and isCHN_ID values that working
     * sets.
     */
    private void checkYmtInfo(final String idNum, final String useName, final String phone) {

        new ProgressLoading(getActivity(), true) {

            HttpBasicVo vo;
            boolean isCHN_ID = false;

            @Override
            protected void working() {
                try {
                    CheckUtils utils = new CheckUtils(idNum);
                    isCHN_ID = utils.validate();
                    // Numbers that fail CheckUtils.validate are queried directly with this
                    // prefixed value.
                    String identity = "CHN-" + idNum;
                    if (isCHN_ID) {    //验证是否身份证
                        vo = ImportantBll.qryCardNumberInfo(idNum);
                        if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            String yhzh = vo.getData();
                            // A null or blank reply clears vo, so workSucessed falls back to the
                            // row's own data.
                            if (yhzh != null && !"".equals(yhzh.trim())) {
                                identity = "CHN-" + yhzh;
                                vo = ImportantBll.queryYmt(identity, "");
                            } else {
                                vo = null;
                            }
                        } else {
                            vo = null;
                        }
                    } else {
                        vo = ImportantBll.queryYmt(identity, "");
                    }
                    // After an AppException vo is cleared, so workSucessed opens the page with the
                    // row data only.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    vo = null;
                    sendMessage(true);
                }
            }

            @Override
            protected void workSucessed() {
                YmtInfo ymtInfo = new YmtInfo();
                // isCHN_ID chooses cardType "1" with the nationality fields; otherwise it chooses
                // cardType "3" with credentials set to the number.
                if (isCHN_ID) {
                    ymtInfo.cardType = "1";
                    ymtInfo.identity = idNum;
                    ymtInfo.nationality_cn = "中国";
                    ymtInfo.nationality_code = "CHN";
                } else {
                    ymtInfo.cardType = "3";
                    ymtInfo.identity = idNum;
                    ymtInfo.credentials = idNum;
                }

                // Name and phone fall back to the row's values when the object has none.
                if (StringUtils.isEmpty(ymtInfo.userName)) {
                    ymtInfo.userName = useName;
                }
                if (StringUtils.isEmpty(ymtInfo.userPhone)) {
                    ymtInfo.userPhone = phone;
                }

                // Three outcomes. A successful, non-empty reply opens the page with the reply data
                // and false. An empty map, a failed reply or a null vo opens it with the row-based
                // object and true.
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    Type typeOfT = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> userMap = gson.fromJson(vo.getData(), typeOfT);
                    if (userMap != null && userMap.size() > 0) {
                        // This replaces the row-based object built above, which is why name and
                        // phone are filled again below.
                        ymtInfo = YmtInfo.initYmtInfo(userMap, idNum);
                        ymtInfo.ymtFlag = "1";
                        if (StringUtils.isEmpty(ymtInfo.userName)) {
                            ymtInfo.userName = useName;
                        }
                        if (StringUtils.isEmpty(ymtInfo.userPhone)) {
                            ymtInfo.userPhone = phone;
                        }
                        CustomerConfirmActivity.toDetailPageByQR(YqYellowCodeFragment.this.getActivity(), ymtInfo, false);
                    } else {
                        CustomerConfirmActivity.toDetailPageByQR(YqYellowCodeFragment.this.getActivity(), ymtInfo, true);
                    }
                } else {
                    CustomerConfirmActivity.toDetailPageByQR(YqYellowCodeFragment.this.getActivity(), ymtInfo, true);
                }
            }
        }.show();
    }

}
