package com.mellerex.sqwghapp.gis.model;

import java.util.ArrayList;
import java.util.List;

public class Geometry {
	private List<Point> points = new ArrayList<Point>();
	public List<Point> getPoints() {
		return points;
	}
	public void setPoints(List<Point> points) {
		this.points = points;
	}
}
