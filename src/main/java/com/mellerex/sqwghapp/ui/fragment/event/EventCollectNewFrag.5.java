package com.mellerex.sqwghapp.ui.fragment.event;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventCollectNewFrag extends BaseUIFragment implements
		View.OnClickListener {

	// 控件对象定义
	private TextView mTime, mPreviewEndTime, mReport_time, mEvent_collect_sure_btn;
	private EditText mTitle, mOrderNum, mContent, mType, mArea, mAddress,
			mReport_person_name, mReport_person_tel, mReport_person_unit,
			mCitizen_name, mCitizen_ID_num, mCitizen_tel, mCitizen_email,
			mCitizen_unit, mCitizen_address, mCitizen_post_code, mCitizen_remark;
	private Spinner mEvent_source_spinner, mEvent_emergencyLevel_spinner,
			mEvent_handle_type_spinner, mEvent_citizen_sex_spinner,
			mEvent_citizen_ID_type_spinner;

	private CheckBox mEvent_citizen_is_secrecy_checkbox;

	private EventExtView mEventExtView;

	private GalleryController mGallerybeforeCtl;

	private List<SelectionItem> mEvent_handle_type_ListItem = new ArrayList<SelectionItem>(); // Spinner数据绑定

	private ImageView mTime_ImageView, mPreviewEndTime_ImageView,
			mReport_time_ImageView, mEvent_add_unit, mEvent_add_popu,
			mEvent_add_citypart;
	private View mEvent_address;

	private SelectionItem mSelectionItem_grid = null,
			mSelectionItem = null;

	private String[] eventExtValue = null;

	private EventFormVo eventFormVo;

	private Handler handler;

	private String eventId;

	private Double address_x, address_y;

	private String mID_card_type_code, mFlowConnId, mEvent_source_name,
			mFlowDepKey, mLogin_type;

	private String mProcessKey = "";

	private SysUser user;

	private EventCitizen eventCitizen = null;

	private String mJumpFlag = null;
	private Map<String, Object> paramMap = null;
	private String orgGridCode, selectGridCode;
	private Context mContext;

	private ProgressDialog mProgressDialog;

	/**
	 * @Title: loadEventEntity
	 * @Description: 从本地读取事件数据
	 * @return void 返回类型
	 */
	private void loadEventEntity() {
		// Not cancellable, so the user waits until the handler receives the loaded form.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false); // 不可用“返回键”取消
		mProgressDialog.show();

		// The database read runs off the UI thread; the result, possibly null, reaches the handler
		// in msg.obj.
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				EventForm eventForm = new EventForm();
				eventForm = EventFormDao.getInstance().getEventFormByID(
						eventId);

				msg.obj = eventForm;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * @Title: loadEventUnsureEntity
	 * @Description: 从网络读取事件数据
	 * @return void 返回类型
	 */
	private void loadEventUnsureEntity() {
		mProgressDialog = new ProgressDialog(mContext);

		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false); // 不可用“返回键”取消
		mProgressDialog.show();

		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					EventFormVo entity = new EventFormVo();

					HttpBasicVo result = EventBLL.getEventFormByID(eventId);
					// A response code of 0 means success; any other code sends a null form so the
					// handler can still close the dialog.
					if (result.getResponseCode() == 0) {
						// Dates in the returned JSON are parsed as "yyyy-MM-dd HH:mm:ss".
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						entity = gson.fromJson(result.getData(),
								new TypeToken<EventFormVo>() {
								}.getType());

						msg.obj = entity;
						handler.sendMessage(msg);
					} else {

						msg.obj = null;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * @Title: judgeData
	 * @Description: 判断各数据字段合法性
	 * @return boolean 返回类型
	 */
	private boolean judgeData() {
		// 判断事件类型是否已选择，以及标题、内容是否为空
		if (mSelectionItem == null
				|| StringUtils.isEmpty(mSelectionItem.getCode())) {
			ToastUtils.showToast(mContext, R.string.error_null_grid_entity_item);
			return false;
		} else if (StringUtils.isEmpty(mTitle.getText().toString())) {
			mTitle.setError(getString(R.string.error_null_event_title));
			mTitle.requestFocus();
			return false;
		} else if (StringUtils.isEmpty(mContent.getText().toString())) {
			mContent.setError(getString(R.string.error_null_event_content));
			mContent.requestFocus();
			return false;
		} else if (!StringUtils.isEmpty(mEvent_source_name)
				&& mEvent_source_name.equals("市12345")) {
			if (StringUtils.isEmpty(mPreviewEndTime.getText().toString())) {
				mPreviewEndTime
						.setError(getString(R.string.error_null_event_previewEndTime));
				mPreviewEndTime.requestFocus();
				return false;
			} else if (StringUtils.isEmpty(mOrderNum.getText().toString())) {
				mOrderNum
						.setError(getString(R.string.error_null_event_orderNum));
				mOrderNum.requestFocus();
				return false;
			}
		}

		// 判断所属网格是否为空
		if (mSelectionItem_grid == null
				|| StringUtils.isEmpty(mSelectionItem_grid.getCode())) {
			ToastUtils.showToast(mContext, "请使用基础网格的网格员角色新增事件");
			return false;
		} else if (StringUtils.isEmpty(mAddress.getText().toString())) {
			ToastUtils.showToast(mContext, "事发地址不能为空");
			return false;
		} else if (address_x == null || address_x == 0.0d
				|| StringUtils.isEmpty(selectGridCode)) {
			ToastUtils.showToast(mContext, "请在地图上打点选择事发地址");
			return false;
		} else {
			// selectGridCode is a dash-separated grid path; only a code with exactly
			// AppConfig.DEFAULT_GRID_LEVEL segments counts as a base grid, e.g. with a level of 4,
			// "a-b-c-d" passes and "a-b-c" is rejected.
			String[] orgGridCodeArry = selectGridCode.split("-");
			// A selected grid must sit at the base level, not at a higher level of the grid tree.
			if (orgGridCodeArry.length != AppConfig.DEFAULT_GRID_LEVEL.intValue()) {
				ToastUtils.showToast(mContext, "当前所属网格不是基础网格，请在地图上打点重新选择位置");
				return false;
			}
		}

		// The list is created empty and never null here; an empty list skips the handle-type check
		// entirely, and a spinner position past the list end would throw.
		if (mEvent_handle_type_ListItem == null) {
			ToastUtils.showToast(mContext, "处置形式不能为空");
			return false;
		} else if (mEvent_handle_type_ListItem != null
				&& mEvent_handle_type_ListItem.size() > 0
				&& mEvent_handle_type_ListItem.get(mEvent_handle_type_spinner
						.getSelectedItemPosition()) != null) {
			mFlowConnId = mEvent_handle_type_ListItem.get(
					mEvent_handle_type_spinner.getSelectedItemPosition())
					.getId();
			if (StringUtils.isEmpty(mFlowConnId)) {
				ToastUtils.showToast(mContext, "请选择处置形式");
				return false;
			}
		}

		if (StringUtils.isEmpty(mReport_person_tel.getText().toString())) {
			ToastUtils.showToast(mContext, "上报人电话不能为空");
			return false;
		} else if (!StringUtils.isEmpty(mType.getText().toString())) {

		}

		String fixtel = mReport_person_tel.getText().toString();

		if (!StringUtils.isEmpty(fixtel) && !UIHelper.isTeleNO(fixtel)) {
			mReport_person_tel
					.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
			mReport_person_tel.requestFocus();
			return false;
		}

		if (!StringUtils.isEmpty(mCitizen_ID_num.getText().toString())) {
			if (StringUtils.isEmpty(mID_card_type_code)) {
				ToastUtils.showToast(mContext, "请选择证件类型");
				return false;
			} else {
				int cardNumLen = mCitizen_ID_num.getText().toString().length();
				// Each card type has its own format rule; other types accept any number once a
				// type is chosen.
				if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
					if (cardNumLen != 18) {
						mCitizen_ID_num
								.setError("请输入正确格式的身份证号，\n例如，52263519830114890X");
						mCitizen_ID_num.requestFocus();
						return false;
					}
					CheckUtils cu = new CheckUtils(mCitizen_ID_num.getText()
							.toString());
					if (!cu.validate()) {
						mCitizen_ID_num
								.setError("请输入正确格式的身份证号，\n例如，52263519830114890X");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				} else if (mID_card_type_code.equals(AppConfig.PASSPORT_NUMBER)) {
					// Passport numbers are P plus 7 digits or G plus 8 digits, e.g. "P1234567" or
					// "G12345678".
					Pattern pattern = Pattern
							.compile("(P\\d{7}$)|(G\\d{8}$)");
					Matcher match = pattern.matcher(mCitizen_ID_num.getText()
							.toString());
					if (!match.matches()) {
						mCitizen_ID_num
								.setError("请输入正确格式的护照号码，\n例如，P(G)1234567(8)");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				} else if (mID_card_type_code.equals(AppConfig.CAR_NUMBER)) {
					Pattern pattern = Pattern
							.compile("^\\d{17}(\\d|X|x)$");
					Matcher match = pattern.matcher(mCitizen_ID_num.getText()
							.toString());
					if (!match.matches()) {
						mCitizen_ID_num
								.setError("请输入正确格式的驾驶证号码，\n例如，130225820328000551");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				} else if (mID_card_type_code
						.equals(AppConfig.HOME_PERMIT_NUMBER)
						|| mID_card_type_code
								.equals(AppConfig.PASS_CHECK_NUMBER)) {
					// Home-return permits and travel passes allow 8 to 11 characters, with no
					// check on the characters themselves.
					if (cardNumLen < 8 || cardNumLen > 11) {
						mCitizen_ID_num
								.setError("请输入正确格式的回乡证或通行证号码，例如，h12345678");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				}
			}
		}

		String tel = mCitizen_tel.getText().toString();

		if (!StringUtils.isEmpty(tel) && !UIHelper.isTeleNO(tel)) {
			mCitizen_tel
					.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
			mCitizen_tel.requestFocus();
			return false;
		}

		// The extension view reports invalid input by throwing; its message is shown and
		// submission stops.
		try {
			eventExtValue = mEventExtView.getExtData();
		} catch (Exception e) {
			ToastUtils.showToast(mContext, e.getMessage());
			return false;
		}

		if (StringUtils.isEmpty(mJumpFlag)) {
			mGallerybeforeCtl.getGirdList();
		}

		// Length limits are checked last: titles up to 20 characters and content up to 200.
		if (!StringUtils.isEmpty(mTitle.getText().toString())
				&& mTitle.getText().toString().length() > 20) {
			mTitle.setError(getString(R.string.error_over_limit_event_title));
			mTitle.requestFocus();
			return false;
		} else if (!StringUtils.isEmpty(mContent.getText().toString())
				&& mContent.getText().toString().length() > 200) {
			mContent.setError(getString(R.string.error_over_limit_event_content));
			mContent.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * @Title: getEditTextData
	 * @Description: 采集界面输入框赋值至事件实体类
	 * @return void 返回类型
	 */
	private void getEditTextData() {
		eventFormVo.setTitle(mTitle.getText().toString());

		// 网格信息
		String grid_code = mSelectionItem_grid.getCode();
		eventFormVo.setGridCode(grid_code);

		// 事件时间
		Date date = new Date();// 获取当前时间
		if (!StringUtils.isEmpty(mTime.getText().toString())) {
			try {
				DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				DateFormat df_select = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Two text forms are accepted: the "年" form comes from the date picker and has no
				// seconds, so the current second is copied in; the dashed form arrives with
				// seconds already set.
				if (mTime.getText().toString().contains("年")) {
					date = df.parse(mTime.getText().toString());
					date.setSeconds(new Date().getSeconds());
				} else {
					date = df_select.parse(mTime.getText().toString());
				}
				eventFormVo.setEventTime(date);// 设置事件时间至事件实体

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 预审截止时间
		if (!StringUtils.isEmpty(mPreviewEndTime.getText().toString())) {
			Date date_previewendtime = new Date();// 获取当前时间
			try {
				DateFormat df_select = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				date_previewendtime = df_select.parse(mPreviewEndTime.getText()
						.toString());
				// The picker gives minutes only, so the current second is borrowed to fill the
				// seconds field.
				date_previewendtime.setSeconds(new Date().getSeconds());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If parsing fails, the preview end time is still set, to the current time taken just
			// above.
			eventFormVo.setPreviewEndTime(date_previewendtime);
		}

		// 信息来源
		String infoSourceCode = "";
		// Position 0 is the unselected placeholder, which maps to an empty code instead of a
		// lookup.
		if (mEvent_source_spinner.getSelectedItemPosition() != 0) {// 验证是否选择
			infoSourceCode = SysParamDao
					.getInstance()
					.getCodeByValue("informationSource",
							mEvent_source_spinner.getSelectedItem().toString())
					.getCode();
		}

		eventFormVo.setInfoSource(infoSourceCode);

		// 紧急程度
		String emergencyLevelCode = "";
		if (mEvent_emergencyLevel_spinner.getSelectedItemPosition() != 0) {
			emergencyLevelCode = SysParamDao
					.getInstance()
					.getCodeByValue(
							"emergencyLevel",
							mEvent_emergencyLevel_spinner.getSelectedItem()
									.toString()).getCode();
		}

		eventFormVo.setEmergencyLevel(emergencyLevelCode);

		// 事件类型
		if (!StringUtils.isEmpty(mType.getText().toString())
				&& mSelectionItem != null) {
			String itemId = mSelectionItem.getId();
			eventFormVo.setItemId(itemId);

			// 设置所选择的处置单位的id
			if (mEvent_handle_type_ListItem != null
					&& mEvent_handle_type_ListItem.size() > 0
					&& mEvent_handle_type_ListItem.get(mEvent_handle_type_spinner
							.getSelectedItemPosition()) != null) {
				mFlowConnId = mEvent_handle_type_ListItem.get(
						mEvent_handle_type_spinner.getSelectedItemPosition())
						.getId();
			}

			// With no process key given, the default flow key "event_flow_wgy" is used.
			eventFormVo.setProcessKey(StringUtils.isEmpty(mProcessKey) ? "event_flow_wgy"
					: mProcessKey);
			eventFormVo.setFlowDepKey(mFlowDepKey);

		} else {
			if (!StringUtils.isEmpty(mLogin_type)) {
				if (mLogin_type
						.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
					eventFormVo.setStatus("unsure");
					eventFormVo.setItemId("");
				}
			}
		}

		// 面积
		eventFormVo.setEventArea(mArea.getText().toString());

		// 坐标
		if (address_x != null) {
			// A coordinate of exactly 0.0 means no point was picked on the map and is sent as
			// null.
			eventFormVo.setEventX((address_x == 0.0d) ? null : address_x);
		}
		if (address_y != null) {
			eventFormVo.setEventY((address_y == 0.0d) ? null : address_y);
		}

		// 内容
		eventFormVo.setEventContent(mContent.getText().toString());

		// 上报人姓名
		eventFormVo.setLinkman(mReport_person_name.getText().toString());

		// 上报时间
		eventFormVo.setReportTime(mReport_time.getText().toString());
		Date date_reportTime = new Date();// 获取当前时间
		if (!StringUtils.isEmpty(mReport_time.getText().toString())) {
			try {
				DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				DateFormat df_select = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String reportTime = "";
				// The picker form is rewritten into "yyyy-MM-dd HH:mm:ss" so the stored report
				// time always has that layout; other text is passed through unchanged.
				if (mReport_time.getText().toString().contains("年")) {
					date_reportTime = df.parse(mReport_time.getText()
							.toString());
					date_reportTime.setSeconds(new Date().getSeconds());
					reportTime = df_select.format(date_reportTime);
				} else {
					reportTime = mReport_time.getText().toString();
				}

				eventFormVo.setReportTime(reportTime);// 设置上报时间至事件实体

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 上报人联系电话
		eventFormVo.setContactTel(mReport_person_tel.getText().toString());

		// 上报人所属单位
		eventFormVo.setUserOrgName(mReport_person_unit.getText().toString());

		// 地址
		eventFormVo.setAddress(mAddress.getText().toString());

		EventCitizen newEventCitizen = new EventCitizen();
		if (eventCitizen == null) {
			newEventCitizen.setId("");
		} else {
			newEventCitizen.setId(eventCitizen.getId());
		}

		newEventCitizen.setCitizenName(mCitizen_name.getText().toString()); // 姓名
		// 设置性别编码
		String sex_code = SysParamDao
				.getInstance()
				.getCodeByValue("sex",
						mEvent_citizen_sex_spinner.getSelectedItem().toString())
				.getCode();
		newEventCitizen.setCitizenSex(sex_code);// 性别
		// 设置证件类别编码
		String cardTypeCode = "";
		if (mEvent_citizen_ID_type_spinner.getSelectedItemPosition() != 0) {
			cardTypeCode = SysParamDao
					.getInstance()
					.getCodeByValue("id_card_type",
							mEvent_citizen_ID_type_spinner.getSelectedItem()
									.toString()).getCode();
		}
		newEventCitizen.setCardType(cardTypeCode);

		newEventCitizen.setCardNumber(mCitizen_ID_num.getText().toString());// 证件编号
		newEventCitizen.setMobile(mCitizen_tel.getText().toString());// 手机号码
		newEventCitizen.setEmail(mCitizen_email.getText().toString());// 邮箱地址
		newEventCitizen.setWorkPlace(mCitizen_unit.getText().toString());// 单位
		newEventCitizen.setCitizenAddress(mCitizen_address.getText().toString());// 联系地址
		newEventCitizen.setZipCode(mCitizen_post_code.getText().toString());// 邮政编码
		newEventCitizen.setRemark(mCitizen_remark.getText().toString());// 备注信息
		String citizenSecrecyFlag = "0";
		if (mEvent_citizen_is_secrecy_checkbox.isChecked()) {
			citizenSecrecyFlag = "1";
		}
		newEventCitizen.setIsSecret(citizenSecrecyFlag);// 是否保密

		// 与默认值的市民信息比较，有填写内容时才提交
		EventCitizen temp = new EventCitizen();
		// These defaults must stay in step with the first entries the sex and card type spinners
		// and the secrecy checkbox start on, or an untouched form would look filled in and be
		// submitted.
		temp.setCardType("01");
		temp.setCitizenSex("man");
		temp.setIsSecret("0");
		// toString of a blank citizen still carrying the spinner defaults (card type "01", sex
		// "man", not secret) is compared, with "null" stripped, to the entered citizen; only when
		// they differ is the citizen attached, so an untouched form sends no citizen record.
		if (!temp.toString().replace("null", "")
				.equals(newEventCitizen.toString())) {
			// user must be set before this point, as getId is called on it without a null check.
			newEventCitizen.setUpdateUser(user.getId());
			eventFormVo.setEventCitizen(newEventCitizen);
		}

		// Only the "sbsstoevent" jump carries paramMap; its record id, check node and entry item
		// are packed as JSON function data.
		if (!StringUtils.isEmpty(mJumpFlag)
				&& "sbsstoevent".equals(mJumpFlag)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("recordId", paramMap.get("record_id"));
			map.put("checkNode", paramMap.get("check_node"));
			map.put("entryItemCode", paramMap.get("gridEntryItem"));

			eventFormVo.setFunctionData(GSONUtils.objToJson(map));
			eventFormVo.setFunctionType("addFromSbss"); // 设置事件来源
		}

		// Runs after the form is filled, so a missing map selection falls back to the original
		// grid code for later use.
		if (StringUtils.isEmpty(selectGridCode)) {
			selectGridCode = orgGridCode;
		}
	}

	/**
	 * Dispatches by identity against the view fields, so each clickable view must be one of these
	 * fields.
	 */
	@Override
	public void onClick(View v) {
		if (v == mTime_ImageView) {
			showDialogForTime();
		} else if (v == mPreviewEndTime_ImageView) {
			showDialogForPreviewEndTime();
		} else if (v == mReport_time_ImageView) {
			showDialogForReportTime();
		} else if (v == mEvent_collect_sure_btn) {
			toCommitEvent();
		} else if (v == mEvent_address) {
			onclickAddress();
		} else if (v == mEvent_add_unit) {
			toAddUnit();
		} else if (v == mEvent_add_popu) {
			toAddPop();
		} else if (v == mEvent_add_citypart) {
			toAddCitypart();
		}

	}
}
