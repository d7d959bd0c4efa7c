/*
 * Classifies a person's symptom code and checks a list of person records, each a string map, for
 * missing required fields. isVailSuccess reads each map through AntStringUtils.getByKey and treats
 * a record as incomplete when nucleicResult, symptom, sex or birthdayTime is empty. It returns a
 * PeoResult holding a flag and the names of the incomplete records, joined with "、".
 */
package com.mellerex.sqwghapp.ui.activity.transport.util;

import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class PeopleUtils {

	public static boolean isOtherJB(String symptom) {
		
		// True only for the exact code "3"; a null symptom gives false.
		if("3".equals(symptom))//其它疾病
			return true;
		return false;
	}
	public static boolean isXinGuang(String symptom) {
		
		// True for either code "1" or "5", and false for anything else, including null.
		if("1".equals(symptom) || "5".equals(symptom))
			return true;
		return false;
	}

	/**
	 * 检查"核酸检测结果"、"是否有症状来穗"、"性别"、"出生日期"是否填写，收集未填写完整人员的姓名
	 * @param listMap 人员列表
	 * @return 是否存在未填写完整的人员及其姓名
	 */
	public static PeoResult isVailSuccess(List<HashMap<String,String>> listMap) {
		
		PeoResult  result= new PeoResult();
		StringBuilder  names = new StringBuilder();
		
		// A null list returns false with an empty result, which is the same output as a list where
		// every record is complete.
		if(listMap == null){
			
			result.setSuccess(false);
			return result;
		}
		
		boolean isKonun =false;//true:存在含空字段的人员
		

		for (int i = 0; i < listMap.size(); i++) {
			
			HashMap<String, String> map = listMap.get(i);
			
			//核酸检测结果
			String m0 = AntStringUtils.getByKey(map, "nucleicResult");
			
			//是否有症状来穗
			String m1 = AntStringUtils.getByKey(map, "symptom");
			String m4 = AntStringUtils.getByKey(map, "name");
			String m3 = AntStringUtils.getByKey(map, "sex");
			String m2 = AntStringUtils.getByKey(map, "birthdayTime");
			
			// The name itself is not checked, so an incomplete record with an empty name still
			// adds an empty entry to the list.
			if(StringUtils.isEmpty(m0)||StringUtils.isEmpty(m1)||StringUtils.isEmpty(m3)||StringUtils.isEmpty(m2)){
				
				// A separator goes before every collected name except the first, so no trailing "、" remains.
				if(isKonun){
					
					names.append("、");
				}
				names.append(m4);
				isKonun = true;
				
			}
		} 
		// Success means at least one incomplete record was found. For example, records A (sex
		// empty), B (complete) and C (symptom empty) give true with "A、C".
		result.setSuccess(isKonun);
		result.setResult(names.toString());
		return result;
	}
	public static class  PeoResult{
		
		public String result="";
		public boolean isSuccess = false;
		public boolean isSuccess() {
			return isSuccess;
		}
		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
	}
}
