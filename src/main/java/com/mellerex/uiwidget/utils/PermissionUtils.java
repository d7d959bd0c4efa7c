package com.mellerex.uiwidget.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Runtime permission checks. */
public class PermissionUtils {

	/** True when RECORD_AUDIO is not granted yet, i.e. the caller must request it. */
	public static boolean requestRecordPermissions(Activity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED;
	}
}
