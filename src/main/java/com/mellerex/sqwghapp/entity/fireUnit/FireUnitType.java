/*
 * Defines fourteen fire-unit categories in three groups, each with a code, a two-digit id, a short
 * name, and a full name that starts with its group label. Static helpers go through the constants
 * in declaration order to find one by id or by name, to build a pick list, or to map a constant to
 * a group index.
 */
package com.mellerex.sqwghapp.entity.fireUnit;

import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.ArrayList;
import java.util.List;

public enum FireUnitType {
    MJHotel("MJHotel", "11", FireUnitType.MJ, "酒店类"),
    MJTeach("MJTeach", "12", FireUnitType.MJ, "教育类"),
    MJMarket("MJMarket", "13", FireUnitType.MJ, "市场类"),
    MJBigEntertaiment("MJBigEntertaiment", "14", FireUnitType.MJ, "大娱乐场所"),
    MJRentalHouse("MJRentalHouse", "15", FireUnitType.MJ, "出租屋"),
    MJOther("MJOther", "16", FireUnitType.MJ, "其他"),

    SX_xiaozuofang("SX_xiaozuofang", "21", FireUnitType.SX, "小作坊"),
    SX_xiaodangkou("SX_xiaodangkou", "22", FireUnitType.SX, "小档口"),
    SXSmallEntertaiment("SXSmallEntertaiment", "23", FireUnitType.SX, "小娱乐场所"),

    GY_gongdi("GY_gongdi", "31", FireUnitType.GY, "工地类"),
    GYHealth("GYHealth", "32", FireUnitType.GY, "卫生类"),
    GYImportant("GYImportant", "33", FireUnitType.GY, "消防重点单位"),
    GYFactory("GYFactory", "34", FireUnitType.GY, "工厂企业"),
    GYFifteen("GYFifteen", "35", FireUnitType.GY, "十五类场所");
    /**
     * These three labels are compile-time constants, so the constants above can use them in their
     * arguments even though they are declared further down.
     */
    public static final String MJ = "人员密集场所-";
    public static final String SX = "三小场所-";
    public static final String GY = "工业企业-";

    FireUnitType(String mCode1, String mId1, String fName, String mName1) {
        this.mCode = mCode1;
        this.mId = mId1;
        this.mName = mName1;
        // The full name is the group label followed by the short name, e.g. MJ + "酒店类" gives
        // "人员密集场所-酒店类"; belong() depends on this form.
        mFName = fName + mName1;
    }

    public String mFName = null;
    public String mCode = null;
    public String mId = null;
    public String mName = null;

    /**
     * Returns 15 items: first an "all" entry with an empty id, then one entry per constant holding
     * its id, its full name and its ordinal as text.
     */
    public static List<SelectionItem> getTypeAry() {
        List<SelectionItem> tmps = new ArrayList<>();
        tmps.add(new SelectionItem("", "全部", "", ""));
        for (int i = 0; i < FireUnitType.values().length; i++) {
            tmps.add(new
                    SelectionItem(values()[i].mId, values()[i].mFName, "", i + ""));
        }
        return tmps;
    }

    /**
     * A null argument and a full name with none of the three labels both return 0, the same index
     * as the MJ group; GYHealth contains GY and returns 2.
     */
    public static int belong(FireUnitType item) {
        if (item == null) {
            return 0;
        }
        if (item.mFName.contains(MJ)) {
            return 0;
        } else if (item.mFName.contains(SX)) {
            return 1;
        } else if (item.mFName.contains(GY)) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns the first constant with this id, or null if none matches; id must not be null
     * because equals is called on it.
     */
    public static FireUnitType getNameById(String id) {
        FireUnitType type = null;
        for (FireUnitType item : FireUnitType.values()) {
            if (id.equals(item.mId)) {
                type = item;
                break;
            }
        }

        return type;
    }

    /**
     * Matches on the short name, e.g. "工厂企业" gives GYFactory; returns null if nothing matches.
     */
    public static FireUnitType getType(String name) {
        FireUnitType type = null;
        for (FireUnitType item : FireUnitType.values()) {
            if (name.equals(item.mName)) {
                type = item;
                break;
            }
        }
        return type;
    }

    /**
     * Returns an empty string rather than null when no full name matches.
     */
    public static String getIdFromName(String fName) {
        for (FireUnitType item : FireUnitType.values()) {
            if (fName.equals(item.mFName)) {
                return item.mId;
            }
        }
        return "";
    }
}
