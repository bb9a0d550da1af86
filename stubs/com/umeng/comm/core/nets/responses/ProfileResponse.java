// Stand-in for the community SDK, which no registry serves: the answer with a user profile.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class ProfileResponse extends Response {

    public CommUser result;

    public ProfileResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            result = CommUser.fromJson((JSONObject) data);
        }
    }
}
