/*
 * Holds what a login yields: permit, the SysUser, grid code, menu list, org id and name, role id,
 * a token key, area codes, two event item codes, the special-grid fields and a message-check flag.
 * It is not Serializable or Parcelable. Passing it between components therefore needs some other
 * conversion.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sys.SysMenu;
import com.mellerex.sqwghapp.entity.sys.SysUser;

import java.util.List;

public class LoginVo {
    private String permit;
    private SysUser user;
    private String gridcode;
    /**
     * Stored as given. Callers iterating it must handle null when no menus were set.
     */
    private List<SysMenu> sysMenus;
    private String orgId;
    private String roleId;
    /**
     * The only token-like value here, kept as a plain string with an ordinary getter and setter.
     */
    private String token_key;
    private String orgName;
    private String areaCodes;//区域带队上传
    private String eventItemCode;
    private String eventItemCodeCG;//擅自设摊
    /**
     * The only public field, and it has no accessor, so code reads and writes it directly. It
     * starts as "0" rather than null.
     */
    public String ismsgCheck = "0";
    /**
     * Kept as a String, not a boolean, so any check against it must compare string values.
     */
    private String beSpeGrid;
    private String speGridCode;

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public SysUser getUser() {
        return user;
    }

    public void setUser(SysUser user) {
        this.user = user;
    }

    public String getGridcode() {
        return gridcode;
    }

    public void setGridcode(String gridcode) {
        this.gridcode = gridcode;
    }

    public List<SysMenu> getSysMenus() {
        return sysMenus;
    }

    public void setSysMenus(List<SysMenu> sysMenus) {
        this.sysMenus = sysMenus;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getToken_key() {
        return token_key;
    }

    public void setToken_key(String token_key) {
        this.token_key = token_key;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAreaCodes() {
        return areaCodes;
    }

    public void setAreaCodes(String areaCodes) {
        this.areaCodes = areaCodes;
    }

    public String getEventItemCode() {
        return eventItemCode;
    }

    public void setEventItemCode(String eventItemCode) {
        this.eventItemCode = eventItemCode;
    }

    public String getEventItemCodeCG() {
        return eventItemCodeCG;
    }

    public void setEventItemCodeCG(String eventItemCodeCG) {
        this.eventItemCodeCG = eventItemCodeCG;
    }

    public String getBeSpeGrid() {
        return beSpeGrid;
    }

    public void setBeSpeGrid(String beSpeGrid) {
        this.beSpeGrid = beSpeGrid;
    }

    public String getSpeGridCode() {
        return speGridCode;
    }

    public void setSpeGridCode(String speGridCode) {
        this.speGridCode = speGridCode;
    }


}
