/*
 * Holds one department's supervision tallies together with its name and grid code as a
 * Serializable record. Each setter stores its value as given and each getter returns it, and
 * nothing derives one value from another.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class DeptSupstateionListVo implements Serializable {
    /**
     * 督办状态为红色数量
     */
    private int red_supstate;
    /**
     * 督办状态为黄色数量
     */
    private int yellow_supstate;
    /**
     * 督办总数
     */
    private int total_supstate;
    /**
     * 办结数量
     */
    private int complete_event;
    /**
     * 部门名称
     */
    private String department;
    /**
     * 该部门所在的网格编码
     */
    private String gridCode;

    /**
     * The int counts start at 0 when never set, so an unset count reads the same as a real zero.
     * No check ties the red and yellow counts to the total.
     */
    public void setComplete_event(int complete_event) {
        this.complete_event = complete_event;
    }

    public void setRed_supstate(int red_supstate) {
        this.red_supstate = red_supstate;
    }

    public void setTotal_supstate(int total_supstate) {
        this.total_supstate = total_supstate;
    }

    public void setYellow_supstate(int yellow_supstate) {
        this.yellow_supstate = yellow_supstate;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public int getComplete_event() {
        return complete_event;
    }

    public int getRed_supstate() {
        return red_supstate;
    }

    public int getTotal_supstate() {
        return total_supstate;
    }

    public int getYellow_supstate() {
        return yellow_supstate;
    }

    public String getDepartment() {
        return department;
    }

    public String getGridCode() {
        return gridCode;
    }
}
