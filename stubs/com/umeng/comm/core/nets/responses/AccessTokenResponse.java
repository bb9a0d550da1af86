// Stand-in for the community SDK, which no registry serves: the answer with a new session token, which becomes the one that requests send.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class AccessTokenResponse extends Response {

    public AccessTokenResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject && ((JSONObject) data).has("access_token")) {
            CommConfig.getConfig().mAccessToken = ((JSONObject) data).optString("access_token");
        }
    }
}
