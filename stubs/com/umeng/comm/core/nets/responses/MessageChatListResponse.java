// Stand-in for the community SDK, which no registry serves: the answer with the messages of a chat.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class MessageChatListResponse extends Response {

    public MessageChatListResponse(JSONObject json) {
        super(json);
    }
}
