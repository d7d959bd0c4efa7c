/*
 * Carries one person's residence declaration: identity, household-registration and temporary
 * addresses, check-in and check-out dates, the declaration type, status and channel codes, and
 * grid and house ids. It also carries a list of opinions and a history list of further
 * declarations of this same class. Getters and setters only hold the data. writeToParcel flattens
 * every field declared here, plus the inherited id, into a Parcel, and CREATOR.createFromParcel
 * rebuilds an instance by reading the values back in the same order. The two methods share nothing
 * but that order, so they must always be edited together.
 */
package com.mellerex.sqwghapp.entity.declaration;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;

import java.util.Date;
import java.util.List;

/**申报对象
 * 
 *
 */
public class RoomerDeclarationVo extends BaseFoundation {


	
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 姓名
	 */
	private String roomer;
	/**
	 * 民族编码
	 */
	private String nation;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 出生日期
	 */
	private Date birthdate;
	/**
	 * 户籍地址
	 */
	private String hukouAddress;
	/**
	 * 入住日期
	 */
	private Date checkInTime;
	/**
	 * 证件类型
	 */
	private String idcardType;
	/**
	 * 身份证号
	 */
	private String idcardNumber;
	/**
	 * 暂住地址
	 */
	private String tentativceAddress;
	/**
	 * 联系电话
	 */
	private String telephone;
	/**
	 * 申报时间
	 */
	private Date declarationTime;
	/**
	 * 申报类别编号
	 */
	private String declarationTypeCode;
	/**
	 * 申报状态编号
	 */
	private String declarationStatusCode;
	/**
	 * 申报渠道编号
	 */
	private String declarationChannelCode;
	/**
	 * 微信号
	 */
	private String webChatId;
	/**
	 * 网格id
	 */
	private String gridCode;
	/**
	 * 房屋id
	 */
	private String houseId;
	/**
	 * 退房日期
	 */
	private Date quitTime;
	/**
	 * 工作单位
	 */
	private String workUnit;
	/**
	 * 意见列表
	 */
	private List<RoomerDeclarationOpinionVo> optionList;
	/**
	 * 退租申报与入住申报历史列表
	 */
	private List<RoomerDeclarationVo> roomHis;
	/**
	 * 户籍地址 省
	 */
	private String hukouProvince;
	/**
	 * 户籍地址 市
	 */
	private String hukouCity;
	/**
	 * 户籍地址 县
	 */
	private String hukouCounty;
	
	/**
	 * Accessors pass references straight through, with no copy and no check. A Date or List taken
	 * from a getter is the live object inside this instance, so changing it also changes what a
	 * later writeToParcel sends.
	 */
	public String getRoomer() {
		return roomer;
	}
	public void setRoomer(String roomer) {
		this.roomer = roomer;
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
	public String getHukouAddress() {
		return hukouAddress;
	}
	public void setHukouAddress(String hukouAddress) {
		this.hukouAddress = hukouAddress;
	}
	public Date getCheckInTime() {
		return checkInTime;
	}
	public void setCheckInTime(Date checkInTime) {
		this.checkInTime = checkInTime;
	}
	
	public String getIdcardType() {
		return idcardType;
	}
	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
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
	
	public String getDeclarationTypeCode() {
		return declarationTypeCode;
	}
	public void setDeclarationTypeCode(String declarationTypeCode) {
		this.declarationTypeCode = declarationTypeCode;
	}
	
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
	public Date getQuitTime() {
		return quitTime;
	}
	public void setQuitTime(Date quitTime) {
		this.quitTime = quitTime;
	}
	public String getWorkUnit() {
		return workUnit;
	}
	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}
	
	/**
	 * optionList and roomHis may be null; the parcel code writes a null list as a marker and reads
	 * it back as null, not as an empty list.
	 */
	public List<RoomerDeclarationOpinionVo> getOptionList() {
		return optionList;
	}
	public void setOptionList(List<RoomerDeclarationOpinionVo> optionList) {
		this.optionList = optionList;
	}
	/**
	 * roomHis holds instances of this same class, so parcelling one record also writes each
	 * history entry with its own fields and lists, nested as deep as the history goes.
	 */
	public List<RoomerDeclarationVo> getRoomHis() {
		return roomHis;
	}
	public void setRoomHis(List<RoomerDeclarationVo> roomHis) {
		this.roomHis = roomHis;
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
	
	

	/**
	 * Returns 0 because none of the written values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in a fixed order that createFromParcel reads back one for one. Adding,
	 * removing or reordering a write without the matching read shifts every later value onto the
	 * wrong field. The flag argument is unused and super.writeToParcel is not called, so id is the
	 * only inherited value carried.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(id);
		dest.writeString(telephone);
		dest.writeString(idcardType);
		dest.writeString(idcardNumber);
		dest.writeString(gridCode);
		// Parcel has no Date type, so the four dates go through writeSerializable, which also
		// accepts null. The reader casts each result back to Date in the same order: birthdate,
		// checkInTime, quitTime, declarationTime.
		dest.writeSerializable(birthdate);
		dest.writeSerializable(checkInTime);
		dest.writeSerializable(quitTime);
		dest.writeSerializable(declarationTime);
		dest.writeString(declarationStatusCode);
		dest.writeString(declarationChannelCode);
		dest.writeString(webChatId);
		dest.writeString(houseId);
		dest.writeString(roomer);
		dest.writeString(nation);
		dest.writeString(sex);
		dest.writeString(hukouAddress);
		dest.writeString(tentativceAddress);
		dest.writeString(declarationTypeCode);
		dest.writeString(workUnit);
		dest.writeString(hukouProvince);
		dest.writeString(hukouCity);
		dest.writeString(hukouCounty);
		// The lists are written last. writeList tags each element with its type so the reader can
		// rebuild it.
		dest.writeList(optionList);
		dest.writeList(roomHis);
	}
	
	/**
	 * Android finds this public static field by its name, CREATOR, when turning a parcel back into
	 * this class.
	 */
	public static final Parcelable.Creator<RoomerDeclarationVo> CREATOR = new Parcelable.Creator<RoomerDeclarationVo>(){

		@Override
		public RoomerDeclarationVo createFromParcel(Parcel source) {
			// Builds the object with the no-argument constructor and fills each field through its
			// setter, so any logic later added to a setter also runs when unparcelling.
			RoomerDeclarationVo roomerDeclarationVo = new RoomerDeclarationVo();
			roomerDeclarationVo.setId(source.readString());
			roomerDeclarationVo.setTelephone(source.readString());
			roomerDeclarationVo.setIdcardType(source.readString());
			roomerDeclarationVo.setIdcardNumber(source.readString());
			roomerDeclarationVo.setGridCode(source.readString());
			// readSerializable returns null for a Date that was written as null, so the cast
			// succeeds and the field stays null.
			roomerDeclarationVo.setBirthdate((Date)source.readSerializable());
			roomerDeclarationVo.setCheckInTime((Date)source.readSerializable());
			roomerDeclarationVo.setQuitTime((Date)source.readSerializable());
			roomerDeclarationVo.setDeclarationTime((Date)source.readSerializable());
			roomerDeclarationVo.setDeclarationStatusCode(source.readString());
			roomerDeclarationVo.setDeclarationChannelCode(source.readString());
			roomerDeclarationVo.setWebChatId(source.readString());
			roomerDeclarationVo.setHouseId(source.readString());
			roomerDeclarationVo.setRoomer(source.readString());
			roomerDeclarationVo.setNation(source.readString());
			roomerDeclarationVo.setSex(source.readString());
			roomerDeclarationVo.setHukouAddress(source.readString());
			roomerDeclarationVo.setTentativceAddress(source.readString());
			roomerDeclarationVo.setDeclarationTypeCode(source.readString());
			roomerDeclarationVo.setWorkUnit(source.readString());
			roomerDeclarationVo.setHukouProvince(source.readString());
			roomerDeclarationVo.setHukouCity(source.readString());
			roomerDeclarationVo.setHukouCounty(source.readString());
			// readArrayList returns a new ArrayList, or null for a null list, and resolves element
			// classes with the given class loader; the raw list goes straight into the typed
			// setter with no element check.
			roomerDeclarationVo.setOptionList(source.readArrayList(RoomerDeclarationOpinionVo.class.getClassLoader()));
			roomerDeclarationVo.setRoomHis(source.readArrayList(RoomerDeclarationVo.class.getClassLoader()));
			return roomerDeclarationVo;
		}

		// Called by the framework to allocate arrays of this type; every slot starts as null.
		@Override
		public RoomerDeclarationVo[] newArray(int size) {
			return new RoomerDeclarationVo[size];
		}
		
		
	};

}
