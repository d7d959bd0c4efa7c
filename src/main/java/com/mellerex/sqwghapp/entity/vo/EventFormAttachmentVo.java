package com.mellerex.sqwghapp.entity.vo;

public class EventFormAttachmentVo extends BaseAttachmentVo {
	private String file_path;
	private String file_size;
	private String file_type;
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	public String getFile_size() {
		return file_size;
	}
	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
}
