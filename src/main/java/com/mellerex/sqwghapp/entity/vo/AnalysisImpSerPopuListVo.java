package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class AnalysisImpSerPopuListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private double disabled;
	private double elderly;
	private double low;
	public double getDisabled() {
		return disabled;
	}
	public double getElderly() {
		return elderly;
	}
	public double getLow() {
		return low;
	}
}
