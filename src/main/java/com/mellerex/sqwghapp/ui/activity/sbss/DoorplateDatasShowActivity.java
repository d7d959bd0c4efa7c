/*
 * Shows one doorplate's address record and related counts. The record arrives in the intent as a
 * JSON map. onCreate decodes the map and fills in the address and check status. It then loads a
 * web map, which is centred on the doorplate's coordinates once the page finishes. If the map has
 * an id, it also starts a background query for the counts and shows the first record returned. A
 * checkbox hides or shows the count panel, and the button opens the detail screen for the same id.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 门牌数据查看
 *
 *
 */
public class DoorplateDatasShowActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private WebView mWebview;
	private TextView mHouseBuildCount;
	private TextView mHouseCount;
	private TextView mUnitCount;
	private TextView mPopulationCount;
	private TextView mAddress;
	private TextView mCheckStatus;
	private Button mDoorplateDetail_btn;
	private CheckBox mShowCount_checkBox;
	private LinearLayout mCount_lin;
	/**
	 * Coordinates come from gz_x/gz_y and are 0 when the key is absent; onPageFinished reads these
	 * fields, so they must be set before the map page loads.
	 */
	private double doorplate_x;
	private double doorplate_y;
	private String mDoorplateAddress;
	private String mDoorplateId;
	public static final String PARAM_DOORPLATE_ID = "id";
	private Map<String, Object> map;
	public static final String PARAM_DOORPLATE_MAP = "map";
	public static final String PARAM_DOORPLATE_UUID = "uuid";
	/**
	 * The count query runs only when this uuid extra is non-empty, although the request itself
	 * sends only the id and the address code.
	 */
	private String mDoorplateUUid = null; // 地址ID
	/**
	 * Set by a load error or by a page title containing "error"; once it is true, every later
	 * onPageFinished lays a white view over the map.
	 */
	private boolean loadError = false;
	private String mAddress_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_doorplate_msg_show);
		mDoorplateUUid = getIntent().getStringExtra(PARAM_DOORPLATE_UUID);
		String mmap = getIntent().getStringExtra(PARAM_DOORPLATE_MAP);
		initView();
		initEvent();

		if (!StringUtils.isEmpty(mmap)) {
			map = (Map<String, Object>) GSONUtils.fromJson(mmap,
					new TypeToken<Map<String, Object>>() {
					}.getType());
		}
		// Without a map nothing is filled in and the web map is never loaded, because initWebView
		// is called only from setDoorPlateBaseData.
		if (map != null && map.size() > 0) {
			mDoorplateId = map.get("id") == null ? "" : map.get("id").toString();
			
			 mAddress_code = map.get("address_code") == null ? "" : map.get("address_code").toString();
			
			setDoorPlateBaseData(map);
			// 获取门牌四值数据
			if (!StringUtils.isEmpty(mDoorplateId)) {
				getDoorplateMsgById();
			}
		}

	}

	/***
	 * 控件初始化
	 */
	private void initView() {
		mWebview = (WebView) findViewById(R.id.bmapView);
		mHouseBuildCount = (TextView) findViewById(R.id.dooorplate_msg_show_housebuild_count);
		mHouseCount = (TextView) findViewById(R.id.dooorplate_msg_show_house_count);
		mUnitCount = (TextView) findViewById(R.id.dooorplate_msg_show_unit_count);
		mPopulationCount = (TextView) findViewById(R.id.dooorplate_msg_show_population_count);
		mAddress = (TextView) findViewById(R.id.address_activity_loca_str);
		mCheckStatus = (TextView) findViewById(R.id.doorplate_check_status);
		mDoorplateDetail_btn = (Button) findViewById(R.id.address_activity_loca_collectbtn);
		mShowCount_checkBox = (CheckBox) findViewById(R.id.doorplate_datas_show_checkbox);
		mCount_lin = (LinearLayout) findViewById(R.id.doorplate_msg_show_datas_lin);
	}

	/**
	 * Checking the box hides the count panel and unchecking it shows the panel again, so the
	 * panel's starting visibility comes from the layout.
	 */
	private void initEvent() {
		mShowCount_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mCount_lin.setVisibility(View.GONE);
						} else {
							mCount_lin.setVisibility(View.VISIBLE);
						}

					}
				});
		mDoorplateDetail_btn.setOnClickListener(this);
	}

	/**
	 * 加载地图页面，加载完成后定位到门牌坐标
	 */
	private void initWebView() {
		// The JavaScript calls below go through javascript: URLs and need JavaScript enabled;
		// page-load state is tracked through loadError by both the WebViewClient and the
		// WebChromeClient.
		mWebview.getSettings().setSavePassword(false);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Read when the page finishes rather than when the client is created, so the
				// coordinates set in setDoorPlateBaseData are the ones used.
				Double Lon = doorplate_x;
				Double Lat = doorplate_y;
				if (loadError) {
					View mask = new View(DoorplateDatasShowActivity.this);
					mask.setBackgroundColor(Color.WHITE);
					mWebview.addView(mask);
				}

				// Runs five scripts in order: initialise the centre, centre the map at zoom 12,
				// add a marker at the same point, then switch on the building and house layers.
				if (Lon != null && Lat != null) {
					mWebview.loadUrl("javascript:initCenterData("
							+ Lon.toString() + "," + Lat.toString() + ")");
					mWebview.loadUrl("javascript:eArcgisMap.prototype.setCenter("
							+ Lon.toString()
							+ ","
							+ Lat.toString()
							+ ",12)");
					mWebview.loadUrl("javascript:eArcgisMap.prototype.addMarker({x:"
							+ Lon.toString()
							+ ",y:"
							+ Lat.toString()
							+ "})");
					mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToBuild(true)");
					mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToHouse(true)");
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
			/**
			 * 接收网页标题
			 *
			 * @param view
			 *            WebView
			 * @param title
			 *            网页标题
			 */
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					// The check ignores case, so titles such as "Error" or "404 ERROR" both mark
					// the load as failed.
					if (title.toLowerCase().contains("error")) {
						loadError = true;
					}
				}
			}
		});
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.loadUrl(NetInfo.servicedownPath + "/statistics/testMap.do");
	}

	/***
	 * 门牌地址数据展示
	 * 
	 * @param map
	 */
	private void setDoorPlateBaseData(Map<String, Object> map) {
		// An absent key gives 0, but a value that is present and not numeric makes parseDouble
		// throw NumberFormatException.
		doorplate_x = map.get("gz_x") == null ? 0 : Double.parseDouble(map
				.get("gz_x").toString());
		doorplate_y = map.get("gz_y") == null ? 0 : Double.parseDouble(map
				.get("gz_y").toString());
		mDoorplateAddress = map.get("address") == null ? "" : map.get("address")
				.toString();
		String check_status = map.get("check_status") == null ? "" : map.get(
				"check_status").toString();

		// Only "2" (checked) and "1" (not checked) set text; any other non-empty status leaves
		// whatever the view already shows.
		if (StringUtils.isEmpty(check_status)) {
			mCheckStatus.setText("");
		} else {
			if ("2".equals(check_status)) {
				mCheckStatus.setText("已核查");
			}

			if ("1".equals(check_status)) {
				mCheckStatus.setText("未核查");
			}

		}

		if (!StringUtils.isEmpty(mDoorplateAddress)) {
			mAddress.setText(mDoorplateAddress);
		}
		// Called last, so the coordinates above are set before the page can finish loading and
		// read them.
		initWebView();
	}

	/***
	 * 门牌四值数据展示
	 * 
	 * @param map
	 */
	private void setDoorPlateDatasData(Map<String, Object> map) {
		String housebuildNum = map.get("houseBuildNum") == null ? "" : map.get(
				"houseBuildNum").toString();
		String houseNum = map.get("houseNum") == null ? "" : map.get(
				"houseNum").toString();
		String unitNum = map.get("unitNum") == null ? "" : map.get("unitNum")
				.toString();
		String populationNum = map.get("populationNum") == null ? "" : map.get(
				"populationNum").toString();
		// Everything from the first dot is cut off for display: "12.0" shows as "12", "7" shows
		// unchanged, and a missing value shows as empty text.
		mHouseBuildCount.setText(housebuildNum.indexOf(".") != -1 ? housebuildNum
				.substring(0, housebuildNum.indexOf(".")) : housebuildNum);
		mHouseCount.setText(houseNum.indexOf(".") != -1 ? houseNum.substring(
				0, houseNum.indexOf(".")) : houseNum);
		mUnitCount.setText(unitNum.indexOf(".") != -1 ? unitNum.substring(0,
				unitNum.indexOf(".")) : unitNum);
		mPopulationCount.setText(populationNum.indexOf(".") != -1 ? populationNum.substring(0,
				populationNum.indexOf(".")) : populationNum);
	}

	@Override
	public void onClick(View v) {
		// The detail screen gets the id read from the map extra, which is "" when the map had no
		// id and null when no map arrived; "type" is always "detail".
		final int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.address_activity_loca_collectbtn:
			intent.setClass(mContext, SbssDoorNumberDetailActivity.class);
			intent.putExtra("doorplateId", mDoorplateId);
			intent.putExtra("type", "detail");
			startActivity(intent);

			break;
		}
	}

	/***
	 * 根据门牌ID获取门牌四值数据
	 */
	private void getDoorplateMsgById() {
		// The query runs in working(), which reports through sendMessage; a parsed reply is shown
		// in workSucessed, and workFailued shows a failure toast.
		new ProgressLoading(mContext, false) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					if (!StringUtils.isEmpty(mDoorplateUUid)) {
						Map<String, Object> qMap = new HashMap<String, Object>();
						qMap.put("id", mDoorplateId);
						qMap.put("addressCode", mAddress_code);
						String param = GSONUtils.objToJson(qMap);
						vo = EvaluateBll
								.getComDbByQueryParam(param,"qryRelateNumByDoorId");
						// Only response code 0 counts as success; any other code, a blank uuid or
						// an AppException reports failure.
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							sendMessage(true);
						} else {
							sendMessage(false);
						}
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					sendMessage(false);
				}

			}

			@Override
			protected void workSucessed() {
				// Only the first record of the reply is shown; a null reply or blank data shows
				// nothing, while an empty or unparsable list shows the failure toast.
				if (vo != null) {
					if (!StringUtils.isEmpty(vo.getData())) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) GSONUtils.fromJson(
								vo.getData(),
								new TypeToken<List<Map<String, Object>>>() {
								}.getType());
						if (list != null && list.size() > 0) {
							Map<String, Object> datasmap = list.get(0);
							setDoorPlateDatasData(datasmap);

						} else {
							ToastUtils.showToast(mContext, "获取信息失败");
						}
					}
				}

			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "获取信息失败");

			}

		}.show();
	}
}
