/*
 * Keeps one shared, static copy of the data overview for the whole process. initMyData replaces it
 * from a JSON object, and the getters return the stored values, including the live list itself.
 */
package com.ali.crm.cgs.home.dataoverview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataOverviewHelper {
	private static List<DataOverview> datas = new ArrayList<>();
	private static String title;
	private static String time;
	/**
	 * Stays 8000 until a JSON supplies a usable value.
	 */
	private static int refreshTimer = 8000;

	public static int getRefreshTimer() {
		return refreshTimer;
	}

	public static String getTitle() {
		return title;
	}

	public static List<DataOverview> getDatas() {
		return datas;
	}

	public static String getTime() {
		return time;
	}

	public static void initMyData(JSONObject obj) {
		title = obj.optString("title");
		time = obj.optString("time");
		// A missing or non-numeric refreshTimer keeps the previous value.
		refreshTimer = obj.optInt("refreshTimer", refreshTimer);
		JSONArray jsons = obj.optJSONArray("realDatas");
		// With no realDatas array the old list is kept; with one, it is fully replaced, and
		// elements that are not objects are skipped.
		if (jsons != null) {
			datas.clear();
			int length = jsons.length();
			for (int i = 0; i < length; i++) {
				try {
					datas.add(new DataOverview(jsons.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
