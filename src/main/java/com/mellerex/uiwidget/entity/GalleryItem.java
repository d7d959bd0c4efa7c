package com.mellerex.uiwidget.entity;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 附件（图片、录音、视频）项
 */
public class GalleryItem {
	private String id;
	private String name;
	private String localpath;
	private String urlpath;
	private String remark;
	private Bitmap bitmap;
	private GalleryType type;
	private boolean checked;

	public static boolean Contain(List<GalleryItem> list, String localPath) {
		if (list == null || localPath == null) {
			return false;
		}
		for (GalleryItem item : list) {
			if (localPath.equals(item.getLocalpath())) {
				return true;
			}
		}
		return false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public String getUrlpath() {
		return urlpath;
	}

	public void setUrlpath(String urlpath) {
		this.urlpath = urlpath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public GalleryType getType() {
		return type;
	}

	public void setType(GalleryType type) {
		this.type = type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
