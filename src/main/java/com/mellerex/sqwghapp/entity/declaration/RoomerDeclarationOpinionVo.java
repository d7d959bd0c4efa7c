/*
 * Records one handling opinion on a landlord declaration: time, handle code and name, handler id
 * and name, opinion text, and the owning declarationId. It travels between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel handle the same seven fields in the same
 * order, starting with handleTime. The id inherited from BaseFoundation is neither written nor
 * read here.
 */
package com.mellerex.sqwghapp.entity.declaration;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;

import java.util.Date;

/**
 * 业主申报意见VO
 */
public class RoomerDeclarationOpinionVo extends BaseFoundation {

	/**
	 * A fixed explicit version, so changing the field set does not by itself change the serialized
	 * version.
	 */
	private static final long serialVersionUID = 8303328824948161891L;
	// 业主申报意见
	private Date handleTime;
	private String handleCode;
	private String handleName;
	private String handlerId;
	private String handler;
	private String opinion;
	private String declarationId;

	
	
	public Date getHandleTime() {
		return handleTime;
	}
	public void setHandleTime(Date handleTime) {
		this.handleTime = handleTime;
	}
	public String getHandleCode() {
		return handleCode;
	}
	public void setHandleCode(String handleCode) {
		this.handleCode = handleCode;
	}
	public String getHandleName() {
		return handleName;
	}
	public void setHandleName(String handleName) {
		this.handleName = handleName;
	}
	public String getHandlerId() {
		return handlerId;
	}
	public void setHandlerId(String handlerId) {
		this.handlerId = handlerId;
	}
	public String getHandler() {
		return handler;
	}
	public void setHandler(String handler) {
		this.handler = handler;
	}
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public String getDeclarationId() {
		return declarationId;
	}
	public void setDeclarationId(String declarationId) {
		this.declarationId = declarationId;
	}
	
	
	/**
	 * Rebuilds an opinion through the no-argument constructor and setters, in the same order
	 * writeToParcel writes. Any field reordered in only one place moves every later value into the
	 * wrong setter.
	 */
	public static final Parcelable.Creator<RoomerDeclarationOpinionVo> CREATOR = new Parcelable.Creator<RoomerDeclarationOpinionVo>() {  
	       public RoomerDeclarationOpinionVo createFromParcel(Parcel in) {  
	           RoomerDeclarationOpinionVo opinion = new RoomerDeclarationOpinionVo();  
	           // handleTime is read first and is the only non-string value. A null time written as
	           // null comes back as null.
	           opinion.setHandleTime((Date)in.readSerializable());
	           opinion.setHandleCode(in.readString());
	           opinion.setHandleName(in.readString());
	           opinion.setHandlerId(in.readString());
	           opinion.setHandler(in.readString());
	           opinion.setOpinion(in.readString());
	           opinion.setDeclarationId(in.readString());
	           return opinion;  
	       }  
	       public RoomerDeclarationOpinionVo[] newArray(int size) {  
	           return new RoomerDeclarationOpinionVo[size];  
	       }  
	   };  
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes handleTime first as a Serializable, then the six strings in the order CREATOR
		// reads them. A new field should be appended to both methods together.
		dest.writeSerializable(handleTime);
		dest.writeString(handleCode);
		dest.writeString(handleName);
		dest.writeString(handlerId);
		dest.writeString(handler);
		dest.writeString(opinion);
		dest.writeString(declarationId);
	}
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}



	
}
