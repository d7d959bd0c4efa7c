/*
 * Carries one fire inspection finding and its rectification follow-up, on top of the fire-task
 * fields it inherits. Every field is a String behind a plain getter and setter, with no checks or
 * conversion. Times, amounts and status values therefore pass through as whatever text the caller
 * supplies.
 */
package com.mellerex.sqwghapp.entity.fireUnit;

public class FireXunChaVo extends BaseFireTaskVo{

    /**
     * This field is separate from xcId below. Each has its own accessors (getXcid/setXcid for this
     * one), so setting one leaves the other unchanged.
     */
    private String xcid;

    private String xcItem1;//检查出来的问题
    private String xctype;//整改方式
    /**
     * The amount is kept as text; nothing in this class parses or validates it.
     */
    private String xcItem2;//整改可能财产损失金额（元）
    private String xcItem3;//计划完成时间
    private String xcItem4;//整改措施
    private String xcItem5;//计划整改完成时间
    private String xcItem6;//计划整改完成时间
    private String xcItem7;//实现完成整改完成时间
    private String xcItem8;//停产整改标准
    private String xcItem9;//特殊监管危化品整改方式
    private String xcItem10;//特殊监管危化品停产整改标准
    private String xcItem11;//消防设施的整改计划完成时间
    private String xcItem12;//消防设施的整改计划完成时间
    /**
     * This field is separate from rectDate below despite the similar name, and each has its own
     * getter and setter.
     */
    private String rectData;//整改计划完成时间
    private String rectDate;//实际完成时间
    private String meno;//复议结论
    /**
     * Stored as raw text, and so is flag; this class defines no allowed values for either.
     */
    private String click;//状态
    private String flag;//状态
    private String etPerson;//指定整改负责人
    private String xcTime;//检查时间
    private String ccdepName;//隐患整改部门
    /**
     * Read and written through getXcId/setXcId, which never touch xcid.
     */
    private String xcId;
    private String inspectionId;
    /**
     * The underscore is kept in the accessor names, so bean-style mapping sees this property as
     * unit_id.
     */
    private String unit_id;


    public String getXcId() {
        return xcId;
    }

    public void setXcId(String xcId) {
        this.xcId = xcId;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getEtPerson() {
        return etPerson;
    }

    public void setEtPerson(String etPerson) {
        this.etPerson = etPerson;
    }

    public String getXcTime() {
        return xcTime;
    }

    public void setXcTime(String xcTime) {
        this.xcTime = xcTime;
    }

    public String getRectData() {
        return rectData;
    }

    public void setRectData(String rectData) {
        this.rectData = rectData;
    }

    public String getCcdepName() {
        return ccdepName;
    }

    public void setCcdepName(String ccdepName) {
        this.ccdepName = ccdepName;
    }

    /**
     * Reads xcid, not xcId; the two names differ only in letter case.
     */
    public String getXcid() {
        return xcid;
    }

    public void setXcid(String xcid) {
        this.xcid = xcid;
    }

    public String getXctype() {
        return xctype;
    }

    public void setXctype(String xctype) {
        this.xctype = xctype;
    }

    public String getXcItem1() {
        return xcItem1;
    }

    public void setXcItem1(String xcItem1) {
        this.xcItem1 = xcItem1;
    }

    public String getXcItem2() {
        return xcItem2;
    }

    public void setXcItem2(String xcItem2) {
        this.xcItem2 = xcItem2;
    }

    public String getXcItem3() {
        return xcItem3;
    }

    public void setXcItem3(String xcItem3) {
        this.xcItem3 = xcItem3;
    }

    public String getXcItem4() {
        return xcItem4;
    }

    public void setXcItem4(String xcItem4) {
        this.xcItem4 = xcItem4;
    }

    public String getXcItem5() {
        return xcItem5;
    }

    public void setXcItem5(String xcItem5) {
        this.xcItem5 = xcItem5;
    }

    public String getXcItem6() {
        return xcItem6;
    }

    public void setXcItem6(String xcItem6) {
        this.xcItem6 = xcItem6;
    }

    public String getXcItem7() {
        return xcItem7;
    }

    public void setXcItem7(String xcItem7) {
        this.xcItem7 = xcItem7;
    }

    public String getXcItem8() {
        return xcItem8;
    }

    public void setXcItem8(String xcItem8) {
        this.xcItem8 = xcItem8;
    }

    public String getXcItem9() {
        return xcItem9;
    }

    public void setXcItem9(String xcItem9) {
        this.xcItem9 = xcItem9;
    }

    public String getXcItem10() {
        return xcItem10;
    }

    public void setXcItem10(String xcItem10) {
        this.xcItem10 = xcItem10;
    }

    public String getXcItem11() {
        return xcItem11;
    }

    public void setXcItem11(String xcItem11) {
        this.xcItem11 = xcItem11;
    }

    public String getXcItem12() {
        return xcItem12;
    }

    public void setXcItem12(String xcItem12) {
        this.xcItem12 = xcItem12;
    }

    /**
     * Returns the actual completion time, not rectData.
     */
    public String getRectDate() {
        return rectDate;
    }

    public void setRectDate(String rectDate) {
        this.rectDate = rectDate;
    }

    public String getMeno() {
        return meno;
    }

    public void setMeno(String meno) {
        this.meno = meno;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
