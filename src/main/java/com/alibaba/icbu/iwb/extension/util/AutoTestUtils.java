package com.alibaba.icbu.iwb.extension.util;

import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

/**
 * 调试包下，为自动化测试标记 Weex 页面
 */
public class AutoTestUtils {

    /**
     * Names the rendered page's root view after its bundle url, so UI test tools can find the
     * page; a view that already has a description keeps it.
     */
    public static void enableAutoTest(WXSDKInstance instance, View rootView) {
        if (instance == null || rootView == null || !TextUtils.isEmpty(rootView.getContentDescription())) {
            return;
        }
        rootView.setContentDescription(instance.getBundleUrl());
    }
}
