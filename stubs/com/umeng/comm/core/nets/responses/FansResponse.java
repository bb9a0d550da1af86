// Stand-in for the community SDK, which no registry serves: the answer with a list of fans or followed users.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class FansResponse extends Response {

    public FansResponse(JSONObject json) {
        super(json);
    }
}
