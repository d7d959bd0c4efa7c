// Stand-in for Yunmai's IDCard recognition result: status plus the fields read from the card.
package com.yunmai.android.vo;

public class IDCard {
	private final int recogStatus;
	private final String[] fields;

	/** The fields in the order name, sex, ethnicity, birth, address, card number, authority, period, memo. */
	public IDCard(int recogStatus, String... fields) {
		this.recogStatus = recogStatus;
		this.fields = fields;
	}

	private String field(int i) {
		return i < fields.length && fields[i] != null ? fields[i] : "";
	}

	public int getRecogStatus() {
		return recogStatus;
	}

	public String getName() {
		return field(0);
	}

	public String getSex() {
		return field(1);
	}

	public String getEthnicity() {
		return field(2);
	}

	public String getBirth() {
		return field(3);
	}

	public String getAddress() {
		return field(4);
	}

	public String getCardNo() {
		return field(5);
	}

	public String getAuthority() {
		return field(6);
	}

	public String getPeriod() {
		return field(7);
	}

	public String getMemo() {
		return field(8);
	}
}
