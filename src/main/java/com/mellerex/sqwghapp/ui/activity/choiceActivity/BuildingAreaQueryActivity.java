/*
 * Lets the user pick buildings on a web map shown in a WebView, adds up their areas and returns
 * the total to the caller. The page calls back through the JSMapMethodInter bridge. When it has
 * loaded, the activity centres it on the passed or default coordinates, and each building the user
 * picks reports a code, an area and coordinates. A server check then decides whether that point
 * lies in the user's grid: one point-in-grid query for ordinary users, or a nearest-grid query
 * then a special-grid query when beSpeGrid is "1". Only buildings that pass are added to mList and
 * to the on-screen count and total. Confirm returns the total as the "area" extra with result code
 * 101, and cancel clears the map layer and the list.
 */
package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysGridSpeDao;
import com.mellerex.sqwghapp.entity.vo.EventAddressSearchVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: 建筑物面积查询页面
 */

public class BuildingAreaQueryActivity extends BaseFragmentActivity implements MapUtils.GeoListener, View.OnClickListener,MapUtils.LocationListener,
		RadioGroup.OnCheckedChangeListener{
	/**
	 * Intent extra keys and values. In the code below, the state value only chooses the window
	 * title; the coordinate keys seed eventx and eventy.
	 */
	public static final String PARAM_STATE = "state";// 返回状态
	public static final String PARAM_INSPECT = "inspect";// 盘查地址
	public static final String PARAM_BUILDING = "building";// 楼栋地址
	public static final String PARAM_BUILDINGADD = "buildingAdd";// 建筑物地址
	public static final String EVENT_ADDRESS_STR = "event_address";
	public static final String EVENT_ADDRESS_NAME = "event_address_name";
	public static final String EVENT_ADDRESS_X = "event_address_x";
	public static final String EVENT_ADDRESS_Y = "event_address_y";
	public static final String PARAM_LOCATION = "loaction";
	public static final String PARAM_GEO = "geo";
	public static final String PARAM_LOCATION_OR_GEO = "loactionOrGeo";
	/**
	 * Result codes: RESULT_SUCCESS is sent back by isInGeo, and RESULT_SEARCH_SUCCESS is the code
	 * expected from the address search screen.
	 */
	public static final int RESULT_SUCCESS = 2;
	public static final int RESULT_SEARCH_SUCCESS = 3;
	/**
	 * Grid code used in every server query and map call. In onCreate it is replaced by the
	 * special-grid code when beSpeGrid is "1".
	 */
	private String orgGridCode;// 所属网格编码
	private String beSpeGrid;// 是否专属网格 1：是专属

	private AlertDialog alertDialog;
	private ImageButton myButton;
	LatLng ll;
	private View linearLayout;
	private WebView mWebview;
	private Context mContext;
	/**
	 * Current point in map coordinates. Zero means none was passed, and maploadfinished then swaps
	 * in the configured defaults.
	 */
	private double eventx ;
	private double eventy ;
	private String mEventAddress;
	/**
	 * Set when the page fails to load or reports a title containing "error"; onPageFinished then
	 * covers the WebView with a white view.
	 */
	private boolean loadError = false;
	private LocationClientOption.LocationMode mCurrentMode;
	private LinearLayout mSearch_rel, mLoca_lin;
	private JSMapMethodInter jsInter;
	private ProgressDialog mProgressDialog;
	/**
	 * Last building reported by getBuildingArea. These fields are written on the JavaScript bridge
	 * thread and read by the tasks and by showBuilding.
	 */
	private String mBuildingCode;
	private String b_gz_x;
	private String b_gz_y;
	/**
	 * Grid code chosen by GetNearestTask, then compared against the special-grid list in
	 * GridSpeCodeTask.
	 */
	private String curGridCode;
	private double mBuildingArea;
	/**
	 * One map per accepted building, with the keys "code" and "area". Its size and the sum of its
	 * areas are what the two counters show.
	 */
	private List<Map<String,String>> mList = new ArrayList<Map<String,String>>();
	private RadioButton mBase_Radio;
	private TextView tv_num,tv_area;
	private RadioGroup mRadioGroup;
	private String mState;
	private Button bt_confirm,bt_cancel;

	// 地图加载完成后关闭初始化进度框
	Handler handler = new Handler() {
		// maploadfinished sends message 10 from the bridge thread. This Handler is created with
		// the activity on the main thread, so the dismiss runs on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

			}
		}
	};

	/**
	 * Reads the intent, builds the views and loads the map page. The progress dialog stays up
	 * until the page calls maploadfinished, and cancelling it closes the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mState = intent.getStringExtra(PARAM_STATE);
		// A missing or unknown state gives the generic map-selection title.
		if(!StringUtils.isEmpty(mState)&&mState.equals(PARAM_INSPECT)){
			setTitle("盘查地址");
		}else if(!StringUtils.isEmpty(mState)&&mState.equals(PARAM_BUILDING)){
			setTitle("楼栋地址");
		}else if(!StringUtils.isEmpty(mState)&&mState.equals(PARAM_BUILDINGADD)){
			setTitle("建筑物地址");
		}else{
			setTitle("地图选择");
		}
		mContext = this;
		orgGridCode = ((AppContext) getApplication()).getOrgGridCode();
		beSpeGrid = ((AppContext) mContext.getApplicationContext())
				.getBeSpeGrid();
		// For special-grid staff, all later queries and the grid name shown in showTips use the
		// special-grid code.
		if ("1".equals(beSpeGrid)) {
			// 当前用户是专属网格人员，取所属专属网格Code
			orgGridCode = ((AppContext) mContext.getApplicationContext()).getSpeGridCode();
		}
		// A missing extra gives 0.0, which is treated later as "no point given".
		eventx = intent.getDoubleExtra(EVENT_ADDRESS_X, 0.0);
		eventy = intent.getDoubleExtra(EVENT_ADDRESS_Y, 0.0);
		setContentView(R.layout.activity_buildingarea_query);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("定位还未成功，提交后事件地址将为空，确定要提交吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("不管了，不要地址",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						finish();
					}

				});
		builder.setNegativeButton("再等等吧",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog = builder.create();

		mWebview = (WebView) findViewById(R.id.webmap);
		mWebview.getSettings().setSavePassword(false);

		jsInter = new JSMapMethodInter();
		mRadioGroup = (RadioGroup) findViewById(R.id.layer_change_group);
		mBase_Radio = (RadioButton) findViewById(R.id.base_layer_btn);
		mRadioGroup.setOnCheckedChangeListener(this);

		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				final Double x = Double.valueOf(eventx);
				final Double y = Double.valueOf(eventy);


	            // The page has already been drawn, so a failed load is hidden by placing a plain
	            // white view on top of it.
	            if (loadError) {
	                View errorView = new View(BuildingAreaQueryActivity.this);
	                errorView.setBackgroundColor(Color.WHITE);
	                mWebview.addView(errorView);
	            }
	        
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError = true;
			}

		});

		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Some load failures arrive only as an error page, so its title is the only signal
				// and is treated the same as onReceivedError.
				if (!TextUtils.isEmpty(title)) {
					/*
					 * 当title包含error时，表示加载错误页面，而非设置title
					 */
					if (title.toLowerCase().contains("error")) {
						loadError = true;
					}
				}
			}

		});

		WebSettings ws = mWebview.getSettings();
		ws.setJavaScriptEnabled(true);
		
		// JavaScript must be enabled before loading, or the page could not call the bridge or the
		// javascript: URLs used below.
		mWebview.loadUrl(NetInfo.servicedownPath
				+ "/statistics/testMap.do");
		
		// The page reaches JSMapMethodInter through the name "doorplateJsInter".
		mWebview.addJavascriptInterface(jsInter, "doorplateJsInter");

		// 低版本系统移除默认注入的JS接口
		if (Build.VERSION.SDK_INT < 17) {
			// Below API 17, every public method of an injected object is reachable from page
			// script, so the interfaces the system adds by default are removed.
			mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebview.removeJavascriptInterface("accessibility");
			mWebview.removeJavascriptInterface("accessibilityTraversal");
		}

		myButton = (ImageButton) findViewById(R.id.event_address_select_location);
		linearLayout = findViewById(R.id.event_address_linearlayout);
		mSearch_rel = (LinearLayout) findViewById(R.id.event_address_search_rel);
		mLoca_lin = (LinearLayout) findViewById(R.id.address_activity_loca_lin);
		tv_num = (TextView) findViewById(R.id.building_num);
		tv_area = (TextView) findViewById(R.id.building_area);
		bt_confirm = (Button) findViewById(R.id.building_confirm);
		bt_cancel = (Button) findViewById(R.id.building_cancel);
		bt_confirm.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		// 默认选中地图模式
		mBase_Radio.setChecked(true);
		myButton.setOnClickListener(this);
		mSearch_rel.setOnClickListener(this);
		mLoca_lin.setOnClickListener(this);

		// Shown until the page reports it has loaded. This same field is later reassigned by the
		// lookup tasks.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在初始化地图...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
	}

	/**
	 * Each branch either drives the map through a javascript: URL or finishes the activity with a
	 * result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_address_select_location:
			if (StringUtils.isEmpty(orgGridCode)) {
				ToastUtils.showToast(mContext, "当前所属网格不存在!");
			} else {
				// The grid code is inserted between single quotes in the script call, so the page
				// receives it as a string argument.
				mWebview.loadUrl("javascript:findGridByCode('" + orgGridCode
						+ "')");
			}
			break;
		case R.id.event_address_search_rel:
			Intent intent = new Intent(mContext,
					EventCollectAdressSearchActivity.class);
			intent.putExtra("where", "illegal");
			// The search screen's answer is handled in onActivityResult, which switches only on
			// the result code.
			startActivityForResult(intent, 0);
			break;
		case R.id.building_cancel:
			// Resets the map highlight, both counters and the list, so buildings that were added
			// before can be added again.
			mWebview.loadUrl("javascript:clearLayer()");
			tv_area.setText("0");
			tv_num.setText("0");
			mList = new ArrayList<Map<String,String>>();
			break;
		case R.id.building_confirm:
			Intent intent2 = new Intent();
			intent2.putExtra("area",tv_area.getText().toString());
			// Sends back the text of the area counter, e.g. "201.0", or "0" after a cancel.
			setResult(101, intent2);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_SEARCH_SUCCESS is handled; every other result code is ignored.
		switch (resultCode) {
		case RESULT_SEARCH_SUCCESS:
			Bundle bundle = data.getExtras();
			EventAddressSearchVo eventAddressSearchVo = bundle
					.getParcelable("eventAddressSearchVo");
			if (eventAddressSearchVo != null) {
				Double x = eventAddressSearchVo.getX();
				Double y = eventAddressSearchVo.getY();
				// A zero x or y is taken to mean the search result has no map position, so the map
				// is not moved.
				if(x!=0&&y!=0){
					eventx = x;
					eventy = y;
					mEventAddress = eventAddressSearchVo.getAddress();
					mWebview.loadUrl("javascript:initCenterData(" + x.toString()
							+ "," + y.toString() + ")");
				}else{
					ToastUtils.showToast(mContext, "国规地图无法查询到该门牌信息，无法定位。请重新选择！");
				}

			}
			break;
		}
	}

	public class JSMapMethodInter {
		public JSMapMethodInter() {
		};
		
		private ProgressDialog progressDialog;
		public String buildingCode;
		public String buildingId;
		public String buildingGeometry;
		public double buildingGz_x;
		public double buildingGz_y;
		public String doorplateId;
		public String doorplateGridCode;
		public double doorX;
		public double doorY;
		public String mysqlGeo;

		@JavascriptInterface
		public void maploadfinished() {
				// Falls back to the configured default point when either coordinate is zero, so
				// the map always has a centre to start from.
				if(eventx==0||eventy==0){
					eventx = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_X);
					eventy = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_Y);
				}
				handler.sendEmptyMessage(10);
				final Double x = Double.valueOf(eventx);
				final Double y = Double.valueOf(eventy);
				if (x != null && y != null) {
					// loadUrl must run on the WebView's thread, so the centring call is posted
					// instead of being made from the bridge thread.
					mWebview.post(new Runnable() {
						@Override
						public void run() {
							// 将地图中心定位到当前坐标
							mWebview.loadUrl("javascript:initCenterDatabyMulti("
									+ x.toString() + "," + y.toString() +",true"+ " )");
						}
					});
				}
		}

		/**
		 * Called by the page for a picked building. It saves the values in the activity fields and
		 * then starts the check that fits the user's grid type. AsyncTask.execute has to be called
		 * on the UI thread.
		 */
		@JavascriptInterface
		public void getBuildingArea(String code, double area,
				String buildingGz_x, String buildingGz_y) {
			mBuildingCode = code;
			mBuildingArea = area;
			b_gz_x = buildingGz_x;
			b_gz_y = buildingGz_y;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!"1".equals(beSpeGrid)) {
						// 当前用户不是专属网格人员
						new GridCodeTask().execute();
					} else {
						// 当前用户是专属网格人员
						new GetNearestTask().execute();
					}
				}
			});
		}
		
		/**
		 * Saves the point and address the page reports. Double.parseDouble throws if the page
		 * sends text that is not a number.
		 */
		@JavascriptInterface
		public void getAddrInfo(String x,String y,String address){
			eventx = Double.parseDouble(x);
			eventy = Double.parseDouble(y);
			mEventAddress = address;
		}

		/**
		 * The page reports whether the chosen point lies in the grid. If it does, the point and
		 * address are returned with RESULT_SUCCESS and the screen closes; if not, a toast asks for
		 * a new point.
		 */
		@JavascriptInterface
		public void isInGeo(final boolean flag) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (flag) {
								Intent intent = new Intent(mContext,
										EventCollectActivity.class);
								intent.putExtra("eventx", eventx);
								intent.putExtra("eventy", eventy);
								intent.putExtra("mEventAddress", mEventAddress);
								setResult(RESULT_SUCCESS, intent);
								finish();
							} else {
								ToastUtils.showToast(mContext,
										"选择的点不在该网格范围内，请重新选择！");
							}
						}
					});
				}
			}).start();
		}

	}

	/**
	 * Switches the page between its base map and image map layers when the user changes the radio
	 * choice.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 切换地图模式
		switch (checkedId) {
		case R.id.base_layer_btn:
			mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToBaseMap()");
			break;
		case R.id.image_layer_btn:
			mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToImageMap()");
			break;
		}
	}

	/**
	 * Starts a reverse geocode of ll, with this activity as the listener; the result callbacks do
	 * nothing.
	 */
	private void LoadAddressList() {
		MapUtils.startReverseGeoSearch(this, this, ll);
	}

	@Override
	public void onLocationSuccess(BDLocation loc, MyLocationData myLocation) {
	}

	@Override
	public void onLocationFailed(BDLocation loc, MyLocationData myLocation) {
	}

	/**
	 * Adds the last reported building once. If its code is already in mList, nothing changes and
	 * the map is not refreshed. Each area is rounded up before summing: 120.3 and 80 give 121.0 +
	 * 80.0, so the total shows "201.0" and the count "2".
	 */
	private void showBuilding() {
		for (Map<String, String> map2 : mList) {
			if(map2.get("code").equals(mBuildingCode)){
				return;
			}
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("code", mBuildingCode);
		map.put("area", Math.ceil(mBuildingArea)+"");
		mList.add(map);
		double totalArea = 0;
		for (Map<String,String> map1:mList) {
			totalArea += Double.parseDouble(map1.get("area"));
		}
		tv_area.setText(totalArea+"");
		tv_num.setText(mList.size()+"");
		mWebview.loadUrl("javascript:showGeometry()");
	}

	/**
	 * Special-grid path, step one: asks the server for the grid nearest to the building's point,
	 * then chains to GridSpeCodeTask.
	 */
	public class GetNearestTask extends AsyncTask<String, Void, HttpPageVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared dialog field, so the dialog dismissed in onPostExecute is the
			// one created here.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在加载中...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();

		}

		@Override
		protected HttpPageVo doInBackground(String... arg0) {
			// 查询离该点最近的网格
			HttpPageVo httpPageVo;
			try {
				Map<String, String> param = new HashMap<String, String>();
				// The coordinates are sent as the strings the page supplied, and a null field
				// becomes the text "null".
				param.put("pointX", b_gz_x + "");
				param.put("pointY", b_gz_y + "");

				httpPageVo = EvaluateBll.getComDbByQueryParam(
						JSONUtill.ObjToJson(param), "qryNearestPoint");
				return httpPageVo;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog.dismiss();
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<Map<String, String>> tempList = gson.fromJson(
						result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				// An empty list means no grid was found near the point, so the check stops here
				// with a toast.
				if (tempList.size() > 0) {
					// Cleared first, so a code found for an earlier building cannot carry over.
					curGridCode = null;
					for (Map<String, String> map : tempList) {
						if (!StringUtils.isEmpty(map.get("grid_code"))) {
							// Only a code made of exactly five dash-separated parts is taken as
							// the grid to check, e.g. "a-b-c-d-e"; the first such code wins. If
							// none matches, curGridCode stays empty.
							if (map.get("grid_code").split("-").length == 5) {
								curGridCode = map.get("grid_code");
								break;
							}
						}
					}
					// 再查询该点是否在专属网格范围内
					new GridSpeCodeTask().execute();
				} else {
					ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
				}
			} else {
				ToastUtils.showToast(mContext, "判断所选的地点是否在网格范围内失败，请稍后重试！");
			}
		}
	}

	// 获取专属网格范围
	public class GridSpeCodeTask extends AsyncTask<String, Void, HttpPageVo> {
		/**
		 * Special-grid path, step two: fetches the list of grids under the user's special grid and
		 * accepts the building only if curGridCode is in that list.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在加载中...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();

		}

		@Override
		protected HttpPageVo doInBackground(String... arg0) {
			// 获取当前网格的下级网格
			HttpPageVo httpPageVo;
			try {
				Map<String, String> param = new HashMap<String, String>();
				// Here orgGridCode holds the special-grid code set in onCreate.
				param.put("speCode", orgGridCode);
				httpPageVo = EvaluateBll.getComDbByQueryParam(
						JSONUtill.ObjToJson(param), "qryCodeNameBySpec");
				return httpPageVo;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog.dismiss();
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				List<Map<String, String>> tempList = gson.fromJson(
						result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				if (tempList.size() > 0) {
					// 查询出数据
					boolean istrue = false;
					// Scans the whole list. An empty curGridCode never matches, so it leads to
					// showTips.
					for (int i = 0; i < tempList.size(); i++) {
						if(!StringUtils.isEmpty(curGridCode)){
							if (curGridCode.equals(tempList.get(i).get("code"))) {
								istrue = true;
							}
						}
					}
					if (istrue) {
						showBuilding();
					} else {
						showTips();
					}
				} else {
					ToastUtils.showToast(mContext, "所选的建筑物不在网格范围内，请重新选择！");
				}
			} else {
				ToastUtils.showToast(mContext, "判断所选的建筑物是否在网格范围内失败，请稍后重试！");
			}
		}
	}

	/**
	 * Ordinary-grid path: one query asking whether the point falls inside orgGridCode. It shows no
	 * progress dialog.
	 */
	public class GridCodeTask extends AsyncTask<String, Void, HttpPageVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpPageVo doInBackground(String... arg0) {
			// 根据坐标查询所在网格
			HttpPageVo httpPageVo;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("pointX", b_gz_x);
				param.put("pointY", b_gz_y);
				param.put("gridCode", orgGridCode);
				httpPageVo = EvaluateBll.getComDbByQueryParam(
						JSONUtill.ObjToJson(param), "getGridcodeByPoint");
				return httpPageVo;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				List<Map<String, String>> tempList = gson.fromJson(
						result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				// Any returned row counts as "inside the grid"; the rows themselves are not read.
				if (tempList.size() > 0) {
					// 查询出数据
					showBuilding();
				} else {
					showTips();
				}
			}
		}
	}

	/**
	 * Builds the rejection toast. It names the grid when the local lookup for orgGridCode finds a
	 * name, and uses a generic message otherwise.
	 */
	private void showTips() {
		String gridName = "";
		// Looks up the name in the table that matches how orgGridCode was chosen in onCreate.
		if ("1".equals(beSpeGrid)) {
			// 专属网格相关
			gridName = SysGridSpeDao.getInstance().getGridNameByCODE(
					orgGridCode);
		} else {
			// 普通网格相关
			gridName = SysGridDao.getInstance().getGridNameByCODE(
					orgGridCode);
		}

		if (!StringUtils.isEmpty(gridName)) {
			ToastUtils.showToast(mContext, "所选的建筑物不在“" + gridName
					+ "”范围内，请重新选择！");
		} else {
			ToastUtils.showToast(mContext, "所选的建筑物不在网格范围内，请重新选择！");
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

}
