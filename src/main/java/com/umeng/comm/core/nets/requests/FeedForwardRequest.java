/*
 * Forwards an existing feed. The feed passed to setNewFeed supplies the source feed id, type,
 * text, topics, custom field, mentioned users and location. A null feed is logged and leaves the
 * body untouched. super.prepareParams() is never called from here, so only these parameters are
 * written.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.utils.Log;

import java.util.List;

public class FeedForwardRequest extends Request<FeedItemResponse> {

    FeedItem mFeed;

    public FeedForwardRequest( Listeners.FetchListener<FeedItemResponse> listener) {
        super(HttpType.POST, "v2/feed/forward", listener);
    }

    public void setNewFeed(FeedItem newFeed) {
        mFeed = newFeed;
    }

    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        if (mFeed == null) {
            Log.e(TAG,"### 要转发的feed 为空");
            return;
        }
        
        // The id comes from sourceFeed, the feed being forwarded, not from mFeed itself, so
        // sourceFeed must be non-null.
        mParams.addBodyParam("feed_id", mFeed.sourceFeed.id);
        mParams.addBodyParam("type", mFeed.type);
        mParams.addBodyParam("content", mFeed.text);
        
        prepareTopicParams();

        if (!TextUtils.isEmpty(mFeed.customField)) {
            mParams.addBodyParam("custom", mFeed.customField);
        }

        List<CommUser> atUsers = mFeed.atFriends;
        // Mentioned user ids are joined with commas and no trailing separator; ids a, b and c give
        // "a,b,c".
        if (atUsers != null && atUsers.size() > 0) {
            int size = atUsers.size();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                sb.append(atUsers.get(i).id);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            mParams.addBodyParam("related_uids", sb.toString());
        }

        // Added every time, even when locationAddr is empty or null.
        mParams.addBodyParam("location", mFeed.locationAddr);

    }

    /**
     * Runs only after the null check in prepareParams, so mFeed is non-null here.
     */
    private void prepareTopicParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<Topic> topics = mFeed.topics;
        if (topics != null && topics.size() > 0) {
            int size = topics.size();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                sb.append(topics.get(i).id);
                if (i != size - 1) {
                    sb.append(",");
                }
            }

            // 将每个话题的id拼接起来，最后的结构类似以下格式
            // id1,id2,id3,id4
            mParams.addBodyParam("topic_ids", sb.toString());
        }
    }
}
