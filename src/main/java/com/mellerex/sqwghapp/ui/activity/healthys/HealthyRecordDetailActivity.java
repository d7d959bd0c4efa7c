/*
 * Shows one person's health-monitoring record: the isolation fields from the launching intent,
 * then base info, nucleic-acid results, vaccination dates and daily temperature entries fetched
 * from the server. onCreate binds the views and builds empty tables. initData loads the lookup
 * lists, then runs IsExistsSbssJkjcBaseinfo, which in turn calls loadDetail. loadDetail fills
 * baseinfo, sbssJkjcTemperatures, nucleics and healthyTmp, then redraws all four sections. The
 * edit links open HealthyRecordActivity for result, and any OK result reloads the page through
 * loadDetail again.
 */
package com.mellerex.sqwghapp.ui.activity.healthys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.TextTranslateUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class HealthyRecordDetailActivity extends BaseActivity {

	/**
	 * Kept as the Context for inflaters, intents and toasts, so that anonymous listeners and the
	 * ProgressLoading subclass do not need HealthyRecordDetailActivity.this.
	 */
	private Activity mActivity;

	private TextView tv_username, tv_idnum;
	private View yq_isolate_stime;
	private View yq_isolate_etime;
	private View yq_room;// 房间号

	private View yq_isolate_type;// 隔离类型

	private View yq_isolate_other;// 特殊注意事项
	private View yq_people_pregnant, yq_people_pregnant_birth;
	private LinearLayout table_dna;
	private LinearLayout table_Vaccine;
	private LinearLayout table_temp;
	/**
	 * The person map passed in under the intent extra "data". Its "id" keys both server queries,
	 * and it is sent back with every edit intent.
	 */
	private HashMap<String, String> parientMap = new HashMap<String, String>();
	/**
	 * Base info from the latest successful queryJkjc response. It is empty until then, so
	 * isExitBaseinfo() is false and the vaccine table shows only its header.
	 */
	private HashMap<String, String> baseinfo = new HashMap<String, String>();
	private List<HashMap<String, String>> sbssJkjcTemperatures = new ArrayList<HashMap<String, String>>();
	/**
	 * Nucleic-acid rows from qrySbssJkjcNucleicList. Row views store their index into this list as
	 * a tag, so dnaListener expects the list unchanged since the last initDnaTable.
	 */
	private List<HashMap<String, String>> nucleics = new ArrayList<HashMap<String, String>>();

	/**
	 * Last parsed queryJkjc payload. Its toString() is passed to the editor for the nucleic-acid
	 * and temperature options, and only when it is non-null.
	 */
	private HealthyTmp healthyTmp;

	/**
	 * Code-to-name lookup lists. Each is filled once in initData and read by the table builders to
	 * turn server codes into display names.
	 */
	private List<SelectionItem> isolateList = new ArrayList<SelectionItem>();
	private List<SelectionItem> listNuclein = new ArrayList<SelectionItem>();
	private List<SelectionItem> listSymptom = new ArrayList<SelectionItem>();
	private List<SelectionItem> listNotResion = new ArrayList<SelectionItem>();
	private List<SelectionItem> istrue = new ArrayList<SelectionItem>();
	private List<SelectionItem> listYesNo = new ArrayList<SelectionItem>();
	private List<SelectionItem> listPeopleType = new ArrayList<SelectionItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_record_detail);
		mActivity = this;
		initViews();
		initData();
	}

	private void initViews() {
		setTitle("健康监测信息");

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_idnum = (TextView) findViewById(R.id.tv_idnum);
		findViewById(R.id.tv_edit_baseinfo).setOnClickListener(onClickListener);
		findViewById(R.id.tv_edit_dna).setOnClickListener(onClickListener);
		findViewById(R.id.tv_edit_vaccine).setOnClickListener(onClickListener);
		findViewById(R.id.tv_edit_tmp).setOnClickListener(onClickListener);

		yq_isolate_stime = findViewById(R.id.yq_isolate_stime);
		yq_isolate_etime = findViewById(R.id.yq_isolate_etime);

		UIHelper.setViewNameConfig(yq_isolate_stime, "隔离开始时间：");
		UIHelper.setViewNameConfig(yq_isolate_etime, "隔离结束时间：");

		yq_people_pregnant = findViewById(R.id.yq_people_pregnant);
		yq_people_pregnant_birth = findViewById(R.id.yq_people_pregnant_birth);

		UIHelper.setViewNameConfig(findViewById(R.id.yq_people_type), "人员类型：");
		UIHelper.setViewNameConfig(yq_people_pregnant, "隔离期内是否需要产检：");
		UIHelper.setViewNameConfig(yq_people_pregnant_birth, "预产期是否隔离期内：");

		yq_people_pregnant.setVisibility(View.GONE);
		yq_people_pregnant_birth.setVisibility(View.GONE);

		yq_room = findViewById(R.id.yq_room);
		yq_isolate_type = findViewById(R.id.yq_isolate_type);
		yq_isolate_other = findViewById(R.id.yq_isolate_other);

		UIHelper.setViewNameConfig(yq_room, "房间号：");
		UIHelper.setViewNameConfig(yq_isolate_type, "隔离类型：");
		UIHelper.setViewNameConfig(yq_isolate_other, "特殊注意事项：");

		table_dna = (LinearLayout) findViewById(R.id.table_dna);
		table_Vaccine = (LinearLayout) findViewById(R.id.table_Vaccine);
		table_temp = (LinearLayout) findViewById(R.id.table_temp);
	}

	private void initData() {
		// Must run before any getByKey on parientMap below and before the background tasks, which
		// read its "id".
		parientMap = AntStringUtils.getMapFromIntent(getIntent(), "data");

		// listNotResion and istrue take the DAO's lists directly. The others are copied into the
		// pre-built lists only when the DAO returns non-null, so a missing code leaves them empty
		// rather than null.
		List<SelectionItem> list = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
		List<SelectionItem> list2 = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_symptom");
		List<SelectionItem> isolatelist = SysParamDao.getInstance().getParamListWithSeqByCode("yq_contact_type");
		listNotResion = SysParamDao.getInstance().getParamListWithSeqByCode("yq_not_tanken_reason");
		istrue = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");

		List<SelectionItem> yesNoList = SysParamDao.getInstance().getParamListWithSeqByCode("true_false");
		if (null != yesNoList) {
			listYesNo.addAll(yesNoList);
		}

		if (isolatelist != null) {
			isolateList.clear();
			isolateList.addAll(isolatelist);
		}

		if (list != null) {
			listNuclein.clear();
			listNuclein.addAll(list);
		}

		if (list2 != null) {
			listSymptom.clear();
			listSymptom.addAll(list2);
		}

		List<SelectionItem> peopleTypeList = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_pop_type");
		if (null != peopleTypeList) {
			listPeopleType.clear();
			listPeopleType.addAll(peopleTypeList);
		}

		String sUsername = AntStringUtils.getByKey(parientMap, "username");
		String sIdNum = AntStringUtils.getByKey(parientMap, "identity_num");
		tv_username.setText(TextTranslateUtils.name(sUsername));
		tv_idnum.setText(UIHelper.setUnitSocialCodePasswordVis(sIdNum));

		UIHelper.setViewValue(yq_isolate_stime, AntStringUtils.getByKey(parientMap, "seperate_begin"));
		UIHelper.setViewValue(yq_isolate_etime, AntStringUtils.getByKey(parientMap, "seperate_end"));

		// At this point baseinfo, nucleics and sbssJkjcTemperatures are still empty, so these
		// calls draw only headers and the plain temperature title until loadDetail redraws them.
		initDnaTable();
		initVaccineTable();
		initTempTable();
		new IsExistsSbssJkjcBaseinfo().execute();
	}

	/**
	 * Sends isExistsSbssJkjcBaseinfo with the person id as "hmid" and discards the reply.
	 * onPostExecute calls loadDetail whether the request succeeded or threw, so the detail query
	 * always follows it.
	 */
	private class IsExistsSbssJkjcBaseinfo extends AsyncTask<Void, Integer, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			Map<String, String> sbssJkjcBaseinfo = new HashMap<String, String>();
			sbssJkjcBaseinfo.put("hmid", AntStringUtils.getByKey(parientMap, "id"));
			paramsMap.put("sbssJkjcBaseinfo", sbssJkjcBaseinfo);
			try {
				ImportantBll.saveHealthyInfo("isExistsSbssJkjcBaseinfo", paramsMap);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo httpBasicVo) {
			loadDetail();
		}
	}

	/**
	 * True once base info has a non-empty "id". The DNA, vaccine and temperature edit links
	 * require it and show a toast otherwise.
	 */
	private boolean isExitBaseinfo() {
		return !AntStringUtils.isEmpty(AntStringUtils.getByKey(baseinfo, "id"));
	}

	/**
	 * Fills the base-info fields from baseinfo. Isolation type and person types are mapped from
	 * codes to names through isolateList and listPeopleType.
	 */
	private void initBaseinfo() {

		String glType = AntStringUtils.getSelectionItemNameByCode(isolateList,
				AntStringUtils.getByKey(baseinfo, "glType"));
		UIHelper.setViewValue(yq_room, AntStringUtils.getByKey(baseinfo, "houseNumber"));
		UIHelper.setViewValue(yq_isolate_type, glType);
		UIHelper.setViewValue(yq_isolate_other, AntStringUtils.getByKey(baseinfo, "attentionInfo"));

		// 人员类型
		String types = AntStringUtils.getByKey(baseinfo, "popType");
		// popType may hold several codes. getSelectionNameByCodes turns the whole string into
		// names in one call.
		String sPopType = AntStringUtils.getSelectionNameByCodes(listPeopleType, types);
		UIHelper.setViewValue(findViewById(R.id.yq_people_type), sPopType);
		// The codes are comma-joined; only a whole "1" code shows the pregnancy rows.
		if (("," + types + ",").indexOf(",1,") >= 0) {// 如果是孕产妇
			// For example, types "3,1" becomes ",3,1," and matches, while "11" becomes ",11," and
			// does not. The else branch hides the rows again so a reload without code 1 clears
			// them.
			yq_people_pregnant.setVisibility(View.VISIBLE);
			yq_people_pregnant_birth.setVisibility(View.VISIBLE);
			// 是否需要产检
			String sIsCj = AntStringUtils.getByKey(baseinfo, "isCj");
			String isCj = AntStringUtils.getSelectionItemNameByCode(listYesNo, sIsCj);
			UIHelper.setViewValue(yq_people_pregnant, isCj);
			// 是否预产期在隔离期内
			String sisYcq = AntStringUtils.getByKey(baseinfo, "isYcq");
			String isYcq = AntStringUtils.getSelectionItemNameByCode(listYesNo, sisYcq);
			UIHelper.setViewValue(yq_people_pregnant_birth, isYcq);
		} else {
			yq_people_pregnant.setVisibility(View.GONE);
			yq_people_pregnant_birth.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens DNARecordDetailActivity for the tapped nucleic-acid row. The Integer tag set in
	 * initDnaTable is the row's index into nucleics, and a view with no tag is ignored.
	 */
	private View.OnClickListener dnaListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (null == object) {
				return;
			}
			if (object instanceof Integer) {
				int pos = (Integer) object;
				String sGuid = AntStringUtils.getByKey(nucleics.get(pos), "id");

				// 核酸检测详情
				Intent intent = new Intent(mActivity, DNARecordDetailActivity.class);
				intent.putExtra("sGuid", sGuid);
				startActivity(intent);

			}
		}
	};

	/**
	 * Clears the table and redraws it: a header row, then one row per nucleics entry. This makes
	 * repeated calls from loadDetail safe.
	 */
	private void initDnaTable() {
		table_dna.removeAllViews();
		addTitle(table_dna, "核酸采样时间", "核酸检测结果");
		int dnaSize = nucleics.size();
		for (int i = 0; i < dnaSize; i++) {
			HashMap<String, String> sbssJkjcVaccine = nucleics.get(i);
			View tableRow = LayoutInflater.from(mActivity).inflate(R.layout.item_tablerow_layout, null);
			TextView tv_name = (TextView) tableRow.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) tableRow.findViewById(R.id.tv_content);
			// Server rows may use either camelCase or snake_case keys. The camelCase value wins,
			// and the snake_case one is read only when the first is empty.
			String recordTime = AntStringUtils.getByKey(sbssJkjcVaccine, "recordTime");
			if (AntStringUtils.isEmpty(recordTime))
				recordTime = AntStringUtils.getByKey(sbssJkjcVaccine, "record_time");
			String value = AntStringUtils.getByKey(sbssJkjcVaccine, "recordResult");
			if (AntStringUtils.isEmpty(value))
				value = AntStringUtils.getByKey(sbssJkjcVaccine, "record_result");

			tv_name.setText(AntStringUtils.getSubString(recordTime, 19));
			tv_content.setText(value);

			// A result equal to 阳性 (positive) is drawn in red. Other results keep the layout's
			// color.
			if (AntStringUtils.equal("阳性", value)) {
				tv_content.setTextColor(Color.RED);
			}

			String type = AntStringUtils.getByKey(sbssJkjcVaccine, "type");
			// Only rows whose type is "xgbdjcxx" are underlined and made clickable. The tag i is
			// the index dnaListener later uses to read the row's id.
			if (AntStringUtils.equal("xgbdjcxx", type)) {
				tv_content.setText(Html.fromHtml("<u>" + value + "</u>"));
				tv_content.setTag(i);
				tv_content.setOnClickListener(dnaListener);
			}
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			table_dna.addView(tableRow, lParams);
		}
	}

	/**
	 * At most two rows are drawn, for "vaccinesOne" and "vaccinesTwo", and each only when its date
	 * is non-empty. With both empty, only the header remains.
	 */
	private void initVaccineTable() {
		table_Vaccine.removeAllViews();
		addTitle(table_Vaccine, "接种次数", "接种日期");
		String sOneTime = AntStringUtils.getByKey(baseinfo, "vaccinesOne");
		String sTwoTime = AntStringUtils.getByKey(baseinfo, "vaccinesTwo");
		if (!AntStringUtils.isEmpty(sOneTime)) {
			View tableRow = LayoutInflater.from(mActivity).inflate(R.layout.item_tablerow_layout, null);
			TextView tv_name = (TextView) tableRow.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) tableRow.findViewById(R.id.tv_content);
			tv_name.setText("第一次");
			tv_content.setText(sOneTime);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			table_Vaccine.addView(tableRow, lParams);
		}

		if (!AntStringUtils.isEmpty(sTwoTime)) {
			View tableRow = LayoutInflater.from(mActivity).inflate(R.layout.item_tablerow_layout, null);
			TextView tv_name = (TextView) tableRow.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) tableRow.findViewById(R.id.tv_content);
			tv_name.setText("第二次");
			tv_content.setText(sTwoTime);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			table_Vaccine.addView(tableRow, lParams);
		}
	}

	/**
	 * Rebuilds the temperature list from sbssJkjcTemperatures. It has no header row, but the title
	 * above it shows the count, for example "共3条" for three entries.
	 */
	private void initTempTable() {
		table_temp.removeAllViews();

		int tempSize = sbssJkjcTemperatures.size();
		TextView tv_healthy_temp_title = (TextView) findViewById(R.id.tv_healthy_temp_title);
		if (tempSize > 0)
			tv_healthy_temp_title.setText("以下为健康检测记录 共" + tempSize + "条");
		else
			tv_healthy_temp_title.setText("以下为健康检测记录");

		for (int i = 0; i < tempSize; i++) {
			HashMap<String, String> sbssJkjcTemperature = sbssJkjcTemperatures.get(i);
			View tableRow = LayoutInflater.from(mActivity).inflate(R.layout.item_tablerow_temp, null);
			TextView tv_title = (TextView) tableRow.findViewById(R.id.tv_title);
			TextView tv_time = (TextView) tableRow.findViewById(R.id.tv_time);
			TextView tv_temp_am = (TextView) tableRow.findViewById(R.id.tv_temp_am);
			TextView tv_temp_pm = (TextView) tableRow.findViewById(R.id.tv_temp_pm);
			TextView tv_state = (TextView) tableRow.findViewById(R.id.tv_state);
			TextView tv_is_chainese_medicine = (TextView) tableRow.findViewById(R.id.tv_is_chainese_medicine);

			TextView tv_no_eat_is_chainese_medicine = (TextView) tableRow
					.findViewById(R.id.tv_no_eat_is_chainese_medicine);
			// Both optional sub-rows start hidden. The code below shows them only when the
			// medicine answer is "0" and, for the free-text row, only when the reason is "6".
			View llayout_isnoteatmedicine = tableRow.findViewById(R.id.llayout_isnoteatmedicine);
			llayout_isnoteatmedicine.setVisibility(View.GONE);
			View llayout_edit_otherreasion = tableRow
					.findViewById(R.id.llayout_edit_otherreasion);
			llayout_edit_otherreasion.setVisibility(View.GONE);
			// 未服用原因
			TextView tv_otherseasion = (TextView) tableRow.findViewById(R.id.tv_otherseasion);
			tv_title.setVisibility(View.GONE);
			String tempTime = AntStringUtils.getByKey(sbssJkjcTemperature, "recordDate");
			tv_time.setText(AntStringUtils.getSubString(tempTime, 19));
			tv_temp_am.setText(AntStringUtils.getByKey(sbssJkjcTemperature, "recordMorning"));
			tv_temp_pm.setText(AntStringUtils.getByKey(sbssJkjcTemperature, "recordAfternoon"));
			String sy = AntStringUtils.getByKey(sbssJkjcTemperature, "symptom");

			String otherSymptomInfo = AntStringUtils.getByKey(sbssJkjcTemperature, "otherSymptomInfo");

			// Symptom codes arrive comma-joined in "symptom". getSyState turns them into a name
			// list.
			tv_state.setText(getSyState(sy, otherSymptomInfo));

			// 是否按时服用中药

			String isEatMoy = AntStringUtils.getByKey(sbssJkjcTemperature, "isChaineseMedicine");
			tv_is_chainese_medicine.setText(
					AntStringUtils.getSelectionItemNameByCode(istrue, isEatMoy));
			// A medicine answer of "0" reveals the not-taken reason, mapped through listNotResion.
			// Any other value, including empty, keeps that row hidden.
			if ("0".equals(isEatMoy)) {
				llayout_isnoteatmedicine.setVisibility(View.VISIBLE);
				// 未服用原因

				String notReasion = AntStringUtils.getByKey(sbssJkjcTemperature, "notTankenReason");
				String sNotReasion = AntStringUtils.getSelectionItemNameByCode(listNotResion, notReasion);
				tv_no_eat_is_chainese_medicine.setText(sNotReasion);

				String otherNotTankenInfo = AntStringUtils.getByKey(sbssJkjcTemperature, "otherNotTankenInfo");
				if ("6".equals(notReasion)) {// 其他情况
					llayout_edit_otherreasion.setVisibility(View.VISIBLE);
					tv_otherseasion.setText(otherNotTankenInfo);
				} else {
					llayout_edit_otherreasion.setVisibility(View.GONE);
				}

			} else {
				llayout_isnoteatmedicine.setVisibility(View.GONE);
			}

			sbssJkjcTemperatures.get(i);

			table_temp.addView(tableRow);
		}
	}

	/**
	 * Splits sy on commas, maps each code to its name via listSymptom and joins the names with
	 * commas. Code "10" also appends otherSymptomInfo in parentheses when it is non-empty. For
	 * example, "2,10" with "cough" gives name(2)+","+name(10)+"(cough)". An empty sy splits to one
	 * empty code, which is still looked up.
	 */
	private String getSyState(String sy, String otherSymptomInfo) {
		String[] sys = sy.split(",");
		int sysLength = sys.length;
		String sState = "";
		for (int j = 0; j < sysLength; j++) {
			sState += AntStringUtils.getSelectionItemNameByCode(listSymptom, sys[j]);
			if ("10".equals(sys[j])) {
				if (!AntStringUtils.isEmpty(otherSymptomInfo))
					sState += "(" + otherSymptomInfo + ")";
			}
			if (j + 1 < sysLength)
				sState += ",";
		}
		return sState;

	}

	/**
	 * Adds a two-column header row shaded #E9F3FC, using the same row layout as the data rows so
	 * the columns line up.
	 */
	private void addTitle(LinearLayout layout, String sTile1, String sTitle2) {
		View tableRow = LayoutInflater.from(mActivity).inflate(R.layout.item_tablerow_layout, null);
		tableRow.setBackgroundColor(Color.parseColor("#E9F3FC"));
		TextView tv_name = (TextView) tableRow.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) tableRow.findViewById(R.id.tv_content);
		tv_name.setText(sTile1);
		tv_content.setText(sTitle2);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(tableRow, lParams);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is not checked, so any OK result reloads and
		// posts CheckEntity for other listeners to refresh.
		if (RESULT_OK == resultCode) {
			loadDetail();
			// 发送刷新广播
			EventBus.getDefault().post(new CheckEntity());
		}
	}

	/**
	 * Every edit link opens HealthyRecordActivity with request code 1000. "opt" picks the section:
	 * 0 for base info, 1 for nucleic acid, 2 for vaccine, 3 for temperature. Options 1 to 3 return
	 * early with a toast when base info has no id. An unmatched id falls to default and still
	 * launches with only "data".
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, HealthyRecordActivity.class);
			Gson gson = new Gson();
			switch (v.getId()) {
			case R.id.tv_edit_baseinfo:
				intent.putExtra("healthy", baseinfo);
				intent.putExtra("opt", 0);
				break;
			case R.id.tv_edit_dna:// 核酸检测
				if (!isExitBaseinfo()) {
					ToastUtils.showToast(mActivity, "请先完善用户基本信息");
					return;
				}
				intent.putExtra("healthy", baseinfo);
				if (healthyTmp != null)
					intent.putExtra("healthyTmp", healthyTmp.toString());
				intent.putExtra("opt", 1);
				break;
			case R.id.tv_edit_vaccine:
				if (!isExitBaseinfo()) {
					ToastUtils.showToast(mActivity, "请先完善用户基本信息");
					return;
				}
				intent.putExtra("healthy", baseinfo);
				intent.putExtra("opt", 2);
				break;
			case R.id.tv_edit_tmp:
				if (!isExitBaseinfo()) {
					ToastUtils.showToast(mActivity, "请先完善用户基本信息");
					return;
				}
				intent.putExtra("healthy", baseinfo);
				if (healthyTmp != null)
					intent.putExtra("healthyTmp", healthyTmp.toString());
				intent.putExtra("opt", 3);
				break;
			default:
				break;
			}
			intent.putExtra("data", parientMap);
			startActivityForResult(intent, 1000);
		}
	};

	/**
	 * Runs two dependent queries inside ProgressLoading. queryJkjc by "humaId" comes first, and
	 * its base-info id then feeds qrySbssJkjcNucleicList. Results go into the two fields, and
	 * workSucessed parses them into shared state before redrawing every section.
	 */
	private void loadDetail() {
		new ProgressLoading(mActivity, true) {
			HttpBasicVo httpBasicVo;
			HttpBasicVo httpBasicVoDna;

			@Override
			protected void working() {
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("humaId", AntStringUtils.getByKey(parientMap, "id"));
				try {
					httpBasicVo = ImportantBll.saveHealthyInfo("queryJkjc", paramsMap);
				} catch (AppException e) {
					e.printStackTrace();
				}

				try {
					if (httpBasicVo != null) {
						// The payload is parsed here only to get the base-info id for the second
						// query. If base info is missing, the nucleic query is sent with an empty
						// baseinfoId.
						HealthyTmp tmp = new Gson().fromJson(httpBasicVo.getData(), HealthyTmp.class);
						String baseinfoId = "";
						if (tmp != null && tmp.baseinfo != null) {
							baseinfoId = AntStringUtils.getByKey(tmp.baseinfo, "id");
						}
						HashMap<String, String> map = new HashMap<String, String>();
						// The nucleic list is keyed by base-info id, not the person id, so it
						// cannot be requested until the first response is parsed.
						map.put("baseinfoId", baseinfoId);
						httpBasicVoDna = ImportantBll.getComDbByQueryParam(GSONUtils.objToJson(map),
								"qrySbssJkjcNucleicList");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				// Three guards come before parsing: no response, a non-SUCCESS code, or data that
				// is empty or the literal "fail". Each shows a toast and leaves the previous state
				// and views as they were.
				if (null == httpBasicVo) {
					ToastUtils.showToast(mActivity, "获取数据失败");
					return;
				}

				if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
					return;
				}

				if (AntStringUtils.isEmpty(httpBasicVo.getData())
						|| AntStringUtils.equal("fail", httpBasicVo.getData())) {
					ToastUtils.showToast(mActivity, "暂无更多数据");
					return;
				}

				Gson gson = new Gson();
				healthyTmp = gson.fromJson(httpBasicVo.getData(), HealthyTmp.class);
				// A null section in the payload keeps the old contents instead of clearing them.
				// The same holds for nucleics below when the second query fails or returns null.
				if (healthyTmp.baseinfo != null) {
					baseinfo.clear();
					baseinfo.putAll(healthyTmp.baseinfo);
				}
				if (healthyTmp.sbssJkjcTemperatures != null) {
					sbssJkjcTemperatures.clear();
					sbssJkjcTemperatures.addAll(healthyTmp.sbssJkjcTemperatures);
				}

				if (httpBasicVoDna != null && httpBasicVoDna.getResponseCode() == HttpBasicVo.SUCCESS) {
					List<HashMap<String, String>> listDatas = gson.fromJson(httpBasicVoDna.getData(),
							new TypeToken<List<HashMap<String, String>>>() {
							}.getType());
					if (listDatas != null) {
						nucleics.clear();
						nucleics.addAll(listDatas);
					}
				}

				// Redraws all sections from the refreshed state. initBaseinfo must run before
				// initVaccineTable reads the vaccine dates from baseinfo only in the sense that
				// both depend on baseinfo having been filled above.
				initBaseinfo();
				initDnaTable();
				initVaccineTable();
				initTempTable();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

}
