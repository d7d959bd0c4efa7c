/*
 * Sends requests to several server modules. These are CommDbService query, insert and update calls
 * keyed by a code, SkInformationService and YmtAppService lookups, and calls to
 * CommunityAppService, YxjcReprotAppService, YzdpFormAppService and LdPopAppService where the
 * caller's method name is appended to the URL. Requests go through BaseBLL: the ForList sender for
 * list results, the Stream sender for form-style inserts, and the plain sender otherwise.
 * queryByDbSql is the only method that touches shared state: it briefly changes the static
 * ApiClient timeouts around its one request.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.uiwidget.utils.GSONUtils;

import java.util.HashMap;
import java.util.Map;


public class ImportantBll {
    /**
     * Paging goes out as rows and page, not the pageSize and currentPageNo keys HouseBLL uses;
     * paramsJson travels as queryMap beside code.
     */
    public static HttpPageVo getComDbListByQueryParam(String paramsJson, String code, int currPage, int pageSize) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("queryMap", paramsJson);
        map.put("code", code);
        map.put("rows", pageSize);
        map.put("page", currPage);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "CommDbService/queryByPage", map);
    }

    /**
     * Sends no code and a Boolean false under needTotal, to queryByPageEx instead of queryByPage.
     */
    public static HttpPageVo getComDbListByQueryParamWithNoTotal(String paramsJson, int currPage, int pageSize) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("queryMap", paramsJson);
        map.put("rows", pageSize);
        map.put("page", currPage);
        map.put("needTotal", false);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "CommDbService/queryByPageEx", map);
    }

    public static HttpPageVo getComDbByQueryParam(String paramsJson, String code) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("queryMap", paramsJson);
        map.put("code", code);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "CommDbService/query", map);
    }

    /**
     * Sends paramsJson as dataMap for an update, yet uses the list sender, so the result is an
     * HttpPageVo.
     */
    public static HttpPageVo updateDataByQueryParam(String paramsJson, String code) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("dataMap", paramsJson);
        map.put("code", code);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "CommDbService/updateData", map);
    }

    public static HttpBasicVo insertData(String paramsJson, String code) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("dataMap", paramsJson);
        map.put("code", code);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "CommDbService/insertData", map);
    }

    /**
     * Same keys as insertData, but sent through setDateAndSendNormalRequestStream.
     */
    public static HttpBasicVo insertDataByForm(String paramsJson, String code) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("dataMap", paramsJson);
        map.put("code", code);
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath + "CommDbService/insertDataByForm", map);
    }

    /**
     * The timeouts are static fields on ApiClient. They are raised here to 100 and 200 seconds
     * for this query and set back to their previous values afterwards.
     */
    public static HttpPageVo queryByDbSql(String paramsJson, String code) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("queryMap", paramsJson);
        map.put("code", code);
        String url = NetInfo.servicePath + "CommDbService/queryByDBSql";
        // All four old values are captured before any is changed, so the finally block can restore
        // every one of them.
        int oldConnection = ApiClient.TIMEOUT_CONNECTION;
        int oldConnectionLong = ApiClient.TIMEOUT_CONNECTION_LONG;
        int oldSocket = ApiClient.TIMEOUT_SOCKET;
        int oldSocketLong = ApiClient.TIMEOUT_SOCKET_LONG;
        // Values are in milliseconds: 100 * 1000 = 100000 for the normal pair and 200 * 1000 =
        // 200000 for the long pair.
        ApiClient.TIMEOUT_CONNECTION = 100 * 1000;
        ApiClient.TIMEOUT_CONNECTION_LONG = 200 * 1000;
        ApiClient.TIMEOUT_SOCKET = 100 * 1000;
        ApiClient.TIMEOUT_SOCKET_LONG = 200 * 1000;
        // finally runs after the return value is computed and also when the request throws
        // AppException, so the old timeouts are restored in both cases.
        try {
            return BaseBLL.setDateAndSendNormalRequestForList(url, map);
        } finally {
            ApiClient.TIMEOUT_CONNECTION = oldConnection;
            ApiClient.TIMEOUT_CONNECTION_LONG = oldConnectionLong;
            ApiClient.TIMEOUT_SOCKET = oldSocket;
            ApiClient.TIMEOUT_SOCKET_LONG = oldSocketLong;
        }
    }

    public static HttpBasicVo querySk(String skId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("skId", skId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "SkInformationService/getInfoWithId", map);
    }

    public static HttpBasicVo queryYk(String qrcode, String userId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("qrCode", qrcode);
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "SkInformationService/getInfoWithYkmId", map);
    }

    /**
     * params is merged last, so an entry keyed qrCode or userId overrides the arguments. A null
     * params makes HashMap.putAll throw NullPointerException.
     */
    public static HttpBasicVo queryYkEx(String qrcode, String userId, Map<String, String> params) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("qrCode", qrcode);
        map.put("userId", userId);
        map.putAll(params);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "SkInformationService/getInfoWithYkmId", map);
    }

    /**
     * Sends card_number to ymtDecode; qryCardNumberInfo sends the same key to a different
     * YmtAppService endpoint.
     */
    public static HttpBasicVo queryYmt(String cardNum, String userId) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("card_number", cardNum);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YmtAppService/ymtDecode", map);
    }

    public static HttpBasicVo qryCardNumberInfo(String cardNum) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("card_number", cardNum);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YmtAppService/qryCardNumberInfo", map);
    }

    /**
     * Exactly one key is set: passport when isPassport is true, otherwise identity_num. The map is
     * then serialized with GSONUtils and handed to EvaluateBll.getComDbByQueryParam with the fixed
     * code qrySqjckeypopByIdNum.
     */
    public static HttpBasicVo qrySqjckeypopByIdNum(String idNum, boolean isPassport) throws AppException {
        Map<String, Object> map = new HashMap<>();
        if (isPassport) {
            map.put("passport", idNum);
        } else {
            map.put("identity_num", idNum);
        }
        return EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qrySqjckeypopByIdNum");
    }

    /**
     * The caller's map is sent as given. isAdd true selects CommunityAppService/addKeyPop; false
     * selects modifyKeypop.
     */
    public static HttpBasicVo addOrUpdateKeyPop(Map<String, Object> map, boolean isAdd) throws AppException {
        String key = isAdd? "addKeyPop" : "modifyKeypop";
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "CommunityAppService/" + key, map);
    }

    public static HttpBasicVo sendSms(String phone) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "CommunityAppService/sendMsg", map);
    }

    /**
     * Sends the same phone key as sendSms, plus vCode, to CommunityAppService/verification.
     */
    public static HttpBasicVo verificatioSms(String phone, String vCode) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("vCode", vCode);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "CommunityAppService/verification", map);
    }

    /**
     * Sends an empty parameter map to YxjcReprotAppService/user/addFlag.
     */
    public static HttpBasicVo addUserLastReadTime() throws AppException {
        Map<String, Object> map = new HashMap<>();
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YxjcReprotAppService/user/addFlag", map);
    }

    /**
     * This method, transportReq, transportReqByForm, callCheck and popAppService append the
     * caller's string straight to a fixed service prefix and send the caller's map unchanged.
     * transportReq and callCheck build identical URLs and use the same sender.
     */
    public static HttpBasicVo yxjcReq(String method, Map<String, Object> params) throws AppException {
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YxjcReprotAppService/" + method, params);
    }

    public static HttpBasicVo transportReq(String method, Map<String, Object> params) throws AppException {
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YzdpFormAppService/" + method, params);
    }

    public static HttpBasicVo transportReqByForm(String method, Map<String, Object> params) throws AppException {
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath + "YzdpFormAppService/" + method, params);
    }

    public static HttpBasicVo callCheck(String method, Map<String, Object> params) throws AppException {
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "YzdpFormAppService/" + method, params);
    }

    public static HttpBasicVo popAppService(String key, Map<String, Object> map) throws AppException {
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "LdPopAppService/" + key, map);
    }

    /**
     * Copies params into a new map first, so BaseBLL receives the copy rather than the caller's
     * own map.
     */
    public static HttpBasicVo saveHealthyInfo(String method, Map<String, Object> params) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.putAll(params);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "CommunityAppService/" + method, map);
    }
}
