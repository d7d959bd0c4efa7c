/*
 * Holds one house record in two forms: a row in the ORMLite-mapped SQLite table SbssHouseForm, and
 * an Android Parcel for handing the record between components. Almost every attribute is a String
 * with a plain getter and setter. The only Date fields are get_time, repeat_time and check_time;
 * the table stores them as text in yyyy-MM-dd HH:mm:ss, and the parcel stores them as epoch
 * milliseconds with -1 for null. writeToParcel and the Parcel constructor must walk the same
 * fields in the same order, including the inherited id, createTime, updateTime, updateUser,
 * creator and status. SERVER_TABLE_NAME holds the snake_case name sbss_house_form, which differs
 * from the ORMLite table name.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/*
* 房屋表
* 表名：sbss_house_form
 */
@DatabaseTable(tableName = SbssHouseForm.TABLE_NAME)
public class SbssHouseForm extends SbssBaseSys {
     /*
    SQLiteDB中表名
     */
    public static final String TABLE_NAME = "SbssHouseForm";

    /*
    数据库中表名
     */
    public static final String SERVER_TABLE_NAME = "sbss_house_form";

    public static final String FILE_CODE = "code";//自编码
    public static final String FILE_BATCH_NUMBER = "batch_number";
    public static final String FILE_GRID_CODE = "grid_code";
    public static final String FILE_ROAD_NAME = "road_name";
    public static final String FILE_DOORPLATE_NUMBER = "doorplate_number";
    public static final String FILE_ADDRESS = "address";
    public static final String FILE_HOUSE_PROPERTY = "house_property";
    public static final String FILE_ROOM_NO = "room_no";
    public static final String FILE_PROPERTY = "property";
    public static final String FILE_PROPERTY_TYPE = "property_type";
    /**
     * FILE_NUMBER holds "property_number", so it names the property_number column, not a generic
     * number.
     */
    public static final String FILE_NUMBER = "property_number";
    public static final String FILE_USE_WAY = "use_way";
    /**
     * FILE_REAL_USER holds "real_use_way", the column of the real_use_way field.
     */
    public static final String FILE_REAL_USER = "real_use_way";
    public static final String FILE_BUILD_AREA = "build_area";
    public static final String FILE_RENTAL_AREA = "rental_area";
    public static final String FILE_BEDS = "beds";//住人房间数
    public static final String FILE_MAX_RESIDENT = "max_resident";//最大出租人数
    public static final String FILE_PROXY_TEL = "proxy_tel";//代理人电话
    public static final String FILE_PROXY_POSTCODE = "proxy_postcode";//代理人邮编
    public static final String FILE_PROXY_ADDRESS = "proxy_address";
    public static final String FILE_PROXY_ID_NUMBER = "proxy_id_number";
    public static final String FILE_PROXY_ID_TYPE = "proxy_id_type";//代理人证件类型
    public static final String FILE_PROXY_NAME = "proxy_name";
    public static final String FILE_OWNER_TEL = "owner_tel";
    /**
     * FILE_OWNER holds "owner_postcode", so it selects the owner's postcode column. The owner's
     * name column is FILE_OWNER_NAME.
     */
    public static final String FILE_OWNER = "owner_postcode";
    public static final String FILE_OWNER_ID_NUMBER = "owner_id_number";
    public static final String FILE_OWNER_NAME = "owner_name";
    public static final String FILE_SELF_HELP_USER = "self_help_user";
    public static final String FILE_SIGNED_RESPONSEBLE = "signed_responseble";
    public static final String FILE_IS_SELF_BUSSNESSY = "is_self_bussnessy";//是否自主经营
    public static final String FILE_RECURRENT_RESIDENT = "recurrent_resident";//是否为反复居住
    public static final String FILE_CHECKING_NODE = "checking_node";
    /**
     * The constant keeps the spelling DOORPALTE, but its value "doorplate_address_code" matches
     * the last declared field exactly.
     */
    public static final String FILE_DOORPALTE_ADDRESS_CODE = "doorplate_address_code";
    public static final String FILE_OWNER_ID_TYPE = "owner_id_type";
    public static final String FILE_OWNER_ADDRESS = "owner_address";
    public static final String FILE_LOCATION_NUM = "location_num";
    public static final String FILE_MANAGE_LEVEL = "manage_level";
    public static final String FILE_ADDRESS_CODE = "address_code";
    public static final String FILE_BUILDING_PROPERTY = "building_property";
    public static final String FILE_HOUSER_ADDRESS = "houser_address";
    public static final String FILE_HOUSER_LIVE_ADDRESS = "houser_live_address";
    public static final String FILE_LIVING_STATUS = "living_status";
    public static final String FILE_BELONG_FLOOR = "belong_floor";
    public static final String FILE_UNIT_NUM = "unit_num";//所属单元
    public static final String FILE_DOOR_MODEL = "door_model";
    public static final String FILE_REAL_ESTATE_SOURCE = "real_estate_source";//不动产来源
    public static final String FILE_HOUSE_MANAGE_SITUATION = "house_manage_situation";//房管局经营状态
    public static final String FILE_LAND_USED_NUM = "land_used_num";
    public static final String FILE_ADDRESS_STREET_GRID = "address_street_grid";
    public static final String FILE_HOUSE_CATEGORY = "house_category";//房屋类型
    public static final String FILE_ESTATE_UNIT_NUM = "estate_unit_num";
    public static final String FILE_REGISTER_NUM = "register_num";
    public static final String FILE_HIDDEN_TROUBLE_STATUS = "hidden_trouble_status";
    public static final String FILE_REMARK = "remark";
    public static final String FILE_WGS84_X = "wgs84_x";
    public static final String FILE_WGS84_Y = "wgs84_y";
    public static final String FILE_GZ_X = "gz_x";
    public static final String FILE_GZ_Y = "gz_y";
    public static final String FILE_GET_TIME = "get_time";
    public static final String FILE_SOURCE = "source";
    public static final String FILE_IS_PROBLEM = "is_problem";
    public static final String FILE_REPEAT_TIME = "repeat_time";
    public static final String FILE_HANDLE_STATUS = "handle_status";
    public static final String FILE_CHECK_STATUS = "check_status";
    public static final String FILE_INSTRUCTION = "instruction";
    public static final String FILE_HOUSE_TYPE = "house_type";//房屋类别
    public static final String FILE_IS_REMOVE = "is_remove";

    /**
     * The value keeps the mixed case of the field houseBuild_id, character for character, so it
     * lines up with the column ORMLite derives from that field.
     */
    public static final String FILE_BUILDING_ID = "houseBuild_id";
    public static final String FILE_DOORPLATE_ID = "doorplate_id";
    /**
     * Some fields have no constant in this list and must be named by their own text. These include
     * check_time, check_channel, check_result, home_type, owner_nationality, proxy_nationality,
     * problem_type, problem_instru, is_whole_set and parent_address_code.
     */
    public static final String FILE_ADDRESS_STATUS = "address_status";
    @DatabaseField
    private String batch_number;//批次号
    @DatabaseField
    private String grid_code;//网格
    @DatabaseField
    private String code;//自编码
    @DatabaseField
    private String road_name;
    @DatabaseField
    private String doorplate_number;
    @DatabaseField
    private String address;
    @DatabaseField
    private String house_property;
    @DatabaseField
    private String room_no;
    @DatabaseField
    private String property;
    @DatabaseField
    private String property_type;
    @DatabaseField
    private String property_number;
    @DatabaseField
    private String use_way;
    @DatabaseField
    private String real_use_way;
    /**
     * Areas and counts such as build_area, rental_area, beds and max_resident are Strings. Nothing
     * here parses them, so empty or non-numeric text passes unchanged into the table and the
     * parcel.
     */
    @DatabaseField
    private String build_area;
    @DatabaseField
    private String rental_area;
    @DatabaseField
    private String beds;//住人房间数
    @DatabaseField
    private String max_resident;//最大出租人数
    @DatabaseField
    private String proxy_tel;//代理人电话
    @DatabaseField
    private String proxy_postcode;//代理人邮编
    @DatabaseField
    private String proxy_address;
    @DatabaseField
    private String proxy_id_number;
    @DatabaseField
    private String proxy_id_type;//代理人证件类型
    @DatabaseField
    private String proxy_name;
    @DatabaseField
    private String owner_tel;
    @DatabaseField
    private String owner_postcode;
    @DatabaseField
    private String owner_id_number;
    @DatabaseField
    private String owner_name;
    @DatabaseField
    private String self_help_user;
    @DatabaseField
    private String signed_responseble;
    @DatabaseField
    private String is_self_bussnessy;//是否自主经营
    @DatabaseField
    private String recurrent_resident;//是否为反复居住
    @DatabaseField
    private String checking_node;

    /**
     * Declaration order has no effect on the parcel layout. writeToParcel fixes that layout, and
     * there doorplate_id comes straight after checking_node.
     */
    @DatabaseField
    private String doorplate_id;
    @DatabaseField
    private String owner_id_type;
    @DatabaseField
    private String owner_address;
    @DatabaseField
    private String location_num;
    @DatabaseField
    private String manage_level;
    @DatabaseField
    private String address_code;
    @DatabaseField
    private String building_property;
    @DatabaseField
    private String houser_address;
    @DatabaseField
    private String houser_live_address;
    @DatabaseField
    private String living_status;
    @DatabaseField
    private String belong_floor;
    @DatabaseField
    private String unit_num;//所属单元
    @DatabaseField
    private String door_model;
    @DatabaseField
    private String real_estate_source;//不动产来源
    @DatabaseField
    private String house_manage_situation;//房管局经营状态
    @DatabaseField
    private String land_used_num;
    @DatabaseField
    private String address_street_grid;
    @DatabaseField
    private String house_category;//房屋类型
    @DatabaseField
    private String estate_unit_num;
    @DatabaseField
    private String register_num;
    @DatabaseField
    private String hidden_trouble_status;
    @DatabaseField
    private String remark;
    /**
     * The coordinate pairs wgs84_x/wgs84_y and gz_x/gz_y are kept as text. This class neither
     * converts between the pairs nor checks their range, so precision is whatever the caller
     * supplied.
     */
    @DatabaseField
    private String wgs84_x;
    @DatabaseField
    private String wgs84_y;
    @DatabaseField
    private String gz_x;
    @DatabaseField
    private String gz_y;
    /**
     * DATE_STRING makes ORMLite format the Date with this pattern into a text column and parse it
     * back on load. The pattern has no milliseconds and no zone. A time saved with 500 ms reads
     * back with 0 ms, while a parcel round trip keeps the 500.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date get_time;
    @DatabaseField
    private String source;
    @DatabaseField
    private String is_problem;
    /**
     * repeat_time uses the same text storage as get_time, so it also loses sub-second precision in
     * the table.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date repeat_time;
    @DatabaseField
    private String handle_status;
    @DatabaseField
    private String check_status;
    @DatabaseField
    private String instruction;
    /**
     * check_time uses the same text format as the other two Date fields. It has no FILE_ constant,
     * and it is the third Date that writeToParcel encodes as a long.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date check_time;
    @DatabaseField
    private String house_type;//房屋类别
    @DatabaseField
    private String is_remove;

    /**
     * check_channel and the fields after it up to parent_address_code are plain nullable String
     * columns. In the parcel they are written in this declaration order, after is_remove.
     */
    @DatabaseField
    private String check_channel;
    @DatabaseField
    private String check_result;

    @DatabaseField
    private String home_type;

    @DatabaseField
    private String owner_nationality;

    @DatabaseField
    private String proxy_nationality;

    @DatabaseField
    private String problem_type;

    @DatabaseField
    private String problem_instru;

    @DatabaseField
    private String is_whole_set;

    @DatabaseField
    private String parent_address_code;

    /**
     * houseBuild_id keeps its mixed case because FILE_BUILDING_ID and the derived column name both
     * depend on the exact field name.
     */
    @DatabaseField
    private String houseBuild_id;

    @DatabaseField
    private String address_status;

    /**
     * doorplate_address_code is the last value written to and read from the parcel. A new field
     * appended after it in both methods leaves every earlier slot where it was.
     */
    @DatabaseField
    private String doorplate_address_code;


    /**
     * Every accessor reads or writes the field directly with no checks. Null, empty and untrimmed
     * values are stored and returned as given.
     */
    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }

    public String getDoorplate_number() {
        return doorplate_number;
    }

    public void setDoorplate_number(String doorplate_number) {
        this.doorplate_number = doorplate_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouse_property() {
        return house_property;
    }

    public void setHouse_property(String house_property) {
        this.house_property = house_property;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty_type() {
        return property_type;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public String getProperty_number() {
        return property_number;
    }

    public void setProperty_number(String property_number) {
        this.property_number = property_number;
    }

    public String getUse_way() {
        return use_way;
    }

    public void setUse_way(String use_way) {
        this.use_way = use_way;
    }

    public String getReal_use_way() {
        return real_use_way;
    }

    public void setReal_use_way(String real_use_way) {
        this.real_use_way = real_use_way;
    }

    public String getBuild_area() {
        return build_area;
    }

    public void setBuild_area(String build_area) {
        this.build_area = build_area;
    }

    public String getRental_area() {
        return rental_area;
    }

    public void setRental_area(String rental_area) {
        this.rental_area = rental_area;
    }

    public String getBeds() {
        return beds;
    }

    public void setBeds(String beds) {
        this.beds = beds;
    }

    public String getMax_resident() {
        return max_resident;
    }

    public void setMax_resident(String max_resident) {
        this.max_resident = max_resident;
    }

    public String getProxy_tel() {
        return proxy_tel;
    }

    public void setProxy_tel(String proxy_tel) {
        this.proxy_tel = proxy_tel;
    }

    public String getProxy_postcode() {
        return proxy_postcode;
    }

    public void setProxy_postcode(String proxy_postcode) {
        this.proxy_postcode = proxy_postcode;
    }

    public String getProxy_address() {
        return proxy_address;
    }

    public void setProxy_address(String proxy_address) {
        this.proxy_address = proxy_address;
    }

    public String getProxy_id_number() {
        return proxy_id_number;
    }

    public void setProxy_id_number(String proxy_id_number) {
        this.proxy_id_number = proxy_id_number;
    }

    public String getProxy_id_type() {
        return proxy_id_type;
    }

    public void setProxy_id_type(String proxy_id_type) {
        this.proxy_id_type = proxy_id_type;
    }

    public String getProxy_name() {
        return proxy_name;
    }

    public void setProxy_name(String proxy_name) {
        this.proxy_name = proxy_name;
    }

    public String getOwner_tel() {
        return owner_tel;
    }

    public void setOwner_tel(String owner_tel) {
        this.owner_tel = owner_tel;
    }

    public String getOwner_postcode() {
        return owner_postcode;
    }

    public void setOwner_postcode(String owner_postcode) {
        this.owner_postcode = owner_postcode;
    }

    public String getOwner_id_number() {
        return owner_id_number;
    }

    public void setOwner_id_number(String owner_id_number) {
        this.owner_id_number = owner_id_number;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getSelf_help_user() {
        return self_help_user;
    }

    public void setSelf_help_user(String self_help_user) {
        this.self_help_user = self_help_user;
    }

    public String getSigned_responseble() {
        return signed_responseble;
    }

    public void setSigned_responseble(String signed_responseble) {
        this.signed_responseble = signed_responseble;
    }

    public String getIs_self_bussnessy() {
        return is_self_bussnessy;
    }

    public void setIs_self_bussnessy(String is_self_bussnessy) {
        this.is_self_bussnessy = is_self_bussnessy;
    }

    public String getRecurrent_resident() {
        return recurrent_resident;
    }

    public void setRecurrent_resident(String recurrent_resident) {
        this.recurrent_resident = recurrent_resident;
    }

    public String getChecking_node() {
        return checking_node;
    }

    public void setChecking_node(String checking_node) {
        this.checking_node = checking_node;
    }

    public String getDoorplate_id() {
        return doorplate_id;
    }

    public void setDoorplate_id(String doorplate_id) {
        this.doorplate_id = doorplate_id;
    }

    public String getOwner_id_type() {
        return owner_id_type;
    }

    public void setOwner_id_type(String owner_id_type) {
        this.owner_id_type = owner_id_type;
    }

    public String getOwner_address() {
        return owner_address;
    }

    public void setOwner_address(String owner_address) {
        this.owner_address = owner_address;
    }

    public String getLocation_num() {
        return location_num;
    }

    public void setLocation_num(String location_num) {
        this.location_num = location_num;
    }

    public String getManage_level() {
        return manage_level;
    }

    public void setManage_level(String manage_level) {
        this.manage_level = manage_level;
    }

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    public String getBuilding_property() {
        return building_property;
    }

    public void setBuilding_property(String building_property) {
        this.building_property = building_property;
    }

    public String getHouser_address() {
        return houser_address;
    }

    public void setHouser_address(String houser_address) {
        this.houser_address = houser_address;
    }

    public String getHouser_live_address() {
        return houser_live_address;
    }

    public void setHouser_live_address(String houser_live_address) {
        this.houser_live_address = houser_live_address;
    }

    public String getLiving_status() {
        return living_status;
    }

    public void setLiving_status(String living_status) {
        this.living_status = living_status;
    }

    public String getBelong_floor() {
        return belong_floor;
    }

    public void setBelong_floor(String belong_floor) {
        this.belong_floor = belong_floor;
    }

    public String getUnit_num() {
        return unit_num;
    }

    public void setUnit_num(String unit_num) {
        this.unit_num = unit_num;
    }

    public String getDoor_model() {
        return door_model;
    }

    public void setDoor_model(String door_model) {
        this.door_model = door_model;
    }

    public String getReal_estate_source() {
        return real_estate_source;
    }

    public void setReal_estate_source(String real_estate_source) {
        this.real_estate_source = real_estate_source;
    }

    public String getHouse_manage_situation() {
        return house_manage_situation;
    }

    public void setHouse_manage_situation(String house_manage_situation) {
        this.house_manage_situation = house_manage_situation;
    }

    public String getLand_used_num() {
        return land_used_num;
    }

    public void setLand_used_num(String land_used_num) {
        this.land_used_num = land_used_num;
    }

    public String getAddress_street_grid() {
        return address_street_grid;
    }

    public void setAddress_street_grid(String address_street_grid) {
        this.address_street_grid = address_street_grid;
    }

    public String getHouse_category() {
        return house_category;
    }

    public void setHouse_category(String house_category) {
        this.house_category = house_category;
    }

    public String getEstate_unit_num() {
        return estate_unit_num;
    }

    public void setEstate_unit_num(String estate_unit_num) {
        this.estate_unit_num = estate_unit_num;
    }

    public String getRegister_num() {
        return register_num;
    }

    public void setRegister_num(String register_num) {
        this.register_num = register_num;
    }

    public String getHidden_trouble_status() {
        return hidden_trouble_status;
    }

    public void setHidden_trouble_status(String hidden_trouble_status) {
        this.hidden_trouble_status = hidden_trouble_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWgs84_x() {
        return wgs84_x;
    }

    public void setWgs84_x(String wgs84_x) {
        this.wgs84_x = wgs84_x;
    }

    public String getWgs84_y() {
        return wgs84_y;
    }

    public void setWgs84_y(String wgs84_y) {
        this.wgs84_y = wgs84_y;
    }

    public String getGz_x() {
        return gz_x;
    }

    public void setGz_x(String gz_x) {
        this.gz_x = gz_x;
    }

    public String getGz_y() {
        return gz_y;
    }

    public void setGz_y(String gz_y) {
        this.gz_y = gz_y;
    }

    /**
     * Returns the stored Date object itself, not a copy. A caller that mutates it changes this
     * record and the millisecond value that writeToParcel later writes.
     */
    public Date getGet_time() {
        return get_time;
    }

    /**
     * Keeps the caller's Date reference. Passing null is allowed: the table then gets NULL, and
     * the parcel gets -1, which reads back as null.
     */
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

    /**
     * Like getGet_time, this hands out the live Date instance held by the record.
     */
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

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * Returns the live check_time instance, so changes made through it also show up in the next
     * save or parcel write.
     */
    public Date getCheck_time() {
        return check_time;
    }

    public void setCheck_time(Date check_time) {
        this.check_time = check_time;
    }

    public String getHouse_type() {
        return house_type;
    }

    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getCheck_channel() {
        return check_channel;
    }

    public void setCheck_channel(String check_channel) {
        this.check_channel = check_channel;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getHome_type() {
        return home_type;
    }

    public void setHome_type(String home_type) {
        this.home_type = home_type;
    }

    public String getOwner_nationality() {
        return owner_nationality;
    }

    public void setOwner_nationality(String owner_nationality) {
        this.owner_nationality = owner_nationality;
    }

    public String getProxy_nationality() {
        return proxy_nationality;
    }

    public void setProxy_nationality(String proxy_nationality) {
        this.proxy_nationality = proxy_nationality;
    }

    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }

    public String getProblem_instru() {
        return problem_instru;
    }

    public void setProblem_instru(String problem_instru) {
        this.problem_instru = problem_instru;
    }

    public String getIs_whole_set() {
        return is_whole_set;
    }

    public void setIs_whole_set(String is_whole_set) {
        this.is_whole_set = is_whole_set;
    }

    public String getParent_address_code() {
        return parent_address_code;
    }

    public void setParent_address_code(String parent_address_code) {
        this.parent_address_code = parent_address_code;
    }

    public String getHouseBuild_id() {
        return houseBuild_id;
    }

    public void setHouseBuild_id(String houseBuild_id) {
        this.houseBuild_id = houseBuild_id;
    }

    public String getAddress_status() {
        return address_status;
    }

    public void setAddress_status(String address_status) {
        this.address_status = address_status;
    }

    public String getDoorplate_address_code() {
        return doorplate_address_code;
    }

    public void setDoorplate_address_code(String doorplate_address_code) {
        this.doorplate_address_code = doorplate_address_code;
    }

    /**
     * ORMLite needs a no-argument constructor so it can create an empty instance for each row
     * before filling the fields by reflection. Every field declared here starts as null.
     */
    public SbssHouseForm() {
        super();
    }

    /**
     * Returns 0 because the parcel holds only strings and longs, with no file descriptors that
     * would need the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the values in a fixed sequence with no field names or count. The Parcel constructor
     * must read the same types in the same order; one missing or swapped entry shifts every later
     * value into the wrong field. writeString accepts null, and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.batch_number);
        dest.writeString(this.grid_code);
        dest.writeString(this.code);
        dest.writeString(this.road_name);
        dest.writeString(this.doorplate_number);
        dest.writeString(this.address);
        dest.writeString(this.house_property);
        dest.writeString(this.room_no);
        dest.writeString(this.property);
        dest.writeString(this.property_type);
        dest.writeString(this.property_number);
        dest.writeString(this.use_way);
        dest.writeString(this.real_use_way);
        dest.writeString(this.build_area);
        dest.writeString(this.rental_area);
        dest.writeString(this.beds);
        dest.writeString(this.max_resident);
        dest.writeString(this.proxy_tel);
        dest.writeString(this.proxy_postcode);
        dest.writeString(this.proxy_address);
        dest.writeString(this.proxy_id_number);
        dest.writeString(this.proxy_id_type);
        dest.writeString(this.proxy_name);
        dest.writeString(this.owner_tel);
        dest.writeString(this.owner_postcode);
        dest.writeString(this.owner_id_number);
        dest.writeString(this.owner_name);
        dest.writeString(this.self_help_user);
        dest.writeString(this.signed_responseble);
        dest.writeString(this.is_self_bussnessy);
        dest.writeString(this.recurrent_resident);
        dest.writeString(this.checking_node);
        dest.writeString(this.doorplate_id);
        dest.writeString(this.owner_id_type);
        dest.writeString(this.owner_address);
        dest.writeString(this.location_num);
        dest.writeString(this.manage_level);
        dest.writeString(this.address_code);
        dest.writeString(this.building_property);
        dest.writeString(this.houser_address);
        dest.writeString(this.houser_live_address);
        dest.writeString(this.living_status);
        dest.writeString(this.belong_floor);
        dest.writeString(this.unit_num);
        dest.writeString(this.door_model);
        dest.writeString(this.real_estate_source);
        dest.writeString(this.house_manage_situation);
        dest.writeString(this.land_used_num);
        dest.writeString(this.address_street_grid);
        dest.writeString(this.house_category);
        dest.writeString(this.estate_unit_num);
        dest.writeString(this.register_num);
        dest.writeString(this.hidden_trouble_status);
        dest.writeString(this.remark);
        dest.writeString(this.wgs84_x);
        dest.writeString(this.wgs84_y);
        dest.writeString(this.gz_x);
        dest.writeString(this.gz_y);
        // A Date is written as its getTime() milliseconds, and null is written as -1. For example,
        // a Date whose getTime() is 1000 is written as 1000 and comes back as new Date(1000).
        dest.writeLong(this.get_time != null ? this.get_time.getTime() : -1);
        dest.writeString(this.source);
        dest.writeString(this.is_problem);
        dest.writeLong(this.repeat_time != null ? this.repeat_time.getTime() : -1);
        dest.writeString(this.handle_status);
        dest.writeString(this.check_status);
        dest.writeString(this.instruction);
        dest.writeLong(this.check_time != null ? this.check_time.getTime() : -1);
        dest.writeString(this.house_type);
        dest.writeString(this.is_remove);
        dest.writeString(this.check_channel);
        dest.writeString(this.check_result);
        dest.writeString(this.home_type);
        dest.writeString(this.owner_nationality);
        dest.writeString(this.proxy_nationality);
        dest.writeString(this.problem_type);
        dest.writeString(this.problem_instru);
        dest.writeString(this.is_whole_set);
        dest.writeString(this.parent_address_code);
        dest.writeString(this.houseBuild_id);
        // The inherited id, createTime, updateTime, updateUser, creator and status go between
        // houseBuild_id and address_status. The constructor reads them at that same position.
        dest.writeString(this.id);
        // The inherited timestamps use the same encoding as the local Dates: milliseconds, or -1
        // when the field is null.
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
        dest.writeString(updateUser);
        dest.writeString(creator);
        dest.writeString(status);
        dest.writeString(this.address_status);
        dest.writeString(this.doorplate_address_code);
    }

    /**
     * Rebuilds a record by reading the parcel in exactly the order writeToParcel wrote it. The
     * implicit no-argument super() runs first, then this constructor also assigns the inherited
     * fields from the stream. It is protected, so CREATOR and subclasses are the callers.
     */
    protected SbssHouseForm(Parcel in) {
        this.batch_number = in.readString();
        this.grid_code = in.readString();
        this.code = in.readString();
        this.road_name = in.readString();
        this.doorplate_number = in.readString();
        this.address = in.readString();
        this.house_property = in.readString();
        this.room_no = in.readString();
        this.property = in.readString();
        this.property_type = in.readString();
        this.property_number = in.readString();
        this.use_way = in.readString();
        this.real_use_way = in.readString();
        this.build_area = in.readString();
        this.rental_area = in.readString();
        this.beds = in.readString();
        this.max_resident = in.readString();
        this.proxy_tel = in.readString();
        this.proxy_postcode = in.readString();
        this.proxy_address = in.readString();
        this.proxy_id_number = in.readString();
        this.proxy_id_type = in.readString();
        this.proxy_name = in.readString();
        this.owner_tel = in.readString();
        this.owner_postcode = in.readString();
        this.owner_id_number = in.readString();
        this.owner_name = in.readString();
        this.self_help_user = in.readString();
        this.signed_responseble = in.readString();
        this.is_self_bussnessy = in.readString();
        this.recurrent_resident = in.readString();
        this.checking_node = in.readString();
        this.doorplate_id = in.readString();
        this.owner_id_type = in.readString();
        this.owner_address = in.readString();
        this.location_num = in.readString();
        this.manage_level = in.readString();
        this.address_code = in.readString();
        this.building_property = in.readString();
        this.houser_address = in.readString();
        this.houser_live_address = in.readString();
        this.living_status = in.readString();
        this.belong_floor = in.readString();
        this.unit_num = in.readString();
        this.door_model = in.readString();
        this.real_estate_source = in.readString();
        this.house_manage_situation = in.readString();
        this.land_used_num = in.readString();
        this.address_street_grid = in.readString();
        this.house_category = in.readString();
        this.estate_unit_num = in.readString();
        this.register_num = in.readString();
        this.hidden_trouble_status = in.readString();
        this.remark = in.readString();
        this.wgs84_x = in.readString();
        this.wgs84_y = in.readString();
        this.gz_x = in.readString();
        this.gz_y = in.readString();
        // The long is read into a temporary variable so the -1 marker can be turned back into
        // null. Any other value becomes a new Date with those milliseconds, for example 1000
        // becomes new Date(1000).
        long tmpGet_time = in.readLong();
        this.get_time = tmpGet_time == -1 ? null : new Date(tmpGet_time);
        this.source = in.readString();
        this.is_problem = in.readString();
        // repeat_time is read at the same slot where writeToParcel wrote it, after source and
        // is_problem.
        long tmpRepeat_time = in.readLong();
        this.repeat_time = tmpRepeat_time == -1 ? null : new Date(tmpRepeat_time);
        this.handle_status = in.readString();
        this.check_status = in.readString();
        this.instruction = in.readString();
        // check_time follows instruction here, mirroring the writer, and is decoded with the same
        // -1 rule.
        long tmpCheck_time = in.readLong();
        this.check_time = tmpCheck_time == -1 ? null : new Date(tmpCheck_time);
        this.house_type = in.readString();
        this.is_remove = in.readString();
        this.check_channel = in.readString();
        this.check_result = in.readString();
        this.home_type = in.readString();
        this.owner_nationality = in.readString();
        this.proxy_nationality = in.readString();
        this.problem_type = in.readString();
        this.problem_instru = in.readString();
        this.is_whole_set = in.readString();
        this.parent_address_code = in.readString();
        this.houseBuild_id = in.readString();
        // The inherited fields are read at the slot where writeToParcel placed them: id, then two
        // timestamps, then three strings.
        this.id = in.readString();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
        // These two reads must stay last to match the writer. A field added to the class needs a
        // matching write and read at the same point in both methods.
        this.address_status = in.readString();
        this.doorplate_address_code = in.readString();
    }

    /**
     * Android's Parcelable contract requires a public static field named CREATOR. Unmarshalling
     * code finds it by that name to rebuild records and arrays of records.
     */
    public static final Parcelable.Creator<SbssHouseForm> CREATOR = new Parcelable.Creator<SbssHouseForm>() {
        @Override
        public SbssHouseForm createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads from the parcel's current position
            // onward.
            return new SbssHouseForm(source);
        }

        @Override
        public SbssHouseForm[] newArray(int size) {
            // Returns an array of the requested length filled with nulls. A size of 0 gives an
            // empty array, and a negative size throws NegativeArraySizeException.
            return new SbssHouseForm[size];
        }
    };
}
