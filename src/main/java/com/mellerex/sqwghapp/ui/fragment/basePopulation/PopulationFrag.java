/*
 * Shows a paged, searchable list of Population records and returns the tapped one to the calling
 * activity as a result. Each load runs getQuery on a worker thread, which posts a Message whose
 * what is the row count (or -1 on failure) and whose arg1 is the action: 1 for the first load, 2
 * for a refresh or search, 3 for scroll paging. mlvQueryHandler then merges the rows into
 * mPopulationList and sets the list view's tag, which gates further paging. The paging fields are
 * written by getQuery on the worker thread and read again when the next page is asked for.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.PopulationInfoAdapter;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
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
 * The list view's tag holds the load state: 1 means more can load, 2 means loading, 3 means full,
 * 4 means empty.
 */
public class PopulationFrag extends ListFragment implements View.OnClickListener {
	
	private Context mContext;
	
	// ListView控件
	private PullToRefreshListView mQuerylistview = null;
	// 适配器
	private BaseAdapter mBaseAdapter = null;
	
	// 当前index
	private String curTag = null;
	// 分页状态
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	// 记录单独加载的错误信息
	private Object mMessage = null;
	private List<Population> mPopulationList = new ArrayList<Population>();
	// listview中组件，尾部
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	private View mlvQuery_header;
	private EditText mPopulation_search_content;
	private ImageView mPopulation_search_img;
	private Handler mlvQueryHandler;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Set only by the search path, so the handler dismisses the dialog only when onRefresh showed
	 * it.
	 */
	private boolean mIsProgressShow = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// PullToRefreshListView
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		
		// 查询条件
		mlvQuery_header = inflater.inflate(R.layout.frag_population_head, null);
		mPopulation_search_content = (EditText) mlvQuery_header.findViewById(R.id.population_search_content);
		mPopulation_search_img = (ImageView) mlvQuery_header.findViewById(R.id.population_search_img);
		mPopulation_search_img.setOnClickListener(this);
		
		// 查询翻页尾部
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		
		// The header must be added before the adapter is set in onActivityCreated, which is why
		// the views are built here.
		mQuerylistview.addHeaderView(mlvQuery_header);
		mQuerylistview.addFooterView(mlvQuery_footer);
		
		return mQuerylistview;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		// 绑定adapter
		mBaseAdapter = new PopulationInfoAdapter(mContext, R.layout.com_list_populationinfo,mPopulationList );
		mQuerylistview.setAdapter(mBaseAdapter);
		// 加载滑动listview
		loadpullList();
	}
	
	/**
	 * 加载下拉list.
	 */
	private void loadpullList() {
		// item点击返回所选人口
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == mlvQuery_footer) {
					return;
				}
				Population bean = mPopulationList.get(position - 2);
				Intent intent = new Intent();
				intent.putExtra("PopulationId",bean.getId());
				intent.putExtra("PopulationName",bean.getName());
				
				// Sex is stored as a code, so the label from the "sex" parameter table is sent,
				// and only when a code is present.
				if(!StringUtils.isEmpty(bean.getSex())){
					intent.putExtra("PopulationSex", SysParamDao.getInstance().getParamByCode("sex", bean.getSex()).getName());
				}
				
				
				intent.putExtra("PopulationIDNumber",bean.getID_number());
				
				
				// The caller receives the extras through RESULT_OK, and the picker activity closes
				// right away.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		// 绑定listview滑动监听器，监听当前显示
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// With no rows, the footer cannot start paging.
				if(mPopulationList.size() == 0) return;
				
				// 底部栏显示判断
				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached, so that case
					// counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// 触发判断
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					
					// 更新视图
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 多线程加载
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 下拉重新加载
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 多线程加载
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 异步加载容器
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(mIsProgressShow){
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				if (msg.what >= 0) {
					List<Population> pops = (List<Population>) msg.obj;
					List<Population> list = new ArrayList<Population>();
					// Actions 1 and 2 replace the whole list with the first page, while action 3
					// appends.
					switch (msg.arg1) {
					case 1:
					case 2:
						if (mPopulationList != null)
							mPopulationList.clear();
						else
							mPopulationList = new ArrayList<Population>();
						mPopulationList.addAll(pops);
						break;
					case 3: // 用户滑动翻页
						// Paging can return rows already shown, since records may shift between
						// requests; rows are compared by id and only new ones are appended.
						if (mPopulationList.size() > 0) {
							for (Population pop : pops) {
								// 查询后置于最后
								boolean idflag = false;
								for (Population idTempPopulation : mPopulationList) {
									if (TextUtils.equals(pop.getId(), idTempPopulation.getId())) {
										idflag = true;
										break;
									}
								}
								if (!idflag) {
									mPopulationList.add(pop);
									// 将未重复数据加入界面栏
									list.add(pop);
								}
							}
						} else
							mPopulationList.addAll(pops);
						break;
					}
					// 下一当前数
					mCurrentRecord = mPopulationList.size() + 1;
					// listview底部更新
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
					// 返回异常
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null)
						ToastUtils.showToast(mContext, "加载出错");
					else if (msg.obj instanceof AppException)
						((AppException) msg.obj).makeToast(mContext);
					else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}
				// This runs after the branches above, so an empty result overrides them with state
				// 4. That covers a successful query that found nothing, which has what 0.
				if (mPopulationList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// 下拉刷新完成
				if (msg.arg1 == 2) {
					
					// Only a pull-to-refresh or search (arg1 2) ends the refresh header and
					// scrolls back to the top.
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);// 跳到顶部
				}
			}
		};
	
		// 初次加载
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 异步加载
	 * @param catalog
	 *            当前数据catalog
	 * @param pageIndex
	 *            当前页索引
	 * @param handler
	 *            消息处理
	 * @param action
	 *            加载动作标识
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locks on the fragment so two loads cannot update mCurrentPageno, mtotalPageCount
				// and mTotalCount at the same time.
				synchronized (PopulationFrag.this) {
				if (action == 1 || action == 2) {
					// 从第一页开始
					mCurrentRecord = 1;
					mCurrentPageno =1;
					// 人口列表查询
					try {
						// getQuery returns null on failure, so pops.size() throws, and the catch
						// reports mMessage with what -1.
						List<Population> pops = getQuery(mCurrentPageno);
						msg.what = pops.size();
						msg.obj = pops;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					// 滑动分页查询
					try {
						// mCurrentPageno was last set from the server, so the next page is that
						// page plus one. Once the last page is reached, an empty list is posted
						// with what 1, and the handler shows it as full.
						if (mCurrentPageno < mtotalPageCount) {
							// 当前页加1
							List<Population> pops = getQuery(mCurrentPageno + 1);
							msg.what = pops.size();
							msg.obj = pops;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<Population>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				
				// The handler uses arg1 to choose between replacing and appending, and to tell
				// whether a pull-to-refresh must be closed.
				msg.arg1 = action;// 消息标志位
				
				// 消息返回
				handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	protected List<Population> getQuery(int pageIndex) {
		try {
			List<Population> datalist = new ArrayList<Population>();
			Map<String,String> map = new HashMap<String,String>();
			// The search text goes to the server under the "popType" key; it stays null until a
			// search is made.
			map.put("popType", fuzzyCon);
			vo = PopulationBLL.getPopulationListByQueryParam(GSONUtils.objToJson(map), pageIndex,
					10, this.mTotalCount);
			
			if(vo.getResponseCode() ==HttpBasicVo.SUCCESS){
				// The paging state comes from the response, not from pageIndex, so the server
				// decides which page was actually returned.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				datalist = gson.fromJson(vo.getData(),new TypeToken<List<Population>>() {}.getType());
				// An empty page still returns an empty list rather than null, so the caller treats
				// it as success with what 0.
				if (datalist.size() == 0) {
					mMessage = "查询不到数据";
					datalist = new ArrayList<Population>();
				}
				return datalist;
			}else{
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		// Reached when the response code is not SUCCESS or an AppException was caught; mMessage
		// already holds the reason.
		return null;
	}
	
	private String fuzzyCon;
	private HttpPageVo vo;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.population_search_img:
			String name = mPopulation_search_content.getText().toString();
			// A blank search box does nothing, so a search cannot clear fuzzyCon.
			if(!StringUtils.isEmpty(name)){
				fuzzyCon = name;
				onRefresh(name);
			}
			
			break;
		default:
			break;

		}
	}
	
	private void onRefresh(String name) {
		// The dialog cannot be cancelled, so it stays up until the handler gets the reply to this
		// load and dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);// true用户可以关闭对话框
		mProgressDialog.show();
		mIsProgressShow = true;
		// Search reuses action 2, so it resets to page 1 and replaces the list like a
		// pull-to-refresh.
		this.fuzzyCon = name;
		// 多线程加载
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}

	
	
}
