/*
 * Holds the text fields read from an IDCard as a Serializable object that can be passed around
 * without the IDCard type. getVoFromIdCard copies nine strings across one by one. recogStatus is
 * the only non-string field, and the copy leaves it alone.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.yunmai.android.vo.IDCard;

import java.io.Serializable;

public class IdCardVo implements Serializable {
	private String ymName;
	private String ymSex;
	private String ymEthnicity;
	private String ymCardNo;
	private String ymBirth;
	private String ymAddress;
	private String ymPeriod;
	private String ymAuthority;
	private String ymMemo;
	/**
	 * Starts at -2, and getVoFromIdCard never sets it. A converted instance therefore reports -2
	 * until a caller calls setRecogStatus.
	 */
	private int recogStatus=-2;
	
	public int getRecogStatus() {
		return recogStatus;
	}
	
	public void setRecogStatus(int recogStatus) {
		this.recogStatus = recogStatus;
	}
	
	public String getYmName() {
		return ymName;
	}
	public void setYmName(String ymName) {
		this.ymName = ymName;
	}
	public String getYmCardNo() {
		return ymCardNo;
	}
	public void setYmCardNo(String ymCardNo) {
		this.ymCardNo = ymCardNo;
	}
	public String getYmSex() {
		return ymSex;
	}
	public void setYmSex(String ymSex) {
		this.ymSex = ymSex;
	}
	public String getYmEthnicity() {
		return ymEthnicity;
	}
	public void setYmEthnicity(String ymEthnicity) {
		this.ymEthnicity = ymEthnicity;
	}
	public String getYmBirth() {
		return ymBirth;
	}
	
	
	public void setYmBirth(String ymBirth) {
		this.ymBirth = ymBirth;
	}
	public String getYmAddress() {
		return ymAddress;
	}
	public void setYmAddress(String ymAddress) {
		this.ymAddress = ymAddress;
	}
	public String getYmAuthority() {
		return ymAuthority;
	}
	public void setYmAuthority(String ymAuthority) {
		this.ymAuthority = ymAuthority;
	}
	public String getYmPeriod() {
		return ymPeriod;
	}
	public void setYmPeriod(String ymPeriod) {
		this.ymPeriod = ymPeriod;
	}
	public String getYmMemo() {
		return ymMemo;
	}
	public void setYmMemo(String ymMemo) {
		this.ymMemo = ymMemo;
	}
	
	/**
	 * Builds a new instance from the card's getters. Each value is copied as returned, null
	 * included, and the argument must not itself be null.
	 */
	public static IdCardVo getVoFromIdCard(IDCard idCard) {
		IdCardVo cardVo = new IdCardVo();
		cardVo.setYmAddress(idCard.getAddress());
		cardVo.setYmAuthority(idCard.getAuthority());
		cardVo.setYmBirth(idCard.getBirth());
		cardVo.setYmCardNo(idCard.getCardNo());
		cardVo.setYmEthnicity(idCard.getEthnicity());
		cardVo.setYmMemo(idCard.getMemo());
		cardVo.setYmName(idCard.getName());
		cardVo.setYmPeriod(idCard.getPeriod());
		cardVo.setYmSex(idCard.getSex());
		return cardVo;
	}
	
	
	
}
