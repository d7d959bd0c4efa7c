/*
 * Broadcast receiver that only logs the integer action extra carried by each received intent.
 */
package com.mellerex.sqwghapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AndroidPnInfoReceiver extends BroadcastReceiver {
	
	private String msgId;

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing action key reads as 0.
		Bundle b = intent.getExtras();
		Log.d("androidPnInfoRervice", "onReceive:action=" + b.getInt("action"));
	}

	private void refreshState(Context context) {}

}
