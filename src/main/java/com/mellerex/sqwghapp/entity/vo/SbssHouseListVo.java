/*
 * Holds one house record as flat, mostly String fields. Alongside the unsuffixed fields it keeps
 * separate address, grid code, address code and coordinate fields for the base library (the _base
 * fields) and the fact library (the _form fields), so a caller can compare or show both. Instances
 * are filled either through the setters or by fromEntity, which copies twelve fields from a
 * SbssHouseForm. Every other field keeps its default: null for Strings, 0 for resident_num and
 * false for isChecked. Nothing here validates or converts values, so codes such as check_status or
 * house_use are stored exactly as given.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java computes one from the class shape, and
 * adding, removing or retyping a field makes previously serialized instances unreadable.
 */
public class SbssHouseListVo implements Serializable {
    private String id;
    private String gridName;
    /**
     * gridCode and grid_code are separate fields with separate accessors; fromEntity writes only
     * gridCode, so grid_code stays null on a copied record until set explicitly.
     */
    private String gridCode;
    private String road_name;
    private String doorplate_number;
    private String building_inner_code;
    private String room_no;
    /**
     * Coordinates are kept as Strings, so any numeric use must parse them and handle null or
     * non-numeric text; fromEntity copies them unchanged from the entity.
     */
    private String gz_x;
    private String gz_y;
    private String address_base;//基础库地址
    /**
     * Each _base field has a matching _form field declared below; every one is set independently
     * and nothing keeps the pairs in sync.
     */
    private String grid_code_base;
    private String address_code_base;
    private String address_form;//事实库地址
    private String grid_code_form;
    private String address_code_form;
    private String address;//事实库数据 房屋地址
    private String grid_code;//事实库数据 网格编号
    private String address_status;//事实库数据 地址属性
    private String check_status;//核实状态 0：待核实，1：新核实
    private String house_property;//房屋属性 0出租/1自住
    private String house_use;//0居住/1经营
    private String use_way;//具体用途 字典
    private String doorplate_address_code;//基础库数据门牌地址编码
    private String doorplate_address;//门牌地址
    private String is_remove;//基础库移除 1：已移除，0未移除 ，默认0
    private String owner_name; //房屋所有权人姓名
    private String owner_id_type; //证件类型
    private String owner_id_number; //证件号
    /**
     * Primitive int, so an unset count reads as 0 rather than null and cannot be told apart from a
     * real zero.
     */
    private int resident_num;
    /**
     * These four coordinate fields are independent of gz_x and gz_y; fromEntity fills only the
     * unsuffixed pair and leaves these null.
     */
    private String gz_x_form;
    private String gz_y_form;
    private String gz_x_base;
    private String gz_y_base;
    /**
     * Defaults to false on every new instance, including those built by fromEntity, and changes
     * only through setChecked.
     */
    private boolean isChecked=false;//是否勾选checkbox
    private String real_use_way;
    private String housebuild_id; // 当前房屋所属楼栋/单位编号
    /**
     * house_id and house_id_form are separate values with their own accessors, and fromEntity sets
     * neither.
     */
    private String house_id;
    private String house_id_form;



    public String getReal_use_way() {
        return real_use_way;
    }

    public void setReal_use_way(String real_use_way) {
        this.real_use_way = real_use_way;
    }

    public String getBuilding_inner_code() {
        return building_inner_code;
    }

    public void setBuilding_inner_code(String building_inner_code) {
        this.building_inner_code = building_inner_code;
    }

    /**
     * Under JavaBeans naming this getter and setChecked expose a property called checked, not
     * isChecked, and that is the name bean-based tools will use.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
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

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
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

    public String getAddress_base() {
        return address_base;
    }

    public void setAddress_base(String address_base) {
        this.address_base = address_base;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getHouse_property() {
        return house_property;
    }

    public void setHouse_property(String house_property) {
        this.house_property = house_property;
    }

    public String getHouse_use() {
        return house_use;
    }

    public void setHouse_use(String house_use) {
        this.house_use = house_use;
    }

    public String getUse_way() {
        return use_way;
    }

    public void setUse_way(String use_way) {
        this.use_way = use_way;
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getResident_num() {
        return resident_num;
    }

    public void setResident_num(int resident_num) {
        this.resident_num = resident_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getAddress_status() {
        return address_status;
    }

    public void setAddress_status(String address_status) {
        this.address_status = address_status;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getHousebuild_id() {
        return housebuild_id;
    }

    public void setHousebuild_id(String housebuild_id) {
        this.housebuild_id = housebuild_id;
    }

    public String getDoorplate_address_code() {
        return doorplate_address_code;
    }

    public void setDoorplate_address_code(String doorplate_address_code) {
        this.doorplate_address_code = doorplate_address_code;
    }

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getDoorplate_address() {
        return doorplate_address;
    }

    public void setDoorplate_address(String doorplate_address) {
        this.doorplate_address = doorplate_address;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwner_id_type() {
        return owner_id_type;
    }

    public void setOwner_id_type(String owner_id_type) {
        this.owner_id_type = owner_id_type;
    }

    public String getOwner_id_number() {
        return owner_id_number;
    }

    public void setOwner_id_number(String owner_id_number) {
        this.owner_id_number = owner_id_number;
    }

    public String getGz_x_form() {
        return gz_x_form;
    }

    public void setGz_x_form(String gz_x_form) {
        this.gz_x_form = gz_x_form;
    }

    public String getGz_y_form() {
        return gz_y_form;
    }

    public void setGz_y_form(String gz_y_form) {
        this.gz_y_form = gz_y_form;
    }

    public String getGz_x_base() {
        return gz_x_base;
    }

    public void setGz_x_base(String gz_x_base) {
        this.gz_x_base = gz_x_base;
    }

    public String getGz_y_base() {
        return gz_y_base;
    }

    public void setGz_y_base(String gz_y_base) {
        this.gz_y_base = gz_y_base;
    }

    public String getGrid_code_form() {
        return grid_code_form;
    }

    public String getGrid_code_base() {
        return grid_code_base;
    }

    public void setGrid_code_base(String grid_code_base) {
        this.grid_code_base = grid_code_base;
    }

    public void setGrid_code_form(String grid_code_form) {
        this.grid_code_form = grid_code_form;
    }

    public String getAddress_code_form() {
        return address_code_form;
    }

    public void setAddress_code_form(String address_code_form) {
        this.address_code_form = address_code_form;
    }

    public String getAddress_form() {
        return address_form;
    }

    public void setAddress_form(String address_form) {
        this.address_form = address_form;
    }

    public String getHouse_id_form() {
        return house_id_form;
    }

    public void setHouse_id_form(String house_id_form) {
        this.house_id_form = house_id_form;
    }

    public String getAddress_code_base() {
        return address_code_base;
    }

    public void setAddress_code_base(String address_code_base) {
        this.address_code_base = address_code_base;
    }


    /**
     * Builds a new view by copying twelve entity getters into the matching setters one to one,
     * with no conversion; a null entity throws NullPointerException at the first getter call.
     * Example: an entity with grid_code "A1" and check_status "0" yields a vo whose getGridCode()
     * is "A1", getGrid_code() is null and getCheck_status() is "0".
     */
    public static SbssHouseListVo fromEntity(SbssHouseForm entity){
        SbssHouseListVo vo=new SbssHouseListVo();
        vo.setId(entity.getId());
        vo.setGridCode(entity.getGrid_code());
        vo.setRoad_name(entity.getRoad_name());
        vo.setDoorplate_number(entity.getDoorplate_number());
        vo.setRoom_no(entity.getRoom_no());
        // house_property and use_way are copied, but house_use and real_use_way are not, so those
        // stay null.
        vo.setHouse_property(entity.getHouse_property());
        vo.setUse_way(entity.getUse_way());
        vo.setAddress(entity.getAddress());
        // The entity's gz_x and gz_y go into the unsuffixed coordinates; the _form and _base
        // coordinates are left null.
        vo.setGz_x(entity.getGz_x());
        vo.setGz_y(entity.getGz_y());
        vo.setCheck_status(entity.getCheck_status());
        vo.setAddress_status(entity.getAddress_status());
        // The result only holds the same immutable String references, so later setter calls on
        // either object do not affect the other.
        return vo;
    }


}
