/*
 * Shows one employee's record as a form for an inspection check, and submits either a plain
 * "checked" status or the edited record plus a check record. The record is loaded from the server
 * when the stored login type is online, or from the local employee DAO otherwise. It is kept as
 * strings in mEmployee, copied into mEmployeeDataMap, and rendered as one row per configured
 * field. Rows are tracked in mAllView, mNullView and mTroubleView, and the confirm button compares
 * them against mEmployee to choose a path. Online submits chain UpdateAsyncTask into
 * AddCheckRecordAsyncTask; offline submits write the local DAO and queue SbssDataSync rows for
 * later upload.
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 从业人员核查
 */
public class SbssStudentInspectFrag extends BaseFragment implements
		android.view.View.OnClickListener {
	private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";
	/**
	 * onActivityResult matches this request code, together with EventCollectActivity's result
	 * code, before it submits the employee data.
	 */
	private static final int ARG_PARAM_REQUEST_CODE = 123;
	private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";

	/**
	 * Set by row taps in onClick and by getmHasTroubleChecked; it chooses between the
	 * edited-record submit path and the plain status submit path.
	 */
	private boolean mHasTroubleChecked = false;
	private LinearLayout mSbss_population_info_lin;
	private View mView;
	private View mSbss_inspect_population_extra;
	private Button mSbss_populaction_inspect_sure_btn;// 确认按钮
	private String mUseId;
	private String mUseName;
	/**
	 * Rows whose loaded value was non-null, keyed by field name; their contents are compared
	 * against mEmployee to detect edits.
	 */
	private Map<String, View> mAllView = new HashMap<String, View>();
	/**
	 * Rows marked as changed, either by a tap in onClick or by detection in getmHasTroubleChecked;
	 * a marked row also stays in mAllView.
	 */
	private Map<String, View> mTroubleView = new HashMap<String, View>();
	/**
	 * Rows whose loaded value was null; any text typed into them counts as new information.
	 */
	private Map<String, View> mNullView = new HashMap<String, View>();
	/**
	 * Maps a field key to the parameter type code of its selection list; a key absent here is a
	 * free-text field, and its value is not translated to a code.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	private Context mContext;
	private String mLogin_type;
	private SbssPageConnectInfo mPageInfo;
	/**
	 * Original record as field-to-string pairs, set by either load path; it stays null until a
	 * load succeeds.
	 */
	private Map<String, String> mEmployee;
	private SharedPreferences mPreferences;
	/**
	 * Working copy of the record that is validated and serialized for submission; getTroubleStr
	 * overwrites its values with the current row contents.
	 */
	private Map<String, Object> mEmployeeDataMap = new HashMap<String, Object>();
	private EditText mSbss_inspect_populaction_extra_edittext;
	/**
	 * Field keys from a resource array, used both as the required-field list for
	 * UIHelper.checkData and to decide which rows are editable.
	 */
	private String[] employeeNecessary;

	/**
	 * Stores the page info as a serializable argument; onCreate reads it back, and its id
	 * identifies the employee and the record in every load and submit.
	 */
	public static SbssStudentInspectFrag newInstance(SbssPageConnectInfo info) {
		SbssStudentInspectFrag fragment = new SbssStudentInspectFrag();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, info);
		fragment.setArguments(args);
		return fragment;
	}

	public SbssStudentInspectFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mPageInfo stays null, yet every load and submit path reads
		// mPageInfo.getId().
		if (getArguments() != null) {
			mPageInfo = (SbssPageConnectInfo) getArguments().getSerializable(
					ARG_PARAM_SBSS_PAGE_INFO);
		}
		mContext = getActivity();
		// Must run before any row is built, because getNullValueView reads mParanTypeCodeMap to
		// choose the row type.
		setParamMap();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Falls back to the online type when no login type has been stored; this value picks the
		// online or offline branch everywhere in the fragment.
		mLogin_type = mPreferences.getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE,
				AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_population_inspect,
				container, false);
		SysUser sysUser = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		if (sysUser != null) {
			mUseId = sysUser.getId();
			mUseName = sysUser.getName();
		}
		initView();
		initNameData();
		// Loaded before the data load starts, because the offline branch builds rows synchronously
		// and getNullValueView reads this array.
		employeeNecessary = getResources().getStringArray(R.array.sbss_inspect_employee_necessarily_info);
		// The online load builds its rows later in onPostExecute, while the offline load builds
		// them right away.
		if (!StringUtils.isEmpty(mLogin_type)
				&& mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
			// 网络联网请求数据
			new GetInspectPopulationAsyncTask().execute();
		} else {
			// 获取本地数据数据
			getInspectPopulationLocalInfo();
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Tag 1 identifies the confirm button in onClick; the form rows carry their field key as a
		// String tag instead.
		mSbss_populaction_inspect_sure_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_populaction_inspect_sure_btn.setTag(1);
		mSbss_populaction_inspect_sure_btn.setVisibility(View.VISIBLE);
		setOfflineDate();
	}

	private void initView() {
		mSbss_population_info_lin = (LinearLayout) mView
				.findViewById(R.id.sbss_inspect_population_info_lin);
		mSbss_inspect_population_extra = mView
				.findViewById(R.id.sbss_inspect_population_info_extra);
		mSbss_inspect_populaction_extra_edittext = (EditText) mSbss_inspect_population_extra
				.findViewById(R.id.item_content);
		mSbss_inspect_population_extra.findViewById(R.id.item_sign)
				.setVisibility(View.INVISIBLE);
		mSbss_populaction_inspect_sure_btn = (Button) mView
				.findViewById(R.id.sbss_person_inspect_sure_btn);
		UIHelper.setWaterMarkTextBg(mView, mContext, null);
	}

	/**
	 * 设置说明项的名称
	 */
	private void initNameData() {
		setViewNameConfig(mSbss_inspect_population_extra, "说明");
	}

	/**
	 * 设置文本框名称
	 * 
	 * @param paramName
	 */
	private void setViewNameConfig(View view, String paramName) {
		TextView textView = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(paramName)) {
			textView.setText(paramName);
		}
	}

	/**
	 * 拼接提交数据和修改内容
	 */
	@Override
	public void onClick(View view) {
		// Dispatches on the tag type: an Integer 1 is the confirm button, and a String is the
		// field key of a row to toggle.
		if (view.getTag() == null)
			return;
		if (view.getTag() instanceof Integer) {
			AddCheckRecordAsyncTask asyncTask = new AddCheckRecordAsyncTask();
			if ((Integer) view.getTag() == 1) {
				// getmHasTroubleChecked also has side effects, because it adds every detected
				// change to mTroubleView before the path is chosen.
				if (getmHasTroubleChecked()) {
					// The returned summary text is discarded here; the call is needed because it
					// copies the row contents into mEmployeeDataMap, turning labels into codes,
					// and checkData validates that map next.
					getTroubleStr();// 返回修改内容
					// A true result from checkData stops the submit, so nothing is sent or stored.
					if(UIHelper.checkData(mEmployeeDataMap, employeeNecessary, "sbss_employee_inspect_", mContext)){
						return;
					}
					mEmployeeDataMap
							.put("instruction",
									mSbss_inspect_populaction_extra_edittext
											.getText().toString());// 说明
					// Online, the edited record is posted first and UpdateAsyncTask then chains
					// the check record; offline, updateLocalInfo does both steps locally.
					if (!StringUtils.isEmpty(mLogin_type)
							&& mLogin_type
									.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
						// 网络请求部分
						UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
						updateAsyncTask.execute(GSONUtils
								.objToJson(mEmployeeDataMap), "sbssUpdateEmp");
					} else {
						// 本地存储部分
						updateLocalInfo();
					}
				} else if (!getmHasTroubleChecked()) {
					// Nothing was edited on this path, so checkData validates the values
					// setEmployeeData loaded.
					if(UIHelper.checkData(mEmployeeDataMap, employeeNecessary, "sbss_employee_inspect_", mContext)){
						return;
					}
					// Status "2" at node employee_check with a null next_node; updateLocalInfo and
					// UpdateAsyncTask pass the string "''" as next_node instead.
					Map<String, Object> checkedMap = getCheckedMap("2",
							"employee_check", null);
					checkedMap.put("check_channel", "pda");
					if (!StringUtils.isEmpty(mLogin_type)
							&& mLogin_type
									.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
						asyncTask.execute(GSONUtils.objToJson(checkedMap));
					} else {
						// Offline order: the local employee status is written first, then two sync
						// rows with the same payload and different operation codes are queued,
						// then the next-step dialog opens.
						updateCheckStatus("2");
						commitCheckRecord(GSONUtils.objToJson(checkedMap),
								"sbssInsertCheckRecord", "sbss_insert_record");
						commitCheckRecord(GSONUtils.objToJson(checkedMap),
								"updEmployeesCheckStatus", "sbss_update_ststus");
						showRelativeFormDialog();
					}
				}
			}
		} else if (view.getTag() instanceof String) {
			// The first tap on a row tints it pink and marks it; a second tap clears the
			// background and unmarks it; the flag then follows whether any marks remain.
			String name = (String) view.getTag();
			View troubleView = mAllView.get(name);
			if (mTroubleView.get(name) == null) {
				troubleView.setBackgroundColor(getResources().getColor(
						R.color.pink));
				mTroubleView.put(name, troubleView);
			} else {
				troubleView.setBackground(null);
				mTroubleView.remove(name);
			}
			if (mTroubleView.size() > 0) {
				mHasTroubleChecked = true;
			} else {
				mHasTroubleChecked = false;
			}
		}
	}

	/**
	 * Builds the check payload from the page id and the login context: record_id and id both hold
	 * the page id, userId and update_user both hold the login user id, and check_status and status
	 * both hold the given status. A login user must be present, because getId is called on
	 * getLoginInfo().
	 */
	private Map<String, Object> getCheckedMap(String status,
			String currentNode, String nextNode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("check_status", status);
		map.put("record_id", mPageInfo.getId());
		map.put("next_node", nextNode);
		map.put("userId", ((AppContext) getActivity().getApplication())
				.getLoginInfo().getId()); // 核查人id
		map.put("update_user", ((AppContext) getActivity().getApplication())
				.getLoginInfo().getId()); // 核查人id
		map.put("current_node", currentNode);
		map.put("gridCode",
				((AppContext) getActivity().getApplication()).getOrgGridCode());// 网格编码
		map.put("orgRoleId",
				((AppContext) getActivity().getApplication()).getOrgRoleId());// 角色编码
		map.put("orgId",
				((AppContext) getActivity().getApplication()).getOrgId());// 组织ID
		map.put("roleId", ((AppContext) getActivity().getApplication())
				.getRoleId());// 角色ID
		map.put("id", mPageInfo.getId()); // 记录id
		map.put("status", status); // 状态
		return map;
	}

	/**
	 * Keys are employee field names and values are parameter type codes; some differ, for example
	 * population_type reads the pop_type list and employee_type reads the population_type list.
	 */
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
		mParanTypeCodeMap.put("property", "property");
		mParanTypeCodeMap.put("resident_place_type", "living_type");
		mParanTypeCodeMap.put("resident_reasion", "temp_cause");
		mParanTypeCodeMap.put("is_consigner", "yes_no_status");
		mParanTypeCodeMap.put("blood_type", "blood_type");
		mParanTypeCodeMap.put("employee_type", "population_type");
		mParanTypeCodeMap.put("job_category", "job_category");
	}

	/**
	 * 根据数据是否已经存在并封装成view
	 * 
	 * @param key
	 * @param value
	 */
	private View getNullValueView(final String key, Object value) {
		boolean canEdit = Arrays.asList(employeeNecessary).contains(key);
		View view = null;
		// 判断数据是否必填

		// 是否需要配置文件中的数据
		final String paramTypeCode = mParanTypeCodeMap.get(key);
		// The option list is read from SysParamDao for each row and handed to the widget as JSON.
		if (!StringUtils.isEmpty(paramTypeCode)) {
			// 需要值配置文件的view
			List<SelectionItem> paramList = SysParamDao.getInstance()
					.getParamListWithSeqByCode(paramTypeCode);
			view = UIHelper.getComEditTextViewEx(mContext,
					"sbss_employee_inspect_", key, value,
					GSONUtils.objToJson(paramList), canEdit, "canSelect");
		} else {
			// For floor and sets the decimal part is cut off, so "12.0" becomes "12" and "12"
			// stays as it is; a null or empty value becomes null, so the row lands in mNullView.
			if (key.equals("floor") || key.equals("sets")) {
				if (value != null && !StringUtils.isEmpty(value.toString())) {
					if(value.toString().indexOf(".")!=-1){
						value = value.toString().substring(0,
								value.toString().indexOf("."));
					}else{
						value = value.toString();
					}
				} else {
					value = null;
				}
			}
			if (key.equals("name")) {
				view = UIHelper.getComEditTextViewEx_pub(mContext,
						null, key, value, "间隔“.”", canEdit, "canClickAndEdit",
						new View.OnClickListener() {
							@Override
							public void onClick(View clickedView) {
								try {
									LinearLayout parentLayout = (LinearLayout) clickedView
											.getParent();
									EditText item_content = (EditText) parentLayout
											.findViewById(R.id.item_content);
									int index = item_content
											.getSelectionStart();
									// A cursor inside the text inserts the dot at that position,
									// so "AB" with the cursor at 1 becomes "A·B"; a cursor at the
									// end or no selection (-1) appends the dot instead.
									if (index >= 0
											&& index < item_content.length()) {
										item_content.getText().insert(index,
												"·");
									} else {
										item_content.append("·");
									}
								} catch (Exception e) {
									ToastUtils.showToast(mContext, "请先选中文本框...");
									e.printStackTrace();
								}
							}
						}, R.drawable.event_app_item_select_green);
			} else {

				// 不需要值配置文件的view
				view = UIHelper.getComEditTextViewEx(mContext,
						"sbss_employee_inspect_", key, value, "", canEdit,
						"canEdit");
			}
		}
		if (view == null)
			return null;
		// The key tag is what onClick casts back to a String to find and toggle this row.
		view.setTag(key);
		mSbss_population_info_lin.addView(view);
		// 值为null的view放到null集合中
		if (null == value) {
			mNullView.put(key, view);
		} else {
			mAllView.put(key, view);
		}
		return view;
	}

	/**
	 * 获取异常信息字符串
	 * 
	 * @return
	 */
	private String getTroubleStr() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("修改信息如下：" + "\n");
		Set<String> troubleeykeys = mTroubleView.keySet();
		Set<String> nullkeys = mNullView.keySet();
		Set<String> allkeys = mAllView.keySet();
		for (String key : troubleeykeys) {
			String content = UIHelper.getViewContentEx(mTroubleView.get(key),
					null);// 异常内容
			if (!StringUtils.isEmpty(content)) {
				try {
					// getIdentifier returns 0 when no such string exists, getString(0) then
					// throws, and the catch drops only that line of the summary.
					int stringId = mContext.getResources().getIdentifier(
							"sbss_employee_inspect_" + key, "string",
							mContext.getApplicationContext().getPackageName());
					buffer.append(mContext.getResources().getString(stringId) + "："
							+ content + "\n");
				} catch (Exception e) {
				}
			}
		}
		buffer.append("新增信息如下：" + "\n");
		for (String key : nullkeys) {
			String content = UIHelper.getViewContentEx(mNullView.get(key),
					null);// 新增内容
			// When the lookup finds an item, its code is stored instead of the displayed label;
			// when it finds nothing, the raw text is stored.
			SelectionItem tagetvalue = SysParamDao.getInstance()
					.getCodeByValue(mParanTypeCodeMap.get(key), content);
			if(tagetvalue!=null){
				mEmployeeDataMap.put(key, tagetvalue.getCode());
			}else{
				mEmployeeDataMap.put(key, StringUtils.isEmpty(content) ? null : content);
			}
			if (!StringUtils.isEmpty(content)) {
				try {
					int stringId = mContext.getResources().getIdentifier(
							"sbss_employee_inspect_" + key, "string",
							mContext.getApplicationContext().getPackageName());
					buffer.append(mContext.getResources().getString(stringId) + "："
							+ content + "\n");
				} catch (Exception e) {
				}
			}
		}
		for (String key : allkeys) {
			String content = "";
			content = UIHelper.getViewContentEx(mAllView.get(key), null);
			SelectionItem tagetvalue = SysParamDao.getInstance()
					.getCodeByValue(mParanTypeCodeMap.get(key), content);
			if(tagetvalue!=null){
				mEmployeeDataMap.put(key, tagetvalue.getCode());
			}else{
				mEmployeeDataMap.put(key, StringUtils.isEmpty(content) ? null : content);
			}
		}
		// The note is added to both the summary and the map, so it is submitted even when it is
		// empty.
		if (mSbss_inspect_populaction_extra_edittext.getText() != null) {
			buffer.append("说明：" + "\n"
					+ mSbss_inspect_populaction_extra_edittext.getText()
							.toString());
			mEmployeeDataMap.put("instruction",
					mSbss_inspect_populaction_extra_edittext.getText()
							.toString());// 说明
		}
		return buffer.toString();
	}

	/**
	 * Compares each row with mEmployee and returns whether anything differs: new text in a null
	 * row, a changed or cleared value, or a non-empty note. Each changed row from mAllView is
	 * added to mTroubleView. It only ever sets the flag to true; the only place it goes back to
	 * false is the row-toggle branch of onClick.
	 */
	public boolean getmHasTroubleChecked() {
		if (mNullView != null && mNullView.size() > 0) {
			Set<String> nullkeys = mNullView.keySet();
			for (String key : nullkeys) {
				String content = UIHelper.getViewContentEx(mNullView.get(key),
						null);// 新增内容
				if (!StringUtils.isEmpty(content)) {
					mHasTroubleChecked = true;
				}
			}
		}
		if (mAllView != null && mAllView.size() > 0) {
			Set<String> allkeys = mAllView.keySet();
			for (String key : allkeys) {
				String content = "";
				content = UIHelper.getViewContentEx(mAllView.get(key), null);
				if (!StringUtils.isEmpty(content)) {
					// Free-text field: original "123" with content "124", or no original value at
					// all, counts as a change.
					if (StringUtils.isEmpty(mParanTypeCodeMap.get(key))) {
						Object vlaue = mEmployee.get(key);
						if (vlaue == null || !content.equals(vlaue.toString())) {
							mHasTroubleChecked = true;
							mTroubleView.put(key, mAllView.get(key));
						}
						continue;
					} else {
						SelectionItem tagetvalue = SysParamDao.getInstance()
								.getCodeByValue(mParanTypeCodeMap.get(key),
										content);
						Object vlaue = mEmployee.get(key);
						// Coded field: if the label maps to code "1" and the original is "2", or
						// the original is missing, it counts as a change.
						if (tagetvalue != null
								&& (vlaue == null || !tagetvalue.getCode()
										.equals(vlaue.toString()))) {
							mHasTroubleChecked = true;
							mTroubleView.put(key, mAllView.get(key));
							continue;
						} else if (tagetvalue == null && vlaue != null) {
							mHasTroubleChecked = true;
							mTroubleView.put(key, mAllView.get(key));
							continue;
						}
					}
				} else {
					// An emptied row whose original value was non-empty counts as a cleared field.
					Object vlaue = mEmployee.get(key);
					if (vlaue != null && !StringUtils.isEmpty(vlaue.toString())) {
						mHasTroubleChecked = true;
						mTroubleView.put(key, mAllView.get(key));
					}
				}
			}
		}
		if (mSbss_inspect_populaction_extra_edittext.getEditableText() != null
				&& !StringUtils.isEmpty(mSbss_inspect_populaction_extra_edittext
						.getEditableText().toString())) {
			mHasTroubleChecked = true;
		}
		return mHasTroubleChecked;

	}

	/**
	 * After the event collection screen returns its result code, the employee data is submitted
	 * the same way as the edited-record path. It skips getTroubleStr and checkData, so
	 * mEmployeeDataMap holds whatever values were last copied into it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ARG_PARAM_REQUEST_CODE
				&& resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
			mEmployeeDataMap.put("instruction",
					mSbss_inspect_populaction_extra_edittext.getText()
							.toString());// 说明
			if (!StringUtils.isEmpty(mLogin_type)
					&& mLogin_type
							.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				// 网络请求部分
				UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
				updateAsyncTask.execute(
						GSONUtils.objToJson(mEmployeeDataMap),
						"sbssUpdateEmp");
			} else {
				// 本地存储部分
				updateLocalInfo();
			}
		}
	}

	/**
	 * Copies mEmployee into mEmployeeDataMap, turning empty values and the literal string "null"
	 * into null, and adds the checking user as userId and creator. It then builds rows in the
	 * order of the resource array; fields not in that array stay in the map but get no row.
	 */
	private void setEmployeeData() {
		// 并把数据放到数据集合中

		Resources resources = getResources();
		for (String key : mEmployee.keySet()) {
			if (!StringUtils.isEmpty(mEmployee.get(key))
					&& !"null".equals(mEmployee.get(key))) {
				mEmployeeDataMap.put(key, mEmployee.get(key));
			} else {
				mEmployeeDataMap.put(key, null);
			}
		}
		// 核查人相关信息
		mEmployeeDataMap.put("userId", ((AppContext) getActivity().getApplication())
				.getLoginInfo().getId()); // 核查人id
		mEmployeeDataMap.put("creator", ((AppContext) getActivity().getApplication())
				.getLoginInfo().getId()); // 核查人id
		String[] employee_string_array = resources
				.getStringArray(R.array.sbss_inspect_employee_info);
		if (employee_string_array != null
				&& employee_string_array.length > 0) {
			int count = employee_string_array.length;
			for (int i = 0; i < count; i++) {
				getNullValueView(employee_string_array[i],
						mEmployeeDataMap.get(employee_string_array[i]));
			}
		}
	}

	/**
	 * Posts one check payload under two operation codes, inserting a check record and updating the
	 * employee check status. On success it deletes the local inspect records for this page and
	 * opens the next-step dialog; on failure it shows the error text.
	 */
	public class AddCheckRecordAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			// The progress dialog cannot be cancelled, so the user cannot use the form until
			// onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				List<String> paramList = new ArrayList<String>();
				paramList.add("sbssInsertCheckRecord");
				paramList.add("updEmployeesCheckStatus");
				String userId = ((AppContext) getActivity().getApplication())
						.getLoginInfo().getId();
				// The same JSON in params[0] serves both operations, just as the offline path
				// queues two sync rows with one payload.
				httpBasicVo = EvaluateBll.commAdd(params[0],
						GSONUtils.objToJson(paramList), userId);
			} catch (AppException e) {
				e.printStackTrace();
				httpBasicVo = new HttpBasicVo();
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL); // 错误请求
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// A response code other than SUCCESS or FAIL only dismisses the progress dialog.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				SbssInspectRecordDao.getInstance().delByRelatedId(
						mPageInfo.getId());
				showRelativeFormDialog();
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}
	}

	private void setOfflineDate() {
		List<SbssInspectRecord> currentInspectRecord = SbssInspectRecordDao
				.getInstance().getSbssInspectRecordByRelatedId(
						mPageInfo.getId());
		if (currentInspectRecord == null || currentInspectRecord.size() <= 0) {
			return;
		}
		SbssInspectRecord record = currentInspectRecord.get(0);
		String currentnode = record.getCurrentNode();
		if (StringUtils.isEmpty(currentnode)) {
			return;
		} else if (currentnode.equals("employee_check")) {
			String trouble_tag = record.getTroubleSecondTag();
			String event_tag = record.getEventCollectTag();
			String[] trouble_ids = trouble_tag.split(",");
			if (trouble_ids == null || trouble_ids.length == 0) {
				return;
			}
		}
	}

	/**
	 * Offers two next steps: going back to the list, or finishing this activity so another
	 * employee can be checked.
	 */
	private void showRelativeFormDialog() {
		new SbssInspectSelectStepDialog.Builder(mContext)
				.setTitle("该从业人员核查已完成并提交成功！\n请选择下一步操作")
				.setList_btn_text("返回列表页",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The list refresh flag is set first, and the list
								// activity is then brought back through pullStack.
								SbssListActivity.refFlag = true;

								AppManager.getAppManager().pullStack(
										SbssListActivity.class.getName());

							}
						})
				.setPer_btn_text("核查其他从业人员",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The activity's own intent is returned with result code 969698,
								// and the activity finishes before the dialog is dismissed.
								Intent intentBackData = getActivity()
										.getIntent();
								getActivity().setResult(969698,
										intentBackData);
								getActivity().finish();
								dialog.dismiss();
							}
						}).create().show();
	}

	// 保存为数据同步记录
	private void commitCheckRecord(String result, String code, String type) {
		SbssDataSync dataSync = new SbssDataSync();
		dataSync.setParam(result);
		dataSync.setType(type);
		dataSync.setSbss_type("sbss_employees_form");
		dataSync.setRelated_id(mPageInfo.getId());
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		String userId = ((AppContext) getActivity().getApplication())
				.getLoginInfo().getId();
		dataSync.setCreator(userId);
		dataSync.setSbss_name(mPageInfo.getName());
		dataSync.setStatus("1");
		dataSync.setId(UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(userId);
		dataSync.setCode(code);
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
	}

	/**
	 * Writes the status into mEmployeeDataMap and maps it through JSON onto SbssEmployee, so only
	 * keys that match entity fields reach the local update.
	 */
	private void updateCheckStatus(String result) {
		mEmployeeDataMap.put("check_status", result);
		SbssEmployee employee = (SbssEmployee) GSONUtils.fromJson(
				GSONUtils.objToJson(mEmployeeDataMap),
				new TypeToken<SbssEmployee>() {
				}.getType());
		SbssEmployeeDao.getInstance().updateSbssEmployee(employee);
	}

	/**
	 * Stamps check_time and update_time in "yyyy-MM-dd HH:mm:ss" format, saves the employee
	 * locally with channel pda, then sets the status and queues three sync rows: insert record,
	 * update status, and update employee.
	 */
	private void updateLocalInfo() {
		Date date = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String newdatestr = dateformat.format(date);
		mEmployeeDataMap.put("check_time", newdatestr);// 核查时间
		mEmployeeDataMap.put("update_time", newdatestr);// 更新时间
		// This JSON is built before updateCheckStatus adds check_status, so the queued
		// sbssUpdateEmp payload carries whatever check_status the map held before.
		String result = GSONUtils.objToJson(mEmployeeDataMap);
		SbssEmployee employee = (SbssEmployee) GSONUtils.fromJson(result,
				new TypeToken<SbssEmployee>() {
				}.getType());
		employee.setCheck_channel("pda");
		SbssEmployeeDao.getInstance().updateSbssEmployee(employee);
		Map<String, Object> checkedMap = getCheckedMap("2", "employee_check",
				"''");
		checkedMap.put("check_channel", "pda");
		updateCheckStatus("2");
		commitCheckRecord(GSONUtils.objToJson(checkedMap),
				"sbssInsertCheckRecord", "sbss_insert_record");
		commitCheckRecord(GSONUtils.objToJson(checkedMap),
				"updEmployeesCheckStatus", "sbss_update_ststus");
		commitCheckRecord(result, "sbssUpdateEmp", "sbss_update");
		showRelativeFormDialog();
	}

	/**
	 * Round-trips the local entity through JSON into a map of strings, so mEmployee has the same
	 * shape as the online result before setEmployeeData uses it.
	 */
	protected void getInspectPopulationLocalInfo() {
		String dateString = JSONUtill.ObjToJson(SbssEmployeeDao.getInstance()
				.getSbssEmployeeByID(mPageInfo.getId()));
		mEmployee = (Map<String, String>) GSONUtils.fromJson(dateString,
				new TypeToken<Map<String, String>>() {
				}.getType());
		setEmployeeData();
	}

	/**
	 * Posts the JSON in params[0] under the operation code in params[1]. On success it deletes the
	 * local inspect records and chains AddCheckRecordAsyncTask, which opens the next-step dialog;
	 * on failure the check record is not sent.
	 */
	public class UpdateAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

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
			HttpBasicVo httpPageVo = null;
			try {
				httpPageVo = EvaluateBll.insertData(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				httpPageVo = new HttpBasicVo();
				httpPageVo.setResponseCode(HttpBasicVo.FAIL); // 错误请求
				httpPageVo.setResponseDesc(e.getMessage());
			}
			return httpPageVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交成功");
				SbssInspectRecordDao.getInstance().delByRelatedId(
						mPageInfo.getId());
				AddCheckRecordAsyncTask add = new AddCheckRecordAsyncTask();
				Map<String, Object> map = getCheckedMap("2", "employee_check",
						"''");
				map.put("check_channel", "pda");
				add.execute(GSONUtils.objToJson(map));
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}
	}

	/**
	 * Queries the server for the record matching the page id and makes the first returned map the
	 * new mEmployee before the rows are built.
	 */
	public class GetInspectPopulationAsyncTask extends
			AsyncTask<String, Void, HttpPageVo> {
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
			HttpPageVo httpPageVo = null;
			try {
				String userCode = ((AppContext) mContext
						.getApplicationContext()).getLoginInfo().getAccount();
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", mPageInfo.getId());
				String reqParam = GSONUtils.objToJson(map);
				httpPageVo = EvaluateBll.getComDbByQueryParam(reqParam,
						"qrySbssEmployeeById");
			} catch (AppException e) {
				e.printStackTrace();
				httpPageVo = new HttpPageVo();
				httpPageVo.setResponseCode(HttpBasicVo.FAIL); // 错误请求
				httpPageVo.setResponseDesc(e.getMessage());
			}
			return httpPageVo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "获取信息成功");
				List<Map<String, String>> list = (List<Map<String, String>>) GSONUtils.fromJson(
						result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				// An empty result leaves mEmployee unset and builds no rows, even though the
				// success toast has already been shown.
				if (list == null || list.size() == 0)
					return;
				Map<String, String> map = list.get(0);
				mEmployee = map;
				setEmployeeData();

			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "获取失败");
			}
		}
	}
}
