// Stand-in for JsBridge's BridgeHandler: a handler the page can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
