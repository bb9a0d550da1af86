/*
 * Sends the outcome of a bridge call made from an H5 page back into that page. When built from a
 * WVCallBackContext, success and fail go straight to it. When built from a web view and token,
 * they are formatted into a javascript: URL that calls __QAP__.callback.success, error or notify
 * with the token and result. That script is then posted to the main thread for evaluation. The
 * escape helpers turn the token and result into JavaScript literals, and any exception thrown
 * while building or posting is logged rather than thrown.
 */
package com.alibaba.icbu.iwb.extension.bridge.h5;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public class WebViewCallbackContext extends CallbackContext{

    private static final String sTAG = "WebViewCallbackContext";
    private IQAPWebView mWebView;
    private String mToken;
    /**
     * Set only by the WVCallBackContext constructor. When non-null it takes priority over the web
     * view in success and fail, but notify never uses it.
     */
    private WVCallBackContext mWvCallbackContext;

    private static final String JS_SUC_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.success('%s',%s)";
    private static final String JS_FAIL_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.error('%s',%s)";
    private static final String JS_NOTIFY_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.notify('%s',%s)";
    /**
     * The script text is built on the calling thread, but evaluateJavascript always runs later on
     * the main looper. Exceptions thrown there are outside the try blocks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public WebViewCallbackContext(WVCallBackContext callback) {
        mWvCallbackContext = callback;
    }

    public WebViewCallbackContext(IQAPWebView webView, String token) {
        mWebView = webView;
        mToken = token;
    }

    @Override
    public void success(final BridgeResult ret){

        try {
            StringBuilder debugInfoStr = new StringBuilder(128);
            debugInfoStr.append("h5 api 调用成功");
            StringBuilder dataStr = new StringBuilder(128);
            dataStr.append(" token:").append(mToken).append(" result:").append(ret.getResult().toString());
            IWBLogUtils.d(sTAG, debugInfoStr.toString(), dataStr.toString());
            // With the WVCallBackContext constructor, mToken stays null, so the log line above
            // shows the token as null.
            if(mWvCallbackContext != null) {
                IWBLogUtils.w(sTAG, "h5 api 调用成功 use wvcallback");
                mWvCallbackContext.success(ret.getResult().toString());
            } else if(mWebView != null && mWebView.getRealView() != null) {

                // An empty token becomes null, which String.format writes as the text null inside
                // the quotes. The result goes in either as a quoted string literal or as raw text,
                // as decided by trimObjToNull.
                final String js = String.format(JS_SUC_TEMPLATE, trimToNull(mToken), trimObjToNull(ret.getResult()));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(js);
                    }

                });
            }
        } catch (Exception e){
            IWBLogUtils.w(sTAG, e);
        }
    }

    /**
     * Returns null for a null or empty token, otherwise the token escaped for use inside a
     * single-quoted JavaScript string.
     */
    private static String trimToNull(String obj) {
        return TextUtils.isEmpty(obj) ? null : escapeJs(obj);
    }

    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String trimObjToNull(Object obj) {
        // Only strings get trimmed, and the trimmed copy is used just for the JSON-shape test. The
        // value that gets emitted keeps its original whitespace.
        String trimmed = obj instanceof String ? ((String) obj).trim() : "";
        // A string counts as JSON only if, after trimming, it starts with { or [ and contains a
        // colon. So {"a":1} is inserted raw, while ok becomes 'ok' and [1,2] becomes '[1,2]'. An
        // empty string yields null, which becomes a bare JavaScript null. Non-strings are inserted
        // via toString.
        if(obj instanceof String && !((trimmed.startsWith("{") || trimmed.startsWith("[")) && trimmed.contains(":"))) {
            return TextUtils.isEmpty(obj.toString()) ? null : "'" + escapeJs(obj.toString()) + "'";
        } else {
            return obj.toString();
        }
    }

    @Override
    public void fail(final BridgeResult ret) {
        try {
            StringBuilder debugInfoStr = new StringBuilder(128);
            debugInfoStr.append("h5 api 调用失败");
            // Unlike success and notify, the token and result go into the message itself rather
            // than a separate data argument.
            debugInfoStr.append(" token:").append(mToken).append(" result:").append(ret.getResult().toString());
            IWBLogUtils.d(sTAG, debugInfoStr.toString());
            if(mWvCallbackContext != null) {
                IWBLogUtils.w(sTAG, "h5 api 调用失败 use wvcallback");
                mWvCallbackContext.error(ret.getResult().toString());
            } else if(mWebView != null && mWebView.getRealView() != null) {

                final String js = String.format(JS_FAIL_TEMPLATE, trimToNull(mToken), trimObjToNull(ret.getResult()));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(js);
                    }

                });
            }
        } catch (Exception e) {
            IWBLogUtils.w(sTAG, e);
        }
    }

    @Override
    public void notify(final BridgeResult ret) {
        try {
            StringBuilder debugInfoStr = new StringBuilder(128);
            debugInfoStr.append("h5 api 通知");
            StringBuilder dataStr = new StringBuilder(128);
            dataStr.append(" token:").append(mToken).append(" result:").append(ret.getResult().toString());
            IWBLogUtils.d(sTAG, debugInfoStr.toString(), dataStr.toString());
            // Notifications reach the page only when the web view is a WVUCWebView. With the
            // WVCallBackContext constructor mWebView is null, so nothing is sent.
            if(mWebView instanceof WVUCWebView) {

                // Sends getOrigalResult rather than getResult, unlike success and fail.
                final String js = String.format(JS_NOTIFY_TEMPLATE, trimToNull(mToken), trimObjToNull(ret.getOrigalResult()));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(js);
                    }

                });

            }
        } catch (Exception e) {
            IWBLogUtils.w(sTAG, e);
        }

    }

}
