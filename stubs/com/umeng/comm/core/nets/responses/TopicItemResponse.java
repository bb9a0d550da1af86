// Stand-in for the community SDK, which no registry serves: the answer with one topic.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class TopicItemResponse extends Response {

    public Topic result;

    public TopicItemResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            result = Topic.fromJson((JSONObject) data);
        }
    }
}
