package com.mellerex.sqwghapp.ui.activity.illegalParking;

/**
 * 违停详情：以编辑状态(state 1)加载"Illegal"指定的记录；保存成功返回 -3
 */
public class IllegalParkingDetailActivity extends IllegalParkingCollectActivity {
}
