// Stand-in for the Weex SDK, which no registry serves: the navigator module.
// push and open start an activity that views the URL; pop and close finish the page's activity.
// There is no navigation bar here, so the bar's calls answer the page that they failed.
package com.taobao.weex.appfram.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {
    public static final String MSG_SUCCESS = "success";
    public static final String MSG_FAILED = "failed";

    @JSMethod(uiThread = true)
    public void open(JSONObject options, JSCallback success, JSCallback failure) {
        String url = options == null ? null : options.getString("url");
        boolean done = startView(url);
        answer(done ? success : failure, done ? MSG_SUCCESS : MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        String url = param;
        if (param != null && param.trim().startsWith("{")) {
            JSONObject json = JSON.parseObject(param);
            url = json == null ? null : json.getString("url");
        }
        answer(callback, startView(url) ? MSG_SUCCESS : MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        answer(callback, finishPage() ? MSG_SUCCESS : MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void close(JSONObject options, JSCallback success, JSCallback failure) {
        boolean done = finishPage();
        answer(done ? success : failure, done ? MSG_SUCCESS : MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void setNavBarTitle(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void setNavBarRightItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void clearNavBarRightItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void setNavBarLeftItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void clearNavBarLeftItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void setNavBarMoreItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void clearNavBarMoreItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void setNavBarHidden(String param, String callback) {
        if (mWXSDKInstance != null) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }

    private boolean startView(String url) {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context == null || url == null || url.length() == 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private boolean finishPage() {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
            return true;
        }
        return false;
    }

    private static void answer(JSCallback callback, String result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
