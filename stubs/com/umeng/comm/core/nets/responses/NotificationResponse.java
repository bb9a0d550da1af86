// Stand-in for the community SDK, which no registry serves: the answer with the notices to the user.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NotificationResponse extends Response {

    /** One notice: its sender and its text. */
    public static class Notification {
        public CommUser from;
        public String content;
    }

    public List<Notification> result = new ArrayList<Notification>();

    public NotificationResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                Notification notice = new Notification();
                notice.from = CommUser.fromJson(json.optJSONObject("from"));
                notice.content = json.optString("content", null);
                result.add(notice);
            }
        }
    }
}
