package com.alibaba.icbu.ocr.sdk.utils;

import android.app.Activity;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * 相机方向计算
 */
public class CameraUtil {
    // 换挡的滞后角度，避免在 45° 附近来回抖动
    private static final int ORIENTATION_HYSTERESIS = 5;

    /**
     * 把传感器角度取整到 0/90/180/270。离上次的取值不超过 45° 加滞后角度时保持上次的值，
     * 例：上次 0，新角度 48 仍为 0；新角度 55 变为 90。
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * 屏幕当前的旋转角度：0/90/180/270
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
