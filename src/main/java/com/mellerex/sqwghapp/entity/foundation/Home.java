/*
 * Holds one household record as an ORMLite row of table Home, where each @DatabaseField member
 * becomes a column. The other members (owner and homer names, the two counts, grid name, reg type
 * and the PersonRegister list) live only on the object, so after a load they must be filled in by
 * the caller. The FILE_ constants give the persisted field names as strings for naming columns in
 * code. Every method besides the Parcel and formString overrides is a plain getter or setter with
 * no checks, so null in any reference field passes straight through.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * TABLE_NAME repeats the tableName given here, so change both together or code that names the
 * table by the constant will point at another table.
 */
@DatabaseTable(tableName = "Home")
public class Home  extends BaseFoundation{
	public static final String TABLE_NAME = "Home";
	
	public static final String FILE_GRIDCODE = "gridCode";
	
	public static final String FILE_HOMENUMBER = "homeNumber";
	public static final String FILE_PROPERTY = "property";
	public static final String FILE_INDATE = "inDate";
	public static final String FILE_HOMEREGTYPE = "homeRegType";
	public static final String FILE_HUKOUCATEGORY = "hukouCategory";
	public static final String FILE_ADDRESS = "address";
    public static final String FILE_HOMECATEGORY = "homeCategory";
    public static final String FILE_INREASON= "inReason";
    public static final String FILE_REGISTERDATE="registerDate";
    public static final String FILE_LIVINGTYPE="livingType";
    public static final String FILE_REMARKS="remarks";
	
	@DatabaseField
	private String gridCode;
	@DatabaseField
	private String homeNumber;
	@DatabaseField
	private String property;
	/**
	 * inDate and registerDate are java.util.Date columns, stored through ORMLite's date handling,
	 * and a null Date is saved as a null column.
	 */
	@DatabaseField
	private Date inDate;
	@DatabaseField
	private String homeRegType;
	@DatabaseField
	private String hukouCategory;
	@DatabaseField
	private String address;
	 @DatabaseField
	    private String inReason;
	 
	    @DatabaseField
	    private Date registerDate;
	    
	    @DatabaseField
	    private String livingType;
	    
	    @DatabaseField
	    private String remarks;

    
    @DatabaseField
    private String homeCategory;
	
	/**
	 * Not a column: ORMLite leaves this list alone on load, so it stays null until
	 * setBasePersonRegisters is called, and the setter keeps the caller's own list object, so
	 * later changes to that list show up here.
	 */
	private List<PersonRegister> BasePersonRegisters;
    
    /**
     * regPerCount and homeMemberNum are Integer rather than int, so an unset count reads as null
     * instead of 0; neither is persisted.
     */
    private Integer regPerCount;
	private String ownerName;
	private Integer homeMemberNum;
	private String homerName;
	/**
	 * homerId is stored while homerName is not, so after a load only the id is present and the
	 * name has to be set separately.
	 */
	@DatabaseField
	private String homerId;
	@DatabaseField
	private String houseId;
	private String gridName;
	
    private String regType;
	
	
	 public Integer getRegPerCount() {
	        return regPerCount;
	    }

	    public void setRegPerCount(Integer regPerCount) {
	        this.regPerCount = regPerCount;
	    }
	
	
	public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getHomeNumber() {
		return homeNumber;
	}
	public void setHomeNumber(String homeNumber) {
		this.homeNumber = homeNumber;
	}
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public Date getInDate() {
		return inDate;
	}
	public void setInDate(Date inDate) {
		this.inDate = inDate;
	}
	public String getHomeRegType() {
		return homeRegType;
	}
	public void setHomeRegType(String homeRegType) {
		this.homeRegType = homeRegType;
	}
	public String getHukouCategory() {
		return hukouCategory;
	}
	public void setHukouCategory(String hukouCategory) {
		this.hukouCategory = hukouCategory;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getHomeCategory() {
		return homeCategory;
	}
	public void setHomeCategory(String homeCategory) {
		this.homeCategory = homeCategory;
	}
	public List<PersonRegister> getBasePersonRegisters() {
		return BasePersonRegisters;
	}
	public void setBasePersonRegisters(List<PersonRegister> basePersonRegisters) {
		BasePersonRegisters = basePersonRegisters;
	}
	
	public String getInReason() {
		return inReason;
	}
	public void setInReason(String inReason) {
		this.inReason = inReason;
	}
	public Date getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}
	public String getLivingType() {
		return livingType;
	}
	public void setLivingType(String livingType) {
		this.livingType = livingType;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	
	public String getGridName() {
		return gridName;
	}
	public void setGridName(String gridName) {
		this.gridName = gridName;
	}
	
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	
	public String getHomerId() {
		return homerId;
	}
	public void setHomerId(String homerId) {
		this.homerId = homerId;
	}
	public String getHomerName() {
		return homerName;
	}
	public void setHomerName(String homerName) {
		this.homerName = homerName;
	}
	public Integer getHomeMemberNum() {
		return homeMemberNum;
	}
	public void setHomeMemberNum(Integer homeMemberNum) {
		this.homeMemberNum = homeMemberNum;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	@Override
	public void formString(String objectStr) throws JSONException {
		
	}
	
}
