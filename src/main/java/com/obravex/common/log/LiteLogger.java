/*
 * Forwards every call to the Logger method of the same level and shape with a null module, so
 * filtering and printing follow Logger's current strategy and printer and no module prefix is
 * added to the tag.
 */
package com.obravex.common.log;

/**
 * <p>
 * Shortcut to {@linkplain Logger} without a module,
 * {@linkplain Logger} must be initialized by {@link Logger#init(Printer)} or {@link Logger#init(Printer, int)} before use
 *
 * just for convenience
 */
public class LiteLogger {

    /**
     * Unlike Logger.makeLogTag, this returns the full simple name without cutting it.
     */
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    //Logger.d
    public static void d(String TAG, String msg) {
        Logger.d(null, TAG, msg);
    }

    //Logger.d
    public static void d(String TAG, String msg, Object... args) {
        // msg is a String.format pattern for args; a null msg instead joins the args with ", ".
        Logger.d(null, TAG, msg, args);
    }

    //Logger.d
    public static void d(String TAG, Object... args) {
        // Chosen when the argument after TAG is not a String; the arguments are printed as one
        // array, e.g. (1, 2) gives "[1, 2]".
        Logger.d(null, TAG, args);
    }

    //Logger.d
    public static void d(String TAG, String msg, Throwable e) {
        // The stack trace is appended after msg and a newline, or stands alone when msg is empty.
        Logger.d(null, TAG, msg, e);
    }

    //Logger.i
    public static void i(String TAG, String msg) {
        Logger.i(null, TAG, msg);
    }


    //Logger.i
    public static void i(String TAG, String msg, Object... args) {
        Logger.i(null, TAG, msg, args);
    }

    //Logger.i
    public static void i(String TAG, Object... args) {
        Logger.i(null, TAG, args);
    }

    //Logger.i
    public static void i(String TAG, String msg, Throwable e) {
        Logger.i(null, TAG, msg, e);
    }

    //Logger.w
    public static void w(String TAG, String msg) {
        Logger.w(null, TAG, msg);
    }


    //Logger.w
    public static void w(String TAG, String msg, Object... args) {
        Logger.w(null, TAG, msg, args);
    }


    //Logger.w
    public static void w(String TAG, Object... args) {
        Logger.w(null, TAG, args);
    }


    //Logger.w
    public static void w(String TAG, String msg, Throwable e) {
        Logger.w(null, TAG, msg, e);
    }


    //Logger.e
    public static void e(String TAG, String msg) {
        Logger.e(null, TAG, msg);
    }


    //Logger.e
    public static void e(String TAG, String msg, Object... args) {
        Logger.e(null, TAG, msg, args);
    }


    //Logger.e
    public static void e(String TAG, Object... args) {
        Logger.e(null, TAG, args);
    }


    //Logger.e
    public static void e(String TAG, String msg, Throwable e) {
        Logger.e(null, TAG, msg, e);
    }

    private LiteLogger() {
    }
}
