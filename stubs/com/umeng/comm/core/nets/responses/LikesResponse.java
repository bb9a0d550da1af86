// Stand-in for the community SDK, which no registry serves: the answer with the likes of a feed or user.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class LikesResponse extends Response {

    public LikesResponse(JSONObject json) {
        super(json);
    }
}
