// Stand-in for the community UI library, which no registry serves: the view that a feed list presenter fills.
package com.umeng.common.ui.mvpview;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public interface MvpFeedView {

    /** Shows the feeds that the presenter holds, in their order. */
    void showFeeds(List<FeedItem> feeds);
}
