// Stand-in for Baidu Map's Marker: a placed marker with its options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		zIndex = o.zIndex;
		draggable = o.draggable;
	}
}
