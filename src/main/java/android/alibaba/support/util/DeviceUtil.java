package android.alibaba.support.util;

import android.content.Context;

public class DeviceUtil {

    /**
     * 设备id(utdid)，没有上下文时为 null
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return ApplicationUtil.getDeviceId(context);
    }
}
