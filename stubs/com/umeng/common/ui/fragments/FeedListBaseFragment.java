// Stand-in for the community UI library, which no registry serves: the base of its feed list screens.
package com.umeng.common.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.comm.core.beans.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its feeds as a list, one feed's text a row; a subclass hands the feeds in with setFeeds.
 */
public abstract class FeedListBaseFragment extends Fragment {

    protected List<FeedItem> mFeedItems = new ArrayList<FeedItem>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        list.setAdapter(mAdapter);
        showFeeds();
        return list;
    }

    protected void setFeeds(List<FeedItem> feeds) {
        mFeedItems = feeds == null ? new ArrayList<FeedItem>() : feeds;
        showFeeds();
    }

    private void showFeeds() {
        if (mAdapter != null) {
            mAdapter.clear();
            for (FeedItem feed : mFeedItems) {
                mAdapter.add(feed.title != null && feed.title.length() > 0 ? feed.title : feed.text);
            }
        }
    }
}
