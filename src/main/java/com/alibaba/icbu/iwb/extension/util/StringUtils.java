package com.alibaba.icbu.iwb.extension.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean equals(String a, String b) {
        return StringEmptyUtils.equals(a, b);
    }

    public static boolean isBlank(String str) {
        return StringEmptyUtils.isBlank(str);
    }
}
