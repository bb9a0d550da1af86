package com.alibaba.icbu.ocr.sdk.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null、空串或只有空白字符时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * sub 在 str 中不重叠出现的次数，任一为空时为 0。例："a-b-c" 中 "-" 出现 2 次
     */
    public static int countMatches(String str, String sub) {
        if (str == null || sub == null || str.length() == 0 || sub.length() == 0) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while ((index = str.indexOf(sub, index)) != -1) {
            count++;
            index += sub.length();
        }
        return count;
    }
}
