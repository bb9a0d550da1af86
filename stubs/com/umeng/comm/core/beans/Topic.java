// Stand-in for the community SDK, which no registry serves: a topic (a board of feeds) as plain data.
package com.umeng.comm.core.beans;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Topic extends JsonBean {

    public String id;
    public String name;
    public String icon;
    public String desc;
    /** Whether the logged-in user follows this topic. */
    public boolean isFocused;
    public long fansCount;
    public long feedCount;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("icon", icon);
            json.put("description", desc);
            json.put("is_focused", isFocused);
            json.put("fans_count", fansCount);
            json.put("feed_count", feedCount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static Topic fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Topic topic = new Topic();
        topic.id = json.optString("id", null);
        topic.name = json.optString("name", null);
        topic.icon = json.optString("icon", null);
        topic.desc = json.optString("description", null);
        topic.isFocused = json.optBoolean("is_focused");
        topic.fansCount = json.optLong("fans_count");
        topic.feedCount = json.optLong("feed_count");
        return topic;
    }

    public static List<Topic> listFromJson(JSONArray array) {
        List<Topic> topics = new ArrayList<Topic>();
        for (int i = 0; array != null && i < array.length(); i++) {
            topics.add(fromJson(array.optJSONObject(i)));
        }
        return topics;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return fromJson(readJson(source));
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
