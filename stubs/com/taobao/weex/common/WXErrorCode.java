// Stand-in for the Weex SDK, which no registry serves: the codes of engine
// errors that a page's render listener is told; getErrorCode is the code as text.
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_ERR_JS_EXECUTE, WX_ERR_INVOKE_NATIVE;

    public String getErrorCode() {
        return name();
    }
}
