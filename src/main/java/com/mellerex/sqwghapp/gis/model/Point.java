package com.mellerex.sqwghapp.gis.model;

public class Point {
	private double x;
	private double y;
	public double getX() {
		return x;
	}
	public double getY() {
		return y;
	}
	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
