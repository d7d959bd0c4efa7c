/*
 * Maps one row of the ExtData table through ORMLite, holding four string columns: extObjectId,
 * tagId, catId and tagValue. Anything else the row holds comes from BaseSys.
 */
package com.mellerex.sqwghapp.entity.ext;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.sys.BaseSys;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The persistent class for the ExtData database table.
 * 
 */
@DatabaseTable(tableName="ExtData")
public class ExtData extends BaseSys {

	@DatabaseField
	private String extObjectId;
	@DatabaseField
	private String tagId;
	@DatabaseField
	private String catId;
	@DatabaseField
	private String tagValue;
	
	/**
	 * ORMLite builds rows through this no-argument constructor before it fills the annotated
	 * fields.
	 */
	public ExtData() {
	}

	public String getExtObjectId() {
		return extObjectId;
	}

	public void setExtObjectId(String extObjectId) {
		this.extObjectId = extObjectId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	/**
	 * Returns 0, the Parcelable value for contents that hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
