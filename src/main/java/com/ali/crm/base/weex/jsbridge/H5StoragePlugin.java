/*
 * Serves web-page storage requests by dispatching "getItem", "setItem" and "removeItem" to the
 * inherited StorageBridge operations. Replies go back as JSON through the WindVane callback, and a
 * missing action, missing args or unknown action fails.
 */
package com.ali.crm.base.weex.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.weex.apibridge.StorageBridge;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class H5StoragePlugin extends StorageBridge implements H5PluginInterface {

	public static final String WeexCACHE = "rnCache";
	
	/**
	 * Supplies the constant "rnCache" to the StorageBridge base class through this override.
	 */
	@Override
	public String getCacheKey() {

		return WeexCACHE;
	}
	
	public H5StoragePlugin(Context context) {
		super(context);
	}

	@Override
	public void doAction(JSONObject optionsObj, WVCallBackContext callback) {
		String action = optionsObj.getString("action");
		if (action != null) {
			JSONObject args = optionsObj.getJSONObject("args");
			if (args == null) {
				CrmJsBridge.failCallBack("args can not be null!", callback);
				return;
			}
			if (action.equals("getItem")) {
				JSONObject resp = new JSONObject();
				resp.put("status", "1");
				Map<String, Object> result = new HashMap<String, Object>();
				// A missing "name" argument is passed on as null, and the stored value comes back
				// under "value", for example {"status":"1","message":{"value":...}}.
				result.put("value", getItem(args.getString("name")));
				resp.put("message", result);
				callback.success(resp.toString());
			} else if (action.equals("setItem")) {
				// setItem and removeItem always answer "success!" once the inherited call returns
				// without throwing.
				setItem(args.getString("name"), args.getString("value"));
				CrmJsBridge.successCallBack("success!", callback);
			} else if (action.equals("removeItem")) {
				removeItem(args.getString("name"));
				CrmJsBridge.successCallBack("success!", callback);
			} else {
				CrmJsBridge.failCallBack("no such action!", callback);
			}
		} else {
			CrmJsBridge.failCallBack("action can not be null!", callback);
		}

	}

}
