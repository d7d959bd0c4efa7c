package com.mellerex.sqwghapp.entity.inspectionInfo;

public class InspectPopDetail extends InspectRecordPopInfoVo {

}
