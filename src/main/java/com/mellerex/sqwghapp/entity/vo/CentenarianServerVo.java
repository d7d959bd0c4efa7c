package com.mellerex.sqwghapp.entity.vo;

public class CentenarianServerVo {
	private String amount;
	private String centenarian_id;
	private String id;
	private String remark;
	private String service_form;
	private String service_time;
	private String service_type;
	public String getAmount() {
		return amount;
	}
	public String getCentenarian_id() {
		return centenarian_id;
	}
	public String getId() {
		return id;
	}
	public String getRemark() {
		return remark;
	}
	public String getService_form() {
		return service_form;
	}
	public String getService_time() {
		return service_time;
	}
	public String getService_type() {
		return service_type;
	}
}
