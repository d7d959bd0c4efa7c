/*
 * Lets the user pick an event location on a map page that is loaded from the server into a
 * WebView, then hands the chosen coordinates and address back to the calling screen. The page
 * calls back through JSMapMethodInter, whose methods update the shared eventx, eventy and
 * mEventAddress fields and pass UI work to the main thread, either by posting or through the
 * handler. The search screen can also replace the point, via onActivityResult. On the save menu
 * item, GridCodeTask asks the server which grid contains the point. If a grid comes back, the
 * screen finishes with RESULT_SUCCESS; otherwise a toast says the point is outside the user's
 * grid.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.vo.EventAddressSearchVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventCollectAdressSearchActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择界面
 */
public class YqAdressSelectActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, MapUtils.GeoListener, MapUtils.LocationListener {



    public static final String PARAM_GEO = "geo";
    public static final String PARAM_ILLEGALBUILDING = "illegalBuilding";
    public static final String PARAM_LOCATION_OR_GEO = "loactionOrGeo";
    public static final String PARAM_LOCATION = "loaction";
    public static final String PARAM_STATE = "state";
    /**
     * RESULT_SUCCESS is what this screen returns to its caller when a point is accepted;
     * RESULT_SEARCH_SUCCESS is the result code that onActivityResult expects from the search
     * screen.
     */
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_SEARCH_SUCCESS = 3;

    /**
     * Extra keys for the incoming coordinates and address; when the address extra is empty,
     * onCreate replaces all three values with AppConfig defaults.
     */
    public static final String EVENT_ADDRESS_X = "event_address_x";
    public static final String EVENT_ADDRESS_Y = "event_address_y";
    public static final String EVENT_ADDRESS_STR = "event_address";
    /**
     * Grid code of the user's organisation, read from the application object; it is the grid shown
     * by the base layer button and the gridCode parameter of the scope check.
     */
    private String orgGridCode;
    private Context mContext;

    private WebView mWebview;
    private JSMapMethodInter jsInter;
    /**
     * Set by either client when the page fails or its title contains "error"; onPageFinished
     * checks it to cover the WebView with a blank white view.
     */
    private boolean loadError = false;
    private ImageView mBase_Radio;
    private TextView okButton;
    /**
     * Currently selected point, shared by the JavaScript bridge, the handler, the search result
     * and GridCodeTask; it stays 0.0 until onCreate reads the extras.
     */
    private double eventx = 0.0;
    private double eventy = 0.0;
    /**
     * Shared by the map startup dialog and the scope-check dialog; GridCodeTask replaces it with a
     * new instance before showing its own.
     */
    private ProgressDialog mProgressDialog;
    private AlertDialog alertDialog;
    private String mEventAddress;
    /**
     * When this equals "illegalBuilding", handler message 0 also switches on the page's building
     * layers.
     */
    private String mState;

    private String mWhere; // 调用方界面的标示，传给地址搜索界面
    private LinearLayout mSearch_rel;
    private LinearLayout mLoca_lin;
    /**
     * Grid code of the first grid returned by the scope check; only onPostExecute writes it.
     */
    private String curGridCode;

    /**
     * Exposed to the page under the name eventCollectJsInter; WebView runs these methods on a
     * background thread, so every UI change is posted or routed through the handler.
     */
    public class JSMapMethodInter {
        public String buildingId;
        public String doorplateId;

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getAddrInfo(String x, String y, String addr) {
            // A non-numeric x throws NumberFormatException before anything is stored, while a bad
            // y leaves only eventx updated.
            eventx = Double.parseDouble(x);
            eventy = Double.parseDouble(y);
            mEventAddress = addr;

            // The label is changed through post because this callback is not on the UI thread.
            okButton.post(new Runnable() {

                @Override
                public void run() {
                    okButton.setText(mEventAddress);

                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void maploadfinished() {
            // Copies the current point so the posted runnable centres the map on the values held
            // when the page reported it had finished loading.
            final Double x = eventx;
            final Double y = eventy;
            // Message 10 dismisses the startup progress dialog, so the map is no longer covered.
            handler.sendEmptyMessage(10);
            mWebview.post(new Runnable() {

                public void run() {
                    // Centres the page on the stored point, which is either the caller's point or
                    // the AppConfig default.
                    mWebview.loadUrl("javascript:initCenterData(" + x.toString() + "," + y.toString() + ")");
                    okButton.setText(mEventAddress);
                }
            });

        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showToast(String msg) {
            // Sent as message 100 so that the toast is shown from the main looper rather than the
            // bridge thread.
            Message message = new Message();
            message.what = 100;
            message.obj = msg;
            handler.sendMessage(message);

        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void isInGeo(final boolean flag) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (flag) {
                                Intent intent = new Intent(mContext, EventCollectActivity.class);
                                intent.putExtra("eventx", eventx);
                                intent.putExtra("eventy", eventy);
                                intent.putExtra("mEventAddress", mEventAddress);
                                setResult(RESULT_SUCCESS, intent);
                                finish();
                            } else {
                                ToastUtils.showToast(mContext, "选择的点不在该网格范围内，请重新选择！");
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread. Message
     * codes: 0 centres the map and refreshes the label, 10 dismisses the dialog, and 100 shows
     * msg.obj as a toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Boxed so that toString can build the JavaScript call string.
                    Double x = eventx;
                    Double y = eventy;
                    mWebview.loadUrl("javascript:initCenterData(" + x.toString() + "," + y.toString() + ")");
                    // Only the illegalBuilding state adds the building layers after centring.
                    if ("illegalBuilding".equals(mState)) {
                        mWebview.loadUrl("javascript:showBuildLayers()");
                    }
                    if (!StringUtils.isEmpty(mEventAddress)) {
                        okButton.setText(mEventAddress);
                    }
                    break;
                case 10:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    } // 去掉webview加载时遮盖
                    break;
                case 100:
                    // A null obj shows nothing; obj is cast to String.
                    if (msg.obj != null) {
                        ToastUtils.showToast(mContext, (String) msg.obj);

                    }

                    break;

            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_location);
        Intent intent = getIntent();
        mState = intent.getStringExtra(PARAM_STATE);
        mWhere = intent.getStringExtra("where");
        setTitle("地址选择");

        mContext = this;


        orgGridCode = ((AppContext) getApplication()).getOrgGridCode();

        // Missing coordinate extras default to 0.
        eventx = intent.getDoubleExtra(EVENT_ADDRESS_X, 0);
        eventy = intent.getDoubleExtra(EVENT_ADDRESS_Y, 0);
        mEventAddress = intent.getStringExtra(EVENT_ADDRESS_STR);

        // Only the address is tested, so an empty address also replaces any passed x and y with
        // the AppConfig defaults.
        if (StringUtils.isEmpty(mEventAddress)) {
            eventx = AppConfig.DEFAULT_X;
            eventy = AppConfig.DEFAULT_Y;
            mEventAddress = AppConfig.DEFAULT_ADDRERSS;

        }
        mWebview = (WebView) findViewById(R.id.webmap);

        mWebview.getSettings().setSavePassword(false);// 不保存密码在此处防止html获取
        jsInter = new JSMapMethodInter();


        mBase_Radio = (ImageView) findViewById(R.id.base_layer_btn);
        mBase_Radio.setOnClickListener(this);


        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Adds an opaque white child view over the WebView once a failed load ends.
                if (loadError) {
                    View jiazai = new View(YqAdressSelectActivity.this);
                    jiazai.setBackgroundColor(0xffffffff);
                    mWebview.addView(jiazai);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadError = true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Any page title containing "error", in any letter case, counts as a failed load.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }
        });

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.loadUrl(NetInfo.servicedownPath + "/statistics/eventCollectMap.do");
        // The map page calls back to Java through this bridge name.
        mWebview.addJavascriptInterface(jsInter, "eventCollectJsInter");
        if (Build.VERSION.SDK_INT < 17) {

            // 防止webview组件有被java调用风险
            mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebview.removeJavascriptInterface("accessibility");
            mWebview.removeJavascriptInterface("accessibilityTraversal");

        }
        okButton = (TextView) findViewById(R.id.event_address_select_okbutton);

        mSearch_rel = (LinearLayout) findViewById(R.id.event_address_search_rel);
        mLoca_lin = (LinearLayout) findViewById(R.id.address_activity_loca_lin);
        mSearch_rel.setOnClickListener(this);
        mLoca_lin.setOnClickListener(this);
        mSearch_rel.setOnClickListener(this);
        // The startup dialog stays up until the page calls maploadfinished, and cancelling it
        // closes the whole screen.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在初始化地图...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                finish();
            }
        });

    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData myLocation) {

    }

    @Override
    public void onLocationFailed(BDLocation location, MyLocationData myLocation) {
        // Of the map callbacks in this class, only location failure has an effect: it overwrites
        // the address label.
        okButton.setText("定位失败");
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_layer_btn:

                // Without an organisation grid code, the page is not asked to show a grid.
                if (StringUtils.isEmpty(orgGridCode)) {
                    ToastUtils.showToast(mContext, "当前所属网格不存在!");
                    return;
                }
                // The grid code is placed inside single quotes as a JavaScript string argument to
                // findGridByCode.
                mWebview.loadUrl("javascript:findGridByCode('" + orgGridCode + "')");

                break;
            case R.id.event_address_search_rel:

                Intent intent = new Intent(mContext, EventCollectAdressSearchActivity.class);
                intent.putExtra("where", mWhere);
                // Request code 0; onActivityResult checks only the result code.
                startActivityForResult(intent, 0);

                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The data intent is read only for RESULT_SEARCH_SUCCESS, so any other result leaves the
        // point unchanged.
        if (resultCode == RESULT_SEARCH_SUCCESS) {
            Bundle bundle = data.getExtras();
            EventAddressSearchVo eventaddressSearchVo = bundle.getParcelable("eventAddressSearchVo");
            if (eventaddressSearchVo != null) {
                Double x = eventaddressSearchVo.getX();
                Double y = eventaddressSearchVo.getY();
                // A zero in either coordinate means the search hit has no map position, so the
                // current point is kept and a toast asks for another choice.
                if (!(x == 0 || y == 0)) {
                    eventx = x;
                    eventy = y;
                    mEventAddress = eventaddressSearchVo.getAddress();
                    mWebview.loadUrl("javascript:initCenterData(" + x.toString() + "," + y.toString() + ")");
                    okButton.setText(mEventAddress);

                } else {
                    ToastUtils.showToast(mContext, "国规地图无法查询到该门牌信息，无法定位。请重新选择！");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // The edit item is hidden; the save item starts the scope check.
        menu.findItem(R.id.menu_building_add_edit).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_building_add_save) {
            // The event is not consumed here and still falls through to super.
            isInScope();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 判断所选地址是否在限定网格范围内
     */
    private void isInScope() {
        // A new task is created on each save because an AsyncTask instance can be executed only
        // once.
        new GridCodeTask().execute();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches the page between its base map and image map by the checked button id.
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
     * 判断所选地址是否在网格范围内
     */
    public class GridCodeTask extends AsyncTask<String, Void, HttpPageVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog field, so onPostExecute dismisses this new dialog.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... param) {
            try {
                Map<String, String> parMap = new HashMap<>();
                // Coordinates are sent as decimal strings built by concatenation; an unset point,
                // for example, becomes "0.0".
                parMap.put("pointX", eventx + "");
                parMap.put("pointY", eventy + "");
                parMap.put("gridCode", orgGridCode);
                // Serialises the three parameters to JSON for the getGridcodeByPoint query; an
                // AppException is logged and null is returned, which onPostExecute reports as a
                // failure.
                return EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(parMap), "getGridcodeByPoint");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(HttpPageVo pageVo) {
            mProgressDialog.dismiss();
            // A null result and a non-success response code both end in the retry toast.
            if (pageVo != null && pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                String gridData = pageVo.getData();
                // Parses the data as a list of string-to-string maps; the date format has no
                // effect on plain string values.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type type = new TypeToken<List<Map<String, String>>>() {
                }.getType();
                List<Map<String, String>> gridList = gson.fromJson(gridData,
                        type);
                // Any returned grid counts as inside the scope, and only the first grid's
                // grid_code is kept.
                if (gridList.size() > 0) {
                    curGridCode = gridList.get(0).get("grid_code");
                    Intent intent = new Intent(mContext, EventCollectActivity.class);
                    // This path sends the coordinates as strings under gz_x and gz_y, plus
                    // address, whereas isInGeo sends doubles under different keys.
                    intent.putExtra("gz_x", "" + eventx);
                    intent.putExtra("gz_y", "" + eventy);
                    intent.putExtra("address", mEventAddress);
                    setResult(RESULT_SUCCESS, intent);
                    finish();
                } else {
                    // 取所属网格名称用于提示
                    String orgName = SysGridDao.getInstance().getGridNameByCODE(orgGridCode);

                    if (!StringUtils.isEmpty(orgName)) {
                        ToastUtils.showToast(mContext, "所选的地点不在“" + orgName + "”范围内，请重新选择！");
                    } else {
                        ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }
        }
    }
}
