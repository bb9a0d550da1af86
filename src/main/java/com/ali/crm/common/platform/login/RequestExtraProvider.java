/*
 * Supplies request extras to the ocean library: the TelephoneInfoHelper device id, a fixed "zh-cn"
 * language and "crm.work" channel, and null from both access-token methods.
 */
package com.ali.crm.common.platform.login;

import android.content.Context;

import com.ali.crm.common.platform.util.TelephoneInfoHelper;

public class RequestExtraProvider implements com.alibaba.icbu.android.ocean.RequestExtraProvider {

	@Override
	public String getDeviceId(android.content.Context context) {
		String deviceId = TelephoneInfoHelper.getTelephoneHelper().deviceId();
		return deviceId;
	}

	@Override
	public String getLanguage(android.content.Context context) {
		return "zh-cn";
	}

	@Override
	public String getChannel(Context context) {
		return "crm.work";
	}

	@Override
	public String getAccessToken(Context context) {
		return null;
	}

	@Override
	public String getAccessToken(Context context, String s) {
		return null;
	}

}
