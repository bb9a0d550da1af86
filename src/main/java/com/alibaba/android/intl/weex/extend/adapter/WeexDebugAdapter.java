package com.alibaba.android.intl.weex.extend.adapter;

import com.taobao.weex.adapter.IWXDebugAdapter;

/**
 * The page debugger that the Weex engine is set up with. Remote debugging goes through
 * WXEnvironment.sRemoteDebugProxyUrl (see HybridInterfaceImpl#setRemoteDebugAddress); this
 * adapter adds nothing to it.
 */
public class WeexDebugAdapter implements IWXDebugAdapter {
}
