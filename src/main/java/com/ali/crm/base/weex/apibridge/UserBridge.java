/*
 * Exposes the logged-in CRM user id to H5 pages by reading it from Global on every call.
 */
package com.ali.crm.base.weex.apibridge;

import android.content.Context;

import com.ali.crm.base.Global;

/**
 * 供H5调用的接口的桥接
 */
public class UserBridge extends BaseBridge {
    /**
     * 外部依赖，需要通过构造函数传入
     */
    public UserBridge(Context c) {
        super(c);

    }

    public String getUserId() {
        return Global.getCrmLoginId();
    }

}
