/*
 * Holds one visit record: id, visit form, recent dynamics, reason, time, result and risk
 * evaluation. All fields are Strings stored as set, and the class is not Serializable.
 */
package com.mellerex.sqwghapp.entity.vo;

public class PopulationVisitVo {
    private String  id;
    private String  visit_form;
    private String  recent_dynamics;
    private String  visit_reason;
    /**
     * The visit time is kept as text. Sorting or comparing visits by time needs parsing outside
     * this class.
     */
    private String  visit_time;
    private String  visit_result;
    private String  risk_evaluate;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisit_form() {
        return visit_form;
    }

    public void setVisit_form(String visit_form) {
        this.visit_form = visit_form;
    }

    public String getRecent_dynamics() {
        return recent_dynamics;
    }

    public void setRecent_dynamics(String recent_dynamics) {
        this.recent_dynamics = recent_dynamics;
    }

    public String getVisit_reason() {
        return visit_reason;
    }

    public void setVisit_reason(String visit_reason) {
        this.visit_reason = visit_reason;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getVisit_result() {
        return visit_result;
    }

    public void setVisit_result(String visit_result) {
        this.visit_result = visit_result;
    }

    public String getRisk_evaluate() {
        return risk_evaluate;
    }

    public void setRisk_evaluate(String risk_evaluate) {
        this.risk_evaluate = risk_evaluate;
    }
}
