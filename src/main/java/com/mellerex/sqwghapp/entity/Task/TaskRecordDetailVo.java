/*
 * Holds one task record as a single flat object whose fields are named for visits, subsidies and
 * fire inspections, with a list of FireTaskSafeItemVo items and a String-to-String attaMap. Field
 * names use snake_case, and every scalar, including times, dates and amounts, is stored as a
 * String, so nothing is parsed or validated here. No constructor is declared, so the default one
 * leaves every field null. Each setter stores its argument as is. Because the class is
 * Serializable, the list, its elements and the map must also be serializable at runtime for an
 * instance to be written out.
 */
package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TaskRecordDetailVo implements Serializable{


    /**
     * This and the other time and date fields are plain Strings with no enforced format. Sorting
     * them as strings gives chronological order only if every writer uses the same fixed-width
     * layout.
     */
    private String create_time;
    private String creator;
    /**
     * Record id, separate from task_id further down. The two are set independently and never
     * checked against each other.
     */
    private String id;
    private String problem;
    private String recent_dynamics;
    private String remarks;
    private String risk_evaluate;
    /**
     * Free-form status text, kept exactly as set. No transition between values is enforced here.
     */
    private String status;
    private String update_time;
    private String update_user;
    private String visit_result;
    private String visit_time;
    private String visit_reason;
    private String visit_form;
    private String conversations;
    private String visit_personnel;
    /**
     * Stored as given. No lookup or check is made against object_type or any other field.
     */
    private String bevisitor_id;
    private String object_type;
    private String content;

    /**
     * recent_quo and measures are plain Strings, stored and returned without change.
     */
    private String recent_quo;
    private String measures;



    /**
     * Amount kept as a String, so callers must parse it before doing arithmetic. A null or
     * non-numeric value fails at that parse, not in this class.
     */
    private String subsidy_amount;
    private String subsidy_type;
    /**
     * Year also kept as text. For example, the value "2023" must be converted to a number before
     * it can be compared numerically with another year.
     */
    private String subsidy_year;

    /**
     * The fields from here down to inspection_address describe an inspection. They sit alongside
     * the visit and subsidy fields, and nothing clears one group when another is set, so a single
     * instance can carry values from every group.
     */
    private String check_date;
    private String check_object_id;
    private String checker;
    private String conclusion;
    private String end_date;
    private String fire_inspector;
    private String inspection_time;
    private String inspection_unit;
    private String responsible_person;
    private String result;
    private String security_level;
    /**
     * Snake_case task id for this record. TaskDetailExVo and FireRegisterDataVo name the same kind
     * of value taskId, so mapping code must match each class's spelling.
     */
    private String task_id;
    private String tel;
    private String unit_id;
    /**
     * Plain String, unlike fireTaskSafeItemList below. The class does not keep the two consistent
     * with each other.
     */
    private String unqualified_list;
    private String unit_name;
    private String unit_address;
    private String inspection_address;

    /**
     * Declared as the List interface. Serializing this object requires the runtime list and every
     * FireTaskSafeItemVo in it to be serializable, otherwise writeObject throws
     * NotSerializableException. Null means no list was supplied, which is different from an empty
     * list.
     */
    private List<FireTaskSafeItemVo> fireTaskSafeItemList;

    /**
     * Same rule as the list: the concrete Map must be serializable. Null, the default, is distinct
     * from an empty map, so readers must handle both.
     */
    private Map<String, String> attaMap;





    public String getRecent_quo() {
        return recent_quo;
    }

    public void setRecent_quo(String recent_quo) {
        this.recent_quo = recent_quo;
    }

    public String getMeasures() {
        return measures;
    }

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    public String getVisit_form() {
        return visit_form;
    }

    public void setVisit_form(String visit_form) {
        this.visit_form = visit_form;
    }

    public String getConversations() {
        return conversations;
    }

    public void setConversations(String conversations) {
        this.conversations = conversations;
    }

    public String getVisit_personnel() {
        return visit_personnel;
    }

    public void setVisit_personnel(String visit_personnel) {
        this.visit_personnel = visit_personnel;
    }

    public String getBevisitor_id() {
        return bevisitor_id;
    }

    public void setBevisitor_id(String bevisitor_id) {
        this.bevisitor_id = bevisitor_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecent_dynamics() {
        return recent_dynamics;
    }

    public void setRecent_dynamics(String recent_dynamics) {
        this.recent_dynamics = recent_dynamics;
    }

    public String getRisk_evaluate() {
        return risk_evaluate;
    }

    public void setRisk_evaluate(String risk_evaluate) {
        this.risk_evaluate = risk_evaluate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_user() {
        return update_user;
    }

    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    public String getVisit_result() {
        return visit_result;
    }

    public void setVisit_result(String visit_result) {
        this.visit_result = visit_result;
    }

    public String getVisit_reason() {
        return visit_reason;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }



    public String getSubsidy_amount() {
        return subsidy_amount;
    }

    public void setSubsidy_amount(String subsidy_amount) {
        this.subsidy_amount = subsidy_amount;
    }

    public String getSubsidy_type() {
        return subsidy_type;
    }

    public void setSubsidy_type(String subsidy_type) {
        this.subsidy_type = subsidy_type;
    }

    public String getSubsidy_year() {
        return subsidy_year;
    }

    public void setSubsidy_year(String subsidy_year) {
        this.subsidy_year = subsidy_year;
    }


    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getCheck_object_id() {
        return check_object_id;
    }

    public void setCheck_object_id(String check_object_id) {
        this.check_object_id = check_object_id;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getFire_inspector() {
        return fire_inspector;
    }

    public void setFire_inspector(String fire_inspector) {
        this.fire_inspector = fire_inspector;
    }

    public String getInspection_time() {
        return inspection_time;
    }

    public void setInspection_time(String inspection_time) {
        this.inspection_time = inspection_time;
    }

    public String getInspection_unit() {
        return inspection_unit;
    }

    public void setInspection_unit(String inspection_unit) {
        this.inspection_unit = inspection_unit;
    }

    public String getResponsible_person() {
        return responsible_person;
    }

    public void setResponsible_person(String responsible_person) {
        this.responsible_person = responsible_person;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSecurity_level() {
        return security_level;
    }

    public void setSecurity_level(String security_level) {
        this.security_level = security_level;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnqualified_list() {
        return unqualified_list;
    }

    public void setUnqualified_list(String unqualified_list) {
        this.unqualified_list = unqualified_list;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_address() {
        return unit_address;
    }

    public void setUnit_address(String unit_address) {
        this.unit_address = unit_address;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result change this
     * object's state.
     */
    public List<FireTaskSafeItemVo> getFireTaskSafeItemList() {
        return fireTaskSafeItemList;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show up here.
     * Passing null clears it.
     */
    public void setFireTaskSafeItemList(List<FireTaskSafeItemVo> fireTaskSafeItemList) {
        this.fireTaskSafeItemList = fireTaskSafeItemList;
    }

    /**
     * Returns the stored map by reference, as with the list getter, and may be null.
     */
    public Map<String, String> getAttaMap() {
        return attaMap;
    }

    /**
     * Stores the given map by reference. Later changes by the caller are visible here, and null
     * clears the field.
     */
    public void setAttaMap(Map<String, String> attaMap) {
        this.attaMap = attaMap;
    }

    public String getInspection_address() {
        return inspection_address;
    }

    public void setInspection_address(String inspection_address) {
        this.inspection_address = inspection_address;
    }
}
