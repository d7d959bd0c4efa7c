/*
 * Holds an APK update's version code, version name, download URL and update log. It is filled
 * either by parse, from an XML stream, or by CREATOR, from a Parcel. parse creates the entity when
 * it meets a root element and then fills fields from the child elements it recognises.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.mellerex.uiwidget.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.mellerex.uiwidget.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * APK版本更新实体类
 */
public class UpdateEntity extends BaseEntity {

	/**
	 * Encoding passed to the pull parser when parse sets its input stream.
	 */
	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "ocn";

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	/**
	 * 获取版本号
	 */
	public int getVersionCode() {
		return this.versionCode;
	}

	/**
	 * 设置版本号
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * 获取版本名称
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * 设置版本名称
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * 获取下载地址
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 设置下载地址
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 获取更新说明
	 */
	public String getUpdateLog() {
		return updateLog;
	}

	/**
	 * 设置更新说明
	 */
	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	/**
	 * 解析XML
	 */
	public static UpdateEntity parse(InputStream is) throws IOException, XmlPullParserException {

		// Stays null unless a root element appears, so a document without root yields null.
		UpdateEntity entity = null;

		XmlPullParser parser = Xml.newPullParser();
		try {

			parser.setInput(is, UTF8);

			int evtType = parser.getEventType();

			while (evtType != XmlPullParser.END_DOCUMENT) {

				// getName is null for text and document events, but it is only used in the
				// START_TAG case.
				String tag = parser.getName();

				switch (evtType) {

					case XmlPullParser.START_TAG:
						// Each root start tag replaces the entity, so fields read under an earlier
						// root are lost, and child tags before any root are skipped.
						if (tag.equalsIgnoreCase("root")) {
							entity = new UpdateEntity();
						} else if (entity != null) {

							if (tag.equalsIgnoreCase("versionCode")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the loop's next() continues after this element.
								entity.setVersionCode(StringUtils.toInt(parser.nextText(), 0));
							} else if (tag.equalsIgnoreCase("versionName")) {
								entity.setVersionName(parser.nextText());
							} else if (tag.equalsIgnoreCase("downloadUrl")) {
								entity.setDownloadUrl(parser.nextText());
							} else if (tag.equalsIgnoreCase("updateLog")) {
								entity.setUpdateLog(parser.nextText());
							}
						}
						break;
				}
				evtType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw e;

		} finally {
			// Closes the caller's stream on both success and failure, so it cannot be reused
			// afterwards.
			is.close();
		}
		return entity;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the fields back in this exact order: int, then three strings.
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeString(downloadUrl);
		dest.writeString(updateLog);
	}

	public static final Parcelable.Creator<UpdateEntity> CREATOR = new Parcelable.Creator<UpdateEntity>() {

		@Override
		public UpdateEntity[] newArray(int size) {
			return new UpdateEntity[size];
		}

		@Override
		public UpdateEntity createFromParcel(Parcel source) {
			UpdateEntity u = new UpdateEntity();
			u.setVersionCode(source.readInt());
			u.setVersionName(source.readString());
			u.setDownloadUrl(source.readString());
			u.setUpdateLog(source.readString());
			return u;
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only an int and strings, with no file descriptors.
		return 0;
	}
}
