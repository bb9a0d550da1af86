// Stand-in for the WindVane hybrid container SDK, which no registry serves: the hybrid web view, an
// android.webkit.WebView that keeps the bridge plugins of its page (see WVJsBridge.callMethod),
// sends events to the page and passes activity results and lifecycle on to its plugins.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class WVWebView extends WebView implements IWVWebView {
    protected Context context;
    protected WVPluginEntryManager entryManager;
    private WVUIModel wvUIModel;
    private String dataOnActive;

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public WVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.entryManager = new WVPluginEntryManager(context, this);
        this.wvUIModel = new WVUIModel(context, this);
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public void setWvUIModel(WVUIModel wvUIModel) {
        this.wvUIModel = wvUIModel;
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void fireEvent(String event, String data) {
        evaluateJavascript(WVEventScript.of(event, data));
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
        if (wvUIModel != null) {
            wvUIModel.showLoadingView();
        }
    }

    @Override
    public void hideLoadingView() {
        if (wvUIModel != null) {
            wvUIModel.hideLoadingView();
        }
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void addJsObject(String name, Object object) {
        entryManager.addEntry(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return entryManager.getEntry(name);
    }

    @Override
    public Context getRealContext() {
        return context;
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        entryManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        entryManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        entryManager.onPause();
    }

    /** Messages of a handler that the web view serves: it handles none of its own. */
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        entryManager.onDestroy();
        destroy();
    }
}
