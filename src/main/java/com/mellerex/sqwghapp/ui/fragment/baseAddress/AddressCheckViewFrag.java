/*
 * Shows the device's location on a Baidu map along with the looked-up address text. A collect
 * button opens EventCollectActivity with that address and the coordinates. onCreateView binds the
 * views and starts a LocationClient that returns a fix with an address every second. Each fix
 * updates the map's location layer, the address text (through the Handler) and the stored point
 * ll. The first fix after a start or a relocate also recenters the map. The lifecycle overrides
 * pause and stop the map and the client; onDestroy also releases the map.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.GpsEntity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.utils.PositionUtil;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

public class AddressCheckViewFrag extends BaseUIFragmentForV4 implements View.OnClickListener {

	// 地图定位
	BitmapDescriptor mCurrentMarker;
	BaiduMap mBaiduMap;
	MapView mMapView;
	/**
	 * The listener instance that is registered with the client. The same instance is unregistered
	 * when the view is rebuilt.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * The latest fix. It is null before any fix, and it is cleared again after a successful send.
	 */
	LatLng ll;
	LocationClient mLocClient;
	private ImageButton mLocaBtn;
	private Button mCollectButton;
	private TextView mAddressTv;
	private Context mContext;
	/**
	 * Created in onCreate. The listener posts runnableUi to it so the TextView is updated on the
	 * Handler's thread.
	 */
	private Handler handler;
	private String addressStr;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	// 首次定位
	boolean isFirstLoc = true;

	Marker marker;
	// 更新文字
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			mAddressTv.setText(addressStr);
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// After onDestroy sets mMapView to null, any late fixes are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// A field shared with runnableUi, which reads it when it runs, so the latest address
			// is the one shown.
			addressStr = location.getAddrStr();

			handler.post(runnableUi);

			ll = new LatLng(location.getLatitude(), location.getLongitude());
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_address_location, container,
				false);
		mContext = getActivity();

		mCollectButton = (Button) view
				.findViewById(R.id.address_activity_loca_collectbtn);

		mAddressTv = (TextView) view
				.findViewById(R.id.address_activity_loca_str);
		mLocaBtn = (ImageButton) view
				.findViewById(R.id.address_activity_loca_locabtn);

		mCollectButton.setOnClickListener(this);
		mLocaBtn.setOnClickListener(this);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		// When the view is rebuilt while the fragment stays alive, the old client and map are torn
		// down first. This stops two clients from delivering to the same listener.
		if (mMapView != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
		}
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);

		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms until stop is called.
		option.setScanSpan(1000);
		// Without this, getAddrStr in the listener would have no address to return.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_activity_loca_collectbtn:
			// A send needs both non-empty address text and a valid fix.
			if (StringUtils.isEmpty(mAddressTv.getText().toString())) {
				ToastUtils.showToast(mContext, "地址为空，不能发布事件");
			} else {
				Intent i = new Intent(mContext, EventCollectActivity.class);
				i.putExtra("Address", mAddressTv.getText().toString());
				// Rejects a missing fix, a point at zero or negative coordinates, or a point that
				// PositionUtil places outside China.
				if (ll == null || ll.longitude <= 0 || ll.latitude <= 0) {
					ToastUtils.showToast(mContext, "定位失败，请重新定位");
				} else if (PositionUtil.outOfChina(ll.latitude, ll.longitude)) {
					ToastUtils.showToast(mContext, "定位失败，请重新定位");
				} else {
					// bd09ll coordinates are passed unchanged; for any other configured system
					// they are converted to WGS84 first. x is the longitude and y is the latitude.
					if("bd09ll".equals(AppConfig.CurrentCoor)){
						i.putExtra("event_address_x", ll.longitude);
						i.putExtra("event_address_y", ll.latitude);
					}else {
						GpsEntity gpsEntity = PositionUtil.bd09_To_Gps84(ll.longitude,ll.latitude);
						i.putExtra("event_address_x", gpsEntity.getWgLon());
						i.putExtra("event_address_y", gpsEntity.getWgLat());
					}
					
					// Clearing the point means the next send needs a fresh fix.
					ll = null;
					startActivity(i);
				}
			}
			break;
		case R.id.address_activity_loca_locabtn:
			// Restarts the client, which onPause or onStop may have stopped, and recenters on the
			// next fix.
			isFirstLoc = true;
			mLocClient.start();
			break;
		}
	}

	@Override
	public void onPause() {
		// onResume re-enables the layer but does not restart the client, so new fixes arrive only
		// after the relocate button or a rebuilt view.
		mMapView.onPause();
		mLocClient.stop();
		super.onPause();
	}

	@Override
	public void onStop() {
		mMapView.onPause();
		mLocClient.stop();
		super.onStop();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		mBaiduMap.setMyLocationEnabled(true);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Also keeps onCreateView from tearing the map down a second time.
		mMapView = null;
		super.onDestroy();
	}

	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_location_red);
}
