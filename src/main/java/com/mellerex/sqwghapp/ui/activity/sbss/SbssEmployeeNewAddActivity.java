/*
 * Builds a form for adding one employee record to a unit, then saves it either on the server or in
 * the local database. The form's rows come from two string arrays of field keys: keys mapped in
 * mParanTypeCodeMap become spinners filled from SysParamDao, and the rest become text fields. On
 * submit, every row's shown text is turned back into a parameter code where one matches, required
 * keys are checked, and the ID number is validated. The record is then posted through EvaluateBll,
 * or, for the offline login type, written locally with an SbssDataSync row. Results from the ID
 * scanner, house picker and inspection screens come back through onActivityResult and update the
 * shared fields and coordinates.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseDetailVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssEmployeeNewAddActivity extends BaseActivity {

	/**
	 * Remarks row, built outside the field loop; its text is added under "remarks" only at submit
	 * time.
	 */
	private View mUnitExtra; // 备注
	/**
	 * Ordered field keys. This order sets the on-screen row order and the order in which fields
	 * are read at submit.
	 */
	private String[] unitInfo;
	/**
	 * Keys that must be filled. They mark rows as required when built and are checked again by
	 * UIHelper.checkData on submit.
	 */
	private String[] unitNecessary;
	private LinearLayout mUnitLin;

	private boolean isRelate = false;
	private EditText mEditText_extra;

	private Context mContext;
	/**
	 * Maps a field key to the parameter table that holds its choices. A key with an entry becomes
	 * a spinner, and at submit its shown name is looked up in that table to get the stored code.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	/**
	 * Row view for each field key, filled by initView. Every later read or write of a field goes
	 * through this map by key.
	 */
	private Map<String, View> mAllView = new HashMap<String, View>();
	/**
	 * Values collected on submit and sent or stored as the record. Each submit overwrites all
	 * unitInfo keys and the added system fields, so a retry replaces the earlier values.
	 */
	private Map<String, Object> mUnitDataMap = new HashMap<String, Object>();
	private String mUnitId;
	private String mUnitName;
	private String mUnitCode;
	private String mGridCode;

	private SbssHouseDetailVo mEntity;
	private String mAddress;
	private String mLogin_type;

	private String mHouseId;
	/**
	 * Coordinates of the record; 0 stands for unknown, and showInspectDialog refuses to go on when
	 * either one is 0.
	 */
	private double address_x;
	private double address_y;

	private GridView mAtta;
	private ArrayList<GalleryItem> mGirdList;
	private GalleryController mGalleryCtl;
	private View mOrg_code;
	private EditText mEditText_org_code;
	private View mHouse;
	private TextView mTextView_house;
	private View mDoorplate;
	private TextView mTextView_doorplate;
	private View mDoorplate_number;
	private EditText mEditText_doorplate_number;
	private View mRoad_name;
	private TextView mEditText_road;
	private View mRoom_no;
	private EditText mEditText_room_no;
	private EditText mEditText_road_name;

	private View mAddr_info;
	private EditText mEditText_addr_info;
	private EditText mEditText_unit_name;

	private View mSbss_nation;
	private Spinner mNation;
	private List<SelectionItem> mSbss_nation_listItem;
	private Spinner mSex;
	private View mSbss_sex;
	private List<SelectionItem> mSbss_sex_listItem;
	private List<SelectionItem> mUnitTypeList;
	private Spinner mSpinner_unit_type;
	private View mUnit_name;
	private ImageView mImageView_house;
	private ImageView mImageView_doorplate;

	private View mUnit_type;
	private View mUnit_add_split_line;
	private LinearLayout mUnit_add_atta_lin;
	private EditText mTextView_address;
	private ImageView mImageView_address;
	private String addressStr;
	/**
	 * Code of the chosen employee type, "" until a value is resolved. Code "3" switches the ID
	 * card type table and turns off ID number validation.
	 */
	private String employee_type="";
	
	/**
	 * Reads the unit, grid, address and coordinate extras, builds the form, then loads the login
	 * type that picks the online or offline save path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_employee_new_add);

		mContext = this;
		mUnitId = this.getIntent().getStringExtra("unitId");
		mUnitName = this.getIntent().getStringExtra("unitName");
		mUnitCode = this.getIntent().getStringExtra("unitCode");
		mGridCode = this.getIntent().getStringExtra("gridCode");
		mAddress = this.getIntent().getStringExtra("address");
		String x = this.getIntent().getStringExtra("x");
		String y = this.getIntent().getStringExtra("y");
		// A missing or empty extra gives 0, which later code treats as having no coordinate. A
		// non-numeric value makes parseDouble throw.
		if (StringUtils.isEmpty(x)) {
			this.address_x = 0;
		} else {
			this.address_x = Double.parseDouble(x);
		}
		if (StringUtils.isEmpty(y)) {
			this.address_y = 0;
		} else {
			this.address_y = Double.parseDouble(y);
		}
		// Must run before initView, because the loop uses this map to choose spinner or text rows.
		// employee_type is still "" here, so id_card_type maps to the plain "id_card_type" table.
		setParamMap();
		Resources resources = getResources();
		unitInfo = resources.getStringArray(R.array.sbss_employee_add_info);
		unitNecessary = resources
				.getStringArray(R.array.sbss_employee_add_necessarily_info);

		// 初始化视图
		initView();

		// Only a value equal to the offline constant picks the local save path, so the empty
		// default counts as online.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mLogin_type = preferences.getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}

	/**
	 * Builds one row per key in unitInfo, lets setSpecialView keep the sex and nation spinners,
	 * appends the row in array order and records it in mAllView.
	 */
	private void initView() {
		mUnitLin = (LinearLayout) findViewById(R.id.sbss_employee_add_lin);

		mUnitExtra = findViewById(R.id.sbss_employee_add_extra);
		mUnitExtra.setPadding(45, 0, 0, 0);
		mEditText_extra = (EditText) mUnitExtra.findViewById(R.id.item_content);
		UIHelper.setViewNameConfig(mUnitExtra, "备注");
		UIHelper.setViewSignInvisible(mUnitExtra);

		for (int i = 0; i < unitInfo.length; i++) {
			View layout = null;// 每个控件
			String unitStr = unitInfo[i];
			boolean necessity = Arrays.asList(unitNecessary).contains(unitStr);
			String paramCode = mParanTypeCodeMap.get(unitStr);
			// An empty or missing code means the field has no choice table and gets a text row
			// below.
			if (!StringUtils.isEmpty(paramCode)) {
				List<SelectionItem> paramListWithSeqByCode = SysParamDao
						.getInstance().getParamListWithSeqByCode(paramCode);
				// The employee type row also drives the ID card type choices, so it gets a
				// listener beyond the plain spinner setup.
				if (unitStr.equals("employee_type")) {
					layout = UIHelper
							.getComEditTextViewEx(mContext,
									"sbss_employee_add_",
									unitStr,
									"",
									GSONUtils.objToJson(paramListWithSeqByCode),
									necessity,
									"canSelect");
					final Spinner spinner = ((Spinner) layout
							.findViewById(R.id.item_spinner));
					// A separate copy of the choices made by a JSON round trip, read by index in
					// the listener.
					final List<SelectionItem> list = (List<SelectionItem>)GSONUtils.fromJson(GSONUtils.objToJson(paramListWithSeqByCode),new TypeToken<List<SelectionItem>>() {}.getType());
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Spinner positions are shifted by one against the list. For example,
							// position 2 gives list[1], while position 0 is the placeholder and
							// clears the type.
							if (position > 0) {
								employee_type=list.get(position-1).getCode();
							}else{
								employee_type="";
							}
							// Re-selecting the type rebuilds the ID card type spinner from the
							// table that setParamMap picks for the new code.
							if("3".equals(employee_type)){
								changeTypeContro(true);
							}else{
								changeTypeContro(false);
							}
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					// Sets employee_type from the spinner's first shown item before any user
					// choice, by looking its text up in the population_type table. With no match
					// it stays "".
					String selecText =((Spinner) layout
							.findViewById(R.id.item_spinner)).getSelectedItem().toString();
					SelectionItem selByName = SysParamDao
							.getInstance()
							.getCodeByValue(
									paramCode,
									selecText);
					if(selByName!=null){
						employee_type=selByName.getCode();
					}
				}else{
					layout = UIHelper
							.getComEditTextViewEx(mContext,
									"sbss_employee_add_",
									unitStr,
									"",
									GSONUtils.objToJson(paramListWithSeqByCode),
									necessity,
									"canSelect");
				}

			} else {
				// When scanning is turned on, the ID number row gets a button that opens
				// ARecognize. Its answer comes back under request code 9998 and fills the ID
				// number, name, sex and nation rows.
				if (unitStr.equals("id_number") && AppConfig.ID_NUMBER_SCAN_FLAG) {

					layout = UIHelper
							.getComEditTextViewEx_pub(
									mContext,
									"sbss_employee_add_",
									unitStr,
									"" ,
									"",
									necessity,
									"canEdit",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext,
													ARecognize.class);
											intent.putExtra("need_head", false);
											startActivityForResult(
													intent,
													9998);
										}
									},R.drawable.frag_home_scan_click);

				}else if(unitStr.equals("name")){
					
					// The name row's button inserts a "·" separator into the text at the cursor.
					layout = UIHelper
							.getComEditTextViewEx_pub(
									mContext,
									null,
									unitStr,
									"",
									"间隔“.”",
									necessity,
									"canClickAndEdit",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											try{
												LinearLayout parent = (LinearLayout)v.getParent();
												EditText info = (EditText) parent.findViewById(R.id.item_content);
												// Without a cursor the index is negative, so the dot
												// goes at the end. For example, "AB" with the cursor
												// at 1 becomes "A·B", and with the cursor at 2 it
												// becomes "AB·".
												int index = info.getSelectionStart();
												if(index<0 || index>=info.length()){
													info.append("·");
												}else{
													Editable edit = info.getText();
													edit.insert(index,"·");
												}
												
											}catch(Exception e){
												ToastUtils.showToast(mContext,"请先选中文本框...");
												e.printStackTrace();
											}
										}
									},R.drawable.event_app_item_select_green);
					
					
					
				}else {
					layout = UIHelper
							.getComEditTextViewEx(
									mContext,
									"sbss_employee_add_",
									unitStr,
									"",
									"" ,
									necessity,
									"canEdit");
				}

			}
			// Runs before the row is stored, so the spinner references are ready before any scan
			// result can arrive.
			setSpecialView(unitStr, layout);
			mUnitLin.addView(layout);
			mAllView.put(unitStr, layout);
		}
	}


	/**某人口类型下修改证件类型
	 *@param flag
	 */
	private void changeTypeContro(boolean flag){
		// Reloads the ID card type spinner with "请选择" at index 0 and selects that placeholder,
		// clearing the earlier choice. setParamMap reads employee_type, which the listener sets
		// before calling here, to choose between "id_card_type2" and "id_card_type". Nothing
		// happens if no id_card_type row was built.
		if (flag) {
			setParamMap();
			View viewid_card_type = mAllView.get("id_card_type");
			if(null != viewid_card_type){
				Spinner spinner = (Spinner) viewid_card_type.findViewById(R.id.item_spinner);
				List<SelectionItem> nation_list = SysParamDao.getInstance()
						.getParamListWithSeqByCode(mParanTypeCodeMap.get("id_card_type"));
				nation_list.add(0, new SelectionItem("", "请选择", ""));

				UIHelper.setSpinnerAdaterGravatyRight(spinner, nation_list, mContext, 0);
			}
		}else {
			setParamMap();
			View viewid_card_type = mAllView.get("id_card_type");
			if(null != viewid_card_type){
				Spinner spinner = (Spinner) viewid_card_type.findViewById(R.id.item_spinner);
				List<SelectionItem> nation_list = SysParamDao.getInstance()
						.getParamListWithSeqByCode(mParanTypeCodeMap.get("id_card_type"));
				nation_list.add(0, new SelectionItem("", "请选择", ""));
				UIHelper.setSpinnerAdaterGravatyRight(spinner, nation_list, mContext, 0);
			}
		}
	}
	
	/**
	 * Keeps the nation and sex spinners and their choice lists, loaded by fixed table codes. They
	 * are used only to set selections from ID scan results.
	 */
	private void setSpecialView(String unitStr, View layout) {

		if ("nation".equals(unitStr)) {
			mSbss_nation = layout;
			mNation = (Spinner) layout.findViewById(R.id.item_spinner);
			mSbss_nation_listItem = SysParamDao.getInstance()
					.getParamListWithSeqByCode("nation");

		}

		if ("sex".equals(unitStr)) {
			mSbss_sex = layout;
			mSex = (Spinner) layout.findViewById(R.id.item_spinner);
			mSbss_sex_listItem = SysParamDao.getInstance()
					.getParamListWithSeqByCode("sex");

		}
	}

	/**
	 * 配置参数码表
	 */
	private void setParamMap() {
		// Called again on every employee type change, so the id_card_type entry always follows the
		// current employee_type. Code "3" picks the "id_card_type2" table.
		mParanTypeCodeMap.put("employee_type",
				"population_type");
		mParanTypeCodeMap.put("nation", "nation");
		mParanTypeCodeMap.put("job_category", "job_category");
		if("3".equals(employee_type)){
			mParanTypeCodeMap.put("id_card_type",
					"id_card_type2");
		}else {
			mParanTypeCodeMap.put("id_card_type",
					"id_card_type");
		}
	}


	/**
	 * Asks after a successful add whether to open the inspection screen. "Yes" needs both
	 * coordinates to be non-zero, opens SbssInspectActivity with request 2001, and sets RESULT_OK
	 * with the unit id without finishing. "No" sets the same result and finishes.
	 */
	private void showInspectDialog() {

		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("新增成功，是否进入核查页面?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (SbssEmployeeNewAddActivity.this.address_x == 0
								|| SbssEmployeeNewAddActivity.this.address_y == 0) {
							ToastUtils.showToast(SbssEmployeeNewAddActivity.this.mContext, "坐标信息为空不能核查");
							return;
						}
						SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
						sbssPageConnectInfo
								.setId(SbssEmployeeNewAddActivity.this.mUnitId);
						sbssPageConnectInfo
								.setGridCode(SbssEmployeeNewAddActivity.this.mGridCode);
						sbssPageConnectInfo
								.setName(mEditText_unit_name.getText()
										.toString());
						sbssPageConnectInfo
								.setAddress(mEditText_addr_info.getText()
										.toString());
						sbssPageConnectInfo
								.setAddress_x(SbssEmployeeNewAddActivity.this.address_x);
						sbssPageConnectInfo
								.setAddress_y(SbssEmployeeNewAddActivity.this.address_y);
						sbssPageConnectInfo
								.setType(SysParamDao.getInstance().getCodeByValue("sbss_unit_type", mSpinner_unit_type.getSelectedItem().toString()).getCode());

						Intent intent = new Intent(mContext,
								SbssInspectActivity.class);
						intent.putExtra("param_sbss_type",
								"sbss_type_unit");
						intent.putExtra("param_sbss_data",
								sbssPageConnectInfo);
						startActivityForResult(intent,2001);
						// This result is set while the inspection screen is open. The 2001 branch
						// of onActivityResult later replaces it with a plain RESULT_OK before
						// finishing.
						Intent rech_intent = new Intent();
						rech_intent.putExtra("id", mUnitId);
						setResult(Activity.RESULT_OK, rech_intent);
						return;

					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("id", mUnitId);
						setResult(Activity.RESULT_OK, intent);
						SbssEmployeeNewAddActivity.this.finish();

					}
				}).show();
	}

	/**
	 * Links the picked house (mHouseId, from request 1) to the unit. Online, the link is posted in
	 * the background under "sbssInsUnitHouseRelate"; offline, an SbssUnitHouse row is written with
	 * a new UUID, status "1" and is_remove "0". Both paths then show the inspection dialog.
	 */
	private void insertRelate() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {
					Map<String, String> unitDataMap = new HashMap<String, String>();
					AppContext appContext = (AppContext) mContext
							.getApplicationContext();
					String userId = appContext.getLoginInfo().getId();
					unitDataMap
							.put("house_id",
									SbssEmployeeNewAddActivity.this.mHouseId);
					unitDataMap
							.put("gridCode",
									SbssEmployeeNewAddActivity.this.mGridCode);
					unitDataMap.put("unit_id",
							SbssEmployeeNewAddActivity.this.mUnitId);
					unitDataMap.put("userId", userId);
					unitDataMap.put("creator", userId);

					String unitjson = GSONUtils.objToJson(unitDataMap);
					try {
						vo = EvaluateBll.insertData(unitjson,
								"sbssInsUnitHouseRelate");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					// vo stays null when insertData threw, and only response code 0 counts as a
					// successful link. The inspection dialog is shown whatever the outcome.
					if (vo == null) {
						ToastUtils.showToast(mContext, "关联失败");
					} else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "关联成功");
					} else {
						ToastUtils.showToast(mContext, "关联失败");
					}

					showInspectDialog();
				}

			}.show();
		} else {
			AppContext appContext = (AppContext) mContext
					.getApplicationContext();
			String userId = appContext.getLoginInfo().getId();
			SbssUnitHouse sbssUnitHouse = new SbssUnitHouse();
			sbssUnitHouse.setId(UUIDUtil.getRandomUUID().toString());
			sbssUnitHouse.setHouse_id(SbssEmployeeNewAddActivity.this.mHouseId);
			sbssUnitHouse.setUnit_id(SbssEmployeeNewAddActivity.this.mUnitId);
			sbssUnitHouse.setStatus("1");
			sbssUnitHouse.setIs_remove("0");
			sbssUnitHouse.setCreator(userId);
			sbssUnitHouse.setUpdateUser(userId);
			sbssUnitHouse.setUpdateTime(new Date());
			sbssUnitHouse.setCreateTime(new Date());
			SbssUnitHouseDao.getInstance().addSbssUnitHouse(sbssUnitHouse);
			showInspectDialog();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Submit: collects every field, then stops at the first failed check before anything is
		// saved.
		if (id == R.id.action_submit) {
			// 验证
			for (String unitStr : unitInfo) {
				View view = mAllView.get(unitStr);
				String viewContentEx = UIHelper.getViewContentEx(view, null);
				// For spinner fields the shown name becomes its code, for example a chosen nation
				// name is stored as that nation's code. With no match, the raw text is kept, and
				// empty text is stored as null.
				SelectionItem selByName = SysParamDao
						.getInstance()
						.getCodeByValue(
								mParanTypeCodeMap.get(unitStr),
								viewContentEx);
				if (selByName != null) {
					mUnitDataMap.put(unitStr, selByName.getCode());
				} else {
					mUnitDataMap
							.put(unitStr,
									StringUtils.isEmpty(viewContentEx) ? null
											: viewContentEx);
				}
			}

			// A true result from checkData stops the submit, and the form stays open for
			// correction.
			if (UIHelper.checkData(mUnitDataMap, unitNecessary,
					"sbss_employee_add_", mContext)) {
				return false;
			}

			if (!validateIdNumber()) {
				return false;
			}
			// Added only after validation. Coordinates are stored as strings, for example 0
			// becomes "0.0".
			mUnitDataMap.put("unit_id", mUnitId);
			mUnitDataMap.put("gz_x", "" + address_x);
			mUnitDataMap.put("gz_y", "" + address_y);
			mUnitDataMap.put("remarks", mEditText_extra.getText().toString());

			insertEmployee();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adds system fields (check status "2", channel "pda", a new id, user, grid code, creator,
	 * is_remove "0") to the collected map and saves it. Online, this runs in the background under
	 * code "insSbssEmployees", and the screen finishes with RESULT_OK only on response code 0. Any
	 * other outcome leaves the form open, and a retry gets a new id.
	 */
	private void insertEmployee() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {

			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;
				String code = "";

				@Override
				protected void working() {
					AppContext appContext = (AppContext) mContext
							.getApplicationContext();
					String userId = appContext.getLoginInfo().getId();
					mUnitDataMap.put("check_status", "2");
					mUnitDataMap.put("check_channel", "pda");
					mUnitDataMap.put("id", UUIDUtil.getUUID());
					mUnitDataMap.put("userId", userId);
					mUnitDataMap.put("grid_code",
							SbssEmployeeNewAddActivity.this.mGridCode);
					mUnitDataMap.put("creator", userId);
					mUnitDataMap.put("is_remove", "0");
					code = "insSbssEmployees";

					String unitjson = GSONUtils.objToJson(mUnitDataMap);
					try {
						vo = EvaluateBll.excuteDB(unitjson, code);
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
						return;
					}
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "新增成功");
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						ToastUtils.showToast(mContext, "新增失败");
					}
				}

			}.show();
		} else {
			AppContext appContext = (AppContext) mContext
					.getApplicationContext();
			String userId = appContext.getLoginInfo().getId();
			mUnitDataMap.put("check_status", "2");
			mUnitDataMap.put("check_channel", "pda");
			mUnitDataMap.put("id", UUIDUtil.getUUID());
			mUnitDataMap.put("userId", userId);
			mUnitDataMap.put("grid_code",
					SbssEmployeeNewAddActivity.this.mGridCode);
			mUnitDataMap.put("creator", userId);
			mUnitDataMap.put("is_remove", "0");
			// Only the offline record gets status "1".
			mUnitDataMap.put("status", "1");

			String unitJson = GSONUtils.objToJson(mUnitDataMap);
			// Date values in the map must match this pattern to parse into SbssEmployee fields.
			Gson gson = new GsonBuilder().setDateFormat(
					"yyyy-MM-dd HH:mm:ss").create();
			SbssEmployee fromJson = gson.fromJson(unitJson, new TypeToken<SbssEmployee>() {
			}.getType());

			SbssEmployeeDao.getInstance().addSbssEmployee(fromJson);

			// Stores the same map and operation code as an sbss_insert_data entry tied to the
			// unit, labelled with the name field or "" when it is empty.
			SbssDataSync sbssDataSync = new SbssDataSync();
			sbssDataSync.setParam(JSONUtill.mapToJson(mUnitDataMap));
			sbssDataSync.setCode("insSbssEmployees");
			sbssDataSync.setRelated_id(mUnitId);
			String viewContentEx = UIHelper.getViewContentEx(
					mAllView.get("name"), null);
			sbssDataSync.setSbss_name(StringUtils.isEmpty(viewContentEx) ? ""
					: viewContentEx);
			sbssDataSync.setSbss_type("sbss_employees_form");
			sbssDataSync
					.setType("sbss_insert_data");
			sbssDataSync.setCreateTime(new Date());
			sbssDataSync.setCreator(userId);
			sbssDataSync.setId(UUIDUtil.getRandomUUID().toString());
			sbssDataSync.setStatus("1");
			sbssDataSync.setUpdateTime(new Date());
			sbssDataSync.setUpdateUser(userId);
			SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);

			ToastUtils.showToast(mContext, "新增成功");
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

	/**
	 * Branches on resultCode first. RESULT_OK carries address (request 0) and house (request 1)
	 * choices. Other result codes carry the inspection outcome (2001) and the ID scan (9998), so
	 * scan data is used only when the scanner returns a code other than RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 0) {
				String address = data.getStringExtra("event_address");
				// A missing coordinate extra defaults to 0, the same value used for unknown.
				double address_x = data.getDoubleExtra("event_address_x", 0);
				double address_y = data.getDoubleExtra("event_address_y", 0);
				mTextView_address.setText(address);
				this.address_x = address_x;
				this.address_y = address_y;
			} else if (requestCode == 1) {
				String x = data.getStringExtra("x");
				String y = data.getStringExtra("y");
				String roadName = data.getStringExtra("roadName");
				String doorplate = data.getStringExtra("doorplate");
				String roomNo = data.getStringExtra("roomNo");

				// These fields are overwritten before the checks below, so a rejected house result
				// still replaces them.
				this.mHouseId = data.getStringExtra("id");
				this.mGridCode = data.getStringExtra("gridCode");
				this.mAddress = data.getStringExtra("address");

				if (StringUtils.isEmpty(x) || StringUtils.isEmpty(y)
						|| StringUtils.isEmpty(this.mHouseId)
						|| StringUtils.isEmpty(this.mGridCode)) {
					ToastUtils.showToast(mContext, "请选择有效的房屋信息");
					return;
				}

				// The literal text "null" is rejected here, before parseDouble would throw on it.
				if ("null".equals(x) || "null".equals(y)) {
					ToastUtils.showToast(mContext, "请选择有效的房屋信息");
					return;
				}

				this.address_x = Double.parseDouble(x);
				this.address_y = Double.parseDouble(y);

				String roadNameBuffer = "";
				if (!StringUtils.isEmpty(roadName)) {
					roadNameBuffer += roadName + "-";
				}

				if (!StringUtils.isEmpty(doorplate)) {
				}

				mTextView_house.setText(mAddress);
			}

		} else {
			if (requestCode == 2001) {
				// Result code 969697 from the inspection screen opens the unit detail screen with
				// the returned id and type. Any other code just finishes with RESULT_OK.
				if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER) {
					if (data == null || data.getExtras() == null) {
						ToastUtils.showToast(mContext, "数据为空");
					} else {
						// 可跳转到详情界面
						SbssPageConnectInfo sbssPageConnectInfo = (SbssPageConnectInfo) data
								.getExtras().getSerializable(
										"param_sbss_data");
						Intent intent = new Intent(mContext,
								SbssUnitDetailActivity.class);
						intent.putExtra(
								"unitId",
								sbssPageConnectInfo.getId());
						intent.putExtra(
								"unitType",
								sbssPageConnectInfo.getType());
						intent.putExtra("where",
								"list");
						startActivityForResult(intent, 0);
						setResult(Activity.RESULT_OK);
						finish();
					}
				} else {
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else if (requestCode == 9998) {
				if (data != null && data.getExtras() != null) {
					IdCardVo idCardVo = (IdCardVo) data
							.getSerializableExtra("id_card_vo");
					//设置证件号码
					setDataToEdit("id_number", idCardVo.getYmCardNo());
					//设置姓名
					setDataToEdit("name", idCardVo.getYmName());
					//设置性别
					if(mSbss_sex_listItem !=null){
						// The sex list index is used as the spinner position unchanged, with no
						// placeholder offset.
						for (int i = 0; i < mSbss_sex_listItem.size(); i++) {
							if(mSbss_sex_listItem.get(i).getName().equals(idCardVo.getYmSex())){
								mSex.setSelection(i);
								break;
							}
						}
					}
					//设置民族
						if (mSbss_nation_listItem != null) {
							// Builds the nation name by adding a fixed suffix character to the
							// scanned ethnicity. Unlike sex, the match is shifted by one for the
							// spinner's leading placeholder, so list index 0 selects position 1.
							String nation = idCardVo.getYmEthnicity()+"\u65CF";
							if (!StringUtils.isEmpty(nation)) {
								int pos = -1;
								for (SelectionItem c : mSbss_nation_listItem) {
									if (c.getName().equals(nation)) {
										pos = mSbss_nation_listItem.indexOf(c);
										break;
									}
								}
								if (pos != -1) {
									//前面有个“请选择”
									mNation.setSelection(pos+1);
								}
							}
						}
				}
			}
		}
	}

	/**
	 * Writes text into the row for a key, and does nothing for an empty key or a key with no row.
	 */
	private void setDataToEdit(String unitStr,String data){
		if (StringUtils.isEmpty(unitStr)) {
			return;
		}
		View view = mAllView.get(unitStr);
		if (view == null) {
			return;
		}
		UIHelper.setViewContent(view,data);
	}

	/**
	 * Shows a non-cancelable dialog while Baidu location runs in "bd09ll". On success it converts
	 * longitude and latitude through GeoUtils.aTob into address_x and address_y. On failure it
	 * leaves the coordinates as they were, and both outcomes dismiss the dialog.
	 */
	private void location() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("加载中。。");
		builder.setMessage("定位中。。");
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();

		dialog.show();
		MapUtils.LocationListener locationListener = new MapUtils.LocationListener() {
			@Override
			public void onLocationSuccess(BDLocation location,
										  MyLocationData currentLocationData) {

				Point aTob = new GeoUtils().aTob(new Point(
						currentLocationData.longitude,
						currentLocationData.latitude));

				SbssEmployeeNewAddActivity.this.address_x = aTob.getX();
				SbssEmployeeNewAddActivity.this.address_y = aTob.getY();
				dialog.dismiss();

			}

			@Override
			public void onLocationFailed(BDLocation location,
										 MyLocationData currentLocationData) {
				ToastUtils.showToast(mContext, "定位失败");
				dialog.dismiss();

			}
		};
		MapUtils.startLocation(mContext, locationListener,
				"bd09ll");
	}

	/**
	 * 验证身份证号码
	 * @return true 验证通过
	 */
	private boolean validateIdNumber(){

		// Checks the number only when the ID card type code equals AppConfig.ID_CARD_NUMBER and
		// employee_type is not "3". A missing id_number is checked as "". Any other case passes.
		if (mUnitDataMap.get("id_card_type") != null) {
			if (AppConfig.ID_CARD_NUMBER.equals(mUnitDataMap.get("id_card_type").toString())
					&& !"3".equals(employee_type)){
				CheckUtils util = new CheckUtils(mUnitDataMap.get("id_number") == null ? "": mUnitDataMap.get("id_number").toString());
				boolean flag = util.validate();
				if(!flag){
					ToastUtils.showToast(mContext,"证件号码格式不正确，请重新输入");
				}
				return flag;

			}
		}
		return true;
	}
}
