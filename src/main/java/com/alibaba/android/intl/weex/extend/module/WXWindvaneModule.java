/*
 * Exposes WindVane bridge plugins to Weex pages through three overloads of call, all run on the UI
 * thread and funnelled into internalCall. The two-argument form takes a JSON string with class,
 * method and data keys plus a callback id. The three- and four-argument forms take those parts
 * directly, the four-argument one with a JSCallback. internalCall lazily creates one
 * WVPluginEntryManager, reuses it across calls, and dispatches through WVJsBridge with a
 * WXWindvaneJSCallBack as both handlers. destroy releases the manager, and a later call builds a
 * fresh one.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXWindvaneModule extends WXModule implements Destroyable {
    private final String KEY_CLASS = "class";
    private final String KEY_METHOD = "method";
    private final String KEY_DATA = "data";

    private WVPluginEntryManager mEntryManager;

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void call(String actionJson, String callback) {
        if (!TextUtils.isEmpty(actionJson)) {
            try {
                JSONObject json = new JSONObject(new JSONTokener(actionJson));
                if (json != null) {
                    // getString throws when any of the three keys is missing, so
                    // {"class":"A","method":"b"} with no data key dispatches nothing.
                    String objectName = json.getString(KEY_CLASS);
                    String methodName = json.getString(KEY_METHOD);
                    String params = json.getString(KEY_DATA);
                    internalCall(objectName, methodName, params, callback, null);
                }
            } catch (JSONException e) {
                // Malformed or incomplete JSON is only printed, and the callback id is never
                // invoked.
                e.printStackTrace();
            }
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void call(String objectName, String methodName, String params) {
        if (Logger.isDebug()) {
            Logger.d("WXWindvaneModule", "call3");
        }
        internalCall(objectName, methodName, params, null, null);
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void call(String objectName, String methodName, String params, JSCallback jsCallback) {
        if (Logger.isDebug()) {
            Logger.d("WXWindvaneModule", "call4");
        }
        internalCall(objectName, methodName, params, null, jsCallback);
    }

    private void internalCall(String objectName, String methodName, String params, String callback, JSCallback jsCallback) {
        if (Logger.isDebug()) {
            Logger.d("WXWindvaneModule", "internalCall objectName: " + objectName + "methodName: " + methodName
                    + "params: " + params + "callback: " + callback);
        }
        // The manager is created on first use and kept for this module; destroy nulls it, so a
        // call after destroy recreates it.
        if (mEntryManager == null) {
            mEntryManager = new WVPluginEntryManager(null, null);
        }
        WVCallMethodContext wvCallMethodContext = new WVCallMethodContext();
        wvCallMethodContext.objectName = objectName;
        wvCallMethodContext.methodName = methodName;
        wvCallMethodContext.params = params;
        if (wvCallMethodContext != null) {
            // The page's instance id lets the bridge route the text callback back to this Weex
            // instance.
            WXWindvaneJSCallBack jsCallBack = new WXWindvaneJSCallBack(mWXSDKInstance.getInstanceId(), callback, jsCallback);
            WVJsBridge.getInstance().exCallMethod(mEntryManager, wvCallMethodContext, jsCallBack, jsCallBack);
        }
    }

    @Override
    public void destroy() {
        if (mEntryManager != null) {
            mEntryManager.onDestroy();
        }
        mEntryManager = null;
    }
}
