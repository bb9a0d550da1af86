/*
 * Receives calls from WindVane web pages and routes each one by action name to one of nine H5
 * plugins, passing along the parsed JSON parameters and the page's callback. Each plugin is
 * created on first use and then kept on this bridge. Because of that, state a plugin holds between
 * a call and a later activity result survives. onActivityResult forwards results by request code
 * to the map or util plugin. The static helpers give replies a common JSON shape with a "status"
 * of "1" or "2" and a "message".
 */
package com.ali.crm.base.weex.jsbridge;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class CrmJsBridge extends WVApiPlugin {

    private H5NavigatorPlugin mH5NavigatorPlugin;
    private H5UtilPlugin mH5UtilPlugin;
    private H5DevicePlugin mH5DevicePlugin;
    private H5StoragePlugin mH5StoragePlugin;
    private H5MapPlugin mH5MapPlugin;
    private H5NotificationPlugin mH5NotificationPlugin;
    private H5PermissionPlugin mH5PermissionPlugin;
    private H5UserPlugin mH5UserPlugin;
    private H5MobileCrmPlugin mMobileCrmPlugin;

    private static final String NAVIGATIONPLUGIN = "biz.navigation";
    private static final String UTILPLUGIN = "biz.util";
    private static final String DEVICEPLUGIN = "device.base";
    private static final String NOTIFICATIONPLUGIN = "device.notification";
    private static final String STORAGEPLUGIN = "util.domainStorage";
    private static final String MAPPLUGIN = "biz.map";
    private static final String PERMISSIONPLUGIN = "runtime.permission";
    private static final String USERPLUGIN = "biz.user";
    private static final String CRMMOBILE = "biz.crm";

    /**
     * Status values written into replies by the helpers below and by the plugins: "1" marks
     * success and "2" marks failure.
     */
    public static final String WXSTATUS_OK = "1";
    public static final String WXSTATUS_ERROR = "2";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        try {
            JSONObject options = JSON.parseObject(params);
            if (options == null) {
                return false;
            }
            if (action.equals(NAVIGATIONPLUGIN)) {
                // Each plugin is built at most once per bridge instance, with the bridge's
                // mContext, and is reused on later calls.
                if (mH5NavigatorPlugin == null) {
                    mH5NavigatorPlugin = new H5NavigatorPlugin(mContext);
                }
                // Only the navigation plugin receives the web view, and it is set again on every
                // call, not just when the plugin is created.
                mH5NavigatorPlugin.setWebView(mWebView);
                mH5NavigatorPlugin.doAction(options, callbackContext);
            } else if (action.equals(UTILPLUGIN)) {
                if (mH5UtilPlugin == null) {
                    mH5UtilPlugin = new H5UtilPlugin(mContext);
                }
                mH5UtilPlugin.doAction(options, callbackContext);
            } else if (action.equals(DEVICEPLUGIN)) {
                if (mH5DevicePlugin == null) {
                    mH5DevicePlugin = new H5DevicePlugin(mContext);
                }
                mH5DevicePlugin.doAction(options, callbackContext);
            } else if (action.equals(NOTIFICATIONPLUGIN)) {
                if (mH5NotificationPlugin == null) {
                    mH5NotificationPlugin = new H5NotificationPlugin(mContext);
                }
                mH5NotificationPlugin.doAction(options, callbackContext);
            } else if (action.equals(STORAGEPLUGIN)) {
                if (mH5StoragePlugin == null) {
                    mH5StoragePlugin = new H5StoragePlugin(mContext);
                }
                mH5StoragePlugin.doAction(options, callbackContext);
            } else if (action.equals(MAPPLUGIN)) {
                if (mH5MapPlugin == null) {
                    mH5MapPlugin = new H5MapPlugin(mContext);
                }
                mH5MapPlugin.doAction(options, callbackContext);
            } else if (action.equals(PERMISSIONPLUGIN)) {
                if (mH5PermissionPlugin == null) {
                    mH5PermissionPlugin = new H5PermissionPlugin(mContext);
                }
                mH5PermissionPlugin.doAction(options, callbackContext);
            } else if (action.equals(USERPLUGIN)) {
                if (mH5UserPlugin == null) {
                    mH5UserPlugin = new H5UserPlugin(mContext);
                }
                mH5UserPlugin.doAction(options, callbackContext);
            } else if (action.equals(CRMMOBILE)) {
                if (mMobileCrmPlugin == null) {
                    mMobileCrmPlugin = new H5MobileCrmPlugin(mContext);
                }
                mMobileCrmPlugin.doAction(options, callbackContext);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Chosen when the argument is typed as String; the reply is sent through success. With
     * org.json, putting a null message removes the key, so the reply then carries only status.
     */
    public static void successCallBack(String message, WVCallBackContext callbackContext) {
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("status", WXSTATUS_OK);
            jsonObj.put("message", message);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(jsonObj.toString());
    }

    /**
     * Chosen by overload resolution at compile time for any argument not typed as String. It
     * produces the same status and message shape as the String version.
     */
    public static void successCallBack(Object data, WVCallBackContext callbackContext) {
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("status", WXSTATUS_OK);
            jsonObj.put("message", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(jsonObj.toString());
    }

    /**
     * Mirrors the String success helper, but writes status "2" and sends through error, so the
     * page's failure handler runs instead of its success handler.
     */
    public static void failCallBack(String message, WVCallBackContext callbackContext) {
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("status", WXSTATUS_ERROR);
            jsonObj.put("message", message);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        callbackContext.error(jsonObj.toString());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                if (mH5MapPlugin != null) mH5MapPlugin.onActivityResult(requestCode, resultCode, data);
                break;
            case 10001:
            case 10002:
            case 10003:
                if (mH5UtilPlugin != null) mH5UtilPlugin.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

}
