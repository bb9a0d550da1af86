// Stand-in for the Weex SDK, which no registry serves: reads attribute and
// argument values of any type as the type a caller needs.
package com.taobao.weex.utils;

public class WXUtils {
    public static String getString(Object value, String df) {
        return value == null ? df : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String s = value.toString().trim();
            if ("true".equalsIgnoreCase(s)) return Boolean.TRUE;
            if ("false".equalsIgnoreCase(s)) return Boolean.FALSE;
        }
        return df;
    }

    public static Float getFloat(Object value, Float df) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value != null) {
            String s = value.toString().trim();
            if (s.endsWith("px")) {
                s = s.substring(0, s.length() - 2);
            }
            try {
                return Float.parseFloat(s);
            } catch (NumberFormatException e) {
                return df;
            }
        }
        return df;
    }
}
