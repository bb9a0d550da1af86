/*
 * Base for the Weex bridge classes. It holds the context each bridge uses to start screens and
 * read services and resources.
 */
package com.ali.crm.base.weex.apibridge;

import android.content.Context;

public class BaseBridge {

    public Context mContext;

    public BaseBridge(Context context) {
        super();
        this.mContext = context;
    }

}
