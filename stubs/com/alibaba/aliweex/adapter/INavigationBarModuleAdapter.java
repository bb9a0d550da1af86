// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the navigation bar of a
// page's screen, which the app supplies.
package com.alibaba.aliweex.adapter;

import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public abstract class INavigationBarModuleAdapter {
    public interface OnItemClickListener {
        void onClick(int index);
    }

    public abstract WXError show(WXSDKInstance instance, JSONObject params);

    public abstract WXError hide(WXSDKInstance instance, JSONObject params);

    public abstract WXError setTitle(WXSDKInstance instance, JSONObject params);

    public abstract WXError setLeftItem(WXSDKInstance instance, JSONObject params, OnItemClickListener listener);

    public abstract WXError setRightItem(WXSDKInstance instance, JSONObject params, OnItemClickListener listener);

    public abstract WXError setMoreItem(WXSDKInstance instance, JSONObject params, OnItemClickListener listener);

    public abstract WXError setStyle(WXSDKInstance instance, JSONObject params);

    public abstract WXError hasMenu(WXSDKInstance instance, JSONObject params);

    public abstract boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu);
}
