/*
 * Key names for Intent extras passed between screens, so the sender and the receiver use the same
 * strings. Fields in an interface are implicitly public, static and final, so these are constants
 * even without the final keyword.
 */
package com.mellerex.sqwghapp.common;

public interface IntentConfig
{
    /**
     * A value here is the actual extra key, so changing it breaks any reader or writer that uses
     * the literal string instead of the constant.
     */
    public static String INTENT_SOURCE_AREA = "source_area";
    public static String INTENT_USER_NAME = "inputName";
    public static String INTENT_USER_PHONE = "inputPhone";
    public static String INTENT_USER_SEX = "sex";
    public static String INTENT_CREDENTIALS = "credentials";
    public static String INTENT_NATIONALITY_CODE = "nationality_code";
    public static String INTENT_FROM_NATIONNALITY_CODE = "fromNational";
    public static String INTENT_NATIONALITY_CN = "nationality_cn";
    public static String INTENT_PORT_NAME = "port_name";
    public static String INTENT_FLIGHT_NUMBER = "flight_number";
    public static String INTENT_OTHER = "other";
    public static String INTENT_YMT_INFO = "ymtInfo";
    public static String INTENT_YMT_FLAG = "ymtFlag";
    public static String INTENT_POPRELATIONID = "popRelationId";
    public static String INTENT_ISQUERYYMTFLAG = "isQueryymtflag";
    public static String INTENT_FROMCOUNTY = "fromcounty";
}
