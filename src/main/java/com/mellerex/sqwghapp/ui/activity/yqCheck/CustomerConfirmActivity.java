/*
 * Shows a traveller record passed in through the intent and lets the operator confirm or correct
 * its nationality, identity document type and number, and passport number before sending the
 * edited record on to YqKeyPopDetailActivity. On open, the form is filled from the record. One
 * server lookup, by passport or else by identity number, then overwrites fields with any stored
 * match. The country list is read from shared preferences; when only the built-in China entry is
 * present, a background task fetches it and caches it. Confirming validates the input, checks the
 * passport against the server, and picks which identity number and type to forward. The spinner
 * listeners copy the selections into ymtFlag and idCardTypeCode, and validation and the forwarded
 * record read those fields rather than the widgets.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CountyAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.view.CitySelFragDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Works on one record, ymtInfo, which is edited in place from the form just before it is
 * forwarded.
 */
public class CustomerConfirmActivity extends BaseFragmentActivity {
	/**
	 * Intent extra key. When the extras exist but lack this key, initData reads true, while the
	 * field itself starts as false.
	 */
	public static final String INTENT_CANEDIT = "canEdit";
	private TextView tv_username;
	private TextView tv_nationality;
	private Spinner spanner_idcard_type;
	private EditText edit_idcard;
	private TextView tv_province;
	private TextView tv_city;
	private TextView tv_district;
	private TextView tv_flight;
	private TextView tv_port;
	private TextView tv_country;
	private TextView tv_phone;
	private Spinner spanner_ymt;
	private EditText edit_passport;
	private View img_arrow_nationnality;
	private View img_arrow_idcard_type;
	private View img_arrow_ymt;
	private View img_ymt_icon;

	private CitySelFragDialog dialogForeignCountry = null;// 选择国家
	private Activity mActivity;
	private boolean canEdit = false;// 是否可编辑
	private List<CityNode> foreignCountyNode = new ArrayList<CityNode>();// 国家列表

	private YmtInfo ymtInfo;
	/**
	 * Order matters: position 0 is "是" with code "1" and position 1 is "否" with code "0", and
	 * ymtItemSelListener maps positions to ymtFlag by that order.
	 */
	private List<SelectionItem> listYmtFlag = new ArrayList<SelectionItem>();
	private List<SelectionItem> listIdCardType = new ArrayList<SelectionItem>();
	private SharedPreferences mPreferences;
	/**
	 * Set only by cardTypeItemSelListener. Code "1" turns on the ID-number format check and code
	 * "3" requires the passport and document numbers to match.
	 */
	private String idCardTypeCode = "";// 证件类型
	private String ymtFlag = "0";
	/**
	 * Replaced in initData by the record's code, which may be empty; checkIdNumExit refuses to
	 * continue while it is empty.
	 */
	private String nationality_code = "CHN";

	/**
	 * Packs the editable flag and the record under the key "ymtInfo", which initData reads back.
	 */
	public static void toDetailPageByQR(Activity act, YmtInfo ymtInfo, boolean canEdit) {
		Intent intent = new Intent(act, CustomerConfirmActivity.class);
		intent.putExtra(INTENT_CANEDIT, canEdit);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ymtInfo", ymtInfo);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_confirm);
		mActivity = this;
		setTitle("人员信息确认");
		initViews();
		// initViews must run first, because initData writes to the views and reads mPreferences.
		initData();
	}

	private void initViews() {

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_nationality = (TextView) findViewById(R.id.tv_nationality);
		spanner_idcard_type = (Spinner) findViewById(R.id.spanner_idcard_type);
		edit_idcard = (EditText) findViewById(R.id.edit_idcard);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_flight = (TextView) findViewById(R.id.tv_flight);
		tv_port = (TextView) findViewById(R.id.tv_port);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		spanner_ymt = (Spinner) findViewById(R.id.spanner_ymt);
		edit_passport = (EditText) findViewById(R.id.edit_passport);
		img_arrow_nationnality = findViewById(R.id.img_arrow_nationnality);
		img_arrow_idcard_type = findViewById(R.id.img_arrow_idcard_type);
		img_arrow_ymt = findViewById(R.id.img_arrow_ymt);
		img_ymt_icon = findViewById(R.id.img_ymt_icon);

		dialogForeignCountry = new CitySelFragDialog();
		// Must be assigned before initData reads the cached country list from it.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Only the two buttons are wired here; tv_nationality gets the same listener later, and
		// only when the record is editable or has no nationality code.
		findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
	}

	/**
	 * 按钮事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_ok:
				checkIdNumExit();
				break;
			case R.id.btn_cancel:
				onBackPressed();
				break;
			case R.id.tv_nationality:
				showSelForeignCounty();
				break;

			default:
				break;
			}
		}
	};

	private void initData() {
		if (getIntent().getExtras() != null) {
			canEdit = getIntent().getExtras().getBoolean(INTENT_CANEDIT, true);
			Serializable obj = getIntent().getExtras().getSerializable("ymtInfo");
			if (obj != null && obj instanceof YmtInfo) {
				ymtInfo = (YmtInfo) obj;
			}
		}
		// Without a record there is nothing to show, so the screen is left and the return keeps
		// the code below from reading a null ymtInfo.
		if (null == ymtInfo) {
			onBackPressed();
			return;
		}

		// 设置国家列表
		String foreignCountyStr = mPreferences.getString(AppConfig.FOREIGN_COUNTY, "");
		if (!StringUtils.isEmpty(foreignCountyStr)) {
			List<CityNode> sub = Utility.jsonToBeanList(foreignCountyStr, CityNode.class);
			if (sub != null) {
				foreignCountyNode.addAll(sub);
			}
		}
		// 默认添加中国选项
		CityNode youmi = new CityNode();
		youmi.value = "中国";
		youmi.detailName = "中国";
		youmi.code = "CHN";
		// China is inserted at index 0 ahead of any cached entries, so a size of 1 means the cache
		// was empty. Example: no cached JSON gives size 1, the task runs, and its results are
		// appended to this same list later.
		foreignCountyNode.add(0, youmi);
		if (1 >= foreignCountyNode.size()) {
			new GetForeignCountryTask().execute();
		}

		listYmtFlag = new ArrayList<SelectionItem>();
		listYmtFlag.add(new SelectionItem("", "是", "1", "1"));
		listYmtFlag.add(new SelectionItem("", "否", "0", "0"));

		// 证件类型
		listIdCardType = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type");
		// Edits the list in place, dropping the first entry named "没选" so it never appears as a
		// document type.
		removeCardType(listIdCardType);

		// The listeners are attached before initCustomerView sets the adapters, so the initial
		// selections reach ymtFlag and idCardTypeCode through them.
		spanner_ymt.setOnItemSelectedListener(ymtItemSelListener);
		spanner_idcard_type.setOnItemSelectedListener(cardTypeItemSelListener);

		edit_idcard.setHint("请输入证件号");
		// 数据填充
		nationality_code = ymtInfo.nationality_code;

		initCustomerView();
		// The two conditions exclude each other, so exactly one lookup runs: by passport (flag 0)
		// when credentials are present, otherwise by identity number (flag 1), even if that number
		// is empty.
		if (!StringUtils.isEmpty(ymtInfo.credentials)) {
			loadIdNumByPassport(ymtInfo.credentials, 0);
		}
		if (StringUtils.isEmpty(ymtInfo.credentials)) {
			loadIdNumByPassport(ymtInfo.identity, 1);
		}

	}

	// 填充人员信息
	private void initCustomerView() {
		tv_username.setText(ymtInfo.userName);
		tv_province.setText(ymtInfo.dst_province_cn);
		tv_city.setText(ymtInfo.dst_city_cn);
		tv_district.setText(ymtInfo.dst_area_cn);
		tv_flight.setText(ymtInfo.flight_number);
		tv_port.setText(ymtInfo.port_name);
		tv_country.setText(ymtInfo.fromNationality);
		tv_phone.setText(ymtInfo.userPhone);

		edit_passport.setText(ymtInfo.credentials);
		initNation(ymtInfo.nationality_code, ymtInfo.nationality_cn);
		// 加载证件类型
		UIHelper.setSpinnerAdaterGravatyRight(spanner_idcard_type, listIdCardType, mActivity, getIndexByIdcardType(ymtInfo.cardType));
		edit_idcard.setText(ymtInfo.identity);

		spanner_idcard_type.setEnabled(canEdit);
		img_arrow_idcard_type.setVisibility(canEdit ? View.VISIBLE : View.GONE);

		// A record already flagged "1" has "是" selected with the choice locked. The passport field
		// is locked only when a passport number is present, so a missing one can still be typed
		// in.
		if ("1".equals(ymtInfo.ymtFlag)) {
			UIHelper.setSpinnerAdaterGravatyRight(spanner_ymt, listYmtFlag, mActivity, 0);
			spanner_ymt.setEnabled(false);
			img_arrow_ymt.setVisibility(View.GONE);
			edit_passport.setText(ymtInfo.credentials);
			if (!StringUtils.isEmpty(ymtInfo.credentials)) {
				edit_passport.setEnabled(false);
			}
		} else {
			UIHelper.setSpinnerAdaterGravatyRight(spanner_ymt, listYmtFlag, mActivity, 1);
			spanner_ymt.setEnabled(true);
		}

		if (canEdit) {
			spanner_idcard_type.setEnabled(true);
			img_arrow_idcard_type.setVisibility(View.VISIBLE);
			tv_nationality.setOnClickListener(onClickListener);
			img_arrow_nationnality.setVisibility(View.VISIBLE);
			edit_idcard.setEnabled(true);
			// For editable mainland-China records, the ID card type "1" overrides the record's
			// cardType. Example: nationality_cn "中国香港" with code CHN fails isChinnaLand and keeps
			// the record's type.
			if ("CHN".equals(ymtInfo.nationality_code)) {
				// 国籍为中国大陆时证件类型默认为身份证
				if (isChinnaLand(ymtInfo.nationality_code, ymtInfo.nationality_cn)) {
					UIHelper.setSpinnerAdaterGravatyRight(spanner_idcard_type, listIdCardType, mActivity, getIndexByIdcardType("1"));
				}
			}
		}

	}

	/**
	 * Shows the name in dark text with no arrow. Only an empty code makes the field clickable,
	 * with a grey "请选择" placeholder. initCustomerView may show the arrow again afterwards when
	 * canEdit is true.
	 */
	private void initNation(String code, String cn) {
		tv_nationality.setText(cn);
		tv_nationality.setTextColor(Color.parseColor("#2b2b2b"));
		img_arrow_nationnality.setVisibility(View.GONE);

		if (StringUtils.isEmpty(code)) {
			tv_nationality.setOnClickListener(onClickListener);
			img_arrow_nationnality.setVisibility(View.VISIBLE);
			tv_nationality.setText("请选择");
			tv_nationality.setTextColor(Color.parseColor("#999999"));
		}
	}

	private AdapterView.OnItemSelectedListener ymtItemSelListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is "是", which sets the flag to "1" and shows the icon; any other position
			// resets it to "0".
			if (position == 0) {
				ymtFlag = "1";
				img_ymt_icon.setVisibility(View.VISIBLE);
			} else {
				ymtFlag = "0";
				img_ymt_icon.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private AdapterView.OnItemSelectedListener cardTypeItemSelListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes listIdCardType, the same list every
			// setSpinnerAdaterGravatyRight call here binds to this spinner.
			idCardTypeCode = listIdCardType.get(position).getCode();
			// 选择护照时填入护照号码
			if ("3".equals(idCardTypeCode)) {
				// Prefilling the record's passport number here lets the "3" check in
				// checkIdNumExit pass when the passport field holds the same number.
				edit_idcard.setText(ymtInfo.credentials);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private void showSelForeignCounty() {
		CitySelFragDialog dialogForeignCountry = new CitySelFragDialog();
		// A fresh dialog is shown each time over the shared foreignCountyNode list, so countries
		// appended later by GetForeignCountryTask appear in it.
		dialogForeignCountry.show(getSupportFragmentManager(), foreignCountyNode, foreignCountryItemClick);
	}

	private CountyAdapter.ItemClick foreignCountryItemClick = new CountyAdapter.ItemClick() {
		@Override
		public void itemClick(CityNode city) {
			tv_nationality.setText(city.detailName);
			nationality_code = city.code;
			tv_nationality.setTextColor(Color.parseColor("#2b2b2b"));
			if ("CHN".equals(nationality_code)) {
				int idx = getIndexByIdcardType("1");
				UIHelper.setSpinnerAdaterGravatyRight(spanner_idcard_type, listIdCardType, mActivity, idx);
				spanner_idcard_type.setEnabled(true);
				img_arrow_idcard_type.setVisibility(View.VISIBLE);
				edit_idcard.setText(ymtInfo.identity);
				edit_idcard.setHint("请输入身份证");
			} else {
				int idx = getIndexByIdcardType("3");
				UIHelper.setSpinnerAdaterGravatyRight(spanner_idcard_type, listIdCardType, mActivity, idx);
				spanner_idcard_type.setEnabled(true);
				img_arrow_idcard_type.setVisibility(View.VISIBLE);
				edit_idcard.setText(ymtInfo.credentials);
				edit_idcard.setHint("请输入证件号码");
			}
		}
	};

	/**
	 * Linear scan that returns the first position whose code equals the argument, or 0 when none
	 * does, so an unknown code selects the first entry.
	 */
	private int getIndexByIdcardType(String idcardType) {
		int size = listIdCardType.size();
		for (int i = 0; i < size; i++) {
			if (idcardType.equals(listIdCardType.get(i).getCode())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Removes only the first "没选" entry and stops. The break right after the removal means the
	 * iterator is never advanced after the list has changed.
	 */
	private List<SelectionItem> removeCardType(List<SelectionItem> list) {
		if (list == null || list.size() <= 0) {
			return list;
		}
		Iterator<SelectionItem> it = list.iterator();
		while (it.hasNext()) {
			SelectionItem x = it.next();
			if (x.getName().equals("没选")) {
				list.remove(x);
				break;
			}
		}
		return list;
	}

	/**
	 * Returns a new list with a "请选择" entry with an empty code in front of the given items; a null
	 * list yields just that entry.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> list) {
		List<SelectionItem> reList = new ArrayList<SelectionItem>();
		reList.add(new SelectionItem("", "请选择", ""));
		if (list != null) {
			reList.addAll(list);
		}
		return reList;
	}

	/**
	 * Returns null when no node has the code. loadIdNumByPassport uses this so that it accepts
	 * only server nationality codes present in the country list.
	 */
	private CityNode getNodeByCode(List<CityNode> list, String code) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (code.equals(list.get(i).code)) {
				return list.get(i);
			}
		}
		return null;
	}

	/**
	 * Prepends a "请选择" node with an empty code at index 0, in place.
	 */
	private void addEmptyCityNode(List<CityNode> list) {
		CityNode node = new CityNode();
		node.code = "";
		node.detailName = "请选择";
		node.value = "请选择";
		list.add(0, node);
	}

	/**
	 * 查看用户是否已经录入。
	 */
	private void checkIdNumExit() {
		if (StringUtils.isEmpty(nationality_code)) {
			ToastUtils.showToast(mActivity, "国籍不能为空");
			return;
		}

		// Both numbers are compared in upper case. Example: passport "e123" and document number
		// "E123" count as equal for the "3" check below.
		String passport = edit_passport.getText().toString().toUpperCase();
		if ("1".equals(ymtFlag) && StringUtils.isEmpty(passport)) {
			ToastUtils.showToast(mActivity, "请输入护照号码");
			return;
		}

		String idNum = edit_idcard.getText().toString().toUpperCase();
		if (StringUtils.isEmpty(idNum)) {
			ToastUtils.showToast(mActivity, "请输入证件号码");
			return;
		}
		// 证件类型为身份证的检查
		if (idCardTypeCode.equals("1")) {
			if (!validateIdNumber(idNum)) {
				ToastUtils.showToast(mActivity, "身份证号码格式不对");
				return;
			}
		}
		// 护照类型的和护照检查
		if ("3".equals(idCardTypeCode) && !passport.equals(idNum)) {
			ToastUtils.showToast(mActivity, "两个护照号码不一致，请确认");
			return;
		}

		// The server check runs only when a passport number was entered; otherwise the form values
		// are forwarded directly.
		if (!"".equals(passport)) {
			checkData(passport);
		} else {
			toDetailPage();
		}

	}

	/**
	 * Runs the passport, empty-number and ID-format checks again, copies the form state into
	 * ymtInfo, starts the detail page and then leaves this screen. When ymtFlag is "1",
	 * credentials are overwritten only for mainland China. Example: flag "1" with "中国香港" keeps the
	 * record's passport, while flag "0" always overwrites it.
	 */
	private void toDetailPage() {
		String passport = edit_passport.getText().toString().toUpperCase();
		if ("1".equals(ymtFlag) && StringUtils.isEmpty(passport)) {
			ToastUtils.showToast(mActivity, "请输入护照号码");
			return;
		}

		String idNum = edit_idcard.getText().toString().toUpperCase();
		if (StringUtils.isEmpty(idNum)) {
			ToastUtils.showToast(mActivity, "请输入证件号码");
			return;
		}
		// 证件类型为身份证的检查
		if (idCardTypeCode.equals("1")) {
			if (!validateIdNumber(idNum)) {
				ToastUtils.showToast(mActivity, "身份证号码格式不对");
				return;
			}
		}
		Intent intent = new Intent(mActivity, YqKeyPopDetailActivity.class);
		intent.putExtra("type", "0");
		intent.putExtra("identityNum", idNum);
		intent.putExtra("cardType", idCardTypeCode);
		intent.putExtra("inputName", tv_username.getText().toString());
		intent.putExtra("inputPhone", tv_phone.getText().toString());
		ymtInfo.ymtFlag = ymtFlag;
		ymtInfo.cardType = idCardTypeCode;
		ymtInfo.nationality_cn = tv_nationality.getText().toString();
		ymtInfo.nationality_code = nationality_code;
		if ("1".equals(ymtFlag)) {
			ymtInfo.identity = idNum;
			if (nationality_code.equals("CHN") && isChinnaLand(nationality_code, ymtInfo.nationality_cn)) {
				ymtInfo.credentials = passport;
			}
		} else {
			ymtInfo.identity = idNum;
			ymtInfo.credentials = passport;
		}

		intent.putExtra("ymtInfo", ymtInfo);
		startActivity(intent);
		onBackPressed();
	}

	/**
	 * Forwards a stored identity number and type from the server instead of the form's. The
	 * passport and empty checks still apply, but the ID-format check does not.
	 */
	private void toDetailPage(String idNum, String cardType) {
		String passport = edit_passport.getText().toString().toUpperCase();
		if ("1".equals(ymtFlag) && StringUtils.isEmpty(passport)) {
			ToastUtils.showToast(mActivity, "请输入护照号码");
			return;
		}

		idNum = idNum.toUpperCase();
		if (StringUtils.isEmpty(idNum)) {
			ToastUtils.showToast(mActivity, "请输入证件号码");
			return;
		}
		Intent intent = new Intent(mActivity, YqKeyPopDetailActivity.class);
		intent.putExtra("type", "0");
		intent.putExtra("identityNum", idNum);
		intent.putExtra("cardType", cardType);
		intent.putExtra("inputName", tv_username.getText().toString());
		intent.putExtra("inputPhone", tv_phone.getText().toString());
		ymtInfo.ymtFlag = ymtFlag;
		ymtInfo.cardType = idCardTypeCode;
		ymtInfo.nationality_cn = tv_nationality.getText().toString();
		ymtInfo.nationality_code = nationality_code;
		if ("1".equals(ymtFlag)) {
			ymtInfo.identity = idNum;
			if (nationality_code.equals("CHN") && isChinnaLand(nationality_code, ymtInfo.nationality_cn)) {
				ymtInfo.credentials = passport;
			}
		} else {
			ymtInfo.identity = idNum;
			ymtInfo.credentials = passport;
		}
		intent.putExtra("ymtInfo", ymtInfo);
		startActivity(intent);
		onBackPressed();
	}

	private boolean validateIdNumber(String idNum) {
		CheckUtils ck = new CheckUtils(idNum);
		return ck.validate();
	}

	/**
	 * Needs a non-null name. Example: ("CHN", "中国") gives true, while ("CHN", "中国台湾") and ("USA",
	 * "美国") give false.
	 */
	private boolean isChinnaLand(String code, String valueCnString) {
		if ("CHN".equals(code) && valueCnString.indexOf("台湾") < 0 && valueCnString.indexOf("香港") < 0 && valueCnString.indexOf("澳门") < 0) {
			return true;
		}
		return false;
	}

	/**
	 * 加载查询是否已经存在该人员的身份证。
	 */
	private void checkData(final String passport) {
		new ProgressLoading(mActivity, true) {
			HttpBasicVo vo = null;

			@Override
			protected void working() {
				try {
					Map<String, String> parmap = new HashMap<String, String>();
					parmap.put("passport", passport);
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(parmap), "qryIdnumberBypassid");
					sendMessage(true);
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {
				if (null != vo && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					java.lang.reflect.Type datatype = new TypeToken<List<Map<String, String>>>() {
					}.getType();
					List<Map<String, String>> list = gson.fromJson(vo.getData(), datatype);
					if (list != null && 1 <= list.size()) {
						// Two or more stored records for one passport stop the flow with a toast;
						// only a single row is acted on.
						if (list.size() >= 2) {
							ToastUtils.showToast(mActivity, "用户存在多条记录，请确认");
							return;
						}

						Map<String, String> param = list.get(0);
						String national_code = param.get("national_code");
						String identity_num = param.get("identity_num");
						String identity_type = param.get("identity_type");
						identity_num = StringUtils.isEmpty(identity_num) ? "" : identity_num;
						// With the ID card type selected, a stored number that differs from the
						// input (compared after trimming) stops the flow. An empty stored number
						// or an equal one proceeds with the form values.
						if ("1".equals(idCardTypeCode)) {
							if (!identity_num.isEmpty() && !identity_num.trim().equals(edit_idcard.getText().toString().trim())) {
								// 已存在的证件号码与输入不一致
								ToastUtils.showToast(mActivity, "用户已存在，请确认");
								return;
							}
							if (identity_num.isEmpty() || identity_num.equals(edit_idcard.getText().toString())) {
								toDetailPage();
							}
						} else if (identity_num.isEmpty()) {
							toDetailPage();
						} else {
							// 加载证件信息
							ToastUtils.showToast(mActivity, "已经存在对应的数据，直接取对应的数据");
							toDetailPage(identity_num, identity_type);
						}
					} else {
						// 如果不存在证件号码则直接进入填报页面。
						toDetailPage();
					}
				} else {
					// A failed or missing reply does not block the user; the form values are
					// forwarded.
					toDetailPage();
				}
			}
		}.show();
	}

	/**
	 * 获取所有的国家
	 * 
	 */
	public class GetForeignCountryTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private AppException mException = null;

		// 后台查询国家列表
		@Override
		protected HttpBasicVo doInBackground(Void... arg0) {
			try {
				return EvaluateBll.getComDbByQueryParam("", "queryOriginPlaceList");
			} catch (AppException e) {
				e.printStackTrace();
				mException = e;
			}
			return null;
		}

		// 后台线程操作开始之前UI执行的操作
		@Override
		protected void onPreExecute() {

		}

		// 在doInBackground方法执行后自动调用
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mActivity);
				}
				return;
			}
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<CityNode> sub = Utility.jsonToBeanList(result.getData(), CityNode.class);
				if (sub != null) {
					foreignCountyNode.addAll(sub);
					// The JSON is cached only when it parsed into a list, so a reply that does not
					// parse is not stored.
					mPreferences.edit().putString(AppConfig.FOREIGN_COUNTY, result.getData()).commit();
				}
			}
		}
	}

	/**
	 * Sends the same query as checkData, keyed by passport when flag is 0 and by identity_num
	 * otherwise. The first row returned overwrites the form's identity number, nationality,
	 * document type and passport.
	 */
	private void loadIdNumByPassport(final String idNum, final int flag) {
		new ProgressLoading(mActivity, true) {
			HttpBasicVo vo = null;

			@Override
			protected void working() {
				try {
					Map<String, String> parmap = new HashMap<String, String>();
					if (flag == 0) {
						parmap.put("passport", idNum);
					} else {
						parmap.put("identity_num", idNum);
					}
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(parmap), "qryIdnumberBypassid");
					sendMessage(true);
				} catch (Exception e) {
				}
			}

			@Override
			protected void workSucessed() {
				if (null != vo && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					java.lang.reflect.Type datatype = new TypeToken<List<Map<String, String>>>() {
					}.getType();
					List<Map<String, String>> list = gson.fromJson(vo.getData(), datatype);
					if (list != null && 1 <= list.size()) {
						Map<String, String> param = list.get(0);
						String identity_num = param.get("identity_num");
						String passport = param.get("passport");
						String national_code = param.get("national_code");
						String identity_type = param.get("identity_type");
						identity_num = StringUtils.isEmpty(identity_num) ? "" : identity_num;
						national_code = StringUtils.isEmpty(national_code) ? "" : national_code;
						// A missing type defaults to "1", so the ID card type is selected when the
						// stored row names none.
						identity_type = StringUtils.isEmpty(identity_type) ? "1" : identity_type;
						passport = StringUtils.isEmpty(passport) ? "" : passport;
						if (!StringUtils.isEmpty(identity_num)) {
							edit_idcard.setText(identity_num);
							ymtInfo.identity = identity_num;
						}

						if (!StringUtils.isEmpty(national_code)) {
							// The stored nationality is applied only if its code is in the country
							// list. Until GetForeignCountryTask returns, that list may hold only
							// China.
							CityNode country = getNodeByCode(foreignCountyNode, national_code);
							if (country != null) {
								nationality_code = national_code;
								// A non-empty code makes initNation show the country name in dark
								// text and hide the arrow.
								initNation(country.code, country.detailName);
							}
						}

						if (!StringUtils.isEmpty(identity_type)) {
							int idx = getIndexByIdcardType(identity_type);
							UIHelper.setSpinnerAdaterGravatyRight(spanner_idcard_type, listIdCardType, mActivity, idx);
						}

						if (!StringUtils.isEmpty(passport)) {
							edit_passport.setText(passport);
						}
					}
				}

			}
		}.show();
	}

}
