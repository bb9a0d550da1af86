// Stand-in for the community SDK, which no registry serves: a feed (a post) as plain data.
package com.umeng.comm.core.beans;

import android.location.Location;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedItem extends JsonBean {

    /** Which feeds of a user's timeline are listed; MULT lists all. */
    public enum FEED_TYPE {
        MULT
    }

    /** Order of a topic's feeds; DESC_COMMENT puts the most commented first. */
    public enum FeedOrder {
        DESC_COMMENT
    }

    public String id;
    public String title;
    public String text;
    /** 0 a plain feed, 1 an article. */
    public int type;
    public String customField;
    public CommUser creator;
    /** The feed that this one forwards, if any. */
    public FeedItem sourceFeed;
    public List<Topic> topics = new ArrayList<Topic>();
    public List<CommUser> atFriends = new ArrayList<CommUser>();
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();
    public Location location;
    public String locationAddr;
    /** What the logged-in user may do with this feed (see Constants.PERMISSION_CODE_DELETE). */
    public int permission;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("content", text);
            json.put("type", type);
            json.put("custom", customField);
            json.put("creator", creator == null ? null : creator.toJson());
            json.put("source_feed", sourceFeed == null ? null : sourceFeed.toJson());
            JSONArray topicArray = new JSONArray();
            for (Topic topic : topics) {
                topicArray.put(topic.toJson());
            }
            json.put("topics", topicArray);
            JSONArray userArray = new JSONArray();
            for (CommUser user : atFriends) {
                userArray.put(user.toJson());
            }
            json.put("related_users", userArray);
            json.put("image_urls", ImageItem.listToJson(imageUrls));
            if (location != null) {
                json.put("lat", location.getLatitude());
                json.put("lng", location.getLongitude());
            }
            json.put("location", locationAddr);
            json.put("permission", permission);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static FeedItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedItem feed = new FeedItem();
        feed.id = json.optString("id", null);
        feed.title = json.optString("title", null);
        feed.text = json.optString("content", null);
        feed.type = json.optInt("type");
        feed.customField = json.optString("custom", null);
        feed.creator = CommUser.fromJson(json.optJSONObject("creator"));
        feed.sourceFeed = fromJson(json.optJSONObject("source_feed"));
        feed.topics = Topic.listFromJson(json.optJSONArray("topics"));
        JSONArray users = json.optJSONArray("related_users");
        for (int i = 0; users != null && i < users.length(); i++) {
            feed.atFriends.add(CommUser.fromJson(users.optJSONObject(i)));
        }
        feed.imageUrls = ImageItem.listFromJson(json.optJSONArray("image_urls"));
        if (json.has("lat") && json.has("lng")) {
            feed.location = new Location("community");
            feed.location.setLatitude(json.optDouble("lat"));
            feed.location.setLongitude(json.optDouble("lng"));
        }
        feed.locationAddr = json.optString("location", null);
        feed.permission = json.optInt("permission");
        return feed;
    }

    public static List<FeedItem> listFromJson(JSONArray array) {
        List<FeedItem> feeds = new ArrayList<FeedItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            feeds.add(fromJson(array.optJSONObject(i)));
        }
        return feeds;
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            return fromJson(readJson(source));
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
