/*
 * Lists buildings with their houses in a pull-to-refresh list that pages ten rows at a time, and
 * filters the rows either by grid code or by distance from the device's current position. The
 * creation arguments pick the grid code, the building name and whether the list is "all" or
 * "near". Loading starts only after the first location fix arrives. Each load runs getQuery on a
 * worker thread, which posts a Message to a main-thread Handler; that Handler merges the rows into
 * the shared list and updates the footer. The list view's tag holds the load state: 1 means more
 * pages can be loaded, 2 means a page is loading, 3 means the list is full and 4 means it is
 * empty.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.ChoiceHouseInfoAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.GpsEntity;
import com.mellerex.sqwghapp.entity.vo.BuildingAndItsHousesVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.PositionUtil;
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

public class ChoiceHouseFrag extends ListFragment implements
		View.OnClickListener, MapUtils.LocationListener {

	private static final String ARG_PARAM_GRID_CODE = "grid_code";
	private static final String ARG_PARAM_CON_GRID_CODE = "con_grid_code";
	private static final String ARG_PARAM_CON_BUILD_NAME = "con_build_name";
	private static final String ARG_PARAM_BUILD_NAME = "build_name";
	private static final String ARG_PARAM_CON_AREA = "con_area";
	/**
	 * Values for the con_area argument; getQuery uses the whole-grid query only when con_area
	 * equals PARAM_ALL, and any other value, null included, takes the location-based query.
	 */
	public static final String PARAM_ALL = "all";
	public static final String PARAM_NEAR = "near";

	private Context mContext;
	private EditText mChoicehouse_search_content;
	private ImageView mChoicehouse_search_img;
	private PullToRefreshListView mQuerylistview;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private View mlvQuery_footer;
	private View mlvQuery_header;
	private Handler mlvQueryHandler;
	/**
	 * Last server response, kept so getQuery can read the paging numbers or the error description
	 * from it.
	 */
	private HttpPageVo vo;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Page paging state written by getQuery from each successful response; load actions 1 and 2
	 * reset it to page 1.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Server totals; mTotalCount is also sent back to the server with the next page request.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Error reported to the Handler when a load fails; it can be a String or an AppException.
	 */
	private Object mMessage = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Tells the Handler whether the progress dialog opened by onRefresh still needs dismissing.
	 */
	private boolean mIsProgressShow = false;
	private List<BuildingAndItsHousesVo> mBuildingAndItsHousesVoList = new ArrayList<BuildingAndItsHousesVo>();

	/**
	 * 上个界面传过来的参数，在网格code不填写的情况下使用
	 */
	private String grid_code;
	/**
	 * 上个界面传过来的参数，作为网格code可以自己输入
	 */
	private String con_grid_code;
	/**
	 * 上个界面传过来的参数,作为建筑名
	 */
	private String con_build_name;
	/**
	 * 上个界面传过来的参数,决定加载全部列表或者附近列表
	 */
	private String con_area;
	/**
	 * 输入查询条件的页面输入的楼宇名称
	 */
	private String buildingName;

	private ChoiceHouseInfoAdapter choiceHouseInfoAdapter;

	public ChoiceHouseInfoAdapter getChoiceHouseInfoAdapter() {
		return choiceHouseInfoAdapter;
	}

	/**
	 * 经度
	 */
	private Double center_x = 0.0d;
	/**
	 * 纬度
	 */
	private Double center_y = 0.0d;

	public ChoiceHouseFrag() {
	}

	public static ChoiceHouseFrag newInstance(String gridCode,
			String conGridCode, String conBuildName, String conArea) {
		ChoiceHouseFrag fragment = new ChoiceHouseFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_GRID_CODE, gridCode);
		args.putString(ARG_PARAM_CON_GRID_CODE, conGridCode);
		args.putString(ARG_PARAM_CON_BUILD_NAME, conBuildName);
		args.putString(ARG_PARAM_CON_AREA, conArea);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the grid code, condition grid code, condition building name and area keys are read
		// here.
		if (getArguments() != null) {
			grid_code = getArguments().getString(ARG_PARAM_GRID_CODE);
			con_grid_code = getArguments().getString(ARG_PARAM_CON_GRID_CODE);
			con_build_name = getArguments().getString(ARG_PARAM_CON_BUILD_NAME);
			con_area = getArguments().getString(ARG_PARAM_CON_AREA);
		}
		// The Activity serves as the Context for the adapter, toasts, dialogs and location
		// requests.
		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_choicehouse_listview, container, false);
		// The footer shows the load state text and a spinner; it is used as the marker for
		// reaching the end of the list.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		// The listeners and mlvQueryHandler are set up here, before onActivityCreated starts
		// location, so the first fix always finds a handler to post to.
		loadpullList();
		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter wraps the same list instance that the Handler clears and appends to, so
		// notifyDataSetChanged is enough to show new rows.
		ChoiceHouseInfoAdapter bia = new ChoiceHouseInfoAdapter(mContext,
				R.layout.com_list_building_house_info,
				mBuildingAndItsHousesVoList);
		choiceHouseInfoAdapter = bia;
		mBaseAdapter = bia;
		mQuerylistview.setAdapter(mBaseAdapter);
		// The list stays empty until onLocationSuccess fires and starts the first load, action 1.
		MapUtils.startLocation(mContext, this, "bd09ll");
	}

	private void loadpullList() {
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The scroll state is forwarded so the pull-to-refresh view keeps tracking its
				// header.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (mBuildingAndItsHousesVoList.size() == 0)
					return;
				boolean scrollEnd = false;
				// getPositionForView can throw if the footer is not attached; in that case the end
				// has not been reached.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// A new page is requested only when the footer is the last visible row and the
				// state is 1. Setting the state to 2 first stops repeated scroll events from
				// starting a second load.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount,

					int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh reloads from page 1 as action 2, which also makes the Handler
				// finish the refresh animation.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final ChoiceHouseInfoAdapter.ViewHolder holder = (ChoiceHouseInfoAdapter.ViewHolder) view.getTag();
				Log.d("pullToList", "performClick!!");

			}
		});

		// The Handler is created in onCreateView on the main thread, so handleMessage runs there
		// and can touch the views. msg.what holds the row count or -1, and msg.arg1 holds the load
		// action.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				if (msg.what >= 0) {
					List<BuildingAndItsHousesVo> lvData = (List<BuildingAndItsHousesVo>) msg.obj;
					List<BuildingAndItsHousesVo> lv = new ArrayList<BuildingAndItsHousesVo>();

					// Actions 1 and 2 replace the rows. Action 3 appends new rows but skips any
					// building whose id is already listed, and it returns them in server order.
					switch (msg.arg1) {
					case 1:
					case 2:
						if (mBuildingAndItsHousesVoList != null) {
							mBuildingAndItsHousesVoList.clear();
						} else {
							mBuildingAndItsHousesVoList = new ArrayList<BuildingAndItsHousesVo>();
						}
						mBuildingAndItsHousesVoList.addAll(lvData);
						break;
					case 3:
						if (mBuildingAndItsHousesVoList.size() > 0) {
							for (BuildingAndItsHousesVo bhv : lvData) {
								boolean exists = false;
								for (BuildingAndItsHousesVo bav : mBuildingAndItsHousesVoList) {
									// 如果已经有这个建筑，那么就不添加进去
									if (bhv.getBuildingId() == bav
											.getBuildingId()) {
										exists = true;
									}
								}
								// 如果没有，就顺序添加进集合
								if (!exists) {
									mBuildingAndItsHousesVoList.add(bhv);
									lv.add(bhv);
								}
							}
						} else {
							mBuildingAndItsHousesVoList.addAll(lvData);
						}
						break;
					}

					// The next record number is one past the rows held; for example, 25 rows gives
					// 26.
					mCurrentRecord = mBuildingAndItsHousesVoList.size() + 1;

					// A page of exactly 10 rows, the page size requested in getQuery, means more
					// may follow, so the state becomes 1. Fewer rows mean the end has been
					// reached, so it becomes 3. For example, a last page of 4 rows gives state 3
					// and the "full" footer text.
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
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// msg.obj is the mMessage left by getQuery, which can be null, an AppException
					// (shown through its own makeToast) or a plain text description.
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

				// An empty list overrides the states above with 4, whatever the message reported,
				// including after an error.
				if (mBuildingAndItsHousesVoList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only action 2 came from a pull or from onRefresh, so only action 2 closes the
				// refresh header with the current time and scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);

				}
			}
		};
	}

	/**
	 * catalog and pageIndex are not read; the page comes from mCurrentPageno and the action.
	 * Action 1 is the first load, 2 is a refresh and 3 is the next page.
	 */
	private void loadLvQueryData(final String catalog,
			final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				// The worker thread gets a Looper because getQuery may show a toast from this
				// thread.
				Looper.prepare(); // 解决 cant create handler inside thread错误
				// Locking on the fragment runs loads one at a time, so the page counters and
				// mMessage that getQuery writes are not mixed between loads.
				synchronized (ChoiceHouseFrag.this) {

				Message msg = new Message();
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<BuildingAndItsHousesVo> list = getQuery(mCurrentPageno);
						// When getQuery returns null on failure, list.size() throws, the catch
						// below runs, and the message reports -1 with mMessage.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// The next page is fetched only while the current page is below the total.
						// For example, page 2 of 3 fetches page 3, while page 3 of 3 posts an
						// empty list with what set to 1, which the Handler turns into state 3.
						if (mCurrentPageno < mtotalPageCount) {
							List<BuildingAndItsHousesVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							// 如果没有数据了，也要根据listview的判断条件将listview的tag设置
							msg.what = 1;
							msg.obj = new ArrayList<BuildingAndItsHousesVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 tells the Handler whether to replace or append the rows.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Returns the parsed rows, or an empty list when the server finds none. It returns null on any
	 * failure, after setting mMessage. It also updates the paging fields from the response.
	 */
	protected List<BuildingAndItsHousesVo> getQuery(int pageIndex) {
		List<BuildingAndItsHousesVo> lv = new ArrayList<BuildingAndItsHousesVo>();
		try {
			Map<String, String> conditions = new HashMap<String, String>();
			String gridCode;
			conditions.put("buildName", con_build_name);
			// The grid code is chosen in order: the condition grid code, then the passed grid
			// code, then the organisation grid code held by AppContext.
			if (!StringUtils.isEmpty(con_grid_code)) {
				conditions.put("gridCode", con_grid_code);
				gridCode = con_grid_code;
			} else if (!StringUtils.isEmpty(grid_code)) {
				conditions.put("gridCode", grid_code);
				gridCode = grid_code;
			} else {
				gridCode = ((AppContext) mContext.getApplicationContext())
						.getOrgGridCode();
				conditions.put("gridCode", gridCode);
			}
			String content = GSONUtils.objToJson(conditions);
			// The "all" list sends the conditions as JSON. The "near" list sends the coordinates,
			// the building name and the grid code as separate values, 10 rows per page.
			if (ChoiceHouseFrag.PARAM_ALL.equals(con_area)) {
				vo = BuildingBLL.getBuildingAndItsHouses(content, pageIndex,
						10, mTotalCount);
			} else {
				// A coordinate still at 0.0 means no fix has arrived, so no request is sent and
				// the failure text is reported instead.
				if (center_x != 0d && center_y != 0d) {
					vo = BuildingBLL.getBuildingAndItsHousesByCenter(pageIndex,
							10, mTotalCount, center_x + "",
							center_y + "", con_build_name, gridCode);
				} else {
					ToastUtils.showToast(mContext, "定位失败，列表不能加载");
					mMessage = "定位失败，列表不能加载";
					return null;
				}
			}

			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Dates in the row data are parsed with the pattern "yyyy-MM-dd HH:mm:ss".
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				lv = gson.fromJson(vo.getData(),
						new TypeToken<List<BuildingAndItsHousesVo>>() {
						}.getType());
				// An empty page is still a success: the caller gets an empty list, and the "no
				// data" text is kept in mMessage.
				if (lv.size() == 0) {
					mMessage = "查询不到数据";
					lv = new ArrayList<BuildingAndItsHousesVo>();
				}
				return lv;

			} else {
				// For a non-success response, the server's description becomes the error shown by
				// the Handler.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 刷新数据类容
	 */
	private void onRefresh(String conditions) {
		// The dialog cannot be cancelled and stays up until the Handler dismisses it on any
		// result.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		buildingName = conditions;
		// Reloads from page 1 as action 2.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData data) {

		if (AppConfig.CurrentCoor.equals("gcj02")) {
			// 百度地图 转 gsp纠偏
			GpsEntity gsp = PositionUtil.bd09_To_Gps84(
					location.getLatitude(), location.getLongitude());
			// When the configured coordinate system is "gcj02", the bd09 position is converted
			// with PositionUtil and its WGS longitude and latitude are used. center_x is always
			// the longitude and center_y the latitude.
			center_x = gsp.getWgLon();
			center_y = gsp.getWgLat();
		} else {
			// Otherwise the position from the location library is used as it is, in the bd09ll
			// system requested in onActivityCreated.
			center_x = location.getLongitude();
			center_y = location.getLatitude();
		}
		// Each successful fix starts a fresh first-page load, action 1, which replaces the current
		// rows.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	@Override
	public void onLocationFailed(BDLocation location, MyLocationData data) {

	}
}
