/*
 * Maps one row of the EventRefer table through ORMLite, linking an event ID to a type and an
 * object ID, and carries the same record across an Android Parcel. writeToParcel writes the three
 * own fields first and then the inherited base fields. The Parcel constructor reads them back in
 * exactly that order, so any new field must be added to both at the same position.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 采集对象
 * 
 */
@DatabaseTable(tableName = EventRefer.TABLE_NAME)
public class EventRefer extends BaseFoundation
{

	/*
	 * 表名常量
	 */
	public final static String TABLE_NAME = "EventRefer";

	/*
	 * 数据表字段名称作为常量
	 */
	public final static String FILE_EVENTID = "eventId";
	/**
	 * These values equal the field names, which ORMLite uses as column names when no columnName is
	 * given, so they can name columns in queries only while field and constant agree.
	 */
	public final static String FILE_TYPE = "type";
	public final static String FILE_OBJECTID = "objectId";

	@DatabaseField
	private String eventId; // 事件ID

	@DatabaseField
	private String type; // 类型

	@DatabaseField
	private String objectId; // 关联对象ID

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	public EventRefer()
	{
		super();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.eventId);
		dest.writeString(this.type);
		dest.writeString(this.objectId);
		dest.writeString(this.id);
		// A Date is sent as epoch milliseconds and a null date as -1, so Date(1000) round-trips as
		// 1000 and null round-trips as null.
		dest.writeLong(createTime != null ? createTime.getTime() : -1);
		dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
		dest.writeString(this.updateUser);
		dest.writeString(this.creator);
		dest.writeString(this.status);
	}

	/**
	 * CREATOR calls this to rebuild an instance. A Parcel carries no field names, so the reads
	 * must mirror writeToParcel one for one or values land in the wrong fields.
	 */
	protected EventRefer(Parcel in)
	{
		this.eventId = in.readString();
		this.type = in.readString();
		this.objectId = in.readString();
		this.id = in.readString();
		long tmpCreateTime = in.readLong();
		this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
		this.updateUser = in.readString();
		this.creator = in.readString();
		this.status = in.readString();
	}

	public static final Parcelable.Creator<EventRefer> CREATOR = new Parcelable.Creator<EventRefer>() {
		@Override
		public EventRefer createFromParcel(Parcel source)
		{
			return new EventRefer(source);
		}

		@Override
		public EventRefer[] newArray(int size)
		{
			return new EventRefer[size];
		}
	};


}
