// Stand-in for JsBridge's CallBackFunction: the answer a handler gives back.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
