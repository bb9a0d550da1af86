package com.alibaba.intl.android.network.http.io;

public class ExceptionUtil {

    /**
     * The throwable's class and message, then those of each cause, e.g.
     * "java.io.IOException: closed <- java.net.SocketException: reset".
     */
    public static String getMessage(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth < 5) {
            if (depth > 0) {
                sb.append(" <- ");
            }
            sb.append(current.getClass().getName());
            if (current.getMessage() != null) {
                sb.append(": ").append(current.getMessage());
            }
            current = current.getCause() == current ? null : current.getCause();
            depth++;
        }
        return sb.toString();
    }
}
