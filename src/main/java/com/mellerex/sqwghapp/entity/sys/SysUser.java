package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;
import android.os.Parcelable;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Date;

@DatabaseTable(tableName = "SysUser")
public class SysUser extends BaseSys {
	@DatabaseField
	private String account;
	@DatabaseField
	private String ID_Number;
	@DatabaseField
	private String name;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String sex;
	@DatabaseField
	private String userZw;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String password;
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date lastConfirmedTime;
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date passwordExpire;
	public String getAccount() {
		return account;
	}
	public String getID_Number() {
		return ID_Number;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getSex() {
		return sex;
	}
	public String getUserZw() {
		return userZw;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Date getLastConfirmedTime() {
		return lastConfirmedTime;
	}
	public Date getPasswordExpire() {
		return passwordExpire;
	}
	public static final Parcelable.Creator<SysUser> CREATOR = new Parcelable.Creator<SysUser>() {
		public SysUser createFromParcel(Parcel in) {
			SysUser u = new SysUser();
			u.id = in.readString();
			u.account = in.readString();
			u.ID_Number = in.readString();
			u.name = in.readString();
			u.phone = in.readString();
			u.sex = in.readString();
			u.userZw = in.readString();
			u.mobile = in.readString();
			u.password = in.readString();
			u.lastConfirmedTime = (Date) in.readSerializable();
			u.passwordExpire = (Date) in.readSerializable();
			return u;
		}
		public SysUser[] newArray(int size) {
			return new SysUser[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(account);
		dest.writeString(ID_Number);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(sex);
		dest.writeString(userZw);
		dest.writeString(mobile);
		dest.writeString(password);
		dest.writeSerializable(lastConfirmedTime);
		dest.writeSerializable(passwordExpire);
	}
}
