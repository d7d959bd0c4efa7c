/*
 * Shared constants: a page size for paged lists and status codes kept as strings, one group for a
 * person's transport progress and one general group, so comparisons use equals rather than numeric
 * checks.
 */
package com.mellerex.sqwghapp;

public class Constant {

	public static final int PAGE_SIZE = 10;

	// 人员转运状态
	public static final String peoStatusUnTransport = "1";
	public static final String peoStatusTransportBegin = "2";
	public static final String peoStatusShenhe = "3";
	public static final String peoStatusChuche = "4";
	public static final String peoStatusTransportConfirm = "5";
	public static final String peoStatusReceive = "6";

	public static final String statusWaitFinish = "1";
	public static final String statusReceiveConfirm = "7";
	public static final String statusTransportConfirm = "11";
	public static final String statusDSTransportConfirm = "17";

}
