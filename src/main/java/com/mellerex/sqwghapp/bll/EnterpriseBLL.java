/*
 * Client calls for the enterprise (企业) service: fetching, adding, deleting and saving enterprises,
 * their employees and their links to houses. Every method builds a new HashMap of its arguments
 * under fixed keys, appends the endpoint name to NetInfo.servicePath, and returns the HttpBasicVo
 * from BaseBLL.setDateAndSendNormalRequest. None of the methods keeps state, so they can be called
 * in any order.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业BLL
 */
public class EnterpriseBLL {

    /**
     * 根据企业id获取企业
     * @param id
     * @return
     * @throws AppException
     */
    public static HttpBasicVo getByID(String id) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("id", id);
        String url = NetInfo.servicePath+"EnterpriseService/getByID";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 新增企业
     * @param addjson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo add(String addjson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // The new enterprise arrives already serialized under the lowercase key addjson, unlike
        // the enterpriseJson key used by addEnterpriseAndOffice and saveUnit.
        reqparams.put("addjson", addjson);
        String url = NetInfo.servicePath+"EnterpriseService/add";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     *  根据id删除企业
     * @param id
     * @return
     * @throws AppException
     */
    public static HttpBasicVo delByID(String id) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("id", id);
        String url = NetInfo.servicePath+"EnterpriseService/delByID";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 新增企业和房屋的关联关系
     * @param enterpriseJson
     * @param houseIdListJson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo addEnterpriseAndOffice(String enterpriseJson, String houseIdListJson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // The enterprise and its list of house ids are sent as two separate JSON strings in a
        // single request.
        reqparams.put("enterpriseJson", enterpriseJson);
        reqparams.put("houseIdListJson", houseIdListJson);
        String url = NetInfo.servicePath+"EnterpriseService/addEnterpriseAndOffice";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 根据单位id获取单位信息
     * @param id
     * @return
     * @throws AppException
     */
    public static HttpBasicVo getByUnitId(String id) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // Like getByID, this sends the value under the key id, so only the endpoint name tells the
        // server which lookup to run.
        reqparams.put("id", id);
        String url = NetInfo.servicePath+"EnterpriseService/getByUnitId";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 根据从业人员获取从业人员信息
     * @param employeeId
     * @return
     * @throws AppException
     */
    public static HttpBasicVo getBaseEmployee(String employeeId) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // Looks up one employee under the key employeeId rather than the generic id key used for
        // enterprises.
        reqparams.put("employeeId", employeeId);
        String url = NetInfo.servicePath+"EnterpriseService/getBaseEmployee";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 保存企业
     * @param enterpriseJson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo saveUnit(String enterpriseJson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("enterpriseJson", enterpriseJson);
        // The enterprise JSON goes under enterpriseJson, the same key that addEnterpriseAndOffice
        // uses.
        String url = NetInfo.servicePath+"EnterpriseService/saveUnit";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 保存从业人员
     * @param employeeListJson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo saveEmployee(String employeeListJson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // Employees are sent as one JSON list, so several can be saved in a single request.
        reqparams.put("employeeListJson", employeeListJson);
        String url = NetInfo.servicePath+"EnterpriseService/saveEmployee";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 保存企业与房屋管理
     * @param enterpriseOfficesJson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo saveOffice(String enterpriseOfficesJson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("enterpriseOfficesJson", enterpriseOfficesJson);
        // The method is named saveOffice but posts to saveUnitOffice, with the link data under
        // enterpriseOfficesJson.
        String url = NetInfo.servicePath+"EnterpriseService/saveUnitOffice";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 删除企业与房屋管理
     * @param id
     * @param userId
     * @return
     * @throws AppException
     */
    public static HttpBasicVo deleteOffice(String id, String userId) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("id", id);
        // Deleting a link also sends the acting userId alongside the id.
        reqparams.put("userId", userId);
        String url = NetInfo.servicePath+"EnterpriseService/deleteUnitOffice";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 删除从业人员
     * @param id
     * @param userId
     * @return
     * @throws AppException
     */
    public static HttpBasicVo deleteEmployee(String id, String userId) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("id", id);
        reqparams.put("userId", userId);
        // This posts the same id and userId pair as deleteOffice, so the two deletes differ only
        // by endpoint.
        String url = NetInfo.servicePath+"EnterpriseService/deleteEmployee";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }
}
