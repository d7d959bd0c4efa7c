package com.mellerex.sqwghapp.entity.fireUnit;

public class FireTaskInspectionVoEx {
	private String end_date;
	private String fire_inspector;
	private String id;
	private String inspection_status;
	private String inspection_time;
	private String task_id;
	private String unit_code;
	private String unit_id;
	public String getEnd_date() {
		return end_date;
	}
	public String getFire_inspector() {
		return fire_inspector;
	}
	public String getId() {
		return id;
	}
	public String getInspection_status() {
		return inspection_status;
	}
	public String getInspection_time() {
		return inspection_time;
	}
	public String getTask_id() {
		return task_id;
	}
	public String getUnit_code() {
		return unit_code;
	}
	public String getUnit_id() {
		return unit_id;
	}
}
