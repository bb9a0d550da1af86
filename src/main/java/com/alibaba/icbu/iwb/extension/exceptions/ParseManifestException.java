/*
 * A checked exception that carries an integer type code, one of the TYPE_ constants, alongside the
 * usual message and cause. getMessage returns the given message when there is one, and builds a
 * fixed English text from the type only when that message is null or empty.
 */
package com.alibaba.icbu.iwb.extension.exceptions;

import android.text.TextUtils;

public class ParseManifestException extends Exception {

    public static final int TYPE_IO_EXCEPTION = 1;

    public static final int TYPE_PARSE_ERROR = 2;

    public static final int TYPE_PARSE_MISSING_PROPERTY = 3;

    public static final int TYPE_PARSE_UNSUPPORTED_LAUNCH_MODE = 4;

    /**
     * Can be changed after construction through setType, and getMessage reads whatever value is
     * current when it is called.
     */
    private int type;

    public ParseManifestException(int type) {
        this.type = type;
    }

    public ParseManifestException(int type, String detailMessage) {
        super(detailMessage);
        this.type = type;
    }

    public ParseManifestException(int type, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // TYPE_PARSE_ERROR has no case of its own, so it and any unlisted code get the generic
        // unknown text. For example, type 3 with no message yields "Missing key property!".
        if (TextUtils.isEmpty(msg)) {
            switch (type) {
                case ParseManifestException.TYPE_IO_EXCEPTION:
                    msg = "Encountered io exception!";
                    break;
                case ParseManifestException.TYPE_PARSE_MISSING_PROPERTY:
                    msg = "Missing key property!";
                    break;
                case ParseManifestException.TYPE_PARSE_UNSUPPORTED_LAUNCH_MODE:
                    msg = "Unsupported launch mode!";
                    break;
                default:
                    msg = "Unknown exception occurred!";
                    break;
            }
        }
        return msg;
    }
}
