/*
 * setup maps four bridge class names to their plugin classes through
 * ApiPluginManager.registerApiPlugin. AppEventApi is registered under its own CLASS_NAME constant
 * and the others under literal names.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import com.alibaba.icbu.iwb.extension.bridge.api.AppEventApi;
import com.alibaba.icbu.iwb.extension.bridge.api.GlobalEventApi;
import com.alibaba.icbu.iwb.extension.bridge.api.HelloApi;
import com.alibaba.icbu.iwb.extension.bridge.api.PageEventApi;

public class IWBApi {

    public static void setup() {
        ApiPluginManager.registerApiPlugin("QAPGlobalEventCenter", GlobalEventApi.class);
        ApiPluginManager.registerApiPlugin(AppEventApi.CLASS_NAME, AppEventApi.class);
        ApiPluginManager.registerApiPlugin("QAPPageEventCenter", PageEventApi.class);
        ApiPluginManager.registerApiPlugin("IWBHello", HelloApi.class);
    }

}
