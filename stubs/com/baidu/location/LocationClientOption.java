// Stand-in for Baidu Location's LocationClientOption: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
	}

	int scanSpan;

	/** LocationClient always asks the GPS provider first, then the network one. */
	public void setOpenGps(boolean openGps) {
	}

	/** Fixes stay in the device's own coordinates; no datum conversion here. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** No geocoding service here: BDLocation takes an address only from the fix's extras. */
	public void setIsNeedAddress(boolean needAddress) {
	}
}
