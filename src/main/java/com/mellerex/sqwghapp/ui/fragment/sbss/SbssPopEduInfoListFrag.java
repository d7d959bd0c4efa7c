/*
 * Shows a paged list of education records for one ID number, with pull-to-refresh, load-more at
 * the footer, and a header showing the total count. Each load runs on a new background thread and
 * calls EvaluateBll for pages of 10 rows. In offline login mode the list is left empty. The thread
 * posts its result to mlvQueryHandler, which merges the rows into messageList and sets the footer
 * text and the list's state tag. That tag decides whether scrolling to the footer starts another
 * load. Tapping a row opens SbssUnitDetailActivity, and a RESULT_OK return reloads the first page.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssPopEduInfoListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssPopEduInfoListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView.OnRefreshListener;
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

public class SbssPopEduInfoListFrag extends Fragment {
	/**
	 * The same key is written as a literal in newInstance and read as a literal in onCreate, and
	 * it is also the request-map key in getQuery.
	 */
	public static final String ARG_ID_NUMBER = "id_number";
	private String id_number;
	
	private Context mContext = null;
	/**
	 * Backs the adapter directly, so it must be changed only on the main thread, followed by
	 * notifyDataSetChanged.
	 */
	private List<SbssPopEduInfoListVo> messageList = new ArrayList<SbssPopEduInfoListVo>(); //存储用户的数据
	private PullToRefreshListView mQuerylistview = null;
	//初始化适配器
	private BaseAdapter mBaseAdapter = null;
	
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	private LinearLayout mSbss_add_lin;
	
	/**
	 * Never assigned here, so every load passes null as the unused first argument of
	 * loadLvQueryData.
	 */
	private String curTag = null; //存储下拉内容
	private String mLogin_type;

	/**
	 * Set to 1 by refreshes; online it is then overwritten by the server's page number after each
	 * successful page, so load-more requests the page after it.
	 */
	private int mCurrentPageno = 1;	//当前页数
	private int mCurrentRecord = 1; //当前记录行
	@SuppressWarnings("unused")
	private int mtotalPageCount = 0; //总共有多少页数
	/**
	 * Comes from the server's total and only fills the header text; it is not the number of rows
	 * loaded.
	 */
	private int mTotalCount = 0; //总共有多少条数

	private HttpPageVo vo;
	
	/**
	 * Holds the error for the handler's toast: either the server description or a caught
	 * AppException.
	 */
	private Object mMessage = null;
	/**
	 * Created in loadpullList before the first load; every load must go through it so that UI
	 * changes happen on the main thread.
	 */
	private Handler mlvQueryHandler; //用户记录用户的请求是否成功
	
	public static SbssPopEduInfoListFrag newInstance(String id_number) { 
		SbssPopEduInfoListFrag f = new SbssPopEduInfoListFrag(); 

		Bundle args = new Bundle(); 
		args.putString("id_number", id_number); 
		f.setArguments(args); 

		return f; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) { 
			id_number = getArguments().getString("id_number"); 
		} 
		mContext = getActivity();
		// An empty or missing login type counts as online; only CURRENT_APP_LOGIN_TYPE_OFFLINE
		// switches to the local query.
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = defaultPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
		mQuerylistview = (PullToRefreshListView) layout.findViewById(R.id.sbss_listView);

		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		//listview添加尾部
		mQuerylistview.addFooterView(mlvQuery_footer);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		
		mSbss_add_lin = (LinearLayout) layout.findViewById(R.id.sbss_add_lin);
		// The add bar in the shared layout is hidden because this list has no add action.
		mSbss_add_lin.setVisibility(View.GONE);
		
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps the same messageList instance, so handler changes appear after
		// notifyDataSetChanged.
		mBaseAdapter = new SbssPopEduInfoListAdapter(mContext, messageList);
		mQuerylistview.setAdapter((SbssPopEduInfoListAdapter) mBaseAdapter);
		loadpullList();
	}
	
	/**
	 * 设置列表监听并加载第一页数据
	 */
	private void loadpullList() {

		//设置listView的点击事件
		mQuerylistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as header rows, so a data row sits at position -
				// 2; for example, position 2 opens messageList[0].
				if (position == 0 || position == 1 || view == mlvQuery_footer) {
					return;
				}
				
				SbssPopEduInfoListVo mSbssEduInfoListVo = messageList.get(position - 2);
				if (mSbssEduInfoListVo == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), SbssUnitDetailActivity.class);
				intent.putExtra("unitId", mSbssEduInfoListVo.getId());
				intent.putExtra("unitType", mSbssEduInfoListVo.getUnit_type());
				intent.putExtra("is_from_housebuild", false);//判断是否从楼栋查看过来，不是
				intent.putExtra("is_from_house", false);
				intent.putExtra("houseId", "");
				intent.putExtra("h_u_id", "");
				intent.putExtra("live_status", "");
				intent.putExtra("is_remove", "");
				// Request code 0; onActivityResult reloads only when the detail screen returns
				// RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});

		//listview添加滑动事件
		mQuerylistview.setOnScrollListener(new OnScrollListener() {

			//滑动监听
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0) {
					return;
				}
				//数据为空--不用继续下面代码了
				int lastItem = 0; //底部是否为最后一个可见条目

				try {
					// Works out whether the footer row is the last visible row; if
					// getPositionForView throws, this counts as not at the bottom.
					lastItem = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition() ? 1 : 0;
				} catch (Exception e) {
					lastItem = 0;
				}

				//条目滑动到底部 && 按钮显示的时候
				final int tag = StringUtils.toInt(mQuerylistview.getTag());
				if (lastItem == 1 && tag == 1) {
					// Switching to state 2 before starting stops repeated scroll events from
					// launching duplicate page loads.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, (mCurrentPageno), mlvQueryHandler, 3); //加载更多数据
				}
			}

			//当前坐标
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		mQuerylistview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 as action 2, so the handler replaces the list and
				// calls onRefreshComplete.
				loadLvQueryData(curTag, 1,mlvQueryHandler, 2);
			}
		});
		
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {

				List<SbssPopEduInfoListVo> list = new ArrayList<SbssPopEduInfoListVo>();	//存储查询到的单位
				// msg.what holds the row count of the page, or -1 on failure.
				if (msg.what >= 0) {
					list = (List<SbssPopEduInfoListVo>)msg.obj;
					List<SbssPopEduInfoListVo> listBacDat = new ArrayList<SbssPopEduInfoListVo>();
					//数据处理
					switch (msg.arg1) {
					case 1:
					// Initial load and refresh replace the whole list with the fetched page.
					case 2:
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssPopEduInfoListVo>();
						}
						messageList.addAll(list); //合并查询到的数据
						break;
					// Load-more appends only rows whose id is not yet listed; for example, with A
					// and B shown and a page of B and C, only C is added.
					case 3:
						//把查询到的数据放入messageList中
						if (messageList.size() > 0) {
							boolean flag = false;
							for (SbssPopEduInfoListVo sbssPopGridVo : list) {
								flag = false;
								for (SbssPopEduInfoListVo sbssPopGridVo_temp : messageList) {
									if (TextUtils.equals(sbssPopGridVo.getId(), sbssPopGridVo_temp.getId())) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									messageList.add(sbssPopGridVo);
									listBacDat.add(sbssPopGridVo);
								}
							}
						} else {
							messageList.addAll(list);
						}
						break;
					default:
						break;
					}
					// Points past the last loaded row; for example, 12 rows give 13.
					mCurrentRecord = messageList.size() + 1;
					// A page shorter than 10 rows means the last page, so the footer shows
					// load_full. For example, 7 rows set tag 3, and exactly 10 rows set tag 1 for
					// another load.
					if (msg.what < 10 || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						// 隐藏底部控件
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// 显示底部控件
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// After an error the tag is set back to 1, so scrolling to the footer retries
					// the load.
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
				
				// This check runs after both the success and error branches, so an empty result
				// always ends in state 4 with the header hidden.
				if(messageList.size()==0){
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					// The header shows the server total, not messageList.size().
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					//设置返回下拉icon的描述
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					// Only a pull-to-refresh result closes the refresh header and scrolls back to
					// the top.
					mQuerylistview.setSelection(0);
				}
			}
		};
		// The first page is requested only after the listeners and handler exist, because the load
		// reports through mlvQueryHandler.
		loadLvQueryData(curTag, 1,mlvQueryHandler, 1);
	}
	
	/**
	 * 在后台线程加载列表数据，并通过handler返回结果<br>
	 * action：1 初始加载，2 下拉刷新，3 加载更多
	 * @param handler
	 * @param action
	 */
	private void loadLvQueryData(final String curdalei, final int pageNo, final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {

				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment makes loads run one at a time, so page-number updates
				// from getQuery do not interleave.
				synchronized (SbssPopEduInfoListFrag.this) {
				
				//初始化
				if (action == 1 || action == 2) {
					// A fresh load resets the paging counters before fetching page 1.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssPopEduInfoListVo> list = new ArrayList<SbssPopEduInfoListVo>();	//存储查询到的单位
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list = getQueryByLocal(mCurrentPageno);
						} else {
							list = getQuery(mCurrentPageno);
						}
						// If getQuery returns null on a server error, list.size() throws here, and
						// the catch reports -1 with the message kept in mMessage.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				
				//上拉加载更多数据
				if (action == 3) {
					try {
						List<SbssPopEduInfoListVo> list = new ArrayList<SbssPopEduInfoListVo>();	//存储查询到的单位
						if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							list = getQueryByLocal(mCurrentPageno);
						} else {
							// Online paging passes the next page to the request, and getQuery
							// then overwrites mCurrentPageno with the server's page number.
							// Offline reuses the current page without incrementing.
							list = getQuery(mCurrentPageno + 1);
						}
						msg.what = list.size();
						msg.obj = list;
						if(list == null || list.size() == 0){
							msg.what = 1;
							msg.obj = new ArrayList<SbssPopEduInfoListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				
				try {
					// Each result is delayed by half a second before it is posted.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Results are delivered only while the fragment still has its view; a load that
				// finishes after the view is gone is dropped.
				if (SbssPopEduInfoListFrag.this.getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}

		}.start();
	}
	
	/**
	 * 离线查询，目前返回空列表
	 * @param pageno
	 * @return
	 */
	private List<SbssPopEduInfoListVo> getQueryByLocal(int pageno) {
		// Offline mode gets zero rows, so the handler always ends in the empty state.
		return new ArrayList<SbssPopEduInfoListVo>();
	}

	/**
	 * Runs on the loader thread. It sends {id_number: value} as JSON to the "qryEduInfoByIdNo"
	 * query with 10 rows per page. It returns the parsed rows on success and null on a server
	 * error or AppException, with the reason stored in mMessage.
	 */
	protected List<SbssPopEduInfoListVo> getQuery(int page) {
		try {
			// This local list shadows the messageList field, so parsing never touches the
			// adapter's data off the main thread.
			List<SbssPopEduInfoListVo> messageList = new ArrayList<SbssPopEduInfoListVo>();
			Map<String, String> map = new HashMap<String, String>();
			
			map.put(ARG_ID_NUMBER, id_number);
			
			 vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map), "qryEduInfoByIdNo",page, 10);    //查询
			// A response code of 0 means success; any other code returns null and keeps
			// the server description in mMessage for the error toast.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The server's paging values replace the local counters, so the next load-more
				// requests vo.getCurrentPageNo() + 1.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				/** 若需要对JavaBean中的时间类型字段做处理(例如:格式为yyyy-MM-dd HH:mm:ss字符串)，则需要加上下面的代码 */
				Gson gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
				Type type = new TypeToken<List<SbssPopEduInfoListVo>>() {}.getType();
				// The rows arrive as a JSON array in vo.getData(), and date fields are parsed with
				// the pattern set above.
				messageList = gson.fromJson(vo.getData(), type);
				if (messageList.size() == 0) {
					mMessage = "查询不到数据";
					messageList = new ArrayList<SbssPopEduInfoListVo>();
				}
				return messageList;
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			// Keeping the exception object lets the handler show it with AppException.makeToast
			// instead of toString.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		onReflash();
	}
	
	public void onReflash() {
		// If the view was never created, the header is null and a refresh has nothing to update.
		if (mlvQuery_head_totalcount == null) {
			return;
		}

		mlvQuery_head_totalcount.setVisibility(View.GONE);
		// Clearing the list and setting tag 1 shows a loading footer straight away, before the
		// background load returns.
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		// Reloads as action 1, which replaces the list without the pull-to-refresh header handling
		// of action 2.
		loadLvQueryData(curTag, 1,mlvQueryHandler, 1);
	}
}
