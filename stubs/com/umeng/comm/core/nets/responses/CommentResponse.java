// Stand-in for the community SDK, which no registry serves: the answer with the comments of a feed.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class CommentResponse extends Response {

    public CommentResponse(JSONObject json) {
        super(json);
    }
}
