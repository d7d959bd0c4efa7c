/*
 * Carries one handling record of a declaration: when it was handled, the handle code and name, the
 * handler and their id, the written opinion, and the owning declaration's id. It is a plain value
 * object. Its Parcelable code lets lists of it travel inside EmployeeDeclarationVo's parcel, whose
 * reader supplies this class's loader so the elements can be rebuilt.
 */
package com.mellerex.sqwghapp.entity.declaration;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;

import java.util.Date;

public class EmployeeDeclarationOpinionVo extends BaseFoundation {

	/**
	 * 申报意见
	 */
	private static final long serialVersionUID = 8303328824948161891L;

	private Date handleTime;

	private String handleCode;

	private String handleName;

	private String handlerId;

	private String handler;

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

	private String opinion;
	
	private String declarationId;

	/**
	 * Returns zero because none of the written values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the fields this class declares. id and creator from BaseFoundation are not
	 * carried, so in the copy they stay as the no-argument constructor leaves them. handleTime
	 * goes through writeSerializable, which accepts null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(handleTime);
		dest.writeString(handleCode);
		dest.writeString(handleName);
		dest.writeString(handlerId);
		dest.writeString(handler);
		dest.writeString(opinion);
		dest.writeString(declarationId);
	}

	public static final Parcelable.Creator<EmployeeDeclarationOpinionVo> CREATOR = new Parcelable.Creator<EmployeeDeclarationOpinionVo>() {
		@Override
		public EmployeeDeclarationOpinionVo createFromParcel(Parcel source) {
			// Rebuilds the object through the no-argument constructor and setters, reading in the
			// same order writeToParcel used. The cast turns the serialized value back into a Date,
			// and null stays null.
			EmployeeDeclarationOpinionVo emp = new EmployeeDeclarationOpinionVo();
			emp.setHandleTime((Date) source.readSerializable());
			emp.setHandleCode(source.readString());
			emp.setHandleName(source.readString());
			emp.setHandlerId(source.readString());
			emp.setHandler(source.readString());
			emp.setOpinion(source.readString());
			emp.setDeclarationId(source.readString());
			return emp;
		}

		@Override
		public EmployeeDeclarationOpinionVo[] newArray(int size) {
			return new EmployeeDeclarationOpinionVo[size];
		}
	};
}
