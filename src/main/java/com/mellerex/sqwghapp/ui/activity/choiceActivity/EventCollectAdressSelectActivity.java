/*
 * Lets the user pick an event location on a map page that is loaded into a WebView from the
 * server, and returns the chosen point and address to the calling screen. Page scripts report the
 * picked point through the JSMapMethodInter bridge, which stores it in eventx, eventy and
 * mEventAddress; a search screen can also set the point through onActivityResult. Layer choices
 * arrive as UpdateLayerEvent posts on EventBus, and facility categories come from a popup; both
 * are forwarded to the page as javascript: URLs. Saving from the menu runs one or two chained
 * AsyncTasks that check the point against the user's grid before calling setResult(RESULT_SUCCESS)
 * and finishing. onCreate registers with EventBus and onDestroy unregisters, so events reach the
 * page only while the activity exists.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.mellerex.sqwghapp.entity.eventbus.UpdateLayerEvent;
import com.mellerex.sqwghapp.entity.vo.EventAddressSearchVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.LayerType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.RightPopupBaseLayer;
import com.mellerex.sqwghapp.ui.widget.RightPopupWindows;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * app地址选择页面
 *
 */
public class EventCollectAdressSelectActivity extends BaseFragmentActivity implements MapUtils.GeoListener,
        View.OnClickListener, MapUtils.LocationListener, RadioGroup.OnCheckedChangeListener
{

    /**
     * 加载地图失败
     */
    private boolean loadError = false;
    /**
     * Hosts the server map page. Every map change in this class (centering, base map, layer
     * toggles) is sent as a loadUrl("javascript:...") call on this view, so these calls must run
     * on the UI thread.
     */
    private WebView mWebview;
    private ImageView mBase_Radio;
    private ImageView mImage_Radio;
    private TextView okButton;
    private LinearLayout mSearch_rel;
    private LinearLayout mLoca_lin;
    /**
     * Shared by the initial map-load dialog and the grid-check tasks. Each task's onPreExecute
     * replaces it with a new dialog, so the dismiss in onPostExecute and in handler case 10 acts
     * on whichever dialog was created last.
     */
    private ProgressDialog mProgressDialog;

    /**
     * 事件X坐标
     */
    private double eventx = 0;
    /**
     * 事件y坐标
     */
    private double eventy = 0;
    /**
     * 搜索结果成功返回
     */
    public static final int RESULT_SEARCH_SUCCESS = 3;
    /**
     * 传递地址返回
     */
    public static final int RESULT_SUCCESS = 2;

    /**
     * 传参-选择器类型
     */
    public static final String PARAM_STATE = "state";
    /**
     * Values compared against the PARAM_STATE extra: onCreate checks the inspect, building and
     * buildingAdd values to pick the title, and handler case 0 checks the illegalBuilding value.
     */
    public static final String PARAM_LOCATION_OR_GEO = "loactionOrGeo";
    public static final String PARAM_LOCATION = "loaction";
    public static final String PARAM_GEO = "geo";
    public static final String PARAM_INSPECT = "inspect";
    public static final String PARAM_BUILDING = "building";
    public static final String PARAM_BUILDINGADD = "buildingAdd";
    public static final String PARAM_ILLEGALBUILDING = "illegalBuilding";

    /**
     * Set to this activity in onCreate; used as the Context for toasts, dialogs and intents built
     * inside the inner classes.
     */
    private Context mContext;
    /**
     * Extra keys read in onCreate: the X and Y keys hold doubles that default to 0 when absent,
     * and the address key holds the starting address text.
     */
    public static final String EVENT_ADDRESS_STR = "event_address";
    public static final String EVENT_ADDRESS_NAME = "event_address_name";
    public static final String EVENT_ADDRESS_X = "event_address_x";
    public static final String EVENT_ADDRESS_Y = "event_address_y";
    /**
     * Current address text. It is written by the JS bridge, by a search result and by
     * reloadAddress, shown on okButton, and returned to the caller under the extra
     * "mEventAddress". After a failed reverse lookup it is the empty string.
     */
    private String mEventAddress;
    /**
     * Exposed to page scripts under the name "eventCollectJsInter"; its methods are the only way
     * the page reports map events back.
     */
    private JSMapMethodInter jsInter;
    LatLng latlng;
    /**
     * 传参-参数
     */
    private String mState;
    /**
     * 传参-来源
     */
    private String mWhere;
    /**
     * Grid code of the current user. In special-grid mode (beSpeGrid "1") it is replaced by the
     * special grid code. It is passed to the page's init calls and used as the query key by
     * GridCodeTask and GridSpeCodeTask.
     */
    private String orgGridCode;
    /**
     * Grid code found at the picked point. GridCodeTask and GetNearestTask set it from the first
     * returned row's grid_code, and GridSpeCodeTask compares it with the special grid's member
     * codes.
     */
    private String curGridCode;
    private View linearLayout;
    /**
     * 当前经纬度点
     */
    LatLng ll;
    private RightPopupWindows rightpopuwindows;
    private RightPopupBaseLayer rightpopuwindowslayer;
    private RelativeLayout rl_arcgis;
    private ImageView mIv_citypart;
    private AlertDialog alertDialog;
    /**
     * Facility category rows filled by getSmallCode, each with a "flag" entry of "0" or "1".
     * Starting from an empty list lets the category popup open safely before the query returns;
     * getSelectData sends the rows flagged "1" to the page.
     */
    private List<Map<String, String>> mDataSmallCode = new ArrayList<Map<String, String>>();
    /**
     * Created while the activity is built on the main thread, so it uses the main Looper.
     * Background threads and JS bridge calls post to it to run UI work safely on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 centers the map on the stored point, 10 dismisses the loading
            // dialog (sent by maploadfinished), and 100 shows msg.obj as a toast (sent by
            // getSmallCode on failure and by the JS showToast bridge).
            switch (msg.what) {
                case 0:
                    Double mapX = eventx;
                    Double mapY = eventy;
                    // Double.toString writes plain decimals for typical map coordinates, so a
                    // point of 120.5 and 30.25 produces initCenterData(120.5,30.25).
                    mWebview.loadUrl("javascript:initCenterData(" + mapX.toString() + ","
                            + mapY.toString() + ")");

                    if (PARAM_ILLEGALBUILDING
                            .equals(mState)) {
                        mWebview.loadUrl("javascript:showBuildLayers()");
                    }
                    if (!StringUtils.isEmpty(mEventAddress)) {
                        okButton.setText(mEventAddress);
                    }
                    break;
                case 10:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    break;
                case 100:
                    if (msg.obj != null)
                        ToastUtils.showToast(mContext, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Application flag. "1" switches this screen to special-grid mode: orgGridCode is replaced by
     * the special grid code, and saving runs the two-step GetNearestTask then GridSpeCodeTask
     * check instead of GridCodeTask.
     */
    private String beSpeGrid;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);
        // 获得参数
        Intent intent = getIntent();
        EventBus.getDefault().register(this);
        // The state extra only affects the title here and the building-layer call in handler case
        // 0. A missing extra is null, and the isEmpty checks below guard the equals calls against
        // it.
        mState = intent.getStringExtra(PARAM_STATE);
        // 获得来源
        mWhere = intent.getStringExtra("where");
        // Picks the title from the state. Null, empty or any other value falls through to the
        // generic map-selection title.
        if (!StringUtils.isEmpty(mState) && mState.equals(PARAM_INSPECT)) {
            setTitle("盘查地址");
        } else if (!StringUtils.isEmpty(mState) && mState.equals(PARAM_BUILDING)) {
            setTitle("楼栋地址");
        } else if (!StringUtils.isEmpty(mState) && mState.equals(PARAM_BUILDINGADD)) {
            setTitle("建筑物地址");
        } else {
            setTitle("地图选择");
        }

        this.mContext = this;

        // Reads the ordinary grid code first. The branch below overwrites it only in special-grid
        // mode, so GetNearestTask must read the ordinary code from the application again.
        orgGridCode = ((AppContext) getApplication()).getOrgGridCode();

        beSpeGrid = ((AppContext) mContext.getApplicationContext())
                .getBeSpeGrid();

        if ("1".equals(beSpeGrid)) {
            orgGridCode = ((AppContext) mContext.getApplicationContext())
                    .getSpeGridCode();
        }

        // A missing coordinate becomes 0. maploadfinished treats 0 on either axis as no point at
        // all and substitutes the configured default location.
        eventx = intent.getDoubleExtra(EVENT_ADDRESS_X, 0);
        eventy = intent.getDoubleExtra(EVENT_ADDRESS_Y, 0);
        mEventAddress = intent.getStringExtra(EVENT_ADDRESS_STR);

        // Builds a confirmation dialog for submitting without a located address. Its positive
        // button finishes with no result set, and its negative button just closes the dialog.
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
        // Starts the category query before the map loads, so the list is usually ready by the time
        // the user opens the category popup.
        getSmallCode();

        mWebview = (WebView) findViewById(R.id.webmap);
        mWebview.getSettings().setSavePassword(false);

        jsInter = new JSMapMethodInter();

        rl_arcgis = (RelativeLayout) findViewById(R.id.rl_arcgis);
        mBase_Radio = (ImageView) findViewById(R.id.base_layer_btn);
        mImage_Radio = (ImageView) findViewById(R.id.image_layer_btn);
        mIv_citypart = (ImageView) findViewById(R.id.image_citypart_btn);
        mBase_Radio.setOnClickListener(this);
        mImage_Radio.setOnClickListener(this);
        mIv_citypart.setOnClickListener(this);

        mBase_Radio = (ImageView) findViewById(R.id.base_layer_btn);
        mImage_Radio = (ImageView) findViewById(R.id.image_layer_btn);

        // An error reported for the page sets loadError. onPageFinished, which follows for the
        // same load, then adds a white child view over the WebView so a broken page is not shown.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url)
            {
                Double mapX = Double.valueOf(eventx);
                Double mapY = Double.valueOf(eventy);
                if (loadError) {
                    // 加载失败时用白色视图遮盖页面
                    View failed = new View(EventCollectAdressSelectActivity.this);
                    failed.setBackgroundColor(Color.WHITE);
                    mWebview.addView(failed);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;

            }



        });

        // A page whose title contains "error" in any letter case is also marked as failed. This
        // covers error pages that finish loading without an onReceivedError callback.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }

        });

        // JavaScript must be on for the map page to run at all and to call back through
        // eventCollectJsInter.
        mWebview.getSettings().setJavaScriptEnabled(true);

        // The map page is served from NetInfo.servicedownPath. Once it is ready, its script is
        // expected to call maploadfinished, which sends the starting point and grid.
        mWebview.loadUrl(NetInfo.servicedownPath
                + "/statistics/eventCollectMap.do");

        // Makes jsInter's @JavascriptInterface methods callable from page scripts as
        // eventCollectJsInter.
        mWebview.addJavascriptInterface(jsInter,
                "eventCollectJsInter");

        if (Build.VERSION.SDK_INT < 17) {
            // 移除低版本系统自带的、存在远程代码执行漏洞的接口
            mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebview.removeJavascriptInterface("accessibility");
            mWebview.removeJavascriptInterface("accessibilityTraversal");
        }
        okButton = (TextView) findViewById(R.id.event_address_select_okbutton);
        linearLayout = findViewById(R.id.event_address_linearlayout);
        mSearch_rel = (LinearLayout) findViewById(R.id.event_address_search_rel);
        mLoca_lin = (LinearLayout) findViewById(R.id.address_activity_loca_lin);
        mSearch_rel.setOnClickListener(this);
        mLoca_lin.setOnClickListener(this);
        mSearch_rel.setOnClickListener(this);

        // 加载地图进度框
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在初始化地图...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface arg0)
            {
                finish();
            }
        });
    }

    /**
     * Loads the facility category list on a plain thread. On a success response it parses the rows
     * and marks each one unselected. On a non-success response or an AppException it posts message
     * 100 so the failure toast is shown on the main thread. Assigning the list from this thread is
     * why showRightWindows hands the data over again if the popup still holds no entries.
     */
    private void getSmallCode() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The codes value is sent as one string that the server query takes as a list,
                    // not as separate parameters.
                    params.put("codes", "'01','03','05'");
                    HttpBasicVo response = EvaluateBll.getComDbByQueryParam(
                            GSONUtils.objToJson(params), "qryCategorybByLogCodes"
                    );
                    if (response.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        mDataSmallCode = gson.fromJson(
                                response.getData(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType()
                        );
                        for (Map<String, String> map : mDataSmallCode) {
                            // Every row starts with flag "0"; the category popup toggles it to
                            // "1", and getSelectData reads that value.
                            map.put("flag", "0");//0未选中 1选中
                        }
                        // Returning here skips the failure toast. Both a non-success response and
                        // a caught exception fall through to it.
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(100, "获取设施小类参数失败，请稍后重试").sendToTarget();
            }
        }.start();
    }

    /**
     * 根据当前坐标加载地址信息
     */
    private void reloadAddress(final String x, final String y)
    {
        // Looks up the nearest named address for the given coordinate strings through the
        // qryNearestPoint query. working performs the query, and the two overrides below handle
        // the success and failure outcomes.
        new ProgressLoading(mContext, false)
        {

            private HttpBasicVo vo = new HttpBasicVo();

            @Override
            protected void working()
            {
                try
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pointX", x);
                    params.put("pointY", y);
                    vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params),
                            "qryNearestPoint");
                    // Success is signalled as soon as the query returns. Whether the server
                    // actually succeeded is checked in workSucessed from vo's response code.
                    sendMessage(true);
                } catch (AppException e)
                {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed()
            {
                // vo starts as a new object, so it is null here only if the query itself returned
                // null.
                if (vo == null)
                {
                    return;
                }
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
                {
                    List<Map<String, String>> adderssList = GSONUtils.fromJson(
                            vo.getData(), new TypeToken<List<Map<String, String>>>()
                            {
                            }.getType());
                    // An empty or null result list shows a toast and leaves the previous address
                    // and button text unchanged.
                    if (null == adderssList || adderssList.size() == 0)
                    {
                        ToastUtils.showToast(mContext, "根据坐标获取地址数据失败");
                        return;
                    }
                    // Only the first row counts: for rows [{name:A},{name:B}] the address becomes
                    // A.
                    String address = adderssList.get(0).get("name");
                    mEventAddress = address;
                    okButton.setText(mEventAddress);
                } else
                {
                    ToastUtils.showToast(mContext, vo.getResponseDesc());
                }
            }

            @Override
            protected void workFailued()
            {
                ToastUtils.showToast(mContext, "获取地址失败");
                // Clears the address after a failure, so a later save returns an empty
                // "mEventAddress" extra.
                mEventAddress = "";
            }
        }.show();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0)
    {
    }

    @Override
    public void onLocationSuccess(BDLocation arg0, MyLocationData arg1)
    {
    }

    @Override
    public void onLocationFailed(BDLocation arg0, MyLocationData arg1)
    {
        // Replaces the button text with a location-failed message.
        okButton.setText("定位失败");
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0)
    {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the address search screen, passing the caller's "where" value. Its answer is
            // handled in onActivityResult, which checks only the result code, not the request code
            // 0.
            case R.id.event_address_search_rel: {
                Intent intent = new Intent(mContext,
                        EventCollectAdressSearchActivity.class);
                intent.putExtra("where", mWhere);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.base_layer_btn:
                // Without a grid code there is nothing to look up, so a toast is shown; otherwise
                // the page locates the user's grid by its code.
                if (StringUtils.isEmpty(orgGridCode)) {
                    ToastUtils.showToast(mContext, "当前所属网格不存在!");
                } else {
                    mWebview.loadUrl("javascript:findGridByCode('" + orgGridCode + "')");
                }
                break;
            case R.id.image_layer_btn:
                showRightWindowsLayer();
                break;
            case R.id.image_citypart_btn:
                showRightWindows();
                break;
            // Sends the checked categories to the page and closes the category popup.
            // rightpopuwindows is only created by showRightWindows.
            case R.id.tv_confirm:
                getSelectData();
                rightpopuwindows.dismiss();
            default:
                break;
        }
    }

    /**
     * The popup is created once and reused, so checkbox state survives between openings. The data
     * list is handed over at creation time, and again later if the popup still holds no entries.
     */
    private void showRightWindows() {
        // Creates the popup once and reuses it, so its checkbox state carries over between
        // openings. It is handed the category list at creation, and handed it again later if it
        // still holds no entries. While shown it dims the window (setWindowAlpa(true)), and its
        // dismiss listener restores the window.
        if (rightpopuwindows == null) {
            rightpopuwindows = new RightPopupWindows(this, EventCollectAdressSelectActivity.this, "event");
            rightpopuwindows.setWindowAlpa(true);
            rightpopuwindows.setDatas(mDataSmallCode);
            rightpopuwindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rightpopuwindows.setWindowAlpa(false);
                }
            });
        } else if (rightpopuwindows.getData().isEmpty()) {
            rightpopuwindows.setDatas(mDataSmallCode);
        }
        rightpopuwindows.showAtLocation(rl_arcgis, Gravity.RIGHT, 0, 0);
    }

    /**
     * Creates the layer popup once with the caller's "where" value and reuses it. Layer changes
     * made in it come back through onRefreshEvent rather than through a click handler here.
     */
    private void showRightWindowsLayer() {
        if (rightpopuwindowslayer == null) {
            rightpopuwindowslayer = new RightPopupBaseLayer(this, mWhere);
            rightpopuwindowslayer.setWindowAlpa(true);
            rightpopuwindowslayer.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rightpopuwindowslayer.setWindowAlpa(false);
                }
            });
        }
        rightpopuwindowslayer.showAtLocation(rl_arcgis, Gravity.RIGHT, 0, 0);
    }

    /**
     * Copy of the layer popup's selected types, refreshed at the start of each onRefreshEvent;
     * isSelected searches it.
     */
    private List<LayerType> mTypeList = new ArrayList<>();

    /**
     * LayerType values are compared by reference, which is exact for enum constants. An empty list
     * makes every toggle report false.
     */
    private boolean isSelected(LayerType type) {
        for (LayerType iterator : mTypeList) {
            if (iterator == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the category_code of every row flagged "1" with "||". For rows flagged 1, 0, 1 with
     * codes A, B, C, the page receives showCitypartLayers('A||C'); with nothing checked it
     * receives an empty string. rightpopuwindows must already exist, which holds once
     * showRightWindows has run.
     */
    public void getSelectData() {
        mDataSmallCode = rightpopuwindows.getData();
        String categoryCode = "";
        for (Map<String, String> map : mDataSmallCode) {
            if ("1".equals(map.get("flag"))) {
                if (StringUtils.isEmpty(categoryCode)) {
                    categoryCode = map.get("category_code");
                } else {
                    categoryCode += "||" + map.get("category_code");
                }
            }
        }
        mWebview.loadUrl("javascript:showCitypartLayers('" + categoryCode + "')");
    }

    /**
     * Called by EventBus for each posted UpdateLayerEvent. With the default threading it runs on
     * the posting thread, and the loadUrl calls below need that thread to be the UI thread.
     */
    @Subscribe
    public void onRefreshEvent(UpdateLayerEvent event) {
        LayerType type = event.getType();
        // Refreshes the selection before the switch so isSelected sees the current checkboxes. If
        // the layer popup was never opened, the previous list (empty at first) is used and toggles
        // send false.
        if (rightpopuwindowslayer != null) {
            mTypeList = rightpopuwindowslayer.getData();
        }
        switch (type) {
            // The two base-map types switch the map directly and ignore the selection list.
            case ERWEI:
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToBaseMap()");
                break;
            case WEIXING:
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToImageMap()");
                break;
            case ADDRESS:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showAddressLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showAddressLayers(false)");
                }
                break;
            case COMMUNITY:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showCommunityLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showCommunityLayers(false)");
                }
                break;
            case STREEET:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showStreetLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showStreetLayers(false)");
                }
                break;
            case AREA:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showAreaLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showAreaLayers(false)");
                }
                break;
            case GRID:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showGridLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showGridLayers(false)");
                }
                break;
            // Event and illegal-building layers pass the event's status and exit status as quoted
            // strings instead of a true/false toggle.
            case EVENT:
                mWebview.loadUrl("javascript:showEventLayers('" + event.getStatus() + "','" + event.getExitStatus()+"')");
                break;
            case ILLEGAL:
                mWebview.loadUrl("javascript:showillegalLayers('" + event.getStatus() + "','" + event.getExitStatus()+"')");
                break;
            case POI:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showPoiLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showPoiLayers(false)");
                }
                break;
            case NONG:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showNDLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showNDLayers(false)");
                }
                break;
            case PROPERTY:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showBDCLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showBDCLayers(false)");
                }
                break;
            case BUILDLAYER:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showBuildAndHouseLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showBuildAndHouseLayers(false)");
                }
                break;
            case DOORPLATE:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showDoorplateLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showDoorplateLayers(false)");
                }
                break;
            case SPEC_GRID:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showSpecGridLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showSpecGridLayers(false)");
                }
                break;
            // A category change reuses the same "||"-joined selection path as the popup's confirm
            // button.
            case CITYPART:
                getSelectData();
                break;
        }
    }

    /**
     * Handles only RESULT_SEARCH_SUCCESS from the search screen, and reads its extras from data on
     * that path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 成功返回
        if (resultCode == RESULT_SEARCH_SUCCESS)
        {
            Bundle bundle = data.getExtras();
            EventAddressSearchVo vo = bundle
                    .getParcelable("eventAddressSearchVo");
            if (vo != null)
            {
                Double mapX = vo.getX();
                Double mapY = vo.getY();
                // Auto-unboxing compares the coordinates with 0. Zero on either axis means the
                // search hit had no map position, so the stored point and address are kept and a
                // toast asks the user to choose again.
                if (mapX != 0 && mapY != 0) {
                    eventx = mapX;
                    eventy = mapY;
                    mEventAddress = vo.getAddress();
                    // Recenters the page on the search hit, together with the grid code, and shows
                    // the hit's address on the button.
                    mWebview.loadUrl("javascript:initCreateEventBySelect(" + mapX.toString() + ","
                            + mapY.toString() + ",'" + orgGridCode + "')");
                    okButton.setText(mEventAddress);
                } else {
                    ToastUtils.showToast(mContext,
                            "国规地图无法查询到该门牌信息，无法定位。请重新选择！");
                }
            }
        }
    }

    /**
     * 加载地址列表
     */
    private void LoadAddressList()
    {

        // Makes the button non-clickable, then starts a reverse geocode of ll; its result comes
        // back through onGetReverseGeoCodeResult.
        okButton.setClickable(false);
        MapUtils.startReverseGeoSearch(this, EventCollectAdressSelectActivity.this, ll);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // The shared menu also contains an edit item; it is hidden here, so save is the only
        // action this screen shows.
        menu.findItem(R.id.menu_building_add_edit).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_building_add_save:
                // Save does not return a result right away; it starts the grid check, and
                // setResult and finish happen only when the point passes.
                isInScope();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void isInScope() {
        // Ordinary mode runs one GridCodeTask. Special-grid mode runs GetNearestTask, which on
        // success starts GridSpeCodeTask.
        if (!"1".equals(beSpeGrid)) {
            GridCodeTask task = new GridCodeTask();
            task.execute();
        } else {
            GetNearestTask task = new GetNearestTask();
            task.execute();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the same view ids as the image buttons and sends the same base-map switch as the
        // ERWEI and WEIXING layer events.
        switch (checkedId) {
            case R.id.base_layer_btn://二维
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToBaseMap()");
                break;
            case R.id.image_layer_btn://卫星
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToImageMap()");
                break;
        }
    }

    /**
     * Page scripts call these methods on a WebView background thread, not the UI thread. That is
     * why each method reaches views through okButton.post, mWebview.post, the handler or
     * runOnUiThread instead of touching them directly.
     */
    public class JSMapMethodInter
    {
        private ProgressDialog progressDialog;
        public String buildingGeometry;
        public String doorplateId;
        public String doorplateGridCode;
        public String buildingId;
        public String buildingCode;
        public double buildingGz_x;
        public double buildingGz_y;
        public String mysqlGeo;
        public double doorX;
        public double doorY;

        /*
         * JS交互函数
         */
        @JavascriptInterface
        public void getAddrInfo(String mapX, String mapY, String addr)
        {
            // Double.parseDouble throws NumberFormatException for text that is not a number. The
            // fields are written on the bridge thread and read later on the UI thread.
            eventx = Double.parseDouble(mapX);
            eventy = Double.parseDouble(mapY);
            mEventAddress = addr;//得到地址
            okButton.post(new Runnable() {
                @Override
                public void run() {
                    okButton.setText(mEventAddress);
                }
            });
        }

        @JavascriptInterface
        public void maploadfinished()
        {
            // 没有坐标时使用默认坐标
            if (eventx == 0 || eventy == 0) {
                // Falls back to the configured default point whenever either axis is 0, so the
                // page always gets a center to show.
                eventx = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_X);
                eventy = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_Y);
            }
            final Double mapX = eventx;
            final Double mapY = eventy;
            // Closes the "initializing map" dialog that onCreate opened.
            handler.sendEmptyMessage(10);
            // Posted because loadUrl and setText must run on the UI thread. If there is no address
            // yet, the point is turned into strings (for example 120.5 becomes "120.5") and looked
            // up through reloadAddress.
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadUrl("javascript:initCreateEvent(" + mapX.toString() + ","
                            + mapY.toString() + ",'" + orgGridCode + "')");

                    if (!StringUtils.isEmpty(mEventAddress)) {
                        okButton.setText(mEventAddress);
                    } else {
                        String x = mapX + "";
                        String y = mapY + "";
                        reloadAddress(x, y);
                    }
                }
            });
        }

        /**
         * 显示JS传来的提示信息
         *
         */
        @JavascriptInterface
        public void showToast(String str) {
            // Sent through the handler so the toast is shown on the main thread, as handler case
            // 100.
            Message msg = new Message();
            msg.what = 100;
            msg.obj = str;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void isInGeo(final boolean isIn)
        {

            // The result code is RESULT_SUCCESS, and the caller reads the extras
            // "eventx", "eventy" and "mEventAddress".
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {
                            if (isIn)
                            {
                                Intent intent = new Intent(mContext,
                                        EventCollectActivity.class);
                                intent.putExtra("eventx", eventx);
                                intent.putExtra("eventy", eventy);
                                intent.putExtra("mEventAddress", mEventAddress);
                                setResult(RESULT_SUCCESS, intent);
                                finish();
                            } else
                            {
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
     * 判断所选坐标是否在当前用户所在网格内
     *
     */
    public class GridCodeTask extends AsyncTask<String, Void, HttpPageVo>
    {

        /**
         * Runs the grid check for ordinary mode. It asks the getGridcodeByPoint query whether the
         * stored point lies in orgGridCode, and treats a non-empty row list as inside. Inside
         * returns RESULT_SUCCESS with the point and address; outside shows a toast naming the grid
         * when it is known.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Replaces the shared dialog field, so the dismiss in onPostExecute closes this
            // dialog.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();

        }

        @Override
        protected HttpPageVo doInBackground(String... params)
        {

            try
            {
                Map<String, String> paramMap = new HashMap<String, String>();
                // Coordinates are sent as decimal strings, e.g. 120.5 becomes "120.5".
                paramMap.put("pointX", eventx + "");
                paramMap.put("pointY", eventy + "");
                paramMap.put("gridCode", orgGridCode);
                HttpPageVo vo = EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(paramMap),
                        "getGridcodeByPoint");
                return vo;
            } catch (AppException e)
            {
                e.printStackTrace();

            }

            // A null result from a caught AppException leads to the generic check-failed toast in
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo vo)
        {
            mProgressDialog.dismiss();
            if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> data = gson.fromJson(vo.getData(),
                        new TypeToken<List<Map<String, String>>>()
                        {
                        }.getType());
                if (data.size() > 0)
                {
                    // Records the point's grid code before returning the result.
                    curGridCode = data.get(0).get("grid_code");

                    Intent intent = new Intent(mContext,
                            EventCollectActivity.class);
                    intent.putExtra("eventx", eventx);
                    intent.putExtra("eventy", eventy);
                    intent.putExtra("mEventAddress", mEventAddress);
                    setResult(RESULT_SUCCESS, intent);
                    finish();
                } else
                {
                    // Looks up the grid's display name from the local grid table to make the toast
                    // specific; without a name, a generic message is shown.
                    String orgName = SysGridDao.getInstance().getGridNameByCODE(
                            orgGridCode);
                    if (!StringUtils.isEmpty(orgName))
                    {
                        ToastUtils.showToast(mContext,
                                "所选的地点不在“" + orgName + "”范围内，请重新选择！");
                    } else
                    {
                        ToastUtils.showToast(mContext,
                                "所选的地点不在网格范围内，请重新选择！");
                    }
                }
            } else
            {
                ToastUtils.showToast(mContext,
                        "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }

        }

    }

    /**
     * Second step of the special-grid check. It fetches the member codes of the special grid and
     * accepts the point if any row's "code" equals curGridCode found by GetNearestTask. For
     * example, with curGridCode G2 and rows G1, G2, the point passes and the result is returned;
     * with an empty curGridCode it never passes.
     */
    public class GridSpeCodeTask extends
            AsyncTask<String, Void, HttpPageVo>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();

        }

        @Override
        protected HttpPageVo doInBackground(String... params)
        {

            try
            {
                Map<String, String> paramMap = new HashMap<String, String>();
                // In special-grid mode orgGridCode holds the special grid code, so this lists that
                // grid's members.
                paramMap.put("speCode", orgGridCode);
                HttpPageVo vo = EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(paramMap),
                        "qryCodeNameBySpec");
                return vo;
            } catch (AppException e)
            {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo vo)
        {
            mProgressDialog.dismiss();
            if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> data = gson.fromJson(vo.getData(),
                        new TypeToken<List<Map<String, String>>>()
                        {
                        }.getType());
                if (data.size() > 0)
                {
                    // The loop keeps running after a match; the outcome is the same because flag
                    // is only ever set to true.
                    boolean flag = false;
                    for (int i = 0; i < data.size(); i++)
                    {
                        if (!StringUtils.isEmpty(curGridCode)
                                && curGridCode.equals(data.get(i).get("code")))
                        {
                            flag = true;
                        }
                    }
                    if (flag)
                    {
                        Intent intent = new Intent(mContext,
                                EventCollectActivity.class);
                        intent.putExtra("eventx", eventx);
                        intent.putExtra("eventy", eventy);
                        intent.putExtra("mEventAddress", mEventAddress);
                        setResult(RESULT_SUCCESS, intent);
                        finish();
                    } else
                    {
                        ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                    }
                } else
                {
                    // An empty member list and a failed match show the same outside-the-grid
                    // toast.
                    ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                }
            } else
            {
                ToastUtils.showToast(mContext,
                        "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }

        }

    }

    /**
     * First step of the special-grid check. It finds the ordinary grid containing the stored
     * point, stores its code in curGridCode, and then starts GridSpeCodeTask to test that code
     * against the special grid's members.
     */
    public class GetNearestTask extends
            AsyncTask<String, Void, HttpPageVo>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();

        }

        @Override
        protected HttpPageVo doInBackground(String... params)
        {

            try
            {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("pointX", eventx + "");
                paramMap.put("pointY", eventy + "");
                // Reads the ordinary grid code from the application, because orgGridCode was
                // overwritten with the special code in onCreate.
                paramMap.put("gridCode", ((AppContext) getApplication()).getOrgGridCode());
                HttpPageVo vo = EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(paramMap),
                        "getGridcodeByPoint");
                return vo;
            } catch (AppException e)
            {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo vo)
        {
            mProgressDialog.dismiss();
            if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> data = gson.fromJson(vo.getData(),
                        new TypeToken<List<Map<String, String>>>()
                        {
                        }.getType());
                if (data.size() > 0)
                {
                    curGridCode = data.get(0).get("grid_code");
                    // Started from onPostExecute on the UI thread. Its onPreExecute opens a new
                    // dialog after this task has already dismissed its own.
                    GridSpeCodeTask task = new GridSpeCodeTask();
                    task.execute();
                } else
                {
                    ToastUtils.showToast(mContext,
                            "所选的地点不在网格范围内，请重新选择！");
                }
            } else
            {
                ToastUtils.showToast(mContext,
                        "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }

        }

    }

    @Override
    protected void onDestroy()
    {
        // Unregistering matches the register call in onCreate. Without it, EventBus would keep
        // this destroyed activity and keep calling onRefreshEvent on its WebView.
        super.onDestroy();
        // 注销EventBus监听
        EventBus.getDefault().unregister(this);

    }
}
