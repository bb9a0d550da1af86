// Stand-in for the WindVane hybrid container SDK, which no registry serves: the base chrome client
// of a hybrid web view on the UC core, which keeps the context it was made for.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVUCWebChromeClient(Context context) {
        this.mContext = context;
    }

    /** Asked for a file for the page; with no chooser of its own it answers none. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(null);
        }
    }
}
