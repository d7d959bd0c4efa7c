/*
 * Holds one person record as an ORMLite row in the Population table, where each field marked
 * @DatabaseField becomes a column whose name is the field name. The FILE_ constants repeat those
 * names so other code can refer to the columns without spelling them out. Data comes in through
 * the setters or through ORMLite loading a row, and leaves through the getters. No method checks,
 * converts or links one field to another. Three fields near the end have no annotation, so they
 * exist only in memory and are never written to or read from the table.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONException;

/**
 * 人口基础信息
 */
@DatabaseTable(tableName=Population.TABLE_NAME)
public class Population extends BaseFoundation {

	
	/**
	 * Each constant must match its field's spelling exactly, including case and underscores,
	 * because ORMLite takes the column name from the field name; renaming a field without updating
	 * its constant makes lookups by the constant miss the column. Every persisted field declared
	 * before remarks has a constant in this list. remarks and all persisted fields after it (the
	 * hukou province, city, county and address fields, old_name, contact, occupationType,
	 * serviceLocation) have none and must be referred to by their literal names.
	 */
	public static final String FILE_HOME_ID = "home_id";
	public static final String FILE_HOUSE_ID = "house_id";
	public static final String FILE_NAME = "name";
	public static final String FILE_ADDRESS = "address";
	public static final String FILE_ID_CARD_TYPE = "ID_card_type";
	public static final String FILE_ID_NUMBER = "ID_number";
	public static final String FILE_BIRTH = "birth";
	public static final String FILE_NATION = "nation";
	public static final String FILE_POLITICALSTATUS = "politicalStatus";
	public static final String FILE_NATIONALITY = "nationality";
	public static final String FILE_EDUCATION = "education";
	public static final String FILE_POPTYPE = "popType";
	public static final String FILE_INYEAR = "inYear";
	public static final String FILE_UNITCODE = "unitCode";
	public static final String FILE_UNITADDRESS = "unitAddress";
	public static final String FILE_FAMILYTYPE = "familyType";
	public static final String FILE_HUKOU_TYPE = "huKou_type";
	public static final String FILE_HOMEADDRESS = "homeAddress";
	public static final String FILE_HOUSEPROPERTY = "houseProperty";
	public static final String FILE_FAMILYTIES = "familyTies";
	public static final String FILE_HUKOUNC = "hukouNc";
	public static final String FILE_OLDHUKOU = "oldHukou";
	public static final String FILE_HUKOU = "hukou";
	public static final String FILE_SEX = "sex";
	public static final String FILE_MOBILE = "mobile";
	public static final String FILE_TEL = "tel";
	public static final String FILE_WORKUNIT = "workUnit";
	public static final String FILE_OCCUPATION = "occupation";
	public static final String FILE_GRIDCODE = "gridCode";
	public static final String FILE_MARITALSTATUS = "maritalStatus";
	public static final String FILE_NATIVE_PLACE = "native_place";
	public static final String FILE_RELIGION = "religion";
	public static final String FILE_PHOTO_AAT_ID = "photo_aat_id";
	public static final String FILE_HUKOU_TYPE_OLD = "huKou_type_old";


	public static final String TABLE_NAME = "Population";//表名称
	/**
	 * home_id and house_id hold only the other records' ids as text, not ORMLite foreign objects,
	 * so loading a person never loads its home or house; callers must look those up by id
	 * themselves.
	 */
	@DatabaseField
	private String home_id; 			// 住户基础信息id
	@DatabaseField
	private String house_id; 		// 房屋基础信息id
	@DatabaseField
	private String name; 				// 姓名
	@DatabaseField
	private String address; 			// 地址
	@DatabaseField
	private String ID_card_type; 		// 证件类型
	@DatabaseField
	private String ID_number; 			// 证件号码
	@DatabaseField
	private Date birth; 				// 出生日期
	@DatabaseField
	private String nation; 				// 民族
	@DatabaseField
	private String politicalStatus; 	// 政治面貌
	@DatabaseField
	private String nationality; 		// 国籍
	@DatabaseField
	private String education; 			// 受教育程度
	@DatabaseField
	private String popType; 			// 人口类别
	/**
	 * Because this is a primitive int, a record that was never given a year holds and stores 0,
	 * not null, so a zero here can't be told apart from an unset value.
	 */
	@DatabaseField
	private int inYear; 			    // 流动入石年限
	@DatabaseField
	private String unitCode; 			// 暂住单位代码
	@DatabaseField
	private String unitAddress; 			// 暂住单位地址
	@DatabaseField
	private String familyType; 			// 户别：
	/**
	 * Kept as text, so the codes listed are the strings "0" to "8". Any other string, or null, is
	 * stored as given, because no setter checks it.
	 */
	@DatabaseField
	private String huKou_type; 		    // 户口类别：0-本地 1-流入 2-流出 3-港澳台同胞 4-华侨 5-外籍 6-人才录用 7-境外人员 8-其他
	@DatabaseField
	private String huKou_type_old; 		    // 老户口类别：0-本地 1-流入 2-流出
	@DatabaseField
	private String homeAddress;			// 户籍地址
	/**
	 * Like huKou_type and hukouNc, this code is stored as a String, so callers compare it with "0"
	 * or "1", not with numbers.
	 */
	@DatabaseField
	private String houseProperty; 		// 房屋所有权：0-自有房产 1-租赁
	@DatabaseField
	private String familyTies;		 	// 家庭关系
	@DatabaseField
	private String hukouNc; 			// 户口性质：0-农 1-非农 2-其他
	@DatabaseField
	private String oldHukou; 			// 原户籍地
	@DatabaseField
	private String hukou;		 		// 现户籍地
	@DatabaseField 
	private String sex;					// 性别
	@DatabaseField
	private String native_place;		//籍贯
	@DatabaseField
	private String mobile;			    // 手机号码
	@DatabaseField
	private String tel;		            // 固定电话
	@DatabaseField
	private String workUnit;			//工作单位
	@DatabaseField
	private String occupation;		//职业
	@DatabaseField
	private String religion;	        //宗教信仰
	@DatabaseField
	private String gridCode;            //网格编码
	/**
	 * This persisted photo code sits next to the in-memory photoUrl and baseAttachmentId declared
	 * below. Nothing in this class keeps the three consistent with each other.
	 */
	@DatabaseField
	private String photo_aat_id;            //照片编码
	@DatabaseField
	private String remarks;          //备注
	@DatabaseField
	private String hukouProvince;			//户籍所在省
	@DatabaseField
	private String hukouCity;			//户籍所在市
	@DatabaseField
	private String hukouCounty;			//户籍所在县
	@DatabaseField
	private String hukouAddress;			//户籍详细信息
	@DatabaseField
	private String maritalStatus;             //婚否
	@DatabaseField
	private String old_name;  //原姓名
    @DatabaseField
    private String contact;   //紧急联系人
    @DatabaseField
    private String occupationType;   //行业类型
	@DatabaseField
    private String serviceLocation; //服务类型
	
	private String headImgPath;
	private String baseAttachmentId;
	private String photoUrl;
	
	/**
	 * A null birth is kept as null and stored as an empty column; no default date is supplied.
	 */
	public Date getBirth() {
		return birth;
	}
	public void setBirth(Date birth) {
		this.birth = birth;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getFamilyTies() {
		return familyTies;
	}
	public void setFamilyTies(String familyTies) {
		this.familyTies = familyTies;
	}
	public String getFamilyType() {
		return familyType;
	}
	public void setFamilyType(String familyType) {
		this.familyType = familyType;
	}
	public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getHomeAddress() {
		return homeAddress;
	}
	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}
	public String getHouseProperty() {
		return houseProperty;
	}
	public void setHouseProperty(String houseProperty) {
		this.houseProperty = houseProperty;
	}
	public String getHukou() {
		return hukou;
	}
	public void setHukou(String hukou) {
		this.hukou = hukou;
	}

	public String getHukouNc() {
		return hukouNc;
	}
	public void setHukouNc(String hukouNc) {
		this.hukouNc = hukouNc;
	}
	public String getHuKou_type() {
		return huKou_type;
	}
	public void setHuKou_type(String huKou_type) {
		this.huKou_type = huKou_type;
	}
    public String getHuKou_type_old() {
        return huKou_type_old;
    }
    public void setHuKou_type_old(String huKou_type_old) {
        this.huKou_type_old = huKou_type_old;
    }
    public String getID_number() {
		return ID_number;
	}
	/**
	 * The field is assigned without this. because the parameter name iDNumber differs from the
	 * field name; the value still lands in the ID_number column.
	 */
	public void setID_number(String iDNumber) {
		ID_number = iDNumber;
	}
	/**
	 * Returns 0 both for a stored year of zero and for a record whose year was never set, as
	 * explained at the field.
	 */
	public int getInYear() {
		return inYear;
	}
	public void setInYear(int inYear) {
		this.inYear = inYear;
	}
	public String getMaritalStatus() {
		return maritalStatus;
	}
	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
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
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public String getNative_place() {
		return native_place;
	}
	public void setNative_place(String native_place) {
		this.native_place = native_place;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getOldHukou() {
		return oldHukou;
	}
	public void setOldHukou(String oldHukou) {
		this.oldHukou = oldHukou;
	}
	public String getPhoto_aat_id() {
		return photo_aat_id;
	}
	public void setPhoto_aat_id(String photo_aat_id) {
		this.photo_aat_id = photo_aat_id;
	}
	public String getPoliticalStatus() {
		return politicalStatus;
	}
	public void setPoliticalStatus(String politicalStatus) {
		this.politicalStatus = politicalStatus;
	}
	public String getPopType() {
		return popType;
	}
	public void setPopType(String popType) {
		this.popType = popType;
	}
	public String getReligion() {
		return religion;
	}
	public void setReligion(String religion) {
		this.religion = religion;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getUnitAddress() {
		return unitAddress;
	}
	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}
	public String getUnitCode() {
		return unitCode;
	}
	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}
	public String getWorkUnit() {
		return workUnit;
	}
	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}
	public String getID_card_type() {
		return ID_card_type;
	}
	/**
	 * Like setID_number, this assigns without this. because the parameter is named iDCardType.
	 */
	public void setID_card_type(String iDCardType) {
		ID_card_type = iDCardType;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}


	public String getHouse_id() {
		return house_id;
	}
	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}
	public String getHome_id() {
		return home_id;
	}
	public void setHome_id(String home_id) {
		this.home_id = home_id;
	}

	public String getOccupationType() {
		return occupationType;
	}
	public void setOccupationType(String occupationType) {
		this.occupationType = occupationType;
	}
	public String getServiceLocation() {
		return serviceLocation;
	}
	public void setServiceLocation(String serviceLocation) {
		this.serviceLocation = serviceLocation;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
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
	public String getOld_name() {
		return old_name;
	}
	public void setOld_name(String old_name) {
		this.old_name = old_name;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getHeadImgPath() {
		return headImgPath;
	}
	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}
	public String getBaseAttachmentId() {
		return baseAttachmentId;
	}
	public void setBaseAttachmentId(String baseAttachmentId) {
		this.baseAttachmentId = baseAttachmentId;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public static String getTableName() {
		return TABLE_NAME;
	}
	@Override
	public void formString(String objectString) throws JSONException {
		
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	/**
	 * Returning 0 follows the Android Parcelable contract: it reports that the parcel holds no
	 * special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
}
