package com.ali.crm.common.platform.util;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) between bytes and text.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
