package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;
import java.util.List;

public class InspectCarAddListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String objStr;
	private String plate_number;
	private String relatedId;
	private String type;
	private List object;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getObjStr() {
		return objStr;
	}
	public void setObjStr(String objStr) {
		this.objStr = objStr;
	}
	public String getPlate_number() {
		return plate_number;
	}
	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}
	public String getRelatedId() {
		return relatedId;
	}
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List getObject() {
		return object;
	}
	public void setObject(List object) {
		this.object = object;
	}
}
