/*
 * Lets the user pick an address on a Baidu map and hands it back to the calling screen as a
 * result. The PARAM_LOCATION_OR_GEO extra picks the mode. Location mode starts from the passed
 * coordinates or the device location, and a tap on the map looks up the address for the tapped
 * point. Geo mode looks up the passed address text. MapUtils delivers results through the location
 * and geocode callbacks, which update the shared latLng and mEventAddress fields. sendAddress
 * checks both fields and packs them into the result intent.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.PositionUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

public class AdressLocationActivity extends BaseFragmentActivity implements MapUtils.GeoListener, View.OnClickListener,
		MapUtils.LocationListener {

	/**
	 * Intent extra that selects the mode: PARAM_LOCATION or PARAM_GEO. With any other value
	 * onCreate sets no listeners, starts no search and places no marker.
	 */
	public static final String PARAM_LOCATION_OR_GEO = "loactionOrGeo";
	/**
	 * 调用定位功能
	 */
	public static final String PARAM_LOCATION = "loaction";
	/**
	 * 调用地址查询功能
	 */
	public static final String PARAM_GEO = "geo";
	/**
	 * 选址的来源模块
	 */
	public static final String PARAM_STATE = "state";
	// ================返回地址信息的key值===============
	/**
	 * 选择的定位地址
	 */
	public static final String EVENT_ADDRESS_STR = "event_address";
	/**
	 * Longitude travels under X and latitude under Y, both in the incoming intent and in the
	 * result. A value of 0 means no coordinate was given.
	 */
	public static final String EVENT_ADDRESS_X = "event_address_x";
	public static final String EVENT_ADDRESS_Y = "event_address_y";
	/** 盘查 */
	public static final String PARAM_INSPECT = "inspect";
	/** 楼栋 */
	public static final String PARAM_BUILDING = "building";

	MapView mMapView;

	BaiduMap mBaiduMap;

	private ProgressDialog mDialog;
	// 定位相关
	private LocationClientOption.LocationMode mCurrentMode;

	BitmapDescriptor mCurrentMarker;

	Button requestLocButton;

	Marker marker;

	RadioGroup.OnCheckedChangeListener radioButtonListener;

	/**
	 * The currently chosen point. It is set by the first location fix, by map taps and by a
	 * successful geocode. LoadAddressList and sendAddress read it, and sendAddress nulls it after
	 * returning a result.
	 */
	LatLng latLng;
	BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);

	/**
	 * 是否首次定位
	 */
	boolean isFirstLoc = true;
	boolean isHaveLoc = false;

	/**
	 * 获取参数
	 */
	private String mParam;
	private String mState;
	private AlertDialog alertDialog;
	private double eventx;
	private double eventy;
	private TextView okButton;
	private View linearLayout;
	private ImageButton myButton;
	/**
	 * Address shown on the ok button. While it is empty, sendAddress shows the confirm dialog
	 * instead of returning a result, so every new lookup empties it first.
	 */
	private String mEventAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mParam = intent.getStringExtra(AdressLocationActivity.PARAM_LOCATION_OR_GEO);
		mState = intent.getStringExtra(PARAM_STATE);
		if (!StringUtils.isEmpty(mState) && mState.equals(PARAM_INSPECT)) {
			setTitle("盘查地址");
		} else if (!StringUtils.isEmpty(mState) && mState.equals(PARAM_BUILDING)) {
			setTitle("楼栋地址");
		}
		// If either coordinate is 0, both are reset to 0. For example, x=116.4 with y=0 becomes
		// (0,0), so the later eventx != 0 && eventy != 0 checks treat the pair as absent.
		this.eventx = intent.getDoubleExtra(AdressLocationActivity.EVENT_ADDRESS_X, 0);
		this.eventy = intent.getDoubleExtra(AdressLocationActivity.EVENT_ADDRESS_Y, 0);
		if (eventx == 0 || eventy == 0) {
			this.eventx = 0;
			this.eventy = 0;
		}
		this.mEventAddress = intent.getStringExtra(AdressLocationActivity.EVENT_ADDRESS_STR);

		setContentView(R.layout.activity_location);

		// Shown by sendAddress when no address is known. The positive button finishes without
		// setResult, so the caller receives no RESULT_OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("定位还未成功，提交后事件地址将为空，确定要提交吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("不管了，不要地址", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("再等等吧", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog = builder.create();

		mMapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();
		// Starts at zoom 20 so the chosen point is shown at street level.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(20.0f).build()));

		okButton = (TextView) findViewById(R.id.event_address_select_okbutton);
		myButton = (ImageButton) findViewById(R.id.event_address_select_location);
		linearLayout = findViewById(R.id.event_address_linearlayout);
		if (PARAM_LOCATION.equals(mParam)) {
			okButton.setOnClickListener(this);
			myButton.setOnClickListener(this);
			mBaiduMap.setMyLocationEnabled(true);
			if (!StringUtils.isEmpty(mEventAddress)) {
				isHaveLoc = true;
				okButton.setText("正在定位...请稍后...");
				// LatLng takes latitude first, so eventy is the latitude and eventx the longitude.
				latLng = new LatLng(eventy, eventx);
				if (mBaiduMap != null) {
					mBaiduMap.clear();
					mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red)));
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
				}
				okButton.setText(mEventAddress);
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			} else {
				// No address was passed, so this requests a device fix in bd09ll coordinates. The
				// answer arrives in onLocationSuccess or onLocationFailed.
				MapUtils.startLocation(this, this, "bd09ll");
			}
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

				@Override
				public boolean onMapPoiClick(MapPoi poi) {
					return false;
				}

				@Override
				public void onMapClick(LatLng point) {
					/**
					 * 单击地图选址功能
					 */
					latLng = point;
					// A tap replaces the selection and empties the address until the reverse
					// lookup for the tapped point returns.
					mBaiduMap.clear();
					mEventAddress = "";
					okButton.setText("正在定位...请稍后...");
					LoadAddressList();
				}
			});
		} else if (PARAM_GEO.equals(mParam)) {
			// Geo mode hides this layout. A search starts only when an address text was passed;
			// otherwise the map keeps its default view.
			linearLayout.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(mEventAddress)) {
				isHaveLoc = true;
				okButton.setText("正在定位...请稍后...");
				MapUtils.startGeoSearch(this, this, "", mEventAddress);
			}
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData data) {
		mBaiduMap.setMyLocationData(data);
		// 第一次定位
		if (isFirstLoc) {
			// Only the first fix recenters the map, places the draggable marker and starts the
			// address lookup. Later fixes only update the my-location data. The location button
			// sets the flag back to true to repeat this.
			isFirstLoc = false;
			PositionUtil.bd09_To_Gcj02(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng = new LatLng(location.getLatitude(), location
					.getLongitude()));
			mBaiduMap.animateMapStatus(u);
			if (mBaiduMap != null) {
				// Turns off the my-location layer once the marker marks the fix, then
				// reverse-geocodes latLng to fill the address.
				mBaiduMap.setMyLocationEnabled(false);
				MarkerOptions option = new MarkerOptions().position(latLng).icon(locationIcon).zIndex(9)
						.draggable(true);
				marker = (Marker) (mBaiduMap.addOverlay(option));
				LoadAddressList();
			}
		}
	}

	@Override
	public void onLocationFailed(BDLocation location, MyLocationData data) {
		okButton.setText("定位失败");
	}

	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
		super.onDestroy();
	}

	/**
	 * Runs at the start of reverse-geocode handling in location mode. It dismisses any progress
	 * dialog, makes the ok button clickable again after LoadAddressList disabled it, and redraws
	 * the marker at latLng when one is set.
	 */
	private void updateMapState() {
		if (this.mDialog != null) {
			this.mDialog.dismiss();
			this.mDialog = null;
		}
		okButton.setClickable(true);
		if (this.latLng == null)
			return;
		MarkerOptions option = new MarkerOptions().position(latLng).icon(locationIcon).zIndex(9).draggable(true);
		if (this.mBaiduMap != null)
			this.marker = (Marker) (this.mBaiduMap.addOverlay(option));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a failed forward lookup, falls back to the passed coordinates when both are nonzero
		// and inside China, keeping the passed address text. Otherwise it empties the address, so
		// submitting shows the confirm dialog.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			if (eventx != 0 && eventy != 0 && !PositionUtil.outOfChina(eventy, eventx)) {
				mBaiduMap.clear();
				latLng = new LatLng(eventy, eventx);
				mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red)));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
				okButton.setText(mEventAddress);
			} else
				mEventAddress = "";
		} else {
			// 设置详细地址
			mEventAddress = result.getAddress();
			okButton.setText(mEventAddress);
		}
		// On success, the marker, map center and latLng all move to the geocoded location, so a
		// later sendAddress returns those coordinates.
		if (mBaiduMap != null && result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red)));
			latLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// In location mode, success redraws the marker at the found location and stores the
		// address. Failure empties the address but leaves latLng at the tapped point, so
		// submitting then asks for confirmation.
		if (PARAM_LOCATION.equals(mParam)) {
			updateMapState();
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				mEventAddress = "";
			} else {
				//获取详细地址信息
				if (mBaiduMap != null) {
					mBaiduMap.clear();
					mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red)));
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
				}
				mEventAddress = result.getAddress();
				okButton.setText(mEventAddress);
			}
		} else if (PARAM_GEO.equals(mParam)) {
			// In geo mode a reverse result only redraws the marker. It does not change the address
			// or latLng.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (mBaiduMap != null) {
					mBaiduMap.clear();
					mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red)));
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
				}
			}

		}

	}

	/**
	 * The ok button submits. The location button clears the map and address and restarts location
	 * with isFirstLoc set, so the next fix recenters the map and looks up its address again.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.event_address_select_okbutton) {
			sendAddress();
		}
		if (v.getId() == R.id.event_address_select_location) {
			mBaiduMap.clear();
			mEventAddress = "";
			okButton.setText("正在定位...请稍后...");
			isFirstLoc = true;
			MapUtils.startLocation(this, this, "bd09ll");
		}
	}

	/**
	 * 按当前选点反向地理编码获取地址
	 */
	private void LoadAddressList() {
		// 设置提交按钮不可点击
		okButton.setClickable(false);
		// The ok button stays unclickable until onGetReverseGeoCodeResult calls updateMapState,
		// which keeps an old address from being submitted mid-lookup.
		MapUtils.startReverseGeoSearch(this, this, latLng);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu exists only in location mode. Its edit item is hidden, and its save item calls
		// sendAddress like the ok button.
		if (PARAM_LOCATION.equals(mParam)) {
			getMenuInflater().inflate(R.menu.menu_add, menu);
			menu.findItem(R.id.menu_building_add_edit).setVisible(false);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save:
			sendAddress();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns a result only when an address is set and latLng has positive latitude and longitude
	 * inside China. For example, (39.9, 116.4) passes, while (0,0) or a point outside China shows
	 * a toast and keeps the screen open. On success it sets RESULT_OK with the address, X as
	 * longitude and Y as latitude.
	 */
	private void sendAddress() {
		if (StringUtils.isEmpty(mEventAddress)) {
			alertDialog.show();
		} else {
			if (latLng == null)
				return;
			Intent data = new Intent();
			data.putExtra(EVENT_ADDRESS_STR, StringUtils.isEmpty(mEventAddress) ? "" : mEventAddress);
			if (latLng.longitude > 0 && latLng.latitude > 0) {
				if (!PositionUtil.outOfChina(latLng.latitude, latLng.longitude)) {
					data.putExtra(EVENT_ADDRESS_X, latLng.longitude);
					data.putExtra(EVENT_ADDRESS_Y, latLng.latitude);
				} else {
					ToastUtils.showToast(this, "定位失败，请重新定位");
					return;
				}
			} else {
				ToastUtils.showToast(this, "定位失败，请重新定位");
				return;
			}
			setResult(RESULT_OK, data);
			// Clears the selection before finishing, so latLng no longer holds the returned point.
			latLng = null;
			finish();
		}
	}
}
