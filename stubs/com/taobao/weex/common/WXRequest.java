// Stand-in for the Weex SDK, which no registry serves: an HTTP request that the
// engine or a module hands to the HTTP adapter. paramMap holds the headers.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public String method;
    public Map<String, String> paramMap;
    public String body;
    public int timeoutMs = 3000;
    public String instanceId;
}
