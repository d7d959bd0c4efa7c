package com.mellerex.sqwghapp.entity.vo;

public class InspectAttachmentVo {
	private String file_name;
	private String file_type;
	private String remark;
	private String url;
	private String file_path;
	public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
}
