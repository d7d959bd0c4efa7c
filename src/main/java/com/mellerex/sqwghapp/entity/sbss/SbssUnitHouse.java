/*
 * Holds one locally stored row linking a house to its unit, doorplate and building, with
 * coordinates, grid code, removal flag and live status, and lets it be passed between Android
 * components as a Parcelable. ORMLite saves the annotated fields to the local table named by
 * TABLE_NAME, and SERVER_TABLE_NAME names the matching server table. writeToParcel writes this
 * class's own fields and then the fields inherited from SbssBaseSys. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order, so the two lists must change
 * together whenever a field is added.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = SbssUnitHouse.TABLE_NAME)
public class SbssUnitHouse extends SbssBaseSys {

	public static final String TABLE_NAME = "SbssUnitHouse";// 本地数据库的表名称
	public static final String SERVER_TABLE_NAME = "sbss_house_unit_form";// 服务器的表名称
	/**
	 * The FILE_* values are column names for building queries; FILE_HOUSE_ID and FILE_UNIT_ID
	 * equal the house_id and unit_id fields, since ORMLite names a column after its field when no
	 * columnName is given.
	 */
	public static final String FILE_HOUSE_ID = "house_id";
	public static final String FILE_UNIT_ID = "unit_id";
	public static final String FILE_BATCHNUMBER = "batch_number";
	@DatabaseField
	private String type;
	@DatabaseField
	private String unit_id;// 单元ID
	
	@DatabaseField
	private String doorplate_id;// 门牌ID
	
	@DatabaseField
	private String housebuild_id; // 楼栋ID
	
	
	@DatabaseField
	private String doorplate_address_code;// 门牌地址编码
	
	@DatabaseField
	private String house_address_code;// 房屋地址编码

	@DatabaseField
	private String house_id;// 房屋id
	@DatabaseField
	private String grid_code;// 网格编码
	/**
	 * Coordinates are kept as strings both in the table and in the parcel, so any parsing to
	 * numbers happens in the code that reads them.
	 */
	@DatabaseField
	private String wgs84_x;// 经度
	@DatabaseField
	private String wgs84_y;// 纬度
	@DatabaseField
	private String gz_x;// 空间经度
	@DatabaseField
	private String gz_y;// 空间纬度
	@DatabaseField
	private String is_remove;// 是否拆除
	@DatabaseField
	private String live_status;// 居住状态

	public String getHouse_id() {
		return house_id;
	}

	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getGrid_code() {
		return grid_code;
	}

	public void setGrid_code(String grid_code) {
		this.grid_code = grid_code;
	}

	public String getWgs84_x() {
		return wgs84_x;
	}

	public void setWgs84_x(String wgs84_x) {
		this.wgs84_x = wgs84_x;
	}

	public String getWgs84_y() {
		return wgs84_y;
	}

	public void setWgs84_y(String wgs84_y) {
		this.wgs84_y = wgs84_y;
	}

	public String getGz_x() {
		return gz_x;
	}

	public void setGz_x(String gz_x) {
		this.gz_x = gz_x;
	}

	public String getGz_y() {
		return gz_y;
	}

	public void setGz_y(String gz_y) {
		this.gz_y = gz_y;
	}

	public String getIs_remove() {
		return is_remove;
	}

	public void setIs_remove(String is_remove) {
		this.is_remove = is_remove;
	}

	public String getLive_status() {
		return live_status;
	}

	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}

	/**
	 * ORMLite uses this no-argument constructor to create objects when loading rows.
	 */
	public SbssUnitHouse() {
	}

	public String getHousebuild_id() {
		return housebuild_id;
	}

	public void setHousebuild_id(String housebuild_id) {
		this.housebuild_id = housebuild_id;
	}

	public String getDoorplate_id() {
		return doorplate_id;
	}

	public void setDoorplate_id(String doorplate_id) {
		this.doorplate_id = doorplate_id;
	}

	public String getDoorplate_address_code() {
		return doorplate_address_code;
	}

	public void setDoorplate_address_code(String doorplate_address_code) {
		this.doorplate_address_code = doorplate_address_code;
	}

	public String getHouse_address_code() {
		return house_address_code;
	}

	public void setHouse_address_code(String house_address_code) {
		this.house_address_code = house_address_code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: the Parcel constructor reads the same sequence, so
		// inserting or moving a write without the matching read shifts every later value into the
		// wrong field.
		dest.writeString(house_id);
		dest.writeString(housebuild_id);
		dest.writeString(doorplate_id);
		dest.writeString(doorplate_address_code);
		dest.writeString(house_address_code);
		dest.writeString(unit_id);
		dest.writeString(grid_code);
		dest.writeString(wgs84_x);
		dest.writeString(wgs84_y);
		dest.writeString(gz_x);
		dest.writeString(gz_y);
		dest.writeString(is_remove);
		dest.writeString(live_status);
		// 父类字段
		dest.writeString(id);
		// Dates are written as epoch milliseconds, with -1 standing for null; a null createTime
		// writes -1, and the constructor turns -1 back into null instead of a Date.
		dest.writeLong(createTime != null ? createTime.getTime() : -1);
		dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
		dest.writeString(updateUser);
		dest.writeString(creator);
		dest.writeString(status);
		// type is declared first but written last, after the inherited fields, and the constructor
		// also reads it last.
		dest.writeString(type);
	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances; createFromParcel
	 * hands the work to the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<SbssUnitHouse> CREATOR = new Parcelable.Creator<SbssUnitHouse>() {
		@Override
		public SbssUnitHouse[] newArray(int size) {
			return new SbssUnitHouse[size];
		}
		
		@Override
		public SbssUnitHouse createFromParcel(Parcel in) {
			return new SbssUnitHouse(in);
		}
	};

	/**
	 * Reads exactly what writeToParcel wrote: 13 own strings, then id, the two timestamps as
	 * longs, updateUser, creator, status and finally type.
	 */
	protected SbssUnitHouse(Parcel in) {
		house_id = in.readString();
		housebuild_id = in.readString();
		doorplate_id = in.readString();
		doorplate_address_code = in.readString();
		house_address_code = in.readString();
		unit_id = in.readString();
		grid_code = in.readString();
		wgs84_x = in.readString();
		wgs84_y = in.readString();
		gz_x = in.readString();
		gz_y = in.readString();
		is_remove = in.readString();
		live_status = in.readString();
		// 父类字段
		id = in.readString();
		long tmpCreateTime = in.readLong();
		createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
		updateUser = in.readString();
		creator = in.readString();
		status = in.readString();
		type = in.readString();
	}

}
