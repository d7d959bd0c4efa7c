/*
 * Collects a new doorplate record (street, number, building, grid, map coordinate and up to five
 * photos) and saves it either to the server or to the local database. onCreate builds the form,
 * starts a location fix and sets up the photo gallery; when the intent carries a relatedId, the
 * building is loaded online or from the local DAO and prefills the address. Submitting only
 * validates and forwards a JSON map to EventCollectActivity; the actual insert runs in
 * addDoorplate once any result returns with result code 6665. The stored login type picks the
 * online or offline branch on every path. After saving, showInspectDialog can open
 * SbssInspectActivity, whose result (request 2001) decides whether the doorplate detail page opens
 * before this activity finishes.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门牌新增/新增-网格
 * 
 */
public class SbssDoorplateAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Grid code of the chosen building, from the building lookup or the chooser result. The
	 * offline save and the inspect page use it as is; the online save fills it from the org grid
	 * code when it is empty.
	 */
	private String mGridCode;

	private Context mContext;
	/**
	 * Created during construction, so posted runnables run on this activity's main looper; the
	 * location callback uses it to update the address text.
	 */
	private Handler handler = new Handler();

	private ImageView mImageView_building;
	private TextView mTextView_building;

	private ImageView mImageView_address;
	private TextView mTextView_address;

	private EditText mEditText_name;
	private TextView mEditText_road;
	/**
	 * Row containers from the layout; each holds the item_content and item_img children that
	 * initView looks up.
	 */
	private View mdoorplate_name, mdoorplate_road, mdoorplate_building, mdoorplate_address, mdoorplate_gridCode;

	/**
	 * Coordinate sent with the save, handed to the address picker and checked by the inspect
	 * dialog. It is set by the first location fix, by the address picker result, by the building
	 * chooser result, or from the building's gz_x/gz_y. It stays 0.0 until one of these runs.
	 */
	private double address_x, address_y;
	/**
	 * Comes from the "relatedId" extra or from the building chooser. When it is present at
	 * startup, initView leaves the building row without click listeners.
	 */
	private String mBuildingId;
	private String addressStr;
	private String mAddress;
	/**
	 * Generated anew on every submit. It is the record id in both save branches, the relatedId of
	 * the uploaded or offline attachments, and the id passed to the inspect page.
	 */
	private String mDoorplateId;
	private GridView mdoorplate_Atta;
	/**
	 * Only the first element of the building query result, or the offline DAO entity converted by
	 * fromEntity.
	 */
	private SbssBuildingVo mBuilding;
	private LinearLayout mDoorplate_atta_lin;
	private View mDoorplate_split_line;
	private EditText mEditText_gridCode;
	/**
	 * 网格选择
	 */
	private SelectionItem mSelectionItem = null;
	// 登录方式
	private String mLogin_type;

	// 附件选图
	private GalleryController mGalleryCtl;
	// 选图列表
	private List<GalleryItem> mGirdList;
	// 已选图片的显示网格
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_doorplate_add);
		mContext = this;
		mBuildingId = this.getIntent().getStringExtra("relatedId");
		// initView must run before getBuildingDetail, because setDate writes into the TextViews it
		// finds. mLogin_type must also be read before then, since getBuildingDetail branches on
		// it.
		initView();
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		loadfileupUi();

		// 如果带了楼栋编号回来，初始化楼栋信息
		if (!StringUtils.isEmpty(mBuildingId)) {
			getBuildingDetail();
		}

	}

	/**
	 * Online, ProgressLoading runs working(), which queries by id under the operation code
	 * sbssPreQryBuildingById, and then calls workSucessed or workFailued depending on the
	 * sendMessage flag. Offline, the building is read synchronously from SbssBuildingDao. Both
	 * branches end in setDate.
	 */
	private void getBuildingDetail() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {// 在线登录
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				@Override
				protected void working() {
					HashMap<String, String> p = new HashMap<String, String>();
					p.put("id", mBuildingId);
					String param = GSONUtils.objToJson(p);
					try {
						vo = EvaluateBll.getComDbByQueryParam(param,
								"sbssPreQryBuildingById");
						// The call reports success whenever no AppException is thrown, even if the
						// response code is non-zero; workSucessed checks the code itself.
						sendMessage(true);
					} catch (AppException e) {
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workFailued() {
					super.workFailued();
				}

				protected void workSucessed() {
					super.workSucessed();
					// A non-zero response code is ignored without a message, so the form stays
					// empty apart from the location fix.
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.d("building", vo.getData());

						// 解析楼栋信息
						Type type = new TypeToken<List<SbssBuildingVo>>() {
						}.getType();
						// The data field is expected to be a JSON array of buildings. An empty or
						// null list shows a toast and leaves mBuilding unset.
						List<SbssBuildingVo> buildingList = (List<SbssBuildingVo>) GSONUtils
								.fromJson(vo.getData(), type);
						if (buildingList == null || buildingList.size() == 0) {
							ToastUtils.showToast(mContext, "数据为空");
							return;
						}
						mBuilding = buildingList.get(0);
						setDate();
					}

				}
			}.show();
		} else {// 离线登录
			mBuilding = SbssBuildingVo.fromEntity(SbssBuildingDao.getInstance()
					.getSbssBuildingByID(mBuildingId));
			setDate();
		}

	}

	/**
	 * Copies the building's grid code and shows its address in both the building row and the
	 * address row. gz_x and gz_y are parsed with Double.valueOf, which throws
	 * NumberFormatException on non-numeric text. When either value is empty, location() runs a
	 * fresh fix, and its result goes into address_x/address_y.
	 */
	private void setDate() {
		mGridCode = mBuilding.getGrid_code();
		mTextView_building.setText(mBuilding.getAddress());

		mTextView_address.setText(mBuilding.getAddress());
		String address_x = mBuilding.getGz_x();
		String address_y = mBuilding.getGz_y();
		// 获取不到楼栋坐标时，重新定位
		if (StringUtils.isEmpty(address_x) || StringUtils.isEmpty(address_y)) {
			location();
		} else {
			this.address_x = Double.valueOf(address_x);
			this.address_y = Double.valueOf(address_y);
		}
	}

	private void initView() {

		mdoorplate_name = findViewById(R.id.doorplate_name);
		mdoorplate_road = findViewById(R.id.doorplate_road);
		mdoorplate_building = findViewById(R.id.doorplate_building);
		mdoorplate_address = findViewById(R.id.doorplate_address);
		mdoorplate_gridCode = findViewById(R.id.doorplate_gridCode);
		// The org grid code is the default selection and the root passed to the grid dialog. If
		// SysGridDao finds no grid for it, mSelectionItem stays null until the user picks one.
		final String gridCode = ((AppContext) getApplication()).getOrgGridCode();

		mEditText_gridCode = (EditText) mdoorplate_gridCode.findViewById(R.id.item_content);
		// Not focusable, so tapping opens the grid dialog instead of the keyboard.
		mEditText_gridCode.setFocusable(false);
		mEditText_gridCode.setHint("请选择");
		mEditText_gridCode.setBackgroundResource(R.drawable.spinner_background_arrow);
		SysGrid mSysGrid = SysGridDao.getInstance().getGridByCODE(gridCode);
		if (mSysGrid != null) {
			mSelectionItem = new SelectionItem(mSysGrid.getId(), mSysGrid.getName(),
					mSysGrid.getCode());
			mEditText_gridCode.setText(mSelectionItem.getName());
		}

		mEditText_gridCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while the dialog is open so repeated taps cannot stack dialogs. The
				// confirm code 0 and the cancel code -1 both enable it again.
				mEditText_gridCode.setEnabled(false);
				String cGridCode = gridCode;
				if (mSelectionItem != null) {
					cGridCode = mSelectionItem.getCode();
				}
				// The dialog receives the org grid code and the currently selected code, which
				// falls back to the org code when nothing is chosen yet.
				GridSelectDialogEx gridSelectDialog = new GridSelectDialogEx(mContext, gridCode,
						cGridCode);

				gridSelectDialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object object, int requestCode) {
						if (requestCode == 0) {// 确认选择
							mSelectionItem = (SelectionItem) object;
							mEditText_gridCode.setText(mSelectionItem.getName());
							// The row's tag holds the chosen code with a trailing "-". For
							// example, code "G01" becomes the tag "G01-".
							mdoorplate_gridCode.setTag(mSelectionItem.getCode() + "-");
							mEditText_gridCode.setEnabled(true);
							mEditText_gridCode.setError(null);
							mEditText_gridCode.setEnabled(true);

						} else if (requestCode == -1) {// 取消选择
							mEditText_gridCode.setEnabled(true);

						}

					}
				});

				gridSelectDialog.show();
			}
		});

		mImageView_building = (ImageView) mdoorplate_building.findViewById(R.id.item_img);
		mImageView_building.setImageResource(R.drawable.ic_location_orange);
		mTextView_building = (TextView) mdoorplate_building.findViewById(R.id.item_content);

		mImageView_address = (ImageView) mdoorplate_address.findViewById(R.id.item_img);
		mImageView_address.setImageResource(R.drawable.ic_location_orange);
		mTextView_address = (TextView) mdoorplate_address.findViewById(R.id.item_content);

		View.OnClickListener addressListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text means no location fix or building address has arrived yet, so the
				// picker would get no starting address.
				if (TextUtils.isEmpty(mTextView_address.getText().toString())) {
					ToastUtils.showToast(mContext, "正在自动定位中。。请稍候");
					return;
				}
				Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
				intent.putExtra("loactionOrGeo", "loaction");
				intent.putExtra("event_address", mTextView_address.getText().toString());
				intent.putExtra("event_address_x", address_x);
				intent.putExtra("event_address_y", address_y);
				intent.putExtra("state", "buildingAdd");
				// Request 13001 is handled in onActivityResult, which replaces address_x,
				// address_y and the address text.
				startActivityForResult(intent, 13001);

			}
		};

		mImageView_address.setOnClickListener(addressListener);
		mTextView_address.setOnClickListener(addressListener);
		mdoorplate_address.setOnClickListener(addressListener);

		mEditText_name = (EditText) mdoorplate_name.findViewById(R.id.item_content);
		mEditText_road = (TextView) mdoorplate_road.findViewById(R.id.item_content);

		mDoorplate_split_line = findViewById(R.id.doorplate_split_line);
		mDoorplate_atta_lin = (LinearLayout) findViewById(R.id.doorplate_atta_lin);

		mdoorplate_Atta = (GridView) findViewById(R.id.build_attachment);

		// Opens the building chooser with empty filters as request 0. Its result sets mBuildingId,
		// mGridCode, the address texts and the coordinate.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SbssChooseActivity.class); // building
				intent.putExtra("ids", "");
				intent.putExtra("type", "building");
				intent.putExtra("buildingId", "");
				intent.putExtra("gridCode", "");
				startActivityForResult(intent, 0);

			}
		}; // 如果有楼栋编号，则不能更改
		// A building passed in through relatedId is fixed, so the chooser is only wired up when
		// none was given.
		if (StringUtils.isEmpty(mBuildingId)) {
			mImageView_building.setOnClickListener(clickListener);
			mTextView_building.setOnClickListener(clickListener);
			mdoorplate_building.setOnClickListener(clickListener);
		}

		// 设置各控件的名称
		UIHelper.setViewNameConfig(mdoorplate_road, "街路巷");
		UIHelper.setViewNameConfig(mdoorplate_name, "门牌号");
		UIHelper.setViewNameConfig(mdoorplate_building, "选择建筑物");
		UIHelper.setViewNameConfig(mdoorplate_address, "地址");
		UIHelper.setViewNameConfig(mdoorplate_gridCode, "网格");
		UIHelper.setViewSignInvisible(mdoorplate_building);
		// 重新定位
		MapUtils.LocationListener listener = new MapUtils.LocationListener() {

			@Override
			public void onLocationSuccess(BDLocation bdLocation, MyLocationData myLocationData) {
				// The longitude/latitude pair is passed through GeoUtils.aTob before being stored.
				// Each fix overwrites address_x, address_y and the address text, including values
				// the user picked earlier.
				Point point = new GeoUtils()
						.aTob(new Point(myLocationData.longitude, myLocationData.latitude));
				address_x = point.getX();
				address_y = point.getY();
				addressStr = bdLocation.getAddrStr();
				// The TextView update is posted through the handler so it runs on the main looper.
				handler.post(new Runnable() {

					@Override
					public void run() {
						mTextView_address.setText(addressStr);
					}
				});

			}

			@Override
			public void onLocationFailed(BDLocation bdLocation, MyLocationData myLocationData) {
				// After a failure the address text stays empty, so the address picker and the
				// submit check both stay blocked until an address is set some other way.
				ToastUtils.showToast(mContext, "定位失败");
			}
		};
		MapUtils.startLocation(mContext, listener, "bd09ll");

	}

	@Override
	public void onClick(View v) {
		// Only the building image triggers the chooser here, with the same extras and request 0 as
		// the listener built in initView.
		if (v == mImageView_building) {
			Intent intent = new Intent(mContext, SbssChooseActivity.class); // building
			intent.putExtra("ids", "");
			intent.putExtra("type", "building");
			intent.putExtra("buildingId", "");
			intent.putExtra("gridCode", "");
			startActivityForResult(intent, 0);
		}
	}

	// 门牌新增
	private void addDoorplate() {
		// 新增门牌信息
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {// 在线登录
			// The online save builds a flat string map, sends it as JSON under
			// insertSbssDoorplate, and then in workSucessed queues any photos on FileUploadService
			// before offering the inspect dialog.
			new ProgressLoading(mContext, true) {
				HttpBasicVo vo;

				@Override
				protected void working() {
					try {
						String userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
						// The fallback fills mGridCode, which the inspect page uses; the map
						// sends grid_code from mSelectionItem, or mGridCode when none is chosen.
						if (StringUtils.isEmpty(mGridCode)) {
							mGridCode = ((AppContext) getApplicationContext()).getOrgGridCode();
						}
						HashMap<String, String> p = new HashMap<String, String>();
						p.put("checkStatus", "1");
						p.put("building_id", mBuildingId);
						// HashMap keeps the last value per key, so the later doorplate_id entry
						// holding mDoorplateId is the one sent. That same id is the relatedId of
						// the uploaded photos.
						p.put("doorplate_id", UUIDUtil.getRandomUUID().toString());
						p.put("hidden_trouble", "无");
						p.put("batch_number", "");
						p.put("road_name", mEditText_road.getText().toString());
						p.put("doorplate_number", mEditText_name.getText().toString());
						p.put("house_property", "");
						p.put("structure", "");
						p.put("type", "");
						p.put("doorplate_id", mDoorplateId);
						p.put("same_property_owner", "");
						p.put("property_owner", "");
						p.put("is_fta_manage", "");
						p.put("manage_situation", "");
						p.put("property_company", "");
						p.put("access_type", "");
						p.put("da_code", "");
						p.put("source", "");
						// This branch sends floor/sets "0" with keys handleStatus, gz_x and gz_y.
						// The offline branch stores floor/sets "1" with handle_status, x and y.
						p.put("floor", "0");
						p.put("sets", "0");
						p.put("handleStatus", "3");
						p.put("grid_code", mSelectionItem != null ? mSelectionItem.getCode() : mGridCode);
						p.put("creator", userId);
						// String concatenation of a double gives text such as "113.25", or "0.0"
						// when no coordinate was ever set.
						p.put("gz_x", address_x + "");
						p.put("gz_y", address_y + "");
						// 拼接上传数据
						String param = GSONUtils.objToJson(p);
						// 上传门牌信息
						vo = EvaluateBll.insertData(param, "insertSbssDoorplate");

						sendMessage(true);

					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				protected void workSucessed() {
					super.workSucessed();
					// vo is null here when insertData returned null.
					if (vo == null) {
						ToastUtils.showToast(mContext, "请求失败");

					} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "新增成功");
						// 请求成功，选图上传
						ArrayList<FileUploadVo> fileInfoVo = new ArrayList<FileUploadVo>();
						// All gallery paths go into one FileUploadVo, so the list holds at most
						// one entry. uploadFile returns null when no photo was picked.
						FileUploadVo fileOne = uploadFile(mGalleryCtl, "", "", mDoorplateId);
						if (fileOne != null) {
							fileInfoVo.add(fileOne);
						}
						if (fileInfoVo.size() != 0) {
							// 启动服务上传文件
							Intent intent = new Intent(mContext, FileUploadService.class);
							intent.putParcelableArrayListExtra("fileInfoVo", fileInfoVo);
							startService(intent);
						} else {
							// Both branches reach showInspectDialog; the early return only skips
							// the second call.
							showInspectDialog();
							return;
						}
						// 提示是否进入核查页面
						showInspectDialog();

					} else {
						// The server's description is shown and the user stays on the form.
						// mDoorplateId is regenerated on the next submit.
						ToastUtils.showToast(mContext, vo.getResponseDesc());
					}
				};
			}.show();
		} else {// 离线登录
			// The offline branch writes a minimal SbssDoorplateForm with ids, grid, status and
			// timestamps. Street and number are kept only in the param JSON of the SbssDataSync
			// row, stored under the same operation code the online branch sends.
			String userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
			HashMap<String, String> p = new HashMap<String, String>();
			SbssDoorplateForm mSbssDoorplate = new SbssDoorplateForm();
			mSbssDoorplate.setCheck_status("1");
			mSbssDoorplate.setId(mDoorplateId);
			mSbssDoorplate.setCreator(userId);
			mSbssDoorplate.setGrid_code(mGridCode);
			mSbssDoorplate.setUpdateUser(userId);
			mSbssDoorplate.setCreateTime(new Date());
			mSbssDoorplate.setUpdateTime(new Date());
			mSbssDoorplate.setCheck_time(new Date());
			mSbssDoorplate.setStatus("1");
			SbssDoorplateDao.getInstance().addSbssDoorplate(mSbssDoorplate);
			p.put("checkStatus", "1");
			p.put("building_id", mBuildingId);
			p.put("doorplate_id", mSbssDoorplate.getId());
			p.put("batch_number", "");
			p.put("road_name", mEditText_road.getText().toString());
			p.put("doorplate_number", mEditText_name.getText().toString());
			p.put("house_property", "");
			p.put("structure", "");
			p.put("type", "");
			p.put("doorplate_id", mDoorplateId);
			p.put("same_property_owner", "");
			p.put("property_owner", "");
			p.put("is_fta_manage", "");
			p.put("manage_situation", "");
			p.put("property_company", "");
			p.put("access_type", "");
			p.put("da_code", "");
			p.put("source", "");
			p.put("floor", "1");
			p.put("sets", "1");
			p.put("handle_status", "3");
			p.put("grid_code", mGridCode);
			p.put("creator", userId);
			p.put("x", address_x + "");
			p.put("y", address_y + "");
			// 拼接上传数据
			String param = GSONUtils.objToJson(p);
			SbssDataSync sans = new SbssDataSync();
			sans.setSbss_type("sbss_doorplate_form");
			sans.setType("sbss_insert_data");
			sans.setRelated_id(mSbssDoorplate.getId());
			sans.setParam(param);
			sans.setUpdateTime(new Date());
			sans.setCreateTime(new Date());
			sans.setCreator(userId);
			sans.setStatus("1");
			// This id comes from com.mellerex.sqwghapp.utils.UUIDUtil, not from the uiwidget
			// UUIDUtil used elsewhere in this class.
			String myId = com.mellerex.sqwghapp.utils.UUIDUtil.getRandomUUID();
			sans.setId(myId);
			sans.setUpdateUser(userId);
			sans.setCode("insertSbssDoorplate");
			SbssDataSyncDao.getInstance().addSbssDataSync(sans);
			// 离线保存附件
			List<String> filePaths = getFilePath();
			if (filePaths.size() == 0) {
				showInspectDialog();
				return;
			}
			for (String path : filePaths) {
				SbssAttachmentDao mSbssAttachmentDao = SbssAttachmentDao.getInstance();
				boolean result = mSbssAttachmentDao.addSbssDoorplateAddAttachment(path, mDoorplateId,
						userId);
				// A failed attachment only raises a toast. The loop goes on, and the inspect
				// dialog still appears.
				if (!result) {
					ToastUtils.showToast(mContext, path + " 文件保存失败");
				}
			}
			showInspectDialog();

		}

	}

	/**
	 * "Yes" opens the inspect page with the new doorplate's id, name, grid and coordinate. "No"
	 * finishes with RESULT_OK. In both cases the record is already saved.
	 */
	private void showInspectDialog() {
		new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("新增成功，是否进入核查页面?").setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Exactly 0 in either coordinate counts as "no coordinate". For example,
						// x=113.2 with y=0 shows the toast, and the dialog closes without
						// navigating.
						if(address_x==0){
							ToastUtils.showToast(mContext, "坐标信息为空不能核查");
							return;
						}
						if(address_y==0){
							ToastUtils.showToast(mContext, "坐标信息为空不能核查");
							return;
						}
						SbssPageConnectInfo info=new SbssPageConnectInfo();
						String name = "";
						// The name joins street and number, skipping values that are empty or the
						// literal text "null". For example, "A Road" + "12" gives "A Road12".
						if (!StringUtils.isEmpty(mEditText_road.getText().toString()) && !mEditText_road.getText().toString().equals("null")) {
							name = name + mEditText_road.getText().toString();
						}
						if (!StringUtils.isEmpty(mEditText_name.getText().toString()) && !mEditText_name.getText().toString().equals("null")) {
							name = name + mEditText_name.getText().toString();
						}
						info.setId(mDoorplateId);
						info.setName(name);
						info.setDoorplate_number(mEditText_name.getText().toString());
						info.setGridCode(mGridCode);
						// The address joins the same two fields but only skips empty values, so a
						// literal "null" would stay in.
						info.setAddress((StringUtils.isEmpty(mEditText_road.getText().toString()) ? "" : mEditText_road.getText().toString())+(StringUtils.isEmpty(mEditText_name.getText().toString()) ? "" : mEditText_name.getText().toString()));
						info.setAddress_x(address_x);
						info.setAddress_y(address_y);
						Intent inspectIntent=new Intent(mContext,SbssInspectActivity.class);
						inspectIntent.putExtra("param_sbss_type", "sbss_type_doorplate");
						inspectIntent.putExtra("param_sbss_data", info);
						// Request 2001 is resolved in onActivityResult, which finishes this
						// activity in every case except 969697 with missing data.
						startActivityForResult(inspectIntent, 2001);
						// The OK result is set now, so the caller receives it whichever later
						// branch closes this activity.
						setResult(RESULT_OK);
						
						
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				}).show();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Submit validates street, number and address in that order and stops at the first empty
		// one. Returning false after launching the event form keeps the menu event unconsumed.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_submit:
			if (StringUtils.isEmpty(mEditText_road.getText().toString())) {
				ToastUtils.showToast(mContext, "街路巷不能为空");
				return false;
			}
			if (StringUtils.isEmpty(mEditText_name.getText().toString())) {
				ToastUtils.showToast(mContext, "门牌号不能为空");
				return false;
			}
			if (StringUtils.isEmpty(mTextView_address.getText().toString())) {
				ToastUtils.showToast(mContext, "请选择地址");
				return false;
			}
			// Each submit attempt gets a new id, so retrying after a failed save creates a
			// different record id.
			mDoorplateId = UUIDUtil.getRandomUUID().toString();
			Map<String,Object> paramMap=new HashMap<String,Object>();
			paramMap.put("address", mTextView_address.getText().toString());
			StringBuilder sb = new StringBuilder();
			// The event body is four lines: street, doorplate number, grid name and building text.
			sb.append("街路巷：").append(mEditText_road.getText().toString()).append("\n");
			sb.append("门牌号 :").append(mEditText_name.getText().toString()).append("\n");
			sb.append("网格号 :").append(mEditText_gridCode.getText().toString()).append("\n");
			sb.append("楼栋 :").append(mTextView_building.getText().toString());
			
			paramMap.put("event_content",sb.toString() );
			// mSelectionItem is null when the org grid was not found and no grid has been picked;
			// mGridCode is sent then.
			paramMap.put("gridCode", mSelectionItem != null ? mSelectionItem.getCode() : mGridCode);
			paramMap.put("check_note","doorplate_add");
			paramMap.put("record_id",mDoorplateId);
			paramMap.put("title", "门牌新增："+mEditText_name.getText().toString());
			// The entry item is the name of the system parameter looked up by group
			// "sbss_entry_item_relation" and code "doorplate_add".
			paramMap.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "doorplate_add").getName());
			paramMap.put("address_x", address_x);
			paramMap.put("address_y", address_y);
			paramMap.put("sbss_type", "sbss_doorplate_form");
			paramMap.put("sbss_name",mEditText_road.getText().toString()+mEditText_name.getText().toString());
			
		
			
			Intent intent=new Intent(mContext,EventCollectActivity.class);
			intent.putExtra("event_type", "sbsstoevent");
			intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
			// Request 1 has no branch of its own. The save runs only when a result with result
			// code 6665 arrives, whatever the request code.
			startActivityForResult(intent, 1);
			return false;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Building chooser result. The chooser supplies x and y as strings; when either is empty,
		// location() starts a new fix.
		if (requestCode == 0 && resultCode == RESULT_OK) { // 楼栋
			mBuildingId = data.getExtras().getString("id");
			String address = data.getExtras().getString("address");
			mGridCode = data.getExtras().getString("gridCode");
			mTextView_building.setText(address);
			mTextView_address.setText(address);
			String x = data.getExtras().getString("x");
			String y = data.getExtras().getString("y");
			if (!StringUtils.isEmpty(data.getExtras().getString("x"))
					&& !StringUtils.isEmpty(data.getExtras().getString("y"))) {
				this.address_x = Double.valueOf(x);
				this.address_y = Double.valueOf(y);
			} else {
				location();
			}

		} else if (resultCode == RESULT_OK
				&& requestCode == 13001) { // 地址
			// getDouble returns 0.0 when the picker omits a key, and the inspect dialog then
			// refuses to continue.
			address_x = data.getExtras().getDouble("event_address_x");
			address_y = data.getExtras().getDouble("event_address_y");
			mTextView_address.setText(data.getExtras().getString("event_address"));

		} else if (resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
			addDoorplate();
		} else if (requestCode == 2001){
			if(resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER){
				if (data!= null && data.getExtras() != null){
					SbssPageConnectInfo info = (SbssPageConnectInfo) data.getExtras().getSerializable(
							"param_sbss_data");
					Intent detailIntent=new Intent(mContext,SbssDoorNumberDetailActivity.class);
					detailIntent.putExtra("doorplateId", info.getId());
					detailIntent.putExtra("type", "list");
					startActivityForResult(detailIntent, 0);
					setResult(RESULT_OK);
					finish();
				}else{
					ToastUtils.showToast(mContext, "数据为空");
				}
				
			}else{
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	private void loadfileupUi() {

		mGridView = (GridView) findViewById(R.id.doorplate_attachment);
		// The gallery starts with one PICTUREADD tile and accepts at most five images in three
		// columns. uploadFile and getFilePath skip items without a local path.
		mGalleryCtl = new GalleryController(this, mGridView, 0);
		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem galleryItemAdd = new GalleryItem();
		galleryItemAdd.setType(GalleryType.PICTUREADD);
		galleryItemAdd
				.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(galleryItemAdd);
		mGalleryCtl.setGirdList(mGirdList);
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();

	}

	/**
	 * 文件上传VO组装
	 */
	private FileUploadVo uploadFile(GalleryController galleryCtl, String contextTitle,
			String otherinfo, String srcRecordId) {
		// Collects every non-empty local path from the gallery. It returns null when there is no
		// controller or no path. Otherwise it builds one upload descriptor whose id is a JSON map
		// linking the files to the doorplate via relatedId. The caller passes empty strings for
		// title and other info.
		if (galleryCtl == null) {
			return null;
		}
		SysUser loginInfo = ((AppContext) getApplication()).getLoginInfo();
		ArrayList<String> regionPaths = new ArrayList<String>();
		List<GalleryItem> dataList = galleryCtl.getGirdList();
		for (int i = 0; i < dataList.size(); i++) {
			String filePath = dataList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(filePath)) {
				regionPaths.add(filePath);
			}
		}
		if (regionPaths.size() > 0) {
			// 将文件保存
			FileUploadVo filepVo = new FileUploadVo();
			Map<String, String> id = new HashMap<String, String>();
			id.put("userId", loginInfo.getId());
			id.put("tableNameDbCode", "insertSbssDoorplate");
			id.put("module", "sbss");
			id.put("relatedId", srcRecordId);
			id.put("id", "");// 事件编号与图片没关系
			id.put("targetType", "sbss_doorplate_add");
			filepVo.setId(JSONUtill.mapToJson(id));
			filepVo.setContextTitle(contextTitle);
			filepVo.setCreator("insertSbssAtta");
			filepVo.setTableTypeEnum(UploadTableType.COMMDBEX);
			filepVo.setFilePahts(regionPaths);
			filepVo.setOtherinfo(otherinfo);

			return filepVo;
		}
		return null;
	}

	// 将获取的图片路径保存
	private List<String> getFilePath() {
		// Returns the new paths under DEFAULT_SAVE_IMAGE_PATH/upload, one per picked photo, each
		// named with a fresh UUID and ".jpg". It returns an empty list when there is no
		// controller.
		List<String> fileNamePaths = new ArrayList<String>();
		if (mGalleryCtl == null) {
			return fileNamePaths;
		}
		List<GalleryItem> girdList = mGalleryCtl.getGirdList();
		for (int i = 0; i < girdList.size(); i++) {
			String path = girdList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				ImageUtils.getBitmap(path);
				String myPath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload"
						+ File.separator;// 获取应用的默认图片保存路径
				File dir = new File(myPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String lastName = UUIDUtil.getRandomUUID().toString();
				String fileNamePath = dir + File.separator + lastName + ".jpg";
				File fileForOrginalPath = new File(path);
				if (fileForOrginalPath.exists()) {
					// Files larger than 24*1024*1024 = 25,165,824 bytes go through compressPic
					// with the argument 2. Smaller files are decoded and saved again as a bitmap,
					// and no copy is written when decoding returns null.
					if (fileForOrginalPath.length() > 24 * 1024 * 1024) {
						com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, path, 2, fileNamePath);
					} else {
						Bitmap bitmapByFile = ImageUtils.getBitmapByFile(fileForOrginalPath);
						if (bitmapByFile != null) {
							ImageUtils.saveFileByBmp(bitmapByFile, fileNamePath);
						}
					}
					// 删除原文件
					if (new File(fileNamePath).exists()) {
						fileForOrginalPath.delete();
						fileNamePaths.add(fileNamePath);
					}
				}

			}
		}
		return fileNamePaths;
	}



	/**
	 * Shows a modal dialog that cannot be cancelled until the location callback fires. Success
	 * stores the converted fix in address_x/address_y, and failure sets both to 0. Each call
	 * starts its own request with the "bd09ll" coordinate type.
	 */
	private void location() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("加载中。。");
		builder.setMessage("定位中。。");
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// 重新定位
		MapUtils.LocationListener listener = new MapUtils.LocationListener() {

			@Override
			public void onLocationSuccess(BDLocation bdLocation, MyLocationData myLocationData) {
				Point point = new GeoUtils()
						.aTob(new Point(myLocationData.longitude, myLocationData.latitude));
				address_x = point.getX();
				address_y = point.getY();
				dialog.dismiss();
			}

			@Override
			public void onLocationFailed(BDLocation bdLocation, MyLocationData myLocationData) {
				ToastUtils.showToast(mContext, "定位失败");
				address_x=0;
				address_y=0;
				dialog.dismiss();
			}
		};
		MapUtils.startLocation(mContext, listener, "bd09ll");

	}


}
