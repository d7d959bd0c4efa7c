/*
 * Maps one row of the FireUnit table through ORMLite, holding nineteen string columns. These cover
 * a unit's name, type, code, business licence, address, grid code, police district, contacts,
 * area, employee count, floor count, inspection state and attrPaths. Each column has a
 * FILE_FIREUNIT_ constant whose value equals the field name. Since no @DatabaseField sets
 * columnName, ORMLite uses those field names as column names, so the constants can name columns in
 * queries, and TABLE_NAME does the same for the table.
 */
package com.mellerex.sqwghapp.entity.fireUnit;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.sys.BaseSys;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The persistent class for the FireUnit database table.
 * 
 */
@DatabaseTable(tableName="FireUnit")
public class FireUnit extends BaseSys {
	/**
	 * Fixed serialization version; changing it makes earlier serialized FireUnit data fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	public final static String TABLE_NAME ="FireUnit";
	
	/**
	 * Each constant spells one field name exactly, so renaming a field without its constant leaves
	 * the constant naming a column that no longer exists.
	 */
	public final static String FILE_FIREUNIT_ADDRESS = "address";
	public final static String FILE_FIREUNIT_AREA = "area";
	public final static String FILE_FIREUNIT_BUSINESSLICENSE = "businessLicense";
	public final static String FILE_FIREUNIT_EMPLOYEESNUM = "employeesNum";
	public final static String FILE_FIREUNIT_GRIDCODE = "gridCode";
	public final static String FILE_FIREUNIT_INSPECTIONSTATUS = "inspectionStatus";
	public final static String FILE_FIREUNIT_ISFIREINSPECTION = "isFireInspection";
	public final static String FILE_FIREUNIT_MANAGERTEL = "managerTel";
	public final static String FILE_FIREUNIT_NAME = "name";
	public final static String FILE_FIREUNIT_POLICEDISTRICT = "policeDistrict";
	public final static String FILE_FIREUNIT_REMARKS = "remarks";
	public final static String FILE_FIREUNIT_RESPONSIBLEPERSON = "responsiblePerson";
	public final static String FILE_FIREUNIT_RESPONSIBLETEL = "responsibleTel";
	public final static String FILE_FIREUNIT_SAFETYMANAGER = "safetyManager";
	public final static String FILE_FIREUNIT_SECURITYLEVEL = "securityLevel";
	public final static String FILE_FIREUNIT_TOTALFLOOR = "totalFloor";
	public final static String FILE_FIREUNIT_UNITCODE = "unitCode";
	public final static String FILE_FIREUNIT_UNITTYPE = "unitType";
	public final static String FILE_FIREUNIT_ATTRPATHS = "attrPaths";
	
	@DatabaseField
	private String address;
	@DatabaseField
	private String area;
	@DatabaseField
	private String businessLicense; 
	/**
	 * employeesNum and totalFloor are text columns, so numeric use means parsing them, which fails
	 * on empty or non-numeric values.
	 */
	@DatabaseField
	private String employeesNum; 
	@DatabaseField
	private String gridCode;
	@DatabaseField
	private String inspectionStatus;
	/**
	 * Stored as a string, not a boolean, so checks must compare against the exact stored text.
	 */
	@DatabaseField
	private String isFireInspection;
	@DatabaseField
	private String managerTel;
	@DatabaseField
	private String name;
	@DatabaseField
	private String policeDistrict;
	@DatabaseField
	private String responsiblePerson;
	@DatabaseField
	private String remarks;
	@DatabaseField
	private String responsibleTel;
	@DatabaseField
	private String safetyManager;
	@DatabaseField
	private String securityLevel;
	@DatabaseField
	private String totalFloor;
	@DatabaseField
	private String unitCode;
	@DatabaseField
	private String unitType;
	/**
	 * attrPaths is held as one string; whatever structure it carries is up to the code that writes
	 * and reads it.
	 */
	@DatabaseField
	private String attrPaths;

	/**
	 * ORMLite creates rows through this no-argument constructor and then sets the annotated
	 * fields, so it must remain.
	 */
	public FireUnit() {
	
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getPoliceDistrict() {
		return policeDistrict;
	}

	public void setPoliceDistrict(String policeDistrict) {
		this.policeDistrict = policeDistrict;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getResponsiblePerson() {
		return responsiblePerson;
	}

	public void setResponsiblePerson(String responsiblePerson) {
		this.responsiblePerson = responsiblePerson;
	}

	public String getResponsibleTel() {
		return responsibleTel;
	}

	public void setResponsibleTel(String responsibleTel) {
		this.responsibleTel = responsibleTel;
	}

	public String getSafetyManager() {
		return safetyManager;
	}

	public void setSafetyManager(String safetyManager) {
		this.safetyManager = safetyManager;
	}

	public String getManagerTel() {
		return managerTel;
	}

	public void setManagerTel(String managerTel) {
		this.managerTel = managerTel;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getEmployeesNum() {
		return employeesNum;
	}

	public void setEmployeesNum(String employeesNum) {
		this.employeesNum = employeesNum;
	}

	public String getTotalFloor() {
		return totalFloor;
	}

	public void setTotalFloor(String totalFloor) {
		this.totalFloor = totalFloor;
	}

	public String getIsFireInspection() {
		return isFireInspection;
	}

	public void setIsFireInspection(String isFireInspection) {
		this.isFireInspection = isFireInspection;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getInspectionStatus() {
		return inspectionStatus;
	}

	public void setInspectionStatus(String inspectionStatus) {
		this.inspectionStatus = inspectionStatus;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getAttrPaths() {
		return attrPaths;
	}

	public void setAttrPaths(String attrPaths) {
		this.attrPaths = attrPaths;
	}

	/**
	 * Returns 0, the Parcelable value for contents with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
