/*
 * Shows a statistics web page in a WebView taken from the application object and tracks how it
 * loads. onCreate reads an optional URL and title, posts form parameters built from the login, the
 * org role and the grid, and restores a saved cookie beforehand. The chrome client drives the
 * progress bar and maps page alerts to history back, finish or a dialog. The view client shows a
 * spinner during loads and switches to a local failure page on error, where a button is shown. The
 * back key walks the web history before finishing, and onDestroy detaches and destroys the view
 * and clears the application's reference.
 */
package com.mellerex.sqwghapp.ui.activity.analysisAndStatistics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsActivity extends BaseActivity {
	private Context mContext = null;
	private WebView mWebView = null;
	private LinearLayout mLineear = null;



	private SharedPreferences mPreferences;
	private ProgressBar progressBar;
	private ProgressBar progressBarRect;
	private Button reload;

	private String url;
	private String title;

	/**
	 * Keys of the optional intent extras; an empty title hides the action bar, and an empty URL
	 * falls back to the default page.
	 */
	public static String PARAM_URL = "url";
	public static String PARAM_TITLE = "title";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_index);
		this.mContext = this;
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		url = getIntent().getStringExtra(PARAM_URL);
		title = getIntent().getStringExtra(PARAM_TITLE);

		mLineear = (LinearLayout) this.findViewById(R.id.web_linear);
		AppContext mApplication = (AppContext) getApplication();

		// The WebView comes from AppContext; onDestroy removes it from this layout, destroys it
		// and asks AppContext to drop its reference.
		mWebView = mApplication.getmWebView(mContext);
		mWebView.getSettings().setSavePassword(false);//禁止保存密码
		mLineear.addView(mWebView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBarRect = (ProgressBar) this.findViewById(R.id.myProgressBar);
		reload = (Button) findViewById(R.id.reload);
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one history entry, which leaves the local failure page that
				// onReceivedError loads.
				mWebView.goBack();
			}
		});


		if (StringUtils.isEmpty(title)) {
			getActionBar().hide();
		} else {
			setTitle(title);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		String orgRoleId = ((AppContext) getApplication()).getOrgRoleId();
		String loginId = ((AppContext) getApplication()).getLoginInfo().getId();
		String gridGridCode = ((AppContext) getApplication()).getOrgGridCode();
		// The grid name is looked up from the grid code through SysGridDao.
		String gridGridName = SysGridDao.getInstance().getGridByCODE(gridGridCode).getName();
		// Example with code G1, user U and role R: gridCode=G1&sysGridCode=G1&sysGridName=(encoded
		// name)&gridname=(encoded name)&userId=U&orgRoleId=R&url=lgyw. Empty values become empty
		// strings, and the single-argument URLEncoder.encode uses the platform default charset.
		StringBuffer param = new StringBuffer();
		param.append("gridCode=")
				.append(StringUtils.isEmpty(gridGridCode) ? "" : gridGridCode)
				.append("&sysGridCode=")
				.append(StringUtils.isEmpty(gridGridCode) ? "" : gridGridCode)
				.append("&sysGridName=")
				.append(StringUtils.isEmpty(gridGridName) ? "" : URLEncoder.encode(gridGridName))
				.append("&gridname=")
				.append(StringUtils.isEmpty(gridGridName) ? "" : URLEncoder.encode(gridGridName))
				.append("&userId=")
				.append(StringUtils.isEmpty(loginId) ? "" : loginId)
				.append("&orgRoleId=")
				.append(StringUtils.isEmpty(orgRoleId) ? "" : orgRoleId)
				.append("&url=lgyw");

		// The end time is today's date as yyyy-MM-dd; the start time is a fixed value.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		param.append("&startTime=").append("2000-01-01")
				.append("&endTime=").append(StringUtils.isEmpty(date) ? "2016-01-01" : date);
		// A missing url extra, or one outside the service host, falls back to the default
		// statistics page on the service host.
		if (StringUtils.isEmpty(url) || !url.startsWith(NetInfo.servicedownPath + "/")) {
			url = NetInfo.servicedownPath +"/statistics/lgywIndex.do";
		}

		// The cookie is set only after the URL is final, so it is stored for the address that is
		// actually posted to; all existing cookies are cleared first.
		String cookiepath = mPreferences.getString("userInfoCookies", "");
		if (!StringUtils.isEmpty(cookiepath)) {
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();
			cookieManager.setCookie(url, cookiepath);// 指定要修改 cookies的网站
			CookieSyncManager.getInstance().sync();
		}
		//以POST方式提交参数并加载统计页面
		mWebView.postUrl(url,param.toString().getBytes());

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// At 100 the bar is hidden; any lower value makes it visible again and sets its
				// progress.
				if (newProgress==100) {
					progressBarRect.setVisibility(View.INVISIBLE);
				}else {
					if (View.INVISIBLE == progressBarRect.getVisibility()) {
						progressBarRect.setVisibility(View.VISIBLE);
					}
					progressBarRect.setProgress(newProgress);
				}
				super.onProgressChanged(webView, newProgress);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				// A message with the first keyword finishes the activity, even if it also has the
				// second. One with only the second goes back in history, or finishes when there is
				// no history. Any other message is shown in a native dialog.
				if (message.contains("关闭")||message.contains("回退")) {
					if (!message.contains("关闭")&&message.contains("回退")) {
						if(mWebView.canGoBack()){
							mWebView.goBack();//返回上个页面
						}else{
							finish();
						}
					}else{
						finish();
					}
				}else{
					b.setMessage(message)
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();// 不处理，当此对话框消失

						}
					}).show();
				}

				// Cancelling the result and returning true tells the WebView the alert has been
				// handled, so it shows no default dialog of its own.
				result.cancel();
				return true;
			}
		});
		// 为了监听页面加载的状态（进度，结束，错误等）, 我们扩展了WebViewClient，覆盖
		// 其中的部分函数即可
		mWebView.setWebViewClient(new WebViewClient() {
			/**
			 * 页面开始加载
			 * @param view
			 * @param url
			 * @param favicon
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(android.view.View.VISIBLE);
				// The container is disabled while a page loads and enabled again in
				// onPageFinished.
				mLineear.setEnabled(false);
			}

			/**
			 * 页面加载结束
			 * @param view
			 * @param url
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mLineear.setEnabled(true);
				progressBar.setVisibility(android.view.View.GONE);
				mWebView.getUrl();
				// The button appears only when the finished page is the local failure page.
				if (mWebView.getUrl().equals("file:///android_asset/loadfailed.html")) {
					reload.setVisibility(android.view.View.VISIBLE);
				} else {
					reload.setVisibility(android.view.View.GONE);
				}
			}

			/**
			 * 页面加载有错误时，会将此页面替换
			 * @param view
			 * @param errorCode
			 * @param description
			 * @param failingUrl
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(android.view.View.GONE);

				// Replaces the failed page with the bundled failure page, which onPageFinished
				// recognises by its URL.
				mWebView.loadUrl("file:///android_asset/loadfailed.html");
			}
		});
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the web history first; once there is none, finish() runs and the key
		// still goes to the superclass.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			if(mWebView.canGoBack()){
				mWebView.goBack();//返回上个页面
				return true;
			}else{
				finish();//退出webview
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from the layout before it is destroyed, and then the application's
		// shared reference is cleared.
		mLineear.removeAllViews();
		mWebView.destroy();
		AppContext mApplication = (AppContext) getApplication();
		mApplication.setWebViewNull();//置空 全局变量webview
	}
}
