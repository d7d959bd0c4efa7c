/*
 * Hosts a WebView taken from the application object and loads a knowledge page from the server
 * into it, switching to a bundled failure page when loading fails. onCreateView adds the WebView
 * to the layout. onActivityCreated then posts the page URL and attaches a chrome client for
 * percentage progress and a view client for load state. After an error, the failure page loads,
 * its finish reveals the reload button, and pressing that button goes back in the WebView history.
 */
package com.mellerex.sqwghapp.ui.fragment.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;

 public class MainWebViewFrag extends BaseUIFragmentForV4 {

	private SharedPreferences mPreferences;
	private Context mContext = null;
	private WebView mWebView = null;
	private LinearLayout mLineear = null;
	private ProgressBar progressBar;
	private ProgressBar progressBarRect;
	private Button reload;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_statistics_index, container, false);
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLineear = (LinearLayout)mView.findViewById(R.id.web_linear);
		AppContext appContext = (AppContext)getActivity().getApplication();
		// The WebView comes from AppContext rather than from the layout and is added as a child of
		// web_linear.
		mWebView = appContext.getmWebView(mContext);
		mLineear.addView(mWebView);
		progressBar=(ProgressBar) mView.findViewById(R.id.progressBar);
		progressBarRect=(ProgressBar) mView.findViewById(R.id.myProgressBar);
		reload = (Button)mView.findViewById(R.id.reload);
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back from loadfailed.html returns to the page before it, so this acts as
				// the retry; the button is visible only while the failure page is shown.
				mWebView.goBack();
			}
		});
		getActivity().getActionBar().hide();
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
		// The address is the server base from NetInfo plus a fixed page path, requested with
		// postUrl and no body.
		String url = NetInfo.servicedownPath+"/htmls/knowledgeIndex.html";
		if(mWebView != null)mWebView.postUrl(url, null);
		  mWebView.setWebChromeClient(new WebChromeClient() {
		            /**进度条**/
		            @Override
		            public void onProgressChanged(WebView view, int progress) { 
		                // At 100 the horizontal bar is hidden; a lower value shows it again if
		                // hidden and sets its level, so 40 draws the bar at 40.
		                if (progress == 100) {
		                	MainWebViewFrag.this.progressBarRect.setVisibility(View.INVISIBLE);
		                } else {
		                    if (View.INVISIBLE == MainWebViewFrag.this.progressBarRect.getVisibility()) {
		                    	MainWebViewFrag.this.progressBarRect.setVisibility(View.VISIBLE);
		                    }
		                    MainWebViewFrag.this.progressBarRect.setProgress(progress);
		                }
		                super.onProgressChanged(view, progress);
		            }
		   
		            @Override
		            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		                // Page alerts are suppressed: the alert is confirmed without being shown.
		                result.confirm();
		                return true;
		            }
		        });
		  
		  //以下是设置加载失败时重新加载 
		  mWebView.setWebViewClient(new WebViewClient(){
			  @Override
			  public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  super.onPageStarted(view, url, favicon);
				  // progressBar follows page start and finish, separate from progressBarRect,
				  // which follows the percentage.
				  progressBar.setVisibility(View.VISIBLE);
			  }
			  @Override
			  public void onPageFinished(WebView view, String url) {
				  super.onPageFinished(view, url);
				  progressBar.setVisibility(View.GONE);
				  // Only the asset failure page shows the reload button; any other finished page
				  // hides it.
				  if(mWebView.getUrl().equals("file:///android_asset/loadfailed.html"))
				  {
					  reload.setVisibility(View.VISIBLE);
				  }else{ 
					  reload.setVisibility(View.GONE);
				  }
			  }
			  @Override
			  public void onReceivedError(WebView view, int errorCode,  
					  String description, String failingUrl)
			  {
				  super.onReceivedError(view, errorCode,  
						  description, failingUrl);
				  progressBar.setVisibility(View.GONE);
				  // Loading the failure page leads to onPageFinished for that URL, which is what
				  // makes the reload button visible.
				  mWebView.loadUrl("file:///android_asset/loadfailed.html");
			  }
		  });
	}

}
