// Stand-in for the community SDK, which no registry serves: the answer with a sent chat message.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class MessageChatResponse extends Response {

    public MessageChatResponse(JSONObject json) {
        super(json);
    }
}
