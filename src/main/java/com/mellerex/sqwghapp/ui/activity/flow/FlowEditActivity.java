/*
 * Shows an edit form for one person's record, which arrives as a string map in the Intent, and
 * saves the edited record through a remote service call. startActivity packs the map into the
 * Intent; onCreate binds the views, then initView loads the map and the spinner options, and
 * initData copies the map's values into the widgets. Two multi-select fields are chosen in
 * MulSelItemActivity, and their codes and "other" text come back through onActivityResult into
 * four fields that checkData later sends. checkData validates the required inputs, builds the
 * request map and posts it inside a ProgressLoading task, finishing with RESULT_OK when the
 * response reports success.
 */
package com.mellerex.sqwghapp.ui.activity.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSelectTime;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputSpinner;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The widget fields below are filled by ButterKnife.bind in onCreate, so they are null until that
 * call.
 */
public class FlowEditActivity extends BaseFragmentActivity {

	/**
	 * The request code the calling screen gets back in its own onActivityResult; this screen sets
	 * RESULT_OK after a successful save.
	 */
	public static final int REQUEST_FLOWEDIT = 1001;
	/**
	 * This and the next code tell apart the results of the two MulSelItemActivity launches in
	 * onActivityResult.
	 */
	public static final int REQUEST_SICKNESS = 1005;
	public static final int REQUEST_FIRSTSYMPTPM = 1006;
	/**
	 * Replaced in initView by the map read from the Intent; initData skips all prefilling when
	 * that map is null.
	 */
	private HashMap<String, String> parientData = new HashMap();

	@BindView(R.id.layoutUserName)
	CommonInputView layoutUserName;

	@BindView(R.id.layoutCardType)
	CommonInputView layoutCardType;

	@BindView(R.id.layoutCardNum)
	CommonInputView layoutCardNum;

	@BindView(R.id.layoutAge)
	CommonInputView layoutAge;

	@BindView(R.id.layoutPhone)
	CommonInputView layoutPhone;

	@BindView(R.id.layoutSickness)
	CommonInputView layoutSickness;

	@BindView(R.id.layoutContactCondition)
	CommonInputSpinner layoutContactCondition;

	@BindView(R.id.layoutFirstContactTime)
	CommonInputSelectTime layoutFirstContactTime;

	@BindView(R.id.layoutLastContactTime)
	CommonInputSelectTime layoutLastContactTime;

	@BindView(R.id.layoutContactWay)
	CommonInputSpinner layoutContactWay;

	@BindView(R.id.layoutSeperateBeginTime)
	CommonInputSelectTime layoutSeperateBeginTime;

	@BindView(R.id.layoutHaveSymptom)
	CommonInputSpinner layoutHaveSymptom;

	@BindView(R.id.layoutFirstSymptomTime)
	CommonInputSelectTime layoutFirstSymptomTime;

	@BindView(R.id.layoutFirstSymptom)
	CommonInputView layoutFirstSymptom;

	@BindView(R.id.layoutIsLastPositive)
	CommonInputSpinner layoutIsLastPositive;

	@BindView(R.id.layoutCheckPositiveTime)
	CommonInputSelectTime layoutCheckPositiveTime;

	@BindView(R.id.layoutFinalResult)
	CommonInputSpinner layoutFinalResult;

	@BindView(R.id.layoutSeperateEndTime)
	CommonInputSelectTime layoutSeperateEndTime;

	/**
	 * The comma-free meaning of these codes is left to the chooser screen; the code and other-text
	 * pair for each multi-select is seeded by initData, replaced by onActivityResult and sent
	 * unchanged by checkData.
	 */
	private String baseSicknessCode = "";

	private String baseSicknessOther = "";

	private String clinicalManifestationCode = "";

	private String clinicalManifestationsOther = "";

	public FlowEditActivity() {
	}

	/**
	 * A null activity makes this a no-op. The map goes in as a Serializable extra under
	 * "flowDtail", the key initView reads back.
	 */
	public static void startActivity(Activity activity, HashMap<String, String> flowDtail, String identityNum) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, FlowEditActivity.class);
		intent.putExtra("flowDtail", flowDtail);
		intent.putExtra("identityNum", identityNum);
		activity.startActivityForResult(intent, REQUEST_FLOWEDIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_edit);
		ButterKnife.bind(this);
		// initView must run before initData, since initData reads parientData set there and
		// selects spinner entries by code, which needs the option lists already loaded.
		initView();
		initData();
	}

	private void initView() {
		setTitle(getString(R.string.title_activity_flow_edit));
		parientData = AntStringUtils.getMapFromIntent(getIntent(), "flowDtail");

		// Each spinner gets its options from SysParamDao by parameter code, starting at index 0;
		// initData then moves the selection to the record's stored code.
		layoutContactCondition.setSpinnerData(SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_contact_condition"), 0);
		layoutContactWay.setSpinnerData(SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_contact_way"), 0);
		// Unlike the others this spinner is set up with setSpinnerDataWithHead; checkData rejects
		// an empty code from it.
		layoutHaveSymptom.setSpinnerDataWithHead(SysParamDao.getInstance().getParamListWithSeqByCode("true_false"), 0);
		layoutIsLastPositive.setSpinnerData(SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_last_positive"), 0);
		layoutFinalResult.setSpinnerData(SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_final_clinical_resolution"), 0);

		// Passes the current codes and other text so the chooser opens with the existing choices;
		// the trailing argument matches the one initData passes when building this field's display
		// text, so the two must change together.
		layoutSickness.setBtnText("选择", new View.OnClickListener() {
			public void onClick(View v) {
				MulSelItemActivity.go2MulSelItemActivity(mActivity, REQUEST_SICKNESS, "基础性疾病", "yq_ld_base_sickness", baseSicknessCode, baseSicknessOther, "16");
			}
		});

		layoutFirstSymptom.setBtnText("选择", new View.OnClickListener() {
			public void onClick(View v) {
				MulSelItemActivity.go2MulSelItemActivity(mActivity, REQUEST_FIRSTSYMPTPM, "首发临床表现", "yq_ld_clinical_manifestations", clinicalManifestationCode, clinicalManifestationsOther, "20");
			}
		});

	}

	private void initData() {
		if (parientData != null) {
			layoutUserName.setContent(AntStringUtils.getByKey(parientData, "username"));
			// The record holds only the identity type code, so it is turned into a display name
			// using the "suikang_identity_type" option list.
			String identityTypeText = AntStringUtils.getSelectionItemNameByCode(SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type"), AntStringUtils.getByKey(parientData, "identityType"));
			layoutCardType.setContent(identityTypeText);
			layoutCardNum.setContent(AntStringUtils.getByKey(parientData, "identityNum"));
			layoutAge.setContent(AntStringUtils.getByKey(parientData, "age"));
			layoutPhone.setContent(AntStringUtils.getByKey(parientData, "phone"));
			layoutContactCondition.setSelectionByCode(AntStringUtils.getByKey(parientData, "contactCondition"));
			layoutContactWay.setSelectionByCode(AntStringUtils.getByKey(parientData, "contactWay"));
			layoutHaveSymptom.setSelectionByCode(AntStringUtils.getByKey(parientData, "isClinicalSymptoms"));
			layoutIsLastPositive.setSelectionByCode(AntStringUtils.getByKey(parientData, "isLastPositive"));
			layoutFinalResult.setSelectionByCode(AntStringUtils.getByKey(parientData, "finalClinicalResolution"));

			List<SelectionItem> baseSickness = SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_base_sickness");
			baseSicknessCode = AntStringUtils.getByKey(parientData, "baseSickness");
			baseSicknessOther = AntStringUtils.getByKey(parientData, "baseSicknessOther");
			// The display text is built from the code string, the other text and the option list,
			// rather than read from the record.
			layoutSickness.setContent(AntStringUtils.getSelectionItemNameByCodeIncludeOther(baseSickness, baseSicknessCode, baseSicknessOther, "16"));

			List<SelectionItem> clinicalManifestations = SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_clinical_manifestations");
			clinicalManifestationCode = AntStringUtils.getByKey(parientData, "manipulationClinicalManifestations");
			clinicalManifestationsOther = AntStringUtils.getByKey(parientData, "clinicalManifestationsOther");
			layoutFirstSymptom.setContent(AntStringUtils.getSelectionItemNameByCodeIncludeOther(clinicalManifestations, clinicalManifestationCode, clinicalManifestationsOther, "20"));

			// Each date is written only when the record has a non-empty value, leaving the widget
			// untouched otherwise; the value is passed through getSubString with length 10 before
			// display.
			String firstContactTime = AntStringUtils.getByKey(parientData, "firstContactTime");
			if (!AntStringUtils.isEmpty(firstContactTime)) {
				layoutFirstContactTime.setContent(AntStringUtils.getSubString(firstContactTime, 10));
			}
			String lastContactTime = AntStringUtils.getByKey(parientData, "lastContactTime");
			if (!AntStringUtils.isEmpty(lastContactTime)) {
				layoutLastContactTime.setContent(AntStringUtils.getSubString(lastContactTime, 10));
			}
			String seperateBegin = AntStringUtils.getByKey(parientData, "seperateBegin");
			if (!AntStringUtils.isEmpty(seperateBegin)) {
				layoutSeperateBeginTime.setContent(AntStringUtils.getSubString(seperateBegin, 10));
			}
			String firstSymptomsTime = AntStringUtils.getByKey(parientData, "firstSymptomsTime");
			if (!AntStringUtils.isEmpty(firstSymptomsTime)) {
				layoutFirstSymptomTime.setContent(AntStringUtils.getSubString(firstSymptomsTime, 10));
			}
			String nucleatePositiveTime = AntStringUtils.getByKey(parientData, "nucleatePositiveTime");
			if (!AntStringUtils.isEmpty(nucleatePositiveTime)) {
				layoutCheckPositiveTime.setContent(AntStringUtils.getSubString(nucleatePositiveTime, 10));
			}
			String seperateEnd = AntStringUtils.getByKey(parientData, "seperateEnd");
			if (!AntStringUtils.isEmpty(seperateEnd)) {
				layoutSeperateEndTime.setContent(AntStringUtils.getSubString(seperateEnd, 10));
			}
		}
	}

	/**
	 * Only the submit button is wired to this handler, so the id check passes for every click that
	 * reaches it.
	 */
	@OnClick(R.id.btnSubmit) public void onClick(View view) {
		if (view.getId() == R.id.btnSubmit) {
			checkData();
		}
	}

	/**
	 * Only RESULT_OK results are handled, and request codes other than the two chooser codes fall
	 * through the switch. The chooser returns "ids" and "other", which are kept for submission,
	 * and "names", which is only displayed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String names;
			switch (requestCode) {
				case REQUEST_SICKNESS:
					baseSicknessCode = data.getStringExtra("ids");
					baseSicknessOther = data.getStringExtra("other");
					names = data.getStringExtra("names");
					layoutSickness.setContent(names);
					break;
				case REQUEST_FIRSTSYMPTPM:
					clinicalManifestationCode = data.getStringExtra("ids");
					clinicalManifestationsOther = data.getStringExtra("other");
					names = data.getStringExtra("names");
					layoutFirstSymptom.setContent(names);
					break;
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first empty value shows a toast and returns, so only one
	 * message appears per tap. Contact condition, contact way, first symptom date, positive test
	 * date and final result are not checked and are sent as they stand.
	 */
	private void checkData() {
		String age = layoutAge.getInputContent();
		if (AntStringUtils.isEmpty(age)) {
			ToastUtils.showToast(mActivity, "请输入年龄");
			return;
		}
		String phone = layoutPhone.getInputContent();
		if (AntStringUtils.isEmpty(phone)) {
			ToastUtils.showToast(mActivity, "请输入联系方式");
			return;
		}
		String firstContactTime = layoutFirstContactTime.getInputContent();
		if (AntStringUtils.isEmpty(firstContactTime)) {
			ToastUtils.showToast(mActivity, "请选择首次接触日期");
			return;
		}
		String lastContactTime = layoutLastContactTime.getInputContent();
		if (AntStringUtils.isEmpty(lastContactTime)) {
			ToastUtils.showToast(mActivity, "请选择末次接触日期");
			return;
		}
		String seperateBegin = layoutSeperateBeginTime.getInputContent();
		if (AntStringUtils.isEmpty(seperateBegin)) {
			ToastUtils.showToast(mActivity, "请选择开始隔离时间");
			return;
		}
		String isClinicalSymptoms = layoutHaveSymptom.getSelectCode();
		if (AntStringUtils.isEmpty(isClinicalSymptoms)) {
			ToastUtils.showToast(mActivity, "请选择是否出现临床症状");
			return;
		}
		String isLastPositive = layoutIsLastPositive.getSelectCode();
		if (AntStringUtils.isEmpty(isLastPositive)) {
			ToastUtils.showToast(mActivity, "请选择最终检测结果是否阳性");
			return;
		}
		String seperateEnd = layoutSeperateEndTime.getInputContent();
		if (AntStringUtils.isEmpty(seperateEnd)) {
			ToastUtils.showToast(mActivity, "请选择出院/隔离解除日期");
			return;
		}
		// Final so the anonymous ProgressLoading subclass below can read it from working.
		final HashMap<String, String> userData = new HashMap();

		// The id and identity fields are copied from the map passed at start, not read back from
		// the screen, so the name and card fields on screen never reach the request. The identity
		// keys here are the same ones initData reads.
		userData.put("id", parientData.get("id"));
		userData.put("userName", parientData.get("username"));
		userData.put("identityType", parientData.get("identityType"));
		userData.put("identityNum", parientData.get("identityNum"));
		userData.put("age", age);
		userData.put("phone", phone);
		// Every date field goes through DateUtils.getTime before sending, including the optional
		// symptom and positive-test dates, which may be empty because checkData never validated
		// them.
		userData.put("seperateBegin", DateUtils.getTime(seperateBegin));
		userData.put("contactCondition", layoutContactCondition.getSelectCode());
		userData.put("firstContactTime", DateUtils.getTime(firstContactTime));
		userData.put("lastContactTime", DateUtils.getTime(lastContactTime));

		userData.put("contactWay", layoutContactWay.getSelectCode());
		userData.put("isClinicalSymptoms", isClinicalSymptoms);
		userData.put("firstSymptomsTime", DateUtils.getTime(layoutFirstSymptomTime.getInputContent()));
		userData.put("isLastPositive", isLastPositive);
		userData.put("nucleatePositiveTime", DateUtils.getTime(layoutCheckPositiveTime.getInputContent()));
		userData.put("finalClinicalResolution", layoutFinalResult.getSelectCode());
		userData.put("seperateEnd", DateUtils.getTime(seperateEnd));

		// These four values come from the chooser fields, not from the widgets, so the text shown
		// in those two fields is never sent.
		userData.put("baseSickness", baseSicknessCode);
		userData.put("baseSicknessOther", baseSicknessOther);
		userData.put("manipulationClinicalManifestations", clinicalManifestationCode);
		userData.put("clinicalManifestationsOther", clinicalManifestationsOther);

		// The response is kept in a field of the task so workSucessed can read what working
		// stored.
		new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
			private HttpBasicVo httpBasicVo;

			@Override
			protected void working() {
				super.working();
				HashMap<String, Object> params = new HashMap();
				// The whole record travels nested under the single key "sbssYqLdpop" of the
				// request parameters.
				params.put("sbssYqLdpop", userData);
				try {
					// An AppException is printed and swallowed, leaving httpBasicVo null, which
					// workSucessed treats as a failure.
					httpBasicVo = ImportantBll.popAppService("saveLdInfo", params);
				} catch (AppException e) {
					e.printStackTrace();
				}
				// Called after both the success and the exception path, so workSucessed always
				// gets to report the outcome.
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// On a success response the caller receives RESULT_OK with REQUEST_FLOWEDIT and
				// this screen finishes.
				if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
					if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						FlowEditActivity.this.setResult(RESULT_OK);
						FlowEditActivity.this.finish();
					}

					FlowEditActivity.this.setResult(RESULT_OK);
				}else{
					// The toast shows the server's response description when one is present, and a
					// fixed network message when the call failed or the description is empty.
					ToastUtils.showToast(FlowEditActivity.this.mActivity, httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
				}

			}
		}.show();
	}

}
