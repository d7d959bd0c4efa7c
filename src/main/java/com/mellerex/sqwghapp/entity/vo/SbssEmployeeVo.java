package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import java.io.Serializable;

public class SbssEmployeeVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String check_status;
	private String contact;
	private String current_address;
	private String grid_code;
	private String gz_x;
	private String gz_y;
	private String id;
	private String id_number;
	private String name;
	public String getAddress() {
		return address;
	}
	public String getCheck_status() {
		return check_status;
	}
	public String getContact() {
		return contact;
	}
	public String getCurrent_address() {
		return current_address;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public String getGz_x() {
		return gz_x;
	}
	public String getGz_y() {
		return gz_y;
	}
	public String getId() {
		return id;
	}
	public String getId_number() {
		return id_number;
	}
	public String getName() {
		return name;
	}
	public static SbssEmployeeVo fromEntity(SbssEmployee entity) {
		SbssEmployeeVo vo = new SbssEmployeeVo();
		vo.id = entity.getId();
		vo.name = entity.getName();
		vo.id_number = entity.getId_number();
		vo.contact = entity.getContact();
		vo.current_address = entity.getCurrent_address();
		vo.address = entity.getCurrent_address();
		vo.check_status = entity.getCheck_status();
		vo.grid_code = entity.getGrid_code();
		vo.gz_x = entity.getGz_x();
		vo.gz_y = entity.getGz_y();
		return vo;
	}
}
