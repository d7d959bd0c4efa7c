/*
 * Enumerates the four landlord-declaration statuses as code and name pairs. It offers lookup and
 * comparison by code, plus a fixed list of selection items for choosing a status. Codes run from
 * "1" to "4".
 */
package com.mellerex.sqwghapp.entity.declaration;

import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.ArrayList;
import java.util.List;

public enum ROOMER_DECLARATION_STATUS {

    PROCESS_BY_GRID("1", "待网格员处理"),

    COMFIRM_BY_COMMUNITY("2", "待社区确认"),

    ARCHIVE("3", "归档"),

    CANCLE("4", "注销 ");

    private String code;
    private String name;

    private ROOMER_DECLARATION_STATUS(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 获取状态名
     * 
     * @param code
     *            代码
     */
    public static String getName(String code) {
        // Returns the name of the first status whose trimmed code matches the trimmed argument,
        // case-insensitively. When nothing matches it returns "" rather than null, unlike the
        // operation lookup.
        for (ROOMER_DECLARATION_STATUS s : ROOMER_DECLARATION_STATUS.values()) {
            if (s.getCode().trim().equalsIgnoreCase(code.trim())) {
                return s.getName();
            }
        }
        return "";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean eq(ROOMER_DECLARATION_STATUS em) {
        return this.getCode().trim().equalsIgnoreCase(em.getCode().trim());
    }

    public boolean is(String code) {
        // Only this constant's code is trimmed, not the argument. So " 1" does not match
        // PROCESS_BY_GRID, while "1" does.
        return this.getCode().trim().equalsIgnoreCase(code);
    }

    /**
     * 获取下拉转换的List
     */
    public static List<SelectionItem> getSelectList() {
        // Builds a new list on every call from literal codes and names, not from values(). Adding
        // or renaming a status therefore needs a matching change here.
        List<SelectionItem> selectList = new ArrayList<SelectionItem>();
        selectList.add(new SelectionItem("1", "待网格员处理", "1"));
        selectList.add(new SelectionItem("2", "待社区确认", "2"));
        selectList.add(new SelectionItem("3", "归档", "3"));
        selectList.add(new SelectionItem("4", "注销", "4"));
        return selectList;
    }

}
