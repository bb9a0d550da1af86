// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: opens the URLs that a page
// asks the event module to open.
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
