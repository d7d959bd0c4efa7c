/*
 * Shows a web page in a WebView taken from AppContext: first a bundled asset page, then a page
 * whose path the server returns, which is downloaded to external storage and loaded from there.
 * onCreate starts getPagesTask, and on success it passes its result data to downloadPagesTask;
 * both tasks share the one mProgressDialog field. File-input requests from the page open a
 * four-option chooser for camera, gallery, video or audio, and onActivityResult sends the chosen
 * Uri back through whichever callback is stored, then clears both. Page alerts that contain
 * certain keywords close the screen or step back instead of showing a dialog, and page scripts can
 * also close the screen through the jsObjectView bridge.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.TaskBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.uiwidget.ui.AddRadioRecorderActivity;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TaskHtmlWebActivity extends BaseActivity {
    // 上下文对象
    private Context mContext = null;
    /**
     * Directory for audio recordings, set by initRadioPath and passed to the recorder screen; it
     * is static, so every instance shares it.
     */
    public static String mRadioPathString;
    /**
     * Request code for the gallery picker; onActivityResult matches it.
     */
    public static final int RESULT_LOAD_IMAGE = 34093;
    public static final int RESULT_CAPTURE_IMAGE = 1111;
    /**
     * Full path of the file the camera writes to; initPhotoPath sets it before each capture and
     * onActivityResult reads it back under RESULT_CAPTURE_IMAGE.
     */
    public static String mImagePathString;
    private LinearLayout mLineear = null;
    private ProgressBar progressBar;
    private WebView mWebView = null;
    /**
     * Callback from the single-Uri openFileChooser overloads; when both callbacks are set,
     * delivery prefers this one.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser, which expects an array of Uris.
     */
    private ValueCallback<Uri[]> mUploadMessageAboval;
    /**
     * Set when the user picks a chooser option so the dialog's dismiss listener leaves the pending
     * callback open; it is reset on dismiss and on a non-OK result.
     */
    private boolean isChoose;
    /**
     * Built from the package name plus a file path after a gallery or camera result; within this
     * file it is only ever assigned.
     */
    private String mProviderPath = "";
    private ProgressBar progressBarRect;
    private Button reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_index);

        this.mContext = this;
        // 网页控件
        mLineear = (LinearLayout) findViewById(R.id.web_linear);
        AppContext app = (AppContext) getApplication();
        // The WebView comes from AppContext rather than the layout and is added to web_linear
        // below; onDestroy removes it from that container again.
        mWebView = AppContext.getmWebView(mContext);
        // 设置是否支持数据库
        mWebView.getSettings().setDatabaseEnabled(true);
        String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置定位的数据库路径
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dbPath);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSavePassword(false);
        // Exposes this activity to page scripts as jsObjectView; on newer API levels only methods
        // marked @JavascriptInterface, here jsBackToWindowClose, can be called.
        mWebView.addJavascriptInterface(this, "jsObjectView");
        mWebView.clearCache(true);

        mLineear.addView(mWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarRect = (ProgressBar) findViewById(R.id.myProgressBar);
        reload = (Button) findViewById(R.id.reload);
        // The button appears alongside the failure page, and tapping it steps the WebView back to
        // the page before that one.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });
        getActionBar().hide();
        // Clients are set before the first loadUrl so that its progress and errors reach these
        // handlers.
        setClient();
        // Bundled page shown while the server page is looked up and downloaded.
        mWebView.loadUrl("file:///android_asset/test.html");
        // Starts the two-step fetch; downloadPagesTask replaces the asset page only if the
        // download succeeds.
        new getPagesTask().execute();
    }

    private void setClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            // These two overloads store the callback and open the chooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.d("fucker", "open1!");
                mUploadMessage = valueCallback;
                selectPhoto();
            }

            // acceptType is ignored, so the chooser always offers all four options whatever the
            // page asks for.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                Log.d("fucker", "open2!");
                mUploadMessage = valueCallback;
                selectPhoto();
            }

            // Third overload behaves the same way and ignores capture too.
            public void openFileChooser(ValueCallback<Uri> uri, String acceptType, String capture) {
                mUploadMessage = uri;
                selectPhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this code now owns the callback and will answer
                // it, which happens in onActivityResult, deliverUri or the dialog's dismiss
                // listener.
                mUploadMessageAboval = filePathCallback;
                selectPhoto();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

                // 设置定位允许
                callback.invoke(origin, true, false);
                // Every origin is granted; the third argument, false, means the grant is not kept,
                // so later requests prompt again and are granted again.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The thin bar hides at 100 and otherwise shows the percentage, e.g. 40 sets
                // progress 40 and makes a hidden bar visible again.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBarRect.setVisibility(ProgressBar.INVISIBLE);
                } else {
                    // 加载中
                    if (progressBarRect.INVISIBLE == progressBarRect.getVisibility()) {
                        progressBarRect.setVisibility(ProgressBar.VISIBLE);
                    }
                    progressBarRect.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title containing "error" in any letter case is treated as a failed load: the
                // spinner hides, the failure asset loads and the back button appears.
                if (!StringUtils.isEmpty(title)) {
                    if (title.toLowerCase().contains("error")) {
                        progressBar.setVisibility(android.view.View.GONE);
                        mWebView.loadUrl("file:///android_asset/loadfailed.html");
                        reload.setVisibility(android.view.View.VISIBLE);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Alerts act as commands: a message containing "关闭" finishes the activity, and one
                // containing "回退" goes back in history or finishes on the first page; "关闭" wins if
                // both appear. Any other message is shown in a one-button dialog.
                if (message.contains("关闭") || message.contains("回退")) {
                    if (message.contains("关闭")) {
                        TaskHtmlWebActivity.this.finish();
                    } else if (message.contains("回退")) {
                        // 判断是否是第一页，不是则返回上级页面
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            TaskHtmlWebActivity.this.finish();
                        }
                    }
                } else {
                    builder.setMessage(message).setNeutralButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                // cancel() releases the script's alert call at once, since the dialog is not tied
                // to the JsResult; returning true stops the WebView from showing its own alert.
                result.cancel();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(android.view.View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(android.view.View.GONE);

                String url2 = mWebView.getUrl();
                // The back button stays visible only while the failure asset is showing; any other
                // finished page hides it.
                if (mWebView.getUrl().equals("file:///android_asset/loadfailed.html")) {
                    reload.setVisibility(android.view.View.VISIBLE);
                } else {
                    reload.setVisibility(android.view.View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(android.view.View.GONE);
                // Loading the failure asset fires onPageFinished for it, and that is where the
                // back button is shown.
                mWebView.loadUrl("file:///android_asset/loadfailed.html");
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks through WebView history first; on the first page it finishes the
        // activity and still passes the key to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Only an OK result delivers data; each case hands a value to whichever callback is
        // pending.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case RESULT_LOAD_IMAGE:
                if (imageReturnIntent != null) {
                    Uri selectedImageUri = imageReturnIntent.getData();

                    String filePath = FileUtils.getImageAbsolutePath(TaskHtmlWebActivity.this, selectedImageUri);
                    String sdpath = Utility.getPath(mContext, selectedImageUri);

                    mProviderPath = "content://" + getApplication().getPackageName() + filePath;
                    // The single-Uri callback receives the picked Uri directly.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(imageReturnIntent == null ? null : imageReturnIntent.getData());
                    } else if (mUploadMessageAboval != null && imageReturnIntent != null) {
                        String dataString = imageReturnIntent.getDataString();
                        ClipData cData = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            cData = imageReturnIntent.getClipData();
                        }

                        Uri[] datas = null;

                        // Multiple selections arrive as ClipData on API 16 and up; each item's Uri
                        // goes into the array in order.
                        if (cData != null) {
                            datas = new Uri[cData.getItemCount()];
                            for (int i = 0; i < cData.getItemCount(); i++) {
                                ClipData.Item item = cData.getItemAt(i);
                                datas[i] = item.getUri();
                            }
                        }
                        // A non-null data string replaces any ClipData array with a one-element
                        // array; if both are null, null is delivered, which the WebView takes as a
                        // cancelled choice.
                        if (dataString != null) {
                            datas = new Uri[] { Uri.parse(dataString) };
                        }
                        mUploadMessageAboval.onReceiveValue(datas);
                    }
                }
                break;
            case RESULT_CAPTURE_IMAGE:
                // The camera wrote to the path passed as EXTRA_OUTPUT, so the returned Intent may
                // carry no data; the path set before launch is used instead.
                if (mImagePathString != null) {
                    mProviderPath = "content://" + getApplication().getPackageName() + mImagePathString;
                    deliverUri(Uri.fromFile(new File(mImagePathString)));
                }
                break;
            case NativeMethodUtils.VIDEO:
                if (imageReturnIntent != null) {
                    ToastUtils.showToast(this, "视频录制成功");
                }
                // The Intent's data Uri, or null when there is no Intent, goes to the pending
                // callback.
                deliverUri(imageReturnIntent == null ? null : imageReturnIntent.getData());
                break;
            case UIHelper.RESULT_CAPTURE_RECORDER_SOUND:
                if (imageReturnIntent != null) {
                    ToastUtils.showToast(this, "语音录制成功");
                }
                deliverUri(imageReturnIntent == null ? null : imageReturnIntent.getData());
                break;
            }
            // Clearing both callbacks after delivery ensures no callback is answered twice; the
            // next chooser registers a fresh one.
            mUploadMessage = null;
            mUploadMessageAboval = null;
        } else {
            // A cancelled or failed result answers the pending callback with null so the page's
            // file input can be used again.
            isChoose = false;
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            } else if (mUploadMessageAboval != null) {
                mUploadMessageAboval.onReceiveValue(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }

    /**
     * Wraps one Uri for whichever callback style is pending: the array callback gets a one-element
     * array, or null when there is no Uri.
     */
    private void deliverUri(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
        } else if (mUploadMessageAboval != null) {
            mUploadMessageAboval.onReceiveValue(uri == null ? null : new Uri[] { uri });
        }
    }

    private void selectPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] sections = { "拍照", "从相册中选择  ", "录制视频", "录音" };

        // -1 preselects nothing. Tapping an item sets isChoose before dismissing, so the dismiss
        // listener keeps the callback open for the launched activity.
        builder.setSingleChoiceItems(sections, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isChoose = true;
                dialog.dismiss();
                switch (which) {
                case 0:
                    camera();
                    break;

                case 1:
                    doPickPhotoFromGallery();
                    break;

                case 2:
                    video();
                    break;
                case 3:
                    radio();
                    break;
                default:
                    break;
                }
            }
        });

        AlertDialog mDialog = builder.create();
        // Dismissing without a choice, e.g. by back key or tapping outside, answers the callback
        // with null; otherwise the WebView keeps waiting and the file input cannot be opened
        // again.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isChoose) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    } else if (mUploadMessageAboval != null) {
                        mUploadMessageAboval.onReceiveValue(null);
                    }
                }
                isChoose = false;
            }
        });
        mDialog.show();
    }

    private void camera() {
        // The path must exist before cameraMethod, which passes it as EXTRA_OUTPUT.
        initPhotoPath();
        cameraMethod(TaskHtmlWebActivity.this, mImagePathString);
    }

    private void video() {
        // The recording result comes back to onActivityResult under NativeMethodUtils.VIDEO.
        NativeMethodUtils.videoMethod(TaskHtmlWebActivity.this, 5);
    }

    private void initRadioPath() {
        // The directory is created if missing; the recorder receives only the directory, through
        // the filePath extra.
        mRadioPathString = Environment.getExternalStorageDirectory() + "/mellerex/radiolocal/";
        File file = new File(mRadioPathString);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void radio() {
        initRadioPath();
        Intent intent = new Intent();
        intent.setClass(mContext, AddRadioRecorderActivity.class);
        intent.putExtra("filePath", mRadioPathString);
        startActivityForResult(intent, UIHelper.RESULT_CAPTURE_RECORDER_SOUND);
    }

    /**
     * 初始化照片路径
     */
    private void initPhotoPath() {
        // 存放照片的文件夹
        mImagePathString = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/";
        File imgFile = new File(mImagePathString);
        if (imgFile.exists() == false) {
            imgFile.mkdirs();
        }

        // The name is the current time as fourteen digits in yyyyMMddHHmmss plus .jpg, so two
        // captures within the same second get the same file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(new Date());
        String imgName = time + ".jpg";
        mImagePathString += imgName;
    }

    /**
     * Static, so any activity can launch the camera; the result returns to that activity as
     * RESULT_CAPTURE_IMAGE.
     */
    public static void cameraMethod(Activity mContext, String path) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        mContext.startActivityForResult(it, RESULT_CAPTURE_IMAGE);
    }

    private void doPickPhotoFromGallery() {
        // GET_CONTENT with CATEGORY_OPENABLE asks only for images that can be opened as streams;
        // the result returns as RESULT_LOAD_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 打开文件选择器
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /*
     * 销毁界面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the shared WebView from this activity's container once the activity is
        // destroyed.
        mLineear.removeAllViews();
    }

    /**
     * Asks TaskBLL for the page path with an empty condition map, as JSON, on a background thread,
     * then chains into downloadPagesTask.
     */
    public class getPagesTask extends AsyncTask<Void, Integer, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(TaskHtmlWebActivity.this, "正在查找页面", "请稍等...", true, false);
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HashMap<String, String> conditionParams = new HashMap<String, String>();
            HttpBasicVo result = null;
            try {
                result = TaskBLL.getHtmlPages(JSONUtill.mapToJson(conditionParams));
            } catch (AppException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            super.onPostExecute(result);

            // The download starts only on a SUCCESS response with non-empty data; that data is the
            // path that gets appended to NetInfo.servicedownPath.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS && !StringUtils.isEmpty(result.getData())) {
                downloadPagesTask task = new downloadPagesTask();
                task.execute(result.getData());
            } else {
                ToastUtils.showToast(mContext, "页面查找失败");
            }
        }
    }

    /**
     * Downloads the page file into mellerex/taskHtml on external storage and loads the local copy
     * only when ApiClient reports success.
     */
    public class downloadPagesTask extends AsyncTask<String, Integer, HttpBasicVo> {

        private String folderPath = "";// 文件夹路径
        private String fileName = "";// 文件名称
        boolean success_file = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(TaskHtmlWebActivity.this, "正在下载页面", "请稍等...", true, false);
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            try {
                // folderPath stays empty if external storage is not mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex"
                            + File.separator + "taskHtml" + File.separator;
                }

                File file = new File(folderPath);

                if (!file.exists()) {
                    file.mkdirs();
                }

                Log.d("address:", folderPath);
                String url = NetInfo.servicedownPath + params[0];
                if (!StringUtils.isEmpty(params[0])) {
                    // fileName keeps the leading slash: for "pages/a/index.html" it becomes
                    // "/index.html".
                    fileName = params[0].substring(params[0].lastIndexOf("/"), params[0].length());
                }

                success_file = ApiClient.http_getFile(url, folderPath);
            } catch (AppException e) {
                Log.e(TaskHtmlWebActivity.class.getName(), "文件不存在");
            }
            // Always returns null; the outcome travels in success_file, which onPostExecute reads
            // on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            super.onPostExecute(result);

            if (success_file) {
                String cachePath = "file://" + folderPath + "/" + fileName;
                mWebView.loadUrl(cachePath);
            }
        }
    }

    /**
     * Page scripts call this as jsObjectView.jsBackToWindowClose(); it finishes the activity and
     * returns null to the script.
     */
    @JavascriptInterface
    public String jsBackToWindowClose() {
        this.finish();
        return null;
    }

    // 加载对话框
    private ProgressDialog mProgressDialog;

}
