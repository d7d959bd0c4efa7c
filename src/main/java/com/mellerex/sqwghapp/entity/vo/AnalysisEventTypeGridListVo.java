package com.mellerex.sqwghapp.entity.vo;

public class AnalysisEventTypeGridListVo extends AnalysisEventTypeListVo {

}
