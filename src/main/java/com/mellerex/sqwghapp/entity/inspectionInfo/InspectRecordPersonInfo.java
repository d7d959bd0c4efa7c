/*
 * Stores one person's identity, contact and address details as an ORMLite table row, and lets the
 * same object be passed between Android components as a Parcelable. The @DatabaseField annotations
 * set no column names, so ORMLite names each column after its field, and the FILE_ constants
 * repeat those names for building queries. writeToParcel and CREATOR.createFromParcel work as a
 * pair and must stay in step: one writes and the other reads the sixteen strings in one fixed
 * order. equals and hashCode look only at the inherited id.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = InspectRecordPersonInfo.TABLE_NAME)
public class InspectRecordPersonInfo extends BaseFoundation {

	public static final String TABLE_NAME = "InspectRecordPersonInfo";
	/**
	 * Each FILE_ constant holds exactly the name of its matching field, and ORMLite uses that
	 * field name as the column name. If a field is renamed without also changing its constant,
	 * queries built from the constant will name a column that no longer exists.
	 */
	public static final String FILE_NAME = "name";
	public static final String FILE_OLDNAME = "oldName";
	public static final String FILE_IDCARDTYPE = "idCardType";
	public static final String FILE_IDCARDNUMBER = "idCardNumber";
	public static final String FILE_SEX = "sex";
	public static final String FILE_NATION = "nation";
	public static final String FILE_HUKOUADDRESS = "hukouAddress";
	public static final String FILE_BIRTH = "birth";
	public static final String FILE_ADDRESS = "address";
	public static final String FILE_SERVICEPLACE = "servicePlace";
	public static final String FILE_PHONE = "phone";
	public static final String FILE_QQ = "qq";
	public static final String FILE_WECHAT = "wechat";
	public static final String FILE_BANKACCOUNT = "bankAccount";
	public static final String FILE_HEADURL = "headUrl";
	public static final String FILE_HEADATTA = "headAtta";

	/**
	 * Every column is a nullable String. No length or format is enforced here, and birth is plain
	 * text rather than a date type.
	 */
	@DatabaseField
	private String name;
	@DatabaseField
	private String oldName;
	@DatabaseField
	private String idCardType;
	@DatabaseField
	private String idCardNumber;
	@DatabaseField
	private String sex;
	@DatabaseField
	private String nation;
	@DatabaseField
	private String hukouAddress;
	@DatabaseField
	private String birth;
	@DatabaseField
	private String address;
	@DatabaseField
	private String servicePlace;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String qq;
	@DatabaseField
	private String wechat;
	@DatabaseField
	private String bankAccount;
	@DatabaseField
	private String headUrl;
	@DatabaseField
	private String headAtta;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getIdCardType() {
		return idCardType;
	}

	public void setIdCardType(String idCardType) {
		this.idCardType = idCardType;
	}

	public String getIdCardNumber() {
		return idCardNumber;
	}

	public void setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getHukouAddress() {
		return hukouAddress;
	}

	public void setHukouAddress(String hukouAddress) {
		this.hukouAddress = hukouAddress;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServicePlace() {
		return servicePlace;
	}

	public void setServicePlace(String servicePlace) {
		this.servicePlace = servicePlace;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHeadAtta() {
		return headAtta;
	}

	public void setHeadAtta(String headAtta) {
		this.headAtta = headAtta;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	/**
	 * Writes the sixteen fields in exactly the order createFromParcel reads them. A Parcel stores
	 * no field names, so adding, removing or reordering a line here needs the same change there.
	 * Otherwise every later value lands in the wrong field; for example, swapping name and oldName
	 * would swap them on the reading side. writeString accepts null, so unset fields arrive as
	 * null. This method does not call super and writes no inherited state, including the id.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(oldName);
		dest.writeString(idCardType);
		dest.writeString(idCardNumber);
		dest.writeString(sex);
		dest.writeString(nation);
		dest.writeString(hukouAddress);
		dest.writeString(birth);
		dest.writeString(address);
		dest.writeString(servicePlace);
		dest.writeString(phone);
		dest.writeString(qq);
		dest.writeString(wechat);
		dest.writeString(bankAccount);
		dest.writeString(headUrl);
		dest.writeString(headAtta);
	}

	/**
	 * Zero declares that the parcel holds no file descriptors, which fits because only strings are
	 * written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Two records are equal when their ids are equal; every other field is ignored.
	 * Two null ids count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this==o){
			return true;
		}
		if(o==null){
			return false;
		}
		if(o instanceof InspectRecordPersonInfo){
			InspectRecordPersonInfo info = (InspectRecordPersonInfo)o;
			// A null id matches only another null id; otherwise the ids' own equals decides. For
			// example, two records that both have a null id but different names are equal.
			if(this.getId() == null ? info.getId() != null : !this.getId().equals(info.getId())){
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Reads only the id, as equals does, so equal records share a hash code; a null id hashes to
	 * 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Android's Parcelable contract needs a public static final field with exactly this name to
	 * rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<InspectRecordPersonInfo> CREATOR = new Parcelable.Creator<InspectRecordPersonInfo>() {

		@Override
		public InspectRecordPersonInfo createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, which ORMLite also requires. Fields are
			// then filled through the setters in write order. The id is not read, so it keeps
			// whatever value that constructor leaves.
			InspectRecordPersonInfo info = new InspectRecordPersonInfo();
			info.setName(source.readString());
			info.setOldName(source.readString());
			info.setIdCardType(source.readString());
			info.setIdCardNumber(source.readString());
			info.setSex(source.readString());
			info.setNation(source.readString());
			info.setHukouAddress(source.readString());
			info.setBirth(source.readString());
			info.setAddress(source.readString());
			info.setServicePlace(source.readString());
			info.setPhone(source.readString());
			info.setQq(source.readString());
			info.setWechat(source.readString());
			info.setBankAccount(source.readString());
			info.setHeadUrl(source.readString());
			info.setHeadAtta(source.readString());
			return info;
		}

		@Override
		public InspectRecordPersonInfo[] newArray(int size) {
			return new InspectRecordPersonInfo[size];
		}
	};
}
