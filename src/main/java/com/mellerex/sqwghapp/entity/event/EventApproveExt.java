/*
 * Holds one delay-application or return entry attached to an approval step, with every value, the
 * times included, kept as a String. It parcels its eight fields in declaration order and rebuilds
 * them through CREATOR, which EventApproveContent calls when it reads its typed list.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 审批，延期申请或退单
 */
public class EventApproveExt implements Parcelable{

	private String id;
	private String eventApproveId;
	private String approveOrgName;
	private String approveUserName;
	private String approveContent;
	private String approveName;
	/**
	 * approveTime and createTime are plain strings, so parcelling involves no date parsing or time
	 * zone; their format is whatever the setter received.
	 */
	private String approveTime;
	private String createTime;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEventApproveId() {
		return eventApproveId;
	}

	public void setEventApproveId(String eventApproveId) {
		this.eventApproveId = eventApproveId;
	}

	public String getApproveOrgName() {
		return approveOrgName;
	}

	public void setApproveOrgName(String approveOrgName) {
		this.approveOrgName = approveOrgName;
	}

	public String getApproveUserName() {
		return approveUserName;
	}

	public void setApproveUserName(String approveUserName) {
		this.approveUserName = approveUserName;
	}

	public String getApproveContent() {
		return approveContent;
	}

	public void setApproveContent(String approveContent) {
		this.approveContent = approveContent;
	}

	public String getApproveName() {
		return approveName;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}
    
 
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	
	 /**
	  * Declared explicitly because the Parcel constructor below would otherwise leave the class
	  * with no no-argument constructor.
	  */
	 public EventApproveExt() {
	    }

	    @Override
	    public int describeContents() {
	        return 0;
	    }

		/**
		 * Writes only strings, each of which may be null; the Parcel constructor reads them back
		 * in this same order. A new field therefore needs a matching write and read at the same
		 * position, and any change here also changes the bytes inside every parcelled
		 * EventApproveContent request list.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.id);
			dest.writeString(this.eventApproveId);
			dest.writeString(this.approveOrgName);
			dest.writeString(this.approveUserName);
			dest.writeString(this.approveContent);
			dest.writeString(this.approveName);
			dest.writeString(this.approveTime);
			dest.writeString(this.createTime);
		}

		protected EventApproveExt(Parcel in) {
			this.id = in.readString();
			this.eventApproveId = in.readString();
			this.approveOrgName = in.readString();
			this.approveUserName = in.readString();
			this.approveContent = in.readString();
			this.approveName = in.readString();
			this.approveTime = in.readString();
			this.createTime = in.readString();
		}

		/**
		 * Forwards to the protected Parcel constructor; createTypedArrayList in
		 * EventApproveContent calls it once per list element.
		 */
		public static final Creator<EventApproveExt> CREATOR = new Creator<EventApproveExt>() {
			@Override
			public EventApproveExt createFromParcel(Parcel source) {
				return new EventApproveExt(source);
			}

			@Override
			public EventApproveExt[] newArray(int size) {
				return new EventApproveExt[size];
			}
		};
	}
