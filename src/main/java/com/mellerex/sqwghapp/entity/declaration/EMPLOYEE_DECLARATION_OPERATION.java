/*
 * Lists the actions available at each stage of an employee declaration. Each action has a
 * two-digit code whose first digit follows the stage in its remark: 0 for declaration, 1 for grid
 * worker, 2 for community. Lookups trim codes and compare them ignoring case.
 */
package com.mellerex.sqwghapp.entity.declaration;

/**
 * 
 * 从业人员申报操作
 * 
 */
public enum EMPLOYEE_DECLARATION_OPERATION {
	EMPLOYEE_DECR_TO_SUBMIT("00", "提交","从业人员申报环节"), EMPLOYEE_DECR_TO_CLOSE("01", "取消", "从业人员申报环节"),
	GRID_TO_SUBMIT("10", "提交","网格员处理环节"), GRID_TO_CLOSE("11", "取消", "网格员处理环节"),GRID_TO_CANCLE("12","注销", "网格员处理环节"),
	COMMUNITY_COMF_TO_BACK("20", "退回", "社区确认环节 "),COMMUNITY_COMF_TO_ARCHIVE("21", "归档", "社区确认环节"), COMMUNITY_COMF_TO_CLOSE("22", "取消", "社区确认环节"),COMMUNITY_COMF_TO_VIEW("23","查看流动人口","社区确认环节");

	private String code;

	private String name;

	private String remark;

	private EMPLOYEE_DECLARATION_OPERATION(String code, String name, String remark) {
		this.code = code;
		this.name = name;
		this.remark = remark;
	}

	/**
	 * 获取操作名称
	 * 
	 * @param code
	 * @return
	 */
	public static String getOperationName(String code) {
		// Scans in declaration order, and since the codes are unique at most one constant matches.
		// For example, " 21" trims to "21" and returns COMMUNITY_COMF_TO_ARCHIVE's name. An
		// unknown code returns null, and a null code fails at trim.
		for (EMPLOYEE_DECLARATION_OPERATION o : values()) {
			if (o.getCode().trim().equalsIgnoreCase(code.trim())) {
				return o.getName();
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The setters change the shared constant itself, so the change is seen by every caller in the
	 * process.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 判断是否相等
	 * 
	 * @param other
	 * @return
	 */
	public boolean eq(EMPLOYEE_DECLARATION_OPERATION other) {
		return this.getCode().trim().equalsIgnoreCase(other.getCode().trim());
	}

	/**
	 * 判断是否跟指定 code的记录相等
	 * 
	 * @param code
	 * @return
	 */
	public boolean is(String code) {
		return this.getCode().trim().equalsIgnoreCase(code.trim());
	}

}
