package com.mellerex.sqwghapp.entity.vo;

public class PopulationFamilyVo extends PopulationHouseHomeVo {

}
