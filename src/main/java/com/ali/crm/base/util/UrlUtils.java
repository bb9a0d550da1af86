/*
 * Returns the CRM wap server base URL, preferring a locally saved value over the built-in default.
 */
package com.ali.crm.base.util;

import android.text.TextUtils;

public class UrlUtils {

	public static final String CRM_WAP_URL_KEY = "crm_wap_url";

	/**
	 * 获取crm服务器的url，默认是线上环境，除非用户切换到线下。
	 * 
	 * @return
	 */
	public static String getOnLineCrmWapURL() {
		String crmWapUrl = LocalAccessor.getInstance().getSavedString(
				CRM_WAP_URL_KEY);
		// Null or empty saved value falls back.
		if (TextUtils.isEmpty(crmWapUrl)) {
			crmWapUrl = "https://crm-wap.example/";
		}
		return crmWapUrl;
	}

}
