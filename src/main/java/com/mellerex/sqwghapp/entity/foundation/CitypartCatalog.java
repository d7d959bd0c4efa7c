/*
 * Maps a catalog entry to the ORMLite table named by TABLE_NAME, with six persisted String fields
 * plus the Boolean isChild, each exposed by an unchecked getter and setter.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 部件目录
 * 
 */
@DatabaseTable(tableName = CitypartCatalog.TABLE_NAME)
public class CitypartCatalog extends BaseFoundation {
	/**
	 * FILE_EXTCATEGORY holds "ext_cat_id", the field's own name, so its value rather than its
	 * constant name is what matches the column.
	 */
	public static final String FILE_EXTCATEGORY="ext_cat_id";
	public static final String FILE_NAME="name";
	public static final String FILE_REMARKS="remarks";
	public static final String FILE_PARENTID="parentId";
	public static final String FILE_MANAGEMENTDEP="managementDep";
	public static final String FILE_GEOTYPE="geoType";
	public static final String FILE_ISCHILD="isChild";
	public static final String TABLE_NAME="CitypartCatalog";
	public static final String ROOT_ID="-01";
	
	@DatabaseField
	private String ext_cat_id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String remarks;
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String managementDep;
	@DatabaseField
	private String geoType;
	/**
	 * Boxed Boolean, so the column can be null as well as true or false; the getter is named
	 * getIsChild, but ORMLite reads the field itself, giving the column name isChild.
	 */
	@DatabaseField
	private Boolean isChild;
	public String getExt_cat_id() {
		return ext_cat_id;
	}
	public void setExt_cat_id(String ext_cat_id) {
		this.ext_cat_id = ext_cat_id;
	}
	public String getGeoType() {
		return geoType;
	}
	public void setGeoType(String geoType) {
		this.geoType = geoType;
	}
	public Boolean getIsChild() {
		return isChild;
	}
	public void setIsChild(Boolean isChild) {
		this.isChild = isChild;
	}
	public String getManagementDep() {
		return managementDep;
	}
	public void setManagementDep(String managementDep) {
		this.managementDep = managementDep;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	
	
}
