/*
 * Static map helpers: a flat-earth distance estimate shown as metres or kilometres, half-up
 * rounding, microdegree-to-degree conversion and a positivity check on coordinate text.
 */
package com.ali.crm.base.plugin.locate.amap.utils;

import com.ali.crm.common.platform.util.StringUtil;

import java.math.BigDecimal;

/**
 * 基于高德的工具类
 */
public class BaseMapUtils {

	protected static final double PI = 3.1415926535897932;
	// 地球半径（米）
	protected static final double R_V = 6371229.0;

	public static String getDistance(double lat1, double lng1, double lat2, double lng2) {
		double x, y, distance;
		// 角度转换
		x = (lng2 - lng1) * PI * R_V * Math.cos((lat1 + lat2) / 2 * PI / 180) / 180;
		y = (lat2 - lat1) * PI * R_V / 180;
		distance = Math.hypot(x, y);
		int dis = (int) distance;
		if (dis < 1000) {
			return dis + "m";
		} else {
			double d = dis / 1000.0;
			return round(d, 2) + "km";
		}
	}

	public static double round(double d, int decimal) {
		BigDecimal b = new BigDecimal(d);
		return b.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// 转换为double形式坐标值
	public static double convertToDouble(int d) {
		return d / 1E6;
	}

	public static boolean checkIsValid(String coordinate) {
		double coordinateInt = -1;
		if (!StringUtil.isBlank(coordinate)) {
			try {
				coordinateInt = Double.valueOf(coordinate);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (coordinateInt <= 0) {
			return false;
		} else {
			return true;
		}
	}
}
