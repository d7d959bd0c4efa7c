/*
 * Holds one subsidy record: id, type, amount, year and remarks. It is not Serializable.
 */
package com.mellerex.sqwghapp.entity.vo;

public class PopulationServerVo {

    private String id;
    private String subsidy_type;
    /**
     * Amount and year are Strings, so nothing here checks that they are numeric or formats them.
     * Any arithmetic must parse them first.
     */
    private String subsidy_amount;
    private String subsidy_year;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubsidy_type() {
        return subsidy_type;
    }

    public void setSubsidy_type(String subsidy_type) {
        this.subsidy_type = subsidy_type;
    }

    public String getSubsidy_amount() {
        return subsidy_amount;
    }

    public void setSubsidy_amount(String subsidy_amount) {
        this.subsidy_amount = subsidy_amount;
    }

    public String getSubsidy_year() {
        return subsidy_year;
    }

    public void setSubsidy_year(String subsidy_year) {
        this.subsidy_year = subsidy_year;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
