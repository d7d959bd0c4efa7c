/*
 * Holds the values a renter declaration form submits as a flat Serializable bean with only getters
 * and setters. For type and status it carries only the codes, not display text. handleCode and
 * opinion are the only fields with no counterpart in the renter declaration VOs.
 */
package com.mellerex.sqwghapp.entity.declaration;

import java.io.Serializable;

/**
 * 租客申报表单
 */
public final class RenterForm implements Serializable {

	/**
	 * With the version fixed at 1, an added or removed field still deserializes. Missing fields
	 * get default values (null here) instead of failing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String that stays null until set. The class does no validation or trimming
	 * of any value.
	 */
	private String rentStatusCode;
	private String id;
	private String telephone;
	private String rentalAddress;
	private String addrDbAddress;
	/**
	 * handleCode and opinion exist only on this form, not on RenterDeclarationVo or RenterVo. Code
	 * that copies between them must handle these two separately.
	 */
	private String handleCode;
	private String opinion;
	private String rentTypeCode;
	private String renter;
	private String idcardNumber;
	private String idcardType;
	private String gridCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRentStatusCode() {
		return rentStatusCode;
	}

	public void setRentStatusCode(String rentStatusCode) {
		this.rentStatusCode = rentStatusCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getRentalAddress() {
		return rentalAddress;
	}

	public void setRentalAddress(String rentalAddress) {
		this.rentalAddress = rentalAddress;
	}

	public String getAddrDbAddress() {
		return addrDbAddress;
	}

	public void setAddrDbAddress(String addrDbAddress) {
		this.addrDbAddress = addrDbAddress;
	}

	public String getHandleCode() {
		return handleCode;
	}

	public void setHandleCode(String handleCode) {
		this.handleCode = handleCode;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getRentTypeCode() {
		return rentTypeCode;
	}

	public void setRentTypeCode(String rentTypeCode) {
		this.rentTypeCode = rentTypeCode;
	}

	public String getRenter() {
		return renter;
	}

	public void setRenter(String renter) {
		this.renter = renter;
	}

	public String getIdcardNumber() {
		return idcardNumber;
	}

	public void setIdcardNumber(String idcardNumber) {
		this.idcardNumber = idcardNumber;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	/**
	 * Java serialization matches fields by name, not declaration position. So the order of fields
	 * and accessors here has no effect on serialized data.
	 */
	public String getIdcardType() {
		return idcardType;
	}

	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
	}
}
