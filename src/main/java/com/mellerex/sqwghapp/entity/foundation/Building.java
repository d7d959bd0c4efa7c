/*
 * Persists one building as a row of the ORMLite table named by TABLE_NAME, extending
 * BaseFoundation and overriding its describeContents, writeToParcel and formString hooks.
 * Annotated fields map to columns named after the fields. houseNum, gridName and distanceToPoint
 * have no annotation, so they exist only in memory and are filled in by whatever code loads or
 * processes the object. The FILE_ constants are string keys, and where one equals a field's name
 * it also equals that field's default column name. Numeric measures are boxed Integer or Double,
 * so any of them may be null.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONException;

/**
 * 建筑
 */
@DatabaseTable(tableName = Building.TABLE_NAME)
public class Building extends BaseFoundation {
	/**
	 * One constant feeds both the class annotation and any query code that names the table.
	 * Changing its value points the DAO at a different SQLite table, so rows stored under the old
	 * name would no longer be read.
	 */
	public static final String TABLE_NAME = "Building";

	/**
	 * Each key here is a plain string, and a query built from one only matches a column if the
	 * text equals that column's name. For example, FILE_CENTERX holds "centerX", the same spelling
	 * as the centerX field and so its column.
	 */
	public static final String FILE_AREANAME = "areaName";
	public static final String FILE_CENTERX = "centerX";
	public static final String FILE_CENTERY = "centerY";
	public static final String FILE_BUILDNUMBER = "buildNumber";
	public static final String FILE_BUILDSTATE = "buildState";
	public static final String FILE_BUILDSTRUT = "buildStrut";
	public static final String FILE_FLOORTYPE = "floorType";
	public static final String FILE_BUSINESSFLOOR = "businessFloor";
	public static final String FILE_LIVINGFLOOR = "livingFloor";
	public static final String FILE_POPULATIONID = "populationId";
	public static final String FILE_EMPTYUNITNUM = "emptyUnitNum";
	public static final String FILE_ISHAVECENTERAIR = "isHaveCenterAir";
	public static final String FILE_FINISHDATE = "finishDate";
	public static final String FILE_DIEDATE = "dieDate";
	public static final String FILE_BUILDLABEL = "buildLabel";
	public static final String FILE_UNITNUM = "unitNum";
	public static final String FILE_ISHAVECERTIFICATE = "isHaveCertificate";
	/**
	 * This holds "manager_tel", which differs from FILE_MANAGERTEL's "managerTel". Only the latter
	 * is spelled like the managerTel field.
	 */
	public static final String FILE_MANGER_TEL = "manager_tel";
	public static final String FILE_BUILDINGCODE = "buildingCode";

	/**
	 * In this second group every key matches a field declared in this class except water_fee,
	 * whose field is spelled waterFee, and landType, which matches no field declared here.
	 */
	public static final String FILE_ADDRESS = "address";
	public static final String FILE_BUILDAREA = "buildArea";
	public static final String FILE_BUILFNAME = "buildName";
	public static final String FILE_BUILDYEAR = "buildYear";
	public static final String FILE_COVERAREA = "coverArea";
	public static final String FILE_DEVELOPER = "developer";
	public static final String FILE_ELECTRICITYFEE = "electricityFee";
	public static final String FILE_WATER_FEE = "water_fee";
	public static final String FILE_FIRE = "fire";
	public static final String FILE_FLOOR = "floor";
	public static final String FILE_GEOMETRY = "geometry";
	public static final String FILE_GROUNDPARKING = "groundParking";
	public static final String FILE_MANAGERTEL = "managerTel";
	public static final String FILE_MANAGERUNIT = "managerUnit";
	public static final String FILE_OWNER = "owner";
	public static final String FILE_OWNERTEL = "ownerTel";
	public static final String FILE_PROPERTYFEE = "propertyFee";
	public static final String FILE_REMARKS = "remarks";
	public static final String FILE_SURRENDER = "surrender";
	public static final String FILE_UNDERGROUNDPARKING = "undergroundParking";
	public static final String FILE_USETYPE = "useType";
	public static final String FILE_GRIDCODE = "gridCode";
	public static final String FILE_LANDTYPE = "landType";

	private Integer houseNum;
	@DatabaseField
	private String address;// 地址
	/**
	 * The persisted areaName and the in-memory gridName are separate fields. A Building read from
	 * the table has areaName from its row, while gridName stays null unless set afterwards.
	 */
	@DatabaseField
	private String areaName;// 网格名称
	@DatabaseField
	private Double buildArea;// 建筑面积
	@DatabaseField
	private String buildName;// 建筑名称
	@DatabaseField
	private Integer buildYear;// 建成年份
	@DatabaseField
	private Double coverArea;// 占地面积
	@DatabaseField
	private String developer;// 开发商
	@DatabaseField
	private Double electricityFee;// 电费单价
	/**
	 * A nullable Integer rather than a boolean, so null, meaning nothing was stored, stays
	 * distinct from 0.
	 */
	@DatabaseField
	private Integer elevator;// 电梯
	@DatabaseField
	private String fire;// 消防情况
	/**
	 * floor and buildStartFloor are independent columns, and no method here derives either one
	 * from the other.
	 */
	@DatabaseField
	private Integer floor;// 楼层
	/**
	 * Held as opaque text next to centerX and centerY. Nothing in this class parses it or keeps it
	 * consistent with the centre coordinates.
	 */
	@DatabaseField
	private String geometry;// 几何信息
	@DatabaseField
	private Integer groundParking;// 地面停车场
	@DatabaseField
	private String managerTel;// 管理人电话
	@DatabaseField
	private String managerUnit;// 管理人单位标识
	@DatabaseField
	private String owner;// 所有人
	@DatabaseField
	private String ownerTel;// 业主电话
	@DatabaseField
	private Double propertyFee;// 物业费
	@DatabaseField
	private String remarks;// 备注
	@DatabaseField
	private Integer undergroundParking;// 地下停车场
	@DatabaseField
	private String useType;// 使用情况
	@DatabaseField
	private Double waterFee;// 水费
	@DatabaseField
	private String gridCode;// 网格编码
	/**
	 * Boxed so that a building with no position stores null, and unboxing centerX or centerY
	 * without a null check throws NullPointerException.
	 */
	@DatabaseField
	private Double centerX; // 中心点坐标
	@DatabaseField
	private Double centerY; // 中心点坐标
	@DatabaseField
	private String buildNumber;
	@DatabaseField
	private String buildState;
	@DatabaseField
	private String buildStrut;
	@DatabaseField
	private String floorType;
	@DatabaseField
	private Integer businessFloor;
	@DatabaseField
	private Integer livingFloor;
	@DatabaseField
	private String populationId;
	@DatabaseField
	private Integer emptyUnitNum;
	/**
	 * Yes/no-style fields such as this one and isHaveCertificate are nullable Integer rather than
	 * boolean. Code reading them must therefore handle null as well as whatever integer values
	 * were written.
	 */
	@DatabaseField
	private Integer isHaveCenterAir;
	/**
	 * finishDate and dieDate hold mutable Date instances, and the getters return those same
	 * objects. Changing a returned Date alters this entity, and the change is persisted on its
	 * next write.
	 */
	@DatabaseField
	private Date finishDate;
	@DatabaseField
	private Date dieDate;
	@DatabaseField
	private String buildLabel;
	/**
	 * unitNum is text while emptyUnitNum is an Integer, so comparing the two needs unitNum parsed
	 * first, with a guard for empty or non-numeric text.
	 */
	@DatabaseField
	private String unitNum;
	@DatabaseField
	private Integer isHaveCertificate;
	@DatabaseField
	private String surrender;
	@DatabaseField
	private String buildingCode;//楼栋编码
	@DatabaseField
	private Integer buildStartFloor;//起始楼层
	private String gridName;
	/**
	 * Not persisted and null until a caller computes and sets a distance. Sorting or filtering
	 * buildings by this value must handle null entries.
	 */
	private Double distanceToPoint;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getBuildArea() {
		return buildArea;
	}

	public void setBuildArea(Double buildArea) {
		this.buildArea = buildArea;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public Integer getBuildYear() {
		return buildYear;
	}

	public void setBuildYear(Integer buildYear) {
		this.buildYear = buildYear;
	}

	public Double getCoverArea() {
		return coverArea;
	}

	public void setCoverArea(Double coverArea) {
		this.coverArea = coverArea;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public Double getElectricityFee() {
		return electricityFee;
	}

	public void setElectricityFee(Double electricityFee) {
		this.electricityFee = electricityFee;
	}

	public Integer getElevator() {
		return elevator;
	}

	public void setElevator(Integer elevator) {
		this.elevator = elevator;
	}

	public String getFire() {
		return fire;
	}

	public void setFire(String fire) {
		this.fire = fire;
	}

	public Integer getFloor() {
		return floor;
	}

	public void setFloor(Integer floor) {
		this.floor = floor;
	}

	public String getGeometry() {
		return geometry;
	}

	public void setGeometry(String geometry) {
		this.geometry = geometry;
	}

	public Integer getGroundParking() {
		return groundParking;
	}

	public void setGroundParking(Integer groundParking) {
		this.groundParking = groundParking;
	}

	public String getManagerTel() {
		return managerTel;
	}

	public void setManagerTel(String managerTel) {
		this.managerTel = managerTel;
	}

	public String getManagerUnit() {
		return managerUnit;
	}

	public void setManagerUnit(String managerUnit) {
		this.managerUnit = managerUnit;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerTel() {
		return ownerTel;
	}

	public void setOwnerTel(String ownerTel) {
		this.ownerTel = ownerTel;
	}

	public Double getPropertyFee() {
		return propertyFee;
	}

	public void setPropertyFee(Double propertyFee) {
		this.propertyFee = propertyFee;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Integer getUndergroundParking() {
		return undergroundParking;
	}

	public void setUndergroundParking(Integer undergroundParking) {
		this.undergroundParking = undergroundParking;
	}

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	public Double getWaterFee() {
		return waterFee;
	}

	public void setWaterFee(Double waterFee) {
		this.waterFee = waterFee;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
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

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getBuildState() {
		return buildState;
	}

	public void setBuildState(String buildState) {
		this.buildState = buildState;
	}

	public String getBuildStrut() {
		return buildStrut;
	}

	public void setBuildStrut(String buildStrut) {
		this.buildStrut = buildStrut;
	}

	public String getFloorType() {
		return floorType;
	}

	public void setFloorType(String floorType) {
		this.floorType = floorType;
	}

	public Integer getBusinessFloor() {
		return businessFloor;
	}

	public void setBusinessFloor(Integer businessFloor) {
		this.businessFloor = businessFloor;
	}

	public Integer getLivingFloor() {
		return livingFloor;
	}

	public void setLivingFloor(Integer livingFloor) {
		this.livingFloor = livingFloor;
	}

	public String getPopulationId() {
		return populationId;
	}

	public void setPopulationId(String populationId) {
		this.populationId = populationId;
	}

	public Integer getEmptyUnitNum() {
		return emptyUnitNum;
	}

	public void setEmptyUnitNum(Integer emptyUnitNum) {
		this.emptyUnitNum = emptyUnitNum;
	}

	public Integer getIsHaveCenterAir() {
		return isHaveCenterAir;
	}

	public void setIsHaveCenterAir(Integer isHaveCenterAir) {
		this.isHaveCenterAir = isHaveCenterAir;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public Date getDieDate() {
		return dieDate;
	}

	public void setDieDate(Date dieDate) {
		this.dieDate = dieDate;
	}

	public String getBuildLabel() {
		return buildLabel;
	}

	public void setBuildLabel(String buildLabel) {
		this.buildLabel = buildLabel;
	}

	public String getUnitNum() {
		return unitNum;
	}

	public void setUnitNum(String unitNum) {
		this.unitNum = unitNum;
	}

	public Integer getIsHaveCertificate() {
		return isHaveCertificate;
	}

	public void setIsHaveCertificate(Integer isHaveCertificate) {
		this.isHaveCertificate = isHaveCertificate;
	}

	public String getSurrender() {
		return surrender;
	}

	public void setSurrender(String surrender) {
		this.surrender = surrender;
	}

	public Integer getBuildStartFloor() {
		return buildStartFloor;
	}

	public void setBuildStartFloor(Integer buildStartFloor) {
		this.buildStartFloor = buildStartFloor;
	}

	public String getBuildingCode() {
		return buildingCode;
	}

	public void setBuildingCode(String buildingCode) {
		this.buildingCode = buildingCode;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public Double getDistanceToPoint() {
		return distanceToPoint;
	}

	public void setDistanceToPoint(Double distanceToPoint) {
		this.distanceToPoint = distanceToPoint;
	}

	public Integer getHouseNum() {
		return houseNum;
	}

	public void setHouseNum(Integer houseNum) {
		this.houseNum = houseNum;
	}

	/**
	 * Under Android's Parcelable convention, returning 0 declares that the flattened form contains
	 * no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public void formString(String jsonString) throws JSONException {

	}

}
