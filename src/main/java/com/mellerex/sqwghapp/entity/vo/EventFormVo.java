/*
 * Holds a large set of event-related values as a mutable bean: reported content, location, grid
 * and classification data, people and organisation IDs, workflow state, and many more status,
 * node, time and parameter fields. Every field has a plain getter and setter, except isRe and
 * isSu, which each have two accessor pairs over the same field. The object crosses Android
 * component boundaries as a Parcelable. writeToParcel writes the fields in a fixed sequence, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same sequence. Nullable
 * Date fields travel as epoch milliseconds with -1 marking null, while Strings, boxed values,
 * nested Parcelables and the string array keep null through the Parcel's own handling.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;

import java.util.Date;

/**
 * Nothing is validated or defaulted beyond Java's own rules: object fields start null, progress
 * and delayCount start at 0, and any mix of set and unset fields can exist, so readers must
 * null-check before use.
 */
public class EventFormVo implements Parcelable {

	/**
	 * Must be a Parcelable because writeToParcel hands it to writeParcelable; a null item is
	 * written and read back as null.
	 */
	private GridEntryItemItem entryItem;//信息项分类对象
    private String address;//详细地址
    private String channel;//渠道来源
    private String contactTel;//联系电话
    private String emergencyLevel;//紧缓程度
    private String eventCode;//事件编码
    private String eventContent;//事件内容
    /**
     * Null is allowed here; in the Parcel it is encoded as -1 milliseconds, and any other value as
     * Date.getTime().
     */
    private Date eventTime;//事发时间
    /**
     * Boxed so it can be unset; writeValue records a type tag, so null and a real 0.0 stay
     * distinct after a Parcel round trip.
     */
    private Double eventX;//事件X坐标
    private Double eventY;//事件Y坐标
    private String isEvaluate;//是否已评价
    private String grade;
    private String gridCode;//事件所属网格
    private String gridCodes;//网格编码集合
    private String gridName;//网格名称
    private String gridId;//网格ID
    private String entryItemName;//信息项分类名称
    /**
     * Read and written through both getRe/setRe and getIsRe/setIsRe; the two pairs share this one
     * field, and the same holds for isSu below.
     */
    private Boolean isRe;//是否为重点单位行业
    private Boolean isSu;//是否为特殊人群
    private String infoSource;//信息来源
    private String itemId;//信息项分类ID
    private String catalogCode;//事件编码
    private String linkman;//联系人名称
    private String citizenName;
    private String citizenTel;
    private String peopleNumber;//涉及人数
    private String entryItemCode;//信息项分类编码
    private String title;//事件主题
    private String creatorOrgId;//事件所属组织机构
    private String evtProId;//事件类型ID
    private String selectHandleUserId;//处理人用户ID
    private String selectHandleOrgId;//处理人机构ID
    /**
     * Held as text, unlike the Date fields, so it is parceled with writeString, the -1 encoding
     * does not apply, and its format is whatever the setter received.
     */
    private String handleTime;//处理完成时间
    private String processingTime;//经办时间
    /**
     * Primitive, so it cannot be unset: a fresh object holds 0, and so does a Parcel copy of one.
     */
    private int progress;//进度
    private String id;
    private String createTime;
    private String updateTime;
    private String creator;
    private String status;
    /**
     * Second nested Parcelable, written right after status; a null value round-trips as null in
     * the same way as entryItem.
     */
    private EventCitizen eventCitizen;
    private String reportTime;//上报时间
    private String userOrgName;//上报机构名称
    private String eventArea;//事件位置
    private String extMsg;//事件扩展
    private String additionalInfo;//现场附加信息
    private int delayCount;//延时次数
    /**
     * Declared before previewEndTime but parceled after both previewEndTime and orderNum; the read
     * and write sides must agree on the Parcel sequence, not on declaration order.
     */
    private Date startTime;//开始时间
    /**
     * A Date, while endPreviewTime further down is a String; the two are separate fields and
     * nothing here keeps them in step.
     */
    private Date previewEndTime;//预览结束时间 
    private String orderNum;//编号
    private Date fundertakeTime;//接单时间
    private Date lundertakeTime;//立案时间
    private String eventStatus;//事件状态
    private String earlyWarningStatus;//预警状态
    private String myselect;//我的筛选
    private String duration;//时间区间
    private String clickType;//点击类型
    private String flowStatus;//流程状态
    private String selectHandleOrgName;//处理机构名称
    private String hisOrg;
    private String hisStatus;
    private String noStatusParam;
    private String noOrgParam;
    private String updateUser;//修改人
    private String processingStatus;//经办状态
    private String codeOrTitle;//编号或标题
    private String noParam;
    private Date startDealTime;//开始处理时间
    private Date endDealTime;//结束处理时间
    private Date startReportTime;//开始上报时间
    private Date endReportTime;//结束上报时间
    private String endStatus;//结束状态
    private String notEndStatus;//非结束状态
    private String channelCode;//来源渠道编码
    private String checkNode;//检查节点
    /**
     * Text rather than Date, so these preview bounds are copied as given and no millisecond
     * conversion happens when parceling.
     */
    private String startPreviewTime;//预览开始时间
    private String endPreviewTime;//预览结束时间
    private String inStatus;
    private String referId;//关联id
    private String roleId;//角色
    private String flowDepKey;//业务流程key
    private String satisfaction;//满意度
    private String eventType;
    private String superviseStatus;//督办状态
    private String firstNode;//第一节点
    private String secondNode;//第二节点
    private String nodeSort;//节点类型
    private String processKey;//流程节点
    private String functionType;//功能类型
    private String functionData;//功能数据
    private String orgId;
    private String userId;
    private String eventExtId;//事件扩展Id
    /**
     * Parceled with writeStringArray, which records the length before the elements, so
     * createStringArray rebuilds an array of the same size; a null array comes back null.
     */
    private String[] eventExtValue;//事件扩展
    /**
     * Last value in the Parcel sequence; a new field must be added at the same position in both
     * writeToParcel and the Parcel constructor, or every read after it lands on the wrong data.
     */
    private String speCode;

    /**
     * Leaves every field at its Java default; callers fill the form through the setters
     * afterwards.
     */
    public EventFormVo(){
    }

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public GridEntryItemItem getEntryItem() {
		return entryItem;
	}

	public void setEntryItem(GridEntryItemItem entryItem) {
		this.entryItem = entryItem;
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

	/**
	 * Returns the stored Date object itself, so a caller that mutates it also changes this form's
	 * value and what is later parceled.
	 */
	public Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * May return null when no coordinate was set; unboxing the result into a double without a
	 * check would throw.
	 */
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

	public String getIsEvaluate() {
		return isEvaluate;
	}

	public void setIsEvaluate(String isEvaluate) {
		this.isEvaluate = isEvaluate;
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

	public String getGridCodes() {
		return gridCodes;
	}

	public void setGridCodes(String gridCodes) {
		this.gridCodes = gridCodes;
	}

	/**
	 * Same field as getIsRe; for example setIsRe(Boolean.TRUE) followed by getRe() returns TRUE.
	 */
	public Boolean getRe() {
		return isRe;
	}

	/**
	 * Writes isRe directly, replacing any value set earlier through setIsRe.
	 */
	public void setRe(Boolean re) {
		isRe = re;
	}

	public Boolean getSu() {
		return isSu;
	}

	/**
	 * Writes isSu directly, replacing any value set earlier through setIsSu.
	 */
	public void setSu(Boolean su) {
		isSu = su;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getEntryItemName() {
		return entryItemName;
	}

	public void setEntryItemName(String entryItemName) {
		this.entryItemName = entryItemName;
	}

	/**
	 * Second accessor over isRe; setRe(false) followed by getIsRe() returns false, and an
	 * untouched form returns null.
	 */
	public Boolean getIsRe() {
		return isRe;
	}

	public void setIsRe(Boolean re) {
		isRe = re;
	}

	/**
	 * Second accessor over isSu, returning whatever setSu or setIsSu stored last.
	 */
	public Boolean getIsSu() {
		return isSu;
	}

	public void setIsSu(Boolean su) {
		isSu = su;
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

	public String getCatalogCode() {
		return catalogCode;
	}

	public void setCatalogCode(String catalogCode) {
		this.catalogCode = catalogCode;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getCitizenName() {
		return citizenName;
	}

	public void setCitizenName(String citizenName) {
		this.citizenName = citizenName;
	}

	public String getCitizenTel() {
		return citizenTel;
	}

	public void setCitizenTel(String citizenTel) {
		this.citizenTel = citizenTel;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getEntryItemCode() {
		return entryItemCode;
	}

	public void setEntryItemCode(String entryItemCode) {
		this.entryItemCode = entryItemCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatorOrgId() {
		return creatorOrgId;
	}

	public void setCreatorOrgId(String creatorOrgId) {
		this.creatorOrgId = creatorOrgId;
	}

	public String getEvtProId() {
		return evtProId;
	}

	public void setEvtProId(String evtProId) {
		this.evtProId = evtProId;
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

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	public String getProcessingTime() {
		return processingTime;
	}

	public void setProcessingTime(String processingTime) {
		this.processingTime = processingTime;
	}

	/**
	 * Returns 0 when progress was never set, because the field is a primitive int.
	 */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public EventCitizen getEventCitizen() {
		return eventCitizen;
	}

	public void setEventCitizen(EventCitizen eventCitizen) {
		this.eventCitizen = eventCitizen;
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

	public String getExtMsg() {
		return extMsg;
	}

	public void setExtMsg(String extMsg) {
		this.extMsg = extMsg;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	/**
	 * Returns 0 when never set; the Parcel carries this as a plain int with no null marker.
	 */
	public int getDelayCount() {
		return delayCount;
	}

	public void setDelayCount(int delayCount) {
		this.delayCount = delayCount;
	}

	/**
	 * Hands back the stored Date reference; a null result means either never set or parceled as
	 * -1.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getPreviewEndTime() {
		return previewEndTime;
	}

	public void setPreviewEndTime(Date previewEndTime) {
		this.previewEndTime = previewEndTime;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public String getProcessingStatus() {
		return processingStatus;
	}

	public void setProcessingStatus(String processingStatus) {
		this.processingStatus = processingStatus;
	}

	public String getCodeOrTitle() {
		return codeOrTitle;
	}

	public void setCodeOrTitle(String codeOrTitle) {
		this.codeOrTitle = codeOrTitle;
	}

	public String getNoParam() {
		return noParam;
	}

	public void setNoParam(String noParam) {
		this.noParam = noParam;
	}

	public Date getStartDealTime() {
		return startDealTime;
	}

	public void setStartDealTime(Date startDealTime) {
		this.startDealTime = startDealTime;
	}

	public Date getEndDealTime() {
		return endDealTime;
	}

	public void setEndDealTime(Date endDealTime) {
		this.endDealTime = endDealTime;
	}

	public Date getStartReportTime() {
		return startReportTime;
	}

	public void setStartReportTime(Date startReportTime) {
		this.startReportTime = startReportTime;
	}

	public Date getEndReportTime() {
		return endReportTime;
	}

	public void setEndReportTime(Date endReportTime) {
		this.endReportTime = endReportTime;
	}

	public String getEndStatus() {
		return endStatus;
	}

	public void setEndStatus(String endStatus) {
		this.endStatus = endStatus;
	}

	public String getNotEndStatus() {
		return notEndStatus;
	}

	public void setNotEndStatus(String notEndStatus) {
		this.notEndStatus = notEndStatus;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getCheckNode() {
		return checkNode;
	}

	public void setCheckNode(String checkNode) {
		this.checkNode = checkNode;
	}

	/**
	 * Returns the raw string given to the setter; no parsing into a date happens in this class.
	 */
	public String getStartPreviewTime() {
		return startPreviewTime;
	}

	public void setStartPreviewTime(String startPreviewTime) {
		this.startPreviewTime = startPreviewTime;
	}

	public String getEndPreviewTime() {
		return endPreviewTime;
	}

	public void setEndPreviewTime(String endPreviewTime) {
		this.endPreviewTime = endPreviewTime;
	}

	public String getInStatus() {
		return inStatus;
	}

	public void setInStatus(String inStatus) {
		this.inStatus = inStatus;
	}

	public String getReferId() {
		return referId;
	}

	public void setReferId(String referId) {
		this.referId = referId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getFlowDepKey() {
		return flowDepKey;
	}

	public void setFlowDepKey(String flowDepKey) {
		this.flowDepKey = flowDepKey;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getSuperviseStatus() {
		return superviseStatus;
	}

	public void setSuperviseStatus(String superviseStatus) {
		this.superviseStatus = superviseStatus;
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

	public Date getFundertakeTime() {
		return fundertakeTime;
	}

	public void setFundertakeTime(Date fundertakeTime) {
		this.fundertakeTime = fundertakeTime;
	}

	public Date getLundertakeTime() {
		return lundertakeTime;
	}

	public void setLundertakeTime(Date lundertakeTime) {
		this.lundertakeTime = lundertakeTime;
	}

	public String getEarlyWarningStatus() {
		return earlyWarningStatus;
	}

	public void setEarlyWarningStatus(String earlyWarningStatus) {
		this.earlyWarningStatus = earlyWarningStatus;
	}

	public String getMyselect() {
		return myselect;
	}

	public void setMyselect(String myselect) {
		this.myselect = myselect;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getClickType() {
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	public String getFlowStatus() {
		return flowStatus;
	}

	public void setFlowStatus(String flowStatus) {
		this.flowStatus = flowStatus;
	}

	public String getSelectHandleOrgName() {
		return selectHandleOrgName;
	}

	public void setSelectHandleOrgName(String selectHandleOrgName) {
		this.selectHandleOrgName = selectHandleOrgName;
	}

	public String getHisOrg() {
		return hisOrg;
	}

	public void setHisOrg(String hisOrg) {
		this.hisOrg = hisOrg;
	}

	public String getHisStatus() {
		return hisStatus;
	}

	public void setHisStatus(String hisStatus) {
		this.hisStatus = hisStatus;
	}

	public String getNoStatusParam() {
		return noStatusParam;
	}

	public void setNoStatusParam(String noStatusParam) {
		this.noStatusParam = noStatusParam;
	}

	public String getNoOrgParam() {
		return noOrgParam;
	}

	public void setNoOrgParam(String noOrgParam) {
		this.noOrgParam = noOrgParam;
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

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEventExtId() {
		return eventExtId;
	}

	public void setEventExtId(String eventExtId) {
		this.eventExtId = eventExtId;
	}

	/**
	 * Hands out the stored array, not a copy, so changing an element through the result changes
	 * what writeToParcel later sends.
	 */
	public String[] getEventExtValue() {
		return eventExtValue;
	}

	/**
	 * Keeps the caller's array reference; later edits made by the caller to that array show up in
	 * this form.
	 */
	public void setEventExtValue(String[] eventExtValue) {
		this.eventExtValue = eventExtValue;
	}

	public String getSpeCode() {
		return speCode;
	}

	public void setSpeCode(String speCode) {
		this.speCode = speCode;
	}

	/**
	 * Rebuilds a form from a Parcel made by writeToParcel, reading each value in exactly the order
	 * it was written; one read out of place shifts every later read onto the wrong bytes. It is
	 * protected, so outside code reaches it through CREATOR.
	 */
	protected EventFormVo(Parcel in) {
        // The ClassLoader from GridEntryItemItem lets the Parcel load the concrete class named in
        // the stream when it unmarshals the nested object.
        this.entryItem = in.readParcelable(GridEntryItemItem.class.getClassLoader());
        this.address = in.readString();
        this.channel = in.readString();
        this.contactTel = in.readString();
        this.emergencyLevel = in.readString();
        this.eventCode = in.readString();
        this.eventContent = in.readString();
        // -1 is the null marker that writeToParcel writes; any other long becomes a new Date, for
        // example 1000 gives new Date(1000), one second after the epoch.
        long tmpEventTime = in.readLong();
        this.eventTime = tmpEventTime == -1 ? null : new Date(tmpEventTime);
        // readValue returns Object, hence the cast; it yields null when writeValue received null.
        this.eventX = (Double) in.readValue(Double.class.getClassLoader());
        this.eventY = (Double) in.readValue(Double.class.getClassLoader());
        this.isEvaluate = in.readString();
        this.grade = in.readString();
        this.gridCode = in.readString();
        this.gridCodes = in.readString();
        this.gridName = in.readString();
        this.gridId = in.readString();
        this.entryItemName = in.readString();
        // Reading through readValue keeps all three states true, false and null for the Boolean.
        this.isRe = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isSu = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.infoSource = in.readString();
        this.itemId = in.readString();
        this.catalogCode = in.readString();
        this.linkman = in.readString();
        this.citizenName = in.readString();
        this.citizenTel = in.readString();
        this.peopleNumber = in.readString();
        this.entryItemCode = in.readString();
        this.title = in.readString();
        this.creatorOrgId = in.readString();
        this.evtProId = in.readString();
        this.selectHandleUserId = in.readString();
        this.selectHandleOrgId = in.readString();
        this.handleTime = in.readString();
        this.processingTime = in.readString();
        // Read as a plain int, matching writeInt on the write side; no null case exists for this
        // field.
        this.progress = in.readInt();
        this.id = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
        // Second nested object, read after status just as it was written after status; a written
        // null comes back null.
        this.eventCitizen = in.readParcelable(EventCitizen.class.getClassLoader());
        this.reportTime = in.readString();
        this.userOrgName = in.readString();
        this.eventArea = in.readString();
        this.extMsg = in.readString();
        this.additionalInfo = in.readString();
        this.delayCount = in.readInt();
        // previewEndTime is read before orderNum and startTime here, mirroring the write side
        // rather than the order in which the fields are declared.
        long tmpPreviewEndTime = in.readLong();
        this.previewEndTime = tmpPreviewEndTime == -1 ? null : new Date(tmpPreviewEndTime);
        this.orderNum = in.readString();
        // Each Date below follows the same pattern: one long, then -1 turned into null and
        // anything else into a new Date.
        long tmpStartTime = in.readLong();
        this.startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpFundertakeTime = in.readLong();
        this.fundertakeTime = tmpFundertakeTime == -1 ? null : new Date(tmpFundertakeTime);
        long tmpLundertakeTime = in.readLong();
        this.lundertakeTime = tmpLundertakeTime == -1 ? null : new Date(tmpLundertakeTime);
        this.eventStatus = in.readString();
        this.earlyWarningStatus = in.readString();
        this.myselect = in.readString();
        this.duration = in.readString();
        this.clickType = in.readString();
        this.flowStatus = in.readString();
        this.selectHandleOrgName = in.readString();
        this.hisOrg = in.readString();
        this.hisStatus = in.readString();
        this.noStatusParam = in.readString();
        this.noOrgParam = in.readString();
        this.updateUser = in.readString();
        this.processingStatus = in.readString();
        this.codeOrTitle = in.readString();
        this.noParam = in.readString();
        // Four Date bounds are read back to back in the same order writeToParcel writes them:
        // start deal, end deal, start report, end report.
        long tmpStartDealTime = in.readLong();
        this.startDealTime = tmpStartDealTime == -1 ? null : new Date(tmpStartDealTime);
        long tmpEndDealTime = in.readLong();
        this.endDealTime = tmpEndDealTime == -1 ? null : new Date(tmpEndDealTime);
        long tmpStartReportTime = in.readLong();
        this.startReportTime = tmpStartReportTime == -1 ? null : new Date(tmpStartReportTime);
        long tmpEndReportTime = in.readLong();
        this.endReportTime = tmpEndReportTime == -1 ? null : new Date(tmpEndReportTime);
        this.endStatus = in.readString();
        this.notEndStatus = in.readString();
        this.channelCode = in.readString();
        this.checkNode = in.readString();
        this.startPreviewTime = in.readString();
        this.endPreviewTime = in.readString();
        this.inStatus = in.readString();
        this.referId = in.readString();
        this.roleId = in.readString();
        this.flowDepKey = in.readString();
        this.satisfaction = in.readString();
        this.eventType = in.readString();
        this.superviseStatus = in.readString();
        this.firstNode = in.readString();
        this.secondNode = in.readString();
        this.nodeSort = in.readString();
        this.processKey = in.readString();
        this.functionType = in.readString();
        this.functionData = in.readString();
        this.orgId = in.readString();
        this.userId = in.readString();
        this.eventExtId = in.readString();
        // Rebuilds the array from the length and elements written by writeStringArray; a null
        // array was written as a null marker and comes back null.
        this.eventExtValue = in.createStringArray();
        // Final read; the Parcel position after it is past everything this class wrote.
        this.speCode = in.readString();
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, for this object's
     * flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens the form value by value; this sequence is the wire format, so any change here must
     * be mirrored line for line in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed through to the nested write so the child sees the same write context as
        // this object.
        dest.writeParcelable(this.entryItem, flags);
        dest.writeString(this.address);
        dest.writeString(this.channel);
        dest.writeString(this.contactTel);
        dest.writeString(this.emergencyLevel);
        dest.writeString(this.eventCode);
        dest.writeString(this.eventContent);
        // Writes getTime() in milliseconds, or -1 for null; a Date at 1000 ms is written as 1000
        // and read back as new Date(1000).
        dest.writeLong(this.eventTime != null ? this.eventTime.getTime() : -1);
        // writeValue prefixes a type tag, which is what lets readValue restore null or the boxed
        // Double on the other side.
        dest.writeValue(this.eventX);
        dest.writeValue(this.eventY);
        dest.writeString(this.isEvaluate);
        dest.writeString(this.grade);
        dest.writeString(this.gridCode);
        dest.writeString(this.gridCodes);
        dest.writeString(this.gridName);
        dest.writeString(this.gridId);
        dest.writeString(this.entryItemName);
        // Boolean written through writeValue, so an unset flag survives as null rather than
        // turning into false.
        dest.writeValue(this.isRe);
        dest.writeValue(this.isSu);
        dest.writeString(this.infoSource);
        dest.writeString(this.itemId);
        dest.writeString(this.catalogCode);
        dest.writeString(this.linkman);
        dest.writeString(this.citizenName);
        dest.writeString(this.citizenTel);
        dest.writeString(this.peopleNumber);
        dest.writeString(this.entryItemCode);
        dest.writeString(this.title);
        dest.writeString(this.creatorOrgId);
        dest.writeString(this.evtProId);
        dest.writeString(this.selectHandleUserId);
        dest.writeString(this.selectHandleOrgId);
        dest.writeString(this.handleTime);
        dest.writeString(this.processingTime);
        // Primitive int; the constructor must read it with readInt at this same position.
        dest.writeInt(this.progress);
        dest.writeString(this.id);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.creator);
        dest.writeString(this.status);
        // Nested Parcelable written after status; the constructor reads it after status too.
        dest.writeParcelable(this.eventCitizen, flags);
        dest.writeString(this.reportTime);
        dest.writeString(this.userOrgName);
        dest.writeString(this.eventArea);
        dest.writeString(this.extMsg);
        dest.writeString(this.additionalInfo);
        dest.writeInt(this.delayCount);
        // previewEndTime precedes orderNum and startTime here; the constructor reads them in this
        // same order.
        dest.writeLong(this.previewEndTime != null ? this.previewEndTime.getTime() : -1);
        dest.writeString(this.orderNum);
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.fundertakeTime != null ? this.fundertakeTime.getTime() : -1);
        dest.writeLong(this.lundertakeTime != null ? this.lundertakeTime.getTime() : -1);
        dest.writeString(this.eventStatus);
        dest.writeString(this.earlyWarningStatus);
        dest.writeString(this.myselect);
        dest.writeString(this.duration);
        dest.writeString(this.clickType);
        dest.writeString(this.flowStatus);
        dest.writeString(this.selectHandleOrgName);
        dest.writeString(this.hisOrg);
        dest.writeString(this.hisStatus);
        dest.writeString(this.noStatusParam);
        dest.writeString(this.noOrgParam);
        dest.writeString(this.updateUser);
        dest.writeString(this.processingStatus);
        dest.writeString(this.codeOrTitle);
        dest.writeString(this.noParam);
        // Four Date bounds share the -1 null encoding and must stay in this order to match the
        // four reads in the constructor.
        dest.writeLong(this.startDealTime != null ? this.startDealTime.getTime() : -1);
        dest.writeLong(this.endDealTime != null ? this.endDealTime.getTime() : -1);
        dest.writeLong(this.startReportTime != null ? this.startReportTime.getTime() : -1);
        dest.writeLong(this.endReportTime != null ? this.endReportTime.getTime() : -1);
        dest.writeString(this.endStatus);
        dest.writeString(this.notEndStatus);
        dest.writeString(this.channelCode);
        dest.writeString(this.checkNode);
        dest.writeString(this.startPreviewTime);
        dest.writeString(this.endPreviewTime);
        dest.writeString(this.inStatus);
        dest.writeString(this.referId);
        dest.writeString(this.roleId);
        dest.writeString(this.flowDepKey);
        dest.writeString(this.satisfaction);
        dest.writeString(this.eventType);
        dest.writeString(this.superviseStatus);
        dest.writeString(this.firstNode);
        dest.writeString(this.secondNode);
        dest.writeString(this.nodeSort);
        dest.writeString(this.processKey);
        dest.writeString(this.functionType);
        dest.writeString(this.functionData);
        dest.writeString(this.orgId);
        dest.writeString(this.userId);
        dest.writeString(this.eventExtId);
        // Writes the array length, then each element; a null array is written so that
        // createStringArray returns null.
        dest.writeStringArray(this.eventExtValue);
        // Last write; anything appended after it must also be read last in the constructor.
        dest.writeString(this.speCode);
    }

    /**
     * The Parcelable machinery looks up a public static field named CREATOR to rebuild instances,
     * so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<EventFormVo> CREATOR = new Parcelable.Creator<EventFormVo>() {
        @Override
        public EventFormVo createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which consumes the values in
            // writeToParcel's order.
            return new EventFormVo(source);
        }

        @Override
        public EventFormVo[] newArray(int size) {
            // Returns an array of the requested size filled with nulls; the framework fills it
            // when unparceling an array of forms.
            return new EventFormVo[size];
        }
    };
}
