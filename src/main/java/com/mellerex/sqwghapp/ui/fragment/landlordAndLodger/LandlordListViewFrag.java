/*
 * Shows a paged, pull-to-refresh list of declarations whose kind comes from the type argument
 * ("owner", "guest" or "worker") and whose filters come from the factory's arguments.
 * onActivityCreated picks the adapter for that type. loadpullList then wires the click, scroll and
 * refresh listeners, builds the UI-thread Handler and starts the first load. Each load runs
 * getQuery on a new thread, which calls DeclarationBLL with the filters as JSON and updates the
 * page counters. The rows are posted to the Handler with the action code in arg1 (1 first load, 2
 * refresh, 3 next page). The Handler merges them into the list shared with the adapter and tracks
 * a load state kept in the list view's tag.
 */
package com.mellerex.sqwghapp.ui.fragment.landlordAndLodger;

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
import com.mellerex.sqwghapp.adapter.LandlordGuestListViewAdapter;
import com.mellerex.sqwghapp.adapter.LandlordOwnerListViewAdapter;
import com.mellerex.sqwghapp.adapter.LandlordWorkerListViewAdapter;
import com.mellerex.sqwghapp.bll.DeclarationBLL;
import com.mellerex.sqwghapp.entity.declaration.EmployeeVo;
import com.mellerex.sqwghapp.entity.declaration.RenterVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.landlord.LandlordDetailInfoActivity;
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
 * 
 * 招租用工列表
 */
public class LandlordListViewFrag extends ListFragment{
	
	/**
	 * Same value as Activity.RESULT_OK; onActivityResult reloads only when the detail screen
	 * returns it.
	 */
	private static final int RESULT_OK = -1;
    /**
     * Packs the search filters, the declaration type and the isDb switch into the arguments
     * bundle; onCreate reads them back under the same keys, so a key renamed here must be renamed
     * there too.
     */
    public static LandlordListViewFrag newinstance(String condition_name,String condition_state,String condition_unitAddress,
    		String condition_startDate,String condition_endDate,String type,boolean isDb) {
    	LandlordListViewFrag frag = new LandlordListViewFrag();
        Bundle b = new Bundle();
        b.putString("condition_name", condition_name);
        b.putString("condition_state", condition_state);
        b.putString("condition_unitAddress", condition_unitAddress);
        b.putString("condition_startDate", condition_startDate);
        b.putString("condition_endDate", condition_endDate);
        b.putString("type", type);
        b.putBoolean("isDb", isDb);
        frag.setArguments(b);
        return frag;
    }
   
    private String condition_name;
    private String condition_state;
    private String condition_unitAddress;
    private String condition_startDate;
    private String condition_endDate;
    private String mType;
	private String screening = "";
	private String condition = "";
	private Context mContext = null;
	/**
	 * Holds rows of one VO type, decided by mType; this same list object is given to the adapter
	 * and is cleared and refilled in place by the Handler.
	 */
	private List landlordList = new ArrayList();// 数据集合
	private PullToRefreshListView mQuerylistview = null;// 下拉控件
	private BaseAdapter mBaseAdapter = null;// 数据适配器
	private String curTag = null;
	/**
	 * Set to 1 on a first load or refresh, then overwritten by getQuery with the page number the
	 * server reports; the next-page load asks for this plus one.
	 */
	private int mCurrentPageno = 1;// 当前页号
	private int mCurrentRecord = 1;// 当前记录数
	/**
	 * Total pages and rows from the last successful response; mTotalCount is shown in the header
	 * and is also sent back with each request.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Error detail left by getQuery for the loader thread to post with what = -1: a response
	 * description string, an AppException, or the no-data text.
	 */
	private Object mMessage = null;
	private Handler mlvQueryHandler;
	private TextView mlvQuery_head_totalcount;// 总数
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private HttpPageVo vo;
	/**
	 * Selects getDeclarationDbList instead of getDeclarationList in getQuery, and is passed on to
	 * each adapter.
	 */
	private boolean isDb =false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_name = getArguments().getString("condition_name");
			condition_state = getArguments().getString("condition_state");
			condition_unitAddress = getArguments().getString("condition_unitAddress");
			condition_startDate = getArguments().getString("condition_startDate");
			condition_endDate = getArguments().getString("condition_endDate");
			mType = getArguments().getString("type");
			isDb = getArguments().getBoolean("isDb");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Header and footer are added here, before onActivityCreated calls setAdapter; the header
		// TextView shows the total count and the footer shows load-state text with a progress
		// spinner.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An mType other than the three known values leaves mBaseAdapter null.
		if ("owner".equals(mType)) {
			mBaseAdapter = new LandlordOwnerListViewAdapter(mContext,landlordList,isDb);
		} else if("guest".equals(mType)){
			mBaseAdapter = new LandlordGuestListViewAdapter(mContext,landlordList,isDb);
		} else if("worker".equals(mType)){
			mBaseAdapter = new LandlordWorkerListViewAdapter(mContext,landlordList,isDb);
		}
		mQuerylistview.setAdapter(mBaseAdapter);// 绑定并显示数据集合.
		loadpullList();
	}

	/**
	 * 加载列表
	 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 忽略头部和底部视图的点击
				if (position == 0 || position == 1 || view == mlvQuery_footer)
					return;
				//租客
				if (mType.equals("guest")) {
					// Each row view is expected to carry its VO as its tag, and a row without one
					// is ignored. The detail screen gets the declaration id, status code and type,
					// and request code 0 brings its result back to onActivityResult.
					RoomerVo houseRsVo = (RoomerVo) view.getTag();
					if (houseRsVo == null) return;
					Intent intent = new Intent(getActivity(),
							LandlordDetailInfoActivity.class);
					intent.putExtra("declarationId", houseRsVo.getId());
					intent.putExtra("state", houseRsVo.getDeclarationStatusCode());
					intent.putExtra("type", mType);	
					startActivityForResult(intent, 0);
					//房主
				} else if (mType.equals("owner")) {
					RenterVo houseRsVo = (RenterVo) view.getTag();
					if (houseRsVo == null) return;
					Intent intent = new Intent(getActivity(),
							LandlordDetailInfoActivity.class);
					intent.putExtra("declarationId", houseRsVo.getId());
					intent.putExtra("state", houseRsVo.getDeclarationStatusCode());
					intent.putExtra("type", mType);				
					startActivityForResult(intent, 0);
					//招工信息
				} else if (mType.equals("worker")) {
					EmployeeVo houseRsVo = (EmployeeVo) view.getTag();
					if (houseRsVo == null) return;
					Intent intent = new Intent(getActivity(),
							LandlordDetailInfoActivity.class);
					intent.putExtra("declarationId", houseRsVo.getId());
					intent.putExtra("state", houseRsVo.getDeclarationStatusCode());
					intent.putExtra("type", mType);	
					startActivityForResult(intent, 0);
				} 
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// There is nothing to page while the list is empty.
				if (landlordList.size() == 0) return;
				boolean scrollEnd = false;
				try {
					// The footer counts as reached when it is the last visible position;
					// getPositionForView can throw when the footer isn't attached, and that is
					// treated as not reached.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// The list view's tag holds the load state: 1 more pages may exist, 2 loading, 3
				// all loaded, 4 empty. Requiring 1 and switching to 2 at once keeps repeated
				// scroll events from starting a second page load while one is running.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events are forwarded so the pull-to-refresh header keeps tracking the
				// list.
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads from page 1 as action 2, which also closes the refresh header
				// when the result arrives.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// Created on the main thread without a Looper argument, so messages from the loader thread
		// are handled on the UI thread, where the list and views may be touched. what is the
		// page's row count or -1 on error, and arg1 is the action code.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					if (mType.equals("guest")) {
					List<RoomerVo> houseSoldResultList = (List<RoomerVo>) msg.obj;
					List<RoomerVo> paramList = new ArrayList<RoomerVo>();

					// Actions 1 and 2 replace all rows. Action 3 appends only rows whose id isn't
					// already listed, so overlapping pages don't show twice: ids A, B, C plus a
					// page of B, D gives A, B, C, D.
					switch (msg.arg1) {
					case 1:
					case 2: // 刷新
						if (landlordList != null) {
							landlordList.clear();// 先清除原有数据
						} else {
							landlordList = new ArrayList<RoomerVo>();
						}
						landlordList.addAll(houseSoldResultList);
						break;
					case 3:// 分页
						if (landlordList.size() > 0) {
							for (RoomerVo u : houseSoldResultList) {
								boolean exists = false;
								for (int i = 0; i < landlordList.size(); i++) {
									RoomerVo tmp = (RoomerVo) landlordList.get(i);
									if ((TextUtils.equals(u.getId(), tmp.getId()))) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									landlordList.add(u);
									paramList.add(u);
								}
							}
						} else {
							landlordList.addAll(houseSoldResultList);
						}
						break;
					}
					}else if (mType.equals("owner")) {
						// Same replace-or-merge as for guests, with RenterVo rows.
						List<RenterVo> houseSoldResultList = (List<RenterVo>) msg.obj;
						List<RenterVo> paramList = new ArrayList<RenterVo>();
						switch (msg.arg1) {
						case 1:
						case 2: // 刷新
							if (landlordList != null) {
								landlordList.clear();// 先清除原有数据
							} else {
								landlordList = new ArrayList<RenterVo>();
							}
							landlordList.addAll(houseSoldResultList);
							break;
						case 3:// 分页
							if (landlordList.size() > 0) {
								for (RenterVo u : houseSoldResultList) {
									boolean exists = false;
									for (int i = 0; i < landlordList.size(); i++) {
										RenterVo tmp = (RenterVo) landlordList.get(i);
										if ((TextUtils.equals(u.getId(), tmp.getId()))) {
											exists = true;
											break;
										}
									}
									if (!exists) {
										landlordList.add(u);
										paramList.add(u);
									}
								}
							} else {
								landlordList.addAll(houseSoldResultList);
							}
							break;
						}
						}else if (mType.equals("worker")) {
							// Same replace-or-merge again, with EmployeeVo rows.
							List<EmployeeVo> houseSoldResultList = (List<EmployeeVo>) msg.obj;
							List<EmployeeVo> paramList = new ArrayList<EmployeeVo>();
							switch (msg.arg1) {
							case 1:
							case 2: // 刷新
								if (landlordList != null) {
									landlordList.clear();// 先清除原有数据
								} else {
									landlordList = new ArrayList<EmployeeVo>();
								}
								landlordList.addAll(houseSoldResultList);
								break;
							case 3:// 分页
								if (landlordList.size() > 0) {
									for (EmployeeVo u : houseSoldResultList) {
										boolean exists = false;
										for (int i = 0; i < landlordList.size(); i++) {
											EmployeeVo tmp = (EmployeeVo) landlordList.get(i);
											if ((TextUtils.equals(u.getId(), tmp.getId()))) {
												exists = true;
												break;
											}
										}
										if (!exists) {
											landlordList.add(u);
											paramList.add(u);
										}
									}
								} else {
									landlordList.addAll(houseSoldResultList);
								}
								break;
							}
							}

					// One past the row count, for example 20 rows gives 21.
					mCurrentRecord = landlordList.size() + 1;
					// Pages hold 10 rows, the size getQuery asks for, so fewer than 10 marks the
					// last page. For example, 7 rows sets state 3 and shows load_full, while
					// exactly 10 sets state 1 so scrolling to the footer fetches more. The empty
					// list posted when no pages remain has what = 1 and also lands in state 3.
					if (msg.what < 10) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10){
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
					
				} else if (msg.what == -1) {
					// An error returns to state 1, so another scroll to the footer retries; the
					// toast text depends on what getQuery left in mMessage.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext,"加载出错");
					} else if (msg.obj instanceof AppException) {
							((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Runs for success and error alike. An empty list overrides the state with 4 and
				// the empty text; otherwise the header shows the total from the last response.
				if (landlordList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");// 设置总数
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh resets the pull header with the current time and scrolls back to
				// the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// The first load starts only after the Handler exists, since the loader posts to it.
		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 查询数据
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		// Network work runs off the UI thread, and the message is sent to the handler at the end
		// of the run with the action in arg1.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Loads run one at a time on this fragment's monitor, so two threads never run
				// getQuery and update the page counters together.
				synchronized (LandlordListViewFrag.this) {
				if (action == 1 || action == 2) {
					// A first load or a refresh restarts the counters at page 1 before asking for
					// it.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// 获取查询数据
						if (mType.equals("guest".equals(mType))) {
							List<RoomerVo> houseSoldResultList = getQuery(mCurrentPageno);
							// A null result from getQuery makes size() throw, and the catch then
							// posts what = -1 with mMessage.
							msg.what = houseSoldResultList.size();
							msg.obj = houseSoldResultList;
						} else {
							List<RenterVo> houseSoldResultList = getQuery(mCurrentPageno);
							msg.what = houseSoldResultList.size();
							msg.obj = houseSoldResultList;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						if (mType.equals("guest".equals(mType))) {
							//如果当前页数小于总页数
							if (mCurrentPageno < mtotalPageCount) {
								List<RoomerVo> houseSoldResultList = getQuery(mCurrentPageno + 1);
								msg.what = houseSoldResultList.size();
								msg.obj = houseSoldResultList;
							} else {
								msg.what = 1;
								msg.obj = new ArrayList<RoomerVo>();
							}
						} else {
							// Asks for the next page only while the server's page count says more
							// remain. For example, page 2 of 3 requests page 3, while page 3 of 3
							// posts an empty list with what = 1.
							if (mCurrentPageno < mtotalPageCount) {
								List<RenterVo> houseSoldResultList = getQuery(mCurrentPageno + 1);
								msg.what = houseSoldResultList.size();
								msg.obj = houseSoldResultList;
							} else {
								msg.what = 1;
								msg.obj = new ArrayList<RenterVo>();
							}
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 查询数据源
	 * @param pageIndex
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List getQuery(int pageIndex) {
		  try {
			  	List listObj = new ArrayList();
			  	// Filters depend on type: name always, state for owner and guest, and start date,
			  	// end date and unit address for worker. The user, role, org and grid of the
			  	// logged-in user from AppContext are always added.
			  	Map map = new HashMap();
			  	map.put("name", condition_name);
					if ("owner".equals(mType)||"guest".equals(mType))
						map.put("state", condition_state);
					if ("worker".equals(mType)) {
						map.put("startDate",  condition_startDate);
						map.put("unitAddress",  condition_unitAddress);
						map.put("endDate",  condition_endDate);
					}
					SysUser sysUser = ((AppContext)mContext.getApplicationContext()).getLoginInfo();
					String roleId  = ((AppContext)mContext.getApplicationContext()).getOrgRoleId();
					map.put("userId", sysUser.getId());
					map.put("roldId", roleId);
					map.put("type", mType);
					String gridCode1 = ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
					// The grid code is sent wrapped in single quotes.
					map.put("gridCode", "'"+gridCode1+"'");
					map.put("orgRoleId", roleId);
					map.put("orgId", ((AppContext)mContext.getApplicationContext()).getOrgId());
					String paramsJson = GSONUtils.objToJson(map);
				  if(isDb){
					   // Requests pages of 10 rows, the size the Handler's last-page test relies
					   // on.
					   vo = DeclarationBLL.getDeclarationDbList(paramsJson,pageIndex,10,mTotalCount);
				  }else{
				  	 vo = DeclarationBLL.getDeclarationList(paramsJson,pageIndex,10,mTotalCount);
				  }
					// On success the page counters are taken from the response before parsing, so
					// they change even if the data turns out empty.
					if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
				  		mCurrentPageno = vo.getCurrentPageNo();//当前页数
				  		mtotalPageCount = vo.getTotalPageCount();//总页数
				  		mTotalCount = vo.getTotalCount();//总数
				  		// Dates in the data are parsed with the pattern yyyy-MM-dd HH:mm:ss, into
				  		// the VO type matching mType.
				  		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						if(mType.equals("guest")){
							listObj = gson.fromJson(vo.getData(),new TypeToken<List<RoomerVo>>(){}.getType());
						}else if(mType.equals("owner")){
							listObj = gson.fromJson(vo.getData(),new TypeToken<List<RenterVo>>(){}.getType());
						}else if(mType.equals("worker")){
							listObj = gson.fromJson(vo.getData(),new TypeToken<List<EmployeeVo>>(){}.getType());
						}
						// An empty page returns an empty list and leaves the no-data text in
						// mMessage; the Handler then shows the empty state.
						if(listObj.size()==0){
							mMessage = "查询不到数据";
							return new ArrayList();
						}
						return listObj;
					}else {
						// A non-success response keeps its description in mMessage and falls
						// through to return null.
						mMessage = vo.getResponseDesc();
					}
				} catch (AppException e) {
				  		// The exception itself is kept so the Handler can show it with makeToast.
				  		mMessage = e;
				  		e.printStackTrace();
				  		return null;
				}
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the detail screen triggers a refresh from page 1, the same as pulling
		// down.
		if (resultCode == RESULT_OK) {
			//回调刷新
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	};
}
