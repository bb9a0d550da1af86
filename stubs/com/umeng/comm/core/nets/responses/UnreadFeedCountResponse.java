// Stand-in for the community SDK, which no registry serves: the answer with the unread feed count.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class UnreadFeedCountResponse extends Response {

    public UnreadFeedCountResponse(JSONObject json) {
        super(json);
    }
}
