/*
 * Strips jdyscene query parameters from a scanned URL.
 */
package com.ali.crm.base.weex.iwbloader.utils;

import com.alibaba.icbu.iwb.extension.util.StringUtils;

/**
 * <pre>
 *
 *     Description: 工具类
 * </pre>
 */
public class Utils {
    public static String removeUrlScene(String url){
        if (!StringUtils.isBlank(url)) {
            String pattern = "[&?]jdyscene.*?(?=&|\\?|$)";
            // For example, "a?jdyscene=1&x=2" becomes "a?x=2", and the second pass turns
            // "a?x=2&jdyscene=3" into "a?x=2"; blank input is returned unchanged.
            url = url.replaceAll("\\?jdyscene[^&?]*&", "?");
            url = url.replaceAll(pattern, "");
        }
        return url;
    }
}
