package com.mellerex.sqwghapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.HashMap;
import java.util.Map;

/** Location (one-shot and continuous per key) and geocoding helpers. */
public class MapUtils {
	private static final long ONCE_TIMEOUT_MS = 15000;
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final Map<Class<?>, LocationClient> CLIENTS = new HashMap<Class<?>, LocationClient>();
	private static LocationClient onceClient;
	private static Runnable onceTimeout;

	public interface LocationListener {
		void onLocationSuccess(BDLocation location, MyLocationData data);

		void onLocationFailed(BDLocation location, MyLocationData data);
	}

	public interface GeoListener {
		void onGetGeoCodeResult(GeoCodeResult result);

		void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
	}

	/** One fix for listener (polled each second); failure is reported if none comes within 15 s. */
	public static LocationClient startLocation(Context context, final LocationListener listener, String coorType) {
		stopLocation4Once();
		final LocationClient client = newClient(context, listener, 1000, coorType);
		onceClient = client;
		onceTimeout = new Runnable() {
			@Override
			public void run() {
				if (onceClient == client) {
					stopLocation4Once();
					listener.onLocationFailed(null, null);
				}
			}
		};
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (onceClient == client) {
					stopLocation4Once();
				}
			}
		});
		HANDLER.postDelayed(onceTimeout, ONCE_TIMEOUT_MS);
		client.start();
		return client;
	}

	public static void stopLocation4Once() {
		if (onceTimeout != null) {
			HANDLER.removeCallbacks(onceTimeout);
			onceTimeout = null;
		}
		if (onceClient != null) {
			onceClient.stop();
			onceClient = null;
		}
	}

	/** Creates (once) a continuous client for key, fixing every scanSpanMs; start/stop it by key. */
	public static void getLocationInstence(Context context, LocationListener listener, int scanSpanMs,
			String coorType, Class<?> key) {
		if (!CLIENTS.containsKey(key)) {
			CLIENTS.put(key, newClient(context.getApplicationContext(), listener, scanSpanMs, coorType));
		}
	}

	public static void startLocation(Class<?> key) {
		LocationClient client = CLIENTS.get(key);
		if (client != null) {
			client.start();
		}
	}

	public static void stopLocation(Class<?> key) {
		LocationClient client = CLIENTS.get(key);
		if (client != null) {
			client.stop();
		}
	}

	public static void startGeoSearch(Context context, GeoListener listener, String city, String address) {
		geoCoder(listener).geocode(new GeoCodeOption().city(city).address(address));
	}

	public static void startReverseGeoSearch(Context context, GeoListener listener, LatLng latLng) {
		geoCoder(listener).reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	private static GeoCoder geoCoder(final GeoListener listener) {
		final GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				coder.destroy();
				listener.onGetGeoCodeResult(result);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				coder.destroy();
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return coder;
	}

	private static LocationClient newClient(Context context, final LocationListener listener, int scanSpanMs,
			String coorType) {
		LocationClient client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType(coorType);
		option.setScanSpan(scanSpanMs);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius())
						.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				int type = location.getLocType();
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
					listener.onLocationSuccess(location, data);
				} else {
					listener.onLocationFailed(location, data);
				}
			}
		});
		return client;
	}
}
