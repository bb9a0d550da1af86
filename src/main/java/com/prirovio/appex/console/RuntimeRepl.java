package com.prirovio.appex.console;

/**
 * Evaluates arbitrary expressions on some runtime.
 *
 */
public interface RuntimeRepl {
    /**
     * Declares Throwable, so callers must handle any error the command raises.
     */
    Object evaluate(String command) throws Throwable;
}
