// Stand-in for the community SDK, which no registry serves: the unread message counts as plain data.
package com.umeng.comm.core.beans;

import org.json.JSONObject;

public class MessageCount {

    public int unReadCommentsCount;
    public int unReadLikesCount;
    public int unReadNotice;
    public int unReadSessionsCount;
    public int unReadAtCount;
    public int newFansCount;
    public int unReadTotal;

    public static MessageCount fromJson(JSONObject json) {
        MessageCount count = new MessageCount();
        if (json != null) {
            count.unReadCommentsCount = json.optInt("comments");
            count.unReadLikesCount = json.optInt("likes");
            count.unReadNotice = json.optInt("notices");
            count.unReadSessionsCount = json.optInt("sessions");
            count.unReadAtCount = json.optInt("at");
            count.newFansCount = json.optInt("fans");
            count.unReadTotal = count.unReadCommentsCount + count.unReadLikesCount + count.unReadNotice
                    + count.unReadSessionsCount + count.unReadAtCount + count.newFansCount;
        }
        return count;
    }
}
