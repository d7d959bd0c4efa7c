/*
 * Maps an enterprise record to the ORMLite table named by TABLE_NAME: each @DatabaseField field
 * becomes a column under its own field name, and the FILE_ constants repeat those names for use in
 * queries. All persisted values, including capital and scale, are Strings, so no numeric parsing
 * or range check happens here. One field, legal_name, sits outside the table and lives only in
 * memory. The Parcel overrides at the end satisfy declarations inherited through BaseFoundation.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 企业
 * 
 */
@DatabaseTable(tableName = Enterprise.TABLE_NAME)
public class Enterprise extends BaseFoundation {
	public static final String TABLE_NAME = "Enterprise";
	/**
	 * Several constants keep underscores, ent_id here and economic_type below, because they must
	 * match the field names exactly rather than a camel-case form.
	 */
	public static final String FILE_ENTID = "ent_id";
	public static final String FILE_GRIDCODE = "gridCode";
	public static final String FILE_ORGCODE = "orgCode";
	public static final String FILE_NAME = "name";
	public static final String FILE_TEL = "tel";
	public static final String FILE_CURRENCY = "currency";
	public static final String FILE_CAPITAL = "capital";
	public static final String FILE_SCALE = "scale";
	public static final String FILE_LEGAL = "legal";
	public static final String FILE_SECURITY = "security";
	public static final String FILE_ENTERPRISETYPE = "enterpriseType";
	public static final String FILE_INDUSTRY = "industry";
	public static final String FILE_ECONOMIC_TYPE = "economic_type";
	public static final String FILE_ADDRESS = "address";
	public static final String FILE_BUSINESS = "business";
	public static final String FILE_GRIDNAME = "gridName";

	/**
	 * Stored as an ordinary column, since its annotation sets no id flag.
	 */
	@DatabaseField
	private String ent_id;
	@DatabaseField
	private String gridCode;
	@DatabaseField
	private String orgCode;
	@DatabaseField
	private String name;
	@DatabaseField
	private String tel;
	@DatabaseField
	private String currency;
	/**
	 * Capital is text, so any amount arrives exactly as stored, and sorting by this column follows
	 * string order, where "900" comes after "1000".
	 */
	@DatabaseField
	private String capital;
	@DatabaseField
	private String scale;
	@DatabaseField
	private String legal;
	@DatabaseField
	private String security;
	@DatabaseField
	private String enterpriseType;
	@DatabaseField
	private String industry;
	@DatabaseField
	private String economic_type;
	@DatabaseField
	private String address;
	@DatabaseField
	private String business;
	@DatabaseField
	private String gridName;
	
	private String legal_name;
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getEconomic_type() {
		return economic_type;
	}

	public void setEconomic_type(String economic_type) {
		this.economic_type = economic_type;
	}

	public String getEnterpriseType() {
		return enterpriseType;
	}

	public void setEnterpriseType(String enterpriseType) {
		this.enterpriseType = enterpriseType;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getLegal() {
		return legal;
	}

	public void setLegal(String legal) {
		this.legal = legal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLegal_name() {
		return legal_name;
	}

	public void setLegal_name(String legal_name) {
		this.legal_name = legal_name;
	}

	/**
	 * Returns 0, reporting no file descriptors in the flattened form.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
