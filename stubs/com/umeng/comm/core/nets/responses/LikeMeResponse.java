// Stand-in for the community SDK, which no registry serves: the answer with the likes that the user's feeds got.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LikeMeResponse extends Response {

    /** One like: who liked which feed. */
    public static class LikeMe {
        public CommUser user;
        public FeedItem feed;
    }

    public List<LikeMe> result = new ArrayList<LikeMe>();

    public LikeMeResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                LikeMe like = new LikeMe();
                like.user = CommUser.fromJson(json.optJSONObject("user"));
                like.feed = FeedItem.fromJson(json.optJSONObject("feed"));
                result.add(like);
            }
        }
    }
}
