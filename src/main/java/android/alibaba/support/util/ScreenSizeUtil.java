package android.alibaba.support.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕类型与尺寸
 * 屏幕类型由资源 screenType 给出："phone_port"、"phone_land"、"pad_port"、"pad_land"
 */
public class ScreenSizeUtil {

    public static final String SCREEN_TYPE_PHONE_PORT = "phone_port";
    public static final String SCREEN_TYPE_PHONE_LAND = "phone_land";
    public static final String SCREEN_TYPE_PAD_PORT = "pad_port";
    public static final String SCREEN_TYPE_PAD_LAND = "pad_land";

    private static String sScreenType = SCREEN_TYPE_PHONE_PORT;

    public static void setScreenTypeByStr(String screenType) {
        if (SCREEN_TYPE_PHONE_PORT.equals(screenType) || SCREEN_TYPE_PHONE_LAND.equals(screenType)
                || SCREEN_TYPE_PAD_PORT.equals(screenType) || SCREEN_TYPE_PAD_LAND.equals(screenType)) {
            sScreenType = screenType;
        }
    }

    public static String getScreenTypeName() {
        return sScreenType;
    }

    public static boolean isPad() {
        return sScreenType.startsWith("pad");
    }

    public static boolean isLand() {
        return sScreenType.endsWith("land");
    }

    public static boolean isPort() {
        return sScreenType.endsWith("port");
    }

    public static float getDeivceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
