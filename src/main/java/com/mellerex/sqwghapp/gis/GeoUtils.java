/*
 * Converts points between two coordinate systems, called a and b, using matched point pairs loaded
 * through GisCoordinateMatchDao. getNearPoints picks the four pairs closest to the input in the
 * source system. aTob and bToa then apply the instance scale factors and the average offset of
 * those pairs, and each conversion reloads the full pair list. The remaining methods build WKT
 * polygon text from JSON, test a point against a polygon, compute bounding boxes, and measure the
 * distance between longitude/latitude points on a sphere of radius R.
 */
package com.mellerex.sqwghapp.gis;

import com.mellerex.sqwghapp.dao.GisCoordinateMatchDao;
import com.mellerex.sqwghapp.entity.arcgisMap.GisCoordinateMatch;
import com.mellerex.sqwghapp.gis.model.Bounds;
import com.mellerex.sqwghapp.gis.model.Geometry;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.gis.model.Polygon;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 计算服务
 * 
 * @Description: ①坐标系转换 <br>
 *               ②判断点是否在多边形内 <br>
 *               ③判断外接矩形是否包含某一点 <br>
 *               ④计算两点之间的距离 <br>
 */
public class GeoUtils {
	/** 距离(米)与度的换算比例 */
	private static final double ratioDegree = 96406;
	/** 地球半径(米) */
	private static final double R = 6378137;
	/** x比例因子 */
	private int xFactor = 102257;
	/** y比例因子 */
	private int yFactor = 111322;

	/**
	 * a通过四个最近匹配点转至b <br>
	 * p = kx + b
	 * 
	 * @Title: aTob
	 * @param a
	 * @return Point
	 */
	public Point aTob(Point a) {
		// 获取最近的匹配点
		GisCoordinateMatch[] gContents = this.getNearPoints(a, 1);
		// The offset is the mean, over the chosen pairs, of A times the factor minus B; the result
		// is a times the factor minus that offset. With xFactor 102257 and one pair A_x=1,
		// B_x=102000, the offset is 257 and a.x=2 maps to 204257. An empty pair array makes the
		// averages 0.0/0, so both coordinates become NaN.
		double kX = 0l;
		double kY = 0l;
		// 计算平均偏移
		for (int i = 0; i < gContents.length; i++) {
			kX += gContents[i].getA_map_x() * xFactor
					- gContents[i].getB_map_x();
			kY += gContents[i].getA_map_y() * yFactor
					- gContents[i].getB_map_y();
		}
		kX = kX / gContents.length;
		kY = kY / gContents.length;
		return new Point(a.getX() * xFactor - kX, a.getY() * yFactor - kY);
	}

	/**
	 * b通过四个最近匹配点转至a <br>
	 * p = kx + b
	 * 
	 * @Title: bToa
	 * @param b
	 * @return Point
	 */
	public Point bToa(Point b) {
		// 获取最近的匹配点
		GisCoordinateMatch[] gContents = this.getNearPoints(b, 2);
		// Division binds tighter than subtraction, so each term is A minus B divided by the
		// factor, and the result is b divided by the factor plus the mean. With xFactor 102257 and
		// a pair A_x=1, B_x=204514 the term is -1, so b.x=204514 maps to 2 - 1 = 1.
		double kX = 0l;
		double kY = 0l;
		// 计算平均偏移
		for (int i = 0; i < gContents.length; i++) {
			kX += gContents[i].getA_map_x() - gContents[i].getB_map_x()
					/ xFactor;
			kY += gContents[i].getA_map_y() - gContents[i].getB_map_y()
					/ yFactor;
		}
		kX = kX / gContents.length;
		kY = kY / gContents.length;
		return new Point(b.getX() / xFactor + kX, b.getY() / yFactor + kY);
	}

	/**
	 * Type 1 measures each pair against its A coordinates and any other type against its B
	 * coordinates, using the sum of the absolute x and y differences.
	 */
	private GisCoordinateMatch[] getNearPoints(Point p, int type) {
		GisCoordinateMatch[] gresult = null;
		try {
			// 所有坐标匹配数据
			List<GisCoordinateMatch> gsResults = GisCoordinateMatchDao
					.getInstance().getAllList();
			int result1 = 0;
			int result2 = 0;
			int result3 = 0;
			int result4 = 0;
			// Slots 1 to 4 hold the four smallest distances in ascending order, with their list
			// indexes alongside; a pair at 10000000 or more never enters a slot.
			double fout1 = 10000000;
			double fout2 = 10000000;
			double fout3 = 10000000;
			double fout4 = 10000000;
			double fcontent;
			// 取得四个关联点
			for (int i = 0; i < gsResults.size(); i++) {
				GisCoordinateMatch gContents = gsResults.get(i);
				if (type == 1) {
					fcontent = Math.abs(gContents.getA_map_x() - p.getX())
							+ Math.abs(gContents.getA_map_y() - p.getY());
				} else {
					fcontent = Math.abs(gContents.getB_map_x() - p.getX())
							+ Math.abs(gContents.getB_map_y() - p.getY());
				}
				// A new smallest distance pushes slots 1 to 3 down one place and drops the old
				// slot 4; distances 5, 3, 7 in that order leave the slots at 3, 5, 7.
				if (fcontent < fout1) {
					fout4 = fout3;
					fout3 = fout2;
					fout2 = fout1;
					result4 = result3;
					result3 = result2;
					result2 = result1;
					fout1 = fcontent;
					result1 = i;
				} else if (fcontent >= fout1 && fcontent < fout2) {

					fout4 = fout3;
					fout3 = fout2;
					result4 = result3;
					result3 = result2;

					fout2 = fcontent;
					result2 = i;
				} else if (fcontent >= fout2 && fcontent < fout3) {
					fout4 = fout3;
					result4 = result3;
					fout3 = fcontent;
					result3 = i;
				} else if (fcontent >= fout3 && fcontent < fout4) {
					result4 = i;
					fout4 = fcontent;
				}

			}
			// 初始化结果集
			gresult = new GisCoordinateMatch[4];
			// Unfilled slots keep index 0, so with fewer than four qualifying pairs the first list
			// entry is repeated; an empty list makes get(0) throw, and the catch returns an empty
			// array instead.
			gresult[0] = gsResults.get(result1);
			gresult[1] = gsResults.get(result2);
			gresult[2] = gsResults.get(result3);
			gresult[3] = gsResults.get(result4);
		} catch (Exception e) {
			gresult = new GisCoordinateMatch[0];
			e.printStackTrace();
		}

		return gresult;
	}

	/**
	 * 将获取到的边界数据 转换为可插入数据库的WKT字符串
	 * 
	 * @Title: toWKTGeometry
	 * @param json
	 *            边界数据json
	 * @return String WKT字符串
	 */
	public String toWKTGeometry(String json) {
		// Expects JSON with a "type" string and a "points" array of objects holding x and y. Only
		// a type equal to POLYGON, ignoring case, produces text, written in the input's own case;
		// any other type returns "". Points p0, p1, p2 give POLYGON((x0 y0,x1 y1,x2 y2,x0 y0)).
		StringBuffer strBuf = new StringBuffer();
		String strType = "";
		// 解析json 获取所需数据
		Map<String, Object> dataMap = (Map<String, Object>) JSONUtill.fromJson(json,
				new TypeToken<Map<String, Object>>() {
				}.getType());
		strType = (String) dataMap.get("type");
		// 边界集合
		List<Map<String, Object>> points = (List<Map<String, Object>>) dataMap
				.get("points");
		// 判断数据类型 可对不同类型数据进行转换
		if (strType.equalsIgnoreCase("POLYGON")) {
			strBuf.append(strType);
			strBuf.append("((");
			for (int i = 0; i < points.size(); i++) {
				strBuf.append(points.get(i).get("x"));
				strBuf.append(" ");
				strBuf.append(points.get(i).get("y"));
				strBuf.append(",");
			}
			// Closing the ring reads points.get(0), so a polygon needs at least one point.
			strBuf.append(points.get(0).get("x") + " "
					+ points.get(0).get("y"));
			strBuf.append("))");
		}
		return strBuf.toString();
	}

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
	public boolean isPointInPolygon(Polygon polygon, Point point) {
		// Sends a ray from the point toward increasing x and counts how often it crosses an edge;
		// an odd count means inside. A point equal to a vertex or lying on an edge returns true,
		// and any exception returns false.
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
			// Each step pairs vertex i-1 with vertex i mod count, so the last edge runs back to
			// vertex 0 and the list need not repeat its first point.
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
						// Only edges reaching at or beyond the point's x can meet the ray.
						if (point.getX() <= Math.max(start.getX(),
								end.getX())) {
							if ((start.getY() == end.getY())
									&& (point.getX() >= Math.min(
											start.getX(), end.getX()))) {
								return true;
							}
							// A vertical edge to the right of the point is crossed once, so it is
							// counted without computing an intersection.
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
							// For edge (0,0)-(2,4) and a point at y 2 the crossing lies at x 1, so
							// only points with x below 1 add a crossing.
							rayCrossover = point.getX() < x;
							if (rayCrossover) {
								crossCount++;
							}
						}
					} else if ((point.getY() == end.getY())
							&& (point.getX() <= end.getX())) {
						// The ray passes exactly through vertex end. If the previous and next
						// vertices lie on opposite sides in y it counts once; if both are on the
						// same side the ray only touches, and adding 2 keeps the parity. With
						// start y 0 and end y 2, a next y of 4 adds 1 and a next y of 0 adds 2.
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
	public boolean isPointInRect(Geometry geo, Point point) {
		// Points on the box's edges count as inside; a null geometry or null bounds raises an
		// exception that is caught, giving false.
		boolean iscontain = false;
		try {
			Bounds bounds = this.getBounds(geo);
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
	public Bounds getBounds(Geometry geo) {
		// Min and max start at opposite extremes so the first point sets every bound; an empty
		// list returns a box whose minima exceed its maxima and so contains no point.
		// geo.getPoints runs outside the try, so a null geo throws to the caller.
		Bounds bounds = null;
		// 边界集合
		List<Point> points = geo.getPoints();
		// 点集区间
		double X_Min = Double.MAX_VALUE;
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
			bounds = new Bounds(X_Min, Y_Min, X_Max, Y_Max);
		} catch (Exception e) {

		}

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
	public double distanceGeoPoint(Point p1, Point p2) {
		// X is longitude and Y latitude in degrees; the spherical law of cosines gives the central
		// angle, clamped to [-1, 1] before acos and multiplied by R. Points (0,0) and (90,0) give
		// acos(0) = pi/2, about 10018754 m.
		double lat1 = p1.getY();
		double lng1 = p1.getX();
		double lat2 = p2.getY();
		double lng2 = p2.getX();
		double radLat1 = lat1 * Math.PI / 180.0;
		double radLat2 = lat2 * Math.PI / 180.0;
		double s = Math.acos(Math.max(-1.0, Math.min(1.0, Math.cos(radLat1) * Math.cos(radLat2)
				* Math.cos(lng1 * Math.PI / 180.0 - lng2 * Math.PI / 180.0)
				+ Math.sin(radLat1) * Math.sin(radLat2))));
		s = s * R;
		return s;
	}
}
