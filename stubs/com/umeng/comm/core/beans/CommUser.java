// Stand-in for the community SDK, which no registry serves: a community user as plain data.
package com.umeng.comm.core.beans;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class CommUser extends JsonBean {

    public enum Gender {
        MALE, FEMALE
    }

    /** Which characters a user name may hold; DEFAULT leaves it to the server's rule. */
    public enum USERNAME_RULE {
        DEFAULT, NO_RESTRICT
    }

    /** How long a user name may be; DEFAULT leaves it to the server's rule. */
    public enum USERNAME_LEN_RULE {
        DEFAULT, NO_RESTRICT
    }

    public String id;
    public String name;
    public Source source;
    public String iconUrl;
    public String customField;
    public Gender gender = Gender.MALE;
    public int age;
    public int score;
    public int level;
    public String levelTitle;

    public CommUser() {
    }

    public CommUser(String id) {
        this.id = id;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("source", source == null ? null : source.name());
            json.put("icon_url", iconUrl);
            json.put("custom", customField);
            json.put("gender", gender == Gender.MALE ? 1 : 0);
            json.put("age", age);
            json.put("score", score);
            json.put("level", level);
            json.put("level_title", levelTitle);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The user that a server answer describes, or null for none. */
    public static CommUser fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommUser user = new CommUser(json.optString("id", null));
        user.name = json.optString("name", null);
        user.source = Source.of(json.optString("source", null));
        user.iconUrl = json.optString("icon_url", null);
        user.customField = json.optString("custom", null);
        user.gender = json.optInt("gender", 1) == 1 ? Gender.MALE : Gender.FEMALE;
        user.age = json.optInt("age");
        user.score = json.optInt("score");
        user.level = json.optInt("level");
        user.levelTitle = json.optString("level_title", null);
        return user;
    }

    public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel source) {
            return fromJson(readJson(source));
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };
}
