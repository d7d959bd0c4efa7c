/*
 * Turns a Baidu location fix into a CmdTraceInfo track point and stores it locally through
 * CmdTraceInfoDao; a separate call uploads batches of track points as JSON to CmdTraceInfoService.
 * The save method drops fixes it will not keep, converts the coordinates according to
 * AppConfig.CurrentCoor, tags the point with the kind of fix, and links it to the given user and
 * record ids.
 */
package com.mellerex.sqwghapp.bll;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.CmdTraceInfoDao;
import com.mellerex.sqwghapp.entity.GpsEntity;
import com.mellerex.sqwghapp.entity.cmd.CmdTraceInfo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.PositionUtil;
import com.mellerex.uiwidget.utils.UUIDUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GPS轨迹BLL
 * 
 */
public class CmdTraceInfoBLL {
    public static List<GpsEntity> list = new ArrayList<GpsEntity>(2);

    public static final String TYPE_OTHER = "OTHER";// 网络定位、离线定位和定位失败（包括“网络不通”和“无法获取有效定位依据导致定位失败”这两种情况）时，locType的返回值。
    public static final String TYPE_GPS = "GPS";// 卫星定位时，locType的返回值
    public static final String TYPE_NETWORK = "NETWORK";// 网络定位时，locType的返回值

    private static String mTag = CmdTraceInfoBLL.class.getName();

    public static void save(CmdTraceInfoDao dao,BDLocation location, String userId, String recordId) {
        if (location == null)
            return;
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        Log.i(mTag, "-------------------" + longitude + ","
                + latitude + "---------------------");

        // A fix with a zero or negative longitude or latitude returns without saving, so a point
        // at 0,0, or any point west of the prime meridian or south of the equator, is never
        // stored.
        if (longitude <= 0 || latitude <= 0) {
            return;
        }
        CmdTraceInfo info = new CmdTraceInfo();
        info.setId(UUIDUtil.getUUID());
        // For gcj02 input, the point is converted with PositionUtil.gcj_To_Gps84 before it is
        // stored in the wgs fields.
        if (AppConfig.CurrentCoor.equals("gcj02")) {
            GpsEntity gpsEntity = PositionUtil.gcj_To_Gps84(longitude, latitude);
            info.setWgsLon(gpsEntity.getWgLon());
            info.setWgsLat(gpsEntity.getWgLat());
        }else if(AppConfig.CurrentCoor.equals("bd09ll")){// 百度坐标，直接保存
            info.setWgsLon(longitude);
            info.setWgsLat(latitude);
        } else {
            // Any other coordinate setting goes through GeoUtils.aTob, and the returned point's x
            // and y are stored as the longitude and latitude.
            Point pagPoint = new GeoUtils().aTob(new Point(longitude, latitude));
            info.setWgsLon(pagPoint.getX());
            info.setWgsLat(pagPoint.getY());
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        info.setLocationTime(DateUtils.convertStringtoDate(location.getTime()));
        info.setUserId(userId);

        if (location.getLocType() == BDLocation.TypeGpsLocation) {

            // A satellite fix seen by fewer than two satellites is discarded; for example, a count
            // of 1 returns without saving. Network fixes and other fixes have no such check.
            int saCount = location.getSatelliteNumber();
            if (saCount < 2)
                return;

            info.setSatelliteCount(saCount);
            info.setSpeed(location.getSpeed());
            info.setLocationType(TYPE_GPS);

        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            info.setLocationType(TYPE_NETWORK);
        } else {
            info.setLocationType(TYPE_OTHER);
        }

        info.setRecordId(recordId);
        // A null dao falls back to the CmdTraceInfoDao singleton, so callers may pass their own
        // dao or none.
        if(dao == null) {
            CmdTraceInfoDao.getInstance().add(info);
        } else {
            dao.add(info);
        }
    }

    /**
     * 批量新增轨迹信息
     * @param addjson
     * @return
     * @throws AppException
     */
    public static HttpBasicVo addBatch(String addjson) throws AppException {
        Map<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("addjson", addjson);
        String url = NetInfo.servicePath+"CmdTraceInfoService/addBatch";
        return BaseBLL.setDateAndSendNormalRequest(url,
                reqparams);
    }
}
