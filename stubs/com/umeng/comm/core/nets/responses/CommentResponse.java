// Stand-in for the community SDK, which no registry serves: the answer with the comments of a feed.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CommentResponse extends Response {

    public List<Comment> result = new ArrayList<Comment>();

    public CommentResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONArray) {
            result = Comment.listFromJson((JSONArray) data);
        }
    }
}
