/*
 * Converts between dp, sp and pixels with the display density of the given context, rounding to
 * the nearest whole number by adding 0.5 before truncating. A null context gives 0.
 */
package android.alibaba.support.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3 dp at density 1.5 is 4.5, and adding 0.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 5 px at density 1.5 is 3.33, and adding 0.5 truncates to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 */
	public static int sp2px(Context context, float spValue) {
        if (context == null) {
            return 0;
        }
		// scaledDensity also includes the user's font size setting, so text sizes follow it.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

}
