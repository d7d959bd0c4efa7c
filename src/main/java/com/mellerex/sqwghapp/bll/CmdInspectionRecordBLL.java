/*
 * Sends patrol-record (巡逻单) JSON to the CmdinspectionRecordService endpoints. The add method goes
 * through the shared BaseBLL sender, while update posts directly with ApiClient.http_post_whitKey
 * and parses the reply into an HttpBasicVo itself.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 巡逻单BLL
 */
public class CmdInspectionRecordBLL {

    /**
     * 新增
     * @param addjson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo add(String addjson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        // The lowercase key addjson must match the server's parameter name.
        reqparams.put("addjson", addjson);
        String url = NetInfo.servicePath + "CmdinspectionRecordService/add";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }

    /**
     * 更新
     * @param updatejson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo update(String updatejson) throws AppException {
        HttpBasicVo httpBasicVo = new HttpBasicVo();
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("updatejson", updatejson);
        String url = NetInfo.servicePath + "CmdinspectionRecordService/update";
        String httpResultStr=null;
        try {
            httpResultStr = ApiClient.http_post_whitKey(url,
                    BaseBLL.getParams(reqparams), null, "");
        } catch(OutOfMemoryError e){
            // If memory runs out while posting, a toast over the current activity asks the user to
            // close other apps, and the method returns null instead of a result, so callers of
            // update must handle a null return.
            ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        httpBasicVo.fromString(httpResultStr);
        return httpBasicVo;
    }
}
