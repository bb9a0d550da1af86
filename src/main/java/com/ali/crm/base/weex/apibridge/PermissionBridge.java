/*
 * Returns the current access token from the global token store to Weex callers.
 */
package com.ali.crm.base.weex.apibridge;

import android.content.Context;

import com.ali.crm.base.Global;

public class PermissionBridge extends BaseBridge {

    public PermissionBridge(Context context) {
        super(context);
    }

    public String getToken() {
        return Global.getTokenStore().getToken().getAccessToken();
    }
}
