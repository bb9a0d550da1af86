/*
 * Wraps a UC-type web view built by QAPWebViewBuilder inside a white FrameLayout so it can act as
 * a Weex web component. The "src" property and setUrl load pages by posting to the web view, while
 * setAction maps "goBack", "goForward" and "reload" onto navigation calls. Activity lifecycle and
 * result callbacks are passed on to the wrapped view. The view reports back through
 * IQAPWebViewCallback, where title, page and error notices become Weex events only when the DOM
 * node registered them. SSL errors raise a confirmation dialog only in debuggable builds.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.icbu.iwb.extension.app.weex.upload.image.IQAPWxActivityStateListener;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebViewCallback;
import com.alibaba.icbu.iwb.extension.container.h5.QAPWebViewBuilder;
import com.alibaba.icbu.iwb.extension.container.h5.SSLError;
import com.alibaba.icbu.iwb.extension.container.h5.SSLErrorDialogFragment;
import com.alibaba.icbu.iwb.extension.container.h5.SSLErrorHandler;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.alibaba.icbu.iwb.strengthen.R;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXWeb;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = true)
public class QAPWebView extends WXWeb implements IQAPWebViewCallback, IQAPWxActivityStateListener {
    /**
     * Created in initComponentHostView; the navigation and lifecycle methods skip their work while
     * it is still null.
     */
    private IQAPWebView mUcWebView;
    /**
     * Last URL accepted by setUrl; the posted loader reads this field when it runs, so if several
     * URLs are posted before the queue drains, each run loads the newest one.
     */
    private String mSrc;

    public QAPWebView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public QAPWebView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected View initComponentHostView(Context context) {
        FrameLayout rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        WXSDKInstance sdkInstance = getInstance();

        QAPWebViewBuilder builder = new QAPWebViewBuilder();
        builder.setActivity((Activity) context).setType(QAPWebViewBuilder.TYPE_UC);
        // The page context and this callback are attached only when the instance is a
        // QAPWXSDKInstance, so for other instances the web view's title, page and error callbacks
        // are not delivered here.
        if (sdkInstance instanceof QAPWXSDKInstance && context instanceof Activity) {
            QAPWXSDKInstance qapwxsdkInstance = (QAPWXSDKInstance) sdkInstance;
            builder.setContainer(qapwxsdkInstance.getPageContext());
            builder.setWebViewCallback(this);
        }
        mUcWebView = builder.build();

        // The builder's real view is nested inside the white root frame, and the frame, not the
        // web view, becomes the component's host view.
        View parentView = mUcWebView.getRealView();
        parentView.setTag(R.string.app_name, true);
        rootView.addView(parentView);
        return rootView;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // "src" is always reported as handled, even when the value can't be read as a string and
        // nothing is loaded; every other key goes to WXWeb.
        boolean result = true;
        switch (key) {
            case "src":
                String src = WXUtils.getString(param, null);
                if (src != null) {
                    setUrl(src);
                }
                break;
            default:
                result = super.setProperty(key, param);
        }
        return result;
    }

    @WXComponentProp(name = "src")
    @Override
    public void setUrl(final String src) {
        // Empty URLs are ignored, and so are calls made before the host view exists; in both cases
        // mSrc keeps its previous value.
        if (TextUtils.isEmpty(src) || getHostView() == null) {
            return;
        }
        this.mSrc = src;
        if (mUcWebView != null) {
            mUcWebView.post(new Runnable() {
                @Override
                public void run() {
                    mUcWebView.loadUrl(mSrc);
                }
            });
        }
    }

    @Override
    public void setAction(String action) {
        if (TextUtils.isEmpty(action) || mUcWebView == null) {
            return;
        }

        // Matching is exact and case-sensitive; any other action string does nothing.
        if (action.equals("goBack")) {
            mUcWebView.goBack();
        } else if (action.equals("goForward")) {
            mUcWebView.goForward();
        } else if (action.equals("reload")) {
            mUcWebView.reload();
        }
    }

    @Override
    public void destroy() {
        // Both destroy and onActivityDestroy run the base teardown first and then hand over to the
        // wrapped view's onDestroy.
        super.destroy();
        if (mUcWebView != null) {
            mUcWebView.onDestroy();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mUcWebView != null) {
            mUcWebView.onDestroy();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mUcWebView != null) {
            mUcWebView.onPause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mUcWebView != null) {
            mUcWebView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Unlike the other lifecycle hooks, this goes straight to the web view without calling a
        // base implementation.
        if (mUcWebView != null) {
            mUcWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onShowCustomView(View view, CustomViewCallback customViewCallback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }

    @Override
    public void onReceivedTitle(String title) {
        // Each callback below builds its payload and fires only when the DOM node lists the event
        // name, so unregistered events stop at this check.
        if (getDomObject().getEvents().contains("receivedtitle")) {
            Map<String, Object> params = new HashMap<>();
            params.put("title", title);
            getInstance().fireEvent(getRef(), "receivedtitle", params);
        }
    }

    @Override
    public void onPageStart(String url) {
        if (getDomObject().getEvents().contains("pagestart")) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", url);
            getInstance().fireEvent(getRef(), "pagestart", params);
        }
    }

    @Override
    public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
        if (getDomObject().getEvents().contains("pagefinish")) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", url);
            params.put("canGoBack", canGoBack);
            params.put("canGoForward", canGoForward);
            getInstance().fireEvent(getRef(), "pagefinish", params);
        }
    }

    @Override
    public void onError(String type, String errorMsg, String url) {
        if (getDomObject().getEvents().contains("error")) {
            // The payload carries type and errorMsg; the url argument is not included.
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("errorMsg", errorMsg);
            getInstance().fireEvent(getRef(), "error", params);
        }
    }

    /**
     * Progress updates are received but not turned into events.
     */
    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onShowSslConfirmView(final SSLErrorHandler handler, final SSLError sslError) {
        // The dialog path runs only when the app is debuggable: the error is logged under the
        // page's plugin id, then cancel or continue each dismiss the dialog and call the matching
        // handler method.
        if (WXEnvironment.isApkDebugable()) {
            //通过UA找到关联的Chrome版本
            final String chromeVersion = VersionUtils.getWebViewChromeVersion(mUcWebView.getUserAgentString());
            IPageContext container = mUcWebView.getPageContext();
            String errorMsg = "onReceivedSslError(),chrome version:" + chromeVersion + " main url:" + mUcWebView.getUrl() + "  , sslError: " + sslError;
            IWBLogUtils.e(container.getPluginId(), errorMsg);
            final SSLErrorDialogFragment dialogFragment = new SSLErrorDialogFragment();
            dialogFragment.setSSLError(sslError).setChromeVersion(chromeVersion);
            dialogFragment.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogFragment.dismissAllowingStateLoss();
                    handler.cancel();
                }
            });
            dialogFragment.setOnContinueClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogFragment.dismissAllowingStateLoss();
                    handler.proceed();
                }
            });

            // The real context is cast to FragmentActivity because the dialog is shown through its
            // support fragment manager under the tag "SSLErrorDialog".
            FragmentActivity activity = (FragmentActivity) mUcWebView.getRealContext();
            dialogFragment.show(activity.getSupportFragmentManager(), "SSLErrorDialog");
        }
    }
}
