// Stand-in for the live-room messaging SDK, which no registry serves: its log goes to the logger the app sets.
package com.taobao.tao.messagekit.core.utils;

public final class MsgLog {
    public interface ILog {
        void v(String tag, String message);

        void d(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);
    }

    private static volatile ILog log;

    private MsgLog() {
    }

    public static void setLog(ILog logger) {
        log = logger;
    }

    public static void i(String tag, String message) {
        ILog current = log;
        if (current != null) {
            current.i(tag, message);
        }
    }
}
