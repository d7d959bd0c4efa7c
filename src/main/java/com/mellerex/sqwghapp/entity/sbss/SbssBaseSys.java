/*
 * Shared base for the sbss entities: an ORMLite string primary key, create and update times stored
 * as formatted text, and the audit fields. formString fills these fields from JSON text.
 * getClassInfo turns a subclass's own fields into a name-to-string map by finding and calling each
 * field's getter through reflection, via getFieldValue and invokeMethod.
 */
package com.mellerex.sqwghapp.entity.sbss;

import com.mellerex.sqwghapp.entity.BaseEntity;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SbssBaseSys extends BaseEntity {


	public static final String FILE_ID = "id";
	/**
	 * Primary key of every subclass table, a string column 36 characters wide; ORMLite matches
	 * rows on it for updates and deletes.
	 */
	@DatabaseField(id = true,width = 36)
	protected String id;

	public static final String FILE_CREATETIME = "createTime";
	/**
	 * DATE_STRING stores the value as text in this pattern. Gson uses the key create_time for this
	 * field, while formString reads the key createTime.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss")
	@SerializedName("create_time")
	protected Date createTime;

	public static final String FILE_UPDATETIME = "updateTime";
	@DatabaseField(dataType = DataType.DATE_STRING,format = "yyyy-MM-dd HH:mm:ss")
	@SerializedName("update_time")
	protected Date updateTime;

	public static final String FILE_UPDATEUSER = "updateUser";
	@DatabaseField
	@SerializedName("update_user")
	protected String updateUser;

	public static final String FILE_CREATOR = "creator";
	@DatabaseField
	protected String creator;

	public static final String FILE_STATUS = "status";
	@DatabaseField
	protected String status;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Only keys for which JSONUtill.hasValue is true overwrite a field, so an absent key leaves
	 * the earlier value in place. Throws JSONException when the text is not a JSON object.
	 */
	public void formString(String jsonobj) throws JSONException {
		JSONObject json = new JSONObject(jsonobj);
		if (JSONUtill.hasValue(json, FILE_ID)) this.id = json.getString(FILE_ID);
		if (JSONUtill.hasValue(json, FILE_CREATETIME)) this.createTime = DateUtils.convertStringtoDate(json.getString(FILE_CREATETIME));
		if (JSONUtill.hasValue(json, FILE_UPDATETIME)) this.updateTime = DateUtils.convertStringtoDate(json.getString(FILE_UPDATETIME));
		if (JSONUtill.hasValue(json, FILE_UPDATEUSER)) this.updateUser = json.getString(FILE_UPDATEUSER);
		if (JSONUtill.hasValue(json, FILE_CREATOR)) this.creator = json.getString(FILE_CREATOR);
		if (JSONUtill.hasValue(json, FILE_STATUS)) this.status = json.getString(FILE_STATUS);
	}

	public Map<String, String> getClassInfo() {
		Map<String , String> map = new HashMap<>();
		// getDeclaredFields on the runtime class lists only the fields the subclass itself
		// declares, so inherited ones such as id and status are not in the map.
		Field[] field = this.getClass().getDeclaredFields();
		for (int i = 0; i < field.length; i++) {
			if(field[i].getName() != null && (
					field[i].getName().contains("FILE_") || field[i].getName().contains("TABLE_") || field[i].getName().contains("$") || field[i].getName().contains("CREATOR"))){
				continue;
			}
			String value = this.getFieldValue(this, field[i].getName(), field[i].getType()).toString();
			map.put(field[i].getName(), value);
		}
		return map;
	}
	private  String getFieldValue(Object owner, String fieldName, Class tClass){
		// A null value, or a getter that cannot be found, becomes an empty string. Date values are
		// formatted with the same pattern the date columns use.
		Object object= invokeMethod(owner, fieldName, null);
		if(object==null){
			return "";
		}
		if(tClass==Date.class){
			object= DateUtils.format((Date)object, "yyyy-MM-dd HH:mm:ss");
		}
		return object.toString();
	}

	/***
	 * 执行某个Field的getField方法
	 */
	private  Object invokeMethod(Object owner, String fieldName,Object[] args){
		Class ownerClass = owner.getClass();
		// Upper-cases only the first character, so village_name becomes getVillage_name. getMethod
		// finds only public methods.
		fieldName = fieldName.substring(0, 1).toUpperCase()+fieldName.substring(1);
		Method method = null;
		try {
			method = ownerClass.getMethod("get"+fieldName);
		} catch (SecurityException e) {
			// After a SecurityException, method stays null, so the invoke below fails inside its
			// try and the result is again an empty string.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return "";
		}
		if (owner==null) return "";
		try {
			return method.invoke(owner);
		} catch (Exception e) {
			return "";
		}
	}
}
