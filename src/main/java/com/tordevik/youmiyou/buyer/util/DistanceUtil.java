/*
 * Computes the great-circle distance in metres between two points with the haversine formula on a
 * sphere of mean Earth radius. getDistance turns that into short display text.
 */
package com.tordevik.youmiyou.buyer.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Distance between two points given as (longitude, latitude), by the haversine formula.
 */
public class DistanceUtil {

	/**
	 * 地球平均半径（米）
	 */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 两点间距离（米），参数顺序：经度1、纬度1、经度2、纬度2
	 */
	public static double getDistanceDouble(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2 - lng1);
		// For one degree of longitude along the equator, dLat is 0 and dLng is about 0.01745 rad,
		// which gives c ≈ 0.01745 and about 111,195 m.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return EARTH_RADIUS * c;
	}

	/**
	 * 两点间距离的显示文字：不到1公里显示"850m"，否则显示"1.2km"
	 */
	public static String getDistance(double lng1, double lat1, double lng2, double lat2) {
		double distance = getDistanceDouble(lng1, lat1, lng2, lat2);
		if (distance < 1000) {
			// Below 1000 m the metres are rounded to a whole number: 849.6 gives "850m", and 999.6
			// gives "1000m".
			return Math.round(distance) + "m";
		}
		// Locale.US keeps a dot as the decimal separator on any device locale. For example, 1234 m
		// becomes "1.2km".
		DecimalFormat format = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
		return format.format(distance / 1000) + "km";
	}
}
