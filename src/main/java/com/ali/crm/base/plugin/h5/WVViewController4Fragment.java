package com.ali.crm.base.plugin.h5;

import android.content.Context;
import android.taobao.windvane.webview.ParamsParcelable;
import android.widget.FrameLayout;

/**
 * The view that holds an H5 page: a FrameLayout around one WVWebView4Fragment, which carries the
 * PluginH5Fragment that shows it (null when an activity or another view hosts it). The web view
 * is made by init and released by destroy.
 */
public class WVViewController4Fragment extends FrameLayout {

    protected Context mContext;
    protected WVWebView4Fragment mWebView;
    private PluginH5Fragment pluginH5Fragment;

    public WVViewController4Fragment(Context context, PluginH5Fragment pluginH5Fragment) {
        super(context);
        this.mContext = context;
        this.pluginH5Fragment = pluginH5Fragment;
    }

    /**
     * Makes the web view on the first call. The page options are not used: the hosts show their
     * own title bar and pull to refresh.
     */
    public void init(ParamsParcelable params) {
        if (mWebView == null) {
            mWebView = new WVWebView4Fragment(mContext, pluginH5Fragment);
            addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public WVWebView4Fragment getWebview() {
        return mWebView;
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void destroy() {
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.onDestroy();
            mWebView = null;
        }
    }
}
