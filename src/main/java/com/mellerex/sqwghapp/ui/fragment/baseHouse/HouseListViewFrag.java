/*
 * Shows a paged list of houses for one building, filtered by floor, unit code, use and management
 * level taken from the fragment arguments, with pull-to-refresh and load-more on scroll.
 * loadLvQueryData runs getQuery on a worker thread and posts the result to mlvQueryHandler on the
 * UI thread. The handler replaces or extends houseList, refreshes the adapter and footer, and
 * stores a load state in the list view's tag: 1 more can load, 2 loading, 3 all loaded, 4 empty.
 * The paging fields are shared by the worker and getQuery under a lock on the fragment.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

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
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HouseListViewAdapter;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseHouse.HouseDetailInfoActivity;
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

@Deprecated
public class HouseListViewFrag extends ListFragment {
	/**
	 * Keeps Integer.MAX_VALUE only when no arguments are set; getQuery sends it as a string either
	 * way.
	 */
	private int condition_floor = Integer.MAX_VALUE;
	private String condition_building_id, condition_unit_code, condition_house_use, condition_house_manage_level;
	private Context mContext = null;
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private ProgressBar mlvQuery_foot_progress;// 底部加载进度
	private TextView mlvQuery_foot_more;// 底部提示文字
	private View mlvQuery_footer;// 列表底部视图
	private String curTag = null;// 条件查询
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * The total from the last successful response is passed back on the next request; it starts at
	 * 0.
	 */
	private HttpPageVo vo;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Failure reason left by getQuery: a text, the server's response description, or an
	 * AppException; the handler picks how to toast from its type.
	 */
	private Object mMessage = null;
	private Handler mlvQueryHandler;
	private List<House> houseList = new ArrayList<House>();
	/**
	 * Same value as Activity.RESULT_OK, checked in onActivityResult.
	 */
	private static final int RESULT_OK = -1;

	public HouseListViewFrag() {
	}

	/**
	 * Packs the filters into the arguments bundle that onCreate reads back, so they survive
	 * fragment re-creation.
	 */
	public static HouseListViewFrag newinstance(String buildingId, int floor,
			String unitCode, String houseUse, String houseManageLevel) {
		HouseListViewFrag fragment = new HouseListViewFrag();
		Bundle args = new Bundle();
		args.putString("buildingId", buildingId);
		args.putInt("floor", floor);
		args.putString("unitCode", unitCode);
		args.putString("houseUse", houseUse);
		args.putString("houseManageLevel", houseManageLevel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_building_id = getArguments().getString("buildingId");
			condition_floor = getArguments().getInt("floor");
			condition_unit_code = getArguments().getString("unitCode");
			condition_house_use = getArguments().getString("houseUse");
			condition_house_manage_level = getArguments().getString(
					"houseManageLevel");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);
		// The footer doubles as the scroll-end marker: reaching it triggers the next page load.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer,
				null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter holds houseList itself; the handler mutates that same list in place and then
		// calls notifyDataSetChanged.
		HouseListViewAdapter adapter = new HouseListViewAdapter(mContext,R.layout.com_list_house, houseList);
		adapter.setMode(Attributes.Mode.Single);
		mBaseAdapter = adapter;
		mQuerylistview.setAdapter(adapter);
		// Must run after the adapter is set, because the first load's handler calls
		// mBaseAdapter.notifyDataSetChanged.
		loadpullList();
	}

	/**
	 * FUNC:加载真正功能list列表
	 */
	private void loadpullList() {

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 and the footer carry no house; the clicked row's tag is read as its House,
				// and rows without one are skipped.
				if (position == 0 || view == mlvQuery_footer)
					return;
				House house = (House) view.getTag();
				if (house == null)
					return;
				Intent intent = new Intent(getActivity(),
						HouseDetailInfoActivity.class);
				intent.putExtra("houseId", house.getId());
				// Request code 0; a RESULT_OK return reloads page 1 through onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				mQuerylistview.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (houseList.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer's position equals the last visible one,
					// i.e. the footer is on screen; any exception counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load; switching to 2 first keeps further scroll events
				// from starting a second load until the handler resets the tag.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview
							.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);

					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);

			}
		});
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});
		// Created on the UI thread during onActivityCreated, so handleMessage runs there and may
		// touch views and houseList.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what is the number of houses received, or -1 when the load failed.
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<House> list = (List<House>) msg.obj;
					List<House> houseList_add = new ArrayList<House>();
					switch (msg.arg1) {
					// Initial load and refresh (1 and 2) both replace the whole list with page 1.
					case 1:
						if (houseList != null)
							houseList.clear();
						else
							houseList = new ArrayList<House>();
						houseList.addAll(list);
						break;
					case 2:
						if (houseList != null)
							houseList.clear();
						else
							houseList = new ArrayList<House>();
						houseList.addAll(list);
						break;
					case 3:
						// Load-more keeps only houses whose id is not already listed. Example:
						// existing ids A,B and an incoming page B,C gives A,B,C.
						if (houseList.size() > 0) {
							for (House house1 : list) {
								boolean isExist = false;
								for (House house2 : houseList) {
									if (TextUtils.equals(house1.getId(), house2.getId())) {
										isExist = true;
										break;
									}
								}
								if (!isExist) {
									houseList.add(house1);
									houseList_add.add(house1);
								}
							}
						} else {
							houseList.addAll(list);
						}
						break;
					}

					mCurrentRecord = houseList.size() + 1;
					// Pages hold 10 items, so fewer than 10 means the last page. Example: 7 rows
					// give state 3 and the load_full text; exactly 10 give state 1. The empty list
					// posted when no pages remain has what 1 and also lands here.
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
					// Resets to state 1 so scrolling to the footer again retries the load.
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

				// 没有数据的时候
				if (houseList.size() == 0) {
					mQuerylistview
							.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);

				// Only a pull refresh closes the refresh header with the update time and returns
				// to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * FUNC:加载数据逻辑
	 *
	 * @param tag 条件查询
	 * @param pageIndex 页码
	 * @param handler handler通知
	 * @param action 列表动作（1 初始化，2 刷新，3 滚动加载）
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();// 为后台线程准备 Looper
				// Serializes workers, so two loads cannot update mCurrentPageno, mtotalPageCount,
				// mTotalCount or mMessage at the same time.
				synchronized (HouseListViewFrag.this) {
				Message msg = new Message();
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;// 起始位置
					mCurrentPageno = 1;// 起始页数
					try {
						// getQuery returns null on failure; calling size() on it then throws, and
						// the catch below turns that into what -1 with the stored mMessage.
						List<House> houseList = getQuery(mCurrentPageno);
						msg.what = houseList.size();
						msg.obj = houseList;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// The next page is requested without changing mCurrentPageno; getQuery
						// then sets it to the page number the server reports.
						if (mCurrentPageno < mtotalPageCount) {
							List<House> houseList = getQuery(mCurrentPageno + 1);
							msg.what = houseList.size();
							msg.obj = houseList;
						} else {
							// No further page: an empty list with what 1 makes the handler show
							// the load_full text, or state 4 if the list is empty.
							msg.what = 1;
							msg.obj = new ArrayList<House>();// 全部请求结束(我们传回空集合，以显示，全部加载)
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 tells the handler whether to replace the list or append to it.
				msg.arg1 = action;// 我们list的动作通知
				handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * FUNC:按条件分页查询房屋列表
	 * 
	 * @param pageno 页码
	 * @return 房屋列表，失败时为 null
	 */
	protected List<House> getQuery(int pageno) {
		List<House> rtnList = new ArrayList<House>();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("baseBuilding.id", condition_building_id);
			map.put("floor", String.valueOf(condition_floor));
			map.put("unitCode", condition_unit_code);
			map.put("houseUse", condition_house_use);
			map.put("houseManageLevel", condition_house_manage_level);

			// Page size 10 matches the handler's comparison with 10.
			vo = HouseBLL.getHouseListByQueryParam(GSONUtils.objToJson(map),pageno, 10, mTotalCount);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The page number comes from the server, so the next load-more asks for this value
				// plus one.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				GsonBuilder gsonb = new GsonBuilder();
				// Date fields in the returned JSON are parsed with this pattern.
				gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson gson = gsonb.create();
				rtnList = gson.fromJson(vo.getData(),new TypeToken<List<House>>() {}.getType());
				// An empty page still counts as success and returns an empty list; mMessage is
				// only shown if a later load fails.
				if (rtnList.size() == 0){
					mMessage = "查询不到数据";
					rtnList = new ArrayList<House>();
				}
			} else {
				// A non-success response returns null, which the worker reports as failure, and
				// stores the description for the toast.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			// The AppException is kept whole so the handler can call makeToast on it; other
			// exceptions reach the worker's catch with mMessage unchanged.
			mMessage = e;
			return null;
		}
		return rtnList;
	}

	/**
	 * FUNC:回调刷新列表数据
	 * 
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads page 1 as a refresh (action 2), so the pull header closes and the list returns
		// to the top.
		if(resultCode == RESULT_OK){
			loadLvQueryData(curTag, 1, mlvQueryHandler,2);
		}
	}
}
