/*
 * Shows a person's last-contact record and their contact-tracing detail as two read-only lists of
 * title/value rows, and lets the user open an edit screen for each. onCreate binds views, reads
 * the identity number from the launching intent, and starts two independent queries keyed by that
 * number. Each query's ProgressLoading subclass stores the HttpBasicVo response in working(), and
 * workSucessed() parses its data with Gson and passes the result to a refresh method. Each refresh
 * method rebuilds one layout and keeps the parsed map, which the edit buttons hand on. When an
 * edit screen returns RESULT_OK, the matching query runs again.
 */
package com.mellerex.sqwghapp.ui.activity.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class FlowInfoActivity extends BaseFragmentActivity {

	/**
	 * Request code used when this screen is started for a result; onActivityResult also matches it
	 * to reload the last-contact query.
	 */
	public static final int REQUEST_FLOWINFO = 1002;
	@BindView(R.id.layout_userinfo)
	LinearLayout layoutUserInfo;
	@BindView(R.id.layout_flow_info)
	LinearLayout layoutFlowInfo;

	private String identityNum;
	/**
	 * Starts as an empty map rather than null, so pressing an edit button before a query finishes
	 * passes an empty map; a successful refresh replaces it with the parsed one.
	 */
	private HashMap<String, String> lastContactUserInfo = new HashMap<String, String>();
	private HashMap<String, String> flowDtail = new HashMap<String, String>();

	/**
	 * Does nothing when activity is null; otherwise the identity number travels in the
	 * "identityNum" extra that initData reads back.
	 */
	public static void startActivity(Activity activity, String identityNum) {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, FlowInfoActivity.class);
		intent.putExtra("identityNum", identityNum);
		activity.startActivityForResult(intent, REQUEST_FLOWINFO);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_info);
		ButterKnife.bind(this);
		initView();
		initData();
	}

	private void initView() {
		setTitle(getString(R.string.title_activity_flow_info));
	}

	private void initData() {
		// Null if the caller supplied no extra; it is then sent as the query parameter as is.
		identityNum = getIntent().getStringExtra("identityNum");
		// Both queries run independently, each with its own loading dialog, so either list may
		// fill first or stay empty if its request fails.
		qryLastTouchInfo();
		qryLdDetail();
	}

	/**
	 * 查询最后接触人员信息
	 */
	private void qryLastTouchInfo() {

		// The anonymous subclass keeps the response in its own field; working() sets it and
		// workSucessed() reads it after sendMessage(true).
		ProgressLoading pl = new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
			private HttpBasicVo httpBasicVo;

			@Override
			protected void working() {
				super.working();
				HashMap<String, Object> postMap = new HashMap<String, Object>();
				postMap.put("identityNum", identityNum);
				String content = JSONUtill.ObjToJson(postMap);
				try {
					// This query sends the parameters as a JSON string with the name
					// "qryLastTouchInfo"; an AppException leaves httpBasicVo null, which
					// workSucessed turns into the fallback toast.
					httpBasicVo = ImportantBll.getComDbByQueryParam(content, "qryLastTouchInfo");
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// A null response or a non-SUCCESS code shows the server's description, or the
				// fixed network-error text when there is no response or the description is empty.
				if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(FlowInfoActivity.this.mActivity,
							httpBasicVo == null || AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? "网络异常，请稍后再试" : httpBasicVo.getResponseDesc());
				} else {
					if (httpBasicVo == null || !(httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS)) {
						return;
					}
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					// The data is parsed as a list of string maps; only the first element is
					// shown, and a null or empty list leaves the user section unchanged.
					List<HashMap<String, String>> list = gson.fromJson(httpBasicVo.getData(),
							new TypeToken<List<HashMap<String, String>>>() {
							}.getType());
					if (list != null && list.size() > 0) {
						refreshLastContactUserInfo(list.get(0));
					}
				}
			}
		};
		pl.show();

	}

	/**
	 * The parameter shadows the field; assigning it makes the user edit button pass exactly the
	 * map being displayed.
	 */
	private void refreshLastContactUserInfo(HashMap<String, String> lastContactUserInfo) {
		this.lastContactUserInfo = lastContactUserInfo;
		
		// Clearing first stops a reload after editing from appending a second copy of every row.
		layoutUserInfo.removeAllViews();
		
		// Codes such as is_clear_case are shown by their display names, looked up in the system
		// parameter list for the given dictionary code.
		String isRealclear = AntStringUtils.getSelectionItemNameByCode(SysParamDao.getInstance().getParamListWithSeqByCode("true_false"),
				AntStringUtils.getByKey(lastContactUserInfo, "is_clear_case"));
		String caseType = AntStringUtils.getSelectionItemNameByCode(SysParamDao.getInstance().getParamListWithSeqByCode("yq_case_type"), 
				AntStringUtils.getByKey(lastContactUserInfo, "case_type"));
		// Every row passes blank as false, so each title appears even when its value is empty.
		addKeyPopCheckfoItemEx(layoutUserInfo, "姓名", AntStringUtils.getByKey(lastContactUserInfo, "username"), false);
		addKeyPopCheckfoItemEx(layoutUserInfo, "证件号码", AntStringUtils.getByKey(lastContactUserInfo, "identity_num"), false);
		addKeyPopCheckfoItemEx(layoutUserInfo, "病例报告卡片ID", AntStringUtils.getByKey(lastContactUserInfo, "case_report_id"), false);
		addKeyPopCheckfoItemEx(layoutUserInfo, "性别", AntStringUtils.getByKey(lastContactUserInfo, "gender"), false);
		addKeyPopCheckfoItemEx(layoutUserInfo, "病例类型", caseType, false);
		addKeyPopCheckfoItemEx(layoutUserInfo, "病例感染来源是否明确", isRealclear, false);
		addKeyPopCheckfoItemEx(layoutUserInfo, "接触的密切接触者（或密接的密接）总数", AntStringUtils.getByKey(lastContactUserInfo, "mjCount"), false);
	}

	/**
	 * 查询人员的流调详情
	 */
	private void qryLdDetail() {
		ProgressLoading pl = new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
			private HttpBasicVo httpBasicVo;

			@Override
			protected void working() {
				super.working();
				HashMap<String, Object> postMap = new HashMap<String, Object>();
				postMap.put("identityNum", identityNum);
				try {
					// Unlike the last-contact query, this one passes the parameter map to
					// popAppService with the service name "qryLdDetailAdd".
					httpBasicVo = ImportantBll.popAppService("qryLdDetailAdd", postMap);
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(FlowInfoActivity.this.mActivity,
							httpBasicVo == null || AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? "网络异常，请稍后再试" : httpBasicVo.getResponseDesc());
				} else {
					if (httpBasicVo == null || !(httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS)) {
						return;
					}
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					// The data is parsed as a single string map; a null result skips the refresh
					// and keeps the previous rows.
					HashMap<String, String> ldDetailMap = gson.fromJson(httpBasicVo.getData(), new TypeToken<HashMap<String, String>>() {
					}.getType());
					if (ldDetailMap != null) {
						refreshFlowDetail(ldDetailMap);
					}
				}
			}
		};
		pl.show();
	}

	/**
	 * Rebuilds the tracing section from the server map, translating coded fields into display
	 * names before the rows are added in a fixed order.
	 */
	private void refreshFlowDetail(HashMap<String, String> flowDtail) {
		this.flowDtail = flowDtail;
		
		layoutFlowInfo.removeAllViews();
		
		// 证件类型

		String identityType = AntStringUtils.getSelectionItemNameByCode(SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type"),
				AntStringUtils.getByKey(flowDtail, "identityType"));
		// 基础性疾病
		String baseSickness = AntStringUtils.getSelectionItemNameByCodeIncludeOther(
				SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_base_sickness"), AntStringUtils.getByKey(flowDtail, "baseSickness"),
				AntStringUtils.getByKey(flowDtail, "baseSicknessOther"), "16");
		// 接触情况
		String contactCondition = AntStringUtils.getSelectionItemNameByCode(
				SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_contact_condition"), AntStringUtils.getByKey(flowDtail, "contactCondition"));
		// 接触方式
		String contactWay = AntStringUtils.getSelectionItemNameByCode(SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_contact_way"),
				AntStringUtils.getByKey(flowDtail, "contactWay"));
		// 是否出现临床症状
		String isClinicalSymptoms = AntStringUtils.getSelectionItemNameByCode(
				SysParamDao.getInstance().getParamListWithSeqByCode("true_false"), AntStringUtils.getByKey(flowDtail, "isClinicalSymptoms"));
		// 首发临床表现
		String firstClinicalManifestations = AntStringUtils.getSelectionItemNameByCodeIncludeOther(
				SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_clinical_manifestations"),
				AntStringUtils.getByKey(flowDtail, "manipulationClinicalManifestations"), AntStringUtils.getByKey(flowDtail, "clinicalManifestationsOther"),
				"20");
		// 最终检测结果阳性情况
		String isLastPositive = AntStringUtils.getSelectionItemNameByCode(SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_last_positive"),
				AntStringUtils.getByKey(flowDtail, "isLastPositive"));
		// 最终临床结果
		String finalClinicalResolution = AntStringUtils.getSelectionItemNameByCode(
				SysParamDao.getInstance().getParamListWithSeqByCode("yq_ld_final_clinical_resolution"),
				AntStringUtils.getByKey(flowDtail, "finalClinicalResolution"));
		addKeyPopCheckfoItemEx(layoutFlowInfo, "姓名", AntStringUtils.getByKey(flowDtail, "username"), false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "证件类型", identityType, false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "证件号码", AntStringUtils.getByKey(flowDtail, "identityNum"), false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "年龄", AntStringUtils.getByKey(flowDtail, "age"), false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "联系方式", AntStringUtils.getByKey(flowDtail, "phone"), false);

		addKeyPopCheckfoItemEx(layoutFlowInfo, "基础性疾病", baseSickness, false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "接触情况", contactCondition, false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "接触方式", contactWay, false);

		String firstContactDate = AntStringUtils.getByKey(flowDtail, "firstContactTime");
		// Empty values pass through unchanged; others are cut with getSubString(…, 10), and 10 is
		// the length of a yyyy-MM-dd prefix.
		firstContactDate = AntStringUtils.isEmpty(firstContactDate) ? firstContactDate : AntStringUtils.getSubString(firstContactDate, 10);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "首次接触日期", firstContactDate, false);

		String lastContactDate = AntStringUtils.getByKey(flowDtail, "lastContactTime");
		lastContactDate = AntStringUtils.isEmpty(lastContactDate) ? lastContactDate : AntStringUtils.getSubString(lastContactDate, 10);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "末次接触日期", lastContactDate, false);

		String seperateDate = AntStringUtils.getByKey(flowDtail, "seperateBegin");
		seperateDate = AntStringUtils.isEmpty(seperateDate) ? seperateDate : AntStringUtils.getSubString(seperateDate, 10);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "开始隔离时间", seperateDate, false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "是否出现临床症状", isClinicalSymptoms, false);
		String symptomsDate = AntStringUtils.getByKey(flowDtail, "firstSymptomsTime");
		symptomsDate = AntStringUtils.isEmpty(symptomsDate) ? symptomsDate : AntStringUtils.getSubString(symptomsDate, 10);

		addKeyPopCheckfoItemEx(layoutFlowInfo, "首次出现症状日期", symptomsDate, false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "首发临床表现", firstClinicalManifestations, false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "最终检测结果是否阳性", isLastPositive, false);
		
		String positiveDate = AntStringUtils.getByKey(flowDtail, "nucleatePositiveTime");
		positiveDate = AntStringUtils.isEmpty(positiveDate) ? positiveDate : AntStringUtils.getSubString(positiveDate, 10);

		addKeyPopCheckfoItemEx(layoutFlowInfo, "核酸检测阳性标本采集日期", positiveDate, false);
		addKeyPopCheckfoItemEx(layoutFlowInfo, "最终临床结果", finalClinicalResolution, false);
	}
	
	/**
	 * 添加一行标题与内容两个文本的信息项，blank 为 true 时内容为空则不添加
	 */
	private void addKeyPopCheckfoItemEx(LinearLayout layout, String title, String value, boolean blank) {
		if (blank && AntStringUtils.isEmpty(value))
			return;
		// Inflated without a parent, so the width and height come from the LayoutParams given to
		// addView: full width, content height.
		View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_info_detail_view, null);
		TextView tvTitle = itemView.findViewById(R.id.tv_item_title);
		TextView tvContent = itemView.findViewById(R.id.tv_item_content);
		tvTitle.setText(title);
		tvContent.setText(value);
		layout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Each button opens its edit screen with the map currently shown and the identity number;
	 * those screens report back through onActivityResult.
	 */
	@OnClick({ R.id.bt_user_edit, R.id.bt_flow_edit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_user_edit:
			FlowLastContactUserEditActivity.startActivity(mActivity, lastContactUserInfo, identityNum);
			break;
		case R.id.bt_flow_edit:
			FlowEditActivity.startActivity(mActivity, flowDtail, identityNum);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled edit, leaves both sections as they
		// are.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// A returning tracing edit reloads only the detail query, and REQUEST_FLOWINFO reloads
			// only the last-contact query.
			case FlowEditActivity.REQUEST_FLOWEDIT:
				qryLdDetail();
				break;
			case FlowInfoActivity.REQUEST_FLOWINFO:
				qryLastTouchInfo();
				break;
			default:
				break;
			}
		}
	}
}
