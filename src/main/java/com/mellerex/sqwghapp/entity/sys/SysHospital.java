/*
 * Holds one hospital or station record as mutable getters and setters, and converts a list of such
 * records into SelectionItem entries. The static converter reads each record only through its
 * getters, so the id it copies comes from getMid, which prefers msid over mid. No state is shared
 * between instances.
 */
package com.mellerex.sqwghapp.entity.sys;

import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.ArrayList;
import java.util.List;

public class SysHospital{

	private String mid;
	private String station_name;
	private String station_type;
	private String menzhen_type;
	private String phone;
	private String address;
	private String status;
	private String responsi_dept;
	private String ymt_id;
	private String area_code;
	public String short_name;
	private String grid_code;
	
	/**
	 * This is an alternative id that overrides mid in getMid whenever it is non-blank; this class
	 * has no setter for it.
	 */
	private String msid;
	private String ambulance_status;
	
	
	public String getAmbulance_status() {
		return ambulance_status;
	}

	public void setAmbulance_status(String ambulance_status) {
		this.ambulance_status = ambulance_status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMenzhen_type() {
		return menzhen_type;
	}

	public void setMenzhen_type(String menzhen_type) {
		this.menzhen_type = menzhen_type;
	}

	public String getStation_type() {
		return station_type;
	}

	public void setStation_type(String station_type) {
		this.station_type = station_type;
	}

	

	/**
	 * Returns msid when it is non-null and has non-whitespace content, and returns mid otherwise.
	 * For example, an msid of "  " trims to empty, so mid is returned, while an msid of "A1" wins
	 * even when mid is set. As long as msid is non-blank, calling setMid does not change what this
	 * returns.
	 */
	public String getMid() {
		if( msid != null && ! "".equals(msid.trim()))
			return msid;
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getStation_name() {
		return station_name;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getResponsi_dept() {
		return responsi_dept;
	}

	public void setResponsi_dept(String responsi_dept) {
		this.responsi_dept = responsi_dept;
	}

	public String getYmt_id() {
		return ymt_id;
	}

	public void setYmt_id(String ymt_id) {
		this.ymt_id = ymt_id;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
	
	public String getShort_name() {
		return short_name;
	}

	public void setGridCode( String grid_code) {
		this.grid_code = grid_code;
	}
	
	public String getGridCode() {
		return grid_code;
	}
	
	/**
	 * Maps each hospital to a SelectionItem in list order. The id comes from getMid and the name
	 * from station_name. The other values go onto item setters that do not always match their
	 * names: station type becomes code, menzhen type becomes content, phone becomes remark, the
	 * responsible department becomes otherInfo and status becomes isDef. A null input returns
	 * null, an empty list returns an empty list, and a null element throws NullPointerException at
	 * its first getter.
	 */
	public static List<SelectionItem> getHospitals(List<SysHospital> hospitals){
		if( hospitals == null )
			return null;
		
		List<SelectionItem> result = new ArrayList<SelectionItem>();
		for(int i = 0; i < hospitals.size(); i++){
			SysHospital sh = hospitals.get(i);
			String id = sh.getMid();
			String name = sh.getStation_name();
			SelectionItem item = new SelectionItem(id, name);
			item.setCode(sh.getStation_type());
			item.setGridCode(sh.getGridCode());
			item.setContent(sh.getMenzhen_type());
			item.setRemark(sh.getPhone());
			item.setOtherInfo(sh.getResponsi_dept());
			item.setIsDef(sh.getStatus());
			item.setYmt_id(sh.getYmt_id());
			item.setArea_code(sh.getArea_code());
			item.setShort_name(sh.getShort_name());
			item.setAddress(sh.getAddress());
			item.setAmbulance_status(sh.getAmbulance_status());
			result.add(item);
		}
		
		return result;
	}
	
}
