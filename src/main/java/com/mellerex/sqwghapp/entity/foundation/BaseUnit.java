/*
 * Persists one enterprise or organisation record as a row of the ORMLite table "Unit", with one
 * column per annotated field, named after that field. Every field is read and written through a
 * plain getter and setter, so an instance only carries values and keeps no rules linking one field
 * to another. The one derived value is getAddress. It rebuilds a region string from the three
 * address-code fields on every call, instead of returning the address column. Coordinates are
 * boxed Double, so a missing longitude or latitude stays null rather than becoming 0.
 */
package com.mellerex.sqwghapp.entity.foundation;

import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 企业要素
 */
@DatabaseTable(tableName = "Unit")
public class BaseUnit {
	private static final long serialVersionUID = 1L;

	/**
	 * No field in this class sets ORMLite's id or generatedId flag, so id is an ordinary text
	 * column and the table definition does not make ids unique.
	 */
	@DatabaseField
	private String id;// ID
	@DatabaseField
	private String businessRegNumber;// 工商注册号/统一信用代码
	@DatabaseField
	private String name;// 名称
	@DatabaseField
	private String englishName;// 英文名称
	@DatabaseField
	private String unitCategory;// 单位类别， 字典表集合（T_DIC）
	@DatabaseField
	private String unitType;// 单位类型，字典表集合（T_DIC）
	@DatabaseField
	private String belongRelation;// 隶属关系， 字典表集合（T_DIC）
	/**
	 * The amount is kept as text even though it is numeric, so any arithmetic on capital must
	 * parse it first and cope with empty or non-numeric strings.
	 */
	@DatabaseField
	private String capital;// 注册资本，数字（万元）
	@DatabaseField
	private String regCardNum;// 登记证编号
	@DatabaseField
	private String regManageCode;// 登记机关管理编号
	@DatabaseField
	private Date agreeDate;// 登记日期
	@DatabaseField
	private String socialOrgType;// 社会组织类型
	@DatabaseField
	private String socialOrgStatus;// 登记状态
	@DatabaseField
	private String addressProvince;// 地址对应省编码，字典表集合（T_DIC）
	@DatabaseField
	private String addressCity;// 地址对应市编码，字典表集合（T_DIC）
	@DatabaseField
	private String addressCounty;// 地址对应县编码，字典表集合（T_DIC）
	@DatabaseField
	private String detailAddress;// 详细地址
	@DatabaseField
	private String unitContact;// 联系电话
	/**
	 * Boxed so that a unit with no position keeps null, and unboxing either coordinate without a
	 * null check throws NullPointerException.
	 */
	@DatabaseField
	private Double centerX;// 经度
	@DatabaseField
	private Double centerY;// 纬度
	/**
	 * The grid is recorded three ways, as gridCode, gridId and gridName, each in its own column.
	 * Nothing here keeps them in step, so setting one leaves the other two as they were.
	 */
	@DatabaseField
	// 所属网格
	private String gridCode;// 网格编码
	/**
	 * A headcount kept as text, so it needs the same parse-before-use care as capital.
	 */
	@DatabaseField
	private String emplyeeNum;// 参保人数，数字
	@DatabaseField
	private String legalIdType;// 证件类型，字典表集合（T_DIC）
	@DatabaseField
	private String legalIdNumber;// 证件号码
	@DatabaseField
	private String legalName;// 姓名
	@DatabaseField
	private String legalContact;// 法人联系电话
	@DatabaseField
	private String legalAddress;// 法人地址编码 ,字典表集合（T_DIC）
	@DatabaseField
	private String legalDetailAddress;// 法人详细地址
	@DatabaseField
	private String chargerCardType;// 负责人证件类型, 字典表集合（T_DIC）
	@DatabaseField
	private String chargerCardNumber;// 负责人证件号码
	@DatabaseField
	private String chargerName;// 名称
	@DatabaseField
	private String chargerContact;// 联系电话
	@DatabaseField
	private String resourceSource;// 资源来源
	@DatabaseField
	private String creditCode;//信用代码
	/**
	 * setAddress writes this column and ORMLite persists it, but getAddress never reads it. A
	 * value stored here is therefore saved to the row without being what getAddress returns.
	 */
	@DatabaseField
	private String address; // 地址
	@DatabaseField
	private String registeredAddress;// 注册地址
	@DatabaseField
	private String unitAddress;// 经营地址
	@DatabaseField
	private String gridId;//网格主键
	@DatabaseField
	private String gridName;//网格名称
	/**
	 * A free text column that no method here reads or interprets.
	 */
	@DatabaseField
	private String unitTag;
	
	/**
	 * Joins province, city and county in that order with no separator. For example, province "A",
	 * city "null" and county "C" give "AC". When all three parts are skipped the result is the
	 * empty string, so it is never null.
	 */
	public String getAddress() {
		// 拼接 省/市/县，空值或 "null" 跳过
		StringBuffer sb = new StringBuffer();
		// The test against "null" is an exact, case-sensitive equals, so the text "NULL" would
		// still be appended. Each else branch appends the empty string, which leaves the buffer
		// unchanged and so acts the same as skipping that part.
		if (!StringUtils.isEmpty(addressProvince)
				&& !addressProvince.equals("null"))
			sb.append(addressProvince);
		else
			sb.append("");
		if (!StringUtils.isEmpty(addressCity)
				&& !addressCity.equals("null"))
			sb.append(addressCity);
		else
			sb.append("");
		if (!StringUtils.isEmpty(addressCounty)
				&& !addressCounty.equals("null"))
			sb.append(addressCounty);
		else
			sb.append("");
		return sb.toString();
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getUnitTag() {
		return unitTag;
	}

	public void setUnitTag(String unitTag) {
		this.unitTag = unitTag;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessRegNumber() {
		return businessRegNumber;
	}

	public void setBusinessRegNumber(String businessRegNumber) {
		this.businessRegNumber = businessRegNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getBelongRelation() {
		return belongRelation;
	}

	public void setBelongRelation(String belongRelation) {
		this.belongRelation = belongRelation;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getUnitCategory() {
		return unitCategory;
	}

	public void setUnitCategory(String unitCategory) {
		this.unitCategory = unitCategory;
	}

	public String getAddressProvince() {
		return addressProvince;
	}

	public void setAddressProvince(String addressProvince) {
		this.addressProvince = addressProvince;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public String getAddressCounty() {
		return addressCounty;
	}

	public void setAddressCounty(String addressCounty) {
		this.addressCounty = addressCounty;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getUnitContact() {
		return unitContact;
	}

	public void setUnitContact(String unitContact) {
		this.unitContact = unitContact;
	}

	public String getEmplyeeNum() {
		return emplyeeNum;
	}

	public void setEmplyeeNum(String emplyeeNum) {
		this.emplyeeNum = emplyeeNum;
	}

	public String getLegalIdType() {
		return legalIdType;
	}

	public void setLegalIdType(String legalIdType) {
		this.legalIdType = legalIdType;
	}

	public String getLegalIdNumber() {
		return legalIdNumber;
	}

	public void setLegalIdNumber(String legalIdNumber) {
		this.legalIdNumber = legalIdNumber;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public String getLegalContact() {
		return legalContact;
	}

	public void setLegalContact(String legalContact) {
		this.legalContact = legalContact;
	}

	public String getLegalAddress() {
		return legalAddress;
	}

	public void setLegalAddress(String legalAddress) {
		this.legalAddress = legalAddress;
	}

	public String getLegalDetailAddress() {
		return legalDetailAddress;
	}

	public void setLegalDetailAddress(String legalDetailAddress) {
		this.legalDetailAddress = legalDetailAddress;
	}

	public String getRegCardNum() {
		return regCardNum;
	}

	public void setRegCardNum(String regCardNum) {
		this.regCardNum = regCardNum;
	}

	public String getRegManageCode() {
		return regManageCode;
	}

	public void setRegManageCode(String regManageCode) {
		this.regManageCode = regManageCode;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates the returned value changes
	 * this entity's state, and the change is saved on its next write.
	 */
	public Date getAgreeDate() {
		return agreeDate;
	}

	public void setAgreeDate(Date agreeDate) {
		this.agreeDate = agreeDate;
	}

	public String getSocialOrgType() {
		return socialOrgType;
	}

	public void setSocialOrgType(String socialOrgType) {
		this.socialOrgType = socialOrgType;
	}

	public String getSocialOrgStatus() {
		return socialOrgStatus;
	}

	public void setSocialOrgStatus(String socialOrgStatus) {
		this.socialOrgStatus = socialOrgStatus;
	}

	public String getChargerCardType() {
		return chargerCardType;
	}

	public void setChargerCardType(String chargerCardType) {
		this.chargerCardType = chargerCardType;
	}

	public String getChargerContact() {
		return chargerContact;
	}

	public void setChargerContact(String chargerContact) {
		this.chargerContact = chargerContact;
	}

	public String getResourceSource() {
		return resourceSource;
	}

	public void setResourceSource(String resourceSource) {
		this.resourceSource = resourceSource;
	}

	public String getChargerCardNumber() {
		return chargerCardNumber;
	}

	public void setChargerCardNumber(String chargerCardNumber) {
		this.chargerCardNumber = chargerCardNumber;
	}

	public String getChargerName() {
		return chargerName;
	}

	public void setChargerName(String chargerName) {
		this.chargerName = chargerName;
	}

	public String getCreditCode() {
		return creditCode;
	}

	public void setCreditCode(String creditCode) {
		this.creditCode = creditCode;
	}

	public String getRegisteredAddress() {
		return registeredAddress;
	}

	public void setRegisteredAddress(String registeredAddress) {
		this.registeredAddress = registeredAddress;
	}

	public String getUnitAddress() {
		return unitAddress;
	}

	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}

	public Double getCenterX() {
		return centerX;
	}

	public void setCenterX(Double centerX) {
		this.centerX = centerX;
	}

	public Double getCenterY() {
		return centerY;
	}

	public void setCenterY(Double centerY) {
		this.centerY = centerY;
	}
}
