// Stand-in for the crash reporter SDK, which no registry serves: its string helper.
package com.alibaba.motu.crashreporter.utils;

public class StringUtils {
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
