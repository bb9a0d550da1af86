// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: shares what a page asks to
// share and answers its callback.
package com.alibaba.aliweex.adapter;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public interface IShareModuleAdapter {
    void doShare(Context context, String shareInfo, JSCallback completionCallback);
}
