/*
 * Lets script pages open URLs and read basic app and device facts. openURL first offers the URL to
 * the HybridFacade interceptor. If the interceptor does not take it, the URL is parsed and given
 * an "http:" prefix when its scheme is not one of the kept schemes. It is then opened through
 * HybridInterface's common web view, or, when no HybridInterface instance exists, by starting
 * WeexPageActivity with the URL as intent data. getAppConfig collects the device id, platform,
 * version code and API level into one map for the callback.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.util.DeviceUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

/**
 * WeexEventModule
 */
public class WXEventModule extends WXModule implements IEventModuleAdapter {

    /**
     * Only the keys are used, through containsKey, so the Boolean values are never read; keys are
     * lowercase because the parsed scheme is lowercased before the lookup.
     */
    private final HashMap<String, Boolean> mSchemas = new HashMap<>();

    public WXEventModule() {
        mSchemas.put("http", true);
        mSchemas.put("https", true);
        mSchemas.put("file", true);
    }

    /**
     * Declared to run on the UI thread, which suits this method since it may start an activity;
     * empty or null URLs do nothing.
     */
    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void openURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (Logger.isDebug()) {
                Logger.d("WeexEventModule--->>openUrl: ", url);
            }
            Context context = mWXSDKInstance.getContext();
            // A true result means the interceptor has handled the URL, and nothing else happens.
            boolean hasIntercept = HybridFacade.getInstance().doInterceptor(context, url);
            if (!hasIntercept) {
                Uri uriOld = null;
                // If parsing throws, uriOld stays null and the method ends without opening
                // anything.
                try {
                    uriOld = Uri.parse(url);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                if (uriOld != null) {
                    String scheme = uriOld.getScheme();
                    scheme = scheme == null ? scheme : scheme.toLowerCase();
                    StringBuilder builder = new StringBuilder();
                    if (mSchemas.containsKey(scheme)) {
                        builder.append(url);
                    } else {
                        builder.append("http:");
                        builder.append(url);
                    }

                    String originUrl = builder.toString();
                    HybridInterface hybridInterface = HybridInterface.getInstance();
                    // With no HybridInterface instance, the URL is shown in this module's own page
                    // activity instead of the common web view.
                    if (hybridInterface == null) {
                        Uri uri = Uri.parse(originUrl);
                        Intent intent = new Intent(context, WeexPageActivity.class);
                        intent.setData(uri);
                        //用非activity的context来打開webview，需要增加intent flag，否则会报错。
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        hybridInterface.navToCommonWebView(context, originUrl, null);
                    }
                }
            }
        }
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void getAppConfig(JSCallback jsCallback) {
        Map<String, Object> data = new HashMap<>();
        Context context = mWXSDKInstance.getContext();
        String deviceId = DeviceUtil.getDeviceId(context);

        // An empty string stands in for a missing device id, so the deviceId key is always
        // present.
        if (deviceId == null) {
            deviceId = "";
        }

        data.put("deviceId", deviceId);
        data.put("platform", "android");
        // If the package lookup throws, versionCode is simply left out of the map and the callback
        // still gets the other keys.
        try {
            data.put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("systemApiLevel", Build.VERSION.SDK_INT);
        if (jsCallback != null) {
            jsCallback.invoke(data);
        }
    }

    /**
     * The passed context is ignored; the instance's own context is used through openURL(String).
     */
    @Override
    public void openURL(Context context, String url) {
        openURL(url);
    }
}
