/*
 * Holds a process-wide flag, false until set, that callers read to choose the seller app style.
 */
package android.alibaba.support.util;

/**
 * APP 类型
 */
public class AppTypeHelper {

    private static boolean is_seller_app_style = false;

    public static boolean isSellerAppStyle() {
        return is_seller_app_style;
    }

    public static void setIsSellerAppStyle(boolean isSellerAppStyle) {
        is_seller_app_style = isSellerAppStyle;
    }
}
