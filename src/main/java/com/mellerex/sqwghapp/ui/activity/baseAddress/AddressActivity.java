/*
 * Shows a Baidu map that follows the device's position. onCreate zooms the map to level 15, turns
 * on the my-location layer and starts a LocationClient that reports fixes through the inner
 * listener. Each fix moves the location marker and pans the map to it. The map view's pause,
 * resume and destroy calls are forwarded from the activity's own lifecycle, and onDestroy shuts
 * the client down before the view is released.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;

public class AddressActivity extends Activity implements
		OnGetGeoCoderResultListener {

	Button collectButton;
	MapView mMapView;
	BaiduMap mBaiduMap = null;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	boolean isFirstLoc = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_location);
		collectButton = (Button) findViewById(R.id.address_activity_loca_btn);
	    mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Level 15 is applied once here; later fixes only change the map centre, so a zoom the
		// user picks is kept.
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build());
        mBaiduMap.setMapStatus(msu);
        
	    mBaiduMap.setMyLocationEnabled(true);
	    mLocClient = new LocationClient(this);
	    mLocClient.registerLocationListener(myListener);
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);
	    option.setCoorType(AppConfig.CurrentCoor);
	    // The scan span is in milliseconds, so a new fix is requested every second while the
	    // client runs.
	    option.setScanSpan(1000);
	    mLocClient.setLocOption(option);
	    mLocClient.start();
	}
	
	/**
	 * Receives each fix from mLocClient; only onReceiveLocation does any work.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so a fix that arrives after that is dropped
			// here instead of reaching a released map.
			if (location == null || mMapView == null) {
				return;
			}
			// The accuracy circle uses the fix radius; the heading is fixed at 100 instead of
			// coming from the fix.
			MyLocationData locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locationData);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
		
		public void onReceivePoi(BDLocation poiLocation) {

		}

		public void onConnectHotSpotMessage(String message, int type) {
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The client is stopped first so that no more fixes reach the listener while the map is
		// torn down.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

}
