// Stand-in for Baidu Map's MyLocationConfiguration: only its display mode enum is used.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
