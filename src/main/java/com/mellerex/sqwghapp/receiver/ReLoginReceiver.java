/*
 * Sends the user back to a login screen when this broadcast arrives. The screen is chosen by
 * AppConfig.CURRENT_APP_CODE and the action extra. Action 1 also clears the stored inspect flag
 * and passes return "-1". Action 2 only opens the screen. Nothing happens when the receiving
 * context is already that login activity.
 */
package com.mellerex.sqwghapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.ui.activity.login.Login4HPActivity;
import com.mellerex.sqwghapp.ui.activity.login.LoginInMVPActivity;

public class ReLoginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle b = intent.getExtras();
		Log.d("GetuiSDKTest", "onReceive:action=" + b.getInt("action"));
		// Action 1 covers every app code: wgh goes to LoginInMVPActivity and any other code goes
		// to Login4HPActivity.
		switch (b.getInt("action")) {
		case 1:
			if (AppConfig.CURRENT_APP_CODE.equals("wgh")) {
				if (context instanceof LoginInMVPActivity) {

				} else {
					// apply saves inspect=false asynchronously; the login screen is started
					// without waiting for the write.
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor acctEditor = settings.edit();
					acctEditor.putBoolean("inspect", false);
					acctEditor.apply();

					Intent intent2 = new Intent(context,
							LoginInMVPActivity.class);
					intent2.putExtra("return", "-1");
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context may not be an
					// Activity, and starting an activity from such a context without it throws.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}
			} else {
				if (context instanceof Login4HPActivity) {

				} else {
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor acctEditor = settings.edit();
					acctEditor.putBoolean("inspect", false);
					acctEditor.apply();

					Intent intent2 = new Intent(context, Login4HPActivity.class);
					intent2.putExtra("return", "-1");
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}
			}

			break;
		// Action 2 handles only wgh, jwcj, bzdz and galg. Any other app code opens no screen, and
		// this action changes no preference.
		case 2:
			if (AppConfig.CURRENT_APP_CODE.equals("wgh")) {
				if (context instanceof LoginInMVPActivity) {

				} else {
					Intent intent2 = new Intent(context,
							LoginInMVPActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}
			} else if (AppConfig.CURRENT_APP_CODE.equals("jwcj")
					|| AppConfig.CURRENT_APP_CODE.equals("bzdz")
                    ||AppConfig.CURRENT_APP_CODE.equals("galg")) {
				if (context instanceof Login4HPActivity) {

				} else {
					Intent intent2 = new Intent(context, Login4HPActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}
			}

			break;

		// Any other action value, including 0 when the key is missing, is ignored.
		default:
			break;
		}

	}
}
