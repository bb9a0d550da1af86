// Stand-in for the Weex SDK, which no registry serves: the answer of the HTTP
// adapter: the status code as text, the body, or an error code and message.
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public Map<String, Object> extendParams;
}
