// Stand-in for the WindVane hybrid container SDK, which no registry serves: the bridge between a
// page and the plugins. A page's WindVane.call(object, method, params, success, failure) comes here;
// Robolectric runs no page script, so a run or a test makes that call itself through callMethod.
// The plugin's execute(action, params, callback) runs on the main thread, and what it passes to the
// callback's success or error reaches the given succeed or fail callback.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WVJsBridge {
    private static final String TAG = "WVJsBridge";
    private static final WVJsBridge instance = new WVJsBridge();

    public static WVJsBridge getInstance() {
        return instance;
    }

    /** Nothing to prepare: plugins are looked up at call time. */
    public void init() {
    }

    /**
     * The page's part of a bridge call on a web view: the plugin bound to the web view under
     * objectName (created from WVPluginManager's table on first use) runs methodName with params.
     */
    public void callMethod(final IWVWebView webView, final String objectName, final String methodName, final String params,
                           final IJsApiSucceedCallBack succeedCallBack, final IJsApiFailedCallBack failedCallBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Object entry = webView == null ? null : webView.getJsObject(objectName);
                call(webView, entry, objectName, methodName, params, succeedCallBack, failedCallBack);
            }
        });
    }

    /** The same call for a caller that keeps its own plugin entries, with no web view behind it. */
    public void exCallMethod(final WVPluginEntryManager entryManager, final WVCallMethodContext callMethod,
                             final IJsApiFailedCallBack failedCallBack, final IJsApiSucceedCallBack succeedCallBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Object entry = entryManager == null ? null : entryManager.getEntry(callMethod.objectName);
                call(null, entry, callMethod.objectName, callMethod.methodName, callMethod.params, succeedCallBack, failedCallBack);
            }
        });
    }

    private void call(IWVWebView webView, Object entry, String objectName, String methodName, String params,
                      IJsApiSucceedCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        if (!(entry instanceof WVApiPlugin)) {
            fail(failedCallBack, "NO_HANDLER", "no plugin named " + objectName);
            return;
        }
        WVCallBackContext context = new WVCallBackContext(webView, succeedCallBack, failedCallBack);
        boolean handled = ((WVApiPlugin) entry).execute(methodName,
                params == null || params.length() == 0 ? "{}" : params, context);
        if (!handled) {
            fail(failedCallBack, "NO_METHOD", "plugin " + objectName + " has no method " + methodName);
        }
    }

    private static void fail(IJsApiFailedCallBack failedCallBack, String ret, String msg) {
        TaoLog.w(TAG, msg);
        if (failedCallBack == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        failedCallBack.fail(json.toString());
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
