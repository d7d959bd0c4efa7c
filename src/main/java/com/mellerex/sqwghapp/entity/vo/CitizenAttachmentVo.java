package com.mellerex.sqwghapp.entity.vo;

public class CitizenAttachmentVo {
	private String fileName;
	private String filePath;
	private String fileSize;
	private String fileType;
	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getFileType() {
		return fileType;
	}
}
