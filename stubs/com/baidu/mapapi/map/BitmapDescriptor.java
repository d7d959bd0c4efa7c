// Stand-in for Baidu Map's BitmapDescriptor: the image of a marker, by resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
