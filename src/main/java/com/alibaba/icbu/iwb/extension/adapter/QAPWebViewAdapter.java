/*
 * Adapts web-view hooks for the app container. JS prompt messages with the "qap" scheme become
 * bridge calls whose URI path names the class, method and optional token, and whose "query"
 * parameter carries the params. mailto, tel and sms links are handed to the system with a view
 * intent. The remaining hooks return fixed values (null, false or -1).
 */
package com.alibaba.icbu.iwb.extension.adapter;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.bridge.h5.WebViewCallbackContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.List;

public class QAPWebViewAdapter implements IQAPWebViewAdapter {

    @Override
    public WebViewHolder onJsPrompt(IQAPWebView view, String url,
                                    String message, String defaultValue) {
        // Only prompts with an empty default value are examined; all others return null.
        if (TextUtils.isEmpty(defaultValue)) {
            try {
                Uri uri = Uri.parse(message);
                String scheme = uri.getScheme();
                if ("qap".equals(scheme)) {
                    List<String> paths = uri.getPathSegments();
                    String query = uri.getQueryParameter("query");
                    RequestContext context = new RequestContext();
                    context.params = query;
                    context.methodName = paths.get(1);
                    context.className = paths.get(0);
                    context.useWV = true;
                    if (paths.size() > 2) {
                        context.token = paths.get(2);
                    }
                    StringBuilder builder1 = new StringBuilder(128);
                    StringBuilder builder2 = new StringBuilder(128);
                    builder1.append("received h5 api call viewId:")
                            .append(view.getRealView().getId())
                            .append(" class:")
                            .append(context.className)
                            .append(" methodName:")
                            .append(context.methodName);
                    builder2.append(" params:").append(context.params);
                    WebViewHolder holder = new WebViewHolder();
                    holder.requestContext = context;
                    // The callback context is tied to this view and to the token, which stays
                    // unset when the path has only two segments.
                    holder.callbackContext = new WebViewCallbackContext(view,
                            context.token);
                    IWBLogUtils.d("QAP", builder1.toString(),
                            builder2.toString());
                    return holder;
                }
            } catch (Exception e) {
                // Any parsing or building failure is logged and ends in the null return below.
                IWBLogUtils.w("QAP", "h5 api调用失败 encounted exception", e);
            }
        }
        return null;
    }

    @Override
    public String getInjectJS(QAPApp app) {
        return null;
    }

    @Override
    public boolean filterUrlLoading(IQAPWebView view,String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IQAPWebView view, String url) {
        // mailto, tel, sms 链接交给系统处理
        if (url.startsWith("mailto:") || url.startsWith("tel:")
                || url.startsWith("sms:")) {
            try {
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK. true reports the link as handled; if startActivity
                // throws, the error is logged and false is returned.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IWB.getApplication().startActivity(intent);
                return true;
            } catch (Exception e) {
                TaoLog.e("WVUCWebViewClient", "shouldOverrideUrlLoading: doFilter error, "
                                + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Returns -1 for every app without reading the argument, as getPageCacheCapacity does.
     */
    @Override
    public int getCoreType(QAPApp app) {
        return -1;
    }

    @Override
    public int getPageCacheCapacity(QAPApp app) {
        return -1;
    }
}
