// Stand-in for the WindVane hybrid container SDK, which no registry serves: the base page client of a
// hybrid web view on the UC core. It shows the web view's loading view while a page loads and its
// error view when loading fails.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.webview.WVUIModel;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WVUIModel model = view instanceof WVUCWebView ? ((WVUCWebView) view).getWvUIModel() : null;
        if (model != null && model.isShowLoading()) {
            model.hideErrorPage();
            model.showLoadingView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).hideLoadingView();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WVUIModel model = view instanceof WVUCWebView ? ((WVUCWebView) view).getWvUIModel() : null;
        if (model != null) {
            model.loadErrorPage();
        }
    }
}
