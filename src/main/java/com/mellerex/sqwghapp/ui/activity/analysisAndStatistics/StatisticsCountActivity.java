/*
 * Shows a statistics page from the service in a WebView, chosen by the intent's "type" extra, and
 * posts the user's grid code, user id, role id and grid name to it as a form body. The page talks
 * back in two ways. Its JavaScript alerts become dialogs, back-navigation or closing the screen.
 * The injected eventCollectJsInter object forwards calls to mHandler, which runs on the main
 * thread and either opens a grid picker and returns the pick through setGridInfo, or starts
 * ArcgisMapActivity.
 */
package com.mellerex.sqwghapp.ui.activity.analysisAndStatistics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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
import com.mellerex.sqwghapp.dao.SysGridSpeDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.arcgisMap.ArcgisMapActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogSpe;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.net.URLEncoder;

public class StatisticsCountActivity extends BaseActivity {
	/**
	 * Intent extra key for the page URL; a recognised "type" extra overrides whatever URL is
	 * passed here.
	 */
	public static String	PARAM_URL	= "url";
	public static String	PARAM_TITLE	= "title";

	private String			url			= null;
	private String			title		= null;

	private Context			mContext	= null;
	private WebView			mWebView	= null;
	private LinearLayout	mLineear	= null;
	private JSMapMethodInter jsInter;
	private ProgressBar		progressBarRect;
	private ProgressBar		progressBar;
	private Button			reload;

	/**
	 * The "type" extra; event, illegal, citypart or citypartManage each pick a title and a
	 * statistics URL.
	 */
	private String			mType;
	private SharedPreferences mPreferences;

	/**
	 * Code and name of the grid last confirmed in the picker dialog, passed to the page's
	 * setGridInfo.
	 */
	private String mSelectCode;

	private String mSelectName;

	/**
	 * Grid code posted to the page, also passed as the first code argument to GridSelectDialogSpe.
	 */
	private String mGridCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_index);
		mContext = this;

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		url = getIntent().getStringExtra(PARAM_URL);
		title = getIntent().getStringExtra(PARAM_TITLE);
		mType = getIntent().getStringExtra("type");
		mLineear = (LinearLayout) findViewById(R.id.web_linear);
		((AppContext)getApplication()).setWebViewNull();
		mWebView = ((AppContext)getApplication()).getmWebView(StatisticsCountActivity.this);
		mWebView.getSettings().setSavePassword(false);
		LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(paramsL);
		mLineear.addView(mWebView);

		jsInter = new JSMapMethodInter();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		progressBarRect = (ProgressBar) findViewById(R.id.myProgressBar);
		reload = (Button) findViewById(R.id.reload);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWebView.goBack();
			}
		});
		// Both citypart types load the same page and differ only in title; a missing or unmatched
		// type keeps the intent's URL.
		if ("event".equals(mType)) {
			setTitle("事件统计");
			url = NetInfo.servicedownPath + "/statistics/eventCount.do";
		} else if ("illegal".equals(mType)) {
			setTitle("违建摸查统计");
			url = NetInfo.servicedownPath + "/statistics/illegalCount.do";
		} else if ("citypart".equals(mType)) {
			setTitle("设施统计");
			url = NetInfo.servicedownPath + "/statistics/citypartCount.do";
		} else if ("citypartManage".equals(mType)) {
			setTitle("设施管理");
			url = NetInfo.servicedownPath + "/statistics/citypartCount.do";
		}

		String orgRoleId = ((AppContext) getApplication()).getOrgRoleId();
		String userId = ((AppContext) getApplication()).getLoginInfo().getId();
		String gridCode = ((AppContext) getApplication()).getOrgGridCode();
		String gridName = SysGridDao.getInstance().getGridByCODE(gridCode).getName();

		// When the account is marked "1" for a special grid, the special grid's code and name
		// replace the organisation grid in everything posted below.
		if("1".equals(((AppContext) mContext.getApplicationContext()).getBeSpeGrid())){
			gridCode = ((AppContext) mContext.getApplicationContext()).getSpeGridCode();
			gridName = SysGridSpeDao.getInstance().getGridNameByCODE(gridCode);
		}

		mGridCode = gridCode;
		// Builds a form body where only gridName is URL-encoded, so gridCode A1, userId u7 and an
		// empty role give "gridCode=A1&sysGridCode=A1&userId=u7&orgRoleId=&gridName=...".
		StringBuffer postParam = new StringBuffer();
		postParam.append("gridCode=").append(StringUtils.isEmpty(gridCode) ? "" : gridCode);
		postParam.append("&sysGridCode=").append(StringUtils.isEmpty(gridCode) ? "" : gridCode);
		postParam.append("&userId=").append(StringUtils.isEmpty(userId) ? "" : userId);
		postParam.append("&orgRoleId=").append(StringUtils.isEmpty(orgRoleId) ? "" : orgRoleId);
		postParam.append("&gridName=").append(StringUtils.isEmpty(gridName) ? "" : URLEncoder.encode(gridName));

		// Only URLs under the service root are loaded; a null or foreign URL falls back to the
		// event statistics page.
		if (StringUtils.isEmpty(url) || !url.startsWith(NetInfo.servicedownPath + "/")) {
			url = NetInfo.servicedownPath + "/statistics/eventCount.do";
		}

		// The stored login cookie replaces all existing cookies and is set for the target URL
		// before the POST, so the first request already carries it.
		String tempCookie = mPreferences.getString("userInfoCookies", "");
		if(!StringUtils.isEmpty(tempCookie)){
			CookieSyncManager.createInstance(mContext);  
			CookieManager cm = CookieManager.getInstance();  
			cm.setAcceptCookie(true);
			cm.removeSessionCookie();
			cm.removeAllCookie();
			cm.setCookie(url, tempCookie);
			CookieSyncManager.getInstance().sync(); 
		}

		mWebView.postUrl(url, postParam.toString().getBytes());

		mWebView.addJavascriptInterface(jsInter, "eventCollectJsInter");
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A value of 100 hides the bar; any lower value shows it again if hidden and
				// updates its progress.
				if (newProgress == 100) {
					progressBarRect.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progressBarRect.getVisibility()) {
						progressBarRect.setVisibility(View.VISIBLE);
					}
					progressBarRect.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);

				// Routes by alert text: with neither "关闭" nor "回退" it is shown in a dialog; with
				// "回退" but no "关闭" the WebView goes back, or the screen closes when there is no
				// history; any text with "关闭" closes the screen.
				if (!message.contains("关闭") && !message.contains("回退")) {
					b.setMessage(message).setNeutralButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if (!message.contains("关闭") && message.contains("回退")) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
				} else {
					finish();
				}

				// Cancelling the result and returning true means the page gets no browser alert of
				// its own.
				result.cancel();
				return true;
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				mLineear.setEnabled(false);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mLineear.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				mWebView.getUrl();
				// The reload button appears only on the local failure page; clicking it goes back
				// to the page that failed.
				if (mWebView.getUrl().equals("file:///android_asset/loadfailed.html")) {
					reload.setVisibility(View.VISIBLE);
				} else {
					reload.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				// Replaces the failed page with the bundled failure page, which onPageFinished
				// then detects.
				mWebView.loadUrl("file:///android_asset/loadfailed.html");
			}
		});
	}

	/**
	 * Page script calls these methods on a WebView thread rather than the main thread, so each
	 * only packs its arguments into a Message. A what of 0 carries the grid code in obj; a what of
	 * 2 carries gridCode and code in a Bundle.
	 */
	public class JSMapMethodInter {

		@JavascriptInterface
		public void onSelectGridCode(String gridCode){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = gridCode;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void toMap(String gridCode,String code){
			Message msg = new Message();
			msg.what = 2;
			Bundle bd = new Bundle();
			bd.putString("gridCode", gridCode);
			bd.putString("code", code);
			msg.setData(bd);
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history; with none left the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from the layout before it is destroyed, and the application's
		// copy is reset as in onCreate.
		mLineear.removeAllViews();
		mWebView.destroy();
		((AppContext)getApplication()).setWebViewNull();
	}

	/**
	 * Set while the grid dialog is open so repeated page calls do not stack dialogs; either dialog
	 * button clears it.
	 */
	private Boolean isShow = false;

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// String.valueOf turns null into "null". Backslashes are escaped before quotes so the
		// added escapes are not doubled, e.g. it's becomes it\'s.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from the JS
	 * interface are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String gridCode = (String) msg.obj;
					if (isShow)
						return;

					isShow = true;
					new GridSelectDialogSpe(mContext, mGridCode, gridCode).setDialogOnClick(new EsDialogInterface.OnClickListener() {

						@Override
						public void onClick(Object object, int position) {
							// Position 0 sends the pick to the page; a null item sends an empty
							// code with the previously picked name.
							if (position == 0) {
								isShow = false;
								SelectionItem selectionItem = (SelectionItem) object;
								if (selectionItem == null) {
									mSelectCode = "";
								} else {
									mSelectCode = selectionItem.getCode();
									mSelectName = selectionItem.getName();
								}
								mWebView.loadUrl("javascript:setGridInfo('" + escapeJs(mSelectCode) + "','" + escapeJs(mSelectName) + "')");
							}else{
								isShow = false;
							}
						}
					}).show();
				} else {
					ToastUtils.showToast(mContext, "数据异常，请稍后重试");
				}
				break;
			case 2:
				Bundle bdle = msg.getData();
				String gridCode2 = bdle.getString("gridCode");
				String code = bdle.getString("code");

				// Both strings are forwarded unchanged under the extra names that
				// ArcgisMapActivity reads.
				Intent mapIntent = new Intent(mContext, ArcgisMapActivity.class);
				mapIntent.putExtra("gridCode", gridCode2);
				mapIntent.putExtra("code", code);
				startActivity(mapIntent);

				break;
			}
		}
	};

}
