/*
 * Holds one house and building survey record as an ORMLite-mapped table row, and lets that record
 * travel between Android components as a Parcelable. Each field marked @DatabaseField becomes a
 * column named after the field, and most FILE_ string constants repeat those names so callers can
 * name columns without retyping literals. ORMLite creates and fills objects through the public
 * no-argument constructor. Parcel transfer goes out through writeToParcel and comes back through
 * CREATOR, which calls the protected Parcel constructor. Both Parcel methods walk one fixed
 * sequence of fields, so any field added, removed or moved must change in both at the same
 * position.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The local table name is written out here and again in TABLE_NAME, so renaming the table means
 * changing both strings together.
 */
@DatabaseTable(tableName = "SbssHousebuildForm")
public class SbssHousebuildForm extends SbssBaseSys{

    public static final String TABLE_NAME = "SbssHousebuildForm";
    public static final String SERVER_TABLE_NAME = "sbss_housebuild_form";

    public static final String FILE_BATCH_NUMBER = "batch_number";
    public static final String FILE_EXT_SYSTEMID = "ext_systemid";
    public static final String FILE_DOORPLATE_ID = "doorplate_id";
    public static final String FILE_DOORPLATE_ADDRESS_CODE = "doorplate_address_code";
    public static final String FILE_COMMUNITY = "community";
    public static final String FILE_ROAD = "road";
    public static final String FILE_POLICE_STATION = "police_station";
    public static final String FILE_COMMITTEES = "committees";
    public static final String FILE_GRID_CODE = "grid_code";
    public static final String FILE_ROAD_NAME = "road_name";
    public static final String FILE_DOORPLATE_NUMBER = "doorplate_number";
    public static final String FILE_HOUSE_PROPERTY = "house_property";
    public static final String FILE_STRUCTURE = "structure";
    public static final String FILE_TYPE = "type";
    public static final String FILE_HOUSE_TYPE = "house_type";
    public static final String FILE_HOUSE_USE = "house_use";
    public static final String FILE_PROPERTY_TYPE = "property_type";
    public static final String FILE_AGENT_ID_NUMBER = "agent_id_number";
    public static final String FILE_AGENT_ID_TYPE = "agent_id_type";
    public static final String FILE_TEMP_DOORPLATE = "temp_doorplate";
    public static final String FILE_SAME_PROPERTY_OWNER = "same_property_owner";
    public static final String FILE_PROPERTY_OWNER = "property_owner";
    public static final String FILE_AGENT_TEL = "agent_tel";
    public static final String FILE_REGISTER_NUM = "register_num";
    public static final String FILE_ESTATE_UNIT_NUM = "estate_unit_num";
    public static final String FILE_VILLAGE_NAME = "village_name";
    public static final String FILE_IS_FTA_MANAGE = "is_fta_manage";
    public static final String FILE_FLOOR = "floor";
    public static final String FILE_SETS = "sets";
    public static final String FILE_MANAGE_SITUATION = "manage_situation";
    public static final String FILE_ACCESS_TYPE = "access_type";
    public static final String FILE_HIDDEN_TROUBLE = "hidden_trouble";
    public static final String FILE_HOUSE_MANAGE_LEVL = "house_manage_levl";
    public static final String FILE_REMARKS = "remarks";
    public static final String FILE_INSTRUCTION = "instruction";
    public static final String FILE_WGS84_X = "wgs84_x";
    public static final String FILE_WGS84_Y = "wgs84_y";
    public static final String FILE_GZ_X = "gz_x";
    public static final String FILE_GZ_Y = "gz_y";
    public static final String FILE_CHECK_RESULT = "check_result";
    public static final String FILE_GET_TIME = "get_time";
    public static final String FILE_AGENT_NATIONALITY = "agent_nationality";
    public static final String FILE_BUILDING_INNER_CODE = "building_inner_code";
    public static final String FILE_HOUSING_ELEVATO = "housing_elevato";
    public static final String FILE_FLOOR_UP = "floor_up";
    public static final String FILE_FLOOR_DOWN = "floor_down";

    /**
     * FILE_CREATETIME, FILE_UPDATEUSER and FILE_UPDATETIME hold camel-case names, unlike the
     * snake_case names above. None of these five constants names a field declared in this class.
     */
    public static final String FILE_CREATOR = "creator";
    public static final String FILE_CREATETIME = "createTime";
    public static final String FILE_UPDATEUSER = "updateUser";
    public static final String FILE_UPDATETIME = "updateTime";
    public static final String FILE_STATUS = "status";          //CREATE:新增状态（默认） UPDATE:修改状态 DELETE:删除
    public static final String FILE_CHECK_STATUS = "check_status";          //1:检查通过 2:检查不通过 0：未检查
    public static final String FILE_IS_DOORBUILD = "is_doorbuild";          //1:门牌化 2:非门牌化
    @DatabaseField
    private String batch_number;           //批次号
    @DatabaseField
    private String ext_systemid;           //外系统编码
    @DatabaseField
    private String doorplate_id;           //门牌编码
    @DatabaseField
    private String doorplate_address_code;           //门牌完整地址
    @DatabaseField
    private String community;           //社区
    @DatabaseField
    private String road;           //街道
    @DatabaseField
    private String police_station;           //派出所
    @DatabaseField
    private String committees;           //居委会
    @DatabaseField
    private String grid_code;           //网格编码
    @DatabaseField
    private String road_name;           //路名
    @DatabaseField
    private String doorplate_number;           //门牌号
    @DatabaseField
    private String house_property;
    @DatabaseField
    private String structure;           //结构
    @DatabaseField
    private String type;           //类型
    @DatabaseField
    private String house_type;           //房屋功能
    @DatabaseField
    private String house_use;           //经营方式
    @DatabaseField
    private String property_type;           //产权归属类型
    @DatabaseField
    private String agent_id_number;           //法人身份证号
    @DatabaseField
    private String agent_id_type;           //证件类型
    @DatabaseField
    private String temp_doorplate;           //现用临时门牌
    @DatabaseField
    private String same_property_owner;           //产权人与实际经营人是否相同
    @DatabaseField
    private String property_owner;           //实际经营人
    @DatabaseField
    private String agent_tel;           //法人联系方式
    @DatabaseField
    private String register_num;           //营业执照号码
    /**
     * This count is kept as a String, so SQL compares and sorts it as text. Ordering by this
     * column puts "10" before "9".
     */
    @DatabaseField
    private String estate_unit_num;           //小区户数
    @DatabaseField
    private String village_name;           //小区名称
    @DatabaseField
    private String is_fta_manage;           //是否为全封闭管理小区
    /**
     * An Integer, so the column may hold null, and a null is kept when written to a Parcel.
     */
    @DatabaseField
    private Integer floor;           //楼幢-楼层(例：3幢5楼)
    /**
     * Like floor, this is an Integer, so a missing value stays null rather than becoming 0.
     * Callers that unbox it into an int must check for null first.
     */
    @DatabaseField
    private Integer sets;           //总层数(例：3幢5楼/总层数为8)
    @DatabaseField
    private String manage_situation;           //环境卫生、安全管理情况
    @DatabaseField
    private String access_type;           //出入口类型
    @DatabaseField
    private String hidden_trouble;           //安全隐患
    @DatabaseField
    private String house_manage_levl;           //房屋管理等级
    @DatabaseField
    private String remarks;           //备注
    @DatabaseField
    private String instruction;           //说明
    /**
     * The four coordinates are boxed Doubles, so an unset coordinate is null both in the column
     * and in the Parcel. It is not 0.0, which is itself a valid longitude or latitude.
     */
    @DatabaseField
    private Double wgs84_x;           //经度坐标
    @DatabaseField
    private Double wgs84_y;           //纬度坐标
    @DatabaseField
    private Double gz_x;           //广州经度
    @DatabaseField
    private Double gz_y;           //广州纬度
    @DatabaseField
    private String check_result;           //信息核对结果
    /**
     * DATE_STRING stores the date as text in the given pattern, so only whole seconds survive a
     * database round trip. For example, a time of 08:05:09.750 is saved as ...08:05:09 and reads
     * back with 000 milliseconds. The pattern carries no zone, so the text is formatted and parsed
     * in the device's default time zone.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date get_time;           //取证时间
    @DatabaseField
    private String agent_nationality;
    @DatabaseField
    private String building_inner_code;
    @DatabaseField
    private String housing_elevato;
    @DatabaseField
    private String add_elevator_judge;           //是否需要加装电梯
    /**
     * floor_up and floor_down are Integers that go through the Parcel with writeValue. A null
     * value therefore survives both storage and transfer, the same as for floor and sets.
     */
    @DatabaseField
    private Integer floor_up;
    @DatabaseField
    private Integer floor_down;
    @DatabaseField
    private String house_reality_exist_situation;
    @DatabaseField
    private String problem_type;           //问题分类
    @DatabaseField
    private String problem_instru;           //问题说明
    @DatabaseField
    private String is_remove;           //是否为拆迁停租楼
    @DatabaseField
    private String is_whole_set;           //是否为整套
    @DatabaseField
    private String address_code;           //地址编码
    @DatabaseField
    private String check_channel;           //核查渠道
    /**
     * This is a String column, so the codes listed at FILE_CHECK_STATUS are stored and compared as
     * the text "1", "2" and "0", not as numbers.
     */
    @DatabaseField
    private String check_status;            //核查状态
    /**
     * The codes listed at FILE_IS_DOORBUILD are kept as the strings "1" and "2". A comparison
     * against the integer 1 never matches.
     */
    @DatabaseField
    private String is_doorbuild;
    /**
     * This uses the same text storage as get_time, so a database round trip keeps only whole
     * seconds.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date check_time;           //核查时间（没有填以服务器时间为准）
    /**
     * Each accessor below reads or assigns one field directly, with no copying or checks. The Date
     * getters and setters therefore share the Date object with the caller, and mutating that
     * object changes this record.
     */
    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getExt_systemid() {
        return ext_systemid;
    }

    public void setExt_systemid(String ext_systemid) {
        this.ext_systemid = ext_systemid;
    }

    public String getDoorplate_id() {
        return doorplate_id;
    }

    public void setDoorplate_id(String doorplate_id) {
        this.doorplate_id = doorplate_id;
    }

    public String getDoorplate_address_code() {
        return doorplate_address_code;
    }

    public void setDoorplate_address_code(String doorplate_address_code) {
        this.doorplate_address_code = doorplate_address_code;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getPolice_station() {
        return police_station;
    }

    public void setPolice_station(String police_station) {
        this.police_station = police_station;
    }

    public String getCommittees() {
        return committees;
    }

    public void setCommittees(String committees) {
        this.committees = committees;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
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

    public String getHouse_property() {
        return house_property;
    }

    public void setHouse_property(String house_property) {
        this.house_property = house_property;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHouse_type() {
        return house_type;
    }

    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }

    public String getHouse_use() {
        return house_use;
    }

    public void setHouse_use(String house_use) {
        this.house_use = house_use;
    }

    public String getProperty_type() {
        return property_type;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public String getAgent_id_number() {
        return agent_id_number;
    }

    public void setAgent_id_number(String agent_id_number) {
        this.agent_id_number = agent_id_number;
    }

    public String getTemp_doorplate() {
        return temp_doorplate;
    }

    public void setTemp_doorplate(String temp_doorplate) {
        this.temp_doorplate = temp_doorplate;
    }

    public String getSame_property_owner() {
        return same_property_owner;
    }

    public void setSame_property_owner(String same_property_owner) {
        this.same_property_owner = same_property_owner;
    }

    public String getProperty_owner() {
        return property_owner;
    }

    public void setProperty_owner(String property_owner) {
        this.property_owner = property_owner;
    }

    public String getAgent_tel() {
        return agent_tel;
    }

    public void setAgent_tel(String agent_tel) {
        this.agent_tel = agent_tel;
    }

    public String getRegister_num() {
        return register_num;
    }

    public void setRegister_num(String register_num) {
        this.register_num = register_num;
    }

    public String getEstate_unit_num() {
        return estate_unit_num;
    }

    public void setEstate_unit_num(String estate_unit_num) {
        this.estate_unit_num = estate_unit_num;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getIs_fta_manage() {
        return is_fta_manage;
    }

    public void setIs_fta_manage(String is_fta_manage) {
        this.is_fta_manage = is_fta_manage;
    }

    /**
     * May return null when the column or Parcel held no value. Unboxing the result into an int
     * then throws NullPointerException.
     */
    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getSets() {
        return sets;
    }

    public void setSets(Integer sets) {
        this.sets = sets;
    }

    public String getManage_situation() {
        return manage_situation;
    }

    public void setManage_situation(String manage_situation) {
        this.manage_situation = manage_situation;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public String getHidden_trouble() {
        return hidden_trouble;
    }

    public void setHidden_trouble(String hidden_trouble) {
        this.hidden_trouble = hidden_trouble;
    }

    public String getHouse_manage_levl() {
        return house_manage_levl;
    }

    public void setHouse_manage_levl(String house_manage_levl) {
        this.house_manage_levl = house_manage_levl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * Returns null for an unset coordinate. Test for null before doing arithmetic on it.
     */
    public Double getWgs84_x() {
        return wgs84_x;
    }

    public void setWgs84_x(Double wgs84_x) {
        this.wgs84_x = wgs84_x;
    }

    public Double getWgs84_y() {
        return wgs84_y;
    }

    public void setWgs84_y(Double wgs84_y) {
        this.wgs84_y = wgs84_y;
    }

    public Double getGz_x() {
        return gz_x;
    }

    public void setGz_x(Double gz_x) {
        this.gz_x = gz_x;
    }

    public Double getGz_y() {
        return gz_y;
    }

    public void setGz_y(Double gz_y) {
        this.gz_y = gz_y;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    /**
     * After a load from the database, this Date carries whole seconds only. After a Parcel
     * transfer, it keeps its full milliseconds.
     */
    public Date getGet_time() {
        return get_time;
    }

    public void setGet_time(Date get_time) {
        this.get_time = get_time;
    }

    public String getAgent_nationality() {
        return agent_nationality;
    }

    public void setAgent_nationality(String agent_nationality) {
        this.agent_nationality = agent_nationality;
    }

    public String getBuilding_inner_code() {
        return building_inner_code;
    }

    public void setBuilding_inner_code(String building_inner_code) {
        this.building_inner_code = building_inner_code;
    }

    public String getHousing_elevato() {
        return housing_elevato;
    }

    public void setHousing_elevato(String housing_elevato) {
        this.housing_elevato = housing_elevato;
    }

    public String getAdd_elevator_judge() {
        return add_elevator_judge;
    }

    public void setAdd_elevator_judge(String add_elevator_judge) {
        this.add_elevator_judge = add_elevator_judge;
    }

    public Integer getFloor_up() {
        return floor_up;
    }

    public void setFloor_up(Integer floor_up) {
        this.floor_up = floor_up;
    }

    public Integer getFloor_down() {
        return floor_down;
    }

    public void setFloor_down(Integer floor_down) {
        this.floor_down = floor_down;
    }

    public String getHouse_reality_exist_situation() {
        return house_reality_exist_situation;
    }

    public void setHouse_reality_exist_situation(String house_reality_exist_situation) {
        this.house_reality_exist_situation = house_reality_exist_situation;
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

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getIs_whole_set() {
        return is_whole_set;
    }

    public void setIs_whole_set(String is_whole_set) {
        this.is_whole_set = is_whole_set;
    }

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getCheck_channel() {
        return check_channel;
    }

    public void setCheck_channel(String check_channel) {
        this.check_channel = check_channel;
    }

    /**
     * Returns null when no check time was set, including after a Parcel transfer of a record whose
     * check_time was null.
     */
    public Date getCheck_time() {
        return check_time;
    }

    public void setCheck_time(Date check_time) {
        this.check_time = check_time;
    }

    public String getAgent_id_type() {
        return agent_id_type;
    }

    public void setAgent_id_type(String agent_id_type) {
        this.agent_id_type = agent_id_type;
    }

    public String getIs_doorbuild() {
        return is_doorbuild;
    }

    public void setIs_doorbuild(String is_doorbuild) {
        this.is_doorbuild = is_doorbuild;
    }


    /**
     * Returns 0 because no field of this class is a file descriptor, so the Parcel carries no
     * special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores values without names, so the constructor must read them back one for one in
     * this order. A shift in order or type puts values into the wrong fields, or makes a cast in
     * the constructor throw. writeString keeps a null String as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The 27 strings from batch_number to is_fta_manage go first, matching the first 27
        // readString calls in the constructor.
        dest.writeString(batch_number);
        dest.writeString(ext_systemid);
        dest.writeString(doorplate_id);
        dest.writeString(doorplate_address_code);
        dest.writeString(community);
        dest.writeString(road);
        dest.writeString(police_station);
        dest.writeString(committees);
        dest.writeString(grid_code);
        dest.writeString(road_name);
        dest.writeString(doorplate_number);
        dest.writeString(house_property);
        dest.writeString(structure);
        dest.writeString(type);
        dest.writeString(house_type);
        dest.writeString(house_use);
        dest.writeString(property_type);
        dest.writeString(agent_id_number);
        dest.writeString(agent_id_type);
        dest.writeString(temp_doorplate);
        dest.writeString(same_property_owner);
        dest.writeString(property_owner);
        dest.writeString(agent_tel);
        dest.writeString(register_num);
        dest.writeString(estate_unit_num);
        dest.writeString(village_name);
        dest.writeString(is_fta_manage);
        // Written with writeValue, so the constructor must read it with readValue at the same
        // position.
        dest.writeValue(floor);
        dest.writeValue(sets);
        // Six strings follow, manage_situation through instruction, between the two Integer pairs
        // and the coordinates.
        dest.writeString(manage_situation);
        dest.writeString(access_type);
        dest.writeString(hidden_trouble);
        dest.writeString(house_manage_levl);
        dest.writeString(remarks);
        dest.writeString(instruction);
        // The four coordinates go as nullable values, in the order wgs84_x, wgs84_y, gz_x, gz_y, and
        // are read back in that same order.
        dest.writeValue(wgs84_x);
        dest.writeValue(wgs84_y);
        dest.writeValue(gz_x);
        dest.writeValue(gz_y);
        // check_result is the single string between the coordinates and the first date.
        dest.writeString(check_result);
        // A Date is sent as its epoch milliseconds, with -1 standing for null. The constructor
        // turns -1 back into null. Unlike the database, this keeps milliseconds, so a Date 1500 ms
        // after the epoch is sent as 1500 and read back as the same instant.
        dest.writeLong(get_time != null ? get_time.getTime() : -1);
        dest.writeString(agent_nationality);
        dest.writeString(building_inner_code);
        dest.writeString(housing_elevato);
        dest.writeString(add_elevator_judge);
        // These are written with writeValue, like floor, so the constructor reads them with
        // readValue and an Integer cast at the matching position.
        dest.writeValue(floor_up);
        dest.writeValue(floor_down);
        // Nine strings follow, house_reality_exist_situation through is_doorbuild. check_channel
        // comes before check_status here and in the constructor.
        dest.writeString(house_reality_exist_situation);
        dest.writeString(problem_type);
        dest.writeString(problem_instru);
        dest.writeString(is_remove);
        dest.writeString(is_whole_set);
        dest.writeString(address_code);
        dest.writeString(check_channel);
        dest.writeString(check_status);
        dest.writeString(is_doorbuild);
        // check_time uses the same long encoding as get_time and is the last value in the Parcel.
        // A new field appended after it must also be read after check_time in the constructor.
        dest.writeLong(check_time != null ? check_time.getTime() : -1);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild objects from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor. newArray only allocates an
     * array of the requested size, with every slot null.
     */
    public static final Creator<SbssHousebuildForm> CREATOR = new Creator<SbssHousebuildForm>() {
        public SbssHousebuildForm createFromParcel(Parcel in) {
            return new SbssHousebuildForm(in);
        }

        public SbssHousebuildForm[] newArray(int size) {
            return new SbssHousebuildForm[size];
        }
    };

    /**
     * ORMLite builds each queried row through this no-argument constructor and then assigns the
     * column values, so removing it breaks loading. It leaves every field declared here null.
     */
    public SbssHousebuildForm() {
        super();
    }

    /**
     * Reads values in exactly the sequence writeToParcel writes them. Strings come back through
     * readString. Boxed numbers come back through readValue and a cast, which throws
     * ClassCastException if the value written at that position has another type.
     */
    protected SbssHousebuildForm(Parcel in) {
        batch_number = in.readString();
        ext_systemid = in.readString();
        doorplate_id = in.readString();
        doorplate_address_code = in.readString();
        community = in.readString();
        road = in.readString();
        police_station = in.readString();
        committees = in.readString();
        grid_code = in.readString();
        road_name = in.readString();
        doorplate_number = in.readString();
        house_property = in.readString();
        structure = in.readString();
        type = in.readString();
        house_type = in.readString();
        house_use = in.readString();
        property_type = in.readString();
        agent_id_number = in.readString();
        agent_id_type = in.readString();
        temp_doorplate = in.readString();
        same_property_owner = in.readString();
        property_owner = in.readString();
        agent_tel = in.readString();
        register_num = in.readString();
        estate_unit_num = in.readString();
        village_name = in.readString();
        is_fta_manage = in.readString();
        // readValue returns null where writeValue wrote null, so floor and sets keep their unset
        // state across the Parcel.
        floor = (Integer) in.readValue(Integer.class.getClassLoader());
        sets = (Integer) in.readValue(Integer.class.getClassLoader());
        manage_situation = in.readString();
        access_type = in.readString();
        hidden_trouble = in.readString();
        house_manage_levl = in.readString();
        remarks = in.readString();
        instruction = in.readString();
        // Each cast must match the boxed type written at the same position. Reading a Double where
        // an Integer was written throws instead of converting.
        wgs84_x = (Double) in.readValue(Double.class.getClassLoader());
        wgs84_y = (Double) in.readValue(Double.class.getClassLoader());
        gz_x = (Double) in.readValue(Double.class.getClassLoader());
        gz_y = (Double) in.readValue(Double.class.getClassLoader());
        check_result = in.readString();
        // The long is read once into a local and then tested. Calling readLong a second time would
        // consume the next slot, which holds agent_nationality.
        long getTime = in.readLong();
        get_time = getTime == -1 ? null : new Date(getTime) ;
        agent_nationality = in.readString();
        building_inner_code = in.readString();
        housing_elevato = in.readString();
        add_elevator_judge = in.readString();
        floor_up = (Integer) in.readValue(Integer.class.getClassLoader());
        floor_down = (Integer) in.readValue(Integer.class.getClassLoader());
        house_reality_exist_situation = in.readString();
        problem_type = in.readString();
        problem_instru = in.readString();
        is_remove = in.readString();
        is_whole_set = in.readString();
        address_code = in.readString();
        check_channel = in.readString();
        check_status = in.readString();
        is_doorbuild = in.readString();
        // This is the same -1 test as for get_time, written the other way round. Both forms map -1
        // to null and any other value to a Date at that many milliseconds after the epoch.
        long checkTime = in.readLong();
        check_time = checkTime != -1 ? new Date(checkTime) : null;
    }

}
