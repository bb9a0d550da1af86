package com.alipay.auth.mobile.common;

import android.util.Log;

/**
 * Log helper of the auth module: the tag names the class and the message names the step.
 */
public class LoggerUtils {

	public static void e(String tag, String msg, Throwable throwable) {
		Log.e(tag, msg, throwable);
	}
}
