package com.alibaba.intl.android.network.http.proxy;

import java.util.HashMap;

/**
 * 每个请求都要带上的默认参数
 */
public interface InvokeDefaultParams {

    HashMap<String, String> getDefaultParamsValue(boolean isPostMethod);
}
