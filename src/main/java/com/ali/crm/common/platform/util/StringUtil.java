package com.ali.crm.common.platform.util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * String checks shared by the platform and the app. "Blank" means null, empty or only whitespace;
 * "null text" is also the word "null" that org.json gives for a JSON null.
 */
public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for null, blank text and the word "null".
     */
    public static boolean isNull(String str) {
        return isBlank(str) || "null".equals(str.trim());
    }

    /**
     * True when any of the strings is blank (or the array itself is null or empty).
     */
    public static boolean hasBlankStr(String[] strs) {
        if (strs == null || strs.length == 0) {
            return true;
        }
        for (String str : strs) {
            if (isBlank(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two nulls are equal; null never equals a string.
     */
    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * How often sub occurs in str, without overlaps; 0 when either is empty.
     */
    public static int countMatches(String str, String sub) {
        if (isEmpty(str) || isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        while ((idx = str.indexOf(sub, idx)) != -1) {
            count++;
            idx += sub.length();
        }
        return count;
    }

    /**
     * True when str is one or more decimal digits.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String replaceNullToEmptyString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Null, blank text and the word "null" become empty; anything else is kept.
     */
    public static String replaceNullString(String str) {
        return isNull(str) ? "" : str;
    }

    /**
     * The value of key as text, or empty when the key is missing or holds a JSON null.
     */
    public static String optJsonString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * A new list of the elements from index from (inclusive) to to (exclusive), bounds clipped to
     * the list.
     */
    public static <T> ArrayList<T> subList(List<T> list, int from, int to) {
        ArrayList<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        int start = Math.max(0, from);
        int end = Math.min(list.size(), to);
        for (int i = start; i < end; i++) {
            result.add(list.get(i));
        }
        return result;
    }
}
