// Stand-in for JsBridge's BridgeWebView: a WebView that keeps its named handlers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

	public BridgeWebView(Context context) {
		super(context);
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void registerHandler(String name, BridgeHandler handler) {
		if (handler != null) {
			handlers.put(name, handler);
		}
	}
}
