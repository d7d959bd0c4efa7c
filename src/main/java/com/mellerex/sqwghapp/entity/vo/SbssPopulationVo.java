/*
 * Holds one person record as flat String fields plus a boolean selection flag, and can be built
 * from a SbssPopulationForm through fromEntity. fromEntity copies eight fields and leaves the rest
 * at their defaults, null for Strings and false for isChecked. Values such as sex, nation,
 * grid_code or coordinates must therefore be set separately. Coded values such as check_status,
 * type and live_relation are stored exactly as supplied, with no checks.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing the field list changes the computed
 * one, and older serialized copies can no longer be read back.
 */
public class SbssPopulationVo implements Serializable {
    private String id;
    private String name;
    private String sex;
    private String batch_number;
    /**
     * h_p_id is separate from id and house_id, and fromEntity does not set it, so it stays null on
     * copied records.
     */
    private String h_p_id; // 房屋人口关联id
    private String population_type;
    private String address;
    private String id_number;
    private String nation;
    private String live_status;//暂住地
    private String live_relation;//人户关系 字典LIVERELATION 无家人/有家人/有父母
    /**
     * Stored as a plain String; this class neither parses nor checks its contents.
     */
    private String type; //0:原始人口 1：房租登记 JSONObject格式的string 存放json信息
    private String house_id;
    /**
     * grid_code and gridCode are two independent fields with their own accessors, and fromEntity
     * sets neither of them.
     */
    private String grid_code;
    /**
     * Coordinates are Strings and are not copied by fromEntity, so they start null and need
     * parsing before numeric use.
     */
    private String gz_x;
    private String gz_y;
    private String check_status;//核实状态
    private String checking_node;
    private String is_gov;//是否红帽子
    private String is_write;//是否填写过
    private String housebuild_id; // 当前人口所属楼栋/单位编号
    private String is_remove;
    /**
     * Starts false on every instance, including those made by fromEntity, and changes only through
     * setChecked.
     */
    private boolean isChecked=false;//是否勾选checkbox
    private String gridCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getPopulation_type() {
        return population_type;
    }

    public void setPopulation_type(String population_type) {
        this.population_type = population_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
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

    /**
     * Under JavaBeans naming this getter and setChecked expose the property as checked, not
     * isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getIs_gov() {
        return is_gov;
    }

    public void setIs_gov(String is_gov) {
        this.is_gov = is_gov;
    }

    public String getIs_write() {
        return is_write;
    }

    public void setIs_write(String is_write) {
        this.is_write = is_write;
    }

    public String getH_p_id() {
        return h_p_id;
    }

    public void setH_p_id(String h_p_id) {
        this.h_p_id = h_p_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLive_relation() {
        return live_relation;
    }

    public void setLive_relation(String live_relation) {
        this.live_relation = live_relation;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getHousebuild_id() {
        return housebuild_id;
    }

    public void setHousebuild_id(String housebuild_id) {
        this.housebuild_id = housebuild_id;
    }

    /**
     * Creates a new view and copies eight entity getters into the matching setters with no
     * conversion; a null entity throws NullPointerException on the first getter call. Example: an
     * entity with name "n1" and is_gov "1" gives a vo with getName() "n1", getIs_gov() "1" and
     * getSex() null, because sex is not copied.
     */
    public static SbssPopulationVo fromEntity(SbssPopulationForm entity){
        SbssPopulationVo vo=new SbssPopulationVo();
        vo.setId(entity.getId());
        vo.setName(entity.getName());
        vo.setPopulation_type(entity.getPopulation_type());
        vo.setAddress(entity.getAddress());
        vo.setId_number(entity.getId_number());
        // check_status is copied, but checking_node and is_write are not, so those stay null on
        // the result.
        vo.setCheck_status(entity.getCheck_status());
        vo.setIs_gov(entity.getIs_gov());
        // house_id is copied while housebuild_id is not, so a copied record carries its house id
        // but not its building or unit id.
        vo.setHouse_id(entity.getHouse_id());
        return vo;
    }
}
