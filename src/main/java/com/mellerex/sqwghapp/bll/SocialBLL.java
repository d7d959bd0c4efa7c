/*
 * Wraps the social-opinion service: fetching, adding, updating and deleting an opinion, reading
 * and adding comments, attachments and tags, and a paged list query. Each method puts its
 * arguments under fixed keys, posts them through BaseBLL to a path under NetInfo.servicePath and
 * returns the reply. Only the list query returns an HttpPageVo, and only addattment sends files.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SocialBLL {
    public static HttpBasicVo getByID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/getByID", map);
    }

    /**
     * The id is sent under the key "socialId", not "id" as in getByID.
     */
    public static HttpBasicVo getCommentByID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("socialId", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/getSocialOpinionCommentBySocialId", map);
    }

    /**
     * The ready-made JSON goes under "addjson", the same key the population add uses.
     */
    public static HttpBasicVo add(String json) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("addjson", json);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/add", map);
    }

    /**
     * The request keys differ from the parameter names: comm is sent as "commString" and user_id
     * as "userId".
     */
    public static HttpBasicVo addComm(String comm, String socialOpinionId, String user_id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("commString", comm);
        map.put("socialOpinionId", socialOpinionId);
        map.put("userId", user_id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/addSocialComment", map);
    }

    /**
     * Here the id key is the lower-case "socialid", unlike "socialId" in the other methods of this
     * class, and attaType is sent as "socialType".
     */
    public static HttpBasicVo addattment(String socialId, String creator, String attaType, Map<String, File> map) throws AppException {
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("socialid", socialId);
        map1.put("creator", creator);
        map1.put("socialType", attaType);
        return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
                + "SocialOpinionService/addAttachment", map1, map);
    }

    public static HttpBasicVo delByID(String id) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/delByID", map);
    }

    /**
     * The update JSON goes under "socialJson", not the "addjson" key that add uses.
     */
    public static HttpBasicVo update(String addjson) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("socialJson", addjson);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/update", map);
    }

    public static HttpBasicVo getAttachments(String socialId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("socialId", socialId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/getAttachments", map);
    }

    /**
     * Follows the same paging pattern as PopulationBLL: boxed Integers in an Object map, sent
     * through the ForList sender.
     */
    public static HttpPageVo getSocialListByQueryParam(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
        Map<String, Object> map = new HashMap<>();
        map.put("paramMapJson", paramMapJson);
        map.put("currentPageNo", currentPageNo);
        map.put("pageSize", pageSize);
        map.put("totalCount", totalCount);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
                + "SocialOpinionService/getSocialOpinionListByQueryParam", map);
    }

    /**
     * Sends an empty parameter map, so the caller supplies no arguments.
     */
    public static HttpBasicVo getSocialOpinionTag() throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/getSocialOpinionTag", map);
    }

    /**
     * tagString is passed through as one string, together with the opinion id and the user id.
     */
    public static HttpBasicVo addSocialOpinionTag(String tagString, String socialId, String userId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tagString", tagString);
        map.put("socialId", socialId);
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "SocialOpinionService/addSocialOpinionTag", map);
    }
}
