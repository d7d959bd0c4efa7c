/*
 * Sends household records to endpoints under NetInfo.servicePath + "HomeService/". Each method
 * puts its arguments into a new map under the server's key names and returns
 * BaseBLL.setDateAndSendNormalRequest's HttpBasicVo. Most payloads arrive already serialized as
 * JSON strings; these methods only choose the key they travel under.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

public class HomeBLL {
    public static HttpBasicVo getByParamMap(String paramMap) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("paramMap", paramMap);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/getByParamMap", map);
    }

    /**
     * The first argument goes out under the key id, with userId beside it, to HomeService/delByID.
     */
    public static HttpBasicVo delByID(String houseId, String userId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", houseId);
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/delByID", map);
    }

    public static HttpBasicVo update(String homeJson) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("homeJson", homeJson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/update", map);
    }

    /**
     * Both lists travel as prebuilt strings, not parsed here, under popIdListJson and
     * popFamilyTiesList.
     */
    public static HttpBasicVo addPopsBindingHome(String homeId, String ids, String ties) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("homeId", homeId);
        map.put("popIdListJson", ids);
        map.put("popFamilyTiesList", ties);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/addPopsBindingHome", map);
    }

    /**
     * This method, saveChildPerson, updateDiedPer and updateMovePer all send their JSON under the
     * same key, addMap, and otherwise differ only in endpoint. Only this one adds code.
     */
    public static HttpBasicVo saveHomeRegPerson(String json, String code) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("addMap", json);
        map.put("code", code);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/saveHomeRegPerson", map);
    }

    public static HttpBasicVo saveChildPerson(String json) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("addMap", json);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/saveChildPerson", map);
    }

    public static HttpBasicVo updateDiedPer(String json) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("addMap", json);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/updateDiedPer", map);
    }

    public static HttpBasicVo updateMovePer(String json) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("addMap", json);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/updateMovePer", map);
    }

    /**
     * Paging keys differ from HouseBLL: pageNo and total replace currentPageNo and totalCount, and
     * houseId goes out as homeId. The result is an HttpBasicVo, not an HttpPageVo.
     */
    public static HttpBasicVo getHomeByHouseId(String houseId, int currentPageNo, int pageSize, int totalCount) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("homeId", houseId);
        map.put("pageNo", currentPageNo);
        map.put("pageSize", pageSize);
        map.put("total", totalCount);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/getHomeByHouseId", map);
    }

    /**
     * Uses the addMap key like the person methods and adds userId.
     */
    public static HttpBasicVo saveHome(String homeJson, String userId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("addMap", homeJson);
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HomeService/saveHome", map);
    }
}
