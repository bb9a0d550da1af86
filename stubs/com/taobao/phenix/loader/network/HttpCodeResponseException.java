// Stand-in for the Phenix image SDK, which no registry serves: an image load answered with a failing HTTP code.
package com.taobao.phenix.loader.network;

public class HttpCodeResponseException extends NetworkResponseException {
    public HttpCodeResponseException(int httpCode) {
        super(httpCode, "HTTP " + httpCode, 0, null);
    }
}
