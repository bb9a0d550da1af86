// Stand-in for the UC web view SDK, which no registry serves: goes on or stops after a
// certificate error, handed on to the system web view's handler.
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        if (handler != null) handler.proceed();
    }

    public void cancel() {
        if (handler != null) handler.cancel();
    }
}
