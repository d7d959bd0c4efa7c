package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;

public class SbssHouseBudildDetailVo extends SbssHouseListVo {
	private String doorplate_id;
	public String getDoorplate_id() {
		return doorplate_id;
	}
	public static SbssHouseBudildDetailVo fromEntity(SbssHousebuildForm entity) {
		SbssHouseBudildDetailVo vo = new SbssHouseBudildDetailVo();
		vo.setId(entity.getId());
		vo.doorplate_id = entity.getDoorplate_id();
		vo.setDoorplate_address_code(entity.getDoorplate_address_code());
		vo.setGrid_code(entity.getGrid_code());
		vo.setRoad_name(entity.getRoad_name());
		vo.setDoorplate_number(entity.getDoorplate_number());
		vo.setBuilding_inner_code(entity.getBuilding_inner_code());
		vo.setGz_x(entity.getGz_x() == null ? null : String.valueOf(entity.getGz_x()));
		vo.setGz_y(entity.getGz_y() == null ? null : String.valueOf(entity.getGz_y()));
		return vo;
	}
}
