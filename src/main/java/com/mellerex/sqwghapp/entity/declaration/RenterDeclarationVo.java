/*
 * Carries one renter declaration as an Android Parcelable, extending BaseFoundation with renter,
 * identity, address, grid, status and channel fields. It also holds three related lists.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order,
 * because a Parcel is read back by position. The order starts with the inherited id and ends with
 * houseId. The three lists are not written, so they come back null after a parcel round trip.
 */
package com.mellerex.sqwghapp.entity.declaration;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;

import java.util.Date;
import java.util.List;

/**
 * 租客申报VO
 *
 */
public class RenterDeclarationVo extends BaseFoundation {

	private static final long serialVersionUID = 1L;
    /**
     * Display text and codes are separate fields: rentType/rentTypeCode,
     * rentStatus/rentStatusCode, declarationStatus/declarationStatusCode and
     * declarationChannel/declarationChannelCode. Nothing here keeps a pair in step, so callers set
     * both.
     */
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
    //申报时间
    private Date declarationTime;
    private String declarationStatus;
    private String declarationStatusCode;
    private String declarationChannel;
    private String declarationChannelCode;
    private String webChatId;
    /**
     * 房屋id
     */
    private String houseId;

    // 其它属性
    private List<RenterDeclarationOpinionVo> optionList;// 申报意见
    /**
     * These two history lists and optionList are never written by writeToParcel or read by
     * CREATOR. Only the object instance that set them still holds them.
     */
    private List<RenterDeclarationVo> hisDeclarations; // 历史租客申报
    private List<RoomerDeclarationVo> hisRoomerDeclarations; // 历史业主申报
	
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



	public Date getDeclarationTime() {
		return declarationTime;
	}



	public void setDeclarationTime(Date declarationTime) {
		this.declarationTime = declarationTime;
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


	public String getIdcardNumber() {
		return idcardNumber;
	}


	public void setIdcardNumber(String idcardNumber) {
		this.idcardNumber = idcardNumber;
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


	public String getDeclarationStatus() {
		return declarationStatus;
	}


	public void setDeclarationStatus(String declarationStatus) {
		this.declarationStatus = declarationStatus;
	}


	public String getDeclarationChannel() {
		return declarationChannel;
	}


	public void setDeclarationChannel(String declarationChannel) {
		this.declarationChannel = declarationChannel;
	}


	public String getDeclarationStatusCode() {
		return declarationStatusCode;
	}


	public void setDeclarationStatusCode(String declarationStatusCode) {
		this.declarationStatusCode = declarationStatusCode;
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


	public String getGridCode() {
		return gridCode;
	}


	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}


	public String getHouseId() {
		return houseId;
	}


	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}


	public List<RenterDeclarationOpinionVo> getOptionList() {
		return optionList;
	}


	public void setOptionList(List<RenterDeclarationOpinionVo> optionList) {
		this.optionList = optionList;
	}


	public List<RenterDeclarationVo> getHisDeclarations() {
		return hisDeclarations;
	}


	public void setHisDeclarations(List<RenterDeclarationVo> hisDeclarations) {
		this.hisDeclarations = hisDeclarations;
	}


	public List<RoomerDeclarationVo> getHisRoomerDeclarations() {
		return hisRoomerDeclarations;
	}


	public void setHisRoomerDeclarations(
			List<RoomerDeclarationVo> hisRoomerDeclarations) {
		this.hisRoomerDeclarations = hisRoomerDeclarations;
	}

	public String getIdcardType() {
		return idcardType;
	}

	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
	}

	/**
	 * Rebuilds an instance through the no-argument constructor and setters, reading values in
	 * exactly the order writeToParcel wrote them. A field added to one side but not the other
	 * shifts every later value into the wrong setter.
	 */
	public static final Parcelable.Creator<RenterDeclarationVo> CREATOR = new Parcelable.Creator<RenterDeclarationVo>() {  
        public RenterDeclarationVo createFromParcel(Parcel in) {  
        	RenterDeclarationVo item = new RenterDeclarationVo();  
        	// The id read first goes through the inherited setter. It pairs with the first write
        	// of the inherited id field.
        	item.setId(in.readString());
            item.setRentType(in.readString());
            item.setRentTypeCode(in.readString());
            item.setRentStatus(in.readString());
            item.setRentStatusCode(in.readString());
            item.setRenter(in.readString());
            item.setTelephone(in.readString());
            item.setIdcardType(in.readString());
            item.setIdcardNumber(in.readString());
            item.setGridCode(in.readString());
            item.setRentalAddress(in.readString());
            item.setAddrDbAddress(in.readString());
            // This is the one non-string slot, read back as a Serializable and cast to Date. A
            // null time written earlier comes back as null.
            item.setDeclarationTime((Date)in.readSerializable());
            item.setDeclarationStatus(in.readString());
            item.setDeclarationStatusCode(in.readString());
            item.setDeclarationChannel(in.readString());
            item.setDeclarationChannelCode(in.readString());
            item.setWebChatId(in.readString());
            item.setHouseId(in.readString());
            return item;  
        }  
        // Called by the Android framework when it needs an array of this type. It only allocates
        // the array of the requested size, with null entries.
        public RenterDeclarationVo[] newArray(int size) {  
            return new RenterDeclarationVo[size];  
        }  
    };  


	@Override
	public int describeContents() {
		// Returns 0 because no fields hold file descriptors.
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id first, taken from the field inherited from BaseFoundation, to match setId
		// being the first call in CREATOR.
		dest.writeString(id);
		dest.writeString(rentType);
		dest.writeString(rentTypeCode);
		dest.writeString(rentStatus);
		dest.writeString(rentStatusCode);
		dest.writeString(renter);
		dest.writeString(telephone);
		dest.writeString(idcardType);
		dest.writeString(idcardNumber);
		dest.writeString(gridCode);
		dest.writeString(rentalAddress);
		dest.writeString(addrDbAddress);
		// The Date is written as a Serializable in the thirteenth slot. It must stay between
		// addrDbAddress and declarationStatus, mirroring the read order.
		dest.writeSerializable(declarationTime);
		dest.writeString(declarationStatus);
		dest.writeString(declarationStatusCode);
		dest.writeString(declarationChannel);
		dest.writeString(declarationChannelCode);
		dest.writeString(webChatId);
		// houseId is the last slot on both sides. New fields should be appended after it in both
		// methods together.
		dest.writeString(houseId);
	}


	
}
