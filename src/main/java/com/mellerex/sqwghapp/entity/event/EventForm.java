/*
 * Holds one event record both as an ORMLite row in table EventForm and as an Android Parcel
 * payload. Fields marked @DatabaseField are stored as columns. The Boolean flags, the preset
 * handling values, the node fields, processKey, entryItemCode and entryItemName have no
 * @DatabaseField, so they live only in memory and in Parcels. toEventForm builds a new instance
 * from part of an EventFormVo, and equals compares eleven fields. writeToParcel and the Parcel
 * constructor must keep the same field order, which ends with the id, timestamps, users and status
 * inherited from BaseFoundation.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = EventForm.TABLE_NAME)
public class EventForm extends BaseFoundation  {

	public static final String TABLE_NAME = "EventForm";

	/** 地址 */
	public static final String FILE_Address = "address";
	@DatabaseField
	private String address;
	/** 渠道 */
	public static final String FILE_CHANNEL = "channel";
	@DatabaseField
	private String channel;
	/** 联系电话 */
	public static final String FILE_CONTACTTEL = "contactTel";
	@DatabaseField
	private String contactTel;
	/** 紧急程度 */
	public static final String FILE_EMERGENCYLEVEL = "emergencyLevel";
	@DatabaseField
	private String emergencyLevel;
	/** 事件编码 */
	public static final String FILE_EVENTCODE = "eventCode";
	@DatabaseField
	private String eventCode;
	/** 事件描述 */
	public static final String FILE_EVENTCONTENT = "eventContent";
	@DatabaseField
	private String eventContent;
	/** 发生时间 */
	public static final String FILE_EVENTTIME = "eventTime";
	@DatabaseField
	private Date eventTime;
	/** 经度 */
	public static final String FILE_EVENTX = "eventX";
	/**
	 * Boxed Double, so a missing coordinate stays null; writeToParcel uses writeValue, which keeps
	 * that null across a Parcel.
	 */
	@DatabaseField
	private Double eventX;
	/** 纬度 */
	public static final String FILE_EVENTY = "eventY";
	@DatabaseField
	private Double eventY;
	/** 过程ID */
	public static final String FILE_EVTPROID = "evtProId";
	@DatabaseField
	private String evtProId;
	/** 冗余字段 */
	@DatabaseField
	private String eventExtId;
	/** 事件等级 */
	public static final String FILE_GREADE = "grade";
	/**
	 * The constant above is spelled FILE_GREADE but holds the column name grade.
	 */
	@DatabaseField
	private String grade;
	/** 网格码 */
	public static final String FILE_GRIDCODE = "gridCode";
	@DatabaseField
	private String gridCode;
	/** 信息来源 */
	public static final String FILE_INFOSOURCE = "infoSource";
	@DatabaseField
	private String infoSource;
	/** 事件类别 */
	public static final String FILE_ITEMID = "itemId";
	@DatabaseField
	private String itemId;
	/** 联系人 */
	public static final String FILE_LINKMAN = "linkman";
	@DatabaseField
	private String linkman;
	/** 涉及的人数 */
	public static final String FILE_PEOPLENUMBER = "peopleNumber";
	@DatabaseField
	private String peopleNumber;
	/** 处理状态 */
	public static final String FILE_PROCESSINGSTATUS ="processingStatus";
	@DatabaseField
	private String processingStatus;
	/** 满意度 */
	public static final String FILE_SATISFACTION ="satisfaction";
	@DatabaseField
	private String satisfaction;
	/** 标题 */
	public static final String FILE_TITLE = "title";
	@DatabaseField
	private String title;
	/** 扩展信息 */
	public static final String FILE_EXTMSG = "extMsg";
	@DatabaseField
	private String extMsg;
	/** 事件单元id  */
	@DatabaseField
	private String entryItemId;
	/** 是否评价过  */
	@DatabaseField
	private String isEvaluate;
	/** 进度  */
	@DatabaseField
	private int progress;
	/** 处理时间  */
	@DatabaseField
	private Date handleTime;
	/** [指定后续处理人]  */
	@DatabaseField
	private String selectHandleUserId;
	/** [指定后续处理组织]  */
	@DatabaseField
	private String selectHandleOrgId;
	/** [处置时间]  */
	@DatabaseField
	private Date processingTime;
	/** [创建人组织id]  */
	@DatabaseField
	private String creatorOrgId;
	/**
	 * toEventForm fills this from the id of the VO's eventCitizen and leaves it null when that
	 * citizen is null.
	 */
	@DatabaseField
	private String citizenId;
	
	/**
	 * Kept as a String, unlike the Date fields, so it is parceled with writeString and not as
	 * epoch milliseconds.
	 */
	@DatabaseField
	private String reportTime;
	
	@DatabaseField
	private String userOrgName;
	
	@DatabaseField
    private String eventArea;
	
	/** 延时次数  */
	@DatabaseField
	private int delayCount;
	
	/**
	 * 办理截止时间
	 */
	@DatabaseField
	private Date previewEndTime;
	
	@DatabaseField
	private String orderNum;
	
	//角标
	private Boolean isRe;//是否是回退
	/**
	 * isRe, isSu and isTimeout are boxed Booleans with no column; they can be null, and writeValue
	 * carries that null through a Parcel.
	 */
	private Boolean isSu;//是否是转派
	private Boolean isTimeout;//是否超期
	
	/** 预设办理天数 */
	private String handleDay;
	/** 预设办理小时 */
	private String handleHour;

	/**
	 * These node fields and processKey are not ORMLite columns, so a row loaded from the database
	 * has them null until code sets them; toEventForm copies secondNode and processKey from the
	 * VO.
	 */
	private String firstNode;
	private String secondNode;
	private String nodeSort;
	private String processKey;
	
	/**
	 * entryItemCode and entryItemName are declared below these accessors and are not columns
	 * either. toEventForm replaces an entryItemCode that StringUtils.isEmpty reports as empty with
	 * an empty string.
	 */
	public String getEntryItemCode() {
		return entryItemCode;
	}

	public void setEntryItemCode(String entryItemCode) {
		this.entryItemCode = entryItemCode;
	}

	public String getEntryItemName() {
		return entryItemName;
	}

	public void setEntryItemName(String entryItemName) {
		this.entryItemName = entryItemName;
	}

	private String entryItemCode;
	private String entryItemName;
	
	/** 功能类型 */
	public static final String FILE_FUNCTIONTYPE = "functionType";
	@DatabaseField
	private String functionType;
	/** 功能数据 */
	public static final String FILE_FUNCTIONDATA = "functionData";
	@DatabaseField
	private String functionData;
	/**
	 * Persisted and parceled; it is the last value written and read in the Parcel layout.
	 */
	@DatabaseField
	private String flowConnId;   //工单节点id
	
	public Date getPreviewEndTime() {
		return previewEndTime;
	}

	public void setPreviewEndTime(Date previewEndTime) {
		this.previewEndTime = previewEndTime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getEmergencyLevel() {
		return emergencyLevel;
	}

	public void setEmergencyLevel(String emergencyLevel) {
		this.emergencyLevel = emergencyLevel;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public Double getEventX() {
		return eventX;
	}

	public void setEventX(Double eventX) {
		this.eventX = eventX;
	}

	public Double getEventY() {
		return eventY;
	}

	public void setEventY(Double eventY) {
		this.eventY = eventY;
	}

	public String getEvtProId() {
		return evtProId;
	}

	public String getEventExtId() {
		return eventExtId;
	}

	public void setEventExtId(String eventExtId) {
		this.eventExtId = eventExtId;
	}

	public void setEvtProId(String evtProId) {
		this.evtProId = evtProId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getInfoSource() {
		return infoSource;
	}

	public void setInfoSource(String infoSource) {
		this.infoSource = infoSource;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getProcessingStatus() {
		return processingStatus;
	}

	public void setProcessingStatus(String processingStatus) {
		this.processingStatus = processingStatus;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtMsg() {
		return extMsg;
	}

	public void setExtMsg(String extMsg) {
		this.extMsg = extMsg;
	}

	public String getEntryItemId() {
		return entryItemId;
	}

	public void setEntryItemId(String entryItemId) {
		this.entryItemId = entryItemId;
	}

	public String getIsEvaluate() {
		return isEvaluate;
	}

	public void setIsEvaluate(String isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public Date getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(Date handleTime) {
		this.handleTime = handleTime;
	}

	public String getSelectHandleUserId() {
		return selectHandleUserId;
	}

	public void setSelectHandleUserId(String selectHandleUserId) {
		this.selectHandleUserId = selectHandleUserId;
	}

	public String getSelectHandleOrgId() {
		return selectHandleOrgId;
	}

	public void setSelectHandleOrgId(String selectHandleOrgId) {
		this.selectHandleOrgId = selectHandleOrgId;
	}

	public Date getProcessingTime() {
		return processingTime;
	}

	public void setProcessingTime(Date processingTime) {
		this.processingTime = processingTime;
	}

	public String getCreatorOrgId() {
		return creatorOrgId;
	}

	public void setCreatorOrgId(String creatorOrgId) {
		this.creatorOrgId = creatorOrgId;
	}

	public String getCitizenId() {
		return citizenId;
	}

	public void setCitizenId(String citizenId) {
		this.citizenId = citizenId;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	
	public String getUserOrgName() {
		return userOrgName;
	}
	
	public void setUserOrgName(String userOrgName) {
		this.userOrgName = userOrgName;
	}
	
	public String getEventArea() {
		return eventArea;
	}

	public void setEventArea(String eventArea) {
		this.eventArea = eventArea;
	}
	
	public int getDelayCount() {
		return delayCount;
	}

	public void setDelayCount(int delayCount) {
		this.delayCount = delayCount;
	}

	public Boolean getIsRe() {
		return isRe;
	}

	public void setIsRe(Boolean isRe) {
		this.isRe = isRe;
	}

	public Boolean getIsSu() {
		return isSu;
	}

	public void setIsSu(Boolean isSu) {
		this.isSu = isSu;
	}

	public Boolean getIsTimeout() {
		return isTimeout;
	}

	public void setIsTimeout(Boolean isTimeout) {
		this.isTimeout = isTimeout;
	}

	public String getHandleDay() {
		return handleDay;
	}

	public void setHandleDay(String handleDay) {
		this.handleDay = handleDay;
	}

	public String getHandleHour() {
		return handleHour;
	}

	public void setHandleHour(String handleHour) {
		this.handleHour = handleHour;
	}

	public String getFirstNode() {
		return firstNode;
	}

	public void setFirstNode(String firstNode) {
		this.firstNode = firstNode;
	}

	public String getSecondNode() {
		return secondNode;
	}

	public void setSecondNode(String secondNode) {
		this.secondNode = secondNode;
	}

	public String getNodeSort() {
		return nodeSort;
	}

	public void setNodeSort(String nodeSort) {
		this.nodeSort = nodeSort;
	}
	
	public String getProcessKey() {
		return processKey;
	}
	
	public void setProcessKey(String processKey) {
		this.processKey = processKey;
	}

	public String getFunctionType() {
		return functionType;
	}

	public void setFunctionType(String functionType) {
		this.functionType = functionType;
	}

	public String getFunctionData() {
		return functionData;
	}

	public void setFunctionData(String functionData) {
		this.functionData = functionData;
	}

	public String getFlowConnId() {
		return flowConnId;
	}

	public void setFlowConnId(String flowConnId) {
		this.flowConnId = flowConnId;
	}
	
	
	/**
	 * A form equals another when each of title, address, itemId, emergencyLevel, infoSource,
	 * contactTel, linkman, eventContent, eventTime, eventX and eventY is null on both sides or
	 * equal by equals. id, status and all other fields are ignored, so two rows with different ids
	 * but these same values compare equal. instanceof also lets a subclass instance match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)return true;
		if (o == null)return false;
		if (o instanceof EventForm) {
			EventForm form = (EventForm) o;
			// Null-safe test. If this title is null, the other must also be null. Otherwise
			// String.equals decides, so null versus "a" fails and "a" versus "a" passes. Each
			// check below repeats this pattern.
			if (this.getTitle() == null ? form.getTitle() != null : !this.getTitle().equals(form.getTitle())) {
				return false;
			}
			if (this.getAddress() == null ? form.getAddress() != null : !this.getAddress().equals(form.getAddress())) {
				return false;
			}
			if (this.getItemId() == null ? form.getItemId() != null : !this.getItemId().equals(form.getItemId())) {
				return false;
			}
			if (this.getEmergencyLevel() == null ? form.getEmergencyLevel() != null : !this.getEmergencyLevel().equals(form.getEmergencyLevel())) {
				return false;
			}
			if (this.getInfoSource() == null ? form.getInfoSource() != null : !this.getInfoSource().equals(form.getInfoSource())) {
				return false;
			}
			if (this.getContactTel() == null ? form.getContactTel() != null : !this.getContactTel().equals(form.getContactTel())) {
				return false;
			}
			if (this.getLinkman() == null ? form.getLinkman() != null : !this.getLinkman().equals(form.getLinkman())) {
				return false;
			}
			if (this.getEventContent() == null ? form.getEventContent() != null : !this.getEventContent().equals(form.getEventContent())) {
				return false;
			}
			// Date.equals compares the millisecond values, so two distinct Date objects for the
			// same instant match.
			if (this.getEventTime() == null ? form.getEventTime() != null : !this.getEventTime().equals(form.getEventTime())) {
				return false;
			}
			// Double.equals compares bit patterns: NaN equals NaN, and 0.0 does not equal -0.0.
			if (this.getEventX() == null ? form.getEventX() != null : !this.getEventX().equals(form.getEventX())) {
				return false;
			}
			if (this.getEventY() == null ? form.getEventY() != null : !this.getEventY().equals(form.getEventY())) {
				return false;
			}
		}else {
			return false;
		}
		return true;
	}

	/**
	 * Ignores this instance's own state and returns a new form built from vo, and vo must be
	 * non-null. Fields not copied here, such as channel, grade, progress, the handle and
	 * processing times and the Boolean flags, keep their defaults of null or zero.
	 */
	public EventForm toEventForm(EventFormVo vo) {
		EventForm form = new EventForm();
		form.setId(vo.getId());
		form.setTitle(vo.getTitle());
		form.setAddress(vo.getAddress());
		form.setGridCode(vo.getGridCode());
		form.setEventTime(vo.getEventTime());
		form.setInfoSource(vo.getInfoSource());
		form.setEmergencyLevel(vo.getEmergencyLevel());
		form.setItemId(vo.getItemId());
		// setId and setStatus are inherited from BaseFoundation.
		form.setStatus(vo.getStatus());
		form.setSecondNode(vo.getSecondNode());
		form.setProcessKey(vo.getProcessKey());
		form.setEventArea(vo.getEventArea());
		form.setEventX(vo.getEventX());
		form.setEventY(vo.getEventY());
		form.setEventContent(vo.getEventContent());
		form.setLinkman(vo.getLinkman());
		form.setReportTime(vo.getReportTime());
		form.setContactTel(vo.getContactTel());
		form.setUserOrgName(vo.getUserOrgName());
		form.setOrderNum(vo.getOrderNum());
		form.setEventExtId(vo.getEventExtId());
		form.setPreviewEndTime(vo.getPreviewEndTime());
		// For entryItemCode, functionType and functionData, a value that StringUtils.isEmpty
		// reports as empty is replaced by an empty string. Any other value is copied as is.
		form.setEntryItemCode(StringUtils.isEmpty(vo.getEntryItemCode())?"":vo.getEntryItemCode());
		form.setFunctionType(StringUtils.isEmpty(vo.getFunctionType())?"":vo.getFunctionType());
		form.setFunctionData(StringUtils.isEmpty(vo.getFunctionData())?"":vo.getFunctionData());
		// eventCitizen may be absent, and this guard avoids dereferencing a null citizen;
		// citizenId then stays null.
		if (vo.getEventCitizen() != null) {
			form.setCitizenId(vo.getEventCitizen().getId());
		}
		return form;
	}

	/**
	 * ORMLite builds rows through a no-argument constructor, and toEventForm uses it too.
	 */
	public EventForm() {
		super();
	}
	
	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes each field and then the inherited id, createTime, updateTime, updateUser, creator and
	 * status in one fixed order. The Parcel constructor reads them back in that order, so adding,
	 * removing or moving a write without the matching read shifts every later value. flags is not
	 * used.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeString(channel);
		dest.writeString(contactTel);
		dest.writeString(emergencyLevel);
		dest.writeString(eventCode);
		dest.writeString(eventContent);
		// Dates go as epoch milliseconds, with -1 standing for null, and the constructor turns -1
		// back into null. A null eventTime writes -1 and reads back as null, while a Date at 1000
		// ms writes 1000 and reads back as that Date.
		dest.writeLong(eventTime != null ? eventTime.getTime() : -1);
		// writeValue tags the type and can write null, which writeDouble cannot express.
		dest.writeValue(eventX);
		dest.writeValue(eventY);
		dest.writeString(evtProId);
		dest.writeString(grade);
		dest.writeString(gridCode);
		dest.writeString(infoSource);
		// eventExtId sits here, after infoSource, rather than in declaration order, and the
		// constructor reads it at this same position.
		dest.writeString(eventExtId);
		dest.writeString(itemId);
		dest.writeString(linkman);
		dest.writeString(peopleNumber);
		dest.writeString(processingStatus);
		dest.writeString(satisfaction);
		dest.writeString(title);
		dest.writeString(extMsg);
		dest.writeString(entryItemId);
		dest.writeString(isEvaluate);
		// A primitive int, written with writeInt; unlike the boxed fields it cannot be null and
		// defaults to 0.
		dest.writeInt(progress);
		dest.writeLong(handleTime != null ? handleTime.getTime() : -1);
		dest.writeString(selectHandleUserId);
		dest.writeString(selectHandleOrgId);
		dest.writeLong(processingTime != null ? processingTime.getTime() : -1);
		dest.writeString(creatorOrgId);
		dest.writeString(citizenId);
		dest.writeString(reportTime);
		dest.writeString(userOrgName);
		dest.writeString(eventArea);
		dest.writeInt(delayCount);
		dest.writeLong(previewEndTime != null ? previewEndTime.getTime() : -1);
		dest.writeString(orderNum);
		// Boolean flags use writeValue so that null, true and false all round-trip.
		dest.writeValue(isRe);
		dest.writeValue(isSu);
		dest.writeValue(isTimeout);
		dest.writeString(handleDay);
		dest.writeString(handleHour);
		dest.writeString(firstNode);
		dest.writeString(secondNode);
		dest.writeString(nodeSort);
		dest.writeString(processKey);
		dest.writeString(entryItemCode);
		dest.writeString(entryItemName);
		// The base-class fields come last; they are read directly as id, createTime, updateTime
		// and the rest, so BaseFoundation must keep them visible to this class.
		dest.writeString(id);
		dest.writeLong(createTime != null ? createTime.getTime() : -1);
		dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
		dest.writeString(updateUser);
		dest.writeString(creator);
		dest.writeString(status);
		dest.writeString(functionType);
		dest.writeString(functionData);
		dest.writeString(flowConnId);
	}

	/**
	 * CREATOR calls this to read the fields in exactly the order writeToParcel wrote them,
	 * decoding each -1 long as a null Date.
	 */
	protected EventForm(Parcel in) {
		address = in.readString();
		channel = in.readString();
		contactTel = in.readString();
		emergencyLevel = in.readString();
		eventCode = in.readString();
		eventContent = in.readString();
		long tmpEventTime = in.readLong();
		eventTime = tmpEventTime == -1 ? null : new Date(tmpEventTime);
		// readValue returns whatever writeValue stored, a Double or null, and the cast restores
		// the field type.
		eventX = (Double) in.readValue(Double.class.getClassLoader());
		eventY = (Double) in.readValue(Double.class.getClassLoader());
		evtProId = in.readString();
		grade = in.readString();
		gridCode = in.readString();
		infoSource = in.readString();
		eventExtId = in.readString();
		itemId = in.readString();
		linkman = in.readString();
		peopleNumber = in.readString();
		processingStatus = in.readString();
		satisfaction = in.readString();
		title = in.readString();
		extMsg = in.readString();
		entryItemId = in.readString();
		isEvaluate = in.readString();
		progress = in.readInt();
		long tmpHandleTime = in.readLong();
		handleTime = tmpHandleTime == -1 ? null : new Date(tmpHandleTime);
		selectHandleUserId = in.readString();
		selectHandleOrgId = in.readString();
		long tmpProcessingTime = in.readLong();
		processingTime = tmpProcessingTime == -1 ? null : new Date(tmpProcessingTime);
		creatorOrgId = in.readString();
		citizenId = in.readString();
		reportTime = in.readString();
		userOrgName = in.readString();
		eventArea = in.readString();
		delayCount = in.readInt();
		long tmpPreviewEndTime = in.readLong();
		previewEndTime = tmpPreviewEndTime == -1 ? null : new Date(tmpPreviewEndTime);
		orderNum = in.readString();
		// Each flag comes back as a Boolean or null, matching the three writeValue calls.
		isRe = (Boolean) in.readValue(Boolean.class.getClassLoader());
		isSu = (Boolean) in.readValue(Boolean.class.getClassLoader());
		isTimeout = (Boolean) in.readValue(Boolean.class.getClassLoader());
		handleDay = in.readString();
		handleHour = in.readString();
		firstNode = in.readString();
		secondNode = in.readString();
		nodeSort = in.readString();
		processKey = in.readString();
		entryItemCode = in.readString();
		entryItemName = in.readString();
		// Inherited fields are assigned directly here in the same trailing order that
		// writeToParcel used.
		id = in.readString();
		long tmpCreateTime = in.readLong();
		createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
		updateUser = in.readString();
		creator = in.readString();
		status = in.readString();
		functionType = in.readString();
		functionData = in.readString();
		flowConnId = in.readString();
	}

	/**
	 * Android finds this public static field by the name CREATOR when rebuilding EventForm objects
	 * from a Parcel. newArray lets Parcel code create typed EventForm arrays.
	 */
	public static final Parcelable.Creator<EventForm> CREATOR = new Parcelable.Creator<EventForm>() {
		public EventForm createFromParcel(Parcel source) {
			return new EventForm(source);
		}

		public EventForm[] newArray(int size) {
			return new EventForm[size];
		}
	};
}
