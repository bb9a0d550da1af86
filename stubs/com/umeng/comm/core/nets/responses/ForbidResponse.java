// Stand-in for the community SDK, which no registry serves: the answer with the forbidding of a user.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class ForbidResponse extends Response {

    public ForbidResponse(JSONObject json) {
        super(json);
    }
}
