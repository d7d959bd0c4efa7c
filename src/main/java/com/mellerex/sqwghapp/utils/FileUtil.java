package com.mellerex.sqwghapp.utils;

import android.content.Context;
import android.net.Uri;

import com.mellerex.uiwidget.utils.Utility;

/** Uri to file path; delegates to the widget library's Utility.getPath. */
public class FileUtil {

	public static String getRealFilePath(Context context, Uri uri) {
		return Utility.getPath(context, uri);
	}
}
