/*
 * Subclass of ParseManifestException that passes its type code, message and cause straight
 * through, so it uses the same type-based default messages.
 */
package com.alibaba.icbu.iwb.extension.exceptions;

public class QAPJsonException extends ParseManifestException {

    public QAPJsonException(int type) {
        super(type);
    }

    public QAPJsonException(int type, String detailMessage) {
        super(type, detailMessage);
    }

    public QAPJsonException(int type, String detailMessage, Throwable throwable) {
        super(type, detailMessage, throwable);
    }
}
