/*
 * Record of one transported person, with every field a public string, printed as JSON by the
 * inherited toString. PatientTransportList holds patients as string maps using keys such as
 * identityNum and id rather than as this type.
 */
package com.mellerex.sqwghapp.entity.yq.transport;

import com.mellerex.sqwghapp.entity.yq.BaseObject;

/**
 * 转运人员
 */
public class SbssYzdpTransportPeo extends BaseObject {

	public String age;
	public String birthdayTime;
	public String createTime;
	public String creator;
	public String formId;
	public String id;
	public String identityNum;
	public String identityType;
	public String isHighRisk; //是否高风险
	public String name;
	public String nationality;
	public String nationalityCode;
	public String nucleicResult;
	public String otherSymptomInfo;
	public String sex;
	public String status;
	public String symptom;//症状
	public String trainNumber;
	public String updateTime;
	public String updateUser;

}
