/*
 * Sends a WindVane JS API result back to a Weex page. One object serves as both the success and
 * the failure handler. Either outcome forwards the raw result string unchanged to two places: a
 * callback id through the Weex bridge for the stored instance, and a JSCallback if one was given.
 * Both can fire for the same result, and neither is told whether the call succeeded or failed.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

class WXWindvaneJSCallBack implements IJsApiFailedCallBack, IJsApiSucceedCallBack {
    private final String mInstanceId;
    private final String mCallback;
    private final JSCallback mJSCallback;

    WXWindvaneJSCallBack(String instanceId, String callback, JSCallback jsCallback) {
        mInstanceId = instanceId;
        mCallback = callback;
        mJSCallback = jsCallback;
    }

    @Override
    public void succeed(String result) {
        if (Logger.isDebug()) {
            Logger.d("WeexWindvaneJSCallBack", "IJsApiSucceedCallBack: result: " + result
                    + ", text callback: " + mCallback + ", jsCallback: " + mJSCallback);
        }
        // A null or empty callback id skips the bridge route entirely, leaving only the JSCallback
        // path.
        if (!TextUtils.isEmpty(mCallback)) {
            WXBridgeManager.getInstance().callback(mInstanceId, mCallback, result);
        }
        if (mJSCallback != null) {
            mJSCallback.invoke(result);
        }
    }

    @Override
    public void fail(String result) {
        if (Logger.isDebug()) {
            Logger.d("WeexWindvaneJSCallBack", "IJsApiFailedCallBack: result: " + result
                    + ", text callback: " + mCallback + ", jsCallback: " + mJSCallback);
        }
        // Failure handling mirrors succeed exactly, so the receiver must tell errors apart from
        // the result content itself.
        if (!TextUtils.isEmpty(mCallback)) {
            WXBridgeManager.getInstance().callback(mInstanceId, mCallback, result);
        }
        if (mJSCallback != null) {
            mJSCallback.invoke(result);
        }
    }
}
