// Stand-in for the community SDK, which no registry serves: an image of a feed or comment as plain data.
package com.umeng.comm.core.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageItem {

    /** Images saved on this device, by the id of the comment that they belong to. */
    private static final Map<String, List<ImageItem>> SAVED = new HashMap<String, List<ImageItem>>();

    public String thumbnail;
    public String originImageUrl;
    public String commentId;

    public ImageItem() {
    }

    public ImageItem(String thumbnail, String originImageUrl) {
        this.thumbnail = thumbnail;
        this.originImageUrl = originImageUrl;
    }

    /** Keeps this image on the device under its comment. */
    public void saveEntity() {
        synchronized (SAVED) {
            List<ImageItem> items = SAVED.get(commentId);
            if (items == null) {
                items = new ArrayList<ImageItem>();
                SAVED.put(commentId, items);
            }
            if (!items.contains(this)) {
                items.add(this);
            }
        }
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("thumbnail", thumbnail);
            json.put("origin", originImageUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static List<ImageItem> listFromJson(JSONArray array) {
        List<ImageItem> items = new ArrayList<ImageItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                items.add(new ImageItem(json.optString("thumbnail", null), json.optString("origin", null)));
            }
        }
        return items;
    }

    static JSONArray listToJson(List<ImageItem> items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (ImageItem item : items) {
                array.put(item.toJsonObject());
            }
        }
        return array;
    }
}
