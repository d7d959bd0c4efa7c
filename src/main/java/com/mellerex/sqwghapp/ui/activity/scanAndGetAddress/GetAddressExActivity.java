/*
 * Scans a code, then either looks up a doorplate by the scanned text or resolves a building and
 * pages through its houses so the user can pick one for a rental, rental patrol or
 * RecurrentPopulationAddActivity action. onCreate launches MipcaActivityCapture at once, and its
 * result arrives in onActivityResult, which cuts the text to 36 characters and passes it to
 * getDoorplateMsg. The building route runs getBuildCodeInfo and then getBuildingEntityByCode on
 * worker threads; each reports to handler, which fills the header and calls loadpullList. House
 * pages are fetched by loadLvQueryData and getQuery and merged by mlvQueryHandler, with the list
 * view's tag holding the load state, and the checked row in mHouseList drives the buttons in
 * onClick.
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
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseAddActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalPatrolAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.DoorplateDatasShowActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.MipcaActivityCapture;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描地址以及二维码识别类型和结果跳转的实现类
 */
public class GetAddressExActivity extends BaseActivity implements View.OnClickListener {

	private static final int RESULT_CANCLE = -2;
	private static final int RESULT_S = -3;
	private static final String SCAN_SUB_CODE = "http://qr.example/q/";
	private Button mEnsure_btn;
	private Button mRescan_btn;
	private Button mEnsure_rental_btn;
	private Button mRental_patrol_btn;
	private Button mEnsure_recurrent_btn;
	private Dialog mProgressDialog;
	private ProgressDialog mProgDialog;
	private TextView mAddress_content;
	private ProgressDialog mDialog = null;
	private Context mContext;
	/**
	 * Holds the raw scan text, then only its first 36 characters after onActivityResult;
	 * dealWithEncrypt overwrites it with the summary text it builds.
	 */
	private String mResult = ""; // Intent传递返回结果的变量
	private String mType = "";
	/**
	 * Filled either from the Param of getBuildCodeInfo's first record or from the c pair in
	 * dealWithEncrypt, and read by getBuildingEntityByCode on its worker thread.
	 */
	private String mBuildingCode = ""; // 楼栋编码
	private String mCode = "";
	private String mPhone = ""; // 社区电话
	private String mData = "";
	private String mType2 = ""; // 二维码类型,暂时未用
	private String mHouseId;// 房屋id
	private String mBuildingId; // 楼栋id
	private Building mBuildingEntity; // 有用到楼栋查询
	private List<BuildHouseInfoVo> mHouseList;
	private List<House> mHouse_list;
	private ListView mQuerylistview, mListView;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * Both page counters are overwritten with the server's values by getQuery after each
	 * successful page; loadLvQueryData compares them to decide whether action 3 fetches another
	 * page.
	 */
	private int mCurrentPageno; // 当前页号
	private int mtotalPageCount; // 页面总数，根据返回的信息得到
	private BaseAdapter mBaseAdapter;
	/**
	 * Set to 1 before a reload and to one more than the list size after each merge, so 10 loaded
	 * rows give 11.
	 */
	private int mCurrentRecord;
	/**
	 * Created in loadpullList, which runs inside handler on the UI thread, so the page results
	 * that loadLvQueryData's worker thread posts here are handled on the UI thread.
	 */
	private Handler mlvQueryHandler;
	private String curTag;
	/**
	 * Sent back to HouseBLL with each page request and replaced by the server's total on success.
	 */
	private int mTotalCount = 0; // 总记录数
	private int mCurrentPosition;// 选中位置
	private int mPre_Position; // 记录上一次按下行数
	/**
	 * Error detail left by getQuery: a text for an empty or failed response, or the AppException
	 * itself; loadLvQueryData hands it to mlvQueryHandler as msg.obj when a page load fails.
	 */
	private Object mMessage;
	/**
	 * Guards the dismissal of mProgressDialog in mlvQueryHandler, which clears it after one
	 * dismissal.
	 */
	private boolean mIsProgressShow;
	private View mBuilding_info_name;
	private View mBuilding_info_usetype;
	private View mBuilding_info_area;
	private View mBuilding_info_floor;
	private View mBuilding_info_address;
	private View mBuilding_info_gridname;
	private View mBuilding_info_Control;
	private View mBuilding_info;
	private HttpPageVo vo_baseinfo;// 查询用的VO
	/**
	 * Kept after the rental lookup so the RESULT_TO_EVENT branch of onActivityResult can fill the
	 * event form from it once RentalPatrolAddActivity returns.
	 */
	private RentalHouseDetailVo rentalHouseDetailVo;// 出租房检查用的房间信息

	/**
	 * Launches the scanner with request code 2 before the views are bound; its result is delivered
	 * later through onActivityResult, after onCreate has finished, so initView and initEvent have
	 * already run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_scan_get_address_new);
		Intent intent = new Intent(GetAddressExActivity.this, MipcaActivityCapture.class);
		intent.putExtra("type", "main");
		startActivityForResult(intent, 2);

		initView();
		initEvent();
	}

	/**
	 * Binds the action buttons and inflates the building header and the paging footer into the
	 * house list before any adapter is set; the header shifts every data row by one position,
	 * which onItemClick accounts for.
	 */
	private void initView() {
		mEnsure_rental_btn = (Button) findViewById(R.id.but_ensure_rental);// 新增出租房按钮
		mRescan_btn = (Button) findViewById(R.id.btn_rescan);// 重新扫描按钮
		mRental_patrol_btn = (Button) findViewById(R.id.but_ensure_rental_patrol);// 出租房检查按钮
		mEnsure_recurrent_btn = (Button) findViewById(R.id.but_ensure_recurrent);
		// 加载楼栋头控件
		mBuilding_info = LayoutInflater.from(mContext).inflate(R.layout.activity_scan_get_address_new_header, null);
		mBuilding_info_gridname = mBuilding_info.findViewById(R.id.building_scan_info_gridname);
		mBuilding_info_address = mBuilding_info.findViewById(R.id.building_scan_info_address);
		mBuilding_info_area = mBuilding_info.findViewById(R.id.building_scan_info_area);
		mBuilding_info_floor = mBuilding_info.findViewById(R.id.building_scan_info_floor);
		mBuilding_info_usetype = mBuilding_info.findViewById(R.id.building_scan_info_usetype);
		mBuilding_info_name = mBuilding_info.findViewById(R.id.building_scan_info_name);
		mBuilding_info_Control = findViewById(R.id.rl_control);
		mQuerylistview = (ListView) findViewById(R.id.list_house);
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);

		// 添加listview的头和尾！
		mQuerylistview.addHeaderView(mBuilding_info);
		mQuerylistview.addFooterView(mlvQuery_footer);

		// Only the label half of each header row is set here; setBuildingData fills the content
		// half once the building arrives.
		setViewNameConfig(mBuilding_info_name, "楼栋名称");
		setViewNameConfig(mBuilding_info_usetype, "使用性质");
		setViewNameConfig(mBuilding_info_floor, "楼层数");
		setViewNameConfig(mBuilding_info_address, "楼栋详址");
		setViewNameConfig(mBuilding_info_area, "占地面积(平方米)");
		setViewNameConfig(mBuilding_info_gridname, "所属网格");
	}

	private void initEvent() {
		mRescan_btn.setOnClickListener(this);
		mRental_patrol_btn.setOnClickListener(this);
		mEnsure_rental_btn.setOnClickListener(this);
		mEnsure_recurrent_btn.setOnClickListener(this);
	}

	/**
	 * Requires mBuildingEntity to be non-null, which handler checks before calling. The use-type
	 * code goes through getUseType, and numeric fields become text by appending an empty string.
	 */
	private void setBuildingData() {
		setTextContent(mBuilding_info_name, mBuildingEntity.getBuildName());
		setTextContent(mBuilding_info_usetype, getUseType(mBuildingEntity.getUseType()));
		setTextContent(mBuilding_info_area, mBuildingEntity.getCoverArea() + "");
		setTextContent(mBuilding_info_floor, mBuildingEntity.getFloor() + "");
		setTextContent(mBuilding_info_address, mBuildingEntity.getAddress());
		setTextContent(mBuilding_info_gridname, mBuildingEntity.getGridName());
	}

	/**
	 * An empty name leaves the layout's own label text unchanged.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView itemName = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			itemName.setText(name);
		}
	}

	/**
	 * Unlike the label, content is overwritten in every branch: empty text or the literal "null",
	 * which is what appending "" to a null reference yields, clears the field so an earlier
	 * building's value does not stay.
	 */
	private void setTextContent(View view, String text) {
		TextView itemContent = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(text)) {
			if (text.equals("null")) {
				itemContent.setText("");
			} else {
				itemContent.setText(text);
			}
		} else {
			itemContent.setText("");
		}
	}

	/**
	 * Maps a use-type code to its display name through the use_type system parameters; an unknown
	 * code gives null, which setTextContent shows as blank.
	 */
	private String getUseType(String type) {

		// 转义
		String typeDesc = null;
		SelectionItem item = SysParamDao.getInstance().getParamByCode("use_type", type);
		if (item != null) {
			typeDesc = item.getName();
		}
		return typeDesc;
	}

	/**
	 * Stores a cancelable progress dialog in mDialog, then fetches the building for mBuildingCode
	 * on a new thread and posts what 1 with the parsed Building, 0 for a non-success response or
	 * -1 for an AppException. The dialog must live in mDialog because handler dismisses that
	 * field.
	 */
	private void getBuildingEntityByCode() {
		mDialog = new ProgressDialog(GetAddressExActivity.this);
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(true);
		mDialog.show();
		new Thread() {

			public void run() {
				try {

					Message msg = Message.obtain();
					Building building = new Building();
					HttpBasicVo vo = BuildingBLL.getByCode(mBuildingCode);

					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder gsonb = new GsonBuilder();
						// Date fields in the response are parsed with this pattern.
						gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
						Gson jsonRes = gsonb.create();
						building = jsonRes.fromJson(vo.getData(), new TypeToken<Building>() {
						}.getType());
						msg.obj = building;
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					int code = e.getCode();
					int type = e.getType();
					e.printStackTrace();
				}

			}

		}.start();
	}

	/**
	 * Looks up the code configuration for mCode with the queryQrConfigByCode query and posts the
	 * first record as what 1, after which handler chains to getBuildingEntityByCode. An empty list
	 * or a non-success response posts what 0, and an AppException posts -1.
	 */
	private void getBuildCodeInfo() {
		mDialog = new ProgressDialog(GetAddressExActivity.this);
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(true);
		mDialog.show();
		new Thread() {

			public void run() {
				try {

					Message msg = Message.obtain();
					List<ScanCodeInfoVo> vosList = new ArrayList<ScanCodeInfoVo>();
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("code", mCode);
					String param = GSONUtils.objToJson(paramMap);
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(param, "queryQrConfigByCode");

					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson jsonRes = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						vosList = jsonRes.fromJson(vo.getData(), new TypeToken<List<ScanCodeInfoVo>>() {
						}.getType());
						if (vosList != null && vosList.size() != 0) {
							ScanCodeInfoVo.Param pojoParam = jsonRes.fromJson(vosList.get(0).getParam(),
									new TypeToken<ScanCodeInfoVo.Param>() {
									}.getType());
							// The nested Param JSON of the first record supplies the building
							// code, or an empty string when c is missing; it is written before the
							// message is sent, so the building lookup started from handler sees
							// it.
							mBuildingCode = (pojoParam != null && !StringUtils.isEmpty(pojoParam.getC()))
									? pojoParam.getC() : "";
							msg.obj = vosList.get(0);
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
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					int code = e.getCode();
					int type = e.getType();
					e.printStackTrace();
				}

			}

		}.start();
	}

	/**
	 * Created during construction on the UI thread, so results from both worker threads run there.
	 * It dismisses mDialog before anything else; a ScanCodeInfoVo then starts
	 * getBuildingEntityByCode, which shows a fresh dialog, while a Building fills the header,
	 * records its id and starts loading houses.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mDialog.dismiss();
			if (msg.what == 1) {
				if (msg.obj instanceof Building) {
					Toast.makeText(GetAddressExActivity.this, "获取数据成功", Toast.LENGTH_SHORT).show();
					mBuildingEntity = (Building) msg.obj;
					if (mBuildingEntity != null) {
						setBuildingData();
						mBuildingId = mBuildingEntity.getId();
						loadpullList();
					}
				} else if (msg.obj instanceof ScanCodeInfoVo) {
					getBuildingEntityByCode();
				}
			} else if (msg.what == -1) {
				Toast.makeText(GetAddressExActivity.this, "获取数据出现异常", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(GetAddressExActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Reveals the control bar and the rental patrol button once a house row has been tapped.
	 */
	public void showView() {

		if (mBuilding_info_Control.getVisibility() == View.GONE) {
			mBuilding_info_Control.setVisibility(View.VISIBLE);
		}

		if (mRental_patrol_btn.getVisibility() == View.GONE) {
			mRental_patrol_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the selection and binds a fresh adapter over a new mHouseList before attaching
	 * listeners, then starts the first page load with action 1. It must run after mBuildingId is
	 * set, since getQuery filters by it.
	 */
	private void loadpullList() {
		mCurrentPosition = -1;
		mHouseList = new ArrayList<BuildHouseInfoVo>();
		mBaseAdapter = new BuildingHouseInfo4ScanAdapter(mContext, R.layout.com_list_building_houseinfo_scan, mHouseList);
		mQuerylistview.setAdapter(mBaseAdapter);
		// 点击房屋行时单选，并显示操作按钮
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the building header, so data rows start at 1.
				if (position == 0 || view == mlvQuery_footer || view == mBuilding_info) {
					return;
				}
				BuildingHouseInfo4ScanAdapter.ViewHolder h = (BuildingHouseInfo4ScanAdapter.ViewHolder) view.getTag();
				if (h.house == null) {
					return;
				}
				// Selection is single: every row is cleared, then only the tapped row takes the
				// checkbox's new state. Positions count the header, so tapping position 3 marks
				// mHouseList index 2, and tapping a checked row again leaves nothing selected.
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_scan_house);
				checkBox.setChecked(!checkBox.isChecked());
				for (int i = 0; i < mHouseList.size(); i++) {
					mHouseList.get(i).setIsChecked(false);
				}
				mHouseList.get(position - 1).setIsChecked(checkBox.isChecked());
				showView();
				mBaseAdapter.notifyDataSetChanged();
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 数据为空--不用继续下面代码了
				if (mHouseList.size() == 0) {
					return;
				}
				// ListView中的footer是否已经為滚动到
				boolean scrollEnd = false;
				// Loading triggers only when the footer is the last visible item; if
				// getPositionForView throws, the list is treated as not at its end.
				try {
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// The list view's tag holds the load state: 1 more pages may exist, 2 a load is
				// running, 3 all loaded, 4 empty. Setting 2 before loading stops further scroll
				// events from starting a second request.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					// 执行下一页的加载
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 处理房屋列表的加载结果
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				// 数据处理
				if (msg.what >= 0) {
					// msg.what is the number of rows returned, against a page size of 10: a short
					// page, such as 7 rows, marks the list full, while exactly 10 sets state 1 so
					// reaching the footer asks for the next page.
					List<BuildHouseInfoVo> lv_data = (List<BuildHouseInfoVo>) msg.obj;
					List<BuildHouseInfoVo> lv_data_more = new ArrayList<BuildHouseInfoVo>();
					// 数据处理
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						// Actions 1 and 2 replace the whole list with the page.
						if (mHouseList != null) {
							mHouseList.clear();
						} else {
							mHouseList = new ArrayList<BuildHouseInfoVo>();
						}
						mHouseList.addAll(lv_data);
					} else if (msg.arg1 == 3) {
						// Action 3 appends only rows whose id is not already present, so a page
						// that overlaps earlier results adds no duplicates.
						if (mHouseList.size() > 0) {
							for (BuildHouseInfoVo building : lv_data) {
								boolean exists = false;
								for (BuildHouseInfoVo tb : mHouseList) {
									if (TextUtils.equals(building.getId(), tb.getId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									mHouseList.add(building);
									lv_data_more.add(building);
								}
							}
						} else {
							mHouseList.addAll(lv_data);
						}
					}
					// 更新列表数据的状态
					mCurrentRecord = mHouseList.size() + 1;
					// 判断是否还有更多数据
					if (msg.what < 10) {
						// 所有数据加载完了
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// 一页可能滿 ,
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// msg.obj comes from mMessage, so it may be null, an AppException that shows
					// its own toast, or plain text.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// An empty list overrides any earlier state with 4, and the scroll listener acts
				// only on state 1.
				if (mHouseList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
			}
		};

		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	// action: 1--初始化, 2--刷新, 3--滚动加载下一页
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		// Runs on a new thread holding the activity's lock, so two page loads cannot update the
		// page counters at the same time. msg.what carries the row count or -1, and msg.arg1
		// echoes the action for the handler.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (GetAddressExActivity.this) {
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<BuildHouseInfoVo> list = getQuery(mCurrentPageno);
						// getQuery returns null when the response fails, so list.size() throws
						// here and the catch reports -1 with the message getQuery left in
						// mMessage.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// When the last page is already loaded no request is made; the reply is an
						// empty list with what 1, which the handler reads as a short page and
						// marks the list full.
						if (mCurrentPageno < mtotalPageCount) {
							List<BuildHouseInfoVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<BuildHouseInfoVo>();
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
	 * Requests one page of 10 houses of mBuildingId and, on success, replaces the page counters
	 * and total with the server's values before parsing the rows. An empty result returns an empty
	 * list with mMessage set; a failed response or AppException returns null, with mMessage
	 * holding the description or the exception.
	 */
	protected List<BuildHouseInfoVo> getQuery(int mCurrentPage) {
		HttpPageVo vo;
		try {
			List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
			// 查询参数
			Map<String, String> baseinfofiltermap = new HashMap<String, String>();
			baseinfofiltermap.put("baseBuilding.id", mBuildingId);
			baseinfofiltermap.put("houseManageLevel", "");
			baseinfofiltermap.put("address", "");
			String param = GSONUtils.objToJson(baseinfofiltermap);

			vo = HouseBLL.getHouseByBuildingId(param, mCurrentPage, 10, mTotalCount);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				if (!StringUtils.isEmpty(vo.getData())) {
					GsonBuilder gsonb = new GsonBuilder();
					gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson jsonRes = gsonb.create();
					Log.d("dataForBuild", vo.getData());
					list = jsonRes.fromJson(vo.getData(), new TypeToken<List<BuildHouseInfoVo>>() {
					}.getType());
				}
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<BuildHouseInfoVo>();
				} else {
					return list;
				}
			} else {
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The three house actions each take the first checked row of mHouseList and stop with a toast
	 * when none is checked.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Returns the building to the caller with RESULT_S; it needs both a scanned code and a
		// loaded Building.
		if (id == R.id.but_ensure) {
			if (StringUtils.isEmpty(mBuildingCode)) {
				Toast.makeText(this, "楼栋编码为空，请重新扫描", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mBuildingEntity == null) {
				Toast.makeText(this, "获取楼栋结果为空，请重新扫描", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("buildingId", mBuildingEntity.getId());
			setResult(RESULT_S, intent);
			this.finish();
		} else if (id == R.id.btn_rescan) {
			// Rescanning reuses request code 2, so the new result goes through the same
			// onActivityResult path.
			Intent intent = new Intent(GetAddressExActivity.this, MipcaActivityCapture.class);
			intent.putExtra("type", "main");
			startActivityForResult(intent, 2);

			return;
		} else if (id == R.id.but_ensure_rental_patrol) {
			// 出租房检查
			mHouseId = "";
			for (int i = 0; i < mHouseList.size(); i++) {
				BuildHouseInfoVo vo = mHouseList.get(i);
				if (vo.isChecked()) {
					mHouseId = vo.getId();
					break;
				}
			}
			if (StringUtils.isEmpty(mHouseId)) {
				ToastUtils.showToast(mContext, "请选择一个房屋");
				return;
			}
			// The patrol screen opens only after getRentalByHouseIdTask finds a rental record for
			// this house.
			new getRentalByHouseIdTask().execute();
		} else if (id == R.id.but_ensure_rental) {
			// 添加出租房
			// 传递房屋id&新添加出租房标志位过去
			mHouseId = "";
			for (int i = 0; i < mHouseList.size(); i++) {
				BuildHouseInfoVo vo = mHouseList.get(i);
				if (vo.isChecked()) {
					mHouseId = vo.getId();
					break;
				}
			}
			if (StringUtils.isEmpty(mHouseId)) {
				ToastUtils.showToast(mContext, "请选择一个房屋");
				return;
			}
			Intent intent = new Intent(this, RentalHouseAddActivity.class);
			intent.putExtra("status", 2);
			intent.putExtra("houseId", mHouseId);
			intent.putExtra("rentalId", "");
			startActivity(intent);
		}
		else if(id == R.id.but_ensure_recurrent)
		{
			//添加流动人口
			String address = "";
			String gridCode= "";
			
			// mHouseId is reset here, so a house id left over from an earlier action cannot pass
			// the check below.
			mHouseId = "";
			for (int i = 0; i < mHouseList.size(); i++) {
				BuildHouseInfoVo vo = mHouseList.get(i);
				if (vo.isChecked()) {
					mHouseId = vo.getId();
					address = vo.getAddress();
					gridCode = vo.getGridCode();
					break;
				}
			}
			if (StringUtils.isEmpty(mHouseId)) {
				ToastUtils.showToast(mContext, "请选择一个房屋");
				return;
			}
			Intent intent = new Intent(this,RecurrentPopulationAddActivity.class);
			intent.putExtra("populationId", "");
			intent.putExtra("houseId", mHouseId);
			intent.putExtra("address", address);
			intent.putExtra("gridCode", gridCode);
			intent.putExtra("state", 3);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_S is both the code this screen expects back from MipcaActivityCapture and the
		// code it returns to its own caller from but_ensure. Any other result code, including a
		// cancelled scan, finishes this screen, except 87 and results for request code 0.
		if (resultCode == RESULT_S) {
			mResult = data.getStringExtra("result");

			// A result shorter than 36 characters ends the screen; a longer one keeps only its
			// first 36, so 40 characters in leave 36, and that text is the code sent to the
			// doorplate query.
			if (StringUtils.isEmpty(mResult) || mResult.length() < 36) {
				ToastUtils.showToast(mContext, "识别失败，请扫描正确的二维码");
				finish();
				return;
			}
			mResult = mResult.substring(0, 36);

			getDoorplateMsg(mResult);
		} else if (resultCode == RentalPatrolAddActivity.RESULT_TO_EVENT) {
			// This branch relies on rentalHouseDetailVo still holding the record found before the
			// patrol screen opened; the id and suggestion returned by that screen are added to the
			// event form's parameters, which are passed on as JSON.
			String mPeopleID = data.getStringExtra("id");
			String suggestion = data.getStringExtra("suggestion");
			
			Intent intent = new Intent(mContext, EventCollectActivity.class);
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("houseName", rentalHouseDetailVo.getAddress());
			paramsMap.put("address", rentalHouseDetailVo.getAddress());
			paramsMap.put("event_content", suggestion);
			paramsMap.put("gridCode", rentalHouseDetailVo.getGridCode());
			paramsMap.put("rentalHouseId", rentalHouseDetailVo.getHouseId());
			paramsMap.put("rentalProId", mPeopleID);
			paramsMap.put("rentalHouseName", rentalHouseDetailVo.getAddress());
			paramsMap.put("rentalHouseGrid", rentalHouseDetailVo.getGridCode());
			paramsMap.put("address_x", rentalHouseDetailVo.getCenter_x());
			paramsMap.put("address_y", rentalHouseDetailVo.getCenter_y());
			intent.putExtra("taskParamMap", GSONUtils.objToJson(paramsMap));
			intent.putExtra("event_type", "rentaltoevent");
			startActivity(intent);
		} else if (requestCode != 0) {
			finish();
		}

	}

	private void getCodeAndQuery() {

		if (StringUtils.isEmpty(mResult) || !isUrl(mResult)) {
			Toast.makeText(getApplicationContext(), "非楼栋二维码，请重新扫描！", Toast.LENGTH_SHORT).show();

			finish();
			return;
		}
		if (judgePosition(mResult)) {
			mCode = mResult.substring(mResult.lastIndexOf("/") + 1, mResult.lastIndexOf("."));
			getBuildCodeInfo();
		} else {
			Toast.makeText(getApplicationContext(), "非楼栋二维码，请重新扫描！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

	}

	private boolean judgePosition(String url) {
		int rightx = url.lastIndexOf("/");
		int rightp = url.lastIndexOf(".");
		if (rightx == -1 || rightp == -1 || rightx >= rightp) {
			return false;
		}
		return true;
	}

	// 判断是否以http://开头
	public static boolean isUrl(String pInput) {
		if (StringUtils.isEmpty(pInput)) {
			return false;
		}
		String regex = "^http://[a-zA-Z0-9.#/\\s]";
		Pattern patt = Pattern.compile(regex);
		Matcher matcher = patt.matcher(pInput);
		return matcher.find();
	}

	/**
	 * Takes the query string from mResult, splits it into key=value pairs on &, and hands the p
	 * value, cut at its first #, to dealWithEncrypt, so x?p=abc#f&t=1 passes abc. Without a query
	 * string it shows the raw text and makes the confirm button unclickable.
	 */
	private void dealWithResult() {
		String truncateUrlPage = TruncateUrlPage(mResult);
		if (truncateUrlPage == null) {
			mAddress_content.setText("扫描结果为:" + mResult + ".\n不是标准的楼栋信息");
			mEnsure_btn.setClickable(false);
		} else {
			String[] paramStr = truncateUrlPage.split("[&]");
			for (String str : paramStr) {
				String[] values = str.split("[=]");
				if (values.length > 1) {
					if (values[0].equals("p")) {
						String[] encryptStr = values[1].split("[#]");
						dealWithEncrypt(encryptStr[0]);
					}
				} else {
					String key = values[0];
				}
			}
		}

	}

	/**
	 * Decrypts the value with CryptUtil and reads its &-separated pairs: c sets mBuildingCode, t
	 * sets mType2 and d sets mData, while a key with no value clears its field. A decryption or
	 * parsing failure stops here with a toast and an unclickable confirm button; otherwise mResult
	 * is replaced by the built summary text and the building lookup starts.
	 */
	private void dealWithEncrypt(String value) {
		if (StringUtils.isEmpty(value)) {
			return;
		}
		String decrypt;
		String info = "";
		try {
			decrypt = CryptUtil.decrypt(value, "CRYPT_KEY_PLACEHOLDER");
			String[] subStr = decrypt.split("[&]");
			for (String str : subStr) {
				String[] resArr = str.split("[=]");
				if (resArr.length > 1) {
					if (resArr[0].equals("c")) {
						mBuildingCode = resArr[1];
						info += "楼栋编码:" + mBuildingCode + "\n";
					}
					if (resArr[0].equals("t")) {
						mType2 = resArr[1];
					}
					if (resArr[0].equals("d")) {
						mData = resArr[1];
					}
				} else {
					if (resArr[0].equals("c")) {
						mBuildingCode = "";
						info += "楼栋编码:无\n";
					}
					if (resArr[0].equals("t")) {
						mType2 = "";
					}
					if (resArr[0].equals("d")) {
						mData = "";
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(this, "解析加密参数出错", Toast.LENGTH_SHORT).show();
			mAddress_content.setText("加密参数" + value + "解析出错");
			mEnsure_btn.setClickable(false);
			return;
		}
		// mData is read as JSON for its p field; invalid JSON or a missing p only leaves the phone
		// line out of the summary.
		if (!StringUtils.isEmpty(mData)) {
			try {
				mPhone = new JSONObject(mData).getString("p");
				info += "社区电话号码:" + mPhone + "\n";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mResult = info;
		getBuildingEntityByCode();
	}

	/**
	 * Returns the text between the first and second ?, or null when there is none, so a?b=1 gives
	 * b=1.
	 */
	private String TruncateUrlPage(String strURL) {
		String[] arrSplit = null;
		String strAllParam = null;
		arrSplit = strURL.split("[?]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}
		return strAllParam;

	}

	/**
	 * 获取门牌信息
	 *
	 * @param mDoorplateUUid
	 */
	private void getDoorplateMsg(final String mDoorplateUUid) {
		// Runs the qryDoorinfoByGuid query in ProgressLoading's working step and reports through
		// sendMessage; on success the data is parsed as a list of maps and the first map, as JSON,
		// opens DoorplateDatasShowActivity with mResult as uuid. An empty list shows that the
		// doorplate does not exist, and an empty data field shows nothing.
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo = null;

			@Override
			protected void working() {
				try {
					if (!StringUtils.isEmpty(mDoorplateUUid)) {
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("code", mDoorplateUUid);
						String param = GSONUtils.objToJson(paramMap);
						vo = EvaluateBll.getComDbByQueryParam(param, "qryDoorinfoByGuid");
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							sendMessage(true);
						} else {
							sendMessage(false);
						}
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					sendMessage(false);
				}

			}

			@Override
			protected void workSucessed() {
				if (vo != null && !StringUtils.isEmpty(vo.getData())) {
					List<Map<String, Object>> listData = (List<Map<String, Object>>) GSONUtils.fromJson(vo.getData(),
							new TypeToken<List<Map<String, Object>>>() {
							}.getType());
					if (listData != null && listData.size() > 0) {
						Map<String, Object> map = listData.get(0);
						Intent intent = new Intent(GetAddressExActivity.this.mContext, DoorplateDatasShowActivity.class);
						intent.putExtra("uuid", GetAddressExActivity.this.mResult);
						intent.putExtra("map", GSONUtils.objToJson(map));
						GetAddressExActivity.this.startActivity(intent);
					} else {
						ToastUtils.showToast(GetAddressExActivity.this.mContext, "不存在该门牌");
					}
				}
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(GetAddressExActivity.this.mContext, "获取信息失败");
			}
		}.show();

	}

	/**
	 * 根据房间id查询房间信息，主要处理出租房状态
	 */
	class getRentalByHouseIdTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The dialog cannot be cancelled and stays until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			mProgDialog = new ProgressDialog(mContext);
			mProgDialog.setMessage("正在获取...");
			mProgDialog.setCancelable(false);
			mProgDialog.show();
		}

		/**
		 * Both result fields are nulled before the query so a failed lookup cannot reuse the
		 * previous house's record; the first record returned for mHouseId is kept.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// 清除上一次查询的结果
			vo_baseinfo = null;
			rentalHouseDetailVo = null;
			try {
				Message msg = Message.obtain();
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("houseId", mHouseId);
				String param = JSONUtill.mapToJson(paramMap);

				vo_baseinfo = EvaluateBll.getComDbByQueryParam(param, "queryRentalHouseByHouseId");
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
					GsonBuilder gsonb = new GsonBuilder();
					gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson jsonRes = gsonb.create();

					Log.d("RentalData", String.valueOf(vo_baseinfo.getData()));
					List<RentalHouseDetailVo> list = (List<RentalHouseDetailVo>) jsonRes.fromJson(vo_baseinfo.getData(),
							new TypeToken<List<RentalHouseDetailVo>>() {
							}.getType());

					if (list != null && list.size() > 0) {
						rentalHouseDetailVo = list.get(0);
					}
				}

			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Only a successful response acts: a record opens RentalPatrolAddActivity with request
		 * code 0, which keeps this screen out of onActivityResult's finish branch, and no record
		 * reports that the house is not a rental. A failed response just closes the dialog.
		 */
		@Override
		protected void onPostExecute(Void result) {

			mProgDialog.dismiss();
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {

				if (rentalHouseDetailVo != null) {
					// 跳转到出租屋检查界面
					ToastUtils.showToast(mContext, "该房屋是出租屋，跳向巡查...");
					Intent intent = new Intent(GetAddressExActivity.this, RentalPatrolAddActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("RentalHouseDetailVo", rentalHouseDetailVo);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} else {
					ToastUtils.showToast(mContext, "该房屋不是出租屋");
				}
			}
		}
	}
}
