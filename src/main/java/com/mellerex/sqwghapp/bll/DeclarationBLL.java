/*
 * Client calls for the declaration (申报) service: two paged list queries, plus single calls to
 * handle, fetch and cancel a declaration and to ask which handling types apply. Each method fills
 * a new HashMap with its arguments under fixed keys, builds the URL from NetInfo.servicePath and
 * the endpoint name, and passes both to a BaseBLL sender. The paged queries return an HttpPageVo
 * and the rest return an HttpBasicVo.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 申报BLL
 */
public class DeclarationBLL {

    /**
     * These are the role names owner, worker and guest; the type arguments of the methods below
     * are plain strings and are not checked against these values here.
     */
    public static final String DECLARATION_OWNER = "owner";
    public static final String DECLARATION_WORKER = "worker";
    public static final String DECLARATION_GUEST = "guest";

    /**
     * 根据角色当前用户id获取申报列表
     * @param paramMapJson
     * @return
     * @throws AppException
     */
    public static HttpPageVo getDeclarationList(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("paramMapJson", paramMapJson);
        reqparams.put("currentPageNo", currentPageNo);
        reqparams.put("pageSize", pageSize);
        reqparams.put("totalCount", totalCount);
        // The endpoint is spelled getDeclartionPage, and getDeclartionDbPage below follows the
        // same spelling; the URL must match the server's endpoint name exactly.
        String url = NetInfo.servicePath + "DeclarationService/getDeclartionPage";
        return BaseBLL.setDateAndSendNormalRequestForList(url,reqparams);
    }

    /**
     * 根据角色当前用户id获取待办
     * @param paramMapJson
     * @return
     * @throws AppException
     */
    public static HttpPageVo getDeclarationDbList(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("paramMapJson", paramMapJson);
        reqparams.put("currentPageNo", currentPageNo);
        reqparams.put("pageSize", pageSize);
        reqparams.put("totalCount", totalCount);
        // The request has the same shape as getDeclarationList and only the endpoint differs, so
        // the server decides which declarations count as pending (待办).
        String url = NetInfo.servicePath + "DeclarationService/getDeclartionDbPage";
        return BaseBLL.setDateAndSendNormalRequestForList(url,reqparams);
    }

    /**
     * 根据申报id进行审核操作
     * @param declarationValues
     * @param userId
     * @param type
     * @return
     * @throws AppException
     */
    public static HttpBasicVo handleDeclaration(String declarationValues, String userId, String type) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // declarationValues is passed through as one string, with the user id and type sent beside
        // it under separate keys.
        reqparams.put("declarationValues", declarationValues);
        reqparams.put("userId", userId);
        reqparams.put("type", type);
        String url = NetInfo.servicePath + "DeclarationService/handleDeclaration";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }
    /**
     * 根据申报id获取申报信息
     */
    public static HttpBasicVo getDeclarationById(String declarationId, String type) throws AppException{
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("declarationId", declarationId);
        reqparams.put("type", type);
        String url = NetInfo.servicePath + "DeclarationService/getDeclarationById";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    public static HttpBasicVo getHandleType(String state, String roldId, String type) throws AppException{
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("state", state);
        // The key is spelled roldId, so the role id is sent under exactly that name.
        reqparams.put("roldId", roldId);
        reqparams.put("type", type);
        String url = NetInfo.servicePath + "DeclarationService/getHandleType";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * Cancels by id on behalf of userId; type is passed along unchanged, as in the other calls.
     */
    public static HttpBasicVo cancleDeclaration(String id, String userId, String type) throws AppException{
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("id", id);
        reqparams.put("userId", userId);
        reqparams.put("type", type);
        String url = NetInfo.servicePath + "DeclarationService/cancleDeclaration";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }
}
