/*
 * Holds one department's workload for a grid: counts of reported events, inspections, reports to
 * the community service centre and direct cases, plus inspection time. It is Serializable and has
 * no logic beyond its setters and getters.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 部门工作量实体
 */
public class DeptInspectWorkLoadionListVo implements Serializable {

    /**上报案件数*/
    private int event_count;
    /**网格巡查数*/
    private int inspect_count;
    /**网格名称*/
    private String department;
    /**网格码*/
    private String gridCode;

    // 上报社区服务中心数

    private int sq_count;

    // 上报直接立案数

    private int zjbj_count;
    // 巡查时长
    private double inspect_time;

    /**
     * The int counts start at 0, and the setters store any value unchanged, including negatives.
     */
    public void setEvent_count(int event_count) {
        this.event_count = event_count;
    }

    public void setInspect_count(int inspect_count) {
        this.inspect_count = inspect_count;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public void setSq_count(int sq_count) {
        this.sq_count = sq_count;
    }

    public void setZjbj_count(int zjbj_count) {
        this.zjbj_count = zjbj_count;
    }

    public int getEvent_count() {
        return event_count;
    }

    public int getInspect_count() {
        return inspect_count;
    }

    /**
     * inspect_time is a double that starts at 0.0 and keeps fractional values.
     */
    public void setInspect_time(double inspect_time) {
        this.inspect_time = inspect_time;
    }
    public double getInspect_time() {
        return inspect_time;
    }

    public String getDepartment() {
        return department;
    }

    public String getGridCode() {
        return gridCode;
    }

    public int getSq_count() {
        return sq_count;
    }

    public int getZjbj_count() {
        return zjbj_count;
    }
}
