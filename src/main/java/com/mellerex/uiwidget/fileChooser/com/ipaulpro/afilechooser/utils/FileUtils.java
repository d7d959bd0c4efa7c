package com.mellerex.uiwidget.fileChooser.com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.net.Uri;

import com.mellerex.uiwidget.utils.Utility;

/** File chooser's Uri to path; delegates to Utility.getPath. */
public class FileUtils {

	public static String getPath(Context context, Uri uri) {
		return Utility.getPath(context, uri);
	}
}
