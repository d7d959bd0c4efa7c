/*
 * Adds a room number, grid name, building name and floor to the fields it takes from
 * BaseFoundation. Its accessors store and return these values unchanged.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;

/**
 * 机构明细
 */
public class BaseEnterpriseOfficeVo extends BaseFoundation {

    /**
     * 房间号
     */
    private String room_number;

    /**
     * 网格名称
     */
    private String grid_name;

    /**
     * 建筑物
     */
    private String build_name;

    /**
     * 楼层
     */
    private Integer house_floor;


    public String getRoom_number() {
        return room_number;
    }

    public void setRoom_number(String room_number) {
        this.room_number = room_number;
    }

    public String getGrid_name() {
        return grid_name;
    }

    public void setGrid_name(String grid_name) {
        this.grid_name = grid_name;
    }

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    /**
     * house_floor is an Integer with no starting value, so it reads as null until it is set.
     */
    public Integer getHouse_floor() {
        return house_floor;
    }

    public void setHouse_floor(Integer house_floor) {
        this.house_floor = house_floor;
    }





    /**
     * Returning 0 tells Parcelable users that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
