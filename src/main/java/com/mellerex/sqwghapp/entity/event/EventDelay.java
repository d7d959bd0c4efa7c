/*
 * Carries a delay request for an event: the event and its form, the requesting organisation and
 * grid code, reason and duration, current status and progress, the approval opinions so far, and
 * the chosen next handler. It is a Parcelable with no database mapping, so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order. Duration is kept as free text, and nothing here parses it.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * 延时报告
 */
public class EventDelay implements Parcelable {
	/** 事件详情 */
	private EventForm eventForm;
	/** 事件ID */
	private String eventId;
	/** 事件发起机构Id */
	private String startOrgId;
	/** 事件发起机构名称 */
	private String startOrgName;
	/** 发起机构的网格编码 */
	private String startGridCode;
	/** 延时申请说明 */
	private String reason;
	/** 延时时长 */
	private String duration;
	/** 事件当前状态 */
	private String eventDealStatus;
	/** 流转意见 */
	private List<EventDelayApproveContent> approveContentList;
	/** 事件项目id */
	private String evtProId;
	/** 下一步操作人id */
	private String selectHandleUserId;
	/** 下一步操作机构id */
	private String selectHandleOrgId;
	/**更新时间**/
	private Date   handleTime;
	/**更新时间**/
	private Date   processingTime;
	/** 事件当前进度 */
	private Integer progress;

	public EventForm getEventForm() {
		return eventForm;
	}

	public void setEventForm(EventForm eventForm) {
		this.eventForm = eventForm;
	}

	public String getStartOrgId() {
		return startOrgId;
	}

	public void setStartOrgId(String startOrgId) {
		this.startOrgId = startOrgId;
	}

	public String getStartGridCode() {
		return startGridCode;
	}

	public void setStartGridCode(String startGridCode) {
		this.startGridCode = startGridCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEventDealStatus() {
		return eventDealStatus;
	}

	public void setEventDealStatus(String eventDealStatus) {
		this.eventDealStatus = eventDealStatus;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getStartOrgName() {
		return startOrgName;
	}

	public void setStartOrgName(String startOrgName) {
		this.startOrgName = startOrgName;
	}

	public List<EventDelayApproveContent> getApproveContentList() {
		return approveContentList;
	}

	public void setApproveContentList(List<EventDelayApproveContent> approveContentList) {
		this.approveContentList = approveContentList;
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

	public Date getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(Date handleTime) {
		this.handleTime = handleTime;
	}

	public Date getProcessingTime() {
		return processingTime;
	}

	public void setProcessingTime(Date processingTime) {
		this.processingTime = processingTime;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The nested EventForm is written with its own Parcelable code, so EventForm must
		// implement Parcelable; it is read back with EventForm's class loader.
		dest.writeParcelable(this.eventForm, flags);
		dest.writeString(this.startOrgId);
		dest.writeString(this.startGridCode);
		dest.writeString(this.reason);
		dest.writeString(this.duration);
		dest.writeString(this.eventDealStatus);
		dest.writeString(this.eventId);
		dest.writeString(this.startOrgName);
		// writeTypedList stores a null list as a -1 count, and createTypedArrayList turns that
		// back into null, so null and empty lists stay distinct after the round trip.
		dest.writeTypedList(this.approveContentList);
		dest.writeString(this.evtProId);
		dest.writeString(this.selectHandleUserId);
		dest.writeString(this.selectHandleOrgId);
		// Both dates use epoch milliseconds with -1 for null, matched by the checks in the Parcel
		// constructor.
		dest.writeLong(this.handleTime != null  ? this.handleTime.getTime() : -1);
		dest.writeLong(this.processingTime != null ? this.processingTime.getTime() : -1);
		// writeValue tags the value with its type, so a null progress survives, and readValue in
		// the constructor returns it as null rather than 0.
		dest.writeValue(this.progress);
	}

	public EventDelay() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them: eventForm, then the seven
	 * strings through startOrgName, the opinion list, three more strings, two dates, and finally
	 * progress.
	 */
	protected EventDelay(Parcel in) {
		this.eventForm = in.readParcelable(EventForm.class.getClassLoader());
		this.startOrgId = in.readString();
		this.startGridCode = in.readString();
		this.reason = in.readString();
		this.duration = in.readString();
		this.eventDealStatus = in.readString();
		this.eventId = in.readString();
		this.startOrgName = in.readString();
		this.approveContentList = in.createTypedArrayList(EventDelayApproveContent.CREATOR);
		this.evtProId = in.readString();
		this.selectHandleUserId = in.readString();
		this.selectHandleOrgId = in.readString();
		long tmpHandleTime = in.readLong();
		this.handleTime = tmpHandleTime == -1 ? null : new Date(tmpHandleTime);
		long tmpProcessingTime = in.readLong();
		this.processingTime = tmpProcessingTime == -1 ? null : new Date(tmpProcessingTime);
		this.progress = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	/**
	 * Static CREATOR that Android uses to rebuild EventDelay objects, and arrays of them, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<EventDelay> CREATOR = new Parcelable.Creator<EventDelay>() {
		@Override
		public EventDelay createFromParcel(Parcel source) {
			return new EventDelay(source);
		}

		@Override
		public EventDelay[] newArray(int size) {
			return new EventDelay[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
}
