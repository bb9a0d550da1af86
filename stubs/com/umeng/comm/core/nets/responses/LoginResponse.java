// Stand-in for the community SDK, which no registry serves: the answer of a login: the user and the session token.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class LoginResponse extends Response {

    public CommUser result;

    public LoginResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            result = CommUser.fromJson(json.optJSONObject("user"));
            if (json.has("access_token")) {
                CommConfig.getConfig().mAccessToken = json.optString("access_token");
            }
        }
    }
}
