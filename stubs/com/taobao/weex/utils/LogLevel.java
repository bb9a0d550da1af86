// Stand-in for the Weex SDK, which no registry serves: the log levels, lowest
// first; a message is logged when its level is at least WXEnvironment.sLogLevel.
package com.taobao.weex.utils;

public enum LogLevel {
    ALL, VERBOSE, DEBUG, INFO, WARN, ERROR, OFF
}
