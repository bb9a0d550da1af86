// Stand-in for the WindVane hybrid container SDK, which no registry serves: the answer channel of
// one bridge call. success and error go to the callbacks that the bridge gave the call
// (WVJsBridge.callMethod / exCallMethod); fireEvent goes to the web view.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {
    private static final String TAG = "WVCallBackContext";

    private IWVWebView webview;
    private IJsApiSucceedCallBack succeedCallBack;
    private IJsApiFailedCallBack failedCallBack;

    public WVCallBackContext(IWVWebView webview) {
        this.webview = webview;
    }

    public WVCallBackContext(IWVWebView webview, IJsApiSucceedCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        this.webview = webview;
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public void success() {
        success("{}");
    }

    public void success(WVResult result) {
        success(result == null ? "{}" : result.toJsonString());
    }

    public void success(String result) {
        if (succeedCallBack != null) {
            succeedCallBack.succeed(result);
        } else {
            TaoLog.w(TAG, "success with no caller waiting: " + result);
        }
    }

    public void error() {
        error("{}");
    }

    public void error(WVResult result) {
        error(result == null ? "{}" : result.toJsonString());
    }

    public void error(String result) {
        if (failedCallBack != null) {
            failedCallBack.fail(result);
        } else {
            TaoLog.w(TAG, "error with no caller waiting: " + result);
        }
    }

    public void fireEvent(String event, String data) {
        if (webview != null) {
            webview.fireEvent(event, data);
        }
    }
}
