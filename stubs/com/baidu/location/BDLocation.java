// Stand-in for Baidu Location's BDLocation: one position fix, built from an android.location.Location.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final Location fix;
	private final Address address;

	public BDLocation(Location fix) {
		this.fix = fix;
		address = new Address(fix.getExtras() == null ? null : fix.getExtras().getString("address"));
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	public float getRadius() {
		return fix.getAccuracy();
	}

	public float getSpeed() {
		return fix.getSpeed();
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	/** Satellites the GPS provider put in the fix's extras, 0 if none. */
	public int getSatelliteNumber() {
		return fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
	}

	/** No geocoding service here: the address the fix carries in its extras ("address"), else null. */
	public String getAddrStr() {
		return address.address;
	}

	public Address getAddress() {
		return address;
	}
}
