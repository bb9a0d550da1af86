/*
 * Gives script pages the login state and user info held by the AliPlugin that HybridFacade
 * returns. Each method fetches the plugin again on every call. When the plugin is null, every
 * method except getUserInformation returns without invoking the callback. Login answers are JSON
 * strings in which isLogin is the string "true" or "false", not a boolean. checkLogin, unlike
 * getLoginStatus, also starts sign-in when the user is signed out.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.content.Context;

import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import org.json.JSONObject;

/**
 * Weex UserModule
 */
public class WXUserModule extends WXModule implements IUserModuleAdapter {

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void checkLogin() {
        checkLogin(null);
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void checkLogin(JSCallback callback) {
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            String backContent;
            // When signed out, sign-in is started with null params before the callback runs, so
            // the callback still reports "false" whatever the sign-in later does.
            if (plugin.isUserSignIn()) {
                backContent = "{\"isLogin\":\"true\"}";
            } else {
                backContent = "{\"isLogin\":\"false\"}";
                plugin.signIn(mWXSDKInstance.getContext(), null);
            }
            if (callback != null) {
                callback.invoke(backContent);
            }
        }
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void getLoginStatus(JSCallback callback) {
        // With no callback the plugin is not even queried, since there is nowhere to send the
        // answer.
        if (callback != null) {
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null) {
                if (plugin.isUserSignIn()) {
                    callback.invoke("{\"isLogin\":\"true\"}");
                } else {
                    callback.invoke("{\"isLogin\":\"false\"}");
                }
            }
        }
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void openLoginPage() {
        openLoginPage(null);
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void openLoginPage(String params) {
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            Context context = mWXSDKInstance.getContext();
            // params is passed as given; the no-argument overload passes null.
            plugin.signIn(context, params);
        }
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void getUserInformation(JSCallback callback) {
        if (callback != null) {
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null) {
                JSONObject userInfoJson = plugin.getUserInfo();
                // A null plugin or null user info both end at the "{}" fallback, so a non-null
                // callback is always invoked exactly once.
                if (userInfoJson != null) {
                    callback.invoke(userInfoJson.toString());
                    return;
                }
            }
            callback.invoke("{}");
        }
    }

    @Override
    public void getUserInfo(Context context, JSCallback completionCallback) {
        getUserInformation(completionCallback);
    }

    @Override
    public void login(Context context, JSCallback callback) {
        openLoginPage();
    }

    @Override
    public void logout(Context context, JSCallback completionCallback) {

    }
}
