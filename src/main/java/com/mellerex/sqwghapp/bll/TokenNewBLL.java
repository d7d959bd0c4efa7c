/*
 * Talks to the OAuth token endpoint and two other APIs directly through ApiClient. Each URL is
 * built from NetInfo.HOST, NetInfo.PORT and a fixed path rather than from NetInfo.servicePath.
 * Every request method has the same shape: fill a HashMap, post it, then let a parser on
 * HttpBasicVo specific to that endpoint read the raw response. getToken first passes the password
 * through getPassword before putting it into the form.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.AESBASE64Util;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.sqwghapp.utils.MD5Util;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class TokenNewBLL {
    /**
     * These paths are appended directly after HOST:PORT, so each must start with a slash.
     */
    public static final String ipNewInfo = "/oauth/token";
    public static final String ipChangeRole = "/apis/yqfk-sysmanage/sysOrg/changOrgRole";

	public static final String ipMzGetCount = "/apis/yqfk-yqjk/sbss/dczg/getStatisticsEx";
    public static final String INPUT_PARAMS = "params";
    /**
     * Decrypts p with CryptUtil and returns the MD5 of the result. If decryption throws, the
     * exception is dropped and the MD5 is taken of p as passed in.
     */
    private static String getPassword(String p){
    	try {
			p = CryptUtil.decrypt(p, "CRYPT_KEY_PLACEHOLDER");
		} catch (Exception e) {
		}
    	return MD5Util.string2MD5(p);
    }
    /**
     * Serialises sourceMap to JSON, encrypts it with AESBASE64Util and returns a one-entry map
     * holding that text under INPUT_PARAMS.
     */
    public static Map<String,Object> getParams(Map<String,Object> sourceMap) throws Exception{
    	Map<String,Object> params = new HashMap<String, Object>(1);
    	params.put(INPUT_PARAMS, AESBASE64Util.enCrypt(JSONUtill.mapToJson(sourceMap)));
    	return params;
    }
    public static HttpBasicVo getToken(String u, String p) throws AppException {
    	HttpBasicVo http = new HttpBasicVo();
    	Map<String, Object> map = new HashMap<String, Object>();
    	
    	map.put("username", u);
		map.put("password", getPassword(p));
		map.put("grant_type", "password");
		map.put("client_secret", "YOUR_CLIENT_SECRET");
		map.put("client_id", "YOUR_CLIENT_ID");
    	
    	Object res = null;
    	try {
    		// An OutOfMemoryError shows a toast on the current activity and makes the method
    		// return null, so callers must check for null. Any other exception is only printed:
    		// res stays null, and fromStringNew still receives it.
    		res = ApiClient.http_post_whitKey(NetInfo.HOST + ":" + NetInfo.PORT + ipNewInfo, map, null, "");
        }catch(OutOfMemoryError e){
        	ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
        	e.printStackTrace();
        	return null;
        } catch (Exception e) {
        	e.printStackTrace();
		}
    	http.fromStringNew(res);
    	return http;
    }
    
    /**
     * 切换角色
     */
    public static HttpBasicVo changOrgRole(String userId,String orgRoleId) throws AppException{
    	HttpBasicVo http = new HttpBasicVo();
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("userId", userId);
		map.put("orgRoleId", orgRoleId);
    	Object res = null;
    	try {
    		res = ApiClient.http_post_whitKey(NetInfo.HOST + ":" + NetInfo.PORT + ipChangeRole, map, null,"");
        }catch(OutOfMemoryError e){
        	ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
        	e.printStackTrace();
        	return null;
        } catch (Exception e) {
        	e.printStackTrace();
		}
    	// Each endpoint has its own HttpBasicVo parser: fromStringNew for the token, fromStringOrg
    	// here and fromStringMenzhenCount for the count.
    	http.fromStringOrg(res);
		return http;
    }
    
    // 获取门诊统计数
    public static HttpBasicVo getMenzhenCount(String hospitalId) throws AppException{
    	HttpBasicVo http = new HttpBasicVo();
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("hospitalId", hospitalId);
    	Object res = null;
    	try {
    		res = ApiClient.http_post_whitKey(NetInfo.HOST + ":" + NetInfo.PORT + ipMzGetCount, map, null,"");
    	}catch(OutOfMemoryError e){
    		ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
    		e.printStackTrace();
    		return null;
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	http.fromStringMenzhenCount(res);
    	return http;
    }
}
