/*
 * Lets script pages trigger a share and put a share button on the title bar. Each call is answered
 * with the param of a HybridResult, or "{}" when that param is null. Sharing goes through the
 * static WeexPageActivity.doShareWithPlatform with the hosting Activity. The title-bar button
 * needs the context itself to be a WeexPageActivity. The overloads without a callback, and the
 * adapter doShare, all delegate to the callback forms.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.hybird.model.HybridResult;
import android.app.Activity;
import android.content.Context;

import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

/**
 * Weex ShareModule
 */
public class WXShareModule extends WXModule implements IShareModuleAdapter {

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void doShareWithPlatform(String params) {
        doShareWithPlatform(params, null);
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void doShareWithPlatform(String params, JSCallback callback) {
        // Null params, a null instance or a null context end the call without invoking the
        // callback.
        if (params != null && mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            Context mContext = mWXSDKInstance.getContext();
            HybridResult result = new HybridResult();

            // A context that is not an Activity is reported as an error without trying to share.
            if (mContext instanceof Activity) {
                if (WeexPageActivity.doShareWithPlatform((Activity) mContext, params)) {
                    result.success();
                } else {
                    result.error();
                }
            } else {
                result.error();
            }

            if (callback != null) {
                callback.invoke(result.getParam() == null ? "{}" : result.getParam());
            }
        }
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void setShareButtonOnNavigation(String params) {
        setShareButtonOnNavigation(params, null);
    }

    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void setShareButtonOnNavigation(String params, JSCallback callback) {
        Context mContext = mWXSDKInstance.getContext();
        HybridResult result = new HybridResult();

        // Unlike sharing, a failure here never calls error(), so the callback gets the untouched
        // result's param, or "{}" if it is null.
        if (mContext instanceof WeexPageActivity) {
            WeexPageActivity weexPageActivity = (WeexPageActivity) mContext;
            if (weexPageActivity.setShareButtonOnTitleBar(params)) {
                result.success();
            }
        }

        if (callback != null) {
            callback.invoke(result.getParam() == null ? "{}" : result.getParam());
        }
    }

    /**
     * The context argument is ignored; the instance's own context is used.
     */
    @Override
    @JSMethod
    public void doShare(Context context, String shareInfo, JSCallback completionCallback) {
        doShareWithPlatform(shareInfo, completionCallback);
    }
}
