package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mellerex.sqwghapp.R;

/**
 * 地址绑定坐标：在地图上点选位置，确定后以结果码 1001 返回 latitude/longitude/result=2
 */
public class AddressBindFrag extends Fragment {

	private static final int RESULT_BIND = 1001;
	private double latitude, longitude;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mTextView_point;

	public static AddressBindFrag newInstance(int mode, String id, double latitude, double longitude) {
		AddressBindFrag fragment = new AddressBindFrag();
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		args.putString("id", id);
		args.putDouble("latitude", latitude);
		args.putDouble("longitude", longitude);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		latitude = getArguments().getDouble("latitude");
		longitude = getArguments().getDouble("longitude");
		SDKInitializer.initialize(getActivity().getApplicationContext());
		View view = inflater.inflate(R.layout.frag_address_bind, container, false);
		mTextView_point = (TextView) view.findViewById(R.id.address_bind_point);
		mMapView = (MapView) view.findViewById(R.id.address_bind_map);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				setPoint(point.latitude, point.longitude);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		view.findViewById(R.id.address_bind_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("latitude", latitude);
				data.putExtra("longitude", longitude);
				data.putExtra("result", 2);
				getActivity().setResult(RESULT_BIND, data);
				getActivity().finish();
			}
		});
		setPoint(latitude, longitude);
		return view;
	}

	private void setPoint(double lat, double lon) {
		latitude = lat;
		longitude = lon;
		mTextView_point.setText("纬度：" + lat + "  经度：" + lon);
		mBaiduMap.clear();
		if (lat != 0) {
			LatLng point = new LatLng(lat, lon);
			mBaiduMap.addOverlay(new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red)));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17.0f));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
