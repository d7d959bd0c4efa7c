/*
 * Describes one part record as a row of the ORMLite table named by TABLE_NAME, with one persisted
 * column per annotated field and plain getters and setters around them. The FILE_ constants repeat
 * the field names, which ORMLite uses as column names when no columnName is given, so callers can
 * name columns in queries without string literals. The two Parcel methods at the end override
 * declarations inherited through BaseFoundation.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 部件
 * 
 */
@DatabaseTable(tableName = Citypart.TABLE_NAME)
public class Citypart extends BaseFoundation  {
	/**
	 * Each value must stay equal to the field it names: renaming a field without its constant
	 * makes queries built from the constant refer to a column that no longer exists.
	 */
	public static final String FILE_CATID="catId";
	public static final String FILE_GRIDCODE="gridCode";
	public static final String FILE_NAME="name";
	public static final String FILE_CODE="code";
	public static final String FILE_TYPE="type";
	public static final String FILE_USESTATUS="useStatus";
	public static final String FILE_ADMINORG="adminOrg";
	public static final String FILE_ADMINORGCONTACT="adminOrgContact";
	public static final String FILE_OWNERORG="ownerOrg";
	public static final String FILE_OWNERORGCONTACT="ownerOrgContact";
	public static final String FILE_MAINTAINORG="maintainOrg";
	public static final String FILE_MAINTAINORGCONTACT="maintainOrgContact";
	public static final String FILE_RECORDER="recorder";
	public static final String FILE_RECORDERORG="recorderOrg";
	public static final String FILE_REGISTERDATE="registerDate";
	public static final String FILE_ADDRESS="address";
	public static final String FILE_LOCATORDESCRIPTION="locatorDescription";
	public static final String FILE_DESCRIPTION="description";
	public static final String FILE_CENTERX="centerX";
	public static final String FILE_CENTERY="centerY";
	public static final String FILE_GEOMETRY="geometry";
	public static final String TABLE_NAME="Citypart";
	@DatabaseField
	private String catId;
	@DatabaseField
	private String gridCode;
	@DatabaseField
	private String name;
	@DatabaseField
	private String code;
	@DatabaseField
	private String type;
	@DatabaseField
	private String useStatus;
	@DatabaseField
	private String adminOrg;
	@DatabaseField
	private String adminOrgContact;
	@DatabaseField
	private String ownerOrg;
	@DatabaseField
	private String ownerOrgContact;
	@DatabaseField
	private String maintainOrg;
	@DatabaseField
	private String maintainOrgContact;
	@DatabaseField
	private String recorder;
	@DatabaseField
	private String recorderOrg;
	/**
	 * Kept as a java.util.Date rather than a string, so ORMLite converts it with its date handling
	 * on save and load; it stays null when never set.
	 */
	@DatabaseField
	private Date registerDate;
	@DatabaseField
	private String address;
	@DatabaseField
	private String locatorDescription;
	@DatabaseField
	private String description;
	/**
	 * Boxed Double rather than double, so a part with no known centre keeps null in the column
	 * instead of 0.0; callers that unbox the result of getCenterX or getCenterY into a double must
	 * check for null first.
	 */
	@DatabaseField
	private Double centerX;
	@DatabaseField
	private Double centerY;
	/**
	 * Held as a String; nothing here parses or checks it, so its format is whatever the writer
	 * stored.
	 */
	@DatabaseField
	private String geometry;
	
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}
	public String getAdminOrg() {
		return adminOrg;
	}
	public void setAdminOrg(String adminOrg) {
		this.adminOrg = adminOrg;
	}
	public String getAdminOrgContact() {
		return adminOrgContact;
	}
	public void setAdminOrgContact(String adminOrgContact) {
		this.adminOrgContact = adminOrgContact;
	}
	public String getOwnerOrg() {
		return ownerOrg;
	}
	public void setOwnerOrg(String ownerOrg) {
		this.ownerOrg = ownerOrg;
	}
	public String getOwnerOrgContact() {
		return ownerOrgContact;
	}
	public void setOwnerOrgContact(String ownerOrgContact) {
		this.ownerOrgContact = ownerOrgContact;
	}
	public String getMaintainOrg() {
		return maintainOrg;
	}
	public void setMaintainOrg(String maintainOrg) {
		this.maintainOrg = maintainOrg;
	}
	public String getMaintainOrgContact() {
		return maintainOrgContact;
	}
	public void setMaintainOrgContact(String maintainOrgContact) {
		this.maintainOrgContact = maintainOrgContact;
	}
	public String getRecorder() {
		return recorder;
	}
	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}
	public String getRecorderOrg() {
		return recorderOrg;
	}
	public void setRecorderOrg(String recorderOrg) {
		this.recorderOrg = recorderOrg;
	}
	/**
	 * Accessors do no validation or copying: setters store the given reference, null included, and
	 * getters return it unchanged, so the Date from getRegisterDate is the same mutable object
	 * held by this record.
	 */
	public Date getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLocatorDescription() {
		return locatorDescription;
	}
	public void setLocatorDescription(String locatorDescription) {
		this.locatorDescription = locatorDescription;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Double getCenterX() {
		return centerX;
	}
	public void setCenterX(Double centerX) {
		this.centerX = centerX;
	}
	public Double getCenterY() {
		return centerY;
	}
	public void setCenterY(Double centerY) {
		this.centerY = centerY;
	}
	public String getGeometry() {
		return geometry;
	}
	public void setGeometry(String geometry) {
		this.geometry = geometry;
	}
	/**
	 * Returning 0 tells the Parcelable machinery that the flattened form holds no file descriptors
	 * or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	

}
