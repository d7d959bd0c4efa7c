/*
 * Shows a paged, pull-to-refresh list of centenarian records, filtered by the name, number, grid
 * and date-range strings passed in as fragment arguments. Each load runs getQuery on a worker
 * thread, which asks EvaluateBll for one page of 10 rows and parses the JSON into CentenarianVo
 * objects. The result goes back as a Message to a main-thread Handler: what holds the row count,
 * or -1 on error, and arg1 holds the action (1 first load, 2 refresh, 3 next page). The list
 * view's tag holds the load state that the scroll listener and handler share: 1 more pages, 2
 * loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.centenarian;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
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
import com.mellerex.sqwghapp.adapter.CentenarianAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.CentenarianVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianDetailInfoActivity;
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

public class CentenarianListViewFrag extends ListFragment {
	
	/**
	 * Same value as Activity.RESULT_OK, checked in onActivityResult.
	 */
	private static final int RESULT_OK=-1;
	
	private String condition_name,condition_grid,condition_number,condition_beginDate,condition_endDate;
	private String screening = "";
	private String condition = "";

	private Context mContext = null;
	private List<CentenarianVo> centenarianVoList = new ArrayList<CentenarianVo>();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private Handler mlvQueryHandler;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private String curTag = null;
	private TextView mlvQuery_head_totalcount;
	//-----------------分页加载信息
	private int mCurrentPageno = 1;
	/**
	 * Set to the list size plus one after every successful load.
	 */
	private int mCurrentRecord = 1;
	/**
	 * The paging fields are written by getQuery from the server reply; only action 3 reads
	 * mCurrentPageno and mtotalPageCount, to decide whether to ask for another page.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Error payload for the handler: either a text message or the caught AppException.
	 */
	private HttpPageVo vo;
	//-----------------分页加载信息 结束
	private Object mMessage = null;
	
	/****************************************基本模块********************************************/
	public static CentenarianListViewFrag newinstance(String condition_name,String condition_number,String condition_grid,String condition_beginDate,String condition_endDate){
		// The parameter order puts number before grid, so callers must match it even though the
		// bundle keys are named.
		CentenarianListViewFrag frag = new CentenarianListViewFrag();
		Bundle bundle = new Bundle();
        bundle.putString("condition_name", condition_name);
        bundle.putString("condition_grid", condition_grid);
        bundle.putString("condition_number", condition_number);
        bundle.putString("condition_beginDate", condition_beginDate);
        bundle.putString("condition_endDate", condition_endDate);
        frag.setArguments(bundle);
        return frag;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for views, toasts and the adapter.
        mContext = getActivity();
        Bundle args = getArguments();
        if (args != null) {
        	condition_name = getArguments().getString("condition_name");
        	condition_number = getArguments().getString("condition_number");
        	condition_grid = getArguments().getString("condition_grid");
        	condition_beginDate = getArguments().getString("condition_beginDate");
        	condition_endDate = getArguments().getString("condition_endDate");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
    	mQuerylistview = (PullToRefreshListView)inflater.inflate(R.layout.activity_listview, container, false); 
		// This header row shows the total record count once data arrives, and the footer row shows
		// the load status and spinner.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView)mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar)mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
    	return mQuerylistview;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The adapter is given the same list instance that the handler later clears and fills, so
    	// notifyDataSetChanged is enough to show new rows.
    	mBaseAdapter = new CentenarianAdapter(mContext, R.layout.frag_centenarian_listitem, centenarianVoList);
    	mQuerylistview.setAdapter((CentenarianAdapter)mBaseAdapter);
    	loadpullList();
    }
    /************************************** 加载下拉列表 **********************************************/
    private void loadpullList(){
		//下拉列表点击事件
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions 0 and 1 are treated as header rows and ignored, as is the footer row.
				if(position == 0 || position == 1 || view == mlvQuery_footer){
					return;
				}
				CentenarianVo cVo = (CentenarianVo)view.getTag();
				if(cVo == null){
					return;
				}
				Intent intent = new Intent(getActivity(), CentenarianDetailInfoActivity.class);
				intent.putExtra("centenarianId", cVo.getId());
				// Request code 0; a RESULT_OK return from the detail screen triggers a refresh in
				// onActivityResult.
				startActivityForResult(intent,0);
			}
		});
		
		// 滑动时触发事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Events are passed on to the pull-to-refresh view first so that its own header
				// handling keeps working.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if(centenarianVoList.size() == 0){
					return;
				}
				boolean scrollEnd = false;
				// getPositionForView can throw when the footer is not attached, and that case is
				// treated as not at the end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a page load; setting state 2 first keeps further scroll
				// events from starting a second load while this one runs.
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
		
		// 下拉刷新事件
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// The handler is created here on the main thread, before the initial load at the end of
		// this method, so the worker thread always has a handler to post to. The listeners above
		// read mlvQueryHandler only when they fire, by which time it is set.
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				//如果查询成功
				if (msg.what >= 0) {
					List<CentenarianVo> lstSum = (List<CentenarianVo>) msg.obj;

					List<CentenarianVo> lst = new ArrayList<CentenarianVo>();
					// Actions 1 and 2 replace the contents but keep the same list object, because
					// the adapter holds that instance.
					switch (msg.arg1) {
					case 1:
						if (centenarianVoList != null) {
							centenarianVoList.clear();
						} else {
							centenarianVoList = new ArrayList<CentenarianVo>();
						}
						centenarianVoList.addAll(lstSum);
						break;
					case 2:
						if (centenarianVoList != null) {
							centenarianVoList.clear();
						} else {
							centenarianVoList = new ArrayList<CentenarianVo>();
						}
						centenarianVoList.addAll(lstSum);
						break;
					// A next page is merged by id: if rows A,B are shown and the page brings B,C,
					// only C is appended, so shifting server pages do not show a record twice.
					case 3:
						if (centenarianVoList.size() > 0){
							for (CentenarianVo _ctiVo1 : lstSum) {
								boolean exists = false;
								for (int i = 0; i < centenarianVoList.size(); i++) {
									CentenarianVo _ctiVo2 = centenarianVoList.get(i);
									if (TextUtils.equals(_ctiVo1.getId(), _ctiVo2.getId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									centenarianVoList.add(_ctiVo1);
									lst.add(_ctiVo1);
								}
							}
						}else{
							centenarianVoList.addAll(lstSum);
						}
						break;
					};
					//计算当前记录数
					mCurrentRecord = centenarianVoList.size() + 1;
					
					//查询结果少于分页值
					if (msg.what < 10) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}else if(msg.what ==-1){
					//有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					}else{
						if(msg.obj instanceof AppException){
							((AppException)msg.obj).makeToast(mContext);
						}else{
							ToastUtils.showToast(mContext, msg.obj.toString());
						}
					}
				}
				// An empty list overrides the states above with state 4. Otherwise the header
				// shows mTotalCount from the last server reply.
				if(centenarianVoList.size() ==0){
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}else{
					mlvQuery_head_totalcount.setText("共有："+ mTotalCount + "条");
				}
				
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh needs the refresh header closed with a timestamp and the
				// list scrolled back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
				
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	/**
	 * The pageIndex argument is not read here. Actions 1 and 2 always fetch page 1, and action 3
	 * fetches the page after mCurrentPageno.
	 */
	private void loadLvQueryData(final String tag,final int pageIndex,final Handler handler,final int action) {
    	new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment runs loads one at a time, so the paging fields that
				// getQuery writes are not updated by two threads at once.
				synchronized (CentenarianListViewFrag.this) {
				if (action == 1|| action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<CentenarianVo> frglst = getQuery(mCurrentPageno);
						// When getQuery fails it returns null, so the size call throws, and the
						// catch below sends what -1 with the stored mMessage.
						msg.what = frglst.size();
						msg.obj = frglst;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				
				if (action == 3) {
					try {
						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the call, and getQuery then
							// sets mCurrentPageno to the server's current page number.
							List<CentenarianVo> frglst = getQuery(mCurrentPageno + 1);
							msg.what = frglst.size();
							msg.obj = frglst;
						} else {
							// No pages are left, so an empty result with count 1 is sent, which
							// the handler shows as fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList<CentenarianVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action; // 告知handler当前action 是查询还是刷新
				handler.sendMessage(msg);
				}
			}
		}.start();
    }
	
	protected List<CentenarianVo> getQuery(int pageIndex) {
    	List<CentenarianVo> returnList;
    	try {
			returnList = new ArrayList<CentenarianVo>();
			Map<String,String> map = new HashMap<String, String>();
			// An empty grid falls back to the application's organisation grid code and is written
			// back into the field, so later pages reuse the same value.
			condition_grid=StringUtils.isEmpty(condition_grid)?((AppContext)getActivity().getApplication()).getOrgGridCode():condition_grid;
			map.put("gridCode", condition_grid);
			// Only non-empty filters are sent, so a blank field does not narrow the query.
			if(!StringUtils.isEmpty(condition_name)){
			map.put("name", condition_name);
			}
			if(!StringUtils.isEmpty(condition_number)){
			map.put("number", condition_number);
			}
			if(!StringUtils.isEmpty(condition_beginDate)){
			map.put("beginDate", condition_beginDate);
			}
			if(!StringUtils.isEmpty(condition_endDate)){
			map.put("endDate", condition_endDate);
			}
			// The map is sent as JSON with the query name, the requested page and a page size of
			// 10, which matches the handler's count checks.
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map),"queryBslrList",pageIndex,10);
			if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
				 mCurrentPageno = vo.getCurrentPageNo();
				 mtotalPageCount = vo.getTotalPageCount();
				 mTotalCount = vo.getTotalCount();
				 GsonBuilder gsonb = new GsonBuilder();
				 // Dates in the data are parsed with this pattern; a date in another format makes
				 // Gson throw.
				 Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<CentenarianVo> list = gson.fromJson(vo.getData(),new TypeToken<List<CentenarianVo>>(){}.getType());
				// An empty page is still a success: the note is stored and an empty list is
				// returned, so the handler reports an empty list, not an error.
				if(list.size() == 0){
					mMessage="查询不到数据";
					return new ArrayList<CentenarianVo>();
				}else
					return list;
			}else{
				// A non-success reply stores the server description, and the null return below
				// turns it into an error message.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
    	return null;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// The request code is not checked, so any RESULT_OK return reloads from page 1.
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
		
	}
	
	/**
	 * Lets the owning screen reload the list the same way a pull refresh does, for example after
	 * changing data elsewhere.
	 */
	public void refresh(){
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}
}
