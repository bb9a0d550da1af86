/*
 * Delivers the outcome of a bridge API call back to an H5 page, either through a WindVane callback
 * context or by running a JavaScript callback in a web view, keyed by a token. The constructor
 * used picks the route: the first sets only mWvCallbackContext, the second only mWebView and
 * mToken. success and fail prefer the WindVane context; otherwise they format a __QAP__.callback
 * script and post it to the main thread. notify uses only the script route. Exceptions inside
 * these methods are caught and logged rather than thrown.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.h5;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

/**
 * 实现CallbackContext的h5端来源
 */
public class WebViewCallbackContext extends CallbackContext {
    private static final String JS_FAIL_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.error('%s',%s)";
    private static final String JS_NOTIFY_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.notify('%s',%s)";
    private static final String JS_SUC_TEMPLATE = "javascript:window.__QAP__ && __QAP__.callback && __QAP__.callback.success('%s',%s)";
    private static final String sTAG = "WebViewCallbackContext";

    /**
     * Bound to the main looper so every evaluateJavascript call runs on the UI thread, whichever
     * thread reports the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private WVCallBackContext mWvCallbackContext;
    private IQAPWebView mWebView;
    private String mToken;

    public WebViewCallbackContext(WVCallBackContext wvCallbackContext) {
        this.mWvCallbackContext = wvCallbackContext;
    }

    public WebViewCallbackContext(IQAPWebView webView, String token) {
        this.mWebView = webView;
        this.mToken = token;
    }



    @Override
    public void success(BridgeResult result) {
        try {
            StringBuilder sb = new StringBuilder(128);
            sb.append("h5 api 调用成功");

            StringBuilder sbDetail = new StringBuilder(128);
            sbDetail.append(" token:").append(mToken)
                    .append(" result:").append(result.getResult().toString());

            IWBLogUtils.d(sTAG, sb.toString(), sbDetail.toString());

            // With a WindVane context the raw result string is handed over and the token is not
            // used.
            if (mWvCallbackContext != null) {
                IWBLogUtils.w(sTAG, "h5 api 调用成功 use wvcallback");
                mWvCallbackContext.success(result.getResult().toString());
            } else if (mWebView != null && mWebView.getRealView() != null) {
                // The token goes inside single quotes and the result is inlined as a JS value. An
                // empty token becomes null, which String.format prints as the text null, so the
                // page receives the string 'null'.
                final String js = String.format(JS_SUC_TEMPLATE, escapeJsString(trimToNull(mToken)), trimObjToNull(result.getResult()));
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

    private static String trimToNull(String string) {
        return TextUtils.isEmpty(string) ? null : string;
    }

    /**
     * Turns a result into a JS argument. A string without a colon becomes a quoted, escaped
     * literal: "ok" gives 'ok', and "" gives null, printed as a bare null. A string with a colon
     * is treated as JSON text. Any other object is inlined via toString.
     */
    private static String trimObjToNull(Object obj) {
        String ret;
        if (obj instanceof String) {
            String str = (String) obj;
            if (!str.contains(":")) {
                ret = TextUtils.isEmpty(str) ? null : "'" + escapeJsString(str) + "'";
            } else {
                ret = toJsonLiteral(str);
            }
        } else {
            ret = obj.toString();
        }
        return ret;
    }

    /**
     * Parses and re-serialises so only well-formed JSON is inlined; text that contains a colon but
     * fails to parse, such as a:b, falls back to a quoted literal.
     */
    private static String toJsonLiteral(String str) {
        try {
            return JSON.toJSONString(JSON.parse(str));
        } catch (Exception e) {
            return "'" + escapeJsString(str) + "'";
        }
    }

    private static String escapeJsString(String str) {
        if (str == null) {
            return null;
        }
        // fastjson yields a double-quoted JSON string; stripping the outer quotes and escaping
        // single quotes lets it sit inside the '...' of the templates, so it's becomes it\'s, and
        // U+2028/U+2029 are escaped because they end a JavaScript string literal.
        String json = JSON.toJSONString(str);
        return json.substring(1, json.length() - 1)
                .replace("'", "\\'")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }


    @Override
    public void fail(BridgeResult result) {
        try {
            StringBuilder sb = new StringBuilder(128);
            sb.append("h5 api 调用失败");
            sb.append(" token:").append(mToken)
                    .append(" result:").append(result.getResult().toString());
            IWBLogUtils.d(sTAG, sb.toString());

            if (mWvCallbackContext != null) {
                IWBLogUtils.w(sTAG, "h5 api 调用失败 use wvcallback");
                mWvCallbackContext.error(result.getResult().toString());
            } else if (mWebView != null && mWebView.getRealView() != null) {
                final String js = String.format(JS_FAIL_TEMPLATE, escapeJsString(trimToNull(mToken)), trimObjToNull(result.getResult()));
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
    public void notify(BridgeResult result) {
        try {
            StringBuilder sb = new StringBuilder(128);
            sb.append("h5 api 通知");
            StringBuilder sbDetail = new StringBuilder(128);
            sbDetail.append(" token:").append(mToken)
                    .append(" result:").append(result.getResult().toString());
            IWBLogUtils.d(sTAG, sb.toString(), sbDetail.toString());

            // The script is sent only when the web view is a WVUCWebView; the WindVane context is
            // never used here, and the payload comes from getOrigalResult rather than getResult.
            if (mWebView instanceof WVUCWebView) {
                final String js = String.format(JS_NOTIFY_TEMPLATE, escapeJsString(trimToNull(mToken)), trimObjToNull(result.getOrigalResult()));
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
