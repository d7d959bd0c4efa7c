/*
 * Collects a person's identity, contact, birth date and community on a form and passes them to
 * YqImportantCheckActivity as one JSON string. onCreate reads the card number, card type,
 * prefilled name and phone, the ymt flag and an optional YmtInfo from the launching intent, and
 * reads user and org values from AppContext. It then runs initData, initView and initEvent in that
 * order, and getAddress looks the card number up on the server to prefill the form. The spinner
 * listeners keep condition_card_type and condition_sex in step with the selections, and the grid
 * dialog sets mSelectionItem. checkData validates these values in a fixed order, builds the report
 * map, forwards it with travel and ymt extras, then leaves this screen.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.ui.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqAddPersonActivity extends BaseFragmentActivity {

	private Button mBackBtn;
	private Context mContext;
	private Button mSureBtn;
	private Spinner mSpinnerCardType;
	private Spinner mSpinnerSex;
	private View mCardType;
	private View mSex;
	private View mBirth;
	private View mCardNumber;
	private View mName;
	private View mPhone;
	private View mCommunity;
	private EditText mIdNumber;
	private ImageView mIdNumber_ImageView;

	private EditText ll_check_sb_time_et;
	private ImageView ll_check_sb_time_delete;
	private ImageView ll_check_sb_time_iv;
	/**
	 * Both lists are loaded from the database. After initData each one carries a placeholder item
	 * at index 0, which the spinner listeners map to an empty condition.
	 */
	private List<SelectionItem> mListCardType = new ArrayList<SelectionItem>();
	private List<SelectionItem> mListSex = new ArrayList<SelectionItem>();

	private SysGrid mSysGrid;

	private SelectionItem mSelectionItem;

	/**
	 * Holds the selected item's name rather than its code, and is sent as gender. getAddress also
	 * sets it from the server sex value. An empty value means nothing is chosen and makes
	 * checkData stop.
	 */
	private String condition_sex;

	/**
	 * Code of the chosen card type, seeded from the cardType extra. The value "1" turns on
	 * ID-number validation and birth-date derivation.
	 */
	private String condition_card_type;

	private String mGridCode;

	private String appOrgId;

	private String userId;

	private String travel_region_class = "0";

	private String inputPhone = "";
	private String inputName = "";
	private String flight_number;

	private String port_name;

	// 地址和姓名自动带出
	private EditText et_addr;
	private EditText et_username;
	private EditText et_phone;

	private List<SelectionItem> mAreaList;
	private List<SelectionItem> mStreetList;
	private List<SelectionItem> mCommunityList;

	/**
	 * Holds the first row of the address lookup, keyed by address, name, sex, contact and
	 * grid_code. It stays empty when the lookup returns no rows or fails.
	 */
	Map<String, String> mPopulation = new HashMap<String, String>();

	private EditText mCommunityText;
	private String addressStr;
	private String roleId;
	private String orgRoleId;

	private String mAear;
	private String mStrert;
	private SharedPreferences mPreferences;
	private View mYmtType;
	/**
	 * A value of 1 locks the ymt spinner on 是. checkData rewrites it from the spinner, and
	 * IsYmtTask rewrites it from the server.
	 */
	private int ymtFlag = 0;
	private boolean isQueryYmtFlag = false;
	private boolean isHospital = false;
	Spinner mSpinnerYmtType = null;
	/**
	 * Optional record from the launching intent. It supplies sex, card type and birth date for the
	 * form, and the travel extras that checkData passes on.
	 */
	private YmtInfo ymtInfo;
	/**
	 * Grid code from the address lookup. checkData uses it as grid_code in the report when no
	 * community item with a code is selected.
	 */
	private String gridCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yq_add_person);
		mContext = this;

		condition_card_type = getIntent().getStringExtra("cardType");
		cardNumber = getIntent().getStringExtra("identityNum");
		// The identityNum extra is required here. All spaces are removed, so "1 2 3" becomes
		// "123", before the number is shown, looked up and sent.
		cardNumber = cardNumber.replaceAll(" ", "");
		inputName = getIntent().getStringExtra("inputName");
		inputPhone = getIntent().getStringExtra("inputPhone");
		ymtFlag = getIntent().getIntExtra("ymtFlag", 0);
		isQueryYmtFlag = getIntent().getBooleanExtra("isQueryymtflag", false);
		// ymtInfo is read only when the intent carries extras and the value is a YmtInfo;
		// otherwise it stays null.
		if (getIntent().getExtras() != null) {
			Serializable so = getIntent().getExtras().getSerializable("ymtInfo");
			if (so != null && so instanceof  YmtInfo) {
				ymtInfo = (YmtInfo) so;
			}
		}

		userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
		mGridCode = ((AppContext) getApplication()).getOrgGridCode();
		appOrgId = ((AppContext) getApplication()).getOrgId();
		roleId = ((AppContext) getApplication()).getRoleId();
		orgRoleId = ((AppContext) getApplication()).getOrgRoleId();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		isHospital = mPreferences.getBoolean("ishospital", isHospital);
		// initData must run first, because initView reads the lists and the sex and cardType seeds
		// it prepares. initEvent in turn attaches listeners to views that initView looks up.
		initData();
		initView();
		initEvent();

		// Started last so that a lookup hit overwrites the name and phone that initView copied
		// from the intent.
		getAddress();

	}

	/**
	 * Each call generates a new random populationId.
	 */
	private void initData() {
		populationId = UUIDUtil.getRandomUUID();
		mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode(
				"suikang_identity_type");
		mListSex = SysParamDao.getInstance().getParamListWithSeqByCode(
				"sex");

		// Drops the 没选 entry from the raw list before the 请选择 placeholder is prepended, so the
		// placeholder is the only empty choice at index 0.
		removeCardType();
		mListCardType = getListItem(mListCardType);
		mListSex = getListItem(mListSex);

		flight_number = getIntent().getStringExtra("flight_number");
		port_name = getIntent().getStringExtra("port_name");

		// The YmtInfo codes become the initial spinner selections in initView.
		if (ymtInfo != null) {
			sex = ymtInfo.sex;
			cardType = ymtInfo.cardType;
		}

	}

	/**
	 * Returns a new list whose first item is the empty-code 请选择 entry, followed by the given
	 * items. A null list yields just the placeholder.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> list) {
		List<SelectionItem> mListSex1 = new ArrayList<SelectionItem>();
		mListSex1.add(new SelectionItem("", "请选择", ""));
		if (list != null) {
			mListSex1.addAll(list);
		}

		return mListSex1;
	}

	/**
	 * Removes at most the first item named 没选. The break leaves the for-each loop right after the
	 * removal, which avoids a ConcurrentModificationException from its iterator.
	 */
	private void removeCardType() {
		for (SelectionItem item : mListCardType) {
			if (item.getName().equals("没选")) {
				mListCardType.remove(item);
				break;
			}
		}
	}

	private void initView() {

		setTitle("新增人员信息");

		mCardType = findViewById(R.id.yq_check_card_type);
		mYmtType = findViewById(R.id.yq_check_isymt2);
		mSex = findViewById(R.id.yq_check_sex);
		mBirth = findViewById(R.id.ll_check_fb_time);
		mCardNumber = findViewById(R.id.yq_check_card_number);
		mCommunity = findViewById(R.id.yq_check_community);
		mName = findViewById(R.id.yq_check_name);
		mPhone = findViewById(R.id.yq_check_phone);

		ll_check_sb_time_et = (EditText) mBirth.findViewById(R.id.item_content);
		ll_check_sb_time_delete = (ImageView) mBirth
				.findViewById(R.id.item_delete);
		ll_check_sb_time_iv = (ImageView) mBirth.findViewById(R.id.item_select);
		// The birth-date row has no delete button; the date comes from the picker, the card number
		// or YmtInfo.
		ll_check_sb_time_delete.setVisibility(View.GONE);
		ll_check_sb_time_et.setGravity(Gravity.RIGHT);

		mSpinnerCardType = (Spinner) mCardType.findViewById(R.id.item_spinner);
		mSpinnerSex = (Spinner) mSex.findViewById(R.id.item_spinner);
		mSpinnerYmtType = (Spinner) mYmtType.findViewById(R.id.item_spinner);
		mSureBtn = (Button) findViewById(R.id.yq_sure_btn);
		mBackBtn = (Button) findViewById(R.id.yq_unsure_btn);
		et_username = (EditText) mName.findViewById(R.id.item_content);
		et_phone = (EditText) mPhone.findViewById(R.id.item_content);
		et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_addr = (EditText) findViewById(R.id.yq_check_address_et);

		et_username.setText(inputName);
		et_phone.setText(inputPhone);

		mIdNumber = (EditText) mCardNumber.findViewById(R.id.item_content);
		// The visible-password variation gives a plain text keyboard without word suggestions,
		// which suits ID numbers that mix digits and letters.
		mIdNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mIdNumber_ImageView = (ImageView) mCardNumber
				.findViewById(R.id.item_img);
		mIdNumber_ImageView.setVisibility(View.GONE);

		// The number is fixed by the caller and the scan button is hidden, so the field cannot be
		// edited on this screen.
		mIdNumber.setEnabled(false);
		mIdNumber.setText(cardNumber.trim());

		mCommunityText = (EditText) mCommunity.findViewById(R.id.item_content);
		mCommunityText.setFocusable(false);

		// Initial selections come from the cardType and sex codes. A null or unknown code falls
		// back to index 0, the placeholder.
		UIHelper.setSpinnerAdaterGravatyRight(mSpinnerCardType, mListCardType,
				mContext, getCardTypeIndex(cardType));

		UIHelper.setSpinnerAdaterGravatyRight(mSpinnerSex, mListSex, mContext, getSexIndex(sex));

		List<SelectionItem> typle = new ArrayList<SelectionItem>();
		// Index 0 is 是 with code 1, and index 1 is 否 with code 0. checkYmtType selects by these
		// positions and checkData reads the code.
		typle.add(new SelectionItem("", "是", "1", "1"));
		typle.add(new SelectionItem("", "否", "0", "0"));
		UIHelper.setSpinnerAdaterGravatyRight(mSpinnerYmtType,
				typle, mContext, 0);

		UIHelper.setViewNameConfig(mCardType, "证件类型：");
		UIHelper.setViewNameConfig(mSex, "性别：");
		UIHelper.setViewNameConfig(mBirth, "出生日期：");
		UIHelper.setViewNameConfig(mCardNumber, "证件号码：");
		UIHelper.setViewNameConfig(mCommunity, "所属社区：");
		UIHelper.setViewNameConfig(mName, "姓名：");
		UIHelper.setViewNameConfig(mPhone, "联系方式：");
		UIHelper.setViewNameConfig(mYmtType, "是否一码通：");

		// A non-empty cardType extra replaces the YmtInfo card type selected just above.
		if (!StringUtils.isEmpty(condition_card_type)) {
			UIHelper.setSpinnerSelectionByCode(mSpinnerCardType, mListCardType,
					condition_card_type);
		}

		// 如果是身份证号码，添加默认出生日期
		if (!StringUtils.isEmpty(condition_card_type)
				&& condition_card_type.equals("1")) {
			// For an 18-character ID, characters 6-9 are the year, 10-11 the month and 12-13 the
			// day. A number whose characters 6 to 13 read 20000101 fills in 2000-01-01. Any other
			// length leaves the date empty.
			if (mIdNumber.getText().toString().trim().length() == 18) {
				String year = mIdNumber.getText().toString().trim()
						.substring(6, 10);
				String month = mIdNumber.getText().toString().trim()
						.substring(10, 12);
				String day = mIdNumber.getText().toString().trim()
						.substring(12, 14);
				ll_check_sb_time_et.setText(year + "-" + month + "-" + day);
			}
		}
		// A birth date from YmtInfo overrides the one derived from the ID number.
		if (ymtInfo != null && !StringUtils.isEmpty(ymtInfo.birthdate)) {
			ll_check_sb_time_et.setText(ymtInfo.birthdate);
		}
		checkYmtType();
	}

	/**
	 * Flag 1 selects 是 and disables the spinner. Any other value selects 否 and leaves the spinner
	 * enabled.
	 */
	private void checkYmtType() {
		if (ymtFlag == 1) {
			mSpinnerYmtType.setSelection(0);
			mSpinnerYmtType.setEnabled(false);
		} else {
			mSpinnerYmtType.setSelection(1);
		}
	}

	private void initEvent() {

		mSpinnerCardType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Position 0 is the 请选择 placeholder, so it clears the condition, and
						// checkData then asks for a card type.
						if (position != 0) {
							condition_card_type = mListCardType.get(position)
									.getCode();
						} else {
							condition_card_type = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mSpinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					// Stores the chosen sex item's name, not its code.
					condition_sex = mListSex.get(position).getName();
				} else {
					condition_sex = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mIdNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only card type 1 is checked. An invalid value shows an error and leaves the date
				// unchanged. A valid 18-character value refreshes the birth date using the same
				// slicing as initView.
				if (!StringUtils.isEmpty(condition_card_type)
						&& condition_card_type.equals("1")) {
					if (!validateIdNumber(mIdNumber.getText().toString())) {
						mIdNumber
								.setError("请输入正确格式的证件号码，\n例如，52263519830114890X");
						mIdNumber.requestFocus();
						return;
					} else {
						if (mIdNumber.getText().toString().length() == 18) {
							String year = mIdNumber.getText().toString()
									.substring(6, 10);
							String month = mIdNumber.getText().toString()
									.substring(10, 12);
							String day = mIdNumber.getText().toString()
									.substring(12, 14);
							ll_check_sb_time_et.setText(year + "-" + month
									+ "-" + day);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mIdNumber_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ARecognize.class);
				intent.putExtra("need_head", false);
				// Uses request code 1, but onActivityResult tells results apart only by result
				// code.
				startActivityForResult(intent, 1);
			}
		});

		ll_check_sb_time_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogForTime();
			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkData();
			}
		});

		mCommunityText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The field is disabled while the dialog is open, so repeated taps do not stack
				// dialogs. Confirm (flag 0) and cancel (flag -1) both enable it again.
				mCommunityText.setEnabled(false);
				// 获取网格码
				final String code = ((AppContext) getApplication())
						.getOrgGridCode();
				// The dialog opens on the org grid code and preselects the last chosen community
				// code, if there is one.
				GridSelectDialogEx dialog = new GridSelectDialogEx(mContext,
						code, mSelectionItem == null ? code : mSelectionItem
								.getCode());
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object target, int flag) {
						// 0: 确认选择，-1: 取消
						if (flag == 0) {
							mSelectionItem = (SelectionItem) target;
							String gridCodes = mSelectionItem.getCode();
							String[] gridCodeArray = gridCodes.split("-");
							// A four-part code a-b-c-d is shown as the names of a-b, a-b-c and the
							// selected item joined together. Any other code shows only the item's
							// name.
							if (gridCodeArray != null && gridCodeArray.length == 4) {
								SysGrid mAear = SysGridDao.getInstance()
										.getGridByCode(gridCodeArray[0] + "-" + gridCodeArray[1]);
								SysGrid mStrert = SysGridDao.getInstance()
										.getGridByCode(gridCodeArray[0] + "-" + gridCodeArray[1] + "-" + gridCodeArray[2]);

								mCommunityText.setText(mAear.getName() + mStrert.getName() + mSelectionItem.getName());
								mCommunityText.setError(null);
								mCommunityText.setEnabled(true);
							} else {
								mCommunityText.setText(mSelectionItem.getName());
								mCommunityText.setError(null);
								mCommunityText.setEnabled(true);
							}

						} else if (flag == -1) {
							mCommunityText.setEnabled(true);
						}
					}
				});
				dialog.show();
			}
		});
	}

	private void getAddress() {

		// The lookup is keyed by the card number. A non-success response reports failure and
		// leaves the form as it is. An AppException is only logged and still reports success, and
		// the form stays as it is while mPopulation is empty.
		ProgressLoading pl = new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				Map<String, String> mParamMap = new HashMap<String, String>();
				mParamMap.put("id_number", cardNumber);
				String jsonAreaMap = GSONUtils.objToJson(mParamMap);
				List<Map<String, String>> areaList = new ArrayList<Map<String, String>>();
				try {
					vo = EvaluateBll.getComDbByQueryParam(jsonAreaMap,
							"qryAdrrbyIdNum", 1);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						areaList = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create()
								.fromJson(vo.getData(),
										new TypeToken<List<Map<String, String>>>() {
										}.getType());
					} else {
						sendMessage(false);
						return;
					}

					if (areaList != null && areaList.size() > 0) {
						// Only the first returned row is used.
						mPopulation = areaList.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// Each field is filled only from the map; a missing or empty value writes an empty
				// string.
				if (!mPopulation.isEmpty()) {
					et_addr.setText(StringUtils.isEmpty(mPopulation
							.get("address")) ? "" : mPopulation
							.get("address"));
					et_username
							.setText(StringUtils.isEmpty(mPopulation
									.get("name")) ? "" : mPopulation
									.get("name"));
					condition_sex = StringUtils.isEmpty(mPopulation
							.get("sex")) ? "" : mPopulation
							.get("sex");
					et_phone.setText(StringUtils.isEmpty(mPopulation
							.get("contact")) ? "" : mPopulation
							.get("contact"));

					// Selects the sex item whose code matches the server sex value.
					UIHelper.setSpinnerSelectionByCode(mSpinnerSex, mListSex,
							condition_sex);
					String grid_code = StringUtils.isEmpty(mPopulation
							.get("grid_code")) ? "" : mPopulation
							.get("grid_code");
					gridCode = StringUtils.isEmpty(mPopulation
							.get("grid_code")) ? "" : mPopulation
							.get("grid_code");
					setCommunityNameByCode(grid_code);
				}
			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}

		};
		pl.show();
	}

	/**
	 * Needs at least four dash-separated parts and uses only the first four, so a-b-c-d-e resolves
	 * as a-b-c-d. It sets mSelectionItem from the a-b-c-d grid and shows the names of a-b, a-b-c
	 * and a-b-c-d in that order. Shorter or empty codes change nothing.
	 */
	private void setCommunityNameByCode(String community_code) {
		if (!StringUtils.isEmpty(community_code)) {
			String[] gridCodeArray = community_code.split("-");
			if (gridCodeArray.length >= 4) {
				String grid_code = gridCodeArray[0] + "-" + gridCodeArray[1]
						+ "-" + gridCodeArray[2] + "-" + gridCodeArray[3];
				String grid_code_street = gridCodeArray[0] + "-"
						+ gridCodeArray[1] + "-" + gridCodeArray[2];
				String grid_code_aear = gridCodeArray[0] + "-"
						+ gridCodeArray[1];
				SysGrid mSysGrid = SysGridDao.getInstance().getGridByCode(
						grid_code);
				SysGrid mAear = SysGridDao.getInstance().getGridByCode(
						grid_code_street);
				SysGrid mStrert = SysGridDao.getInstance().getGridByCode(
						grid_code_aear);
				mSelectionItem = new SelectionItem(mSysGrid.getId(),
						mSysGrid.getName(), grid_code);
				mCommunityText.setText(mStrert.getName() + mAear.getName()
						+ mSysGrid.getName());
			}

		}
	}

	/**
	 * The picker opens on today's date and writes the chosen date into the birth-date field.
	 */
	private void showDialogForTime() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		String s = sf.format(new Date());
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				(Activity) mContext, s, true);
		dateTimePicKDialog.dateTimePicKDialog(ll_check_sb_time_et);
	}

	/**
	 * The checks run in this order and stop at the first failure with a toast: name, sex, phone,
	 * card type, number, birth date, community, address, and finally the ID format when the card
	 * type is 1.
	 */
	private void checkData() {

		if (StringUtils.isEmpty(et_username.getText().toString())) {
			ToastUtils.showToast(mContext, "请输入姓名");
			return;
		}
		if(StringUtils.isEmpty(condition_sex)) {
			ToastUtils.showToast(mContext, "请输入性别");
			return;
		}
		if (StringUtils.isEmpty(et_phone.getText().toString())) {
			ToastUtils.showToast(mContext, "请输入联系方式");
			return;
		}

		if (StringUtils.isEmpty(condition_card_type)) {

			ToastUtils.showToast(mContext, "请选择证件类型");
			return;
		}

		if (StringUtils.isEmpty(mIdNumber.getText().toString())) {
			ToastUtils.showToast(mContext, "请输入证件号码");
			return;
		}

		if (StringUtils.isEmpty(ll_check_sb_time_et.getText().toString())) {
			ToastUtils.showToast(mContext, "请输入出生日期");
			return;
		}

		if (mSelectionItem == null
				|| StringUtils.isEmpty(mSelectionItem.getCode())) {
			ToastUtils.showToast(mContext, "请选择所属社区");
			return;
		} else {
			// The community code must have exactly four parts. For example, a-b-c-d gives the
			// parent a-b-c, while a-b-c gives an empty parent and is rejected.
			String code = mSelectionItem.getCode();
			String parentCode = code.split("-").length == 4 ? code.substring(0,
					code.lastIndexOf("-")) : "";

			if (StringUtils.isEmpty(parentCode)) {
				ToastUtils.showToast(mContext, "请选择正确的社区");
				return;
			}
		}

		if (StringUtils.isEmpty(et_addr.getText().toString())) {
			ToastUtils.showToast(mContext, "请输入详细地址");
			return;
		}

		if(!StringUtils.isEmpty(condition_card_type) && condition_card_type.equals("1")) {
			if (!validateIdNumber(mIdNumber.getText().toString())) {
				ToastUtils.showToast(mContext, "身份证号码格式不对");
				return;
			}
		}

		Intent intent = new Intent(mContext, YqImportantCheckActivity.class);
		Map<String, Object> repoptModelMap = new HashMap<String, Object>();

		// Area and street codes join the segments without dashes, so a-b-c-d gives areacode ab,
		// streetCode abc and communityCode abcd. The area and street names come from the a-b and
		// a-b-c grids.
		if (!StringUtils.isEmpty(mSelectionItem.getCode())) {
			String grid_code = mSelectionItem.getCode();
			String[] gridCodeArray = grid_code.split("-");

			SysGrid mAear = SysGridDao.getInstance().getGridByCode(
					gridCodeArray[0] + "-" + gridCodeArray[1]);// 区编码和名称
			repoptModelMap.put("area", mAear.getName()); // 区名
			repoptModelMap.put("areacode", gridCodeArray[0]+gridCodeArray[1]); // 区编码

			SysGrid mStreet = SysGridDao.getInstance().getGridByCode(
					gridCodeArray[0] + "-" + gridCodeArray[1] + "-"
							+ gridCodeArray[2]);
			repoptModelMap.put("street", mStreet.getName());
			repoptModelMap.put("streetCode", gridCodeArray[0]+gridCodeArray[1]+gridCodeArray[2]);

			String communityCode = mSelectionItem.getCode().replaceAll("-", "");
			repoptModelMap.put("communityCode", communityCode);
			repoptModelMap.put("community", mSelectionItem.getName());

		}

		if (mSelectionItem != null
				&& !StringUtils.isEmpty(mSelectionItem.getCode())){
			repoptModelMap.put("grid_code", mSelectionItem.getCode());
		} else {
			if (!StringUtils.isEmpty(gridCode)) {
				repoptModelMap.put("grid_code", gridCode);
			}
		}
		
		repoptModelMap.put("username", et_username.getText().toString());
		repoptModelMap.put("gender", condition_sex);
		repoptModelMap.put("phone", et_phone.getText().toString());
		repoptModelMap.put("identityType", condition_card_type);
		repoptModelMap.put("identity", mIdNumber.getText().toString());
		repoptModelMap.put("birthday", ll_check_sb_time_et.getText().toString());
		repoptModelMap.put("addr", et_addr.getText().toString());

		// All form values travel as one JSON string under report_data, alongside type 1.
		intent.putExtra("report_data", JSONUtill.mapToJson(repoptModelMap));

		intent.putExtra("type", "1");
		// When ymtInfo is present, its flight_number and port_name are overwritten below only by
		// non-null values from the incoming intent.
		if(ymtInfo != null) {
			intent.putExtra("flight_number", ymtInfo.flight_number);
			intent.putExtra("port_name", ymtInfo.port_name);
			intent.putExtra("fromcounty", ymtInfo.fromCounty);
			intent.putExtra("nationality_cn", ymtInfo.nationality_cn);
			intent.putExtra("nationality_code", ymtInfo.nationality_code);
			intent.putExtra("credentials", ymtInfo.credentials);
		}

		// The flag sent on is whatever the spinner shows at submit time, replacing any earlier
		// value.
		Object obj = mSpinnerYmtType.getSelectedItem();
		if (obj instanceof  SelectionItem){
			if ("1".equals(((SelectionItem)obj).getCode())) {
				ymtFlag = 1;
			} else {
				ymtFlag = 0;
			}
		}
		intent.putExtra("flight_number", flight_number != null || ymtInfo == null ? flight_number : ymtInfo.flight_number);
		intent.putExtra("port_name", port_name != null || ymtInfo == null ? port_name : ymtInfo.port_name);
		intent.putExtra("ymtFlag", ymtFlag);

		// The next screen is started with request code 100, and this screen is then closed through
		// onBackPressed.
		startActivityForResult(intent, 100);
		onBackPressed();
	}

	/**
	 * Delegates the format check to CheckUtils for the given string.
	 */
	private boolean validateIdNumber(String string) {
		CheckUtils cu = new CheckUtils(string);
		return cu.validate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On an ARecognize success, the recognised number goes into the field, where the text
		// watcher checks it. Result code 10 closes this screen.
		if (resultCode == ARecognize.RESULT_CODE_OK) {
			IdCardVo vo = (IdCardVo) data.getSerializableExtra("id_card_vo");
			mIdNumber.setText(vo.getYmCardNo());
		}else if(resultCode == 10) {
			finish();
		}

	}

	/**
	 * Returns the index of the first item whose code equals the given one, or 0, the placeholder,
	 * for null or no match.
	 */
	private int getCardTypeIndex(String indenType) {
		int size = mListCardType.size();
		for (int i = 0; i < size; i++) {
			if (indenType != null
					&& indenType.equals(mListCardType.get(i).getCode())) {
				return i;
			}
		}
		return 0;

	}
	/**
	 * Same lookup as getCardTypeIndex over the sex list, compared by code.
	 */
	private int getSexIndex(String sex) {
		int size = mListSex.size();
		for (int i = 0; i < size; i++) {
			if (sex != null && sex.equals(mListSex.get(i).getCode())) {
				return i;
			}
		}
		return 0;

	}

	private String cardNumber;
	private String cardType;
	private String populationId;
	private String sex;

	/**
	 * Asks the server, through qryIsYmtData, whether the card number has ymt data. Any returned
	 * row sets the flag to 1, and an empty list sets it to 0; checkYmtType then updates the
	 * spinner. When the call fails, the stored AppException is shown as a toast and the flag stays
	 * unchanged.
	 */
	public class IsYmtTask extends
			AsyncTask<Void, Integer, HttpPageVo> {

		private AppException mException = null;

		@Override
		protected void onPostExecute(HttpPageVo recordResults) {
			// 处理查询结果
			if (recordResults == null) {
				if (mException != null) {
					mException.makeToast(YqAddPersonActivity.this.mContext);
				}
			}else {
				List<Map<String, String>> mListHttp = new ArrayList<Map<String, String>>();
				mListHttp = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create()
						.fromJson(recordResults.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());

				if (mListHttp != null && mListHttp.size() > 0) {
					ymtFlag = 1;
				} else {
					ymtFlag = 0;
				}
				checkYmtType();
			}
		}

		@Override
		protected HttpPageVo doInBackground(
				Void... voids) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("passport", cardNumber);
				String str = GSONUtils.objToJson(params);
				return EvaluateBll.getComDbByQueryParam(str,
						"qryIsYmtData");
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

	}
}
