/*
 * Holds one person's record read from a scanned code, with nationality, port, document and
 * destination fields as public strings. initYmtInfo takes a string map of scanned keys and joins
 * the destination names into fromCounty. It then uses the nationality code to decide which number
 * goes into identity and which into credentials. getDataByKey is a separate lookup over
 * object-valued maps.
 */
package com.mellerex.sqwghapp.entity.yq;

import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Map;

public class YmtInfo extends BaseObject {
	public String sex;
	public String birthdate;
	public String userName;
	public String userPhone;
	public String identity;
	public String fromCounty;
	public String flight_number;//航班号
	public String port_name;//口岸名称
	public String nationality_cn;//国籍（中文）
	public String nationality_code;//国籍代码
	public String cardType;//证件类型
	public String credentials;//证件号
	public String fromNationality;//出发地国籍
	public String fromNationalityCode;//出发地国籍代码
	public String dst_province_cn;//目的地省份中文名
	public String dst_province_code;//目的地省份代码
	public String dst_city_cn;
	public String dst_city_code;
	public String dst_area_cn;
	public String dst_area_code;
	/**
	 * The constructor sets this to "0" and initYmtInfo to "1".
	 */
	public String ymtFlag;//来源标志
	
	/**
	 * Starts the nationality, document and departure fields as empty strings rather than null, so
	 * Gson writes them into the JSON instead of leaving them out; cardType begins at "1".
	 */
	public YmtInfo() {
		this.ymtFlag = "0";
		this.cardType = "1";
		this.nationality_cn = "";
		this.nationality_code = "";
		this.credentials = "";
		this.fromNationality = "";
		this.fromNationalityCode = "";
	}
	
	/**
	 * Returns the value's toString when the map is non-null and holds the key, and "" otherwise,
	 * so a null map and a missing key give the same result.
	 */
	public static String getDataByKey(Map<String, Object> dataMap ,String key) {
		String value = "";
		if (null != dataMap) {
			if (dataMap.containsKey(key)) {
				value = dataMap.get(key).toString();
			}
		}
		return value;
	}
	
	/**
	 * 扫码信息解析
	 * @param dataMap 扫码得到的数据
	 * @param identity 国籍为CHN时使用的身份证号
	 * @return
	 */
	public static YmtInfo initYmtInfo(Map<String, String> dataMap , String identity){
		String cardNumber, trainNumber, name, phone, gender, fromCounty, 
		birthdate, portName, nationality, nationalityCode, 
		fromCountryCn, dstProvinceCn, dstCityCn, dstAreaCn, 
		dstProvinceCode, dstCityCode, dstAreaCode, fromCountryCode;
		
		cardNumber = dataMap.get("card_number");//证件号
		trainNumber = dataMap.get("train_number");//航班号
		portName = dataMap.get("port_name");//口岸名称
		// fromCounty joins the destination province, city and area names in that order with no
		// separator, skipping empty ones; province "A", empty city and area "C" give "AC".
		fromCounty = "";//地址
		dstProvinceCn = dataMap.get("dst_province_cn");//目的地省份中文
		dstCityCn = dataMap.get("dst_city_cn");//目的地城市中文
		dstAreaCn = dataMap.get("dst_area_cn");//目的地区县中文
		if (!StringUtils.isEmpty(dstProvinceCn)) {
			fromCounty += dstProvinceCn;
		}
		if (!StringUtils.isEmpty(dstCityCn)) {
			fromCounty += dstCityCn;
		}
		if (!StringUtils.isEmpty(dstAreaCn)) {
			fromCounty += dstAreaCn;
		}
		name = dataMap.get("name");
		phone = dataMap.get("phone");
		gender = dataMap.get("gender");//性别
		birthdate = dataMap.get("birthdate");
		nationality = dataMap.get("nationality_cn");//国籍中文
		nationalityCode = dataMap.get("nationality_code");//国籍代码
		fromCountryCn = dataMap.get("from_country_cn");
		fromCountryCode = dataMap.get("from_country_code");
		// Codes are read from the keys dst_province_code1, dst_city_code2 and dst_area_code1
		// exactly as spelled; a key absent from the map leaves the field null.
		dstProvinceCode = dataMap.get("dst_province_code1");
		dstCityCode = dataMap.get("dst_city_code2");
		dstAreaCode = dataMap.get("dst_area_code1");
		YmtInfo mYmtInfo = new YmtInfo();
		mYmtInfo.birthdate = DateUtils.changeFormat(birthdate, "yyyyMMdd", "yyyy-MM-dd");
		mYmtInfo.fromCounty = fromCounty;
		mYmtInfo.userName = name;
		mYmtInfo.userPhone = phone;
		mYmtInfo.flight_number = trainNumber;
		mYmtInfo.port_name = portName;
		mYmtInfo.sex = gender;
		mYmtInfo.identity = cardNumber;
		// Null or empty nationality values are stored as "", so the CHN comparison below and the
		// JSON output see an empty string here.
		mYmtInfo.nationality_cn = StringUtils.isEmpty(nationality) ? "" : nationality;
		mYmtInfo.nationality_code = StringUtils.isEmpty(nationalityCode) ? "" : nationalityCode;
		mYmtInfo.fromNationality = fromCountryCn;
		mYmtInfo.fromNationalityCode = fromCountryCode;
		mYmtInfo.dst_province_cn = dstProvinceCn;
		mYmtInfo.dst_province_code = dstProvinceCode;
		mYmtInfo.dst_city_cn = dstCityCn;
		mYmtInfo.dst_city_code = dstCityCode;
		mYmtInfo.dst_area_cn = dstAreaCn;
		mYmtInfo.dst_area_code = dstAreaCode;
		mYmtInfo.ymtFlag = "1";
		// Both branches set cardType to "3" and copy the scanned card number into credentials;
		// only an exact "CHN" code then replaces identity with the identity argument, otherwise
		// identity keeps the scanned number.
		if ("CHN".equals(mYmtInfo.nationality_code)) {
			//国籍是中国时，码中证件号作为证件号，身份证号取传入值
			mYmtInfo.cardType = "3";
			mYmtInfo.credentials = mYmtInfo.identity;
			mYmtInfo.identity = identity;
		}else {
			mYmtInfo.cardType = "3";
			mYmtInfo.credentials = mYmtInfo.identity;
		}
		return mYmtInfo;
	}
}
