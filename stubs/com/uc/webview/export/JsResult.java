// Stand-in for the UC web view SDK, which no registry serves: the user's answer to a
// page's dialog, handed on to the system web view's answer.
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        if (result != null) result.confirm();
    }

    public void cancel() {
        if (result != null) result.cancel();
    }
}
