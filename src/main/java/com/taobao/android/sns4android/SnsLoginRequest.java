package com.taobao.android.sns4android;

/**
 * The snsLoginInfo of the snsLogin call, sent as one JSON object.
 */
public class SnsLoginRequest {

	public int site;
	public String appName;
	public String sdkVersion;
	public String ttid;
	public String utdid;
	public String deviceId;
	public String snsType;
	public String token;
	public String email;
	public String firstName;
	public String locale;
}
