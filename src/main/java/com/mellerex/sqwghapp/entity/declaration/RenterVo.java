/*
 * Holds a renter declaration as a flat Serializable bean with getters and setters. It has the same
 * string fields as RenterDeclarationVo except houseId, and keeps id as its own field rather than
 * inheriting it. Unlike that class, its declaration time is a String. It has no parcel code and no
 * related lists, so it travels only through Java serialization. No field is validated, converted
 * or defaulted, so each stays null until set.
 */
package com.mellerex.sqwghapp.entity.declaration;

import java.io.Serializable;

/**
 * 租客申报VO
 */
public final class RenterVo implements Serializable {

	
	/**
	 * Fixed at 1, so instances serialized before a field was added or removed still read back,
	 * with missing fields left null.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * This id is declared here directly, while RenterDeclarationVo takes its id from
	 * BaseFoundation. Copying between them maps this field to setId on the other.
	 */
	private String id;
	private String rentType;
	private String rentTypeCode;
	private String rentStatus;
	private String rentStatusCode;
	private String renter;
	private String telephone;
	private String idcardType;
	private String idcardNumber;
	private String gridCode;
	private String rentalAddress;
	private String addrDbAddress;
	/**
	 * Stored as text in whatever form the supplier gives. Converting to RenterDeclarationVo's Date
	 * needs parsing outside this class, since none happens here.
	 */
	private String declarationTime;
	private String declarationStatus;
	private String declarationStatusCode;
	private String declarationChannel;
	private String declarationChannelCode;
	private String webChatId;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRentType() {
		return rentType;
	}
	public void setRentType(String rentType) {
		this.rentType = rentType;
	}
	public String getRentTypeCode() {
		return rentTypeCode;
	}
	public void setRentTypeCode(String rentTypeCode) {
		this.rentTypeCode = rentTypeCode;
	}
	public String getRentStatus() {
		return rentStatus;
	}
	public void setRentStatus(String rentStatus) {
		this.rentStatus = rentStatus;
	}
	public String getRentStatusCode() {
		return rentStatusCode;
	}
	public void setRentStatusCode(String rentStatusCode) {
		this.rentStatusCode = rentStatusCode;
	}
	public String getRenter() {
		return renter;
	}
	public void setRenter(String renter) {
		this.renter = renter;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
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
	/**
	 * Returns the stored text unchanged, with no formatting applied.
	 */
	public String getDeclarationTime() {
		return declarationTime;
	}
	public void setDeclarationTime(String declarationTime) {
		this.declarationTime = declarationTime;
	}
	public String getDeclarationStatus() {
		return declarationStatus;
	}
	public void setDeclarationStatus(String declarationStatus) {
		this.declarationStatus = declarationStatus;
	}
	public String getDeclarationStatusCode() {
		return declarationStatusCode;
	}
	public void setDeclarationStatusCode(String declarationStatusCode) {
		this.declarationStatusCode = declarationStatusCode;
	}
	public String getDeclarationChannel() {
		return declarationChannel;
	}
	public void setDeclarationChannel(String declarationChannel) {
		this.declarationChannel = declarationChannel;
	}
	public String getDeclarationChannelCode() {
		return declarationChannelCode;
	}
	public void setDeclarationChannelCode(String declarationChannelCode) {
		this.declarationChannelCode = declarationChannelCode;
	}
	public String getWebChatId() {
		return webChatId;
	}
	public void setWebChatId(String webChatId) {
		this.webChatId = webChatId;
	}
	/**
	 * idcardType sits apart from idcardNumber in the accessor order. This has no effect on
	 * serialization, which goes by field name.
	 */
	public String getIdcardType() {
		return idcardType;
	}
	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
	}
	

}
