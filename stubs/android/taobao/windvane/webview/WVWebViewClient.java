// Stand-in for the WindVane hybrid container SDK, which no registry serves: the base page client of
// a hybrid web view. It shows the web view's loading view while a page loads and its error view
// when loading fails.
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WVUIModel model = view instanceof WVWebView ? ((WVWebView) view).getWvUIModel() : null;
        if (model != null && model.isShowLoading()) {
            model.hideErrorPage();
            model.showLoadingView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof WVWebView) {
            ((WVWebView) view).hideLoadingView();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WVUIModel model = view instanceof WVWebView ? ((WVWebView) view).getWvUIModel() : null;
        if (model != null) {
            model.loadErrorPage();
        }
    }
}
