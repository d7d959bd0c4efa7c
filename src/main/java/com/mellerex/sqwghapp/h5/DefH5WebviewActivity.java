/*
 * Hosts an H5 page in a bridge-enabled WebView and gives the page's JavaScript access to native
 * features through named bridge handlers. onCreate runs initViews, which reads the intent extras,
 * binds the views and configures the WebView, and then initData, which loads the URL and registers
 * the handlers. A handler that needs another activity stores the page's callback in
 * jsCallbackFunction under its request code as a string and starts that activity for a result.
 * onActivityResult then removes the callback and answers it. File inputs take a separate path:
 * onShowFileChooser keeps the WebView callback in mUploadMessage and go2SelPic opens a
 * camera/gallery chooser whose result returns under INPUT_FILE_REQUEST_CODE. The cache, login-info
 * and native-page handlers act only when the loaded page's host matches the configured server
 * host.
 */
package com.mellerex.sqwghapp.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.BuildConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BaseBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.AESBASE64Util;
import com.mellerex.sqwghapp.utils.AntLog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.zbar.CaptureActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: DefH5WebviewActivity</p>
 * <p>Description: 通用 H5 容器</p>
 */
public class DefH5WebviewActivity extends FragmentActivity {
    String KEY_PER_PICKPIC = "perPickPic";
    private static final String TAG = "DefH5WebviewActivity";
    /**
     * 首页 requestcode
     */
    public static final int REQUEST_HOME = 100;

    /**
     * Extra keys written by go2DefH5WebviewActivityMain and read back by initViews and getUrl.
     */
    private static final String INTENT_MAINHOME = "mainHome";
    private static final String INTENT_URL = "url";

    /**
     * When true, the back key never navigates web history and needs a second press within 2
     * seconds to close the page.
     */
    private boolean isMainHome = false;
    /**
     * Time of the last first back press. Starting at 0 makes the first press always show the
     * prompt.
     */
    private long exitTime = 0;

    /**
     * These request codes, written as decimal strings ("1001", "1002"), are also the keys under
     * which the matching JS callbacks wait in jsCallbackFunction.
     */
    private static final int REQUEST_CODE_SCANQR = 1001;
    private static final int REQUEST_CODE_SCANIDCARD = 1002;
    private BridgeWebView bridgewebview;

    private Activity mActivity;
    private RxPermissions rxPermissions;
    private SharedPreferences mPreferences;
    private Gson mGson;

    private String currentUrl = "";
    /**
     * Holds at most one pending callback per key. A second request of the same kind replaces the
     * one still waiting.
     */
    private Map<String, CallBackFunction> jsCallbackFunction = new HashMap<String, CallBackFunction>();

    private View llayout_h5_main;

    /**
     * Always starts for a result with REQUEST_HOME, so the caller's onActivityResult receives 100
     * for every page opened through these launchers.
     */
    public static void go2DefH5WebviewActivityMain(Activity act, String url, boolean mainHome) {
        Intent intent = new Intent(act, DefH5WebviewActivity.class);
        intent.putExtra(INTENT_MAINHOME, mainHome);
        intent.putExtra(INTENT_URL, url);
        act.startActivityForResult(intent, REQUEST_HOME);
    }

    /**
     * Opens a child page, which the back key can navigate through web history.
     */
    public static void go2DefH5WebviewActivity(Activity act, String url) {
        go2DefH5WebviewActivityMain(act, url, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        setContentView(getLayout());
        AppManager.getAppManager().addActivity(this);
        // initViews must run first, since initData uses the WebView and error view bound there.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Resets the shared AppConfig flag, and removes this activity from AppManager's list
        // before the framework teardown.
        AppConfig.IS_APP_TOKEN_KEY_NEW = false;
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Reads the URL extra and, if it is empty, looks the same key up again in the extras bundle,
     * keeping the current value as the default.
     */
    private void getUrl() {
        currentUrl = getIntent().getStringExtra(INTENT_URL);
        if (AntStringUtils.isEmpty(currentUrl) && getIntent().getExtras() != null) {
            currentUrl = getIntent().getExtras().getString(INTENT_URL, currentUrl);
        }
    }

    /**
     * Subclasses can return another layout, but it must still contain the view ids looked up in
     * initViews.
     */
    protected int getLayout() {
        return R.layout.activity_defh5_webview;
    }

    protected void initViews() {
        rxPermissions = new RxPermissions(mActivity);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mGson = new Gson();
        isMainHome = getIntent().getBooleanExtra(INTENT_MAINHOME, false);
        getUrl();

        bridgewebview = findViewById(R.id.bridgewebview);
        progress = findViewById(R.id.progress);
        llayoutEmptyView = findViewById(R.id.llayout_empty_view);
        llayout_h5_main = findViewById(R.id.llayout_h5_main);
        // Tapping the error view hides it and reloads, so a failed load can be retried without
        // reopening the page.
        llayoutEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorView(false);
                bridgewebview.reload();
            }
        });
        initWebView();
    }

    protected void initData() {
        AntLog.e(TAG, currentUrl);
        // An empty URL shows the error view, but loadUrl is still called with it below.
        if (AntStringUtils.isEmpty(currentUrl)) {
            showErrorView(true);
        } else {
            showErrorView(false);
        }
        bridgewebview.loadUrl(currentUrl);
        initHandler();
    }

    private void initWebView() {
        WebSettings webSettings = bridgewebview.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTP resources inside an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String userAgent = webSettings.getUserAgentString();
        webSettings.setDomStorageEnabled(true);
        // Appends the ";Mellerex" marker to the WebView's default user agent instead of replacing
        // it.
        webSettings.setUserAgentString(userAgent + ";Mellerex");
        webSettings.setAllowFileAccess(true);
        //加入缓存代码
        webSettings.setAppCacheEnabled(true);//设置是否开启应用缓存功能
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());//设置应用缓存的路径
        webSettings.setDatabaseEnabled(true);//设置是否开启数据库存储 API 权限
        // With LOAD_NO_CACHE every load goes to the network, even though app cache and database
        // storage are enabled above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        bridgewebview.setWebChromeClient(webChromeClient);
        // Each override calls super first so the bridge library keeps handling its own message
        // traffic.
        bridgewebview.setWebViewClient(new BridgeWebViewClient(bridgewebview) {

           @Override
           public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
               super.onReceivedError(view, request, error);
               showErrorView(true);
               if (null != request && null != request.getUrl()) {
                   AntLog.e(TAG, "onReceivedError2->" + request.getUrl().getPath());
               }
               if (null != error)
                   AntLog.e(TAG, "onReceivedError3->" + error.getDescription());
           }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorView(true);
                AntLog.e(TAG, "onReceivedError->" + failingUrl);
                AntLog.e(TAG, "onReceivedError->" + description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setProgress(100);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b = super.shouldOverrideUrlLoading(view, url);
                if (!AntStringUtils.isEmpty(url) && url.indexOf("http") != 0) {
                    return true;
                }
                return b;
            }
        });
    }

    private void initHandler() {
        // The first argument is the name the page's JavaScript calls. Names not registered here
        // get no native handler.
        bridgewebview.registerHandler("goBack", goBackHandler);
        bridgewebview.registerHandler("closePage", closeActivityHandler);
        bridgewebview.registerHandler("openPage", openPageHandler);
        bridgewebview.registerHandler("scanQRCode", scanQRCodeHander);
        bridgewebview.registerHandler("scanQRCodeByGao", scanQRCodeByGaoHander);
        bridgewebview.registerHandler("scanIdCard", scanIdCardHander);
        bridgewebview.registerHandler("saveCache", saveCacheHandler);
        bridgewebview.registerHandler("getCache", getCacheHandler);
        bridgewebview.registerHandler("aesDecrypt", aesDecryptHandler);
        bridgewebview.registerHandler("aesEncrypt", aesEncryptHandler);
        bridgewebview.registerHandler("getLoginInfo", getLoginInfoHandler);
        bridgewebview.registerHandler("reLogin", reLoginHandler);
        bridgewebview.registerHandler("getDic", getDicHandler);
        bridgewebview.registerHandler("getDicByKeys", getDicByKeysHandler);
        bridgewebview.registerHandler("openNativePage", openNativePageHandler);
        bridgewebview.registerHandler("cleanCache", cleanHandler);
    }

    private View llayoutEmptyView;
    private ProgressBar progress;

    /**
     * 当前页面是否来自本应用的 H5 服务器（与网络设置的服务器地址同一主机）
     */
    private boolean isOwnPage() {
        String url = bridgewebview.getUrl();
        String host = Uri.parse(NetInfo.HOST).getHost();
        return null != url && null != host && host.equals(Uri.parse(url).getHost());
    }

    /**
     * Only toggles the empty view. The WebView underneath stays visible and is not reset.
     */
    private void showErrorView(boolean isErr) {
        if (isErr) {
            llayoutEmptyView.setVisibility(View.VISIBLE);
        } else {
            llayoutEmptyView.setVisibility(View.GONE);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden and reset to 0, ready for the next page start.
            progress.setProgress(newProgress);
            if (100 == newProgress) {
                progress.setVisibility(View.INVISIBLE);
                progress.setProgress(0);
            }
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // An earlier pending request is answered with null first, so it is closed before the
            // new callback replaces it.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = filePathCallback;
            // Returning true tells the WebView that the app handles the chooser. mUploadMessage is
            // answered later in onActivityResult.
            showPerPickPic();
            return true;
        }

        // Returning true marks console messages as handled, so the WebView does not log them
        // itself.
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }
    };
    private BridgeHandler goBackHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Does nothing when there is no history, and never answers the callback.
            if (bridgewebview.canGoBack())
                bridgewebview.goBack();
        }
    };


    private BridgeHandler closeActivityHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Closes through onBackPressed rather than finish, so default back handling applies.
            onBackPressed();
        }
    };

    private BridgeHandler openPageHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // data is used as the URL of a new non-home container. Its result comes back with
            // REQUEST_HOME, and no branch of onActivityResult handles that code.
            go2DefH5WebviewActivity(mActivity, data);
        }
    };

    private BridgeHandler scanQRCodeByGaoHander = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Stores the callback under the QR key, then closes this page with RESULT_OK and no
            // result intent, so the launcher receives REQUEST_HOME/RESULT_OK.
            jsCallbackFunction.put("1001", function);
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    private BridgeHandler scanQRCodeHander = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // The callback is answered with the scan text when CaptureActivity returns RESULT_OK.
            jsCallbackFunction.put("1001", function);
            go2ScanQRCode();
        }
    };

    private BridgeHandler scanIdCardHander = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // The callback is answered in onActivityResult with the recognised card number, or
            // with an empty string.
            jsCallbackFunction.put("1002", function);
            Intent intent = new Intent(mActivity, ARecognize.class);
            startActivityForResult(intent, REQUEST_CODE_SCANIDCARD);
        }
    };

    private int clickNum = 0;
    private long lastClickTimer = 0;

    private BridgeHandler saveCacheHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Pages from other hosts are silently ignored, and this handler never answers its
            // callback.
            if (!isOwnPage()) {
                return;
            }
            Map<String, String> json = new HashMap<String, String>();
            try {
                // Expects a JSON object. Text that is not valid JSON leaves the empty map, so
                // nothing is stored.
                json = mGson.fromJson(data, json.getClass());
            } catch (Exception e) {
            }
            if (null != json && json.size() > 0) {
                for (String key : json.keySet()) {
                    // Each entry is committed to the default SharedPreferences one by one and
                    // synchronously. For example, {"a":"1","b":"2"} writes keys a and b.
                    mPreferences.edit().putString(key, AntStringUtils.getByKey(json, key, "")).commit();
                }
            }
        }
    };

    private BridgeHandler getCacheHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            if (!isOwnPage()) {
                function.onCallBack("");
                return;
            }
            Map<String, String> json = new HashMap<String, String>();
            try {
                // A plain key such as token fails to parse as an object, which leaves the map
                // empty and sends control to the else branch below.
                json = mGson.fromJson(data, json.getClass());
            } catch (Exception e) {
            }
            if (null != json && json.size() > 0) {
                // Only one key is answered: its value is the default if nothing is stored. With
                // several keys, which one comes first depends on the map's iteration order. For
                // example, {"token":"x"} returns the stored token or "x".
                for (String key : json.keySet()) {
                    String defValue = AntStringUtils.getByKey(json, key, "");
                    function.onCallBack(mPreferences.getString(key, defValue));
                    break;
                }
            } else {
                // The raw data is treated as the preference key, with "" when nothing is stored.
                function.onCallBack(mPreferences.getString(data, ""));
            }
        }
    };

    private BridgeHandler aesDecryptHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // An empty input or a failed decryption both answer "", so the page cannot tell them
            // apart.
            if (AntStringUtils.isEmpty(data)) {
                function.onCallBack("");
            } else {
                try {
                    function.onCallBack((String) AESBASE64Util.deCrypt(data));
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack("");
                }
            }
        }
    };
    private BridgeHandler aesEncryptHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Same contract as aesDecrypt: an empty input or a failure gives "".
            if (AntStringUtils.isEmpty(data)) {
                function.onCallBack("");
            } else {
                try {
                    function.onCallBack(AESBASE64Util.enCrypt(data));
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack("");
                }

            }
        }
    };

    /**
     * Answers with an empty string. Subclasses can override it.
     */
    protected void getLoginInfo(CallBackFunction function) {
        function.onCallBack("");
    };

    private BridgeHandler getLoginInfoHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            if (!isOwnPage()) {
                function.onCallBack("");
                return;
            }
            AppContext appContext = (AppContext) mActivity.getApplication();
            SysUser sysUser = appContext.getLoginInfo();
            // Each token and org id comes from SharedPreferences and is "" when absent. The user
            // fields are added only when a user is logged in.
            Map<String, Object> json = new HashMap<String, Object>();
            json.put("gridCode", ((AppContext) getApplication()).getOrgGridCode());
            json.put("tokenNew", mPreferences.getString("token_key_new", ""));
            json.put("token", mPreferences.getString("token_key", ""));
            json.put("orgId", mPreferences.getString("org_id", ""));
            if (null != sysUser) {
                json.put("name", sysUser.getName());
                json.put("account", sysUser.getAccount());
                json.put("userId", sysUser.getId());
                json.put("phone", sysUser.getPhone());
                json.put("Mobile", sysUser.getMobile());
            }
            json.put("OrgRoseId", appContext.getOrgRoleId());
            json.put("OrgName", appContext.getOrgName());
            json.put("RoseId", appContext.getRoleId());
            json.put("AreaCode", appContext.getAreaCodes());
            // Reads the organisation from the static AppContext.app, not from the application
            // instance used above.
            SelectionItem currentOrgan = AppContext.app.currentOrgan;
            json.put("hospitalId", currentOrgan.getId());
            json.put("hospitalName", currentOrgan.getName());
            // The whole map is serialised to one JSON string for the page.
            function.onCallBack(GSONUtils.objToJson(json));
        }
    };

    private BridgeHandler reLoginHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Passes a -1 result with a login-timeout message to the shared re-login flow. No
            // callback is answered.
            BaseBLL.reLogin(new HttpBasicVo(-1, "登录超时", ""));
        }
    };

    /**
     * 字典表查询
     */
    private BridgeHandler getDicHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // data is the dictionary code. The list found for it is returned as JSON.
            function.onCallBack(GSONUtils.objToJson(SysParamDao.getInstance().getParamListByCode(data)));
        }
    };
    /**
     * 字典表批量查询，暂不处理
     */
    private BridgeHandler getDicByKeysHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {

        }
    };

    /**
     * 跳转到原生页面
     * pageName 内容为 Activity 名称。
     * data 内容为传递的String类的键值对。
     * 仅响应本应用 H5 服务器上的页面，其他页面返回 -1。
     * <p>
     * <p>
     * 原生页面跳转回调。
     * 返回值说明：
     * 1：成功
     * 0：失败
     * -1：参数无效
     */
    private BridgeHandler openNativePageHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // The substring test rejects input before any parsing. A JSON null also answers -1
            // below.
            if (!isOwnPage() || AntStringUtils.isEmpty(data) || !data.contains("pageName")) {
                function.onCallBack("-1");
                return;
            } else {
                Map<String, Object> json = new HashMap<String, Object>();
                try {
                    json = mGson.fromJson(data, json.getClass());
                } catch (Exception e) {
                }
                if (null == json) {
                    function.onCallBack("-1");
                    return;
                }
                Intent intent = new Intent();
                String pageName = json.get("pageName").toString();
                if (json.containsKey("data") && null != json.get("data")) {
                    // Each entry of the nested data object becomes a string extra on the target
                    // intent, so its values are expected to be strings.
                    Map<String, String> sJson = (Map) json.get("data");
                    for (String key : sJson.keySet()) {
                        intent.putExtra(key, sJson.get(key));
                    }
                }
                // pageName is appended directly to the app's package name, so it must begin with a
                // dot: ".ui.FooActivity" becomes "com.mellerex.sqwghapp.ui.FooActivity".
                intent.setClassName(mActivity,BuildConfig.class.getPackage().getName() + pageName);
                // The callback is stored only when an activity resolves. Otherwise only a toast is
                // shown.
                if (AntStringUtils.isIntentAvailable(mActivity, intent)) {
                    jsCallbackFunction.put("1003", function);
                    startActivityForResult(intent, REQUEST_CODE_OPEN_ACTIVITY);
                } else {
                    ToastUtils.showToast(mActivity, "找不到页面");
                }
            }
        }
    };

    /**
     * 清理 WebStorage 数据
     */
    private BridgeHandler cleanHandler = new BridgeHandler() {

        @Override
        public void handler(String data, CallBackFunction function) {
            // Deletes Web Storage data for all origins in this WebView. Values written by
            // saveCache live in SharedPreferences and are not affected.
            WebStorage.getInstance().deleteAllData();
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the home page, a press more than 2000 ms after the last prompt shows the prompt again
        // and consumes the key. A second press within 2000 ms falls through to super, which closes
        // the page. For example, presses at t and t+1500 close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isMainHome) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showToast(mActivity, "再次点击关闭");
                exitTime = System.currentTimeMillis();
                //return true 不继续往webview 传递 back事件，return false 则继续传递
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && bridgewebview.canGoBack()) {
            // On a child page, back steps through web history before closing the activity.
            bridgewebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPerPickPic() {
        go2SelPic();
    }

    private void go2SelPic() {
        // The camera option is offered only if some app can handle image capture.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                // mCameraPhotoPath here still holds the plain path set by createImageFile, without
                // the "file:" prefix added below.
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (Exception ex) {
                // Error occurred while creating the File
                Log.e("WebViewSetting", "Unable to create Image File", ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix lets onActivityResult turn the path straight into a URI. For
                // example, "/storage/emulated/0/tmp.png" becomes
                // "file:/storage/emulated/0/tmp.png".
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
            } else {
                // If the photo file could not be prepared, the camera option is dropped and only
                // the gallery is offered.
                takePictureIntent = null;
            }
        }

        // Gallery picker, limited to openable images.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        // The chooser shows the gallery picker as its main target and the camera as an extra
        // initial option. With an empty array, only the gallery appears.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择打开方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
    }

    private void go2ScanQRCode() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCANQR);
    }

    /**
     * Target of the last camera capture. Used in onActivityResult when the camera returns no data
     * intent.
     */
    private String mCameraPhotoPath;
    public final static int INPUT_FILE_REQUEST_CODE = 1000;
    /**
     * Pending WebView file callback. Non-null only between onShowFileChooser and the matching
     * result.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    private static final int REQUEST_CODE_OPEN_ACTIVITY = 1003;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branches below are separate checks on requestCode, so at most one of them matches
        // for any one result.
        super.onActivityResult(requestCode, resultCode, intent);

        if (REQUEST_CODE_SCANQR == requestCode) {
            if (RESULT_OK == resultCode) {
                //扫描结果回传给 H5
                String extra_string = intent.getStringExtra("extra_string");
                if (jsCallbackFunction.containsKey("1001")) {
                    jsCallbackFunction.get("1001").onCallBack(extra_string);
                    jsCallbackFunction.remove("1001");
                }
            } else {
                // On cancel the QR callback is not answered. It stays stored until the next scan
                // request replaces it.
                return;
            }

        }
        if (REQUEST_CODE_SCANIDCARD == requestCode) {
            if (jsCallbackFunction.containsKey("1002")) {
                // The callback is removed before any answer, so every ID-card result answers it
                // exactly once.
                CallBackFunction callBackFunction = jsCallbackFunction.remove("1002");
                if (RESULT_OK != resultCode) {
                    callBackFunction.onCallBack("");
                } else {
                    if (null == intent || null == intent.getExtras()) {
                        callBackFunction.onCallBack("");
                    } else {
                        IdCardVo idCardVo = (IdCardVo) intent.getSerializableExtra("id_card_vo");
                        if (null == idCardVo) {
                            ToastUtils.showToast(mActivity, "身份信息为空，请稍后再尝试。");
                            callBackFunction.onCallBack("");
                        } else {
                            // Only the card number is returned to the page, not the whole
                            // IdCardVo.
                            callBackFunction.onCallBack(idCardVo.getYmCardNo());
                        }
                    }
                }
            }
        }
        if (requestCode == INPUT_FILE_REQUEST_CODE && mUploadMessage != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture written to EXTRA_OUTPUT returns no data intent, so the prepared
                // photo path is used. A gallery pick returns its URI as the data string.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        Log.d("camera_photo_path", mCameraPhotoPath);
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    Log.d("camera_dataString", String.valueOf(dataString));
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // The callback is always answered, with null on cancel, and then cleared so the next
            // file input can start a new chooser.
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
        }
        if (requestCode == REQUEST_CODE_OPEN_ACTIVITY) {
            // Any result other than RESULT_OK, including back-out, reports "0" to the page.
            String data = RESULT_OK == resultCode ? "1" : "0";
            CallBackFunction callBackFunction = jsCallbackFunction.remove("1003");
            if (callBackFunction != null) {
                callBackFunction.onCallBack(data);
            }
        }
    }

    private File createImageFile() {
        // Every capture uses the same tmp.png at the external storage root, so a new photo
        // overwrites the last one.
        File f = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        mCameraPhotoPath = f.getAbsolutePath();
        if (!f.exists()) {
            try {
                // A failed createNewFile is only printed. The File is still returned, so go2SelPic
                // continues with the camera option.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return f;
    }
}
