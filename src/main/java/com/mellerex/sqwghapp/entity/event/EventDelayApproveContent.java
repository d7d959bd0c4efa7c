/*
 * Holds the fields of one approval of an event delay and carries them between Android components
 * as a Parcelable. Setters fill the object field by field. writeToParcel flattens it, and the
 * CREATOR rebuilds it through the protected Parcel constructor, which must read every value in
 * exactly the order it was written. Nested objects travel through their own Parcelable code: the
 * EventDelay through writeParcelable and each attachment through EventAttachmentVo.CREATOR.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class EventDelayApproveContent implements Parcelable {

	
	/**
	 * Parcelled as a nested Parcelable, so it may be null, and it is rebuilt with the EventDelay
	 * class loader.
	 */
	private EventDelay eventDelay; 

	private String		  eventDelayId;
	private String         appOrgName ;
	private String         appUserName;
	private String         pass ;//是否通过
	/**
	 * May be null: writeTypedList then writes a negative count, and createTypedArrayList reads
	 * that back as null rather than as an empty list.
	 */
	private List<EventAttachmentVo> attachmentList;
	private String        id    ;
	/**
	 * Parcelled as epoch milliseconds, with -1 standing for null.
	 */
	private Date          appTime  ;
	private String        appOrgId ;
	private String         appUserId ;
	private String         approveContent ;
	private String          handleName ;
	private String         oprType ;
	
	/**
	 * Boxed so it can be null, which is why it is parcelled with writeValue/readValue, which
	 * record a type tag, instead of writeInt.
	 */
	private Integer	      useTime ;//  使用时限
	private String  userIds ;//用户id
	private String 	 supstateId ;// 审批结果的冗余
	
	
	public EventDelay getEventDelay() {
		return eventDelay;
	}
	
	public void setEventDelay(EventDelay eventDelay) {
		this.eventDelay = eventDelay;
	}
	
	public String getEventDelayId() {
		return eventDelayId;
	}
	
	public void setEventDelayId(String eventDelayId) {
		this.eventDelayId = eventDelayId;
	}
	
	public String getAppOrgName() {
		return appOrgName;
	}
	
	public void setAppOrgName(String appOrgName) {
		this.appOrgName = appOrgName;
	}
	
	public String getAppUserName() {
		return appUserName;
	}
	
	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}
	
	public String getPass() {
		return pass;
	}
	
	public void setPass(String pass) {
		this.pass = pass;
	}
	
	public List<EventAttachmentVo> getAttachmentList() {
		return attachmentList;
	}
	
	public void setAttachmentList(List<EventAttachmentVo> attachmentList) {
		this.attachmentList = attachmentList;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public Date getAppTime() {
		return appTime;
	}
	
	public void setAppTime(Date appTime) {
		this.appTime = appTime;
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
	
	public Integer getUseTime() {
		return useTime;
	}
	
	public void setUseTime(Integer useTime) {
		this.useTime = useTime;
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

	public EventDelayApproveContent() {
	}

	// 定义一个Creator类
	public static final Parcelable.Creator<EventDelayApproveContent> CREATOR = new Creator<EventDelayApproveContent>() {

		@Override
		public EventDelayApproveContent[] newArray(int size) {

			return new EventDelayApproveContent[size];
		}

		@Override
		public EventDelayApproveContent createFromParcel(Parcel source) {

			return new EventDelayApproveContent(source);
		}
	};

	@Override
	public int describeContents() {
		// 0 declares that no parcelled value needs special marshalling such as a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The write order here is the wire format: the Parcel constructor reads the same sixteen
		// values in the same order, so adding, removing or moving a field must be done in both
		// places or every later value lands in the wrong field.
		dest.writeParcelable(this.eventDelay, flags);
		dest.writeString(this.eventDelayId);
		dest.writeString(this.appOrgName);
		dest.writeString(this.appUserName);
		dest.writeString(this.pass);
		dest.writeTypedList(this.attachmentList);
		dest.writeString(this.id);
		// A null appTime is written as -1; a Date of 1000 ms is written as 1000 and read back as
		// new Date(1000).
		dest.writeLong(this.appTime != null ? this.appTime.getTime() : -1);
		dest.writeString(this.appOrgId);
		dest.writeString(this.appUserId);
		dest.writeString(this.approveContent);
		dest.writeString(this.handleName);
		dest.writeString(this.oprType);
		dest.writeValue(this.useTime);
		dest.writeString(this.userIds);
		dest.writeString(this.supstateId);
	}

	/**
	 * Called by CREATOR.createFromParcel and mirrors writeToParcel step for step.
	 */
	protected EventDelayApproveContent(Parcel in) {
		// The class loader lets the Parcel resolve the nested object's own CREATOR; a null written
		// by writeParcelable comes back as null.
		this.eventDelay = in.readParcelable(EventDelay.class.getClassLoader());
		this.eventDelayId = in.readString();
		this.appOrgName = in.readString();
		this.appUserName = in.readString();
		this.pass = in.readString();
		this.attachmentList = in.createTypedArrayList(EventAttachmentVo.CREATOR);
		this.id = in.readString();
		long tmpAppTime = in.readLong();
		// Turns -1 back into null, undoing the encoding in writeToParcel.
		this.appTime = tmpAppTime == -1 ? null : new Date(tmpAppTime);
		this.appOrgId = in.readString();
		this.appUserId = in.readString();
		this.approveContent = in.readString();
		this.handleName = in.readString();
		this.oprType = in.readString();
		// readValue returns an Object, so the cast restores the Integer; a null written by
		// writeValue comes back as null.
		this.useTime = (Integer) in.readValue(Integer.class.getClassLoader());
		this.userIds = in.readString();
		this.supstateId = in.readString();
	}

}
