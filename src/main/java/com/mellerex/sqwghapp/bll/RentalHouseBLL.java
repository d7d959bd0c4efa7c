/*
 * Three static calls to the rental-house service, each posting a small string map through BaseBLL
 * and returning the HttpBasicVo reply.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

public class RentalHouseBLL {
    /**
     * The house id is sent as a separate "houseId" field beside the form JSON.
     */
    public static HttpBasicVo addTemp(String paramMapJson, String houseId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("paramMapJson", paramMapJson);
        map.put("houseId", houseId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "RentalHouseService/addTemp", map);
    }

    /**
     * Both lookups below send the id under "id"; this one reaches getTempByHouseID and the next
     * reaches getByHouseID.
     */
    public static HttpBasicVo getTempByHouseID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "RentalHouseService/getTempByHouseID", map);
    }

    public static HttpBasicVo getByHouseID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "RentalHouseService/getByHouseID", map);
    }
}
