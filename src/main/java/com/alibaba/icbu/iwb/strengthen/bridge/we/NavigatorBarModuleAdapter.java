/*
 * Maps Weex navigation-bar requests onto the "navigator" API plugin through WXContainerManager,
 * passing a command name and the params as JSON text. show, hide, setTitle and setStyle forward
 * their request and return a default WXError. The left, right and more item methods and hasMenu
 * forward nothing and answer WX_NOT_SUPPORTED. onCreateOptionsMenu returns false.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.taobao.weex.WXSDKInstance;

public class NavigatorBarModuleAdapter extends INavigationBarModuleAdapter {

	private void callApiPlugin(WXSDKInstance wxsdkInstance, String command, JSONObject params) {
		// Null params become an empty argument string; the three empty strings leave no success,
		// fail or progress callback ids.
		WXContainerManager.callApiPlugin(wxsdkInstance, "navigator", command, params == null ? "" : params.toJSONString(), "", "", "");
	}

	@Override
	public WXError show(WXSDKInstance wxsdkInstance, JSONObject params) {
		callApiPlugin(wxsdkInstance, "setNavBarShow", params);

		return new WXError();
	}

	@Override
	public WXError hide(WXSDKInstance wxsdkInstance, JSONObject params) {
		callApiPlugin(wxsdkInstance, "setNavBarHide", params);

		return new WXError();
	}

	@Override
	public WXError setTitle(WXSDKInstance wxsdkInstance, JSONObject params) {
		callApiPlugin(wxsdkInstance, "setNavBarTitle", params);

		return new WXError();
	}

	@Override
	public WXError setLeftItem(WXSDKInstance wxsdkInstance, JSONObject params, OnItemClickListener onItemClickListener) {
		WXError wxError = new WXError();
		wxError.result = "WX_NOT_SUPPORTED";

		return wxError;
	}

	@Override
	public WXError setRightItem(WXSDKInstance wxsdkInstance, JSONObject params, OnItemClickListener onItemClickListener) {
		WXError wxError = new WXError();
		wxError.result = "WX_NOT_SUPPORTED";

		return wxError;
	}

	@Override
	public WXError setMoreItem(WXSDKInstance wxsdkInstance, JSONObject params, OnItemClickListener onItemClickListener) {
		WXError wxError = new WXError();
		wxError.result = "WX_NOT_SUPPORTED";

		return wxError;
	}

	@Override
	public WXError setStyle(WXSDKInstance wxsdkInstance, JSONObject params) {
		// Copies backgroundColor into color so a plugin reading color gets the value; a missing
		// backgroundColor stores null under color.
		if (params != null) {
			// compatibility
			params.put("color", params.getString("backgroundColor"));
		}

		callApiPlugin(wxsdkInstance, "setBackground", params);

		return new WXError();
	}

	@Override
	public WXError hasMenu(WXSDKInstance wxsdkInstance, JSONObject params) {
		WXError wxError = new WXError();
		wxError.result = "WX_NOT_SUPPORTED";

		return wxError;
	}

	@Override
	public boolean onCreateOptionsMenu(WXSDKInstance wxsdkInstance, Menu menu) {
		return false;
	}
}
