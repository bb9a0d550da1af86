// Stand-in for the WindVane hybrid container SDK, which no registry serves: sends native events
// (navigation bar buttons and the like) to the page in a web view.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

public class WVStandardEventCenter {
    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        if (webView != null) {
            webView.fireEvent(event, data);
        }
    }
}
