/*
 * Single entry through which a plugin takes one action request and its callback.
 */
package com.ali.crm.base.weex.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

public interface WxPluginInterface {
    public void doAction(JSONObject optionsObj, JSCallback callBack);
}
