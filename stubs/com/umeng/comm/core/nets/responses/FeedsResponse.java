// Stand-in for the community SDK, which no registry serves: the answer with a list of feeds.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedsResponse extends Response {

    public List<FeedItem> result = new ArrayList<FeedItem>();

    public FeedsResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONArray) {
            result = FeedItem.listFromJson((JSONArray) data);
        }
    }
}
