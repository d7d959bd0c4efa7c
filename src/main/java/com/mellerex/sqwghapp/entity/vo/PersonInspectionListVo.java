/*
 * Serializable row for one inspection entry. It holds a log, state and type, start, end and
 * inspect times, and grid, org, role and user ids. Every field is a String, so times and states
 * are stored as received with no parsing or validation. No serialVersionUID is declared, so
 * changing the fields changes the default serial UID.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class PersonInspectionListVo implements Serializable {
    /**
     * These three fields start with a capital letter, unlike the rest. Their getters and setters
     * keep the mixed names.
     */
    private String Inspection_log;
    private String Inspection_state;
    private String Inspection_type;
    private String end_time;
    private String grid_code;
    private String id;
    private String inspect_time;
    private String org_id;
    private String role_id;
    private String start_time;
    private String user_id;
    public String getInspection_log() {
        return Inspection_log;
    }

    public String getInspection_state() {
        return Inspection_state;
    }

    public String getInspection_type() {
        return Inspection_type;
    }

    public String getEnd_time() {
        return end_time;
    }


    public String getGrid_code() {
        return grid_code;
    }

    public String getId() {
        return id;
    }

    public String getInspect_time() {
        return inspect_time;
    }
    public String getOrg_id() {
        return org_id;
    }
    public String getRole_id() {
        return role_id;
    }
    public String getStart_time() {
        return start_time;
    }
    public String getUser_id() {
        return user_id;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     * Renaming the parameter to match the field would make it assign to itself.
     */
    public void setInspection_log(String inspectionLog) {
        Inspection_log = inspectionLog;
    }
    public void setInspection_state(String inspectionState) {
        Inspection_state = inspectionState;
    }

    public void setInspection_type(String inspectionType) {
        Inspection_type = inspectionType;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInspect_time(String inspect_time) {
        this.inspect_time = inspect_time;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
