/*
 * Holds one step of a recorded sequence: its name, time, operator, operator id and remark, kept as
 * public strings and made Java-serializable.
 */
package com.mellerex.sqwghapp.entity;

import java.io.Serializable;

public class SeqInfo implements Serializable {

    public String linkTime; // 环节时间
    public String remark; // 备注
    public String operator; //实施人
    public String linkName; // 环节名称
    public String operator_id;// 实施人ID

    /**
     * Turns a null operator into an empty string for display. The other fields are read directly
     * and may still be null.
     */
    public String getOperator() {
        return operator==null?"":operator;
    }
}
