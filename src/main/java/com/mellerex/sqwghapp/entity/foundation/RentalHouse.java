/*
 * Holds one rental house record as an ORMLite row in the RentalHouse table, where each
 * @DatabaseField field is stored in a column named after the field. The FILE_ constants repeat
 * those names. Values pass unchanged between the setters, the getters and the table; no method
 * checks a range, the order of two dates or a yes/no code. Yes/no facts come in two forms: byte
 * fields for the agreement, door and monitor flags, and String fields coded "0"/"1" for the last
 * five flags. Callers must know which form each flag uses.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONException;

/**
 * RentalHouse
 */
@DatabaseTable(tableName=RentalHouse.TABLE_NAME)
public class RentalHouse extends BaseFoundation {
	
	public static final String TABLE_NAME ="RentalHouse"; 
	
	/**
	 * Each constant equals its field's name exactly, matching the column ORMLite creates.
	 * ipAddress, isSafeCivility, isFlowSystem, isPayTax, isHaveTel and isHaveInternet have no
	 * constant here and must be referred to by their literal names.
	 */
	public static final String FILE_TENANTTYPE="tenantType";         //占用类型
	public static final String FILE_AGREEMENTCODE="agreementCode";   //治安协议编码
	
	/**
	 * The spelling "ower" is part of these column names. Changing it in a field renames that
	 * column, so the matching constant must change with it.
	 */
	public static final String FILE_OWERNAME="owerName";             //业主姓名
	public static final String FILE_OWERMOBILE="owerMobile";         //业主手机
	public static final String FILE_OWER_IDCARD="ower_IdCard";       //业主身份证
	public static final String FILE_OWERTEL="owerTel";               //业主座机
	public static final String FILE_RENTALNUM="rentalNum";           //租客数
	
	public static final String FILE_ISAGREEMENT="isAgreement";       //是否签订安全协议
	public static final String FILE_ISDOOR="isDoor";                 //是否安装防盗门
	public static final String FILE_ISMONITOR="isMonitor";           //是否安装视频监控
	public static final String FILE_EXITNUM="exitNum";               //出入口数（进入大厦或小区的出入口）
	
	
	public static final String FILE_RECORDORG="recordOrg";           //接入单位
	public static final String FILE_AGENT="agent";                   //代理人称谓
	public static final String FILE_AGENT_IDCARD="agent_IDCard";     //代理人身份号码
	public static final String FILE_AGENT_UNIT="agent_unit";         //代理人单位
	public static final String FILE_RECORDDATE="recordDate";         //登记日期
	public static final String FILE_INTERMEDIARY="intermediary";     //中介
	public static final String FILE_AGRSTARTTIME="agrStartTime";     //协议生效时间
	public static final String FILE_AGRENDTIME="agrEndTime";         //协议截止时间
	public static final String FILE_POLICE="police";                 //所属派出所
	public static final String FILE_POLICE_TEL="police_tel";                 //所属派出所电话
	public static final String FILE_GRIDID="gridId";   			     //所属网格    
	public static final String FILE_AREA="area";                     //建筑面积平方
	public static final String FILE_REMARKS="remarks";               //备注
	public static final String FILE_LICENSE_CODE="license_code";     //《出租许可证》编号
	public static final String FILE_DISTRICT="district";             //行政区划
	
	
	@DatabaseField
	private String tenantType;         //占用类型：0-小区,1-学校 ,2-其他 ,
	@DatabaseField
	private String police;           //所属派出所
	@DatabaseField
	private String police_tel;       //所属派出所电话
	/**
	 * Because this is a primitive int, an unset grid stores 0 rather than null. Population instead
	 * keeps its grid as the String gridCode.
	 */
	@DatabaseField
	private int    gridId;   			 //所属网格    
	@DatabaseField
	private String agreementCode;    //治安协议编码
	@DatabaseField
	private String ipAddress;        //ip地址
	@DatabaseField
    private String recordOrg;        //接入单位
	@DatabaseField
	private String owerName;         //业主姓名
	@DatabaseField
	private String owerTel;
	@DatabaseField
	private String owerMobile;       //业主手机
	@DatabaseField
	private String ower_IdCard;      //业主身份证号码
	/**
	 * rentalNum and exitNum are primitive ints, so a house with no count entered reads and stores
	 * 0, the same as a real count of zero.
	 */
	@DatabaseField
	private int rentalNum;           //租客数
	@DatabaseField
	private String agent;            //代理人称谓
	@DatabaseField
	private String agent_IDCard;     //代理人身份号码
	@DatabaseField
	private String agent_unit;       //代理人单位
	@DatabaseField
	private Date   recordDate;       //登记日期
	@DatabaseField
	private String intermediary;     //中介
	/**
	 * agrStartTime and agrEndTime are separate, nullable dates. Any pairing, including an end
	 * earlier than the start, is stored exactly as set.
	 */
	@DatabaseField
	private Date   agrStartTime;     //协议生效时间
	@DatabaseField
	private Date   agrEndTime;       //协议截止时间
	/**
	 * As a primitive double, an area that was never set stores 0.0, not null.
	 */
	@DatabaseField
	private double area;                   //面积
	
	/**
	 * isAgreement, isDoor and isMonitor are bytes, so each holds a number that defaults to 0 when
	 * never set. This differs from the String flags declared below, which default to null.
	 */
	@DatabaseField
	private byte   isAgreement;     //是否签署治安协议
	@DatabaseField
	private byte   isDoor;          //是否安装防盗门
	@DatabaseField
	private byte   isMonitor;       //是否安装视频监控
	@DatabaseField
	private int exitNum;         //出入口数      
	@DatabaseField
	private String remarks;         //备注 
	@DatabaseField
	private String license_code;    //《出租许可证》编号
	@DatabaseField
	private String district;        //行政区划
	/**
	 * The String flags from here on are null when never set, not "0". A caller testing for "no"
	 * must therefore handle both null and "0".
	 */
	@DatabaseField
    private String isSafeCivility;   //是否签订平安文明公约：0-否  1-是
	@DatabaseField
    private String isFlowSystem;     //是否实名登记：0-否  1-是
	@DatabaseField
    private String isPayTax;         //是否网上纳税：0-否  1-是
	@DatabaseField
    private String isHaveTel;        //是否装固定电话：0-否  1-是
	@DatabaseField
    private String isHaveInternet;   //是否装互联网：0-否  1-是

	/**
	 * Accessor names keep each field's exact spelling, underscores and case included, for example
	 * getAgent_IDCard and getOwer_IdCard.
	 */
	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAgent_IDCard() {
		return agent_IDCard;
	}

	public void setAgent_IDCard(String agent_IDCard) {
		this.agent_IDCard = agent_IDCard;
	}

	public String getAgent_unit() {
		return agent_unit;
	}

	public void setAgent_unit(String agent_unit) {
		this.agent_unit = agent_unit;
	}

	public Date getAgrEndTime() {
		return agrEndTime;
	}

	public void setAgrEndTime(Date agrEndTime) {
		this.agrEndTime = agrEndTime;
	}

	public Date getAgrStartTime() {
		return agrStartTime;
	}

	public void setAgrStartTime(Date agrStartTime) {
		this.agrStartTime = agrStartTime;
	}

	public String getAgreementCode() {
		return agreementCode;
	}

	public void setAgreementCode(String agreementCode) {
		this.agreementCode = agreementCode;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getExitNum() {
		return exitNum;
	}

	public void setExitNum(int exitNum) {
		this.exitNum = exitNum;
	}

	public int getGridId() {
		return gridId;
	}

	public void setGridId(int gridId) {
		this.gridId = gridId;
	}

	public String getIntermediary() {
		return intermediary;
	}

	public void setIntermediary(String intermediary) {
		this.intermediary = intermediary;
	}

	/**
	 * Returns the raw byte that was set or loaded. With no mapping to boolean here, callers decide
	 * how to read each value.
	 */
	public byte getIsAgreement() {
		return isAgreement;
	}

	public void setIsAgreement(byte isAgreement) {
		this.isAgreement = isAgreement;
	}

	public byte getIsDoor() {
		return isDoor;
	}

	public void setIsDoor(byte isDoor) {
		this.isDoor = isDoor;
	}

	public byte getIsMonitor() {
		return isMonitor;
	}

	public void setIsMonitor(byte isMonitor) {
		this.isMonitor = isMonitor;
	}

	public String getLicense_code() {
		return license_code;
	}

	public void setLicense_code(String license_code) {
		this.license_code = license_code;
	}

	public String getOwer_IdCard() {
		return ower_IdCard;
	}

	public void setOwer_IdCard(String ower_IdCard) {
		this.ower_IdCard = ower_IdCard;
	}

	public String getOwerMobile() {
		return owerMobile;
	}

	public void setOwerMobile(String owerMobile) {
		this.owerMobile = owerMobile;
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

	public String getPolice() {
		return police;
	}

	public void setPolice(String police) {
		this.police = police;
	}

	public String getPolice_tel() {
		return police_tel;
	}

	public void setPolice_tel(String police_tel) {
		this.police_tel = police_tel;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public String getRecordOrg() {
		return recordOrg;
	}

	public void setRecordOrg(String recordOrg) {
		this.recordOrg = recordOrg;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getRentalNum() {
		return rentalNum;
	}

	public void setRentalNum(int rentalNum) {
		this.rentalNum = rentalNum;
	}

	public String getTenantType() {
		return tenantType;
	}

	public void setTenantType(String tenantType) {
		this.tenantType = tenantType;
	}

    /**
     * Returns the stored string unchanged; null means the flag was never set, as noted at the
     * field.
     */
    public String getIsSafeCivility() {
        return isSafeCivility;
    }

    public void setIsSafeCivility(String isSafeCivility) {
        this.isSafeCivility = isSafeCivility;
    }

    public String getIsFlowSystem() {
        return isFlowSystem;
    }

    public void setIsFlowSystem(String isFlowSystem) {
        this.isFlowSystem = isFlowSystem;
    }

    public String getIsPayTax() {
        return isPayTax;
    }

    public void setIsPayTax(String isPayTax) {
        this.isPayTax = isPayTax;
    }

    public String getIsHaveTel() {
        return isHaveTel;
    }

    public void setIsHaveTel(String isHaveTel) {
        this.isHaveTel = isHaveTel;
    }

    public String getIsHaveInternet() {
        return isHaveInternet;
    }

    public void setIsHaveInternet(String isHaveInternet) {
        this.isHaveInternet = isHaveInternet;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
	public void formString(String objectString) throws JSONException {
		
	}

	/**
	 * Returning 0 follows the Android Parcelable contract: it reports that the parcel holds no
	 * special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	
}
