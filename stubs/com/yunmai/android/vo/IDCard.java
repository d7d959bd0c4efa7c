// Stand-in for Yunmai's IDCard recognition result: status plus the read fields (all empty here).
package com.yunmai.android.vo;

public class IDCard {
	private final int recogStatus;

	public IDCard(int recogStatus) {
		this.recogStatus = recogStatus;
	}

	public int getRecogStatus() {
		return recogStatus;
	}

	public String getName() {
		return "";
	}

	public String getSex() {
		return "";
	}

	public String getEthnicity() {
		return "";
	}

	public String getBirth() {
		return "";
	}

	public String getAddress() {
		return "";
	}

	public String getCardNo() {
		return "";
	}

	public String getAuthority() {
		return "";
	}

	public String getPeriod() {
		return "";
	}

	public String getMemo() {
		return "";
	}
}
