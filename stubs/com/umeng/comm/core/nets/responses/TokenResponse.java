// Stand-in for the community SDK, which no registry serves: the answer with an upload token.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class TokenResponse extends Response {

    private String mToken;

    public TokenResponse(JSONObject json) {
        super(json);
    }

    public String getToken() {
        return mToken;
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            mToken = ((JSONObject) data).optString("token", null);
        }
    }
}
