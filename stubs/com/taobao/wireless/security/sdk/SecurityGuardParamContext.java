// Stand-in for the SecurityGuard SDK, which no registry serves: the parameters of a signing request.
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public int requestType;
    public Map<String, String> paramMap = new HashMap<String, String>();
}
