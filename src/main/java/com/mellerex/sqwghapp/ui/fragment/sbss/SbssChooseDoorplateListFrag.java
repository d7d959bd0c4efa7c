/*
 * Shows a pageable list of doorplates (house addresses) for the user to pick one from. The list is
 * filled on a background thread: from an HTTP query ten rows per page when online, or from the
 * local doorplate table when the stored login type is offline. Results go back through
 * mlvQueryHandler on the UI thread, which merges them into messageList and uses the list view's
 * tag as a load state. The confirm button returns the checked row's id, coordinates, address,
 * address code and grid code to the host activity. setCondition and getCondition let the host read
 * and change the road, doorplate and grid filters, and setting them triggers a full reload.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssChooseDoorplateAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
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

import org.json.JSONObject;

/**
 * 选择门牌，10条/页
 * 联网情况下调用http接口，断网情况下查本地维护门牌表
 */
public class SbssChooseDoorplateListFrag extends Fragment implements View.OnClickListener {

	/**
	 * Bundle keys read back in onCreate; newInstance is the intended way to set them.
	 */
	public static final String					ARG_EVENT_ID		= "eventId";
	public static final String					ARG_GRID_CODE		= "gridCode";

	private String								mEventId;
	private String								mGridCode;

	private Context								mContext			= null;

	private PullToRefreshListView				mQueryListView;
	private List<SbssDoorplateVo>				messageList			= new ArrayList<SbssDoorplateVo>();
	private BaseAdapter							mBaseAdapter		= null;
	private Handler								mlvQueryHandler;
	private View								mlvQueryFooter;
	private TextView							mlvQueryFootMore;
	private ProgressBar							mlvQueryFootProgress;
	private String								curTag				= null;

	private String								conditionRoadName;										// 道路名称查询条件
	private String								conditionDoorplate;										// 门牌名称查询条件
	/**
	 * Grid filter set through setCondition; when it is empty, getQueryByLocal stores the
	 * organisation grid code in it and keeps that value for later loads.
	 */
	private String								conditionGridCode;
	private JSONObject							mScreenData;
	/**
	 * One-based page index. A reload resets it to 1, and getQuery overwrites it with the page
	 * number the server reports, so a load-more requests the page after it.
	 */
	private int									mCurrentPageno		= 1;
	private Object								mMessage			= null;								// 网络访问返回的结果/保存异常信息
	private HttpPageVo							pageVo;													// 返回的页面vo

	/**
	 * Packs the event id and grid code into the arguments, so they are restored with the fragment
	 * and read in onCreate.
	 */
	public static SbssChooseDoorplateListFrag newInstance(String eventId, String gridCode) {
		SbssChooseDoorplateListFrag fragment = new SbssChooseDoorplateListFrag();
		Bundle args = new Bundle();
		args.putString(SbssChooseDoorplateListFrag.ARG_EVENT_ID, eventId);
		args.putString(SbssChooseDoorplateListFrag.ARG_GRID_CODE, gridCode);
		fragment.setArguments(args);
		return fragment;
	}

	public SbssChooseDoorplateListFrag() {
		// Required empty public constructor
	}

	private SharedPreferences					mPreferences;
	private String								mLoginType;
	private String								beSpeGrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mGridCode = getArguments().getString(ARG_GRID_CODE);
		}
		// 初始化一些变量
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLoginType = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		// A value of "1" makes getQuery use the special-grid query method and grid code.
		beSpeGrid = ((AppContext) mContext.getApplicationContext()).getBeSpeGrid();
	}

	private Button	mSureBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_centenarian_server_listview, container, false);
		mQueryListView = (PullToRefreshListView) rootView.findViewById(android.R.id.list);
		mlvQueryFooter = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQueryFootMore = (TextView) mlvQueryFooter.findViewById(R.id.listview_foot_more);
		mlvQueryFootProgress = (ProgressBar) mlvQueryFooter.findViewById(R.id.listview_foot_progress);
		// The footer is added before any adapter is set, so it shows the load-more, loading, full,
		// error and empty texts below the rows.
		mQueryListView.addFooterView(mlvQueryFooter);

		mSureBtn = (Button) rootView.findViewById(R.id.centenarian_server_info_btn);
		mSureBtn.setText("确认");
		mSureBtn.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load once the activity exists, because loadpullList uses mContext and
		// the views built in onCreateView.
		loadpullList();
	}

	/**
	 * 联网情况下调用http接口，断网情况下查本地维护门牌表
	 * 列表tag：1 可加载更多，2 加载中，3 已全部加载，4 无数据
	 * action：1 重新载入，2 下拉刷新，3 加载更多
	 */
	private void loadpullList() {
		mBaseAdapter = new SbssChooseDoorplateAdapter(mContext, R.layout.com_list_choose_house_info, messageList);
		// 绑定数据
		mQueryListView.setAdapter(mBaseAdapter);
		// 设置监听器
		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer are not data rows; data rows are offset by one, so row
				// i of messageList sits at position i + 1.
				if (position == 0 || view == mlvQueryFooter) { return; }
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_scan_house);
				// Single selection: the tapped box flips, every item is cleared, then only the
				// tapped item takes the box's new state. Tapping a checked row therefore leaves
				// nothing selected.
				cb.setChecked(!cb.isChecked());
				for (int i = 0; i < messageList.size(); i++) {
					messageList.get(i).setChecked(false);
				}
				messageList.get(position - 1).setChecked(cb.isChecked());
				mBaseAdapter.notifyDataSetChanged();
			}
		});
		mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQueryListView.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (messageList.size() == 0) { return; }
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// getPositionForView throws when the footer is not attached, which the catch
					// treats as not at the end.
					if (view.getPositionForView(mlvQueryFooter) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQueryListView.getTag());
				// A page is fetched only in state 1. Setting state 2 first stops further scroll
				// events from starting a second load-more while this one runs.
				if (scrollEnd && lvDataState == 1) {
					mQueryListView.setTag(2);
					mlvQueryFootMore.setText(R.string.load_ing);
					mlvQueryFootProgress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQueryListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
		// The Handler is created on the UI thread, so handleMessage runs there. It receives what =
		// row count or -1 on error, arg1 = action, and obj = the rows or the error.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List<SbssDoorplateVo> list = (List<SbssDoorplateVo>) msg.obj;
					List<SbssDoorplateVo> newData = new ArrayList<>();

					// Actions 1 and 2 replace the list. Action 3 appends, skipping rows whose id
					// already appears in messageList.
					switch (msg.arg1) {
						case 1:
						case 2:
							if (messageList != null) {
								messageList.clear();
							} else {
								messageList = new ArrayList<>();
							}
							messageList.addAll(list);
							break;
						case 3:
							// Duplicate check by id is a linear scan per new row. For example,
							// with 20 loaded rows and 10 returned, it does up to 200 comparisons.
							if (messageList.size() > 0) {
								for (SbssDoorplateVo vo : list) {
									boolean b = false;
									for (SbssDoorplateVo temp : messageList) {
										if (vo.getId().equals(temp.getId())) {
											b = true;
											break;
										}
									}
									if (!b) {
										messageList.add(vo);
										newData.add(vo);
									}
								}
							} else {
								messageList.addAll(list);
							}
							break;
					}
					// 如果返回数据没满一页,标志已经全部加载完毕
					if (msg.what < 10) {
						// Fewer than ten rows means the last page was reached; for example, 7 rows
						// gives state 3 and the "full" text. Exactly ten rows gives state 1, so
						// scrolling to the footer loads again.
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQueryFootMore.setText(R.string.load_full);
					}
					// 如果返回数据正好有一页,标志可以在加载一次
					else if (msg.what == 10) {
						mQueryListView.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQueryFootMore.setText(R.string.load_more);
					}
					// 其他情况说明是离线模式，这也标识全部加载完毕
					else if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLoginType)) {
						// More than ten rows can only come from the unpaged local query, so
						// offline mode also marks the list as fully loaded.
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQueryFootMore.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQueryListView.setTag(1);
					// State 1 lets the user retry by scrolling to the footer again.
					mlvQueryFootMore.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// 无数据状态--底部显示无数据提示
				if (messageList.size() == 0) {
					// Checked after every message, errors included, so an empty list always ends
					// in state 4 with the empty text.
					mQueryListView.setTag(4);
					mlvQueryFootMore.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}
				mlvQueryFootProgress.setVisibility(View.GONE);
				// 目的是更新当前pulltolistview 当前显示刷新数据最后更新
				if (msg.arg1 == 2) {
					// Only a pull-to-refresh (action 2) closes the refresh header, stamps the
					// update time and scrolls back to the top.
					mQueryListView.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQueryListView.setSelection(0);
				}
			}
		};
		// Initial load: action 1, page 1.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		// Does the query off the UI thread and posts the outcome to handler. Looper.prepare gives
		// this worker thread a Looper of its own.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment makes concurrent loads run one after another, because
				// they share mCurrentPageno and mMessage.
				synchronized (SbssChooseDoorplateListFrag.this) {
				if (action == 2 || action == 1) {
					// Reload and pull-to-refresh always restart from the first page.
					mCurrentPageno = 1;
					try {
						List<SbssDoorplateVo> newList;
						if (!StringUtils.isEmpty(mLoginType) && mLoginType.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							newList = getQueryByLocal(mCurrentPageno);
						} else {
							newList = getQuery(mCurrentPageno);
						}
						// A null list from getQuery makes size() throw. The catch then sends what
						// = -1 with the text or exception that getQuery stored in mMessage.
						msg.what = newList.size();
						msg.obj = newList;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						List<SbssDoorplateVo> newList = new ArrayList<>();
						if (!StringUtils.isEmpty(mLoginType) && mLoginType.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
							// 离线方式
							newList = getQueryByLocal(mCurrentPageno);
						} else {
							// Online load-more asks for the page after the current one; offline
							// reads the same unpaged local set again.
							newList = getQuery(mCurrentPageno + 1);
						}
						msg.what = newList.size();
						msg.obj = newList;
						// An empty page is sent as one row's worth of count with an empty list, so
						// the handler takes the "fewer than ten" branch and marks the list as
						// fully loaded.
						if (newList == null || newList.size() == 0) {
							msg.what = 1;
							msg.obj = new ArrayList<SbssDoorplateVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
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
	 * 离线模式查本地数据（不分页）
	 */
	private List<SbssDoorplateVo> getQueryByLocal(int pageIndex) {
		// Builds column filters for the local DAO: grid code always, road name and address only
		// when set. pageIndex is not used; all matching rows come back at once.
		Map<String, String> params = new HashMap<>();
		if (StringUtils.isEmpty(conditionGridCode)) {
			// Falls back to the organisation grid code and stores it in conditionGridCode.
			conditionGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
		}
		params.put("sd.grid_code", conditionGridCode);// 网格code
		if (!StringUtils.isEmpty(conditionRoadName)) {
			params.put("sd.stree_name", conditionRoadName);// 名称
		}
		if (!StringUtils.isEmpty(conditionDoorplate)) {
			params.put("sd.address", conditionDoorplate);// 地址
		}
		List<SbssDoorplateVo> rList = new ArrayList<SbssDoorplateVo>();
		rList = SbssDoorplateDao.getInstance().queryDoorplateBySql(params);
		if (rList.size() == 0) {
			mMessage = "查询不到数据";
			rList = new ArrayList<SbssDoorplateVo>();
		}

		return rList;
	}

	/**
	 * 对应服务器查询数据
	 */
	protected List<SbssDoorplateVo> getQuery(int pageIndex) {
		// Grid code is taken in this order: the filter, then the argument passed in, then the
		// organisation grid code. It returns the parsed rows, an empty list with mMessage set when
		// there is no data, or null with mMessage set to the response text or the AppException.
		try {
			List<SbssDoorplateVo> newList = new ArrayList<SbssDoorplateVo>();
			// 参数化获取
			Map<String, Object> params = new HashMap<String, Object>();
			if (StringUtils.isEmpty(conditionGridCode)) {
				if (StringUtils.isEmpty(mGridCode)) {
					params.put("sysGridCode", ((AppContext) mContext.getApplicationContext()).getOrgGridCode());// 网格code
				} else {
					params.put("sysGridCode", mGridCode);// 网格code
				}
			} else {
				params.put("sysGridCode", conditionGridCode);// 网格code
			}
			String method = "qryRelatedDoorplate";
			// The special method is used for a special grid (beSpeGrid "1") or for a filter grid
			// code with more than three dash-separated segments. In the second case the filter
			// code replaces the special grid code.
			if ("1".equals(beSpeGrid) || !StringUtils.isEmpty(conditionGridCode) && (conditionGridCode.split("-").length > 3)) {// 特殊网格或查询下级网格
				params.put("sysGridCode", ((AppContext) mContext.getApplicationContext()).getSpeGridCode());// 查询下一级网格
				if (!StringUtils.isEmpty(conditionGridCode) && (conditionGridCode.split("-").length > 3)) {
					params.put("sysGridCode", conditionGridCode);
				}
				method = "qryRelatedDoorplateSpec";
			}

			params.put("address", conditionDoorplate);
			String paramStr = GSONUtils.objToJson(params);
			// 加载数据
			pageVo = EvaluateBll.getComDbListByQueryParamWithNoTotal(paramStr, method, pageIndex, 10);
			// 处理数据
			if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Keeps the server's page number so the next load-more requests the page after it.
				mCurrentPageno = pageVo.getCurrentPageNo();
				String currentData = pageVo.getData();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type listType = new TypeToken<List<SbssDoorplateVo>>() {
				}.getType();
				// The date format lets Gson read timestamp fields in the page data into
				// SbssDoorplateVo.
				newList = gson.fromJson(currentData, listType);
				if (newList == null || newList.size() == 0) {
					mMessage = "查询不到数据";
					newList = new ArrayList<SbssDoorplateVo>();
				}
			} else {
				// 获取数据失败
				mMessage = pageVo.getResponseDesc();
				// Null signals failure to loadLvQueryData, which turns it into an error message.
				newList = null;
			}
			return newList;
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload; the request code is not checked.
		if (resultCode == Activity.RESULT_OK) {
			// 刷新数据
			onReflash();
		}
	}

	/* 初始化刷新 */
	public void onReflash() {
		// Clears the rows and shows the loading footer before the reload, so the old rows are not
		// shown while the thread runs.
		messageList.clear();
		mQueryListView.setTag(1);
		mlvQueryFootMore.setText(R.string.load_ing);
		mlvQueryFootProgress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		// 加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);// 重新载入
	}

	private String	doorplateId;	// 门牌id
	private String	gzX;			// 该户经度
	private String	gzY;			// 该户纬度
	private String	mAddress;		// 房屋地址
	private String	mAddressCode;	// 房屋地址编码

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.centenarian_server_info_btn:// 选择完成--返回数据
				// Stays null unless a checked row is found; the first checked row is used, and the
				// loop then breaks.
				SbssDoorplateVo vo = null;
				for (int i = 0; i < messageList.size(); i++) {
					SbssDoorplateVo item = messageList.get(i);
					if (item.isChecked()) {
						vo = item;
						doorplateId = vo.getDoorplate_id_form();
						gzX = vo.getGz_x_form();
						gzY = vo.getGz_y_form();
						// Each value prefers the form field and falls back to the base field when
						// it is empty. The latitude follows the longitude, so both come from the
						// same source.
						if (StringUtils.isEmpty(gzX)) {
							gzX = vo.getGz_x_base();
							gzY = vo.getGz_y_base();
						}
						mAddressCode = vo.getAddress_code_form();
						if (StringUtils.isEmpty(mAddressCode)) {
							mAddressCode = vo.getAddress_code_base();
						}
						mAddress = vo.getAddress_form();
						if (StringUtils.isEmpty(mAddress)) {
							mAddress = vo.getAddress_base();
						}
						String gridCode = vo.getGrid_code_form();
						if (StringUtils.isEmpty(gridCode)) {
							gridCode = vo.getGrid_code_base();
						}
						// In offline mode the local-table fields replace every value chosen above;
						// the coordinates are converted to strings by concatenation.
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLoginType)) {
							doorplateId = vo.getId();
							gzY = vo.getGz_y() + "";
							gzX = vo.getGz_x() + "";
							mAddress = vo.getAddress();
							gridCode = vo.getGridCode();
							mAddressCode = vo.getAddress_code();
						}
						Intent intent = new Intent();
						intent.putExtra("doorplate_id", doorplateId);
						intent.putExtra("gz_x", gzX);
						intent.putExtra("gz_y", gzY);
						intent.putExtra("address", mAddress);
						intent.putExtra("address_code", mAddressCode);
						intent.putExtra("gridCode", gridCode);
						intent.putExtra("flag", "house");
						// Returns the selection with result code 4 and the "flag" extra set to
						// "house", then closes the host activity.
						getActivity().setResult(4, intent);
						getActivity().finish();
						break;
					}
				}
				if (vo == null) {
					ToastUtils.showToast(mContext, "请选择之后再确定");
				}
				break;
		}
	}

	// 条件查询的字段
	public void setCondition(String conditions) {
		// Expects a JSON object with the keys "name" (road), "code" (doorplate/address) and
		// "gridCode". Missing keys become null filters, which the query builders skip or replace
		// with defaults.
		Map<String, String> conditionMap = (Map<String, String>) GSONUtils.fromJson(conditions, new TypeToken<Map<String, String>>() {
		}.getType());
		conditionRoadName = conditionMap.get("name");
		conditionDoorplate = conditionMap.get("code");
		conditionGridCode = conditionMap.get("gridCode");
		onReflash();// 条件改变刷新界面
	}

	public String getCondition() {
		// 获取和道路名、门牌、网格
		Map<String, String> conditionMap = new HashMap<>();
		conditionMap.put("name", conditionRoadName);
		conditionMap.put("code", conditionDoorplate);
		// An empty grid filter is reported as the organisation grid code, the same default the
		// queries use.
		if (StringUtils.isEmpty(conditionGridCode)) {
			conditionMap.put("gridCode", ((AppContext) mContext.getApplicationContext()).getOrgGridCode());// 网格code
		} else {
			conditionMap.put("gridCode", conditionGridCode);// 网格code
		}
		return GSONUtils.objToJson(conditionMap);
	}
}
