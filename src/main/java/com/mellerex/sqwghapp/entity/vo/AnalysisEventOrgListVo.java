package com.mellerex.sqwghapp.entity.vo;

public class AnalysisEventOrgListVo extends AnalysisEventOrgAreaListVo {

}
