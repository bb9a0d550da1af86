/*
 * Logging interface with a loggability check and five single-letter methods, each taking a message
 * string.
 */
package com.prirovio.appex.log;

public interface IAELog {

    boolean isLoggable();

    void d(String msg);

    void w(String msg);

    void e(String msg);

    void i(String msg);

    void l(String msg);
}
