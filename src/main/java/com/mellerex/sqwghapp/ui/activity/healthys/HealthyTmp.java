package com.mellerex.sqwghapp.ui.activity.healthys;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 健康监测记录：基本信息、核酸记录、体温记录
 */
public class HealthyTmp {
	public HashMap<String, String> baseinfo;
	public List<HashMap<String, String>> nucleics;
	public List<HashMap<String, String>> sbssJkjcTemperatures;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
