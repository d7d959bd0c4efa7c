/*
 * Does two jobs: thin wrappers that post to the data-sync service, and clearDateByBuildingId,
 * which removes a building and everything stored locally under it through the Sbss DAO singletons.
 * The delete walks building, then doorplates, then houses, then the units and populations of each
 * house, and at every level removes the children before their parent. One parameter map serves as
 * the query filter at each level and is cleared before each reuse. The delete sends nothing to the
 * server and returns nothing, so callers get no count or error back.
 */
package com.mellerex.sqwghapp.bll;

import android.util.Log;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEnterpriseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssForeignerDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecurrentPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSocialOrganizaDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssEnterprise;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssSocialOrganiza;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据同步到数据库
 */
public class SbssDataSyncBLL {

    /**
     * Every request in this class goes through setDateAndSendNormalRequestStream rather than the
     * plain sender used by the other BLL classes; the building id is sent under "buildId".
     */
    public static HttpBasicVo getDataByBuildId(String buildId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("buildId", buildId);
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
                + "DataSyncService/getDataByBuildId", map);
    }

    /**
     * This call and the next both send "doorplateId" but reach different endpoints.
     */
    public static HttpBasicVo getDataByDoorplateId(String doorplateId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("doorplateId", doorplateId);
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
                + "DataSyncService/getDataByDoorplateId", map);
    }

    public static HttpBasicVo getAddressDataByDoorplateId(String doorplateId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("doorplateId", doorplateId);
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
                + "DataSyncService/getAddressDataByDoorplateId", map);
    }

    /**
     * mapJson and userId are passed through unchanged to insDataSyncLog.
     */
    public static HttpBasicVo insDataSyncLog(String mapJson, String userId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mapJson", mapJson);
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
                + "DataSyncService/insDataSyncLog", map);
    }

    /**
     * The endpoint path is getEventData, a different name from this method.
     */
    public static HttpBasicVo getEntryItemData(String userId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
                + "DataSyncService/getEventData", map);
    }

    /**
     * Sends the same two fields as insDataSyncLog, but to getDataSyncNameByIds.
     */
    public static HttpBasicVo checkData(String mapJson,String userId) throws AppException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mapJson", mapJson);
        map.put("userId", userId);
        return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
                + "DataSyncService/getDataSyncNameByIds", map);
    }

    /**
     * 根据建筑物ID，级联删除其相关联的所有数据
     */
    public static void clearDateByBuildingId(String buildingId) {
        // A null or empty id returns at once, before any DAO call.
        if (StringUtils.isEmpty(buildingId))
            return;

        //从数据库根据id查询到建筑物对象
        SbssBuilding sbssBuilding = SbssBuildingDao.getInstance().getSbssBuildingByID(buildingId);
        // An id with no local building row also returns quietly, so nothing below is deleted for
        // an unknown building.
        if (sbssBuilding == null)
            return;

        //根据建筑物id删除其相关的门牌
        Map<String, String> paramMapJson = new HashMap<String, String>();
        // The building filter uses the dotted key "building.id", while the lower levels use
        // underscore keys such as "doorplate_id"; each key goes to a different DAO query.
        paramMapJson.put("building.id", buildingId);
        // The doorplate list is read before the map is first cleared, so later clears and puts on
        // paramMapJson do not change this list.
        List<SbssDoorplateVo> doorplateList = SbssDoorplateDao.getInstance().getListInSQL(paramMapJson);
        if (doorplateList != null && doorplateList.size() > 0) {
            for (SbssDoorplateVo doorplate : doorplateList) {
                // Clearing at the top of each pass drops keys left behind by the previous
                // doorplate's inner loops, such as the last "house_id" or "unit_id", before
                // "doorplate_id" is set.
                paramMapJson.clear();
                if (doorplate == null || StringUtils.isEmpty(doorplate.getId()))
                    continue;

                //根据门牌id删除其相关的房间
                paramMapJson.put("doorplate_id", doorplate.getId());
                // Houses are filtered by doorplate_id alone.
                List<SbssHouseForm> houseList = SbssHouseDao.getInstance().getSbssHouseList(paramMapJson);
                if (houseList != null && houseList.size() > 0) {
                    for (SbssHouseForm house : houseList) {
                        paramMapJson.clear();
                        if (house == null || StringUtils.isEmpty(house.getId()))
                            continue;

                        //查询当前房间下所有人口和单位
                        paramMapJson.put("house_id", house.getId());
                        // Both the population and unit lists are read before anything in this
                        // house is deleted.
                        List<SbssPopulationForm> populationList = SbssPopulationDao.getInstance().getSbssPopulationList(paramMapJson);
                        // Units are queried with a fresh empty map plus the house id instead of
                        // paramMapJson, so clears inside the unit loop cannot affect this query.
                        List<SbssUnitListVo> unitList = SbssUnitDao.getInstance().getSbssUnitListInSQL(new HashMap<String, String>(), house.getId());

                        //根据房间id删除其相关的单位
                        if (unitList != null && unitList.size() > 0) {
                            for (SbssUnitListVo unit : unitList) {
                                // This drops the "house_id" key set above; the population list was
                                // already read, so nothing is lost.
                                paramMapJson.clear();
                                if (unit == null || StringUtils.isEmpty(unit.getId()))
                                    continue;

                                //查询当前单位下所有人员
                                paramMapJson.put("unit_id", unit.getId());
                                // Employees are filtered by unit_id alone.
                                List<SbssEmployee> employeeList = SbssEmployeeDao.getInstance().getSbssEmployeeList(paramMapJson);

                                //删除当前单位下所有人员
                                if (employeeList != null && employeeList.size() > 0)
                                    for (SbssEmployee employee : employeeList) {
                                        // Each employee is deleted by its own id, before the unit
                                        // that holds it.
                                        SbssEmployeeDao.getInstance().delById(employee.getId());
                                        Log.e("DELETE DATA", "delete 'employee' id: " + employee.getId() + ",name: " + employee.getName() + " success");
                                    }

                                //删除单位下的企业/新社会组织
                                if ("enterprise".equals(unit.getUnit_type())) {
                                    SbssEnterprise enterprise = SbssEnterpriseDao.getInstance().getSbssEnterpriseByUnitID(unit.getId());
                                    if (enterprise != null && !StringUtils.isEmpty(enterprise.getId())) {
                                        SbssEnterpriseDao.getInstance().delById(enterprise.getId());
                                        Log.e("DELETE DATA", "delete 'enterprise' id: " + enterprise.getId() + ",relatedUnitId:" + unit.getId() + ",relatedUnitName:" + unit.getName() + " success");
                                    }
                                } else if ("new_socia_org".equals(unit.getUnit_type())) {
                                    SbssSocialOrganiza socialOrganiza = SbssSocialOrganizaDao.getInstance().getSbssSocialOrganizaByUnitID(unit.getId());
                                    if (socialOrganiza != null && !StringUtils.isEmpty(socialOrganiza.getId())) {
                                        SbssSocialOrganizaDao.getInstance().delById(socialOrganiza.getId());
                                        Log.e("DELETE DATA", "delete 'socialOrganiza' id: " + socialOrganiza.getId() + ",relatedUnitId:" + unit.getId() + ",relatedUnitName:" + unit.getName() + " success");
                                    }
                                }

                                // The unit row goes last, after its employees and any linked
                                // enterprise or social organisation.
                                SbssUnitDao.getInstance().delById(unit.getId());
                                Log.e("DELETE DATA", "delete 'unit' id: " + unit.getId() + ",unitName:" + unit.getName() + " success");
                            }
                        }

                        //删除当前房间下所有人口
                        if (populationList != null && populationList.size() > 0) {
                            for (SbssPopulationForm population : populationList) {
                                if (population == null || StringUtils.isEmpty(population.getId()))
                                    continue;

                                // A "migrant_population" entry has its recurrent-population record
                                // removed and an "overseas_personnel" entry its foreigner record,
                                // each found by the population id; other types have no linked
                                // record deleted.
                                if ("migrant_population".equals(population.getPopulation_type())) {
                                    SbssRecurrentPopulationForm rpForm = SbssRecurrentPopulationDao.getInstance().getSbssRecurrentPopulationByPopulationID(population.getId());
                                    if (rpForm != null && !StringUtils.isEmpty(rpForm.getId())) {
                                        SbssRecurrentPopulationDao.getInstance().delById(rpForm.getId());
                                        Log.e("DELETE DATA", "delete 'recurrentPopulation' id: " + rpForm.getId() + ",relatedPopulationId:" + population.getId() + ",relatedPopulationName:" + population.getName() + " success");
                                    }
                                } else if ("overseas_personnel".equals(population.getPopulation_type())) {
                                    SbssForeignerForm fForm = SbssForeignerDao.getInstance().getSbssForeignerByPopulationID(population.getId());
                                    if (fForm != null && !StringUtils.isEmpty(fForm.getId())) {
                                        SbssForeignerDao.getInstance().delById(fForm.getId());
                                        Log.e("DELETE DATA", "delete 'foreigner' id: " + fForm.getId() + ",relatedPopulationId:" + population.getId() + ",relatedPopulationName:" + population.getName() + " success");
                                    }
                                }


                                // The population row is removed after its linked record.
                                SbssPopulationDao.getInstance().delById(population.getId());
                                Log.e("DELETE DATA", "delete 'population' id: " + population.getId() + ",populationName:" + population.getName() + " success");
                            }
                        }


                        // The house is deleted only after both its units and its populations are
                        // gone.
                        SbssHouseDao.getInstance().delById(house.getId());
                        Log.e("DELETE DATA", "delete 'house' id: " + house.getId() + ",roadName:" + house.getRoad_name() + ",doorplate:" + house.getDoorplate_number() + ",roomNo:" + house.getRoom_no() + " success");
                    }
                }
                // The doorplate is removed after all of its houses, and unlike the other levels
                // this step writes no log line.
                SbssDoorplateDao.getInstance().delById(doorplate.getId());
            }
        }
        // The building row goes last, after every doorplate under it; the log line reads from the
        // object loaded at the start, since the row itself is gone by then.
        SbssBuildingDao.getInstance().delById(buildingId);
        Log.e("DELETE DATA", "delete 'SbssBuilding' id: " + sbssBuilding.getId() + ",buildingName:" + sbssBuilding.getName() + " success");
    }
}
