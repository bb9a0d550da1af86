package com.umeng.commm.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ali.crm.base.BaseFragment;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.commm.ui.adapters.FeedItemAdapter;

/**
 * 当前用户收藏的Feed
 */
public class FavoritesFragment extends BaseFragment {

    private FeedItemAdapter mFeedAdapter;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView feedList = new ListView(getActivity());
        mFeedAdapter = new FeedItemAdapter(getActivity());
        feedList.setAdapter(mFeedAdapter);
        feedList.setOnItemClickListener(mFeedAdapter);
        return feedList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次显示时重新获取, 在详情页取消的收藏随之消失
        CommunityFactory.getCommSDK(getActivity()).fetchFavoritesFeed(new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (!NetworkUtils.handleResponseComm(response) && response.errCode == 0) {
                    mFeedAdapter.setFeeds(response.result);
                }
            }
        });
    }
}
