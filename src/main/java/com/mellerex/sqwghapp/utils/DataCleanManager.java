package com.mellerex.sqwghapp.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存、数据库、设置和文件
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
		delete(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
		delete(new File(context.getApplicationInfo().dataDir, "databases"));
		delete(context.getFilesDir());
	}

	private static void delete(File f) {
		if (f == null || !f.exists()) {
			return;
		}
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				if (c.isDirectory()) {
					delete(c);
				}
				c.delete();
			}
		}
	}
}
