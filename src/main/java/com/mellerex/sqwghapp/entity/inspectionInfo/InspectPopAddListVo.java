package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InspectPopAddListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attaUrl;
	private String id;
	private String id_num;
	private String name;
	private String objStr;
	private String relatedId;
	private List<Map<String,String>> object;
	private List<String> attaIds;
	public String getAttaUrl() {
		return attaUrl;
	}
	public void setAttaUrl(String attaUrl) {
		this.attaUrl = attaUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_num() {
		return id_num;
	}
	public void setId_num(String id_num) {
		this.id_num = id_num;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getObjStr() {
		return objStr;
	}
	public void setObjStr(String objStr) {
		this.objStr = objStr;
	}
	public String getRelatedId() {
		return relatedId;
	}
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	public List<Map<String,String>> getObject() {
		return object;
	}
	public void setObject(List<Map<String,String>> object) {
		this.object = object;
	}
	public void setAttaIds(List<String> attaIds) {
		this.attaIds = attaIds;
	}
}
