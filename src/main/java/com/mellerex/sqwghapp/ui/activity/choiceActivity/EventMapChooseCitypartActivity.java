/*
 * Hosts a map web page in a WebView where the user picks a point or a set of facilities, then
 * returns the choice to the calling screen as a result intent. The page calls back through
 * JSMapMethodInter on a non-UI thread. Those calls store coordinates and selections in shared
 * fields and reach the UI through the handler's messages or posted runnables. Layer popups and
 * EventBus UpdateLayerEvent posts are turned into "javascript:" calls on the page. Confirm and
 * cancel only work after the page reports maploadfinished. Confirm then runs one of two request
 * chains to resolve a grid code before finishActivity sets RESULT_SUCCESS.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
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
 * 地址选择输入界面
 */
public class EventMapChooseCitypartActivity extends BaseFragmentActivity implements MapUtils.GeoListener, View.OnClickListener, MapUtils.LocationListener {


    /**
     * Intent extra keys. EVENT_ADDRESS_X, EVENT_ADDRESS_Y and EVENT_ADDRESS_STR are read in
     * onCreate as the starting point and address.
     */
    public static final String EVENT_ADDRESS_STR = "event_address";
    public static final String EVENT_ADDRESS_NAME = "event_address_name";
    public static final String EVENT_ADDRESS_X = "event_address_x";
    public static final String EVENT_ADDRESS_Y = "event_address_y";
    public static final String PARAM_INSPECT = "inspect";
    public static final String PARAM_BUILDINGADD = "buildingAdd";
    public static final String PARAM_BUILDING = "building";
    public static final String PARAM_LOCATION = "loaction";
    public static final String PARAM_GEO = "geo";
    public static final String PARAM_STATE = "state";
    public static final String PARAM_LOCATION_OR_GEO = "loactionOrGeo";

    /**
     * RESULT_SUCCESS is set by both return paths, finishActivity and isInGeo.
     * RESULT_SEARCH_SUCCESS is the only result code onActivityResult acts on when the address
     * search screen returns.
     */
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_SEARCH_SUCCESS = 3;
    private Context mContext;
    private LocationClientOption.LocationMode mCurrentMode;
    /**
     * Set by onReceivedError, or by a page title containing "error". onPageFinished reads it to
     * lay a white view over the page.
     */
    private boolean loadError = false;
    private WebView mWebview;
    private LinearLayout mLineear = null;
    private JSMapMethodInter jsInter;
    /**
     * Address last reported by the page through getAddrInfo, or taken from the search screen.
     * Message 1 copies it into mSelectAddress.
     */
    private String mEventAddress;
    /**
     * Address shown in tv_citypart_name and returned as the "mEventAddress" extra.
     */
    private String mSelectAddress;
    /**
     * Current point. It starts from the intent extras and is overwritten by getAddrInfo, by a
     * search result, or by the AppConfig defaults when either value is 0. It is written on the
     * bridge thread and read on the UI thread.
     */
    private double eventx;
    private double eventy;
    private ProgressDialog mProgressDialog;
    private GridView mGridView;
    private MyAdapter myAdapter;
    /**
     * The user's grid code, or the special grid code when beSpeGrid is "1". It is passed to the
     * page and used by GridSpeCodeTask.
     */
    private String orgGridCode;
    /**
     * Written by GetNearestTask and checked by GridSpeCodeTask in the next step of the
     * special-grid chain.
     */
    private String curGridCode;
    /**
     * Selected facilities. Each map has the keys address, category_name, id, category_code, gz_x
     * and gz_y. MyAdapter holds this same list object, so assigning a new list also needs a new
     * adapter, as the cancel button does.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    /**
     * Collects the points the page sends through setCitypatyAddressInfo.
     */
    private List<Map<String, String>> mPointList = new ArrayList<>();
    private Button bt_confirm;
    private Button bt_cancel;
    private ImageView iv_pop;
    private LinearLayout mLoca_lin;

    private String mId;
    private String mAddress;
    private String mName;
    /**
     * Ids of facilities passed in on start, joined with "||". They are sent to the page's
     * showCityparts once the map has loaded.
     */
    private String mIds;
    private LinearLayout mSearch_rel;
    private TextView tv_num;
    private TextView tv_citypart_name;
    /**
     * Coordinates of the current selection, kept as strings. finishActivity parses them only when
     * selectFlag is true.
     */
    private String b_gz_x;
    private String b_gz_y;
    /**
     * Facility categories for the right popup. Each entry carries "flag", "0" for unselected and
     * "1" for selected.
     */
    private List<Map<String, String>> mDataSmallCode = new ArrayList<>();
    private ImageView mBase_Radio;
    private ImageView mImage_Radio;
    private ImageView mIv_citypart;
    private RightPopupWindows rightpopuwindows;
    /**
     * Becomes true in maploadfinished. Until then, confirm and cancel only show a toast.
     */
    private boolean finishFlag = false;
    /**
     * Layer types chosen in the layer popup. It is refreshed at the start of every onRefreshEvent
     * call.
     */
    private List<LayerType> mTypeList = new ArrayList<>();
    private RightPopupBaseLayer rightpopuwindowslayer;
    private RelativeLayout rl_arcgis;
    /**
     * Whether the grid of selected facilities is expanded. showPopWindows flips it.
     */
    boolean isShow = false;
    /**
     * Returned as the "gridCode" extra. It is set by GridCodeTask or by GridSpeCodeTask just
     * before finishActivity.
     */
    private String selectGridCode;
    /**
     * True once a facility or map point has been picked. finishActivity then returns b_gz_x and
     * b_gz_y instead of eventx and eventy.
     */
    private boolean selectFlag =false;
    /**
     * "1" selects the special-grid code in onCreate and the GetNearestTask chain on confirm.
     */
    private String beSpeGrid;


    /**
     * Created with the main looper during construction, so handleMessage runs on the UI thread.
     * Bridge methods post here to touch views. Message 0 means a facility was added, 1 means a
     * point was chosen, 10 closes the progress dialog and 100 shows msg.obj as a toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // When the grid is open it is resized first, so a list that has just grown
                    // past 16 entries gets capped in height.
                    if (isShow) {
                        setGridViewHeight();
                    }
                    selectFlag = true;
                    myAdapter.notifyDataSetChanged();
                    tv_num.setText(mList.size() + "");
                    // The last entry of mList is the newest pick and becomes the selection. After
                    // picking A and then B, the label shows B's address and B's gz_x and gz_y are
                    // returned.
                    if (mList.size() > 0) {
                        b_gz_x = mList.get(mList.size() - 1).get("gz_x");
                        b_gz_y = mList.get(mList.size() - 1).get("gz_y");
                        // If gz_x or gz_y is not numeric, eventx and eventy keep their earlier
                        // values and the exception is only printed.
                        try {
                            eventx = Double.parseDouble(b_gz_x);
                            eventy = Double.parseDouble(b_gz_y);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mSelectAddress = mList.get(mList.size() - 1).get("address");
                        // The string "undefined" is treated as no address, so the label shows an
                        // empty address.
                        if("undefined".equals(mSelectAddress)){
                            mSelectAddress = "";
                        }
                        tv_citypart_name.setText("所选地址：" + mSelectAddress);
                    }
                    break;
                // A map point from getAddrInfo becomes the selection. Its doubles are turned into
                // strings by concatenation, so 120.5 becomes "120.5" for finishActivity to parse
                // back.
                case 1:
                    selectFlag = true;
                    mSelectAddress = mEventAddress;
                    b_gz_x = eventx+"";
                    b_gz_y = eventy+"";
                    if("undefined".equals(mSelectAddress)){
                        mSelectAddress = "";
                    }
                    tv_citypart_name.setText("所选地址：" + mSelectAddress);
                    break;
                // Toast request from getSmallCode or from the page's showToast. It is ignored when
                // obj is null.
                case 100:
                    if (msg.obj != null)
                        ToastUtils.showToast(mContext, (String) msg.obj);
                    break;
                // Message 10 closes the progress dialog.
                case 10:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Registers for EventBus first, so layer events posted while the screen is set up are
     * received. It then resolves the grid code, starts the category request, restores any earlier
     * selection and loads the map page behind a cancellable progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        this.setTitle("设施选择");
        mContext = this;
        // When the user belongs to a special grid ("1"), the special grid code replaces the org
        // code for the rest of the screen.
        orgGridCode = ((AppContext) getApplication()).getOrgGridCode();
        beSpeGrid = ((AppContext)mContext.getApplicationContext()).getBeSpeGrid();
        if("1".equals(beSpeGrid)){
            orgGridCode = ((AppContext)mContext.getApplicationContext()).getSpeGridCode();
        }
        // Runs on its own thread. The categories may arrive before or after the popup is first
        // opened.
        getSmallCode();

        // A missing extra gives 0. maploadfinished treats 0 as having no point and substitutes the
        // defaults.
        eventx = intent.getDoubleExtra(EVENT_ADDRESS_X, 0);
        eventy = intent.getDoubleExtra(EVENT_ADDRESS_Y, 0);
        mSelectAddress = intent.getStringExtra(EVENT_ADDRESS_STR);
        String citypart = intent.getStringExtra("citypart");
        setContentView(R.layout.activity_choose_citypart);
        // The positive button closes the screen without setting a result. The negative button only
        // closes the dialog.
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setMessage("定位还未成功，提交后事件地址将为空，确定要提交吗?");
        alertdialog.setTitle("提示");
        alertdialog.setPositiveButton("不管了，不要地址", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                finish();
            }
        });
        alertdialog.setNegativeButton("再等等吧", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mWebview = (WebView) findViewById(R.id.webmap);
        mLineear = (LinearLayout) findViewById(R.id.web_linear);
        WebSettings webSettings = mWebview.getSettings();
        // Stops the WebView from storing passwords typed into the page.
        webSettings.setSavePassword(false);
        jsInter = new JSMapMethodInter();
        mWebview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            // After a failed load, a plain white view is added over the WebView content.
            public void onPageFinished(WebView view, String url) {
                Double x = eventx;
                Double y = eventy;
                if (loadError) {
                    View view1 = new View(EventMapChooseCitypartActivity.this);
                    view1.setBackgroundColor(Color.WHITE);
                    mWebview.addView(view1);
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                // A title containing "error" in any letter case also counts as a failed load.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }
        });
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.loadUrl(NetInfo.servicedownPath + "/statistics/eventCollectMap.do");
        // The page reaches JSMapMethodInter under the JavaScript name "eventCollectJsInter".
        mWebview.addJavascriptInterface(jsInter, "eventCollectJsInter");
        // Below API 17 these interfaces are removed, so the page's only bridge object is
        // eventCollectJsInter.
        if (Build.VERSION.SDK_INT < 17) {
            mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebview.removeJavascriptInterface("accessibility");
            mWebview.removeJavascriptInterface("accessibilityTraversal");
        }
        mBase_Radio = (ImageView) findViewById(R.id.base_layer_btn);
        mImage_Radio = (ImageView) findViewById(R.id.image_layer_btn);

        mIv_citypart = (ImageView) findViewById(R.id.image_citypart_btn);
        mBase_Radio.setOnClickListener(this);
        mImage_Radio.setOnClickListener(this);
        mIv_citypart.setOnClickListener(this);
        rl_arcgis = (RelativeLayout) findViewById(R.id.rl_arcgis);

        mSearch_rel = (LinearLayout) findViewById(R.id.event_address_search_rel);
        mLoca_lin = (LinearLayout) findViewById(R.id.address_activity_loca_lin);
        tv_num = (TextView) findViewById(R.id.citypart_num);
        bt_confirm = (Button) findViewById(R.id.building_confirm);
        bt_cancel = (Button) findViewById(R.id.building_cancel);
        iv_pop = (ImageView) findViewById(R.id.iv_show_pop);
        mGridView = (GridView) findViewById(R.id.pop_gridView);
        myAdapter = new MyAdapter(mContext, mList);
        mGridView.setAdapter(myAdapter);
        tv_citypart_name = (TextView) findViewById(R.id.citypart_name);
        // The label starts with the passed-in address, or "无" when none was given.
        if (!StringUtils.isEmpty(mSelectAddress)) {
            tv_citypart_name.setText("所选地址：" + mSelectAddress);
        } else {
            tv_citypart_name.setText("所选地址：无");
        }
        // The "citypart" extra is a JSON list of earlier selections in the same map shape as
        // mList. Ids "7" and "9" give mIds "7||9".
        if (!StringUtils.isEmpty(citypart)) {
            List<Map<String, String>> list = new GsonBuilder().setDateFormat("yyy-MM-dd").create().fromJson(citypart, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                // The incoming point is copied into b_gz_x and b_gz_y, but selectFlag stays false,
                // so finishActivity still returns eventx and eventy until a new pick.
                b_gz_x = eventx+"";
                b_gz_y = eventy+"";
                mList.addAll(list);
                myAdapter.notifyDataSetChanged();
                tv_num.setText(mList.size() + "");
                for (int i = 0; i < list.size(); i++) {
                    Map map = list.get(i);
                    if (i == 0) {
                        mIds = (String) map.get("id");
                    } else {
                        mIds += "||" + (String) map.get("id");
                    }
                }
            }
        }
        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        iv_pop.setOnClickListener(this);
        mSearch_rel.setOnClickListener(this);


        // Stays up until maploadfinished sends message 10. Cancelling it closes the screen.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在初始化地图...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                EventMapChooseCitypartActivity.this.finish();
            }
        });
    }

    /**
     * Requests the facility categories for log codes '01', '03' and '05' on a background thread.
     * On success each entry gets flag "0" and the method returns early. A failed response or an
     * AppException falls through to a toast posted through message 100.
     */
    private void getSmallCode() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("codes", "'01','03','05'");
                    HttpBasicVo httpVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params), "qryCategorybByLogCodes");
                    if (httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        mDataSmallCode = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        // mDataSmallCode is replaced on this thread. showRightWindows hands it to
                        // the popup when the popup is created or still holds no entries.
                        for (Map<String, String> map : mDataSmallCode) {
                            map.put("flag", "0");
                        }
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
     * Handles the activity's buttons and the right popup's confirm, since this activity is passed
     * to RightPopupWindows as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                getSelectData();
                rightpopuwindows.dismiss();
                break;
            case R.id.building_confirm:
                if (!finishFlag) {
                    ToastUtils.showToast(mContext, "地图未加载完成，请稍后再进行操作");
                    return;
                }
                // The special-grid path checks the nearest grid point and then the special grid's
                // codes. The normal path asks for the grid code of the point directly.
                if("1".equals(beSpeGrid)){
                    new GetNearestTask().execute();
                }else{
                    new GridCodeTask().execute();
                }
                break;
            case R.id.building_cancel:
                if (!finishFlag) {
                    ToastUtils.showToast(mContext, "地图未加载完成，请稍后再进行操作");
                    return;
                }
                // Clears the page's selection layer. A new empty list and a new adapter replace
                // the old ones, because the adapter keeps a reference to the list it was given.
                mWebview.loadUrl("javascript:clearLayer()");
                tv_num.setText("0");
                tv_citypart_name.setText("所选地址:" + "无");
                mList = new ArrayList<>();
                myAdapter = new MyAdapter(mContext, mList);
                mGridView.setAdapter(myAdapter);
                // isShow is forced to true so that showPopWindows takes its collapse branch and
                // the emptied panel closes.
                isShow = true;
                showPopWindows();
                break;
            case R.id.iv_show_pop:
                showPopWindows();
                break;
            case R.id.base_layer_btn:
                if (StringUtils.isEmpty(orgGridCode)) {
                    ToastUtils.showToast(mContext, "当前所属网格不存在!");
                    return;
                }
                // Moves the map to the user's grid through the page's findGridByCode.
                mWebview.loadUrl("javascript:findGridByCode('" + orgGridCode + "')");
                break;
            case R.id.image_citypart_btn:
                showRightWindows();
                break;
            case R.id.image_layer_btn:
                showRightWindowsLayer();
                break;
            case R.id.event_address_search_rel:
                Intent intent = new Intent(mContext, EventCollectAdressSearchActivity.class);
                // The search screen's answer comes back in onActivityResult, which acts only on
                // RESULT_SEARCH_SUCCESS.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }


    /**
     * Creates the category popup once and reuses it afterwards. The window-alpha flag is set true
     * when it is created and false on dismiss. The data is handed over on creation, or again later
     * if the popup still holds no entries.
     */
    private void showRightWindows() {
        if (rightpopuwindows == null) {
            rightpopuwindows = new RightPopupWindows(this, this, "event");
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
     * Creates the layer popup once. Layer choices made in it arrive through EventBus and are
     * handled by onRefreshEvent.
     */
    private void showRightWindowsLayer() {
        if (rightpopuwindowslayer == null) {
            rightpopuwindowslayer = new RightPopupBaseLayer(this, "event");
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
     * 判断图层是否被选中
     */
    private boolean isSelected(LayerType type) {
        for (LayerType layerType : mTypeList) {
            if (layerType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the category codes of entries flagged "1" with "||". For example, A (flag 1), B (flag
     * 0) and C (flag 1) give "A||C". With nothing selected, an empty string is sent to
     * showCitypartLayers. rightpopuwindows must already have been created.
     */
    public void getSelectData() {
        mDataSmallCode = rightpopuwindows.getData();
        String codes = "";
        for (Map<String, String> map : mDataSmallCode) {
            if ("1".equals(map.get("flag"))) {
                if (StringUtils.isEmpty(codes)) {
                    codes = map.get("category_code");
                } else {
                    codes += "||" + map.get("category_code");
                }
            }
        }
        mWebview.loadUrl("javascript:showCitypartLayers('" + codes + "')");
    }

    /**
     * Runs for each UpdateLayerEvent while registered. mTypeList is refreshed before the switch,
     * so isSelected reflects the latest popup state. On/off layers are sent as true or false
     * depending on that membership. WEIXING and ERWEI switch the base map, and ILLEGAL and EVENT
     * pass the event's status strings in quotes.
     */
    @Subscribe
    public void onRefreshEvent(UpdateLayerEvent event) {
        LayerType type = event.getType();
        if (null != rightpopuwindowslayer) {
            mTypeList = rightpopuwindowslayer.getData();
        }
        switch (type) {
            case WEIXING:
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToImageMap()");
                break;
            case ILLEGAL:
                mWebview.loadUrl("javascript:showillegalLayers('" + event.getStatus() + "','" + event.getExitStatus() + "')");
                break;
            case ERWEI:
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToBaseMap()");
                break;
            case EVENT:
                mWebview.loadUrl("javascript:showEventLayers('" + event.getStatus() + "','" + event.getExitStatus() + "')");
                break;
            case GRID:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showGridLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showGridLayers(false)");
                }
                break;
            case SPEC_GRID:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showSpecGridLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showSpecGridLayers(false)");
                }
                break;
            case DOORPLATE:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showDoorplateLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showDoorplateLayers(false)");
                }
                break;
            case ADDRESS:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showAddressLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showAddressLayers(false)");
                }
                break;
            case BUILDLAYER:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showBuildAndHouseLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showBuildAndHouseLayers(false)");
                }
                break;
            case STREEET:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showStreetLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showStreetLayers(false)");
                }
                break;
            case COMMUNITY:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showCommunityLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showCommunityLayers(false)");
                }
                break;
            case CITYPART:
                // The CITYPART layer re-sends the facility category codes chosen in the right
                // popup.
                getSelectData();
                break;
            case PROPERTY:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showBDCLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showBDCLayers(false)");
                }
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
            case AREA:
                if (isSelected(type)) {
                    mWebview.loadUrl("javascript:showAreaLayers(true)");
                } else {
                    mWebview.loadUrl("javascript:showAreaLayers(false)");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the result from mList as JSON, the selected address, the resolved grid code and a
     * point. If b_gz_x or b_gz_y cannot be parsed, the coordinate extras are left out, but the
     * result is still set and the screen closes.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("citypart", JSONUtill.ObjToJson(mList));
        intent.putExtra("mEventAddress", mSelectAddress);
        intent.putExtra("gridCode", selectGridCode);
        try{
        if(!selectFlag){
            intent.putExtra("eventx", eventx);
            intent.putExtra("eventy", eventy);
        }else{
            intent.putExtra("eventx", Double.parseDouble(b_gz_x));
            intent.putExtra("eventy", Double.parseDouble(b_gz_y));
        }
        }catch(Exception e){
            e.printStackTrace();
        }
        setResult(RESULT_SUCCESS, intent);
        finish();
    }

    /**
     * Toggles the selection panel. Collapsing hides the grid and lets the container wrap its
     * content. Expanding applies the height cap and shows the grid.
     */
    private void showPopWindows() {
        myAdapter.notifyDataSetChanged();
        if (isShow) {
            ViewGroup.LayoutParams lp = mLoca_lin.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLoca_lin.setLayoutParams(lp);
            mGridView.setVisibility(View.GONE);
            iv_pop.setImageResource(R.drawable.event_up_arrow);
            isShow = false;
        } else {
            setGridViewHeight();
            mGridView.setVisibility(View.VISIBLE);
            iv_pop.setImageResource(R.drawable.event_down_arrow);
            isShow = true;
        }

    }

    /**
     * Caps the height only above 16 entries, at a third of the screen height. A 1920 px screen
     * gives 640 px. Smaller lists keep the layout's height.
     */
    private void setGridViewHeight() {
        if (mList.size()>16) {
            ViewGroup.LayoutParams lp2 = mGridView.getLayoutParams();
            lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            WindowManager wm = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            lp2.height = dm.heightPixels / 3;
            mGridView.setLayoutParams(lp2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Normal-grid confirm step. It sends the point and the user's org grid code to
     * "getGridcodeByPoint". The first row's grid_code becomes selectGridCode, and an empty result
     * means the point is outside the managed area.
     */
    public class GridCodeTask extends AsyncTask<String, Void, HttpPageVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task stores a new dialog in mProgressDialog, replacing the reference to any
            // earlier one.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取所属网格信息...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("pointX", eventx + "");
                map.put("pointY", eventy + "");
                map.put("gridCode", ((AppContext) getApplication()).getOrgGridCode());
                return EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map), "getGridcodeByPoint");
            } catch (AppException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpPageVo httpVo) {
            mProgressDialog.dismiss();
            // A null httpVo is returned when the request throws AppException. It is checked
            // here before getResponseCode.
            if (httpVo != null && httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> data = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (data.size() > 0) {
                    selectGridCode = data.get(0).get("grid_code");
                    finishActivity();
                } else {
                    ToastUtils.showToast(mContext, "所选的地址不在管理范围内！");
                }
            } else {
                ToastUtils.showToast(mContext, "获取失败，请稍后重试或重新选择地址！");
            }
        }
    }

    /**
     * First step of the special-grid confirm. It asks "qryNearestPoint" for grid rows near the
     * point, picks a grid code and then always starts GridSpeCodeTask when any row came back. Its
     * dialog can be cancelled, which only closes the dialog.
     */
    public class GetNearestTask extends AsyncTask<String, Void, HttpPageVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("pointX", eventx + "");
                map.put("pointY", eventy + "");
                return EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map), "qryNearestPoint");
            } catch (AppException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpPageVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo != null && httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> data = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (data.size() > 0) {
                    // Reset before the scan, so a code found on an earlier confirm cannot carry
                    // over.
                    curGridCode = null;
                    for(Map<String,String> map : data){
                        if(!StringUtils.isEmpty(map.get("grid_code"))){
                            // Only a grid code with exactly five "-"-separated parts is taken, for
                            // example "a-b-c-d-e". If none matches, curGridCode stays null.
                            int length = map.get("grid_code").split("-").length;
                            if(length==5){
                                curGridCode = map.get("grid_code");
                                break;
                            }
                        }
                    }
                    new GridSpeCodeTask().execute();
                } else {
                    ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                }
            } else {
                ToastUtils.showToast(mContext, "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }
        }
    }

    /**
     * Second step of the special-grid confirm. It loads the codes belonging to orgGridCode and
     * accepts the point only if curGridCode equals one row's "code". A null or empty curGridCode
     * never matches, so the user gets the out-of-range toast.
     */
    public class GridSpeCodeTask extends AsyncTask<String, Void, HttpPageVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("speCode", orgGridCode);
                return EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map), "qryCodeNameBySpec");
            } catch (AppException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpPageVo httpVo) {
            mProgressDialog.dismiss();
            if (httpVo != null && httpVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> data = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (data.size() > 0) {
                    // The scan continues after a match, but Flag stays 1, so the result is the
                    // same.
                    int Flag = 0;
                    for(int i=0;i<data.size();i++){
                        if(!StringUtils.isEmpty(curGridCode)){
                            if(curGridCode.equals(data.get(i).get("code"))){
                                Flag= 1;
                            }
                        }
                    }
                    if(1 == Flag){
                        selectGridCode = curGridCode;
                        finishActivity();
                    }else{
                        ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                    }
                } else {
                    ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                }
            } else {
                ToastUtils.showToast(mContext, "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }
        }
    }

    /**
     * Object exposed to the map page. Its annotated methods run on a thread other than the UI
     * thread. Work that touches views goes through the handler, runOnUiThread or mWebview.post.
     */
    public class JSMapMethodInter {
        public String buildingId;
        public String doorplateId;

        /**
         * The page reports a tapped point. Non-numeric x or y makes parseDouble throw before any
         * field is changed. Message 1 follows 500 ms later and makes this point the selection.
         */
        @JavascriptInterface
        public void getAddrInfo(String x, String y, String address) {
            eventx = Double.parseDouble(x);
            eventy = Double.parseDouble(y);
            mEventAddress = address;

            handler.sendEmptyMessageDelayed(1, 500);

        }

        @JavascriptInterface
        public void getCitypart(final String address, String citypart, final String id, final String gz_x, final String gz_y, final String name, final String code) {
            // Calls with an empty id are ignored. Otherwise the facility is added on the UI
            // thread, at most once per id.
            if (StringUtils.isEmpty(id)) {
                return;
            } else {
                mId = id;
                mAddress = address;
                mName = name;
                handler.post(new Runnable() {
                    public void run() {
                        boolean flag = false;
                        // Duplicates are found by id. Tapping facility "7" twice leaves one entry,
                        // and no message 0 is sent for the second tap.
                        for (Map<String, String> map : mList) {
                            if (id.equals(map.get("id"))) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            Map<String, String> map = new HashMap<>();
                            map.put("address", address);
                            map.put("category_name", name);
                            map.put("id", id);
                            map.put("category_code", code);
                            map.put("gz_x", gz_x);
                            map.put("gz_y", gz_y);
                            // mList is changed on the UI thread, where the adapter reads it. The
                            // adapter is only told about the change through message 0.
                            mList.add(map);
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }

        /**
         * Appends on the bridge thread. Nothing here posts to the UI.
         */
        @JavascriptInterface
        public void setCitypatyAddressInfo(String gz_x, String gz_y) {
            Map<String, String> map = new HashMap<>();
            map.put("gz_x", gz_x);
            map.put("gz_y", gz_y);
            mPointList.add(map);
        }

        /**
         * When flag is true, the point and mEventAddress are returned and the screen closes on the
         * UI thread. When false, a toast asks for another point.
         */
        @JavascriptInterface
        public void isInGeo(final boolean flag) {
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (flag) {
                                Intent intent = new Intent(mContext, EventCollectActivity.class);
                                intent.putExtra("eventx", eventx);
                                intent.putExtra("eventy", eventy);
                                intent.putExtra("mEventAddress", mEventAddress);
                                // This path
                                // returns only the point and address, without citypart or
                                // gridCode.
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

        /**
         * If either coordinate is 0, both are replaced by the AppConfig defaults. The page is then
         * set up on the UI thread in a fixed order: initCreateEvent with the point and grid code,
         * then setEventChooseCitypart, then showCityparts when earlier ids exist.
         */
        @JavascriptInterface
        public void maploadfinished() {
            if (eventx == 0 || eventy == 0) {
                eventx = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_X);
                eventy = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_Y);
            }
            // Set before the page calls are posted. From here on, confirm and cancel are allowed.
            finishFlag = true;
            final Double x = eventx;
            final Double y = eventy;
            handler.sendEmptyMessage(10);
            if (!(x == null || y == null))
                mWebview.post(new Runnable() {
                    public void run() {
                        mWebview.loadUrl("javascript:initCreateEvent(" + x.toString() + "," + y.toString() + ",'" + orgGridCode + "')");
                        mWebview.loadUrl("javascript:setEventChooseCitypart()");
                        if (!StringUtils.isEmpty(mIds)) {
                            mWebview.loadUrl("javascript:showCityparts('" + mIds + "')");
                        }
                    }
                });
        }

        /**
         * Routes a page message to a toast through message 100 on the UI thread.
         */
        @JavascriptInterface
        public void showToast(String msg) {
            Message uiMsg = new Message();
            uiMsg.what = 100;
            uiMsg.obj = msg;
            handler.sendMessage(uiMsg);
        }
    }

    /**
     * Handles only RESULT_SEARCH_SUCCESS, which expects a non-null intent with extras holding
     * "eventAddressSearchVo". A 0 coordinate is rejected with a toast. Otherwise the point is
     * stored and the page is moved there with initCreateEventBySelect. The label and
     * mSelectAddress are not changed here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_SEARCH_SUCCESS) {
            EventAddressSearchVo eventAddressSearchVo = data.getExtras().getParcelable("eventAddressSearchVo");
            if (eventAddressSearchVo != null) {
                Double x = eventAddressSearchVo.getX();
                Double y = eventAddressSearchVo.getY();
                if (x == 0 || y == 0) {
                    ToastUtils.showToast(mContext, "国规地图无法查询到该门牌信息，无法定位。请重新选择！");
                    return;
                }
                eventx = x;
                eventy = y;
                mEventAddress = eventAddressSearchVo.getAddress();
                mWebview.loadUrl("javascript:initCreateEventBySelect(" + x.toString() + "," + y.toString() + ",'" + orgGridCode + "')");
            }
        }
    }


    /**
     * Location and geocode callbacks from MapUtils have empty bodies here.
     */
    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {

    }

    @Override
    public void onLocationFailed(BDLocation location, MyLocationData locData) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    /**
     * Shows the category_name of each entry in the list passed in. It keeps that list's reference,
     * so additions to it appear after notifyDataSetChanged. A newly assigned list needs a new
     * adapter.
     */
    private static class MyAdapter extends BaseAdapter {
        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context, List<Map<String, String>> list) {
            this.list = list;
            layoutInflater = LayoutInflater.from(context);

        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, and convertView is not reused.
            View view = layoutInflater.inflate(R.layout.item_grideview_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_gridView_item);
            textView.setText(list.get(position).get("category_name"));
            return view;
        }
    }
}
