package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.dao.CitizenAttachmentDao;
import com.mellerex.sqwghapp.dao.EventAttachmentDao;
import com.mellerex.sqwghapp.dao.EventCitizenDao;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.event.EventDataSyncDao;
import com.mellerex.sqwghapp.dao.event.EventExtGridItemDao;
import com.mellerex.sqwghapp.dao.event.EventFlowDataDao;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventExtFromGridItem;
import com.mellerex.sqwghapp.entity.event.EventFlowData;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventMapChooseCitypartActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventChooseCitypartActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventChoosePopuActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventChooseUnitActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventSelectDoorActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCollectNewFrag extends BaseUIFragment implements
		View.OnClickListener {

	// 提交
	private TextView mEvent_collect_sure_btn;

	private String[] eventExtValue = null;
	private String eventExtId, eventId;
	private int status;
	private String mProcessKey = "";
	private String mFlowDepKey;
	private String mFlowConnId;
	private String mAddressStr;
	private  Context mContext;

	private String record_id, remove_status, sbss_type, sbss_name;

	private EventFormVo eventFormVo, oldEventFormVo;
	private EventForm oldEventForm; // 修改之前的表单对象；
	private SysUser user;

	private TextView mTime, mPreviewEndTime, mReport_time;
	private EventExtView mEventExtView;

	private EditText mAddress;
	List<EventAttachment> attaLs = null;
	List<CitizenAttachment> mCitizenAttrLs;

	private Map<String, Object> paramMap = null;

	private String addressStr;
	private Double address_x, address_y;
	private String appOrgId;
	private List<SbssUnitListVo> mUnitList = new ArrayList<>();

	private List<EventChoosePopuVo> mPopuList = new ArrayList<>();
	private List<EventChooseCitypartVo> mCitypartList = new ArrayList<>();
	private String mLogin_type;


	/**
	 * Queues the event as an "event" sync record linked to the basic-data record (record_id,
	 * sbss_type). Only when remove_status equals "remove_status" does it also mark that record
	 * with check_status "2" and is_remove "1". It then queues a "sbss_delete" record so the server
	 * applies the same change.
	 */
	private void saveEventToLocalFromSbss() {
		SbssDataSync mSbssData = new SbssDataSync();
		mSbssData.setId(UUIDUtil.getRandomUUID());
		mSbssData.setCreateTime(new Date());
		mSbssData.setUpdateTime(new Date());
		mSbssData.setUpdateUser(user.getId());
		mSbssData.setCreator(user.getId());
		mSbssData.setStatus("1");
		mSbssData.setType("event");
		eventFormVo.setUpdateUser(user.getId());
		eventFormVo.setOrgId(appOrgId);
		eventFormVo.setUserId(user.getId());
		eventFormVo.setEventExtId(eventExtId);
		eventFormVo.setEventExtValue(eventExtValue);
		String addjson = toEventFormJson(eventFormVo);
		Map<String, Object> addParamMap = new HashMap<String, Object>();
		addParamMap.put("addjson", addjson);
		addParamMap.put("appOrgId", appOrgId);
		addParamMap.put("extCategoryId", eventExtId);
		addParamMap.put("tagValue", eventExtValue);
		addParamMap.put("userId", user.getId());
		mSbssData.setParam(GSONUtils.objToJson(addParamMap));
		mSbssData.setRelated_id(record_id);
		mSbssData.setSbss_type(sbss_type);
		mSbssData.setSbss_name(sbss_name);
		SbssDataSyncDao.getInstance().addSbssDataSync(mSbssData);

		// The local update and the server-side sync request use the same values, check_status "2"
		// and is_remove "1", so both copies stay consistent. If sbss_type matches no case, no
		// local row changes, but the delete sync record is still queued.
		if (!StringUtils.isEmpty(remove_status)
				&& remove_status.equals("remove_status")
				&& !StringUtils.isEmpty(sbss_type)) {
			// 将对应的基础数据标记为已上报并移除
			switch (sbss_type) {
			case "sbss_doorplate_form":
				SbssDoorplateForm mSbssDoorplateForm = SbssDoorplateDao
						.getInstance().getSbssDoorplateByID(record_id);
				if (mSbssDoorplateForm != null) {
					mSbssDoorplateForm.setCheck_status("2");
					mSbssDoorplateForm.setIs_remove("1");
					SbssDoorplateDao.getInstance().updateSbssDoorplate(
							mSbssDoorplateForm);
				}
				break;
			case "sbss_house_form":
				SbssHouseForm mSbssHouseForm = SbssHouseDao.getInstance()
						.getSbssHouseByID(record_id);
				if (mSbssHouseForm != null) {
					mSbssHouseForm.setCheck_status("2");
					mSbssHouseForm.setIs_remove("1");
					SbssHouseDao.getInstance().updateSbssHouse(
							mSbssHouseForm);
				}
				break;
			case "sbss_population_form":
				SbssPopulationForm mSbssPopulationForm = SbssPopulationDao
						.getInstance().getSbssPopulationByID(record_id);
				if (mSbssPopulationForm != null) {
					mSbssPopulationForm.setCheck_status("2");
					mSbssPopulationForm.setIs_remove("1");
					SbssPopulationDao.getInstance().updateSbssPopulation(
							mSbssPopulationForm);
				}
				break;
			case "sbss_unit_form":
				SbssUnit mSbssUnit = SbssUnitDao.getInstance()
						.getSbssUnitByID(record_id);
				if (mSbssUnit != null) {
					mSbssUnit.setCheck_status("2");
					mSbssUnit.setIs_remove("1");
					SbssUnitDao.getInstance().updateSbssUnit(mSbssUnit);
				}
				break;
			case "sbss_employees_form":
				SbssEmployee mSbssEmployee = SbssEmployeeDao.getInstance()
						.getSbssEmployeeByID(record_id);
				if (mSbssEmployee != null) {
					mSbssEmployee.setCheck_status("2");
					mSbssEmployee.setIs_remove("1");
					SbssEmployeeDao.getInstance().updateSbssEmployee(
							mSbssEmployee);
				}
				break;
			case "sbss_building_form":
				SbssBuilding mSbssBuilding = SbssBuildingDao.getInstance()
						.getSbssBuildingByID(record_id);
				if (mSbssBuilding != null) {
					mSbssBuilding.setCheck_status("2");
					mSbssBuilding.setIs_remove("1");
					SbssBuildingDao.getInstance().updateSbssBuilding(
							mSbssBuilding);
				}
				break;
			}
			// This sync record is queued even when the local row was not found, so the server is
			// asked to remove the record regardless.
			SbssDataSync mSbssDataRemove = new SbssDataSync();
			mSbssDataRemove.setId(UUIDUtil.getRandomUUID());
			mSbssDataRemove.setCreateTime(new Date());
			mSbssDataRemove.setUpdateTime(new Date());
			mSbssDataRemove.setUpdateUser(user.getId());
			mSbssDataRemove.setCreator(user.getId());
			mSbssDataRemove.setStatus("1");
			mSbssDataRemove.setType("sbss_delete");
			mSbssDataRemove.setCode("updSbssCStatusIsRemove");
			Map<String, String> paramMap1 = new HashMap<String, String>();
			paramMap1.put("table_name", sbss_type);
			paramMap1.put("check_status", "2");
			paramMap1.put("is_remove", "1");
			paramMap1.put("id", record_id);
			paramMap1.put("userId", user.getId());
			mSbssDataRemove.setParam(GSONUtils.objToJson(paramMap1));
			mSbssDataRemove.setRelated_id(record_id);
			mSbssDataRemove.setSbss_type(sbss_type);
			mSbssDataRemove.setSbss_name(sbss_name);
			SbssDataSyncDao.getInstance().addSbssDataSync(mSbssDataRemove);

		}
		ToastUtils.showToast(mContext, "提交成功");
		// 成功后 回调
		Intent intent = getActivity().getIntent();
		intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
		getActivity().setResult(6665, intent);
		getActivity().finish();
	}

	/**
	 * Disables the submit button first so a second tap cannot start a second submission. Every
	 * branch where judgeData() fails turns it back on; the branches that pass leave it off for the
	 * save or the async task to finish.
	 */
	private void toCommitEvent() {
		mEvent_collect_sure_btn.setClickable(false);
		AddEventFormAsyncTask addEventFormAsyncTask = new AddEventFormAsyncTask();
		if (status == 1) {
			if (judgeData()) {
				getEditTextData();
				if (AppConfig.IS_NEED_EVENT_OFFLINE
						&& AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
								.equals(mLogin_type)) {
					saveEventRecord();
					saveToLocal();
				} else {
					// On an online submit, the local copies of the old attachments, citizen
					// record, sync entry and form are removed before the server call. oldEventForm
					// must not be null on this path, because getCitizenId() and getStatus() are
					// called on it directly.
					EventAttachmentDao.getInstance().delEventAttachmentLs(
							attaLs);
					EventCitizenDao.getInstance()
							.delById(oldEventForm.getCitizenId());
					CitizenAttachmentDao.getInstance().delCitizenAttachmentLs(
							mCitizenAttrLs);
					if (!StringUtils.isEmpty(eventId)) {
						EventDataSyncDao.getInstance().delByRelateId(eventId);
						EventFormDao.getInstance().delById(eventId);
					}
					// A form opened from the draft box must be reported as a new event, not as an
					// edit, so eventId is cleared. The old local rows for it have already been
					// deleted just above.
					if (oldEventForm.getStatus() != null
							&& oldEventForm.getStatus()
									.equals("draft")) {
						eventId = "";// 表示,从草稿箱来的，需要上报，而不是修改，这里eventid要设置为空
					}
					// The form is only sent when a flow connection id exists. If mFlowConnId is
					// empty, nothing is sent and the button stays unclickable.
					if (!StringUtils.isEmpty(mFlowConnId)) {
						addEventFormAsyncTask
								.execute(new EventFormVo[] { eventFormVo });
					}
				}
			}else{
				mEvent_collect_sure_btn.setClickable(true);
			}
		} else if (status == 5) {
			if(judgeData()){
			if (oldEventFormVo.getStatus() != null
					&& oldEventFormVo.getStatus().equals(
							"draft")) {
				eventId = "";// 表示,从草稿箱来的，需要上报，而不是修改，这里eventid要设置为空
			}
			getEditTextData();
			if (!StringUtils.isEmpty(mFlowConnId)) {
				addEventFormAsyncTask
				.execute(new EventFormVo[] { eventFormVo });
			}
			}else{
				mEvent_collect_sure_btn.setClickable(true);
			}
		} else {
			if (judgeData()) {
				getEditTextData();
				if (AppConfig.IS_NEED_EVENT_OFFLINE
						&& AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
								.equals(mLogin_type)) {
					// In offline mode a new event gets a random UUID here, so saveEventRecord()
					// and saveToLocal() have an id to store under. An existing eventId is kept, so
					// the same local event is overwritten instead of duplicated.
					if (StringUtils.isEmpty(eventId)) {
						eventId = UUIDUtil.getRandomUUID();
					}
					saveEventRecord();
					saveToLocal();
				} else {
					// Online, any pending offline sync entry for this event is dropped, so the
					// queued copy is not uploaded again after the direct submit.
					if (!StringUtils.isEmpty(eventId)) {
						EventDataSyncDao.getInstance().delByRelateId(eventId);
					}
					if (!StringUtils.isEmpty(mFlowConnId)) {
						addEventFormAsyncTask
								.execute(new EventFormVo[] { eventFormVo });
					}
				}
			}else{
				mEvent_collect_sure_btn.setClickable(true);
			}
		}
	}

	/**
	 * 获取城管类事件选定地址
	 */
	private void onclickAddress() {

		// Chooses how the address is picked. In offline-capable builds, online users get the map
		// chooser (or the existing address is shown), and everyone else gets the door selection
		// screen (request 100). In builds without offline support, only location or map display is
		// used.
		if (AppConfig.IS_NEED_EVENT_OFFLINE) {
			if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE
					.equals(mLogin_type)
					&& status != 1) {
				if (StringUtils.isEmpty(mAddress.getText().toString())) { // 地址为空
					Intent intent = new Intent(mContext,
							EventMapChooseCitypartActivity.class);
					intent.putExtra("citypart",
							JSONUtill.ObjToJson(mCitypartList));
					intent.putExtra("loactionOrGeo", "geo");
					intent.putExtra("event_address_x", address_x);
					intent.putExtra("event_address_y", address_y);
					intent.putExtra("event_address", addressStr);
					getActivity().startActivityForResult(intent, 1);
					// Location starts after the map chooser is launched. The callback only fills
					// address_x and address_y if they are still null or 0, so any coordinates
					// already set are kept.
					toLocateAddress(); // 开启定位动作
				} else { // 地址不为空
					toShowAddress(); // 显示地址并移动地图
				}
			} else {
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)
						&& status == 1) {
					toShowAddress(); // 显示地址并移动地图
				} else {
					Intent intent = new Intent(mContext,EventSelectDoorActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		} else {
			if (status != 1) {
				toLocateAddress(); // 开启定位动作
			} else {
				toShowAddress(); // 显示地址并移动地图
			}
		}
	}

	private void toLocateAddress() {
		final MapUtils.LocationListener listener = new MapUtils.LocationListener() {

			@Override
			public void onLocationSuccess(BDLocation bdLocation,
					MyLocationData myLocationData) {
				Point point = new GeoUtils().aTob(new Point(myLocationData
						.longitude, myLocationData.latitude));
				// 已有坐标时保留原坐标，只在没有坐标时使用定位结果
				if (null == address_x || address_x == 0
						|| null == address_y || address_y == 0) {
					address_x = point.getX();
					address_y = point.getY();
					addressStr = bdLocation.getAddrStr();
					AppConfig.DEFAULT_X = address_x;
					AppConfig.DEFAULT_Y = address_y;
					// A leading "中国" is stripped before the address is stored as the default. For
					// example, "中国广东省…" becomes "广东省…".
					if (!StringUtils.isEmpty(bdLocation.getAddrStr())
							&& bdLocation.getAddrStr().startsWith("中国")) {
						AppConfig.DEFAULT_ADDRERSS = bdLocation.getAddrStr()
								.replace("中国", "");
					}
				} else {
					if (!StringUtils.isEmpty(mAddressStr)) {
						addressStr = mAddressStr;
					}
				}
			}

			@Override
			public void onLocationFailed(BDLocation bdLocation,
					MyLocationData myLocationData) {
				// When location fails and there are no usable coordinates, they are reset to 0.0
				// and the address is cleared. An existing position keeps mAddressStr instead.
				if (null == address_x || address_x == 0
						|| null == address_y || address_y == 0) { // ==0|坐标为空
					address_x = 0.0;
					address_y = 0.0;
					addressStr = "";
				} else {
					addressStr = mAddressStr;
				}
			}
		};
		MapUtils.startLocation(mContext, listener,
				"bd09ll"); // 获取定位信息
	}

	private void toShowAddress() {
		Intent intent = new Intent(mContext, EventMapChooseCitypartActivity.class);
		intent.putExtra("citypart", JSONUtill.ObjToJson(mCitypartList));
		intent.putExtra("loactionOrGeo", "geo");
		intent.putExtra("event_address_x", address_x);
		intent.putExtra("event_address_y", address_y);
		// Text typed into the address field takes precedence over the located address when the map
		// chooser opens.
		if(!StringUtils.isEmpty(mAddress.getText().toString())){
			intent.putExtra("event_address", mAddress.getText().toString());
		}else{
			intent.putExtra("event_address", addressStr);
		}
		getActivity().startActivityForResult(intent, 1);
	}

	/**
	 * 添加单位
	 */
	private void toAddUnit() {
		Intent intent = new Intent(mContext, EventChooseUnitActivity.class);
		// The ids are joined with a trailing comma, so two units give "a,b,", and an empty list
		// sends "". Null entries are skipped. Request code 2 identifies this result.
		String ids = "";
		if (null != mUnitList && mUnitList.size() > 0) {
			for (int i = 0; i < mUnitList.size(); i++) {
				SbssUnitListVo mSbssUnitListVo = mUnitList.get(i);
				if (null != mSbssUnitListVo) {
					ids += mSbssUnitListVo.getId() + ",";
				}
			}
			intent.putExtra("ids", ids);// 传当前选中的单位ids，逗号做分隔符
		} else {
			intent.putExtra("ids", ids);// 传当前选中的单位ids，逗号做分隔符
		}
		startActivityForResult(intent, 2);
	}

	/**
	 * 添加涉事人员
	 */
	private void toAddPop() {
		Intent intent = new Intent(mContext, EventChoosePopuActivity.class);
		// The ids use the same trailing-comma format as the units. Request code 3 identifies this
		// result.
		String ids = "";
		if (null != mPopuList && mPopuList.size() > 0) {
			for (int i = 0; i < mPopuList.size(); i++) {
				EventChoosePopuVo mEventChoosePopuVo = mPopuList.get(i);
				if (null != mEventChoosePopuVo) {
					ids += mEventChoosePopuVo.getId() + ",";
				}
			}
			intent.putExtra("ids", ids);// 传当前选中的人员ids，逗号做分隔符
		} else {
			intent.putExtra("ids", ids);// 传当前选中的人员ids，逗号做分隔符
		}
		startActivityForResult(intent, 3);
	}

	/**
	 * 添加区域
	 */
	private void toAddCitypart() {
		Intent intent = new Intent(mContext, EventChooseCitypartActivity.class);
		// The ids use the same trailing-comma format. Request code 4 identifies this result.
		String ids = "";
		if (null != mCitypartList && mCitypartList.size() > 0) {
			for (int i = 0; i < mCitypartList.size(); i++) {
				EventChooseCitypartVo mEventChooseCitypartVo = mCitypartList
						.get(i);
				if (null != mEventChooseCitypartVo) {
					ids += mEventChooseCitypartVo.getId() + ",";
				}
			}
			intent.putExtra("ids", ids);// 传当前选中的区域ids，逗号做分隔符
		} else {
			intent.putExtra("ids", ids);// 传当前选中的区域ids，逗号做分隔符
		}
		startActivityForResult(intent, 4);
	}

	/**
	 * 显示时间对话框
	 * 
	 * 显示当前时间到输入框
	 */
	private void showDialogForTime() {
		// The pickers start from the current time, in the pattern "yyyy年MM月dd日 HH:mm", for example
		// "2020年01月05日 09:30".
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateStrFormated = format.format(new Date());
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				getActivity(), dateStrFormated);
		dateTimePicKDialog.dateTimePicKDialog(mTime);
	}

	/**
	 * 预约结束时间对话框
	 * 
	 * 显示当前时间到输入框
	 */
	private void showDialogForPreviewEndTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateStrFormated = format.format(new Date());
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				getActivity(), dateStrFormated);
		dateTimePicKDialog.dateTimePicKDialog(mPreviewEndTime);
	}

	/**
	 * 显示 上报日期对话框
	 * 
	 * 显示当前时间到输入框
	 */
	private void showDialogForReportTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateStrFormated = format.format(new Date());
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				getActivity(), dateStrFormated);
		dateTimePicKDialog.dateTimePicKDialog(mReport_time);
	}
	/**
	 * 按编码从本地读取事件扩展项和流程信息
	 */
	private void getEventEntryItemByCodeLocal(String code) {
		// Removes the old extension fields before loading the ones for the new code. eventExtId is
		// reset to null when the code has no extension item, so stale values are not submitted.
		mEventExtView.removeExtView();
		EventExtFromGridItem entryItem = EventExtGridItemDao.getInstance()
				.getEventExtFromGridItemByCode(code);
		if (entryItem != null) {
			eventExtId = entryItem.getCategoryId();
			if (!StringUtils.isEmpty(eventExtId)) {
				getEventItemExtLocal(entryItem);
			}
		} else {
			eventExtId = null;
		}

		EventFlowData mEventFlowData = EventFlowDataDao.getInstance()
				.getEventFormByCode(code);
		if (mEventFlowData != null) {
			mProcessKey = mEventFlowData.getFlowKey();
			mFlowDepKey = mEventFlowData.getFlowDepKey();
		} else {
			mProcessKey = "event_flow_wgy";
			mFlowDepKey = EventFlowDataDao.getInstance()
					.getFlowDepKeyByProcessKey(mProcessKey);
		}
		// The flow connection is fetched last, because it depends on the mFlowDepKey chosen just
		// above.
		getFlowConn(mFlowDepKey);
	}

}
