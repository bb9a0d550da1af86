package com.obravex.common.log;

import android.support.annotation.IntDef;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Log levels, the same values as android.util.Log.
 */
@IntDef({Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT})
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
}
