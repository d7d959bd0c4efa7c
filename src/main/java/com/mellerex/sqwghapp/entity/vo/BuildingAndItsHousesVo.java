/*
 * Groups one building's id, name and grid code with a list of its houses. Each house is reduced to
 * an id, a unit code and an optional address. toBuildingAndItsHousesVo builds the group from House
 * objects, and addHousesVos creates the list on first use.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.foundation.House;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类 建筑物与其户的集合
 */

public class BuildingAndItsHousesVo {
    private String buildingId;
    private String buildName;
    private String gridCode;
    private List<HousesVo> housesVos;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public List<HousesVo> getHousesVos() {
        return housesVos;
    }

    public void setHousesVos(List<HousesVo> housesVos) {
        this.housesVos = housesVos;
    }

    /**
     * The list stays null until the first add. getHousesVos therefore returns null, not an empty
     * list, for a building with no houses added.
     */
    public void addHousesVos(HousesVo housesVo) {
        if(housesVos==null)
            housesVos = new ArrayList<HousesVo>();
        housesVos.add(housesVo);
    }

    public static class HousesVo{
        private String houseId;
        private String houseUnitCode;
        private String address;

        /**
         * This constructor leaves address as null.
         */
        public HousesVo(String houseId, String houseUnitCode) {
            this.houseId = houseId;
            this.houseUnitCode = houseUnitCode;
        }

        public HousesVo(String houseId, String houseUnitCode, String address) {
            this.houseId = houseId;
            this.houseUnitCode = houseUnitCode;
            this.address = address;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getHouseUnitCode() {
            return houseUnitCode;
        }

        public void setHouseUnitCode(String houseUnitCode) {
            this.houseUnitCode = houseUnitCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Copies each House's getId and getUnitCode into a new HousesVo, leaving address and gridCode
     * unset. For example, two houses give a list of two entries in the same order. A null or empty
     * houses list returns the object with housesVos still null. A null element in houses throws
     * NullPointerException at getId.
     */
    public static BuildingAndItsHousesVo toBuildingAndItsHousesVo(String buildingId, String buildingName, List<House> houses){
       BuildingAndItsHousesVo buildingAndItsHousesVo = new BuildingAndItsHousesVo();
        buildingAndItsHousesVo.setBuildingId(buildingId);
        buildingAndItsHousesVo.setBuildName(buildingName);
        if(houses==null)
            return buildingAndItsHousesVo;
        int housesSize = houses.size();
        for(int i=0;i<housesSize;i++){
            buildingAndItsHousesVo.addHousesVos(new BuildingAndItsHousesVo.HousesVo(houses.get(i).getId(),houses.get(i).getUnitCode()));
        }
        return buildingAndItsHousesVo;
    }
}
