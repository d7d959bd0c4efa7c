/*
 * Records a new house (room) against a chosen building, either online through remote insert calls
 * or offline into local tables plus a sync queue. onCreate reads the relate id and type, builds
 * the form and the photo gallery, and, unless the type is "unit_house", prefetches the building
 * detail to prefill road, number, grid code and coordinates. Submitting from the menu validates
 * the fields, generates mHouseId and calls addHouse. addHouse saves the house and its photos, then
 * either links the house to a unit through addRelateHouse or goes straight to showInspectDialog.
 * The prefetch, the chooser result and location() all write the shared fields mHouseBuildId,
 * mDoorplateId, mGridCode and address_x/address_y, and submit reads them.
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
import android.os.Parcelable;
import android.preference.PreferenceManager;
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBudildDetailVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋（套）新增
 */
public class SbssHouseAddActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private GridView mGridView;

	private GridView mdoorplate_Atta;// 门牌-
	private String mHouseBuildId;// 楼栋id
	/**
	 * Login mode, read from the default preferences in onCreate. When it equals
	 * AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE, every method that would call the network takes its
	 * local-save branch instead.
	 */
	private String mLogin_type;
	/**
	 * A value of 0 in either coordinate is the "unknown" marker. Submit and the inspect dialog
	 * both refuse to continue while either one is 0.
	 */
	private double address_x;
	private double address_y;// 坐标
	private SbssHouseBudildDetailVo mEntitiy;// 门牌Vo
	private GalleryController mGalleryCtl;// 核查图片管理器

	/**
	 * Set by setDate or by the chooser result. Only the online insert sends it as doorplate_id;
	 * the offline branch sends mHouseBuildId under that key.
	 */
	private String mDoorplateId;

	private String mGridCode;// 网格 code
	/**
	 * Generated in onOptionsItemSelected just before addHouse, and reused by the 6665 retry path.
	 * It keys the house row, its attachments, the unit relation and the inspect page.
	 */
	private String mHouseId;
	/**
	 * Taken from the intent. With "unit_house", mRelateId is a unit to link after the insert;
	 * otherwise a non-empty mRelateId is fetched as a building detail.
	 */
	private String mType;

	/******** 要关联的信息的 id ****************/
	private String mRelateId;
	/**********************************/

	private TextView mTextView_doorplate;
	/**
	 * Address field. setDate or the chooser prefills it, the user can edit it, and submit requires
	 * it.
	 */
	private EditText mTextView_address;
	private EditText mEditText_doorplate_number;
	private EditText mEditText_room_no;
	private EditText mEditText_road_name;
	private TextView mEditText_road;
	private EditText mEditText_name;
	private ImageView mImageView_address;
	private ImageView mImageView_doorplate;
	

	/**
	 * Seed list holding only the add-picture tile; it is handed to mGalleryCtl in loadfileupUi.
	 */
	private ArrayList<GalleryItem> mGirdList;// 图片集合

	/**
	 * Row containers from the layout. Each holds its own item_content widget, so the inner views
	 * are found through these rows.
	 */
	private View mDoorplate;
	private View mAddress;
	private View mRoad_name;
	private View mDoorplate_number;
	private View mRoom_no;
	
	private GridView mAtta;
	private View mdoorplate_name;
	private View mdoorplate_road;
	private View mHouse_add_split_line;
	private LinearLayout mHouse_add_atta_lin;
	private String addressStr;

	/**
	 * Filled only from the chooser's addressName extra. The online insert sends it as
	 * doorplate_number in place of the edited number field, so it is "" unless a building was
	 * picked.
	 */
	private String address_Name="";
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before the prefetch, because setDate writes into the views it finds.
		// mLogin_type must also be set before getDoorplateDetail and addHouse test it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_house_add);
		mContext = this;
	
		mRelateId = getIntent().getStringExtra("relatedId");// 要关联的id
		mType = getIntent().getStringExtra("type");// 关联类型

		initView();
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		loadfileupUi();

		// Prefetch only for a building relation. For "unit_house", mRelateId names a unit, and the
		// building has to be picked through the chooser instead.
		if (!StringUtils.isEmpty(mRelateId)&&!"unit_house".equals(mType)) {
			// 请求网络获取详情
			getDoorplateDetail();
		}

	}

	/**
	 * 获取 楼栋门牌(网格) 详情
	 */
	private void getDoorplateDetail() {
		// Offline there is no prefetch, so the form stays empty until the user picks a building.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			// working performs the request and reports through sendMessage. workSucessed then
			// reads the vo held in this anonymous instance's field.
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("id", mRelateId);
					String jsonObj = GSONUtils.objToJson(params);
					try {

						// Queries by id with code "sbssPreQryHouseBuildById". An AppException sets
						// vo to null, so workSucessed does nothing and no message is shown.
						vo = EvaluateBll.getComDbByQueryParam(jsonObj, "sbssPreQryHouseBuildById");
						sendMessage(true);
					} catch (AppException e) {
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					// A response code of 0 means success here and in the other calls. The data
					// string is a JSON array decoded through a Gson TypeToken, and only its first
					// element is used.
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Provisional value; setDate replaces it with the detail's own id when the
						// list is non-empty.
						mHouseBuildId = mRelateId;
						// 这记录详细信息
						Log.d("doorplate", vo.getData());

						List<SbssHouseBudildDetailVo> list = (List<SbssHouseBudildDetailVo>) GSONUtils.fromJson(vo.getData(), new TypeToken<List<SbssHouseBudildDetailVo>>() {
						}.getType());
						if (list != null && list.size() != 0) {
							mEntitiy = list.get(0);
							setDate();
						}
					}

				}
			}.show();

		}
	}

	/**
	 * 填充 门牌 详情
	 */
	private void setDate() {

		// The header concatenates road name and number, e.g. road "Main Rd" with number "12" shows
		// "Main Rd12". The address field applies the empty check to both parts.
		mTextView_doorplate.setText(mEntitiy.getRoad_name() + (StringUtils.isEmpty(mEntitiy.getDoorplate_number()) ? "" : mEntitiy.getDoorplate_number()));
		mTextView_address.setText((StringUtils.isEmpty(mEntitiy.getRoad_name()) ? "" : mEntitiy.getRoad_name()) + (StringUtils.isEmpty(mEntitiy.getDoorplate_number()) ? "" : mEntitiy.getDoorplate_number()));
		mEditText_road_name.setText(mEntitiy.getRoad_name());
		mEditText_doorplate_number.setText(mEntitiy.getDoorplate_number());
		mGridCode = mEntitiy.getGrid_code();

		// Coordinates arrive as strings, and an empty one becomes 0, the unknown marker.
		if (!StringUtils.isEmpty(mEntitiy.getGz_x())) {
			address_x = Double.parseDouble(mEntitiy.getGz_x());
		} else {
			address_x = 0;
		}
		if (!StringUtils.isEmpty(mEntitiy.getGz_y())) {
			address_y = Double.parseDouble(mEntitiy.getGz_y());

		} else {
			address_y = 0;
		}

		// Both building ids come from the detail, replacing whatever was set before.
		mDoorplateId =mEntitiy.getDoorplate_id();
		mHouseBuildId=mEntitiy.getId();
		// If either coordinate is 0, device location fills both, since submit rejects zero
		// coordinates.
		if (address_x == 0 || address_y == 0) {// 联网定位
			location();
		}

	}

	/**
	 * Every row is an included layout with the same inner ids item_content/item_img. The inner
	 * widgets must therefore be looked up through their row, not the activity.
	 */
	private void initView() {
		mDoorplate = findViewById(R.id.house_add_doorplate);
		mAddress = findViewById(R.id.house_add_address);
		mRoad_name = findViewById(R.id.house_add_road_name);
		mDoorplate_number = findViewById(R.id.house_add_doorplate_number);
		mRoom_no = findViewById(R.id.house_add_room_no);

		mHouse_add_split_line=findViewById(R.id.house_add_split_line);
		mHouse_add_atta_lin=(LinearLayout) findViewById(R.id.house_add_atta_lin);
		
		mTextView_doorplate = (TextView) mDoorplate.findViewById(R.id.item_content);
		mImageView_doorplate = (ImageView) mDoorplate.findViewById(R.id.item_img);
		mImageView_doorplate.setImageResource(R.drawable.ic_location_orange);
		// Only the building row responds to clicks; the other rows are edited directly.
		mDoorplate.setOnClickListener(this);

		mTextView_address = (EditText) mAddress.findViewById(R.id.item_content);
		mEditText_road_name = (EditText) mRoad_name.findViewById(R.id.item_content);
		mEditText_doorplate_number = (EditText) mDoorplate_number.findViewById(R.id.item_content);
		mEditText_room_no = (EditText) mRoom_no.findViewById(R.id.item_content);

		UIHelper.setViewNameConfig(mDoorplate, "选择房屋栋");
		UIHelper.setViewNameConfig(mAddress, "地址");
		UIHelper.setViewNameConfig(mRoad_name, "街路巷");
		UIHelper.setViewNameConfig(mDoorplate_number, "房屋栋号");
		UIHelper.setViewNameConfig(mRoom_no, "房间号");

	}

	@Override
	public void onClick(View v) {

		// Opens the chooser in house_build mode with no preselection and an empty grid and
		// building filter. Request code 1 returns coordinates, grid code and ids to
		// onActivityResult.
		if (v == mDoorplate) {
			// 门牌选择
			Intent intent = new Intent(mContext, SbssChooseActivity.class);
			intent.putExtra("ids", "-1");
			intent.putExtra("type", "house_build");
			intent.putExtra("gridCode", "");
			intent.putExtra("buildingId", "");
			startActivityForResult(intent, 1);// 1, 门牌选择

		} 
	}

	/**
	 * Relies on mHouseId having been set by the submit handler. Every successful path ends either
	 * with a unit link when mType is "unit_house", or with the inspect dialog.
	 */
	private void addHouse() {

		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {


					try {
						String id=((AppContext)getApplicationContext()).getLoginInfo().getId();
						
					Map<String, Object> params = new HashMap<String, Object>();
					// Fields the form does not collect go out as empty strings. handleStatus "3"
					// and checkStatus "1" are fixed codes, and the offline entity uses the same
					// ones.
					params.put("id", mHouseId);
					params.put("batch_number", "");
					params.put("gridCode", mGridCode);
					params.put("hidden_trouble_st", "无");
					params.put("room_no", mEditText_room_no.getText().toString());
					params.put("road_name", mEditText_road_name.getText().toString());
					// Sends the chooser's address_Name here when a building was picked, and
					// otherwise mEditText_doorplate_number, as the offline branch does.
					params.put("doorplate_number", StringUtils.isEmpty(address_Name) ? mEditText_doorplate_number.getText().toString() : address_Name);
					params.put("property", "");
					params.put("property_type", "");
					params.put("property_number", "");
					params.put("use_way", "");
					params.put("real_use_way", "");
					params.put("build_area", "");
					params.put("rental_area", "");
					params.put("beds", "");
					params.put("max_resident", "");
					params.put("pop_code", "");
					params.put("proxy_tel", "");
					params.put("proxy_postcode", "");
					params.put("proxy_address", "");
					params.put("proxy_id_number", "");
					params.put("proxy_id_type", "");
					params.put("proxy_name", "");
					params.put("owner_tel", "");
					params.put("owner_postcode", "");
					params.put("owner_id_number", "");
					params.put("owner_name", "");
					params.put("self_help_user", "");
					params.put("signed_responseble", "");
					params.put("is_self_bussnessby", "");
					params.put("recurrent_resident", "");
					params.put("creator", id);
					params.put("handleStatus", "3");
					params.put("checkStatus", "1");
					// String.valueOf renders the doubles as text, e.g. 113.25 becomes "113.25" and
					// an unset value becomes "0.0".
					params.put("gz_x", String.valueOf(address_x));
					params.put("gz_y", String.valueOf(address_y));
					params.put("doorplate_id", mDoorplateId);
					params.put("houseBuild_id", mHouseBuildId);
					params.put("address", mTextView_address.getText().toString());

					String jsonObj = GSONUtils.objToJson(params);

					// Insert with code "insertSbssHouse". The returned data string then serves as
					// relatedId for the photo upload.
					vo = EvaluateBll.insertData(jsonObj, "insertSbssHouse");
					sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();

					// vo is null only when the request threw. A non-zero code shows the server's
					// description and stops, with no link and no dialog.
					if (vo == null) {
						ToastUtils.showToast(mContext, "请求失败");
					} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "新增成功");

						// 保存图片
						List<FileUploadVo> list = new ArrayList<FileUploadVo>();
						// uploadFile returns null when no gallery item has a local path; that
						// empty list takes the early branch that skips the upload service.
						FileUploadVo file = uploadFile(mGalleryCtl, "", "", vo.getData());
						if (file != null) {
							list.add(file);
						}
						if (list.size() == 0) {
							
							if("unit_house".equals(mType)){
								//要关联房屋（套）和单元code
								addRelateHouse(mHouseId);
							}else{
								showInspectDialog();	// 弹出 开始核查框
							}
							return;
						}
						Intent intent = new Intent(mContext, FileUploadService.class);
						// The list is cast to a Parcelable list, so FileUploadVo must be
						// Parcelable for putParcelableArrayListExtra to accept it.
						intent.putParcelableArrayListExtra("fileInfoVo", (ArrayList<? extends Parcelable>) list);
						startService(intent);
						
						if("unit_house".equals(mType)){
							//要关联房屋（套）和单元code
							addRelateHouse(mHouseId);
						}else{
							showInspectDialog();	// 弹出 开始核查框
						}
					} else {
						ToastUtils.showToast(mContext, vo.getResponseDesc());
					}

				}

			}.show();
		} else {

			// 离线
			String creator=((AppContext)getApplicationContext()).getLoginInfo().getId();
			
			SbssHouseForm entity = new SbssHouseForm();
			entity.setId(mHouseId);// id
			entity.setGrid_code(mGridCode);
			entity.setRoom_no(mEditText_room_no.getText().toString());
			entity.setRoad_name(mEditText_road_name.getText().toString());
			// Offline takes doorplate_number from the edited field, whereas the online call sends
			// address_Name.
			entity.setDoorplate_number(mEditText_doorplate_number.getText().toString());
			// Locally, these columns get "0" defaults, while the queued params carry empty strings
			// for them.
			entity.setSigned_responseble("0");
			entity.setRental_area("0");
			entity.setBeds("0");

			entity.setGz_x(address_x + "");
			entity.setGz_y(address_y + "");

			// 其它状态
			entity.setCheck_status("1");
			entity.setStatus("1");
			entity.setHandle_status("3");
			entity.setCreator(creator);
			entity.setUpdateUser(creator);
			entity.setUpdateTime(new Date());
			entity.setCheck_time(new Date());
			entity.setGet_time(new Date());
			entity.setCreateTime(new Date());
			entity.setAddress(mTextView_address.getText().toString());
			// The local row's doorplate_id holds mHouseBuildId, the building id, not mDoorplateId.
			entity.setDoorplate_id(mHouseBuildId);

			SbssHouseDao.getInstance().addSbssHouse(entity);// 保存到本地

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", mHouseId);// id
			params.put("batch_number", "");
			params.put("gridCode", mGridCode);
			params.put("room_no", mEditText_room_no.getText().toString());
			params.put("road_name", mEditText_road_name.getText().toString());
			params.put("doorplate_number", mEditText_doorplate_number.getText().toString());
			params.put("property", "");
			params.put("property_type", "");
			params.put("property_number", "");
			params.put("use_way", "");
			params.put("real_use_way", "");
			params.put("build_area", "");
			params.put("rental_area", "");
			params.put("beds", "");
			params.put("max_resident", "");
			params.put("pop_code", "");
			params.put("proxy_tel", "");
			params.put("proxy_postcode", "");
			params.put("proxy_address", "");
			params.put("proxy_id_number", "");
			params.put("proxy_id_type", "");
			params.put("proxy_name", "");
			params.put("owner_tel", "");
			params.put("owner_postcode", "");
			params.put("owner_id_number", "");
			params.put("owner_name", "");
			params.put("self_help_user", "");
			params.put("signed_responseble", "");
			params.put("is_self_bussnessby", "");
			params.put("recurrent_resident", "");
			params.put("creator", creator);
			params.put("handleStatus", "3");
			params.put("checkStatus", "1");
			params.put("gz_x", address_x + "");
			params.put("gz_y", address_y + "");
			params.put("doorplate_id", mHouseBuildId);
			
			params.put("address", mTextView_address.getText().toString());

			// 保存到同步到服务器的表中
			SbssDataSync dataSync = new SbssDataSync();
			dataSync.setSbss_type("sbss_house_form");
			// The display name joins road, number and room without separators, e.g. "Main Rd" +
			// "12" + "301" gives "Main Rd12301".
			dataSync.setSbss_name(entity.getRoad_name() + entity.getDoorplate_number() + entity.getRoom_no());
			dataSync.setType("sbss_insert_data");
			dataSync.setRelated_id(entity.getId());
			dataSync.setParam(GSONUtils.objToJson(params));
			dataSync.setUpdateTime(new Date());
			dataSync.setCreateTime(new Date());
			dataSync.setCreator(creator);
			dataSync.setStatus("1");
			dataSync.setId(UUIDUtil.getRandomUUID());
			dataSync.setUpdateUser(creator);
			dataSync.setCode("insertSbssHouse");
			SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);

			// 保存图片
			List<String> attas = getFilePath();
			if (attas.size() == 0) {

				if("unit_house".equals(mType)){
					//要关联房屋（套）和单元code
					addRelateHouse(mHouseId);
				}else{
					showInspectDialog();	// 弹出 开始核查框
				}
				return;
			}
			for (String path : attas) {
				boolean result = SbssAttachmentDao.getInstance().addSbssHouseAddAttachment(path, mHouseId, creator);
				if (!result) {
					ToastUtils.showToast(mContext, path + " 文件保存失败");
				}

			}

			if("unit_house".equals(mType)){
				//要关联房屋（套）和单元code
				addRelateHouse(mHouseId);
			}else{
				showInspectDialog();	// 弹出 开始核查框
			}
		}
	}

	/**
	 * 显示是否核查对话框
	 */
	private void showInspectDialog() {
		// 弹出对话框，询问是否核查

		new AlertDialog.Builder(mContext).setTitle("提示").setMessage("新增成功，是否进入核查页面?").setPositiveButton("是", new DialogInterface.OnClickListener() {

			// "Yes" sets RESULT_OK but does not finish; the activity waits for request 2001 from
			// the inspect page.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 没有坐标不能核查
				if (address_x == 0 || address_y == 0) {
					ToastUtils.showToast(mContext, "坐标信息为空不能核查");
					return;
				}

				SbssPageConnectInfo data = new SbssPageConnectInfo();
				
				// whole_name skips empty parts and the literal text "null", e.g. road "Main Rd",
				// number "null", room "301" gives "Main Rd301".
				String whole_name="";
				if (!StringUtils.isEmpty(mEditText_road_name.getText().toString()) && !(mEditText_road_name.getText().toString().equals("null"))) {
					whole_name += mEditText_road_name.getText().toString();
				}
				if (!StringUtils.isEmpty(mEditText_doorplate_number.getText().toString()) && !(mEditText_doorplate_number.getText().toString().equals("null"))) {
					whole_name += mEditText_doorplate_number.getText().toString();
				}
				
				if (!StringUtils.isEmpty(mEditText_room_no.getText().toString()) && !(mEditText_room_no.getText().toString().equals("null"))) {
					whole_name += mEditText_room_no.getText().toString();
				}
				
				data.setId(mHouseId);
				data.setName(whole_name);
				data.setGridCode(mGridCode);
				data.setAddress(mTextView_address.getText().toString());
				data.setRoad_name(mEditText_road_name.getText().toString());
				data.setRoom_no(mEditText_room_no.getText().toString());
				data.setDoorplate_number(mEditText_doorplate_number.getText().toString());
				data.setAddress_y(address_y);
				data.setAddress_x(address_x);
				Intent intent = new Intent(mContext, SbssInspectActivity.class);
				intent.putExtra("param_sbss_type", "sbss_type_house");
				intent.putExtra("param_sbss_data", data);
				// Its result is handled under requestCode 2001 in onActivityResult.
				startActivityForResult(intent, 2001);

				// When linking to a unit, the house id is returned so the caller can use the new
				// record.
				if("unit_house".equals(mType)){
					Intent intent2=new Intent();
					intent2.putExtra("id", mHouseId);
					setResult(RESULT_OK, intent2);
				}else{
					setResult(RESULT_OK);
				}
				
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "No" returns the same result as "yes" but finishes immediately.
				dialog.dismiss();
				
				if("unit_house".equals(mType)){
					Intent intent=new Intent();
					intent.putExtra("id", mHouseId);
					setResult(RESULT_OK, intent);
				}else{
					setResult(RESULT_OK);
				}
				
				finish();
			}
		}).show();

	}

	/**
	 * 关联 单元 房屋隶属关系
	 * @param houserRelateId 房屋（套）id
	 */
	private void addRelateHouse(final String houserRelateId) {
		// Without a relate id nothing is linked, and this returns without showing the inspect
		// dialog.
		if(StringUtils.isEmpty(mRelateId)){
			return;
		}
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;
				
				@Override
				protected void working() {
					
					Map<String, Object> params = new HashMap<String, Object>();
					String id=((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
					   
					// The house id is the one just inserted; the unit id is the relate id that
					// came with the intent.
					params.put("house_id", houserRelateId);
					params.put("unit_id",mRelateId);
					params.put("userId",id);
					params.put("creator",id);

					
					String jsonObj = GSONUtils.objToJson(params);
					try {
						// Relation insert with code "sbssInsUnitHouseRelate"; an AppException
						// leaves vo null.
						vo= EvaluateBll.insertData(jsonObj, "sbssInsUnitHouseRelate");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
					
					
				}
				
				@Override
				protected void workSucessed() {
					super.workSucessed();
					
					
					// The outcome only changes the toast; the inspect dialog follows in every
					// case.
					if (vo == null) {
						ToastUtils.showToast(mContext, "关联失败");
					}else{
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							ToastUtils.showToast(mContext, "关联成功");
						}else{
							ToastUtils.showToast(mContext, "关联失败");
						}
					}
					
					showInspectDialog();	// 弹出 开始核查框
				}
				
			}.show();
		}else{
			String creator=((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();

			SbssUnitHouse entity=new SbssUnitHouse();
			// The relation row gets its own UUID, which the sync row records as related_id.
			entity.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID().toString());

			// Uses mHouseId directly; every caller here passes that same value as houserRelateId.
			entity.setHouse_id(mHouseId);
			entity.setUnit_id(mRelateId);
			entity.setStatus("1");
			entity.setIs_remove("0");
			entity.setCreator(creator);
			entity.setUpdateUser(creator);
			entity.setUpdateTime(new Date());
			entity.setCreateTime(new Date());

			//本地 保存数据
			SbssUnitHouseDao.getInstance().addSbssUnitHouse(entity);
			Map<String, Object> params = new HashMap<String, Object>();
			
			params.put("house_id", houserRelateId);
			params.put("unit_id",mRelateId);
			params.put("userId",creator);
			params.put("creator",creator);

			SbssDataSync dataSync=new SbssDataSync();
			dataSync.setSbss_type("sbss_house_form");
			dataSync.setSbss_name(mEditText_road_name.getText().toString()+mEditText_doorplate_number.getText().toString()+mEditText_room_no.getText().toString());
			dataSync.setRelated_id(entity.getId());
			// Type "sbss_insert_relate" with the online call code, so the queued row matches the
			// online relation request.
			dataSync.setType("sbss_insert_relate");
			dataSync.setParam(GSONUtils.objToJson(params));
			dataSync.setUpdateTime(new Date());
			dataSync.setCreateTime(new Date());
			dataSync.setCreator(creator);
			dataSync.setStatus("1");
			dataSync.setId(UUIDUtil.getRandomUUID());
			dataSync.setUpdateUser(creator);
			dataSync.setCode("sbssInsUnitHouseRelate");

			SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			
			showInspectDialog();	// 弹出 开始核查框
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_submit:
			// 提交

			if (StringUtils.isEmpty(mTextView_doorplate.getText().toString()) ||address_x==0||address_y==0) {
				ToastUtils.showToast(mContext, "门牌为空，请选择门牌");
				return false;
			}
			if (StringUtils.isEmpty(mTextView_address.getText().toString())) {
				ToastUtils.showToast(mContext, "地址不能为空");
				return false;
			}
			if (StringUtils.isEmpty(mEditText_road_name.getText().toString())) {
				ToastUtils.showToast(mContext, "街路巷不能为空");
				return false;
			}
			if (StringUtils.isEmpty(mEditText_doorplate_number.getText().toString())) {
				ToastUtils.showToast(mContext, "门牌号不能为空");
				return false;
			}
			if (StringUtils.isEmpty(mEditText_room_no.getText().toString())) {
				ToastUtils.showToast(mContext, "房间号不能为空");
				return false;
			}

			Map<String, Object> params = new HashMap<String, Object>();

			// A fresh id for each submission that passes validation; addHouse and everything after
			// it use this value.
			mHouseId = com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID().toString();
			params.put("address", mTextView_address.getText().toString());
			params.put("event_content", "地址：" + mTextView_address.getText().toString() + "\n街路巷：" + mEditText_road_name.getText().toString() + "\n门牌号：" + mEditText_doorplate_number.getText().toString() + "\n房间号：" + mEditText_room_no.getText().toString());
			params.put("gridCode", mGridCode);
			params.put("title", "房屋（套）新增：" + mEditText_road_name.getText().toString()+ mEditText_doorplate_number.getText().toString()+ mEditText_room_no.getText().toString());
			params.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "house_add").getName());
			params.put("address_x", address_x);
			params.put("address_y", address_y);

			params.put("sbss_type", "sbss_house_form");
			params.put("sbss_name", mEditText_road_name.getText().toString()+mEditText_doorplate_number.getText().toString()+mEditText_room_no.getText().toString());
			params.put("record_id", mHouseId);
			params.put("check_node", "house_add");

			Intent intent = new Intent(mContext, EventCollectActivity.class);
			intent.putExtra("event_type", "sbsstoevent");
			intent.putExtra("taskParamMap", GSONUtils.objToJson(params));

			// Saving starts only after all five field checks and the coordinate check pass.
			addHouse();

			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// super is called only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);

			// Request 0 returns a picked address whose double coordinates default to 0 when
			// absent.
			if (requestCode == 0) {
				// 地址返回
				String addressStr = data.getStringExtra("event_address");

				double x = data.getDoubleExtra("event_address_x", 0);
				double y = data.getDoubleExtra("event_address_y", 0);

				mTextView_address.setText(addressStr);

				address_x = x;
				address_y = y;

			} else if (requestCode == 1) {
				// 门牌选择返回
				String x = data.getStringExtra("x");
				String y = data.getStringExtra("y");
				String address = data.getStringExtra("address");
				address_Name= data.getStringExtra("addressName");
				String roadName = data.getStringExtra("roadName");
				String doorplate = data.getStringExtra("doorplate");
				String id = data.getStringExtra("id");// 关键id
				mDoorplateId = data.getStringExtra("doorplate_id");// 关键id
				mGridCode = data.getStringExtra("gridCode");

				// A missing address is rebuilt from roadName + doorplate, e.g. "Main Rd" + "12"
				// gives "Main Rd12".
				if (StringUtils.isEmpty(address)) {
					address = roadName + doorplate;
				}

				// An empty coordinate, address or grid code, or a literal "null" coordinate,
				// rejects the choice with a toast and leaves the previous coordinates in place.
				if (StringUtils.isEmpty(x) || StringUtils.isEmpty(y) || StringUtils.isEmpty(address) || StringUtils.isEmpty(mGridCode)) {

					ToastUtils.showToast(mContext, "请选择有效的房屋栋信息");
					return;
				}
				if (x.equals("null") || y.equals("null")) {

					ToastUtils.showToast(mContext, "请选择有效的房屋栋信息");
					return;
				}

				address_x = Double.parseDouble(x);
				address_y = Double.parseDouble(y);

				// Here the header shows only the road name, unlike setDate, which appends the
				// number.
				mTextView_doorplate.setText(roadName);
				mTextView_address.setText(address);

				mEditText_road_name.setText(roadName);
				mEditText_doorplate_number.setText(doorplate);

				mHouseBuildId = id;

			}

		} else if (resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {

			// 重新进行网络请求
			addHouse();

		} else if (requestCode == 2001) {

			// For the inspect page, 969697 opens the house detail for the returned id, choosing
			// its status from the result-type extra. Any other code finishes with RESULT_OK.
			if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER) {

				if (data == null || data.getExtras() == null) {

					ToastUtils.showToast(mContext, "数据为空");
					return;
				}
				// The page info comes back as a Serializable under "param_sbss_data"; its id
				// becomes houseId for the detail page.
				SbssPageConnectInfo entity = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");

				Intent intent = new Intent(mContext, SbssHouseDetailActivity.class);
				intent.putExtra("houseId", entity.getId());

				String resultType = data.getStringExtra("param_sbss_inspect_result_type");

				if (resultType.equals("param_sbss_inspect_result_type_population")) {
					intent.putExtra("status", "relate_popu");
				} else {
					intent.putExtra("status", "relate_unit");
				}

				startActivityForResult(intent, 0);// 详情页面

				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}

		}
	}

	/***************************** 附件新增功能 ******************************************/
	/**
	 * 更新附件ui
	 */
	private void loadfileupUi() {
		// The gallery is seeded with a single add tile, limited to 5 items in 3 columns, and
		// configured before startExecute.
		mGridView = (GridView) findViewById(R.id.house_add_attachment);
		mGalleryCtl = new GalleryController(this, mGridView, 0);
		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);

		item.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(item);
		mGalleryCtl.setGirdList(mGirdList);
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
	}

	/**
	 * 指定照片上传信息
	 * @return 上传图片信息，没有照片时为 null
	 */
	private FileUploadVo uploadFile(GalleryController gallery, String otherType, String otherInfo, String targetId) {
		// Gathers non-empty local paths from the gallery items; the add tile has none, so it is
		// skipped.
		FileUploadVo fileVo = null;

		// Returns null when there is no gallery or no path, and the caller treats null as "nothing
		// to upload".
		if (gallery == null) {
			return fileVo;
		}
		//获取用户登录信息
		SysUser loginUser =((AppContext)getApplication()).getLoginInfo();
		ArrayList<String> paths = new ArrayList<String>();
		List<GalleryItem> list = gallery.getGirdList();
		for (int i = 0; i < list.size(); i++) {
			String path = list.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				paths.add(path);
			}
		}
		if (paths.size() > 0) {
			fileVo = new FileUploadVo();
			Map<String, String> map = new HashMap<String, String>();
			// The routing map is serialized as JSON into the id field; relatedId is the insert
			// response data passed in as targetId.
			map.put("userId", loginUser.getId());
			map.put("tableNameDbCode", "insertSbssHouse");
			map.put("module", "sbss");
			map.put("relatedId", targetId);
			map.put("id", "");
			map.put("targetType", "sbss_house_add");
			fileVo.setId(JSONUtill.mapToJson(map));
			fileVo.setContextTitle(otherType);// 图片归属
			fileVo.setCreator("insertSbssAtta");
			fileVo.setTableTypeEnum(UploadTableType.COMMDBEX);
			fileVo.setFilePahts(paths);
			fileVo.setOtherinfo(otherInfo);// 附加信息
		}
		return fileVo;
	}

	/**
	 * 压缩图片并保存到上传目录
	 * @return 保存后的图片路径
	 */
	private List<String> getFilePath() {
		// Copies each gallery photo to DEFAULT_SAVE_IMAGE_PATH/upload/<uuid>.jpg and returns the
		// new paths in gallery order. It returns an empty list when there is no controller or no
		// photo.
		List<String> attas = new ArrayList<String>();

		if (mGalleryCtl == null) {
			return attas;
		}

		List<GalleryItem> list = mGalleryCtl.getGirdList();
		for (int i = 0; i < list.size(); i++) {
			String path = list.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				ImageUtils.getBitmap(path);
				String pathStr = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload" + File.separator;
				// 图片目录是否存在，若不存在，则创建
				File filebasedir = new File(pathStr);

				// Creates the upload directory, including its parents, the first time it is
				// needed.
				if (!filebasedir.exists())
					filebasedir.mkdirs();

				String expPath = filebasedir + File.separator + com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID().toString() + ".jpg";
				File oldFile = new File(path);
				if (oldFile.exists()) {
					// Files above 1024*1024*24 = 25,165,824 bytes go through compressPic with
					// factor 2. Smaller files are decoded and re-saved, and nothing is written if
					// decoding returns null.
					if (oldFile.length() > (1024 * 1024 * 24)) {
						com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, path, 2, expPath);
					} else {
						Bitmap fileBit = ImageUtils.getBitmapByFile(oldFile);
						if (fileBit != null) {
							ImageUtils.saveFileByBmp(fileBit, expPath);
						}
					}
					// The original is deleted once the copy exists, so the gallery's local paths no
					// longer point to files afterwards. Without a copy, the original path is kept.
					if (new File(expPath).exists()) {
						oldFile.delete();
					} else {
						expPath = path;
					}
				}

				attas.add(expPath);

			}
		}
		return attas;
	}

	/**
	 * Shows a non-cancelable dialog until the listener fires. Success converts the reported
	 * longitude/latitude through GeoUtils.aTob into address_x/address_y; failure leaves them at 0,
	 * so submit stays blocked.
	 */
	private void location(){
		
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setTitle("加载中。。");
		builder.setMessage("定位中。。");
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		MapUtils.LocationListener listener=new MapUtils.LocationListener() {
			
			@Override
			public void onLocationSuccess(BDLocation bLocation, MyLocationData mLocation) {
				
				GeoUtils utils = new GeoUtils();
				Point destPoint = utils.aTob(new Point(mLocation.longitude, mLocation.latitude));
				
				address_x=destPoint.getX();
				address_y=destPoint.getY();
				dialog.dismiss();
			}
			
			@Override
			public void onLocationFailed(BDLocation bLocation, MyLocationData mLocation) {
				ToastUtils.showToast(mContext, "定位失败");
				dialog.dismiss();
			}
		};
		// Starts location with the "bd09ll" coordinate type; the listener above receives the
		// single outcome and closes the dialog.
		MapUtils.startLocation(mContext, listener,"bd09ll");
	}
	
}
