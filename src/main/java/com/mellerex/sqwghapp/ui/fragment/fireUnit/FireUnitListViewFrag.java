/*
 * Shows a paged list of fire units fetched from a server query, with pull-to-refresh and load-more
 * when the footer scrolls into view. The filters given to newinstance travel through the fragment
 * arguments into fields in onCreate. onActivityCreated binds the adapter to fireUnitList and calls
 * loadpullList, which installs the listeners and the handler before starting the first load. Each
 * load runs getQuery on a worker thread inside loadLvQueryData and posts one Message. Its what is
 * the item count or -1, and its arg1 is the action: 1 initial, 2 refresh, 3 next page. The handler
 * merges the result into fireUnitList on the main thread and records the list's load state in the
 * list view's tag.
 */
package com.mellerex.sqwghapp.ui.fragment.fireUnit;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.mellerex.sqwghapp.adapter.FireUnitListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.FireUnitVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitDetailInfoActivity;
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
 * 消防单位
 */
@SuppressLint("HandlerLeak") 
public class FireUnitListViewFrag extends ListFragment{
	private static final int RESULT_OK = -1;
	private String screening = "";// 查询条件
	private String condition = "";
	private Context mContext = null; //上下文
	private List fireUnitList=new ArrayList();
	private PullToRefreshListView mQuerylistview = null; // 列表
	private BaseAdapter mBaseAdapter=null; //listview适配器
	private TextView mlvQuery_foot_more; // 列表底部
	private ProgressBar mlvQuery_foot_progress; // 进度条
	private View mlvQuery_footer;//  查询底部
	private Handler mlvQueryHandler;// 查询事件
	private String curTag = null; // 查询条件
	/**
	 * These paging counters are shared by the worker thread and getQuery, which overwrites
	 * mCurrentPageno, mtotalPageCount and mTotalCount from each successful response.
	 */
	private int mCurrentPageno = 1; // 当前页
	private int mCurrentRecord = 1;//当前代到第几条
	private int mtotalPageCount = 0; // 总页数
	private int mTotalCount = 0;
	/**
	 * getQuery stores the failure reason here: a response description, a fixed text or the
	 * AppException itself. loadLvQueryData forwards it as msg.obj when a load fails.
	 */
	private Object mMessage =null;
	private HttpPageVo vo;//分页参数
	private String condition_name;//查询条件 姓名
	private String condition_code;//查询条件 单位编码
	private String condition_grid;//查询条件 网格编码
	private String condition_security_level;//查询条件 安防等级
	private boolean isWH;//查询条件 是否为危化
	
	/**
	 * The keys written here must match the ones onCreate reads back. Keeping the filters in the
	 * arguments bundle lets them survive recreation of the fragment.
	 */
	public static FireUnitListViewFrag newinstance(String condition_name, String condition_code, String condition_grid, String condition_security_level, boolean isWH){
		FireUnitListViewFrag frag = new FireUnitListViewFrag();
		Bundle data = new Bundle();
		data.putString("condition_name", condition_name);
		data.putString("condition_code", condition_code);
		data.putString("condition_grid", condition_grid);
		data.putString("condition_security_level", condition_security_level);
		data.putBoolean("isWH", isWH);
		frag.setArguments(data);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =getActivity();
        if(this.getArguments()!=null){
        	condition_name = this.getArguments().getString("condition_name");
        	condition_code = this.getArguments().getString("condition_code");
        	condition_grid = this.getArguments().getString("condition_grid");
        	condition_security_level = this.getArguments().getString("condition_security_level");
        	isWH = this.getArguments().getBoolean("isWH");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView)inflater.inflate(R.layout.activity_listview, container, false);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);// 设置列表底部视图.放在setAdapter 前有效
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new FireUnitListViewAdapter(mContext, R.layout.frag_fire_unit_listitem, fireUnitList, "");
		mQuerylistview.setAdapter((FireUnitListViewAdapter) mBaseAdapter);
		// The handler is created inside loadpullList and calls notifyDataSetChanged on the
		// adapter, so loadpullList must run here, after the adapter exists.
		loadpullList();
	}

	// 加载数据
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer row are not units, and a row whose tag holds no
				// FireUnitVo is ignored. Otherwise the unit's id and the isWH flag open the detail
				// screen with request code 0, and its OK result triggers a refresh in
				// onActivityResult.
				if (position == 0 || view == mlvQuery_footer)return;
		         FireUnitVo fireUnitVo =(FireUnitVo)view.getTag();
		         if(fireUnitVo == null)
		        	 return;
		         Intent intent = new Intent(getActivity(), FireUnitDetailInfoActivity.class);
		         intent.putExtra("fireUnitId", fireUnitVo.getId());
		         intent.putExtra("isWH", isWH);
		         startActivityForResult(intent, 0);
			}
		});
		// 滚动监听
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						mQuerylistview.onScrollStateChanged(view, scrollState);
						// Nothing is paged in while the list is empty.
						if (fireUnitList.size() == 0) {
							return;
						}
						boolean loadFinish = false;
						// 判断是否滚动到底部
						try {
							if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
								loadFinish = true;
							}
						} catch (Exception e) {
						}
						// The list view's tag is a load state: 1 means more pages may exist, 2 a
						// page is loading, 3 all loaded, 4 nothing found. Only state 1 with the
						// footer as the last visible row starts a load. Setting 2 first stops
						// repeated scroll events from requesting the same page twice.
						int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
						if (loadFinish && lvDataState == 1) {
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
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh reloads from page 1; action 2 makes the handler replace the list
				// and close the refresh header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					// msg.obj holds a list of FireUnitVo whenever what is non-negative.
					List<FireUnitVo> list = (List<FireUnitVo>) msg.obj;
					List<FireUnitVo> lst = new ArrayList<FireUnitVo>();
					switch (msg.arg1) {
					case 1: // 初始化
					case 2: // 刷新
						if(FireUnitListViewFrag.this.fireUnitList!=null)FireUnitListViewFrag.this.fireUnitList.clear();
						else FireUnitListViewFrag.this.fireUnitList = new ArrayList<FireUnitVo>();
						FireUnitListViewFrag.this.fireUnitList.addAll(list);
						break;
					case 3: // 加载
						// For a next page, each incoming unit is compared by id with every unit
						// already listed; isending ends true on a match and false after a full
						// scan without one. Example: with listed ids A, B and incoming B, C, B
						// matches and is skipped, while C scans to the end and is appended.
						boolean isending = true;
						if(FireUnitListViewFrag.this.fireUnitList.size()>0 ){
							for(FireUnitVo o: list){
								for(int x=0; x<FireUnitListViewFrag.this.fireUnitList.size();x++){
									FireUnitVo oo = (FireUnitVo) FireUnitListViewFrag.this.fireUnitList.get(x);
										if(TextUtils.equals(o.getId(), oo.getId()))
										{
											isending = true;
											break;
										}
										else isending = false;
									}
								if(!isending){
									FireUnitListViewFrag.this.fireUnitList.add(o);
									lst.add(o);
								}
							}
						}
						else{
							FireUnitListViewFrag.this.fireUnitList.addAll(list);
						}
						break;
					}
					// mCurrentRecord is the 1-based position of the next unit, so 20 listed units
					// give 21.
					FireUnitListViewFrag.this.mCurrentRecord = FireUnitListViewFrag.this.fireUnitList.size()+1;
					// Pages are requested 10 rows at a time, so fewer than 10 rows means the end.
					// For example, 7 rows set state 3 and the full footer, while exactly 10 set
					// state 1 so scrolling may fetch more. The end-of-pages reply from
					// loadLvQueryData (what 1, empty list) also lands here.
					if (msg.what < 10) {
						FireUnitListViewFrag.this.mQuerylistview.setTag(3);
						FireUnitListViewFrag.this.mBaseAdapter.notifyDataSetChanged();
						FireUnitListViewFrag.this.mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						FireUnitListViewFrag.this.mQuerylistview.setTag(1);
						FireUnitListViewFrag.this.mBaseAdapter.notifyDataSetChanged();
						FireUnitListViewFrag.this.mlvQuery_foot_more.setText(R.string.load_more);
					}
				}
				// 加载出错
				else if (msg.what == -1) {
					// A failed load returns to state 1, so reaching the footer again retries. An
					// AppException shows its own toast, any other object is shown as text, and a
					// fixed text is used when nothing was recorded.
					FireUnitListViewFrag.this.mQuerylistview.setTag(1);
					FireUnitListViewFrag.this.mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj ==null) ToastUtils.showToast(mContext,"\u52a0\u8f7d\u51fa\u9519");
					else {
						 if(msg.obj instanceof AppException) ((AppException) msg.obj).makeToast(mContext);
						 else ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// This is checked after every outcome, so an empty result or a failure with
				// nothing listed sets state 4, which also blocks load-more.
				if (FireUnitListViewFrag.this.fireUnitList.size() == 0) {
					FireUnitListViewFrag.this.mQuerylistview.setTag(4);
					FireUnitListViewFrag.this.mlvQuery_foot_more.setText(R.string.load_empty);
				}
				FireUnitListViewFrag.this.mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh (action 2) closes the refresh header, stamping it with
				// the current time, and scrolls back to the top.
				if (msg.arg1 == 2) {
					FireUnitListViewFrag.this.mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					FireUnitListViewFrag.this.mQuerylistview.setSelection(0);
				}
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);// 初始化查询
	}

	// 加载数据
	private void loadLvQueryData(final String tag, final int pageIndex,final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare(); // 创建消息循环
				Message msg = new Message();
				// Locking on the fragment serializes loads, so two threads never update the paging
				// counters shared with getQuery at once.
				synchronized (FireUnitListViewFrag.this) {
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure, so size() throws here and the catch
						// turns that into what -1 with mMessage as the reason.
						List<FireUnitVo> lst = getQuery(mCurrentPageno);
						msg.what = lst.size();
						msg.obj = lst;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
							 // The next page is requested only while the server reported more
							 // pages. On page 2 of 5, page 3 is fetched; on page 5 of 5, an empty
							 // list with what 1 is sent so the handler marks the list full.
							 if (mCurrentPageno < mtotalPageCount ) {
									List<FireUnitVo> lst = getQuery(mCurrentPageno + 1);
									msg.what = lst.size();
									msg.obj = lst;
								} else{
									msg.what = 1;
									msg.obj = new ArrayList<FireUnitVo>();
								}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;// 告知handler当前action
				// The handler was created on the main thread, so the list and its views are
				// touched only there.
				handler.sendMessage(msg);
				}
			}
		}.start();
	}


	// 获取指定页的消防单位信息，失败时返回null
	protected List getQuery(int currentPage) {
		List lst = null;
		try {
			lst = new ArrayList();
			Map params = new HashMap();
			// With no grid filter, the app's organisation grid code is used and kept in
			// condition_grid, so later pages query the same grid.
			if(StringUtils.isEmpty(condition_grid)){
				condition_grid = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
			}
			params.put("grid_code", condition_grid);
			// The other filters are sent only when non-empty.
			if(!StringUtils.isEmpty(condition_name))
				params.put("name", condition_name);
			if(!StringUtils.isEmpty(condition_code))
			{
				params.put("unit_code", condition_code);
			}
			if(!StringUtils.isEmpty(condition_security_level))
			params.put("security_level", condition_security_level);
			String SearchParasJson = GSONUtils.objToJson(params);
			if(isWH){
				// currentPage is requested with 10 rows per page, and the handler's end-of-list
				// test depends on this size.
				vo = EvaluateBll.getComDbListByQueryParam(SearchParasJson, "queryFireUnitByPage", currentPage, 10);
			}else{
				vo = EvaluateBll.getComDbListByQueryParam(SearchParasJson, "queryFireUnitByPage", currentPage, 10);
			}
			// On success, the server's page number and totals replace the local counters, and then
			// the data array is parsed with dates in yyyy-MM-dd HH:mm:ss form.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson =new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			    lst = gson.fromJson(vo.getData(), new TypeToken<List<FireUnitVo>>() {}.getType());
			    // An empty page returns an empty list rather than null, so the handler treats it
			    // as a finished load; mMessage is still set with a fixed text.
			    if(lst.size() == 0)
			    {
			    	this.mMessage="\u67e5\u8be2\u4e0d\u5230\u6570\u636e";
			    	lst = new ArrayList();
			    }
			    return lst;
			} else {
				// Any other response code leaves the response description in mMessage and falls
				// through to return null.
				this.mMessage = vo.getResponseDesc();
			}
			
		} catch (AppException e) {
			// The exception itself becomes the message, so the handler can let it show its own
			// toast.
			this.mMessage = e;
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK here is -1, the value an activity reports on success, so only a successful
		// return from the detail screen triggers a refresh.
		if (resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}
	
	/**
	 * This reloads page 1 as an initial load: the list is replaced, but the pull-to-refresh header
	 * is left unchanged.
	 */
	public void onReflash(){
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
}
