// Stand-in for the com.okay.log error logger: writes to android.util.Log.
package com.okay.log;

import android.util.Log;

public class ErrorLog {
	private static final String TAG = "ErrorLog";

	public static void SaveError(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void SaveErrorbyThread(Throwable e) {
		Log.e(TAG, Thread.currentThread().getName() + ": " + e, e);
	}
}
