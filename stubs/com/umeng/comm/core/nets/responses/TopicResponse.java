// Stand-in for the community SDK, which no registry serves: the answer with a list of topics.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TopicResponse extends Response {

    public List<Topic> result = new ArrayList<Topic>();

    public TopicResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONArray) {
            result = Topic.listFromJson((JSONArray) data);
        }
    }
}
