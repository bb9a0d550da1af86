/*
 * An HttpException subtype with no extra state. Its four constructors forward unchanged to the
 * matching HttpException constructors.
 */
package com.alibaba.intl.android.network.http2.exception;

import com.alibaba.intl.android.network.exception.HttpException;

public class RetryOnlyException extends HttpException {

    public RetryOnlyException() {
        super();
    }

    public RetryOnlyException(Throwable cause) {
        super(cause);
    }

    public RetryOnlyException(String message) {
        super(message);
    }

    public RetryOnlyException(String message, Throwable cause) {
        super(message, cause);
    }

}
