/*
 * Maps one population record to a row of an ORMLite-managed SQLite table and lets the same object
 * pass between Android components as a Parcelable. Each annotated field becomes a column named
 * after the Java field, and the FILE_ constants repeat those names as strings. Most values are
 * plain strings, while the Date fields are stored in the table as text in a fixed pattern.
 * writeToParcel flattens this class's fields and then the inherited id, timestamps, user and
 * status fields, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order. A null Date crosses the parcel as -1.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 重点人口库
 * 
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = SbssPopulationForm.TABLE_NAME)
public class SbssPopulationForm extends SbssBaseSys {

	public static final String TABLE_NAME = "SbssPopulationForm";
	/**
	 * A second, snake_case table name; the class annotation uses TABLE_NAME rather than this one,
	 * so the two do not have to match.
	 */
	public static final String SERVER_TABLE_NAME = "sbss_population_form";

	public static final String FILE_BATCHNUMBER = "batch_number";
	public static final String FILE_HOUSEID = "house_id";
	public static final String FILE_GRIDCODE = "grid_code";
	public static final String FILE_POPULATIONTYPE = "population_type";
	public static final String FILE_NAME = "name";
	public static final String FILE_SEX = "sex";
	public static final String FILE_IDCARDTYPE = "id_card_type";
	public static final String FILE_IDNUMBER = "id_number";
	public static final String FILE_ADDRESS = "address";
	public static final String FILE_CHECKINTIME = "check_in_time";
	public static final String FILE_HUKOUPOLICESATION = "hukou_policesation";
	public static final String FILE_HUKOUPROVENCE = "hukou_provence";
	public static final String FILE_HUKOUCITY = "hukou_city";
	public static final String FILE_HUKOUCOUNTY = "hukou_county";
	public static final String FILE_HUKOUSTREET = "hukou_street";
	public static final String FILE_HUKOUADDRESS = "hukou_address";
	public static final String FILE_REGISTEREDNUMBER = "registered_number";
	public static final String FILE_GETTIME = "get_time";
	public static final String FILE_SOURCE = "source";
	public static final String FILE_ISPROBLEM = "is_problem";
	public static final String FILE_REPEATTIME = "repeat_time";
	public static final String FILE_HANDLESTATUS = "handle_status";
	public static final String FILE_CHECKSTATUS = "check_status";
	public static final String FILE_CHECKINGNODE = "checking_node";

	/**
	 * Same rule as the block above: each value is the exact name of the field it refers to.
	 */
	public static final String FILE_REGISTER = "register";
	public static final String FILE_REGISTEDDATE = "registed_date";
	public static final String FILE_CONTACT = "contact";
	public static final String FILE_OCCUPATIONTYPE = "occupation_type";
	public static final String FILE_OCCUPATION = "occupation";
	public static final String FILE_RELIGION = "religion";
	public static final String FILE_CANCLEREASON = "cancle_reason";
	public static final String FILE_CANCLEDATE = "cancle_date";
	public static final String FILE_POLITICALSTATUS = "political_status";
	public static final String FILE_REMARKS = "remarks";
	public static final String FILE_BIRTH = "birth";
	public static final String FILE_OLDNAME = "old_name";
	public static final String FILE_NATION = "nation";
	public static final String FILE_MARITALSTATUS = "marital_status";
	public static final String FILE_EDUCATION = "education";
	public static final String FILE_NATIVEPROVINCE = "native_province";
	public static final String FILE_NATIVECITY = "native_city";
	public static final String FILE_NATIVECOUNTY = "native_county";
	public static final String FILE_SERVICEADDRESS = "service_address";
	public static final String FILE_SERVICEADDRESSPHONE = "service_address_phone";
	public static final String FILE_PERSONTYPE = "person_type";
	public static final String FILE_LIVESTATUS = "live_status";
	public static final String FILE_DOGNUM = "dog_num";
	public static final String FILE_FIVECARTYPE = "five_car_type";
	public static final String FILE_FIVECARNUM = "five_car_num";
	public static final String FILE_INSTRUCTION = "instruction";
	public static final String FILE_DPADDRESS = "dp_address";
	public static final String FILE_DPADDRESSCODE = "dp_address_code";
	public static final String FILE_HOUSENUMBER = "house_number";
	public static final String FILE_CHECKTIME = "check_time";
	public static final String FILE_IS_REMOVE = "is_remove";

	/**
	 * Every column here is a nullable String with no id or uniqueness setting of its own, so a row
	 * can be saved with any of these values left null.
	 */
	@DatabaseField()
	private String batch_number; // 批次号
	@DatabaseField()
	private String house_id; // 所属房屋
	@DatabaseField()
	private String grid_code; // 所在网格
	@DatabaseField()
	private String population_type; // 人口类型
	@DatabaseField()
	private String name; // 姓名
	@DatabaseField()
	private String nation; // 民族
	@DatabaseField()
	private String sex; // 性别
	/**
	 * Held as free text, not a Date, so it skips both the DATE_STRING pattern used in the table
	 * and the -1 null encoding used for Date fields in the parcel.
	 */
	@DatabaseField()
	private String birth; // 出生日期
	@DatabaseField()
	private String id_card_type; // 证件类型
	@DatabaseField()
	private String id_number; // 证件号码
	@DatabaseField()
	private String address;
	/**
	 * DATE_STRING stores the Date as text in this pattern. Because the pattern has no time part,
	 * the time of day is dropped on save, and a value read back from the table is the start of
	 * that day in the device's default time zone.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date check_in_time; // 入住出租屋日期

	@DatabaseField
	private String hukou_policesation;// 户籍归属派出所
	@DatabaseField
	private String hukou_provence;// 户籍地省
	@DatabaseField
	private String hukou_city;// 户籍地市
	@DatabaseField
	private String hukou_county;// 户籍地区\县
	@DatabaseField
	private String hukou_street;// 户籍地街道乡镇
	@DatabaseField
	private String hukou_address;// 户籍详细地址
	@DatabaseField
	private String registered_number;// 户号

	/**
	 * With seconds in the pattern, the time of day survives a save, but milliseconds do not, so a
	 * reloaded value can be up to a second earlier than the one held in memory before saving.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date get_time;// 入库时间
	@DatabaseField
	private String source;// 录入来源
	@DatabaseField
	private String is_problem;// 是否问题信息
	/**
	 * Same full timestamp pattern as get_time: precision is kept to the second in the table.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date repeat_time;// 重复提报时间
	@DatabaseField
	private String handle_status;// 处理状态
	@DatabaseField
	private String check_status;// 审核态
	@DatabaseField
	private String checking_node;// 审核节点
	@DatabaseField
	private String register;// 户口登记机关
	/**
	 * Date-only pattern, like check_in_time: any time of day set here is lost once the row is
	 * saved and reloaded.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date registed_date;// 登记日期
	@DatabaseField
	private String contact;// 电话
	@DatabaseField
	private String occupation_type;// 职业类型
	@DatabaseField
	private String occupation;// 职业
	@DatabaseField
	private String religion;// 宗教信仰
	@DatabaseField
	private String cancle_reason;// 销案原因
	/**
	 * Also date-only, so reloading gives the start of the day in the default time zone.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date cancle_date;// 销案日期

	@DatabaseField
	private String political_status;// 政治面貌
	@DatabaseField
	private String remarks;//备注
	@DatabaseField
	private String old_name;//曾用名
	@DatabaseField
	private String marital_status;//婚姻状况
	@DatabaseField
	private String education;//文化程度
	@DatabaseField
	private String native_province;//籍贯(省)
	@DatabaseField
	private String native_city;//籍贯(市)
	@DatabaseField
	private String native_county;//籍贯(区县)
	@DatabaseField
	private String service_address;//服务处所
	@DatabaseField
	private String service_address_phone;//服务处所电话
	@DatabaseField
	private String person_type;//人员类型
	@DatabaseField
	private String live_status;//居住状态
	@DatabaseField
	private String dog_num;//流浪狗个体数
	@DatabaseField
	private String five_car_type;//5轮车型号
	@DatabaseField
	private String five_car_num;//5轮车数量
	@DatabaseField
	private String instruction;//指示路径
	@DatabaseField
	private String dp_address;//定位地址
	@DatabaseField
	private String dp_address_code;//定位地址gis编码
	@DatabaseField
	private String house_number;//房屋门牌号
	/**
	 * Stored with seconds precision; in the parcel it is encoded as epoch milliseconds like the
	 * other Date fields, so it keeps full precision there.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date check_time;//审核时间

	/**
	 * is_gov and the check_channel field below have no FILE_ constant; their columns are still
	 * named after the fields themselves.
	 */
	@DatabaseField
	private String is_gov;//是否政府人群
	@DatabaseField
	private String is_remove;//是否拟迁出

	@DatabaseField
	private String check_channel;//审核通道

	/**
	 * Getters return the stored Date object itself, not a copy, so a caller that changes the
	 * returned Date changes this record too.
	 */
	public Date getCheck_time() {
		return check_time;
	}

	public void setCheck_time(Date check_time) {
		this.check_time = check_time;
	}

	public String getBatch_number() {
		return batch_number;
	}

	public void setBatch_number(String batch_number) {
		this.batch_number = batch_number;
	}

	public String getHouse_id() {
		return house_id;
	}

	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}

	public String getGrid_code() {
		return grid_code;
	}

	public void setGrid_code(String grid_code) {
		this.grid_code = grid_code;
	}

	public String getPopulation_type() {
		return population_type;
	}

	public void setPopulation_type(String population_type) {
		this.population_type = population_type;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getId_card_type() {
		return id_card_type;
	}

	public void setId_card_type(String id_card_type) {
		this.id_card_type = id_card_type;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getCheck_in_time() {
		return check_in_time;
	}

	public void setCheck_in_time(Date check_in_time) {
		this.check_in_time = check_in_time;
	}

	public String getHukou_policesation() {
		return hukou_policesation;
	}

	public void setHukou_policesation(String hukou_policesation) {
		this.hukou_policesation = hukou_policesation;
	}

	public String getHukou_provence() {
		return hukou_provence;
	}

	public void setHukou_provence(String hukou_provence) {
		this.hukou_provence = hukou_provence;
	}

	public String getHukou_city() {
		return hukou_city;
	}

	public void setHukou_city(String hukou_city) {
		this.hukou_city = hukou_city;
	}

	public String getHukou_county() {
		return hukou_county;
	}

	public void setHukou_county(String hukou_county) {
		this.hukou_county = hukou_county;
	}

	public String getHukou_street() {
		return hukou_street;
	}

	public void setHukou_street(String hukou_street) {
		this.hukou_street = hukou_street;
	}

	public String getHukou_address() {
		return hukou_address;
	}

	public void setHukou_address(String hukou_address) {
		this.hukou_address = hukou_address;
	}

	public String getRegistered_number() {
		return registered_number;
	}

	public void setRegistered_number(String registered_number) {
		this.registered_number = registered_number;
	}

	public Date getGet_time() {
		return get_time;
	}

	public void setGet_time(Date get_time) {
		this.get_time = get_time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIs_problem() {
		return is_problem;
	}

	public void setIs_problem(String is_problem) {
		this.is_problem = is_problem;
	}

	public Date getRepeat_time() {
		return repeat_time;
	}

	public void setRepeat_time(Date repeat_time) {
		this.repeat_time = repeat_time;
	}

	public String getHandle_status() {
		return handle_status;
	}

	public void setHandle_status(String handle_status) {
		this.handle_status = handle_status;
	}

	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

	public String getChecking_node() {
		return checking_node;
	}

	public void setChecking_node(String checking_node) {
		this.checking_node = checking_node;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public Date getRegisted_date() {
		return registed_date;
	}

	public void setRegisted_date(Date registed_date) {
		this.registed_date = registed_date;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getOccupation_type() {
		return occupation_type;
	}

	public void setOccupation_type(String occupation_type) {
		this.occupation_type = occupation_type;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getCancle_reason() {
		return cancle_reason;
	}

	public void setCancle_reason(String cancle_reason) {
		this.cancle_reason = cancle_reason;
	}

	public Date getCancle_date() {
		return cancle_date;
	}

	public void setCancle_date(Date cancle_date) {
		this.cancle_date = cancle_date;
	}

	public String getPolitical_status() {
		return political_status;
	}

	public void setPolitical_status(String political_status) {
		this.political_status = political_status;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getOld_name() {
		return old_name;
	}

	public void setOld_name(String old_name) {
		this.old_name = old_name;
	}

	public String getMarital_status() {
		return marital_status;
	}

	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getNative_province() {
		return native_province;
	}

	public void setNative_province(String native_province) {
		this.native_province = native_province;
	}

	public String getNative_city() {
		return native_city;
	}

	public void setNative_city(String native_city) {
		this.native_city = native_city;
	}

	public String getNative_county() {
		return native_county;
	}

	public void setNative_county(String native_county) {
		this.native_county = native_county;
	}

	public String getService_address() {
		return service_address;
	}

	public void setService_address(String service_address) {
		this.service_address = service_address;
	}

	public String getService_address_phone() {
		return service_address_phone;
	}

	public void setService_address_phone(String service_address_phone) {
		this.service_address_phone = service_address_phone;
	}

	public String getPerson_type() {
		return person_type;
	}

	public void setPerson_type(String person_type) {
		this.person_type = person_type;
	}

	public String getLive_status() {
		return live_status;
	}

	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}

	public String getDog_num() {
		return dog_num;
	}

	public void setDog_num(String dog_num) {
		this.dog_num = dog_num;
	}

	public String getFive_car_type() {
		return five_car_type;
	}

	public void setFive_car_type(String five_car_type) {
		this.five_car_type = five_car_type;
	}

	public String getFive_car_num() {
		return five_car_num;
	}

	public void setFive_car_num(String five_car_num) {
		this.five_car_num = five_car_num;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getDp_address() {
		return dp_address;
	}

	public void setDp_address(String dp_address) {
		this.dp_address = dp_address;
	}

	public String getDp_address_code() {
		return dp_address_code;
	}

	public void setDp_address_code(String dp_address_code) {
		this.dp_address_code = dp_address_code;
	}

	public String getHouse_number() {
		return house_number;
	}

	public void setHouse_number(String house_number) {
		this.house_number = house_number;
	}

	public String getIs_gov() {
		return is_gov;
	}

	public void setIs_gov(String is_gov) {
		this.is_gov = is_gov;
	}

	/**
	 * The is_remove getter and its setter sit on either side of the check_channel pair; both act
	 * on the single is_remove field.
	 */
	public String getIs_remove() {
		return is_remove;
	}

	public String getCheck_channel() {
		return check_channel;
	}

	public void setCheck_channel(String check_channel) {
		this.check_channel = check_channel;
	}

	public void setIs_remove(String is_remove) {
		this.is_remove = is_remove;
	}

	/**
	 * ORMLite builds objects through a no-argument constructor when it loads rows; this one leaves
	 * this class's own fields null until the columns are filled in.
	 */
	public SbssPopulationForm() {
		super();
	}

	/**
	 * Returns 0 because the parcel carries only strings and longs, with no file descriptors or
	 * other special objects to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel holds no field names, so the Parcel constructor must read values in exactly this
	 * order and with the same types. Inserting, removing or moving one line on only one side
	 * shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This class's own fields are written first, in the same order they are declared, from
		// batch_number through check_channel.
		dest.writeString(this.batch_number);
		dest.writeString(this.house_id);
		dest.writeString(this.grid_code);
		dest.writeString(this.population_type);
		dest.writeString(this.name);
		dest.writeString(this.nation);
		dest.writeString(this.sex);
		dest.writeString(this.birth);
		dest.writeString(this.id_card_type);
		dest.writeString(this.id_number);
		dest.writeString(this.address);
		// Each Date goes out as epoch milliseconds through writeLong, with -1 standing for null. A
		// null check_in_time writes -1, and the reader turns that back into null; any non-null
		// value writes getTime().
		dest.writeLong(this.check_in_time != null ? this.check_in_time.getTime() : -1);
		dest.writeString(this.hukou_policesation);
		dest.writeString(this.hukou_provence);
		dest.writeString(this.hukou_city);
		dest.writeString(this.hukou_county);
		dest.writeString(this.hukou_street);
		dest.writeString(this.hukou_address);
		dest.writeString(this.registered_number);
		// Same -1 encoding; a null Date still takes a full long slot, which keeps the positions of
		// all later values fixed.
		dest.writeLong(this.get_time != null ? this.get_time.getTime() : -1);
		dest.writeString(this.source);
		dest.writeString(this.is_problem);
		dest.writeLong(this.repeat_time != null ? this.repeat_time.getTime() : -1);
		dest.writeString(this.handle_status);
		dest.writeString(this.check_status);
		dest.writeString(this.checking_node);
		dest.writeString(this.register);
		dest.writeLong(this.registed_date != null ? this.registed_date.getTime() : -1);
		dest.writeString(this.contact);
		dest.writeString(this.occupation_type);
		dest.writeString(this.occupation);
		dest.writeString(this.religion);
		dest.writeString(this.cancle_reason);
		dest.writeLong(this.cancle_date != null ? this.cancle_date.getTime() : -1);
		dest.writeString(this.political_status);
		dest.writeString(this.remarks);
		dest.writeString(this.old_name);
		dest.writeString(this.marital_status);
		dest.writeString(this.education);
		dest.writeString(this.native_province);
		dest.writeString(this.native_city);
		dest.writeString(this.native_county);
		dest.writeString(this.service_address);
		dest.writeString(this.service_address_phone);
		dest.writeString(this.person_type);
		dest.writeString(this.live_status);
		dest.writeString(this.dog_num);
		dest.writeString(this.five_car_type);
		dest.writeString(this.five_car_num);
		dest.writeString(this.instruction);
		dest.writeString(this.dp_address);
		dest.writeString(this.dp_address_code);
		dest.writeString(this.house_number);
		// check_time is the last Date among this class's own fields, and the three strings after
		// it end the class's own block.
		dest.writeLong(this.check_time != null ? this.check_time.getTime() : -1);
		dest.writeString(this.is_gov);
		dest.writeString(this.is_remove);
		dest.writeString(this.check_channel);
		// Inherited fields come last: id, the two timestamps with the same -1 encoding, then
		// updateUser, creator and status.
		dest.writeString(this.id);
		dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
		dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
		dest.writeString(this.updateUser);
		dest.writeString(this.creator);
		dest.writeString(this.status);
	}

	/**
	 * Rebuilds an instance from a parcel written by writeToParcel. The implicit super() runs
	 * first, then every field, the inherited ones included, is overwritten from the stream. The
	 * reads follow the stream order without any checks, so a parcel with a different layout fills
	 * fields with the wrong values.
	 */
	protected SbssPopulationForm(Parcel in) {
		this.batch_number = in.readString();
		this.house_id = in.readString();
		this.grid_code = in.readString();
		this.population_type = in.readString();
		this.name = in.readString();
		this.nation = in.readString();
		this.sex = in.readString();
		this.birth = in.readString();
		this.id_card_type = in.readString();
		this.id_number = in.readString();
		this.address = in.readString();
		long tmpCheck_in_time = in.readLong();
		// -1 maps back to null, and any other long maps to a new Date with those epoch
		// milliseconds; for example, 0 gives the epoch itself, not null.
		this.check_in_time = tmpCheck_in_time == -1 ? null : new Date(tmpCheck_in_time);
		this.hukou_policesation = in.readString();
		this.hukou_provence = in.readString();
		this.hukou_city = in.readString();
		this.hukou_county = in.readString();
		this.hukou_street = in.readString();
		this.hukou_address = in.readString();
		this.registered_number = in.readString();
		long tmpGet_time = in.readLong();
		this.get_time = tmpGet_time == -1 ? null : new Date(tmpGet_time);
		this.source = in.readString();
		this.is_problem = in.readString();
		long tmpRepeat_time = in.readLong();
		this.repeat_time = tmpRepeat_time == -1 ? null : new Date(tmpRepeat_time);
		this.handle_status = in.readString();
		this.check_status = in.readString();
		this.checking_node = in.readString();
		this.register = in.readString();
		long tmpRegisted_date = in.readLong();
		this.registed_date = tmpRegisted_date == -1 ? null : new Date(tmpRegisted_date);
		this.contact = in.readString();
		this.occupation_type = in.readString();
		this.occupation = in.readString();
		this.religion = in.readString();
		this.cancle_reason = in.readString();
		long tmpCancle_date = in.readLong();
		this.cancle_date = tmpCancle_date == -1 ? null : new Date(tmpCancle_date);
		this.political_status = in.readString();
		this.remarks = in.readString();
		this.old_name = in.readString();
		this.marital_status = in.readString();
		this.education = in.readString();
		this.native_province = in.readString();
		this.native_city = in.readString();
		this.native_county = in.readString();
		this.service_address = in.readString();
		this.service_address_phone = in.readString();
		this.person_type = in.readString();
		this.live_status = in.readString();
		this.dog_num = in.readString();
		this.five_car_type = in.readString();
		this.five_car_num = in.readString();
		this.instruction = in.readString();
		this.dp_address = in.readString();
		this.dp_address_code = in.readString();
		this.house_number = in.readString();
		long tmpCheck_time = in.readLong();
		this.check_time = tmpCheck_time == -1 ? null : new Date(tmpCheck_time);
		this.is_gov = in.readString();
		this.is_remove = in.readString();
		this.check_channel = in.readString();
		// The inherited id and audit fields are read last, matching their place at the end of
		// writeToParcel.
		this.id = in.readString();
		long tmpCreateTime = in.readLong();
		this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
		this.updateUser = in.readString();
		this.creator = in.readString();
		// status is the final value in the stream, so a new field added after it must also be
		// written after status.
		this.status = in.readString();
	}

	/**
	 * Android finds this field by its exact name CREATOR when reading these objects from a parcel,
	 * so it must stay public, static and named this way.
	 */
	public static final Parcelable.Creator<SbssPopulationForm> CREATOR = new Parcelable.Creator<SbssPopulationForm>() {
		@Override
		public SbssPopulationForm createFromParcel(Parcel source) {
			// Delegates to the protected constructor, which consumes the whole field sequence for
			// one record.
			return new SbssPopulationForm(source);
		}

		@Override
		public SbssPopulationForm[] newArray(int size) {
			// Returns an array of nulls of the requested size, used when an array of these records
			// is read from a parcel.
			return new SbssPopulationForm[size];
		}
	};
}
