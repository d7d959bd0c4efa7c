/*
 * Enumerates the operations available at each stage of a landlord declaration, pairing a
 * two-character code with a display name and a stage remark. The first digit of each code marks
 * the stage (0x landlord, 1x grid worker, 2x community). Every lookup trims both codes and ignores
 * case before comparing.
 */
package com.mellerex.sqwghapp.entity.declaration;

/**
 * 房东申报过程各环节进行的操作
 */
public enum ROOMER_DECLARATION_OPERATION {


    /** 房东申报环节 */
    ROOMER_DECR_TO_SUBMIT("00", "提交", "房东申报环节"),
    ROOMER_DECR_TO_CLOSE("01", "取消", "房东申报环节"),


    /** 网格员处理环节 */
    GRID_TO_SUBMIT("10", "提交", "网格员处理环节"),
    GRID_TO_CLOSE("11", "取消", "网格员处理环节"),
    GRID_TO_CANCLE("12", "注销", "网格员处理环节"),

    /** 社区确认环节 */
    COMMUNITY_COMF_TO_BACK("20", "退回", "社区确认环节 "),
    COMMUNITY_COMF_TO_ARCHIVE("21", "归档", "社区确认环节"),
    COMMUNITY_COMF_TO_CLOSE("22", "取消", "社区确认环节"),
    COMMUNITY_COMF_TO_VIEW("23", "查看流动人口", "社区确认环节"),

    /**
     * This semicolon ends the constant list. New constants go above it so the constructor and
     * fields below still compile.
     */
    ;

    private ROOMER_DECLARATION_OPERATION(String code, String name, String remark) {
        this.code = code;
        this.name = name;
        this.remark = remark;
    }

    /**
     * Each constant is one shared instance, so a setter call changes that constant for every
     * caller for the rest of the process.
     */
    private String code;
    private String name;
    private String remark;


    /**
     * 根据code获取枚举常量name
     * @param code
     *            传入编号
     * @return 返回枚举的name
     */
    public static String getOperationName(String code) {
        // Scans constants in declaration order and returns the first name whose trimmed code
        // matches the trimmed argument. For example, " 21 " gives the name of
        // COMMUNITY_COMF_TO_ARCHIVE, an unknown code gives null, and a null code throws
        // NullPointerException at trim().
        for (ROOMER_DECLARATION_OPERATION s : ROOMER_DECLARATION_OPERATION.values()) {
            if (s.getCode().trim().equalsIgnoreCase(code.trim())) {
                return s.getName();
            }
        }
        return null;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Compares by code rather than by identity, so two constants whose codes were set equal
     * through setCode compare as equal.
     */
    public boolean eq(ROOMER_DECLARATION_OPERATION em) {
        return this.getCode().trim().equalsIgnoreCase(em.getCode().trim());
    }

    /**
     * Trims both sides and ignores case, so "00 " matches ROOMER_DECR_TO_SUBMIT. A null argument
     * throws NullPointerException.
     */
    public boolean is(String code) {
        return this.getCode().trim().equalsIgnoreCase(code.trim());
    }
}
