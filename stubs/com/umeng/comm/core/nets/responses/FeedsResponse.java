// Stand-in for the community SDK, which no registry serves: the answer with a list of feeds.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class FeedsResponse extends Response {

    public FeedsResponse(JSONObject json) {
        super(json);
    }
}
