package com.mellerex.sqwghapp.entity.vo;

public class TakeawayUnitListVo extends SbssUnitVo {

}
