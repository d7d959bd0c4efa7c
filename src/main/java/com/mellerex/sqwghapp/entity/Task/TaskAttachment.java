package com.mellerex.sqwghapp.entity.Task;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellerex.sqwghapp.entity.sys.BaseSys;

@DatabaseTable(tableName = "TaskAttachment")
public class TaskAttachment extends BaseSys {
	@DatabaseField
	private String taskId;
	@DatabaseField
	private String type;
	@DatabaseField
	private String fileType;
	@DatabaseField
	private String url;
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
