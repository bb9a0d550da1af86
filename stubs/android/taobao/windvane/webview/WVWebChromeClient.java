// Stand-in for the WindVane hybrid container SDK, which no registry serves: the base chrome client
// of a hybrid web view, which keeps the context it was made for.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WVWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVWebChromeClient() {
    }

    public WVWebChromeClient(Context context) {
        this.mContext = context;
    }
}
