/*
 * Holds the full detail of one rental room record, so it can be passed between layers or screens
 * through Java serialization. The record is a flat set of string fields, two Double coordinates
 * and a string-to-string map. Every setter only assigns its argument and every getter only returns
 * the field, with no checks, conversion or defaults. Counts, areas, dates and yes/no flags
 * therefore all stay as raw strings, and any field may be null. No call order is required; a fresh
 * instance simply has every field null until its setter runs.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives the stream
 * identifier from the class structure. Adding, removing or retyping a field changes that
 * identifier, and bytes written under one field layout will not read back under another.
 */
public class RentalHouseDetailVo implements Serializable {
    // 房号id
    private String id;

    //房屋ID
    private String houseId;
    /**
     * Has no label like its neighbours; it is a free string kept apart from address, buildName and
     * unitName, and nothing here ties it to them or checks its format.
     */
    private String gridCode;

    // 房屋地址
    private String address;

    // 楼栋名称
    private String buildName;

    // 单位名称
    private String unitName;

    // 出租屋编号
    private String rentalHouseNumber;

    // 最多可住人数量
    private String maxNumber;

    // 出租屋类型
    private String rentalType;

    // 出租状态
    private String rentalStatus;

    //是否治安联签（是/否）
    private String isSafeCivility;
    //是否购买保险（是/否）
    private String isBuyInsurance;
    //购买保险时间
    private String buyInsuranceDate;
    //是否实名制（是/否）
    private String isCase;
    //是否接入流动人口系统（是/否）
    private String isFlowSystem;
    //水电煤气收费情况
    private String isPayTax;
    //有无出入证件情况
    private String isAccess;
    //有无监控
    private String isMonitor;
    //有无防盗门
    private String isDoor;
    //有无安全警示标志（牌）
    private String isSafety;
    //有无上网设施（是/否）
    private String isHaveInternet;
    //上网设施IP地址（MAC地址）
    private String ipAddress;
    //是否有违章搭建（是/否）
    private String isIllegalBuild;
    //有无固定电话（是/否）
    private String isHaveTel;
    //固定电话号码
    private String tel;
    //是否有安全隐患（是/否）
    private String isDanger;

    //出租屋代码
    private String rentalNum;
    //出租屋总面积
    private String rentArea;
    //处理方式
    private String handleType;
    /**
     * The eight lessor and agency fields that follow carry no labels; each is a plain string set
     * and read on its own. No rule here links a lessorType value to which of the other lessor
     * fields must be filled.
     */
    private String lessorType;
    private String lessorName;
    private String lessorContact;
    private String lessorIdNumber;
    private String lessorAddress;
    /**
     * Held apart from lessorContact; neither is checked against the other, so a caller can fill
     * either, both or none.
     */
    private String lessorTel;
    /**
     * agencyPerson and agencyCompany are independent strings, and this class accepts them being
     * set together with, or instead of, the lessor fields.
     */
    private String agencyPerson;
    private String agencyCompany;

    //原籍住所
    private String legalResidence;
    /**
     * Free text with no length or content limit applied here.
     */
    private String remarks;

    //房屋结构
    private String buildStrut;
    //楼层类型
    private String floorType;
    //楼层层数
    private String buildingFloor;
    //是否转租
    private String surrender;
    //房屋管理等级
    private String houseManageLevel;
    //房屋管理状态
    private String houseManageState;
    //房屋来源
    private String houseSource;
    /**
     * propertyCardType and propertyCardNumber are two separate strings; nothing keeps them paired,
     * so clearing one leaves the other in place.
     */
    private String propertyCardType;
    private String propertyCardNumber;
    //土地编号
    private String landNumber;
    //房屋产权类型
    private String propertyType;
    //房屋合法用途
    private String houseLegalUse;
    //房屋实际用途
    private String houseUse;
    //建筑面积
    private String houseArea;
    //所在楼层
    private String houseFloor;
    //所有人姓名
    private String owerName;
    //所有人证件类型
    private String owerCardType;
    //所有人证件号码
    private String owerCardNumber;
    //性别
    private String owerSex;
    //出生年月
    private String owerBirth;
    //联系电话
    private String owerTel;
    //联系地址
    private String contactAddress;
    //工作单位
    private String owerWork;
    //经办人姓名
    private String properName;
    //经办人证件类型
    private String properCardType;
    //经办人证件号码
    private String properCardNumber;
    //行业
    private String properWork;
    //联系地址
    private String properContactAddress;

    /**
     * Boxed Double, so an unset position is null rather than 0.0. Unboxing it into a primitive
     * double, for example in arithmetic, throws NullPointerException when unset: on a new object,
     * getCenter_x() returns null and double x = getCenter_x() fails.
     */
    private Double center_x;
    /**
     * Paired with center_x but set separately, so one can be filled while the other is still null;
     * code that needs a point should check both.
     */
    private Double center_y;

    //经办人联系电话
    private String properTel;

    /**
     * String-to-string map held by reference. For Java serialization of this object to succeed,
     * the map instance passed to setAtta must itself be serializable, since the declared type Map
     * does not guarantee that.
     */
    private Map<String, String> atta;

    /**
     * A plain string with no fixed set of values enforced here; it is separate from rentalStatus,
     * houseManageState and the other status-like fields.
     */
    private String status;

    /**
     * Returns null until setId is called, because the class only has the implicit no-argument
     * constructor and it fills nothing.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Kept apart from id; the class never derives one from the other.
     */
    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRentalHouseNumber() {
        return rentalHouseNumber;
    }

    public void setRentalHouseNumber(String rentalHouseNumber) {
        this.rentalHouseNumber = rentalHouseNumber;
    }

    /**
     * Returns the stored string unparsed, so a caller comparing occupancy must convert it first.
     * Compared as text, "10".compareTo("3") is negative, so "10" would sort before "3".
     */
    public String getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getRentalType() {
        return rentalType;
    }

    public void setRentalType(String rentalType) {
        this.rentalType = rentalType;
    }

    public String getRentalStatus() {
        return rentalStatus;
    }

    public void setRentalStatus(String rentalStatus) {
        this.rentalStatus = rentalStatus;
    }

    public String getIsSafeCivility() {
        return isSafeCivility;
    }

    public void setIsSafeCivility(String isSafeCivility) {
        this.isSafeCivility = isSafeCivility;
    }

    public String getIsBuyInsurance() {
        return isBuyInsurance;
    }

    public void setIsBuyInsurance(String isBuyInsurance) {
        this.isBuyInsurance = isBuyInsurance;
    }

    /**
     * Stored as a string, so no date format is checked or normalised, and it is kept whatever
     * isBuyInsurance holds.
     */
    public String getBuyInsuranceDate() {
        return buyInsuranceDate;
    }

    public void setBuyInsuranceDate(String buyInsuranceDate) {
        this.buyInsuranceDate = buyInsuranceDate;
    }

    public String getIsCase() {
        return isCase;
    }

    public void setIsCase(String isCase) {
        this.isCase = isCase;
    }

    public String getIsFlowSystem() {
        return isFlowSystem;
    }

    public void setIsFlowSystem(String isFlowSystem) {
        this.isFlowSystem = isFlowSystem;
    }

    public String getIsPayTax() {
        return isPayTax;
    }

    public void setIsPayTax(String isPayTax) {
        this.isPayTax = isPayTax;
    }

    public String getIsAccess() {
        return isAccess;
    }

    public void setIsAccess(String isAccess) {
        this.isAccess = isAccess;
    }

    public String getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(String isMonitor) {
        this.isMonitor = isMonitor;
    }

    public String getIsDoor() {
        return isDoor;
    }

    public void setIsDoor(String isDoor) {
        this.isDoor = isDoor;
    }

    public String getIsSafety() {
        return isSafety;
    }

    public void setIsSafety(String isSafety) {
        this.isSafety = isSafety;
    }

    public String getIsHaveInternet() {
        return isHaveInternet;
    }

    public void setIsHaveInternet(String isHaveInternet) {
        this.isHaveInternet = isHaveInternet;
    }

    /**
     * Independent of isHaveInternet; setting that flag neither clears nor requires this value.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIsIllegalBuild() {
        return isIllegalBuild;
    }

    public void setIsIllegalBuild(String isIllegalBuild) {
        this.isIllegalBuild = isIllegalBuild;
    }

    public String getIsHaveTel() {
        return isHaveTel;
    }

    public void setIsHaveTel(String isHaveTel) {
        this.isHaveTel = isHaveTel;
    }

    /**
     * Likewise independent of isHaveTel; a number can be stored while that flag says otherwise.
     */
    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIsDanger() {
        return isDanger;
    }

    public void setIsDanger(String isDanger) {
        this.isDanger = isDanger;
    }

    public String getRentalNum() {
        return rentalNum;
    }

    public void setRentalNum(String rentalNum) {
        this.rentalNum = rentalNum;
    }

    /**
     * A string like houseArea; the two are separate fields and neither is computed from the other.
     */
    public String getRentArea() {
        return rentArea;
    }

    public void setRentArea(String rentArea) {
        this.rentArea = rentArea;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public String getLessorType() {
        return lessorType;
    }

    public void setLessorType(String lessorType) {
        this.lessorType = lessorType;
    }

    public String getLessorName() {
        return lessorName;
    }

    public void setLessorName(String lessorName) {
        this.lessorName = lessorName;
    }

    public String getLessorContact() {
        return lessorContact;
    }

    public void setLessorContact(String lessorContact) {
        this.lessorContact = lessorContact;
    }

    public String getLessorIdNumber() {
        return lessorIdNumber;
    }

    public void setLessorIdNumber(String lessorIdNumber) {
        this.lessorIdNumber = lessorIdNumber;
    }

    public String getLessorAddress() {
        return lessorAddress;
    }

    public void setLessorAddress(String lessorAddress) {
        this.lessorAddress = lessorAddress;
    }

    public String getLessorTel() {
        return lessorTel;
    }

    public void setLessorTel(String lessorTel) {
        this.lessorTel = lessorTel;
    }

    public String getAgencyPerson() {
        return agencyPerson;
    }

    public void setAgencyPerson(String agencyPerson) {
        this.agencyPerson = agencyPerson;
    }

    public String getAgencyCompany() {
        return agencyCompany;
    }

    public void setAgencyCompany(String agencyCompany) {
        this.agencyCompany = agencyCompany;
    }

    public String getLegalResidence() {
        return legalResidence;
    }

    public void setLegalResidence(String legalResidence) {
        this.legalResidence = legalResidence;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBuildStrut() {
        return buildStrut;
    }

    public void setBuildStrut(String buildStrut) {
        this.buildStrut = buildStrut;
    }

    public String getFloorType() {
        return floorType;
    }

    public void setFloorType(String floorType) {
        this.floorType = floorType;
    }

    /**
     * buildingFloor and houseFloor are separate strings; nothing checks that the floor in
     * houseFloor lies within buildingFloor.
     */
    public String getBuildingFloor() {
        return buildingFloor;
    }

    public void setBuildingFloor(String buildingFloor) {
        this.buildingFloor = buildingFloor;
    }

    public String getSurrender() {
        return surrender;
    }

    public void setSurrender(String surrender) {
        this.surrender = surrender;
    }

    public String getHouseManageLevel() {
        return houseManageLevel;
    }

    public void setHouseManageLevel(String houseManageLevel) {
        this.houseManageLevel = houseManageLevel;
    }

    public String getHouseManageState() {
        return houseManageState;
    }

    public void setHouseManageState(String houseManageState) {
        this.houseManageState = houseManageState;
    }

    public String getHouseSource() {
        return houseSource;
    }

    public void setHouseSource(String houseSource) {
        this.houseSource = houseSource;
    }

    public String getPropertyCardType() {
        return propertyCardType;
    }

    public void setPropertyCardType(String propertyCardType) {
        this.propertyCardType = propertyCardType;
    }

    public String getPropertyCardNumber() {
        return propertyCardNumber;
    }

    public void setPropertyCardNumber(String propertyCardNumber) {
        this.propertyCardNumber = propertyCardNumber;
    }

    public String getLandNumber() {
        return landNumber;
    }

    public void setLandNumber(String landNumber) {
        this.landNumber = landNumber;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getHouseLegalUse() {
        return houseLegalUse;
    }

    public void setHouseLegalUse(String houseLegalUse) {
        this.houseLegalUse = houseLegalUse;
    }

    public String getHouseUse() {
        return houseUse;
    }

    public void setHouseUse(String houseUse) {
        this.houseUse = houseUse;
    }

    public String getHouseArea() {
        return houseArea;
    }

    public void setHouseArea(String houseArea) {
        this.houseArea = houseArea;
    }

    public String getHouseFloor() {
        return houseFloor;
    }

    public void setHouseFloor(String houseFloor) {
        this.houseFloor = houseFloor;
    }

    /**
     * The ower fields and the proper fields further down are two separate groups filled
     * independently; no setter copies one group into the other.
     */
    public String getOwerName() {
        return owerName;
    }

    public void setOwerName(String owerName) {
        this.owerName = owerName;
    }

    public String getOwerCardType() {
        return owerCardType;
    }

    public void setOwerCardType(String owerCardType) {
        this.owerCardType = owerCardType;
    }

    public String getOwerCardNumber() {
        return owerCardNumber;
    }

    public void setOwerCardNumber(String owerCardNumber) {
        this.owerCardNumber = owerCardNumber;
    }

    public String getOwerSex() {
        return owerSex;
    }

    public void setOwerSex(String owerSex) {
        this.owerSex = owerSex;
    }

    public String getOwerBirth() {
        return owerBirth;
    }

    public void setOwerBirth(String owerBirth) {
        this.owerBirth = owerBirth;
    }

    public String getOwerTel() {
        return owerTel;
    }

    public void setOwerTel(String owerTel) {
        this.owerTel = owerTel;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getOwerWork() {
        return owerWork;
    }

    public void setOwerWork(String owerWork) {
        this.owerWork = owerWork;
    }

    public String getProperName() {
        return properName;
    }

    public void setProperName(String properName) {
        this.properName = properName;
    }

    public String getProperCardType() {
        return properCardType;
    }

    public void setProperCardType(String properCardType) {
        this.properCardType = properCardType;
    }

    public String getProperCardNumber() {
        return properCardNumber;
    }

    public void setProperCardNumber(String properCardNumber) {
        this.properCardNumber = properCardNumber;
    }

    public String getProperWork() {
        return properWork;
    }

    public void setProperWork(String properWork) {
        this.properWork = properWork;
    }

    public String getProperContactAddress() {
        return properContactAddress;
    }

    public void setProperContactAddress(String properContactAddress) {
        this.properContactAddress = properContactAddress;
    }

    /**
     * Returns the boxed value exactly as stored, null included.
     */
    public Double getCenter_x() {
        return center_x;
    }

    public void setCenter_x(Double center_x) {
        this.center_x = center_x;
    }

    public Double getCenter_y() {
        return center_y;
    }

    public void setCenter_y(Double center_y) {
        this.center_y = center_y;
    }

    public String getProperTel() {
        return properTel;
    }

    public void setProperTel(String properTel) {
        this.properTel = properTel;
    }

    /**
     * Returns the same map object held in the field, not a copy. Changes a caller makes through it
     * are visible in this object and in any other holder of that map.
     */
    public Map<String, String> getAtta() {
        return atta;
    }

    /**
     * Stores the caller's map reference directly, so later changes the caller makes to that map
     * show through getAtta. Null is accepted and makes getAtta return null.
     */
    public void setAtta(Map<String, String> atta) {
        this.atta = atta;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Like every setter here, assigns without validation, so any string, including an empty string
     * or null, is accepted.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
