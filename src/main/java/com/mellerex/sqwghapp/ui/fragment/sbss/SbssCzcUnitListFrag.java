/*
 * Shows a paged, pull-to-refresh list of units from a server query, filtered by name, legal
 * representative and grid code. Each load runs on a worker thread that calls getQuery and posts a
 * Message to mlvQueryHandler: arg1 holds the action (1 initial, 2 pull refresh, 3 load more), and
 * what holds the row count, or -1 on error. The handler merges rows into messageList and stores a
 * load state in the list view's tag: 1 more available, 2 loading, 3 full, 4 empty. setCondition
 * replaces the filters and reloads through onReflash, and tapping the header runs getTotal to
 * fetch the total count separately. Tapping a row opens the detail screen, whose result either
 * closes the host activity or reloads the list.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssUnitListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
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

public class SbssCzcUnitListFrag extends Fragment implements View.OnClickListener{

	/**
	 * Argument keys used by newInstance; the event id is stored under the literal "eventId", which
	 * equals ARG_EVENT_ID.
	 */
	public static final String ARG_DATA_TYPE = "type";
	public static final String ARG_EVENT_ID = "eventId";
	public static final int RESULT_SUCCESS = 2;// 保存检查结果成功
	private Context mContext = null;
	/**
	 * 条件
	 */
	private String condition_name,condition_legal_represent,condition_isRemove,condition_gridCode;
	/**
	 * Read once in onCreate; mLogin_type decides whether pages are fetched at all (online only)
	 * and whether the total is shown from page data (offline) or fetched on tap.
	 */
	private SharedPreferences mPreferences;
	private String mLogin_type;
	
	/**
	 * The same list instance is handed to the adapter, so the handler edits it in place and then
	 * calls notifyDataSetChanged rather than replacing it.
	 */
	private List<SbssUnitListVo> messageList = new ArrayList<SbssUnitListVo>();
	private PullToRefreshListView mQuerylistview = null;
	private View mlvQuery_footer;
	private Handler mlvQueryHandler;
	private TextView mlvQuery_foot_more,mlvQuery_head_totalcount;
	private ProgressBar mlvQuery_foot_progress;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Last page number loaded. Actions 1 and 2 reset it to 1, and getQuery overwrites it with the
	 * page number the server returns.
	 */
	private int mCurrentPageno = 1;
	private int mTotalCount = 0;
	/**
	 * Last error recorded by getQuery, either a server description string or an AppException; the
	 * worker posts it with what = -1 so the handler can toast it.
	 */
	private Object mMessage = null;
	private Button mSearch_btn,mSearch_house_build_btn;
	private LinearLayout sbss_add_lin;
	
	private boolean mUnitInspectStatus = false;// 是否保存了检查结果
	
	/**
	 * Builds the fragment with its arguments in a Bundle, so they survive recreation through
	 * setArguments.
	 */
	public static SbssCzcUnitListFrag newInstance(String eventId, String type) {
		
		SbssCzcUnitListFrag fragment = new SbssCzcUnitListFrag();
		Bundle args = new Bundle();
		args.putString("eventId", eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		mContext = getActivity();
		// The login type from default shared preferences; an absent value becomes "", which
		// fetches nothing and disables the total header.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sbss_build_listview,container, false);
		
		mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The footer doubles as the load-more indicator, and its position is compared with the
		// last visible position to detect scrolling to the end.
		mQuerylistview.addFooterView(mlvQuery_footer);
		
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		// The count header starts with a tap prompt; it only responds to taps for a non-empty,
		// non-offline login (see loadpullList).
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mlvQuery_head_totalcount.setText("点击获取总数");
		
		mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
		sbss_add_lin = (LinearLayout) view.findViewById(R.id.sbss_add_lin);
		sbss_add_lin.setVisibility(View.GONE);
		mSearch_btn.setOnClickListener(this);
		
		mSearch_house_build_btn = (Button) view.findViewById(R.id.sbss_add2);
		mSearch_house_build_btn.setOnClickListener(this);
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter must exist before loadpullList starts the first load, because the handler
		// calls notifyDataSetChanged on it.
		mBaseAdapter = new SbssUnitListAdapter(mContext, messageList);
		mQuerylistview.setAdapter((SbssUnitListAdapter) mBaseAdapter);
		loadpullList();
	}
	private void loadpullList() {
		
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as header rows and the footer is not data, so data
				// row i sits at position i + 2; for example, position 2 opens messageList.get(0).
				if (position == 0 || position == 1 || view == mlvQuery_footer) {
					return;
				}
				SbssUnitListVo mSbssUnitListVo = messageList.get(position - 2);
				if (mSbssUnitListVo == null) return;
				
				Intent intent = new Intent(getActivity(), SbssUnitDetailActivity.class);
				intent.putExtra("unitId", mSbssUnitListVo.getId());
				intent.putExtra("unitType", mSbssUnitListVo.getUnit_type());
				// Request code 0; the outcome is handled in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget keeps tracking scroll state.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0) {
					return;
				}
				
				boolean scrollEnd = false;
				// The end of the list counts as reached when the footer is the last visible row;
				// if the position lookup throws, the list counts as not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load; switching to 2 at once blocks further scroll events
				// from starting duplicate loads until the handler sets a new state.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					
					// mCurrentPageno is passed but action 3 ignores it and uses mCurrentPageno + 1
					// inside the worker thread.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
			}
		});
		
		// 取得数据(刷新)
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		
		// Created before the first load at the end of this method, because the worker posts to it;
		// the scroll and refresh listeners read the field when they fire, so they see this
		// instance.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A non-negative what is the row count of the page just fetched.
				if (msg.what >= 0) {
					List<SbssUnitListVo> lst = (List<SbssUnitListVo>) msg.obj;
					List<SbssUnitListVo> addItem = new ArrayList<SbssUnitListVo>();
					// arg1: 1 初始化, 2 下拉刷新, 3 滚动加载更多
					switch (msg.arg1) {
					case 1:
					case 2:
						// Actions 1 and 2 replace the whole list with the first page.
						if(messageList!=null){
							messageList.clear();
						}
						else{
							messageList = new ArrayList<SbssUnitListVo>();
						}
						messageList.addAll(lst);
						break;
					case 3:
						if (messageList.size() > 0) {
							for (SbssUnitListVo tmp : lst) {
								boolean isExist = false;
								for (SbssUnitListVo cote : messageList) {
									// Ids are compared by value; this drops rows already shown when
									// a page overlaps the previous one, so a rescrolled page adds
									// only new units.
									if (TextUtils.equals(tmp.getId(), cote.getId())) {
										isExist = true;
										break;
									}
								}
								if (!isExist) {
									messageList.add(tmp);
									addItem.add(tmp);
								}
							}
						} else {
							messageList.addAll(lst);
						}

						break;
					}
					// A page shorter than the page size of 10 (or any offline result) marks the
					// list full; for example, 7 rows sets tag 3, while exactly 10 rows sets tag 1
					// so the next scroll fetches another page.
					if (msg.what < 10
							|| (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常－显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);// 重新连接就恢复原来true状态
					mlvQuery_foot_more.setText(R.string.load_error);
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
				// Runs for every message, errors included; an empty list moves to state 4, which
				// blocks scroll loading until a refresh or reload.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				}else{
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
						mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
					}
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh ends the refresh animation, stamps the update time and
				// scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		
		if(!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Disabled before the request so repeated taps cannot start several total
					// queries; only a request that throws enables it again.
					mlvQuery_head_totalcount.setEnabled(false);
					if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
						getTotal();
					}
				}
			});
		}
		
		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 
	 * @param catalog  表
	 * @param pageno   本次加载第几页
	 * @param handler  处理器
	 * @param action   动作标识
	 */
	
	private void loadLvQueryData(final String catalog, final int pageno,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment serializes worker threads, so concurrent loads cannot
				// interleave their updates to mCurrentPageno, mTotalCount and mMessage.
				synchronized (SbssCzcUnitListFrag.this) {

				if (action == 1
						|| action == 2) {
					mCurrentPageno = 1;
					try {
						List<SbssUnitListVo> lst = new ArrayList<SbssUnitListVo>();
						// Non-online login types skip the request, so the empty list yields what =
						// 0 and the handler shows the empty state.
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
							lst = getQuery(mCurrentPageno);
						}

						// A failed query makes getQuery return null, so lst.size() throws here and
						// the catch reports mMessage as the error.
						msg.what = lst.size();
						msg.obj = lst;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				 
				if (action == 3) {
					
					try {
						List<SbssUnitListVo> lst = new ArrayList<SbssUnitListVo>();
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
							// Asks for the next page, so page 1 loaded first makes the
							// first scroll fetch page 2. getQuery may then overwrite
							// mCurrentPageno with the page number the server reports.
							lst = getQuery(mCurrentPageno + 1);
						}
						
						msg.what = lst.size();
						msg.obj = lst;
						// An empty next page is posted as what = 1 with an empty list, so the
						// handler adds nothing and marks the list full (1 < 10).
						if(lst==null || lst.size()==0){
							msg.what = 1;
							msg.obj = new ArrayList<SbssUnitListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				try {
					// Each result is held back by 500 ms before it is posted to the handler.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Results are dropped when the fragment no longer has its view, so a load finishing
				// after the view is gone does not touch the views.
				if(getView() != null){
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
				
			}
		}.start();
	}
	 //online query
	protected List<SbssUnitListVo> getQuery(int pageindex) {
		
		try {
			// Returns the page's rows, an empty list when the server sends none, or null on a
			// failed response or AppException; in both failure cases mMessage holds the reason.
			List<SbssUnitListVo> mSbssUnitListVo =  new ArrayList<SbssUnitListVo>();
			
			Map condition_map = new HashMap();
			if(StringUtils.isEmpty(condition_gridCode)){
				// Falls back to the application's organization grid code and keeps it in
				// condition_gridCode, so getCondition and getTotal use the same code afterwards.
				condition_gridCode = ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
			}
			// The grid code is sent under both sysGridCode and gridCode.
			condition_map.put("sysGridCode", condition_gridCode);
			condition_map.put("gridCode", condition_gridCode);
			
			condition_map.put("name", condition_name);
			condition_map.put("legal_represent", condition_legal_represent);
			
			String condition_str = GSONUtils.objToJson(condition_map);
			
			// Requests page pageindex with 10 rows per page; the page size sets the threshold the
			// handler uses to decide whether more pages exist.
			HttpPageVo mHttpPageVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(condition_str, "queryCheckUnit_czc", pageindex, 10);
			if(mHttpPageVo.getResponseCode()==HttpBasicVo.SUCCESS){
				mCurrentPageno = mHttpPageVo.getCurrentPageNo();
				mTotalCount = mHttpPageVo.getTotalCount();
				// Dates in the row JSON are parsed with the pattern yyyy-MM-dd HH:mm:ss.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				mSbssUnitListVo = gson.fromJson(mHttpPageVo.getData(), new TypeToken<List<SbssUnitListVo>>() {}.getType());
				if (mSbssUnitListVo.size() == 0) {
					mMessage = "查询不到数据";
					mSbssUnitListVo = new ArrayList<SbssUnitListVo>();
				}
			}else{
				mMessage = mHttpPageVo.getResponseDesc();
				return null;
			}
			
			return mSbssUnitListVo;
		} catch (AppException ape) {
			mMessage = ape;
			ape.printStackTrace();
		}
		
		
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the detail screen triggers anything; any other result code leaves
		// the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (mUnitInspectStatus) {// 保存了检查结果
				getActivity().setResult(RESULT_SUCCESS);
				getActivity().finish();
			} else {
				onReflash();
			}
		}
	}
	
	public void onReflash() {
		// The header is assigned in onCreateView, so a null header means the views do not exist
		// yet and a reload would have nothing to update.
		if(mlvQuery_head_totalcount == null){
			return;
		}
		// Clears the rows and shows the loading footer right away, so stale rows vanish before the
		// new first page arrives.
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sbss_add:
			
			break;
		case R.id.sbss_add2:
			
			break;
		}
	}
	
	public void setCondition(String json_str){
		// Expects a flat JSON object of strings; a key that is absent leaves its filter null, and
		// the request then carries null for it.
		Map<String,String> condition_map = GSONUtils.fromJson(json_str, new TypeToken<Map<String,String>>(){}.getType());
		condition_name = condition_map.get("name");
		condition_legal_represent = condition_map.get("legal_represent");
		condition_gridCode = condition_map.get("gridCode");
		onReflash();
	}
	/**
	 * Serializes the same three keys that setCondition reads, so its output can be passed back to
	 * setCondition unchanged.
	 */
	public String getCondition(){
		Map condition_map = new HashMap();
		condition_map.put("name", condition_name);
		condition_map.put("legal_represent", condition_legal_represent);
		condition_map.put("gridCode", condition_gridCode);
		return GSONUtils.objToJson(condition_map);
	}
	
	/**
	 * get totalnumber of unit records
	 */
	private void getTotal(){
		// Sends the same filter map as getQuery to a separate total query, so the count matches
		// the rows listed.
		new ProgressLoading(mContext, true){

			HttpBasicVo mHttpBasicVo;
			@Override
			protected void working() {
				try {
					List<SbssUnitListVo> mSbssUnitListVo =  new ArrayList<SbssUnitListVo>();
					
					Map condition_map = new HashMap();
					if(StringUtils.isEmpty(condition_gridCode)){
						condition_gridCode = ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
					}
					condition_map.put("sysGridCode", condition_gridCode);
					condition_map.put("gridCode", condition_gridCode);
					
					condition_map.put("name", condition_name);
					condition_map.put("legal_represent", condition_legal_represent);
					String condition_str = GSONUtils.objToJson(condition_map);
					
					mHttpBasicVo = EvaluateBll.getComDbByQueryParam(condition_str, "queryCheckUnitTotal_czc");
					
					// On AppException, mHttpBasicVo stays null and the catch below reports it the
					// same way.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {
				if(mHttpBasicVo == null){
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if(mHttpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
					// The total is read from totalRecord in the first row of the response; for
					// example, [{"totalRecord":"37"}] gives mTotalCount 37 and the header text
					// 共有：37条, while a missing or empty value counts as 0.
					List<Map<String,String>> mList = GSONUtils.fromJson(mHttpBasicVo.getData(), new TypeToken<List<Map<String,String>>>(){}.getType());
					if(mList == null || mList.size() == 0){
						ToastUtils.showToast(mContext, "数据为空");
						return;
					}
					Map<String,String> total_map = mList.get(0);
					String total = total_map.get("totalRecord");
					mTotalCount = Integer.valueOf(StringUtils.isEmpty(total)?"0":total);
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				}else{
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
			
		}.show();
	}
}
