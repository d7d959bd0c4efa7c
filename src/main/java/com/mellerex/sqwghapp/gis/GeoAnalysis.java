package com.mellerex.sqwghapp.gis;

import com.mellerex.sqwghapp.gis.model.Bounds;
import com.mellerex.sqwghapp.gis.model.Geometry;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.gis.model.Polygon;

import java.util.List;

/**
 * 计算服务
 * 
 * @Description: ①判断点是否在多边形内 <br>
 *               ②判断外接矩形是否包含某一点 <br>
 *               ③获取外接矩形 <br>
 *               ④计算两点之间的距离 <br>
 */
public class GeoAnalysis {
	/** 距离(米)与度的换算比例 */
	private static final double ratioDegree = 96406;
	/** 地球半径(米) */
	private static final double R = 6378137;

	/**
	 * 判断点是否在多边形内
	 * 
	 * @Title: isPointInPolygon
	 * @param polygon
	 *            所在多边形
	 * @param point
	 *            所在经纬度点
	 * @return boolean true：在多边形内
	 */
	public static boolean isPointInPolygon(Polygon polygon, Point point) {
		// Ray casting: counts edges crossed by a horizontal ray to the right of the point; odd
		// count means inside. Points on an edge or vertex count as inside.
		int crossCount = 0;
		try {
			// 不在外接矩形内则必不在多边形内
			if (!isPointInRect(polygon, point)) {
				return false;
			}
			// 获取边界
			List<Point> bounds = polygon.getPoints();
			// 射线是否与边相交
			boolean rayCrossover;
			// 边界数量
			int count = bounds.size();
			Point start = bounds.get(0);// 起始点
			Point end;
			// i runs to count so that i % count closes the ring back to vertex 0.
			for (int i = 1; i <= count; start = end, ++i) {
				if (point.equals(start)) {
					return true;
				}
				end = bounds.get(i % count);// 终点
				// 点p纵坐标不在边的区间内则跳过
				if (point.getY() < Math.min(start.getY(), end.getY())
						|| point.getY() > Math.max(start.getY(),
								end.getY())) {
					continue;
				} else {
					if (point.getY() > Math.min(start.getY(), end.getY())
							&& point.getY() < Math.max(start.getY(),
									end.getY())) {
						if (point.getX() <= Math.max(start.getX(),
								end.getX())) {
							if ((start.getY() == end.getY())
									&& (point.getX() >= Math.min(
											start.getX(), end.getX()))) {
								return true;
							}
							if (start.getX() == end.getX()) { // 竖直边
								if (start.getX() == point.getX()) {
									return true;
								} else {// 射线与边界有交点
									crossCount++;
									continue;
								}
							}
							// 水平射线与边的交点横坐标
							double x = (point.getY() - start.getY())
									* (end.getX() - start.getX())
									/ (end.getY() - start.getY())
									+ start.getX();
							// 点在边上（精度处理）
							if (Math.abs(point.getX() - x) < 0.0000000002) {
								return true;
							}
							rayCrossover = point.getX() < x;
							if (rayCrossover) {
								crossCount++;
							}
						}
					} else if ((point.getY() == end.getY())
							&& (point.getX() <= end.getX())) {
						Point son = bounds.get((i + 1) % count);// 取得下一顶点
						if ((point.getY() >= Math.min(start.getY(),
								son.getY()))
								&& (point.getY() <= Math.max(start.getY(),
										son.getY()))) {
							crossCount++;
						} else {
							crossCount += 2;
						}
					} else {
						continue;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return crossCount % 2 != 0;
	}

	/**
	 * 判断外接矩形是否包含某一点
	 * 
	 * @Title: isPointInRect
	 * @param geo
	 *            由geo获取外接矩形
	 * @param point
	 *            去判断的点
	 * @return boolean true：在矩形内
	 */
	public static boolean isPointInRect(Geometry geo, Point point) {
		// If getBounds returns null the resulting exception is swallowed and the answer is false.
		boolean iscontain = false;
		try {
			Bounds bounds = GeoAnalysis.getBounds(geo);
			if (point.getX() >= bounds.getLeft()
					&& point.getX() <= bounds.getRight()
					&& point.getY() >= bounds.getBottom()
					&& point.getY() <= bounds.getTop()) {
				iscontain = true;
			}
		} catch (Exception e) {

		}
		return iscontain;
	}

	/**
	 * 获取几何图形的外接矩形
	 * 
	 * @Title: getBounds
	 * @param geo
	 *            几何图形
	 * @return Bounds 矩形，出错时为null
	 */
	public static Bounds getBounds(Geometry geo) {
		Bounds bounds = null;
		// 边界集合
		List<Point> points = geo.getPoints();
		// 点集区间
		double X_Min = Double.MAX_VALUE;
		// Starts at -MAX_VALUE, not MIN_VALUE, which is the smallest positive double.
		double X_Max = -Double.MAX_VALUE;
		double Y_Min = Double.MAX_VALUE;
		double Y_Max = -Double.MAX_VALUE;
		try {
			for (int i = 0; i < points.size(); i++) {
				if (points.get(i).getX() <= X_Min) {
					X_Min = points.get(i).getX();
				}
				if (points.get(i).getX() >= X_Max) {
					X_Max = points.get(i).getX();
				}
				if (points.get(i).getY() <= Y_Min) {
					Y_Min = points.get(i).getY();
				}
				if (points.get(i).getY() >= Y_Max) {
					Y_Max = points.get(i).getY();
				}
			}
			// An empty point list gives inverted bounds (min above max), so nothing lies inside.
			bounds = new Bounds(X_Min, Y_Min, X_Max, Y_Max);
		} catch (Exception e) {

		}

		return bounds;
	}

	/**
	 * 根据中心点和距离获取外接矩形
	 * 
	 * @Title: getBounds
	 * @param center
	 *            中心点
	 * @param radius
	 *            距离(meter)
	 * @return Bounds 矩形
	 */
	public static Bounds getBounds(Point center, double radius) {
		Bounds bounds = null;
		// 比较的坐标间隔
		double inteval = radius / ratioDegree;
		bounds = new Bounds(center.getX() - inteval, center.getY() - inteval,
				center.getX() + inteval, center.getY() + inteval);
		return bounds;
	}

	/**
	 * 计算两个经纬度点之间的距离
	 * 
	 * @Title: distanceGeoPoint
	 * @param p1
	 *            点一
	 * @param p2
	 *            点二
	 * @return double 距离：米
	 */
	public static double distanceGeoPoint(Point p1, Point p2) {
		double lat1 = p1.getY();
		double lng1 = p1.getX();
		double lat2 = p2.getY();
		double lng2 = p2.getX();
		double radLat1 = lat1 * Math.PI / 180.0;
		double radLat2 = lat2 * Math.PI / 180.0;
		// Spherical law of cosines; inputs are degrees with X as longitude and Y as latitude. For
		// two identical points rounding can push the argument just above 1, so it is clamped to
		// [-1, 1] before acos.
		double s = Math.acos(Math.min(1.0, Math.max(-1.0, Math.cos(radLat1) * Math.cos(radLat2)
				* Math.cos(lng1 * Math.PI / 180.0 - lng2 * Math.PI / 180.0)
				+ Math.sin(radLat1) * Math.sin(radLat2))));
		s = s * R;
		return s;
	}
}
