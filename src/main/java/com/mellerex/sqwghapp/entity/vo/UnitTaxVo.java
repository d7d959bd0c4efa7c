/*
 * Holds a unit's tax registration data as two parallel groups, state tax and land tax, linked to a
 * unit through unitId. Each group has a registration mark, department, authority type, address, a
 * large-taxpayer flag and a prior total. The accessors only store and return values, and nothing
 * keeps the two groups consistent with each other.
 */
package com.mellerex.sqwghapp.entity.vo;

public class UnitTaxVo {
	
	private String id;
	private String unitId;
    private String statetaxRegMark;
    private String statetaxRegDepart;
    private String statetaxAuthorityType;
    private String statetaxRegAddress;
    /**
     * The large-taxpayer flags are Boolean wrappers that stay null until set, and unboxing a null
     * flag into boolean throws NullPointerException.
     */
    private Boolean isBigStatetax;
    /**
     * The two totals are Strings, so any amount format passes unchecked. Their names differ,
     * lastSumStatetax here and lastyearSumLandtax below, so their bean property keys differ as
     * well, and code handling both groups must use each exact name.
     */
    private String lastSumStatetax;
    private String landtaxRegMark;
    private String landtaxRegDepart;
    private String landtaxAuthorityType;
    private String landtaxRegAddress;
    private Boolean isBigLandtax;
    private String lastyearSumLandtax;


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

	public String getStatetaxRegMark() {
		return statetaxRegMark;
	}

	public void setStatetaxRegMark(String statetaxRegMark) {
		this.statetaxRegMark = statetaxRegMark;
	}

	public String getStatetaxRegDepart() {
		return statetaxRegDepart;
	}

	public void setStatetaxRegDepart(String statetaxRegDepart) {
		this.statetaxRegDepart = statetaxRegDepart;
	}

	public String getStatetaxAuthorityType() {
		return statetaxAuthorityType;
	}

	public void setStatetaxAuthorityType(String statetaxAuthorityType) {
		this.statetaxAuthorityType = statetaxAuthorityType;
	}

	public String getStatetaxRegAddress() {
		return statetaxRegAddress;
	}

	public void setStatetaxRegAddress(String statetaxRegAddress) {
		this.statetaxRegAddress = statetaxRegAddress;
	}

	/**
	 * Named getIsBigStatetax rather than isBigStatetax because bean introspection recognises
	 * is-getters only for primitive boolean. The property name is therefore isBigStatetax.
	 */
	public Boolean getIsBigStatetax() {
		return isBigStatetax;
	}

	public void setIsBigStatetax(Boolean isBigStatetax) {
		this.isBigStatetax = isBigStatetax;
	}

	public String getLastSumStatetax() {
		return lastSumStatetax;
	}

	public void setLastSumStatetax(String lastSumStatetax) {
		this.lastSumStatetax = lastSumStatetax;
	}

	public String getLandtaxRegMark() {
		return landtaxRegMark;
	}

	public void setLandtaxRegMark(String landtaxRegMark) {
		this.landtaxRegMark = landtaxRegMark;
	}

	public String getLandtaxRegDepart() {
		return landtaxRegDepart;
	}

	public void setLandtaxRegDepart(String landtaxRegDepart) {
		this.landtaxRegDepart = landtaxRegDepart;
	}

	public String getLandtaxAuthorityType() {
		return landtaxAuthorityType;
	}

	public void setLandtaxAuthorityType(String landtaxAuthorityType) {
		this.landtaxAuthorityType = landtaxAuthorityType;
	}

	public String getLandtaxRegAddress() {
		return landtaxRegAddress;
	}

	public void setLandtaxRegAddress(String landtaxRegAddress) {
		this.landtaxRegAddress = landtaxRegAddress;
	}

	public Boolean getIsBigLandtax() {
		return isBigLandtax;
	}

	public void setIsBigLandtax(Boolean isBigLandtax) {
		this.isBigLandtax = isBigLandtax;
	}

	public String getLastyearSumLandtax() {
		return lastyearSumLandtax;
	}

	public void setLastyearSumLandtax(String lastyearSumLandtax) {
		this.lastyearSumLandtax = lastyearSumLandtax;
	}
}
