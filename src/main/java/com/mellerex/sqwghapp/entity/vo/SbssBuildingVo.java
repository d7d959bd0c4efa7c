package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import java.io.Serializable;

public class SbssBuildingVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String check_status;
	private String code;
	private String gridCode;
	private String gridName;
	private String grid_code;
	private String gz_x;
	private String gz_y;
	private String id;
	private String instruction;
	private String is_problem;
	private String name;
	private String village_name;
	private String wgs84_x;
	private String wgs84_y;
	private boolean is_Check;
	public String getAddress() {
		return address;
	}
	public String getCheck_status() {
		return check_status;
	}
	public String getCode() {
		return code;
	}
	public String getGridCode() {
		return gridCode;
	}
	public String getGridName() {
		return gridName;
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
	public String getInstruction() {
		return instruction;
	}
	public String getIs_problem() {
		return is_problem;
	}
	public String getName() {
		return name;
	}
	public String getVillage_name() {
		return village_name;
	}
	public String getWgs84_x() {
		return wgs84_x;
	}
	public String getWgs84_y() {
		return wgs84_y;
	}
	public boolean getIs_Check() {
		return is_Check;
	}
	public static SbssBuildingVo fromEntity(SbssBuilding entity) {
		SbssBuildingVo vo = new SbssBuildingVo();
		vo.id = entity.getId();
		vo.address = entity.getAddress();
		vo.check_status = entity.getCheck_status();
		vo.code = entity.getCode();
		vo.grid_code = entity.getGrid_code();
		vo.gz_x = entity.getGz_x();
		vo.gz_y = entity.getGz_y();
		vo.instruction = entity.getInstruction();
		vo.is_problem = entity.getIs_problem();
		vo.name = entity.getName();
		vo.village_name = entity.getVillage_name();
		vo.wgs84_x = entity.getWgs84_x();
		vo.wgs84_y = entity.getWgs84_y();
		return vo;
	}
}
