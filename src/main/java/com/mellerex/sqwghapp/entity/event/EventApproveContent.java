/*
 * Holds one approval step of a work order: who approved it, from which organisation, when, with
 * what action and content. It also holds the event form values and a list of delay or return
 * requests attached to that step. writeToParcel writes each field in a fixed sequence, and the
 * protected Parcel constructor reads them back in that same sequence. CREATOR hands incoming
 * parcels to that constructor. Nested data is handed on to other classes: the form is written as a
 * Parcelable, and the request list as a typed list rebuilt through EventApproveExt.CREATOR, so
 * those classes must keep their own parcel order consistent too.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.vo.EventFormVo;

import java.util.Date;
import java.util.List;

/**
 * 工单审批内容
 *
 */
public class EventApproveContent implements Parcelable{
	
	
	
	private String id;//主键id
	private Date appTime;//审批时间
	private String appOrgName;//审批机构名称
	private String appUserName;//审批用户名称
	private String approveContent;//审批内容
	private String handleName;//审批权限API
	private String oprType;//审批动作  审批状态 S：提交 P:暂存 D:废弃
	private int useTime;//审批耗时
	private boolean hasAtta;//是否有附件
	private String appOrgId;//审批机构id
	private String appUserId;//审批用户id
	private String userIds;//审批人员id
	private String supstateId;//补充说明
	/**
	 * writeParcelable records this object's class name, so the reader can rebuild it with
	 * EventFormVo's class loader; a null form is written as a marker and read back as null.
	 */
	private EventFormVo eventForm;//事件表单元素填报值-各个元素的具体值
	private String evtId;//关联事件id
	private String userName;//用户名称
	private String orgName;//机构名称
	private String supstateRecord;//补充说明
	private String eventApprove;//流程处理记录
	private int eventOverDayNum;//事件超期天数
	private String eventDelayStatus;//事件延期状态
	/**
	 * Written with writeTypedList, which stores no class names, so every element must be an
	 * EventApproveExt; a null list is read back as null, not as an empty list.
	 */
	private List<EventApproveExt> eventApproveExtList;//延期申请列表
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAppOrgName() {
		return appOrgName;
	}
	public void setAppOrgName(String appOrgName) {
		this.appOrgName = appOrgName;
	}
	public Date getAppTime() {
		return appTime;
	}
	public void setAppTime(Date appTime) {
		this.appTime = appTime;
	}
	public String getAppUserName() {
		return appUserName;
	}
	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}
	public String getApproveContent() {
		return approveContent;
	}
	public void setApproveContent(String approveContent) {
		this.approveContent = approveContent;
	}
	public String getHandleName() {
		return handleName;
	}
	public void setHandleName(String handleName) {
		this.handleName = handleName;
	}
	public String getOprType() {
		return oprType;
	}
	public void setOprType(String oprType) {
		this.oprType = oprType;
	}
	public int getUseTime() {
		return useTime;
	}
	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}
	public boolean isHasAtta() {
		return hasAtta;
	}
	public void setHasAtta(boolean hasAtta) {
		this.hasAtta = hasAtta;
	}
	public String getAppOrgId() {
		return appOrgId;
	}
	public void setAppOrgId(String appOrgId) {
		this.appOrgId = appOrgId;
	}
	public String getAppUserId() {
		return appUserId;
	}
	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}
	public String getUserIds() {
		return userIds;
	}
	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
	public String getSupstateId() {
		return supstateId;
	}
	public void setSupstateId(String supstateId) {
		this.supstateId = supstateId;
	}
	public EventFormVo getEventForm() {
		return eventForm;
	}
	public void setEventForm(EventFormVo eventForm) {
		this.eventForm = eventForm;
	}
	public String getEvtId() {
		return evtId;
	}
	public void setEvtId(String evtId) {
		this.evtId = evtId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getSupstateRecord() {
		return supstateRecord;
	}
	public void setSupstateRecord(String supstateRecord) {
		this.supstateRecord = supstateRecord;
	}
	public String getEventApprove() {
		return eventApprove;
	}
	public void setEventApprove(String eventApprove) {
		this.eventApprove = eventApprove;
	}
	public List<EventApproveExt> getEventApproveExtList() {
		return eventApproveExtList;
	}
	public void setEventApproveExtList(List<EventApproveExt> eventApproveExtList) {
		this.eventApproveExtList = eventApproveExtList;
	}
	public String getEventDelayStatus() {
		return eventDelayStatus;
	}
	public void setEventDelayStatus(String eventDelayStatus) {
		this.eventDelayStatus = eventDelayStatus;
	}

    public int getEventOverDayNum() {
        return eventOverDayNum;
    }

    public void setEventOverDayNum(int eventOverDayNum) {
        this.eventOverDayNum = eventOverDayNum;
    }

    /**
     * Declared explicitly because the Parcel constructor below would otherwise leave the class
     * with no no-argument constructor.
     */
    public EventApproveContent(){

    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order differs from the field order: the request list comes before eventDelayStatus
	 * and eventOverDayNum. The Parcel constructor must mirror this order exactly, or every later
	 * value lands in the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		// Parcel has no Date type, so appTime travels as epoch milliseconds, with -1 standing for
		// null. For example, null is written as -1 and read back as null, and a Date of 1000 ms
		// comes back as new Date(1000). A Date whose time is exactly -1 ms also comes back as
		// null.
		dest.writeLong(this.appTime != null ? this.appTime.getTime() : -1);
		dest.writeString(this.appOrgName);
		dest.writeString(this.appUserName);
		dest.writeString(this.approveContent);
		dest.writeString(this.handleName);
		dest.writeString(this.oprType);
		dest.writeInt(this.useTime);
		// The boolean is packed into one byte, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		dest.writeByte(this.hasAtta ? (byte) 1 : (byte) 0);
		dest.writeString(this.appOrgId);
		dest.writeString(this.appUserId);
		dest.writeString(this.userIds);
		dest.writeString(this.supstateId);
		dest.writeParcelable(this.eventForm, flags);
		dest.writeString(this.evtId);
		dest.writeString(this.userName);
		dest.writeString(this.orgName);
		dest.writeString(this.supstateRecord);
		dest.writeString(this.eventApprove);
		dest.writeTypedList(this.eventApproveExtList);
		dest.writeString(this.eventDelayStatus);
		dest.writeInt(this.eventOverDayNum);
	}

	/**
	 * Protected, so outside this package and its subclasses, instances are rebuilt from parcels
	 * only through CREATOR.
	 */
	protected EventApproveContent(Parcel in) {
		this.id = in.readString();
		long tmpAppTime = in.readLong();
		this.appTime = tmpAppTime == -1 ? null : new Date(tmpAppTime);
		this.appOrgName = in.readString();
		this.appUserName = in.readString();
		this.approveContent = in.readString();
		this.handleName = in.readString();
		this.oprType = in.readString();
		this.useTime = in.readInt();
		this.hasAtta = in.readByte() != 0;
		this.appOrgId = in.readString();
		this.appUserId = in.readString();
		this.userIds = in.readString();
		this.supstateId = in.readString();
		this.eventForm = in.readParcelable(EventFormVo.class.getClassLoader());
		this.evtId = in.readString();
		this.userName = in.readString();
		this.orgName = in.readString();
		this.supstateRecord = in.readString();
		this.eventApprove = in.readString();
		// createTypedArrayList calls EventApproveExt.CREATOR once per element and returns a new
		// ArrayList.
		this.eventApproveExtList = in.createTypedArrayList(EventApproveExt.CREATOR);
		this.eventDelayStatus = in.readString();
		this.eventOverDayNum = in.readInt();
	}

	/**
	 * Android looks up this public static field by name to unparcel the class; it only forwards to
	 * the Parcel constructor.
	 */
	public static final Creator<EventApproveContent> CREATOR = new Creator<EventApproveContent>() {
		@Override
		public EventApproveContent createFromParcel(Parcel source) {
			return new EventApproveContent(source);
		}

		@Override
		public EventApproveContent[] newArray(int size) {
			return new EventApproveContent[size];
		}
	};
}
