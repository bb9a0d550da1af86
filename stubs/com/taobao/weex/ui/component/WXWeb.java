// Stand-in for the Weex SDK, which no registry serves: the web component: a
// system web view that loads the element's src and goes back, forward or reloads on an action.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXWeb extends WXComponent<View> {
    public WXWeb(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    public WXWeb(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new WebView(context);
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (url != null && getHostView() instanceof WebView) {
            ((WebView) getHostView()).loadUrl(url);
        }
    }

    public void setAction(String action) {
        if (!(getHostView() instanceof WebView) || action == null) {
            return;
        }
        WebView web = (WebView) getHostView();
        if ("goBack".equals(action)) {
            web.goBack();
        } else if ("goForward".equals(action)) {
            web.goForward();
        } else if ("reload".equals(action)) {
            web.reload();
        }
    }
}
