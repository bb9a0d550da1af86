package com.alibaba.icbu.iwb.extension.util;

/**
 * 字符串判空、比较工具
 */
public class StringEmptyUtils {

    /**
     * Null-safe: two nulls are equal, null and "" are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes remove from the start of str when str starts with it; otherwise str is returned as
     * it is.
     */
    public static String removeStart(String str, String remove) {
        if (str == null || remove == null || remove.length() == 0 || !str.startsWith(remove)) {
            return str;
        }
        return str.substring(remove.length());
    }
}
