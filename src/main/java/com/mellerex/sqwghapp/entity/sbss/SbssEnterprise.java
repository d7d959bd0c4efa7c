/*
 * Maps one enterprise record to a local SQLite table through ORMLite and lets it travel between
 * Android components as a Parcelable. Each persisted field becomes a column named after the field,
 * and the FILE_ constants repeat those names so that queries can refer to columns without
 * scattered literals. Four dates are stored as formatted text, and the rest of the fields are
 * strings. writeToParcel and the Parcel constructor must visit the same fields in the same order,
 * because a Parcel carries no field names. CREATOR is how Android reaches that constructor. The
 * public no-argument constructor is the one ORMLite uses when it builds objects from query
 * results.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite uses TABLE_NAME as the local table name. SERVER_TABLE_NAME is a separate string that no
 * annotation in this class refers to, so changing one does not change the other.
 */
@DatabaseTable(tableName = SbssEnterprise.TABLE_NAME)
public class SbssEnterprise extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssEnterprise";
    public static final String SERVER_TABLE_NAME = "sbss_enterprise_form";
    /**
     * Each FILE_ constant holds exactly the name of one annotated field below, 49 in all. No
     * annotation gives a columnName, so ORMLite uses the field name as the column name and these
     * strings match the columns. Renaming a field without its constant makes queries built from
     * the constant target a column that no longer exists.
     */
    public static final  String FILE_UNITID = "unit_id";
    public static final  String FILE_REGISTRNUM = "registr_num";
    public static final  String FILE_OLDREGISTERNUM = "old_register_num";
    public static final  String FILE_MARKETMAINNUM = "market_main_num";
    public static final  String FILE_FLAG = "flag";
    public static final  String FILE_LIVEPLACE = "live_place";
    public static final  String FILE_MANAGEPROJECT = "manage_project";
    public static final  String FILE_REGISTERCAPITALCODE = "register_capital_code";
    public static final  String FILE_REGISTERCAPITALCUR = "register_capital_cur";
    public static final  String FILE_INDUSTRYCODE = "industry_code";
    public static final  String FILE_INDUSTRY = "industry";
    public static final  String FILE_ENTERPRISETYPECODE = "enterprise_type_code";
    public static final  String FILE_ENTERPRISETYPE = "enterprise_type";
    /**
     * The four date constants name text columns, because their fields use DATE_STRING. A query
     * filtering on them must use the same yyyy-MM-dd HH:mm:ss text. That zero-padded 24-hour form
     * sorts lexically in time order, so a text comparison works as a time comparison: "2019-03-05
     * 08:00:00" sorts before "2019-11-05 08:00:00".
     */
    public static final  String FILE_ESTABLISHDATE = "establish_date";
    public static final  String FILE_REGISTERAUTHORITY = "register_authority";
    public static final  String FILE_CHANGEDATE = "change_date";
    public static final  String FILE_MANAGESTARTDATE = "manage_start_date";
    public static final  String FILE_MANAGEENDDATE = "manage_end_date";
    public static final  String FILE_BUSINESSTYPE = "business_type";
    public static final  String FILE_BUSINESSNUM = "business_num";
    public static final  String FILE_DETAILADDRESS = "detail_address";
    public static final  String FILE_UNITPROPERTY = "unit_property";
    public static final  String FILE_MANAGESTATUS = "manage_status";
    public static final  String FILE_SECURITYNAME = "security_name";
    public static final  String FILE_CONTACTTEL = "contact_tel";
    public static final  String FILE_EMPLOYEECOUNT = "employee_count";
    public static final  String FILE_EMPLOYEEINSYS = "employee_in_sys";
    public static final  String FILE_AREA = "area";
    public static final  String FILE_FLOORS = "floors";
    public static final  String FILE_ROOMS = "rooms";
    public static final  String FILE_BEDNUM = "bed_num";
    public static final  String FILE_FACILITIES = "facilities";
    public static final  String FILE_MANAGEGRADE = "manage_grade";
    public static final  String FILE_UNITCONTACT = "unit_contact";
    public static final  String FILE_ENGLISHNAME = "english_name";
    public static final  String FILE_NATIONTAXNUM = "nation_tax_num";
    public static final  String FILE_NATIONTAXORG = "nation_tax_org";
    public static final  String FILE_NATIONTAXORGTYPE = "nation_tax_org_type";
    public static final  String FILE_NATIONTAXADDRESS = "nation_tax_address";
    public static final  String FILE_NATIONTAXLARGE = "nation_tax_large";
    public static final  String FILE_LASTYEARNATIONTAX = "last_year_nation_tax";
    public static final  String FILE_GOVTAXNUM = "gov_tax_num";
    public static final  String FILE_GOVTAXORG = "gov_tax_org";
    public static final  String FILE_GOVTAXORGTYPE = "gov_tax_org_type";
    public static final  String FILE_GOVTAXADDRESS = "gov_tax_address";
    public static final  String FILE_GOVTAXLARGE = "gov_tax_large";
    public static final  String FILE_LASTYEARGOVTAX = "last_year_gov_tax";
    public static final  String FILE_DANGERUNIT = "danger_unit";
    public static final  String FILE_HIDDENDANGERTYPE = "hidden_danger_type";

	/**
	 * No annotation here sets id, canBeNull or columnName, so each column accepts null and takes
	 * its field's name.
	 */
	@DatabaseField
    private String unit_id;	//用户ID
	@DatabaseField
    private String registr_num;	//注册号
	@DatabaseField
    private String old_register_num;	//老注册号
	@DatabaseField
    private String market_main_num;	//工商主注册号
	@DatabaseField
    private String flag;	//属性标志位
	@DatabaseField
    private String live_place;	//住所
	@DatabaseField
    private String manage_project;	//经营项目
	@DatabaseField
    private String register_capital_code;	//字典_注册资本
	@DatabaseField
    private String register_capital_cur;	//注册资本金额
	/**
	 * Code fields such as industry_code sit beside a text field such as industry, and
	 * enterprise_type_code sits beside enterprise_type in the same way. The class stores each of
	 * the pair independently and never keeps them consistent with each other.
	 */
	@DatabaseField
    private String industry_code;	//字典_行业类别
	@DatabaseField
    private String industry;	//行业类-行业
	@DatabaseField
    private String enterprise_type_code;	//字典_所属企业类型
	@DatabaseField
    private String enterprise_type;	//所属企业类型
	/**
	 * With DATE_STRING, ORMLite stores the date as text in this pattern, so the stored value has
	 * whole-second precision. A Date of 10:15:30.750 is saved as "... 10:15:30" and loads back
	 * with 0 milliseconds, while a Parcel round trip keeps the 750.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date establish_date;	//成立日期
	@DatabaseField
    private String register_authority;	//登记机关
	/**
	 * This uses the same text format and precision as establish_date. change_date,
	 * manage_start_date and manage_end_date are the only other Date fields, and with
	 * establish_date they are the four values writeToParcel sends as longs.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date change_date;	//变更日期
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date manage_start_date;	//营业期限自
	/**
	 * Nothing in the class checks that manage_end_date falls after manage_start_date. Either one
	 * may be null on its own.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date manage_end_date;	//营业期限至
	@DatabaseField
    private String business_type;	//营业执照类型
	@DatabaseField
    private String business_num;	//营业执照编号
	@DatabaseField
    private String detail_address;	//企业详细地址
	@DatabaseField
    private String unit_property;	//单位属性
	@DatabaseField
    private String manage_status;	//经营状态
	@DatabaseField
    private String security_name;	//安保责任人
	@DatabaseField
    private String contact_tel;	//联系电话
	/**
	 * Counts such as this one, and bed_num, floors and rooms, are held as String. The class
	 * neither parses nor checks them, so an empty or non-numeric value is stored and parcelled
	 * unchanged.
	 */
	@DatabaseField
    private String employee_count;	//员工总数
	@DatabaseField
    private String employee_in_sys;	//录入系统内人数
	@DatabaseField
    private String area;	//区域
	@DatabaseField
    private String floors;	//楼层
	@DatabaseField
    private String rooms;	//房间号
	@DatabaseField
    private String bed_num;	//床位数
	@DatabaseField
    private String facilities;	//设施
	@DatabaseField
    private String manage_grade;	//经营等级
	@DatabaseField
    private String unit_contact;	//联系人
	@DatabaseField
    private String english_name;	//英文名称
	/**
	 * The nation_tax_* and gov_tax_* groups have the same six-field shape, and each is written and
	 * read as one adjacent block in the Parcel. Their amount fields are text too, and no
	 * arithmetic or currency handling happens in this class.
	 */
	@DatabaseField
    private String nation_tax_num;	//国税登记号
	@DatabaseField
    private String nation_tax_org;	//国税主管单位
	@DatabaseField
    private String nation_tax_org_type;	//国税主管单位类别
	@DatabaseField
    private String nation_tax_address;	//国税登记地址
	@DatabaseField
    private String nation_tax_large;	//国税登记大类
	@DatabaseField
    private String last_year_nation_tax;	//上年度国税主营缴纳额
	@DatabaseField
    private String gov_tax_num;	//地税登记号
	@DatabaseField
    private String gov_tax_org;	//地税主管单位
	@DatabaseField
    private String gov_tax_org_type;	//地税主管单位类别
	@DatabaseField
    private String gov_tax_address;	//地税登记地址
	@DatabaseField
    private String gov_tax_large;	//地税登记大类
	@DatabaseField
    private String last_year_gov_tax;	//上年度地税主营缴纳额
	@DatabaseField
    private String danger_unit;	//危险单位
	@DatabaseField
    private String hidden_danger_type;	//潜在隐患类型
	

	/**
	 * Each accessor below reads or assigns one field with no validation or null check. A setter
	 * changes only this object, and the database row stays as it was until the caller saves the
	 * object through ORMLite.
	 */
	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getRegistr_num() {
		return registr_num;
	}

	public void setRegistr_num(String registr_num) {
		this.registr_num = registr_num;
	}

	public String getOld_register_num() {
		return old_register_num;
	}

	public void setOld_register_num(String old_register_num) {
		this.old_register_num = old_register_num;
	}

	public String getMarket_main_num() {
		return market_main_num;
	}

	public void setMarket_main_num(String market_main_num) {
		this.market_main_num = market_main_num;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLive_place() {
		return live_place;
	}

	public void setLive_place(String live_place) {
		this.live_place = live_place;
	}

	public String getManage_project() {
		return manage_project;
	}

	public void setManage_project(String manage_project) {
		this.manage_project = manage_project;
	}

	public String getRegister_capital_code() {
		return register_capital_code;
	}

	public void setRegister_capital_code(String register_capital_code) {
		this.register_capital_code = register_capital_code;
	}

	public String getRegister_capital_cur() {
		return register_capital_cur;
	}

	public void setRegister_capital_cur(String register_capital_cur) {
		this.register_capital_cur = register_capital_cur;
	}

	public String getIndustry_code() {
		return industry_code;
	}

	public void setIndustry_code(String industry_code) {
		this.industry_code = industry_code;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getEnterprise_type_code() {
		return enterprise_type_code;
	}

	public void setEnterprise_type_code(String enterprise_type_code) {
		this.enterprise_type_code = enterprise_type_code;
	}

	public String getEnterprise_type() {
		return enterprise_type;
	}

	public void setEnterprise_type(String enterprise_type) {
		this.enterprise_type = enterprise_type;
	}

	/**
	 * This returns the stored Date itself, not a copy, so a caller that mutates the result changes
	 * this entity's value as well.
	 */
	public Date getEstablish_date() {
		return establish_date;
	}

	/**
	 * The setter keeps the caller's Date reference. Later changes to that object show up here, in
	 * the next save and in the next parcel write.
	 */
	public void setEstablish_date(Date establish_date) {
		this.establish_date = establish_date;
	}

	public String getRegister_authority() {
		return register_authority;
	}

	public void setRegister_authority(String register_authority) {
		this.register_authority = register_authority;
	}

	public Date getChange_date() {
		return change_date;
	}

	public void setChange_date(Date change_date) {
		this.change_date = change_date;
	}

	public Date getManage_start_date() {
		return manage_start_date;
	}

	public void setManage_start_date(Date manage_start_date) {
		this.manage_start_date = manage_start_date;
	}

	public Date getManage_end_date() {
		return manage_end_date;
	}

	public void setManage_end_date(Date manage_end_date) {
		this.manage_end_date = manage_end_date;
	}

	public String getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}

	public String getBusiness_num() {
		return business_num;
	}

	public void setBusiness_num(String business_num) {
		this.business_num = business_num;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}

	public String getUnit_property() {
		return unit_property;
	}

	public void setUnit_property(String unit_property) {
		this.unit_property = unit_property;
	}

	public String getManage_status() {
		return manage_status;
	}

	public void setManage_status(String manage_status) {
		this.manage_status = manage_status;
	}

	public String getSecurity_name() {
		return security_name;
	}

	public void setSecurity_name(String security_name) {
		this.security_name = security_name;
	}

	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}

	public String getEmployee_count() {
		return employee_count;
	}

	public void setEmployee_count(String employee_count) {
		this.employee_count = employee_count;
	}

	public String getEmployee_in_sys() {
		return employee_in_sys;
	}

	public void setEmployee_in_sys(String employee_in_sys) {
		this.employee_in_sys = employee_in_sys;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFloors() {
		return floors;
	}

	public void setFloors(String floors) {
		this.floors = floors;
	}

	public String getRooms() {
		return rooms;
	}

	public void setRooms(String rooms) {
		this.rooms = rooms;
	}

	public String getBed_num() {
		return bed_num;
	}

	public void setBed_num(String bed_num) {
		this.bed_num = bed_num;
	}

	public String getFacilities() {
		return facilities;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	public String getManage_grade() {
		return manage_grade;
	}

	public void setManage_grade(String manage_grade) {
		this.manage_grade = manage_grade;
	}

	public String getUnit_contact() {
		return unit_contact;
	}

	public void setUnit_contact(String unit_contact) {
		this.unit_contact = unit_contact;
	}

	public String getEnglish_name() {
		return english_name;
	}

	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}

	public String getNation_tax_num() {
		return nation_tax_num;
	}

	public void setNation_tax_num(String nation_tax_num) {
		this.nation_tax_num = nation_tax_num;
	}

	public String getNation_tax_org() {
		return nation_tax_org;
	}

	public void setNation_tax_org(String nation_tax_org) {
		this.nation_tax_org = nation_tax_org;
	}

	public String getNation_tax_org_type() {
		return nation_tax_org_type;
	}

	public void setNation_tax_org_type(String nation_tax_org_type) {
		this.nation_tax_org_type = nation_tax_org_type;
	}

	public String getNation_tax_address() {
		return nation_tax_address;
	}

	public void setNation_tax_address(String nation_tax_address) {
		this.nation_tax_address = nation_tax_address;
	}

	public String getNation_tax_large() {
		return nation_tax_large;
	}

	public void setNation_tax_large(String nation_tax_large) {
		this.nation_tax_large = nation_tax_large;
	}

	public String getLast_year_nation_tax() {
		return last_year_nation_tax;
	}

	public void setLast_year_nation_tax(String last_year_nation_tax) {
		this.last_year_nation_tax = last_year_nation_tax;
	}

	public String getGov_tax_num() {
		return gov_tax_num;
	}

	public void setGov_tax_num(String gov_tax_num) {
		this.gov_tax_num = gov_tax_num;
	}

	public String getGov_tax_org() {
		return gov_tax_org;
	}

	public void setGov_tax_org(String gov_tax_org) {
		this.gov_tax_org = gov_tax_org;
	}

	public String getGov_tax_org_type() {
		return gov_tax_org_type;
	}

	public void setGov_tax_org_type(String gov_tax_org_type) {
		this.gov_tax_org_type = gov_tax_org_type;
	}

	public String getGov_tax_address() {
		return gov_tax_address;
	}

	public void setGov_tax_address(String gov_tax_address) {
		this.gov_tax_address = gov_tax_address;
	}

	public String getGov_tax_large() {
		return gov_tax_large;
	}

	public void setGov_tax_large(String gov_tax_large) {
		this.gov_tax_large = gov_tax_large;
	}

	public String getLast_year_gov_tax() {
		return last_year_gov_tax;
	}

	public void setLast_year_gov_tax(String last_year_gov_tax) {
		this.last_year_gov_tax = last_year_gov_tax;
	}

	public String getDanger_unit() {
		return danger_unit;
	}

	public void setDanger_unit(String danger_unit) {
		this.danger_unit = danger_unit;
	}

	public String getHidden_danger_type() {
		return hidden_danger_type;
	}

	public void setHidden_danger_type(String hidden_danger_type) {
		this.hidden_danger_type = hidden_danger_type;
	}

	/**
	 * Zero tells Android that the parcel holds no file descriptors; everything written is strings
	 * and longs.
	 */
	@Override
	    public int describeContents() {
	        return 0;
	    }
	
	    /**
	     * This writes 45 strings and 4 longs in declaration order. The Parcel constructor must
	     * read them in exactly this order with the same types, otherwise every later field is read
	     * from the wrong position. The flags argument is not consulted.
	     */
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        dest.writeString(unit_id);
	        dest.writeString(registr_num);
	        dest.writeString(old_register_num);
	        dest.writeString(market_main_num);
	        dest.writeString(flag);
	        dest.writeString(live_place);
	        dest.writeString(manage_project);
	        dest.writeString(register_capital_code);
	        dest.writeString(register_capital_cur);
	        dest.writeString(industry_code);
	        dest.writeString(industry);
	        dest.writeString(enterprise_type_code);
	        dest.writeString(enterprise_type);
	        // null dates are written as -1
	        dest.writeLong(establish_date != null ? establish_date.getTime() : -1);
	        // register_authority sits between establish_date and change_date here, following field
	        // order, and the reader has to take it at the same position.
	        dest.writeString(register_authority);
	        dest.writeLong(change_date != null ? change_date.getTime() : -1);
	        dest.writeLong(manage_start_date != null ? manage_start_date.getTime() : -1);
	        dest.writeLong(manage_end_date != null ? manage_end_date.getTime() : -1);
	        // The remaining fields are plain strings. Parcel.writeString accepts null and
	        // readString returns it as null, so these fields need no marker value.
	        dest.writeString(business_type);
	        dest.writeString(business_num);
	        dest.writeString(detail_address);
	        dest.writeString(unit_property);
	        dest.writeString(manage_status);
	        dest.writeString(security_name);
	        dest.writeString(contact_tel);
	        dest.writeString(employee_count);
	        dest.writeString(employee_in_sys);
	        dest.writeString(area);
	        dest.writeString(floors);
	        dest.writeString(rooms);
	        dest.writeString(bed_num);
	        dest.writeString(facilities);
	        dest.writeString(manage_grade);
	        dest.writeString(unit_contact);
	        dest.writeString(english_name);
	        dest.writeString(nation_tax_num);
	        dest.writeString(nation_tax_org);
	        dest.writeString(nation_tax_org_type);
	        dest.writeString(nation_tax_address);
	        dest.writeString(nation_tax_large);
	        dest.writeString(last_year_nation_tax);
	        dest.writeString(gov_tax_num);
	        dest.writeString(gov_tax_org);
	        dest.writeString(gov_tax_org_type);
	        dest.writeString(gov_tax_address);
	        dest.writeString(gov_tax_large);
	        dest.writeString(last_year_gov_tax);
	        dest.writeString(danger_unit);
	        // This is the last value written. A field added to the class has to be appended here
	        // and read at the matching point in the constructor.
	        dest.writeString(hidden_danger_type);
	    }

	    /**
	     * ORMLite needs a no-argument constructor to create objects from query results. It leaves
	     * every field null until the column values are assigned.
	     */
	    public SbssEnterprise() {

	    }

	    /**
	     * This rebuilds an object from a Parcel produced by writeToParcel, reading each value at
	     * its written position, and is reached through CREATOR. It restores only the fields
	     * declared in this class; the superclass runs its implicit no-argument constructor.
	     */
	    protected SbssEnterprise(Parcel in) {
	        this.unit_id = in.readString();
	        this.registr_num = in.readString();
	        this.old_register_num = in.readString();
	        this.market_main_num = in.readString();
	        this.flag = in.readString();
	        this.live_place = in.readString();
	        this.manage_project = in.readString();
	        this.register_capital_code = in.readString();
	        this.register_capital_cur = in.readString();
	        this.industry_code = in.readString();
	        this.industry = in.readString();
	        this.enterprise_type_code = in.readString();
	        this.enterprise_type = in.readString();
	        // Each date is read as a long before conversion so that the -1 marker can become null.
	        // Reading it as a string instead would shift every following read.
	        long tmpEstablish_date = in.readLong();
	        this.establish_date = tmpEstablish_date == -1 ? null : new Date(tmpEstablish_date);
	        this.register_authority = in.readString();
	        long tmpChange_date = in.readLong();
	        this.change_date = tmpChange_date == -1 ? null : new Date(tmpChange_date);
	        long tmpManage_start_date = in.readLong();
	        this.manage_start_date = tmpManage_start_date == -1 ? null : new Date(tmpManage_start_date);
	        long tmpManage_end_date = in.readLong();
	        this.manage_end_date = tmpManage_end_date == -1 ? null : new Date(tmpManage_end_date);
	        this.business_type = in.readString();
	        this.business_num = in.readString();
	        this.detail_address = in.readString();
	        this.unit_property = in.readString();
	        this.manage_status = in.readString();
	        this.security_name = in.readString();
	        this.contact_tel = in.readString();
	        this.employee_count = in.readString();
	        this.employee_in_sys = in.readString();
	        this.area = in.readString();
	        this.floors = in.readString();
	        this.rooms = in.readString();
	        this.bed_num = in.readString();
	        this.facilities = in.readString();
	        this.manage_grade = in.readString();
	        this.unit_contact = in.readString();
	        this.english_name = in.readString();
	        this.nation_tax_num = in.readString();
	        this.nation_tax_org = in.readString();
	        this.nation_tax_org_type = in.readString();
	        this.nation_tax_address = in.readString();
	        this.nation_tax_large = in.readString();
	        this.last_year_nation_tax = in.readString();
	        this.gov_tax_num = in.readString();
	        this.gov_tax_org = in.readString();
	        this.gov_tax_org_type = in.readString();
	        this.gov_tax_address = in.readString();
	        this.gov_tax_large = in.readString();
	        this.last_year_gov_tax = in.readString();
	        this.danger_unit = in.readString();
	        // This must stay the final read so that it pairs with the final write of
	        // hidden_danger_type.
	        this.hidden_danger_type = in.readString();
	    }

	    /**
	     * Android locates this field by the exact name CREATOR when unparcelling, so it has to
	     * stay public, static and named this way.
	     */
	    public static final Parcelable.Creator<SbssEnterprise> CREATOR = new Parcelable.Creator<SbssEnterprise>() {
	        @Override
	        public SbssEnterprise createFromParcel(Parcel source) {
	            return new SbssEnterprise(source);
	        }

	        @Override
	        public SbssEnterprise[] newArray(int size) {
	            // This returns an array of the requested length holding only nulls; the entries
	            // themselves are created separately through createFromParcel.
	            return new SbssEnterprise[size];
	        }
	    };
}
