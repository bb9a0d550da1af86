package com.obravex.common.log;

/**
 * Decides whether a message of a level and module is printed.
 */
public interface LogStrategy {
    boolean isLoggable(@LogLevel int logLevel, String module);
}
