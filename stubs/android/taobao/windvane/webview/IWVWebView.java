// Stand-in for the WindVane hybrid container SDK, which no registry serves: the web view contract
// that bridge plugins, call contexts and the event centre work against.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void loadUrl(String url);

    void refresh();

    String getUrl();

    String getTitle();

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    boolean back();

    boolean canGoBack();

    void goBack();

    void goForward();

    void reload();

    void stopLoading();

    void clearView();

    /** Sends a named event with its data to the page. */
    void fireEvent(String event, String data);

    String getDataOnActive();

    void setDataOnActive(String data);

    View getView();

    void showLoadingView();

    void hideLoadingView();

    void clearCache();

    /** Binds a bridge object (usually a plugin) under a name the page calls it by. */
    void addJsObject(String name, Object object);

    Object getJsObject(String name);

    Context getContext();

    Context getRealContext();

    String getUserAgentString();

    void setUserAgentString(String ua);

    boolean post(Runnable runnable);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onDestroy();
}
