// Stand-in for RxPermissions: only the constructor the app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

public class RxPermissions {
	public RxPermissions(Activity activity) {
	}
}
