/*
 * Builds a form for creating a new maintenance unit, ties it to a house or house-building record,
 * and saves it online or offline. onCreate reads the related id and origin flag from the intent,
 * then builds one form row per key in the info string array. If an id was given, it loads that
 * record's label, grid code, address and coordinates through setDate. Submitting from the menu
 * copies every row into mUnitDataMap, checks the required keys and calls insertUnit. Online,
 * insertUnit posts the unit and then relateHouse, which also queues attachments; offline, it
 * writes local DAO rows plus SbssDataSync entries to replay later. mUnitId, mHouseId, mGridCode,
 * mAddress and address_x/address_y are shared state: loaders, the house picker result and
 * location() write them, and submit reads them.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.Spinner;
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
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEnterpriseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSelfemployFormDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSocialOrganizaDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssEnterprise;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssSelfemployForm;
import com.mellerex.sqwghapp.entity.sbss.SbssSocialOrganiza;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBudildDetailVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseDetailVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.ImageUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements View.OnClickListener so that the house row, when clickable, can open the house picker
 * from onClick.
 */
public class SbssUnitNewAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Form keys in display order; onOptionsItemSelected reads values back in this same order and
	 * uses the keys as payload map keys.
	 */
	private String[] unitInfo;
	/**
	 * Keys that must be filled; used both to mark rows in initView and for UIHelper.checkData on
	 * submit.
	 */
	private String[] unitNecessary;
	private String[] unitPhone;
	private View mHouse, mSbss_contact_phone, mSbss_security_tel, mDoorplate, mRoom_no, mAddr_info, mUnit_type;
	
	private View mRoad_name, mDoorplate_number, mUnit_name, mUnitExtra,mOrg_code,mViewSocialCreditCode;
	private ImageView mImageView_house, mImageView_doorplate, mImageView_address;
	
	private LinearLayout mUnitLin;
	
	private TextView mTextView_house, mTextView_doorplate;
	private TextView mEditText_road;
	private EditText mSecurityTel, mContactPhone;
	
	private EditText mTextView_address, mEditText_extra;
	/**
	 * Only one of these two is set: mEntity when entered from a house, mEntity_houseBuild from a
	 * house building; setDate reads the one matching is_from_housebuild.
	 */
	private SbssHouseDetailVo mEntity;
	private SbssHouseBudildDetailVo mEntity_houseBuild;
	
	private EditText mEditText_unit_name,mEditText_room_no, mEditText_road_name, mEditText_doorplate_number, mEditText_org_code;
	
	private View mUnit_add_split_line;
	private LinearLayout mUnit_add_atta_lin;
	
	private String mLogin_type;
	
	/**
	 * Set to true as soon as a detail load for a preset house or building begins.
	 */
	private boolean isRelate=false;
	private Context mContext;
	private Spinner mSpinner_unit_type;
	private GridView mGridView, mAtta;
	private GalleryController mGalleryCtl;
	private ArrayList<GalleryItem> mGirdList;
	private List<SelectionItem> mUnitTypeList;
	
	/**
	 * Maps a form key to a system parameter type code; keys found here become selection rows, and
	 * on submit their shown text is turned back into a code.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	/**
	 * Form key to row view, filled by initView and read on submit and in insertUnit to fetch
	 * values such as unit_type and name.
	 */
	private Map<String, View> mAllView = new HashMap<String, View>();
	
	/**
	 * Submit payload; the same map is reused on every submit, so entries put earlier (for example
	 * x/y) remain on later submits.
	 */
	private Map<String, Object> mUnitDataMap = new HashMap<String, Object>();
	
	/**
	 * mUnitId is generated once in onCreate, so the unit record, house relation, sync entries and
	 * inspect data all share this id.
	 */
	private String mUnitId, mGridCode, mAddress,addressStr;
	
	/**
	 * 0 stands for "no coordinate": showInspectDialog refuses to open the inspect page when either
	 * value is 0.
	 */
	private double address_x, address_y;
	
	private String mHouseId;
	/**
	 * Chooses house versus house-building handling; it starts from the intent and can be switched
	 * by the flag returned from the house picker.
	 */
	private boolean is_from_housebuild = false;
	private String flag = "";
	private Handler handler = new Handler();
	private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_unit_new_add);
		mContext = this;
		mHouseId = getIntent().getStringExtra("relatedId");
		is_from_housebuild = getIntent().getBooleanExtra("is_from_housebuild", false);
		// Must run before initView, which reads mParanTypeCodeMap to choose between selection and
		// edit rows.
		setParamMap();
		Resources res = getResources();
		// 获取维护单位信息信息数组
		unitInfo = res.getStringArray(R.array.sbss_unit_add_info);
		// 获取维护单位信息信息数组_必填项
		unitNecessary = res.getStringArray(R.array.sbss_unit_add_necessarily_info);
		// 获取维护单位信息信息数组_电话
		unitPhone = res.getStringArray(R.array.sbss_unit_add_phone_info);
		// Needs the string arrays above, and mHouseId, which decides whether the house row is
		// clickable.
		initView();
		// Offline mode skips the attachment gallery and, later, saves through local DAOs instead
		// of server calls.
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			loadfileupUi();
		}
		mUnitId = UUIDUtil.getUUID();
		// With no related id the house is chosen by the user through the picker instead of being
		// loaded here.
		if (!StringUtils.isEmpty(mHouseId)) {
			if (!is_from_housebuild) {
				getHoudeDetail();
			} else {
				getHouseBuildDetail();
			}
		}
	}
	
	/**
	 * Online, it queries "getSbssHouseById" with {"id": mHouseId} inside ProgressLoading, then
	 * takes the first parsed record; offline, it reads the local house row and converts it. Both
	 * paths end in setDate.
	 */
	private void getHoudeDetail() {
		isRelate=true;
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;
				
				@Override
				protected void working() {
					Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put("id", mHouseId);
					String param = GSONUtils.objToJson(paraMap);
					try {
						vo = EvaluateBll.getComDbByQueryParam(param, "getSbssHouseById");
						sendMessage(true);
					} catch (AppException e) {
						// A failed call leaves vo null, so workSucessed does nothing and the house
						// row stays empty.
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}
				
				@SuppressWarnings("unchecked")
				@Override
				protected void workSucessed() {
					super.workSucessed();
					// Response code 0 means success; an empty list also leaves the row empty, and
					// submit is then blocked by the "select a house" check.
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.d("doorplate", vo.getData());
						List<SbssHouseDetailVo> list = (List<SbssHouseDetailVo>) GSONUtils.fromJson(vo.getData(),
								new TypeToken<List<SbssHouseDetailVo>>() {
						}.getType());
						if (list != null && list.size() != 0) {
							mEntity = list.get(0);
							setDate();
						}
						
					}
				}
			}.show();
		} else {
			mEntity = SbssHouseDetailVo.fromEntity(SbssHouseDao.getInstance().getSbssHouseByID(mHouseId));
			setDate();
		}
	}
	
	/**
	 * Same flow as getHoudeDetail but for a house building, using "sbssPreQryHouseBuildById"
	 * online and the house-building DAO offline.
	 */
	private void getHouseBuildDetail() {
		isRelate=true;
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;
				
				@Override
				protected void working() {
					Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put("id", mHouseId);
					String param = GSONUtils.objToJson(paraMap);
					try {
						vo = EvaluateBll.getComDbByQueryParam(param, "sbssPreQryHouseBuildById");
						sendMessage(true);
					} catch (AppException e) {
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}
				
				@SuppressWarnings("unchecked")
				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.d("doorplate", vo.getData());
						List<SbssHouseBudildDetailVo> list = (List<SbssHouseBudildDetailVo>) GSONUtils.fromJson(vo.getData(),
								new TypeToken<List<SbssHouseBudildDetailVo>>() {
						}.getType());
						if (list != null && list.size() != 0) {
							mEntity_houseBuild = list.get(0);
							setDate();
						}
						
					}
				}
			}.show();
		} else {
			// Offline, the address comes from the linked doorplate when one exists; otherwise it
			// is road name plus doorplate number, for example "Road A" and "12" give "Road A12".
			SbssHousebuildForm entity = SbssHouseBuildDao.getInstance().getSbssHouseByID(mHouseId);
			SbssDoorplateForm doorEntity = null;
			// Doorplate lookup runs only when the building has a doorplate id; otherwise
			// doorEntity stays null and the fallback address is used.
			if (!StringUtils.isEmpty(entity.getDoorplate_id())) {
				doorEntity = SbssDoorplateDao.getInstance().getSbssDoorplateByID(entity.getDoorplate_id());
			}
			if (doorEntity != null) {
				// The doorplate's address code is copied onto the entity before conversion so that
				// the detail VO carries it.
				entity.setDoorplate_address_code(doorEntity.getAddress_code());
				mEntity_houseBuild = SbssHouseBudildDetailVo.fromEntity(entity);
				mEntity_houseBuild.setAddress(doorEntity.getAddress());
			} else {
				mEntity_houseBuild = SbssHouseBudildDetailVo.fromEntity(entity);
				mEntity_houseBuild.setAddress((StringUtils.isEmpty(entity.getRoad_name()) ? "" : entity.getRoad_name())
						+ (StringUtils.isEmpty(entity.getDoorplate_number()) ? "" : entity.getDoorplate_number()));
			}
			setDate();
		}
	}
	
	/**
	 * Builds the house label by joining the non-empty parts with no separator; for example road
	 * "Main St", number "8", room "301" give "Main St8301". Coordinates are used only when both
	 * are non-empty, not the text "null" and not "0"; otherwise location() fills them
	 * asynchronously.
	 */
	private void setDate() {
		if(!is_from_housebuild){
			String str = "";
			if (!StringUtils.isEmpty(mEntity.getRoad_name())) {
				str += mEntity.getRoad_name();
			}
			if (!StringUtils.isEmpty(mEntity.getDoorplate_number())) {
				str += mEntity.getDoorplate_number();
			}
			if (!StringUtils.isEmpty(mEntity.getRoom_no())) {
				str += mEntity.getRoom_no();
			}
			mTextView_house.setText(str);
			mGridCode = mEntity.getGrid_code();
			mAddress  = mEntity.getAddress();
			if (!StringUtils.isEmpty(mEntity.getGz_x()) && !mEntity.getGz_x().equals("null")
					&& !StringUtils.isEmpty(mEntity.getGz_y()) && !mEntity.getGz_y().equals("null")
					&& !"0".equals(mEntity.getGz_x()) && !"0".equals(mEntity.getGz_y())) {
				address_x = Double.valueOf(mEntity.getGz_x());
				address_y = Double.valueOf(mEntity.getGz_y());
			} else {
				location();
			}
		}else {
			// The house-building branch uses the building's inner code as the third label part
			// instead of a room number.
			String str = "";
			if (!StringUtils.isEmpty(mEntity_houseBuild.getRoad_name())) {
				str += mEntity_houseBuild.getRoad_name();
			}
			if (!StringUtils.isEmpty(mEntity_houseBuild.getDoorplate_number())) {
				str += mEntity_houseBuild.getDoorplate_number();
			}
			if (!StringUtils.isEmpty(mEntity_houseBuild.getBuilding_inner_code())) {
				str += mEntity_houseBuild.getBuilding_inner_code();
			}
			mTextView_house.setText(str);
			mGridCode = mEntity_houseBuild.getGrid_code();
			mAddress  = mEntity_houseBuild.getAddress();
			if (!StringUtils.isEmpty(mEntity_houseBuild.getGz_x()) && !mEntity_houseBuild.getGz_x().equals("null")
					&& !StringUtils.isEmpty(mEntity_houseBuild.getGz_y()) && !mEntity_houseBuild.getGz_y().equals("null")
					&& !"0".equals(mEntity_houseBuild.getGz_x()) && !"0".equals(mEntity_houseBuild.getGz_y())) {
				address_x = Double.valueOf(mEntity_houseBuild.getGz_x());
				address_y = Double.valueOf(mEntity_houseBuild.getGz_y());
			} else {
				location();
			}
		}
	}
	
	/**
	 * The house row gets a click listener only when no related id was passed, so a preset house
	 * cannot be changed from here.
	 */
	private void initView() {
		mHouse        = findViewById(R.id.sbss_unit_add_house);
		mTextView_house = (TextView) mHouse.findViewById(R.id.item_content);
		mImageView_house = (ImageView) mHouse.findViewById(R.id.item_img);
		mImageView_house.setImageResource(R.drawable.ic_location_orange);
		if(StringUtils.isEmpty(mHouseId)){
			mHouse.setOnClickListener(this);
		}
		mUnitLin   = (LinearLayout) findViewById(R.id.sbss_unit_add_lin);
		mUnitExtra = findViewById(R.id.sbss_unit_add_extra);
		// Left padding is given in raw pixels.
		mUnitExtra.setPadding(45, 0, 0, 0);
		mEditText_extra = (EditText) mUnitExtra.findViewById(R.id.item_content);
		
		UIHelper.setViewNameConfig(mHouse, "选择房屋");
		UIHelper.setViewNameConfig(mUnitExtra, "备注");
		UIHelper.setViewSignInvisible(mUnitExtra);
		
		
		// One row per key: required if listed in unitNecessary, a selection row fed with the
		// parameter list as JSON if the key has a type code, and an edit row otherwise.
		int length = unitInfo.length;
		for (int i = 0; i < length; i++) {
			String key = unitInfo[i];
			
			boolean isnecess = Arrays.asList(unitNecessary).contains(key);
			View contentview;
			String paramTypeKey = mParanTypeCodeMap.get(key);
			
			if (!StringUtils.isEmpty(paramTypeKey)) {
				List<SelectionItem> itemList = SysParamDao.getInstance().getParamListWithSeqByCode(paramTypeKey);
				contentview = UIHelper.getComEditTextViewEx(mContext, "sbss_unit_add_", key, "", GSONUtils.objToJson(itemList), isnecess, "canSelect");
			} else {
				contentview = UIHelper.getComEditTextViewEx(mContext, "sbss_unit_add_", key, "", "", isnecess, "canEdit");
				// Keeps the social credit code row so that a duplicate check can be attached to it
				// below.
				if (key.equals("social_credit_code")) {
					mViewSocialCreditCode = contentview;
				}
			}
			mUnitLin.addView(contentview);
			mAllView.put(key, contentview);
		}
		// Without a social_credit_code key in the form the method ends here, and no duplicate
		// check is attached.
		if(mViewSocialCreditCode==null){
			return;
		}
		final EditText mEdScocialCreditCode=(EditText)mViewSocialCreditCode.findViewById(R.id.item_content);
		// The check runs when the field loses focus with non-blank text, not on every keystroke.
		mEdScocialCreditCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String credit_code=mEdScocialCreditCode.getText().toString().trim();
				if(!TextUtils.isEmpty(credit_code)&&!hasFocus){
					queryIsExitUnit(credit_code);
				}
			}
		});
		
	}
	
	/**
	 * Queries "qryExistUnitBInP" for units with the same social credit code and shows a warning
	 * toast when any are found; the result never blocks submission.
	 */
	private void queryIsExitUnit(final String social_credit_code) {
		new ProgressLoading(mContext, true) {
			
			@Override
			protected void working() {
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("social_credit_code", social_credit_code);
				try {
					HttpPageVo page = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paraMap), "qryExistUnitBInP");
					if (page.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						// mUnitList is replaced only on a successful response; otherwise it keeps
						// whatever an earlier query stored.
						mUnitList = gson.fromJson(page.getData(), new TypeToken<List<SbssUnitListVo>>() {}.getType());
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}
			
			@Override
			protected void workSucessed() {
				super.workSucessed();
				if(mUnitList.size()!=0){
					ToastUtils.showToast(mContext, "存在社会统一信用代码相同的单位");
				}
			}
		}.show();
	}
	
	/**
	 * Keys listed here become selection rows; several yes/no questions share the "is_true_false"
	 * parameter list.
	 */
	private void setParamMap() {
		mParanTypeCodeMap.put("unit_type", "sbss_unit_type");// 维护单位类型
		mParanTypeCodeMap.put("economic_type", "economic_type"); // 经济类型
		mParanTypeCodeMap.put("key_unit", "is_true_false");// 是否是重点单位
		mParanTypeCodeMap.put("provide_wifi", "is_true_false");// 是否对外提供匿名wifi上网服务
		mParanTypeCodeMap.put("relate_unit", "is_true_false");// 是否进出口业务或国际联运的关联单位
		mParanTypeCodeMap.put("unit_exit_status", "unit_existence_condition");// 单位存续情况
		mParanTypeCodeMap.put("id_card_type", "id_card_type");// 证件种类
		mParanTypeCodeMap.put("industry_type", "industry_classify");// 国民经济行业分类
		mParanTypeCodeMap.put("register_statu", "register_statu");
	}
	
	@Override
	public void onClick(View v) {
		// Opens the house picker with request code 1; its answer arrives in onActivityResult with
		// result code 3.
		if (v == mHouse) {
			Intent intent = new Intent(mContext, SbssChooseHouseForAddListActivity.class);
			intent.putExtra("popId", "");
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * "Yes" needs non-zero coordinates, then opens the inspect page (request 2001) with the unit
	 * id, grid code, name, coordinates and type code, and sets RESULT_OK with the id without
	 * finishing. "No" returns the id and finishes.
	 */
	private void showInspectDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("新增成功，是否进入核查页面?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(address_x == 0 || address_y == 0){
							ToastUtils.showToast(mContext, "坐标信息为空不能核查");
							return;
						}
						SbssPageConnectInfo obj = new SbssPageConnectInfo();
						obj.setId(mUnitId);// 维护点id
						obj.setGridCode(mGridCode);
						obj.setName(mEditText_unit_name.getText().toString());
						obj.setAddress_x(address_x);
						obj.setAddress_y(address_y);
						// The spinner shows a display name; getCodeByValue maps it back to its
						// code under "sbss_unit_type".
						obj.setType(SysParamDao.getInstance().getCodeByValue("sbss_unit_type", mSpinner_unit_type.getSelectedItem().toString()).getCode());
						Intent intent = new Intent(mContext, SbssInspectActivity.class);
						intent.putExtra("param_sbss_type", "sbss_type_unit");
						intent.putExtra("param_sbss_data", obj);
						startActivityForResult(intent, 2001);
						Intent res_intent = new Intent();
						res_intent.putExtra("id", mUnitId);// 维护点id
						setResult(RESULT_OK, res_intent);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent res_intent = new Intent();
						res_intent.putExtra("id", mUnitId);// 维护单位id
						setResult(RESULT_OK, res_intent);
						finish();
					}
				});
		dialogBuilder.show();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Submit handler: gathers all rows into mUnitDataMap, checks the house and required keys,
		// adds fixed fields and calls insertUnit.
		if (item.getItemId() == R.id.action_submit) {
			int length = unitInfo.length;
			for (int i = 0; i < length; i++) {
				View v = mAllView.get(unitInfo[i]);
				String value = UIHelper.getViewContentEx(v, null);
				// 特殊处理（选择型控件）
				SelectionItem item1 = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(unitInfo[i]), value);
				if (item1 != null) {
					mUnitDataMap.put(unitInfo[i], item1.getCode());
				} else {
					// Empty text is stored as null so that required-field checking and the JSON
					// both see a missing value.
					mUnitDataMap.put(unitInfo[i], StringUtils.isEmpty(value) ? null : value);
				}
			}
			// An empty house label means no house was loaded or picked; submit stops here.
			if(StringUtils.isEmpty(mTextView_house.getText().toString())){
				ToastUtils.showToast(mContext, "请选择房屋");
				return false;
			}
			// 必填项验证判断
			String type = "sbss_unit_add_";
			// checkData returns true when a required key is missing, and submit stops without
			// saving.
			if (UIHelper.checkData(mUnitDataMap, unitNecessary, type, mContext)) {
				return false;
			}
			// Fixed fields below are added after validation; both gridCode and grid_code carry the
			// same grid code.
			mUnitDataMap.put("house_id", mHouseId);
			mUnitDataMap.put("gz_x", address_x + "");
			mUnitDataMap.put("gz_y", address_y + "");
			mUnitDataMap.put("remark", mEditText_extra.getText().toString());
			mUnitDataMap.put("address", mAddress);
			// 获取登陆对象
			SysUser user = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
			
			String userId = user.getId();
			mUnitDataMap.put("check_status", "2");
			mUnitDataMap.put("check_channel", "pda");
			mUnitDataMap.put("id", mUnitId);
			mUnitDataMap.put("userId", userId);
			mUnitDataMap.put("gridCode", mGridCode);
			mUnitDataMap.put("grid_code", mGridCode);
			mUnitDataMap.put("creator", userId);
			mUnitDataMap.put("is_remove", "0");
			mUnitDataMap.put("status", "1");
			mUnitDataMap.put("source", "2");
			
			insertUnit();
		}
		// The super call's result is returned even after insertUnit has started.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Online, the unit type code picks the server operation: enterprise gives sbssInsUnitEnt,
	 * social_organiza gives sbssInsUnitSo, institution or administrative_org gives sbssInsUnitForm
	 * (plus x/y), and individual_business gives sbssInsUnitInd. Success then calls relateHouse.
	 * Offline, it writes local rows and sync entries directly.
	 */
	private void insertUnit() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			// 单位类型
			View unit_type_view = mAllView.get("unit_type");
			String unit_type_Value = UIHelper.getViewContentEx(unit_type_view, null);
			final SelectionItem selectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get("unit_type"), unit_type_Value);
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;
				String code;
				
				@Override
				protected void working() {
					// Any other type code leaves code empty.
					code = "";
					Map<String, String> paraMap = new HashMap<String, String>();
					// In effect this requires a type item with a non-empty code; otherwise
					// sendMessage(false) is sent without any request.
					if (selectionItem != null && (selectionItem == null || !StringUtils.isEmpty(selectionItem.getCode()))) {
						if(selectionItem.getCode().equals("enterprise")){// 企业
							code = "sbssInsUnitEnt";
						}else if(selectionItem.getCode().equals("social_organiza")){// 社会组织
							code = "sbssInsUnitSo";
						}else if(selectionItem.getCode().equals("institution") || selectionItem.getCode().equals("administrative_org")){// 机构
							code = "sbssInsUnitForm";
							mUnitDataMap.put("x", address_x+"");
							mUnitDataMap.put("y", address_y+"");
						}else if(selectionItem.getCode().equals("individual_business")){// 个体工商户
							code = "sbssInsUnitInd";
						}
						try {
							vo = EvaluateBll.excuteDB(GSONUtils.objToJson(mUnitDataMap), code);
							sendMessage(true);
						} catch (AppException e) {
							e.printStackTrace();
							sendMessage(false);
						}
					} else {
						sendMessage(false);
					}
				}
				
				@Override
				protected void workSucessed() {
					super.workSucessed();
					// A null vo means the call threw or never ran; only response code 0 continues,
					// passing the returned data to relateHouse as the unit id.
					if (vo == null) {
						ToastUtils.showToast(mContext, "新增失败");
					} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// 关联房屋
						relateHouse(vo.getData());
					} else {
						ToastUtils.showToast(mContext, "新增失败");
					}
				}
				
			}.show();
		} else {
			// 单位类型
			String unit_type_Value = UIHelper.getViewContentEx(mAllView.get("unit_type"), null);
			// Offline, a type that cannot be resolved aborts before anything is written.
			SelectionItem selectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get("unit_type"), unit_type_Value);
			if (selectionItem == null) {
				ToastUtils.showToast(mContext, "单位类型获取失败");
				return;
			}
			String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
			// Each type branch writes its own child row linked by unit_id plus an
			// "sbss_insert_data" sync entry holding the full map and the server code the online
			// path would use, so the insert can be replayed later.
			if(selectionItem.getCode().equals("enterprise")){//企业
				SbssEnterprise enterprise = new SbssEnterprise();
				enterprise.setId(UUIDUtil.getRandomUUID().toString());            
				enterprise.setUnit_id(mUnitId);
				enterprise.setStatus("1");
				enterprise.setCreator(userId);
				enterprise.setUpdateUser(userId);
				enterprise.setUpdateTime(new Date());
				enterprise.setCreateTime(new Date());
				SbssEnterpriseDao.getInstance().addSbssEnterprise(enterprise);
				// 将单位或房屋的新增保存到SbssDataSync
				SbssDataSync dataSync = new SbssDataSync();
				dataSync.setParam(JSONUtill.mapToJson(mUnitDataMap));// 放入参数到该表
				dataSync.setCode("sbssInsUnitEnt");
				dataSync.setRelated_id(mUnitId);// 单位id（关联id）
				String unitName = UIHelper.getViewContentEx(mAllView.get("name"), null);
				dataSync.setSbss_name(StringUtils.isEmpty(unitName)?"":unitName);// 名称：单位名称
				dataSync.setSbss_type("sbss_unit_form");
				dataSync.setType("sbss_insert_data");
				dataSync.setCreateTime(new Date());
				dataSync.setCreator(userId);
				dataSync.setId(UUIDUtil.getRandomUUID().toString());
				dataSync.setStatus("1");
				dataSync.setUpdateTime(new Date());
				dataSync.setUpdateUser(userId);
				SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			}else if(selectionItem.getCode().equals("social_organiza")){// 社会组织
				SbssSocialOrganiza social_organiza = new SbssSocialOrganiza();
				social_organiza.setId(UUIDUtil.getRandomUUID().toString());
				social_organiza.setUnit_id(mUnitId);
				social_organiza.setStatus("1");
				social_organiza.setCreator(userId);
				social_organiza.setUpdateUser(userId);
				social_organiza.setUpdateTime(new Date());
				social_organiza.setCreateTime(new Date());
				SbssSocialOrganizaDao.getInstance().addSbssSocialOrganiza(social_organiza);
				// 将单位或房屋的新增保存到SbssDataSync
				SbssDataSync dataSync = new SbssDataSync();
				dataSync.setParam(JSONUtill.mapToJson(mUnitDataMap));// 放入参数到该表
				dataSync.setCode("sbssInsUnitSo");
				dataSync.setRelated_id(mUnitId);// 单位id（关联id）
				String unitName = UIHelper.getViewContentEx(mAllView.get("name"), null);
				dataSync.setSbss_name(StringUtils.isEmpty(unitName)?"":unitName);// 名称：单位名称
				dataSync.setSbss_type("sbss_unit_form");
				dataSync.setType("sbss_insert_data");
				dataSync.setCreateTime(new Date());
				dataSync.setCreator(userId);
				dataSync.setId(UUIDUtil.getRandomUUID().toString());
				dataSync.setStatus("1");
				dataSync.setUpdateTime(new Date());
				dataSync.setUpdateUser(userId);
				SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			}else if(selectionItem.getCode().equals("institution") || selectionItem.getCode().equals("administrative_org")){// 机构
				mUnitDataMap.put("x", address_x+"");
				mUnitDataMap.put("y", address_y+"");
				// 将单位或房屋的新增保存到SbssDataSync
				SbssDataSync dataSync = new SbssDataSync();
				dataSync.setParam(JSONUtill.mapToJson(mUnitDataMap));// 放入参数到该表
				dataSync.setCode("sbssInsUnitForm");
				dataSync.setRelated_id(mUnitId);// 单位id（关联id）
				String unitName = UIHelper.getViewContentEx(mAllView.get("name"), null);
				dataSync.setSbss_name(StringUtils.isEmpty(unitName)?"":unitName);// 名称：单位名称
				dataSync.setSbss_type("sbss_unit_form");
				dataSync.setType("sbss_insert_data");
				dataSync.setCreateTime(new Date());
				dataSync.setCreator(userId);
				dataSync.setId(UUIDUtil.getRandomUUID().toString());
				dataSync.setStatus("1");
				dataSync.setUpdateTime(new Date());
				dataSync.setUpdateUser(userId);
				SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			}else if(selectionItem.getCode().equals("individual_business")){// 个体工商户
				SbssSelfemployForm selfemployForm = new SbssSelfemployForm();
				selfemployForm.setId(UUIDUtil.getRandomUUID().toString());
				selfemployForm.setUnit_id(mUnitId);
				selfemployForm.setStatus("1");
				selfemployForm.setCreator(userId);
				selfemployForm.setUpdateUser(userId);
				selfemployForm.setUpdateTime(new Date());
				selfemployForm.setCreateTime(new Date());
				SbssSelfemployFormDao.getInstance().addSbssSelfemploy(selfemployForm);	
				// 将单位或房屋的新增保存到SbssDataSync
				SbssDataSync dataSync = new SbssDataSync();
				dataSync.setParam(JSONUtill.mapToJson(mUnitDataMap));// 放入参数到该表
				dataSync.setCode("sbssInsUnitInd");
				dataSync.setRelated_id(mUnitId);// 单位id（关联id）
				String unitName = UIHelper.getViewContentEx(mAllView.get("name"), null);
				dataSync.setSbss_name(StringUtils.isEmpty(unitName)?"":unitName);// 名称：单位名称
				dataSync.setSbss_type("sbss_unit_form");
				dataSync.setType("sbss_insert_data");
				dataSync.setCreateTime(new Date());
				dataSync.setCreator(userId);
				dataSync.setId(UUIDUtil.getRandomUUID().toString());
				dataSync.setStatus("1");
				dataSync.setUpdateTime(new Date());
				dataSync.setUpdateUser(userId);
				SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
				
			}
			// The payload map is sent through JSON into SbssUnit; only keys that match SbssUnit
			// fields fill it.
			String parameter = GSONUtils.objToJson(mUnitDataMap);
			Gson gson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			SbssUnit sbssUnit = gson.fromJson(parameter, new TypeToken<SbssUnit>() {}.getType());
			SbssUnitDao.getInstance().addSbssUnit(sbssUnit);
			// 保存单位和房屋的关系
			SbssUnitHouse sbssUnitHouse = new SbssUnitHouse();
			sbssUnitHouse.setUnit_id(mUnitId);
			if(!is_from_housebuild){
				sbssUnitHouse.setHouse_id(mHouseId);
			}else{
				sbssUnitHouse.setHousebuild_id(mHouseId);
			}
			sbssUnitHouse.setLive_status((String) mUnitDataMap.get("live_status"));
			sbssUnitHouse.setId(UUID.randomUUID().toString());
			sbssUnitHouse.setGrid_code(mGridCode);
			sbssUnitHouse.setGz_x(address_x+"");
			sbssUnitHouse.setGz_y(address_y+"");
			sbssUnitHouse.setCreateTime(new Date());
			sbssUnitHouse.setUpdateTime(new Date());
			sbssUnitHouse.setCreator(userId);
			sbssUnitHouse.setIs_remove("0");
			sbssUnitHouse.setStatus("1");
			sbssUnitHouse.setUpdateUser(userId);
			SbssUnitHouseDao.getInstance().addSbssUnitHouse(sbssUnitHouse);
			// 将单位或房屋的新增保存到SbssDataSync
			Map<String,String> param = new HashMap<String, String>();
			if(!is_from_housebuild){
				param.put("unit_id", mUnitId);
				param.put("creator", userId);
				param.put("house_id", mHouseId);
				param.put("gridCode", mGridCode);
				param.put("gz_x", address_x + "");
				param.put("gz_y", address_y + "");
				param.put("userId", userId);
				param.put("live_status", (String) mUnitDataMap.get("live_status"));
			}else{
				param.put("housebuild_id", mHouseId);
				param.put("unit_id", mUnitId);
				param.put("userId", userId);
				param.put("USER", userId);
				param.put("type", "2");
				param.put("live_status", (String) mUnitDataMap.get("live_status"));
			}
			SbssDataSync dataSync = new SbssDataSync();
			dataSync.setParam(JSONUtill.mapToJson(param));// 放入参数到该表（拼JSON串）
			if(!is_from_housebuild){
				dataSync.setCode("sbssInsUnitHouseRelate");
			}else{
				dataSync.setCode("insSbssBuildUnitRelate");
			}
			dataSync.setRelated_id(mUnitId);// 单位id（关联id）
			String unitName = UIHelper.getViewContentEx(mAllView.get("name"), null);
			dataSync.setSbss_name(StringUtils.isEmpty(unitName)?"":unitName);// 名称：单位名称
			dataSync.setSbss_type("sbss_unit_form");
			dataSync.setType("sbss_insert_relate");
			dataSync.setCreateTime(new Date());
			dataSync.setCreator(userId);
			dataSync.setId(UUIDUtil.getRandomUUID().toString());
			dataSync.setStatus("1");
			dataSync.setUpdateTime(new Date());
			dataSync.setUpdateUser(userId);
			SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			// The offline path finishes with RESULT_OK but no id extra, and no attachments are
			// queued.
			ToastUtils.showToast(mContext, "新增成功");
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Runs only online: it posts the unit-to-house or unit-to-building relation. On success it
	 * bundles the gallery pictures into one FileUploadVo for FileUploadService, then returns
	 * RESULT_OK and finishes. Offline, it does nothing.
	 */
	private void relateHouse(final String unit_id) {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			final String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;
				
				@Override
				protected void working() {
					Map<String,String> param = new HashMap<String, String>();
					// House relations use the unit_id returned by the server; building relations
					// use mUnitId and mark type "2".
					if(!is_from_housebuild){
						param.put("unit_id", unit_id);
						param.put("creator", userId);
						param.put("house_id", mHouseId);
						param.put("gridCode", mGridCode);
						param.put("gz_x", address_x + "");
						param.put("gz_y", address_y + "");
						param.put("userId", userId);
						param.put("live_status", (String) mUnitDataMap.get("live_status"));
					}else{
						param.put("housebuild_id", mHouseId);
						param.put("unit_id", mUnitId);
						param.put("userId", userId);
						param.put("USER", userId);
						param.put("type", "2");
						param.put("live_status", (String) mUnitDataMap.get("live_status"));
					}
					try {
						if(!is_from_housebuild){
							vo = EvaluateBll.excuteDB(GSONUtils.objToJson(param), "sbssInsUnitHouseRelate");
						}else{
							vo = EvaluateBll.excuteDB(GSONUtils.objToJson(param), "insSbssBuildUnitRelate");
						}
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}
				
				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo == null) {
						ToastUtils.showToast(mContext, "新增失败");
					} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "新增成功");
						ArrayList<FileUploadVo> list = new ArrayList<FileUploadVo>();
						// Attachments are queued only after the relation succeeds, tagged with the
						// unit id given to this method.
						FileUploadVo uplist = uploadFile(mGalleryCtl, "", "", unit_id);
						if (uplist != null) {
							list.add(uplist);
						}
						
						// 提交附件
						if (list.size() != 0) {
							Intent commIntent = new Intent(mContext, FileUploadService.class);
							commIntent.putParcelableArrayListExtra("fileInfoVo", list);
							startService(commIntent);
						}
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showToast(mContext, "新增失败");
					}
				}
				
			}.show();
		}
	}
	
	/**
	 * Request 0 with RESULT_OK takes an address and coordinates; request 2001 handles the inspect
	 * page; result code 3 comes from the house picker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 0) {
				String address = data.getStringExtra("event_address");
				double address_x = data.getDoubleExtra("event_address_x", 0);
				double address_y = data.getDoubleExtra("event_address_y", 0);
				mTextView_address.setText(address);
				this.address_x = address_x;
				this.address_y = address_y;
			}
			
		} else if (requestCode == 2001) {
			// 核查成功
			if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER) {
				if (data == null || data.getExtras() == null) {
					ToastUtils.showToast(mContext, "数据为空");
					return;
				}
				SbssPageConnectInfo obj = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
				Intent intent = new Intent(mContext, SbssUnitDetailActivity.class);
				intent.putExtra("unitId", obj.getId());// 维护点id
				intent.putExtra("unitType", obj.getType());// 维护单位类型
				intent.putExtra("where", "list");
				startActivityForResult(intent, 0);
				
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}else if (resultCode == 3) {
			// Picker result: house id, grid code and address are taken only when the returned id
			// and grid code are both present; an invalid pick keeps the previous values.
			String gz_x = data.getStringExtra("gz_x");
			String gz_y = data.getStringExtra("gz_y");
			String houseId = data.getStringExtra("house_id");
			String gridCode = data.getStringExtra("gridCode");
			String address = data.getStringExtra("address");
			if (StringUtils.isEmpty(houseId) || StringUtils.isEmpty(gridCode)) {
				ToastUtils.showToast(mContext, "请选择有效的房屋信息");
				return;
			} else {
				mHouseId = houseId;
				mGridCode = gridCode;
				mAddress = address;
				// Coordinates are replaced only when both strings are usable; otherwise the
				// previous values stay.
				if (!"null".equals(gz_x) && !"null".equals(gz_y) && !StringUtils.isEmpty(gz_x) && !StringUtils.isEmpty(gz_y)) {
					address_x = Double.parseDouble(gz_x);
					address_y = Double.parseDouble(gz_y);
				}
				mTextView_house.setText(mAddress);
			}
			// "house" or "houseBuild" switches the target type; an empty or other flag keeps the
			// current one.
			flag = data.getStringExtra("flag");
			if(!StringUtils.isEmpty(flag) && flag.equals("house")){
				is_from_housebuild=false;
			}else if(!StringUtils.isEmpty(flag) && flag.equals("houseBuild")){
				is_from_housebuild=true;
			}
		}
	}
	
	// 初始化附件
	private void loadfileupUi() {
		mGridView = (GridView) findViewById(R.id.unit_add_attachment);
		// 实例化gallery的控制器
		mGalleryCtl = new GalleryController(this, mGridView, 0);
		// 初始化集合
		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem item = new GalleryItem();
		// 项类型设置成pictureadd
		item.setType(GalleryType.PICTUREADD);
		Bitmap bitmapTmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add);
		item.setBitmap(bitmapTmp2);
		mGirdList.add(item);
		mGalleryCtl.setGirdList(mGirdList);
		// 照片上传类型集合中最多添加元素个数
		mGalleryCtl.setMaxCount(5);
		// gridview每行展示图片个数
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
		
	}
	
	// 附件的上传
	private FileUploadVo uploadFile(GalleryController galleryCtl, String name, String otherinfo, String unit_id) {
		if (galleryCtl == null) {
			return null;
		}
		SysUser login = ((AppContext) this.getApplication()).getLoginInfo();
		ArrayList<String> pathList = new ArrayList<String>();
		List<GalleryItem> girdList = galleryCtl.getGirdList();
		
		for (int i = 0; i < girdList.size(); i++) {
			GalleryItem item = girdList.get(i);
			String localpath = item.getLocalpath();
			if (!StringUtils.isEmpty(localpath)) {
				pathList.add(localpath);
			}
		}
		
		if (pathList.size() > 0) {
			FileUploadVo info = new FileUploadVo();
			// 设置属性值
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", login.getId());
			map.put("tableNameDbCode", "sbssInsUnitForm");
			map.put("module", "sbss");
			map.put("relatedId", unit_id);
			map.put("id", UUIDUtil.getUUID());
			map.put("target_type", "sbss_unit_add");
			
			String id = JSONUtill.mapToJson(map);
			info.setId(id);
			info.setContextTitle(name);
			info.setCreator("insertSbssAtta");
			info.setTableTypeEnum(UploadTableType.COMMDBEX);
			info.setFilePahts(pathList);
			info.setOtherinfo(otherinfo);
			return info;
			
		}
		return null;
	}
	
	// 附件的上传
	private List<String> getFilePath() {
		List<String> pathList = new ArrayList<String>();
		if (mGalleryCtl == null) {
			return pathList;
		}
		List<GalleryItem> girdList = mGalleryCtl.getGirdList();
		
		for (int i = 0; i < girdList.size(); i++) {
			GalleryItem item = girdList.get(i);
			String localpath = item.getLocalpath();
			if (!StringUtils.isEmpty(localpath)) {
				String filePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload" + File.separator;
				File dir = new File(filePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String newPath = dir + File.separator + UUIDUtil.getRandomUUID().toString() + ".jpg";
				File file = new File(localpath);
				if (file.exists()) {
					// 达到要求后进行压缩
					if (file.length() > 25165824L) {
						ImageUtils.compressPic(mContext, localpath, 2, newPath);
					} else {
						Bitmap bmp = com.mellerex.uiwidget.utils.ImageUtils.getBitmapByFile(file);
						com.mellerex.uiwidget.utils.ImageUtils.saveFileByBmp(bmp, newPath);
					}
					// 删除原文件
					file.delete();
				}
				pathList.add(newPath);
			}
		}
		return pathList;
	}
	
	// 定位
	private void location() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("加载中。。");
		dialog.setMessage("定位中。。");
		dialog.setCancelable(false);
		final AlertDialog alert = dialog.create();
		alert.show();
		MapUtils.LocationListener listener = new MapUtils.LocationListener() {
			
			@Override
			public void onLocationSuccess(BDLocation bdlocation, MyLocationData locationData) {
				GeoUtils gu = new GeoUtils();
				Point po = gu.aTob(new Point(locationData.longitude, locationData.latitude));
				address_x = po.getX();
				address_y = po.getY();
				alert.dismiss();
			}
			
			@Override
			public void onLocationFailed(BDLocation bdlocation, MyLocationData locationData) {
				ToastUtils.showToast(mContext, "定位失败");
				alert.dismiss();
			}
		};
		MapUtils.startLocation(mContext, listener, "bd09ll");
	}
	
}
