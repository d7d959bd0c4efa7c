/*
 * Holds one reminder tied to an event as a plain bean with getters and setters: its content, time,
 * the reminding user and organization, and a type. It is not mapped to a table and uses Java
 * serialization rather than Parcelable. Every non-transient field, including the Date, is
 * therefore written whole when the object is serialized.
 */
package com.mellerex.sqwghapp.entity.event;

import java.io.Serializable;
import java.util.Date;

/**
 * 提醒实体类(对应信息提醒)
 *
 */
public class EventReminder implements Serializable
{

	private String eventId; // 事件标识

	private String id; // 事件提醒ID

	private String remindContent; // 提醒内容

	private Date remindTime; // 提醒时间

	private String remindUserId; // 提醒人ID

	private String reminderUserName;// 提醒人名称

	private String remindOrgId;// 提醒所属机构ID

	private String type;// 提醒类型

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getRemindContent()
	{
		return remindContent;
	}

	public void setRemindContent(String remindContent)
	{
		this.remindContent = remindContent;
	}

	public Date getRemindTime()
	{
		return remindTime;
	}

	public void setRemindTime(Date remindTime)
	{
		this.remindTime = remindTime;
	}

	public String getRemindUserId()
	{
		return remindUserId;
	}

	public void setRemindUserId(String remindUserId)
	{
		this.remindUserId = remindUserId;
	}

	public String getReminderUserName()
	{
		return reminderUserName;
	}

	public void setReminderUserName(String reminderUserName)
	{
		this.reminderUserName = reminderUserName;
	}

	public String getRemindOrgId()
	{
		return remindOrgId;
	}

	public void setRemindOrgId(String remindOrgId)
	{
		this.remindOrgId = remindOrgId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getReminderOrgName()
	{
		return reminderOrgName;
	}

	public void setReminderOrgName(String reminderOrgName)
	{
		this.reminderOrgName = reminderOrgName;
	}

	/**
	 * Although it is declared after the accessors, this is an ordinary instance field. It is
	 * serialized like the others and stays null until setReminderOrgName is called.
	 */
	private String reminderOrgName;// 提醒所属机构名称

}
