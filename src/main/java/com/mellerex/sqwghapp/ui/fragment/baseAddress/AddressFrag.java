/*
 * Shows the device's position on a Baidu map and keeps a label filled with the street address of
 * the latest fix. The collect button opens EventCollectActivity with that address and the fix's
 * coordinates. A LocationClient created in onCreateView delivers fixes every 1000 ms to
 * MyLocationListenner. The listener updates the location layer, stores the fix in ll and posts the
 * address to the label through the handler made in onCreate. Lifecycle methods stop the client on
 * pause and stop and restart it on resume. On destroy they unregister the listener and null
 * mMapView, so any later fix is ignored.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.utils.PositionUtil;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

public class AddressFrag extends BaseUIFragmentForV4 implements View.OnClickListener{

    // 定位相关
    LocationClient mLocClient;
    /**
     * Kept in a field so the same instance can be unregistered from an old or destroyed client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    MapView mMapView;
    BaiduMap mBaiduMap;

    // UI相关
      private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    private RelativeLayout mAddress_head;

    private Button mCollectButton;
    private Context mContext; // 上下文内容
    private String addressStr; // 定位得到的地址
    private ImageButton mLocaBtn;
    private TextView mAddressTv;// 地址名
    Marker marker;
    private Handler handler=null;




    /**
     * Set again by the locate button, so the next fix recentres the map. Later fixes only update
     * the location layer.
     */
    boolean isFirstLoc = true;	//是否是第一次定位
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_location_red);
    /**
     * The latest fix in bd09ll coordinates. It is cleared after each hand-off to the collect
     * screen, so the next event needs a new fix.
     */
    LatLng ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the UI thread; runnableUi is posted through it to change the label.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.activity_address_location, container, false);
        // 获取上下文
        mContext = getActivity();
        mCollectButton =  (Button) root_view.findViewById(R.id.address_activity_loca_collectbtn);//事件采集按钮
        mAddress_head = (RelativeLayout) root_view.findViewById(R.id.address_frag_head);
        mAddressTv = (TextView) root_view.findViewById(R.id.address_activity_loca_str);//标题 地名
        mAddressTv.setSingleLine(false);       //设置单行false
        mLocaBtn = (ImageButton) root_view.findViewById(R.id.address_activity_loca_locabtn);// 定位按钮


        mCollectButton.setOnClickListener(this);
        mLocaBtn.setOnClickListener(this);


        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 地图初始化
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = (MapView) root_view.findViewById(R.id.bmapView);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        MapStatus mapStatus = new MapStatus.Builder()
                .zoom(20f)
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //定位初始化
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes arrive as bd09ll, which the collect button passes unchanged when
        // AppConfig.CurrentCoor is bd09ll.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);//设置扫描间隔
        option.setIsNeedAddress(true);//需要地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();

        // The police app type hides the header and collect button, while location updates still
        // run.
        if(AppConfig.CURRENT_APP_TYPE.equals("sq_police")){
            mAddress_head.setVisibility(View.GONE);
            mCollectButton.setVisibility(View.GONE);
        }
        if(AppConfig.CURRENT_APP_TYPE.equals("sq_galg")){
        }




        return root_view;

    }
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 方向固定为100
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            addressStr = location.getAddrStr();//地名
            // The address text is handed to the UI thread through the handler instead of being set
            // here.
            handler.post(runnableUi);

            ll  = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // Only the first fix after start or a locate press moves the map to the position.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId())
        {
            case R.id.address_activity_loca_collectbtn:
                // The label must hold an address from a fix before an event can be started.
                if (StringUtils.isEmpty(mAddressTv.getText().toString())) {
                    ToastUtils.showToast(mContext, "地址为空，不能发布事件");
                    return;
                }
                Intent intent = new Intent(mContext, EventCollectActivity.class);
                intent.putExtra("Address", mAddressTv.getText().toString());

                // A missing fix or a coordinate at or below zero is rejected, for example (0.0,
                // 0.0); outOfChina then rejects points outside the bounds PositionUtil checks.
                if(ll == null || ll.longitude <= 0.0 || ll.latitude <= 0.0){
                    ToastUtils.showToast(mContext, "定位失败，请重新定位");
                    return;
                }

                if(PositionUtil.outOfChina(ll.latitude, ll.longitude)){
                    ToastUtils.showToast(mContext, "定位失败，请重新定位");
                    return;
                }
                // 按当前坐标系传递坐标
                if("bd09ll".equals(AppConfig.CurrentCoor)){
                    intent.putExtra("event_address_x", ll.longitude);
                    intent.putExtra("event_address_y", ll.latitude);
                }else if("arcgis".equals(AppConfig.CurrentCoor)){
                    GeoUtils gu = new GeoUtils();
                    Point point = gu.aTob(new Point(ll.longitude ,ll.latitude));
                    intent.putExtra("event_address_x", point.getX());
                    intent.putExtra("event_address_y", point.getY());
                }

                ll = null;
                startActivity(intent);
                break;
            case R.id.address_activity_loca_locabtn:
                // Resetting the flag makes the next fix recentre the map; start is called again in
                // case the client was stopped.
                isFirstLoc = true;
                mLocClient.start();
                break;
        }
    }

    Runnable runnableUi=new  Runnable(){
        @Override
        public void run() {
            // Runs on the UI thread via the handler and shows the last address received, which may
            // be null.
            mAddressTv.setText(addressStr);
        }

    };

    @Override
    public void onPause() {
        // Null checks allow for a pause before onCreateView has set these fields.
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }
    @Override
    public void onStop() {
        // Stops the map and location updates again. Both fields are set in onCreateView.
        mMapView.onPause();
        mLocClient.stop();
        super.onStop();
    }
    @Override
    public void onResume() {
        mMapView.onResume();
        mBaiduMap.setMyLocationEnabled(true);
        if (mLocClient != null) {
            mLocClient.start();
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // With mMapView null, any fix that still arrives is dropped by the listener's first check.
        mMapView = null;
        super.onDestroy();
    }



}
