package com.mellerex.sqwghapp.entity.vo;

public class AdditionalAttachmentVo {
	private String fileName;
	private String fileSize;
	private String fileType;
	private String localPath;
	private String filePath;
	public String getFileName() {
		return fileName;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public String getLocalPath() {
		return localPath;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
