/*
 * Holds one employee declaration as the app passes it around. It covers personal and identity
 * details, household-registration address, workplace, the chosen house, and status and channel
 * codes. It also carries the opinion records and earlier declarations attached to the declaration.
 * Values arrive through setters or from a Parcel. writeToParcel and CREATOR must list the same
 * fields in the same order, because Parcel reads are positional and carry no field names.
 */
package com.mellerex.sqwghapp.entity.declaration;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;

import java.util.Date;
import java.util.List;

/**
 * 从业人员申报实体
 * 
 */

public class EmployeeDeclarationVo extends BaseFoundation {

	/**
	 * 从业人员申报
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 居民姓名
	 */
	private String name;

	/**
	 * 民族
	 */
	private String nation;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 出生年月
	 */
	private Date birthdate;

	/**
	 * 入住时间
	 */
	private Date checkInTime;

	/**
	 * 证件号码
	 */
	private String idcardNumber;

	/**
	 * 证件类型
	 */
	private String idcardType;

	/**
	 * 住址
	 */
	private String tentativceAddress;

	/**
	 * 电话
	 */
	private String telephone;

	/**
	 * 申报时间
	 */
	private Date declarationTime;

	/**
	 * 用户申报状态
	 */
	private String declarationStatusCode;

	/**
	 * 申报渠道
	 */
	private String declarationChannelCode;

	/**
	 * 微信ID
	 */
	private String webChatId;

	/**
	 * 所属网格
	 */
	private String gridCode;

	/**
	 * 户籍省
	 */
	private String hukouProvince;

	/**
	 * 户籍市
	 */
	private String hukouCity;

	/**
	 * 户籍县
	 */
	private String hukouCounty;

	/**
	 * 户籍地址
	 */
	private String hukouAddress;

	/**
	 * 工作单位
	 */
	private String workUnit;
	
	/**
	 * Goes with workUnit, and is the last string in the parcel, just before the opinion list.
	 */
	private String unitAddress;

	/**
	 * 选择的房屋id
	 */
	private String houseId;

	
	/**
	 * 意见记录 
	 */
	private List<EmployeeDeclarationOpinionVo> optionList;
	
	/**
	 * 历史申报
	 */
	private List<EmployeeDeclarationVo>  hisDeclarations;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Date getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public Date getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(Date checkInTime) {
		this.checkInTime = checkInTime;
	}

	public String getIdcardNumber() {
		return idcardNumber;
	}

	public void setIdcardNumber(String idcardNumber) {
		this.idcardNumber = idcardNumber;
	}

	public String getTentativceAddress() {
		return tentativceAddress;
	}

	public void setTentativceAddress(String tentativceAddress) {
		this.tentativceAddress = tentativceAddress;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Date getDeclarationTime() {
		return declarationTime;
	}

	public void setDeclarationTime(Date declarationTime) {
		this.declarationTime = declarationTime;
	}

	/**
	 * Kept as a raw code string, which this class does not check.
	 */
	public String getDeclarationStatusCode() {
		return declarationStatusCode;
	}

	public void setDeclarationStatusCode(String declarationStatusCode) {
		this.declarationStatusCode = declarationStatusCode;
	}

	public String getDeclarationChannelCode() {
		return declarationChannelCode;
	}

	public void setDeclarationChannelCode(String declarationChannelCode) {
		this.declarationChannelCode = declarationChannelCode;
	}

	public String getWebChatId() {
		return webChatId;
	}

	public void setWebChatId(String webChatId) {
		this.webChatId = webChatId;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHukouProvince() {
		return hukouProvince;
	}

	public void setHukouProvince(String hukouProvince) {
		this.hukouProvince = hukouProvince;
	}

	public String getHukouCity() {
		return hukouCity;
	}

	public void setHukouCity(String hukouCity) {
		this.hukouCity = hukouCity;
	}

	public String getHukouCounty() {
		return hukouCounty;
	}

	public void setHukouCounty(String hukouCounty) {
		this.hukouCounty = hukouCounty;
	}

	public String getHukouAddress() {
		return hukouAddress;
	}

	public void setHukouAddress(String hukouAddress) {
		this.hukouAddress = hukouAddress;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getIdcardType() {
		return idcardType;
	}

	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
	}

	public String getUnitAddress() {
		return unitAddress;
	}

	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}

	/**
	 * The opinion records are the only list written to the parcel.
	 */
	public List<EmployeeDeclarationOpinionVo> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<EmployeeDeclarationOpinionVo> optionList) {
		this.optionList = optionList;
	}

	/**
	 * writeToParcel does not write hisDeclarations, so a copy made through CREATOR has it null, as
	 * the no-argument constructor leaves it.
	 */
	public List<EmployeeDeclarationVo> getHisDeclarations() {
		return hisDeclarations;
	}

	public void setHisDeclarations(List<EmployeeDeclarationVo> hisDeclarations) {
		this.hisDeclarations = hisDeclarations;
	}

	/**
	 * Returns zero because nothing written is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order is the parcel's layout: strings, plus the three Dates through
		// writeSerializable, which takes null. id and creator from BaseFoundation are not written.
		dest.writeString(name);
		dest.writeString(nation);
		dest.writeString(sex);
		dest.writeSerializable(birthdate);
		dest.writeSerializable(checkInTime);
		dest.writeString(idcardNumber);
		dest.writeString(tentativceAddress);
		dest.writeString(telephone);
		dest.writeSerializable(declarationTime);
		dest.writeString(declarationStatusCode);
		dest.writeString(declarationChannelCode);
		dest.writeString(webChatId);
		dest.writeString(gridCode);
		// houseId sits between gridCode and hukouProvince here, not where it is declared. The
		// reader follows this order, not the declaration order.
		dest.writeString(houseId);
		dest.writeString(hukouProvince);
		dest.writeString(hukouCity);
		dest.writeString(hukouCounty);
		dest.writeString(hukouAddress);
		dest.writeString(workUnit);
		// idcardType is written near the end, after workUnit, although it is declared beside
		// idcardNumber. The reader must stay in step.
		dest.writeString(idcardType);
		dest.writeString(unitAddress);		
		// writeList stores each element together with its class name. A null list is stored as a
		// marker that the reader turns back into null.
		dest.writeList(optionList);
	}

	/**
	 * Android finds this creator through the public static field named CREATOR, so the name must
	 * stay.
	 */
	public static final Parcelable.Creator<EmployeeDeclarationVo> CREATOR = new Parcelable.Creator<EmployeeDeclarationVo>() {
		@Override
		public EmployeeDeclarationVo createFromParcel(Parcel source) {
			// Each setter call consumes the next value, mirroring writeToParcel line for line. A
			// field added to only one side shifts everything after it.
			EmployeeDeclarationVo emp = new EmployeeDeclarationVo();
			emp.setName(source.readString());
			emp.setNation(source.readString());
			emp.setSex(source.readString());
			// The casts restore the Dates, and a null Date written by writeSerializable reads back
			// as null.
			emp.setBirthdate((Date) source.readSerializable());
			emp.setCheckInTime((Date) source.readSerializable());
			emp.setIdcardNumber(source.readString());
			emp.setTentativceAddress(source.readString());
			emp.setTelephone(source.readString());
			emp.setDeclarationTime((Date) source.readSerializable());
			emp.setDeclarationStatusCode(source.readString());
			emp.setDeclarationChannelCode(source.readString());
			emp.setWebChatId(source.readString());
			emp.setGridCode(source.readString());
			emp.setHouseId(source.readString());
			emp.setHukouProvince(source.readString());
			emp.setHukouCity(source.readString());
			emp.setHukouCounty(source.readString());
			emp.setHukouAddress(source.readString());
			emp.setWorkUnit(source.readString());
			emp.setIdcardType(source.readString());
			emp.setUnitAddress(source.readString());
			// The class loader of EmployeeDeclarationOpinionVo lets the parcel find that class's
			// CREATOR for each element. The cast to the generic list is unchecked.
			emp.setOptionList((List<EmployeeDeclarationOpinionVo>) source.readArrayList(EmployeeDeclarationOpinionVo.class.getClassLoader()));
			return emp;
		}

		@Override
		public EmployeeDeclarationVo[] newArray(int size) {
			return new EmployeeDeclarationVo[size];
		}
	};
}
