// Stand-in for the community SDK, which no registry serves: the answer with one feed.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class FeedItemResponse extends Response {

    public FeedItemResponse(JSONObject json) {
        super(json);
    }
}
