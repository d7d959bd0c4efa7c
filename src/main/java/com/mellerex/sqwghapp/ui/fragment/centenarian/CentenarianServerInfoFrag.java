/*
 * Shows a paged, pull-to-refresh list of service records for one centenarian id, fetched ten per
 * page through EvaluateBll on a worker thread and handed back to a Handler. loadpullList wires
 * item clicks, scroll-to-bottom paging and pull refresh, builds that Handler, then starts the
 * first load. loadLvQueryData runs getQuery and posts a Message whose what is the row count or -1
 * and whose arg1 is the action. The Handler merges rows into centenarianVoList, which the adapter
 * renders, and stores the paging state as the list view's tag. getQuery also sets the page
 * counters and mMessage, which the worker reads back.
 */
package com.mellerex.sqwghapp.ui.fragment.centenarian;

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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CentenarianServiceAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.CentenarianServerVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianServerAddActivity;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianServerDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentenarianServerInfoFrag extends ListFragment implements View.OnClickListener {

	/**
	 * Same value as Activity.RESULT_OK; together with DELETE_OK it decides in onActivityResult
	 * whether the list is refreshed.
	 */
	private final static int RESULT_OK = -1;
	private final static int DELETE_OK = -3;
	private Context mContext;
	private View mView;
	private HttpPageVo vo;
	private String curTag = null;
	
	/**
	 * The footer row shows the paging state text and a spinner while a page loads.
	 */
	private View mlvQuery_footer; // 列表查询footer
	private TextView mlvQuery_foot_more;	
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * Built in loadpullList; every load posts its result here, and it is null before that method
	 * runs.
	 */
	private Handler mlvQueryHandler;
	
	// 列表tag状态：1 可加载更多，2 加载中，3 已全部加载，4 无数据
	private PullToRefreshListView mQuerylistview;	
	private BaseAdapter mBaseAdapter;
	
	private Button Btn_AddServer;
	private String mCentenarianId;
	/** 当前第几页 */
	private int mCurrentPageno = 1;
	/** 当前第几条 */
	private int mCurrentRecord = 1;
	/** 总共有多少页 */
	private int mtotalPageCount = 0;
	/** 总有多少条记录 */
	private int mTotalCount = 0;

	/**
	 * Holds either a String or an AppException; the handler's error branch picks the toast that
	 * matches the type.
	 */
	private Object mMessage = null;
	private List<CentenarianServerVo> centenarianVoList = new ArrayList<CentenarianServerVo>();
	
	/**
	 * The id is stored under "centenarianId" and read back in onCreate, so the key must match in
	 * both places.
	 */
	public static CentenarianServerInfoFrag newInstance(String centenarianId) {
		CentenarianServerInfoFrag fragment = new CentenarianServerInfoFrag();
		// 使用Bundle向Fragment传递参数
 		Bundle args = new Bundle();  
 		args.putString("centenarianId", centenarianId);  
 		fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		if (getArguments() != null) {
			mCentenarianId = getArguments().getString("centenarianId");  
        }
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_centenarian_server_listview, container, false);
		// 初始化列表布局页面
		initlvQueryLayout(inflater);
		
		Btn_AddServer = (Button) mView.findViewById(R.id.centenarian_server_info_btn);
		Btn_AddServer.setOnClickListener(this);
				
		return mView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter receives centenarianVoList itself, and the handler changes that list in
		// place, so notifyDataSetChanged is enough to show new rows.
		mBaseAdapter = new CentenarianServiceAdapter(mContext, R.layout.frag_centenarian_server_listitem, centenarianVoList);
		mQuerylistview.setAdapter((CentenarianServiceAdapter) mBaseAdapter);
		
		// 初始化列表数据
		loadpullList();
	}
	
	private void loadpullList() {

		mQuerylistview.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 and the footer row open nothing; any other row opens only if its view
				// tag holds a CentenarianServerVo, which the adapter must set.
				if (position == 0 || view == mlvQuery_footer){
					return;
				}

				CentenarianServerVo centenarianVo = (CentenarianServerVo) view.getTag();
				if (centenarianVo == null) {
					return;
				}
				
				Intent intent = new Intent(getActivity(), CentenarianServerDetailInfoActivity.class);
				intent.putExtra("serverId", centenarianVo.getId());
				startActivityForResult(intent, 0);
			}
		});
		
		// 绑定滚动事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// With no rows there is nothing to page, so scrolling never triggers a load.
				if (centenarianVoList.size() == 0) {
					return;
				}
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer counts as reached when it is the last visible position; if the
					// lookup throws, the list is treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Only state 1 starts a next-page load, and switching to 2 first stops repeated
				// scroll events from starting a second request while one is running.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 加载数据
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);						
			}
		});
		
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// 下拉刷新页面数据
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		
		mlvQueryHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
    			// A non-negative what is the row count of the fetched page; -1 marks a failure.
    			if(msg.what >= 0){
    				
					List<CentenarianServerVo> lst = (List<CentenarianServerVo>)(msg.obj != null ? msg.obj : new ArrayList<CentenarianServerVo>());
					List<CentenarianServerVo> newdata = new ArrayList<CentenarianServerVo>();
					switch (msg.arg1) {
					case 1:
					case 2://首次加载与下拉刷新操作
						if (centenarianVoList != null) {
							centenarianVoList.clear();
						}else{
							centenarianVoList = new ArrayList<CentenarianServerVo>();
						}
						centenarianVoList.addAll(lst);
						break;
					// Next-page rows are appended only if no shown row has the same id, so records
					// that moved between pages are not shown twice.
					case 3:
						// 追加不重复的数据
						if (centenarianVoList.size() > 0) {
							for (CentenarianServerVo itemNew : lst) {
								boolean isExist = false;
								for (int i = 0; i < centenarianVoList.size(); i++) {
									CentenarianServerVo _item = centenarianVoList.get(i);
									if (TextUtils.equals(itemNew.getId(), _item.getId())) {
										isExist = true;
										break;
									}
								}
								if (isExist == false) {
									centenarianVoList.add(itemNew);
									newdata.add(itemNew);
								}
							}
						}else{
							centenarianVoList.addAll(lst);
						}
						break;
					default:
						break;
					}
					
					mCurrentRecord = centenarianVoList.size()+1;
					
					// A page of fewer than 10 rows means the end: 7 rows gives state 3. Exactly 10
					// keeps state 1; if that was the last page, the next scroll gets what=1 with
					// an empty list and then reaches state 3.
					if(msg.what < 10){
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if(msg.what == 10){
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if(msg.what == -1){
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					} else if(msg.obj instanceof AppException){
						((AppException)msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
	    		
	    		// An empty list overrides every outcome above with state 4.
	    		if(centenarianVoList.size()==0){
	    			mQuerylistview.setTag(4);
    				mlvQuery_foot_more.setText(R.string.load_empty);
	    		}
				
	    		mlvQuery_foot_progress.setVisibility(ProgressBar.GONE);
	    		
	    		// Only a pull refresh resets the pull header, stamping it with the update time,
	    		// and scrolls back to the top.
	    		if(msg.arg1==2){
	    			mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());	
	    			mQuerylistview.setSelection(0);
	    		}
			}
		};
		
		// Action 1 is the first load; it runs after the handler exists because the worker posts to
		// it.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	/**
	 * 说明：在后台线程加载数据
	 * @param tag 查询标识
	 * @param pageNo 页数
	 * @param handler 加载完成回调
	 * @param action 1 首次加载，2 下拉刷新，3 加载下一页
	 */
	private void loadLvQueryData(final String tag, final int pageNo, final Handler handler, final int action){
		
		new Thread(){
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// The lock on the fragment makes a refresh and a next-page load run one after the
				// other, since both read and write the page counters.
				synchronized (CentenarianServerInfoFrag.this) {
				if(action == 1 || action==2){					
					mCurrentRecord = 1;
					mCurrentPageno = 1;

					try {
						// getQuery overwrites mCurrentPageno with the page the server returned.
						List lst = getQuery(mCurrentPageno);
						if (lst == null) {
							msg.what = -1;
							msg.obj = mMessage;
						}
						else {
							msg.what = lst.size();
							msg.obj = lst;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					// Kept so a failed next-page fetch leaves the page number where it was.
					int prevPageno = mCurrentPageno;
					try {
						// When the last page is already shown, no request is made; what=1 with an
						// empty list makes the handler mark the list as fully loaded.
						if (mCurrentPageno < mtotalPageCount) {
							// A null return from getQuery makes lst.size() throw, and the catch
							// turns that into an error message.
							List lst = getQuery(mCurrentPageno + 1);
							msg.what = lst.size();
							msg.obj = lst;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<CentenarianServerVo>();
						}
					} catch (Exception e) {
						mCurrentPageno = prevPageno;
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				}
				
				// arg1 tells the handler whether to replace the list (1, 2) or append to it (3).
				msg.arg1 = action;
				
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Returns the page's rows, an empty list when the page has none, or null on failure; in the
	 * last two cases mMessage holds the text or exception to show.
	 */
	protected List getQuery(int pageNo){
		
		try {
			List<CentenarianServerVo> centenarianList = new ArrayList<CentenarianServerVo>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("centenarianId", mCentenarianId);
			
			// The page size of 10 must stay equal to the threshold of 10 in the handler, or the
			// end of the list is detected wrongly.
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(params), "queryBslrServiceList" , pageNo, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Date fields in the response are parsed with the yyyy-MM-dd pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
				Type listType = new TypeToken<List<CentenarianServerVo>>() {
	            }.getType();
	            centenarianList = gson.fromJson(vo.getData(), listType);
	           
	            // An empty result still counts as success, so the handler shows the empty state
	            // rather than an error.
	            if (centenarianList.size() == 0) {
	            	mMessage = "查询不到数据";
					return new ArrayList<CentenarianServerVo>();
				}
			}else{
				mMessage = vo.getResponseDesc();
				return null;
			}
			return centenarianList;
		} catch (AppException e) {
			// The exception is kept so the handler can call its makeToast.
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}
	
	private void initlvQueryLayout(LayoutInflater inflater) {
	
		mQuerylistview = (PullToRefreshListView) mView.findViewById(android.R.id.list);
		// The footer is inflated without a parent so that the list view can take it as a footer.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning with -1 or -3 from either screen reloads page one as a pull refresh; any other
		// result leaves the list unchanged.
		switch (resultCode) {
		case RESULT_OK:
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			break;
		case DELETE_OK:
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			break;			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.centenarian_server_info_btn:
			// State 0 with an empty id and the current centenarian id are passed to the add
			// screen; its result comes back through onActivityResult.
			Intent mIntent = new Intent(mContext, CentenarianServerAddActivity.class);
			mIntent.putExtra("state", 0);
			mIntent.putExtra("id", "");
			mIntent.putExtra("centenarian_id", mCentenarianId);
			startActivityForResult(mIntent, 1);		
			break;

		default:
			break;
		}
	}
}
