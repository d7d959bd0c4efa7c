/*
 * Holds one monitoring point as eight String fields with getters and setters and no other logic.
 * It links the point to a building or unit through housebuild_id and to a grid through grid_code.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/*24H监控点位
* */
public class SbssMonitorListVo implements Serializable {
    /**
     * Every field starts null, and nothing here requires id or any other field to be set before
     * use.
     */
    private String  id;
    private String housebuild_id; // 监控点楼栋/单位编号
    private String grid_code;//网格编号
    private String access_type; //接入类型
    private String name; //监控点名称
    private String monitor_address;  // 监控点地址
    /**
     * The camera count is text, so it may be null or non-numeric and must be parsed before any
     * arithmetic or numeric sort.
     */
    private String camera_num; //摄像机数量
    private String person_responsible;  //责任人姓名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHousebuild_id() {
        return housebuild_id;
    }

    public void setHousebuild_id(String housebuild_id) {
        this.housebuild_id = housebuild_id;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMonitor_address() {
        return monitor_address;
    }

    public void setMonitor_address(String monitor_address) {
        this.monitor_address = monitor_address;
    }

    public String getCamera_num() {
        return camera_num;
    }

    public void setCamera_num(String camera_num) {
        this.camera_num = camera_num;
    }

    public String getPerson_responsible() {
        return person_responsible;
    }

    public void setPerson_responsible(String person_responsible) {
        this.person_responsible = person_responsible;
    }
}
