// Stand-in for the community SDK, which no registry serves: the answer with chat sessions (the list, or the one just made).
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageSessionResponse extends Response {

    /** One chat: the other user and the last message. */
    public static class Session {
        public String id;
        public CommUser user;
        public String lastMessage;
    }

    public List<Session> result = new ArrayList<Session>();

    public MessageSessionResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
        if (data instanceof JSONObject) {
            array.put(data);
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            Session session = new Session();
            session.id = json.optString("id", null);
            session.user = CommUser.fromJson(json.optJSONObject("user"));
            session.lastMessage = json.optString("last_message", null);
            result.add(session);
        }
    }
}
