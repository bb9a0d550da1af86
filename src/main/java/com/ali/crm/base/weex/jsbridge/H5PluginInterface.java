/*
 * Contract every web-bridge plugin follows: it takes one parsed request and answers through the
 * given WindVane callback.
 */
package com.ali.crm.base.weex.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;

public interface H5PluginInterface {

	public void doAction(JSONObject optionsObj, final WVCallBackContext callback);

}
