/*
 * A plain checked exception that adds no state of its own and offers the four standard Exception
 * constructors for a message and a cause.
 */
package com.alibaba.icbu.iwb.extension.exceptions;

public class BridgeException extends Exception {

    public BridgeException() {
    }

    public BridgeException(String detailMessage) {
        super(detailMessage);
    }

    public BridgeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BridgeException(Throwable throwable) {
        super(throwable);
    }
}
