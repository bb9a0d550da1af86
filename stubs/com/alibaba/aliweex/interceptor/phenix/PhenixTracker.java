// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: records the image loads of
// pages (request, success, failure) in the log.
package com.alibaba.aliweex.interceptor.phenix;

import com.taobao.weex.utils.WXLogUtils;

import java.util.Map;

public class PhenixTracker {
    public void preRequest(Object request, Map<String, String> extra) {
        WXLogUtils.d("PhenixTracker", "request " + request + " " + extra);
    }

    public void onSuccess(Object event) {
        WXLogUtils.d("PhenixTracker", "success " + event);
    }

    public void onFail(Object event) {
        WXLogUtils.d("PhenixTracker", "failure " + event);
    }
}
