/*
 * Sends two IndexService requests through BaseBLL.setDateAndSendNormalRequest, each with a fresh
 * map, and returns the HttpBasicVo.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;


public class IndexBLL {
    /**
     * gridCode and codes go out renamed as userGridCode and areaCodes; codes is sent as one
     * string.
     */
    public static HttpBasicVo getIndexEx(String userId, String gridCode, String orgId, String codes) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userGridCode", gridCode);
        map.put("orgId", orgId);
        map.put("areaCodes", codes);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "IndexService/indexEx", map);
    }

    public static HttpBasicVo searchDoorByAddress(String address) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("address", address);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "IndexService/searchDoorByAddress", map);
    }
}
