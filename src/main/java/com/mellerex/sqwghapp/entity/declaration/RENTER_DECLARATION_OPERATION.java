/*
 * Mirrors the employee declaration actions for rental-house declarations. Each two-digit code's
 * first digit follows the stage in the remark, from the landlord's declaration through grid
 * handling to community confirmation.
 */
package com.mellerex.sqwghapp.entity.declaration;

/**
 * 出租屋申报操作
 * 
 */
public enum RENTER_DECLARATION_OPERATION {

	RENTER_DECR_TO_SUBMIT("00", "提交","房东申报环节"), RENTER_DECR_TO_CLOSE("01", "取消", "房东申报环节"),
	GRID_TO_SUBMIT("10", "提交","网格员处理环节"), GRID_TO_CLOSE("11", "取消", "网格员处理环节"),GRID_TO_CANCLE("12","注销", "网格员处理环节"),
	COMMUNITY_COMF_TO_BACK("20", "退回", "社区确认环节 "),COMMUNITY_COMF_TO_ARCHIVE("21", "归档", "社区确认环节"), COMMUNITY_COMF_TO_CLOSE("22", "取消", "社区确认环节"),COMMUNITY_COMF_TO_VIEW("23","查看出租屋","社区确认环节");

	private String code;

	private String name;

	private String remark;

	private RENTER_DECLARATION_OPERATION(String code, String name, String remark) {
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
		// Both codes are trimmed and compared ignoring case. For example, "10" returns
		// GRID_TO_SUBMIT's name. An unmatched code returns null, and a null argument fails at
		// trim.
		for (RENTER_DECLARATION_OPERATION o : values()) {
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
	 * The setters change the shared constant for every caller in the process.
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
	public boolean eq(RENTER_DECLARATION_OPERATION other) {
		// Compares by code rather than identity, so two constants match only if a setter gave them
		// the same code.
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
