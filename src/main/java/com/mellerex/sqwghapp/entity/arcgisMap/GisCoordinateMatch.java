/*
 * Holds one stored pairing between a point on map a and a point on map b, each an x/y pair with a
 * map code, plus a name that tags the kind of match. ORMLite persists the annotated fields to the
 * table named by TABLE_NAME. The Parcelable half copies the same fields, plus id and creator from
 * BaseFoundation, between Android components. writeToParcel and the Parcel constructor must write
 * and read in the same order.
 */
package com.mellerex.sqwghapp.entity.arcgisMap;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 坐标匹配实体
 * 
 */
@DatabaseTable(tableName = GisCoordinateMatch.TABLE_NAME)
public class GisCoordinateMatch extends BaseFoundation {
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "GisCoordinateMatch";

	public static final String FILE_A_MAP_X = "a_map_x";
	public static final String FILE_A_MAP_Y = "a_map_y";
	public static final String FILE_A_MAP_CODE = "a_map_code";
	public static final String FILE_B_MAP_X = "b_map_x";
	public static final String FILE_B_MAP_Y = "b_map_y";
	public static final String FILE_B_MAP_CODE = "b_map_code";
	public static final String FILE_NAME = "name";

	/**
	 * a地图经度
	 */
	@DatabaseField
	private Double a_map_x;

	/**
	 * a地图纬度
	 */
	@DatabaseField
	private Double a_map_y;

	/**
	 * a地图类型(如：司前)
	 */
	@DatabaseField
	private String a_map_code;

	/**
	 * b地图经度
	 */
	@DatabaseField
	private Double b_map_x;

	/**
	 * b地图纬度
	 */
	@DatabaseField
	private Double b_map_y;

	/**
	 * b地图类型
	 */
	@DatabaseField
	private String b_map_code;

	/**
	 * 匹配类型 （房屋、居民）
	 */
	@DatabaseField
	private String name;

	/**
	 * ORMLite creates rows through this no-argument constructor.
	 */
	public GisCoordinateMatch() {
		super();
	}

	/**
	 * Leaves both map codes and name null.
	 */
	public GisCoordinateMatch(Double a_map_x, Double a_map_y, Double b_map_x, Double b_map_y) {
		super();
		this.a_map_x = a_map_x;
		this.a_map_y = a_map_y;
		this.b_map_x = b_map_x;
		this.b_map_y = b_map_y;
	}

	public Double getA_map_x() {
		return a_map_x;
	}

	public void setA_map_x(Double a_map_x) {
		this.a_map_x = a_map_x;
	}

	public Double getA_map_y() {
		return a_map_y;
	}

	public void setA_map_y(Double a_map_y) {
		this.a_map_y = a_map_y;
	}

	public String getA_map_code() {
		return a_map_code;
	}

	public void setA_map_code(String a_map_code) {
		this.a_map_code = a_map_code;
	}

	public Double getB_map_x() {
		return b_map_x;
	}

	public void setB_map_x(Double b_map_x) {
		this.b_map_x = b_map_x;
	}

	public Double getB_map_y() {
		return b_map_y;
	}

	public void setB_map_y(Double b_map_y) {
		this.b_map_y = b_map_y;
	}

	public String getB_map_code() {
		return b_map_code;
	}

	public void setB_map_code(String b_map_code) {
		this.b_map_code = b_map_code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * All four coordinates must be set first, because writeDouble takes a primitive and a null
	 * Double fails on unboxing. The field order here is the parcel's layout.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeDouble(a_map_x);
		dest.writeDouble(a_map_y);
		dest.writeString(a_map_code);
		dest.writeDouble(b_map_x);
		dest.writeDouble(b_map_y);
		dest.writeString(b_map_code);
		dest.writeString(name);
		dest.writeString(creator);
	}

	public static final Parcelable.Creator<GisCoordinateMatch> CREATOR = new Parcelable.Creator<GisCoordinateMatch>() {
		@Override
		public GisCoordinateMatch createFromParcel(Parcel in) {
			return new GisCoordinateMatch(in);
		}

		@Override
		public GisCoordinateMatch[] newArray(int size) {
			return new GisCoordinateMatch[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes. A field added to one side but not the other
	 * shifts every later value.
	 */
	protected GisCoordinateMatch(Parcel in) {
		id = in.readString();
		a_map_x = in.readDouble();
		a_map_y = in.readDouble();
		a_map_code = in.readString();
		b_map_x = in.readDouble();
		b_map_y = in.readDouble();
		b_map_code = in.readString();
		name = in.readString();
		creator = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
