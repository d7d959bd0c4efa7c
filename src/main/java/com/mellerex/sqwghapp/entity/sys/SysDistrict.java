/*
 * Stores a district record with value, code and remarks text columns in the SysDistrict table
 * through ORMLite. The FILE_ constants equal those field names, and ORMLite uses field names as
 * column names by default.
 */
package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;

@DatabaseTable(tableName = SysDistrict.TABLE_NAME)
public class SysDistrict extends BaseSys {

	public final static String TABLE_NAME = "SysDistrict";
	public final static String FILE_VALUE = "value";
	public final static String FILE_CODE = "code";
	public final static String FILE_REMARKS = "remarks";
	 
	@DatabaseField
	private String value;	
	@DatabaseField
	private String code;
	@DatabaseField
	private String remarks;

	@Override
	public void formString(String json) throws JSONException {
		
	}
	@Override
	public int describeContents() {
		// Zero means the parcelled content holds no special objects such as file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
