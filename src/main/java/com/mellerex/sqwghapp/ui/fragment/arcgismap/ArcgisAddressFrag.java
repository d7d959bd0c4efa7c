/*
 * Shows a web map page in a WebView and lets the user pick a point, inspect features tapped on the
 * map, switch map layers and go on to add a city part at the picked point. The page calls back
 * through JSMapMethodInter, whose methods store what they receive in fields such as eventx, eventy
 * and mEventAddress and then post numbered messages to handler, which updates the views. Java
 * drives the page the other way by loading javascript: URLs. Layer popups reach the fragment
 * through EventBus events. Before the add screen opens, the point is checked against grids by one
 * or two chained server queries.
 */
package com.mellerex.sqwghapp.ui.fragment.arcgismap;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.RefreshEvent;
import com.mellerex.sqwghapp.entity.eventbus.UpdateGrid;
import com.mellerex.sqwghapp.entity.eventbus.UpdateLayerEvent;
import com.mellerex.sqwghapp.entity.vo.EventAddressSearchVo;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.LayerType;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartAddActivity;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventCollectAdressSearchActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventNewDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssIllegalBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.widget.RightPopupWindows;
import com.mellerex.sqwghapp.ui.widget.RightPopupWindowsLayer;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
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
 * Call setCatagoryCode or setAddress before onCreate runs. getSmallCode's worker thread,
 * onCreateView and the map-loaded message all read the values those setters store. The fragment
 * also acts as the click listener for the search bar, layer buttons, add buttons and info panel.
 */
public class ArcgisAddressFrag extends BaseUIFragmentForV4 implements View.OnClickListener
{
    public static final int RESULT_SUCCESS = 2;
    private WebView mWebview;
    private Context mContext;
    private LinearLayout mSearch_rel;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the WebViewClient error callback or by a page title containing "error". It is read
     * each time a page finishes loading.
     */
    private boolean loadError = false;
    /**
     * Current point in the map page's coordinate system, sent to and received from the page. A
     * zero in either value counts as unset when the map finishes loading.
     */
    private double eventx, eventy;
    /**
     * Facility small categories from the server. Each map holds at least category_code and
     * catalog_code, and the code here adds flag, "1" for checked and "0" otherwise. It is filled
     * on a worker thread in getSmallCode and later replaced by the popup's list in getSelectData.
     */
    private List<Map<String, String>> mDataSmallCode = new ArrayList<Map<String, String>>();
    private RightPopupWindows rightpopuwindows;
    private ImageView mBase_Radio, mImage_Radio, mIv_citypart, mIv_citypart_add;
    private RelativeLayout rl_arcgis;
    private TextView tv_address, tv_add_citypart, event_item_search_et;
    /**
     * Grid the map opens on and checks against. It is the code from setCatagoryCode, else the
     * application's own grid, and in either case the special grid code when beSpeGrid is "1".
     */
    private String orgGridCode;
    private LinearLayout ll_address;
    private String mCatagoryCode;
    private String mEventAddress;
    private JSMapMethodInter jsInter;
    private String selectGridCode;
    /**
     * Grid code picked by GetNearestTask. GridSpeCodeTask then looks it up among the special
     * grid's codes.
     */
    private String curGridCode;
    private ImageView iv_return;
    private LinearLayout ll_log;
    private ImageView iv_icon;
    private TextView tv_item_name, tv_item_address, tv_item_dept;
    private TextView tv_report;
    /**
     * mWhere becomes "citypart" once setCatagoryCode has run. The other three hold code and
     * coordinates of the last citypart tapped on the map, copied in getCitypart.
     */
    private String mWhere, mCitypartCode, mCitypartGzx, mCitypartGzy;
    private ImageView iv_close;
    private String mCitypartName;
    /**
     * Last status pair chosen for the illegal building layer. It is replayed when a RefreshEvent
     * of type 2 arrives.
     */
    private String illegalStatus = "", exitStatus = "";
    private RightPopupWindowsLayer rightpopuwindowslayer;
    private TextView tv_time, tv_item_status;
    /**
     * Latest tapped event, parsed from the page's JSON into string fields. Its id drives
     * EventTask.
     */
    private Map<String, String> mEventMap = new HashMap<String, String>();
    /**
     * Latest tapped illegal building, shown by message 3 as popup type 2.
     */
    private Map<String, String> mIllegalMap = new HashMap<String, String>();
    private String mCitypartAddress, mCitypartId;
    private String mEventId;
    /**
     * Cleared when an address arrives from the page or a grid check passes, and set again when a
     * grid check fails.
     */
    private boolean isFirstClick = true;
    private String beSpeGrid;
    /**
     * Latest tapped citypart. Its fields are copied into the mCitypart strings before message 1
     * shows it.
     */
    private Map<String, String> mCitypartMap;
    /**
     * True while pick-on-map mode is on. The add button flips it on each press.
     */
    private boolean clickFlag = false;

    /**
     * Created on the fragment's creating thread, normally the main thread, so bridge calls and the
     * location callback post here instead of touching views. Codes: 0 map loaded, 1 citypart
     * tapped, 2 fetch tapped event, 3 illegal building tapped, 4 address from the page, 10 and 100
     * toast with msg.obj text, 20 location fix done.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    // Centres the page on the start point and grid. eventx and eventy already hold
                    // defaults here if either was zero, because maploadfinished replaces them
                    // before sending this message.
                    mWebview.loadUrl("javascript:initCreateEvent(" + eventx + "," + eventy + "," + "'" + orgGridCode + "')");
                    //更新部件图层
                    if ("citypart".equals(mWhere))
                    {
                        // At start only the category passed to setCatagoryCode is shown, matching
                        // the single flag "1" that getSmallCode sets.
                        mWebview.loadUrl("javascript:showCitypartLayers('" + mCatagoryCode + "')");
                    }
                    // Closes the initializing dialog only after the page reports the map is ready.
                    // Until then, cancelling the dialog finishes the activity.
                    mProgressDialog.dismiss();
                    break;
                case 1:
                    showLogOutWindows(0, mCitypartMap);
                    break;
                case 2:
                    new EventTask().execute();
                    break;
                case 3:
                    showLogOutWindows(2, mIllegalMap);
                    break;
                case 4:
                    showAddressInfo();
                    break;
                case 10:
                case 100:
                    // A message without an object shows no toast.
                    if (msg.obj != null)
                    {
                        ToastUtils.showToast(mContext, (String) msg.obj);
                    }
                    break;
                case 20:
                    showClickAddress();
                    break;
                default:
                    break;
            }
        }
    };
    private EditText et_map_grid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy. While registered, the three @Subscribe handlers
        // receive grid, refresh and layer events.
        EventBus.getDefault().register(this);
        // Starts before the view exists. Its worker thread fills mDataSmallCode for the citypart
        // popup and for toCitypartPage.
        getSmallCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.activity_arcgis_map_base, container, false);
        mContext = getActivity();
        // A grid code already given by setCatagoryCode is kept. Otherwise the application's grid
        // is used.
        if (StringUtils.isEmpty(orgGridCode)) {
            orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
        }
        beSpeGrid = ((AppContext) mContext.getApplicationContext()).getBeSpeGrid();
        // When the user belongs to a special grid, that grid's code replaces any code set above.
        if ("1".equals(beSpeGrid)) {
            orgGridCode = ((AppContext) mContext.getApplicationContext()).getSpeGridCode();
        }
        mWebview = (WebView) view.findViewById(R.id.webmap);
        // Turns off saved form passwords and drops cached pages, so each open loads the map page
        // again from the server.
        mWebview.getSettings().setSavePassword(false);
        mWebview.clearCache(true);
        jsInter = new JSMapMethodInter();

        mSearch_rel = (LinearLayout) view.findViewById(R.id.event_address_search_rel);
        mSearch_rel.setOnClickListener(this);
        event_item_search_et = (TextView) view.findViewById(R.id.event_item_search_et);
        iv_return = (ImageView) view.findViewById(R.id.iv_return);
        iv_return.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        ll_address = (LinearLayout) view.findViewById(R.id.event_address_linearlayout);
        tv_address = (TextView) view.findViewById(R.id.event_address_select_okbutton);

        tv_add_citypart = (TextView) view.findViewById(R.id.address_add_citypart);
        tv_add_citypart.setOnClickListener(this);

        ll_address.setOnClickListener(this);
        // Follows orgGridCode here and on each later grid change.
        this.selectGridCode = orgGridCode;
        rl_arcgis = (RelativeLayout) view.findViewById(R.id.rl_arcgis);
        //底图切换
        mBase_Radio = (ImageView) view.findViewById(R.id.base_layer_btn);
        mImage_Radio = (ImageView) view.findViewById(R.id.image_layer_btn);
        mIv_citypart = (ImageView) view.findViewById(R.id.image_citypart_btn);
        mIv_citypart_add = (ImageView) view.findViewById(R.id.image_citypart_add_btn);
        mBase_Radio.setOnClickListener(this);
        mImage_Radio.setOnClickListener(this);
        mIv_citypart.setOnClickListener(this);
        mIv_citypart_add.setOnClickListener(this);
        //标签信息弹窗
        ll_log = (LinearLayout) view.findViewById(R.id.ll_log);
        iv_icon = (ImageView) view.findViewById(R.id.popup_item_icon);
        tv_item_name = (TextView) view.findViewById(R.id.popup_item_name);
        ll_log.setOnClickListener(this);

        iv_close = (ImageView) view.findViewById(R.id.popup_address_close);
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ll_log.setVisibility(View.GONE);
                mWebview.loadUrl("javascript:clearMarkers()");
            }
        });
        tv_report = (TextView) view.findViewById(R.id.popup_item_report);

        tv_item_address = (TextView) view.findViewById(R.id.com_popup_item_address);
        tv_item_dept = (TextView) view.findViewById(R.id.com_popup_item_dept_name);
        tv_item_status = (TextView) view.findViewById(R.id.com_popup_item_status);
        tv_time = (TextView) view.findViewById(R.id.com_popup_item_update_time);
        //webview相关设置
        mWebview.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // 加载出错时用白色视图遮盖地图
                if (loadError)
                {
                    View content = new View(mContext);
                    content.setBackgroundColor(Color.WHITE);
                    mWebview.addView(content);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only marks the failure. The white cover view is added later, when onPageFinished
                // sees the flag.
                loadError = true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is lower-cased first, so "Error" or "ERROR" also counts as a load
                // failure.
                if(!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }
        });
        // JavaScript must be on both for the javascript: URLs sent from Java and for the page's
        // calls into the bridge.
        mWebview.getSettings().setJavaScriptEnabled(true);

        // Map page under the service root. Its scripts call back through the bridge registered
        // next under the name doorplateJsInter.
        mWebview.loadUrl(NetInfo.servicedownPath + "/statistics/displayMap.do");
        mWebview.addJavascriptInterface(jsInter, "doorplateJsInter");
        // Below API 17 the platform adds these named interfaces to WebViews itself, and an exposed
        // object is reachable with all its public methods. Removing them keeps the page limited to
        // doorplateJsInter.
        if (Build.VERSION.SDK_INT < 17)
        {
            mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebview.removeJavascriptInterface("accessibility");
            mWebview.removeJavascriptInterface("accessibilityTraversal");
        }

        // Cancelling this dialog finishes the host activity. Message 0 dismisses it once the page
        // reports the map loaded.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在初始化地图...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                getActivity().finish();
            }
        });
        return view;
    }

    /**
     * Sets the start point in the page's coordinate system. Call it before the map finishes
     * loading, since message 0 reads these values. Zero for either value falls back to the
     * defaults in maploadfinished.
     */
    public void setAddress(double mapx, double mapy)
    {
        eventx = mapx;
        eventy = mapy;
    }

    /**
     * Puts the fragment in citypart mode. The given category is flagged in the popup list and
     * shown as the only citypart layer at map load, and the grid code becomes the start grid. Call
     * before onCreate so getSmallCode's response sees mWhere.
     */
    public void setCatagoryCode(String mCatagoryCode, String gridCode)
    {
        this.mCatagoryCode = mCatagoryCode;
        this.orgGridCode = gridCode;
        this.selectGridCode = gridCode;
        this.mWhere = "citypart";

    }

    //设施类型
    private void getSmallCode()
    {
        // Queries the categories for the log codes '01','03','05', sent as one quoted,
        // comma-separated string. On success the thread returns early. A failed response code or
        // an AppException both fall through to message 10 with a failure toast.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("codes", "'01','03','05'");
                    HttpBasicVo mBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params), "qryCategorybByLogCodes");
                    if (mBasicVo.getResponseCode() == HttpBasicVo.SUCCESS)
                    {
                        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        mDataSmallCode = mGson.fromJson(mBasicVo.getData(), new TypeToken<List<Map<String, String>>>()
                        {
                        }.getType());
                        if ("citypart".equals(mWhere))
                        {
                            for (Map<String, String> map : mDataSmallCode)
                            {
                                // In citypart mode only the category from setCatagoryCode gets
                                // flag "1". For example, mCatagoryCode "X" flags the entry whose
                                // category_code is "X" and marks every other entry "0".
                                if (map.get("category_code").equals(mCatagoryCode))
                                    map.put("flag", "1");
                                else
                                    map.put("flag", "0");
                            }
                        }
                        return;
                    }

                } catch (AppException e)
                {
                    e.printStackTrace();
                }
                handler.obtainMessage(10, "获取设施小类参数失败，请稍后重试").sendToTarget();
            }
        }.start();

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.event_address_search_rel:
                // Request code 0. The chosen address comes back in onActivityResult under result
                // code 3.
                startActivityForResult(new Intent(mContext, EventCollectAdressSearchActivity.class), 0);
                break;
            case R.id.base_layer_btn:
                //定位到所属网格
                if (StringUtils.isEmpty(orgGridCode))
                {
                    ToastUtils.showToast(mContext, "当前所属网格不存在!");
                    return;
                }
                // Asks the page to zoom to the user's grid, the same call the UpdateGrid event
                // makes.
                mWebview.loadUrl("javascript:findGridByCode('" + orgGridCode + "')");
                this.selectGridCode = orgGridCode;
                break;
            case R.id.image_layer_btn:
                showRightWindowsLayer();
                break;
            case R.id.image_citypart_btn:
                showRightWindows();
                break;
            case R.id.image_citypart_add_btn:
                // The info panel is hidden on every press so it does not overlap the address bar.
                ll_log.setVisibility(View.GONE);

                // With clickFlag false, the press starts a location fix, and message 20 later
                // turns pick mode on. With it true, the press turns pick mode off at once. The
                // flag flips right away, before any fix returns.
                if(clickFlag) {
                    mIv_citypart_add.setBackground(getResources().getDrawable(R.drawable.frag_address_citypart_add));
                    mWebview.loadUrl("javascript:setClickFlag(false)");
                    ll_address.setVisibility(View.GONE);
                } else {
                    locate();
                }

                clickFlag = !clickFlag;
                break;
            case R.id.address_add_citypart:
                toAddCitypart();
                break;
            default:
                break;
        }
    }

    //显示地址信息
    private void showClickAddress()
    {
        // Turns pick mode on in the page and shows the address bar with the last located address.
        // If the fix failed, that is still the previous default.
        mIv_citypart_add.setBackground(getResources().getDrawable(R.drawable.frag_address_citypart_added));
        mWebview.loadUrl("javascript:setClickFlag(true)");
        ll_address.setVisibility(View.VISIBLE);
        mEventAddress = AppConfig.DEFAULT_ADDRERSS;
        tv_address.setText(mEventAddress);
    }

    //定位
    private void locate()
    {
        //设置定位监听
        MapUtils.LocationListener listener = new MapUtils.LocationListener()
        {
            // The listener converts the fix and stores it, then posts message 20 so pick mode is
            // switched on from the handler's thread. Success and failure both end in message 20.
            @Override
            public void onLocationSuccess(BDLocation location, MyLocationData data)
            {
                try
                {
                    GeoUtils geoUtils;
                    geoUtils = new GeoUtils();
                    // Converts the fix's longitude and latitude, in the coordinate type passed to
                    // startLocation, into the map page's coordinate system through GeoUtils.aTob.
                    Point point = geoUtils.aTob(new Point(data.longitude, data.latitude));
                    eventx = point.getX();
                    eventy = point.getY();
                    // Also written to shared AppConfig fields, so the default point follows the
                    // latest fix.
                    AppConfig.DEFAULT_X = eventx;
                    AppConfig.DEFAULT_Y = eventy;
                    //定位地址
                    if (!StringUtils.isEmpty(location.getAddrStr()))
                        if(location.getAddrStr().startsWith("中国")) {
                            AppConfig.DEFAULT_ADDRERSS = location.getAddrStr().replace("中国", "");
                        }
                    handler.sendEmptyMessage(20);
                } catch (Exception e)
                {
                    // An exception above is only printed, and message 20 is not sent for that fix.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocationFailed(BDLocation location, MyLocationData data)
            {
                // A failed fix still turns pick mode on, with the previous default address and
                // unchanged coordinates.
                handler.sendEmptyMessage(20);
            }
        };
        //启动定位
        MapUtils.startLocation(mContext, listener, "bd09ll");
    }

    //新增部件
    private void toAddCitypart()
    {
        // The address bar must hold a real address. Empty text and the placeholder text both stop
        // here with a prompt to pick a place on the map.
        String address = tv_address.getText().toString();
        if (StringUtils.isEmpty(address))
        {
            ToastUtils.showToast(mContext, "请在地图上选择位置");
            return;
        }
        if ("请选择地址".equals(address))
        {
            ToastUtils.showToast(mContext, "请在地图上选择位置");
            return;
        }
        // Special-grid users go through GetNearestTask and then GridSpeCodeTask. Others use the
        // single GridCodeTask check. Each path opens the add screen only when its check passes.
        if ("1".equals(beSpeGrid)) {
            new GetNearestTask().execute();
        } else {
            new GridCodeTask().execute();
        }
    }

    //跳转部件上报
    private void toCitypartPage()
    {
        // Looks up the catalog code of mCatagoryCode. The loop does not stop at a match, so the
        // last matching entry wins. With no category or no match, bigCode stays empty.
        String bigCode = "";
        if (!StringUtils.isEmpty(mCatagoryCode))
        {
            for (Map<String, String> map : mDataSmallCode)
            {
                if(mCatagoryCode.equals(map.get("category_code")))
                    bigCode = map.get("catalog_code");
            }
        }

        Intent intent = new Intent(mContext, CitypartAddActivity.class);
        intent.putExtra("code", mCatagoryCode);
        intent.putExtra("bigCode", bigCode);
        intent.putExtra("address", mEventAddress);
        // Coordinates are passed as text; for example 512.5 becomes "512.5".
        intent.putExtra("gz_x", "" + eventx);
        intent.putExtra("gz_y", "" + eventy);
        startActivity(intent);
    }

    //请求事件信息
    public class EventTask extends AsyncTask<String, Void, HttpPageVo>
    {
        /**
         * Fetches one event by mEventId, which showEvent sets just before message 2 starts this
         * task, and shows it as popup type 1.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Replaces the shared mProgressDialog, which onPostExecute then dismisses.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取事件信息...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params)
        {
            // An AppException leaves the result null. onPostExecute then only closes the dialog
            // and shows nothing.
            HttpPageVo mHttpBasicVo = null;
            try
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", mEventId);
                mHttpBasicVo = EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map), "qryTuCenEventById");
            } catch (AppException e)
            {
                e.printStackTrace();
            }
            return mHttpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result)
        {
            mProgressDialog.dismiss();
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> dataList = mGson.fromJson(result.getData(), new TypeToken<List<Map<String, String>>>()
                {
                }.getType());
                // Only the first row is shown. An empty list gives a failure toast.
                if (dataList.size() > 0)
                {
                    showLogOutWindows(1, dataList.get(0));
                } else
                {
                    ToastUtils.showToast(mContext, "获取地址信息失败，请稍后重试");
                }
            }
        }

    }

    //显示地址信息
    private void showAddressInfo()
    {
        // Called through message 4 after the page sends a tapped address. The coordinates are
        // already stored by getAddrInfo.
        isFirstClick = false;
        tv_address.setText(mEventAddress);
    }

    private void showLogOutWindows(int type, final Map<String, String> map)
    {
        // Fills the shared info panel for type 0 citypart, 1 event or 2 illegal building. Click
        // listeners are set again on each call so they capture the map passed this time.
        ll_log.setVisibility(View.VISIBLE);
        switch (type)
        {
            case 0:
                tv_item_name.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mContext, CitypartDetailInfoActivity.class);
                        // Uses mCitypartId, which getCitypart copied from the same JSON that
                        // became map.
                        intent.putExtra("citypart_id", mCitypartId);
                        startActivityForResult(intent, 10);
                    }
                });

                tv_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the grid code is taken from this map. The rest of the prefilled
                        // event comes from the mCitypart fields.
                        String gridCode = map.get("grid_code");
                        toReportEvnet(gridCode);
                    }
                });
                tv_item_address.setText("所在位置：" + (StringUtils.isEmpty(map.get("address")) ? "" : map.get("address")));
                tv_item_dept.setText("部件主管部门：" + (StringUtils.isEmpty(map.get("dept_name")) ? "" : map.get("dept_name")));
                tv_item_name.setText(StringUtils.isEmpty(map.get("category_name")) ? "" : map.get("category_name"));
                tv_time.setText("更新时间：" + (StringUtils.isEmpty(map.get("update_time")) ? "" : map.get("update_time")));
                // The icon is looked up by name; for example category_code "0101" gives mipmap
                // "a0101". A name with no resource yields id 0.
                iv_icon.setImageResource(getResource("a" + map.get("category_code")));
                iv_icon.setVisibility(View.VISIBLE);

                tv_item_status.setVisibility(View.VISIBLE);
                // Status text comes from the parameter table by obj_status. With no match, the
                // status row keeps its current text.
                SelectionItem mCitypartState = SysParamDao.getInstance().getParamByCode("citypart_obj_status", map.get("obj_status"));
                if (mCitypartState != null)
                    tv_item_status.setText(("状态：" + mCitypartState.getName()));
                // 判断是否有事件采集上报按钮权限
                if (SysMenuDao.getInstance().getMenuByCode("pda_quick_menu_wt_collect") != null)
                    tv_report.setVisibility(View.VISIBLE);
                else
                    tv_report.setVisibility(View.GONE);
                break;
            case 1:
                tv_item_name.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mContext, EventNewDetailInfoActivity.class);
                        intent.putExtra("eventFormId", map.get("id"));
                        intent.putExtra("type", "ybwt");
                        startActivityForResult(intent, 11);

                    }
                });
                // For events the panel's rows are reused. The name row shows the address, and the
                // address row shows the event type.
                tv_item_address.setText("事件类型：" + (StringUtils.isEmpty(map.get("applicationName")) ? "" : map.get("applicationName")));
                tv_item_dept.setText("事件标题：" + (StringUtils.isEmpty(map.get("title")) ? "" : map.get("title")));
                tv_item_name.setText((StringUtils.isEmpty(map.get("address")) ? "" : map.get("address")));
                tv_time.setText("事发时间：" + (StringUtils.isEmpty(map.get("report_time")) ? "" : map.get("report_time")));
                //获取图标
                String iconResId = "icon_";
                // The icon name is "icon_", then pass or fail, then the part of application_code
                // before its first dash. For example, "ab-12" with flow_status "ut_gd" gives
                // "icon_pass_ab", and any other status gives "icon_fail_ab".
                String appCode = map.get("application_code");
                if (!StringUtils.isEmpty(appCode))
                {
                    String id = appCode.substring(0, appCode.indexOf("-"));
                    if ("ut_gd".equals(map.get("flow_status")))
                    {
                        iconResId = iconResId + "pass" + '_' + id;
                    } else
                    {
                        iconResId = iconResId + "fail" + '_' + id;
                    }

                    iv_icon.setImageResource(getEventResource(iconResId));
                    iv_icon.setVisibility(View.VISIBLE);
                } else
                    iv_icon.setVisibility(View.GONE);

                tv_item_status.setVisibility(View.GONE);
                tv_report.setVisibility(View.GONE);
                break;
            case 2:
                tv_item_name.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String buildingId = map.get("id");
                        Intent intent = new Intent(mContext, SbssIllegalBuildingDetailActivity.class);
                        intent.putExtra("id", buildingId);
                        startActivityForResult(intent, 12);
                    }
                });
                // A missing area shows as "0".
                tv_item_address.setText("涉及违法建设面积：" +
                        (StringUtils.isEmpty(map.get("illegal_area")) ? "0" : map.get("illegal_area")) + "(㎡)");
                // The status names come from the illegal_status and illegal_exist_state parameter
                // tables. A code with no entry leaves that row unchanged.
                SelectionItem mIllegalStatusItem = SysParamDao.getInstance().getParamByCode("illegal_status", map.get("illegal_status"));
                if (mIllegalStatusItem != null)
                    tv_item_dept.setText("违法建设状态：" + mIllegalStatusItem.getName());
                tv_item_name.setText((StringUtils.isEmpty(map.get("address")) ? "" : map.get("address")));
                tv_time.setText("填报时间：" + (StringUtils.isEmpty(map.get("update_time")) ? "" : map.get("update_time")));
                iv_icon.setVisibility(View.GONE);

                SelectionItem mIllegalStateItem = SysParamDao.getInstance().getParamByCode("illegal_exist_state", map.get("exist_state"));
                if (mIllegalStateItem != null)
                    tv_item_status.setText("现状：" + mIllegalStateItem.getName());
                tv_item_status.setVisibility(View.VISIBLE);
                tv_report.setVisibility(View.GONE);
                break;
        }
    }

    //部件事件跳转
    private void toReportEvnet(String gridCode)
    {
        // Builds a prefilled event from the last tapped citypart. The small code is mapped through
        // the small_code_map parameter, and with no match gridEntryItem is left out of the map.
        Map<String, String> map = new HashMap<String, String>();
        map.put("address", mCitypartAddress);
        map.put("address_x", mCitypartGzx);
        map.put("address_y", mCitypartGzy);
        map.put("gridCode", gridCode);
        map.put("record_id", mCitypartId);
        SelectionItem mSmallCode = SysParamDao.getInstance().getParamByCode("small_code_map", mCitypartCode);
        if (mSmallCode != null)
        {
            map.put("gridEntryItem", mSmallCode.getName());

        }

        // Title and content join the citypart name and address with fixed text.
        String name = mCitypartName + "有问题";
        String content = mCitypartAddress + "的" + mCitypartName + "有问题";

        map.put("event_content", content);
        map.put("title", name);

        // The citypart list always holds exactly one entry, the tapped citypart.
        List<EventChooseCitypartVo> list = new ArrayList<EventChooseCitypartVo>();
        EventChooseCitypartVo vo = new EventChooseCitypartVo();
        vo.setAddress(mCitypartAddress);
        vo.setCategory_name(mCitypartName);
        vo.setId(mCitypartId);
        list.add(vo);

        Intent intent = new Intent(mContext, EventCollectActivity.class);
        intent.putExtra("event_type", "sbsstoevent");
        intent.putExtra("taskParamMap", GSONUtils.objToJson(map));
        intent.putExtra("citypart_list", GSONUtils.objToJson(list));
        // Request code 0 is also used by the address search. onActivityResult acts on result code
        // 3 only.
        startActivityForResult(intent, 0);
    }

    /**
     * Exposed to the page as doorplateJsInter. WebView calls these methods on a background thread,
     * so each one stores data in fields and posts to handler for any view work.
     */
    public class JSMapMethodInter
    {
        public JSMapMethodInter()
        {
        }

        public String buildingId;
        public String doorplateId;

        @JavascriptInterface
        public void getAddrInfo(String x, String y, String address)
        {
            // x and y arrive as text. Non-numeric text throws NumberFormatException out of the
            // bridge call.
            eventx = Double.parseDouble(x);
            eventy = Double.parseDouble(y);
            mEventAddress = address;
            handler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void maploadfinished()
        {
            // Example: setAddress(0, 3000) counts as unset because one value is zero, so both
            // values are replaced by the defaults.
            if (eventx == 0 || eventy == 0)
            {
                eventx = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_X);//默认坐标
                eventy = Double.parseDouble(AppConfig.SBSS_INSPECT_DEFAULT_Y);
            }
            Double eventxD = Double.valueOf(eventx);
            Double eventyD = Double.valueOf(eventy);
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void getCitypart(String res)
        {
            if (StringUtils.isEmpty(res))
            {
                return;
            }
            // Expected keys are address, id, gz_x, gz_y, category_code and category_name. A
            // missing key leaves the matching field null.
            mCitypartMap = (Map<String, String>) GSONUtils.fromJson(res, new TypeToken<Map<String, String>>()
            {
            }.getType());

            mCitypartAddress = mCitypartMap.get("address");
            mCitypartId = mCitypartMap.get("id");
            mCitypartGzx = mCitypartMap.get("gz_x");
            mCitypartGzy = mCitypartMap.get("gz_y");
            mCitypartCode = mCitypartMap.get("category_code");
            mCitypartName = mCitypartMap.get("category_name");
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void showEvent(String res)
        {
            if (StringUtils.isEmpty(res))
            {
                return;
            }
            // Only the id is used afterwards. EventTask fetches the full record from the server.
            mEventMap = (Map<String, String>) GSONUtils.fromJson(res, new TypeToken<Map<String, String>>()
            {
            }.getType());
            mEventId = mEventMap.get("id");
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void showIllegal(String res)
        {
            if (StringUtils.isEmpty(res))
            {
                return;
            }
            // The parsed map is shown as is by message 3, without a server call.
            mIllegalMap = (Map<String, String>) GSONUtils.fromJson(res, new TypeToken<Map<String, String>>()
            {
            }.getType());
            handler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void showToast(String toast)
        {
            // Code 100 shares the toast branch with code 10. The text is carried in obj.
            Message msg = new Message();
            msg.what = 100;
            msg.obj = toast;
            handler.sendMessage(msg);
        }
    }

    /**
     * Layers currently checked in the layer popup, read back on each UpdateLayerEvent. It stays
     * empty until that popup exists, so until then every toggle hides its layer.
     */
    private List<LayerType> mTypeList = new ArrayList<LayerType>();

    //选择部件
    private void showRightWindows()
    {
        // The popup is created once, with the list as it stands at first open, and is handed the
        // list again while it holds no entries. Later edits are read back through getData.
        if (rightpopuwindows == null)
        {
            // Passing this lets the popup reach the fragment. The popup's own edits are read back
            // later through getData.
            rightpopuwindows = new RightPopupWindows(getActivity(), this, "main");
            rightpopuwindows.setWindowAlpa(true);// 设置阴影
            rightpopuwindows.setDatas(mDataSmallCode);

            rightpopuwindows.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    rightpopuwindows.setWindowAlpa(false);// 取消阴影
                }
            });
        } else if (rightpopuwindows.getData().isEmpty())
        {
            rightpopuwindows.setDatas(mDataSmallCode);
        }
        rightpopuwindows.showAtLocation(rl_arcgis, Gravity.RIGHT, 0, 0);
    }

    //获取选中的部件小类
    public void getSelectData()
    {
        // Requires the citypart popup to exist, since the list is read back from it. Checked codes
        // are joined with "||": if A and C are flagged and B is not, the page gets "A||C". With
        // none checked, the quotes are empty.
        String catas = "";
        mDataSmallCode = rightpopuwindows.getData();
        for (Map<String, String> map : mDataSmallCode)
        {
            if ("1".equals(map.get("flag")))
            {
                if (StringUtils.isEmpty(catas))
                    catas = map.get("category_code");
                else
                    catas = catas + "||" + map.get("category_code");
            }
        }
        mWebview.loadUrl("javascript:showCitypartLayers('" + catas + "')");
    }

    //地图图层--刷新网格和地图
    @Subscribe
    public void onRefreshEvent(UpdateGrid update)
    {
        // Reloads the user's grid from the application and zooms the page to it.
        this.orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
        this.selectGridCode = this.orgGridCode;
        mWebview.loadUrl("javascript:findGridByCode('" + orgGridCode + "')");
    }

    //地图图层--控制选中图层
    @Subscribe
    public void onRefreshEvent(RefreshEvent update)
    {
        // Type 1 reapplies the citypart selection, and type 2 reapplies the stored illegal
        // building statuses. Other types do nothing.
        if (update.getType() == 1)
        {
            ll_log.setVisibility(View.GONE);
            getSelectData();
        } else if (update.getType() == 2)
        {
            ll_log.setVisibility(View.GONE);
            mWebview.loadUrl("javascript:showillegalLayers('" + illegalStatus + "','" + exitStatus + "')");
        }
    }

    //地图图层--选中图层选中
    @Subscribe
    public void onRefreshEvent(UpdateLayerEvent event)
    {
        // Events with data type 10 are ignored.
        if (event.getDataType() == 10)
        {
            return;
        }
        LayerType mType = event.getType();
        // The checked list is refreshed from the layer popup before each toggle, if that popup has
        // been created.
        if (rightpopuwindowslayer != null)
            mTypeList = rightpopuwindowslayer.getData();
        switch (mType)
        {
            case ERWEI:
                // The two base map types switch the page's background map instead of toggling a
                // layer.
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToBaseMap()");
                break;
            case WEIXING:
                mWebview.loadUrl("javascript:eArcgisMap.prototype.changeToImageMap()");
                break;
            case AREA:
                // Each toggle layer below is shown when its type is in mTypeList and hidden
                // otherwise.
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showAreaLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showAreaLayers(false)");
                }
                break;
            case STREEET:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showStreetLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showStreetLayers(false)");
                }
                break;
            case COMMUNITY:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showCommunityLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showCommunityLayers(false)");
                }
                break;
            case GRID:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showGridLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showGridLayers(false)");
                }
                break;
            case NONG:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showNDLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showNDLayers(false)");
                }
                break;
            case PROPERTY:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showBDCLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showBDCLayers(false)");
                }
                break;
            case DOORPLATE:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showDoorplateLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showDoorplateLayers(false)");
                }
                break;
            case BUILDLAYER:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showBuildAndHouseLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showBuildAndHouseLayers(false)");
                }
                break;
            case POI:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showPoiLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showPoiLayers(false)");
                }
                break;
            case ADDRESS:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showAddressLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showAddressLayers(false)");
                }
                break;
            case ILLEGAL:
                ll_log.setVisibility(View.GONE);
                // Stored so that a RefreshEvent of type 2 can apply the same statuses again.
                illegalStatus = event.getStatus();
                exitStatus = event.getExitStatus();
                // The flag is written as a bare true or false after the two quoted statuses.
                String url = "javascript:showillegalLayers('" + event.getStatus() + "','" + event.getExitStatus() + "'," + event.isFlag() + ")";
                mWebview.loadUrl(url);
                break;
            case EVENT:
                ll_log.setVisibility(View.GONE);
                // Event statuses are passed through without being stored.
                mWebview.loadUrl("javascript:showEventLayers('" + event.getStatus() + "','" + event.getExitStatus() + "')");
                break;
            case CITYPART:
                ll_log.setVisibility(View.GONE);
                getSelectData();
                break;
            case SPEC_GRID:
                if (isSelected(mType))
                {
                    mWebview.loadUrl("javascript:showSpecGridLayers(true)");
                } else
                {
                    mWebview.loadUrl("javascript:showSpecGridLayers(false)");
                }
                break;
        }
    }

    //判断选中状态
    private boolean isSelected(LayerType type)
    {
        // Compares with ==, which matches enum constants. An empty list gives false.
        boolean bool = false;
        for (LayerType mLayerType : mTypeList)
        {
            if (mLayerType == type)
            {
                bool = true;
                break;
            }
        }
        return bool;
    }

    //图层
    private void showRightWindowsLayer()
    {
        // Created once and then reused, so the same popup and its data serve every later open.
        if (rightpopuwindowslayer == null)
        {
            rightpopuwindowslayer = new RightPopupWindowsLayer(getActivity(), this);
            rightpopuwindowslayer.setWindowAlpa(true);// 设置阴影
            rightpopuwindowslayer.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    rightpopuwindowslayer.setWindowAlpa(false);// 取消阴影
                }
            });
        }

        rightpopuwindowslayer.showAtLocation(rl_arcgis, Gravity.RIGHT, 0, 0);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the WebView and stops EventBus delivery, pairing with the registration in
        // onCreate.
        mWebview.destroy();
        EventBus.getDefault().unregister(this);
    }

    public int getResource(String imgName)
    {
        // Returns the mipmap id for the name, or 0 when no such resource exists.
        return mContext.getResources().getIdentifier(imgName, "mipmap",
                mContext.getPackageName());
    }

    public int getEventResource(String imgName)
    {
        // Same lookup as getResource, used for event icons.
        return mContext.getResources().getIdentifier(imgName, "mipmap",
                mContext.getPackageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 is handled. It must carry an eventAddressSearchVo parcelable.
        if (resultCode == 3)
        {
            Bundle bundle = data.getExtras();
            EventAddressSearchVo vo = bundle.getParcelable("eventAddressSearchVo");
            if (vo == null)
            {
                return;
            }
            Double x = vo.getX();
            Double y = vo.getY();
            // Both coordinates must be non-zero, or the point is refused with a toast. The page
            // re-centres through initCreateEventBySelect with the same grid code used at load.
            if (x != 0 && y != 0)
            {
                eventx = x;
                eventy = y;
                mEventAddress = vo.getAddress();
                event_item_search_et.setText(mEventAddress);
                tv_address.setText(mEventAddress);
                mWebview.loadUrl("javascript:initCreateEventBySelect(" + x.toString() + "," + y.toString() + ",'" + orgGridCode
                        + "')");
            } else
            {
                ToastUtils.showToast(mContext, "国规地图无法查询到该门牌信息，无法定位。请重新选择！");
            }
        }
    }

    //判断点是否在网格范围内
    public class GridCodeTask extends AsyncTask<String, Void, HttpPageVo>
    {
        /**
         * Sends the picked point and orgGridCode to getGridcodeByPoint. Any returned row means the
         * point lies in that grid and opens the add screen. This check shows no progress dialog.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params)
        {
            try
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("pointX", eventx + "");
                map.put("pointY", eventy + "");
                map.put("gridCode", orgGridCode);
                HttpBasicVo mBasicVo = EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map), "getGridcodeByPoint");
                // The basic result is cast to the page result type that onPostExecute reads.
                return (HttpPageVo) mBasicVo;
            } catch (AppException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result)
        {
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> dataList = mGson.fromJson(result.getData(), new TypeToken<List<Map<String, String>>>()
                {
                }.getType());
                // One or more rows count as inside the grid. An empty list keeps the user on the
                // map with a prompt.
                if (dataList.size() > 0)
                {
                    isFirstClick = false;
                    toCitypartPage();
                } else
                {
                    isFirstClick = true;
                    ToastUtils.showToast(mContext, "当前位置不在网格范围内，请重新选择");
                }
            } else
            {
                isFirstClick = true;
                ToastUtils.showToast(mContext, "判断当前位置是否在网格范围内失败，请稍后重试");
            }
        }

    }

    //查询距离所选位置最近的网格
    public class GetNearestTask extends AsyncTask<String, Void, HttpPageVo>
    {
        /**
         * First step for special-grid users. It asks for the grids nearest the picked point and
         * keeps one code in curGridCode for GridSpeCodeTask.
         */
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("pointX", eventx + "");
                map.put("pointY", eventy + "");
                // Only the point is sent. The grid limit is applied afterwards by GridSpeCodeTask.
                HttpBasicVo mBasicVo = EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map), "qryNearestPoint");
                return (HttpPageVo) mBasicVo;
            } catch (AppException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result)
        {
            mProgressDialog.dismiss();
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> dataList = mGson.fromJson(result.getData(), new TypeToken<List<Map<String, String>>>()
                {
                }.getType());
                if (dataList.size() > 0)
                {
                    // Reset first so that a code from an earlier pick is never reused.
                    curGridCode = null;
                    for (Map<String, String> map : dataList)
                    {
                        if (!StringUtils.isEmpty(map.get("grid_code")))
                        {
                            String[] arr = map.get("grid_code").split("-");
                            // Only a grid code made of exactly five dash-separated segments is
                            // accepted, for example "a-b-c-d-e". The first such entry wins. If
                            // none matches, curGridCode stays null.
                            if (arr.length == 5)
                            {
                                curGridCode = map.get("grid_code");
                                break;
                            }
                        }
                    }
                    // The special-grid check starts even when no entry matched in the loop above.
                    // In that case it compares against null, which never matches.
                    new GridSpeCodeTask().execute();
                } else
                {
                    ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                }
            } else
            {
                ToastUtils.showToast(mContext, "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }
        }

    }

    //判断当前网格是否属于专业网格
    public class GridSpeCodeTask extends AsyncTask<String, Void, HttpPageVo>
    {
        /**
         * Fetches the codes that belong to the special grid orgGridCode. The check passes when
         * curGridCode equals any row's code; for example curGridCode "a-b-c-d-e" with rows "x" and
         * "a-b-c-d-e" passes.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中...");
            mProgressDialog.setCancelable(true);
            // Replaces the dialog that GetNearestTask has just dismissed.
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params)
        {
            try
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("speCode", orgGridCode);
                HttpBasicVo mBasicVo = EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map), "qryCodeNameBySpec");
                return (HttpPageVo) mBasicVo;
            } catch (AppException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result)
        {
            mProgressDialog.dismiss();
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> dataList = mGson.fromJson(result.getData(), new TypeToken<List<Map<String, String>>>()
                {
                }.getType());
                if (dataList.size() > 0)
                {
                    boolean flag = false;
                    for (int i = 0; i < dataList.size(); i++)
                    {
                        // The loop keeps scanning after a match. The result depends only on
                        // whether any row matched.
                        if (!StringUtils.isEmpty(curGridCode) && curGridCode.equals(dataList.get(i).get("code")))
                        {
                            flag = true;
                            continue;
                        }

                    }
                    if (flag)
                    {
                        isFirstClick = false;
                        toCitypartPage();
                    } else
                    {
                        isFirstClick = true;
                        ToastUtils.showToast(mContext, "当前位置不在网格范围内，请重新选择");
                    }

                } else
                {
                    // An empty code list for the special grid counts as outside the grid.
                    ToastUtils.showToast(mContext, "所选的地点不在网格范围内，请重新选择！");
                }
            } else
            {
                ToastUtils.showToast(mContext, "判断所选的地点是否在网格范围内失败，请稍后重试！");
            }
        }

    }

}
