/*
 * Holds the full detail record of one floating-population person as a mutable bean. Every field is
 * a plain String except atta, a string-to-string map. Each getter and setter stores or returns its
 * value as given, with no checks, conversion or defaults, so every field starts as null until
 * something sets it. The only method with logic, fromPopVo, fills this object's identity and
 * household-registration fields from another instance of the same class. It moves the source's id
 * into this object's popID, not into its id. Instances share nothing except the references a
 * caller passes in.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.util.Map;

/**
 * Dates and codes such as birth, joinDate, gridCode or isKeyFocusPerson are kept as raw strings
 * with no parsing. Any format rule therefore lives with whoever fills or reads the object.
 */
public class RecurrentPopulationDetailVo {
	/**
	 * fromPopVo never writes this object's own id. It only reads the source's id to fill popID, so
	 * a copied object keeps its own id while referring to the source through popID.
	 */
	private String id;// 流动人口ID
	/**
	 * Filled by fromPopVo from the source object's id. For example, a source whose id is "abc"
	 * gives this field "abc" and leaves the target's id unchanged.
	 */
	private String popID;
	/**
	 * Java field names are case sensitive, so this field is independent of the lower-case name
	 * field below, and fromPopVo copies both. Its accessors getNAME and setNAME form the bean
	 * property "NAME", because the JavaBeans naming rule leaves a name unchanged when its first
	 * two letters are capitals.
	 */
	private String NAME;
	private String sex;// 性別
	/**
	 * Exposed through getName and setName as the bean property "name". Setting this field never
	 * changes NAME, and setting NAME never changes this field.
	 */
	private String name;// 姓名
	private String idCardType;// 證件類型
	private String brpId;// 实口分离id
	private String idNumber;// 證件號碼
	private String handle_card_type;// 证照种类
	private String card_number;// 时口卡编号
	private String card_out_date;// 发证日期
	private String service_location;// 签收发证辖区
	private String register_date;// 登记日期
	private String residence_type;// 居住类型
	/**
	 * fromPopVo copies the hukou province, city and county fields further down but none of these
	 * native_ fields, so after a copy they keep their previous values.
	 */
	private String native_province;// 户口原属省
	private String native_city;// 户口原属市
	private String native_county;// 户口原属县区
	private String populationRemarks; // 流动人口状态
	private String inflow_reason;// 流入原因
	private String nation;// 民族
	private String oldName;// 曾用名
	private String politicalStatus;// 政治面貌
	private String huKouType;// 户口类型
	private String contact;// 暂住联系人
	/**
	 * fromPopVo copies contact but not phone, so after a copy phone still holds this object's
	 * earlier value.
	 */
	private String phone;// 电话
	private String birth;// 出生日期
	private String education;// 文化程度
	private String occupationType;
	private String hukouProvince;// 户籍省
	private String hukouCity;// 户籍市
	private String hukouCounty;// 户籍区县
	private String hukouAddress;// 户籍地址
	/**
	 * Apart from Religion, fromPopVo writes none of the fields declared from here to the end of
	 * the field list. A copy therefore leaves them as they were, which is null on a fresh object.
	 */
	private String maritalStatus;
	private String gridCode;
	private String stature;
	private String joinDate;
	private String isKeyFocusPerson;
	private String focusType;
	private String healthy;
	private String isLiveRentalHouse;
	private String liveDate;
	private String toHereCityDate;
	private String tempCause;
	private String liveWay;
	private String applyValidDate;
	private String signDate;
	private String mobile;
	private String qq;
	private String email;
	private String workStatus;
	private String laborContract;
	private String isInsured;
	private String workSituation;
	private String entryDate;
	private String skillLevel;
	private String type;
	private String servicePlaceName;
	private String servicePlaceAddress;
	private String occupation;// 工作职业
	private String duty;
	private String servicePlacePhone;
	private String marryDate;
	private String spouseName;
	private String spouseCardType;
	private String spouseCardNumber;
	private String spouseHukouAddress;
	private String birthCertificateType;
	private String birthCertificateNumber;
	private String checkDate;
	private String birthCertificateValidDate;
	private String contraceptionStatus;
	private String surgeryDate;
	private String surgeryPlace;
	private String preProductPeriod;
	private String rewardPunish;
	private String manageType;
	private String dealType;
	private String remarks;
	private String houseId;
	private String buildName;
	private String unitName;
	private String houseAddress;
	/**
	 * The field is capitalised but its accessors are getReligion and setReligion, which give the
	 * bean property "religion". Field name and property name thus differ in case. fromPopVo copies
	 * this value through those accessors.
	 */
	private String Religion;
	private String photo_aat_id;// 图片id
	private String perRegId;
	/**
	 * The setter stores the caller's map reference and the getter hands the same reference back.
	 * Later changes to that map, made through either side, are seen by both, and null is accepted
	 * and returned unchanged.
	 */
	private Map<String, String> atta;

	/**
	 * Collection details are stored independently of one another. Nothing here checks that they
	 * are all present or consistent, and fromPopVo leaves them untouched.
	 */
	private String collectUser;// 采集人姓名
	private String collectTime;// 采集时间
	private String collectPlace;// 采集地点
	private String collectId;// 采集人身份证号码

	public String getBrpId() {
		return brpId;
	}

	/**
	 * Stores the value unchanged, including null or an empty string, as every setter in this class
	 * does.
	 */
	public void setBrpId(String brpId) {
		this.brpId = brpId;
	}

	public String getPhoto_aat_id() {
		return photo_aat_id;
	}

	public void setPhoto_aat_id(String photo_aat_id) {
		this.photo_aat_id = photo_aat_id;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getPopID() {
		return popID;
	}

	/**
	 * fromPopVo calls this setter with the source's id. Calling it directly after a copy replaces
	 * that value.
	 */
	public void setPopID(String popID) {
		this.popID = popID;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdCardType() {
		return idCardType;
	}

	public void setIdCardType(String idCardType) {
		this.idCardType = idCardType;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getPoliticalStatus() {
		return politicalStatus;
	}

	public void setPoliticalStatus(String politicalStatus) {
		this.politicalStatus = politicalStatus;
	}

	public String getHuKouType() {
		return huKouType;
	}

	public void setHuKouType(String huKouType) {
		this.huKouType = huKouType;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * Returns exactly the string that was stored, with no date parsing. In the list view, by
	 * contrast, birth is held as a java.util.Date.
	 */
	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getOccupationType() {
		return occupationType;
	}

	public void setOccupationType(String occupationType) {
		this.occupationType = occupationType;
	}

	public String getHukouAddress() {
		return hukouAddress;
	}

	public void setHukouAddress(String hukouAddress) {
		this.hukouAddress = hukouAddress;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getStature() {
		return stature;
	}

	public void setStature(String stature) {
		this.stature = stature;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public String getIsKeyFocusPerson() {
		return isKeyFocusPerson;
	}

	public void setIsKeyFocusPerson(String isKeyFocusPerson) {
		this.isKeyFocusPerson = isKeyFocusPerson;
	}

	public String getFocusType() {
		return focusType;
	}

	public void setFocusType(String focusType) {
		this.focusType = focusType;
	}

	public String getHealthy() {
		return healthy;
	}

	public void setHealthy(String healthy) {
		this.healthy = healthy;
	}

	public String getIsLiveRentalHouse() {
		return isLiveRentalHouse;
	}

	public void setIsLiveRentalHouse(String isLiveRentalHouse) {
		this.isLiveRentalHouse = isLiveRentalHouse;
	}

	public String getLiveDate() {
		return liveDate;
	}

	public void setLiveDate(String liveDate) {
		this.liveDate = liveDate;
	}

	public String getToHereCityDate() {
		return toHereCityDate;
	}

	public void setToHereCityDate(String toHereCityDate) {
		this.toHereCityDate = toHereCityDate;
	}

	public String getTempCause() {
		return tempCause;
	}

	public void setTempCause(String tempCause) {
		this.tempCause = tempCause;
	}

	public String getLiveWay() {
		return liveWay;
	}

	public void setLiveWay(String liveWay) {
		this.liveWay = liveWay;
	}

	public String getApplyValidDate() {
		return applyValidDate;
	}

	public void setApplyValidDate(String applyValidDate) {
		this.applyValidDate = applyValidDate;
	}

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	public String getLaborContract() {
		return laborContract;
	}

	public void setLaborContract(String laborContract) {
		this.laborContract = laborContract;
	}

	public String getIsInsured() {
		return isInsured;
	}

	public void setIsInsured(String isInsured) {
		this.isInsured = isInsured;
	}

	public String getWorkSituation() {
		return workSituation;
	}

	public void setWorkSituation(String workSituation) {
		this.workSituation = workSituation;
	}

	public String getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}

	public String getSkillLevel() {
		return skillLevel;
	}

	public void setSkillLevel(String skillLevel) {
		this.skillLevel = skillLevel;
	}

	public String getServicePlaceName() {
		return servicePlaceName;
	}

	public void setServicePlaceName(String servicePlaceName) {
		this.servicePlaceName = servicePlaceName;
	}

	public String getServicePlaceAddress() {
		return servicePlaceAddress;
	}

	public void setServicePlaceAddress(String servicePlaceAddress) {
		this.servicePlaceAddress = servicePlaceAddress;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getServicePlacePhone() {
		return servicePlacePhone;
	}

	public void setServicePlacePhone(String servicePlacePhone) {
		this.servicePlacePhone = servicePlacePhone;
	}

	public String getMarryDate() {
		return marryDate;
	}

	public void setMarryDate(String marryDate) {
		this.marryDate = marryDate;
	}

	public String getSpouseName() {
		return spouseName;
	}

	public void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}

	public String getSpouseCardType() {
		return spouseCardType;
	}

	public void setSpouseCardType(String spouseCardType) {
		this.spouseCardType = spouseCardType;
	}

	public String getSpouseCardNumber() {
		return spouseCardNumber;
	}

	public void setSpouseCardNumber(String spouseCardNumber) {
		this.spouseCardNumber = spouseCardNumber;
	}

	public String getSpouseHukouAddress() {
		return spouseHukouAddress;
	}

	public void setSpouseHukouAddress(String spouseHukouAddress) {
		this.spouseHukouAddress = spouseHukouAddress;
	}

	public String getBirthCertificateType() {
		return birthCertificateType;
	}

	public void setBirthCertificateType(String birthCertificateType) {
		this.birthCertificateType = birthCertificateType;
	}

	public String getBirthCertificateNumber() {
		return birthCertificateNumber;
	}

	public void setBirthCertificateNumber(String birthCertificateNumber) {
		this.birthCertificateNumber = birthCertificateNumber;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getBirthCertificateValidDate() {
		return birthCertificateValidDate;
	}

	public void setBirthCertificateValidDate(String birthCertificateValidDate) {
		this.birthCertificateValidDate = birthCertificateValidDate;
	}

	public String getContraceptionStatus() {
		return contraceptionStatus;
	}

	public void setContraceptionStatus(String contraceptionStatus) {
		this.contraceptionStatus = contraceptionStatus;
	}

	public String getSurgeryDate() {
		return surgeryDate;
	}

	public void setSurgeryDate(String surgeryDate) {
		this.surgeryDate = surgeryDate;
	}

	public String getSurgeryPlace() {
		return surgeryPlace;
	}

	public void setSurgeryPlace(String surgeryPlace) {
		this.surgeryPlace = surgeryPlace;
	}

	public String getPreProductPeriod() {
		return preProductPeriod;
	}

	public void setPreProductPeriod(String preProductPeriod) {
		this.preProductPeriod = preProductPeriod;
	}

	public String getRewardPunish() {
		return rewardPunish;
	}

	public void setRewardPunish(String rewardPunish) {
		this.rewardPunish = rewardPunish;
	}

	public String getManageType() {
		return manageType;
	}

	public void setManageType(String manageType) {
		this.manageType = manageType;
	}

	public String getDealType() {
		return dealType;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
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

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public String getReligion() {
		return Religion;
	}

	/**
	 * The assignment needs no "this." because the parameter religion and the field Religion differ
	 * in case, so the parameter does not shadow the field.
	 */
	public void setReligion(String religion) {
		Religion = religion;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPerRegId() {
		return perRegId;
	}

	public void setPerRegId(String perRegId) {
		this.perRegId = perRegId;
	}

	public Map<String, String> getAtta() {
		return atta;
	}

	/**
	 * Keeps the map reference that was passed in, not a copy of the map.
	 */
	public void setAtta(Map<String, String> atta) {
		this.atta = atta;
	}

	/**
	 * This is the value fromPopVo reads from a source object to fill the target's popID.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCollectUser() {
		return collectUser;
	}

	public void setCollectUser(String collectUser) {
		this.collectUser = collectUser;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getCollectPlace() {
		return collectPlace;
	}

	public void setCollectPlace(String collectPlace) {
		this.collectPlace = collectPlace;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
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

	public String getNAME() {
		return NAME;
	}

	/**
	 * Like setReligion, the assignment needs no "this." because the parameter nAME differs in case
	 * from the field NAME.
	 */
	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * These accessors keep the underscored field names, so the bean properties here are
	 * service_location, native_province and so on. The rest of the class uses camel-case names.
	 */
	public String getService_location() {
		return service_location;
	}

	public void setService_location(String service_location) {
		this.service_location = service_location;
	}

	public String getNative_province() {
		return native_province;
	}

	public void setNative_province(String native_province) {
		this.native_province = native_province;
	}

	public String getInflow_reason() {
		return inflow_reason;
	}

	public void setInflow_reason(String inflow_reason) {
		this.inflow_reason = inflow_reason;
	}

	public String getNative_county() {
		return native_county;
	}

	public void setNative_county(String native_county) {
		this.native_county = native_county;
	}

	public String getNative_city() {
		return native_city;
	}

	public void setNative_city(String native_city) {
		this.native_city = native_city;
	}

	public String getCard_out_date() {
		return card_out_date;
	}

	public void setCard_out_date(String card_out_date) {
		this.card_out_date = card_out_date;
	}

	public String getRegister_date() {
		return register_date;
	}

	public void setRegister_date(String register_date) {
		this.register_date = register_date;
	}

	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public String getResidence_type() {
		return residence_type;
	}

	public void setResidence_type(String residence_type) {
		this.residence_type = residence_type;
	}

	public String getPopulationRemarks() {
		return populationRemarks;
	}

	public void setPopulationRemarks(String populationRemarks) {
		this.populationRemarks = populationRemarks;
	}

	/**
	 * The last accessor pair. Like every other pair, it returns the stored value with no default
	 * when the value is null.
	 */
	public String getHandle_card_type() {
		return handle_card_type;
	}

	public void setHandle_card_type(String handle_card_type) {
		this.handle_card_type = handle_card_type;
	}

	/**
	 * Copies 19 values from src, each by calling one of src's getters and the matching setter on
	 * this object. Fields not listed keep their current values. Strings are shared by reference,
	 * which is harmless because String is immutable. A null src throws a NullPointerException at
	 * the first getter call, before any field changes. Passing this object as src rewrites each
	 * listed field with its own value and sets popID to this object's id.
	 */
	public void fromPopVo(RecurrentPopulationDetailVo src) {
		// Reads src's id into this object's popID. This object's own id is never written here, so
		// the copy keeps a separate identity.
		this.setPopID(src.getId());
		// NAME and name are separate fields, so each needs its own copy line. Dropping either line
		// would leave that field at its old value.
		this.setNAME(src.getNAME());
		this.setIdCardType(src.getIdCardType());
		this.setIdNumber(src.getIdNumber());
		this.setName(src.getName());
		this.setNation(src.getNation());
		this.setOldName(src.getOldName());
		this.setSex(src.getSex());
		this.setPoliticalStatus(src.getPoliticalStatus());
		this.setHuKouType(src.getHuKouType());
		this.setContact(src.getContact());
		this.setBirth(src.getBirth());
		this.setEducation(src.getEducation());
		// Reaches the capitalised field Religion only through the getReligion and setReligion
		// pair.
		this.setReligion(src.getReligion());
		this.setOccupationType(src.getOccupationType());
		this.setHukouProvince(src.getHukouProvince());
		this.setHukouCity(src.getHukouCity());
		this.setHukouCounty(src.getHukouCounty());
		// The last copied value. A field added to the class is not copied unless a matching line
		// is added here.
		this.setHukouAddress(src.getHukouAddress());
	}
}
