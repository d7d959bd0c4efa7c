/*
 * Plain holder for one organisation record: string fields for identity, type, description, parent,
 * id and name paths, role, grid, and special-grid binding, each with a getter and setter, plus one
 * transient boolean flag. It extends BaseSys and supplies the Parcelable methods describeContents
 * and writeToParcel; nothing in the class derives one field from another.
 */
package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;

public class SysOrg extends BaseSys
{
	/**
	 * Fixes the Java serialization stream version, so objects serialized earlier still read back
	 * while the field set stays compatible; change it only when a field change must break that.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Kept as a String, not a boolean, so callers compare its text rather than test a flag.
	 */
	private String isLeaf;
	private String name;
	private String orgType;
	private String orgdesc;
	/**
	 * orgidpath and orgnamepath are stored as whole strings; nothing here splits or parses them,
	 * so their format is whatever the code filling them uses.
	 */
	private String orgidpath;
	private String orgnamepath;
	private String parentId;
	private String parentName;
	private String orgRoleName;
	private String gridId;
	private String gridName;
	/** 是否被特殊网格绑定 */
	private String beSpeGrid;
	/** 特殊网格代码*/
	private String speGridCode;

	/**
	 * Declared transient, so default Java serialization skips it and it comes back false after
	 * deserialization; it is in-memory state set only through setStatus.
	 */
	private transient boolean status;

	public boolean isStatus()
	{
		return status;
	}

	public void setStatus(boolean status)
	{
		this.status = status;
	}

	public String getCode()
	{
		return code;
	}

	public String getIsLeaf()
	{
		return isLeaf;
	}

	public String getName()
	{
		return name;
	}

	public String getOrgType()
	{
		return orgType;
	}

	public String getOrgdesc()
	{
		return orgdesc;
	}

	public String getOrgidpath()
	{
		return orgidpath;
	}

	public String getOrgnamepath()
	{
		return orgnamepath;
	}

	public String getParentId()
	{
		return parentId;
	}

	public String getParentName()
	{
		return parentName;
	}

	public String getOrgRoleName()
	{
		return orgRoleName;
	}

	public String getGridId()
	{
		return gridId;
	}

	public String getGridName()
	{
		return gridName;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setIsLeaf(String isLeaf)
	{
		this.isLeaf = isLeaf;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOrgType(String orgType)
	{
		this.orgType = orgType;
	}

	public void setOrgdesc(String orgdesc)
	{
		this.orgdesc = orgdesc;
	}

	public void setOrgidpath(String orgidpath)
	{
		this.orgidpath = orgidpath;
	}

	public void setOrgnamepath(String orgnamepath)
	{
		this.orgnamepath = orgnamepath;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public void setParentName(String parentName)
	{
		this.parentName = parentName;
	}

	public void setOrgRoleName(String orgRoleName)
	{
		this.orgRoleName = orgRoleName;
	}

	public void setGridId(String gridId)
	{
		this.gridId = gridId;
	}

	public void setGridName(String gridName)
	{
		this.gridName = gridName;
	}

	public String getBeSpeGrid() {
		return beSpeGrid;
	}

	public void setBeSpeGrid(String beSpeGrid) {
		this.beSpeGrid = beSpeGrid;
	}

	public String getSpeGridCode() {
		return speGridCode;
	}

	public void setSpeGridCode(String speGridCode) {
		this.speGridCode = speGridCode;
	}

	@Override
	public int describeContents()
	{
		// Returns 0, meaning the flattened form contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
	}

	
}
