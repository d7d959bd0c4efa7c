/*
 * Carries extra details for a unit, linked through unitId next to its own id: a security contact,
 * danger flags, organisation flags with member counts, economic and industry classification, and
 * remarks. It is a plain mutable holder with one getter and setter per field and no checks between
 * related fields, so a count may be set while its matching flag is false or null. Every field
 * starts as null, including the Boolean flags.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.util.Date;

public class UnitOtherVo {
	
	private String id;
	private String unitId;
    private String securityerName;
    private String securityerContact;
    /**
     * Flags use the Boolean wrapper, so each has three states: true, false, and null for not set.
     * Unboxing a null flag into a boolean, as in if (getIsDangerUnit()), throws
     * NullPointerException, so compare against Boolean.TRUE instead.
     */
    private Boolean isDangerUnit;
    private String hiddenDangerType;
    private String attentionDegree;
    private Boolean isCanBuildParty;
    private Boolean isHaveParty;
    /**
     * Member counts such as partyMemberNum are Strings, so nothing here rejects non-numeric text,
     * and callers must parse them before doing arithmetic.
     */
    private String partyMemberNum;
    private Boolean isHaveUnion;
    private String unionMemberNum;
    private Boolean isHaveYouthOrg;
    private Boolean isHaveWomanOrg;
    private String womanNum;
    /**
     * buildDate is a mutable java.util.Date held by reference. The setter stores the caller's
     * instance and the getter returns that same instance, so a change made through either
     * reference changes this object's value.
     */
    private Date buildDate;
    private String economicType;
    private String industryClassify;
    private String businessScope;
    private String unitClassifyLabel;
    private Boolean isHaveOversea;
    private String remarks;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getSecurityerName() {
		return securityerName;
	}
	public void setSecurityerName(String securityerName) {
		this.securityerName = securityerName;
	}
	public String getSecurityerContact() {
		return securityerContact;
	}
	public void setSecurityerContact(String securityerContact) {
		this.securityerContact = securityerContact;
	}
	/**
	 * The getIs prefix is needed because bean introspection accepts an is-getter only for
	 * primitive boolean. With a Boolean wrapper it looks for get, so the property is named
	 * isDangerUnit once IsDangerUnit is decapitalized.
	 */
	public Boolean getIsDangerUnit() {
		return isDangerUnit;
	}
	public void setIsDangerUnit(Boolean isDangerUnit) {
		this.isDangerUnit = isDangerUnit;
	}
	public String getHiddenDangerType() {
		return hiddenDangerType;
	}
	public void setHiddenDangerType(String hiddenDangerType) {
		this.hiddenDangerType = hiddenDangerType;
	}
	public String getAttentionDegree() {
		return attentionDegree;
	}
	public void setAttentionDegree(String attentionDegree) {
		this.attentionDegree = attentionDegree;
	}
	public Boolean getIsCanBuildParty() {
		return isCanBuildParty;
	}
	public void setIsCanBuildParty(Boolean isCanBuildParty) {
		this.isCanBuildParty = isCanBuildParty;
	}
	public Boolean getIsHaveParty() {
		return isHaveParty;
	}
	public void setIsHaveParty(Boolean isHaveParty) {
		this.isHaveParty = isHaveParty;
	}
	public String getPartyMemberNum() {
		return partyMemberNum;
	}
	public void setPartyMemberNum(String partyMemberNum) {
		this.partyMemberNum = partyMemberNum;
	}
	public Boolean getIsHaveUnion() {
		return isHaveUnion;
	}
	public void setIsHaveUnion(Boolean isHaveUnion) {
		this.isHaveUnion = isHaveUnion;
	}
	public String getUnionMemberNum() {
		return unionMemberNum;
	}
	public void setUnionMemberNum(String unionMemberNum) {
		this.unionMemberNum = unionMemberNum;
	}
	public Boolean getIsHaveYouthOrg() {
		return isHaveYouthOrg;
	}
	public void setIsHaveYouthOrg(Boolean isHaveYouthOrg) {
		this.isHaveYouthOrg = isHaveYouthOrg;
	}
	public Boolean getIsHaveWomanOrg() {
		return isHaveWomanOrg;
	}
	public void setIsHaveWomanOrg(Boolean isHaveWomanOrg) {
		this.isHaveWomanOrg = isHaveWomanOrg;
	}
	public String getWomanNum() {
		return womanNum;
	}
	public void setWomanNum(String womanNum) {
		this.womanNum = womanNum;
	}
	public Date getBuildDate() {
		return buildDate;
	}
	public void setBuildDate(Date buildDate) {
		this.buildDate = buildDate;
	}
	public String getEconomicType() {
		return economicType;
	}
	public void setEconomicType(String economicType) {
		this.economicType = economicType;
	}
	public String getIndustryClassify() {
		return industryClassify;
	}
	public void setIndustryClassify(String industryClassify) {
		this.industryClassify = industryClassify;
	}
	public String getBusinessScope() {
		return businessScope;
	}
	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}
	public String getUnitClassifyLabel() {
		return unitClassifyLabel;
	}
	public void setUnitClassifyLabel(String unitClassifyLabel) {
		this.unitClassifyLabel = unitClassifyLabel;
	}
	public Boolean getIsHaveOversea() {
		return isHaveOversea;
	}
	public void setIsHaveOversea(Boolean isHaveOversea) {
		this.isHaveOversea = isHaveOversea;
	}

	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
