/*
 * Shows a pull-to-refresh, page-by-page list of house building records fetched ten rows at a time
 * with the query "queryCheckHouseBuild_czc". Loads run on a background thread: loadLvQueryData
 * calls getQuery and posts a Message to mlvQueryHandler. In that Message, what is the row count or
 * -1 and arg1 is the action (1 first load, 2 refresh, 3 load more). The handler edits messageList
 * on the UI thread and stores the load state in the list view's tag: 1 more available, 2 loading,
 * 3 all loaded, 4 empty. setCondition takes search filters as JSON and reloads, and getTotal
 * fetches the record count when the header is tapped.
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
import com.mellerex.sqwghapp.adapter.SbssHouseBuildingAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBuildingListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildAddNewActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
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

public class SbssCzcHouseBuildingListFrag extends Fragment implements View.OnClickListener {

    public static final String ARG_EVENT_ID = "eventId";
    public static final String ARG_DATA_TYPE = "type";
	private Context mContext = null;
	private SharedPreferences mPreferences;
	private View mlvQuery_footer = null;
	private TextView mlvQuery_foot_more = null;
	private ProgressBar mlvQuery_foot_progress = null;
	private LinearLayout sbss_add_lin;
	/**
	 * The adapter is built on this same list object, so it must be changed in place and followed
	 * by notifyDataSetChanged.
	 */
	private List<SbssHouseBuildingListVo>  messageList = new ArrayList<SbssHouseBuildingListVo>();//返回值实体类

	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	// 公用变量区
	private TextView mlvQuery_head_totalcount = null;
	private String curTag = null;// 查询条件
	/**
	 * Page number last reported by the server; load more asks for this plus one.
	 */
	private int mCurrentPageno =1;
	/**
	 * Filled by getQuery from the page response, or by getTotal from the count query.
	 */
	private int mTotalCount = 0;
	private Handler mlvQueryHandler;
	private String mLogin_type;
	/**
	 * Last error, either a text or an AppException; the handler shows it as a toast when a load
	 * reports -1.
	 */
	private Object mMessage = null;
	/**
	 * When non-empty, the count header stays hidden and the button opens SbssChooseActivity
	 * instead of the add screen.
	 */
	private String mEventId;
	private String mGridCode;
	private String mType;

	private Button mSearch_btn;
	private String condition_gridCode;
	private String condition_isRemove;
	private String condition_isDoorBuilding = "";
	private String condition_room;
	private String address_x;
	private String address_y;
	private String condition_roadName;
	private String condition_doorplate;
	private HttpPageVo vo;

	public static SbssCzcHouseBuildingListFrag newInstance(String eventId, String type) {
		SbssCzcHouseBuildingListFrag fragment = new SbssCzcHouseBuildingListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getString(ARG_DATA_TYPE);
		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Only the online login type fetches from the server; other types load an empty list.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_sbss_build_listview, container, false);
		mQuerylistview= (PullToRefreshListView) v.findViewById(R.id.sbss_listView);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The footer doubles as the load-more trigger and status text.
		mQuerylistview.addFooterView(mlvQuery_footer);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		// Tapping this header runs getTotal (see loadpullList).
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		if(!StringUtils.isEmpty(mEventId)){
			mlvQuery_head_totalcount.setVisibility(View.GONE);
		}
		mlvQuery_head_totalcount.setText("点击获取总数");
		mSearch_btn = (Button) v.findViewById(R.id.sbss_add);
		mSearch_btn.setOnClickListener(this);
		sbss_add_lin = (LinearLayout) v.findViewById(R.id.sbss_add_lin);
		sbss_add_lin.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new SbssHouseBuildingAdapter(mContext, R.layout.com_list_sbss_house_building, messageList,mEventId);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳过表头和底部
				if (position == 0 || position == 1
						|| view == mlvQuery_footer) {
					return;
				}
				// Two header rows come before the data, so position 2 maps to messageList index 0.
				SbssHouseBuildingListVo svo = messageList.get(position - 2);
				if (svo == null)
					return;
				Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
				intent.putExtra("houseId", svo.getId());
				intent.putExtra("address", svo.getAddress());
				intent.putExtra("doorplate_address_code", svo.getDoorplate_address_code());
				intent.putExtra("is_remove", svo.getIs_remove());
				intent.putExtra("type", mType);
				startActivityForResult(intent, 0);
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view,scrollState);
				if (messageList.size() == 0)
					return;
				boolean loadMore = false;
				try {
					// 滚动到底部时才开始加载数据
					loadMore = view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition();
				} catch (Exception e) { }
				// Tag 1 means more pages are available; setting 2 here blocks repeat triggers
				// while this load runs.
				int state = StringUtils.toInt(mQuerylistview.getTag());
				if (loadMore &&state == 1) {
					mQuerylistview.setTag(2);// 设置正在加载状态
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,3);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
			}

		});
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		// Created without a Looper, so it binds to the calling thread, the UI thread in
		// onActivityCreated; it must exist before any load posts to it.
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<SbssHouseBuildingListVo> list = (List<SbssHouseBuildingListVo>) msg.obj;
					List<SbssHouseBuildingListVo> addList = new ArrayList<SbssHouseBuildingListVo>();
					// Actions 1 and 2 replace the list; action 3 appends only rows whose id is not
					// already shown, which guards against overlapping pages.
					switch (msg.arg1) {
					case 1:
					case 2:
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssHouseBuildingListVo>();
						}
						messageList.addAll(list);
						break;
					case 3:
						if(messageList.size()>0){
							for (SbssHouseBuildingListVo entity : list) {
								boolean exists = false;
								for (SbssHouseBuildingListVo vo : messageList) {
									if (TextUtils.equals(entity.getId(), vo.getId())) {
										exists = true;
									}
								}
								if (!exists) {
									messageList.add(entity);
									addList.add(entity);
								}
							}
						}else{
							messageList.addAll(list);
						}
						break;
					}
					// A count below the page size of 10 means the last page was reached, e.g. 7
					// rows sets tag 3 "load full"; offline always counts as full.
					if (msg.what < 10 || (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// Tag 1 lets the user retry by scrolling to the footer again.
					mlvQuery_foot_more.setText(R.string.load_error);
					// A null mMessage gives a generic toast, an AppException shows its own toast,
					// and anything else shows its text.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if ((msg.obj instanceof AppException)) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Whatever the action's result, an empty list sets tag 4, which also stops load
				// more.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					// Offline logins show the stored count at once, because the tap-to-count
					// listener is only set for online logins.
					if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
						mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
					}
					if(StringUtils.isEmpty(mEventId)){
						mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					}
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull refresh needs its header reset with the update time and the list
				// scrolled to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// The count query is offered only for a non-offline login and no event id.
		if (!StringUtils.isEmpty(mLogin_type)&& !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)&&StringUtils.isEmpty(mEventId)) {
			mlvQuery_head_totalcount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled before the request; getTotal re-enables it only when the request
					// fails.
					mlvQuery_head_totalcount.setEnabled(false);
					if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
						getTotal();
					}
				}
			});
		}
		loadLvQueryData(curTag,1,mlvQueryHandler,1);//数据加载
	}

	/**
	 * @param action
	 *            1 首次加载, 2 进行刷新, 3 加载更多
	 */
	private void loadLvQueryData(final String catalog, final int pageIndex,final Handler handler, final int action) {
		// Each call starts its own thread, and the synchronized block makes the threads run one at
		// a time against the page and message fields.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (SbssCzcHouseBuildingListFrag.this) {
				if (action == 1 || action == 2) {
					// First load and refresh always restart at page 1.
					mCurrentPageno = 1;
					try {
						List<SbssHouseBuildingListVo>  list = new ArrayList<SbssHouseBuildingListVo>();
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
							list = getQuery(mCurrentPageno);
						}
						// If getQuery returns null, size() throws and the catch reports -1 with
						// mMessage.
						msg.what = list.size();// 得到新加载 list的个数
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						List<SbssHouseBuildingListVo> list = new ArrayList<SbssHouseBuildingListVo>();
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
							// The next page is asked for; getQuery then sets mCurrentPageno to the
							// page the server returns.
							list= getQuery(mCurrentPageno + 1);
						}
						msg.what = list.size();// 得到新加载 list的个数
						msg.obj = list;
						// An empty page becomes what=1, which the handler treats as the last page.
						if (null == list || list.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssHouseBuildingListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// Skips posting once the fragment's view is gone, so the handler never touches
				// destroyed views.
				if (getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}

	/**
	 * 查询 用于再次查询
	 */
	protected List<SbssHouseBuildingListVo> getQuery(int pageno) {
		List<SbssHouseBuildingListVo> returnList = new ArrayList<SbssHouseBuildingListVo>();
		try {
			Map<String, String> map  = new HashMap<String, String>();
			// Without a search grid code, the organisation grid code from AppContext is used and
			// kept for later queries.
			if(StringUtils.isEmpty(condition_gridCode)){
				condition_gridCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
			}
			map.put("address", condition_roadName);
			map.put("sysGridCode", condition_gridCode);
			map.put("gridCode", condition_gridCode);
			map.put("is_doorbuild",condition_isDoorBuilding);
			// Only road name, grid code and the door-building flag go to the page query, with 10
			// rows per page.
			vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(map), "queryCheckHouseBuild_czc",pageno,10);
			if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
				// Page number and total come from the server response, not from the requested
				// page.
				mCurrentPageno = vo.getCurrentPageNo();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type set = new TypeToken<List<SbssHouseBuildingListVo>>(){}.getType();
				// Dates in the data are parsed as yyyy-MM-dd HH:mm:ss.
				returnList = gson.fromJson(vo.getData(), set);
				if(returnList.size()==0){
					mMessage = "查询不到数据";
					returnList = new ArrayList<SbssHouseBuildingListVo>();
				}
			}else{
				// A non-success response stores its description for the toast and returns null,
				// which the loader turns into -1.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			mMessage = e;
			returnList = null;
			e.printStackTrace();
		}
		return returnList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen that returns RESULT_OK causes a reload from page 1.
		if (resultCode == Activity.RESULT_OK) {
			onReflash();
		}
	}
	public void onReflash() {
		// Returns if onCreateView has not run yet, since the views below are not set.
		if (mlvQuery_head_totalcount == null) {
			return;
		}
		mlvQuery_head_totalcount.setVisibility(View.GONE);
		// The list is cleared at once so stale rows are not shown while page 1 loads.
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.sbss_add){
			if(!StringUtils.isEmpty(mEventId)){
				Intent i = new Intent(mContext,SbssChooseActivity.class);
				String str_ids = "";
				// Builds a quoted, comma-separated id list, e.g. ids a and b give 'a','b' once the
				// trailing comma is cut.
				for(SbssHouseBuildingListVo buil : messageList){
					str_ids += "'"+buil.getId()+"'";
					str_ids += ",";
				}
				if(str_ids.length()>0){
					str_ids = str_ids.substring(0, str_ids.length()-1);
				}
				i.putExtra("ids",str_ids);
				i.putExtra("buildingId",mEventId);
				i.putExtra("gridCode",mGridCode);
				i.putExtra("address_x",address_x);
				i.putExtra("address_y",address_y);
				// Any type other than "unit_house" is passed on as "house".
				if(mType.equals("unit_house")){
					i.putExtra("type","unit_house");
				}else{
					i.putExtra("type","house");
				}
				startActivityForResult(i, 0);
			}else{
				Intent i = new Intent(mContext,SbssHouseBuildAddNewActivity.class);
				startActivityForResult(i, 0);
			}
		}
	}

	/**
	 * 搜索 查询 用到的
	 */
	public void setCondition(String str) {
		// The keys are name, doorplate, gridCode, room, isRemove and isDoorBuilding; getCondition
		// writes the same keys back, so the two round-trip.
		Map<String,String> map = (Map<String,String>) GSONUtils.fromJson(str,new TypeToken<Map<String, String>>() {}.getType());
		condition_roadName = map.get("name");
		condition_doorplate = map.get("doorplate");
		condition_gridCode = map.get("gridCode");
		condition_room = map.get("room");
		condition_isRemove = map.get("isRemove");
		condition_isDoorBuilding = map.get("isDoorBuilding");
		onReflash();
	}
	/**
	 * Grid code and coordinates are only forwarded to SbssChooseActivity from onClick.
	 */
	public void setMessage(String gridCode,String x,String y){
		mGridCode = gridCode;
		address_x = x;
		address_y = y;
	}
	public String getCondition() {
		Map<String,String> map = new HashMap<String, String>();
		map.put("name", condition_roadName);
		map.put("doorplate", condition_doorplate);
		map.put("gridCode", condition_gridCode);
		map.put("room", condition_room);
		map.put("isRemove", condition_isRemove);
		map.put("isDoorBuilding", condition_isDoorBuilding);
		return GSONUtils.objToJson(map) ;
	}
	private void getTotal() {
		// working runs the request and workSucessed handles vo; vo stays null if an AppException
		// was thrown.
		new ProgressLoading(mContext,true) {
			HttpBasicVo vo;
			@Override
			protected void working() {
				try {
					List<SbssHouseBuildingListVo> returnList = new ArrayList<SbssHouseBuildingListVo>();
					Map<String,String> map = new HashMap<String, String>();
					String orgGridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
					map.put("sysGridCode",orgGridCode+"%");
					map.put("gridCode",orgGridCode+"%");
					map.put("is_gov","0");
					if(StringUtils.isEmpty(condition_gridCode)){
						condition_gridCode = ((AppContext) mContext
								.getApplicationContext()).getOrgGridCode();
					}
					// These puts replace the '%' grid codes set above, so the request carries
					// condition_gridCode as is, while is_gov stays "0".
					map.put("sysGridCode",condition_gridCode);
					map.put("gridCode",condition_gridCode);
					map.put("road_name",condition_roadName);
					map.put("doorplate_number",condition_doorplate);
					map.put("roomNo",condition_room);
					map.put("is_doorbuild",condition_isDoorBuilding);
					// Unlike the page query, this also filters by doorplate and room.
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "queryCheckHouseBuildTotal_czc");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}
			@Override
			protected void workSucessed() {
				// A null vo means the request threw, so the header is re-enabled for a retry.
				if(vo==null){
					mlvQuery_head_totalcount.setEnabled(true);
					ToastUtils.showToast(mContext,"请求失败");
					return;
				}
				if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
					List<Map<String,String>> returnList = (List<Map<String,String>>)GSONUtils.fromJson(vo.getData(),new TypeToken<List<Map<String,String>>>() {}.getType());
					if(returnList==null||returnList.size()==0){
						ToastUtils.showToast(mContext,"数据为空");
						return;
					}
					// The count is read from the first row's "totalRecord"; an empty value shows
					// 0.
					String i = returnList.get(0).get("totalRecord");
					if(StringUtils.isEmpty(i)){
						mTotalCount = Integer.valueOf("0");
					}else {
						mTotalCount = Integer.valueOf(i);
					}
					// After a success the header stays disabled, so the count is fetched only
					// once.
					mlvQuery_head_totalcount.setText("共有："+mTotalCount+"条");
				}else{
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
		}.show();
	}
}
