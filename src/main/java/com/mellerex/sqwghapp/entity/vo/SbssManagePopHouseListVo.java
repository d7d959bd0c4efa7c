package com.mellerex.sqwghapp.entity.vo;

public class SbssManagePopHouseListVo extends SbssPopulationVo {

}
