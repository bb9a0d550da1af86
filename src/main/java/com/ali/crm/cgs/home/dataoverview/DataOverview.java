/*
 * Holds one overview item read from JSON, with name, value, unit, tag and uri; any missing field
 * becomes an empty string through optString.
 */
package com.ali.crm.cgs.home.dataoverview;

import org.json.JSONObject;

public class DataOverview {

	public String dataValue = "";
	public String dataName = "";
	public String dataUnit = "";
	public String tag = "";
	public String uri = "";

	public DataOverview(JSONObject json) {
		this.dataName = json.optString("dataName");
		this.dataValue = json.optString("dataValue");
		this.dataUnit = json.optString("dataUnit");
		this.tag = json.optString("tag");
		this.uri = json.optString("uri");
	}

}
