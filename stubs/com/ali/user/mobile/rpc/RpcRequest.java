// Stand-in for the login SDK, which no registry serves: one login RPC: the server API and its version, whether it
// needs the signing code and the session, and its parameters (each a string, JSON for objects).
package com.ali.user.mobile.rpc;

import java.util.LinkedHashMap;
import java.util.Map;

public class RpcRequest {
    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
