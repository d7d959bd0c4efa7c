/*
 * Shows the installed app's version name on the about screen. onCreate inflates the layout, reads
 * the version from the package manager into fields, then writes it to the version label.
 */
package com.mellerex.sqwghapp.ui.activity.moreInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	private Context mContext = null;
	/**
	 * This value is shown if the package lookup fails, because getVersion then leaves it in place.
	 */
	private String mVersionName = "1.0.0";
	private int mCurVersionCode;

	private TextView mVersionTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		this.mContext = this;
		mVersionTextView = (TextView) findViewById(R.id.about_version);

		// This must run before the setText below, because the label reads mVersionName, which this
		// call overwrites.
		getVersion();
		mVersionTextView.setText("版本:" + mVersionName);
	}

	/**
	 * 获取当前安装的版本号与版本名
	 */
	private String getVersion() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			mCurVersionCode = packageInfo.versionCode;
			mVersionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return mVersionName;
	}

}
