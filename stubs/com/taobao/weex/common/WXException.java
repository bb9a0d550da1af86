// Stand-in for the Weex SDK, which no registry serves: a failure to register a
// module or component.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
