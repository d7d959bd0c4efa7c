/*
 * Carries a fire-safety unit in snake_case fields and converts to and from the camel-case FireUnit
 * entity through two static methods. voToEntity copies the shared fields across and stamps update
 * and create times with the current clock. fromEntity copies them back, adds a community name
 * looked up from the grid table by grid code, and expands a comma-separated attachment string into
 * a map. The class carries no ORMLite annotations, so it maps to no table itself, and gridId,
 * town, charge_person, status and create_time are filled by neither conversion.
 */
package com.mellerex.sqwghapp.entity.foundation;

import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnit;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 消防单位
 * 
 */
public class FireUnitInfo {

	private String id;
	private String unit_code;
	private String grid_code;
	private String police_district;
	private String name;
	private String unit_type;
	private String business_license;
	private String address;
	private String responsible_person;
	private String responsible_tel;
	private String safety_manager;
	private String manager_tel;
	private String area;
	private String employees_num;
	private String total_floor;
	private String is_fire_inspection;
	private String security_level;
	private String inspection_status;
	private String status;
	private String creator;
	/**
	 * A String, unlike the Date the entity holds; neither conversion reads or writes it.
	 */
	private String create_time;
	private String update_user;
	private String remarks;

	private String gridId;
	private String community;
	private String town;
	private String charge_person;
	/**
	 * Keys are attachment paths and every value is an empty string as filled by fromEntity; stays
	 * null when the entity has no paths.
	 */
	private Map<String,String>atta;//附件路径

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGrid_code() {
		return grid_code;
	}

	public void setGrid_code(String grid_code) {
		this.grid_code = grid_code;
	}

	public String getPolice_district() {
		return police_district;
	}

	public void setPolice_district(String police_district) {
		this.police_district = police_district;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit_type() {
		return unit_type;
	}

	public void setUnit_type(String unit_type) {
		this.unit_type = unit_type;
	}

	public String getUnit_code() {
		return unit_code;
	}

	public void setUnit_code(String unit_code) {
		this.unit_code = unit_code;
	}

	public String getBusiness_license() {
		return business_license;
	}

	public void setBusiness_license(String business_license) {
		this.business_license = business_license;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getResponsible_person() {
		return responsible_person;
	}

	public void setResponsible_person(String responsible_person) {
		this.responsible_person = responsible_person;
	}

	public String getResponsible_tel() {
		return responsible_tel;
	}

	public void setResponsible_tel(String responsible_tel) {
		this.responsible_tel = responsible_tel;
	}

	public String getSafety_manager() {
		return safety_manager;
	}

	public void setSafety_manager(String safety_manager) {
		this.safety_manager = safety_manager;
	}

	public String getManager_tel() {
		return manager_tel;
	}

	public void setManager_tel(String manager_tel) {
		this.manager_tel = manager_tel;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getEmployees_num() {
		return employees_num;
	}

	public void setEmployees_num(String employees_num) {
		this.employees_num = employees_num;
	}

	public String getTotal_floor() {
		return total_floor;
	}

	public void setTotal_floor(String total_floor) {
		this.total_floor = total_floor;
	}

	public String getIs_fire_inspection() {
		return is_fire_inspection;
	}

	public void setIs_fire_inspection(String is_fire_inspection) {
		this.is_fire_inspection = is_fire_inspection;
	}

	public String getSecurity_level() {
		return security_level;
	}

	public void setSecurity_level(String security_level) {
		this.security_level = security_level;
	}

	public String getInspection_status() {
		return inspection_status;
	}

	public void setInspection_status(String inspection_status) {
		this.inspection_status = inspection_status;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_user() {
		return update_user;
	}

	public void setUpdate_user(String update_user) {
		this.update_user = update_user;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCharge_person() {
		return charge_person;
	}

	public void setCharge_person(String charge_person) {
		this.charge_person = charge_person;
	}

	public Map<String, String> getAtta() {
		return atta;
	}

	public void setAtta(Map<String, String> atta) {
		this.atta = atta;
	}

	/**
	 * Builds a new FireUnit from unit, which must not be null. Most fields copy one to one under
	 * camel-case setters; community, town, gridId, charge_person, status, create_time and atta are
	 * not transferred.
	 */
	public static FireUnit voToEntity(FireUnitInfo unit){
		FireUnit fireUnit=new FireUnit();
		fireUnit.setId(unit.getId());
		fireUnit.setUnitCode(unit.getUnit_code());
		fireUnit.setAddress(unit.getAddress());
		fireUnit.setArea(unit.getArea());
		fireUnit.setBusinessLicense(unit.getBusiness_license());
		fireUnit.setEmployeesNum(unit.getEmployees_num());
		fireUnit.setGridCode(unit.getGrid_code());
		fireUnit.setInspectionStatus(unit.getInspection_status());
		fireUnit.setIsFireInspection(unit.getIs_fire_inspection());
		fireUnit.setManagerTel(unit.getManager_tel());
		fireUnit.setName(unit.getName());
		fireUnit.setPoliceDistrict(unit.getPolice_district());
		fireUnit.setRemarks(unit.getRemarks());
		fireUnit.setResponsiblePerson(unit.getResponsible_person());
		fireUnit.setResponsibleTel(unit.getResponsible_tel());
		fireUnit.setInspectionStatus(unit.getInspection_status());
		fireUnit.setSafetyManager(unit.getSafety_manager());
		fireUnit.setSecurityLevel(unit.getSecurity_level());
		fireUnit.setTotalFloor(unit.getTotal_floor());
		fireUnit.setUnitType(unit.getUnit_type());
		// Update user and time are set only together: with a non-empty update_user, the update
		// time becomes the moment of conversion, not any time carried by this object; otherwise
		// both stay as the new FireUnit leaves them.
		if (!StringUtils.isEmpty(unit.getUpdate_user())) {
			fireUnit.setUpdateUser(unit.getUpdate_user());
			fireUnit.setUpdateTime(new Date());
		}
		// Same rule for creation: a non-empty creator stamps the create time with now, so
		// converting an existing unit that still names its creator gives it a fresh create time.
		if (!StringUtils.isEmpty(unit.getCreator())) {
			fireUnit.setCreator(unit.getCreator());
			fireUnit.setCreateTime(new Date());
		}
		return fireUnit;
	}
	
	/**
	 * Builds a FireUnitInfo from a loaded entity; update and create times are not copied back,
	 * only the user names.
	 */
	public static FireUnitInfo fromEntity(FireUnit unit) {
		FireUnitInfo info = new FireUnitInfo();
		info.setId(unit.getId());
		info.setUnit_code(unit.getUnitCode());
		info.setAddress(unit.getAddress());
		info.setArea(unit.getArea());
		info.setBusiness_license(unit.getBusinessLicense());
		info.setEmployees_num(unit.getEmployeesNum());
		info.setGrid_code(unit.getGridCode());
		// Looks up the grid for the entity's grid code through the SysGridDao singleton and takes
		// its name as the community; getName is called on the result directly, so the grid code
		// must match a grid or this line throws NullPointerException.
		info.setCommunity(SysGridDao.getInstance()
				.getGridByCODE(unit.getGridCode()).getName());
		info.setInspection_status(unit.getInspectionStatus());
		info.setIs_fire_inspection(unit.getIsFireInspection());
		info.setManager_tel(unit.getManagerTel());
		info.setName(unit.getName());
		info.setPolice_district(unit.getPoliceDistrict());
		info.setRemarks(unit.getRemarks());
		info.setResponsible_person(unit.getResponsiblePerson());
		info.setResponsible_tel(unit.getResponsibleTel());
		info.setInspection_status(unit.getInspectionStatus());
		info.setSafety_manager(unit.getSafetyManager());
		info.setSecurity_level(unit.getSecurityLevel());
		info.setTotal_floor(unit.getTotalFloor());
		info.setUnit_type(unit.getUnitType());
		
		// Attachment paths arrive as one comma-separated string and become map keys with empty
		// values, e.g. "a.jpg,b.jpg" gives {a.jpg="", b.jpg=""}. A repeated path collapses into
		// one key, and since String.split drops trailing empty pieces, "a.jpg," yields one key.
		if (!StringUtils.isEmpty(unit.getAttrPaths())) {
			Map<String,String>m=new HashMap<String, String>();
			String[] AttrPaths = unit.getAttrPaths().split(",");
			for(String a:AttrPaths){
				m.put(a, "");
			}
			info.setAtta(m);
		}
		// User names are copied only when StringUtils.isEmpty rejects them; otherwise the field
		// keeps its default null.
		if (!StringUtils.isEmpty(unit.getUpdateUser())) {
			info.setUpdate_user(unit.getUpdateUser());
		}
		if (!StringUtils.isEmpty(unit.getCreator())) {
			info.setCreator(unit.getCreator());
		}
		return info;
	}
}
