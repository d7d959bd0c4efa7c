package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;

public class FireTaskObjectVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String inspection_status;
	private String name;
	private String object_id;
	private String security_level;
	public String getAddress() {
		return address;
	}
	public String getInspection_status() {
		return inspection_status;
	}
	public String getName() {
		return name;
	}
	public String getObject_id() {
		return object_id;
	}
	public String getSecurity_level() {
		return security_level;
	}
}
