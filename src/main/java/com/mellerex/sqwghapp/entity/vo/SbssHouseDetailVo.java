package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;

public class SbssHouseDetailVo extends SbssHouseListVo {
	public static SbssHouseDetailVo fromEntity(SbssHouseForm entity) {
		SbssHouseDetailVo vo = new SbssHouseDetailVo();
		vo.setId(entity.getId());
		vo.setAddress(entity.getAddress());
		vo.setGrid_code(entity.getGrid_code());
		vo.setRoad_name(entity.getRoad_name());
		vo.setDoorplate_number(entity.getDoorplate_number());
		vo.setRoom_no(entity.getRoom_no());
		vo.setGz_x(entity.getGz_x());
		vo.setGz_y(entity.getGz_y());
		return vo;
	}
}
