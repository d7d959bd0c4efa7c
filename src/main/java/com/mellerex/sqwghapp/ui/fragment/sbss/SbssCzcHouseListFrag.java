/*
 * Shows a paged, pull-to-refresh list of house records from a server query and opens a detail
 * screen for a tapped row. Loads run on a worker thread in loadLvQueryData, which calls getQuery
 * for one page of 10. It posts the rows to mlvQueryHandler with the row count in what and the
 * action (1 load, 2 refresh, 3 more) in arg1, and the handler merges them into messageList on the
 * main thread. The list view's tag holds the paging state that gates load-more on scroll.
 * setCondition changes the filters and reloads, and tapping the header fetches a separate total
 * count.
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
import com.mellerex.sqwghapp.adapter.SbssHouseAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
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

/**
 * 类描述：SbssCzcHouseListFrag
 * */

public class SbssCzcHouseListFrag extends Fragment implements View.OnClickListener {

	private Context mContext = null;
	/**
	 * Rows shown by the adapter, which is given this list; the handler updates it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<SbssHouseListVo> messageList = new ArrayList<SbssHouseListVo>();
	private PullToRefreshListView mQuerylistview = null;// listview
	private BaseAdapter mBaseAdapter = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;// listview头部显示总数
	private TextView mlvQuery_foot_more;// listview底部显示更多
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	private String curTag = null;
	private String mLogin_type;
	/**
	 * Page number reported by the server. Load and refresh reset it to 1, and load-more asks for
	 * this value plus one; it is written by the worker thread inside the synchronized block.
	 */
	private int mCurrentPageno = 1;
	private int mTotalCount = 0;
	/**
	 * Error payload for the handler's failure branch: either a String (server text or a fixed
	 * message) or the AppException caught in getQuery, which the handler shows through makeToast.
	 */
	private Object mMessage = null;
	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_DATA_TYPE = "type";
	private Button mSearch_btn;
	private LinearLayout sbss_add_lin;
	
	private Button mSearch_house_build_btn;
	private String condition_roadName;
	private String condition_doorplate;
	private String condition_gridCode;
	private String condition_room;
	private String condition_isRemove;
	private String condition_address_status;
	/**
	 * When true, a successful detail result closes the host activity with RESULT_SUCCESS instead
	 * of reloading.
	 */
	private boolean mUnitInspectStatus = false;
	private HttpPageVo vo;
	
	private SharedPreferences mPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Read once here. Only the online login type makes loadLvQueryData call the server; other
		// types get an empty list.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}

	/** 创建布局 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.frag_sbss_build_listview, container,
				false);

		mQuerylistview = (PullToRefreshListView) mView
				.findViewById(R.id.sbss_listView);
		// The footer holds the load-more text and spinner. The scroll listener compares its
		// position with the last visible position to detect the bottom.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);

		mQuerylistview.addFooterView(mlvQuery_footer);

		// The header row shows the total count. It and the footer are added here, before
		// onActivityCreated sets the adapter.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

		mlvQuery_head_totalcount.setText("点击获取总数");
		
		mSearch_btn=(Button) mView.findViewById(R.id.sbss_add);
		sbss_add_lin = (LinearLayout) mView.findViewById(R.id.sbss_add_lin);
		sbss_add_lin.setVisibility(View.GONE);
		mSearch_btn.setOnClickListener(this);
		
		mSearch_house_build_btn=(Button) mView.findViewById(R.id.sbss_add2);
		mSearch_house_build_btn.setOnClickListener(this);
		
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 为listview加载查询数据
		mBaseAdapter = new SbssHouseAdapter(mContext,
				R.layout.com_list_sbss_house, messageList);
		mQuerylistview.setAdapter(mBaseAdapter);
		// loadpullList wires the listeners and creates the handler before it starts the first
		// load, so mlvQueryHandler exists before any load posts to it.
		loadpullList();
	}

	/** 下拉刷新 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are header rows, and the data index is the position minus 2: a
				// tap at position 5 opens messageList entry 3.
				if (position == 0 || position == 1
						|| view == mlvQuery_footer) {
					return;
				}
				SbssHouseListVo mListVo = messageList.get(position - 2);
				if (mListVo == null) {
					return;
				}
				Intent intent;
				intent = new Intent(getActivity(), SbssHouseDetailActivity.class);
				intent.putExtra("houseId", mListVo.getId());
				// Request code 0; onActivityResult reacts to RESULT_OK coming back from the detail
				// screen.
				startActivityForResult(intent, 0);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 数据为空--不用继续下面代码了
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// Any exception while locating the footer counts as not being at the bottom.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 列表状态：1 空闲，2 加载中，3 已全部加载，4 无数据
				int lvIvDysDataState = StringUtils.toInt(mQuerylistview
						.getTag());
				// Only an idle list (tag 1) starts a load-more. The tag moves to 2 at once, so
				// repeated scroll events cannot start a second request before the handler resets
				// it.
				if (scrollEnd && lvIvDysDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// 下拉刷新
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});

		// Created in onActivityCreated on the main thread, so handleMessage runs there and may
		// touch views.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A non-negative what is the number of rows returned; -1 marks a failure, with the
				// payload in obj.
				if (msg.what >= 0) {
					List<SbssHouseListVo> list = (List<SbssHouseListVo>) msg.obj;
					List<SbssHouseListVo> newDataEntity;
					newDataEntity = new ArrayList<SbssHouseListVo>();
					switch (msg.arg1) {
					// Load and refresh replace the whole list with the first page.
					case 1:
					case 2:
						if (messageList != null)
							messageList.clear();
						else
							messageList = new ArrayList<SbssHouseListVo>();
						messageList.addAll(list);
						break;
					case 3:
						// Load-more appends only rows whose id is not already in messageList, so a
						// page that overlaps the previous one adds nothing twice.
						if (messageList.size() > 0) {
							for (SbssHouseListVo ent : list) {
								boolean isnew = false;
								for (SbssHouseListVo sub_ent : messageList) {
									if (TextUtils.equals(ent.getId(), sub_ent.getId())) {
										isnew = true;
										break;
									}
								}
								if (!isnew) {
									messageList.add(ent);
									newDataEntity.add(ent);
								}
							}
						} else {
							messageList.addAll(list);
						}
						break;
					}
					// Paging state follows the row count. A full page of 10, with an online or
					// unset login type, leaves the list idle for more. Fewer rows, such as 7 or
					// the 1 used for an empty last page, mark it fully loaded with tag 3. With the
					// offline login type, each successful result is marked fully loaded.
					if (msg.what >= 10//每页加载的最大记录数 
							&& (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						if (msg.what == 10) {
							mQuerylistview.setTag(1);
							mBaseAdapter.notifyDataSetChanged();
							mlvQuery_foot_more.setText(R.string.load_more);
						}
					} else {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					// A failure returns the list to idle, so scrolling to the bottom can retry the
					// load.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides the states set above with tag 4 and hides the header;
				// this also happens after a failure.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				}else {
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					// The offline login type prints mTotalCount here; other types fill the header
					// through getTotal.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
						mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
					}
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);

				// Only a pull-to-refresh result ends the refresh animation, stamped with the
				// current time, and scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// The header fetches the total only when a login type is stored and it is not the offline
		// type.
		if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stays disabled until workSucessed re-enables it after a request that threw;
					// after any reply it remains disabled.
					mlvQuery_head_totalcount.setEnabled(false);
					if(! AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
						getTotal();
					}
				}
			});
		}
		// 加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	/**
	 * 获取列表数据
	 * 
	 * @param catalog
	 *            暂未使用
	 * @param pageIndex
	 *            当前页数
	 * @param handler
	 * @param action
	 *            动作标识：1 加载/重新加载，2 下拉刷新，3 加载更多
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Holding the fragment's lock serialises loads, so a load and a load-more cannot
				// interleave their updates of mCurrentPageno and mMessage.
				synchronized (SbssCzcHouseListFrag.this) {
				if (action == 1 || action == 2) {
					mCurrentPageno = 1;
					// 获取数据
					try {
						List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
							list = getQuery(mCurrentPageno);
						}
						// getQuery returns null on a failed reply or an AppException. list.size()
						// then throws, and the catch reports -1 with the mMessage that getQuery
						// stored.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					// 获取数据
					try {
						List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
							// The next page number is passed to the request. getQuery then sets
							// mCurrentPageno to the server's current page number when the call
							// succeeds.
							list = getQuery(mCurrentPageno + 1);
						}
						msg.what = list.size();
						msg.obj = list;
						//解决到最后一页时 current_pageno大于total_page的情况  仍加载不到数据
						if (null == list || list.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssHouseListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				try {
					// The 500 ms pause happens inside the lock, so each load takes at least half a
					// second and holds off the next one.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The result is dropped if the fragment no longer has its view, so the handler never
				// touches views of a destroyed fragment.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			};
		}.start();
	}

	/**
	 * 获取网络数据
	 * 
	 * @param pageIndex
	 *            页码
	 */
	@SuppressWarnings({ "unchecked", "rawtypes"})
	protected List<SbssHouseListVo> getQuery(int pageIndex) {
		try {
			List<SbssHouseListVo> list = new ArrayList<SbssHouseListVo>();
			Map<String, String> paramsMap = new HashMap<String, String>();
			// Empty text filters become null entries in the query map.
			paramsMap.put("address_status", StringUtils.isEmpty(condition_address_status) ? null
					: condition_address_status);
			paramsMap.put("is_remove", condition_isRemove);
			paramsMap.put("is_gov", "0");
			// With no grid filter, the org grid code is used and kept in condition_gridCode, so
			// later loads, getTotal and getCondition all see it.
			if(StringUtils.isEmpty(condition_gridCode))
				condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
			paramsMap.put("sysGridCode", condition_gridCode);
			paramsMap.put("gridCode", condition_gridCode);
			paramsMap.put("house_address", StringUtils.isEmpty(condition_roadName) ? null
					: condition_roadName);
			paramsMap.put("roomNo", StringUtils.isEmpty(condition_room) ? null : condition_room);
			// Requests pageIndex with a page size of 10, the same size the handler uses to decide
			// whether more pages exist.
			HttpPageVo vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(paramsMap),
					"queryCheckHouse_czc", pageIndex, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The server page number and total overwrite the fields only on a successful
				// reply.
				mCurrentPageno = vo.getCurrentPageNo();
				mTotalCount = vo.getTotalCount();
				// Dates in the rows are parsed with the yyyy-MM-dd HH:mm:ss pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(vo.getData(), new TypeToken<List<SbssHouseListVo>>(){}.getType());
				// An empty page still returns an empty list rather than null, so the caller
				// reports no rows instead of an error.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<SbssHouseListVo>();
				}
				return list;
			} else {
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Puts eventId and type into the arguments under ARG_EVENT_ID and ARG_DATA_TYPE before
	 * returning the new fragment.
	 */
	public static SbssCzcHouseListFrag newInstance(String eventId, String type) {
		SbssCzcHouseListFrag frag = new SbssCzcHouseListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		frag.setArguments(args);
		return frag;
	}
	
	public static final int  RESULT_SUCCESS = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A RESULT_OK from the detail screen either closes the host activity or reloads from page
		// 1.
		if (resultCode == Activity.RESULT_OK) {
			if (mUnitInspectStatus) {
				getActivity().setResult(RESULT_SUCCESS);
				getActivity().finish();
			} else
				onReflash();
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * Does nothing until onCreateView has built the header. Otherwise it clears the rows, shows
	 * the loading footer at once, and reloads page 1 as action 1.
	 */
	public void onReflash() {
		if(mlvQuery_head_totalcount == null)
			return;
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	private void getTotal() {
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo ;
			@Override
			protected void working() {
				try {
					List<Map> list = new ArrayList<Map>();
					Map paramsMap = new HashMap();
					
					String orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
					paramsMap.put("sysGridCode", orgGridCode + "%");
					paramsMap.put("gridCode", orgGridCode + "%");
					paramsMap.put("is_gov", "0");
					
					// condition_gridCode comes from setCondition or from the org default that
					// getQuery stores.
					paramsMap.put("sysGridCode", condition_gridCode);
					paramsMap.put("gridCode", condition_gridCode);
					paramsMap.put("house_address", condition_roadName);
					paramsMap.put("doorplateNo", condition_doorplate);
					paramsMap.put("roomNo", condition_room);
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramsMap),
							"queryCheckHouseTotal_czc");
					// On AppException, vo stays null and the catch below reports it the same way.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}
			@Override
			protected void workSucessed() {
				// vo is null when the request in working threw an AppException.
				if (vo == null){
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				// The total is read from the totalRecord field of the first row, and a missing or
				// empty value counts as 0: totalRecord 37 prints 共有：37条.
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS ){
					List<Map<String,String>> list = GSONUtils.fromJson(vo.getData(), new TypeToken<List<Map<String,String>>>() {}.getType());
					if (list == null || list.size() == 0){
						ToastUtils.showToast(mContext, "数据为空");
						return;
					}
					String total = list.get(0).get("totalRecord");
					mTotalCount =Integer.valueOf( StringUtils.isEmpty(total)? "0":total);
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
		}.show();
	}

	/**
	 * Expects a JSON object with the keys name, doorplate, gridCode, room, isRemove and
	 * addressStatus. A missing key clears that filter to null, and the list then reloads from page
	 * 1.
	 */
	public void setCondition(String condition) {
		Map<String,String> map = GSONUtils.fromJson(condition, new TypeToken<Map<String,String>>() {}.getType());
		condition_roadName = map.get("name");
		condition_doorplate = map.get("doorplate");
		condition_gridCode = map.get("gridCode");
		condition_room = map.get("room");
		condition_isRemove = map.get("isRemove");
		condition_address_status = map.get("addressStatus");
		onReflash();
	}
	
	/**
	 * Writes the current filters back under the same keys setCondition reads, so its output can be
	 * passed back to restore them. gridCode may hold the org default that getQuery set.
	 */
	public String getCondition(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("name", condition_roadName);
		map.put("doorplate", condition_doorplate);
		map.put("gridCode", condition_gridCode);
		map.put("room", condition_room);
		map.put("isRemove", condition_isRemove);
		map.put("addressStatus", condition_address_status);
		return GSONUtils.objToJson(map);
	}
}
