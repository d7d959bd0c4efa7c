/*
 * A fragment that shows a paged list of job-info records for the identity number passed in its
 * arguments, with pull-to-refresh, load-more when the footer scrolls into view, and a detail
 * screen on tap. Each load runs on a new background thread, which fetches a page and posts a
 * Message to a main-thread Handler. That Message carries arg1 = action (1 first load, 2 refresh, 3
 * load more) and what = row count, or -1 on failure. The Handler merges the rows into messageList,
 * which the adapter also reads, and stores a state in the list view's tag: 1 more can be loaded, 2
 * loading, 3 full, 4 empty. The paging counters and mMessage are written by the thread and by
 * getQuery and read by the Handler.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssPopJobInfoListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssPopJobInfoListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssPopJobInfoListFrag extends Fragment {
	private Context mContext = null;

	/**
	 * Backing list shared with the adapter; replaced on actions 1 and 2, appended on action 3, and
	 * cleared by onReflash.
	 */
	private List<SbssPopJobInfoListVo> messageList = new ArrayList<SbssPopJobInfoListVo>();
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private PullToRefreshListView mQuerylistview = null;

	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Last page loaded; reset to 1 by the load thread for actions 1 and 2, then overwritten by
	 * getQuery with the page number the server reports.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Failure detail set by getQuery (response description, a no-data text, or the AppException)
	 * and sent as msg.obj when a load fails.
	 */
	private Object mMessage = null;
	private Handler mlvQueryHandler;
	private String mLogin_type;
	private LinearLayout mSbss_add_lin;
	private TextView mlvQuery_head_totalcount;
	private HttpPageVo vo;

	public static final String ARG_ID_NUMBER = "id_number";
	private String id_number;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment SbssPopJobInfoListFrag.
	 */
	public static SbssPopJobInfoListFrag newInstance(String id_number) {
		SbssPopJobInfoListFrag fragment = new SbssPopJobInfoListFrag();
		Bundle args = new Bundle();
		// Keeping the number in the arguments Bundle lets onCreate read it back, including when
		// the fragment is recreated.
		args.putString(ARG_ID_NUMBER, id_number);

		fragment.setArguments(args);
		return fragment;
	}

	public SbssPopJobInfoListFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			id_number= this.getArguments().getString(ARG_ID_NUMBER);
		}
		mContext = getActivity();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Read once; the offline login type makes every load use getQueryByLocal and marks the
		// list full.
		mLogin_type = settings.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_sbss_build_listview, container,false);
		mQuerylistview = (PullToRefreshListView)rootView.findViewById(R.id.sbss_listView);
		// The footer is inflated on its own so the scroll listener can compare its position with
		// the last visible one to detect the end of the list.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		// This count header sits after the pull-to-refresh header, so data rows start at list
		// position 2.
		mlvQuery_head_totalcount=new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mSbss_add_lin = (LinearLayout) rootView.findViewById(R.id.sbss_add_lin);
		mSbss_add_lin.setVisibility(View.GONE);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must be attached before loadpullList, because the first load's Handler calls
		// notifyDataSetChanged on it.
		mBaseAdapter = new SbssPopJobInfoListAdapter(mContext,messageList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	private void loadpullList(){
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 前两项为下拉刷新头和总数头
				if (position==0||position==1){
					return;
				}
				if (view==mlvQuery_footer) return;
				// Position 5, for example, maps to messageList index 3.
				SbssPopJobInfoListVo entity = messageList.get(position-2);
				if(entity==null)return;
				Intent it = new Intent(getActivity(), SbssUnitDetailActivity.class);
				it.putExtra("unitId", entity.getId());
				it.putExtra("unitType", entity.getUnit_type());
				it.putExtra("is_from_housebuild", false);
				it.putExtra("is_from_house",false);
				it.putExtra("houseId", "");
				it.putExtra("h_u_id", "");
				it.putExtra("live_status","");
				it.putExtra("is_remove","");
				// Request code 0; onActivityResult reloads the list when the detail screen returns
				// RESULT_OK.
				startActivityForResult(it,0);
			}});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动控件回弹效果
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if(messageList.size() == 0) {  // 当前listview数据为空
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// Any exception from this lookup is treated as not at the end.
					if(view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()){
						scrollEnd = true;  //  滚动到底部
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1 starts a load; switching to 2 first stops a second request while
				// one is running, and 3 or 4 stop further loads.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if(scrollEnd && lvDataState==1) {
					mQuerylistview.setTag(2);  // 设置listview数据状态为正在加载更多
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag,mCurrentPageno,mlvQueryHandler,3);		// 加载更多数据

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Action 2 makes the Handler replace the list and end the refresh animation.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		mlvQueryHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				// what is the row count from the load thread, so 0 still takes this branch; -1
				// marks a failure.
				if(msg.what >= 0) {
					List<SbssPopJobInfoListVo> lvData = (List<SbssPopJobInfoListVo>)msg.obj;
					List<SbssPopJobInfoListVo> newdata = new ArrayList<SbssPopJobInfoListVo>();// 新增的数据
					switch(msg.arg1) {
						case 1:
						case 2:
							if(messageList != null){
								messageList.clear();
							}else{
								messageList = new ArrayList<SbssPopJobInfoListVo>();
							}
							messageList.addAll(lvData);
							break;
						case 3:
							// On load more, rows whose id already appears in the list are skipped,
							// so the same row is not shown twice when pages overlap.
							if (messageList.size()>0){
								for (SbssPopJobInfoListVo item : lvData) {
									boolean found=false;
									for (SbssPopJobInfoListVo ds : messageList) {
										if (TextUtils.equals(item.getId(), ds.getId())){
											found=true;
											break;
										}

									}
									if (!found){
										messageList.add(item);
										newdata.add(item);
									}
								}
							}else{
								messageList.addAll(lvData);
							}

							break;
					}
					// For example, 20 rows give 21; the load thread resets it to 1 on actions 1
					// and 2.
					mCurrentRecord = messageList.size() + 1;
					// The page size is 10, so fewer than 10 rows means the last page: 7 rows give
					// state 3. Exactly 10 rows give state 1, so scrolling to the footer asks for
					// the next page. Offline mode is always full.
					if(msg.what < 10 || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))){
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}else if(msg.what == 10){
				  		mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				}else if(msg.what == -1){
					// 異常--顯示加載出错 & 異常處理
					mQuerylistview.setTag(1);
					// Going back to state 1 lets the next scroll to the footer retry. The toast
					// uses the message getQuery stored, or a generic text when there is none.
					mlvQuery_foot_more.setText(R.string.load_error);

					if(msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					}else if(msg.obj instanceof AppException){
						((AppException)msg.obj).makeToast(mContext);
					}else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}
				// This check runs after success and after failure; state 4 blocks load more, since
				// only state 1 triggers it.
				if(messageList.size() == 0){
					//当没有满足条件的数据时
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				}else{
					// mTotalCount is the server's total from the last successful getQuery, not the
					// number of rows shown.
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				if (msg.arg1 == 2){
					//刷新事件才调用success
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	/**
	 * The body is synchronized on the fragment, so loads started close together run one after
	 * another and never interleave their updates of the counters and mMessage.
	 */
	private void loadLvQueryData(String tag,final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (SbssPopJobInfoListFrag.this) {
				List<SbssPopJobInfoListVo> noticeList = null;
				if(action == 1 || action == 2){
					// A first load or refresh always starts again from page 1.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						noticeList = new ArrayList<SbssPopJobInfoListVo>();
						if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
							noticeList = getQueryByLocal(mCurrentPageno);
						}else{
							noticeList = getQuery(mCurrentPageno);
						}

						// getQuery returns null on failure, so the size() call throws and the
						// catch reports -1 with the message getQuery stored.
						msg.what = noticeList.size();
						msg.obj = noticeList;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if(action == 3){
					try {
						noticeList = new ArrayList<SbssPopJobInfoListVo>();
						if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
							noticeList = getQueryByLocal(mCurrentPageno);
						}else{
							// Online load more passes the next page to the request. getQuery
							// then overwrites mCurrentPageno with the page number the server
							// reports.
							noticeList = getQuery(mCurrentPageno + 1);
						}
						msg.what = noticeList.size();
						msg.obj = noticeList;
						// An empty page is reported as what 1 with an empty list, so the Handler
						// adds nothing and, because 1 is below 10, marks the list full.
						if(noticeList == null || noticeList.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssPopJobInfoListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				try {
					// Every result is posted half a second after the fetch ends.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The result is posted only while the fragment still has its view, so a late result
				// never touches views that are gone.
				if (getView() != null){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			};
		}.start();
	}

	private List<SbssPopJobInfoListVo> getQueryByLocal(int pageno) {
		// Offline loading yields no rows, so offline mode shows the empty state.
		return new ArrayList<SbssPopJobInfoListVo>();
	}
	/**
	 * Requests one page of 10 rows from the "qryJobInfoByIdNo" query, filtered by id_number sent
	 * as JSON. On success the paging fields are copied from the response and its data is parsed as
	 * JSON with the given date format. A non-success code stores the response description in
	 * mMessage and returns null, and an AppException is stored itself and also gives null.
	 */
	protected List<SbssPopJobInfoListVo> getQuery(int pageno){
		try{
			List<SbssPopJobInfoListVo> infoList = new ArrayList<SbssPopJobInfoListVo>();
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("id_number", id_number);
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(maps), "qryJobInfoByIdNo", pageno,
					10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
			infoList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
					new TypeToken<List<SbssPopJobInfoListVo>>() {
					}.getType());
			// An empty page still counts as success: a no-data message is stored, but the empty
			// list is returned.
			if (infoList.size() == 0) {
				mMessage = "查询不到数据";
				infoList = new ArrayList<SbssPopJobInfoListVo>();
			}
			return infoList;
		}catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only on RESULT_OK has the detail screen changed data,
		// so only then is the list reloaded.
		if (resultCode==Activity.RESULT_OK){
			onReflash();
		}
	}
	/**
	 * Does nothing before onCreateView has built the header. Otherwise it clears the rows, sets
	 * state 1 with the loading footer, and starts a first load.
	 */
	public void onReflash() {
		if(mlvQuery_head_totalcount==null){
			return;
		}
		mlvQuery_head_totalcount.setVisibility(View.GONE);
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

}
