/*
 * Holds one configuration entry as seventeen snake_case fields, each with a getter and setter, and
 * can be written through Java serialization. Sixteen fields are Strings that start as null.
 * responsible_num is a primitive int, so it starts at 0 and can never be null. No method checks or
 * links values, so fields such as task_type, object_type and responsible_role are kept exactly as
 * set.
 */
package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;

public class TaskResponsPersonConfigVo implements Serializable {

    private String create_time;
    private String creator;
    /**
     * grid_div, police_div and worker_div are three separate Strings. None is derived from
     * another, and setting one leaves the others untouched.
     */
    private String grid_div;
    private String id;
    private String jsp_name;
    private String object_code;
    private String object_type;
    private String police_div;
    private String remarks;
    private String responsible_code;
    /**
     * Primitive int, so a missing value reads as 0, which cannot be told apart from an explicit 0.
     * Serialization also writes 0 rather than omitting the field.
     */
    private int responsible_num;
    private String responsible_role;
    /**
     * Free-form status text, stored and returned unchanged. No set of allowed values is enforced.
     */
    private String status;
    private String task_type;
    private String update_time;
    private String update_user;
    private String worker_div;

    public String getUpdate_user() {
        return update_user;
    }

    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPolice_div() {
        return police_div;
    }

    public void setPolice_div(String police_div) {
        this.police_div = police_div;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getObject_code() {
        return object_code;
    }

    public void setObject_code(String object_code) {
        this.object_code = object_code;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getWorker_div() {
        return worker_div;
    }

    public void setWorker_div(String worker_div) {
        this.worker_div = worker_div;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResponsible_code() {
        return responsible_code;
    }

    public void setResponsible_code(String responsible_code) {
        this.responsible_code = responsible_code;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getJsp_name() {
        return jsp_name;
    }

    public void setJsp_name(String jsp_name) {
        this.jsp_name = jsp_name;
    }

    /**
     * Always returns a number. 0 is the default when the setter was never called.
     */
    public int getResponsible_num() {
        return responsible_num;
    }

    /**
     * Accepts any int, including zero and negatives. No range check is made.
     */
    public void setResponsible_num(int responsible_num) {
        this.responsible_num = responsible_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGrid_div() {
        return grid_div;
    }

    public void setGrid_div(String grid_div) {
        this.grid_div = grid_div;
    }

    public String getResponsible_role() {
        return responsible_role;
    }

    public void setResponsible_role(String responsible_role) {
        this.responsible_role = responsible_role;
    }
}
