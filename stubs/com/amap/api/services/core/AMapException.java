// Stand-in for the map SDK's search services, which no registry serves: a failed search, with its code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The search server is not set or could not be reached. */
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1802;
    /** The server's answer could not be read. */
    public static final int CODE_AMAP_CLIENT_ERROR_PROTOCOL = 1801;
    /** The server refused the request. */
    public static final int CODE_AMAP_SERVICE_UNKNOWN_ERROR = 1900;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
