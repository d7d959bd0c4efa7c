/*
 * Static client calls for the city-event (城事件) service. Each method puts its arguments into a new
 * HashMap under fixed key names, appends an endpoint name to NetInfo.servicePath, and hands both
 * to a BaseBLL sender. Single-item calls return an HttpBasicVo, the paged query returns an
 * HttpPageVo, and the attachment upload also passes a map of files. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 城事件BLL
 */
public class CitypartBLL {

    /**
     * 根据城事件id查找 城事件
     * @param id
     * @return
     * @throws AppException
     */
    public static HttpBasicVo getByID(String id) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // The key id must match what the getByID endpoint reads; a null id is still put into the
        // map, since HashMap accepts null values.
        reqparams.put("id", id);
        String url = NetInfo.servicePath+"CitypartService/getByID";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 新增城事件
     * @param addJson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo add(String addJson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // The event arrives already serialized and is sent unchanged under the key addJson, with a
        // capital J, unlike the addjson key the other services in this package use.
        reqparams.put("addJson", addJson);
        String url = NetInfo.servicePath+"CitypartService/add";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 根据城事件id删除城事件
     * @param id
     * @return
     * @throws AppException
     */
    public static HttpBasicVo delByID(String id) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("id", id);
        String url = NetInfo.servicePath+"CitypartService/delByID";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * update城事件
     * @param citypartJson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo update(String citypartJson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // Update uses the key citypartJson, not the addJson used by add, so the two calls are not
        // interchangeable at this layer.
        reqparams.put("citypartJson", citypartJson);
        String url = NetInfo.servicePath+"CitypartService/update";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 根据参数查询城事件
     * @param paramMapJson
     * @return
     * @throws AppException
     */
    public static HttpPageVo getCitypartListByQueryParam(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("paramMapJson", paramMapJson);
        // Paging values go into the map as boxed Integers; for example, page 2 with size 10 and a
        // known total of 35 sends currentPageNo=2, pageSize=10 and totalCount=35.
        reqparams.put("currentPageNo", currentPageNo);
        reqparams.put("pageSize", pageSize);
        reqparams.put("totalCount", totalCount);
        String url = NetInfo.servicePath + "CitypartService/getCitypartListByQueryParam";
        // The list variant of the sender is used so that the reply comes back as an HttpPageVo
        // rather than an HttpBasicVo.
        return BaseBLL.setDateAndSendNormalRequestForList(url,reqparams);
    }

    /**
     * 获取附件
     * @param citypartId
     * @return
     * @throws AppException
     */
    public static HttpBasicVo getAttachments(String citypartId) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("citypartId", citypartId);
        String url = NetInfo.servicePath + "CitypartService/getAttachments";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 新增附件
     * @param citypartId
     * @param creator
     * @param citypartType
     * @param fileMap
     * @return
     * @throws AppException
     */
    public static HttpBasicVo addattment(String citypartId, String creator, String citypartType, Map<String, File> fileMap) throws AppException{
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("citypartId", citypartId);
        reqparams.put("creator", creator);
        reqparams.put("citypartType", citypartType);
        // The method is named addattment but posts to addAttachment; the text fields travel in
        // reqparams, while the files go separately in fileMap to the file-upload sender.
        String url = NetInfo.servicePath + "CitypartService/addAttachment";
        return BaseBLL.setDateAndSendFileRequest(url, reqparams, fileMap);
    }

}
