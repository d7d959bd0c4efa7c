/*
 * Shows a paged list of population records matching search conditions, with pull-to-refresh at the
 * top and load-more when the footer scrolls into view. Every load runs getQuery on a worker thread
 * and posts a Message to mlvQueryHandler on the main thread: what is the row count or -1 on
 * failure, and arg1 is the action (1 first load, 2 refresh, 3 next page). The list view's tag
 * holds the load state that gates paging: 1 more available, 2 loading, 3 all loaded, 4 empty. Page
 * counters and mMessage are shared between the worker and the handler.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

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

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.PopulationListViewAdapter;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoActivity;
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
 * 人口管理查询二级界面
 * @deprecated
 */
@Deprecated
public class PopulationListViewFrag extends ListFragment {
	private PullToRefreshListView mQuerylistview;
	
	private BaseAdapter mBaseAdapter = null;
	private List<Population> populationList;
	private String curTag = null;
	private Context mContext =null;
	
	/**
	 * Page last returned by the server; getQuery overwrites it and a next-page load requests this
	 * plus one.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord=1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Error detail for the handler: a server description string, an AppException, or the no-data
	 * text.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;
	
	private String condition;
	private String condition_grid;
	private String condition_name;
	private String condition_id_card_type;
	private String condition_id_number;
	private String condition_home_tel;
	private String condition_birth;
	private String screening;
	private View mlvQuery_footer;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;
    private Handler mlvQueryHandler;
	
    /**
     * The bundle keys written here must match the ones onCreate reads back.
     */
    public static PopulationListViewFrag newInstance(String condition_grid,
			String condition_name, String condition_id_card_type, String condition_id_number,
			String condition_home_tel, String condition_birth) {
		final PopulationListViewFrag f = new PopulationListViewFrag();
		Bundle args = new Bundle();
		args.putString("grid", condition_grid);
		args.putString("name", condition_name);
		args.putString("ID_card_type", condition_id_card_type);
		args.putString("ID_number", condition_id_number);
		args.putString("homeTel", condition_home_tel);
		args.putString("birth", condition_birth);
		f.setArguments(args);
		return f;
	}
    
    
	public PopulationListViewFrag() {
		super();
		// Created up front because onActivityCreated hands this same list to the adapter, and the
		// handler edits it in place.
		populationList = new ArrayList<Population>();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		
		if (getArguments() != null) {
			this.condition_grid = getArguments().getString("grid");
			this.condition_name = getArguments().getString("name");
			this.condition_id_card_type = getArguments().getString("ID_card_type");
			this.condition_id_number = getArguments().getString("ID_number");
			this.condition_home_tel = getArguments().getString("homeTel");
			this.condition_birth = getArguments().getString("birth");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container,false);		
		
		// init list footer
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer

		.findViewById(R.id.listview_foot_progress);

		// This footer view doubles as the scroll-end marker and the load status label.
		mQuerylistview.addFooterView(mlvQuery_footer);
		
		return mQuerylistview;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		PopulationListViewAdapter adapter=new PopulationListViewAdapter(mContext, R.layout.com_list_population, populationList);
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter =adapter;
		mQuerylistview.setAdapter(adapter);
		
		// Runs after the adapter is set, so the first load's notifyDataSetChanged reaches the
		// list.
		loadpullList();
	}
	
	
	private void loadpullList(){
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long arg3) {
				// Position 0 and the footer row do not open details; only rows whose view tag
				// holds a Population do.
				if(position != 0 && view!=mlvQuery_footer){
					Population map = (Population)view.getTag();   
					if(map == null){
						return;
					}
					Intent intent = new Intent(getActivity(),PopulationDetailInfoActivity.class);
					intent.putExtra("populationId", map.getId());
					startActivityForResult(intent, 0);
				}
			}
		});
		
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if(populationList.size() == 0) {
					return;
				}
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// End of scroll means the footer is the last visible row; a lookup exception
					// counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a next-page load, and switching to 2 first stops further
				// scroll events from starting duplicate loads.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
		}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		// 设置顶部正在加载的状态
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});
		// Created here, before the first load below, because the loads post to this field; the
		// listeners read the field only when they fire.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<Population> list = (List<Population>) msg.obj;
					
					List<Population> list_add =new ArrayList<Population>();
					// 刷新或者初始化
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						// 数据处理
						if(populationList!=null)
							populationList.clear();
						 else
							populationList =new ArrayList<Population>();						
						populationList.addAll(list);
					} else if (msg.arg1 == 3) {
						
					// 滚动
						if(populationList.size()>0){
							for(Population news : list){
								boolean b = false;
								for(Population n : populationList){
									if(TextUtils.equals(news.getId(), n.getId())){
										b = true;
										break;
									}
								}
								if(!b) {
									populationList.add(news);
									list_add.add(news);
								}
							}
						}else{
							populationList.addAll(list);
						}
							
					}

					mCurrentRecord = populationList.size()+1;
					// 判断是否滚动到底部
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
					// After an error the state goes back to 1, so the next scroll to the footer
					// retries.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else
						ToastUtils.showToast(mContext, msg
								.obj.toString());
				}

				// 若果该用户没有任何数据列表
				if (populationList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more
							.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh closes the refresh header, stamping it with the current
				// time, and jumps back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());																						
					mQuerylistview.setSelection(0);
				}
				
				
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}
	
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment makes loads run one at a time, so the page counters and
				// mMessage are not updated by two workers at once.
				synchronized (PopulationListViewFrag.this) {
				if (action == 2
						|| action == 1) {
					// A first load or refresh always restarts from page 1.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure, so temp.size() throws; the catch turns
						// that into what -1 with mMessage as the error.
						List<Population> temp = getQuery(mCurrentPageno);
						msg.what = temp.size();
						msg.obj = temp;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}

				}
				if (action == 3) {
					try {
						// Past the last page no request is made; what 1 with an empty list makes
						// the handler set state 3.
						if(mCurrentPageno < mtotalPageCount){
						List<Population> temp =getQuery(mCurrentPageno + 1);
						msg.what = temp.size();
						msg.obj = temp;
						}else{
							msg.what = 1;
							msg.obj = new ArrayList<Population>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}

				}
				msg.arg1 =action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Builds the JSON condition map, requests page pageIndex with 10 rows, and on success stores
	 * the server's current page, page count and total for later loads. It returns the parsed rows,
	 * an empty list when the server sends none, and null when the response is not a success, the
	 * data parses to null, or an AppException is thrown, with the reason left in mMessage.
	 */
	protected List<Population> getQuery(int pageIndex) {
		try {
			String json_condition;
			List<Population> query = new ArrayList<Population>();					
			
			if(StringUtils.isEmpty(condition_grid)){
				// An empty grid condition falls back to the application's organisation grid code,
				// and the field keeps that value for later pages.
				condition_grid =((AppContext)getActivity().getApplication()).getOrgGridCode();
			}	
			
			Map<String, Object> condition = new HashMap<String, Object>();	
			condition.put("gridCode", condition_grid);
			condition.put("name", condition_name);
			condition.put("ID_card_type", condition_id_card_type);
			condition.put("ID_number", condition_id_number);
			condition.put("homeTel", condition_home_tel);
			condition.put("birth", condition_birth);
			
			json_condition =GSONUtils.objToJson(condition);
			
			// The previous total is passed back with each request.
			vo = PopulationBLL.getPopulationListByQueryParam(json_condition, pageIndex, 
					10, mTotalCount);
			
			
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				
				// Dates in the returned rows are parsed with this pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				
				query = gson.fromJson(vo.getData(),
						new TypeToken<List<Population>>() {
						}.getType());	
				
				if (query != null) {
					// An empty page still returns a usable empty list while recording the no-data
					// message.
					if(query.size() == 0){
						mMessage = "查询不到数据";
						query = new ArrayList<Population>();
					}
					return query;
				}
			} else {
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		} 
		return null;
	}
}
