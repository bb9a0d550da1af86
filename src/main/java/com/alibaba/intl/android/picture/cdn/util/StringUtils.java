package com.alibaba.intl.android.picture.cdn.util;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Joins the items' texts with the separator; null items give "".
     */
    public static String join(Collection<?> items, char separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            if (item != null) {
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
