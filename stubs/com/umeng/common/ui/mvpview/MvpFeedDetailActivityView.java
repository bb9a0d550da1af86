// Stand-in for the community UI library, which no registry serves: the view that the feed detail presenter reports to.
package com.umeng.common.ui.mvpview;

public interface MvpFeedDetailActivityView {

    /** The feed that the view shows has been deleted. */
    void deleteFeedSuccess();
}
