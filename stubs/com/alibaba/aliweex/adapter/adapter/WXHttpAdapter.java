// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the container's HTTP
// adapter, which sends with OkHttp like the engine's.
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.weex.adapter.DefaultWXHttpAdapter;

public class WXHttpAdapter extends DefaultWXHttpAdapter {
}
