// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the signed-in user for a
// page: its details, sign-in and sign-out, each answering the page's callback.
package com.alibaba.aliweex.adapter;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public interface IUserModuleAdapter {
    void getUserInfo(Context context, JSCallback completionCallback);

    void login(Context context, JSCallback callback);

    void logout(Context context, JSCallback completionCallback);
}
