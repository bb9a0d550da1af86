// Stand-in for the community SDK, which no registry serves: the community's settings and login state.
package com.umeng.comm.core.beans;

import org.json.JSONObject;

public class CommConfig {

    private static final CommConfig CONFIG = new CommConfig();

    /** How images are uploaded: 0 through the upload host, any other value straight to the community server. */
    private static int sUploadPolicy = 1;

    /** The logged-in user; an empty user (no id) when nobody is logged in. */
    public CommUser loginedUser = new CommUser();

    public CommUser.USERNAME_RULE mRule = CommUser.USERNAME_RULE.DEFAULT;

    public CommUser.USERNAME_LEN_RULE mUserNameLenRule = CommUser.USERNAME_LEN_RULE.DEFAULT;

    /** Longest title that a posted feed may have. */
    public int mFeedTitleLen = 100;

    /** Unread message counts of the logged-in user. */
    public MessageCount mMessageCount = new MessageCount();

    /** Token of the logged-in user's session, sent with every request. */
    public String mAccessToken;

    private CommConfig() {
    }

    public static CommConfig getConfig() {
        return CONFIG;
    }

    public static int getUploadPolicy() {
        return sUploadPolicy;
    }

    /** Takes the settings that the server's initial data gives. */
    public void applyServerConfig(JSONObject data) {
        if (data == null) {
            return;
        }
        sUploadPolicy = data.optInt("upload_policy", sUploadPolicy);
        mFeedTitleLen = data.optInt("feed_title_len", mFeedTitleLen);
    }
}
