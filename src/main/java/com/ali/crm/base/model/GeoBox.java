/*
 * Latitude and longitude bounds of a geofence, stored as ints; -1 in any bound means that bound is
 * unset.
 */
package com.ali.crm.base.model;

import com.pnf.dex2jar3;

/**
 * 地理栅栏
 */
public class GeoBox {
	/****纬度 */
	public int minLat = -1;
	public int maxLat = -1;
	
	/*****经度*/
	public int minLon = -1;
	public int maxLon = -1;
	
	/**
	 * 判断GPS栅栏是否存在
	 */
	public boolean exsits() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// The box counts as present only when all four bounds are 0 or greater; a single -1 makes
		// it absent.
		if (minLat > -1 && maxLat > -1 && minLon > -1 && maxLon > -1)
			return true;
		return false;
	}
	
}
