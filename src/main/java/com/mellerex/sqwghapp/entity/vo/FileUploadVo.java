/*
 * Carries one file-upload request as a Parcelable: an id, a title, a creator, an UploadTableType,
 * a list of file path strings, an extra info string and an org id. writeToParcel writes seven
 * values in a fixed order. CREATOR.createFromParcel reads them back in that same order into a
 * fresh instance through the setters. Adding, removing or reordering a field therefore means
 * changing both methods in step, or every later value is read into the wrong field.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.BaseEntity;
import com.mellerex.sqwghapp.service.UploadTableType;

import java.util.List;

public class FileUploadVo extends BaseEntity {
	
	public static final Parcelable.Creator<FileUploadVo> CREATOR = new Parcelable.Creator<FileUploadVo>() {
		
		@Override
		public FileUploadVo[] newArray(int size) {
			return new FileUploadVo[size];
		}
		
		@Override
		public FileUploadVo createFromParcel(Parcel parcel) {
			FileUploadVo vo = new FileUploadVo();
			vo.setId(parcel.readString());
			vo.setContextTitle(parcel.readString());
			vo.setCreator(parcel.readString());
			// The enum is written with writeSerializable, so it comes back as a Serializable and
			// has to be cast back to UploadTableType here.
			vo.setTableTypeEnum((UploadTableType) parcel.readSerializable());
			// Pairs with writeList in writeToParcel. The class loader of java.util.List is enough
			// to rebuild the String elements this list holds.
			vo.setFilePahts(parcel.readArrayList(List.class.getClassLoader()));
			vo.setOtherinfo(parcel.readString());
			vo.setOrgId(parcel.readString());
			return vo;
		}
	};
	
	public String getOtherinfo() {
		return otherinfo;
	}
	public void setOtherinfo(String otherinfo) {
		this.otherinfo = otherinfo;
	}
	String id;
	String contextTitle;
	String creator;
	UploadTableType tableTypeEnum;
	List<String> filePahts;
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	
	public String getContextTitle() {
		return contextTitle;
	}
	
	public void setContextTitle(String contextTitle) {
		this.contextTitle = contextTitle;
	}
	
	public String getCreator() {
		return creator;
	}
	
	public void setCreator(String creator) {
		this.creator = creator;
	}
	
	
	public UploadTableType getTableTypeEnum() {
		return tableTypeEnum;
	}
	
	public void setTableTypeEnum(UploadTableType tableTypeEnum) {
		this.tableTypeEnum = tableTypeEnum;
	}
	
	
	public List<String> getFilePahts() {
		return filePahts;
	}
	
	public void setFilePahts(List<String> filePahts) {
		this.filePahts = filePahts;
	}
	/**
	 * otherinfo and orgId are declared after their accessors, but they are still the last two
	 * values in the parcel order.
	 */
	String otherinfo, orgId;
	
	public String getOrgId() {
		return orgId;
	}
	
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(contextTitle);
		parcel.writeString(creator);
		parcel.writeSerializable(tableTypeEnum);
		parcel.writeList(filePahts);
		parcel.writeString(otherinfo);
		parcel.writeString(orgId);
	}
}
