// Stand-in for the UC web view SDK, which no registry serves: the answer to a page's
// prompt, handed on to the system web view's answer.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        this.result = result;
    }

    public void confirm(String value) {
        if (result != null) result.confirm(value);
    }
}
