/*
 * Describes one event item as an ORMLite row in table EventItem: catalog id, effective and failure
 * dates, a publish flag, name, type, code, org, keyword, isWeixinItem and processKey, each with a
 * plain getter and setter.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = EventItem.TABLE_NAME)
public class EventItem extends BaseFoundation {

	public static final String TABLE_NAME = "EventItem";

	/** 目录id */
	public static final String FILE_CATALOGID = "catalogId";
	@DatabaseField
	private String catalogId;

	/** 有效时间 */
	public static final String FILE_EFFECTIETIME = "effectieTime";
	/**
	 * The column and its constant both use the spelling effectieTime, so query code must match
	 * that spelling exactly.
	 */
	@DatabaseField
	private Date effectieTime;

	/** 冗余字段 */
	public static final String FILE_EXTID = "extId";
	@DatabaseField
	private String extId;

	/** 结束时间 */
	public static final String FILE_FAILURETIME = "failureTime";
	@DatabaseField
	private Date failureTime;

	/** 发布状态 */
	public static final String FILE_ISPUBLISH = "isPublish";
	/**
	 * A primitive byte, so a new item starts at 0 and the value can never be null.
	 */
	@DatabaseField
	private byte isPublish;

	/** 名称 */
	public static final String FILE_ITEMNAME = "itemName";
	@DatabaseField
	private String itemName;

	/** 类别 */
	public static final String FILE_ITEMTYPE = "itemType";
	@DatabaseField
	private String itemType;
	
	/** 编码 */
	public static final String FILE_ITEMCODE = "itemCode";
	@DatabaseField
	private String itemCode;

	/** 组织 */
	public static final String FILE_ORG = "org";
	@DatabaseField
	private String org;

	/** 是否微信事件 */
	@DatabaseField
	private String isWeixinItem;

	/** 关键字   */
	@DatabaseField
	private String keyword;
	
	/** 流程标识 */
	@DatabaseField
	private String processKey;
	
	/**
	 * processKey is a stored column here, whereas EventForm keeps its own processKey only in
	 * memory and in Parcels.
	 */
	public String getProcessKey() {
		return processKey;
	}

	public void setProcessKey(String processKey) {
		this.processKey = processKey;
	}

	public String getIsWeixinItem() {
		return isWeixinItem;
	}

	public void setIsWeixinItem(String isWeixinItem) {
		this.isWeixinItem = isWeixinItem;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public Date getEffectieTime() {
		return effectieTime;
	}

	public String getExtId() {
		return extId;
	}

	public Date getFailureTime() {
		return failureTime;
	}

	public byte getIsPublish() {
		return isPublish;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemType() {
		return itemType;
	}
	
	public String getItemCode() {
		return itemCode;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getOrg() {
		return org;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public void setEffectieTime(Date effectieTime) {
		this.effectieTime = effectieTime;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	public void setFailureTime(Date failureTime) {
		this.failureTime = failureTime;
	}

	public void setIsPublish(byte isPublish) {
		this.isPublish = isPublish;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	/**
	 * Returns 0 because the Parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

	}

}
