/*
 * Maps one person register entry to table PersonRegister through ORMLite. All sixteen fields carry
 * @DatabaseField: three are Date columns and the rest are String columns. Every method apart from
 * the Parcel overrides is an unchecked getter or setter, so nulls and any string values pass
 * straight into the stored row.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * TABLE_NAME duplicates this tableName; keep the two equal.
 */
@DatabaseTable(tableName = "PersonRegister")
public class PersonRegister  extends BaseFoundation{
	public static final String TABLE_NAME = "PersonRegister";
	
	/**
	 * Each FILE_ value equals its field name, the default ORMLite column name; inReason and
	 * familyTies are columns with no constant, so code naming them must spell the string itself.
	 */
	public static final String FILE_POPULATIONID = "populationId";
	public static final String FILE_OUTTYPE = "outType";
	public static final String FILE_INTYPE = "inType";
	public static final String FILE_INDATE = "inDate";
	public static final String FILE_OUTREGISTERTYPE = "outRegisterType";
	public static final String FILE_OUTREGISTERDATE = "outRegisterDate";
	public static final String FILE_OUTDATE = "outDate";
	public static final String FILE_OUTADDRESS = "outAddress";
	public static final String FILE_HOMEID = "homeId";
	public static final String FILE_OUTPLACE = "outPlace";
	public static final String FILE_OUTREASON = "outReason";
	public static final String FILE_OUTREMARKS = "outRemarks";
	public static final String FILE_FAMILYIDENTITY = "familyIdentity";
	public static final String FILE_REGISTERTYPE = "registerType";
	
	@DatabaseField
	private String populationId;
	@DatabaseField
	private String outType;
	/**
	 * inDate, outRegisterDate and outDate are Date columns; any of them may be null, and nothing
	 * here checks their order against each other.
	 */
	@DatabaseField
	private Date inDate;
	@DatabaseField
	private String inType;
	@DatabaseField
	private String inReason;
	@DatabaseField
	private String familyTies;
	@DatabaseField
	private String outRegisterType;
	@DatabaseField
	private Date outRegisterDate;
	@DatabaseField
	private Date outDate;
	@DatabaseField
	private String outAddress;
	/**
	 * homeId is a plain String column, not an ORMLite foreign field, so loading a record never
	 * loads anything for it, and matching it to another row is left to the caller.
	 */
	@DatabaseField
	private String homeId;
	@DatabaseField
	private String outPlace;
	@DatabaseField
	private String outReason;
	@DatabaseField
	private String outRemarks;
	@DatabaseField
	private String familyIdentity;
	@DatabaseField
	private String registerType;
	
	public String getPopulationId() {
		return populationId;
	}

	public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setPopulationId(String populationId) {
		this.populationId = populationId;
	}

	public String getOutType() {
		return outType;
	}

	public void setOutType(String outType) {
		this.outType = outType;
	}

	public Date getInDate() {
        return inDate;
    }

    public void setInDate(Date inDate) {
        this.inDate = inDate;
    }

    public String getInType() {
		return inType;
	}

	public void setInType(String inType) {
		this.inType = inType;
	}

	public String getFamilyIdentity() {
		return familyIdentity;
	}

	public void setFamilyIdentity(String familyIdentity) {
		this.familyIdentity = familyIdentity;
	}

	public String getInReason() {
		return inReason;
	}

	public void setInReason(String inReason) {
		this.inReason = inReason;
	}

	public String getFamilyTies() {
		return familyTies;
	}

	public void setFamilyTies(String familyTies) {
		this.familyTies = familyTies;
	}

	public String getOutRegisterType() {
		return outRegisterType;
	}

	public void setOutRegisterType(String outRegisterType) {
		this.outRegisterType = outRegisterType;
	}

	public Date getOutRegisterDate() {
		return outRegisterDate;
	}

	public void setOutRegisterDate(Date outRegisterDate) {
		this.outRegisterDate = outRegisterDate;
	}

	public Date getOutDate() {
		return outDate;
	}

	public void setOutDate(Date outDate) {
		this.outDate = outDate;
	}

	public String getOutPlace() {
		return outPlace;
	}

	public void setOutPlace(String outPlace) {
		this.outPlace = outPlace;
	}

	public String getOutAddress() {
		return outAddress;
	}

	public void setOutAddress(String outAddress) {
		this.outAddress = outAddress;
	}

	public String getOutReason() {
		return outReason;
	}

	public void setOutReason(String outReason) {
		this.outReason = outReason;
	}

	public String getOutRemarks() {
		return outRemarks;
	}

	public void setOutRemarks(String outRemarks) {
		this.outRemarks = outRemarks;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	/**
	 * Returning 0 signals that nothing in the parcel needs file-descriptor handling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
