// Stand-in for the community UI library, which no registry serves: the entry points that open the
// community's user, topic and feed screens (the app's activities in com.umeng.commm.ui.activities).
package com.umeng.common.ui.util;

import android.content.Context;
import android.content.Intent;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.TopicItemResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ResFinder;

public class UmengActivityFacade {

    private static final String ACTIVITIES = "com.umeng.commm.ui.activities.";

    /** Opens the logged-in user's screen, with the user as the extra Constants.TAG_USER. */
    public static void gotoUserInfo() {
        Context context = ResFinder.getApplicationContext();
        Intent intent = new Intent();
        intent.setClassName(context, ACTIVITIES + "UserInfoActivity");
        intent.putExtra(Constants.TAG_USER, CommConfig.getConfig().loginedUser);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fetches the topic from the server, then opens its screen with the topic as the extra
     * Constants.TAG_TOPIC; a topic that the server does not know opens nothing.
     */
    public static void gotoTopicDetail(final Context context, String topicId) {
        Request<TopicItemResponse> request = new Request<TopicItemResponse>("v2/topic/",
                new Listeners.SimpleFetchListener<TopicItemResponse>() {
                    @Override
                    public void onComplete(TopicItemResponse response) {
                        if (NetworkUtils.handleResponseComm(response) || response.errCode != 0
                                || response.result == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClassName(context, ACTIVITIES + "TopicDetailActivity");
                        intent.putExtra(Constants.TAG_TOPIC, response.result);
                        context.startActivity(intent);
                    }
                });
        request.addBodyParams("topic_id", topicId);
        request.performAsync(TopicItemResponse.class);
    }

    /** Opens the feed's screen with the feed id as the extra Constants.FEED_ID. */
    public static void gotoFeedDetailActivity(Context context, String feedId) {
        Intent intent = new Intent();
        intent.setClassName(context, ACTIVITIES + "FeedDetailActivity");
        intent.putExtra(Constants.FEED_ID, feedId);
        context.startActivity(intent);
    }
}
