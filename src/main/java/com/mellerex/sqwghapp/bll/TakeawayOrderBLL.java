/*
 * Posts a caller-built order JSON under "addjson" to the takeaway-order service's addOrder
 * endpoint through BaseBLL and returns the HttpBasicVo reply.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

public class TakeawayOrderBLL {
    public static HttpBasicVo addOrder(String json) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("addjson", json);
        return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
                + "TakeawayOrderService/addOrder", map);
    }
}
