package com.telbelio.utils;

/**
 * 两点间的距离（球面大圆距离，单位：米）
 */
public class Distance {

	private static final double EARTH_RADIUS = 6378137.0;// 地球半径（米）

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 根据两点经纬度计算距离
	 * @param lng1 第一点经度
	 * @param lat1 第一点纬度
	 * @param lng2 第二点经度
	 * @param lat2 第二点纬度
	 * @return 距离（米）
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
