/*
 * Converts between degree text and DPoint values held as whole microdegrees (degrees times 1E6),
 * finds a bounding box over such points and builds short labels from them.
 */
package com.ali.crm.base.plugin.locate.amap.utils;

import com.ali.crm.base.model.GeoBox;
import com.amap.api.location.DPoint;

import java.util.List;

/**
 * 地图工具类
 */
public class MapUtils extends BaseMapUtils {

	public static GeoBox findBorder(List<DPoint> points) {
		int minLat = -1, maxLat = -1;
		int minLon = -1, maxLon = -1;
		// Null or empty input yields null; otherwise the first point sets all four bounds, since
		// -1 marks a bound not yet set, and every value is truncated to an int.
		if (points == null || points.size() == 0) {
			return null;
		}
		for (DPoint point : points) {
			if (minLat == -1 || point.getLatitude() < minLat) {
				minLat = (int) (point.getLatitude());
			}
			if (maxLat == -1 || point.getLatitude() > maxLat) {
				maxLat = (int) (point.getLatitude());
			}
			if (minLon == -1 || point.getLongitude() < minLon) {
				minLon = (int) (point.getLongitude());
			}
			if (maxLon == -1 || point.getLongitude() > maxLon) {
				maxLon = (int) (point.getLongitude());
			}
		}
		GeoBox box = new GeoBox();
		box.minLat = minLat;
		box.maxLat = maxLat;
		box.minLon = minLon;
		box.maxLon = maxLon;
		return box;
	}

	public static String convertPointToCoodinates(DPoint point) {
		return convertToString(point.getLatitude()) + "," + convertToString(point.getLongitude());
	}

	public static DPoint convertCoodinatesToPoint(String point) {
		if (point == null || point.equals("")) {
			return null;
		}
		// Splits at the first comma, e.g. "0.5,1.25" becomes DPoint(500000, 1250000); text with no
		// comma makes substring throw StringIndexOutOfBoundsException.
		String latitude = point.substring(0, point.indexOf(","));
		String longitude = point.substring(point.indexOf(",") + 1);
		return new DPoint(convertToInt(latitude), convertToInt(longitude));
	}

	public static int convertToInt(String str) {
		// Blank, "0" and "-1" map to the -1 marker; other text is parsed, scaled by 1E6 and
		// truncated toward zero, and unparsable text throws NumberFormatException.
		if (str != null && !str.trim().equals("") && !str.trim().equals("0") && !str.trim().equals("-1")) {
			double d = Double.parseDouble(str);
			return (int) (d * 1E6);
		} else {
			return -1;
		}
	}

	public static int convertToInt(double d) {
		return (int) (d * 1E6);
	}

	public static String convertToString(double val) {
		return String.valueOf(val / 1E6);
	}

	public static String getTextToShow(DPoint point) {
		double latitude = point.getLatitude() / 1E6;
		double longitude = point.getLongitude() / 1E6;
		String lat = String.valueOf(latitude);
		String lon = String.valueOf(longitude);
		if (lat != null && lon != null) {
			StringBuilder builder = new StringBuilder();
			// Cuts the text rather than rounding it: 39908123 and 116397456 give "39.90,116.39",
			// and a minus sign counts toward the limit.
			if (lat.length() > 5) {
				lat = lat.substring(0, 5);
			}
			builder.append(lat).append(",");
			if (lon.length() > 6) {
				lon = lon.substring(0, 6);
			}
			builder.append(lon);
			return builder.toString();
		} else {
			return "";
		}
	}
}
