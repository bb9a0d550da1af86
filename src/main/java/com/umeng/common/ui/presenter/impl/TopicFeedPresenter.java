package com.umeng.common.ui.presenter.impl;

import com.umeng.common.ui.mvpview.MvpFeedView;

/**
 * 某个话题下Feed的Presenter, 话题由setId指定; 服务器按发布时间从新到旧给出
 */
public abstract class TopicFeedPresenter extends FeedListPresenter {

    /** 话题的id */
    protected String mId;

    public TopicFeedPresenter(MvpFeedView feedView) {
        super(feedView);
    }

    public void setId(String topicId) {
        mId = topicId;
    }

    @Override
    public void loadDataFromServer() {
        mCommunitySDK.fetchTopicFeed(mId, mRefreshListener);
    }
}
