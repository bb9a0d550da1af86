/*
 * Feed list presenter that fetches real-time feeds from the server and skips both the database
 * load and any processing before feeds are delivered. Paging is left to the parent class's
 * behaviour.
 */
package com.umeng.common.ui.presenter.impl;

import com.pnf.dex2jar6;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.common.ui.mvpview.MvpFeedView;

/**
 * 获取实时feed的Presenter
 */
public class RealTimeFeedPresenter extends FeedListPresenter {

    public RealTimeFeedPresenter(MvpFeedView feedViewInterface) {
        super(feedViewInterface);
    }

    @Override
    public void loadDataFromServer() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Results come back through the inherited mRefreshListener, not through a listener defined
        // in this class.
        mCommunitySDK.fetchRealTimeFeed(mRefreshListener);
    }

    @Override
    public void loadMoreData() {
        super.loadMoreData();
    }

    @Override
    public void loadDataFromDB() {
        // 实时数据不需要从DB中取
    }

    @Override
    protected void beforeDeliveryFeeds(FeedsResponse response) {
        // 实时数据不需要处理
    }

    @Override
    protected boolean isAddToFeedList() {
        // Returns true unconditionally for real-time results.
        return true;
    }


}
