package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class AnalysisEventTypeListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int sum;
	private String value;
	public int getSum() {
		return sum;
	}
	public String getValue() {
		return value;
	}
}
