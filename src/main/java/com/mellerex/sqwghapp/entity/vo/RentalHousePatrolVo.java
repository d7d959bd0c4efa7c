/*
 * Carries one patrol record for a rental room as plain string fields, each read and written
 * through a getter/setter pair with no checks or conversion. Unlike the detail object it does not
 * implement Serializable. Its field and accessor names keep their underscores, as in
 * getBase_rental_house_id.
 */
package com.mellerex.sqwghapp.entity.vo;

public class RentalHousePatrolVo {

    /**
     * 主键id
     */
    private String id;
    /**
     * 出租屋id
     */
    private String base_rental_house_id;
    /**
     * 事件id
     */
    private String event_id;
    /**
     * 巡查记录编号
     */
    private String patrol_id;
    /**
     * 是否有问题
     */
    private String has_problem;
    /**
     * 巡查人
     */
    private String patrol_person;
    /**
     * 巡查时间
     */
    private String patrol_time;

    /**
     * 存在问题
     */
    private String trouble;
    /**
     * patrol_place and suggestion are free strings with no Javadoc label; nothing here fills them
     * from other fields.
     */
    private String patrol_place;
    private String suggestion;
    /**
     * Separate from has_problem; the two flags are stored independently, and neither is derived
     * from or kept in step with the other.
     */
    private String has_trouble;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getPatrol_id() {
        return patrol_id;
    }

    public void setPatrol_id(String patrol_id) {
        this.patrol_id = patrol_id;
    }

    public String getHas_problem() {
        return has_problem;
    }

    public void setHas_problem(String has_problem) {
        this.has_problem = has_problem;
    }

    public String getPatrol_person() {
        return patrol_person;
    }

    public void setPatrol_person(String patrol_person) {
        this.patrol_person = patrol_person;
    }

    /**
     * Returned as the raw string; no time format is parsed or checked here.
     */
    public String getPatrol_time() {
        return patrol_time;
    }

    public void setPatrol_time(String patrol_time) {
        this.patrol_time = patrol_time;
    }

    public String getTrouble() {
        return trouble;
    }

    public void setTrouble(String trouble) {
        this.trouble = trouble;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBase_rental_house_id() {
        return base_rental_house_id;
    }

    public void setBase_rental_house_id(String base_rental_house_id) {
        this.base_rental_house_id = base_rental_house_id;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getPatrol_place() {
        return patrol_place;
    }

    public void setPatrol_place(String patrol_place) {
        this.patrol_place = patrol_place;
    }

    public String getHas_trouble() {
        return has_trouble;
    }

    public void setHas_trouble(String has_trouble) {
        this.has_trouble = has_trouble;
    }
}
