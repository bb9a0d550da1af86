// Stand-in for the WindVane hybrid container SDK, which no registry serves: the base of a bridge
// plugin. The bridge creates it for a web view, then hands it each call as execute(action, params,
// callback); the plugin answers through the callback.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;
    protected Object paramObj;

    public void initialize(Context context, IWVWebView webView) {
        initialize(context, webView, null);
    }

    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        this.mContext = context;
        this.mWebView = webView;
        this.paramObj = paramObj;
    }

    /**
     * Runs one action. Returns false when the plugin has no such action.
     */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
