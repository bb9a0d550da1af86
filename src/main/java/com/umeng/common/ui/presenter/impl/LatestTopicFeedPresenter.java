/*
 * Overrides TopicFeedPresenter hooks so a topic's feed comes only from the server, in descending
 * comment order, with no local database read, no comparator and no adding to the feed list.
 */
package com.umeng.common.ui.presenter.impl;

import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.common.ui.mvpview.MvpFeedView;

import java.util.Comparator;

/**
 * Topic feed presenter that fetches the topic's feeds from the server ordered by
 * comments, without reading from the local database or sorting locally.
 */
public class LatestTopicFeedPresenter extends TopicFeedPresenter{
    
    public LatestTopicFeedPresenter(MvpFeedView mvpView) {
        super(mvpView);
    }
    
    @Override
    protected Comparator<FeedItem> getFeedCompartator() {
        // No comparator is supplied, so ordering rests on the server request below.
        return null;
    }

    @Override
    public boolean isAddToFeedList() {
        return false;
    }

    @Override
    public void loadDataFromDB() {
        // Do nothing
    }
    
    @Override
    public void loadDataFromServer(){
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Results are delivered to the inherited mRefreshListener, and mId selects the topic.
        mCommunitySDK.fetchTopicFeed(mId, FeedItem.FeedOrder.DESC_COMMENT, mRefreshListener);
    }
    
    
}
