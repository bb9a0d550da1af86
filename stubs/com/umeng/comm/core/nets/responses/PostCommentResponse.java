// Stand-in for the community SDK, which no registry serves: the answer with a posted comment.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class PostCommentResponse extends Response {

    public PostCommentResponse(JSONObject json) {
        super(json);
    }
}
