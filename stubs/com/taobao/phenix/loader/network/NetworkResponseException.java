// Stand-in for the Phenix image SDK, which no registry serves: a failed image load.
package com.taobao.phenix.loader.network;

public class NetworkResponseException extends Exception {
    private final int mHttpCode;

    public NetworkResponseException(int httpCode, String message, int extraCode, Throwable cause) {
        super(message, cause);
        mHttpCode = httpCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }
}
