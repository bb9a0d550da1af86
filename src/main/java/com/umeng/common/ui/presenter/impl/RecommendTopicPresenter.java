package com.umeng.common.ui.presenter.impl;

import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐话题的Presenter
 */
public class RecommendTopicPresenter extends TopicBasePresenter {

    /** 只显示用户还没有关注的推荐话题 */
    private boolean mUnfollowedOnly;

    public RecommendTopicPresenter(TopicView topicView, boolean unfollowedOnly) {
        super(topicView);
        mUnfollowedOnly = unfollowedOnly;
    }

    @Override
    public void loadDataFromServer() {
        mCommunitySDK.fetchRecommendedTopics(mTopicListener);
    }

    @Override
    protected List<Topic> filterTopics(List<Topic> topics) {
        if (!mUnfollowedOnly) {
            return topics;
        }
        List<Topic> unfollowed = new ArrayList<Topic>();
        for (Topic topic : topics) {
            if (!topic.isFocused) {
                unfollowed.add(topic);
            }
        }
        return unfollowed;
    }
}
