package com.alibaba.intl.android.network.util;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class StringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$");

    /**
     * null、空串以及只有空白的字符串都算空
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmailFormat(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static byte[] toBytes(String str) {
        return str == null ? new byte[0] : str.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * 大写十六进制，每个字节两位
     */
    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
