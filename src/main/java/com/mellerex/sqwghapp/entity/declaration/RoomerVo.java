/*
 * Holds one declaration row for display. Every value is kept as a String, including the birth,
 * check-in and declaration dates. The declaration type, status and channel are each held twice, as
 * a code and as a separate name. As a final Serializable bean with only getters and setters, it
 * converts and checks nothing, so any date formatting or lookup of a name from its code must be
 * done before the setters are called.
 */
package com.mellerex.sqwghapp.entity.declaration;

import java.io.Serializable;

/**页面展示类
 * 
 *
 */
public final class RoomerVo implements Serializable{

	
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 申报id
	 */
	private String id;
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
	private String birthdate;
	/**
	 * 户籍地址
	 */
	private String registerAddress;
	/**
	 * 入住日期
	 */
	private String checkInTime;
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
	private String declarationTime;
	/**
	 * 申报类别编号
	 */
	private String declarationTypeCode;
	/**
	 * 申报类别
	 */
	private String declarationType;
	/**
	 * 申报状态编号
	 */
	private String declarationStatusCode;
	/**
	 * 申报状态
	 */
	private String declarationStatus;
	/**
	 * 申报渠道编号
	 */
	private String declarationChannelCode;
	/**
	 * 申报渠道
	 */
	private String declarationChannel;
	/**
	 * 微信号
	 */
	private String webChatId;
	/**
	 * 网格id
	 */
	private String gridCode;
	
	/**
	 * id is declared here instead of being inherited, and the class has no Parcel code. It
	 * therefore moves between components only through Java serialization, matched by
	 * serialVersionUID 1. Changing a field's type while keeping that id makes copies serialized
	 * earlier fail to deserialize.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	/**
	 * Birthdate is a String here, not a Date as in RoomerDeclarationVo, so no parsing or time zone
	 * applies; an empty or malformed value is stored exactly as given.
	 */
	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	/**
	 * The household-registration address is held under the name registerAddress here, not
	 * hukouAddress as in RoomerDeclarationVo, so copying between the two classes has to map this
	 * field by hand.
	 */
	public String getRegisterAddress() {
		return registerAddress;
	}

	public void setRegisterAddress(String registerAddress) {
		this.registerAddress = registerAddress;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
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

	public String getDeclarationTime() {
		return declarationTime;
	}

	public void setDeclarationTime(String declarationTime) {
		this.declarationTime = declarationTime;
	}

	public String getDeclarationTypeCode() {
		return declarationTypeCode;
	}

	public void setDeclarationTypeCode(String declarationTypeCode) {
		this.declarationTypeCode = declarationTypeCode;
	}

	/**
	 * The name fields declarationType, declarationStatus and declarationChannel are independent of
	 * their code fields. Setting a code does not update its name, so the two disagree whenever
	 * only one of them is set.
	 */
	public String getDeclarationType() {
		return declarationType;
	}

	public void setDeclarationType(String declarationType) {
		this.declarationType = declarationType;
	}

	public String getDeclarationStatusCode() {
		return declarationStatusCode;
	}

	public void setDeclarationStatusCode(String declarationStatusCode) {
		this.declarationStatusCode = declarationStatusCode;
	}

	public String getDeclarationStatus() {
		return declarationStatus;
	}

	public void setDeclarationStatus(String declarationStatus) {
		this.declarationStatus = declarationStatus;
	}

	public String getDeclarationChannelCode() {
		return declarationChannelCode;
	}

	public void setDeclarationChannelCode(String declarationChannelCode) {
		this.declarationChannelCode = declarationChannelCode;
	}

	public String getDeclarationChannel() {
		return declarationChannel;
	}

	public void setDeclarationChannel(String declarationChannel) {
		this.declarationChannel = declarationChannel;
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
	

}
