package android.alibaba.onetouch.riskmanager.base.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
        // no instance
    }

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * null 转为空串，其余原样返回
     */
    public static String resetNullString(String str) {
        return str == null ? "" : str;
    }
}
