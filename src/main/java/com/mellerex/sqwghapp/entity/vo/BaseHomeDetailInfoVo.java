/*
 * Holds one household's detail record, together with one person's details and the building the
 * household belongs to. Every value is a String with a plain getter and setter. The class sets no
 * field itself, so every getter returns null until its setter has been called. Nothing is checked
 * or converted on the way in or out. Dates such as birth, in_date and register_date stay as text,
 * so any parsing or formatting is left to the code that fills or reads the object.
 */
package com.mellerex.sqwghapp.entity.vo;

/**
 * 户详细实体
 */
public class BaseHomeDetailInfoVo {

    /**
     * 建筑地址
     */
    private String address;

    /**
     * 服务处所
     */
    private String service_location;
    /**
     * 户ID
     */
    private String homeId;
    /**
     * 户登记类别
     */
    private String home_reg_type;
    /**
     * 门牌号
     */
    private String home_number;
    /**
     * 产权单位
     */
    private String property;
    /**
     * 人口ID
     */
    private String popId;
    /**
     * 姓名
     */
    private String NAME;
    /**
     * 身份证类型
     */
    private String ID_card_type;
    /**
     * 身份证号
     */
    private String ID_number;
    /**
     * 曾用名
     */
    private String old_name;
    /**
     * 出生年月
     */
    private String birth;
    /**
     * 性别
     */
    private String sex;
    /**
     * 国籍
     */
    private String Nation;
    /**
     * 籍贯
     */
    private String Native_place;
    /**
     * 婚姻
     */
    private String marital_status;
    /**
     * 政治面貌
     */
    private String political_status;
    /**
     * 文化程度
     */
    private String Education;
    /**
     * 宗教
     */
    private String Religion;
    /**
     * 职业类别
     */
    private String occupation_type;
    /**
     * 职业
     */
    private String Occupation;
    /**
     * 迁入日期
     */
    private String in_date;
    /**
     * 户口性质类别(省内-市内)
     */
    private String hukou_category;
    /**
     * 产权大类
     */
    private String home_category;
    /**
     * 住宿类型
     */
    private String living_type;
    /**
     * 登记日期
     */
    private String register_date;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 住宅楼ID
     */
    private String buildId;
    /**
     * 房屋ID
     */
    private String houseId;
    /**
     * 建筑物名称
     */
    private String build_name;

    /**
     * 建筑物地址
     */
    private String buildAddress;
    /**
     * 联系方式
     */
    private String contact;
    /**
     * 户口地点(区县)
     */
    private String hukou_county;
    /**
     * 户口地点(详细地址)
     */
    private String hukou_address;
    /**
     * 备注
     */
    private String remark;
    /**
     * 户口类型
     */
    private String hukou;

    /**
     * buildId, build_name and buildAddress describe the building. They are stored independently of
     * address and houseId, and no setter copies a value into another field.
     */
    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public String getBuildAddress() {
        return buildAddress;
    }

    public void setBuildAddress(String buildAddress) {
        this.buildAddress = buildAddress;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * homeId and popId are held exactly as set. Nothing here checks that they refer to the same
     * household and person.
     */
    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getHome_reg_type() {
        return home_reg_type;
    }

    public void setHome_reg_type(String home_reg_type) {
        this.home_reg_type = home_reg_type;
    }

    public String getHome_number() {
        return home_number;
    }

    public void setHome_number(String home_number) {
        this.home_number = home_number;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * in_date and register_date are kept as raw strings, so an empty or malformed date passes
     * through unchanged.
     */
    public String getIn_date() {
        return in_date;
    }

    public void setIn_date(String in_date) {
        this.in_date = in_date;
    }

    public String getHukou_category() {
        return hukou_category;
    }

    public void setHukou_category(String hukou_category) {
        this.hukou_category = hukou_category;
    }

    public String getHome_category() {
        return home_category;
    }

    public void setHome_category(String home_category) {
        this.home_category = home_category;
    }

    /**
     * living_type, home_category and home_reg_type are free strings, and no fixed set of values is
     * enforced for them here.
     */
    public String getLiving_type() {
        return living_type;
    }

    public void setLiving_type(String living_type) {
        this.living_type = living_type;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    /**
     * remarks here and remark further down are separate fields, so writing one leaves the other as
     * it was.
     */
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }


    public String getPopId() {
        return popId;
    }

    public void setPopId(String popId) {
        this.popId = popId;
    }

    /**
     * The accessor names copy the field name NAME with its capitals, giving getNAME and setNAME
     * rather than getName.
     */
    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /**
     * ID_card_type and ID_number are stored as given, with no format or length check on the
     * number.
     */
    public String getID_card_type() {
        return ID_card_type;
    }

    public void setID_card_type(String ID_card_type) {
        this.ID_card_type = ID_card_type;
    }

    public String getID_number() {
        return ID_number;
    }

    public void setID_number(String ID_number) {
        this.ID_number = ID_number;
    }

    public String getOld_name() {
        return old_name;
    }

    public void setOld_name(String old_name) {
        this.old_name = old_name;
    }

    /**
     * birth is a string like the other dates, so age or date arithmetic needs it to be parsed
     * first.
     */
    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Nation, Native_place, Education, Religion and Occupation are capitalised fields whose
     * setters take lower-case parameters, so the assignment works without this. If a parameter
     * were renamed to the field's exact name, the setter would assign the parameter to itself and
     * leave the field unchanged.
     */
    public String getNation() {
        return Nation;
    }

    public void setNation(String nation) {
        Nation = nation;
    }

    public String getNative_place() {
        return Native_place;
    }

    public void setNative_place(String native_place) {
        Native_place = native_place;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getPolitical_status() {
        return political_status;
    }

    public void setPolitical_status(String political_status) {
        this.political_status = political_status;
    }

    public String getEducation() {
        return Education;
    }

    public void setEducation(String education) {
        Education = education;
    }

    public String getReligion() {
        return Religion;
    }

    public void setReligion(String religion) {
        Religion = religion;
    }

    public String getOccupation_type() {
        return occupation_type;
    }

    public void setOccupation_type(String occupation_type) {
        this.occupation_type = occupation_type;
    }

    public String getOccupation() {
        return Occupation;
    }

    public void setOccupation(String occupation) {
        Occupation = occupation;
    }

    /**
     * service_location is separate from both address fields and changes only through its own
     * setter.
     */
    public String getService_location() {
        return service_location;
    }

    public void setService_location(String service_location) {
        this.service_location = service_location;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * hukou_county and hukou_address split the place of registration into a district and a
     * detailed address. Both are held independently of hukou and hukou_category.
     */
    public String getHukou_county() {
        return hukou_county;
    }

    public void setHukou_county(String hukou_county) {
        this.hukou_county = hukou_county;
    }

    public String getHukou_address() {
        return hukou_address;
    }

    public void setHukou_address(String hukou_address) {
        this.hukou_address = hukou_address;
    }

    /**
     * remark is distinct from remarks above, and both start as null.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * hukou holds the registration type as a string. It is separate from hukou_category, which
     * carries the in-province or in-city class.
     */
    public String getHukou() {
        return hukou;
    }

    public void setHukou(String hukou) {
        this.hukou = hukou;
    }
}
