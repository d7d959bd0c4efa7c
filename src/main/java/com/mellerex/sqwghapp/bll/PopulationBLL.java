/*
 * Wraps the population web-service endpoints as static calls. Each method copies its arguments
 * into a parameter map under fixed key names, appends an endpoint path to NetInfo.servicePath, and
 * hands both to a BaseBLL sender. Single-record and save calls return an HttpBasicVo, the two list
 * queries return an HttpPageVo, and the two upload calls pass a map of files beside the string
 * fields. No state is kept between calls, and any AppException raised by BaseBLL reaches the
 * caller.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PopulationBLL {

    /**
     * Sends the caller's id under the key "id", and the reply comes back as an HttpBasicVo.
     */
    public static HttpBasicVo getByID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/getByID", map);
    }

    /**
     * The whole record travels as one ready-made JSON string under "addjson"; this method neither
     * builds nor inspects it.
     */
    public static HttpBasicVo add(String addjson) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("addjson", addjson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/add", map);
    }

    public static HttpBasicVo delByID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/delByID", map);
    }

    /**
     * The paging values go into an Object-valued map as boxed Integers and are sent through the
     * ForList sender, which returns an HttpPageVo. totalCount is forwarded exactly as given, for
     * example 0 on a first page or the count from an earlier reply.
     */
    public static HttpPageVo getPopulationListByQueryParam(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("paramMapJson", paramMapJson);
        map.put("currentPageNo", currentPageNo);
        map.put("pageSize", pageSize);
        map.put("totalCount", totalCount);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
                + "PopulationService/getPopulationListByQueryParam", map);
    }

    public static HttpBasicVo getPopsByHouseId(String houseId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("houseId", houseId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/getPopsByHouseId", map);
    }

    /**
     * Builds the same four keys and posts to the same getPopulationListByQueryParam path as the
     * method above, so both calls return the same page for the same arguments.
     */
    public static HttpPageVo getPopulationListInfoByQueryParam(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("paramMapJson", paramMapJson);
        map.put("currentPageNo", currentPageNo);
        map.put("pageSize", pageSize);
        map.put("totalCount", totalCount);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
                + "PopulationService/getPopulationListByQueryParam", map);
    }

    /**
     * The endpoint path is spelled getInfoBeforeAdd, unlike this method name, which matters when
     * matching calls to server routes.
     */
    public static HttpBasicVo getInfoBeforAdd(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/getInfoBeforeAdd", map);
    }

    /**
     * headAttachmentInfo is sent as its own string field beside the form JSON, which goes under
     * "paramMapJson".
     */
    public static HttpBasicVo savePopulation(String paramMapJson, String headAttachmentInfo) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("paramMapJson", paramMapJson);
        map.put("headAttachmentInfo", headAttachmentInfo);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/savePopulation", map);
    }


    /**
     * Differs from getByID only in its endpoint, getByPopId; both send the id under "id".
     */
    public static HttpBasicVo getByPopID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/getByPopId", map);
    }

    public static HttpBasicVo addIdCard(String addjson) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("addjson", addjson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/addIdCard", map);
    }

    public static HttpBasicVo getIdCardByCardNo(String cardNumber) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardNumber", cardNumber);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "PopulationService/getIdCardByCardNo", map);
    }

    /**
     * The text fields go in map1 and the caller's file map is passed through as given, so both
     * kinds of data reach addIdCardAttachment in one request.
     */
    public static HttpBasicVo addIdCardattment(String cardNumber, String creator, String attaType, Map<String, File> map) throws AppException {
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("cardNumber", cardNumber);
        map1.put("creator", creator);
        map1.put("attaType", attaType);
        return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
                + "PopulationService/addIdCardAttachment", map1, map);
    }

    /**
     * map1 is left empty, so only the caller's files are sent to saveDisplayPicture.
     */
    public static HttpBasicVo addheadImg(Map<String, File> map) throws AppException {
        Map<String, String> map1 = new HashMap<String, String>();

        return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
                + "PopulationService/saveDisplayPicture", map1, map);
    }
}
