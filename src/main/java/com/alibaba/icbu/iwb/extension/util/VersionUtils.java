/*
 * Compares dotted version strings segment by segment and extracts a Chrome version from a WebView
 * user agent. compareVersion splits both inputs on dots, pads the shorter one with "0" segments
 * through fillPadding, and compares each pair numerically through compareVersionNumber, which
 * falls back to a text comparison. getMaxVersion is built on compareVersion, while
 * getWebViewChromeVersion chains splitWorker, containsIgnoreCase and substringAfter.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VersionUtils {
    /**
     * Returns a negative, zero or positive result like compareTo. For "1.2" against "1.10" the
     * second segments compare as 2 < 10, giving -1; for "1.2" against "1.2.1" the first becomes
     * 1.2.0, and 0 < 1 gives -1.
     */
    public static int compareVersion(String version1, String version2) {
        String[] v1;
        String[] v2;
        if (version1 == null) {
            v1 = new String[0];
        } else {
            v1 = version1.split("\\.");
        }

        if (version2 == null) {
            v2 = new String[0];
        } else {
            v2 = version2.split("\\.");
        }

        int size = v1.length > v2.length ? v2.length : v1.length;
        // Reached when a side is null or splits to no segments, such as "."; two empty sides give
        // 0, otherwise the empty side is lower.
        if (size == 0) {
            return v1.length > v2.length ? 1 : (v2.length == 0 ? 0 : -1);
        }
        int diff = Math.abs(v1.length - v2.length);
        if (diff > 0) {
            if (v1.length > v2.length) {
                v2 = fillPadding(v2, diff);
            } else {
                v1 = fillPadding(v1, diff);
            }
        }
        // Returns at the first differing segment; an unexpected exception while comparing is
        // logged and the versions are treated as equal.
        for (int i = 0; i < v1.length; i++) {
            try {
                int flag = compareVersionNumber(v1[i], v2[i]);
                if (flag != 0) {
                    return flag;
                }
            } catch (Exception e) {
                IWBLogUtils.e("VersionUtils", "compareVersion failed. " + version1 + " -- " + version2);
                return 0;
            }
        }
        return 0;
    }

    private static String[] fillPadding(String[] ori, int len) {
        int oriLen = ori.length;
        String[] n = new String[oriLen + len];
        for (int i = 0; i < n.length; i++) {
            if (i < oriLen) {
                n[i] = ori[i];
            } else {
                n[i] = "0";
            }
        }
        return n;
    }

    /**
     * Integer.decode accepts a sign and hex or octal prefixes; a segment it rejects, such as "1a"
     * or "", makes the pair compare as text ignoring case, so "beta" against "alpha" is positive.
     */
    private static int compareVersionNumber(String v1, String v2) {
        int resultInt;

        try {
            Integer i1 = VersionUtils.createInteger(v1);
            if (i1 == null) {
                i1 = 0;
            }
            Integer i2 = VersionUtils.createInteger(v2);
            if (i2 == null) {
                i2 = 0;
            }
            resultInt = i1.compareTo(i2);
        } catch (NumberFormatException e) {
            resultInt = v1.compareToIgnoreCase(v2);
        }
        return resultInt;
    }

    public static Integer createInteger(String str) {
        if (str == null) {
            return null;
        } else {
            return Integer.decode(str);
        }
    }

    /**
     * 获取版本号最大值
     */
    public static String getMaxVersion(String[] versions) {
        String potentialMaxVersion;

        // Needs at least one element, since versions[0] is read unconditionally. Because the test
        // is < 1, a later version equal to the current maximum replaces it, so among equal
        // versions the last one is returned.
        int size = versions.length;
        if (size == 1) {
            potentialMaxVersion = versions[0];
        } else {
            potentialMaxVersion = versions[0];
            for (int i = 1; i < size; i++) {
                String temp = versions[i];
                if (VersionUtils.compareVersion(potentialMaxVersion, temp) < 1) {
                    potentialMaxVersion = temp;
                }
            }
        }
        return potentialMaxVersion;
    }

    /***
     * 从Webview的UA中获取Chrome版本号
     * @return "Chrome/"之后的版本号
     */
    @Nullable
    public static String getWebViewChromeVersion(String useragent) {
        try {
            if (useragent != null) {
                // Splits on single spaces and returns the text after "Chrome/" in the first token
                // containing it, so "Chrome/70.0.1 Mobile" gives "70.0.1"; the result is null when
                // the agent is null or no token matches.
                String[] split = splitWorker(useragent, ' ', false);
                if (split != null && split.length > 0) {
                    for (String res : split) {
                        if (containsIgnoreCase(res, "Chrome/")) {
                            return substringAfter(res, "Chrome/");
                        }
                    }
                }
            }
        } catch (Exception e) {
            IWBLogUtils.e("WebviewUtils", "getWebViewChromeVersion() ", e);
        }
        return null;
    }

    // 按分隔符拆分字符串，preserveAllTokens为false时跳过空片段
    private static String[] splitWorker(String str, char separatorChar, boolean preserveAllTokens) {
        // Scans once, cutting a token at each separator; with preserveAllTokens false, repeated,
        // leading or trailing separators produce no empty tokens, so " a  b " yields ["a", "b"].
        String[] result;
        if (str == null) {
            result = null;
        } else {
            int len = str.length();
            if (len == 0) {
                result = new String[0];
            } else {
                List<String> list = new ArrayList<>();
                int i = 0;
                int start = 0;
                boolean match = false;
                boolean lastMatch = false;
                while (i < len) {
                    if (str.charAt(i) == separatorChar) {
                        if (match || preserveAllTokens) {
                            list.add(str.substring(start, i));
                            match = false;
                            lastMatch = true;
                        }
                        i++;
                        start = i;
                        continue;
                    }
                    lastMatch = false;
                    match = true;
                    i++;
                }
                // Adds the final token when text follows the last separator; in preserve mode a
                // trailing separator also adds one empty token.
                if (match || preserveAllTokens && lastMatch) {
                    list.add(str.substring(start, i));
                }
                result = list.toArray(new String[list.size()]);
            }
        }
        return result;
    }

    /**
     * 判断字符串是否包含某些字符（忽略大小写）
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        // Upper-cases both strings before searching; false when either is null.
        return str != null && searchStr != null ? contains(str.toUpperCase(), searchStr.toUpperCase()) : false;
    }

    public static boolean contains(String str, String searchStr) {
        return str != null && searchStr != null ? str.indexOf(searchStr) >= 0 : false;
    }

    public static String substringAfter(String str, String separator) {
        // Returns null or empty input unchanged, "" when the separator is null or not found, and
        // otherwise the text after its first occurrence.
        if (!TextUtils.isEmpty(str)) {
            if (separator == null) {
                return "";
            } else {
                int pos = str.indexOf(separator);
                return pos == -1 ? "" : str.substring(pos + separator.length());
            }
        }
        return str;
    }
}
