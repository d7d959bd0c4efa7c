/*
 * Counts the houses of one building by twelve kinds of use. Each count is an Integer that starts
 * at 0, and getTotal adds them up. The getters and setters pass values straight through with no
 * checks. A setter can therefore replace a starting 0 with null or a negative number, and getTotal
 * then uses whatever is stored.
 */
package com.mellerex.sqwghapp.entity.vo;

/**
 * 结构封装类
 */
public class BaseBulidingHouseInfoVo {

    /**
     * 自住
     */
    private Integer self = 0;

    /**
     * 出租
     */
    private Integer rental = 0;

    /**
     * 对外出租
     */
    private Integer lease = 0;

    /**
     * 单位
     */
    private Integer enterprise = 0;

    /**
     * 市场
     */
    private Integer place = 0;

    /**
     * 空置
     */
    private Integer vacant = 0;

    /**
     * 封店
     */
    private Integer stay = 0;

    /**
     * 公寓
     */
    private Integer apartment = 0;

    /**
     * 工地临时工棚
     */
    private Integer temporary_works = 0;

    /**
     * 企业集体宿舍
     */
    private Integer factory_dormitory = 0;

    /**
     * 未出租
     */
    private Integer non_rental = 0;

    /**
     * 其他
     */
    private Integer other = 0;


    /**
     * Each accessor pair below reads or writes one count as given. None of them updates a stored
     * total, because getTotal recomputes the sum from the fields on every call.
     */
    public Integer getApartment() {
        return apartment;
    }

    public void setApartment(Integer apartment) {
        this.apartment = apartment;
    }

    public Integer getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(Integer enterprise) {
        this.enterprise = enterprise;
    }

    public Integer getFactory_dormitory() {
        return factory_dormitory;
    }

    public void setFactory_dormitory(Integer factory_dormitory) {
        this.factory_dormitory = factory_dormitory;
    }

    public Integer getLease() {
        return lease;
    }

    public void setLease(Integer lease) {
        this.lease = lease;
    }

    public Integer getNon_rental() {
        return non_rental;
    }

    public void setNon_rental(Integer non_rental) {
        this.non_rental = non_rental;
    }

    public Integer getOther() {
        return other;
    }

    public void setOther(Integer other) {
        this.other = other;
    }

    public Integer getPlace() {
        return place;
    }

    public void setPlace(Integer place) {
        this.place = place;
    }

    public Integer getRental() {
        return rental;
    }

    public void setRental(Integer rental) {
        this.rental = rental;
    }

    public Integer getSelf() {
        return self;
    }

    public void setSelf(Integer self) {
        this.self = self;
    }

    public Integer getStay() {
        return stay;
    }

    public void setStay(Integer stay) {
        this.stay = stay;
    }

    public Integer getTemporary_works() {
        return temporary_works;
    }

    public void setTemporary_works(Integer temporary_works) {
        this.temporary_works = temporary_works;
    }

    public Integer getVacant() {
        return vacant;
    }

    public void setVacant(Integer vacant) {
        this.vacant = vacant;
    }

    /**
     * Adds all twelve counts through their getters into an int. For example, self=3, rental=2 and
     * vacant=1 with the rest at 0 gives 6. A count set to null throws NullPointerException when it
     * is unboxed, and a sum above Integer.MAX_VALUE wraps to a negative number. A new count field
     * must also be added here, or it is left out of the total.
     */
    public Integer getTotal(){
        int total = 0;
        total += getSelf();
        total += getRental();
        total += getLease();
        total += getEnterprise();
        total += getPlace();
        total += getVacant();
        total += getStay();
        total += getApartment();
        total += getTemporary_works();
        total += getFactory_dormitory();
        total += getNon_rental();
        total += getOther();
        return total;
    }

}
