package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;

public class InspectRecordSuspInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String remarks;
	private String type;
	public String getRemarks() {
		return remarks;
	}
	public String getType() {
		return type;
	}
}
