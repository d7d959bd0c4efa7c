/*
 * Resolves a scanned building QR code into a building and its houses, lets the user pick one
 * house, and returns that house's address and coordinates to the caller. onCreate opens the
 * scanner, and a -3 result starts a chain. getCodeAndQuery extracts a code and getBuildCodeInfo
 * maps it to a building code on a worker thread. The main-thread handler then calls
 * getBuildingEntityByCode, whose result fills the header and starts paged house loading through
 * loadLvQueryData, getQuery and mlvQueryHandler. The shared fields that carry data between these
 * steps are written from both worker threads and the main thread.
 */
package com.mellerex.sqwghapp.ui.activity.scanAndGetAddress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.BuildingHouseInfo4ScanAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.entity.vo.ScanCodeInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalPatrolAddActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.uiwidget.ui.MipcaActivityCapture;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen opened for a result; on confirm it finishes with result code -3 and extras
 * buildingHouseAddr, centerX and centerY.
 */
public class GetAddressInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Result code -2; the shown code never uses it.
	 */
	private static final int RESULT_CANCLE = -2;

	/**
	 * Result code -3, checked as the scanner's success code and also returned to the caller on
	 * confirm.
	 */
	private static final int RESULT_S = -3;

	private Button mEnsure_rental_btn;	//出租屋按钮
	
	private Button mRental_patrol_btn;	//出租屋巡查按钮
	
	/**
	 * Static so other code can read the selected room number through the getter; it is rebound by
	 * each instance and cleared in onDestroy.
	 */
	private static TextView mBuilding_info_house_info;

	/**
	 * Shared by both building loaders; the handler dismisses it on every message, so each load
	 * must create and show it before the worker posts.
	 */
	private ProgressDialog mDialog = null;

	private Handler handler;

	private TextView mAddress_content;

	private Button mEnsure_btn;

	private Button mRescan_btn;

	/** 房屋集合 */
	private List<House> mHouse_list;

	/** 楼栋信息實體 */
	private Building mBuildingEntity;

	/**
	 * Raw scan text from the scanner; dealWithEncrypt later overwrites it with the display text it
	 * builds.
	 */
	private String mResult = "";

	private String mType = "";

	/**
	 * Building code taken from the QR config's param, or from a decrypted "c" value; empty means
	 * the confirm button refuses to proceed.
	 */
	private String mBuildingCode = "";

	/**
	 * Code cut from the scanned text between its last "/" and last "."; sent as the "code" query
	 * parameter.
	 */
	private String mCode = "";

	private String mPhone = "";

	private String mData = "";

	private String mType2 = "";

	private TextView mBuilding_info_address;

	private TextView mBuilding_info_code;

	private TextView mBuilding_info_phone;

	private View mBuilding_info_name;

	private View mBuilding_info_floor;

	private View mBuilding_info_area;

	private View mBuilding_info_usetype;

	private View mBuilding_info_gridname;

	private View mBuilding_info_Control;

	private Context mContext;

	/**
	 * listview集合数据
	 */
	private List<BuildHouseInfoVo> mHouseList;
	/**
	 * listview的footer
	 */
	private View mlvQuery_footer;
	/**
	 * more
	 */
	private TextView mlvQuery_foot_more;
	/**
	 * 加载数据
	 */
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * 记录当前操作的Tag
	 */
	private String curTag;
	/**
	 * 当前页码
	 */
	private int mCurrentPageno;
	/**
	 * 总页码
	 */
	private int mtotalPageCount;
	/**
	 * 当前记录数
	 */
	private int mCurrentRecord;

	private int mCurrentPosition;

	private int mPre_Position;

	/**
	 * Total house count from the last page response, passed back on each later page request.
	 */
	private int mTotalCount = 0;

	private boolean mIsProgressShow;

	private Dialog mProgressDialog;

	private ProgressDialog mProgDialog;

	private ListView mQuerylistview;

	/**
	 * Error payload for the list handler: a String message or an AppException, set by getQuery on
	 * the worker thread.
	 */
	private Object mMessage;

	private Handler mlvQueryHandler;

	private ListView mListView;

	private BaseAdapter mBaseAdapter;

	/**
	 * Response of the rental lookup, read again in onPostExecute to decide whether to react.
	 */
	private HttpPageVo vo_baseinfo;

	private static final String SCAN_SUB_CODE = "http://qr.example/q/";

	private View mBuilding_info;

	private String mBuildingId;

	private String mRoomNumber;

	private String mHouseId;

	private Button mEnsure_recurrent_btn;

	/**
	 * Returns null after this activity is destroyed, or before initView has run.
	 */
	public static TextView getmBuilding_info_house_info() {
		return mBuilding_info_house_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_scan_get_address_info);
		// The scanner opens immediately with request code 2; its result arrives in
		// onActivityResult, which starts all loading.
		Intent intent = new Intent(GetAddressInfoActivity.this, MipcaActivityCapture.class);
		intent.putExtra("type", "main");
		startActivityForResult(intent, 2);
		initView();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so the view is not held after the activity is gone.
		mBuilding_info_house_info = null;
	}

	private void initView() {
		// Receives both building loaders' results: what 1 means success, -1 an AppException, and
		// anything else a failed response.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Runs before the branch, so mDialog must already be showing when any message is
				// posted.
				mDialog.dismiss();
				if (msg.what == 1) {
					// A Building comes from getBuildingEntityByCode and ends the chain by filling
					// the header and loading the houses.
					if (msg.obj instanceof Building) {
						Toast.makeText(GetAddressInfoActivity.this, "获取数据成功", Toast.LENGTH_SHORT).show();
						mBuildingEntity = (Building) msg.obj;
						if (mBuildingEntity != null) {
							setBuildingData();
							mBuildingId = mBuildingEntity.getId();
							loadpullList();
						}
						
					} else if (msg.obj instanceof ScanCodeInfoVo){
						// A ScanCodeInfoVo comes from getBuildCodeInfo, which has already set
						// mBuildingCode, so the second lookup can run.
						getBuildingEntityByCode();
					}
				} else if (msg.what == -1) {
					Toast.makeText(GetAddressInfoActivity.this, "获取数据出现异常", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GetAddressInfoActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
				}
			};
		};
		mEnsure_btn = (Button) findViewById(R.id.scan_address_info_ensure_btn);
		mRescan_btn = (Button) findViewById(R.id.scan_address_info_rescan_btn);

		mBuilding_info = LayoutInflater.from(mContext).inflate(R.layout.activity_scan_get_address_info_header, null);
		mBuilding_info_address = (TextView) mBuilding_info.findViewById(R.id.scan_info_building_addr);
		mBuilding_info_code = (TextView) mBuilding_info.findViewById(R.id.scan_info_building_code);
		mBuilding_info_phone = (TextView) mBuilding_info.findViewById(R.id.scan_info_building_phone);
		mBuilding_info_house_info = (TextView) mBuilding_info.findViewById(R.id.scan_info_building_house_info);
		mQuerylistview = (ListView) findViewById(R.id.scan_address_info_house_list);
		// 初始化foot
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		// The header takes list position 0, so list positions are one ahead of indexes into
		// mHouseList.
		mQuerylistview.addHeaderView(mBuilding_info);
		mQuerylistview.addFooterView(mlvQuery_footer);
	}

	private void initEvent() {
		mEnsure_btn.setOnClickListener(this);
		mRescan_btn.setOnClickListener(this);
	}

	/**
	 * Needs mBuildingEntity non-null and initView done.
	 */
	private void setBuildingData(){
		mBuilding_info_address.setText(mBuildingEntity.getAddress());
		mBuilding_info_code.setText(mBuildingEntity.getBuildingCode());
		mBuilding_info_phone.setText(mBuildingEntity.getOwnerTel());
	}
	
	/**
	 * Shows an empty text both for an empty title and for the literal string "null".
	 */
	private void setTextContent(View v, String title) {
		TextView tv_item_content = (TextView) v.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(title)) {
			if (title.equals("null")) {
				tv_item_content.setText("");
			} else {
				tv_item_content.setText(title);
			}
		} else {
			tv_item_content.setText("");
		}
	}
	
	/**
	 * Returns null when SysParamDao has no "use_type" entry for the code.
	 */
	private String getUseType(String useType) {
		SelectionItem sysParam = SysParamDao.getInstance().getParamByCode("use_type", useType);
		if (sysParam != null) {
			return sysParam.getName();
		} 
		return null;
	}
	/**
	 * 通过楼栋编码获取楼栋详情
	 */
	private void getBuildingEntityByCode() {
		// Uses mBuildingCode as set by getBuildCodeInfo or dealWithEncrypt; the network call runs
		// off the main thread and reports back through handler.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(true);
		mDialog.show();
		new Thread() {
			public void run() {
				try {
					android.os.Message msg = android.os.Message.obtain();
					Building buildingEntity = new Building();
					// Any response code other than SUCCESS posts what 0, which the handler shows
					// as a failure.
					HttpBasicVo httpBasicVo = BuildingBLL.getByCode(mBuildingCode);
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						final Type type = new TypeToken<Building>() {
						}.getType();
						// The response data must be a single Building object in JSON, with dates
						// in the given format.
						buildingEntity = (Building) gson.fromJson(httpBasicVo.getData(), type);
						msg.obj = buildingEntity;
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					android.os.Message msg = android.os.Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					// These getters are called only for their side effects, which here are none
					// beyond reading the values.
					e.getCode();
					e.getType();
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 根据code标识 查询相应的数据
	 */
	private void getBuildCodeInfo() {
		// Looks up the QR config for mCode and copies its building code into mBuildingCode before
		// posting what 1.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(true);
		mDialog.show();
		new Thread() {
			public void run() {
				try {
					android.os.Message msg = android.os.Message.obtain();
					List<ScanCodeInfoVo> objectList = new ArrayList<ScanCodeInfoVo>();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("code", mCode);
					HttpBasicVo httpBasicVo = EvaluateBll.getComDbByQueryParam(
					GSONUtils.objToJson(map), "queryQrConfigByCode");
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						final Type type = new TypeToken<List<ScanCodeInfoVo>>() {
						}.getType();
						objectList = (List<ScanCodeInfoVo>)gson.fromJson(httpBasicVo.getData(), type);
						if (objectList != null && objectList.size() != 0) {
							ScanCodeInfoVo.Param param = null;
							final Type _type = new TypeToken<ScanCodeInfoVo.Param>() {
							}.getType();
							// The first config's param is itself a JSON string, parsed into a
							// ScanCodeInfoVo.Param.
							param = (ScanCodeInfoVo.Param)gson.fromJson(objectList.get(0).getParam(), _type);
							// A missing param or an empty c leaves an empty code, which getByCode
							// is still called with later.
							mBuildingCode = (param != null && !StringUtils.isEmpty(param.getC()))?param.getC():"";
							// Only the first config is used; an empty or null list posts what 0
							// instead.
							msg.obj = objectList.get(0);
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					android.os.Message msg = android.os.Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					e.getCode();
					e.getType();
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * 初始化数据
	 */
	private void loadpullList() {
		// Runs each time a building loads, replacing the list and adapter, so earlier selections
		// and pages are discarded.
		mCurrentPosition = -1;
		mHouseList = new ArrayList<BuildHouseInfoVo>();
		// The adapter is given the same list that the handlers mutate, so notifyDataSetChanged
		// shows those changes.
		mBaseAdapter = new BuildingHouseInfo4ScanAdapter(mContext, R.layout.com_list_building_houseinfo_scan, mHouseList);
		mQuerylistview.setAdapter(mBaseAdapter);
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				// Position 0 is the header, and the header and footer views carry no house
				// ViewHolder.
				if (position == 0 || convertView == mlvQuery_footer || convertView == mBuilding_info)
					return;
				BuildingHouseInfo4ScanAdapter.ViewHolder holder = (BuildingHouseInfo4ScanAdapter.ViewHolder) convertView.getTag();
				if (holder.house == null)
					return;
				CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_scan_house);
				// The checkbox's new state decides the selection; clearing all items first keeps
				// at most one house checked.
				cb.setChecked(!cb.isChecked());


				for (int i = 0; i < mHouseList.size(); i++) {
					mHouseList.get(i).setIsChecked(false);
				}

				// Position minus one skips the header; for example, position 3 selects mHouseList
				// index 2.
				mHouseList.get(position - 1).setIsChecked(cb.isChecked());

				// Unchecking the selected row clears the shown room, leaving no house chosen.
				if(mHouseList.get(position -1).isChecked()) {
					mBuilding_info_house_info.setText(mHouseList.get(position -1).getRoomNumber());
				} else {
					mBuilding_info_house_info.setText("");
				}

				mBaseAdapter.notifyDataSetChanged();
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			/** 滚动中也可以触发的时间(非静止情况下) */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			/** 滚动停止时触发(Touched 的移动就是被认为滚动) */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rows are only requested once a first page has filled the list.
				if (mHouseList.size() == 0) {
					return;
				}
				boolean isBottom = false;
				try {
					// getPositionForView can throw for a detached view, which is treated as not at
					// the bottom.
					if ((view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())) {
						isBottom = true;
					}
				} catch (Exception e) {
					isBottom = false;
				}
				int currentTag = StringUtils.toInt(mQuerylistview.getTag());
				// Tag 1 means more pages exist; tags 2 (loading), 3 (full) and 4 (empty) block
				// another request.
				if (!isBottom || currentTag != 1) {
					return;
				}
				// Setting tag 2 before the request prevents a second scroll from starting a
				// duplicate load.
				mQuerylistview.setTag(2);
				mlvQuery_foot_more.setText(R.string.load_ing);
				mlvQuery_foot_progress.setVisibility(View.VISIBLE);
				loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
			}
		});

		// msg.what carries the number of rows fetched, or -1 on error; msg.arg1 carries the action
		// (1 or 2 reload, 3 append).
		mlvQueryHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				// Zero rows also takes this branch and ends in the empty state below.
				if (msg.what >= 0) {
					List<BuildHouseInfoVo> newdata = (List<BuildHouseInfoVo>) msg.obj;
					List<BuildHouseInfoVo> newdata2 = new ArrayList<BuildHouseInfoVo>(); // 新增记录
					int action = msg.arg1;
					switch (action) {
					case 1:
					case 2: {
						if (mHouseList != null) {
							mHouseList.clear();// 先清除原有数据
						} else {
							mHouseList = new ArrayList<BuildHouseInfoVo>();
						}
						mHouseList.addAll(newdata);
						break;
					}
					// Appended rows whose id already exists in the list are dropped, so
					// overlapping pages add no duplicates.
					case 3: {
						if (mHouseList.size() > 0) {// 分页新加的数据重复过滤
							for (BuildHouseInfoVo info1 : newdata) {// 新加的数据
								boolean exists = false;
								for (BuildHouseInfoVo info2 : mHouseList) {// 原有数据
									if (TextUtils.equals(info1.getId(), info2.getId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									mHouseList.add(info1);
									newdata2.add(info1);
								}
							}
						} else {
							mHouseList.addAll(newdata);
						}
						break;
					}
					}
					// Plus one accounts for the header row.
					mCurrentRecord = mHouseList.size() + 1;
					// Fewer than 10 rows, the page size, means the last page was reached; for
					// example, 7 rows mark the list full.
					if (msg.what < 10) {
						mQuerylistview.setTag(3);// 总共记录数=当前记录数，表明已満载，全部显示。
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// Exactly 10 rows means another page may exist, so scrolling to the footer
						// can load it.
						mQuerylistview.setTag(1);// 总共记录数>当前记录数，表明还有数据可加载
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}
				// 加载出错
				else if (msg.what == -1) {
					// Tag 1 after an error lets the next scroll to the footer retry.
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
				// 无数据
				if (mHouseList.size() == 0) {
					// An empty list overrides the tags set above.
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
			}
		};
		// First page, action 1.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	
	/**
	 * The worker posts one message to the given handler with arg1 set to action; a null from
	 * getQuery makes data.size() throw, which is reported as what -1 with mMessage.
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				Looper.prepare();// 为了能在线程内部创建Handler
				Message msg = new Message();
				// Locks on the activity so page counters are read and advanced by one load at a
				// time.
				synchronized (GetAddressInfoActivity.this) {
				// A reload always restarts from page 1.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<BuildHouseInfoVo> data = getQuery(mCurrentPageno);
						msg.what = data.size();
						msg.obj = data;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				//  如果action为滚动 即有更多信息
				if (action == 3) {
					try {
						// mtotalPageCount comes from the previous getQuery response.
						if (mCurrentPageno < mtotalPageCount) {
							mCurrentPageno = mCurrentPageno + 1;
							List<BuildHouseInfoVo> data = getQuery(mCurrentPageno);
							msg.what = data.size();
							msg.obj = data;
						} else {
							// Past the last page it posts an empty list with what 1, which the
							// handler shows as full.
							msg.what = 1;
							msg.obj = new ArrayList<BuildHouseInfoVo>();
						}
					} catch (Exception e) {
						// Resets the page to the value passed in when the scroll began, so a
						// failed page is asked for again.
						mCurrentPageno = pageIndex;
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
	 * Requests one page of 10 houses for mBuildingId and updates the page and total counters from
	 * the response. It returns the parsed rows, an empty list when none came back, or null on a
	 * failed response or an AppException, with mMessage set to explain.
	 */
	protected List<BuildHouseInfoVo> getQuery(int currentPage) {
		try {
			List<BuildHouseInfoVo> houseLists = new ArrayList<BuildHouseInfoVo>();
			Map<String,String> map=new HashMap<String,String>();
			map.put("baseBuilding.id", mBuildingId); // 楼栋ID
			map.put("houseManageLevel", ""); // 房屋管理级别
			map.put("address", ""); // 根据房委会地址查询
			// mTotalCount from the previous response is passed back with each request.
			HttpPageVo httpBasicVo = HouseBLL.getHouseByBuildingId(GSONUtils.objToJson(map), currentPage, 10, mTotalCount);
			if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = httpBasicVo.getCurrentPageNo();
				mtotalPageCount = httpBasicVo.getTotalPageCount();
				mTotalCount = httpBasicVo.getTotalCount();
				if (!StringUtils.isEmpty(httpBasicVo.getData())) {
					final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					final Type type = new TypeToken<List<BuildHouseInfoVo>>() {}.getType();

					Log.d("dataForBuild", httpBasicVo.getData());
					houseLists= gson.fromJson(httpBasicVo.getData(), type);
				}
				// An empty page also sets a message, though the list handler shows it only on
				// errors.
				if(houseLists.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<BuildHouseInfoVo>();
				}
				return houseLists;
			} else {
				mMessage = httpBasicVo.getResponseDesc();
			}
		} catch (AppException e) {
			// Stored as the exception itself so the list handler can call makeToast on it.
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_address_info_ensure_btn:
			// Both checks must pass before mHouseList is read; a non-null building means
			// loadpullList has run and the list exists.
			if (StringUtils.isEmpty(mBuildingCode)) {
				Toast.makeText(GetAddressInfoActivity.this, "楼栋编码为空，请重新扫描", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mBuildingEntity == null) {
				Toast.makeText(GetAddressInfoActivity.this, "获取楼栋结果为空，请重新扫描", Toast.LENGTH_SHORT).show();
				return;
			}

			// Cleared first so that a previously confirmed house does not count when nothing is
			// checked now.
			this.mHouseId = "";
			for(int i =0; i < mHouseList.size(); i++) {
				BuildHouseInfoVo vo = mHouseList.get(i);
				if(true == vo.isChecked()) {

					mHouseId = vo.getId();
					mRoomNumber = vo.getRoomNumber();
					break;
				}
			}
			if(StringUtils.isEmpty(mHouseId)) {
				ToastUtils.showToast(mContext, "请选择一个房屋");
				return;
			}
			Intent intent = new Intent();

			// The room number is appended directly to the building address; for example, address
			// "A" and room "101" give "A101".
			if(!StringUtils.isEmpty(mRoomNumber)) {
				intent.putExtra("buildingHouseAddr", mBuildingEntity.getAddress()+mRoomNumber);
				intent.putExtra("centerX", mBuildingEntity.getCenterX());
				intent.putExtra("centerY", mBuildingEntity.getCenterY());
			} else {
				intent.putExtra("buildingHouseAddr", mBuildingEntity.getAddress());
				intent.putExtra("centerX", mBuildingEntity.getCenterX());
				intent.putExtra("centerY", mBuildingEntity.getCenterY());
			}


			// Returns the same result code that this screen reads as scanner success.
			this.setResult(RESULT_S, intent);
			this.finish();
			break;

		case R.id.scan_address_info_rescan_btn:
			// Rescanning reuses request code 2; a result other than -3 or the patrol code then
			// finishes this screen.
			Intent intent1 = new Intent(GetAddressInfoActivity.this, MipcaActivityCapture.class);
			intent1.putExtra("type", "main");
			startActivityForResult(intent1, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Set by getRentalByHouseIdTask and read when the patrol screen returns with its event result.
	 */
	private RentalHouseDetailVo rentalHouseDetailVo;


	/**
	 * Looks up the rental record for mHouseId off the main thread and, when one exists, opens the
	 * patrol screen for it.
	 */
	class getRentalByHouseIdTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user waits for the lookup.
			mProgDialog = new ProgressDialog(mContext);
			mProgDialog.setMessage("正在获取...");
			mProgDialog.setCancelable(false);
			mProgDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Message msg = Message.obtain();
				Map<String, String> map = new HashMap<String, String>();
				map.put("houseId", mHouseId);
				String json = JSONUtill.mapToJson(map);
				// Reuses the generic query endpoint with the houseId parameter.
				vo_baseinfo = EvaluateBll.getComDbByQueryParam(json, "queryRentalHouseByHouseId");
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
					final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					final Type type = new TypeToken<List<RentalHouseDetailVo>>() {}.getType();
					Log.d("RentalData", vo_baseinfo.getData());
					List<RentalHouseDetailVo> list= gson.fromJson(vo_baseinfo.getData(), type);
					// Only the first matching rental record is kept; a previous one stays if none
					// is found.
					if(list.size() > 0) {
						rentalHouseDetailVo = list.get(0);
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On a failed response the dialog stays shown and nothing happens.
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
					mProgDialog.dismiss();
					if(rentalHouseDetailVo != null) {
						ToastUtils.showToast(mContext, "该房屋是出租屋，跳向巡查...");
						Intent intent = new Intent(GetAddressInfoActivity.this, RentalPatrolAddActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("RentalHouseDetailVo", rentalHouseDetailVo);
						intent.putExtras(bundle);
						// Request code 0; the patrol screen may answer with RESULT_TO_EVENT,
						// handled in onActivityResult.
						startActivityForResult(intent, 0);
					} else {
						ToastUtils.showToast(mContext, "该房屋不是出租屋");
					}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//扫描成功
		if(resultCode == RESULT_S) {
			// A -3 result from the scanner carries the scanned text under "result"; the previous
			// building is cleared so confirm cannot use it.
			mResult = data.getStringExtra("result");
			mBuildingEntity = null;
			getCodeAndQuery();

		}
		else if(resultCode == RentalPatrolAddActivity.RESULT_TO_EVENT) {
			// Forwards the patrol outcome into event collection, using fields of the rental record
			// found earlier together with the returned id and suggestion.
			String rentId = data.getStringExtra("id");
			String suggestionGet = data.getStringExtra("suggestion");
			Intent intent =new Intent(mContext, EventCollectActivity.class);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("houseName", rentalHouseDetailVo.getAddress());
			map.put("address", rentalHouseDetailVo.getAddress());
			map.put("event_content", suggestionGet);
			map.put("gridCode", rentalHouseDetailVo.getGridCode());
			map.put("rentalHouseId", rentalHouseDetailVo.getHouseId());
			map.put("rentalProId", rentId);
			map.put("rentalHouseName", rentalHouseDetailVo.getAddress());
			map.put("rentalHouseGrid", rentalHouseDetailVo.getGridCode());
			map.put("address_x", rentalHouseDetailVo.getCenter_x());
			map.put("address_y", rentalHouseDetailVo.getCenter_y());
			intent.putExtra("taskParamMap", GSONUtils.objToJson(map));
			intent.putExtra("event_type", "rentaltoevent");
			startActivity(intent);
		}
		//扫描不成功
		else {
			// Any other result, including a cancelled scan, closes this screen.
			this.finish();
		}
	}



	/**
	 * Rejects scans that do not start like an http URL or lack a "." after the last "/", closing
	 * the screen with a toast. For text ending "/abc.x", mCode becomes "abc".
	 */
	private void getCodeAndQuery() {

		// Finishing here ends the whole flow; the user has to open the screen again to rescan.
		if(StringUtils.isEmpty(mResult) || !isUrl(mResult)) {
			Toast.makeText(getApplicationContext(), "非楼栋二维码，请重新扫描！", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		boolean judgei = judgePosition(mResult);
		if(!judgei) {
			Toast.makeText(getApplicationContext(), "非楼栋二维码，请重新扫描！", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		mCode = mResult.substring(mResult.lastIndexOf("/") + 1, mResult.lastIndexOf("."));
		getBuildCodeInfo();
	}
	/**
	 * True only when both "/" and "." occur and the last "/" comes before the last "."; for
	 * example, "…/a.b" passes and "…a.b/c" fails.
	 */
	private boolean judgePosition(String str) {
		int lastIndexOf1 = str.lastIndexOf("/");
		int lastIndexOf2 = str.lastIndexOf(".");
		if (lastIndexOf1 == -1 || lastIndexOf2 == -1) {
			return false;
		}
		if (lastIndexOf1 < lastIndexOf2) {
			return true;
		}
		return false;

	}
	public static boolean isUrl(String str) {
		if(StringUtils.isEmpty(str)) {
			return false;
		}
		String regex = "^http://[a-zA-Z0-9.#/\\s]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.find();
	}
	/**
	 * 处理结果
	 */
	private void dealWithResult() {
		// Takes the query part of mResult and hands each "p" parameter, cut at '#', to
		// dealWithEncrypt.
		String extras = TruncateUrlPage(mResult);
		if (extras == null) {
			mAddress_content.setText("扫描结果为:" + mResult + ".\n不是标准的楼栋信息");
			mEnsure_btn.setClickable(false);
			return;
		}
		// Parameters without "=" are skipped; for example, "t&p=abc#x" passes only "abc".
		String[] result_arr = extras.split("[&]");
		for (int i = 0; i < result_arr.length; i++) {
			String[] temp = result_arr[i].split("[=]");
			if (temp.length > 1) {
				if (temp[0].equals("p")) {
					String result = temp[1].split("[#]")[0];
					dealWithEncrypt(result);
				}
			} else {
				String type = temp[0];
			}
		}
	}

	/**
	 * Decrypts the p value into "&"-separated key=value pairs: c sets mBuildingCode, t sets mType2
	 * and d sets mData, and a key with no value clears its field. It then replaces mResult with
	 * display text and loads the building.
	 */
	private void dealWithEncrypt(String result) {
		if (StringUtils.isEmpty(result)) {
			return;
		}
		String content;
		try {
			String decrypt = CryptUtil.decrypt(result, "DES_KEY_PLACEHOLDER");
			// The decrypted text is expected in the form "c=…&t=…&d=…".
			String[] arr = decrypt.split("[&]");
			content = "";
			for (int j = 0; j < arr.length; j++) {
				String[] temp1 = arr[j].split("[=]");
				if (temp1.length > 1) {
					if (temp1[0].equals("c")) {
						mBuildingCode = temp1[1];
						content += "楼栋编码:" + mBuildingCode + "\n";
					}
					if (temp1[0].equals("t")) {
						mType2 = temp1[1];
					}
					if (temp1[0].equals("d")) {
						mData = temp1[1];
					}
				} else {
					// A key without a value, for example a lone "c", sets an empty building code
					// and shows a placeholder.
					if (temp1[0].equals("c")) {
						mBuildingCode = "";
						content += "楼栋编码:" + "无" + "\n";
					}
					if (temp1[0].equals("t")) {
						mType2 = "";
					}
					if (temp1[0].equals("d")) {
						mData = "";
					}
				}
			}
		} catch (Exception e) {
			// Any decryption or parsing failure stops here, before the building is fetched.
			e.printStackTrace();
			Toast.makeText(GetAddressInfoActivity.this, "解析加密参数出错", Toast.LENGTH_SHORT).show();
			mAddress_content.setText("加密参数" + result + "解析出错");
			mEnsure_btn.setClickable(false);
			return;
		}
		// d is expected to be a JSON object whose "p" field holds the phone number; a JSON error
		// only skips the phone.
		if (!StringUtils.isEmpty(mData)) {
			try {
				JSONObject jsonData = new JSONObject(mData);
				mPhone = jsonData.getString("p");
				content += "社区电话号码:" + mPhone + "\n";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// mResult now holds the display text instead of the scan.
		mResult = content;
		getBuildingEntityByCode();
	}

	/**
	 * Returns the text after the first "?", or null when none follows; for example, "x?a=1" gives
	 * "a=1" and "x?" gives null, because split drops the trailing empty part.
	 */
	private String TruncateUrlPage(String strURL) {
		String strAllParam = null;
		String[] arrSplit = null;
		arrSplit = strURL.split("[?]");
		// Only the second split part is returned, so any further "?" cuts the parameters short.
		if (strURL.length() > 1 && arrSplit.length > 1) {
			if (arrSplit[1] != null) {
				strAllParam = arrSplit[1];
			}
		}
		return strAllParam;
	}
}
