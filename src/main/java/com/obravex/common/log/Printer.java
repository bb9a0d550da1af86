package com.obravex.common.log;

/**
 * Prints one message that the strategy let through.
 */
public interface Printer {
    void println(@LogLevel int type, String module, String TAG, String msg);
}
