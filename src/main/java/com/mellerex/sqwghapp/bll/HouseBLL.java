/*
 * Sends house requests to endpoints under NetInfo.servicePath + "HouseService/" through one of
 * three BaseBLL senders. setDateAndSendNormalRequest returns an HttpBasicVo,
 * setDateAndSendNormalRequestForList returns an HttpPageVo for list queries, and
 * setDateAndSendFileRequest carries picture uploads. Every method fills a new map, so no state is
 * shared between calls. Paged queries send currentPageNo, pageSize and totalCount, with filters
 * already serialized into paramMapJson.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;


public class HouseBLL {
    /**
     * The house id goes under the generic key id, as in delByID and getHouseAndRentalByID.
     */
    public static HttpBasicVo getByID(String houseId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", houseId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/getByID", map);
    }

    public static HttpBasicVo delByID(String houseId, String userId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", houseId);
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/delByID", map);
    }

    public static HttpBasicVo update(String houseJson) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("houseJson", houseJson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/update", map);
    }

    public static HttpBasicVo getBuildingFloorNum(String buildId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("buildId", buildId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/getBuildingFloorNum", map);
    }

    public static HttpBasicVo addPopsBindingHouse(String houseId, String popIdListJson) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("houseId", houseId);
        map.put("popIdListJson", popIdListJson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/addPopsBindingHouse", map);
    }

    /**
     * The JSON goes out under housesJson, the same key addEx and updateEx use.
     */
    public static HttpBasicVo addHouses(String housesJson) throws AppException {
        HttpBasicVo vo = new HttpBasicVo();
        Map<String, Object> map = new HashMap<>();
        map.put("housesJson", housesJson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/addHouses", map);
    }

    /**
     * Echoes the caller's total back as totalCount beside the page number and size.
     * getHouseByBuildingId and getHouseListByParam send the same four keys and differ only in
     * endpoint.
     */
    public static HttpPageVo getHouseListByQueryParam(String paramMapJson, int currPage, int pageSize, int total) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("paramMapJson", paramMapJson);
        map.put("currentPageNo", currPage);
        map.put("pageSize", pageSize);
        map.put("totalCount", total);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "HouseService/getHouseListByQueryParam", map);
    }

    public static HttpPageVo getHouseByBuildingId(String paramMapJson, int currPage, int pageSize, int total) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("paramMapJson", paramMapJson);
        map.put("currentPageNo", currPage);
        map.put("pageSize", pageSize);
        map.put("totalCount", total);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "HouseService/getHouseByBuildingId", map);
    }

    /**
     * Sends only buildId, with no paging keys, yet still uses the list sender and returns an
     * HttpPageVo.
     */
    public static HttpPageVo getAllHouseByBuildingId(String buildId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("buildId", buildId);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "HouseService/getAllHouseByBuildingId", map);
    }

    /**
     * floor is boxed to Integer in the map; the result comes from the plain sender as an
     * HttpBasicVo.
     */
    public static HttpBasicVo getHouseByBuildIdAndFloor(String buildId, int floor) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("buildId", buildId);
        map.put("floor", floor);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/getHouseByBuildIdAndFloor", map);
    }

    /**
     * The three text fields go in the map, while the pictures travel separately as the Map<String,
     * File> passed to setDateAndSendFileRequest. The endpoint is HouseService/addAttachment.
     */
    public static HttpBasicVo addattment(String houseId, String creator, String houseType, Map<String, File> pics) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("houseId", houseId);
        map.put("creator", creator);
        map.put("houseType", houseType);
        return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath + "HouseService/addAttachment", map, pics);
    }

    public static HttpBasicVo getAttachments(String houseId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("houseId", houseId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/getAttachments", map);
    }

    public static HttpBasicVo getHouseAndRentalByID(String houseId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", houseId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/getHouseAndRentalByID", map);
    }

    /**
     * Sends a single house under housesJson to HouseService/addHouse, the same key addHouses uses.
     */
    public static HttpBasicVo addEx(String houseJson) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("housesJson", houseJson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/addHouse", map);
    }

    /**
     * ids goes out as attrIds beside the house JSON.
     */
    public static HttpBasicVo updateEx(String houseJson, String ids) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("housesJson", houseJson);
        map.put("attrIds", ids);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "HouseService/updateEx", map);
    }

    public static HttpPageVo getHouseListByParam(String paramMapJson, int currPage, int pageSize, int total) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("paramMapJson", paramMapJson);
        map.put("currentPageNo", currPage);
        map.put("pageSize", pageSize);
        map.put("totalCount", total);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "HouseService/getHouseListByParam", map);
    }
}
