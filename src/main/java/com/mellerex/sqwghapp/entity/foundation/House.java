/*
 * Maps one dwelling to table House through ORMLite, with @DatabaseField members as columns and
 * houseArea kept only on the object. Besides getters and setters without checks, it offers
 * compareTo, which is not an ordering but a field-by-field match test. compareTo walks the stored
 * fields in a fixed order, returns 0 at the first difference, and returns 1 when every checked
 * field agrees.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;

/**
 * TABLE_NAME repeats this tableName and must be kept equal to it.
 */
@DatabaseTable(tableName = "House")
public class House extends BaseFoundation implements Comparable{
    public static final String TABLE_NAME = "House";
    /**
     * Each FILE_ value is the matching field's name, which ORMLite takes as the column name by
     * default; FILE_BUILDID keeps the underscore of build_id, and houseType, houseSource,
     * contactAddress and houseManageState are columns with no constant.
     */
    public static final String FILE_BUILDAREA="buildArea";
    public static final String FILE_FLOOR="floor";
    public static final String FILE_HOUSEUSE="houseUse";
    public static final String FILE_HOUSE_MANAGE_LEVEL="houseManageLevel";
    public static final String FILE_OWERNAME = "owerName";
    public static final String FILE_OWERTEL = "owerTel";
    public static final String FILE_ADDRESS = "address";
    public static final String FILE_UNITCODE = "unitCode";
    public static final String FILE_UNITNAME= "unitName";
    public static final String FILE_OWERCARDNUMBER = "owerCardNumber";
    public static final String FILE_OWERCARDTYPE = "owerCardType";
    public static final String FILE_PROPERTYCARDNUMBER = "propertyCardNumber";
    public static final String FILE_PROPERTYCARDTYPE = "propertyCardType";
    public static final String FILE_PROPERTYTYPE = "propertyType";
    public static final String FILE_ROOMNUMBER = "roomNumber";
    public static final String FILE_HOUSELEGALUSE = "houseLegalUse";
    public static final String FILE_LANDNUMBER = "landNumber";
    public static final String FILE_GRIDCODE= "gridCode";
    public static final String FILE_BUILDNAME= "buildName";
    public static final String FILE_BUILDID= "build_id";
    public static final String File_LIVINGSITUATION="livingSituation";
    
    
    /**
     * buildArea is a primitive double, so an unset value reads and stores as 0.0, while floor is a
     * Double and can be null; compareTo checks the two differently for that reason.
     */
    @DatabaseField
    private double buildArea;
    @DatabaseField
    private Double floor;
    @DatabaseField
    private String houseUse; 
    @DatabaseField
    private String houseManageLevel; 
    @DatabaseField
    private String owerName; 
    @DatabaseField
    private String owerTel; 
    @DatabaseField
    private String address; 
    @DatabaseField
    private String unitCode; 
    @DatabaseField
    private String unitName; 
    @DatabaseField
    private String owerCardNumber; 
    @DatabaseField
    private String owerCardType; 
    @DatabaseField
    private String propertyCardNumber; 
    @DatabaseField
    private String propertyCardType; 
    @DatabaseField
    private String propertyType; 
    @DatabaseField
    private String roomNumber;
    @DatabaseField
    private String houseLegalUse;
    @DatabaseField
    private String landNumber;
    @DatabaseField
    private String gridCode;
    @DatabaseField
    private String buildName;
    /**
     * build_id and buildName are both stored and both compared, so two houses with the same
     * build_id but different buildName values do not match.
     */
    @DatabaseField
    private String build_id;
    
    /**
     * livingSituation is stored but compareTo does not look at it, so two houses that differ only
     * here still match.
     */
    @DatabaseField
    private  String livingSituation;
    @DatabaseField
    private String houseType; 
    @DatabaseField
    private String houseSource; 
    
    @DatabaseField
    private String contactAddress;
    
    @DatabaseField
    private String houseManageState;
    
    private double houseArea;
    
    public double getBuildArea() {
        return buildArea;
    }

    /**
     * Takes a primitive, so null can never reach buildArea; a caller holding a nullable Double
     * must unbox it and gets a NullPointerException on null.
     */
    public void setBuildArea(double buildArea) {
        this.buildArea = buildArea;
    }

    public Double getFloor() {
        return floor;
    }

    /**
     * Accepts null, which compareTo treats as a value of its own that only equals another null.
     */
    public void setFloor(Double floor) {
        this.floor = floor;
    }

    public String getHouseUse() {
        return houseUse;
    }

    public void setHouseUse(String houseUse) {
        this.houseUse = houseUse;
    }

    public String getHouseManageLevel() {
        return houseManageLevel;
    }

    public void setHouseManageLevel(String houseManageLevel) {
        this.houseManageLevel = houseManageLevel;
    }

    public String getOwerName() {
        return owerName;
    }

    public void setOwerName(String owerName) {
        this.owerName = owerName;
    }

    public String getOwerTel() {
        return owerTel;
    }

    public void setOwerTel(String owerTel) {
        this.owerTel = owerTel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getOwerCardNumber() {
        return owerCardNumber;
    }

    public void setOwerCardNumber(String owerCardNumber) {
        this.owerCardNumber = owerCardNumber;
    }

    public String getOwerCardType() {
        return owerCardType;
    }

    public void setOwerCardType(String owerCardType) {
        this.owerCardType = owerCardType;
    }

    public String getPropertyCardNumber() {
        return propertyCardNumber;
    }

    public void setPropertyCardNumber(String propertyCardNumber) {
        this.propertyCardNumber = propertyCardNumber;
    }

    public String getPropertyCardType() {
        return propertyCardType;
    }

    public void setPropertyCardType(String propertyCardType) {
        this.propertyCardType = propertyCardType;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getHouseLegalUse() {
        return houseLegalUse;
    }

    public void setHouseLegalUse(String houseLegalUse) {
        this.houseLegalUse = houseLegalUse;
    }

    public String getLandNumber() {
        return landNumber;
    }

    public void setLandNumber(String landNumber) {
        this.landNumber = landNumber;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }
    
    
    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getBuild_id() {
        return build_id;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }
    
    

    public String getLivingSituation() {
        return livingSituation;
    }

    public void setLivingSituation(String livingsituation) {
        this.livingSituation = livingsituation;
    }

    
    
    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getHouseSource() {
        return houseSource;
    }

    public void setHouseSource(String houseSource) {
        this.houseSource = houseSource;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getHouseManageState() {
        return houseManageState;
    }

    public void setHouseManageState(String houseManageState) {
        this.houseManageState = houseManageState;
    }

    public double getHouseArea() {
        return houseArea;
    }

    public void setHouseArea(double houseArea) {
        this.houseArea = houseArea;
    }

    // Returns 1 when all compared fields match, otherwise 0
    @Override
    public int compareTo(Object house) {
        // Anything that is not a House yields 0, and because instanceof is false for null, a null
        // argument also gives 0 instead of throwing.
        if (!(house instanceof House)) {
            return 0;
        }
        
        // Compared with !=, so NaN on either side never matches while 0.0 equals -0.0; for example
        // 80.0 against 80.0 passes, and 80.0 against 80.5 returns 0.
        if (((House) house).getBuildArea() != buildArea) {
            return 0;
        }
        
        // A null floor on this side matches only a null on the other; otherwise Double.equals
        // decides. So this.floor = 3.0 against a null floor gives !3.0.equals(null) = true and
        // returns 0, while two NaN floors count as equal here, unlike buildArea.
        if (floor == null ? ((House) house).getFloor() != null : !floor.equals(((House) house).getFloor())) {
            return 0;
        }
        
        // From here on String fields are compared with TextUtils.equals, which accepts null on
        // both sides.
        if (!TextUtils.equals(((House) house).getHouseUse(), houseUse)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getHouseManageLevel(), houseManageLevel)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getOwerName(), owerName)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getOwerTel(), owerTel)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getAddress(), address)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getUnitCode(), unitCode)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getUnitName(), unitName)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getOwerCardNumber(), owerCardNumber)) {
            return 0;
        }
        if (!TextUtils.equals(((House) house).getOwerCardType(), owerCardType)) {
            return 0;
        }
        if (!TextUtils.equals(((House) house).getPropertyCardNumber(), propertyCardNumber)) {
            return 0;
        }
        if (!TextUtils.equals(((House) house).getPropertyCardType(), propertyCardType)) {
            return 0;
        }
        
        // Here the order is reversed; propertyType may be null on either side.
        // TextUtils.equals handles both cases.
        if (!TextUtils.equals(propertyType, ((House) house).getPropertyType())) {
            return 0;
        }
        
        // TextUtils.equals accepts null on both sides, so roomNumber may be null here as well.
        // It is compared the same way as the other String fields.
        if (!TextUtils.equals(((House) house).getRoomNumber(), roomNumber)) {
            return 0;
        }
        
        // The string checks run in declaration order, which only affects which mismatch ends the
        // walk first, not the result.
        if (!TextUtils.equals(((House) house).getHouseLegalUse(), houseLegalUse)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getLandNumber(), landNumber)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getBuildName(), buildName)) {
            return 0;
        }
        
        // getGridCode() reads the same gridCode field, so this check behaves like its neighbours.
        if (!TextUtils.equals(((House) house).getGridCode(), getGridCode())) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getBuild_id(), build_id)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getHouseType(), houseType)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getHouseSource(), houseSource)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getHouseManageState(), houseManageState)) {
            return 0;
        }
        
        if (!TextUtils.equals(((House) house).getContactAddress(), contactAddress)) {
            return 0;
        }
        
        // Reached only when every check above passed, so the result is 1 or 0 and never negative.
        // For example, a.compareTo(a) gives 1 unless a's buildArea is NaN, in which case the !=
        // check makes it 0.
        return 1;
    }




    /**
     * Returning 0 tells Parcel marshalling that the object carries no file descriptors.
     */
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
