/*
 * Shows one building's houses in a paged pull-to-refresh list, with a header holding a search box
 * and five management-level tabs with counts, and a footer that shows the load state. Background
 * threads fetch the counts through BuildingBLL and the pages through HouseBLL, and main-thread
 * Handlers apply the results to the views and to mHouseList. The filter fields fuzzyCon and
 * houseManageLevelType are shared state read by every request, and the paging fields are
 * overwritten from each successful reply. The list's tag values 1 to 4 form the load state that
 * the scroll listener and the handler both read and set. onCreateView must build the header and
 * footer before the list, and onActivityCreated must create the adapter and mlvQueryHandler before
 * any tab click or scroll can start a load.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.BuildingHouseInfoAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.entity.foundation.House;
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
 * 楼栋：房屋信息
 */
public class BuildingHouseInfoFrag extends ListFragment implements
		View.OnClickListener {

	private Context mContext;

	private static final String ARG_PARAM_BUILDING_ID = "BuildingId";
	private static final String ARG_PARAM_BUILDING_NAME = "BuildingName";

	/**
	 * Read from the arguments in onCreate; sent with both the count request and every page
	 * request.
	 */
	private String mBuildingId;

	private View mView;
	private PullToRefreshListView mQuerylistview;
	/**
	 * Passed to the adapter in onActivityCreated; the load handler edits this list in place
	 * (clear, addAll, add) and then calls notifyDataSetChanged.
	 */
	private List<House> mHouseList = new ArrayList<House>();
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;// 默认标识
	/**
	 * Holds the page number from the last successful reply; load more asks for this plus one.
	 */
	private int mCurrentPageno = 1;// 当前查询页
	private int mCurrentRecord = 1;// 当前记录号

	/**
	 * Both come from the last successful reply; mTotalCount is sent back with the next page
	 * request and is 0 before the first reply.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;

	private HttpPageVo vo;

	/**
	 * Failure reason left by getQuery, either a String or an AppException, passed as msg.obj when
	 * a load reports -1.
	 */
	private Object mMessage = null;// 加载消息
	private ProgressDialog mProgressDialog;
	/**
	 * True only while a dialog shown by onRefresh is up, so loads started by scrolling or pulling
	 * don't try to dismiss a dialog.
	 */
	private boolean mIsProgressShow = false;

	private View mlvQuery_header;
	private View mRelativelayout_building_houseinfo_search;
	private EditText mBuilding_houseinfo_search_content;
	private ImageView mBuilding_houseinfo_search_img;
	private LinearLayout mHousemanagelevel_total;// 全部
	private LinearLayout mHousemanagelevel_good;// 高
	private LinearLayout mHousemanagelevel_normal;// 中
	private LinearLayout mHousemanagelevel_bad;// 低
	private LinearLayout mHousemanagelevel_other; // 其他
	private TextView mHousemanagelevel_total_tv;// 全部
	private TextView mHousemanagelevel_good_tv;// 高
	private TextView mHousemanagelevel_normal_tv;// 中
	private TextView mHousemanagelevel_bad_tv;// 低
	private TextView mHousemanagelevel_other_tv;// 其他
	private TextView mHousemanagelevel_total_count;// 全部
	private TextView mHousemanagelevel_good_count;//高
	private TextView mHousemanagelevel_normal_count;//中
	private TextView mHousemanagelevel_bad_count;//低
	private TextView mHousemanagelevel_other_count;//其他

	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * Created in loadpullList; each load started from this fragment posts its result to it.
	 */
	@SuppressWarnings("rawtypes")
	private Handler mlvQueryHandler;

	private String fuzzyCon = "";// 模糊搜索
	/**
	 * Set by the tab clicks to one of the LEVEL_ codes, or to empty by the total tab and by a new
	 * search; getQuery sends it as houseManageLevel.
	 */
	private String houseManageLevelType = "";// 房屋管理分类
	/**
	 * The four codes are sent unchanged as the houseManageLevel filter value.
	 */
	private static final String LEVEL_GOOD = "rh";// 高
	private static final String LEVEL_NORMAL = "gh";// 中
	private static final String LEVEL_BAD = "ah";// 低
	private static final String LEVEL_OTHER = "ks";// 其他

	/**
	 * Counts from the server in the order good, normal, bad, other, as setHouseManageLevelInfo
	 * reads them.
	 */
	private List<Integer> mList;

	/**
	 * Only the building id goes into the arguments; the building name key is declared but not
	 * filled here.
	 */
	public static BuildingHouseInfoFrag newInstance(String buildingId) {
		BuildingHouseInfoFrag fragment = new BuildingHouseInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_BUILDING_ID, buildingId);
		fragment.setArguments(args);
		return fragment;
	}

	public BuildingHouseInfoFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mBuildingId = getArguments().getString(ARG_PARAM_BUILDING_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView must run first: initEvent and the addHeaderView and addFooterView calls below
		// use the views it finds.
		initView(inflater);
		initEvent();
		// Started after initView, so the header count TextViews this request fills already exist
		// when its reply arrives.
		getHouseManageLevelInfo();
		mView = inflater.inflate(R.layout.frag_building_house_info, container,
				false);
		mQuerylistview = (PullToRefreshListView) mView
				.findViewById(android.R.id.list);
		// The header and footer are added before onActivityCreated sets the adapter.
		mQuerylistview.addHeaderView(mlvQuery_header);
		mQuerylistview.setHeaderDividersEnabled(false);// 设置没有分割线
		mQuerylistview.addFooterView(mlvQuery_footer);
		mQuerylistview.setFooterDividersEnabled(false);// 设置没有分割线
		return mView;
	}

	/**
	 * Created with the fragment, so its no-argument constructor binds it to that thread's Looper;
	 * it receives the count list from getHouseManageLevelInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a List payload updates the counts; any other obj is ignored.
			if (msg.obj != null && msg.obj instanceof List) {
				mList = (List<Integer>) msg.obj;
				if (mList != null) {
					setHouseManageLevelInfo();
				}
			}

		}
	};

	/**
	 * 初始化Header和Footer
	 * 
	 */
	@SuppressLint("InflateParams")
	private void initView(LayoutInflater inflater) {
		// 列表头
		mlvQuery_header = inflater.inflate(
				R.layout.frag_building_house_info_head, null);
		mBuilding_houseinfo_search_content = (EditText) mlvQuery_header
				.findViewById(R.id.building_houseinfo_search_content);
		mBuilding_houseinfo_search_img = (ImageView) mlvQuery_header
				.findViewById(R.id.building_houseinfo_search_img);
		mHousemanagelevel_total = (LinearLayout) mlvQuery_header
				.findViewById(R.id.housemanagelevel_total);
		mHousemanagelevel_good = (LinearLayout) mlvQuery_header
				.findViewById(R.id.housemanagelevel_good);
		mHousemanagelevel_normal = (LinearLayout) mlvQuery_header
				.findViewById(R.id.housemanagelevel_normal);
		mHousemanagelevel_bad = (LinearLayout) mlvQuery_header
				.findViewById(R.id.housemanagelevel_bad);
		mHousemanagelevel_other = (LinearLayout) mlvQuery_header
				.findViewById(R.id.housemanagelevel_other);
		mHousemanagelevel_total_tv = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_total_tv);
		mHousemanagelevel_good_tv = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_good_tv);
		mHousemanagelevel_normal_tv = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_normal_tv);
		mHousemanagelevel_bad_tv = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_bad_tv);
		mHousemanagelevel_other_tv = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_other_tv);
		mHousemanagelevel_total_count = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_total_count);
		mHousemanagelevel_good_count = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_good_count);
		mHousemanagelevel_normal_count = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_normal_count);
		mHousemanagelevel_bad_count = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_bad_count);
		mHousemanagelevel_other_count = (TextView) mlvQuery_header
				.findViewById(R.id.housemanagelevel_other_count);

		// 列表尾部
		mlvQuery_footer = inflater
				.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
	}

	/**
	 * All six clickable views share onClick, which tells them apart by view id.
	 */
	private void initEvent() {
		mHousemanagelevel_total.setOnClickListener(this);
		mHousemanagelevel_good.setOnClickListener(this);
		mHousemanagelevel_normal.setOnClickListener(this);
		mHousemanagelevel_bad.setOnClickListener(this);
		mHousemanagelevel_other.setOnClickListener(this);
		mBuilding_houseinfo_search_img.setOnClickListener(this);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter gets mHouseList while it is still empty; rows appear only after the first
		// load reaches mlvQueryHandler.
		mBaseAdapter = new BuildingHouseInfoAdapter(mContext,
				R.layout.com_list_building_houseinfo, mHouseList);
		mQuerylistview.setAdapter(mBaseAdapter);
		// Sets the listeners, creates mlvQueryHandler and starts the first load (action 1).
		loadpullList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// A new search stores the text, clears the level filter and refetches the counts with the
		// new text before reloading the list.
		case R.id.building_houseinfo_search_img:
			fuzzyCon = mBuilding_houseinfo_search_content.getText().toString();
			houseManageLevelType = "";
			getHouseManageLevelInfo();
			// The last argument is the tab index for setOnClickView: 0 total, 1 good, 2 normal, 3
			// bad, 4 other.
			onRefresh(houseManageLevelType, fuzzyCon, 0);
			break;
		case R.id.housemanagelevel_total:
			houseManageLevelType = "";
			onRefresh(houseManageLevelType, fuzzyCon, 0);
			break;
		case R.id.housemanagelevel_good:
			houseManageLevelType = LEVEL_GOOD;
			onRefresh(houseManageLevelType, fuzzyCon, 1);
			break;
		case R.id.housemanagelevel_normal:
			houseManageLevelType = LEVEL_NORMAL;
			onRefresh(houseManageLevelType, fuzzyCon, 2);
			break;
		case R.id.housemanagelevel_bad:
			houseManageLevelType = LEVEL_BAD;
			onRefresh(houseManageLevelType, fuzzyCon, 3);
			break;
		case R.id.housemanagelevel_other:
			houseManageLevelType = LEVEL_OTHER;
			onRefresh(houseManageLevelType, fuzzyCon, 4);
			break;
		default:
			break;
		}

	}

	public void onRefresh(String houseManageLevelType, String fuzzyCon,
			int onClickView) {
		// The dialog cannot be cancelled, so it stays until mlvQueryHandler dismisses it when this
		// load's result arrives.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		// Stored in fields because getQuery reads the filters from the fields on the worker
		// thread.
		this.houseManageLevelType = houseManageLevelType;
		this.fuzzyCon = fuzzyCon;

		// Every tab is set to the plain style first, so only the chosen tab stays highlighted.
		resetAllTabs();
		setOnClickView(onClickView);

		// Action 2 restarts at page 1 and replaces the whole list, then scrolls back to the top.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}

	/**
	 * 初始化状态
	 * */
	private void resetAllTabs() {
		// Sets all five tabs to the unpressed background and gray text for both the label and the
		// count.
		mHousemanagelevel_total.setBackgroundResource(R.drawable.frag_building_tab);
		mHousemanagelevel_total_tv.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_total_count.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_good.setBackgroundResource(R.drawable.frag_building_tab);	
		mHousemanagelevel_good_tv.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_good_count.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_normal.setBackgroundResource(R.drawable.frag_building_tab);	
		mHousemanagelevel_normal_tv.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_normal_count.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_bad.setBackgroundResource(R.drawable.frag_building_tab);	
		mHousemanagelevel_bad_tv.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_bad_count.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_other.setBackgroundResource(R.drawable.frag_building_tab);	
		mHousemanagelevel_other_tv.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
		mHousemanagelevel_other_count.setTextColor(getResources().getColor(R.color.textcolor_gray_99));	
	}

	/**
	 * 设置点击之后的状态
	 * */
	private void setOnClickView(int onClickId) {
		// The case numbers match the indices that onClick passes; any other value leaves every tab
		// unhighlighted.
		switch (onClickId) {
		case 0:
			mHousemanagelevel_total.setBackgroundResource(R.drawable.frag_building_tab_press);	
			mHousemanagelevel_total_tv.setTextColor(getResources().getColor(R.color.white));	
			mHousemanagelevel_total_count.setTextColor(getResources().getColor(R.color.white));	
			break;
		case 1:
			mHousemanagelevel_good.setBackgroundResource(R.drawable.frag_building_tab_press);	
			mHousemanagelevel_good_tv.setTextColor(getResources().getColor(R.color.white));	
			mHousemanagelevel_good_count.setTextColor(getResources().getColor(R.color.white));	
			break;
		case 2:
			mHousemanagelevel_normal.setBackgroundResource(R.drawable.frag_building_tab_press);	
			mHousemanagelevel_normal_tv.setTextColor(getResources().getColor(R.color.white));	
			mHousemanagelevel_normal_count.setTextColor(getResources().getColor(R.color.white));	
			break;
		case 3:
			mHousemanagelevel_bad.setBackgroundResource(R.drawable.frag_building_tab_press);	
			mHousemanagelevel_bad_tv.setTextColor(getResources().getColor(R.color.white));	
			mHousemanagelevel_bad_count.setTextColor(getResources().getColor(R.color.white));	
			break;
		case 4:
			mHousemanagelevel_other.setBackgroundResource(R.drawable.frag_building_tab_press);	
			mHousemanagelevel_other_tv.setTextColor(getResources().getColor(R.color.white));	
			mHousemanagelevel_other_count.setTextColor(getResources().getColor(R.color.white));				
			break;

		default:
			break;
		}
	}

	/**
	 * 获取各房屋管理分类的数量
	 * 
	 */
	private void getHouseManageLevelInfo() {
		// The request runs off the main thread; its result reaches the views only through handler.
		new Thread() {
			@Override
			public void run() {
				// 耗时操作，放于子线程中
				try {
					Message msg = Message.obtain();
					List<Integer> houseManageLevelListInfo = new ArrayList<Integer>();
					HttpBasicVo resouseManageLevelInfo = BuildingBLL
							.getHouseManageLevel(mBuildingId, fuzzyCon);
					// On any other response code no message is sent, so the tab counts keep their
					// previous text; an AppException is only printed.
					if (resouseManageLevelInfo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gs = new Gson();
						houseManageLevelListInfo = gs
								.fromJson(resouseManageLevelInfo.getData(),
										new TypeToken<List<Integer>>() {
										}.getType());
						msg.obj = houseManageLevelListInfo;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	private void setHouseManageLevelInfo() {
		// Needs at least four entries. For example [5, 3, 2, 1] shows 5, 3, 2 and 1 on the four
		// level tabs and 11 on the total tab.
		int totalCount = Integer.parseInt(mList.get(0).toString())
				+ Integer.parseInt(mList.get(1).toString())
				+ Integer.parseInt(mList.get(2).toString())
				+ Integer.parseInt(mList.get(3).toString());
		mHousemanagelevel_total_count.setText(String.valueOf(totalCount));
		mHousemanagelevel_good_count.setText(String.valueOf(mList.get(0)));
		mHousemanagelevel_normal_count
				.setText(String.valueOf(mList.get(1)));
		mHousemanagelevel_bad_count.setText(String.valueOf(mList.get(2)));
		mHousemanagelevel_other_count.setText(String.valueOf(mList.get(3)));

	}

	/**
	 * 加载更新数据列表
	 * 
	 */
	private void loadpullList() {
		// Each scroll event goes first to PullToRefreshListView so its own pull handling keeps
		// working.
		mQuerylistview
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						mQuerylistview.onScrollStateChanged(view, scrollState);
						// With no rows there is nothing more to page in.
						if (mHouseList.size() == 0) {
							return;
						}
						boolean scrollEnd = false;
						try {
							// The end is reached when the footer is the last visible item; any
							// exception while locating it counts as not at the end.
							if (view.getPositionForView(mlvQuery_footer) == view
									.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
							scrollEnd = false;
						}

						// Tag states: 1 more pages may exist, 2 a load is running, 3 everything is
						// loaded, 4 the list is empty; only state 1 lets a scroll load more.
						int lvDataState = StringUtils.toInt(mQuerylistview
								.getTag());
						if (scrollEnd && lvDataState == 1) {
							// Setting state 2 before the thread starts stops later scroll events
							// from starting a second load until the handler sets the tag again.
							mQuerylistview.setTag(2);
							mlvQuery_foot_more.setText(R.string.load_ing);
							mlvQuery_foot_progress.setVisibility(View.VISIBLE);
							// 执行加载更多
							loadLvQueryData(curTag, mCurrentPageno,
									mlvQueryHandler, 3);
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
						mQuerylistview.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});

		// 下拉刷新数据
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The pull gesture reloads page 1 with the current filters, the same as a
						// tab click but without the dialog.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// Runs on the main thread. msg.what is the number of rows received, or -1 on failure, and
		// msg.arg1 is the action (1 first load, 2 refresh, 3 load more).
		mlvQueryHandler = new Handler() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void handleMessage(Message msg) {
				// Closes the dialog from onRefresh, if one is showing.
				if (mIsProgressShow ){
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				if (msg.what >= 0) {
					List queryList = (List) msg.obj;
					List houseList = new ArrayList();;
					switch (msg.arg1) {
					// The first load and a refresh both replace the whole list with page 1.
					case 1: // 首次加载
					case 2:// 刷新
						if (mHouseList != null) {
							mHouseList.clear();
						}else {
							mHouseList = new ArrayList<House>();
						}
						mHouseList.addAll(queryList);
						break;
					case 3:// 加载更多
						// Each new row is compared by id against every row already shown, and rows
						// already present are skipped.
						if (mHouseList.size() > 0) {
							for (House hh : (List<House>) queryList) {
								boolean b = false;
								for (House h : mHouseList) {
									if (TextUtils.equals(hh.getId(), h.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									mHouseList.add(hh);
									houseList.add(hh);
								}
							}
						} else {
							mHouseList.addAll(queryList);
						}
						break;
					}
					// Next record number: with 20 rows it becomes 21; the first-page loads reset
					// it to 1 beforehand.
					mCurrentRecord = mHouseList.size() + 1;

					// Pages hold 10 rows, so 10 rows means more may follow (tag 1) and fewer, say
					// 7, means the last page (tag 3). The one-row-count reply that load more sends
					// when no pages remain also ends here as fully loaded.
					if (msg.what < 10) {// 数据加载完了
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more
								.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more
								.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// State 1 after an error lets the next scroll to the footer try load more
					// again.
					mlvQuery_foot_more
							.setText(R.string.load_error);
					// The toast text depends on what getQuery left in mMessage: nothing, an
					// AppException, or a server description string.
					if(msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					}else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Runs after both success and failure, so an empty list always ends in state 4,
				// which blocks scroll loading.
				if (mHouseList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more
							.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only action 2 (tab click or pull) closes the pull-to-refresh header with a
				// timestamp and jumps to the first row.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(
							R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// 加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 获取列表数据
	 * 
	 * @param number
	 * @param pageIndex
	 * @param handler
	 * @param action
	 *            1:首次加载 2:刷新 3:加载更多
	 */
	@SuppressWarnings("rawtypes")
	private void loadLvQueryData(final String number, final int pageIndex,
			final Handler handler, final int action) {

		new Thread() {
			@Override
			public void run() {
				// 耗时操作，放于子线程中
				Looper.prepare();
				// Looper.prepare gives this worker thread a Looper without starting its loop. The
				// lock on the fragment makes overlapping loads run one after another, because each
				// one resets or advances the shared paging fields.
				synchronized (BuildingHouseInfoFrag.this) {
				Message msg = new Message();
				// The first load and a refresh both restart from page 1.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<House> list = getQuery(mCurrentPageno);
						// When getQuery fails it returns null; list.size() then throws, and the
						// catch reports -1 with the reason getQuery stored in mMessage.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// With 3 pages in total and page 2 last returned, page 3 is fetched; once
						// page 3 is reached nothing is requested.
						if (mCurrentPageno < mtotalPageCount) {
							List<House> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {// 数据加载完成
							// A count of 1 with an empty list makes the handler append nothing and
							// mark the list fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList<House>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The action travels in arg1 so the handler knows whether to replace the list or
				// append to it.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 加载查询列表数据
	 * 
	 * @param currentPageNo
	 * @return 房屋列表
	 */
	@SuppressWarnings("rawtypes")
	protected List<House> getQuery(int currentPageNo) {
		
		try {
			List<House> houseList = new ArrayList<House>();
			// All filters go to the server as one JSON object; the search text is sent as the
			// address filter.
			Map map = new HashMap();
			map.put("baseBuilding.id", mBuildingId);
			map.put("houseManageLevel", houseManageLevelType);
			map.put("address", fuzzyCon);
			// The page size of 10 here matches the msg.what == 10 test in mlvQueryHandler.
			vo = HouseBLL.getHouseByBuildingId(GSONUtils.objToJson(map), currentPageNo,
					10, mTotalCount);
			// Only a success reply updates the paging fields below.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The page number is taken from the server's reply, so after a load-more
				// mCurrentPageno follows whatever page the server actually returned.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				if (!StringUtils.isEmpty(vo.getData())) {
					// House dates in the reply are parsed with this pattern.
					Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					houseList = gs.fromJson(vo.getData(),
							new TypeToken<List<House>>() {
							}.getType());
				}
				// An empty page returns an empty list, not null, so the handler gets a row count
				// of 0 and never shows the stored message on that path.
				if (houseList.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<House>();
				}
				return houseList;
			} else {
				// Falls through to the null return below, with the server's description kept as
				// the reason.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		// Null is the failure signal that loadLvQueryData turns into a -1 message.
		return null;

	}


}
