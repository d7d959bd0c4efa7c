// Stand-in for Baidu Location's LocationClient: hands the last known fix of Android's LocationManager to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location fix = lastFix();
			if (fix != null) {
				BDLocation location = new BDLocation(fix);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
			// A span under one second asks for a single fix.
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(poll);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(poll);
	}

	private Location lastFix() {
		Location gps = lastFix(LocationManager.GPS_PROVIDER);
		return gps != null ? gps : lastFix(LocationManager.NETWORK_PROVIDER);
	}

	private Location lastFix(String provider) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			return lm == null ? null : lm.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}
}
