/*
 * Builds page URLs and tests URLs for Weex markers. Both tests are plain substring checks, so a
 * URL containing wh_weex=false still counts as a Weex page.
 */
package com.ali.crm.base.weex;

import android.text.TextUtils;

public class WXUrl {

    /**
     * page must not be null. The name role-switch maps to one fixed page, and any other name
     * becomes the base path plus page plus ".html" with wh_weex=true.
     */
    public static String getCrmPageUrl(String page) {
        if (page.equals("role-switch")) {
            return "https://air.alibaba.com/apps/aliseller/crm-weex-just/customer/role-switch.html?wh_weex=true";
        }
        return "https://air.1688.com/apps/aliseller/crm-weex-just/" + page + ".html?wh_weex=true";
    }

    public static boolean isWeexPage(String url) {
        if(!TextUtils.isEmpty(url) && (url.contains("_wx_tpl") || url.contains("wh_weex"))) {
            return true;
        } else {
            return false;
        }
    }
}
