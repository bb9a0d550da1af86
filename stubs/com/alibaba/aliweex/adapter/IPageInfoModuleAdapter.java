// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: sets the title and icon of
// the page's screen.
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IPageInfoModuleAdapter {
    void setTitle(Context context, String title);

    void setIcon(Context context, String icon);
}
