/*
 * Maps a tag group row through ORMLite. It has scalar columns plus a many-to-one link to an
 * ExtCategory that joins on that class's category_id column rather than its id. It also holds a
 * one-to-many collection of ExtTagObject rows. foreignAutoRefresh makes ORMLite load the category
 * whenever a group is read, and the add and remove helpers keep both sides of the group–object
 * link in step.
 */
package com.mellerex.sqwghapp.entity.ext;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.sys.BaseSys;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The persistent class for the ExtTagGroup database table.
 * 
 */
@DatabaseTable
public class ExtTagGroup extends BaseSys{
	@DatabaseField
	private String categoryId;
	@DatabaseField
	private String dataOrg;
	@DatabaseField
	private String groupName;
	@DatabaseField
	private byte isEnable;
	@DatabaseField
	private int orderby;
	@DatabaseField
	private String remarks;

	// 多对一
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "category_id")
	private ExtCategory extCategory;
	// 一对多
	@ForeignCollectionField
	private ForeignCollection<ExtTagObject> extTagObjects;

	/**
	 * The collection stays null until ORMLite fills it on a query or setExtTagObjects is called.
	 */
	public ExtTagGroup() {
	}

	public String getDataOrg() {
		return this.dataOrg;
	}

	public void setDataOrg(String dataOrg) {
		this.dataOrg = dataOrg;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public byte getIsEnable() {
		return this.isEnable;
	}

	public void setIsEnable(byte isEnable) {
		this.isEnable = isEnable;
	}

	public int getOrderby() {
		return this.orderby;
	}

	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}

	public String getRemarks() {
		return this.remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public ExtCategory getExtCategory() {
		return this.extCategory;
	}

	public void setExtCategory(ExtCategory extCategory) {
		this.extCategory = extCategory;
	}

	public ForeignCollection<ExtTagObject> getExtTagObjects() {
		return this.extTagObjects;
	}

	public void setExtTagObjects(ForeignCollection<ExtTagObject> extTagObjects) {
		this.extTagObjects = extTagObjects;
	}

	/**
	 * Puts the object into the foreign collection, then points its group back at this one. On a
	 * group whose collection is still null, this throws NullPointerException.
	 */
	public ExtTagObject addExtTagObject(ExtTagObject extTagObject) {
		getExtTagObjects().add(extTagObject);
		extTagObject.setExtTagGroup(this);

		return extTagObject;
	}

	/**
	 * Takes the object out of the collection, clears its back reference to null and returns the
	 * same object.
	 */
	public ExtTagObject removeExtTagObject(ExtTagObject extTagObject) {
		getExtTagObjects().remove(extTagObject);
		extTagObject.setExtTagGroup(null);

		return extTagObject;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

}
