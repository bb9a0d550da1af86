/*
 * Formats counts for display: below 100000 it returns the plain number, otherwise it divides by
 * ten thousand and adds a localized unit suffix, using one decimal place or two for the online
 * count.
 */
package com.ali.crmlive.utils;

import android.content.Context;

import com.ali.crmlive.R;

import java.text.DecimalFormat;

public class NumberUtils {

    private static DecimalFormat FORMART = new DecimalFormat("#.#");   //文本格式化
    private static DecimalFormat ONLINE_FORMAT = new DecimalFormat("#.##");   //文本格式化

    public static String formatOverTenMillionNumber(Context context,long number) {
        if(number < 100000) {
            return number + "";
        }
        // Example: 123456 becomes 12.3456, which the "#.#" pattern turns into "12.3" before the
        // suffix; trailing zeros are dropped, so 200000 gives "20".
        return FORMART.format(number * 1.0 / 10000) + context.getString(R.string.live_wan);
    }

    public static String formatOnLineNumber(Context context,long number) {
        if(number < 100000) {
            return number + "";
        }
        return ONLINE_FORMAT.format(number * 1.0 / 10000) + context.getString(R.string.live_wan);
    }
}
