package com.mellerex.sqwghapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.Utility;

import java.io.File;
import java.util.List;

/** App file helpers on top of the widget library's FileUtils. */
public class FileUtils extends com.mellerex.uiwidget.utils.FileUtils {

	public static boolean deleteFileWithPath(String path) {
		File file = path == null ? null : new File(path);
		return file != null && file.isFile() && file.delete();
	}

	public static String getImageAbsolutePath(Context context, Uri uri) {
		return Utility.getPath(context, uri);
	}

	/** Downloads an attachment to /mellerex/ and adds it to list (if it decodes as a picture), then refreshes controller. */
	public static void downFile(Context context, final String url, String fileName, final String fileType,
			String targetType, final List<GalleryItem> list, final GalleryController controller) {
		new ProgressLoading(context, true) {
			private String localPath;

			@Override
			protected void working() {
				try {
					String folder = Environment.getExternalStorageDirectory() + File.separator + "mellerex" + File.separator;
					String name = getFileName(url);
					if (name.indexOf('?') >= 0) {
						name = name.substring(0, name.indexOf('?'));
					}
					ApiClient.http_getFile(NetInfo.servicedownPath + url, folder);
					localPath = folder + name;
					sendMessage(true);
				} catch (AppException e) {
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				Bitmap bmp = ImageUtils.getBitmapByPathThumb(localPath);
				if (bmp != null) {
					GalleryItem item = new GalleryItem();
					item.setBitmap(bmp);
					item.setLocalpath(localPath);
					item.setName("picture");
					if ("mp4".equals(fileType)) {
						item.setType(GalleryType.VIDEO);
					} else if ("mp3".equals(fileType) || "amr".equals(fileType)) {
						item.setType(GalleryType.RADIO);
					} else {
						item.setType(GalleryType.PICTURE);
					}
					list.add(item);
				}
				controller.notifyDataSetInvalidated();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				controller.notifyDataSetInvalidated();
			}
		}.show();
	}
}
