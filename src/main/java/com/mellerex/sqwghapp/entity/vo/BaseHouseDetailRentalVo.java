/*
 * Holds one rented house's owner details, its rental area and a set of yes-or-no answers kept as
 * strings. Its compareTo reports whether another instance matches this one. compareTo returns 1
 * only when eight string fields and the rental area all match, and returns 0 in every other case,
 * so it never gives a negative result. fromJson checks that a string parses as JSON and returns a
 * fresh empty object.
 */
package com.mellerex.sqwghapp.entity.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋实体
 */
public class BaseHouseDetailRentalVo implements Comparable {

    /**
     * 业主名
     */
    private String owerName;

    /**
     * 业主电话
     */
    private String owerMobile;

    //绑定的baseHouse主键
    private String baseHouseId;

    //出租人口
    private String rentalNum;

    //出租面积
    private Double rentalArea;

    //是否要门禁
    private String isDoor;

    //是否有监控
    private String isMonitor;

    //是否有护村护院
    private String isSafeCivility;

    //是否有人口流动管理
    private String isFlowSystem;

    //是否有缴纳缴税
    private String isPayTax;

    //是否有上固定电话
    private String isHaveTel;

    //是否有上网
    private String isHaveInternet;

    //IP地址
    private String ipAddress;

    public String getOwerName() {
        return owerName;
    }

    public void setOwerName(String owerName) {
        this.owerName = owerName;
    }

    public String getOwerMobile() {
        return owerMobile;
    }

    public void setOwerMobile(String owerMobile) {
        this.owerMobile = owerMobile;
    }

    public String getBaseHouseId() {
        return baseHouseId;
    }

    public void setBaseHouseId(String baseHouseId) {
        this.baseHouseId = baseHouseId;
    }

    /**
     * rentalNum is kept as a String. Like the owner fields and baseHouseId, it takes no part in
     * compareTo.
     */
    public String getRentalNum() {
        return rentalNum;
    }

    public void setRentalNum(String rentalNum) {
        this.rentalNum = rentalNum;
    }

    /**
     * rentalArea is a Double that starts as null, and compareTo returns 0 while either side's
     * value is null.
     */
    public Double getRentalArea() {
        return rentalArea;
    }

    public void setRentalArea(Double rentalArea) {
        this.rentalArea = rentalArea;
    }

    public String getIsDoor() {
        return isDoor;
    }

    public void setIsDoor(String isDoor) {
        this.isDoor = isDoor;
    }

    public String getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(String isMonitor) {
        this.isMonitor = isMonitor;
    }

    public String getIsSafeCivility() {
        return isSafeCivility;
    }

    public void setIsSafeCivility(String isSafeCivility) {
        this.isSafeCivility = isSafeCivility;
    }

    public String getIsFlowSystem() {
        return isFlowSystem;
    }

    public void setIsFlowSystem(String isFlowSystem) {
        this.isFlowSystem = isFlowSystem;
    }

    public String getIsPayTax() {
        return isPayTax;
    }

    public void setIsPayTax(String isPayTax) {
        this.isPayTax = isPayTax;
    }

    public String getIsHaveTel() {
        return isHaveTel;
    }

    public void setIsHaveTel(String isHaveTel) {
        this.isHaveTel = isHaveTel;
    }

    public String getIsHaveInternet() {
        return isHaveInternet;
    }

    public void setIsHaveInternet(String isHaveInternet) {
        this.isHaveInternet = isHaveInternet;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    /**
     * Returns a new empty object for valid JSON input. The result is never this instance,
     * and nothing from s is copied into it.
     */
    public BaseHouseDetailRentalVo fromJson(String s){
        // The empty instance is built first but is only handed back when the parse below succeeds.
        BaseHouseDetailRentalVo b = new BaseHouseDetailRentalVo();
        try {
            // only validates the JSON; no fields are read from it
            new JSONObject(s);
        } catch (JSONException e) {
            // Invalid JSON is reported to the caller as an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return b;
    }

    /**
     * Checks isDoor first and rentalArea last, and returns 0 at the first field that differs. For
     * example, two objects with equal flag strings and IP address and a rentalArea of 50.0 on both
     * give 1, while 50.0 against 60.0 gives 0. Passing null or an object of another class also
     * gives 0.
     */
    @Override
    public int compareTo(Object another) {
        if(another == null)
            return 0;
        if((another instanceof BaseHouseDetailRentalVo) == false)
            return 0;
        BaseHouseDetailRentalVo tmp = (BaseHouseDetailRentalVo)another;
        // A null in any compared String field on either side simply counts as no match.
        if(same(tmp.getIsDoor(), this.isDoor) == false)
            return 0;
        if(same(tmp.getIsFlowSystem(), this.isFlowSystem) == false)
            return 0;
        if(same(tmp.getIpAddress(), this.ipAddress)==false)
            return 0;
        if(same(tmp.getIsHaveInternet(), this.isHaveInternet) == false)
            return 0;
        if(same(tmp.getIsHaveTel(), this.isHaveTel)==false)
            return 0;
        if(same(tmp.getIsMonitor(), this.isMonitor)==false)
            return 0;
        if(same(tmp.getIsPayTax(), this.isPayTax)==false)
            return 0;
        if(same(tmp.getIsSafeCivility(), this.isSafeCivility)==false)
            return 0;
        // This null check must stay before the Double comparison below, which would throw
        // NullPointerException on a null area.
        if (this.getRentalArea() == null || tmp.getRentalArea() == null)
            return 0;
        // Unlike ==, Double.compareTo counts NaN as equal to NaN and treats 0.0 as different from
        // -0.0.
        if(tmp.getRentalArea().compareTo(this.getRentalArea()) != 0)
            return 0;

        return 1;
    }

    /**
     * Returns true only when a is non-null and equals b, so two nulls count as different.
     */
    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }
}
