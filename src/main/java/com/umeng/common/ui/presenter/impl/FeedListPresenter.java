package com.umeng.common.ui.presenter.impl;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.common.ui.mvpview.MvpFeedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Feed列表的Presenter: 子类决定从服务器取哪些Feed(loadDataFromServer), 取到的Feed是加入已显示的列表还是替换它
 * (isAddToFeedList), 以及是否在本地排序(getFeedCompartator); 结果交给MvpFeedView显示.
 */
public abstract class FeedListPresenter {

    protected MvpFeedView mFeedView;

    protected CommunitySDK mCommunitySDK;

    /** 正在显示的Feed */
    protected List<FeedItem> mFeeds = new ArrayList<FeedItem>();

    /** 刷新的回调: 失败时保持原来的列表 */
    protected Listeners.FetchListener<FeedsResponse> mRefreshListener = new Listeners.SimpleFetchListener<FeedsResponse>() {
        @Override
        public void onComplete(FeedsResponse response) {
            if (NetworkUtils.handleResponseComm(response) || response.errCode != 0) {
                return;
            }
            beforeDeliveryFeeds(response);
            List<FeedItem> feeds = new ArrayList<FeedItem>(response.result);
            if (isAddToFeedList()) {
                // 新取到的Feed在前, 其后是已显示而这次没有取到的Feed
                for (FeedItem shown : mFeeds) {
                    if (indexOf(feeds, shown.id) < 0) {
                        feeds.add(shown);
                    }
                }
            }
            Comparator<FeedItem> comparator = getFeedCompartator();
            if (comparator != null) {
                Collections.sort(feeds, comparator);
            }
            mFeeds = feeds;
            mFeedView.showFeeds(mFeeds);
        }
    };

    public FeedListPresenter(MvpFeedView feedView) {
        mFeedView = feedView;
        mCommunitySDK = CommunityFactory.getCommSDK(DeviceUtils.getContext());
    }

    public abstract void loadDataFromServer();

    public abstract void loadDataFromDB();

    /** 取到的Feed是否加入已显示的列表(否则替换它) */
    protected abstract boolean isAddToFeedList();

    /** 交给View之前对服务器的结果做的处理 */
    protected void beforeDeliveryFeeds(FeedsResponse response) {
    }

    /** 本地的排序, null为保持服务器给出的顺序 */
    protected Comparator<FeedItem> getFeedCompartator() {
        return null;
    }

    /**
     * 列表请求没有起始位置的参数, 所以加载更多就是按已显示的数目再多取一页
     */
    public void loadMoreData() {
        int count = Constants.COUNT;
        Constants.COUNT = mFeeds.size() + count;
        loadDataFromServer();
        Constants.COUNT = count;
    }

    private static int indexOf(List<FeedItem> feeds, String id) {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).id != null && feeds.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
