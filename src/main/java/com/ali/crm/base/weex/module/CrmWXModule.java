/*
 * Weex module that receives every "exec" call from JavaScript and routes it by the "plugin" name
 * to the matching plugin object. Each plugin is created lazily on its first use and then reused by
 * this module, so state a plugin keeps, such as a pending callback, lasts across calls. Activity
 * results are forwarded by request code to the map or util plugin. The static helpers wrap replies
 * as {status, message} maps, with status "1" for success and "2" for failure.
 */
package com.ali.crm.base.weex.module;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class CrmWXModule extends WXModule {

	/**
	 * Status values shared by all plugin replies: "1" means success and "2" means error.
	 */
	public static final String WXSTATUS_OK = "1";
	private static final String NAVIGATIONPLUGIN = "biz.navigation";
	private static final String DEVICEPLUGIN = "device.base";
	private static final String NOTIFICATIONPLUGIN = "device.notification";
	private static final String STORAGEPLUGIN = "util.domainStorage";
	private static final String USERPLUGIN = "biz.user";
	private static final String MAPPLUGIN = "biz.map";
    private static final String PERMISSIONPLUGIN = "runtime.permission";
    private static final String CRMMOBILE  = "biz.crm";
	/**
	 * Exposed to JavaScript as a Weex module method and run on the UI thread, which plugins that
	 * open dialogs or activities rely on.
	 */
	@JSMethod(uiThread = true)
	public void exec(String params, JSCallback callback) {
		JSONObject optionsObj = null;
		// Malformed JSON is only logged; optionsObj stays null and the call then fails with
		// "plugin is null".
		try {
			optionsObj = JSON.parseObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A plugin name that matches no branch below falls through without invoking the callback
		// at all.
		if (optionsObj != null && optionsObj.getString("plugin") != null) {
			String plugin = optionsObj.getString("plugin");
			if (plugin.equals(NAVIGATIONPLUGIN)) {
				// Each plugin receives the Weex instance context; the util plugin later casts it
				// to Activity.
				if (mNavigatorPlugin == null) {
					mNavigatorPlugin = new NavigatorPlugin(
                            mWXSDKInstance.getContext());
				}
				mNavigatorPlugin.doAction(optionsObj, callback);
			} else if (plugin.equals(UTILPLUGIN)) {
				if (mUtilPlugin == null) {
					mUtilPlugin = new UtilPlugin(mWXSDKInstance.getContext());
				}
				mUtilPlugin.doAction(optionsObj, callback);
			} else if (plugin.equals(DEVICEPLUGIN)) {
				if (mDevicePlugin == null) {
					mDevicePlugin = new DevicePlugin(mWXSDKInstance.getContext());
				}
				mDevicePlugin.doAction(optionsObj, callback);
			} else if (plugin.equals(NOTIFICATIONPLUGIN)) {
				if (mNotificationPlugin == null) {
					mNotificationPlugin = new NotificationPlugin(
                            mWXSDKInstance.getContext());
				}
				mNotificationPlugin.doAction(optionsObj, callback);
			} else if (plugin.equals(STORAGEPLUGIN)) {
				if (mStoragePlugin == null) {
					mStoragePlugin = new StoragePlugin(
                            mWXSDKInstance.getContext());
				}
				mStoragePlugin.doAction(optionsObj, callback);
			} else if (plugin.equals(MAPPLUGIN)) {
				if (mMapPlugin == null) {
					mMapPlugin = new MapPlugin(
                            mWXSDKInstance.getContext());
				}
				mMapPlugin.doAction(optionsObj, callback);
			} else if (plugin.equals(PERMISSIONPLUGIN)) {
                if (mPermissionPlugin == null) {
                    mPermissionPlugin = new PermissionPlugin(
                            mWXSDKInstance.getContext());
                }
                mPermissionPlugin.doAction(optionsObj, callback);
            }else if (plugin.equals(USERPLUGIN)) {
                if (mUserPlugin == null) {
                    mUserPlugin = new UserPlugin(
                            mWXSDKInstance.getContext());
                }
                mUserPlugin.doAction(optionsObj, callback);
            }else if (plugin.equals(CRMMOBILE)) {
                if (mMobileCrmPlugin == null) {
                    mMobileCrmPlugin = new MobileCrmPlugin(
                            mWXSDKInstance.getContext());
                }
                mMobileCrmPlugin.doAction(optionsObj, callback);
            }
		} else {
			wxFailCallBack("plugin is null", callback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// location picker
		case 10000: {
			if (mMapPlugin != null)
				mMapPlugin.onActivityResult(requestCode, resultCode, data);
		}
			break;
		// scan, single photo, multiple photos
		case 10003:
		case 10001:
		case 10002: {
			if (mUtilPlugin != null)
				mUtilPlugin.onActivityResult(requestCode, resultCode, data);
		}
			break;
		default:
			break;
		}
	}

	private DevicePlugin mDevicePlugin;
	private NavigatorPlugin mNavigatorPlugin;
	private NotificationPlugin mNotificationPlugin;
	private StoragePlugin mStoragePlugin;
	private MapPlugin mMapPlugin;
	private UtilPlugin mUtilPlugin;
    private PermissionPlugin mPermissionPlugin;
    private UserPlugin mUserPlugin;
    private MobileCrmPlugin mMobileCrmPlugin;
	private static final String UTILPLUGIN = "biz.util";
	public static final String WXSTATUS_ERROR = "2";

	/**
	 * A String argument binds to this overload, which puts the text directly under "message"; a
	 * null callback makes both helpers do nothing.
	 */
	public static void wxSuccessCallBack(String message, JSCallback callback) {
		if (callback != null) {
			Map<String, Object> resp = new HashMap<String, Object>();
			resp.put("status", WXSTATUS_OK);
			resp.put("message", message);
			callback.invoke(resp);
		}
	}

	/**
	 * Used for structured results such as maps or arrays, which are placed unchanged under
	 * "message".
	 */
	public static void wxSuccessCallBack(Object result, JSCallback callback) {
		if (callback != null) {
			Map<String, Object> resp = new HashMap<String, Object>();
			resp.put("status", WXSTATUS_OK);
			resp.put("message", result);
			callback.invoke(resp);
		}
	}

	/**
	 * Same reply shape as success, but with status "2".
	 */
	public static void wxFailCallBack(String message, JSCallback callback) {
		if (callback != null) {
			Map<String, Object> resp = new HashMap<String, Object>();
			resp.put("status", WXSTATUS_ERROR);
			resp.put("message", message);
			callback.invoke(resp);
		}
	}

}
