/*
 * Builds a form for entering one student record, validates it, checks that the ID number is not
 * already taken and saves the record. Rows come from a resource list: three keys become pick lists
 * of coded system parameters, and the rest become text rows, with extra buttons on the ID number
 * and name rows. On submit, the rows' values are copied into mPopulationDataMap, with display
 * values turned into codes. The required fields and the ID number format are checked, then the
 * duplicate check runs. When online, the map is sent to the server in the background. When
 * offline, the record is written locally together with a sync record. A successful save returns
 * RESULT_OK and closes the screen.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssStudentDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssStudentForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows are built once in onCreate, and later steps find them again by their resource key through
 * the two view maps and the captured ID number and nation widgets.
 */
public class SbssStudentAddActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Context mContext;
	private FrameLayout mImage_Head_layout;
	Map<String, String> paramMap = new HashMap<String, String>();
	// 所有数据的MAP
	private Map<String, Object> mPopulationDataMap = new HashMap<String, Object>();
	/**
	 * Keys of the required fields, from a resource array; used both to mark rows as required and
	 * to check mPopulationDataMap on submit.
	 */
	private String[] popuHouseNecessary;
	/**
	 * Maps a field key to the system parameter type whose list backs it; only keys present here
	 * become pick lists and have their text turned into a code on submit.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	/**
	 * Rows that were built with a non-empty starting value; initView passes "" for every row, so
	 * on this screen they all go to mNullHouseView instead.
	 */
	private Map<String, View> mAllHouseView = new HashMap<String, View>();

	private LinearLayout mSbss_student_add_info;

	private Resources mResources;
	/**
	 * Rows built with an empty starting value; getHouseTroubleStr reads both maps, so a key counts
	 * whichever map holds it.
	 */
	private Map<String, View> mNullHouseView = new HashMap<String, View>();

	private String mUnitId;
	private String mUnitName;
	private String mUnitCode;
	private Map<String, View> mAllView = new HashMap<String, View>();
	/**
	 * Login mode from the default shared preferences; the offline value sends the duplicate check
	 * and the save to the local database instead of the server.
	 */
	private String mLogin_type;
	/**
	 * Id for the new record, created only after the duplicate check passes; it is used as both the
	 * record id and the sync record's related id.
	 */
	private String mPopuId;
	private View mSbss_idNumber;
	private EditText mEditText_IdNumber;
	private SysUser user;
	private String mGridCode;
	private View mSbss_schoolName;
	private EditText mEditText_schoolName;
	private View mSbss_nation;
	private Spinner mNation;
	/**
	 * Nation list loaded when the nation row is built; a scan result's ethnicity is matched
	 * against its item names.
	 */
	private List<SelectionItem> mSbss_nation_listItem;
	private String orgId;
	private String mAddress;
	private double address_x;
	private double address_y;


	/**
	 * The order matters: setParamMap must fill the type map and initData must read mUnitName
	 * before initView builds rows, and initListner needs the ID number field that initView
	 * captures.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_student_add);
		mContext = this;
		mResources = getResources();
		setParamMap();
		initData();
		initView();
		initListner();
	}

	/**
	 * Coordinates arrive as strings; a missing or empty extra gives 0, while a non-numeric string
	 * makes Double.parseDouble throw.
	 */
	private void initData() {
		mUnitId = getIntent().getStringExtra("unitId");
		mUnitName = getIntent().getStringExtra("unitName");
		mUnitCode = getIntent().getStringExtra("unitCode");
		mGridCode = getIntent().getStringExtra("gridCode");
		mAddress = getIntent().getStringExtra("address");
		String address_x_str = getIntent().getStringExtra("x");
		String address_y_str = getIntent().getStringExtra("y");
		if(!StringUtils.isEmpty(address_x_str)){
			address_x = Double.parseDouble(address_x_str);
		}else{
			address_x = 0;
		}
		if(!StringUtils.isEmpty(address_y_str)){
			address_y = Double.parseDouble(address_y_str);
		}else{
			address_y = 0;
		}
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		user = ((AppContext) getApplication()).getLoginInfo();
		orgId = ((AppContext) getApplication()).getOrgId();
	}

	/**
	 * The required list is loaded before the loop because getHousePopuView checks each key against
	 * it; every row starts empty and editable per its type.
	 */
	private void initView() {
		mImage_Head_layout = (FrameLayout) findViewById(R.id.sbss_student_add_head_photo_layout);
		mImage_Head_layout.setVisibility(View.GONE);
		popuHouseNecessary = mResources
				.getStringArray(R.array.sbss_add_student_necessarily_info);
		mSbss_student_add_info = (LinearLayout) findViewById(R.id.fragment_student_add_linearLayout);
		String[] infoItems = mResources
				.getStringArray(R.array.sbss_add_student_info);
		if (infoItems != null && infoItems.length > 0) {
			for (int i = 0; i < infoItems.length; i++) {
				getHousePopuView(infoItems[i], "", "");
			}
		}

	}

	/**
	 * Depends on initView having built an id_number row, since mEditText_IdNumber is set only by
	 * setSpecialView.
	 */
	private void initListner() {
		mImage_Head_layout.setOnClickListener(this);
		// Caps input at 18 characters, the length of the longer of the two ID layouts checked
		// below.
		mEditText_IdNumber
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		mEditText_IdNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() == 15) {
					for (int i = 6; i < 12; i++) {
						char c = s.charAt(i);
						if (c < '0' || c > '9') {
							return;
						}
					}
					char c = s.charAt(14);
					if (c < '0' || c > '9')
						return;
					if (s.charAt(8) > '1' || s.charAt(10) > '3'
							|| s.charAt(8) == '1' && s.charAt(9) > '2'
							|| s.charAt(10) == '3' && s.charAt(11) > '1')
						return;
					String id = s.subSequence(6, 8) + "19"
							+ s.subSequence(8, 10) + s.subSequence(10, 12);

				} else if (s.length() == 18) {
					for (int i = 6; i < 14; i++) {
						char c = s.charAt(i);
						if (c < '0' || c > '9') {
							return;
						}
					}
					char c = s.charAt(16);
					if (c < '0' || c > '9')
						return;
					if (s.charAt(10) > '1' || s.charAt(12) > '3'
							|| s.charAt(10) == '1' && s.charAt(11) > '2'
							|| s.charAt(12) == '3' && s.charAt(13) > '1')
						return;
					String id = s.subSequence(6, 10).toString() + s.subSequence(10, 12)
							+ s.subSequence(12, 14);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 动态构建人口View
	 * 
	 * @param key
	 *            keyName
	 * @param text
	 *            value
	 * @param canClickorEdit
	 *            result = (canClick or canEidt)
	 * @return
	 */
	private View getHousePopuView(String key, Object text, String canClickorEdit) {
		// Keys with a parameter type get a pick list, filled from the system parameter table and
		// passed to the builder as JSON.
		View view = null;
		boolean isNecessary = Arrays.asList(popuHouseNecessary)
				.contains(key);
		String typeCode = mParanTypeCodeMap.get(key);
		if (!StringUtils.isEmpty(typeCode)) {
			List<SelectionItem> itemList = SysParamDao.getInstance()
					.getParamListWithSeqByCode(typeCode);
			view = UIHelper.getComEditTextViewEx(mContext, "student_", key,
					text, GSONUtils.objToJson(itemList), isNecessary,
					"canSelect");
		} else {
			// Date keys are normalised to yyyy-MM-dd; DateFormat.parse reads from the start and
			// ignores trailing text, so "2020-1-5 08:00" becomes "2020-01-05", and text that
			// cannot be parsed is left unchanged.
			if ((key.endsWith("_date") || key.equals("check_in_time") || key
					.equals("birth")) && null != text
					&& !StringUtils.isEmpty(text.toString())) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					text = formatter.format(formatter.parse(text.toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// With scanning turned on, the ID number row gets a button that opens the recognizer
			// with request code 9998; its result is handled in onActivityResult.
			if (key.equals("id_number") && AppConfig.ID_NUMBER_SCAN_FLAG) {
				view = UIHelper.getComEditTextViewEx_pub(mContext, "student_",
						key, text, canClickorEdit, isNecessary, "canEdit",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent2 = new Intent(mContext,
										ARecognize.class);
								intent2.putExtra("need_head", false);
								startActivityForResult(intent2, 9998);
							}
						}, R.drawable.frag_home_scan_click);

			} else if (key.equals("name")) {
				// The name row always starts empty, and its button inserts a middle dot at the
				// cursor.
				view = UIHelper.getComEditTextViewEx_pub(mContext, null, key, "", "间隔“.”",
						isNecessary, "canClickAndEdit",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									EditText editText = (EditText) ((LinearLayout) v
											.getParent())
											.findViewById(R.id.item_content);
									// A cursor at the end or no selection appends the dot; for
									// example, "AB" with the cursor at 1 becomes "A·B". If the row
									// lookup fails, a toast asks the user to select the text box
									// first.
									int index = editText.getSelectionStart();
									if (index < 0
											|| index >= editText.length()) {
										editText.append("·");
									} else {
										editText.getText().insert(index, "·");
									}
								} catch (Exception e) {
									ToastUtils.showToast(mContext,
											"请先选中文本框...");
									e.printStackTrace();
								}
							}
						}, R.drawable.event_app_item_select_green);
			} else {
				view = UIHelper.getComEditTextViewEx(mContext, "student_", key,
						text, canClickorEdit, isNecessary, "canEdit");
			}
		}
		// A null view from the builder is not tagged, added to the layout or put in either map.
		if (view == null) {
			return view;
		}
		// The key is set as the tag and the view goes into one of the two maps, so later steps can
		// find the row by key.
		view.setTag(key);
		setSpecialView(key, view);
		mSbss_student_add_info.addView(view);
		if (text != null && !StringUtils.isEmpty(text.toString())) {
			mAllHouseView.put(key, view);
		} else {
			mNullHouseView.put(key, view);
		}
		return view;
	}

	/**
	 * School name is filled in from the unit passed in the intent. The ID number field and the
	 * nation spinner are kept so the listener and the scan result can reach them.
	 */
	private void setSpecialView(String key, View view) {
		if ("school_name".equals(key)) {
			mSbss_schoolName = view;
			mEditText_schoolName = (EditText) mSbss_schoolName
					.findViewById(R.id.item_content);
			mEditText_schoolName.setText(mUnitName);
		} else if ("id_number".equals(key)) {
			mSbss_idNumber = view;
			mEditText_IdNumber = (EditText) mSbss_idNumber
					.findViewById(R.id.item_content);
		}
		if ("nation".equals(key)) {
			mSbss_nation = view;
			mNation = (Spinner) mSbss_nation.findViewById(R.id.item_spinner);
			mSbss_nation_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("nation");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_submit) {
			getHouseTroubleStr();
			boolean result = UIHelper.checkData(mPopulationDataMap,
					popuHouseNecessary, null, mContext);
			if (result) {
				return false;
			}else{
				if(!validateIdNumber()){
					return false;
				}
			}
			checkEmployee();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The format is checked only when the selected card type code equals AppConfig.ID_CARD_NUMBER
	 * and the field is not empty; in every other case the check passes.
	 */
	private boolean validateIdNumber() {
		// 如果id_card_type是身份证要检测一下身份证号码格式
		if(mPopulationDataMap.get("id_card_type")!=null 
				&& AppConfig.ID_CARD_NUMBER.equals(mPopulationDataMap.get("id_card_type").toString())){
			if(mEditText_IdNumber.getText() != null && !StringUtils.isEmpty(mEditText_IdNumber.getText().toString())){
				CheckUtils checkUtils = new CheckUtils(mEditText_IdNumber.getText().toString());
				boolean bValifater = checkUtils.validate();
				if(!bValifater){
					ToastUtils.showToast(mContext, "证件号码格式不正确，请重新输入");
				}
				return bValifater;
			}
		}
		return true;
	}

	/**
	 * 读取各输入项的内容，有参数编码的转成编码后放入数据MAP
	 */
	private void getHouseTroubleStr() {
		Set<String> nullHouseKeys = mNullHouseView.keySet();
		Set<String> houeeKeys = mAllHouseView.keySet();
		for (String key : nullHouseKeys) {
			View view = mNullHouseView.get(key);
			String text = UIHelper.getViewContentEx(view, null);
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(key), text);
			if (item != null) {
				mPopulationDataMap.put(key, item.getCode());
			} else {
				mPopulationDataMap.put(key,
						StringUtils.isEmpty(text) ? null : text);
			}
			if (!StringUtils.isEmpty(text)) {
				try {
					int index = mContext.getResources().getIdentifier(key,
							"string", mContext.getApplicationContext().getPackageName());
				} catch (Exception e) {
				}
			}
		}
		for (String key : houeeKeys) {
			View view = mAllHouseView.get(key);
			String text = UIHelper.getViewContentEx(view, null);
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(key), text);
			if (item != null) {
				mPopulationDataMap.put(key, item.getCode());
			} else {
				mPopulationDataMap.put(key,
						StringUtils.isEmpty(text) ? null : text);
			}
		}
	}

	/**
	 * Online mode asks the server how many records already have this ID number; offline mode
	 * searches the local student table.
	 */
	private void checkEmployee() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
				.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				@Override
				protected void working() {
					// The query passes an empty id together with the ID number.
					Map<String, String> queryMap = new HashMap<String, String>();
					queryMap.put("id_number", mEditText_IdNumber.getText()
							.toString());
					queryMap.put("id", "");
					try {
						vo = EvaluateBll.getComDbByQueryParam(
								GSONUtils.objToJson(queryMap),
								"sbssQryEmpNumByIdNumber");
						// Completion is signalled on both paths; after an AppException vo stays
						// null, and workSucessed reports that as a failed request.
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(true);
					}
				}

				@Override
				protected void workSucessed() {
					if (vo == null) {
						ToastUtils.showToast(mContext, "请求失败");
						return;
					}
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						String jsonDatas = vo.getData();
						List<Map<String, Object>> dataList = GSONUtils
								.fromJson(
										jsonDatas,
										new TypeToken<List<Map<String, Object>>>() {
										}.getType());
						// Gson reads JSON numbers in an untyped map as Double, hence the cast; an
						// empty result list leaves count at 0, which allows the save.
						Double count = 0.0;
						if (dataList != null && dataList.size() > 0) {
							Map<String, Object> singleData = dataList.get(0);
							count = (Double) singleData.get("count");
						}
						if (count == 0) {
							mPopuId = UUIDUtil.getRandomUUID().toString();
							getEditTextData();
						} else {
							ToastUtils.showToast(mContext, "已有对应人口证件号码，请修改");
						}
					} else {
						ToastUtils.showToast(mContext, "请求失败");
					}

				}

			}.show();
		} else {
			Map<String, String> queryMap = new HashMap<String, String>();
			queryMap.put("id_number", mEditText_IdNumber.getText().toString());
			List<SbssStudentForm> list = SbssStudentDao.getInstance().getSbssStudentFormList(queryMap);
			// Saving goes ahead only for a non-null empty list; a null list gives the same
			// duplicate message as a match.
			if(list != null && list.size() == 0){
				mPopuId = UUIDUtil.getRandomUUID().toString();
				getEditTextData();
			}else{
				ToastUtils.showToast(mContext, "已有对应人口证件号码，请修改");
			}
		}
	}

	/**
	 * Adds the fixed fields to the values read from the form before saving: the new id, unit, grid
	 * code under two keys, the current user as creator and userId, and constant status values.
	 */
	private void getEditTextData() {
		mPopulationDataMap.put("id", mPopuId);
		mPopulationDataMap.put("unit_id", mUnitId);
		mPopulationDataMap.put("gridCode", mGridCode);
		mPopulationDataMap.put("grid_code", mGridCode);
		mPopulationDataMap.put("creator", user.getId());
		mPopulationDataMap.put("userId", user.getId());
		mPopulationDataMap.put("batch_number", "");
		mPopulationDataMap.put("check_status", "2");
		mPopulationDataMap.put("status", "1");
		addEmployee();
	}

	/**
	 * Online mode posts in the background and finishes only on success. Offline mode writes the
	 * student row and a pending sync record, then finishes straight away.
	 */
	private void addEmployee() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
				.equals(mLogin_type)) {
			new AddStudentTask().execute();
			return;
		} else {
			// 把学生录入信息放到表里去
			String operatorId = ((AppContext) mContext
					.getApplicationContext()).getLoginInfo()
					.getId();
			// The map is converted to the entity by a JSON round trip, so map keys must match the
			// entity's field names.
			SbssStudentForm studentForm = GSONUtils.fromJson(GSONUtils.objToJson(mPopulationDataMap), new TypeToken<SbssStudentForm>(){}.getType());
			SbssStudentDao.getInstance().addSbssStudentForm(studentForm);
			// 数据库中插入同步表记录
			SbssDataSync studentSync = new SbssDataSync();
			// The sync record carries the full map as JSON and the same operation code as the
			// online insert.
			studentSync.setParam(JSONUtill.mapToJson(mPopulationDataMap));
			studentSync.setCode("insSbssStudentForm");
			studentSync.setRelated_id(mPopuId);
			studentSync.setSbss_name(mPopulationDataMap.get("name").toString());
			studentSync.setSbss_type("sbss_student_form");
			studentSync.setType("sbss_insert_data");
			studentSync.setCreateTime(new Date());
			studentSync.setCreator(operatorId);
			studentSync.setId(UUIDUtil.getRandomUUID().toString());
			studentSync.setStatus("1");
			studentSync.setUpdateTime(new Date());
			studentSync.setUpdateUser(operatorId);
			SbssDataSyncDao.getInstance().addSbssDataSync(studentSync);
			showInspectDialog();
		}
	}

	/**
	 * 添加人员提交
	 */
	public class AddStudentTask extends AsyncTask<String, Void, HttpBasicVo> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			// 设置提示框的标时
			mProgressDialog.setMessage("正在提交...");
			// 设置是否可以按下返回键取消
			mProgressDialog.setCancelable(false);
			// 让提示框显示
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... arg0) {
			HttpBasicVo vo = null;
			try {
				vo = EvaluateBll.insertData(
						GSONUtils.objToJson(mPopulationDataMap),
						"insSbssStudentForm");
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交成功");
				showInspectDialog();
			} else {
				ToastUtils.showToast(mContext, "提交失败");
			}
		}
	}

	/**
	 * Shows no dialog; it reports RESULT_OK to the caller and closes this screen.
	 */
	private void showInspectDialog() {
		SbssStudentAddActivity.this.setResult(RESULT_OK);
		SbssStudentAddActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_img:
			Intent intent2 = new Intent(mContext, ARecognize.class);
			intent2.putExtra("need_head", false);
			startActivityForResult(intent2, 1);
			break;

		default:
			break;
		}

	}

	/**
	 * Each key maps to a parameter type of the same name; any key added here becomes a pick list
	 * and is converted to a code on submit.
	 */
	private void setParamMap() {
		mParanTypeCodeMap.put("sex", "sex");
		mParanTypeCodeMap.put("nation", "nation");
		mParanTypeCodeMap.put("id_card_type", "id_card_type");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
			addEmployee();
			break;
		case ARecognize.RESULT_CODE_OK:
			if (data == null || data.getExtras() == null) {
				return;
			}
			if (ARecognize.RESULT_CODE_OK == resultCode) {
				IdCardVo info = (IdCardVo) data
						.getSerializableExtra("id_card_vo");
				// Scanned values go into the ID number, name and address rows by key; keys with no
				// row are skipped by setDataToEdit.
				setDataToEdit("id_number", info.getYmCardNo());
				setDataToEdit("name", info.getYmName());
				setDataToEdit("native_address", info.getYmAddress());// 户籍地址
				// 民族
				if(mSbss_nation_listItem != null){
					// The suffix 族 is appended to the ethnicity before matching against nation
					// names, so a value X is matched as "X族".
					String nation = info.getYmEthnicity()+"族";
					if(!StringUtils.isEmpty(nation)){
						int index = -1;
						for(SelectionItem temp : mSbss_nation_listItem){
							if(temp.getName().equals(nation)){
								index = mSbss_nation_listItem.indexOf(temp);
								break;
							}
						}
						if(index != -1){
							// The spinner position is the list index plus one; for example, the
							// list item at index 2 selects spinner position 3.
							mNation.setSelection(index + 1);
						}
					}
				}
				
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The empty-value map is searched first and then the other map, so a key found in neither is
	 * ignored.
	 */
	private void setDataToEdit(String key, String value2) {
		if (StringUtils.isEmpty(key)){
			return;
		}
		View view2 = mNullHouseView.get(key);
		if (view2 == null) {
			view2 = mAllHouseView.get(key);
		}
		if (view2 == null) {
			return;
		}
		UIHelper.setViewContent(view2, value2);
	}
}
