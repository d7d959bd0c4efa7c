/*
 * Shows one employee record as a form of editable rows, lets the user mark rows as problems, and
 * on confirm records a check result either through the server or through local tables queued for
 * later sync. The login-type preference chooses the path: online loads data with
 * GetInspectPopulationAsyncTask and submits with UpdateAsyncTask chained to
 * AddCheckRecordAsyncTask; offline reads and writes the local DAOs and adds SbssDataSync rows.
 * setEmployeeData copies the loaded values into mEmployeeDataMap and builds each row through
 * getNullValueView, which files the row in mNullView or mAllView. On confirm,
 * getmHasTroubleChecked compares the rows with mEmployee to pick between a full update and a plain
 * check record.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SbssEmployeeInspectFrag extends BaseFragment implements View.OnClickListener {

	/**
	 * Bundle key under which newInstance stores the Serializable page info that onCreate reads
	 * back.
	 */
	private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";

	private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";
	/**
	 * onActivityResult acts only on this request code, and only together with
	 * EventCollectActivity's result code.
	 */
	private static final int ARG_PARAM_REQUEST_CODE = 123;

	// view
	private View mView;
	private Button mSbss_populaction_inspect_sure_btn;

	private LinearLayout mSbss_population_info_lin;
	private EditText mSbss_inspect_populaction_extra_edittext;
	private View mSbss_inspect_population_extra;

	// 存放 所有视图数据 和有问题 的视图数据
	private boolean mHasTroubleChecked = false;
	/**
	 * Rows whose loaded value was non-null, keyed by field key. getNullValueView puts each row in
	 * this map or in mNullView, never in both.
	 */
	private Map<String, View> mAllView = new HashMap<String, View>();
	/**
	 * Rows marked as problems, either by the user's click toggle or by getmHasTroubleChecked when
	 * a row differs from the loaded value.
	 */
	private Map<String, View> mTroubleView = new HashMap<String, View>();
	/**
	 * Rows whose loaded value was null. On submit, getTroubleStr lists these under the
	 * added-information heading.
	 */
	private Map<String, View> mNullView = new HashMap<String, View>();

	/**
	 * Maps an employee field key to a system-parameter code type. Keys found here become selection
	 * rows, and their display text is turned back into a code on submit, e.g. "resident_way" is
	 * looked up under "live_way".
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();

	private SbssPageConnectInfo mPageInfo;
	// 人员确认必填信息
	private String[] employeeNecessary;

	private SharedPreferences mPreferences;
	private String mLogin_type;

	// 存储所有待提交的数据
	private Map<String, Object> mEmployeeDataMap = new HashMap<String, Object>();

	/**
	 * Set by setOfflineDate to the comma-separated field keys stored in a cached inspection
	 * record.
	 */
	private String mTroubleItem;

	private String mUseName;
	private String mUseId;

	private Map<String, String> mEmployee; // 人房地单个网格人员数据信息
	private Context mContext;

	 /**
	  * Filled by splitting the "employee_check" parameter name on commas, so "a,b" gives two
	  * codes. It stays null when that name is empty.
	  */
	 private String[] mGridEntryCodes;
	

	public static SbssEmployeeInspectFrag newInstance(SbssPageConnectInfo pageInfo) {
		SbssEmployeeInspectFrag frag = new SbssEmployeeInspectFrag();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, pageInfo);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rest of the fragment uses the page info's id as the employee record id and as the
		// related id for cached and queued data.
		if (getArguments() != null) {
			mPageInfo = (SbssPageConnectInfo) getArguments().getSerializable(ARG_PARAM_SBSS_PAGE_INFO);
		}
		mContext = getActivity();

		// Must run before any row is built, because getNullValueView reads mParanTypeCodeMap to
		// choose the row type.
		setParamMap();

		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// With no stored preference the fragment takes the online path.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_population_inspect, container, false);

		SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
		if (loginInfo != null) {
			mUseId = loginInfo.getId();
			mUseName = loginInfo.getName();
		}
		
		String employee_check = SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "employee_check").getName();
		 if (!StringUtils.isEmpty(employee_check)) {
			 mGridEntryCodes = employee_check.split(",");
		}
         
		initView();
		initNameData();

		// Loaded before the data load starts, because the offline branch builds rows at once and
		// getNullValueView reads this array to flag required rows.
		employeeNecessary = getResources().getStringArray(R.array.sbss_inspect_employee_necessarily_info);
		if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
			new GetInspectPopulationAsyncTask().execute();
		} else {
			getInspectPopulationLocalInfo();
		}

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The Integer tag 1 sends clicks on this button to the confirm branch of onClick, and
		// NoDoubleClickListener passes the clicks through to this fragment.
		mSbss_populaction_inspect_sure_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_populaction_inspect_sure_btn.setTag(1);
		mSbss_populaction_inspect_sure_btn.setVisibility(View.VISIBLE);

		setOfflineDate();
	}

	private void initView() {
		mSbss_population_info_lin = (LinearLayout) mView.findViewById(R.id.sbss_inspect_population_info_lin);

		mSbss_inspect_population_extra = mView.findViewById(R.id.sbss_inspect_population_info_extra);
		mSbss_inspect_populaction_extra_edittext = (EditText) mSbss_inspect_population_extra.findViewById(R.id.item_content);
		// The explanation field is optional, so its required-field marker is hidden.
		mSbss_inspect_population_extra.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);

		mSbss_populaction_inspect_sure_btn = (Button) mView.findViewById(R.id.sbss_person_inspect_sure_btn);

		UIHelper.setWaterMarkTextBg(mView, mContext, null);
	}

	private void initNameData() {
		setViewNameConfig(mSbss_inspect_population_extra, "说明");
	}

	private void setViewNameConfig(View v, String s) {
		TextView item_name = (TextView) v.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(s)) {
			item_name.setText(s);
		}
	}

	private void setTextContent(View v, String s) {
		TextView item_content = (TextView) v.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(s)) {
			item_content.setText(s);
		}

	}

	// 点击确认提交
	@Override
	public void onClick(View v) {
		// An Integer tag means the confirm button. A String tag is a field key that
		// getNullValueView set on a row, and means a row toggle.
		if (v.getTag() == null) {
			return;
		}
		if (v.getTag() instanceof Integer) {
			final AddCheckRecordAsyncTask addCheckRecordAsyncTask = new AddCheckRecordAsyncTask();
			switch ((Integer) v.getTag()) {
			case 1:
				// 所有人必填项为空则无法提交
				if (getmHasTroubleChecked()) {// 有改动情况
					// Writes the current row contents into mEmployeeDataMap before validation.
					// Only that side effect is used here; the summary text it returns is not.
					getTroubleStr();
					// 数据验证
					if (UIHelper.checkData(mEmployeeDataMap, employeeNecessary, "sbss_employee_inspect_", mContext)) {
						return;
					}

					mEmployeeDataMap.put("instruction", mSbss_inspect_populaction_extra_edittext.getText().toString());
					if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
						// Sends the whole data map to "sbssUpdateEmp". On success UpdateAsyncTask
						// goes on to post the check record.
						new UpdateAsyncTask().execute(GSONUtils.objToJson(mEmployeeDataMap), "sbssUpdateEmp");
					} else {
						updateLocalInfo();
					}
				} else if (!getmHasTroubleChecked()) {// 没改
					// 数据验证
					if (UIHelper.checkData(mEmployeeDataMap, employeeNecessary, "sbss_employee_inspect_", mContext)) {
						return;
					}
					// With nothing changed, only a check record is sent: status "2", current node
					// "employee_check" and a null next node.
					Map<String, Object> checkedMap = getCheckedMap("2", "employee_check", null);
					checkedMap.put("check_channel", "pda");

					if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
						addCheckRecordAsyncTask.execute(GSONUtils.objToJson(checkedMap));
					} else {
						// The offline path stores the status locally and queues the same two
						// service codes that AddCheckRecordAsyncTask sends online, in the same
						// order.
						updateCheckStatus("2");
						commitCheckRecord(GSONUtils.objToJson(checkedMap), "sbssInsertCheckRecord", "sbss_insert_record");
						commitCheckRecord(GSONUtils.objToJson(checkedMap), "updEmployeesCheckStatus", "sbss_update_ststus");

						showRelativeFormDialog();
					}
				}
				break;
			}
		} else if (v.getTag() instanceof String) {

			String tag = (String) v.getTag();

			// The first click paints the row pink and marks it; a second click clears the
			// background and unmarks it.
			View mOneTroubleView = mAllView.get(tag);
			// 如果Map中包含对应的tag则清除背景色
			if (mTroubleView.get(tag) == null) {
				mOneTroubleView.setBackgroundColor(getResources().getColor(R.color.pink));
				mTroubleView.put(tag, mOneTroubleView);
			} else {
				mOneTroubleView.setBackground(null);
				mTroubleView.remove(tag);
			}

			// Keeps mHasTroubleChecked in step with whether any row is still marked.
			if (mTroubleView.size() > 0) {
				mHasTroubleChecked = true;
			} else {
				mHasTroubleChecked = false;
			}
		}
	}

	/**
	 * Builds the check-record payload. The page id goes in as both "record_id" and "id", and the
	 * status as both "check_status" and "status". Callers pass next_node as either null or the
	 * literal two-character string "''".
	 */
	private Map<String, Object> getCheckedMap(String status, String current_node, String next_node) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("check_status", status);// 核查状态
		param.put("record_id", mPageInfo.getId());
		param.put("next_node", next_node);
	    param.put("userId", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        param.put("update_user", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        param.put("current_node", current_node);
        param.put("gridCode", ((AppContext) getActivity().getApplication()).getOrgGridCode());
        param.put("orgRoleId", ((AppContext) getActivity().getApplication()).getOrgRoleId());
        param.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
        param.put("roleId", ((AppContext) getActivity().getApplication()).getRoleId());
		param.put("id", mPageInfo.getId());
		param.put("status", status);
		return param;
	}

	/**
	 * Loads the employee by page id through "qrySbssEmployeeById". An AppException becomes a FAIL
	 * response, so onPostExecute always receives an object.
	 */
	public class GetInspectPopulationAsyncTask extends AsyncTask<String, Void, HttpPageVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo httpPageVo;
			try {
				((AppContext) mContext.getApplicationContext()).getLoginInfo().getAccount();
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", mPageInfo.getId());

				httpPageVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), "qrySbssEmployeeById");
			} catch (AppException e) {
				e.printStackTrace();
				httpPageVo = new HttpPageVo();
				httpPageVo.setResponseCode(HttpBasicVo.FAIL);
				httpPageVo.setResponseDesc(e.getMessage());
			}
			return httpPageVo;
		}

		@Override
		protected void onPostExecute(HttpPageVo s) {
			mProgressDialog.dismiss();

			if (s.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "获取信息成功");
				// The data is parsed as a list of string maps and only the first entry is used. An
				// empty or missing list leaves the form without rows.
				List<Map<String, String>> result = (List<Map<String, String>>) GSONUtils.fromJson(s.getData(), new TypeToken<List<Map<String, String>>>() {
				}.getType());
				if (result == null || result.size() == 0) {
					return;
				}
				mEmployee = result.get(0);
				setEmployeeData();
			} else if (s.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "获取失败");
			}
		}
	}

	private void setParamMap() {
		mParanTypeCodeMap.put("sex", "sex");
		mParanTypeCodeMap.put("nation", "nation");
		mParanTypeCodeMap.put("population_type", "pop_type");
		mParanTypeCodeMap.put("id_card_type", "id_card_type");
		mParanTypeCodeMap.put("nationality", "nationality");
		mParanTypeCodeMap.put("occupation", "occupation");
		mParanTypeCodeMap.put("birth_certificat_type", "birth_certificat_type");
		mParanTypeCodeMap.put("religion", "religion");
		mParanTypeCodeMap.put("political_status", "political_status");
		mParanTypeCodeMap.put("marital_status", "marital_status");
		mParanTypeCodeMap.put("resident_way", "live_way");
		mParanTypeCodeMap.put("education", "education");
		mParanTypeCodeMap.put("property", "property");// 产权
		mParanTypeCodeMap.put("resident_place_type", "living_type");// 居住处性质
		mParanTypeCodeMap.put("resident_reasion", "temp_cause");// 暂住原因
		mParanTypeCodeMap.put("is_consigner", "yes_no_status");// 是否为委托人
		mParanTypeCodeMap.put("blood_type", "blood_type");// 血型
		mParanTypeCodeMap.put("employee_type", "population_type");// 人员类型
		mParanTypeCodeMap.put("job_category", "job_category");// 职位类别

	}

	/**
	 * Builds one row for a field and adds it to the info layout. Keys in mParanTypeCodeMap get a
	 * selection row filled from system parameters, "name" gets an editable row with a separator
	 * button, and every other key gets a plain editable row.
	 */
	private View getNullValueView(String key, Object value) {
		boolean isNecessary = Arrays.asList(employeeNecessary).contains(key);

		View mView;
		String code_type = mParanTypeCodeMap.get(key);
		if (!StringUtils.isEmpty(code_type)) {
			List<SelectionItem> employeeSelection = SysParamDao.getInstance().getParamListWithSeqByCode(code_type);
			mView = UIHelper.getComEditTextViewEx(mContext, "sbss_employee_inspect_", key, value, GSONUtils.objToJson(employeeSelection), isNecessary, "canSelect");
		} else {
			// For floor and sets, a decimal part is cut off, so "12.0" becomes "12". An empty
			// value becomes null, which files the row in mNullView.
			if (key.equals("floor") || key.equals("sets")) {
				if (value != null && !StringUtils.isEmpty(value.toString())) {
					if (value.toString().indexOf(".") != -1) {
						value = value.toString().substring(0, value.toString().indexOf("."));
					} else {
						value = value.toString();
					}
				} else {
					value = null;
				}

			}

			if (key.equals("name")) {
				// The button inserts "·" at the cursor, so "ab" with the cursor at 1 becomes
				// "a·b". A cursor at or past the end appends instead, and any failure shows a
				// toast asking the user to select the text box first.
				mView = UIHelper.getComEditTextViewEx_pub(mContext, null, key, value, "间隔“.”", isNecessary, "canClickAndEdit", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// 找到相应类型的编辑框
							LinearLayout parent = (LinearLayout) v.getParent();
							EditText textView = (EditText) parent.findViewById(R.id.item_content);
							int select_index = textView.getSelectionStart();// 获取当前选中位置
							if (select_index >= 0 && select_index < textView.length()) {
								textView.getText().insert(select_index, "·");
							} else {
								textView.append("·");
							}
						} catch (Exception e) {
							ToastUtils.showToast(mContext, "请先选中文本框...");
							e.printStackTrace();
						}
					}
				}, R.drawable.event_app_item_select_green);
			} else {
				mView = UIHelper.getComEditTextViewEx(mContext, "sbss_employee_inspect_", key, value, "", isNecessary, "canEdit");
			}
		}
		// If UIHelper returns no view, the field gets no row and is left out of both tracking
		// maps.
		if (mView == null) {
			return null;
		}
		mView.setTag(key);
		mSbss_population_info_lin.addView(mView);
		// The initial value decides the map, so later comparisons in getmHasTroubleChecked cover
		// only mAllView rows.
		if (value == null) {
			mNullView.put(key, mView);
		} else {
			mAllView.put(key, mView);
		}

		return mView;
	}

	/**
	 * 收集修改和新增的内容，并写入待提交的数据
	 * 
	 * @return
	 */
	private String getTroubleStr() {
		// Builds a summary of changed and added fields and, as it goes, writes every row's current
		// value into mEmployeeDataMap.
		StringBuffer sb = new StringBuffer();
		sb.append("修改信息如下：" + "\n");
		Set<String> troubleView = mTroubleView.keySet();
		Set<String> nullView = mNullView.keySet();
		Set<String> checkedView = mAllView.keySet();
		String mString = null;
		for (String key_trouble : troubleView) {
			// Rows in mTroubleView add only summary text here. Their values reach the data map in
			// the mAllView loop below, since marked rows come from mAllView.
			mString = UIHelper.getViewContentEx(mTroubleView.get(key_trouble), null);
			if (!StringUtils.isEmpty(mString)) {
				int string_id;
				try {
					// The label comes from a string resource named "sbss_employee_inspect_" plus
					// the key. If no such resource exists, getString throws, the exception is
					// swallowed and that line is left out of the summary.
					string_id = mContext.getResources().getIdentifier("sbss_employee_inspect_" + key_trouble, "string", mContext.getApplicationContext().getPackageName());
					sb.append(mContext.getResources().getString(string_id) + "：" + mString + "\n");
				} catch (Exception e) {

				}

			}
		}

		sb.append("新增信息如下：" + "\n");
		for (String key_null : nullView) {
			mString = UIHelper.getViewContentEx(mNullView.get(key_null), null);
			// If the text matches an entry of the field's code type, the code is stored; otherwise
			// the raw text is stored, or null when the text is empty.
			SelectionItem mSelectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key_null), mString);
			if (mSelectionItem != null) {
				mEmployeeDataMap.put(key_null, mSelectionItem.getCode());
			} else {
				mEmployeeDataMap.put(key_null, StringUtils.isEmpty(mString) ? null : mString);
			}
			if (!StringUtils.isEmpty(mString)) {
				int string_id;
				try {
					string_id = mContext.getResources().getIdentifier("sbss_employee_inspect_" + key_null, "string", mContext.getApplicationContext().getPackageName());
					sb.append(mContext.getResources().getString(string_id) + "：" + mString + "\n");
				} catch (Exception e) {

				}

			}
		}

		Iterator<String> keyIterator = checkedView.iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			mString = UIHelper.getViewContentEx(mAllView.get(key), null);
			SelectionItem mSelectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), mString);
			if (mSelectionItem != null) {
				mEmployeeDataMap.put(key, mSelectionItem.getCode());
			} else {
				mEmployeeDataMap.put(key, StringUtils.isEmpty(mString) ? null : mString);
			}
		}

		// The explanation text is written to the data map even when it is empty.
		String ex_content = mSbss_inspect_populaction_extra_edittext.getText() == null ? null : mSbss_inspect_populaction_extra_edittext.getText().toString();
		if (ex_content != null) {
			sb.append("说明：" + "\n" + mSbss_inspect_populaction_extra_edittext.getText().toString());
			mEmployeeDataMap.put("instruction", mSbss_inspect_populaction_extra_edittext.getText().toString());
		}
		return sb.toString();
	}

	/**
	 * Compares each row's current text with the loaded value in mEmployee. Rows that differ are
	 * added to mTroubleView. Any text in a null-value row, or in the explanation field, also
	 * counts as a change.
	 */
	public boolean getmHasTroubleChecked() {
		if (mNullView != null && mNullView.size() > 0) {
			for (String key : mNullView.keySet()) {
				String content = UIHelper.getViewContentEx(mNullView.get(key), null);
				if (!StringUtils.isEmpty(content))
					mHasTroubleChecked = true;
			}
		}

		if (mAllView != null && mAllView.size() > 0) {
			for (String key : mAllView.keySet()) {
				String viewContent = UIHelper.getViewContentEx(mAllView.get(key), null);
				if (!StringUtils.isEmpty(viewContent)) {
					// For plain fields the text is compared directly, so a value loaded as "5" and
					// shown as "5" is unchanged.
					if (StringUtils.isEmpty(mParanTypeCodeMap.get(key))) {// 不需要转换CODE的类型
						Object itemValue = mEmployee.get(key);
						if (itemValue != null && viewContent.equals(itemValue.toString())) {
							continue;
						} else {
							mHasTroubleChecked = true;
							mTroubleView.put(key, mAllView.get(key));
							continue;
						}
					} else {// 需要转换CODE的类型
						// For coded fields the displayed text is turned back into a code and
						// compared with the stored code. Text with no matching code counts as
						// changed only when a stored value exists.
						SelectionItem mSelectionItem = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), viewContent);
						Object item = mEmployee.get(key);
						if (mSelectionItem != null && (item == null || !mSelectionItem.getCode().equals(item.toString()))) {
							mHasTroubleChecked = true;
							mTroubleView.put(key, mAllView.get(key));
							continue;
						} else if (mSelectionItem == null && item != null) {
							mHasTroubleChecked = true;
							mTroubleView.put(key, mAllView.get(key));
							continue;
						} else {
							continue;
						}
					}
				} else {
					// A row the user emptied counts as changed when the loaded value was
					// non-empty.
					Object obj = mEmployee.get(key);
					if (obj != null && !StringUtils.isEmpty(obj.toString())) {
						mHasTroubleChecked = true;
						mTroubleView.put(key, mAllView.get(key));
					}
				}
			}
		}

		String ex_content = mSbss_inspect_populaction_extra_edittext.getEditableText() == null ? null : mSbss_inspect_populaction_extra_edittext.getEditableText().toString();
		if (ex_content != null && !StringUtils.isEmpty(ex_content)) {
			mHasTroubleChecked = true;
		}

		return mHasTroubleChecked;
	}

	// 添加操作记录
	public class AddCheckRecordAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo response;
			try {
				// Both service codes are sent in one request with the same payload, matching the
				// two entries the offline path queues.
				List<String> url = new ArrayList<String>();
				url.add("sbssInsertCheckRecord");
				url.add("updEmployeesCheckStatus");
				response = EvaluateBll.commAdd(params[0], GSONUtils.objToJson(url), ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
				response = new HttpBasicVo();
				response.setResponseCode(HttpBasicVo.FAIL);
				response.setResponseDesc(e.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(HttpBasicVo s) {
			mProgressDialog.dismiss();

			if (s.getResponseCode() == HttpBasicVo.SUCCESS) {
				// After a successful upload, any cached inspection record for this employee is
				// deleted before the next-step dialog opens.
				SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());// 清除已上传数据的缓存数据
				showRelativeFormDialog();
			} else if (s.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, s.getResponseDesc());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from event collection, the current data map is submitted as in the
		// changed-data path. getTroubleStr is not run here, so the map holds the values it had
		// before.
		if (requestCode == ARG_PARAM_REQUEST_CODE && resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {

			mEmployeeDataMap.put("instruction", mSbss_inspect_populaction_extra_edittext.getText().toString());
			if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				new UpdateAsyncTask().execute(GSONUtils.objToJson(mEmployeeDataMap), "sbssUpdateEmp");
			} else {
				updateLocalInfo();
			}

		}
	}

	/**
	 * params[0] is the JSON payload and params[1] the service code. On success it deletes the
	 * cached record and then starts AddCheckRecordAsyncTask with next_node "''".
	 */
	public class UpdateAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo commUpdate;
			try {
				commUpdate = EvaluateBll.insertData(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				commUpdate = new HttpBasicVo();
				commUpdate.setResponseCode(HttpBasicVo.FAIL);
				commUpdate.setResponseDesc(e.getMessage());
			}
			return commUpdate;
		}

		@Override
		protected void onPostExecute(HttpBasicVo s) {
			mProgressDialog.dismiss();

			if (s.getResponseCode() == HttpBasicVo.SUCCESS) {

				ToastUtils.showToast(mContext, "提交成功");
				SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());// 清除已上传数据的缓存数据
				AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();

				Map<String, Object> checkedMap = getCheckedMap("2", "employee_check", "''");
				checkedMap.put("check_channel", "pda");
				task.execute(GSONUtils.objToJson(checkedMap));

			} else if (s.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, s.getResponseDesc());
			}
		}
	}

	// 本地缓存人员数据信息，填入视图信息
	private void setEmployeeData() {
		Resources res = getResources();

		Set<String> personKeys = mEmployee.keySet();
		for (String personKey : personKeys) {
			// Both empty values and the literal text "null" are stored in the data map as null.
			if (StringUtils.isEmpty(mEmployee.get(personKey)) || "null".equals(mEmployee.get(personKey)))
				mEmployeeDataMap.put(personKey, null);
			else
				mEmployeeDataMap.put(personKey, mEmployee.get(personKey));
		}

		// The login user id is added as both "userId" and "creator" before submit.
		mEmployeeDataMap.put("userId", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		mEmployeeDataMap.put("creator", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());

		// Rows are created only for the keys in this resource array, in array order. An
		// empty-string value is not turned into null here, so such a row lands in mAllView, except
		// for floor and sets.
		String[] employeeCheck = res.getStringArray(R.array.sbss_inspect_employee_info);
		if (employeeCheck != null && employeeCheck.length > 0) {
			for (int i = 0; i < employeeCheck.length; i++) {
				getNullValueView(employeeCheck[i], "null".equals(mEmployee.get(employeeCheck[i])) ? null : mEmployee.get(employeeCheck[i]));
			}
		}

	}

	/**
	 * 初始化页面数据时，查询离线缓存，并初始化缓存数据内容
	 */
	private void setOfflineDate() {
		// 查询网格离线缓存记录
		List<SbssInspectRecord> records = SbssInspectRecordDao.getInstance().getSbssInspectRecordByRelatedId(mPageInfo.getId());
		// 如果存在记录，则取第一条记录数据
		if (records != null && records.size() > 0) {
			SbssInspectRecord mRecord = records.get(0);

			// A cached record with no current node is ignored.
			if (StringUtils.isEmpty(mRecord.getCurrentNode())) {
				return;
			}

			if (mRecord.getCurrentNode().equals("employee_check")) {

				String snd_tag = mRecord.getTroubleSecondTag();
				mRecord.getEventCollectTag();

				// Only the stored keys are taken, e.g. "name,sex" is kept as is. A tag made only
				// of commas splits to an empty array and leaves mTroubleItem unchanged.
				String[] sndArray = snd_tag.split(",");
				if (sndArray == null || sndArray.length == 0) {

				} else {
					mTroubleItem = snd_tag;
				}
			}
		}

	}

	/**
	 * 保存人员离线缓存记录
	 */
	private void saveOffline() {
		// Each save makes a new record with a random id, tied to this employee and to the
		// "employee_check" node.
		SbssInspectRecord record = new SbssInspectRecord();
		record.setId(UUIDUtil.getRandomUUID());
		record.setRelatedId(mPageInfo.getId());
		record.setCurrentNode("employee_check");
		StringBuffer rectifyStr = new StringBuffer();

		if (this.mTroubleView != null && this.mTroubleView.size() > 0) {
			Set<String> mKey_Set = this.mTroubleView.keySet();
			int mPosition = 0;
			// Joins the marked keys with commas, e.g. two marked keys become "name,sex", in the
			// map's iteration order.
			for (String key : mKey_Set) {
				if (mPosition == 0) {
					rectifyStr.append(key);
				} else {
					rectifyStr.append("," + key);
				}
				mPosition++;
			}
		}
		record.setTroubleSecondTag(rectifyStr.toString());

		SbssInspectRecordDao.getInstance().addSbssInspectRecord(record);
	}

	private void showRelativeFormDialog() {

		// "Back to list" sets the list's refresh flag and pulls the stack back to
		// SbssListActivity. "Check another" returns the original intent with the per-relater
		// result code and closes this activity.
		new SbssInspectSelectStepDialog.Builder(mContext).setTitle("该从业人员核查已完成并提交成功！\n请选择下一步操作").setList_btn_text("返回列表页", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 刷新列表
				SbssListActivity.refFlag = true;
				AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
			}
		}).setPer_btn_text("核查其他从业人员", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Intent inSpectList_Intent = getActivity().getIntent();
				getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, inSpectList_Intent);
				getActivity().finish();
				dialog.dismiss();

			}
		}).create().show();
	}

	/**
	 * Queues one offline sync entry holding the JSON payload, the service code to call later and a
	 * type label. Each entry gets a new random id, status "1" and both times set to now.
	 */
	private void commitCheckRecord(String param, String code, String type) {
		SbssDataSync sgybDataSync = new SbssDataSync();
		sgybDataSync.setParam(param);
		sgybDataSync.setType(type);
		sgybDataSync.setSbss_type("sbss_employees_form");
		sgybDataSync.setRelated_id(mPageInfo.getId());
		sgybDataSync.setUpdateTime(new Date());
		sgybDataSync.setCreateTime(new Date());
		sgybDataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		sgybDataSync.setSbss_name(mPageInfo.getName());
		sgybDataSync.setStatus("1");
		sgybDataSync.setId(UUIDUtil.getRandomUUID());
		sgybDataSync.setUpdateUser(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		sgybDataSync.setCode(code);
		SbssDataSyncDao.getInstance().addSbssDataSync(sgybDataSync);
	}

	private void updateCheckStatus(String status) {

		mEmployeeDataMap.put("check_status", status);
		// The data map is turned into an SbssEmployee by way of JSON and saved to the local table.
		SbssEmployee mEmployee = (SbssEmployee) GSONUtils.fromJson(GSONUtils.objToJson(mEmployeeDataMap), new TypeToken<SbssEmployee>() {
		}.getType());
		SbssEmployeeDao.getInstance().updateSbssEmployee(mEmployee);
	}
	

	// 离线直接更新本地
	private void updateLocalInfo() {
		Date now = new Date();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = time.format(now);

		// Both times use the pattern "yyyy-MM-dd HH:mm:ss" in local time.
		mEmployeeDataMap.put("check_time", nowTime);
		mEmployeeDataMap.put("update_time", nowTime);
		String json = GSONUtils.objToJson(mEmployeeDataMap);

		SbssEmployee info = (SbssEmployee) GSONUtils.fromJson(json, new TypeToken<SbssEmployee>() {
		}.getType());
		info.setCheck_channel("pda");
		SbssEmployeeDao.getInstance().updateSbssEmployee(info);

		Map<String, Object> checkedMap = getCheckedMap("2", "employee_check", "''");
		checkedMap.put("check_channel", "pda");

		// Runs after the JSON above is built, so the check_status "2" it adds is not in the queued
		// sbssUpdateEmp payload. That payload carries whatever check_status the map held before.
		this.updateCheckStatus("2");

		// The three queued entries mirror the online chain: the check record, the status update
		// and the employee update.
		commitCheckRecord(GSONUtils.objToJson(checkedMap), "sbssInsertCheckRecord", "sbss_insert_record");
		commitCheckRecord(GSONUtils.objToJson(checkedMap), "updEmployeesCheckStatus", "sbss_update_ststus");
		commitCheckRecord(json, "sbssUpdateEmp", "sbss_update");

		showRelativeFormDialog();
	}

	// 离线获取人员信息
	protected void getInspectPopulationLocalInfo() {

		// Reads the local employee, converts it to a string map through JSON, and hands it to
		// setEmployeeData to build the rows.
		SbssEmployee sbssEmp = SbssEmployeeDao.getInstance().getSbssEmployeeByID(mPageInfo.getId());

		String json = JSONUtill.ObjToJson(sbssEmp);
		mEmployee = (Map<String, String>) GSONUtils.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
		setEmployeeData();
	}

}
