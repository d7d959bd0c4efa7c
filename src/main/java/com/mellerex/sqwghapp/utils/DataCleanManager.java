package com.mellerex.sqwghapp.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * 清除本应用的缓存、设置和文件（数据库的表由调用方 DropAllTable 清除）
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		context.getSharedPreferences("app_context", Context.MODE_PRIVATE).edit().clear().commit();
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
