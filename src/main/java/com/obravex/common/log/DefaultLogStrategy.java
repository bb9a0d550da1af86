package com.obravex.common.log;

/**
 * Passes a message only when its level is strictly above the fixed threshold, ignoring the module;
 * e.g. threshold WARN passes only ERROR and ASSERT.
 */
class DefaultLogStrategy implements LogStrategy {

    private final int mLogLevel;

    DefaultLogStrategy(@LogLevel int level) {
        mLogLevel = level;
    }
    @Override
    public boolean isLoggable(int logLevel, String module) {
        return logLevel > mLogLevel;
    }
}
