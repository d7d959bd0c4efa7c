/*
 * Static helpers used across the app. They cover null- and blank-tolerant string and map lookups,
 * matching codes against SelectionItem lists, reading dictionary names through SysParamDao, and
 * deriving birth date and sex from an 18-character ID number. They also mask phones and names and
 * run checks against AppContext.app.currentOrgan. Most helpers build on isEmpty, equal and
 * getByKey, so those rules on blank input carry through.
 */
package com.mellerex.sqwghapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.utils.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AntStringUtils {

	public static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		// True when the package manager resolves at least one activity for the intent.
		return list.size() > 0;
	}

	public static boolean isEmpty(String key) {
		if (key == null) {
			return true;
		}
		// Whitespace-only text counts as empty; for example, "   " returns true.
		if ("".equals(key.trim())) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(Map<String, String> map) {
		if (map == null || map.size() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmptyByKey(Map<String, String> map, String key) {
		// A missing key, a null value and a blank value all count as empty here.
		String value = getByKey(map, key);
		if (isEmpty(value)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean equal(String key, String key2) {
		// A null or blank first argument always gives false, even when both arguments are the
		// same.
		if (key == null || "".equals(key.trim())) {
			return false;
		}
		return key.equals(key2);
	}

	public static String getByKey(Map<String, String> map, String key) {
		String result = "";
		if (map == null) {
			return "";
		}

		// Returns empty text for a null map, a missing key or a null value, so callers never get
		// null.
		if (map.containsKey(key)) {
			String value = map.get(key);
			if (value != null) {
				result = value;
			}
		}
		return result;
	}

	public static String getByKey(Map<String, String> map, String key, String defaultResult) {
		// Same lookup, but a null map, a missing key or a null value yields defaultResult.
		String result = defaultResult;
		if (map == null) {
			return result;
		}

		if (map.containsKey(key)) {
			String value = map.get(key);
			if (value != null) {
				result = value;
			}
		}
		return result;
	}

	public static HashMap<String, String> getMapFromIntent(Intent intent, String code) {
		Serializable serializableExtra = intent.getSerializableExtra(code);
		// An absent extra yields a new empty map; a present one is cast to a string map without
		// checking its element types.
		if (serializableExtra == null) {
			return new HashMap<String, String>();
		}
		return (HashMap<String, String>) serializableExtra;
	}

	public static String getByDic(String dicCode, String code) {
		SysParamDao dao = SysParamDao.getInstance();
		SelectionItem item = dao.getParamByCode(dicCode, code);
		// Returns empty text when the dictionary has no entry for dicCode and code.
		if (item != null) {
			return item.getName();
		}
		return "";
	}

	/**
	 * 获取数据来源的中文名称，简易接口
	 * 
	 * @param codes
	 * @return
	 */
	public static String getDataSourceByDic(String codes) {
		if (isEmpty(codes)) {
			return "";
		}
		SysParamDao dao = SysParamDao.getInstance();
		String result = "";
		List<SelectionItem> content = dao.getParamListWithSeqByCode("sqjc_source");
		if (content != null && content.size() > 0) {
			int size = content.size();
			for (int i = 0; i < size; i++) {
				SelectionItem selectionItem = content.get(i);
				// codes is searched as plain text, so an item code found anywhere inside it
				// matches; for example, item code 1 also matches codes 12.
				if (codes.indexOf(selectionItem.getCode()) >= 0) {
					result = result + selectionItem.getName() + "、";
				}
			}
			// Drops the trailing separator, so matches A and B give A、B.
			if (result.length() > 0) {
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}

	public static boolean validateIdNumber(String number) {
		CheckUtils check = new CheckUtils(number);
		return check.validate();
	}

	public static int getSelectionItemIndex(List<SelectionItem> items, String code) {
		// Returns -1 for a null or empty list or a blank code.
		if (items == null || items.size() <= 0) {
			return -1;
		}
		if (isEmpty(code)) {
			return -1;
		}

		int size = items.size();
		for (int i = 0; i < size; i++) {
			if (equal(code, items.get(i).getCode())) {
				return i;
			}
		}
		// No match returns 0, the same value as a match on the first item.
		return 0;
	}

	public static String getSelectionItemNameByCode(List<SelectionItem> items, String code) {
		if (items == null) {
			return "";
		}
		for (SelectionItem selectionItem : items) {
			if (equal(code, selectionItem.getCode())) {
				return selectionItem.getName();
			}
		}
		return "";
	}

	public static String getSelectionItemNameByCodeIncludeOther(List<SelectionItem> items, String code, String otherText, String otherCode) {
		// code and otherCode must not be null. Each comma-separated code becomes its name, and the
		// other code also gets otherText in brackets; for example, code 1,9 with otherCode 9 and
		// otherText x gives name1,name9(x).
		String[] split = code.split(",");
		String result = "";
		for (int i = 0, length = split.length; i < length; i++) {
			result = result + getSelectionItemNameByCode(items, split[i]);
			if (otherCode.equals(split[i]) && !isEmpty(otherText)) {
				result = result + "(" + otherText + ")";
			}
			// Separators are added even after unknown codes, whose names are empty.
			if (i + 1 < length) {
				result = result + ",";
			}
		}
		return result;
	}

	public static SelectionItem getSelectionItem2(List<SelectionItem> items, String code) {
		if (items == null) {
			return null;
		}

		int size = items.size();
		for (int i = 0; i < size; i++) {
			if (equal(code, items.get(i).getCode())) {
				return items.get(i);
			}
		}
		return null;
	}

	public static String getSelectionNameByCodes(List<SelectionItem> items, String code) {
		if (items == null) {
			return "";
		}

		String result = "";

		if (isEmpty(code)) {
			return "";
		}

		String[] codes = code.split(",");

		if (codes != null && codes.length > 0) {
			for (int i = 0, length = codes.length; i < length; i++) {
				// Unknown codes leave an empty slot; for example, codes a,x,c where x is unknown
				// give nameA,,nameC.
				String name = getSelectionItemNameByCode(items, codes[i]);
				if (!isEmpty(name)) {
					result = result + name;
				}

				if (i + 1 < length) {
					result = result + ",";
				}
			}
		}
		return result;
	}

	/**
	 * 根据身份证号码获取出生日期
	 * 
	 * @param idCard
	 *            身份证号码
	 * @return
	 */

	public static String getBirthDate(String idCard) {
		// Characters 7 to 14 of an 18-character ID are read as yyyy, MM and dd without validation,
		// so digits YYYYMMDD there become YYYY-MM-DD; any other length gives empty text.
		if (!isEmpty(idCard) && (idCard.length() == 18)) {
			String yyyy = idCard.substring(6, 10);
			String MM = idCard.substring(10, 12);
			String dd = idCard.substring(12, 14);
			return yyyy + "-" + MM + "-" + dd;

		}
		return "";
	}

	/**
	 * 
	 * 根据身份证号码获取性别
	 * 
	 * @param idCard
	 *            身份证号码
	 * 
	 * @return 1：男，2：女
	 */

	public static String getSexByIdCard(String idCard) {

		if (!isEmpty(idCard) && (idCard.length() == 18)) {
			// The 17th character decides: an odd digit gives 1 and an even digit gives 2, while a
			// non-digit or a wrong length gives null.
			String sex = idCard.substring(16, 17);
			Integer sexI = null;
			try {
				sexI = Integer.valueOf(sex);
			} catch (Exception E) {
				return null;
			}
			return (sexI % 2) == 0 ? "2" : "1";

		}
		return null;
	}

	public static SelectionItem keyPopMap2SelectionItem(Map<String, String> data) {
		String code = getByKey(data, "id");
		String name = getByKey(data, "name");
		// parentId is also read from id, so code and parentId are always equal.
		String parentId = getByKey(data, "id");
		return new SelectionItem(code, name, parentId);
	}

	/**
	 * 名称取自 address 字段
	 * 
	 * @param data
	 * @return
	 */

	public static SelectionItem keyPopMap2SelectionItemEx(Map<String, String> data) {
		String code = getByKey(data, "id");
		String name = getByKey(data, "address");
		String parentId = getByKey(data, "id");
		return new SelectionItem(code, name, parentId);
	}

	public static boolean isPhoneNO(String phone){  
		// Matches eleven digits starting with 1 and then 2-9; phone must not be null.
		String regex = "^1[2-9]\\d{9}$";  
        if (phone.matches(regex)){  
        	return true; 
        }
        return false;
	}
	
	public static String getSecretPhone(String phone){
		if(isEmpty(phone)){
			return phone;
		}else{
			// Keeps the first three characters and everything from index 7 on; for example,
			// 12345678901 becomes 123****8901, and shorter input is returned unchanged.
			if(11 <= phone.length()){
				return phone.substring(0,3) + "****" + phone.substring(7,phone.length());
			}
			return phone;
		}
	}
	
	/**
	 * code(1: 男  2:女)
	 * @param key
	 * @return
	 */
	public static String getSexName(String key){
		// Anything other than 1, including null or blank, gives 女.
		if(equal("1", key)){
			return "男";
		}else{
			return "女";
		}
	}
	
	/**
	 * 格式为 yyyy-MM-dd
	 * @param birthday
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getAgeByBirthday(String birthday){
		try {
			Date date = DateUtils.parse(birthday,"yyyy-MM-dd");
			Date now = new Date();
			// Calendar years are subtracted, less one when this year's birthday is still to come;
			// a parse failure gives 0.
			int difYear = now.getYear() - date.getYear();
			if (now.getMonth() < date.getMonth() || (now.getMonth() == date.getMonth() && now.getDate() < date.getDate())) {
				difYear--;
			}
			return difYear;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getAgeByBirthday(String birthday,String format){
		try {
			Date date = DateUtils.parse(birthday,format);
			Date now = new Date();
			int difYear = now.getYear() - date.getYear();
			if (now.getMonth() < date.getMonth() || (now.getMonth() == date.getMonth() && now.getDate() < date.getDate())) {
				difYear--;
			}
			return difYear;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static boolean checkIsInSameLocaltion(String loc,String cur){
		if(isEmpty(cur)){
			return false;
		}
		// loc must not be null; the result is true when cur begins with loc, for example loc ab
		// and cur abc.
		if(cur.startsWith(loc)){
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") 
	public static int getColorById(Context context,int colorId){
        int color = 0;  
        // Context.getColor exists from API 23; older versions fall back to the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {  
        	color = context.getColor(colorId);  
        } else {  
        	color = context.getResources().getColor(colorId);  
        }  
        return color;  
    }  
	
	/**
	 * 
	 * @param tags
	 * @param category
	 * @return
	 */
	public static boolean isAirport(String tags,String category){
		// True only for tags 2 together with category 5.
		if("2".equals(tags) && "5".equals(category)){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param category
	 * @return
	 */
	public static boolean isAirportEx(String category){
		if("5".equals(category)){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @return
	 */
	public static boolean isAirportEx(){
		// Reads the current organ, so AppContext.app.currentOrgan must be set before calling.
		if("5".equals(AppContext.app.currentOrgan.getContent())){
			return true;
		}
		return false;
	}	
	
	/**
	 * 判断是不是党员空中课堂组织
	 * @return
	 */
	public static boolean isDsOrg(String tags,String category,String id){
		// Needs tags 2, category 7 or 8, and an id containing the 4401-ds- marker; id must not be
		// null.
		if("2".equals(tags) && ("7".equals(category) || "8".equals(category))){
			if(id.indexOf("4401-ds-") > -1){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是不是党员空中课堂一线干部用户
	 * @return
	 */
	public static boolean isDsYxgch(String type,String source,String id){
		// Same id check, but gated on type 1 and source 1.
		if("1".equals(type) && "1".equals(source)){
			if(id.indexOf("4401-ds-") > -1){
				return true;
			}
		}
		return false;
	}
	/**
	 * 根据id判断是否为党员空中课堂居民
	 * @param id
	 * @return
	 */
	public static boolean isDsOrg(String id){
		if(id.indexOf("4401-ds-") > -1){
			return true;
		}
		return false;
	}
	
	/*
	 * 判断如果居民在中队报警时，中队只能看到居民所属的班级呼叫记录
	 * */
	public static boolean isCallUnit(String id){		
		// Compares with the current organ's id, so currentOrgan and its id must be non-null.
		if(AppContext.app.currentOrgan.getId().equals(id)){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取字符串
	 */
	public static String getSubString(String str,int length){
		if(isEmpty(str)){
			return str;
		}
		// Truncates to length characters; shorter text and blank text come back unchanged.
		if(str.length() >= length){
			return str.substring(0, length); 
		}
		return str;
	}
	
	/**
	 * 获取字符串
	 */
	public static String getSubString(String str,int start,int length){
		if(isEmpty(str)){
			return str;
		}
		int strLen = str.length();
		int end = start + length;
		// If start plus length runs past the end, the whole string is returned rather than a
		// shorter piece; for example, abc with start 1 and length 5 gives abc.
		if(strLen >= end){
			return str.substring(start, end);
		}
		return str;
	}
	
	/**
	 * 获取加密之后的姓名
	 */
	public static String getEncrPeopleName(String name){
		// When StringUtils.isEmpty reports the name empty, the placeholder text 暂无 is returned.
		if(StringUtils.isEmpty(name)){
			return "暂无";
		}
		int length = name.length();
		// A single-character name becomes just *.
		String returnValue="*";
		if(length>1){
			//名字为为列表，用户名为多个的
			String[] names = name.split(",");
			StringBuffer buffer = new StringBuffer();
			for (String item : names) {
				// Each comma-separated part loses its last character to *, and the final comma is
				// removed afterwards; for example, ab,cd becomes a*,c*.
				buffer.append(item.substring(0, item.length()-1));
				buffer.append("*");
				buffer.append(",");
			}
			buffer.deleteCharAt(buffer.length()-1);
			returnValue = buffer.toString();
		}
		return returnValue;
	}
}
