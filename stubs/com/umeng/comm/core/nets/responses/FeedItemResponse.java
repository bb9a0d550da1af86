// Stand-in for the community SDK, which no registry serves: the answer with one feed.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class FeedItemResponse extends Response {

    public FeedItem result;

    public FeedItemResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            result = FeedItem.fromJson((JSONObject) data);
        }
    }
}
