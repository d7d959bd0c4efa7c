package com.mellerex.sqwghapp.entity.sqjc;

import java.io.Serializable;

public class SysAttachmentVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileDesc;
	private String fileName;
	private String url;
	private String filePath;
	public String getFileDesc() {
		return fileDesc;
	}
	public String getFileName() {
		return fileName;
	}
	public String getUrl() {
		return url;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
