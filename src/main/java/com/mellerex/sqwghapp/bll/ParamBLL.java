/*
 * Keeps local configuration tables in step with the server. updateParamInfo reads the stored
 * update times for SysParam, SysParamType and SysGrid from VersionDao, requests
 * ParameterService/getParamsWithNoKey through getSimpleParams, and on a SUCCESS reply passes the
 * data string to excuteData. excuteData parses each known JSON array with Gson, batch-saves every
 * non-empty list through its DAO, then stores the server's matching timestamp in VersionDao under
 * the table name, which is the time read back for the next request. getParams sends nine such
 * times to the same endpoint, and getOrgList fetches the units under an organisation.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.CitypatCatalogDao;
import com.mellerex.sqwghapp.dao.GisCoordinateMatchDao;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.GridEntryItemTypeDao;
import com.mellerex.sqwghapp.dao.PoliceDistrictDao;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysGridSpeDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.SysParamTypeDao;
import com.mellerex.sqwghapp.dao.VersionDao;
import com.mellerex.sqwghapp.entity.arcgisMap.GisCoordinateMatch;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.entity.foundation.CitypartCatalog;
import com.mellerex.sqwghapp.entity.sys.PoliceDistrict;
import com.mellerex.sqwghapp.entity.sys.SysDistrict;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysGridSpe;
import com.mellerex.sqwghapp.entity.sys.SysParam;
import com.mellerex.sqwghapp.entity.sys.SysParamType;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamBLL {

	/**
	 * 更新配置信息入口
	 * 
	 */
	public static void updateParamInfo() {
		// 获取系统基础配表的版本
		String paramTime = VersionDao.getInstance().getUpdateTime("SysParam");
		// Only these three times are sent here, although excuteData can store times for more
		// tables.
		String paramTypeTime = VersionDao.getInstance().getUpdateTime("SysParamType");
		String gridTime = VersionDao.getInstance().getUpdateTime("SysGrid");
		HttpBasicVo vo;
		try {
			vo = getSimpleParams(paramTime, paramTypeTime, gridTime);
			// getSimpleParams returns null only after an OutOfMemoryError, when it has already
			// shown a toast.
			if (vo == null) {
				return;
			}
			// Any other response code leaves local tables and stored times untouched.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				excuteData(vo.getData());
			} else {
				String msg = vo.getResponseDesc();
			}
		} catch (AppException e) {
			// Request and parse failures are only printed, so nothing is saved and the next call
			// sends the same stored times.
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws JSONException if data is not a JSON object or a present key holds something other
	 * than an array; all parsing happens before the first save, so such a failure writes no table
	 * at all.
	 */
	private static void excuteData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		List<SysParam> sysParamList = new ArrayList<SysParam>();
		List<SysDistrict> districtcodeList = new ArrayList<SysDistrict>();
		List<SysParamType> sysParamTypeList = new ArrayList<SysParamType>();
		List<SysGrid> sysGridlList = new ArrayList<SysGrid>();
		List<SysGridSpe> sysGridSpelList = new ArrayList<SysGridSpe>();
		List<PoliceDistrict> policeDistrictList = new ArrayList<PoliceDistrict>();
		List<GridEntryItemType> gridEntryItemTypeList = new ArrayList<GridEntryItemType>();
		List<GridEntryItemItem> gridEntryItemItemList = new ArrayList<GridEntryItemItem>();
		List<CitypartCatalog> citypartCatalogList = new ArrayList<CitypartCatalog>();
		List<GisCoordinateMatch> gisCoordinateMatchList = new ArrayList<GisCoordinateMatch>();
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// keeps the empty list and that table is skipped below.
		if (!json.isNull("sys_param")) {
			Type type = new TypeToken<List<SysParam>>() {
			}.getType();
			JSONArray jsonArray = json.getJSONArray("sys_param");
			sysParamList = GSONUtils.fromJson(jsonArray.toString(), type);
		}
		if (!json.isNull("sys_param_type")) {
			Type type = new TypeToken<List<SysParamType>>() {
			}.getType();
			JSONArray jsonArray = json.getJSONArray("sys_param_type");
			sysParamTypeList = GSONUtils.fromJson(jsonArray.toString(), type);
		}
		if (!json.isNull("sys_grid")) {
			Type type = new TypeToken<List<SysGrid>>() {
			}.getType();
			JSONArray jsonArray = json.getJSONArray("sys_grid");
			sysGridlList = GSONUtils.fromJson(jsonArray.toString(), type);
		}
		if (!json.isNull("sys_grid_spe")) {
			Type type = new TypeToken<List<SysGridSpe>>() {
			}.getType();
			JSONArray jsonArray = json.getJSONArray("sys_grid_spe");
			sysGridSpelList = GSONUtils.fromJson(jsonArray.toString(), type);
		}
		// Each array is turned into a typed list by converting it back to a string and reading it
		// with GSONUtils and an anonymous TypeToken carrying the element type.
		if (!json.isNull("event_catalog")) {
			gridEntryItemTypeList = GSONUtils.fromJson(json.getJSONArray("event_catalog").toString(), new TypeToken<List<GridEntryItemType>>() {
			}.getType());
		}
		if (!json.isNull("event_item")) {
			gridEntryItemItemList = GSONUtils.fromJson(json.getJSONArray("event_item").toString(), new TypeToken<List<GridEntryItemItem>>() {
			}.getType());
		}
		if (!json.isNull("gis_coordinate_match")) {
			gisCoordinateMatchList = GSONUtils.fromJson(json.getJSONArray("gis_coordinate_match").toString(), new TypeToken<List<GisCoordinateMatch>>() {
			}.getType());
		}
		if (!json.isNull("district_code")) {
			districtcodeList = GSONUtils.fromJson(json.getJSONArray("district_code").toString(), new TypeToken<List<SysDistrict>>() {
			}.getType());
		}
		// Each table has its own try block so one failure does not stop the rest; the save runs
		// before the time is read, so if sys_param_time is missing the rows are stored but the
		// SysParam time is not advanced and the old time is sent again next update.
		if (sysParamList.size() > 0) {
			try {
				SysParamDao.getInstance().addBatchConfigure(sysParamList);
				Date date = DateUtils.convertStringtoDate(json.getString("sys_param_time"));
				// Stored under the entity name SysParam, the same key updateParamInfo reads back.
				VersionDao.getInstance().upetime("SysParam", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sysParamTypeList.size() > 0) {
			try {
				SysParamTypeDao.getInstance().addBatchConfigure(sysParamTypeList);
				Date date = DateUtils.convertStringtoDate(json.getString("sys_param_type_time"));
				VersionDao.getInstance().upetime("SysParamType", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sysGridlList.size() > 0) {
			try {
				SysGridDao.getInstance().addBatchConfigure(sysGridlList);
				Date date = DateUtils.convertStringtoDate(json.getString("sys_grid_time"));
				VersionDao.getInstance().upetime("SysGrid", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sysGridSpelList.size() > 0) {
			try {
				SysGridSpeDao.getInstance().addBatchConfigure(sysGridSpelList);
				Date date = DateUtils.convertStringtoDate(json.getString("sys_grid_spe_time"));
				VersionDao.getInstance().upetime("SysGridSpe", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (gridEntryItemTypeList.size() > 0) {
			try {
				GridEntryItemTypeDao.getInstance().addBatchConfigure(gridEntryItemTypeList);
				Date date = DateUtils.convertStringtoDate(json.getString("event_catalog_time"));
				// Event catalog data is versioned under GridEntryItemType, not under its JSON key
				// event_catalog.
				VersionDao.getInstance().upetime("GridEntryItemType", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (gridEntryItemItemList.size() > 0) {
			try {
				// This DAO is written through addGridEntryItemItemList rather than
				// addBatchConfigure.
				GridEntryItemItemDao.getInstance().addGridEntryItemItemList(gridEntryItemItemList);
				Date date = DateUtils.convertStringtoDate(json.getString("event_item_time"));
				VersionDao.getInstance().upetime("GridEntryItemItem", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (citypartCatalogList.size() > 0) {
			try {
				CitypatCatalogDao.getInstance().addCitypartCatalogList(citypartCatalogList);
				Date date = DateUtils.convertStringtoDate(json.getString("citypart_catalog_time"));
				VersionDao.getInstance().upetime("CitypartCatalog", date);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (policeDistrictList.size() > 0) {
			try {
				PoliceDistrictDao.getInstance().addBatchConfigure(policeDistrictList);
				Date date = DateUtils.convertStringtoDate(json.getString("police_district_time"));
				VersionDao.getInstance().upetime("PoliceDistrict", date);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (districtcodeList.size() > 0) {
			try {
				SysDistrictDao.getInstance().addBatchConfigure(districtcodeList);
				Date date = DateUtils.convertStringtoDate(json.getString("district_code_time"));
				VersionDao.getInstance().upetime("SysDistrict", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (gisCoordinateMatchList.size() > 0) {
			try {
				GisCoordinateMatchDao.getInstance().addBatchConfigure(gisCoordinateMatchList);
				Date date = DateUtils.convertStringtoDate(json.getString("gis_coordinate_match_time"));
				VersionDao.getInstance().upetime("GisCoordinateMatch", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取系统参数基础配置数据
	 * 
	 * @param upParamtime
	 * @param upParamTypetime
	 * @param upGridtime
	 * @param upEventCatalogtime
	 * @param upEventItemtime
	 * @param upCitypartCatalogtime
	 * @param policeDistrictTime
	 * @param upDistrictTime
	 * @param gisCoordinateMatchtime
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getParams(String upParamtime, String upParamTypetime, String upGridtime, String upEventCatalogtime,
			String upEventItemtime, String upCitypartCatalogtime, String policeDistrictTime, String upDistrictTime, String gisCoordinateMatchtime) throws AppException {
		// Same flow as getSimpleParams but sends nine stored times, one for each table excuteData
		// can save, to the same endpoint.
		HttpBasicVo vo = new HttpBasicVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("upParamtime", upParamtime);
		map.put("upParamTypetime", upParamTypetime);
		map.put("upGridtime", upGridtime);
		map.put("upEventCatalogtime", upEventCatalogtime);
		map.put("upEventItemtime", upEventItemtime);
		map.put("upCitypartCatalogtime", upCitypartCatalogtime);
		map.put("policeDistrictTime", policeDistrictTime);
		map.put("upDistrictTime", upDistrictTime);
		map.put("gisCoordinateMatchtime", gisCoordinateMatchtime);
		String url = NetInfo.servicePath + "ParameterService/getParamsWithNoKey";
		String result = null;
		try {
			// Both parameter downloads use http_post_stream with Multipart, while getOrgList uses
			// plain http_post.
			result = ApiClient.http_post_stream(url, BaseBLL.getParams(map), null, "Multipart");
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			// Null here means the download was abandoned for memory and the user has already been
			// told.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an Exception other than OutOfMemoryError was caught, result stays null and is still
		// passed to fromString, so a non-null vo is returned.
		vo.fromString(result);
		return vo;
	}

	/**
	 * 获取系统参数一般配置数据
	 * 
	 * @param upParamtime
	 * @param upParamTypetime
	 * @param upGridtime
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getSimpleParams(String upParamtime, String upParamTypetime, String upGridtime) throws AppException {
		HttpBasicVo vo = new HttpBasicVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("upParamtime", upParamtime);
		map.put("upParamTypetime", upParamTypetime);
		map.put("upGridtime", upGridtime);
		// Same endpoint as getParams; only the three times read by updateParamInfo are sent.
		String url = NetInfo.servicePath + "ParameterService/getParamsWithNoKey";
		String result = null;
		try {
			result = ApiClient.http_post_stream(url, BaseBLL.getParams(map), null, "Multipart");
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		vo.fromString(result);
		return vo;
	}

	/**
	 * 根据用户所在最高网格找到其下面的单位
	 * 
	 * @param orgId
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getOrgList(String orgId) throws AppException {
		// Posts orgId with plain http_post; error handling matches the other methods of this
		// class.
		HttpBasicVo vo = new HttpBasicVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orgId", orgId);
		String url = NetInfo.servicePath + "ParameterService/getOrgList";
		String result = null;
		try {
			result = ApiClient.http_post(url, BaseBLL.getParams(map), null, "");
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		vo.fromString(result);
		return vo;
	}
}
