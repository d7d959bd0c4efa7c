package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventCitypartAdapter;
import com.mellerex.sqwghapp.adapter.EventPopuAdapter;
import com.mellerex.sqwghapp.adapter.EventUnitAdapter;
import com.mellerex.sqwghapp.dao.EventCitizenDao;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.EventReferDao;
import com.mellerex.sqwghapp.dao.event.EventDataSyncDao;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventRefer;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.view.WrapContentListview;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCollectNewFrag extends BaseUIFragment implements
		View.OnClickListener {

	private View view;
	private Context mContext;

	private String mFlowConnId;
	private String mEnterFlag;

	private TextView mEvent_collect_sure_btn;

	private EditText mTitle;
	private EditText mAddress;

	private View mEvent_title;
	private View mEvent_grid;
	private View mEvent_grid_split_line;
	private View mEvent_time;
	private View mEvent_source;
	private View mEvent_orderNum;
	private View mEvent_orderNum_line;
	private View mEvent_previewEndTime;
	private View mPreviewEndTime_line;
	private View mEvent_emergencyLevel;
	private View mEvent_type;
	private View mEvent_area;
	private View mEvent_address;
	private View mEvent_content;
	private View mEvent_handle_type;
	private ImageView mEvent_add_unit;
	private WrapContentListview mEvent_add_unit_lv;
	private ImageView mEvent_add_popu;
	private WrapContentListview mEvent_add_popu_lv;
	private ImageView mEvent_add_citypart;
	private WrapContentListview mEvent_add_citypart_lv;

	private View mEvent_report_person_name;
	private View mEvent_report_time;
	private View mEvent_report_person_tel;
	private View mEvent_report_person_unit;

	private View mEvent_citizen_name;
	private View mEvent_citizen_sex;
	private View mEvent_citizen_ID_type;
	private View mEvent_citizen_ID_num;
	private View mEvent_citizen_tel;
	private View mEvent_citizen_email;
	private View mEvent_citizen_unit;
	private View mEvent_citizen_address;
	private View mEvent_citizen_post_code;
	private View mEvent_citizen_remark;
	private View mEvent_citizen_is_secrecy;

	private Spinner mEvent_source_spinner;
	private Spinner mEvent_emergencyLevel_spinner;
	private Spinner mEvent_handle_type_spinner;

	private Spinner mEvent_citizen_sex_spinner;
	private Spinner mEvent_citizen_ID_type_spinner;
	private CheckBox mEvent_citizen_is_secrecy_checkbox;

	private EventExtView mEventExtView;// 动态的扩展组件

	private LinearLayout mLinearLayout_event_info;
	private LinearLayout mLinearLayout_atta_info;
	private LinearLayout mLinearLayout_object_info;
	private LinearLayout mLinearLayout_report_person_info;
	private LinearLayout mLinearLayout_citizen_info;

	private ClickToRetractView mClickToRetractView_event_info;
	private ClickToRetractView mClickToRetractView_atta_info;
	private ClickToRetractView mClickToRetractView_object_info;
	private ClickToRetractView mClickToRetractView_report_person_info;
	private ClickToRetractView mClickToRetractView_citizen_info;


	private String[] eventExtValue = null;

	private Double address_x;
	private Double address_y;

	private String appOrgId;
	private String orgName = "";
	private String selectGridCode;

	private String mProcessKey = "";
	private String eventId; //关联事件ID，作为事件的主键

	private int status;//1 编辑已存在的事件
	private String eventExtId;//扩展信息ID
	private String mJumpFlag = null;

	private Map<String, Object> paramMap = null;


	private String mLogin_type;

	private SysUser user;


	private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();
	private List<EventChoosePopuVo> mPopuList = new ArrayList<EventChoosePopuVo>();
	private List<EventChooseCitypartVo> mCitypartList = new ArrayList<EventChooseCitypartVo>();
	private List<EventRefer> mEventReferList = new ArrayList<EventRefer>();

	
	private EventUnitAdapter mEventUnitAdapter;
	private EventPopuAdapter mEventPopuAdapter;
	private EventCitypartAdapter mEventCitypartAdapter;
	private StringBuffer mDeleteIds = new StringBuffer();// 删除的附件ID

	private EventFormVo eventFormVo = null;
	private String functionData = "";

	/**
	 * Queues the event as an EventDataSync record whose param field holds the whole request as
	 * JSON. With status 1 it reuses the record already tied to eventId; if none exists, nothing is
	 * written and the method returns early.
	 */
	private void saveEventRecord() {

		EventDataSync eventDataSync = new EventDataSync();
		if (status == 1) {
			eventDataSync = EventDataSyncDao.getInstance().getByRelateId(eventId);
			if (eventDataSync == null) {
				return;
			}
		} else {
			// New records get their own id, and related_id ties them to this event.
			eventDataSync.setId(UUIDUtil.getUUID());
			eventDataSync.setRelated_id(this.eventId);
		}
		// The create time is reset on every save, including updates of an existing record.
		eventDataSync.setCreateTime(new Date());
		eventDataSync.setName(mTitle.getText().toString());
		// String.valueOf on a null Double gives the text "null", so a missing coordinate is stored
		// as that string, not left empty.
		eventDataSync.setGz_x(String.valueOf(address_x));
		eventDataSync.setGz_y(String.valueOf(address_y));
		eventDataSync.setAddress(mAddress.getText().toString());
		// Events opened from the sbss flow are typed "sbss" so they can be told apart from
		// ordinary events.
		if("sbsstoevent".equals(mJumpFlag)){
			eventDataSync.setType("sbss");
		}else{
			eventDataSync.setType("event");
		}

		eventFormVo.setUpdateUser(user.getId());

		// Builds one comma-separated reference string in a fixed order: units, then population,
		// then cityparts. For example, units u1 and u2 plus population p1 give
		// "unit@u1,unit@u2,population@p1,".
		String strRefer = "";
		if (mUnitList != null && mUnitList.size() > 0) {
			for (int i = 0; i < mUnitList.size(); i++) {

				strRefer = strRefer + "unit@" + mUnitList.get(i).getId() + ",";
			}
		}

		if (mPopuList != null && mPopuList.size() > 0) {
			for (int i = 0; i < mPopuList.size(); i++) {

				strRefer = strRefer + "population@" + mPopuList.get(i).getId()
						+ ",";
			}

		}

		if (mCitypartList != null && mCitypartList.size() > 0) {
			for (int i = 0; i < mCitypartList.size(); i++) {

				strRefer = strRefer + "citypart@" + mCitypartList.get(i).getId()
						+ ",";
			}

		}
		// Drops the trailing comma, so that example becomes "unit@u1,unit@u2,population@p1". An
		// empty string is left as it is, because substring on it would throw.
		if (!StringUtils.isEmpty(strRefer)) {
			strRefer = strRefer.substring(0, strRefer.length() - 1);
		}

		String oprType = "submit";
		// 仅状态为5时带空的functionType
		String functionType = status != 5 ? null : "";

		Map<String, Object> tdMap = new HashMap<String, Object>();

		tdMap.put("addjson", toEventFormJson(eventFormVo));
		tdMap.put("orgName", orgName);
		tdMap.put("orgId", appOrgId);
		tdMap.put("userId", user.getId());
		// The attachment ids collected for deletion are sent as one string together with the
		// submission.
		tdMap.put("deleteAttaIds", mDeleteIds.toString());
		tdMap.put("gridCode", selectGridCode);
		tdMap.put("flowConnId", mFlowConnId);
		tdMap.put("processKey", mProcessKey);
		tdMap.put("referId", strRefer);
		tdMap.put("extCategoryId", eventExtId);
		// tagValue holds the extension values as an array; it may be null when there are no
		// extension values.
		tdMap.put("tagValue", eventExtValue);
        tdMap.put("oprType",oprType);
		tdMap.put("functionType", functionType);
		tdMap.put("functionData", functionData);
		

		eventDataSync.setParam(JSONUtill.ObjToJson(tdMap));

		// The same status test chooses update or insert here as the lookup did above. With status
		// 1 the record exists at this point, because a missing one already returned.
		if (status == 1) {
			EventDataSyncDao.getInstance().updateEventDataSync(eventDataSync);
		} else {
			EventDataSyncDao.getInstance().addEventDataSync(eventDataSync);
		}

	}

	/**
	 * Saves the event locally as a draft, then its citizen, the related objects and the
	 * attachments. It then finishes the activity with a result.
	 */
	private void saveToLocal() {
		EventForm mForm = new EventForm();
		EventCitizen mCitizen = new EventCitizen();

		EventForm mEventForm = mForm.toEventForm(eventFormVo);

		mEventForm.setStatus("draft");//事件采集保存草稿
		// An id is made only when there is none yet, so re-saving an existing event keeps its id.
		// It has to be set before the form and the refer rows use it.
		if (StringUtils.isEmpty(this.eventId)) {
			this.eventId = UUIDUtil.getRandomUUID();
		}
		mEventForm.setFlowConnId(this.mFlowConnId);
		mEventForm.setId(eventId);
		mEventForm.setEventExtId(eventExtId);
		// A fresh citizen id is made on every save, and the citizen row below takes the id the
		// form stores.
		mEventForm.setCitizenId(UUIDUtil.getRandomUUID());
		mEventForm.setGridCode(selectGridCode);

		if(eventExtValue!=null){
			mEventForm.setExtMsg(GSONUtils.objToJson(eventExtValue));
		}

		EventCitizen mEventCitizen = mCitizen.toEventCitizen(eventFormVo);
		// A citizen row is written only when toEventCitizen returns one. The form still keeps the
		// citizen id that was just made.
		if (mEventCitizen != null) {
			mEventCitizen.setId(mEventForm.getCitizenId());
			EventCitizenDao.getInstance().addEventCitizen(mEventCitizen);
			saveAttachmentsForCitizen(mEventCitizen);
		}

		// Status 1 means the event already exists, so the form is updated; otherwise it is
		// inserted.
		if (status == 1) {
			EventFormDao.getInstance().updateEventForm(mEventForm);
		} else {
			EventFormDao.getInstance().addEventForm(mEventForm);
		}

		// Refer rows are built in the same order as saveEventRecord: unit, population, citypart.
		// Each row gets a new random id and status "1", and the current user is set as creator and
		// updater.
		try {

			if (mUnitList != null && mUnitList.size() > 0) {

				for (int i = 0; i < mUnitList.size(); i++) {
					SbssUnitListVo sbssUnitListVo = mUnitList.get(i);

					EventRefer eventRefer = new EventRefer();
					String stemp = UUIDUtil.getRandomUUID();
					eventRefer.setId(stemp);
					eventRefer.setEventId(eventId);
					eventRefer.setObjectId(sbssUnitListVo.getId());

					eventRefer.setType("unit");
					eventRefer.setCreator(user.getId());
					Date date = new Date();
					eventRefer.setCreateTime(date);
					eventRefer.setUpdateUser(user.getId());
					eventRefer.setUpdateTime(new Date());
					eventRefer.setStatus("1");

					// Rows are appended to the mEventReferList field rather than to a local list.
					mEventReferList.add(eventRefer);

				}

			}

			if (mPopuList != null && mPopuList.size() > 0) {

				for (int i = 0; i < mPopuList.size(); i++) {
					EventChoosePopuVo eventChoosePopuVo = mPopuList.get(i);

					EventRefer eventRefer = new EventRefer();
					String stemp = UUIDUtil.getRandomUUID();
					eventRefer.setId(stemp);
					eventRefer.setEventId(eventId);
					eventRefer.setObjectId(eventChoosePopuVo.getId());

					eventRefer.setType("population");
					eventRefer.setCreator(user.getId());
					Date date = new Date();
					eventRefer.setCreateTime(date);
					eventRefer.setUpdateUser(user.getId());
					eventRefer.setUpdateTime(new Date());
					eventRefer.setStatus("1");

					mEventReferList.add(eventRefer);

				}

			}

			if (mCitypartList != null && mCitypartList.size() > 0) {

				for (int i = 0; i < mCitypartList.size(); i++) {
					EventChooseCitypartVo eventChooseCitypartVo = mCitypartList
							.get(i);

					EventRefer eventRefer = new EventRefer();
					String stemp = UUIDUtil.getRandomUUID();
					eventRefer.setId(stemp);
					eventRefer.setEventId(eventId);
					eventRefer.setObjectId(eventChooseCitypartVo.getId());

					eventRefer.setType("citypart");
					eventRefer.setCreator(user.getId());
					Date date = new Date();
					eventRefer.setCreateTime(date);
					eventRefer.setUpdateUser(user.getId());
					eventRefer.setUpdateTime(new Date());
					eventRefer.setStatus("1");

					mEventReferList.add(eventRefer);

				}

			}

			// The list is inserted in one batch call.
			if (mEventReferList != null && mEventReferList.size() > 0) {

				EventReferDao.getInstance().addEventReferList(mEventReferList);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		saveAttachments();

		// The confirm button is made clickable again.
		mEvent_collect_sure_btn.setClickable(true);

		ToastUtils.showToast(mContext, "保存成功");

		Intent intent = getActivity().getIntent();
		// -1 is Activity.RESULT_OK. In the sbss flow it is replaced by 6665, because the later
		// setResult call wins. In that case the task param map goes back as JSON in the same
		// intent.
		getActivity().setResult(-1, intent);
		if("sbsstoevent".equals(mJumpFlag)){
			intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
			getActivity().setResult(6665, intent);
		}
		getActivity().finish();

	}



	/**
	 * Finds and wires the form's views. It must run after view is inflated. mLogin_type and
	 * mEnterFlag must be set first, because they are read here.
	 */
	private void initView() {

		mLinearLayout_event_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_event_info);

		mLinearLayout_atta_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_atta_info);

		mLinearLayout_object_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_object_info);

		mLinearLayout_report_person_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_report_person_info);

		mLinearLayout_citizen_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_citizen_info);

		// The citizen section and its title bar start hidden.
		mLinearLayout_citizen_info.setVisibility(View.GONE);

		mClickToRetractView_event_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_event_info_title);

		mClickToRetractView_atta_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_atta_info_title);

		mClickToRetractView_object_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_object_info_title);

		mClickToRetractView_report_person_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_report_person_info_title);

		mClickToRetractView_citizen_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_citizen_info_title);

		mClickToRetractView_citizen_info.setVisibility(View.GONE);

		mClickToRetractView_event_info.setTitle("事件信息");
		// Each title bar gets its section, so tapping the title can collapse or expand that
		// section.
		mClickToRetractView_event_info
				.setViewGroup(mLinearLayout_event_info);

		mClickToRetractView_atta_info.setTitle("附件信息");
		mClickToRetractView_atta_info.setViewGroup(mLinearLayout_atta_info);

		mClickToRetractView_object_info.setTitle("涉及对象");
		mClickToRetractView_object_info
				.setViewGroup(mLinearLayout_object_info);

		mClickToRetractView_report_person_info.setTitle("上报人信息");
		mClickToRetractView_report_person_info
				.setViewGroup(mLinearLayout_report_person_info);

		mClickToRetractView_citizen_info.setTitle("市民信息");
		mClickToRetractView_citizen_info
				.setViewGroup(mLinearLayout_citizen_info);

		mEventExtView = (EventExtView) view
				.findViewById(R.id.fragment_event_add_linearLayout_ext);

		mEvent_title = view.findViewById(R.id.event_title);
		mEvent_grid = view.findViewById(R.id.event_grid);
		mEvent_grid_split_line = view.findViewById(R.id.event_grid_split_line);
		mEvent_time = view.findViewById(R.id.event_time);
		mEvent_source = view.findViewById(R.id.event_source);
		mEvent_orderNum = view.findViewById(R.id.event_orderNum);
		mEvent_orderNum_line = view.findViewById(R.id.event_orderNum_line);
		mEvent_previewEndTime = view.findViewById(R.id.event_previewEndTime);
		mPreviewEndTime_line = view.findViewById(R.id.event_previewEndTime_line);
		mEvent_emergencyLevel = view.findViewById(R.id.event_emergencyLevel);
		mEvent_type = view.findViewById(R.id.event_type);
		mEvent_area = view.findViewById(R.id.event_area);
		mEvent_address = view.findViewById(R.id.event_address);
		mEvent_content = view.findViewById(R.id.event_content);
		mEvent_handle_type = view.findViewById(R.id.event_handle_type);

		// The source, emergency level and handle type rows share the item_spinner id, so each
		// spinner is looked up inside its own row and not in the whole view.
		mEvent_source_spinner = (Spinner) mEvent_source
				.findViewById(R.id.item_spinner);
		mEvent_emergencyLevel_spinner = (Spinner) mEvent_emergencyLevel
				.findViewById(R.id.item_spinner);
		mEvent_handle_type_spinner = (Spinner) mEvent_handle_type
				.findViewById(R.id.item_spinner);

		mEvent_add_unit = (ImageView) view.findViewById(R.id.event_add_unit);
		mEvent_add_unit_lv = (WrapContentListview) view
				.findViewById(R.id.event_add_unit_lv);
		mEvent_add_popu = (ImageView) view.findViewById(R.id.event_add_popu);
		mEvent_add_popu_lv = (WrapContentListview) view
				.findViewById(R.id.event_add_popu_lv);
		mEvent_add_citypart = (ImageView) view
				.findViewById(R.id.event_add_citypart);
		mEvent_add_citypart_lv = (WrapContentListview) view
				.findViewById(R.id.event_add_citypart_lv);

		mEvent_report_person_name = view
				.findViewById(R.id.event_report_person_name);
		mEvent_report_time = view.findViewById(R.id.event_report_time);
		mEvent_report_person_tel = view
				.findViewById(R.id.event_report_person_tel);
		mEvent_report_person_unit = view
				.findViewById(R.id.event_report_person_unit);

		mEvent_citizen_name = view.findViewById(R.id.event_citizen_name);
		mEvent_citizen_sex = view.findViewById(R.id.event_citizen_sex);
		mEvent_citizen_ID_type = view.findViewById(R.id.event_citizen_ID_type);
		mEvent_citizen_ID_num = view.findViewById(R.id.event_citizen_ID_num);
		mEvent_citizen_tel = view.findViewById(R.id.event_citizen_tel);
		mEvent_citizen_email = view.findViewById(R.id.event_citizen_email);
		mEvent_citizen_unit = view.findViewById(R.id.event_citizen_unit);
		mEvent_citizen_address = view.findViewById(R.id.event_citizen_address);
		mEvent_citizen_post_code = view
				.findViewById(R.id.event_citizen_post_code);
		mEvent_citizen_remark = view.findViewById(R.id.event_citizen_remark);
		mEvent_citizen_is_secrecy = view
				.findViewById(R.id.event_citizen_is_secrecy);

		// The citizen sex and ID type rows also use the shared item_spinner id, so each is looked
		// up inside its own row.
		mEvent_citizen_sex_spinner = (Spinner) mEvent_citizen_sex
				.findViewById(R.id.item_spinner);
		mEvent_citizen_ID_type_spinner = (Spinner) mEvent_citizen_ID_type
				.findViewById(R.id.item_spinner);
		mEvent_citizen_is_secrecy_checkbox = (CheckBox) mEvent_citizen_is_secrecy
				.findViewById(R.id.item_singlecheck);

		mEvent_collect_sure_btn = (TextView) view
				.findViewById(R.id.event_collect_sure_btn);

		// 单机模式下显示保存按钮，而非提交
		if (AppConfig.IS_NEED_EVENT_OFFLINE
				&& AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
						.equals(mLogin_type)) {
			// Offline mode is used only when the app config allows offline events and the login
			// type is the offline one; in that case the button reads "保存".
			mEvent_collect_sure_btn.setText("保存");
		}

		initEditText();

		// Runs after initEditText, once all field views have been found.
		setNessaryInvisible();

		// The object and citizen sections start in the checked state.
		mClickToRetractView_object_info.setChecked(true);
		mClickToRetractView_citizen_info.setChecked(true);


		// 单位
		mEventUnitAdapter = new EventUnitAdapter(mContext,
				R.layout.com_list_event_unit_new, mUnitList, mEvent_add_unit_lv,
				mEnterFlag);
		// The adapter is given mUnitList itself, so items added to that list show up here once the
		// adapter is notified.
		mEvent_add_unit_lv.setAdapter(mEventUnitAdapter);
		mEvent_add_unit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The position comes from the list view and is used to index mUnitList directly.
				// The list and the adapter must stay in step.
				SbssUnitListVo sbssUnitListVo = mUnitList.get(position);
				if (sbssUnitListVo == null) {
					return;
				}

				// Opens the unit detail in event-collect mode, passing the selected unit's own
				// grid code and no house context.
				Intent intent = new Intent(getActivity(), SbssUnitDetailActivity.class);
				intent.putExtra("unitId", sbssUnitListVo.getId());
				intent.putExtra("unitType",sbssUnitListVo.getUnit_type());
				intent.putExtra("is_from_housebuild", false);
				intent.putExtra("is_from_house", false);
				intent.putExtra("houseId", "");
				intent.putExtra("h_u_id",sbssUnitListVo.getH_u_id());
				intent.putExtra("gridCode",sbssUnitListVo.getGrid_code());
				intent.putExtra("live_status", sbssUnitListVo.getLive_status());
				intent.putExtra("is_remove",sbssUnitListVo.getIs_remove());
				intent.putExtra("eventFlag", "eventCollect");
				intent.putExtra("where", "eventDetail");
				mContext.startActivity(intent);

			}
		});


		// 人口
		mEventPopuAdapter = new EventPopuAdapter(mContext,
				R.layout.com_list_event_popu_new, mPopuList, mEvent_add_popu_lv,
				mEnterFlag);
		mEvent_add_popu_lv.setAdapter(mEventPopuAdapter);
		mEvent_add_popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The same indexing rule applies here: the position indexes mPopuList directly.
				EventChoosePopuVo eventChoosePopuVo = mPopuList.get(position);
				if (eventChoosePopuVo == null) {
					return;
				}
				// Opens the population detail. The population code is always empty, so the id and
				// the ID number are what identify the person.
				Intent intent=new Intent(getActivity(), SbssPopulationDetailActivity.class);
				intent.putExtra("populationId", eventChoosePopuVo.getId());
				intent.putExtra("populationCode", "");
				intent.putExtra("populationType", eventChoosePopuVo.getPopulation_type());
				intent.putExtra("checkStatus", eventChoosePopuVo.getCheck_status());

				intent.putExtra("is_remove", eventChoosePopuVo.getIs_remove());
				intent.putExtra("id_number", eventChoosePopuVo.getID_number());
				intent.putExtra("type", "eventDetail");

				mContext.startActivity(intent);

			}
		});

		// 部件
		mEventCitypartAdapter = new EventCitypartAdapter(mContext,
				R.layout.com_list_event_popu_new, mCitypartList,
				mEvent_add_citypart_lv, mEnterFlag);
		mEvent_add_citypart_lv.setAdapter(mEventCitypartAdapter);
		mEvent_add_citypart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				EventChooseCitypartVo eventChooseCitypartVo = mCitypartList
						.get(position);
				if (eventChooseCitypartVo == null) {
					return;
				}

				// Opens the citypart detail by id, with where set to "event".
				Intent intent=new Intent(getActivity(), CitypartDetailInfoActivity.class);
				intent.putExtra("citypart_id", eventChooseCitypartVo.getId());
				intent.putExtra("where","event");
				mContext.startActivity(intent);

			}
		});
	}

}
