/*
 * Serves the page's current locale and announces locale changes to other components through a
 * local broadcast. getLocaleSync maps the default language to a QAP code. sendLocaleChangeEvent
 * wraps the given language under "locale", then under "info", and sends it as a JSON string with
 * the "LocaleChange" key.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.LanguageHelper;

public class QAPInternationalization extends ApiPlugin {

	public static final String LOCALE_CHANGE_KEY = "LocaleChange";

	@IWBPluginAnno(runOnUIThread = false)
	public Object getLocaleSync(String params) {
		BridgeResult result = new BridgeResult();
		// The success code is set unconditionally, since nothing here reports failure.
		result.setErrorCode("QAP_SUCCESS");

		JSONObject object = new JSONObject();
		String language = LanguageHelper.getInstance().getDefaultLang();

		object.put("locale", LanguageHelper.getInstance().getQAPLanguageCode(
				language));
		result.setData(object);
		return result.getResult();
	}

	/**
	 * 语言更变事件，以全局广播发送
	 *
	 * @param language  新的语言
	 */
	public static void sendLocaleChangeEvent ( Context context, String language ) {
		// The language is sent as given, without the QAP code mapping that getLocaleSync applies.
		JSONObject object = new JSONObject();
		object.put("locale", language);

		sendGlobalEventBroadcast(context, LOCALE_CHANGE_KEY, object);
	}

	/**
	 * 广播事件
	 *
	 * @param key   事件名
	 * @param value 事件内容
	 */
	private static void sendGlobalEventBroadcast( Context mContext, String key,
			JSONObject value) {
		// Receivers get the key and a JSON string such as {"info":{"locale":"en"}}.
		// LocalBroadcastManager delivers it only inside this app's process.
		Intent intent = new Intent(
				"com.taobao.qianniu.qap.broadcast.action_global");
		intent.putExtra("com.taobao.qianniu.qap.broadcast.key", key);
		JSONObject eventJsonObject = new JSONObject();
		eventJsonObject.put("info", value);
		intent.putExtra("com.taobao.qianniu.qap.broadcast.value",
				eventJsonObject.toJSONString());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

}
