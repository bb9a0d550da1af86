/*
 * Static logging front end: each d/i/w/e call goes to a println overload that first asks the
 * current LogStrategy whether the level and module may be logged, then builds the message text and
 * hands it to the current Printer. The strategy and printer are static fields that only init sets;
 * before init, or while either is null, every call is dropped without output. The text is the
 * plain message, a String.format result, the arguments joined with commas, Arrays.deepToString of
 * the arguments, or the message followed by a stack trace.
 */
package com.obravex.common.log;

import android.util.Log;

import java.util.Arrays;

/**
 * <p>
 * Must be initialized by {@link Logger#init(Printer)} or {@link Logger#init(Printer, LogStrategy)} before use
 */
public class Logger {
    private final static int MAX_LOG_TAG_LENGTH = 10;

    /**
     * make a log tag for Android Log
     *
     * @param cls class whose simple name is used
     * @return tag cut to at most MAX_LOG_TAG_LENGTH + 1 characters
     */
    public static String makeLogTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            // Keeps one more character than the limit, e.g. "FeedbackManager" (15 characters)
            // becomes "FeedbackMan" (11).
            tag = tag.substring(0, MAX_LOG_TAG_LENGTH + 1);
        }
        return tag;
    }

    public static void init(Printer printer) {
        // A threshold of Integer.MIN_VALUE lets every level through, since DefaultLogStrategy
        // accepts only levels strictly above it.
        init(printer, Integer.MIN_VALUE);
    }

    public static void init(Printer printer, @LogLevel int logLevel) {
        // Each init replaces both the printer and the strategy, so a later call overrides an
        // earlier one.
        sPrinter = printer;
        sStrategy = new DefaultLogStrategy(logLevel);
    }

    public static void init(Printer printer, LogStrategy strategy) {
        sPrinter = printer;
        // A null strategy makes every println overload return at once.
        sStrategy = strategy;
    }

    private Logger() {
    }

    //debug
    public static void d(String module, String TAG, String msg) {
        println(Log.DEBUG, module, TAG, msg);
    }

    public static void d(String module, String TAG, String msg, Object... args) {
        println(Log.DEBUG, module, TAG, msg, args);
    }

    public static void d(String module, String TAG, Object... args) {
        println(Log.DEBUG, module, TAG, args);
    }

    public static void d(String module, String TAG, String msg, Throwable t) {
        println(Log.DEBUG, module, TAG, msg, t);
    }

    //info
    public static void i(String module, String TAG, String msg) {
        println(Log.INFO, module, TAG, msg);
    }

    public static void i(String module, String TAG, String msg, Object... args) {
        println(Log.INFO, module, TAG, msg, args);
    }

    public static void i(String module, String TAG, Object... args) {
        println(Log.INFO, module, TAG, args);
    }

    public static void i(String module, String TAG, String msg, Throwable t) {
        println(Log.INFO, module, TAG, msg, t);
    }

    //warning
    public static void w(String module, String TAG, String msg) {
        println(Log.WARN, module, TAG, msg);
    }

    public static void w(String module, String TAG, String msg, Object... args) {
        println(Log.WARN, module, TAG, msg, args);
    }

    public static void w(String module, String TAG, Object... args) {
        println(Log.WARN, module, TAG, args);
    }

    public static void w(String module, String TAG, String msg, Throwable t) {
        println(Log.WARN, module, TAG, msg, t);
    }

    //error
    public static void e(String module, String TAG, String msg) {
        println(Log.ERROR, module, TAG, msg);
    }

    public static void e(String module, String TAG, String msg, Object... args) {
        println(Log.ERROR, module, TAG, msg, args);
    }

    public static void e(String module, String TAG, Object... args) {
        println(Log.ERROR, module, TAG, args);
    }

    public static void e(String module, String TAG, String msg, Throwable t) {
        println(Log.ERROR, module, TAG, msg, t);
    }

    private static void println(int logLevel, String module, String TAG, Object[] args) {
        // The check comes before any text is built, so suppressed levels never pay for formatting.
        if (sStrategy == null || !sStrategy.isLoggable(logLevel, module)) {
            return;
        }
        // deepToString also expands nested arrays, e.g. {1, new int[]{2}} gives "[1, [2]]".
        printlnInternal(logLevel, module, TAG, Arrays.deepToString(args));
    }


    private static void println(int logLevel, String module, String TAG, String msg, Object... args) {
        if (sStrategy == null || !sStrategy.isLoggable(logLevel, module)) {
            return;
        }
        printlnInternal(logLevel, module, TAG, formatArgs(msg, args));
    }


    private static void println(int logLevel, String module, String TAG, String msg) {
        if (sStrategy == null || !sStrategy.isLoggable(logLevel, module)) {
            return;
        }
        printlnInternal(logLevel, module, TAG, msg);
    }


    private static void println(int logLevel, String module, String TAG, String msg, Throwable t) {
        if (sStrategy == null || !sStrategy.isLoggable(logLevel, module)) {
            return;
        }
        // Log.getStackTraceString returns an empty string for a null throwable, so msg alone is
        // printed then.
        printlnInternal(logLevel, module, TAG, ((msg != null && msg.length() != 0) ? (msg + "\n") : "") + Log.getStackTraceString(t));

    }


    private static void printlnInternal(int logLevel, String module, String TAG, String msg) {
        // A message that passed the strategy is still dropped when no printer is set.
        if (sPrinter == null) {
            return;
        }
        sPrinter.println(logLevel, module, TAG, msg);
    }

    private static Printer sPrinter = null;
    private static LogStrategy sStrategy = null;

    private static String formatArgs(String format,Object... args){
        String fmtString;
        if (format != null) {
            // String.format throws an IllegalFormatException when the pattern needs more or other
            // arguments than given; extra arguments are ignored.
            fmtString = String.format(format, args);
        } else {
            // With no pattern, arguments are joined by ", " and nulls print as "null", e.g. (null,
            // 1, "a") gives "1, a".
            StringBuilder sb = new StringBuilder();
            final int N = args.length;
            for (int i = 0; i < N; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(args[i]);
            }
            fmtString = sb.toString();
        }
        return fmtString;
    }

}
