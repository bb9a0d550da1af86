// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the event module: a page's
// openURL goes to the container's event adapter, or without one to an activity that views it.
package com.alibaba.aliweex.adapter.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

public class WXEventModule extends WXModule {
    @JSMethod(uiThread = true)
    public void openURL(String url) {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        IEventModuleAdapter adapter = AliWeex.getInstance().getEventModuleAdapter();
        if (adapter != null) {
            adapter.openURL(context, url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WXLogUtils.w("nothing opens " + url, e);
        }
    }
}
