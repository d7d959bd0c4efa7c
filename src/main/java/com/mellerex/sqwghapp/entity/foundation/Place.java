/*
 * Maps a place to table Place through ORMLite: eighteen fields carry @DatabaseField and each has a
 * FILE_ constant with its name, while buildName, unitCode and roomNumber are held only on the
 * object. isKeyPlace and isLive are int flags stored as numbers, and the coordinates center_x and
 * center_y are nullable Doubles. Every method apart from the Parcel and formString overrides is a
 * getter or setter with no checks.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;

/**
 * TABLE_NAME repeats this tableName and must change together with it.
 */
@DatabaseTable(tableName = "Place")
public class Place extends BaseFoundation{
    public static final String TABLE_NAME = "Place";
    
    /**
     * FILE_HOUSE_ID, FILE_CENTER_X and FILE_CENTER_Y keep the underscores of their fields, because
     * each value must match the field name that ORMLite uses as the default column name.
     */
    public static final String FILE_ISKEYPLACE = "isKeyPlace";
    
    public static final String FILE_GRIDCODE = "gridCode";
    public static final String FILE_PLACETYPE = "placeType";
    
    public static final String FILE_PLACEUSE = "placeUse";
    public static final String FILE_AREA = "area";
    public static final String FILE_ISLIVE = "isLive";
    public static final String FILE_FIRE = "fire";
    public static final String FILE_EMPLOYEES = "employees";
    public static final String FILE_HEAD = "head";
    public static final String FILE_TEL = "tel";
    public static final String FILE_POLICE = "police";
    public static final String FILE_POLICETEL = "policeTel";
    public static final String FILE_REMARKS = "remarks";
    
    public static final String FILE_CENTER_X = "center_x";
    public static final String FILE_CENTER_Y = "center_y";
    
    public static final String FILE_HOUSE_ID = "house_id";
    public static final String FILE_NAME= "name";
    
    public static final String FILE_ADDRESS= "address";
    
    
    /**
     * isKeyPlace and isLive are primitive ints, so a new Place reads 0 for both until set, and a
     * missing value cannot be told apart from 0.
     */
    @DatabaseField
    private int isKeyPlace;
    @DatabaseField
    private String gridCode;
    @DatabaseField
    private String placeType;
    /**
     * area is a Double and may be null, unlike the primitive flags.
     */
    @DatabaseField
    private Double area;
    @DatabaseField
    private int isLive;
    @DatabaseField
    private String fire;
    @DatabaseField
    private String head;
    @DatabaseField
    private String police;
    @DatabaseField
    private String policeTel;
    @DatabaseField
    private String placeUse;
    /**
     * employees is an Integer, so an unknown count is null rather than 0.
     */
    @DatabaseField
    private Integer employees;
   
    @DatabaseField
    private String remarks;

    private String buildName;
    @DatabaseField
    private String name;
    @DatabaseField
    private String tel;
    
    /**
     * center_x and center_y are separate nullable Doubles, so a place can have one set and the
     * other null, and code reading a position should check both.
     */
    @DatabaseField
    private Double center_x;
    
    @DatabaseField
    private Double center_y;
    
    @DatabaseField
    private String house_id;
    
    @DatabaseField
    private String address;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getPlaceUse() {
        return placeUse;
    }

    public void setPlaceUse(String placeUse) {
        this.placeUse = placeUse;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getPoliceTel() {
        return policeTel;
    }

    public void setPoliceTel(String policeTel) {
        this.policeTel = policeTel;
    }
    
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    
    
    
    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Double getCenter_x() {
        return center_x;
    }

    public void setCenter_x(Double center_x) {
        this.center_x = center_x;
    }

    public Double getCenter_y() {
        return center_y;
    }

    public void setCenter_y(Double center_y) {
        this.center_y = center_y;
    }

    
    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    
    /**
     * Declared among the methods but still instance fields; neither of the two is persisted.
     */
    private String unitCode;
    private String roomNumber;
    
    

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public int getIsKeyPlace() {
        return isKeyPlace;
    }

    /**
     * Any int is accepted; nothing here limits the flag to 0 or 1.
     */
    public void setIsKeyPlace(int isKeyPlace) {
        this.isKeyPlace = isKeyPlace;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }
    
    public String getFire() {
        return fire;
    }
    
    public void setFire(String fire) {
        this.fire = fire;
    }
    
    public String getHead() {
        return head;
    }
    
    public void setHead(String head) {
        this.head = head;
    }
    
    public int getIsLive() {
        return isLive;
    }
    
    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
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

	public Integer getEmployees() {
		return employees;
	}

	/**
	 * Accepts null, which ORMLite stores as a null column.
	 */
	public void setEmployees(Integer employees) {
		this.employees = employees;
	}

}
