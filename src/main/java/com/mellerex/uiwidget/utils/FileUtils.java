package com.mellerex.uiwidget.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.mellerex.uiwidget.AppConfig;

import java.io.File;

/** File helpers for attachments. */
public class FileUtils {

	/** Opens the file with an app that views its MIME type. */
	public static void openFile(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, getMIMEType(file));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showToast(context, "没有可以打开该文件的应用");
		}
	}

	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		if ("arm".equals(ext) || "amr".equals(ext)) {
			return "audio/amr";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}

	/** The part after the last '/'. */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean checkFilePathExists(String path) {
		return path != null && new File(path).exists();
	}

	/** Deletes every file below dir; the folders stay. */
	public static void deleteAllFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteAllFiles(f);
			} else {
				f.delete();
			}
		}
	}
}
