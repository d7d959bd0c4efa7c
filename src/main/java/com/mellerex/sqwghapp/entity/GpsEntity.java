package com.mellerex.sqwghapp.entity;

public class GpsEntity {
	private double wgLat;
	private double wgLon;
	public double getWgLat() {
		return wgLat;
	}
	public double getWgLon() {
		return wgLon;
	}
	public GpsEntity(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}
}
