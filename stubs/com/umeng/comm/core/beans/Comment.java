// Stand-in for the community SDK, which no registry serves: a comment on a feed as plain data.
package com.umeng.comm.core.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Comment {

    /** Order of a feed's comments: oldest first, newest first, or most liked first. */
    public enum CommentOrder {
        ASC, DESC, MOST_LIKED_FIRST
    }

    public String id;
    public String feedId;
    public String text;
    public CommUser creator;
    public String customField;
    /** The user that this comment answers, if any. */
    public CommUser replyUser;
    public String replyCommentId;
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();

    public static Comment fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Comment comment = new Comment();
        comment.id = json.optString("id", null);
        comment.feedId = json.optString("feed_id", null);
        comment.text = json.optString("content", null);
        comment.creator = CommUser.fromJson(json.optJSONObject("creator"));
        comment.customField = json.optString("custom", null);
        comment.replyUser = CommUser.fromJson(json.optJSONObject("reply_user"));
        comment.replyCommentId = json.optString("reply_comment_id", null);
        comment.imageUrls = ImageItem.listFromJson(json.optJSONArray("image_urls"));
        return comment;
    }

    public static List<Comment> listFromJson(JSONArray array) {
        List<Comment> comments = new ArrayList<Comment>();
        for (int i = 0; array != null && i < array.length(); i++) {
            comments.add(fromJson(array.optJSONObject(i)));
        }
        return comments;
    }
}
