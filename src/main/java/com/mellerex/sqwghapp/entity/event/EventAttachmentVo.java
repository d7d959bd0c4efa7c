package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

public class EventAttachmentVo implements Parcelable {
	private String fileName;
	private String filePath;
	private String fileSize;
	private String fileType;
	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public static final Parcelable.Creator<EventAttachmentVo> CREATOR = new Parcelable.Creator<EventAttachmentVo>() {
		public EventAttachmentVo createFromParcel(Parcel in) {
			EventAttachmentVo vo = new EventAttachmentVo();
			vo.fileName = in.readString();
			vo.filePath = in.readString();
			vo.fileSize = in.readString();
			vo.fileType = in.readString();
			return vo;
		}
		public EventAttachmentVo[] newArray(int size) {
			return new EventAttachmentVo[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeString(fileSize);
		dest.writeString(fileType);
	}
}
