package com.mellerex.sqwghapp.entity.vo;

/**
 * Counts for one building. The fields start as null, unlike the house counts; the two totals
 * below count an unset field as zero.
 */
public class BaseBulidingPopAndHomeInfoVo {

    /***
     * 流动人口数
     */
    private Integer migrant;

    /***
     * 户籍人口数
     */
    private Integer resident;

    /**
     * 居住户
     */
    private Integer live;

    /**
     * 登记户
     */
    private Integer reg;


    public Integer getLive() {
        return live;
    }

    public void setLive(Integer live) {
        this.live = live;
    }

    public Integer getMigrant() {
        return migrant;
    }

    public void setMigrant(Integer migrant) {
        this.migrant = migrant;
    }

    public Integer getReg() {
        return reg;
    }

    public void setReg(Integer reg) {
        this.reg = reg;
    }

    public Integer getResident() {
        return resident;
    }

    public void setResident(Integer resident) {
        this.resident = resident;
    }

    /**
     * 获取人口数量
     */
    public Integer getPopTotal(){
        // Migrant plus resident population. A count that was never set counts as zero.
        return (getMigrant() == null ? 0 : getMigrant()) + (getResident() == null ? 0 : getResident());
    }

    /**
     * 获取房屋数量
     */
    public Integer getHouseTotal(){
        // Registered households plus living households, for example reg=4 and live=2 gives 6. A
        // count that was never set counts as zero.
        return (getReg() == null ? 0 : getReg()) + (getLive() == null ? 0 : getLive());
    }

}
