/*
 * Serializable pair of one person's InspectPopDetail and that person's list of InspectRecordListVo
 * entries. It has no logic beyond the accessors.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopDetail;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordListVo;

import java.io.Serializable;
import java.util.List;

public class InspectPopDetailInfoVo implements Serializable{
	private InspectPopDetail personData;
	private List<InspectRecordListVo> recordList;
	public InspectPopDetail getPersonData() {
		return personData;
	}
	public void setPersonData(InspectPopDetail personData) {
		this.personData = personData;
	}
	public List<InspectRecordListVo> getRecordList() {
		return recordList;
	}
	public void setRecordList(List<InspectRecordListVo> recordList) {
		this.recordList = recordList;
	}
	
	
}
