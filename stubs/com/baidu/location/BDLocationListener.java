// Stand-in for Baidu Location's BDLocationListener: receives fixes from a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
