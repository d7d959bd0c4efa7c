/*
 * Shows a web map page in a WebView so the user can pick an event address, then returns the picked
 * address text and coordinates to the caller. onCreate reads the start point, state, ids and grid
 * code from the Intent and the application, then loads the page. The page calls back through the
 * JSMapMethodInter bridge. maploadfinished hands the start point, grid code and layer filters to
 * the page's script, and getAddrInfo writes each pick into the shared eventx, eventy and
 * mEventAddress fields. sendAddress reads those same fields, so the result holds whatever the page
 * reported last.
 */
package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

public class EventAdressSelectActivity extends BaseFragmentActivity implements MapUtils.GeoListener,
		View.OnClickListener, MapUtils.LocationListener ,RadioGroup.OnCheckedChangeListener{

	private WebView mWebview;
	private LinearLayout mRadioGroup;
	private RadioButton mBase_Radio;
	private RadioButton mImage_Radio;
	private ImageButton myButton;
	private TextView okButton;
	private Context mContext;
	private ProgressDialog mDialog;
	private JSMapMethodInter jsInter;
	private View linearLayout;
	/**
	 * Shared by the bridge, which writes each pick here, and by sendAddress, which returns a
	 * result only when this is non-empty.
	 */
	private String mEventAddress;
	/**
	 * Starts as the point passed in the Intent and is overwritten by page picks; 0 on either axis
	 * makes maploadfinished fall back to the default inspection point.
	 */
	private double eventx;
	private double eventy;
	/**
	 * Ids from the Intent, reshaped in onCreate into a '||'-separated filter for the page's
	 * showCityparts call.
	 */
	private String mIds;
	private String mParam;
	private String mState;
	private LinearLayout mAddress_search_rel;
	public static final String PARAM_LOCATION_OR_GEO = "loactionOrGeo";
	public static final String PARAM_LOCATION = "loaction";
	public static final String PARAM_GEO = "geo";
	public final static String PARAM_STATE = "state";
	public final static String PARAM_INSPECT = "inspect";
	public final static String PARAM_BUILDING = "building";
	public final static String PARAM_BUILDINGADD = "buildingAdd";
	public final static String EVENT_ADDRESS_STR = "event_address";
	public final static String EVENT_ADDRESS_X = "event_address_x";
	public final static String EVENT_ADDRESS_Y = "event_address_y";
	public final static String EVENT_ADDRESS_NAME = "event_address_name";
	private AlertDialog alertDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Set by either WebView client when loading goes wrong, and read in onPageFinished to hide the
	 * error page.
	 */
	private boolean loadError=false;
	
	//地图初始化时使用的网格编码
	private String orgGridCode; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		mParam = intent.getStringExtra(PARAM_LOCATION_OR_GEO);
		mState = intent.getStringExtra(PARAM_STATE);
		// The special grid code replaces the organisation code only when the application's
		// special-grid flag is exactly "1".
		orgGridCode = ((AppContext) getApplication()).getOrgGridCode();
		if( "1".equals(((AppContext) mContext.getApplicationContext()).getBeSpeGrid()) ) {
			orgGridCode = ((AppContext) mContext.getApplicationContext()).getSpeGridCode();
		}
		// When the state is missing or matches none of these three values, the title is left as it
		// was.
		if(!StringUtils.isEmpty(mState)&&mState.equals(PARAM_INSPECT)){
			setTitle("盘查地址");
		}else if(!StringUtils.isEmpty(mState)&&mState.equals(PARAM_BUILDING)){
			setTitle("楼栋地址");
		}else if(!StringUtils.isEmpty(mState)&&mState.equals(PARAM_BUILDINGADD)){
			setTitle("建筑物地址");
		}
		eventx = intent.getDoubleExtra(EVENT_ADDRESS_X, 0);
		eventy = intent.getDoubleExtra(EVENT_ADDRESS_Y, 0);
		mIds = intent.getStringExtra("ids");
		// Drops the last character and turns commas into '||'. For example, "12,34," becomes
		// "12,34" and then "12||34", which assumes the list ends with one trailing separator.
		if(!StringUtils.isEmpty(mIds)){
			mIds = mIds.substring(0, mIds.length()-1);
			mIds = mIds.replace(",", "||");
		}
		
		mEventAddress = intent.getStringExtra(EVENT_ADDRESS_STR);
		setContentView(R.layout.activity_location);
		// sendAddress shows this confirmation when no address has been picked. Its positive button
		// finishes without calling setResult, so the caller receives a cancelled result.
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
		mWebview = (WebView) findViewById(R.id.webmap);
		mRadioGroup = (LinearLayout) findViewById(R.id.layer_change_group);

		mRadioGroup.setVisibility(View.GONE);
		jsInter = new JSMapMethodInter();
		mWebview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError=true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Double x = Double.valueOf(eventx);
				Double y = Double.valueOf(eventy);
				if(loadError){
					// 加载出错时用白色视图遮住错误页面
					View view2 = new View(EventAdressSelectActivity.this);
					view2.setBackgroundColor(Color.WHITE);
					mWebview.addView(view2);
				}
			
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				

			}
		});
		
		mWebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A title containing "error" in any letter case also marks the load as failed, so
				// onPageFinished covers it the same way as a reported error.
				if(!TextUtils.isEmpty(title)){
					if(title.toLowerCase().contains("error")){
						loadError = true;
					}
				}
			}
		});
		WebSettings settings = mWebview.getSettings();
		settings.setSavePassword(false);
		// JavaScript must be on, both for the page to call the bridge and for the javascript: URLs
		// sent from maploadfinished and onCheckedChanged to run.
		settings.setJavaScriptEnabled(true);
		// The page reaches the bridge under the name eventCollectJsInter; only methods marked
		// @JavascriptInterface can be called from it.
		mWebview.addJavascriptInterface(jsInter, "eventCollectJsInter");
		
		mWebview.loadUrl(NetInfo.servicedownPath + "/statistics/eventCollectMap.do");
		okButton = (TextView) findViewById(R.id.event_address_select_okbutton);
		linearLayout = findViewById(R.id.event_address_linearlayout);
		mAddress_search_rel = (LinearLayout)findViewById(R.id.event_address_search_rel);
		mAddress_search_rel.setVisibility(View.GONE);
		// This dialog stays up until the page calls maploadfinished, which sends message 10 to
		// dismiss it. Cancelling it closes the whole screen instead of leaving a half-loaded map.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在初始化地图...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				EventAdressSelectActivity.this.finish();
			}
		});
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData data) {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	/**
	 * Among the map and geocode callbacks, only this one changes the UI; the others leave
	 * everything as it is.
	 */
	@Override
	public void onLocationFailed(BDLocation location, MyLocationData data) {
		okButton.setText("定位失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_address_select_okbutton: {
			sendAddress();
		}
		default:
			break;
		}
	}

	LatLng ll;

	/**
	 * Disables the OK button and starts a reverse geocode of ll, with this activity as the
	 * listener; ll must be set before the call.
	 */
	private void LoadAddressList() {
		okButton.setClickable(false);
		MapUtils.startReverseGeoSearch(this, this, ll);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save menu appears only in PARAM_LOCATION mode, with its edit item hidden; every
		// other mode gets no menu.
		if (PARAM_LOCATION.equals(mParam)) {
			getMenuInflater().inflate(R.menu.menu_add, menu);
			MenuItem item_edit = menu.findItem(R.id.menu_building_add_edit);
			item_edit.setVisible(false);
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save: {
			sendAddress();
		}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns RESULT_OK with the address and coordinates only when an address exists and both
	 * coordinates are positive. With a bad coordinate it shows a toast and stays open; with no
	 * address it asks whether to leave without one.
	 */
	private void sendAddress() {
		if (!StringUtils.isEmpty(mEventAddress)) {
			Intent data = new Intent();
			data.putExtra(EVENT_ADDRESS_STR, StringUtils.isEmpty(mEventAddress) ? ""
					: mEventAddress);
			// Zero or negative values count as a failed fix, because the target area lies in the
			// positive coordinate range.
			if(eventx<=0 || eventy<=0){
				ToastUtils.showToast(EventAdressSelectActivity.this, "定位失败，请重新定位");
				return;
			}
			// The page reports the picked point in the map's own system, the one the caller's
			// starting point was given in (AppConfig.CurrentCoor), so it is returned as it is.
			data.putExtra(EVENT_ADDRESS_X, eventx);
			data.putExtra(EVENT_ADDRESS_Y, eventy);
			setResult(RESULT_OK, data);
			finish();
		} else {
			alertDialog.show();
		}
	}

	/**
	 * The map page's script calls these methods. WebView runs them on its own background thread
	 * rather than the UI thread, so UI work goes through post or the handler.
	 */
	public class JSMapMethodInter {
		public String buildingId;
		public String doorplateId;

		@JavascriptInterface
		public void getAddrInfo(String x, String y, String add) {
			// Double.parseDouble throws NumberFormatException on a non-numeric coordinate, in
			// which case the pick is not recorded.
			eventx = Double.parseDouble(x);
			eventy = Double.parseDouble(y);
			mEventAddress = add;
			// The text is set through post because this method runs off the UI thread.
			okButton.post(new Runnable() {
				@Override
				public void run() {
					okButton.setText(mEventAddress);
				}
			});
		}

		@JavascriptInterface
		public void getCitypart(String x, String y, String level, String code,
				String secPartCode, String thirdPartCode, String fourPartCode) {
		}

		@JavascriptInterface
		public void showToast(String str) {
			// Message 100 carries the text to the handler, which shows the toast on the main
			// thread.
			Message msg = new Message();
			msg.what = 100;
			msg.obj = str;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void maploadfinished() {
			// Either axis being exactly 0 counts as no start point, so the default inspection
			// point from AppConfig replaces both axes.
			if (eventx == 0 || eventy == 0) {
				eventx = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_X);
				eventy = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_Y);
			}
			// The values are captured here, so the posted script uses the start point read now
			// even if a later pick changes the fields.
			final Double x = EventAdressSelectActivity.this.eventx;
			final Double y = EventAdressSelectActivity.this.eventy;
			handler.sendEmptyMessage(10);
			mWebview.post(new Runnable() {
				@Override
				public void run() {
					mWebview.loadUrl("javascript:initCreateEvent(" + x.toString() + "," + y.toString()+",'"+orgGridCode+"')");
					// An address already passed in the Intent is shown on the OK button once the
					// map is ready.
					if (!StringUtils.isEmpty(mEventAddress)) {
						okButton.setText(mEventAddress);
					}
					mWebview.loadUrl("javascript:showCitypartLayers('01||03||05')");
					mWebview.loadUrl("javascript:showCityparts('" + mIds + "')");
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (msg.obj != null) {
					ToastUtils.showToast(
							EventAdressSelectActivity.this,
							(String) msg.obj);
				}
				break;
			case 10:
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Calls the page's changeToBaseMap or changeToImageMap script for the checked layer button;
	 * any other id does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.base_layer_btn:
			mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToBaseMap()");
			break;
		case R.id.image_layer_btn:
			mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToImageMap()");
			break;
		}
	}
}
