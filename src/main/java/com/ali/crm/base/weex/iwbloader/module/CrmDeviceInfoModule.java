/*
 * Empty Weex module that declares no methods, so scripts can call nothing on it.
 */
package com.ali.crm.base.weex.iwbloader.module;

import com.taobao.weex.common.WXModule;

public class CrmDeviceInfoModule extends WXModule {
}
