package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.adapter.EventCitypartAdapter;
import com.mellerex.sqwghapp.adapter.EventPopuAdapter;
import com.mellerex.sqwghapp.adapter.EventUnitAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.EventCitizenDao;
import com.mellerex.sqwghapp.dao.EventReferDao;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.event.EventDataSyncDao;
import com.mellerex.sqwghapp.dao.event.EventExtGridItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventRefer;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagObjectVo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.view.WrapContentListview;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener {

	private Context mContext;
	/** 事件录入的表单 */
	private EventForm oldEventForm;
	private String eventId;// 当前事件id
	private int status;
	private String mFlowConnId;
	// 标题
	private EditText mTitle;
	// 事发时间
	private TextView mTime;
	// 网格 选择
	private EditText mGrid;
	// 关联对象信息
	private ClickToRetractView mClickToRetractView_object_info;
	/** 上报时间，时间插件 */
	private TextView mReport_time;

	private String selectGridCode;

	// 事件类型
	private EditText mType;
	// 预计办结时间
	private TextView mPreviewEndTime;

	// 案件编号
	private EditText mOrderNum;
	// 地点
	private EditText mArea;
	// 事发具体位置
	private EditText mAddress;
	// 事件描述
	private EditText mContent;
	// 初始信息源
	private Spinner mEvent_source_spinner;
	// 事件处置等级
	private Spinner mEvent_emergencyLevel_spinner;
	// 报料人名字
	private EditText mReport_person_name;
	// 报料人电话
	private EditText mReport_person_tel;
	/** 报料人单位 */
	private EditText mReport_person_unit;

	// 市民姓名
	private EditText mCitizen_name;
	// 市民证件类型
	private Spinner mEvent_citizen_ID_type_spinner;
	// 证件号码
	private EditText mCitizen_ID_num;
	// 市民性别
	private Spinner mEvent_citizen_sex_spinner;
	// 联系电话
	private EditText mCitizen_tel;
	// 常住邮编
	private EditText mCitizen_post_code;
	// 邮箱
	private EditText mCitizen_email;
	// 工作单位
	private EditText mCitizen_unit;
	// 详细地址
	private EditText mCitizen_address;
	// 备注
	private EditText mCitizen_remark;

	private EventCitizen eventCitizen = null;
	private List<SelectionItem> mEvent_source_listItem;
	private List<SelectionItem> mEvent_emergencyLevel_listItem;
	private List<SelectionItem> mEvent_citizen_ID_type_listItem;
	private List<SelectionItem> mEvent_citizen_sex_listItem;
	// 获取addressStr
	private String mAddressStr;
	private Double address_x;
	private Double address_y;
	private SelectionItem mSelectionItem_grid = null;
	private SelectionItem mSelectionItem = null;

	// 事件扩展表
	private String eventExtId;
	private String[] eventExtValue = null;

	/** 选择事发单位，选择人口，选择网络小区 */
	private EventUnitAdapter mEventUnitAdapter;
	private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();
	private WrapContentListview mEvent_add_unit_lv;

	private EventPopuAdapter mEventPopuAdapter;
	private List<EventChoosePopuVo> mPopuList = new ArrayList<EventChoosePopuVo>();
	private WrapContentListview mEvent_add_popu_lv;

	private EventCitypartAdapter mEventCitypartAdapter;
	private List<EventChooseCitypartVo> mCitypartList = new ArrayList<EventChooseCitypartVo>();
	private WrapContentListview mEvent_add_citypart_lv;

	private String mUnitIds = "";
	private String mPopuIds = "";
	private String mCitypartIds = "";

	private String mWhere;
	private String mEvent_source_name;

	/** 回填市民信息 */
	private void setEventCitizenInfo(EventCitizen mEventCitizen) {
		mCitizen_name.setText(mEventCitizen.getCitizenName());
		// The spinner lists must be populated before setSpinnerSelection searches them for the
		// citizen's sex and card type.
		initSpinner();
		UIHelper.setSpinnerSelection(mEvent_citizen_sex_spinner, mEvent_citizen_sex_listItem,
				mEventCitizen.getCitizenSex());
		UIHelper.setSpinnerSelection(mEvent_citizen_ID_type_spinner, mEvent_citizen_ID_type_listItem,
				mEventCitizen.getCardType());
		// The phone and card number are only written when present, so existing text is not cleared
		// by an empty value.
		if (!StringUtils.isEmpty(mEventCitizen.getCardNumber())) {
			mCitizen_ID_num.setText(mEventCitizen.getCardNumber());
		}
		if (!StringUtils.isEmpty(mEventCitizen.getMobile())) {
			mCitizen_tel.setText(mEventCitizen.getMobile());
		}
		mCitizen_email.setText(mEventCitizen.getEmail());
		mCitizen_unit.setText(mEventCitizen.getWorkPlace());
		mCitizen_address.setText(mEventCitizen.getCitizenAddress());
		mCitizen_post_code.setText(mEventCitizen.getZipCode());
		mCitizen_remark.setText(mEventCitizen.getRemark());
	}

	/** 编辑页回填数据 */
	private void initContentData() {
		if (!StringUtils.isEmpty(oldEventForm.getCitizenId())) {
			EventCitizen mEventCitizen = EventCitizenDao.getInstance().getEventCitizenFormByID(
					oldEventForm.getCitizenId());
			if (mEventCitizen != null) {
				setEventCitizenInfo(mEventCitizen);
			}
			// 获取市民附件
			setCitizenAttachments();

		}

		/** 获取事发单位、人口、网络小区数据 */
		List<EventRefer> mEventReferLs = EventReferDao.getInstance().getEventReferListByEventId(eventId);

		if (mEventReferLs != null && mEventReferLs.size() > 0) {

			String type;
			for (int i = 0; i < mEventReferLs.size(); i++) {
				EventRefer mEventRefe = mEventReferLs.get(i);
				type = mEventRefe.getType();
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("unit")) {
						// Each id is wrapped in single quotes and followed by a comma, for example
						// ids 7 and 9 give "'7','9',". The request methods strip the final comma
						// before sending. Because the fields start as "" and are only appended to,
						// running this method twice would duplicate ids.
						mUnitIds += "'" + mEventRefe.getObjectId() + "',";
					} else if (type.equals("population")) {
						mPopuIds += "'" + mEventRefe.getObjectId() + "',";

					} else if (type.equals("citypart")) {
						mCitypartIds += "'" + mEventRefe.getObjectId() + "',";
					}
				}

			}

			// Only the first non-empty group is requested here. getUnitInfo goes on to population
			// on success or failure, and getPopuInfo goes on to citypart, so the three loads run
			// one after another rather than all at once.
			if (!StringUtils.isEmpty(mUnitIds)) {
				getUnitInfo();
			} else if (!StringUtils.isEmpty(mPopuIds)) {
				getPopuInfo();
			} else if (!StringUtils.isEmpty(mCitypartIds)) {
				getCitypartInfo();
			}

			// The related-object panel is set unchecked once any refer row exists, even if no type
			// matched.
			mClickToRetractView_object_info.setChecked(false);

		}

		// 获取事件附件
		setEventAttrLs();

		if (!StringUtils.isEmpty(oldEventForm.getItemId())) {// 有事件分类
			GridEntryItemItem mGridEntryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(
					oldEventForm.getItemId());
			if (mGridEntryItemItem != null) {
				mSelectionItem = new SelectionItem(mGridEntryItemItem.getId(), mGridEntryItemItem.getApplicationName(),
						mGridEntryItemItem.getApplicationCode());
			}
			mType.setText(mGridEntryItemItem == null ? "" : mGridEntryItemItem.getApplicationName());

			/** 通过编码 获取事件模板和事件扩展表 */
			// 类型为 sbss 的同步事件，不可更改事件类型
			EventDataSync mEventDataSync = EventDataSyncDao.getInstance().getByRelateId(eventId);
			// Events synced with type "sbss" keep their category fixed, so the type field is
			// locked.
			if (mEventDataSync != null && "sbss".equals(mEventDataSync.getType())) {
				mType.setEnabled(false);
			}
			if (mGridEntryItemItem != null && !StringUtils.isEmpty(mGridEntryItemItem.getApplicationCode())) {
				// The flow connection id is taken only when the category resolves to an
				// application code.
				mFlowConnId = oldEventForm.getFlowConnId();
				// 判断是否是离线状态
				if (AppConfig.IS_NEED_EVENT_OFFLINE && status == 1 && !"dbsj".equals(mWhere)) {
					getEventEntryItemByCodeLocal(mGridEntryItemItem.getApplicationCode());
				} else {
					new getEventEntryItemByCodeAsyncTask(mGridEntryItemItem.getApplicationCode()).execute();
				}
			}

		}
		mTitle.setText(oldEventForm.getTitle());
		mArea.setText(oldEventForm.getEventArea());
		mAddress.setText(oldEventForm.getAddress());
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mTime.setText(myFmt2.format(oldEventForm.getEventTime()));
		/** 预计办结时间 */
		// 预计办结时间
		if (oldEventForm.getPreviewEndTime() != null) {
			mPreviewEndTime.setText(myFmt2.format(oldEventForm.getPreviewEndTime()));
		}
		mOrderNum.setText(oldEventForm.getOrderNum());
		// 报料人信息
		mReport_person_name.setText(oldEventForm.getLinkman());
		if (!StringUtils.isEmpty(oldEventForm.getContactTel())) {
			mReport_person_tel.setText(oldEventForm.getContactTel());
		}
		mContent.setText(oldEventForm.getEventContent());
		mAddress.setText(oldEventForm.getAddress());
		address_x = oldEventForm.getEventX();
		address_y = oldEventForm.getEventY();

		// This assumes the stored grid code always resolves. A null mSysGrid would throw on the
		// next line.
		SysGrid mSysGrid = SysGridDao.getInstance().getGridByCODE(oldEventForm.getGridCode());
		mSelectionItem_grid = new SelectionItem(mSysGrid.getId(), mSysGrid.getName(), mSysGrid.getCode());
		mGrid.setText(mSelectionItem_grid.getName());

		// A passed-in address string overrides the stored address, which is set twice above.
		if (!StringUtils.isEmpty(mAddressStr)) {
			mAddress.setText(mAddressStr);
		}

		if (AppConfig.IS_NEED_EVENT_OFFLINE) {
			// 获取事件扩展表的id
			eventExtId = oldEventForm.getEventExtId();
		}

		// 获取事件扩展表的信息
		String extMsg = oldEventForm.getExtMsg();
		// In offline mode, extMsg holds a JSON string array that is used directly as the extension
		// values. Online, it holds a list of tag groups, and only the first group's tag objects
		// are read.
		if (AppConfig.IS_NEED_EVENT_OFFLINE && !StringUtils.isEmpty(eventExtId)) {

			if (!StringUtils.isEmpty(extMsg)) {
				eventExtValue = (String[]) GSONUtils.fromJson(extMsg, new TypeToken<String[]>() {
				}.getType());
			}
			// 获取扩展表
			getEventItemExtLocal(EventExtGridItemDao.getInstance().getEventExtFromGridItemById(eventExtId));
		} else if (!StringUtils.isEmpty(eventExtId)) {

			List<ExtTagGroupVo> list = (List<ExtTagGroupVo>) GSONUtils.fromJson(extMsg,
					new TypeToken<List<ExtTagGroupVo>>() {
					}.getType());

			List<ExtTagObjectVo> ls = null;
			if (list != null && list.size() > 0) {
				ls = list.get(0).getTagObjects();

			}

			if (ls != null && ls.size() > 0) {
				eventExtValue = new String[ls.size()];
				for (int i = 0; i < ls.size(); i++) {
					ExtTagObjectVo extTagObjectVo = ls.get(i);
					// The value is encoded as id_index_value, for example id "a", index 2 and
					// value "x" give "a_2_x".
					eventExtValue[i] = extTagObjectVo.getId() + "_" + i + "_" + extTagObjectVo.getValue();
				}
			}
			// 获取扩展表
			getEventItemExt(eventExtId);
		}
		// The spinners are initialised again before setting their selections, because their item
		// lists must be loaded before an index can be looked up.
		initSpinner();
		/** 按照param,info_source */
		UIHelper.setSpinnerSelection(mEvent_source_spinner, mEvent_source_listItem, oldEventForm.getInfoSource());
		// 紧急程度
		UIHelper
				.setSpinnerSelection(mEvent_emergencyLevel_spinner, mEvent_emergencyLevel_listItem,
						oldEventForm.getEmergencyLevel());

		mReport_person_name.setText(oldEventForm.getLinkman());
		// 上报时间
		mReport_time.setText(oldEventForm.getReportTime());
		mReport_person_tel.setText(oldEventForm.getContactTel());
		mReport_person_unit.setText(oldEventForm.getUserOrgName());
		// A grid already chosen on this screen takes precedence over the stored grid code.
		if (StringUtils.isEmpty(selectGridCode)) {
			selectGridCode = oldEventForm.getGridCode();
		}
	}

	/** 用 EventFormVo 回填表单 */
	private void initUnsureContentData(EventFormVo vo) {
		mTitle.setText(vo.getTitle());
		mGrid.setText(vo.getGridName());
		mGrid.setFocusable(true);
		// 相关数据
		if (!StringUtils.isEmpty(vo.getGridCode()) && !StringUtils.isEmpty(vo.getGridName())) {
			// The grid selection is recorded only when both code and name are present. Otherwise
			// mSelectionItem_grid keeps its previous value.
			mSelectionItem_grid = new SelectionItem("", vo.getGridName(), vo.getGridCode());
		}
		GridEntryItemItem mGridEntryItemItem = vo.getEntryItem();
		if (mGridEntryItemItem != null) {
			GridEntryItemItem mGrid = vo.getEntryItem();
			mSelectionItem = new SelectionItem(mGrid.getId(), mGrid.getApplicationName(), mGrid.getApplicationCode());
			mType.setText(mGrid.getApplicationName());
			if (!StringUtils.isEmpty(mGrid.getApplicationCode())) {
				new getEventEntryItemByCodeAsyncTask(mGrid.getApplicationCode()).execute();
			}
		}

		/** 立案时间，预计办结时间 */
		// 立案时间
		mTime.setText(vo.getCreateTime());
		// 预计办结时间
		mPreviewEndTime.setText(vo.getProcessingTime());

		// 案件编号
		mOrderNum.setText(vo.getOrderNum());
		mArea.setText(vo.getEventArea());
		mAddress.setText(vo.getAddress());
		mContent.setText(vo.getEventContent());
		// 报料人信息
		mReport_person_name.setText(vo.getLinkman());
		// 上报时间
		mReport_time.setText(vo.getReportTime());
		if (!StringUtils.isEmpty(vo.getContactTel())) {
			mReport_person_tel.setText(vo.getContactTel());
		}
		mReport_person_unit.setText(vo.getUserOrgName());

		// 市民信息
		if (vo.getEventCitizen() != null) {
			eventCitizen = vo.getEventCitizen();
			// 市民姓名
			mCitizen_name.setText(StringUtils.isEmpty(eventCitizen.getCitizenName()) ? "" : eventCitizen
					.getCitizenName());
			// 市民证件号码
			if (!StringUtils.isEmpty(eventCitizen.getCardNumber())) {
				mCitizen_ID_num.setText(eventCitizen.getCardNumber());
			}
			// 市民手机号码
			if (!StringUtils.isEmpty(eventCitizen.getMobile())) {
				mCitizen_tel.setText(eventCitizen.getMobile());
			}
			// 市民邮箱
			mCitizen_email.setText(StringUtils.isEmpty(eventCitizen.getEmail()) ? "" : eventCitizen.getEmail());
			// 工作单位
			mCitizen_unit.setText(StringUtils.isEmpty(eventCitizen.getWorkPlace()) ? "" : eventCitizen
					.getWorkPlace());
			// 市民地址
			mCitizen_address.setText(StringUtils.isEmpty(eventCitizen.getCitizenAddress()) ? "" : eventCitizen
					.getCitizenAddress());
			// 邮编
			mCitizen_post_code.setText(StringUtils.isEmpty(eventCitizen.getZipCode()) ? "" : eventCitizen
					.getZipCode());
			// 市民 --备注
			mCitizen_remark.setText(StringUtils.isEmpty(eventCitizen.getRemark()) ? "" : eventCitizen.getRemark());
			// 市民性别
			if (!StringUtils.isEmpty(eventCitizen.getCitizenSex())) {
				SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("sex",
						eventCitizen.getCitizenSex());
				if (cSelectionItem != null) {
					for (int j = 0; j < mEvent_citizen_sex_listItem.size(); j++) {
						// Codes are matched through the "sex" parameter table. If no list item
						// matches, the spinner keeps its current selection.
						if (mEvent_citizen_sex_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
							mEvent_citizen_sex_spinner.setSelection(j);
							break;
						}
					}
				}
			}
			// 证件类型
			if (!StringUtils.isEmpty(eventCitizen.getCardType())) {
				SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("id_card_type",
						eventCitizen.getCardType());
				if (cSelectionItem != null) {
					for (int j = 0; j < mEvent_citizen_ID_type_listItem.size(); j++) {
						if (mEvent_citizen_ID_type_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
							mEvent_citizen_ID_type_spinner.setSelection(j);
							break;
						}
					}
				}
			}
			// 市民附件
			getEventCitizenAttrLs();

		}
		// 按照param,info_source

		if (vo.getInfoSource() != null) {
			SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("informationSource",
					vo.getInfoSource());
			if (cSelectionItem != null) {
				for (int j = 0; j < mEvent_source_listItem.size(); j++) {
					if (mEvent_source_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
						mEvent_source_spinner.setSelection(j);
						mEvent_source_name = mEvent_source_listItem.get(j).getName();
						// 根据信息来源设置相关项的显示
						setSourceVisibly(mEvent_source_name);
						break;
					}
				}
			}
		}
		if (vo.getEmergencyLevel() != null) {
			SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("emergencyLevel",
					vo.getEmergencyLevel());
			if (cSelectionItem != null) {
				for (int j = 0; j < mEvent_emergencyLevel_listItem.size(); j++) {
					if (mEvent_emergencyLevel_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
						mEvent_emergencyLevel_spinner.setSelection(j);
						break;
					}
				}
			}
		}
	}

	/** 通过事件单位的事件Id，查询数据 */
	private void getUnitInfo() {

		// The false argument is passed to every loader in the same way; its meaning lies in
		// ProgressLoading.
		new ProgressLoading(this.mContext, false) {

			HttpPageVo vo;

			@Override
			protected void working() {
				super.working();
				try {

					Map<String, String> params = new HashMap<String, String>();
					// Drops the trailing comma left by the accumulation loop, so "'a','b'," is
					// sent as "'a','b'". This relies on mUnitIds being non-empty; it is only
					// called when the caller's isEmpty check has passed.
					String uIds = mUnitIds.substring(0, mUnitIds.length() - 1);
					params.put("unitId", uIds);
					vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(params), "qryUnitByPage");
					// Any non-zero response code counts as failure and routes to workFailued.
					if (vo.getResponseCode() == 0) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// If working() caught an AppException, vo is still null, and this check would then
				// throw. It relies on the failure path never reaching workSucessed.
				if (vo.getResponseCode() == 0) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					List<SbssUnitListVo> list = gson.fromJson(vo.getData(), new TypeToken<List<SbssUnitListVo>>() {
					}.getType());
					if (list != null && list.size() > 0) {
						mUnitList.addAll(list);
						mEventUnitAdapter.notifyDataSetChanged();
						// The list sits inside a scroll container, so its height is recalculated
						// after every data change; without this, new rows would not show.
						new Utility().setListViewHeightBasedOnChildren(mEvent_add_unit_lv);
					}

					// 继续查
					if (!StringUtils.isEmpty(mPopuIds)) {
						getPopuInfo();
					}
				}

			}

			@Override
			protected void workFailued() {
				super.workFailued();
				// 继续查
				if (!StringUtils.isEmpty(mPopuIds)) {
					getPopuInfo();
				}
			}
		}.show();
	}

	/** 通过事件人口的事件Id，查询数据 */
	private void getPopuInfo() {
		new ProgressLoading(this.mContext, false) {

			HttpPageVo vo;

			@Override
			protected void working() {
				super.working();
				try {

					Map<String, String> params = new HashMap<String, String>();
					// Same trimming as for units: "'p1','p2'," becomes "'p1','p2'". It is reached
					// only when mPopuIds is non-empty, so the length is at least one.
					String uIds = mPopuIds.substring(0, mPopuIds.length() - 1);
					params.put("populationId", uIds);
					vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(params), "qryPopulationByPage");
					if (vo.getResponseCode() == 0) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (vo.getResponseCode() == 0) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					List<EventChoosePopuVo> list = gson.fromJson(vo.getData(),
							new TypeToken<List<EventChoosePopuVo>>() {
							}.getType());
					if (list != null && list.size() > 0) {
						mPopuList.addAll(list);
						mEventPopuAdapter.notifyDataSetChanged();
						new Utility().setListViewHeightBasedOnChildren(mEvent_add_popu_lv);
					}
				}

				// 继续查
				if (!StringUtils.isEmpty(mCitypartIds)) {
					getCitypartInfo();
				}

			}

			@Override
			protected void workFailued() {
				super.workFailued();
				// 继续查
				if (!StringUtils.isEmpty(mCitypartIds)) {
					getCitypartInfo();
				}
			}
		}.show();
	}

	/** 通过事件网络小区的事件Id，查询数据 */
	private void getCitypartInfo() {
		new ProgressLoading(this.mContext, false) {
			HttpPageVo vo;

			@Override
			protected void working() {
				super.working();
				try {

					Map<String, String> params = new HashMap<String, String>();
					// Same trimming as for units and population; it is reached only when
					// mCitypartIds is non-empty.
					String uIds = mCitypartIds.substring(0, mCitypartIds.length() - 1);
					params.put("citypartId", uIds);
					vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(params), "qryCitypartByPage");
					if (vo.getResponseCode() == 0) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (vo.getResponseCode() == 0) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					List<EventChooseCitypartVo> list = gson.fromJson(vo.getData(),
							new TypeToken<List<EventChooseCitypartVo>>() {
							}.getType());
					// Unlike the other two loaders, this adds the result even when the list is
					// empty; addAll of an empty list leaves the view unchanged.
					if (list != null) {
						mCitypartList.addAll(list);
						mEventCitypartAdapter.notifyDataSetChanged();
						new Utility().setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
					}
				}

			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

}
