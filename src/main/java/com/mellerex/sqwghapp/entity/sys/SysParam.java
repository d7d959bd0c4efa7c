/*
 * ORMLite-mapped row of the SysParam table holding one parameter entry: type code and id, remark,
 * code, value, sequence number, default flag and an integer org id. The FILE_* constants name
 * these fields for query building, and formString and the Parcelable methods are overrides
 * required by BaseSys.
 */
package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;

/**
 * 网格、搜索参数
 * 
 */
@DatabaseTable(tableName = SysParam.TABLE_NAME)
public class SysParam extends BaseSys
{
	public static final String TABLE_NAME="SysParam";
	public static final String FILE_PARAMTYPECODE="paramTypeCode";//网格分类code
	public static final String FILE_PARAMTYPEID="paramTypeId";    //网格分类ID
	public static final String FILE_REMARK="Remark";            //网格分类名称
	public static final String FILE_CODE="code";            //网格code
	public static final String FILE_VALUE="value";            //网格名称
	public static final String FILE_SEQ="seq";            //序号
	public static final String FILE_ISDEF="isdef";            //系统网格标准
	public static final String FILE_PARAMTYPE="remark";   //搜索类型
      public static final String FILE_ORGID="orgId";
		
	/**
	 * No columnName is given on these fields, so ORMLite uses each field's own name as its column
	 * name; a FILE_* string works in a query only if it matches that name.
	 */
	@DatabaseField
	private String paramTypeCode;
	@DatabaseField
	private String paramTypeId;
	@DatabaseField
	private String remark;

	@DatabaseField
	private String value;
	/**
	 * An int rather than a String, so it is 0 on a new object until set, never null.
	 */
	@DatabaseField
	private int orgId;//部门id
	@DatabaseField
	private int seq;//序号
	@DatabaseField
	private String isdef;//标准

	@DatabaseField
	private String code;

	@Override
	public void formString(String info) throws JSONException
	{
		
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
	}

	
}
