/*
 * Answers Weex device requests. It validates "action" and "args", then replies to "getUUID" with
 * the inherited getDeviceId wrapped as {status:"1", message:{uuid}}. Any other action fails
 * through CrmWXModule.wxFailCallBack.
 */
package com.ali.crm.base.weex.module;

import android.content.Context;

import com.ali.crm.base.weex.apibridge.DeviceBridge;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class DevicePlugin extends DeviceBridge  implements WxPluginInterface{

	public DevicePlugin(Context context) {
		super(context);
	}

	@Override
	public void doAction(JSONObject optionsObj, JSCallback callBack) {
		String action = optionsObj.getString("action");
		if (action != null) {
			JSONObject args = optionsObj.getJSONObject("args");
			// Args are required even though getUUID does not read them.
			if (args == null) {
				CrmWXModule.wxFailCallBack("args can not be null!", callBack);
				return;
			}
			if (action.equals("getUUID")) {
				Map<String, Object> resp = new HashMap<String, Object>();
				resp.put("status", CrmWXModule.WXSTATUS_OK);
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("uuid", getDeviceId());
				resp.put("message", result);
				// Unlike the web-bridge plugins, the reply is passed as a Map rather than a JSON
				// string.
				callBack.invoke(resp);
			} else {
				CrmWXModule.wxFailCallBack("no such action!", callBack);
			}
		} else {
			CrmWXModule.wxFailCallBack("action can not be null!", callBack);
		}
	}
}
