/*
 * Shared constants for server response codes and the matching user messages. Callers compare these
 * codes with the response code of an HttpBasicVo; in LoadViewPagerImg, for example, only
 * RESPONSE_CODE_S goes on to parse data. The codes must match the values the server sends.
 */
package com.mellerex.sqwghapp.common;

/**
 * 默认的一些约定数据域（如网络请求的返回码与对应的UI提示信息）
 */
public class MobileConfig
{

    //----------------------网络请求返回码----------------------------------

    /** 数据正常返回码，需要与服务端进行约定 */
    public static final int RESPONSE_CODE_S  = 0;

    /** 数据异常返回码，需要与服务端进行约定 在此基础上进行扩展 */
    public static final int RESPONSE_CODE_F  = 1;
    /** RESPONSE_CODE_DATA_NULL_F-数据为空 */
    public static final int RESPONSE_CODE_DATA_NULL_F  = 4;

    /** 当前网络未连接 */
    public static final int RESPONSE_CODE_NO_INTERNET = 5;
    /** 已过期 */
    public static final int RESPONSE_CODE_OVERDUE = -1;

    public static final int RESPONSE_CODE_DEFAULT = -99;
    
    //----------------------网络请求返回码结束----------------------------------

    //----------------------网络请求返回码对应的UI提示信息----------------------------------
    /** 数据异常 */
    public static final String RESPONSE_DESC_F                   = "数据异常!";
    /** 当前网络不理想 */
    public static final String RESPONSE_DESC_MSG_NO_INTERNET     = "当前网络条件不理想，请到网络通畅的地方再操作（此时退出系统会导致系统数据丢失）";
    /** 数据接收失败 */
    public static final String RESPONSE_DESC_MSG_F = "数据接收失败!";
    //----------------------网络请求返回码对应的UI提示信息结束----------------------------------
}
