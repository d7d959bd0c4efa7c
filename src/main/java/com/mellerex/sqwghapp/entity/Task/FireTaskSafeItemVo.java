package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;

public class FireTaskSafeItemVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String id;
	private String order_by;
	private String decision_result;
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getOrder_by() {
		return order_by;
	}
	public String getDecision_result() {
		return decision_result;
	}
	public void setDecision_result(String decision_result) {
		this.decision_result = decision_result;
	}
}
