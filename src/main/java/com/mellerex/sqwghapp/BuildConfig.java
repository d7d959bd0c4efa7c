package com.mellerex.sqwghapp;

import com.mellerex.sqwghapp.common.NetInfo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mellerex.sqwghsptyqapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SQAppFenKu";
  public static final int VERSION_CODE = 2072;
  public static final String VERSION_NAME = "2.0.72";
  //web
  public static final String HOST = "guangzhou_fk";
  public static final String PORT = "8091";
  //对接id
  public static final String CommandAndControlCenter = "jkzx120";
  public static final String STRING_URL_NUCLEIC = NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/nucleic-acid-test";
  //管理中心标签修改角色
  public static final String getChangRoleIp = NetInfo.HOST + ":" + NetInfo.PORT + "/apis/yqfk-sysmanage/sysOrg/changOrgRole";
  public static final boolean IsProduct = true;

  public static final String getTokenIp = NetInfo.HOST + ":" + NetInfo.PORT + "/oauth/token";
  public static final String getRectify = NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/rectify";
  public static final String getOutpatient = NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/outpatient";
  public static final String getzydp = NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/transfer-module/transfer-list";
  public static final String getZhenggaiIp = NetInfo.HOST + ":" + NetInfo.PORT + "/apis/yqfk-yqjk/sbss/dczg/getStatisticsEx";

  public static final String gz8h = "6";
  public static final String gz8h_receive = "4f48cc90-8306-11eb-9d2e-005056820c5f";

  public static final String getSimplingPoint = NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/sampling-point/detail?id=";
  public static final String getZhongSearch = NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/search-list";

}
