/*
 * Wraps the recurrent-population service with three calls: a head-image upload, a combined save
 * and a lookup of temporary data by card number and type. Each method fills a parameter map, posts
 * it through BaseBLL to a path under NetInfo.servicePath and returns the HttpBasicVo.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RecurrentPopulationBLL {
    /**
     * Same shape as PopulationBLL.addheadImg but aimed at RecurrentPopulationService; the
     * string-field map stays empty.
     */
    public static HttpBasicVo addheadImg(Map<String, File> map) throws AppException {
        Map<String, String> map1 = new HashMap<String, String>();
        return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
                + "RecurrentPopulationService/saveDisplayPicture", map1, map);
    }

    /**
     * Five JSON strings are sent side by side under their own keys and reach this service's
     * savePopulation endpoint in one request.
     */
    public static HttpBasicVo saveRecurrent(String paramMapJson, String addjson, String homeRegJson, String hukouJson, String headAttachmentInfo) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("paramMapJson", paramMapJson);
        map.put("addjson", addjson);
        map.put("homeRegJson", homeRegJson);
        map.put("hukouJson", hukouJson);
        map.put("headAttachmentInfo", headAttachmentInfo);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "RecurrentPopulationService/savePopulation", map);
    }

    /**
     * Sends both card number and card type; the endpoint path is getTempRecurrentPopulation, not
     * the method name.
     */
    public static HttpBasicVo getTempDataByIdNumber(String cardNumber,String cardType) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardNumber", cardNumber);
        map.put("cardType",cardType);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "RecurrentPopulationService/getTempRecurrentPopulation", map);
    }
}
